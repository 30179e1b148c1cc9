/*
 * Lists the files of one folder for the file picker and keeps each listing in a map keyed by
 * folder path, so a folder is fetched once. runTask either answers from that map, calling
 * activity.setCfds and the listener on the caller's thread, or starts a task. In doInBackground
 * the task asks the user's CloudStorage service for the folder and adds the listing to the map.
 * Both routes end in onPostExecuteCalled with the map and the folder's path.
 */
package com.welmerel.bizcal.ui.attachments;

import android.os.AsyncTask;

import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;

import java.util.HashMap;
import java.util.List;

public class UpdateFilePickerAsyncTask extends AsyncTask<Void, Void, Exception> {

    private CloudStorageFileData mCurrentCfdPath;
    /**
     * May be the caller's own map; new listings are put into that same instance, so the caller
     * sees them.
     */
    private HashMap<String, List<CloudStorageFileData>> mCfds;
    private OnAsyncTaskMethodsCalledListener mListener;
    private User mUser;
    private String mToken;
    private boolean mShowProgress;

    /**
     * Starts the task, or reports the already loaded files directly to the listener.
     *
     * @param cfdPath the cfd with fileId and MimeType
     * @param showProgress boolean for showing a ProgressBar
     */
    static UpdateFilePickerAsyncTask runTask(AttachmentActivity activity,
                                             User user,
                                             String token,
                                             HashMap<String, List<CloudStorageFileData>> cfds,
                                             CloudStorageFileData cfdPath,
                                             boolean showProgress,
                                             OnAsyncTaskMethodsCalledListener listener) {
        // The task runs when there is no map, always for the "local_account" user, or when the map
        // has no entry under the getViewablePath("/") key; otherwise the existing map is used.
        if((cfds == null) || user.getId().equals("local_account") || (cfds.get(cfdPath.getViewablePath("/")) == null)) {
            UpdateFilePickerAsyncTask task = new UpdateFilePickerAsyncTask(user, token, cfds, cfdPath, showProgress, listener);
            task.executeOnExecutor(THREAD_POOL_EXECUTOR);
            // Returned so the caller can cancel it; the shortcut path returns null because nothing
            // is running.
            return task;
        } else {
            activity.setCfds(cfds);
            if(listener != null) {
                // Reported as not cancelled and without error, with the same arguments a finished
                // task would pass.
                listener.onPostExecuteCalled(null, false, user, cfds, cfdPath.getPath());
            }
            return null;
        }
    }

    private UpdateFilePickerAsyncTask(User user,
                                      String token,
                                      HashMap<String, List<CloudStorageFileData>> cfds,
                                      CloudStorageFileData cfdPath,
                                      boolean showProgress,
                                      OnAsyncTaskMethodsCalledListener listener) {
        mUser = user;
        mToken = token;
        mCfds = cfds;
        mCurrentCfdPath = cfdPath;
        mListener = listener;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if(mListener != null) {
            mListener.onPreExecuteCalled(mUser, mShowProgress);
        }
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        CloudStorage storage;
        if(mUser.getId().equals("local_account")) {
            // The "local_account" user gets the service for a null type and an empty token.
            storage = CloudStorage.Companion.service(null, "");
        } else {
            storage = CloudStorage.Companion.service(mUser.getType(), mToken);
        }
        if(storage == null) {
            throw new NullPointerException("CloudStorage null in UpdateFilePickerAsyncTask");
        }

        // A null map is created here, with this folder's getPath() as its single key.
        if(mCfds == null) {
            try {
                List<CloudStorageFileData> files = storage.listFilesInFolder(mCurrentCfdPath);
                mCfds = new HashMap<>();
                mCfds.put(mCurrentCfdPath.getPath(), files);
            } catch (Exception e) {
                // A listing failure becomes the result, and onPostExecute passes it on along with
                // whatever map is held.
                return e;
            }
        } else if(mCfds.get(mCurrentCfdPath.getPath()) == null) {
            try {
                List<CloudStorageFileData> files = storage.listFilesInFolder(mCurrentCfdPath);
                mCfds.put(mCurrentCfdPath.getPath(), files);
            } catch (Exception e) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        if(mListener != null) {
            mListener.onPostExecuteCalled(exception, isCancelled(), mUser, mCfds, mCurrentCfdPath.getPath());
        }
    }

    public interface OnAsyncTaskMethodsCalledListener {
        void onPreExecuteCalled(User user, boolean showProgress);
        void onPostExecuteCalled(Exception exception, boolean cancelled, User user, HashMap<String, List<CloudStorageFileData>> cfds, String path);
    }

}

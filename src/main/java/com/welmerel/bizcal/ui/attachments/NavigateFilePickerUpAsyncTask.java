/*
 * Finds the id of the parent of the folder the file picker shows, off the main thread, so the
 * picker can move up one level. runTask builds the task and starts it; onPreExecute and
 * onPostExecute wrap the lookup with listener calls on the main thread. The id passes from
 * doInBackground to onPostExecute through mParentId. Any failure comes back as the task's
 * Exception result instead of being thrown.
 */
package com.welmerel.bizcal.ui.attachments;

import android.os.AsyncTask;

import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserType;

public class NavigateFilePickerUpAsyncTask extends AsyncTask<Void, Void, Exception> {

    private CloudStorageFileData mCfd;
    /**
     * Stays null when the lookup fails, so the listener then gets a null id together with the
     * exception.
     */
    private String mParentId = null;
    private OnAsyncTaskMethodsCalledListener mListener;
    private User mUser;
    private String mToken;

    /**
     * Creates the task and starts it on the thread pool executor.
     *
     * @param user the currently showing user
     */
    static void runTask(User user,
                        String token,
                        CloudStorageFileData cfd,
                        OnAsyncTaskMethodsCalledListener listener) {
        NavigateFilePickerUpAsyncTask task = new NavigateFilePickerUpAsyncTask(user, token, cfd, listener);
        // The thread pool executor lets this run alongside other tasks instead of waiting behind
        // them on the serial default executor.
        task.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    private NavigateFilePickerUpAsyncTask(User user,
               String token,
               CloudStorageFileData cfd,
               OnAsyncTaskMethodsCalledListener listener) {
        mUser = user;
        mToken = token;
        mCfd = cfd;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if(mListener != null) {
            mListener.onPreExecuteCalled();
        }
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        // UserType.DROPBOX users and the "local_account" user get an empty parent id without any
        // storage call.
        if(mUser.getType().equals(UserType.DROPBOX) || mUser.getId().equals("local_account")) {
            mParentId = "";
        } else {
            try {
                CloudStorage storage = CloudStorage.Companion.service(mUser.getType(), mToken);
                if(storage == null) {
                    throw new NullPointerException("CloudStorage null on navigating File Picker up!");
                }
                // The service is cast to GoogleDriveStorageService; for any other service class
                // the cast throws, and the catch below returns that like any other failure.
                mParentId = ((GoogleDriveStorageService) storage).getParentFolderIdForFolder(mCfd.getPath(), mCfd.getId());
            } catch (Exception e) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        if(mListener != null) {
            mListener.onPostExecuteCalled(exception, mParentId);
        }
    }

    public interface OnAsyncTaskMethodsCalledListener {
        void onPreExecuteCalled();
        void onPostExecuteCalled(Exception exception, String parentId);
    }

}

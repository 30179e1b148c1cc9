/*
 * Creates a named folder inside a given cloud folder on a background thread, after checking the
 * name locally. runTask rejects an empty name or one containing any listed character by calling
 * onPostExecuteCalledInvalid right away, with no task started. Otherwise the task notifies
 * onPreExecuteCalled, builds a storage client from the user's type and token, and reports the
 * outcome in onPostExecute.
 */
package com.welmerel.bizcal.ui.attachments;

import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;

public class CreateCloudFolderAsyncTask extends AsyncTask<Void, Void, Integer> {

    private User mUser;
    private String mToken;
    private String mFolderName;
    private CloudStorageFileData mFolder;
    private OnAsyncTaskMethodsCalledListener mListener;

    /**
     * Checked by runTask; e.g. "Q1/Q2" is rejected for containing "/".
     */
    private static final String[] INVALID_FOLDER_CHARACTERS = {"|", "\\", "?", "*", "<", "\"", ":", ">", "/"};

    public interface OnAsyncTaskMethodsCalledListener {
        void onPreExecuteCalled();

        void onPostExecuteCalledValid(User user);

        void onPostExecuteCalledInvalid();

        void onPostExecuteCalledFolderAlreadyExists();
    }

    /**
     * The invalid callback runs on the calling thread with no preceding onPreExecuteCalled, so the
     * listener must handle it without a start callback.
     */
    static void runTask(User user, String token, CloudStorageFileData folder, String folderName, OnAsyncTaskMethodsCalledListener listener) {
        if (folderName.length() == 0) {
            listener.onPostExecuteCalledInvalid();
            return;
        }
        for (String s : INVALID_FOLDER_CHARACTERS) {
            if (folderName.contains(s)) {
                listener.onPostExecuteCalledInvalid();
                return;
            }
        }
        new CreateCloudFolderAsyncTask(user, token, folderName, folder, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private CreateCloudFolderAsyncTask(User user, String token, String folderName, CloudStorageFileData folder, OnAsyncTaskMethodsCalledListener listener) {
        mUser = user;
        mToken = token;
        mFolder = folder;
        mFolderName = folderName;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null)
            mListener.onPreExecuteCalled();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The child entry of the open folder is created, with that folder's id as its parent id.
        CloudStorage storage = CloudStorage.Companion.service(mUser.getType(), mToken);
        try {
            if (storage == null) throw new NullPointerException();
            storage.createFolder(mFolder.getChildFileDataFolder(mFolderName));
        } catch (Exception e) {
            LogUtil.logException(e);
            // Any failure, including a null storage client, returns 0.
            return 0;
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener == null) {
            return;
        }
        // Result 0 comes from any exception and is reported as folder-already-exists; 1 passes
        // back the user the folder was created for.
        switch (result) {
            case 0:
                mListener.onPostExecuteCalledFolderAlreadyExists();
                break;
            case 1:
                mListener.onPostExecuteCalledValid(mUser);
                break;
        }
    }
}

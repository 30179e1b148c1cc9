/*
 * Gets a link for one attachment file on a background thread and hands it to a listener. How the
 * link is obtained depends on the storage client's class. Dropbox creates one with a call to the
 * service, Google Drive reuses the link stored on the file data, local Android storage builds a
 * path, and any other client yields null.
 */
package com.welmerel.bizcal.ui.attachments;

import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.welmerel.cloudstorage.client.android.AndroidLocalStorageService;
import com.welmerel.cloudstorage.dropbox.DropboxStorageService;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;

public class GetAttachmentShareLinkTask extends AsyncTask<Void, Void, Exception> {

    private CloudStorage mStorage;
    private String mUrl;
    private CloudStorageFileData mCfd;

    private OnAsyncTaskMethodsCalledListener mListener;

    public interface OnAsyncTaskMethodsCalledListener {
        void onPreExecuteCalled(CloudStorage storage);

        void onPostExecuteCalled(String url, Exception e);
    }

    public static void runTask(CloudStorage storage, CloudStorageFileData cfd, OnAsyncTaskMethodsCalledListener listener) {
        new GetAttachmentShareLinkTask(storage, cfd, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private GetAttachmentShareLinkTask(CloudStorage storage, CloudStorageFileData cfd, OnAsyncTaskMethodsCalledListener listener) {
        mStorage = storage;
        mCfd = cfd;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            // The listener receives the storage client before the work starts.
            mListener.onPreExecuteCalled(mStorage);
        }
    }

    @Override
    protected Exception doInBackground(Void... params) {
        // Only this Dropbox branch can fail; its exception is logged and returned, and mUrl stays
        // null.
        if (mStorage instanceof DropboxStorageService) {
            try {
                mUrl = mStorage.createShareLink(mCfd);
            } catch (Exception e) {
                LogUtil.logException(e);
                return e;
            }
        } else if (mStorage instanceof GoogleDriveStorageService) {
            mUrl = mCfd.getShareLink();
        } else if (mStorage instanceof AndroidLocalStorageService) {
            mUrl = BaseUtil.buildLocalAndroidPath(mCfd);
        } else
            mUrl = null;
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (mListener != null) {
            // URL and error arrive together. A null error with a null URL means this storage type
            // has no link.
            mListener.onPostExecuteCalled(mUrl, e);
        }
    }
}

/*
 * Fills in share links for the file entries of a map on a background thread. runTask starts the
 * task on the thread pool and returns it. onPreExecuteCalled fires first, then doInBackground sets
 * links in place on the map's entries. onPostExecute hands the same map back, or passes the first
 * error.
 */
package com.welmerel.bizcal.ui.attachments;

import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;

import java.util.HashMap;

public class FinishAttachAsyncTask extends AsyncTask<Void, Void, Exception> {

    private HashMap<String, CloudStorageFileData> mCfds;
    private User mUser;
    private String mToken;

    private OnAsyncTaskMethodsCalledListener mListener;

    public interface OnAsyncTaskMethodsCalledListener {
        void onPreExecuteCalled();

        void onPostExecuteCalled(HashMap<String, CloudStorageFileData> cfds);

        void onPostExecuteErrorCalled(Exception e);
    }

    /**
     * If starting the task throws, it is cancelled and the error goes straight to
     * onPostExecuteErrorCalled, so the caller still gets one outcome callback. The task is
     * returned so the caller can cancel it later.
     */
    static FinishAttachAsyncTask runTask(HashMap<String, CloudStorageFileData> cfds, User user, String token, OnAsyncTaskMethodsCalledListener listener) {

            FinishAttachAsyncTask task = new FinishAttachAsyncTask(cfds, user, token, listener);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                LogUtil.logException(e);
                task.cancel(true);
                if (task.mListener != null) {
                    task.mListener.onPostExecuteErrorCalled(e);
                }
            }
            return task;
    }

    private FinishAttachAsyncTask(HashMap<String, CloudStorageFileData> cfds, User user, String token, OnAsyncTaskMethodsCalledListener listener) {
        mCfds = cfds;
        mUser = user;
        mToken = token;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecuteCalled();
        }
    }

    @Override
    protected Exception doInBackground(Void... params) {
        // Entries are changed in place, and a null user or null entry is skipped. For the local
        // account, each entry's link is set to "Local" with no network call. Entries that already
        // have a link are left alone. The first failed request stops the loop, so earlier entries
        // keep their new links and later ones stay without.
        for (String key : mCfds.keySet()) {
            CloudStorageFileData cfd = mCfds.get(key);
            if (mUser != null & cfd != null) {
                if (mUser.getId().equals("local_account")) {
                    cfd.setShareLink("Local");
                    continue;
                }
                if (cfd.getShareLink() == null) {
                    try {
                        // A new storage client is built for each entry that still needs a link.
                        CloudStorage storage = CloudStorage.Companion.service(mUser.getType(), mToken);
                        if (storage == null) throw new NullPointerException();
                        cfd.setShareLink(storage.createShareLink(cfd));
                    } catch (Exception e) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (mListener != null) {
            if (e == null) {
                mListener.onPostExecuteCalled(mCfds);
            } else {
                mListener.onPostExecuteErrorCalled(e);
            }
        }
    }
}

/*
 * Runs a file upload in an Android service started with a file token, a user as JSON and
 * cloud-storage file data as JSON packed into intent extras. onStartCommand decodes the JSON with
 * Gson and starts an UploadAsyncTask. Clients bind through UploadServiceBinder and attach an
 * UpdateListener to the running task to get progress, init and error callbacks. onDestroy cancels
 * the task, removes its pending upload runnable and closes its upload stream.
 */
package com.welmerel.bizcal.data.attachments;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.welmerel.bizcal.ui.attachments.UploadAsyncTask;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;

import java.io.IOException;

public class UploadService extends Service {

    private UploadAsyncTask mUploadAsyncTask;
    private UploadServiceBinder mBinder;

    public static void runService(Context context, String fileToken, String userJson, String extraCfd) {
        // This instance is created only to call getExtras and is never run by the system; the
        // started service is a separate instance.
        UploadService service = new UploadService();
        Bundle extras = service.getExtras(fileToken, userJson, extraCfd);
        Intent uploadService = new Intent(context, UploadService.class);
        uploadService.putExtras(extras);
        context.startService(uploadService);
    }

    /**
     * A listener can attach only after onStartCommand has created the task; before that the call
     * is just logged. A later start replaces the task, and the listener set on the previous task
     * is not carried over.
     */
    public void registerListener(UpdateListener listener) {
        if (mUploadAsyncTask != null) {
            mUploadAsyncTask.mListener = listener;
        } else {
            LogUtil.logE("BC2_UploadService", "Try to register update listener on upload while AsyncTask is null!");
        }
    }

    public void unregisterListener() {
        if (mUploadAsyncTask != null) {
            mUploadAsyncTask.mListener = null;
        } else {
            LogUtil.logE("BC2_UploadService", "Try to un-register update listener on upload while AsyncTask is null!");
        }
    }

    public interface UpdateListener {
        void onUploadUpdate(long uploadedBytes, long totalBytes, boolean finished, boolean cancelled, String localUrl);
        void onUploadInit(long totalBytes);
        void onUploadError(String error);
    }

    public Bundle getExtras(String fileToken, String userJson, String extraCfd) {
        Bundle bundle = new Bundle();
        bundle.putString("file_token", fileToken);
        bundle.putString("user_json", userJson);
        bundle.putString("extra_cfd", extraCfd);
        return bundle;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent or no extras there is no upload data, so the service stops itself at
        // once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String fileToken = extras.getString("file_token");
        User user = Util.getGson().fromJson(extras.getString("user_json"), User.class);
        CloudStorageFileData cfd = Util.getGson().fromJson(extras.getString("extra_cfd"), CloudStorageFileData.class);
        mUploadAsyncTask = new UploadAsyncTask(fileToken, user, getApplicationContext(), this, null, cfd);
        mUploadAsyncTask.execute();
        // START_NOT_STICKY means the system does not restart the service if its process is killed,
        // so an interrupted upload is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.log("BC2_UploadService", "onDestroy!");
        if (mUploadAsyncTask != null) {
            // cancel(true) asks for the background thread to be interrupted, the queued upload
            // runnable is removed so it does not run after the service is gone, and the open
            // stream is closed.
            mUploadAsyncTask.cancel(true);
            mUploadAsyncTask.mHandler.removeCallbacks(mUploadAsyncTask.mUploadRunnable);
            try {
                if (mUploadAsyncTask.mUploadStream != null) {
                    mUploadAsyncTask.mUploadStream.close();
                }
            } catch (IOException e) {
                LogUtil.logException(e);
                LogUtil.logE("BC2_UploadService", "IOException on closing upload stream!");
            }
        }
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created once and returned to every bind.
        if (mBinder == null) {
            mBinder = new UploadServiceBinder();
        }
        return mBinder;
    }

    public class UploadServiceBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }
}

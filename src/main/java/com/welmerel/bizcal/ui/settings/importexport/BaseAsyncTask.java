/*
 * Base background task for import and export: the constructor reads two flags from the extras, and
 * doInBackground runs exportData or importData on a worker thread, padded to at least three
 * seconds. Then onPostExecute, on the UI thread, turns the outcome into a status code, either
 * EXPORT_NO_ITEMS or the code from exportFinished or importFinished, and hands it to the listener.
 * Subclasses call noItemsToExport during export, progressChanged to report progress and startMail
 * to share the written file.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;

import java.io.File;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Minimum total running time in milliseconds.
     */
    private static final long MIN_WAIT_TIME = 3000;

    protected static final String KEY_EXPORT = "importData";
    protected static final String KEY_SEND_EMAIL = "email";

    protected Activity mActivity;
    public Context mContext;

    private boolean mExport;
    private boolean mSendEmail;
    /**
     * Set through noItemsToExport while exportData runs; in onPostExecute it takes precedence, so
     * exportFinished is not called.
     */
    private boolean mNoItemsToExport;

    protected ProgressListener mProgressListener;

    public BaseAsyncTask(Activity activity, Bundle extras) {
        mActivity = activity;
        mExport = extras.getBoolean(KEY_EXPORT);
        mSendEmail = extras.getBoolean(KEY_SEND_EMAIL);
        mContext = mActivity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();

        if (mExport) {
            exportData();
        } else {
            importData();
        }

        // Pads fast runs, for example work taking 1200 ms sleeps another 1800 ms, while work over
        // 3000 ms gives a negative difference and no sleep.
        long diffTime = MIN_WAIT_TIME - (System.currentTimeMillis() - startTime);
        if (diffTime > 0) {
            try {
                Thread.sleep(diffTime);
            } catch (InterruptedException e) {
                // An interruption only cuts the pause short; the task still finishes normally.
                LogUtil.logException(e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        int progressState;

        if (mExport) {
            // an export has been done
            if (mNoItemsToExport) {
                progressState = ProgressListener.EXPORT_NO_ITEMS;
            } else {
                progressState = exportFinished(mSendEmail);
            }

        } else {
            progressState = importFinished();
        }

        // The listener is optional; without one, the final status is dropped.
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(progressState);
        }
    }

    protected boolean sendMail() {
        return mSendEmail;
    }

    protected void noItemsToExport() {
        mNoItemsToExport = true;
    }

    /**
     * Shares the file through the FileProvider authority with a read grant so the chosen app can
     * open the content URI; the chooser lets the user pick that app.
     */
    protected void startMail(File fileToExport) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity.getApplicationContext(), "com.welmerel.bizcal.huawei.fileprovider2", fileToExport));
        sendIntent.setType("plain/text");

        mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getString(R.string.send_email)));
    }

    /**
     * Calls the listener directly on the calling thread, with no handoff to the UI thread.
     */
    protected void progressChanged(int progress) {
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(progress);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Every status code is negative, so status codes can pass through onProgressChanged next to
     * progress values of zero or more without overlapping.
     */
    public interface ProgressListener {
        @SuppressLint("UniqueConstants")
        int IMPORT_ERROR_INVALID_FILE = -1;
        @SuppressLint("UniqueConstants")
        int IMPORT_ERROR_INVALID_FILE_PLURAL = -2;
        @SuppressLint("UniqueConstants")
        int IMPORT_ERROR_INVALID_ITEMS = -3;
        @SuppressLint("UniqueConstants")
        int IMPORT_ERROR_PARTLY_IMPORTED = -4;
        @SuppressLint("UniqueConstants")
        int IMPORT_SUCCESS = -5;

        @SuppressLint("UniqueConstants")
        int EXPORT_ERROR = -6;
        @SuppressLint("UniqueConstants")
        int EXPORT_STORAGE_ERROR = -7;
        @SuppressLint("UniqueConstants")
        int EXPORT_SUCCESS_MAIL = -8;
        @SuppressLint("UniqueConstants")
        int EXPORT_SUCCESS_FILE = -9;
        @SuppressLint("UniqueConstants")
        int EXPORT_NO_ITEMS = -10;

        void setMax(int max);

        void onProgressChanged(int progress);
    }

    protected abstract int importFinished();

    protected abstract int exportFinished(boolean mail);

    protected abstract void importData();

    protected abstract void exportData();
}

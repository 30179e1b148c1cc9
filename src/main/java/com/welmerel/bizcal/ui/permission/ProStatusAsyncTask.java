/*
 * Polls the pro-feature check on a background thread and reports the result to an optional
 * listener on the main thread. The check is tried up to 5 times, 100 ms apart, and stops at the
 * first true, so it waits at most about 500 ms. An interrupted sleep ends the loop and reports
 * false.
 */
package com.welmerel.bizcal.ui.permission;

import android.app.Activity;
import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;

import java.lang.ref.WeakReference;

public class ProStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * A weak reference, so the pending task does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivityReference;
    private OnTaskCompletedListener mOnTaskCompletedListener;

    public ProStatusAsyncTask(Activity activity) {
        mActivityReference = new WeakReference<>(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isPro = false;
        int tryCount = 0;
        // For example, if the check first passes on the third try, the loop sleeps three times and
        // returns true after about 300 ms.
        while (tryCount < 5 && !isPro) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtil.logException(e);
                return false;
            }
            isPro = ProUtil.isFeatureEnabled(mActivityReference.get(), mActivityReference.get(), 7);
            tryCount++;
        }
        return isPro;
    }

    @Override
    protected void onPostExecute(Boolean isUserPro) {
        super.onPostExecute(isUserPro);
        // The listener is optional; it must be set before execute so the result is delivered.
        if (mOnTaskCompletedListener != null) {
            mOnTaskCompletedListener.onTaskCompleted(isUserPro);
        }
    }

    public interface OnTaskCompletedListener {
        void onTaskCompleted(boolean userPro);
    }

    public void setOnTaskCompletedListener(OnTaskCompletedListener mOnTaskCompletedListener) {
        this.mOnTaskCompletedListener = mOnTaskCompletedListener;
    }
}

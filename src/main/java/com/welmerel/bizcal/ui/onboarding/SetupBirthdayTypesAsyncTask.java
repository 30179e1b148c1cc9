/*
 * Waits for the birthday types favorites setting to be set, then notifies a listener. runTask
 * calls the listener immediately if the setting is already present. Otherwise it starts the task
 * on the thread pool executor, which polls the setting off the main thread and calls the listener
 * from onPostExecute whether or not the setting appeared.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.data.settings.SettingsHelper;

import java.lang.ref.WeakReference;

public class SetupBirthdayTypesAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so that a waiting task does not keep the context alive.
     */
    private WeakReference<Context> mContext;

    private AsyncTaskListener mAsyncTaskListener;

    public static void runTask(Context context, AsyncTaskListener asyncTaskListener) {
        if (SettingsHelper.Birthday.isBirthdayTypesFavoritesSet(context)) {
            if (asyncTaskListener != null) {
                asyncTaskListener.onTaskFinished();
            }
        }
        else {
            new SetupBirthdayTypesAsyncTask(context, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private SetupBirthdayTypesAsyncTask(Context context, AsyncTaskListener asyncTaskListener) {
        mContext = new WeakReference<>(context);
        mAsyncTaskListener = asyncTaskListener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // 20 checks spaced 250 ms apart cap the wait at about 5 seconds. An interrupt is printed
        // and the loop continues.
        for (int i = 0; i < 20; i++) {  // MaxTime = 5 sec
            if (SettingsHelper.Birthday.isBirthdayTypesFavoritesSet(mContext.get())) {
                return true;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The listener runs on the main thread and receives no result, so a timeout looks the same
        // to it as success.
        if (mAsyncTaskListener != null) {
            mAsyncTaskListener.onTaskFinished();
        }
    }


    public interface AsyncTaskListener {
        void onTaskFinished();
    }
}

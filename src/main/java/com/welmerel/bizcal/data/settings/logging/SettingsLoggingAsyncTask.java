/*
 * Logs a fixed series of settings and device details on a background thread, passing the context
 * each SettingsLogging call needs. The task keeps only a weak reference to the context and reads
 * it once when the work starts.
 */
package com.welmerel.bizcal.data.settings.logging;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;

import java.lang.ref.WeakReference;

class SettingsLoggingAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Weak so a pending or running task does not by itself keep the context from being
     * garbage-collected.
     */
    private final WeakReference<Context> mContextWeakReference;

    SettingsLoggingAsyncTask(Context context) {
        mContextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        Context context = mContextWeakReference.get();

        SettingsLogging.logMonthViewMode(context);
        SettingsLogging.logTheme(context);
        SettingsLogging.logStartView(context);
        SettingsLogging.logBirthdays(context);
        SettingsLogging.logCalendarAccounts(context);
        SettingsLogging.logTaskAccounts(context);
        // Only the widget step is guarded, so an exception there is logged and the later steps
        // still run.
        try {
            SettingsLogging.logWidgets(context);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        SettingsLogging.logInstalledApps(context);
        SettingsLogging.logPermissions(context);
        SettingsLogging.logDeviceSize(context);
        SettingsLogging.logDensity(context);
        SettingsLogging.logLanguageAndLocale(context);
        SettingsLogging.logLanguageSetting(context);

        return null;
    }
}

package com.welmerel.bizcal.util;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.util.Date;

/**
 * The app's log: debug and error lines under the caller's tag, exceptions with their stack
 * trace, and the sync and store traces under tags of their own.
 */
public abstract class LogUtil {

    private static final String TAG = "BC2";

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Out of memory errors are logged with the memory the runtime holds at that moment.
     */
    public static void logOutOfMemory(Throwable throwable) {
        Runtime runtime = Runtime.getRuntime();
        Log.e(TAG, "out of memory, used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB of "
                + runtime.maxMemory() / 1024 + " KB", throwable);
    }

    /**
     * Logs a scheduled time, such as an alarm, as a readable date.
     */
    public static void logTime(Context context, String what, long timeInMillis) {
        Log.d(TAG, what + ": " + DateFormat.getDateTimeInstance().format(new Date(timeInMillis)));
    }

    public static void syncLog(String message) {
        Log.d(TAG + "_Sync", message);
    }

    public static void logHuawei(String message) {
        Log.d(TAG + "_Huawei", message);
    }
}

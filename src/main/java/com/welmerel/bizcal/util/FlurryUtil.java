/*
 * Wraps the Flurry analytics agent: initFlurry starts a session only when the user has opted into
 * analytics and the remote setup flag enables it. The logging methods act only while that session
 * is active, so until initFlurry has run successfully every logging call does nothing. The user id
 * is read from setup settings and created on first use, so it stays the same across launches.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.Context;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class FlurryUtil {

    public static void initFlurry(Context context) {

        if (Settings.Privacy.getAnalyticsOptIn(context) && SettingsHelper.Setup.getRemoteToolsEnableFlurryAnalytics(context)) {
            if (!FlurryAgent.isSessionActive()) {

                // A random UUID is generated and saved only when no id is stored yet, so later
                // sessions report the same user.
                String userId = SettingsHelper.Setup.getUserId(context);
                if (userId == null) {
                    userId = UUID.randomUUID().toString();
                    SettingsHelper.Setup.setUserId(context, userId);
                }
                FlurryAgent.setUserId(userId);

                final FlurryAgent.Builder builder = new FlurryAgent.Builder();
                // Uncaught-exception capture keeps the builder default unless the user declined
                // crash reporting.
                if (!Settings.Privacy.getCrashlyticsOptIn(context)) {
                    builder.withCaptureUncaughtExceptions(false);
                }
                builder.withLogEnabled(false);
                builder.withPerformanceMetrics(FlurryPerformance.NONE);
                builder.build(context, "YOUR_FLURRY_API_KEY");
            }
        }
    }

    public static void sendEvent(String event, String name, String value) {
        if (FlurryAgent.isSessionActive()) {
            final Map<String, String> params = new HashMap<>();
            params.put(name, value);
            FlurryAgent.logEvent(event, params);
        }
    }

    public static void logNonFatalException(String key, String message, Exception exception, Context context) {
        // Needs crash-reporting opt-in as well as an active session, and any null argument
        // silently drops the report.
        if (context != null && Settings.Privacy.getCrashlyticsOptIn(context) && FlurryAgent.isSessionActive() && key != null && message != null && exception != null) {
            FlurryAgent.onError(key, message, exception);
        }
    }

    public static void logActivityScreenView(Activity activity) {
        if (FlurryAgent.isSessionActive() && activity != null) {
            final Map<String, String> params = new HashMap<>();
            // The activity's simple class name becomes the single parameter value, so two
            // activities with the same simple name in different packages are logged alike.
            params.put("Screen Views", activity.getClass().getSimpleName());
            FlurryAgent.logEvent("Screen Views", params);
        }
    }
}

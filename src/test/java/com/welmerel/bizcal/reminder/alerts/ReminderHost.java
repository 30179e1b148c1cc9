/*
 * Prepares each reminder test: Robolectric's application becomes the context, the host providers
 * are registered, calendar and notification permissions are granted, reminders are set to plain
 * notifications, and the alarm and notification managers are kept for subclasses to inspect.
 */
package com.welmerel.bizcal.reminder.alerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The reminder tests' start: the providers, the calendar and notification permissions, and
 * notifications without the popup, picked as the reminder settings list offers it ("Notification").
 */
public abstract class ReminderHost {

    protected Context context;
    protected AlarmManager alarmManager;
    protected NotificationManager notificationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        HostProviders.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.POST_NOTIFICATIONS);
        // The mode is looked up by its visible label. The index of "Notification" in the entries
        // array picks the value at the same index, so both arrays must stay in the same order. A
        // missing label gives index -1, and the lookup throws.
        String[] modes = context.getResources().getStringArray(R.array.pref_reminder_general_mode_entries);
        Settings.ReminderGeneral.setNotificationMode(context, context.getResources()
                .getIntArray(R.array.pref_reminder_general_mode_values)[java.util.Arrays.asList(modes).indexOf("Notification")]);
        alarmManager = context.getSystemService(AlarmManager.class);
        notificationManager = context.getSystemService(NotificationManager.class);
    }
}

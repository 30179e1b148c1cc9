package com.welmerel.bizcal.reminder.alerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The reminder tests' start: the providers, the calendar and notification permissions, and
 * notifications without the popup (mode 1).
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
        Settings.ReminderGeneral.setNotificationMode(context, 1);
        alarmManager = context.getSystemService(AlarmManager.class);
        notificationManager = context.getSystemService(NotificationManager.class);
    }
}

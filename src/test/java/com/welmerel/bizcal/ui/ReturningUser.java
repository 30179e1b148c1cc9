package com.welmerel.bizcal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of a free user who went through onboarding: the calendar permissions are granted and
 * MainActivity is set up as the launcher opens it. Used by the pro part's tests.
 */
public final class ReturningUser {

    private ReturningUser() {
    }

    public static void setUp(int savedVersion) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, savedVersion);
    }

    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the drawer's entry at this position and returns the intent MainActivity started. */
    public static Intent openFromDrawer(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.drawer_list);
        list.performItemClick(null, position, position);
        return started(main, null);
    }

    /** The next activity started from this one, of the given class if one is named. */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (type == null || type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}

/*
 * Walks a new user through first start under Robolectric. Without permissions, the main activity
 * first sends the user to PermissionActivity. Once the calendar permissions are granted and a
 * calendar storage package is installed, PermissionActivity starts onboarding. Finishing
 * onboarding stores the setup values and returns to MainActivity, which then stays open. A second
 * test recreates the swipe onboarding and checks that it still observes the users' live data.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void aNewUserGrantsPermissionsFinishesOnboardingAndReachesTheMainWindowSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register();

        // Only create runs, which is enough for the main activity to start PermissionActivity
        // before any permission is granted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The user allows the calendar; the host's calendar storage is there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Installs a package with the calendar provider's package name, so the calendar storage
        // appears to be installed.
        PackageInfo calendarStorage = new PackageInfo();
        calendarStorage.packageName = "com.android.providers.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarStorage);

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Intent onboardingIntent = shadowOf(permission).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboardingIntent.getComponent().getClassName());

        // The user's SIM is from the United Arab Emirates, where the week starts on Saturday.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("ae");
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, onboardingIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // A tap lands on the button's inner layout, which relays it.
        onboarding.findViewById(R.id.onboarding_button_go_to_app).findViewById(R.id.layout).performClick();

        Intent back = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("intent.extra.comes.directly.from.onboarding", false));
        // These assertions read the setup values that finishing onboarding stored, including the
        // week start taken from the SIM country.
        assertEquals(1000, SettingsHelper.Setup.getOnboardingPosition(app));
        assertEquals(2410, SettingsHelper.Setup.getVersion(app));
        assertEquals(1, Settings.ReminderGeneral.getNotificationMode(app));
        assertEquals(Calendar.SATURDAY, Settings.Time.getWeekStartDay(app));
        assertTrue(SettingsHelper.Setup.getFavoriteBarSetupStarted(app));
        // Built from the intent onboarding started, the main activity does not finish itself, so
        // setup counts as complete.
        assertFalse(Robolectric.buildActivity(MainActivity.class, back).setup().get().isFinishing());
    }

    /** The swipe onboarding, turned on a tablet, still follows the user's accounts. */
    @Test
    public void theSwipeOnboardingTurnedStillFollowsTheAccounts() {
        HostProviders.register();
        ActivityController<OnboardingSwipeActivity> swipe = Robolectric.buildActivity(OnboardingSwipeActivity.class).setup();
        // recreate destroys the activity and builds a new one. The check then reads the new
        // instance's view model.
        swipe.recreate();
        assertTrue(swipe.get().mUserServiceViewModel.getUsersLiveData().hasObservers());
    }
}

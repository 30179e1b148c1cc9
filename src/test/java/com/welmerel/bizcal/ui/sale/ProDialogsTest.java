/*
 * Checks the paid-feature prompts shown to a returning user. The sale test stores a sale window
 * around today with 30 percent off. It then expects the started sale dialog, a refusal to show it
 * a second time, its discount text, and a tap that starts GoProActivity. The expiry test sets the
 * premium flag, starts the app, and expects the flag cleared, feature 7 disabled and a dialog
 * started. The rate test reinstalls the app's package info with different install times, so
 * RateUsDialogFragment is absent at 10 days and shown at 40.
 */
package com.welmerel.bizcal.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.RateUsDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProDialogsTest {

    /**
     * Returns true if any fragment in the activity's support fragment manager is of the given
     * type.
     */
    private static boolean shows(MainActivity main, Class<?> dialog) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSaleDialogShowsItsDiscountOncePerIntervalAndLeadsToGoPro() {
        Context context = RuntimeEnvironment.getApplication();
        // Today's Julian day in UTC. The sale runs from yesterday to tomorrow, so today falls
        // inside it; 30 percent is what the header later shows as "30% off".
        int today = DateTimeUtil.getJulianDay(UserActivation.getCalendarUTCInstance());
        SettingsHelper.Setup.setSaleDataJulianDayStart(context, today - 1);
        SettingsHelper.Setup.setSaleDataJulianDayEnd(context, today + 1);
        SettingsHelper.Setup.setSaleDataPriceInPercent(context, 30);
        SettingsHelper.Setup.setSaleDataDaysShown(context, 2);
        ReturningUser.setUp(100000);

        MainActivity main = ReturningUser.start();
        Intent sale = ReturningUser.started(main, DialogActivity.class);
        // The dialog was already started on launch, so asking again at once returns false.
        assertFalse(UserActivation.getInstance(main, true).showSaleDialog(main, true));

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, sale).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("30% off", ((TextView) dialog.findViewById(R.id.sale_dialog_header_subtitle)).getText().toString());
        dialog.findViewById(R.id.sale_dialog_button_upgrade).performClick();
        assertEquals(GoProActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anExpiredSubscriptionLocksTheFeaturesAndShowsItsDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag is set before the start; the asserts below find it cleared after the start.
        SettingsHelper.ProStatus.setPremiumAllFeaturesActive(context, true);
        ReturningUser.setUp(100000);

        MainActivity main = ReturningUser.start();

        assertFalse(SettingsHelper.ProStatus.getPremiumAllFeaturesActive(main));
        assertFalse(ProUtil.isFeatureEnabled(main, main, 7));
        assertNotNull(ReturningUser.started(main, DialogActivity.class));
    }

    @Test
    public void rateUsIsAskedOnlyAfterAMonthOfUse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Ten days since install. After the start no RateUsDialogFragment is present.
        info.firstInstallTime = System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS;
        shadowOf(context.getPackageManager()).installPackage(info);
        MainActivity main = ReturningUser.start();
        assertFalse(shows(main, RateUsDialogFragment.class));

        // Reinstalling with an install time 40 days back lets showDialog return true. The fragment
        // appears only after the main looper is idled.
        info.firstInstallTime = System.currentTimeMillis() - 40 * DateUtils.DAY_IN_MILLIS;
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(RateUsDialogFragment.showDialog(main));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(main, RateUsDialogFragment.class));
    }
}

package com.welmerel.bizcal.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.RateUsDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProDialogsTest {

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theSaleDialogShowsItsDiscountOncePerIntervalAndLeadsToGoPro() {
        Activity host = host();
        int today = DateTimeUtil.getJulianDay(UserActivation.getCalendarUTCInstance());
        SettingsHelper.Setup.setSaleDataJulianDayStart(host, today - 1);
        SettingsHelper.Setup.setSaleDataJulianDayEnd(host, today + 1);
        SettingsHelper.Setup.setSaleDataPriceInPercent(host, 30);
        SettingsHelper.Setup.setSaleDataDaysShown(host, 2);

        assertTrue(UserActivation.getInstance(host, true).showSaleDialog(host, true));
        assertFalse(UserActivation.getInstance(host, true).showSaleDialog(host, true));
        Intent sale = shadowOf(host).getNextStartedActivity();

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, sale).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("30% off", ((TextView) dialog.findViewById(R.id.sale_dialog_header_subtitle)).getText().toString());
        dialog.findViewById(R.id.sale_dialog_button_upgrade).performClick();
        assertEquals(GoProActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anExpiredSubscriptionLocksTheFeaturesAndShowsItsDialog() {
        Activity host = host();
        SettingsHelper.ProStatus.setPremiumAllFeaturesActive(host, true);

        ProUtil.updateProStatus(host, null);
        ShadowLooper.idleMainLooper();

        assertFalse(SettingsHelper.ProStatus.getPremiumAllFeaturesActive(host));
        assertFalse(ProUtil.isFeatureEnabled(host, host, 7));
        assertEquals(DialogActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsIsAskedOnlyAfterAMonthOfUse() throws Exception {
        Activity host = host();
        PackageInfo info = host.getPackageManager().getPackageInfo(host.getPackageName(), 0);
        info.firstInstallTime = System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS;
        shadowOf(host.getPackageManager()).installPackage(info);
        assertFalse(RateUsDialogFragment.showDialog(host));

        info.firstInstallTime = System.currentTimeMillis() - 40 * DateUtils.DAY_IN_MILLIS;
        shadowOf(host.getPackageManager()).installPackage(info);
        assertTrue(RateUsDialogFragment.showDialog(host));
    }
}

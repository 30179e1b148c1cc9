/*
 * Shows a notice when a settings flag says the subscription has expired. Back is disabled, so the
 * user must pick one of three buttons: open a store page, open the pro screen, or continue for
 * free. Each time the screen resumes it checks in-app billing and closes itself when a
 * subscription or a full pro package is found. Continuing for free clears the pro flags and,
 * unless an app with the checked package name is installed, resets pro-only settings to their
 * defaults.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper.ProStatus;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.ProUtil;

public class SubscriptionExpiredDialogFragment extends BaseDialogFragment {

    /**
     * Hides the base class field of the same name; it is set in onCreate from getActivity, and
     * every callback below uses it.
     */
    private DialogActivity mActivity;

    /**
     * Returns whether the notice was launched; SINGLE_TOP stops a second copy from stacking when
     * it is already on top.
     */
    public static boolean showDialog(Activity context) {
        if(!ProStatus.getShowSubscriptionExpiredDialog(context)) {
            return false;
        }

        Intent iPremiumFeatureMonitor = DialogActivity.getIntent(context, SubscriptionExpiredDialogFragment.class, new Bundle());
        iPremiumFeatureMonitor.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(iPremiumFeatureMonitor);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();

        if(mActivity != null) {
            // With back disabled, only the buttons or a detected purchase can close the activity.
            mActivity.disableBackPress();
            mActivity.setTheme(R.style.Theme_BizCal);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null) {
            ViewGroup content = (ViewGroup) view.findViewById(R.id.dialog_content);
            // Clears the content background and hides the toolbar, so only the layout's own views
            // show.
            content.setBackground(null);
        }

        if(mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription_expired, container, false);
        ((Button) view.findViewById(R.id.subscription_expired_play_store)).setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com"));
            startActivity(i);
        });
        ((Button) view.findViewById(R.id.subscription_expired_pro_screen)).setOnClickListener(v -> {
            startActivity(GoProActivity.getLaunchIntent(mActivity));
        });
        ((Button) view.findViewById(R.id.subscription_expired_free)).setOnClickListener(v -> {
            // Clearing the show flag keeps showDialog from opening the notice again after the user
            // picks the free version.
            ProStatus.setPremiumAllFeaturesActive(mActivity, false);
            ProStatus.setShowSubscriptionExpiredDialog(mActivity, false);
            ProStatus.setCompleteProStatus(mActivity, false);
            // Pro-only settings are kept when the app with this package name is installed.
            if(!ProUtil.isProAppInstalled(mActivity, "mikado.bizcalpro")) {
                resetProStatus();
            }
            callFinish();
        });
        return view;
    }

    @Override
    public void callFinish() {
        // Every exit, free or purchased, reports RESULT_OK with no data.
        mActivity.finish(Activity.RESULT_OK, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Billing is checked again on each resume, so a purchase made on the pro or store screen
        // closes the notice on return.
        checkForProPurchase();
    }

    private void checkForProPurchase() {
        InAppBilling billing = new InAppBilling(mActivity);
        // The check runs in the setup callback, after billing is ready, and refreshes purchases
        // before reading them.
        billing.setupInAppBilling(() -> {
            billing.refreshPurchases();

            String productIdSubscription = billing.getItemSkuForPremiumAllFeatures();
            // A subscription counts only when billing returns a product id and reports it
            // purchased.
            boolean proPackagePurchased = (productIdSubscription != null) && billing.itemPurchased(productIdSubscription);
            if(ProUtil.fullProPackagePurchased(billing, false, true, mActivity) || proPackagePurchased) {
                // The flag is cleared before closing, so showDialog returns false from now on.
                ProStatus.setShowSubscriptionExpiredDialog(mActivity, false);
                callFinish();
            }
        });
    }

    // resets pro-only settings to their free defaults
    private void resetProStatus() {
        // The first group is reset unconditionally; each group below is reset only when ProUtil
        // reports that feature number disabled for this activity.
        Settings.ReminderGeneral.setVibrationLength(mActivity, 0);
        Settings.ReminderGeneral.setRepeatSound(mActivity, 0);
        Settings.ReminderGeneral.setRepeatSoundMax(mActivity, 1);
        Settings.ReminderSnooze.setSnoozeIndividual(mActivity, 0);
        Settings.ReminderOngoing.setUseAppCalendars(mActivity, 0);
        Settings.ReminderOngoing.setUseAppTasklists(mActivity, 0);
        Settings.Month.setMonthShowWeather(mActivity, false);
        Settings.Agenda.setAgendaShowWeather(mActivity, false);

        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
            Settings.Month.setMonthShowEventTime(mActivity, false);
        }

        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 2)) {
            Settings.Ui.setTasksShowOverdueToday(mActivity, false);
        }

        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 1)) {
            Settings.Themecolor.setTheme(mActivity, 0);
            Settings.Themecolor.setTodayColorDark(mActivity, -13421773);
            Settings.Themecolor.setMondayColorDark(mActivity, -14671840);
            Settings.Themecolor.setTuesdayColorDark(mActivity, -14671840);
            Settings.Themecolor.setWednesdayColorDark(mActivity, -14671840);
            Settings.Themecolor.setThursdayColorDark(mActivity, -14671840);
            Settings.Themecolor.setFridayColorDark(mActivity, -14671840);
            Settings.Themecolor.setSaturdayColorDark(mActivity, -14671840);
            Settings.Themecolor.setSundayColorDark(mActivity, -14671840);

            Settings.UiFontsize.setFontMonthText(mActivity, 100);
            Settings.UiFontsize.setFontMonthNumbers(mActivity, 100);
            Settings.UiFontsize.setFontMonthText(mActivity, 100);
            Settings.UiFontsize.setFontMonthPopup(mActivity, 100);
            Settings.UiFontsize.setFontMonthWeekNumbers(mActivity, 100);
            Settings.UiFontsize.setFontWeekTime(mActivity, 100);
            Settings.UiFontsize.setFontWeekTitle(mActivity, 100);
            Settings.UiFontsize.setFontWeekLocation(mActivity, 100);
            Settings.UiFontsize.setFontAgendaTitle(mActivity, 100);
            Settings.UiFontsize.setFontAgendaExtra(mActivity, 100);
            Settings.UiFontsize.setFontEventCalendar(mActivity, 100);
            Settings.UiFontsize.setFontEventTitle(mActivity, 100);
            Settings.UiFontsize.setFontEventDate(mActivity, 100);
            Settings.UiFontsize.setFontEventZoneRepeat(mActivity, 100);
            Settings.UiFontsize.setFontEventLocation(mActivity, 100);
            Settings.UiFontsize.setFontEventDescription(mActivity, 100);

            Settings.Agenda.setAgendaColorBoxLayout(mActivity, 2);
            Settings.Agenda.setAgendaColorBoxSize(mActivity, 2);
            Settings.Agenda.setAgendaColorizeEventTitle(mActivity, false);
        }
    }

    @Override
    public String getTitle(Resources res) {
        // No title is shown, and the toolbar is hidden in onCreateView.
        return null;
    }
}

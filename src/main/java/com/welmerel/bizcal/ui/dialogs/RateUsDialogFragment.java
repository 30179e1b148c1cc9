/*
 * Decides when to ask the user to rate the app and shows a rate-us dialog that can open the store
 * page. The public showDialog checks the store setting, the install age or the day of the last
 * showing, and an earlier Yes click, all kept through SettingsHelper.Setup as Julian day numbers.
 * The private overload shows the fragment, stores today's day and increments the shown counter.
 * onClick sends analytics events through FlurryUtil and, for Yes or a tap elsewhere on the
 * content, opens the store link and stores the Yes flag before dismissing.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.util.Calendar;

public class RateUsDialogFragment extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;

    /**
     * Cancelable, so the back button closes the dialog even though outside touches do not.
     */
    public RateUsDialogFragment() {
        setCancelable(true);
    }

    public static boolean showDialog(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (!StoreUtil.showRateUsDialog()){
            return false;
        }

        // A count of zero or less means the dialog has never been shown, which selects the
        // install-age check.
        int firstTimeShown = SettingsHelper.Setup.getDialogRateUsShown(activity);
        int lastTimeShown;
        int dateMillis;
        boolean clickedYes;
        if (firstTimeShown <= 0) {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager == null) {
                return false;
            }

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.welmerel.bizcal.huawei", 0);

                if (packageInfo != null) {
                    // The 30L keeps the product in long: 30×24×60×60×1000 is 2,592,000,000, which
                    // exceeds the int maximum of 2,147,483,647.
                    long expirationTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000);

                    if (packageInfo.firstInstallTime > expirationTime) {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup is only logged, so the code falls through and the dialog
                // can still be shown.
                LogUtil.logException(e);
            }

            // dateMillis holds a Julian day number, not milliseconds, so the differences below
            // count days.
            dateMillis = DateTimeUtil.getJulianDay(Calendar.getInstance());
        } else {
            clickedYes = SettingsHelper.Setup.getDialogRateUsClickedYes(activity);
            lastTimeShown = SettingsHelper.Setup.getLastDayRateUsDialogShown(activity);
            dateMillis = DateTimeUtil.getJulianDay(Calendar.getInstance());
            // this is not the first time the dialog was shown, so we will not show it if it has been clicked yes within the last 365 days.
            if (clickedYes) {
                // Example: last shown on day 1000, today is day 1366, so 366 > 365 and the check
                // continues; only the local flag is cleared, not the stored one.
                if ((dateMillis - lastTimeShown) > 365) {
                    // it is anyway going to be shown
                    clickedYes = false;
                } else {
                    return false;
                }
            }

            // At least 90 days must pass between showings: last shown on day 1000, today is day
            // 1089, so 89 < 90 and nothing is shown.
            if ((dateMillis - lastTimeShown) < 90) {
                return false;
            }
        }

        return RateUsDialogFragment.showDialog(activity, dateMillis);
    }

    private static boolean showDialog(Activity activity, int dateMillis) {
        // Only shows under BizCalApplication; the cast below also requires an AppCompatActivity,
        // or it throws.
        if (activity == null || !(activity.getApplication() instanceof BizCalApplication)) {
            return false;
        }

        RateUsDialogFragment fragment = new RateUsDialogFragment();
        fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");

        // The day and counter are written as soon as show() is called, whatever the user then
        // clicks.
        SettingsHelper.Setup.setLastDayRateUsDialogShown(activity, dateMillis);
        SettingsHelper.Setup.addDialogRateUsShown(activity, 1);
        sendStatistics(activity, "huawei: dialog shown");

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Removes the dialog's title bar; requestFeature has to come before any content is
            // added to the window, so it is done while the dialog is created.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rateus, container, false);

        // A tap on the root view reaches onClick with the root's id and falls into the default
        // case, which opens the store.
        view.setOnClickListener(this);

        View negativeButton = view.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(this);
        View positiveButton = view.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_negative_button:
                sendStatistics(mActivity, "huawei: button No");
                break;
            // There is no break after this case, so Yes falls through to the default case and
            // sends two events before opening the store.
            case R.id.dialog_positive_button:
                sendStatistics(mActivity, "huawei: button Yes");
            default:
                sendStatistics(mActivity, "huawei: opened (incl. button Yes)");

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToStore())));
                // The stored Yes flag makes showDialog skip the dialog until more than 365 days
                // have passed.
                SettingsHelper.Setup.setDialogRateUsClickedYes(mActivity, true);
                break;
        }
        // Every click, Yes or No, closes the dialog.
        dismiss();
    }


    private static void sendStatistics(Activity activity, String elementName) {
        if (activity == null || activity.getApplication() == null || !(activity.getApplication() instanceof BizCalApplication) ||
                elementName == null) {
            return;
        }

        int timesShown = SettingsHelper.Setup.getDialogRateUsShown(activity);

        String description = "Rate Us Dialog"; // Type of element
        // The count is added only after the first showing: with 3 the event name becomes "huawei:
        // button No | numberDialogShown: 3".
        if (timesShown > 1) {
            elementName += " | numberDialogShown: " + timesShown;
        }
        FlurryUtil.sendEvent("Rate Us", description, elementName);
    }
}

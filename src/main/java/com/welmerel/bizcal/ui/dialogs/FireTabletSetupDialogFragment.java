/*
 * Shows a setup prompt inside DialogActivity that urges the user to add a calendar account, and
 * records in the default shared preferences whether the prompt was shown and whether its
 * add-account button was tapped. showDialog reads the shown flag before launching the host
 * activity, and onCreate sets that flag, so later calls without showAlways do nothing. When the
 * user comes back from the add-account screen, onResume relabels the close button and closes the
 * prompt once an Exchange or Google account type is found, unless showAlways is set.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.IntentUtil;

public class FireTabletSetupDialogFragment extends BaseDialogFragment {

    private DialogActivity mActivity;
    private Button mButtonClose;
    private boolean mAddAccountButtonClicked = false;
    private boolean mShowAlways;

    /**
     * When showAlways is true, the stored shown flag is ignored and the prompt opens again.
     */
    public static void showDialog(final Activity activity, final boolean showAlways) {
        boolean shown = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("fire_tablet_setup_dialog_shown", false);

        if (!shown || showAlways) {
            // The launch is posted to run 10 ms later; new Handler() binds to the calling thread's
            // looper, so this must be called from a looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();

                    Intent intent = DialogActivity.getIntent(activity, FireTabletSetupDialogFragment.class, bundle);
                    // SINGLE_TOP keeps an instance of the host activity that is already on top
                    // from being created again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("show_always", showAlways);

                    activity.startActivity(intent);
                }
            }, 10);
        }
    }

    /**
     * Returns true until the add-account button has been tapped once, so it also returns true on a
     * fresh install.
     */
    public static boolean highlightAddAccount(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fire_tablet_setup_add_account_tapped", false);
    }

    /**
     * Account types match by substring, so any type containing "google" or "exchange" counts; null
     * types are skipped and an empty calendar list gives false.
     */
    private boolean checkHasSyncedGoogleOrExchangeAccount() {
        CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(mActivity, false, false, false);

        for (CalendarModel calendar : calendars) {
            String accountType = calendar.getAccountType();
            if (accountType != null && (accountType.contains("exchange") || accountType.contains("google"))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flag is false, which allows the auto-close in onResume.
        mShowAlways = getArguments() != null && getArguments().getBoolean("show_always", false);
        mActivity = (DialogActivity) getActivity();
        if (mActivity != null) {
            mActivity.setTheme(R.style.Theme_BizCal);
        }
        // Marks the prompt as shown when it is created, before the user has done anything.
        updateSharedPreferences(mActivity, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = super.onCreateView(inflater, container, state);

        if (view != null) {
            ViewGroup rootDialogContent = (ViewGroup) view.findViewById(R.id.dialog_content);
            rootDialogContent.setBackground(null);
        }

        // Hide toolbar...
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.dialog_fire_tablet_setup, container, false);

        mButtonClose = (Button) view.findViewById(R.id.fire_tablet_setup_dialog_not_now);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
            }
        });

        Button addAccountButton = (Button) view.findViewById(R.id.fire_tablet_setup_dialog_add_account);
        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so that onResume, which runs when the user returns from the
                // add-account screen, can relabel the close button.
                mAddAccountButtonClicked = true;
                // Stores the tap so that highlightAddAccount returns false from then on.
                updateSharedPreferences(mActivity, false, true);
                Intent intent = IntentUtil.getIntentAddAccountOnFireTablets();

                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAddAccountButtonClicked) {
            // After a tap, the "not now" button reads as done.
            mButtonClose.setText(R.string.done_label);
        }

        // Showing the prompt with showAlways keeps it open even when a matching account already
        // exists.
        if (!mShowAlways && checkHasSyncedGoogleOrExchangeAccount()) {
            callFinish();
        }
    }

    @Override
    public void callFinish() {
        // Both the close button and the auto-close end the host activity with RESULT_OK and no
        // data.
        mActivity.finish(Activity.RESULT_OK, null);
    }

    /**
     * Each flag is only ever set to true; a false argument leaves the stored value as it is, so
     * this method never clears either flag.
     */
    public static void updateSharedPreferences(Context context, boolean dialogShown, boolean addAccountTapped) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (dialogShown) {
            sharedPreferences.edit().putBoolean("fire_tablet_setup_dialog_shown", true).apply();
        }
        if (addAccountTapped) {
            sharedPreferences.edit().putBoolean("fire_tablet_setup_add_account_tapped", true).apply();
        }
    }

    @Override
    public String getTitle(Resources resources) {
        // No title is given, which matches the toolbar being hidden in onCreateView.
        return null;
    }
}

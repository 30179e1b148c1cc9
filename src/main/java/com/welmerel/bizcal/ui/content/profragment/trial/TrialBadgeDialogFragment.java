/*
 * Shows the trial badge dialog that opens the Pro tour, in one of four modes that pick its texts,
 * buttons and button actions. The hosting TryProForFreeTourActivity calls showDialog. onCreate
 * caches that activity, and onCreateDialog builds the view, starts a per-minute countdown to the
 * trial end, and wires the buttons back to the activity's startTour or finish. Mode 2 is the
 * expired case: it can't be cancelled, it marks the expired dialog as shown, and on refusal it
 * resets the Pro settings. The fragment is retained so its mode and dialog outlive activity
 * recreation.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.content.profragment.GoProSinglePackageBaseFragment;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProUtil;

public class TrialBadgeDialogFragment extends DialogFragment {
    public static final String TAG = TrialBadgeDialogFragment.class.getName();

    private final int mMode;
    private TryProForFreeTourActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * If a dialog is already added under TAG, for example after the activity was recreated, that
     * dialog is returned so a second copy isn't stacked on top; otherwise a new one is created and
     * shown.
     */
    public static TrialBadgeDialogFragment showDialog(TryProForFreeTourActivity activity,
                                                        int mode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        TrialBadgeDialogFragment trialBadgeDialogFragment =
                (TrialBadgeDialogFragment) fm.findFragmentByTag(TAG);
        if (trialBadgeDialogFragment != null && trialBadgeDialogFragment.isAdded()) {
            return trialBadgeDialogFragment;
        }
        trialBadgeDialogFragment = new TrialBadgeDialogFragment(mode);
        trialBadgeDialogFragment.show(fm, TAG);
        return trialBadgeDialogFragment;
    }

    /**
     * @param mode 0 = tour started when trial unlocked
     *             1 = tour started later on during trial
     *             2 = trial ended => go pro now or no pro features
     *             3 = tour started after purchase
     */
    public TrialBadgeDialogFragment(int mode) {
        // Retaining keeps this very instance, and with it the mode that arrives only through the
        // constructor, across activity recreation; mMode is not written to the arguments bundle.
        setRetainInstance(true);
        mMode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TryProForFreeTourActivity, because the buttons call its startTour and
        // finish; any other host fails this cast.
        mActivity = (TryProForFreeTourActivity) getActivity();
        mInflater = LayoutInflater.from(mActivity);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout dialogView = (LinearLayout) mInflater.inflate(R.layout.dialog_trial_badge, null, false);
        TextView counterTextView = dialogView.findViewById(R.id.dialog_trial_badge_counter);
        TextView messageTextView = dialogView.findViewById(R.id.dialog_trial_badge_message);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_trial_badge_title);

        // Mode 0, and any value not listed here, keeps the title and message that the layout
        // itself defines.
        if (mMode == 1) {
            titleTextView.setText(R.string.trial_running);
            messageTextView.setText(R.string.trial_running_message);
        } else if (mMode == 2) {
            counterTextView.setVisibility(View.GONE);
            titleTextView.setText(R.string.trial_ended);
            messageTextView.setText(R.string.trial_ended_message);
            // With cancelling off, back presses and outside touches can't close the expired
            // dialog, so the user has to choose one of the two buttons.
            setCancelable(false);
            // don't show trial expired dialog again
            SettingsHelper.ProStatus.setTrialExpiredDialogShown(mActivity, true);
        } else if (mMode == 3) {
            counterTextView.setVisibility(View.GONE);
            titleTextView.setText(R.string.pro_unlocked);
            messageTextView.setText(R.string.pro_unlocked_message);
        }

        long now = System.currentTimeMillis();
        // The trial end is the stored start time plus 604800000 ms, which is seven days. Example:
        // a trial started 6 days 23 hours ago gives a diff of one hour plus the extra minute, so
        // the first tick shows about 61 minutes.
        long trialEnd = SettingsHelper.ProStatus.getTryProForFreeStarted(mActivity) + 604800000L;
        long diff = trialEnd - now + 60000; // round up by one minute

        // The countdown runs in every mode, including modes 2 and 3, where the counter view is
        // hidden.
        startTryProForFreeCountdown(counterTextView, diff);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mActivity, (mMode == 2
                        ? R.style.alert_dialog_button_color_red
                        : R.style.alert_dialog_button_color_red_arrow)));
        builder.setTitle(null);
        builder.setView(dialogView);

        // Positive button: in mode 2 it opens the purchase screen and closes the tour. In the
        // other modes it logs which mode started the tour and then calls startTour, which
        // dismisses this dialog.
        builder.setPositiveButton(getString(mMode == 2 ? R.string.go_pro_now : R.string.tour) + " ",
                (dialog, which) -> {
                    // trial expired => show buy dialog
                    if (mMode == 2) {
                        startActivity(GoProActivity.getIntent(mActivity, 7,
                                "pro_package_full"));
                        mActivity.finish();
                        return;
                    }

                    if (mMode == 0) {
                        FlurryUtil.sendEvent("Features", "Try Pro for Free",
                                "Pro tour started when trial unlocked");
                    } else if (mMode == 1) {
                        FlurryUtil.sendEvent("Features", "Try Pro for Free",
                                "Pro tour started later on during trial");
                    } else if (mMode == 3) {
                        FlurryUtil.sendEvent("Features", "Try Pro for Free",
                                "Pro tour started after purchase");
                    } else if (mMode == 2) {
                        FlurryUtil.sendEvent("Features", "Try Pro for Free",
                                "Go Pro Now clicked after trial expired");
                    }

                    mActivity.startTour();
                });

        // The negative button finishes the activity in every mode; in mode 2 the trial is ended
        // and the Pro settings are reset first.
        builder.setNegativeButton(
                (mMode == 2 ? R.string.no_pro_features : R.string.permission_goto_app),
                (dialog, which) -> {
                    if (mMode == 2) {
                        ProUtil.endTrialAndResetProSettings(mActivity);
                        FlurryUtil.sendEvent("Features", "Try Pro for Free",
                                "No Pro clicked after trial expired");
                    }
                    mActivity.finish();
                }
        );

        AlertDialog dialog = builder.create();

        // The window can be null, hence the check; when it is present, the custom background
        // drawable replaces the default dialog frame.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_trial_background);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, which is possible only outside mode 2, leaves the tour altogether, just like
        // the negative button.
        mActivity.finish();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keep the retained dialog from being dismissed when its view is destroyed
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void startTryProForFreeCountdown(final TextView counterTextView, long tillFinished) {
        // CountDownTimer calls onTick right after start and then about every 60000 ms, passing the
        // remaining time, so the label refreshes once a minute; onFinish leaves the last text in
        // place.
        new CountDownTimer(tillFinished, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterTextView.setText(GoProSinglePackageBaseFragment.getCounterFormatArgs(mActivity,
                        R.string.try_pro_for_free_time_left,
                        millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }
}

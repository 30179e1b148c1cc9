/*
 * Runs the free Pro trial from start to end in one test. An install placed in the trial group
 * opens Go Pro from the main drawer, accepts the trial dialog, gets the tour and has feature 7
 * unlocked. The stored trial start is then pushed eight days back, so the next app start opens the
 * tour with mode 2. Declining in that tour's dialog clears the start to -1, locks feature 7 again
 * and finishes the activity. Every step reads and writes the same application settings, so the
 * steps only hold in this order.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.util.ProUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TryProForFreeTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void theTrialStartsUnlocksAndEndsWithItsDialogWhenItsWeekHasPassed() {
        // This install was drawn into the group that is offered the trial.
        SettingsHelper.ABTesting.setTestValueForABTest(mContext, "try_pro_for_free", 1);
        // The A/B test's value and progress are both set before any activity is built, so the
        // screens started below read them.
        SettingsHelper.ABTesting.setTestProgressForABTest(mContext, "try_pro_for_free", 1);

        ReturningUser.setUp(100000);
        MainActivity main = ReturningUser.start();
        main.findViewById(R.id.drawer_gopro_item_layout).performClick();
        Intent goProIntent = ReturningUser.started(main, GoProActivity.class);
        GoProActivity goPro = Robolectric.buildActivity(GoProActivity.class, goProIntent).setup().get();
        // Runs posted main-thread work so the try button has its final visibility before it is
        // checked.
        ShadowLooper.idleMainLooper();
        Button tryButton = goPro.findViewById(R.id.fragment_try_pro_for_free);
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        tryButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive answer's work, including starting the tour, run before the started
        // activity is read.
        ShadowLooper.idleMainLooper();

        Intent tour = shadowOf(goPro).getNextStartedActivity();
        assertEquals(TryProForFreeTourActivity.class.getName(), tour.getComponent().getClassName());
        assertTrue(ProUtil.isFeatureEnabled(goPro, goPro, 7));

        // A week later the app starts again: the trial is over and its dialog offers Pro or no Pro features.
        SettingsHelper.ProStatus.setTryProForFreeStarted(mContext, System.currentTimeMillis() - 8 * DateUtils.DAY_IN_MILLIS);
        // ReturningUser.start() builds MainActivity again, and started() returns the intent it
        // launched for TryProForFreeTourActivity.
        Intent ended = ReturningUser.started(ReturningUser.start(), TryProForFreeTourActivity.class);
        // The mode extra is read with a default of 0, so an intent without it fails here instead
        // of matching 2.
        assertEquals(2, ended.getIntExtra("mode", 0));

        Activity trial = Robolectric.buildActivity(TryProForFreeTourActivity.class, ended).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.trial_ended),
                ((TextView) dialog.findViewById(R.id.dialog_trial_badge_title)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Declining the ended trial leaves -1 as the stored start.
        assertEquals(-1, SettingsHelper.ProStatus.getTryProForFreeStarted(mContext));
        assertFalse(ProUtil.isFeatureEnabled(trial, trial, 7));
        assertTrue(trial.isFinishing());
    }
}

/*
 * Starts the main screen as a user updating from version 2000, takes the tour activity that the
 * start launched, and checks that the tour records version 2370. Two taps on Next finish the tour,
 * and for a free user the next activity started is GoProActivity.
 */
package com.welmerel.bizcal.ui.tour;

import android.content.Intent;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    @Test
    public void theWhatsNewTourShowsItsPagesAndLeadsAFreeUserToGoPro() {
        // An update from a version before the tour's 2370: the start shows it.
        ReturningUser.setUp(2000);
        MainActivity main = ReturningUser.start();
        assertNull(TourActivity.getTourForVersion(2370, main));

        Intent tourIntent = ReturningUser.started(main, TourActivity.class);
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, tourIntent).setup().get();
        assertEquals(2370, SettingsHelper.Setup.getVersion(activity));
        activity.findViewById(R.id.tour_next_button).performClick();
        // Lets anything the first tap posted to the main looper run before the second tap.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tour_next_button).performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoProActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.welmerel.bizcal.ui.tour;

import android.app.Activity;
import android.content.Intent;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;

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
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Tour tour = TourActivity.getTourForVersion(2000, host);
        assertEquals(2370, tour.getTourVersion());
        assertEquals(2, tour.getTourPages().length);
        assertNull(TourActivity.getTourForVersion(2370, host));

        TourActivity activity = Robolectric.buildActivity(TourActivity.class, TourActivity.getLaunchIntent(host, tour, false)).setup().get();
        assertEquals(2370, SettingsHelper.Setup.getVersion(activity));
        activity.findViewById(R.id.tour_next_button).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tour_next_button).performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoProActivity.class.getName(), next.getComponent().getClassName());
    }
}

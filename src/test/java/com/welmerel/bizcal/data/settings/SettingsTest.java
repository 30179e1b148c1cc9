package com.welmerel.bizcal.data.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void weekDaySliderIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SettingsHelper.Week.getShowDaySlider(context));
        SettingsHelper.Week.setShowDaySlider(context, false);
        assertFalse(SettingsHelper.Week.getShowDaySlider(context));
    }
}

/*
 * Checks the feature set ProUtil reports for a free user: 0 without a trial, 7 while a trial
 * started within seven days, and 0 again after that. A trial start set in the future is expected
 * to be moved back to no later than now.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.settings.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private int featureSet() {
        return ProUtil.getCurrentFeatureSet(null, mContext, null, true, false);
    }

    @Test
    public void aFreeUserHasNoFeaturesAndTheTrialUnlocksAllForSevenDays() {
        assertEquals(0, featureSet());

        long now = System.currentTimeMillis();
        // Six days ago is still inside the seven-day trial; eight days ago, below, is past it.
        SettingsHelper.ProStatus.setTryProForFreeStarted(mContext, now - 6 * DateUtils.DAY_IN_MILLIS);
        assertEquals(7, featureSet());

        SettingsHelper.ProStatus.setTryProForFreeStarted(mContext, now - 8 * DateUtils.DAY_IN_MILLIS);
        assertEquals(0, featureSet());
    }

    @Test
    public void aTrialStartInTheFutureIsMovedToNow() {
        // Thirty days ahead; after the feature-set call, the stored start is expected to be no
        // later than the current time.
        long future = System.currentTimeMillis() + 30 * DateUtils.DAY_IN_MILLIS;
        SettingsHelper.ProStatus.setTryProForFreeStarted(mContext, future);

        assertEquals(7, featureSet());
        assertTrue(SettingsHelper.ProStatus.getTryProForFreeStarted(mContext) <= System.currentTimeMillis());
    }
}

package com.welmerel.bizcal.util;

import android.app.Activity;

/**
 * Switches on a feature that a tour page offers with an activation button; the page names the
 * feature by its button label's string resource.
 */
public abstract class UpdateUtil {

    /**
     * No tour page of this build offers a feature to activate (TourPage.activateFeatureLabel stays
     * -1 everywhere), so there is no label to act on and nothing is changed.
     */
    public static void activateFeature(Activity activity, int featureLabel) {
        LogUtil.log("BC2_UpdateUtil", "no feature to activate for label " + featureLabel);
    }
}

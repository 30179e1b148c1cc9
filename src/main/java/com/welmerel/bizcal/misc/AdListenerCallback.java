package com.welmerel.bizcal.misc;

import android.view.View;

/**
 * Told by the ad code when a banner has loaded or when an interstitial closed or was not shown.
 * Each listener overrides the events it waits for.
 */
public interface AdListenerCallback {

    default void onAdLoaded(View view) {
    }

    default void onAdClosedOrNotShown() {
    }
}

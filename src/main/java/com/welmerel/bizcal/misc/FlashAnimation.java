package com.welmerel.bizcal.misc;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

/**
 * An alpha animation that stops by itself once the given layout is no longer shown, so a
 * repeating flash does not keep running behind a hidden view.
 */
public class FlashAnimation extends AlphaAnimation {

    private final View layout;

    public FlashAnimation(float fromAlpha, float toAlpha, View layout) {
        super(fromAlpha, toAlpha);
        this.layout = layout;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (layout != null && !layout.isShown()) {
            cancel();
        }
    }
}

/*
 * Lets an animator move this linear layout by a fraction of its width instead of pixels; the width
 * cached in onSizeChanged links the getter and setter.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnimatableLinearLayout extends LinearLayout {
    private int mWidth;

    public AnimatableLinearLayout(Context context) {
        super(context);
    }

    public AnimatableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
    }

    public float getXFraction() {
        // Inverse of setXFraction: x 300 with width 600 reads as 0.5. With no width cached yet it
        // returns 0 rather than dividing by zero.
        return mWidth > 0 ? getX() / mWidth : 0;
    }

    public void setXFraction(float fraction) {
        if (fraction == 0) {
            setX(0);
        } else {
            // Fraction 0 always means x 0, even before the width is known.
            setX((mWidth > 0) ? (fraction * mWidth) : -9999);
        }
    }
}

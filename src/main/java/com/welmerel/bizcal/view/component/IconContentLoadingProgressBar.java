/*
 * Tints the indeterminate drawable of a ContentLoadingProgressBar. The colour comes from the
 * progressIconColor XML attribute at construction, or from setIconColor later.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welmerel.bizcal.R;
import com.welmerel.bizcal.util.Util;

public class IconContentLoadingProgressBar extends ContentLoadingProgressBar {

    public IconContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconContentLoadingProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Styled attributes are read even when attrs is null. A missing colour attribute yields 0,
        // which is passed on to setIconColor. The TypedArray is recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconContentLoadingProgressBar, 0, 0);

        if (a == null) {
            return;
        }

        int iconColor = a.getColor(R.styleable.IconContentLoadingProgressBar_progressIconColor, 0);
        setIconColor(iconColor);

        a.recycle();
    }

    public void setIconColor(int iconColor) {
        // The current indeterminate drawable is recoloured and set back on the bar.
        Drawable drawable = getIndeterminateDrawable();
        Util.colorizeDrawable(drawable, iconColor);
        setIndeterminateDrawable(drawable);
    }
}

package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose compound drawables (its icons) are tinted with one colour, by default the
 * theme's icon colour; drawables set later get the same tint. A colour of 0 leaves them untinted.
 */
public class IconTextView extends AppCompatTextView {
    private int mIconColor;
    private boolean mInitialized;

    public IconTextView(Context context) {
        super(context);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInitialized = true;
        setIconColor(IconImageView.getThemeIconColor(context));
    }

    public void setIconColor(int color) {
        mIconColor = color;
        Drawable[] relative = getCompoundDrawablesRelative();
        Drawable[] absolute = getCompoundDrawables();
        for (Drawable[] drawables : new Drawable[][] {relative, absolute}) {
            for (Drawable drawable : drawables) {
                tint(drawable);
            }
        }
        invalidate();
    }

    public int getIconColor() {
        return mIconColor;
    }

    /**
     * Text and icons take the same colour.
     */
    public void setTextViewColor(int color) {
        setTextColor(color);
        setIconColor(color);
    }

    public void setTextViewColorToIconColor() {
        setTextColor(mIconColor);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(tint(left), tint(top), tint(right), tint(bottom));
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(tint(start), tint(top), tint(end), tint(bottom));
    }

    private Drawable tint(Drawable drawable) {
        // The constructor of TextView sets the XML drawables before this view's fields are ready.
        if (drawable != null && mInitialized) {
            drawable.mutate();
            drawable.setColorFilter(mIconColor == 0 ? null : new PorterDuffColorFilter(mIconColor, PorterDuff.Mode.SRC_IN));
        }
        return drawable;
    }
}

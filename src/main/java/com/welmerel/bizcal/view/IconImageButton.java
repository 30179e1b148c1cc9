package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button whose icon is tinted with one colour, by default the theme's icon colour. A colour
 * of 0 (transparent) shows the drawable in its own colours.
 */
public class IconImageButton extends AppCompatImageButton {

    public IconImageButton(Context context) {
        super(context);
        setIconColor(IconImageView.getThemeIconColor(context));
    }

    public IconImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconColor(IconImageView.getThemeIconColor(context));
    }

    public IconImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIconColor(IconImageView.getThemeIconColor(context));
    }

    public void setIconColor(int color) {
        if (color == 0) {
            clearColorFilter();
        } else {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}

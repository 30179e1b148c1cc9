package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.welmerel.bizcal.huawei.R;

/**
 * Image view whose icon is tinted with one colour, by default the theme's icon colour. A colour of
 * 0 (transparent) shows the drawable in its own colours.
 */
public class IconImageView extends AppCompatImageView {

    public IconImageView(Context context) {
        super(context);
        init(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setIconColor(getThemeIconColor(context));
    }

    public void setIconColor(int color) {
        if (color == 0) {
            clearColorFilter();
        } else {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The theme's icon colour, or 0 when the theme has none.
     */
    static int getThemeIconColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.iconColor, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0;
    }
}

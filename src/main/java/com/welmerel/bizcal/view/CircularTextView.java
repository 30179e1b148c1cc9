/*
 * Draws a filled circle, centred in the view, behind the text view's normal text. The circle
 * colour comes from the theme's accent colour at construction and can be replaced by an int or a
 * colour string. The text colour can be derived from the circle colour on request.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ColorUtil;

/**
 * Text view drawn over a filled circle, by default in the theme's accent colour.
 */
public class CircularTextView extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularTextView(Context context) {
        super(context);
        init(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint.setStyle(Paint.Style.FILL);
        TypedValue value = new TypedValue();
        // Each constructor ends here, so every instance starts with the accent colour until
        // setSolidColor changes it.
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        mPaint.setColor(value.data);
    }

    public void setSolidColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes a colour string such as "#FF336699".
     */
    public void setSolidColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, and the
        // colour stays unchanged.
        setSolidColor(Color.parseColor(color));
    }

    /**
     * Makes the text readable on the circle's colour.
     */
    public void calculateTextColorFromSolidColor() {
        // Reads the circle colour at the time of the call. After a later setSolidColor, call this
        // again, because the text colour does not follow by itself.
        setTextColor(ColorUtil.getTextColorForBackground(mPaint.getColor()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is half the shorter side, so the circle fits a non-square view. For example,
        // 100 by 60 pixels gives radius 30 at (50, 30).
        canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY), mPaint);
        // The circle is drawn before super.onDraw, so the text lands on top of it.
        super.onDraw(canvas);
    }
}

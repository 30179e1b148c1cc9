/*
 * Round dot painted in one of two colors, chosen by its own enabled flag.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.welmerel.bizcal.huawei.R;

public class PointPagerIndicator extends View {
    private int mColorDisabled;
    private int mColorEnabled;
    private Paint mPaint;
    private boolean mEnabled;

    public PointPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // A fixed ARGB value; only the enabled color can be changed later.
        mColorDisabled = 0xffcccccc;
        mColorEnabled = context.getResources().getColor(R.color.brand_purple);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // mEnabled is still false here, so a new dot starts in the disabled color.
        mPaint.setColor(mEnabled ? mColorEnabled : mColorDisabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width; if the view is shorter than it is wide, the top and bottom
        // of the circle are cut off.
        canvas.drawCircle((getWidth() / 2f), (getHeight() / 2f), getWidth() / 2f, mPaint);
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        mPaint.setColor(mEnabled ? mColorEnabled : mColorDisabled);
        invalidate();
    }

    /**
     * A new color shows at once only while the dot is enabled; otherwise it is stored for later.
     */
    public void setColorEnabled(int colorEnabled) {
        mColorEnabled = colorEnabled;
        mPaint.setColor(mEnabled ? mColorEnabled : mColorDisabled);
        invalidate();
    }
}

/*
 * Draws a square colour box, either outlined, filled, or filled with a check mark, into an
 * off-screen bitmap and shows it as the start compound drawable beside the text. Each change to
 * the checked state, filled state or colour, and each size change, calls drawBitmap. That method
 * sizes the square from the view height and either the vertical padding or an explicit box size.
 * The bitmap is reused until its dimensions change.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;

public class ColorCheckbox extends AppCompatTextView {
    /**
     * Zero means the square follows the view height minus vertical padding; any other value fixes
     * its side length in pixels.
     */
    private int mCheckboxSize;
    private int mColor;
    private boolean mChecked;
    private boolean mFilled;
    /**
     * Two density-independent pixels converted to pixels, e.g. 6 px at density 3.
     */
    private float mBorderWidth;

    private Drawable mCheckDrawable;
    private BitmapDrawable mBitmapDrawable;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;

    public ColorCheckbox(Context context) {
        super(context);
        init(context);
    }

    public ColorCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The canvas and paint have to exist before the first drawBitmap call, which uses both.
        mCanvas = new Canvas();
        mPaint = new Paint();
        mCheckDrawable = ContextCompat.getDrawable(context, R.drawable.checkmark_angular_white);
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        drawBitmap();
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            drawBitmap();
        }
    }

    public void setFilled(boolean filled) {
        if (mFilled != filled) {
            mFilled = filled;
            drawBitmap();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setBackgroundColor(int color) {
        mColor = color;
        drawBitmap();
    }

    /**
     * Does not redraw; the new size takes effect at the next drawBitmap, for example after a size
     * change or another setter.
     */
    public void setCheckboxSize(int size) {
        mCheckboxSize = size;
    }

    private void drawBitmap() {
        int rectStartX;
        int rectStopX;
        int rectStartY;
        int rectStopY;

        int height = getMeasuredHeight();
        // Before the first layout the measured height is 0, so the height is taken from a fixed
        // dimension instead.
        if (height == 0) {
            height = getResources().getDimensionPixelSize(R.dimen.manage_calendar_checkbox);
        }

        // Example: a height of 48 with 8 px top and bottom padding gives a 32 px square spanning y
        // 8 to 40; with mCheckboxSize 20 the square spans y 14 to 34, centred, and is 20 wide.
        if (mCheckboxSize == 0) {
            rectStartY = getPaddingTop();
            rectStopY = height - getPaddingBottom();
            rectStartX = 0;
            rectStopX = rectStartX + (rectStopY - rectStartY);
        } else {
            rectStartY = (height - mCheckboxSize) / 2;
            rectStopY = height - rectStartY;
            rectStartX = 0;
            rectStopX = rectStartX + mCheckboxSize;
        }

        // A new bitmap and drawable are allocated only when the height or width differs; otherwise
        // the existing bitmap is erased and redrawn.
        if (mBitmap == null || mBitmap.getHeight() != height || mBitmap.getWidth() != rectStopX) {
            mBitmap = Bitmap.createBitmap(rectStopX, height, Bitmap.Config.ARGB_8888);
            mBitmapDrawable = new BitmapDrawable(getResources(), mBitmap);
        }
        mBitmap.eraseColor(Color.TRANSPARENT);

        mCanvas.setBitmap(mBitmap);
        mPaint.setColor(mColor);

        if (mChecked || mFilled) {
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mCanvas.drawRect(rectStartX, rectStartY, rectStopX, rectStopY, mPaint);
        } else {
            // The stroke is centred on the rectangle's edge, so the rectangle is inset by half the
            // stroke width; with a 6 px border the inset is 3 px and the whole stroke stays inside
            // the bitmap.
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mCanvas.drawRect(rectStartX + mBorderWidth / 2, rectStartY + mBorderWidth / 2, rectStopX - mBorderWidth / 2, rectStopY - mBorderWidth / 2, mPaint);
        }

        if (mChecked) {
            // The check mark is stretched over the same square as the fill.
            mCheckDrawable.setBounds(rectStartX, rectStartY, rectStopX, rectStopY);
            mCheckDrawable.draw(mCanvas);
        }

        // Compound drawables set this way must already have bounds; the width matches the square
        // and the height matches the full view height.
        mBitmapDrawable.setBounds(0, 0, rectStopX, height);
        setCompoundDrawablesRelative(mBitmapDrawable, null, null, null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        drawBitmap();
    }
}

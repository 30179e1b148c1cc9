// Stand-in for AOSP com.android.datetimepicker.time.RadialPickerLayout (not served by any
// registry): a clock face; touching it picks the hour, then the minute, by the touched angle.
package com.android.datetimepicker.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * In this stub a single View draws the whole face on its canvas. AOSP's RadialPickerLayout is a
 * FrameLayout holding separate circle, number and AM/PM views, and it reports to a different
 * listener interface.
 */
public class RadialPickerLayout extends View {

    interface OnValueChangedListener {
        void onValueChanged(RadialPickerLayout view, boolean minutesDone);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHourOfDay;
    private int mMinute;
    private boolean mIs24Hour;
    private boolean mShowingMinutes;
    private OnValueChangedListener mListener;

    public RadialPickerLayout(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    void initialize(int hourOfDay, int minute, boolean is24Hour, OnValueChangedListener listener) {
        mHourOfDay = hourOfDay;
        mMinute = minute;
        mIs24Hour = is24Hour;
        mListener = listener;
        invalidate();
    }

    public int getHours() {
        return mHourOfDay;
    }

    public int getMinutes() {
        return mMinute;
    }

    public boolean isShowingMinutes() {
        return mShowingMinutes;
    }

    void setShowingMinutes(boolean minutes) {
        mShowingMinutes = minutes;
        invalidate();
    }

    void setHourOfDay(int hourOfDay) {
        mHourOfDay = hourOfDay;
        invalidate();
    }

    /** 12 positions clockwise from the top; the hour keeps its half of the day (inner ring: 12-23 in 24 h mode). */
    void selectAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double angle = Math.toDegrees(Math.atan2(x - cx, cy - y));
        if (angle < 0) angle += 360;
        if (mShowingMinutes) {
            mMinute = (int) Math.round(angle / 6) % 60;
        } else {
            int hour = (int) Math.round(angle / 30) % 12;
            boolean inner = Math.hypot(x - cx, y - cy) < radius() * 0.6;
            boolean pm = mIs24Hour ? inner : mHourOfDay >= 12;
            mHourOfDay = hour + (pm ? 12 : 0);
        }
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            selectAt(event.getX(), event.getY());
            if (mListener != null) {
                mListener.onValueChanged(this, action == MotionEvent.ACTION_UP && mShowingMinutes);
            }
            if (action == MotionEvent.ACTION_UP && !mShowingMinutes) {
                setShowingMinutes(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setTextSize(r / 7);
        int selected = mShowingMinutes ? mMinute / 5 : mHourOfDay % 12;
        for (int ring = 0; ring < (mShowingMinutes || !mIs24Hour ? 1 : 2); ring++) {
            float rr = ring == 0 ? r * 0.8f : r * 0.5f;
            for (int i = 0; i < 12; i++) {
                double a = Math.toRadians(i * 30);
                float x = cx + (float) (rr * Math.sin(a)), y = cy - (float) (rr * Math.cos(a));
                int value = mShowingMinutes ? i * 5 : (ring == 0 ? (mIs24Hour ? i : (i == 0 ? 12 : i)) : i + 12);
                boolean isSelected = i == selected && (mShowingMinutes || !mIs24Hour || (ring == 1) == (mHourOfDay >= 12));
                if (isSelected) {
                    mPaint.setColor(0xFF1E88E5);
                    canvas.drawCircle(x, y, r / 8, mPaint);
                }
                mPaint.setColor(isSelected ? Color.WHITE : Color.BLACK);
                canvas.drawText(String.format(Locale.getDefault(), mShowingMinutes ? "%02d" : "%d", value), x, y + r / 20, mPaint);
            }
        }
    }
}

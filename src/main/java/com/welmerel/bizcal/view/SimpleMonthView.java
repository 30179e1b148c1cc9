/*
 * Draws one month as eight rows: the month name, the weekday letters and six week rows of seven
 * cells. It also turns taps into day selections. setMonthParams must run before drawing or
 * touching, because it sets the first Julian day, the month length and the first day's column.
 * onDraw, getDayAt and selectDay all use these through getCellRect to place a day. Heat values are
 * keyed by Julian day and shaded against their largest value. The touched day lives in the shared
 * adapter, so every view drawing from that adapter fills the same day.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * One month of the year view: the month's name, a row of weekday letters and a grid of six weeks
 * of day numbers starting on the week start day. Each day with events is shaded by its heat map
 * value relative to the busiest day, today is ringed and the touched day filled. A tap on a day
 * reports the day, its cell and this view's place on the screen.
 */
public class SimpleMonthView extends View {

    /**
     * The cell rect is in this view's coordinates. Adding xOffset and yOffset places it on screen.
     */
    public interface OnSingleDaySelected {
        void onSingleDaySelected(long dayStartTime, int displayedJulianDayNumber, Rect dayRect, int xOffset, int yOffset, SimpleMonthView monthView);
    }

    /**
     * Six rows hold any month. At most 6 days come before the 1st, and 6 + 31 = 37 cells fit
     * within 42.
     */
    private static final int ROWS = 6;

    private final String[] mDayLabels;
    private final int[] mCurrentMonthAndYear;
    private final YearViewRecyclerAdapter mAdapter;
    private final Calendar mCalendar = Calendar.getInstance();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDayRect = new Rect();

    private OnSingleDaySelected mOnSingleDaySelected;
    private SparseIntArray mHeatMapValues;
    private SparseIntArray mMaxValueOf;
    private int mMaxValue;
    /**
     * -1 means no day gets the ring.
     */
    private int mSelectedDay = -1;
    private int mWeekStart = Calendar.MONDAY;
    private int mMonth;
    private int mYear;
    private int mNumCol;
    private int mFirstJulianDay;
    private int mOffset;
    private int mDaysInMonth;
    private int mTodayJulianDay;
    /**
     * -1 while no press on a day is in progress.
     */
    private int mDownJulianDay = -1;

    private final int mColorPresent;
    private final int mColorPast;
    private final int mColorToday;
    private final int mColorHeat;
    private final int mColorLabels;

    public SimpleMonthView(Context context, String[] dayLabels, int[] currentMonthAndYear, YearViewRecyclerAdapter adapter) {
        super(context);
        mDayLabels = dayLabels;
        mCurrentMonthAndYear = currentMonthAndYear;
        mAdapter = adapter;
        mColorPresent = themeColor(context, R.attr.month_day_number_present);
        mColorPast = themeColor(context, R.attr.month_day_number_past);
        mColorToday = themeColor(context, R.attr.month_day_number_today);
        mColorHeat = themeColor(context, R.attr.active_indicator);
        mColorLabels = themeColor(context, R.attr.month_week_number);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // An attribute that points to a colour resource is read through that resource. An inline
        // colour has no resource id and is held in data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * @param selectedDay day of the month to ring (today), or -1
     * @param weekStart   first day of the week as a Calendar day constant
     * @param month       0-based month
     */
    public void setMonthParams(int selectedDay, int weekStart, int month, int year) {
        mSelectedDay = selectedDay;
        mWeekStart = weekStart;
        mMonth = month;
        mYear = year;
        // clear() drops leftover time and millisecond fields, because this calendar is reused in
        // onDraw.
        mCalendar.clear();
        mCalendar.set(year, month, 1, 0, 0, 0);
        mFirstJulianDay = DateTimeUtil.getJulianDay(mCalendar);
        mDaysInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The column of the 1st, which is also the number of empty cells before it.
        mOffset = getDayOffset(mCalendar.get(Calendar.DAY_OF_WEEK), weekStart);
        // Today is taken when the month is bound, so past and present colouring stays fixed until
        // the next bind.
        mTodayJulianDay = DateTimeUtil.getJulianDay(Calendar.getInstance());
    }

    /**
     * Column of a weekday when weeks start on weekStart (both Calendar day constants).
     */
    static int getDayOffset(int dayOfWeek, int weekStart) {
        // The second modulo keeps the result within 0..6 when dayOfWeek comes before weekStart.
        // Sunday (1) with a Monday (2) start gives (-1 % 7 + 7) % 7 = 6, the last column.
        return ((dayOfWeek - weekStart) % 7 + 7) % 7;
    }

    public void setHeatMapValues(SparseIntArray heatMapValues) {
        mHeatMapValues = heatMapValues;
        // The maximum is recomputed only for a different array object. Passing the same object
        // again reuses the cached maximum without scanning.
        if (heatMapValues != mMaxValueOf) {
            mMaxValueOf = heatMapValues;
            mMaxValue = 0;
            if (heatMapValues != null) {
                for (int i = 0; i < heatMapValues.size(); i++) {
                    mMaxValue = Math.max(mMaxValue, heatMapValues.valueAt(i));
                }
            }
        }
    }

    public void setOnSingleDaySelectedListener(OnSingleDaySelected listener) {
        mOnSingleDaySelected = listener;
    }

    public void setNumCol(int numCol) {
        mNumCol = numCol;
    }

    /**
     * Redraws after the adapter has bound a new month.
     */
    public void reuse() {
        // Both calls are needed: requestLayout for a changed size and invalidate for new content.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view takes the suggested minimum. If that is 0, onDraw draws
        // nothing.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getSuggestedMinimumHeight();
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private float cellHeight() {
        // The month name and the weekday letters take one row each.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (ROWS + 2f);
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private void getCellRect(int index, Rect rect) {
        int row = index / 7;
        int column = index % 7;
        if (isRtl()) {
            // In right-to-left layouts the columns mirror, so the first weekday stands at the
            // right.
            column = 6 - column;
        }
        float cw = cellWidth();
        float ch = cellHeight();
        int left = Math.round(getPaddingLeft() + column * cw);
        // The +2 skips the title and label rows. Index 9 gives row 1, column 2, so the cell's top
        // is the top padding plus 3 cell heights.
        int top = Math.round(getPaddingTop() + (row + 2) * ch);
        rect.set(left, top, Math.round(left + cw), Math.round(top + ch));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        // This returns early while the view has no measured size, and it also avoids a zero text
        // size.
        if (cw <= 0 || ch <= 0) {
            return;
        }
        float textSize = Math.min(cw, ch) * 0.55f;

        // Month name
        mCalendar.clear();
        mCalendar.set(mYear, mMonth, 1);
        String title = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // mCurrentMonthAndYear holds a 0-based month at index 0 and the year at index 1, like
        // mMonth and mYear.
        boolean currentMonth = mMonth == mCurrentMonthAndYear[0] && mYear == mCurrentMonthAndYear[1];
        mTextPaint.setTextSize(textSize * 1.2f);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setColor(currentMonth ? mColorToday : mColorPresent);
        // A baseline at three quarters of the first row sits the title near that row's bottom.
        canvas.drawText(title == null ? "" : title, getWidth() / 2f, getPaddingTop() + ch * 0.75f, mTextPaint);

        // Weekday letters
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(textSize * 0.85f);
        mTextPaint.setColor(mColorLabels);
        for (int i = 0; i < 7; i++) {
            // Labels are taken by column position, so the caller's array must already start at the
            // week start day. A missing entry draws as empty.
            int column = isRtl() ? 6 - i : i;
            String label = mDayLabels != null && i < mDayLabels.length && mDayLabels[i] != null ? mDayLabels[i] : "";
            canvas.drawText(label, getPaddingLeft() + (column + 0.5f) * cw, getPaddingTop() + ch * 1.7f, mTextPaint);
        }

        // Days
        int touchedJulianDay = mAdapter != null ? mAdapter.getTouchedJulianDay() : 0;
        mTextPaint.setTextSize(textSize);
        float radius = Math.min(cw, ch) * 0.45f;
        for (int day = 1; day <= mDaysInMonth; day++) {
            // Days of a month have consecutive Julian days, counted from the 1st.
            int julianDay = mFirstJulianDay + day - 1;
            // With an offset of 3, day 1 falls at cell index 3 (row 0, column 3) and day 5 at
            // index 7 (row 1, column 0).
            getCellRect(mOffset + day - 1, mDayRect);
            float cx = mDayRect.exactCenterX();
            float cy = mDayRect.exactCenterY();

            int value = mHeatMapValues != null ? mHeatMapValues.get(julianDay, 0) : 0;
            if (value > 0 && mMaxValue > 0) {
                mFillPaint.setStyle(Paint.Style.FILL);
                mFillPaint.setColor(mColorHeat);
                // Integer arithmetic scales alpha from 40 up to 220 at the busiest day. A value of
                // 5 against a maximum of 10 gives 40 + 900 / 10 = 130.
                mFillPaint.setAlpha(40 + 180 * Math.min(value, mMaxValue) / mMaxValue);
                canvas.drawCircle(cx, cy, radius, mFillPaint);
            }
            // The touched fill is drawn after the heat shade and covers it.
            if (julianDay == touchedJulianDay) {
                mFillPaint.setStyle(Paint.Style.FILL);
                mFillPaint.setColor(mColorToday);
                canvas.drawCircle(cx, cy, radius, mFillPaint);
            }
            // The ring is drawn last among the circles, so it stays visible on a touched or shaded
            // day.
            if (day == mSelectedDay) {
                mFillPaint.setStyle(Paint.Style.STROKE);
                mFillPaint.setStrokeWidth(Math.max(1f, radius / 6f));
                mFillPaint.setColor(mColorToday);
                canvas.drawCircle(cx, cy, radius, mFillPaint);
            }

            mTextPaint.setTypeface(day == mSelectedDay ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mTextPaint.setColor(julianDay < mTodayJulianDay ? mColorPast : mColorPresent);
            // Moving the baseline by half of ascent plus descent centres the digits on the cell
            // vertically.
            canvas.drawText(String.valueOf(day), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
        }
    }

    /**
     * The day of this month under a point, or 0 if there is none.
     */
    int getDayAt(float x, float y) {
        // The cells are scanned in day order, and the first one containing the point wins. Empty
        // cells before or after the month give 0.
        for (int day = 1; day <= mDaysInMonth; day++) {
            getCellRect(mOffset + day - 1, mDayRect);
            if (mDayRect.contains((int) x, (int) y)) {
                return day;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int down = getDayAt(event.getX(), event.getY());
                mDownJulianDay = down > 0 ? mFirstJulianDay + down - 1 : -1;
                return true;
            case MotionEvent.ACTION_UP:
                int day = getDayAt(event.getX(), event.getY());
                // The day is selected only when the finger lifts on the day it pressed, so a drag
                // across days selects nothing.
                if (day > 0 && mFirstJulianDay + day - 1 == mDownJulianDay) {
                    selectDay(day);
                }
                mDownJulianDay = -1;
                // Each lift triggers the click, whether or not it hit a day, so click listeners
                // and accessibility see every tap.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDownJulianDay = -1;
                return true;
            default:
                // Returning true for every action keeps the whole gesture coming to this view.
                // Without true on ACTION_DOWN, ACTION_UP would never arrive.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Marks a day of this month as touched and tells the listener.
     */
    void selectDay(int day) {
        int julianDay = mFirstJulianDay + day - 1;
        // A new Rect is used because mDayRect is overwritten by the next draw or touch, and the
        // listener receives this one.
        Rect dayRect = new Rect();
        getCellRect(mOffset + day - 1, dayRect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        Calendar start = Calendar.getInstance();
        start.clear();
        // The start is local midnight of the day, since clear() zeroes the remaining fields.
        start.set(mYear, mMonth, day, 0, 0, 0);
        if (mAdapter != null) {
            // The adapter is updated before the listener runs, so the listener already sees the
            // new touched day.
            mAdapter.setTouchedJulianDay(julianDay);
        }
        if (mOnSingleDaySelected != null) {
            mOnSingleDaySelected.onSingleDaySelected(start.getTimeInMillis(), julianDay, dayRect, location[0], location[1], this);
        }
    }
}

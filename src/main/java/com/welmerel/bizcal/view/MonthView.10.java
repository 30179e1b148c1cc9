package com.welmerel.bizcal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    private float mTranslateY = 0f;
    private Rect mBounds = new Rect();
    private Calendar mCalendarScroller = Calendar.getInstance();
    private boolean mFlingActive = false;
    private boolean mFastScroll = false;
    private boolean mManualScrollActive = false;
    private boolean mDoNotAcceptMoreTaps = false;
    // multi day selection
    private boolean mMultiDaySelectionActive = false;
    // multi day selection cell indices
    private int mMultiDaySelectionEndCell;
    private int mMultiDaySelectionStartCell;
    //Date picker selection
    private int mDatePickerStartDay;
    private int mDatePickerEndDay;
    private int mJulianActiveDay = -1;
    private List<Integer> mJulianSelectedDays = new ArrayList<>();

    private int mJulianEventCreationDay = -1;

    // weekday background colors
    protected int[] mColorBGWeekDays = new int[7];

    protected Context mContext;

    //general
    protected int mDaysPerRow;
    protected long mStartDay;
    private int mCurrentYear;
    private int mCurrentMonth;

    // animation and fling
    private float mFlingMinDistanceY;
    private float mFlingMinVelocityY;

    // cell size
    protected float mHeightPerDay;
    protected float mWidthPerDay;

    //actionbar height
    private int mActionBarHeight;
    private boolean mMultiCopyMoveEvents = false;
    protected OnSingleDaySelectionChangedListener mOnSingleDaySelectionChangedListener;
    private OnMultiDaysSelectedListener mOnMultiDaysSelectedListener;
    private OnMultiSingleDaysSelectedListener mOnMultiSingleDaysSelectedListener;

    // month colors
    protected int mColorMonthGridBGPast;
    protected int mColorBGToday;

    private boolean mShowWeekNumbers;
    // show weekend days
    private boolean mShowSaturday;
    private boolean mShowSunday;

    // RTL and week start day
    private int mWeekStartDay;
    private boolean mRightToLeftLayout;

    protected boolean mShowDayNumberOnTop;

    protected Weather mCurrentWeather;
    protected Weather[] mWeather;

    private boolean mDatePickerActive = false;
    private boolean mDatePickerShowHandles = false;
    private int mWeeksToDraw;

    /**
     * Listener for multiple selected single days
     */
    public interface OnMultiSingleDaysSelectedListener {
        void onMultiSingleDaysSelected(List<Integer> julianSelectedDays);
    }

    /**
     * Multi-day interface
     */
    public interface OnMultiDaysSelectedListener {
        void onMultiDaysSelected(long millisStartDay, long millisEndDay, int cellNumberStartDay, int cellNumberEndDatSelected);
    }

    /**
     * Single-day interface
     */
    public interface OnCreateNewEventListener {
        void onCreateNewEvent(long newMillis);
    }

    public interface OnSingleDaySelectionChangedListener {
        void onSingleDaySelectionChanged(long selectionMillis, boolean isInEditMode, int selectedDayCellNumber, Rect selectedRect);
    }

    /**
     * Listener for event data load requests.
     */
    public interface LoadRequestListener {
        void onLoadRequest(int firstWeek, int weekStartJulianDay, int indexFirstWeekOnScreen, int indexScrolledWeek);
    }

    public interface OnMonthViewChangedListener {
        void onMonthChanged(Calendar monthCalendar);

        void onFirstWeekChanged(int firstWeek, boolean forceReload);
    }

    /**
     * Returns the screen rect of a cell below the action bar and status bar. The same mBounds
     * instance is overwritten on every call, so callers that keep it must copy it.
     */
    private Rect getTouchedRect(int cellNumber) {
        int row = cellNumber / 7 + 1;

        int cellNumberOfWeek = cellNumber;
        if (cellNumberOfWeek > 6) {
            // Same as cellNumber % 7. Row is 1-based here.
            cellNumberOfWeek = cellNumberOfWeek - ((row - 1) * 7);
        }
        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }

        // get status bar height
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to the visible display frame when the dimen lookup gives nothing. This cast
        // requires mContext to be an Activity.
        if (statusBarHeight == 0) {
            Rect r = new Rect();
            Window w = ((Activity) mContext).getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }

        int top = (int) ((row - 1) * mHeightPerDay) + mActionBarHeight + statusBarHeight + 2;
        int bottom = (int) (row * mHeightPerDay) + mActionBarHeight + statusBarHeight + 2;
        int left = 0;
        int right = 0;
        if (cellNumberOfWeek == 0) {
            right = (int) Math.floor(mWidthPerDay);
        } else {
            // This equals cellNumberOfWeek * mWidthPerDay. Example: with a width of 100.5 and
            // column 2, left is 201 and right is 301.
            left = (int) Math.floor(((cellNumberOfWeek + 1) * mWidthPerDay) - mWidthPerDay);
            right = (int) Math.floor((cellNumberOfWeek + 1) * mWidthPerDay);
        }

        mBounds.set(left, top, right, bottom);
        return mBounds;
    }

    private int getCellNumber(float x, float y) {
        int row;
        int cellNumberOfWeek = (int) Math.floor((x / mWidthPerDay));
        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }
        row = (int) Math.floor((y - mTranslateY) / mHeightPerDay);

        // respect hidden saturdays and sundays
        if (!mShowSaturday || !mShowSunday) {
            if (!mShowSaturday) {
                if (weekDayIsBetween(Calendar.SATURDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }

            if (!mShowSunday) {
                if (weekDayIsBetween(Calendar.SUNDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }
        }

        // The index is always row * 7 + weekday offset, even when fewer than 7 columns are shown.
        // It is therefore a day offset from mStartDay, as showSelectedDays uses it.
        return row * 7 + cellNumberOfWeek;
    }

    private int getDraggedCellNumber(float x, float y, boolean increaseOneDay) {
        // Rounds rather than floors, so a drag position snaps to the nearest grid line instead of
        // the cell underneath it.
        int cellNumberOfWeek = Math.round((x / mWidthPerDay));
        int row = Math.round((y - mTranslateY) / mHeightPerDay);

        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }

        if (mRightToLeftLayout) {
            if (!increaseOneDay) {
                cellNumberOfWeek += 1;
            } else {
                row -= 1;
            }
        } else if (increaseOneDay) {
            cellNumberOfWeek -= 1;
            row -= 1;
        }

        // Clamped at 0 so the result never lies before the first drawn row or column.
        if (cellNumberOfWeek < 0) {
            cellNumberOfWeek = 0;
        }

        if (row < 0) {
            row = 0;
        }


        // respect hidden saturdays and sundays
        if (!mShowSaturday || !mShowSunday) {
            if (!mShowSaturday) {
                if (weekDayIsBetween(Calendar.SATURDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }

            if (!mShowSunday) {
                if (weekDayIsBetween(Calendar.SUNDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }
        }


        return row * 7 + cellNumberOfWeek;
    }

    private void showSelectedDays() {
        Calendar calendarStartDay = Calendar.getInstance();
        calendarStartDay.setTimeInMillis(mStartDay);
        // min and max keep the range ordered when the drag went backwards. The listener still
        // receives the raw start and end cells in drag order.
        calendarStartDay.add(Calendar.DAY_OF_YEAR, Math.min(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long millisStartTime = calendarStartDay.getTimeInMillis();
        if (mDatePickerActive) {
            mDatePickerStartDay = DateTimeUtil.getJulianDay(calendarStartDay);
        }

        calendarStartDay.setTimeInMillis(mStartDay);
        calendarStartDay.add(Calendar.DAY_OF_YEAR, Math.max(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long millisEndTime = calendarStartDay.getTimeInMillis();
        if (mDatePickerActive) {
            mDatePickerEndDay = DateTimeUtil.getJulianDay(calendarStartDay);
            mDatePickerShowHandles = true;
        }

        if (mOnMultiDaysSelectedListener != null) {
            mOnMultiDaysSelectedListener.onMultiDaysSelected(millisStartTime, millisEndTime, mMultiDaySelectionStartCell, mMultiDaySelectionEndCell);
        }

        // Collapses the start cell onto the end cell so no range is drawn any more.
        resetMultiDaySelection();
    }

    private void setMultiSelectedSingleDays() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(mStartDay);
        calendarStartTime.add(Calendar.DAY_OF_YEAR, Math.min(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        int startJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        calendarStartTime.setTimeInMillis(mStartDay);
        calendarStartTime.add(Calendar.DAY_OF_YEAR, Math.max(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long endJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        // Inclusive range. Days already in the list are not added twice. The listener gets the
        // same list instance the view keeps changing.
        for (int i = startJulianDay; i <= endJulianDay; i++) {
            if (!mJulianSelectedDays.contains(i)) {
                mJulianSelectedDays.add(i);
            }
        }

        if (mOnMultiSingleDaysSelectedListener != null) {
            mOnMultiSingleDaysSelectedListener.onMultiSingleDaysSelected(mJulianSelectedDays);
        }

        mMultiDaySelectionActive = false;
    }

    private void resetMultiDaySelection() {
        mMultiDaySelectionActive = false;
        mMultiDaySelectionStartCell = mMultiDaySelectionEndCell;
        invalidate();
    }

    private void resetActiveDay() {
        // -1 means no active day. This is skipped while multiple events are being copied or moved.
        if (mJulianActiveDay != -1 && !mMultiCopyMoveEvents) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartDay);
            // Offsets mStartDay by the Julian day difference, so the result keeps mStartDay's time
            // of day.
            calendar.add(Calendar.DAY_OF_YEAR, (mJulianActiveDay - DateTimeUtil.getJulianDay(calendar)));

            // There is no null check here, so this listener must be set whenever an active day can
            // exist.
            mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(calendar.getTimeInMillis(), false, 0, null);

            mJulianActiveDay = -1;
            mJulianEventCreationDay = -1;
        }
    }

    public Bundle getDatePickerSelectionBundle() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(mStartDay);
        int initialJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        calendarStartTime.add(Calendar.DAY_OF_YEAR, mDatePickerStartDay - initialJulianDay);
        long millisStartTime = calendarStartTime.getTimeInMillis();

        // The end is reached by adding the selection span to the already shifted start.
        calendarStartTime.add(Calendar.DAY_OF_YEAR, mDatePickerEndDay - mDatePickerStartDay);
        long millisEndTime = calendarStartTime.getTimeInMillis();

        Bundle bundle = new Bundle();
        bundle.putLong("start_time", millisStartTime);
        bundle.putLong("end_time", millisEndTime);

        return bundle;
    }

    public long getStartTimeCurrentMonth() {
        Calendar calendarMonthRow = Calendar.getInstance();
        // Day 1 prevents rollover into the next month when today is the 29th to 31st. The time of
        // day stays the current clock time. mCurrentMonth is a 0-based Calendar.MONTH value.
        calendarMonthRow.set(Calendar.DAY_OF_MONTH, 1);
        calendarMonthRow.set(Calendar.YEAR, mCurrentYear);
        calendarMonthRow.set(Calendar.MONTH, mCurrentMonth);
        return calendarMonthRow.getTimeInMillis();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mOnMultiDaysSelectedListener != null) {
            mMultiDaySelectionStartCell = getCellNumber(e.getX(), e.getY());
            mMultiDaySelectionEndCell = mMultiDaySelectionStartCell;
            showSelectedDays();

            // Blocks further tap handling right after a double tap has made a selection.
            mDoNotAcceptMoreTaps = true;

            return true;
        }

        // The gesture is not consumed when no multi-day listener is set.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    public static void addWeekdaysToHeaderLayout(Context context, LayoutInflater inflater, LinearLayout llMain) {
        // Weight 1 gives every weekday label the same width.
        LinearLayout.LayoutParams paramsWeekDay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int dayOfWeek = Settings.Time.getWeekStartDay(context);
        boolean showSaturday = Settings.Month.getMonthShowSaturday(context);
        boolean showSunday = Settings.Month.getMonthShowSunday(context);

        Calendar weekDaysCalendar = Calendar.getInstance();
        // Moves within the current week to the configured first weekday. The loop then walks 7
        // consecutive days, skipping hidden Saturdays and Sundays.
        weekDaysCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        SimpleDateFormat sdfWeekDays = new SimpleDateFormat("E", Locale.getDefault());

        for (int i = 0; i < 7; i++) {
            if ((showSaturday || weekDaysCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (showSunday || weekDaysCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
                TextView tvWeekDay = (TextView) inflater.inflate(R.layout.month_header_weekday, llMain, false);
                tvWeekDay.setLayoutParams(paramsWeekDay);
                tvWeekDay.setText(sdfWeekDays.format(weekDaysCalendar.getTime()));
                llMain.addView(tvWeekDay);
            }
            weekDaysCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public void setJulianActiveDay(int julianActiveDay) {
        mJulianActiveDay = julianActiveDay;
    }

    public int getJulianActiveDay() {
        return mJulianActiveDay;
    }

    public int getCurrentMonth() {
        return mCurrentMonth;
    }

    public int getCurrentYear() {
        return mCurrentYear;
    }

    public long getStartDay() {
        return mStartDay;
    }

    public void setColorBGToday(int colorBGToday) {
        mColorBGToday = colorBGToday;
        invalidate();
    }

    public void setColorBGWeekDays(int[] colorBGWeekDays) {
        mColorBGWeekDays = colorBGWeekDays;
    }

    public void invalidateWeekdays() {
        // Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus 1. This writes into whatever
        // array setColorBGWeekDays last stored.
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);
        invalidate();
    }

    public void setShowWeekNumbers(boolean showWeekNumbers) {
        mShowWeekNumbers = showWeekNumbers;
        invalidate();
    }

    public void setShowDayNumberOnTop(boolean showDayNumberOnTop) {
        mShowDayNumberOnTop = showDayNumberOnTop;
        invalidate();
    }

    public void invalidateLastNextMonthBackgroundColor() {
        mColorMonthGridBGPast = ThemeUtil.getLastNextMonthColor(getContext(), Settings.Themecolor.getTheme(getContext()));
        invalidate();
    }


    public void setLastNextMonthBackgroundColor(int lastNextMonthBackgroundColor) {
        mColorMonthGridBGPast = lastNextMonthBackgroundColor;
        invalidate();
    }

    public void updateWeather(Weather currentWeather, Weather[] weather) {
        mCurrentWeather = currentWeather;
        mWeather = weather;
        invalidate();
    }

    public void setWeeksToDraw(int weeksToDraw) {
        mWeeksToDraw = weeksToDraw;
        setFlingValues();
        invalidate();
    }

    private void setFlingValues() {
        mFlingMinDistanceY = getResources().getDimension(R.dimen.month_fling_min_distance_y);

        // Minimum fling velocity is 8 times the minimum distance.
        mFlingMinVelocityY = mFlingMinDistanceY * 8;

        // fewer visible weeks need a faster fling
        if (mWeeksToDraw < 5) {
            // Example: with 4 weeks the threshold is 24 times the distance, and with 2 weeks it is
            // 40 times. With 5 or more weeks it stays 8 times.
            mFlingMinVelocityY = mFlingMinVelocityY * (7 - mWeeksToDraw);
        }
    }

    private class RunScrollerVertical implements Runnable {
        private float mScrollDistanceY;
        private float mDy;
        private float mScrolled;
        private long mFreeSpinTime;
        private boolean mFreeFling;
        private float mMinimumSpeedY;

        public void init(float scrollDistanceY, float velocityY, boolean freeFling, boolean gentleFling) {
            mScrollDistanceY = scrollDistanceY;
            // Per-frame step with the opposite sign of the velocity. Example: a velocity of 2000
            // gives -44 per frame.
            mDy = -velocityY * 0.022f;
            mFreeFling = freeFling;

            float density = getResources().getDisplayMetrics().density;

            if (!gentleFling) {
                mMinimumSpeedY = 15 * density;
            } else {
                mMinimumSpeedY = 1 * density;
            }

            // For the first 180 ms the step does not decay.
            mFreeSpinTime = System.currentTimeMillis() + 180;
            mScrolled = 0;
            mFlingActive = true;

            // Starting any scroll clears the single-day selection.
            resetActiveDay();
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() > mFreeSpinTime) {
                if (!mFastScroll || mFreeFling) {
                    // Each frame after the free spin keeps 70% of the step. A targeted fast scroll
                    // skips this decay.
                    mDy *= 0.70f;
                }
            }
            if (mFreeFling) {
                if (Math.abs(mDy) > 15) {
                    scrollVertically(mDy, false);
                    // 1000 / 60 is 16 ms in integer math.
                    postDelayed(this, 1000 / 60);
                } else {
                    // A free fling runs until the step drops to 15 px or less, then snaps to a
                    // week.
                    snapToWeek();
                }


            } else {
                if (Math.abs(mDy) < mMinimumSpeedY) {
                    // A minimum speed (15 dp, or 1 dp for a gentle fling) makes a targeted scroll
                    // always reach its distance.
                    mDy = (mDy < 0) ? -mMinimumSpeedY : mMinimumSpeedY;
                }

                mScrolled += mDy;
                if (Math.abs(mScrolled) < Math.abs(mScrollDistanceY)) {
                    scrollVertically(mDy, false);
                    postDelayed(this, 1000 / 60);
                } else {
                    mFastScroll = false;

                    // The last frame scrolls only what is left before this frame, so the total is
                    // exactly mScrollDistanceY. Example: distance 100 and step 30 give 30, 30, 30,
                    // then 10.
                    scrollVertically(mScrollDistanceY - (mScrolled - mDy), true);

                    mFlingActive = false;
                    mManualScrollActive = false;

                    // Event loading is checked only after a targeted scroll has finished.
                    checkEventLoading(DateTimeUtil.getJulianDay(mCalendarScroller), false);
                }
            }
        }
    }


    /**
     * Tests whether weekDayNumber lies in the circular range from weekStartNumber up to, but not
     * including, the weekday cellNumber days later. All three values use Calendar.DAY_OF_WEEK
     * numbering (1 to 7). A sum above 7 is wrapped once. Example: the week starts Monday (2) and
     * cellNumber is 6, so the sum 8 wraps to 1 (Sunday). The range becomes Monday to Saturday
     * inclusive, so Saturday (7) returns true.
     */
    private static boolean weekDayIsBetween(int weekDayNumber, int weekStartNumber, int cellNumber) {
        int weekDayCellNumber = weekStartNumber + cellNumber;
        if (weekDayCellNumber > 7) {
            weekDayCellNumber -= 7;
        }
        if ((weekDayNumber >= weekStartNumber && (weekDayNumber < weekDayCellNumber || weekDayCellNumber <= weekStartNumber)) || (weekDayNumber < weekDayCellNumber && weekDayCellNumber <= weekStartNumber)) {
            return true;
        }
        return false;
    }
}

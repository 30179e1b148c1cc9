package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import androidx.core.view.GestureDetectorCompat;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    private int mCurrentMonth;
    private long mCurrentMonthStartDay;
    private int mCurrentYear;

    private boolean mDatePickerEndDatePressed;
    private int mDatePickerEndDay;
    private Rect mDatePickerRectHandleLeft;
    private Rect mDatePickerRectHandleRight;
    private int mDatePickerStartDay;

    private float mFlingMinVelocityY;
    private float mFastFlingMinDistanceY;
    private float mFastFlingMinVelocityY;
    private float mFlingMinDistanceY;

    protected float mHeightPerDay;
    private long mLastMonthChange;

    private boolean mLastVerticalScrollToTop;

    private List<BaseItem> mEventList;

    protected int mEventListSize;

    private BaseItem[] mMoveEvents;
    private int mNextMonth;

    private OnCreateNewEventListener mOnCreateNewEventListener;
    private OnMultiDaysSelectedListener mOnMultiDaysSelectedListener;
    protected OnSingleDaySelectionChangedListener mOnSingleDaySelectionChangedListener;

    protected long mStartDay;
    protected boolean mStartWithCurrentWeek;

    private boolean mFlingActive = false;

    private boolean mFastScroll = false;
    private boolean mManualScrollActive = false;
    private boolean mDoNotAcceptMoreTaps = false;

    private int mMultiDaySelectionStartCell;
    private int mMultiDaySelectionEndCell;
    private boolean mMultiDaySelectionActive = false;
    private OnMultiSingleDaysSelectedListener mOnMultiSingleDaysSelectedListener;
    private boolean mMultiCopyMoveEvents = false;

    private int mJulianActiveDay = -1;
    private List<Integer> mJulianSelectedDays = new ArrayList<>();
    private int mJulianEventCreationDay = -1;

    private boolean mDatePickerActive = false;
    private boolean mDatePickerShowHandles = false;
    // 0 = no handle dragged, 1 = start date handle, 2 = end date handle
    private int mDatePickerDragMode = 0;

    protected boolean mDisableVerticalScrolling = false;
    protected Context mContext;
    protected GestureDetectorCompat mDetector;

    /**
     * Moves cal to the first shown day of its month (or of the current week), then scrolls from
     * mStartDay to that row. The distance is in whole week rows, minus the current partial row
     * offset.
     */
    private void scrollToMonth(Calendar cal, float velocityY, boolean isCurrentWeek) {
        if (!isCurrentWeek) cal.setTimeInMillis(getStartDayForMonth(cal));
        else cal.setTimeInMillis(getFirstDayOfCurrentWeek(cal));

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(mStartDay);

        int scrollDays;

        // Across a year boundary, count the days left in the earlier year plus the later date's
        // day of year. Example: start on day 362 of a 365-day year, target on day 4 gives 365 -
        // 362 + 4 = 7 days, one row.
        if (cal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR))
            scrollDays = cal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR);
        else if (startCal.before(cal)) {
            //scroll to future
            scrollDays = startCal.getActualMaximum(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR)
                    + cal.get(Calendar.DAY_OF_YEAR);
        } else {
            //scroll to past
            scrollDays = -(cal.getActualMaximum(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)
                    + startCal.get(Calendar.DAY_OF_YEAR));
        }

        // Integer division by 7 drops any part week.
        float translateDistY = (scrollDays / 7) * mHeightPerDay - mTranslateY;

        mRunScrollerVertical.init(translateDistY, velocityY, false, false);
        post(mRunScrollerVertical);
    }

    private void initFreeFling(float velocityY) {
        mRunScrollerVertical.init(0, velocityY, true, false);
        post(mRunScrollerVertical);
    }

    private void snapToWeek() {
        // The snap point depends on the last scroll direction. With a row height of 120, it is 30
        // when scrolling toward the top and 90 otherwise, so a small drag is enough to move on.
        float snapBorder = (mLastVerticalScrollToTop ? mHeightPerDay : mHeightPerDay * 3) / 4;

        if (mTranslateY > snapBorder) {
            // The snap velocity is five times the remaining distance, signed against the direction
            // of travel.
            mRunScrollerVertical.init(mHeightPerDay - mTranslateY, -(mHeightPerDay - mTranslateY) * 5, false, true);
        } else {
            mRunScrollerVertical.init(-mTranslateY, (mTranslateY) * 5, false, true);
        }

        post(mRunScrollerVertical);
    }

    /**
     * Calendar months are 0 to 11, so this wraps December to January and back.
     */
    private void setNextMonth(int nextMonth) {
        mNextMonth = nextMonth;
        if (mNextMonth < 0) mNextMonth = 11;
        else if (mNextMonth > 11) mNextMonth = 0;
    }

    private float mTranslateY = 0f;
    private RunScrollerVertical mRunScrollerVertical = new RunScrollerVertical();
    private Calendar mCalendarScroller = Calendar.getInstance();

    /**
     * Keeps mTranslateY in [0, mHeightPerDay) and moves mStartDay by 7 days for each full row
     * crossed. Example: a row height of 100 and an offset of 250 move mStartDay 14 days ahead and
     * leave 50.
     */
    private void scrollVertically(float distanceY, boolean isScroller) {
        mLastVerticalScrollToTop = distanceY > 0;
        mTranslateY += distanceY;

        // Animated scrolls end within a pixel of a row edge. Rounding to exactly 0 or one row lets
        // the loops below settle on a whole week.
        if (isScroller) {
            if (mTranslateY < 1)
                mTranslateY = 0;
            else if (Math.abs(mTranslateY - mHeightPerDay) < 1)
                mTranslateY = mHeightPerDay;
        }

        mCalendarScroller.setTimeInMillis(mStartDay);
        while (mTranslateY >= mHeightPerDay) {
            mTranslateY -= mHeightPerDay;
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, 7);
        }
        while (mTranslateY < 0) {
            mTranslateY += mHeightPerDay;
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, -7);
        }

        boolean changedStartDay = mCalendarScroller.getTimeInMillis() != mStartDay;
        mStartDay = mCalendarScroller.getTimeInMillis();

        checkForCurrentMonth(mStartDay, false, changedStartDay && mStartWithCurrentWeek);

        // mNextMonth is the month partly shown by the current scroll offset, wrapped by
        // setNextMonth.
        if (mStartDay != mCurrentMonthStartDay) {
            if (mCurrentMonthStartDay < mStartDay)
                setNextMonth(mCurrentMonth + 1);
            else
                setNextMonth(mCurrentMonth - 1);
        } else {
            if (mTranslateY > 0)
                setNextMonth(mCurrentMonth + 1);
            else setNextMonth(mCurrentMonth);
        }

        invalidate();
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (mFlingActive) return false;

        float absDistanceX = Math.abs(downEvent.getX() - moveEvent.getX());
        float absDistanceY = Math.abs(downEvent.getY() - moveEvent.getY());

        // The start handle may not pass the end day, and the end handle may not pass the start
        // day. Equal values are redrawn only on change.
        if (mDatePickerDragMode != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mStartDay);

            if (mDatePickerDragMode == 1) {
                int tappedDay = DateTimeUtil.getJulianDay(cal) + getDraggedCellNumber(moveEvent.getX(), moveEvent.getY(), false);
                if (tappedDay <= mDatePickerEndDay && tappedDay != mDatePickerStartDay) {
                    mDatePickerStartDay = tappedDay;
                    invalidate();
                }
            } else if (mDatePickerDragMode == 2) {
                int tappedDay = DateTimeUtil.getJulianDay(cal) + getDraggedCellNumber(moveEvent.getX(), moveEvent.getY(), true);
                if (tappedDay >= mDatePickerStartDay && tappedDay != mDatePickerEndDay) {
                    mDatePickerEndDay = tappedDay;
                    invalidate();
                }
            }
        } else if (!mManualScrollActive &&
                (absDistanceX > absDistanceY || mMultiDaySelectionActive) &&
                (mOnMultiDaysSelectedListener != null || mOnMultiSingleDaysSelectedListener != null)) {
            // Multi day selection
            resetActiveDay();

            mMultiDaySelectionEndCell = getCellNumber(moveEvent.getX(), moveEvent.getY());

            if(mMultiDaySelectionStartCell != mMultiDaySelectionEndCell)
                mMultiDaySelectionActive = true;

            // 14 cells is two week rows. The date picker is exempt from this limit.
            if (mOnMultiDaysSelectedListener != null && Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) >= 14 && !mDatePickerActive) {
                // Maximum selection in month view e.g. 2 weeks
                resetMultiDaySelection();
            }

            invalidate();
        } else if (!mMultiDaySelectionActive && !mDisableVerticalScrolling) {
            resetActiveDay();

            scrollVertically(distanceY, false);

            mManualScrollActive = true;
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean fling = false;
        int flingForward = 0;

        if (mFlingActive && mMultiDaySelectionActive) return false;
        if (mDisableVerticalScrolling) return false;

        // Fast flings are checked first and scroll freely with no month target.
        if (Math.abs(e1.getY() - e2.getY()) > mFastFlingMinDistanceY && Math.abs(velocityY) > mFastFlingMinVelocityY) {
            // Fast fling
            mFastScroll = true;
            initFreeFling(velocityY);
            fling = true;
        } else {
            // Normal fling
            if (e1.getY() - e2.getY() > mFlingMinDistanceY && Math.abs(velocityY) > mFlingMinVelocityY) {
                //fling forward
                fling = true;
                flingForward = 1;
            } else if (e2.getY() - e1.getY() > mFlingMinDistanceY && Math.abs(velocityY) > mFlingMinVelocityY) {
                //fling backwards
                fling = true;
                flingForward = -1;
            }
        }

        if (flingForward != 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, mCurrentMonth);
            cal.set(Calendar.YEAR, mCurrentYear);

            // Within 500 ms of mLastMonthChange, the fling settles on the start of mCurrentMonth
            // instead of moving a further month.
            if (System.currentTimeMillis() - mLastMonthChange > 500)
                cal.add(Calendar.MONTH, flingForward);

            scrollToMonth(cal, velocityY, false);
        }

        return fling;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events consumed by the detector, and all events during a fling, skip this handling.
        // Always returning true keeps the rest of the gesture coming to this view.
        if (!mDetector.onTouchEvent(event) && !mFlingActive) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == 3 && !mDatePickerActive) {
                        if (mContext instanceof MainActivity)
                            Util.performThreeFingerTab((MainActivity) mContext, -1);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    mManualScrollActive = false;
                    // mCalendarScroller still holds the start day from the last scrollVertically
                    // call.
                    checkEventLoading(DateTimeUtil.getJulianDay(mCalendarScroller), false);

                    // Handle dragging lasts only until the finger lifts.
                    mDatePickerDragMode = 0;

                    if (mTranslateY != 0) snapToWeek();

                    // A selection that came back to its start cell is dropped instead of reported.
                    if (mMultiDaySelectionActive && mOnMultiDaysSelectedListener != null) {
                        if (Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) > 0) {
                            showSelectedDays();
                        } else {
                            resetMultiDaySelection();
                        }
                    }

                    if (mOnMultiSingleDaysSelectedListener != null && Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) > 0) {
                        setMultiSelectedSingleDays();
                    }

                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true even when ignoring taps keeps the detector tracking the gesture.
        if (mDoNotAcceptMoreTaps) return true;

        if (mDatePickerActive && mDatePickerShowHandles) {
            // The start handle is tested first, so where both handles overlap the start handle
            // wins.
            if (mDatePickerRectHandleLeft != null && touchedRect(mDatePickerRectHandleLeft, e)) {
                mDatePickerDragMode = 1;
                return true;
            } else if (mDatePickerRectHandleRight != null && touchedRect(mDatePickerRectHandleRight, e)) {
                mDatePickerDragMode = 2;
                return true;
            }
        }

        // Every gesture starts a potential multi-day selection at the touched cell. Start and end
        // are equal until the finger moves to another cell.
        mMultiDaySelectionStartCell = getCellNumber(e.getX(), e.getY());
        mMultiDaySelectionEndCell = mMultiDaySelectionStartCell;

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // && binds tighter than ||. Taps are ignored while move events are set with no event list,
        // or while mDoNotAcceptMoreTaps is set.
        if (mMoveEvents != null && mEventList == null || mDoNotAcceptMoreTaps) return true;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mStartDay);

        int cellNumber = getCellNumber(event.getX(), event.getY());
        int tappedDay = DateTimeUtil.getJulianDay(cal) + cellNumber;

        cal.add(Calendar.DAY_OF_YEAR, cellNumber);

        if(mMultiCopyMoveEvents) {
            if(mJulianSelectedDays.contains(tappedDay)) {
                // The cast makes this remove the value, not the element at that index.
                mJulianSelectedDays.remove((Integer) tappedDay);
            }
            else {
                mJulianSelectedDays.add(tappedDay);
            }
            if(mOnMultiSingleDaysSelectedListener != null)
                mOnMultiSingleDaysSelectedListener.onMultiSingleDaysSelected(mJulianSelectedDays);
        }
        else if (mJulianActiveDay == tappedDay && !mDatePickerActive) {
            if (mJulianEventCreationDay == tappedDay && mOnCreateNewEventListener != null)
                mOnCreateNewEventListener.onCreateNewEvent(cal.getTimeInMillis());

            mJulianActiveDay = -1;
            mJulianEventCreationDay = -1;

            if (mOnSingleDaySelectionChangedListener != null)
                mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(cal.getTimeInMillis(), false, tappedDay, getTouchedRect(cellNumber));

        } else {
            mJulianActiveDay = tappedDay;

            if (mOnSingleDaySelectionChangedListener != null)
                mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(cal.getTimeInMillis(), true, tappedDay, getTouchedRect(cellNumber));

            if (mDatePickerActive) {
                // When picking the end date, a tap after the start extends the range. A tap on or
                // before the start collapses the range to that single day.
                if (mDatePickerEndDatePressed) {
                    if (mJulianActiveDay > mDatePickerStartDay)
                        mDatePickerEndDay = mJulianActiveDay;
                    else
                        mDatePickerEndDay = mDatePickerStartDay = mJulianActiveDay;
                } else
                    mDatePickerEndDay = mDatePickerStartDay = mJulianActiveDay;

            } else if (!eventsExistingForJulianDay(tappedDay) && !mDisableVerticalScrolling) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                mJulianEventCreationDay = tappedDay;
            } else
                mJulianEventCreationDay = -1;
        }

        invalidate();
        return true;
    }

    // Assumes the event list is sorted by start day
    private boolean eventsExistingForJulianDay(int julianDay) {
        if (mEventList == null || mEventListSize == 0) return false;
        for (int i = 0; i < mEventListSize; i++) {
            int sDay = mEventList.get(i).getStartDay();
            if (sDay == julianDay)
                return true;
            else if (sDay > julianDay)
                return false;
        }
        return false;
    }

    private boolean touchedRect(Rect rect, MotionEvent e) {
        // Edges are inclusive on all sides.
        return e.getX() >= rect.left && e.getX() <= rect.right && e.getY() >= rect.top
                && e.getY() <= rect.bottom;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mOnCreateNewEventListener != null) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mStartDay);

            int tappedDay = getCellNumber(e.getX(), e.getY());
            mJulianActiveDay = DateTimeUtil.getJulianDay(cal) + tappedDay;

            cal.add(Calendar.DAY_OF_YEAR, tappedDay);

            mOnCreateNewEventListener.onCreateNewEvent(cal.getTimeInMillis());

            invalidate();

            // Remove highlight of day cell
            Runnable resetActiveDay = new Runnable() {
                @Override
                public void run() {
                    mJulianActiveDay = -1;
                }
            };
            Handler handler = new Handler();
            // mJulianActiveDay of -1 means no day is active.
            handler.postDelayed(resetActiveDay, 150);
        }
    }

    public interface OnCreateNewEventListener {
        void onCreateNewEvent(long startTime);
    }

    public interface OnMultiSingleDaysSelectedListener {
        void onMultiSingleDaysSelected(List<Integer> daysList);
    }

    public interface OnSingleDaySelectionChangedListener {
        void onSingleDaySelectionChanged(long startTime, boolean selected, int julianDay, Rect touchedRect);
    }

}

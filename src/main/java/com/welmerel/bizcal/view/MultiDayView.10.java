package com.welmerel.bizcal.view;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.util.DateTimeUtil;
import java.util.Calendar;
import java.util.List;

public class MultiDayView extends View
        implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    private int mDragOffsetDays = 0;
    private Calendar mCalendarScroller = Calendar.getInstance();
    private float mWidthPerDay;
    private float mEventMinHeight;
    private float mDragOffsetY = 0;
    private BaseItem mDraggedEvent;
    private int mDraggedEventIndex;
    private float mTranslateX;
    private float mHeightPerMinute;
    private float mAllDayEventHeight;
    private long mStartDay;
    private OnDaysChangedListener mOnDaysChangedListener;
    private float mHeightBarTop;
    private float mWidthBarLeft;
    private float mPaddingAllDayEvent;
    private int mJulianStartDay;
    private int mDayNumber;
    private float mTranslateY;
    private boolean mRightToLeftLayout;
    private boolean mLastHorizontalScrollToLeft;
    private List<BaseItem> mEventList;
    private RunScrollerHorizontal mRunScrollerHorizontal;
    private RunScrollerVertical mRunScrollerVertical;

    private void snapToDay() {

        float scrollToX;
        // The snap threshold depends on layout and direction. In RTL it is always half a day. In
        // LTR it is a quarter day after a scroll with positive distance, otherwise three quarters;
        // with mWidthPerDay = 200 that is 50 or 150.
        float snapDimension = (mRightToLeftLayout) ? mWidthPerDay / 2 : ((mLastHorizontalScrollToLeft) ? mWidthPerDay : mWidthPerDay * 3) / 4;

        if (mRightToLeftLayout) {
            if (Math.abs(mTranslateX) > snapDimension) {
                //move left to the next
                scrollToX = -((mWidthPerDay + mTranslateX));
                // The velocity is always five times the remaining distance, with the opposite
                // sign, so shorter remaining distances animate more gently.
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            } else {
                //move back
                scrollToX = -mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            }
        } else {
            if (mTranslateX > snapDimension) {
                //move right to next
                scrollToX = mWidthPerDay - mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            } else {
                //move back
                scrollToX = -mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            }

        }

        post(mRunScrollerHorizontal);

    }

    /**
     * If a scroll goes over one of days to the start of the time region or to the end of it,
     * mTranslateX is snapped direct to this value. This is used as a kind of time magnetism.
     * The magnetism is set to +-1 px.
     *
     * @param distance  The distance mTranslateX is moved. (can be derived from onScroll)
     * @param magnetism If true, mTranslateX is snapped to valid values
     */
    private void scrollHorizontally(float distance, boolean magnetism) {

        boolean changeDate = false;
        float oldTranslate = mTranslateX;

        // Remembered so that snapToDay can pick its threshold from the direction of the last
        // scroll.
        mLastHorizontalScrollToLeft = distance > 0;

        //we scroll to the right, move the events to the left and vice versa
        mTranslateX += distance;


        //the min/max values are snapped if a day change occurs, so there does not remain a gap if the new day is shown

        if (magnetism) {
            //snap to a valid time if it is near
            if (((!mRightToLeftLayout && mTranslateX < 0 && mTranslateX > -1)) || (mRightToLeftLayout && Math.abs(mTranslateX) < 1)) {
                mTranslateX = 0;
            } else if ((!mRightToLeftLayout && Math.abs(mTranslateX - mWidthPerDay) < 1) || (mRightToLeftLayout && Math.abs(mTranslateX + mWidthPerDay) < 1)) {
                mTranslateX = (mRightToLeftLayout) ? -mWidthPerDay : mWidthPerDay;
            }
        }


        // The day arithmetic below starts from the current start day, so each call only applies
        // its own day changes.
        mCalendarScroller.setTimeInMillis(mStartDay);

        //detect a date change and prepare translation magnetism
        if (mRightToLeftLayout) {
            // In RTL the offset is kept in (-mWidthPerDay, 0]; each whole day crossed moves the
            // start day by one. mWidthPerDay must be positive or these loops never end.
            while (mTranslateX > 0) {
                mTranslateX -= mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, -1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX) < 1) {
                    mTranslateX = 0;
                }
            }
            while (mTranslateX <= -mWidthPerDay) {
                mTranslateX += mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, 1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX + mWidthPerDay) < 1) {  //same as mTranslate + mWidthPerDay == 0
                    mTranslateX = -mWidthPerDay;
                }
            }
        } else {
            // In LTR the offset is kept in [0, mWidthPerDay); a large distance can cross several
            // days in one call.
            while (mTranslateX >= mWidthPerDay) {
                mTranslateX -= mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, 1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX - mWidthPerDay) < 1) {  //same as mTranslate - mWidthPerDay == 0
                    mTranslateX = mWidthPerDay;
                }
            }
            while (mTranslateX < 0) {
                mTranslateX += mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, -1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && mTranslateX < 0 && mTranslateX > -1) {
                    mTranslateX = 0;
                }
            }
        }

        // The start day is written back even when unchanged, so it always matches the calendar
        // used above.
        mStartDay = mCalendarScroller.getTimeInMillis();

        if (changeDate) {
            //date has changed, so we have to update all events
            mJulianStartDay = DateTimeUtil.getJulianDay(mCalendarScroller);

            onStartDayChanged();

            //inform others
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, mDayNumber - 1);
            mOnDaysChangedListener.onDaysChanged(mStartDay, mCalendarScroller.getTimeInMillis());

        } else if (oldTranslate == 0 && mTranslateX != 0 || oldTranslate != 0 && mTranslateX == 0) {
            //translation changed from or to zero, so the all-day rows have to be recomputed
            computeMaxColumnAllDayEvents();
        }

        invalidate();
    }

    private void scrollVertically(float distanceY) {

        mTranslateY += distanceY;
        // Offsets under one pixel are dropped so the view can come back exactly to zero.
        if (Math.abs(mTranslateY) < 1) {
            mTranslateY = 0;
        }

        checkConstrainsVerticalScroll();

        invalidate();
    }

    private void initVerticalFling(float velocity) {

        // A half-scrolled day is settled first, so a vertical fling never leaves the columns
        // between days.
        if (mTranslateX != 0) {
            snapToDay();
        }

        mRunScrollerVertical.init(velocity);
        post(mRunScrollerVertical);
    }

    /**
     * Finds the index of the first day of a multi-day event in the event list.
     *
     * @param item       The item to check.
     * @param fallBackId Index to use if the item is no a multiDayDuplicate or no first day is found
     * @return The index of the first day of the event, or fallBackId.
     */
    private int getIndexOfFirstDay(BaseItem item, int fallBackId) {

        if (item.isMultiDayDuplicate()) {

            String itemId = item.getItemId();
            for (int i = 0; i < mEventList.size(); i++) {
                // A duplicate matches its first day by item id and original begin. Only the first
                // match in list order is returned.
                if (mEventList.get(i).getItemId().equals(itemId) && mEventList.get(i).getMultiDayOriginalBegin() == item.getMultiDayOriginalBegin()) {
                    return i;
                }

            }
        }


        //still here? Then we simply return the given index
        return fallBackId;
    }

    /**
     * Get the allday event at the given index for drag&drop.
     *
     * @return The event of the first day, or null if the event at the index is not an allday event.
     */
    private BaseItem getAllDayEventForDragAndDrop(int index) {

        if (mEventList.get(index).isAllDay()) {
            mDraggedEventIndex = getIndexOfFirstDay(mEventList.get(index), index);
            // This is how many days the touched copy lies after the event's first day; touching
            // its third day gives 2.
            mDragOffsetDays = mEventList.get(index).getStartDay() - mEventList.get(index).getMultiDayOriginalStartDay();
            mDragOffsetY = 0;

            return mEventList.get(mDraggedEventIndex);
        } else {
            // -1 means that no event is being dragged.
            mDraggedEventIndex = -1;
            return null;
        }
    }

    /**
     * Returns the dragged event if it gets touched, otherwise null.
     *
     * @param event event
     * @return The dragged event item or null.
     */
    private BaseItem getTouchedNewEvent(MotionEvent event) {


        BaseItem touchedEvent = null;

        // In RTL days are counted from the right edge and mWidthBarLeft is not subtracted. In LTR,
        // x = 250 with a 50 px bar and 100 px days gives day 2.
        int dayIndex =
                (mRightToLeftLayout) ? mDayNumber - (int) Math.floor(event.getX() / mWidthPerDay) - 1 // calculation is different in RTL mode
                        : (int) Math.floor((event.getX() - mWidthBarLeft) / mWidthPerDay);

        int touchedDay = mJulianStartDay + dayIndex;


        //check if dragged event is touched and move it. That's only possible if the touched day is the same as the old day
        if (mDraggedEvent.getMultiDayOriginalStartDay() == touchedDay) {

            if (mDraggedEvent.isAllDay()) {
                // The all-day hit area is the top bar plus two all-day rows and their padding.
                if (event.getY() <= mHeightBarTop + 2 * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent) {
                    //move the dragged event. It does not matter where this was touched
                    touchedEvent = mDraggedEvent;
                }
            } else {
                // The touched time is scaled by 60 to compare it in minutes.
                int offMinute = Math.round(getTouchedTime(event.getY(), false, 0, false, false) * 60);
                // Short events are drawn at least mEventMinHeight tall, so their touch range
                // covers that height. 30 px at 0.5 px per minute is 60 minutes.
                int minuteDur = Math.round(mEventMinHeight / mHeightPerMinute);

                int endMinute = Math.max(mDraggedEvent.getEndMinute(), mDraggedEvent.getStartMinute() + minuteDur);
                if (offMinute >= mDraggedEvent.getStartMinute() && offMinute <= endMinute) {
                    //move the dragged event. It does matter where this was touched
                    touchedEvent = mDraggedEvent;
                }
            }
        }

        return touchedEvent;
    }


}

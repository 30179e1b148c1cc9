package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import java.util.Calendar;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnDoubleTapListener {

    // Marker to indicate which edge of the current BaseItem the user is resizing
    // (0 = none, 1 = top, 2 = bottom)
    private int mResizeMode;

    // Height of the area where the event handles used to change the begin and end
    // time are drawn at the begin and end of the currently selected event
    private float mHandleHeight;
    // Width of the area where the event handles used to change the begin and end
    // time are drawn at the begin and end of the currently selected event
    private float mHandleWidth;
    /**
     * Top-left corner of the top handle's hit area. checkResizeMode adds mHandleWidth and
     * mHandleHeight to it.
     */
    private float mHandleTopX;
    private float mHandleTopY;
    private float mHandleBottomX;
    private float mHandleBottomY;
    private List<BaseItem> mEventList;
    // Cached size of mEventList.
    // Should be updated whenever the size of mEventList changes
    protected int mEventListSize;

    /**
     * Pixel height of one hour on the time grid.
     */
    private float mHeightPerHour;
    private float mHeightBarTop;
    // Scrolling offset of the Calendar view
    private float mTranslateX;
    private float mTranslateY;

    protected int mWidth;
    protected int mHeight;

    protected Context mContext;

    /**
     * The event currently being dragged or resized.
     */
    private BaseItem mDraggedEvent;
    // 1 = move, 2 = copy, 3 = put a new event in place
    private int mDragAndDropMode;
    private boolean mDraggedEventShowHandles;
    /**
     * Start and end minute before the drag. getTouchedTime lets snapping stick to these when they
     * lie off the grid.
     */
    private int mDraggedOriginalStartMinute;
    private int mDraggedOriginalEndMinute;

    // Scroller to handle scrolling across the Multiday view if a user has
    // dragged an event near the top or bottom
    private DragScrollerVertical mDragScrollerVertical;
    private boolean mDragScrollerVerticalRunning;

    private DragScrollerHorizontal mDragScrollerHorizontal;
    private boolean mDragScrollerHorizontalRunning;

    // Listener which gets notified when a newly created event is put in place
    private OnNewEventPutInPlaceListener mOnNewEventPutInPlaceListener;

    private boolean mDragActive;
    private float mDragCurrentX; // current drag position
    private float mDragCurrentY;
    private boolean mDraggedEventNewStaticLayoutNeeded;
    private float mDragOffsetY; // relative distance between handle as point of
    // origin and y-coord of the touch event
    private float mDragVerticalAccuracy; // snapping step in hours (1/3 = 20 minutes)
    private boolean mDragAndDropDisableLongPress;
    private boolean mDragAndDropCopyIncludesAttendees;

    private boolean mActionModeDeleteAvailable;
    private boolean mActionModeUndoAvailable;
    // Events that have been changed by drag and drop
    private List<BaseItem> mDraggedChangedEventList;
    // Original states of the dragged events
    private List<BaseItem> mDraggedOriginalEventList;

    private OnNewEventChangedListener mOnNewEventChangedListener;
    private String mEventCreationDrawerEventId;
    private long mEventCreationDrawerEventMultiDayOriginalBegin;
    private BaseItem mEventCreationDrawerNewEvent;

    private Bitmap mBitmapHandleTop;
    private Bitmap mBitmapHandleBottom;

    private float mWidthPerDay;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;
    private float mHeightAllDayArea;
    private boolean mDragNewEventCreateByRelease;
    private int mDraggedEventCurrentJulianDay;

    private int mJulianStartDay;
    private int mDayNumber;
    private boolean mRightToLeftLayout;
    private float mWidthBarLeft;

    private int mDragOffsetDays;

    private void checkDragArea() {

        float leftEdge, rightEdge, topEdge, bottomEdge;

        // The scroll zones are one-fourteenth of the content size. With a width of 1080 and a left
        // bar of 80, a column is about 71.4, giving a left edge near 151.4 and a right edge near
        // 1008.6.
        float approxColumnWidth = (mWidth - mWidthBarLeft) / 14;

        // Calculate left and right margins
        if (!mRightToLeftLayout) {
            leftEdge = mWidthBarLeft + approxColumnWidth;
            rightEdge = mWidth - approxColumnWidth;
        } else {
            leftEdge = approxColumnWidth;
            rightEdge = mWidth - mWidthBarLeft - approxColumnWidth;
        }

        // Calculate top and bottom margins
        float approxRowHeight = (mHeight - mHeightBarTop - mHeightAllDayArea) / 14;
        topEdge = mHeightBarTop + mHeightAllDayArea + approxRowHeight;
        bottomEdge = mHeight - approxRowHeight;

        float scrollDx = 0;
        float scrollDy = 0;

        // Scroll left
        if (mDragCurrentX < leftEdge) {
            // The distance past an edge becomes the scroll delta. It is negative past the left or
            // top edge and positive past the right or bottom edge.
            scrollDx = mDragCurrentX - leftEdge;
            // Scroll right
        } else if (mDragCurrentX > rightEdge) {
            scrollDx = mDragCurrentX - rightEdge;
        }

        if (scrollDx != 0) {
            mDragScrollerHorizontal.setDx(scrollDx);
            // While a drawer-created event is being placed, the delta is still updated but the
            // horizontal scroller is never started.
            if (!mDragScrollerHorizontalRunning
                    && mEventCreationDrawerNewEvent == null) {
                post(mDragScrollerHorizontal);
                mDragScrollerHorizontalRunning = true;
            } 
        } else if (mDragScrollerHorizontalRunning) {
            stopDragScrollerHorizontal();
        }

        // All-day items sit above the time grid, so they never trigger vertical scrolling.
        if (!mDraggedEvent.isAllDay()) {
            // Scroll up
            if (mDragCurrentY < topEdge) {
                scrollDy = mDragCurrentY - topEdge;
                // Scroll down
            } else if (mDragCurrentY > bottomEdge) {
                scrollDy = mDragCurrentY - bottomEdge;
            }

            if (scrollDy != 0) {
                mDragScrollerVertical.setDy(scrollDy);
                if (!mDragScrollerVerticalRunning) {
                    post(mDragScrollerVertical);
                    mDragScrollerVerticalRunning = true;
                } 
            } else if (mDragScrollerVerticalRunning) {
                stopDragScrollerVertical();
            } 
        }
    }

    /**
     * Called when the event has been dragged to a new position by the user
     */
    private void moveDraggedEvent(MotionEvent event) {

        if (mDraggedEvent == null) {
            return;
        }

        mDragCurrentX = event.getX();
        mDragCurrentY = event.getY();

        // A drawer-created event keeps its day while it is dragged. Only its hour follows the
        // finger.
        if (mEventCreationDrawerNewEvent == null) {
            checkDraggedEventDay();
        }

        checkDraggedEventHour();

        // This runs after the position and the day and hour checks, so the scroll zones are tested
        // against the new touch point.
        checkDragArea();
        invalidate();
    }

    private float getTouchedTime(float mLastTouchedY, boolean mSnap, float mRoundTo, boolean booleanBegin, boolean booleanEnd) {
        int mJumpY;
        // Converts a y-coordinate to hours since the start of the timeline by removing the top bar
        // and the all-day area, adding the vertical scroll offset and dividing by the pixel height
        // of one hour.
        float mTouchedTime = (mLastTouchedY - mHeightBarTop - mHeightAllDayArea + mTranslateY) / mHeightPerHour;
        if (booleanBegin) {
            // An original start that lies off the snapping grid sticks while the touch stays
            // within a third of one step. With a 20-minute step the window is about 6.7 minutes,
            // so a 10:05 start survives small drags.
            if (mDraggedOriginalStartMinute % (mRoundTo * 60) != 0 && Math.abs(mTouchedTime * 60 - mDraggedOriginalStartMinute) < (mRoundTo * 60) / 3) {
                return (float) mDraggedOriginalStartMinute / 60;
            }
        }
        if (booleanEnd) {
            if (mDraggedOriginalEndMinute % (mRoundTo * 60) != 0 && Math.abs(mTouchedTime * 60 - mDraggedOriginalEndMinute) < (mRoundTo * 60) / 3) {
                return (float) mDraggedOriginalEndMinute / 60;
            }
        }
        // Snaps to the nearest multiple of mRoundTo. For example, 9.4 h with a step of 1/3 gives
        // round(28.2) = 28, which is 9.333 h (9:20).
        if (mSnap) {
            mJumpY = Math.round(mTouchedTime / mRoundTo);
            return (float) (mJumpY * mRoundTo);
        } else {
            return mTouchedTime;
        }
    }

    /**
     * Returns the Julian day the dragged event currently lies on.
     */
    private int getDraggedEventJulianDay() {
        if (mRightToLeftLayout) {
            // In right-to-left layouts the columns are counted from the right edge, so the index
            // is mirrored against mDayNumber.
            return (mDraggedEvent.isAllDay() ? mJulianStartDay + mDayNumber - (int) Math.floor((mDragCurrentX + mTranslateX) / mWidthPerDay) - mDragOffsetDays - 1
                    : mJulianStartDay + mDayNumber - (int) Math.floor((mDragCurrentX + mTranslateX) / mWidthPerDay) - 1);
        } else {
            // The column index is floor((x - left bar + scroll) / day width). With a bar of 80, no
            // scroll and a day width of 100, x = 300 gives column 2, which is mJulianStartDay + 2.
            // All-day items also subtract mDragOffsetDays; timed items do not.
            return (mDraggedEvent.isAllDay() ? mJulianStartDay + (int) Math.floor((mDragCurrentX - mWidthBarLeft + mTranslateX) / mWidthPerDay) - mDragOffsetDays
                    : mJulianStartDay + (int) Math.floor((mDragCurrentX - mWidthBarLeft + mTranslateX) / mWidthPerDay));
        }
    }

    private void updateAllInstances(BaseItem draggedEvent, int incrementDays, boolean resetMarkForDeletionFlag) {
        String itemId = draggedEvent.getItemId();
        for (BaseItem item : mEventList) {
            // Shifts every instance that shares the item id and the multi-day original begin by
            // whole days only.
            if (item.getItemId().equals(itemId) && (item.getMultiDayOriginalBegin() == draggedEvent.getMultiDayOriginalBegin())) {
                updateEvent(item, incrementDays, 0);
                if (resetMarkForDeletionFlag) {
                    item.setMarkedForDeletion(false);
                }
            }
        }
    }

    private void setMarkForDeletionFlagAllInstances(BaseItem draggedEvent, boolean flag) {
        String itemId = draggedEvent.getItemId();
        for (BaseItem item : mEventList) {
            if (item.getItemId().equals(itemId) && (item.getMultiDayOriginalBegin() == draggedEvent.getMultiDayOriginalBegin())) {
                item.setMarkedForDeletion(flag);
            }
        }
    }

    /**
     * Shifts the given item by the given number of days and minutes.
     */
    private void updateEvent(BaseItem item, int incrementDays, int incrementMinutes) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(item.getBegin());
        // Adding DAY_OF_YEAR on a Calendar keeps the wall-clock time, so across a daylight-saving
        // change the millis move by 23 or 25 hours, not 24.
        t.add(Calendar.DAY_OF_YEAR, incrementDays);
        if (incrementMinutes != 0) {
            t.add(Calendar.MINUTE, incrementMinutes);
        }
        item.setBegin(t.getTimeInMillis());
        t.setTimeInMillis(item.getEnd());
        t.add(Calendar.DAY_OF_YEAR, incrementDays);
        if (incrementMinutes != 0) {
            t.add(Calendar.MINUTE, incrementMinutes);
        }
        item.setEnd(t.getTimeInMillis());
        if (incrementMinutes != 0) {
            item.setStartMinute(item.getStartMinute() + incrementMinutes);
            item.setEndMinute(item.getEndMinute() + incrementMinutes);
            item.setMultiDayOriginalStartMinute(item
                    .getMultiDayOriginalStartMinute() + incrementMinutes);
        }
        item.setStartDay(item.getStartDay() + incrementDays);
        item.setEndDay(item.getEndDay() + incrementDays);
        item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay()
                + incrementDays);
        // Wrap negative end minutes back onto the previous day
        if (item.getEndMinute() < 0) {
            item.setEndMinute(item.getEndMinute() + (24 * 60));
            item.setEndDay(item.getEndDay() - 1);
        }
    }

    private void dropDraggedEvent() {

        mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
        // Number of days the event has been moved by
        int numberOfDaysDrag = (mJulianStartDay + (mDraggedEventCurrentJulianDay - mJulianStartDay)) - mDraggedEvent.getStartDay();

        if (mDraggedEvent.isAllDay() && !mDraggedEvent.getItemId().equals("-42") && mDragAndDropMode != 2) {
            updateAllInstances(mDraggedEvent, numberOfDaysDrag, false);
        } else {
            // Only items that start and end on the same day, or that end exactly at midnight of
            // the next day, get a new time of day. Other timed items are left unchanged here.
            if (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay()
                    || ((mDraggedEvent.getMultiDayOriginalStartDay() == (mDraggedEvent.getEndDay() - 1)) && mDraggedEvent.getEndMinute() == 0)) {
                // Subtracting mDragOffsetY measures from the grabbed handle position, not from the
                // finger.
                float dragHour = getTouchedTime(mDragCurrentY - mDragOffsetY, true, mDragVerticalAccuracy, true, false);
                int dragMinutes = Math.round(60 * dragHour);
                int durationMinutes = Math.round((mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / (60 * 1000f));
                // Clamps the start so the event still ends by 24:00. A 90-minute event can start
                // no later than minute 1350 (22:30).
                dragMinutes = Math.min(Math.max(dragMinutes, 0), (24 * 60) - durationMinutes);

                updateEvent(mDraggedEvent, numberOfDaysDrag, dragMinutes - mDraggedEvent.getStartMinute());
            }
        }

        if (mDragAndDropMode == 1) {
            mDragActive = false;
            updateChangedEventList(mDraggedEvent, true);
            if (!mDraggedEvent.isAllDay()) {
                initDragAndDropHandles();
            }
            EventUtil.sortEvents(mEventList);
            eventsChanged();

            if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
                // Once undo becomes available it stays available. Otherwise the dragged event is
                // compared against the most recently stored original.
                mActionModeUndoAvailable = mActionModeUndoAvailable ? true : !mDraggedEvent.partialCopyEquals(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1));
            } else {
                mActionModeUndoAvailable = false;
            }
            mActionModeDeleteAvailable = true;

            if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
            }
            invalidate();

        } else if (mDragAndDropMode == 3) {
            if (!mDragNewEventCreateByRelease) {
                mDragActive = false;
            } else {
                createDraggedNewEvent();
            }
        } else if (mDragAndDropMode == 2) {
            mDragActive = false;
            updateChangedEventList(mDraggedEvent, true);
            if (!mDragAndDropResizeAndMoveCopiedEvent) {
                // Only the first drop of a copy adds it to the main list. Later drops move the
                // copy that is already there.
                mEventList.add(mDraggedEvent);
                // Update event list size:
                mEventListSize = mEventList.size();
            }
            if (!mDraggedEvent.isAllDay()) {
                initDragAndDropHandles();
            }
            EventUtil.sortEvents(mEventList);
            eventsChanged();

            if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
                mActionModeUndoAvailable = mActionModeUndoAvailable ? true : !mDraggedEvent.partialCopyEquals(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1));
            } else {
                mActionModeUndoAvailable = false;
            }
            mActionModeDeleteAvailable = true;

            if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
            }
            // This is set only after updateChangedEventList, because that call decides whether to
            // clone. Later drops of the same copy then update the existing entry instead of adding
            // another copy.
            mDragAndDropResizeAndMoveCopiedEvent = true;
            invalidate();
        }
    }

    private void createDraggedNewEvent() {
        // Adjust begin time if it is an all-day event:
        if (mDraggedEvent.isAllDay()) {
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(mDraggedEvent.getBegin());
            DateTimeUtil.setToMidnight(t);
            mDraggedEvent.setBegin(t.getTimeInMillis());
        }
        mOnNewEventPutInPlaceListener.onNewEventPutInPlace(mDraggedEvent.getBegin(), mDraggedEvent.isAllDay());
    }

    private void updateChangedEventList(BaseItem eventToCheck, boolean addEventIfNotFound) {
        if (eventToCheck == null || mDraggedChangedEventList == null) {
            return;
        }

        for (BaseItem item : mDraggedChangedEventList) {
            // Instances are identified by item id together with multi-day original begin, so each
            // day of a multi-day event is tracked on its own.
            if (item.getItemId().equals(eventToCheck.getItemId())
                    && item.getMultiDayOriginalBegin() == eventToCheck.getMultiDayOriginalBegin()) {
                // It is an existing instance
                changeEventTimes(item, eventToCheck, !(eventToCheck.getStartDay() == eventToCheck.getMultiDayOriginalStartDay()));
                return;
            }
        }

        // If we reach this point, we know it is a new entry
        if (addEventIfNotFound) {
            // If copying an event, a new item has to be generated:
            if (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent) {
                BaseItem copiedItem = eventToCheck.cloneItem(mContext, mDragAndDropCopyIncludesAttendees, true);
                // The new id is "COPIEDEVENT" plus the list size plus one. The rrule is cleared,
                // so the copy is a single event rather than a series.
                copiedItem.setItemId("COPIEDEVENT" + (mDraggedChangedEventList.size() + 1));
                copiedItem.setId(copiedItem.getItemId());
                copiedItem.setRrule(null);
                mDraggedChangedEventList.add(copiedItem);
            } else {
                mDraggedChangedEventList.add(eventToCheck.createPartialCopy());
            }
        }
    }

    /**
     * Checks if an event being modified actually still needs to be modified
     * or if it has reached its original state again if the user has moved the
     * event around. If it is in its original state, it will be removed from the list.
     * 
     * @param checkEvent the event to check
     * @return true if the event was removed from the changed event list, false
     *         if it was not
     */
    private boolean removeFromChangedEventListIfAppropriate(BaseItem checkEvent) {
        // If any stored original with the same id and original begin differs from the event, the
        // event still counts as modified and stays in the list.
        for (BaseItem item : mDraggedOriginalEventList) {
            if (item.getItemId().equals(checkEvent.getItemId())
                    && item.getMultiDayOriginalBegin() == checkEvent.getMultiDayOriginalBegin()
                    && !item.partialCopyEquals(checkEvent)) {
                // Event was modified, so don't delete
                return false;
            }
        }

        for (int i = 0; i < mDraggedChangedEventList.size(); i++) {
            if (mDraggedChangedEventList.get(i).getItemId().equals(checkEvent.getItemId())
                    && mDraggedChangedEventList.get(i).getMultiDayOriginalBegin() == checkEvent.getMultiDayOriginalBegin()) {
                mDraggedChangedEventList.remove(i);
                if (mDragAndDropMode == 2 && checkEvent.getItemId().startsWith("COPIEDEVENT")) {
                    // Remove from main list as well:
                    for (BaseItem itemMain : mEventList) {
                        if (itemMain.getItemId().equals(checkEvent.getItemId())) {
                            // The loop breaks right after removing the item, so the for-each
                            // iterator is never advanced over the modified list.
                            mEventList.remove(itemMain);
                            // Update event list size:
                            mEventListSize = mEventList.size();
                            break;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void initDragAndDropHandles() {
        mDraggedEventShowHandles = true;
        // The handle bitmaps are rebuilt and tinted with the color of the dragged event each time
        // handles are shown.
        mBitmapHandleTop = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_top), mDraggedEvent.getColor(), 0, 0);
        mBitmapHandleBottom = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_bottom), mDraggedEvent.getColor(), 0, 0);
    }

    private void resizeEvent(MotionEvent event) {

        // Snaps the touched time and lets it stick to an off-grid original start or end, depending
        // on which handle is being dragged. The result is then clamped to the range 0..1440.
        int resizeMinutes = Math.round(getTouchedTime(event.getY(), true, mDragVerticalAccuracy, mResizeMode == 1, mResizeMode == 2) * 60);
        resizeMinutes = Math.min(Math.max(resizeMinutes, 0), (24 * 60));
        int oldMinutes = 0;

        if (mResizeMode == 1) {
            oldMinutes = mDraggedEvent.getStartMinute();
        } else if (mResizeMode == 2) {
            oldMinutes = mDraggedEvent.getEndMinute();
        }

        // An unchanged snapped minute skips all work, so long press stays enabled until the resize
        // actually moves an edge.
        if (resizeMinutes != oldMinutes) {

            mDragAndDropDisableLongPress = true;

            Calendar t = Calendar.getInstance();

            if (mResizeMode == 1) {

                mDraggedEventNewStaticLayoutNeeded = true;
                int endMinute = mDraggedEvent.getEndMinute();

                // If event only spans one day, do not allow moving the start time past the end time
                if (mDraggedEvent instanceof Event && resizeMinutes > endMinute && (mDraggedEvent.getStartDay() == mDraggedEvent.getEndDay())) {
                    resizeMinutes = endMinute;
                }

                t.setTimeInMillis(mDraggedEvent.getBegin());
                // Begin is shifted by the minute difference, so the millis and the start minute
                // stay in step.
                t.add(Calendar.MINUTE, resizeMinutes - oldMinutes);
                mDraggedEvent.setBegin(t.getTimeInMillis());
                mDraggedEvent.setStartMinute(resizeMinutes);

                if (mDraggedEvent instanceof Task) {
                    // Tasks keep begin and end equal:
                    mDraggedEvent.setEnd(mDraggedEvent.getBegin());
                    mDraggedEvent.setEndMinute(mDraggedEvent.getStartMinute());
                }

            } else if (mResizeMode == 2) {

                int startMinute = mDraggedEvent.getStartMinute();

                // If event only spans one day, do not allow moving the end time before the start time
                if (mDraggedEvent instanceof Event && (resizeMinutes < startMinute) && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay())) {
                    resizeMinutes = startMinute;
                }

                t.setTimeInMillis(mDraggedEvent.getEnd());
                t.add(Calendar.MINUTE, resizeMinutes - oldMinutes);
                mDraggedEvent.setEnd(t.getTimeInMillis());
                mDraggedEvent.setEndMinute(resizeMinutes);

                if (mDraggedEvent instanceof Task) {
                    // Tasks keep begin and end equal:
                    mDraggedEvent.setBegin(mDraggedEvent.getEnd());
                    mDraggedEvent.setStartMinute(mDraggedEvent.getEndMinute());
                }
            }

            draggedEventTimeOrDateChanged(true);

            invalidate();
        }
    }

    private boolean checkResizeMode(MotionEvent event) {
        if (mDraggedEventShowHandles && mDraggedEvent != null) {
            // The hit areas are inclusive rectangles. The top handle is tested first, so it wins
            // where the two overlap.
            if (event.getX() >= mHandleTopX
                    && event.getX() <= mHandleTopX + mHandleWidth
                    && event.getY() >= mHandleTopY
                    && event.getY() <= mHandleTopY + mHandleHeight) {

                mResizeMode = 1;

            } else if (event.getX() >= mHandleBottomX
                    && event.getX() <= mHandleBottomX
                    + mHandleWidth
                    && event.getY() >= mHandleBottomY
                    && event.getY() <= mHandleBottomY
                    + mHandleHeight) {

                mResizeMode = 2;

            } else {
                mResizeMode = 0;
                mDragAndDropDisableLongPress = false;
            }
        }
        // If no handles are shown or no event is dragged, the previous mResizeMode is returned
        // unchanged.
        return mResizeMode != 0;
    }
}

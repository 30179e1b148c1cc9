package com.welmerel.bizcal.view;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import java.util.Calendar;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {
    private List<BaseItem> mEventList;
    protected int mEventListSize;
    private float mEventMinHeight;

    private boolean mActionModeShowDateRange;
    protected int mWidth;
    private float mHeightBarTop;
    private float mHeightAllDayArea;
    private float mIndentOverlapping;
    private float mWidthBarLeft;
    protected boolean mAllDayAreaIsExpanded;
    private float mPaddingAllDayEvent;
    private float mAllDayEventHeight;
    private ActionModeDragAndDropListener mActionModeDragAndDropListener;
    private boolean mOverlappingItemsMode;
    private List<BaseItem> mDraggedOriginalEventList;
    private List<BaseItem> mDraggedChangedEventList;

    private EventAnimatorVertical mEventAnimatorVertical;
    private EventAnimatorHorizontal mEventAnimatorHorizontal;

    private int mDraggedEventLastJulianDay;
    private int mDraggedEventCurrentJulianDay;

    private float mDraggedEventLastHour;
    private float mDraggedEventCurrentHour;

    private int mDayNumber;
    private long mStartDay;
    private int mJulianStartDay;
    private boolean mRightToLeftLayout;

    private float mHeightPerMinute;

    private boolean mActionModeDeleteAvailable;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;
    private float mWidthPerDay;
    private int mMaxFullAllDayLinesExpanded;
    private int mMaxFullAllDayLinesNotExpanded;

    protected boolean mExpandCollapseAreaTouched;

    private int mDragOffsetDays;
    private float mDragOffsetY;

    private float mDragCurrentY;

    private int mDraggedEventIndex;

    private int mDragAndDropMode;

    private BaseItem mDraggedEvent;
    private boolean mDraggedEventNewStaticLayoutNeeded;

    private DragScrollerVertical mDragScrollerVertical;
    private DragScrollerHorizontal mDragScrollerHorizontal;
    private int mResizeMode;
    private boolean mDraggedEventShowHandles;
    private boolean mDragAndDropDisableLongPress;
    private float mTranslateX;
    private int mMaxColumnAllDayEvents;
    private float mDragVerticalAccuracy;
    private int mCurrentLinesAllDayEvents;
    private int mIndexFirstVisibleEvent;
    private boolean mDragActive;
    private boolean mDragScrollerVerticalRunning;
    private boolean mDragScrollerHorizontalRunning;
    private String mActiveEventInstanceId;
    private BaseItem mEventToOpen;

    /**
     * Hit test for a touch. Returns the item under it, or null. With forDragAndDrop set, a timed
     * hit also stores mDraggedEventIndex and mDragOffsetY. The scans assume mEventList is ordered
     * by start day, with a day's all-day items ahead of its timed items.
     */
    private BaseItem getTouchedEvent(MotionEvent event, boolean forDragAndDrop) {
        // New Event for Drag and Drop
        if (mDragAndDropMode == 3) {
            BaseItem item = getTouchedNewEvent(event);
            if (item != null) {
                return item;
            }
        }

        // filter out events which are inside the left bar, above the start of the events, or if there are no events.
        if (mTranslateX != 0 || mEventList == null || mEventListSize == 0 || (!mRightToLeftLayout && event.getX() < mWidthBarLeft) ||
             (mRightToLeftLayout && event.getX() > mWidth - mWidthBarLeft) || event.getY() < mHeightBarTop) {
            return null;
        }

        // get time and position of click
        int touchedDayNumber;
        if (mRightToLeftLayout) {
            // Right-to-left counts columns from the right edge, and the bar sits on the right, so
            // x needs no offset. With 7 days of 100 px, x = 50 gives 7 - 0 - 1 = 6.
            touchedDayNumber = mDayNumber - ((int) Math.floor(event.getX() / mWidthPerDay)) - 1;

        } else {
            // Left-to-right example: bar 40 px, 100 px per day, x = 250 gives floor(2.1) = 2.
            touchedDayNumber = (int) Math.floor(((event.getX() - mWidthBarLeft) / mWidthPerDay));
        }
        int touchedDay = mJulianStartDay + touchedDayNumber;


        // is the click inside the all day events area?
        if (event.getY() - mHeightBarTop <= mHeightAllDayArea) {
            // Each row is event height plus padding. With 20 + 4 px, a y of 50 px below the top
            // bar gives floor((50 - 2) / 24) = 2. The row is clamped to 0 and to the last drawable
            // row.
            int touchedLine = Math.min(Math.max((int) Math.floor(((event.getY() - mHeightBarTop) - mPaddingAllDayEvent / 2) / (mAllDayEventHeight + mPaddingAllDayEvent)), 0), Math.max(mMaxColumnAllDayEvents - 1, mMaxFullAllDayLinesNotExpanded));

            // Skip to the event list items that matter
                int firstItemIndex = mIndexFirstVisibleEvent;
                while (firstItemIndex < mEventListSize && mEventList.get(firstItemIndex).getStartDay() < touchedDay) {
                    firstItemIndex++;
                }

                // no events exists
                if (firstItemIndex >= mEventListSize) {
                    return null;
                }

                int lastIndexOfSameDay = firstItemIndex;
                while (lastIndexOfSameDay < mEventListSize && mEventList.get(lastIndexOfSameDay).getStartDay() == touchedDay && mEventList.get(lastIndexOfSameDay).drawAsAllDay()) {
                    lastIndexOfSameDay++;
                }
                lastIndexOfSameDay -= 1;

                if (firstItemIndex > lastIndexOfSameDay) {
                    return null;
                }

                int maxLineAllDayEvent;
                if (mAllDayAreaIsExpanded) {
                    maxLineAllDayEvent = mMaxFullAllDayLinesExpanded;
                } else {
                    // When collapsed and exactly one column more than the full lines exists, that
                    // column is drawn as a full line rather than a shared row.
                    maxLineAllDayEvent = mMaxColumnAllDayEvents == mMaxFullAllDayLinesNotExpanded + 1 ? mMaxFullAllDayLinesNotExpanded + 1 : mMaxFullAllDayLinesNotExpanded;
                }

                // Is click between the allDayEvent rows at the height of the last all-day line not expanded?
                if (touchedLine >= maxLineAllDayEvent) {

                    // Count how many events go beyond the last all day not expanded row and cut the row in the resulting number of events,
                    // for being able to click on them
                    int countAllDayEvents = 0;
                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {
                            countAllDayEvents++;
                        }
                    }
                    // Events past the full lines share the last row in equal slices. 100 px with 4
                    // such events gives 25 px each.
                    float indentationAllDayMoreEvents = mWidthPerDay / countAllDayEvents;

                    // While dragging an all-day item, it stays picked up anywhere in the shared
                    // row, whatever slice the finger is over.
                    if (forDragAndDrop && mDraggedEvent != null && mDraggedEvent.isAllDay()) {
                        for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                            if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {
                                if (mEventList.get(i).getItemId().equals(mDraggedEvent.getItemId()) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
                                    return getAllDayEventForDragAndDrop(i);
                                }
                            }
                        }
                    }

                    int numEvent = 0;
                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {

                            // Check if the click is on the current all day event
                            if ((!mRightToLeftLayout && event.getX() >= mWidthBarLeft + touchedDayNumber * mWidthPerDay + (numEvent * indentationAllDayMoreEvents) && event.getX() <= mWidthBarLeft + touchedDayNumber * mWidthPerDay + ((numEvent + 1) * indentationAllDayMoreEvents))
                                    || (mRightToLeftLayout && event.getX() >= (mDayNumber - touchedDayNumber) * mWidthPerDay - ((numEvent + 1) * indentationAllDayMoreEvents) && event.getX() <= (mDayNumber - touchedDayNumber) * mWidthPerDay - (numEvent * indentationAllDayMoreEvents))) {

                                if (forDragAndDrop) {
                                    return getAllDayEventForDragAndDrop(i);
                                }
                                return mEventList.get(i);
                            }
                            // Only shared-row events advance the slice, so slices follow list
                            // order.
                            numEvent++;
                        }
                    }

                } else {

                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        // On a day with a single all-day item, a touch one row below it also hits,
                        // provided its original start day equals its end day.
                        if (mEventList.get(i).getColumn() == touchedLine || (firstItemIndex == lastIndexOfSameDay && mEventList.get(i).getColumn() == touchedLine - 1 && mEventList.get(i).getMultiDayOriginalStartDay() == mEventList.get(i).getEndDay())) {
                            if (forDragAndDrop) {
                                return getAllDayEventForDragAndDrop(i);
                            }
                            return mEventList.get(i);
                        }
                    }
                }

            return null;

        // the click is in the normal area (non all day events)
        } else {

            // The time comes back in hours, so 9.5 becomes minute 570.
            float touchedTime = getTouchedTime(event.getY(), false, 0, false, false);

            int touchedTimeMinutes = Math.round(touchedTime * 60);

            // Short events are drawn at least mEventMinHeight tall. They are hit over that drawn
            // height: 30 px at 1 px per minute counts as 30 minutes.
            int minEventTimeDuration = Math.round(mEventMinHeight / mHeightPerMinute);

            // Skip to the first timed event of the touched day (or later) that does not end before the touched time
            int firstItemIndex = mIndexFirstVisibleEvent;
            boolean nextDay = true;
            // Stops at the first timed item on the touched day or later whose end reaches the
            // touch. If that item starts on a later day or after the touch, the range below is
            // empty and the result is null.
            while (firstItemIndex < mEventListSize && nextDay) {
                BaseItem item = mEventList.get(firstItemIndex);
                if (item.getStartDay() >= touchedDay && !item.drawAsAllDay()) {
                    // An item running past this day counts as ending at minute 1440.
                    int endMinute = item.getStartDay() == item.getEndDay() ? item.getEndMinute() : 1440;
                    if (endMinute - item.getStartMinute() < minEventTimeDuration) {
                        endMinute = item.getStartMinute() + minEventTimeDuration;
                    }
                    if (endMinute >= touchedTimeMinutes) {
                        nextDay = false;
                        continue;
                    }
                }
                firstItemIndex++;
            }

            // no events exists
            if (firstItemIndex >= mEventListSize) {
                return null;
            }

            int lastIndexOfSameDay = firstItemIndex;
            boolean stillSameDay = true;
            // The range covers only items of the touched day that start at or before the touch.
            while (lastIndexOfSameDay < mEventListSize && stillSameDay) {
                BaseItem item = mEventList.get(lastIndexOfSameDay);
                if (((item.getStartDay() == touchedDay) && item.getStartMinute() <= touchedTimeMinutes)) {
                    lastIndexOfSameDay++;
                } else {
                    stillSameDay = false;
                }
            }
            lastIndexOfSameDay -= 1;

            // if only one event exists
            if (firstItemIndex == lastIndexOfSameDay) {
                BaseItem item = mEventList.get(firstItemIndex);
                // A lone candidate already spans the touch in time, so only its column needs
                // checking. With one column, any x in the day hits.
                if (item.getMaxColumns() > 1) {
                    float startX;
                    float endX;
                    if (mOverlappingItemsMode) {
                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * (mDayNumber - touchedDayNumber - 1);
                            // Overlapping mode indents each column by mIndentOverlapping from the
                            // leading edge and runs to the far edge of the day.
                            endX = mWidthPerDay * (mDayNumber - touchedDayNumber) - item.getColumn() * mIndentOverlapping;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;
                            endX = mWidthBarLeft + mWidthPerDay * (touchedDayNumber + 1);
                        }

                    } else {
                        // Side-by-side mode splits the day equally. 120 px and 3 columns gives 40
                        // px, and column 1 covers 40 to 80 px into the day.
                        float indentation = mWidthPerDay / item.getMaxColumns();
                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * (mDayNumber - touchedDayNumber) - (item.getColumn() * indentation) - indentation;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() * indentation);
                        }
                        endX = startX + indentation;
                    }
                    if (event.getX() >= startX && event.getX() <= endX) {
                        if (forDragAndDrop) {
                            mDraggedEventIndex = firstItemIndex;
                            // Keeps the grab point inside the item so it does not jump to the
                            // finger. Minute 600 on an item starting at 570, at 1 px per minute,
                            // gives 30 px. checkDraggedEventHour subtracts it.
                            mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                        }
                        return item;
                    } else {
                        return null;
                    }
                } else {
                    if (forDragAndDrop) {
                        mDraggedEventIndex = firstItemIndex;
                        mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                    }
                    return item;
                }
            // if more than one event exists
            } else {
                // The dragged item is looked for first, so it stays grabbed even where later
                // columns overlap it. Any x from its indent onward counts. If x is before it, the
                // normal scan decides.
                if (mOverlappingItemsMode && forDragAndDrop) {
                    if (mDraggedEvent != null) {
                        for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                            if (mEventList.get(i).getItemId().equals(mDraggedEvent.getItemId()) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
                                BaseItem item = mEventList.get(i);
                                float startX;
                                if (mRightToLeftLayout) {
                                    startX = mWidthPerDay * (mDayNumber - touchedDayNumber - 1);
                                } else {
                                    startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;
                                }
                                if (event.getX() >= startX) {
                                    mDraggedEventIndex = i;
                                    mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                                    return item;
                                }
                                break;
                            }
                        }
                    }
                }

                for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                    BaseItem item = mEventList.get(i);
                    float startX;
                    float endX;
                    if (mOverlappingItemsMode) {
                        if (mRightToLeftLayout) {
                            // Only the last column reaches the far edge of the day. Earlier ones
                            // are hit only on their visible indent strip.
                            if (item.getColumn() == item.getMaxColumns() - 1) {
                                startX = mWidthPerDay * ((mDayNumber - touchedDayNumber) - 1);
                            } else {
                                startX = (mWidthPerDay * (mDayNumber - touchedDayNumber)) - ((item.getColumn() + 1) * mIndentOverlapping);
                            }
                            endX = (mWidthPerDay * (mDayNumber - touchedDayNumber)) - (item.getColumn() * mIndentOverlapping);

                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;

                            if (item.getColumn() == item.getMaxColumns() - 1) {
                                endX = mWidthBarLeft + mWidthPerDay * (touchedDayNumber + 1);
                            } else {
                                endX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() + 1) * mIndentOverlapping;
                            }
                        }

                    } else {
                        float indentation = mWidthPerDay / item.getMaxColumns();

                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * ((mDayNumber - touchedDayNumber)) - (item.getColumn() * indentation) - indentation;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() * indentation);
                        }
                        endX = startX + indentation;
                    }

                    if (event.getX() >= startX && event.getX() <= endX) {
                        int endMinute = item.getStartDay() == item.getEndDay() ? item.getEndMinute() : 1440;
                        if (endMinute - item.getStartMinute() < minEventTimeDuration) {
                            endMinute = item.getStartMinute() + minEventTimeDuration;
                        }
                        // The time is checked again because items in the range may have ended
                        // before the touch.
                        if (item.getStartMinute() <= touchedTimeMinutes && endMinute >= touchedTimeMinutes) {
                            if (forDragAndDrop) {
                                mDraggedEventIndex = i;
                                mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                            }
                            return item;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Marks the hit item and redraws. A miss keeps the previous mark.
     */
    private void markTouchedEvent(MotionEvent event) {
        mEventToOpen = getTouchedEvent(event, false);
        if (mEventToOpen != null) {
            mActiveEventInstanceId = mEventToOpen.getId();
            invalidate();
        }
    }

    private void resetMarkedAreasAndEvents() {
        mActiveEventInstanceId = null;
        mEventToOpen = null;
        mExpandCollapseAreaTouched = false;
    }

    private void checkExpandCollapse(MotionEvent event) {
        // Nothing to toggle when both line limits are equal.
        if (mMaxFullAllDayLinesExpanded == mMaxFullAllDayLinesNotExpanded) {
            return;
        }
        // Left bar beside the all day events area touched?
        if (((!mRightToLeftLayout && event.getX() < mWidthBarLeft) || (mRightToLeftLayout && event.getX() > mWidth - mWidthBarLeft)) && event.getY() > mHeightBarTop && event.getY() <= mHeightBarTop + mHeightAllDayArea) {
            if (mAllDayAreaIsExpanded) {
                mExpandCollapseAreaTouched = true;
                mAllDayAreaIsExpanded = false;
            } else if (mCurrentLinesAllDayEvents < mMaxColumnAllDayEvents) {
                mExpandCollapseAreaTouched = true;
                mAllDayAreaIsExpanded = true;
            }

            if (mExpandCollapseAreaTouched) {
                // Line counts change with the toggle, so recompute before the redraw.
                computeMaxColumnAllDayEvents();
                invalidate();
            }
        }
    }

    /**
     * Scrollers stop first so no posted scroll step runs on cleared drag state. resetDraggedEvent
     * runs before the listener so the last dragged item is already in the changed list. The lists
     * are dropped only after the listener got them.
     */
    public void endDragAndDrop() {
        stopDragScrollerVertical();
        stopDragScrollerHorizontal();
        resetDraggedEvent();
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeFinished(mEventList, mDraggedOriginalEventList, mDraggedChangedEventList, mDragAndDropMode);
        }
        mDragAndDropMode = 0;
        mDraggedOriginalEventList = null;
        mDraggedChangedEventList = null;
    }

    /**
     * A new-event drag (mode 3) leaves the changed list and the action mode title and icons alone.
     */
    private void endNewEventDrag() {
        mDragActive = false;
        mDraggedEvent = null;
        mDraggedEventIndex = -1;
        mDragOffsetDays = 0;
        mDragOffsetY = 0;
        mDragAndDropMode = 0;
    }

    private void resetDraggedEvent() {
        if (mDragAndDropMode == 3) {
            endNewEventDrag();
        } else {
            mDragActive = false;
            mDraggedEventShowHandles = false;
            mResizeMode = 0;
            mDragAndDropDisableLongPress = false;
            updateChangedEventList(mDraggedEvent, true);
            mDraggedEvent = null;
            mDraggedEventIndex = -1;
            mDragOffsetDays = 0;
            mDragOffsetY = 0;
            mActionModeDeleteAvailable = false;
            mDragAndDropResizeAndMoveCopiedEvent = false;
            actionIconStatusChanged();
            actionModeTitleChanged(1);
        }
        invalidate();
    }

    private void stopDragScrollerHorizontal() {
        // Callbacks are removed only while attached to a handler. The running flag is cleared
        // either way.
        if (getHandler() != null) {
            removeCallbacks(mDragScrollerHorizontal);
        }
        mDragScrollerHorizontalRunning = false;
    }

    private void stopDragScrollerVertical() {
        if (getHandler() != null) {
            removeCallbacks(mDragScrollerVertical);
        }
        mDragScrollerVerticalRunning = false;
    }

    private void checkDraggedEventHour() {
        // The item's top, not the finger, sets the hour, hence the grab offset.
        mDraggedEventCurrentHour = getTouchedTime(mDragCurrentY - mDragOffsetY, true, mDragVerticalAccuracy, true, false);
        mDraggedEventCurrentHour = Math.max(mDraggedEventCurrentHour, 0);
        // Keeps the end within the day. Duration is in ms, so a 90 minute item gets at most hour
        // 22.5.
        mDraggedEventCurrentHour = Math.min(mDraggedEventCurrentHour, 24 - (mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / 3600000f);
        // The animator and the subtitle update only when the snapped hour changes, not on every
        // move.
        if (mDraggedEventCurrentHour != mDraggedEventLastHour) {
            mDraggedEventNewStaticLayoutNeeded = true;
            mEventAnimatorVertical.init(mDraggedEventCurrentHour);
            post(mEventAnimatorVertical);
            mDraggedEventLastHour = mDraggedEventCurrentHour;
            draggedEventTimeOrDateChanged(false);
        }
    }

    private void checkDraggedEventDay() {
        mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
        if (mDraggedEventCurrentJulianDay != mDraggedEventLastJulianDay) {
            mEventAnimatorHorizontal.init(mDraggedEventCurrentJulianDay);
            post(mEventAnimatorHorizontal);
            mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
            draggedEventTimeOrDateChanged(false);
        }
    }

    private void draggedEventTimeOrDateChanged(boolean reset) {
        if (mDragAndDropMode == 3) {
            return;
        }

        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.setTimeInMillis(mStartDay);
        int differenceDays = mDraggedEventCurrentJulianDay - mJulianStartDay;
        // All-day items, and timed items inside one day (including ones ending at midnight of the
        // next day), move by the column offset. For longer ones the shown segment's distance from
        // the original start is subtracted, so the subtitle shows the original start date. A
        // segment 2 days after its start, dropped at column 5, gives 5 - 2 = 3.
        if (mDraggedEvent.isAllDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
            calendarStartDate.add(Calendar.DAY_OF_YEAR, differenceDays);
        } else {
            calendarStartDate.add(Calendar.DAY_OF_YEAR, differenceDays - (mDraggedEvent.getStartDay() - mDraggedEvent.getMultiDayOriginalStartDay()));
        }

        // A reset shows the item's unchanged start minute.
        int newStartMinutes = reset ? mDraggedEvent.getStartMinute() : Math.round(mDraggedEventCurrentHour * 60);
        int newEndMinutes = newStartMinutes + (mDraggedEvent.getEndMinute() - mDraggedEvent.getStartMinute());
        // An item ending at minute 0 of a later day has a negative span. Start 1320 and end 0
        // gives -1320, and moved to 600 the end is -720 + 1440 = 720.
        if (newEndMinutes < 0) {
            newEndMinutes += 1440;
        }

        int daysSpansOver;
        // Timed items within one day report 0. Others report an inclusive day count: start 10, end
        // 12 gives 3.
        if (!mDraggedEvent.isAllDay() && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
            daysSpansOver = 0;
        } else {
            daysSpansOver = mDraggedEvent.getEndDay() - mDraggedEvent.getMultiDayOriginalStartDay() + 1;
        }

        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeSubtitleChanged(mActionModeShowDateRange, newStartMinutes, newEndMinutes, calendarStartDate.getTimeInMillis(), daysSpansOver, mDraggedEvent instanceof Event);
        }
    }

    /**
     * Callbacks for the drag and drop action mode. onActionModeFinished gets the drag mode that
     * was active when the drag ended.
     */
    public interface ActionModeDragAndDropListener {
        void onActionModeStarted();
        void onActionModeTitleChanged(String title);
        void onActionModeSubtitleChanged(boolean fullDate, int startMinutes, int endMinutes, long newStartDay, int daysSpansOver, boolean isEvent);
        void onActionIconStatusChanged(boolean showDelete, boolean resetMode);
        void onActionModeFinished(List<BaseItem> allEvents, List<BaseItem> originalEvents, List<BaseItem> changedEvents, int mode);
    }
}

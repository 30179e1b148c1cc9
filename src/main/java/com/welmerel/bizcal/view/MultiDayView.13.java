package com.welmerel.bizcal.view;
import android.content.Context;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import java.util.ArrayList;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    public interface ActionModeDragAndDropListener {
        void onActionModeStarted();

        void onActionModeFinished(List<BaseItem> events, List<BaseItem> changedEvents, List<BaseItem> originalEvents, int completeList);

        void onActionIconStatusChanged(boolean delete, boolean undo);

        void onActionModeTitleChanged(String title);

        void onActionModeSubtitleChanged(boolean showDateRange, int weekNumber, int displayedDayCount, long scrollTime, int completeList, boolean notReCalculate);
    }

    private ActionModeDragAndDropListener mActionModeDragAndDropListener;
    private OnNewEventChangedListener mOnNewEventChangedListener;

    private List<BaseItem> mDraggedChangedEventList;
    private List<BaseItem> mDraggedOriginalEventList;
    private BaseItem mEventToOpen;
    private List<BaseItem> mEventList;
    private String mDraggedEventOriginalItemId;
    private boolean mFlingActiveHorizontal = false;
    private boolean mFlingActiveVertical = false;
    private boolean mScrollActiveHorizontal = false;
    private boolean mScrollActiveVertical = false;
    private boolean mDoubleTappedToResetZoom;
    private boolean mDoubleTappedToChangeView;
    private int mDragAndDropMode;
    private int mResizeMode;

    private boolean mZoomActive;

    private boolean mDraggedEventShowHandles;
    private boolean mDragScrollerHorizontalRunning;
    private boolean mDragScrollerVerticalRunning;
    private boolean mDragActive;
    private boolean mDragAndDropDisableLongPress;
    private boolean mLongPressOnReadOnlyEvent;
    private boolean mDoNotCreateNewEventOnTapUp;

    private boolean mActionModeShowDateRange;

    private boolean mRightToLeftLayout;

    private int mDraggedEventIndex;
    private float mDraggedEventX;
    private float mDraggedEventY;
    private float mDraggedEventCurrentHour;
    private float mDraggedEventLastHour;
    private int mDraggedEventCurrentJulianDay;
    private int mDraggedEventLastJulianDay;
    private int mDraggedOriginalStartMinute;
    private int mDraggedOriginalEndMinute;
    private BaseItem mDraggedEvent;

    private String mEventCreationDrawerEventId;
    private long mEventCreationDrawerEventMultiDayOriginalBegin;

    private int mJulianStartDay;
    private int mDayNumber;
    private float mHeightBarTop;
    private float mHeightAllDayArea;
    private float mWidthBarLeft;
    private long mStartDay;
    private long mStartDayBeforeScroll;

    private float mWidthPerDay;
    private float mDragCurrentX;
    private float mDragCurrentY;
    private float mDragOffsetY;

    protected Context mContext;
    protected int mWidth;
    protected int mEventListSize;
    private boolean mDragAndDropFastModeEnabled;
    private int mDragAndDropModeLongPressDefault;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;
    private boolean mDragAndDropCopyIncludesAttendees;

    private boolean mActionModeDeleteAvailable;
    private boolean mActionModeUndoAvailable;
    private BaseItem mEventCreationDrawerNewEvent;

    private void endResizeMode() {
        mResizeMode = 0;
        mDragAndDropDisableLongPress = false;

        updateChangedEventList(mDraggedEvent, true);
        // The list order depends on event times, so it is sorted again after every change.
        EventUtil.sortEvents(mEventList);
        eventsChanged();

        mActionModeUndoAvailable = true;
        mActionModeDeleteAvailable = true;

        // Tell the creation drawer when the resized event is the drawer's own event, matched by
        // both item id and multi-day original begin.
        if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId) && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
            mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
        }

        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Reset on every new gesture. Only a press that ends a new-event drag sets it again.
        mDoNotCreateNewEventOnTapUp = false;

        if (mFlingActiveHorizontal) {
            stopFling(true);
        }
        if (mFlingActiveVertical) {
            stopFling(false);
        }
        if (mDragAndDropMode == 0 || mDragAndDropMode == 3) {
            markTouchedEvent(e);
            if (mEventToOpen != null || mDragAndDropMode != 0) {
                // In mode 3 (the mode endNewEventDrag ends), touching the "-42" item starts
                // dragging it. Touching anything else ends the new-event drag, and the tap-up that
                // follows must not create another event.
                if (mDragAndDropMode != 3 || mEventToOpen == null || !mEventToOpen.getItemId().equals("-42")) {
                    if (mDragAndDropMode == 3) {
                        if (mEventToOpen == null || !mEventToOpen.getItemId().equals("-42")) {
                            endNewEventDrag();
                            mDoNotCreateNewEventOnTapUp = true;
                            invalidate();
                        }
                    }
                } else {
                    startDragAndDropModeNewEvent(e.getX(), e.getY(), true, true);
                }
            } else {
                // Nothing was touched and no drag mode is active, so the press may expand or
                // collapse instead.
                checkExpandCollapse(e);
            }
        } else if (!mZoomActive && !checkResizeMode(e)) {
            if (mDragAndDropMode == 2) {
                // Pressing in copy mode sets this flag. If the press lands on the copy already
                // selected, it is moved and not copied again. selectDragAndDropEvent clears the
                // flag otherwise.
                mDragAndDropResizeAndMoveCopiedEvent = true;
            }
            selectDragAndDropEvent(e, false, true, true);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mDragAndDropMode == 1 && !mDragAndDropFastModeEnabled) {
            selectDragAndDropEvent(e, false, false, true);
            if (mDraggedEvent != null) {
                initDragAndDropHandles();
            }
        } else if (mDragAndDropMode == 2) {
            mDragAndDropResizeAndMoveCopiedEvent = true;
            selectDragAndDropEvent(e, false, false, true);
            if (mDraggedEvent != null) {
                initDragAndDropHandles();
            }
        } else if (mEventToOpen == null && mDragAndDropMode == 0 && (!mRightToLeftLayout && e.getX() > mWidthBarLeft || mRightToLeftLayout && e.getX() < mWidth - mWidthBarLeft) && e.getY() > mHeightBarTop && !mDoNotCreateNewEventOnTapUp) {
            startDragAndDropModeNewEventLater(e);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling is ignored during fling, zoom, drag or resize.
        if (!mFlingActiveHorizontal && !mZoomActive && !mFlingActiveVertical && !mDragActive && mResizeMode == 0) {
            if (mDragAndDropMode == 3) {
                endNewEventDrag();
            }
            mDoubleTappedToResetZoom = false;
            mDoubleTappedToChangeView = false;
            resetMarkedAreasAndEvents();
            if (!mScrollActiveHorizontal) {
                // Save the start day only on the first step of a horizontal scroll.
                mStartDayBeforeScroll = mStartDay;
            }
            float deltaX = Math.abs(e1.getX() - e2.getX());
            float deltaY = Math.abs(e1.getY() - e2.getY());
            // The scroll axis is locked for the whole gesture. Once vertical scrolling has
            // started, horizontal is ignored, and the reverse.
            if (deltaX > deltaY && !mScrollActiveVertical) {
                // while the event creation drawer is open, horizontal scrolling is left to the parent
                if (mEventCreationDrawerNewEvent != null) {
                    // Returns false without scrolling, so the parent can take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                scrollHorizontally(distanceX, false);
                mScrollActiveHorizontal = true;
            } else if (deltaY > 0 && !mScrollActiveHorizontal) {
                scrollVertically(distanceY);
                mScrollActiveVertical = true;
            }
            return true;
        }
        return false;
    }

    private void showReadOnlyToast() {
        Toast.makeText(mContext, R.string.read_only_event_undragable, Toast.LENGTH_SHORT).show();
    }

    public void startDragAndDropModeMove(boolean hideFinishIcon) {
        mDragAndDropMode = 1;
        // Starting a mode discards earlier undo snapshots and changes.
        mDraggedOriginalEventList = new ArrayList<>();
        mDraggedChangedEventList = new ArrayList<>();
        mActionModeUndoAvailable = false;
        recalculateDragAndDropAccuracy();
        if (!hideFinishIcon) {
            actionModeTitleChanged(1);
        }
    }

    public void startDragAndDropModeCopy(boolean hideFinishIcon) {
        mDragAndDropMode = 2;
        mDraggedOriginalEventList = new ArrayList<>();
        mDraggedChangedEventList = new ArrayList<>();
        mActionModeUndoAvailable = false;
        recalculateDragAndDropAccuracy();
        // The first press in copy mode makes a copy and does not move an earlier one.
        mDragAndDropResizeAndMoveCopiedEvent = false;
        if (!hideFinishIcon) {
            actionModeTitleChanged(1);
        }
    }

    private void selectDragAndDropEvent(MotionEvent e, boolean longPress, boolean keepSelection, boolean resetIfNothingTouched) {
        BaseItem eventToDrag;
        if (mDragAndDropFastModeEnabled || longPress || !keepSelection) {
            eventToDrag = getTouchedEvent(e, true);
            if (eventToDrag != null && !eventToDrag.isCanModify()) {
                showReadOnlyToast();
                mDraggedEventIndex = -1;
                mLongPressOnReadOnlyEvent = true;
                eventToDrag = null;
            }
        } else {
            // getTouchedEvent can change mDraggedEventIndex and mDragOffsetY. Both are restored
            // when the touch misses the event already selected, so the current selection stays as
            // it is.
            int indexBefore = mDraggedEventIndex;
            float offsetBefore = mDragOffsetY;
            eventToDrag = getTouchedEvent(e, true);
            if (mDraggedEvent == null || eventToDrag == null || !eventsAreSameInstancesAndType(eventToDrag, mDraggedEvent)) {
                mDraggedEventIndex = indexBefore;
                mDragOffsetY = offsetBefore;
                // Clearing this flag means the next copy-mode selection makes a new copy and does
                // not move the existing one.
                mDragAndDropResizeAndMoveCopiedEvent = false;
                return;
            }
        }
        // While the creation drawer is open, a touch in the grid that hits no event picks up the
        // drawer's new event. This only happens when nothing, or only a "-21" item, is selected
        // and the last long press was not on a read-only event. A touch within the top bar plus
        // the all-day area makes the event all-day.
        if (mEventCreationDrawerNewEvent != null && ((mDraggedEvent == null || mDraggedEvent.getItemId() == null || mDraggedEvent.getItemId().equals("-21")) && eventToDrag == null && !mLongPressOnReadOnlyEvent && (!mRightToLeftLayout && e.getX() > mWidthBarLeft || mRightToLeftLayout && e.getX() < mWidth - mWidthBarLeft))) {
            eventToDrag = mEventCreationDrawerNewEvent;
            if (e.getY() <= mHeightBarTop + mHeightAllDayArea) {
                eventToDrag.setAllDay(true);
            } else {
                eventToDrag.setAllDay(false);
            }
        }
        // Without feature 4, only the "-21" item can be dragged while the drawer is open.
        if (!ProUtil.isFeatureEnabled(null, mContext, 4) && mEventCreationDrawerNewEvent != null && eventToDrag != null && !eventToDrag.getItemId().equals("-21")) {
            mDraggedEventIndex = -1;
            eventToDrag = null;
        }
        if (mDragAndDropMode == 2 || (longPress && mDragAndDropModeLongPressDefault == 2)) {
            // Copy only works on an event that fits in one day: it starts and ends on the same
            // day, or it ends at minute 0 of the next day. For example, start day 100, end day 101
            // and end minute 0 counts as one day. Anything longer is refused, just like a
            // read-only event.
            if (eventToDrag != null && !(eventToDrag.getMultiDayOriginalStartDay() == eventToDrag.getEndDay() || (eventToDrag.getMultiDayOriginalStartDay() == eventToDrag.getEndDay() - 1 && eventToDrag.getEndMinute() == 0))) {
                mDraggedEventIndex = -1;
                mLongPressOnReadOnlyEvent = true;
                eventToDrag = null;
            }
        }

        if (eventToDrag == null || eventToDrag.getItemId().equals("-42")) {
            if (mDraggedEvent != null && resetIfNothingTouched) {
                resetDraggedEvent();
            }
        } else {
            if (longPress && mActionModeDragAndDropListener != null) {
                mActionModeDragAndDropListener.onActionModeStarted();
            }
            if (longPress && mDragAndDropModeLongPressDefault == 1) {
                startDragAndDropModeMove(true);
            } else if (longPress && mDragAndDropModeLongPressDefault == 2) {
                startDragAndDropModeCopy(true);
            }
            // Vibrate only for a new selection or a new copy, not when the selected event is
            // picked up again.
            if (mDraggedEvent == null || !eventsAreSameInstancesAndType(eventToDrag, mDraggedEvent) || (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            mDragActive = true;
            mDraggedEventShowHandles = false;
            BaseItem copiedEvent = eventToDrag.createPartialCopy();
            if (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent) {
                mDraggedEvent = eventToDrag.cloneItem(mContext, mDragAndDropCopyIncludesAttendees, true);
                // The id counts up from the changed list size. With 2 changed events the copy is
                // "COPIEDEVENT3". The recurrence rule is cleared so the copy is a single event.
                mDraggedEvent.setItemId("COPIEDEVENT" + (mDraggedChangedEventList.size() + 1));
                mDraggedEvent.setId(mDraggedEvent.getItemId());
                mDraggedEvent.setRrule(null);
                // The snapshot takes the copy's id so that undo finds the copy and not the source
                // event.
                copiedEvent.setItemId(mDraggedEvent.getItemId());
                mDraggedEventOriginalItemId = eventToDrag.getItemId();
            } else {
                mDraggedEvent = eventToDrag;
            }
            // Each selection pushes a snapshot onto the undo stack. executeUndo pops from the end.
            mDraggedOriginalEventList.add(copiedEvent);
            mDraggedOriginalStartMinute = eventToDrag.getStartMinute();
            mDraggedOriginalEndMinute = eventToDrag.getEndMinute();
            mDragCurrentX = e.getX();
            mDragCurrentY = e.getY();
            mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
            if (mRightToLeftLayout) {
                // In RTL the days run from the right and the time bar is on the right. With 7
                // days, day offset 2 and 100 px per day, x = (7-2-1)*100+1 = 401.
                mDraggedEventX = (mDayNumber - (mDraggedEventCurrentJulianDay - mJulianStartDay) - 1) * mWidthPerDay + 1;
            } else {
                // With day offset 2, 100 px per day and a 50 px time bar, x = 2*100+50+1 = 251.
                mDraggedEventX = (mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay + mWidthBarLeft + 1;
            }
            mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
            // Keep the gap between the finger and the top of the event, so the event does not jump
            // to the finger.
            mDraggedEventY = (mDragCurrentY - mDragOffsetY);
            mDraggedEventCurrentHour = getTouchedTime(mDraggedEventY, false, 0, true, false);
            mDraggedEventLastHour = mDraggedEventCurrentHour;

            mActionModeDeleteAvailable = true;
            actionIconStatusChanged();

            actionModeTitleChanged(0);

            // A timed event that spans several days is selected but not dragged. The drag stops
            // right away, using the same one-day test as copy.
            if (!mDraggedEvent.isAllDay() && !(mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
                stopCurrentDragAndDropActivities();
            }

            invalidate();
        }
    }

    public void undoAll(int startDayNewEvent, String itemIdNewEvent) {
        removeUnnecessaryUndoItems();
        if (mDraggedChangedEventList != null && mDraggedOriginalEventList.size() > 0) {
            BaseItem undoEvent;
            // Walk from newest to oldest so that an event with several snapshots ends up at its
            // earliest one.
            for (int i = mDraggedOriginalEventList.size() - 1; i >= 0; i--) {
                undoEvent = mDraggedOriginalEventList.get(i);
                // Entries with a null id are skipped, as are entries matching the new event by
                // start day or by item id.
                if (undoEvent.getStartDay() != startDayNewEvent && undoEvent.getItemId() != null && !undoEvent.getItemId().equals(itemIdNewEvent)) {
                    undoOneEvent(undoEvent, true);
                }
            }
        }
        EventUtil.sortEvents(mEventList);
    }

    /**
     * True when an entry below actualIndex in the snapshot list has the same item id, so the entry
     * at actualIndex is not that item's first snapshot. Index 0 never has one before it.
     */
    private boolean itemRedundant(BaseItem item, int actualIndex) {
        if (actualIndex == 0) {
            return false;
        }
        for (int i = actualIndex - 1; i >= 0; i--) {
            if (mDraggedOriginalEventList.get(i).getItemId().equals(item.getItemId())) {
                return true;
            }
        }
        return false;
    }

    private void removeUnnecessaryUndoItems() {
        if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() != 0) {
            for (int i = mDraggedOriginalEventList.size() - 1; i >= 0; i--) {
                for (int j = 0; j < mEventListSize; j++) {
                    if (eventsAreSameInstancesAndType(mEventList.get(j), mDraggedOriginalEventList.get(i))) {
                        // Drop a snapshot when the event still equals it, that is, when the step
                        // changed nothing. In copy mode the first snapshot of a "COPIEDEVENT" item
                        // is kept even when unchanged, because undoing it is what takes the copy
                        // away.
                        if (mEventList.get(j).partialCopyEquals(mDraggedOriginalEventList.get(i)) && !(mDragAndDropMode == 2 && mDraggedOriginalEventList.get(i).getItemId().startsWith("COPIEDEVENT") && !itemRedundant(mDraggedOriginalEventList.get(i), i))) {
                            mDraggedOriginalEventList.remove(i);
                            break;
                        }
                        // The first matching event that differs from its snapshot ends the whole
                        // pruning. Only unchanged snapshots at the top of the stack are removed;
                        // older ones stay.
                        return;
                    }
                }
            }
        }
    }

    private void undoOneEvent(BaseItem undoEvent, boolean complete) {
        for (BaseItem event : mEventList) {
            if (eventsAreSameInstancesAndType(event, undoEvent)) {
                if (!event.isAllDay()) {
                    changeEventTimes(event, undoEvent, false);
                    // A timed event spanning several days has its other instances updated as well.
                    if (event.getMultiDayOriginalStartDay() != event.getEndDay()) {
                        updateAllInstances(event, 0, true);
                    }
                } else {
                    // All-day events are moved back by the day difference. An original start day
                    // of 10 and a current one of 12 gives -2.
                    updateAllInstances(event, undoEvent.getMultiDayOriginalStartDay() - event.getMultiDayOriginalStartDay(), true);
                }
                if (!complete) {
                    // Only correct when undoEvent is the last snapshot, which is how executeUndo
                    // calls this.
                    mDraggedOriginalEventList.remove(mDraggedOriginalEventList.size() - 1);
                    removeUnnecessaryUndoItems();
                    // When the event cannot simply be dropped from the changed list, its changed
                    // state is updated to the restored values.
                    if (!removeFromChangedEventListIfAppropriate(undoEvent)) {
                        updateChangedEventList(undoEvent, false);
                    }

                    resetDraggedEvent();
                    EventUtil.sortEvents(mEventList);
                    eventsChanged();
                }
                break;
            }
        }
    }

    public void executeUndo() {
        removeUnnecessaryUndoItems();
        if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
            undoOneEvent(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1), false);
            invalidate();
        }

        // Undo is turned off once there are no snapshots left.
        if (mActionModeUndoAvailable) {
            if (mDraggedOriginalEventList == null || mDraggedOriginalEventList.size() == 0) {
                mActionModeUndoAvailable = false;
                actionIconStatusChanged();
            }
        }
    }

    private void actionIconStatusChanged() {
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionIconStatusChanged(mActionModeDeleteAvailable, mActionModeUndoAvailable);
        }
    }

    private void actionModeTitleChanged(int mode) {
        switch (mode) {
            case 0:
                if (mActionModeDragAndDropListener != null) {
                    mActionModeDragAndDropListener.onActionModeTitleChanged(mContext.getString(mDragAndDropMode == 2 && mDraggedEvent != null && mDraggedEvent.getItemId().startsWith("COPIEDEVENT") ? R.string.drag_to_move_copy : R.string.drag_to_move));
                }
                mActionModeShowDateRange = false;
                draggedEventTimeOrDateChanged(true);
                break;
            case 1:
                mActionModeShowDateRange = true;
                if (mActionModeDragAndDropListener != null) {
                    mActionModeDragAndDropListener.onActionModeTitleChanged(mContext.getString(getActionModeTitleRes()));
                    mActionModeDragAndDropListener.onActionModeSubtitleChanged(mActionModeShowDateRange, 0, 0, 0, 0, true);
                }
                break;
        }
    }

    private int getActionModeTitleRes() {
        if (mDragAndDropMode == 2) {
            if (mDraggedOriginalEventList.size() > 0 && isCopiedEventInList(mDraggedOriginalEventList)) {
                return R.string.long_press_another_copy;
            } else {
                return R.string.long_press_to_copy;
            }
        } else {
            return R.string.tap_to_select;
        }
    }

    private boolean isCopiedEventInList(List<BaseItem> list) {
        for (BaseItem item : list) {
            if (item.getItemId().startsWith("COPIEDEVENT")) {
                return true;
            }
        }
        return false;
    }

    public void deleteDraggedEvent() {
        // Deleting needs a selection showing handles, or an all-day event.
        if (mDraggedEvent != null && (mDraggedEventShowHandles || mDraggedEvent.isAllDay())) {
            // A timed event that fits in one day is marked by itself. Other events are marked
            // across all instances.
            if (!mDraggedEvent.isAllDay() && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
                mDraggedEvent.setMarkedForDeletion(true);
            } else {
                setMarkForDeletionFlagAllInstances(mDraggedEvent, true);
            }

            updateChangedEventList(mDraggedEvent, true);

            mActionModeUndoAvailable = true;
            resetDraggedEvent();

            eventsChanged();
            invalidate();
        }
    }

    private void stopCurrentDragAndDropActivities() {
        if (mDragScrollerHorizontalRunning) {
            stopDragScrollerHorizontal();
        }
        if (mDragScrollerVerticalRunning) {
            stopDragScrollerVertical();
        }
        // Drag scrollers are stopped before the dragged event is dropped and before resize is
        // ended.
        if (mDragActive) {
            dropDraggedEvent();
        }
        if (mResizeMode != 0) {
            endResizeMode();
        }

        if (mDragAndDropMode == 1 || mDragAndDropMode == 2) {
            actionIconStatusChanged();
        }
    }

    public List<BaseItem> getDraggedOriginalEventList() {
        return mDraggedOriginalEventList;
    }

    public List<BaseItem> getEventList() {
        return mEventList;
    }
}

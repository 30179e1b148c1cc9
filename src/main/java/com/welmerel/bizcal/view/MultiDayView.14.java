package com.welmerel.bizcal.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.core.view.GestureDetectorCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    private int mDayNumber;
    private int mJulianStartDay;
    private float mWidthPerDay;
    private float mHeightPerHour;
    private float mHeightPerMinute;
    private float mWidthBarLeft;
    private float mHeightBarTop;
    private float mHeightAllDayArea;

    protected Context mContext;

    private boolean mRightToLeftLayout;

    private GestureDetectorCompat mDetector;

    private float mTranslateX;
    private float mTranslateY;
    private long mStartDayBeforeScroll;
    private long mLastWeekChange;
    private boolean mFlingActiveHorizontal = false;
    private boolean mFlingActiveVertical = false;
    private boolean mScrollActiveHorizontal = false;
    private boolean mScrollActiveVertical = false;
    private float mFlingMinVelocityX;
    private float mFlingMinDistanceX;
    private float mFlingMinDistanceY;
    private boolean mFastScroll = false;
    private float mFastFlingMinVelocityX;
    private float mFastFlingMinDistanceX;

    private ScaleGestureDetector mScaleDetector;
    private boolean mZoomActive;
    private boolean mDoubleTappedToResetZoom;
    private boolean mDoubleTappedToChangeView;
    protected boolean mResetValues;

    private List<BaseItem> mEventList;
    protected int mEventListSize;
    private int mIndexFirstVisibleEvent;
    private String mActiveEventInstanceId;
    protected boolean mExpandCollapseAreaTouched;
    private int mColorActiveIndicator;

    private OnSelectProFeatureListener mOnSelectProFeatureListener;

    public interface ActionModeDragAndDropListener {
        void onActionIconStatusChanged(boolean deleteAvailable, boolean undoAvailable);

        void onActionModeFinished(List<BaseItem> list, List<BaseItem> list1, List<BaseItem> list2, int i);

        void onActionModeStarted();

        void onActionModeSubtitleChanged(boolean b, int i, int i1, long l, int i2, boolean b1);

        void onActionModeTitleChanged(String title);
    }

    public interface OnNewEventChangedListener {
        /**
         * Called with the times and the all day state of the new event.
         *
         * @param begin the begin time of the new event.
         * @param end the end time of the new event.
         * @param allDay true if it is an all day event, false otherwise.
         */
        void onNewEventChanged(long begin, long end, boolean allDay);
    }

    private OnNewEventChangedListener mOnNewEventChangedListener;

    private ActionModeDragAndDropListener mActionModeDragAndDropListener;
    private boolean mActionModeUndoAvailable;
    private boolean mActionModeDeleteAvailable;

    /**
     * 0 means drag and drop is off. onLongPress treats 2 as copy mode.
     */
    private int mDragAndDropMode;    // 3: create new event mode
    private int mResizeMode;    // 0: no resize
    private int mDraggedEventIndex;

    private boolean mDraggedEventShowHandles;
    private boolean mDragActive;
    private long mStartDay;
    private boolean mDragNewEventCreateByRelease;
    private int mDragNewEventDefaultDurationMinutes;
    private float mDragVerticalAccuracy;
    private float mDragCurrentX;
    private float mDragCurrentY;
    private float mDragOffsetY;
    private boolean mDragAndDropDisableLongPress;
    private boolean mLongPressOnReadOnlyEvent;
    private float mDraggedEventX;
    private float mDraggedEventY;

    private int mDraggedEventLastJulianDay;
    private float mDraggedEventCurrentHour;
    private float mDraggedEventLastHour;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;

    private BaseItem mDraggedEvent;

    private List<BaseItem> mDraggedOriginalEventList;
    private List<BaseItem> mDraggedChangedEventList;
    private int mDraggedEventCurrentJulianDay;

    private BaseItem mEventCreationDrawerNewEvent;
    private long mEventCreationDrawerEventMultiDayOriginalBegin;
    private String mEventCreationDrawerEventId;

    private Handler mHandler;
    private final Runnable mStartDragAndDropModeNewEventRunnable;
    private float mNewEventX;
    private float mNewEventY;

    public Object[] getDraggedOriginalEventsAsArray() {
        return mDraggedOriginalEventList.toArray();
    }

    public Object[] getDraggedChangedEventsAsArray() {
        List<BaseItem> changedEvents = new ArrayList<>();
        // Returns null, not an empty array, when either list is missing. Entries with a null id
        // are skipped on both sides.
        if (mEventList == null || mDraggedOriginalEventList == null) {
            return null;
        }
        for (BaseItem changedEvent : mEventList) {
            String changedEventId = changedEvent.getItemId();
            if (changedEventId == null) {
                continue;
            }
            for (BaseItem originalEvent : mDraggedOriginalEventList) {
                if (originalEvent.getItemId() == null) {
                    continue;
                }
                // Both the id and the multi-day original begin must match, since several entries
                // can share one id.
                if (originalEvent.getItemId().equals(changedEventId) && changedEvent.getMultiDayOriginalBegin() == originalEvent.getMultiDayOriginalBegin()) {
                    // The drawer's new event and copied events are returned as they are; every
                    // other event is returned as a partial copy.
                    if (changedEventId.equals(mEventCreationDrawerEventId) || changedEventId.startsWith("COPIEDEVENT")) {
                        changedEvents.add(changedEvent);
                    } else {
                        changedEvents.add(changedEvent.createPartialCopy());
                    }
                    break;
                }
            }
        }
        return changedEvents.toArray();
    }

    public int getDragAndDropMode() {
        return mDragAndDropMode;
    }

    private BaseItem getEventCreationDrawerNewEventFromChangedList() {
        // Returns the first entry matching both the drawer id and the original begin, or null.
        for (BaseItem changedEvent : mDraggedChangedEventList) {
            if (changedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && changedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                return changedEvent;
            }
        }
        return null;
    }

    public void restoreActionMode(BaseItem[] restoredEventListOriginals, BaseItem[] restoredEventListChanged,
                                  int dragAndDropMode) {
        mDragAndDropMode = dragAndDropMode;
        // Both lists are rebuilt before the drawer event is looked up, because the lookup scans
        // mDraggedChangedEventList. Null or empty arrays give empty lists.
        mDraggedOriginalEventList = new ArrayList<>();
        if (restoredEventListOriginals != null && restoredEventListOriginals.length > 0) {
            Collections.addAll(mDraggedOriginalEventList, restoredEventListOriginals);
        }
        mDraggedChangedEventList = new ArrayList<>();
        if (restoredEventListChanged != null && restoredEventListChanged.length > 0) {
            Collections.addAll(mDraggedChangedEventList, restoredEventListChanged);
        }
        mEventCreationDrawerNewEvent = getEventCreationDrawerNewEventFromChangedList();

        restoreDraggedEvents();

        if (mEventList != null) {
            // dayHasAllDayEvents relies on mEventList being sorted by start day.
            EventUtil.sortEvents(mEventList);
        }

        if (mEventCreationDrawerNewEvent != null && mOnNewEventChangedListener != null) {
            mOnNewEventChangedListener.onNewEventChanged(mEventCreationDrawerNewEvent.getBegin(),
                    mEventCreationDrawerNewEvent.getEnd(), mEventCreationDrawerNewEvent.isAllDay());
        }

        // Undo is offered only when there are original events to restore, and delete starts off.
        mActionModeUndoAvailable = mDraggedOriginalEventList.size() > 0;
        mActionModeDeleteAvailable = false;
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeStarted();

            mActionModeDragAndDropListener.onActionIconStatusChanged(mActionModeDeleteAvailable,
                    mActionModeUndoAvailable);
        }
        actionModeTitleChanged(1);

        mDraggedEventIndex = -1;
        invalidate();
    }

    /* Gestures */
    @Override
    public void onLongPress(MotionEvent e) {
        // A long press is ignored during a double-tap gesture or a zoom.
        if (mDoubleTappedToChangeView || mDoubleTappedToResetZoom || mZoomActive) return;

        mLongPressOnReadOnlyEvent = false;
        if (!mDragAndDropDisableLongPress) {
            // Feature 4 gates drag and drop. Without it, a long press on an event offers the pro
            // feature (unless such features are hidden) and creates nothing.
            if (ProUtil.isFeatureEnabled(null, mContext, 4)) {
                if (mDragAndDropMode == 2) {
                    mDragAndDropResizeAndMoveCopiedEvent = false; // A long press in copy mode stops resizing and moving the copied event.
                }
                selectDragAndDropEvent(e, mDragAndDropMode != 1 && mDragAndDropMode != 2, false, false);
            } else if (mOnSelectProFeatureListener != null && getTouchedEvent(e, false) != null) {
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    mOnSelectProFeatureListener.onSelectProFeature(4);
                }
                return;
            }
        }

        // A new event is started only if no drag is active and the press did not hit a read-only
        // event.
        if (mDragAndDropMode != 1 && mDragAndDropMode != 2 && !mDragActive && !mLongPressOnReadOnlyEvent) { // In move mode long press do not enable new event mode
            startDragAndDropModeNewEvent(e.getX(), e.getY(), true, false);
        }
    }

    private boolean dayHasAllDayEvents(int julianDay) {
        // Assumes mEventList is sorted by start day from mIndexFirstVisibleEvent on: earlier days
        // are skipped, then only entries starting on the given day are checked. Returns false for
        // an empty list or a day after the last event.
        int i = mIndexFirstVisibleEvent;
        // Skip the events that start before the given day.
        while (i < mEventListSize && mEventList.get(i).getStartDay() < julianDay) {
            i++;
        }
        if (i < mEventListSize) {
            while (i < mEventListSize && mEventList.get(i).getStartDay() == julianDay) {
                if (mEventList.get(i).drawAsAllDay()) {
                    return true;
                }
                i++;
            }
        }

        return false;
    }

    private void startDragAndDropModeNewEventLater(MotionEvent ev) {
        // The position is stored because the runnable runs 130 ms later, without access to the
        // MotionEvent.
        mNewEventX = ev.getX();
        mNewEventY = ev.getY();
        mHandler.postDelayed(mStartDragAndDropModeNewEventRunnable, 130);
    }

    private void startDragAndDropModeNewEvent(float left, float top, boolean createByRelease,
                                              boolean isDragging) {
        float draggedEventCurrentHour;
        // Only a touch inside the top bar plus the all-day area makes an all-day event. While
        // dragging, the dragged event must already be all-day as well, so a timed event dragged
        // upward stays timed. When isDragging is true, mDraggedEvent must be non-null.
        boolean isAllDayEvent = top <= mHeightBarTop + mHeightAllDayArea && (!isDragging || mDraggedEvent.isAllDay());
        // Calculate JulianDay
        int day = mRightToLeftLayout ?
                mDayNumber - (int) Math.floor(left / mWidthPerDay) - 1 :
                (int) Math.floor((left - mWidthBarLeft) / mWidthPerDay);
        mDraggedEventCurrentJulianDay = mJulianStartDay + day;

        // Don't start a new all day event on a day that already has all day events.
        if (isAllDayEvent && !createByRelease && !isDragging && dayHasAllDayEvents(mDraggedEventCurrentJulianDay)) {
            return;
        }

        recalculateDragAndDropAccuracy();
        mDragAndDropMode = 3;
        mDragNewEventCreateByRelease = createByRelease;
        float deltaY;
        if (!isDragging) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            deltaY = 0;
        } else {
            deltaY = top - mDragCurrentY;
        }

        mDragActive = true;
        mDraggedEventShowHandles = false;
        mDragCurrentX = left;
        mDragCurrentY = top;
        // This is the left edge of the day column plus 1 pixel. In RTL the column index counts
        // from the right, matching the day computation above.
        mDraggedEventX = ((mRightToLeftLayout ?
                (mDayNumber - (mDraggedEventCurrentJulianDay - mJulianStartDay) - 1) * mWidthPerDay :
                (mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay + mWidthBarLeft)) + 1;
        mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;

        if (isDragging) {
            // Adding the finger's movement to the offset leaves mDraggedEventY at its previous
            // value, so the event does not jump when a drag turns into new-event creation.
            mDragOffsetY += deltaY;
        } else {
            // This places the touch in the middle of the new event: a 60 minute default gives an
            // offset of 30 minutes of height. The division is integer, so a 45 minute default
            // gives 22, not 22.5.
            mDragOffsetY = mDragNewEventDefaultDurationMinutes / 2 * mHeightPerMinute;
        }
        mDraggedEventY = mDragCurrentY - mDragOffsetY;
        draggedEventCurrentHour = getTouchedTime(mDraggedEventY, true, mDragVerticalAccuracy, false, false);
        draggedEventCurrentHour = Math.max(draggedEventCurrentHour, 0);
        // The start hour is clamped so the whole event fits in the day. With a 60 minute default
        // the latest start is 23.0, and negative hours become 0.
        draggedEventCurrentHour = Math.min(draggedEventCurrentHour, (float) (24 * 60 - mDragNewEventDefaultDurationMinutes) / 60);

        mDraggedEventCurrentHour = draggedEventCurrentHour;
        mDraggedEventLastHour = mDraggedEventCurrentHour;
        // The y position is recomputed from the snapped hour so the event sits on the time grid
        // rather than at the raw finger position. Subtracting mTranslateY accounts for vertical
        // scrolling.
        mDraggedEventY = mHeightBarTop + mHeightAllDayArea + mDraggedEventCurrentHour * mHeightPerHour - mTranslateY;
        mDraggedEvent = getNewEventToDrag(mDraggedEventCurrentJulianDay, mDraggedEventCurrentHour, mDragNewEventDefaultDurationMinutes, isAllDayEvent, getNewEventCalendarColor(), null, false, false, false);
        // An index equal to mEventListSize points past the existing events, since the new event is
        // held in mDraggedEvent.
        mDraggedEventIndex = mEventListSize;

        invalidate();
    }

    private BaseItem getNewEventToDrag(int day, float hour, int durationMinutes, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        // Hours are fractional, so 9.25 becomes minute 555. The start is counted from midnight of
        // mStartDay plus the day offset.
        int startMinute = Math.round(hour * 60);
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(mStartDay);
        DateTimeUtil.setToMidnight(startDate);
        startDate.add(Calendar.DAY_OF_YEAR, day - mJulianStartDay);
        startDate.add(Calendar.MINUTE, startMinute);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(startDate.getTimeInMillis());
        // The end may fall on the next day. A 23:30 start lasting 60 minutes gives an endDay one
        // later and an endMinute of 30.
        endDate.add(Calendar.MINUTE, durationMinutes);

        return getNewEventToDrag(startDate, endDate, day, startMinute, isAllDay, color, title, drawerCreationMode, isTask, showTimeZone);
    }

    private BaseItem getNewEventToDrag(Calendar startDate, Calendar endDate, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        int startDay = DateTimeUtil.getJulianDay(startDate);
        int startMinute = startDate.get(Calendar.HOUR_OF_DAY) * 60 + startDate.get(Calendar.MINUTE);

        return getNewEventToDrag(startDate, endDate, startDay, startMinute, isAllDay, color, title, drawerCreationMode, isTask, showTimeZone);
    }

    private BaseItem getNewEventToDrag(Calendar startDate, Calendar endDate, int startDay, int startMinute, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        BaseItem newEventToDrag;
        if (isTask) {
            newEventToDrag = new Task();
        } else {
            newEventToDrag = new Event();
        }
        if (drawerCreationMode) {
            newEventToDrag.setItemId(mEventCreationDrawerEventId);
            if (title == null || title.length() == 0) {
                Context context = mContext;
                newEventToDrag.setTitle(isTask ? context.getString(R.string.new_task) : context.getString(R.string.new_event));
            } else {
                newEventToDrag.setTitle(title);
            }
            if (showTimeZone) {
                newEventToDrag.setTitle(newEventToDrag.getTitle().concat(" (" + startDate.getTimeZone().getDisplayName(true, TimeZone.SHORT) + ")"));
            }
        } else {
            // Outside drawer creation mode the placeholder gets id "-42" and a "+ " title prefix.
            // Drawer mode uses mEventCreationDrawerEventId instead, which is how
            // getEventCreationDrawerNewEventFromChangedList finds it again.
            newEventToDrag.setItemId("-42");
            newEventToDrag.setTitle("+ " + (isTask ? mContext.getString(R.string.new_task) : mContext.getString(R.string.new_event)));
        }

        int endDay = DateTimeUtil.getJulianDay(endDate);
        int endMinute = endDate.get(Calendar.HOUR_OF_DAY) * 60 + endDate.get(Calendar.MINUTE);
        newEventToDrag.setStartDay(startDay);
        newEventToDrag.setEndDay(endDay);
        newEventToDrag.setMultiDayOriginalStartDay(startDay);
        newEventToDrag.setStartMinute(startMinute);
        newEventToDrag.setMultiDayOriginalStartMinute(startMinute);
        newEventToDrag.setEndMinute(endMinute);
        newEventToDrag.setBegin(startDate.getTimeInMillis());
        if (drawerCreationMode) {
            newEventToDrag.setMultiDayOriginalBegin(mEventCreationDrawerEventMultiDayOriginalBegin);
            // Shift the times by the offset difference between the default time zone and the calendar's time zone.
            long beginUtc = startDate.getTimeInMillis();
            // Worked example: with the default zone at UTC+2 and the calendar's zone at UTC-5, the
            // difference is 7 hours, so 25,200,000 ms are subtracted. Read in the default zone,
            // the fake begin then shows the wall time the begin has in the calendar's zone.
            long beginWithFakeTimeZone = beginUtc - (TimeZone.getDefault().getOffset(beginUtc) - startDate.getTimeZone().getOffset(beginUtc));
            long endUtc = endDate.getTimeInMillis();
            long endWithFakeTimeZone = endUtc - (TimeZone.getDefault().getOffset(endUtc) - endDate.getTimeZone().getOffset(endUtc));
            newEventToDrag.setFakeBegin(beginWithFakeTimeZone);
            newEventToDrag.setFakeEnd(endWithFakeTimeZone);
            newEventToDrag.setFakeTimes(true);
        } else {
            newEventToDrag.setMultiDayOriginalBegin(startDate.getTimeInMillis());
        }
        newEventToDrag.setEnd(endDate.getTimeInMillis());
        newEventToDrag.setAllDay(isAllDay);
        newEventToDrag.setMultiDayDuplicate(false);
        newEventToDrag.setMarkedForDeletion(false);
        newEventToDrag.setCanModify(true);
        newEventToDrag.setColor(color, !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)));
        // The new event is laid out as the only column.
        newEventToDrag.setColumn(0);
        newEventToDrag.setMaxColumns(1);

        return newEventToDrag;
    }

    private int getNewEventCalendarColor() {
        int newEventCalendarColor;
        // -1 means no calendar is set. The lookup falls back from the standard calendar to the
        // last used one, then to mColorActiveIndicator, which is also used when the query finds no
        // row.
        long calendarId = Settings.EventDefaults.getStandardCalendar(mContext);
        if (calendarId == -1) {
            calendarId = SettingsHelper.Eventdefaults.getLastUsedCalendarId(mContext);
        }
        if (calendarId != -1) {
            String selection = CalendarContract.Calendars._ID + "=" + calendarId;
            Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                    selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                newEventCalendarColor = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
            } else {
                newEventCalendarColor = mColorActiveIndicator;
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            newEventCalendarColor = mColorActiveIndicator;
        }
        return newEventCalendarColor;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // No fling happens while dragging, resizing or zooming, and returning false leaves the
        // gesture unconsumed.
        if (mDragActive || mResizeMode != 0 || mZoomActive) return false;

        if (mDragAndDropMode == 3) {
            // End the new event drag before flinging.
            endNewEventDrag();
        }

        mDoubleTappedToResetZoom = false;
        mDoubleTappedToChangeView = false;
        resetMarkedAreasAndEvents();

        // During a horizontal scroll the start day recorded before it began is kept, so the fling
        // pages from the day the scroll started on.
        if (!mScrollActiveHorizontal) {
            mStartDayBeforeScroll = mStartDay;
        }

        // Do not consume in some cases to pass up and down event to parents.
        boolean consume = false;
        float distanceX = Math.abs(e1.getX() - e2.getX());
        float distanceY = Math.abs(e1.getY() - e2.getY());
        if (distanceX >= distanceY) {
            // While the creation drawer's new event exists, horizontal flings are handed to the
            // parent.
            if (mEventCreationDrawerNewEvent != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            if (distanceX > mFastFlingMinDistanceX && Math.abs(velocityX) > mFastFlingMinVelocityX) {
                mFastScroll = true;
                initFreeFling(velocityX);
            } else {
                int flingDirection = 0;
                if (distanceX > mFlingMinDistanceX && Math.abs(velocityX) > mFlingMinVelocityX) {
                    // Moving back in time is a positive velocity in LTR but a non-positive one in
                    // RTL. Each fling pages by a whole mDayNumber days.
                    if (mRightToLeftLayout ? velocityX <= 0 : velocityX > 0) {
                        flingDirection = -mDayNumber;
                    } else {
                        flingDirection = mDayNumber;
                    }
                }
                if (flingDirection == 0) {
                    return false;
                }
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(mStartDayBeforeScroll);
                if (System.currentTimeMillis() - mLastWeekChange > 100) { // Don't move on again if the days changed just before
                    date.add(Calendar.DAY_OF_YEAR, flingDirection);
                }
                // Enforces a minimum scroll velocity of three times the fling threshold while
                // keeping its sign: with a threshold of 50, a velocity of -80 becomes -150.
                if (Math.abs(velocityX) < (mFlingMinVelocityX * 3)) {
                    velocityX = velocityX > 0 ? mFlingMinVelocityX * 3 : -mFlingMinVelocityX * 3;
                }
                scrollToDay(date, velocityX);
            }
            consume = true;
        } else {
            // Vertical flings are never consumed, so parents still receive them.
            if (distanceY > mFlingMinDistanceY) {
                initVerticalFling(velocityY);
            }
        }

        return consume;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the drawer's new event exists, the parent may not intercept, so drags stay in this
        // view.
        if (mEventCreationDrawerNewEvent != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event); // Scale Gesture

        // Fling and normal gestures
        if ((mDetector.onTouchEvent(event) || mFlingActiveHorizontal || mFlingActiveVertical) &&
                (!mDragActive && mResizeMode == 0)) { // Do not stop drag and drop when there was a scroll event
            return true;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A move either drags or resizes the selected event, and only while a drag and
                // drop mode is set.
                if (mDragAndDropMode != 0 && mDragActive) {
                    moveDraggedEvent(event);
                } else if (mDragAndDropMode != 0 && mResizeMode != 0) {
                    resizeEvent(event);
                }
                break;
            case (MotionEvent.ACTION_POINTER_DOWN):
                if (mDragAndDropMode == 1 || mDragAndDropMode == 2) { // A further pointer cancels moving or copying an event.
                    stopCurrentDragAndDropActivities();
                    resetDraggedEvent();
                }
                // Three fingers trigger the shortcut only without the creation drawer and only
                // when hosted in MainActivity.
                if (event.getPointerCount() == 3 && mEventCreationDrawerNewEvent == null && mContext instanceof MainActivity) {
                    Util.performThreeFingerTab((MainActivity) mContext, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Drag and drop is finished before the double-tap and snap handling below.
                if (mDragAndDropMode != 0) {
                    stopCurrentDragAndDropActivities();
                }

                if (mDoubleTappedToResetZoom) {
                    mResetValues = true;
                    mDoubleTappedToResetZoom = false;
                    invalidate();
                } else if (mDoubleTappedToChangeView) {
                    doubleTappedToChangeView();
                }

                // The scroll flags are cleared so the next fling records a fresh
                // mStartDayBeforeScroll.
                mScrollActiveHorizontal = false;
                mScrollActiveVertical = false;

                // Snap to a day if the view is scrolled between days
                if (mTranslateX != 0) {
                    snapToDay();
                }

                if (mActiveEventInstanceId != null) {
                    mActiveEventInstanceId = null;
                    invalidate();
                }
                if (mExpandCollapseAreaTouched) {
                    mExpandCollapseAreaTouched = false;
                    invalidate();
                }
                break;
            default:
                break;
        }

        return true;
    }
}

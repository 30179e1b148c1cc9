/*
 * Shows a one-day timeline in the edit screen's drawer, where the edited event can be seen beside
 * the day's other items and moved by dragging. Times flow both ways: drags arrive in
 * onNewEventChanged and go to the host's updateEventTimes, while form changes arrive in
 * onEventPropertiesChanged and are redrawn by updateDrawerContent. Items for the day come from the
 * shared EventLoader2, which is listened to between onStart and onStop. On save, other items moved
 * by drag are written as calendar operations, and then all drags are undone in the view. For
 * birthdays the timeline setup is skipped.
 */
package com.welmerel.bizcal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.DrawerIconDrawable;
import com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.MultiDayView;
import com.welmerel.bizcal.view.SpinnerButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Each listener role feeds the one MultiDayView: load requests go to the loader, loaded items come
 * back through onLoadComplete, and edit-screen actions arrive through the EditActivity listener.
 */
public class EventCreationDrawerFragment extends Fragment implements MultiDayView.LoadRequestListener, MultiDayView.OnNewEventChangedListener, View.OnClickListener, EditActivity.OnEditActivityActionsListener, EventLoader2.LoadCompleteListener {
    /**
     * Host activity, cast in onCreate; it supplies the event, its calendars and the drawer layout.
     */
    private EditActivity mEditActivity;
    private EventLoader2 mEventLoader;
    private MultiDayView mMultiDayView;
    private SpinnerButton mEventStartDate;
    private IconImageButton mCloseDrawer;

    /**
     * Working copies of the event's start and end; onNewEventChanged replaces them with fresh
     * instances, instead of changing them, when the all-day flag flips.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private int mColor;
    private String mTitle;
    private boolean mIsAllDay = false;
    private boolean mIsTask;
    private String mEventId;
    /**
     * Start millis captured on the first setup and carried through saved state, so later setups
     * keep that first value rather than the current start.
     */
    private long mEventBeginAtCreation;

    /**
     * True when the timeline setup is skipped; it is decided for a fresh fragment and restored
     * from saved state afterwards.
     */
    private boolean mViewIsHidden;
    /**
     * Drag state read back from saved state and replayed into the view by restoreActionMode; null
     * when nothing was saved.
     */
    private BaseItem[] mDraggedOriginalEvents;
    private BaseItem[] mDraggedChangedEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an EditActivity; the cast throws ClassCastException otherwise.
        mEditActivity = (EditActivity) getActivity();
        mEventLoader = EventLoader2.getInstance(mEditActivity.getApplicationContext());

        if (savedInstanceState != null) {
            mViewIsHidden = savedInstanceState.getBoolean("view_hidden");

            // Drag state is only written when the view is shown, so it is only read back then.
            if(!mViewIsHidden) {
                mDraggedOriginalEvents = Util.getGson().fromJson(savedInstanceState.getString("dragged_events_originals_json"), BaseItem[].class);
                mDraggedChangedEvents = Util.getGson().fromJson(savedInstanceState.getString("dragged_events_changed_json"), BaseItem[].class);

                mEventBeginAtCreation = savedInstanceState.getLong("event_begin_at_creation");
            }

        } else {

            //hide if birthday
            mViewIsHidden = mEditActivity.getEvent() instanceof Birthday;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Reads drag state from the live view, so this relies on onCreateView having set
        // mMultiDayView.
        savedInstanceState.putBoolean("view_hidden", mViewIsHidden);

        if(!mViewIsHidden) {
            savedInstanceState.putString("dragged_events_originals_json", getDraggedOriginalEventsJSON());
            savedInstanceState.putString("dragged_events_changed_json", getDraggedEventsJSON());

            savedInstanceState.putLong("event_begin_at_creation", mEventBeginAtCreation);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Both helpers serialize with the shared Gson, so onCreate can parse the strings back into
     * BaseItem arrays.
     */
    private String getDraggedOriginalEventsJSON() {
        return Util.getGson().toJson(mMultiDayView.getDraggedOriginalEventsAsArray());
    }

    private String getDraggedEventsJSON() {
        return Util.getGson().toJson(mMultiDayView.getDraggedChangedEventsAsArray());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_creation_drawer, container, false);

        mMultiDayView = root.findViewById(R.id.event_creation_multidayview);

        mEventStartDate = root.findViewById(R.id.event_creation_event_fromdate);
        mEventStartDate.setOnClickListener(this);

        mCloseDrawer = root.findViewById(R.id.event_creation_close_drawer);
        // When the resource value sw_dp is at least 600 in landscape, the close button is hidden
        // and gets no click listener; otherwise it shows a drawer icon with parameter 1.
        if(getResources().getInteger(R.integer.sw_dp) >= 600 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCloseDrawer.setVisibility(View.GONE);
        } else {
            DrawerIconDrawable drawable = new DrawerIconDrawable(getResources());
            drawable.setParameter(1);
            mCloseDrawer.setImageDrawable(drawable);
            mCloseDrawer.setOnClickListener(this);
            mCloseDrawer.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is wired up while the host is finishing, so the listener and the view setup are
        // skipped in that case.
        if(!mEditActivity.isFinishing()) {
            mEditActivity.setOnEditActivityActionsListener(this);
            initMultiDayView();

            updateStartDateText();
        }
    }

    private void initMultiDayView() {
        if(mViewIsHidden) {
            return;
        }

        mStartCalendar = mEditActivity.getStartCalendar();
        mEndCalendar = mEditActivity.getEndCalendar();

        BaseItem event = mEditActivity.getEvent();
        mColor = event.getColor();
        mTitle = event.getTitle();
        mIsAllDay = event.isAllDay();
        mIsTask = event instanceof Task;
        // A new event is given the fixed id "-21" in place of an item id; onEditActivityEventSaved
        // compares against the same value to skip the edited item.
        mEventId = mEditActivity.isNewEvent() ? "-21" : event.getItemId();

        Calendar startDay = Calendar.getInstance();
        Calendar endDay = Calendar.getInstance();

        long startTime = mStartCalendar.getTimeInMillis();
        long endTime = mEndCalendar.getTimeInMillis();

        boolean useTimeZonesSet = false;
        // Time zones are flagged for the view only for timed events whose zone has a different
        // offset than the device zone at the start instant.
        if(!mIsAllDay && startDay.getTimeZone().getOffset(startTime) != mStartCalendar.getTimeZone().getOffset(startTime)) {
            useTimeZonesSet = true;
        }

        // Zero means the value is not yet captured, so a value restored in onCreate is kept.
        if(mEventBeginAtCreation == 0) {
            mEventBeginAtCreation = startTime;
        }

        // All-day times sit at UTC midnight, and subtracting the device offset moves them to local
        // midnight of the same date. Example: with the device at UTC+2, a start of 00:00 UTC
        // becomes 22:00 UTC the day before, which is 00:00 local on the event's date.
        if(mIsAllDay) {
            Calendar localCal = Calendar.getInstance();
            long offset = localCal.getTimeZone().getOffset(startTime);
            startTime -= offset;
            endTime -= offset;
        }

        // the day shown is the event's start day in its own time zone
        long startDayTime = startTime;
        // Shifts by the offset gap so the device wall clock reads the event's own wall clock.
        // Example: event zone UTC-5, device UTC+1, event at 23:00 on day D in its zone, which is
        // 04:00 UTC on D+1; the gap of 1h minus -5h is 6h, giving 22:00 UTC on D, which is 23:00
        // on D in device time, so midnight lands on D.
        if(!mIsAllDay && mStartCalendar.getTimeZone().getOffset(startTime) != startDay.getTimeZone().getOffset(startTime)) {
            startDayTime -= startDay.getTimeZone().getOffset(startTime) - mStartCalendar.getTimeZone().getOffset(startTime);
        }

        startDay.setTimeInMillis(startDayTime);
        endDay.setTimeInMillis(endTime);

        // The view is then set to start at that midnight and show one day.
        DateTimeUtil.setToMidnight(startDay);

        mMultiDayView.init(startDay.getTimeInMillis(), 1, null, this, null, null, null, null, null);

        // Zones are applied only after the midnight computation, and startDay is reset below to
        // the real start millis so it keeps the exact instant.
        if(useTimeZonesSet) {
            startDay.setTimeZone(mStartCalendar.getTimeZone());
            endDay.setTimeZone(mEndCalendar.getTimeZone());
        }

        startDay.setTimeInMillis(startTime);

        mMultiDayView.initEventCreationDrawerView(startDay, endDay, mIsAllDay, mColor, mEventId, mTitle, mEventBeginAtCreation, mIsTask, useTimeZonesSet, this);
        // Replays drags restored from saved state once the view holds the event.
        if(mDraggedOriginalEvents != null && mDraggedChangedEvents != null) {
            mMultiDayView.restoreActionMode(mDraggedOriginalEvents, mDraggedChangedEvents, 1);
        }
    }

    private void updateStartDateText() {
        if(mViewIsHidden) {
            return;
        }

        String eventTitle;
        // The label is the start date with its year, read in the start calendar's zone.
        eventTitle = DateTimeUtil.formatMonthDay(mEditActivity, mStartCalendar, mStartCalendar.get(Calendar.YEAR), true, -1);
        mEventStartDate.setText(eventTitle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with removal in onStop, so loads that finish while the fragment
        // is stopped do not reach the view.
        mEventLoader.addLoadCompleteListener(this);
        mMultiDayView.initialLoad();
    }

    @Override
    public void onStop() {
        super.onStop();

        mEventLoader.removeLoadCompleteListener(this);
    }

    @Override
    public void onLoadRequest(int start, int end, int stamp, int queryId) {

        // Requests with a non-positive start or end day, or made before the loader exists, are
        // dropped.
        if(mEventLoader != null && start > 0 && end > 0) {
            mEventLoader.loadEvents(start, end, stamp, queryId, null, true);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;

        // Opens the date picker in a DialogActivity under request code 33, which onActivityResult
        // matches; a task gets the single-date variant without an end.
        if(v == mEventStartDate) {

            if(!mIsTask) {
                bundle = DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mColor, false, mIsAllDay, null, null);
            } else {
                bundle = DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mColor, mIsAllDay, null);
            }
            DialogActivity.open(this, 33, DatePickerDialogFragment.class, bundle);

        } else if (v == mCloseDrawer) {
            if(mEditActivity != null) {
                // Closes the drawer on the end side; the drawer layout may be null, so it is
                // checked first.
                DrawerLayout drawerLayout = mEditActivity.mDrawerLayout;
                if(drawerLayout != null) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
            }
        }
    }

    private void updateDrawerContent() {

        // Same day and zone computation as initMultiDayView, but it scrolls the existing view and
        // updates the event instead of calling init.
        Calendar startDay = Calendar.getInstance();
        Calendar endDay = Calendar.getInstance();

        long startTime = mStartCalendar.getTimeInMillis();
        long endTime = mEndCalendar.getTimeInMillis();

        boolean useTimeZonesSet = false;
        if(!mIsAllDay && startDay.getTimeZone().getOffset(startTime) != mStartCalendar.getTimeZone().getOffset(startTime)) {
            useTimeZonesSet = true;
        }

        if(mIsAllDay) {
            Calendar localCal = Calendar.getInstance();
            long offset = localCal.getTimeZone().getOffset(startTime);
            startTime -= offset;
            endTime -= offset;
        }

        // the day shown is the event's start day in its own time zone
        long startDayTime = startTime;
        if(!mIsAllDay && mStartCalendar.getTimeZone().getOffset(startTime) != startDay.getTimeZone().getOffset(startTime)) {
            startDayTime -= startDay.getTimeZone().getOffset(startTime) - mStartCalendar.getTimeZone().getOffset(startTime);
        }

        startDay.setTimeInMillis(startDayTime);
        endDay.setTimeInMillis(endTime);

        DateTimeUtil.setToMidnight(startDay);

        mMultiDayView.scrollToDate(startDay.getTimeInMillis(), true);

        if(useTimeZonesSet) {
            startDay.setTimeZone(mStartCalendar.getTimeZone());
            endDay.setTimeZone(mEndCalendar.getTimeZone());
        }

        startDay.setTimeInMillis(startTime);

        mMultiDayView.updateEventCreationDrawerView(startDay, endDay, mIsAllDay, mColor, mTitle, mIsTask, useTimeZonesSet);

        updateStartDateText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            // Missing extras are read as 0.
            long startDateTimestamp = data.getLongExtra("start_time", 0);
            long endDateTimestamp = data.getLongExtra("end_time", 0);

            // Times of day are captured before the dates change, so a timed event keeps its hours
            // and minutes on the new dates.
            int startHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = mStartCalendar.get(Calendar.MINUTE);
            int endHour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = mEndCalendar.get(Calendar.MINUTE);

            // Reverses the shift made for display by adding the device offset back. Example: at
            // UTC+2, a picked 00:00 local is 22:00 UTC the day before; adding 2h gives 00:00 UTC
            // on the picked date.
            if(mIsAllDay) {
                Calendar localCal = Calendar.getInstance();
                long offset = localCal.getTimeZone().getOffset(startDateTimestamp);
                startDateTimestamp += offset;
                endDateTimestamp += offset;
            }

            // Year, month and day are read in the start calendar's zone, and set(y, m, d) leaves
            // the other fields as they were.
            Calendar tempCal = Calendar.getInstance(mStartCalendar.getTimeZone());
            tempCal.setTimeInMillis(startDateTimestamp);
            mStartCalendar.set(tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH));
            tempCal.setTimeInMillis(endDateTimestamp);
            mEndCalendar.set(tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH));

            if(!mIsAllDay) {
                mStartCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                mStartCalendar.set(Calendar.MINUTE, startMinute);
                mEndCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                mEndCalendar.set(Calendar.MINUTE, endMinute);
            }

            // Redraws first, then reports the new times as if they came from a drag, so the host
            // gets them through updateEventTimes.
            updateDrawerContent();
            onNewEventChanged(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mIsAllDay);
        }
    }

    @Override
    public void onNewEventChanged(long startTime, long endTime, boolean allDay) {

        // Toggling all-day rebuilds both calendars. All-day uses UTC midnight of the old dates;
        // timed uses the home zone when that setting is on, and the device zone otherwise.
        if(allDay != mIsAllDay) {
            // the time zone changes to UTC for all day, or back to the home/default zone when
            // disabling all day.
            mIsAllDay = allDay;

            Calendar oldStart = mStartCalendar;
            Calendar oldEnd = mEndCalendar;

            String homeTimeZone = Settings.Time.getUseHomeTimeZone(mEditActivity) ? Settings.Time.getHomeTimeZone(mEditActivity) : TimeZone.getDefault().getID();
            mStartCalendar = Calendar.getInstance(TimeZone.getTimeZone(allDay ? "UTC" : homeTimeZone));
            mEndCalendar = Calendar.getInstance(TimeZone.getTimeZone(allDay ? "UTC" : homeTimeZone));

            if(mIsAllDay) {
                mStartCalendar.set(oldStart.get(Calendar.YEAR), oldStart.get(Calendar.MONTH), oldStart.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                mStartCalendar.set(Calendar.MILLISECOND, 0);
                mEndCalendar.set(oldEnd.get(Calendar.YEAR), oldEnd.get(Calendar.MONTH), oldEnd.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                mEndCalendar.set(Calendar.MILLISECOND, 0);
            } else {
                // Takes the dragged time of day, then puts back the old calendar's year, month and
                // day, read in that old calendar's own zone.
                mStartCalendar.setTimeInMillis(startTime);
                mStartCalendar.set(oldStart.get(Calendar.YEAR), oldStart.get(Calendar.MONTH), oldStart.get(Calendar.DAY_OF_MONTH));
                mEndCalendar.setTimeInMillis(endTime);
                mEndCalendar.set(oldEnd.get(Calendar.YEAR), oldEnd.get(Calendar.MONTH), oldEnd.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            // With no toggle, the dragged instants are taken as they are, in the calendars'
            // current zones.
            mStartCalendar.setTimeInMillis(startTime);
            mEndCalendar.setTimeInMillis(endTime);
        }

        // communicate changes to the EditActivity
        mEditActivity.updateEventTimes(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mIsAllDay);
    }

    @Override
    public void onEventPropertiesChanged(Calendar start, Calendar end, int color, boolean allDay, boolean isTask) {
        // Copies values into the existing calendar objects instead of keeping the passed ones.
        mStartCalendar.setTimeInMillis(start.getTimeInMillis());
        mStartCalendar.setTimeZone(start.getTimeZone());
        mEndCalendar.setTimeInMillis(end.getTimeInMillis());
        mEndCalendar.setTimeZone(end.getTimeZone());

        mColor = color;
        mIsAllDay = allDay;
        mIsTask = isTask;

        updateDrawerContent();
    }

    @Override
    public void onEditActivityEventSaved() {
        // Collects other items dragged on the start day and saves their new times before the
        // view's drag state is undone.
        List<BaseItem> allEvents = mMultiDayView.getEventList();
        List<BaseItem> draggedOriginalEvents = mMultiDayView.getDraggedOriginalEventList();

        int startDay = DateTimeUtil.getJulianDay(mStartCalendar);
        boolean editedEventWasDragged = false;
        // Becomes true once any dragged original has an item id different from mEventId.
        for(BaseItem baseItem : draggedOriginalEvents) {
            if(!TextUtils.equals(baseItem.getItemId(), mEventId)) {
                editedEventWasDragged = true;
                break;
            }
        }

        if(editedEventWasDragged) {
            ArrayList<CalendarOperation> contentProviderOperations = new ArrayList<>();
            for(BaseItem baseItem : allEvents) {
                // Skips multi-day duplicates, items on other days and the edited item itself.
                if(baseItem.isMultiDayDuplicate() || baseItem.getStartDay() != startDay || TextUtils.equals(baseItem.getItemId(), mEventId)) {
                    continue;
                }
                for(BaseItem draggedBaseItem : draggedOriginalEvents) {
                    // An item is paired with its dragged original by item id and multi-day
                    // original begin.
                    if(!TextUtils.equals(baseItem.getItemId(), draggedBaseItem.getItemId()) || baseItem.getMultiDayOriginalBegin() != draggedBaseItem.getMultiDayOriginalBegin()) {
                        continue;
                    }
                    // Only items whose current state differs from their dragged original are
                    // written, and the inner loop stops at the first such match.
                    if(!draggedBaseItem.partialCopyEquals(baseItem)) {
                        // this event changed via drag&drop. We need to update it too.
                        baseItem.setDtstart(baseItem.getBegin());
                        baseItem.setDtend(baseItem.getEnd());

                        long startMillis = baseItem.getBegin();
                        long endMillis = baseItem.getEnd();
                        // Duration is written as whole seconds; for example, begin and end one
                        // hour apart give "P3600S", and integer division drops any sub-second
                        // remainder.
                        long diff = (endMillis - startMillis) / 1000;
                        String duration = "P" + diff + "S";

                        baseItem.setDuration(duration);

                        // Items without an account type are changed in memory only and get no
                        // operation.
                        if(baseItem.getAccountType() != null) {
                            CalendarOperation operation = baseItem.getSaveContentProviderOperations(0, mEditActivity, null);
                            contentProviderOperations.addAll(Arrays.asList(operation));
                        }
                        break;
                    }
                }
            }
            // All operations go out in one startOperation call, and no call is made when the list
            // is empty.
            if(contentProviderOperations.size() > 0) {
                CalendarQueryHandler queryHandler = new CalendarQueryHandler(mEditActivity);
                queryHandler.startOperation(contentProviderOperations.toArray(new CalendarOperation[contentProviderOperations.size()]));
            }
        }
        // Undo runs whether or not anything was written, with the start day and the edited id
        // passed to the view.
        mMultiDayView.undoAll(startDay, mEventId);
    }

    @Override
    public void onEditActivityEventNotSaved() {
        // Undoes every drag, passing -1 and null in place of a day and an item id.
        mMultiDayView.undoAll(-1, null);
    }

    @Override
    public void onLoadComplete(List<BaseItem> baseItems, boolean finished, String selectionQuery, int start, int end) {
        // Each load replaces the view's items with the passed list, whether or not loading is
        // finished.
        mMultiDayView.setEvents(baseItems);
    }
}

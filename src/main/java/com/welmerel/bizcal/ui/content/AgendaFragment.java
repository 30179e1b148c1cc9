/*
 * Shows calendar events as a scrolling agenda list covering a window of Julian days from mMinDay
 * to mMaxDay, and keeps that list in step with the activity's selected date. onResume registers
 * this fragment as a load listener and asks the activity to load the window; onPause removes the
 * listener, so results only arrive here while resumed. onLoadComplete filters multi-day copies,
 * hands the events to the adapter and scrolls to the selected date. Scrolling reports the top
 * row's date back to the activity, while updateShownTime scrolls to a new date or recenters and
 * reloads the window. Taps on the first and last rows widen the window.
 */
package com.welmerel.bizcal.ui.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentWeatherFragment;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColoredBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own listener for item clicks, long clicks, scrolling, touches and event-load
 * results, all attached to the one list.
 */
public class AgendaFragment extends BaseContentWeatherFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EventLoader2.LoadCompleteListener, AbsListView.OnScrollListener, View.OnTouchListener {

    private MainActivity mActivity;
    /**
     * Header id of the first visible row as last seen by onScroll; the shown time is pushed to the
     * activity only when this changes.
     */
    private int firstHeaderId;

    protected StickyListHeadersListView mListView;
    protected AgendaAdapter mAdapter;

    protected View mEmptyViewArrow;
    protected TextView mEmptyViewText;
    protected View mLoadingView;
    protected LinearLayout mEmptyView;

    protected String mQuery;
    /**
     * Days added to either end of the window when the first or last row is tapped.
     */
    protected int mReloadInterval = 49;
    /**
     * Window bounds in Julian days, passed as both range pairs to loadEvents; a zero mMaxDay is
     * taken as "not set yet" in onActivityCreated.
     */
    protected int mMinDay;
    protected int mMaxDay;
    /**
     * True when rows for days without events are inserted; never true for SearchFragment.
     */
    protected boolean mShowEmptyDays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (MainActivity) getActivity();
        // Weather is shown only if the agenda setting is on, StoreUtil does not remove it, and
        // either device location or a local weather location exists.
        mSettingShowWeather = Settings.Agenda.getAgendaShowWeather(mActivity) && !StoreUtil.removeWeatherReport() && (Util.hasSystemFeatureLocation(mActivity) || Util.hasLocalWeatherLocation(mActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agenda, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without calendar permission the method returns before the list and adapter are built, so
        // both stay null.
        if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
            return;
        }

        int today = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
        // The window is set only once: a restored window is kept unless the selected day falls
        // outside it, in which case it is rebuilt around that day.
        if (mMaxDay == 0) {
            if (savedInstanceState == null) {
                initDaysAround(today);
            } else {
                mMinDay = savedInstanceState.getInt("min");
                mMaxDay = savedInstanceState.getInt("max");

                if (today < mMinDay || mMaxDay < today) {
                    initDaysAround(today);
                }
            }
        }

        if (getView() != null) {
            mListView = (StickyListHeadersListView) getView().findViewById(R.id.agenda_list);
            mAdapter = new AgendaAdapter((MainActivity) getActivity(), mListView, true, false, false, false, mCurrentWeather, mWeather);
            mAdapter.setEmptyMessage(getString(R.string.agenda_empty));
            mListView.setAdapter(mAdapter);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setOnScrollListener(this);
            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            mListView.setOnTouchListener(this);
            mListView.setAreHeadersSticky(false);

            mEmptyView = (LinearLayout) getView().findViewById(R.id.agenda_empty);
            mEmptyViewArrow = getView().findViewById(R.id.agenda_empty_arrow);
            mEmptyViewText = (TextView) getView().findViewById(R.id.agenda_empty_text);
            mLoadingView = getView().findViewById(R.id.agenda_loading);
        }

        // Ids selected before recreation restart the adapter's action mode with the same
        // selection.
        if (savedInstanceState != null) {
            ArrayList<String> selections =  savedInstanceState.getStringArrayList("multiselection");
            if (selections != null && selections.size() > 0) {
                mAdapter.startActionMode(selections);
            }
        }

        mShowEmptyDays = Settings.Agenda.getAgendaShowEmptyDays(mActivity) && !(this instanceof SearchFragment);

        loadWeather();

        mActivity.showAds(this);
    }

    /**
     * Builds a 148-day window, 49 days back and 98 ahead; for day 2460000 this gives 2459951 to
     * 2460098.
     */
    protected void initDaysAround(int today) {
        mMinDay = today - 49;
        mMaxDay = today + 98;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter's notion of today, which may have changed while paused.
        if (mAdapter != null) {
            mAdapter.updateToday();
        }

        // The listener is added before loadEvents so the result of this request reaches
        // onLoadComplete; SearchFragment does not load here.
        mActivity.addLoaderListener(this);
        if (!(this instanceof SearchFragment)) {
            mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
        }

        mActivity.resumeAds(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener means results finishing while paused are not delivered to this
        // fragment.
        mActivity.removeLoaderListener(this);

        mActivity.pauseAds(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.collapseFAB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null) {
            mActivity.destroyAds(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("min", mMinDay);
        outState.putInt("max", mMaxDay);
        outState.putBoolean("moveto", true);
        if (mAdapter != null && mAdapter.getSelectedIds() != null) {
            outState.putStringArrayList("multiselection", mAdapter.getSelectedIds());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_agenda, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The empty-view arrow follows the create button, whose position can change when the menu
        // is rebuilt.
        updateEmptyViewArrow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean showMainMenu() {
        // The main menu is hidden while the adapter's selection action mode runs.
        return !hasActiveActionMode();
    }

    @Override
    public boolean hasActiveActionMode() {
        return mAdapter != null && mAdapter.isActionModeActive();
    }

    @Override
    public void onLoadComplete(List<BaseItem> events, boolean wasCanceled, String query, int startDay, int endDay) {
        // Drops canceled loads and loads made for another query; TextUtils.equals treats two null
        // queries as equal.
        if (!wasCanceled && TextUtils.equals(query, mQuery)) {
            if (events == null) {
                // A null list clears the adapter, and updateEmptyViews then shows the loading
                // view.
                mAdapter.setEvents(null, -1, true, mMinDay, mMaxDay);
            } else {
                int multiDayView = Settings.Agenda.getAgendaMultiDayEvents(mActivity);
                boolean showEventsOverMidnight = Settings.Agenda.getAgendaEventsOverMidnight(mActivity);

                // With setting 3 and over-midnight hiding off, no filtering is done.
                if (multiDayView != 3 || showEventsOverMidnight) {
                    int today = DateTimeUtil.getJulianDay(Calendar.getInstance());
                    Iterator<BaseItem> iterator = events.iterator();
                    while (iterator.hasNext()) {
                        BaseItem e = iterator.next();

                        // Removes copies of multi-day events on later days, but only when the
                        // original start day differs from the end day. Setting 0 removes every
                        // copy, 1 copies whose own start and end days differ, 2 copies not on
                        // today, 4 copies meeting both the 1 and 2 tests. Today here is the real
                        // current day, not the selected one.
                        if (multiDayView != 3 && e.getMultiDayOriginalStartDay() != e.getEndDay() && ((multiDayView == 0 && e.isMultiDayDuplicate()) || (multiDayView == 1 && e.isMultiDayDuplicate() && e.getStartDay() != e.getEndDay()) || (multiDayView == 2 && e.isMultiDayDuplicate() && e.getStartDay() != today) || (multiDayView == 4 && e.isMultiDayDuplicate() && e.getStartDay() != today && e.getStartDay() != e.getEndDay()))) {
                            iterator.remove();


                        } else if (showEventsOverMidnight && e.isMultiDayDuplicate() && (e.getStartDay() - 1 == e.getMultiDayOriginalStartDay()) && (e.getEndMinute() < e.getMultiDayOriginalStartMinute())) {
                            // The other case removes the next-day copy of an event that crosses
                            // midnight into that day. For example, 22:00 to 01:00 gives an end
                            // minute of 60, below the original start minute 1320, so the copy is
                            // removed.
                            iterator.remove();
                        }
                    }
                }

                // Saves the scroll anchor from the old data before it is replaced; when the list
                // is at position 0, the child height is used as the offset instead of its top.
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                View child = mListView.getListChildAt(0);
                int top = 0;
                if (child != null) {
                    top = child.getTop();
                }

                // position of top even if the top element is a header
                if (child != null && firstVisiblePosition == 0) {
                    top = child.getHeight();
                }

                // Finds the old first visible event in the new list, or the first row on or after
                // the selected day. A nonzero index is shifted by one because list position 0 is
                // the row that extends the window backward.
                BaseItem firstItem = mAdapter.getItem(firstVisiblePosition);
                int datePosition = getDatePosition(events, firstItem != null ? firstItem.getId() : null, DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected()));
                if (datePosition != 0) {
                    datePosition += 1;
                }

                // Counts empty days from mMinDay up to the selected day, since each one adds a row
                // before the target. The walk assumes events are ordered by start day. Example:
                // min 100, selected 105, starts 102, 102, 106 counts days 100, 101, 103 and 104,
                // giving 4.
                if (mShowEmptyDays) {
                    ListIterator<BaseItem> iterator = events.listIterator();
                    int day = mMinDay;
                    int today = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
                    int numberOfEmptyDays = 0;
                    while (iterator.hasNext() && day < today) {
                        BaseItem event = iterator.next();
                        while (day < event.getStartDay() && day < today) {
                            numberOfEmptyDays += 1;
                            day += 1;
                        }

                        if (day < today) {
                            day = event.getStartDay() + 1;
                        }
                    }

                    if (day < today) {
                        numberOfEmptyDays += today - day;
                    }

                    // A zero position also gets the leading row's extra one that the earlier shift
                    // skipped.
                    datePosition = (datePosition == 0) ? datePosition + numberOfEmptyDays + 1 : datePosition + numberOfEmptyDays;
                }

                // When the target differs, layout is blocked while the data is swapped so the list
                // does not lay out new rows at the old position. It then jumps to the target with
                // the saved pixel offset.
                if (firstVisiblePosition != datePosition) {
                    mListView.setBlockLayoutChildren(true);
                    mAdapter.setEvents(events, -1, true, mMinDay, mMaxDay);
                    mListView.setBlockLayoutChildren(false);
                    mListView.setSelectionFromTop(datePosition, top);
                } else {
                    mAdapter.setEvents(events, -1, true, mMinDay, mMaxDay);
                }
            }

            updateEmptyViews();
            // Reattaches the scroll listener, which updateShownTime detaches before a reload.
            mListView.setOnScrollListener(this);
        }
    }

    /**
     * A null event list uses the loading view as the list's empty view; otherwise there is no
     * empty view at all. The custom empty view stays hidden in both cases.
     */
    protected void updateEmptyViews() {
        if (mAdapter.getEvents() == null) {
            mListView.setEmptyView(mLoadingView);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mListView.setEmptyView(null);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }

        updateEmptyViewArrow();
    }

    protected void updateEmptyViewArrow() {
        View fabBtn = mActivity.findViewById(R.id.main_create);
        if (mEmptyView != null && fabBtn != null) {
            int[] fabLocation = new int[2];
            fabBtn.getLocationOnScreen(fabLocation);

            // Sizes the arrow so its far end meets the create button's center. For example, a
            // button at x 900, 112 wide, with a 48-pixel arrow gives 900 + 56 + 24 = 980.
            mEmptyViewArrow.getLayoutParams().width = fabLocation[0] + fabBtn.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.empty_view_arrow_width) / 2;
            mEmptyViewArrow.setVisibility(View.VISIBLE);
        } else if (mEmptyView != null) {
            mEmptyViewArrow.setVisibility(View.INVISIBLE);
        }
    }

    public void markDateRange(long startTime, long endTime) {
        // Calls made before the adapter exists are ignored.
        if (mAdapter != null) {
            mAdapter.markDateRange(startTime, endTime, false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The date is reported only when the top row's header changes. A top row with header id -1
        // uses the next row if that row has a header.
        int currentHeaderId = (int) mAdapter.getHeaderId(firstVisibleItem);
        if (firstHeaderId != currentHeaderId) {
            firstHeaderId = currentHeaderId;

            BaseItem event = null;
            if (currentHeaderId == -1) {
                if ((int) mAdapter.getHeaderId(firstVisibleItem + 1) != -1) {
                    event = mAdapter.getItem(firstVisibleItem + 1);
                }
            } else {
                event = mAdapter.getItem(firstVisibleItem);
            }

            if (event != null) {
                long time = event.getBegin();

                // All-day events are shifted by the default zone's raw offset without daylight
                // saving; at UTC+1 this subtracts 3,600,000 ms.
                if (event.isAllDay()) {
                    time -= TimeZone.getDefault().getRawOffset();
                }

                mActivity.setShownTime(time, false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // ignore
    }

    @Override
    public void updateShownTime(boolean dateChanged, boolean smoothScroll) {
        if (dateChanged) {
            int selectedTime = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
            // The bounds are exclusive, so a date equal to either window edge also causes a
            // reload. Positions use the same one-row shift as onLoadComplete.
            if (mMinDay < selectedTime && selectedTime < mMaxDay) {
                int datePosition = getDatePosition(mAdapter.getEvents(), null, selectedTime) + 1;
                if (smoothScroll) {
                    mListView.smoothScrollToPosition(datePosition);
                } else {
                    mListView.setSelection(datePosition);
                }
            } else {
                // The scroll listener is detached so scrolling during the reload cannot push stale
                // dates back; onLoadComplete reattaches it and scrolls to the date.
                mListView.setOnScrollListener(null);
                initDaysAround(selectedTime);
                mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
            }
        }
    }

    @Override
    protected void updateWeather(String currentForecastDay, String currentWeather) {
        if (mAdapter != null) {
            // The adapter gets weather only when the setting allows it and ProUtil enables feature
            // 7; otherwise it is cleared.
            if (mSettingShowWeather && ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
                mAdapter.updateWeather(mCurrentWeather, mWeather);
            } else {
                mAdapter.updateWeather(null, null);
            }
        }
    }

    @Override
    public int showFavoriteBar() {
        return 0;
    }

    @Override
    public boolean showUpIndicator() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long footerViewId) {
        // A click at position 1 with id -4 is ignored.
        if (position == 1 && footerViewId == -4) {
            return;
        }

        // Tapping position 0 moves mMinDay back by mReloadInterval days and tapping the last
        // position moves mMaxDay forward; the window only grows.
        if (position == 0) {
            mMinDay = mMinDay - mReloadInterval;
            mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
        } else if (position == mListView.getCount() - 1) {
            mMaxDay = mMaxDay + mReloadInterval;
            mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
        } else if (mAdapter.isActionModeActive()) {
            if (mShowEmptyDays) {
                BaseItem event = (BaseItem) mListView.getItemAtPosition(position);
                if (event.getId().startsWith("fake_header_item")) {
                    return;
                }
            }

            ColoredBox timeBox = ((ColoredBox) view.findViewById(R.id.agenda_item_timebox));
            if (timeBox != null) {
                timeBox.callOnClick();
            }
        } else {
            BaseItem event = (BaseItem) mListView.getItemAtPosition(position);

            // Empty-day rows, whose ids start with fake_header_item, start a new event at their
            // fake begin time; other rows open the event.
            if (event.getId().startsWith("fake_header_item")) {
                mActivity.createEvent(event.getFakeBegin(), false, null);
            } else {
                mActivity.showEvent(event, position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long footerViewId) {
        // Long clicks on the edge rows or on id -4 are not handled. Other rows start selection
        // through the time box and return true to consume the click.
        if (position == 0 || position == mListView.getCount() - 1 || footerViewId == -4) {
            return false;
        } else {
            if (mShowEmptyDays) {
                BaseItem event = (BaseItem) mListView.getItemAtPosition(position);
                if (event.getId().startsWith("fake_header_item")) {
                    return false;
                }
            }

            ColoredBox timeBox = ((ColoredBox) view.findViewById(R.id.agenda_item_timebox));
            if (timeBox != null) {
                timeBox.callOnClick();
            }
            return true;
        }
    }

    /**
     * Returns the index of the first event with eventId on julianDay, of any event on julianDay when
     * eventId is null, or else of the first event starting after julianDay. When eventId is set,
     * other events on that day are skipped. It returns the last index if nothing matches, and 0
     * for a null or empty list.
     */
    public static int getDatePosition(List<BaseItem> events, String eventId, int julianDay) {
        if (events != null) {
            int size = events.size();

            for (int i = 0; i < size; i++) {
                BaseItem e = events.get(i);
                // The id comparison needs a non-null id on every event. Example: start days 10,
                // 10, 12 with a null eventId give index 0 for day 10 and 2 for day 11; day 13
                // matches nothing and returns the last index, 2.
                if ((e.getId().equals(eventId) && e.getStartDay() == julianDay)
                        || (eventId == null && e.getStartDay() == julianDay)
                        || e.getStartDay() > julianDay) {
                    return i;
                }
            }

            return Math.max(events.size() - 1, 0);
        } else {
            return 0;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Setting value 10 turns this handling off; the method always returns false, so the list
        // still handles every touch.
        if (Settings.LanguageAndHandling.getThreeFingerTab(mActivity) == 10) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A second finger detaches the click listeners so a multi-finger gesture is not taken
            // as a tap; the next first-finger down reattaches them. Exactly three pointers trigger
            // the three-finger action.
            case MotionEvent.ACTION_POINTER_DOWN:
                mListView.setOnItemClickListener(null);
                mListView.setOnItemLongClickListener(null);

                if (event.getPointerCount() == 3) {
                    Util.performThreeFingerTab(mActivity, -1);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mListView.setOnItemClickListener(this);
                mListView.setOnItemLongClickListener(this);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public int getFragmentPosition() {
        return 4;
    }
}

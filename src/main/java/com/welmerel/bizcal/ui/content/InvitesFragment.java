/*
 * Shows calendar events that have attendees as an invite list, where each row has accept, maybe
 * and decline controls and the rows are filtered by the user's own reply status. onActivityCreated
 * sets the Julian day range and adds the filter spinner to the toolbar. onResume registers for
 * loads and asks the activity for events. onLoadComplete starts LoadAttendeesTask, which reads all
 * attendees in one background provider query, attaches them to events and copies them to later
 * instances of recurring events. On the UI thread, filterEventsWithAttendees counts future invites
 * per category and picks the rows that updateListView hands to InvitesAdapter. When feature 4 is
 * off, rows past mIndexEndOfFreeInvites are drawn locked and a tap opens the upgrade screen.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColoredBox;
import com.welmerel.bizcal.view.DayBar;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.view.PseudoContactBadge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Listens to its own list, the toolbar spinner, the activity's event loader and day bars; the
 * loader and scroll callbacks all end in updateListView or a change of the activity's shown time.
 */
public class InvitesFragment extends BaseContentFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, EventLoader2.LoadCompleteListener, AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, MonthView.LoadRequestListener, MonthView.OnSingleDaySelectionChangedListener {

	/**
	 * Number of not-yet-ended invites that stay usable while feature 4 is off; the row holding the
	 * next future invite becomes mIndexEndOfFreeInvites.
	 */
	private static final int FREE_INVITES_LIMIT = 3;

	protected StickyListHeadersListView mListView;
	protected LinearLayout mEmptyView;
	protected View mEmptyViewArrow;
	protected View mLoadingView;
	protected String mQuery;
	/**
	 * Days added to one end of the range when the first or last list row is tapped, e.g. mMinDay
	 * 2460000 becomes 2460000 - 49 = 2459951 before reloading.
	 */
	protected int mReloadInterval = 49;
	/**
	 * Inclusive Julian day bounds of the loaded range; mMaxDay 0 means no range has been set yet,
	 * which onActivityCreated checks.
	 */
	protected int mMinDay;
	protected int mMaxDay;

	protected InvitesAdapter mAdapter;

	private MainActivity mActivity;

	private Spinner mSpinner;
	// filter types: 0 all, 1 open, 2 accepted, 3 tentative, 4 declined, 5 organizer
	private int mFilter;

	/**
	 * Count of future invites (end after now) for each filter index 0 to 5;
	 * filterEventsWithAttendees rebuilds it and onPostExecute hands it to the spinner adapter.
	 */
	int[] mCountFutureInvites = new int[6];

	/**
	 * Unfiltered result of the last attendee load, kept so a spinner change can refilter without a
	 * reload.
	 */
	ArrayList<BaseItem> mEventsWithAttendees;

	/**
	 * True until the first attendee load has been shown; getDatePosition then aims at the first
	 * not-yet-ended event of today.
	 */
	boolean mFirstLoading = true;
	/**
	 * Set by performLongClick so that onItemClick swallows the one item click that follows a long
	 * press on a day bar.
	 */
	private boolean mLongClickOnDayBarPerformed = false;
	/**
	 * Set through setTouchFeedBackOnDayBar; the next onScroll clears the touch feedback on every
	 * visible day bar and resets it.
	 */
	private boolean mTouchFeedbackOnDayBar = false;
	boolean mHideDeclinedEvents;

	/**
	 * Header id of the first visible row; onScroll changes the shown time only when this changes,
	 * and it starts at 0.
	 */
	private int firstHeaderId;
	
	/**
	 * Index in the filtered list of the first locked invite, or -1 when nothing is locked.
	 */
	int mIndexEndOfFreeInvites = -1;

	InvitesSpinnerAdapter mSpinnerAdapter;
	/**
	 * Every item from the last load, including those without attendees; each invite row's day bar
	 * receives it.
	 */
	List<BaseItem> mAllEvents;
	/**
	 * Attendee task in flight; onPause and every new load cancel it so that only the latest result
	 * reaches the views.
	 */
	private LoadAttendeesTask mLoadAttendeesTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs a MainActivity host; any other host throws ClassCastException here.
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invites, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without calendar permission the spinner, list and adapter are never built and stay null,
		// which the null checks on mAdapter elsewhere allow for.
		if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
			return;
		}

		int today = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
		// A nonzero mMaxDay means the instance kept its range while its view was rebuilt, so the
		// range is left alone.
		if (mMaxDay == 0) {
			if (savedInstanceState == null) {
				initDaysAround(today);
			} else {
				mMinDay = savedInstanceState.getInt("min");
				mMaxDay = savedInstanceState.getInt("max");
				// A restored range is kept only if it still holds the shown day, e.g. range
				// 2460000 to 2460060 with shown day 2460070 is centred again on 2460070.
				if (today < mMinDay || mMaxDay < today) {
					initDaysAround(today);
				}
			}
		}

		Toolbar toolbar = mActivity.getToolbar();

		mSpinner = (Spinner) LayoutInflater.from(toolbar.getContext()).
				inflate(R.layout.toolbar_spinner, toolbar, false);

		String[] data = mActivity.getResources().getStringArray(R.array.invites_spinner_dropdown_entries);

		mHideDeclinedEvents = Settings.Ui.getHideDeclinedEvents(mActivity);
		// With declined events hidden, entry 4 is dropped and later entries move down one place,
		// so spinner position 4 then means the organizer filter; onItemSelected maps it to 5.
		if (mHideDeclinedEvents) {
			String[] reducedData = new String[data.length - 1];
			int index = 0;
			for (int i = 0; i < data.length; i++) {
				if (i != 4) {
					reducedData[index] = data[i];
					index++;
				}
			}
			data = reducedData;
		}

		mSpinnerAdapter = new InvitesSpinnerAdapter(mActivity, getString(R.string.invites), data);
		mSpinner.setAdapter(mSpinnerAdapter);
		int filter = SettingsHelper.Invites.getInvitesFilterSelected(mActivity);
		mSpinner.setSelection(filter);
		// mFilter is set before the listener is attached, so an onItemSelected call for this same
		// position finds no change and does not refilter.
		mFilter = filter;
		mSpinner.setOnItemSelectedListener(this);
		toolbar.setTitle(null);
		// The spinner sits in the activity's shared toolbar, so onDestroyView must remove it
		// again.
		toolbar.addView(mSpinner);

		mListView = (StickyListHeadersListView) getView().findViewById(R.id.agenda_list);
		mAdapter = new InvitesAdapter((MainActivity) getActivity(), mListView);
		mAdapter.setEmptyMessage(getString(R.string.invites_empty));
		mListView.setAdapter(mAdapter);
		mListView.setVerticalScrollBarEnabled(false);
		// This listener is detached in updateShownTime while a new range loads and attached again
		// when that load has been shown.
		mListView.setOnScrollListener(this);

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setAreHeadersSticky(true);
		mListView.setClipToPadding(false);

		mEmptyView = (LinearLayout) getView().findViewById(R.id.agenda_empty);
		mEmptyViewArrow = getView().findViewById(R.id.agenda_empty_arrow);
		TextView emptyText = (TextView) getView().findViewById(R.id.agenda_empty_text);
		mLoadingView = getView().findViewById(R.id.invites_loading);
		// The loading view stays up until updateEmptyViews sees that the adapter has events.
		mLoadingView.setVisibility(View.VISIBLE);

		if (savedInstanceState != null) {
			ArrayList<String> ids = savedInstanceState.getStringArrayList("multiselection");
			// Saved multi-selection ids restart the adapter's action mode, so the selection
			// survives recreation.
			if (ids != null && ids.size() > 0) {
				mAdapter.startActionMode(ids);
			}
		}

		mActivity.showAds(this);
	}

	/**
	 * Range runs from the given day to 60 days after it, e.g. 2460000 gives 2460000 to 2460060.
	 */
	protected void initDaysAround(int currentDay) {
		mMinDay = currentDay + 0;
		mMaxDay = currentDay + 60;
	}

	@Override
	public void onResume() {
		super.onResume();

		// mAdapter is null when onActivityCreated returned early for lack of permission.
		if (mAdapter != null) {
			mAdapter.updateToday();
		}

		mActivity.addLoaderListener(this);
		// The same range is passed as both load and shown range; the result comes back through
		// onLoadComplete because of the listener added above.
		mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
		mActivity.resumeAds(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		mActivity.removeLoaderListener(this);

		// A cancelled AsyncTask skips onPostExecute, so a pending load cannot touch the views
		// after pause.
		if (mLoadAttendeesTask != null && !mLoadAttendeesTask.isCancelled()) {
			mLoadAttendeesTask.cancel(true);
		}

		mActivity.pauseAds(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mActivity != null) {
			mActivity.destroyAds(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mActivity.getToolbar().removeView(mSpinner);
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
		// Create and search are hidden and goto goes to the overflow; the arrow is then measured
		// again against the create button.
		menu.findItem(R.id.main_create).setVisible(false);
		menu.findItem(R.id.main_goto).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.findItem(R.id.main_search_in_view).setVisible(false);

		updateEmptyViewArrow();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean showMainMenu() {
		// The main menu is hidden while multi-selection action mode runs.
		return !hasActiveActionMode();
	}

	@Override
	public boolean hasActiveActionMode() {
		return mAdapter != null && mAdapter.isActionModeActive();
	}

	/**
	 * Builds one query for the attendees of all given events, such as event_id IN  ('7', '9'). The
	 * trailing comma and space are cut off before the closing bracket. Recurring instances repeat
	 * their id in the list. Returns null for an empty list, so no empty IN clause is ever run.
	 * Rows come back in ascending event id order and attendees without an email are dropped. The
	 * merge in doInBackground needs this order to match EventUtil.sortEventsByItemId. The method
	 * is called on the background thread.
	 */
	private ArrayList<EventAttendee> getAllEventAttendees(List<Event> pEvents) {

		if (pEvents.size() == 0) {
			return null;
		}

		ArrayList<EventAttendee> attendees = new ArrayList<>();
		String[] attendeeProjection = {
				CalendarContract.Attendees._ID,
				CalendarContract.Attendees.EVENT_ID,
				CalendarContract.Attendees.ATTENDEE_NAME,
				CalendarContract.Attendees.ATTENDEE_EMAIL,
				CalendarContract.Attendees.ATTENDEE_STATUS,
				CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
				CalendarContract.Attendees.ATTENDEE_TYPE
		};

		String attendeeSelection = CalendarContract.Attendees.EVENT_ID + " IN  (";

		for (int i = 0; i < pEvents.size(); i++) {
			attendeeSelection += "'" + pEvents.get(i).getItemId() + "', ";
		}

		attendeeSelection = attendeeSelection.substring(0, attendeeSelection.length() - 2);
		attendeeSelection += ")";

		Uri uri = CalendarContract.Attendees.CONTENT_URI.buildUpon().build();
		Cursor cursor = mActivity.getContentResolver().query(uri, attendeeProjection, attendeeSelection, null, CalendarContract.Attendees.EVENT_ID + " ASC");

		if (cursor.moveToFirst()) {
			do {
				EventAttendee tmpAttendee = new EventAttendee();
				tmpAttendee.fromCursor(cursor);

				// Leaving out null emails means every kept attendee has an email, which the
				// organizer check in doInBackground relies on.
				if (tmpAttendee.getEmail() != null) {
					attendees.add(tmpAttendee);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		return attendees;
	}

	@Override
	public void onLoadComplete(List<BaseItem> pEvents, boolean pDeleted, final String pQuery, int pLoadMinDay, int pLoadMaxDay) {

		// Results from a deletion, or from a query other than the current one, are ignored so that
		// a stale search cannot replace the list.
		if (pDeleted || !TextUtils.equals(pQuery, mQuery)) {
			return;
		}

		if (pEvents == null) {
			// A null result clears the list, and updateEmptyViews shows the loading view as the
			// empty view.
			mAdapter.setEvents(null, -1, false, mMinDay, mMaxDay);
			updateEmptyViews();
			mListView.setOnScrollListener(this);
		} else {

			// Only the newest load may finish, so an older task is cancelled before a new one
			// starts.
			if (mLoadAttendeesTask != null && !mLoadAttendeesTask.isCancelled()) {
				mLoadAttendeesTask.cancel(true);
			}

			mLoadAttendeesTask = new LoadAttendeesTask(pEvents);
			mLoadAttendeesTask.execute();
		}

	}

	/**
	 * Runs the attendee query and merge off the UI thread in doInBackground, then filters, applies
	 * the free limit and updates the list and spinner counts in onPostExecute.
	 */
	private class LoadAttendeesTask extends AsyncTask<Void, List, Void> {

		private List<BaseItem> loadedEvents;
		private ArrayList<BaseItem> eventsWithAttendees;
		private ArrayList<BaseItem> filteredEvents;

		LoadAttendeesTask(List<BaseItem> pLoadedEvents) {
			loadedEvents = pLoadedEvents;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// collect the events within the loaded range
			ArrayList<Event> eventsWithoutAttendees = new ArrayList<>();
			for (BaseItem item : loadedEvents) {
				// Only Event items whose start day lies inside the current range are kept; other
				// BaseItem kinds get no attendees.
				if (item instanceof Event && item.getStartDay() >= mMinDay && item.getStartDay() <= mMaxDay) {
					eventsWithoutAttendees.add((Event) item);
				}
			}
			// Sorting by item id puts the instances of one recurring event next to each other and
			// matches the attendee order for the merge below.
			EventUtil.sortEventsByItemId(eventsWithoutAttendees);

			int numEvents = eventsWithoutAttendees.size();

			ArrayList<EventAttendee> allAttendees = getAllEventAttendees(eventsWithoutAttendees);

			// put Attendees into correct event
			eventsWithAttendees = new ArrayList<>();

			if (allAttendees != null) {

				// Two-pointer merge: attendees and events are both in id order, so currentEvent
				// only moves forward. An attendee joins the first event with its id. For events [A
				// 5, B 5, C 8] and attendees [x 5, y 8], x goes to A and y moves the pointer to C.
				// An attendee whose id matches no event moves the pointer past the end, and no
				// later attendee is attached.
				int currentEvent = 0;
				for (EventAttendee ea : allAttendees) {
					while (currentEvent < numEvents && !ea.getEventId().equals(eventsWithoutAttendees.get(currentEvent).getItemId())) {
						currentEvent++;
					}

					if (currentEvent < numEvents) {
						Event tmpEvent = eventsWithoutAttendees.get(currentEvent);
						tmpEvent.addAttendee(ea);

						// An event gets several attendees but must appear once in the result.
						if (!eventsWithAttendees.contains(tmpEvent)) {
							eventsWithAttendees.add(tmpEvent);
						}
					}
				}
			}

			Iterator<BaseItem> iterator = eventsWithAttendees.iterator();
			while (iterator.hasNext()) {
				Event ev = (Event) iterator.next();
				// Events whose only attendee is the organizer are dropped, so events that include
				// only the user's own entry are not shown as invites.
				if (ev.getAttendees().size() == 1 && ev.getAttendees().get(0).getEmail().equals(ev.getOrganizer())) {
					iterator.remove();
				}
			}

			for (BaseItem item : eventsWithAttendees) {
				EventUtil.sortAttendees(((Event) item).getAttendees());
			}

			// Copy the attendees of recurring events to their other instances and add those to the list
			ListIterator<BaseItem> eventsWithAttendeesIterator = eventsWithAttendees.listIterator();
			int currentEvent = 0;
			while (eventsWithAttendeesIterator.hasNext()) {
				Event event = (Event) eventsWithAttendeesIterator.next();
				if(event.getRrule() != null && event.getRrule().length() > 0) {
					while(currentEvent < numEvents && !event.getItemId().equals(eventsWithoutAttendees.get(currentEvent).getItemId())) {
						currentEvent++;
					}

					while(++currentEvent < numEvents && event.getItemId().equals(eventsWithoutAttendees.get(currentEvent).getItemId())) {
						eventsWithoutAttendees.get(currentEvent).setAttendees(event.getAttendees());
						eventsWithAttendeesIterator.add(eventsWithoutAttendees.get(currentEvent));
					}
				}
			}

			// The list is in item id order at this point, so it is sorted again for display.
			EventUtil.sortEvents(eventsWithAttendees);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Filtering comes first because it refreshes mCountFutureInvites, which the spinner
			// receives further down.
			filteredEvents = filterEventsWithAttendees(eventsWithAttendees);
			mIndexEndOfFreeInvites = -1;
			if (!ProUtil.isFeatureEnabled(null, mActivity, 4)) {
				int counter = 0;
				long now = System.currentTimeMillis();

				// Counts only events that end after now. For future events at indices 0, 1, 2 and
				// 4 with a past one at 3, the count reaches 4 at i = 4, which becomes the lock
				// index. With three or fewer future events the index stays -1.
				for(int i = 0; i < filteredEvents.size(); i++) {
					if (filteredEvents.get(i).getEnd() > now) {
						counter++;
					}
					if (counter > FREE_INVITES_LIMIT) {
						mIndexEndOfFreeInvites = i;
						break;
					}
				}
			}

			mAllEvents = loadedEvents;
			mEventsWithAttendees = eventsWithAttendees;

			if (mSpinnerAdapter != null) {
				mSpinnerAdapter.setTimeRange(mMinDay, mMaxDay);
			}
			updateListView(filteredEvents);
			// Scrolling is reattached after the list is replaced, so onScroll cannot move the
			// shown time during the swap.
			mListView.setOnScrollListener(InvitesFragment.this);
			mFirstLoading = false;
			if (mSpinnerAdapter != null) {
				mSpinnerAdapter.setCountFutureInvites(mCountFutureInvites, mHideDeclinedEvents);
				mSpinnerAdapter.notifyDataSetChanged();
			}

			updateEmptyViews();
		}
	}

	/**
	 * Puts each event into one status category and optionally the organizer category, and returns
	 * the events for mFilter. Status starts as the event's self status and is replaced by the
	 * attendee whose email equals the account name or the owner account. NONE or INVITED maps to
	 * 1, ACCEPTED to 2, TENTATIVE to 3, DECLINED to 4 and anything else to 0. Filter 0 returns the
	 * input list itself; other filters return a new list. Null input gives an empty list after the
	 * counts are reset.
	 */
	ArrayList<BaseItem> filterEventsWithAttendees(ArrayList<BaseItem> eventsWithAttendees) {
		for (int i = 0; i < mCountFutureInvites.length; i++) {
			mCountFutureInvites[i] = 0;
		}

		ArrayList<BaseItem> eventsWithUsers = new ArrayList<>();

		if (eventsWithAttendees == null) {
			return eventsWithUsers;
		}

		for (BaseItem baseItem : eventsWithAttendees) {
			Event currentEvent = (Event) baseItem;

			// get status from event
			int status = currentEvent.getSelfAttendeeStatus();

			// get status from attendees
			EventAttendee matchingSelfAttendee = null;

			ArrayList<EventAttendee> attendees = currentEvent.getAttendees(mActivity.getContentResolver());
			String ownerAccount = currentEvent.getAccountName();
			String organizer = currentEvent.getOwnerAccount();

			for (EventAttendee ea : attendees) {
				if (ea.getEmail() != null && (ea.getEmail().equals(ownerAccount) || ea.getEmail().equals(organizer))) {
					matchingSelfAttendee = ea;
					break;
				}
			}

			if (matchingSelfAttendee != null) {
				status = matchingSelfAttendee.getStatus();
			}

			int filterCount;
			if (status == CalendarContract.Attendees.ATTENDEE_STATUS_NONE || status == CalendarContract.Attendees.ATTENDEE_STATUS_INVITED) {
				filterCount = 1;
			} else if (status == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
				filterCount = 2;
			} else if (status == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
				filterCount = 3;
			} else if (status == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED) {
				filterCount = 4;
			} else {
				filterCount = 0;
			}

			// Organizer status comes only from the matched attendee's relationship, so an event
			// can count under 5 and also under its status index.
			boolean isOrganizer = matchingSelfAttendee != null && matchingSelfAttendee.getRelationship() == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER;

			long now = System.currentTimeMillis();
			if (isOrganizer) {
				if (mFilter == 5) {
					eventsWithUsers.add(baseItem);
				}
				if (baseItem.getEnd() > now) {
					mCountFutureInvites[5]++;
				}
			}

			if (filterCount != 0) {
				if (mFilter == filterCount) {
					eventsWithUsers.add(baseItem);
				}
				if (baseItem.getEnd() > now) {
					mCountFutureInvites[filterCount]++;
				}
			}

			// Index 0 counts every future event, whatever its category.
			if (baseItem.getEnd() > now) {
				mCountFutureInvites[0]++;
			}
		}

		if (mFilter == 0) {
			return eventsWithAttendees;
		} else {
			return eventsWithUsers;
		}
	}

	/**
	 * With no events yet the loading view acts as the list's empty view; once events exist neither
	 * view is shown.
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

	/**
	 * Sizes the empty-state arrow to reach the create button's centre, e.g. button x 900 and width
	 * 100 with arrow width 48 gives 900 + 50 + 24 = 974 px. The arrow is hidden when that button
	 * is not found.
	 */
	protected void updateEmptyViewArrow() {
		View buttonView = mActivity.findViewById(R.id.main_create);
		if (mEmptyView != null && buttonView != null) {
			int[] location = new int[2];
			buttonView.getLocationOnScreen(location);

			int arrowMaxWidth = getResources().getDimensionPixelSize(R.dimen.empty_view_arrow_width);
			int buttonPosition = location[0] + buttonView.getWidth() / 2;

			mEmptyViewArrow.getLayoutParams().width = buttonPosition + arrowMaxWidth / 2;
			mEmptyViewArrow.setVisibility(View.VISIBLE);
		} else if (mEmptyView != null) {
			mEmptyViewArrow.setVisibility(View.INVISIBLE);
		}
	}

	public void markDateRange(long startVisibleMillis, long endVisibleMillis) {
		if (mAdapter != null) {
			mAdapter.markDateRange(startVisibleMillis, endVisibleMillis, false);
		}
	}

	public void setTouchFeedBackOnDayBar(boolean pTouchFeedbackOnDayBar) {
		this.mTouchFeedbackOnDayBar = pTouchFeedbackOnDayBar;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The flag is cleared first, so feedback is removed on only one scroll call; an exception
		// stops this cleanup without breaking the header tracking below.
		if (mTouchFeedbackOnDayBar) {
			mTouchFeedbackOnDayBar = false;
			try {
				for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
					// child views are indexed relative to the first visible item
					View childView = view.getChildAt(i - firstVisibleItem);
					if (childView != null) {
						DayBar dayBar = (DayBar) childView.findViewById(R.id.invite_item_daybar);
						if (dayBar != null) {
							dayBar.removeTouchFeedback();
						}
					}
				}
			} catch (Exception e) {
				// stop removing the touch feedback on failure
			}
		}

		int headerId = (int) mAdapter.getHeaderId(firstVisibleItem);

		// When the first section changes, the activity's shown time follows the first visible
		// event. A row with header id -1 hands over to the next row if that row has a header.
		if (firstHeaderId != headerId) {
			firstHeaderId = headerId;
			BaseItem item;
			if (firstHeaderId == -1) {
				if ((int) mAdapter.getHeaderId(firstVisibleItem + 1) == -1) {
					item = null;
				} else {
					item = mAdapter.getItem(firstVisibleItem + 1);
				}
			} else {
				item = mAdapter.getItem(firstVisibleItem);
			}
			if (item != null) {
				long time = item.getBegin();
				if (item.isAllDay()) {
					// All-day begins are moved back by the default zone's raw offset, which leaves
					// out daylight saving; e.g. at +1 h, 3,600,000 ms are taken off.
					time -= TimeZone.getDefault().getRawOffset();
				}

				mActivity.setShownTime(time, false);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void updateShownTime(boolean fragmentVisible, boolean timeChanged) {
		// The upper bound is exclusive here. A day inside the range scrolls to its index + 1, past
		// the leading load row. Otherwise the range is centred again and reloaded, with scrolling
		// detached until the result is shown.
		if (fragmentVisible) {
			int currentDay = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
			if (mMinDay <= currentDay && currentDay < mMaxDay) {
				int datePosition = getDatePosition(mAdapter.getEvents(), null, currentDay);
				mListView.setSelection(datePosition + 1);
			} else {
				mListView.setOnScrollListener(null);
				initDaysAround(currentDay);
				mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item click that follows a day-bar long press is swallowed once.
		if (mLongClickOnDayBarPerformed) {
			mLongClickOnDayBarPerformed = false;
			return;
		}

		if (position == 1 && id == -4) {
			// pressed "Click for older items"
			return;
		}

		// Positions 0 and last are the load-earlier and load-later rows, which widen the range by
		// mReloadInterval and reload.
		if (position == 0) {
			mMinDay -= mReloadInterval;
			mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
		} else if (position == mListView.getCount() - 1) {
			mMaxDay += mReloadInterval;
			mActivity.loadEvents(mMinDay, mMaxDay, mMinDay, mMaxDay, mQuery, false);
		} else {
			// In action mode a tap toggles the row's selection through its time box instead of
			// opening the event.
			if (mAdapter.isActionModeActive()) {
				ColoredBox box = view.findViewById(R.id.agenda_item_timebox);
				box.callOnClick();
				return;
			}
			// Rows up to the lock index, or all rows when feature 4 is on or nothing is locked,
			// open the event; a later row opens the upgrade screen.
			if ((ProUtil.isFeatureEnabled(null, mActivity, 4) || mIndexEndOfFreeInvites == -1 || position <= mIndexEndOfFreeInvites)) {
				BaseItem item = (BaseItem) mListView.getItemAtPosition(position);
				mActivity.showEvent(item, position);
			} else {
				startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), -1);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Load rows and the id -4 row return false, so their long press is not consumed.
		if (position == 0 || position == mListView.getCount() - 1 || id == -4) {
			return false;
		} else {
			ColoredBox box = view.findViewById(R.id.agenda_item_timebox);
			box.callOnClick();
		}

		return true;
	}

	/**
	 * Finds the row by item id and multi-day original begin, selects it by its id and marks the
	 * next item click to be ignored; nothing happens when no row matches.
	 */
	public void performLongClick(String pId, long pMultiDayOriginalBegin) {
		List<BaseItem> items = mAdapter.getEvents();
		int i = 0;

		while (i < items.size()) {
			if (items.get(i).getItemId().equals(pId) && items.get(i).getMultiDayOriginalBegin() == pMultiDayOriginalBegin) {
				break;
			}
			i++;
		}

		if (i < items.size()) {
			mAdapter.itemSelected(items.get(i).getId());
			mLongClickOnDayBarPerformed = true;
		}
	}

	/**
	 * Returns the index of the first matching item, the last index when nothing matches, or 0 for
	 * null or empty input. On the first load for today with no id, it is the first of today's
	 * events not yet ended or the first later one. Otherwise it is the first item with pId
	 * starting on pDay, or any item on pDay when pId is null, or the first item after pDay. For
	 * start days [10, 12, 15], pDay 13 and null pId, that gives 2.
	 */
	private int getDatePosition(List<BaseItem> pItems, String pId, int pDay) {

		if (pItems != null) {
			int numEvents = pItems.size();
			for (int i = 0; i < numEvents; i++) {
				BaseItem item = pItems.get(i);

				if (mFirstLoading && pId == null && pDay == DateTimeUtil.getJulianDay(Calendar.getInstance())) {
					// Java groups && before ||, so this reads as (today and not yet ended) or
					// after today.
					if (item.getStartDay() == pDay && item.getEnd() > System.currentTimeMillis() || item.getStartDay() > pDay) {
						return i;
					}
				} else if ((item.getId().equals(pId) && item.getStartDay() == pDay)
						|| ((pId == null && item.getStartDay() == pDay)
						|| item.getStartDay() > pDay)) {
					return i;
				}
			}
			return Math.max(pItems.size() - 1, 0);
		}

		return 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Without feature 4 only position 0 is allowed; the spinner is reset to 0 after the
		// upgrade screen is started.
		if (position != 0 && !ProUtil.isFeatureEnabled(null, mActivity, 4)) {
			startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), -1);
			mSpinner.setSelection(0);
			return;
		}

		int oldFilter = mFilter;
		switch (position) {
			case 0:
				mFilter = 0;
				break;
			case 1:
				mFilter = 1;
				break;
			case 2:
				mFilter = 2;
				break;
			case 3:
				mFilter = 3;
				break;
			case 4:
				// the declined entry is missing from the spinner when declined events are hidden
				if (mHideDeclinedEvents) {
					mFilter = 5;
				} else {
					mFilter = 4;
				}
				break;
			case 5:
				mFilter = 5;
				break;
		}
		// Only a real change is saved and refilters the cached events; no reload is started.
		if (oldFilter != mFilter) {
			SettingsHelper.Invites.setInvitesFilterSelected(mActivity, mFilter);
			updateListView(filterEventsWithAttendees(mEventsWithAttendees));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Replaces the list rows while keeping the view near where it was. The first visible position
	 * and its top are remembered, with the view's height used instead of its top at position 0.
	 * The target index comes from that row's id and the shown day.
	 */
	void updateListView(ArrayList<BaseItem> pItems) {
		int firstVisibleItem = mListView.getFirstVisiblePosition();
		View firstVisibleView = mListView.getListChildAt(0);
		int topOfFirstVisibleView = 0;
		if (firstVisibleView != null) {
			topOfFirstVisibleView = firstVisibleView.getTop();
		}
		if (firstVisibleView != null && firstVisibleItem == 0) {
			topOfFirstVisibleView = firstVisibleView.getHeight();
		}
		BaseItem firstItem = mAdapter.getItem(firstVisibleItem);
		String firstItemId = null;
		if (firstItem != null) {
			firstItemId = firstItem.getId();
		}

		int shownDay = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
		int datePosition = getDatePosition(pItems, firstItemId, shownDay);

		// Index 0 stays 0 so the leading load row remains visible, unless the shown day is the
		// range start; any other index moves past that row, e.g. 3 becomes 4.
		if (datePosition != 0 || shownDay == mMinDay) {
			datePosition = datePosition + 1;
		}

		// A jump is needed, so child layout is blocked while the data changes and the list then
		// moves straight to the target.
		if (firstVisibleItem != datePosition) {
			mListView.setBlockLayoutChildren(true);
			mAdapter.setEvents(pItems, -1, false, mMinDay, mMaxDay);
			mListView.setBlockLayoutChildren(false);
			mListView.setSelectionFromTop(datePosition, topOfFirstVisibleView);
		} else {
			mAdapter.setEvents(pItems, -1, false, mMinDay, mMaxDay);
		}
	}

	@Override
	public int showFavoriteBar() {
		return 0;
	}

	@Override
	public boolean showUpIndicator() {
		return true;
	}

	@Override
	public void onLoadRequest(int loadMinDay, int loadMaxDay, int shownMinDay, int shownMaxDay) {

	}

	@Override
	public void onSingleDaySelectionChanged(long dragEndMillis, boolean select, int selectedDay, Rect rect) {
		// The Gregorian month is 1-based and Calendar months are 0-based, hence the - 1 before the
		// time is set to midnight for the activity.
		int[] date = DateTimeUtil.julianToGregorian(selectedDay);
		Calendar cal = Calendar.getInstance();
		cal.set(date[0], date[1] - 1, date[2]);
		DateTimeUtil.setToMidnight(cal);
		mActivity.setShownTime(cal.getTimeInMillis(), false);
		mActivity.changeNavigation(3, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 43 comes from the recurring-event dialog opened in onQuestionChange. Its extras
		// return the event JSON and status string that were passed in. Picker position 0 saves in
		// mode 0, and any other position in mode 2.
		if (requestCode == 43 && resultCode == Activity.RESULT_OK) {
			String eventAsJson = data.getStringExtra("untouched_value_1");
			Event event = Util.getGson().fromJson(eventAsJson, Event.class);
			String statusAsString = data.getStringExtra("untouched_value_2");
			int position = data.getIntExtra("selected_position", 0);

			changeStatus(event, Integer.parseInt(statusAsString), position != 0 ? 2 : 0);
		}
	}

	/**
	 * Finds the user's attendee the same way as filterEventsWithAttendees, or appends a new one
	 * with id -1 and the owner account as email. It sets that attendee's status and its
	 * relationship from isOrganizer. Outside mode 2 it saves a clone of this instance with the new
	 * self status. The clone gets dtstart and dtend from the instance and a duration in whole
	 * seconds, e.g. a one-hour instance gives P3600S.
	 */
	private void changeStatus(Event pEvent, int pState, int pSaveMode) {
		ArrayList<EventAttendee> attendees = pEvent.getAttendees(mActivity.getContentResolver());
		String ownerAccount = pEvent.getAccountName();
		String organizer = pEvent.getOwnerAccount();

		EventAttendee attendee = null;

		for(EventAttendee tmpAttendee : attendees) {
			if(tmpAttendee.getEmail().equals(ownerAccount) || tmpAttendee.getEmail().equals(organizer)) {
				attendee = tmpAttendee;
				break;
			}
		}

		if(attendee == null) {
			attendee = new EventAttendee();
			attendee.setAttendeeId(-1L);
			attendee.setEventId(pEvent.getItemId());
			attendee.setName("");
			attendee.setEmail(organizer);
			attendee.setType(CalendarContract.Attendees.TYPE_NONE);
			attendees.add(attendee);
		}

		attendee.setStatus(pState);
		attendee.setRelationship(pEvent.isOrganizer() ? CalendarContract.Attendees.RELATIONSHIP_ORGANIZER : CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);

		// mode 2 only saves the own attendee entry, any other mode saves a copy of the event
		if(pSaveMode != 2) {

			Event clonedEvent = (Event) pEvent.cloneItem(mActivity, true, true);

			clonedEvent.setSelfAttendeeStatus(pState);

			clonedEvent.setDtstart(clonedEvent.getBegin());
			clonedEvent.setDtend(clonedEvent.getEnd());
			clonedEvent.setDuration("P" + ((clonedEvent.getEnd() - clonedEvent.getBegin()) / 1000L) + "S");

			clonedEvent.save(mActivity, 0, null);

		} else {
			pEvent.setSelfAttendeeStatus(pState);
			attendee.save(mActivity);
		}

	}

	@Override
	public int getFragmentPosition() {
		return 10;
	}

	/**
	 * AgendaAdapter whose type 1 rows also carry reply radio buttons, up to two lines of attendee
	 * badges and a day bar.
	 */
	private class InvitesAdapter extends AgendaAdapter {

		private int mWidthAttendeesLayout;
		private int mSizeBadges;
		private int mNumberOfBadgesPerLine;
		private LinearLayout.LayoutParams mBadgeLayoutParams;

		InvitesAdapter(MainActivity pContext, StickyListHeadersListView pListView) {
			super(pContext, pContext, pListView, true, false, false, true, null, null);
			mColorBoxLayout = 0;
			mHeaderPadding = ColoredBox.getHeaderPadding(mActivity, mColorBoxLayout, 0);
			mDrawEmoticons = false;
			mDrawEmoticonsBeforeTitle = true;
			// Badge area width = screen width - 2 x major spacing - right padding - one badge.
			// E.g. 1080 - 64 - 16 - 96 = 904 px, and with 80 px badges integer division gives 11
			// badges per line.
			mWidthAttendeesLayout = Math.round(mActivity.getResources().getDisplayMetrics().widthPixels
					- getResources().getDimension(R.dimen.spacing_major) * 2
					- getResources().getDimension(R.dimen.agenda_item_padding_right)
					- mBadgeSizeInPixels);

			mSizeBadges = Math.round(getResources().getDimension(R.dimen.invite_item_contact_badge_size));
			mNumberOfBadgesPerLine = mWidthAttendeesLayout / mSizeBadges;

			mBadgeLayoutParams = new LinearLayout.LayoutParams(mSizeBadges, mSizeBadges);
			mBadgeLayoutParams.setMargins(0, 0, Math.round(getResources().getDimension(R.dimen.divider_thin)), 0);
			mBadgeLayoutParams.setMarginStart(0);
			mBadgeLayoutParams.setMarginEnd(Math.round(getResources().getDimension(R.dimen.divider_thin)));
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);

			int type = getItemViewType(position);
			if (type == 1) {
				final Event event = (Event) getItem(position);
				// Type 1 rows are events whose recycled view carries a ViewHolderInvites tag.
				final ViewHolderInvites holder = (ViewHolderInvites) convertView.getTag();

				int status = event.getSelfAttendeeStatus();

				boolean disabledView = false;

				if ((!ProUtil.isFeatureEnabled(null, mActivity, 4) && mIndexEndOfFreeInvites != -1 && position > mIndexEndOfFreeInvites)) {
					disabledView = true;
				}

				ArrayList<EventAttendee> attendees = event.getAttendees(mActivity.getContentResolver());
				String ownerAccount = event.getAccountName();
				String organizer = event.getOwnerAccount();

				EventAttendee attendee = null;

				for (EventAttendee tmpAttendee : attendees) {
					if (tmpAttendee.getEmail() != null && (tmpAttendee.getEmail().equals(ownerAccount) || tmpAttendee.getEmail().equals(organizer))) {
						attendee = tmpAttendee;
						break;
					}
				}

				// The user's own attendee entry overrides the event's self status, as in
				// filterEventsWithAttendees.
				if (attendee != null) {
					status = attendee.getStatus();
				}

				updateQuestions(holder, status);
				// Rows are recycled, so the listeners are set again on every bind to capture this
				// row's event and holder.
				holder.attendingYesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onQuestionChange(event, holder, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
					}
				});
				holder.attendingMaybeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onQuestionChange(event, holder, CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE);
					}
				});
				holder.attendingNoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onQuestionChange(event, holder, CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);
					}
				});

				// Buttons work only for events not yet ended on unlocked rows; locked rows show
				// the upgrade title and text instead of greying out the event text.
				if (event.getEnd() >= System.currentTimeMillis() && !disabledView) {
					((RadioButton) holder.attendingYesButton.getChildAt(0)).setTextColor(mColorDefault);
					((RadioButton) holder.attendingMaybeButton.getChildAt(0)).setTextColor(mColorDefault);
					((RadioButton) holder.attendingNoButton.getChildAt(0)).setTextColor(mColorDefault);
					holder.attendingYesButton.getChildAt(0).setEnabled(true);
					holder.attendingMaybeButton.getChildAt(0).setEnabled(true);
					holder.attendingNoButton.getChildAt(0).setEnabled(true);
				} else {
					if (!disabledView) {
						holder.nameText.setTextColor(mColorDisabled);
						holder.infoText.setTextColor(mColorDisabled);
					} else {
						holder.nameText.setText(getString(R.string.pro_feature));
						holder.nameText.setTextColor(getResources().getColor(R.color.color_pro));
						holder.infoText.setText(getString(R.string.invites_go_pro_text));
					}
					((RadioButton) holder.attendingYesButton.getChildAt(0)).setTextColor(mColorDisabled);
					((RadioButton) holder.attendingMaybeButton.getChildAt(0)).setTextColor(mColorDisabled);
					((RadioButton) holder.attendingNoButton.getChildAt(0)).setTextColor(mColorDisabled);
					holder.attendingYesButton.getChildAt(0).setEnabled(false);
					holder.attendingMaybeButton.getChildAt(0).setEnabled(false);
					holder.attendingNoButton.getChildAt(0).setEnabled(false);
				}

				holder.attendingYesButton.setClickable(!disabledView);
				holder.attendingMaybeButton.setClickable(!disabledView);
				holder.attendingNoButton.setClickable(!disabledView);

				// Recycled rows still hold the badges of their last event, so both lines are
				// cleared first.
				holder.attendeesLayoutLine1.removeAllViews();
				holder.attendeesLayoutLine2.removeAllViews();

				// Two lines at most; when attendees overflow, one slot is kept for the +N label,
				// e.g. 11 per line and 30 attendees give 21 badges and +9.
				int numberMaxOfBadges = mNumberOfBadgesPerLine * 2;
				if (attendees.size() > numberMaxOfBadges) {
					numberMaxOfBadges--;
				}

				int drawnBadges = 0;

				LinearLayout layoutToDraw = holder.attendeesLayoutLine1;
				for (EventAttendee ea : attendees) {
					PseudoContactBadge badge = new PseudoContactBadge(mActivity);
					badge.setFadeOutBadge(event.getEnd() < System.currentTimeMillis() || disabledView, disabledView);
					String name = ea.getName();
					if(name == null || name.length() == 0) {
						name = ea.getEmail();
					}
					badge.setContactInfo(name, ea.getStatus());
					badge.setLayoutParams(mBadgeLayoutParams);
					badge.setClickable(false);
					Util.fillPseudoContactBadge(mActivity, badge, ea.getEmail(), mSizeBadges);
					layoutToDraw.addView(badge);

					drawnBadges++;

					if (drawnBadges == mNumberOfBadgesPerLine) {
						layoutToDraw = holder.attendeesLayoutLine2;
						continue;
					}

					if (drawnBadges >= numberMaxOfBadges) {
						break;
					}
				}

				if (attendees.size() > numberMaxOfBadges) {
					TextView otherNumberTextView = new TextView(mActivity);
					otherNumberTextView.setLayoutParams(mBadgeLayoutParams);
					otherNumberTextView.setGravity(Gravity.CENTER);
					// In right-to-left layouts the count uses language-specific digits and
					// right-to-left text direction.
					otherNumberTextView.setText("+" + (mRightToLeftLayout ? Util.getLanguageSpecificDigit(attendees.size() - numberMaxOfBadges) : String.valueOf(attendees.size() - numberMaxOfBadges)));
					if(mRightToLeftLayout) {
						otherNumberTextView.setTextDirection(View.TEXT_DIRECTION_RTL);
					}
					layoutToDraw.addView(otherNumberTextView);
				}

				holder.dayBar.init(
						event.getStartDay(),
						InvitesFragment.this);

				holder.dayBar.setFragment(InvitesFragment.this);
				// The day bar receives every loaded item and highlights this event; it calls back
				// to this fragment for long presses.
				holder.dayBar.setEvents(mAllEvents);
				holder.dayBar.setHighlightedEvent(event);
			}

			return convertView;
		}

		/**
		 * Events without a recurrence rule or sync id are saved at once in mode 2 and the radios
		 * update at once. Others open a picker with request code 43 carrying the event as JSON and
		 * the status, and the change finishes in onActivityResult.
		 */
		private void onQuestionChange(final Event pEvent, final ViewHolderInvites pHolder, final int pStatus) {
			if (TextUtils.isEmpty(pEvent.getRrule()) || pEvent.getSyncId() == null) {
				changeStatus(pEvent, pStatus, 2);
				updateQuestions(pHolder, pStatus);
			} else {
				String eventAsJson = Util.getGson().toJson(pEvent);
				String items[] = {getString(R.string.delete_recurring_single_selected), getString(R.string.delete_recurring_single_all)};
				Bundle args = ListPickerDialogFragment.createBundle(getString(R.string.edit_recurring, pEvent.getTitle()), items);
				DialogActivity.open(InvitesFragment.this, 43, ListPickerDialogFragment.class, args, eventAsJson, String.valueOf(pStatus));
			}
		}

		/**
		 * Checks the radio that matches the status; NONE, INVITED or any other status leaves all
		 * three unchecked.
		 */
		private void updateQuestions(final ViewHolderInvites pHolder, int pStatus) {

			((RadioButton) pHolder.attendingYesButton.getChildAt(0)).setChecked(pStatus == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
			((RadioButton) pHolder.attendingMaybeButton.getChildAt(0)).setChecked(pStatus == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE);
			((RadioButton) pHolder.attendingNoButton.getChildAt(0)).setChecked(pStatus == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);

		}
	}

}

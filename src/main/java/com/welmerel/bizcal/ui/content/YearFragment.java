/*
 * Shows a scrolling grid of month views spanning many years, loads events for a window of Julian
 * days around the shown year, and colors each day by a heat value. onActivityCreated sets the day
 * window, either from saved state or as the shown year plus about half a year on each side.
 * onResume registers this fragment as loader listener and asks the activity to load that window,
 * and onLoadComplete hands the result to a background task that builds a map from day to count or
 * minutes for the adapter. The recycler is built only after the first layout with a nonzero size,
 * because row height comes from the measured view. When scrolling stops, the first visible
 * position becomes the shown time and the window moves; tapping a day opens a popup, whose
 * dismissal clears the selection after a short delay.
 */
package com.welmerel.bizcal.ui.content;

import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.AnimatableLinearLayout;
import com.welmerel.bizcal.view.Popup;
import com.welmerel.bizcal.view.SimpleMonthView;
import com.welmerel.bizcal.view.YearViewRecyclerAdapter;
import com.welmerel.bizcal.view.YearViewRowGridLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearFragment extends BaseContentFragment implements EventLoader2.LoadCompleteListener, SimpleMonthView.OnSingleDaySelected, View.OnTouchListener, PopupWindow.OnDismissListener {

	/**
	 * Months that fit on one screen in each mode; dividing by the column count gives the number of
	 * rows per screen.
	 */
	private static final int NUM_MONTHS = 12;
	private static final int NUM_MONTHS_SWITCHED = 6;
	/**
	 * Subtracted from the milliseconds computed from the scroll position before they are passed to
	 * setShownTime.
	 */
	private static final long MSECS_OFFSET = 630720000000L;

	private RecyclerView mRecyclerView;
    private YearViewRowGridLayoutManager mYearViewRowGridLayoutManager;
	private MenuItem mItemSwitchCol;
	private int mNumColumns;
	private boolean mShow12Months = true;
	private YearViewRecyclerAdapter mYearViewRecyclerAdapter;
	private LoadEvents mLoadEvents;
    private List<BaseItem> mEventsList = new ArrayList<>();
    private MainActivity mActivity;
    /**
     * Bound to the main looper so the delayed selection reset runs on the UI thread, like the
     * popup callbacks it races with.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending reset posted by onDismiss, kept so that a new selection or another dismissal can
     * remove it before it runs.
     */
    private Runnable mRunnable;
    private Popup mPopup;
	private long mDayStartTime;
	private int mHeatMapStyle;
    private boolean mOnlyShowUpcomingMonth;
	/**
	 * Julian day whose popup is open, or -1 when none; onSingleDaySelected compares against it so
	 * a second tap on the same day closes rather than reopens.
	 */
	private int mJulianDayNumber;

	/**
	 * Outer bounds are the load range passed to loadEvents, center bounds the shown year;
	 * expandDataRange always shifts all four by the same amount.
	 */
	private int mMinimumDay, mMaximumDay, mMinimumCenterDay, mMaximumCenterDay;
	private boolean mContactPermissionGranted;
	/**
	 * Year the day window is centered on; expandDataRange compares the currently shown year
	 * against it to decide whether to shift and reload.
	 */
	private int mScrollStateYear;
	/**
	 * Set when a day popup is opened, so onDestroy keeps the chosen time instead of resetting the
	 * shown time to now.
	 */
	private boolean mDayIsSelected = false;

	/**
	 * Minutes credited to a day for each all-day event and each task when the heat map sums
	 * durations.
	 */
	private int mAllDayEventsDuration;
	private int mTasksEventsDuration;
	/**
	 * Core window in minutes of the day; timed events only count the part that overlaps it.
	 */
	private int mStartCoreMinute;
	private int mEndCoreMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mActivity = (MainActivity) getActivity();

		// Zero selects counting events per day, any other value selects summing minutes, as chosen
		// in LoadEvents.doInBackground.
		mHeatMapStyle = Settings.Year.getYearViewColorBasedOnEventLength(mActivity);
        mOnlyShowUpcomingMonth = Settings.Year.getYearViewOnlyShowUpcomingMonths(mActivity);

        mAllDayEventsDuration = Settings.Year.getYearViewAlldayEventsMinutes(mActivity);
		mTasksEventsDuration = Settings.Year.getYearViewTaskMinutes(mActivity);
		mStartCoreMinute = Settings.Time.getStartTime(mActivity);
		mEndCoreMinute = Settings.Time.getEndTime(mActivity);

        mShow12Months = SettingsHelper.Year.getShow12Months(mActivity);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final AnimatableLinearLayout view = (AnimatableLinearLayout) inflater.inflate(R.layout.fragment_year, container, false);
		final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		// The listener removes itself as soon as the view has a real size, so initRecyclerView
		// runs once per created view with a usable height.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				if (view.getHeight() > 0 && view.getWidth() > 0) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					int fullHeight;

					// portrait
					if (view.getOrientation() == LinearLayout.VERTICAL) {
						// The extent that rows must fill is the height minus padding in a vertical
						// layout and the width minus padding otherwise.
						fullHeight = view.getHeight() - view.getPaddingBottom() - view.getPaddingTop();
					}
					// landscape
					else {
						fullHeight = view.getWidth() - view.getPaddingRight() - view.getPaddingLeft();
					}
					initRecyclerView(view, fullHeight);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without calendar permission the window stays at zero and no ads are shown.
		if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
			return;
		}
		mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(mActivity);
		// A saved minimumDay of zero is treated as no saved window, so the window is rebuilt from
		// the shown year.
		if (savedInstanceState != null && savedInstanceState.getInt("minimumDay") != 0) {
			mMinimumDay = savedInstanceState.getInt("minimumDay");
			mMaximumDay = savedInstanceState.getInt("maximumDay");
			mMinimumCenterDay = savedInstanceState.getInt("minimumCenterDay");
			mMaximumCenterDay = savedInstanceState.getInt("maximumCenterDay");
			mScrollStateYear = savedInstanceState.getInt("scrollYear");
		} else {
			int year = mActivity.getShownTimeSelected().get(Calendar.YEAR);
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, Calendar.JANUARY, 1);
			mMinimumCenterDay = DateTimeUtil.getJulianDay(calendar);
			calendar.set(year, Calendar.DECEMBER, 31);
			mMaximumCenterDay = DateTimeUtil.getJulianDay(calendar);
			// Load about half a year more in every direction
			calendar.set(year - 1, Calendar.JULY, 0);
			mMinimumDay = DateTimeUtil.getJulianDay(calendar);
			calendar.set(year + 1, Calendar.JULY, 0);
			mMaximumDay = DateTimeUtil.getJulianDay(calendar);
			mScrollStateYear = year;
		}
		mActivity.showAds(this);
	}

	private void initRecyclerView(View view, int fullHeight) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.year_grid_view);
		// Column counts come from integer resources, so they can differ by screen configuration.
		if (mShow12Months) {
			mNumColumns = getResources().getInteger(R.integer.year_grid_view_col_number_default);
		} else {
			mNumColumns = getResources().getInteger(R.integer.year_grid_view_col_number_switched);
		}

        mYearViewRowGridLayoutManager = new YearViewRowGridLayoutManager(mActivity, mNumColumns, getResources().getInteger(R.integer.snap_to_row_duration));
		// Row height is the available extent divided by rows per screen: 12 months in 3 columns
		// give 4 rows, so 2000 px yields rows of 500 px.
		int rowHeight = fullHeight / ((mShow12Months ? NUM_MONTHS : NUM_MONTHS_SWITCHED) / mNumColumns);
		// The adapter covers 1980 to 2050, which is why getSelectionFromTime counts positions as
		// months since January 1980.
		mYearViewRecyclerAdapter = new YearViewRecyclerAdapter(mActivity, 1980, 1980 + 70, rowHeight);
		mYearViewRecyclerAdapter.setOnlyShowUpcomingMonth(mOnlyShowUpcomingMonth);
		mYearViewRecyclerAdapter.setNumColumns(mNumColumns);

		mRecyclerView.setLayoutManager(mYearViewRowGridLayoutManager);

		// Registers this fragment so day taps inside month views arrive at onSingleDaySelected.
		mYearViewRecyclerAdapter.initOnSingleDaySelectedListener(this);
		mRecyclerView.setAdapter(mYearViewRecyclerAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Work happens only when scrolling comes to rest, so expanding the window and
				// snapping run once per gesture rather than on every frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					expandDataRange();
					// Months from the first visible position, shifted so that we enter the next month early.
					double time;
					if (mShow12Months) {
						// The position is treated as a month count of about 30.5 days; at position
						// 0 in 12-month mode, 367 × 30.5 = 11193.5 days, or 967118400000 ms, minus
						// the offset gives 336398400000 ms.
						time = 365 + mYearViewRowGridLayoutManager.findFirstVisibleItemPosition() + 2;
					} else {
						time = 365 + mYearViewRowGridLayoutManager.findFirstVisibleItemPosition() - 2;
					}
					time *= 30.5;
					// days to hours
					time *= 24;
					// hours to ms
					time *= 60 * 60 * 1000;
					// subtract offset
					time -= MSECS_OFFSET;
					mActivity.setShownTime((long) time, false);

					// We snap the rows each time to the top of the row. But if the row is not selected completely, we skip to the next row.
					boolean skipARow = mRecyclerView.getChildAt(0).getBottom() != 0 && (mRecyclerView.getChildAt(0).getHeight() / mRecyclerView.getChildAt(0).getBottom()) > 2;

					if (skipARow) {
						// If the first row is mostly scrolled out when we are about to snap, we skip it.
						mRecyclerView.smoothScrollToPosition(mYearViewRowGridLayoutManager.findLastVisibleItemPosition());
					} else {
						mRecyclerView.smoothScrollToPosition(mYearViewRowGridLayoutManager.findFirstVisibleItemPosition());
					}
				}
			}
		});
		// Seeds the selected day from the activity's shown time before any day has been tapped.
		mDayStartTime = mActivity.getShownTimeSelected().getTimeInMillis();
		// Get the current year and scroll to that.
		mRecyclerView.scrollToPosition(getSelectionFromTime());

		mRecyclerView.setHasFixedSize(true);

		mRecyclerView.setNestedScrollingEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.addLoaderListener(this);
		// The listener is added before loading so that the completed load reaches onLoadComplete.
		mActivity.loadEvents(mMinimumDay, mMaximumDay, mMinimumCenterDay, mMaximumCenterDay, mActivity.getQuery(), false);
		mActivity.resumeAds(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a heat-map task still running so it does not post into the adapter while the
		// fragment is paused.
		if (mLoadEvents != null) {
			mLoadEvents.cancel(true);
		}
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
		// Without calendar permission onActivityCreated never showed ads, so neither the time
		// reset nor destroyAds runs.
		if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
			return;
		}
		// Leaving the year view without having opened a day resets the shown time to now.
		if (isAdded() && !mDayIsSelected) {
			if (mActivity != null) {
				mActivity.setShownTime(System.currentTimeMillis(), false);
			}
		}
		if (mActivity != null) {
			mActivity.destroyAds(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onActivityCreated, where a minimumDay of zero means nothing
		// was saved.
		outState.putInt("minimumDay", mMinimumDay);
		outState.putInt("maximumDay", mMaximumDay);
		outState.putInt("minimumCenterDay", mMinimumCenterDay);
		outState.putInt("maximumCenterDay", mMaximumCenterDay);
		outState.putInt("scrollYear", mScrollStateYear);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_year, menu);
		mItemSwitchCol = menu.findItem(R.id.switch_year_view_col);
		int color = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
		Util.colorizeDrawable(mItemSwitchCol.getIcon(), color);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The badge shows the count the toggle switches to: "12" while showing 6 months, "6" while
		// showing 12.
		LayerDrawable icon = (LayerDrawable) mItemSwitchCol.getIcon();
		if (!mShow12Months) {
			Util.setBadgeCount(mActivity, icon, "12");
		} else {
			Util.setBadgeCount(mActivity, icon, "6");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Get first visible item to get the correct replacement in case one or two rows change.
		int first = mYearViewRowGridLayoutManager.findFirstVisibleItemPosition();

		mPopup = null;
		if (item.getItemId() == R.id.switch_year_view_col) {
			mShow12Months = !mShow12Months;
			SettingsHelper.Year.setShow12Months(mActivity, mShow12Months);
			if (mShow12Months) {
				mNumColumns = getResources().getInteger(R.integer.year_grid_view_col_number_default);
			} else {
				mNumColumns = getResources().getInteger(R.integer.year_grid_view_col_number_switched);
			}

			// Stretch the columns to fill the whole space.
			mYearViewRowGridLayoutManager.setSpanCount(mNumColumns);
			int fullHeight;
			// portrait
			if (mYearViewRowGridLayoutManager.getOrientation() == LinearLayout.VERTICAL) {
				fullHeight = mYearViewRowGridLayoutManager.getHeight() - mYearViewRowGridLayoutManager.getPaddingBottom() - mYearViewRowGridLayoutManager.getPaddingTop();
			}
			// landscape
			else {
				fullHeight = mYearViewRowGridLayoutManager.getWidth() - mYearViewRowGridLayoutManager.getPaddingRight() - mYearViewRowGridLayoutManager.getPaddingLeft();
			}
			int rowHeight = fullHeight / ((mShow12Months ? NUM_MONTHS : NUM_MONTHS_SWITCHED) / mNumColumns);
			mYearViewRecyclerAdapter.setRowHeight(rowHeight);
			// In upcoming-month mode positions map directly to months, so restoring the earlier
			// position keeps the place; otherwise setShownTime is called again with true instead.
			if (mOnlyShowUpcomingMonth) {
				mRecyclerView.scrollToPosition(first);
				mYearViewRecyclerAdapter.setOnlyShowUpcomingMonth(true);
				mYearViewRecyclerAdapter.setNumColumns(mNumColumns);
			} else {
				mActivity.setShownTime(mActivity.getShownTimeSelected().getTimeInMillis(), true);
				mYearViewRecyclerAdapter.setOnlyShowUpcomingMonth(false);
				mYearViewRecyclerAdapter.setNumColumns(mNumColumns);
			}
			// Rebinds every item so the new row height and column count take effect.
			mYearViewRecyclerAdapter.notifyDataSetChanged();
			mActivity.invalidateOptionsMenu();
			mRecyclerView.scrollToPosition(mYearViewRowGridLayoutManager.findFirstVisibleItemPosition());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
	public void updateShownTime(boolean shownTimeChanged, boolean newTimeZone) {
		if (shownTimeChanged) {
			long timeToGoTo = mActivity.getShownTimeSelected().getTimeInMillis();
			// The popup is dismissed before scrolling, since its month view may leave the screen.
			if (mPopup != null) {
				mPopup.getPopupWindow().dismiss();
				mPopup = null;
			}
			mActivity.setShownTime(timeToGoTo, false);
			mRecyclerView.scrollToPosition(getSelectionFromTime());
			// Moves and reloads the day window when the jump crossed into another year.
			expandDataRange();
		}
    }

	@Override
	public void onLoadComplete(List<BaseItem> eventsList, boolean showProgress, String searchQuery, int selectedFilter, int numberFilteredOutEvents) {
		// Cancels a task still working on an older list; the new task reads the fresh one.
		if (mLoadEvents != null) {
			mLoadEvents.cancel(true);
		}
		this.mEventsList = eventsList;

		// An open popup is refreshed with the new list instead of being closed.
		if (mPopup != null && mPopup.getPopupWindow().isShowing()) {
			mPopup.getPopupAdapter().setEventsList(mEventsList);
			mPopup.updatePopupWindowYearView();
		}

		mLoadEvents = new LoadEvents(mHeatMapStyle);
		mLoadEvents.execute(eventsList.toArray(new BaseItem[0]));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On finger up the touched-day highlight and selection are cleared; returning false leaves
		// the event for other handlers.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mYearViewRecyclerAdapter.setTouchedJulianDay(0);
			mJulianDayNumber = -1;
			view.performClick();
		}
		return false;
	}

	/**
	 * Shifts all four bounds by 365 days per year of difference and reloads: going from 2024 to
	 * 2026 adds 730 days to each. When the year is unchanged nothing is loaded.
	 */
	private void expandDataRange() {
		int year = mActivity.getShownTimeSelected().get(Calendar.YEAR);
		if (year < mScrollStateYear) {
			mMinimumDay -= (mScrollStateYear - year) * 365;
			mMinimumCenterDay -= (mScrollStateYear - year) * 365;
			mMaximumDay -= (mScrollStateYear - year) * 365;
			mMaximumCenterDay -= (mScrollStateYear - year) * 365;
			mActivity.loadEvents(mMinimumDay, mMaximumDay, mMinimumCenterDay, mMaximumCenterDay, mActivity.getQuery(), false);
			mScrollStateYear = year;
		} else if (year > mScrollStateYear) {
			mMaximumDay += (year - mScrollStateYear) * 365;
			mMaximumCenterDay += (year - mScrollStateYear) * 365;
			mMinimumDay += (year - mScrollStateYear) * 365;
			mMinimumCenterDay += (year - mScrollStateYear) * 365;
			mActivity.loadEvents(mMinimumDay, mMaximumDay, mMinimumCenterDay, mMaximumCenterDay, mActivity.getQuery(), false);
			mScrollStateYear = year;
		}
	}

	/**
	 * Adapter position as months since January 1980: 2024 gives 528, plus 6 in 6-month mode when
	 * the shown end month is after June; in upcoming-month mode March 2024 gives 528 + 2 = 530.
	 */
	private int getSelectionFromTime() {
		int selection;

		// add - 1980 because we want only the offset from 1980.
		if (!mOnlyShowUpcomingMonth) {
			selection = (mActivity.getShownTimeSelected().get(Calendar.YEAR) - 1980) * 12;
			if (!mShow12Months && mActivity.getShownTimeEnd().get(Calendar.MONTH) > 5) {
				selection += 6;
			}
		} else {
			selection = (mActivity.getShownTimeSelected().get(Calendar.YEAR) - 1980) * 12 + mActivity.getShownTimeSelected().get(Calendar.MONTH);
		}

		return selection;
	}

	@Override
	public void onSingleDaySelected(long dayStartTime, int displayedJulianDayNumber, Rect dayRect, int xOffset, int yOffset, SimpleMonthView monthView) {
		mDayStartTime = dayStartTime;
		// A tap on a different day opens a popup; a repeated tap on the day whose popup is open
		// clears the selection without reopening.
		if (mJulianDayNumber != displayedJulianDayNumber) {
			mDayIsSelected = true;
			mPopup = new Popup(mActivity, displayedJulianDayNumber, dayRect, mDayStartTime, null, null, mContactPermissionGranted);
			mPopup.getPopupWindow().setOnDismissListener(YearFragment.this);
			mJulianDayNumber = displayedJulianDayNumber;
			if (mRunnable != null) {
				// We have a close event post that we now need to remove
				mHandler.removeCallbacks(mRunnable);
			}
			mPopup.setYearViewXOffset(xOffset);
			mPopup.setFilteredYearViewYOffset(yOffset);
			mPopup.showInYearView(monthView, mEventsList);
			mActivity.setShownTime(mDayStartTime, false);

		} else {
			mDayIsSelected = false;
			mJulianDayNumber = -1;
			mPopup = null;
		}
	}

	@Override
	public void onDismiss() {
		mYearViewRecyclerAdapter.setTouchedJulianDay(0);
		// The day is captured now so the delayed reset can tell whether another day was selected
		// before it runs.
		final int julianDay = mJulianDayNumber;
		if (mRunnable != null) {
			// We have a close event post that we now need to remove
			mHandler.removeCallbacks(mRunnable);
		}

		// Post a delayed reset of the selected day.
		mRunnable = () -> {
			// If another day was selected in the meantime, we want to do nothing. So we check.
			if (julianDay == mJulianDayNumber) {
				mJulianDayNumber = -1;
			}
			mRunnable = null;
		};
		// The 300 ms delay lets a tap that dismissed the popup reach onSingleDaySelected while
		// mJulianDayNumber still holds that day, so tapping the same day closes it.
		mHandler.postDelayed(mRunnable, 300);
	}

	/**
	 * Fixed answers to BaseContentFragment queries: main menu shown, no up indicator, position 0
	 * and favorite bar value 0.
	 */
	@Override
	public boolean showMainMenu() {
		return true;
	}

	@Override
	public boolean showUpIndicator() {
		return false;
	}

	@Override
	public int getFragmentPosition() {
		return 0;
	}

	@Override
	public int showFavoriteBar() {
		return 0;
	}

	/**
	 * Builds a map from Julian start day to event count or to summed minutes. Items are grouped by
	 * runs of equal start day, so a day that appears in two separate runs keeps only the later
	 * run's value.
	 */
	private class LoadEvents extends AsyncTask<BaseItem, Integer, SparseIntArray> {

		SparseIntArray heatMapValues = new SparseIntArray();
		private int mHeatMapStyle;
		/**
		 * Running total for the current day, kept across loop iterations and reset whenever the
		 * start day changes.
		 */
		int totalDayEventsDuration = 0;

		private LoadEvents(int mHeatMapStyle) {
			this.mHeatMapStyle = mHeatMapStyle;
		}

		@Override
		protected SparseIntArray doInBackground(BaseItem... items) {
			Calendar tempEventStartTime = Calendar.getInstance();
			int itemJulianDay = 0;
			// With an empty list the start day stays 0, the loops do nothing, and the final put
			// stores day 0 with value 0.
			if (items.length != 0) {
				tempEventStartTime.setTimeInMillis(items[0].getBegin());
				itemJulianDay = items[0].getStartDay();
			}

			// Style 0 colors by the number of events, otherwise by their duration.
			if (mHeatMapStyle == 0) {
				loadEventsCount(itemJulianDay, 0, items);
				// Hands the map to the adapter on the UI thread before the task returns;
				// onPostExecute sets it again.
				publishProgress();
			} else {
				loadEventsDuration(tempEventStartTime, itemJulianDay, items);
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			mYearViewRecyclerAdapter.setHeatMapValues(heatMapValues);
		}

		/**
		 * Starts on the first item's day with a count of 0: start days 10, 10, 11 store day 10 as
		 * 2 when day 11 begins, then day 11 as 1 after the loop.
		 */
		private void loadEventsCount(int julianDay, int eventCount, BaseItem... items) {
			for (BaseItem item : items) {
				int startDay = item.getStartDay();
				if (julianDay == startDay) {
					eventCount++;
				} else {
					heatMapValues.put(julianDay, eventCount);
					julianDay = startDay;
					eventCount = 1;
				}
			}

			heatMapValues.put(julianDay, eventCount);
		}

		/**
		 * Timed events are clipped to the core window: with core 480 to 1080, an event from 420 to
		 * 600 counts 120, one from 1020 to 1140 counts 60, one from 420 to 1140 counts 600, and
		 * one from 300 to 400 counts 0.
		 */
		private void loadEventsDuration(Calendar tempEventStartTime, int itemJulianDay, BaseItem... items)
		{
			for (BaseItem item : items) {
				int eventStartDay = item.getStartDay();
				int eventStartMinute = item.getStartMinute();
				int eventEndMinute = item.getEndMinute();

				// Add the duration together where the julian day values are the same
				if (itemJulianDay == eventStartDay) {
					if (item instanceof Task) {
						totalDayEventsDuration += mTasksEventsDuration;
					} else if (item.isAllDay()) {
						totalDayEventsDuration += mAllDayEventsDuration;
					} else {
						if (eventStartMinute >= mStartCoreMinute && eventEndMinute <= mEndCoreMinute) {
							totalDayEventsDuration += (eventEndMinute - eventStartMinute);
						} else if (eventStartMinute >= mStartCoreMinute) {
							totalDayEventsDuration += Math.max(0, mEndCoreMinute - eventStartMinute);
						} else if (eventEndMinute <= mEndCoreMinute) {
							totalDayEventsDuration += Math.max(0, eventEndMinute - mStartCoreMinute);
						} else {
							totalDayEventsDuration += (mEndCoreMinute - mStartCoreMinute);
						}
					}
				} else {
					// The finished day's total is stored before the new day's first item starts a
					// new total.
					heatMapValues.put(itemJulianDay, totalDayEventsDuration);
					// Begin a new value
					totalDayEventsDuration = 0;

					if (item instanceof Task) {
						totalDayEventsDuration += mTasksEventsDuration;
					}
					else if (item.isAllDay()) {
						totalDayEventsDuration += mAllDayEventsDuration;
					}
					else {
						if (eventStartMinute >= mStartCoreMinute && eventEndMinute <= mEndCoreMinute) {
							totalDayEventsDuration += (eventEndMinute - eventStartMinute);
						} else if (eventStartMinute >= mStartCoreMinute) {
							totalDayEventsDuration += Math.max(0, mEndCoreMinute - eventStartMinute);
						} else if (eventEndMinute <= mEndCoreMinute) {
							totalDayEventsDuration += Math.max(0, eventEndMinute - mStartCoreMinute);
						} else {
							totalDayEventsDuration += (mEndCoreMinute - mStartCoreMinute);
						}
					}
					tempEventStartTime.setTimeInMillis(item.getBegin());
					itemJulianDay = item.getStartDay();
				}
			}
			heatMapValues.put(itemJulianDay, totalDayEventsDuration);
		}

		@Override
		protected void onPostExecute(SparseIntArray dayListEventDuration) {
			super.onPostExecute(dayListEventDuration);
			// Pushes the field map, then clears mLoadEvents so the next onLoadComplete does not
			// cancel a finished task.
			mYearViewRecyclerAdapter.setHeatMapValues(heatMapValues);
			mLoadEvents = null;
		}
	}
}

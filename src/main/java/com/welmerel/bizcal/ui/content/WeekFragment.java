/*
 * Shows one or more days in a MultiDayView and, in single-day mode, a side column with weather,
 * that day's tasks and contact-badge birthdays. The fragment registers with the activity as a
 * loader listener while resumed. It splits each loaded item list between the grid and the side
 * column, then redraws both. The day count is held in mDaysToShow as days minus one, and it drives
 * the seek bar, the side column and the menu position. Two action modes share one callback: drag
 * and drop, and multi-selection. Drag-and-drop results turn into CalendarOperations when the mode
 * finishes, and either mode survives recreation as Gson JSON in the saved state.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentWeatherFragment;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.ui.dialogs.print.PrintWeekDialogFragment;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProFeatureSet;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.ContactBadge;
import com.welmerel.bizcal.view.MultiDayView;
import com.welmerel.bizcal.view.TaskCheckbox;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeekFragment extends BaseContentWeatherFragment implements EventLoader2.LoadCompleteListener, SeekBar.OnSeekBarChangeListener, MultiDayView.OnDaysChangedListener, MultiDayView.LoadRequestListener, MultiDayView.OnShowEventListener, MultiDayView.ActionModeDragAndDropListener, MultiDayView.OnNewEventPutInPlaceListener, MultiDayView.OnDoubleTapOnEventAreaListener, MultiDayView.OnSelectProFeatureListener, ActionMode.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MultiDayView.ActionModeMultiSelectionListener {

	/**
	 * Created in the layout and set up by init in onActivityCreated, so every call that reaches it
	 * from lifecycle or listener code assumes the view already exists.
	 */
	private MultiDayView mMultiDayView;
	private TextView mDayTextView;
	private SeekBar mDaySeekBar;
	private LinearLayout mWeatherContainer;
	/**
	 * Julian day whose weather, tasks and birthdays fill the side column: the selected day in
	 * single-day mode, or the first shown day otherwise.
	 */
	protected int mWeatherCurrentDay;
	/**
	 * Julian day of today at midnight, and the base of the forecast array index: a current day of
	 * min+3 reads mWeather[3].
	 */
	protected int mWeatherMinDay;
	/**
	 * Seven days after mWeatherMinDay, so eight julian days, from today to today+7, count as
	 * having a forecast.
	 */
	protected int mWeatherMaxDay;
	private LinearLayout mSideColumn;
	private TextView mWeatherEmptyText;
	private ImageView mWeatherEmptyPicture;
	private TextView mWeatherCityText;
	private TextView mWeatherDummyProText;
	private ViewGroup mWeatherTodayLayout;
	private ImageView mWeatherTodayImageView;
	private TextView mWeatherTodayTemperatureText;
	private TextView mWeatherTodayMinMaxText;
	private TextView mWeatherTodayRainText;
	private ViewGroup mWeatherForecastLayout;
	private ImageView mWeatherForecastImageView;
	private TextView mWeatherForecastTemperatureText;
	private TextView mWeatherForecastRainText;
	private ViewGroup mTasksHeader;
	private ListView mTasksList;
	private TextView mTasksEmptyText;
	/**
	 * Julian day of today as last seen by onResume. It starts at 0, so the first resume always
	 * counts as a new day and refreshes the action bar title.
	 */
	private int mToday;
	private boolean mSettingShowTasks;
	private boolean mSettingShowBirthdays;
	private TaskAdapter mTaskAdapter;
	private boolean mFadePastEvents;
	private boolean mIs24HourFormat;
	/**
	 * Alpha out of 255 applied to the colour bar of past tasks when fading is enabled. It is fixed
	 * at 75 in onActivityCreated.
	 */
	private int mFadePastEventsAlpha;
	private int mColorFadeOutDayTasks;
	private boolean mShowEmoticon;
	/**
	 * Birthday placed in badge 0. A click on the birthday header opens it.
	 */
	private Birthday mFirstBirthday;
	private LinearLayout mDaySlider;
	/**
	 * Every task from the last load, all-day or not. It is used as a "has tasks" check and is
	 * handed back to the grid when the view leaves single-day mode.
	 */
	private List<BaseItem> mDayTasks;
	private List<BaseItem> mBirthdays;
	private ViewGroup mBirthdayHeader;
	private ViewGroup mBirthdayBadgeRow2;
	private List<ContactBadge> mContactBadges;
	/**
	 * Badges per row: half of the badges when a second row exists, otherwise all of them. For
	 * example, 8 badges with two rows gives 4.
	 */
	private int mBirthdayBadgesRowCount;
	/**
	 * Birthday placed in the last badge. When more birthdays exist than badges, that badge gives
	 * way to the "more" label, and the label opens this birthday.
	 */
	private Birthday mFirstBirthdayWithoutBadge;
	private TextView mMoreContacts;
	private boolean mContactPermissionGranted;
	private boolean mMultiSelectionModeEnabled;
	private ActionMode mActionMode;
	/**
	 * True while the action mode subtitle mirrors the action bar title; false while it shows the
	 * time or date of an item being dragged.
	 */
	private boolean mActionModeShowDateRange;
	/**
	 * Drag-and-drop state read from the saved bundle in onCreate. It is replayed into the view
	 * once init has run.
	 */
	private BaseItem[] mDraggedOriginalEvents;
	private BaseItem[] mDraggedChangedEvents;
	private BaseItem[] mMultiSelectionSelectedItems;
	/**
	 * Set only in onCreate from the saved bundle, and cleared after the one replay in
	 * onActivityCreated, so later re-entries do not restore the mode again.
	 */
	private boolean mRestoreActionMode;
	private int mDragAndDropModeToRestore;
	private boolean mActionModeDeleteIconEnabled;
	private boolean mActionModeUndoIconEnabled;
	private boolean mShowSideColumn;
	private int mTasksFontSize;
	/**
	 * Day count of the view that was left when a double tap switched to one day. It stays 0 until
	 * the first such switch, and 0 makes the next switch back fall back to the startup-days
	 * setting.
	 */
	private int mDoubleTapDayNumberWeek;
	private long mDoubleTapStartDateWeek;
	/**
	 * Tapped day that caused the last switch to one day. A second double tap on the same day
	 * restores the exact earlier week rather than a recentred one.
	 */
	private long mDoubleTapStartDateTappedDay;
	/**
	 * Reused by getActionModeSubtitleText for time formatting and year lookup, so its time is
	 * overwritten on each subtitle update.
	 */
	private Calendar mCalendar;
	/**
	 * Number of shown days minus one; 0 means single-day mode. The value -1 set in the constructor
	 * means not yet known, and onActivityCreated then derives it from the activity's shown range.
	 */
	private int mDaysToShow;
	private boolean mShowDaySlider;
	private int mIconColor;
	private boolean mShowFab;
	/**
	 * All-day tasks from the last load. They are put back into the grid when the view grows from
	 * one day to more, because single-day mode removes them from the grid.
	 */
	private List<BaseItem> mAllDayTasks;
	private boolean mRightToLeftLayout;

	public WeekFragment() {
		super();

		mMultiSelectionModeEnabled = false;
		mCalendar = Calendar.getInstance();
		// -1 tells onActivityCreated to derive the day count from the activity rather than keep a
		// value set earlier.
		mDaysToShow = -1;
	}

	@Override
	@SuppressLint("ObsoleteSdkInt")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Weather shows only if the day setting is on, the weather report setting is not removed,
		// and either device location or a local weather location is available.
		mSettingShowWeather = Settings.Day.getDayShowWeather(mActivity) && !Util.removeWeatherReportSetting() && ((Util.hasSystemFeatureLocation(mActivity) || Util.hasLocalWeatherLocation(mActivity)));
		mSettingShowTasks = Settings.Day.getDayShowTasks(mActivity);
		mSettingShowBirthdays = Settings.Day.getDayShowBirthdays(mActivity);
		mShowEmoticon = Settings.UiEmoticons.getEmoticonsEnabled(mActivity) && Settings.UiEmoticons.getEmoticonViews(mActivity) != null && Settings.UiEmoticons.getEmoticonViews(mActivity).contains(String.valueOf(3));
		mIs24HourFormat = DateFormat.is24HourFormat(mActivity);
		mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(mActivity);
		// Restoring depends on which branch onSaveInstanceState wrote. A "selected_events" key
		// means multi-selection; its absence means drag and drop, whose mode defaults to 1 when
		// missing.
		mRestoreActionMode = savedInstanceState != null && savedInstanceState.getBoolean("action_mode_started", false);

		if (mRestoreActionMode) {
			if (savedInstanceState.containsKey("selected_events")) {
				mMultiSelectionModeEnabled = true;
				// Gson rebuilds the selection as a BaseItem array. Only the state is kept here;
				// the view receives it after init in onActivityCreated.
				mMultiSelectionSelectedItems = Util.getGson().fromJson(savedInstanceState.getString("selected_events"), BaseItem[].class);
			} else {
				mDragAndDropModeToRestore = savedInstanceState.getInt("drag_and_drop_mode", 1);
				mDraggedOriginalEvents = Util.getGson().fromJson(savedInstanceState.getString("dragged_events_originals_json"), BaseItem[].class);
				mDraggedChangedEvents = Util.getGson().fromJson(savedInstanceState.getString("dragged_events_changed_json"), BaseItem[].class);
			}
		}

		mRightToLeftLayout = Util.isRightToLeft(mActivity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// State is written only while an action mode is open, so a plain rotation leaves the
		// bundle without "action_mode_started", and onCreate skips the restore.
		if (mActionMode != null) {
			outState.putBoolean("action_mode_started", true);

			if (mMultiSelectionModeEnabled) {
				outState.putString("selected_events", getMultiSelectionSelectedItemsJson());
			} else {
				outState.putInt("drag_and_drop_mode", getDragAndDropMode());
				outState.putString("dragged_events_originals_json", getDraggedOriginalEventsJSON());
				outState.putString("dragged_events_changed_json", getDraggedEventsJSON());
			}
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Serialises the view's dragged originals with Gson, to be read back by onCreate under
	 * "dragged_events_originals_json".
	 */
	private String getDraggedOriginalEventsJSON() {
		return Util.getGson().toJson(mMultiDayView.getDraggedOriginalEventsAsArray());
	}

	private String getDraggedEventsJSON() {
		return Util.getGson().toJson(mMultiDayView.getDraggedChangedEventsAsArray());
	}

	private int getDragAndDropMode() {
		return mMultiDayView.getDragAndDropMode();
	}

	/**
	 * Converts the view's selection list to an array before Gson serialisation, matching the
	 * BaseItem[] type that onCreate reads back.
	 */
	private String getMultiSelectionSelectedItemsJson() {
		ArrayList<BaseItem> selectedItems = mMultiDayView.getMultiSelectionSelectedItems();

		return Util.getGson().toJson(selectedItems.toArray());
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_week, container, false);

		mMultiDayView = (MultiDayView) rootView.findViewById(R.id.day_multidayview);

		// Set weight
		int dayViewSideColumnSize = Settings.Day.getDaySidebarSize(mActivity);
		LinearLayout.LayoutParams multiDayViewLayoutParams = (LinearLayout.LayoutParams) mMultiDayView.getLayoutParams();
		if (dayViewSideColumnSize == 25) {
			multiDayViewLayoutParams.weight = 3;
		} else if (dayViewSideColumnSize == 33) {
			multiDayViewLayoutParams.weight = 2;
		} else if (dayViewSideColumnSize == 40) {
			multiDayViewLayoutParams.weight = 1.5f;
		} else if (dayViewSideColumnSize == 50) {
			multiDayViewLayoutParams.weight = 1f;
		}
		mMultiDayView.setLayoutParams(multiDayViewLayoutParams);

		mDaySlider = (LinearLayout) rootView.findViewById(R.id.day_dayslider);
		mDayTextView = (TextView) rootView.findViewById(R.id.day_daycounttext);
		mDaySeekBar = (SeekBar) rootView.findViewById(R.id.day_daycountseekbar);

		mSideColumn = (LinearLayout) rootView.findViewById(R.id.day_sidecolumn);
		mWeatherContainer = (LinearLayout) rootView.findViewById(R.id.day_weather);
		mWeatherEmptyPicture = (ImageView) mSideColumn.findViewById(R.id.day_weather_empty_picture);
		mWeatherEmptyText = (TextView) mSideColumn.findViewById(R.id.day_weather_empty_text);
		mWeatherCityText = (TextView) mSideColumn.findViewById(R.id.day_weather_city);
		mWeatherDummyProText = (TextView) mSideColumn.findViewById(R.id.day_weather_dummy_pro_text);
		mWeatherTodayLayout = (ViewGroup) mSideColumn.findViewById(R.id.day_weather_today_layout);
		mWeatherTodayImageView = (ImageView) mSideColumn.findViewById(R.id.day_weather_today_icon);
		mWeatherTodayTemperatureText = (TextView) mSideColumn.findViewById(R.id.day_weather_today_temperature);
		mWeatherTodayRainText = (TextView) mSideColumn.findViewById(R.id.day_weather_today_rain);
		mWeatherTodayMinMaxText = (TextView) mSideColumn.findViewById(R.id.day_weather_today_minmax);
		mWeatherForecastLayout = (ViewGroup) mSideColumn.findViewById(R.id.day_weather_forecast_layout);
		mWeatherForecastImageView = (ImageView) mSideColumn.findViewById(R.id.day_weather_forecast_icon);
		mWeatherForecastTemperatureText = (TextView) mSideColumn.findViewById(R.id.day_weather_forecast_temperature);
		mWeatherForecastRainText = (TextView) mSideColumn.findViewById(R.id.day_weather_forecast_rain);
		mTasksHeader = (ViewGroup) mSideColumn.findViewById(R.id.day_tasks_header);
		mTasksList = (ListView) mSideColumn.findViewById(R.id.day_tasks_list);
		mTasksEmptyText = (TextView) mSideColumn.findViewById(R.id.day_tasks_empty_text);

		mWeatherContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewWeather) {
				handleClickOnWeather();
			}
		});

		// At size 50 the birthday header from the main layout is replaced by one from a separate
		// layout, so every badge lookup below must run after this swap.
		if (Settings.Day.getDaySidebarSize(mActivity) == 50) {
			mBirthdayHeader = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dayview_birthday_badges_50, null, false).findViewById(R.id.day_birthdays_header);
			mSideColumn.removeView(mSideColumn.findViewById(R.id.day_birthdays_header));
			mSideColumn.addView(mBirthdayHeader);
		} else {
			mBirthdayHeader = (ViewGroup) mSideColumn.findViewById(R.id.day_birthdays_header);
		}
		mBirthdayBadgeRow2 = (ViewGroup) mSideColumn.findViewById(R.id.day_birthdays_row_2);
		mMoreContacts = (TextView) mSideColumn.findViewById(R.id.day_birthday_more);
		// The badges are collected only when birthdays can show in the side column. Otherwise
		// mContactBadges stays null and updateBirthdays returns before touching it.
		if (showBirthdaysSideColumn()) {
			mContactBadges = new ArrayList<>();
			mContactBadges.add((ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_1));
			mContactBadges.add((ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_2));
			mContactBadges.add((ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_3));
			// Badges 4 to 8 exist only in some layouts, so each lookup is tried only if the one
			// before it was found. The list can therefore hold 3, 4, 5, 6 or 8 badges, because
			// badge 7 brings badge 8 with it.
			ContactBadge badge_4 = (ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_4);
			if (badge_4 != null) {
				mContactBadges.add(badge_4);
				ContactBadge badge_5 = (ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_5);
				if (badge_5 != null) {
					mContactBadges.add(badge_5);
					ContactBadge badge_6 = (ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_6);
					if (badge_6 != null) {
						mContactBadges.add(badge_6);
						ContactBadge badge_7 = (ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_7);
						if (badge_7 != null) {
							mContactBadges.add(badge_7);
							mContactBadges.add((ContactBadge) mSideColumn.findViewById(R.id.day_birthday_badge_8));
						}
					}
				}
			}

			mBirthdayBadgesRowCount = (mBirthdayBadgeRow2 != null ? mContactBadges.size() / 2 : mContactBadges.size());
		}
		return rootView;
	}

	@Override
	@SuppressLint("ObsoleteSdkInt")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without calendar permission nothing is set up: init, listeners and adapter are all
		// skipped.
		if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) return;

		// Weather is available from today for the next seven days
		Calendar calendar = Calendar.getInstance();
		DateTimeUtil.setToMidnight(calendar);
		mWeatherMinDay = DateTimeUtil.getJulianDay(calendar);
		// Adding 7 days to today's midnight gives the last forecast day, so the range spans today
		// plus seven days.
		calendar.add(Calendar.DAY_OF_WEEK, 7);
		mWeatherMaxDay = DateTimeUtil.getJulianDay(calendar);
		mWeatherCurrentDay = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());

		/*
		 FAB
		 */
		mShowFab = Settings.UiFab.getFabEnabled(mActivity) && Settings.UiFab.getFabViews(mActivity).contains(String.valueOf(this.getFragmentPosition())) && Settings.UiFab.getFabActions(mActivity).size() > 0;
		if (mShowFab) {
			mBirthdayHeader.setPaddingRelative(mBirthdayHeader.getPaddingStart(), mBirthdayHeader.getPaddingTop(), mBirthdayHeader.getPaddingEnd(), Math.round(getResources().getDimension(R.dimen.fab_birthday_padding_day_view)));
		}


		Calendar shownTimeStart;
		boolean noNumberOfDays = mDaysToShow == -1;
		// DayFragment, and a day count already known to be 0, start at the selected day; a
		// multi-day view starts at the activity's range start.
		if (this instanceof DayFragment || mDaysToShow == 0) {
			shownTimeStart = mActivity.getShownTimeSelected();
		} else {
			shownTimeStart = mActivity.getShownTimeStart();
		}
		Calendar shownTimeEnd = mActivity.getShownTimeEnd();

		// A day count of -1 is derived from the shown range. For example, julian days 100 to 106
		// give 6, so init below receives 7 days.
		if (noNumberOfDays) {
			mDaysToShow = DateTimeUtil.getJulianDay(shownTimeEnd) - DateTimeUtil.getJulianDay(shownTimeStart);
		}
		if (this instanceof DayFragment) {
			mDaysToShow = 0;
			mActivity.setShownTime(shownTimeStart.getTimeInMillis(), false);
		} else if (noNumberOfDays && mDaysToShow == 0 && Settings.Week.getWeekViewStartupDays(mActivity) != 1) {
			mDaysToShow = Settings.Week.getWeekViewStartupDays(mActivity) - 1;
			mActivity.setShownTime(mActivity.getShownTimeSelected().getTimeInMillis(), false, false, false, mDaysToShow, false);
		}

		// The fragment is passed as every listener the view takes. The restore below must follow
		// init, because the view needs its days set up before saved drag or selection state is
		// replayed.
		mMultiDayView.init(shownTimeStart.getTimeInMillis(), mDaysToShow + 1, this, this, this, this, this, this, this, this);
		if (mRestoreActionMode) {
			if (mMultiSelectionModeEnabled) {
				mMultiDayView.restoreMultiSelectionActionMode(mMultiSelectionSelectedItems);
			} else {
				mMultiDayView.restoreActionMode(mDraggedOriginalEvents, mDraggedChangedEvents, mDragAndDropModeToRestore);
			}

			mRestoreActionMode = false;
		}

		TypedValue tv = new TypedValue();
		mFadePastEvents = Settings.Ui.getFadePastEvents(mActivity);
		ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity));
		mFadePastEventsAlpha = 75;
		// The faded task colour is resolved only when fading is on, since only the adapter's
		// past-task branch uses it.
		if (mFadePastEvents) {
			mActivity.getTheme().resolveAttribute(R.attr.fade_day_tasks, tv, true);
			mColorFadeOutDayTasks = ContextCompat.getColor(mActivity, tv.resourceId);
		}

		mActivity.getTheme().resolveAttribute(R.attr.iconColor, tv, true);
		mIconColor = ContextCompat.getColor(mActivity, tv.resourceId);

		// Run before the side column's visibility is set a few lines below, because that
		// visibility reads mShowSideColumn.
		updateShowSideColumn(mDaysToShow);

		// Slider visibility is stored separately for day and week mode. The same split is used
		// when the menu shows or hides the slider.
		if (mDaysToShow == 0) {
			mShowDaySlider = SettingsHelper.Day.getShowDaySlider(mActivity);
		} else {
			mShowDaySlider = SettingsHelper.Week.getShowDaySlider(mActivity);
		}
		mActivity.invalidateOptionsMenu();
		mDaySlider.setVisibility(mShowDaySlider ? View.VISIBLE : View.GONE);
		// Progress is the day count minus one, so progress 6 shows "7 days". The listener is
		// attached after the progress is set, so this initial set does not call onProgressChanged.
		mDaySeekBar.setProgress(mDaysToShow);
		mDaySeekBar.setOnSeekBarChangeListener(this);
		mDayTextView.setText(getResources().getQuantityString(R.plurals.day_number, mDaysToShow + 1, mDaysToShow + 1));
		mSideColumn.setVisibility(mShowSideColumn ? View.VISIBLE : View.GONE);

		mTasksHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.createEvent(mActivity.getShownTimeSelected().getTimeInMillis(), true, null);
			}
		});
		mTaskAdapter = new TaskAdapter();
		mTasksList.setAdapter(mTaskAdapter);
		mTasksList.setOnItemClickListener(this);
		mTasksList.setOnItemLongClickListener(this);
		mTasksList.setEmptyView(mTasksEmptyText);
		mTasksEmptyText.setText(R.string.day_tasks_empty);
		mActivity.getTheme().resolveAttribute(R.attr.ill_empty_smile, tv, true);
		mTasksEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, tv.resourceId, 0, 0);
		mTasksFontSize = (int) getResources().getDimension(R.dimen.day_side_column_task_text_size);
		int fontSizeInPercent = Settings.UiFontsize.getFontDayTasks(mActivity);
		// The setting is a percentage of the dimension size. For example, 30 px at 120 % becomes
		// round(36.0) = 36 px.
		if (fontSizeInPercent != 100) {
			mTasksFontSize = Math.round(mTasksFontSize * (fontSizeInPercent / 100f));
		}

		mBirthdayHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFirstBirthday != null) {
					Bundle bundle = BirthdayFragment.getBundle(mFirstBirthday, false);
					mActivity.changeNavigation(9, true, false, bundle);
				}
			}
		});

		mMoreContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking "more" opens the birthday stored from the last badge by fillBadge.
				Bundle bundle = BirthdayFragment.getBundle(mFirstBirthdayWithoutBadge, false);
				mActivity.changeNavigation(9, true, false, bundle);
			}
		});

		mActivity.showAds(this);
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
	public void onResume() {
		super.onResume();

		// Comparing julian days catches a date change while paused; the title is refreshed only
		// then.
		Calendar time = Calendar.getInstance(TimeZone.getDefault());
		int newJulianDay = DateTimeUtil.getJulianDay(time);
		if (newJulianDay != mToday) {
			mToday = newJulianDay;
			mActivity.refreshActionBarTitle(false);
		}

		// Registration is paired with the removal in onPause, so loads finish into onLoadComplete
		// only while resumed. initialLoad then asks the view to request its first data.
		mActivity.addLoaderListener(this);
		mMultiDayView.initialLoad();
	}

	@Override
	public void onPause() {
		super.onPause();

		mActivity.removeLoaderListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		mActivity.collapseFAB();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_week, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu == null) return;

		// Main menu items hide whenever an action mode is open. The pro-feature check decides
		// between the real multi-selection and drag-and-drop items and the pro placeholder.
		boolean mainMenu = showMainMenu();
		boolean proMultiSelection = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);

		int foregroundColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
		menu.findItem(R.id.week_drag_and_drop_move).setVisible(mainMenu && proMultiSelection);
		menu.findItem(R.id.week_drag_and_drop_copy).setVisible(mainMenu && proMultiSelection);
		menu.findItem(R.id.week_multi_selection).setVisible(mainMenu && proMultiSelection);
		menu.findItem(R.id.week_multi_selection_pro).setVisible(mainMenu && !proMultiSelection);
		Util.colorizeDrawable(menu.findItem(R.id.week_drag_and_drop_move).getIcon(), foregroundColor);
		Util.colorizeDrawable(menu.findItem(R.id.week_drag_and_drop_copy).getIcon(), foregroundColor);
		menu.findItem(R.id.week_show_slider).setVisible(mainMenu && !mShowDaySlider);
		menu.findItem(R.id.week_hide_slider).setVisible(mainMenu && mShowDaySlider);

		MenuItem printItem = menu.findItem(R.id.week_print);
		boolean proPrint = ProUtil.isFeatureEnabled(mActivity, mActivity, 7);
		printItem.setTitle(proPrint ? R.string.print : R.string.print_pro);
		// The print item stays visible when its pro feature is off, retitled as the pro variant,
		// unless the store setup hides features that are not activated.
		printItem.setVisible(!StoreUtil.hideNotActivatedProFeatures());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The reported screen name follows the current day count rather than the class. For
		// example, a WeekFragment narrowed to one day reports as DayFragment.
		String contentFragmentName = getClass().getSimpleName();
		if (getClass() == WeekFragment.class && mDaysToShow == 0) {
			contentFragmentName = DayFragment.class.getSimpleName();
		} else if (getClass() == DayFragment.class && mDaysToShow > 0) {
			contentFragmentName = WeekFragment.class.getSimpleName();
		}

		switch (item.getItemId()) {
			case R.id.week_drag_and_drop_move:
				FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "drag and drop move");
				startDragAndDropMove();
				return true;
			case R.id.week_drag_and_drop_copy:
				FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "drag and drop copy");
				startDragAndDropCopy();
				return true;
			case R.id.week_multi_selection:
			case R.id.week_multi_selection_pro:
				// Both menu ids end here; the pro check is repeated so that the placeholder item
				// opens the purchase screen instead.
				if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
					FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "multi-selection mode");
					startMultiSelectionMode();
				} else {
					startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
				}

				return true;
			case R.id.week_print:
				FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "print");
				long startTime = mActivity.getShownTimeStart().getTimeInMillis();
				long endTime = mActivity.getShownTimeEnd().getTimeInMillis();
				// A single-day print uses the selected day as both start and end, because the
				// shown range may not match the one visible day.
				if (mDaysToShow == 0) {
					startTime = mActivity.getShownTimeSelected().getTimeInMillis();
					endTime = startTime;
				}
				Bundle printBundle = PrintWeekDialogFragment.createBundle(1, startTime, endTime, mDaysToShow);

				DialogActivity.open(this, 80, PrintWeekDialogFragment.class, printBundle);
				return true;
			case R.id.week_show_slider:
				FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "show slider");
				mShowDaySlider = true;
				mDaySlider.setVisibility(View.VISIBLE);
				mActivity.invalidateOptionsMenu();
				// Progress 0 means single-day mode, so the choice is saved under the day setting,
				// and any other progress saves it under the week setting.
				if (mDaySeekBar.getProgress() == 0) {
					SettingsHelper.Day.setShowDaySlider(mActivity, true);
				} else {
					SettingsHelper.Week.setShowDaySlider(mActivity, true);
				}
				return true;
			case R.id.week_hide_slider:
				FlurryUtil.sendEvent("Actionbar Buttons", contentFragmentName, "hide slider");
				mShowDaySlider = false;
				mDaySlider.setVisibility(View.GONE);
				mActivity.invalidateOptionsMenu();
				if (mDaySeekBar.getProgress() == 0) {
					SettingsHelper.Day.setShowDaySlider(mActivity, false);
				} else {
					SettingsHelper.Week.setShowDaySlider(mActivity, false);
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getFragmentPosition() {
		// Before onCreateView has run there is no seek bar, so the class decides. Afterwards the
		// live day count decides: 0 gives 3, anything else gives 2.
		if (mDaySeekBar == null) {
			if (this instanceof DayFragment) {
				return 3;
			} else {
				return 2;
			}
		} else if (mDaysToShow == 0) {
			return 3;
		} else {
			return 2;
		}
	}

	@Override
	public boolean showMainMenu() {
		return !hasActiveActionMode();
	}

	@Override
	public boolean hasActiveActionMode() {
		return mActionMode != null;
	}

	@Override
	public void onLoadComplete(List<BaseItem> items, boolean emptySearchQuery, String baseTag, int numberOfAllItems, int numberOfRejectedItems) {
		// The lists are rebuilt on every load, and the same objects are kept in fields for later
		// redraws by updateShownTime, the slider and double taps.
		mDayTasks = new ArrayList<>();
		mAllDayTasks = new ArrayList<>();
		mBirthdays = new ArrayList<>();

		if (mSettingShowTasks || showBirthdaysSideColumn()) {
			// The index is stepped back after each removal so that the item shifted into slot i is
			// not skipped.
			for (int i = 0; i < items.size(); i++) {
				if (mSettingShowTasks && items.get(i) instanceof Task) {
					mDayTasks.add(items.get(i));

					if (items.get(i).isAllDay()) {
						mAllDayTasks.add(items.get(i));
					}

					// In single-day mode, all-day tasks and every birthday are removed from the
					// grid list, while still being kept in the side-column lists.
					if (mDaysToShow == 0 && items.get(i).isAllDay()) { // all day tasks only displayed in the side column
						items.remove(i);
						i--;
					}
				} else if (showBirthdaysSideColumn() && items.get(i) instanceof Birthday) {
					mBirthdays.add(items.get(i));

					if (mDaysToShow == 0) {
						items.remove(i);
						i--;
					}
				}
			}
		}

		mMultiDayView.setEvents(items);
		updateTasks(mDayTasks);
		updateBirthdays(mBirthdays);
	}

	@Override
	public void updateShownTime(boolean scroll, boolean force) {
		MainActivity activity = mActivity;
		if (activity == null) {
			return;
		}

		// Single-day mode tracks the selected day, and multi-day mode tracks the start of the
		// shown range. The same choice feeds the side column's current day below.
		long timeInMillis = (mDaysToShow == 0 ? activity.getShownTimeSelected() : activity.getShownTimeStart()).getTimeInMillis();
		if (scroll) {
			mMultiDayView.scrollToDate(timeInMillis, false);
		}

		mWeatherCurrentDay = DateTimeUtil.getJulianDay(mDaysToShow == 0 ? mActivity.getShownTimeSelected() : mActivity.getShownTimeStart());
		// The weather, birthdays and tasks are refreshed from data already held, so a date change
		// updates the side column without a new load.
		loadWeather();
		updateBirthdays(mBirthdays);
		updateTasks(mDayTasks);
	}

	@Override
	public void onDaysChanged(long newShownTimeStart, long newShownTimeEnd) {
		long newShownTime;
		// If the new range contains today, the selection goes to now; otherwise it goes to the
		// range start.
		if (DateTimeUtil.timeRangeIncludesToday(newShownTimeStart, newShownTimeEnd)) {
			newShownTime = System.currentTimeMillis();
		} else {
			newShownTime = newShownTimeStart;
		}

		// Equal start and end mean a single day, which uses the shorter setShownTime that takes no
		// range.
		if (newShownTimeStart != newShownTimeEnd) {
			mActivity.setShownTime(newShownTime, newShownTimeStart, newShownTimeEnd, false);
		} else {
			mActivity.setShownTime(newShownTime, false);
		}

		// While a drag shows the date range as subtitle, the subtitle is refreshed to the new
		// action bar title; the zero arguments are unused in that branch.
		if (mActionMode != null && mActionModeShowDateRange) {
			onActionModeSubtitleChanged(true, 0, 0, 0, 0, true);
		}
	}

	@Override
	public void onLoadRequest(int startDay, int endDay, int numberOfTasks, int numberOfBirthdays) {
		mActivity.loadEvents(startDay, endDay, numberOfTasks, numberOfBirthdays, mActivity.getQuery(), true);
	}

	@Override
	public void onShowEvent(BaseItem item) {
		// With direct editing on, the item opens in the editor and any action mode stays open.
		// Otherwise the mode is closed before the detail view opens.
		if (Settings.Week.getWeekDirectEditing(mActivity)) {
			mActivity.editEvent(item, true);
		} else {
			if (mActionMode != null) {
				mActionMode.finish();
			}

			mActivity.showEvent(item, -1);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The old mode is captured before mDaysToShow changes, so the grid gets tasks and
		// birthdays back only when leaving single-day mode and not on every step.
		boolean wasOneDay = mDaysToShow == 0;
		mDaysToShow = progress;

		int numberOfDays = progress + 1;
		// Progress 0 to 13 is 1 to 14 days. Progress 14 only relabels the text as month, and
		// onStopTrackingTouch then switches views.
		if (numberOfDays <= 14) {
			updateShowSideColumn(progress);
			mSideColumn.setVisibility(mShowSideColumn ? View.VISIBLE : View.GONE);
			mMultiDayView.setDayNumber(numberOfDays);
			mDayTextView.setText(getResources().getQuantityString(R.plurals.day_number, numberOfDays, numberOfDays));

			if (showBirthdaysSideColumn()) {
				if (numberOfDays == 1) {
					mMultiDayView.removeBirthdays();
				} else if (numberOfDays > 1 && wasOneDay) {
					mMultiDayView.addBirthdays(mBirthdays);
				}
			}

			// Removing tasks at one day matches onLoadComplete, where the side column holds
			// all-day tasks. Only the all-day tasks are added back, since they are the ones
			// removed from the grid.
			if (numberOfDays == 1 && mSettingShowTasks) {
				mMultiDayView.removeTasks();
			} else if (numberOfDays > 1 && wasOneDay) {
				mMultiDayView.addTasks(mAllDayTasks);
			}
		} else {
			mDayTextView.setText(R.string.month);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the seek bar at its end position, progress 14, leaves this view for navigation
		// target 1.
		if (seekBar.getProgress() == 14) {
			mActivity.changeNavigation(1, false, R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	private void startDragAndDropMove() {
		// The action mode starts first, so mActionMode exists before the view enters drag mode and
		// reports back.
		onActionModeStarted();
		mMultiDayView.startDragAndDropModeMove(false);
	}

	private void startDragAndDropCopy() {
		onActionModeStarted();
		mMultiDayView.startDragAndDropModeCopy(false);
	}

	private void startMultiSelectionMode() {
		onActionModeMultiSelectionStarted();
	}

	@SuppressLint("NewApi")
	@Override
	protected void updateWeather(String weatherCity, String weatherCode) {
		// Weather results can arrive after the fragment is detached; without this check,
		// getResources would fail.
		if (!isAdded()) {
			return;
		}

		int dayViewSideColumnSize = Settings.Day.getDaySidebarSize(mActivity);
		Resources resources = getResources();
		int smallWidth = resources.getInteger(R.integer.sw_dp);
		// The narrowest sidebar on screens under 600 dp switches to smaller icons, a shorter
		// temperature row and an 11 sp forecast text.
		if (dayViewSideColumnSize == 25 && smallWidth < 600) {
			int smallWeatherIconSize = (int) resources.getDimension(R.dimen.week_weather_icon_height_small);
			LinearLayout.LayoutParams todayImageViewParams = (LinearLayout.LayoutParams) mWeatherTodayImageView.getLayoutParams();
			todayImageViewParams.width = smallWeatherIconSize;
			todayImageViewParams.height = smallWeatherIconSize;
			mWeatherTodayImageView.setLayoutParams(todayImageViewParams);

			LinearLayout.LayoutParams forecastImageViewParams = (LinearLayout.LayoutParams) mWeatherForecastImageView.getLayoutParams();
			forecastImageViewParams.width = smallWeatherIconSize;
			forecastImageViewParams.height = smallWeatherIconSize;
			mWeatherForecastImageView.setLayoutParams(forecastImageViewParams);

			LinearLayout.LayoutParams todayTemperatureLayoutParams = (LinearLayout.LayoutParams) mWeatherTodayTemperatureText.getLayoutParams();
			todayTemperatureLayoutParams.height = smallWeatherIconSize;
			mWeatherTodayTemperatureText.setLayoutParams(todayTemperatureLayoutParams);

			mWeatherTodayTemperatureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.week_weather_today_temp_size_small));
			mWeatherForecastTemperatureText.setTextSize(11);
		}

		// Real weather is skipped when the setting or pro feature is off, or when the current day
		// falls outside the eight-day forecast window.
		boolean skipRealWeather = !mSettingShowWeather || !ProUtil.isWeatherFeatureEnabled(mActivity, mActivity) || mWeatherCurrentDay < mWeatherMinDay || mWeatherCurrentDay > mWeatherMaxDay;
		if (!skipRealWeather) {
			boolean today = mWeatherCurrentDay == mWeatherMinDay;
			if (mCurrentWeather == null || mWeather == null) {
				showWeatherError();
				return;
			}
			// The offset from today selects the forecast slot. For example, today+2 reads
			// mWeather[2].
			Weather weatherReport = mWeather[mWeatherCurrentDay - mWeatherMinDay];
			// A report counts as empty when it is null, or when today has neither condition nor
			// temperature, or when another day has neither condition nor any min/max.
			if (weatherReport == null || (today && weatherReport.getCondition() == null && weatherReport.getTemp() == null || !today && weatherReport.getCondition() == null && weatherReport.getMinTemp() == null && weatherReport.getMaxTemp() == null)) {
				showWeatherError();
				return;
			}

			int weatherResource;
			String weatherTodayTemp = null;
			String weatherForecastMinMaxTemp = null;
			CharSequence weatherForecastRain = null;
			// Today's slot takes the live condition and temperature, so the icon and value show
			// the present state rather than the daily forecast.
			if (today) {
				weatherReport.setCondition(mCurrentWeather.getCondition());
				weatherReport.setTemp(mCurrentWeather.getTemp());
			}

			weatherResource = WeatherUtil.getWeatherResource(weatherReport.getCondition(), !today);
			if (weatherReport.getTemp() != null) {
				weatherTodayTemp = String.format(Locale.getDefault(), "%.0f°", mCurrentWeather.getTemp());
			}
			if (weatherReport.getMinTemp() != null && weatherReport.getMaxTemp() != null) {
				weatherForecastMinMaxTemp = String.format(Locale.getDefault(), "%.0f° - %.0f°", weatherReport.getMinTemp(), weatherReport.getMaxTemp());
			}
			if (weatherReport.getRainProbability() != null) {
				// Rain icon from the icon font, followed by the probability in percent
				SpannableStringBuilder rainBuilder = new SpannableStringBuilder();
				rainBuilder.append(Util.fromHtml("&#xE90D;"));
				rainBuilder.setSpan(new CalligraphyTypefaceSpan(Util.getBC2IconFont(mActivity)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// The probability is a fraction: 0.35 prints as " 35%", and the doubled percent
				// sign escapes the literal %.
				rainBuilder.append(String.format(" %.0f%%", weatherReport.getRainProbability() * 100));

				weatherForecastRain = rainBuilder;
			}

			if (today) {
				mWeatherTodayImageView.setImageResource(weatherResource);
				mWeatherTodayTemperatureText.setText(weatherTodayTemp);
				mWeatherTodayRainText.setText(weatherForecastRain);
				if (mRightToLeftLayout) {
					mWeatherTodayRainText.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
				mWeatherTodayMinMaxText.setText(weatherForecastMinMaxTemp);
			} else {
				mWeatherForecastImageView.setImageResource(weatherResource);
				mWeatherForecastRainText.setText(weatherForecastRain);
				if (mRightToLeftLayout) {
					mWeatherForecastRainText.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
				mWeatherForecastTemperatureText.setText(weatherForecastMinMaxTemp);
			}
			mWeatherCityText.setText(weatherCity);
			if (mRightToLeftLayout) {
				mWeatherCityText.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			mWeatherContainer.setVisibility(View.VISIBLE);
			mWeatherEmptyText.setVisibility(View.GONE);
			mWeatherEmptyPicture.setVisibility(View.GONE);
			mWeatherCityText.setVisibility(View.VISIBLE);
			// Only one of the two layouts shows: today's layout with the current temperature and
			// min/max, or the forecast layout with min/max only.
			mWeatherTodayLayout.setVisibility(today ? View.VISIBLE : View.GONE);
			mWeatherForecastLayout.setVisibility(today ? View.GONE : View.VISIBLE);
		} else {
			// The sample weather with fixed values appears only on today's day and only if the
			// base class asks for it. Every other skipped case hides the whole weather block.
			if (mShowDummyWeather && mWeatherCurrentDay == mWeatherMinDay) {
				if (mWeatherContainer == null) {
					return;
				}

				String weatherTodayTemp = String.format(Locale.getDefault(), "%.0f°", 32f);
				String weatherForecastMinMaxTemp = String.format(Locale.getDefault(), "%.0f° - %.0f°", 28f, 36f);

				mWeatherTodayTemperatureText.setText(weatherTodayTemp);
				mWeatherTodayMinMaxText.setText(weatherForecastMinMaxTemp);
				mWeatherCityText.setText(getString(R.string.day_weather_example));
				if (mRightToLeftLayout) {
					mWeatherCityText.setTextDirection(View.TEXT_DIRECTION_RTL);
					mWeatherDummyProText.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
				mWeatherTodayImageView.setImageResource(R.drawable.ill_weather_clear_day);
				mWeatherDummyProText.setText(getString(R.string.pref_themecolor_color_view_pro_text).concat(" - ").concat(getString(R.string.day_weather_example_hint)));
				mWeatherDummyProText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_pro));

				mWeatherContainer.setVisibility(View.VISIBLE);
				mWeatherEmptyText.setVisibility(View.GONE);
				mWeatherEmptyPicture.setVisibility(View.GONE);
				mWeatherCityText.setVisibility(View.VISIBLE);
				mWeatherDummyProText.setVisibility(View.VISIBLE);
				mWeatherTodayLayout.setVisibility(View.VISIBLE);
			} else {
				// hide weather layout
				if (mWeatherContainer == null) {
					return;
				}

				mWeatherContainer.setVisibility(View.GONE);
				mWeatherEmptyText.setVisibility(View.GONE);
				mWeatherEmptyPicture.setVisibility(View.GONE);
				mWeatherCityText.setVisibility(View.GONE);
				mWeatherDummyProText.setVisibility(View.GONE);
				mWeatherTodayLayout.setVisibility(View.GONE);
				mWeatherForecastLayout.setVisibility(View.GONE);
			}
		}
	}

	protected void showWeatherError() {
		if (mWeatherContainer == null) {
			return;
		}

		mWeatherContainer.setVisibility(View.VISIBLE);

		// A configured location that still failed reads as no location. Otherwise used or
		// permitted location yields failed-location, not-loaded or no-permission text, and a fresh
		// install invites setup.
		if (!"".equals(Settings.Day.getDayWeatherLocation(mActivity))) {
			mWeatherEmptyText.setText(R.string.day_weather_nolocation);
		} else if (SettingsHelper.Weather.hasWeatherLocationSettingBeenUsed(mActivity) || PermissionGroupHelper.hasLocationPermission(mActivity)) {
			if (PermissionGroupHelper.hasLocationPermission(mActivity)) {
				mWeatherEmptyText.setText(SettingsHelper.Weather.getWeatherFailedLocation(mActivity) ? R.string.day_weather_nolocation : R.string.day_weather_notloaded);
			} else {
				mWeatherEmptyText.setText(R.string.day_weather_nopermission);
			}

		} else {
			mWeatherEmptyText.setText(R.string.day_weather_touch_to_setup);
		}

		mWeatherEmptyText.setVisibility(View.VISIBLE);
		mWeatherEmptyPicture.setVisibility(View.VISIBLE);
		mWeatherCityText.setVisibility(View.GONE);
		mWeatherDummyProText.setVisibility(View.GONE);
		mWeatherTodayLayout.setVisibility(View.GONE);
		mWeatherForecastLayout.setVisibility(View.GONE);
	}

	/**
	 * The passed list only decides whether the day has tasks. The shown tasks are reloaded for
	 * mWeatherCurrentDay alone, with overdue ones included only when that day is today and the
	 * setting allows it.
	 */
	private void updateTasks(List<BaseItem> items) {
		if (mSettingShowTasks) {
			mTasksHeader.setVisibility(View.VISIBLE);

			// Loads can finish before onActivityCreated creates the adapter; the header is still
			// shown, and the list waits for the next update.
			if (mTaskAdapter == null) {
				return;
			}

			if (items != null && items.size() > 0) {
				List<BaseItem> tasks = new ArrayList<>(TaskLoaderHelper.loadTasks(mActivity, mWeatherCurrentDay, mWeatherCurrentDay, mWeatherCurrentDay, null, false, Settings.Ui.getTasksHideCompleted(mActivity), mToday == mWeatherCurrentDay && Settings.Ui.getTasksShowOverdueToday(mActivity), Settings.Day.getDayTasksSort(mActivity)));

				// Keep only the task items
				List<Task> taskItems = new ArrayList<>();
				// The loader returns BaseItems; anything that is not a Task is dropped, because
				// the adapter casts every row to Task.
				for (BaseItem item : tasks) {
					if (item instanceof Task)
						taskItems.add((Task) item);
				}

				mTaskAdapter.setTasks(taskItems);
			} else {
				// A null list makes getCount return 0, so the list's empty view takes over.
				mTaskAdapter.setTasks(null);
			}
		} else {
			mTasksHeader.setVisibility(View.GONE);
			mTasksList.setVisibility(View.GONE);
			mTasksEmptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills badges for birthdays on mWeatherCurrentDay, photo birthdays first, pads the last row,
	 * hides unused badges and shows the "more" label when birthdays overflow.
	 */
	private void updateBirthdays(List<BaseItem> items) {
		if (!showBirthdaysSideColumn()) {
			mBirthdayHeader.setVisibility(View.GONE);
			return;
		}

		int numberOfFilledBadges = 0;
		int numberOfHiddenBirthdays = 0;
		List<Birthday> birthdaysWithoutPhoto = new ArrayList<>();
		if (items != null && items.size() > 0) {
			for (BaseItem item : items) {
				if (item instanceof Birthday && item.getStartDay() == mWeatherCurrentDay) {
					Birthday birthday = (Birthday) item;
					// Counting happens before placement: with 8 badges, birthdays 9 and 10 find 8
					// already counted and raise the hidden count to 2.
					if (birthdaysWithoutPhoto.size() + numberOfFilledBadges >= mContactBadges.size()) {
						numberOfHiddenBirthdays++;
					}

					// Birthdays with a contact photo get a badge first
					if (numberOfFilledBadges < mContactBadges.size() && birthday.getLinkedContact() != null && birthday.getLinkedContact().getPhotoThumbUri() != null) {
						fillBadge(numberOfFilledBadges, birthday);
						numberOfFilledBadges++;
					} else {
						birthdaysWithoutPhoto.add(birthday);
					}
				}
			}
		}
		// Birthdays without a photo fill the badges left after the photo pass, in load order,
		// until the badges run out.
		for (Birthday birthday : birthdaysWithoutPhoto) {
			if (numberOfFilledBadges < mContactBadges.size()) {
				fillBadge(numberOfFilledBadges, birthday);
				numberOfFilledBadges++;
			} else {
				break;
			}
		}

		if (numberOfFilledBadges > 0) {
			// Fill gap so that each row contains exactly the amount specified by mBirthdayBadgesRowCount
			while (numberOfFilledBadges < mContactBadges.size() && numberOfFilledBadges % mBirthdayBadgesRowCount != 0) {
				mContactBadges.get(numberOfFilledBadges).setVisibility(View.INVISIBLE);
				numberOfFilledBadges++;
			}
		}

		if (mContactBadges != null) {
			for (int i = numberOfFilledBadges; i < mContactBadges.size(); i++) {
				mContactBadges.get(i).setVisibility(View.GONE);
			}
		}

		mBirthdayHeader.setVisibility(numberOfFilledBadges == 0 ? View.GONE : View.VISIBLE);

		if (mBirthdayBadgeRow2 != null) {
			// The second row shows only when more badges are filled than one row holds; after
			// padding that means a full second row.
			mBirthdayBadgeRow2.setVisibility(numberOfFilledBadges > mBirthdayBadgesRowCount ? View.VISIBLE : View.GONE);
		}

		if (numberOfHiddenBirthdays > 0) {
			// The last badge gives way to the "more" label, so the label counts it too. For
			// example, 2 overflowing birthdays show "+ 3".
			mContactBadges.get(mContactBadges.size() - 1).setVisibility(View.GONE);
			mMoreContacts.setVisibility(View.VISIBLE);
			mMoreContacts.setText("+ ".concat(String.valueOf(numberOfHiddenBirthdays + 1)));
		} else {
			mMoreContacts.setVisibility(View.GONE);
		}
	}

	private void fillBadge(int i, Birthday birthday) {
		// The age text uses the year of the selected day, so a badge shown for another year gives
		// the age in that year.
		int currentYear = mActivity.getShownTimeSelected().get(Calendar.YEAR);
		mContactBadges.get(i).setContactInfo(birthday.name, BirthdayUtil.getAgeText(mActivity, birthday, currentYear, mToday, true));
		BirthdayUtil.fillContactBadge(mContactBadges.get(i), birthday, -1, mContactPermissionGranted);
		// Past birthdays get a faded badge, styled for a dark or light theme; other birthdays
		// reset the fade, since a reused badge may still carry it.
		if (mFadePastEvents && EventUtil.eventIsInPast(birthday, mActivity)) {
			mContactBadges.get(i).setFadeOutBadge(true, ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)));
		} else {
			mContactBadges.get(i).setFadeOutBadge(false, false);
		}
		mContactBadges.get(i).setVisibility(View.VISIBLE);

		// Badge 0 sets the target of the header click, and the last badge the target of the "more" click.
		if (i == 0) {
			mFirstBirthday = birthday;
		} else if (i == mContactBadges.size() - 1) {
			mFirstBirthdayWithoutBadge = birthday;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions map straight to tasks here; the FAB spacer row yields null from getItem.
		Task task = (Task) mTaskAdapter.getItem(position);
		if (mActionMode != null) {
			mActionMode.finish();
		}

		mActivity.showEvent(task, position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Task task = (Task) mTaskAdapter.getItem(position);
		mActivity.editEvent(task);

		return true;
	}

	@Override
	public void onSelectProFeature(int feature) {
		// Every pro request from the view opens the same dialog, with the drag-and-drop feature
		// set; the feature argument is not used.
		DialogActivity.open(mActivity, -1, GoProDialogFragment.class, GoProDialogFragment.createBundle(4, ProFeatureSet.FEATURE_SET_DRAG_N_DROP));
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Stored here because startSupportActionMode calls this method before it returns, and
		// callers read mActionMode right after starting the mode.
		mActionMode = mode;

		mActionModeUndoIconEnabled = false;
		mActionModeDeleteIconEnabled = false;

		int menuResource;
		// The menu depends on the mode flag, so onActionModeMultiSelectionStarted must set the
		// flag before the mode starts.
		if (mMultiSelectionModeEnabled) {
			menuResource = R.menu.fragment_week_multi_selection_am;
		} else {
			menuResource = R.menu.fragment_week_am;
		}

		mActivity.getMenuInflater().inflate(menuResource, menu);

		mActivity.invalidateOptionsMenu();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if (mMultiSelectionModeEnabled) {
			ArrayList<BaseItem> selectedItems = mMultiDayView.getMultiSelectionSelectedItems();
			boolean eventsTransfer = true;
			boolean tasksTransfer = true;
			boolean invitationsAvailable = false;
			// Transfer stays possible only for a selection of one kind. An event clears the task
			// flag, a task clears the event flag, and any other type clears both. An empty
			// selection keeps both true.
			if (selectedItems != null && selectedItems.size() > 0) {
				for (BaseItem item : selectedItems) {
					if (item instanceof Event) {
						tasksTransfer = false;
						if (item.isCanInvite()) {
							invitationsAvailable = true;
						}
					} else if (item instanceof Task) {
						eventsTransfer = false;
					} else {
						tasksTransfer = false;
						eventsTransfer = false;
					}
				}
			}

			// For example, two events and a task clear both flags and hide transfer. Only events
			// give the calendar title, and only tasks give the task-list title.
			menu.findItem(R.id.week_multi_selection_transfer_to_calendar).setVisible(eventsTransfer || tasksTransfer).setTitle(eventsTransfer ? R.string.transfer_to_calendar : R.string.transfer_to_tasks_list);
			menu.findItem(R.id.week_multi_selection_add_attendees).setVisible(invitationsAvailable);
			menu.findItem(R.id.week_multi_selection_combine_items).setVisible(Settings.Week.getWeekActivateCombineEvents(mActivity) && selectedItems != null && selectedItems.size() > 1);
		} else {
			// The delete and undo items follow the flags last sent by onActionIconStatusChanged,
			// which invalidates the mode to re-run this method.
			menu.findItem(R.id.week_drag_and_drop_delete).setVisible(mActionModeDeleteIconEnabled);
			if (mRightToLeftLayout) {
				menu.findItem(R.id.week_drag_and_drop_undo).setIcon(ContextCompat.getDrawable(mActivity, R.drawable.ic_undo_rtl_24dp));
			}
			menu.findItem(R.id.week_drag_and_drop_undo).setVisible(mActionModeUndoIconEnabled);
		}

		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		ArrayList<BaseItem> selectedItems = new ArrayList<>();
		if (mMultiSelectionModeEnabled) {
			// The selection is copied to the field array before any action, so each handler below
			// sees a fixed snapshot; an empty snapshot shows a hint and runs nothing.
			selectedItems = mMultiDayView.getMultiSelectionSelectedItems();
			mMultiSelectionSelectedItems = selectedItems.toArray(new BaseItem[0]);
			if (mMultiSelectionSelectedItems.length == 0) {
				BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.select_events_first), Snackbar.LENGTH_SHORT);
				return true;
			}
		}

		int itemId = item.getItemId();
		if (itemId == R.id.week_drag_and_drop_undo) {
			mMultiDayView.executeUndo();
		} else if (itemId == R.id.week_drag_and_drop_delete) {
			mMultiDayView.deleteDraggedEvent();
		} else if (itemId == R.id.week_multi_selection_delete) {
			int numberOfRepeatingEvents = 0;
			boolean allHaveBeenSynced = true;
			// Only repeating events are counted. allHaveBeenSynced turns false once any repeating
			// event lacks a sync id, and non-repeating items never affect it.
			for (BaseItem selectedItem : mMultiSelectionSelectedItems) {
				if (selectedItem instanceof Event) {
					if (selectedItem.getRrule() != null) {
						numberOfRepeatingEvents++;

						if (allHaveBeenSynced && ((Event) selectedItem).getSyncId() == null) {
							allHaveBeenSynced = false;
						}
					}
				}
			}

			mActivity.deleteEvents(mMultiSelectionSelectedItems, numberOfRepeatingEvents, allHaveBeenSynced);
		} else if (itemId == R.id.week_multi_selection_move_to) {
			mActivity.moveEventsTo(mMultiSelectionSelectedItems, false);
		} else if (itemId == R.id.week_multi_selection_move_by) {
			mActivity.moveEventsBy(mMultiSelectionSelectedItems, mMultiSelectionSelectedItems.length);
		} else if (itemId == R.id.week_multi_selection_copy) {
			// The copy flag is true only for a selection of more than one item. Sub-tasks are
			// added to the list before copying, so the copied array can be longer than the
			// snapshot.
			boolean copy = mMultiSelectionSelectedItems.length > 1;
			EventUtil.addSubTasksCorrectlyToList(selectedItems, mActivity);
			mActivity.copyEvents(selectedItems.toArray(new BaseItem[0]), copy, false);
		} else if (itemId == R.id.week_multi_selection_transfer_to_calendar) {
			// The first item decides the direction, which relies on onPrepareActionMode showing
			// transfer only for a selection of one kind.
			boolean tasksTransfer = mMultiSelectionSelectedItems[0] instanceof Task;
			EventUtil.addSubTasksCorrectlyToList(selectedItems, mActivity);
			if (tasksTransfer) {
				mActivity.transferToAnotherCalendar(null, selectedItems.toArray(new BaseItem[0]), false);
			} else {
				mActivity.transferToAnotherCalendar(selectedItems.toArray(new BaseItem[0]), null, false);
			}
		} else if (itemId == R.id.week_multi_selection_share) {
			mActivity.shareEvents(mMultiSelectionSelectedItems, mMultiSelectionSelectedItems.length);
		} else if (itemId == R.id.week_multi_selection_change_color) {
			mActivity.changeColorOfEvents(mMultiSelectionSelectedItems);
		} else if (itemId == R.id.week_multi_selection_add_text_to_title) {
			mActivity.addTextToTitle(mMultiSelectionSelectedItems);
		} else if (itemId == R.id.week_multi_selection_add_text_to_description) {
			mActivity.addTextToDescription(mMultiSelectionSelectedItems);
		} else if (itemId == R.id.week_multi_selection_add_attendees) {
			mActivity.addAttendees(mMultiSelectionSelectedItems);
		} else if (itemId == R.id.week_multi_selection_combine_items) {
			mActivity.combineItems(mMultiSelectionSelectedItems);
		}

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// The view's mode is ended and both flags are cleared, so the next mode starts from a
		// clean state and the main menu items return.
		mMultiDayView.endActionMode();

		mMultiSelectionModeEnabled = false;

		// Clear action mode
		mActionMode = null;

		mActivity.invalidateOptionsMenu();
	}

	@Override
	public void onActionModeMultiSelectionItemSelectionChanged(int numberOfEventsSelected) {
		// set title, e.g. 1 event selected
		if (mActionMode != null) {
			mActionMode.setTitle(mActivity.getResources().getQuantityString(R.plurals.event_number, numberOfEventsSelected, numberOfEventsSelected));
		}
	}

	@Override
	public void onActionModeMultiSelectionStarted() {
		mMultiSelectionModeEnabled = true;
		mActionModeShowDateRange = true;
		// startSupportActionMode runs onCreateActionMode at once, which sets mActionMode, so the
		// subtitle call that follows can use it.
		mActivity.startSupportActionMode(this);
		mActionMode.setSubtitle(mActivity.getSupportActionBar() != null ? mActivity.getSupportActionBar().getTitle() : "");
		mMultiDayView.startMultiSelectionMode();
	}

	@Override
	public void onActionModeStarted() {
		mActivity.startSupportActionMode(this);
	}

	@Override
	public void onActionIconStatusChanged(boolean deleteIconEnabled, boolean undoIconEnabled) {
		((AppCompatImageView) mActivity.findViewById(R.id.action_mode_close_button)).setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_check_24dp));
		// The close button shows a check mark while drag-and-drop changes are pending;
		// onActionModeFinished sets the back arrow again.
		mActionModeDeleteIconEnabled = deleteIconEnabled;
		mActionModeUndoIconEnabled = undoIconEnabled;

		if (mActionMode != null) {
			mActionMode.invalidate();
		}
	}

	@Override
	public void onActionModeTitleChanged(String title) {
		if (mActionMode != null) {
			mActionMode.setTitle(title);
			mActionMode.invalidate();
		}
	}

	@Override
	public void onActionModeSubtitleChanged(boolean showDateRange, int newStartMinute, int newEndMinute, long newStartDay, int newDayOffset, boolean isFinalChange) {
		mActionModeShowDateRange = showDateRange;

		if (mActionMode != null) {
			// In date-range mode the subtitle copies the action bar title; otherwise it is built
			// from the dragged item's new time and day.
			if (mActionModeShowDateRange) {
				mActionMode.setSubtitle(mActivity.getSupportActionBar() != null ? mActivity.getSupportActionBar().getTitle() : "");
			} else {
				mActionMode.setSubtitle(getActionModeSubtitleText(newStartMinute, newEndMinute, newStartDay, newDayOffset));
			}
		}
	}

	@Override
	public void onActionModeFinished(List<BaseItem> changedEvents, List<BaseItem> initialEvents, List<BaseItem> originalEvents, int dragAndDropMode) {
		((AppCompatImageView) mActivity.findViewById(R.id.action_mode_close_button)).setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_24dp));

		// Carry the end of a changed multi-day duplicate over to its original item
		if (dragAndDropMode != 2 && originalEvents != null) {
			for (BaseItem origEvent : originalEvents) {
				if (origEvent.isMultiDayDuplicate() && !origEvent.drawAsAllDay()) {
					int originalEventIndex = -1;
					int duplicateEventIndex = -1;
					for (int i = 0; i < changedEvents.size(); i++) {
						// The first branch matches a whole segment. The second matches a
						// continuation with the same duplicate and all-day flags, and the loop
						// stops at the first such match.
						if (changedEvents.get(i).getItemId().equals(origEvent.getItemId()) && changedEvents.get(i).getMultiDayOriginalBegin() == origEvent.getMultiDayOriginalBegin() && !changedEvents.get(i).isMultiDayDuplicate()) {
							originalEventIndex = i;
						} else if (changedEvents.get(i).getItemId().equals(origEvent.getItemId()) && changedEvents.get(i).getMultiDayOriginalBegin() == origEvent.getMultiDayOriginalBegin() && changedEvents.get(i).isMultiDayDuplicate() == origEvent.isMultiDayDuplicate() && changedEvents.get(i).drawAsAllDay() == origEvent.drawAsAllDay()) {
							duplicateEventIndex = i;
							break;
						}
					}

					if (originalEventIndex != -1 && duplicateEventIndex != -1) {
						changedEvents.get(originalEventIndex).setEndMinute(changedEvents.get(duplicateEventIndex).getEndMinute());
						changedEvents.get(originalEventIndex).setEnd(changedEvents.get(duplicateEventIndex).getEnd());
					}
				}
			}
		}

		List<CalendarOperation> operations = new ArrayList<>();
		String collectionId = null;
		for (BaseItem changedEvent : changedEvents) {
			// Continuation segments are never saved themselves; their end has already been carried
			// over above. With no originals there is nothing to compare against.
			if (changedEvent.isMultiDayDuplicate() || originalEvents == null) {
				continue;
			}

			for (BaseItem originEvent : originalEvents) {
				// In mode 2 a COPIEDEVENT item matching an original is a new copy. It is saved
				// with -1, or dropped if marked for deletion, and then the inner loop ends.
				boolean copyAddedToGridView = dragAndDropMode == 2 && changedEvent.getItemId().startsWith("COPIEDEVENT") && changedEvent.getItemId().equals(originEvent.getItemId());
				if (copyAddedToGridView) {
					if (!changedEvent.isMarkedForDeletion()) {
						changedEvent.setDtstart(changedEvent.getBegin());
						changedEvent.setDtend(changedEvent.getEnd());
						// The duration is written as seconds: 09:00 to 10:30 is 5 400 000 ms,
						// which gives "P5400S".
						changedEvent.setDuration("P" + ((changedEvent.getEnd() - changedEvent.getBegin()) / 1000) + "S");
						if (changedEvent instanceof Event) {
							((Event) changedEvent).setEventCancelled(false);
						}
						operations.add(changedEvent.getSaveContentProviderOperations(-1, mActivity, null));
					}

					break;
				} else if (changedEvent.getItemId().equals(originEvent.getItemId()) && changedEvent.getMultiDayOriginalBegin() == originEvent.getMultiDayOriginalBegin() && itemHasBeenModified(changedEvent, originEvent, initialEvents)) {
					if (changedEvent.isMarkedForDeletion()) {
						String rrule = changedEvent.getRrule();
						operations.add(changedEvent.getDeleteContentProviderOperation(0, mActivity));
						// The first recurring event deleted or saved provides the collection id
						// used by the device workaround after all operations are queued.
						if (changedEvent instanceof Event && rrule != null && !rrule.isEmpty() && collectionId == null) {
							collectionId = changedEvent.getCollectionId();
						}
					} else {
						changedEvent.setDtstart(changedEvent.getBegin());
						changedEvent.setDtend(changedEvent.getEnd());
						changedEvent.setDuration("P" + ((changedEvent.getEnd() - changedEvent.getBegin()) / 1000) + "S");
						if (changedEvent instanceof Event) {
							((Event) changedEvent).setEventCancelled(false);
						}
						String rrule = changedEvent.getRrule();

						operations.add(changedEvent.getSaveContentProviderOperations(0, mActivity, null));
						// A saved recurring event with a sync id also re-saves its reminders and
						// attendees under its item id, as part of the same batch.
						if (changedEvent instanceof Event && rrule != null && !rrule.isEmpty() && ((Event) changedEvent).getSyncId() != null) {
							for (BaseReminder reminder : changedEvent.getReminders(mActivity.getContentResolver())) {
								reminder.setItemId(changedEvent.getItemId());
								operations.add(reminder.getSaveContentProviderOperation());
							}

							for (EventAttendee attendee : ((Event) changedEvent).getAttendees(mActivity.getContentResolver())) {
								attendee.setEventId(changedEvent.getItemId());
								operations.add(attendee.getSaveContentProviderOperation());
							}
						}

						if (changedEvent instanceof Event && rrule != null && !rrule.isEmpty() && collectionId == null) {
							collectionId = changedEvent.getCollectionId();
						}
					}

					break;
				}
			}
		}

		// All operations go through one CalendarQueryHandler call, and nothing is started when no
		// item changed.
		if (operations.size() > 0) {
			CalendarQueryHandler queryHandler = new CalendarQueryHandler(mActivity);
			queryHandler.startOperation(operations.toArray(new CalendarOperation[0]));
		}

		if (collectionId != null && EventUtil.deviceHasEmuiRom()) {
			EventUtil.executeWorkaroundForEmuiRoms(mActivity, collectionId);
		}
	}

	private boolean itemHasBeenModified(BaseItem changedEvent, BaseItem originEvent, List<BaseItem> initialEvents) {
		// An item that differs from its original counts as modified at once. Otherwise the
		// matching initial item, by id and original begin, decides.
		if (!originEvent.partialCopyEquals(changedEvent)) {
			return true;
		}

		for (BaseItem event : initialEvents) {
			if (changedEvent.getItemId().equals(event.getItemId()) && changedEvent.getMultiDayOriginalBegin() == event.getMultiDayOriginalBegin()) {
				// If the initial state equals the changed item, nothing is saved. If they differ,
				// the changed item takes the initial begin, days, minutes, end and deletion flag,
				// and is reported as modified.
				if (event.partialCopyEquals(changedEvent)) {
					return false;
				}

				// update changedEvent with the values of the matching initial event
				changedEvent.setBegin(event.getBegin());
				changedEvent.setStartDay(event.getStartDay());
				changedEvent.setEndDay(event.getEndDay());
				changedEvent.setStartMinute(event.getStartMinute());
				changedEvent.setMultiDayOriginalStartDay(event.getMultiDayOriginalStartDay());
				changedEvent.setMultiDayOriginalStartMinute(event.getMultiDayOriginalStartMinute());
				changedEvent.setEndMinute(event.getEndMinute());
				changedEvent.setEnd(event.getEnd());
				changedEvent.setMarkedForDeletion(event.isMarkedForDeletion());

				return true;
			}
		}

		// An item equal to its original with no matching initial item counts as unchanged.
		return false;
	}

	private CharSequence getActionModeSubtitleText(int newStartMinute, int newEndMinute, long newStartDay, int newDayOffset) {
		SpannableStringBuilder sb = new SpannableStringBuilder();

		// With no day offset the subtitle reads start time, optional " - end" time, two spaces and
		// the month and day. For example, "9:00 - 10:30  Mar 4" in a 12-hour locale.
		if (newDayOffset == 0) {
			Locale locale = Locale.getDefault();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mIs24HourFormat, true, true, locale.getLanguage()), locale);
			sb.append(DateTimeUtil.getTimeAsText(newStartMinute, mCalendar, simpleDateFormat, !mIs24HourFormat));

			if (newStartMinute != newEndMinute) {
				if (mRightToLeftLayout) {
					// U+200F is the Unicode right-to-left mark; placed before the dash, it keeps
					// the time range in order in RTL text.
					sb.append("\u200F");
				}

				sb.append(" - ");
				sb.append(DateTimeUtil.getTimeAsText(newEndMinute, mCalendar, simpleDateFormat, !mIs24HourFormat));
			}

			sb.append("  ");

			mCalendar.setTimeInMillis(newStartDay);
			sb.append(DateTimeUtil.formatMonthDay(mActivity, newStartDay, TimeZone.getDefault(), mCalendar.get(Calendar.YEAR), true));
		} else {
			// A positive offset formats a date range from the start day to that many days later.
			// For example, a start on day 4 with offset 2 ends on day 6.
			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTimeInMillis(newStartDay);
			calendarEnd.add(Calendar.DAY_OF_YEAR, newDayOffset);
			sb.append(DateTimeUtil.formatDateRange(mActivity, newStartDay, calendarEnd.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, calendarEnd.getTimeZone().getID()));
		}

		return sb;
	}

	@Override
	public void onNewEventPutInPlace(long newEventDayStartMillis, boolean newEventIsAllDay) {
		long correctedStartTime;
		// For an all-day event, the zone offset at that instant is added. If the input is local
		// midnight in UTC+2, adding 7 200 000 ms gives midnight UTC of the same date.
		if (newEventIsAllDay) {
			TimeZone timeZone = Calendar.getInstance().getTimeZone();
			long timeZoneOffset = timeZone.getOffset(newEventDayStartMillis);
			correctedStartTime = newEventDayStartMillis + timeZoneOffset;
		} else {
			correctedStartTime = newEventDayStartMillis;
		}

		// The last argument is true only for timed events when the create setting equals 0;
		// all-day events always pass false.
		Intent intent = EditActivity.getCreateIntent(mActivity, correctedStartTime, newEventIsAllDay, !newEventIsAllDay && Settings.CreateEdit.getCreateShows(mActivity) == 0);
		startActivity(intent);
	}

	public void createEventInCenterOfView() {
		mMultiDayView.createEventInCenterOfView();
	}

	public void moveViewToTopEvent() {
		mMultiDayView.moveViewToTopEvent();
	}

	public void moveViewToBottomEvent() {
		mMultiDayView.moveViewToBottomEvent();
	}

	@Override
	public void onDoubleTapOnEventArea(long startDateTappedDay, long startDateWeek, int dayNumberWeek) {
		int newNumberOfDays;
		// A tap while one day is shown returns to a multi-day view. Any other tap stores the
		// current week and narrows to the tapped day.
		if (dayNumberWeek == 1) { // If we switch to a week view again, the last shown day number of that week view is stored
			// Tapping the same day that caused the switch restores the stored week start and day
			// count exactly.
			if (startDateTappedDay == mDoubleTapStartDateTappedDay) {
				startDateTappedDay = mDoubleTapStartDateWeek;
				newNumberOfDays = mDoubleTapDayNumberWeek;
			} else {
				newNumberOfDays = mDoubleTapDayNumberWeek == 0 ? Settings.Week.getWeekViewStartupDays(mActivity) : mDoubleTapDayNumberWeek; // week view start days
				// The tapped day is centred: 7 days give ceil(3.5) - 1 = 3, so the view starts 3
				// days earlier and the tapped day is the 4th. 4 days give 1, making it the 2nd.
				int dayOffset = (int) Math.ceil(newNumberOfDays / 2f) - 1; // Put the double tapped day in the middle of the new week view
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(startDateTappedDay);
				calendar.add(Calendar.DAY_OF_YEAR, -dayOffset);
				startDateTappedDay = calendar.getTimeInMillis();
			}

			// Leaving single-day mode puts every loaded task and birthday back into the grid,
			// reversing the removals made in onLoadComplete.
			mMultiDayView.addTasks(mDayTasks);
			mMultiDayView.addBirthdays(mBirthdays);
		} else {
			mDoubleTapStartDateTappedDay = startDateTappedDay;
			mDoubleTapStartDateWeek = startDateWeek;
			mDoubleTapDayNumberWeek = dayNumberWeek;

			newNumberOfDays = 1;

			mMultiDayView.removeTasks();
			mMultiDayView.removeBirthdays();
		}

		mActivity.setShownTime(startDateTappedDay, false);
		mMultiDayView.scrollToDate(startDateTappedDay, true);
		// Setting the seek bar progress runs onProgressChanged, which updates the side column, the
		// day text and the view's day count.
		mDaysToShow = newNumberOfDays - 1;
		mDaySeekBar.setProgress(mDaysToShow);
	}

	public int getNumberOfDaysShown() {
		return mDaysToShow;
	}

	private void updateShowSideColumn(int numberOfDaysShown) {
		boolean singleDayMode = numberOfDaysShown == 0;
		// Without pro feature 7 the column needs tasks or birthdays; with it, weather also counts.
		// In every case it shows only in single-day mode with a sidebar size above 0.
		boolean showBasicSideColumn = !ProUtil.isFeatureEnabled(mActivity, mActivity, 7) && (mSettingShowTasks || mSettingShowBirthdays);
		boolean showProSideColumn = ProUtil.isFeatureEnabled(mActivity, mActivity, 7) && (mSettingShowTasks || mSettingShowBirthdays || (mSettingShowWeather && !Util.removeWeatherReportSetting()));
		mShowSideColumn = singleDayMode && (showBasicSideColumn || showProSideColumn) && Settings.Day.getDaySidebarSize(mActivity) > 0;
	}

	private boolean showBirthdaysSideColumn() {
		// Birthdays go in the side column only if the setting is on and the screen is not a
		// landscape phone; tablets show them in both orientations.
		return (!Util.isLandscape(mActivity) || Util.isTablet(mActivity)) && mSettingShowBirthdays;
	}

	/**
	 * Lists the side-column tasks. When the FAB shows and tasks exist, it appends one spacer row
	 * at the end with id -2 and view type 0.
	 */
	private class TaskAdapter extends BaseAdapter {
		private List<Task> mTasks;

		public TaskAdapter() {
			super();
		}

		public void setTasks(List<Task> tasks) {
			mTasks = tasks;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mTasks != null) {
				// For example, 3 tasks with the FAB give a count of 4, and the last position is
				// the spacer. With no tasks, no spacer is added.
				return mShowFab && mTasks.size() > 0 ? mTasks.size() + 1 : mTasks.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// The spacer position returns null. Every other position maps straight to the task at
			// that index.
			return mTasks != null && (!mShowFab || mTasks.size() <= 0 || position != getCount() - 1) ? mTasks.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Task ids are reduced to their hash code; -2 marks the spacer row, and -1 is returned
			// when there is no list.
			return mTasks != null ? (mShowFab && mTasks.size() > 0 && position == getCount() - 1 ? -2 : mTasks.get(position).getId().hashCode()) : -1;
		}

		@Override
		public int getItemViewType(int i) {
			return getItemId(i) == -2 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			TaskViewHolder holder;
			// Task rows reuse the holder stored in the view tag. The spacer is a new 1-pixel-wide
			// view each time, with its height taken from the FAB dimension.
			if (type == 1) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_week_task, parent, false);
					holder = new TaskViewHolder();
					holder.color = (ImageView) convertView.findViewById(R.id.week_task_item_color);
					holder.emoticon = (ImageView) convertView.findViewById(R.id.week_task_emoticon);
					holder.title = (TextView) convertView.findViewById(R.id.week_task_item_title);
					holder.checkbox = (TaskCheckbox) convertView.findViewById(R.id.week_task_item_checkbox);

					holder.title.getPaint().setTextSize(mTasksFontSize);
					convertView.setTag(holder);
				} else {
					holder = (TaskViewHolder) convertView.getTag();
				}
			} else if (type == 0) {
				holder = new TaskViewHolder();
				convertView = new View(mActivity);
				convertView.setLayoutParams(new AbsListView.LayoutParams(1, Math.round(getResources().getDimension(R.dimen.fab_dummy_task_item_day_view))));
			} else {
				holder = new TaskViewHolder();
			}

			if (type == 1) {
				final Task task = (Task) getItem(position);
				final TaskViewHolder taskHolder = holder;
				// The listener is set on every bind, because recycled rows would otherwise save
				// the status of the task they showed before.
				holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton checkBoxWidget, boolean isCheckBoxWidgetChecked) {
						// The new status is saved first. The title then gets or loses the
						// strike-through, and its colour follows the checked state and, when
						// fading is on, the past state.
						task.saveStatus(mActivity, isCheckBoxWidgetChecked);
						TypedValue tv = new TypedValue();
						if (isCheckBoxWidgetChecked) {
							// strike through
							taskHolder.title.setPaintFlags(taskHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

							if (mFadePastEvents && EventUtil.eventIsInPast(task, mActivity)) {
								// fade
								mActivity.getTheme().resolveAttribute(R.attr.fade_day_tasks, tv, true);
								taskHolder.title.setTextColor(ContextCompat.getColor(mActivity, tv.resourceId));
							} else {
								// disabled color
								mActivity.getTheme().resolveAttribute(R.attr.disabled_events_tasks, tv, true);
								taskHolder.title.setTextColor(ContextCompat.getColor(mActivity, tv.resourceId));
							}
						} else {
							// remove strike through
							taskHolder.title.setPaintFlags(taskHolder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

							if (mFadePastEvents && EventUtil.eventIsInPast(task, mActivity)) {
								// fade
								mActivity.getTheme().resolveAttribute(R.attr.fade_day_tasks, tv, true);
								taskHolder.title.setTextColor(ContextCompat.getColor(mActivity, tv.resourceId));
							} else {
								// regular task color
								mActivity.getTheme().resolveAttribute(R.attr.day_tasks, tv, true);
								taskHolder.title.setTextColor(ContextCompat.getColor(mActivity, tv.resourceId));
							}
						}

						// Redrawing the grid lets the same task shown there pick up the new
						// status.
						mMultiDayView.invalidate();
					}
				});

				holder.task = task;

				holder.checkbox.setChecked(task.isStatus());
				holder.checkbox.setPriority(task.getPriority());
				holder.title.setText(task.getEventTitleOrNoTitle(mActivity));
				// Past tasks get a semi-transparent colour bar and a checkbox tinted with the
				// faded colour; other tasks use the full colour and the theme icon colour.
				if (mFadePastEvents && EventUtil.eventIsInPast(task, mActivity)) {
					holder.color.setBackgroundColor(ColorUtils.setAlphaComponent(task.getColor(), mFadePastEventsAlpha));
					PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(mColorFadeOutDayTasks, PorterDuff.Mode.MULTIPLY);
					holder.checkbox.setColorFilter(porterDuffColorFilter);
				} else {
					holder.color.setBackgroundColor(task.getColor());
					PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(mIconColor, PorterDuff.Mode.MULTIPLY);
					holder.checkbox.setColorFilter(porterDuffColorFilter);
				}
				// Extra sub-tasks keep their colour bar's space but hide it, so their titles stay
				// aligned with the others.
				holder.color.setVisibility(task.isExtraSubtask() ? View.INVISIBLE : View.VISIBLE);

				if (mShowEmoticon && task.getEmoticon() != 0) {
					holder.emoticon.setVisibility(View.VISIBLE);
					holder.emoticon.setImageDrawable(ContextCompat.getDrawable(mActivity, task.getEmoticon()));
				} else {
					holder.emoticon.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Holds the views of one task row, reused through the row's tag. Spacer rows get an empty
	 * holder that is never filled.
	 */
	class TaskViewHolder {
		ImageView color;
		ImageView emoticon;
		TextView title;
		TaskCheckbox checkbox;
		private Task task;
	}
}

/*
 * Feeds a sticky-header list with calendar rows (events, tasks, birthdays and invites) and drives
 * the contextual action mode used to select those rows and act on them. setEvents stores the list,
 * can pad it with one placeholder per day that has no item, and triggers a redraw. getView then
 * picks one of four row kinds (a loading bar, an item, an empty-list text or a trailing spacer)
 * and binds item rows through bindView or bindEmptyDummyItem, while getHeaderView groups rows by
 * the id that getHeaderId derives from the current sort. Selection lives in mSelectedIds, which
 * itemSelected, markDateRange, updateViews and the ActionMode callbacks all share: each change
 * refreshes the visible rows and invalidates the mode, whose menu then adapts to the selection and
 * hands clicked entries to MainActivity. Four flags fixed at construction (tasks, notification
 * popup, invites, header/footer) switch layouts, decorations and available features.
 */
package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.ui.dialogs.print.PrintAgendaDialogFragment;
import com.welmerel.bizcal.ui.dialogs.print.PrintTasksDialogFragment;
import com.welmerel.bizcal.ui.settings.AgendaPreferences;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ProFeatureSet;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.ColoredBox;
import com.welmerel.bizcal.view.DateDayText;
import com.welmerel.bizcal.view.DayBar;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.TaskCheckbox;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Serves both as the list adapter and as the callback of the action mode it starts, so menu
 * creation, preparation, clicks and teardown all arrive at this same object.
 */
public class AgendaAdapter extends BaseAdapter implements StickyListHeadersAdapter, ActionMode.Callback {
	/**
	 * Sentinel ids for rows that carry no item; getItemViewType turns them into view types, while
	 * real items use the hash code of their string id instead.
	 */
	private static final long PREV_ITEM_ID = -2L;
	private static final long NEXT_ITEM_ID = -3L;
	private static final long EMPTY_LIST_ID = -4L;
	private static final long DUMMY_TASK_ITEM_ID = -5L;
	/**
	 * Id prefix of generated empty-day placeholders; getView recognises placeholders by this
	 * prefix when empty days are shown.
	 */
	private static final String EMPTY_DAY_DUMMY_ITEM_ID_PREFIX = "fake_header_item";

	protected LayoutInflater mInflater;
	protected BaseActivity mActivity;
	private MainActivity mMainActivity;
	private StickyListHeadersListView mListView;

	/**
	 * Rows in display order; this is the same list instance the caller passes to setEvents, which
	 * may extend it in place with empty-day placeholders.
	 */
	private List<BaseItem> mEventList;
	private CharSequence mEmptyMessage;
	/**
	 * Reused output buffer for DateTimeUtil.getListItemTimes: slots 0 to 2 feed the colored box,
	 * and slot 3 is the time text for the info line.
	 */
	private final String[] mTimes = new String[4];

	private boolean mUsedForTasks;
	private boolean mUsedForNotificationPopup;
	private boolean mUsedForInvites;
	private boolean mShowHeaderFooter;
	/**
	 * Sort value from setEvents. Under -1 rows group by start day and subtask progress is listed;
	 * every other value picks a different header grouping in getHeaderId.
	 */
	private int mSort = -1;
	/**
	 * When set and the list is not empty, getCount adds one trailing spacer row of view type 3.
	 */
	private boolean mAddDummyTaskItem;
	private boolean mShowLunarDates;
	protected boolean mUseContactBadges = true;
	protected boolean mShowReminderTime = true;

	/**
	 * Set from the selection size before any subtasks are added, so it counts only directly chosen
	 * items; onPrepareActionMode uses it to decide whether multi-copy is offered.
	 */
	private boolean mSelectedIdsContainsMoreThanOneParentItem;
	/**
	 * Ordered ids of the selected rows; startActionMode replaces the list, and onDestroyActionMode
	 * empties it in place.
	 */
	protected ArrayList<String> mSelectedIds = new ArrayList<String>();
	protected ActionMode mActionMode;
	/**
	 * Maps each task list id to a group counter. setEvents rebuilds it only for the tasks view,
	 * and getHeaderId reads it under sort 6.
	 */
	private Map<String, Integer> mTaskListIdMap = new HashMap<String, Integer>();
	private Calendar mCalendar = Calendar.getInstance();
	private android.icu.util.Calendar mLunarCalendar;
	private android.icu.util.Calendar mBaseItemLunarStartCalendar, mBaseItemLunarEndCalendar;
	/**
	 * Julian day, millis and year of "now" captured at construction; updateToday refreshes them,
	 * and the today, overdue and weather checks in bindView and getHeaderView compare against
	 * them.
	 */
	private int mToday = DateTimeUtil.getJulianDay(mCalendar);
	private long mTodayInMillis = mCalendar.getTimeInMillis();
	private int mCurrentYear = mCalendar.get(Calendar.YEAR);
	protected Weather mCurrentWeather;
	protected Weather[] mWeather;

	private Typeface mIconTypeface;
	/**
	 * Built only for right-to-left layouts with a 12-hour clock, which is the same case in which
	 * bindView uses it.
	 */
	protected SimpleDateFormat mDateFormatHoursAmPm;
	private Calendar mCalendarWeek;
	protected int mColorDisabled, mColorDefault;
	private int mFadeBirthdayBadgeColor;
	private int mReminderTextColor;
	private int mHeaderTodayBackground;
	private int mAllDayIndicator;
	private int mEmoticonBeforeTitlePadding;

	/**
	 * First and last loaded day; the upper and lower loading rows show them as text.
	 */
	private int mMinDay;
	private int mMaxDay;
	private boolean mHighlightToday;

	protected boolean mShowEmptyDays;
	protected boolean mFadePastEvents;
	protected float mTextSizeNameText;
	protected float mTextSizeInfoText;

	protected float mEmoticonBeforeTitleSize;

	protected int mDescriptionMaxLines;
	protected int mColorBoxLayout;
	protected int mColorBoxSize;
	protected int mHeaderPadding;
	protected int mBadgeSizeInPixels;
	private boolean mShowBirthdayBadge;
	private boolean mShowBirthdayBadgeWithPhoto;

	private boolean mIs24h;
	protected boolean mDrawEmoticonsBeforeTitle, mDrawEmoticonsInTasks, mDrawEmoticonsInTasksBeforeTitle, mDrawEmoticons;
	protected boolean mRightToLeftLayout;
	private boolean mContactPermissionGranted;

	/**
	 * Reads every setting and theme color once, so a later setting change reaches this adapter
	 * only through setAddDummyTaskItem or setShowEmptyDays, or through a new adapter. The first
	 * activity supplies context, theme and snackbars; mainActivity receives the actions, and the
	 * header click handlers check it for null.
	 */
	@SuppressLint("ObsoleteSdkInt")
	public AgendaAdapter(BaseActivity activity, MainActivity mainActivity, StickyListHeadersListView lv, boolean showHeaderFooter, boolean usedForTasks, boolean usedForNotificationPopup, boolean usedForInvites, Weather currentWeather, Weather[] weather) {
		mActivity = activity;
		mMainActivity = mainActivity;
		mListView = lv;
		mInflater = LayoutInflater.from(activity);
		mIconTypeface = Util.getBC2IconFont(activity);

		mShowHeaderFooter = showHeaderFooter;
		mUsedForTasks = usedForTasks;
		mUsedForNotificationPopup = usedForNotificationPopup;
		mUsedForInvites = usedForInvites;

		mCurrentWeather = currentWeather;
		mWeather = weather;

		mIs24h = android.text.format.DateFormat.is24HourFormat(activity);
		mRightToLeftLayout = Util.isRightToLeft(activity);
		// The am/pm formatter is needed only when right-to-left text uses a 12-hour clock, because
		// bindView then rewrites the start time itself.
		if (mRightToLeftLayout && !mIs24h) {
			Locale locale = Locale.getDefault();
			mDateFormatHoursAmPm = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mIs24h, false, true, locale.getLanguage()), locale);
		}
		mCalendarWeek = DateTimeUtil.getWeekNumberCalendar(activity);

		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = activity.getTheme();
		theme.resolveAttribute(R.attr.body_bg, typedValue, true);
		mHeaderTodayBackground = SettingsHelper.Themecolor.getTodayColor(mActivity);
		mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_reminder, typedValue, true);
		mReminderTextColor = ContextCompat.getColor(mActivity, typedValue.resourceId);

		mDescriptionMaxLines = Settings.Agenda.getAgendaShowDescription(activity);
		mColorBoxLayout = Settings.Agenda.getAgendaColorBoxLayout(mActivity);
		mColorBoxSize = Settings.Agenda.getAgendaColorBoxSize(mActivity);
		mHeaderPadding = ColoredBox.getHeaderPadding(mActivity,mColorBoxLayout,mColorBoxSize);
		// Birthday photo badges replace the colored box only in color box layout 2.
		mShowBirthdayBadge = mColorBoxLayout == 2;
		mShowBirthdayBadgeWithPhoto = Settings.Ui.getBirthdaysShowBadges(activity);
		mBadgeSizeInPixels = ColoredBox.getBoxSizeInPixels(mActivity,mColorBoxSize);
		// Invites and tasks always use all-day indicator 3 instead of the user setting.
		mAllDayIndicator = mUsedForInvites || mUsedForTasks ? 3 : AgendaPreferences.getAllDayIndicatorInt(mActivity);
		// Empty-day placeholders are used only in the plain agenda, never for invites, the
		// notification popup or tasks.
		mShowEmptyDays = Settings.Agenda.getAgendaShowEmptyDays(mActivity) && !mUsedForInvites && !mUsedForNotificationPopup && !mUsedForTasks;

		mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(activity);

		setAddDummyTaskItem();

		// An emoticon is drawn either inside the box or before the title, not both: each
		// before-title flag is cleared when its in-box flag is set. The view-set entries "4" and
		// "6" enable before-title emoticons for the agenda and the tasks view respectively.
		if (Settings.UiEmoticons.getEmoticonsEnabled(mActivity) && Settings.UiEmoticons.getEmoticonViews(mActivity) != null) {
			mDrawEmoticonsBeforeTitle = Settings.UiEmoticons.getEmoticonViews(mActivity).contains(String.valueOf(4));
			mDrawEmoticons = Settings.UiEmoticons.getEmoticonsAgenda(mActivity);
			mDrawEmoticonsBeforeTitle = !mDrawEmoticons && mDrawEmoticonsBeforeTitle;

			mDrawEmoticonsInTasks = Settings.UiEmoticons.getEmoticonsTasks(mActivity);
			mDrawEmoticonsInTasksBeforeTitle = Settings.UiEmoticons.getEmoticonViews(mActivity).contains(String.valueOf(6));
			mDrawEmoticonsInTasksBeforeTitle = !mDrawEmoticonsInTasks && mDrawEmoticonsInTasksBeforeTitle;

			// Agenda color box layouts 0 and 1 never draw an emoticon in the box, so the
			// before-title setting is re-read here even if the in-box flag had cleared it above.
			if ((mColorBoxLayout == 0 || mColorBoxLayout == 1) && !mUsedForTasks && !mUsedForInvites) {
				mDrawEmoticons = false;
				mDrawEmoticonsBeforeTitle = Settings.UiEmoticons.getEmoticonViews(mActivity).contains(String.valueOf(4));
			}
			// Scaled by the title font percentage; for example, a 20 px dimension at 150 gives 30
			// px.
			mEmoticonBeforeTitleSize = mActivity.getResources().getDimension(R.dimen.agenda_emoticon_size) * Settings.UiFontsize.getFontAgendaTitle(activity) / 100.0F;
			mEmoticonBeforeTitlePadding = (int) mActivity.getResources().getDimension(R.dimen.agenda_emoticon_padding);
		} else {
			mDrawEmoticonsBeforeTitle = mDrawEmoticons = mDrawEmoticonsInTasks = mDrawEmoticonsInTasksBeforeTitle = false;
		}
		mFadePastEvents = Settings.Ui.getFadePastEvents(mActivity);
		theme.resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
		mColorDisabled = ContextCompat.getColor(mActivity, typedValue.resourceId);
		theme.resolveAttribute(R.attr.agenda_item_text_primary, typedValue, true);
		mColorDefault = ContextCompat.getColor(mActivity, typedValue.resourceId);
		theme.resolveAttribute(R.attr.fade_birthday_badge, typedValue, true);
		mFadeBirthdayBadgeColor = ContextCompat.getColor(mActivity, typedValue.resourceId);

		mShowLunarDates = LunarDateTimeUtil.showLunarCalendar(activity);
	}

	/**
	 * Convenience form in which the same MainActivity serves as both context and action target.
	 */
	public AgendaAdapter(MainActivity activity, StickyListHeadersListView lv, boolean showHeaderFooter, boolean usedForTasks, boolean usedForNotificationPopup, boolean usedForInvites, Weather currentWeather, Weather[] weather) {
		this(activity, activity, lv, showHeaderFooter, usedForTasks, usedForNotificationPopup, usedForInvites, currentWeather, weather);
	}

	/**
	 * Installs a new list and new grouping parameters, then redraws. With empty days on, the list
	 * is padded in place so that every day from minDay to maxDay has at least one row. Example:
	 * with minDay 100, maxDay 104 and items starting on days 101, 101 and 103, placeholders are
	 * added for days 100, 102 and 104.
	 */
	public void setEvents(List<BaseItem> events, int sort, boolean highlightToday, int minDay, int maxDay) {
		mEventList = events;
		mSort = sort;
		mHighlightToday = highlightToday;
		mMinDay = minDay;
		mMaxDay = maxDay;

		// The task list map has to be ready before the redraw, because getHeaderId reads it under
		// sort 6.
		if (mUsedForTasks) {
			mTaskListIdMap = generateTasklistIdCounterpartMap(mEventList);
		}
		
		if (mShowEmptyDays) {
			// The list must support add and must be sorted by start day, since the gap logic only
			// moves forward through the days.
			ListIterator<BaseItem> iterator = mEventList.listIterator();

			while (iterator.hasNext()) {
				BaseItem item = iterator.next();

				// ListIterator.add inserts after the element just returned, and later next calls
				// skip it. Placeholders therefore land out of day order but are never examined
				// again; the sort below restores day order.
				while (minDay < item.getStartDay()) {
					iterator.add(getEmptyDayDummyItem(minDay));
					minDay++;
				}

				// Days already covered by an item need no placeholder, so the next gap can only
				// start on the day after this item.
				minDay = item.getStartDay() + 1;
			}

			// Pads the tail of the range up to and including maxDay.
			if (minDay <= maxDay) {

				while (minDay <= maxDay) {
					iterator.add(getEmptyDayDummyItem(minDay));
					minDay++;
				}
			}

			EventUtil.sortEvents(mEventList);
		}

		notifyDataSetChanged();
	}

	/**
	 * Builds a zero-length, non-all-day Event at local midnight of the given Julian day. Its id is
	 * day-specific, so each placeholder keeps a distinct and stable row id; for example, day 12345
	 * gets the prefix followed by 12345.
	 */
	public static BaseItem getEmptyDayDummyItem(int julianDay) {
		int[] gregorianDate = DateTimeUtil.julianToGregorian(julianDay);

		Calendar calendar = Calendar.getInstance();
		calendar.set(gregorianDate[0], gregorianDate[1] - 1, gregorianDate[2], 0, 0, 0);

		BaseItem emptyDayItem = new Event();
		emptyDayItem.setStartDay(julianDay);
		emptyDayItem.setEndDay(julianDay);
		emptyDayItem.setBegin(calendar.getTimeInMillis());
		emptyDayItem.setEnd(emptyDayItem.getBegin());
		emptyDayItem.setDtstart(emptyDayItem.getBegin());
		emptyDayItem.setDtend(emptyDayItem.getBegin());
		emptyDayItem.setId(EMPTY_DAY_DUMMY_ITEM_ID_PREFIX + julianDay);
		emptyDayItem.setItemId(emptyDayItem.getId());
		emptyDayItem.setAllDay(false);

		return emptyDayItem;
	}

	/**
	 * Always refreshes the current millis used in overdue checks, but redraws only when the Julian
	 * day has changed, for example after midnight.
	 */
	public void updateToday() {
		Calendar calendar = Calendar.getInstance();
		mTodayInMillis = calendar.getTimeInMillis();
		int today = DateTimeUtil.getJulianDay(calendar);
		if (mToday != today) {
			mToday = today;
			mCurrentYear = calendar.get(Calendar.YEAR);
			notifyDataSetChanged();
		}
	}

	public void setEmptyMessage(CharSequence emptyMessage) {
		mEmptyMessage = emptyMessage;
	}

	public List<BaseItem> getEvents() {
		return mEventList;
	}

	/**
	 * With header/footer, two loading rows surround the items, or a loading row, the empty text
	 * and a loading row when the list is empty: 5 items give 7 rows and 0 items give 3. Otherwise
	 * the spacer adds one row to a non-empty list only, so 5 items give 6 rows. A null list gives
	 * 0.
	 */
	@Override
	public int getCount() {

		if (mShowHeaderFooter) {
			return mEventList == null ? 0 : (mEventList.size() > 0 ? mEventList.size() + 2 : 3);
		}

		return mEventList == null ? 0 : ((mAddDummyTaskItem && mEventList.size() > 0) ? mEventList.size() + 1 : mEventList.size());
	}

	/**
	 * Maps a row position to an item and returns null for loading rows, the empty text and the
	 * spacer. With header/footer, positions shift by one: for 3 items, positions 0 and 4 are null
	 * and positions 1 to 3 give items 0 to 2. Positions outside the list also give null instead of
	 * throwing.
	 */
	@Override
	public BaseItem getItem(int position) {

		if (mShowHeaderFooter) {
			if (mEventList != null && mEventList.size() == 0 && position == 1) {
				return null; // empty list text between the two loading bars
			} else if (position == 0) {
				return null; // first item over loading bar
			} else if (position == getCount() - 1) {
				return null; // last item under loading bar
			} else {
				position -= 1;
			}
		}

		return mEventList != null && position < mEventList.size() && position >= 0 ? mEventList.get(position) : null;
	}

	/**
	 * Checks the sentinel rows first, then the spacer, whose position equals the list size (the
	 * row after the last item). Any other row uses the hash of its item's string id, or -1 when
	 * there is no item.
	 */
	@Override
	public long getItemId(int position) {

		if (mShowHeaderFooter) {
			if (mEventList != null && mEventList.size() == 0 && position == 1) {
				return EMPTY_LIST_ID; // empty list text between the two loading bars
			} else if (position == 0) {
				return PREV_ITEM_ID; // first item over loading bar
			} else if (position == getCount() - 1) {
				return NEXT_ITEM_ID; // last item under loading bar
			}
		}

		if (mAddDummyTaskItem && mEventList != null && mEventList.size() > 0 && position == mEventList.size()) {
			return DUMMY_TASK_ITEM_ID;
		}

		BaseItem item = getItem(position);
		return item != null ? item.getId().hashCode() : -1;
	}

	/**
	 * Only the spacer row is unclickable; loading and empty-text rows stay enabled.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != 3;
	}

	/**
	 * Must match the values 0 to 3 returned by getItemViewType, because the list recycles views
	 * per type.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		long id = getItemId(position);
		if (id == PREV_ITEM_ID || id == NEXT_ITEM_ID) {
			return 0; // loading bars
		} else if (id == EMPTY_LIST_ID) {
			return 2; // empty text
		} else if (id == DUMMY_TASK_ITEM_ID) {
			return 3; // empty item
		} else {
			return 1; // events,tasks..
		}
	}

	/**
	 * Ids come from item id hashes and fixed sentinels, so an item keeps its row id across data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Hook for subclasses; by default a tap on the colored box toggles selection.
	 */
	protected void timeBoxClicked(BaseItem item, ColoredBox coloredBox) {
		selectItem(item, coloredBox);
	}

	/**
	 * Outside the notification popup, items that cannot be modified are refused: the box enters
	 * its error state and a snackbar explains why. While the box stays in that state, further taps
	 * do nothing. Any other item is toggled through itemSelected, which may start the action mode.
	 */
	protected void selectItem(BaseItem item, ColoredBox coloredBox) {
		if (coloredBox.hasError()) {
			return;
		} else if (!item.isCanModify() && !mUsedForNotificationPopup) {
			coloredBox.setError();
			if (mActivity != null) {
				BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.event_cant_be_edited), Snackbar.LENGTH_LONG);
			}
		} else {
			itemSelected(item.getId());
		}
	}

	/**
	 * Inflates a layout per view type when no recycled view is given, then binds on every call. A
	 * recycled view already has the right type because the list recycles per getItemViewType. Item
	 * rows get a ViewHolder in their tag, created once together with all listeners.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final int type = getItemViewType(position);
		final ViewHolder holder;

		if (convertView == null) {

			if (type == 1) {
				// Invite rows need the extra attendee views and day bar of ViewHolderInvites.
				holder = mUsedForInvites ? new ViewHolderInvites() : new ViewHolder();

				if (mUsedForTasks) {
					view = mInflater.inflate(R.layout.fragment_task_item, parent, false);
				} else if (mUsedForInvites) {
					view = mInflater.inflate(R.layout.fragment_invite_item, parent, false);
				} else {
					view = mInflater.inflate(R.layout.fragment_agenda_item, parent, false);
				}

				view.setTag(holder);

				holder.space = view.findViewById(R.id.agenda_item_subtask);
				holder.box = (ColoredBox) view.findViewById(R.id.agenda_item_timebox);
				holder.nameText = (TextView) view.findViewById(R.id.agenda_item_name);
				holder.infoText = (TextView) view.findViewById(R.id.agenda_item_info);
				holder.iconViewMap = (ImageView) view.findViewById(R.id.agenda_item_map);
				holder.linkedContactBadgeLayout = (LinearLayout) view.findViewById(R.id.agenda_item_linked_contact_layout);
				holder.badgeLayout = (LinearLayout) view.findViewById(R.id.agenda_item_badge_layout);
				holder.iconViewPostpone = (ImageView) view.findViewById(R.id.agenda_item_postpone_task);
				holder.checkBox = (TaskCheckbox) view.findViewById(R.id.agenda_item_checkbox);
				holder.spaceForPrinting = view.findViewById(R.id.agenda_item_space_for_printing);

				if (holder instanceof ViewHolderInvites) {
					ViewHolderInvites invitesHolder = (ViewHolderInvites)holder;
					invitesHolder.attendingYesButton = (FrameLayout)view.findViewById(R.id.invite_item_question_yes);
					invitesHolder.attendingMaybeButton = (FrameLayout)view.findViewById(R.id.invite_item_question_maybe);
					invitesHolder.attendingNoButton = (FrameLayout)view.findViewById(R.id.invite_item_question_no);
					invitesHolder.attendeesLayoutLine1 = (LinearLayout)view.findViewById(R.id.invite_item_attendees_layout_line_1);
					invitesHolder.attendeesLayoutLine2 = (LinearLayout)view.findViewById(R.id.invite_item_attendees_layout_line_2);
					invitesHolder.dayBar = (DayBar)view.findViewById(R.id.invite_item_daybar);
				}

				// These listeners read holder.baseItem when they fire, not when they are created,
				// so after bindView assigns a new item to a recycled row they act on that new
				// item.
				holder.box.setOnClickListener(v -> timeBoxClicked(holder.baseItem, holder.box));
				holder.box.setOnTouchListener((v, event) -> timeBoxTouched(v, event));
				holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
					if (holder.baseItem instanceof Task) {
						((Task) holder.baseItem).saveStatus(mActivity, isChecked);
					}
				});

				holder.iconViewPostpone.setOnClickListener(clickView -> {
					if (holder.baseItem instanceof Task) {
						Util.postponeTask(mActivity, holder.baseItem, Settings.Tasks.getTasksPostponeTime(mActivity), false);
					}
				});

				// Shows a toast when no installed app can handle the maps intent.
				holder.iconViewMap.setOnClickListener(clickView -> {

					Intent intent = IntentUtil.getIntentMaps(holder.baseItem.getLocation());

					if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
						mActivity.startActivity(intent);
					} else {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
					}
				});

				// Contact badges are created in code and added to their placeholder layouts; a
				// subclass can switch them off through mUseContactBadges.
				if (mUseContactBadges) {
					holder.badge = new ExtendedQuickContactBadge(mActivity);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMarginEnd(Math.round(mActivity.getResources().getDimension(R.dimen.spacing_major)));

					holder.badge.setLayoutParams(layoutParams);
					holder.badgeLayout.addView(holder.badge);

					holder.linkedContactBadge = new ExtendedQuickContactBadge(mActivity);

					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					holder.linkedContactBadge.setLayoutParams(layoutParams1);
					holder.linkedContactBadgeLayout.addView(holder.linkedContactBadge);
				}

				if (mRightToLeftLayout) {
					holder.iconViewPostpone.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_postpone_rtl_24dp));
				}

				// Font size settings are percentages of the layout's own size; for example, 42 px
				// at 120 gives 50.4 px. They are applied only when the row is created, and
				// recycled rows keep the size they already have.
				mTextSizeNameText = holder.nameText.getTextSize() * Settings.UiFontsize.getFontAgendaTitle(mActivity) / 100.0F;
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNameText);

				if (mUsedForTasks) {
					holder.nameText.setSingleLine(true);

				} else {
					holder.nameText.setSingleLine(!(Settings.Agenda.getAgendaShowFullTitle(mActivity)));
				}

				mTextSizeInfoText = holder.infoText.getTextSize() * Settings.UiFontsize.getFontAgendaExtra(mActivity) / 100.0F;
				holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeInfoText);

				if (mRightToLeftLayout) {
					holder.nameText.setTextDirection(View.TEXT_DIRECTION_RTL);
					holder.infoText.setTextDirection(View.TEXT_DIRECTION_RTL);
				}
			} else if (type == 0) {
				view = mInflater.inflate(R.layout.fragment_agenda_loading, parent, false);
			} else if (type == 2) {
				view = mInflater.inflate(R.layout.fragment_agenda_listempty, parent, false);
			} else if (type == 3) {
				// A plain view 1 px wide with a fixed height that leaves blank space at the end of
				// the list.
				view = new View(mActivity);
				view.setLayoutParams(new AbsListView.LayoutParams(1, Math.round(mActivity.getResources().getDimension(R.dimen.fab_dummy_task_item_task_view))));
			} else {
				throw new IllegalArgumentException("invalid view type");
			}

		} else {
			view = convertView;
		}

		// Binding runs for new and recycled views alike.
		switch (type) {
			case 0: // loading view
				// The upper loading row names the first loaded day and the lower one the last,
				// each followed by its lunar date when lunar dates are on.
				long id = getItemId(position);
				IconTextView loadingText = (IconTextView) view.findViewById(R.id.agenda_loading_text);

				Time dateOfEvent;
				if (id == PREV_ITEM_ID) {

					dateOfEvent = new Time();
					dateOfEvent.setJulianDay(mMinDay);
					String date = DateTimeUtil.formatMonthDay(mActivity, dateOfEvent.toMillis(false), TimeZone.getDefault(), mCurrentYear, false);

					if(mShowLunarDates) {
						mLunarCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
						mLunarCalendar.setTimeInMillis(dateOfEvent.toMillis(true));
						date += " | " + LunarDateTimeUtil.formatMonthDay(mActivity, mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
					}

					loadingText.setText(String.format(mActivity.getString(R.string.agenda_load_before), date));
					loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_less_24dp), null, null, null);
				} else {
					dateOfEvent = new Time();
					dateOfEvent.setJulianDay(mMaxDay);
					String date = DateTimeUtil.formatMonthDay(mActivity, dateOfEvent.toMillis(false), TimeZone.getDefault(), mCurrentYear, false);

					if(mShowLunarDates) {
						mLunarCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
						mLunarCalendar.setTimeInMillis(dateOfEvent.toMillis(true));
						date += " | " + LunarDateTimeUtil.formatMonthDay(mActivity, mLunarCalendar, mLunarCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
					}

					loadingText.setText(String.format(mActivity.getString(R.string.agenda_load_after), date));
					loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_more_24dp), null, null, null);
				}

				break;

			case 1: // events..
				// Placeholders are recognised by their id prefix; the flag check skips the prefix
				// test when no placeholder can exist.
				if (mShowEmptyDays && getItem(position).getId().startsWith(EMPTY_DAY_DUMMY_ITEM_ID_PREFIX)) {
					bindEmptyDummyItem(view, position);
				} else {
					bindView(view, position);
				}
				break;

			// The empty layout's first child is the text view that shows the message.
			case 2: // empty text
				((TextView) ((ViewGroup) view).getChildAt(0)).setText(mEmptyMessage);
				break;

			case 3: // dummy item
				break;

			default:
				throw new IllegalArgumentException("invalid view type");

		}

		return view;

	}

	/**
	 * Turns an item row into the "no events" line for a placeholder day. Every item decoration is
	 * hidden, and alpha and activation are reset so selection state from a recycled row does not
	 * show. The spacer is widened so the text starts where item text starts.
	 */
	public void bindEmptyDummyItem(View rootView, final int position) {
		BaseItem event = getItem(position);
		ViewHolder holder = (ViewHolder) rootView.getTag();

		holder.baseItem = event;

		rootView.setBackgroundColor(mToday == event.getStartDay() && mHighlightToday && !mActivity.mScreenshotMode ? mHeaderTodayBackground : Color.TRANSPARENT);
		rootView.setAlpha(1f);
		rootView.setActivated(false);

		holder.box.setVisibility(View.GONE);
		holder.infoText.setVisibility(View.GONE);
		holder.badgeLayout.setVisibility(View.GONE);

		holder.iconViewPostpone.setVisibility(View.GONE);
		holder.iconViewMap.setVisibility(View.GONE);
		holder.linkedContactBadgeLayout.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);

		holder.space.setVisibility(View.VISIBLE);
		// The width is the header padding minus the row's own left padding; for example, 72 px
		// minus 16 px gives 56 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mHeaderPadding - rootView.getPaddingLeft(), Math.round(mActivity.getResources().getDimension(R.dimen.agenda_empty_day_height)));
		holder.space.setLayoutParams(layoutParams);

		// Clears any emoticon and strike-through a recycled row may still carry.
		holder.nameText.setCompoundDrawables(null, null, null, null);
		holder.nameText.setText(mActivity.getString(R.string.widget_no_events));
		holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));


		// When eventIsInPast reports the placeholder as past, only placeholders on a day before
		// today are greyed; a placeholder on today keeps the secondary color.
		if (mFadePastEvents && EventUtil.eventIsInPast(event, mActivity)) {
			Calendar nowCal = Calendar.getInstance();
			int eventJulianDay = DateTimeUtil.getJulianDay(event.getBegin(), nowCal.getTimeZone().getOffset(event.getBegin()));
			int nowJulianDay = DateTimeUtil.getJulianDay(nowCal.getTimeInMillis(), nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis()));

			if (eventJulianDay != nowJulianDay) {
				holder.nameText.setTextColor(mColorDisabled);
			} else {
				TypedValue typedValue = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_secondary, typedValue, true);
				holder.nameText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
			}
		} else {
			TypedValue typedValue = new TypedValue();
			mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_secondary, typedValue, true);
			holder.nameText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
		}
	}

	/**
	 * Fills an item row in a fixed order: background and selection, times, the postpone, map and
	 * contact icons, the colored box or birthday badge, the title with its optional emoticon, the
	 * info text built line by line, and finally the colors. Later steps override earlier ones, so
	 * the past/cancelled greying at the end wins over every text color set before it. Each branch
	 * sets visibility and paint flags explicitly because the view may be recycled from another
	 * item.
	 */
	@SuppressLint({"NewApi", "ObsoleteSdkInt"})
	public void bindView(View rootView, final int position) {
		BaseItem event = getItem(position);

		ViewHolder holder = (ViewHolder) rootView.getTag();
		holder.baseItem = event;

		// Today's rows are tinted only when highlighting is requested and the activity is not in
		// screenshot mode.
		rootView.setBackgroundColor(mToday == event.getStartDay() && mHighlightToday && !mActivity.mScreenshotMode ? mHeaderTodayBackground : Color.TRANSPARENT);

		boolean readOnly = !event.isCanModify();
		// During selection, rows that cannot be modified are dimmed.
		if (isActionModeActive() && readOnly && !mUsedForNotificationPopup) {
			rootView.setAlpha(0.3f);
		} else {
			rootView.setAlpha(1f);
		}

		boolean isBirthday = event instanceof Birthday;
		// Birthday rows shown as photo badges have no colored box, so they never show as selected.
		if (!isBirthday || !mShowBirthdayBadge || !mShowBirthdayBadgeWithPhoto) {
			boolean isSelected = mSelectedIds.contains(event.getId());
			rootView.setActivated(isSelected);

			// A box still bound to this item is toggled only when its checked state differs from
			// the selection; a box recycled from another item gets the new id and state set
			// directly.
			if (event.getId().equals(holder.box.getItemId())) {

				if (isSelected != holder.box.isChecked()) {
					holder.box.toggleChecked();

					if (mUsedForInvites) {
						((ViewHolderInvites) holder).dayBar.toggleChecked();
					}
				}

			} else {
				holder.box.setItemId(event.getId());
				holder.box.setChecked(isSelected);
				if (mUsedForInvites) {
					((ViewHolderInvites) holder).dayBar.setChecked(isSelected);
				}
			}
		} else {
			rootView.setActivated(false);
		}

		// Fills mTimes for this item. The array is shared by all rows, so its values hold only
		// until the next bind.
		DateTimeUtil.getListItemTimes(mTimes, event, mActivity, mIs24h, true, mCurrentYear, mToday, false, mAllDayIndicator);

		// For right-to-left 12-hour rows, the separate am/pm slot is dropped. When that slot held
		// the pm string, the start time is reformatted with the am/pm formatter instead.
		if (mRightToLeftLayout && !mIs24h) {
			if (mTimes[2].equals(mActivity.getString(R.string.pm))) {
				mTimes[0] = DateTimeUtil.getTimeAsText(event.getStartMinute(), mCalendar, mDateFormatHoursAmPm, false);
			}

			mTimes[2] = "";
		}

		boolean isTask = event instanceof Task;

		// open tasks that are overdue, due today or moved to today
		if (isTask && !((Task) event).isStatus()
				&& ((event.getDtend() > 0 && event.getDtend() < mTodayInMillis) || event.getEndDay() <= mToday || ((Task) event).isMovedToToday())) {
			// A task counts as moved by hand when it was moved to today and its current begin
			// differs from its begin before the move.
			boolean isMovedByHand = ((Task)event).isMovedToToday() && ((Task)event).getBeginBeforeMoveToToday() != ((Task)event).getBegin();

			// With postpone time 0, a task due today that was not moved by hand gets no postpone
			// icon.
			if (Settings.Tasks.getTasksPostponeTime(mActivity) == 0 && event.getEndDay() == mToday && !isMovedByHand) {
				holder.iconViewPostpone.setVisibility(View.GONE);
			} else {
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.iconColor, tv, true);

				holder.iconViewPostpone.setVisibility(View.VISIBLE);

				// Tasks due today or later that were not moved by hand and are not yet past their
				// end (or are all-day) get the neutral icon color; all others get the red tint.
				if (event.getEndDay() >= mToday && !isMovedByHand && (event.getDtend() >= mTodayInMillis || event.isAllDay())) {
					Drawable drawable = holder.iconViewPostpone.getDrawable();
					Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, tv.resourceId));
					holder.iconViewPostpone.setImageDrawable(drawable);
				} else {
					Drawable drawable = holder.iconViewPostpone.getDrawable();
					Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.brand_red));
					holder.iconViewPostpone.setImageDrawable(drawable);
				}
			}
		} else {
			holder.iconViewPostpone.setVisibility(View.GONE);
		}

		// The map icon needs a location and the setting of the current view; invites never show
		// it.
		if (!TextUtils.isEmpty(event.getLocation()) && !mUsedForInvites && ((mUsedForTasks && Settings.Tasks.getTasksShowMapIcon(mActivity)) || (!mUsedForTasks && Settings.Agenda.getAgendaShowMapIcon(mActivity)))) {
			holder.iconViewMap.setVisibility(View.VISIBLE);
		} else {
			holder.iconViewMap.setVisibility(View.GONE);
		}

		if (event.getLinkedContact() != null && mUseContactBadges && !isBirthday && !mUsedForInvites && ((mUsedForTasks && Settings.Tasks.getTasksShowLinkedContact(mActivity)) || (!mUsedForTasks && Settings.Agenda.getAgendaShowLinkedContact(mActivity)))) {
			holder.linkedContactBadgeLayout.setVisibility(View.VISIBLE);
			Util.fillContactBadge(mActivity, holder.linkedContactBadge, event.getLinkedContact(), mActivity.getResources().getDimensionPixelSize(R.dimen.task_checkbox_small), mContactPermissionGranted);
		} else {
			holder.linkedContactBadgeLayout.setVisibility(View.GONE);
		}

		// With the badge layout, a birthday shows either a contact photo badge at the box size or,
		// when photos are off, a birthday-styled colored box.
		if (isBirthday && mShowBirthdayBadge && mUseContactBadges) {
			if (mShowBirthdayBadgeWithPhoto) {
				holder.badgeLayout.setVisibility(View.VISIBLE);
				holder.box.setVisibility(View.GONE);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.badge.getLayoutParams();
				if (params != null) {
					params.height = params.width = mBadgeSizeInPixels;
					holder.badge.requestLayout();
				}

				BirthdayUtil.fillContactBadge(holder.badge, (Birthday) event, mBadgeSizeInPixels, mContactPermissionGranted);

				// Past birthdays are tinted when fading is on; otherwise the filter is cleared so
				// a recycled badge does not stay tinted.
				if (mFadePastEvents && event.getEnd() < System.currentTimeMillis()) {
					holder.badge.setColorFilter(mFadeBirthdayBadgeColor, PorterDuff.Mode.SRC_ATOP);
				} else {
					holder.badge.setColorFilter(null);
				}
			} else {
				holder.badgeLayout.setVisibility(View.GONE);

				holder.box.setVisibility(View.VISIBLE);
				holder.box.setBirthday(true);
				holder.box.setColorBoxLayoutAndSize(mColorBoxLayout,mColorBoxSize);
				holder.box.setTime(mTimes[0], mTimes[1], mTimes[2], event.getColor(), event.getTextColorOnColoredBgIsWhite(), 0, EventUtil.eventIsInPast(event, mActivity), false);
			}
		} else {
			// Non-birthday path: invites hide the box, the agenda shows the times with an optional
			// in-box emoticon, and the tasks view shows days until due.
			holder.box.setBirthday(isBirthday);
			holder.badgeLayout.setVisibility(View.GONE);
			holder.box.setVisibility(View.VISIBLE);

			if (mUsedForInvites) {
				holder.box.setVisibility(View.GONE);
			} else if (!mUsedForTasks) {
				holder.box.setColorBoxLayoutAndSize(mColorBoxLayout,mColorBoxSize);
				int emoticon = 0;

				if (mDrawEmoticons && holder.baseItem instanceof Event) {
					emoticon = ((Event) holder.baseItem).getEmoticon();
				} else if (mDrawEmoticons && holder.baseItem instanceof Task) {
					emoticon = ((Task) holder.baseItem).getEmoticon();
				}

				holder.box.setTime(mTimes[0], mTimes[1], mTimes[2], event.getColor(), event.getTextColorOnColoredBgIsWhite(), emoticon, EventUtil.eventIsInPast(event, mActivity), event instanceof Event && ((Event) event).getEventCancelled());
			} else {

				if (isTask && ((Task) event).getParentTaskId() == null) {
					// Top-level tasks pass the day difference to their due day, so a task due in 3
					// days passes 3; subtasks and non-tasks pass Integer.MAX_VALUE instead.
					holder.box.setDays(event.getColor(), event.getTextColorOnColoredBgIsWhite(), event.getEndDay() - mToday, ((Task) event).getEmoticon(), EventUtil.eventIsInPast(event, mActivity));
				} else {
					int emoticon = isTask ? ((Task) event).getEmoticon() : 0;
					holder.box.setDays(event.getColor(), event.getTextColorOnColoredBgIsWhite(), Integer.MAX_VALUE, emoticon, EventUtil.eventIsInPast(event, mActivity));
				}
			}
		}

		// Picks the emoticon shown before the title for each mode. The tasks view uses the tasks
		// before-title flag, the notification popup uses the in-box flags for tasks or events, and
		// the agenda uses the before-title flag.
		int emoticon = 0;

		if (!mUsedForInvites) {
			if (mUsedForTasks) {
				if (mDrawEmoticonsInTasksBeforeTitle && isTask) {
					emoticon = ((Task) event).getEmoticon();
				}
			} else if (mUsedForNotificationPopup) {
				if (isTask && mDrawEmoticonsInTasks) {
					emoticon = ((Task) holder.baseItem).getEmoticon();
				} else if (mDrawEmoticons && holder.baseItem instanceof Event) {
					emoticon = ((Event) holder.baseItem).getEmoticon();
				} else if (mDrawEmoticons && isTask && !mDrawEmoticonsInTasks) {
					emoticon = ((Task) holder.baseItem).getEmoticon();
				}
			} else if (mDrawEmoticonsBeforeTitle && isTask) {
				emoticon = ((Task) event).getEmoticon();
			} else if (mDrawEmoticonsBeforeTitle && event instanceof Event) {
				emoticon = ((Event) event).getEmoticon();
			}
		}

		// setCompoundDrawablesRelative draws a drawable at its bounds, so the bounds must be set
		// first.
		if (emoticon != 0) {
			Drawable drawable = ContextCompat.getDrawable(mActivity, emoticon);
			if (drawable != null) {
				drawable.setBounds(0, 0, (int) mEmoticonBeforeTitleSize, (int) mEmoticonBeforeTitleSize);
			}
			holder.nameText.setCompoundDrawablesRelative(drawable, null, null, null);

			holder.nameText.setCompoundDrawablePadding(mEmoticonBeforeTitlePadding);
		} else {
			holder.nameText.setCompoundDrawables(null, null, null, null);
		}

		if (event instanceof Event && ((Event) event).getEventCancelled()) {
			holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}

		holder.nameText.setText(event.getEventTitleOrNoTitle(mActivity));

		SpannableStringBuilder builder;
		// Tasks under sorts 2, 3, 5 and 6 that have a due date show the date itself, because their
		// headers are not days.
		boolean showDueDate = isTask && (mSort == 2 || mSort == 5 || mSort == 6 || mSort == 3) && event.getEndDay() != Integer.MAX_VALUE;
		// The plain time line is used for non-tasks, for tasks that are not extra subtasks, and
		// for extra subtasks whose due day matches their header or that have no due date. Every
		// other case takes the explicit date line below.
		if (!showDueDate && (!isTask || !((Task) event).isExtraSubtask() || event.getEndDay() == getHeaderId(position) || event.getEndDay() == Integer.MAX_VALUE)) {
			if (isBirthday) {
				Birthday birthday = (Birthday) event;
				builder = new SpannableStringBuilder(birthday.getType().getName(mActivity));
			} else if (event.getEndDay() == Integer.MAX_VALUE) {
				// task with no due date
				builder = new SpannableStringBuilder(mActivity.getString(R.string.no_due_date));
			} else if (!TextUtils.isEmpty(mTimes[3])) {
				builder = new SpannableStringBuilder(mTimes[3]);

				if(mShowLunarDates) {
					// The lunar range is added only for items spanning more than one day. It ends
					// one millisecond before the item's end so that an exclusive end does not
					// reach into the next day.
					if (event.getMultiDayOriginalBegin() != event.getBegin() || event.getStartDay() != event.getEndDay()) {
						// All-day times are UTC midnights, so their lunar calendars use UTC to
						// land on the right day.
						android.icu.util.TimeZone timeZone = event.isAllDay() ? android.icu.util.TimeZone.getTimeZone("UTC") : android.icu.util.TimeZone.getDefault();
						mBaseItemLunarStartCalendar = android.icu.util.Calendar.getInstance(timeZone, LunarDateTimeUtil.getULocale(mActivity));
						mBaseItemLunarEndCalendar = android.icu.util.Calendar.getInstance(timeZone, LunarDateTimeUtil.getULocale(mActivity));

						mBaseItemLunarStartCalendar.setTimeInMillis(event.getMultiDayOriginalBegin());
						mBaseItemLunarEndCalendar.setTimeInMillis(event.getEnd() - 1);

						builder.append(" | ");
						String lunarDateRange = LunarDateTimeUtil.formatDateRange(mActivity, mBaseItemLunarStartCalendar, mBaseItemLunarEndCalendar, "MMMMd");
						builder.append(lunarDateRange);
					}
				}
			} else {
				builder = new SpannableStringBuilder();
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			// Reading all-day begins in UTC keeps the month and day from shifting under negative
			// time zone offsets.
			if (event.isAllDay()) {
				calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			calendar.setTimeInMillis(event.getBegin());

			if(mShowLunarDates) {
				mBaseItemLunarStartCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
				mBaseItemLunarStartCalendar.setTimeInMillis(event.getBegin());
			}

			// Overdue items show "overdue since" with the begin month and day. The time text is
			// added after it unless it is only the overdue label.
			if (event.getDtend() < mTodayInMillis) {
				builder = new SpannableStringBuilder(mActivity.getString(R.string.overdue_since, calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.DAY_OF_MONTH)));

				if(mShowLunarDates) {
					builder.append(" | ");
					String date = LunarDateTimeUtil.formatMonthDay(mActivity, mBaseItemLunarStartCalendar, mBaseItemLunarStartCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
					builder.append(date);
				}

				if (!mTimes[3].equalsIgnoreCase(mActivity.getString(R.string.overdue))) {
					builder.append(", ").append(mTimes[3]);
				}
			} else if (isBirthday) {
				builder = new SpannableStringBuilder(event.getCollectionName());
			} else {
				// A leading space, then the month and day, then the time for items that are not
				// all-day, then the lunar date when enabled.
				builder = new SpannableStringBuilder(" " + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + calendar.get(Calendar.DAY_OF_MONTH));

				if (!event.isAllDay()) {
					builder.append(", ").append(mTimes[3]);
				}

				if(mShowLunarDates) {
					builder.append(" | ");
					String date = LunarDateTimeUtil.formatMonthDay(mActivity, mBaseItemLunarStartCalendar, mBaseItemLunarStartCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
					builder.append(date);
				}
			}
		}

		// Items with a non-empty recurrence rule get one glyph from the icon typeface, separated
		// by two spaces when text comes before it; the typeface span covers only that glyph.
		if (event.getRrule() != null && event.getRrule().length() > 0) {
			if (builder.length() > 0) {
				builder.append("  ");
			}

			builder.append(Util.fromHtml("&#xE908;"));
			builder.setSpan(new CalligraphyTypefaceSpan(mIconTypeface), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Shows the next reminder still to fire. Among reminders whose fire time (original begin
		// minus offset) is after now, the one with the largest offset fires first. Example: begin
		// in 30 minutes with reminders at 10, 20 and 60 minutes; 60 has already passed, so 20 is
		// shown. -11111 means no reminder qualified.
		if (event.isHasReminders() && mShowReminderTime) {
			ArrayList<BaseReminder> reminders = event.getReminders(mActivity.getContentResolver());

			int smallestReminderMinutes = -11111;
			long originalBegin = event.getMultiDayOriginalBegin();

			for (BaseReminder reminder : reminders) {
				if (originalBegin - reminder.getMinutes () * 60 * 1000L > System.currentTimeMillis () && reminder.getMinutes() > smallestReminderMinutes) {
					smallestReminderMinutes = reminder.getMinutes();
				}
			}

			if (smallestReminderMinutes != -11111) {
				if (builder.length() > 0) {
					builder.append("  ");
				}

				builder.append(Util.fromHtml("&#xE90B;"));
				int lastCharPosition = builder.length()-1;
				// The color span starts at the glyph and runs to the end, so the glyph and the
				// reminder text share the reminder color.
				builder.setSpan(new CalligraphyTypefaceSpan(mIconTypeface), lastCharPosition, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// Birthdays and items using all-day reminders format the offset with a different
				// helper than plain minute counts.
				if (isBirthday || EventUtil.useAllDayReminders(event)) {
					builder.append(DateTimeUtil.formatBirthdayAndAllDayReminderTime(mActivity, smallestReminderMinutes, true));
				} else {
					builder.append(DateTimeUtil.formatMinutes(mActivity, smallestReminderMinutes, true));
				}

				builder.setSpan(new ForegroundColorSpan(mReminderTextColor), lastCharPosition, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		// Counts the lines the info text may use: one for the first line, one each for subtasks
		// and location, plus the description line setting.
		int maxLines = 1;

		// Subtask progress appears only under sort -1, as one extra line.
		if (isTask && mSort == -1) {
			ArrayList<Task> subTasks = ((Task) event).getSubTasks(mActivity);
			if (subTasks.size() > 0) {
				if (builder.length() > 0) {
					builder.append("\n");
				}

				builder.append(Util.fromHtml("&#xE90E;"));
				builder.setSpan(new CalligraphyTypefaceSpan(mIconTypeface), builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(" ");
				builder.append(mActivity.getResources().getQuantityString(R.plurals.subtasks, subTasks.size(), subTasks.size()));
				builder.append(" ");

				int done = 0;
				for (Task task : subTasks) {
					if (task.isStatus()) {
						done++;
					}
				}

				// For example, 2 of 3 subtasks done shows the done count, while 3 of 3 shows the
				// all-done text.
				if (done == subTasks.size()) {
					// all done
					builder.append(mActivity.getString(R.string.all_done));
				} else {
					builder.append(mActivity.getString(R.string.done_count, done));
				}

				maxLines++;
			}
		}

		if (event.getLocation() != null && !event.getLocation().isEmpty()) {
			if (Settings.Agenda.getAgendaShowLocation(mActivity)) {
				if (builder.length() > 0) {
					builder.append("\n");
				}

				builder.append(Util.fromHtml("&#xE90C;"));
				builder.setSpan(new CalligraphyTypefaceSpan(mIconTypeface), builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// Line breaks in the location are replaced by spaces so it stays on one line.
				builder.append(event.getLocation().replaceAll("\n", " "));
				maxLines++;
			}
		}

		if (event.getDescription() != null && !event.getDescription().isEmpty()) {
			if (mDescriptionMaxLines > 0) {
				if (builder.length() > 0) {
					builder.append("\n");
				}

				builder.append(Util.fromHtmlDescription(event.getDescription(), false, holder.infoText.getPaint(), mActivity));
				maxLines += mDescriptionMaxLines;
			}
		}

		if (builder.length() > 0) {
			holder.infoText.setVisibility(View.VISIBLE);
			holder.infoText.setMaxLines(maxLines);

			if (mRightToLeftLayout) {
				holder.infoText.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			holder.infoText.setText(builder);
		} else {
			holder.infoText.setVisibility(View.GONE);
		}

		// Widens the postpone icon's touch area sideways and downward by the configured margin,
		// reaching up to the row's top; the hit rect comes from the icon's last layout.
		Rect rect = new Rect();
		int additional = (int) mActivity.getResources().getDimension(R.dimen.task_postpone_touch_addition);
		holder.iconViewPostpone.getHitRect(rect);
		rect.set(rect.left - additional, 0, rect.right + additional, rect.bottom + additional);
		rootView.setTouchDelegate(new TouchDelegate(rect, holder.iconViewPostpone));

		TypedValue typedValue = new TypedValue();
		// Tasks show a checkbox. Top-level tasks in the tasks view get a fixed-size box, while
		// subtasks there show an indent spacer, or a smaller indented box while the action mode is
		// active.
		if (isTask) {
			if (((Task) event).getParentTaskId() == null) {

				if (mUsedForTasks) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) mActivity.getResources().getDimension(R.dimen.task_colored_box), (int) mActivity.getResources().getDimension(R.dimen.task_colored_box));
					layoutParams.setMargins(0, 0, (int) mActivity.getResources().getDimension(R.dimen.agenda_item_padding), 0);
					layoutParams.setMarginStart(0);
					layoutParams.setMarginEnd((int) mActivity.getResources().getDimension(R.dimen.agenda_item_padding));
					holder.box.setLayoutParams(layoutParams);
				}

				holder.space.setVisibility(View.GONE);
				holder.box.setVisibility(View.VISIBLE);

			} else {
				if (mUsedForTasks) {

					if (isActionModeActive()) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box), (int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box));
						layoutParams.setMargins((int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box_margin_left), 0, (int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box_margin_right), 0);
						layoutParams.setMarginStart((int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box_margin_left));
						layoutParams.setMarginEnd((int) mActivity.getResources().getDimension(R.dimen.task_sub_colored_box_margin_right));
						holder.box.setLayoutParams(layoutParams);
						holder.space.setVisibility(View.GONE);
						holder.box.setVisibility(View.VISIBLE);
					} else {
						holder.space.setVisibility(View.VISIBLE);
						holder.box.setVisibility(View.GONE);
					}
				} else {
					holder.space.setVisibility(View.GONE);
				}
			}

			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(((Task) event).isStatus());

			// Done tasks get strike-through and the disabled color on both texts; in the tasks
			// view the box is set again with the same day value as above.
			if (holder.checkBox.isChecked()) {

				holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				mActivity.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
				holder.nameText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
				holder.infoText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));

				if (mUsedForTasks) {
					if (((Task) event).getParentTaskId() == null) {
						holder.box.setDays(event.getColor(), event.getTextColorOnColoredBgIsWhite(), event.getEndDay() - mToday, ((Task) event).getEmoticon(), EventUtil.eventIsInPast(event, mActivity));
					} else {
						holder.box.setDays(event.getColor(), event.getTextColorOnColoredBgIsWhite(), Integer.MAX_VALUE, ((Task) event).getEmoticon(), EventUtil.eventIsInPast(event, mActivity));
					}
				}
			} else {
				holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

				mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_primary, typedValue, true);
				if (mUsedForTasks) {
					holder.nameText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
				} else {
					// In the agenda the title takes the item's own text color when title
					// colorizing is on.
					holder.nameText.setTextColor(Settings.Agenda.getAgendaColorizeEventTitle(mActivity) ? event.getTextColorOnBlankBg() : ContextCompat.getColor(mActivity, typedValue.resourceId));
				}

				mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_secondary, typedValue, true);
				holder.infoText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
			}


			holder.checkBox.setPriority(((Task) event).getPriority());
		} else {
			holder.space.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);

			if (event instanceof Event && ((Event) event).getEventCancelled()) {
				holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}

			mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_primary, typedValue, true);

			if (mUsedForTasks) {
				holder.nameText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
			} else {
				holder.nameText.setTextColor(Settings.Agenda.getAgendaColorizeEventTitle(mActivity) ? event.getTextColorOnBlankBg() : ContextCompat.getColor(mActivity, typedValue.resourceId));
			}

			mActivity.getTheme().resolveAttribute(R.attr.agenda_item_text_secondary, typedValue, true);
			holder.infoText.setTextColor(ContextCompat.getColor(mActivity, typedValue.resourceId));
		}

		// && binds tighter than ||, so cancelled events are always greyed, while past items are
		// greyed only when fading is on outside tasks and invites.
		if (mFadePastEvents && !mUsedForTasks && !mUsedForInvites && EventUtil.eventIsInPast(event, mActivity) || event instanceof Event && ((Event) event).getEventCancelled()) {

			holder.nameText.setTextColor(mColorDisabled);
			holder.infoText.setTextColor(mColorDisabled);
		}
	}

	/**
	 * Rows that share a header id are grouped under one sticky header; rows without an item return
	 * -1. Under sort -1 everything groups by start day. Under other sorts, subtasks walk back row
	 * by row to the nearest top-level task so they stay under their parent's header, which relies
	 * on subtasks directly following their parent.
	 */
	@Override
	public long getHeaderId(int position) {

		BaseItem item = getItem(position);

		if (item == null) {
			return -1;
		}

		if (mSort == -1) {
			return item.getStartDay();
		}

		if (item instanceof Task && ((Task) item).getParentTaskId() != null) {
			return getHeaderId(position - 1);
		}

		// Sorts 0 and 1 group by start day, 2 and 5 group tasks by priority, and 6 groups by the
		// task list counter.
		if (mSort == 0 || mSort == 1) {
			return item.getStartDay();
		} else if (item instanceof Task && (mSort == 2 || mSort == 5)) {
			return ((Task) item).getPriority();
		} else if (mSort == 6) {
			return mTaskListIdMap.get(item.getCollectionId());
		} else if (mSort == 3 || mSort == 4) {
			// The header id is the uppercased first character itself, so each distinct first
			// character gets its own group. An empty title groups under 1000.
			return TextUtils.isEmpty(item.getTitle()) ? 1000 : item.getTitle().toUpperCase(Locale.US).charAt(0);
		}

		throw new IllegalStateException("Invalid sort order");
	}

	/**
	 * Builds the sticky header for the group of the given row, with text and click behavior chosen
	 * by mSort. The layout's child 0 (and child 1 in the tasks view) is hidden for an empty list
	 * or a row without an item, and shown again otherwise because headers are recycled.
	 */
	@SuppressLint("ObsoleteSdkInt")
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		View view;

		if (convertView == null) {
			if (mUsedForTasks) {
				view = mInflater.inflate(R.layout.fragment_task_header, parent, false);
			} else if (mUsedForInvites) {
				view = mInflater.inflate(R.layout.fragment_invites_header, parent, false);
			} else {
				view = mInflater.inflate(R.layout.fragment_agenda_header, parent, false);
			}
		} else {
			view = convertView;
		}

		if (getCount() == 0) {

			ViewGroup viewGroup = ((ViewGroup) view);
			viewGroup.getChildAt(0).setVisibility(View.GONE);

			if (mUsedForTasks) {
				viewGroup.getChildAt(1).setVisibility(View.GONE);
			}

			return view;
		}

		BaseItem item = getItem(position);

		if (item == null) {

			ViewGroup viewGroup = ((ViewGroup) view);
			viewGroup.getChildAt(0).setVisibility(View.GONE);

			if (mUsedForTasks) {
				viewGroup.getChildAt(1).setVisibility(View.GONE);
			}

			return view;
		}

		ViewGroup viewGroup = ((ViewGroup) view);
		viewGroup.getChildAt(0).setVisibility(View.VISIBLE);

		if (mUsedForTasks) {
			viewGroup.getChildAt(1).setVisibility(View.VISIBLE);
		}

		final long begin = item.getBegin();

		TypedValue typedValue = new TypedValue();
		mActivity.getTheme().resolveAttribute(R.attr.body_bg, typedValue, true);
		// Today's header gets the today tint under the same conditions as item rows; all other
		// headers use the theme body color.
		view.setBackgroundColor(mToday == item.getStartDay() && mHighlightToday && !mActivity.mScreenshotMode ? mHeaderTodayBackground : ContextCompat.getColor(mActivity, typedValue.resourceId));

		DateDayText textView = (DateDayText) view.findViewById(R.id.agenda_header_text);
		if (mUsedForInvites || mFadePastEvents) {
			textView.setGrayOutPastDays(true, mColorDisabled);
		}

		if (!mUsedForTasks) {
			// This left padding matches the header padding that bindEmptyDummyItem also uses, so
			// header text lines up with the row text.
			view.findViewById(R.id.agenda_header_layout_padding).setPaddingRelative(mHeaderPadding, 0, 0, 0);
		}
		
		final View createButton = view.findViewById(R.id.agenda_header_create);
		// Creates a new item on this header's day. All-day begins are UTC midnights, so the local
		// offset is subtracted: at UTC+2, a begin of 00:00 UTC becomes 22:00 UTC the day before,
		// which is 00:00 local. Undated tasks pass -1.
		createButton.setOnClickListener(v -> {

			if (mMainActivity != null) {
				long millis = item.isAllDay() ? begin - TimeZone.getDefault().getOffset(begin) : item.getFakeBegin();

				if (item.getDtstart() == Long.MAX_VALUE) {
					millis = -1;
				}

				mMainActivity.createEvent(millis, mMainActivity.getSelectedPosition() == 6, null);
			}
		});

		final ImageView weatherIconView = (ImageView) view.findViewById(R.id.agenda_header_weather_icon);

		// Weather appears only in the plain agenda, and only for days from today through today +
		// 7, when both weather sources and the icon view exist.
		if (mUsedForTasks || mUsedForInvites || mUsedForNotificationPopup || item.getStartDay() < mToday || item.getStartDay() > mToday + 7 || mCurrentWeather == null || mWeather == null || weatherIconView == null) {
			if (weatherIconView != null) {
				weatherIconView.setVisibility(View.GONE);
			}
		} else {
			boolean forToday = item.getStartDay() == mToday;

			Drawable drawable = null;
			if (forToday && mCurrentWeather != null && mCurrentWeather.getCondition() != null && mCurrentWeather.getTemp() != null) {
				weatherIconView.setVisibility(View.VISIBLE);
				if (mActivity.mScreenshotMode) {
					drawable = ContextCompat.getDrawable(mActivity, R.drawable.ill_weather_clear_day);
				} else {
					drawable = ContextCompat.getDrawable(mActivity, WeatherUtil.getWeatherResource(mCurrentWeather.getCondition(), false));
				}
			} else if (!forToday && mWeather[item.getStartDay() - mToday] != null && mWeather[item.getStartDay() - mToday].getCondition() != null && mWeather[item.getStartDay() - mToday].getMinTemp() != null && mWeather[item.getStartDay() - mToday].getMaxTemp() != null) {
				weatherIconView.setVisibility(View.VISIBLE);
				if (mActivity.mScreenshotMode) {
					drawable = ContextCompat.getDrawable(mActivity, R.drawable.ill_weather_clear_day);
				} else {
					drawable = ContextCompat.getDrawable(mActivity, WeatherUtil.getWeatherResource(mWeather[item.getStartDay() - mToday].getCondition(), true));
				}
			} else {
				weatherIconView.setVisibility(View.GONE);
			}

			if (drawable != null) {
				weatherIconView.setImageDrawable(drawable);
			}
		}

		Calendar cal = Calendar.getInstance();
		if (item.isAllDay()) {
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		cal.setTimeInMillis(begin);

		switch (mSort) {
			case -1:
			case 0:
			case 1:

				String date;
				String dayOfWeek;

				// Undated tasks carry Long.MAX_VALUE as dtstart and get the no-due-date label with
				// no weekday.
				if (item.getDtstart() == Long.MAX_VALUE) {
					date = mActivity.getString(R.string.no_due_date);
					dayOfWeek = "";
				} else {

					if(mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

						android.icu.util.Calendar lunarCal = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
						lunarCal.setTimeInMillis(begin);

						// The date uses UTC for all-day items, the item's own time zone when it
						// has fake times, and the device zone otherwise.
						TimeZone timeZone;
						if (item.isAllDay()) {
							timeZone = TimeZone.getTimeZone("UTC");
						} else if(item.getFakeTimes()){
							timeZone = TimeZone.getTimeZone(item.getTimeZone());
						} else {
							timeZone = TimeZone.getDefault();
						}

						date = DateTimeUtil.formatMonthDay(mActivity, begin, timeZone, mCurrentYear, false);

						// The lunar date includes its year only when it differs from the current
						// lunar year.
						if (lunarCal.get(android.icu.util.Calendar.YEAR) != LunarDateTimeUtil.getCurrentLunarYear(mActivity)) {
							String temp = LunarDateTimeUtil.formatMonthDayYear(mActivity, lunarCal);

							date += " | " + temp;
						} else {
							String temp = LunarDateTimeUtil.formatMonthDay(mActivity, lunarCal, lunarCal.get(android.icu.util.Calendar.YEAR), false, -1);
							date += " | " + temp;
						}
					} else {
						TimeZone timeZone;
						if (item.isAllDay()) {
							timeZone = TimeZone.getTimeZone("UTC");
						} else if(item.getFakeTimes()){
							timeZone = TimeZone.getTimeZone(item.getTimeZone());
						} else {
							timeZone = TimeZone.getDefault();
						}

						date = DateTimeUtil.formatMonthDay(mActivity, begin, timeZone, mCurrentYear, false);
					}

					dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
				}

				// Week numbers appear only without lunar dates, when the setting of the current
				// view is on, never in invites, and not for undated tasks.
				if (!mShowLunarDates) {
					if (!mUsedForInvites && ((mUsedForTasks && Settings.Tasks.getTaskShowWeekNumber(mActivity)) || (!mUsedForTasks && Settings.Agenda.getAgendaShowWeekNumber(mActivity))) && !(mUsedForTasks && item.getDtstart() == Long.MAX_VALUE)) {
						mCalendarWeek.setTimeInMillis(begin);
						int week = mCalendarWeek.get(Calendar.WEEK_OF_YEAR);

						textView.setText(date, dayOfWeek, mActivity.getString(R.string.agenda_weeknumber_short_format, week), mToday == item.getStartDay(), mToday > item.getStartDay());
					} else {
						textView.setText(date, dayOfWeek, mToday == item.getStartDay(), mToday > item.getStartDay());
					}
				} else {
					textView.setText(date, dayOfWeek, mToday == item.getStartDay(), mToday > item.getStartDay());
				}

				// Tapping the header outside selection moves the main screen to this date through
				// setShownTime and changeNavigation. During selection it toggles every item of
				// this day via markDateRange, provided pro feature 4 is enabled.
				viewGroup.getChildAt(0).setOnClickListener(v -> {

					if (mActionMode == null) {
						if (mMainActivity != null && begin != Long.MAX_VALUE) {
							if (Settings.Ui.getFavoriteBarHeight(mActivity) == 1) {
								Settings.Ui.setFavoriteBarHeight(mActivity, SettingsHelper.UI.getTmpFavoriteBarHeight(mActivity));
							}

							long millis = item.isAllDay() ? begin - TimeZone.getDefault().getOffset(begin) : begin;

							mMainActivity.setShownTime(millis, false);
							mMainActivity.changeNavigation(3, true);
						}
					} else {
						if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
							if (begin != Long.MAX_VALUE) {
								long millis = item.isAllDay() ? begin - TimeZone.getDefault().getOffset(begin) : begin;

								// The range runs from local midnight to one millisecond before the
								// next midnight, for example 00:00:00.000 to 23:59:59.999.
								Calendar cal1 = Calendar.getInstance();
								cal1.setTimeInMillis(millis);

								DateTimeUtil.setToMidnight(cal1);
								long from = cal1.getTimeInMillis();

								cal1.add(Calendar.DAY_OF_YEAR, 1);
								long to = cal1.getTimeInMillis() - 1;

								markDateRange(from, to, true);
							} else {
								// In the undated group, begin is Long.MAX_VALUE, so the range is
								// that single value.
								markDateRange(begin, begin, true);
							}
						} else {
							if (!StoreUtil.hideNotActivatedProFeatures()) {
								DialogActivity.open(mActivity, -1, GoProDialogFragment.class, GoProDialogFragment.createBundle(4, ProFeatureSet.FEATURE_SET_MULTI_SELECT));
							}
						}
					}
				});

				createButton.setVisibility(View.VISIBLE);

				break;
			case 3:
			case 4:

				// Alphabetic sorts show the first letter of the title, upper-cased in the default
				// locale.
				textView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle().toUpperCase(Locale.getDefault()).substring(0, 1),
						"", false);
				textView.setOnClickListener(null);

				createButton.setVisibility(View.GONE);
				viewGroup.getChildAt(0).setOnClickListener(null);

				break;
			case 6:

				textView.setText(item.getCollectionName(), "", false);
				textView.setOnClickListener(null);

				createButton.setVisibility(View.GONE);
				viewGroup.getChildAt(0).setOnClickListener(null);

				break;
			case 2:
			case 5:

				textView.setText(mActivity.getString(EventUtil.getPriorityString(((Task) item).getPriority())), "", false);
				textView.setOnClickListener(null);

				createButton.setVisibility(View.GONE);
				viewGroup.getChildAt(0).setOnClickListener(null);

				break;
			default:
				throw new IllegalStateException("Invalid sort order");
		}

		return view;
	}

	/**
	 * Adopts the given list as the selection (the same instance, not a copy) and starts the mode
	 * with this adapter as its callback; onCreateActionMode then stores the mode.
	 */
	public void startActionMode(ArrayList<String> selectedIds) {
		mSelectedIds = selectedIds;

		mActivity.startSupportActionMode(this);
		updateViews();
	}

	public ArrayList<String> getSelectedIds() {
		return mSelectedIds;
	}

	public boolean isActionModeActive() {
		return mActionMode != null;
	}

	/**
	 * Toggles one id. Deselecting a task removes it unless its parent is still selected, and also
	 * removes its subtasks; the walk stops at the first task after those subtasks, relying on
	 * subtasks following their parent. Selecting adds the id through tryToAddItem and, with pro
	 * feature 4, adds its unselected subtasks too. Then the mode starts if needed, visible rows
	 * are refreshed and the mode is invalidated so its menu matches the new selection.
	 */
	public void itemSelected(String id) {

		if (mSelectedIds.contains(id)) {
			boolean alreadyRemovedSubtasks = false;

			for (BaseItem item : mEventList) {
				if (item instanceof Task) {

					if (item.getId().equals(id)) {
						String parentTaskId = ((Task) item).getParentTaskId();

						if (!mSelectedIds.contains(parentTaskId)) {
							mSelectedIds.remove(id);
						}
					} else if (((Task) item).getParentTaskId() != null && ((Task) item).getParentTaskId().equals(id)) {
						mSelectedIds.remove(item.getId());
						alreadyRemovedSubtasks = true;
					} else if (alreadyRemovedSubtasks) {
						break;
					}
				} else {
					mSelectedIds.remove(id);
				}
			}
		} else {
			tryToAddItem(id);

			// Measured before subtasks are added, so it reflects only items chosen directly.
			mSelectedIdsContainsMoreThanOneParentItem = mSelectedIds.size() > 1;

			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
				modifySubTasks(id, true);
			}
		}

		// onCreateActionMode sets mActionMode, so the mode is started only once.
		if (mActionMode == null) {
			mActivity.startSupportActionMode(this);
		}

		updateViews();

		if (mActionMode != null) {
			mActionMode.invalidate();
		}
	}

	/**
	 * Adds or removes the direct subtasks of parentId. selectionMatch keeps only subtasks whose
	 * state would change: those not yet selected when adding, and those selected when removing.
	 */
	private void modifySubTasks(String parentId, boolean add) {
		for (BaseItem item : mEventList) {
			if (item instanceof Task) {
				boolean selectionMatch = !mSelectedIds.contains(item.getId()) == add;
				if (((Task) item).getParentTaskId() != null && ((Task) item).getParentTaskId().equals(parentId) && selectionMatch) {
					if (add) {
						tryToAddItem(item.getId());
					} else {
						mSelectedIds.remove(item.getId());
					}
				}
			}
		}
	}

	/**
	 * Replaces the weather data and redraws so the headers pick it up.
	 */
	public void updateWeather(Weather currentWeather, Weather[] weather) {
		mCurrentWeather = currentWeather;
		mWeather = weather;

		notifyDataSetChanged();
	}

	/**
	 * Without pro feature 4, only the first selection is accepted. Further ids are dropped, and
	 * the upgrade dialog opens unless such features are hidden. No duplicate check is made here,
	 * because callers test contains first.
	 */
	public void tryToAddItem(String id) {
		if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4) || mSelectedIds.size() == 0) {
			mSelectedIds.add(id);
		} else if (!StoreUtil.hideNotActivatedProFeatures()) {
			DialogActivity.open(mActivity, -1, GoProDialogFragment.class, GoProDialogFragment.createBundle(4, ProFeatureSet.FEATURE_SET_MULTI_SELECT));
		}
	}

	/**
	 * Stores the mode so that isActionModeActive and later invalidation can use it.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mActionMode = mode;
		mActivity.getMenuInflater().inflate(R.menu.fragment_agenda_am, menu);
		mode.setSubtitle("");
		return true;
	}

	/**
	 * Runs when the mode starts and after each invalidate. It redraws all rows (dimming
	 * unselectable ones), finishes the mode when nothing is selected, and sets menu visibility and
	 * titles from the selection.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

		notifyDataSetChanged();

		int selectionCount = mSelectedIds.size();

		if (selectionCount == 0) {
			mode.finish();
		} else {
			// Edit needs exactly one item; multi-copy needs one item, or at most one directly
			// chosen item plus its subtasks.
			menu.findItem(R.id.agenda_edit).setVisible(selectionCount == 1);
			menu.findItem(R.id.agenda_copy_multi).setVisible(selectionCount == 1 || !mSelectedIdsContainsMoreThanOneParentItem);
		}

		boolean canUseMultiSelect = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);

		if (canUseMultiSelect) {
			menu.findItem(R.id.agenda_copy_multi).setTitle(R.string.copy_multi_event);
		} else {
			if (StoreUtil.hideNotActivatedProFeatures()) {
				menu.findItem(R.id.agenda_copy_multi).setVisible(false);
			} else {
				menu.findItem(R.id.agenda_copy_multi).setTitle(R.string.copy_multi_event_pro);
			}
		}

		menu.findItem(R.id.agenda_mark_date_range).setVisible(ProUtil.isFeatureEnabled(mActivity, mActivity, 4) && !mUsedForTasks);

		// Scans the loaded rows to learn whether the selection holds only events or only tasks;
		// any other item type clears both flags.
		boolean allTasks = true;
		boolean allEvents = true;

		for (int i = 0; i < getCount(); i++) {
			BaseItem item = getItem(i);

			if (item != null && item.getId() != null && mSelectedIds.contains(item.getId())) {
				if (item instanceof Event) {
					allTasks = false;
				} else if (item instanceof Task) {
					allEvents = false;
				} else {
					allTasks = false;
					allEvents = false;
				}

				if (!allTasks && !allEvents) {
					break;
				}
			}
		}

		// Transfer is offered only for a selection of one kind. If no selected row was found, both
		// flags stay true and the calendar title is used.
		menu.findItem(R.id.agenda_transfer_to_calendar).setVisible(allEvents || allTasks).setTitle(allEvents ? R.string.transfer_to_calendar : R.string.transfer_to_tasks_list);

		MenuItem printMenuItem = menu.findItem(R.id.agenda_print);

		if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
			printMenuItem.setTitle(R.string.print);
		} else {
			printMenuItem.setTitle(R.string.print_pro);
		}

		printMenuItem.setVisible(!StoreUtil.hideNotActivatedProFeatures());

		// Cancel is offered only for a single selected event. Its title reads uncancel for a
		// cancelled event, or shows the pro variant when feature 4 is off.
		MenuItem cancelMenuItem = menu.findItem(R.id.agenda_cancel_event).setVisible(allEvents && selectionCount == 1);

		for (int i = 0; i < getCount(); i++) {
			BaseItem item = getItem(i);

			if (item instanceof Event && mSelectedIds.contains(item.getId())) {
				cancelMenuItem.setTitle(((Event) item).getEventCancelled() ? R.string.uncancel_event : canUseMultiSelect ? R.string.cancel_event : R.string.cancel_event_pro);
				break;
			}
		}

		if (mUsedForTasks) {
			mode.setTitle(mActivity.getResources().getQuantityString(R.plurals.tasks_number, selectionCount, selectionCount));
		} else {
			mode.setTitle(mActivity.getResources().getQuantityString(R.plurals.event_number, selectionCount, selectionCount));
		}

		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		ArrayList<BaseItem> selectedItems = new ArrayList<>();
		int selectedRecurringEvents = 0;
		boolean oneEventSet = true;
		int selectedItemsCountForOperations = 0;

		for (int i = 0; i < getCount(); i++) {
			BaseItem baseItem = getItem(i);

			if (baseItem != null && mSelectedIds.contains(baseItem.getId())) {
				selectedItems.add(baseItem);

				if (!baseItem.isMultiDayDuplicate()) {
					selectedItemsCountForOperations++;

					if (baseItem instanceof Event && baseItem.getRrule() != null) {
						selectedRecurringEvents++;

						if (oneEventSet && ((Event) baseItem).getSyncId() != null) {
							oneEventSet = true;
						} else {
							oneEventSet = false;
						}
					}
				}
			}
		}

		String classNameForFlurry = getClass().getSimpleName();
		switch (item.getItemId()) {
			case R.id.agenda_move_to:
				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "move event to");
				mMainActivity.moveEventsTo(selectedItems.toArray(new BaseItem[0]), false);
				return true;
			case R.id.agenda_move_by:
				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "move event by");
				mMainActivity.moveEventsBy(selectedItems.toArray(new BaseItem[0]), selectedItemsCountForOperations);
				return true;
			case R.id.agenda_copy:
				// Measured before subtasks are added to the list.
				boolean multipleItemsSelected = selectedItems.size() > 1;
				EventUtil.addSubTasksCorrectlyToList(selectedItems, mActivity);
				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "copy event");
				mMainActivity.copyEvents(selectedItems.toArray(new BaseItem[0]), multipleItemsSelected, false);
				return true;
			case R.id.agenda_copy_multi:

				if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
					EventUtil.addSubTasksCorrectlyToList(selectedItems, mActivity);
					FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "multi copy event");
					mMainActivity.copyEventToMultipleDays(selectedItems.toArray(new BaseItem[0]));
				} else {
					mActivity.startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
				}
				return true;
			case R.id.agenda_share:
				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "share event");
				mMainActivity.shareEvents(selectedItems.toArray(new BaseItem[0]), selectedItemsCountForOperations);
				return true;
			case R.id.agenda_transfer_to_calendar:
				// The kind is judged by the first item alone; onPrepareActionMode shows this entry
				// only when the selected rows are all events or all tasks.
				if(selectedItems.size() > 0){
					FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "transfer to another calendar");

					boolean tasks = selectedItems.get(0) instanceof Task;
					EventUtil.addSubTasksCorrectlyToList(selectedItems, mActivity);

					if(tasks) {
						mMainActivity.transferToAnotherCalendar(null, selectedItems.toArray(new BaseItem[0]), false);
					} else {
						mMainActivity.transferToAnotherCalendar(selectedItems.toArray(new BaseItem[0]), null, false);
					}
				}

				return true;
			case R.id.agenda_edit:

				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "edit event");
				mMainActivity.editEvent(selectedItems.get(0));
				return true;
			case R.id.agenda_change_color:

				mMainActivity.changeColorOfEvents(selectedItems.toArray(new BaseItem[0]));
				return true;
			case R.id.agenda_print:

				// Print uses the main screen's selected time and the chosen items; the tasks view
				// opens the task print dialog instead.
				long timeToLoad = mMainActivity.getShownTimeSelected().getTimeInMillis();

				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "print");

				Bundle printAgendaBundle = PrintAgendaDialogFragment.createBundle(2, timeToLoad, selectedItems);

				DialogActivity.open(mMainActivity, Gravity.BOTTOM, mUsedForTasks ? PrintTasksDialogFragment.class : PrintAgendaDialogFragment.class, printAgendaBundle);
				return true;
			case R.id.agenda_cancel_event:

				if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
					FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "cancel event");
					mMainActivity.cancelOrUncancelEvent(selectedItems.get(0));
				} else {
					mActivity.startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
				}

				return true;
			case R.id.agenda_mark_date_range:

				// Uses the first and last selected rows, in display order, as the ends of the
				// range.
				mMainActivity.selectDateRange(selectedItems.get(0), selectedItems.get(selectedItems.size() - 1));

				return true;
			case R.id.agenda_delete:
				FlurryUtil.sendEvent("Actionbar Buttons", classNameForFlurry, "delete event");

				mMainActivity.deleteEvents(selectedItems.toArray(new BaseItem[0]), selectedRecurringEvents, oneEventSet);
				return true;
		}

		return true;
	}

	/**
	 * Clears the selection list in place, so a list given to startActionMode is emptied too. It
	 * then refreshes the visible rows and redraws everything to undo dimming and checks.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mSelectedIds.clear();
		mActionMode = null;

		updateViews();
		notifyDataSetChanged();
	}

	/**
	 * Refreshes the selection state of visible rows without rebinding them: child i maps to
	 * adapter position first + i. Rows without an agenda_item view or without an item (loading,
	 * empty text, spacer) are skipped. Repeats the alpha and box logic of bindView, so both must
	 * change together.
	 */
	protected void updateViews() {
		int first = mListView.getFirstVisiblePosition();

		for (int i = 0, j = mListView.getListChildCount(); i < j; i++) {

			View child = mListView.getListChildAt(i);
			View rootView = child.findViewById(R.id.agenda_item);
			BaseItem event = getItem(i + first);
			if (rootView == null || event == null) {
				continue;
			}
			String id = event.getId();

			boolean readOnly = !event.isCanModify();
			if (isActionModeActive() && readOnly && !mUsedForNotificationPopup) {
				rootView.setAlpha(0.3f);
			} else {
				rootView.setAlpha(1f);
			}

			boolean isSelected = mSelectedIds.contains(id);
			rootView.setActivated(isSelected);

			ColoredBox box = (ColoredBox) rootView.findViewById(R.id.agenda_item_timebox);
			if (id.equals(box.getItemId())) {

				if (isSelected != box.isChecked()) {
					box.toggleChecked();

					if (mUsedForInvites) {
						((DayBar) rootView.findViewById(R.id.invite_item_daybar)).toggleChecked();
					}
				}

			} else {
				box.setItemId(id);
				box.setChecked(isSelected);
				if (mUsedForInvites) {
					((DayBar) rootView.findViewById(R.id.invite_item_daybar)).setChecked(isSelected);
				}
			}
		}
	}

	/**
	 * Counters follow the order of first appearance; for example, lists A, B, A, C map A to 0, B
	 * to 1 and C to 2.
	 */
	private Map<String, Integer> generateTasklistIdCounterpartMap(List<BaseItem> items) {
		// maps each task list id to a unique counter, used as header id when grouping by task list
		Map<String, Integer> tasklistIdCourterpartMap = new HashMap<String, Integer>();

		int count = 0;
		for (BaseItem item : items) {
			if (!tasklistIdCourterpartMap.containsKey(item.getCollectionId())) {
				tasklistIdCourterpartMap.put(item.getCollectionId(), count);
				count++;
			}
		}

		return tasklistIdCourterpartMap;
	}

	/**
	 * Adds the spacer only in the tasks view, when the floating button is enabled, its views
	 * include "6", it has at least one action and the quick-add bar is hidden. Can be called again
	 * to recompute; getCount uses the new value on the next refresh.
	 */
	public void setAddDummyTaskItem() {
		mAddDummyTaskItem = mUsedForTasks && Settings.UiFab.getFabEnabled(mActivity)
				&& Settings.UiFab.getFabViews(mActivity).contains(String.valueOf(6))
				&& Settings.UiFab.getFabActions(mActivity).size() > 0 && !SettingsHelper.Tasks.getTasksShowQuickAddBar(mActivity);
	}

	public boolean getAddDummyTaskItem() {
		return mAddDummyTaskItem;
	}

	/**
	 * Toggles the selection of items that begin within fromMillis to toMillis, and only while the
	 * mode is active. With isUp true, a first pass checks for a modifiable item in range that is
	 * still unselected; finding one switches the call to selecting. A range is therefore
	 * deselected only when all its modifiable items are already selected.
	 */
	public void markDateRange(long fromMillis, long toMillis, boolean isUp) {
		if (mActionMode == null) {
			return;
		}

		if (isUp) {
			for (BaseItem item : mEventList) {
				// When the range is the undated value Long.MAX_VALUE, subtasks are skipped so they
				// follow their parent. Outside the tasks view the loop assumes begin order and
				// stops at the first item past the range.
				if (item.getBegin() >= fromMillis && item.getBegin() <= toMillis && !((fromMillis == Long.MAX_VALUE && item instanceof Task && ((Task) item).getParentTaskId() != null)) && !mSelectedIds.contains(item.getId()) && item.isCanModify()) {
					isUp = false;
					break;
				} else if (item.getBegin() > toMillis && !mUsedForTasks) {
					break;
				}
			}
		}

		for (BaseItem item : mEventList) {
			if (item.getBegin() >= fromMillis && item.getBegin() <= toMillis && !((fromMillis == Long.MAX_VALUE && item instanceof Task && ((Task) item).getParentTaskId() != null))) {
				// Deselecting also drops subtasks, while selecting adds subtasks only in the tasks
				// view.
				if (isUp) {
					mSelectedIds.remove(item.getId());

					modifySubTasks(item.getId(), false);
				} else if (!mSelectedIds.contains(item.getId()) && item.isCanModify()) {
					tryToAddItem(item.getId());

					mSelectedIdsContainsMoreThanOneParentItem = mSelectedIds.size() > 1;

					if (mUsedForTasks) {
						modifySubTasks(item.getId(), true);
					}
				}
			} else if (item.getBegin() > toMillis && !mUsedForTasks) {
				break;
			}
		}

		updateViews();
		mActionMode.invalidate();
	}
	
	/**
	 * Takes effect on the next setEvents and getView; placeholders already inserted stay in the
	 * list.
	 */
	public void setShowEmptyDays(boolean enabled) {
		mShowEmptyDays = enabled;
	}

	/**
	 * Default touch hook; returning false leaves the touch unconsumed, so the click listener still
	 * fires.
	 */
	protected boolean timeBoxTouched(View view, MotionEvent event) {
		return false;
	}

	/**
	 * Extra views of invite rows; bindView reaches the day bar through this holder, while
	 * updateViews looks it up by id.
	 */
	static class ViewHolderInvites extends ViewHolder {
		FrameLayout attendingYesButton;
		FrameLayout attendingMaybeButton;
		FrameLayout attendingNoButton;
		LinearLayout attendeesLayoutLine1;
		LinearLayout attendeesLayoutLine2;
		DayBar dayBar;
	}

	/**
	 * Views of one item row, cached in the row's tag. baseItem is the item currently bound, and
	 * the listeners set in getView read it.
	 */
	static class ViewHolder {
		BaseItem baseItem;
		ColoredBox box;
		TextView nameText;
		TextView infoText;
		ImageView iconViewPostpone;
		View spaceForPrinting;
		ImageView iconViewMap;
		LinearLayout badgeLayout;
		ExtendedQuickContactBadge badge;
		LinearLayout linkedContactBadgeLayout;
		ExtendedQuickContactBadge linkedContactBadge;
		TaskCheckbox checkBox;
		View space;
	}
}

/*
 * Lets the user pick where calendar items passed in as JSON should go on a month grid, previews
 * them there, and on OK turns the result into calendar save operations. It runs in one of three
 * modes: move (both copy flags false), copy to one day, or copy to several days. onCreate parses
 * the items and computes their lowest start day. onActivityCreated hands them to the MonthView,
 * and onStart registers with the shared EventLoader2 and starts the first load. onLoadComplete
 * merges the loaded items with the previews, and the day-selection callbacks shift the previews.
 * The optional time row edits mCalendarStart/mCalendarEnd, which feed the previews and finish().
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.CircularTextView;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.MonthView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class MoveToDialogFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener, MonthView.OnMonthViewChangedListener, MonthView.LoadRequestListener,
		MonthView.OnSingleDaySelectionChangedListener, MonthView.OnMultiSingleDaysSelectedListener, EventLoader2.LoadCompleteListener, View.OnClickListener {

	/**
	 * Row holding the "to one day" checkbox; hidden in onActivityCreated in multi copy mode or
	 * when every item already starts on mLowestDay.
	 */
	private LinearLayout mMoveToOneDayLayout;
	/**
	 * Month grid used both to pick the target day(s) and to draw the loaded items together with
	 * the previews.
	 */
	private MonthView mDatePicker;
	/**
	 * When checked, every item lands on the selected day itself instead of keeping its day offset
	 * from mLowestDay.
	 */
	private CheckBox mMoveToOneDayCheckbox;

	/**
	 * Items parsed from the "json" argument. In copy mode they are the previews that
	 * onDateSelected shifts; in move mode they keep their original days and serve as the reference
	 * for shifting the loaded items. They are returned as JSON on OK.
	 */
	private BaseItem[] mMoveItems;
	/**
	 * Multi copy only: one full clone set of mMoveItems per selected day, indexed in parallel with
	 * mSelectedDates.
	 */
	private BaseItem[][] mMoveItemsToAdditionalDays;
	/**
	 * Latest list delivered by the loader; in copy mode the previews from mMoveItems are appended
	 * to this same list.
	 */
	private List<BaseItem> mItems;
	/**
	 * Multi copy only: loaded items plus every per-day clone, drawn by the grid; set to null when
	 * a new load is requested.
	 */
	private List<BaseItem> mLoadedItems;
	private EventLoader2 mEventLoader;
	/**
	 * Read from the arguments; when both are false the dialog moves the items.
	 */
	private boolean mCopy, mCopyMulti;
	private String mTitle;
	private boolean mShowTimeSelection = false;
	private DialogActivity mActivity;

	/**
	 * Chosen target days as millis. Single selection keeps one entry; multi copy keeps local
	 * midnights in the same order as the clone sets. Null while nothing is selected.
	 */
	private long[] mSelectedDates;

	private MenuItem mMenuItemMode;
	private boolean mBarMode;

	/**
	 * Smallest multi-day original start Julian day among the items, ignoring subtasks whose parent
	 * is also being moved; Integer.MAX_VALUE when no item qualifies.
	 */
	private int mLowestDay;

	/**
	 * Start day written by the last non-duplicate item in updateDatePickerEvent and reused for the
	 * multi-day duplicates handled after it.
	 */
	private int mDatePickerEventMultiDayOriginalStartDay;

	/**
	 * True when the start field is the active one, so the +/- buttons and the time picker edit the
	 * start; false when they edit the end.
	 */
	private boolean mStartTimeSelected;
	/**
	 * Working start and end of the first item; created only when the time row is shown, so every
	 * use is guarded by mShowTimeSelection.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	private CircularTextView mCircularTextViewMinus60;
	private CircularTextView mCircularTextViewMinus15;
	private CircularTextView mCircularTextViewMinus5;
	private CircularTextView mCircularTextViewPlus5;
	private CircularTextView mCircularTextViewPlus15;
	private CircularTextView mCircularTextViewPlus60;
	private boolean mIs24HourMode;
	private LinearLayout mLayoutScheduleTimeTo;

	private TextView mTextViewScheduleTimeFrom;
	/**
	 * Text colours of the active (primary) and inactive (secondary) time fields.
	 */
	private int mTextColorPrimary;
	private int mTextColorSecondary;
	private TextView mTextViewScheduleTimeFromAmPm;
	private TextView mTextViewScheduleTimeTo;
	private TextView mTextViewScheduleTimeToAmPm;
	private IconImageButton mButtonTimepicker;

	private boolean mShowLunarDates;

	/**
	 * Same as the four-argument form with the time row hidden.
	 */
	public static Bundle createBundle(String json, boolean copy, boolean copyMulti) {
		return createBundle(json, copy, copyMulti, false);
	}

	/**
	 * The keys written here are the ones read back in onCreate.
	 */
	public static Bundle createBundle(String json, boolean copy, boolean copyMulti, boolean showTimeSelection) {
		Bundle bundle = new Bundle();
		bundle.putString("json", json);
		bundle.putBoolean("copy", copy);
		bundle.putBoolean("copy.multi", copyMulti);
		bundle.putBoolean("time", showTimeSelection);
		return bundle;
	}

	/**
	 * Parses the items and the mode flags and resolves theme colours and settings.
	 * computeLowestDay reads mMoveItems, so it must run after the parse.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (DialogActivity) getActivity();

		Bundle arguments = getArguments();

		if(arguments != null) {
			mMoveItems = Util.getGson().fromJson(arguments.getString("json"), BaseItem[].class);
			// Every parsed item is flagged as a copy, and events also have their cancelled state
			// cleared before they are previewed.
			for(BaseItem item: mMoveItems) {
				item.setEventCopy(true);
				if(item instanceof Event) {
					((Event)item).setEventCancelled(false);
				}
			}
		}

		computeLowestDay();

		if(arguments != null) {
			mCopy = arguments.getBoolean("copy", false);
			mCopyMulti = arguments.getBoolean("copy.multi", false);
			mShowTimeSelection = arguments.getBoolean("time", false);
		}

		// Shared loader instance obtained with the application context; this fragment registers as
		// a listener only between onStart and onStop.
		mEventLoader = EventLoader2.getInstance(mActivity.getApplicationContext());

		mIs24HourMode = DateFormat.is24HourFormat(mActivity);

		// One TypedValue is reused: each resolveAttribute overwrites resourceId, so each colour
		// must be read before the next attribute is resolved.
		TypedValue textColorTypedValue = new TypedValue();
		mActivity.getTheme().resolveAttribute(R.attr.dialog_button_label_top, textColorTypedValue, true);
		mTextColorPrimary = ContextCompat.getColor(mActivity, textColorTypedValue.resourceId);
		mActivity.getTheme().resolveAttribute(R.attr.dialog_button_label_bottom, textColorTypedValue, true);
		mTextColorSecondary = ContextCompat.getColor(mActivity, textColorTypedValue.resourceId);

		mBarMode = SettingsHelper.Month.getDatePickerBarMode(mActivity);
		mShowLunarDates = LunarDateTimeUtil.showLunarCalendar(mActivity);
	}

	/**
	 * Inflates the dialog, wires the checkbox and buttons, and, when the time row is enabled,
	 * seeds the start/end calendars from the first item.
	 */
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_moveto, container, false);

		mMoveToOneDayLayout = (LinearLayout) view.findViewById(R.id.dialog_onedaylayout);

		mMoveToOneDayCheckbox = (CheckBox) view.findViewById(R.id.dialog_onedaycheckbox);
		TextView moveToOneDayTextView = (TextView) view.findViewById(R.id.dialog_move_copy_to_one_day_textview);
		// The label switches between copy and move wording.
		moveToOneDayTextView.setText(mCopy ? getResources().getString(R.string.copy_to_singleday) : getResources().getString(R.string.move_to_singleday));
		mMoveToOneDayCheckbox.setOnCheckedChangeListener(this);

		mDatePicker = (MonthView) view.findViewById(R.id.dialog_datepicker);

		MonthView.addWeekdaysToHeaderLayout(mActivity, inflater, (LinearLayout) view.findViewById(R.id.themecolor_preview_month_header_weekdays));

		LinearLayout layoutTimeSelection = view.findViewById(R.id.dialog_datepicker_schedule_time_layout);
		mTextViewScheduleTimeFrom = view.findViewById(R.id.dialog_datepicker_schedule_time_from);
		mTextViewScheduleTimeFromAmPm = view.findViewById(R.id.dialog_datepicker_schedule_time_from_ampm);
		mLayoutScheduleTimeTo = view.findViewById(R.id.dialog_datepicker_schedule_time_to_layout);
		mTextViewScheduleTimeTo = view.findViewById(R.id.dialog_datepicker_schedule_time_to);
		mTextViewScheduleTimeToAmPm = view.findViewById(R.id.dialog_datepicker_schedule_time_to_ampm);
		mButtonTimepicker = view.findViewById(R.id.dialog_datepicker_schedule_timepicker);
		mButtonTimepicker.setOnClickListener(this);

		// The time row appears only when the "time" argument was true; the first item then drives
		// the times shown and edited.
		if(!mShowTimeSelection) {
			layoutTimeSelection.setVisibility(View.GONE);
		} else {
			BaseItem event = mMoveItems[0];
			// Both calendars use the first item's own time zone, so the hours displayed and edited
			// are in that zone.
			mCalendarStart = Calendar.getInstance(TimeZone.getTimeZone(event.getTimeZone()));
			mCalendarEnd = Calendar.getInstance(TimeZone.getTimeZone(event.getTimeZone()));
			// The start comes from the multi-day original begin, so a multi-day item shows its
			// first day's start rather than a later day's start.
			mCalendarStart.setTimeInMillis(event.getMultiDayOriginalBegin());
			if(mIs24HourMode) {
				mTextViewScheduleTimeFromAmPm.setVisibility(View.GONE);
			} else {
				mTextViewScheduleTimeFromAmPm.setVisibility(View.VISIBLE);
				mTextViewScheduleTimeFromAmPm.setTextColor(mTextColorPrimary);
			}
			mTextViewScheduleTimeFrom.setTextColor(mTextColorPrimary);
			// The start field starts out active, so it is not clickable; the end field stays
			// clickable so the user can switch to it.
			mTextViewScheduleTimeFrom.setClickable(false);
			mTextViewScheduleTimeFrom.setOnClickListener(this);
			mCalendarEnd.setTimeInMillis(event.getEnd());
			if(mIs24HourMode) {
				mTextViewScheduleTimeToAmPm.setVisibility(View.GONE);
			} else {
				mTextViewScheduleTimeToAmPm.setVisibility(View.VISIBLE);
				mTextViewScheduleTimeToAmPm.setTextColor(mTextColorSecondary);
			}

			// Tasks have no editable end, so their "to" part is hidden.
			if(event instanceof Task) {
				mLayoutScheduleTimeTo.setVisibility(View.GONE);
			}

			mStartTimeSelected = true;
			// Marking the start day active lets finish() proceed even if the user never taps a
			// date, because it accepts a non -1 active day when the time row is shown.
			mDatePicker.setJulianActiveDay(DateTimeUtil.getJulianDay(mCalendarStart));

			updateTimes();
		}

		// These run whether or not the time row is shown.
		mTextViewScheduleTimeTo.setTextColor(mTextColorSecondary);
		mTextViewScheduleTimeTo.setClickable(true);
		mTextViewScheduleTimeTo.setOnClickListener(this);

		mCircularTextViewMinus60 = view.findViewById(R.id.dialog_datepicker_schedule_time_minus_60);
		mCircularTextViewMinus15 = view.findViewById(R.id.dialog_datepicker_schedule_time_minus_15);
		mCircularTextViewMinus5 = view.findViewById(R.id.dialog_datepicker_schedule_time_minus_5);
		mCircularTextViewPlus5 = view.findViewById(R.id.dialog_datepicker_schedule_time_plus_5);
		mCircularTextViewPlus15 = view.findViewById(R.id.dialog_datepicker_schedule_time_plus_15);
		mCircularTextViewPlus60 = view.findViewById(R.id.dialog_datepicker_schedule_time_plus_60);
		// Button labels are a sign plus the number written in locale-specific digits by the
		// betterpickers DateView helper.
		mCircularTextViewMinus60.setText("-".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(60)));
		mCircularTextViewMinus15.setText("-".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(15)));
		mCircularTextViewMinus5.setText("-".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(5)));
		mCircularTextViewPlus5.setText("+".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(5)));
		mCircularTextViewPlus15.setText("+".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(15)));
		mCircularTextViewPlus60.setText("+".concat(com.codetroopers.betterpickers.datepicker.DateView.getLanguageSpecificDigit(60)));
		mCircularTextViewMinus60.setOnClickListener(this);
		mCircularTextViewMinus15.setOnClickListener(this);
		mCircularTextViewMinus5.setOnClickListener(this);
		mCircularTextViewPlus5.setOnClickListener(this);
		mCircularTextViewPlus15.setOnClickListener(this);
		mCircularTextViewPlus60.setOnClickListener(this);

		// Plays the click animation on the start field after 500 ms to point at the active field.
		animateViewClick(mTextViewScheduleTimeFrom, 500);

		return view;
	}

	/**
	 * AM/PM is chosen from HOUR_OF_DAY: 12:30 gives pm and 00:30 gives am.
	 */
	private void updateTimes() {
		mTextViewScheduleTimeFrom.setText(DateTimeUtil.getTimeAsTextWithoutAMPM(mIs24HourMode, mCalendarStart));
		mTextViewScheduleTimeTo.setText(DateTimeUtil.getTimeAsTextWithoutAMPM(mIs24HourMode, mCalendarEnd));

		if(!mIs24HourMode) {
			mTextViewScheduleTimeFromAmPm.setText(mCalendarStart.get(Calendar.HOUR_OF_DAY) >= 12 ? R.string.pm : R.string.am);
			mTextViewScheduleTimeToAmPm.setText(mCalendarEnd.get(Calendar.HOUR_OF_DAY) < 12 ? R.string.am : R.string.pm);
		}
	}

	/**
	 * Applies mCalendarStart/End to the previews. In copy mode these are the mMoveItems
	 * themselves, which are also in mItems. In move mode they are the loaded items whose id equals
	 * the first move item's id. Nothing happens until the first load has filled mItems. Afterwards
	 * the list is re-sorted, positions are recomputed and the grid is redrawn.
	 */
	private void updateDatePickerEvent(boolean isStartMode, int addedMinutes) {
		if(mItems != null) {
			if(mCopy) {
				for (BaseItem item: mMoveItems) {
					updateDatePickerEvent(item, isStartMode, addedMinutes);
				}
			} else {
				for (BaseItem item: mItems) {
					if (item.getId().equals(mMoveItems[0].getId())) {
						updateDatePickerEvent(item, isStartMode, addedMinutes);
					}
				}
			}

			EventUtil.sortEvents(mItems);
			EventUtil.computePositions(mItems, 0, false, true);
			mDatePicker.invalidate();
		}
	}

	/**
	 * Writes the edited times into one preview item and keeps its day numbers in step when a
	 * minute shift wraps past midnight.
	 */
	private void updateDatePickerEvent(BaseItem item, boolean isStartMode, int addedMinutes) {
		if (!item.isMultiDayDuplicate()) {
			item.setBegin(mCalendarStart.getTimeInMillis());
			item.setMultiDayOriginalBegin(mCalendarStart.getTimeInMillis());

			item.setEnd(mCalendarEnd.getTimeInMillis());

			// Minutes since midnight, for example 13:45 gives 825.
			int startMinute = mCalendarStart.get(Calendar.HOUR_OF_DAY) * 60 + mCalendarStart.get(Calendar.MINUTE);
			int endMinute = mCalendarEnd.get(Calendar.HOUR_OF_DAY) * 60 + mCalendarEnd.get(Calendar.MINUTE);

			item.setStartMinute(startMinute);
			item.setEndMinute(endMinute);

			// A start shift wrapped forward: 23:50 plus 15 gives 00:05, and 5 < 15, so the start
			// day advances. A shift wrapped backward: 00:10 minus 15 gives 23:55, and 1435 >= -15
			// + 1440, so the start day goes back. These checks apply only in start mode.
			if(isStartMode && startMinute < addedMinutes) {
				item.setStartDay(item.getStartDay() + 1);
				item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay() + 1);
				mDatePicker.setJulianActiveDay(DateTimeUtil.getJulianDay(mCalendarStart));
			} else if(isStartMode && startMinute >= addedMinutes + (24 * 60)) {
				item.setStartDay(item.getStartDay() - 1);
				item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay() - 1);
				mDatePicker.setJulianActiveDay(DateTimeUtil.getJulianDay(mCalendarStart));
			}

			// The same wrap test for the end, applied in both modes; for example, 23:55 plus 15
			// gives 00:10 and moves the end day forward.
			if(endMinute < addedMinutes) {
				item.setEndDay(item.getEndDay() + 1);
			}

			if(endMinute >= addedMinutes + (24 * 60)) {
				item.setEndDay(item.getEndDay() - 1);
			}

			mDatePickerEventMultiDayOriginalStartDay = item.getMultiDayOriginalStartDay();
		} else {
			// A multi-day duplicate takes its original begin and start day from the parent handled
			// before it, and its end from mCalendarEnd.
			item.setMultiDayOriginalBegin(mCalendarStart.getTimeInMillis());
			item.setMultiDayOriginalStartDay(mDatePickerEventMultiDayOriginalStartDay);

			item.setEnd(mCalendarEnd.getTimeInMillis());

			item.setEndMinute(mCalendarEnd.get(Calendar.HOUR_OF_DAY) * 60 + mCalendarEnd.get(Calendar.MINUTE));
			item.setEndDay(DateTimeUtil.getJulianDay(mCalendarEnd));

			// A duplicate is kept only when its start day is exactly one after the original start
			// day and not past the end day. Otherwise its start day is set to Integer.MAX_VALUE,
			// far beyond any real Julian day. For example, with original 100 a duplicate on 101
			// stays and one on 102 is parked.
			if(item.getMultiDayOriginalStartDay() >= item.getStartDay() || item.getMultiDayOriginalStartDay() < item.getStartDay() - 1 || item.getEndDay() < item.getStartDay()) {
				item.setStartDay(Integer.MAX_VALUE);
			}
		}
	}

	/**
	 * The month and year text built in onActivityCreated and onMonthChanged.
	 */
	@Override
	public String getTitle(Resources resources) {
		return mTitle;
	}

	/**
	 * Chooses the month to open on, hands the previews to the grid, builds the title and adds the
	 * buttons.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Calendar today = Calendar.getInstance();

		if(mMoveItems.length > 0) {
			long start = mMoveItems[0].getBegin();
			// Long.MAX_VALUE marks an undated item; the grid then opens on the current date.
			if(start != Long.MAX_VALUE) {
				today.setTimeInMillis(start);
			}

			// In copy modes, attendees are loaded for every non-duplicate Event and unneeded
			// Exchange attendees are dropped before the copies are previewed.
			if(mCopy || mCopyMulti) {
				// Remove ExchangeAttendees Also
				ContentResolver contentResolver = mActivity.getContentResolver();
				for (BaseItem item : mMoveItems) {
					if(!(item instanceof Event) || item.isMultiDayDuplicate()) {
						continue;
					}
					((Event)item).getAttendees(contentResolver);
					EventUtil.removeUnnecessaryExchangeAttendee(item);
				}
			}

			// Multi copy hands the items over through the multi-copy setter; the other modes pass
			// mCopy so the grid knows whether the previews are copies.
			if(mCopyMulti) {
				mDatePicker.setMoveEventsMultiCopy(mMoveItems, true);
			} else {
				mDatePicker.setMoveEvents(mMoveItems, mCopy);
			}

			// True only if every item starts on mLowestDay; the checkbox would then change
			// nothing, so its row is hidden.
			boolean monthGreaterZero = true;
			for(BaseItem item: mMoveItems) {
				if(item.getMultiDayOriginalStartDay() != mLowestDay) {
					monthGreaterZero = false;
					break;
				}
			}

			if(monthGreaterZero || mCopyMulti) {
				mMoveToOneDayLayout.setVisibility(View.GONE);
			}
		}

		// The grid opens on "today" with six rows; only in multi copy mode does the last listener
		// argument receive this fragment.
		mDatePicker.init(today.getTimeInMillis(), mBarMode, 6, this, this, null, this, null, mCopyMulti ? this : null);

		mTitle = DateTimeUtil.formatMonthYear(mActivity, today);

		// A lunar month/year is appended after " | " only on API 24 and above, where android.icu
		// is available.
		if(mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
			calendar.setTimeInMillis(today.getTimeInMillis());
			mTitle = mTitle.concat(" | ").concat(LunarDateTimeUtil.formatMonthYear(mActivity, calendar));
		}

		// OK always applies. Cancel is offered only when this fragment is the one the activity
		// started with, matching the check in callFinish.
		setPositiveButton(R.string.ok, v -> finish());
		if(mActivity.getStartFragment().equals(getTag())) {
			setNegativeButton(R.string.cancel, v -> callFinish());
		}

		refreshActionBar();
	}

	/**
	 * The listener is registered before initialLoad so the first result reaches onLoadComplete;
	 * onStop removes it again.
	 */
	@Override
	public void onStart() {
		super.onStart();

		mEventLoader.addLoadCompleteListener(this);
		mDatePicker.initialLoad();
	}

	@Override
	public void onStop() {
		super.onStop();

		mEventLoader.removeLoadCompleteListener(this);
	}

	/**
	 * Re-applies the current selection so the items regroup under the new checkbox state. In copy
	 * mode the previews are first put back on their originals' days, because after a one-day
	 * placement their day offsets from mLowestDay are lost. Move mode needs no reset, because
	 * offsets are read from the unchanged mMoveItems.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mSelectedDates != null && mSelectedDates.length > 0) {
			if (mCopy) {
				// If moving with all other events, move all other events back to their initial place
				resetAllMoveEvents();
			}

			onDateSelected(mSelectedDates[0], mMoveItems);
		}
	}

	/**
	 * Collects the item ids of tasks that have subtasks, then takes the minimum start day over all
	 * items except subtasks whose parent id is in that list. For example, a parent on day 200 with
	 * a subtask on 190 gives 200, so the subtask follows its parent.
	 */
	private void computeLowestDay() {
		ArrayList<String> taskIds = new ArrayList<>();
		for (BaseItem item: mMoveItems) {
			if(item instanceof Task && ((Task) item).isHasSubTasks()) {
				taskIds.add(item.getItemId());
			}
		}

		mLowestDay = Integer.MAX_VALUE;
		if(mMoveItems != null && mMoveItems.length > 0) {
			for (BaseItem item: mMoveItems) {
				if(!(item instanceof Task) || TextUtils.isEmpty(((Task)item).getParentTaskId()) || !taskIds.contains(((Task)item).getParentTaskId())) {
					mLowestDay = Math.min(item.getMultiDayOriginalStartDay(), mLowestDay);
				}
			}
		}
	}

	/**
	 * Shifts the previews to the selected date(s), then re-sorts mLoadedItems, recomputes
	 * positions and redraws. Multi copy shifts each day's clone set to its own date.
	 */
	private void onDatesSelected() {
		if(mSelectedDates != null && mSelectedDates.length > 0) {
			if(mCopyMulti) {
				for (int i = 0; i < mSelectedDates.length; i++) {
					onDateSelected(mSelectedDates[i], mMoveItemsToAdditionalDays[i]);
				}
				EventUtil.sortEvents(mLoadedItems);
				EventUtil.computePositions(mLoadedItems, 0, false, true);
				mDatePicker.invalidate();
				return;
			} else {
				onDateSelected(mSelectedDates[0], mMoveItems);
			}
		}

		EventUtil.sortEvents(mLoadedItems);
		EventUtil.computePositions(mLoadedItems, 0, false, true);
		mDatePicker.invalidate();
	}

	/**
	 * Shifts items by whole days so that they start on the selected day, plus their offset from
	 * mLowestDay unless the checkbox is checked. For example, with lowest 100, an item on 102 and
	 * selected day 300, the item is aimed at 302 and diff is 200, so begin, original begin and end
	 * all move 200 days.
	 */
	@SuppressWarnings("ConstantConditions")
	private void onDateSelected(long dateMilli, BaseItem[] monthViewEvents) {
		if(mCopy || mCopyMulti) {
			Calendar calendar2 = Calendar.getInstance();
			TimeZone tz = calendar2.getTimeZone();
			for (BaseItem mMoveEvent: monthViewEvents) {
				// The zone is restored on each pass because an all-day item earlier in the loop
				// switched the calendar to UTC.
				calendar2.setTimeZone(tz);
				calendar2.setTimeInMillis(dateMilli);
				DateTimeUtil.setToMidnight(calendar2);

				int diff;
				if (!mMoveToOneDayCheckbox.isChecked() && mLowestDay != Integer.MAX_VALUE) {
					calendar2.add(Calendar.DAY_OF_YEAR, mMoveEvent.getMultiDayOriginalStartDay() - mLowestDay);
				}
				diff = DateTimeUtil.getJulianDay(calendar2) - mMoveEvent.getMultiDayOriginalStartDay();

				// For all-day items the day additions are done in UTC, where no daylight-saving
				// shift can move the time by an hour.
				if (mMoveEvent.isAllDay()) {
					calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));
				}


				calendar2.setTimeInMillis(mMoveEvent.getBegin());
				calendar2.add(Calendar.DAY_OF_YEAR, diff);
				mMoveEvent.setBegin(calendar2.getTimeInMillis());
				mMoveEvent.setStartDay(mMoveEvent.getStartDay() + diff);

				calendar2.setTimeInMillis(mMoveEvent.getMultiDayOriginalBegin());
				calendar2.add(Calendar.DAY_OF_YEAR, diff);
				mMoveEvent.setMultiDayOriginalBegin(calendar2.getTimeInMillis());
				mMoveEvent.setMultiDayOriginalStartDay(mMoveEvent.getMultiDayOriginalStartDay() + diff);

				calendar2.setTimeInMillis(mMoveEvent.getEnd());
				calendar2.add(Calendar.DAY_OF_YEAR, diff);
				mMoveEvent.setEnd(calendar2.getTimeInMillis());
				mMoveEvent.setEndDay(mMoveEvent.getEndDay() + diff);

				// With the time row shown, the working start/end follow the shifted item so the
				// displayed times stay in step.
				if(mShowTimeSelection && !mMoveEvent.isMultiDayDuplicate()) {
					mCalendarStart.setTimeInMillis(mMoveEvent.getMultiDayOriginalBegin());
					mCalendarEnd.setTimeInMillis(mMoveEvent.getEnd());
				}
			}
			// The copies have moved, so the lowest day is recomputed to keep later offset
			// calculations relative.
			computeLowestDay();
		} else {
			// In move mode mMoveItems stay untouched and the loaded items with the same id,
			// duplicates included, are shifted. Because the target is computed from the unchanged
			// start day, repeated selections place the items absolutely rather than adding up.
			Calendar calendar2 = Calendar.getInstance();
			TimeZone tz = calendar2.getTimeZone();
			for (BaseItem mMoveEvent: monthViewEvents) {
				// Undated items (Long.MAX_VALUE) are not previewed on the grid.
				if (mMoveEvent.getDtstart() != Long.MAX_VALUE) {
					for (BaseItem item: mItems) {
						if (item.getId().equals(mMoveEvent.getId())) {
							calendar2.setTimeZone(tz);
							calendar2.setTimeInMillis(dateMilli);
							DateTimeUtil.setToMidnight(calendar2);

							int diff;
							if (!mMoveToOneDayCheckbox.isChecked() && mLowestDay != Integer.MAX_VALUE) {
								calendar2.add(Calendar.DAY_OF_YEAR, mMoveEvent.getMultiDayOriginalStartDay() - mLowestDay);
							}
							diff = DateTimeUtil.getJulianDay(calendar2) - item.getMultiDayOriginalStartDay();

							if (mMoveEvent.isAllDay()) {
								calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));
							}


							calendar2.setTimeInMillis(item.getBegin());
							calendar2.add(Calendar.DAY_OF_YEAR, diff);
							item.setBegin(calendar2.getTimeInMillis());
							item.setStartDay(item.getStartDay() + diff);

							calendar2.setTimeInMillis(item.getMultiDayOriginalBegin());
							calendar2.add(Calendar.DAY_OF_YEAR, diff);
							item.setMultiDayOriginalBegin(calendar2.getTimeInMillis());
							item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay() + diff);

							calendar2.setTimeInMillis(item.getEnd());
							calendar2.add(Calendar.DAY_OF_YEAR, diff);
							item.setEnd(calendar2.getTimeInMillis());
							item.setEndDay(item.getEndDay() + diff);

							if(mShowTimeSelection && !item.isMultiDayDuplicate()) {
								mCalendarStart.setTimeInMillis(item.getMultiDayOriginalBegin());
								mCalendarEnd.setTimeInMillis(item.getEnd());
							}
						}
					}
				}
			}
		}
		// Multi copy sorts mLoadedItems in onDatesSelected instead.
		if(!mCopyMulti) {
			EventUtil.sortEvents(mItems);
			EventUtil.computePositions(mItems, 0, false, true);
			mDatePicker.invalidate();
		}
	}

	/**
	 * Undoes the preview shifts. Copies are put back on the days of their loaded originals, and
	 * loaded items in move mode are put back from the untouched mMoveItems. Multi copy and the
	 * time before the first load are skipped.
	 */
	private void resetAllMoveEvents() {
		if(mItems == null || mCopyMulti) {
			return;
		}

		if(mCopy) {
			for (BaseItem event: mMoveItems) {
				BaseItem eventBefore = null;
				for (BaseItem item: mItems) {
					// The original is the loaded non-copy with the same id and the same day within
					// the multi-day span.
					if (item.getId().equals(event.getId()) && item.getDayOfMultiDayEvent() == event.getDayOfMultiDayEvent()) {
						if(!item.isEventCopy()) {
							eventBefore = item;
							break;
						}
					}
				}

				if(eventBefore != null) {
					event.setBegin(eventBefore.getBegin());
					event.setStartDay(eventBefore.getStartDay());
					event.setMultiDayOriginalBegin(eventBefore.getMultiDayOriginalBegin());
					event.setMultiDayOriginalStartDay(eventBefore.getMultiDayOriginalStartDay());
					event.setEnd(eventBefore.getEnd());
					event.setEndDay(eventBefore.getEndDay());

					event.setStartMinute(eventBefore.getStartMinute());
					event.setEndMinute(eventBefore.getEndMinute());

					if(mShowTimeSelection && !eventBefore.isMultiDayDuplicate()) {
						mCalendarStart.setTimeInMillis(eventBefore.getMultiDayOriginalBegin());
						mCalendarEnd.setTimeInMillis(eventBefore.getEnd());
						updateTimes();
					}
				}
			}
			computeLowestDay();
		} else {
			for (BaseItem event: mMoveItems) {
				for (BaseItem item: mItems) {
					if (item.getId().equals(event.getId())) {
						// A duplicate's begin is rebuilt as local midnight (dayInDuration - 1)
						// days after the original begin. For example, day 3 of an item starting on
						// day 500 gets start day 502 and begins at midnight two days later, with
						// start minute 0.
						if(item.isMultiDayDuplicate()) {
							item.setBegin(event.getMultiDayOriginalBegin());
							int dayInDuration = item.getDayOfMultiDayEvent();
							item.setStartDay(event.getMultiDayOriginalStartDay() + dayInDuration - 1);
							item.setStartMinute(0);
							Calendar beginning = Calendar.getInstance();
							beginning.setTimeInMillis(item.getBegin());
							DateTimeUtil.setToMidnight(beginning);
							beginning.add(Calendar.DATE, dayInDuration - 1);
							item.setBegin(beginning.getTimeInMillis());
						} else {
							item.setBegin(event.getMultiDayOriginalBegin());
							item.setStartDay(event.getMultiDayOriginalStartDay());
							item.setStartMinute(event.getMultiDayOriginalStartMinute());
						}
						item.setMultiDayOriginalBegin(event.getMultiDayOriginalBegin());
						item.setMultiDayOriginalStartDay(event.getMultiDayOriginalStartDay());
						item.setEnd(event.getEnd());
						item.setEndDay(event.getEndDay());

						item.setEndMinute(event.getEndMinute());

						if(mShowTimeSelection && !item.isMultiDayDuplicate()) {
							mCalendarStart.setTimeInMillis(item.getMultiDayOriginalBegin());
							mCalendarEnd.setTimeInMillis(item.getEnd());
							updateTimes();
						}
					}
				}
			}
		}
		EventUtil.sortEvents(mItems);
		EventUtil.computePositions(mItems, 0, false, true);
	}

	/**
	 * When this is the activity's start fragment, the previews are restored and the activity
	 * closes with RESULT_CANCELED; otherwise it goes through finish().
	 */
	@Override
	public void callFinish() {
		if(mActivity.getStartFragment().equals(getTag())) {
			mMoveItemsToAdditionalDays = null;
			resetAllMoveEvents();
			mActivity.finish(Activity.RESULT_CANCELED, null);
		} else {
			finish();
		}
	}

	/**
	 * Builds save operations for every non-duplicate item and runs them in one
	 * CalendarQueryHandler batch. It then shows a toast, re-saves task reminders and returns the
	 * items as JSON with RESULT_OK. If no date is chosen and there is no active day from the time
	 * row, it falls back to callFinish().
	 */
	public void finish() {
		Calendar calendar2 = Calendar.getInstance();
		TimeZone tz = calendar2.getTimeZone();

		if ((mSelectedDates != null && mSelectedDates.length > 0) || (mShowTimeSelection && mDatePicker.getJulianActiveDay() != -1)) {
			List<CalendarOperation> ops2 = new ArrayList<>();
			int numToastEvents = 0;

			String collectionId = null;

			int completedEvents;

			// Multi copy saves each day's clone set against that day's selected date; the other
			// modes pass -1 when only the time row supplied the day.
			if(mCopyMulti) {
				for (int i = 0; i < mMoveItemsToAdditionalDays.length; i++) {
					BaseItem[] itemsForDay = mMoveItemsToAdditionalDays[i];
					for (BaseItem item: itemsForDay) {
						if(item.isMultiDayDuplicate()) {
							continue;
						}
						completedEvents = finishItem(item, calendar2, tz, mSelectedDates[i], ops2, i);
						numToastEvents += completedEvents;

						// The collection of the first recurring Event is kept for the workaround
						// run after saving on EMUI devices.
						if(collectionId == null && item instanceof Event) {
							if(!TextUtils.isEmpty(item.getRrule())) {
								collectionId = item.getCollectionId();
							}
						}
					}
				}
			} else {
				long selectedDate = -1;
				if(mSelectedDates != null && mSelectedDates.length > 0) {
					selectedDate = mSelectedDates[0];
				}

				for (BaseItem item: mMoveItems) {
					if(item.isMultiDayDuplicate()) {
						continue;
					}
					completedEvents = finishItem(item, calendar2, tz, selectedDate, ops2, -1);
					numToastEvents += completedEvents;

					if(collectionId == null && item instanceof Event) {
						if(!TextUtils.isEmpty(item.getRrule())) {
							collectionId = item.getCollectionId();
						}
					}
				}
			}

			if (ops2.size() > 0) {
				// Subtasks are not counted, so a batch of only subtasks can leave the count at 0;
				// the toast still reports at least one.
				if(numToastEvents == 0) {
					numToastEvents = 1;
				}
				CalendarOperation[] calOps = ops2.toArray(new CalendarOperation[0]);
				new CalendarQueryHandler(mActivity).startOperation(calOps);

				Toast.makeText(mActivity, mCopy ? getResources().getQuantityString(R.plurals.events_copied, numToastEvents, numToastEvents) :
						(mCopyMulti ? getResources().getQuantityString(R.plurals.events_multi_copied, numToastEvents, numToastEvents) :
								getResources().getQuantityString(R.plurals.events_moved, numToastEvents, numToastEvents)), Toast.LENGTH_SHORT).show();

				if (collectionId != null && EventUtil.deviceHasEmuiRom()) {
					EventUtil.executeWorkaroundForEmuiRoms(mActivity, collectionId);
				}

				// Reminders of moved or copied tasks are saved again with the item id and with any
				// snooze cleared.
				for(BaseItem item: mMoveItems) {
					if(item instanceof Task) {
						for(BaseReminder reminder: item.getReminders(mActivity.getContentResolver())) {
							reminder.setItemId(item.getItemId());
							if(reminder instanceof TaskReminder) {
								((TaskReminder) reminder).setSnoozedMinutes(0);
							}
							reminder.save(mActivity);
						}
					}
				}
			}

			Intent extras = new Intent();
			extras.putExtra("json", Util.getGson().toJson(mMoveItems));

			mActivity.finish(Activity.RESULT_OK, extras);
		} else {
			callFinish();
		}
	}

	/**
	 * Fixes one item's final start, end and duration, adds its save operation (and, for copied
	 * tasks, its reminders) to ops2, and returns 1 for a counted item or 0 for duplicates and
	 * subtasks. multiCopyPos picks the clone set in which subtasks are re-pointed; -1 means
	 * mMoveItems.
	 */
	private int finishItem(BaseItem item, Calendar calendar2, TimeZone tz, long dateMilli, List<CalendarOperation> ops2, int multiCopyPos) {
		int completedEvents = 0;
		if (item instanceof Event) {
			((Event) item).setEventCancelled(false);
		}

		if(!item.isMultiDayDuplicate()) {
			calendar2.setTimeZone(tz);
			if(dateMilli != -1) {
				calendar2.setTimeInMillis(dateMilli);
			}

			DateTimeUtil.setToMidnight(calendar2);

			boolean isTask = item instanceof Task;
			// An undated top-level task gets the chosen day from UTC midnight to the next UTC
			// midnight, so its duration string becomes "P86400S". An undated subtask stays
			// undated.
			if(isTask && item.getDtstart() == Long.MAX_VALUE) {
				if(((Task) item).getParentTaskId() != null) {
					// This is a subtask, subtasks with no date can not move away from their parent task
				} else {
					Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					utcCal.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					utcCal.set(Calendar.MILLISECOND, 0);

					item.setDtstart(utcCal.getTimeInMillis());
					item.setMultiDayOriginalBegin(item.getDtstart());
					item.setBegin(item.getDtstart());
					utcCal.add(Calendar.DATE, 1);

					item.setDtend(utcCal.getTimeInMillis());
					item.setEnd(item.getDtend());

					item.setDuration("P" + (item.getEnd() - item.getBegin()) / 1000 + "S");
				}
			} else {
				int diff = 0;
				if (!mMoveToOneDayCheckbox.isChecked() && mLowestDay != Integer.MAX_VALUE) {
					calendar2.add(Calendar.DAY_OF_YEAR, item.getMultiDayOriginalStartDay() - mLowestDay);
				}
				// Only move mode computes a day shift here; copies were already shifted by
				// onDateSelected, so diff stays 0 and they keep their current days.
				if (!mCopy && !mCopyMulti) {
					diff = DateTimeUtil.getJulianDay(calendar2) - item.getMultiDayOriginalStartDay();
				}

				if (item.isAllDay()) {
					calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));
				}

				// Without the time row, the start is the original begin moved by diff days; with
				// it, the start is the edited mCalendarStart and the start day comes from that
				// time.
				if (!mShowTimeSelection) {
					calendar2.setTimeInMillis(item.getMultiDayOriginalBegin());
					calendar2.add(Calendar.DAY_OF_YEAR, diff);
					item.setStartDay(item.getStartDay() + diff);
					item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay() + diff);
				} else {
					calendar2.setTimeInMillis(mCalendarStart.getTimeInMillis());
					item.setStartDay(DateTimeUtil.getJulianDay(calendar2));
					item.setMultiDayOriginalStartDay(item.getStartDay());
				}
				item.setDtstart(calendar2.getTimeInMillis());
				item.setMultiDayOriginalBegin(item.getDtstart());
				// Only tasks have their begin set to the new start here.
				if(isTask) {
					item.setBegin(item.getDtstart());
				}

				if (!mShowTimeSelection) {
					calendar2.setTimeInMillis(item.getEnd());
					calendar2.add(Calendar.DAY_OF_YEAR, diff);
					item.setEndDay(item.getEndDay() + diff);
				} else {
					calendar2.setTimeInMillis(mCalendarEnd.getTimeInMillis());
					item.setEndDay(DateTimeUtil.getJulianDay(calendar2));
				}
				item.setDtend(calendar2.getTimeInMillis());
				item.setEnd(item.getDtend());

				// The duration is the end minus begin in whole seconds, for example one hour gives
				// "P3600S".
				item.setDuration("P" + (item.getEnd() - item.getBegin()) / 1000 + "S");
			}

			String newUuid = null;

			// A copied parent task gets a new UUID, and its subtasks in the same batch are
			// re-pointed to it. This relies on the parent's id, so it must run before the id is
			// cleared below, and a subtask only sees the new id if it is saved after its parent.
			if(isTask && (mCopy || mCopyMulti)) {
				Task task = (Task) item;
				if(task.isHasSubTasks()) {
					newUuid = UUID.randomUUID().toString();
					for(Task subTask: task.getSubTasks()) {
						if(multiCopyPos > -1) {
							for(BaseItem subTaskTemp: mMoveItemsToAdditionalDays[multiCopyPos]) {
								if(subTaskTemp instanceof Task && subTaskTemp.getId() != null && ((Task) subTaskTemp).getParentTaskId() != null && subTaskTemp.getId().equals(subTask.getId()) && ((Task) subTaskTemp).getParentTaskId().equals(item.getId())) {
									((Task) subTaskTemp).setParentTaskId(newUuid);
									break;
								}
							}
						} else {
							for(BaseItem subTaskTemp: mMoveItems) {
								if(subTaskTemp instanceof Task && subTaskTemp.getId() != null && ((Task) subTaskTemp).getParentTaskId() != null && subTaskTemp.getId().equals(subTask.getId()) && ((Task) subTaskTemp).getParentTaskId().equals(item.getId())) {
									((Task) subTaskTemp).setParentTaskId(newUuid);
									break;
								}
							}
						}
					}
				} else if (!TextUtils.isEmpty(task.getParentTaskId())) {
				}
			}


			// Copies lose their id, item id and recurrence rule so the save creates new single
			// items. Copied tasks are also un-completed and get a UUID for their reminders if none
			// was made above.
			if (mCopy || mCopyMulti) {
				item.setId(null);
				item.setItemId(null);
				item.setRrule(null);

				if (isTask) {
					((Task) item).setStatus(false);
					if(item.getReminders() != null && newUuid == null) {
						newUuid = UUID.randomUUID().toString();
					}
				}
			}

			ops2.add(item.getSaveContentProviderOperations(0, mActivity, newUuid));
			// Copied reminders drop their own id and attach to the new UUID so they are saved as
			// new rows.
			if((mCopy || mCopyMulti) && isTask) {
				if(item.getReminders() != null) {
					for (BaseReminder reminder: item.getReminders()) {
						reminder.setReminderId(null);
						reminder.setItemId(newUuid);
						ops2.add(reminder.getSaveContentProviderOperation());
					}
				}
			}

			if(!isTask || TextUtils.isEmpty(((Task) item).getParentTaskId())) {
				completedEvents++;
			}
		}

		return completedEvents;
	}

	/**
	 * Drops the merged multi-copy list; the new items arrive in onLoadComplete.
	 */
	@Override
	public void onLoadRequest(int startDay, int endDay, int firstVisibleDay, int lastVisibleDay) {
		if (mEventLoader != null) {
			mLoadedItems = null;
			mEventLoader.loadEvents(startDay, endDay, firstVisibleDay, lastVisibleDay, null, false);
		}
	}

	/**
	 * Rebuilds the title the same way as onActivityCreated.
	 */
	@Override
	public void onMonthChanged(Calendar selectedDay) {
		mTitle = DateTimeUtil.formatMonthYear(mActivity, selectedDay);

		if(mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
			calendar.setTimeInMillis(selectedDay.getTimeInMillis());
			mTitle = mTitle.concat(" | ").concat(LunarDateTimeUtil.formatMonthYear(mActivity, calendar));
		}

		refreshActionBar();
	}

	@Override
	public void onFirstWeekChanged(int julianDay, boolean passedSelectedDay) {
	}

	/**
	 * Single selection is ignored in multi copy mode. Selecting a day replaces the selection with
	 * that day and shifts the previews; deselecting clears it and restores them.
	 */
	@Override
	public void onSingleDaySelectionChanged(long dateMilli, boolean selected, int prevPos, Rect prevRect) {
		if(!mCopyMulti) {
			if (selected) {
				mSelectedDates = new long[1];
				mSelectedDates[0] = dateMilli;
				onDateSelected(dateMilli, mMoveItems);
			} else {
				mSelectedDates = null;
				resetAllMoveEvents();
			}
		}
	}

	/**
	 * Multi copy only. Each selected Julian day becomes a local-midnight timestamp and gets a
	 * fresh clone of every item. An empty list clears the selection and rebuilds the grid without
	 * clones.
	 */
	@Override
	public void onMultiSingleDaysSelected(List<Integer> julianDays) {
		if(mCopyMulti) {
			if(julianDays != null && julianDays.size() > 0) {
				mSelectedDates = new long[julianDays.size()];
				mMoveItemsToAdditionalDays = new BaseItem[julianDays.size()][];

				Calendar cal = Calendar.getInstance();
				DateTimeUtil.setToMidnight(cal);
				for(int i = 0; i < julianDays.size(); i++) {
					int day = julianDays.get(i);
					// The calendar keeps its position and moves by the difference each time. For
					// example, with today 1000 and days [1002, 1005] it adds 2, then 3.
					int diff = day - DateTimeUtil.getJulianDay(cal);
					cal.add(Calendar.DAY_OF_YEAR, diff);
					mSelectedDates[i] = cal.getTimeInMillis();
					mMoveItemsToAdditionalDays[i] = new BaseItem[mMoveItems.length];
					for(int j = 0; j < mMoveItems.length; j++) {
						mMoveItemsToAdditionalDays[i][j] = mMoveItems[j].cloneItem(mActivity, true, true);
					}
				}
				// The last loaded list is re-merged so the new clones join mLoadedItems before
				// onDatesSelected shifts those same objects.
				onLoadComplete(mItems, false, null, 0, 0);
				onDatesSelected();
			} else {
				mSelectedDates = null;
				mMoveItemsToAdditionalDays = null;
				resetAllMoveEvents();
				onLoadComplete(mItems, false, null, 0, 0);
			}
		}
	}

	/**
	 * Stores the loaded items and decides what the grid draws. Copy mode appends the previews to
	 * the loader's own list and re-applies an existing selection. Multi copy builds a separate
	 * list with all clones. Move mode shows the list unchanged.
	 */
	@Override
	public void onLoadComplete(List<BaseItem> items, boolean finalUpdate, String query, int startDay, int endDay) {
		mItems = items;

		if (mCopy) {
			if (mMoveItems != null && mMoveItems.length > 0) {
				mItems.addAll(Arrays.asList(mMoveItems));
			}

			EventUtil.sortEvents(mItems);
			EventUtil.computePositions(mItems, 0, false, true);
			if(mSelectedDates != null) {
				onDatesSelected();
			}
			mDatePicker.setEvents(mItems);
		} else if(mCopyMulti) {
			mLoadedItems = new ArrayList<>();
			mLoadedItems.addAll(mItems);
			if(mSelectedDates != null && mMoveItemsToAdditionalDays != null && mMoveItemsToAdditionalDays.length > 0) {
				for (BaseItem[] baseItem : mMoveItemsToAdditionalDays) {
					mLoadedItems.addAll(Arrays.asList(baseItem));
				}
			}

			EventUtil.sortEvents(mLoadedItems);
			EventUtil.computePositions(mLoadedItems, 0, false, true);

			mDatePicker.setEvents(mLoadedItems);
		} else {
			mDatePicker.setEvents(mItems);
		}
	}

	/**
	 * The two time fields toggle which one is active; the active field is highlighted and not
	 * clickable. The picker button opens a time picker prefilled with the active time, and the
	 * round buttons shift the time by their minutes.
	 */
	@Override
	public void onClick(View view) {
		if(view == mTextViewScheduleTimeFrom) {
			animateViewClick(mTextViewScheduleTimeFrom, 0);
			mTextViewScheduleTimeFrom.setTextColor(mTextColorPrimary);
			mTextViewScheduleTimeFrom.setClickable(false);
			mTextViewScheduleTimeTo.setTextColor(mTextColorSecondary);
			mTextViewScheduleTimeTo.setClickable(true);
			if(!mIs24HourMode) {
				mTextViewScheduleTimeFromAmPm.setTextColor(mTextColorPrimary);
				mTextViewScheduleTimeToAmPm.setTextColor(mTextColorSecondary);
			}
			mStartTimeSelected = true;
		} else if(view == mTextViewScheduleTimeTo) {
			animateViewClick(mTextViewScheduleTimeTo, 0);
			mTextViewScheduleTimeFrom.setTextColor(mTextColorSecondary);
			mTextViewScheduleTimeFrom.setClickable(true);
			mTextViewScheduleTimeTo.setTextColor(mTextColorPrimary);
			mTextViewScheduleTimeTo.setClickable(false);
			if(!mIs24HourMode) {
				mTextViewScheduleTimeFromAmPm.setTextColor(mTextColorSecondary);
				mTextViewScheduleTimeToAmPm.setTextColor(mTextColorPrimary);
			}
			mStartTimeSelected = false;
		} else if(view == mButtonTimepicker) {
			int startHour = (mStartTimeSelected ? mCalendarStart : mCalendarEnd).get(Calendar.HOUR_OF_DAY);
			int startMinute = (mStartTimeSelected ? mCalendarStart : mCalendarEnd).get(Calendar.MINUTE);
			String title = mStartTimeSelected ? getString(R.string.editevent_from) : getString(R.string.editevent_to);
			// Request code 121 is matched in onActivityResult.
			DialogActivity.open(MoveToDialogFragment.this, 121, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(title, startHour, startMinute));
		} else if(view == mCircularTextViewMinus60) {
			animateViewClick(mCircularTextViewMinus60, 0);
			addTimeToEvent(-60);
		} else if(view == mCircularTextViewMinus15) {
			animateViewClick(mCircularTextViewMinus15, 0);
			addTimeToEvent(-15);
		} else if(view == mCircularTextViewMinus5) {
			animateViewClick(mCircularTextViewMinus5, 0);
			addTimeToEvent(-5);
		} else if(view == mCircularTextViewPlus5) {
			animateViewClick(mCircularTextViewPlus5, 0);
			addTimeToEvent(5);
		} else if(view == mCircularTextViewPlus15) {
			animateViewClick(mCircularTextViewPlus15, 0);
			addTimeToEvent(15);
		} else if(view == mCircularTextViewPlus60) {
			animateViewClick(mCircularTextViewPlus60, 0);
			addTimeToEvent(60);
		}
	}

	/**
	 * Applies the picked time. A start edit moves the end by the same amount so the duration stays
	 * the same; an end edit is clamped so the end is not before the start.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 121) {
			if(resultCode == DialogActivity.RESULT_OK && intent != null) {
				int hours = intent.getIntExtra("hours", -1);
				int minutes = intent.getIntExtra("minutes", -1);
				long addedMillis = 0;
				if(mStartTimeSelected) {
					long startTimeOld = mCalendarStart.getTimeInMillis();

					mCalendarStart.set(Calendar.HOUR_OF_DAY, hours);
					mCalendarStart.set(Calendar.MINUTE, minutes);

					long startTimeNew = mCalendarStart.getTimeInMillis();
					addedMillis = startTimeNew - startTimeOld;

					mCalendarEnd.setTimeInMillis(mCalendarEnd.getTimeInMillis() + addedMillis);
				} else {
					mCalendarEnd.set(Calendar.HOUR_OF_DAY, hours);
					mCalendarEnd.set(Calendar.MINUTE, minutes);

					if(mCalendarStart.getTimeInMillis() > mCalendarEnd.getTimeInMillis()) {
						mCalendarEnd.setTimeInMillis(mCalendarStart.getTimeInMillis());
					}
				}

				// The cast applies before the divisions, so +30 minutes is 1800000 ms, which gives
				// 30. The call always uses end mode, so only the end-day wrap test reacts, and
				// after an end edit the delta is 0.
				updateDatePickerEvent(false, (int)addedMillis / 1000 / 60);
				updateTimes();
			}
		}
	}

	/**
	 * Shrinks the view to 90% over 100 ms after the given delay, grows it to 110% over 150 ms,
	 * then settles at 100% over 50 ms. Each stage starts from the end action of the previous one.
	 */
	private void animateViewClick(final View view, long offset) {
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).setStartDelay(offset).withEndAction(() -> view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).setStartDelay(0).withEndAction(() -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).setStartDelay(0)));
	}

	/**
	 * In start mode, start and end move together so the duration stays the same. In end mode only
	 * the end moves, clamped to the start: for example, 10:00–10:10 with -15 gives 10:00–10:00.
	 */
	private void addTimeToEvent(int addedMinutes) {
		if(mStartTimeSelected) {
			mCalendarStart.add(Calendar.MINUTE, addedMinutes);
			mCalendarEnd.add(Calendar.MINUTE, addedMinutes);
		} else {
			mCalendarEnd.add(Calendar.MINUTE, addedMinutes);
			if(mCalendarStart.getTimeInMillis() > mCalendarEnd.getTimeInMillis()) {
				mCalendarEnd.setTimeInMillis(mCalendarStart.getTimeInMillis());
			}
		}

		updateDatePickerEvent(mStartTimeSelected, addedMinutes);
		updateTimes();

		// If no day is active yet, the start's day is marked so that finish() can proceed.
		if(mDatePicker.getJulianActiveDay() == -1) {
			mDatePicker.setJulianActiveDay(DateTimeUtil.getJulianDay(mCalendarStart));
		}
	}

	@Override
	public void inflateMenu(Toolbar toolbar) {
		toolbar.inflateMenu(R.menu.dialog_move_to);

		mMenuItemMode = toolbar.getMenu().findItem(R.id.date_picker_mode);
		updateMenuItemMode();
	}

	/**
	 * The item shows the mode a tap would switch to, with its icon tinted in the action bar
	 * content colour.
	 */
	private void updateMenuItemMode() {
		mMenuItemMode.setTitle(mBarMode ? R.string.show_text : R.string.show_bars);

		Drawable drawable = ContextCompat.getDrawable(mActivity, mBarMode ? R.drawable.ic_text_24dp : R.drawable.ic_bars_24dp);
		Util.colorizeDrawable(drawable, ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity)));
		mMenuItemMode.setIcon(drawable);
	}

	/**
	 * Toggling the mode saves it in the settings and redraws the grid; super is always called.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.date_picker_mode) {
			mBarMode = !mBarMode;
			SettingsHelper.Month.setDatePickerBarMode(mActivity, mBarMode);
			mDatePicker.setBarMode(mBarMode);

			updateMenuItemMode();
		}

		return super.onOptionsItemSelected(item);
	}
}

package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnDoubleTapListener {

	private int mDayNumber;
	protected Context mContext;
	protected int mWidth;

	protected Paint mPaintTimeAndDays = new Paint();
	protected Paint mPaintTimeAndDaysBold = new Paint();
	private float mTimeTextWidth;
	private Rect mBounds;

	private Calendar mCalendar = Calendar.getInstance();

	private int mEmoticonSize;

    private long mStartDay;
	private float mDaysTopPaddingLeft;

	protected StaticLayout[] mLayouts;

    private OnDaysChangedListener mOnDaysChangedListener;
	protected boolean mRecalculateValues;
	protected boolean mAllDayAreaIsExpanded;
	private float mHeightPerMinute;
	private float mEventMinHeight;

	private int mMaxFullAllDayLinesExpanded;
	private int mMaxFullAllDayLinesNotExpanded;
	private int mCurrentLinesAllDayEvents;
	private float mWidthPerDay;
    private String[] mDayOfWeekStrings;
    private int mAbbrevDayStrings;
	private String[] mDayOfMonthStrings;
	private float mTranslateX;
	private float mFlingMinDistanceX;
	private float mFastFlingMinDistanceX;
	private float mFlingMinVelocityX;
	private float mFastFlingMinVelocityX;

	private boolean mTimeFormat24Hours;

	protected int mEventListSize;
	private boolean mComputePositions;
	private float mHeightPerMinuteDefault;
    private boolean mShowTimes;

	private boolean mDraggedEventNewStaticLayoutNeeded;

	private List<BaseItem> mEventList;

	private int mMaxColumnAllDayEvents;
	private boolean mFastScroll = false;

	private boolean mRightToLeftLayout;

	private boolean mDrawEmoticon;

	private int mIndexFirstVisibleEvent;

	private BaseItem mEventCreationDrawerNewEvent;
	private String mEventCreationDrawerEventId;
	private long mEventCreationDrawerEventMultiDayOriginalBegin;

    private int mJulianStartDay;

	private int mMaxDay;
	private int mMinDay;
	private float mStaticLayoutTolerance;

	private float mDraggedEventCurrentHour;

	private BaseItem mDraggedEvent;
	private String mDraggedEventOriginalItemId;
	private int mDraggedEventIndex;

	private List<BaseItem> mDraggedChangedEventList;
	private int mDragAndDropMode;
	private boolean mDragActive;

	private SimpleDateFormat mDateFormatHoursMinutes;
	private SimpleDateFormat mDateFormatOnlyHours;

	private CustomTypefaceSpan mTypefaceSpanTime;
	private CustomTypefaceSpan mTypefaceSpanLocation;

	private RunScrollerHorizontal mRunScrollerHorizontal;

    private SpannableStringBuilder buildEventString(BaseItem item, boolean isTimed, boolean isAllDayInstanceFromMultiDay, boolean fromDragAndDrop) {
        SpannableStringBuilder string = new SpannableStringBuilder();

		if (mRightToLeftLayout) {
			// Right-to-left mark
			string.append("\u200f");
		}

        // Null ids and the id "-42" never get a time prefix, even when the item is timed.
        if (isTimed && item.getItemId() != null && !item.getItemId().equals("-42")) {
            int startMinute;
			// While a drag is active the shown time follows the drag position, not the stored
			// start; 9.25 hours gives 555 minutes.
			if (fromDragAndDrop && mDragActive) {
				startMinute = Math.round(mDraggedEventCurrentHour * 60.0f);
            } else {
				startMinute = item.getStartMinute();
			}
			// A multi-day duplicate shows midnight, since its day starts at minute 0.
			if (item.isMultiDayDuplicate()) startMinute = 0;

			SimpleDateFormat dateFormat;
			boolean zeroMinutes = startMinute % 60 == 0;
			// The 24-hour format always shows minutes; the 12-hour format drops them only on a
			// full hour, so 540 shows as an hour alone and 555 with minutes.
			if (mTimeFormat24Hours || !zeroMinutes)
				dateFormat = mDateFormatHoursMinutes;
			else dateFormat = mDateFormatOnlyHours;

			String time = DateTimeUtil.getTimeAsText(startMinute, mCalendar, dateFormat, !mTimeFormat24Hours);
			string.append(time);

			// The time span starts at 0, so it also covers the right-to-left mark, but not the
			// separating space appended after it.
			string.setSpan(mTypefaceSpanTime, 0, string.length(), 0);
			string.append(' ');
        }
        String title = item.getEventTitleOrNoTitle(mContext);
        if (title != null) {
            string.append(title.trim());
        }
        String location = item.getLocation();
        if (location != null && location.length() > 0) {
			if (!isAllDayInstanceFromMultiDay)
				string.append('\n');
			else string.append(", ");

            string.append(location.trim());
			// The span offset uses the trimmed length so it covers exactly the appended location
			// text.
			string.setSpan(mTypefaceSpanLocation, string.length()-location.trim().length(), string.length(), 0);
        }
        return string;
    }

	private StaticLayout getAllDayEventLayout(StaticLayout[] layouts, int event, BaseItem item, TextPaint eventTextPaint, Rect r) {
		if (layouts == null || event < 0 || event >= layouts.length)
			return null;
		StaticLayout layout = layouts[event];

		// A cached layout is reused unless the width moved by more than mStaticLayoutTolerance,
		// which avoids rebuilding on sub-pixel changes.
		if (layout == null || Math.abs(r.width() - layout.getWidth()) > mStaticLayoutTolerance) {
			SpannableStringBuilder spannableString = buildEventString(item, false, true, false);

			layout = null;

			try {
				layout = new StaticLayout(spannableString, 0, spannableString.length(), eventTextPaint, r.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, r.width());
			} catch ( IllegalArgumentException e ) {
				// do nothing
			}
			// When construction threw, null is cached, so the next call rebuilds and callers must
			// accept a null layout.
			layouts[event] = layout;
		}
		return layout;
	}

	private StaticLayout getEventLayout(StaticLayout[] layouts, int event, BaseItem item, TextPaint eventTextPaint, Rect r, float yTop, boolean continued, boolean fromDragAndDrop, float adjustX) {
		if (layouts == null || event < 0 || event >= layouts.length)
			return null;
		StaticLayout layout = layouts[event];

		if (layout == null || Math.abs(r.width() - layout.getWidth()) > mStaticLayoutTolerance || (fromDragAndDrop && ( mDraggedEventNewStaticLayoutNeeded || mDragAndDropMode == 2 ))) {
			SpannableStringBuilder spannableString;
			if (item instanceof Event || item instanceof Birthday) {
				// Times are shown only when yTop reaches the time text width; continued items also
				// need adjustX.
				boolean isTimed = mShowTimes && (!continued && yTop >= mTimeTextWidth || continued && yTop >= mTimeTextWidth + adjustX);
                spannableString = buildEventString(item, isTimed, continued, fromDragAndDrop);
			} else {
				// Tasks may additionally need room for an emoticon
				boolean isTimed = mShowTimes && (!continued && yTop >= mTimeTextWidth ||
						(mDrawEmoticon && ((Task) item).getEmoticon() != 0 ? continued && yTop >= mTimeTextWidth + adjustX + mEmoticonSize :
								continued && yTop >= mTimeTextWidth + adjustX));
				spannableString = buildEventString(item, isTimed, continued, fromDragAndDrop);
			}

			layout = null;
			try {
				layout = new StaticLayout(spannableString, 0, spannableString.length(), eventTextPaint, r.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, r.width());
			} catch ( IllegalArgumentException e ) {
				// do nothing
			}

			if (mDragAndDropMode != 2 || !fromDragAndDrop) {
				layouts[event] = layout;
			}
			// Clears the request so the next drag frame reuses the layout unless another change
			// sets it again.
			if (fromDragAndDrop)
				mDraggedEventNewStaticLayoutNeeded = false;
		}
		return layout;
	}

	private String getDayString(int weekday, int day) {
		// mAbbrevDayStrings of -1 means day of month only; weekday and day are 1-based indices
		// into the string arrays.
		if (mAbbrevDayStrings != -1)
			return mDayOfWeekStrings[weekday - 1] + mDayOfMonthStrings[day -1];

		else return mDayOfMonthStrings[day -1];
	}

	private float getWidthOfDayString(int abbrevDayStrings, int weekday) {
		String dayString;
		// A two-digit sample stands in for the day number, plus padding on both sides.
		if (abbrevDayStrings == -1) {
			dayString = "88";
		} else {
			dayString = DateUtils.getDayOfWeekString(weekday, abbrevDayStrings) + " 88";
		}

		mPaintTimeAndDaysBold.getTextBounds(dayString, 0, dayString.length(), mBounds);
		return mBounds.width() + mDaysTopPaddingLeft *2;
	}

    private int getLongestWeekDay() {
        int widestDay = 0;
        int widestDayWidth = 0;

        // Weekdays 1 to 7 match the Calendar day constants DateUtils expects; returns 0 if no name
        // has a positive width.
        for (int i = 1; i <= 7; i++) {
            String dayString = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG);
            mPaintTimeAndDays.getTextBounds(dayString, 0, dayString.length(), mBounds);
            if (mBounds.width() > widestDayWidth) {
                widestDayWidth = mBounds.width();
                widestDay = i;
            }
        }
        return widestDay;
    }

	private void setFlingMinDistanceX(int newDayNumber) {
		WindowManager windowService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mFlingMinDistanceX = getResources().getDimension(R.dimen.week_fling_min_distance_x);
		mFastFlingMinDistanceX = windowService.getDefaultDisplay().getWidth() * 0.75f;
		// A single-day view halves the minimum fling distance and lowers the fast threshold; a
		// 1080 px display gives 810 px, then 675 px.
		if (newDayNumber == 1) {
			mFlingMinDistanceX /= 2;
			mFastFlingMinDistanceX /= 1.2f;
		}

		// Velocity thresholds scale with distance, e.g. 675 px gives a fast fling velocity of
		// 6750.
		mFlingMinVelocityX = mFlingMinDistanceX * 7;
		mFastFlingMinVelocityX = mFastFlingMinDistanceX * 10;
	}

	public void setDayNumber(int dayNumber) {
		// The header and fling thresholds change only when crossing between one day and several
		// days.
		if (mDayNumber == 1 && dayNumber > 1) {
			addHeader();
			setFlingMinDistanceX(dayNumber);
		} else if (mDayNumber > 1 && dayNumber == 1) {
			removerHeader();
			setFlingMinDistanceX(dayNumber);
		}

		mDayNumber = dayNumber;
		dayNumberChanged();

		mCalendar.setTimeInMillis(mStartDay);
		// The last shown day is start plus dayNumber minus 1, e.g. a 7-day view ends 6 days after
		// the start.
		mCalendar.add(Calendar.DAY_OF_YEAR, mDayNumber -1);
        mOnDaysChangedListener.onDaysChanged(mStartDay, mCalendar.getTimeInMillis());
		updateEmoticons(mDayNumber, dayNumber);
		computeEventPositions();
		invalidate();
	}

	private void eventsChanged() {
		// One extra slot holds the layout of a new event being dragged, whose index
		// getDraggedEventIndex reports as mEventListSize in mode 3.
		mLayouts = new StaticLayout[mEventListSize + 1];

		// Positions divide by mHeightPerMinute, so they are deferred until the default height is
		// known.
		if (mHeightPerMinuteDefault == 0.0f) {
			mComputePositions = true;
		} else {
			computeEventPositions();
		}
		computeMaxColumnAllDayEvents();

		// The list may have been reordered, so the dragged event's index is looked up again.
		if (mDragAndDropMode != 0 && mDraggedEvent != null)
			mDraggedEventIndex = getDraggedEventIndex();
	}

	/**
	 * Reapplies pending drag changes to a freshly loaded list, matching instances by id, original
	 * begin, duplicate flag and all-day drawing.
	 */
	private void restoreDraggedEvents() {
		if (mEventCreationDrawerNewEvent != null)
			addEventCreationDrawerEventToList(false);

		if (mEventList == null || mDraggedChangedEventList == null) return;
		boolean eventNotInList;

		for (BaseItem drawerEvent : mDraggedChangedEventList) {
			eventNotInList = true;
			for (int i = 0; i < mEventListSize; i++) {
				// An id match alone only marks the item as present; changes are applied only to an
				// exact instance match.
				if (drawerEvent.getItemId() != null && mEventList.get(i).getItemId() != null && mEventList.get(i).getItemId().equals(drawerEvent.getItemId())) {
					eventNotInList = false;
				}

				if (!eventsAreSameInstancesAndType(mEventList.get(i), drawerEvent)) continue;

				if (!mEventList.get(i).isAllDay()) {
					boolean markedForDelete = mEventList.get(i).isMarkedForDeletion() != drawerEvent.isMarkedForDeletion();
					changeEventTimes(mEventList.get(i), drawerEvent, false);
					// A changed deletion flag spreads to all instances only when the dragged item
					// spans more than one day.
					if (markedForDelete && (drawerEvent.getMultiDayOriginalStartDay() != drawerEvent.getEndDay())) {
						setMarkForDeletionFlagAllInstances(drawerEvent, drawerEvent.isMarkedForDeletion());
					}
				} else {
					// All-day items move every instance by the day difference between the original
					// start days.
					int change = drawerEvent.getMultiDayOriginalStartDay() - mEventList.get(i).getMultiDayOriginalStartDay();
					updateAllInstances(mEventList.get(i), change, true);

					if (drawerEvent.isMarkedForDeletion()) {
						setMarkForDeletionFlagAllInstances(mEventList.get(i), true);
					}
				}
				break;
			}

			// In mode 2, items whose id is absent are appended, and the size is kept in step.
			if ((mDragAndDropMode == 2 && eventNotInList)) {
				mEventList.add(drawerEvent);
				mEventListSize = mEventList.size();
			}
		}
	}

	private void changeEventTimes(BaseItem event, BaseItem draggedEvent, boolean includeAllDay) {
		// With includeAllDay true only the end and the deletion flag are copied; the start stays.
		if (!includeAllDay) {
			event.setBegin(draggedEvent.getBegin());
			event.setStartDay(draggedEvent.getStartDay());
			event.setEndDay(draggedEvent.getEndDay());
			event.setStartMinute(draggedEvent.getStartMinute());
			event.setMultiDayOriginalStartDay(draggedEvent.getMultiDayOriginalStartDay());
			event.setMultiDayOriginalStartMinute(draggedEvent.getMultiDayOriginalStartMinute());
		}
		event.setEndMinute(draggedEvent.getEndMinute());
		event.setEnd(draggedEvent.getEnd());
		event.setMarkedForDeletion(draggedEvent.isMarkedForDeletion());
	}

	private void updateColumnsForEventCreationDrawerEvent() {
		// If the creation drawer event is already in the list copy its column and set it to the new event
		outerloop: for (BaseItem event : mEventList) {
			if (event.getItemId() == null || !event.getItemId().equals(mEventCreationDrawerEventId)
					|| event.getMultiDayOriginalBegin() != mEventCreationDrawerEventMultiDayOriginalBegin
					|| mDraggedEvent.getItemId() == null || !mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
					|| mDraggedEvent.getMultiDayOriginalBegin() != mEventCreationDrawerEventMultiDayOriginalBegin)
				continue;

            mEventCreationDrawerNewEvent.setColumn(event.getColumn());
            mEventCreationDrawerNewEvent.setMaxColumns(event.getMaxColumns());
            mDraggedEvent.setColumn(event.getColumn());
            mDraggedEvent.setMaxColumns(event.getMaxColumns());
			break outerloop;
		}
	}

	public void setEvents(List<BaseItem> events) {
		// The given list itself is kept and later modified by the add and remove methods and by
		// restoring drags.
		mEventList = events;
		mEventListSize = events.size();

		if (mDragAndDropMode != 0) {
			restoreDraggedEvents();
			// Restoring may change times, so the list is sorted again before positions are
			// computed.
			EventUtil.sortEvents(mEventList);
			if (mEventCreationDrawerNewEvent != null && mEventList != null && mDraggedEvent != null) {
				updateColumnsForEventCreationDrawerEvent();
			}
		}
		eventsChanged();

		invalidate();
	}

	/**
	 * Adds Birthdays to this view.
	 * Should only be called AFTER the Events have been added, since this method will be calling {@link #setEvents(List)}
	 * which resets the mEventList list.
	 */
	public void addBirthdays(List<BaseItem> birthdays) {
		if (birthdays == null) return;
		// If mEventList has not been set yet, just initialize it with the birthdays
		if (mEventList == null) {
			// The birthdays list itself becomes the event list and is modified by later additions.
			mEventList = birthdays;
		} else {
			mEventList.addAll(birthdays);
		}

		EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
	}

    /**
     * Adds Task(s) to this view.
     * Should only be called AFTER the Events have been added, since this method will be calling {@link #setEvents(List)}
     * which resets the mEventList list.
     */
    public void addTasks(List<BaseItem> tasks) {
        if (tasks == null) return;
        // If mEventList has not been set yet, just initialize it with the tasks
        if (mEventList == null) {
            mEventList = tasks;
        } else {
            mEventList.addAll(tasks);
        }

        EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
    }

	public void removeTasks() {
		if (mEventList == null) return;

		for (int i = 0; i < mEventList.size(); i++) {
			// Only all-day tasks are removed; i is stepped back because removal shifts the next
			// item to index i.
			if (mEventList.get(i) instanceof Task && mEventList.get(i).isAllDay()) {
				mEventList.remove(i);
				i--;
			}
		}
        EventUtil.sortEvents(mEventList);
		setEvents(mEventList);
	}

	public void removeBirthdays() {
		if (mEventList == null) return;
		for (int i = 0; i < mEventList.size(); i++) {
			if (mEventList.get(i) instanceof Birthday) {
				mEventList.remove(i);
				i--;
			}
		}
        EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
	}

	private boolean eventsAreSameInstancesAndType(BaseItem item1, BaseItem item2) {
		if (item1 != null && item2 != null && item1.getItemId() != null && item2.getItemId() != null
				&& item1.getItemId().equals(item2.getItemId()) && item1.getMultiDayOriginalBegin() == item2.getMultiDayOriginalBegin()
				&& item2.isMultiDayDuplicate() == item1.isMultiDayDuplicate() && item1.drawAsAllDay() == item2.drawAsAllDay())
			return true;

		return false;
	}
	private int getDraggedEventIndex() {
		// Mode 3 uses the extra layout slot past the list.
		if (mDragAndDropMode == 3)
			return mEventListSize;

		int draggedSaveIndex = -1;

		for (int i = 0; i < mEventListSize; i++) {
			if (eventsAreSameInstancesAndType(mEventList.get(i), mDraggedEvent)) {
				draggedSaveIndex = i;
				break;
			}
		}

		// A copied event not yet in the list falls back to the instance of its original id; -1
		// means not found.
		if (draggedSaveIndex == -1 && mDragAndDropMode == 2 && mDraggedEvent != null && mDraggedEvent.getItemId().startsWith("COPIEDEVENT")) {
			for (int i = 0; i < mEventListSize; i++) {
                if (mEventList.get(i).getItemId().equals(mDraggedEventOriginalItemId) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
					draggedSaveIndex = i;
					break;
				}
			}
		}

		return draggedSaveIndex;
	}

	protected void computeMaxColumnAllDayEvents() {
		if (mEventList == null)  {
			mMaxColumnAllDayEvents = 0;
			return;
		}

		int maxColumns = 0;
		int saveCurrentLinesAllDayEvents = mCurrentLinesAllDayEvents;
		int daysToDraw = getDaysToDraw();

		//Set the index of the first visible event to prevent going through the whole list:
		int i = 0;
		while (i < mEventListSize && mEventList.get(i).getStartDay() < mJulianStartDay) i++;

		mIndexFirstVisibleEvent = i;

		if (i < mEventListSize) {
			// E.g. start day 100 with 3 days shown gives a last visible day of 102.
			int maxDay = mJulianStartDay + daysToDraw - 1;
			for (; i < mEventListSize; i++) {
				BaseItem event = mEventList.get(i);
				if (event.getStartDay() > maxDay) break;

				if (event.drawAsAllDay()) {
					// A max column count of 0 marks a multi-day duplicate whose column still has
					// to be derived.
					if (event.getMaxColumns() == 0) {
						computeMultiDayDuplicateColumn(event, 1, i);
					}
					maxColumns = Math.max(maxColumns, event.getColumn() + 1);
				}
			}
		}

		mMaxColumnAllDayEvents = maxColumns;

		// At least two lines, capped one above the allowed full lines; 5 columns with 2 allowed
		// lines gives 3.
		mCurrentLinesAllDayEvents = Math.max(2, mMaxColumnAllDayEvents);
		if (mAllDayAreaIsExpanded) {
			mCurrentLinesAllDayEvents = Math.min(mMaxFullAllDayLinesExpanded + 1, mCurrentLinesAllDayEvents);
		} else {
			mCurrentLinesAllDayEvents = Math.min(mMaxFullAllDayLinesNotExpanded + 1, mCurrentLinesAllDayEvents);
		}

		// Animates and recalculates only when the line count changed.
		if (mCurrentLinesAllDayEvents != saveCurrentLinesAllDayEvents) {
			animateAllDayArea();
			mRecalculateValues = true;
		}
	}

	private void computeEventPositions() {
		if (mEventList != null) {

			// Minimum height in minutes converted to milliseconds: 20 px at 0.5 px per minute is
			// 40 minutes, 2,400,000 ms.
			EventUtil.computePositions(mEventList, Math.round(mEventMinHeight / mHeightPerMinute * 60000), true, true);

			for (BaseItem e : mEventList) {
				if (!e.isMultiDayDuplicate()) continue;

				if (e.isAllDay() || e.isExchangeAllDay()	|| (e.getMultiDayOriginalStartDay() < e.getStartDay() - 1 && e.getStartDay() != e.getEndDay())) {
					// A max column count of 0 makes computeMaxColumnAllDayEvents derive these
					// duplicates' columns again.
					e.setMaxColumns(0);
				}
			}

			// Event positions have been calculated.
			mComputePositions = false;
		}
	}

	public void scrollToDate(long startDay, boolean noFastScroll) {
		// A pending new-event drag is ended before the view jumps.
		if (mDragAndDropMode == 3) endNewEventDrag();

		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(startDay);
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(mStartDay);

		// Animate the scrolling only if the target is less than five days per shown day away
		if (Math.abs(target.getTimeInMillis() - current.getTimeInMillis()) < mDayNumber * 5 * DateUtils.DAY_IN_MILLIS  && !noFastScroll) {
			mFastScroll = true;
			if (current.before(target)) {
				scrollToDay(target, mRightToLeftLayout ? mWidth * 3 : -mWidth * 3);
			} else scrollToDay(target, mRightToLeftLayout ? -mWidth * 3 : mWidth * 3);
		} else {
			// Jumps directly without animation and resets the horizontal offset.
			mStartDay = target.getTimeInMillis();
			mJulianStartDay = DateTimeUtil.getJulianDay(target);
			mTranslateX = 0.0f;
			onStartDayChanged();
			invalidate();
		}
	}

	private void onStartDayChanged() {
		computeMaxColumnAllDayEvents();
		checkEventLoading();
	}

	private void checkEventLoading() {
		// Do not query for events if we are busy scrolling.
		if (mFastScroll) {
			return;
		}
		boolean loadingNeeded = false;
		// Within 14 days of the loaded edge, the range is extended to 42 days past the view; start
		// 1000, 7 days and max 1020 give a new max of 1049.
		if (mJulianStartDay + mDayNumber + 14 >= mMaxDay) {
			mMaxDay = mJulianStartDay + mDayNumber + (12 * 3) + 6;
			loadingNeeded = true;
		}
		if (mJulianStartDay - 14 <= mMinDay) {
			mMinDay = mJulianStartDay - (12 * 3) - 6;
			loadingNeeded = true;
		}
		if (loadingNeeded) {
			loadRequest();
		}
	}

	private void scrollToDay(Calendar end, float velocity) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(mStartDay);
		int dayDifference;
		// Counts across at most one year boundary, e.g. day 364 of 365 to day 2 of the next year
		// gives 3; callers keep targets near.
		if (end.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
			dayDifference = end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
		} else {
			dayDifference = 0;
			if (start.before(end)) {
				dayDifference += start.getActualMaximum(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
				dayDifference += end.get(Calendar.DAY_OF_YEAR);
			} else {
				dayDifference += end.getActualMaximum(Calendar.DAY_OF_YEAR) - end.get(Calendar.DAY_OF_YEAR);
				dayDifference += start.get(Calendar.DAY_OF_YEAR);
				dayDifference *= -1;
			}
		}
		// Right-to-left layouts scroll the other way, and the current offset is subtracted from
		// the distance.
		float dayWidth = mRightToLeftLayout ? -mWidthPerDay : mWidthPerDay;
		mRunScrollerHorizontal.init(dayDifference * dayWidth - mTranslateX, velocity, false, false);
		post(mRunScrollerHorizontal);
	}

	private void initFreeFling(float velocity) {
		// A free fling has no target distance and runs on velocity alone.
		mRunScrollerHorizontal.init(0.0f, velocity, true, false);
		post(mRunScrollerHorizontal);
	}
}

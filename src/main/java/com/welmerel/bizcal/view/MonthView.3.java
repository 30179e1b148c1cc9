package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.ABTesting;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import java.util.Calendar;

public class MonthView extends View implements View.OnTouchListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	protected Context mContext;

	protected int mHeight;
	protected int mWidth;
	private boolean mRightToLeftLayout;
	protected float mTextFontSpacing;
	protected float mWidthForEvents;
	protected float mWidthForTasks;
	protected float mWidthForBars;
	protected Drawable mTaskActiveCheckboxBlack;

	// global properties
	private int mWeeksToDraw;
	protected int mDaysPerRow;
	private int mWeekStartDay;
	protected int mMaxAllDayLines, mEventsPerCell;
	protected int mNumberOfRows, mNumberOfCells;
	protected boolean mShowDayNumberOnTop;
	protected boolean mStartWithCurrentWeek;

	private int mCurrentYear;
	private int mCurrentMonth;
	private boolean mBarMode;

	private OnCreateNewEventListener mOnCreateNewEventListener;
	private float mTranslateY = 0.0F;
	protected boolean mComputePositions = false;
	private boolean mDatePickerActive = false;

	// global properties used to set position and data of elements
	protected float mWidthPerDay, mHeightPerDay;
	protected float mWidthForConcurrentBars;

	protected float mPaddingDayNumber;
	protected float mPaddingDayNumberText;
	protected float mPaddingTextLeftRight;
	private float mHeightAllDayLine;
	private float mPaddingAllDayLine;
	private float mPaddingAllDayLinesTop;
	protected float mPaddingWeekNumber;

	protected float mBarsTrianglePaddingBetween;
	protected float mBarsTriangleMaxWidth;
	protected float mBarsTriangleWidth;
	protected float mBarsTriangleHeight;
	protected float mPaddingBarsLeft;
	protected float mPaddingBarsRight;
	private float mPaddingBarsTop;
	protected float mIndentBars;
	protected float mDayNumberHeight;
	protected float mDayNumberWidth;
	protected float mHeightForBars;
	protected float mBarsStartX;
	protected float mBarsStartY;
	protected float mBarsPixelPerMinute;

	protected int mCoreStartTime;
	protected int mCoreEndTime;

	private int mFadePastEventsAlpha;

	protected Paint mLunarPaintDayNumberPresent = new Paint();
	protected Paint mLunarPaintDayNumberPast = new Paint();
	protected Paint mLunarPaintDayNumberToday = new Paint();
	private float mAdditionalSpaceForEvent;
	private boolean mDrawLunarDates;

	/**
	 * Calculates the first day that will be shown on the screen. If starting with the current week is enabled
	 * and the shown month is the current month, this is the first day of the current week, otherwise it is
	 * the start day computed for the month of the given calendar.
	 * @param initialDate The new calendar
	 * @return The first day to show, in milliseconds
	 */
	protected long getInitialStartDay(Calendar initialDate) {
		Calendar today = Calendar.getInstance();

		boolean isCurrentMonth =  mCurrentMonth == today.get(Calendar.MONTH)
				&& mCurrentYear == today.get(Calendar.YEAR);

		// A non-null listener, or an initial day not before today, lets the view open at the
		// current week instead of the month start.
		if(mStartWithCurrentWeek && isCurrentMonth && (mOnCreateNewEventListener != null
				|| initialDate.get(Calendar.DAY_OF_MONTH) >= today.get(Calendar.DAY_OF_MONTH))) {
				long firstDay = getFirstDayOfCurrentWeek(today);
				checkForCurrentMonth(firstDay, true, true);
				return firstDay;
		}

		return getStartDayForMonth(initialDate);
	}

	protected long getFirstDayOfCurrentWeek(Calendar currentCalendar) {
		// Mutates and returns the passed calendar. Example: weeks starting Monday (2) and today a
		// Sunday (1) gives -1, wrapped to 6, so it steps back six days.
		int days = currentCalendar.get(Calendar.DAY_OF_WEEK) - mWeekStartDay;
		currentCalendar.add(Calendar.DATE, - ( days < 0 ? days + 7 : days ));
		return currentCalendar.getTimeInMillis();
	}

	private long getStartDayForMonth(Calendar calendar) {
		int year;
		int month;
	
		// Changes the caller's calendar to the first of its month before the month and year are
		// read.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
	
		// Move back to the week start day before the first day of the month
		int days = calendar.get(Calendar.DAY_OF_WEEK) - mWeekStartDay;
		// Uses <= rather than <, so a month whose first day falls on the week start day still
		// begins a full week earlier. At least one day of the previous month is always shown.
		calendar.add(Calendar.DATE, - ( days <= 0 ? days + 7 : days ));
		
		// With fewer weeks shown, move forward in whole weeks so that today stays visible
		if (mWeeksToDraw < 6) {
			Calendar today = Calendar.getInstance();
			DateTimeUtil.setToMidnight(today);

			if(today.get(Calendar.MONTH) == month && today.get(Calendar.YEAR) == year) {
				// Rounding absorbs the hour gained or lost across a daylight saving change, so the
				// difference counts whole days.
				int daysBeforeMonth = Math.round((today.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000f);
				if(daysBeforeMonth >= mWeeksToDraw * 7) {
					// Example: 4 weeks drawn and today 30 days after the start gives (30 - 28) / 7
					// + 1 = 1. One week forward puts today on day 23 of 28.
					int weeksBeforeMonth = (daysBeforeMonth - mWeeksToDraw * 7) / 7 + 1;
					calendar.add(Calendar.DATE, weeksBeforeMonth * 7);
				}
			}
		}

		return calendar.getTimeInMillis();
	}


	/**
	 * Switches bar mode on or off and redraws the view.
	 * @param mode Whether Bar mode is on or off.
	 */
	public void setBarMode(boolean mode) {
		mBarMode = mode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doDraw(canvas);
	}

	protected void doDraw(Canvas canvas) {
		// Sizes come from the canvas, so they are refreshed on every draw before anything is laid
		// out.
		setValues(canvas);

		drawMonthGrid(canvas);

		// Positions are computed only when bars have a positive height per minute, so a cell with
		// no room for bars skips this step.
		if (mComputePositions
				&& mBarsPixelPerMinute > 0)
			computeEventPositions();

		drawEvents(canvas);

		if (mDatePickerActive)
			drawDatePickerSelectionBorderAndHandles(canvas);
	}

	protected void setValues(Canvas canvas) {
		mHeight = canvas.getHeight();
		mWidth = canvas.getWidth();

		mWidthPerDay = (float) mWidth / mDaysPerRow;
		mHeightPerDay = (float) mHeight / mWeeksToDraw;
		// While scrolled vertically, one extra row is drawn so the partly visible week is covered.
		mNumberOfRows = mTranslateY != 0 ? mWeeksToDraw + 1 : mWeeksToDraw;
		mNumberOfCells = mNumberOfRows * 7;

		if (mBarMode) {
			mEventsPerCell = mMaxAllDayLines;

			mHeightForBars = mHeightPerDay
					- mPaddingDayNumber
					- mBarsStartY
					- mBarsTriangleHeight;

			mWidthForBars = (mWidthPerDay - mPaddingWeekNumber
					- mPaddingBarsRight - mPaddingBarsLeft) * .8f;

			// Bars never take more than half the day width.
			if (mWidthForBars > (mWidthPerDay / 2))
				mWidthForBars = mWidthPerDay / 2;

			mWidthForConcurrentBars = mWidthForBars * .7f;

			mIndentBars = (mWidthPerDay - mDayNumberWidth - mPaddingDayNumber
					- mPaddingBarsRight - mPaddingBarsLeft - mWidthForConcurrentBars) / 2;

			mBarsStartX = !mRightToLeftLayout ? mWidthPerDay - mWidthForBars - mPaddingBarsRight : mPaddingBarsRight;

			float minutes = mCoreEndTime - mCoreStartTime;
			mBarsPixelPerMinute = mHeightForBars / minutes;

			mBarsTriangleWidth = Math.min((mWidthForBars / 2) - mBarsTrianglePaddingBetween, mBarsTriangleMaxWidth);

			mFadePastEventsAlpha = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) ? 75 : 75;

			if(mDrawLunarDates) {
				mLunarPaintDayNumberPresent.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
				mLunarPaintDayNumberPast.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
				mLunarPaintDayNumberToday.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
			}
		} else {
			float remainingHeight = mHeightPerDay - mDayNumberHeight
					- mPaddingDayNumber;
			if (mShowDayNumberOnTop)
				remainingHeight -= mPaddingDayNumberText;
			// Floors to whole lines of event text and clamps at zero when the cell is too short
			// for any.
			mEventsPerCell = (int) Math.max(0, Math.floor(remainingHeight / mTextFontSpacing));

			if(ABTesting.isABTestActive(mContext, "display_event_titles_in_month_view")
					&& SettingsHelper.ABTesting.getTestValueForABTest(mContext, "display_event_titles_in_month_view", 0) == 1) {
				// Spreads the leftover height over the lines. Example: 100 px with 30 px spacing
				// gives 3 events and about 3.3 px extra each.
				mAdditionalSpaceForEvent = mEventsPerCell > 0 ? (remainingHeight / mEventsPerCell) - mTextFontSpacing : 0;
			} else {
				mAdditionalSpaceForEvent = 0;
			}

			mFadePastEventsAlpha = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) ? 100 : 150;

			if(mDrawLunarDates) {
				// Lunar dates align to the side opposite to the one used in bar mode.
				mLunarPaintDayNumberPresent.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
				mLunarPaintDayNumberPast.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
				mLunarPaintDayNumberToday.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
			}
		}

		mWidthForEvents = mWidthPerDay - 2 * mPaddingTextLeftRight;
		// Task text leaves room for the checkbox and one more padding.
		mWidthForTasks = mWidthPerDay - 3 * mPaddingTextLeftRight - mTaskActiveCheckboxBlack.getIntrinsicWidth();
	}

	/**
	 * Moves the bar area below the given number of all-day lines and rescales minutes to the
	 * height that remains.
	 */
	private void recalculateValuesForBars(int line) {
		mBarsStartY = line * (mHeightAllDayLine + mPaddingAllDayLine)
				+ mPaddingAllDayLinesTop
				+ mPaddingBarsTop;

		mHeightForBars = mHeightPerDay
				- mPaddingDayNumber
				- mBarsStartY - mBarsTriangleHeight;

		float minutes = mCoreEndTime - mCoreStartTime;
		mBarsPixelPerMinute = mHeightForBars / minutes;
	}


}

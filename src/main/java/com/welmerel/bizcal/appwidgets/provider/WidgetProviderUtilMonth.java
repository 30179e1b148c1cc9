/*
 * Renders the month app widget, or a shorter 1-, 2- or 3-week grid, and pushes it to
 * AppWidgetManager as RemoteViews. updateMonthWidget reads widget properties and app settings to
 * pick the grid size, header, colours and first shown day. It then loads events, tasks and
 * birthdays for the visible Julian-day range, sizes the cells and paints, and draws everything
 * into one off-screen bitmap. Alongside the bitmap it builds rows of RemoteViews day cells that
 * carry the click intents. drawGrid, drawItemsForDayAsBars and drawItemsForDayAsText all read
 * state that updateMonthWidget sets up first: the positioned calendar, the cell coordinate arrays,
 * the paints, the bar metrics and the canvas. Items appear either as hour bars with all-day lines
 * (grid layout 0) or as text lines (layout 1), and a per-week slots table records the lines that
 * multi-day all-day items already occupy.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.MonthView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state of one render for one widget id. Almost every field is filled inside
 * updateMonthWidget before the drawing helpers read it, so those helpers must not be called on
 * their own.
 */
public class WidgetProviderUtilMonth extends WidgetProviderUtil {
    /**
     * Time handed to the constructor. When it differs from -666999666 the calendar is moved to it;
     * otherwise the display is built around the current time, and the view-start settings apply
     * only in that case.
     */
    private final long mCalendarTime;

    private Resources mResources;
    private Drawable mTaskActiveCheckboxWhite;
    private Drawable mTaskActiveCheckboxBlack;
    private Drawable mTaskInactiveCheckboxWhite;
    private Drawable mTaskInactiveCheckboxBlack;
    private Drawable mCakeBlack;
    private Drawable mCakeWhite;

    /**
     * Flat list of loaded items. The drawing loop walks it with one forward-only index, so it must
     * be ordered by start Julian day. drawItemsForDayAsBars also treats only the leading run of
     * all-day items of a day as all-day lines.
     */
    private List<BaseItem> mItems;

    /**
     * Set to noon of the target day, then moved back to the first shown grid day; the day loops
     * read their start day, month and month length from it.
     */
    private Calendar mCalendar;
    /**
     * Separate calendar from DateTimeUtil, used only for week numbers, so its week-of-year rules
     * can differ from those of mCalendar.
     */
    private Calendar mCalendarWeek;

    /**
     * Month and year of the displayed month, taken before the calendar is moved to the grid start;
     * cells whose month differs are drawn dimmed when dimming is on.
     */
    private int mCurrentMonth;
    private int mCurrentYear;
    /**
     * Julian day of the first grid cell, counting hidden weekend days; together with
     * mNumberOfDaysToLoad it bounds the loaded range.
     */
    private int mJulianFirstDay;
    private int mJulianToday;

    /**
     * Visible columns per week: 7, minus one each for a hidden Saturday or Sunday.
     */
    private int mDaysToShowPerWeek;
    private int mNumWeeks;
    private boolean mMini;
    /**
     * mNumberOfDaysToShow counts only visible cells and locates the last cell for the next arrow.
     * mNumberOfDaysToLoad counts all 7 days of each week, because the loops step through hidden
     * days too.
     */
    private int mNumberOfDaysToShow;
    private int mNumberOfDaysToLoad;

    private int mFontSizeItem;
    private int mFontSizeDay;
    private int mFontSizeWeekDay;

    private int mColorBorderOverlappingEventsDefault;
    private int mTriangleColor;
    private int mTextColorDay;
    private int mTextColorDayPrevNext;
    /**
     * Dimmed background colours. Indices 0 to 6 hold Monday to Sunday and are set only when
     * dimming and per-weekday backgrounds are both on. Index 7 holds the dimmed default
     * background. The array is passed to getBackgroundColor.
     */
    private int[] mBgColorWeekdaysPrevNext;

    private boolean mDrawEmoticon;

    private int mWeekStartDay;
    /**
     * Maximum number of all-day lines per cell in bar layout; it also replaces mItemsPerCell there
     * and sizes the slots table.
     */
    private int mMaxAllDayLines;
    /**
     * Start and end of the visible day in minutes since midnight; they define the vertical scale
     * of the timed bars.
     */
    private int mDayStarts;
    private int mDayEnds;
    private int mDayNumberHeight;
    private int mWeekNumberWidth;
    private int mWeekNumberHeight;
    private boolean mShowDayNumbersOnBottom;
    private boolean mEventTextColorAlwaysBlack;

    private Paint mPaintItem = new Paint();
    private Paint mPaintItemBG = new Paint();
    private Paint mPaintEventBorder = new Paint();
    private Paint mPaintItemTitle = new Paint();
    private Paint mPaintBars = new Paint();

    private Paint mPaintDayNumber = new Paint();
    private Paint mPaintTodayNumber = new Paint();
    private Paint mPaintAdditionalItemsNumber = new Paint();
    private Paint mPaintWeekNumber = new Paint();

    private Paint mPaintBorder = new Paint();
    private Paint mPaintTriangle = new Paint();
    private Paint mPaintDivider = new Paint();

    private Typeface mTypefaceRobotoCondensed;
    private Typeface mTypefaceRobotoSlab;

    /**
     * Canvas over the output bitmap; it stays null when the bitmap could not be allocated, and
     * every drawing call is guarded by that.
     */
    private Canvas mCanvasBar;
    /**
     * mCellsTopBottoms is indexed [week][0 = top, 1 = bottom] and mCellsLeftRights [column][0 =
     * left, 1 = right], both in bitmap pixels.
     */
    private float[][] mCellsTopBottoms;
    private float[][] mCellsLeftRights;
    private int mCellPadding;
    private int mCellWidthWhole;
    /**
     * Text lines per cell in text layout, or all-day lines in bar layout; it is the width of each
     * row of the slots table.
     */
    private int mItemsPerCell;

    /**
     * Density rounded to a whole number, so each 'dp' multiple here is an integer pixel count; a
     * density of 2.625 gives 3.
     */
    private float mDp;
    private float mPaddingDayNumberVerticalOutside;
    private float mTextFontSpacing;
    /**
     * Vertical offset of the first text line, so that items sit below a day number drawn at the
     * top of the cell; it is 0 when day numbers are at the bottom.
     */
    private float mTextModeOffsetTop;

    /**
     * Bar-layout geometry, computed once in updateMonthWidget. mBarsStartY, mHeightForBars and
     * mBarsPixelPerMinute are recomputed per week when more than two all-day lines are allowed.
     */
    private float mHeightForBars;
    private float mHeightAllDayLine;
    private float mBarsStartY;
    private float mBarsStartX;
    private float mIndentBars;
    private float mWidthForBars;
    private float mWidthForTasks;
    private float mWidthForEvents;
    private float mWidthForConcurrentBars;
    private float mBarsPixelPerMinute;
    private float mBarsItemMinHeight;
    private float mBarsTriangleHeight;
    private float mBarsTriangleWidth;
    private float mBarsTrianglePaddingTop;
    private float mPaddingDayNumberLeft;
    private Path mPathTriangle = new Path();
    private Rect mBounds;
    private float mDensity;
    private boolean mIs24HourFormat;
    private SimpleDateFormat mDateFormatOnlyHours;
    private SimpleDateFormat mDateFormatHoursMinutes;
    private float mTextSpacingTopBottom;
    private int mCakeSize;

    /**
     * True when the text-colour setting is 1; bar titles then use black or white per item, and
     * setting 2 (mEventTextColorAlwaysBlack) forces black.
     */
    private boolean mAdjustColorBoxTextColor;

    /**
     * Captures the time to show and locale-dependent formatting; everything that depends on widget
     * properties waits for updateMonthWidget.
     */
    public WidgetProviderUtilMonth(Context context, int appWidgetId, int requestCode, long calendarTime,
                                   boolean showPreviewVersion) {
        super(context, appWidgetId, requestCode, showPreviewVersion);
        mCalendarTime = calendarTime;

        mIs24HourFormat = DateFormat.is24HourFormat(mContext);

        mResources = mContext.getResources();
        mDensity = mResources.getDisplayMetrics().density;
        // Rounding makes 'n * mDp' a whole pixel count at fractional densities.
        mDp = Math.round(mDensity);

        Locale locale = Locale.getDefault();

        mDateFormatHoursMinutes = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(
                mIs24HourFormat, true, true, locale.getLanguage()), locale);

        // The hours-only format exists only for 12-hour clocks. drawItemsForDayAsText chooses it
        // only when the clock is not 24-hour and the minute is a whole hour, so it is never read
        // while null.
        if (!mIs24HourFormat) {
            mDateFormatOnlyHours = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(
                    mIs24HourFormat, false, true, locale.getLanguage()), locale);
        }

        // The right-to-left flag mirrors column indices, text alignment and the sides of the bars
        // in every drawing method.
        mRightToLeftLayout = (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Builds a fresh instance and renders it. With onlyMeasure it first runs a pass without bitmap
     * or items, then always a full pass with item loading allowed. updateItemContent is forwarded
     * as the threeWeeks argument, so it selects the three-week grid.
     */
    public static void createMonthWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, int requestCode, long calendarTime, boolean showPreviewVersion, boolean updateItemContent, boolean onlyMeasure) {
        WidgetProviderUtilMonth mw = new WidgetProviderUtilMonth(context, appWidgetId, requestCode, calendarTime, showPreviewVersion);
        if (onlyMeasure) {
            mw.updateMonthWidget(appWidgetManager, null, updateItemContent, false, 0, 0, true);
        }
        mw.updateMonthWidget(appWidgetManager, null, updateItemContent, true, 0, 0, false);
    }

    /**
     * Main render. It sizes the grid and sets colours, header texts and buttons, positions
     * mCalendar on the first shown day, loads items, and then, unless only measuring, allocates
     * the bitmap, computes cell and bar geometry and draws. It returns the RemoteViews and also
     * pushes them to the widget unless this is a preview. bitmapWidth and bitmapHeight of 0 or
     * less mean the size is taken from getWidgetDimensions.
     */
    public RemoteViews updateMonthWidget(AppWidgetManager appWidgetManager, WidgetProperties widgetProperties, boolean threeWeeks, boolean allowLoadItems, int bitmapWidth, int bitmapHeight, boolean onlyMeasure) {
        initWidget(appWidgetManager, widgetProperties, R.layout.appwidget_layout_month);
        // Content is only built when widget properties and views are available
        if (mWidgetProperties != null && mViews != null) {
            boolean showShortenedDateTextInHeader = false;

            // Grid height: 6 weeks by default and 3 for threeWeeks. For a real widget with
            // shrink-content on, the minimum height from the widget options can select the mini
            // view with 2 weeks, or 1 week below the one-row limit.
            mMini = false;
            mNumWeeks = 6;
            if (threeWeeks) {
                mNumWeeks = 3;
            } else {
                if (!mShowPreviewVersion && mWidgetProperties.isShrinkContent()) {
                    // Size options are not consulted when the manufacturer name contains the
                    // string tested here; such devices keep six weeks and the long header.
                    if (!Build.MANUFACTURER.toLowerCase(Locale.US).contains("lenovo")) {
                        Bundle options = appWidgetManager.getAppWidgetOptions(mAppWidgetId);
                        if (options != null) {
                            int appWidgetMinWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                            // A widget whose minimum width is at or below the configured limit
                            // gets the short month and two-digit year in the header.
                            showShortenedDateTextInHeader = appWidgetMinWidth <= mResources.getInteger(R.integer.appwidget_month_label_month_short_max_width);
                            int appWidgetMinHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                            mMini = appWidgetMinHeight <= mResources.getInteger(R.integer.appwidget_month_mini_view_max_height);
                            if (mMini) {
                                mNumWeeks = 2;
                                if (appWidgetMinHeight <= mResources.getInteger(R.integer.appwidget_month_mini_view_onerow_max_height)) {
                                    mNumWeeks = 1;
                                }
                            }
                        }
                    }
                }
            }
            // The outline drawn around overlapping bars defaults to the widget background colour;
            // drawItemsForDayAsBars swaps in the cell colour when that differs.
            mColorBorderOverlappingEventsDefault = mWidgetProperties.getColorBackground();
            mDrawEmoticon = mWidgetProperties.isMonthShowEmoticon();

            mBgColorWeekdaysPrevNext = new int[8];

            mTextColorDay = mWidgetProperties.getColorTextDaynumbers();
            // Colour of the overflow triangles and the '+N' label when the hidden items do not all
            // share one colour.
            mTriangleColor = Util.reduceAlphaOfColor(mTextColorDay, 0.8f);
            mTextColorDayPrevNext = mTextColorDay;
            mBgColorWeekdaysPrevNext[7] = mColorBorderOverlappingEventsDefault;
            // With dimming on, text outside the current month drops to alpha 77 of 255, about 30
            // percent, and the backgrounds keep 70 percent of their alpha. The same text colour
            // tints the chevron arrows.
            if (mWidgetProperties.getDimBackground()) {
                if (mWidgetProperties.getUseIndividualWeekdaysBackground()) {
                    mBgColorWeekdaysPrevNext[0] = Util.reduceAlphaOfColor(mWidgetProperties.getColorMonday(), 0.7f);
                    mBgColorWeekdaysPrevNext[1] = Util.reduceAlphaOfColor(mWidgetProperties.getColorTuesday(), 0.7f);
                    mBgColorWeekdaysPrevNext[2] = Util.reduceAlphaOfColor(mWidgetProperties.getColorWednesday(), 0.7f);
                    mBgColorWeekdaysPrevNext[3] = Util.reduceAlphaOfColor(mWidgetProperties.getColorThursday(), 0.7f);
                    mBgColorWeekdaysPrevNext[4] = Util.reduceAlphaOfColor(mWidgetProperties.getColorFriday(), 0.7f);
                    mBgColorWeekdaysPrevNext[5] = Util.reduceAlphaOfColor(mWidgetProperties.getColorSaturday(), 0.7f);
                    mBgColorWeekdaysPrevNext[6] = Util.reduceAlphaOfColor(mWidgetProperties.getColorSunday(), 0.7f);
                }

                mTextColorDayPrevNext = Util.setAlphaOfColor(mTextColorDayPrevNext, 77);
                mBgColorWeekdaysPrevNext[7] = Util.reduceAlphaOfColor(mBgColorWeekdaysPrevNext[7], 0.7f);
            }

            mTypefaceRobotoCondensed = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            mTypefaceRobotoSlab = Typeface.createFromAsset(mContext.getAssets(), "RobotoSlab-Regular.ttf");

            // Each font size is a resource dimension converted to dp and scaled by a percentage
            // setting, then truncated; a 10 dp dimension at 120 percent gives 12. initPaints later
            // multiplies by density again to get pixels.
            float fontSizeTimeFactorItem = mResources.getDimension(R.dimen.appwidget_textsize_tiny) / mDensity * mWidgetProperties.getFontSizeEventTask() / 100;
            mFontSizeItem = (int) fontSizeTimeFactorItem;
            float fontSizeTimeFactorDay = mResources.getDimension(R.dimen.appwidget_textsize_small) / mDensity * mWidgetProperties.getFontSizeDay() / 100;
            mFontSizeDay = (int) fontSizeTimeFactorDay;
            float fontSizeTimeFactorWeekDay = mResources.getDimension(R.dimen.appwidget_textsize_extra_tiny) / mDensity * mWidgetProperties.getFontSizeDay() / 100;
            mFontSizeWeekDay = (int) fontSizeTimeFactorWeekDay;

            mViews.setInt(R.id.appwidget_layout_configure_frame, "setBackgroundColor", mWidgetProperties.getColorBackground());
            mViews.setInt(R.id.appwidget_layout_month_month, "setTextColor", mWidgetProperties.getColorTextDate());
            mViews.setInt(R.id.appwidget_layout_month_year, "setTextColor", mWidgetProperties.getColorTextDate());

            boolean headerShown = false;
            // The header frame shows when at least one header element is enabled and the grid has
            // more than one week.
            if ((mWidgetProperties.isDateShow() || mWidgetProperties.isShowEventTaskButton() || mWidgetProperties.isShowTaskButton() || mWidgetProperties.isShowConfigurationButton() || mWidgetProperties.isShowReloadButton()) && mNumWeeks != 1) {
                mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, mNumWeeks <= 1 ? View.GONE : View.VISIBLE);
                headerShown = true;
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.GONE);
            }

            Bitmap bmNext = null;
            Bitmap bmPrev = null;
            // Icons are built only for a full render. Checkboxes come in white and black so that
            // titles on coloured bars can pick the contrasting one. The chevrons are 80 percent of
            // their intrinsic size, in the prev/next text colour, and take the right-to-left flag.
            if (!onlyMeasure) {
                Bitmap bmTaskCheckboxGreenWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active), Color.WHITE, 0, 0);
                mTaskActiveCheckboxWhite = new BitmapDrawable(mResources, bmTaskCheckboxGreenWhite);
                Bitmap bmTaskCheckboxGreenBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active), Color.BLACK, 0, 0);
                mTaskActiveCheckboxBlack = new BitmapDrawable(mResources, bmTaskCheckboxGreenBlack);

                Bitmap bmTaskCheckboxInactiveWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive), Color.WHITE, 0, 0);
                mTaskInactiveCheckboxWhite = new BitmapDrawable(mResources, bmTaskCheckboxInactiveWhite);
                Bitmap bmTaskCheckboxInactiveBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive), Color.BLACK, 0, 0);
                mTaskInactiveCheckboxBlack = new BitmapDrawable(mResources, bmTaskCheckboxInactiveBlack);

                // Set previous and next buttons

                Drawable drawablePrev = ContextCompat.getDrawable(mContext, R.drawable.ic_chevron_left_24dp);
                int drawableSize = (int)(drawablePrev.getIntrinsicWidth() * 0.8f);
                bmPrev = Util.colorizeDrawable(drawablePrev, mTextColorDayPrevNext, drawableSize, drawableSize, mRightToLeftLayout);

                Drawable drawableNext = ContextCompat.getDrawable(mContext, R.drawable.ic_chevron_right_24dp);
                bmNext = Util.colorizeDrawable(drawableNext, mTextColorDayPrevNext, drawableSize, drawableSize, mRightToLeftLayout);
            }
            // Prepare and load data

            mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
            mMaxAllDayLines = Settings.Month.getMonthViewAllDayLines(mContext);
            mDayStarts = Settings.Time.getStartTime(mContext);
            mDayEnds = Settings.Time.getEndTime(mContext);
            mShowDayNumbersOnBottom = Settings.Month.getMonthViewShowDayNumbers(mContext) == 1;

            mAdjustColorBoxTextColor = Settings.Ui.getTextColor(mContext) == 1;
            mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;

            // Today's Julian day is taken before mCalendar is moved, so it always refers to the
            // real current date.
            mCalendar = Calendar.getInstance();
            mJulianToday = DateTimeUtil.getJulianDay(mCalendar);
            mCalendarWeek = DateTimeUtil.getWeekNumberCalendar(mContext);

            // Set the first day of the week
            mCalendar.setFirstDayOfWeek(mWeekStartDay);
            // With an explicit time the calendar jumps to it; otherwise it keeps the current time
            // from getInstance.
            if (mCalendarTime != -666999666) {
                mCalendar.setTimeInMillis(mCalendarTime);
            }
            // Noon is used because the cell loop adds DateUtils.DAY_IN_MILLIS per day. Starting at
            // 12:00, a 23- or 25-hour daylight-saving day still lands inside the next date.
            mCalendar.set(Calendar.HOUR_OF_DAY, 12);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);

            mCurrentMonth = mCalendar.get(Calendar.MONTH);
            mCurrentYear = mCalendar.get(Calendar.YEAR);

            // Noon of the target day, kept before the grid start is applied. It is sent as the
            // timestamp of the prev/next cell intents and serves as the default prev-button time.
            long calendarTimeCurrentMonth = mCalendar.getTimeInMillis();

            // The header is shortened when the widget is narrow or when the base class asks for
            // it.
            boolean smallMonth = showShortenedDateTextInHeader || showShortenedDateTextInHeader();

            if (smallMonth) {
                String pattern = "MMM ";
                mViews.setTextViewText(R.id.appwidget_layout_month_month, DateFormat.format(pattern, mCalendar));
            } else {
                mViews.setTextViewText(R.id.appwidget_layout_month_month, DateTimeUtil.formatMonth(mContext, mCalendar) + " ");
            }
            String pattern = smallMonth ? "yy" : "yyyy";
            mViews.setTextViewText(R.id.appwidget_layout_month_year, DateFormat.format(pattern, mCalendar));

            // Both containers are refilled with addView below, so they are emptied first.
            mViews.removeAllViews(R.id.appwidget_layout_month_calendar);
            mViews.removeAllViews(R.id.appwidget_layout_month_row_header_container);

            int offset;

            // Choosing the first grid day. Setting 0, or any explicit time, starts at the
            // week-start day before the 1st of the month. Settings 1 and 2 without an explicit
            // time start at the current week, and 2 adds one earlier week. Negative settings leave
            // the calendar at the target day. The mini view starts at the current week unless a
            // time was given.
            if (!mMini) {
                if (mWidgetProperties.getMonthViewStarts() == 0) {
                    offset = setCalendarToFirstDayOfMonth();
                } else if (mWidgetProperties.getMonthViewStarts() >= 1) {
                    if (mCalendarTime != -666999666) {
                        offset = setCalendarToFirstDayOfMonth();
                    } else {
                        offset = 0;
                        setCalendarToFirstDayOfWeek();
                        if (mWidgetProperties.getMonthViewStarts() == 2) {
                            mCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        }
                    }
                } else {
                    offset = 0;
                }
            } else {
                offset = 0;
                if (mCalendarTime == -666999666) {
                    setCalendarToFirstDayOfWeek();
                }
            }

            float alpha = 1f;
            long calendarTimeStartPrevWeek = calendarTimeCurrentMonth;

            // The mini grids send the grid start time with a faint alpha to the previous button;
            // the full grid sends the month time at full alpha.
            if (mNumWeeks == 2) {
                alpha = 0.3f;

                calendarTimeStartPrevWeek = mCalendar.getTimeInMillis();
            } else if (mNumWeeks == 1) {
                alpha = 0.15f;

                calendarTimeStartPrevWeek = mCalendar.getTimeInMillis();
            }

            addButtonsMonthPrevNext(0, calendarTimeStartPrevWeek, alpha);

            // first day of month == first day of week in loop
            mJulianFirstDay = DateTimeUtil.getJulianDay(mCalendar);

            mViews.setInt(R.id.appwidget_layout_month_row_header_container, "setBackgroundColor", mWidgetProperties.getColorBackground());

            mDaysToShowPerWeek = 7;
            if (!mWidgetProperties.isShowSaturday()) {
                mDaysToShowPerWeek--;
            }
            if (!mWidgetProperties.isShowSunday()) {
                mDaysToShowPerWeek--;
            }

            // With both weekend days hidden and 6 weeks, 30 cells are shown while 42 days are
            // loaded and walked.
            mNumberOfDaysToShow = mDaysToShowPerWeek * mNumWeeks;
            mNumberOfDaysToLoad = mNumWeeks * 7;

            // In the three-week view, the window moves forward by one block of 21 days when
            // today lies past the 21 days from the grid start.
            if (threeWeeks) {
                // Only one block is added. With the grid starting at Julian day J and today at
                // J+23, 23 >= 21 moves the grid to J+21.
                if (mJulianToday - mJulianFirstDay >= mNumberOfDaysToLoad) {
                    mCalendar.add(Calendar.DAY_OF_MONTH, mNumberOfDaysToLoad);
                    mJulianFirstDay += mNumberOfDaysToLoad;
                }
            }

            // buttons
            addButtonNewEventTask(0, getStartTimeForAddNewEvent(), false);
            addButtonNewTask(0, getStartTimeForAddNewEvent(), false);
            addButtonVoiceInput(0, getStartTimeForAddNewEvent(), false);
            addButtonConfiguration(0);
            addButtonReload(0);

            if (mWidgetProperties.isDateShow()) {
                initDateIntent(mWidgetProperties.getDateStarts(), getStartTimeForAddNewEvent(), null);
                mViews.setViewVisibility(R.id.appwidget_layout_date, View.VISIBLE);
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_date, View.INVISIBLE);
            }

            // Adds 7 days per week, hidden days included; with a first day of 100 and 42 days it
            // is 142, while the cells cover days 100 to 141.
            int julianLastDay = mJulianFirstDay + mNumberOfDaysToLoad;

            //calendar headers
            if (mWidgetProperties.isShowWeekdayBar()) {
                // draw weekday titles
                String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();

                // Calendar numbers days 1 = Sunday to 7 = Saturday. With a Monday start (2), w = 5
                // gives 7 % 7 = 0, which becomes 7 (Saturday), and w = 6 gives 1 (Sunday). The
                // short weekday array is indexed by those same constants.
                for (int w = 0; w < 7; w++) {
                    int dayOfWeek = (mWeekStartDay + w) % 7;
                    if (dayOfWeek == 0) {
                        dayOfWeek = 7;
                    }
                    if ((dayOfWeek == Calendar.SATURDAY && !mWidgetProperties.isShowSaturday())
                            || (dayOfWeek == Calendar.SUNDAY && !mWidgetProperties.isShowSunday())) {
                        continue;
                    }

                    RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_month_cell_header);
                    row.setInt(R.id.appwidget_layout_month_cell_header_txt, "setBackgroundColor", 0);
                    row.setTextViewText(R.id.appwidget_layout_month_cell_header_txt, weekdays[dayOfWeek]);
                    row.setInt(R.id.appwidget_layout_month_cell_header_txt, "setTextColor", mWidgetProperties.getColorTextWeekdays());
                    mViews.addView(R.id.appwidget_layout_month_row_header_container, row);
                }

                mViews.setViewVisibility(R.id.appwidget_layout_month_row_header_container, View.VISIBLE);
            } else {
                mViews.setViewVisibility(R.id.appwidget_layout_month_row_header_container, View.GONE);
            }

            // load items

            if (!onlyMeasure) {
                mItems = new ArrayList<>();

                // Calendar and task-list filters are passed only when their setting is 1;
                // otherwise null is passed. Only the list at index 1 of the returned array is
                // used.
                ArrayList<BaseItem>[] items = ItemLoaderHelper.load(mContext, mJulianFirstDay, julianLastDay, null, mWidgetProperties.isHideCompletedTasks(),
                        mWidgetProperties.getCalendarsUseApp() == 1 ? mWidgetProperties.getCalendarsIndividual() : null,
                        mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual() : null,
                        mWidgetProperties.getBirthdaysUseApp() != 1, mWidgetProperties.getBirthdaysUseApp() == 2,
                        mWidgetProperties.getCalendarsUseApp() == 2, mWidgetProperties.getTaskListsUseApp() == 2,
                        mWidgetProperties.isHideCancelledEvents());

                if (items != null && items.length > 1 && items[1] != null) {
                    mItems.addAll(items[1]);
                }

                // The fallback size covers the whole widget, so the header and weekday-bar heights
                // are subtracted; the bitmap holds only the day grid.
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    Point dimensions = getWidgetDimensions(mResources, mDensity, threeWeeks);
                    bitmapWidth = dimensions.x;
                    bitmapHeight = dimensions.y;
                    if (headerShown) {
                        bitmapHeight -= mResources.getDimension(R.dimen.appwidget_layout_header_height);
                    }
                    if (mWidgetProperties.isShowWeekdayBar()) {
                        bitmapHeight -= mResources.getDimension(R.dimen.appwidget_layout_header_second_height);
                    }
                }
            }

            Bitmap bitmap = null;

            // A measuring pass enters this block but skips all bitmap work, and then shows the
            // progress bar further down.
            if ((bitmapWidth > 0 && bitmapHeight > 0) || onlyMeasure) {
                if (!onlyMeasure) {
                    // An out-of-memory error leaves bitmap and mCanvasBar null; the later drawing
                    // calls check mCanvasBar and skip, and the progress bar is shown instead of
                    // the image.
                    try {
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        if (bitmap != null) {
                            mCanvasBar = new Canvas(bitmap);
                        }
                    } catch (OutOfMemoryError e) {
                        LogUtil.logOutOfMemory(e);
                    }

                    mCellPadding = getCellPadding(mResources);

                    float textPaddingHorizontal = 3 * mDp;

                    mPaddingDayNumberVerticalOutside = mResources.getDimension(R.dimen.appwidget_month_padding_bottom);
                    float textPaddingDayNumberVerticalInside = mPaddingDayNumberVerticalOutside - 2 * mDp;

                    // Set up the cells

                    int cellPadding = mCellPadding;
                    int numDays = mDaysToShowPerWeek;
                    int numWeeks = mNumWeeks;
                    // With integer division, a width of 700, 7 columns and a padding of 2 leave
                    // 688 pixels and a cell width of 98; rounding leftovers stay unused at the
                    // edge.
                    int remainingBitmapWidth = bitmapWidth - (numDays - 1) * cellPadding;  // sub padding between cells
                    mCellWidthWhole = remainingBitmapWidth / numDays;  // divide cells
                    int remainingBitmapHeight = bitmapHeight - (numWeeks - 1) * cellPadding;  // sub padding between cells
                    int cellHeight = remainingBitmapHeight / numWeeks;  // divide cells

                    // cells[0] holds each week's top and bottom and cells[1] each column's left
                    // and right, as the drawing methods index them.
                    float[][][] cells = getGridCellDimensions(cellPadding, bitmapWidth, bitmapHeight, numWeeks, numDays);
                    mCellsTopBottoms = cells[0];
                    mCellsLeftRights = cells[1];

                    // drawGrid paints the between-weeks divider from top - mCellPadding to top, so
                    // this shift sets where that strip falls for the first week.
                    mCellsTopBottoms[0][0] += mCellPadding;

                    // Prepare paints

                    initPaints();

                    // Prepare icons

                    int drawableSize = (int)mPaintItemTitle.getTextSize();
                    // The cake icon is as large as the item text, and the same size is the width
                    // reserved for emoticons in text layout.
                    mCakeSize = drawableSize;
                    Bitmap cakeBitmapBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp), Color.BLACK, 0, 0);
                    mCakeBlack = new BitmapDrawable(mResources, cakeBitmapBlack);
                    Bitmap cakeBitmapWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp), Color.WHITE, 0, 0);
                    mCakeWhite = new BitmapDrawable(mResources, cakeBitmapWhite);

                    mBounds = new Rect();
                    // Line height for text items: the font spacing plus 1 dp of gap.
                    mTextFontSpacing = mPaintItemTitle.getFontSpacing() + mDp;

                    // Example: a 120 px cell, a 12 dp day font at density 3 (36 px), 9 px outside
                    // padding and 3 px inside padding leave 72 px. At 30 px per line that is
                    // floor(2.4) = 2 items. Bar layout replaces the count with the all-day line
                    // limit.
                    float remainingCellHeight = cellHeight - mFontSizeDay * mDensity - mPaddingDayNumberVerticalOutside - textPaddingDayNumberVerticalInside;
                    mItemsPerCell = (int) Math.floor(remainingCellHeight / mTextFontSpacing);
                    if (mWidgetProperties.getMonthGridLayout() == 0) {
                        mItemsPerCell = mMaxAllDayLines;
                    }

                    if (mItemsPerCell < 0) {
                        mItemsPerCell = 0;
                    }

                    // When day numbers are at the top, text starts below the day-number band,
                    // whose height is cellHeight minus the space left for items.
                    mTextModeOffsetTop = mShowDayNumbersOnBottom ? 0 : (cellHeight - remainingCellHeight);

                    // Text widths: events keep 3 dp of padding on each side, and tasks also give
                    // up the checkbox width and one more padding. The task width is set only when
                    // the icons were built.
                    mWidthForEvents = mCellWidthWhole - textPaddingHorizontal * 2;
                    if (mTaskActiveCheckboxWhite != null) {
                        mWidthForTasks = mCellWidthWhole - textPaddingHorizontal * 3 - mTaskActiveCheckboxWhite.getIntrinsicWidth();
                    }

                    mPaintItemTitle.getTextBounds("A", 0, 1, mBounds);
                    // Half of the line height left over after the capital-letter height;
                    // subtracting it from a line's bottom edge centres the baseline.
                    mTextSpacingTopBottom = (mTextFontSpacing - mBounds.height()) / 2;

                    // '88' serves as a wide two-digit sample to measure the day-number and
                    // week-number boxes.
                    mPaintDayNumber.getTextBounds("88", 0, 2, mBounds);
                    int textWidthDayNumber = mBounds.width();
                    mDayNumberHeight = mBounds.height();

                    mPaintWeekNumber.getTextBounds("88", 0, 2, mBounds);
                    mWeekNumberWidth = mBounds.width();
                    mWeekNumberHeight = mBounds.height();

                    // Prepare bars

                    int numberOfItems = 0;
                    if (mItems != null) {
                        numberOfItems = mItems.size();
                    }
                    mHeightAllDayLine = mResources.getDimension(R.dimen.appwidget_month_height_allday_bar);

                    float barsMarginTop = 2 * mDp;
                    float barsMarginRight = 2 * mDp;
                    float barsMarginLeft = 3 * mDp;

                    mPaddingDayNumberLeft = mResources.getDimension(R.dimen.appwidget_month_padding_left);

                    mBarsTriangleHeight = 6 * mDp;
                    float barsMinHeightForTriangle = 2 * mDp;

                    // Bars take 80 percent of the width beside the day number, capped at half the
                    // cell. A 98 px cell with a 20 px number, 6 px left padding and 5 px of
                    // margins gives 53.6, which is capped to 49.
                    mWidthForBars = (mCellWidthWhole - textWidthDayNumber - mPaddingDayNumberLeft - barsMarginLeft - barsMarginRight) * 0.8f;
                    if (mWidthForBars > mCellWidthWhole / 2) {
                        mWidthForBars = mCellWidthWhole / 2f;
                    }

                    // Timed bars start below the largest possible stack of all-day lines, each one
                    // line high plus 1 dp.
                    mBarsStartY = barsMarginTop + mMaxAllDayLines * (mHeightAllDayLine + mDp);
                    // Offset inside the cell: bars hug the right edge in left-to-right layouts and
                    // the left edge in right-to-left ones.
                    mBarsStartX = mRightToLeftLayout ? barsMarginLeft : (mCellWidthWhole - mWidthForBars - barsMarginLeft);

                    // The vertical bar space excludes the bottom padding, the all-day area and
                    // room for the overflow triangle below.
                    mHeightForBars = cellHeight - mPaddingDayNumberVerticalOutside - mBarsStartY - mBarsTriangleHeight - barsMinHeightForTriangle;
                    // Overlapping bars are 70 percent as wide. mIndentBars is the step between
                    // columns when three or more overlap.
                    mWidthForConcurrentBars = mWidthForBars * 0.7f;
                    mIndentBars = (mCellWidthWhole - textWidthDayNumber - mPaddingDayNumberLeft - barsMarginLeft - barsMarginRight - mWidthForConcurrentBars) / 2;

                    // A visible day of 8:00 to 20:00 spans 720 minutes; with 72 px that gives 0.1
                    // px per minute.
                    mBarsPixelPerMinute = mHeightForBars / (mDayEnds - mDayStarts);

                    // Bars are at least 2 dp tall, and at least 3 px even at density 1.
                    mBarsItemMinHeight = Math.max(2 * mDp, 3); // at least 3 px high

                    mBarsTriangleWidth = Math.min((mWidthForBars / 2) - mDp, 12 * mDp);
                    mBarsTrianglePaddingTop = 2 * mDp;
                    mPathTriangle.setFillType(Path.FillType.EVEN_ODD);

                    // Compute concurrent positions
                    if (mWidgetProperties.getMonthGridLayout() == 0) {
                        if (!onlyMeasure) {
                            int pixelToMinutes = Math.round(mBarsItemMinHeight / mBarsPixelPerMinute * 1000 * 60);
                            EventUtil.computePositions(mItems, pixelToMinutes, false, true);
                        }
                    }

                    // Draw items

                    /* start preparations */
                    long millisOfCurrentCell = mCalendar.getTimeInMillis();

                    int julianDayOfCurrentCell = mJulianFirstDay;
                    int mCurrentYear = mCalendar.get(Calendar.YEAR);
                    int monthLength = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int currentMonth = mCalendar.get(Calendar.MONTH);

                    int dayOfWeek = mWeekStartDay;
                    int dayNumber = mCalendar.get(Calendar.DAY_OF_MONTH);

                    /* end of preparations and variable assignment, start with drawing now */
                    if (mCanvasBar != null && !onlyMeasure) {
                        // Draw grid (bg color, day number, weeknumbers)
                        drawGrid();
                    }

                    int currentItemIndex = 0;
                    // Day cells, click intents and item drawing happen only on a full pass that
                    // may load items; otherwise the calendar container stays empty.
                    if (allowLoadItems && !onlyMeasure) {
                        // The slots table is renewed at each week's first visible cell, as [day of
                        // week loop 0-6][line], holding the ids of the items that fill a line.
                        String[][] slots = null;
                        // Counts visible cells over the whole grid; its 0-based value before the
                        // increment identifies the first and last cells for the arrows.
                        int calendarDayCellNumberNew = 0;

                        // Draw items
                        for (int w = 0; w < mNumWeeks; w++) {
                            RemoteViews row = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_month_row_week);

                            int calendarDayCellNumber = 0;

                            // iterate over loaded days
                            for (int d = 1; d <= 7; d++) {
                                boolean isPrevDay, isNextDay;
                                boolean isPrevNextDay = false;
                                // With prev/next setting 2 and not the mini view, the first
                                // visible cell shows the previous arrow and the last shows the
                                // next arrow; neither draws items.
                                isPrevDay = mWidgetProperties.getShowPrevNextList() == 2 && calendarDayCellNumberNew == 0 && !mMini;
                                isNextDay = mWidgetProperties.getShowPrevNextList() == 2 && calendarDayCellNumberNew == mNumberOfDaysToShow - 1 && !mMini;
                                if (isPrevDay || isNextDay)
                                    isPrevNextDay = true;
                                // Hidden weekend days create no cell but still advance the date,
                                // day and item counters below.
                                if (isDayOfWeekToShow(dayOfWeek)) {
                                    calendarDayCellNumberNew++;

                                    boolean dimDayCell = currentMonth != mCurrentMonth && mWidgetProperties.getDimBackground();

                                    RemoteViews cell = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_month_cell_day);

                                    if (numberOfItems > 0) {
                                        int currentStartItemIndex = currentItemIndex;

                                        if (calendarDayCellNumber == 0) {
                                            slots = new String[7][mItemsPerCell];
                                        }

                                        // Search for first event (the data is sorted)
                                        for (; currentStartItemIndex < numberOfItems; currentStartItemIndex++) {
                                            if (mItems.get(currentStartItemIndex).getStartDay() >= julianDayOfCurrentCell) {
                                                break;
                                            }
                                        }

                                        if (currentStartItemIndex < numberOfItems) {
                                            // Calculate the height of the all day bar
                                            if (mWidgetProperties.getMonthGridLayout() == 0 && mMaxAllDayLines > 2) {
                                                // This is the beginning of the week, calculate the height of the allday bar
                                                if (calendarDayCellNumber == 0) {
                                                    int height = 2; // minimum height
                                                    int firstItem = currentStartItemIndex;
                                                    // Move along all days
                                                    for (int calendarDayToCheckMaxItemCount = julianDayOfCurrentCell; calendarDayToCheckMaxItemCount < julianDayOfCurrentCell + 7; calendarDayToCheckMaxItemCount++) {
                                                        // Search for first event (the data is sorted)
                                                        for (; firstItem < numberOfItems; firstItem++) {
                                                            if (mItems.get(firstItem).getStartDay() >= calendarDayToCheckMaxItemCount) {
                                                                break;
                                                            }
                                                        }

                                                        // Number of all day items on the same day
                                                        int currentHeight = 0;
                                                        while (firstItem < numberOfItems && (mItems.get(firstItem).getStartDay() == calendarDayToCheckMaxItemCount && mItems.get(firstItem).drawAsAllDay())) {
                                                            firstItem++;
                                                            currentHeight++;
                                                        }
                                                        if (currentHeight > height) {
                                                            height = currentHeight;
                                                        }
                                                    }
                                                    if (height > mMaxAllDayLines) {
                                                        height = mMaxAllDayLines;
                                                    }
                                                    mBarsStartY = barsMarginTop + height * (mHeightAllDayLine + mDp);
                                                    mHeightForBars = cellHeight - mPaddingDayNumberVerticalOutside - mBarsStartY - mBarsTriangleHeight - barsMinHeightForTriangle;
                                                    mBarsPixelPerMinute = mHeightForBars / (mDayEnds - mDayStarts);
                                                }
                                            }

                                            // endItemIndex ends one past this day's items, and
                                            // last is the final one. If no item starts today, last
                                            // falls below the start and nothing is drawn.
                                            int endItemIndex = currentStartItemIndex;
                                            // Search for the last event (the data is sorted)
                                            while (endItemIndex < numberOfItems && mItems.get(endItemIndex).getStartDay() == julianDayOfCurrentCell) {
                                                endItemIndex++;
                                            }
                                            int last = endItemIndex - 1;

                                            // Draw items
                                            if (currentStartItemIndex <= last) {
                                                if (!isPrevNextDay && mCanvasBar != null) {
                                                    if (mWidgetProperties.getMonthGridLayout() == 0) {
                                                        // In right-to-left layouts the first visible day
                                                        // goes to the rightmost column, so the column index
                                                        // is mirrored.
                                                        int calendarDayCellForDrawing = mRightToLeftLayout ? mDaysToShowPerWeek - 1 - calendarDayCellNumber : calendarDayCellNumber;
                                                        // d - 1 counts loaded days 0 to 6, hidden ones
                                                        // included, and indexes the slots table; the column
                                                        // index counts only visible days.
                                                        drawItemsForDayAsBars(currentStartItemIndex, last, calendarDayCellForDrawing, d - 1, slots, dayOfWeek, dimDayCell, julianDayOfCurrentCell, w);
                                                    } else if (mWidgetProperties.getMonthGridLayout() == 1) {
                                                        int calendarDayCellForDrawing = mRightToLeftLayout ? mDaysToShowPerWeek - 1 - calendarDayCellNumber : calendarDayCellNumber;
                                                        drawItemsForDayAsText(currentStartItemIndex, last, slots, calendarDayCellForDrawing, w, d - 1);
                                                    }
                                                }
                                            }
                                            currentItemIndex = endItemIndex;
                                        }
                                    }

                                    // The arrow cells carry a broadcast that scrolls the widget by
                                    // one step from the month time.
                                    if (isPrevNextDay) {
                                        if (isPrevDay) {
                                            if (bmPrev != null) {
                                                cell.setImageViewBitmap(R.id.appwidget_layout_month_cell_day_txt, bmPrev);
                                            }
                                        } else if (isNextDay && bmNext != null) {
                                            cell.setImageViewBitmap(R.id.appwidget_layout_month_cell_day_txt, bmNext);
                                        }

                                        if (!mShowPreviewVersion && !onlyMeasure) {
                                            Intent intent = new Intent(mContext, WidgetProvider.class);
                                            if (isPrevDay) {
                                                intent.setAction("appwidget.factory.intent.action.month.show.previous");
                                            } else if (isNextDay) {
                                                intent.setAction("appwidget.factory.intent.action.month.show.next");
                                            }
                                            intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});
                                            intent.putExtra("appwidget.factory.intent.extra.timestamp", calendarTimeCurrentMonth);
                                            intent.putExtra("appwidget.factory.intent.extra.scroll.amount", 1);
                                            // Each pending intent gets the next request code.
                                            // PendingIntent matches on request code and intent, so
                                            // a shared code with FLAG_UPDATE_CURRENT would
                                            // overwrite the extras of earlier cells.
                                            cell.setOnClickPendingIntent(R.id.appwidget_layout_month_cell_day_txt, PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                        }
                                    } else {
                                        // Ordinary cells open the item list at this cell's noon
                                        // time.
                                        if (!mShowPreviewVersion && !onlyMeasure) {
                                            Intent intent = new Intent(mContext, WidgetProvider.class);
                                            intent.setAction("appwidget.factory.intent.action.list.item");
                                            Bundle extras = new Bundle();
                                            extras.putInt("appwidget.factory.intent.extra.viewpager.position", 3);
                                            extras.putLong("appwidget.factory.intent.extra.item.begin.time", millisOfCurrentCell);
                                            intent.putExtras(extras);
                                            cell.setOnClickPendingIntent(R.id.appwidget_layout_month_cell_day_txt, PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                        }
                                    }
                                    row.addView(R.id.appwidget_layout_month_row_container, cell);
                                    calendarDayCellNumber++;
                                }
                                // Stepping 24 hours from noon always lands on the next date, even
                                // across daylight-saving changes.
                                millisOfCurrentCell += DateUtils.DAY_IN_MILLIS;
                                julianDayOfCurrentCell++;
                                dayOfWeek++;
                                dayNumber++;
                                if (dayOfWeek > 7) {
                                    dayOfWeek -= 7;
                                }
                                // Month rollover. The 32nd of a 31-day January becomes 1 February;
                                // in December the month resets to 0 and the year increases.
                                // DateTimeUtil takes a 1-based month, hence currentMonth + 1.
                                if (dayNumber > monthLength) {
                                    currentMonth += 1;
                                    if (currentMonth == 12) {
                                        mCurrentYear++;
                                        currentMonth = 0;
                                    }
                                    monthLength = DateTimeUtil.getNumberOfDaysInMonth(currentMonth + 1, mCurrentYear);
                                    dayNumber = 1;
                                }
                            }

                            mViews.addView(R.id.appwidget_layout_month_calendar, row);
                        }
                    }
                }

                // Both progress bars are hidden first, and one is shown again below only when
                // there is no image to show.
                mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_dark, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_light, View.GONE);

                if (!mShowPreviewVersion) {
                    // A drawn bitmap is saved through FileProvider and shown by URI, with the
                    // bitmap set directly if no URI comes back. The calendar container turns
                    // transparent so the image shows.
                    if (!onlyMeasure && bitmap != null) {
                        mViews.setInt(R.id.appwidget_layout_month_calendar, "setBackgroundColor", Color.TRANSPARENT);

                        mViews.setViewVisibility(R.id.appwidget_layout_month_canvas, View.VISIBLE);

                        // Use the picture
                        Uri uri = FileProvider.saveWidgetImage(mContext, bitmap, WidgetType.MONTH, mAppWidgetId);
                        if (uri != null) {
                            mViews.setImageViewUri(R.id.appwidget_layout_month_canvas, uri);
                        } else {
                            mViews.setImageViewBitmap(R.id.appwidget_layout_month_canvas, bitmap);
                        }
                    } else {
                        // Without a bitmap, the progress bar shown is the one that contrasts with
                        // the day-number colour. The container takes the Wednesday colour when
                        // per-weekday backgrounds are on, and the plain background otherwise.
                        if (ColorUtil.isColorDark(mWidgetProperties.getColorTextDaynumbers())) {
                            mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_dark, View.VISIBLE);
                            mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_light, View.GONE);
                        } else {
                            mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_dark, View.GONE);
                            mViews.setViewVisibility(R.id.appwidget_layout_month_rowprogressbar_light, View.VISIBLE);
                        }

                        int color = mWidgetProperties.getColorBackground();
                        if (mWidgetProperties.getUseIndividualWeekdaysBackground()) {
                            color = mWidgetProperties.getColorWednesday();
                        }
                        mViews.setInt(R.id.appwidget_layout_month_calendar, "setBackgroundColor", color);

                        mViews.setViewVisibility(R.id.appwidget_layout_month_canvas, View.GONE);
                    }
                } else {
                    // Previews place the bitmap straight into the views and are never sent to
                    // AppWidgetManager.
                    if (bitmap != null)
                        mViews.setImageViewBitmap(R.id.appwidget_layout_month_canvas, bitmap);
                }
            }
        }

        // Only real widgets are updated; previews just return the views.
        if (!mShowPreviewVersion) {
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(mContext);
            }
            appWidgetManager.updateAppWidget(mAppWidgetId, mViews);
        }
        return mViews;
    }

    /**
     * Paints the cell backgrounds, day numbers, week numbers and dividers. It walks the same day
     * sequence as the item loop in updateMonthWidget, starting at mCalendar's position, and must
     * run after the cell arrays, paints and mCanvasBar are ready.
     */
    private void drawGrid()
    {
        int julianDayOfCurrentCell = mJulianFirstDay;
        int mCurrentYear = mCalendar.get(Calendar.YEAR);
        int monthLength = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentMonth = mCalendar.get(Calendar.MONTH);

        int dayOfWeek = mWeekStartDay;
        int dayNumber = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Prepare week numbers
        int weekNumber;
        int numberOfWeeks;
        // The first displayed day sets the starting week number and the number of weeks in its
        // year; without week numbers the values are placeholders that are never drawn.
        if (mWidgetProperties.isShowWeekNumbers()) {
            // Week number of the first displayed day, taken from the week number calendar
            mCalendarWeek.setTimeInMillis(mCalendar.getTimeInMillis());
            weekNumber = mCalendarWeek.get(Calendar.WEEK_OF_YEAR);
            numberOfWeeks = mCalendarWeek.getActualMaximum(Calendar.WEEK_OF_YEAR);
        } else {
            weekNumber = 0;
            numberOfWeeks = 52;
        }

        // Prepare divider
        int divider = mWidgetProperties.getColorDivider();

        // Draw grid
        int calendarDayCellNumberNew = 0;
        for (int w = 0; w < mNumWeeks; w++) {
            // iterate over loaded days
            int calendarDayCellForDrawing = mRightToLeftLayout ? mDaysToShowPerWeek - 1 : 0;
            float top = mCellsTopBottoms[w][0];
            float bottom = mCellsTopBottoms[w][1];

            for (int d = 1; d <= 7; d++) {
                boolean isPrevDay, isNextDay;
                boolean isPrevNextDay = false;
                // The arrow cells still get a background but no day or week number.
                isPrevDay = ( mWidgetProperties.getShowPrevNextList() == 2  && calendarDayCellNumberNew == 0 && !mMini);
                isNextDay = ( mWidgetProperties.getShowPrevNextList() == 2 && calendarDayCellNumberNew == mNumberOfDaysToShow - 1  && !mMini);
                if(isPrevDay || isNextDay)
                    isPrevNextDay = true;

                if (isDayOfWeekToShow(dayOfWeek)) {
                    calendarDayCellNumberNew++;

                    float left = mCellsLeftRights[calendarDayCellForDrawing][0];
                    float right = mCellsLeftRights[calendarDayCellForDrawing][1];
                    boolean dimDayCell = currentMonth != mCurrentMonth && mWidgetProperties.getDimBackground();
                    // getBackgroundColor receives the weekday, the dimming flag, the dimmed colour
                    // table, today and this day, so today and each weekday can be coloured
                    // differently.
                    int color = getBackgroundColor(dayOfWeek, dimDayCell, mBgColorWeekdaysPrevNext, mJulianToday, julianDayOfCurrentCell, true);
                    mPaintItem.setColor(color);
                    mCanvasBar.drawRect(left, top, right, bottom, mPaintItem);

                    // Cells outside the displayed month are drawn with the dimmed text colour; the
                    // week number follows the same rule.
                    if (dimDayCell) {
                        mPaintDayNumber.setColor(mTextColorDayPrevNext);
                        mPaintWeekNumber.setColor(mTextColorDayPrevNext);
                    } else {
                        mPaintDayNumber.setColor(mTextColorDay);
                        mPaintWeekNumber.setColor(mTextColorDay);
                    }

                    // draw day number
                    if (!isPrevNextDay) {
                        if (mShowDayNumbersOnBottom) {
                            // In right-to-left layouts the paints are right-aligned, so x is the
                            // right edge minus padding and the digits are language-specific. Today
                            // uses the bold paint.
                            mCanvasBar.drawText(mRightToLeftLayout ? Util.getLanguageSpecificDigit(dayNumber) : Integer.toString(dayNumber), !mRightToLeftLayout ? (left + mPaddingDayNumberLeft) : (left + mCellWidthWhole - mPaddingDayNumberLeft), bottom - mPaddingDayNumberVerticalOutside, mJulianToday == julianDayOfCurrentCell ? mPaintTodayNumber : mPaintDayNumber);
                        } else {
                            // For day numbers at the top, bar layout puts the number below the
                            // all-day area, and text layout puts it just below the top padding.
                            float dayHeight = top + mDayNumberHeight + mBarsStartY;
                            if (mWidgetProperties.getMonthGridLayout() == 1) {
                                // text grid layout
                                dayHeight = top + mDayNumberHeight + mPaddingDayNumberVerticalOutside;
                            }
                            mCanvasBar.drawText(mRightToLeftLayout ? Util.getLanguageSpecificDigit(dayNumber) : Integer.toString(dayNumber), !mRightToLeftLayout ? (left + mPaddingDayNumberLeft) : (left + mCellWidthWhole - mPaddingDayNumberLeft), dayHeight, mJulianToday == julianDayOfCurrentCell ? mPaintTodayNumber : mPaintDayNumber);
                        }

                        // draw week number
                        if (mWidgetProperties.isShowWeekNumbers() && d == 1) {

                            if (mWidgetProperties.getMonthGridLayout() == 0) {
                                // In bar layout the week number sits at the opposite vertical end
                                // from the day number.
                                float weekHeight = mShowDayNumbersOnBottom ? top + mWeekNumberHeight + mBarsStartY : bottom - mPaddingDayNumberVerticalOutside;
                                mCanvasBar.drawText(mRightToLeftLayout ? Util.getLanguageSpecificDigit(weekNumber) : Integer.toString(weekNumber), !mRightToLeftLayout ? (left + mPaddingDayNumberLeft) : (left + mCellWidthWhole - mPaddingDayNumberLeft), weekHeight, mPaintWeekNumber);
                            } else if (mWidgetProperties.getMonthGridLayout() == 1) {
                                // draw week numbers centered in the day cell
                                float weekHeight = mShowDayNumbersOnBottom ? bottom - mPaddingDayNumberVerticalOutside : top + mWeekNumberHeight + mPaddingDayNumberVerticalOutside;
                                // In text layout the number is centred; a two-digit number shifts
                                // by half of the '88' width so that its middle sits at the centre.
                                float weekNumberLeft = left + mCellWidthWhole / 2f;
                                if (weekNumber > 9) {
                                    if (mRightToLeftLayout) {
                                        weekNumberLeft += mWeekNumberWidth / 2f;
                                    } else {
                                        weekNumberLeft -= mWeekNumberWidth / 2f;
                                    }
                                }

                                mCanvasBar.drawText(mRightToLeftLayout ? Util.getLanguageSpecificDigit(weekNumber) : Integer.toString(weekNumber), weekNumberLeft, weekHeight, mPaintWeekNumber);
                            }
                        }
                    }

                    // draw divider
                    if (divider != 0) {
                        // between horizontal days
                        if (calendarDayCellForDrawing > 0) {
                            mCanvasBar.drawRect(mCellsLeftRights[calendarDayCellForDrawing - 1][1], top, left, bottom, mPaintDivider);
                        }
                    }

                    if (mRightToLeftLayout) {
                        calendarDayCellForDrawing--;
                    } else {
                        calendarDayCellForDrawing++;
                    }
                }
                julianDayOfCurrentCell++;
                dayOfWeek++;
                dayNumber++;

                // Move on to the next day, wrapping weekday, month and year
                if (dayOfWeek > 7) {
                    dayOfWeek -= 7;
                }
                if (dayNumber > monthLength) {
                    currentMonth += 1;
                    if (currentMonth == 12) {
                        mCurrentYear++;
                        currentMonth = 0;
                    }
                    monthLength = DateTimeUtil.getNumberOfDaysInMonth(currentMonth + 1, mCurrentYear);
                    dayNumber = 1;
                }
            }

            // between weeks, drawn after the cells of the week
            if (divider != 0) {
                mCanvasBar.drawRect(mCellsLeftRights[0][0], top - mCellPadding, mCellsLeftRights[mDaysToShowPerWeek - 1][1], top, mPaintDivider);
            }

            // After the last week of the year the counter restarts at 1, and the year's week count
            // is re-read for the year just reached.
            weekNumber++;
            if (weekNumber > numberOfWeeks) {
                mCalendar.set(Calendar.YEAR, mCurrentYear);
                mCalendarWeek.set(Calendar.YEAR, mCurrentYear);
                numberOfWeeks = mCalendarWeek.getActualMaximum(Calendar.WEEK_OF_YEAR);
                weekNumber = 1;
            }
        }
    }

    /**
     * Moves to the week-start day before the 1st and returns the negative shift, always -1 to -7.
     * With a Monday start (2) and the 1st on a Wednesday (4), the offset is -2. When the 1st is
     * itself a Monday, 0 becomes -7 and a whole earlier week is shown.
     */
    private int setCalendarToFirstDayOfMonth() {
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = mCalendar.get(Calendar.DAY_OF_WEEK);
        int offset = mWeekStartDay - firstDayOfMonth;
        if (offset >= 0) {
            offset -= 7;
        }
        mCalendar.add(Calendar.DAY_OF_MONTH, offset);
        return offset;
    }

    /**
     * Moves back to the start of the current week, or stays put when already there. With a Monday
     * start (2) on a Sunday (1), the offset 1 becomes -6.
     */
    private void setCalendarToFirstDayOfWeek() {
        int day = mCalendar.get(Calendar.DAY_OF_WEEK);
        int offset = mWeekStartDay - day;
        if (offset > 0) {
            offset -= 7;
        }
        mCalendar.add(Calendar.DAY_OF_MONTH, offset);
    }

    /**
     * When today lies outside the loaded grid, returns noon on the 1st of the displayed month;
     * otherwise 0 is passed to the add buttons.
     */
    private long getStartTimeForAddNewEvent() {
        long time;
        if (mJulianFirstDay > mJulianToday || mJulianFirstDay + mNumberOfDaysToLoad <= mJulianToday) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mCurrentYear);
            calendar.set(Calendar.MONTH, mCurrentMonth);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = calendar.getTimeInMillis();
        } else {
            time = 0;
        }
        return time;
    }

    /**
     * Draws one day's items in bar layout. Its leading all-day items become horizontal lines that
     * may span later columns, and its timed items become vertical bars scaled to the visible
     * hours, with up to three overlap columns. Items that do not fit are summarised by a triangle
     * in their colour. drawAtCalendarDayCellNumber is the visible column, already mirrored for
     * right-to-left; day is the 0-6 loop index into slots.
     */
    private void drawItemsForDayAsBars(int currentItemIndex, int last, int drawAtCalendarDayCellNumber, int day, String[][] slots, int dayOfWeek, boolean dimDayCell, int julianDay, int week) {
        int maxAllDayEvents = mMaxAllDayLines;

        // start edge of the cell (right edge in right-to-left layouts)
        float boundsStart;
        float boundsTop;

        if (mRightToLeftLayout) {
            boundsStart = mCellsLeftRights[drawAtCalendarDayCellNumber][1];
        } else {
            boundsStart = mCellsLeftRights[drawAtCalendarDayCellNumber][0];
        }
        boundsTop = mCellsTopBottoms[week][0];

        // -1 means no overflow item yet. Once overflow items of two different colours are seen,
        // the colour becomes mTriangleColor.
        int maxColor = -1;

        // Draw all day events
        int currentAllDayEvent = 0;
        int slot = 0;

        // Only the leading run of all-day items is handled here. A skipped item still advances
        // currentAllDayEvent through the loop update, so the timed pass starts right after the
        // whole run.
        for (int index = currentItemIndex; index <= last && mItems.get(index).drawAsAllDay(); index++, currentAllDayEvent++) {
            BaseItem item = mItems.get(index);
            if (item.drawAsAllDay()) {
                // In any column other than the week's first visible one, a multi-day copy already
                // placed in the slots table by an earlier day of this week is skipped. In the
                // first column the fresh table makes the item start a new line.
                if ((!mRightToLeftLayout && drawAtCalendarDayCellNumber != 0) || (mRightToLeftLayout && (drawAtCalendarDayCellNumber != mDaysToShowPerWeek - 1))) {
                    // Skip multi-day duplicates that were already drawn from an earlier cell of this week
                    if (item.isMultiDayDuplicate() && (item.isAllDay() || item.getMultiDayOriginalStartDay() != item.getStartDay() -1)) {
                        boolean alreadyDrawn = MonthView.eventAlreadyDrawn(day, item.getId(), mItemsPerCell, slots);
                        if (alreadyDrawn) {
                            continue;
                        }
                    }
                }

                // slot is never reset within the call, so lines fill from the top and skip those
                // already taken by earlier multi-day items.
                while (slot < maxAllDayEvents && slots[day][slot] != null) {
                    slot++;
                }
                if (slot < maxAllDayEvents) {
                    // Draw current all day event
                    int days = MonthView.getDaysForEvent(item);
                    // Start space
                    float space = item.isMultiDayDuplicate() ? 0 : 2 * mDp;

                    // End space, only if the event ends within this week
                    float endSpace = days <= mDaysToShowPerWeek - day ? 2 * mDp : 0;
                    if (!item.isAllDay()) {
                        endSpace = 0;
                    }
                    // Marks the slot for the following days so that those cells skip or step
                    // around it.
                    if (days > 1) {
                        // multi day event - fill all slots
                        MonthView.fillAllDaySlots(slots, day, days, slot, item);
                    }

                    // Don't count hidden days
                    if (!mWidgetProperties.isShowSaturday() || !mWidgetProperties.isShowSunday()) {
                        days -= MonthView.getNumberOfHiddenDaysBetween(day, days, mWeekStartDay, mWidgetProperties.isShowSaturday(), mWidgetProperties.isShowSunday());
                    }

                    // Limit the bar to the end of the week
                    if (mRightToLeftLayout) {
                        if (days > drawAtCalendarDayCellNumber + 1) {
                            days = drawAtCalendarDayCellNumber + 1;
                        }
                    } else {
                        if (days > (mDaysToShowPerWeek - drawAtCalendarDayCellNumber)) {
                            days = (mDaysToShowPerWeek - drawAtCalendarDayCellNumber);
                        }
                    }
                    // On the sixth row with arrows on, the last cell holds the next arrow, so a
                    // left-to-right bar reaching the row end stops one column earlier.
                    if (mWidgetProperties.getShowPrevNextList() == 2 && !mMini && week == 5 && days == mDaysToShowPerWeek - drawAtCalendarDayCellNumber && !mRightToLeftLayout) {
                        days--;
                    }
                    int color = item.getColor();
                    mPaintBars.setColor(color);

                    float boundsRightForDays;
                    if (!mRightToLeftLayout) {
                        // The right end is the edge of the last covered column, pulled in by 1 px;
                        // in right-to-left layouts it is the left edge of the furthest column,
                        // pushed out by 1 px.
                        boundsRightForDays = mCellsLeftRights[drawAtCalendarDayCellNumber + days - 1][1] - 1;
                    } else {
                        boundsRightForDays = mCellsLeftRights[drawAtCalendarDayCellNumber - days + 1][0] + 1;
                    }
                    // Each line is one all-day height plus 1 dp below the one before, measured
                    // from the cell top.
                    float boundsTopForBars = mHeightAllDayLine * slot + boundsTop + mDp * slot;
                    float boundsBottomForBars = boundsTopForBars + mHeightAllDayLine;
                    if (mRightToLeftLayout) {
                        mCanvasBar.drawRect(boundsRightForDays + endSpace, boundsTopForBars, boundsStart - space, boundsBottomForBars, mPaintBars);
                    } else {
                        mCanvasBar.drawRect(boundsStart + space, boundsTopForBars, boundsRightForDays - endSpace, boundsBottomForBars, mPaintBars);
                    }
                    slot++;
                } else {
                    // No slot left: remember the color for the triangle
                    if (maxColor == -1) {
                        maxColor = item.getColor();
                    } else if (item.getColor() != maxColor) {
                        maxColor = mTriangleColor;
                    }
                }
            }
        }

        // Timed bars are offset from the cell's left edge in both directions, because mBarsStartX
        // already holds the side-specific offset.
        float boundsLeftForBar = mRightToLeftLayout ? mCellsLeftRights[drawAtCalendarDayCellNumber][0] : boundsStart;

        int minColor = -1;

        // draw the timed events of a day in the cell as a bar diagram
        int lastEnd = 0;
        int lastNumberOfColumns = 0;
        int bgColor = -2; // set with the first overlapping event, needed for the border around overlapping events
        boolean newRound = true;
        // Up to three passes draw overlap column 0, then 1, then every column of 2 or more. A
        // later pass runs only if the current one saw an item in a higher column.
        for (int currentRound = 0; currentRound < 3 && newRound; currentRound++) {
            newRound = false;
            for (int index = currentItemIndex + currentAllDayEvent; index <= last; index++) {
                BaseItem item = mItems.get(index);
                if (item.getColumn() != currentRound && (currentRound != 2 || item.getColumn() < 2)) {
                    // round 2 shows all items of column 2 and higher
                    if (item.getColumn() > currentRound) {
                        newRound = true;
                    }
                    continue;
                }

                int itemStartMinute = item.getStartMinute();
                int itemEndMinute = item.getEndMinute();

                // Items going over midnight are only drawn up to midnight or from midnight
                if (item.getMultiDayOriginalStartDay() != item.getStartDay()) { // started yesterday
                    itemStartMinute = 0;
                } else if (item.getStartDay() != item.getEndDay()) { // ends tomorrow
                    itemEndMinute = 24 * 60;
                }

                // Items entirely outside the visible hours only colour a triangle. Touching an
                // edge counts as outside unless the item has zero length. With a visible day of
                // 8:00 to 20:00, an item from 7:00 to 8:00 colours the early triangle, while an
                // 8:00 to 8:00 item is still drawn at the minimum height.
                if (itemEndMinute < mDayStarts || itemStartMinute > mDayEnds || (itemEndMinute == mDayStarts && itemEndMinute != itemStartMinute) || (itemStartMinute == mDayEnds && itemEndMinute != itemStartMinute)) {
                    // item outside of the shown hours: remember the color for the triangles
                    if (itemEndMinute <= mDayStarts) {
                        if (minColor == -1) {
                            minColor = item.getColor();
                        } else {
                            if (item.getColor() != minColor) {
                                minColor = mTriangleColor;
                            }
                        }
                    } else {
                        if (maxColor == -1) {
                            maxColor = item.getColor();
                        } else {
                            if (item.getColor() != maxColor) {
                                maxColor = mTriangleColor;
                            }
                        }
                    }

                    continue;
                } else {
                    // Visible items are clipped to the visible hours. Multi-day copies start at
                    // the top, and items that continue the next day end at the bottom.
                    if (itemStartMinute < mDayStarts || item.isMultiDayDuplicate()) {
                        itemStartMinute = mDayStarts;
                    }

                    if (itemEndMinute > mDayEnds || item.getEndDay() > item.getStartDay()) {
                        itemEndMinute = mDayEnds;
                    }
                }

                int numberOfColumns = item.getMaxColumns();

                int currentColumn = item.getColumn();
                // Columns beyond 2 share the position of column 2.
                if (currentColumn >= 3) {
                    currentColumn = 2;
                }

                // 60 minutes at 0.1 px per minute gives 6 px, while 15 minutes gives 1.5 px and is
                // raised to the 3 px minimum.
                float barHeight = (itemEndMinute - itemStartMinute) * mBarsPixelPerMinute;
                if (barHeight < mBarsItemMinHeight) {
                    barHeight = mBarsItemMinHeight;
                }

                // Overlapping bars are narrower and stepped. In left-to-right layouts column 0
                // sits rightmost: with widths of 49 and 34.3 it starts 14.7 px in, and column 1 is
                // 14.7 px further left. Three or more columns step by mIndentBars.
                float barLeft;
                if (numberOfColumns > 1) {
                    float diffBetweenBars = numberOfColumns == 2 ? mWidthForBars - mWidthForConcurrentBars : mIndentBars;
                    if (mRightToLeftLayout) {
                        barLeft = mBarsStartX + boundsLeftForBar + currentColumn * diffBetweenBars;
                    } else {
                        barLeft = mBarsStartX + boundsLeftForBar + (mWidthForBars - mWidthForConcurrentBars) - currentColumn * diffBetweenBars;
                    }
                } else {
                    barLeft = boundsLeftForBar + mBarsStartX;
                }

                // Top of the bar: cell top, plus the all-day area, plus the minutes after the day
                // start times pixels per minute.
                float height = mBarsStartY + boundsTop + (itemStartMinute - mDayStarts) * mBarsPixelPerMinute;
                float barRight = (numberOfColumns == 1 ? mWidthForBars : mWidthForConcurrentBars) + barLeft;
                float heightEnd = height + barHeight;

                float drawHeight = height;
                // A single-column bar starting exactly where the previous bar ended moves down 2
                // px, or 1 px after an overlapping bar, so a gap stays visible.
                if (numberOfColumns == 1 && lastEnd == itemStartMinute) {
                    drawHeight += lastNumberOfColumns > 1 ? 1 : 2;
                }
                mPaintBars.setColor(item.getColor());
                mCanvasBar.drawRect(barLeft, drawHeight, barRight, heightEnd, mPaintBars);

                // Overlapping bars get an outline in the cell background colour to separate them;
                // the colour is looked up once per call.
                if (numberOfColumns > 1) {
                    // Border for overlapping events in the cell background color
                    if (bgColor == -2) {
                        bgColor = getBackgroundColor(dayOfWeek, dimDayCell, mBgColorWeekdaysPrevNext, mJulianToday, julianDay, true);
                        if (bgColor != mColorBorderOverlappingEventsDefault) {
                            mPaintBorder.setColor(bgColor);
                        }
                    }
                    mCanvasBar.drawRect(barLeft, drawHeight, barRight, heightEnd, mPaintBorder);
                }

                lastEnd = itemEndMinute;
                lastNumberOfColumns = numberOfColumns;
            }
        }

        // Both triangles sit just below the bar area. The later-items one is at the right edge and
        // points down; the earlier-items one is at the left edge and points up.
        if (maxColor != -1) {
            drawTriangle(mBarsStartX + boundsLeftForBar + mWidthForBars - mBarsTriangleWidth, boundsTop + mBarsStartY + mHeightForBars, maxColor, true);
        }

        if (minColor != -1) {
            drawTriangle(boundsLeftForBar + mBarsStartX, boundsTop + mBarsStartY + mHeightForBars, minColor, false);
        }

        // Restores the default outline colour so the next cell starts from it.
        if (bgColor != mColorBorderOverlappingEventsDefault) {
            mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        }
    }

    /**
     * With top set, the base lies along the upper edge and the tip points down; otherwise the tip
     * points up. The drawn height is mBarsTriangleHeight minus the top padding, so 6 dp and 2 dp
     * give 4 dp.
     */
    private void drawTriangle(float boundsLeft, float boundsTop, int color, boolean top) {
        mPathTriangle.reset();
        boundsTop += mBarsTrianglePaddingTop;
        if (top) {
            mPathTriangle.moveTo(boundsLeft, boundsTop);
            mPathTriangle.lineTo(boundsLeft + mBarsTriangleWidth, boundsTop);
            mPathTriangle.lineTo(boundsLeft + mBarsTriangleWidth / 2, boundsTop + mBarsTriangleHeight - mBarsTrianglePaddingTop);
        } else {
            mPathTriangle.moveTo(boundsLeft, boundsTop + mBarsTriangleHeight - mBarsTrianglePaddingTop);
            mPathTriangle.lineTo(boundsLeft + mBarsTriangleWidth, boundsTop + mBarsTriangleHeight - mBarsTrianglePaddingTop);
            mPathTriangle.lineTo(boundsLeft + mBarsTriangleWidth / 2, boundsTop);
        }

        mPathTriangle.close();
        mPaintTriangle.setColor(color);

        mCanvasBar.drawPath(mPathTriangle, mPaintTriangle);
    }

    /**
     * Draws one day's items in text layout. All-day items become coloured bars with white or black
     * titles that may span later columns. Timed items become title lines in the item colour, with
     * an optional start time, checkbox and emoticon. Lines that do not fit are replaced by a '+N'
     * count in the corner. It shares the slots table and the duplicate rule with
     * drawItemsForDayAsBars.
     */
    private void drawItemsForDayAsText(int currentItemIndex, int last, String[][] slots, int drawAtCalendarDayCellNumber, int week, int day) {
        boolean showMidnightEventOnPreviousAndNext = Settings.Month.getMonthEventsOverMidnight(mContext);

        // maxGrid items start on this day and at most mItemsPerCell lines are used; with 5 items
        // and 3 lines, 3 are drawn and '+2' is shown.
        int maxGrid =  last - currentItemIndex + 1;
        int draw = Math.min(maxGrid, mItemsPerCell);
        float textSize = mFontSizeItem * mDensity;

        // The icon gap scales with the item font percentage: 2 dp at 120 percent is 2.4 dp.
        float paddingLeftEmoticon = 2 * mDp * mWidgetProperties.getFontSizeEventTask() / 100;

        float boundsLeft, boundsRight;

        // boundsLeft is the starting edge and boundsRight the far edge, so in right-to-left
        // layouts they hold the cell's right and left edges.
        if (mRightToLeftLayout) {
            boundsLeft = mCellsLeftRights[drawAtCalendarDayCellNumber][1];
        } else {
            boundsLeft = mCellsLeftRights[drawAtCalendarDayCellNumber][0];
        }
        if (mRightToLeftLayout) {
            boundsRight = mCellsLeftRights[drawAtCalendarDayCellNumber][0];
        } else {
            boundsRight = mCellsLeftRights[drawAtCalendarDayCellNumber][1];
        }

        float boundsTop =  mCellsTopBottoms[week][0];
        float boundsBottom = mCellsTopBottoms[week][1];

        int currentSlot = 0;
        int currentItem = 0;

        while (currentSlot < draw) {
            int index = currentItemIndex + currentItem;
            if (index > last) {
                break;
            }

            // slot already used by a multi-day event of a previous day
            if (slots[day][currentSlot] != null) {
                currentSlot++;
                continue;
            }

            BaseItem item = mItems.get(index);
            String taskTitle = item.getEventTitleOrNoTitle(mContext);

            // Emoticons are drawable resource ids, and 0 means none; they are read only when
            // emoticons are enabled.
            int emoticon = 0;
            if (mDrawEmoticon && item instanceof Event) {
                emoticon = ((Event) item).getEmoticon();
            } else if (mDrawEmoticon && item instanceof Task) {
                emoticon = ((Task) item).getEmoticon();
            }

            if (item.drawAsAllDay()) {
                boolean alreadyDrawn = false;
                if ((!mRightToLeftLayout && drawAtCalendarDayCellNumber != 0) || (mRightToLeftLayout && (drawAtCalendarDayCellNumber != mDaysToShowPerWeek - 1))) {
                    // Skip multi-day duplicates that were already drawn from an earlier cell of this week
                    if (item.isMultiDayDuplicate() && (item.isAllDay() || item.getMultiDayOriginalStartDay() != item.getStartDay() -1)) {
                        alreadyDrawn = MonthView.eventAlreadyDrawn(day, item.getId(), mItemsPerCell, slots);
                    }
                }

                // An already drawn copy advances to the next item but takes no line.
                if (!alreadyDrawn) {
                    // Draw current all day event
                    int days = MonthView.getDaysForEvent(item);
                    if (days > 1) {
                        // multi day event - fill all slots
                        MonthView.fillAllDaySlots(slots, day, days, currentSlot, item);
                    }

                    // Don't count hidden days
                    if (!mWidgetProperties.isShowSaturday() || !mWidgetProperties.isShowSunday()) {
                        days -= MonthView.getNumberOfHiddenDaysBetween(day, days, mWeekStartDay, mWidgetProperties.isShowSaturday(), mWidgetProperties.isShowSunday());
                    }

                    // Limit the bar to the end of the week
                    if (mRightToLeftLayout) {
                        if (days > drawAtCalendarDayCellNumber + 1) {
                            days = drawAtCalendarDayCellNumber + 1;
                        }
                    } else {
                        if (days > (mDaysToShowPerWeek - drawAtCalendarDayCellNumber)) {
                            days = (mDaysToShowPerWeek - drawAtCalendarDayCellNumber);
                        }
                    }
                    if (mWidgetProperties.getShowPrevNextList() == 2 && !mMini && week == 5 && days == mDaysToShowPerWeek - drawAtCalendarDayCellNumber && !mRightToLeftLayout) {
                        days--;
                    }

                    // Small gap between the bars if not the first one in the cell
                    float indent = currentSlot > 0 ? mDp : 0;

                    mPaintBars.setColor(item.getColor());
                    mPaintItemTitle.setColor(Color.WHITE);

                    float boundsRightForDays;
                    if (!mRightToLeftLayout) {
                        boundsRightForDays = mCellsLeftRights[drawAtCalendarDayCellNumber + days - 1][1] - 1;
                    } else {
                        boundsRightForDays = mCellsLeftRights[drawAtCalendarDayCellNumber - days + 1][0] + 1;
                    }

                    // The bar covers exactly the line slot; currentSlot is advanced between the
                    // top and bottom calculations.
                    float boundsTopForBars = boundsTop + currentSlot * mTextFontSpacing + indent + mTextModeOffsetTop;
                    currentSlot++;
                    float boundsBottomForBars = boundsTop + mTextFontSpacing * currentSlot + mTextModeOffsetTop;
                    if (mRightToLeftLayout) {
                        mCanvasBar.drawRect(boundsRightForDays, boundsTopForBars, boundsLeft, boundsBottomForBars, mPaintBars);
                    } else {
                        mCanvasBar.drawRect(boundsLeft, boundsTopForBars, boundsRightForDays, boundsBottomForBars, mPaintBars);
                    }

                    float textLeft;
                    if (mRightToLeftLayout) {
                        textLeft = boundsLeft - paddingLeftEmoticon;
                    } else {
                        textLeft = boundsLeft + paddingLeftEmoticon;
                    }
                    float textBottom = boundsBottomForBars - mTextSpacingTopBottom + indent / 2;
                    // Titles turn black when the setting forces black, or when per-item adjustment
                    // is on and the item prefers dark text on its colour.
                    boolean textBlack = mEventTextColorAlwaysBlack || (mAdjustColorBoxTextColor && !item.getTextColorOnColoredBgIsWhite());
                    // Icons are square and sized to the text height minus the half-spacing,
                    // sitting on the baseline.
                    int iconSize = (int) (textSize - mTextSpacingTopBottom);

                    // width used by icons in front of the title
                    float iconsWidth;
                    // Tasks show a checked or unchecked box, then an optional emoticon; each icon
                    // moves the text start by the icon plus its gap, leftward in right-to-left
                    // layouts.
                    if (item instanceof Task) {
                        Drawable checkbox;
                        if (((Task) item).isStatus()) {
                            checkbox = textBlack ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                        } else {
                            checkbox = textBlack ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                        }

                        if (mRightToLeftLayout) {
                            checkbox.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                        } else {
                            checkbox.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                        }
                        checkbox.draw(mCanvasBar);

                        float totalBoundsForCheckbox = iconSize + paddingLeftEmoticon;
                        if (mRightToLeftLayout) {
                            textLeft -= totalBoundsForCheckbox;
                        } else {
                            textLeft += totalBoundsForCheckbox;
                        }

                        if (emoticon != 0) {
                            Drawable drawable = ContextCompat.getDrawable(mContext, emoticon);
                            if (drawable != null) {
                                if (mRightToLeftLayout) {
                                    drawable.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                                } else {
                                    drawable.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                                }
                                drawable.draw(mCanvasBar);
                            }
                            if (mRightToLeftLayout) {
                                textLeft -= totalBoundsForCheckbox;
                            } else {
                                textLeft += totalBoundsForCheckbox;
                            }
                            iconsWidth = totalBoundsForCheckbox + iconSize;
                        } else {
                            iconsWidth = totalBoundsForCheckbox;
                        }
                    } else if (item instanceof Birthday) {
                        Drawable cake;
                        if (textBlack) {
                            cake = mCakeBlack;
                        } else {
                            cake = mCakeWhite;
                        }

                        if (mRightToLeftLayout) {
                            cake.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                        } else {
                            cake.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                        }
                        cake.draw(mCanvasBar);

                        iconsWidth = mCakeSize + paddingLeftEmoticon;
                        if (mRightToLeftLayout) {
                            textLeft -= iconsWidth;
                        } else {
                            textLeft += iconsWidth;
                        }
                    } else if (emoticon == 0) {
                        iconsWidth = 0;
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(mContext, emoticon);
                        if (drawable != null) {
                            if (mRightToLeftLayout) {
                                drawable.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                            } else {
                                drawable.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                            }
                            drawable.draw(mCanvasBar);
                        }
                        iconsWidth = iconSize + paddingLeftEmoticon;
                        if (mRightToLeftLayout) {
                            textLeft -= iconsWidth;
                        } else {
                            textLeft += iconsWidth;
                        }
                    }

                    // breakText counts the characters that fit in the width of all covered columns
                    // minus the gaps and icons; across 2 columns of 98 px, the title is cut to fit
                    // about 196 px less those.
                    String truncated = taskTitle.substring(0, Math.min(taskTitle.length(), mPaintItemTitle.breakText(taskTitle, true, mCellWidthWhole * days - paddingLeftEmoticon * 2 - iconsWidth, null)));
                    if (textBlack) {
                        mPaintItemTitle.setColor(Color.BLACK);
                    } else {
                        mPaintItemTitle.setColor(Color.WHITE);
                    }
                    mCanvasBar.drawText(truncated, textLeft, textBottom, mPaintItemTitle);
                }
            } else {
                boolean furtherLinesOfMidnightEvent = false;
                // With the over-midnight setting on, the next-day copy of a timed item that began
                // the day before and ends earlier than its original start minute is not repeated,
                // and it takes no line.
                if (showMidnightEventOnPreviousAndNext && item.isMultiDayDuplicate() && item.getStartDay() - 1 == item.getMultiDayOriginalStartDay() && item.getEndMinute() < item.getMultiDayOriginalStartMinute()) {
                    furtherLinesOfMidnightEvent = true;
                }
                // Don't repeat the title of an event continuing from the previous day
                if (!furtherLinesOfMidnightEvent) {
                    mPaintItemTitle.setColor(item.getColor());
                    // The start time is prefixed. On 12-hour clocks a whole hour uses the
                    // hours-only format.
                    if (mWidgetProperties.isShowStartTime()) {
                        taskTitle = DateTimeUtil.getTimeAsText(item.getStartMinute(), mCalendar, !mIs24HourFormat && item.getStartMinute() % 60 == 0 ? mDateFormatOnlyHours : mDateFormatHoursMinutes, !mIs24HourFormat) + " " + taskTitle;
                    }
                    int textLength = taskTitle.length();
                    boolean isTask = item instanceof Task;
                    float availableWidth = isTask ? mWidthForTasks : mWidthForEvents;
                    // An emoticon shortens the title space by one item-text height.
                    if (emoticon != 0) {
                        availableWidth -= mCakeSize;
                    }
                    String truncated = taskTitle.substring(0, Math.min(textLength, mPaintItemTitle.breakText(taskTitle, true, availableWidth, null)));

                    // Lines after the first sit 2 px lower.
                    float indentTop = currentSlot > 0 ? 2 : 0;

                    float textLeft;
                    if (mRightToLeftLayout) {
                        textLeft = boundsLeft - paddingLeftEmoticon;
                    } else {
                        textLeft = boundsLeft + paddingLeftEmoticon;
                    }
                    currentSlot++;
                    float textBottom = boundsTop + mTextFontSpacing * currentSlot - mTextSpacingTopBottom + indentTop + mTextModeOffsetTop;
                    int iconSize = (int) (textSize - mTextSpacingTopBottom);

                    if (isTask) {
                        Drawable checkbox;
                        if (((Task) item).isStatus()) {
                            checkbox = mTaskActiveCheckboxWhite;
                        } else {
                            checkbox = mTaskInactiveCheckboxWhite;
                        }

                        // The white checkbox is recoloured with the item colour; this builds a new
                        // bitmap for each task line.
                        Drawable checkbox2 = new BitmapDrawable(mResources, Util.colorizeDrawable(checkbox, item.getColor(), 0, 0));

                        if (mRightToLeftLayout) {
                            checkbox2.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                        } else {
                            checkbox2.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                        }
                        checkbox2.draw(mCanvasBar);

                        if (mRightToLeftLayout) {
                            textLeft -= iconSize + paddingLeftEmoticon;
                        } else {
                            textLeft += iconSize + paddingLeftEmoticon;
                        }

                        if (emoticon != 0) {
                            Drawable drawable = ContextCompat.getDrawable(mContext, emoticon);
                            if (drawable != null) {
                                if (mRightToLeftLayout) {
                                    drawable.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                                } else {
                                    drawable.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                                }
                                drawable.draw(mCanvasBar);
                            }

                            if (mRightToLeftLayout) {
                                textLeft -= iconSize + paddingLeftEmoticon;
                            } else {
                                textLeft += iconSize + paddingLeftEmoticon;
                            }
                        }
                    } else if (emoticon != 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, emoticon);
                        if (drawable != null) {
                            if (mRightToLeftLayout) {
                                drawable.setBounds((int) textLeft - iconSize, (int) textBottom - iconSize, (int) textLeft, (int) textBottom);
                            } else {
                                drawable.setBounds((int) textLeft, (int) textBottom - iconSize, (int) textLeft + iconSize, (int) textBottom);
                            }
                            drawable.draw(mCanvasBar);
                        }

                        if (mRightToLeftLayout) {
                            textLeft -= iconSize + paddingLeftEmoticon;
                        } else {
                            textLeft += iconSize + paddingLeftEmoticon;
                        }
                    }

                    mCanvasBar.drawText(truncated, textLeft, textBottom, mPaintItemTitle);
                }
            }
            currentItem++;
        }

        // The overflow label counts the items beyond the drawn lines. It takes their shared
        // colour, or mTriangleColor when they differ.
        if (draw < maxGrid) {
            // Show the number of items that don't fit into the cell
            int color = mItems.get(currentItemIndex + draw).getColor();
            for (int index = currentItemIndex + draw + 1; index < currentItemIndex + maxGrid; index++) {
                if (mItems.get(index).getColor() != color) {
                    color = mTriangleColor;
                    break;
                }
            }

            String s = "+" + (mRightToLeftLayout ? Util.getLanguageSpecificDigit(maxGrid - draw) : String.valueOf(maxGrid - draw));
            mPaintAdditionalItemsNumber.setColor(color);
            mPaintAdditionalItemsNumber.getTextBounds(s, 0, s.length(), mBounds);

            // The label sits at the bottom when day numbers are at the bottom, and at the top
            // otherwise.
            float additionalItemsNumberOffset = mShowDayNumbersOnBottom ? boundsBottom - mPaddingDayNumberVerticalOutside : boundsTop + mBounds.height() + mPaddingDayNumberVerticalOutside;

            // Left-to-right places it at the right edge inside the padding. Right-to-left uses
            // boundsRight, the left edge, with the paint still left-aligned.
            if (!mRightToLeftLayout) {
                mCanvasBar.drawText(s, boundsRight - mBounds.width() - mPaddingDayNumberLeft, additionalItemsNumberOffset, mPaintAdditionalItemsNumber);
            } else {
                mCanvasBar.drawText(s, boundsRight + mPaddingDayNumberLeft, additionalItemsNumberOffset, mPaintAdditionalItemsNumber);
            }
        }
    }

    /**
     * Configures every paint from the font sizes and colours set in updateMonthWidget, so it must
     * run after them and before any drawing.
     */
    private void initPaints() {
        mPaintItem.setStyle(Paint.Style.FILL);
        mPaintItemBG.setStyle(Paint.Style.FILL);
        mPaintItemBG.setColor(Color.WHITE);
        mPaintEventBorder.setStyle(Paint.Style.STROKE);

        mPaintItemTitle.setAntiAlias(true);
        mPaintItemTitle.setTypeface(mTypefaceRobotoCondensed);
        mPaintItemTitle.setTextSize(mFontSizeItem * mDensity);

        mPaintBars.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBars.setStrokeWidth(1);

        mPaintDayNumber.setAntiAlias(true);
        mPaintDayNumber.setTypeface(mTypefaceRobotoCondensed);
        mPaintDayNumber.setTextSize(mFontSizeDay * mDensity);
        mPaintTodayNumber.setAntiAlias(true);
        mPaintTodayNumber.setTypeface(mTypefaceRobotoCondensed);
        mPaintTodayNumber.setTextSize(mFontSizeDay * mDensity);
        // Today's number switches to the bold default typeface at full opacity, even on dimmed
        // days.
        mPaintTodayNumber.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaintTodayNumber.setColor(Util.setAlphaOfColor(mTextColorDay, 255));
        mPaintAdditionalItemsNumber.setAntiAlias(true);
        mPaintAdditionalItemsNumber.setTypeface(mTypefaceRobotoSlab);
        mPaintAdditionalItemsNumber.setTextSize(mFontSizeWeekDay * mDensity);
        mPaintWeekNumber.setAntiAlias(true);
        mPaintWeekNumber.setTypeface(mTypefaceRobotoCondensed);
        mPaintWeekNumber.setTextSize(mFontSizeWeekDay * mDensity);

        mPaintBorder.setStyle(Paint.Style.STROKE);
        mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        // A stroke width of 0 draws a hairline of one pixel.
        mPaintBorder.setStrokeWidth(0);

        mPaintTriangle.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintTriangle.setAntiAlias(true);
        mPaintTriangle.setStrokeWidth(1);

        mPaintDivider.setStyle(Paint.Style.FILL);
        mPaintDivider.setColor(mWidgetProperties.getColorDivider());

        // Right alignment makes the x passed to drawText the right end of the text, which the
        // right-to-left positions expect.
        if (mRightToLeftLayout) {
            mPaintDayNumber.setTextAlign(Paint.Align.RIGHT);
            mPaintTodayNumber.setTextAlign(Paint.Align.RIGHT);
            mPaintWeekNumber.setTextAlign(Paint.Align.RIGHT);
            mPaintItemTitle.setTextAlign(Paint.Align.RIGHT);
        }
    }

    /**
     * Returns false only for Saturday or Sunday while that day is hidden; every other Calendar day
     * value is shown.
     */
    private boolean isDayOfWeekToShow(int day) {
        return !((day == Calendar.SATURDAY || day == Calendar.SUNDAY) && ((day == Calendar.SATURDAY && !mWidgetProperties.isShowSaturday()) || (day == Calendar.SUNDAY && !mWidgetProperties.isShowSunday())));
    }
}

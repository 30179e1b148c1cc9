/*
 * Renders a calendar widget into RemoteViews: a multi-day week grid when the widget type is WEEK,
 * otherwise a single-day variant. updateWeekWidget runs a fixed sequence: hour range and compact
 * modes, first shown day and Julian bounds, header and footer buttons, then item loading, sizing,
 * paints, column assignment and cell geometry. It then paints day backgrounds and labels, draws
 * all-day items into a top bitmap and timed items into a grid bitmap, and pushes the views. Most
 * fields are written by one step and read by later ones, so that order must hold. Taps broadcast
 * to WidgetProvider with the first day's noon timestamp and expansion flags.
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
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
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
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WidgetProviderUtilWeek extends WidgetProviderUtil {

    /**
     * Set from the widget type on each full update. When false, one day column is drawn and the
     * weekday bar, today highlight and per-day tap targets are skipped.
     */
    protected boolean mIsWeekWidget;
    /**
     * When false and the widget is not a week widget, the date and prev/next controls get
     * callProUtilIntent handlers instead of navigation intents.
     */
    protected boolean mIsProFeatureEnabled;

    /**
     * Calendar time right after initCalendar applied the week start or mCalendarTime, before it
     * was moved to noon. getStartTimeForAddNewEvent returns it when today lies outside the shown
     * range.
     */
    protected long mShownNowInMillis;
    /**
     * Requested start time from the caller; any value other than the constant checked in
     * initCalendar replaces the computed start.
     */
    protected long mCalendarTime;
    /**
     * Noon of the first shown day, sent as the timestamp extra of every tap intent. Noon keeps an
     * offset of up to an hour on the same calendar date.
     */
    private long mCurrentDayAt1200InMillis;
    /**
     * Julian day of the first shown day; it bounds item loading and both drawing scans.
     */
    protected int mJulianFirstDay;
    /**
     * Inclusive last shown Julian day, mJulianFirstDay + days - 1; 7 days from Julian day 100 give
     * 106.
     */
    private int mJulianLastDay;
    /**
     * Loaded from settings here, then overwritten in initCalendar with the weekday of the first
     * shown day, so the header loop labels columns starting from that day.
     */
    private int mWeekStartDay; // e.g. 1=SUNDAY, 7=SATURDAY
    protected int mJulianToday;

    /**
     * Background color of each drawn column, indexed by the mirrored column index in right-to-left
     * layouts. It fills the inside of items drawn as outlines.
     */
    private int[] mBackgroundColors;

    private int mTaskCheckBoxSize;
    private CustomTypefaceSpan mTypefaceSpanTime, mTypefaceSpanLocation, mTypefaceSpanLocationAllDay;
    private int mWidth;
    /**
     * Width of the time bar at the left, 0 when the time bar is hidden; it is subtracted from
     * mWidthContent.
     */
    private int mWidthLeft;
    /**
     * Width left for the day columns after removing the time bar and, in the day variant with a
     * side list, the list's share.
     */
    protected int mWidthContent;
    /**
     * Starts as the whole drawable height and is reduced by mHeightBarTop in updateWeekWidget,
     * after which it is the grid bitmap height.
     */
    protected int mHeightContent;
    /**
     * Pixels per minute of the visible hour range; 0 until updateWeekWidget divides the grid
     * height by the minutes shown.
     */
    protected float mHeightPerMinute;

    /**
     * Visible range in minutes after midnight, both on full hours; the end is exclusive and
     * follows mNumHours.
     */
    private int mDayStartMinute, mDayEndMinute;
    /**
     * The same range in hours; rows are drawn for hours mDayStarts up to mDayEnds - 1.
     */
    protected int mDayStarts, mDayEnds;

    /**
     * Height of the top bitmap: weekday bar plus all-day area plus, when there is an all-day area,
     * the divider padding between them.
     */
    private int mHeightBarTop;
    /**
     * Height of the weekday bar, 0 when hidden; every y position in the top bitmap is offset by
     * it.
     */
    private int mHeightWeekdayBar;

    protected boolean mShowSmallVersion; //whether the small version of the widget is shown
    private boolean mShowTimeBar;
    protected boolean mShowWeekdayBar;

    private boolean mShowButtonFooter;
    private boolean mShowDateHeader;

    /**
     * Padding between the weekday bar and the all-day area, set to mCellPadding when a weekday bar
     * or date header is shown.
     */
    private int mAllDayDividerPaddingTop;
    /**
     * Horizontal shift of all columns that leaves room for the divider next to the time bar.
     */
    private int mContentDividerPaddingLeft;
    /**
     * Grid height without the top divider padding and the footer divider; the hour rows are laid
     * out inside it.
     */
    private int mHeightContentWithoutDividerPadding;
    /**
     * Vertical shift of all hour rows that leaves room for the divider above the grid.
     */
    private int mContentDividerPaddingTop;

    /**
     * Width of the widest time string plus padding on both sides; narrower text areas show no
     * start time.
     */
    private float mTimeTextWidth;
    private Paint mPaintBg;
    private Paint mPaintOverlappingBorder;
    private int mFontSizeTimeWeekday, mFontSizeItemTitle;
    private Typeface mTypefaceRobotoCondensed;
    private boolean mShowStartTime, mShowEmoticon;
    private int mTextColorWeekdays;

    /**
     * Gap between an hour row's top and its label, 0, 1 dp or 2 dp depending on the room per hour.
     */
    private int mTextHourPaddingTop;

    /**
     * Width of one day column, used for weekday label layout and the overlap indent.
     */
    private int mCellWidthWhole;
    /**
     * For each hour row a {top, bottom} pair in grid-bitmap pixels, already shifted by
     * mContentDividerPaddingTop.
     */
    private float[][] mCellsTopBottoms;
    /**
     * For each drawn column a {left, right} pair, already shifted by mContentDividerPaddingLeft;
     * right-to-left layouts index it with mirrored column numbers.
     */
    private float[][] mCellLeftRights;

    /**
     * Inner padding between an item's edge and its text, derived from the title font's leading in
     * initParams.
     */
    private float mTextPadding;
    private int mAllDayEventHeight;
    /**
     * Minimum pixel height of a timed item; shorter items are stretched to it, and column
     * assignment treats them as lasting correspondingly long.
     */
    private int mEventMinHeight;
    private float mEventMinHeightDefault;
    /**
     * Height below which a timed item with a start time is laid out on one line.
     */
    private float mEventMinHeightTwoLines;
    /**
     * Minimum text area kept when an item's text would begin above the grid.
     */
    private float mEventMinVerticalTextAreaBeforeScroll;
    private int mTextMinWidth;
    private int mTextMinHeight;
    /**
     * Height of the all-day area: each shown line with its padding, plus one more padding at the
     * bottom.
     */
    private float mHeightAllDayArea;
    private int mPaddingAllDayEvent;
    private int mTextColorToday;
    private Paint mPaintDivider;
    private float mTextPaddingReduceVertical;
    private float mIndentOverlapping;
    private float mTriangleHeight;
    private float mTriangleWidth;
    private float mPaddingTriangle;
    private float mTextLayoutExtraSpace;
    // Stores the previous triangle color for comparing with the next one.
    private int mColorTriangleTop;
    /**
     * Color of the arrow to items below the visible range; Color.WHITE means none was found for
     * the current day.
     */
    private int mColorTriangleBottom;
    /**
     * Arrow color used when hidden items of different colors share the same edge.
     */
    private int mColorTriangleDefault;

    // The number of days to show.
    private int mNumberOfDayToShow;

    // The number of hours shown in the grid.
    protected int mNumHours;

    // Whether the widget height is at most the height of the mini view.
    protected boolean mMini;
    /**
     * Set in initTimes from the widget's minimum height in shrink-content mode and reset to false
     * on each update.
     */
    protected boolean mSmall;
    /**
     * When true, the header shows only the start month and a two-digit year, and the day variant
     * uses short names.
     */
    private boolean mShortMonthName;

    /**
     * 0 in the normal layout; initTimes sets 2 for the small and mini modes and 1 for the one-row
     * mini mode. Any nonzero value blocks the full-day timeline expansion, and 1 also hides the
     * header frame.
     */
    private int mNumRows;

    private Paint mPaintRect;
    private Paint mPaintRectBorder;
    private TextPaint mPaintItemTitle;
    private TextPaint mPaintItemTitleAllDay;
    private Paint mPaintHoursText;
    private Paint mPaintWeekdaysText;
    private Paint mPaintWeekdaysTextSmall;
    private Paint mPaintWeekdaysTextToday;
    private Paint mPaintWeekdaysTextTodaySmall;

    private List<BaseItem> mItems;
    protected List<BaseItem> mBirthdays; // Only collected for Day pro.
    /**
     * Number of leading entries in mItems that came from the first two loader lists; the all-day
     * scans stop here.
     */
    private int mShownItemListSize;
    /**
     * Number of all entries in mItems including the third loader list; the timed-item scan uses
     * this bound.
     */
    private int mItemListSize;

    /**
     * All-day lines actually shown: the column count capped by the expansion state.
     */
    private int mCurrentLinesAllDayEvents;
    /**
     * Largest all-day column index plus one over the shown days, the lines needed to show every
     * all-day item.
     */
    private int mMaxColumnAllDayEvents;
    /**
     * Collapsed all-day line limit from the widget properties; 0 hides the all-day area unless it
     * is expanded.
     */
    private int mMaxFullAllDayLinesNotExpanded;

    // Bitmap that represents the upper part that shows day information, including all-day events.
    private Bitmap mBitmapTop;
    protected Calendar mCalendar;
    private Canvas mCanvasTop;
    private Paint mPaintCurrentTimeLine;

    // Represents the bitmap of the grid.
    private Bitmap mBitmapContent;
    private Canvas mCanvasContent;
    private Drawable mTaskInactiveCheckboxWhite;
    private Drawable mTaskActiveCheckboxWhite;
    private Drawable mTaskInactiveCheckboxBlack;
    private Drawable mTaskActiveCheckboxBlack;
    /**
     * Index of the first shown-prefix item whose start day is on or after the first shown day;
     * both drawing scans begin here.
     */
    private int mIndexFirstVisibleEvent;

    /**
     * Set false when the fitted hour label would be smaller than the 5-unit fallback;
     * drawTimebarText then draws no labels.
     */
    private boolean mDrawHourTexts;

    /**
     * Expansion states of the all-day area and of the timeline, toggled by their controls and
     * carried through prev/next navigation.
     */
    private boolean mShowAllDayExpanded;
    private boolean mShowTimeLineExpanded;
    /**
     * When set, events with availability 1 are drawn as an outline with colored text instead of a
     * filled box.
     */
    private boolean mIndicateStatus;
    private boolean mIs24HourFormat;
    /**
     * True when the overlapping setting is 1: items in later columns keep the full width minus an
     * indent, instead of splitting the cell.
     */
    private boolean mOverlappingItemsMode;


    private boolean mAdjustItemTextColor;
    private boolean mEventTextColorAlwaysBlack;
    private boolean mShowArrowsToOutOfSightEvents;

    private Drawable mCakeWhite;
    private Drawable mCakeBlack;

    protected Resources mResources;
    protected float mDensity;
    /**
     * Density rounded to whole pixels, the unit for thin lines and small paddings; density 2.75
     * gives 3.
     */
    protected int mDp;
    private int mFooterHeight;
    private int mIconSize;
    /**
     * Gap between day columns and between hour rows, also used as the thickness of the divider
     * paddings.
     */
    private int mCellPadding;
    /**
     * Height of the colored bar that marks the top of a task.
     */
    private int mTaskLine;
    private int mStrokeWidth;
    private Rect mRect;
    private int mEmoticonSize;
    private int mEmoticonPaddingTop;
    private SimpleDateFormat mDateFormatHoursMinutes;
    private SimpleDateFormat mDateFormatOnlyHours;


    /**
     * Reads every display setting once, so a settings change takes effect only in a new instance;
     * resource sizes are converted to pixels here, before any drawing.
     */
    public WidgetProviderUtilWeek(Context context, int appWidgetId, int requestCode, long calendarTime, boolean showPreviewVersion, boolean showAllDayExpanded, boolean showTimeLineExpanded) {
        super(context, appWidgetId, requestCode, showPreviewVersion);
        mIsProFeatureEnabled = ProUtil.isFeatureEnabled(null, mContext, 1);
        mCalendarTime = calendarTime;
        mShowAllDayExpanded = showAllDayExpanded;
        mShowTimeLineExpanded = showTimeLineExpanded;
        mIndicateStatus = Settings.Week.getWeekIndicateStatus(mContext);
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
        mOverlappingItemsMode = (Settings.Week.getWeekViewOverlappingEvents(mContext) == 1);
        // Text color setting 1 picks black or white per item background, setting 2 forces black;
        // setTextPaintColor combines both flags.
        mAdjustItemTextColor = Settings.Ui.getTextColor(mContext) == 1;
        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;
        mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
        mShowArrowsToOutOfSightEvents = Settings.Week.getWeekOutOfSightEvents(mContext);

        mResources = mContext.getResources();
        mDensity = mResources.getDisplayMetrics().density;
        mDp = Math.round(mDensity);
        mFooterHeight = mResources.getDimensionPixelSize(R.dimen.appwidget_layout_footer_height);
        // Button icons take 80% of the footer height; a 40 px footer gives 32 px icons.
        mIconSize = (int) (mFooterHeight * 0.8f);
        mCellPadding = getCellPadding(mResources);
        mTaskLine = mDp * 2;
        mStrokeWidth = mDp;
        mRect = new Rect();
        mEmoticonSize = (int) mResources.getDimension(R.dimen.week_emoticon_size);
        mEmoticonPaddingTop = (int) mResources.getDimension(R.dimen.elevation_card);

        Locale locale = Locale.getDefault();
        // The hours-and-minutes format is always built. The hour-only format exists only in
        // 12-hour mode, where buildEventString uses it for start times on a full hour; in 24-hour
        // mode it stays null and is never selected.
        mDateFormatHoursMinutes = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mIs24HourFormat, true, true, locale.getLanguage()), locale);
        if (!mIs24HourFormat) {
            mDateFormatOnlyHours = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(false, false, true, locale.getLanguage()), locale);
        }
        // In right-to-left layouts the first shown day goes to the rightmost column and numbers
        // use language-specific digits.
        mRightToLeftLayout = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds and pushes a week widget, optionally in two passes so the header is shown before the
     * grid is drawn.
     */
    public static void createWeekWidget(
            AppWidgetManager appWidgetManager,
            Context context,
            int appWidgetId,
            int requestCode,
            long calendarTime,
            boolean showPreviewVersion,
            boolean showSmallVersion,
            boolean showAllDayExpanded,
            boolean showTimeLineExpanded,
            boolean calculateDimensionsFirst) {

        // Both passes reuse this instance with null widget properties and zero width and height;
        // in the drawing pass the zero sizes make calculateCanvasDimens fall back to
        // getWidgetDimensions.
        WidgetProviderUtilWeek week = new WidgetProviderUtilWeek(context,
                appWidgetId,
                requestCode,
                calendarTime,
                showPreviewVersion,
                showAllDayExpanded,
                showTimeLineExpanded);

        // Immediately update the widget with only the header and not the grid to get correct dimensions.
        if (calculateDimensionsFirst) {
            // With onlyCalculateDimensions true only header, footer and buttons are set, and the
            // widget is pushed with a progress bar where the grid goes.
            week.updateWeekWidget(appWidgetManager,
                    null,
                    showSmallVersion,
                    true,
                    0,
                    0,
                    true);
        }

        // Update widget with the grid.
        week.updateWeekWidget(appWidgetManager,
                null,
                showSmallVersion,
                true,
                0,
                0,
                false);
    }

    // Builds the views of the week widget and returns them.
    public RemoteViews updateWeekWidget(AppWidgetManager appWidgetManager,
                                        WidgetProperties widgetProperties,
                                        boolean showSmallVersion,
                                        boolean drawEvents,
                                        int width,
                                        int height,
                                        boolean onlyCalculateDimensions) {
        // Public overload fixed to the week layout; the protected overload takes any layout
        // resource.
        return updateWeekWidget(appWidgetManager,
                widgetProperties,
                R.layout.appwidget_layout_week,
                showSmallVersion,
                drawEvents,
                width,
                height,
                onlyCalculateDimensions);
    }

    /**
     * Builds all views and, for a non-preview week widget, pushes them to AppWidgetManager. It
     * returns mViews in every case, also when setup could not produce views.
     */
    protected RemoteViews updateWeekWidget(AppWidgetManager appWidgetManager,
                                        WidgetProperties widgetProperties,
                                        int layoutResourceId,
                                        boolean showSmallVersion,
                                        boolean drawEvents,
                                        int width,
                                        int height,
                                        boolean onlyCalculateDimensions) {

        // initWidget has to set mWidgetProperties and mViews; every later step reads them.
        initWidget(appWidgetManager, widgetProperties, layoutResourceId);

        // Without properties or views nothing can be drawn, so the current views are returned.
        // mIsWeekWidget has not been updated in this call yet, so it holds the value of an earlier
        // call, false on a new instance.
        if (mWidgetProperties == null || mViews == null) {
            if (mIsWeekWidget && !mShowPreviewVersion) {
                if (appWidgetManager == null)
                    appWidgetManager = AppWidgetManager.getInstance(mContext);

                appWidgetManager.updateAppWidget(mAppWidgetId, mViews);
            }
            return mViews;
        }

        mIsWeekWidget = mWidgetProperties.getWidgetType() == WidgetType.WEEK;
        // The weekday bar exists only in the week variant.
        mShowWeekdayBar = mIsWeekWidget && mWidgetProperties.isShowWeekdayBar();

        mShowSmallVersion = showSmallVersion;
        // initTimes runs before initHeader, which hides the header in one-row mode, and
        // initCalendar before any step reading mCalendar or the Julian bounds.
        initTimes(appWidgetManager);
        initCalendar(mIsWeekWidget ? mWidgetProperties.getDaysToShow() : 1);
        initHeader();
        // initFooter decides mShowButtonFooter, which calculateCanvasDimens and the divider
        // drawing read later.
        initFooter(mIsWeekWidget ? mWidgetProperties.getDaysToScroll() : 1);
        // The start time passed is 0 when today is visible, else the shown start time.
        addButtonNewEventTask(0, getStartTimeForAddNewEvent(), !mIsWeekWidget && !mIsProFeatureEnabled);
        addButtonNewTask(0, getStartTimeForAddNewEvent(), !mIsWeekWidget && !mIsProFeatureEnabled);
        addButtonVoiceInput(0, getStartTimeForAddNewEvent(), !mIsWeekWidget && !mIsProFeatureEnabled);
        addButtonConfiguration(0);
        addButtonReload(0);
        initHeaderPrevNext(mIsWeekWidget ? mWidgetProperties.getDaysToScroll() : 1);
        mViews.setInt(R.id.appwidget_layout_configure_frame, "setBackgroundColor", mWidgetProperties.getColorBackground());

        // The steps in this block build the geometry; each reads fields written by the one before.
        if (!onlyCalculateDimensions) {
            initFontSizesAndColors();
            // The checkbox size is derived from mFontSizeItemTitle, so this follows
            // initFontSizesAndColors.
            loadCheckboxIcons();
            if (mIsWeekWidget) {
                // Two separately loaded cake drawables; the second is recolored black, and
                // drawOneAllDayEvent picks one by the item's text color.
                mCakeWhite = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
                Drawable tmp_cake = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
                Util.colorizeDrawable(tmp_cake, Color.BLACK);
                mCakeBlack = tmp_cake;

                // remove the day views, otherwise they are added again when updating
                mViews.removeAllViews(R.id.appwidget_layout_grid_calendar);
                mShowEmoticon = mWidgetProperties.isWeekShowEmoticon();
            } else {
                mShowEmoticon = mWidgetProperties.isDayproShowEmoticon();
            }

            // Items are loaded before positions are computed, and sizes and paints before
            // initParams, which measures text with the paints.
            loadItems();
            calculateCanvasDimens(width, height);
            initPaints();
            initParams();
            // Only all-day columns are assigned now, because the all-day height depends on them
            // and the minute height depends on that height.
            computeEventPositions(true, false);
            computeMaxColumnAllDayEvents();
            calculcateAllDayHeight();

            // additional padding for a divider line between all-day events, weekday bar and grid
            if (mShowWeekdayBar || mShowDateHeader)
                mAllDayDividerPaddingTop = mCellPadding;
            mHeightWeekdayBar = (int) (mShowWeekdayBar ? mResources.getDimension(R.dimen.appwidget_layout_header_second_height) : 0);
            // Example: a 24 px weekday bar, 3 all-day lines of 20 px with 2 px padding (area 3 *
            // 22 + 2 = 68) and a 4 px divider padding give a 96 px top bar.
            mHeightBarTop = (int) (mHeightWeekdayBar + mHeightAllDayArea);
            if (mHeightAllDayArea > 0) {
                mHeightBarTop = mHeightBarTop + mAllDayDividerPaddingTop;
            }
            // The grid keeps the rest: 500 px minus a 96 px top bar leaves 404 px, which for 10
            // hours is 404 / 600, about 0.67 px per minute.
            mHeightContent = mHeightContent - mHeightBarTop;
            // Compute the height of each minute of the displaying events according to the height
            // of the view.
            mHeightPerMinute = mHeightContent / (float) (mNumHours * 60);
            // Recompute the positions of the non-all-day events with the final minute height.
            computeEventPositions(false, true);
            // Cell geometry reads mShowButtonFooter, mHeightAllDayArea and the reduced
            // mHeightContent, so it comes last.
            calculateDrawingParameters();
            calculateTextSizeForHourText();
        }

        // load short weekday names
        String[] sWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        // Both flags start true; the measurement below turns one or both off when a column is too
        // narrow.
        boolean showNormalWeekday = true;
        boolean showSmallWeekday = true;
        // The baselines default to the bar height and are refined only when the weekday bar is
        // shown.
        int heightTextWeekday = mHeightWeekdayBar, heightTextDay = mHeightWeekdayBar;

        // Calculate display parameters for the day of week and day number
        if (mHeightBarTop > 0 && mWidthContent > 0 && !onlyCalculateDimensions) {
            mViews.setViewVisibility(R.id.appwidget_layout_top_canvas, View.VISIBLE);
            mBitmapTop = Bitmap.createBitmap(mWidthContent, mHeightBarTop, Bitmap.Config.ARGB_8888);
            mCanvasTop = new Canvas(mBitmapTop);
            // Fills the weekday bar with the widget background color that mPaintBg still holds
            // from initPaints.
            mCanvasTop.drawRect(0, 0, mWidthContent, mHeightWeekdayBar, mPaintBg);

            if (mShowWeekdayBar) {
                // Index 1 is used because getShortWeekdays returns an array indexed by the
                // Calendar day constants, which start at 1.
                mPaintWeekdaysText.getTextBounds(sWeekdays[1], 0, sWeekdays[1].length(), mRect);
                int larger_width = mRect.width();
                int larger_height = mRect.height();
                // "88" measures the widest day number. If name and number together exceed the
                // column minus 4 dp, only the number is shown, and if the number is wider than the
                // column, neither. Example: a 60 px column at 1 dp leaves 56; a 40 px name and 20
                // px number need 60, so only the number is drawn.
                mPaintWeekdaysTextSmall.getTextBounds("88", 0, 2, mRect);
                int smaller_width = mRect.width();
                int smaller_height = mRect.height();
                // determine whether big (mon) / small (1) or only (mon) / only (1) should be shown
                if (larger_width + smaller_width > mCellWidthWhole - 4 * mDp) {
                    // A name too wide on its own is cut in every column to the characters that fit
                    // in the column minus 5 dp, as measured by breakText.
                    if (larger_width > mCellWidthWhole - 4 * mDp) {
                        for (int i = 1; i < sWeekdays.length; i++)
                            sWeekdays[i] = sWeekdays[i].substring(0, mPaintWeekdaysText.breakText(sWeekdays[i], true, mCellWidthWhole - 5 * mDp, null));
                    }
                    if (smaller_width > mCellWidthWhole) {
                        showSmallWeekday = false;
                        showNormalWeekday = false;
                    } else {
                        showNormalWeekday = false;
                    }
                }
                // The larger text is centered vertically and the number's baseline raised by the
                // height difference so both tops align. Example: a 30 px bar with 12 px and 8 px
                // texts gives baselines 21 and 17.
                heightTextWeekday = mHeightWeekdayBar / 2 + larger_height / 2;
                heightTextDay = heightTextWeekday - (larger_height - smaller_height);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_top_canvas, View.GONE);
        }

        // The time bar has its own bitmap and needs only the row geometry, so it is drawn before
        // the grid bitmap exists.
        drawTimebarText(onlyCalculateDimensions);

        // The all-day toggle sits above the time bar, in a bitmap as wide as the time bar and as
        // tall as the top bar.
        if (mWidthLeft != 0 && mHeightBarTop != 0) {
            if (mWidthLeft > 0 && mHeightBarTop > 0) {
                Bitmap bmButton = Bitmap.createBitmap(mWidthLeft, mHeightBarTop, Bitmap.Config.ARGB_8888);

                // Without an all-day area an empty bitmap is set and the view made invisible,
                // which keeps its space in the layout.
                if (mHeightAllDayArea <= 0) {
                    if (bmButton != null) {
                        mViews.setViewVisibility(R.id.appwidget_layout_timebar_button_allday, View.INVISIBLE);
                        mViews.setImageViewBitmap(R.id.appwidget_layout_timebar_button_allday, bmButton);
                    }
                } else {
                    int iconSize = mIconSize;

                    mViews.setViewVisibility(R.id.appwidget_layout_timebar_button_allday, View.VISIBLE);
                    Drawable allDayIndicatorIcon = (mShowAllDayExpanded ? ContextCompat.getDrawable(mContext, R.drawable.ic_expand_less_24dp) : ContextCompat.getDrawable(mContext, R.drawable.ic_expand_more_24dp));
                    Bitmap ivAllDayIndicator = Util.colorizeDrawable(allDayIndicatorIcon, mWidgetProperties.getColorWeekHours(), iconSize, mIconSize);
                    if (bmButton != null) {
                        Canvas canvasButton = new Canvas(bmButton);

                        // The arrow appears only when there are more all-day columns than the
                        // collapsed limit plus its overflow line, so expanding would show more.
                        if (mMaxColumnAllDayEvents > mMaxFullAllDayLinesNotExpanded + 1) {
                            if (ivAllDayIndicator != null) {
                                canvasButton.drawBitmap(ivAllDayIndicator, mWidthLeft / 2 - iconSize / 2, mHeightBarTop - mIconSize, new Paint());
                            }
                        }
                        mViews.setImageViewBitmap(R.id.appwidget_layout_timebar_button_allday, bmButton);
                    }

                    if (!mShowPreviewVersion) {
                        Intent intent = new Intent(mContext, WidgetProvider.class);
                        intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});
                        // The intent asks for the opposite of the current all-day expansion.
                        intent.putExtra("appwidget.factory.intent.extra.expand.allday.area", !mShowAllDayExpanded);
                        intent.putExtra("appwidget.factory.intent.extra.timestamp", mCurrentDayAt1200InMillis);
                        intent.setAction("appwidget.factory.intent.action.week.expand.allday.area");
                        intent.putExtra("appwidget.factory.intent.extra.widget.type.ordinal", mWidgetProperties.getWidgetType().ordinal());

                        // A fresh request code per PendingIntent keeps FLAG_UPDATE_CURRENT from
                        // overwriting the extras of another control's intent with the same action.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mViews.setOnClickPendingIntent(R.id.appwidget_layout_timebar_button_allday, pendingIntent);
                    }
                }
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_timebar_button_allday, View.GONE);
        }
        // A large grid bitmap can fail to allocate; mBitmapContent then stays null and the code
        // below shows a progress bar on a plain background instead.
        try {
            if (!onlyCalculateDimensions && mWidthContent > 0 && mHeightContent > 0) {
                mBitmapContent = Bitmap.createBitmap(mWidthContent, mHeightContent, Bitmap.Config.ARGB_8888);
                mCanvasContent = new Canvas(mBitmapContent);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.logOutOfMemory(e);
        }

        // A divider color of 0 disables all divider strips; the strips fill paddings reserved in
        // calculateDrawingParameters.
        int color_divider = mWidgetProperties.getColorDivider();
        if (color_divider != 0) {
            // this is the divider between all day events and weekday bar
            if (mHeightBarTop - mHeightWeekdayBar > 0 && mAllDayDividerPaddingTop > 0) {
                // Fills the padding strip between the weekday bar and the all-day area.
                if (mCanvasTop != null)
                    mCanvasTop.drawRect(0, mHeightWeekdayBar, mWidthContent, mHeightWeekdayBar + mAllDayDividerPaddingTop, mPaintDivider);
            }
            // top divider padding
            if (mWidthContent > 0 && mHeightContent > 0) {
                if (mCanvasContent != null)
                    mCanvasContent.drawRect(mContentDividerPaddingLeft, 0, mWidthContent, mContentDividerPaddingTop, mPaintDivider);
            }
            // timebar divider
            if (mShowTimeBar) {
                // Divider beside the time bar inside the all-day area, down to the bottom of the
                // top bitmap.
                if (mHeightBarTop - mHeightWeekdayBar > 0) {
                    if (mCanvasTop != null)
                        mCanvasTop.drawRect(0, mHeightWeekdayBar + mAllDayDividerPaddingTop, mContentDividerPaddingLeft, mHeightBarTop, mPaintDivider);
                }
                // The strip beside the time bar ends at the bottom of the last hour row.
                if (mCanvasContent != null)
                    mCanvasContent.drawRect(0, 0, mContentDividerPaddingLeft, mCellsTopBottoms[mNumHours - 1][1], mPaintDivider);
            }
            // footer buttons
            if (mShowButtonFooter) {
                // Fills from the last hour row to the bitmap bottom, over the padding reserved for
                // the footer divider.
                if ((mCanvasContent) != null)
                    mCanvasContent.drawRect(0, mCellsTopBottoms[mNumHours - 1][1], mWidthContent, mHeightContent, mPaintDivider);
            }
        }

        int j;
        // Date fields are advanced by hand in the loop below instead of moving mCalendar.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int numDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);

        // mCalendar is back at noon of the first shown day after initHeader, so this is that noon,
        // and each day adds DAY_IN_MILLIS to it.
        long startTime = mCalendar.getTimeInMillis();
        int dayOfWeek = mWeekStartDay;
        // Day of month, weekday and Julian day advance together with the column counter i.
        int j_day = mJulianFirstDay;

        // Paint the background of the all-day events area and the not-all-day rect area
        for (int i = 0; i < mNumberOfDayToShow; i++, dayOfMonth++, dayOfWeek++, j_day++) {

            // Wraps the weekday past Saturday, 8 back to 1.
            if (dayOfWeek > 7) {
                dayOfWeek -= 7;
            }

            // Month rollover: starting on 30 January with 31 days gives 30, 31, then 1 February,
            // after which February's length is looked up. The helper takes a one-based month,
            // hence month + 1.
            if (dayOfMonth > numDays) {
                month++;
                if (month == 12) {
                    year++;
                    month = Calendar.JANUARY;
                }
                dayOfMonth = 1;
                numDays = DateTimeUtil.getNumberOfDaysInMonth(month + 1, year);
            }

            // j is the drawn column; right-to-left layouts map the first day to the last column,
            // so for 7 days i = 0 gives j = 6.
            j = mRightToLeftLayout ? mNumberOfDayToShow - i - 1 : i;

            // header background
            // Draw the all-day rect background
            if (mHeightBarTop - mHeightWeekdayBar > 0 && mCanvasTop != null) {
                // The today color marks the all-day cell only in the week variant.
                if (j_day == mJulianToday && mIsWeekWidget) {
                    mPaintBg.setColor(mWidgetProperties.getColorBackgroundToday());
                } else {
                    mPaintBg.setColor(mWidgetProperties.getColorWeekAllDay());
                }
                mCanvasTop.drawRect(mCellLeftRights[j][0], mHeightWeekdayBar + mAllDayDividerPaddingTop, mCellLeftRights[j][1], mHeightBarTop, mPaintBg);

                // draw vertical divider
                if (j > 0 && color_divider != 0)
                    mCanvasTop.drawRect(mCellLeftRights[j - 1][1], mHeightWeekdayBar + mAllDayDividerPaddingTop, mCellLeftRights[j][0], mHeightBarTop, mPaintDivider);
            }

            // DAY OF WEEK AND DAY NUMBER
            // Day of week and the smaller day number are drawn next to each other.
            // The heights of both were calculated above depending on showNormalWeekday and showSmallWeekday.
            if (mCanvasTop != null) {
                String dayNumber;
                if (mRightToLeftLayout) {
                    dayNumber = Util.getLanguageSpecificDigit(dayOfMonth);
                } else {
                    dayNumber = Integer.toString(dayOfMonth);
                }
                mPaintWeekdaysTextSmall.getTextBounds(dayNumber, 0, dayNumber.length(), mRect);
                int textWidthSmaller = mRect.width();
                mPaintWeekdaysText.getTextBounds(sWeekdays[dayOfWeek], 0, sWeekdays[dayOfWeek].length(), mRect);
                int textWidthNormal = mRect.width();

                // Alignment of the day of week and the day number
                int widthWeekday = mCellWidthWhole / 2 - (textWidthNormal + (showNormalWeekday ? textWidthSmaller : 0)) / 2;
                // Name and number, or only the name when the number is not shown beside it, are
                // centered in the column, and the number follows 1 dp after the name. Example: an
                // 80 px column with a 30 px name and a 14 px number at 1 dp gives an offset of 40
                // - 22 = 18 and the number at 49.
                int widthDate = textWidthNormal + widthWeekday + mDp;
                // Today's column uses the full-alpha today paints.
                if (j_day == mJulianToday) {
                    if (showNormalWeekday) {
                        mCanvasTop.drawText(sWeekdays[dayOfWeek], mCellLeftRights[j][0] + widthWeekday, heightTextWeekday, mPaintWeekdaysTextToday);
                        mCanvasTop.drawText(dayNumber, mCellLeftRights[j][0] + widthDate, heightTextDay, mPaintWeekdaysTextTodaySmall);
                    } else if (showSmallWeekday) {
                        // When only the number fits it is drawn with the larger paint at the
                        // weekday baseline.
                        mCanvasTop.drawText(dayNumber, mCellLeftRights[j][0] + widthWeekday, heightTextWeekday, mPaintWeekdaysTextToday);
                    }
                } else {
                    if (showNormalWeekday) {
                        mCanvasTop.drawText(sWeekdays[dayOfWeek], mCellLeftRights[j][0] + widthWeekday, heightTextWeekday, mPaintWeekdaysText);
                        mCanvasTop.drawText(dayNumber, mCellLeftRights[j][0] + widthDate, heightTextDay, mPaintWeekdaysTextSmall);
                    } else if (showSmallWeekday) {
                        mCanvasTop.drawText(dayNumber, mCellLeftRights[j][0] + widthWeekday, heightTextWeekday, mPaintWeekdaysText);
                    }
                }
            }

            // grid cells background
            if (mCanvasContent != null) {
                if (mIsWeekWidget) {
                    // The grid color and the color stored below come from the same helper and
                    // differ only in its last flag.
                    mPaintBg.setColor(getBackgroundColor(dayOfWeek, false, null, mJulianToday, j_day, true));
                } else {
                    mPaintBg.setColor(mWidgetProperties.getColorBackgroundDayProDay());
                }
                // draw vertical divider -> only between days, not at the beginning
                if (j > 0 && color_divider != 0) {
                    mCanvasContent.drawRect(mCellLeftRights[j - 1][1], mCellsTopBottoms[0][0], mCellLeftRights[j][0], mCellsTopBottoms[mNumHours - 1][1], mPaintDivider);
                }
                // cell counts from 0 while i2 runs through the visible hours, giving mNumHours
                // rows.
                for (int cell = 0, i2 = mDayStarts; i2 < mDayEnds; i2++, cell++) {
                    mCanvasContent.drawRect(mCellLeftRights[j][0], mCellsTopBottoms[cell][0], mCellLeftRights[j][1], mCellsTopBottoms[cell][1], mPaintBg);
                    // horizontal divider
                    if (cell > 0 && color_divider != 0)
                        mCanvasContent.drawRect(mCellLeftRights[j][0], mCellsTopBottoms[cell - 1][1], mCellLeftRights[j][1], mCellsTopBottoms[cell][0], mPaintDivider);
                }
            }
            // Stored per drawn column for filling the inside of outlined items.
            if (mIsWeekWidget) {
                mBackgroundColors[j] = getBackgroundColor(dayOfWeek, false, null, mJulianToday, j_day, false);
            } else {
                mBackgroundColors[j] = mWidgetProperties.getColorBackgroundDayProDay();
            }

            if (mIsWeekWidget) {
                // One child view per day is added to the grid container as a tap target, which is
                // why the container is emptied earlier in each full update.
                RemoteViews day = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_week_day);
                if (!mShowPreviewVersion) {
                    Intent intent = new Intent(mContext, WidgetProvider.class);
                    intent.setAction("appwidget.factory.intent.action.list.item");

                    // open the tapped day
                    Bundle extras = new Bundle();
                    extras.putInt("appwidget.factory.intent.extra.viewpager.position", 3);
                    // Noon of the tapped day, since startTime began at the first day's noon.
                    extras.putLong("appwidget.factory.intent.extra.item.begin.time", startTime);
                    intent.putExtras(extras);

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    day.setOnClickPendingIntent(R.id.appwidget_layout_week_day, pendingIntent);
                }
                mViews.addView(R.id.appwidget_layout_grid_calendar, day);

                // next day
                startTime += DateUtils.DAY_IN_MILLIS;
            }
        }

        // Items are drawn after backgrounds and dividers so they cover them.
        if (drawEvents && !onlyCalculateDimensions) {
            // All-day items are skipped when the collapsed limit is 0 and the area is not
            // expanded.
            if (mCanvasTop != null && (mMaxFullAllDayLinesNotExpanded > 0 || mShowAllDayExpanded)) {
                drawAllDayEvents();
            }
            if (mCanvasContent != null) {
                drawNonAllDayEvents();
            }
        }

        // Both progress bars are hidden first; one is shown again only when no grid bitmap exists.
        mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_dark, View.GONE);
        mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_light, View.GONE);
        // set actual bitmap or background color, if no bitmap available (not yet drawn or out of memory)
        if (!mShowPreviewVersion) {
            if (onlyCalculateDimensions || mBitmapContent == null) {

                // The progress bar variant is chosen by the darkness of the day number text color.
                if (ColorUtil.isColorDark(mWidgetProperties.getColorTextDaynumbers())) {
                    mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_dark, View.VISIBLE);
                    mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_light, View.GONE);
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_dark, View.GONE);
                    mViews.setViewVisibility(R.id.appwidget_layout_week_rowprogressbar_light, View.VISIBLE);
                }
                int color = mWidgetProperties.getColorBackground();
                // With individual weekday backgrounds, the Wednesday color is used for the whole
                // grid.
                if (mWidgetProperties.getUseIndividualWeekdaysBackground())
                    color = mWidgetProperties.getColorWednesday();

                mViews.setInt(R.id.appwidget_layout_grid_calendar, "setBackgroundColor", color);
                mViews.setViewVisibility(R.id.appwidget_layout_grid_canvas, View.GONE);
            } else {
                mViews.setInt(R.id.appwidget_layout_grid_calendar, "setBackgroundColor", Color.TRANSPARENT);
                // The bitmap is saved through FileProvider and shown by URI; when that returns
                // null it is sent as a bitmap.
                Uri uri = FileProvider.saveWidgetImage(mContext, mBitmapContent, WidgetType.WEEK, mAppWidgetId);

                mViews.setViewVisibility(R.id.appwidget_layout_grid_canvas, View.VISIBLE);
                if (uri != null) {
                    mViews.setImageViewUri(R.id.appwidget_layout_grid_canvas, uri);
                } else {
                    mViews.setImageViewBitmap(R.id.appwidget_layout_grid_canvas, mBitmapContent);
                }
            }
        } else {
            // Preview rendering sets the bitmap directly and leaves the progress bars hidden.
            if (mBitmapContent != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_grid_canvas, mBitmapContent);
            }
        }

        // actually draw the header and the all-day events
        if (mBitmapTop != null) {
            mViews.setImageViewBitmap(R.id.appwidget_layout_top_canvas, mBitmapTop);
        }

        if (mIsWeekWidget && !mShowPreviewVersion) {
            if (appWidgetManager == null)
                appWidgetManager = AppWidgetManager.getInstance(mContext);

            appWidgetManager.updateAppWidget(mAppWidgetId, mViews);
        }

        return mViews;
    }

    protected void initTimes(AppWidgetManager appWidgetManager) {
        // get the start of hours to show, rounded down to the full hour
        mDayStartMinute = mWidgetProperties.getWeekStartTime();
        // Rounds the start down to the full hour: 450 (7:30) becomes 420, hour 7.
        mDayStartMinute = mDayStartMinute - (mDayStartMinute % 60);
        mDayStarts = mDayStartMinute / 60;

        // get the end of hours to show, rounded to the nearest full hour
        mDayEndMinute = mWidgetProperties.getWeekEndTime();
        // Rounds the end to the nearest full hour: 1050 (17:30) becomes 1080, hour 18, while 1049
        // becomes 1020, hour 17.
        mDayEndMinute = (mDayEndMinute % 60 >= 30) ? mDayEndMinute + 30 : mDayEndMinute;
        mDayEndMinute = mDayEndMinute - (mDayEndMinute % 60);
        mDayEnds = mDayEndMinute / 60;

        // Equal start and end hours still show one hour.
        if (mDayStarts == mDayEnds) {
            mDayEnds += 1;
        }

        mShortMonthName = false;
        mMini = false;
        mSmall = false;
        mNumHours = mDayEnds - mDayStarts;

        // The small version shows at most 6 hours in two rows.
        if (mShowSmallVersion) {
            mNumHours = mNumHours > 6 ? 6 : mNumHours;
            mNumRows = 2;
        } else if (!mShowPreviewVersion && mWidgetProperties.isShrinkContent() && !Build.MANUFACTURER.toLowerCase(Locale.US).contains("lenovo")) {
            // In shrink-content mode the minimum width and height from the widget options are
            // compared with resource thresholds; the check is skipped for preview rendering and
            // for one device manufacturer.
            Bundle options = appWidgetManager.getAppWidgetOptions(mAppWidgetId);

            if (options != null) {
                int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                mShortMonthName = width <= mResources.getInteger(R.integer.appwidget_month_label_month_short_max_width);
                mMini = height <= mResources.getInteger(R.integer.appwidget_month_mini_view_max_height);
                mSmall = height <= mResources.getInteger(R.integer.appwidget_month_label_month_short_max_width);
                // Mini mode uses two rows, and at or below the one-row threshold a single row of
                // at most 3 hours.
                if (mMini) {
                    mNumRows = 2;
                    if (height <= mResources.getInteger(R.integer.appwidget_month_mini_view_onerow_max_height)) {
                        mNumHours = mNumHours > 3 ? 3 : mNumHours;
                        mNumRows = 1;
                    }
                }
            }
        }

        mShortMonthName = (mShortMonthName || showShortenedDateTextInHeader());

        // The full 0 to 24 timeline is shown only when expanded and no compact row mode is active.
        if (mNumRows == 0 && mShowTimeLineExpanded) {
            mDayStartMinute = 0;
            mDayStarts = 0;
            mDayEndMinute = 24 * 60;
            mDayEnds = 24;
            mNumHours = mDayEnds - mDayStarts;
        }
        // Reset day ends depending on the number of hours to show.
        mDayEnds = mDayStarts + mNumHours;
        // The end follows the possibly capped hour count: start 8 with 6 hours gives end 14 and
        // end minute 840.
        mDayEndMinute = mDayEnds * 60;
    }

    protected void initCalendar(int nDays) {
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Settings.Time.getWeekStartDay(mContext));
        // Today's Julian day is taken before mCalendar moves to the shown start.
        mJulianToday = DateTimeUtil.getJulianDay(mCalendar);

        if (mIsWeekWidget) {
            // The week variant moves mCalendar to the configured week start; the day variant stays
            // on the current day.
            DateTimeUtil.getWeekViewStartCalendar(mContext, false, false, -1, mWidgetProperties.getWeekStartsAt(), mCalendar);
        }

        // Any calendarTime other than this constant overrides the computed start.
        if (mCalendarTime != -666999666L) {
            mCalendar.setTimeInMillis(mCalendarTime);
        }
        mShownNowInMillis = mCalendar.getTimeInMillis();

        // noon of the first shown day
        mCalendar.set(Calendar.HOUR_OF_DAY, 12);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCurrentDayAt1200InMillis = mCalendar.getTimeInMillis();

        // From here the header and background loops start at the weekday of the first shown day.
        mWeekStartDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        mJulianFirstDay = DateTimeUtil.getJulianDay(mCalendar);
        mNumberOfDayToShow = nDays;
        mJulianLastDay = mJulianFirstDay + mNumberOfDayToShow - 1;

        // Recreated on each update so its length matches mNumberOfDayToShow.
        mBackgroundColors = new int[mNumberOfDayToShow];
    }

    /**
     * Returns 0 when today lies in the shown range and the shown start time otherwise; shown
     * Julian days 100 to 106 with today 103 give 0.
     */
    protected long getStartTimeForAddNewEvent() {
        if (mJulianFirstDay <= mJulianToday && mJulianLastDay >= mJulianToday) {
            return 0;
        }
        return mShownNowInMillis;
    }

    //load months and days/years for week widget header into the views
    private void initHeader() {
        // The header frame appears when the date or any header button is enabled, except in
        // one-row mini mode.
        if ((mWidgetProperties.isDateShow() || mWidgetProperties.isShowEventTaskButton() || mWidgetProperties.isShowTaskButton() || mWidgetProperties.isShowConfigurationButton() || mWidgetProperties.isShowReloadButton()) && mNumRows != 1) {
            mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.VISIBLE);
            mShowDateHeader = true;
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.GONE);
            mShowDateHeader = false;
        }

        // Set date to open the app at the current day.
        if (mWidgetProperties.isDateShow()) {
            if (!mShowPreviewVersion) {
                if (mIsWeekWidget || mIsProFeatureEnabled) {
                    // The date tap opens the app at the shown range; the day variant without the
                    // feature gets callProUtilIntent instead.
                    initDateIntent(mWidgetProperties.getDateStarts(), getStartTimeForAddNewEvent(), null);
                } else {
                    callProUtilIntent(R.id.appwidget_layout_date);
                }
            }

            // Reads start values, moves mCalendar forward to the last shown day to read end
            // values, and moves it back at the end of this block.
            if (mIsWeekWidget) {
                int startMonthNumber = mCalendar.get(Calendar.MONTH);
                int startYear = mCalendar.get(Calendar.YEAR);
                int startWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);
                String startYearString = DateFormat.format("yy", mCalendar).toString();
                String startMonthString = DateFormat.format("MMM ", mCalendar).toString();
                mCalendar.add(Calendar.DAY_OF_YEAR, (mNumberOfDayToShow - 1));
                int endMonthNumber = mCalendar.get(Calendar.MONTH);
                int endYear = mCalendar.get(Calendar.YEAR);
                int endWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);

                // initialize text values and colors
                mViews.setInt(R.id.appwidget_layout_grid_month, "setTextColor", mWidgetProperties.getColorTextDate());
                mViews.setInt(R.id.appwidget_layout_grid_year, "setTextColor", mWidgetProperties.getColorTextDate());

                if (mWidgetProperties.isShowWeekNumbers()) {
                    mViews.setViewVisibility(R.id.appwidget_layout_grid_weeknumber, View.VISIBLE);
                    int textSizeWeek = (int) (mResources.getDimension(R.dimen.appwidget_layout_header_third_text) / mDensity);
                    mViews.setFloat(R.id.appwidget_layout_grid_month, "setTextSize", textSizeWeek);
                    mViews.setFloat(R.id.appwidget_layout_grid_year, "setTextSize", textSizeWeek);
                    mViews.setFloat(R.id.appwidget_layout_grid_month_2nd, "setTextSize", textSizeWeek);
                    mViews.setFloat(R.id.appwidget_layout_grid_year_2nd, "setTextSize", textSizeWeek);
                    mViews.setInt(R.id.appwidget_layout_grid_weeknumber, "setTextColor", mWidgetProperties.getColorTextDate());

                    // One week number when the range stays in one week, otherwise a from-to pair.
                    if (startWeek == endWeek) {
                        String translatedWeek = mContext.getString(R.string.week_date, startWeek);
                        mViews.setTextViewText(R.id.appwidget_layout_grid_weeknumber, translatedWeek);
                    } else {
                        String translatedWeek = mContext.getString(R.string.weeks_date, startWeek, endWeek);
                        mViews.setTextViewText(R.id.appwidget_layout_grid_weeknumber, translatedWeek);
                    }
                } else {
                    mViews.setViewVisibility(R.id.appwidget_layout_grid_weeknumber, View.GONE);
                }
                mViews.setViewVisibility(R.id.appwidget_layout_grid_month_2nd, View.GONE);
                mViews.setViewVisibility(R.id.appwidget_layout_grid_year_2nd, View.GONE);

                // Short mode shows only the start month and a two-digit year.
                if (mShortMonthName) {
                    mViews.setTextViewText(R.id.appwidget_layout_grid_month, startMonthString);
                    mViews.setTextViewText(R.id.appwidget_layout_grid_year, startYearString);
                } else if (startMonthNumber != endMonthNumber) {
                    // Months differ: in one year the label reads start month "/ " end month with
                    // the year; across years the end month and year go into the second pair of
                    // views.
                    String endMonthString = DateFormat.format("MMM ", mCalendar).toString();
                    if (startYear == endYear) {
                        mViews.setTextViewText(R.id.appwidget_layout_grid_month, startMonthString + "/ " + endMonthString);
                        mViews.setTextViewText(R.id.appwidget_layout_grid_year, DateFormat.format("yyyyy", mCalendar));
                    } else {
                        mViews.setTextViewText(R.id.appwidget_layout_grid_month, startMonthString);
                        mViews.setTextViewText(R.id.appwidget_layout_grid_year, startYearString);

                        mViews.setViewVisibility(R.id.appwidget_layout_grid_month_2nd, View.VISIBLE);
                        mViews.setViewVisibility(R.id.appwidget_layout_grid_year_2nd, View.VISIBLE);
                        mViews.setInt(R.id.appwidget_layout_grid_month_2nd, "setTextColor", mWidgetProperties.getColorTextDate());
                        mViews.setInt(R.id.appwidget_layout_grid_year_2nd, "setTextColor", mWidgetProperties.getColorTextDate());

                        mViews.setTextViewText(R.id.appwidget_layout_grid_month_2nd, "/ " + endMonthString);
                        mViews.setTextViewText(R.id.appwidget_layout_grid_year_2nd, DateFormat.format("yy", mCalendar));
                    }
                } else {
                    mViews.setTextViewText(R.id.appwidget_layout_grid_month, DateTimeUtil.formatMonth(mContext, mCalendar) + " ");
                    mViews.setTextViewText(R.id.appwidget_layout_grid_year, DateFormat.format("yyyyy", mCalendar));
                }
                // Restores mCalendar to the first shown day; the date loop in updateWeekWidget
                // depends on it.
                mCalendar.add(Calendar.DAY_OF_YEAR, -(mNumberOfDayToShow - 1));
            } else {
                String dayZero;
                if (mRightToLeftLayout) {
                    dayZero = Util.getLanguageSpecificDigit(mCalendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    dayZero = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
                }
                // Single-digit days get a leading zero, 7 becoming "07", except in right-to-left
                // layouts using Eastern Arabic digits.
                if (dayZero.length() == 1 && (!mRightToLeftLayout || !Util.useEasternArabicDigits())) {
                    dayZero = "0" + dayZero;
                }

                // Short mode uses the abbreviated weekday name.
                mViews.setTextViewText(R.id.appwidget_layout_daypro_weekday, DateFormat.format(mShortMonthName ? "EEE " : "EEEE ", mCalendar));
                mViews.setTextViewText(R.id.appwidget_layout_daypro_day, dayZero);
                if (mShortMonthName) {
                    mViews.setTextViewText(R.id.appwidget_layout_daypro_month, DateFormat.format("MMM ", mCalendar));
                } else {
                    mViews.setTextViewText(R.id.appwidget_layout_daypro_month, DateTimeUtil.formatMonth(mContext, mCalendar) + " ");
                }

                mViews.setInt(R.id.appwidget_layout_daypro_day, "setTextColor", mWidgetProperties.getColorTextDate());
                mViews.setInt(R.id.appwidget_layout_daypro_weekday, "setTextColor", mWidgetProperties.getColorTextDate());
                mViews.setInt(R.id.appwidget_layout_daypro_month, "setTextColor", mWidgetProperties.getColorTextDate());
            }
            mViews.setViewVisibility(R.id.appwidget_layout_date, View.VISIBLE);
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_date, View.INVISIBLE);
        }
    }

    // updates mViews with footer (previous and next buttons, no data here)
    protected void initFooter(int scrollAmount) {
        int showPrevNextListStyle = mWidgetProperties.getShowPrevNextList();

        // Style 3 shows a footer with prev/next arrows, except in mini mode; mShowButtonFooter
        // then reserves footer height and a divider.
        if (showPrevNextListStyle == 3 && !mMini) {
            // Right-to-left layouts swap the chevron drawables of the two buttons.
            Drawable arrow_left_orig = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_chevron_right_24dp : R.drawable.ic_chevron_left_24dp);
            Bitmap bm_arrow_left = Util.colorizeDrawable(arrow_left_orig, mWidgetProperties.getColorWeekButtonsPrevNext(), mIconSize, mIconSize);

            Drawable arrow_right_orig = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_chevron_left_24dp : R.drawable.ic_chevron_right_24dp);
            Bitmap bm_arrow_right = Util.colorizeDrawable(arrow_right_orig, mWidgetProperties.getColorWeekButtonsPrevNext(), mIconSize, mIconSize);

            mViews.setViewVisibility(R.id.appwidget_layout_multiday_prevnext, View.VISIBLE);
            mViews.setInt(R.id.appwidget_layout_multiday_prevnext, "setBackgroundColor", mWidgetProperties.getColorWeekBGFooter());

            if (bm_arrow_left != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_week_prev, bm_arrow_left);
            }

            if (bm_arrow_right != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_week_next, bm_arrow_right);
            }

            if (!mShowPreviewVersion) {
                if (mIsWeekWidget || mIsProFeatureEnabled) {
                    callPrevNextIntent(R.id.appwidget_layout_week_prev, "appwidget.factory.intent.action.week.show.previous", scrollAmount);
                    callPrevNextIntent(R.id.appwidget_layout_week_next, "appwidget.factory.intent.action.week.show.next", scrollAmount);
                } else {
                    callProUtilIntent(R.id.appwidget_layout_week_prev);
                    callProUtilIntent(R.id.appwidget_layout_week_next);
                }
            }

            // Read by calculateCanvasDimens, the footer divider and the bottom clamp in
            // drawOneEvent.
            mShowButtonFooter = true;
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_multiday_prevnext, View.GONE);
            mShowButtonFooter = false;
        }
    }

    protected void initHeaderPrevNext(int scrollAmount) {
        // Returns without change if views or properties are not set up.
        if (mContext == null || mViews == null || mWidgetProperties == null) return;

        // Style 1 puts the arrows in the header instead of a footer.
        if (mWidgetProperties.getShowPrevNextList() == 1) {

            Drawable arrow_left_orig = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_chevron_right_24dp : R.drawable.ic_chevron_left_24dp);
            Bitmap bm_arrow_left = Util.colorizeDrawable(arrow_left_orig, mWidgetProperties.getColorButtons(), mIconSize, mIconSize);
            if (bm_arrow_left != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_prev, bm_arrow_left);
            }

            Drawable arrow_right_orig = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_chevron_left_24dp : R.drawable.ic_chevron_right_24dp);
            Bitmap bm_arrow_right = Util.colorizeDrawable(arrow_right_orig, mWidgetProperties.getColorButtons(), mIconSize, mIconSize);
            if (bm_arrow_right != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_next, bm_arrow_right);
            }

            mViews.setViewVisibility(R.id.appwidget_layout_button_prev, View.VISIBLE);
            mViews.setViewVisibility(R.id.appwidget_layout_button_next, View.VISIBLE);

            if (!mShowPreviewVersion) {
                if (mIsWeekWidget || mIsProFeatureEnabled) {
                    callPrevNextIntent(R.id.appwidget_layout_button_prev, "appwidget.factory.intent.action.week.show.previous", scrollAmount);
                    callPrevNextIntent(R.id.appwidget_layout_button_next, "appwidget.factory.intent.action.week.show.next", scrollAmount);
                } else {
                    callProUtilIntent(R.id.appwidget_layout_button_prev);
                    callProUtilIntent(R.id.appwidget_layout_button_next);
                }
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_prev, View.GONE);
            mViews.setViewVisibility(R.id.appwidget_layout_button_next, View.GONE);
        }
    }

    /**
     * Navigation intent that keeps both expansion states, so they survive paging, and carries the
     * first day's noon and the number of days to scroll.
     */
    private void callPrevNextIntent(int resId, String action, int scrollAmount) {
        Intent intent = new Intent(mContext, WidgetProvider.class);
        intent.setAction(action);
        intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});
        intent.putExtra("appwidget.factory.intent.extra.timestamp", mCurrentDayAt1200InMillis);

        intent.putExtra("appwidget.factory.intent.extra.expand.allday.area", mShowAllDayExpanded);
        intent.putExtra("appwidget.factory.intent.extra.expand.timeline", mShowTimeLineExpanded);
        intent.putExtra("appwidget.factory.intent.extra.scroll.amount", scrollAmount);
        intent.putExtra("appwidget.factory.intent.extra.widget.type.ordinal", mWidgetProperties.getWidgetType().ordinal());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setOnClickPendingIntent(resId, pendingIntent);

    }

    protected void calculateCanvasDimens(int width, int height) {
        // An explicit size is used as given; otherwise the estimated widget size minus header and
        // footer heights.
        if (width > 0 && height > 0) {
            mWidth = width;
        } else {
            Point sizes = getWidgetDimensions(mResources, mDensity, mShowSmallVersion);
            mWidth = sizes.x;
            height = sizes.y;
            if (mShowDateHeader)
                height -= mResources.getDimension(R.dimen.appwidget_layout_header_height);
            if (mShowButtonFooter)
                height -= mFooterHeight;
        }
        mWidthContent = mWidth;
        mHeightContent = height;

        // The time bar's width is taken from the content width even before
        // calculateDrawingParameters decides whether it is drawn.
        mWidthLeft = (int) (mWidgetProperties.isShowTimeBar() ? mResources.getDimension(R.dimen.appwidget_layout_week_timebar_width) : 0);
        mWidthContent -= mWidthLeft;

        if (!mIsWeekWidget && (mWidgetProperties.isDayproShowWeather() || mWidgetProperties.isDayproShowTasks() || mWidgetProperties.isDayproShowBirthdays())) {
            // The day variant with a side list keeps a share of the width: 25 gives 3/4, 40 gives
            // 3/5, 50 gives 1/2, any other value 2/3. Example: 400 px with 40 gives (400 / 5) * 3
            // = 240.
            switch (mWidgetProperties.getDayProListSize()) {
                case 25:
                    mWidthContent = (mWidthContent / 4) * 3;
                    break;
                case 40:
                    mWidthContent = (mWidthContent / 5) * 3;
                    break;
                case 50:
                    mWidthContent = mWidthContent / 2;
                    break;
                default:
                    mWidthContent = (mWidthContent / 3) * 2;
                    break;
            }
        }
    }

    protected void initFontSizesAndColors() {
        mTypefaceRobotoCondensed = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        mShowStartTime = mWidgetProperties.isShowStartTime();

        // Font size settings are percentages.
        float factor_title = mWidgetProperties.getFontSizeTitle() / 100.0f;
        float factor_time = mWidgetProperties.getFontSizeTime() / 100.0f;
        float factor_location = mWidgetProperties.getFontSizeLocation() / 100.0f;

        // The time and location spans apply inside text already sized by the title factor, so
        // their factors are relative to it: title 120 and time 90 give 0.75.
        float factor_time_in_relation = factor_time / factor_title;
        float factor_location_in_relation = factor_location / factor_title;
        mTypefaceSpanLocation = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), factor_location_in_relation);
        // All-day location text keeps the title size.
        mTypefaceSpanLocationAllDay = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), 1);
        if (mShowStartTime) {
            mTypefaceSpanTime = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), factor_time_in_relation);
        }
        // Sizes are kept in density-independent units and multiplied by mDensity when paints are
        // built.
        mFontSizeTimeWeekday = (int) (mResources.getDimension(R.dimen.appwidget_textsize_small) / mDensity);
        mFontSizeItemTitle = (int) (mResources.getDimension(R.dimen.appwidget_textsize_tiny) / mDensity * factor_title);
        mTextColorWeekdays = mWidgetProperties.getColorTextWeekdays();
        // Today's labels use the weekday text color at full alpha, and so do arrows to hidden
        // items of mixed colors.
        mTextColorToday = Util.setAlphaOfColor(mTextColorWeekdays, 255);
        mColorTriangleDefault = mTextColorToday;
    }

    protected void loadCheckboxIcons() {
        // The checkbox is 80% of the title text size in pixels: 12 units at density 2 give 19 px.
        mTaskCheckBoxSize = (int) (mFontSizeItemTitle * mDensity * 0.8f);
        mTaskActiveCheckboxWhite = new BitmapDrawable(mResources, Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active), Color.WHITE, mTaskCheckBoxSize, mTaskCheckBoxSize));
        mTaskInactiveCheckboxWhite = new BitmapDrawable(mResources, Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive), Color.WHITE, mTaskCheckBoxSize, mTaskCheckBoxSize));
        mTaskActiveCheckboxBlack = new BitmapDrawable(mResources, Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active), Color.BLACK, mTaskCheckBoxSize, mTaskCheckBoxSize));
        mTaskInactiveCheckboxBlack = new BitmapDrawable(mResources, Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive), Color.BLACK, mTaskCheckBoxSize, mTaskCheckBoxSize));
    }

    // Populates the list with calendar and task items
    protected void loadItems() {
        // Rebuilt on each update, so items never accumulate across updates.
        mItems = new ArrayList<>();
        // Loads the shown Julian range, with calendar, task list and birthday filters chosen by
        // the widget properties.
        ArrayList<BaseItem>[] allItemLists = ItemLoaderHelper.load(mContext,
                mJulianFirstDay,
                mJulianLastDay,
                null,
                mWidgetProperties.isHideCompletedTasks(),
                mWidgetProperties.getCalendarsUseApp() == 1 ? mWidgetProperties.getCalendarsIndividual() : null,
                mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual() : null,
                mWidgetProperties.getBirthdaysUseApp() != 1,
                mWidgetProperties.getBirthdaysUseApp() == 2,
                mWidgetProperties.getCalendarsUseApp() == 2,
                mWidgetProperties.getTaskListsUseApp() == 2,
                mWidgetProperties.isHideCancelledEvents());

        // With fewer than three lists nothing is added and the size counters keep their previous
        // values.
        if (allItemLists != null && allItemLists.length > 2) {

            if (allItemLists[0] != null) mItems.addAll(allItemLists[0]);
            if (allItemLists[1] != null) mItems.addAll(allItemLists[1]);

            // The day variant moves birthdays to mBirthdays and drops all-day tasks when its side
            // list shows them, before the shown count is taken.
            if (!mIsWeekWidget) {
                mBirthdays = new ArrayList<>();
                removeBirthdaysAndAlldayTasks();
            }

            // Items of the third list are appended after this count, so the all-day scans never
            // reach them while timed drawing does.
            mShownItemListSize = mItems != null ? mItems.size() : 0;

            if (allItemLists[2] != null) mItems.addAll(allItemLists[2]);

            if (!mIsWeekWidget) {
                // Filtering again applies the same rules to the items of the third list.
                removeBirthdaysAndAlldayTasks();
            }

            mItemListSize = mItems != null ? mItems.size() : 0;
        }
    }

    /**
     * Filters mItems in place through the iterator; birthdays move only when the side list shows
     * birthdays, all-day tasks are dropped only when it shows tasks.
     */
    private void removeBirthdaysAndAlldayTasks() {
        if (mWidgetProperties.isDayproShowBirthdays() || mWidgetProperties.isDayproShowTasks()) {
            Iterator<BaseItem> i = mItems.iterator();
            while (i.hasNext()) {
                BaseItem item = i.next();
                if (item instanceof Birthday && mWidgetProperties.isDayproShowBirthdays()) {
                    mBirthdays.add(item);
                    i.remove();
                } else {
                    if (item instanceof Task && item.isAllDay() && mWidgetProperties.isDayproShowTasks()) {
                        i.remove();
                    }
                }
            }
        }
    }

    protected void initParams() {
        mMaxFullAllDayLinesNotExpanded = mWidgetProperties.getShowWeekAllDayLines();
        if (mShowSmallVersion) {
            // The small version shows at most 4 collapsed all-day lines.
            mMaxFullAllDayLinesNotExpanded = Math.min(mMaxFullAllDayLinesNotExpanded, 4);
        }
        // Measures the widest time string, with "MM" added in 12-hour mode, for the text height
        // and the time width.
        if (mIs24HourFormat) {
            mPaintItemTitle.getTextBounds("88:88", 0, 5, mRect);
        } else {
            mPaintItemTitle.getTextBounds("88:88MM", 0, 7, mRect);
        }
        float textHeight = mRect.height();
        // Half of the line's leading: font spacing 16 px and text height 10 px give 3. With more
        // than 3 days the padding is two thirds of that, rounded to 2, otherwise 3.
        mTextPaddingReduceVertical = (mPaintItemTitle.getFontSpacing() - textHeight) / 2f;
        mTextPadding = mNumberOfDayToShow > 3 ? Math.round(mTextPaddingReduceVertical * 0.67d) : Math.round(mTextPaddingReduceVertical);
        mTimeTextWidth = mRect.width() + mTextPadding * 2;

        mPaintItemTitle.getTextBounds("M", 0, 1, mRect);
        mTextMinWidth = mRect.width();
        mTextMinHeight = mRect.height();
        // Text height plus three paddings and two strokes: height 10, padding 2 and stroke 1 give
        // 10 + 6 + 2 = 18 px.
        mEventMinHeight = Math.round(textHeight + 3 * mTextPadding + 2 * mStrokeWidth);
        mEventMinHeightDefault = mEventMinHeight;
        mTextLayoutExtraSpace = mResources.getDimension(R.dimen.week_text_layout_extra_space_vertical);
        mEventMinHeightTwoLines = textHeight + 2 * mTextPadding + mPaintItemTitle.getFontSpacing() - mTextLayoutExtraSpace;
        mEventMinVerticalTextAreaBeforeScroll = 2 * mPaintItemTitle.getFontSpacing() + mTextPadding;
        // At least 2 px even at low density.
        mPaddingAllDayEvent = Math.max(2, Math.round(mDp * 1.5f));
        // One all-day line holds one text line, padding above and below, and the strokes.
        mAllDayEventHeight = Math.round(mPaintItemTitleAllDay.getFontSpacing() + 2 * mPaddingAllDayEvent + 2 * mStrokeWidth);
    }

    // Sets up all the paints.
    protected void initPaints() {
        // mPaintBg's color is changed per cell while drawing, so its initial color reaches only
        // the weekday bar fill.
        mPaintBg = new Paint();
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(mWidgetProperties.getColorBackground());

        mPaintRect = new Paint();
        mPaintRect.setAntiAlias(true);
        mPaintRect.setStyle(Paint.Style.FILL);

        mPaintRectBorder = new Paint();
        mPaintRectBorder.setAntiAlias(true);
        mPaintRectBorder.setStyle(Paint.Style.STROKE);
        mPaintRectBorder.setStrokeWidth(1);

        mPaintOverlappingBorder = new Paint();
        mPaintOverlappingBorder.setAntiAlias(true);
        mPaintOverlappingBorder.setStyle(Paint.Style.FILL);
        mPaintOverlappingBorder.setColor(mResources.getColor(R.color.week_overlapping_events_border));

        mPaintItemTitle = new TextPaint();
        mPaintItemTitle.setAntiAlias(true);
        mPaintItemTitle.setTypeface(mTypefaceRobotoCondensed);
        mPaintItemTitle.setTextSize(mFontSizeItemTitle * mDensity);

        mPaintItemTitleAllDay = new TextPaint();
        mPaintItemTitleAllDay.setAntiAlias(true);
        mPaintItemTitleAllDay.setTypeface(mTypefaceRobotoCondensed);
        mPaintItemTitleAllDay.setTextSize(mFontSizeItemTitle * mDensity);

        mPaintHoursText = new Paint();
        mPaintHoursText.setAntiAlias(true);
        mPaintHoursText.setTypeface(mTypefaceRobotoCondensed);
        mPaintHoursText.setTextSize(mFontSizeTimeWeekday * mDensity);
        mPaintHoursText.setColor(mWidgetProperties.getColorWeekHours());

        mPaintWeekdaysText = new Paint();
        mPaintWeekdaysText.setAntiAlias(true);
        mPaintWeekdaysText.setTypeface(mTypefaceRobotoCondensed);
        mPaintWeekdaysText.setTextSize(mFontSizeTimeWeekday * mDensity);
        mPaintWeekdaysText.setColor(mTextColorWeekdays);

        mPaintWeekdaysTextSmall = new Paint();
        mPaintWeekdaysTextSmall.setAntiAlias(true);
        mPaintWeekdaysTextSmall.setTypeface(mTypefaceRobotoCondensed);
        // Day numbers next to weekday names are drawn at 70% of the weekday size.
        mPaintWeekdaysTextSmall.setTextSize(mFontSizeTimeWeekday * mDensity * 0.7f);
        mPaintWeekdaysTextSmall.setColor(mTextColorWeekdays);

        mPaintWeekdaysTextToday = new Paint();
        mPaintWeekdaysTextToday.setAntiAlias(true);
        mPaintWeekdaysTextToday.setTypeface(mTypefaceRobotoCondensed);
        mPaintWeekdaysTextToday.setTextSize(mFontSizeTimeWeekday * mDensity);
        mPaintWeekdaysTextToday.setColor(mTextColorToday);

        mPaintWeekdaysTextTodaySmall = new Paint();
        mPaintWeekdaysTextTodaySmall.setAntiAlias(true);
        mPaintWeekdaysTextTodaySmall.setTypeface(mTypefaceRobotoCondensed);
        mPaintWeekdaysTextTodaySmall.setTextSize(mFontSizeTimeWeekday * mDensity * 0.7f);
        mPaintWeekdaysTextTodaySmall.setColor(mTextColorToday);

        mPaintDivider = new Paint();
        mPaintDivider.setAntiAlias(true);
        mPaintDivider.setStyle(Paint.Style.FILL);
        mPaintDivider.setColor(mWidgetProperties.getColorDivider());

        mPaintCurrentTimeLine = new Paint();
        mPaintCurrentTimeLine.setAntiAlias(true);
        mPaintCurrentTimeLine.setStyle(Paint.Style.FILL);
        mPaintCurrentTimeLine.setColor(mWidgetProperties.getColorTimeline());
    }

    protected void computeEventPositions(boolean allDayList, boolean nonAllDayList) {
        // Minimum duration in milliseconds matching the minimum item height, so short items get
        // columns as if they were that tall. Example: 18 px at 0.5 px per minute is 36 minutes,
        // 2,160,000 ms.
        int minEventDuration = Math.round(mEventMinHeightDefault / mHeightPerMinute * 60000f);
        EventUtil.computePositions(mItems, minEventDuration, allDayList, nonAllDayList);

        for (BaseItem item : mItems) {
            // Multi-day copies that are all-day, or whose original started two or more days
            // earlier and that do not end on their day, get 0 max columns;
            // computeMultiDayDuplicateColumn later copies an earlier copy's column to them.
            if (item.isMultiDayDuplicate() && (item.isAllDay() || (item.getMultiDayOriginalStartDay() < (item.getStartDay() - 1) && item.getStartDay() != item.getEndDay()))) {
                item.setMaxColumns(0);
            }
        }
    }

    protected void computeMaxColumnAllDayEvents() {
        if (mItems == null) {
            // Without items there are no all-day lines.
            mMaxColumnAllDayEvents = 0;
            return;
        }
        int maxAllDayEvents = 0;
        // Lets find the max number of all day events in a day.
        int i = 0;
        // The scan relies on mItems being ordered by start day: it skips items before the first
        // shown day and stops at the first one after the last.
        while (i < mShownItemListSize) {
            if (mItems.get(i).getStartDay() >= mJulianFirstDay) {
                break;
            }
            i++;
        }
        mIndexFirstVisibleEvent = i;
        if (mIndexFirstVisibleEvent < mShownItemListSize) {
            for (i = mIndexFirstVisibleEvent; i < mShownItemListSize; i++) {
                BaseItem item = mItems.get(i);

                if (item.getStartDay() > mJulianLastDay) {
                    break;
                }

                if (item.drawAsAllDay()) {
                    // Copies marked with 0 max columns take the column of an earlier copy before
                    // they are counted.
                    if (item.getMaxColumns() == 0) {
                        computeMultiDayDuplicateColumn(item, 1, i);
                    }
                    // A column index of 2 needs three lines.
                    maxAllDayEvents = Math.max(maxAllDayEvents, item.getColumn() + 1);
                }
            }
        }
        mMaxColumnAllDayEvents = maxAllDayEvents;
        mCurrentLinesAllDayEvents = mMaxColumnAllDayEvents;

        // Expanded shows at most 11 lines; collapsed shows the limit plus one overflow line, or
        // none when the limit is 0. Example: limit 2 with 5 columns gives 3 lines.
        if (mShowAllDayExpanded) {
            mCurrentLinesAllDayEvents = Math.min(11, mCurrentLinesAllDayEvents);
        } else {
            if (mMaxFullAllDayLinesNotExpanded == 0) {
                mCurrentLinesAllDayEvents = 0;
            } else {
                mCurrentLinesAllDayEvents = Math.min(mMaxFullAllDayLinesNotExpanded + 1, mCurrentLinesAllDayEvents);
            }
        }
    }

    /**
     * Three lines of 20 px with 2 px padding give 3 * 22 = 66, plus a bottom padding, 68.
     */
    protected void calculcateAllDayHeight() {
        // Calculate the height and store it in buffer
        mHeightAllDayArea = mCurrentLinesAllDayEvents * (mAllDayEventHeight + mPaddingAllDayEvent);

        if (mHeightAllDayArea > 0) {
            mHeightAllDayArea = mHeightAllDayArea + mPaddingAllDayEvent;
        }
    }

    protected void calculateDrawingParameters() {
        // leave space for a divider between the time bar and the grid
        mContentDividerPaddingLeft = 0;
        int contentWidthWithoutTimebar = mWidthContent;

        // The time bar divider exists only when the time bar is enabled and has width and there is
        // grid height.
        if (mWidgetProperties.isShowTimeBar() && mWidthLeft > 0 && mHeightContent > 0) {
            mShowTimeBar = true;
            mContentDividerPaddingLeft = mCellPadding;
            contentWidthWithoutTimebar = mWidthContent - mContentDividerPaddingLeft;
        }

        mHeightContentWithoutDividerPadding = mHeightContent;
        mContentDividerPaddingTop = 0;
        // A top divider padding is reserved when anything sits above the grid.
        if (mShowWeekdayBar || mShowDateHeader || mHeightAllDayArea > 0) {
            mContentDividerPaddingTop = mCellPadding;
            mHeightContentWithoutDividerPadding -= mContentDividerPaddingTop;
        }
        // The footer divider takes its padding from the bottom.
        if (mShowButtonFooter) {
            mHeightContentWithoutDividerPadding -= mCellPadding;
        }

        // Calculate the width of the boxes of the grid
        mCellWidthWhole = (contentWidthWithoutTimebar - mCellPadding * (mNumberOfDayToShow - 1)) / mNumberOfDayToShow;

        // Columns share the width minus the gaps: 700 px, 7 days and 2 px padding give (700 - 12)
        // / 7 = 98 px. getGridCellDimensions returns rows and columns before the divider shifts
        // below.
        float[][][] cell_info = getGridCellDimensions(mCellPadding, contentWidthWithoutTimebar, mHeightContentWithoutDividerPadding, mNumHours, mNumberOfDayToShow);
        mCellsTopBottoms = cell_info[0];
        mCellLeftRights = cell_info[1];

        // shift the cells by the divider paddings
        if (mContentDividerPaddingLeft > 0) {
            for (int i = 0; i < mCellLeftRights.length; i++) {
                mCellLeftRights[i][0] += mContentDividerPaddingLeft;
                mCellLeftRights[i][1] += mContentDividerPaddingLeft;
            }
        }
        if (mContentDividerPaddingTop > 0) {
            for (int i = 0; i < mCellsTopBottoms.length; i++) {
                mCellsTopBottoms[i][0] += mContentDividerPaddingTop;
                mCellsTopBottoms[i][1] += mContentDividerPaddingTop;
            }
        }

        // dimensions of the arrows to events out of sight and of overlapping events
        mTriangleHeight = mResources.getDimension(R.dimen.month_bars_triangle_height);
        mTriangleWidth = mTriangleHeight * 2;
        mPaddingTriangle = mResources.getDimension(R.dimen.week_triangle_padding);
        // Overlapping items are indented by a quarter column per column index.
        mIndentOverlapping = mCellWidthWhole / 4f;
    }

    // Compute the text size to draw the hour text (e.g. "13") on the left side of the grid.
    private void calculateTextSizeForHourText() {
        // Starts with 1 dp of padding; the checks below shrink the text or change the padding.
        mTextHourPaddingTop = mDp;
        float approximateHourHeight = mHeightContentWithoutDividerPadding / mNumHours;
        mDrawHourTexts = true;

        // Shrink the text if it does not fit into an hour cell.
        if (mPaintHoursText.getFontSpacing() + mTextHourPaddingTop * 2 > approximateHourHeight) {
            // The default hour text does not fit, so the 5-unit size is measured as a lower bound.
            mPaintHoursText.setTextSize(5 * mDensity);

            float textHeight5 = mPaintHoursText.getFontSpacing();

            if (approximateHourHeight > mTextHourPaddingTop * 2 + textHeight5) {
                // With room above that, the size is set to 64/75 of the space left after padding,
                // less 1 dp, and shrunk by 64/75 up to five more times until it fits. Example: 30
                // px rows at density 2 give (26 * 64/75 - 2) / 2, about 10, so 20 px text.
                mFontSizeTimeWeekday = Math.round(((approximateHourHeight - mTextHourPaddingTop * 2) * 64 / 75 - mDp) / mDensity);
                mPaintHoursText.setTextSize(mFontSizeTimeWeekday * mDensity);
                int tries = 0;
                while (mPaintHoursText.getFontSpacing() + mTextHourPaddingTop * 2 > approximateHourHeight && tries < 5) {
                    mFontSizeTimeWeekday = mFontSizeTimeWeekday * 64 / 75;
                    mPaintHoursText.setTextSize(mFontSizeTimeWeekday * mDensity);
                    ++tries;
                }
                // A result smaller than the 5-unit text means labels would be unreadable, so none
                // are drawn.
                if (mPaintHoursText.getFontSpacing() < textHeight5) {
                    mDrawHourTexts = false;
                }

            } else {
                // Too little room for padding: 5 units without padding if that fits, otherwise the
                // paint is set to null and drawTimebarText draws no labels.
                if (approximateHourHeight >= textHeight5) {
                    mFontSizeTimeWeekday = 5;
                    mPaintHoursText.setTextSize(mFontSizeTimeWeekday * mDensity);
                    mTextHourPaddingTop = 0;
                } else {
                    mPaintHoursText = null;
                }
            }
        } else if (approximateHourHeight > mPaintHoursText.getFontSpacing() + mTextHourPaddingTop * 4) {
            // With room for more than four paddings beside the text, the padding is doubled.
            mTextHourPaddingTop = mDp * 2;
        }
    }

    // Draw a list of hours on the left side of the grid.
    protected void drawTimebarText(boolean onlyCalculateDimensions) {
        if (mWidthLeft > 0 && mHeightContent > 0 && !onlyCalculateDimensions) {
            // The time bar is drawn only in full updates with a time bar width and grid height.
            mViews.setViewVisibility(R.id.appwidget_layout_timebar, View.VISIBLE);
            mViews.setInt(R.id.appwidget_layout_timebar, "setBackgroundColor", mWidgetProperties.getColorWeekBGTimeline());

            if (mDrawHourTexts && mPaintHoursText != null) {
                // Timebar
                Bitmap b = Bitmap.createBitmap(mWidthLeft, mHeightContent, Bitmap.Config.ARGB_8888);
                if (b != null) {
                    Canvas canvasTimeBar = new Canvas(b);

                    mPaintHoursText.getTextBounds("88", 0, 2, mRect);
                    int width = mRect.width();
                    int height = mRect.height();

                    // center the hour text horizontally
                    int xOffsetText = (mWidthLeft - width) / 2;

                    for (int i = mDayStarts, j = 0; i < mDayEnds; i++, j++) {
                        String hourString;
                        int hour;
                        if (mIs24HourFormat) {
                            hour = i;
                        } else {
                            // 12-hour labels map hour 0 to 12 and hour 13 to 1.
                            hour = i % 12;
                        }
                        if (!mIs24HourFormat && hour == 0) {
                            hour = 12;
                        }
                        // The baseline is the row top plus the measured text height plus padding,
                        // so the label sits at the row's top edge.
                        int heightCell = (int) (mCellsTopBottoms[j][0] + height + mTextHourPaddingTop);
                        if (mRightToLeftLayout) {
                            hourString = Util.getLanguageSpecificDigit(hour);
                        } else {
                            // Left-to-right labels are zero padded: hour 7 reads "07".
                            hourString = hour < 10 ? "0" + Integer.toString(hour) : Integer.toString(hour);
                        }
                        canvasTimeBar.drawText(hourString, xOffsetText, heightCell, mPaintHoursText);
                    }
                    mViews.setImageViewBitmap(R.id.appwidget_layout_timebar_canvas, b);
                }
            }
            // make the time bar clickable, but not in the preview
            if (!mShowPreviewVersion) {
                // Tapping the time bar asks for the opposite timeline expansion.
                Intent intentTimebar = new Intent(mContext, WidgetProvider.class);
                intentTimebar.putExtra("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});
                intentTimebar.putExtra("appwidget.factory.intent.extra.expand.timeline", !mShowTimeLineExpanded);
                intentTimebar.putExtra("appwidget.factory.intent.extra.timestamp", mCurrentDayAt1200InMillis);
                intentTimebar.setAction("appwidget.factory.intent.action.week.expand.time");
                intentTimebar.putExtra("appwidget.factory.intent.extra.widget.type.ordinal", mWidgetProperties.getWidgetType().ordinal());

                PendingIntent pendingIntentTimebar = PendingIntent.getBroadcast(mContext, ++mRequestCode, intentTimebar, PendingIntent.FLAG_UPDATE_CURRENT);
                mViews.setOnClickPendingIntent(R.id.appwidget_layout_timebar_canvas, pendingIntentTimebar);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_timebar, View.GONE);
        }
    }

    // Gives a multi-day duplicate the column of the preceding item with the same id that has
    // max columns set, and sets the given max columns.
    private void computeMultiDayDuplicateColumn(BaseItem item, int maxColumns, int len) {
        String itemId = item.getId();
        // Walks backwards from index len - 1; only an earlier entry with the same id and nonzero
        // max columns is used, and if none exists the item keeps max columns 0 and its old column.
        while (--len >= 0) {
            if (mItems.get(len).getId() != null && mItems.get(len).getId().equals(itemId)) {
                if (mItems.get(len).getMaxColumns() != 0) {
                    item.setColumn(mItems.get(len).getColumn());
                    item.setMaxColumns(maxColumns);
                    break;
                }
            }
        }
    }

    /**
     * Number of full all-day lines before the overflow line. Example: collapsed limit 2 with 3
     * columns gives 3 and no overflow, since all three fit in the limit plus one; with 4 columns
     * it gives 2 and the third line is the overflow.
     */
    private int getMaxSlot() {
        int maxAllDayEvents = mShowAllDayExpanded ? 10 : mMaxFullAllDayLinesNotExpanded;
        if (mMaxColumnAllDayEvents == (maxAllDayEvents + 1)) {
            maxAllDayEvents++;
        }
        return maxAllDayEvents;
    }

    // Draw all non all-day events.
    private void drawNonAllDayEvents() {
        // Without items only the current-time line is drawn in today's column.
        if (mItemListSize <= 0) {
            int cDay = mJulianFirstDay;
            for (int i = 0; i < mNumberOfDayToShow; i++, cDay++) {
                if (cDay == mJulianToday)
                    drawCurrentTimeLine(mRightToLeftLayout ? mNumberOfDayToShow - i - 1 : i);
            }
        } else {
            // For each day the cursor skips items that start earlier and takes the following run
            // with this start day, relying on start-day order like the all-day scan.
            int day = mJulianFirstDay;
            int firstVisibleDay = mIndexFirstVisibleEvent;

            // Iterate though each day
            for (int dayIndex = 0; dayIndex < mNumberOfDayToShow; dayIndex++, day++) {
                // skip those before the visible day
                while (firstVisibleDay < mItemListSize && mItems.get(firstVisibleDay).getStartDay() < day) {
                    firstVisibleDay++;
                }
                // collect the events of this day
                if (firstVisibleDay < mItemListSize) {
                    int start = firstVisibleDay;
                    while (firstVisibleDay < mItemListSize && mItems.get(firstVisibleDay).getStartDay() == day) {
                        firstVisibleDay++;
                    }
                    int end = firstVisibleDay - 1;
                    if (start <= end) {
                        drawEventsForDay(mRightToLeftLayout ? mNumberOfDayToShow - dayIndex - 1 : dayIndex, start, end, day == mJulianToday);
                    }
                }
                // The time line is drawn after the day's items so it stays on top.
                if (day == mJulianToday)
                    drawCurrentTimeLine(mRightToLeftLayout ? mNumberOfDayToShow - dayIndex - 1 : dayIndex);
            }
        }
    }

    /**
     * Moves mCalendar to now, so later code in the same pass no longer finds the first shown day
     * in it. The line spans from 1 px above the current minute's y to density + 1 px below.
     * Example: 10:30 is minute 630; with the range at 480 and 0.67 px per minute, y is about 100.
     */
    private void drawCurrentTimeLine(int dayIndex) {
        // check whether current time is shown in this column and draw time divider line if shown
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentMin = mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar.get(Calendar.MINUTE);
        if (currentMin > mDayStartMinute && currentMin < mDayEndMinute) {
            float currentTimeY = (currentMin - mDayStartMinute) * mHeightPerMinute;
            mCanvasContent.drawRect(mCellLeftRights[dayIndex][0], currentTimeY - 1, mCellLeftRights[dayIndex][1], currentTimeY + 1 * mDensity + 1, mPaintCurrentTimeLine);
        }
    }

    /**
     * Draws the timed items of one day's run, then arrows for items that lie outside the visible
     * hours.
     */
    private void drawEventsForDay(int i, int start, int end, boolean isToday) {
        // Color.WHITE marks that no hidden item was seen yet; drawOneEvent records colors for
        // items wholly above or below the range.
        mColorTriangleTop = Color.WHITE;
        mColorTriangleBottom = Color.WHITE;
        for (; start <= end; start++) {
            BaseItem item = mItems.get(start);
            if (!item.drawAsAllDay()) { // only draw non allday event
                drawOneEvent(item, i, isToday);
            }
        }

        // draw arrows to events out of sight at top and bottom
        if (mColorTriangleTop != Color.WHITE && mShowArrowsToOutOfSightEvents) {
            // Arrows go in the column's top or bottom corner, on the right in left-to-right
            // layouts and on the left otherwise.
            drawTriangle(mRightToLeftLayout ? mCellLeftRights[i][0] + mPaddingTriangle : mCellLeftRights[i][1] - mTriangleWidth - mPaddingTriangle, mPaddingTriangle, mColorTriangleTop, false);
        }
        if (mColorTriangleBottom != Color.WHITE && mShowArrowsToOutOfSightEvents) {
            drawTriangle(mRightToLeftLayout ? mCellLeftRights[i][0] + mPaddingTriangle : mCellLeftRights[i][1] - mTriangleWidth - mPaddingTriangle, mHeightContentWithoutDividerPadding - mTriangleHeight - mPaddingTriangle, mColorTriangleBottom, true);
        }
    }

    /**
     * Fills the triangle with the given color, then outlines it in black with the 1 px stroke
     * paint.
     */
    private void drawTriangle(float leftX, float topY, int color, boolean triangleDown) {
        Path path = new Path();
        if (triangleDown) {
            path.moveTo(leftX, topY); // top left
            path.lineTo(leftX + mTriangleWidth, topY); // top right
            path.lineTo(leftX + mTriangleWidth / 2f, topY + mTriangleHeight); // bottom center
        } else {
            path.moveTo(leftX, topY + mTriangleHeight); // bottom left
            path.lineTo(leftX + mTriangleWidth, topY + mTriangleHeight); // bottom right
            path.lineTo(leftX + mTriangleWidth / 2f, topY); // top center
        }
        path.close();

        mPaintRect.setColor(color);
        mCanvasContent.drawPath(path, mPaintRect);
        mPaintRectBorder.setColor(Color.BLACK);
        mCanvasContent.drawPath(path, mPaintRectBorder);
    }

    // Draws one non-all-day event.
    private void drawOneEvent(BaseItem item, int dayIndex, boolean isToday) {
        // Item times in minutes after midnight of its day; both are adjusted below for items
        // spanning days.
        int startMinute = item.getStartMinute();
        int endMinute = item.getEndMinute();
        // A multi-day copy starts at midnight on its day, and an item ending on a later day runs
        // to 24:00.
        if (item.isMultiDayDuplicate()) startMinute = 0;
        if (item.getEndDay() > item.getStartDay()) endMinute = 24 * 60;

        if (endMinute <= mDayStartMinute) {
            // Items ending at or before the range start set the top arrow color; a second item of
            // another color switches to the default color, so red then blue gives the default.
            mColorTriangleTop = (mColorTriangleTop != Color.WHITE && mColorTriangleTop != item.getColor()) ? mColorTriangleDefault : item.getColor();
            return;
        }
        if (startMinute >= mDayEndMinute) {
            mColorTriangleBottom = (mColorTriangleBottom != Color.WHITE && mColorTriangleBottom != item.getColor()) ? mColorTriangleDefault : item.getColor();
            return;
        }

        float cellWidth = mCellLeftRights[dayIndex][1] - mCellLeftRights[dayIndex][0];
        int left, right;
        int maxColumns = item.getMaxColumns();
        // A lone column uses the full cell width.
        if (maxColumns == 1) {
            left = Math.round(mCellLeftRights[dayIndex][0]);
            right = Math.round(mCellLeftRights[dayIndex][1]);
        } else {
            int currentcolumn = item.getColumn();
            if (mOverlappingItemsMode) {
                // Overlapping mode indents column c by c quarter columns on the leading side and
                // keeps the other edge.
                left = mRightToLeftLayout ? Math.round(mCellLeftRights[dayIndex][0]) : Math.round(mCellLeftRights[dayIndex][0] + currentcolumn * mIndentOverlapping);
                right = mRightToLeftLayout ? Math.round(mCellLeftRights[dayIndex][1] - currentcolumn * mIndentOverlapping) : Math.round(mCellLeftRights[dayIndex][1]);
            } else {
                // Split mode gives equal widths with 2 px gaps, the last column reaching the cell
                // edge. Example: 98 px and 3 columns give width 31; column 1 spans left + 33 to
                // left + 64, column 2 from left + 66 to the right edge.
                int width = Math.round((cellWidth - (maxColumns - 1) * 2) / maxColumns);
                if (mRightToLeftLayout) {
                    right = Math.round(mCellLeftRights[dayIndex][1] - (width + 2) * currentcolumn);
                    left = currentcolumn == maxColumns - 1 ? Math.round(mCellLeftRights[dayIndex][0]) : right - width;
                } else {
                    left = Math.round(mCellLeftRights[dayIndex][0] + (width + 2) * currentcolumn);
                    right = currentcolumn == maxColumns - 1 ? Math.round(mCellLeftRights[dayIndex][1]) : left + width;
                }
            }
        }

        int top;
        // Use the pre-computed cell tops if the event starts exactly at a full hour.
        if (item.isMultiDayDuplicate()) {
            // Multi-day copies start at the grid top.
            top = 0;
        } else if (startMinute % 60 == 0 && startMinute > mDayStartMinute && startMinute < mDayEndMinute) {
            // A start on a full hour inside the range uses the row top so the item lines up with
            // the dividers: 9:00 with the range at 8 uses row 1.
            top = Math.round(mCellsTopBottoms[startMinute / 60 - mDayStarts][0]);
        } else {
            // Other starts are placed linearly by minute, plus the top divider padding.
            top = Math.round((startMinute - mDayStartMinute) * mHeightPerMinute) + mContentDividerPaddingTop;
        }

        int bottom;
        // Use the pre-computed cell bottoms if the event ends exactly at a full hour.
        if (item.getEndDay() > item.getStartDay()) {
            // Items ending on a later day get a bottom derived from mDayEndMinute.
            bottom = Math.round(mDayEndMinute * mHeightPerMinute);
        } else if (endMinute % 60 == 0 && endMinute < mDayEndMinute && endMinute / 60 > mDayStarts) {
            // A full-hour end inside the range uses the previous row's bottom: 11:00 with the
            // range at 8 uses row 2.
            bottom = Math.round(mCellsTopBottoms[endMinute / 60 - mDayStarts - 1][1]);
        } else {
            if (endMinute > mDayStartMinute) {
                bottom = Math.round((endMinute - mDayStartMinute) * mHeightPerMinute) + mContentDividerPaddingTop;
            } else {
                bottom = 0;
            }
        }

        // events starting at the top of the grid start below the divider padding
        int visibleTop = top;
        // When no all-day area sits above the grid, an item at the very top starts below the
        // divider padding.
        if (top == 0 && ((mMaxFullAllDayLinesNotExpanded == 0 && !mShowAllDayExpanded) || mHeightAllDayArea == 0)) {
            visibleTop = mContentDividerPaddingTop;
        }

        // Short items are stretched to the minimum height below their visible top.
        if (bottom > 0 && bottom - visibleTop < mEventMinHeight) {
            bottom = visibleTop + mEventMinHeight;
        }

        int realBottom = bottom;
        // With the footer button style the bottom is clamped to the grid's lower edge.
        if (mWidgetProperties.getShowPrevNextList() == 3) {
            realBottom = Math.min(mHeightContentWithoutDividerPadding + mContentDividerPaddingTop, bottom);
        }

        if (realBottom <= 0 || visibleTop >= mHeightContentWithoutDividerPadding) {
            // The event is invisible.
            return;
        }

        boolean isTask = item instanceof Task;

        // Set text color
        boolean indicateAvailability = false;
        // Tasks and outlined events use the item's blank-background text color; filled events use
        // black or white from setTextPaintColor.
        if (isTask) {
            mPaintItemTitle.setColor(item.getTextColorOnBlankBg());
        } else {
            indicateAvailability = ((Event) item).getAvailability() == 1 && mIndicateStatus;
            if (indicateAvailability) {
                mPaintItemTitle.setColor(item.getTextColorOnBlankBg());
            } else {
                setTextPaintColor(mPaintItemTitle, item);
            }
        }

        // The text area is inset by padding and stroke, with its top raised by the half leading so
        // the first line's glyphs sit at the padding.
        mRect.set(Math.round(left + mTextPadding + mStrokeWidth),
                Math.round(visibleTop - mTextPaddingReduceVertical + mTextPadding + mStrokeWidth),
                Math.round(right - mTextPadding - mStrokeWidth),
                Math.round(realBottom + mTextLayoutExtraSpace - mTextPadding - mStrokeWidth));

        // Prepare event title and location text layout.
        StaticLayout layout;
        // Short items with a start time get a one-line layout. In left-to-right layouts the rect
        // is widened by five widget widths so the text does not wrap, while the original width
        // decides whether the time fits; buildEventString reads mRect and so sees the widened
        // width.
        if (mShowStartTime && realBottom - visibleTop < mEventMinHeightTwoLines) {
            // Extend the text area horizontally so that the text is laid out in one line.
            if (mRightToLeftLayout) {
                layout = getEventLayout(item, mPaintItemTitle, mRect, mRect.width(), true);
            } else {
                int widthExtend = mWidth * 5;
                mRect.right += widthExtend;
                layout = getEventLayout(item, mPaintItemTitle, mRect, mRect.width() - widthExtend, true);
                mRect.right -= widthExtend;
            }
        } else {
            // Text starting above the grid moves down to 0 if enough area remains below, otherwise
            // to leave the minimum text area above the rect bottom.
            if (mRect.top < 0 && mRect.bottom - 0 > mEventMinVerticalTextAreaBeforeScroll) {
                mRect.top = 0;
            } else if (mRect.top < 0) {
                mRect.top = Math.round(mRect.bottom - mEventMinVerticalTextAreaBeforeScroll);
            }
            layout = getEventLayout(item, mPaintItemTitle, mRect, mRect.width(), false);
        }

        // nothing to draw in an empty rectangle
        if (right <= left) {
            return;
        }

        Drawable icon = null;
        boolean drawCheckbox = false;

        if (isTask) {
            Task task = (Task) item;
            // A task whose text color differs from its color gets the white checkbox recolored to
            // that text color; otherwise a black or white checkbox by text setting and status.
            boolean useBlack = mEventTextColorAlwaysBlack || (mAdjustItemTextColor && !item.getTextColorOnColoredBgIsWhite());
            if (item.getTextColorOnBlankBg() != item.getColor()) {
                icon = new BitmapDrawable(mResources, Util.colorizeDrawable(task.isStatus() ? mTaskActiveCheckboxWhite : mTaskInactiveCheckboxWhite, item.getTextColorOnBlankBg(), 0, 0));
            } else if (useBlack) {
                icon = task.isStatus() ? mTaskActiveCheckboxBlack : mTaskInactiveCheckboxBlack;
            } else if (task.isStatus()) {
                icon = mTaskActiveCheckboxWhite;
            } else {
                icon = mTaskInactiveCheckboxWhite;
            }
            // The checkbox is drawn only if the item's inner width exceeds its size.
            drawCheckbox = right - mTextPadding * 2 - left > mTaskCheckBoxSize;
        }

        if (isTask && drawCheckbox) {
            // fill rect with text color of rect
            if (mOverlappingItemsMode && maxColumns > 1 && item.getColumn() > 0) {
                // Later overlapping task columns get a box outlined in the text color and filled
                // with the day color, extending mTaskLine below the bottom.
                mPaintRect.setColor(item.getTextColorOnBlankBg());
                mCanvasContent.drawRect(left, visibleTop, right, mTaskLine + realBottom, mPaintRect);
                mPaintRect.setColor(Util.setAlphaOfColor(mBackgroundColors[dayIndex], 255));
                mCanvasContent.drawRect(left + 1, visibleTop + 1, right - 1, mTaskLine + realBottom - 1, mPaintRect);
            }

            // draw colored line at top of rect to mark task
            mPaintRect.setColor(item.getTextColorOnBlankBg());
            mCanvasContent.drawRect(left, visibleTop, right, mTaskLine + visibleTop, mPaintRect);
        } else if (indicateAvailability) {
            // fill complete rect with text color of rect
            mPaintRect.setColor(item.getTextColorOnBlankBg());
            mCanvasContent.drawRect(left, visibleTop, right, realBottom, mPaintRect);

            // draw background with day color
            mPaintRect.setColor(Util.setAlphaOfColor(isToday && mIsWeekWidget ? mWidgetProperties.getColorBackgroundToday() : mBackgroundColors[dayIndex], 255));
            mCanvasContent.drawRect(left + mStrokeWidth, visibleTop + mStrokeWidth, right - mStrokeWidth, realBottom - mStrokeWidth, mPaintRect);
        } else {
            // fill complete rect with color of rect
            if (mOverlappingItemsMode && maxColumns > 1 && item.getColumn() > 0) {
                // Later overlapping columns get a border: fill, cover with the border color, then
                // refill 1 px inside.
                mPaintRect.setColor(item.getColor());
                mCanvasContent.drawRect(left, visibleTop, right, realBottom, mPaintRect);
                mCanvasContent.drawRect(left, visibleTop, right, realBottom, mPaintOverlappingBorder);
                mCanvasContent.drawRect(left + 1, visibleTop + 1, right - 1, realBottom - 1, mPaintRect);
            } else {
                mPaintRect.setColor(item.getColor());
                mCanvasContent.drawRect(left, visibleTop, right, realBottom, mPaintRect);
            }
        }

        int emoticon = 0; // id of drawable
        if (mShowEmoticon && item instanceof Event)
            emoticon = ((Event) item).getEmoticon();
        else if (mShowEmoticon && isTask)
            emoticon = ((Task) item).getEmoticon();

        boolean textPossible = true;
        // An emoticon needs an id, a layout and enough width: the time width plus the emoticon for
        // multi-line text, or the time width plus one character for one line.
        boolean drawEmoticon = emoticon != 0 && layout != null
                && ((layout.getLineCount() != 1 && mRect.width() >= mTimeTextWidth + mEmoticonSize)
                || (layout.getLineCount() == 1 && mRect.width() >= mTimeTextWidth + mTextMinWidth));

        // Checkbox and emoticon together leave text only if a character still fits after both.
        if (drawEmoticon && drawCheckbox) {
            textPossible = right - left - mTaskCheckBoxSize - mEmoticonSize - mTextPadding >= mTextMinWidth;

            // checkbox at the bottom of the text area
            int buttonTop = mRect.top + (mRect.bottom - mRect.top - mTaskCheckBoxSize);
            // The checkbox sits at the bottom of the text area on the leading side, moved to the
            // middle if no text fits.
            int buttonLeft = mRightToLeftLayout ? mRect.right - mTaskCheckBoxSize : mRect.left;
            // center the checkbox if there is no space for text
            if (!textPossible) buttonLeft = mRightToLeftLayout ? buttonLeft - (mRect.right - mRect.left - mTaskCheckBoxSize) / 2 : buttonLeft + (mRect.right - mRect.left - mTaskCheckBoxSize) / 2;

            // draw button
            Drawable checkBoxIcon = new BitmapDrawable(mResources, Util.colorizeDrawable(icon, mPaintItemTitle.getColor(), 0, 0));
            checkBoxIcon.setBounds(buttonLeft, buttonTop, buttonLeft + mTaskCheckBoxSize, buttonTop + mTaskCheckBoxSize);
            checkBoxIcon.draw(mCanvasContent);

            // emoticon next to the checkbox
            int emoticonFontSize = mShowStartTime ? mWidgetProperties.getFontSizeTime() : mWidgetProperties.getFontSizeTitle();
            // Emoticons scale with the time or title font percentage: 24 px at 80% is 19 px, with
            // the height limited to the text area.
            int emoticonHeight = (int) (mEmoticonSize * (emoticonFontSize / 100f));
            int emoticonWidth = (int) (mEmoticonSize * (emoticonFontSize / 100f));
            if (emoticonHeight > mRect.height()) {
                emoticonHeight = mRect.height();
            }
            int emoticonLeft = mRightToLeftLayout ? (int) (buttonLeft - (emoticonWidth + mTextPadding)) : buttonLeft + mEmoticonSize;

            Drawable emoticonDrawable = ContextCompat.getDrawable(mContext, emoticon);
            emoticonDrawable.setBounds(emoticonLeft, buttonTop, emoticonLeft + emoticonWidth, buttonTop + emoticonHeight);
            emoticonDrawable.draw(mCanvasContent);
        } else if (drawCheckbox) {
            textPossible = right - left - mTaskCheckBoxSize - mTextPadding >= mTextMinWidth;

            // checkbox at the bottom of the text area
            int buttonTop = mRect.top + (mRect.bottom - mRect.top - mTaskCheckBoxSize);
            int buttonLeft = mRightToLeftLayout ? mRect.right - mTaskCheckBoxSize : mRect.left;
            // center the checkbox if there is no space for text
            if (!textPossible) buttonLeft = mRightToLeftLayout ? buttonLeft - (mRect.right - mRect.left - mTaskCheckBoxSize) / 2 : buttonLeft + (mRect.right - mRect.left - mTaskCheckBoxSize) / 2;

            // draw button
            Drawable checkBoxIcon = new BitmapDrawable(mResources, Util.colorizeDrawable(icon, mPaintItemTitle.getColor(), 0, 0));
            checkBoxIcon.setBounds(buttonLeft, buttonTop, buttonLeft + mTaskCheckBoxSize, buttonTop + mTaskCheckBoxSize);
            checkBoxIcon.draw(mCanvasContent);

        } else if (drawEmoticon) {
            int emoticonFontSize = mShowStartTime ? mWidgetProperties.getFontSizeTime() : mWidgetProperties.getFontSizeTitle();
            int emoticonHeight = (int) (mEmoticonSize * (emoticonFontSize / 100f));
            int emoticonWidth = (int) (mEmoticonSize * (emoticonFontSize / 100f));
            if (emoticonHeight > mRect.height()) {
                emoticonHeight = mRect.height();
            }

            // Text fits if a character's width remains beside the emoticon.
            textPossible = right - left - emoticonWidth - mTextPadding >= mTextMinWidth;

            // The emoticon's top moves down by mEmoticonPaddingTop for each text line.
            int emoticonTop = mRect.top + mEmoticonPaddingTop * layout.getLineCount();
            int emoticonLeft = mRightToLeftLayout ? mRect.right - emoticonWidth : mRect.left;

            // if text is not possible, center emoticon in given space
            if (!textPossible) {
                emoticonLeft = mRightToLeftLayout ? emoticonLeft - (mRect.right - mRect.left - emoticonWidth) / 2 : emoticonLeft + (mRect.right - mRect.left - emoticonWidth) / 2;
            }

            // draw emoticon
            Drawable emoticonDrawable = ContextCompat.getDrawable(mContext, emoticon);
            emoticonDrawable.setBounds(emoticonLeft, emoticonTop, emoticonLeft + emoticonWidth, emoticonTop + emoticonHeight);
            emoticonDrawable.draw(mCanvasContent);
        } else if (!isTask) {
            // Plain events need a character's width and height inside the padding and the minimum
            // item height; tasks without a checkbox get no text.
            textPossible = right - left - mTextPadding * 2 >= mTextMinWidth
                    && realBottom - visibleTop - mTextPadding * 2 >= mTextMinHeight
                    && realBottom - visibleTop >= mEventMinHeight;
        } else {
            textPossible = false;
        }

        // Draw the text if there is enough space.
        if (layout != null && textPossible) {

            if (isTask) {
                // move the text below the colored top line and next to the checkbox
                mRect.top += mTaskLine;
                // Task text skips the colored top bar and moves past the checkbox, and past the
                // emoticon when no start time is shown.
                if (drawCheckbox && drawEmoticon && !mShowStartTime) {
                    if (mRightToLeftLayout)
                        mRect.left = (int) (mRect.left - (mEmoticonSize + mEmoticonPaddingTop + mTextPadding + mTaskCheckBoxSize));
                    else
                        mRect.left = (int) (mRect.left + (mEmoticonSize + mEmoticonPaddingTop + mTextPadding + mTaskCheckBoxSize));
                } else if (drawCheckbox) {
                    if (mRightToLeftLayout)
                        mRect.left = (int) (mRect.left - (mTaskCheckBoxSize + mTextPadding));
                    else
                        mRect.left = (int) (mRect.left + (mTaskCheckBoxSize + mTextPadding));
                }
            }

            // Events with an emoticon and no start time move the text past it; with the time shown
            // buildEventString leaves spaces instead.
            if (item instanceof Event && drawEmoticon && !mShowStartTime) {
                if (mRightToLeftLayout)
                    mRect.left -= mEmoticonSize + mEmoticonPaddingTop;
                else
                    mRect.left += mEmoticonSize + mEmoticonPaddingTop;
            }

            // Small correction of visible height so that the text isn't drawn below the event
            int layoutWidth = mRect.right - mRect.left;
            // Event text height is reduced by half a padding and a stroke so the last line stays
            // inside the box.
            int correctedHeight = Math.round(mRect.bottom - mRect.top - (isTask ? 0f : (mTextPadding / 2f + mStrokeWidth)));

            // The canvas is moved to the text area's origin and clipped to its local bounds; in
            // right-to-left layouts the clip's left edge is offset by the icon widths.
            mCanvasContent.save();
            mCanvasContent.translate(mRect.left, mRect.top);
            mRect.left = mRightToLeftLayout && drawCheckbox ? (drawEmoticon ? (Math.round(mTaskCheckBoxSize * 2 + mTextPadding * 2)) : Math.round(mTaskCheckBoxSize + mTextPadding)) : mRightToLeftLayout && drawEmoticon ? Math.round(mEmoticonSize + mTextPadding) : 0;
            mRect.right = layoutWidth;
            mRect.top = 0;
            mRect.bottom = correctedHeight;
            mCanvasContent.clipRect(mRect);
            layout.draw(mCanvasContent);
            mCanvasContent.restore();
        }
    }

    /**
     * Walks the shown prefix day by day and passes each day's run of all-day items to
     * drawAllDayEventsForDay. A run ends at the first item not drawn as all-day, so within a day
     * the scan expects all-day items before timed ones.
     */
    private void drawAllDayEvents() {
        if (mItems == null || mShownItemListSize <= 0) {
            return;
        }

        int cDay = mJulianFirstDay;
        int start;
        int i = 0;
        int startIndex = mIndexFirstVisibleEvent;

        // The slot count is the same for every day, so it is computed once.
        int maxSlot = getMaxSlot();

        while (i < mNumberOfDayToShow) {
            while ((startIndex < mShownItemListSize) && mItems.get(startIndex).getStartDay() < cDay) {
                startIndex++;
            }
            if ((startIndex < mShownItemListSize)) {
                // collect the all-day items of this day
                start = startIndex;
                while ((startIndex < mShownItemListSize) && mItems.get(startIndex).getStartDay() == cDay
                        && mItems.get(startIndex).drawAsAllDay()) {
                    startIndex++;
                }
                int end = startIndex - 1;
                if (start <= end) {
                    drawAllDayEventsForDay(mRightToLeftLayout ? mNumberOfDayToShow - i - 1 : i, start, end, maxSlot, mNumberOfDayToShow, cDay == mJulianToday);
                }
            }
            cDay++;
            i++;
        }
    }

    /**
     * Draws the items that fit into full lines first and then the overflow line, so overflow
     * segments are painted last.
     */
    private void drawAllDayEventsForDay(int dayIndex, int start, int end, int maxSlot, int numberOfDays, boolean isToday) {

        // Draw events that don't overflow first.
        for (int i = start; i <= end; i++) {
            BaseItem item = mItems.get(i);
            // Except on the first shown day, multi-day duplicates are only drawn if they are not
            // all-day and their original starts on the day before.
            if ((!mRightToLeftLayout && dayIndex != 0) || (mRightToLeftLayout && dayIndex != mNumberOfDayToShow - 1)) {
                if (item.isMultiDayDuplicate() && (item.isAllDay() || item.getMultiDayOriginalStartDay() != item.getStartDay() - 1)) {
                    continue;
                }
            }

            // Copies marked with 0 max columns take an earlier copy's column, with the day's run
            // length as their max columns.
            if (item.getMaxColumns() == 0) {
                computeMultiDayDuplicateColumn(item, end - start + 1, i);
            }
            int column = item.getColumn();

            // Only columns below the slot count get a full line; the rest go to the overflow line.
            if (column < maxSlot) {
                // Span in days, capped at the shown days plus one.
                int daysForEvent = getDaysForEvent(item);
                if (daysForEvent > numberOfDays + 1) {
                    daysForEvent = numberOfDays + 1;
                }
                int paddingLeft = 0;
                int paddingRight = 0;
                // All-day items get a left padding unless they continue from an earlier day, and a
                // right padding if they end inside the view. Example: column 5 of 7 with 3 days: 5
                // + 3 - 1 = 7 is not below 7, so no right padding.
                if (item.isAllDay()) {
                    if (!item.isMultiDayDuplicate()) {
                        paddingLeft = mPaddingAllDayEvent;
                    }

                    if (dayIndex + daysForEvent - 1 < numberOfDays) {
                        paddingRight = mPaddingAllDayEvent;
                    }
                }

                int columnsToOccupy = 1;
                // A lone item on a day whose original start day equals its end day takes two lines
                // when the area has room for two.
                if (start == end && ((item.getMultiDayOriginalStartDay() == item.getEndDay()) && mHeightAllDayArea >= 2 * (mAllDayEventHeight + mPaddingAllDayEvent))) {
                    columnsToOccupy = 2;
                }

                // Left to right, the box spans from its own column to the last column it covers,
                // capped at the last column; right to left mirrors this.
                int left = mRightToLeftLayout ? Math.round(mCellLeftRights[Math.max(dayIndex - daysForEvent + 1, 0)][0]) + paddingRight : Math.round(mCellLeftRights[dayIndex][0]) + paddingLeft;
                // Example: bar 24, divider padding 4, column 1, height 20 and padding 2 give top
                // 24 + 4 + 22 + 2 = 52 and bottom 24 + 4 + 44 = 72.
                int top = Math.round(mHeightWeekdayBar + mAllDayDividerPaddingTop + column * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent);
                int right = mRightToLeftLayout ? Math.round(mCellLeftRights[dayIndex][1]) - paddingLeft : Math.round(mCellLeftRights[Math.min(dayIndex + daysForEvent - 1, mCellLeftRights.length - 1)][1]) - paddingRight;
                int bottom = Math.round(mHeightWeekdayBar + mAllDayDividerPaddingTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (column + columnsToOccupy));

                // A new Rect is made because drawOneAllDayEvent changes the rect it receives.
                mRect = new Rect(left, top, right, bottom); // define the borders of the rect

                // Draw the all-day events background and text
                drawOneAllDayEvent(item, mRect, false, columnsToOccupy == 2, dayIndex, isToday);
            }
        }

        // Draw the overflow event after the events that fits for better clarity
        if (mMaxColumnAllDayEvents >= maxSlot) {
            // Counts the day's items whose column lies at or beyond the slot count.
            int overflowCounter = 0;
            for (int i = start; i <= end; i++) {
                BaseItem currentEvent = mItems.get(i);
                if (currentEvent.getMaxColumns() == 0) {
                    computeMultiDayDuplicateColumn(currentEvent, end - start + 1, i);
                }
                if (currentEvent.getColumn() >= maxSlot) {
                    overflowCounter++;
                }
            }
            float cellWidth = mCellLeftRights[dayIndex][1] - mCellLeftRights[dayIndex][0];
            if (overflowCounter > 0) {
                int counter = 0;
                // The overflow line divides the column among the hidden items: 98 px and 3 items
                // give about 32.67 px each, with a 1 px gap before every segment after the first.
                float segmentWidth = cellWidth / overflowCounter;
                for (int i = start; i <= end; i++) {
                    BaseItem currentEvent = mItems.get(i);
                    if (currentEvent.getColumn() >= maxSlot && currentEvent.drawAsAllDay()) {
                        float startPosition = counter * segmentWidth;

                        int offset = counter > 0 ? 1 : 0;

                        int left = mRightToLeftLayout ? Math.round(mCellLeftRights[dayIndex][1] - startPosition - segmentWidth + 0) : Math.round(mCellLeftRights[dayIndex][0] + startPosition + offset);
                        int top = Math.round(mHeightWeekdayBar + mAllDayDividerPaddingTop + maxSlot * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent);
                        int right = mRightToLeftLayout ? Math.round(mCellLeftRights[dayIndex][1] - startPosition - offset) : Math.round(mCellLeftRights[dayIndex][0] + startPosition + segmentWidth - 0);
                        int bottom = Math.round(mHeightWeekdayBar + mAllDayDividerPaddingTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (maxSlot + 1));
                        mRect = new Rect(left, top, right, bottom);
                        drawOneAllDayEvent(currentEvent, mRect, true, false, dayIndex, isToday);
                        ++counter;
                    }
                }
            }
        }
    }

    /**
     * All-day items count both end days, timed items do not: days 100 to 102 give 3 all-day and 2
     * timed.
     */
    private int getDaysForEvent(BaseItem item) {
        if (item.isAllDay()) {
            return item.getEndDay() - item.getStartDay() + 1;
        }
        return item.getEndDay() - item.getStartDay();
    }

    /**
     * Paints one all-day box, then fits a checkbox, cake or emoticon and the text into the rect,
     * shrinking the text area past each icon.
     */
    private void drawOneAllDayEvent(BaseItem item, Rect rect, boolean overflow, boolean doubleHeight, int dayIndex, boolean isToday) {
        float drawViewHeight;
        boolean isEvent = item instanceof Event;
        boolean isTask = item instanceof Task;
        boolean drawText = true;

        boolean drawTextOnBlankBg = isEvent && ((Event) item).getAvailability() == 1 && mIndicateStatus;
        drawViewHeight = rect.bottom;
        // The bottom is clamped to the all-day area's bottom less one padding.
        if (drawViewHeight > mHeightWeekdayBar + mHeightAllDayArea + mAllDayDividerPaddingTop - mPaddingAllDayEvent) {
            drawViewHeight = mHeightWeekdayBar + mHeightAllDayArea + mAllDayDividerPaddingTop - mPaddingAllDayEvent;
            rect.bottom = Math.round(drawViewHeight);
        }

        // Outlined items: a full box in the text color, then the inside in the day color.
        if (drawTextOnBlankBg) {
            mPaintRect.setColor(item.getTextColorOnBlankBg());
            mCanvasTop.drawRect(rect, mPaintRect);

            // fill the inner rect with the day background
            mPaintRect.setColor(Util.setAlphaOfColor(isToday && mIsWeekWidget ? mWidgetProperties.getColorBackgroundToday() : mBackgroundColors[dayIndex], 255));
            mCanvasTop.drawRect(rect.left + mStrokeWidth, rect.top + mStrokeWidth, rect.right - mStrokeWidth, rect.bottom - mStrokeWidth, mPaintRect);
            mPaintItemTitleAllDay.setColor(item.getTextColorOnBlankBg());
        } else {
            mPaintRect.setColor(item.getColor());
            mCanvasTop.drawRect(rect, mPaintRect);
            setTextPaintColor(mPaintItemTitleAllDay, item);
        }

        rect.left = Math.round(rect.left + mTextPadding + mStrokeWidth);
        // Keep the text of multi-day events inside the visible area.
        if (item.getStartDay() != item.getEndDay() && !overflow) {
            // Text of multi-day items stays visible: left to right its left edge is kept at least
            // at mTextPadding, right to left its right edge at most the widget width.
            if (!mRightToLeftLayout && rect.left < mTextPadding) {
                rect.left = Math.round(mTextPadding);
            } else if (mRightToLeftLayout && rect.right > mWidth) {
                rect.right = mWidth;
            }
        }
        rect.top = rect.top + mStrokeWidth;
        rect.right = Math.round(rect.right - mTextPadding - mStrokeWidth);

        int rectWidthOrig = rect.right - rect.left;
        // Single-line left-to-right layouts get a rect five widget widths wide so StaticLayout
        // does not wrap; rectWidthOrig keeps the real width for clipping.
        if (!doubleHeight && !mRightToLeftLayout)
            rect.right = rect.left + mWidth * 5;
        // The text area ends a padding and a stroke above the box bottom.
        rect.bottom = rect.bottom - mPaddingAllDayEvent - mStrokeWidth + 1;
        int rectHeight = rect.bottom - rect.top;

        Drawable icon = null;
        boolean drawCheckbox = false;

        if (isTask) {
            boolean useBlack = mEventTextColorAlwaysBlack || (mAdjustItemTextColor && !item.getTextColorOnColoredBgIsWhite());

            if (useBlack)
                icon = ((Task) item).isStatus() ? mTaskActiveCheckboxBlack : mTaskInactiveCheckboxBlack;
            else if (((Task) item).isStatus())
                icon = mTaskActiveCheckboxWhite;
            else
                icon = mTaskInactiveCheckboxWhite;

            // The checkbox needs the text width to hold its intrinsic width.
            drawCheckbox = rectWidthOrig >= icon.getIntrinsicWidth();
        }

        // Cake and emoticon take the all-day text size in pixels.
        int cakeSize = (int) mPaintItemTitleAllDay.getTextSize();
        int emoticonSize = (int) mPaintItemTitleAllDay.getTextSize();
        int emoticon = 0;

        if (mShowEmoticon && isEvent) {
            emoticon = ((Event) item).getEmoticon();
        } else if (mShowEmoticon && isTask) {
            emoticon = ((Task) item).getEmoticon();
        }

        Drawable cake = null;
        Drawable emoticonDrawable = null;
        boolean drawCake = false;
        boolean drawEmoticon = false;

        // Birthdays get the cake only in the week variant; other items get their emoticon when
        // emoticons are enabled.
        if (item instanceof Birthday) {
            if (mIsWeekWidget) {
                boolean useBlack = mEventTextColorAlwaysBlack || (mAdjustItemTextColor && !item.getTextColorOnColoredBgIsWhite());
                cake = useBlack ? mCakeBlack : mCakeWhite;
                drawCake = rectWidthOrig >= cakeSize;
            }
        } else if (mShowEmoticon && emoticon != 0) {
            emoticonDrawable = ContextCompat.getDrawable(mContext, emoticon);
            drawEmoticon = rectWidthOrig >= emoticonSize;
        }

        if (drawCheckbox && drawEmoticon) {

            //  check conditions
            int height = icon.getIntrinsicHeight();
            int width = icon.getIntrinsicWidth();
            // Text fits if one character's width is left after the icon: rectWidthOrig plus one
            // padding minus the icon width must reach it.
            drawText = rectWidthOrig + 2 * mTextPadding - width - mTextPadding >= mTextMinWidth;

            // The icon is centered vertically and, without text, horizontally too.
            int iconTop = rect.top + (rect.bottom - rect.top) / 2 - height / 2;
            int iconLeft = mRightToLeftLayout ? rect.right - width : rect.left;

            // center the icon if there is no space for text
            if (!drawText) {
                iconLeft = mRightToLeftLayout ? iconLeft - (rectWidthOrig - width) / 2 : iconLeft + (rectWidthOrig - width) / 2;
            }

            // draw checkbox
            icon.setBounds(iconLeft, iconTop, iconLeft + width, iconTop + height);
            icon.draw(mCanvasTop);
            rect.left = mRightToLeftLayout ? rect.left : (int) (rect.left + (icon.getIntrinsicWidth() + mTextPadding));
            rect.right = mRightToLeftLayout ? (int) (rect.right - (icon.getIntrinsicWidth() + mTextPadding)) : rect.right;
            rectWidthOrig = (int) (rectWidthOrig - (icon.getIntrinsicWidth() + mTextPadding));

            // draw emoticon
            iconLeft = mRightToLeftLayout ? iconLeft - mEmoticonSize : iconLeft + mEmoticonSize;
            // The emoticon is placed mEmoticonSize beyond the checkbox's left edge, and the text
            // start then moves past it as well.
            if (emoticonDrawable != null) {
                emoticonDrawable.setBounds(iconLeft, iconTop, iconLeft + emoticonSize, iconTop + emoticonSize);
                emoticonDrawable.draw(mCanvasTop);
            }
            rect.left = mRightToLeftLayout ? rect.left : (int) (rect.left + (emoticonSize + mTextPadding));
            rect.right = mRightToLeftLayout ? (int) (rect.right - (emoticonSize + mTextPadding)) : rect.right;

            // update available space
            rectWidthOrig = (int) (rectWidthOrig - (emoticonSize + mTextPadding));
        } else if (drawCheckbox) {
            // check conditions
            int height = icon.getIntrinsicHeight();
            int width = icon.getIntrinsicWidth();
            drawText = rectWidthOrig + 2 * mTextPadding - width - mTextPadding >= mTextMinWidth;

            // draw checkbox
            int iconTop = rect.top + (rect.bottom - rect.top) / 2 - height / 2;
            int iconLeft = mRightToLeftLayout ? rect.right - width : rect.left;

            // center the icon if there is no space for text
            if (!drawText) {
                iconLeft = mRightToLeftLayout ? iconLeft - (rectWidthOrig - width) / 2 : iconLeft + (rectWidthOrig - width) / 2;
            }
            icon.setBounds(iconLeft, iconTop, iconLeft + width, iconTop + height);
            icon.draw(mCanvasTop);
            rect.left = mRightToLeftLayout ? rect.left : (int) (rect.left + (icon.getIntrinsicWidth() + mTextPadding));
            rect.right = mRightToLeftLayout ? (int) (rect.right - (icon.getIntrinsicWidth() + mTextPadding)) : rect.right;
            rectWidthOrig = (int) (rectWidthOrig - (icon.getIntrinsicWidth() + mTextPadding));
        } else if (drawCake) {

            // check conditions
            drawText = rectWidthOrig + 2 * mTextPadding - cakeSize - mTextPadding >= mTextMinWidth;

            // draw cake
            int iconSize = cakeSize;

            int iconTop = rect.top + (rect.bottom - rect.top) / 2 - iconSize / 2;
            int iconLeft;

            iconLeft = mRightToLeftLayout ? rect.right - iconSize : rect.left;

            // center the icon if there is no space for text
            if (!drawText) iconLeft = mRightToLeftLayout ? iconLeft - (rectWidthOrig - iconSize) / 2 : iconLeft + (rectWidthOrig - iconSize) / 2;

            if (cake != null) {
                cake.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                cake.draw(mCanvasTop);
            }
            rect.left = mRightToLeftLayout ? rect.left : (int) (rect.left + (iconSize + mTextPadding));
            rect.right = mRightToLeftLayout ? (int) (rect.right - (iconSize + mTextPadding)) : rect.right;
            rectWidthOrig = (int) (rectWidthOrig - (iconSize + mTextPadding));
        } else if (drawEmoticon) {
            // check conditions
            drawText = rectWidthOrig + 2 * mTextPadding - emoticonSize - mTextPadding >= mTextMinWidth;

            // draw emoticon
            int iconSize = emoticonSize;

            int iconTop = rect.top + (rect.bottom - rect.top) / 2 - iconSize / 2;
            int iconLeft = mRightToLeftLayout ? rect.right - emoticonSize : rect.left;

            // center the icon if there is no space for text
            if (!drawText) iconLeft = mRightToLeftLayout ? iconLeft - (rectWidthOrig - emoticonSize) / 2 : iconLeft + (rectWidthOrig - emoticonSize) / 2;

            if (emoticonDrawable != null) {
                emoticonDrawable.setBounds(iconLeft, iconTop, iconLeft + emoticonSize, iconTop + emoticonSize);
                emoticonDrawable.draw(mCanvasTop);
            }
            rect.left = mRightToLeftLayout ? rect.left : (int) (rect.left + (emoticonSize + mTextPadding));
            rect.right = mRightToLeftLayout ? (int) (rect.right - (emoticonSize + mTextPadding)) : rect.right;
            rectWidthOrig = (int) (rectWidthOrig - (emoticonSize + mTextPadding));
        } else {
            // Without icons only non-task items get text, and only if a character fits.
            drawText = !isTask && rectWidthOrig + mTextPadding * 2 >= mTextMinWidth;
        }
        //use extra wide rect for text
        if (drawText) {
            // Double-height items get the multi-line layout with the location on its own line;
            // others join it onto one line.
            StaticLayout staticLayout = getAllDayEventLayout(item, mPaintItemTitleAllDay, rect, !doubleHeight);
            if (staticLayout == null) {
                return;
            }

            // A double-height layout shorter than the box is centered vertically.
            if (doubleHeight && staticLayout.getHeight() < rectHeight) {
                rect.top = rect.top + rectHeight / 2 - staticLayout.getHeight() / 2;
            }

            // The canvas is moved to the text origin and clipped to the real width, so the widened
            // layout does not spill into other columns.
            mCanvasTop.save();
            mCanvasTop.translate(rect.left, rect.top);
            rect.left = 0;
            rect.top = 0;
            rect.right = rectWidthOrig;
            rect.bottom = rectHeight;
            mCanvasTop.clipRect(rect);
            staticLayout.draw(mCanvasTop);
            mCanvasTop.restore();
        }
    }

    /**
     * Black when forced, or when adaptive color is on and the item reports that white is not its
     * text color; otherwise white.
     */
    private void setTextPaintColor(TextPaint paint, BaseItem item) {
        if (mEventTextColorAlwaysBlack || (mAdjustItemTextColor && !item.getTextColorOnColoredBgIsWhite())) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.WHITE);
        }
    }

    private StaticLayout getAllDayEventLayout(BaseItem item, TextPaint paint, Rect rect, boolean isAllDayEvent) {
        SpannableStringBuilder multiline = buildEventString(item, false, isAllDayEvent, true);
        try {
            // The spacing of -3 pulls lines closer; if StaticLayout throws
            // IllegalArgumentException the text is not drawn.
            return new StaticLayout(multiline, 0, multiline.length(), paint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true);
        } catch (IllegalArgumentException e) {
            // no layout for this width, the text is not drawn
        }

        return null;
    }

    private StaticLayout getEventLayout(BaseItem item, TextPaint paint, Rect rect, float rectWidth, boolean textMin) {
        // The time is shown when enabled and the width holds the time text, or for one-line
        // layouts the time plus one character.
        SpannableStringBuilder multiline = buildEventString(item, mShowStartTime && ((!textMin && rectWidth >= mTimeTextWidth) || (textMin && rectWidth >= mTimeTextWidth + mTextMinWidth)), textMin, false);

        try {
            // No ellipsizing; the layout is as wide as the rect.
            return new StaticLayout(multiline, 0, multiline.length(), paint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, rect.width());
        } catch (IllegalArgumentException e) {
            // no layout for this width, the text is not drawn
        }

        return null;
    }

    private SpannableStringBuilder buildEventString(BaseItem item, boolean showTime, boolean textMin, boolean useDifferentTypeface) {
        SpannableStringBuilder multiline = new SpannableStringBuilder();
        // The right-to-left mark makes the text begin at the right.
        if (mRightToLeftLayout) {
            multiline.append("\u200F"); // add right-to-left mark
        }

        if (showTime) {
            int extraInfo = 0;
            // reserve 5 spaces after time for an emoticon
            if (mShowEmoticon && item instanceof Event) {
                extraInfo = ((Event) item).getEmoticon();
            } else if (mShowEmoticon && item instanceof Task) {
                extraInfo = ((Task) item).getEmoticon();
            }
            boolean extraInfoNotification = extraInfo != 0;
            // Five spaces leave room for the emoticon drawn over the text start, using mRect's
            // width rather than a parameter.
            if (extraInfoNotification && ((!textMin && mRect.width() >= mTimeTextWidth + mEmoticonSize) || (textMin && mRect.width() >= mTimeTextWidth + mTextMinWidth))) {
                multiline.append("     ");
            }

            // show only the hour for full hours in 12-hour format
            int time = (item.isMultiDayDuplicate() ? 0 : item.getStartMinute());
            // Multi-day copies show midnight; in 12-hour mode full hours show only the hour.
            String text = DateTimeUtil.getTimeAsText(time,
                    mCalendar,
                    mIs24HourFormat || ((time % 60) != 0) ? mDateFormatHoursMinutes : mDateFormatOnlyHours,
                    !mIs24HourFormat);
            multiline.append(text);
            // The time span covers all text so far, including the mark and the spaces.
            multiline.setSpan(mTypefaceSpanTime, 0, multiline.length(), 0);
            multiline.append(' ');
        }

        // Title, or a no-title text, trimmed.
        multiline.append(item.getEventTitleOrNoTitle(mContext).trim());

        String location = item.getLocation();
        if (location != null && location.length() > 0) {
            // Multi-line layouts put the location on its own line; one-line layouts join it with a
            // comma and turn its line breaks into commas.
            if (!textMin) {
                multiline.append('\n');
            } else {
                location = location.replaceAll("\n", ", ");
                multiline.append(", ");
            }
            multiline.append(location.trim());
            // The span covers only the trimmed location at the end of the text.
            if (useDifferentTypeface) {
                multiline.setSpan(mTypefaceSpanLocationAllDay, multiline.length() - location.trim().length(), multiline.length(), 0);
            } else {
                multiline.setSpan(mTypefaceSpanLocation, multiline.length() - location.trim().length(), multiline.length(), 0);
            }
        }
        return multiline;
    }
}

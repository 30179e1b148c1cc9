/*
 * Draws a vertically scrollable month grid of week rows and turns touches on it into day
 * selection, range selection, date-picker edits and scrolling. Each cell can show day and lunar
 * numbers, week numbers, weather icons and calendar items, drawn either as text lines or as time
 * bars. The constructor and setValuesPartlyDependingOnTextSize take theme and settings values
 * once. init() sets the first shown day and the listeners, and setEvents() supplies the item list
 * sorted by start day. Each frame, onDraw derives geometry from the canvas, then draws the grid,
 * the items and the date-picker outline. Touches go through a GestureDetectorCompat to the gesture
 * callbacks, which change mStartDay, mTranslateY and the selection fields, call listeners and
 * start RunScrollerVertical, which animates scrolling and asks LoadRequestListener for more data.
 */
package com.welmerel.bizcal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;
import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.ABTesting;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The view is its own touch listener and gesture listener: onTouch passes every MotionEvent to
 * mDetector, which calls back into onDown, onScroll, onFling, onSingleTapUp, onLongPress and
 * onDoubleTap on this same instance, so those callbacks and onTouch share all selection and scroll
 * fields.
 */
public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    protected Paint mPaintLine = new Paint();
    protected Paint mPaintDayNumberPresent = new Paint();
    protected Paint mPaintDayNumberPast = new Paint();
    protected Paint mPaintDayNumberToday = new Paint();
    protected Paint mPaintBG = new Paint();
    protected Paint mPaintText = new Paint();
    protected Paint mPaintAdditionalEvents = new Paint();
    /**
     * Used for item backgrounds in both bar mode and text mode; its colour is set right before
     * each rectangle is drawn, so no colour carries over from one item to the next.
     */
    private Paint mPaintBars = new Paint();
    protected Paint mPaintBGToday = new Paint();
    /**
     * Shared with drawDatePickerBG and the date-picker outline, which change its style, stroke
     * width, colour and alpha; drawMonthGrid saves and restores only its colour around move-event
     * cells.
     */
    private Paint mPaintBGActive = new Paint();
    private Paint mPaintMultiDaySelection = new Paint();
    protected Paint mPaintWeekNumber = new Paint();
    private Paint mPaintBorder = new Paint();
    private Paint mPaintTriangle = new Paint();
    protected TextPaint mPaintColoredText = new TextPaint();
    private Path mPathTriangle = new Path();

    /**
     * Scratch calendar reused by drawMonthGrid and drawEvents to read the first shown day, and
     * passed to DateTimeUtil.getTimeAsText when item times are formatted.
     */
    protected Calendar mCalendarDraw = Calendar.getInstance();

    /**
     * Day-of-month labels indexed by day minus one, so index 0 holds the label for day 1; filled
     * once in the constructor.
     */
    private String[] mDayString = new String[31];

    /**
     * Background colour per weekday, indexed by Calendar.DAY_OF_WEEK minus one: index 0 is Sunday
     * and index 6 is Saturday.
     */
    protected int[] mColorBGWeekDays = new int[7];

    /**
     * Lunar day labels indexed by lunar day minus one; the array is replaced only when lunar dates
     * are enabled on API 24 or higher.
     */
    private String[] mLunarDayStrings = new String[31];
    protected Paint mLunarPaintDayNumberPresent = new Paint();
    protected Paint mLunarPaintDayNumberPast = new Paint();
    protected Paint mLunarPaintDayNumberToday = new Paint();

    protected Context mContext;

    private boolean mRightToLeftLayout;
    private boolean mUseEasternArabicDigits;
    private int mWeeksToDraw;

    private int mColorAdditionalEventsDefault;
    private int mColorDayNumberActiveToday;
    private int mColorDayNumberActive;
    protected int mColorDayNumberToday;
    /**
     * Calendar from DateTimeUtil that is used only to read WEEK_OF_YEAR and its maximum for the
     * week numbers of the visible rows.
     */
    private Calendar mCalendarWeek;

    /**
     * Background of cells outside the focused month; initDatePicker and the two last/next-month
     * setters replace it.
     */
    protected int mColorMonthGridBGPast;
    private int mColorBorderOverlappingEventsDefault;
    private int mColorDisabledEvents;

    private boolean mDrawLunarDates;
    /**
     * ICU calendar for lunar dates; it is created only when lunar dates are enabled and the SDK
     * level is at least 24, and otherwise stays null.
     */
    private android.icu.util.Calendar mLunarCalendar;
    /**
     * Highest value of the lunar MONTH field, read once; drawMonthGrid wraps its running lunar
     * month counter to 0 when the counter reaches it.
     */
    private int mLunarMaxMonth;

    protected int mColorBGToday;
    private int mColorBGActive;

    protected boolean mShowTimes;
    protected boolean mShowDayNumberOnTop;
    protected float mPaddingDayNumber;
    protected float mPaddingDayNumberText;
    protected float mPaddingTextLeftRight;
    protected float mPaddingTextTop;
    private float mPaddingCake;
    private float mPaddingLunarDayNumber;
    private float mPaddingAllDayLine;
    private float mPaddingAllDayLinesTop;
    private float mHeightAllDayLine;
    /**
     * Minimum vertical distance in pixels for a fling to count as a fast fling that spins freely,
     * set from the display height below.
     */
    private float mFastFlingMinDistanceY;
    private float mFastFlingMinVelocityY;
    @SuppressWarnings("FieldCanBeLocal")
    private int mWeekStartDay;

    protected GestureDetectorCompat mDetector;

    /**
     * Resolves theme colours, dimensions and settings into fields and Paints before the first
     * draw. One TypedValue is reused for every attribute lookup, so each resolveAttribute call
     * must be followed right away by reading its resourceId.
     */
    public MonthView(Context context, AttributeSet atts) {
        super(context, atts);

        mContext = context;

        // Eastern Arabic digits are considered only in right-to-left layouts; otherwise the flag
        // keeps its default false and day labels are plain String.valueOf numbers.
        mRightToLeftLayout = Util.isRightToLeft(context);
        if (mRightToLeftLayout) {
            mUseEasternArabicDigits = Util.useEasternArabicDigits();
        }
        // Default number of week rows per screen from settings; init() may replace it with its
        // weeksToDraw argument.
        mWeeksToDraw = SettingsHelper.Month.getNumberOfWeeksInMonth(mContext);

        TypedValue typedValue = new TypedValue();

        // With resolveRefs true the referenced colour resource id is left in
        // typedValue.resourceId, which getColor then turns into an ARGB value.
        context.getTheme().resolveAttribute(R.attr.month_additional_events, typedValue, true);
        mColorAdditionalEventsDefault = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_today, typedValue, true);
        mColorDayNumberToday = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_active_today, typedValue, true);
        mColorDayNumberActiveToday = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_active, typedValue, true);
        mColorDayNumberActive = getResources().getColor(typedValue.resourceId);

        mCalendarWeek = DateTimeUtil.getWeekNumberCalendar(mContext);

        // Outside-month background for the current theme; initDatePicker can later swap it for a
        // settings colour when theme 1 is active.
        mColorMonthGridBGPast = ThemeUtil.getLastNextMonthColor(context, Settings.Themecolor.getTheme(context));

        context.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
        mColorDisabledEvents = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_grid_dividers, typedValue, true);
        mPaintLine.setColor(getResources().getColor(typedValue.resourceId));
        mPaintLine.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairlines that are one device pixel wide at any scale.
        mPaintLine.setStrokeWidth(0);
        mPaintLine.setAntiAlias(true);

        // set Paints for text, styles & colors
        Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        mPaintDayNumberPresent.setAntiAlias(true);
        mPaintDayNumberPresent.setTypeface(font);
        mPaintDayNumberPresent.setTextSize(getResources().getDimension(R.dimen.month_day_number));
        context.getTheme().resolveAttribute(R.attr.month_day_number_present, typedValue, true);
        mPaintDayNumberPresent.setColor(getResources().getColor(typedValue.resourceId));
        mPaintDayNumberPast.setAntiAlias(true);
        mPaintDayNumberPast.setTypeface(font);
        mPaintDayNumberPast.setTextSize(getResources().getDimension(R.dimen.month_day_number));
        context.getTheme().resolveAttribute(R.attr.month_day_number_past, typedValue, true);
        mPaintDayNumberPast.setColor(getResources().getColor(typedValue.resourceId));
        mPaintDayNumberToday.setAntiAlias(true);
        // Today's number uses the bold variant of the same font; drawMonthGrid sets its colour
        // again each time the today cell is drawn.
        mPaintDayNumberToday.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        mPaintDayNumberToday.setTextSize(getResources().getDimension(R.dimen.month_day_number));
        mPaintDayNumberToday.setColor(mColorDayNumberToday);

        mDrawLunarDates = LunarDateTimeUtil.showLunarCalendar(mContext);
        if (mDrawLunarDates && Build.VERSION.SDK_INT >= 24) {
            mLunarCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(context));
            // The labels come from LunarDateTimeUtil and use the digit setting directly,
            // independent of the right-to-left check done above.
            mLunarDayStrings = LunarDateTimeUtil.getLunarDaysInMonth(true, Util.useEasternArabicDigits());
            // Read once at construction; drawMonthGrid counts lunar months against this maximum.
            mLunarMaxMonth = mLunarCalendar.getActualMaximum(android.icu.util.Calendar.MONTH);

            mLunarPaintDayNumberPresent.setAntiAlias(true);
            mLunarPaintDayNumberPresent.setTypeface(font);
            mLunarPaintDayNumberPresent.setTextSize(getResources().getDimension(R.dimen.lunar_month_day_number));
            mContext.getTheme().resolveAttribute(R.attr.month_day_number_present, typedValue, true);
            mLunarPaintDayNumberPresent.setColor(getResources().getColor(typedValue.resourceId));
            mLunarPaintDayNumberPast.setAntiAlias(true);
            mLunarPaintDayNumberPast.setTypeface(font);
            mLunarPaintDayNumberPast.setTextSize(getResources().getDimension(R.dimen.lunar_month_day_number));
            mContext.getTheme().resolveAttribute(R.attr.month_day_number_past, typedValue, true);
            mLunarPaintDayNumberPast.setColor(getResources().getColor(typedValue.resourceId));
            mLunarPaintDayNumberToday.setAntiAlias(true);
            mLunarPaintDayNumberToday.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            mLunarPaintDayNumberToday.setTextSize(getResources().getDimension(R.dimen.lunar_month_day_number));
            mLunarPaintDayNumberToday.setColor(mColorDayNumberToday);
        }

        mPaintWeekNumber.setAntiAlias(true);
        mPaintWeekNumber.setTypeface(font);
        mPaintWeekNumber.setTextSize(getResources().getDimension(R.dimen.month_week_number));
        context.getTheme().resolveAttribute(R.attr.month_week_number, typedValue, true);
        mPaintWeekNumber.setColor(getResources().getColor(typedValue.resourceId));

        // In right-to-left layouts the x given to drawText is the right edge of the label, so
        // drawMonthGrid passes positions measured from the right side of each cell.
        if (mRightToLeftLayout) {
            mPaintDayNumberPresent.setTextAlign(Paint.Align.RIGHT);
            mPaintDayNumberPast.setTextAlign(Paint.Align.RIGHT);
            mPaintDayNumberToday.setTextAlign(Paint.Align.RIGHT);
            mPaintWeekNumber.setTextAlign(Paint.Align.RIGHT);
        }

        // When true, setValuesPartlyDependingOnTextSize creates the time formatters and text mode
        // prefixes each item's first day with its start time.
        mShowTimes = Settings.Month.getMonthShowEventTime(mContext);

        float titleTextSize = getResources().getDimension(R.dimen.month_event_title);
        mPaintText.setAntiAlias(true);
        mPaintText.setTypeface(font);
        mPaintText.setTextSize(titleTextSize);

        mPaintColoredText.setAntiAlias(true);
        mPaintColoredText.setTypeface(font);
        mPaintColoredText.setTextSize(titleTextSize);

        mPaintAdditionalEvents.setAntiAlias(true);
        mPaintAdditionalEvents.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mPaintAdditionalEvents.setTextSize(getResources().getDimension(R.dimen.month_additional_events));

        // set Paints for drawings
        mPaintBG.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBG.setStrokeWidth(1);
        mPaintBG.setAntiAlias(true);

        // Today colour from theme settings; drawMonthGrid copies mColorBGToday into mPaintBGToday
        // on every frame, so setColorBGToday only has to change the field.
        mColorBGToday = SettingsHelper.Themecolor.getTodayColor(mContext);
        mPaintBGToday.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBGToday.setColor(mColorBGToday);
        mPaintBGToday.setStrokeWidth(1);
        mPaintBGToday.setAntiAlias(true);

        mPaintBGActive.setStyle(Paint.Style.FILL_AND_STROKE);
        context.getTheme().resolveAttribute(R.attr.month_bg_active, typedValue, true);
        mColorBGActive = getResources().getColor(typedValue.resourceId);
        mPaintBGActive.setColor(mColorBGActive);
        mPaintBGActive.setStrokeWidth(1);

        mPaintMultiDaySelection.setStyle(Paint.Style.FILL_AND_STROKE);
        // typedValue still holds month_bg_active from the lookup above, so range selection gets
        // the same colour as the active day.
        mPaintMultiDaySelection.setColor(getResources().getColor(typedValue.resourceId));
        mPaintMultiDaySelection.setStrokeWidth(1);

        mPaintBars.setStyle(Paint.Style.FILL);

        mPaintTriangle.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintTriangle.setAntiAlias(true);
        mPaintTriangle.setStrokeWidth(1);

        mPaintBorder.setStyle(Paint.Style.STROKE);
        context.getTheme().resolveAttribute(R.attr.month_border_overlapping_events, typedValue, true);
        mColorBorderOverlappingEventsDefault = getResources().getColor(typedValue.resourceId);
        mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        mPaintBorder.setStrokeWidth(0);

        int showDayNumber = Settings.Month.getMonthViewShowDayNumbers(mContext);
        // Setting value 0 places day numbers at the top of the cell; any other value places them
        // at the bottom, with a different padding dimension.
        mShowDayNumberOnTop = showDayNumber == 0;
        mPaddingDayNumber = getResources().getDimension(mShowDayNumberOnTop ? R.dimen.month_day_number_padding_left_top : R.dimen.month_day_number_padding_left_bottom);

        if (mDrawLunarDates) {
            mPaddingLunarDayNumber = getResources().getDimension(mShowDayNumberOnTop ? R.dimen.lunar_month_day_number_padding_left_top : R.dimen.lunar_month_day_number_padding_left_bottom);
        }

        mPaddingDayNumberText = getResources().getDimension(R.dimen.month_day_number_text_padding);
        mPaddingTextLeftRight = getResources().getDimension(R.dimen.month_text_padding_left_right);
        mPaddingTextTop = getResources().getDimension(R.dimen.month_text_padding_top);
        mPaddingCake = getResources().getDimension(R.dimen.birthday_cake_padding);
        mHeightAllDayLine = getResources().getDimension(R.dimen.month_height_all_day_line);
        mPaddingAllDayLine = getResources().getDimension(R.dimen.month_all_day_line_padding);
        //if the padding is too small, set min. padding
        if (mPaddingAllDayLine < 2) {
            mPaddingAllDayLine = 2;
        }
        // Half of the horizontal text padding is used as the gap above the first all-day line in
        // bar mode.
        mPaddingAllDayLinesTop = mPaddingTextLeftRight / 2;

        mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
        // Makes week-based fields of mCalendarDraw follow the user's chosen first weekday.
        mCalendarDraw.setFirstDayOfWeek(mWeekStartDay);

        // setFlingValues reads mWeeksToDraw, so it has to run after the week count has been read
        // above.
        setFlingValues();

        // A fast fling must travel 55% of the display height; on a 2000 px tall display that is
        // 1100 px, and the velocity threshold becomes 11000 px per second.
        mFastFlingMinDistanceY = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 0.55f;
        mFastFlingMinVelocityY = mFastFlingMinDistanceY * 10;


        //arrow for overlapping events:
        mPathTriangle.setFillType(Path.FillType.EVEN_ODD);

        mDetector = new GestureDetectorCompat(context, this);
        this.setOnTouchListener(this);

        // Builds labels for days 1 to 31; right-to-left layouts use the language-specific digit
        // forms.
        for (int i = 0; i < 31; i++) {
            if (mRightToLeftLayout) {
                mDayString[i] = Util.getLanguageSpecificDigit(i + 1, mUseEasternArabicDigits);
            } else {
                mDayString[i] = String.valueOf(1 + i);
            }
        }

        // The order follows Calendar.DAY_OF_WEEK, Sunday first, matching how drawMonthGrid and
        // getColorBorderOverlappingEvents index the array.
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);

        // Font factors are percentages, and 100 keeps the dimension as is; a factor of 120 turns a
        // 14 px size into 16.8 px.
        int fontSizeFactorNumbers = Settings.UiFontsize.getFontMonthNumbers(mContext);
        int fontSizeFactorWeekNumbers = Settings.UiFontsize.getFontMonthWeekNumbers(mContext);
        int fontSizeFactorText = Settings.UiFontsize.getFontMonthText(mContext);

        if (fontSizeFactorNumbers != 100) {
            float conversionFactor = fontSizeFactorNumbers / 100f;

            mPaintDayNumberPresent.setTextSize(mPaintDayNumberPresent.getTextSize() * conversionFactor);
            mPaintDayNumberPast.setTextSize(mPaintDayNumberPast.getTextSize() * conversionFactor);
            mPaintDayNumberToday.setTextSize(mPaintDayNumberToday.getTextSize() * conversionFactor);

            // Lunar numbers scale with the day numbers, but only when lunar dates are on, since
            // otherwise their paints were never sized.
            if (mDrawLunarDates) {
                mLunarPaintDayNumberPresent.setTextSize(mLunarPaintDayNumberPresent.getTextSize() * conversionFactor);
                mLunarPaintDayNumberPast.setTextSize(mLunarPaintDayNumberPast.getTextSize() * conversionFactor);
                mLunarPaintDayNumberToday.setTextSize(mLunarPaintDayNumberToday.getTextSize() * conversionFactor);
            }
        }

        if (fontSizeFactorWeekNumbers != 100) {
            float conversionFactor = fontSizeFactorWeekNumbers / 100f;
            mPaintWeekNumber.setTextSize(mPaintWeekNumber.getTextSize() * conversionFactor);
        }

        if (fontSizeFactorText != 100) {
            float conversionFactor = fontSizeFactorText / 100f;
            mPaintText.setTextSize(mPaintText.getTextSize() * conversionFactor);
            // The coloured text paint copies the already scaled size of mPaintText, so both stay
            // equal.
            mPaintColoredText.setTextSize(mPaintText.getTextSize());
            mPaintAdditionalEvents.setTextSize(mPaintAdditionalEvents.getTextSize() * conversionFactor);
        }

        // Must run last, because it measures text bounds with the paints scaled above.
        setValuesPartlyDependingOnTextSize(context, typedValue);
    }

    protected boolean mFadePastEvents;

    /**
     * Focused month as a 0-based Calendar.MONTH value together with its year; set by init and
     * checkForCurrentMonth and read by onFling and getStartTimeCurrentMonth.
     */
    private int mCurrentMonth;
    private int mCurrentYear;

    /**
     * Millis of the first grid day computed for the focused month; scrollVertically compares
     * mStartDay with it to decide which month scrolls in next.
     */
    private long mCurrentMonthStartDay;

    /**
     * Measured bounds of "88" in the day-number paint, used as the reserved size of a day label.
     */
    protected float mDayNumberWidth;
    protected float mDayNumberHeight;

    private Drawable mCakeBlack;
    private Drawable mCakeWhite;
    private Drawable mTaskInactiveCheckboxBlack;
    protected Drawable mTaskActiveCheckboxBlack;
    private Drawable mTaskActiveCheckboxWhite;
    private Drawable mTaskInactiveCheckboxWhite;

    /**
     * Height of "8" in the additional-events paint; measured only when day numbers are at the top,
     * the only case that uses it.
     */
    private float mAdditionalEventsHeight;

    private int mDrawableSize;

    private int mCakeSize;

    /**
     * Number of all-day bar lines reserved at the top of each cell in bar mode, from settings.
     */
    protected int mMaxAllDayLines;

    protected float mPaddingWeekNumber;
    protected float mPaddingBarsLeft;
    protected float mPaddingBarsRight;
    private float mPaddingBarsTop;
    private float mBarsEventMinHeight;
    /**
     * Vertical offset inside a cell where timed bars begin; drawEvents recomputes it per week row
     * through recalculateValuesForBars.
     */
    protected float mBarsStartY;
    protected float mBarsTriangleHeight;
    protected float mBarsTriangleMaxWidth;
    private float mBarsTrianglePaddingTop;
    protected float mBarsTrianglePaddingBetween;

    private float mFontSpaceReduction;
    protected float mTextFontSpacing;
    private float mTextSpacingTopBottom;

    /**
     * Core hours as minutes after midnight; bar mode maps this range onto the bar area height, and
     * items outside it become triangles.
     */
    protected int mCoreStartTime;
    protected int mCoreEndTime;

    private float mWeekNumberHeight;
    private Rect mBounds = new Rect();

    /**
     * Number of visible columns: 7 minus hidden Saturday and Sunday. Cell indexes elsewhere still
     * count 7 per row, including hidden days.
     */
    protected int mDaysPerRow;
    private boolean mShowSaturday;
    private boolean mShowSunday;

    private boolean mShowWeekNumbers;

    protected boolean mStartWithCurrentWeek;

    /**
     * Selects bar drawing (all-day lines plus time bars) instead of one text line per item.
     */
    private boolean mBarMode;

    private OnMonthViewChangedListener mMonthViewChangedListener;

    private LoadRequestListener mLoadRequestListener;

    private OnCreateNewEventListener mOnCreateNewEventListener;

    private OnMultiDaysSelectedListener mOnMultiDaysSelectedListener;

    private OnMultiSingleDaysSelectedListener mOnMultiSingleDaysSelectedListener;

    protected OnSingleDaySelectionChangedListener mOnSingleDaySelectionChangedListener;

    /**
     * Millis of the day shown in the top-left cell; scrolling moves it in steps of 7 days.
     */
    protected long mStartDay;
    /**
     * Julian day of today, refreshed by init and initialLoad.
     */
    private int mJulianToday;

    private int mActionBarHeight;

    protected float mLunarDayNumberHeight;
    protected float mLunarDayNumberWidth;

    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack;
    private boolean mTimeFormat24Hours;
    private SimpleDateFormat mDateFormatHoursMinutes;
    private SimpleDateFormat mDateFormatOnlyHours;
    private String mPmString;
    private String mAmString;

    private boolean mDrawEmoticons;
    private boolean mDrawEmoticonsBeforeTitle;
    private int mEmoticonCornerSize;

    /**
     * Items being moved or copied; while non-null, other items can be greyed, strike-through and
     * fading change, and text layouts are rebuilt on every draw.
     */
    private BaseItem[] mMoveEvents;
    private boolean mDoNotAcceptMoreTaps = false;
    /**
     * Julian day of the selected cell, or -1 when no day is selected.
     */
    private int mJulianActiveDay = -1;

    /**
     * Distinct julian days covered by the move items; drawMonthGrid gives these cells the tinted
     * date-picker background.
     */
    private List<Integer> mJulianMoveEventDays = new ArrayList<>();
    private boolean mCopyMoveEvents = false;
    private boolean mMultiCopyMoveEvents = false;

    private boolean mDatePickerActive = false;
    private boolean mDatePickerShowHandles = false;
    private float mDatePickerBorder;

    /**
     * Inclusive julian day range of the date-picker selection.
     */
    private int mDatePickerStartDay;
    private int mDatePickerEndDay;
    private int mDatePickerColorSelection;

    /**
     * When true, a tap after the start day changes only the end day; otherwise a tap resets both
     * ends to the tapped day.
     */
    private boolean mDatePickerEndDatePressed;

    private Bitmap mDatePickerBitmapHandleLeft;
    private Bitmap mDatePickerBitmapHandleRight;
    private Bitmap mDatePickerBitmapHandleLeftInverse;
    private Bitmap mDatePickerBitmapHandleRightInverse;

    /**
     * Interface for listener to be called when calendar view has first week shown changed.
     */
    public interface OnMonthViewChangedListener {
        /**
         * Called when the first week in the MonthView has changed.
         */
        public void onFirstWeekChanged(int start, boolean bottomView);

        /**
         * Called when the focused month has changed.
         */
        public void onMonthChanged(Calendar month);
    }

    /**
     * Interface for listener to be called when single selected day changed.
     */
    public interface OnSingleDaySelectionChangedListener {
        /**
         * onSingleTapUp passes the tapped julian day as dayOfWeek, and resetActiveDay passes 0 and
         * a null rectangle; the boolean is true when a day becomes selected and false when it is
         * cleared.
         */
        void onSingleDaySelectionChanged(long selectedStartDay, boolean isPartOfTheFlingAnimation,
                                         int dayOfWeek, Rect dayBounds);
    }

    /**
     * Multi-day interface
     */
    public interface OnMultiDaysSelectedListener {
        /**
         * Cell numbers count 7 per row from the top-left cell and keep the drag direction, so the
         * start cell can be larger than the end cell; the two millis values are already ordered.
         */
        void onMultiDaysSelected(long millisStartDay, long millisEndDay, int cellNumberStartDay, int cellNumberEndDatSelected);
    }


    public interface OnMultiSingleDaysSelectedListener {
        /**
         * Receives the view's own mJulianSelectedDays list, which the view keeps changing after
         * the call.
         */
        public void onMultiSingleDaysSelected(List<Integer> julianDays);
    }

    /**
     * Interface for listener to be called when create new item.
     */
    public interface OnCreateNewEventListener {
        public void onCreateNewEvent(long startDay);
    }

    public interface LoadRequestListener {
        /**
         * checkEventLoading asks to load from 49 days before to 98 days after the given day, and
         * to inflate the 49 days starting at it.
         */
        public void onLoadRequest(int startJulianDayLoading, int endJulianDayLoading,
                                  int startJulianDayInflating, int endJulianDayInflating);
    }

    /**
     * Measures text with the already scaled paints and reads the remaining display settings; these
     * values stay fixed until the method runs again, while setValues derives the canvas-dependent
     * geometry on each frame.
     */
    protected void setValuesPartlyDependingOnTextSize(Context context, TypedValue outValue) {
        // day number
        mPaintDayNumberPresent.getTextBounds("88", 0, 2, mBounds);
        mDayNumberHeight = mBounds.height();
        mDayNumberWidth = mBounds.width();
        mPaddingWeekNumber = mDayNumberWidth
                + getResources().getDimension(R.dimen.month_week_number_padding_left);

        // week number
        mPaintWeekNumber.getTextBounds("8", 0, 1, mBounds);
        mWeekNumberHeight = mBounds.height();

        if (mShowDayNumberOnTop) {
            mPaintAdditionalEvents.getTextBounds("8", 0, 1, mBounds);
            mAdditionalEventsHeight = mBounds.height();
        }

        // text
        mFontSpaceReduction = getResources().getDimension(R.dimen.month_text_fontspacing_reduction);
        // One text line is the font spacing minus a reduction, and mTextSpacingTopBottom is half
        // of what remains above the cap height: with spacing 20, reduction 2 and an "A" 12 px
        // tall, a line is 18 px and the margin is 3 px.
        mTextFontSpacing = mPaintText.getFontSpacing() - mFontSpaceReduction;
        mPaintText.getTextBounds("A", 0, 1, mBounds);
        mTextSpacingTopBottom = (mTextFontSpacing - mBounds.height()) / 2;

        mShowWeekNumbers = Settings.Month.getShowWeekNumbers(mContext);

        mMaxAllDayLines = Settings.Month.getMonthViewAllDayLines(mContext);

        mPaddingBarsRight = getResources().getDimension(R.dimen.month_bars_padding_right);
        mPaddingBarsLeft = getResources().getDimension(R.dimen.month_bars_padding_left);
        mPaddingBarsTop = getResources().getDimension(R.dimen.month_bars_padding_top);
        // Timed bars are never shorter than 3 px, however small the dimension is.
        mBarsEventMinHeight =
                Math.max(getResources().getDimension(R.dimen.month_bars_event_min_height), 3);
        // Bars start below all reserved all-day lines: 3 lines of 6 px with 2 px gaps, a 4 px top
        // gap and 2 px top padding give 30 px.
        mBarsStartY = (mMaxAllDayLines * (mHeightAllDayLine + mPaddingAllDayLine)) +
                mPaddingAllDayLinesTop + mPaddingBarsTop;

        mBarsTriangleHeight = getResources().getDimension(R.dimen.month_bars_triangle_height);
        mBarsTriangleMaxWidth =
                getResources().getDimension(R.dimen.month_bars_triangle_max_width);
        mBarsTrianglePaddingTop =
                getResources().getDimension(R.dimen.month_bars_triangle_padding_top);
        mBarsTrianglePaddingBetween =
                getResources().getDimension(R.dimen.month_bars_triangle_padding_between);

        mCoreStartTime = Settings.Time.getStartTime(mContext);
        mCoreEndTime = Settings.Time.getEndTime(mContext);

        mDaysPerRow = 7;

        mShowSaturday = Settings.Month.getMonthShowSaturday(mContext);
        mShowSunday = Settings.Month.getMonthShowSunday(mContext);
        // Each hidden weekend day removes one column, so hiding both leaves 5 columns.
        if (!mShowSaturday) {
            mDaysPerRow--;
        }
        if (!mShowSunday) {
            mDaysPerRow--;
        }

        // Mini checkboxes are pre-tinted black and white once; drawEventsForDayAsText picks one
        // per item from its text colour choice.
        mTaskActiveCheckboxBlack = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active),
                        Color.BLACK, 0, 0));

        mTaskInactiveCheckboxBlack = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive),
                        Color.BLACK, 0, 0));

        mTaskActiveCheckboxWhite = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active),
                        Color.WHITE, 0, 0));

        mTaskInactiveCheckboxWhite = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive),
                        Color.WHITE, 0, 0));

        // Setting value 1 starts the grid with the current week when the current month is shown.
        mStartWithCurrentWeek =
                Settings.Month.getMonthViewStartWith(mContext)
                        == 1;

        // Text colour setting 1 chooses black or white per item, and 2 forces black; with any
        // other value setTextPaintTextColor uses white.
        mAdjustEventTextColor = Settings.Ui.getTextColor(mContext)
                == 1;

        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext)
                == 2;

        // The cake box is 90% of the text size, icons are 80% of that, and the padding is half the
        // difference: 20 px text gives 18, 14 and 2 px.
        mCakeSize = (int) (mPaintText.getTextSize() * 0.9f);
        mDrawableSize = (int) (mCakeSize * 0.8f);
        mPaddingCake = (mCakeSize - mDrawableSize) / 2f;

        mCakeBlack = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp),
                        Color.BLACK, 0, 0));

        mCakeWhite = new BitmapDrawable(getResources(),
                Util.colorizeDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp),
                        Color.WHITE, 0, 0));


        if (Settings.UiEmoticons.getEmoticonsEnabled(mContext)) {
            Set<String> emoticons = Settings.UiEmoticons.getEmoticonViews(mContext);

            if (emoticons != null) {
                // An entry "1" in the emoticon view set means emoticons are drawn in front of item
                // titles.
                mDrawEmoticonsBeforeTitle =
                        emoticons.contains(String.valueOf(1));
                // Separately from the title emoticons, this flag enables the single emoticon in
                // the corner of a cell.
                mDrawEmoticons = Settings.UiEmoticons.getEmoticonsMonth(mContext);

                if (mDrawEmoticons) {
                    mEmoticonCornerSize = (int) getResources().getDimension(R.dimen.month_emoticon_corner_size);
                }
            } else {
                mDrawEmoticons = false;
            }
        } else {
            mDrawEmoticons = false;
        }

        mFadePastEvents = Settings.Ui.getFadePastEvents(mContext);

        if (mShowTimes) {
            initTimeFormatObjects();
        }

        // Action bar height is used by getTouchedRect to turn cell rows into window coordinates.
        mContext.getTheme().resolveAttribute(R.attr.actionBarSize, outValue, true);
        mActionBarHeight =
                getResources().getDimensionPixelSize(outValue.resourceId);

        // Measured even when lunar dates are off; the paint then still has its default text size.
        mLunarPaintDayNumberPresent.getTextBounds("(88)", 0, 4, mBounds);
        mLunarDayNumberHeight = mBounds.height();
        mLunarDayNumberWidth = mBounds.width();
    }

    /**
     * Builds one formatter for times with minutes and one for whole hours, both in the default
     * locale, plus lower-case am and pm strings that text mode compares against formatted times.
     */
    protected void initTimeFormatObjects() {
        mTimeFormat24Hours = DateFormat.is24HourFormat(mContext);
        Locale locale = Locale.getDefault();
        mDateFormatHoursMinutes = new SimpleDateFormat(
                DateTimeUtil.getSimpleDateFormatPatternForTime(
                        mTimeFormat24Hours, true, true, locale.getLanguage()), locale);
        mDateFormatOnlyHours = new SimpleDateFormat(
                DateTimeUtil.getSimpleDateFormatPatternOnlyHours(
                        mTimeFormat24Hours, true, locale.getLanguage()), locale);
        mAmString = mContext.getString(R.string.am).toLowerCase();
        mPmString = mContext.getString(R.string.pm).toLowerCase();
    }

    /**
     * Draws as many weeks as the month setting asks for.
     */
    public void init(long startDay, boolean barMode,
                     final OnMonthViewChangedListener monthViewChangedListener,
                     final OnSingleDaySelectionChangedListener onSingleDaySelectionChangedListener,
                     final OnMultiDaysSelectedListener onMultiDaysSelectedListener,
                     final LoadRequestListener loadRequestListener,
                     final OnCreateNewEventListener onCreateNewEventListener,
                     final OnMultiSingleDaysSelectedListener onMultiSingleDaysSelectedListener) {
        // Uses the week count read from settings in the constructor.
        init(startDay, barMode, mWeeksToDraw, monthViewChangedListener, onSingleDaySelectionChangedListener,
                onMultiDaysSelectedListener, loadRequestListener, onCreateNewEventListener, onMultiSingleDaysSelectedListener);
    }

    /**
     * Stores the listeners and derives the first shown day; it must run before drawing or touch
     * handling, and loadRequestListener must be non-null before initialLoad or any scroll, because
     * checkEventLoading calls it directly.
     */
    public void init(long startDay, boolean barMode, int weeksToDraw,
                     final OnMonthViewChangedListener monthViewChangedListener,
                     final OnSingleDaySelectionChangedListener onSingleDaySelectionChangedListener,
                     final OnMultiDaysSelectedListener onMultiDaysSelectedListener,
                     final LoadRequestListener loadRequestListener,
                     final OnCreateNewEventListener onCreateNewEventListener,
                     final OnMultiSingleDaysSelectedListener onMultiSingleDaysSelectedListener) {
        mBarMode = barMode;
        mWeeksToDraw = weeksToDraw;

        mMonthViewChangedListener = monthViewChangedListener;
        mOnSingleDaySelectionChangedListener = onSingleDaySelectionChangedListener;
        mOnMultiDaysSelectedListener = onMultiDaysSelectedListener;
        mLoadRequestListener = loadRequestListener;
        mOnCreateNewEventListener = onCreateNewEventListener;
        mOnMultiSingleDaysSelectedListener = onMultiSingleDaysSelectedListener;

        Calendar calendar = Calendar.getInstance();

        // Today's julian day is taken before the calendar is moved to startDay.
        mJulianToday = DateTimeUtil.getJulianDay(calendar);

        calendar.setTimeInMillis(startDay);

        long offsetInMs = calendar.getTimeZone().getOffset(startDay);
        // When the zone offset at startDay is exactly minus 2 or minus 3 hours, the hour is set to
        // 1 before month and year are read.
        if (offsetInMs == TimeUnit.HOURS.toMillis(-2) ||
                offsetInMs == TimeUnit.HOURS.toMillis(-3)) {
            calendar.set(Calendar.HOUR_OF_DAY, 1);
        }

        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentYear = calendar.get(Calendar.YEAR);
        // getInitialStartDay reads mCurrentMonth, mCurrentYear and mOnCreateNewEventListener, so
        // these must already be set above.
        mStartDay = getInitialStartDay(calendar);

        mCurrentMonthStartDay = mStartDay;

        // Accepts taps again after onDoubleTap blocked them.
        mDoNotAcceptMoreTaps = false;

        setFlingValues();
    }

    /**
     * Collects each day from a move item's original start through its end day, skipping
     * duplicates: original start 100 and end 102 give 100, 101 and 102. mMoveEvents must be
     * non-null here.
     */
    private void updateJulianMoveEventDays() {
        mJulianMoveEventDays = new ArrayList<>();

        for (BaseItem moveEvent : mMoveEvents) {
            if (!mJulianMoveEventDays.contains(moveEvent.getMultiDayOriginalStartDay())) {
                mJulianMoveEventDays.add(moveEvent.getMultiDayOriginalStartDay());
            }
            if (moveEvent.getMultiDayOriginalStartDay() < moveEvent.getEndDay()) {
                for (int j = moveEvent.getMultiDayOriginalStartDay() + 1;
                     j <= moveEvent.getEndDay(); j++) {
                    if (!mJulianMoveEventDays.contains(j)) {
                        mJulianMoveEventDays.add(j);
                    }
                }
            }
        }

        if (mMoveEvents.length > 0) {
            // The date-picker tint used for move-event cells takes the colour of the first move
            // item.
            mDatePickerColorSelection = mMoveEvents[0].getColor();
        }
    }

    /**
     * copy marks a copy operation rather than a move; fadeEvent, strike-through and
     * drawOneEventAsBar read this flag.
     */
    public void setMoveEvents(BaseItem[] moveEvents, boolean copy) {
        mMoveEvents = moveEvents;
        mCopyMoveEvents = copy;

        // get days of move events (ignore time)
        updateJulianMoveEventDays();
    }

    /**
     * Multi-copy mode makes taps toggle target days in mJulianSelectedDays instead of selecting
     * one day.
     */
    public void setMoveEventsMultiCopy(BaseItem[] moveEvents, boolean copy) {
        mMoveEvents = moveEvents;
        mMultiCopyMoveEvents = copy;

        // get days of move events (ignore time)
        updateJulianMoveEventDays();
    }

    /**
     * Turns on date-picker mode with an inclusive julian range; the four handle bitmaps are tinted
     * with the selection colour, and the active day becomes the range start.
     */
    public void initDatePicker(int startDay, int endDay, int selectionColor,
                               boolean drawHandles, boolean endDatePressed) {
        mDatePickerStartDay = startDay;
        mDatePickerEndDay = endDay;
        mDatePickerShowHandles = drawHandles;
        mDatePickerEndDatePressed = endDatePressed;
        mDatePickerColorSelection = selectionColor;

        mDatePickerBorder = getResources().getDimension(R.dimen.month_date_picker_border);

        mDatePickerBitmapHandleLeft = Util.colorizeDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_left),
                selectionColor, 0, 0);

        mDatePickerBitmapHandleRight = Util.colorizeDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_right),
                selectionColor, 0, 0);

        mDatePickerBitmapHandleLeftInverse = Util.colorizeDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_left_inverse),
                selectionColor, 0, 0);

        mDatePickerBitmapHandleRightInverse = Util.colorizeDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_right_inverse),
                selectionColor, 0, 0);

        mJulianActiveDay = mDatePickerStartDay;
        mDatePickerActive = true;

        int theme = Settings.Themecolor.getTheme(mContext);
        // Theme 1 uses a stored settings colour for outside-month cells; other themes take
        // ThemeUtil's colour.
        mColorMonthGridBGPast = theme == 1 ?
                Settings.Themecolor.getLastNextMonthBackgroundColorLight(mContext) :
                ThemeUtil.getLastNextMonthColor(mContext, theme);
    }

    /**
     * Forces a load request around the first shown day, after refreshing today's julian day in
     * case the date changed since init.
     */
    public void initialLoad() {
        Calendar calendar = Calendar.getInstance();
        mJulianToday = DateTimeUtil.getJulianDay(calendar);

        calendar.setTimeInMillis(mStartDay);

        checkEventLoading(DateTimeUtil.getJulianDay(calendar), true);
    }

	protected int mHeight;
	protected int mWidth;
	protected float mWidthForEvents;
	protected float mWidthForTasks;
	protected float mWidthForBars;
    protected int mEventsPerCell;
	protected int mNumberOfRows;
    protected int mNumberOfCells;
	/**
	 * Vertical scroll offset in pixels within the top week row, kept in the range 0 to
	 * mHeightPerDay by scrollVertically; when it is non-zero one extra partial row is drawn.
	 */
	private float mTranslateY = 0.0F;
	/**
	 * Set when items arrive before the bar geometry is known; doDraw then computes positions once
	 * pixels per minute is positive.
	 */
	protected boolean mComputePositions = false;

	// global properties used to set position and data of elements
	protected float mWidthPerDay;
    protected float mHeightPerDay;
	protected float mWidthForConcurrentBars;
	protected float mBarsTriangleWidth;
	protected float mIndentBars;
	protected float mHeightForBars;
	protected float mBarsStartX;
	/**
	 * Bar pixels per minute of core time, derived in setValues and recalculateValuesForBars.
	 */
	protected float mBarsPixelPerMinute;

	/**
	 * Alpha used for faded past or cancelled items.
	 */
	private int mFadePastEventsAlpha;
	/**
	 * Extra height added to each text line; non-zero only when the A/B test for event titles is
	 * active.
	 */
	private float mAdditionalSpaceForEvent;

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

		// With a create-event listener the current week is always used; otherwise only when the
		// requested day is not earlier in the month than today.
		if(mStartWithCurrentWeek && isCurrentMonth && (mOnCreateNewEventListener != null
				|| initialDate.get(Calendar.DAY_OF_MONTH) >= today.get(Calendar.DAY_OF_MONTH))) {
				// getFirstDayOfCurrentWeek moves today back to the week start: on Wednesday the
				// 15th with Monday as first weekday it returns Monday the 13th.
				long firstDay = getFirstDayOfCurrentWeek(today);
				// Forces a month-change notification and reports the first shown week to the
				// listener.
				checkForCurrentMonth(firstDay, true, true);
				return firstDay;
		}

		return getStartDayForMonth(initialDate);
	}

	/**
	 * Moves the given calendar back to the configured week start and returns its millis, keeping
	 * the time of day; Sunday (1) with Monday (2) as week start gives -1, wrapped to 6 days back.
	 */
	protected long getFirstDayOfCurrentWeek(Calendar currentCalendar) {
		int days = currentCalendar.get(Calendar.DAY_OF_WEEK) - mWeekStartDay;
		currentCalendar.add(Calendar.DATE, - ( days < 0 ? days + 7 : days ));
		return currentCalendar.getTimeInMillis();
	}

	/**
	 * Changes the given calendar in place to the grid's first day for its month.
	 */
	private long getStartDayForMonth(Calendar calendar) {
		int year;
		int month;
	
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
	
		// Move back to the week start day before the first day of the month
		int days = calendar.get(Calendar.DAY_OF_WEEK) - mWeekStartDay;
		// When the month starts exactly on the week start day, days is 0 and a full previous week
		// is still shown; a Thursday start (5) with Monday (2) as week start goes back 3 days.
		calendar.add(Calendar.DATE, - ( days <= 0 ? days + 7 : days ));
		
		// With fewer weeks shown, move forward in whole weeks so that today stays visible
		if (mWeeksToDraw < 6) {
			Calendar today = Calendar.getInstance();
			DateTimeUtil.setToMidnight(today);

			if(today.get(Calendar.MONTH) == month && today.get(Calendar.YEAR) == year) {
				// Dividing millis by one day and rounding absorbs a one-hour shift from daylight
				// saving time.
				int daysBeforeMonth = Math.round((today.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000f);
				if(daysBeforeMonth >= mWeeksToDraw * 7) {
					// With 4 weeks shown (28 days) and today 30 days after the grid start, (30 -
					// 28) / 7 + 1 = 1 week is added, putting today at offset 23, inside the 28
					// visible days.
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
		// Bar geometry is recomputed by setValues on the next draw.
		mBarMode = mode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doDraw(canvas);
	}

	/**
	 * setValues must run first, since every later step reads its geometry; positions are computed
	 * only once pixels per minute is positive, because computeEventPositions divides by it.
	 */
	protected void doDraw(Canvas canvas) {
		setValues(canvas);

		drawMonthGrid(canvas);

		if (mComputePositions
				&& mBarsPixelPerMinute > 0)
			computeEventPositions();

		drawEvents(canvas);

		if (mDatePickerActive)
			drawDatePickerSelectionBorderAndHandles(canvas);
	}

	/**
	 * Derives per-frame geometry from the canvas size, so rotation or resizing needs no extra
	 * call.
	 */
	protected void setValues(Canvas canvas) {
		mHeight = canvas.getHeight();
		mWidth = canvas.getWidth();

		// A 1080 by 1500 canvas with 7 columns and 5 weeks gives cells about 154.3 px wide and 300
		// px tall.
		mWidthPerDay = (float) mWidth / mDaysPerRow;
		mHeightPerDay = (float) mHeight / mWeeksToDraw;
		// A scrolled view needs one extra row to fill the bottom; the cell count always uses 7 per
		// row, including hidden weekend days.
		mNumberOfRows = mTranslateY != 0 ? mWeeksToDraw + 1 : mWeeksToDraw;
		mNumberOfCells = mNumberOfRows * 7;

		if (mBarMode) {
			mEventsPerCell = mMaxAllDayLines;

			// Bar area height is what remains of the cell after day-number padding, the all-day
			// lines and the triangle row.
			mHeightForBars = mHeightPerDay
					- mPaddingDayNumber
					- mBarsStartY
					- mBarsTriangleHeight;

			// Bars get 80% of the width left after week number and bar paddings, capped at half a
			// cell.
			mWidthForBars = (mWidthPerDay - mPaddingWeekNumber
					- mPaddingBarsRight - mPaddingBarsLeft) * .8f;

			if (mWidthForBars > (mWidthPerDay / 2))
				mWidthForBars = mWidthPerDay / 2;

			// Overlapping bars are each 70% of the full bar width, so they can be offset against
			// each other.
			mWidthForConcurrentBars = mWidthForBars * .7f;

			mIndentBars = (mWidthPerDay - mDayNumberWidth - mPaddingDayNumber
					- mPaddingBarsRight - mPaddingBarsLeft - mWidthForConcurrentBars) / 2;

			// Bars sit at the right side of a cell in left-to-right layouts and at the left side
			// in right-to-left layouts.
			mBarsStartX = !mRightToLeftLayout ? mWidthPerDay - mWidthForBars - mPaddingBarsRight : mPaddingBarsRight;

			float minutes = mCoreEndTime - mCoreStartTime;
			// Core hours from 8:00 to 18:00 give 600 minutes; a 180 px bar area then uses 0.3 px
			// per minute.
			mBarsPixelPerMinute = mHeightForBars / minutes;

			mBarsTriangleWidth = Math.min((mWidthForBars / 2) - mBarsTrianglePaddingBetween, mBarsTriangleMaxWidth);

			mFadePastEventsAlpha = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) ? 75 : 75;

			// In bar mode lunar numbers align toward the day number side; in text mode they align
			// to the opposite side of the cell.
			if(mDrawLunarDates) {
				mLunarPaintDayNumberPresent.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
				mLunarPaintDayNumberPast.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
				mLunarPaintDayNumberToday.setTextAlign(mRightToLeftLayout ? Paint.Align.RIGHT : Paint.Align.LEFT);
			}
		} else {
			// Lines per cell are the floor of the remaining height over the line height, never
			// below 0: 300 - 20 - 8 - 4 = 268 px at 18 px per line gives 14 lines.
			float remainingHeight = mHeightPerDay - mDayNumberHeight
					- mPaddingDayNumber;
			if (mShowDayNumberOnTop)
				remainingHeight -= mPaddingDayNumberText;
			mEventsPerCell = (int) Math.max(0, Math.floor(remainingHeight / mTextFontSpacing));

			if(ABTesting.isABTestActive(mContext, "display_event_titles_in_month_view")
					&& SettingsHelper.ABTesting.getTestValueForABTest(mContext, "display_event_titles_in_month_view", 0) == 1) {
				// The A/B test spreads the leftover height over the lines: 268 / 14 - 18 is about
				// 1.14 px extra per line.
				mAdditionalSpaceForEvent = mEventsPerCell > 0 ? (remainingHeight / mEventsPerCell) - mTextFontSpacing : 0;
			} else {
				mAdditionalSpaceForEvent = 0;
			}

			mFadePastEventsAlpha = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) ? 100 : 150;

			if(mDrawLunarDates) {
				mLunarPaintDayNumberPresent.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
				mLunarPaintDayNumberPast.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
				mLunarPaintDayNumberToday.setTextAlign(mRightToLeftLayout ? Paint.Align.LEFT : Paint.Align.RIGHT);
			}
		}

		mWidthForEvents = mWidthPerDay - 2 * mPaddingTextLeftRight;
		// Task titles lose a further padding and the checkbox width compared with other items.
		mWidthForTasks = mWidthPerDay - 3 * mPaddingTextLeftRight - mTaskActiveCheckboxBlack.getIntrinsicWidth();
	}

	/**
	 * Shrinks the reserved all-day area to the given number of lines for the current week row and
	 * recomputes the bar height and pixels per minute from it; with 2 lines of 6 + 2 px plus 6 px
	 * of top space, bars start 22 px into the cell.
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
	} // time in millis of the first shown day
    private int mMultiDaySelectionStartCell; // cell where the selection started
    /**
     * Cell index under the finger during a drag; equal to the start cell when nothing is selected.
     */
    private int mMultiDaySelectionEndCell; // current month number
    /**
     * Month index 0 to 11 of the month scrolling in next to the focused month; its days are drawn
     * in the normal number colour too.
     */
    private int mNextMonth; // julian day where the date picker selection ends
    private int mCurrentMonthFirstCell; // first cell of the current month
    /**
     * Both this and the first-cell field are -1 while not computed, which
     * getColorBorderOverlappingEvents treats as the current month.
     */
    private int mCurrentMonthLastCell; // last cell of the current month
    protected int mDayOfWeekFirstShownDay;

    private boolean mFastScroll = false; // fast scrolling animation
    /**
     * True once a drag has moved to a second cell; drawMonthGrid then shades the cells between
     * start and end.
     */
    private boolean mMultiDaySelectionActive = false; // active selected single day, -1 if no day is currently active
    /**
     * Julian days chosen in multi-copy mode or by a drag with the multi-single-days listener.
     */
    private List<Integer> mJulianSelectedDays = new ArrayList<>(); // date picker active or not
    protected boolean mDrawBGPrevNextMonth = true; // draw background for next and previous months or not
    /**
     * When false, every visible column gets a white background instead of its weekday colour.
     */
    protected boolean mDrawBGWeekdays = true; // strings for all lunar day numbers

    private float mDayNumberPositionVertical; // the vertical position for the day numbers
    /**
     * Baseline offset of lunar numbers within a cell, set on each frame by drawMonthGrid and also
     * read by drawWeather.
     */
    protected float mLunarDayNumberPositionVertical; // day number height

    /**
     * Paints in layers: weekday column backgrounds, shading for days outside the focused month,
     * grid lines, then for each cell the selection or today backgrounds, day and lunar numbers,
     * weather and week numbers. Cell indexes count 7 per row from mStartDay even with hidden
     * weekend columns, so hidden days advance the date counters without drawing.
     */
    protected void drawMonthGrid(Canvas canvas) {
        // used to draw the month grid
        mPaintBGToday.setColor(mColorBGToday);

        mCalendarDraw.setTimeInMillis(mStartDay);
        // Julian day of the current cell; it is increased once per cell, hidden days included.
        int startDayMonth = DateTimeUtil.getJulianDay(mCalendarDraw);

        int tempMonth = mCalendarDraw.get(Calendar.MONTH);
        int tempYear = mCalendarDraw.get(Calendar.YEAR);
        int tempMaxDay = mCalendarDraw.getActualMaximum(Calendar.DAY_OF_MONTH);
        int tempDay = mCalendarDraw.get(Calendar.DAY_OF_MONTH);

        int shownColumn = 0; // number of week day columns drawn so far

        for(int i = 0; i < 7; i++) {
            // Converts the loop position into a 0-based weekday that wraps: with Monday (2) as
            // week start, i = 6 gives 7, wrapped to 0, Sunday.
            int index = (mWeekStartDay + i - 1);
            if(index >= 7) index = index-7;

            if((mShowSaturday || (index+1) != Calendar.SATURDAY) && (mShowSunday || (index+1) != Calendar.SUNDAY)) {
                if(mDrawBGWeekdays) {
                    mPaintBG.setColor(mColorBGWeekDays[index]);
                }
                else {
                    mPaintBG.setColor(Color.WHITE);
                }

                // Right-to-left layouts place the first column at the right edge.
                if (mRightToLeftLayout) {
                    canvas.drawRect(mWidth - (shownColumn + 1) * mWidthPerDay,
                            0,
                            mWidth - mWidthPerDay * shownColumn,
                            mHeight,
                            mPaintBG);
                }
                else {
                    canvas.drawRect(shownColumn * mWidthPerDay,
                            0,
                            (shownColumn + 1) * mWidthPerDay,
                            mHeight,
                            mPaintBG);
                }
                shownColumn++;
            }
        }

        mCurrentMonthFirstCell = -1;
        mCurrentMonthLastCell = -1;

        // During a fast scroll no cells are shaded as outside the focused month.
        if(!mFastScroll) {
            int topLeftCellTranslation = 0;

            mPaintBG.setColor(mColorMonthGridBGPast); // color for past months
            if (tempMonth != mCurrentMonth) { // the grid starts with days of the previous month
                // A grid starting on the 28th of a 31-day month has 31 - 28 + 1 = 4 cells of the
                // previous month: no full rows and 4 shaded cells.
                topLeftCellTranslation = tempMaxDay - tempDay + 1; // cells of the previous month
                int numFullRowsBeforeCurrentMonth = topLeftCellTranslation / 7;
                int cellsPastCurrentMonthMod = topLeftCellTranslation % 7;

                if(numFullRowsBeforeCurrentMonth > 0 && mDrawBGPrevNextMonth) {
                    canvas.drawRect(0,
                            -mTranslateY,
                            mWidth,
                            mHeightPerDay * numFullRowsBeforeCurrentMonth - mTranslateY,
                            mPaintBG);
                }

                if(cellsPastCurrentMonthMod > 0) {
                    int previousMonthCellsWithoutHidden = cellsPastCurrentMonthMod;

                    // Hidden weekend days inside those cells are subtracted, so the shaded width
                    // counts only visible columns.
                    if(!mShowSaturday || !mShowSunday) {
                        int hiddenBeforeCurrentMonth = 0;

                        if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,cellsPastCurrentMonthMod)) {
                            hiddenBeforeCurrentMonth++;
                        }
                        if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,cellsPastCurrentMonthMod)) {
                            hiddenBeforeCurrentMonth++;
                        }

                        previousMonthCellsWithoutHidden = cellsPastCurrentMonthMod - hiddenBeforeCurrentMonth; // cells without the hidden week days
                    }

                    if(mRightToLeftLayout && mDrawBGPrevNextMonth) {
                        canvas.drawRect(mWidth - previousMonthCellsWithoutHidden * mWidthPerDay,
                                numFullRowsBeforeCurrentMonth * mHeightPerDay - mTranslateY,
                                mWidth,
                                (numFullRowsBeforeCurrentMonth + 1) * mHeightPerDay - mTranslateY,
                                mPaintBG);
                    }
                    else if(mDrawBGPrevNextMonth) {
                        canvas.drawRect( 0,
                                numFullRowsBeforeCurrentMonth * mHeightPerDay - mTranslateY,
                                previousMonthCellsWithoutHidden * mWidthPerDay,
                                (numFullRowsBeforeCurrentMonth + 1) * mHeightPerDay - mTranslateY,
                                mPaintBG);
                    }
                }
            }

            // When the grid starts in the previous month, the length of the following month, the
            // focused one, is needed; December wraps to January of the next year, and the helper
            // takes a 1-based month.
            if(topLeftCellTranslation > 0) { // the current month follows the cells of the previous month
                int followingMonth = tempMonth + 1;
                if(followingMonth == 12) { // determine days of the following month (check for december)
                    followingMonth = 0;
                    tempYear += 1;
                }
                tempMaxDay = DateTimeUtil.getNumberOfDaysInMonth(followingMonth + 1, tempYear);
            }

            int lastCell;
            // With no previous-month cells the grid starts inside the focused month, for example
            // on the 13th of a 31-day month, leaving 31 - 13 + 1 = 19 cells.
            if(topLeftCellTranslation == 0) {
                lastCell = tempMaxDay - tempDay + 1;
            }
            else {
                lastCell = tempMaxDay + topLeftCellTranslation;
            }

            // Cell range of the focused month: 4 previous-month cells and a 30-day month give
            // cells 4 to 33.
            mCurrentMonthFirstCell = topLeftCellTranslation;
            mCurrentMonthLastCell = lastCell - 1;

            if(lastCell <= mNumberOfCells) {
                // lastCell 34 gives 1-based row 5 with remainder 6, so shading starts at column 6
                // of that row; lastCell 35 has remainder 0 and moves back to row 5, so the whole
                // next row is shaded.
                int currentRowNumber = (lastCell / 7) + 1;
                int currentRowNumberMod = lastCell % 7;

                if(currentRowNumberMod == 0) {
                    currentRowNumber--;
                }

                if(currentRowNumberMod > 0) {
                    int nextMonthCellsWithoutHidden = currentRowNumberMod;

                    // Hidden weekend days before that column are subtracted so the shading starts
                    // at the correct visible column.
                    if(!mShowSaturday || !mShowSunday) {
                        int hiddenBeforeNextMonth = 0;

                        if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,currentRowNumberMod+1) && Calendar.SATURDAY-mWeekStartDay<currentRowNumberMod) {
                            hiddenBeforeNextMonth++;
                        }
                        if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,currentRowNumberMod+1) && Calendar.SUNDAY-mWeekStartDay+7<currentRowNumberMod) {
                            hiddenBeforeNextMonth++;
                        }

                        nextMonthCellsWithoutHidden = currentRowNumberMod - hiddenBeforeNextMonth; // cells without the hidden week days
                    }

                    if(mRightToLeftLayout && mDrawBGPrevNextMonth) {
                        canvas.drawRect(0,
                                (currentRowNumber-1) * mHeightPerDay - mTranslateY,
                                mWidth - nextMonthCellsWithoutHidden * mWidthPerDay,
                                currentRowNumber  * mHeightPerDay  - mTranslateY,
                                mPaintBG);
                    }
                    else if(mDrawBGPrevNextMonth) {
                        canvas.drawRect(nextMonthCellsWithoutHidden * mWidthPerDay,
                                (currentRowNumber - 1) * mHeightPerDay  - mTranslateY,
                                mWidth,
                                currentRowNumber  * mHeightPerDay  - mTranslateY,
                                mPaintBG);
                    }
                }

                // Every row below the one holding the month end belongs to the next month and is
                // shaded completely.
                if(currentRowNumber < mNumberOfRows && mDrawBGPrevNextMonth) {
                    canvas.drawRect(0,
                            currentRowNumber * mHeightPerDay - mTranslateY,
                            mWidth,
                            mNumberOfRows * mHeightPerDay - mTranslateY,
                            mPaintBG);
                }
            }
        }

        // start drawing the week grid
        float[] pts = new float[(mDaysPerRow+mNumberOfRows-2)*4];
        float verticalLineTranslation = 0f;

        for(int index = 0; index < (mDaysPerRow-1)*4; index=index+4) {
            verticalLineTranslation += mWidthPerDay;
            pts[index] = verticalLineTranslation;
            pts[index+1] = 0;
            pts[index+2] = verticalLineTranslation;
            pts[index+3] = mHeight;
        }

        // Horizontal lines move up with the scroll offset; vertical lines always span the whole
        // height.
        float horizontalLineTranslation = 0f-mTranslateY;
        int horizontalStartIndex = (mDaysPerRow-1)*4;
        for(int index = horizontalStartIndex;index<(mNumberOfRows-1)*4+horizontalStartIndex;index=index+4) {
            horizontalLineTranslation += mHeightPerDay;
            pts[index] = 0;
            pts[index+1] = horizontalLineTranslation;
            pts[index+2] = mWidth;
            pts[index+3] = horizontalLineTranslation;
        }

        canvas.drawLines(pts, mPaintLine);

        // now draw the day numbers, the week numbers and the background for today if it is visible
        mCalendarDraw.setTimeInMillis(mStartDay);
        tempMonth = mCalendarDraw.get(Calendar.MONTH);
        tempYear = mCalendarDraw.get(Calendar.YEAR);
        tempMaxDay = mCalendarDraw.getActualMaximum(Calendar.DAY_OF_MONTH);
        tempDay = mCalendarDraw.get(Calendar.DAY_OF_MONTH);
        int currentDayOfWeek = mCalendarDraw.get(Calendar.DAY_OF_WEEK);
        mDayOfWeekFirstShownDay = currentDayOfWeek;

        mCalendarWeek.setTimeInMillis(mStartDay);
        // Week number of the top row; it grows by one per row and wraps to 1 after the last week
        // of the year.
        int loopWeek = mCalendarWeek.get(Calendar.WEEK_OF_YEAR); // get the first visible week of the year
        int max_week_number = mCalendarWeek.getActualMaximum(Calendar.WEEK_OF_YEAR); // get the last week number in the current yr

        int tempLunarMonth = 0;
        int tempLunarMaxDay = 0;
        int tempLunarDay = 0;

        // Lunar counters start from the same first shown day and advance alongside the Gregorian
        // ones.
        if(mDrawLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLunarCalendar.setTimeInMillis(mStartDay);

            tempLunarMonth = mLunarCalendar.get(android.icu.util.Calendar.MONTH);
            tempLunarMaxDay = mLunarCalendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
            tempLunarDay = mLunarCalendar.get(android.icu.util.Calendar.DAY_OF_MONTH);
        }

        // calculate the vertical positions
        float weekNumberPositionVertical;
        if(mBarMode) {
            if(mShowDayNumberOnTop) {
                // In bar mode, top-placed day numbers sit below the reserved all-day lines.
                mDayNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine - 1f)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mDayNumberHeight + mPaddingDayNumber;
            }
            else {
                mDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }

            if(mShowDayNumberOnTop) {
                weekNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }
            else {
                weekNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mPaddingBarsTop + mWeekNumberHeight + 1f;
            }

            if(mDrawLunarDates) {
                if(mShowDayNumberOnTop) {
                    mLunarDayNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine - 1f)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mLunarDayNumberHeight + mPaddingLunarDayNumber + mDayNumberHeight + mPaddingDayNumber;
                }
                else {
                    mLunarDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
                }
            }
        }
        else {
            if(mShowDayNumberOnTop) {
                mDayNumberPositionVertical = mDayNumberHeight + mPaddingDayNumber;
            }
            else {
                mDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }

            if(mShowDayNumberOnTop) {
                weekNumberPositionVertical = mWeekNumberHeight + mPaddingDayNumber;
            }
            else {
                weekNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }

            if(mDrawLunarDates) {
                if(mShowDayNumberOnTop) {
                    mLunarDayNumberPositionVertical = mLunarDayNumberHeight + mPaddingLunarDayNumber;
                }
                else {
                    mLunarDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
                }
            }
        }

        // Cell fills start 1 px below the row's top grid line.
        int borderWidth = 1; // top offset of the cell backgrounds

        for (int index =0; index < mNumberOfCells; index++) { // loop all number cells that are visible on current canvas
            int rowNumber = index/7; // which row is in use
            int columnNumber = index % 7; // which column is in use

            // Fills are inset one pixel from interior grid lines and reach the view edge in the
            // first and last column and the last row.
            int rightSpaceForLine = -1;
            int bottomSpaceForLine = -1;
            int leftSpaceForLine = 1;

            if(columnNumber == mDaysPerRow-1) {
                rightSpaceForLine = 0;
            }

            if(rowNumber == mNumberOfRows-1) {
                bottomSpaceForLine = 0;
            }

            if(columnNumber == 0) {
                leftSpaceForLine = 0;
            }

            // hidden week days are skipped
            if((mShowSaturday || currentDayOfWeek != Calendar.SATURDAY) && (mShowSunday || currentDayOfWeek != Calendar.SUNDAY)) {
                if(!mShowSaturday || !mShowSunday) {
                    int hiddenBeforeCurrentDay = 0;

                    // With Monday as week start and Saturday hidden, the Sunday cell at column 6
                    // counts one hidden day before it and is drawn in column 5.
                    if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,columnNumber+1)) {
                        hiddenBeforeCurrentDay++;
                    }
                    if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,columnNumber+1)) {
                        hiddenBeforeCurrentDay++;
                    }

                    columnNumber -= hiddenBeforeCurrentDay; // shift the column by the hidden days before it
                }

                boolean multiDaySelection = false;
                // The range is checked in both directions, since a drag can go backwards.
                if(mMultiDaySelectionActive && (index>=mMultiDaySelectionStartCell && index<=mMultiDaySelectionEndCell || index>=mMultiDaySelectionEndCell && index<=mMultiDaySelectionStartCell)) {
                    multiDaySelection = true;
                }

                // Ordinary days: not selected, not today and not among multi-copy targets.
                if(startDayMonth != mJulianActiveDay && startDayMonth != mJulianToday && !mJulianSelectedDays.contains(startDayMonth)) {
                    // Days covered by move items get the tinted date-picker background unless the
                    // date picker itself is active.
                    if(mJulianMoveEventDays.contains(startDayMonth) && !mDatePickerActive) {
                        int previousColorEvent = mPaintBGActive.getColor();
                        if (mRightToLeftLayout) {
                            drawDatePickerBG(canvas,
                                    mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine);
                        }
                        else {
                            drawDatePickerBG(canvas,
                                    mWidthPerDay*(columnNumber)+leftSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1)+rightSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine);
                        }
                        mPaintBGActive.setColor(previousColorEvent);
                    }

                    if (mDatePickerActive && startDayMonth>= mDatePickerStartDay && startDayMonth <= mDatePickerEndDay) {
                        if (mRightToLeftLayout) {
                            drawDatePickerBG(canvas,
                                    mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine
                            );
                        } else {
                            drawDatePickerBG(canvas,
                                    mWidthPerDay*(columnNumber)+leftSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1)+rightSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine
                            );
                        }
                    }

                    if(mMultiDaySelectionActive && multiDaySelection) {
                        if (mRightToLeftLayout) {
                            canvas.drawRect(mWidth-mWidthPerDay*(columnNumber+1),
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintMultiDaySelection
                            );
                        } else {
                            canvas.drawRect(mWidthPerDay*(columnNumber),
                                    mHeightPerDay*rowNumber-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1),
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintMultiDaySelection
                            );
                        }
                    }

                    // Days outside both the focused month and the month scrolling in use the
                    // lighter past colour.
                    if(tempMonth != mCurrentMonth && tempMonth != mNextMonth) { // draw in lighter color if day is in another month
                        if (mRightToLeftLayout) {
                            canvas.drawText(mDayString[tempDay - 1], mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber, (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPast);
                        } else {
                            canvas.drawText(mDayString[tempDay - 1], mWidthPerDay * columnNumber + mPaddingDayNumber, (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPast);
                        }

                        if(mDrawLunarDates) {
                            float mHorizontalLunarDayNumberPosition;
                            float mVerticalLunarDayNumberPosition;

                            if(mBarMode) {
                                if(mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mLunarDayNumberWidth;
                                }
                                else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mPaddingDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;

                                if(!mShowDayNumberOnTop) {
                                    // In bar mode with bottom day numbers, the lunar label moves
                                    // up by two lunar label heights plus padding, above the day
                                    // number.
                                    mVerticalLunarDayNumberPosition -= mLunarDayNumberHeight*2f + mPaddingLunarDayNumber;
                                }
                                else {
                                    mVerticalLunarDayNumberPosition += mPaddingLunarDayNumber;
                                }
                            }
                            else {
                                if (mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mWidthPerDay + mPaddingLunarDayNumber;
                                } else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mWidthPerDay - mPaddingLunarDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;
                            }

                            canvas.drawText(mLunarDayStrings[tempLunarDay - 1], mHorizontalLunarDayNumberPosition, mVerticalLunarDayNumberPosition,
                                    mLunarPaintDayNumberPast);
                        }
                    }
                    else { // draw in normal color if day is in current or next month
                        if (mRightToLeftLayout) {
                            canvas.drawText(mDayString[tempDay - 1], mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber, mHeightPerDay * rowNumber - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPresent);
                        } else {
                            canvas.drawText(mDayString[tempDay - 1], mWidthPerDay * columnNumber + mPaddingDayNumber, mHeightPerDay * rowNumber - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPresent);
                        }

                        if(mDrawLunarDates) {
                            float mHorizontalLunarDayNumberPosition;
                            float mVerticalLunarDayNumberPosition;

                            if(mBarMode) {
                                if(mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mLunarDayNumberWidth;
                                }
                                else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mPaddingDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;

                                if(!mShowDayNumberOnTop) {
                                    mVerticalLunarDayNumberPosition -= mLunarDayNumberHeight*2f + mPaddingLunarDayNumber;
                                }
                                else {
                                    mVerticalLunarDayNumberPosition += mPaddingLunarDayNumber;
                                }
                            }
                            else {
                                if (mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mWidthPerDay + mPaddingLunarDayNumber;
                                } else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mWidthPerDay - mPaddingLunarDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;
                            }

                            canvas.drawText(mLunarDayStrings[tempLunarDay - 1], mHorizontalLunarDayNumberPosition, mVerticalLunarDayNumberPosition,
                                    mLunarPaintDayNumberPresent);
                        }
                    }
                }
                else {
                    // Today, the active day or a selected day: the day number colour is saved so
                    // it can be restored after this cell.
                    int previousColor = mPaintDayNumberPresent.getColor();

                    // now draw the background for the active, selected or today day
                    if((startDayMonth != mJulianActiveDay && !mJulianSelectedDays.contains(startDayMonth)) || mDatePickerActive) {
                        if(mJulianMoveEventDays.contains(startDayMonth) && !mDatePickerActive) {
                            int previousColorEvent = mPaintBGActive.getColor();
                            if (mRightToLeftLayout) {
                                drawDatePickerBG(canvas,
                                        mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                        mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                        mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                        mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine
                                );
                            }
                            else {
                                drawDatePickerBG(canvas,
                                        mWidthPerDay * (columnNumber) + leftSpaceForLine,
                                        mHeightPerDay * (rowNumber) - mTranslateY + borderWidth,
                                        mWidthPerDay * (columnNumber + 1) + rightSpaceForLine,
                                        mHeightPerDay * (rowNumber + 1) - mTranslateY + bottomSpaceForLine
                                );
                            }
                            mPaintBGActive.setColor(previousColorEvent);

                        } else if(startDayMonth == mJulianToday) {
                            if (mRightToLeftLayout) {
                                canvas.drawRect(mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                        mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                        mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                        mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                        mPaintBGToday
                                );
                            } else {
                                canvas.drawRect(mWidthPerDay*(columnNumber)+leftSpaceForLine,
                                        mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                        mWidthPerDay*(columnNumber+1)+rightSpaceForLine,
                                        mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                        mPaintBGToday
                                );
                            }
                        }
                    }
                    else {
                        // Active and selected days get a different number colour; it is restored
                        // at the end of this branch.
                        mPaintDayNumberPresent.setColor(mColorDayNumberActive); // color for day numbers

                        if (mRightToLeftLayout) {
                            canvas.drawRect(mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintBGActive
                            );
                        } else {
                            canvas.drawRect(mWidthPerDay*(columnNumber)+leftSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1)+rightSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintBGActive);
                        }
                    }

                    if (mDatePickerActive && startDayMonth>= mDatePickerStartDay && startDayMonth <= mDatePickerEndDay) {
                        if (mRightToLeftLayout) {
                            drawDatePickerBG(canvas,
                                    mWidth-mWidthPerDay*(columnNumber+1)-rightSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber-leftSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine
                            );
                        } else {
                            drawDatePickerBG(canvas,
                                    mWidthPerDay*(columnNumber)+leftSpaceForLine,
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1)+rightSpaceForLine,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine
                            );
                        }
                    }

                    if(mMultiDaySelectionActive && multiDaySelection) {
                        if (mRightToLeftLayout) {
                            canvas.drawRect(mWidth-mWidthPerDay*(columnNumber+1),
                                    mHeightPerDay*(rowNumber)-mTranslateY+borderWidth,
                                    mWidth-mWidthPerDay*columnNumber,
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintMultiDaySelection
                            );
                        } else {
                            canvas.drawRect(mWidthPerDay*(columnNumber),
                                    mHeightPerDay*rowNumber-mTranslateY+borderWidth,
                                    mWidthPerDay*(columnNumber+1),
                                    mHeightPerDay*(rowNumber+1)-mTranslateY+bottomSpaceForLine,
                                    mPaintMultiDaySelection
                            );
                        }
                    }

                    if(startDayMonth == mJulianToday) {
                        // Today's number colour is picked by priority: inside the picker range,
                        // then selected or active, then the normal today colour.
                        if(mDatePickerActive && (startDayMonth>= mDatePickerStartDay && startDayMonth <= mDatePickerEndDay) && (!mMultiDaySelectionActive || !multiDaySelection)) {
                            mPaintDayNumberToday.setColor(mColorDayNumberActiveToday);
                            if(mDrawLunarDates) {
                                mLunarPaintDayNumberToday.setColor(mColorDayNumberActiveToday);
                            }
                        }
                        else {
                            if((startDayMonth == mJulianActiveDay || mJulianSelectedDays.contains(startDayMonth)) && !mDatePickerActive || (mMultiDaySelectionActive && multiDaySelection)) {
                                mPaintDayNumberToday.setColor(mColorDayNumberActive);
                                if (mDrawLunarDates) {
                                    mLunarPaintDayNumberToday.setColor(mColorDayNumberActive);
                                }
                            }
                            else {
                                mPaintDayNumberToday.setColor(mColorDayNumberToday);
                                if (mDrawLunarDates) {
                                    mLunarPaintDayNumberToday.setColor(mColorDayNumberToday);
                                }
                            }
                        }

                        if (mRightToLeftLayout) {
                            canvas.drawText(mDayString[tempDay - 1],
                                    mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber,
                                    (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberToday);
                        } else {
                            canvas.drawText(mDayString[tempDay - 1], mWidthPerDay * columnNumber + mPaddingDayNumber, (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberToday);
                        }

                        if(mDrawLunarDates) {
                            float mHorizontalLunarDayNumberPosition;
                            float mVerticalLunarDayNumberPosition;

                            if(mBarMode) {
                                if(mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mLunarDayNumberWidth;
                                }
                                else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mPaddingDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;

                                if(!mShowDayNumberOnTop) {
                                    mVerticalLunarDayNumberPosition -= mLunarDayNumberHeight*2f + mPaddingLunarDayNumber;
                                }
                                else {
                                    mVerticalLunarDayNumberPosition += mPaddingLunarDayNumber;
                                }
                            }
                            else {
                                if (mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mWidthPerDay + mPaddingLunarDayNumber;
                                } else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mWidthPerDay - mPaddingLunarDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;
                            }

                            canvas.drawText(mLunarDayStrings[tempLunarDay - 1], mHorizontalLunarDayNumberPosition, mVerticalLunarDayNumberPosition,
                                    mLunarPaintDayNumberToday);
                        }
                    }
                    else {
                        if (mRightToLeftLayout) {
                            canvas.drawText(mDayString[tempDay - 1], mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber, (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPresent);
                        } else {
                            canvas.drawText(mDayString[tempDay - 1], mWidthPerDay * columnNumber + mPaddingDayNumber, (mHeightPerDay * rowNumber) - mTranslateY + mDayNumberPositionVertical,
                                    mPaintDayNumberPresent);
                        }

                        if(mDrawLunarDates) {
                            float mHorizontalLunarDayNumberPosition;
                            float mVerticalLunarDayNumberPosition;

                            if(mBarMode) {
                                if(mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mLunarDayNumberWidth;
                                }
                                else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mPaddingDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;

                                if(!mShowDayNumberOnTop) {
                                    mVerticalLunarDayNumberPosition -= mLunarDayNumberHeight*2f + mPaddingLunarDayNumber;
                                }
                                else {
                                    mVerticalLunarDayNumberPosition += mPaddingLunarDayNumber;
                                }
                            }
                            else {
                                if (mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mWidthPerDay + mPaddingLunarDayNumber;
                                } else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mWidthPerDay - mPaddingLunarDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;
                            }

                            canvas.drawText(mLunarDayStrings[tempLunarDay - 1], mHorizontalLunarDayNumberPosition, mVerticalLunarDayNumberPosition,
                                    mLunarPaintDayNumberPresent);
                        }
                    }

                    mPaintDayNumberPresent.setColor(previousColor);
                    // The lunar present paint also receives the day number colour saved at the
                    // start of this branch.
                    mLunarPaintDayNumberPresent.setColor(previousColor);
                }

                // draw the weather if visible
                boolean weatherDrawned = drawWeather(canvas,rowNumber,columnNumber,startDayMonth);

                // Column 0 after the hidden-day shift is the first visible cell of each row, so
                // week numbers advance once per row.
                if(columnNumber == 0 && mShowWeekNumbers) {
                    // The week number is skipped only in text mode when weather took its place.
                    if((!weatherDrawned) || (weatherDrawned && mBarMode)) {
                        if(mBarMode) {
                            if (mRightToLeftLayout) {
                                canvas.drawText(Util.getLanguageSpecificDigit(loopWeek, mUseEasternArabicDigits),
                                        mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber,
                                        mHeightPerDay * rowNumber - mTranslateY + weekNumberPositionVertical,
                                        mPaintWeekNumber);
                            } else {
                                canvas.drawText(String.valueOf(loopWeek),
                                        mPaddingDayNumber,
                                        mHeightPerDay * rowNumber - mTranslateY + weekNumberPositionVertical,
                                        mPaintWeekNumber);
                            }
                        }
                        else {
                            if (mRightToLeftLayout) {
                                canvas.drawText(Util.getLanguageSpecificDigit(loopWeek,mUseEasternArabicDigits),
                                        (mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mPaddingWeekNumber),
                                        (mHeightPerDay * rowNumber) - mTranslateY + weekNumberPositionVertical,
                                        mPaintWeekNumber);
                            } else {
                                canvas.drawText(String.valueOf(loopWeek),
                                        (mPaddingDayNumber + mPaddingWeekNumber),
                                        (mHeightPerDay * rowNumber) - mTranslateY + weekNumberPositionVertical,
                                        mPaintWeekNumber);
                            }
                        }
                    }

                    int lastWeekNumberWeek = loopWeek+1;
                    if(lastWeekNumberWeek>max_week_number) {
                        lastWeekNumberWeek = 1;
                    }
                    loopWeek = lastWeekNumberWeek;
                }
            }

            // Date counters advance for every cell, hidden ones included, so the next cell's date
            // stays right.
            tempDay += 1;
            startDayMonth += 1;
            currentDayOfWeek += 1;
            if(currentDayOfWeek > 7) {
                currentDayOfWeek = currentDayOfWeek-7;
            }

            if(tempDay > tempMaxDay) {
                tempDay = 1;
                tempMonth += 1;
                if(tempMonth == 12) {
                    tempMonth = 0;
                    tempYear += 1;
                }
                // Month lengths come from the helper with a 1-based month.
                tempMaxDay = DateTimeUtil.getNumberOfDaysInMonth(tempMonth + 1, tempYear);
            }

            if(mDrawLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tempLunarDay++;
                if(tempLunarDay>tempLunarMaxDay) {
                    tempLunarDay = 1;
                    tempLunarMonth += 1;
                    if(tempLunarMonth==mLunarMaxMonth) {
                        tempLunarMonth = 0;
                    }
                    // The ICU calendar moves one month ahead only to read the next lunar month's
                    // length.
                    mLunarCalendar.add(android.icu.util.Calendar.MONTH, 1);
                    tempLunarMaxDay = mLunarCalendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
                }
            }
        }
    }
    protected int mEventListSize;
    private Rect mDatePickerRectHandleLeft;
    private Rect mDatePickerRectHandleRight;
    private int mHandleHeight;
    private int mHandleWidth;
    private List<BaseItem> mEventList;
    /**
     * Ids of multi-day items that occupy each line of each column in the current week row, indexed
     * by column and then line; drawEvents recreates it at the start of every row.
     */
    private String mAllDaySlots[][];
    /**
     * -2 means the border colour has not been computed for the current day yet.
     */
    private int mColorBorderOverlappingEvents;
    /**
     * -1 means no item fell outside core hours in this direction for the current day.
     */
    private int mBarsColorTriangleAfterCoreHours;
    private int mBarsColorTriangleBeforeCoreHours;

    /**
     * Next free all-day line in the current cell during bar drawing.
     */
    private int mBarsAllDayPos;
    private int mBarsLastEndMinute;
    private int mBarsLastMaxCol;

    /**
     * The last two arguments are the right and bottom edges. White is painted first, so the tint
     * at alpha 60 looks the same over any weekday colour; the paint keeps the tint colour
     * afterwards.
     */
    private void drawDatePickerBG(Canvas canvas, float x, float y, float width, float height) {
        mPaintBGActive.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBGActive.setColor(Color.WHITE);
        mPaintBGActive.setStrokeWidth(1);
        canvas.drawRect(x, y, width, height, mPaintBGActive);

        mPaintBGActive.setColor(mDatePickerColorSelection);
        mPaintBGActive.setAlpha(60);
        canvas.drawRect(x, y, width, height, mPaintBGActive);
    }

    /**
     * Outlines the picker range row by row with the shared paint in stroke style, then places drag
     * handles at the start and end; the stored handle rectangles are hit-tested by onDown.
     */
    private void drawDatePickerSelectionBorderAndHandles(Canvas canvas) {
        mPaintBGActive.setStyle(Paint.Style.STROKE);
        mPaintBGActive.setStrokeWidth(mDatePickerBorder);
        mPaintBGActive.setColor(mDatePickerColorSelection);

        // Get Values
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(mStartDay);
        int julianDayStart = DateTimeUtil.getJulianDay(startTime);

        // Row and column come from the day offset to the first shown day: a start 10 days after it
        // lies in row 1, column 3.
        int daysSinceStart = mDatePickerStartDay - julianDayStart;
        int startRow = daysSinceStart / 7;
        int startCol = daysSinceStart % 7;

        daysSinceStart = mDatePickerEndDay - julianDayStart;
        int endRow = daysSinceStart / 7;
        int endCol = daysSinceStart % 7;

        float borderHalf = mDatePickerBorder / 2f;

        // Draw Lines
        int rowStartHtmp;
        int rowEndHtmp;
        // For each row the left and right edges of the selected span are drawn, inset by half a
        // stroke at the view edges.
        for (int row = startRow; row <= endRow; row++) {
            rowStartHtmp = (row > startRow) ? 0 : startCol;
            rowEndHtmp = (row == endRow) ? endCol : mDaysPerRow - 1;

            float leftBorderCorrection = (rowStartHtmp == 0) ? borderHalf : 0;
            float rightBorderCorrection = (rowEndHtmp == mDaysPerRow - 1) ? borderHalf : 0;

            if (mRightToLeftLayout) {
                canvas.drawLine(mWidth - mWidthPerDay * rowStartHtmp - leftBorderCorrection, mHeightPerDay * row - mTranslateY, mWidth - mWidthPerDay * rowStartHtmp - leftBorderCorrection, mHeightPerDay * (row + 1) - mTranslateY, mPaintBGActive);
                canvas.drawLine(mWidth - mWidthPerDay * (rowEndHtmp + 1) + rightBorderCorrection, mHeightPerDay * row - mTranslateY, mWidth - mWidthPerDay * (rowEndHtmp + 1) + rightBorderCorrection, mHeightPerDay * (row + 1) - mTranslateY, mPaintBGActive);
            } else {
                canvas.drawLine(mWidthPerDay * rowStartHtmp + leftBorderCorrection, mHeightPerDay * row - mTranslateY, mWidthPerDay * rowStartHtmp + leftBorderCorrection, mHeightPerDay * (row + 1) - mTranslateY, mPaintBGActive);
                canvas.drawLine(mWidthPerDay * (rowEndHtmp + 1) - rightBorderCorrection, mHeightPerDay * row - mTranslateY, mWidthPerDay * (rowEndHtmp + 1) - rightBorderCorrection, mHeightPerDay * (row + 1) - mTranslateY, mPaintBGActive);
            }

            // Draw Top or Bottom line (from each row to selected)
            int helperAfterStart = -1;
            int helperBeforeEnd = -1;
            // Top lines run over the whole start row and over the columns before startCol in the
            // row below it; bottom lines mirror this for the end row and the row above it.
            if (row <= startRow + 1 && (row <= startRow || startCol != 0)) {
                helperAfterStart = (row > startRow) ? startCol - 1 : rowEndHtmp;
            }

            if (row >= endRow - 1 && (row >= endRow || endCol != mDaysPerRow - 1)) {
                helperBeforeEnd = (row < endRow) ? endCol + 1 : rowStartHtmp;
            }

            if (helperAfterStart != -1) {
                if (mRightToLeftLayout) {
                    canvas.drawLine(mWidth - mWidthPerDay * (helperAfterStart + 1), mHeightPerDay * row - mTranslateY + borderHalf, mWidth - mWidthPerDay * rowStartHtmp, mHeightPerDay * row - mTranslateY + borderHalf, mPaintBGActive);
                } else {
                    canvas.drawLine(mWidthPerDay * rowStartHtmp, mHeightPerDay * row - mTranslateY + borderHalf, mWidthPerDay * (helperAfterStart + 1), mHeightPerDay * row - mTranslateY + borderHalf, mPaintBGActive);
                }
            }

            if (helperBeforeEnd != -1) {
                if (mRightToLeftLayout) {
                    canvas.drawLine(mWidth - mWidthPerDay * (rowEndHtmp + 1), mHeightPerDay * (row + 1) - mTranslateY - borderHalf, mWidth - mWidthPerDay * helperBeforeEnd, mHeightPerDay * (row + 1) - mTranslateY - borderHalf, mPaintBGActive);
                } else {
                    canvas.drawLine(mWidthPerDay * helperBeforeEnd, mHeightPerDay * (row + 1) - mTranslateY - borderHalf, mWidthPerDay * (rowEndHtmp + 1), mHeightPerDay * (row + 1) - mTranslateY - borderHalf, mPaintBGActive);
                }
            }
        }

        // Draw Handles
        if (mDatePickerShowHandles) {
            // Handle size is measured once with the canvas density and then reused.
            if (mHandleWidth == 0) {
                mHandleWidth = mDatePickerBitmapHandleLeft.getScaledWidth(canvas);
                mHandleHeight = mDatePickerBitmapHandleLeft.getScaledHeight(canvas);
            }

            // Left - Calculate Position
            int positionHandleLeftX;
            if (mRightToLeftLayout) {
                // The handle is offset from the cell corner by fixed fractions of its width; in
                // the first column and the top row it moves inward by a further fraction.
                positionHandleLeftX = Math.round(mWidth - mWidthPerDay * startCol - mHandleWidth / 3.833f);
            } else {
                positionHandleLeftX = Math.round(mWidthPerDay * startCol - mHandleWidth / 1.37f);
            }
            if (startCol == 0) {
                if (mRightToLeftLayout) {
                    positionHandleLeftX -= (mHandleWidth / 2.2f);
                } else {
                    positionHandleLeftX += (mHandleWidth / 2.2f);
                }
            }
            int positionHandleLeftY = Math.round(mHeightPerDay * startRow - mTranslateY - mHandleHeight / 2f);
            if (startRow == 0) {
                positionHandleLeftY += Math.round(+mHandleHeight / 6.2f);
            }

            // Left - Store and draw
            mDatePickerRectHandleLeft = new Rect(positionHandleLeftX, positionHandleLeftY, positionHandleLeftX + mHandleWidth, positionHandleLeftY + mHandleHeight);
            if (startCol == 0) {
                // The inverse bitmap is used at the outer column, with the roles swapped in
                // right-to-left layouts.
                canvas.drawBitmap((mRightToLeftLayout) ? mDatePickerBitmapHandleLeft : mDatePickerBitmapHandleLeftInverse, mDatePickerRectHandleLeft.left, mDatePickerRectHandleLeft.top, null);
            } else {
                canvas.drawBitmap((mRightToLeftLayout) ? mDatePickerBitmapHandleLeftInverse : mDatePickerBitmapHandleLeft, mDatePickerRectHandleLeft.left, mDatePickerRectHandleLeft.top, null);
            }


            // Right - Calculate Position
            int positionHandleRightX;
            if (mRightToLeftLayout) {
                positionHandleRightX = Math.round(mWidth - mWidthPerDay * (endCol + 1) - mHandleWidth / 1.37f);
            } else {
                positionHandleRightX = Math.round(mWidthPerDay * (endCol + 1) - mHandleWidth / 3.833f);
            }

            if (endCol == mDaysPerRow - 1) {
                if (mRightToLeftLayout) {
                    positionHandleRightX += (mHandleWidth / 2.2f);
                } else {
                    positionHandleRightX -= (mHandleWidth / 2.2f);
                }
            }
            int positionHandleRightY = Math.round(mHeightPerDay * (endRow + 1) - mTranslateY - mHandleHeight / 2f);
            // The end handle in the bottom row moves up by a fraction of its height.
            if (endRow > 5 || (endRow == 5 && mTranslateY == 0)) {
                positionHandleRightY -= Math.round(+mHandleHeight / 6.2f);
            }

            // Right - Store and draw
            mDatePickerRectHandleRight = new Rect(positionHandleRightX, positionHandleRightY, positionHandleRightX + mHandleWidth, positionHandleRightY + mHandleHeight);
            if (endCol == mDaysPerRow - 1) {
                canvas.drawBitmap((mRightToLeftLayout) ? mDatePickerBitmapHandleRight : mDatePickerBitmapHandleRightInverse, mDatePickerRectHandleRight.left, mDatePickerRectHandleRight.top, null);
            } else {
                canvas.drawBitmap((mRightToLeftLayout) ? mDatePickerBitmapHandleRightInverse : mDatePickerBitmapHandleRight, mDatePickerRectHandleRight.left, mDatePickerRectHandleRight.top, null);
            }
        }
    }

    /**
     * Walks the visible cells and the item list together, so mEventList must be sorted by start
     * day: the index only moves forward. For each visible day it finds the run of items that start
     * on that day and draws them as bars or as text.
     */
    protected void drawEvents(Canvas canvas) {
        int visibleDay = 0;
        mCalendarDraw.setTimeInMillis(mStartDay);
        int dayJulian = DateTimeUtil.getJulianDay(mCalendarDraw);

        if (mEventList == null || mEventListSize <= 0) {
            return;
        }

        int index = 0;
        for (int day = 0; day < mNumberOfCells; day++) {
            int dayOfWeek = day % 7;

            if (dayOfWeek == 0) {
                // All-day line usage is tracked per week row, so it is cleared at the start of
                // each row.
                mAllDaySlots = new String[7][mEventsPerCell];
                visibleDay = 0;
            }

            // Hidden weekend days only advance the julian day; visibleDay does not grow, so items
            // land in visible columns.
            if (!mShowSaturday || !mShowSunday) {
                int dayOfWeekIncludingHiddenDays = mWeekStartDay + dayOfWeek;
                if (dayOfWeekIncludingHiddenDays > 7) {
                    dayOfWeekIncludingHiddenDays -= 7;
                }

                if ((!mShowSaturday && dayOfWeekIncludingHiddenDays == Calendar.SATURDAY) || (!mShowSunday && dayOfWeekIncludingHiddenDays == Calendar.SUNDAY)) {
                    dayJulian++;
                    continue;
                }
            }

            // Skips items that start before this day, such as those before the first shown day.
            while (index < mEventListSize && mEventList.get(index).getStartDay() < dayJulian) {
                index++;
            }

            if (index >= mEventListSize) {
                dayJulian++;
                visibleDay++;
                continue;
            }

            if (mBarMode) {
                // At the start of a row, when more than 2 all-day lines are allowed, the largest
                // count of all-day items on any day of that week (at least 2) sets the reserved
                // lines, capped at the maximum: with 4 allowed, a busiest day with 1 uses 2 and
                // one with 5 uses 4.
                if (mMaxAllDayLines > 2 && dayOfWeek == 0) {
                    int eventCount;
                    int maxEventCount = 2;
                    int indexTmp = index;
                    for (int dayJulianTmp = dayJulian; dayJulianTmp < dayJulian + 7; dayJulianTmp++) {
                        while (indexTmp < mEventListSize && mEventList.get(indexTmp).getStartDay() < dayJulianTmp) {
                            indexTmp++;
                        }
                        eventCount = 0;
                        while (indexTmp < mEventListSize && mEventList.get(indexTmp).getStartDay() == dayJulianTmp && mEventList.get(indexTmp).drawAsAllDay()) {
                            indexTmp++;
                            eventCount++;
                        }
                        if (eventCount > maxEventCount) {
                            maxEventCount = eventCount;
                        }
                    }

                    recalculateValuesForBars((maxEventCount > mMaxAllDayLines) ? mMaxAllDayLines : maxEventCount);
                }
            }

            // Inclusive index range of the items that start on this day.
            int endIndex = index;
            while (endIndex < mEventListSize && mEventList.get(endIndex).getStartDay() == dayJulian) {
                endIndex++;
            }
            endIndex -= 1;

            if (index <= endIndex) {
                if (mBarMode) {
                    drawEventsForDayAsBars(canvas, day / 7, dayOfWeek, visibleDay, index, endIndex);
                } else {
                    drawEventsForDayAsText(canvas, day / 7, dayOfWeek, visibleDay, index, endIndex);
                }
            }

            dayJulian++;
            visibleDay++;
        }
    }

    /**
     * The caller supplies week row, 7-based column, visible column and an inclusive item range.
     * Per-day triangle and border state is reset first; all-day items are drawn first and stop at
     * the first item that is not all-day.
     */
    private void drawEventsForDayAsBars(Canvas canvas, int week, int day, int visibleDay, int index, int endIndex) {
        mBarsAllDayPos = 0;
        mBarsLastEndMinute = 0;
        mBarsLastMaxCol = 0;
        mBarsColorTriangleBeforeCoreHours = -1;
        mBarsColorTriangleAfterCoreHours = -1;
        mColorBorderOverlappingEvents = -2;

        // All Day
        int allDayIndex = 0;
        while (index + allDayIndex <= endIndex && mEventList.get(index + allDayIndex).drawAsAllDay()) {
            drawOneEventAsBar(canvas, week, day, visibleDay, mEventList.get(index + allDayIndex));
            allDayIndex++;
        }

        int level = 0;
        int endIndexLevel = allDayIndex;
        boolean continueLooping = true;

        // Up to three passes draw columns 0, 1 and then 2 or higher, so later columns are painted
        // over earlier ones; the passes stop early when no higher column remains.
        while (level < 3 && continueLooping) {
            continueLooping = false;
            endIndexLevel = allDayIndex;
            while (index + endIndexLevel <= endIndex) {
                // Check if event is drawn in this loop
                BaseItem event = mEventList.get(index + endIndexLevel);
                if (event.getColumn() == level || (level == 2 && event.getColumn() >= 2)) {
                    drawOneEventAsBar(canvas, week, day, visibleDay, event);
                } else if (event.getColumn() > level) {
                    continueLooping = true;
                }
                endIndexLevel++;
            }
            level++;
        }

        int dayNumber = (mRightToLeftLayout) ? (mDaysPerRow - 1) - visibleDay : visibleDay;

        // Draw triangle for hidden events
        if (mBarsColorTriangleAfterCoreHours != -1) {
            // The after-core triangle points down at the right end of the bar area and the
            // before-core triangle points up at its left end; both sit below the bar area.
            drawTriangle((mWidthPerDay * dayNumber) + mBarsStartX + mWidthForBars - mBarsTriangleWidth, (mHeightPerDay * week - mTranslateY) + mBarsStartY + mHeightForBars, mBarsColorTriangleAfterCoreHours, canvas, true);
        }

        if (mBarsColorTriangleBeforeCoreHours != -1) {
            drawTriangle((mWidthPerDay * dayNumber) + mBarsStartX, (mHeightPerDay * week - mTranslateY) + mBarsStartY + mHeightForBars, mBarsColorTriangleBeforeCoreHours, canvas, false);
        }

        // Draw move event
        if (mMoveEvents != null) {
            if (mJulianActiveDay != -1 || mJulianSelectedDays.size() > 0) {
                int moveEventIndex = 0;
                while (index + moveEventIndex <= endIndex) {
                    BaseItem moveEvent = mEventList.get(index + moveEventIndex);
                    if (eventIsMoveEvent(moveEvent.getId()) && !moveEvent.drawAsAllDay()) {
                        drawOneEventAsBar(canvas, week, day, visibleDay, moveEvent);
                    }
                    moveEventIndex++;
                }
            }
        }

        // Reset Border
        if (mColorBorderOverlappingEvents != mColorBorderOverlappingEventsDefault) {
            mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        }
    }

    /**
     * row is the week row, startCell the 7-based column used for all-day slots, and day the
     * visible column used for x positions.
     */
    private void drawOneEventAsBar(Canvas canvas, int row, int startCell, int day, BaseItem event) {

		int dayIndex = mRightToLeftLayout ? mDaysPerRow - 1 - day : day;

		// When copy and multi-copy are both set and no target day is chosen yet, items marked as
		// copies are not drawn.
		if (mMoveEvents != null && mCopyMoveEvents && mMultiCopyMoveEvents && mJulianActiveDay == -1 && mJulianSelectedDays.size() <= 0) {
			// copied events are not drawn while multi-copy is active
			if (event.isEventCopy()) return;
		}

		float rowVerticalOffset = mHeightPerDay * row - mTranslateY;


		// Draw all-day or multiple-day-event
		if (event.drawAsAllDay()) {
            // do not draw multiple-day duplicates if they should not be drawn in this day cell
            if (day != 0 && event.isMultiDayDuplicate()
                && !(!event.isAllDay() && !event.isExchangeAllDay() && event.getMultiDayOriginalStartDay() == event.getStartDay() - 1)
                && eventAlreadyDrawn(startCell, event.getId(), mEventsPerCell, mAllDaySlots)) {
                return;
            }

			// get position in all day slots
			while(mBarsAllDayPos < mMaxAllDayLines && mAllDaySlots[startCell][mBarsAllDayPos] != null) {
				mBarsAllDayPos++;
			}

			// get event size
			if (mBarsAllDayPos < mMaxAllDayLines) {
				// Bar length in days; multi-day items mark the following columns so later days
				// leave that line free.
				int length = getDaysForEvent(event);
                // indent the start of the bar unless it is a multiDayDuplicate
                float indentStart = 0;
                // Only the first day of an item gets a start indent, and only all-day items ending
                // in this row get an end indent.
                if (!event.isMultiDayDuplicate())
                    indentStart = mPaddingTextLeftRight / 2f;
                // indent the end of the bar for all-day events ending within this row
                float indentEnd = 0;
                if (length <= mDaysPerRow - startCell)
                    indentEnd = mPaddingTextLeftRight / 2f;
                if (!event.isAllDay() && !event.isExchangeAllDay())
                    indentEnd = 0;



				if (length > 1) {
					// fill date array to track slots used
					fillAllDaySlots(mAllDaySlots, startCell, length, mBarsAllDayPos, event);
				}

				// reduce length for each day off between start and end day of the event
				if (!mShowSaturday || !mShowSunday) {
					// Hidden weekend days inside the span are subtracted, since they have no
					// column.
					int daysInBetween = getNumberOfHiddenDaysBetween(startCell, length, mWeekStartDay, mShowSaturday, mShowSunday);
					length -= daysInBetween;
				}

				// reduce draw length if event ends after slot end of week
				if (length > mDaysPerRow - day) {
					length = mDaysPerRow - day;
				}


				if (fadeEvent(event)) {
					int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					mPaintBars.setColor(color);
				} else {
					setBarColor(event);
				}

                // Half-pixel overlaps close gaps to neighbouring cells; right-to-left bars grow
                // leftwards from their start column.
                if (mRightToLeftLayout) {
                    canvas.drawRect((dayIndex - length + 1) * mWidthPerDay + indentEnd - 0.5F, (mHeightAllDayLine + mPaddingAllDayLine) * mBarsAllDayPos + rowVerticalOffset + mPaddingAllDayLinesTop - 0.5F,
                        (dayIndex + 1) * mWidthPerDay - indentStart + 0.5F, rowVerticalOffset + mHeightAllDayLine * (mBarsAllDayPos + 1) + mPaddingAllDayLine * mBarsAllDayPos + mPaddingAllDayLinesTop + 0.5F, mPaintBars);
                } else {
                    canvas.drawRect(day * mWidthPerDay + indentStart - 0.5F, (mHeightAllDayLine + mPaddingAllDayLine) * mBarsAllDayPos + rowVerticalOffset + mPaddingAllDayLinesTop - 0.5F,
                        (day + length) * mWidthPerDay - indentEnd + 0.5F, rowVerticalOffset + mHeightAllDayLine * (mBarsAllDayPos + 1) + mPaddingAllDayLine * mBarsAllDayPos + mPaddingAllDayLinesTop + 0.5F, mPaintBars);

                }

				mBarsAllDayPos++;
			} else {
				// save for triangle
				if (mBarsColorTriangleAfterCoreHours == -1) {
					if (fadeEvent(event)) {
						mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					} else {
						mBarsColorTriangleAfterCoreHours = event.getColor();
					}
				} else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
					if (fadeEvent(event)) {
						mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					} else {
						mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
					}
				}
			}
		} else {
			//  Draw (multiple day-)event parts
			// multiple-day event handling

			int start = event.getStartMinute();
			int end = event.getEndMinute();

			// a continued day starts at midnight
			if (event.getMultiDayOriginalStartDay() != event.getStartDay()) {
				start = 0;
			} else {
				// the first day of a multi-day event ends at midnight
				if (event.getStartDay() != event.getEndDay()) {
					end = 1440;
				}
			}

			// Items outside core hours become triangles; touching a core boundary counts as
			// outside unless the item has zero length: with core 480 to 1080, 420 to 480 is
			// outside, while 480 to 480 is drawn.
			if (end < mCoreStartTime || start > mCoreEndTime  || (end == mCoreStartTime && end != start) || (start == mCoreEndTime && end != start)) {

				// event ends before core-start-time
				if (end <= mCoreStartTime) {
					if (mBarsColorTriangleBeforeCoreHours == -1) {
						if (fadeEvent(event)) {
							mBarsColorTriangleBeforeCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleBeforeCoreHours = event.getColor();
						}
					}
					else if (event.getColor() != mBarsColorTriangleBeforeCoreHours) {
						if (fadeEvent(event)) {
							mBarsColorTriangleBeforeCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleBeforeCoreHours = mColorAdditionalEventsDefault;
						}
					}
				} else {

					if (mBarsColorTriangleAfterCoreHours == -1) {
						if (fadeEvent(event)) {
							mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleAfterCoreHours = event.getColor();
						}
					} else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
						if (fadeEvent(event)) {
							mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
						}
					}
				}
				return;
			}
			// Clamps to core hours; continued days start at core start and items ending on a later
			// day end at core end.
			if (start < mCoreStartTime || event.isMultiDayDuplicate()) {
				start = mCoreStartTime;
			}

			if (end > mCoreEndTime || event.getEndDay() > event.getStartDay()) {
				end = mCoreEndTime;
			}


			int maxColumns = event.getMaxColumns();
			int column = event.getColumn();
			// At most three columns are shown; deeper overlaps share the third.
			if (column >= 3)
				column = 2;

			// A start at 600 minutes with core start 480 and 0.3 px per minute is 36 px below
			// mBarsStartY; 60 minutes give an 18 px bar, and the minimum height still applies.
			float top = rowVerticalOffset + mBarsStartY + (start - mCoreStartTime) * mBarsPixelPerMinute;
			float bottom = top + ((end - start) * mBarsPixelPerMinute);
			if (bottom - top < mBarsEventMinHeight) {
				bottom = top + mBarsEventMinHeight;
			}
			float startLeft = 0;
			float right = 0;
			// Two columns are offset by the width difference and three or more by mIndentBars; in
			// left-to-right layouts higher columns step leftwards from the rightmost position.
			if (maxColumns > 1) {
				float distance = 0;

				if (maxColumns == 2) {
					distance = mWidthForBars - mWidthForConcurrentBars;
				} else {
					distance = mIndentBars;
				}

				if (!mRightToLeftLayout) {
					startLeft = (day * mWidthPerDay) + mBarsStartX + (mWidthForBars - mWidthForConcurrentBars) - column * distance;
				} else {
					startLeft = (dayIndex * mWidthPerDay) + mBarsStartX + column * distance;
				}
			} else {
				startLeft = (dayIndex * mWidthPerDay) + mBarsStartX;
			}
			right = startLeft + ((maxColumns == 1)? mWidthForBars : mWidthForConcurrentBars);

			// A single-column bar that starts where the previous bar ended is pushed down 1 or 2
			// px so the two stay apart.
			if (maxColumns == 1 && mBarsLastEndMinute == start) {
				top += (mBarsLastMaxCol > 1? 1 : 2);
			}

			if (fadeEvent(event)) {
				// A faded bar first covers its area with mPaintBG in its current colour, so the
				// translucent colour is not blended with what lies beneath.
				canvas.drawRect(startLeft, top, right, bottom, mPaintBG);
				int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
				mPaintBars.setColor(color);
			} else {
				setBarColor(event);
			}
			canvas.drawRect(startLeft, top, right, bottom, mPaintBars);
			// draw border if two or three events overlap
			if (maxColumns > 1) {

				// The border colour is worked out once per day and matches that day's cell
				// background.
				if (mColorBorderOverlappingEvents == -2) {
					mColorBorderOverlappingEvents = getColorBorderOverlappingEvents(event.getStartDay(), row * 7 + startCell);
					if (mColorBorderOverlappingEvents != mColorBorderOverlappingEventsDefault) {
						mPaintBorder.setColor(mColorBorderOverlappingEvents);
					}
				}
				canvas.drawRect(startLeft, top, right, bottom, mPaintBorder);
			}

			mBarsLastEndMinute = end;
			mBarsLastMaxCol = maxColumns;
		}
	}

	/**
	 * Returns the background colour drawn for the cell, in this order: range selection, active or
	 * selected day, today, weekday colour in the focused month, outside-month colour.
	 */
	private int getColorBorderOverlappingEvents(int day, int cell) {
		boolean cellIsInSelectionRange = (mMultiDaySelectionActive &&
			(((cell >= mMultiDaySelectionStartCell && cell <= mMultiDaySelectionEndCell)) ||
				(cell >= mMultiDaySelectionEndCell && cell <= mMultiDaySelectionStartCell)));

		if (mMultiDaySelectionActive && cellIsInSelectionRange) {
			// return mColorBGActive color if a multi-day selection is active
			return mColorBGActive;
		}
		if ((day == mJulianActiveDay || mJulianSelectedDays.contains(day)) && !mDatePickerActive) {
			return mColorBGActive;
		}
		if (day == mJulianToday) {
			return mColorBGToday;
		}
		if (cell >= mCurrentMonthFirstCell && cell <= mCurrentMonthLastCell || mCurrentMonthLastCell == -1) {
			// current month
			int dayOfWeek = mDayOfWeekFirstShownDay + cell % 7;
			if (dayOfWeek > 7) {
				dayOfWeek -= 7;
			}
			return mColorBGWeekDays[dayOfWeek - 1];
		}
		// date belongs to previous or next month
		return mColorMonthGridBGPast;
	}

	private void setBarColor(BaseItem event) {
		// While a target day is chosen, items that are not being moved are drawn in the disabled
		// colour.
		if (mMoveEvents != null && !eventIsMoveEvent(event.getId()) && (mJulianActiveDay != -1 || mJulianSelectedDays.size() != 0)) {
			mPaintBars.setColor(mColorDisabledEvents);
		} else {
			mPaintBars.setColor(event.getColor());
		}
	}

	/**
	 * The shared path is reset each call; with triangleOnTop the flat side is on top and the tip
	 * points down, otherwise the tip points up.
	 */
	private void drawTriangle(float startLeft, float top, int color, Canvas canvas, boolean triangleOnTop) {

		mPathTriangle.reset();

		top = top + mBarsTrianglePaddingTop;
		if (triangleOnTop) {
			mPathTriangle.moveTo(startLeft, top);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth, top);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth / 2, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
		} else {
			mPathTriangle.moveTo(startLeft, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth / 2, top);
		}
		mPathTriangle.close();

		mPaintTriangle.setColor(color);
		// While a target day is chosen, triangles use the default colour.
		if (mMoveEvents != null && (mJulianActiveDay != -1 || mJulianSelectedDays.size() > 0)) {
			mPaintTriangle.setColor(mColorAdditionalEventsDefault);
		}
		canvas.drawPath(mPathTriangle, mPaintTriangle);
	}

    /**
     * Clip rectangle reused for every title so no Rect is allocated while drawing.
     */
    private Rect mRect = new Rect();

    /**
     * Emoticon drawables cached by resource id; since one drawable serves many cells, its bounds
     * are set before each draw.
     */
    private SparseArray<Drawable> mEmoticons = new SparseArray<>();

    /**
     * yOffset is the week row, dayIndex the 7-based column used for slots, day the visible column,
     * and the item range is inclusive.
     */
    private void drawEventsForDayAsText(Canvas c, int yOffset, int dayIndex, int day, int firstEvent, int lastEvent) {

        boolean drawLayoutOverMultipleDays = Settings.Month.getMonthEventsOverMidnight(mContext);

        int numEvents = lastEvent - firstEvent + 1;
        int countDrawEvents = Math.min(numEvents, mEventsPerCell);

        int xOffset = mRightToLeftLayout ? mDaysPerRow - 1 - day : day;
        float offsetY = mHeightPerDay * yOffset - mTranslateY;
        // With top day numbers, text lines start below the number.
        float deltaY = mShowDayNumberOnTop ? mDayNumberHeight + mPaddingDayNumber + mPaddingDayNumberText : 0;
        float xOffsetText;

        float paddingEmoticon;

        // For today and later days, when any item qualifies for a corner emoticon, one line's
        // worth of corner height is kept free.
        if (mDrawEmoticons && mEventList.get(firstEvent).getStartDay() >= mJulianToday) {
            boolean showEmoticon = false;
            for (int i = 0; firstEvent + i <= lastEvent; i++) {
                BaseItem event = mEventList.get(firstEvent + i);

                // This marks the next-day piece of an item that crosses midnight but ends before
                // its original start minute, with the midnight setting on; such pieces are not
                // drawn as text lines.
                boolean firstSegmentOverMidnight = drawLayoutOverMultipleDays && event.isMultiDayDuplicate()
                        && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay()
                        && event.getEndMinute() < event.getMultiDayOriginalStartMinute();

                if (event instanceof Event && !firstSegmentOverMidnight && (((Event) event).getEmoticon() != 0)) {
                    showEmoticon = true;
                    break;
                } else if (event instanceof Task && ((Task) event).getEmoticon() != 0 && !((Task) event).isStatus()) {
                    if (event.getBegin() > System.currentTimeMillis() || event.isAllDay()) {
                        showEmoticon = true;
                        break;
                    }
                }

            }

            if (showEmoticon) {
                // Leave room for the emoticon in the corner of the cell.
                float availableHeight = mHeightPerDay - mDayNumberHeight - mPaddingDayNumber;
                availableHeight = mShowDayNumberOnTop ? availableHeight - mPaddingDayNumberText : availableHeight;
                availableHeight = availableHeight - mEmoticonCornerSize;
                // 268 px minus a 24 px corner leaves 244 px, which at 18 px per line allows 13
                // lines.
                countDrawEvents = Math.min(numEvents, (int) Math.max(0, Math.floor(availableHeight / mTextFontSpacing)));
            }
        }


        int slot = 0;
        int eventIndex = firstEvent;
        while (slot < countDrawEvents && eventIndex <= lastEvent) {
            // Lines taken by multi-day bars from earlier columns are skipped; a line advances only
            // when something is drawn in it.
            if (mAllDaySlots[dayIndex][slot] != null) {
                // The slot is taken by a multi-day event of a previous day.
                slot++;
                continue;
            }

            BaseItem event = mEventList.get(eventIndex);

            boolean firstSegmentOverMidnight = drawLayoutOverMultipleDays && event.isMultiDayDuplicate()
                    && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay()
                    && event.getEndMinute() < event.getMultiDayOriginalStartMinute();

            if (event.drawAsAllDay()) {

                // A multi-day duplicate on any day but the first of the row is skipped if it was already drawn,
                // unless it is a timed event that started on the day before.
                if (day == 0 || !event.isMultiDayDuplicate()
                        || (!event.isAllDay()
                        && !event.isExchangeAllDay()
                        && event.getMultiDayOriginalStartDay() == event.getStartDay() - 1)
                        || !eventAlreadyDrawn(dayIndex, event.getId(), mEventsPerCell, mAllDaySlots)) {

                    int daysForEvent = getDaysForEvent(event);
                    float subDay = 0f;

                    // All-day bars stop half a pixel short at their far end.
                    if (event.isAllDay() || event.isExchangeAllDay()) {
                        // All-day bars keep a half pixel gap at their far end.
                        subDay = 0.5f;
                    }

                    if (daysForEvent > 1) {
                        fillAllDaySlots(mAllDaySlots, dayIndex, daysForEvent, slot, event);
                    }


                    if (!mShowSaturday || !mShowSunday) {
                        daysForEvent -= getNumberOfHiddenDaysBetween(dayIndex, daysForEvent, mWeekStartDay, mShowSaturday, mShowSunday);
                    }

                    if (daysForEvent > mDaysPerRow - day) {
                        daysForEvent = mDaysPerRow - day;
                    }

                    if (fadeEvent(event)) {
                        int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
                        mPaintBars.setColor(color);
                    } else {
                        mPaintBars.setColor(event.getColor());
                    }

                    boolean spaceAbove = slot > 0;
                    // Right-to-left bars start daysForEvent - 1 columns to the left of their own
                    // column.
                    int displayX = mRightToLeftLayout ? (xOffset - daysForEvent + 1) : day;
                    // Draw the background color that this event uses.
                    if (mRightToLeftLayout) {
                        c.drawRect(displayX * mWidthPerDay + subDay,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * slot + (spaceAbove ? 1 : 0),
                                (displayX + daysForEvent) * mWidthPerDay - 0.5f,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * (slot + 1), mPaintBars);
                    } else {
                        c.drawRect(day * mWidthPerDay + 0.5f,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * slot + (spaceAbove ? 1 : 0),
                                (day + daysForEvent) * mWidthPerDay - subDay,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * (slot + 1), mPaintBars);
                    }

                    xOffsetText = (mRightToLeftLayout ? mWidthPerDay * (displayX) + mPaddingTextLeftRight : mWidthPerDay * day + mPaddingTextLeftRight);
                    float yOffsetText = offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * slot - mPaddingTextTop;
                    // When true, the black checkbox and cake drawables are used.
                    boolean useLightText = mEventTextColorAlwaysBlack || (mAdjustEventTextColor && !event.getTextColorOnColoredBgIsWhite());
                    float drawableSize = 0;

                    int emoticon = 0;
                    if (mDrawEmoticonsBeforeTitle && event instanceof Event) {
                        emoticon = ((Event) event).getEmoticon();
                    } else if (mDrawEmoticonsBeforeTitle && event instanceof Task) {
                        emoticon = ((Task) event).getEmoticon();
                    }

                    if (emoticon != 0) {
                        Drawable drawable;
                        if (mEmoticons.indexOfKey(emoticon) >= 0) {
                            drawable = mEmoticons.get(emoticon);
                        } else {
                            drawable = ContextCompat.getDrawable(mContext, emoticon);
                        }
                        // Centres the icon on the line: 100 + (18 + 0 + 3) / 2 - 18 / 2 gives a
                        // top of 101.
                        int emoticonTop = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mCakeSize / 2);

                        paddingEmoticon = 0f;
                        // Tasks get their checkbox first, then the emoticon after it.
                        if (event instanceof Task) {

                            Drawable taskDrawable;
                            if (((Task) event).isStatus()) {
                                if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                    boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                    taskDrawable = isThemeDarkTheme ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                                } else {
                                    taskDrawable = useLightText ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                                }
                            } else {
                                if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                    boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                    taskDrawable = isThemeDarkTheme ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                                } else {
                                    taskDrawable = useLightText ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                                }
                            }
                            if (mRightToLeftLayout) {
                                taskDrawable.setBounds(Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight - mDrawableSize), emoticonTop, Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight), emoticonTop + mDrawableSize);
                            } else {
                                taskDrawable.setBounds((int) xOffsetText, emoticonTop, (int) (xOffsetText + mDrawableSize), emoticonTop + mDrawableSize);
                            }
                            taskDrawable.draw(c);

                            drawableSize += mDrawableSize + mPaddingTextLeftRight;
                            paddingEmoticon = mDrawableSize + mPaddingTextLeftRight;
                            if (!mRightToLeftLayout) {
                                xOffsetText += paddingEmoticon;
                            }
                        }

                        if (mRightToLeftLayout) {
                            drawable.setBounds((int) (xOffsetText + mWidthPerDay * daysForEvent + mPaddingCake - mCakeSize - 2 * mPaddingTextLeftRight - paddingEmoticon), emoticonTop, (int) (xOffsetText + mWidthPerDay * daysForEvent + mPaddingCake - 2 * mPaddingTextLeftRight - paddingEmoticon), emoticonTop + mCakeSize);
                        } else {
                            drawable.setBounds((int) (xOffsetText - mPaddingCake), emoticonTop, (int) (xOffsetText + mCakeSize - mPaddingCake), emoticonTop + mCakeSize);
                        }

                        if (mEmoticons.indexOfKey(emoticon) < 0) {
                            mEmoticons.put(emoticon, drawable);
                        }

                        drawable.draw(c);

                        if (!(event instanceof Event)) {
                            drawableSize += mDrawableSize + mPaddingTextLeftRight;
                            if (!mRightToLeftLayout) {
                                xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                            }
                        } else {
                            drawableSize += mDrawableSize + mPaddingTextLeftRight;
                            if (!mRightToLeftLayout) {
                                xOffsetText += (mDrawableSize + mPaddingTextLeftRight);
                            }
                        }

                    } else if (event instanceof Task) {
                        Drawable taskDrawable;
                        if (((Task) event).isStatus()) {
                            if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                taskDrawable = isThemeDarkTheme ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                            } else {
                                taskDrawable = useLightText ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                            }
                        } else {
                            if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                taskDrawable = isThemeDarkTheme ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                            } else {
                                taskDrawable = useLightText ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                            }
                        }
                        int y = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mDrawableSize / 2);

                        if (mRightToLeftLayout) {
                            taskDrawable.setBounds(Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight - mDrawableSize), y, Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight), y + mDrawableSize);
                        } else {
                            taskDrawable.setBounds((int) xOffsetText, y, (int) (xOffsetText + mDrawableSize), y + mDrawableSize);
                        }
                        taskDrawable.draw(c);
                        drawableSize += mDrawableSize + mPaddingTextLeftRight;
                        if (!mRightToLeftLayout) {
                            xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                        }
                    } else if (event instanceof Birthday) {
                        Drawable cakeDrawable;
                        if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                            boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                            cakeDrawable = isThemeDarkTheme ? mCakeBlack : mCakeWhite;
                        } else {
                            cakeDrawable = useLightText ? mCakeBlack : mCakeWhite;
                        }

                        int y = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mCakeSize / 2);


                        if (mRightToLeftLayout) {
                            cakeDrawable.setBounds((int) (xOffsetText + mWidthPerDay - mCakeSize + mPaddingCake - 2 * mPaddingTextLeftRight), y, (int) (xOffsetText + mWidthPerDay + mPaddingCake - 2 * mPaddingTextLeftRight), y + mCakeSize);
                        } else {
                            cakeDrawable.setBounds((int) (xOffsetText - mPaddingCake), y, (int) (xOffsetText + mCakeSize - mPaddingCake), y + mCakeSize);
                        }

                        cakeDrawable.draw(c);
                        drawableSize += mDrawableSize + mPaddingTextLeftRight;
                        if (!mRightToLeftLayout) {
                            xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                        }
                    }

                    // Title width spans all days of the bar, minus padding and any icons.
                    float textWidth = mWidthPerDay * daysForEvent - (2 * mPaddingTextLeftRight) - drawableSize;

                    // Faded items use black text in dark themes and white otherwise.
                    if (fadeEvent(event)) {
                        boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                        mPaintColoredText.setColor(isThemeDarkTheme ? Color.BLACK : Color.WHITE);
                    } else {
                        setTextPaintTextColor(event, mPaintColoredText);
                    }

                    // Cancelled events are struck through, except the item itself while it is
                    // being moved, not copied, and a target day is chosen.
                    if (event instanceof Event && ((Event) event).getEventCancelled()) {
                        if (mMoveEvents != null && !mCopyMoveEvents && !mMultiCopyMoveEvents &&
                                (mJulianActiveDay != -1 || mJulianSelectedDays.size() != 0) && eventIsMoveEvent(event.getId())) {
                            mPaintColoredText.setFlags(mPaintColoredText.getFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
                        } else {
                            mPaintColoredText.setFlags(mPaintColoredText.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } else {
                        mPaintColoredText.setFlags(mPaintColoredText.getFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
                    }


                    String text = event.getEventTitleOrNoTitle(mContext);

                    // Layouts are cached per item index in mLayouts.
                    StaticLayout eventNameLayout = getItemLayout(text, eventIndex, mPaintColoredText, (int) textWidth);


                    if (eventNameLayout != null) {
                        c.save();
                        // Moves to the text origin and clips to one line so wrapped text cannot
                        // spill into the next line.
                        c.translate(xOffsetText, yOffsetText - mTextSpacingTopBottom / 2 - mPaddingTextTop + mAdditionalSpaceForEvent / 2);
                        mRect.left = 0;
                        mRect.top = 0;
                        mRect.right = (int) textWidth;
                        mRect.bottom = (int) (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom + mPaddingTextTop);
                        c.clipRect(mRect);
                        eventNameLayout.draw(c);
                        c.restore();
                    }

                    slot++;
                }
            } else if (!firstSegmentOverMidnight) {

                // Colorize setting 1 puts text on a coloured background; otherwise coloured text
                // is drawn on the cell background.
                if (Settings.Month.getMonthViewColorizeTitleBackground(mContext) == 1) {
                    if (fadeEvent(event)) {
                        boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                        mPaintColoredText.setColor(isThemeDarkTheme ? Color.BLACK : Color.WHITE);
                    } else {
                        setTextPaintTextColor(event, mPaintColoredText);
                    }
                } else if (fadeEvent(event)) {
                    int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
                    mPaintColoredText.setColor(color);
                } else {
                    mPaintColoredText.setColor(event.getTextColorOnBlankBg());
                }

                boolean isEvent = event instanceof Event;
                if (isEvent && ((Event) event).getEventCancelled()) {
                    if (mMoveEvents != null && !mCopyMoveEvents && !mMultiCopyMoveEvents &&
                            (mJulianActiveDay != -1 || mJulianSelectedDays.size() != 0) && eventIsMoveEvent(event.getId())) {
                        mPaintColoredText.setFlags(mPaintColoredText.getFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
                    } else {
                        mPaintColoredText.setFlags(mPaintColoredText.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    mPaintColoredText.setFlags(mPaintColoredText.getFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
                }

                String time = "";
                // Only the item's start day gets a time prefix; times with minutes use the
                // hours-and-minutes format, whole hours the shorter one.
                if (mShowTimes && !event.isMultiDayDuplicate()) {
                    int startMinute = event.getStartMinute();
                    String timeAsText = DateTimeUtil.getTimeAsText(startMinute, mCalendarDraw,
                            startMinute % 60 != 0 ? mDateFormatHoursMinutes : mDateFormatOnlyHours, !mTimeFormat24Hours);
                    // Drop the last character of the am/pm marker.
                    if (!mTimeFormat24Hours && (timeAsText.endsWith(mAmString) || timeAsText.endsWith(mPmString))) {
                        timeAsText = timeAsText.substring(0, timeAsText.length() - 1);
                    }
                    time = timeAsText + " ";
                }

                String text = time + event.getEventTitleOrNoTitle(mContext);
                boolean isTask = event instanceof Task;
                float layoutWidth;
                if (isTask) {
                    // Task titles lose room for a leading emoticon when there is one.
                    layoutWidth = mDrawEmoticonsBeforeTitle && ((Task) event).getEmoticon() != 0
                            ? mWidthForTasks - (mCakeSize + mPaddingCake) : mWidthForTasks;
                } else {
                    layoutWidth = mWidthForEvents;
                }
                StaticLayout eventNameLayout = getItemLayout(text, eventIndex, mPaintColoredText, (int) layoutWidth);
                float widthForEvents = mWidthForEvents;

                if (eventNameLayout != null) {
                    if (Settings.Month.getMonthViewColorizeTitleBackground(mContext) == 1) {
                        if (fadeEvent(event)) {
                            int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
                            mPaintBars.setColor(color);
                        } else {
                            mPaintBars.setColor(event.getColor());
                        }

                        boolean spaceAbove = slot > 0;
                        // Draw the background color behind the title.
                        c.drawRect(xOffset * mWidthPerDay,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * slot + (spaceAbove ? 1 : 0),
                                (xOffset + 1) * mWidthPerDay,
                                offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * (slot + 1), mPaintBars);
                    }

                    xOffsetText = mWidthPerDay * xOffset + mPaddingTextLeftRight;
                    float yOffsetText = offsetY + deltaY + (mTextFontSpacing + mAdditionalSpaceForEvent) * slot - mPaddingTextTop;

                    int emoticon = 0;
                    if (mDrawEmoticonsBeforeTitle && isEvent) {
                        emoticon = ((Event) event).getEmoticon();
                    } else if (mDrawEmoticonsBeforeTitle && isTask) {
                        emoticon = ((Task) event).getEmoticon();
                    }

                    if (emoticon != 0) {
                        Drawable drawable;
                        if (mEmoticons.indexOfKey(emoticon) >= 0) {
                            drawable = mEmoticons.get(emoticon);
                        } else {
                            drawable = ContextCompat.getDrawable(mContext, emoticon);
                        }
                        int emoticonTop = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mCakeSize / 2);

                        if (isEvent) {
                            if (mRightToLeftLayout) {
                                drawable.setBounds((int) (xOffsetText + mWidthPerDay - mCakeSize + mPaddingCake - 2 * mPaddingTextLeftRight), emoticonTop, (int) (xOffsetText + mWidthPerDay + mPaddingCake - 2 * mPaddingTextLeftRight), emoticonTop + mCakeSize);
                            } else {
                                drawable.setBounds((int) (xOffsetText - mPaddingCake), emoticonTop, (int) (xOffsetText + mCakeSize - mPaddingCake), emoticonTop + mCakeSize);
                            }

                            if (mEmoticons.indexOfKey(emoticon) < 0) {
                                mEmoticons.put(emoticon, drawable);
                            }

                            drawable.draw(c);

                            if (!mRightToLeftLayout) {
                                xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                            }
                            widthForEvents -= mDrawableSize + mPaddingTextLeftRight;
                        } else if (isTask) {
                            // On the blank background a tinted checkbox bitmap is created for each
                            // draw, coloured like the item's text.
                            Drawable checkbox = ((Task) event).isStatus() ? mTaskActiveCheckboxWhite : mTaskInactiveCheckboxWhite;
                            Drawable taskDrawable;
                            if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                taskDrawable = new BitmapDrawable(getResources(), Util.colorizeDrawable(checkbox,
                                        ColorUtils.setAlphaComponent(event.getTextColorOnBlankBg(), mFadePastEventsAlpha), 0, 0));
                            } else {
                                taskDrawable = new BitmapDrawable(getResources(), Util.colorizeDrawable(checkbox,
                                        event.getTextColorOnBlankBg(), 0, 0));
                            }

                            if (mRightToLeftLayout) {
                                taskDrawable.setBounds(Math.round(xOffsetText + mWidthPerDay - mDrawableSize - 2 * mPaddingTextLeftRight), emoticonTop, Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight), emoticonTop + mDrawableSize);
                            } else {
                                taskDrawable.setBounds((int) xOffsetText, emoticonTop, (int) (xOffsetText + mDrawableSize), emoticonTop + mDrawableSize);
                            }
                            taskDrawable.draw(c);
                            if (!mRightToLeftLayout) {
                                xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                            }

                            if (mRightToLeftLayout) {
                                drawable.setBounds((int) (xOffsetText + mWidthPerDay - mCakeSize - 2 * mPaddingTextLeftRight - mPaddingCake - mDrawableSize), emoticonTop, (int) (xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight - mPaddingCake - mDrawableSize), emoticonTop + mCakeSize);
                            } else {
                                drawable.setBounds((int) xOffsetText, emoticonTop, (int) (xOffsetText + mCakeSize), emoticonTop + mCakeSize);
                            }

                            if (mEmoticons.indexOfKey(emoticon) < 0) {
                                mEmoticons.put(emoticon, drawable);
                            }

                            drawable.draw(c);

                            if (!mRightToLeftLayout) {
                                xOffsetText += mCakeSize + mPaddingCake;
                            }
                        }
                    } else if (isTask) {
                        Drawable taskDrawable;
                        if (Settings.Month.getMonthViewColorizeTitleBackground(mContext) == 1) {
                            boolean useLightText = mEventTextColorAlwaysBlack || (mAdjustEventTextColor && !event.getTextColorOnColoredBgIsWhite());
                            if (((Task) event).isStatus()) {
                                if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                    boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                    taskDrawable = isThemeDarkTheme ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                                } else {
                                    taskDrawable = useLightText ? mTaskActiveCheckboxBlack : mTaskActiveCheckboxWhite;
                                }
                            } else {
                                if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                    boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                                    taskDrawable = isThemeDarkTheme ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                                } else {
                                    taskDrawable = useLightText ? mTaskInactiveCheckboxBlack : mTaskInactiveCheckboxWhite;
                                }
                            }
                        } else {
                            Drawable checkbox = ((Task) event).isStatus() ? mTaskActiveCheckboxWhite : mTaskInactiveCheckboxWhite;
                            if (mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                                taskDrawable = new BitmapDrawable(getResources(), Util.colorizeDrawable(checkbox,
                                        ColorUtils.setAlphaComponent(event.getTextColorOnBlankBg(), mFadePastEventsAlpha), 0, 0));
                            } else {
                                taskDrawable = new BitmapDrawable(getResources(), Util.colorizeDrawable(checkbox,
                                        event.getTextColorOnBlankBg(), 0, 0));
                            }
                        }
                        int y = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mDrawableSize / 2);

                        if (mRightToLeftLayout) {
                            taskDrawable.setBounds(Math.round(xOffsetText + mWidthPerDay - mDrawableSize - 2 * mPaddingTextLeftRight), y, Math.round(xOffsetText + mWidthPerDay - 2 * mPaddingTextLeftRight), y + mDrawableSize);
                        } else {
                            taskDrawable.setBounds((int) xOffsetText, y, (int) (xOffsetText + mDrawableSize), y + mDrawableSize);
                        }
                        taskDrawable.draw(c);
                        if (!mRightToLeftLayout) {
                            xOffsetText += mDrawableSize + mPaddingTextLeftRight;
                        }
                    }

                    c.save();
                    c.translate(xOffsetText, yOffsetText - mTextSpacingTopBottom / 2 - mPaddingTextTop + mAdditionalSpaceForEvent / 2);
                    mRect.left = 0;
                    mRect.top = 0;
                    // Tasks clip to the task width; others to the event width minus any emoticon.
                    mRect.right = (int) (isTask ? mWidthForTasks : widthForEvents);
                    mRect.bottom = (int) (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom + mFontSpaceReduction);
                    c.clipRect(mRect);
                    eventNameLayout.draw(c);
                    c.restore();
                }

                slot++;
            }

            eventIndex++;
        }

        // Draws one corner emoticon for today or later days: bottom-right in left-to-right layouts
        // and bottom-left in right-to-left ones.
        if (mDrawEmoticons && mEventList != null && mEventList.size()>firstEvent && mJulianToday <= mEventList.get(firstEvent).getStartDay()) {
            int emoticon = getEmoticonForDay(mEventList, firstEvent, numEvents);

            if (emoticon != 0) {
                Drawable drawable;
                if (mEmoticons.indexOfKey(emoticon) >= 0) {
                    drawable = mEmoticons.get(emoticon);
                } else {
                    drawable = ContextCompat.getDrawable(mContext, emoticon);
                }

                float xOffsetEmoticon;
                if (mRightToLeftLayout) {
                    xOffsetEmoticon = xOffset * mWidthPerDay;
                } else {
                    xOffsetEmoticon = mWidthPerDay * (day + 1) - mEmoticonCornerSize;
                }

                float yOffsetEmoticon = mHeightPerDay * yOffset - mTranslateY;
                yOffsetEmoticon += mHeightPerDay;

                yOffsetEmoticon = yOffsetEmoticon - mEmoticonCornerSize;
                drawable.setBounds((int) xOffsetEmoticon, (int) yOffsetEmoticon, (int) (xOffsetEmoticon + mEmoticonCornerSize), (int) (yOffsetEmoticon + mEmoticonCornerSize));

                if (mEmoticons.indexOfKey(emoticon) < 0) {
                    mEmoticons.put(emoticon, drawable);
                }

                drawable.draw(c);
            }
        }

        // Shows "+N" for items that did not fit: 14 items with 5 drawn give "+9".
        if (countDrawEvents < numEvents) {
            int additionalEvents = numEvents - countDrawEvents;
            int textColorAdditionalEvents;
            // The label takes the first hidden item's colour; a later hidden item with a different
            // colour switches it to the default colour, or to that item's faded colour.
            if (fadeEvent(mEventList.get(firstEvent + countDrawEvents))) {
                textColorAdditionalEvents = ColorUtils.setAlphaComponent(mEventList.get(firstEvent + countDrawEvents).getColor(), mFadePastEventsAlpha);
            } else {
                textColorAdditionalEvents = mEventList.get(firstEvent + countDrawEvents).getColor();
            }
            for (int i = firstEvent + countDrawEvents + 1; i < firstEvent + numEvents; i++) {
                if (mEventList.get(i).getColor() == textColorAdditionalEvents) {
                    continue;
                }

                if (fadeEvent(mEventList.get(i))) {
                    textColorAdditionalEvents = ColorUtils.setAlphaComponent(mEventList.get(i).getColor(), mFadePastEventsAlpha);
                } else {
                    textColorAdditionalEvents = mColorAdditionalEventsDefault;
                }
                break;
            }
            float additionalEventsY;
            // Top day numbers put the label beside the number; otherwise it goes below the last
            // drawn line.
            if (mShowDayNumberOnTop) {
                additionalEventsY = mPaddingDayNumber + mAdditionalEventsHeight;
            } else {
                additionalEventsY = mTextFontSpacing * (countDrawEvents + 1) - mTextSpacingTopBottom + mPaddingTextTop;
            }

            String additionalSlotsString = "+" + (mRightToLeftLayout ? Util.getLanguageSpecificDigit(additionalEvents, mUseEasternArabicDigits) : String.valueOf(additionalEvents));
            mPaintAdditionalEvents.setColor(textColorAdditionalEvents);
            mPaintAdditionalEvents.getTextBounds(additionalSlotsString, 0, additionalSlotsString.length(), mBounds);
            if (mRightToLeftLayout) {
                c.drawText(additionalSlotsString, mWidthPerDay * xOffset + mPaddingDayNumber, offsetY + additionalEventsY, mPaintAdditionalEvents);
            } else {
                // In left-to-right layouts it is right-aligned, or placed after the day number
                // when lunar dates take the right side.
                c.drawText(additionalSlotsString, mDrawLunarDates ? mWidthPerDay * xOffset + mDayNumberWidth + 2 * mPaddingDayNumber : mWidthPerDay * (xOffset + 1) - mPaddingDayNumber - mBounds.width(), offsetY + additionalEventsY, mPaintAdditionalEvents);
            }
        }
    }

    protected Weather mCurrentWeather;
    /**
     * Forecasts indexed by days after today, 0 to 7, so the array needs at least 8 entries.
     */
    protected Weather[] mWeather;

    /**
     * True while RunScrollerVertical animates; onScroll and onTouch ignore input and setEvents
     * skips its redraw meanwhile.
     */
    private boolean mFlingActive = false;

    /**
     * Time of the last focused-month change; onFling does not step another month within 500 ms of
     * it.
     */
    private long mLastMonthChange;
    /**
     * Julian day around which the last load was requested.
     */
    private int mLoadedStartDay;

    /**
     * Empty day armed by a first tap; a second tap on the same day creates an item there.
     */
    private int mJulianEventCreationDay = -1;

    /**
     * Text layouts per item index, with one spare slot; recreated by setEvents.
     */
    protected StaticLayout[] mLayouts;

    /**
     * Draws a weather icon for today and the next 7 days. The return value tells drawMonthGrid
     * that the icon uses the week-number spot.
     */
    private boolean drawWeather(Canvas canvas, int row, int day, int currentDay) {
        if (currentDay < mJulianToday || currentDay > mJulianToday + 7) {
            return false;
        }

        boolean daysReducedAndEnoughWidth = false;
        if (mCurrentWeather != null && mWeather != null) {
            boolean drawCurrentDay = currentDay == mJulianToday;

            Weather weather = mWeather[currentDay - mJulianToday];

            if (weather != null) {
                if ((weather.getCondition() != null && ((drawCurrentDay && weather.getTemp() != null) || (!drawCurrentDay && weather.getMinTemp() != null && weather.getMaxTemp() != null))) || (drawCurrentDay && mCurrentWeather.getCondition() != null && mCurrentWeather.getTemp() != null)) {
                    Drawable weatherIconDrawable;

                    // Today's entry is overwritten with current conditions; this changes the
                    // shared Weather object itself.
                    if (drawCurrentDay) {
                        weather.setCondition(mCurrentWeather.getCondition());
                        weather.setTemp(mCurrentWeather.getTemp());
                    }

                    if (mContext instanceof BaseActivity && ((BaseActivity) mContext).mScreenshotMode) {
                        weatherIconDrawable = ContextCompat.getDrawable(mContext, R.drawable.ill_weather_clear_day);
                    } else {
                        weatherIconDrawable = ContextCompat.getDrawable(mContext, WeatherUtil.getWeatherResource(weather.getCondition(), !drawCurrentDay));
                    }

                    if (weatherIconDrawable != null) {
                        float x = mRightToLeftLayout ? mWidth - (mWidthPerDay * day) - mPaddingDayNumber - mDayNumberWidth : mWidthPerDay * day + mPaddingDayNumber;

                        // In bar mode the icon is a square as wide as a day label, above or below
                        // the day number.
                        if (mBarMode) {
                            float y;
                            if (mDrawLunarDates) {
                                y = mHeightPerDay * row - mTranslateY + mLunarDayNumberPositionVertical + mPaddingLunarDayNumber;
                            } else {
                                y = mHeightPerDay * row - mTranslateY + mDayNumberPositionVertical;
                            }

                            if (mShowDayNumberOnTop) {
                                y += mPaddingDayNumber;
                            } else {
                                y -= (mDayNumberHeight * 2) + mPaddingDayNumber;
                            }

                            weatherIconDrawable.setBounds((int) x, (int) y, (int) (x + mDayNumberWidth), (int) (y + mDayNumberWidth));
                            daysReducedAndEnoughWidth = true;
                        } else {
                            // In text mode with lunar dates no icon is drawn.
                            if (mDrawLunarDates) {
                                return false;
                            }

                            x = mRightToLeftLayout ? mWidth - (mWidthPerDay * day) - mDayNumberWidth - (2 * mPaddingDayNumber) - mDayNumberHeight : mWidthPerDay * day + mDayNumberWidth + (2 * mPaddingDayNumber);

                            // If the cell is wide enough the icon moves one more label width away,
                            // leaving room for the week number; otherwise true is returned and the
                            // week number is left out.
                            if (mWidthPerDay > 3 * mDayNumberWidth + mDayNumberHeight + 2 * mPaddingDayNumber + mPaddingWeekNumber) {
                                if (mRightToLeftLayout) {
                                    x -= mDayNumberWidth + mPaddingDayNumber;
                                } else {
                                    x += mDayNumberWidth + mPaddingDayNumber;
                                }
                            } else {
                                daysReducedAndEnoughWidth = true;
                            }

                            float y = mHeightPerDay * row - mTranslateY + mDayNumberPositionVertical - mDayNumberHeight;

                            weatherIconDrawable.setBounds((int) x, (int) y, (int) (x + mDayNumberHeight), (int) (y + mDayNumberHeight));
                        }

                        weatherIconDrawable.draw(canvas);
                    }
                }
            }
        }

        return daysReducedAndEnoughWidth;
    }

    /**
     * For today, returns the first qualifying timed item that has not started yet, else the last
     * qualifying all-day item. For later days it returns the first qualifying item among maxCount.
     * Qualifying means an event with an emoticon, other than a next-day piece, or an open task
     * with one.
     */
    private int getEmoticonForDay(List<BaseItem> dayEvents, int dayEventsListPosition, int maxCount) {
        int emoticon = 0;
        boolean showEventsOverMidnight = Settings.Month.getMonthEventsOverMidnight(mContext);

        if (mJulianToday == dayEvents.get(dayEventsListPosition).getStartDay()) {
            // Position of the last valid all-day item of today
            int allDayEventPosition = -1;

            for (int i = 0; dayEvents.size() > dayEventsListPosition + i && dayEvents.get(dayEventsListPosition + i).getStartDay() <= mJulianToday; i++) {
                boolean multiDayEventWrappingOverMidnightToNextDay = false;
                boolean validEvent = false;

                BaseItem event = dayEvents.get(dayEventsListPosition + i);

                if (showEventsOverMidnight && event.isMultiDayDuplicate() && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay() && event.getEndMinute() < event.getMultiDayOriginalStartMinute()) {
                    multiDayEventWrappingOverMidnightToNextDay = true;
                }

                if (event instanceof Event) {
                    if (!multiDayEventWrappingOverMidnightToNextDay && ((Event) event).getEmoticon() != 0) {
                        validEvent = true;
                    }
                } else if (event instanceof Task) {
                    if (!((Task) event).isStatus() && ((Task) event).getEmoticon() != 0) {
                        validEvent = true;
                    }
                }

                if (!validEvent) {
                    continue;
                }

                // Event start is in future or event is all-day
                if (event.getBegin() > System.currentTimeMillis() || event.isAllDay()) {
                    if (!event.isAllDay()) {
                        if (event instanceof Event) {
                            return ((Event) event).getEmoticon();
                        }
                        return ((Task) event).getEmoticon();
                    }
                    allDayEventPosition = dayEventsListPosition + i;
                }
            }

            // -1 means no all-day item qualified.
            if (allDayEventPosition < dayEvents.size() && allDayEventPosition != -1) {
                if (dayEvents.get(allDayEventPosition) instanceof Event) {
                    emoticon = ((Event) dayEvents.get(allDayEventPosition)).getEmoticon();
                } else if (dayEvents.get(allDayEventPosition) instanceof Task) {
                    emoticon = ((Task) dayEvents.get(allDayEventPosition)).getEmoticon();
                }
            }
        } else {
            for (int i = 0; i < maxCount; i++) {
                if (dayEvents.size() <= dayEventsListPosition + i) {
                    break;
                }

                boolean multiDayEventWrappingOverMidnightToNextDay = false;
                boolean validEvent = false;

                BaseItem event = dayEvents.get(dayEventsListPosition + i);

                if (showEventsOverMidnight && event.isMultiDayDuplicate() && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay() && event.getEndMinute() < event.getMultiDayOriginalStartMinute()) {
                    multiDayEventWrappingOverMidnightToNextDay = true;
                }

                if (event instanceof Event) {
                    if (!multiDayEventWrappingOverMidnightToNextDay && ((Event) event).getEmoticon() != 0) {
                        validEvent = true;
                    }
                } else if (event instanceof Task) {
                    if (!((Task) event).isStatus() && ((Task) event).getEmoticon() != 0) {
                        validEvent = true;
                    }
                }

                if (!validEvent) {
                    continue;
                }

                if (event.getStartDay() > mJulianToday) {
                    if (event instanceof Event) {
                        emoticon = ((Event) event).getEmoticon();
                    } else {
                        emoticon = ((Task) event).getEmoticon();
                    }

                    break;
                }
            }

        }

        return emoticon;
    }

    /**
     * Layouts are rebuilt while items are moved, since colours and strike-through change. Text is
     * cut with mPaintText.breakText, not with the given paint, and right-to-left text gets a
     * U+200F mark. A failed build stores null, so the next draw tries again.
     */
    private StaticLayout getItemLayout(String displayText, int colorListPos, TextPaint textPaint, int width) {
        if (colorListPos < 0 || colorListPos >= mLayouts.length || displayText == null) {
            return null;
        }
        if (mLayouts[colorListPos] == null || mMoveEvents != null) {
            try {
                String truncatedDisplayText = displayText.substring(0, Math.min(displayText.length(), mPaintText.breakText(displayText, true, width, null)));
                if (mRightToLeftLayout) {
                    truncatedDisplayText = "\u200F" + truncatedDisplayText;
                }
                mLayouts[colorListPos] = new StaticLayout(truncatedDisplayText, 0, truncatedDisplayText.length(), textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, width);
            } catch (IllegalArgumentException e) {
                mLayouts[colorListPos] = null;
            }
        }
        return mLayouts[colorListPos];
    }

    /**
     * Setting 2 forces black; setting 1 uses each item's own choice; any other setting gives
     * white.
     */
    private void setTextPaintTextColor(BaseItem item, TextPaint textPaint) {
        if (mEventTextColorAlwaysBlack) {
            textPaint.setColor(Color.BLACK);
        } else {
            if (!mAdjustEventTextColor || item.getTextColorOnColoredBgIsWhite()) {
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.BLACK);
            }
        }
    }

    /**
     * Past items, when fading is on, and cancelled events fade. While a target day is chosen
     * nothing fades in bar mode, and text mode fades everything but the item being moved.
     */
    private boolean fadeEvent(BaseItem event) {
        return ((mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) || (event instanceof Event && ((Event) event).getEventCancelled()))
                && (mMoveEvents == null || (mJulianActiveDay == -1 && mJulianSelectedDays.size() == 0)
                || (!mBarMode && (mCopyMoveEvents || mMultiCopyMoveEvents || !eventIsMoveEvent(event.getId()))));
    }

    /**
     * currentSlot is a column index; every line of that column is compared with the id, and
     * TextUtils.equals accepts null entries.
     */
    public static boolean eventAlreadyDrawn(int currentSlot, String eventID, int numberOfSlots, String[][] array) {
        for (int slot = 0; slot < numberOfSlots; slot++) {
            if (TextUtils.equals(array[currentSlot][slot], eventID)) return true;
        }
        return false;
    }

    /**
     * Timed items count end minus start, so 22:00 Monday to 02:00 Tuesday gives 1; all-day items
     * count inclusively, so Monday to Tuesday gives 2.
     */
    public static int getDaysForEvent(BaseItem event) {
        int days;

        if (!event.isAllDay()) {
            days = event.getEndDay() - event.getStartDay();
        } else {
            days = event.getEndDay() - event.getStartDay() + 1;
        }

        return days;
    }

    /**
     * Counts Saturday and Sunday among day consecutive weekdays starting at slot0WeekDay +
     * currentSlot; callers pass their show flags, so a day is counted when its flag is false.
     * Thursday plus 4 days with both hidden gives 2.
     */
    public static int getNumberOfHiddenDaysBetween(int slot0WeekDay, int day, int currentSlot, boolean hideSaturdays, boolean hideSundays) {
        int count = 0;
        int currentWeekDay = slot0WeekDay + currentSlot;

        if (currentWeekDay > 7) {
            currentWeekDay -= 7;
        }

        if (!hideSaturdays && weekDayIsBetween(Calendar.SATURDAY, currentWeekDay, day)) {
            count++;
        }

        if (!hideSundays && weekDayIsBetween(Calendar.SUNDAY, currentWeekDay, day)) {
            count++;
        }

        return count;
    }

    public static void fillAllDaySlots(String[][] arrayToFill, int slotWhereStart, int daysDifference, int currentSlot, BaseItem event) {
        // Marks only the following columns, not the start: start column 4 with 5 days marks
        // columns 5 and 6.
        int slotWhereEnd = slotWhereStart + daysDifference <= 7 ? slotWhereStart + daysDifference : 7;

        // Fill the slots after the start slot up to (excluding) the end slot
        for (int slot = slotWhereStart + 1; slot < slotWhereEnd; slot++) {
            arrayToFill[slot][currentSlot] = event.getId();
        }
    }

    /**
     * Linear search by id; mMoveEvents must be non-null.
     */
    private boolean eventIsMoveEvent(String eventId) {
        for (BaseItem event : mMoveEvents) {
            if (event.getId() != null && event.getId().equals(eventId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Expects items sorted by start day, with all-day items ahead of timed ones on the same day,
     * as the drawing loops assume.
     */
    public void setEvents(List<BaseItem> eventList) {
        mEventList = eventList;

        mEventListSize = eventList != null ? eventList.size() : 0;

        // Positions are computed now if bar geometry is known; otherwise the next draw computes
        // them.
        if (mBarsPixelPerMinute != 0) {
            computeEventPositions();
        } else {
            mComputePositions = true;
        }

        // A day armed for creation is released once items exist there.
        if (mJulianEventCreationDay != -1 && eventsExistingForJulianDay(mJulianEventCreationDay)) {
            mJulianEventCreationDay = -1;
        }

        mLayouts = new StaticLayout[mEventListSize + 1];

        // During a fling the animation redraws anyway.
        if (!mFlingActive) {
            invalidate();
        }
    }

    protected void computeEventPositions() {
        // Minimum duration in ms that yields the minimum bar height: 3 px at 0.3 px per minute is
        // 10 minutes, or 600000 ms.
        int minEventTimeForCurrentScreenHeight = Math.round(mBarsEventMinHeight / mBarsPixelPerMinute * DateUtils.MINUTE_IN_MILLIS);
        EventUtil.computePositions(mEventList, minEventTimeForCurrentScreenHeight, false, true);
        mComputePositions = false;
    }

    /**
     * Targets within 180 days are animated, farther ones are jumped to and reloaded; the calendar
     * named todayCalendar holds the target.
     */
    public void scrollToDate(long startDate) {
        Calendar todayCalendar = Calendar.getInstance();
        int todayDayOfMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        int todayYear = todayCalendar.get(Calendar.YEAR);

        boolean showCurrentWeek;

        todayCalendar.setTimeInMillis(startDate);
        // In the current month with current-week mode the target is today's date, otherwise the
        // first of the month.
        if (todayCalendar.get(Calendar.MONTH) == todayMonth && todayCalendar.get(Calendar.YEAR) == todayYear && mStartWithCurrentWeek) {
            todayCalendar.set(Calendar.DAY_OF_MONTH, todayDayOfMonth);
            showCurrentWeek = true;
        } else {
            todayCalendar.set(Calendar.DAY_OF_MONTH, 1);
            showCurrentWeek = false;
        }

        // StartDay
        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(mStartDay);

        if (Math.abs(todayCalendar.getTimeInMillis() - startTimeCalendar.getTimeInMillis()) < DateUtils.DAY_IN_MILLIS * 180) {
            // Target is near, scroll to it
            mFastScroll = true;
            if (startTimeCalendar.before(todayCalendar)) {
                // Uses five screen heights as velocity, signed by direction.
                scrollToMonth(todayCalendar, -mHeight * 5, showCurrentWeek);
            } else {
                scrollToMonth(todayCalendar, mHeight * 5, showCurrentWeek);
            }
        } else {
            // Target is far away, jump to it and reload
            mStartDay = showCurrentWeek ? getFirstDayOfCurrentWeek(todayCalendar) : getStartDayForMonth(todayCalendar);
            mTranslateY = 0;

            checkForCurrentMonth(mStartDay, false, mStartWithCurrentWeek);
            checkEventLoading(DateTimeUtil.getJulianDay(todayCalendar), false);
        }
    }

    public void callMonthChanged() {
        checkForCurrentMonth(mStartDay, true, false);
    }

    /**
     * Decides the focused month from the first shown day, notifies month changes and recomputes
     * mCurrentMonthStartDay.
     */
    protected void checkForCurrentMonth(long startTimeInMillis, boolean forceChanged, boolean checkIsTodayInDisplayedWeek) {
        Calendar todayCalendar = Calendar.getInstance();
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        int todayYear = todayCalendar.get(Calendar.YEAR);

        Calendar startTimeCalendar = Calendar.getInstance();
        startTimeCalendar.setTimeInMillis(startTimeInMillis);

        int currentJulianDay = DateTimeUtil.getJulianDay(startTimeCalendar);
        boolean isTodayCurrentWeek = mJulianToday >= currentJulianDay && mJulianToday < currentJulianDay + mWeeksToDraw * 7;

        // If less than half of the displayed days belong to the start month, the next month is the current one
        if (startTimeCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - startTimeCalendar.get(Calendar.DAY_OF_MONTH) + 1 < mWeeksToDraw * 7 / 2) {
            startTimeCalendar.add(Calendar.MONTH, 1);
        }

        // In current-week mode with today visible, today's month is focused.
        int currentMonth = isTodayCurrentWeek && mStartWithCurrentWeek ? todayMonth : startTimeCalendar.get(Calendar.MONTH);
        int currentYear = isTodayCurrentWeek && mStartWithCurrentWeek ? todayYear : startTimeCalendar.get(Calendar.YEAR);

        if (forceChanged || mCurrentMonth != currentMonth || mCurrentYear != currentYear) {
            mLastMonthChange = System.currentTimeMillis();
            mCurrentMonth = currentMonth;
            mCurrentYear = currentYear;

            startTimeCalendar.set(Calendar.DAY_OF_MONTH, 1);

            if (mMonthViewChangedListener != null) {
                // For the current month the listener gets today at midnight instead of the first
                // of the month.
                if (mCurrentMonth == todayMonth && mCurrentYear == todayYear) {
                    Calendar currentMonthCalendar = Calendar.getInstance();
                    DateTimeUtil.setToMidnight(currentMonthCalendar);
                    mMonthViewChangedListener.onMonthChanged(currentMonthCalendar);
                } else {
                    mMonthViewChangedListener.onMonthChanged(startTimeCalendar);
                }
            }

            mCurrentMonthStartDay = getStartDayForMonth(startTimeCalendar);
        }

        // Notify the listener about the first displayed week
        if (checkIsTodayInDisplayedWeek && mMonthViewChangedListener != null) {
            mMonthViewChangedListener.onFirstWeekChanged(currentJulianDay, isTodayCurrentWeek);
        }
    }

    private void checkEventLoading(int currentJulianDay, boolean forceEventLoading) {
        // Loads again after moving 28 or more days: day 1000 loads 951 to 1098 and inflates 1000
        // to 1049.
        if (forceEventLoading || Math.abs(currentJulianDay - mLoadedStartDay) >= 28) {
            mLoadedStartDay = currentJulianDay;
            mLoadRequestListener.onLoadRequest(currentJulianDay - 49, currentJulianDay + 49 * 2, currentJulianDay, currentJulianDay + 49);
        }
    }

    private float mFlingMinVelocityY;
    private float mFlingMinDistanceY;

    /**
     * True when the last scroll moved forward in time; snapToWeek uses it for its threshold.
     */
    private boolean mLastVerticalScrollToTop;
    private boolean mManualScrollActive = false;
    // 0 = no handle dragged, 1 = start date handle, 2 = end date handle
    private int mDatePickerDragMode = 0;

    protected boolean mDisableVerticalScrolling = false;

    /**
     * Scrolls by whole weeks to the grid start of the target month or week; across a year change
     * the days left in the earlier year are added to the later day of year.
     */
    private void scrollToMonth(Calendar cal, float velocityY, boolean isCurrentWeek) {
        if (!isCurrentWeek) cal.setTimeInMillis(getStartDayForMonth(cal));
        else cal.setTimeInMillis(getFirstDayOfCurrentWeek(cal));

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(mStartDay);

        int scrollDays;

        if (cal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR))
            scrollDays = cal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR);
        else if (startCal.before(cal)) {
            //scroll to future
            scrollDays = startCal.getActualMaximum(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR)
                    + cal.get(Calendar.DAY_OF_YEAR);
        } else {
            //scroll to past
            scrollDays = -(cal.getActualMaximum(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)
                    + startCal.get(Calendar.DAY_OF_YEAR));
        }

        // Dec 28, day 362 of 365, to Jan 29 gives 3 + 29 = 32 days, which is 4 rows after integer
        // division, minus the current offset.
        float translateDistY = (scrollDays / 7) * mHeightPerDay - mTranslateY;

        mRunScrollerVertical.init(translateDistY, velocityY, false, false);
        post(mRunScrollerVertical);
    }

    private void initFreeFling(float velocityY) {
        mRunScrollerVertical.init(0, velocityY, true, false);
        post(mRunScrollerVertical);
    }

    /**
     * Forward scrolls snap to the next week past a quarter row, backward ones only past three
     * quarters: with 300 px rows that is 75 px or 225 px.
     */
    private void snapToWeek() {
        float snapBorder = (mLastVerticalScrollToTop ? mHeightPerDay : mHeightPerDay * 3) / 4;

        if (mTranslateY > snapBorder) {
            mRunScrollerVertical.init(mHeightPerDay - mTranslateY, -(mHeightPerDay - mTranslateY) * 5, false, true);
        } else {
            mRunScrollerVertical.init(-mTranslateY, (mTranslateY) * 5, false, true);
        }

        post(mRunScrollerVertical);
    }

    /**
     * Wraps the month index into 0 to 11.
     */
    private void setNextMonth(int nextMonth) {
        mNextMonth = nextMonth;
        if (mNextMonth < 0) mNextMonth = 11;
        else if (mNextMonth > 11) mNextMonth = 0;
    }
    private RunScrollerVertical mRunScrollerVertical = new RunScrollerVertical();
    private Calendar mCalendarScroller = Calendar.getInstance();

    /**
     * Keeps mTranslateY in 0 to mHeightPerDay by moving mStartDay in weeks: 320 px with 300 px
     * rows becomes 20 px and 7 days later, and -10 px becomes 290 px and 7 days earlier.
     */
    private void scrollVertically(float distanceY, boolean isScroller) {
        mLastVerticalScrollToTop = distanceY > 0;
        mTranslateY += distanceY;

        // The scroller snaps to within one pixel of a row boundary.
        if (isScroller) {
            if (mTranslateY < 1)
                mTranslateY = 0;
            else if (Math.abs(mTranslateY - mHeightPerDay) < 1)
                mTranslateY = mHeightPerDay;
        }

        mCalendarScroller.setTimeInMillis(mStartDay);
        while (mTranslateY >= mHeightPerDay) {
            mTranslateY -= mHeightPerDay;
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, 7);
        }
        while (mTranslateY < 0) {
            mTranslateY += mHeightPerDay;
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, -7);
        }

        boolean changedStartDay = mCalendarScroller.getTimeInMillis() != mStartDay;
        mStartDay = mCalendarScroller.getTimeInMillis();

        // The first-week callback fires only when the start day changed in current-week mode.
        checkForCurrentMonth(mStartDay, false, changedStartDay && mStartWithCurrentWeek);

        // Picks the month scrolling in, so its days are drawn in the normal colour.
        if (mStartDay != mCurrentMonthStartDay) {
            if (mCurrentMonthStartDay < mStartDay)
                setNextMonth(mCurrentMonth + 1);
            else
                setNextMonth(mCurrentMonth - 1);
        } else {
            if (mTranslateY > 0)
                setNextMonth(mCurrentMonth + 1);
            else setNextMonth(mCurrentMonth);
        }

        invalidate();
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (mFlingActive) return false;

        float absDistanceX = Math.abs(downEvent.getX() - moveEvent.getX());
        float absDistanceY = Math.abs(downEvent.getY() - moveEvent.getY());

        if (mDatePickerDragMode != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mStartDay);

            if (mDatePickerDragMode == 1) {
                // The start handle moves to the dragged cell but never past the end day.
                int tappedDay = DateTimeUtil.getJulianDay(cal) + getDraggedCellNumber(moveEvent.getX(), moveEvent.getY(), false);
                if (tappedDay <= mDatePickerEndDay && tappedDay != mDatePickerStartDay) {
                    mDatePickerStartDay = tappedDay;
                    invalidate();
                }
            } else if (mDatePickerDragMode == 2) {
                int tappedDay = DateTimeUtil.getJulianDay(cal) + getDraggedCellNumber(moveEvent.getX(), moveEvent.getY(), true);
                if (tappedDay >= mDatePickerStartDay && tappedDay != mDatePickerEndDay) {
                    mDatePickerEndDay = tappedDay;
                    invalidate();
                }
            }
        } else if (!mManualScrollActive &&
                (absDistanceX > absDistanceY || mMultiDaySelectionActive) &&
                (mOnMultiDaysSelectedListener != null || mOnMultiSingleDaysSelectedListener != null)) {
            // Multi day selection
            resetActiveDay();

            mMultiDaySelectionEndCell = getCellNumber(moveEvent.getX(), moveEvent.getY());

            if(mMultiDaySelectionStartCell != mMultiDaySelectionEndCell)
                mMultiDaySelectionActive = true;

            // Ranges of 14 or more cells are cancelled unless the date picker is active.
            if (mOnMultiDaysSelectedListener != null && Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) >= 14 && !mDatePickerActive) {
                // Maximum selection in month view e.g. 2 weeks
                resetMultiDaySelection();
            }

            invalidate();
        } else if (!mMultiDaySelectionActive && !mDisableVerticalScrolling) {
            resetActiveDay();

            scrollVertically(distanceY, false);

            mManualScrollActive = true;
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean fling = false;
        int flingForward = 0;

        if (mFlingActive && mMultiDaySelectionActive) return false;
        if (mDisableVerticalScrolling) return false;

        if (Math.abs(e1.getY() - e2.getY()) > mFastFlingMinDistanceY && Math.abs(velocityY) > mFastFlingMinVelocityY) {
            // Fast fling
            mFastScroll = true;
            initFreeFling(velocityY);
            fling = true;
        } else {
            // Normal fling
            if (e1.getY() - e2.getY() > mFlingMinDistanceY && Math.abs(velocityY) > mFlingMinVelocityY) {
                //fling forward
                fling = true;
                flingForward = 1;
            } else if (e2.getY() - e1.getY() > mFlingMinDistanceY && Math.abs(velocityY) > mFlingMinVelocityY) {
                //fling backwards
                fling = true;
                flingForward = -1;
            }
        }

        if (flingForward != 0) {
            Calendar cal = Calendar.getInstance();
            // The day is set first so a 31st cannot roll into the next month when switching to a
            // shorter one.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, mCurrentMonth);
            cal.set(Calendar.YEAR, mCurrentYear);

            // Within 500 ms of a month change the scroll already moved the focus, so the same
            // month is the target.
            if (System.currentTimeMillis() - mLastMonthChange > 500)
                cal.add(Calendar.MONTH, flingForward);

            scrollToMonth(cal, velocityY, false);
        }

        return fling;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!mDetector.onTouchEvent(event) && !mFlingActive) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Three fingers, outside the date picker, go to the activity's three-finger
                    // action.
                    if (event.getPointerCount() == 3 && !mDatePickerActive) {
                        if (mContext instanceof MainActivity)
                            Util.performThreeFingerTab((MainActivity) mContext, -1);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    mManualScrollActive = false;
                    checkEventLoading(DateTimeUtil.getJulianDay(mCalendarScroller), false);

                    mDatePickerDragMode = 0;

                    // A partly scrolled row snaps to the nearest week.
                    if (mTranslateY != 0) snapToWeek();

                    if (mMultiDaySelectionActive && mOnMultiDaysSelectedListener != null) {
                        if (Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) > 0) {
                            showSelectedDays();
                        } else {
                            resetMultiDaySelection();
                        }
                    }

                    if (mOnMultiSingleDaysSelectedListener != null && Math.abs(mMultiDaySelectionEndCell - mMultiDaySelectionStartCell) > 0) {
                        setMultiSelectedSingleDays();
                    }

                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (mDoNotAcceptMoreTaps) return true;

        if (mDatePickerActive && mDatePickerShowHandles) {
            if (mDatePickerRectHandleLeft != null && touchedRect(mDatePickerRectHandleLeft, e)) {
                mDatePickerDragMode = 1;
                return true;
            } else if (mDatePickerRectHandleRight != null && touchedRect(mDatePickerRectHandleRight, e)) {
                mDatePickerDragMode = 2;
                return true;
            }
        }

        mMultiDaySelectionStartCell = getCellNumber(e.getX(), e.getY());
        mMultiDaySelectionEndCell = mMultiDaySelectionStartCell;

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (mMoveEvents != null && mEventList == null || mDoNotAcceptMoreTaps) return true;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mStartDay);

        int cellNumber = getCellNumber(event.getX(), event.getY());
        int tappedDay = DateTimeUtil.getJulianDay(cal) + cellNumber;

        cal.add(Calendar.DAY_OF_YEAR, cellNumber);

        // In multi-copy mode a tap toggles the day as a target.
        if(mMultiCopyMoveEvents) {
            if(mJulianSelectedDays.contains(tappedDay)) {
                mJulianSelectedDays.remove((Integer) tappedDay);
            }
            else {
                mJulianSelectedDays.add(tappedDay);
            }
            if(mOnMultiSingleDaysSelectedListener != null)
                mOnMultiSingleDaysSelectedListener.onMultiSingleDaysSelected(mJulianSelectedDays);
        }
        else if (mJulianActiveDay == tappedDay && !mDatePickerActive) {
            if (mJulianEventCreationDay == tappedDay && mOnCreateNewEventListener != null)
                mOnCreateNewEventListener.onCreateNewEvent(cal.getTimeInMillis());

            mJulianActiveDay = -1;
            mJulianEventCreationDay = -1;

            if (mOnSingleDaySelectionChangedListener != null)
                mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(cal.getTimeInMillis(), false, tappedDay, getTouchedRect(cellNumber));

        } else {
            mJulianActiveDay = tappedDay;

            if (mOnSingleDaySelectionChangedListener != null)
                mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(cal.getTimeInMillis(), true, tappedDay, getTouchedRect(cellNumber));

            if (mDatePickerActive) {
                // With start 100 and the end pressed, tapping 105 sets the end to 105, while
                // tapping 98 sets both ends to 98.
                if (mDatePickerEndDatePressed) {
                    if (mJulianActiveDay > mDatePickerStartDay)
                        mDatePickerEndDay = mJulianActiveDay;
                    else
                        mDatePickerEndDay = mDatePickerStartDay = mJulianActiveDay;
                } else
                    mDatePickerEndDay = mDatePickerStartDay = mJulianActiveDay;

            } else if (!eventsExistingForJulianDay(tappedDay) && !mDisableVerticalScrolling) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                mJulianEventCreationDay = tappedDay;
            } else
                mJulianEventCreationDay = -1;
        }

        invalidate();
        return true;
    }

    // Assumes the event list is sorted by start day
    private boolean eventsExistingForJulianDay(int julianDay) {
        if (mEventList == null || mEventListSize == 0) return false;
        for (int i = 0; i < mEventListSize; i++) {
            int sDay = mEventList.get(i).getStartDay();
            if (sDay == julianDay)
                return true;
            else if (sDay > julianDay)
                return false;
        }
        return false;
    }

    /**
     * The edges count as inside.
     */
    private boolean touchedRect(Rect rect, MotionEvent e) {
        return e.getX() >= rect.left && e.getX() <= rect.right && e.getY() >= rect.top
                && e.getY() <= rect.bottom;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mOnCreateNewEventListener != null) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mStartDay);

            int tappedDay = getCellNumber(e.getX(), e.getY());
            mJulianActiveDay = DateTimeUtil.getJulianDay(cal) + tappedDay;

            cal.add(Calendar.DAY_OF_YEAR, tappedDay);

            mOnCreateNewEventListener.onCreateNewEvent(cal.getTimeInMillis());

            invalidate();

            // Remove highlight of day cell
            Runnable resetActiveDay = new Runnable() {
                @Override
                public void run() {
                    mJulianActiveDay = -1;
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(resetActiveDay, 150);
        }
    }

    /**
     * Returns the cell bounds in window coordinates by adding action bar and status bar heights;
     * the shared mBounds is overwritten by the next call.
     */
    private Rect getTouchedRect(int cellNumber) {
        int row = cellNumber / 7 + 1;

        int cellNumberOfWeek = cellNumber;
        if (cellNumberOfWeek > 6) {
            cellNumberOfWeek = cellNumberOfWeek - ((row - 1) * 7);
        }
        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }

        // get status bar height
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The fallback needs the context to be an Activity.
        if (statusBarHeight == 0) {
            Rect r = new Rect();
            Window w = ((Activity) mContext).getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }

        int top = (int) ((row - 1) * mHeightPerDay) + mActionBarHeight + statusBarHeight + 2;
        int bottom = (int) (row * mHeightPerDay) + mActionBarHeight + statusBarHeight + 2;
        int left = 0;
        int right = 0;
        if (cellNumberOfWeek == 0) {
            right = (int) Math.floor(mWidthPerDay);
        } else {
            left = (int) Math.floor(((cellNumberOfWeek + 1) * mWidthPerDay) - mWidthPerDay);
            right = (int) Math.floor((cellNumberOfWeek + 1) * mWidthPerDay);
        }

        mBounds.set(left, top, right, bottom);
        return mBounds;
    }

    /**
     * Maps a touch to a 7-based cell index; with Monday start and Saturday hidden, visible column
     * 5 is Sunday and becomes 6.
     */
    private int getCellNumber(float x, float y) {
        int row;
        int cellNumberOfWeek = (int) Math.floor((x / mWidthPerDay));
        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }
        row = (int) Math.floor((y - mTranslateY) / mHeightPerDay);

        // respect hidden saturdays and sundays
        if (!mShowSaturday || !mShowSunday) {
            if (!mShowSaturday) {
                if (weekDayIsBetween(Calendar.SATURDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }

            if (!mShowSunday) {
                if (weekDayIsBetween(Calendar.SUNDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }
        }

        return row * 7 + cellNumberOfWeek;
    }

    /**
     * Rounds to the nearest cell boundary; the end handle takes the cell before that boundary, and
     * negative results are clamped to 0.
     */
    private int getDraggedCellNumber(float x, float y, boolean increaseOneDay) {
        int cellNumberOfWeek = Math.round((x / mWidthPerDay));
        int row = Math.round((y - mTranslateY) / mHeightPerDay);

        if (mRightToLeftLayout) {
            cellNumberOfWeek = mDaysPerRow - 1 - cellNumberOfWeek;
        }

        if (mRightToLeftLayout) {
            if (!increaseOneDay) {
                cellNumberOfWeek += 1;
            } else {
                row -= 1;
            }
        } else if (increaseOneDay) {
            cellNumberOfWeek -= 1;
            row -= 1;
        }

        if (cellNumberOfWeek < 0) {
            cellNumberOfWeek = 0;
        }

        if (row < 0) {
            row = 0;
        }


        // respect hidden saturdays and sundays
        if (!mShowSaturday || !mShowSunday) {
            if (!mShowSaturday) {
                if (weekDayIsBetween(Calendar.SATURDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }

            if (!mShowSunday) {
                if (weekDayIsBetween(Calendar.SUNDAY, mWeekStartDay, cellNumberOfWeek + 1)) {
                    cellNumberOfWeek += 1;
                }
            }
        }


        return row * 7 + cellNumberOfWeek;
    }

    /**
     * Converts the cell range to millis with calendar arithmetic, updates the picker range and
     * notifies, then clears the selection.
     */
    private void showSelectedDays() {
        Calendar calendarStartDay = Calendar.getInstance();
        calendarStartDay.setTimeInMillis(mStartDay);
        calendarStartDay.add(Calendar.DAY_OF_YEAR, Math.min(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long millisStartTime = calendarStartDay.getTimeInMillis();
        if (mDatePickerActive) {
            mDatePickerStartDay = DateTimeUtil.getJulianDay(calendarStartDay);
        }

        calendarStartDay.setTimeInMillis(mStartDay);
        calendarStartDay.add(Calendar.DAY_OF_YEAR, Math.max(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long millisEndTime = calendarStartDay.getTimeInMillis();
        if (mDatePickerActive) {
            mDatePickerEndDay = DateTimeUtil.getJulianDay(calendarStartDay);
            mDatePickerShowHandles = true;
        }

        if (mOnMultiDaysSelectedListener != null) {
            mOnMultiDaysSelectedListener.onMultiDaysSelected(millisStartTime, millisEndTime, mMultiDaySelectionStartCell, mMultiDaySelectionEndCell);
        }

        resetMultiDaySelection();
    }

    /**
     * Adds each julian day of the dragged range once, then notifies.
     */
    private void setMultiSelectedSingleDays() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(mStartDay);
        calendarStartTime.add(Calendar.DAY_OF_YEAR, Math.min(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        int startJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        calendarStartTime.setTimeInMillis(mStartDay);
        calendarStartTime.add(Calendar.DAY_OF_YEAR, Math.max(mMultiDaySelectionStartCell, mMultiDaySelectionEndCell));
        long endJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        for (int i = startJulianDay; i <= endJulianDay; i++) {
            if (!mJulianSelectedDays.contains(i)) {
                mJulianSelectedDays.add(i);
            }
        }

        if (mOnMultiSingleDaysSelectedListener != null) {
            mOnMultiSingleDaysSelectedListener.onMultiSingleDaysSelected(mJulianSelectedDays);
        }

        mMultiDaySelectionActive = false;
    }

    private void resetMultiDaySelection() {
        mMultiDaySelectionActive = false;
        // The start cell becomes the end cell, so the next drag starts without a stale range.
        mMultiDaySelectionStartCell = mMultiDaySelectionEndCell;
        invalidate();
    }

    /**
     * Notifies deselection with the active day's millis; a single-day listener must be set
     * whenever a day is active.
     */
    private void resetActiveDay() {
        if (mJulianActiveDay != -1 && !mMultiCopyMoveEvents) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartDay);
            calendar.add(Calendar.DAY_OF_YEAR, (mJulianActiveDay - DateTimeUtil.getJulianDay(calendar)));

            mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(calendar.getTimeInMillis(), false, 0, null);

            mJulianActiveDay = -1;
            mJulianEventCreationDay = -1;
        }
    }

    /**
     * Both values keep the time of day of mStartDay.
     */
    public Bundle getDatePickerSelectionBundle() {
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(mStartDay);
        int initialJulianDay = DateTimeUtil.getJulianDay(calendarStartTime);

        calendarStartTime.add(Calendar.DAY_OF_YEAR, mDatePickerStartDay - initialJulianDay);
        long millisStartTime = calendarStartTime.getTimeInMillis();

        calendarStartTime.add(Calendar.DAY_OF_YEAR, mDatePickerEndDay - mDatePickerStartDay);
        long millisEndTime = calendarStartTime.getTimeInMillis();

        Bundle bundle = new Bundle();
        bundle.putLong("start_time", millisStartTime);
        bundle.putLong("end_time", millisEndTime);

        return bundle;
    }

    /**
     * Time of day is the current time; the day is set before month and year.
     */
    public long getStartTimeCurrentMonth() {
        Calendar calendarMonthRow = Calendar.getInstance();
        calendarMonthRow.set(Calendar.DAY_OF_MONTH, 1);
        calendarMonthRow.set(Calendar.YEAR, mCurrentYear);
        calendarMonthRow.set(Calendar.MONTH, mCurrentMonth);
        return calendarMonthRow.getTimeInMillis();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mOnMultiDaysSelectedListener != null) {
            mMultiDaySelectionStartCell = getCellNumber(e.getX(), e.getY());
            mMultiDaySelectionEndCell = mMultiDaySelectionStartCell;
            showSelectedDays();

            mDoNotAcceptMoreTaps = true;

            return true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Builds weekday headers in the grid's order with the same hiding rules; "E" gives short
     * weekday names in the default locale.
     */
    public static void addWeekdaysToHeaderLayout(Context context, LayoutInflater inflater, LinearLayout llMain) {
        LinearLayout.LayoutParams paramsWeekDay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int dayOfWeek = Settings.Time.getWeekStartDay(context);
        boolean showSaturday = Settings.Month.getMonthShowSaturday(context);
        boolean showSunday = Settings.Month.getMonthShowSunday(context);

        Calendar weekDaysCalendar = Calendar.getInstance();
        // Moves within the current week to the first configured weekday.
        weekDaysCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        SimpleDateFormat sdfWeekDays = new SimpleDateFormat("E", Locale.getDefault());

        for (int i = 0; i < 7; i++) {
            if ((showSaturday || weekDaysCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (showSunday || weekDaysCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
                TextView tvWeekDay = (TextView) inflater.inflate(R.layout.month_header_weekday, llMain, false);
                tvWeekDay.setLayoutParams(paramsWeekDay);
                tvWeekDay.setText(sdfWeekDays.format(weekDaysCalendar.getTime()));
                llMain.addView(tvWeekDay);
            }
            weekDaysCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public void setJulianActiveDay(int julianActiveDay) {
        mJulianActiveDay = julianActiveDay;
    }

    public int getJulianActiveDay() {
        return mJulianActiveDay;
    }

    public int getCurrentMonth() {
        return mCurrentMonth;
    }

    public int getCurrentYear() {
        return mCurrentYear;
    }

    public long getStartDay() {
        return mStartDay;
    }

    public void setColorBGToday(int colorBGToday) {
        mColorBGToday = colorBGToday;
        invalidate();
    }

    /**
     * Keeps the caller's array itself and does not redraw; invalidateWeekdays later writes into
     * that same array.
     */
    public void setColorBGWeekDays(int[] colorBGWeekDays) {
        mColorBGWeekDays = colorBGWeekDays;
    }

    public void invalidateWeekdays() {
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);
        invalidate();
    }

    public void setShowWeekNumbers(boolean showWeekNumbers) {
        mShowWeekNumbers = showWeekNumbers;
        invalidate();
    }

    public void setShowDayNumberOnTop(boolean showDayNumberOnTop) {
        mShowDayNumberOnTop = showDayNumberOnTop;
        invalidate();
    }

    public void invalidateLastNextMonthBackgroundColor() {
        mColorMonthGridBGPast = ThemeUtil.getLastNextMonthColor(getContext(), Settings.Themecolor.getTheme(getContext()));
        invalidate();
    }


    public void setLastNextMonthBackgroundColor(int lastNextMonthBackgroundColor) {
        mColorMonthGridBGPast = lastNextMonthBackgroundColor;
        invalidate();
    }

    public void updateWeather(Weather currentWeather, Weather[] weather) {
        mCurrentWeather = currentWeather;
        mWeather = weather;
        invalidate();
    }

    /**
     * Fling thresholds depend on the week count, so they are recomputed.
     */
    public void setWeeksToDraw(int weeksToDraw) {
        mWeeksToDraw = weeksToDraw;
        setFlingValues();
        invalidate();
    }

    /**
     * With 50 px minimum distance, the velocity threshold is 400; with 4 weeks it becomes 1200 and
     * with 3 weeks 1600.
     */
    private void setFlingValues() {
        mFlingMinDistanceY = getResources().getDimension(R.dimen.month_fling_min_distance_y);

        mFlingMinVelocityY = mFlingMinDistanceY * 8;

        // fewer visible weeks need a faster fling
        if (mWeeksToDraw < 5) {
            mFlingMinVelocityY = mFlingMinVelocityY * (7 - mWeeksToDraw);
        }
    }

    /**
     * Animates vertical scrolling at about 60 frames per second, either spinning freely until it
     * slows or running a fixed distance.
     */
    private class RunScrollerVertical implements Runnable {
        private float mScrollDistanceY;
        private float mDy;
        private float mScrolled;
        private long mFreeSpinTime;
        private boolean mFreeFling;
        private float mMinimumSpeedY;

        /**
         * Cancels a pending run first; -1000 px/s becomes 22 px per frame forward. It marks the
         * fling active and clears the active day.
         */
        public void init(float scrollDistanceY, float velocityY, boolean freeFling, boolean gentleFling) {
            removeCallbacks(this);
            mScrollDistanceY = scrollDistanceY;
            mDy = -velocityY * 0.022f;
            mFreeFling = freeFling;

            float density = getResources().getDisplayMetrics().density;

            if (!gentleFling) {
                mMinimumSpeedY = 15 * density;
            } else {
                mMinimumSpeedY = 1 * density;
            }

            mFreeSpinTime = System.currentTimeMillis() + 180;
            mScrolled = 0;
            mFlingActive = true;

            resetActiveDay();
        }

        @Override
        public void run() {
            // After 180 ms the speed drops by 30% per frame, except for fast scrolls toward a
            // target.
            if (System.currentTimeMillis() > mFreeSpinTime) {
                if (!mFastScroll || mFreeFling) {
                    mDy *= 0.70f;
                }
            }
            if (mFreeFling) {
                // Free spins stop at 15 px per frame or less and then snap to a week.
                if (Math.abs(mDy) > 15) {
                    scrollVertically(mDy, false);
                    postDelayed(this, 1000 / 60);
                } else {
                    snapToWeek();
                }


            } else {
                // Targeted scrolls keep at least the minimum speed, so they always arrive.
                if (Math.abs(mDy) < mMinimumSpeedY) {
                    mDy = (mDy < 0) ? -mMinimumSpeedY : mMinimumSpeedY;
                }

                mScrolled += mDy;
                if (Math.abs(mScrolled) < Math.abs(mScrollDistanceY)) {
                    scrollVertically(mDy, false);
                    postDelayed(this, 1000 / 60);
                } else {
                    mFastScroll = false;

                    // The last step covers only the rest: 900 px at 40 px per frame ends after 23
                    // frames with a 20 px step.
                    scrollVertically(mScrollDistanceY - (mScrolled - mDy), true);

                    mFlingActive = false;
                    mManualScrollActive = false;

                    checkEventLoading(DateTimeUtil.getJulianDay(mCalendarScroller), false);
                }
            }
        }
    }


    /**
     * True when weekDayNumber is one of the cellNumber consecutive weekdays starting at
     * weekStartNumber: Monday start and 6 cells include Saturday but not Sunday. A cellNumber of 0
     * or 7 gives true.
     */
    private static boolean weekDayIsBetween(int weekDayNumber, int weekStartNumber, int cellNumber) {
        int weekDayCellNumber = weekStartNumber + cellNumber;
        if (weekDayCellNumber > 7) {
            weekDayCellNumber -= 7;
        }
        if ((weekDayNumber >= weekStartNumber && (weekDayNumber < weekDayCellNumber || weekDayCellNumber <= weekStartNumber)) || (weekDayNumber < weekDayCellNumber && weekDayCellNumber <= weekStartNumber)) {
            return true;
        }
        return false;
    }
}

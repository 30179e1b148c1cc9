package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import androidx.core.view.GestureDetectorCompat;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import java.util.Calendar;

/**
 * Month grid view that owns its paints, colours and paddings, loaded once from theme attributes
 * and settings in the constructor, and acts as its own touch, gesture and double-tap listener.
 */
public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    protected Paint mPaintLine = new Paint();
    protected Paint mPaintDayNumberPresent = new Paint(), mPaintDayNumberPast = new Paint();
    protected Paint mPaintDayNumberToday = new Paint();
    protected Paint mPaintBG = new Paint(), mPaintText = new Paint();
    protected Paint mPaintAdditionalEvents = new Paint();
    private Paint mPaintBars = new Paint();
    protected Paint mPaintBGToday = new Paint();
    private Paint mPaintBGActive = new Paint(), mPaintMultiDaySelection = new Paint();
    protected Paint mPaintWeekNumber = new Paint();
    private Paint mPaintBorder = new Paint();
    private Paint mPaintTriangle = new Paint();
    protected TextPaint mPaintColoredText = new TextPaint();
    private Path mPathTriangle = new Path();

    protected Calendar mCalendarDraw = Calendar.getInstance();

    private String[] mDayString = new String[31];

    protected int[] mColorBGWeekDays = new int[7];

    private String[] mLunarDayStrings = new String[31];
    protected Paint mLunarPaintDayNumberPresent = new Paint(), mLunarPaintDayNumberPast = new Paint();
    protected Paint mLunarPaintDayNumberToday = new Paint();

    protected Context mContext;

    private boolean mRightToLeftLayout, mUseEasternArabicDigits;
    private int mWeeksToDraw;

    private int mColorAdditionalEventsDefault, mColorDayNumberActiveToday, mColorDayNumberActive;
    protected int mColorDayNumberToday;
    private Calendar mCalendarWeek;

    protected int mColorMonthGridBGPast;
    private int mColorBorderOverlappingEventsDefault;
    private int mColorDisabledEvents;

    private boolean mDrawLunarDates;
    private android.icu.util.Calendar mLunarCalendar;
    private int mLunarMaxMonth;

    protected int mColorBGToday;
    private int mColorBGActive;

    protected boolean mShowTimes, mShowDayNumberOnTop;
    protected float mPaddingDayNumber, mPaddingDayNumberText, mPaddingTextLeftRight, mPaddingTextTop;
    private float mPaddingCake;
    private float mPaddingLunarDayNumber;
    private float mPaddingAllDayLine, mPaddingAllDayLinesTop;
    private float mHeightAllDayLine;
    private float mFastFlingMinDistanceY, mFastFlingMinVelocityY;
    @SuppressWarnings("FieldCanBeLocal")
    private int mWeekStartDay;

    protected GestureDetectorCompat mDetector;

    public MonthView(Context context, AttributeSet atts) {
        super(context, atts);

        mContext = context;

        // The Eastern Arabic digit flag is only read for right-to-left layouts and stays false
        // otherwise.
        mRightToLeftLayout = Util.isRightToLeft(context);
        if (mRightToLeftLayout) {
            mUseEasternArabicDigits = Util.useEasternArabicDigits();
        }
        mWeeksToDraw = SettingsHelper.Month.getNumberOfWeeksInMonth(mContext);

        TypedValue typedValue = new TypedValue();

        // One TypedValue is reused for every attribute lookup, so its resourceId must be read
        // right after each resolveAttribute call.
        context.getTheme().resolveAttribute(R.attr.month_additional_events, typedValue, true);
        mColorAdditionalEventsDefault = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_today, typedValue, true);
        mColorDayNumberToday = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_active_today, typedValue, true);
        mColorDayNumberActiveToday = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_day_number_active, typedValue, true);
        mColorDayNumberActive = getResources().getColor(typedValue.resourceId);

        mCalendarWeek = DateTimeUtil.getWeekNumberCalendar(mContext);

        mColorMonthGridBGPast = ThemeUtil.getLastNextMonthColor(context, Settings.Themecolor.getTheme(context));

        context.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
        mColorDisabledEvents = getResources().getColor(typedValue.resourceId);

        context.getTheme().resolveAttribute(R.attr.month_grid_dividers, typedValue, true);
        mPaintLine.setColor(getResources().getColor(typedValue.resourceId));
        mPaintLine.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairline grid lines that are one pixel wide at any scale.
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
        // Today's number uses the bold variant of the same condensed font.
        mPaintDayNumberToday.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        mPaintDayNumberToday.setTextSize(getResources().getDimension(R.dimen.month_day_number));
        mPaintDayNumberToday.setColor(mColorDayNumberToday);

        mDrawLunarDates = LunarDateTimeUtil.showLunarCalendar(mContext);
        // android.icu.util.Calendar exists only from API 24, so the lunar calendar, day strings
        // and lunar paints are set up only when both conditions hold.
        if (mDrawLunarDates && Build.VERSION.SDK_INT >= 24) {
            mLunarCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(context));
            // Unlike mUseEasternArabicDigits, this digit choice is not limited to right-to-left
            // layouts.
            mLunarDayStrings = LunarDateTimeUtil.getLunarDaysInMonth(true, Util.useEasternArabicDigits());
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

        // In right-to-left layouts the day and week numbers are anchored at their right edge. The
        // lunar paints keep their default alignment.
        if (mRightToLeftLayout) {
            mPaintDayNumberPresent.setTextAlign(Paint.Align.RIGHT);
            mPaintDayNumberPast.setTextAlign(Paint.Align.RIGHT);
            mPaintDayNumberToday.setTextAlign(Paint.Align.RIGHT);
            mPaintWeekNumber.setTextAlign(Paint.Align.RIGHT);
        }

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
        // typedValue still holds month_bg_active from the lookup above, so the multi-day selection
        // takes the same colour as the active day; a resolveAttribute call added in between would
        // change it.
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
        // Only setting value 0 puts the day number on top. Any other value places it at the bottom
        // and picks the matching padding.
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
        // Half of the left/right text padding, e.g. 8 px gives 4 px above the all-day lines.
        mPaddingAllDayLinesTop = (float) mPaddingTextLeftRight / 2;

        mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
        // The user's week start is applied to the drawing calendar so that week-based fields
        // follow the setting rather than the locale.
        mCalendarDraw.setFirstDayOfWeek(mWeekStartDay);

        setFlingValues();

        // A fast vertical fling needs a distance of 55% of the display height and a velocity of
        // ten times that value, e.g. 2000 px gives 1100 and 11000.
        mFastFlingMinDistanceY = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 0.55f;
        mFastFlingMinVelocityY = mFastFlingMinDistanceY * 10;


        //arrow for overlapping events:
        mPathTriangle.setFillType(Path.FillType.EVEN_ODD);

        // The view passes itself as the listener. Because it also implements OnDoubleTapListener,
        // the detector reports double taps to it as well.
        mDetector = new GestureDetectorCompat(context, this);
        // The view handles its own touch events and forwards them to the gesture detector.
        this.setOnTouchListener(this);

        // mDayString[i] holds the label for day i + 1, e.g. index 0 is day 1 and index 30 is day
        // 31, which covers the longest month.
        for (int i = 0; i < 31; i++) {
            if (mRightToLeftLayout) {
                mDayString[i] = Util.getLanguageSpecificDigit(i + 1, mUseEasternArabicDigits);
            } else {
                mDayString[i] = String.valueOf(1 + i);
            }
        }

        // Sunday comes first, so the index equals Calendar.DAY_OF_WEEK minus one.
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);

        int fontSizeFactorNumbers = Settings.UiFontsize.getFontMonthNumbers(mContext);
        int fontSizeFactorWeekNumbers = Settings.UiFontsize.getFontMonthWeekNumbers(mContext);
        int fontSizeFactorText = Settings.UiFontsize.getFontMonthText(mContext);

        // The font settings are percentages, so 100 leaves the sizes untouched and 120 scales a 14
        // px day number to 16.8 px. This multiplies the sizes already set from the dimensions, so
        // it must run exactly once and after them.
        if (fontSizeFactorNumbers != 100) {
            float conversionFactor = fontSizeFactorNumbers / 100f;

            mPaintDayNumberPresent.setTextSize(mPaintDayNumberPresent.getTextSize() * conversionFactor);
            mPaintDayNumberPast.setTextSize(mPaintDayNumberPast.getTextSize() * conversionFactor);
            mPaintDayNumberToday.setTextSize(mPaintDayNumberToday.getTextSize() * conversionFactor);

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
            // Copies the scaled title size, so plain and coloured event text always stay the same
            // size.
            mPaintColoredText.setTextSize(mPaintText.getTextSize());
            mPaintAdditionalEvents.setTextSize(mPaintAdditionalEvents.getTextSize() * conversionFactor);
        }

        // Runs after every paint and font scaling step above and reuses the same TypedValue.
        setValuesPartlyDependingOnTextSize(context, typedValue);
    }
}

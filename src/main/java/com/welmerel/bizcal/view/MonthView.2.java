package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    protected boolean mFadePastEvents;

    private int mCurrentMonth;
    private int mCurrentYear;
    protected Context mContext;

    private long mCurrentMonthStartDay;

    protected float mDayNumberWidth;
    protected float mDayNumberHeight;
    protected Paint mPaintDayNumberPresent = new Paint();
    protected Paint mPaintText = new Paint();
    protected Paint mPaintAdditionalEvents = new Paint();

    private Drawable mCakeBlack;
    private Drawable mCakeWhite;
    private Drawable mTaskInactiveCheckboxBlack;
    protected Drawable mTaskActiveCheckboxBlack;
    private Drawable mTaskActiveCheckboxWhite;
    private Drawable mTaskInactiveCheckboxWhite;

    private float mAdditionalEventsHeight;

    protected boolean mShowDayNumberOnTop;

    private int mDrawableSize;
    private float mPaddingCake;

    private int mCakeSize;

    protected int mMaxAllDayLines;

    protected float mPaddingWeekNumber;
    protected float mPaddingBarsLeft;
    protected float mPaddingBarsRight;
    private float mPaddingBarsTop;
    private float mBarsEventMinHeight;
    protected float mBarsStartY;
    protected float mBarsTriangleHeight;
    protected float mBarsTriangleMaxWidth;
    private float mBarsTrianglePaddingTop;
    protected float mBarsTrianglePaddingBetween;

    private float mFontSpaceReduction;
    protected float mTextFontSpacing;
    private float mTextSpacingTopBottom;

    protected int mCoreStartTime;
    protected int mCoreEndTime;

    private float mWeekNumberHeight;
    protected Paint mPaintWeekNumber = new Paint();
    private Rect mBounds = new Rect();

    protected int mDaysPerRow;
    private boolean mShowSaturday;
    private boolean mShowSunday;

    private boolean mShowWeekNumbers;

    protected boolean mStartWithCurrentWeek;

    private boolean mBarMode;

    private int mWeeksToDraw;

    private OnMonthViewChangedListener mMonthViewChangedListener;

    private LoadRequestListener mLoadRequestListener;

    private OnCreateNewEventListener mOnCreateNewEventListener;

    private OnMultiDaysSelectedListener mOnMultiDaysSelectedListener;

    private OnMultiSingleDaysSelectedListener mOnMultiSingleDaysSelectedListener;

    protected OnSingleDaySelectionChangedListener mOnSingleDaySelectionChangedListener;

    protected long mStartDay;
    private int mJulianToday;

    private int mActionBarHeight;

    protected float mLunarDayNumberHeight;
    protected float mLunarDayNumberWidth;
    protected Paint mLunarPaintDayNumberPresent = new Paint();

    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack;

    protected boolean mShowTimes;
    private boolean mTimeFormat24Hours;
    private SimpleDateFormat mDateFormatHoursMinutes;
    private SimpleDateFormat mDateFormatOnlyHours;
    private String mPmString;
    private String mAmString;

    private boolean mDrawEmoticons;
    private boolean mDrawEmoticonsBeforeTitle;
    private int mEmoticonCornerSize;

    private BaseItem[] mMoveEvents;
    private boolean mDoNotAcceptMoreTaps = false;
    private int mJulianActiveDay = -1;

    private List<Integer> mJulianMoveEventDays = new ArrayList<>();
    private boolean mCopyMoveEvents = false;
    private boolean mMultiCopyMoveEvents = false;

    private boolean mDatePickerActive = false;
    private boolean mDatePickerShowHandles = false;
    private float mDatePickerBorder;

    private int mDatePickerStartDay;
    private int mDatePickerEndDay;
    private int mDatePickerColorSelection;

    private boolean mDatePickerEndDatePressed;

    private Bitmap mDatePickerBitmapHandleLeft;
    private Bitmap mDatePickerBitmapHandleRight;
    private Bitmap mDatePickerBitmapHandleLeftInverse;
    private Bitmap mDatePickerBitmapHandleRightInverse;

    private float mHeightAllDayLine;
    private float mPaddingAllDayLine;
    private float mPaddingAllDayLinesTop;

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
        void onSingleDaySelectionChanged(long selectedStartDay, boolean isPartOfTheFlingAnimation,
                                         int dayOfWeek, Rect dayBounds);
    }

    /**
     * Interface for listener to be called when multi days selected.
     */
    public interface OnMultiDaysSelectedListener {
        /**
         * The start and end days come with separate times of day for the selected range.
         */
        void onMultiDaysSelected(long startDay, long endDay, int startTimeOfDay, int endTimeOfDay);
    }


    /**
     * Receives the Julian days picked one by one.
     */
    public interface OnMultiSingleDaysSelectedListener {
        public void onMultiSingleDaysSelected(List<Integer> julianDays);
    }

    /**
     * Interface for listener to be called when create new item.
     */
    public interface OnCreateNewEventListener {
        public void onCreateNewEvent(long startDay);
    }

    /**
     * The first pair is the Julian day range to load, and the second pair is the range to inflate.
     */
    public interface LoadRequestListener {
        public void onLoadRequest(int startJulianDayLoading, int endJulianDayLoading,
                                  int startJulianDayInflating, int endJulianDayInflating);
    }

    /**
     * Measures text-dependent sizes and reloads month settings. Call it again whenever a paint's
     * text size changes.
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

        // The additional-events height is only measured when the day number is on top; otherwise
        // it keeps its previous value.
        if (mShowDayNumberOnTop) {
            mPaintAdditionalEvents.getTextBounds("8", 0, 1, mBounds);
            mAdditionalEventsHeight = mBounds.height();
        }

        // text
        mFontSpaceReduction = getResources().getDimension(R.dimen.month_text_fontspacing_reduction);
        mTextFontSpacing = mPaintText.getFontSpacing() - mFontSpaceReduction;
        mPaintText.getTextBounds("A", 0, 1, mBounds);
        // This is the vertical space left above and below a capital letter within one text line.
        // For example, a spacing of 20 and a glyph height of 14 leave 3 on each side.
        mTextSpacingTopBottom = (mTextFontSpacing - mBounds.height()) / 2;

        mShowWeekNumbers = Settings.Month.getShowWeekNumbers(mContext);

        mMaxAllDayLines = Settings.Month.getMonthViewAllDayLines(mContext);

        mPaddingBarsRight = getResources().getDimension(R.dimen.month_bars_padding_right);
        mPaddingBarsLeft = getResources().getDimension(R.dimen.month_bars_padding_left);
        mPaddingBarsTop = getResources().getDimension(R.dimen.month_bars_padding_top);
        // The minimum bar height is at least 3 pixels, whatever the dimension resource says.
        mBarsEventMinHeight =
                Math.max(getResources().getDimension(R.dimen.month_bars_event_min_height), 3);
        // This reads the all-day line height and paddings, which must be set before this method
        // runs or they count as 0. For example, 2 lines of height 16 with padding 2, plus a top
        // padding of 4 and a bar padding of 3, give 2 * 18 + 4 + 3 = 43.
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

        // Each hidden weekend day removes one column, so a row holds 5 to 7 days.
        mDaysPerRow = 7;

        mShowSaturday = Settings.Month.getMonthShowSaturday(mContext);
        mShowSunday = Settings.Month.getMonthShowSunday(mContext);
        if (!mShowSaturday) {
            mDaysPerRow--;
        }
        if (!mShowSunday) {
            mDaysPerRow--;
        }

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

        // Setting value 1 means the view starts with the current week.
        mStartWithCurrentWeek =
                Settings.Month.getMonthViewStartWith(mContext)
                        == 1;

        // Text color setting 1 adjusts event text color and 2 forces black. Any other value sets
        // neither flag.
        mAdjustEventTextColor = Settings.Ui.getTextColor(mContext)
                == 1;

        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext)
                == 2;

        // For example, a text size of 20 gives a cake of 18 and an icon of 14 (14.4 truncated), so
        // the icon is padded by 2 on each side.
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


        // Emoticon drawing is off when emoticons are disabled or the view set is null. The corner
        // size is only loaded when drawing is on.
        if (Settings.UiEmoticons.getEmoticonsEnabled(mContext)) {
            Set<String> emoticons = Settings.UiEmoticons.getEmoticonViews(mContext);

            if (emoticons != null) {
                // Emoticons are drawn before the title only when the view set contains "1".
                mDrawEmoticonsBeforeTitle =
                        emoticons.contains(String.valueOf(1));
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

        // mShowTimes must be set before this method runs, or the time formats are not built.
        if (mShowTimes) {
            initTimeFormatObjects();
        }

        // outValue is reused here. If the attribute does not resolve to a dimension resource,
        // getDimensionPixelSize throws Resources.NotFoundException.
        mContext.getTheme().resolveAttribute(R.attr.actionBarSize, outValue, true);
        mActionBarHeight =
                getResources().getDimensionPixelSize(outValue.resourceId);

        // "(88)" measures the widest bracketed lunar day number.
        mLunarPaintDayNumberPresent.getTextBounds("(88)", 0, 4, mBounds);
        mLunarDayNumberHeight = mBounds.height();
        mLunarDayNumberWidth = mBounds.width();
    }

    /**
     * Builds the time formats from the system 12/24-hour setting and the default locale at call
     * time. Call it again after either one changes.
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
        // The am/pm markers are lowercased using the default locale.
        mAmString = mContext.getString(R.string.am).toLowerCase();
        mPmString = mContext.getString(R.string.pm).toLowerCase();
    }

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

        // Today is taken from the current time before the same calendar is moved to startDay, so
        // this order must stay.
        mJulianToday = DateTimeUtil.getJulianDay(calendar);

        calendar.setTimeInMillis(startDay);

        long offsetInMs = calendar.getTimeZone().getOffset(startDay);
        // Only for zones whose offset at startDay is exactly -2 h or -3 h, the time is moved to
        // 01:00 on the same local date before month, year and start day are read. Every other
        // offset keeps the time of day carried by startDay.
        if (offsetInMs == TimeUnit.HOURS.toMillis(-2) ||
                offsetInMs == TimeUnit.HOURS.toMillis(-3)) {
            calendar.set(Calendar.HOUR_OF_DAY, 1);
        }

        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentYear = calendar.get(Calendar.YEAR);
        mStartDay = getInitialStartDay(calendar);

        // The focused month starts out at the initial start day; both values are derived from the
        // adjusted calendar above.
        mCurrentMonthStartDay = mStartDay;

        mDoNotAcceptMoreTaps = false;

        // Fling values are set last because they depend on mStartDay and mWeeksToDraw, which are
        // assigned above.
        setFlingValues();
    }

    /**
     * Rebuilds the list of Julian days covered by the move events, from each original start day
     * through its end day inclusive, without duplicates. For example, start 100 and end 102 give
     * [100, 101, 102]. An event whose end is not after its start adds only its start day.
     * mMoveEvents must not be null.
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

        // With an empty array the list stays empty and the selection color keeps its previous
        // value. Otherwise the first event's color replaces any color set by initDatePicker.
        if (mMoveEvents.length > 0) {
            mDatePickerColorSelection = mMoveEvents[0].getColor();
        }
    }

    /**
     * The day list is rebuilt on every call, so callers need not clear it first. This method
     * leaves mMultiCopyMoveEvents unchanged.
     */
    public void setMoveEvents(BaseItem[] moveEvents, boolean copy) {
        mMoveEvents = moveEvents;
        mCopyMoveEvents = copy;

        // get days of move events (ignore time)
        updateJulianMoveEventDays();
    }

    /**
     * Same as setMoveEvents, but sets the multi-copy flag and leaves mCopyMoveEvents unchanged.
     */
    public void setMoveEventsMultiCopy(BaseItem[] moveEvents, boolean copy) {
        mMoveEvents = moveEvents;
        mMultiCopyMoveEvents = copy;

        // get days of move events (ignore time)
        updateJulianMoveEventDays();
    }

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

        // The active day begins at the picker's start day. It was -1 until this point.
        mJulianActiveDay = mDatePickerStartDay;
        mDatePickerActive = true;

        int theme = Settings.Themecolor.getTheme(mContext);
        // Theme 1 takes its past/next-month grid color from settings; every other theme takes it
        // from ThemeUtil.
        mColorMonthGridBGPast = theme == 1 ?
                Settings.Themecolor.getLastNextMonthBackgroundColorLight(mContext) :
                ThemeUtil.getLastNextMonthColor(mContext, theme);
    }

    /**
     * Today is recomputed here so that a day change since init is picked up. Loading then starts
     * from the Julian day of mStartDay.
     */
    public void initialLoad() {
        Calendar calendar = Calendar.getInstance();
        mJulianToday = DateTimeUtil.getJulianDay(calendar);

        calendar.setTimeInMillis(mStartDay);

        checkEventLoading(DateTimeUtil.getJulianDay(calendar), true);
    }
}

package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    private boolean mOverlappingItemsMode;
    private long mStartDay;
    private long mStartDayBeforeScroll;

    private Calendar mCalendar = Calendar.getInstance();

    // Immutable values
    protected Context mContext;
    private int[] mColorBGWeekDays = new int[7];

    // Day stuff
    private int mJulianStartDay;
    private int mJulianToday;
    private int mDayNumber;
    private String[] mDayOfMonthStrings;
    private float mWidthDayLong;
    private float mWidthDayShort;
    private float mWidthDayVeryShort;
    private float mWidthDayOnlyNumber;
    private float mTextLayoutExtraSpace;

    // Dimensions
    private float mWidthBarLeft;
    private float mHeightBarTop;
    private float mEventTextSize;
    private float mPaddingAllDayEvent;
    private float mAllDayEventHeight;
    private float mHeightAllDayArea;
    protected float mFontSizeTitleFactor;
    private Rect mBounds;

    private ActionModeDragAndDropListener mActionModeDragAndDropListener;
    private OnNewEventPutInPlaceListener mOnNewEventPutInPlaceListener;
    private LoadRequestListener mLoadRequestListener;
    private OnShowEventListener mOnShowEventListener;
    private OnDoubleTapOnEventAreaListener mOnDoubleTapOnEventAreaListener;
    private OnSelectProFeatureListener mOnSelectProFeatureListener;

    public interface OnDoubleTapOnEventAreaListener {
        void onDoubleTapOnEventArea(long startMillis, long endMillis, int day);
    }

    public interface OnSelectProFeatureListener {
        void onSelectProFeature(int feature);
    }

    private boolean mAdjustEventTextColor;
    private boolean mDragAndDropCopyIncludesAttendees;
    private int mDragAndDropModeLongPressDefault;
    private int mDragNewEventDefaultDurationMinutes;

    // Colored texts
    private TextPaint mPaintColoredText = new TextPaint();

    private CustomTypefaceSpan mTypefaceSpanLocation;
    private CustomTypefaceSpan mTypefaceSpanTime;

    private boolean mDragActive;

    private DragScrollerHorizontal mDragScrollerHorizontal;
    private DragScrollerVertical mDragScrollerVertical;

    private boolean mRightToLeftLayout;
    private boolean mUseEasternArabicDigits;
    private boolean mShowTimes;
    private boolean mShowArrowsToOutOfSightEvents;
    private boolean mIndicateStatus;

    private int mTaskLine;
    private Drawable mTaskActiveCheckbox;
    private Drawable mTaskInactiveCheckbox;

    private int mMaxFullAllDayLinesNotExpanded;
    private int mCurrentLinesAllDayEvents;
    private Drawable mIconExpand;
    private Drawable mIconCollapse;
    private int mIconExpandCollapseWidth;
    private int mIconExpandCollapseHeight;

    private Drawable mCakeWhite;
    private Drawable mCakeBlack;

    public void init(
            long startMilis, int dayNumber,
            OnDaysChangedListener onDaysChangedListener,
            LoadRequestListener loadRequestListener, OnShowEventListener onShowEventListener,
            ActionModeDragAndDropListener actionModeDragAndDropListener,
            OnNewEventPutInPlaceListener onNewEventPutInPlaceListener,
            OnDoubleTapOnEventAreaListener onDoubleTapOnEventAreaListener,
            OnSelectProFeatureListener onSelectProFeatureListener) {
        mStartDay = startMilis;
        mDayNumber = dayNumber;
        mOnDaysChangedListener = onDaysChangedListener;
        mLoadRequestListener = loadRequestListener;
        mOnShowEventListener = onShowEventListener;
        mActionModeDragAndDropListener = actionModeDragAndDropListener;
        mOnNewEventPutInPlaceListener = onNewEventPutInPlaceListener;
        mOnDoubleTapOnEventAreaListener = onDoubleTapOnEventAreaListener;
        mOnSelectProFeatureListener = onSelectProFeatureListener;

        // No top bar when only one day is shown
        if (mDayNumber == 1) {
            mHeightBarTop = 0;
        }

        setFlingMinDistanceX(mDayNumber);

        mCalendar.setTimeInMillis(startMilis);

        mStartDayBeforeScroll = mStartDay;
        mJulianStartDay = DateTimeUtil.getJulianDay(mCalendar);
        // mCalendar is reused here, so the start day's Julian value must be read before this line.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mJulianToday = DateTimeUtil.getJulianDay(mCalendar);

        // Makes the next pass recompute values that depend on the start day and day count.
        mResetValues = true;
        updateEmoticons(mDayNumber, -1);
    }

    public void initEventCreationDrawerView(Calendar newEventStart, Calendar newEventEnd,
                                            boolean newAllDay, int newRepeatRule, String eventId,
                                            String eventTitle, long originalMultiDayBegin,
                                            boolean copyIncludesAttendees, boolean isFromSelection,
                                            OnNewEventChangedListener onNewEventChangedListener) {
        mOnNewEventChangedListener = onNewEventChangedListener;
        mEventCreationDrawerEventId = eventId;
        mEventCreationDrawerEventMultiDayOriginalBegin = originalMultiDayBegin;

        // Move mode is started before the new event is built and placed in the list.
        startDragAndDropModeMove(true);

        updateEventCreationDrawerView(newEventStart, newEventEnd, newAllDay, newRepeatRule,
                eventTitle, copyIncludesAttendees, isFromSelection);
    }

    private String[] mTimeStrings;

    private float mTimeAndDaysHeight;
    private float mDaysTopPaddingTop;

    private boolean mTimeFormat24Hours;

    private SimpleDateFormat mDateFormatHoursMinutes;

    private SimpleDateFormat mDateFormatOnlyHours;

    protected boolean mFadePastEvents;
    private int mFadePastEventsAlpha;
    private boolean mIsDarkTheme;

    protected boolean mResetValues;

    private float mTimeLeftPaddingLeft;
    private float mTimeLeftPaddingTop;
    private float mDaysTopPaddingLeft;

    protected Paint mPaintTimeAndDays = new Paint();
    protected Paint mPaintTimeAndDaysBold = new Paint();


    private int mWeekStartDay;

    /** Scrolls the view horizontally while an event is dragged near the edge. */
    
    private class DragScrollerHorizontal implements Runnable {
        /**
         * Sets the per-frame scroll limit to 30 dp, so density 3 gives 90 px.
         */
        private float mMaxSpeed = getResources().getDisplayMetrics().density * 30;
        private float mDx;

        DragScrollerHorizontal() {}

        public void setDx(float dx) {
            mDx = dx;
            // Clamps the step to ±mMaxSpeed and keeps its sign.
            if (Math.abs(mDx) > mMaxSpeed) {
                mDx = mDx < 0 ? -mMaxSpeed : mMaxSpeed;
            }
        }

        public void run() {
            if (mDraggedEvent != null) {
                scrollHorizontally(mDx, false);
                // Shifts the dragged event's x by the opposite of the scroll step.
                mDraggedEventX -= mDx;
                checkDraggedEventDay();
                
				// Reposts itself about every frame and stops once mDraggedEvent is null.
				postDelayed(this, 16);
            }
        }
    };
    private boolean mEventTextColorAlwaysBlack;
    private float mFlingMinDistanceY;
    private int mPaddingLeftIconExpandCollapse;


    protected void setValuesPartlyDependingOnTextSize(Context applicationContext, float timeScale, float locationScale) {
        mPaintColoredText.setAntiAlias(true);
        mPaintColoredText.setTextSize(mEventTextSize * 1.15f * mFontSizeTitleFactor);
        mPaintColoredText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // Example: with font spacing 20 and padding 2, one all-day row is 24 and the area is 2 *
        // 24 + 3 * 2 = 54.
        mAllDayEventHeight = mPaintColoredText.getFontSpacing() + 2*mPaddingAllDayEvent;
        mHeightAllDayArea = 2 * mAllDayEventHeight + 3 * mPaddingAllDayEvent;
        
        // The height of the digit "8" is used for the hour and day labels. mBounds must already
        // exist.
        mPaintTimeAndDays.getTextBounds("8", 0, 1, mBounds);
        if (mRightToLeftLayout) {
            mPaintTimeAndDays.setTextAlign(Paint.Align.RIGHT);
            mPaintTimeAndDaysBold.setTextAlign(Paint.Align.RIGHT);
        }

        mTimeAndDaysHeight = mBounds.height();
        mTimeLeftPaddingLeft = getResources().getDimension(R.dimen.week_bar_left_padding_left);
        mTimeLeftPaddingTop = getResources().getDimension(R.dimen.week_bar_left_padding_top);
        mDaysTopPaddingLeft = getResources().getDimension(R.dimen.week_bar_top_padding_left);
        // Centres the labels vertically in the top bar. With one day the bar height is 0, so this
        // value is negative.
        mDaysTopPaddingTop = (mHeightBarTop - mTimeAndDaysHeight) / 2;

        // Hour labels for 0–23. In left-to-right layouts they are zero-padded ("07"). In
        // right-to-left layouts they use language-specific digits without padding. mTimeStrings
        // needs at least 24 slots.
        for (int i = 0; i < 24; i++) {
            if (mRightToLeftLayout) {
                mTimeStrings[i] = Util.getLanguageSpecificDigit(i, mUseEasternArabicDigits);
            } else {
                if (i < 10) {
                    mTimeStrings[i] = "0" + i;
                } else {
                    mTimeStrings[i] = String.valueOf(i);
                }
            }
        }

        // Index i holds the label for day i + 1 and needs 31 slots.
        for (int i = 0; i < 31; i++) {
            if (mRightToLeftLayout) {
                mDayOfMonthStrings[i] = Util.getLanguageSpecificDigit(i + 1, mUseEasternArabicDigits);
            } else {
                mDayOfMonthStrings[i] = String.valueOf(i+1);
            }
        }
        
        int longestWeekDayName = getLongestWeekDay();
        mWidthDayLong = getWidthOfDayString(10, longestWeekDayName);
        mWidthDayShort = getWidthOfDayString(30, longestWeekDayName);

        mWidthDayVeryShort = getWidthOfDayString(50, longestWeekDayName);

        mWidthDayOnlyNumber = getWidthOfDayString(-1, longestWeekDayName);

        mFlingMinDistanceY = getResources().getDimension(R.dimen.week_fling_min_distance_y);
        // Index 0 is Sunday, so the index equals the Calendar day-of-week constant minus 1.
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);

        mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
        mShowTimes = Settings.Week.getWeekShowEventTime(mContext);
        mTimeFormat24Hours = android.text.format.DateFormat.is24HourFormat(applicationContext);

        mTypefaceSpanLocation = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), locationScale);
        // mTypefaceSpanTime is created only when event times are shown.
        if (mShowTimes) {
            mTypefaceSpanTime = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), timeScale);
        }

        mTextLayoutExtraSpace = getResources().getDimension(R.dimen.week_text_layout_extra_space_vertical);

        mTaskLine = getResources().getDimensionPixelSize(R.dimen.week_task_line);

        mTaskActiveCheckbox = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active);
        mTaskInactiveCheckbox = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive);

        mMaxFullAllDayLinesNotExpanded = Settings.Week.getWeekViewAllDayLines(mContext);
        mCurrentLinesAllDayEvents = 2;
        Drawable mIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_expand_more_24dp);
        Util.getThemeDrawable(applicationContext, mIcon);
        mIconExpand = mIcon;
        mIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_expand_less_24dp);
        Util.getThemeDrawable(applicationContext, mIcon);
        mIconCollapse = mIcon;
        // The icon is drawn at two thirds of its size and centred in the left bar. A 72 px icon
        // becomes 48, and with a 100 px bar the left padding is 26.
        mIconExpandCollapseWidth = Math.round(mIconExpand.getMinimumWidth() / 1.5f);
        mIconExpandCollapseHeight = Math.round(mIconExpand.getMinimumHeight() / 1.5f);
        mPaddingLeftIconExpandCollapse = Math.round((mWidthBarLeft - mIconExpandCollapseWidth)/2.0f);
        mDragScrollerHorizontal = new DragScrollerHorizontal();
        mDragScrollerVertical = new DragScrollerVertical();
        // Gives 0 at density 1 and 2 at density 3.
        mHandleTopBottomLineHeight = Math.max(0, getResources().getDisplayMetrics().density - 1);
        mDragAndDropFastModeEnabled = false;
        // The tolerance is never below 1 px.
        mStaticLayoutTolerance = Math.max(1, getResources().getDisplayMetrics().density);
        // The default new-event length is capped at one day (1440 minutes).
        mDragNewEventDefaultDurationMinutes = Math.min(Settings.EventDefaults.getStandardEventTime(mContext), 24 * 60);
        mShowArrowsToOutOfSightEvents = Settings.Week.getWeekOutOfSightEvents(mContext);
        mIndicateStatus = Settings.Week.getWeekIndicateStatus(mContext);
        mOverlappingItemsMode = Settings.Week.getWeekViewOverlappingEvents(mContext) == 1;
        // Text colour setting 1 adapts the event text colour and 2 forces black.
        mAdjustEventTextColor = Settings.Ui.getTextColor(mContext) == 1;
        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;
        // Long-press setting 0 maps to drag mode 1; any other value maps to 2.
        mDragAndDropModeLongPressDefault = Settings.Week.getWeekLongPress(mContext) == 0 ? 1 : 2;
        mDragAndDropCopyIncludesAttendees = Settings.Week.getWeekCopyIncludesAttendees(mContext);

        mCakeWhite = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
        mCakeBlack = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
        Util.colorizeDrawable(mCakeBlack, Color.BLACK);

        mFadePastEvents = Settings.Ui.getFadePastEvents(mContext);
        mIsDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
        // Past events get alpha 75 on dark themes and 150 on light ones.
        mFadePastEventsAlpha = mIsDarkTheme ? 75 : 150;
        
        Locale locale = Locale.getDefault();
        mDateFormatHoursMinutes = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mTimeFormat24Hours, true, true, locale.getLanguage()), locale);
        // The hours-only format exists only in 12-hour mode; in 24-hour mode it is not created
        // here.
        if (!mTimeFormat24Hours) {
            mDateFormatOnlyHours = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mTimeFormat24Hours, false, true, locale.getLanguage()), locale);
        }

    }

    private float mHandleTopBottomLineHeight;
    private OnDaysChangedListener mOnDaysChangedListener;
    private boolean mDragAndDropFastModeEnabled;

    private float mStaticLayoutTolerance;

    public interface OnNewEventPutInPlaceListener {
        void onNewEventPutInPlace(long startTime, boolean allDay);
    }

    public void updateEventCreationDrawerView(Calendar newEventStart, Calendar newEventEnd,
                                              boolean newAllDay, int newRepeatRule,
                                              String eventTitle, boolean copyIncludesAttendees,
                                              boolean isFromSelection) {
        updateEventCreationDrawerEvent(newEventStart, newEventEnd, newAllDay, newRepeatRule,
                eventTitle, copyIncludesAttendees, isFromSelection);
        adjustCoreHoursToIncludeNewEvent();
        invalidate();
    }

    /**
     * Scrolls the core-hours window so a timed new event plus 60 minutes on each side stays
     * visible, keeping the window's length mDurationCoreTime. For example, with a 480-minute
     * window at 480–960 and an event from 450 to 510, newStartTime is 390, so the window becomes
     * 390–870. All-day events leave the window alone.
     */
    private void adjustCoreHoursToIncludeNewEvent() {
        if (!mEventCreationDrawerNewEvent.isAllDay()) {
            int startMinute = mEventCreationDrawerNewEvent.getStartMinute();
            int endMinute = mEventCreationDrawerNewEvent.getEndMinute();
            int newStartTime = Math.max(startMinute - 60, 0);
            int newEndTime = Math.min(endMinute + 60, 24 * 60);
            if (newStartTime < mCoreStartTime) {
                // Capping at 24 * 60 - mDurationCoreTime keeps mCoreEndTime from passing midnight.
                mCoreStartTime = Math.min(newStartTime, 24 * 60 - mDurationCoreTime);
                mCoreEndTime = mCoreStartTime + mDurationCoreTime;
            } else if ((newEndTime > mCoreEndTime) && (mEventCreationDrawerNewEvent.getMultiDayOriginalStartDay() == mEventCreationDrawerNewEvent.getEndDay())) {
                mCoreStartTime = Math.max(0, newEndTime - mDurationCoreTime);
                mCoreEndTime = mCoreStartTime + mDurationCoreTime;
            } else if ((mEventCreationDrawerNewEvent.getEndMinute() == 0) && mEventCreationDrawerNewEvent.getMultiDayOriginalStartDay() == mEventCreationDrawerNewEvent.getEndDay() - 1) {
                if (mCoreEndTime < 24 * 60) {
                    mCoreStartTime = 24 * 60 - mDurationCoreTime;
                    mCoreEndTime = 24 * 60;
                }
            }
            // This is set for every timed event, even when no branch moved the window.
            mResetValues = true;
        }
    }

    private void updateEventCreationDrawerEvent(Calendar newEventStart, Calendar newEventEnd,
                                                boolean newAllDay, int newRepeatRule,
                                                String eventTitle, boolean copyIncludesAttendees,
                                                boolean isFromSelection) {
        mDragActive = false;
        mEventCreationDrawerNewEvent = getNewEventToDrag(newEventStart, newEventEnd, newAllDay,
                newRepeatRule, eventTitle, true, copyIncludesAttendees, isFromSelection);
        addEventCreationDrawerEventToList(true);
        
        mDraggedEvent = mEventCreationDrawerNewEvent;
        // Must come after addEventCreationDrawerEventToList, because that call may sort the list
        // and change the event's position.
        mDraggedEventIndex = getDraggedEventIndex();
        // The drag day starts at the view's first day, not at the event's own day.
        mDraggedEventCurrentJulianDay = mJulianStartDay;
        mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
        // Minutes become fractional hours, so 570 gives 9.5.
        mDraggedEventCurrentHour = mEventCreationDrawerNewEvent.getStartMinute() / 60f;
        mDraggedEventLastHour = mDraggedEventCurrentHour;
        // Stores a copy of the event's state from before the drag, together with its start and end
        // minutes below.
        mDraggedOriginalEventList.add(mDraggedEvent.createPartialCopy());
        mDraggedOriginalStartMinute = mDraggedEvent.getStartMinute();
        mDraggedOriginalEndMinute = mDraggedEvent.getEndMinute();
        // Drag handles exist only for timed events.
        if (!mDraggedEvent.isAllDay()) {
            initDragAndDropHandles();
        }

        calculateTextSizes();
    }

    public void updateEmoticons(int dayNumber, int dx) {

        // The view id checked is "3" only for a one-day view with dx of ±1, and "2" otherwise.
        // init passes -1, so there the choice depends only on dayNumber.
        mDrawEmoticon = (dx==1&&dayNumber==1)||(dx==-1&&dayNumber==1) ?
                Settings.UiEmoticons.getEmoticonsEnabled(mContext)
                        && Settings.UiEmoticons.getEmoticonViews(mContext) != null
                        && Settings.UiEmoticons.getEmoticonViews(mContext).contains(String.valueOf(3))

                : Settings.UiEmoticons.getEmoticonsEnabled(mContext)
                        && Settings.UiEmoticons.getEmoticonViews(mContext) != null
                        && Settings.UiEmoticons.getEmoticonViews(mContext).contains(String.valueOf(2));

        if (mDrawEmoticon) {
            // Emoticons
            mEmoticonSize = (int) (getResources().getDimension(R.dimen.week_emoticon_size) * mFontSizeTitleFactor);
            mEmoticonPaddingTop = (int) getResources().getDimension(R.dimen.elevation_card);
        }

    }

    /**
     * Replaces the entry whose item id and multi-day original begin both match the event being
     * edited; otherwise the event is appended. Entries with a null item id never match.
     * mEventListSize is updated in both cases, but eventsChanged runs only when sorting.
     */
    private void addEventCreationDrawerEventToList(boolean sort) {
        if (mEventList == null) {
            mEventList = new ArrayList<>();
        }

        boolean added = false;
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).getItemId() != null && mEventList.get(i).getItemId().equals(mEventCreationDrawerEventId) && mEventList.get(i).getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mEventList.set(i, mEventCreationDrawerNewEvent);
                added = true;
                break;
            }
        }
        
        if (!added) {
            mEventList.add(mEventCreationDrawerNewEvent);
        }

        mEventListSize = mEventList.size();

        if (sort) {
            EventUtil.sortEvents(mEventList);
            eventsChanged();
        }
    }

    public void initialLoad() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mJulianToday = DateTimeUtil.getJulianDay(mCalendar);
        // Sets a load window of six weeks on each side. For start day J with 7 days, that is J-42
        // to J+49.
        mMinDay = mJulianStartDay - 6*7;
        mMaxDay = mJulianStartDay + mDayNumber + 6*7;
        loadRequest();

        // A pending new-event drag is finished after loading
        if (mDragAndDropMode == 3) {
            endNewEventDrag();
        }
    }

    public void loadRequest() {
        // Besides the full window, this passes a narrower range of 14 days around the visible
        // days.
        if (mLoadRequestListener != null) mLoadRequestListener.onLoadRequest(mMinDay, mMaxDay, mJulianStartDay - 14, mJulianStartDay + mDayNumber + 14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDraw(canvas);
    }
}

package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.WeatherUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    protected Weather mCurrentWeather;
    protected Weather[] mWeather;

    protected int mWidth;
    protected int mHeight;
    protected float mWidthPerDay;
    protected float mHeightPerDay;
    protected float mBarsPixelPerMinute;

    private long mCurrentMonthStartDay;

    protected long mStartDay;
    protected boolean mStartWithCurrentWeek;

    private int mCurrentMonth;
    private int mCurrentYear;

    private OnMonthViewChangedListener mMonthViewChangedListener;

    protected Context mContext;
    protected Paint mPaintText = new Paint();

    private boolean mFlingActive = false;
    private boolean mFastScroll = false;
    protected boolean mComputePositions = false;

    private long mLastMonthChange;

    private int mJulianActiveDay = -1;
    private int mJulianToday;
    private List<Integer> mJulianSelectedDays = new ArrayList<>();

    private boolean mRightToLeftLayout;

    private boolean mBarMode;

    private float mDayNumberPositionVertical;
    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack;

    private List<BaseItem> mEventList;
    protected int mEventListSize;
    private int mLoadedStartDay;

    private int mJulianEventCreationDay = -1;
    private BaseItem[] mMoveEvents;
    private boolean mCopyMoveEvents = false;
    private boolean mMultiCopyMoveEvents = false;

    private int mWeeksToDraw;
    private float mBarsEventMinHeight;

    private boolean mDrawLunarDates;
    protected float mDayNumberHeight;
    protected boolean mShowDayNumberOnTop;
    protected float mDayNumberWidth;
    protected float mLunarDayNumberPositionVertical;
    protected float mPaddingDayNumber;
    private float mPaddingLunarDayNumber;

    private float mTranslateY = 0;
    protected float mPaddingWeekNumber;

    protected StaticLayout[] mLayouts;

    protected boolean mFadePastEvents;
    private LoadRequestListener mLoadRequestListener;

    public interface OnMonthViewChangedListener {
        void onMonthChanged(Calendar startDate);

        void onFirstWeekChanged(int julianDay, boolean isTodayCurrentWeek);
    }

    private boolean drawWeather(Canvas canvas, int row, int day, int currentDay) {
        // Only today and the following seven days get weather, so the index currentDay -
        // mJulianToday runs from 0 to 7 and mWeather must hold at least eight entries.
        if (currentDay < mJulianToday || currentDay > mJulianToday + 7) {
            return false;
        }

        boolean daysReducedAndEnoughWidth = false;
        if (mCurrentWeather != null && mWeather != null) {
            boolean drawCurrentDay = currentDay == mJulianToday;

            Weather weather = mWeather[currentDay - mJulianToday];

            if (weather != null) {
                // Today needs a condition and a current temperature, from the forecast entry or
                // from mCurrentWeather; any other day needs a condition plus both minimum and
                // maximum temperature.
                if ((weather.getCondition() != null && ((drawCurrentDay && weather.getTemp() != null) || (!drawCurrentDay && weather.getMinTemp() != null && weather.getMaxTemp() != null))) || (drawCurrentDay && mCurrentWeather.getCondition() != null && mCurrentWeather.getTemp() != null)) {
                    Drawable weatherIconDrawable;

                    // For today the current observation overwrites the forecast entry inside
                    // mWeather itself, so later reads of that entry see the current condition and
                    // temperature.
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

                        if (mBarMode) {
                            float y;
                            if (mDrawLunarDates) {
                                y = mHeightPerDay * row - mTranslateY + mLunarDayNumberPositionVertical + mPaddingLunarDayNumber;
                            } else {
                                y = mHeightPerDay * row - mTranslateY + mDayNumberPositionVertical + mDayNumberPositionVertical;
                            }

                            if (mShowDayNumberOnTop) {
                                y += mPaddingDayNumber;
                            } else {
                                // With the day number at the bottom, the icon is lifted two
                                // day-number heights plus padding so it sits above the number.
                                y -= (mDayNumberHeight * 2) + mPaddingDayNumber;
                            }

                            weatherIconDrawable.setBounds((int) x, (int) y, (int) (x + mDayNumberWidth), (int) (y + mDayNumberWidth));
                            daysReducedAndEnoughWidth = true;
                        } else {
                            if (mDrawLunarDates) {
                                // Without bars, lunar dates leave no room for an icon, so nothing
                                // is drawn and false is returned.
                                return false;
                            }

                            x = mRightToLeftLayout ? mWidth - (mWidthPerDay * day) - mDayNumberWidth - (2 * mPaddingDayNumber) - mDayNumberHeight : mWidthPerDay * day + mDayNumberWidth + (2 * mPaddingDayNumber);

                            // The icon moves one more day-number width inward only if the cell
                            // fits three number widths, the icon, two paddings and the week-number
                            // padding; otherwise it stays beside the number and the method reports
                            // reduced space.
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

        // True means the icon was placed in a reduced position: always in bar mode, and in list
        // mode only when the cell was too narrow.
        return daysReducedAndEnoughWidth;
    }

    private int getEmoticonForDay(List<BaseItem> dayEvents, int dayEventsListPosition, int maxCount) {
        int emoticon = 0;
        boolean showEventsOverMidnight = Settings.Month.getMonthEventsOverMidnight(mContext);

        // For a day starting today, the first valid timed item that is still in the future wins,
        // otherwise the last valid all-day item; this scan ignores maxCount.
        if (mJulianToday == dayEvents.get(dayEventsListPosition).getStartDay()) {
            // Position of the last valid all-day item of today
            int allDayEventPosition = -1;

            for (int i = 0; dayEvents.size() > dayEventsListPosition + i && dayEvents.get(dayEventsListPosition + i).getStartDay() <= mJulianToday; i++) {
                boolean multiDayEventWrappingOverMidnightToNextDay = false;
                boolean validEvent = false;

                BaseItem event = dayEvents.get(dayEventsListPosition + i);

                // A multi-day duplicate on the day after its original start that ends before its
                // original start minute is the overnight tail, and for events its emoticon is not
                // shown.
                if (showEventsOverMidnight && event.isMultiDayDuplicate() && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay() && event.getEndMinute() < event.getMultiDayOriginalStartMinute()) {
                    multiDayEventWrappingOverMidnightToNextDay = true;
                }

                if (event instanceof Event) {
                    if (!multiDayEventWrappingOverMidnightToNextDay && ((Event) event).getEmoticon() != 0) {
                        validEvent = true;
                    }
                } else if (event instanceof Task) {
                    // Completed tasks never supply an emoticon.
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

            if (allDayEventPosition < dayEvents.size() && allDayEventPosition != -1) {
                if (dayEvents.get(allDayEventPosition) instanceof Event) {
                    emoticon = ((Event) dayEvents.get(allDayEventPosition)).getEmoticon();
                } else if (dayEvents.get(allDayEventPosition) instanceof Task) {
                    emoticon = ((Task) dayEvents.get(allDayEventPosition)).getEmoticon();
                }
            }
        } else {
            // For other days only the first maxCount items are checked and only items starting
            // after today count; the result is 0 if none match.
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

    private StaticLayout getItemLayout(String displayText, int colorListPos, TextPaint textPaint, int width) {
        if (colorListPos < 0 || colorListPos >= mLayouts.length || displayText == null) {
            return null;
        }
        // Layouts are cached per slot, but while move events exist the cache is bypassed and
        // rebuilt on every call.
        if (mLayouts[colorListPos] == null || mMoveEvents != null) {
            try {
                // Text is cut to the characters that fit the width as measured with mPaintText;
                // Math.min keeps substring in range.
                String truncatedDisplayText = displayText.substring(0, Math.min(displayText.length(), mPaintText.breakText(displayText, true, width, null)));
                if (mRightToLeftLayout) {
                    // A leading U+200F right-to-left mark makes the layout use right-to-left
                    // paragraph direction.
                    truncatedDisplayText = "\u200F" + truncatedDisplayText;
                }
                mLayouts[colorListPos] = new StaticLayout(truncatedDisplayText, 0, truncatedDisplayText.length(), textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, width);
            } catch (IllegalArgumentException e) {
                mLayouts[colorListPos] = null;
            }
        }
        return mLayouts[colorListPos];
    }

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

    private boolean fadeEvent(BaseItem event) {
        // Past items (if fading is enabled) and cancelled events fade, except while moving with an
        // active or selected day: in bar mode nothing fades, otherwise only the moved items stay
        // unfaded, and only during a plain move.
        return ((mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) || (event instanceof Event && ((Event) event).getEventCancelled()))
                && (mMoveEvents == null || (mJulianActiveDay == -1 && mJulianSelectedDays.size() == 0)
                || (!mBarMode && (mCopyMoveEvents || mMultiCopyMoveEvents || !eventIsMoveEvent(event.getId()))));
    }

    public static boolean eventAlreadyDrawn(int currentSlot, String eventID, int numberOfSlots, String[][] array) {
        for (int slot = 0; slot < numberOfSlots; slot++) {
            // Columns index the first dimension and rows the second; TextUtils.equals treats two
            // nulls as equal, so a null id matches an empty cell.
            if (TextUtils.equals(array[currentSlot][slot], eventID)) return true;
        }
        return false;
    }

    public static int getDaysForEvent(BaseItem event) {
        int days;

        // Timed items count day boundaries crossed, all-day items include the end day: start 10
        // and end 12 gives 2 timed, 3 all-day.
        if (!event.isAllDay()) {
            days = event.getEndDay() - event.getStartDay();
        } else {
            days = event.getEndDay() - event.getStartDay() + 1;
        }

        return days;
    }

    public static int getNumberOfHiddenDaysBetween(int slot0WeekDay, int day, int currentSlot, boolean hideSaturdays, boolean hideSundays) {
        int count = 0;
        // Weekdays wrap into Calendar's 1 to 7 range: weekday 6 plus slot 3 gives 9, which becomes
        // 2.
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
        // The end is clamped to 7 so items running past the week stop at the last column: start 5
        // with difference 4 fills only column 6; the start column is left to the caller.
        int slotWhereEnd = slotWhereStart + daysDifference <= 7 ? slotWhereStart + daysDifference : 7;

        // Fill the slots after the start slot up to (excluding) the end slot
        for (int slot = slotWhereStart + 1; slot < slotWhereEnd; slot++) {
            arrayToFill[slot][currentSlot] = event.getId();
        }
    }

    /**
     * mMoveEvents must be non-null here; fadeEvent only reaches this call after checking it.
     */
    private boolean eventIsMoveEvent(String eventId) {
        for (BaseItem event : mMoveEvents) {
            if (event.getId() != null && event.getId().equals(eventId)) {
                return true;
            }
        }

        return false;
    }

    public void setEvents(List<BaseItem> eventList) {
        mEventList = eventList;

        mEventListSize = eventList != null ? eventList.size() : 0;

        // Positions depend on pixels per minute; before that is known (0) the work is deferred
        // through mComputePositions.
        if (mBarsPixelPerMinute != 0) {
            computeEventPositions();
        } else {
            mComputePositions = true;
        }

        // A pending creation day is cleared once items exist for it.
        if (mJulianEventCreationDay != -1 && eventsExistingForJulianDay(mJulianEventCreationDay)) {
            mJulianEventCreationDay = -1;
        }

        // Cached layouts are indexed by list position, so a new list needs a fresh cache, one slot
        // larger than the list.
        mLayouts = new StaticLayout[mEventListSize + 1];

        // While a fling is running the redraw is left out.
        if (!mFlingActive) {
            invalidate();
        }
    }

    protected void computeEventPositions() {
        // The minimum bar height becomes a duration in ms: 20 px at 0.5 px per minute is 40
        // minutes, or 2,400,000 ms.
        int minEventTimeForCurrentScreenHeight = Math.round(mBarsEventMinHeight / mBarsPixelPerMinute * 60000f);
        EventUtil.computePositions(mEventList, minEventTimeForCurrentScreenHeight, false, true);
        mComputePositions = false;
    }

    public void scrollToDate(long startDate) {
        Calendar todayCalendar = Calendar.getInstance();
        int todayDayOfMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        int todayYear = todayCalendar.get(Calendar.YEAR);

        boolean showCurrentWeek;

        todayCalendar.setTimeInMillis(startDate);
        // Inside today's month with start-with-current-week enabled, today's day of month is kept
        // so the current week is shown; otherwise the first of the month.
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

        // Targets within 180 days are scrolled to with a signed distance of five view heights;
        // farther ones are jumped to directly.
        if (Math.abs(todayCalendar.getTimeInMillis() - startTimeCalendar.getTimeInMillis()) < DateUtils.DAY_IN_MILLIS * 180) {
            // Target is near, scroll to it
            mFastScroll = true;
            if (startTimeCalendar.before(todayCalendar)) {
                scrollToMonth(todayCalendar, -mHeight * 5, showCurrentWeek);
            } else {
                scrollToMonth(todayCalendar, mHeight * 5, showCurrentWeek);
            }
        } else {
            // Target is far away, jump to it and reload
            mStartDay = showCurrentWeek ? getFirstDayOfCurrentWeek(todayCalendar) : getStartDayForMonth(todayCalendar);
            // A jump resets the vertical offset so the first row starts at the new start day.
            mTranslateY = 0;

            checkForCurrentMonth(mStartDay, false, mStartWithCurrentWeek);
            checkEventLoading(DateTimeUtil.getJulianDay(todayCalendar), false);
        }
    }

    public void callMonthChanged() {
        checkForCurrentMonth(mStartDay, true, false);
    }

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

        int currentMonth = isTodayCurrentWeek && mStartWithCurrentWeek ? todayMonth : startTimeCalendar.get(Calendar.MONTH);
        int currentYear = isTodayCurrentWeek && mStartWithCurrentWeek ? todayYear : startTimeCalendar.get(Calendar.YEAR);

        if (forceChanged || mCurrentMonth != currentMonth || mCurrentYear != currentYear) {
            mLastMonthChange = System.currentTimeMillis();
            mCurrentMonth = currentMonth;
            mCurrentYear = currentYear;

            // The listener gets the first of the month, except for today's month, where it gets
            // today at midnight.
            startTimeCalendar.set(Calendar.DAY_OF_MONTH, 1);

            if (mMonthViewChangedListener != null) {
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
        // A reload happens after moving 28 or more days from the last load; the requested range
        // spans 49 days before to 98 days after the current day.
        if (forceEventLoading || Math.abs(currentJulianDay - mLoadedStartDay) >= 28) {
            mLoadedStartDay = currentJulianDay;
            mLoadRequestListener.onLoadRequest(currentJulianDay - 49, currentJulianDay + 49 * 2, currentJulianDay, currentJulianDay + 49);
        }
    }

}

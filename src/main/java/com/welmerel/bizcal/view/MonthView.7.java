package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {


    /* Layout */
    protected float mWidthPerDay;
    protected float mHeightPerDay;
    protected int mDaysPerRow;
    private float mFontSpaceReduction;

    /* Variables */
    private int mWeekStartDay;

    /* Paint objects */
    protected Paint mPaintAdditionalEvents = new Paint();
    private Paint mPaintBars = new Paint();

    /**
     * Shared by all titles. The colour and strike-through flag are set again for every item before
     * drawing.
     */
    protected TextPaint mPaintColoredText = new TextPaint();
    private Rect mBounds = new Rect();

    protected Context mContext;
    private int mFadePastEventsAlpha;

    protected boolean mFadePastEvents;


    protected Calendar mCalendarDraw = Calendar.getInstance();
    protected boolean mShowDayNumberOnTop;

    protected float mPaddingDayNumberText;

    protected float mTextFontSpacing;

    protected float mPaddingTextTop;
    protected float mPaddingTextLeftRight;
    protected float mPaddingDayNumber;
    protected float mDayNumberHeight;
    protected float mDayNumberWidth;

    private float mAdditionalEventsHeight;
    private float mAdditionalSpaceForEvent;

    private float mPaddingCake;

    private int mCakeSize;

    private int mEmoticonCornerSize;

    private Rect mRect = new Rect();

    /**
     * Subtracted from every y coordinate drawn in a cell.
     */
    private float mTranslateY = 0;

    private boolean mEventTextColorAlwaysBlack;
    private int mDrawableSize;

    private boolean mDrawEmoticonsBeforeTitle;

    private List<BaseItem> mEventList;

    protected boolean mShowTimes;

    private int mJulianToday;

    /**
     * -1 means no active day, which is one of the conditions checked before dropping the
     * strike-through for moved events.
     */
    private int mJulianActiveDay = -1;

    private List<Integer> mJulianSelectedDays = new ArrayList<>();

    private boolean mCopyMoveEvents = false;

    private boolean mMultiCopyMoveEvents = false;

    private BaseItem[] mMoveEvents;

    protected float mWidthForTasks;


    private boolean mAdjustEventTextColor;
    private float mTextSpacingTopBottom;

    protected float mWidthForEvents;

    private SimpleDateFormat mDateFormatHoursMinutes;

    private SimpleDateFormat mDateFormatOnlyHours;

    private String mAmString;
    private String mPmString;
    private boolean mTimeFormat24Hours;
    private Drawable mCakeBlack;

    private boolean mDrawEmoticons;
    private boolean mDrawLunarDates;
    private int mColorAdditionalEventsDefault;

    private boolean mUseEasternArabicDigits;

    private boolean mRightToLeftLayout;

    private boolean mShowSaturday;
    private boolean mShowSunday;

    /**
     * A cache keyed by drawable resource id. Each cached drawable is shared by every cell, so its
     * bounds must be set again right before each draw.
     */
    private SparseArray<Drawable> mEmoticons = new SparseArray<>();

    protected Drawable mTaskActiveCheckboxBlack;
    private Drawable mTaskInactiveCheckboxBlack;
    private Drawable mCakeWhite;

    private  Drawable mTaskActiveCheckboxWhite;
    private  Drawable mTaskInactiveCheckboxWhite;
    protected int mEventsPerCell;
    /**
     * Indexed [dayIndex][slot]. A non-null entry means that slot of the day is already covered by
     * a multi-day bar that started on an earlier day.
     */
    private String[][] mAllDaySlots;

    /**
     * Draws the items mEventList[firstEvent..lastEvent] (both ends inclusive) into one day cell.
     * yOffset is the row, day is the column within the row and dayIndex indexes mAllDaySlots.
     * All-day and multi-day items become bars, timed items become one text line, and items that do
     * not fit are summarised as "+N".
     */
    private void drawEventsForDayAsText(Canvas c, int yOffset, int dayIndex, int day, int firstEvent, int lastEvent) {

        boolean drawLayoutOverMultipleDays = Settings.Month.getMonthEventsOverMidnight(mContext);

        // Inclusive count. For example, firstEvent 3 and lastEvent 5 give 3.
        int numEvents = lastEvent - firstEvent + 1;
        int countDrawEvents = Math.min(numEvents, mEventsPerCell);

        // Mirrors the column for right-to-left layouts. With 7 days per row, day 0 becomes column
        // 6.
        int xOffset = mRightToLeftLayout ? mDaysPerRow - 1 - day : day;
        // The top of the row in view coordinates, shifted by the current vertical translation.
        float offsetY = mHeightPerDay * yOffset - mTranslateY;
        // Bars and text start below the day number only when it is drawn on top.
        float deltaY = mShowDayNumberOnTop ? mDayNumberHeight + mPaddingDayNumber + mPaddingDayNumberText : 0;
        float xOffsetText;

        float paddingEmoticon;

        // The emoticon check only runs when the first event starts today or later. This is the
        // same condition that guards drawing the corner emoticon after the loop.
        if (mDrawEmoticons && mEventList.get(firstEvent).getStartDay() >= mJulianToday) {
            boolean showEmoticon = false;
            for (int i = 0; firstEvent + i <= lastEvent; i++) {
                BaseItem event = mEventList.get(firstEvent + i);

                // True for the duplicate on the day after the original start when it ends earlier
                // in the day than the original start minute. For example, a 22:00 to 02:00 event
                // gives this on its second day. With the over-midnight option on, it is neither
                // drawn as timed text nor counted for the emoticon.
                boolean firstSegmentOverMidnight = drawLayoutOverMultipleDays && event.isMultiDayDuplicate()
                        && event.getStartDay() - 1 == event.getMultiDayOriginalStartDay()
                        && event.getEndMinute() < event.getMultiDayOriginalStartMinute();

                // Events qualify with any emoticon. Tasks qualify only when isStatus() is false
                // and they are all-day or begin after now.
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
                // This replaces the mEventsPerCell limit with the number of text lines that fit
                // above the corner emoticon. With a height of 100, a day number of 20, padding of
                // 5, a corner of 24 and spacing of 15, that is floor(51 / 15) = 3. Math.max keeps
                // the result at zero or above for very small cells.
                countDrawEvents = Math.min(numEvents, (int) Math.max(0, Math.floor(availableHeight / mTextFontSpacing)));
            }
        }


        // slot is the vertical row in the cell and eventIndex is the list position, and the two
        // advance separately. A slot taken by an earlier multi-day bar uses up one of
        // countDrawEvents without using an event. A skipped duplicate or midnight continuation
        // uses an event without using a slot.
        int slot = 0;
        int eventIndex = firstEvent;
        while (slot < countDrawEvents && eventIndex <= lastEvent) {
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

                    // An already drawn duplicate skips this whole block and uses no slot.
                    int daysForEvent = getDaysForEvent(event);
                    float subDay = 0f;

                    if (event.isAllDay() || event.isExchangeAllDay()) {
                        // All-day bars keep a half pixel gap at their far end.
                        subDay = 0.5f;
                    }

                    // Multi-day bars are handed to fillAllDaySlots so that following days find
                    // this slot taken in mAllDaySlots.
                    if (daysForEvent > 1) {
                        fillAllDaySlots(mAllDaySlots, dayIndex, daysForEvent, slot, event);
                    }


                    // The hidden weekend days are subtracted only after fillAllDaySlots has run,
                    // so the slot is recorded with the full day count. Only the visible bar width
                    // shrinks.
                    if (!mShowSaturday || !mShowSunday) {
                        daysForEvent -= getNumberOfHiddenDaysBetween(dayIndex, daysForEvent, mWeekStartDay, mShowSaturday, mShowSunday);
                    }

                    // The bar is clamped to the end of the row. For example, day 5 of 7 with 4
                    // days gives a width of 2 columns; the rest is drawn in the next row.
                    if (daysForEvent > mDaysPerRow - day) {
                        daysForEvent = mDaysPerRow - day;
                    }

                    if (fadeEvent(event)) {
                        int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
                        mPaintBars.setColor(color);
                    } else {
                        mPaintBars.setColor(event.getColor());
                    }

                    // Bars below the first slot start one pixel lower, leaving a visible gap
                    // between stacked bars.
                    boolean spaceAbove = slot > 0;
                    // In right-to-left layouts the bar grows leftward from xOffset. For example,
                    // xOffset 4 with 3 days gives displayX 2, covering columns 2 to 4.
                    int displayX = mRightToLeftLayout ? (xOffset - daysForEvent + 1) : day;
                    // Draw the background color that this event uses.
                    if (mRightToLeftLayout) {
                        // The half-pixel inset is at the start edge, and subDay is at the far
                        // edge, in both directions.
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
                    // When true, the Black checkbox and cake variants are used.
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
                        // Centres the icon in the slot row. mCakeSize / 2 is integer division, so
                        // a size of 15 gives 7.
                        int emoticonTop = (int) (yOffsetText + (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom) / 2 - mCakeSize / 2);

                        paddingEmoticon = 0f;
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

                            // drawableSize collects the width taken by icons so the title width
                            // can be reduced later. paddingEmoticon moves the emoticon past the
                            // checkbox in right-to-left layouts.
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

                        // The drawable is cached only after its first use. Later cells reuse the
                        // same instance with new bounds.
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

                    // For example, a width per day of 100, 2 days, padding of 4 and one icon of 16
                    // + 4 give 200 - 8 - 20 = 172.
                    float textWidth = mWidthPerDay * daysForEvent - (2 * mPaddingTextLeftRight) - drawableSize;

                    if (fadeEvent(event)) {
                        boolean isThemeDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
                        mPaintColoredText.setColor(isThemeDarkTheme ? Color.BLACK : Color.WHITE);
                    } else {
                        setTextPaintTextColor(event, mPaintColoredText);
                    }

                    // Cancelled events are struck through. The exception is while they are being
                    // moved rather than copied, with an active day or selected days set, and they
                    // are among mMoveEvents.
                    if (event instanceof Event && ((Event) event).getEventCancelled()) {
                        if (mMoveEvents != null && !mCopyMoveEvents && !mMultiCopyMoveEvents &&
                                (mJulianActiveDay != -1 || mJulianSelectedDays.size() != 0) && eventIsMoveEvent(event.getId())) {
                            mPaintColoredText.setFlags(mPaintColoredText.getFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
                        } else {
                            mPaintColoredText.setFlags(mPaintColoredText.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } else {
                        // mPaintColoredText is shared by every item drawn, so the strike-through
                        // flag must be cleared explicitly here. Otherwise a cancelled event would
                        // leave every later title struck through.
                        mPaintColoredText.setFlags(mPaintColoredText.getFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
                    }


                    String text = event.getEventTitleOrNoTitle(mContext);

                    // A null layout draws no text, but the slot is still consumed below.
                    StaticLayout eventNameLayout = getItemLayout(text, eventIndex, mPaintColoredText, (int) textWidth);


                    if (eventNameLayout != null) {
                        // Clipping to the bar keeps long titles from spilling into the next slot
                        // or column. Save and restore must stay paired.
                        c.save();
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

                // Setting value 1 colours the title background, so the text uses the on-colour
                // text colour. Otherwise the text itself carries the event colour.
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
                // The start time is shown only on the original day, not on multi-day duplicates.
                // For example, minute 570 uses the hours-and-minutes format (9:30), while 540 uses
                // hours only (9).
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
                // A task with an emoticon before its title loses room for the emoticon from its
                // layout width.
                if (isTask) {
                    layoutWidth = mDrawEmoticonsBeforeTitle && ((Task) event).getEmoticon() != 0
                            ? mWidthForTasks - (mCakeSize + mPaddingCake) : mWidthForTasks;
                } else {
                    layoutWidth = mWidthForEvents;
                }
                StaticLayout eventNameLayout = getItemLayout(text, eventIndex, mPaintColoredText, (int) layoutWidth);
                // A local copy, narrowed when an event emoticon is drawn. The field itself is
                // never changed here.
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
                            // The white checkbox is tinted with the title text colour, and a new
                            // BitmapDrawable is built on every draw.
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
                    // The clip width for tasks stays mWidthForTasks even when an emoticon narrowed
                    // the layout.
                    mRect.right = (int) (isTask ? mWidthForTasks : widthForEvents);
                    mRect.bottom = (int) (mTextFontSpacing + mAdditionalSpaceForEvent + mTextSpacingTopBottom + mFontSpaceReduction);
                    c.clipRect(mRect);
                    eventNameLayout.draw(c);
                    c.restore();
                }

                // The slot is consumed even when the layout is null.
                slot++;
            }

            eventIndex++;
        }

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
                // The corner emoticon sits in the bottom-left corner in right-to-left layouts and
                // in the bottom-right corner otherwise.
                if (mRightToLeftLayout) {
                    xOffsetEmoticon = xOffset * mWidthPerDay;
                } else {
                    xOffsetEmoticon = mWidthPerDay * (day + 1) - mEmoticonCornerSize;
                }

                // For example, a height of 120, row 2, no translation and a corner of 24 give a
                // top of 336.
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

        // Shows "+N" for events that did not get a slot. The colour starts as the first hidden
        // event's colour. It switches to the default colour, or to the faded colour of the first
        // hidden event that differs, as soon as one hidden event has a different colour.
        if (countDrawEvents < numEvents) {
            int additionalEvents = numEvents - countDrawEvents;
            int textColorAdditionalEvents;
            if (fadeEvent(mEventList.get(firstEvent + countDrawEvents))) {
                textColorAdditionalEvents = ColorUtils.setAlphaComponent(mEventList.get(firstEvent + countDrawEvents).getColor(), mFadePastEventsAlpha);
            } else {
                textColorAdditionalEvents = mEventList.get(firstEvent + countDrawEvents).getColor();
            }
            for (int i = firstEvent + countDrawEvents + 1; i < firstEvent + numEvents; i++) {
                // This compares the raw event colour with textColorAdditionalEvents, which may
                // already carry the fade alpha.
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
            if (mShowDayNumberOnTop) {
                // With the day number on top, "+N" sits in the number row. Otherwise it sits below
                // the last drawn line, for example at 15 × 4 minus the spacing plus padding for
                // three lines.
                additionalEventsY = mPaddingDayNumber + mAdditionalEventsHeight;
            } else {
                additionalEventsY = mTextFontSpacing * (countDrawEvents + 1) - mTextSpacingTopBottom + mPaddingTextTop;
            }

            // Eastern Arabic digits are used only in right-to-left layouts.
            String additionalSlotsString = "+" + (mRightToLeftLayout ? Util.getLanguageSpecificDigit(additionalEvents, mUseEasternArabicDigits) : String.valueOf(additionalEvents));
            mPaintAdditionalEvents.setColor(textColorAdditionalEvents);
            // The measured width right-aligns the text in left-to-right cells.
            mPaintAdditionalEvents.getTextBounds(additionalSlotsString, 0, additionalSlotsString.length(), mBounds);
            if (mRightToLeftLayout) {
                c.drawText(additionalSlotsString, mWidthPerDay * xOffset + mPaddingDayNumber, offsetY + additionalEventsY, mPaintAdditionalEvents);
            } else {
                // With lunar dates, "+N" is placed after the day number. Otherwise it is
                // right-aligned to the cell edge.
                c.drawText(additionalSlotsString, mDrawLunarDates ? mWidthPerDay * dayIndex + mDayNumberWidth + 2 * mPaddingDayNumber : mWidthPerDay * (xOffset + 1) - mPaddingDayNumber - mBounds.width(), offsetY + additionalEventsY, mPaintAdditionalEvents);
            }
        }
    }
}

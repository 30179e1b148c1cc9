package com.welmerel.bizcal.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import java.util.Calendar;
import java.util.List;

/**
 * Multi-day calendar grid with a time bar, a top row of day labels, an all-day area and a
 * scrolling event area. In right-to-left layout the time bar moves to the right edge and day
 * columns run from right to left. mTranslateX and mTranslateY are scroll offsets subtracted from x
 * and y.
 */
public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    protected int mWidth, mHeight;
    private float mTimeLeftPaddingLeft, mTimeLeftPaddingTop;
    private float mDaysTopPaddingLeft, mDaysTopPaddingTop;
    private float mHeightBarTopDefault, mHeightBarTop;
    private float mWidthBarLeft;
    private float mWidthPerDay;
    private float mTimeAndDaysHeight;
    private float mHeightAllDayArea;
    private float mHeightForEvents;
    protected Paint mPaintLine = new Paint();
    private Paint mPaintWeekStartLine = new Paint();
    private Paint mPaintRect = new Paint();
    protected Paint mPaintBodyBG = new Paint();
    protected Paint mPaintTimeAndDays = new Paint();
    protected Paint mPaintTimeAndDaysBold = new Paint();
    private Paint mPaintCurrentTimeLine = new Paint();

    private Calendar mCalendar = Calendar.getInstance();

    private int mJulianStartDay;
    private int mJulianToday;

    private String[] mTimeStrings;
    private boolean mTimeFormat24Hours;
    private int mWeekStartDay;

    protected boolean mDrawCurrentTimeLine;
    private float mCurrentTimeLineY1;
    private float mCurrentTimeLineY2;

    private float mHeightPerHour;
    private float mHeightPerMinute;

    private int mDayNumber;

    private float mTriangleHeight, mTriangleWidth, mPaddingTriangle;
    private int mColorTriangleTop, mColorTriangleBottom;
    private boolean mShowArrowsToOutOfSightEvents;

    private int mIndexFirstVisibleEvent;
    private List<BaseItem> mEventList;
    protected int mEventListSize;
    private int mDraggedEventCurrentJulianDay;
    /**
     * A value of -1 in either shadow field means there is no vertical range, so the time-bar
     * shadow is skipped.
     */
    private float mDraggedEventShadowY1, mDraggedEventShadowY2;
    private BaseItem mDraggedEvent;
    private int mDragAndDropMode;

    private boolean mRightToLeftLayout;

    // all day area
    private int mCurrentLinesAllDayEvents, mMaxColumnAllDayEvents;
    private int mMaxFullAllDayLinesExpanded, mMaxFullAllDayLinesNotExpanded;
    // icons
    private Drawable mIconCollapse, mIconExpand;
    private Rect mIconBoundsExpandCollapse;
    private int mIconExpandCollapseWidth, mIconExpandCollapseHeight, mPaddingLeftIconExpandCollapse;
    protected boolean mExpandCollapseAreaTouched, mAllDayAreaIsExpanded;

    // translate
    private long mStartDay;
    private float mTranslateX, mTranslateY;

    // colors
    private int mColorDraggedEventShadow, mColorActiveBG;

    private void drawWeekStartDivider(Canvas canvas, boolean whiteOnTop, boolean whiteOnBottom) {
        // Reads the weekday from mCalendar as it is currently set, and treats it as the weekday of
        // the first day column.
        int calendarDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int julianDay = mJulianStartDay + 1;

        int lastJulianDay;
        if (mTranslateX == 0) {
            lastJulianDay = julianDay + mDayNumber;
        } else {
            // When scrolled sideways, one more column is partly visible and can carry a divider.
            lastJulianDay = julianDay + mDayNumber + 1;
        }

        // With both flags false, yStart equals yStop and the divider has no length.
        float yStart = (whiteOnTop ? mHeightBarTop : mHeightBarTop + mHeightAllDayArea);
        float yStop = (whiteOnBottom ? mHeight : mHeightBarTop + mHeightAllDayArea);

        // The first pass (i = julianDay) has offset 0, so dividers sit on each column's leading
        // edge. Unscrolled this loops mDayNumber + 1 times, scrolled mDayNumber + 2 times.
        for(int i = julianDay; i < lastJulianDay + 1; i++) {
            if(calendarDay == mWeekStartDay) {
                float xpos;
                if (mRightToLeftLayout) {
                    xpos = -mTranslateX + mWidth - mWidthBarLeft - mWidthPerDay * (i - mJulianStartDay - 1);
                } else {
                    xpos = -mTranslateX + mWidthBarLeft + mWidthPerDay * (i - mJulianStartDay - 1);
                }
                // in left-to-right layout skip lines that would cover the time bar
                if (xpos > mWidthBarLeft || mRightToLeftLayout) {
                    canvas.drawLine(xpos, yStart, xpos, yStop, mPaintWeekStartLine);
                }
            }
            // Calendar weekdays run 1 to 7, so 7 wraps to 1.
            calendarDay++;
            if (calendarDay > 7) {
                calendarDay -= 7;
            }
        }
    }

    private void drawBorders(Canvas canvas) {
        float xStart;
        float lineStartX;
        if(mRightToLeftLayout) {
            lineStartX = mWidth;
            xStart = mWidth - mWidthBarLeft;
        } else {
            lineStartX = mWidthBarLeft;
            xStart = 0;
        }

        // fill bodyBG
        if (!mExpandCollapseAreaTouched) {
            canvas.drawRect(xStart, 1, lineStartX, mHeightBarTop + mHeightAllDayArea, mPaintBodyBG);
        } else {
            canvas.drawRect(xStart, 1, lineStartX, mHeightBarTop, mPaintBodyBG);

            // draw touch highlight
            mPaintRect.setColor(mColorActiveBG);
            canvas.drawRect(xStart, mHeightBarTop + 1, lineStartX, mHeightBarTop + mHeightAllDayArea, mPaintRect);
        }

        // left bar, vertical line
        canvas.drawLine(mRightToLeftLayout ? xStart : lineStartX, mHeightBarTop, (mRightToLeftLayout ? xStart : lineStartX),
                mHeight, mPaintLine);
        // all day column: horizontal line on bottom
        canvas.drawLine(0, mHeightBarTop + mHeightAllDayArea, mWidth, mHeightBarTop + mHeightAllDayArea, mPaintLine);
        // horizontal line on top
        canvas.drawLine(0, mHeightBarTop, mWidth, mHeightBarTop, mPaintLine);
    }

    private void drawExpandCollapse(Canvas canvas) {
        // expand
        if(((!mAllDayAreaIsExpanded && mCurrentLinesAllDayEvents < mMaxColumnAllDayEvents)
                && (mMaxFullAllDayLinesExpanded != mMaxFullAllDayLinesNotExpanded) && mIconExpand != null)) {
            if(mRightToLeftLayout) {
                mIconBoundsExpandCollapse.set(mWidth - mPaddingLeftIconExpandCollapse - mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mWidth - mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea));
            } else {
                mIconBoundsExpandCollapse.set(mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mPaddingLeftIconExpandCollapse + mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea));
            }
            mIconExpand.setBounds(mIconBoundsExpandCollapse);
            mIconExpand.draw(canvas);
        }
        // collapse
        else if(mAllDayAreaIsExpanded && mCurrentLinesAllDayEvents > mMaxFullAllDayLinesNotExpanded && mIconCollapse != null) {
            if(mRightToLeftLayout) {
                mIconBoundsExpandCollapse.set(mWidth - mPaddingLeftIconExpandCollapse - mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mWidth - mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea));
            } else {
                mIconBoundsExpandCollapse.set(mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mPaddingLeftIconExpandCollapse + mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea));
            }
            mIconCollapse.setBounds(mIconBoundsExpandCollapse);
            mIconCollapse.draw(canvas);
        }
    }

    private void drawTimeBarLeft(Canvas canvas) {
        // background left bar
        if(mRightToLeftLayout) {
            canvas.drawRect(mWidth - mWidthBarLeft, (mHeightBarTop + mHeightAllDayArea), mWidth, mHeight, mPaintBodyBG);
        } else {
            canvas.drawRect(0, mHeightBarTop + mHeightAllDayArea, mWidthBarLeft, mHeight, mPaintBodyBG);
        }

        // draw shadow for dragged event
        if(mDragAndDropMode != 0 && mDraggedEvent != null
                && mDraggedEventShadowY1 != -1 && mDraggedEventShadowY2 != -1) {

            mPaintRect.setColor(mColorDraggedEventShadow);
            // The shadow is inset one pixel so the bar's border line stays visible.
            if(mRightToLeftLayout) {
                canvas.drawRect(mWidth - mWidthBarLeft + 1, mDraggedEventShadowY1, mWidth, mDraggedEventShadowY2, mPaintRect);
            } else {
                canvas.drawRect(0, mDraggedEventShadowY1, mWidthBarLeft - 1, mDraggedEventShadowY2, mPaintRect);
            }
        }

        // hours
        boolean compress24Hours = false;
        // If an hour row is shorter than a label plus top and bottom padding, only even hours get
        // labels. With text 20 and padding 5, a row needs 30; at 25 per hour, labels 1, 3, 5 and
        // so on are dropped.
        if(mHeightPerHour < (mTimeAndDaysHeight + (mTimeLeftPaddingTop * 2))) {
            compress24Hours = true;
        }
        float x = 0;
        // This is the baseline of the hour-0 label. yMin lets a label one hour above it still be
        // drawn while scrolling. yMax keeps a label whose top is still on screen.
        float y = mHeightBarTop + mHeightAllDayArea + mTimeAndDaysHeight + mTimeLeftPaddingTop;
        float yMin = y - mHeightPerHour;
        float yMax = mHeight + mTimeAndDaysHeight;
        y = mHeightPerHour + yMin - mTranslateY;
        for(int h = 0; h < 24; h++) {
            if(y >= yMin && y < yMax) {
                int index;
                if(mTimeFormat24Hours) {
                    index = h;
                } else {
                    // In 12-hour mode hour 0 shows as 12 and hours 13 to 23 as 1 to 11.
                    // mTimeStrings therefore needs indexes 1 to 12 here and 0 to 23 in 24-hour
                    // mode.
                    if(h == 0) {
                        index = 12;
                    } else if (h > 12) {
                        index = h - 12;
                    } else {
                        index = h;
                    }
                }
                if(!compress24Hours || (compress24Hours && (h % 2 == 0))) {
                    if(mRightToLeftLayout) {
                        x = mWidth - mTimeLeftPaddingLeft;
                        canvas.drawText(mTimeStrings[index], x, y, mPaintTimeAndDays);
                    } else {
                        x = mTimeLeftPaddingLeft;
                        canvas.drawText(mTimeStrings[index], x, y, mPaintTimeAndDays);
                    }
                }
            }
            y += mHeightPerHour;
        }
    }

    private void drawDayBarTop(Canvas canvas) {
        // draw shadow for dragged event
        if(mDragAndDropMode != 0 && mDraggedEvent != null) {
            // All-day drags have no vertical range, so their column is shaded without the Y check.
            if((mDraggedEventShadowY1 != -1 && mDraggedEventShadowY2 != -1) || mDraggedEvent.isAllDay()) {
                mPaintRect.setColor(mColorDraggedEventShadow);
                float xpos;
                if(mRightToLeftLayout) {
                    // In right-to-left layout columns count back from mDayNumber * mWidthPerDay,
                    // with no time-bar offset. Column k spans (mDayNumber - k - 1) to (mDayNumber
                    // - k) widths.
                    xpos = -mTranslateX + (mDayNumber * mWidthPerDay) - ((mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay) - mWidthPerDay;
                } else {
                    xpos = -mTranslateX + mWidthBarLeft + ((mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay);
                }

                canvas.drawRect(xpos, 0, xpos + mWidthPerDay, mHeightBarTop, mPaintRect);
            }
        }

        // draw Day and Numbers
        int dayNumber = getDaysToDraw();
        float x;
        if(mRightToLeftLayout) {
            x = -mTranslateX + (mDayNumber * mWidthPerDay) - mDaysTopPaddingLeft;
        } else {
            x = -mTranslateX + mWidthBarLeft + mDaysTopPaddingLeft;
        }
        // Moves the labels up by however much the top bar has shrunk from its default. With a
        // default of 40 and a current height of 30, the text is drawn 10 higher.
        float y = mTimeAndDaysHeight + mDaysTopPaddingTop - (mHeightBarTopDefault - mHeightBarTop);
        mCalendar.setTimeInMillis(mStartDay);
        int calendarDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int calendarDayInMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDayInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < dayNumber; i++) {
            // Today's label is chosen by julian day and drawn bold.
            if((mJulianStartDay + i) == mJulianToday) {
                canvas.drawText(getDayString(calendarDay, calendarDayInMonth), x, y, mPaintTimeAndDaysBold);
            } else {
                canvas.drawText(getDayString(calendarDay, calendarDayInMonth), x, y, mPaintTimeAndDays);
            }
            if(mRightToLeftLayout) {
                x -= mWidthPerDay;
            } else {
                x += mWidthPerDay;
            }
            if(calendarDay < 7) {
                calendarDay += 1;
            } else {
                calendarDay = 1;
            }
            // Day numbers wrap to 1 after the last day of mStartDay's month. A start on the 30th
            // of a 31-day month gives 30, 31, 1, 2.
            if(calendarDayInMonth < maxDayInMonth) {
                calendarDayInMonth += 1;
            } else {
                calendarDayInMonth = 1;
            }
        }
    }

    private void drawNonAllDayEvents(Canvas canvas) {
        // begin of week
        mCalendar.setTimeInMillis(mStartDay);
        int julianDay = mJulianStartDay;

        // draw events for each of the days
        if (mEventList != null && mEventListSize > 0) {
            int eventIndex = mIndexFirstVisibleEvent;
            int dayNumber = getDaysToDraw();
            for (int i = 0; i < dayNumber; i++, julianDay++) {
                // draw current time line
                if((mJulianStartDay + i) == mJulianToday && mDrawCurrentTimeLine) {
                    // The time line is drawn before the day's events, so events paint over it.
                    drawCurrentTimeLine(canvas, i);
                }
                // go to the first event that is in current day or later
                while (eventIndex < mEventListSize &&
                        mEventList.get(eventIndex).getStartDay() < julianDay) {
                    eventIndex++;
                }
                if (eventIndex < mEventListSize) {
                    int eventIndexFrom = eventIndex;
                    int eventIndexTo = eventIndexFrom;
                    // find the end of the events of the current day
                    while (eventIndexTo < mEventListSize &&
                            mEventList.get(eventIndexTo).getStartDay() == julianDay) {
                        eventIndexTo++;
                    }

                    // draw events for one day
                    if (eventIndexFrom <= eventIndexTo - 1) {
                        drawEventsForDay(canvas, i, eventIndexFrom, eventIndexTo - 1);
                    }
                    eventIndex = eventIndexTo;
                }
            }
        }
    }

    private void drawEventsForDay(Canvas canvas, int currentDay, int eventsIndexFrom, int eventsIndexTo) {

        // -1 means no arrow for this day. An arrow color equal to -1 (opaque white) is therefore
        // treated as none.
        mColorTriangleTop = -1;
        mColorTriangleBottom = -1;
        for(int eventInDay = eventsIndexFrom; eventInDay <= eventsIndexTo; eventInDay++) {

            BaseItem event = mEventList.get(eventInDay);
            // Events drawn as all-day are left to the all-day area.
            if(!event.drawAsAllDay()) {
                drawOneEvent(canvas, event, currentDay, eventInDay, false);
            }
        }

        // draw small triangle if event with start_today not visible
        if(mColorTriangleTop != -1 && mShowArrowsToOutOfSightEvents) {
            if(mRightToLeftLayout) {
                float xLeftStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1);
                drawTriangle(xLeftStart + mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mPaddingTriangle,
                        mColorTriangleTop, canvas, false);
            } else {
                // The arrow sits at the column's trailing corner, on the right in left-to-right
                // layout and on the left in right-to-left layout, inset by mPaddingTriangle.
                float xRightStart = -mTranslateX + mWidthBarLeft + ((currentDay + 1) * mWidthPerDay) - mTriangleWidth;
                drawTriangle(xRightStart - mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mPaddingTriangle,
                        mColorTriangleTop, canvas, false);
            }
        }
        // draw small triangle if event not visible and goes until end_day
        if(mColorTriangleBottom != -1 && mShowArrowsToOutOfSightEvents) {
            if(mRightToLeftLayout) {
                float xLeftStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1);
                drawTriangle(xLeftStart + mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mHeightForEvents - mTriangleHeight - mPaddingTriangle,
                        mColorTriangleBottom, canvas, true);
            } else {
                float xRightStart = -mTranslateX + mWidthBarLeft + ((currentDay + 1) * mWidthPerDay) - mTriangleWidth;
                drawTriangle(xRightStart - mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mHeightForEvents - mTriangleHeight - mPaddingTriangle,
                        mColorTriangleBottom, canvas, true);
            }
        }
    }

    private void drawCurrentTimeLine(Canvas canvas, int currentDay) {
        float xStart, xStop;
        // This overwrites mCalendar with the current time.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        if(mRightToLeftLayout) {
            xStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1) + 1;
        } else {
            // The one-pixel inset on each side, together with the -2 below, keeps the line inside
            // the column's dividers.
            xStart = -mTranslateX + mWidthBarLeft + ((currentDay) * mWidthPerDay) + 1;
        }
        xStop = xStart + mWidthPerDay - 2;

        // Minutes since midnight. At 14:30 that is 870, and with mHeightPerMinute 1.5 the line
        // sits 1305 px below the top of the unscrolled event area.
        float start = (mCalendar.get(Calendar.HOUR_OF_DAY) * 60) +  mCalendar.get(Calendar.MINUTE);
        mCurrentTimeLineY1 = mHeightBarTop + mHeightAllDayArea + (start * mHeightPerMinute) - mTranslateY;
        // The line is about one density-independent pixel plus one pixel thick.
        mCurrentTimeLineY2 = mCurrentTimeLineY1 + getResources().getDisplayMetrics().density + 1;

        // only draw if the current time line is in the visible view
        boolean draw = false;
        // Drawn when the line overlaps the event area even partly.
        if(mCurrentTimeLineY2 >= mHeightBarTop + mHeightAllDayArea
                && mCurrentTimeLineY1 <= mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
            draw = true;
        }
        if(draw) {
            canvas.drawRect(xStart, mCurrentTimeLineY1, xStop, mCurrentTimeLineY2, mPaintCurrentTimeLine);
        }
    }

}

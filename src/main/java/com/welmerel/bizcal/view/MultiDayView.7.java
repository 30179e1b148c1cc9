package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.util.EventUtil;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    private TextPaint mPaintWhiteText = new TextPaint();
    private TextPaint mPaintBlackText = new TextPaint();

    //Event handling
    private float mDraggedEventX;
    private int mDraggedEventIndex;
    private float mDraggedEventShadowY1;
    private float mDraggedEventShadowY2;
    private boolean mDragActive;
    private BaseItem mDraggedEvent;

    //Needed for dragging / positioning of all-day events
    private Rect mRect;
    private int mDraggedEventCurrentJulianDay;
    private int mJulianStartDay;

    //Other stuff
    protected Context mContext;
    protected int mEventListSize;

    private List<BaseItem> mEventList;
    protected int mWidth;
    private int mIndexFirstVisibleEvent;
    private float mWidthPerDay;
    private float mAllDayEventHeight;
    private int mDayNumber;
    private float mTranslateX;
    private float mPaddingAllDayEvent;
    private float mWidthBarLeft;
    private float mHeightBarTop;
    protected boolean mAllDayAreaIsExpanded;
    private int mCurrentLinesAllDayEvents;
    private int mMaxColumnAllDayEvents;
    private int mMaxFullAllDayLinesExpanded;
    private int mMaxFullAllDayLinesNotExpanded;
    private boolean mRightToLeftLayout;

    private boolean mAdjustEventTextColor;
    protected boolean mFadePastEvents;
    private boolean mIsDarkTheme;
    private boolean mEventTextColorAlwaysBlack;

    private TextPaint getTextPaint(BaseItem event) {
        // Dark text is used when it is forced, or when the event's color needs dark text and
        // adjusting is enabled.
        boolean switchColors = mEventTextColorAlwaysBlack || (mAdjustEventTextColor && !event.getTextColorOnColoredBgIsWhite());
        if(switchColors) {
            if(mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                return mIsDarkTheme ? mPaintBlackText : mPaintWhiteText;
            } else {
                return mPaintBlackText;
            }
        } else {
            if(mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                return mIsDarkTheme ? mPaintBlackText : mPaintWhiteText;
            } else {
                return mPaintWhiteText;
            }
        }
    }

    private int getMaxSlot() {
        int slotCount;
        if(mAllDayAreaIsExpanded) slotCount = mMaxFullAllDayLinesExpanded;
        else slotCount = mMaxFullAllDayLinesNotExpanded;

        // One extra line is allowed when the events need exactly one line more than the limit, so
        // that line shows full events instead of the shared overflow row. For example, a limit of
        // 3 with 4 columns needed gives 4.
        if(mMaxColumnAllDayEvents == slotCount + 1) {
            return slotCount + 1;
        } else {
            return slotCount;
        }
    }

    private int getDaysToDraw() {
        // While the view is scrolled by part of a day (mTranslateX is not 0), one more day column
        // is partly visible and must be drawn too.
        return mTranslateX == 0 ? mDayNumber : mDayNumber + 1;
    }

    private void drawDraggedEvent(Canvas canvas) {
        // An index of -1 or a null event means nothing is being dragged.
        if(mDraggedEventIndex == -1 || mDraggedEvent == null) return;

        mDraggedEventShadowY1 = -1;
        mDraggedEventShadowY2 = -1;

        if(mDraggedEvent.isAllDay()) {
            int daysToDraw = getDaysToDraw();
            int evDayNumber = mDraggedEventCurrentJulianDay - mJulianStartDay;
            // Clamps the column to the last shown line, so a dragged event from a hidden column
            // stays visible.
            int slot =  Math.min(mDraggedEvent.getColumn(), mCurrentLinesAllDayEvents - 1);
            // Clips the span so it stops at the last drawable day. For example, with daysToDraw 7
            // and the event at visible day 5 lasting 10 days, the span is min(10, 8 - 5) = 3.
            int amountOfDays = Math.min(getDaysForEvent(mDraggedEvent), daysToDraw + 1 - evDayNumber);

            int left, right;
            // A padding of -1 lets a continuation of a multi-day event reach past the day edge, so
            // the pieces look joined.
            float paddingStart = mDraggedEvent.isMultiDayDuplicate() ? -1 : mPaddingAllDayEvent;
            // The end gap is kept only when the event ends inside the drawn days; otherwise the
            // event runs past the edge.
            float paddingEnd = evDayNumber + amountOfDays - 1 <= daysToDraw ? mPaddingAllDayEvent : -1;
            if(mDragActive) {
                // While dragging, the shape follows mDraggedEventX. In right-to-left layout that
                // anchor is the rightmost day, so the left edge reaches back amountOfDays - 1
                // days.
                left = mRightToLeftLayout
                        ? Math.round(mDraggedEventX - ((amountOfDays-1) * mWidthPerDay) + paddingEnd)
                        : Math.round(mDraggedEventX + paddingStart);
                right = mRightToLeftLayout
                        ? Math.round(mDraggedEventX + mWidthPerDay - paddingStart)
                        : Math.round(mDraggedEventX + (mWidthPerDay * amountOfDays) - paddingEnd);
            } else {
                left = mRightToLeftLayout
                        ? Math.round((mDayNumber - evDayNumber - amountOfDays) * mWidthPerDay - mTranslateX + paddingEnd)
                        : Math.round(mWidthBarLeft + (evDayNumber * mWidthPerDay) - mTranslateX + paddingStart);
                right = mRightToLeftLayout
                        ? Math.round((mDayNumber - evDayNumber) * mWidthPerDay - mTranslateX - paddingStart)
                        : Math.round(mWidthBarLeft + ((evDayNumber + amountOfDays) * mWidthPerDay) - mTranslateX - paddingEnd);
            }

            // The item with id "-42" and one-day items with a single column are drawn two line
            // heights tall (bottom at slot + 2).
            boolean singleDay = mDraggedEvent.getItemId().equals("-42") ||
                    (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() &&
                    mDraggedEvent.getMaxColumns() == 1);

            mRect = new Rect(left,
                    Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                    right,
                    singleDay ? Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + 2)) :
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + 1)));

            drawOneAllDayEvent(canvas, mDraggedEvent, mRect, mDraggedEventIndex, false, true, singleDay);
        } else {
            drawOneEvent(canvas, mDraggedEvent, mDraggedEventCurrentJulianDay - mJulianStartDay, mDraggedEventIndex, true);
        }
    }

    private void drawAllDayEvents(Canvas canvas) {
        int julianDay = mJulianStartDay;

        if(mEventList == null || mEventListSize <= 0) return;
        int itemCount = mIndexFirstVisibleEvent;
        int day = 0;
        int daysToDraw = getDaysToDraw();
        int maxSlot = getMaxSlot();

        // The index only moves forward, so this scan expects mEventList ordered by start day.
        while(day < daysToDraw) {
            while(itemCount < mEventListSize && mEventList.get(itemCount).getStartDay() < julianDay) {
                itemCount++;
            }

            if(itemCount < mEventListSize) {
                int itemCount2 = itemCount;
                while(itemCount2 < mEventListSize && mEventList.get(itemCount2).getStartDay() == julianDay && mEventList.get(itemCount2).drawAsAllDay()) {
                    itemCount2++;
                }

                // itemCount2 - 1 is the inclusive end index. Days with no all-day events starting
                // on them are skipped.
                if(itemCount <= itemCount2 - 1) drawAllDayEventsForDay(canvas, day, itemCount, itemCount2 - 1, maxSlot, daysToDraw);
                itemCount = itemCount2;
            }
            day++;
            julianDay++;
        }
    }

    private void drawAllDayEventsForDay(Canvas canvas, int day, int startIndex, int endIndex, int maxSlot, int daysToDraw) {
        for(int i = 0; i <= endIndex - startIndex; i++) {

            BaseItem event = mEventList.get(startIndex + i);
            // On later visible days, duplicates of all-day spans are skipped because the span was
            // already drawn from an earlier day. Timed duplicates are drawn only when they start
            // the day after their original start. Day 0 always draws, since no earlier day drew
            // the span.
            if(day != 0 && event.isMultiDayDuplicate() && (event.isAllDay() || event.isExchangeAllDay() || event.getMultiDayOriginalStartDay() != event.getStartDay() - 1)) {
                continue;
            }

            //Assign a column to untreated events
            if(event.getMaxColumns() == 0) {
                // Columns are assigned lazily; a getMaxColumns() of 0 marks an event that has no
                // layout yet.
                computeMultiDayDuplicateColumn(event, endIndex - startIndex + 1, startIndex + i);
            }
            int slot = event.getColumn();

            // Events at or beyond maxSlot are drawn in the shared overflow row below.
            if(slot >= maxSlot) {
                continue;
            }

            int amountOfDays = Math.min(getDaysForEvent(event), daysToDraw + 1);

            float paddingStart = event.isMultiDayDuplicate() ? -1 : mPaddingAllDayEvent;
            float paddingEnd = day + amountOfDays - 1 <= daysToDraw ? mPaddingAllDayEvent : -1;
            // Only all-day items get side gaps; timed multi-day items fill the whole day width.
            float offsetStart = event.isAllDay() || event.isExchangeAllDay() ? paddingStart : 0;
            float offsetEnd = event.isAllDay() || event.isExchangeAllDay() ? paddingEnd : 0;
            // A lone event that starts and ends on this day is drawn two lines tall.
            int numberOfLines = (startIndex == endIndex && event.getMultiDayOriginalStartDay() == event.getEndDay()) ? 2 : 1;

            if(mRightToLeftLayout)
                mRect = new Rect(Math.round(mWidth - mWidthBarLeft - mWidthPerDay * (day + amountOfDays) - mTranslateX + offsetEnd),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                        Math.round(mWidth - mWidthBarLeft - mWidthPerDay * day - mTranslateX - offsetStart),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + numberOfLines)));
            else
                mRect = new Rect(Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + offsetStart),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                        Math.round(mWidthBarLeft + mWidthPerDay * (day + amountOfDays) - mTranslateX - offsetEnd),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + numberOfLines)));
            drawOneAllDayEvent(canvas, event, mRect, startIndex + i, false, false, numberOfLines == 2);
        }

        // Overflow row: every event with a column at or past maxSlot shares one line and gets
        // mWidthPerDay divided by their count. For example, a 120 px day with 3 such events gives
        // 40 px each, less 1 px on each side.
        if(mMaxColumnAllDayEvents >= maxSlot) {
            //Count needed slots
            int maxSlots = 0;
            for(int i = 0; i <= endIndex - startIndex; i++) {
                BaseItem event = mEventList.get(startIndex + i);
                if(event.getMaxColumns() == 0) {
                    computeMultiDayDuplicateColumn(event, endIndex - startIndex + 1, startIndex + i);
                }
                if(event.getColumn() >= maxSlot) {
                    maxSlots++;
                }
            }
            float multiDayWidth = mWidthPerDay/maxSlots;
            int drawnCount = 0;

            //Now draw events
            for(int i = 0; i <= endIndex - startIndex; i++) {
                BaseItem event = mEventList.get(startIndex + i);
                if(event.getColumn() < maxSlot || !event.drawAsAllDay()) {
                    continue;
                }

                // Horizontal offset of this event within the day's overflow row.
                float actualWidth = drawnCount * multiDayWidth;
                if(mRightToLeftLayout)
                    mRect = new Rect(Math.round(mWidthPerDay * (mDayNumber - day) - mTranslateX - actualWidth - multiDayWidth + 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * maxSlot + mPaddingAllDayEvent),
                            Math.round(mWidthPerDay * (mDayNumber - day) - mTranslateX - actualWidth - 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (maxSlot + 1)));
                else
                    mRect = new Rect(Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + actualWidth + 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * maxSlot + mPaddingAllDayEvent),
                            Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + actualWidth + multiDayWidth - 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (maxSlot + 1)));

                drawOneAllDayEvent(canvas, event, mRect, startIndex + i, true, false, false);
                drawnCount++;
            }
        }
    }

}

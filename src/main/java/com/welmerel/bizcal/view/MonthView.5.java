package com.welmerel.bizcal.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    private float mTranslateY = 0;
    // General
    protected int mDaysPerRow;
    protected int mNumberOfCells;
    protected int mEventListSize;
    protected long mStartDay;
    protected int mEventsPerCell;
    // DatePicker
    private boolean mDatePickerShowHandles = false;
    private Paint mPaintBGActive = new Paint();
    private Bitmap mDatePickerBitmapHandleLeft;
    private Bitmap mDatePickerBitmapHandleRight;
    private Bitmap mDatePickerBitmapHandleLeftInverse;
    private Bitmap mDatePickerBitmapHandleRightInverse;
    private Rect mDatePickerRectHandleLeft;
    private Rect mDatePickerRectHandleRight;
    // Positions
    private int mJulianActiveDay = -1;
    private List<Integer> mJulianSelectedDays = new ArrayList<>();
    private int mHandleHeight;
    private int mHandleWidth;
    // Data Structures
    protected Calendar mCalendarDraw = Calendar.getInstance();
    private List<BaseItem> mEventList;
    private BaseItem[] mMoveEvents;
    private float mDatePickerBorder;
    private int mDatePickerStartDay;
    private int mDatePickerEndDay;
    private int mDatePickerColorSelection;
    private boolean mShowSaturday;
    private boolean mShowSunday;
    private int mWeekStartDay;
    private boolean mRightToLeftLayout;
    // Bars
    private boolean mBarMode;
    private String mAllDaySlots[][];
    protected float mHeightForBars;
    protected float mWidthForBars;
    protected float mHeightPerDay;
    protected float mWidthPerDay;
    protected int mMaxAllDayLines;
    private Paint mPaintBorder = new Paint();
    protected float mBarsStartX;
    protected float mBarsStartY;
    private int mColorBorderOverlappingEventsDefault;
    private int mColorBorderOverlappingEvents;
    private int mBarsColorTriangleAfterCoreHours;
    private int mBarsColorTriangleBeforeCoreHours;
    protected float mBarsTriangleWidth;

    private int mBarsAllDayPos;
    private int mBarsLastEndMinute;
    private int mBarsLastMaxCol;

    protected int mWidth;

    /**
     * The x, y, width and height values are passed to drawRect as left, top, right and bottom. The
     * white fill underneath makes the translucent tint look the same over any background.
     */
    private void drawDatePickerBG(Canvas canvas, float x, float y, float width, float height) {
        mPaintBGActive.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintBGActive.setColor(Color.WHITE);
        mPaintBGActive.setStrokeWidth(1);
        canvas.drawRect(x, y, width, height, mPaintBGActive);

        mPaintBGActive.setColor(mDatePickerColorSelection);
        // Alpha is set after setColor because setColor replaces the alpha too.
        mPaintBGActive.setAlpha(60);
        canvas.drawRect(x, y, width, height, mPaintBGActive);
    }

    /**
     * Outlines the date picker range row by row and, if enabled, draws and stores the two handle
     * rectangles.
     */
    private void drawDatePickerSelectionBorderAndHandles(Canvas canvas) {
        mPaintBGActive.setStyle(Paint.Style.STROKE);
        mPaintBGActive.setStrokeWidth(mDatePickerBorder);
        mPaintBGActive.setColor(mDatePickerColorSelection);

        // Get Values
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(mStartDay);
        int julianDayStart = DateTimeUtil.getJulianDay(startTime);

        // Row and column come from the day offset divided by 7, so the grid is taken as seven
        // cells per row. For example, a picker start 9 days after the first grid day gives row 1,
        // column 2.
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
        for (int row = startRow; row <= endRow; row++) {
            rowStartHtmp = (row > startRow) ? 0 : startCol;
            rowEndHtmp = (row == endRow) ? endCol : mDaysPerRow - 1;

            // Strokes are centred on their line, so at the outer grid edges the line moves inward
            // by half the stroke width to keep the whole border visible.
            float leftBorderCorrection = (rowStartHtmp == 0) ? borderHalf : 0;
            float rightBorderCorrection = (rowEndHtmp == mDaysPerRow - 1) ? borderHalf : 0;

            if (mRightToLeftLayout) {
                canvas.drawLine(mWidth - mWidthPerDay * rowStartHtmp - leftBorderCorrection, mHeightPerDay * (float) (row) - mTranslateY, mWidth - mWidthPerDay * rowStartHtmp - leftBorderCorrection, mHeightPerDay * (float) (row + 1) - mTranslateY, mPaintBGActive);
                canvas.drawLine(mWidth - mWidthPerDay * (float) (rowEndHtmp + 1) + rightBorderCorrection, mHeightPerDay * (float) (row) - mTranslateY, mWidth - mWidthPerDay * (float) (rowEndHtmp + 1) + rightBorderCorrection, mHeightPerDay * (float) (row + 1) - mTranslateY, mPaintBGActive);
            } else {
                canvas.drawLine(mWidthPerDay * rowStartHtmp + leftBorderCorrection, mHeightPerDay * (float) (row) - mTranslateY, mWidthPerDay * rowStartHtmp + leftBorderCorrection, mHeightPerDay * (float) (row + 1) - mTranslateY, mPaintBGActive);
                canvas.drawLine(mWidthPerDay * (float) (rowEndHtmp + 1) - rightBorderCorrection, mHeightPerDay * (float) (row) - mTranslateY, mWidthPerDay * (float) (rowEndHtmp + 1) - rightBorderCorrection, mHeightPerDay * (float) (row + 1) - mTranslateY, mPaintBGActive);
            }

            // Draw Top or Bottom line (from each row to selected)
            int helperAfterStart = -1;
            int helperBeforeEnd = -1;
            // A top edge is drawn on the first row over its selected cells. When startCol is not
            // 0, it is also drawn on the second row under the unselected head of the first row.
            // For example, with startCol 3, columns 0 to 2 of the second row get a top edge.
            if (row <= startRow + 1 && (row <= startRow || startCol != 0)) {
                helperAfterStart = (row > startRow) ? startCol - 1 : rowEndHtmp;
            }

            // This mirrors the top edge. A bottom edge is drawn on the last row under its selected
            // cells, and on the row before it for the cells right of endCol, unless endCol is the
            // last column.
            if (row >= endRow - 1 && (row >= endRow || endCol != mDaysPerRow - 1)) {
                helperBeforeEnd = (row < endRow) ? endCol + 1 : rowStartHtmp;
            }

            // -1 means this row needs no horizontal edge.
            if (helperAfterStart != -1) {
                if (mRightToLeftLayout) {
                    canvas.drawLine(mWidth - mWidthPerDay * (helperAfterStart + 1), mHeightPerDay * (float) (row) - mTranslateY + borderHalf, mWidth - mWidthPerDay * rowStartHtmp, mHeightPerDay * (float) (row) - mTranslateY + borderHalf, mPaintBGActive);
                } else {
                    canvas.drawLine(mWidthPerDay * rowStartHtmp, mHeightPerDay * (float) (row) - mTranslateY + borderHalf, mWidthPerDay * (helperAfterStart + 1), mHeightPerDay * (float) (row) - mTranslateY + borderHalf, mPaintBGActive);
                }
            }

            if (helperBeforeEnd != -1) {
                if (mRightToLeftLayout) {
                    canvas.drawLine(mWidth - mWidthPerDay * (rowEndHtmp + 1), mHeightPerDay * (float) (row + 1) - mTranslateY - borderHalf, mWidth - mWidthPerDay * helperBeforeEnd, mHeightPerDay * (float) (row + 1) - mTranslateY - borderHalf, mPaintBGActive);
                } else {
                    canvas.drawLine(mWidthPerDay * helperBeforeEnd, mHeightPerDay * (float) (row + 1) - mTranslateY - borderHalf, mWidthPerDay * (rowEndHtmp + 1), mHeightPerDay * (float) (row + 1) - mTranslateY - borderHalf, mPaintBGActive);
                }
            }
        }

        // Draw Handles
        if (mDatePickerShowHandles) {
            // The handle size is measured once, at canvas density, from the left bitmap and then
            // used for all four bitmaps.
            if (mHandleWidth == 0) {
                mHandleWidth = mDatePickerBitmapHandleLeft.getScaledWidth(canvas);
                mHandleHeight = mDatePickerBitmapHandleLeft.getScaledHeight(canvas);
            }

            // Left - Calculate Position
            int positionHandleLeftX;
            if (mRightToLeftLayout) {
                // The left and right handles use the same two width fractions, swapped between
                // layouts, so the right-to-left placement mirrors the left-to-right one.
                positionHandleLeftX = Math.round(mWidth - mWidthPerDay * startCol - mHandleWidth / 3.833f);
            } else {
                positionHandleLeftX = Math.round(mWidthPerDay * startCol - mHandleWidth / 1.37f);
            }
            // A handle in the outermost column is pushed inward and drawn with the inverse bitmap.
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
            // Rows count from 0, so row 5 is the sixth row; the right handle is lifted there only
            // while not scrolled.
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
     * mEventList must be sorted by start day, because index only ever moves forward across the
     * cells.
     */
    protected void drawEvents(Canvas canvas) {
        int visibleDay = 0;
        mCalendarDraw.setTimeInMillis(mStartDay);
        int dayJulian = DateTimeUtil.getJulianDay(mCalendarDraw);

        if (mEventList == null || mEventListSize <= 0) {
            return;
        }

        int index = 0;
        // dayJulian advances for every cell, hidden or not, while visibleDay counts only the shown
        // columns of the current week.
        for (int day = 0; day < mNumberOfCells; day++) {
            int dayOfWeek = day % 7;

            if (dayOfWeek == 0) {
                mAllDaySlots = new String[7][mEventsPerCell];
                visibleDay = 0;
            }

            if (!mShowSaturday || !mShowSunday) {
                // This maps the column to a Calendar day constant (1 to 7) and wraps past 7. For
                // example, with a week starting on MONDAY (2), column 6 gives 8, which wraps to 1
                // (SUNDAY).
                int dayOfWeekIncludingHiddenDays = mWeekStartDay + dayOfWeek;
                if (dayOfWeekIncludingHiddenDays > 7) {
                    dayOfWeekIncludingHiddenDays -= 7;
                }

                // A hidden day still advances dayJulian but not visibleDay, so the following days
                // keep both their dates and their columns.
                if ((!mShowSaturday && dayOfWeekIncludingHiddenDays == Calendar.SATURDAY) || (!mShowSunday && dayOfWeekIncludingHiddenDays == Calendar.SUNDAY)) {
                    dayJulian++;
                    continue;
                }
            }

            while (index < mEventListSize && mEventList.get(index).getStartDay() < dayJulian) {
                index++;
            }

            if (index >= mEventListSize) {
                dayJulian++;
                visibleDay++;
                continue;
            }

            if (mBarMode) {
                // At the start of each week, the week is scanned for the most all-day events on a
                // single day. The result is at least 2 and is capped at mMaxAllDayLines. For
                // example, 5 events with a cap of 3 gives 3.
                if (mMaxAllDayLines > 2 && dayOfWeek == 0) {
                    int eventCount;
                    int maxEventCount = 2;
                    int indexTmp = index;
                    for (int dayJulianTmp = dayJulian; dayJulianTmp < dayJulian + 7; dayJulianTmp++) {
                        while (indexTmp < mEventListSize && mEventList.get(indexTmp).getStartDay() < dayJulianTmp) {
                            indexTmp++;
                        }
                        eventCount = 0;
                        // Only the all-day events at the head of a day's run are counted, which
                        // assumes they are sorted ahead of timed events.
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

            // endIndex is the inclusive last event of this day. If no event starts on this day, it
            // ends at index - 1 and nothing is drawn.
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

    private void drawEventsForDayAsBars(Canvas canvas, int week, int day, int visibleDay, int index, int endIndex) {
        // This state is reset for each day before any bar is drawn.
        mBarsAllDayPos = 0;
        mBarsLastEndMinute = 0;
        mBarsLastMaxCol = 0;
        mBarsColorTriangleBeforeCoreHours = -1;
        mBarsColorTriangleAfterCoreHours = -1;
        mColorBorderOverlappingEvents = -2;

        // All Day
        int allDayIndex = 0;
        // Leading all-day events are drawn first and are expected to precede timed events in the
        // list.
        while (index + allDayIndex <= endIndex && mEventList.get(index + allDayIndex).drawAsAllDay()) {
            drawOneEventAsBar(canvas, week, day, visibleDay, mEventList.get(index + allDayIndex));
            allDayIndex++;
        }

        int level = 0;
        int endIndexLevel = allDayIndex;
        boolean continueLooping = true;

        // Timed events are drawn in up to three passes: column 0, then column 1, then columns 2
        // and up together, so higher columns paint over lower ones. The loop stops early once no
        // event lies beyond the current level.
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

        // In right-to-left layouts the column is mirrored. For example, visibleDay 0 with 5 days
        // per row becomes column 4.
        int dayNumber = (mRightToLeftLayout) ? (mDaysPerRow - 1) - visibleDay : visibleDay;

        // Draw triangle for hidden events
        if (mBarsColorTriangleAfterCoreHours != -1) {
            drawTriangle((mWidthPerDay * dayNumber) + mBarsStartX + mWidthForBars - mBarsTriangleWidth, (mHeightPerDay * (float) (week) - mTranslateY) + mBarsStartY + mHeightForBars, mBarsColorTriangleAfterCoreHours, canvas, true);
        }

        if (mBarsColorTriangleBeforeCoreHours != -1) {
            drawTriangle((mWidthPerDay * dayNumber) + mBarsStartX, (mHeightPerDay * (float) (week) - mTranslateY) + mBarsStartY + mHeightForBars, mBarsColorTriangleBeforeCoreHours, canvas, false);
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
}

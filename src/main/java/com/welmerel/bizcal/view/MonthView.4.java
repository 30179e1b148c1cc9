package com.welmerel.bizcal.view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.GestureDetector;
import android.view.View;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid view. Cells are indexed seven per row from mStartDay. Hidden Saturdays and Sundays
 * keep their index but take no column, and right-to-left layout mirrors all x positions from
 * mWidth.
 */
@SuppressWarnings({"SuspiciousNameCombination", "FieldCanBeLocal"})
public class MonthView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    protected int mWidth; // width of the view
    protected int mHeight; // height of the view

    protected int mNumberOfCells; // number of day cells
    protected int mNumberOfRows; // number of rows with cells
    protected int mDaysPerRow; // number of cells per row

    protected float mHeightPerDay; // height of one cell
    protected float mWidthPerDay; // width of one cell

    protected boolean mShowDayNumberOnTop; // draw the day numbers at the top of the cells
    private boolean mBarMode; // bar mode layout
    private float mHeightAllDayLine; // height of one row in bar mode
    protected int mMaxAllDayLines; // max visible event rows in bar mode
    private float mPaddingBarsTop; // distance to first row in bar mode

    protected long mStartDay; // time in millis of the first shown day
    // The selection may run backwards; drawing accepts either order of start and end.
    private int mMultiDaySelectionStartCell; // cell where the selection started
    private int mMultiDaySelectionEndCell; // cell where the selection ends
    private int mWeekStartDay; // first day of the week
    // Subtracted from the y position of every row.
    private float mTranslateY = 0f; // vertical translation of the grid
    private boolean mShowWeekNumbers; // show or hide week numbers
    private boolean mShowSaturday; // show or hide every saturday
    private boolean mShowSunday; // show or hide every sunday
    private boolean mUseEasternArabicDigits; // use eastern arabic numerals for week numbers
    private boolean mRightToLeftLayout; // right to left layout or not

    private int mCurrentMonth; // current month number
    private int mNextMonth; // following month number
    // The range includes both ends.
    private int mDatePickerStartDay; // julian day where the date picker selection starts
    private int mDatePickerEndDay; // julian day where the date picker selection ends
    // Both values are inclusive cell indices and stay -1 while fast scrolling.
    private int mCurrentMonthFirstCell; // first cell of the current month
    private int mCurrentMonthLastCell; // last cell of the current month
    protected int mDayOfWeekFirstShownDay; // the dayOfWeek in the topleft day (gets set in method drawMonthGrid)
    private boolean mDrawLunarDates; // draw lunar dates
    protected int mColorDayNumberToday; // color of the day number for today
    private float mPaddingLunarDayNumber; // padding for lunar day numbers
    private float mWeekNumberHeight; // week number height
    private int mLunarMaxMonth; // max month used by lunar calendar

    protected Paint mPaintLine = new Paint(); // paint to draw the cell lines
    protected Paint mPaintDayNumberPresent = new Paint();
    protected Paint mPaintDayNumberPast = new Paint();
    protected Paint mPaintDayNumberToday = new Paint();
    protected Paint mLunarPaintDayNumberPresent = new Paint();
    protected Paint mLunarPaintDayNumberPast = new Paint();
    protected Paint mLunarPaintDayNumberToday = new Paint();
    protected Paint mPaintBG = new Paint();
    protected Paint mPaintBGToday = new Paint();
    private Paint mPaintBGActive = new Paint();
    private Paint mPaintMultiDaySelection = new Paint();
    protected Paint mPaintWeekNumber = new Paint();

    protected Calendar mCalendarDraw = Calendar.getInstance();
    private Calendar mCalendarWeek;
    private android.icu.util.Calendar mLunarCalendar;

    private boolean mFastScroll = false; // fast scrolling animation
    private boolean mMultiDaySelectionActive = false; // multi day selection active or not
    private int mJulianToday; // julian day of today
    private int mJulianActiveDay = -1; // active selected single day, -1 if no day is currently active
    private List<Integer> mJulianSelectedDays = new ArrayList<>(); // selected days
    private List<Integer> mJulianMoveEventDays = new ArrayList<>(); // move events days

    // Indexed by day of month minus 1.
    private String[] mDayString = new String[31]; // strings for all day numbers
    // Indexed by Calendar weekday constant minus 1, so 0 is Sunday.
    protected int[] mColorBGWeekDays = new int[7]; // colors array for all seven week days
    private boolean mDatePickerActive = false; // date picker active or not
    protected boolean mDrawBGPrevNextMonth = true; // draw background for next and previous months or not
    protected boolean mDrawBGWeekdays = true; // draw background for week days or not

    private int mColorDayNumberActiveToday; // day number color for the active and today day
    private int mColorDayNumberActive; // day number color for the active day
    protected int mColorMonthGridBGPast; // background color for the cells of past months
    // Applied to mPaintBGToday at the start of every drawMonthGrid.
    protected int mColorBGToday;
    private String[] mLunarDayStrings = new String[31]; // strings for all lunar day numbers

    private float mDayNumberPositionVertical; // the vertical position for the day numbers
    protected float mLunarDayNumberPositionVertical; // the vertical position for the lunar day numbers

    protected float mPaddingWeekNumber; // padding for week numbers
    protected float mPaddingDayNumber; // padding for day numbers
    protected float mLunarDayNumberWidth; // width of a lunar day number
    protected float mLunarDayNumberHeight; // height of a lunar day number
    private float mPaddingAllDayLine; // padding between timeline rows
    private float mPaddingAllDayLinesTop; // extra padding for the whole event bars area

    protected float mDayNumberHeight; // day number height

    // Draws in layers, each covering the one before: weekday column backgrounds,
    // previous/next-month shading, grid lines, then each cell's background and text. It also sets
    // mCurrentMonthFirstCell, mCurrentMonthLastCell and mDayOfWeekFirstShownDay.
    protected void drawMonthGrid(Canvas canvas) {
        // used to draw the month grid
        mPaintBGToday.setColor(mColorBGToday);

        // startDayMonth is the julian day of the current cell and is incremented once per cell. It
        // is compared against today, the active day, the selections and the date-picker range.
        mCalendarDraw.setTimeInMillis(mStartDay);
        int startDayMonth = DateTimeUtil.getJulianDay(mCalendarDraw);

        int tempMonth = mCalendarDraw.get(Calendar.MONTH);
        int tempYear = mCalendarDraw.get(Calendar.YEAR);
        int tempMaxDay = mCalendarDraw.getActualMaximum(Calendar.DAY_OF_MONTH);
        int tempDay = mCalendarDraw.get(Calendar.DAY_OF_MONTH);

        int shownColumn = 0; // number of week day columns drawn so far

        for(int i = 0; i < 7; i++) {
            // Converts the i-th column into a 0-based index of the Calendar weekday constant
            // (SUNDAY = 1 to SATURDAY = 7), wrapping past Saturday. For example, with MONDAY (2)
            // as week start, i = 6 gives 7, which wraps to 0, Sunday. mColorBGWeekDays is indexed
            // the same way.
            int index = (mWeekStartDay + i - 1);
            if(index >= 7) index = index-7;

            // Hidden weekend columns draw nothing and do not advance shownColumn, so the visible
            // columns stay packed from the leading edge.
            if((mShowSaturday || (index+1) != Calendar.SATURDAY) && (mShowSunday || (index+1) != Calendar.SUNDAY)) {
                if(mDrawBGWeekdays) {
                    mPaintBG.setColor(mColorBGWeekDays[index]);
                }
                else {
                    mPaintBG.setColor(Color.WHITE);
                }

                if (mRightToLeftLayout) {
                    // Right-to-left layout mirrors the columns, so column 0 starts at the right
                    // edge.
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

        // Reset first, so that during fast scrolling, which skips the shading pass, both values
        // stay -1.
        mCurrentMonthFirstCell = -1;
        mCurrentMonthLastCell = -1;

        // Fast scrolling skips the previous-month and next-month shading.
        if(!mFastScroll) {
            int topLeftCellTranslation = 0;

            mPaintBG.setColor(mColorMonthGridBGPast); // color for past months
            if (tempMonth != mCurrentMonth) { // the grid starts with days of the previous month
                // Cells from the start day to the end of its month belong to the previous month.
                // They push the current month's first day to this cell index. For example, a grid
                // starting on the 29th of a 31-day month has 31 - 29 + 1 = 3 leading cells, so the
                // current month starts at cell 3.
                topLeftCellTranslation = tempMaxDay - tempDay + 1; // cells of the previous month
                // Splits the leading cells into whole rows and the leftover cells of the row where
                // the current month begins. For example, 10 cells give 1 full row plus 3 cells.
                int numFullRowsBeforeCurrentMonth = topLeftCellTranslation / 7;
                int cellsPastCurrentMonthMod = topLeftCellTranslation % 7;

                // Full previous-month rows are shaded across the whole width.
                if(numFullRowsBeforeCurrentMonth > 0 && mDrawBGPrevNextMonth) {
                    canvas.drawRect(0,
                            -mTranslateY,
                            mWidth,
                            mHeightPerDay * numFullRowsBeforeCurrentMonth - mTranslateY,
                            mPaintBG);
                }

                if(cellsPastCurrentMonthMod > 0) {
                    int previousMonthCellsWithoutHidden = cellsPastCurrentMonthMod;

                    if(!mShowSaturday || !mShowSunday) {
                        int hiddenBeforeCurrentMonth = 0;

                        if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,cellsPastCurrentMonthMod)) {
                            hiddenBeforeCurrentMonth++;
                        }
                        if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,cellsPastCurrentMonthMod)) {
                            hiddenBeforeCurrentMonth++;
                        }

                        // Hidden weekend cells take no width, so only the visible leading cells
                        // are shaded. weekDayIsBetween decides whether each hidden day falls among
                        // them.
                        previousMonthCellsWithoutHidden = cellsPastCurrentMonthMod - hiddenBeforeCurrentMonth; // cells without the hidden week days
                    }

                    if(mRightToLeftLayout && mDrawBGPrevNextMonth) {
                        // In right-to-left layout, the previous-month cells of the partial row sit
                        // at the right edge.
                        canvas.drawRect(mWidth - (float) previousMonthCellsWithoutHidden * mWidthPerDay,
                                (float) (numFullRowsBeforeCurrentMonth) * mHeightPerDay - mTranslateY,
                                mWidth,
                                (float) (numFullRowsBeforeCurrentMonth + 1) * mHeightPerDay - mTranslateY,
                                mPaintBG);
                    }
                    else if(mDrawBGPrevNextMonth) {
                        canvas.drawRect( 0,
                                (float)(numFullRowsBeforeCurrentMonth) * mHeightPerDay - mTranslateY,
                                (float) previousMonthCellsWithoutHidden * mWidthPerDay,
                                (float)(numFullRowsBeforeCurrentMonth + 1) * mHeightPerDay - mTranslateY,
                                mPaintBG);
                    }
                }
            }

            if(topLeftCellTranslation > 0) { // the current month follows the cells of the previous month
                // Finds the length of the current month, which follows tempMonth. December (11)
                // wraps to January of the next year. getNumberOfDaysInMonth takes a 1-based month
                // while Calendar months are 0-based, hence followingMonth + 1.
                int followingMonth = tempMonth + 1;
                if(followingMonth == 12) { // determine days of the following month (check for december)
                    followingMonth = 0;
                    tempYear += 1;
                }
                tempMaxDay = DateTimeUtil.getNumberOfDaysInMonth(followingMonth + 1, tempYear);
            }

            int lastCell;
            if(topLeftCellTranslation == 0) {
                // When the grid starts on a day of the current month, no previous-month cells come
                // first. lastCell is then the number of days from the start day to the month end.
                lastCell = tempMaxDay - tempDay + 1;
            }
            else {
                // Otherwise lastCell is the current month's length counted past its first cell.
                // For example, 3 leading cells and a 28-day month give lastCell 31. lastCell is
                // exclusive, so the last current-month cell is lastCell - 1.
                lastCell = tempMaxDay + topLeftCellTranslation;
            }

            mCurrentMonthFirstCell = topLeftCellTranslation;
            mCurrentMonthLastCell = lastCell - 1;

            // Next-month cells are shaded only when the current month ends inside the visible
            // cells.
            if(lastCell <= mNumberOfCells) {
                // currentRowNumber is the 1-based row that holds the current month's last day. For
                // example, lastCell 31 gives 31 / 7 + 1 = 5 with 3 leftover cells, so row 5 (cells
                // 28 to 34) has 3 current-month cells and 4 next-month cells.
                int currentRowNumber = (lastCell / 7) + 1;
                int currentRowNumberMod = lastCell % 7;

                // When lastCell is a multiple of 7, the month ends exactly at a row end, so its
                // last row is the previous one. lastCell 35 gives row 5, not 6, and no partial row
                // is shaded.
                if(currentRowNumberMod == 0) {
                    currentRowNumber--;
                }

                if(currentRowNumberMod > 0) {
                    int nextMonthCellsWithoutHidden = currentRowNumberMod;

                    if(!mShowSaturday || !mShowSunday) {
                        int hiddenBeforeNextMonth = 0;

                        // Saturday counts only when its offset from the week start is below
                        // currentRowNumberMod, which means it lies among the current month's cells
                        // in this row. With Monday as week start the offset is 5: if the month
                        // fills 6 cells of its last row, the hidden Saturday is among them and the
                        // next-month shading starts one visible column earlier. If it fills 3
                        // cells, Saturday is not counted.
                        if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,currentRowNumberMod+1) && Calendar.SATURDAY-mWeekStartDay<currentRowNumberMod) {
                            hiddenBeforeNextMonth++;
                        }
                        // The Sunday offset is taken as Calendar.SUNDAY - mWeekStartDay + 7. With
                        // Monday as week start that is 1 - 2 + 7 = 6, the last cell of the row, so
                        // it is never below currentRowNumberMod (at most 6). For that start day a
                        // hidden Sunday never shifts the next-month shading.
                        if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,currentRowNumberMod+1) && Calendar.SUNDAY-mWeekStartDay+7<currentRowNumberMod) {
                            hiddenBeforeNextMonth++;
                        }

                        nextMonthCellsWithoutHidden = currentRowNumberMod - hiddenBeforeNextMonth; // cells without the hidden week days
                    }

                    if(mRightToLeftLayout && mDrawBGPrevNextMonth) {
                        // In right-to-left layout, the next-month cells of that row sit on the
                        // left.
                        canvas.drawRect(0,
                                (float)(currentRowNumber-1) * mHeightPerDay - mTranslateY,
                                mWidth - (float) nextMonthCellsWithoutHidden * mWidthPerDay,
                                (float)(currentRowNumber)  * mHeightPerDay  - mTranslateY,
                                mPaintBG);
                    }
                    else if(mDrawBGPrevNextMonth) {
                        canvas.drawRect((float) nextMonthCellsWithoutHidden * mWidthPerDay,
                                (float)(currentRowNumber - 1) * mHeightPerDay  - mTranslateY,
                                mWidth,
                                (float)(currentRowNumber)  * mHeightPerDay  - mTranslateY,
                                mPaintBG);
                    }
                }

                // All rows after the current month's last row are shaded entirely.
                if(currentRowNumber < mNumberOfRows && mDrawBGPrevNextMonth) {
                    canvas.drawRect(0,
                            (float)currentRowNumber * mHeightPerDay - mTranslateY,
                            mWidth,
                            (float)(mNumberOfRows) * mHeightPerDay - mTranslateY,
                            mPaintBG);
                }
            }
        }

        // start drawing the week grid
        float[] pts = new float[(mDaysPerRow+mNumberOfRows-2)*4];
        float verticalLineTranslation = 0f;

        // pts holds one line per interior boundary, four floats each (x0, y0, x1, y1). The first
        // mDaysPerRow - 1 entries are vertical lines at full height, followed by mNumberOfRows - 1
        // horizontal lines. For example, 7 days and 6 rows give 6 + 5 = 11 lines, which is 44
        // floats.
        for(int index = 0; index < (mDaysPerRow-1)*4; index=index+4) {
            verticalLineTranslation += mWidthPerDay;
            pts[index] = verticalLineTranslation;
            pts[index+1] = 0;
            pts[index+2] = verticalLineTranslation;
            pts[index+3] = mHeight;
        }

        // Horizontal lines move with mTranslateY. Vertical lines and column backgrounds span the
        // full height and do not move.
        float horizontalLineTranslation = 0f-mTranslateY;
        int horizontalStartIndex = (mDaysPerRow-1)*4;
        for(int index = horizontalStartIndex;index<(mNumberOfRows-1)*4+horizontalStartIndex;index=index+4) {
            horizontalLineTranslation += mHeightPerDay;
            pts[index] = 0;
            pts[index+1] = horizontalLineTranslation;
            pts[index+2] = mWidth;
            pts[index+3] = horizontalLineTranslation;
        }

        // One drawLines call draws the whole grid.
        canvas.drawLines(pts, mPaintLine);

        // now draw the day numbers, the week numbers and the background for today if it is visible
        mCalendarDraw.setTimeInMillis(mStartDay);
        // The shading pass changed tempYear and tempMaxDay, so all date counters are read again
        // from mStartDay before the per-cell loop.
        tempMonth = mCalendarDraw.get(Calendar.MONTH);
        tempYear = mCalendarDraw.get(Calendar.YEAR);
        tempMaxDay = mCalendarDraw.getActualMaximum(Calendar.DAY_OF_MONTH);
        tempDay = mCalendarDraw.get(Calendar.DAY_OF_MONTH);
        int currentDayOfWeek = mCalendarDraw.get(Calendar.DAY_OF_WEEK);
        mDayOfWeekFirstShownDay = currentDayOfWeek;

        mCalendarWeek.setTimeInMillis(mStartDay);
        // Week numbers come from mCalendarWeek, which must be set before this method runs.
        int loopWeek = mCalendarWeek.get(Calendar.WEEK_OF_YEAR); // get the first visible week of the year
        int max_week_number = mCalendarWeek.getActualMaximum(Calendar.WEEK_OF_YEAR); // get the last week number in the current yr

        int tempLunarMonth = 0;
        int tempLunarMaxDay = 0;
        int tempLunarDay = 0;

        // android.icu.util.Calendar exists only from API level N, so lunar values are read only
        // there.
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
                // Bar mode with numbers on top puts the baseline below the event bar area. Each of
                // mMaxAllDayLines rows takes its height plus padding less 1, then the area padding
                // is added, then the number's own height, so the text top sits below the bars.
                mDayNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine - 1f)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mDayNumberHeight + mPaddingDayNumber;
            }
            else {
                mDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }

            // In bar mode the week number sits on the edge opposite the day numbers: at the bottom
            // when the day numbers are on top, otherwise just below the event bars.
            if(mShowDayNumberOnTop) {
                weekNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
            }
            else {
                weekNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mPaddingBarsTop + mWeekNumberHeight + 1f;
            }

            if(mDrawLunarDates) {
                if(mShowDayNumberOnTop) {
                    // Stacks the lunar number under the day number by adding the day number's
                    // height and padding.
                    mLunarDayNumberPositionVertical = ((mHeightAllDayLine + mPaddingAllDayLine - 1f)) * mMaxAllDayLines + mPaddingAllDayLinesTop + mLunarDayNumberHeight + mPaddingLunarDayNumber + mDayNumberHeight + mPaddingDayNumber;
                }
                else {
                    mLunarDayNumberPositionVertical = mHeightPerDay - mPaddingDayNumber;
                }
            }
        }
        else {
            if(mShowDayNumberOnTop) {
                // drawText takes the baseline, so adding the text height keeps the number inside
                // the top of the cell.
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

        int borderWidth = 1; // top offset of the cell backgrounds

        for (int index =0; index < mNumberOfCells; index++) { // loop all number cells that are visible on current canvas
            // Rows and columns always count seven cells per row, whatever days are hidden.
            int rowNumber = index/7; // which row is in use
            int columnNumber = index % 7; // which column is in use

            // These insets keep each cell's background 1 pixel off the grid lines drawn earlier.
            // Inside the grid the left edge moves by +1 and the right edge by -1; at the view
            // edges, where no line exists, the inset is 0. borderWidth does the same for the top
            // of every row, and the bottom moves by -1 for all rows but the last. Right-to-left
            // layout applies the same values mirrored.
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

                    if(!mShowSaturday && weekDayIsBetween(Calendar.SATURDAY,mWeekStartDay,columnNumber+1)) {
                        hiddenBeforeCurrentDay++;
                    }
                    if(!mShowSunday && weekDayIsBetween(Calendar.SUNDAY,mWeekStartDay,columnNumber+1)) {
                        hiddenBeforeCurrentDay++;
                    }

                    // Hidden weekend days take no column, so the cell moves left by the number of
                    // hidden days before it in its row. The row and the cell index still count all
                    // seven days; only the drawn column shifts.
                    columnNumber -= hiddenBeforeCurrentDay; // shift the column by the hidden days before it
                }

                boolean multiDaySelection = false;
                // The selection can run in either direction, so both orders of start and end cell
                // count. Both end cells are included.
                if(mMultiDaySelectionActive && (index>=mMultiDaySelectionStartCell && index<=mMultiDaySelectionEndCell || index>=mMultiDaySelectionEndCell && index<=mMultiDaySelectionStartCell)) {
                    multiDaySelection = true;
                }

                // This branch handles plain days that are neither active, today nor selected.
                // Today, the active day and selected days go to the else branch, which also draws
                // their highlight and recolors the number.
                if(startDayMonth != mJulianActiveDay && startDayMonth != mJulianToday && !mJulianSelectedDays.contains(startDayMonth)) {
                    if(mJulianMoveEventDays.contains(startDayMonth) && !mDatePickerActive) {
                        // mPaintBGActive gets back the color it had before drawDatePickerBG, so
                        // later active-day fills use that color.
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

                    // The date-picker range includes both of its julian days.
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

                    // The multi-day selection spans the full cell width, without the line insets.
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

                    // Only days outside both mCurrentMonth and mNextMonth use the past paint;
                    // next-month days keep the present color.
                    if(tempMonth != mCurrentMonth && tempMonth != mNextMonth) { // draw in lighter color if day is in another month
                        if (mRightToLeftLayout) {
                            // In right-to-left layout the x position is measured from the cell's
                            // right edge.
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
                                // In bar mode the lunar number shares the day number's side. In
                                // right-to-left layout its own width is subtracted so it ends at
                                // the day number's padding.
                                if(mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mPaddingDayNumber - mLunarDayNumberWidth;
                                }
                                else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mPaddingDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;

                                // With numbers at the bottom, the lunar number is raised by two of
                                // its heights plus padding so it sits above the day number. With
                                // numbers on top, it is lowered by the padding.
                                if(!mShowDayNumberOnTop) {
                                    mVerticalLunarDayNumberPosition -= mLunarDayNumberHeight*2f + mPaddingLunarDayNumber;
                                }
                                else {
                                    mVerticalLunarDayNumberPosition += mPaddingLunarDayNumber;
                                }
                            }
                            else {
                                // Outside bar mode the lunar number sits on the opposite side of
                                // the cell from the day number. In right-to-left layout that is
                                // the left edge plus padding; otherwise it is the right edge minus
                                // padding.
                                if (mRightToLeftLayout) {
                                    mHorizontalLunarDayNumberPosition = mWidth - mWidthPerDay * columnNumber - mWidthPerDay + mPaddingLunarDayNumber;
                                } else {
                                    mHorizontalLunarDayNumberPosition = mWidthPerDay * columnNumber + mWidthPerDay - mPaddingLunarDayNumber;
                                }
                                mVerticalLunarDayNumberPosition = (mHeightPerDay * rowNumber) - mTranslateY + mLunarDayNumberPositionVertical;
                            }

                            // Lunar day strings are 0-based, so day 1 is mLunarDayStrings[0].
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
                    // mPaintDayNumberPresent is recolored below for active or selected days. It is
                    // set back to this color at the end of the branch, so the next cell starts
                    // from the normal color.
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

                    // Today's number has three colors. Inside the date-picker range it uses the
                    // active-today color, unless the multi-day selection covers it. When today is
                    // active, selected or inside the multi-day selection, it uses the active
                    // color. Otherwise it uses the today color.
                    if(startDayMonth == mJulianToday) {
                        if(mDatePickerActive && (startDayMonth>= mDatePickerStartDay && startDayMonth <= mDatePickerEndDay) && (!mMultiDaySelectionActive || !multiDaySelection)) {
                            mPaintDayNumberToday.setColor(mColorDayNumberActiveToday);
                            if(mDrawLunarDates) {
                                mLunarPaintDayNumberToday.setColor(mColorDayNumberActiveToday);
                            }
                        }
                        else {
                            // Operator precedence makes this test (active or selected, outside the
                            // date picker) or (inside the multi-day selection). Either case uses
                            // the active color.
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
                    mLunarPaintDayNumberPresent.setColor(previousColor);
                }

                // draw the weather if visible
                boolean weatherDrawned = drawWeather(canvas,rowNumber,columnNumber,startDayMonth);

                // columnNumber is already shifted, so the week number lands in the first visible
                // cell of the row even when the row's first weekday is hidden. loopWeek advances
                // once per row here.
                if(columnNumber == 0 && mShowWeekNumbers) {
                    // A drawn weather item takes the week number's place, except in bar mode.
                    if((!weatherDrawned) || (weatherDrawned && mBarMode)) {
                        if(mBarMode) {
                            // Right-to-left layout may render the week number in Eastern Arabic
                            // digits; left-to-right always uses plain digits.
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
                                // Outside bar mode the week number is inset further by
                                // mPaddingWeekNumber.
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

                    // Week numbers wrap after the last week of the start day's year, so 52 is
                    // followed by 1. max_week_number is taken once, for that year only.
                    int lastWeekNumberWeek = loopWeek+1;
                    if(lastWeekNumberWeek>max_week_number) {
                        lastWeekNumberWeek = 1;
                    }
                    loopWeek = lastWeekNumberWeek;
                }
            }

            // Date counters advance for every cell, including hidden weekend cells, so each cell
            // index stays in step with its date.
            tempDay += 1;
            startDayMonth += 1;
            currentDayOfWeek += 1;
            // Keeps currentDayOfWeek within the Calendar range 1 (SUNDAY) to 7 (SATURDAY).
            if(currentDayOfWeek > 7) {
                currentDayOfWeek = currentDayOfWeek-7;
            }

            // Month rollover. getNumberOfDaysInMonth takes a 1-based month, so after the last day
            // of month 0 the next length is asked for month 0 + 1 + 1 = 2.
            if(tempDay > tempMaxDay) {
                tempDay = 1;
                tempMonth += 1;
                if(tempMonth == 12) {
                    tempMonth = 0;
                    tempYear += 1;
                }
                tempMaxDay = DateTimeUtil.getNumberOfDaysInMonth(tempMonth + 1, tempYear);
            }

            if(mDrawLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tempLunarDay++;
                if(tempLunarDay>tempLunarMaxDay) {
                    tempLunarDay = 1;
                    tempLunarMonth += 1;
                    // Lunar months wrap to 0 when mLunarMaxMonth is reached.
                    if(tempLunarMonth==mLunarMaxMonth) {
                        tempLunarMonth = 0;
                    }
                    tempLunarMaxDay = mLunarCalendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH);
                }
            }
        }
    }

}

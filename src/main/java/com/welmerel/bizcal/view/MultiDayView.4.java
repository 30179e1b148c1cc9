package com.welmerel.bizcal.view;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import java.util.Calendar;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

    protected boolean mRecalculateValues;
    protected int mHeight;
    protected int mWidth;
    protected boolean mCalculateTextSizesCalled;
    protected boolean mDrawBGWeekdays;
    protected boolean mAllDayAreaCanBeCollapsed;
    protected float mFontSizeTitleFactor;
    protected int mDurationCoreTime;
    protected int mCoreStartTime;
    protected boolean mResetValues;
    protected Paint mPaintLine = new Paint();
    protected Paint mPaintAllDayAreaBG = new Paint();
    private MainActivity mActivity;
    private float mHeightBarTop;
    private float mWidthBarLeft;
    private Paint mPaintRect = new Paint();
    private int mColorBodyBG;
    private int mColorToday;
    private boolean mRightToLeftLayout;
    private int mJulianToday;
    private int mJulianStartDay;
    private long mStartDay;
    private int mDayNumber;
    private float mWidthPerDay;
    private float mHeightAllDayArea;
    private float mHeightPerMinuteDefault;
    private float mHeightPerHour;
    private float mHeightPerMinute;
    private boolean mTimeFormat24Hours;
    private boolean mOverlappingItemsMode;
    private float mIndentOverlapping;
    private float mHeightForEvents;
    private float mPaddingAllDayEvent;
    private float mAllDayEventHeight;
    private float mEventMinHeight;
    private float mEventMinHeightTwoLines;
    private float mEventMinVerticalTextAreaBeforeScroll;
    private float mTextPadding;
    private float mTextMinWidth;
    private float mTimeTextHeight;
    private float mTimeTextWidth;
    private float mAllDayTextFontSpacing;
    private int mAllDayTextClipBottom1Line;
    private int mAllDayTextClipBottom2Lines;
    private float mTextPaddingReduceVertical;
    private float mTextPaddingTopAllDayEvent;
    private int mAbbrevDayStrings;
    private float mDaysTopPaddingLeft;
    private float mWidthDayLong;
    private float mWidthDayShort;
    private float mWidthDayVeryShort;
    private float mWidthDayOnlyNumber;
    private float mTextLayoutExtraSpace;
    private int mNumberOfHorizontalLines;
    private boolean mComputePositions;
    private HeaderAnimator mHeaderAnimator;
    private AllDayAreaAnimator mAllDayAreaAnimator;
    private float mEventTextSize;
    private boolean mFastScroll = false;
    private int mCurrentLinesAllDayEvents;
    private int mDragAndDropMode;
    private boolean mDraggedEventShowHandles;
    private float mDragVerticalAccuracy;
    private float mScaleFactorY;
    private float mTranslateX;
    private float mTranslateY;
    private BaseItem mDraggedEvent;
    private Drawable mTaskActiveCheckbox;
    private int mTaskCheckboxWidth;
    private int mTaskCheckboxHeight;
    private TextPaint mPaintWhiteText = new TextPaint();
    private TextPaint mPaintBlackText = new TextPaint();
    private TextPaint mPaintTaskText = new TextPaint();
    private TextPaint mPaintColoredText = new TextPaint();
    private String mDayOfWeekStrings[];
    private int mColorBGWeekDays[] = new int[7];
    private Calendar mCalendar = Calendar.getInstance();
    private Rect mBounds;

    /**
     * Paint order sets the overlap. The top bar covers scrolled events, the all-day area covers
     * timed events and a timed dragged event, and the time bar and borders go last over anything
     * that overflows.
     */
    private void doDraw(Canvas canvas) {
        // Sizes must be current before anything is drawn.
        setValues(canvas);
        // Days BG color
        if (mDrawBGWeekdays) {
            drawBGColors(canvas);
        }
        // Horizontal timeline background lines
        drawHorizontalLines(canvas);
        // Compute position of events (if necessary)
        if (mComputePositions) {
            computeEventPositions();
        }
        // Non-all-day events
        drawNonAllDayEvents(canvas);
        // Top week bar with time
        if (mHeightBarTop != 0) {
            drawDayBarTop(canvas);
        }
        // Vertical lines
        drawVerticalLines(canvas);
        if (mDragAndDropMode != 0) {
            if (mDraggedEventShowHandles) {
                drawWeekStartDivider(canvas, false, true);
            }
            if (mDraggedEvent != null && !mDraggedEvent.isAllDay()) {
                drawDraggedEvent(canvas);
            }
        }
        // Clear all-day area
        drawAllDayAreaBGAndLines(canvas);
        // Draw divider (if necessary)
        drawWeekStartDivider(canvas, true, !mDraggedEventShowHandles);
        // All-day events
        drawAllDayEvents(canvas);
        if (mDragAndDropMode != 0) {
            if (mDraggedEvent != null && mDraggedEvent.isAllDay()) {
                // The all-day dragged event is drawn after the all-day area and its events so it
                // stays on top.
                drawDraggedEvent(canvas);
            }
        }
        // Time bar on the left
        drawTimeBarLeft(canvas);
        // Edges
        drawBorders(canvas);

        if (mAllDayAreaCanBeCollapsed) {
            drawExpandCollapse(canvas);
        }
    }

    private void setValues(Canvas canvas) {
        // Runs only while drawing, because the sizes come from the canvas. The flags are cleared
        // only after recalculation.
        if (mResetValues || mRecalculateValues) {

            mHeight = canvas.getHeight();
            mWidth = canvas.getWidth();

            recalculateValues(mResetValues);

            mResetValues = false;
            mRecalculateValues = false;
        }
    }

    private void recalculateValues(boolean resetValues) {
        int coreStartTime;
        int duration;

        if (resetValues) {
            duration = mDurationCoreTime;
            coreStartTime = mCoreStartTime;
        } else {
            coreStartTime = Math.round(mTranslateY / mHeightPerMinute);
            duration = Math.round((mTranslateY + mHeightForEvents) / mHeightPerMinute) - coreStartTime;
        }

        mHeightForEvents = mHeight - mHeightBarTop - mHeightAllDayArea + 1;
        mWidthPerDay = (mWidth - mWidthBarLeft + 1) / mDayNumber;

        if (mOverlappingItemsMode) {
            mIndentOverlapping = mWidthPerDay / 4;
        }

        // The duration must be positive. It comes from the core time on reset, or else from the
        // range captured above.
        mHeightPerMinute = mHeightForEvents / duration;
        mHeightPerHour = mHeightPerMinute * 60;

        if (mDragAndDropMode != 0) {
            recalculateDragAndDropAccuracy();
        }

        // Re-derive the scroll offset from the kept start minute, so the same minute stays at the
        // top after the scale changes.
        mTranslateY = coreStartTime * mHeightPerMinute;

        // One extra line covers a partial hour at both ends. For example, 600 px at 100 px per
        // hour gives 6 + 1 = 7 lines.
        mNumberOfHorizontalLines = (int) Math.ceil((float) mHeightForEvents / mHeightPerHour) + 1;

        if (resetValues) {
            mHeightPerMinuteDefault = mHeightPerMinute;
            mScaleFactorY = 1.0f;

            // Day strings and text sizes are rebuilt on reset only if no abbreviation level was
            // chosen yet or text sizes were never computed.
            if (mAbbrevDayStrings == 0 || !mCalculateTextSizesCalled) {
                dayNumberChanged();
            }
        } else {
            // The scale factor is measured against the height that fits the whole core time. With
            // a 600-minute core time, 600 px of event area and 2 px per minute, the default is 1
            // and mScaleFactorY is 2.
            mHeightPerMinuteDefault = mHeightForEvents / mDurationCoreTime;
            mScaleFactorY = mHeightPerMinute / mHeightPerMinuteDefault;
        }
    }

    private void recalculateDragAndDropAccuracy() {
        // Thresholds are in dp per hour, so the drag step does not depend on screen density. The
        // taller an hour is drawn, the finer the step.
        float heightPerHourDp = mHeightPerHour / getResources().getDisplayMetrics().density;
        if (heightPerHourDp > 200) {
            mDragVerticalAccuracy = 1.0f / 60;
        } else if (heightPerHourDp > 55) {
            mDragVerticalAccuracy = 1.0f / 12;
        } else if (heightPerHourDp > 35) {
            mDragVerticalAccuracy = 1.0f / 4;
        } else if (heightPerHourDp > 20) {
            mDragVerticalAccuracy = 1.0f / 2;
        } else {
            mDragVerticalAccuracy = 1;
        }
    }

    private void animateAllDayArea() {
        if (!mFastScroll && mAllDayAreaCanBeCollapsed) {
            // Collapsible areas animate to the new height unless fast scrolling. Example: 2 lines
            // of 40 px with 4 px padding give 2 * 44 + 4 = 92 px.
            mAllDayAreaAnimator.init(mCurrentLinesAllDayEvents * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent);
            post(mAllDayAreaAnimator);
        } else {
            mHeightAllDayArea = mCurrentLinesAllDayEvents * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent;
        }
    }

    private void addHeader() {
        // false adds the header and true removes it. Posting runs the animator on the UI thread.
        mHeaderAnimator.init(false);
        post(mHeaderAnimator);
    }

    private void removerHeader() {
        mHeaderAnimator.init(true);
        post(mHeaderAnimator);
    }

    // Based on mDayNumber
    private void calculateTextSizes() {
        mCalculateTextSizesCalled = true;
        // At 7 days the ratio is 1. At 1 day it is 1/0.8 = 1.25, clamped to 1.15. At 14 days it is
        // about 0.81, clamped to 0.85.
        float ratio = 1 / (((float) mDayNumber - 7) / 30 + 1);
        ratio = Math.max(Math.min(ratio, 1.15f), 0.85f);

        if (mFontSizeTitleFactor != 1.0f) {
            ratio *= mFontSizeTitleFactor;
        }

        mPaintWhiteText.setTextSize(Math.round((float) mEventTextSize * ratio));
        mPaintBlackText.setTextSize(Math.round((float) mEventTextSize * ratio));
        mPaintTaskText.setTextSize(Math.round((float) mEventTextSize * ratio));
        mPaintColoredText.setTextSize(Math.round((float) mEventTextSize * ratio));

        mTaskCheckboxWidth = Math.round(mTaskActiveCheckbox.getIntrinsicWidth() * ratio);
        mTaskCheckboxHeight = Math.round(mTaskActiveCheckbox.getIntrinsicHeight() * ratio);

        // Time height
        if (mTimeFormat24Hours) {
            mPaintWhiteText.getTextBounds("88:88", 0, 5, mBounds);
            mTextMinWidth = 0.8f * mBounds.width();
        } else {
            mPaintWhiteText.getTextBounds("88:8888", 0, 7, mBounds);
            mTextMinWidth = 0.55f * mBounds.width();
        }

        mTimeTextHeight = mBounds.height();
        mTextPaddingReduceVertical = (mPaintWhiteText.getFontSpacing() - mTimeTextHeight) / 2;

        // Text padding
        if (mDayNumber <= 3) {
            mTextPadding = Math.round(mTextPaddingReduceVertical);
        } else {
            mTextPadding = Math.round(0.67 * mTextPaddingReduceVertical);
        }

        mTimeTextWidth = mBounds.width() + 2 * mTextPadding;

        // All day event text metrics
        mPaintColoredText.getTextBounds("AgT", 0, 3, mBounds);
        mAllDayTextFontSpacing = mPaintColoredText.getFontSpacing();
        mAllDayTextClipBottom1Line = Math.round(mAllDayEventHeight);

        mAllDayTextClipBottom2Lines = (3f * mAllDayTextFontSpacing < 2 * mAllDayTextClipBottom1Line) ?
                Math.round(3 * mAllDayTextFontSpacing) : Math.round(2 * mAllDayTextFontSpacing);
        mAllDayTextClipBottom1Line -= Math.round(mPaddingAllDayEvent);

        // Center the "AgT" bounds, which cover ascent and descent, in the all-day row, correcting
        // by half the font-spacing slack and one more pixel.
        mTextPaddingTopAllDayEvent = (mAllDayEventHeight - mBounds.height()) / 2.0f - (mAllDayTextFontSpacing - mBounds.height()) / 2.0f - 1;

        if (mEventMinHeight == 0) {
        }
        mEventMinHeight = 3 * mTextPadding + mTimeTextHeight;
        mEventMinHeightTwoLines = 2 * mTextPadding + mTimeTextHeight + mPaintWhiteText.getFontSpacing() - mTextLayoutExtraSpace;
        mEventMinVerticalTextAreaBeforeScroll = 2 * mPaintWhiteText.getFontSpacing() + mTextPadding;
    }

    private void dayNumberChanged() {
        // Before the first draw the width is 0. Skip until setValues has stored a real size.
        if (mWidth == 0) {
            return;
        }

        computeMaxColumnAllDayEvents();
        // Text sizes first. The per-day width and then the label abbreviation depend on the
        // result.
        calculateTextSizes();

        mWidthPerDay = (mWidth - mWidthBarLeft + 1) / mDayNumber;

        if (mOverlappingItemsMode) {
            mIndentOverlapping = mWidthPerDay / 4;
        }

        recalculateDayPaddingAndStrings();
    }

    private void recalculateDayPaddingAndStrings() {
        int oldAbbrevDayString = mAbbrevDayStrings;

        // These are DateUtils length levels: 10 long, 30 short, 50 shortest. -1 means the label
        // shows only the day number.
        if (mWidthPerDay > mWidthDayLong) {
            mAbbrevDayStrings = 10;
            recalculateDaysTopPaddingLeft(mWidthDayLong);
        } else if (mWidthPerDay > mWidthDayShort) {
            mAbbrevDayStrings = 30;
            recalculateDaysTopPaddingLeft(mWidthDayShort);
        } else if (mWidthPerDay > mWidthDayVeryShort) {
            mAbbrevDayStrings = 50;
            recalculateDaysTopPaddingLeft(mWidthDayVeryShort);
        } else {
            mAbbrevDayStrings = -1;
            recalculateDaysTopPaddingLeft(mWidthDayOnlyNumber);
        }

        // Strings are rebuilt only when the level changes. At -1 the previous strings are left as
        // they were.
        if (mAbbrevDayStrings != oldAbbrevDayString) {
            recalculateDayStrings();
        }
    }

    private void recalculateDayStrings() {
        if (mAbbrevDayStrings != -1) {
            for (int i = 0; i < 7; i++) {
                // DateUtils takes Calendar.SUNDAY (1) to SATURDAY (7), so index 0 is Sunday.
                // mDayOfWeekStrings must hold 7 entries.
                mDayOfWeekStrings[i] = DateUtils.getDayOfWeekString(i + 1, mAbbrevDayStrings) + " ";
            }
        }
    }

    private void recalculateDaysTopPaddingLeft(float stringWidth) {
        float padding = getResources().getDimension(R.dimen.week_bar_top_padding_left);
        // When less than twice the padding is left beside the label, center it instead. A label
        // wider than the day gets no padding, not a negative one.
        if (mWidthPerDay - stringWidth < 2 * padding) {
            mDaysTopPaddingLeft = (mWidthPerDay - stringWidth) / 2;
            if (mDaysTopPaddingLeft < 0) {
                mDaysTopPaddingLeft = 0;
            }
        } else {
            mDaysTopPaddingLeft = padding;
        }
    }

    private void drawAllDayAreaBGAndLines(Canvas canvas) {
        if (mRightToLeftLayout) {
            canvas.drawRect(0, mHeightBarTop + 1, mWidth - mWidthBarLeft - 1, mHeightBarTop + mHeightAllDayArea - 1, mPaintAllDayAreaBG);
        } else {
            canvas.drawRect(mWidthBarLeft + 1, mHeightBarTop + 1, mWidth, mHeightBarTop + mHeightAllDayArea - 1, mPaintAllDayAreaBG);
        }

        mCalendar.setTimeInMillis(mStartDay);
        // 0 is Sunday, matching the indexes of mColorBGWeekDays.
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int end;
        int tempColor;
        float position;

        // A horizontal scroll shows part of one more day, so one extra column is drawn.
        end = mTranslateX == 0.0f ? mJulianStartDay + mDayNumber : mJulianStartDay + mDayNumber + 1;

        if (mRightToLeftLayout) {
            // Right-to-left starts at the rightmost day and walks left.
            position = -mTranslateX + (mDayNumber - 1) * mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            if (i == mJulianToday) {
                // A single-day view in screenshot mode shows today in its weekday color.
                if (mActivity != null && mActivity.mScreenshotMode && mDayNumber == 1) {
                    tempColor = mColorBGWeekDays[weekday];
                } else {
                    tempColor = mColorToday;
                }
            } else {
                tempColor = mColorBGWeekDays[weekday];
            }

            // Colors equal to the body background are skipped.
            if (tempColor != mColorBodyBG && mDrawBGWeekdays) {
                mPaintRect.setColor(tempColor);

                if (mRightToLeftLayout) {
                    canvas.drawRect(position, mHeightBarTop + 1, position + mWidthPerDay, mHeightBarTop + mHeightAllDayArea - 1, mPaintRect);
                } else {
                    // Clamp the left edge so a partly scrolled-out day does not paint over the
                    // time bar.
                    canvas.drawRect(position < mWidthBarLeft + 1 ? mWidthBarLeft + 1 : position, mHeightBarTop + 1, position + mWidthPerDay, mHeightBarTop + mHeightAllDayArea - 1, mPaintRect);
                }

            }

            weekday++;
            if (weekday >= 7) {
                weekday -= 7;
            }
            if (mRightToLeftLayout) {
                position -= mWidthPerDay;
            } else {
                position += mWidthPerDay;
            }
        }

        // Vertical lines
        if (mRightToLeftLayout) {
            position = -mTranslateX;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            // Left-to-right skips lines at or behind the time bar.
            if (position > mWidthBarLeft || mRightToLeftLayout) {
                canvas.drawLine(position, mHeightBarTop + 1, position, mHeightBarTop + mHeightAllDayArea - 1, mPaintLine);
            }
            position += mWidthPerDay;
        }
    }

    private void drawBGColors(Canvas canvas) {
        mCalendar.setTimeInMillis(mStartDay);
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int end;
        int tempColor;
        float position;

        end = mTranslateX == 0.0f ? mJulianStartDay + mDayNumber : mJulianStartDay + mDayNumber + 1;

        if (mRightToLeftLayout) {
            position = -mTranslateX + (mDayNumber - 1) * mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            if (i == mJulianToday) {
                if (mActivity != null && mActivity.mScreenshotMode && mDayNumber == 1) {
                    tempColor = mColorBGWeekDays[weekday];
                } else {
                    tempColor = mColorToday;
                }
            } else {
                tempColor = mColorBGWeekDays[weekday];
            }

            if (tempColor != mColorBodyBG) {
                mPaintRect.setColor(tempColor);

                if (mRightToLeftLayout) {
                    canvas.drawRect(position, mHeightBarTop + mHeightAllDayArea + 1, position + mWidthPerDay, mHeight, mPaintRect);
                } else {
                    canvas.drawRect(position < mWidthBarLeft ? mWidthBarLeft : position, mHeightBarTop + mHeightAllDayArea + 1, position + mWidthPerDay, mHeight, mPaintRect);
                }

            }

            weekday++;
            if (weekday >= 7) {
                weekday -= 7;
            }
            if (mRightToLeftLayout) {
                position -= mWidthPerDay;
            } else {
                position += mWidthPerDay;
            }
        }
    }

    private void drawHorizontalLines(Canvas canvas) {
        // First hour line below the top of the event area. With mTranslateY 250 and 100 px per
        // hour, it lands 50 px below the top. At an exact hour offset it lands one hour down, not
        // on the top edge.
        float startLine = mHeightBarTop + mHeightAllDayArea - mTranslateY % mHeightPerHour + mHeightPerHour;
        // Four floats per line: x0, y0, x1, y1.
        float[] points = new float[mNumberOfHorizontalLines * 4];

        for (int i = 0; i < mNumberOfHorizontalLines * 4; i += 4) {
            points[i] = mRightToLeftLayout ? 0 : mWidthBarLeft;
            points[i + 1] = startLine;
            points[i + 2] = mRightToLeftLayout ? mWidth - mWidthBarLeft : mWidth;
            points[i + 3] = startLine;
            startLine += mHeightPerHour;
        }
        canvas.drawLines(points, mPaintLine);

        // If no hour line ends exactly at the bottom of the event area -> draw a line there
        if (startLine != mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
            if (mRightToLeftLayout) {
                canvas.drawLine(0, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mWidth - mWidthBarLeft, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mPaintLine);
            } else {
                canvas.drawLine(mWidthBarLeft, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mWidth, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mPaintLine);
            }
        }
    }

    private void drawVerticalLines(Canvas canvas) {
        float[] points = new float[mDayNumber * 4];

        float position;
        if (mRightToLeftLayout) {
            // Starts one day before the origin so the first step in the loop lands at
            // -mTranslateX.
            position = -mTranslateX - mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = 0; i < mDayNumber * 4; i += 4) {
            position += mWidthPerDay;
            points[i] = position;
            points[i + 1] = mHeightBarTop + mHeightAllDayArea;
            points[i + 2] = position;
            points[i + 3] = mHeight;
        }
        canvas.drawLines(points, mPaintLine);
    }
}

/*
 * Restyles the shared MonthView as a print preview with print colors, thicker divider lines and an
 * outer frame, and no weekday or faded past-event shading. setPrintLayoutMetrics stores the page
 * size, and onMeasure uses it to keep the view in the page's aspect ratio. setTextSize,
 * setShowTimes and setDrawBGPrevNextMonth change how the month is drawn. The first two also reset
 * the cached StaticLayout array so event text is laid out again. Text sizes are always scaled from
 * the sizes captured when the fields were initialised.
 */
package com.welmerel.bizcal.view.print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.MonthView;

import java.util.Calendar;

public class PrintPreviewMonth extends MonthView {

    /**
     * Page size of the print layout; only its ratio is used, in onMeasure.
     */
    private int mWidthPrintLayout, mHeightPrintLayout;
    private Paint mPaintOuterFrame;

    // save the original text size of the MonthView
    private float mTextSizeDayNumber = mPaintDayNumberPresent.getTextSize(),
            mTextSizeWeekNumber = mPaintWeekNumber.getTextSize(),
            mTextSizeText = mPaintText.getTextSize(),
            mTextSizeAdditionalEvents = mPaintAdditionalEvents.getTextSize();


    public PrintPreviewMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintLine.setColor(mContext.getResources().getColor(R.color.print_month_week_grid_dividers));
        mPaintLine.setStrokeWidth(4);

        mPaintOuterFrame = new Paint();
        mPaintOuterFrame.setColor(mPaintLine.getColor());
        mPaintOuterFrame.setStyle(Paint.Style.STROKE);
        mPaintOuterFrame.setStrokeWidth(8);
        mPaintOuterFrame.setAntiAlias(true);

        // A stroke width of 0 is Android's hairline mode, so today's cell is only outlined thinly
        // instead of filled.
        mPaintBGToday.setStrokeWidth(0);
        mPaintBGToday.setStyle(Paint.Style.STROKE);

        // Today's number gets the regular day typeface and, below, the present color, so it looks
        // like every other current-month day.
        mPaintDayNumberToday.setTypeface(mPaintDayNumberPresent.getTypeface());

        final int colorPresent = getResources().getColor(R.color.print_day_number_present);
        final int colorPast = getResources().getColor(R.color.print_day_number_past);

        mPaintWeekNumber.setColor(colorPresent);
        mPaintDayNumberPast.setColor(colorPast);
        mPaintDayNumberPresent.setColor(colorPresent);
        mColorDayNumberToday = colorPresent;

        mDrawBGWeekdays = false;

        // replace the dark or light grid background of past days with the print color
        if (mColorMonthGridBGPast == -14277082
                || mColorMonthGridBGPast == -1250068) {
            mColorMonthGridBGPast = mContext.getResources().getColor(R.color.print_bg_prev_next_month);
        }
    }

    public void setPrintLayoutMetrics(int widthPrintLayout, int heightPrintLayout) {
        mWidthPrintLayout = widthPrintLayout;
        mHeightPrintLayout = heightPrintLayout;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Same size ratio as the print layout (to have the same layout as on the paper)
        int width = getMeasuredWidth();

        // Height follows the page ratio, e.g. width 1000 on a 2100×2970 page gives 1000 / 2100 ×
        // 2970 ≈ 1414.29, rounded to 1414.
        if (width > 0)
            setMeasuredDimension(width, Math.round((float) width / mWidthPrintLayout * mHeightPrintLayout));
    }

    @Override
    protected long getInitialStartDay(Calendar cal) {
        // The grid starts on the first day of the week containing cal, and that start is passed to
        // checkForCurrentMonth before being returned.
        long startMillis = getFirstDayOfCurrentWeek(cal);
        checkForCurrentMonth(startMillis, true, true);
        return startMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn after the month content, so it sits on top of the edge cells.
        super.onDraw(canvas);

        // draw frame around the month view
        canvas.drawRect(0, 0, mWidth, mHeight, mPaintOuterFrame);
    }

    /**
     * Sets the text size of the month view.
     * @param factor scale applied to the original text sizes
     */
    public void setTextSize(float factor) {
        // Each size is scaled from the saved original, so calls don't compound: factor 1.5 twice
        // still gives 1.5 times the original.
        mPaintDayNumberPresent.setTextSize(mTextSizeDayNumber * factor);
        mPaintDayNumberPast.setTextSize(mTextSizeDayNumber * factor);
        mPaintDayNumberToday.setTextSize(mTextSizeDayNumber * factor);
        mPaintWeekNumber.setTextSize(mTextSizeWeekNumber * factor);
        mPaintText.setTextSize(mTextSizeText * factor);
        // Colored event text is kept the same size as plain event text.
        mPaintColoredText.setTextSize(mPaintText.getTextSize());
        mPaintAdditionalEvents.setTextSize(mTextSizeAdditionalEvents * factor);

        // Values derived from the text sizes are recomputed after the new sizes are set.
        setValuesPartlyDependingOnTextSize(mContext, new TypedValue());

        mFadePastEvents = false;
        resetStaticLayouts();
    }

    public void setDrawBGPrevNextMonth(boolean drawBGPrevNextMonth) {
        mDrawBGPrevNextMonth = drawBGPrevNextMonth;
    }

    public void setShowTimes(boolean showTimes) {
        mShowTimes = showTimes;

        // The time format objects are only built when times will be shown.
        if (showTimes)
            initTimeFormatObjects();

        resetStaticLayouts();
    }

    /**
     * Has to be called if some configuration changes.
     */
    public void resetStaticLayouts() {
        // The new array has mEventListSize + 1 empty slots, which drops every cached layout so it
        // is rebuilt with the current settings.
        mLayouts = new StaticLayout[mEventListSize + 1];
    }
}

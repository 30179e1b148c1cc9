/*
 * Draws an agenda header line: a date string, then after a fixed margin an upper-cased day string
 * and an optional week number, all on one baseline near the bottom edge. init builds three paints
 * from dimension and theme resources. setText stores the strings, measures the date with whichever
 * paint will draw it and schedules a redraw, so onDraw can place the day text using that stored
 * width. The layout mirrors for right-to-left locales. setGrayOutPastDays and setUseForPrinting
 * only change colors and flags that later draws and setText calls read, and neither redraws the
 * view itself.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

import java.util.Locale;

public class DateDayText extends View {

    private int mColorDisabled;
    private int mColorNormal;
    /**
     * Reused by setText to receive text bounds, so measuring allocates nothing per call.
     */
    private Rect mRect;
    private TextPaint mDateTextPaint;
    private Paint mTodayDateTextPaint;
    private Paint mDayTextPaint;
    /**
     * Pixel width of mDateText as measured by the paint that draws it; onDraw offsets the day text
     * by this plus mDateTextMargin.
     */
    private float mDateTextWidth;
    private float mDateTextMargin;
    /**
     * Bottom of the date font metrics; onDraw lifts the shared baseline by this much so descenders
     * stay inside the view.
     */
    private float mDateTextDescent;
    private String mDateText;
    private String mDayText;
    /**
     * Appended to the day text only when non-empty, and set only through the five-argument
     * setText.
     */
    private String mWeeknumberText;
    private boolean mIsToday;
    private boolean mIsPastDay;
    private boolean mIsRtl;
    /**
     * While false, onDraw never recolors the date paint.
     */
    private boolean mGrayOutPastDays = false;
    private boolean mUseForPrinting = false;

    @SuppressWarnings("UnnecessaryThis")
    public DateDayText(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("UnnecessaryThis")
    public DateDayText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("UnnecessaryThis")
    public DateDayText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRect = new Rect();
        mIsRtl = Util.isRightToLeft(context);
        TypedValue value = new TypedValue();

        // create the paint objects
        mDateTextPaint = new TextPaint();
        mDateTextPaint.setAntiAlias(true);
        mDateTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.agenda_header_text_date));
        context.getTheme().resolveAttribute(R.attr.agenda_header_text_date, value, true);
        if (!mUseForPrinting) {
            mColorNormal = getResources().getColor(value.resourceId);
        } else {
            mColorNormal = getResources().getColor(R.color.print_week_time_and_days);
        }
        mDateTextPaint.setColor(mColorNormal);
        mDateTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // Copies size, color and anti-aliasing from the date paint, so today's date differs only
        // by the regular rather than light typeface; it must be created after the color is set.
        mTodayDateTextPaint = new Paint(mDateTextPaint);
        mTodayDateTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        mDayTextPaint = new Paint();
        mDayTextPaint.setAntiAlias(true);
        mDayTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.agenda_header_text_day));
        if (!mUseForPrinting) {
            context.getTheme().resolveAttribute(R.attr.agenda_header_text_day, value, true);
            mDayTextPaint.setColor(getResources().getColor(value.resourceId));
        } else {
            mDayTextPaint.setColor(getResources().getColor(R.color.print_day_number_present));
        }
        mDayTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        mDateTextMargin = getResources().getDimensionPixelSize(R.dimen.agenda_header_text_margin);

        mDateTextDescent = mDateTextPaint.getFontMetrics().bottom;
    }

    public void setText(String dateText, String dayText, boolean isToday) {
        setText(dateText, dayText, isToday, false);
    }

    public void setText(String dateText, String dayText, boolean isToday, boolean isPastDay) {
        mDateText = dateText;
        // Upper-cased with the device default locale; a null day text throws here, and a null date
        // text throws while measuring below.
        mDayText = dayText.toUpperCase(Locale.getDefault());
        // Printing mode suppresses the today typeface and past-day graying, whatever flags the
        // caller passes.
        mIsToday = isToday && !mUseForPrinting;
        mIsPastDay = isPastDay && !mUseForPrinting;

        // Measuring with the paint that will draw the text matters because the two typefaces give
        // different widths.
        if (mIsToday) {
            mTodayDateTextPaint.getTextBounds(mDateText, 0, mDateText.length(), mRect);
            mDateTextWidth = mRect.width();
        } else {
            mDateTextPaint.getTextBounds(mDateText, 0, mDateText.length(), mRect);
            mDateTextWidth = mRect.width();
        }

        invalidate();
    }

    public void setText(String dateText, String dayText, String weeknumberText, boolean isToday, boolean isPastDay) {
        setText(dateText, dayText, isToday, isPastDay);
        // Assigned after the inner call has invalidated; the redraw runs later, so it still sees
        // this value.
        mWeeknumberText = weeknumberText;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setText has run.
        if (mDayText == null || mDateText == null) {
            return;
        }

        float x = 0;
        // Baseline is the bottom edge minus the font's bottom metric: a 48 px view with a 5 px
        // descent draws at y 43.
        float y = getHeight() - mDateTextDescent;

        x += getPaddingStart();

        // Only the regular date paint is recolored, so today's date keeps its color.
        if (mGrayOutPastDays) {
            mDateTextPaint.setColor(mIsPastDay ? mColorDisabled : mColorNormal);
        }

        // In right-to-left layouts the start padding is counted from the right edge and the text
        // is right-aligned: width 300 and padding 16 put the date's right edge at 284.
        if (mIsRtl) {
            x = getWidth() - x;
            mDateTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTodayDateTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDateText, x, y, mIsToday ? mTodayDateTextPaint : mDateTextPaint);
        } else {
            canvas.drawText(mDateText, x, y, mIsToday ? mTodayDateTextPaint : mDateTextPaint);
        }

        float x2;
        if (mIsRtl) {
            mDayTextPaint.setTextAlign(Paint.Align.RIGHT);
            // The day text starts past the date and the margin in reading direction. With padding
            // 16, date width 40 and margin 8, x2 is 64 left-to-right, and with width 300 it is 236
            // right-to-left.
            x2 = x - mDateTextWidth - mDateTextMargin;
        } else {
            x2 = x + mDateTextWidth + mDateTextMargin;
        }
        if (TextUtils.isEmpty(mWeeknumberText)) {
            canvas.drawText(mDayText, x2, y, mDayTextPaint);
        } else {
            canvas.drawText(mDayText + ",  " + mWeeknumberText, x2, y, mDayTextPaint);
        }
    }

    /**
     * Takes effect at the next draw; colorDisabled is applied only to the date text of past days.
     */
    public void setGrayOutPastDays(boolean grayOutPastDays, int colorDisabled) {
        mGrayOutPastDays = grayOutPastDays;
        mColorDisabled = colorDisabled;
    }

    /**
     * Switches both paints to the print colors and clears the today and past flags, so the next
     * draw uses the plain date paint; later setText calls keep masking those flags while printing.
     */
    public void setUseForPrinting(boolean useForPrinting) {
        mUseForPrinting = useForPrinting;
        mColorNormal = getResources().getColor(R.color.print_week_time_and_days);
        mDateTextPaint.setColor(mColorNormal);
        mDayTextPaint.setColor(getResources().getColor(R.color.print_day_number_present));
        mIsToday = false;
        mIsPastDay = false;
    }

    /**
     * Null until setText has been called.
     */
    public String getDateText() {
        return mDateText;
    }
}

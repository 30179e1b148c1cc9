package com.welmerel.bizcal.view.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.util.AttributeSet;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.MultiDayView;

/**
 * Multi-day view restyled for the print preview, with a white background, an outer frame, an
 * expanded all-day area and no current-time line.
 */
public class PrintPreviewMultiDay extends MultiDayView {

    private int mWidthPrintLayout, mHeightPrintLayout;

    private Paint mPaintOuterFrame;

    public PrintPreviewMultiDay(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaintBodyBG.setColor(Color.WHITE); // also draw the bg around the MultiDayView in this color
        mPaintLine.setStrokeWidth(4);
        mPaintLine.setColor(mContext.getResources().getColor(R.color.print_month_week_grid_dividers));

        mPaintOuterFrame = new Paint();
        mPaintOuterFrame.setColor(mPaintLine.getColor());
        mPaintOuterFrame.setStyle(Paint.Style.STROKE);
        mPaintOuterFrame.setStrokeWidth(8);
        mPaintOuterFrame.setAntiAlias(true);

        mPaintTimeAndDays.setColor(mContext.getResources().getColor(R.color.print_week_time_and_days));
        mPaintTimeAndDaysBold.setColor(mPaintTimeAndDays.getColor());
        mPaintTimeAndDaysBold.setTypeface(mPaintTimeAndDays.getTypeface());

        mPaintAllDayAreaBG.setColor(mContext.getResources().getColor(R.color.print_bg_prev_next_month));
        mPaintRectBorder.setStrokeWidth(8);

        mDrawBGWeekdays = false;
        mDrawCurrentTimeLine = false;

        // the all-day area always stays expanded
        mAllDayAreaIsExpanded = true;
        mAllDayAreaCanBeCollapsed = false;

        mUseForPrinting = true;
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

        // The height follows the print layout ratio. For example, width 600 with a 2100x2970
        // layout gives 849.
        if (width > 0)
            setMeasuredDimension(width, Math.round((float) width / mWidthPrintLayout * mHeightPrintLayout));
    }

    @SuppressLint("CanvasSize")
    @Override
    protected void onDraw(Canvas canvas) {
        // values have to be recalculated here, because the mOnlyDrawFrame attribute can be switched
        // (see #setFillEvents())
        mResetValues = true;

        // The whole canvas is filled, not just the view bounds, so any area around the view is
        // white before super draws.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaintBodyBG);

        super.onDraw(canvas);

        // draw frame around the multi-day view
        canvas.drawRect(0, 0, mWidth, mHeight, mPaintOuterFrame);
    }

    /**
     * Sets the text size of the multi-day view.
     * @param factor scale applied to the font sizes from the settings
     */
    public void setTextSize(float factor) {
        // The settings hold percentages. For example, title 120, time 100 and factor 0.5 give a
        // title factor of 0.6 and a time factor of 0.5.
        mFontSizeTitleFactor = Settings.UiFontsize.getFontWeekTitle(mContext) / 100f * factor;
        float fontTimeFactor = Settings.UiFontsize.getFontWeekTime(mContext) / 100f * factor,
                fontLocationFactor = Settings.UiFontsize.getFontWeekLocation(mContext) / 100f * factor;

        if (mFontSizeTitleFactor != 1f){
            // The time and location factors become relative to the title factor. For example, 0.5
            // / 0.6 ≈ 0.83.
            fontTimeFactor /= mFontSizeTitleFactor;
            fontLocationFactor /= mFontSizeTitleFactor;
        }
        setValuesPartlyDependingOnTextSize(mContext, fontTimeFactor, fontLocationFactor);
        mCalculateTextSizesCalled = false;

        mFadePastEvents = false;
        resetStaticLayouts();
    }

    /**
     * Has to be called if some configuration changes.
     */
    public void resetStaticLayouts() {
        mLayouts = new StaticLayout[mEventListSize + 1];
    }

    public void updateCoreHours(int start, int end) {
        mCoreStartTime = start;
        mCoreEndTime = end;
        // With end before start, this duration is negative.
        mDurationCoreTime = mCoreEndTime - mCoreStartTime;

        resetStaticLayouts();
    }

    public void setFillEvents(boolean fillEvents) {
        // Without fill, events are drawn as frames only, and onDraw recalculates its values for
        // that.
        mOnlyDrawFrame = !fillEvents;
        resetStaticLayouts();
    }
}

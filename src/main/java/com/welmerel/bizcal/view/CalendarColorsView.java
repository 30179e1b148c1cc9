/*
 * Paints a fixed sample calendar: four event bars, one per calendar color, inside a grid of
 * divider lines, each bar showing a time and a title. Colors flow in three steps:
 * setCalendarColorStyle picks whether colors are used as given or darkened, initCalendarColors
 * fills the four color fields, and initView copies them into paints. The paints stay null until
 * initView runs, so it must come before the first draw. onDraw layers border, grid, bars and then
 * text, so each later layer covers the earlier ones.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.Util;

public class CalendarColorsView extends View {

    private Context mContext;
    /**
     * Assigned as the view is built, after the View constructor has run, so resources are already
     * available.
     */
    private Resources mRes = getResources();

    private Paint mLinesPaint;
    private Paint mBarPaintOne;
    private Paint mBarPaintTwo;
    private Paint mBarPaintThree;
    private Paint mBarPaintFour;

    /**
     * Read only inside initCalendarColors, so changing the style afterwards has no effect until
     * colors are initialized again.
     */
    private boolean mModernColors;
    private int mCalendarColorOne;
    private int mCalendarColorTwo;
    private int mCalendarColorThree;
    private int mCalendarColorFour;

    private TextPaint mEventTextPaint;


    public CalendarColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBounds(canvas);
        drawLines(canvas);
        drawBars(canvas);
        drawEventTitles(canvas);
    }

    public void setCalendarColorStyle(boolean styleModern) {
        mModernColors = styleModern;
    }

    /**
     * Fills unsupplied slots with resource defaults in a fixed order: default calendar, then
     * default task list, then brand red. Example: two colors give slots one and two from the
     * array, slot three the default calendar color and slot four the default task list color. Only
     * the first four entries of a longer array are used. An empty array reaches the default branch
     * and throws ArrayIndexOutOfBoundsException on its first read.
     */
    public void initCalendarColors(int[] calendarColors) {

        switch (calendarColors.length) {
            case 1:
                // In the classic style every color, defaults included, passes through
                // ColorUtil.getDarkerCalendarColor.
                mCalendarColorOne = mModernColors ? calendarColors[0] : ColorUtil.getDarkerCalendarColor(calendarColors[0]);
                mCalendarColorTwo = mModernColors ? mRes.getColor(R.color.default_calendar_color) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.default_calendar_color));
                mCalendarColorThree = mModernColors ? mRes.getColor(R.color.default_tasklist_color) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.default_tasklist_color));
                mCalendarColorFour = mModernColors ? mRes.getColor(R.color.brand_red) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.brand_red));
                break;
            case 2:
                mCalendarColorOne = mModernColors ? calendarColors[0] : ColorUtil.getDarkerCalendarColor(calendarColors[0]);
                mCalendarColorTwo = mModernColors ? calendarColors[1] : ColorUtil.getDarkerCalendarColor(calendarColors[1]);
                mCalendarColorThree = mModernColors ? mRes.getColor(R.color.default_calendar_color) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.default_calendar_color));
                mCalendarColorFour = mModernColors ? mRes.getColor(R.color.default_tasklist_color) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.default_tasklist_color));
                break;
            case 3:
                mCalendarColorOne = mModernColors ? calendarColors[0] : ColorUtil.getDarkerCalendarColor(calendarColors[0]);
                mCalendarColorTwo = mModernColors ? calendarColors[1] : ColorUtil.getDarkerCalendarColor(calendarColors[1]);
                mCalendarColorThree = mModernColors ? calendarColors[2] : ColorUtil.getDarkerCalendarColor(calendarColors[2]);
                mCalendarColorFour = mModernColors ? mRes.getColor(R.color.default_calendar_color) : ColorUtil.getDarkerCalendarColor(mRes.getColor(R.color.default_calendar_color));
                break;
            default:
                mCalendarColorOne = mModernColors ? calendarColors[0] : ColorUtil.getDarkerCalendarColor(calendarColors[0]);
                mCalendarColorTwo = mModernColors ? calendarColors[1] : ColorUtil.getDarkerCalendarColor(calendarColors[1]);
                mCalendarColorThree = mModernColors ? calendarColors[2] : ColorUtil.getDarkerCalendarColor(calendarColors[2]);
                mCalendarColorFour = mModernColors ? calendarColors[3] : ColorUtil.getDarkerCalendarColor(calendarColors[3]);
        }
    }

    /**
     * Each bar paint copies its color field at this moment, so initCalendarColors must run first,
     * and later color changes reach the paints only if initView is called again.
     */
    public void initView() {
        mLinesPaint = new Paint();
        mLinesPaint.setAntiAlias(true);
        TypedValue typedValue = new TypedValue();
        // The divider color comes from the theme attribute divider_thick, resolved to a color
        // resource id.
        mContext.getTheme().resolveAttribute(R.attr.divider_thick, typedValue, true);
        int colorStroke = getResources().getColor(typedValue.resourceId);
        mLinesPaint.setColor(colorStroke);

        mBarPaintOne = new Paint();
        mBarPaintOne.setAntiAlias(true);
        mBarPaintOne.setColor(mCalendarColorOne);
        mBarPaintOne.setStyle(Paint.Style.FILL_AND_STROKE);

        mBarPaintTwo = new Paint();
        mBarPaintTwo.setAntiAlias(true);
        mBarPaintTwo.setColor(mCalendarColorTwo);
        mBarPaintTwo.setStyle(Paint.Style.FILL_AND_STROKE);

        mBarPaintThree = new Paint();
        mBarPaintThree.setAntiAlias(true);
        mBarPaintThree.setColor(mCalendarColorThree);
        mBarPaintThree.setStyle(Paint.Style.FILL_AND_STROKE);

        mBarPaintFour = new Paint();
        mBarPaintFour.setAntiAlias(true);
        mBarPaintFour.setColor(mCalendarColorFour);
        mBarPaintFour.setStyle(Paint.Style.FILL_AND_STROKE);

        mEventTextPaint = new TextPaint();
        mEventTextPaint.setAntiAlias(true);
        Typeface typefaceLight = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        mEventTextPaint.setTypeface(typefaceLight);
        mEventTextPaint.setColor(mRes.getColor(R.color.white));
        // The same dimension is read again in drawEventTitles to space the time text, so the two
        // stay consistent.
        mEventTextPaint.setTextSize(mRes.getDimension(R.dimen.onboarding_calendar_colors_fake_event_text_size));
    }

    /**
     * Frames the view with one line per edge; the bottom and right lines sit at height-1 and
     * width-1 so they fall on the last visible pixel row and column.
     */
    private void drawBounds(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        canvas.drawLine(1, 0, width, 0, mLinesPaint);
        canvas.drawLine(0, 0, 0, height, mLinesPaint);
        canvas.drawLine(0, height - 1, width, height - 1, mLinesPaint);
        canvas.drawLine(width - 1, 0, width - 1, height, mLinesPaint);
    }

    private void drawLines(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The 40-pixel margin is raw pixels, not density-scaled, and is repeated in every draw
        // method, so all copies must change together.
        int containerMargin = 40;
        int widthPerBar = (getWidth() - (containerMargin * 2)) / 4;

        //Horizontal top, bottom
        canvas.drawLine(1, containerMargin, width, containerMargin, mLinesPaint);
        canvas.drawLine(1, height - containerMargin, width, height - containerMargin, mLinesPaint);

        //Vertical left to right
        // Column 1
        canvas.drawLine(containerMargin, 1, containerMargin, height, mLinesPaint);
        // Column 2
        canvas.drawLine(widthPerBar + containerMargin, 1, widthPerBar + containerMargin, height, mLinesPaint);
        // Column 3
        canvas.drawLine(width / 2, 1, width / 2, height, mLinesPaint);
        // Column 4
        canvas.drawLine(widthPerBar * 3 + containerMargin, 1, widthPerBar * 3 + containerMargin, height, mLinesPaint);
        // Border
        canvas.drawLine(width - containerMargin, 1, width - containerMargin, height, mLinesPaint);
    }

    /**
     * Bars one and three span from the top margin to the bottom margin. Bar two stops at
     * height/1.75 and bar four runs to the bottom edge. Example: height 400 ends bar two at y 228
     * and bar four at 400.
     */
    private void drawBars(Canvas canvas) {
        int containerMargin = 40;
        int widthPerBar = (getWidth() - (containerMargin * 2)) / 4;
        int height = getHeight();
        Rect bar = new Rect();
        bar.set(containerMargin, containerMargin, widthPerBar + containerMargin, height - containerMargin);
        canvas.drawRect(bar, mBarPaintOne);
        bar.set(widthPerBar + containerMargin + 1, containerMargin, widthPerBar * 2 + containerMargin + 1, (int) (height / 1.75));
        canvas.drawRect(bar, mBarPaintTwo);
        bar.set(widthPerBar * 2 + containerMargin + 2, containerMargin, widthPerBar * 3 + containerMargin, height - containerMargin);
        canvas.drawRect(bar, mBarPaintThree);
        bar.set(widthPerBar * 3 + containerMargin + 1, containerMargin, getWidth() - containerMargin, height);
        canvas.drawRect(bar, mBarPaintFour);
    }

    /**
     * Draws a time at the top of each of the four columns, then a wrapped title below it.
     */
    private void drawEventTitles(Canvas canvas) {
        int containerMargin = 40;
        int widthPerBar = (getWidth() - (containerMargin * 2)) / 4;
        int textSize = (int) mRes.getDimension(R.dimen.onboarding_calendar_colors_fake_event_text_size);
        int textPadding = (int) mRes.getDimension(R.dimen.onboarding_calendar_colors_fake_event_text_padding);
        String time;
        boolean rtl = Util.isRightToLeft(mContext);
        if(rtl) {
            // Right-to-left layouts build the time from Util.getLanguageSpecificDigit for 12, a
            // colon and two 0 digits; other layouts take it from a string resource.
            time = Util.getLanguageSpecificDigit(12).concat(":").concat(Util.getLanguageSpecificDigit(0).concat(Util.getLanguageSpecificDigit(0)));
        } else {
            time = mRes.getString(R.string.onboarding_calendar_colors_fake_event_time);
        }

        // Draw times
        if (rtl) {
            // Right-aligned text is anchored at each column's right edge minus padding. The
            // alignment is set back to LEFT afterwards because the same paint is shared with the
            // title layouts.
            mEventTextPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(time, containerMargin + widthPerBar - textPadding, containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + widthPerBar * 2 - textPadding, containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + widthPerBar * 3 - textPadding, containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + widthPerBar * 4 - textPadding, containerMargin + textPadding + textSize, mEventTextPaint);

            mEventTextPaint.setTextAlign(Paint.Align.LEFT);
        } else {
            // The baseline sits one padding plus one text height below the top margin. Example:
            // padding 8 and text size 24 give y 72.
            canvas.drawText(time, containerMargin + textPadding, containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + textPadding + widthPerBar, containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + textPadding + (widthPerBar * 2), containerMargin + textPadding + textSize, mEventTextPaint);
            canvas.drawText(time, containerMargin + textPadding + (widthPerBar * 3), containerMargin + textPadding + textSize, mEventTextPaint);
        }

        // Draw fake event title
        drawText(canvas, mRes.getString(R.string.onboarding_calendar_colors_fake_event_one),textPadding, textSize, widthPerBar, 0);
        // The last argument is the column index that drawText uses to shift each title by one bar
        // width.
        drawText(canvas, mRes.getString(R.string.onboarding_calendar_colors_fake_event_two),textPadding, textSize, widthPerBar, 1);
        drawText(canvas, mRes.getString(R.string.onboarding_calendar_colors_fake_event_three),textPadding, textSize, widthPerBar, 2);
        drawText(canvas, mRes.getString(R.string.onboarding_calendar_colors_fake_event_four),textPadding, textSize, widthPerBar, 3);
    }

    /**
     * Lays the title out with a StaticLayout as wide as the column minus padding on both sides,
     * then draws it clipped inside that column. It returns without drawing on a null canvas or
     * text, or when the layout constructor throws IllegalArgumentException, for example on a
     * negative width when twice the padding exceeds the column width.
     */
    private void drawText(Canvas canvas, String text, int textPadding, int textSize, int widthPerBar, int index) {
        if (canvas == null || text == null) {
            return;
        }
        int containerMargin = 40;

        StaticLayout textLayout = null;
        try {
            // Line spacing adds -3 px, drawing wrapped lines slightly tighter than the default.
            textLayout = new StaticLayout(text, 0, text.length(), mEventTextPaint, widthPerBar - (textPadding * 2), Layout.Alignment.ALIGN_NORMAL, 1, -3, true, null, widthPerBar - (textPadding * 2));
        } catch (IllegalArgumentException e) {
            // Does not need to be handled.
        }

        if (textLayout == null) {
            return;
        }

        // Save and restore keep this title's translate and clip from affecting the next one.
        canvas.save();
        // Example: margin 40, padding 8, text size 24, column width 100 and index 2 translate the
        // origin to x 248, y 80, just below the time baseline.
        canvas.translate(containerMargin + textPadding + (index * widthPerBar), containerMargin + (textPadding * 2) + textSize);
        Rect clipRect = new Rect();
        clipRect.left = 0;
        clipRect.right = widthPerBar - (textPadding * 2);
        clipRect.top = 0;
        // The clip stops text at margin + 2*padding + 3*textSize below the new origin; with the
        // numbers above that is 128 px.
        clipRect.bottom = containerMargin + (textPadding * 2) + (textSize * 3);
        canvas.clipRect(clipRect);
        textLayout.draw(canvas);
        canvas.restore();
    }
}

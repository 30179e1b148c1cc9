package com.welmerel.bizcal.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * The number of an ordered list item ("3."), drawn in the leading margin of its paragraph.
 */
public class MyNumberSpan implements LeadingMarginSpan {

    private static final int GAP = 8;

    private final String number;
    private final int margin;

    public MyNumberSpan(Paint paint, int number) {
        this.number = number + ".";
        // Room for two digits, so the numbers of a list up to 99 line up.
        this.margin = (int) paint.measureText("00.") + GAP;
    }

    /**
     * The number as drawn, with its trailing dot.
     */
    public String getNumber() {
        return number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (first && text instanceof Spanned && ((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            float width = paint.measureText(number);
            canvas.drawText(number, dir > 0 ? x + margin - GAP - width : x - margin + GAP, baseline, paint);
            paint.setStyle(style);
        }
    }
}

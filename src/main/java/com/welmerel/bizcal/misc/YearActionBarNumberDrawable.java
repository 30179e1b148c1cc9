/*
 * Draws the string given at construction as a badge in the top-right corner of whatever bounds the
 * host sets. The paints and the text are fixed in the constructor, and draw sizes the badge from
 * the current bounds on every call.
 */
package com.welmerel.bizcal.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The badge on the year view's column switch icon: a small filled circle with a number in it.
 */
public class YearActionBarNumberDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * The text drawn in the badge; when null or empty, draw paints nothing at all.
     */
    private final String count;

    public YearActionBarNumberDrawable(Context context, String count) {
        this.count = count;
        // Scales the text size to 10 density-independent units, so the badge text keeps its
        // physical size across screens.
        float density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(0xFFE53935);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (count == null || count.isEmpty()) {
            return;
        }
        Rect b = getBounds();
        // The radius is a quarter of the shorter side, so the circle spans half of it. For
        // example, 48x48 bounds give radius 12 and centre (right - 12, top + 12), so the circle
        // touches the top and right edges.
        float radius = Math.min(b.width(), b.height()) / 4f;
        float cx = b.right - radius;
        float cy = b.top + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // The text is centred horizontally on cx by the CENTER alignment. Its baseline drops by
        // half the measured glyph height, so text 8 px tall sits on cy + 4 and looks vertically
        // centred in the circle.
        canvas.drawText(count, cx, cy + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle stays unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}

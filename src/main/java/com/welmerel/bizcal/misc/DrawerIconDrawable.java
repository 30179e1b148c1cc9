/*
 * Draws a three-bar icon that morphs into a cross as a parameter goes from 0 to 1: the outer bars
 * slide to the centre while turning in opposite directions, and the middle bar fades out. The
 * parameter is clamped and every change invalidates the drawable, so an animator can set it on
 * each frame. Size and stroke width are fixed values scaled by screen density.
 */
package com.welmerel.bizcal.misc;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The toolbar's navigation icon: three bars (parameter 0, "open drawer") that turn into a cross
 * (parameter 1, "close") as the parameter goes from 0 to 1, so it can be animated between both.
 */
public class DrawerIconDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float parameter;

    public DrawerIconDrawable(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        // Intrinsic size is 24 density-independent pixels, so 72 px at a density of 3.
        size = Math.round(24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFFFFFFF);
    }

    public float getParameter() {
        return parameter;
    }

    public void setParameter(float parameter) {
        // Clamped to 0..1, so setParameter(1.4f) draws the full cross.
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height();
        float cx = b.left + w / 2f, cy = b.top + h / 2f;
        // Bars are three quarters of the shorter side long, and the outer ones start a quarter of
        // it from the centre: in 24 by 24 bounds they are 18 long, at 6 above and below.
        float half = Math.min(w, h) * 0.375f;
        float gap = Math.min(w, h) * 0.25f;
        float p = parameter;
        // The outer bars turn by up to 45 degrees and meet in the middle; the middle bar fades.
        for (int i = -1; i <= 1; i += 2) {
            // At p 0.5 in those bounds the outer bars sit 3 from the centre, turned by minus and
            // plus 22.5 degrees around their own midpoints.
            float y = cy + i * gap * (1 - p);
            canvas.save();
            canvas.rotate(i * 45f * p, cx, y);
            canvas.drawLine(cx - half, y, cx + half, y, paint);
            canvas.restore();
        }
        // At p 1 the middle bar is skipped; otherwise its alpha is scaled from the current alpha
        // and restored after, so a value from setAlpha stays in effect.
        if (p < 1f) {
            int alpha = paint.getAlpha();
            paint.setAlpha(Math.round(alpha * (1 - p)));
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            paint.setAlpha(alpha);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

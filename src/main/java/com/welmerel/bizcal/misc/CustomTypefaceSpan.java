package com.welmerel.bizcal.misc;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text in a typeface and scales its size by a factor (1 keeps the size), as for
 * the smaller time and location lines inside an event box.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final float scale;

    public CustomTypefaceSpan(String family, Typeface type, float scale) {
        super(family);
        this.newType = type;
        this.scale = scale;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        if (newType != null) {
            paint.setTypeface(newType);
        }
        paint.setTextSize(paint.getTextSize() * scale);
    }
}

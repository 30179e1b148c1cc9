/*
 * Builds one Spannable from text parts, where each coloured part is laid out and drawn as a
 * rounded coloured box wider than its text by the padding on each side, followed by invisible
 * spacing of a set width. The builder keeps the parts and their colours in two parallel lists, and
 * build walks them in order, appending each part and setting spans on the character range it just
 * appended. Both span types report their width through getSize, which text layout uses before it
 * calls draw.
 */
package com.welmerel.bizcal.languageparsing.backgroundspan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its text on a rounded rectangle of one colour, with horizontal padding around the text.
 * Built through {@link Builder}, which joins text parts and puts this span on the coloured ones.
 */
public class RoundedCornersBackgroundSpan extends ReplacementSpan {
    /**
     * Padding and radius are pixel values copied in at construction, so later builder setter calls
     * do not change spans already built.
     */
    private final int mBackgroundColor;
    private final float mTextPadding;
    private final float mCornersRadius;

    public RoundedCornersBackgroundSpan(int backgroundColor, float textPadding, float cornersRadius) {
        mBackgroundColor = backgroundColor;
        mTextPadding = textPadding;
        mCornersRadius = cornersRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copies the paint's own font metrics into fm so the line keeps the height of plain
            // text; the box is only widened, never made taller.
            paint.getFontMetricsInt(fm);
        }
        // Width is the measured text plus padding on both sides, rounded: text of 40.3 px with
        // padding 6 gives 52.
        return Math.round(paint.measureText(text, start, end) + 2 * mTextPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The text colour is saved before the paint switches to the box colour and is restored
        // afterwards, so the text is drawn in the colour it would have without the span.
        int textColor = paint.getColor();
        paint.setColor(mBackgroundColor);
        // The box fills the line from top to bottom and has the same unrounded width that getSize
        // measures.
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end) + 2 * mTextPadding, bottom),
                mCornersRadius, mCornersRadius, paint);
        paint.setColor(textColor);
        // Text starts one padding in from the box's left edge, on the line's baseline y.
        canvas.drawText(text, start, end, x + mTextPadding, y, paint);
    }

    /** Empty room of a fixed width between a coloured part and the next part. */
    private static class PartsSpacingSpan extends ReplacementSpan {
        private final float mWidth;

        PartsSpacingSpan(float width) {
            mWidth = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Returns mWidth however many characters the span covers, so the two spacing
            // characters together take exactly this width.
            return Math.round(mWidth);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }

    public static class Builder {
        /** Two characters stand after each coloured part to hold the spacing to the next part. */
        private static final String SPACING = "  ";

        private final Context mContext;
        /**
         * Parallel to mParts: a null entry marks a plain part, and any other value is the
         * background colour of the part at the same index.
         */
        private final List<CharSequence> mParts = new ArrayList<>();
        private final List<Integer> mColors = new ArrayList<>();
        /**
         * Padding, spacing and radius stay 0 unless their setters are called before build.
         */
        private float mTextPadding;
        private float mPartsSpacing;
        private float mCornersRadius;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTextPadding(float textPadding) {
            mTextPadding = textPadding;
            return this;
        }

        public Builder setPartsSpacing(float partsSpacing) {
            mPartsSpacing = partsSpacing;
            return this;
        }

        public Builder setCornersRadiusRes(int cornersRadiusRes) {
            // Reads the dimension resource already converted to pixels for this context's display.
            mCornersRadius = mContext.getResources().getDimension(cornersRadiusRes);
            return this;
        }

        /** A part shown as plain text. */
        public Builder addTextPart(CharSequence text) {
            mParts.add(text);
            mColors.add(null);
            return this;
        }

        /** A part shown on a rounded background of the given colour. */
        public Builder addTextPart(CharSequence text, int backgroundColor) {
            mParts.add(text);
            mColors.add(backgroundColor);
            return this;
        }

        public Spannable build() {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < mParts.size(); i++) {
                // Offset where this part begins, so the span covers exactly the appended part;
                // with "a" plain then "bc" coloured, the box covers 1 to 3 and the spacing 3 to 5.
                int start = builder.length();
                builder.append(mParts.get(i));
                Integer color = mColors.get(i);
                if (color != null) {
                    // A coloured part must not be empty, since SpannableStringBuilder rejects a
                    // zero-length exclusive-exclusive span.
                    builder.setSpan(new RoundedCornersBackgroundSpan(color, mTextPadding, mCornersRadius),
                            start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Spacing follows every coloured part, the last one included; plain parts get
                    // none.
                    int spacingStart = builder.length();
                    builder.append(SPACING);
                    builder.setSpan(new PartsSpacingSpan(mPartsSpacing), spacingStart, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Each call builds a new SpannableStringBuilder, so build can be called again after
            // more parts are added.
            return builder;
        }
    }
}

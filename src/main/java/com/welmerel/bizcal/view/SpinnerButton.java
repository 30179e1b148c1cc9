/*
 * Makes a text view clickable and focusable in every constructor, then in onDraw adds a triangle
 * after the text, placed from the padding and the layout direction.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that opens a picker when clicked, marked like a spinner by a small triangle in its bottom
 * end corner, drawn in the text colour.
 */
public class SpinnerButton extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public SpinnerButton(Context context) {
        super(context);
        init();
    }

    public SpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Disabled buttons show no triangle.
        if (!isEnabled()) {
            return;
        }
        // Each leg is 6 dp, for example 18 px at density 3.
        float size = 6 * getResources().getDisplayMetrics().density;
        // The base sits half the bottom padding above the view's bottom edge.
        float bottom = getHeight() - getPaddingBottom() / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // The corner is half the end padding in from the end edge: from the left under
        // right-to-left, from the right otherwise; inner lies size toward the text.
        float corner = rtl ? getPaddingEnd() / 2f : getWidth() - getPaddingEnd() / 2f;
        float inner = rtl ? corner + size : corner - size;
        mPath.reset();
        // Right angle at the corner: a vertical leg up, then a diagonal down to the inner point on
        // the base.
        mPath.moveTo(corner, bottom);
        mPath.lineTo(corner, bottom - size);
        mPath.lineTo(inner, bottom);
        mPath.close();
        mPaint.setColor(getCurrentTextColor());
        canvas.drawPath(mPath, mPaint);
    }
}

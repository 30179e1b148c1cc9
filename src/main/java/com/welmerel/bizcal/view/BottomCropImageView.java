/*
 * Scales the image so it covers the padded view area and anchors its bottom edge to the view's
 * bottom, so extra height is cut from the top. Each constructor switches to the matrix scale type,
 * which lets setFrame install a fresh image matrix every time the frame is laid out. Without a
 * drawable the frame is set with no matrix change.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView which is vertically aligned from the bottom.
 */
public class BottomCropImageView extends AppCompatImageView {

    public BottomCropImageView(Context context) {
        super(context);
        init();
    }

    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final Drawable drawable = getDrawable();

        if (drawable == null) {
            return super.setFrame(l, t, r, b);
        }

        final Matrix matrix = getImageMatrix();
        final float scaleFactor;
        // Measured size is used because setFrame runs before the new frame is applied, so getWidth
        // and getHeight would still give the old size.
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = this.getDrawable().getIntrinsicWidth();
        final int drawableHeight = this.getDrawable().getIntrinsicHeight();

        // Crop bottom of image to fill height.
        if (drawableWidth * height > drawableHeight * width) {
            scaleFactor = height / (float) drawableHeight;
        } else {
            scaleFactor = width / (float) drawableWidth;
        }

        // Source is the bottom height/scaleFactor rows of the drawable. Example: a 100x200
        // drawable in a 50x50 area gives 5000 > 10000 false, so scale 0.5 and source rows 100 to
        // 200.
        final RectF origRect = new RectF(0, drawableHeight - height / scaleFactor, drawableWidth, drawableHeight);
        final RectF targetRect = new RectF(0, 0, width, height);

        matrix.setRectToRect(origRect, targetRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}

/*
 * A GradientDrawable that, when built with a context, paints an alpha pattern under its own fill
 * so translucent colours show the pattern through. The pattern covers a square of the given size,
 * inset by the stroke width recorded in setStroke.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

public class TransparencyGradientDrawable extends GradientDrawable {

	private AlphaPatternDrawable mTransparentDrawable;
	private int mSize;
	private int mStroke;

	public TransparencyGradientDrawable(Context context, int size) {
		super();
		mSize = size;
		if (context != null) {
			mTransparentDrawable = new AlphaPatternDrawable(context);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Without a context, or when the pattern reports zero size, only the gradient is drawn.
		if (mTransparentDrawable != null && mTransparentDrawable.getIntrinsicWidth() != 0 && mTransparentDrawable.getIntrinsicHeight() != 0) {
			// For size 40 and stroke 2, the pattern fills 2 to 38 on both axes, staying inside the
			// stroke.
			mTransparentDrawable.setBounds(mStroke, mStroke, mSize - mStroke, mSize - mStroke);
			mTransparentDrawable.draw(canvas);
			super.draw(canvas);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	public void setStroke(int width, int color) {
		super.setStroke(width, color);
		mStroke = width;
	}
}

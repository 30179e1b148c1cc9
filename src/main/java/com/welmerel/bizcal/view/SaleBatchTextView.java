/*
 * Text view that paints a filled circle behind its text, in the color of the saleBatchColor
 * attribute.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welmerel.bizcal.R;

public class SaleBatchTextView extends AppCompatTextView {

	private Paint mPaint;

	public SaleBatchTextView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SaleBatchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SaleBatchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.SaleBatchTextView, defStyle, 0);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);

		// When the attribute is missing, the color is transparent and only the text shows.
		if (a != null) {
			mPaint.setColor(a.getColor(R.styleable.SaleBatchTextView_saleBatchColor, Color.TRANSPARENT));
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is centered with a radius of half the smaller side, so it fits: an 80 by 40
		// canvas gives radius 20.
		float centerX = (canvas.getWidth() / 2f);
		float centerY = (canvas.getHeight() / 2f);
		float radius = Math.min(centerX, centerY);
		canvas.drawCircle(centerX, centerY, radius, mPaint);

		// Called after the circle so the text is drawn on top of it.
		super.onDraw(canvas);
	}
}

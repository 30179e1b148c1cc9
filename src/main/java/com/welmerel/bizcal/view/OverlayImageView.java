/*
 * View that draws one overlay drawable stretched over its whole area, by default a light color
 * overlay. In pro mode it also draws a text label on top. The drawable follows the view's drawable
 * state, so a stateful drawable changes with pressed or selected states. The pro flag comes from
 * the drawPro XML attribute or from setDrawPro.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;

public class OverlayImageView extends View {
	private Context mContext;
	private Drawable mOverlay;
	private Paint mProPaint = new Paint();

	private boolean mDrawPro = false;

	/**
	 * The other two constructors delegate here, so the default overlay is always loaded.
	 */
	public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mOverlay = ContextCompat.getDrawable(mContext, R.drawable.color_overlay_light);
		init(context, attrs, defStyle);
	}

	public OverlayImageView(Context context) {
		this(context, null);
		mContext = context;
		init(context, null, 0);
	}

	public OverlayImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		init(context, attrs, 0);
	}

	/**
	 * Sets a drawable as the content of this OverlayImageView.
	 *
	 * @param resId the resource identifier of the the drawable
	 */
	public void setOverlay(int resId) {
		mOverlay = ContextCompat.getDrawable(mContext, resId);
		// Applies the current view state to the new drawable at once, instead of waiting for the
		// next state change.
		drawableStateChanged();
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable d = mOverlay;
		// Only a stateful drawable needs the state copied and a redraw.
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable d = mOverlay;

		if (d != null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();

			// A drawable with no intrinsic size reports -1, not 0, so it still draws; only a zero
			// dimension skips drawing.
			if (w == 0 || h == 0) {
				return;     // nothing to draw
			}

			// The bounds cover the full view, so padding below only shifts the drawable and does
			// not shrink it.
			d.setBounds(0, 0, getWidth(), getHeight());

			if (!mDrawPro) {
				// Skips the save, translate and restore when there is no offset.
				if (super.getPaddingTop() == 0 && super.getPaddingLeft() == 0) {
					d.draw(canvas);
				} else {
					int saveCount = canvas.getSaveCount();
					canvas.save();
					canvas.translate(super.getPaddingLeft(), super.getPaddingTop());
					d.draw(canvas);
					canvas.restoreToCount(saveCount);
				}
			} else {

				// Pro mode ignores padding. The paint is set up again on every draw, and the
				// label's baseline is placed at the spacing_minor and touch_target_micro
				// dimensions from the top left.
				mProPaint.setAntiAlias(true);
				mProPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
				mProPaint.setTextSize(getResources().getDimension(R.dimen.themecolor_additional_elements_pro_text));
				mProPaint.setColor(ContextCompat.getColor(mContext, R.color.color_pro));


				d.draw(canvas);

				canvas.drawText(getContext().getString(R.string.pref_themecolor_color_view_pro_text),
						getResources().getDimension(R.dimen.spacing_minor),
						getResources().getDimension(R.dimen.touch_target_micro), mProPaint);
			}
		}
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(
				attrs, com.welmerel.bizcal.R.styleable.OverlayImageView, defStyle, 0);

		if (a == null) {
			return;
		}

		// Defaults to false when the attribute is absent.
		mDrawPro = a.getBoolean(com.welmerel.bizcal.R.styleable.OverlayImageView_drawPro, false);

		a.recycle();
	}

	/**
	 * Does not invalidate, so the change shows on the next redraw.
	 */
	public void setDrawPro(boolean drawPro) {
		mDrawPro = drawPro;
	}
}

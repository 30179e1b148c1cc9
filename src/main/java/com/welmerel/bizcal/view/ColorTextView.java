/*
 * Shows a colour swatch as the start compound drawable of a text view, building the swatch through
 * ColorPickerDialogFragment.getDrawable. The showTransparency flag is read once from XML, while
 * setColor supplies the colour and the empty-box flag. Each of these calls, and each size change,
 * rebuilds the swatch at a side length taken from a dimension minus the vertical padding.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;

public class ColorTextView extends AppCompatTextView {
	private Context mContext;
	private int mColor;
	private boolean mShowEmptyBox;
	/**
	 * Set only from the XML attribute, so a view built without attributes keeps false.
	 */
	private boolean mShowTransparency;
	private Drawable mDrawable;


	public ColorTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		if (attrs != null) {
			TypedArray arr = mContext.obtainStyledAttributes(attrs, com.welmerel.bizcal.R.styleable.com_welmerel_bizcal_view_ColorTextView);
			mShowTransparency = arr.getBoolean(com.welmerel.bizcal.R.styleable.com_welmerel_bizcal_view_ColorTextView_showTransparency, false);
			arr.recycle();
		}

		drawBitmap();
	}

	public void setColor(int color, boolean showEmptyBoxOnTransparency) {
		mColor = color;
		mShowEmptyBox = showEmptyBoxOnTransparency;
		drawBitmap();
	}

	public int getColor() {
		return mColor;
	}

	private void drawBitmap() {
		// The side length depends on the dimension and the padding, not on the view's size; e.g. a
		// 48 px dimension with 6 px padding at top and bottom gives 36 px.
		final int size = getResources().getDimensionPixelSize(R.dimen.dialog_colors_button_height) - getPaddingBottom() - getPaddingTop();

		// The previous drawable is handed back in together with the colour, the flags and the
		// size.
		mDrawable = ColorPickerDialogFragment.getDrawable(getResources(), mDrawable, mColor, mShowTransparency, size, mContext, mShowEmptyBox);

		mDrawable.setBounds(0, 0, size, size);
		setCompoundDrawablesRelative(mDrawable, null, null, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		drawBitmap();
	}
}

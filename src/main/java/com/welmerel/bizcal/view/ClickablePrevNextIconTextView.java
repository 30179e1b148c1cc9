/*
 * A clickable row that inflates a layout holding a text label and a single icon-font glyph, styles
 * both from XML attributes, and relays clicks on the inner layout to a listener set from outside.
 * Every constructor runs init, which inflates the layout, reads the colour, shadow, text and
 * blinking attributes and then builds the glyph text, while setText can change the label later.
 * Which glyph is used depends on whether the context is right-to-left. When blinking is requested,
 * the animation is started once during init and repeats without end.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.misc.FlashAnimation;
import com.welmerel.bizcal.util.Util;

public class ClickablePrevNextIconTextView extends LinearLayout implements View.OnClickListener {
	private ViewGroup mViewGroup;
	private TextView mText;
	private TextView mTextChevron;
	private LinearLayout mLayout;
	/**
	 * Receives the clicks relayed from the inner layout; the base view's own click listener is not
	 * set anywhere in this class (see setOnClickListener).
	 */
	private android.view.View.OnClickListener mClickListener;
	private boolean mRightToLeftLayout;
	private Typeface mTypeface;

	public ClickablePrevNextIconTextView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ClickablePrevNextIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ClickablePrevNextIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// With attachToRoot true, inflate returns this view itself, so mViewGroup is this view and
		// the children below are looked up inside it.
		mViewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.comp_prevnext_textview_layout, this, true);
		mLayout = (LinearLayout) mViewGroup.findViewById(R.id.layout);
		mText = (TextView) mViewGroup.findViewById(R.id.text);
		mTextChevron = (TextView) mViewGroup.findViewById(R.id.text_chevron);

		// Clicks land on the inner layout and reach the outside listener only through onClick.
		mLayout.setOnClickListener(this);

		mRightToLeftLayout = Util.isRightToLeft(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "bc2_iconfont.ttf");

		// The attributes are resolved with defStyle as the default style attribute, so each value
		// below falls back to its given default when the attribute is absent.
		TypedArray arr = context.obtainStyledAttributes(attrs, com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView, defStyle, 0);

		if (arr != null) {
			// The default is transparent, so the label and glyph stay invisible unless
			// prevNextTextColor is given; both text views share this colour.
			int textColor = arr.getColor(com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView_prevNextTextColor, Color.TRANSPARENT);
			mText.setTextColor(textColor);
			mTextChevron.setTextColor(textColor);
			boolean shadow = arr.getBoolean(com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView_prevNextShadow, false);
			int shadowColor = arr.getColor(com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView_prevNextShadowColor, Color.parseColor("#55000000"));
			// Radius and vertical offset come from fixed dimensions, so XML can only switch the
			// shadow on or off and choose its colour.
			float shadowRadius = context.getResources().getDimension(R.dimen.onboarding_button_next_shadow_radius);
			float shadowYOffset = context.getResources().getDimension(R.dimen.onboarding_button_next_shadow_dy);

			if (shadow) {
				mText.setShadowLayer(shadowRadius, 0, shadowYOffset, shadowColor);
				mTextChevron.setShadowLayer(shadowRadius, 0, shadowYOffset, shadowColor);
			} else {
				// A zero radius clears the shadow layer on both text views.
				mText.setShadowLayer(0, 0, 0, 0);
				mTextChevron.setShadowLayer(0, 0, 0, 0);
			}

			// prevNextText is read as a string resource id and resolved through getString, so the
			// attribute has to reference a string resource.
			setText(context.getString(arr.getResourceId(com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView_prevNextText, 0)));
			setBlinkingChevron(arr.getBoolean(com.welmerel.bizcal.R.styleable.ClickablePrevNextIconTextView_prevNextBlinkingChevron, false));
			// Recycled only after every attribute has been read, because the TypedArray must not
			// be used afterwards.
			arr.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			// Passes the outer view rather than the inner layout that was tapped, so the listener
			// sees the view it was registered on.
			mClickListener.onClick(mViewGroup);
		}
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setText(String text) {
		if (mText != null) {
			mText.setText(text);
		}
	}

	private void setBlinkingChevron(boolean animate) {
		SpannableStringBuilder ssb;

		if (mRightToLeftLayout) {
			// Right-to-left layouts get a different glyph from the icon font; both branches render
			// one character in the custom typeface and in bold.
			ssb = new SpannableStringBuilder(Util.fromHtml("&#xE90F;"));
			// The spans cover only the last character, which is the whole text when fromHtml
			// yields a single character.
			ssb.setSpan(new CustomTypefaceSpan("", mTypeface, 1.0f), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			ssb = new SpannableStringBuilder(Util.fromHtml("&#xE910;"));
			ssb.setSpan(new CustomTypefaceSpan("", mTypeface, 1.0f), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (mTextChevron != null) {
			mTextChevron.setText(ssb);

			if (animate) {
				// Each pass lasts 600 ms and begins after a 200 ms start offset; REVERSE combined
				// with INFINITE plays it forward and back without end, so one round trip takes
				// 1200 ms.
				AlphaAnimation animation = new FlashAnimation(0.1f, 1.0f, mLayout);
				animation.setDuration(600);
				animation.setStartOffset(200);
				animation.setRepeatMode(Animation.REVERSE);
				animation.setRepeatCount(Animation.INFINITE);
				mTextChevron.startAnimation(animation);
			}
		}
	}
}

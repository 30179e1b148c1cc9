/*
 * Base for fragments hosted in DialogActivity. It builds a common frame from dialog_base: a themed
 * toolbar, optional positive and negative buttons, and the subclass view from getContentView.
 * Button text and listeners can be set before or after onCreateView. The setters always store them
 * in fields but apply them only once the button views exist, and onCreateView replays the stored
 * values. Toolbar tinting depends on mActionbarContentColor, which onCreate sets from the theme
 * and setToolbarColor can replace. The navigation icon calls callFinish and is hidden for the
 * activity's start fragment.
 */
package com.welmerel.bizcal.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.DrawerIconDrawable;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

public abstract class BaseDialogFragment extends BaseAnalyticsFragment {

	/**
	 * Text and listeners are kept in these fields so that values set before onCreateView are not
	 * lost.
	 */
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;
	private String mPositiveText;
	private String mNegativeText;
	/**
	 * Color for the toolbar title, navigation icon and overflow icon, read by refreshActionBar and
	 * setToolbarColor.
	 */
	private int mActionbarContentColor;

	private DrawerIconDrawable mDrawerIconDrawable;
	private ViewGroup mButtonContainer;
	private View mDividerHorizontal;
	protected View mSpaceTop;
	protected View mSpaceBottom;
	protected Toolbar mToolbar;
	protected TextView mPositiveButton;
	protected TextView mNegativeButton;

	protected ViewGroup mDialogContent;
	protected DialogActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a DialogActivity, or this cast throws ClassCastException.
		mActivity = (DialogActivity) getActivity();

		mActionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
	}

	public abstract String getTitle(Resources mResources);

	public abstract void callFinish();

	protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View container_content = inflater.inflate(R.layout.dialog_base, container, false);

		mDividerHorizontal = container_content.findViewById(R.id.dialog_divider_horizontal);
		mSpaceTop = container_content.findViewById(R.id.dialog_space_top);
		mSpaceBottom = container_content.findViewById(R.id.dialog_space_bottom);
		mButtonContainer = (ViewGroup) container_content.findViewById(R.id.dialog_button_container);

		mPositiveButton = (TextView) container_content.findViewById(R.id.dialog_positive_button);
		mNegativeButton = (TextView) container_content.findViewById(R.id.dialog_negative_button);

		// Replays any values set before the views existed. Null text hides that button.
		setPositiveButton(mPositiveText, mPositiveListener);
		setNegativeButton(mNegativeText, mNegativeListener);

		mDialogContent = (ViewGroup) container_content.findViewById(R.id.dialog_content);
		View content = getContentView(inflater, mDialogContent, savedInstanceState);
		// Inserting at index 1 puts the content after the layout's first child. ViewGroup.addView
		// throws IndexOutOfBoundsException if dialog_content has no children.
		mDialogContent.addView(content, 1);

		mToolbar = (Toolbar) container_content.findViewById(R.id.toolbar);

		mDrawerIconDrawable = new DrawerIconDrawable(getResources());
		mDrawerIconDrawable.setParameter(1);
		mDrawerIconDrawable.setStrokeColor(getResources().getColor(R.color.dialog_title));

		mToolbar.setBackground(new ColorDrawable(ThemeUtil.getActionbarColor(mActivity, Settings.Themecolor.getTheme(mActivity))));

		mToolbar.setNavigationIcon(mDrawerIconDrawable);
		mToolbar.setNavigationOnClickListener(v -> callFinish());

		// Routes toolbar menu clicks to the fragment's onOptionsItemSelected, so subclasses handle
		// them like ordinary options items.
		mToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

		inflateMenu(mToolbar);

		refreshActionBar();
		return container_content;
	}

	/**
	 * Default adds no menu; subclasses override it to inflate items into the dialog toolbar.
	 */
	public void inflateMenu(Toolbar toolbar) {

	}

	/**
	 * Does nothing before onCreateView, because mToolbar is still null. The overflow icon is read,
	 * tinted and set back so the tint takes effect.
	 */
	protected void refreshActionBar() {
		if (mToolbar != null) {

			Util.colorizeDrawable(mDrawerIconDrawable, mActionbarContentColor);
			mToolbar.setTitle(getTitle(mActivity.getResources()));

			mToolbar.setTitleTextColor(mActionbarContentColor);
			// The back icon appears only for tagged fragments that are not the activity's start
			// fragment.
			mToolbar.setNavigationIcon((getTag() != null && !getTag().equals(mActivity.getStartFragment())) ? mDrawerIconDrawable : null);

			Drawable overflowIcon = mToolbar.getOverflowIcon();
			Util.colorizeDrawable(overflowIcon, mActionbarContentColor);
			mToolbar.setOverflowIcon(overflowIcon);
		}
	}

	/**
	 * A color of 0 or opaque black means "use the theme": both background and content color come
	 * from the current theme. Any other color becomes the background, and ColorUtil picks a
	 * readable content color for it. Returns that content color. There is no null check, so it
	 * must run after onCreateView.
	 */
	protected int setToolbarColor(@ColorInt int color) {
		if (color == 0 || color == 0xFF000000) {
			int theme = Settings.Themecolor.getTheme(mActivity);
			mActionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, theme);
			mToolbar.setBackground(new ColorDrawable(ThemeUtil.getActionbarColor(mActivity, theme)));
		} else {
			mActionbarContentColor = ColorUtil.getTextColorForBackground(color);
			mToolbar.setBackground(new ColorDrawable(color));
		}

		Util.colorizeDrawable(mDrawerIconDrawable, mActionbarContentColor);
		mToolbar.setTitleTextColor(mActionbarContentColor);
		mToolbar.setNavigationIcon((getTag() != null && !getTag().equals(mActivity.getStartFragment())) ? mDrawerIconDrawable : null);

		Drawable overflowIcon = mToolbar.getOverflowIcon();
		Util.colorizeDrawable(overflowIcon, mActionbarContentColor);
		mToolbar.setOverflowIcon(overflowIcon);

		return mActionbarContentColor;
	}

	public void setPositiveButton(int stringRes, View.OnClickListener listener) {
		mPositiveText = getString(stringRes);
		setPositiveButton(mPositiveText, listener);
	}

	/**
	 * When ProUtil reports the feature disabled, the button keeps its listener but shows the
	 * proOnly text in the pro color.
	 */
	protected void setPositiveButtonProOnly(int stringRes, int proOnly, View.OnClickListener listener) {
		setPositiveButton(stringRes, listener);

		if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
			mPositiveButton.setTextColor(mActivity.getResources().getColor(R.color.color_pro));
			mPositiveButton.setText(proOnly);
		}
	}

	/**
	 * Null text hides the button. The listener is stored and attached even when the button is
	 * hidden.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;

		if (mPositiveButton != null) {
			mPositiveButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
			if (text != null) {
				mPositiveButton.setText(text);
			}
			mPositiveButton.setOnClickListener(listener);
			setDividerVisibility();
		}
	}

	public void setNegativeButton(int stringRes, View.OnClickListener listener) {
		mNegativeText = getString(stringRes);
		setNegativeButton(mNegativeText, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;

		if (mNegativeButton != null) {
			mNegativeButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
			if (text != null) {
				mNegativeButton.setText(text);
			}
			mNegativeButton.setOnClickListener(listener);
			setDividerVisibility();
		}
	}

	/**
	 * Hides the divider and button bar only when both buttons are GONE. It runs only from the
	 * setters once the views exist, because it dereferences all four views.
	 */
	private void setDividerVisibility() {
		if (mNegativeButton.getVisibility() == View.GONE && mPositiveButton.getVisibility() == View.GONE) {
			mDividerHorizontal.setVisibility(View.GONE);
			mButtonContainer.setVisibility(View.GONE);

		} else {
			mDividerHorizontal.setVisibility(View.VISIBLE);
			mButtonContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public Toolbar getToolbar() {
		return mToolbar;
	}

	public TextView getPositiveButton() {
		return mPositiveButton;
	}
}

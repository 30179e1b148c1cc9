/*
 * Shows a sale offer for the upgrade inside a DialogActivity, with a discount header, a list of
 * upgrade features, a swipeable screenshot pager with dot indicators, and a price area.
 * getContentView builds the views, keeps the price widgets in fields and registers this class as
 * click and page listener. onActivityCreated runs later and fills those widgets with prices.
 * onPageSelected keeps the dots in step with the pager. The clickable areas of the offer open an
 * upgrade destination and then close the host activity, while the cancel icon only closes it.
 */
package com.welmerel.bizcal.ui.sale;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.tour.TourFragment;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.PointPagerIndicator;
import com.welmerel.bizcal.view.SaleBatchTextView;

public class SaleDialogFragment extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Kept as fields rather than locals because onActivityCreated fills them after getContentView
	 * has inflated the layout.
	 */
	private LinearLayout mPriceContainer;
	private TextView mOldPrice;
	private TextView mNewPrice;
	private SaleBatchTextView mImgSale;
	
	/**
	 * One dot per adapter page, built in getContentView and toggled in onPageSelected; it stays
	 * null until the view exists, which onPageSelected checks.
	 */
	private PointPagerIndicator[] mScreenshotPagerIndicators;

	/**
	 * The bundle is always empty, since this fragment reads no arguments.
	 */
	public static Bundle createBundle() {
		return new Bundle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a DialogActivity, or it throws ClassCastException; the
		// theme is set here, before any view is inflated.
		mActivity = (DialogActivity) getActivity();
		if (mActivity != null) mActivity.setTheme(R.style.Theme_BizCal);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The toolbar from the base view is hidden when present, since the layout has its own
		// header.
		if (mToolbar != null) mToolbar.setVisibility(View.GONE);
		return v;
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_sale, container, false);

		LinearLayout mScreenshotPagerIndicatorLayout = (LinearLayout) v.findViewById(R.id.sale_dialog_pagerindicator_layout);
		LinearLayout mButtonUpgradeLayout = (LinearLayout) v.findViewById(R.id.sale_dialog_button_upgrade_layout);
		Button mButtonUpgrade = (Button) v.findViewById(R.id.sale_dialog_button_upgrade);
		IconImageView mButtonCancel = (IconImageView) v.findViewById(R.id.sale_dialog_button_cancel);
		mPriceContainer = (LinearLayout) v.findViewById(R.id.dialog_sale_price_container);
		mOldPrice = (TextView) v.findViewById(R.id.sale_dialog_price_old);
		mNewPrice = (TextView) v.findViewById(R.id.sale_dialog_price_new);
		mImgSale = (SaleBatchTextView) v.findViewById(R.id.sale_dialog_half_price);
		TextView mHeaderTitle = (TextView) v.findViewById(R.id.sale_dialog_header_title);
		TextView mHeaderSubtitle = (TextView) v.findViewById(R.id.sale_dialog_header_subtitle);
		LinearLayout mDescLayout = (LinearLayout) v.findViewById(R.id.sale_dialog_desc_layout);
		ScreenshotViewPager mScreenshotPager = (ScreenshotViewPager) v.findViewById(R.id.sale_dialog_screenshot_pager);

		Typeface robotoCondensedRegular = Typeface.createFromAsset(mActivity.getAssets(), "RobotoCondensed-Regular.ttf");
		Typeface robotoCondensedLight = Typeface.createFromAsset(mActivity.getAssets(), "RobotoCondensed-Light.ttf");
		mButtonUpgrade.setTypeface(robotoCondensedRegular);
		mHeaderTitle.setTypeface(robotoCondensedLight);
		int brandColorBase = getResources().getColor(R.color.brand_red);
		mButtonUpgradeLayout.setBackgroundColor(brandColorBase);
		mHeaderSubtitle.setTextColor(brandColorBase);
		mButtonCancel.setIconColor(Color.BLACK);

		// The subtitle's format string gets the discount percentage that the badge in
		// onActivityCreated also shows.
		mHeaderSubtitle.setText(getString(R.string.sale_dialog_price_long, UserActivation.getInstance(mActivity, false).getPriceInPercent()));

		// Description
		int[] stringids = ProUtil.getProFeatureListStrings();
		// The feature string ids and the bullet row layout are passed so that the description area
		// is filled with one row per feature.
		TourFragment.setContent(mActivity, inflater, getResources(), null, null, mDescLayout, 0, stringids, R.color.week_day_number, R.layout.dialog_sale_bulletpoint, 0, 0, null);


		// Pager
		ScreenshotPagerAdapter mScreenshotPagerAdapter = new ScreenshotPagerAdapter(mActivity.getSupportFragmentManager());

		final float scale = getResources().getDisplayMetrics().density;
		// The 6 dp gap is converted to pixels by the density, so a density of 2.0 gives 12 px
		// between dots.
		int viewPagerIndicatorSpacing = (int) (6 * scale);
		int viewPagerIndicatorWidth = getResources().getDimensionPixelSize(R.dimen.upgrade_dialog_viewpagerindicator);

		// The array is sized from the adapter count, so index i of the dots matches page i of the
		// pager.
		mScreenshotPagerIndicators = new PointPagerIndicator[mScreenshotPagerAdapter.getCount()];
		int colorIndicatorEnabled = ContextCompat.getColor(mActivity, R.color.week_day_number);

		LinearLayout.LayoutParams params;
		for (int i = 0; i < mScreenshotPagerIndicators.length; i++) {
			mScreenshotPagerIndicators[i] = new PointPagerIndicator(mActivity);
			mScreenshotPagerIndicators[i].setColorEnabled(colorIndicatorEnabled);

			params = new LinearLayout.LayoutParams(viewPagerIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			// The pager opens on page 0, so only the first dot starts enabled. Every later dot
			// gets a leading gap, set as both left and start margin so that it also applies in
			// right-to-left layouts.
			if (i == 0) {
				mScreenshotPagerIndicators[i].setEnabled(true);
			} else {
				params.setMargins(viewPagerIndicatorSpacing, 0, 0, 0);
				params.setMarginStart(viewPagerIndicatorSpacing);
				params.setMarginEnd(0);
			}

			mScreenshotPagerIndicators[i].setLayoutParams(params);
			mScreenshotPagerIndicatorLayout.addView(mScreenshotPagerIndicators[i]);
		}

		mScreenshotPager.setAdapter(mScreenshotPagerAdapter);
		// Registering this fragment makes onPageSelected update the dots after each swipe.
		mScreenshotPager.setOnPageChangeListener(this);

		// OnClickListener
		mHeaderTitle.setOnClickListener(this);
		mHeaderSubtitle.setOnClickListener(this);
		mDescLayout.setOnClickListener(this);
		mButtonUpgrade.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mPriceContainer.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sale_dialog_header_title:
			case R.id.sale_dialog_header_subtitle:
			case R.id.sale_dialog_desc_layout:
			case R.id.sale_dialog_button_upgrade:
			case R.id.dialog_sale_price_container:
				// Redirect
				if (StoreUtil.getActiveStore() == 4 || StoreUtil.getActiveStore() == 3) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToProVersion())));
				} else {
					startActivity(GoProActivity.getLaunchIntent(mActivity));
				}

			case R.id.sale_dialog_button_cancel:
				callFinish();
		}
	}

	@Override
	public void callFinish() {
		// Both the upgrade path and the cancel path finish with RESULT_OK and no data.
		mActivity.finish(Activity.RESULT_OK, null);
	}

	@Override
	public String getTitle(Resources resources) {
		return null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Do nothing
	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one dot, the one at the selected position, is enabled, and all others are
		// disabled.
		if (mScreenshotPagerIndicators != null) {
			for (int i = 0; i < mScreenshotPagerIndicators.length; i++) {
				if (i == position) {
					mScreenshotPagerIndicators[i].setEnabled(true);
				} else {
					mScreenshotPagerIndicators[i].setEnabled(false);
				}
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String newPrice = SettingsHelper.ProStatus.getProPackagePrice(mActivity);
		String oldPrice = UserActivation.getInstance(mActivity, false).getOldPriceForSale(mActivity);
		int priceInPercent = UserActivation.getInstance(mActivity, false).getPriceInPercent();

		// With an old price present, the struck-through old price and the new price are shown and
		// the badge is hidden. A null or empty old price instead hides the price area and shows
		// the percentage badge.
		if (oldPrice != null && oldPrice.length() > 0) {
			mPriceContainer.setVisibility(View.VISIBLE);
			mImgSale.setVisibility(View.GONE);
			mNewPrice.setText(newPrice);
			mOldPrice.setText(oldPrice);
			// Longer prices switch to smaller sizes, so "12.99 €" (7 chars) keeps the default and
			// "USD 12.99" (9 chars) is reduced. The sizes are set in pixels because getDimension
			// already returns pixels.
			if (oldPrice.length() > 7) {
				float oldSize = getResources().getDimension(R.dimen.upgrade_dialog_sale_old_price_small_size);
				float newSize = getResources().getDimension(R.dimen.upgrade_dialog_sale_new_price_small_size);
				mOldPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldSize);
				mNewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
			}

			// Cross out oldPrice
			mOldPrice.setPaintFlags(mOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			mPriceContainer.setVisibility(View.GONE);
			// A percentage of 50 becomes the badge text "50%".
			mImgSale.setText(String.valueOf(priceInPercent) + "%");
			mImgSale.setVisibility(View.VISIBLE);
		}
	}
}

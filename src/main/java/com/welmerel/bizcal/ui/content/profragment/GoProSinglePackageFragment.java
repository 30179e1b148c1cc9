/*
 * Shows every Pro feature group as a card in one column in portrait, or split across two columns
 * in landscape. The cards are built in onActivityCreated from
 * ProFeatureGroup.getAllProFeatureGroups. Each card is built by addChildView, which picks the icon
 * and sets the description's visibility. It makes cards that have more details clickable, and the
 * click opens the detail page for that group through the activity. A flag per card decides whether
 * the card belongs to the second column's spacing rules, which changes its start padding and its
 * placeholder view. The base init runs only when the arguments mark setup as completed.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.IconImageView;

import java.util.List;

public class GoProSinglePackageFragment extends GoProSinglePackageBaseFragment {
	private LinearLayout mLayoutViewHolder;
	private LinearLayout mLayoutViewHolder2;

	/**
	 * Packs the fragment's arguments. The "setup_completed" key is read back in onActivityCreated
	 * to decide whether init runs.
	 */
	public static Bundle createBundle(boolean setupCompleted, boolean linkToProVersion, String itemSkuOffer) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("setup_completed", setupCompleted);
		bundle.putBoolean("link_to_pro_version", linkToProVersion);
		bundle.putString("item_sku_offer", itemSkuOffer);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_go_pro_single_package, container, false);
		// The base class receives the root view before the two column containers are looked up
		// here.
		super.getContentView(root);

		mLayoutViewHolder = (LinearLayout)root.findViewById(R.id.fragment_go_pro_feature_pack_viewholder);
		mLayoutViewHolder2 = (LinearLayout)root.findViewById(R.id.fragment_go_pro_feature_pack_viewholder_2);

		// The activity's logo view may be absent, so it is set only when it exists.
		if(mActivity.mImageViewBc2Icon != null) {
			mActivity.mImageViewBc2Icon.setImageResource(R.drawable.ic_bc2_logo_red_64dp);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stops early if the fragment is no longer attached, because the steps below need
		// resources and the activity.
		if (!isAdded()) {
			return;
		}

		List<ProFeatureGroup> profeatures = ProFeatureGroup.getAllProFeatureGroups(mActivity);
		LayoutInflater inflater = getLayoutInflater();

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The containers are cleared first, so that a repeated call rebuilds the cards rather
			// than appending duplicates.
			mLayoutViewHolder.removeAllViews();

			// In portrait every card goes into the first container and is flagged as
			// removePadding2.
			for (ProFeatureGroup featureGroup : profeatures) {
				addChildView(inflater, mLayoutViewHolder, featureGroup, true);
			}
		} else {
			mLayoutViewHolder.removeAllViews();
			mLayoutViewHolder2.removeAllViews();

			// In landscape the cards alternate by index. For 6 groups, indexes 0, 2 and 4 go to
			// the first column, unflagged. Indexes 1, 3 and 5 go to the second column, flagged.
			for (int i = 0; i < profeatures.size(); i++) {
				LinearLayout layout = (i % 2 == 0) ? mLayoutViewHolder : mLayoutViewHolder2;
				addChildView(inflater, layout, profeatures.get(i), (i % 2) != 0);
			}
		}

		if(getArguments() != null && getArguments().getBoolean("setup_completed")) {
			init();
		}
	}

	/**
	 * Inflates one card for a group and appends it to the parent. removePadding2 selects the
	 * spacing used for second-column and portrait cards.
	 */
	private void addChildView(LayoutInflater inflater, LinearLayout parent, final ProFeatureGroup profeature, boolean removePadding2) {
		View view = inflater.inflate(R.layout.fragment_go_pro_single_package_item, parent, false);

		ImageView icon = (ImageView)view.findViewById(R.id.fragment_go_pro_feature_pack_item_icon);
		TextView title = (TextView)view.findViewById(R.id.fragment_go_pro_feature_pack_item_title);
		TextView description = (TextView)view.findViewById(R.id.fragment_go_pro_feature_pack_item_description);
		IconImageView more = (IconImageView)view.findViewById(R.id.fragment_go_pro_feature_pack_item_button_more);
		View paddingPlaceholder = view.findViewById(R.id.fragment_go_pro_feature_pack_item_padding_placeholder);

		// Types 6 and 8 use drawables tinted to the theme's icon colour. All other types use their
		// stored icon resource unchanged.
		if(profeature.getType() == 6) {
			icon.setImageDrawable(ProFeatureGroup.getThemedTaskDrawable(mActivity));
		} else if(profeature.getType() == 8) {
			icon.setImageDrawable(ProFeatureGroup.getThemedAttachmentDrawable(mActivity));
		} else {
			icon.setImageResource(profeature.getIcon());
		}

		title.setText(profeature.getTitle());
		// TextUtils.isEmpty also treats null as empty, so groups built without a description hide
		// the description row entirely.
		if (!TextUtils.isEmpty(profeature.getDescription())) {
			description.setVisibility(View.VISIBLE);
			description.setText(profeature.getDescription());
		} else {
			description.setVisibility(View.GONE);
		}

		if (profeature.isHasMoreDetails()) {
			// In right-to-left layouts the chevron is swapped to point left, so it still points
			// toward the reading direction's end.
			if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				more.setImageResource(R.drawable.ic_chevron_left_24dp);
			}

			more.setVisibility(View.VISIBLE);
			view.setClickable(true);
			// Opens the detail page for this group and passes the current SKU offer through.
			view.setOnClickListener(v -> mActivity.showGoProFragment(0, profeature, mItemSkuOffer));
		} else {
			// Cards without details are made unclickable so they give no touch feedback.
			view.setClickable(false);
			more.setVisibility(View.GONE);
		}

		if(removePadding2) {
			// This applies only when the sw_dp resource is at least 600 and the screen is in
			// landscape. The start padding is replaced with the inner padding dimension, and top,
			// bottom and end keep their current values.
			if(getResources().getInteger(R.integer.sw_dp) >= 600 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int adjustedPadding = (int)getResources().getDimension(R.dimen.go_pro_fragment_padding_listitems_horizontal_inner);
				int top = view.getPaddingTop();
				int bottom = view.getPaddingBottom();

				view.setPaddingRelative(adjustedPadding, top, view.getPaddingEnd(), bottom);
			}

			// INVISIBLE keeps the placeholder's space in the layout. GONE, on the other branch,
			// removes that space.
			paddingPlaceholder.setVisibility(View.INVISIBLE);
		} else {
			paddingPlaceholder.setVisibility(View.GONE);
		}

		parent.addView(view);
	}

	/**
	 * Adds nothing to the base behaviour.
	 */
	@Override
	public void init() {
		super.init();
	}
}

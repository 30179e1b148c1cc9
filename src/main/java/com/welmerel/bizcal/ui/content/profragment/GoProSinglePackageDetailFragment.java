/*
 * Shows the detail screen for one Pro feature group. createBundle packs the group, the Pro-link
 * flag and the offer SKU, and onCreate reads them back. onCreateView inflates the layout, lets the
 * base class bind its buttons, lists the group's features and sets the host's header icon.
 * onActivityCreated then runs init once the views exist.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welmerel.bizcal.huawei.R;

public class GoProSinglePackageDetailFragment extends GoProSinglePackageBaseFragment {
    private ProFeatureGroup mGroup;

    public static Bundle createBundle(ProFeatureGroup group, boolean linkToProVersion, String itemSkuOffer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feature_package", group);
        bundle.putBoolean("link_to_pro_version", linkToProVersion);
        bundle.putString("item_sku_offer", itemSkuOffer);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mGroup = (ProFeatureGroup) getArguments().getSerializable("feature_package");
            // Read without an explicit default; an absent key still gives false, matching
            // getContentView.
            mLinkToProVersion = getArguments().getBoolean("link_to_pro_version");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_go_pro_single_package_detail, container, false);
        // Must come before init, which uses the buttons bound here.
        super.getContentView(view);

        ListView goProDetailList = (ListView) view.findViewById(R.id.fragment_go_pro_detail_list);
        goProDetailList.setAdapter(new GoProSinglePackageDetailListAdapter(mActivity, mGroup));

        if(mActivity.mImageViewBc2Icon != null) {
            // Types 6 and 8 get themed drawables; every other type uses the group's icon resource.
            if(mGroup.getType() == 6) {
                mActivity.mImageViewBc2Icon.setImageDrawable(ProFeatureGroup.getThemedTaskDrawable(mActivity));
            } else if(mGroup.getType() == 8) {
                mActivity.mImageViewBc2Icon.setImageDrawable(ProFeatureGroup.getThemedAttachmentDrawable(mActivity));
            } else {
                mActivity.mImageViewBc2Icon.setImageResource(mGroup.getIcon());
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) {
            // fragment not attached to an activity; no need to modify its UI.
            return;
        }
        // Runs only after onCreateView, because init writes to the buttons bound there.
        init();
    }

    @Override
    public void init() {
        super.init();
    }
}

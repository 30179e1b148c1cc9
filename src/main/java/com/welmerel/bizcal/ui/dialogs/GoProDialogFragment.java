/*
 * Shows a dialog advertising one Pro feature set, with a card showing purchase state and buttons
 * to open the full Pro screen or dismiss. onCreate resolves the feature set from the arguments.
 * When the active store is 3 or 4, no billing object is made and getContentView fills the card at
 * once by calling onQueryInventoryFinished. Otherwise billing setup leads to
 * onInAppBillingSetupCompleted, which requests inventory and is answered through
 * onQueryInventoryFinished. onActivityResult passes results to billing first, and onStop calls
 * finish on the billing object.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.BaseQueryInventoryFinishedListener;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.inappbilling.InAppBillingSetupCompletedListener;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.content.profragment.trial.TryProForFreeTourActivity;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ProFeatureSet;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.component.ProFeatureCard;

public class GoProDialogFragment extends BaseDialogFragment implements InAppBillingSetupCompletedListener,
        BaseQueryInventoryFinishedListener {

    private ProFeatureSet mFeatureSet;

    private ProFeatureCard mProFeatureCard;
    private TextSwitcher mProFeatureCardTextViewDetails;
    private TextView mWarningNoConnection;
    private ProgressBar mProgressBar;

    private DialogActivity mActivity;
    private BaseInAppBilling mBilling;

    /**
     * True for stores 3 and 4. It disables billing and makes the card render without an inventory
     * query.
     */
    private boolean mLinkToProVersion;

    public static Bundle createBundle(int featurePackage, ProFeatureSet featureSet) {
        Bundle bundle = new Bundle();
        bundle.putInt("feature_package", featurePackage);
        // Stores ordinal + 1, and onCreate subtracts 1 again. For example, ordinal 2 is stored as
        // 3 and read back as sets[2].
        bundle.putInt("feature_set", featureSet.ordinal() + 1);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the host to DialogActivity, so the fragment must be hosted by one. The theme is
        // set before any views inflate.
        mActivity = (DialogActivity) getActivity();
        if (mActivity != null) {
            mActivity.setTheme(R.style.Theme_BizCal);
        }

        mLinkToProVersion = (StoreUtil.getActiveStore() == 4)
                || (StoreUtil.getActiveStore() == 3);

        ProFeatureSet[] sets = ProFeatureSet.values();

        Bundle arguments = getArguments();
        if (arguments != null) {
            int featurePackage = arguments.getInt("feature_package");
            // A missing key becomes -1, which falls through to the package mapping. Packages other
            // than 1, 2, 4 and 7 leave mFeatureSet null.
            int featureSetPosition = arguments.containsKey("feature_set") ? arguments.getInt("feature_set") : -1;
            if (featureSetPosition >= 0) {
                mFeatureSet = sets[featureSetPosition - 1];
            } else if (featurePackage == 1) {
                mFeatureSet = ProFeatureSet.FEATURE_SET_WIDGETS;
            } else if (featurePackage == 2) {
                mFeatureSet = ProFeatureSet.FEATURE_SET_TASKS;
            } else if (featurePackage == 4) {
                mFeatureSet = ProFeatureSet.FEATURE_SET_DRAG_N_DROP;
            } else if (featurePackage == 7) {
                mFeatureSet = ProFeatureSet.FEATURE_SET_WEATHER;
            }
        }

        // Setup completes asynchronously and ends in onInAppBillingSetupCompleted.
        if (!mLinkToProVersion) {
            mBilling = new InAppBilling(mActivity);
            mBilling.setupInAppBilling(this);
        }

        // Both buttons close the host activity. The positive one also opens the Pro screen with
        // the value 7.
        setPositiveButton(R.string.go_pro_more_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
                startActivity(GoProActivity.getIntent(mActivity, 7, null));
            }
        });
        setNegativeButton(R.string.not_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);

        // During a sale, the toolbar turns brand red and the title shows the discount percent.
        if (mToolbar != null && UserActivation.getInstance(mActivity, false).isSaleActive()) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.brand_red));
            mToolbar.setTitle(getString(R.string.sale_dialog_price_short, UserActivation.getInstance(mActivity, false).getPriceInPercent()));
        }

        return mView;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_go_pro, container, false);

        initCard(mView);

        // In link mode no billing callback will arrive, so the card is filled here during view
        // creation.
        if (mLinkToProVersion) {
            onQueryInventoryFinished();
        }

        return mView;
    }

    /**
     * Looks up the card's views and trims its layout. The fixed more-details button is hidden in
     * favor of the fading text switcher, and the headline is made INVISIBLE so it keeps its space.
     */
    private void initCard(View content) {
        mProFeatureCard = content.findViewById(R.id.dialog_go_pro_feature_card);
        mWarningNoConnection = content.findViewById(R.id.dialog_go_pro_warning_no_connection);
        mProgressBar = content.findViewById(R.id.dialog_go_pro_progress_bar);

        mProFeatureCard.removeCardView();

        TextView mProFeatureCardTextViewHeadline = mProFeatureCard.findViewById(R.id.pro_feature_card_headline);
        TextView mProFeatureCardTextViewDescription = mProFeatureCard.findViewById(R.id.pro_feature_card_description);
        mProFeatureCard.findViewById(R.id.pro_feature_card_more_details).setVisibility(View.GONE);
        mProFeatureCardTextViewDetails = mProFeatureCard.findViewById(R.id.pro_feature_card_more_details_switcher);
        mProFeatureCardTextViewDetails.setInAnimation(mActivity, R.anim.fade_in);
        mProFeatureCardTextViewDetails.setOutAnimation(mActivity, R.anim.fade_out);

        mProFeatureCardTextViewHeadline.setVisibility(View.INVISIBLE);
        mProFeatureCardTextViewHeadline.setPadding(0, 0, 0, 0);
        mProFeatureCardTextViewDescription.setPadding(0, 0, 0, 0);
        mProFeatureCardTextViewDescription.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    private void updateCard() {
        if (mFeatureSet != null) {
            // Clears the left, top and bottom padding of the switcher's grandparent while keeping
            // its end padding.
            View parent = (View) mProFeatureCardTextViewDetails.getParent().getParent();
            if (parent != null) {
                parent.setPadding(0, 0, parent.getPaddingEnd(), 0);
            }
            mProFeatureCardTextViewDetails.setVisibility(View.VISIBLE);
            // Shows the "incl" string filled with the feature set's title. Nothing changes when no
            // set was resolved.
            mProFeatureCardTextViewDetails.setText(mActivity.getString(R.string.incl, mActivity.getString(mFeatureSet.getStringResourceIdTitle())));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress bar is found in getContentView, which runs during view creation before this
        // point.
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(true);
        }
    }

    @Override
    public String getTitle(Resources res) {
        // Reads mFeatureSet directly, so it relies on onCreate having resolved a set.
        return res.getString(R.string.pro_feature_short) + " " + res.getString(mFeatureSet.getStringResourceIdTitle());
    }

    @Override
    public void callFinish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onInAppBillingSetupCompleted() {
        // Forces an inventory refresh, which reports back through onQueryInventoryFinished.
        mBilling.updateInventory(true, this);
    }

    @Override
    public void onQueryInventoryFinished() {
        // The spinner is hidden even when the fragment is detached, before the early return below.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (!isAdded()) {
            return;
        }

        // The warning appears only when billing exists, the last query failed and link mode is
        // off. Without a network connection it names the connection problem; otherwise it shows a
        // generic error.
        if ((mBilling != null && !mBilling.getLastQuerySuccessful()) && !mLinkToProVersion) {
            if (!NetworkUtil.checkNetworkConnection(mActivity)) {
                mWarningNoConnection.setText(getString(R.string.go_pro_no_connection_warning_free_users));
            } else {
                mWarningNoConnection.setText(getString(R.string.error));
            }
            mWarningNoConnection.setVisibility(View.VISIBLE);
        } else {
            mWarningNoConnection.setVisibility(View.GONE);
        }

        // Passes mBilling, which is null in link mode, together with the link flag.
        mProFeatureCard.setItem(7, true, mBilling, null, mActivity, mLinkToProVersion);

        updateCard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isPurchased = false;
        if (mBilling != null) {
            // Billing sees every result first, including request 899, which then returns without
            // setting the activity result.
            isPurchased = mBilling.handlePurchaseResult(requestCode, resultCode, data);
        }

        if (requestCode == 899) {
            return;
        }

        mActivity.setResult(resultCode);

        if (isPurchased) {
            // The request code is saved as the purchased feature. The card is marked purchased,
            // the tour activity is opened with 3, and the dialog closes.
            ProUtil.addToFeatureSetAndSave(mActivity, requestCode);
            mProFeatureCard.setPurchaseText(mActivity.getString(R.string.purchased));

            Intent intent = TryProForFreeTourActivity.getIntent(mActivity, 3);
            mActivity.startActivity(intent);
            callFinish();
        } else if (mBilling != null) {
            // For a result that is not a purchase, the inventory is refreshed so the card reflects
            // the current state.
            mBilling.updateInventory(true, this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mBilling != null) {
            // Called on every stop. mBilling stays null in link mode, so this is skipped there.
            mBilling.finish();
        }
    }
}

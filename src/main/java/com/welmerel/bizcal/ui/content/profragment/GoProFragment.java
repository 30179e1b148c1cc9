/*
 * Drives the upgrade screen. onCreateView inflates the layout and caches its views, and
 * onActivityCreated sets fonts and the sale headline. It then either calls init at once or leaves
 * an indeterminate progress bar until init is called later. init picks which purchase cards, sale
 * banner and connection warning are visible from the trial state, the last billing query result,
 * the forced pro status and the purchased item ids. onActivityResult records a completed purchase
 * and marks its card, and card detail taps are passed to the activity held in the inherited
 * mActivity.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.util.AdsUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.SaleBatchTextView;
import com.welmerel.bizcal.view.component.ProFeatureCard;

/**
 * Implements the card listener so that each card set up in init with this fragment as its listener
 * reports detail taps back here.
 */
public class GoProFragment extends BaseGoProFragment implements ProFeatureCard.ProPackageShowDetailsListener {

    /**
     * The views are assigned in onCreateView. In init, this card shows item 7 or the upgrade
     * package sku, ThemeWidgets shows item 1, Tasks shows item 2 and CreateManipulate shows item
     * 4.
     */
    ProFeatureCard mCardPackageFull;
    ProFeatureCard mCardPackageFullSupport;
    ProFeatureCard mCardPackageThemeWidgets;
    ProFeatureCard mCardPackageTasks;
    ProFeatureCard mCardPackageCreateManipulate;
    TextView mIntroductionFull;
    TextView mIntroductionPackages;
    TextView mWarningNoConnection;
    FrameLayout mSaleLayout;
    TextView mSaleText;
    SaleBatchTextView mSaleImage;
    ProgressBar mProgressBar;
    LinearLayout mTrialLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View rootView = inflater.inflate(R.layout.fragment_go_pro, container, false);

        mCardPackageFull = rootView.findViewById(R.id.go_pro_card_package_full);
        mCardPackageFullSupport = rootView.findViewById(R.id.go_pro_card_package_full_support);
        mCardPackageThemeWidgets = rootView.findViewById(R.id.go_pro_card_package_theme_widgets);
        mCardPackageTasks = rootView.findViewById(R.id.go_pro_card_package_tasks);
        mCardPackageCreateManipulate = rootView.findViewById(R.id.go_pro_card_package_create_manipulate);
        mIntroductionFull = rootView.findViewById(R.id.go_pro_introduction_full);
        mIntroductionPackages = rootView.findViewById(R.id.go_pro_introduction_packages);
        mWarningNoConnection = rootView.findViewById(R.id.go_pro_warning_no_connection);
        mSaleLayout = rootView.findViewById(R.id.go_pro_sale_layout);
        mSaleText = rootView.findViewById(R.id.go_pro_sale_text);
        mSaleImage = rootView.findViewById(R.id.go_pro_sale_image);
        mProgressBar = rootView.findViewById(R.id.go_pro_progress_bar);
        mTrialLayout = rootView.findViewById(R.id.go_pro_trial_layout);

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mIntroductionFull.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Medium.ttf"));
        mIntroductionPackages.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "Roboto-Medium.ttf"));

        // Ads users get their own introduction text, but this step runs first, so the trial sale
        // text below or a branch of init can still overwrite it.
        if(AdsUtil.showAdsForUser(mActivity)) {
            mIntroductionFull.setText(R.string.go_pro_introduction_full_ads);
        }

        if(StoreUtil.isInSalePeriodOfTrial(mActivity)) {
            mSaleLayout.setVisibility(View.VISIBLE);
            // Get number of days or hours that are left in trial period
            int daysLeftInTrialPeriod = StoreUtil.getDaysLeftInTrialPeriod(mActivity, true);
            // Below one full day the headline switches to hours. For example, 0 days left shows
            // the hours count, while 3 days left shows "3" in the days string.
            if(daysLeftInTrialPeriod == 0) {
                int hoursLeftInTrialPeriod = StoreUtil.getHoursLeftInTrialPeriod(mActivity, true);
                mSaleText.setText(getString(R.string.go_pro_trial_sale_headline_hours_left, hoursLeftInTrialPeriod));
            } else {
                mSaleText.setText(getString(R.string.go_pro_trial_sale_headline_days_left, daysLeftInTrialPeriod));
            }
            // In the trial sale period the badge always reads 30%, whatever discount
            // UserActivation reports.
            mSaleImage.setText("30%"); // just display some text
            mIntroductionFull.setText(getString(R.string.go_pro_trial_sale));
        } else {
            // Outside the trial sale the badge shows the user's actual discount; a value of 25
            // shows "25%".
            int percentOfSale = UserActivation.getInstance(mActivity, false).getPriceInPercent();
            mSaleText.setText(getString(R.string.sale_dialog_price_long, percentOfSale));
            mSaleImage.setText(percentOfSale + "%");
        }

        // show products immediately if setup is completed or in trial period, otherwise show progress
        if((getArguments() != null && getArguments().getBoolean("setup_completed")) || StoreUtil.isInTrialPeriod(mActivity, false)) {
            init();
        } else {
            mProgressBar.setIndeterminate(true);
        }
    }

    public void init() {
        // init can be invoked after billing setup finishes, so it returns early when the fragment
        // is no longer attached. A detached fragment would throw on getString.
        if(!isAdded()) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        // During a trial only the full card is hidden and the trial text is shown. The other cards
        // keep whatever visibility the layout gives them.
        if(StoreUtil.isInTrialPeriod(mActivity, false)) {
            showTrialPeriodText();
        } else {
            BaseInAppBilling inAppBilling = mActivity.getInAppBilling();

            // Warning no connection
            if(!inAppBilling.getLastQuerySuccessful() && !SettingsHelper.ProStatus.getForceProStatus(mActivity)) {
                if(ProUtil.isAnyProFeatureEnabled()) {
                    mWarningNoConnection.setText(getString(R.string.go_pro_no_connection_warning_pro_users));
                } else {
                    mWarningNoConnection.setText(getString(R.string.go_pro_no_connection_warning_free_users));
                }
                mSaleLayout.setVisibility(View.GONE);
                mWarningNoConnection.setVisibility(View.VISIBLE);
            } else {
                // Show sale layout only if a sale is active for users without full version or in sale period of trial
                if((UserActivation.getInstance(mActivity, false).isSaleActive() && !ProUtil.isFeatureEnabled(mActivity, mActivity, 7))
                        || StoreUtil.isInSalePeriodOfTrial(mActivity)) {
                    mSaleLayout.setVisibility(View.VISIBLE);
                } else {
                    mSaleLayout.setVisibility(View.GONE);
                }
                mWarningNoConnection.setVisibility(View.GONE);
            }

            // Top card for full version
            mCardPackageFull.setVisibility(View.VISIBLE);

            // With item 7 enabled and no trial sale running, the sub-package cards are hidden. The
            // three branches below then decide what the full card and introduction show.
            if(ProUtil.isFeatureEnabled(mActivity, mActivity, 7) && !StoreUtil.isInSalePeriodOfTrial(mActivity)) { // user has full package -> only show a few info texts, don't show any cards.
                mIntroductionPackages.setVisibility(View.GONE);
                mCardPackageThemeWidgets.setVisibility(View.GONE);
                mCardPackageTasks.setVisibility(View.GONE);
                mCardPackageCreateManipulate.setVisibility(View.GONE);
                // The forced status is checked first, so it wins even when purchases also exist.
                if(SettingsHelper.ProStatus.getForceProStatus(mActivity)) { // check first, if special status is active
                    mCardPackageFull.setVisibility(View.GONE);
                    mIntroductionFull.setText(R.string.go_pro_all_features_activated);
                } else if(inAppBilling.itemPurchased(7) || allSubPackagesPurchased(inAppBilling)) {
                    // Buying items 1, 2 and 4 separately hides the full card. If item 7 itself was
                    // bought, its card is shown instead.
                    if(allSubPackagesPurchased(inAppBilling)) { // if all sub packages are purchased
                        mCardPackageFull.setVisibility(View.GONE);
                        mIntroductionFull.setText(R.string.go_pro_all_sub_packages_purchased);
                    } else {
                        mCardPackageFull.setItem(7, false, inAppBilling, this);
                    }
                } else { // user did not purchase anything (or only an upgrade package)
                    if(inAppBilling.itemPurchased(inAppBilling.getItemSkuForUpgradePackage())) {
                        mCardPackageFull.setItem(inAppBilling.getItemSkuForUpgradePackage(), false, inAppBilling, this);
                        mCardPackageFullSupport.setVisibility(View.GONE);
                    } else if (inAppBilling.itemPurchased(inAppBilling.getItemSkuForUpgradePackageSupport())) {
                        mCardPackageFullSupport.setItem(inAppBilling.getItemSkuForUpgradePackageSupport(), false, inAppBilling, this);
                        mCardPackageFullSupport.setVisibility(View.VISIBLE);
                        mCardPackageFull.setVisibility(View.GONE);
                    } else {
                        mCardPackageFull.setItem(inAppBilling.getItemSkuForUpgradePackage(), false, inAppBilling, this);
                        mCardPackageFullSupport.setItem(inAppBilling.getItemSkuForUpgradePackageSupport(), false, inAppBilling, this);
                        mCardPackageFullSupport.setVisibility(View.VISIBLE);
                    }

                    mIntroductionFull.setText(R.string.go_pro_introduction_full_upgrade);
                }
            } else {
                // Top card
                mCardPackageFull.setItem(7, false, inAppBilling, this);

                // Specific packages
                mCardPackageThemeWidgets.setItem(1, false, inAppBilling, this);
                mCardPackageTasks.setItem(2, false, inAppBilling, this);
                mCardPackageCreateManipulate.setItem(4, false, inAppBilling, this);

                // Visibility
                mCardPackageThemeWidgets.setVisibility(View.VISIBLE);
                mCardPackageTasks.setVisibility(View.VISIBLE);
                mCardPackageCreateManipulate.setVisibility(View.VISIBLE);
                mCardPackageFullSupport.setVisibility(View.GONE);
                mIntroductionPackages.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showTrialPeriodText() {
        // Disable top card for full package
        mCardPackageFull.setVisibility(View.GONE);

        // StoreUtil fills the introduction text and the trial layout itself.
        StoreUtil.showTrialPeriodText(mActivity, mIntroductionFull, mTrialLayout);
    }

    /**
     * Item 7 is not checked here, only sub-packages 1, 2 and 4; all three must be purchased.
     */
    private boolean allSubPackagesPurchased(BaseInAppBilling inAppBilling) {
        return inAppBilling.itemPurchased(1) && inAppBilling.itemPurchased(4) && inAppBilling.itemPurchased(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code equals the item id of the purchase. Any result other than RESULT_OK is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The feature is saved before the card text changes. Card visibility is left as is
            // until init runs again.
            if (requestCode == 4) {
                ProUtil.addToFeatureSetAndSave(mActivity, 4);
                mCardPackageCreateManipulate.setPurchaseText(getString(R.string.purchased));
            }
            if(requestCode == 1) {
                ProUtil.addToFeatureSetAndSave(mActivity, 1);
                mCardPackageThemeWidgets.setPurchaseText(getString(R.string.purchased));
            }
            if(requestCode == 2) {
                ProUtil.addToFeatureSetAndSave(mActivity, 2);
                mCardPackageTasks.setPurchaseText(getString(R.string.purchased));
            }
            // Request codes 42 and 44 also grant feature 7 and mark the full card, just like 7
            // itself.
            if(requestCode == 7 || requestCode == 42 || requestCode == 44) {
                ProUtil.addToFeatureSetAndSave(mActivity, 7);
                mCardPackageFull.setPurchaseText(getString(R.string.purchased));
            }
        }
    }

    // related to ProPackageShowDetailsListener of ProFeatureCard
    @Override
    public void onProPackageShowDetails(int packageId, String itemSkuOffer) {
        // Opens the go-pro screen for the tapped package and offer sku, passing null as the middle
        // argument.
        mActivity.showGoProFragment(packageId, null, itemSkuOffer);
    }
}

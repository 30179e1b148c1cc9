/*
 * Renders one purchasable pro package as a card with a headline, a description, a price area and
 * an optional details link, and routes taps to billing or to a store page. The higher-level
 * setItem overloads take a package number or SKU, get texts, price and purchased state from
 * BaseInAppBilling, and then call the ten-argument setItem. That overload fills the views and
 * installs the click handlers. Use the six-argument overload when the activity or store-link mode
 * matters, because it sets mActivity and mLinkToProVersion before delegating. In store-link mode
 * the price area shows an upgrade button that opens the store link instead of starting a purchase.
 */
package com.welmerel.bizcal.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.ProPackageSelectedListener;
import com.welmerel.bizcal.util.AdsUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

public class ProFeatureCard extends LinearLayout {


    CardView mCardView;
    LinearLayout mProFeatureCardLayout;
    TextView mFeatureHeadline;
    TextView mFeatureDescription;
    TextView mDetails;
    TextView mPrice;
    FrameLayout mPurchaseLayout;
    private Context mContext = null;
    private Activity mActivity;
    /**
     * When true, the card shows the full package texts and no price, and tapping the price area
     * opens the store link; only the six-argument setItem changes it.
     */
    private boolean mLinkToProVersion = false;

    public ProFeatureCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ProFeatureCard(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.comp_pro_feature_card, this, true);
        mFeatureHeadline = (TextView) view.findViewById(R.id.pro_feature_card_headline);
        mFeatureDescription = (TextView) view.findViewById(R.id.pro_feature_card_description);
        mDetails = (TextView) view.findViewById(R.id.pro_feature_card_more_details);
        mPrice = (TextView) view.findViewById(R.id.pro_feature_card_price);
        mPurchaseLayout = (FrameLayout) view.findViewById(R.id.pro_feature_card_purchase_layout);
        mProFeatureCardLayout = (LinearLayout) view.findViewById(R.id.pro_feature_card_layout);
        mCardView = (CardView) view.findViewById(R.id.pro_feature_cardview);

        // Fonts are loaded from the app's assets by file name each time a card is built.
        mFeatureHeadline.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf"));
        mFeatureDescription.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"));
        mDetails.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf"));
        mPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf"));
    }

    /**
     * Handles only the two upgrade SKUs reported by inAppBilling; any other SKU leaves the card
     * unchanged. Both are highlighted, count as package 7 and keep their SKU, so a tap on the
     * price area selects by SKU.
     */
    public void setItem(String sku, boolean useFlatPurchaseCards, BaseInAppBilling inAppBilling, ProFeatureCard.ProPackageShowDetailsListener
            proPackageShowDetailsListener) {
        if (sku.equals(inAppBilling.getItemSkuForUpgradePackage())) {
            setItem(mContext.getString(R.string.pro_package_full_upgrade_headline),
                    mContext.getString(R.string.pro_package_full_upgrade_description),
                    inAppBilling.getPriceForItem(sku), true, inAppBilling.itemPurchased(sku),
                    7, sku, inAppBilling, useFlatPurchaseCards, proPackageShowDetailsListener);
        } else if (sku.equals(inAppBilling.getItemSkuForUpgradePackageSupport())) {
            setItem(mContext.getString(R.string.pro_package_full_upgrade_support_headline),
                    mContext.getString(R.string.pro_package_full_upgrade_support_description),
                    inAppBilling.getPriceForItem(sku), true, inAppBilling.itemPurchased(sku),
                    7, sku, inAppBilling, useFlatPurchaseCards, proPackageShowDetailsListener);
        }
    }

    public void setItem(int proPackage, boolean flatCard, BaseInAppBilling inAppBilling, ProPackageShowDetailsListener proPackageShowDetailsListener) {
        // Store-link mode ignores proPackage and shows the full package texts with a null price,
        // not purchased and without a SKU.
        if (mLinkToProVersion) {
            setItem(mContext.getString(R.string.pro_package_full_headline),
                    mContext.getString(Util.isKindleFireDevice() ?
                            R.string.pro_package_full_description_kindle_fire :
                            AdsUtil.showAdsForUser(mContext) ? R.string.pro_package_full_description_ads : R.string.pro_package_full_description),
                    null, true, false, 7, null, inAppBilling, flatCard, proPackageShowDetailsListener);
        } else {
            // Only packages 1, 2, 4 and 7 are handled; any other number leaves the card as it was.
            // Packages 1, 2 and 4 are shown unhighlighted and select by package number.
            switch (proPackage) {
                case 1:
                    // Kindle Fire devices get their own headline and description for package 1.
                    setItem(mContext.getString(Util.isKindleFireDevice() ?
                                    R.string.pro_package_theme_widgets_headline_kindle_fire :
                                    R.string.pro_package_theme_widgets_headline),
                            mContext.getString(Util.isKindleFireDevice() ?
                                    R.string.pro_package_theme_widgets_description_kindle_fire :
                                    R.string.pro_package_theme_widgets_description),
                            inAppBilling.getPriceForItem(1),
                            false,
                            inAppBilling.itemPurchased(1),
                            1, null, inAppBilling, flatCard, proPackageShowDetailsListener);
                    break;

                case 2:
                    setItem(mContext.getString(R.string.pro_package_tasks_headline),
                            mContext.getString(R.string.pro_package_tasks_description),
                            inAppBilling.getPriceForItem(2),
                            false,
                            inAppBilling.itemPurchased(2),
                            2, null, inAppBilling, flatCard, proPackageShowDetailsListener);
                    break;

                case 4:
                    setItem(mContext.getString(R.string.pro_package_create_manipulate_headline),
                            mContext.getString(R.string.pro_package_create_manipulate_description),
                            inAppBilling.getPriceForItem(4),
                            false,
                            inAppBilling.itemPurchased(4),
                            4, null, inAppBilling, flatCard, proPackageShowDetailsListener);
                    break;

                case 7:
                    // skuFull stays null unless a special offer is active and billing returns an
                    // offer SKU.
                    String skuFull = null;
                    // Use the special offer SKU while a special offer is active
                    if (PushNotificationsUtil.isSpecialOfferActive(mActivity)) {
                        skuFull = inAppBilling.getItemSkuForSpecialOffer();
                    }

                    String priceFull;
                    // A non-null offer SKU drives the price, the purchased state and the click
                    // target; when it is null, package 7 is used for all three. Example: with an
                    // active offer whose SKU is found, the card shows that SKU's price, and a tap
                    // passes the SKU instead of 7.
                    if (skuFull != null) {
                        priceFull = inAppBilling.getPriceForItem(skuFull);
                    } else {
                        priceFull = inAppBilling.getPriceForItem(7);
                    }
                    boolean purchased;
                    if (skuFull != null) {
                        purchased = inAppBilling.itemPurchased(skuFull);
                    } else {
                        purchased = inAppBilling.itemPurchased(7);
                    }
                    setItem(mContext.getString(R.string.pro_package_full_headline),
                            mContext.getString(Util.isKindleFireDevice() ?
                                    R.string.pro_package_full_description_kindle_fire :
                                    AdsUtil.showAdsForUser(mContext) ? R.string.pro_package_full_description_ads : R.string.pro_package_full_description),
                            priceFull,
                            true,
                            purchased,
                            7, skuFull, inAppBilling, flatCard, proPackageShowDetailsListener);
                    break;
            }
        }
    }

    /**
     * Fills the views and sets the click targets; the overloads pass their BaseInAppBilling as
     * proPackageSelectedListener. proPackage and sku are captured by the click handlers, so the
     * most recent call decides what a tap selects.
     */
    public void setItem(String headline, String description, String price, boolean highlight, boolean purchased,
                        final int proPackage, final String sku, final ProPackageSelectedListener proPackageSelectedListener,
                        boolean flatCard, final ProPackageShowDetailsListener proPackageShowDetailsListener) {

        // Flat cards drop the shadow and take the page background colour, the same as
        // removeCardView.
        if (flatCard) {
            mCardView.setCardElevation(0);
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.body_bg, typedValue, true);
            mCardView.setCardBackgroundColor(mContext.getResources().getColor(typedValue.resourceId));
        }

        mFeatureHeadline.setText(headline);
        mFeatureDescription.setText(description);

        // Order of precedence for the price area: store-link mode first, then purchased, then the
        // price; a null price shows a short error text in the smaller size.
        if (mLinkToProVersion) {
            // New layout params make the price box wrap its content, and large padding goes around
            // the upgrade text.
            mPurchaseLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            int padding = Math.round(getResources().getDimension(R.dimen.pro_feature_card_padding_big));
            mPrice.setText(R.string.upgrade_now);
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_upgrade_now));
            mPrice.setPadding(padding, padding, padding, padding);

        } else if (purchased) {
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_price_purchased));
            mPrice.setText(R.string.purchased);
            // Showing a purchased card also passes the package number to
            // ProUtil.addToFeatureSetAndSave, so rendering has an effect beyond the views.
            ProUtil.addToFeatureSetAndSave(mContext, proPackage);
        } else {
            if (price == null) {
                mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_price_purchased));
                mPrice.setText(R.string.error_short);
            } else {
                mPrice.setText(price);
            }
        }

        // Only highlighted cards get the pro colour on the headline and the highlight box behind
        // the price.
        if (highlight) {
            mFeatureHeadline.setTextColor(getResources().getColor(R.color.color_pro));
            mPurchaseLayout.setBackground(getResources().getDrawable(R.drawable.billing_box_highlight));
        } else {
            mPurchaseLayout.setBackground(getResources().getDrawable(R.drawable.billing_box_standard));
        }

        mPurchaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store-link mode uses mActivity, which only the six-argument setItem sets.
                if (mLinkToProVersion) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtil.getLinkToProVersion())));
                } else if (sku == null) {
                    proPackageSelectedListener.onProPackageSelected(proPackage);
                } else {
                    proPackageSelectedListener.onProPackageSelected(sku);
                }
            }
        });

        // With a details listener, a tap anywhere on the card opens the details and the details
        // link is shown; without one the link becomes INVISIBLE and keeps its space in the layout.
        if (proPackageShowDetailsListener != null) {
            mProFeatureCardLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    proPackageShowDetailsListener.onProPackageShowDetails(proPackage, sku);
                }
            });
            mDetails.setVisibility(View.VISIBLE);

        } else {
            mDetails.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The activity and the store-link flag are stored before delegating, because the four-argument
     * setItem and the click handler read both.
     */
    public void setItem(int proPackage, boolean flatCard, BaseInAppBilling inAppBilling, ProPackageShowDetailsListener proPackageShowDetailsListener, Activity activity, boolean linkToProVersion) {
        mActivity = activity;
        mLinkToProVersion = linkToProVersion;
        setItem(proPackage, flatCard, inAppBilling, proPackageShowDetailsListener);
    }

    /**
     * Applies the same flattening as the flatCard branch of setItem, as a separate call.
     */
    public void removeCardView() {
        mCardView.setCardElevation(0);
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.body_bg, typedValue, true);
        mCardView.setCardBackgroundColor(mContext.getResources().getColor(typedValue.resourceId));
    }

    /**
     * Replaces the price area with any text, in the smaller size used for the purchased and error
     * states.
     */
    public void setPurchaseText(String text) {
        mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pro_feature_card_price_purchased));
        mPrice.setText(text);
    }

    /**
     * Receives the package number and SKU captured by setItem; sku is null for cards that select
     * by package number.
     */
    public interface ProPackageShowDetailsListener {
        void onProPackageShowDetails(int proPackage, String sku);
    }
}

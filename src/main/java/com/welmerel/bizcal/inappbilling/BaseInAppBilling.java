/*
 * Defines the contract for a store billing backend that the rest of the app calls without knowing
 * which store is behind it. A caller first runs setup, then an inventory update, and only after
 * that get reliable answers from the ownership and price lookups, which accept either a numeric
 * package type or a SKU. Purchase flows finish in another activity, so the host must pass its
 * activity results to handlePurchaseResult. OnInventoryLoadFinishedListener lets one object serve
 * as both the setup callback and the inventory callback.
 */
package com.welmerel.bizcal.inappbilling;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseInAppBilling implements ProPackageSelectedListener {

    /**
     * Set by the subclass constructor and used to show dialogs, toasts and purchase screens, so it
     * must be a live activity.
     */
    protected Activity mActivity;

    public abstract void setupInAppBilling(InAppBillingSetupCompletedListener inAppBillingSetupCompletedListener);

    public abstract boolean itemPurchased(int packageType);

    public abstract boolean itemPurchased(String sku);

    public abstract String getPriceForItem(int packageType);

    public abstract String getPriceForItem(String sku);

    public abstract void updateInventory(boolean refreshBilling, BaseQueryInventoryFinishedListener queryInventoryFinishedListener);

    public abstract boolean getLastQuerySuccessful();

    public abstract void finish();

    public abstract void refreshPurchases();

    public abstract String getItemSkuForPremiumAllFeatures();

    public abstract String getItemSkuForUpgradePackage();

    public abstract String getItemSkuForUpgradePackageSupport();

    public abstract String getItemSkuForSpecialOffer();

    /**
     * Returns true only when the result belongs to this billing flow and confirms a purchase.
     */
    public abstract boolean handlePurchaseResult(int requestCode, int resultCode, Intent data);

    /**
     * One callback for both steps: called when setup completes and when an inventory update
     * finishes.
     */
    public interface OnInventoryLoadFinishedListener extends InAppBillingSetupCompletedListener, BaseQueryInventoryFinishedListener {
        /**
         * Both default methods below forward here, so one implementation covers both callbacks.
         */
        void onFinished();

        @Override
        default void onInAppBillingSetupCompleted() {
            onFinished();
        }

        @Override
        default void onQueryInventoryFinished() {
            onFinished();
        }
    }

}

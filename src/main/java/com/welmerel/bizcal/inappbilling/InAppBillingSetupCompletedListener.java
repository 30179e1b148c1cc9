/*
 * Callback fired after setup and, in InAppBilling, after later billing-state changes.
 */
package com.welmerel.bizcal.inappbilling;

public interface InAppBillingSetupCompletedListener {

    void onInAppBillingSetupCompleted();
}

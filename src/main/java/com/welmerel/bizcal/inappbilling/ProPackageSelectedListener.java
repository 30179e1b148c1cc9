/*
 * Receives a chosen pro package, given as a numeric type or a SKU.
 */
package com.welmerel.bizcal.inappbilling;

public interface ProPackageSelectedListener {

    void onProPackageSelected(int packageType);
    void onProPackageSelected(String itemSku);

}

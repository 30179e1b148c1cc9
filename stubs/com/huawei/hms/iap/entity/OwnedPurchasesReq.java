// Stand-in for an HMS in-app purchases request (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int mPriceType;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }
}

// Stand-in for an HMS in-app purchases request (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {

    private String mProductId;
    private int mPriceType;
    private String mDeveloperPayload;

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * The price type is kept but never read back, unlike the HMS class, which has getPriceType.
     */
    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}

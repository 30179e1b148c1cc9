// Stand-in for an HMS in-app purchases result (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {

    private final int mReturnCode;
    private final String mInAppPurchaseData;
    private final String mInAppDataSignature;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
        mReturnCode = returnCode;
        mInAppPurchaseData = inAppPurchaseData;
        mInAppDataSignature = inAppDataSignature;
    }

    /**
     * Unlike the HMS class, this stub has no error message, only these three values.
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    public String getInAppPurchaseData() {
        return mInAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return mInAppDataSignature;
    }
}

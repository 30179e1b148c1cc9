// Stand-in for the HMS in-app purchase record (com.huawei.hms.iap.entity.InAppPurchaseData), not
// served: reads the purchase JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    public interface PurchaseState {
        int INITIALIZED = -2147483648;
        int PURCHASED = 0;
    }

    private final String mProductId;
    private final int mPurchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        // Only productId and purchaseState are read, unlike HMS, which reads every purchase field.
        JSONObject object = new JSONObject(json);
        mProductId = object.optString("productId", null);
        mPurchaseState = object.optInt("purchaseState", PurchaseState.INITIALIZED);
    }

    public String getProductId() {
        return mProductId;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}

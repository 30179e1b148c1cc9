// Stand-in for an HMS in-app purchases request (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {

    private int mPriceType;
    private List<String> mProductIds;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }

    public List<String> getProductIds() {
        return mProductIds;
    }
}

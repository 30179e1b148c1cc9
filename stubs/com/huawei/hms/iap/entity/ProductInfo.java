// Stand-in for an HMS in-app purchases product (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

public class ProductInfo {

    private final String mProductId;
    private final String mPrice;

    public ProductInfo(String productId, String price) {
        mProductId = productId;
        mPrice = price;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }
}

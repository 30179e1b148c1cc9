// Stand-in for an HMS in-app purchases result (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {

    private final int mReturnCode;
    private final List<ProductInfo> mProductInfoList;

    public ProductInfoResult(int returnCode, List<ProductInfo> productInfoList) {
        mReturnCode = returnCode;
        mProductInfoList = productInfoList;
    }

    /**
     * Unlike the HMS class, this stub has no error message, and the return code is whatever the
     * constructor was given.
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    public List<ProductInfo> getProductInfoList() {
        return mProductInfoList;
    }
}

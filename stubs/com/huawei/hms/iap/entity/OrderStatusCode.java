// Stand-in for the HMS in-app purchases result codes (com.huawei.hms.iap.entity.OrderStatusCode), not served.
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_FAILED = -1;
    public static final int ORDER_PRODUCT_NOT_EXIST = 60001;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;

    private OrderStatusCode() {
    }
}

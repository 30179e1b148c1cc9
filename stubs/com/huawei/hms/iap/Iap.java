// Stand-in for the HMS in-app purchases entry (com.huawei.hms.iap.Iap), not served.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}

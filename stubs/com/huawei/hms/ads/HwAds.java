// Stand-in for the HMS ads SDK entry (com.huawei.hms.ads.HwAds), not served: no ad network is reached.
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {

    private HwAds() {
    }

    public static void init(Context context) {
    }
}

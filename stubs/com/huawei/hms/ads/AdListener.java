// Stand-in for the HMS ads listener (com.huawei.hms.ads.AdListener), not served.
package com.huawei.hms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeave() {
    }
}

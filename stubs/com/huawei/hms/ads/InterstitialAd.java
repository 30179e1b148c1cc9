// Stand-in for the HMS interstitial ad (com.huawei.hms.ads.InterstitialAd), not served: no ad network
// is reached, so every load ends with "no ad" and nothing is ever shown.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {

    private String mAdId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        if (mAdListener != null) {
            mAdListener.onAdFailed(AdParam.ErrorCode.NO_AD);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}

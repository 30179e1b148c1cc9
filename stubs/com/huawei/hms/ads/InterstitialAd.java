// Stand-in for the HMS interstitial ad (com.huawei.hms.ads.InterstitialAd), not served: no ad network
// is reached, so every load ends, on the main thread after the caller returns, with "no ad", and
// nothing is ever shown.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        AdListener listener = mAdListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(AdParam.ErrorCode.NO_AD));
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

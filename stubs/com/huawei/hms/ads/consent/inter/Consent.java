// Stand-in for the HMS ads consent (com.huawei.hms.ads.consent.inter.Consent), not served: keeps the
// status it is given.
package com.huawei.hms.ads.consent.inter;

import android.content.Context;

import com.huawei.hms.ads.consent.constant.ConsentStatus;

public class Consent {

    private static Consent sInstance;
    private ConsentStatus mConsentStatus = ConsentStatus.UNKNOWN;

    public static synchronized Consent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Consent();
        }
        return sInstance;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        mConsentStatus = consentStatus;
    }
}

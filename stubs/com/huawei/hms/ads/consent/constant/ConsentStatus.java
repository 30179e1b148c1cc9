// Stand-in for the HMS ads consent status (com.huawei.hms.ads.consent.constant), not served.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED, UNKNOWN
}

// Stand-in for the HMS ad request parameters (com.huawei.hms.ads.AdParam), not served.
package com.huawei.hms.ads;

public class AdParam {

    public interface ErrorCode {
        int NO_AD = 3;
    }

    private AdParam() {
    }

    public static class Builder {

        /**
         * These setters ignore their tags, unlike HMS, which sends them with the ad request.
         */
        public Builder setTagForChildProtection(int tag) {
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(int tag) {
            return this;
        }

        public Builder setNonPersonalizedAd(int nonPersonalizedAd) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}

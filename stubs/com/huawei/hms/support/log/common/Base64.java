// Stand-in for the HMS support Base64 (com.huawei.hms.support.log.common.Base64), not served:
// decodes with Android's Base64.
package com.huawei.hms.support.log.common;

public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}

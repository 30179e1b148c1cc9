// Stand-in for the HMS JOS entry (com.huawei.hms.jos.JosApps), not served.
package com.huawei.hms.jos;

import android.content.Context;

public final class JosApps {

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}

// Stand-in for the HMS status (com.huawei.hms.support.api.client.Status), not served: a status code
// and, where the flow needs a further step, the intent that starts it.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class Status {

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution != null) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}

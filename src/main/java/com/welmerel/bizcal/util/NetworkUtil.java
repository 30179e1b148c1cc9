/*
 * Answers whether the device has an active network that is connected or connecting. It answers
 * false when the context, the connectivity service or the active network info is missing.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {

    /**
     * True while the device has a connected (or connecting) network.
     */
    public static boolean checkNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}

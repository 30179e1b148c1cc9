package com.dorderex.noos.auth.android.dropbox

import android.content.Context
import android.content.Intent
import android.net.Uri

object DropboxSDKUtils {
    /**
     * True when an activity of this app answers the Dropbox callback scheme "db-<appKey>", as the
     * Dropbox sign-in needs.
     */
    @JvmStatic
    fun checkAppBeforeAuth(context: Context, appKey: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("db-$appKey://1/connect"))
        return context.packageManager.queryIntentActivities(intent, 0)
            .any { it.activityInfo.packageName == context.packageName }
    }
}

/*
 * Reads string entries from the application's manifest meta-data, loaded once at construction.
 */
package com.dorderex.noos.auth.android.account

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

class MetadataProvider(context: Context) {

    private val metaData: Bundle = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData

    fun get(key: String): String {
        // Throws if the key is missing or its value is not a string.
        return metaData.getString(key)!!
    }
}

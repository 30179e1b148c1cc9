package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper$UI {

    /**
     * Returns 100 until a height is stored. The setter stores any int unchecked, including zero or
     * negative values.
     */
    public static int getTmpFavoriteBarHeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("tmp_favorite_bar_height", 100);
    }

    public static void setTmpFavoriteBarHeight(Context context, int height) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tmp_favorite_bar_height", height).apply();
    }
}

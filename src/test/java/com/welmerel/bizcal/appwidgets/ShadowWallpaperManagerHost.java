package com.welmerel.bizcal.appwidgets;

import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's WallpaperManager shadow, whose methods name a class android-all 15
 * lacks (android.app.wallpaper.WallpaperDescription), so WallpaperManager can't load under it.
 * The wallpaper is a plain colour, as a device with a wallpaper set gives one.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerHost {

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(0xFF3949AB);
    }
}

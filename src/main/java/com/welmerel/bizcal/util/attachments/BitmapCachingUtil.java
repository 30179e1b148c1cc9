/*
 * Process-wide in-memory bitmap cache keyed by string, sized to one eighth of the VM's maximum
 * heap. initBitmapCaching must run first: lookups return null until then, and callers read, add or
 * convert file paths through the shared static cache.
 */
package com.welmerel.bizcal.util.attachments;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BitmapCachingUtil {

    private static LruCache<String, Bitmap> mMemoryCache = null;

    public static void initBitmapCaching() {
        // Sizes are in kilobytes to match sizeOf; a 256 MB heap gives 262144 KB and a 32768 KB
        // cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 1000 by 1000 ARGB_8888 bitmap is 4000000 bytes, counted as 3906 KB.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept rather than replaced.
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Maps each path to its cached bitmap, or to null when the path is null or not cached.
     */
    public static HashMap<String, Bitmap> filePathsToBitmaps(ArrayList<String> imageFilePaths) {
        int i = 0;
        HashMap<String, Bitmap> ret = new HashMap<>();
        if (imageFilePaths != null) {
            for (String imageFilePath : imageFilePaths) {
                if (imageFilePath != null) {
                    ret.put(imageFilePaths.get(i), BitmapCachingUtil.getBitmapFromMemCache(imageFilePath));
                    ++i;
                } else {
                    ret.put(imageFilePaths.get(i), null);
                    ++i;
                }
            }
        }
        return ret;
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache != null) {
            return mMemoryCache.get(key);
        }
        return null;
    }

    public static LruCache<String, Bitmap> getMemoryCache() {
        return mMemoryCache;
    }
}

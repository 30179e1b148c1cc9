/*
 * Holds a static prepareCollections hook whose body does no work.
 */
package com.welmerel.bizcal.util;

import android.content.Context;

public abstract class ScreenshotUtil {
	public static void prepareCollections(Context context) {
	}
}

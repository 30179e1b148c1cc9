package com.welmerel.bizcal.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * A rough class of the device's speed, from its processor count and the memory an app may use.
 * Callers show a progress indicator sooner on slower devices.
 */
public enum PerformanceRatio {
    LOW, MEDIUM, HIGH;

    public static PerformanceRatio getDevicePerformance(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager != null ? manager.getMemoryClass() : 0;
        if (cores >= 8 && memoryClass >= 256) {
            return HIGH;
        } else if (cores >= 4 && memoryClass >= 128) {
            return MEDIUM;
        }
        return LOW;
    }
}

/*
 * Static methods for generating birthdays and events up to a maximum count and for deleting items;
 * every body is empty, so calls have no effect.
 */
package com.welmerel.bizcal.util;

import android.content.Context;

public abstract class ItemGenerator {

    public static void generateBirthdays(Context context, int maxEvents) {}
    public static void generateEvents(Context context, int maxEvents) {}

    public static void deleteItems(Context context) {}
}

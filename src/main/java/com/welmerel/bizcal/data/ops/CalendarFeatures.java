/*
 * Answers capability questions about a calendar from its calendarArg, compared against
 * CalendarContract.ACCOUNT_TYPE_LOCAL, and its calendarType. Every method follows the same three
 * steps: a null calendarArg gives false, local calendars get a fixed answer, and calendarArg
 * "com.welmerel.bizcal.huawei" defers to the matching CalendarFeaturesInternal method with
 * calendarType. Any other calendarArg gives false.
 */
package com.welmerel.bizcal.data.ops;

import android.provider.CalendarContract;

import com.dorderex.noos.helpers.CalendarFeaturesInternal;

public class CalendarFeatures {
    public static boolean canInsertCalendars(String calendarType, String calendarArg) {
        // The null check comes first because the equals calls below are made on calendarArg
        // itself.
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return true;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canInsertCalendars(calendarType);
        }
        return false;
    }

    /**
     * isPrimary is used only by the CalendarFeaturesInternal check; local calendars can always be
     * deleted.
     */
    public static boolean canDeleteCalendar(String calendarType, String calendarArg, boolean isPrimary) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return true;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canDeleteCalendar(calendarType, isPrimary);
        }
        return false;
    }

    /**
     * Local calendars cannot take a color id but can take a plain color through
     * canInsertColorWithoutId.
     */
    public static boolean canInsertColorId(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return false;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canInsertColorId(calendarType);
        }
        return false;
    }

    public static boolean canInsertColorWithoutId(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return true;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canInsertColorWithoutId(calendarType);
        }
        return false;
    }

    /**
     * Local calendars cannot have their name changed, while canUpdateDisplayName allows their
     * display name to change.
     */
    public static boolean canUpdateName(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return false;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canUpdateName(calendarType);
        }
        return false;
    }

    public static boolean canUpdateDisplayName(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return true;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canUpdateDisplayName(calendarType);
        }
        return false;
    }

    /**
     * Neither color form can be updated on a local calendar, even though a plain color may be set
     * when inserting one.
     */
    public static boolean canUpdateColorId(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return false;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canUpdateColorId(calendarType);
        }
        return false;
    }

    public static boolean canUpdateColorWithoutId(String calendarType, String calendarArg) {
        if (calendarArg == null) {
            return false;
        }
        if (calendarArg.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            return false;
        }
        if (calendarArg.equals("com.welmerel.bizcal.huawei")) {
            return CalendarFeaturesInternal.canUpdateColorWithoutId(calendarType);
        }
        return false;
    }
}

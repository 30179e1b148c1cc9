/*
 * Column names for the birthday type table, covering display text, change and deletion state,
 * inclusion, all-day and alarm settings, offsets, photo and color display, and the id prefixes
 * used for its rows.
 */
package com.welmerel.bc2contract;

/**
 * Meta data for the BizCal Birthday table
 */

public interface BirthdayTypeColumns {

    String _ID = "_id";

    String NAME = "name";

    String SUBTITLE = "subtitle";

    String BIRTHDATE = "birthdate";

    String LAST_CHANGED_TS = "last_changed_ts";

    String DELETED = "deleted";

    String INCLUDED = "included";

    String ALL_DAY = "all_day";

    String BIRTHDAY_OFFSET = "birthday_offset";

    String HAS_ALARM = "has_alarm";

    String ALARM_OFFSET = "alarm_offset";

    String SHOW_CONTACT_PHOTO = "show_contact_photo";

    String COLOR = "color";

    String BUNDLE = "bundle";

    String ANDROID_ID_PREFIX = "android_id_prefix";

    String IDENTITY_ID_PREFIX = "identity_id_prefix";
}

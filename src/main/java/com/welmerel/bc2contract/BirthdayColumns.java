package com.welmerel.bc2contract;

/**
 * Meta data for the BizCal Birthday table
 */

public interface BirthdayColumns {

    String _ID = "_id";

    /**
     * Only this column carries the "bc2_" prefix; values are literal column names.
     */
    String BIRTHDAY_TYPE_ID = "bc2_birthday_type_id";

    String EVENT_ID = "event_id";

    String CONTACT_ID = "contact_id";
}

/*
 * Column names for the join table pairing events with categories.
 */
package com.welmerel.bc2contract;

public interface EventCategoryColumns {

    String _ID = "_id";

    String EVENT_ID = "eventId";

    String CATEGORY_ID = "categoryId";
}

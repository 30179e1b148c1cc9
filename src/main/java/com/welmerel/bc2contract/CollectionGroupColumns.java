/*
 * Column names for collection groups: display name, color, calendar access level and owning
 * account id.
 */
package com.welmerel.bc2contract;

public interface CollectionGroupColumns {

    String _ID = "_id";

    String DISPLAY_COLLECTION_GROUP_NAME = "display_collection_group_name";

    String COLOR = "color";

    String CALENDAR_ACCESS_LEVEL = "calendar_access_level";

    String COLLECTION_GROUP_ACCOUNT_ID = "account_id";
}

package com.welmerel.bc2contract;

public interface TasklistColumns {

    String _ID = "_id";

    String DISPLAY_TASKLIST_NAME = "display_tasklist_name";

    String COLOR = "color";

    String ACCESS_LEVEL = "access_level";

    /**
     * Stored as "account_id", shared with collection groups and birthday accounts.
     */
    String TASKLIST_ACCOUNT_ID = "account_id";
}

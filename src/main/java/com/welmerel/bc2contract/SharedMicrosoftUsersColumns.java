/*
 * Column names for shared Microsoft users: row id, calendar account id and user id.
 */
package com.welmerel.bc2contract;

public interface SharedMicrosoftUsersColumns {

    String _ID = "_id";

    String SHARED_MICROSOFT_USERS_ACCOUNT_ID = "calendar_account_id";

    String SHARED_MICROSOFT_USERS_USER_ID = "user_id";

}

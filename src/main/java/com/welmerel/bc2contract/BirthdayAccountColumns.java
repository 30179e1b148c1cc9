/*
 * Package-private column names for a birthday-account table: row _id and account_id.
 */
package com.welmerel.bc2contract;

interface BirthdayAccountColumns {
    String _ID = "_id";
    String BIRTHDAY_ACCOUNT_ID = "account_id";
}

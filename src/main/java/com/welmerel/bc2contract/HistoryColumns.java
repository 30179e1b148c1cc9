/*
 * Column names for history rows: a timestamp plus payload action and model.
 */
package com.welmerel.bc2contract;

public interface HistoryColumns {

    String _ID = "_id";

    String DATETIME = "datetime";

    String PAYLOAD_ACTION = "payload_action";

    String PAYLOAD_MODEL = "payload_model";
}

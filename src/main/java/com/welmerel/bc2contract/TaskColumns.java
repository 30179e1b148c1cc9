/*
 * Column names for the tasks table: identity, list, due and reminder times, sync state, text,
 * recurrence, status and privacy. TASK_ID and TASKLIST_ID are the keys the delete triggers match
 * child rows against.
 */
package com.welmerel.bc2contract;

public interface TaskColumns {
    String _ID = "_id";

    String TASK_ID = "task_id";

    String TASKLIST_ID = "tasklist_id";

    String DUE_DATETIME = "due_datetime";

    String DUE_TIMEZONE = "due_timezone";

    String PRIORITY = "priority";

    String REMINDER_DATETIME = "reminder_datetime";

    String LAST_CHANGED_TS = "last_changed_ts";

    String SYNC1 = "sync1";

    String SYNC_TO_DELETE = "syncToDelete";

    String TITLE = "title";

    String DESCRIPTION = "description";

    String RRULE = "rrule";

    String DLTSTAMP = "dltstamp";

    String TIMEZONE = "timezone";

    String STATUS = "status";

    String PRIVACY = "privacy";

    String CHILDREN_COUNT = "children_count";
}

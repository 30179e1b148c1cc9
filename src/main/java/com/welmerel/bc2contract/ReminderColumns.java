/*
 * Column names for task reminders; task_id matches tasks.task_id, which TasksDatabaseTrigger uses
 * to delete reminders along with their task.
 */
package com.welmerel.bc2contract;

public interface ReminderColumns {

    String _ID = "_id";

    String TASK_ID = "task_id";

    String NEXT_DATE = "next_date";

    String REPEAT_PATTERN = "repeat_pattern";

    String RECURRENCE = "recurrence";

    String DLTSTAMP = "dltstamp";

    String LAST_CHANGED_TS = "last_changed_ts";

    String DEFERRED_TIMES = "deferredTimes";
}

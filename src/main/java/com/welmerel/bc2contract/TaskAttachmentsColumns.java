/*
 * Task attachment columns; taskId links to tasks.task_id for trigger cleanup.
 */
package com.welmerel.bc2contract;

public interface TaskAttachmentsColumns {

    String _ID = "_id";

    String TASK_ID = "taskId";

    String FILE_NAME = "fileName";
}

/*
 * Builds SQLite trigger statements that keep dependent tables consistent on delete: removing a
 * task clears its reminders, category links and attachments; removing a category clears its task
 * and event links; removing a task list clears its tasks. Each method returns one statement for a
 * caller to execute, with literal table names and contract column names. "if not exists" lets a
 * statement run again without failing.
 */
package com.welmerel.bc2contract;

public abstract class TasksDatabaseTrigger {

    /**
     * Produces, for example: CREATE TRIGGER if not exists deleteTaskReminderAfterTask AFTER DELETE
     * ON tasks FOR EACH ROW BEGIN DELETE FROM reminders WHERE task_id = old.task_id; END; Each
     * appended piece starts with a space so the fragments join into valid SQL.
     */
    public static String createDeleteTaskReminderAfterTaskTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteTaskReminderAfterTask");
        builder.append(" AFTER DELETE ON ").append("tasks");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("reminders");
        builder.append(" WHERE ").append(ReminderColumns.TASK_ID).append(" = old.").append(TaskColumns.TASK_ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }


    /**
     * Matches task links by the deleted task's task_id, not its _id.
     */
    public static String createDeleteTaskCategoryAfterTaskTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteTaskCategoryAfterTask");
        builder.append(" AFTER DELETE ON ").append("tasks");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("task_categories");
        builder.append(" WHERE ").append(TaskCategoryColumns.TASK_ID).append(" = old.").append(TaskColumns.TASK_ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }

    /**
     * Category links are matched by the deleted category's _id.
     */
    public static String createDeleteTaskCategoryAfterCategoryTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteTaskCategoryAfterCategory");
        builder.append(" AFTER DELETE ON ").append("categories");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("task_categories");
        builder.append(" WHERE ").append(TaskCategoryColumns.CATEGORY_ID).append(" = old.").append(CategoryColumns._ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }

    /**
     * Same as the task-category trigger, but clears event-category links.
     */
    public static String createDeleteEventCategoryAfterCategoryTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteEventCategoryAfterCategory");
        builder.append(" AFTER DELETE ON ").append("categories");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("event_categories");
        builder.append(" WHERE ").append(EventCategoryColumns.CATEGORY_ID).append(" = old.").append(CategoryColumns._ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }

    /**
     * Deletes tasks whose tasklist_id equals old.tasklist_id of the removed task list row.
     */
    public static String createDeleteTaskAfterTasklistTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteTaskAfterTasklist");
        builder.append(" AFTER DELETE ON ").append("tasklists");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("tasks");
        builder.append(" WHERE ").append(TaskColumns.TASKLIST_ID).append(" = old.").append(TaskColumns.TASKLIST_ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }

    /**
     * Attachments are matched by taskId against the deleted task's task_id.
     */
    public static String createDeleteTaskAttachmentAfterTaskTrigger() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER if not exists deleteTaskAttachmentAfterTask");
        builder.append(" AFTER DELETE ON ").append("tasks");
        builder.append(" FOR EACH ROW BEGIN DELETE FROM ").append("task_attachments");
        builder.append(" WHERE ").append(TaskAttachmentsColumns.TASK_ID).append(" = old.").append(TaskColumns.TASK_ID).append(";");
        builder.append(" END;");
        return builder.toString();
    }
}

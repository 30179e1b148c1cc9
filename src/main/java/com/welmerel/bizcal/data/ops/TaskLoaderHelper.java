/*
 * Builds SQL selection and sort strings for the tasks content provider and turns the resulting
 * cursors into lists of tasks. The public loaders share one path: an empty tasklist id array
 * returns an empty result at once, getTaskSelection composes the WHERE clause, getTaskSortOrder
 * maps a numeric sort code to an ORDER BY, and getTasksFromCursor reads the rows and places each
 * parent's subtasks right after it. A due date of Long.MAX_VALUE marks a task without a due date,
 * and dated and date-less tasks are split on that value.
 */
package com.welmerel.bizcal.data.ops;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;

import java.util.ArrayList;

public class TaskLoaderHelper {

    /**
     * Returns -1 when there is no context or the query gives no cursor, and 0 for an empty id
     * array without querying. Otherwise it returns the number of matching rows. A null id array
     * applies no tasklist filter.
     */
    public static int getNumberOfTasks(Context context, String[] tasklistIds, boolean onlyOpenTasks, boolean taskListsVisibleInTaskSchedule, boolean trashedTasks, boolean onlyTopLevelTasks) {
        if ( context == null ) {
            return -1;
        }

        if (tasklistIds != null && tasklistIds.length == 0) {
            return 0;
        }
        String selection = TaskLoaderHelper.getTaskSelection(tasklistIds, onlyOpenTasks, taskListsVisibleInTaskSchedule, trashedTasks, null, onlyTopLevelTasks);
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return -1;
    }

    /**
     * Loads tasks due within the day window earliestdays..latestdays, with open overdue tasks
     * optionally moved into the window that contains currentday. Trashed and date-less tasks are
     * excluded. Passing true for showTaskList keeps the visibility filter out of the SQL and
     * leaves it to getTasksFromCursor, which also drops closed subtasks when onlyOpen is set.
     */
    public static ArrayList<BaseItem> loadTasks(Context context, int currentday, int earliestdays, int latestdays, String[] tasklistIds, boolean showTaskList, boolean onlyOpen, boolean showOverdueUnderToday, int sort) {
        ArrayList<BaseItem> tasks;

        if (tasklistIds != null && tasklistIds.length == 0) {
            return new ArrayList<>();
        }
        String selection = getTaskSelection(tasklistIds, onlyOpen, true, false, null, currentday, earliestdays, latestdays, showOverdueUnderToday, false);
        String sortBy = getTaskSortOrder(sort);
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, sortBy);

        if (cursor != null) {
            tasks = getTasksFromCursor(context, cursor, true, onlyOpen, showTaskList);
            cursor.close();
        } else {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Works like the day-window loader but has no date condition, so tasks with and without a due
     * date both match.
     */
    public static ArrayList<BaseItem> loadTasks(Context context, String[] tasklistIds, boolean showTaskList, boolean onlyOpen, int sort, boolean topLevel) {
        ArrayList<BaseItem> tasks;
        if (tasklistIds != null && tasklistIds.length == 0) {
            return new ArrayList<>();
        }
        String selection = TaskLoaderHelper.getTaskSelection(tasklistIds, onlyOpen, true, false, null, topLevel);
        String sortBy = TaskLoaderHelper.getTaskSortOrder(sort);
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, sortBy);
        if (cursor != null) {
            tasks = getTasksFromCursor(context, cursor, true, onlyOpen, showTaskList);
            cursor.close();
        } else {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Loads only top-level tasks whose due date is the Long.MAX_VALUE sentinel. Subtasks are not
     * added, and the sort is fixed to priority, then title.
     */
    public static ArrayList<BaseItem> loadDateLessTasks( Context context, boolean onlyOpen, String[] tasklistIds, boolean visibleInTaskSchedule ) {
        ArrayList<BaseItem> tasks;
        if (tasklistIds != null && tasklistIds.length == 0) {
            return new ArrayList<>();
        }
        String selection = TaskLoaderHelper.getTaskSelection(tasklistIds, onlyOpen, visibleInTaskSchedule, false, null, true);
        // The base selection is never empty here, because trashed tasks are always excluded, so
        // prefixing AND still yields valid SQL.
        selection += " AND task_duedate = " + Long.MAX_VALUE;

        String sortBy = "task_priority DESC, task_title ASC";
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI, null, selection, null, sortBy);

        if (cursor != null) {
            tasks = getTasksFromCursor(context, cursor, false, false, visibleInTaskSchedule);
            cursor.close();
        } else {
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    /**
     * Joins the base clause, the day-window clause and the due date check with AND. The result is
     * valid SQL only when the base clause is not empty, and showTrashed false guarantees that.
     */
    public static String getTaskSelection(String[] tasklistIds, boolean onlyOpen, boolean showTaskList, boolean showTrashed, String searchInTitle, int currentDay, int earliestdays, int latestdays, boolean showOverdueUnderToday, boolean onlyTopLevelTasks) {
        String selection = TaskLoaderHelper.getTaskSelection(tasklistIds, onlyOpen, showTaskList, showTrashed, searchInTitle, onlyTopLevelTasks) +
                " AND " + TaskLoaderHelper.getTaskSelectionOverdue(showOverdueUnderToday, earliestdays, latestdays, currentDay);

        // exclude tasks without a due date
        selection += " AND task_duedate < " + Long.MAX_VALUE;
        return selection;
    }

    /**
     * Each enabled condition is appended with AND only when something comes before it, so the
     * result is "" when no filter applies. Example: ids {"a","b"}, onlyOpen true, not trashed, no
     * search and not top-level give "task_trashed = 0 AND (tasklist_id IN ('a','b')) AND
     * task_status = 0". An explicit id list replaces the visibility filter. The first element of a
     * non-null id array is read without a check.
     */
    public static String getTaskSelection( String[] tasklistIds, boolean onlyOpen, boolean showTaskList, boolean showTrashed, String searchInTitle, boolean onlyTopLevelTasks ) {
        String selection = "";
        if ( onlyTopLevelTasks ) {
            selection = "task_parent_id = ''";
        }

        if (!showTrashed) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += "task_trashed = 0";
        }
        if (tasklistIds != null) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += "(tasklist_id IN (" + toSqlLiteral(tasklistIds[0]);
            for (int i = 1; i < tasklistIds.length; i++) {
                selection += "," + toSqlLiteral(tasklistIds[i]);
            }
            selection += ")";
            selection += ")";
        } else if (!showTaskList) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += "tasklist_visibility = 1";
        }
        if (onlyOpen) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += "task_status = 0";
        }
        if (searchInTitle != null) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            // quote single quotes so the search text stays inside the SQL literal
            String escapedSearch = searchInTitle.replace("'", "''");
            // The parentheses keep the three OR alternatives from binding to the AND terms before
            // them.
            selection += "(task_title LIKE " + "'%" + escapedSearch + "%'" + " OR task_description LIKE " + "'%" + escapedSearch + "%'" + " OR task_location LIKE '%" + escapedSearch + "%'" + ")";
        }
        return selection;
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
     * A null value becomes the literal text 'null'.
     */
    private static String toSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Starts with an inclusive dueday range. With showOverdueUnderToday, a window that contains
     * today also takes in open tasks due on or before today, and every other window leaves them
     * out. Example: window 10..12 with today 11 gives ((task_dueday >= 10 AND task_dueday <= 12)
     * OR (task_dueday <= 11 AND task_status = 0)). Window 5..7 with today 11 keeps only rows with
     * a nonzero status from that range.
     */
    public static String getTaskSelectionOverdue(boolean showOverdueUnderToday, int earliestDay, int latestDay, int today) {
        String selection = "task_dueday >= " + earliestDay + " AND task_dueday <= " + latestDay;

        if (showOverdueUnderToday) {
            if (earliestDay <= today && today <= latestDay) {
                selection = "((" + selection + ") OR (task_dueday <= " + today + " AND task_status = 0))";
            } else {
                selection = "((" + selection + ") AND NOT (task_dueday <= " + today + " AND task_status = 0))";
            }
        }
        return selection;
    }

    /**
     * Codes 0 and 7 share the due-day ascending order. Code 1 reverses the day order, 2 and 5 lead
     * with priority descending or ascending, and 3 and 4 lead with title ascending or descending.
     * Code 6 groups by tasklist first, and 8 matches 0 except that task_allday sorts ascending.
     * Any other code throws IllegalArgumentException.
     */
    public static String getTaskSortOrder(int sortOrder) {
        String sortBy;
        switch (sortOrder) {
            case 0:
            case 7:
                sortBy = "task_dueday ASC, task_allday DESC, task_dueminute ASC, task_priority DESC, task_title COLLATE NOCASE ASC";
                break;
            case 6:
                sortBy = "tasklist_favorite DESC, "
                        + "tasklist_visibility DESC, "
                        + "tasklist_name ASC, "
                        + "tasklist_id ASC, "
                        + "task_duedate ASC,"
                        + "task_allday DESC, "
                        + "task_dueminute ASC, "
                        + "task_priority DESC, "
                        + "task_title COLLATE NOCASE ASC";
                break;
            case 1:
                sortBy = "task_dueday DESC, task_allday DESC, task_dueminute ASC, task_priority DESC, task_title COLLATE NOCASE ASC";
                break;
            case 2:
                sortBy = "task_priority DESC, task_dueday ASC, task_allday DESC, task_dueminute ASC, task_title COLLATE NOCASE ASC";
                break;
            case 5:
                sortBy = "task_priority ASC, task_dueday ASC, task_allday DESC, task_dueminute ASC, task_title COLLATE NOCASE ASC";
                break;
            case 3:
                sortBy = "task_title COLLATE NOCASE ASC, task_dueday ASC, task_allday DESC, task_dueminute ASC, task_priority DESC";
                break;
            case 4:
                sortBy = "task_title COLLATE NOCASE DESC, task_dueday ASC, task_allday DESC, task_dueminute ASC, task_priority DESC";
                break;
            case 8:
                sortBy = "task_dueday ASC, task_allday ASC, task_dueminute ASC, task_priority DESC, task_title COLLATE NOCASE ASC";
                break;
            default:
                throw new IllegalArgumentException("Invalid sort order");
        }
        return sortBy;
    }

    /**
     * Rewinds to before the first row so that a cursor already read is still consumed from the
     * start. A row is skipped, along with its subtasks, when its collection is not visible and
     * showTaskList is false. When ignoreSubTasksClosed is set, subtasks whose isStatus() is true
     * are left out.
     */
    public static ArrayList<BaseItem> getTasksFromCursor( Context context, Cursor cursor, boolean addSubTasks, boolean ignoreSubTasksClosed, boolean showTaskList ) {
        ArrayList<BaseItem> items = new ArrayList<>(cursor.getCount());
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Task task = new Task().fromCursor(cursor, context);
            if ( !task.isCollectionVisible() && !showTaskList ) {
                continue;
            }
            items.add(task);
            if ( addSubTasks ) {
                ArrayList<? extends BaseItem> subtasks = task.getSubTasks(context);
                if ( subtasks != null ) {
                    for ( int i = 0; i < subtasks.size(); i++ ) {
                        if ( !((Task)subtasks.get(i)).isStatus() || !ignoreSubTasksClosed ) {
                            ((Task)subtasks.get(i)).setFlagBoolean4(task.getDtstart() == Long.MAX_VALUE);
                            items.add(subtasks.get(i));
                        }
                    }
                }
            }
        }
        return items;
    }
}

package com.welmerel.bizcal.data.tasks;

import android.net.Uri;

/**
 * Projections and content URIs of the BizTasks task provider.
 */
public abstract class BizTasksTables {

    // Projection for tasklists

    public static final String[] BIZTASKS_TASKLIST_PROJECTION = new String[] {
            "tl_id",
            "title",
            "ownerAccount",
            "list_color",
            "favorite",
            "calendar_visibility",
            "google_id",
            "default_tasklist"
    };

    /**
     * The authority for the tasks provider
     */
    private static final String BIZTASKS_AUTHORITY = "com.welmerel.biztasks.taskprovider";

    /**
     * An identifier for the directory of tasks
     */
    private static final String PATH_TASKS = "tasks";

    /**
     * An identifier for the directory of tasklists
     */
    private static final String PATH_TASKLISTS = "tasklists";

    /**
     * An identifier for the directory of accounts
     */
    private static final String PATH_ACCOUNTS = "accounts";

    /**
     * The content URI for the top-level task authority
     */
    public static final Uri BASE_URI = Uri.parse("content://"+ BIZTASKS_AUTHORITY);

    /**
     * The content:// style URL for tasklists
     */
    public static final Uri TASKLIST_CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_TASKLISTS).build();

    /**
     * The content:// style URL for tasks
     */
    public static final Uri TASKS_CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_TASKS).build();

    // The accounts URI is built but not kept.
    static {
        // Queries in this package read columns by the names listed in the projections, for example
        // "tl_id", "google_id", "list_color" and "time". Renaming an entry there breaks those
        // getColumnIndex lookups. Only the tasklist and task URIs are exposed.
        BASE_URI.buildUpon().appendPath(PATH_ACCOUNTS).build();
    }


    /**
     * Projection for tasks
     */
    public static final String[] BIZTASKS_TASKS_PROJECTION = new String[] {
            "t_id", //Biztasks ID
            "ownerList",
            "parent",
            "title",
            "due",
            "notes",
            "repeatweeklydays",
            "status",
            "priority",
            "repeatusecompletiondate",
            "deleted",
            "account",
            "time",
            "contact_numbers",
            "completed",
            "repeatfield",
            "repeatinterval",
            "daysbefore",
            "reminderstate",
            "updated",
            "reminder",
            "google_id"
    };
}

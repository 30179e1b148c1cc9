/*
 * Pulls task lists and tasks from the Google Tasks service into the local tasks content provider
 * for one account, and pushes local changes back. start fetches an OAuth token, builds the Tasks
 * client with getService, then runs syncDown and syncUp as requested. Both directions work through
 * the two GoogleSimpleSync helpers built in the constructor, the first for task lists and the
 * second for tasks, and syncDown relies on that order when it calls get(0) and get(1). The token
 * is kept in a field so handleIOException can pass it to SyncUtil along with the shared
 * SyncResult.
 */
package com.welmerel.bizcal.data.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.sync.SyncTask;
import com.welmerel.bizcal.data.model.sync.SyncTasklist;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.dorderex.noos.auth.AuthenticationException;
import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleSyncRunner {

	private final Context mContext;
	private final String mAccountName;
	private final User mUser;
    /**
     * Order is fixed: index 0 handles task lists and index 1 handles tasks. syncDown looks them up
     * by these indices, so reordering changes what it counts and deletes through.
     */
    private final List<GoogleSimpleSync> mSimpleSyncs = new ArrayList<>(4);
    private final SyncResult mResult;
	private String token;

	/**
	 * Attached to the task list requests in syncDown to ask for gzip-compressed responses.
	 */
	HttpHeaders mHttpHeader;

    public GoogleSyncRunner(Context context, User user, String accountName, SyncResult syncResult) {
		mContext = context;
		mUser = user;
		mAccountName = accountName;
        mResult = syncResult;
        final ContentResolver resolver = mContext.getContentResolver();

        mSimpleSyncs.add(new GoogleSimpleSync(this,
                resolver,
                TasksContract.Tasklists.CONTENT_URI,
                "kind_tasklist",
                new SyncTasklist(),
                SyncTasklist.class));
        mSimpleSyncs.add(new GoogleSimpleSync(this,
                resolver,
                TasksContract.Tasks.CONTENT_URI,
                "kind_task",
                new SyncTask(),
                SyncTask.class));

		mHttpHeader = new HttpHeaders().setAcceptEncoding("gzip").setUserAgent("my program (gzip)");
	}

	/**
	 * Returns false when no token can be obtained or an auth or IO exception escapes. With both
	 * flags set, the download runs first and the returned value is the one from syncUp. With
	 * neither flag set, it returns false.
	 */
	public boolean start(boolean up, boolean down, boolean force) {
        Tasks tasks = null;
        TokenManager tokenManager = AuthComponent.Companion.from(mContext).tokenManager();
        try {
            token = tokenManager.authToken(mUser.getId(), UserService.GOOGLE_TASKS);
            tasks = getService(token);

            boolean syncSuccess = false;
            if (down) {
                syncSuccess = syncDown(tasks, force, mContext);
            }
            if (up) {
                syncSuccess = syncUp(tasks);
            }
            return syncSuccess;
        } catch (AuthenticationException | IOException e) {
            LogUtil.logException(e);
        }
		return false;
	}

    /**
     * Writes every server task list through each helper and collects the local and server id
     * whenever a helper returns a non-null id. It then deletes stale local lists and downloads
     * each collected list's tasks page by page. Returns true only if no request failed.
     */
    private boolean syncDown(Tasks tasks, boolean force, Context context) {
        boolean success = true;
        String updatedMin = null;
        // The incremental filter is set only when the task helper already counts local tasks for
        // this account; with none stored, updatedMin stays null and every task is fetched.
        if (mSimpleSyncs.get(1).countItems(mAccountName) > 0) {
            // Two seconds of overlap refetch changes near the last stored time, so a stored
            // 1,000,000 ms becomes 998,000 ms. force uses 0, the epoch, which fetches everything.
            long lastSyncTime = force ? 0 : SettingsHelper.Sync.getUpdatedMinForUser(mContext, mUser.getId()) - 2000;
            Time time = new Time();
            time.set(lastSyncTime);
            updatedMin = time.format3339(false);
        }
        // Index i of taskListIds and index i of mServerTaskListIds name the same list, one by
        // local id and one by server id; the task loop below depends on that pairing.
        ArrayList<String> taskListIds = new ArrayList<>();
        ArrayList<String> mServerTaskListIds = new ArrayList<>();
        Cursor syncCursor;

		try {
            // Update tasklists
			com.google.api.services.tasks.model.TaskLists taskLists;
            String primaryListId = null;
            String[] selectionArgs = {mAccountName, "com.welmerel.bizcal.huawei", "1"};
            syncCursor = mContext.getContentResolver().query(AbstractSimpleSync.getNoneUri(TasksContract.Tasklists.CONTENT_URI),
                    null,
                    "tasklist_account_name = ? AND tasklist_account_type = ? AND tasklist_is_primary = ?",
                    selectionArgs,
                    null);
            if (syncCursor != null) {
                // use the stored primary tasklist only if exactly one exists
                if (syncCursor.moveToFirst() && syncCursor.getCount() == 1) {
                    primaryListId = syncCursor.getString(TasksContract.Tasklists.Columns.TASKLIST_SYNC_EXTERNAL_ID.getIndex());
                }
                syncCursor.close();
            }
            // Falls back to the server's default list through the "@default" alias. A failure here
            // lands in the same catch as the list download and marks the sync failed.
            if (primaryListId == null) {// load primary
                TaskList mCurrentMainList = tasks.tasklists().get("@default").setRequestHeaders(mHttpHeader).execute();
                if (mCurrentMainList != null) {
                    primaryListId = mCurrentMainList.getId();
                }
            }
			String pageToken = null;
			do {
				taskLists = tasks.tasklists().list().setMaxResults(100).setPageToken(pageToken)
                        .setRequestHeaders(mHttpHeader).execute();
				List<com.google.api.services.tasks.model.TaskList> items = taskLists.getItems();
				if (items != null) {
					for (com.google.api.services.tasks.model.TaskList mTaskList : items) {
                        // Flags the list whose server id matches the primary id so the helpers can
                        // mark it as the default list.
                        boolean isDefaultList = TextUtils.equals(primaryListId, mTaskList.getId());
                        for (GoogleSimpleSync sync : mSimpleSyncs) {
                            String id = sync.writeTaskList(mTaskList, isDefaultList, mAccountName, context);

                            // mark tasklists we get info from & need to add task for
                            if (id != null) {
                                taskListIds.add(id);
                                mServerTaskListIds.add(mTaskList.getId());
                            }
                        }
					}
				}

                //Check if there is another page
				pageToken = taskLists.getNextPageToken();
			} while (pageToken != null);
		} catch (IOException e) {
            handleIOException(e, "syncDown-tasklists");
            success = false;
		}

        // Deletion runs only after a successful list download that kept at least one list, so a
        // failed or empty listing removes nothing. The ids are joined into a literal IN list: ids
        // 4 and 9 give ('4', '9').
        if (success && taskListIds.size() > 0) {
            StringBuilder listIds = new StringBuilder("('" + taskListIds.get(0) + "'");
            for (int i = 1; i < taskListIds.size(); i++) {
                listIds.append(", '").append(taskListIds.get(i)).append("'");
            }
            listIds.append(")");
            String whereClause = "tasklist_account_name = ? AND tasklist_account_type = ? AND tasklist_id not in "
                    + listIds.toString();
            String[] whereArgs = {mAccountName, "com.welmerel.bizcal.huawei"};
            syncCursor = mContext.getContentResolver().query(AbstractSimpleSync.getNoneUri(TasksContract.Tasklists.CONTENT_URI),
                    null, whereClause, whereArgs, null);
            if (syncCursor != null) {
                // Rewinds before the moveToNext loop so the first row is read.
                syncCursor.moveToPosition(-1);
                while (syncCursor.moveToNext()) {
                    String id = syncCursor.getString(TasksContract.Tasklists.Columns.TASKLIST_ID.getIndex());
                    String externalId = syncCursor.getString(TasksContract.Tasklists.Columns.TASKLIST_SYNC_EXTERNAL_ID.getIndex());
                    if (externalId != null) { // tasklists without external id are local only
                        // Deletes through the task list helper's URI for the local id. Only rows
                        // with an external id are deleted, since only those were matched to the
                        // server before and are now missing there.
                        mContext.getContentResolver().delete(mSimpleSyncs.get(0).getUri(Uri.withAppendedPath(TasksContract.Tasklists.CONTENT_URI, id)), null, null);
                    }
                }
                syncCursor.close();
            }
        }

		// A failure in one list's tasks marks the whole download failed, but the loop still
		// continues with the next list.
		for (int i = 0; i < taskListIds.size(); i++) {
            // Update tasks
            com.google.api.services.tasks.model.Tasks mTasks;
            String pageToken = null;
            try {
                do {
                    // Deleted and hidden tasks are requested too, so their state reaches the local
                    // store. The request uses the server id, while the tasks are written under the
                    // local id at the same index.
                    Tasks.TasksOperations.List listTask = tasks.tasks().list(mServerTaskListIds.get(i))
                            .setShowDeleted(true)
                            .setShowHidden(true)
                            .setPageToken(pageToken);
                    if (updatedMin != null) {
                        listTask.setUpdatedMin(updatedMin);
                    }

                    mTasks = listTask.execute();
                    List<com.google.api.services.tasks.model.Task> items = mTasks.getItems();
                    if (items != null) {
                        for (com.google.api.services.tasks.model.Task mTask : items) {
                            for (GoogleSimpleSync sync : mSimpleSyncs) {
                                sync.writeTask(mTask, taskListIds.get(i));
                            }
                        }
                    }

                    // Check if there is another page
                    pageToken = mTasks.getNextPageToken();
                } while (pageToken != null);
            } catch (IOException e) {
                handleIOException(e, "syncDown-tasks");
                success = false;
            }
        }
        // Saved only when every request succeeded, so a failed run retries the same time window
        // next time.
        if (success) {
            SettingsHelper.Sync.setUpdatedMinForUser(mContext, mUser.getId(), System.currentTimeMillis());
        }
        return success;
	}

	/**
	 * Loads and uploads each helper's local items, task lists before tasks. A failing helper makes
	 * the result false, but the next helper still runs.
	 */
	private boolean syncUp(Tasks tasks) {
        boolean success = true;
        for (GoogleSimpleSync sync : mSimpleSyncs) {

            // Get all items for dataset
            sync.getItems(mContext, mAccountName);

            // Sync the loaded items
            if (!sync.syncItems(tasks, mContext)) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Passes the current token, the shared SyncResult, the step label and an Account built from
     * the account name and a fixed account type.
     */
    void handleIOException(IOException e, String method) {
        SyncUtil.handleIOException(e, mContext, token, mResult, method,
                new Account(mAccountName, "com.welmerel.bizcal.huawei"));
    }

    /**
     * Returns null for a null or empty token. Otherwise it builds a Tasks client that sends the
     * token as its OAuth access token over an Android-compatible HTTP transport with Gson parsing.
     */
    public static Tasks getService(String token) {
        Tasks service = null;
        if (!TextUtils.isEmpty(token)) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

            GoogleCredential credential = new GoogleCredential();
            credential.setAccessToken(token);

            Tasks.Builder taskBuilder = new Tasks.Builder(transport, jsonFactory, credential);
            taskBuilder.setApplicationName("com.welmerel.bizcal.huawei/2.37.9 Huawei");
            service = taskBuilder.build();
        }
        return service;
    }
}

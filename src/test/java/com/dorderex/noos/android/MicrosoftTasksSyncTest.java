/*
 * Checks the tasks sync adapter against an in-process Microsoft Graph server: a task folder and
 * its tasks come down into the tasks provider, a locally added task goes up, and a task deleted on
 * the server is removed locally even when it was its folder's last. Each test sets itself up: it
 * resets the shared server, starts the sync host, signs in a user who holds only the Microsoft
 * tasks service, and runs SyncAdapterServiceTasks directly through SyncHost.sync.
 */
package com.dorderex.noos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.welmerel.bc2contract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import noos.server.MicrosoftGraphServer;

@RunWith(RobolectricTestRunner.class)
public class MicrosoftTasksSyncTest {

    @Test
    public void taskFoldersAndTasksGoBothWays() throws Exception {
        MicrosoftGraphServer server = MicrosoftGraphServer.get();
        server.reset();
        ContentResolver resolver = SyncHost.start().getContentResolver();
        User user = SyncHost.signIn(server, UserType.MICROSOFT_OPEN_ID, EnumSet.of(UserService.MICROSOFT_TASKS),
                "ms-2", "bob@example.com");
        Account account = SyncHost.users().accountForUser(user.getId());
        String folderId = server.addTaskFolder("Errands");
        server.addTask(folderId, "Post");

        assertFalse(SyncHost.sync(SyncAdapterServiceTasks.class, TasksContract.AUTHORITY, account, new Bundle()).hasError());
        String localList;
        // Columns are named by string; the downloaded task's tasklist_id is the local list that
        // the new task is added to.
        try (Cursor c = resolver.query(TasksContract.Tasks.CONTENT_URI, new String[]{"task_title", "tasklist_id"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Post", c.getString(0));
            localList = c.getString(1);
        }

        ContentValues milk = new ContentValues();
        milk.put("tasklist_id", localList);
        milk.put("task_title", "Milk");
        // The largest possible due date; the upload must still succeed and the task must reach the
        // server.
        milk.put("task_duedate", Long.MAX_VALUE);
        milk.put("task_timezone", "UTC");
        resolver.insert(TasksContract.Tasks.CONTENT_URI, milk);

        assertFalse(SyncHost.sync(SyncAdapterServiceTasks.class, TasksContract.AUTHORITY, account, new Bundle()).hasError());
        List<String> remote = new ArrayList<>();
        server.list("task", folderId).forEach(t -> remote.add(t.get("subject").getAsString()));
        remote.sort(null);
        // Both subjects in the folder show that the new task was uploaded and the downloaded one
        // was kept.
        assertEquals(List.of("Milk", "Post"), remote);
    }

    @Test
    public void theLastTaskOfAFolderDeletedInOutlookGoesLocally() throws Exception {
        MicrosoftGraphServer server = MicrosoftGraphServer.get();
        server.reset();
        ContentResolver resolver = SyncHost.start().getContentResolver();
        User user = SyncHost.signIn(server, UserType.MICROSOFT_OPEN_ID, EnumSet.of(UserService.MICROSOFT_TASKS),
                "ms-2", "bob@example.com");
        Account account = SyncHost.users().accountForUser(user.getId());
        String post = server.addTask(server.addTaskFolder("Errands"), "Post");
        assertFalse(SyncHost.sync(SyncAdapterServiceTasks.class, TasksContract.AUTHORITY, account, new Bundle()).hasError());
        assertEquals(1, taskCount(resolver));

        // Removes the folder's only task on the server, so the sync has to delete locally without
        // any task left in the folder.
        server.deleteTask(post);
        assertFalse(SyncHost.sync(SyncAdapterServiceTasks.class, TasksContract.AUTHORITY, account, new Bundle()).hasError());
        assertEquals(0, taskCount(resolver));
    }

    /**
     * Counts every task row in the provider, whatever list or account it belongs to.
     */
    private static int taskCount(ContentResolver resolver) {
        try (Cursor c = resolver.query(TasksContract.Tasks.CONTENT_URI, new String[]{"task_title"}, null, null, null)) {
            return c.getCount();
        }
    }
}

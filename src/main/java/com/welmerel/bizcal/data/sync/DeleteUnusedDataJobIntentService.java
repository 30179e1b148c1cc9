/*
 * Deletes task lists, categories and shared-user rows through the tasks provider when accounts go
 * away. enqueueWork packs an optional removed account into the work intent, unless a settings flag
 * blocks the service. onHandleWork then deletes rows by account name when an account was given.
 * Otherwise it deletes every row whose account type is not "LOCAL" and whose name does not belong
 * to a currently loaded app account.
 */
package com.welmerel.bizcal.data.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import androidx.core.app.JobIntentService;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LogUtil;

public class DeleteUnusedDataJobIntentService extends JobIntentService {

    public static void enqueueWork(Context context, Account deletedAccount) {
        if(SettingsHelper.Setup.isDeleteServiceBlocked(context)) {
            LogUtil.logE("DeleteUnusedDataJobIntentService is blocked!", "Android Version: " + Build.VERSION.SDK_INT);
        } else {
            Intent work = new Intent();
            // A null account is allowed, and it selects the full cleanup path in onHandleWork.
            work.putExtra("intent.extra.deleted.accoutn", deletedAccount);
            // JobIntentService requires the same job id for every enqueue of this class.
            enqueueWork(context, DeleteUnusedDataJobIntentService.class, 1013, work);
        }
    }

    public static Uri getFakerUri(Uri uri) {
        // Every delete in this service goes through URIs with this caller-is-syncadapter value.
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "pretend_to_be_syncadapter").build();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplication();
        if(context == null) { return; }
        ContentResolver cr = context.getContentResolver();
        if(cr == null) { return; }

        Account deletedAccount = intent.getParcelableExtra("intent.extra.deleted.accoutn");

        if(deletedAccount != null) {
            LogUtil.syncLog("DeleteUnusedDataJobIntentService.onHandleWork(): " + deletedAccount.name + ", " + deletedAccount.type);

            // Rows are matched on account name only, and the same one-element argument array
            // serves all three deletes.
            String selection1 = "tasklist_account_name = ?";
            String[] selectionArgs = new String[] { deletedAccount.name };
            cr.delete(getFakerUri(TasksContract.Tasklists.CONTENT_URI), selection1, selectionArgs);

            selection1 = "accountName = ?";
            cr.delete(getFakerUri(TasksContract.Categories.CONTENT_URI), selection1, selectionArgs);

            selection1 = "accountName = ?";
            cr.delete(getFakerUri(TasksContract.SharedMicrosoftUsers.CONTENT_URI), selection1, selectionArgs);
        } else {
            LogUtil.syncLog("DeleteUnusedDataJobIntentService.onHandleWork(): deletedAccount == null");

            Account[] accounts = AccountLoaderHelper.loadBC2Accounts(context);

            // With no app accounts left, every non-local row in all three tables is deleted.
            if(accounts.length == 0) {
                String selection1 = "tasklist_account_type != ?";
                String[] selectionArgs = new String[] { "LOCAL" };
                cr.delete(getFakerUri(TasksContract.Tasklists.CONTENT_URI), selection1, selectionArgs);

                selection1 = "accountType != ?";
                cr.delete(getFakerUri(TasksContract.Categories.CONTENT_URI), selection1, selectionArgs);

                selection1 = "accountType != ?";
                cr.delete(getFakerUri(TasksContract.SharedMicrosoftUsers.CONTENT_URI), selection1, selectionArgs);
            } else {
                // The three selections share one placeholder layout, so one argument array serves
                // them all. With accounts a and b, the first becomes "tasklist_account_type != ?
                // AND tasklist_account_name != ? AND tasklist_account_name != ?" with arguments
                // [LOCAL, a, b].
                StringBuilder selection1 = new StringBuilder("tasklist_account_type != ?");
                StringBuilder selection2 = new StringBuilder("accountType != ?");
                StringBuilder selection3 = new StringBuilder("accountType != ?");

                // One slot for "LOCAL" plus one per account name, in the same order as the
                // appended placeholders.
                String[] selectionArgs = new String[accounts.length + 1];
                selectionArgs[0] = "LOCAL";
                for (int i = 0; i < accounts.length; i++) {
                    selection1.append(" AND tasklist_account_name != ?");
                    selection2.append(" AND accountName != ?");
                    selection3.append(" AND accountName != ?");
                    selectionArgs[i + 1] = accounts[i].name;
                }
                cr.delete(getFakerUri(TasksContract.Tasklists.CONTENT_URI), selection1.toString(), selectionArgs);
                cr.delete(getFakerUri(TasksContract.Categories.CONTENT_URI), selection2.toString(), selectionArgs);
                cr.delete(getFakerUri(TasksContract.SharedMicrosoftUsers.CONTENT_URI), selection3.toString(), selectionArgs);
            }
        }
    }
}

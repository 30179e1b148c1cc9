/*
 * Records each user the calendar was shared with in the history store, on a background thread.
 * Each user becomes a "name <email>" entry of history type 4. The entry is looked up or created,
 * its count is raised by one and its timestamp is set to now, and then it is saved through
 * HistoryManager.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class SharedUsersToHistoryAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so that the task does not keep the Context alive; once that Context is
     * collected, get() passes null to HistoryManager.
     */
    private WeakReference<Context> mContext;
    private List<AclUser> mAclUsers;

    public SharedUsersToHistoryAsyncTask(Context context, List<AclUser> aclUsers) {
        mContext = new WeakReference<Context>(context);
        mAclUsers = aclUsers;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (mAclUsers != null && mAclUsers.size() > 0) {
            HistoryManager historyManager = new HistoryManager(mContext.get());

            for (AclUser aclUser : mAclUsers) {
                // A name N with email E gives the key "N <E>"; a null part is turned into the text
                // "null" by string concatenation.
                String key = aclUser.getName() + " <" + aclUser.getEmail() + ">";

                // A missing entry is created with the same type and key and then gets the same
                // increment as an existing one.
                HistoryItem historyItem = historyManager.getItem(4, key);

                if (historyItem == null) {
                    historyItem = new HistoryItem(4, key);
                }

                historyItem.setCount(historyItem.getCount() + 1);
                historyItem.setTimestamp(System.currentTimeMillis());

                historyManager.addOrEditItem(historyItem);
            }
        }

        return null;
    }
}

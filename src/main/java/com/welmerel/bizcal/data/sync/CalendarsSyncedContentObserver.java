/*
 * Waits for the set of app accounts seen through the calendar data to match an expected list, then
 * tells the listener. Content changes are throttled and moved onto the Handler's thread. After
 * each run, the current accounts are compared with the expected ones by type and name. A mismatch
 * does nothing, so the next content change triggers another check.
 */
package com.welmerel.bizcal.data.sync;

import android.accounts.Account;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.welmerel.bizcal.data.ops.AccountLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class CalendarsSyncedContentObserver extends ContentObserver implements Runnable {

    private final Context mContext;
    private final CalendarsAreSyncedListener mCalendarsAreSyncedListener;
    private final List<Account> mAccounts;
    private final Handler mHandler;

    /**
     * Time of the last scheduling, used to ignore changes that come less than 1000 ms after it.
     */
    private long mLastTimeHandlerExecuted = 0;

    public CalendarsSyncedContentObserver(Context context, List<Account> accounts, CalendarsAreSyncedListener calendarsAreSyncedListener) {
        // A null handler means onChange runs on a binder thread; the work is moved to mHandler.
        super(null);
        mContext = context;
        mCalendarsAreSyncedListener = calendarsAreSyncedListener;
        // Bound to the Looper of the thread that constructs the observer, so that thread needs a
        // Looper.
        mHandler = new Handler();
        mAccounts = accounts;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes at 0, 300 and 1200 ms: the first schedules run at about 1000 ms and the second
        // is ignored. The third removes any still-pending run and schedules one at about 2200 ms.
        if(System.currentTimeMillis() - mLastTimeHandlerExecuted >= 1000) {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 1000);
            mLastTimeHandlerExecuted = System.currentTimeMillis();
        }
    }

    public interface CalendarsAreSyncedListener {
        void onCalendarsAreSynced();
    }

    @Override
    public void run() {
        boolean accountsAreEqual = true;
        List<Account> accounts = AccountLoaderHelper.loadBC2AccountsFromCalendars(mContext);

        // A missing list or a different size counts as not yet synced.
        if(accounts != null && accounts.size() == mAccounts.size()) {
            if(accounts.size() == 1) {
                if(!compareAccounts(accounts.get(0), mAccounts.get(0))) {
                    accountsAreEqual = false;
                }
            } else {
                accountsAreEqual = compareAccountLists(accounts, mAccounts);
            }
        } else {
            accountsAreEqual = false;
        }

        if(accountsAreEqual) {
            // Drops any run still queued, then notifies the listener.
            mHandler.removeCallbacks(this);
            if(mCalendarsAreSyncedListener != null) {
                mCalendarsAreSyncedListener.onCalendarsAreSynced();
            }
        }
    }

    /**
     * Counts pairs that match by type and name, using each account of the second list at most
     * once. The lists are equal when that count equals the list size.
     */
    private boolean compareAccountLists(List<Account> firstList, List<Account> secondList) {
        boolean accountsAreEqual = false;
        if(firstList.size() == secondList.size()) {
            int numOfMatches = 0;
            // Matched accounts are removed from this copy, so with first [A, A] and second [A, B]
            // the second A finds only B. The result is 1 match out of 2, which means not equal.
            List<Account> unmatched = new ArrayList<>(secondList);
            for (Account account1 : firstList) {
                for (int i = 0; i < unmatched.size(); i++) {
                    if (compareAccounts(account1, unmatched.get(i))) {
                        unmatched.remove(i);
                        numOfMatches++;
                        break;
                    }
                }
            }

            if(numOfMatches == firstList.size()) {
                accountsAreEqual = true;
            }
        }

        return accountsAreEqual;
    }

    private boolean compareAccounts(Account firstAccount, Account secondAccount) {
        return firstAccount.type.equals(secondAccount.type) && firstAccount.name.equals(secondAccount.name);
    }
}

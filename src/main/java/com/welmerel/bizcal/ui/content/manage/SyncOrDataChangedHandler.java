/*
 * Applies loaded calendar and task-list results to the fragment's adapters and throttles how often
 * that happens. Message code 1235 sets calendar items, 1236 sets task-list items, and 1234 only
 * refreshes both adapters. The loaded wrappers are stored through the setters first and read when
 * the message runs. The fragment is held weakly, and messages arriving after it is gone are
 * dropped.
 */
package com.welmerel.bizcal.ui.content.manage;

import android.os.Handler;
import android.os.Message;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class SyncOrDataChangedHandler extends Handler {

	private WeakReference<ManageFragment> mContextReference;
	private AsyncTaskLoaderItemsWrapper mCalendars;
	private AsyncTaskLoaderItemsWrapper mTasklists;
	/**
	 * Static, so the one-second throttle window is shared by every handler instance.
	 */
	private static long mLastTimeSyncChangedFired;

    SyncOrDataChangedHandler(ManageFragment fragment) {
		mContextReference = new WeakReference<>(fragment);
	}

	public void setCalendars(AsyncTaskLoaderItemsWrapper calendars) {
		mCalendars = calendars;
	}

	public void setTasklists(AsyncTaskLoaderItemsWrapper tasklists) {
		mTasklists = tasklists;
	}

	@Override
	public void handleMessage(Message msg) {
		ManageFragment fragment = mContextReference.get();
		if (fragment == null) {
			return;
		}
		// The time is stamped before dispatch, even if no adapter ends up being changed.
		mLastTimeSyncChangedFired = System.currentTimeMillis();
		if (msg.what == 1235 && fragment.mCalendarAdapter != null && mCalendars != null) {
			fragment.mCalendarAdapter.setItems(mCalendars.getItems(), mCalendars.getPosition());
		} else if (msg.what == 1236 && fragment.mTasklistAdapter != null && mTasklists != null) {
			// When task sync is enabled, a placeholder account with a fixed id is set on the
			// adapter before the items.
			if (((BizCalApplication) fragment.mActivity.getApplication()).isGoogleTaskSyncEnabled() || BizCalApplication.isMicrosoftSyncEnabled()) {
				ArrayList<BirthdayAccount> list = new ArrayList<>();
				BirthdayAccount account = new BirthdayAccount();
				account.setId("tasklists.add.accounts.placeholder.id");
				list.add(account);

				fragment.mTasklistAdapter.setBirthdayAccounts(list);
			}
			fragment.mTasklistAdapter.setItems(mTasklists.getItems(), mTasklists.getPosition());
		} else if (msg.what == 1234) {
			if (fragment.mCalendarAdapter != null) {
				fragment.mCalendarAdapter.notifyDataSetChanged();
			}

			if (fragment.mTasklistAdapter != null) {
				fragment.mTasklistAdapter.notifyDataSetChanged();
			}
		}
		// Each handled message, whatever its code, refreshes the options menu.
		fragment.mActivity.invalidateOptionsMenu();
	}

	void sendMessageToHandler(int what, boolean allowImmediate) {
		// Drops any pending message with the same code, so only the latest request remains.
		if (hasMessages(what)) {
			removeMessages(what);
		}
		// If the last message ran more than a second ago, this one is sent now. Otherwise only
		// 1235 or 1236 with allowImmediate are sent at once. Example: 400 ms after the last run, a
		// 1234 message waits a full 1000 ms.
		if (System.currentTimeMillis() - mLastTimeSyncChangedFired > 1000) {
			sendEmptyMessage(what);
		} else if (mContextReference.get() != null && allowImmediate && (what == 1235 || what == 1236)) {
			sendEmptyMessage(what);
		} else {
			sendEmptyMessageDelayed(what, 1000);
		}
	}
}

package com.welmerel.bizcal.ui.content.manage;

import android.content.Context;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.dorderex.noos.auth.User;

import java.util.List;

class TaskListAsyncTaskLoader extends BaseCollectionAsyncTaskLoader {

	private String mRemovedTaskListUserId;
	private List<User> mUsers;
	/**
	 * Only changes under the tasklists URI trigger a reload.
	 */
	private static final Uri[] URIS = new Uri[]{TasksContract.Tasklists.CONTENT_URI};

	TaskListAsyncTaskLoader(Context context, List<User> users, String removedTaskListUserId) {
		super(context, URIS);
        mUsers = users;
		mRemovedTaskListUserId = removedTaskListUserId;
	}

	/**
	 * This is where the bulk of our work is done. This function is called in a background thread and should generate a new set of data to be published by the
	 * loader.
	 */
	@Override
	public AsyncTaskLoaderItemsWrapper loadInBackground() {
		// Returns null when the context is gone.
		return ManageFragmentLoaderHelper.loadTaskLists(getContext(), mUsers, mRemovedTaskListUserId);
	}

}

package com.welmerel.bizcal.ui.content.manage;

import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.welmerel.bizcal.data.provider.CustomListenerProvider;
import com.dorderex.noos.auth.User;

import java.util.List;

/**
 * Watches both the calendar provider and the app's own calendar URI, so changes in either reload
 * the list.
 */
class CalendarAsyncTaskLoader extends BaseCollectionAsyncTaskLoader {

	private boolean mShowAddSchoolHolidays;
	private String mRemovedCalendarUserId;
	private List<User> mUsers;

	private static final Uri[] URIS = new Uri[]{CalendarContract.CONTENT_URI, CustomListenerProvider.CALENDAR_URI};

    CalendarAsyncTaskLoader(Context context, boolean showAddSchoolHolidays, List<User> users, String removedCalendarUserId) {
        super(context, URIS);
        mShowAddSchoolHolidays = showAddSchoolHolidays;
		mUsers = users;
        mRemovedCalendarUserId = removedCalendarUserId;
    }

	/**
	 * This is where the bulk of our work is done. This function is called in a background thread and should generate a new set of data to be published by the
	 * loader.
	 */
	@Override
	public AsyncTaskLoaderItemsWrapper loadInBackground() {
		// Returns null when the context is gone.
		return ManageFragmentLoaderHelper.loadCalendars(getContext(), mShowAddSchoolHolidays, mUsers, mRemovedCalendarUserId);
	}

}

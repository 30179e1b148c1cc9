/*
 * Builds the item lists for the manage screen's tabs. Calendars and task lists come back as
 * wrappers for the background loaders, while birthday items and collection groups are pushed
 * straight into an adapter. Both wrapper builders flag collections of the app-prefixed account
 * type whose account name matches a user without sync access, or matches the removed user. Such
 * collections are marked as deleted but still stored. The remaining collections are grouped by
 * consecutive account, and placeholder items that carry only an account name and type mark where
 * add rows go. The highest favorite value travels with each list so the adapter receives it
 * together with the items.
 */
package com.welmerel.bizcal.ui.content.manage;

import android.content.Context;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CollectionGroupLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class ManageFragmentLoaderHelper {

	/**
	 * Ranks visible accounts before hidden ones and treats any other pair as equal. Because
	 * Collections.sort is stable, the loader's order is kept within each of the two groups.
	 */
	private static final Comparator<BirthdayAccount> BIRTHDAY_ACCOUNT_COMPARATOR = (birthdayAccount1, birthdayAccount2) -> {
		if (birthdayAccount1.isVisible() && !birthdayAccount2.isVisible()) {
			return -1;
		} else if (!birthdayAccount1.isVisible() && birthdayAccount2.isVisible()) {
			return 1;
		} else {
			return 0;
		}
	};

	/**
	 * Returns null when there is no context. The showAddSchoolHolidays argument is only a starting
	 * value and is switched on below if a stored school-holiday calendar is found.
	 */
	static AsyncTaskLoaderItemsWrapper loadCalendars(Context context, boolean showAddSchoolHolidays, List<User> users, String removedCalendarUserId) {
		if (context == null) {
			return null;
		}

		// Grouping below compares each calendar only with the previous one, so calendars of one
		// account must arrive next to each other. An account that reappears later starts a new
		// group and gets a second placeholder.
		ArrayList<CalendarModel> newCalendars = CalendarLoaderHelper.loadCalendarsList(context, false, true, false, false);

		// Stays null when no users are passed, which turns off the deleted-account check entirely.
		List<User> usersWithDeletedSyncAccounts = null;
		if (users != null && users.size() > 0) {
			usersWithDeletedSyncAccounts = new ArrayList<>();
			for (User user : users) {
				// A user counts as removed when they lack access to both calendar services, or
				// when their id equals removedCalendarUserId even though access remains.
				if (!user.hasAccessTo(UserService.GOOGLE_CALENDAR) &&
						!user.hasAccessTo(UserService.MICROSOFT_CALENDAR)) {
					usersWithDeletedSyncAccounts.add(user);
				} else if (removedCalendarUserId != null &&
						user.getId().equals(removedCalendarUserId)) {
					usersWithDeletedSyncAccounts.add(user);
				}
			}
		}

		ArrayList<BaseCollection> calendars = new ArrayList<>();
		String lastAccountName = null;
		String lastAccountType = null;
		nextCalendar:
		for (BaseCollection calendar : newCalendars) {
			// A matching calendar is flagged, added and skips the grouping step. It therefore
			// leaves lastAccountName and lastAccountType unchanged and gets no placeholder of its
			// own.
			if (calendar.getAccountType().equals("com.welmerel.bizcal.huawei") && usersWithDeletedSyncAccounts != null && usersWithDeletedSyncAccounts.size() > 0) {
				for (User user : usersWithDeletedSyncAccounts) {
					if (UserManagerHelper.getDisplayableAccountNameWithSuffix(user).equals(calendar.getAccountName())) {
						calendar.setAccountDeletedButCollectionStillInDatabase(true);
						calendars.add(calendar);
						continue nextCalendar;
					}
				}
			}

			// The first calendar always starts a group, because both remembered values are still
			// null.
			if ((lastAccountName != null || lastAccountType != null) && calendar.getAccountType().equals(lastAccountType) && calendar.getAccountName().equals
                    (lastAccountName)) {
				//nothing
			} else {
				// When a group ends, a placeholder for the finished account goes in before the
				// next account's first calendar, but only for these two account types. Example:
				// A1, A2, B1 becomes A1, A2, [A], B1, and the final [B] is added after the loop.
				if (lastAccountType != null && (lastAccountType.equals("com.google") || lastAccountType.equals("com.welmerel.bizcal.huawei"))) {
					// add empty dummy calendar to show add button
					CalendarModel model = new CalendarModel();
					model.setAccountName(lastAccountName);
					model.setAccountType(lastAccountType);
					calendars.add(model);
				}

				lastAccountType = calendar.getAccountType();
				lastAccountName = calendar.getAccountName();
			}
			calendars.add(calendar);
		}

		// there may be no last account -> check that the type is not null
		if (lastAccountType != null && (lastAccountType.equals("com.google") ||
				lastAccountType.equals("com.welmerel.bizcal.huawei"))) {
			// add empty dummy calendar to show add button
			CalendarModel model = new CalendarModel();
			// Closes the last group, because the loop only adds a placeholder when a new account
			// begins.
			model.setAccountName(lastAccountName);
			model.setAccountType(lastAccountType);
			calendars.add(model);
		}

		// These hold the last list positions of holiday, school-holiday and other local calendars,
		// with -1 meaning none was found. The placeholders added above already count in these
		// positions.
		int indexOfLastRealAccount = -1;
		int indexOfLastHolidayCalendar = -1;
		int indexOfLastDeviceCalendar = -1;
		int highestFavValue = -1;
		CalendarModel calendar;
		if (calendars.size() > 0) {
			for (int i = 0; i < calendars.size(); i++) {
				// The cast holds because every item, stored or placeholder, is a CalendarModel.
				calendar = (CalendarModel) calendars.get(i);
				highestFavValue = Math.max(calendar.getFavorite(), highestFavValue);

				// Only local accounts with a name are sorted into groups here, and the name prefix
				// picks the group. The "device" index tracks school-holiday calendars.
				if (calendar.isLocalCalendarAccount() && calendar.getAccountName() != null) {
					if (calendar.getAccountName().startsWith("holidays_account")) {
						indexOfLastHolidayCalendar = i;
					} else if (calendar.getAccountName().startsWith("school_holidays")) {
						indexOfLastDeviceCalendar = i;
						// A stored school-holiday calendar forces its placeholder to be added,
						// even if the caller passed false.
						showAddSchoolHolidays = true;
					} else if (calendar.isLocalCalendarAccount()) {
						indexOfLastRealAccount = i;
					}
				}
			}
		}

		CalendarModel holidaysCalendar = new CalendarModel();
		holidaysCalendar.setAccountName("holidays_account");
		holidaysCalendar.setAccountType("LOCAL");
		if (indexOfLastHolidayCalendar != -1) {
			// Inserting shifts every later item by one, so the other two indexes are bumped, which
			// treats holiday calendars as coming first. Example: last holiday at 3 and last local
			// at 5 puts the placeholder at 4 and moves the local index to 6.
			calendars.add(indexOfLastHolidayCalendar + 1, holidaysCalendar);
			if (indexOfLastRealAccount != -1) {
				indexOfLastRealAccount++;
			}

			if (indexOfLastDeviceCalendar != -1) {
				indexOfLastDeviceCalendar++;
			}
		}

		// Created in every case, but given an account name and type and used only when the
		// school-holiday flag is set.
		CalendarModel schoolHolidaysCalendar = new CalendarModel();
		if (showAddSchoolHolidays) {
			schoolHolidaysCalendar.setAccountName("school_holidays");
			schoolHolidaysCalendar.setAccountType("LOCAL");
			if (indexOfLastDeviceCalendar != -1) {
				// Same shift as above: a school-holiday placeholder inserted before the last plain
				// local calendar moves that calendar one place along.
				calendars.add(indexOfLastDeviceCalendar + 1, schoolHolidaysCalendar);
				if (indexOfLastRealAccount != -1) {
					indexOfLastRealAccount++;
				}
			}
		}

		CalendarModel localAccountCalendar = new CalendarModel();
		localAccountCalendar.setAccountName("local_account");
		localAccountCalendar.setAccountType("LOCAL");
		if (indexOfLastRealAccount != -1) {
			// The local-account placeholder sits right after the last plain local calendar.
			calendars.add(indexOfLastRealAccount + 1, localAccountCalendar);
		}

		// Groups that were not found get their placeholder appended at the end, in the order
		// holidays, school holidays, local account. Each of the holiday and local placeholders is
		// therefore present exactly once.
		if (indexOfLastHolidayCalendar == -1) {
			calendars.add(holidaysCalendar);
		}

		if (showAddSchoolHolidays && indexOfLastDeviceCalendar == -1) {
			calendars.add(schoolHolidaysCalendar);
		}

		if (indexOfLastRealAccount == -1) {
			calendars.add(localAccountCalendar);
		}

		// The wrapper's int carries the highest favorite value into the adapter.
		return new AsyncTaskLoaderItemsWrapper(calendars.toArray(new CalendarModel[0]), highestFavValue);
	}


	/**
	 * Returns null without a context. Otherwise it uses the same deleted-account test as for
	 * calendars, but checks the two task services.
	 */
	static AsyncTaskLoaderItemsWrapper loadTaskLists(Context context, List<User> users, String removedTaskListUserId) {
		if (context == null) {
			return null;
		}

		Tasklist[] taskListArray = TasklistLoaderHelper.loadTasklists(context, null, false, true, false);

		List<User> usersWithDeletedSyncAccounts = null;
		if (users != null && users.size() > 0) {
			usersWithDeletedSyncAccounts = new ArrayList<>();
			for (User user : users) {
				if (!user.hasAccessTo(UserService.GOOGLE_TASKS) &&
						!user.hasAccessTo(UserService.MICROSOFT_TASKS)) {
					usersWithDeletedSyncAccounts.add(user);
				} else if (removedTaskListUserId != null &&
						user.getId().equals(removedTaskListUserId)) {
					usersWithDeletedSyncAccounts.add(user);
				}
			}
		}

		ArrayList<BaseCollection> tasklists = new ArrayList<>();
		String lastAccountName = null;
		String lastAccountType = null;
		int highestFavValue = -1;
		nextTaskList:
		for (Tasklist tasklist : taskListArray) {
			if (tasklist.getAccountType().equals("com.welmerel.bizcal.huawei") && usersWithDeletedSyncAccounts != null && usersWithDeletedSyncAccounts.size() > 0) {
				for (User user : usersWithDeletedSyncAccounts) {
					if (UserManagerHelper.getDisplayableAccountNameWithSuffix
							(user).equals(tasklist.getAccountName())) {
						tasklist.setAccountDeletedButCollectionStillInDatabase(true);
						tasklists.add(tasklist);
						continue nextTaskList;
					}
				}
			}

			// The first task list always starts a group, because both remembered values are still
			// null.
			if ((lastAccountName != null || lastAccountType != null) && tasklist.getAccountType().equals(lastAccountType) && tasklist.getAccountName().equals
                    (lastAccountName)) {
				//nothing
			} else {
				// Unlike calendars, every finished group gets a placeholder whatever its account
				// type, as long as both its name and type are non-null.
				if (lastAccountName != null && lastAccountType != null) {
					Tasklist dummy = new Tasklist();
					dummy.setAccountName(lastAccountName);
					dummy.setAccountType(lastAccountType);
					tasklists.add(dummy);
				}

				lastAccountName = tasklist.getAccountName();
				lastAccountType = tasklist.getAccountType();
			}

			tasklists.add(tasklist);
			// Flagged task lists skip this step through the continue, and placeholders are never
			// counted, so the maximum covers only ordinary task lists.
			highestFavValue = Math.max(tasklist.getFavorite(), highestFavValue);
		}

		// add empty dummy tasklist to show add button
		Tasklist dummyTasklist = new Tasklist();
		// This trailing placeholder is added in every case. With no task lists, its account name
		// and type are null.
		dummyTasklist.setAccountName(lastAccountName);
		dummyTasklist.setAccountType(lastAccountType);
		tasklists.add(dummyTasklist);

		return new AsyncTaskLoaderItemsWrapper(tasklists.toArray(new BaseCollection[0]), highestFavValue);
	}

	/**
	 * Does nothing when the context or the adapter is missing. Birthday types are set first, then
	 * the accounts list with add-row placeholders.
	 */
	static void loadBirthdayItems(Context context, ManageFragmentAdapter manageFragmentAdapter) {
		if (context == null || manageFragmentAdapter == null) {
			return;
		}

		BirthdayType[] birthdayTypeArray = BirthdayLoaderHelper.loadBirthdayTypes(context);
		int highestFavValue = -1;
		for (BirthdayType type : birthdayTypeArray) {
			highestFavValue = Math.max(highestFavValue, type.getFavorite());
		}

		manageFragmentAdapter.setItems(birthdayTypeArray, highestFavValue);

		List<BirthdayAccount> birthdayAccountsList = BirthdayLoaderHelper.loadBirthdayAccounts(context, true);
		// Brings visible accounts to the front, so hidden ones form one block at the end.
		Collections.sort(birthdayAccountsList, BIRTHDAY_ACCOUNT_COMPARATOR);

		// add add button item
		// check for hidden items
		int indexOfFirstHiddenItem = -1;
		for (int i = 0; i < birthdayAccountsList.size(); i++) {
			if (!birthdayAccountsList.get(i).isVisible()) {
				indexOfFirstHiddenItem = i;
				break;
			}
		}
		if (indexOfFirstHiddenItem > -1) {
			// A blank account marks the add row between the visible and hidden blocks. Example:
			// V1, V2, H1 becomes V1, V2, blank, H1, and a final blank is appended.
			birthdayAccountsList.add(indexOfFirstHiddenItem, new BirthdayAccount());
		}
		// add add button at end of list
		birthdayAccountsList.add(new BirthdayAccount());

		manageFragmentAdapter.setBirthdayAccounts(birthdayAccountsList);
	}

	/**
	 * manageFragment is dereferenced without a check, so callers must pass one. The adapter may be
	 * null, in which case only the count is updated.
	 */
	static void loadCollectionGroups(Context context, ManageFragmentAdapter manageFragmentAdapter, ManageFragment manageFragment) {
		if (context == null) {
			return;
		}

		ArrayList collectionGroupsList = CollectionGroupLoaderHelper.loadCollectionGroupsList(context, false);

		// Records the count of stored groups before any placeholder is added.
		manageFragment.mCollectionGroupsCount = collectionGroupsList.size();

		int highestFavValue = -1;
		for (CollectionGroup collectionGroup : (ArrayList<CollectionGroup>) collectionGroupsList) {
			highestFavValue = Math.max(highestFavValue, collectionGroup.getFavorite());
		}

		// With no stored groups the list ends up holding two placeholders; otherwise it gets only
		// the one appended below.
		if (collectionGroupsList.size() == 0) {
			// no collection groups, add dummy item for add button
			BaseCollection collectionGroup = new CollectionGroup();
			collectionGroup.setAccountName("collection_groups");
			collectionGroup.setAccountType("collection_groups");
			collectionGroupsList.add(collectionGroup);
		}

		// add dummy collection group for add button
		BaseCollection collectionGroup = new CollectionGroup();
		collectionGroup.setAccountName("collection_groups");
		collectionGroup.setAccountType("collection_groups");
		collectionGroupsList.add(collectionGroup);

		if (manageFragmentAdapter != null) {
			manageFragmentAdapter.setItems((BaseCollection[]) collectionGroupsList.toArray(new BaseCollection[0]), highestFavValue);
			// Clears birthday accounts so the groups page shows only group items.
			manageFragmentAdapter.setBirthdayAccounts(null);
		}
	}
}

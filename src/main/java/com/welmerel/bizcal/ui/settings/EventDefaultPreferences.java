/*
 * Builds the screen of default settings for events, tasks and birthdays. onCreate loads the
 * preferences, sets summaries from stored values, fills the calendar, task list and birthday type
 * choices, and registers this fragment as change listener. When the list entry -2 (or -22222 for
 * the all-day reminders) is picked, onPreferenceChange refuses the change and opens a picker
 * dialog under a request code from 231 to 237. onActivityResult then writes the picked value and
 * summary into the matching preference, so the codes in these two methods must stay paired.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.ListPreference;
import com.welmerel.bizcal.preference.LongListPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DayMinuteHourDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.NumberPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TimePickerDialogFragment;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;

import java.util.Locale;

public class EventDefaultPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

	/**
	 * Kept after onCreate so onPreferenceChange can match the changed preference by identity and
	 * onActivityResult can write dialog results back into it.
	 */
	LongListPreference mCalendar;
	IntListPreference mReminderTimeEvents, mEventLength, mDueTime,
					  mReminderTimeTasks, 
					  mReminderTimeBirthdays, mDefaultBirthdayTime, 
					  mReminderTimeEventsAllDay,
					  mReminderTimeTasksAllDay;
	ListPreference mTasklist;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_event_defaults);
		
		// Find the Preferences in the PreferenceScreen
		mReminderTimeEvents = (IntListPreference) findPreference("standard_reminder_time_events");
		// Only preferences given this listener reach onPreferenceChange; mCalendar, mTasklist and
		// mDefaultBirthdayTime get no listener and save their choices unchecked.
		mReminderTimeEvents.setOnPreferenceChangeListener(this);
		mReminderTimeEventsAllDay = (IntListPreference) findPreference("standard_reminder_time_events_all_day");
		mReminderTimeEventsAllDay.setOnPreferenceChangeListener(this);
		mCalendar = (LongListPreference) findPreference("standard_calendar");
		mEventLength = (IntListPreference) findPreference("standard_event_time");
		mEventLength.setOnPreferenceChangeListener(this);
		mReminderTimeTasks = (IntListPreference) findPreference("standard_reminder_time_tasks");
		mReminderTimeTasks.setOnPreferenceChangeListener(this);
		mReminderTimeTasksAllDay = (IntListPreference) findPreference("standard_reminder_time_tasks_all_day");
		mReminderTimeTasksAllDay.setOnPreferenceChangeListener(this);
		mTasklist = (ListPreference) findPreference("standard_task_list");
		mDueTime = (IntListPreference) findPreference("standard_task_time");
		mDueTime.setOnPreferenceChangeListener(this);
		mReminderTimeBirthdays = (IntListPreference) findPreference("standard_reminder_time_birthdays");
		mReminderTimeBirthdays.setOnPreferenceChangeListener(this);
		mDefaultBirthdayTime = (IntListPreference) findPreference("standard_birthday_type");
		
		PreferenceCategory birthdayCategory = (PreferenceCategory) findPreference("birthday_category");
		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("event_defaults_screen");
		
		//////////////////////////
		//Application preferences//
		//////////////////////////
		
		//update the summary of the preference
		int initalValue = mReminderTimeEvents.getValue();
		// The summary is only replaced for values above zero; otherwise it keeps whatever it
		// already had.
		if (initalValue > 0) {
			String text = DateTimeUtil.formatMinutes(getActivity(), mReminderTimeEvents.getValue(), false);
			mReminderTimeEvents.setSummary(text);
		}
		
		initalValue = mReminderTimeEventsAllDay.getValue();
		// Skipped for -11111; the formatter depends on EventUtil.useAllDayReminders(true), the
		// same switch that picks the dialog type and how its result is read.
		if (initalValue != -11111) {
			String text = EventUtil.useAllDayReminders(true) ? DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), mReminderTimeEventsAllDay.getValue(), false) : DateTimeUtil.formatMinutes(getActivity(), mReminderTimeEventsAllDay.getValue(), false);
			mReminderTimeEventsAllDay.setSummary(text);
		}
		
		//update the summary of the preference
		if (mEventLength.getValue() >= 0) {
			String text = DateTimeUtil.formatMinutes(getActivity(), mEventLength.getValue(), false);
			mEventLength.setSummary(text);
		}
		
		//update the summary of the preference
		initalValue = mReminderTimeTasks.getValue();
		if (initalValue > 0) {
			String text = DateTimeUtil.formatMinutes(getActivity(), mReminderTimeTasks.getValue(), false);
			mReminderTimeTasks.setSummary(text);
		}
		
		initalValue = mReminderTimeTasksAllDay.getValue();
		if (initalValue != -11111) {
			String text = EventUtil.useAllDayReminders(true) ? DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), mReminderTimeTasksAllDay.getValue(), false) : DateTimeUtil.formatMinutes(getActivity(), mReminderTimeTasksAllDay.getValue(), false);
			mReminderTimeTasksAllDay.setSummary(text);
		}
		
		
		
		//update the summary of the preference
		if (mDueTime.getValue() >= 0) {
	        // Due time is held as minutes after midnight, so 545 gives 545/60 = 9 and 545%60 = 5,
	        // shown as 09:05.
	        String text = String.format(Locale.getDefault(), "%02d:%02d", (mDueTime.getValue()/60), (mDueTime.getValue()%60));
	        mDueTime.setSummary(text);
		}
		
		//update the summary of the preference
		if (mReminderTimeBirthdays.getValue() > -1441) {
			String text = DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), mReminderTimeBirthdays.getValue());
			mReminderTimeBirthdays.setSummary(text);
		}
		
		
		
		//////////////////////////
		// find the calendar names and ids
		//////////////////////////
		CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(mActivity, true, true, false);
		String[] calendarNames;
		long[] calendarIds;
		int[] calendarColors;
		
	    //aditionally set the last modified calendar to the first entry
	    calendarNames = new String[calendars.length+1];
		// Each array gets an extra slot at index 0 for the last-used entry, so three loaded
		// calendars give arrays of length 4 and calendar i lands at i+1.
		calendarIds = new long[calendars.length+1];
		calendarColors = new int[calendars.length+1];
		calendarNames[0] = getString(R.string.pref_eventdefaults_calendar_last);
		calendarIds[0] = -1;
		calendarColors[0] = 0;

		//load all other calendars
		for (int i = 0; i < calendars.length; i++) {
			// Ids are parsed from strings; a non-numeric id throws NumberFormatException here and
			// ends onCreate.
			calendarIds[i+1] = Long.parseLong(calendars[i].getId());
			calendarNames[i+1] = calendars[i].getName();
			calendarColors[i+1] = calendars[i].getColor();
		}

		// Names, ids and colors are filled in parallel, so the same index describes the same
		// calendar in all three.
		mCalendar.setEntries(calendarNames);
		mCalendar.setEntryValues(calendarIds);
		mCalendar.setColors(calendarColors);
		
		// All columns of all task lists are requested; the loop reads only id, name and color.
		Cursor cursor = getActivity().getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);
		// Without a cursor only the last-used entry is offered.
		if (cursor == null) {
			cursor = new MatrixCursor(new String[0]);
		}
		
		//aditionally set the last modified tasklist to the first entry
		String[] tasklists = new String[cursor.getCount()+1];
		String[] tasklistIds = new String[cursor.getCount()+1];
		int[] tasklistColors = new int[cursor.getCount()+1];
		tasklists[0] = getString(R.string.pref_eventdefaults_tasklist_last);
		tasklistIds[0] = "";
		tasklistColors[0] = 0;
		
		// Rewinding first makes the following moveToNext land on the first row.
		cursor.moveToPosition(-1);
		int i = 1;
		while (cursor.moveToNext()) {
			tasklistIds[i] = cursor.getString(cursor.getColumnIndex("tasklist_id"));
			tasklists[i] = cursor.getString(cursor.getColumnIndex("tasklist_name"));
			tasklistColors[i] = cursor.getInt(cursor.getColumnIndex("tasklist_color"));
			
			i++;
		}
		
		// The cursor is closed before the arrays go to the preference; only the copied values are
		// kept.
		cursor.close();
		
		mTasklist.setEntries(tasklists);
		mTasklist.setEntryValues(tasklistIds);
		mTasklist.setColors(tasklistColors);
		


		
		
        //////////
        // Birthday Preferences
        //////////
		
		if (!SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
			// Without a created birthday calendar the whole birthday category leaves the screen,
			// including the reminder and type preferences.
			preferenceScreen.removePreference(birthdayCategory);
			
		} else {
			BirthdayType[] birthdayTypes = BirthdayLoaderHelper.loadBirthdayTypes(mActivity);
			
			String[] birthdayTypeNames = new String[birthdayTypes.length];
			
			int i2 = 0;
			for (BirthdayType type : birthdayTypes) {
				birthdayTypeNames[i2] = type.getName();
				i2++;
			}
			
			// Only the entry names are replaced, one per loaded type in load order.
			mDefaultBirthdayTime.setEntries(birthdayTypeNames);
		}
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == mReminderTimeEvents) {
			int value = (Integer) newValue;
			
			if (value == -2) {
				// Request code 231 routes the picked minutes back to mReminderTimeEvents in
				// onActivityResult.
				DialogActivity.open(this, 231, DayMinuteHourDialogFragment.class, DayMinuteHourDialogFragment.createBundle(getString(R.string.time_before_event), 0, true));
				
				return false;
			}
			
			return true;
			
		} else if (preference == mEventLength) {
			int value = (Integer) newValue;
			
			if (value == -2) {
				DialogActivity.open(this, 233, DayMinuteHourDialogFragment.class, DayMinuteHourDialogFragment.createBundle(mEventLength.getTitle().toString(), 0, true));
				
				return false;
			}
			
			return true;
			
		} else if (preference == mReminderTimeTasks) {
			int value = (Integer) newValue;
			
			if (value == -2) {
				DialogActivity.open(this, 234, DayMinuteHourDialogFragment.class, DayMinuteHourDialogFragment.createBundle(getString(R.string.time_before_event), 0, true));
				
				return false;
			}
			
			return true;
			
		} else if (preference == mDueTime) {
			int value = (Integer) newValue;
			
			if (value == -2) {
				// The time picker starts at 12:00 and returns hours and minutes as separate extras
				// under request 232.
				DialogActivity.open(this, 232, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(mDueTime.getTitle().toString(), 12, 0));
				
				return false;
			}
			
			return true;
			
		} else if (preference == mReminderTimeBirthdays) {
			Integer birthdayReminder = (Integer) newValue;
			
			if (birthdayReminder == -2) {
				// Request 235 returns the number picker result, which onActivityResult converts
				// through BirthdayUtil.
				DialogActivity.open(this, 235, NumberPickerDialogFragment.class, NumberPickerDialogFragment.createBundle(getString(R.string.days_before_event), 0, 999, 0, true, true));
				return false;
			}
			
			// Runs before the new value is saved, passing the value read from Settings together
			// with the chosen one.
			BirthdayUtil.setStandardReminder(getActivity(), Settings.EventDefaults.getStandardReminderTimeBirthdays(getActivity()), birthdayReminder);
			
			return true;
			
		} else if (preference == mReminderTimeEventsAllDay) {
			Integer allDayReminder = (Integer) newValue;
			
			if (allDayReminder == -22222) {
				// The dialog type depends on useAllDayReminders; onActivityResult checks it again
				// for request 236 to decide how to read the result.
				if (EventUtil.useAllDayReminders(true)) {
					DialogActivity.open(this, 236, NumberPickerDialogFragment.class, NumberPickerDialogFragment.createBundle(getString(R.string.days_before_event), 0, 999, 0, true, true));
				} else {
					DialogActivity.open(this, 236, DayMinuteHourDialogFragment.class, DayMinuteHourDialogFragment.createBundle(getString(R.string.time_before_event), 0, true));
				}
				
				return false;
			}
			
			return true;
			
		} else if (preference == mReminderTimeTasksAllDay) {
			Integer allDayReminder = (Integer) newValue;
			
			if (allDayReminder == -22222) {
				if (EventUtil.useAllDayReminders(true)) {
					// Same choice as for events, under request 237 so the result goes to the task
					// preference.
					DialogActivity.open(this, 237, NumberPickerDialogFragment.class, NumberPickerDialogFragment.createBundle(getString(R.string.days_before_event), 0, 999, 0, true, true));
				} else {
					DialogActivity.open(this, 237, DayMinuteHourDialogFragment.class, DayMinuteHourDialogFragment.createBundle(getString(R.string.time_before_event), 0, true));
				}
				
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 231) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra yields -1, which is then stored as is.
				int reminderTime = data.getIntExtra("selected_number", -1);
				String text = DateTimeUtil.formatMinutes(getActivity(), reminderTime, false);
				mReminderTimeEvents.setValue(reminderTime);
				mReminderTimeEvents.setSummary(text);
			}
			
		} else if (requestCode == 232) {
			if (resultCode == Activity.RESULT_OK) {
				int hours = data.getIntExtra("hours", -1);
				int minutes = data.getIntExtra("minutes", -1);
				
		        String text = String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
		        // Converted back to minutes after midnight, so 9 and 5 give 545.
		        mDueTime.setValue(hours*60 + minutes);
		        mDueTime.setSummary(text);
			}
		} else if (requestCode == 233) {
			if (resultCode == Activity.RESULT_OK) {
				int minutes = data.getIntExtra("selected_number", -1);
				
				String text = DateTimeUtil.formatMinutes(getActivity(), minutes, false);
				mEventLength.setValue(minutes);
				mEventLength.setSummary(text);
			}
		} else if (requestCode == 234) {
			if (resultCode == Activity.RESULT_OK) {
				int minutes = data.getIntExtra("selected_number", -1);
				
				String text = DateTimeUtil.formatMinutes(getActivity(), minutes, false);
				mReminderTimeTasks.setValue(minutes);
				mReminderTimeTasks.setSummary(text);
			}
		} else if (requestCode == 235) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// If this throws IllegalArgumentException, it is logged and the preference
					// keeps its old value.
					int reminder = BirthdayUtil.getReminderMinutesFromNumberPicker(data);
					String summary = DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), reminder);
					
					mReminderTimeBirthdays.setValue(reminder);
					mReminderTimeBirthdays.setSummary(summary);
				} catch (IllegalArgumentException e) {
					LogUtil.logException(e);
				}
				
			}
		} else if (requestCode == 236) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					int reminder;
					String summary;
					
					// Must match the branch taken when request 236 was opened: number picker
					// results go through BirthdayUtil, the other dialog's through selected_number.
					if (EventUtil.useAllDayReminders(true)) {
						reminder = BirthdayUtil.getReminderMinutesFromNumberPicker(data);
						summary = DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), reminder);
					} else {
						reminder = data.getIntExtra("selected_number", -1);
						summary = DateTimeUtil.formatMinutes(getActivity(), reminder, false);
					}
					
					mReminderTimeEventsAllDay.setValue(reminder);
					mReminderTimeEventsAllDay.setSummary(summary);
				} catch (IllegalArgumentException e) {
					LogUtil.logException(e);
				}
			}
		} else if (requestCode == 237) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					int reminder;
					String summary;
					
					if (EventUtil.useAllDayReminders(true)) {
						reminder = BirthdayUtil.getReminderMinutesFromNumberPicker(data);
						summary = DateTimeUtil.formatBirthdayAndAllDayReminderTime(getActivity(), reminder);
					} else {
						reminder = data.getIntExtra("selected_number", -1);
						summary = DateTimeUtil.formatMinutes(getActivity(), reminder, false);
					}
					
					mReminderTimeTasksAllDay.setValue(reminder);
					mReminderTimeTasksAllDay.setSummary(summary);
				} catch (IllegalArgumentException e) {
					LogUtil.logException(e);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



}

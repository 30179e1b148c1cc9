/*
 * Static helpers for birthday entries: bulk reminder changes across all stored birthdays, reminder
 * minutes from a picker result, a daily update alarm, a calendar id lookup, filling a contact
 * badge, and age text. Reminder changes go through CalendarQueryHandler as a delete, an insert
 * batch or both, matched on the reminder_minutes column of TasksContract.BirthdayReminders.
 * getAgeText and setAgeText share one path, the first passing no view.
 */
package com.welmerel.bizcal.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.LoadBirthdayParams;
import com.welmerel.bizcal.data.birthday.UpdateBirthdaysReceiver;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.ops.BulkOperation;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.DeleteOperation;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.codetroopers.betterpickers.datepicker.DateView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public final class BirthdayUtil {
	/**
	 * Replaces every reminder with previousReminder minutes by one with newReminder minutes for
	 * each birthday. Values below -1441, or equal values, change nothing. When newReminder is
	 * -1441 only the delete runs; when previousReminder is -1441 only the inserts run; otherwise
	 * both go in one startDeleteAndBulkOperation call.
	 */
	public static void setStandardReminder(Context context, int previousReminder, int newReminder) {
		if (newReminder < -1441 || newReminder == previousReminder) {
			return;
		}

		int previousReminderId = previousReminder;
		DeleteOperation deleteReminders = new DeleteOperation(
				new BirthdayReminder(),
				TasksContract.BirthdayReminders.CONTENT_URI,
				"reminder_minutes=?",
				new String[] { String.valueOf(previousReminderId)});

		//Insert reminder for each birthday
		Cursor cursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, null, null, null);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		LoadBirthdayParams params  = new LoadBirthdayParams(context , currentYear);
		ArrayList<ContentValues> reminderQue = new ArrayList<>();

		if (cursor != null) {
			// Rewinds to before the first row so the while loop visits every row, the first
			// included.
			cursor.moveToPosition(-1);
			Gson gson = Util.getSimpleGson();
			while (cursor.moveToNext()) {
				// Rows that fromCursor returns as null get no reminder.
				BaseItem birthday = new Birthday().fromCursor(cursor, context, params, gson);
				if (birthday != null) {
					BirthdayReminder delayedReminder = new BirthdayReminder(birthday.getItemId(), newReminder);
					// Each new reminder gets its own random UUID as id.
					delayedReminder.setReminderId(UUID.randomUUID().toString());
					reminderQue.add(delayedReminder.toValues());
				}
			}
			cursor.close();
		}

		BulkOperation bulkOperation = new BulkOperation(new BirthdayReminder(), TasksContract.BirthdayReminders.CONTENT_URI, reminderQue);


		if (newReminder == -1441) {
			new CalendarQueryHandler(context).startDeleteOperation(deleteReminders);
		} else if (previousReminder == -1441) {
			new CalendarQueryHandler(context).startBulkOperation(bulkOperation);
		} else {
			new CalendarQueryHandler(context).startDeleteAndBulkOperation(deleteReminders, bulkOperation);
		}
	}

	/**
	 * Fixed order: 0 birthday, 1 anniversary, 2 name day, 3 wedding, 4 other, each filled with
	 * that type's defaults.
	 */
	public static BirthdayType[] initBirthdayTypes(Context context) {
		BirthdayType[] birthdayTypes = new BirthdayType[5];
		BirthdayType type1 = new BirthdayType();
		type1.getDefaultFromType(context, BirthdayType.Type.BIRTHDAY);
		birthdayTypes[0] = type1;

		BirthdayType type2 = new BirthdayType();
		type2.getDefaultFromType(context, BirthdayType.Type.ANNIVERSARY);
		birthdayTypes[1] = type2;

		BirthdayType type3 = new BirthdayType();
		type3.getDefaultFromType(context, BirthdayType.Type.NAME_DAY);
		birthdayTypes[2] = type3;

		BirthdayType type4 = new BirthdayType();
		type4.getDefaultFromType(context, BirthdayType.Type.WEDDING);
		birthdayTypes[3] = type4;

		BirthdayType type5 = new BirthdayType();
		type5.getDefaultFromType(context, BirthdayType.Type.OTHER);
		birthdayTypes[4] = type5;

		return birthdayTypes;
	}

	/**
	 * Any missing extra (-1) throws IllegalArgumentException. For selectedNumber above 0 the
	 * result is minutes left in the chosen day plus whole days: selectedNumber 1 at 9:00 gives
	 * 1440 − 540 = 900, and selectedNumber 2 gives 900 + 1440 = 2340. For 0 it is negative: 9:00
	 * gives −540.
	 */
	public static int getReminderMinutesFromNumberPicker(Intent intent) throws IllegalArgumentException {
		int selectedNumber = intent.getIntExtra("selected_number", -1);
		int hours = intent.getIntExtra("hours", -1);
		int minute = intent.getIntExtra("minutes", -1);
		if (selectedNumber == -1 || hours == -1 || minute == -1) {
			throw new IllegalArgumentException();
		}
		int minutes = 0;

		if (selectedNumber > 0) {
			minutes = minutes + (24*60 - (hours * 60 + minute));
		} else {
			minutes = minutes - (hours*60 + minute);
		}

		if (selectedNumber > 0) {
			minutes = minutes + (selectedNumber - 1) * 24 * 60;
		}

		return minutes;
	}

	public static void setUpdateBirthdaysAlarm(Context context) {
		if (context == null) {
			return;
		}

		if (!SettingsHelper.Birthday.isBirthdayCalendarCreated(context)) {
			return;
		}

		// Do not create a new alarm if it already pending
		Intent intent = UpdateBirthdaysReceiver.getIntent(context, true);
		// FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so the
		// alarm is set up only once. The check and the creation use the same request code 0 and
		// intent, so they match.
		if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			// Create an inexact alarm which triggers at about 4 a.m. every following day
			Calendar calendar = Calendar.getInstance();
			// Only the day and hour change, so minutes and seconds come from now: at 15:27, the
			// first trigger is tomorrow around 04:27.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 4);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (alarmManager != null) {
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
			}
            // Logs the computed trigger time even when no AlarmManager was available.
            LogUtil.logTime(context, "setUpdateBirthdaysAlarm", calendar.getTimeInMillis());
		}
	}

	/**
	 * Returns the _ID of the first calendar whose access level is 200 (CalendarContract's
	 * CAL_ACCESS_READ) and whose sync id is "987". Returns -1 when there is no match or the cursor
	 * is null.
	 */
	@SuppressLint("MissingPermission")
	public static int getBC1CalendarId(Context context) {
		String[] projection = new String[]{CalendarContract.Calendars._ID};
		String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=? AND " + CalendarContract.Calendars._SYNC_ID + "=?";
		String[] selectionArgs = new String[]{"200", "987"};

		Cursor cursor = CalendarLoaderHelper.getCalendarCursor(context, projection, selection, selectionArgs, null, false);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
			}
			cursor.close();
		}
		return id;
	}

	public static void fillContactBadge(ExtendedQuickContactBadge badge, Birthday birthday, int thumbSize, boolean loadPhoto) {
		// Resets the image first so a reused badge never keeps an earlier contact's picture.
		badge.setImageToDefault();
		// Null birthdays and birthdays in the app's local birthday account have no contact to
		// open, so the badge is disabled.
		if (birthday == null
				|| (birthday.getAccountName().equals("LocalBirthdayAccount")
				&& birthday.getAccountType().equals("com.welmerel.bizcal"))) {
			badge.setEnabled(false);
			return;
		}
		Uri lookupUri = ContactsContract.Contacts.getLookupUri(birthday.contactId, birthday.lookupKey);
		// The lookup URI is preferred. Without one, the linked contact's email is used, then its
		// phone, and with no linked contact the badge is disabled.
		if (lookupUri != null) {
			badge.assignContactUri(lookupUri);
		} else {
			if (birthday.getLinkedContact() != null) {
				String email = birthday.getLinkedContact().getEmail();
				String phone = birthday.getLinkedContact().getPhone();
				if (email != null) {
					badge.assignContactFromEmail(email, true);
				} else if (phone != null) {
					badge.assignContactFromPhone(phone, true);
				}
			} else {
                badge.setEnabled(false);
                return;
			}
		}
		// A thumbSize of -1 loads the photo unscaled; otherwise it is resized square and
		// center-cropped. Any pending Picasso load into this badge is cancelled in both branches,
		// so a late result cannot land on a reused badge.
		if (loadPhoto && birthday.getLinkedContact() != null && !TextUtils.isEmpty(birthday.getLinkedContact().getPhotoThumbUri())) {
			RequestCreator request = Picasso.get().load(birthday.getLinkedContact().getPhotoThumbUri());
			if (thumbSize > -1) {
				request.resize(thumbSize, thumbSize).centerCrop();
			}
			Picasso.get().cancelRequest(badge);
			request.into(badge);
		} else {
			Picasso.get().cancelRequest(badge);
		}
		// Also reached when a linked contact has neither email nor phone, leaving the badge
		// enabled with no contact assigned.
		badge.setEnabled(true);
	}

	public static String getAgeText(Context context, Birthday birthday, int year, int julianDay, boolean forCalendar) {
		return setAgeText(context, null, birthday, year, julianDay, forCalendar);
	}

	/**
	 * Returns null, and hides the view, when the birthday has no year. ageAmount is year minus
	 * birth year; for example, a birth year 40 below year gives 40.
	 */
	public static String setAgeText(Context context, TextView view, Birthday birthday, int year, int julianDay, boolean forCalendar) {
		String age = null;
		if (birthday.isWithYear()) {
			int ageAmount = year - birthday.year;
			// Plain birthdays outside the calendar use plurals: the future form when julianDay is
			// before the birthday's start day, otherwise the past form.
			if (context != null && birthday.getType() == BirthdayType.Type.BIRTHDAY && !forCalendar) {
				if (Util.isRightToLeft(context)) {
					// For right-to-left layouts, the %1$d placeholder is replaced by hand with
					// language-specific digits rather than formatted from ageAmount.
					String langSpecificDigits = DateView.getLanguageSpecificDigit(ageAmount);
					int resourceId = julianDay < birthday.getStartDay() ? R.plurals.birthday_age_future : R.plurals.birthday_age_past;
					age = context.getResources().getQuantityString(resourceId, ageAmount).replace("%1$d", langSpecificDigits);
				} else {
					int resourceId = julianDay < birthday.getStartDay() ? R.plurals.birthday_age_future : R.plurals.birthday_age_past;
					age = context.getResources().getQuantityString(resourceId, ageAmount, ageAmount);
				}
			} else {
				// Other types outside the calendar take their title from getBirthdayTitle.
				// Calendar text, or a null context, gets just the number, in language-specific
				// digits for right-to-left layouts.
				if (context != null && !forCalendar) {
					age = birthday.getBirthdayTitle(context, ageAmount, false, false);
				} else {
					if (Util.isRightToLeft(context)) {
						age = DateView.getLanguageSpecificDigit(ageAmount);
					} else {
						age = Integer.toString(ageAmount);
					}
				}
			}
		}
		if (view != null) {
			if (age != null) {
				view.setVisibility(View.VISIBLE);
				view.setText(age);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		return age;
	}
}

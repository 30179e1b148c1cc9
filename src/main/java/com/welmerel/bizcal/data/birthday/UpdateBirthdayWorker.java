/*
 * Runs one background birthday sync in two passes. doWork first sets up birthday types and a local
 * account when the birthday calendar flag is unset, and purges rows flagged as sync-deleted. With
 * contacts permission, syncBirthdays reads contact event rows, matches them to stored birthday
 * rows by data id, and drops unchanged or vanished ones before writing the rest. Linked-contact
 * details (name, photo, email, phone, address) come from a second contacts query. Provider writes
 * are posted as closures to a main-looper Handler shared by every helper, and onStopped discards
 * any closures not yet run.
 */
package com.welmerel.bizcal.data.birthday;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.birthday.BirthdayAlert;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.BulkOperation;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.AbstractSimpleSync;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateBirthdayWorker extends Worker {
    /**
     * Projection for the contact event query in syncBirthdays, combining the contact, raw-contact
     * account and event columns each Birthday is built from.
     */
    public final static String[] CONTACTS_EVENT_BIRTHDAY_PROJECTION = {
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.PHOTO_THUMBNAIL_URI,
            ContactsContract.Data._ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.RawContacts.SOURCE_ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Event.LABEL,
            ContactsContract.CommonDataKinds.Event.START_DATE,
            ContactsContract.CommonDataKinds.Event.TYPE
    };
    /**
     * Bound to the main looper, so every posted write runs on the main thread, after doWork has
     * moved on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public UpdateBirthdayWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Carries only the full-sync flag, under the same key doWork reads from its input data;
     * UpdateBirthdaysReceiver builds its broadcast intent from this.
     */
    public static Intent getIntent(boolean doFullSync) {
        Intent i = new Intent();
        i.putExtra("key_birthday_service_do_full_sync", doFullSync);
        return i;
    }

    /**
     * The first run (calendar-created flag unset) creates the birthday types and a local account
     * and then inserts every birthday; later runs update changed rows and refresh alerts. The
     * last-sync timestamp written at the end is what scheduleWork's five-minute check compares
     * against. The result is success whether or not contacts permission was granted.
     */
    @Override
    public Result doWork() {
        Data dataObjects = getInputData();

        Context context = getApplicationContext();


        boolean doFullSync = dataObjects.getBoolean("key_birthday_service_do_full_sync", false);

        // Read once up front: setBirthdayCalendarCreated below flips the flag before the sync, so
        // later code must use this local copy.
        boolean newInit = !SettingsHelper.Birthday.isBirthdayCalendarCreated(context);
        BirthdayType[] types = null;
        LoadBirthdayParams loadBirthdayParams;
        // Only a new init passes the freshly created types to LoadBirthdayParams; later runs build
        // it without them.
        if (newInit) {
            types = BirthdayUtil.initBirthdayTypes(getApplicationContext());
            save(getApplicationContext(), types);
            BirthdayAccount birthdayAccount = new BirthdayAccount();
            birthdayAccount.localAccount();
            saveBirthdayAccount(context, birthdayAccount);
            loadBirthdayParams = new LoadBirthdayParams(context, -1, types);
            SettingsHelper.Birthday.setBirthdayCalendarCreated(context, true);
            UpdateBirthdayWorker.hideBC1BirthdayCalendar(getApplicationContext());
        } else {
            loadBirthdayParams = new LoadBirthdayParams(context, -1);
        }

        // Purging sync-deleted rows before reconciling keeps them from being matched against
        // contact data.
        cleanDatabase(context);

        // Without contacts permission birthdays stays null, so a new init still sets type
        // favourites but hides no types.
        boolean contactsPermissionGranted = PermissionGroupHelper.hasContactsPermission(context);
        ArrayList<Birthday> birthdays = null;
        if (contactsPermissionGranted) {
            birthdays = syncBirthdays(context, loadBirthdayParams, newInit, doFullSync);
        }

        // A new init gets its favourites from the calendar count; later runs instead recompute
        // alerts and post them as resolver operations.
        if (newInit) {
            setBirthdayTypeVisibility(context, types, birthdays);
            SettingsHelper.Birthday.setBirthdayTypesFavoritesSet(getApplicationContext(), true);
        } else {
            CalendarOperation[] ops = BirthdayAlert.updateBirthdayAlerts(getApplicationContext());
            save(getApplicationContext(), null, ops);
        }

        SettingsHelper.Birthday.setBirthdaysLastSyncTimestamp(context, System.currentTimeMillis());
        return Result.success();
    }

    /**
     * Removing every pending callback drops queued provider writes that have not yet run on the
     * main thread.
     */
    @Override
    public void onStopped() {
        mHandler.removeCallbacksAndMessages(null);
        super.onStopped();
    }

    /**
     * With the timeout check set, a request is enqueued only when the last recorded sync is older
     * than 300000 ms. KEEP with the class name as the unique key means a request made while one is
     * already pending or running is ignored.
     */
    public static void scheduleWork(Context context, boolean doFullSync, boolean checkBirthdayBlockTimeout) {
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putBoolean("key_birthday_service_do_full_sync", doFullSync);
        Data dataObjects = dataBuilder.build();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(UpdateBirthdayWorker.class).setInputData(dataObjects).build();
        // When the timeout check is requested, only enqueue if the last sync is older than five minutes
        if (!checkBirthdayBlockTimeout ||
                System.currentTimeMillis() - SettingsHelper.Birthday.getBirthdaysLastSyncTimestamp(context) > 300000L) {
            WorkManager.getInstance(context).enqueueUniqueWork(UpdateBirthdayWorker.class.getName(), ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
        }
    }

    /**
     * Only BIRTHDAY types get a favourite rank, equal to the number of favourite calendars plus
     * task lists, plus 10. Every other type is set to -1. Example: two favourite calendars and one
     * favourite task list count 3, so the rank is 13; with none, it is -1. Each type is saved
     * whether or not it changed.
     */
    private void setBirthdayTypeVisibility(Context context, BirthdayType[] birthdayTypes, List<Birthday> birthdays) {

        if (context == null || birthdayTypes == null) {
            return;
        }

        for (BirthdayType birthdayType : birthdayTypes) {
            if (birthdayType.getType() == BirthdayType.Type.BIRTHDAY) {

                int calendars = 0;

                // A calendar or task list counts as a favourite when its favourite value is above
                // -1.
                Cursor calendarCursor = CalendarLoaderHelper.getCalendarCursor(context, false);
                boolean isEmui = EventUtil.deviceHasEmuiRom();
                if (calendarCursor != null) {
                    calendarCursor.moveToPosition(-1);
                    while (calendarCursor.moveToNext()) {
                        CalendarModel calendarModel = new CalendarModel();
                        calendarModel.fromCursor(context, calendarCursor, isEmui);
                        if (calendarModel.getFavorite() > -1) {
                            calendars++;
                        }
                    }
                    calendarCursor.close();
                }
                Cursor tasklistCursor = context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);
                if (tasklistCursor != null) {
                    tasklistCursor.moveToPosition(-1);
                    while (tasklistCursor.moveToNext()) {
                        Tasklist tasklist = new Tasklist();
                        tasklist = tasklist.fromCursor(tasklistCursor, context);
                        if (tasklist.getFavorite() > -1) {
                            calendars++;
                        }
                    }
                    tasklistCursor.close();
                }

                if (birthdays != null) {
                    // More than 300 birthdays hides the BIRTHDAY type.
                    if (birthdays.size() > 300) {
                        birthdayType.setVisible(false);
                    }
                }

                if (calendars > 0) {
                    calendars += 10;
                    birthdayType.setFavorite(calendars);
                } else {
                    birthdayType.setFavorite(-1);
                }

            } else {
                birthdayType.setFavorite(-1);
            }

            saveBirthdayType(context, birthdayType);

        }

    }

    /**
     * Deletes every birthday row whose sync_deleted_flag is 1, through the URI that
     * AbstractSimpleSync.getNoneUri derives from the birthdays content URI.
     */
    private void cleanDatabase(Context context) {
        String[] selectionArgs = {"1"};
        String selection = "birthdays.sync_deleted_flag = ?";
        Uri uri = AbstractSimpleSync.getNoneUri(TasksContract.Birthdays.CONTENT_URI);
        context.getContentResolver().delete(uri, selection, selectionArgs);
    }

    /**
     * Returns null, leaving stored rows and the default year untouched, when the context is null
     * or there are no contact event rows. Otherwise it returns the birthdays that were written.
     * After a non-initial run, that list holds only new or changed entries, because unchanged ones
     * are removed during reconciliation.
     */
    public ArrayList<Birthday> syncBirthdays(Context context, LoadBirthdayParams loadBirthdayParams, boolean newInit, boolean doFullSync) {
        if (context == null) return null;

        String where = ContactsContract.Data.MIMETYPE + "= ?";
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
        String sortorder = ContactsContract.Data.CONTACT_ID + " ASC";
        // Sorting by contact id groups the rows of each contact together, which the lastContactId
        // check depends on to record each contact once.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, CONTACTS_EVENT_BIRTHDAY_PROJECTION, where, selectionArgs, sortorder);
        if (c == null) {
            return null;
        } else {
            if (c.getCount() == 0) {
                c.close();
                return null;
            }
        }

        ArrayList<Birthday> birthdays = new ArrayList<>();

        long lastContactId = -1L;
        int calculatedBirthdayYearSum = 0;
        int calculatedBirthdayYears = 0;

        ArrayList<Long> linkedContactsRequest = new ArrayList<>();
        List<BirthdayAccount> birthdayAccounts = BirthdayLoaderHelper.loadBirthdayAccounts(context, true);


        // Rows that fromContactDatabaseCursor turns into null are skipped entirely; they add no
        // contact id, year or account.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            Birthday birthday = new Birthday().fromContactDatabaseCursor(c, context, loadBirthdayParams);
            if (birthday == null) continue;
            if (birthday.contactId != lastContactId) {
                linkedContactsRequest.add(birthday.contactId);
                lastContactId = birthday.contactId;
            }
            birthdays.add(birthday);

            // Only positive years feed the average; a year of 0 or less counts as unknown.
            if (birthday.year > 0) {
                calculatedBirthdayYearSum += birthday.year;
                calculatedBirthdayYears++;
            }

            String accountName = birthday.getAccountName();
            String accountType = birthday.getAccountType();

            // Accounts are matched on both name and type. A new account is saved and appended to
            // the in-memory list, so later rows from the same account reuse it instead of saving
            // it again.
            if (accountName != null && accountType != null) {
                boolean exists = false;
                for (BirthdayAccount birthdayAccount : birthdayAccounts) {
                    if (accountName.equals(birthdayAccount.getName()) && accountType.equals(birthdayAccount.getType())) {
                        birthday.setAccountId(birthdayAccount.getId());
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    BirthdayAccount birthdayAccount = new BirthdayAccount(accountName, accountType);
                    saveBirthdayAccount(context, birthdayAccount);
                    birthdayAccounts.add(birthdayAccount);
                    birthday.setAccountId(birthdayAccount.getId());
                }
            }


        }

        c.close();

        int defaultYear = 0;
        // The default year is the integer mean of the known years. Example: 1980, 1985 and 1991
        // sum to 5956 and 5956 / 3 = 1985. With no known years it stays 0.
        if (calculatedBirthdayYearSum != 0) {
            defaultYear = calculatedBirthdayYearSum / calculatedBirthdayYears;
        }
        SettingsHelper.Birthday.setBirthdayDefaultYear(context, defaultYear);

        ArrayList<LinkedContact> linkedContacts = null;

        if (!newInit) {
            if (!doFullSync) {
                // Outside a full sync, linked contacts are fetched as a standalone list so they
                // can be compared with the stored JSON below; a full sync attaches them directly
                // later.
                linkedContacts = loadLinkedContactsIntoBirthdays(context, null, linkedContactsRequest);
            }
            // Only stored rows that came from a contact (both contact and data id not -1) are
            // reconciled; other rows are left alone.
            c = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, "birthday_contact_id<> -1 AND birthday_data_id<> -1", null, "birthday_contact_id ASC");

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToPosition(-1);
                    Gson gson = Util.getSimpleGson();
                    while (c.moveToNext()) {
                        try {
                            long dataId = c.getLong(TasksContract.Birthdays.Columns.BIRTHDAY_DATA_ID.getIndex());
                            String birthdayId = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_ID.getIndex());
                            boolean foundId = false;
                            // Matching is by contact data id. The backward scan lets the matched
                            // entry be removed, and the break right after keeps the index valid.
                            for (int i = birthdays.size() - 1; i >= 0; i--) {
                                if (dataId == birthdays.get(i).dataId) {
                                    foundId = true;
                                    Birthday birthday = birthdays.get(i);
                                    BirthdayType.Type birthdayType = BirthdayType.Type.get(c.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_TYPE.getIndex()));
                                    long contactId = c.getLong(TasksContract.Birthdays.Columns.BIRTHDAY_CONTACT_ID.getIndex());
                                    String lookupKey = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_LOOKUP_KEY.getIndex());
                                    String date = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_DATE.getIndex());
                                    String label = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_CUSTOM_LABEL.getIndex());
                                    // The stored linked contact is JSON; if it is absent, fromJson
                                    // gives null and any freshly loaded contact counts as changed.
                                    LinkedContact linkedContact = gson.fromJson(c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_LINKED_CONTACT.getIndex()), LinkedContact.class);

                                    boolean linkedContactChanged = false;

                                    if (linkedContacts != null) {
                                        for (LinkedContact iterLinkedContact : linkedContacts) {
                                            if (iterLinkedContact.getContactId() == birthday.contactId) {
                                                linkedContactChanged = linkedContact == null || !iterLinkedContact.equalsIgnoreId(linkedContact);
                                                birthday.addLinkedContactInformation(iterLinkedContact);
                                                break;
                                            }
                                        }
                                    }

                                    // A row is rewritten on a full sync, or when the linked
                                    // contact, type, contact id, lookup key, date or label
                                    // differs, with null and non-null labels counting as
                                    // different.
                                    if (doFullSync || linkedContactChanged || birthdayType != birthday.type || contactId != birthday.contactId || !lookupKey.equals(birthday.lookupKey) || !date.equals(birthday.date) || (label != null && birthday.label == null) || (label == null && birthday.label != null) || (label != null && !label.equals(birthday.label))) {
                                        int color = c.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_COLOR.getIndex());
                                        int trashed = c.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_TRASHED.getIndex());
                                        String description = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_DESCRIPTION.getIndex());
                                        int hasReminders = c.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_HAS_REMINDERS.getIndex());

                                        birthday.setId(birthdayId);
                                        birthday.setColor(color);

                                        String name = c.getString(TasksContract.Birthdays.Columns.BIRTHDAY_NAME.getIndex());
                                        // The stored name is kept only when it differs from the
                                        // stored linked contact's name, so a user-set name
                                        // survives but a name copied from the contact is
                                        // refreshed.
                                        if (name != null && (linkedContact == null || !name.equals(linkedContact.getName()))) {
                                            birthday.name = name;
                                        }
                                        birthday.trashed = trashed == 1;
                                        birthday.setDescription(description);
                                        birthday.setHasReminders(hasReminders >= 1);
                                    } else {
                                        // Unchanged birthdays need no update
                                        birthdays.remove(i);
                                    }
                                    break;
                                }
                            }
                            // A stored contact birthday whose data id no longer appears in the
                            // contacts is deleted, using only its id.
                            if (!foundId) {
                                Birthday birthday = new Birthday();
                                birthday.setId(birthdayId);
                                delete(context, birthday);
                            }

                        } catch (IllegalStateException e) {
                            LogUtil.logException(e);
                        }

                    }
                }
                c.close();
            }


            // Birthdays with no stored row get their linked contact here, as the loop above only
            // attached contacts to matched entries.
            if (!doFullSync && linkedContacts != null) {
                for (Birthday birthday : birthdays) {
                    if (birthday.getLinkedContact() == null) {
                        for (LinkedContact linkedContact : linkedContacts) {
                            if (linkedContact.getContactId() == birthday.contactId) {
                                birthday.addLinkedContactInformation(linkedContact);
                            }
                        }
                    }
                }
            }
        }

        // In a full sync, linkedContacts stays null, so linked data is attached to every birthday
        // here.
        if (doFullSync) {
            loadLinkedContactsIntoBirthdays(context, birthdays, linkedContactsRequest);
        }
        // Later runs post both operation arrays from saveBirthdays; a new init bulk-inserts all
        // rows.
        if (!newInit) {
            CalendarOperation[][] ops = Birthday.saveBirthdays(context, 2, birthdays);
            save(context, ops[0], ops[1]);
        } else {
            insert(context, Birthday.insertBirthdays(context, birthdays));
        }


        return birthdays;
    }

    /**
     * Groups event, email, phone and postal rows by contact and builds one LinkedContact per
     * requested contact id. Including event rows means every requested contact, which came from an
     * event row, yields a contact even if it has no email, phone or address. With birthdays given,
     * each contact is attached to birthdays with that contact id and the returned list stays
     * empty; otherwise contacts are collected and returned. Found ids are removed from
     * linkedContactsRequest, so the caller's list is changed.
     */
    private static ArrayList<LinkedContact> loadLinkedContactsIntoBirthdays(Context context, ArrayList<Birthday> birthdays, ArrayList<Long> linkedContactsRequest) {
        if (context == null) return null;

        ArrayList<LinkedContact> returnList = new ArrayList<>();

        String[] projection = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_THUMBNAIL_URI
        };

        String where = "(" + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ?)";
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
        String sortorder = ContactsContract.Data.CONTACT_ID + " ASC";
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, sortorder);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToPosition(-1);

                // prevContactId holds the last id that was not requested, so its later rows are
                // skipped without searching the request list again.
                long lastContactId = -1L;
                LinkedContact linkedContact = null;
                boolean name = false;
                boolean email = false;
                boolean phone = false;
                boolean address = false;
                // Last contact id that was skipped because it was not requested
                long prevContactId = -1;
                while (c.moveToNext()) {
                    long contactId = (c.getLong(c.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
                    // A new id closes the contact built so far, which is handed over before a
                    // fresh one starts.
                    if (contactId != lastContactId) {
                        if (contactId == prevContactId) continue;
                        if (!linkedContactsRequest.contains(contactId)) {
                            prevContactId = contactId;
                            continue;
                        }

                        if (linkedContact != null) {
                            if (birthdays != null) {
                                for (Birthday birthday : birthdays) {
                                    if (birthday.contactId == lastContactId) {
                                        birthday.addLinkedContactInformation(linkedContact);
                                    }
                                }
                            } else {
                                returnList.add(linkedContact);
                            }
                        }
                        linkedContact = new LinkedContact();
                        linkedContactsRequest.remove(Long.valueOf(contactId));
                        lastContactId = contactId;
                        name = false;
                        email = false;
                        phone = false;
                        address = false;
                    }

                    if (linkedContact != null) {
                        // The first row of a contact sets its name, id and photo. After that only
                        // the first email, phone and address are kept, and later rows of each kind
                        // are ignored.
                        if (!name) {
                            name = true;
                            linkedContact.setName(c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
                            linkedContact.setContactId(contactId);
                            linkedContact.setPhotoThumbUri(c.getString(c.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI)));
                        }
                        String dataEntry = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        if (!email && dataEntry.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            email = true;
                            linkedContact.setEmail(c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                        } else if (!phone && dataEntry.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            phone = true;
                            linkedContact.setPhone(c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                        } else if (!address && dataEntry.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                            address = true;
                            linkedContact.setAddress(c.getString(c.getColumnIndex(ContactsContract.Data.DATA1)));
                        }
                    }
                }

                // Hand over the contact built last, it has no following contact to trigger it
                if (linkedContact != null) {
                    if (birthdays != null) {
                        for (Birthday birthday : birthdays) {
                            if (birthday.contactId == lastContactId) {
                                birthday.addLinkedContactInformation(linkedContact);
                            }
                        }
                    } else {
                        returnList.add(linkedContact);
                    }
                }
            }
            c.close();
        }
        return returnList;
    }

    /**
     * Hides the calendar whose id BirthdayUtil.getBC1CalendarId returns by setting VISIBLE to 0.
     * Negative ids are skipped, and any failure of the update is logged instead of thrown.
     */
    protected static void hideBC1BirthdayCalendar(Context context) {
        int bc1CalendarId = BirthdayUtil.getBC1CalendarId(context);
        if (bc1CalendarId >= 0) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.VISIBLE, 0);
            Uri calendarUpdateUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, bc1CalendarId);
            try {
                context.getContentResolver().update(calendarUpdateUri, values, null, null);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Saves the first five entries on the main thread, so the array must hold at least five.
     */
    private void save(final Context context, final BirthdayType[] birthdayTypes) {
        mHandler.post(() -> {
            birthdayTypes[0].save(context);
            birthdayTypes[1].save(context);
            birthdayTypes[2].save(context);
            birthdayTypes[3].save(context);
            birthdayTypes[4].save(context);
        });
    }

    /**
     * Either array may be null; nothing is posted when both are. Each array is started on its own
     * CalendarQueryHandler.
     */
    private void save(final Context context, final CalendarOperation[] contentProviderOperations, final CalendarOperation[] contentResolverOperations) {
        if (contentProviderOperations != null || contentResolverOperations != null) {
            mHandler.post(() -> {
                if (contentProviderOperations != null) {
                    new CalendarQueryHandler(context).startOperation(contentProviderOperations);
                }
                if (contentResolverOperations != null) {
                    new CalendarQueryHandler(context).startOperation(contentResolverOperations);
                }
            });
        }
    }

    /**
     * Posts a single bulk insert of all rows into the birthdays content URI.
     */
    private void insert(final Context context, final ArrayList<ContentValues> contentValues) {
        mHandler.post(() -> new CalendarQueryHandler(context).startBulkOperation(new BulkOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, contentValues)));
    }

    /**
     * The delete runs later on the main thread; doWork does not wait for it.
     */
    private void delete(final Context context, final Birthday birthday) {
        mHandler.post(() -> birthday.delete(context, 2));
    }

    private void saveBirthdayType(final Context context, final BirthdayType birthdayType) {

        // On a thread with a Looper the blocking save runs in place; worker threads usually have
        // none, so it is posted to the main thread instead.
        if (Looper.myLooper() != null) {
            birthdayType.saveBlocking(context);
        } else {
            mHandler.post(() -> birthdayType.saveBlocking(context));
        }
    }

    /**
     * The save operation is built now, on the worker thread, and started later on the main thread.
     */
    private void saveBirthdayAccount(final Context context, BirthdayAccount birthdayAccount) {
        CalendarOperation operation = birthdayAccount.getSaveContentProviderOperation();
        mHandler.post(() -> {
            new CalendarQueryHandler(context).startOperation(operation);
        });
    }

}

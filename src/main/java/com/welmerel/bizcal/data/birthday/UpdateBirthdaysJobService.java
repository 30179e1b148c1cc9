/*
 * Runs as a queued background job that copies birthday events from the Android contacts provider
 * into the app's own birthday store and keeps the two in step. Callers queue work through the
 * static enqueue helpers, whose intent extras ask for either a full reload or a sync skipped when
 * the last one was under five minutes ago. On the first run the job creates the birthday types, a
 * local account and calendar settings; on every run it purges rows flagged deleted and then syncs
 * if contacts permission is granted. On the first run it then sets the birthday type's visibility;
 * on later runs it updates alerts. Reads happen on the job's worker thread, while most writes are
 * posted to a main-looper Handler and run later in posting order. Two static flags, shared by
 * every instance, gate restarts and repeated runs.
 */
package com.welmerel.bizcal.data.birthday;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.core.app.JobIntentService;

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

@SuppressLint("WrongThreadInterprocedural")
public class UpdateBirthdaysJobService extends JobIntentService {

    /**
     * Projection for the contacts Data query in syncBirthdays; each resulting row is parsed by
     * Birthday.fromContactDatabaseCursor, so the columns listed here must cover what that parser
     * reads.
     */
    public static final String[] CONTACTS_EVENT_BIRTHDAY_PROJECTION = { ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Event._ID, ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.RawContacts.SOURCE_ID, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.CommonDataKinds.Event.MIMETYPE, ContactsContract.CommonDataKinds.Event.LABEL,
            ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.TYPE };

    /**
     * Static, so it survives instances: set in onStartCommand when a start is accepted and cleared
     * at the end of onHandleWork; while it is true, further onStartCommand calls are not passed on
     * to JobIntentService.
     */
    private static boolean mIsStarted = false;
    /**
     * Reset to false when a start is accepted and set to true after onHandleWork completes; on
     * devices before Android O, onHandleWork returns at once while it is true.
     */
    private static boolean mUpdateFinished = false;

    /**
     * Bound to the main looper, so every Runnable posted here runs on the main thread in posting
     * order, after the worker-thread reads that produced it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Queues a sync; forceReload true makes syncBirthdays rewrite every matched birthday and
     * reload linked contact data directly into the list.
     */
    public static void enqueueWork(Context context, boolean forceReload) {
        enqueueWork(context, getIntent(forceReload));
    }

    /**
     * Sets the throttle extra, so onHandleWork does nothing when the stored last-sync time is five
     * minutes old or less.
     */
    public static void enqueueWorkRepeatingCall(Context context) {
        Intent intent = getIntent(false);
        intent.putExtra("key_birthday_service_check_timestamp_of_last_sync", true);
        enqueueWork(context, intent);
    }

    public static void enqueueWork(Context context, Intent work){
        // JobIntentService needs one fixed job id per service class, so every enqueue for this
        // service uses 1000.
        enqueueWork(context, UpdateBirthdaysJobService.class, 1000, work);
    }

    /**
     * The intent carries only extras; the target component is supplied by JobIntentService from
     * the class passed in enqueueWork.
     */
    public static Intent getIntent(boolean forceReload) {
        Intent intent = new Intent();
        intent.putExtra("key_birthday_service_do_full_sync", forceReload);
        return intent;
    }

    /**
     * JobIntentService only gets onStartCommand on pre-O devices, where it runs as a started
     * service; on O and later the work arrives through JobScheduler and bypasses this gate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mIsStarted) {
            mIsStarted = true;
            mUpdateFinished = false;
            super.onStartCommand(intent, flags, startId);
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStopCurrentWork() {
        // Drops every Runnable still queued on the main-thread handler, so provider writes not yet
        // run are discarded; returning false tells JobIntentService not to reschedule the work.
        mHandler.removeCallbacksAndMessages(null);
        return false;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The job mostly does provider queries and loops, so background priority keeps it from
        // competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        long timestamp = System.currentTimeMillis();
        boolean checkForSyncTimestamp = intent.getBooleanExtra("key_birthday_service_check_timestamp_of_last_sync", false);
        boolean forceReload = intent.getBooleanExtra("key_birthday_service_do_full_sync", false);

        // The guard passes when throttling was not asked for, or when more than 300000 ms have
        // passed since the stored sync time; for example, a last sync 200000 ms ago with the
        // throttle extra set skips everything but the flag reset at the end.
        if (!checkForSyncTimestamp || (timestamp - SettingsHelper.Birthday.getBirthdaysLastSyncTimestamp(this)) > (1000 * 60 * 5)) {
            //prevent that the same operations are done several times when this method runs repeatedly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && mUpdateFinished) {
                return;
            }

            // The settings flag marks whether first-run setup has happened, and it also selects
            // insert mode instead of reconcile mode in syncBirthdays.
            boolean createTypesAndAccount = !SettingsHelper.Birthday.isBirthdayCalendarCreated(this);
            BirthdayType[] types = null;
            LoadBirthdayParams params = null;
            if (createTypesAndAccount) {
                //create birthday types
                types = BirthdayUtil.initBirthdayTypes(getApplicationContext());
                // Posted to the main thread and saves elements 0 through 4, so initBirthdayTypes
                // must return at least five types.
                save(getApplicationContext(), types);

                //create local account
                BirthdayAccount account = new BirthdayAccount();
                account.localAccount();
                saveBirthdayAccount(this, account);

                // On first run the freshly built types are handed to the loader params so parsed
                // birthdays can be matched to them.
                params = new LoadBirthdayParams(this, -1, types);

                // Set before the sync runs, so any later job takes the reconcile path even if this
                // pass ends early.
                SettingsHelper.Birthday.setBirthdayCalendarCreated(this, true);

                //hide the old BC1 birthday calendar
                hideBC1BirthdayCalendar(getApplicationContext());
            } else {
                params = new LoadBirthdayParams(this, -1);
            }

            //remove birthdays flagged as deleted
            cleanDatabase(getApplication());

            ArrayList<Birthday> newBirthdays = null;
            // Without contacts permission newBirthdays stays null, which makes
            // setBirthdayTypeVisibility skip its size check.
            if (PermissionGroupHelper.hasContactsPermission(this)) {
                newBirthdays = syncBirthdays(getApplication(), params, createTypesAndAccount, forceReload);
            }

            CalendarOperation[] reminderOperations = null;
            if (createTypesAndAccount) {
                // Only first-run setup decides type visibility and favorite position; later runs
                // refresh alerts instead and post both operation sets through save.
                setBirthdayTypeVisibility(getApplication(), types, newBirthdays);
            } else {
                //update birthday alerts
                reminderOperations = BirthdayAlert.updateBirthdayAlerts(getApplicationContext());
                save(getApplicationContext(), null, reminderOperations);
            }

            // Written only on passes that ran the sync.
            SettingsHelper.Birthday.setBirthdaysLastSyncTimestamp(this, System.currentTimeMillis());
        }

        // Reached after both the skipped and the completed paths, but not after the pre-O early
        // return above.
        mIsStarted = false;
        mUpdateFinished = true;
    }

    @SuppressLint("MissingPermission")
    private void setBirthdayTypeVisibility(Context context, BirthdayType[] types, ArrayList<Birthday> newBirthdays) {
        if (context == null || types == null) {
            return;
        }

        for (BirthdayType type : types) {
            if (type.getType() == BirthdayType.Type.BIRTHDAY) {
                Cursor calendarCursor = CalendarLoaderHelper.getCalendarCursor(context, false);

                int favoriteCount = 0;
                boolean hasEmuiRom = EventUtil.deviceHasEmuiRom();

                if (calendarCursor != null) {
                    // Rewinds to before the first row so the moveToNext loop visits every row.
                    calendarCursor.moveToPosition(-1);
                    while (calendarCursor.moveToNext()) {
                        CalendarModel calendar = new CalendarModel();
                        calendar.fromCursor(context, calendarCursor, hasEmuiRom);
                        // By this code's convention a favorite of -1 means not a favorite; any
                        // value above that counts.
                        if (calendar.getFavorite() > -1) {
                            favoriteCount++;
                        }
                    }
                    calendarCursor.close();
                }

                Cursor tasklistCursor = context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);
                if (tasklistCursor != null) {
                    tasklistCursor.moveToPosition(-1);
                    while (tasklistCursor.moveToNext()) {
                        if (new Tasklist().fromCursor(tasklistCursor, context).getFavorite() > -1) {
                            favoriteCount++;
                        }
                    }
                    tasklistCursor.close();
                }

                // A null list, as when contacts permission was missing, leaves the visibility as
                // it is.
                if (newBirthdays != null && newBirthdays.size() > 300) {
                    type.setVisible(false);
                }

                if (favoriteCount > 0) {
                    favoriteCount += 10;
                    type.setFavorite(favoriteCount);
                } else {
                    type.setFavorite(-1);
                }
            } else {
                type.setFavorite(-1);
            }
            // Called from the worker thread; saveBirthdayType decides whether to save directly or
            // post to the main thread.
            saveBirthdayType(context, type);
        }
    }

    private void cleanDatabase(Context context) {
        // Deletes the birthday rows whose sync_deleted_flag is 1, using the URI variant that
        // AbstractSimpleSync.getNoneUri returns.
        String where = "birthdays.sync_deleted_flag = ?";
        String[] whereArgs = new String[] { "1" };
        Uri uri = AbstractSimpleSync.getNoneUri(TasksContract.Birthdays.CONTENT_URI);

        context.getContentResolver().delete(uri, where, whereArgs);
    }

    /**
     * Reads all birthday events from the contacts provider and syncs them with the stored birthdays
     */
    public ArrayList<Birthday> syncBirthdays(Context context, LoadBirthdayParams params, boolean updateTypesAndAccounts, boolean forceReload) {
        // Returns null, and saves nothing, for a null context, a failed query, or no event rows at
        // all; in those cases stored birthdays are neither updated nor deleted.
        if (context == null) {
            return null;
        }

        ArrayList<LinkedContact> loadedContacts = null;
        ArrayList<Long> contactIdList = new ArrayList<>();

        //read all birthday events from Contacts-Provider
        String where = "mimetype= ?";
        String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
        // Sorting by contact id keeps each contact's rows adjacent, which lets the lastId check
        // add every contact id to contactIdList only once.
        String sortOrder = ContactsContract.CommonDataKinds.Event.CONTACT_ID + " ASC";
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, CONTACTS_EVENT_BIRTHDAY_PROJECTION, where, selectionArgs, sortOrder);

        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        int defaultYearSum = 0;
        int defaultYearCount = 0;
        long lastId = -1;
        ArrayList<Birthday> birthdays = new ArrayList<>();

        // Accounts created for unknown name and type pairs are appended to this list, so later
        // rows with the same pair reuse them instead of saving again.
        List<BirthdayAccount> accounts = BirthdayLoaderHelper.loadBirthdayAccounts(context, true);

        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Birthday birthday = new Birthday();
            // fromContactDatabaseCursor returns null for rows it does not accept; those rows are
            // skipped entirely and do not count toward the default year.
            Birthday tmpBirthday = birthday.fromContactDatabaseCursor(cursor, context, params);

            if (tmpBirthday == null) {
                continue;
            }
            birthday = tmpBirthday;

            if (birthday.contactId != lastId) {
                contactIdList.add(birthday.contactId);
                lastId = birthday.contactId;
            }

            birthdays.add(birthday);

            if (birthday.year > 0) {
                defaultYearSum += birthday.year;
                defaultYearCount++;
            }

            //determine account of birthday
            String name = birthday.getAccountName();
            String type = birthday.getAccountType();
            // Rows without an account name or type keep whatever account id the Birthday already
            // has.
            if (name == null || type == null) {
                continue;
            }

            boolean found = false;
            for (BirthdayAccount localAccount : accounts) {
                if (name.equals(localAccount.getName()) && type.equals(localAccount.getType())) {
                    found = true;
                    birthday.setAccountId(localAccount.getId());
                    break;
                }
            }
            if (!found) {
                BirthdayAccount account = new BirthdayAccount(name, type);
                // The account insert is posted and runs later on the main thread, while its id is
                // read and assigned straight away.
                saveBirthdayAccount(this, account);
                accounts.add(account);
                birthday.setAccountId(account.getId());
            }
        }
        cursor.close();

        //calculations for default year of new birthdays (mean year of all birthdays with known year)
        if (defaultYearSum != 0) {
            defaultYearSum /= defaultYearCount;
        }

        //save default year
        SettingsHelper.Birthday.setBirthdayDefaultYear(context, defaultYearSum);

        //load linked contact information
        if (!updateTypesAndAccounts) {
            if (!forceReload) {
                // loadLinkedContactsIntoBirthdays removes the ids it handles from contactIdList,
                // so calling it here only when forceReload is false keeps the list whole for the
                // forceReload call further down.
                loadedContacts = loadLinkedContactsIntoBirthdays(context, null, contactIdList);
            }

            //read all birthday events from BC-Provider
            where = "birthday_contact_id<> -1 AND birthday_data_id<> -1";
            sortOrder = "birthday_contact_id ASC";
            Cursor oldCursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, where, null, sortOrder);

            if (oldCursor != null) {
                if (oldCursor.getCount() > 0) {
                    oldCursor.moveToPosition(-1);
                    // The query uses a null projection, so these fixed indices from the contract
                    // must match the provider's full column order.
                    int dataColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_DATA_ID.getIndex();
                    int idColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_ID.getIndex();
                    int typeColIndex = TasksContract.Birthdays.Columns.BIRTHDAYTYPE_TYPE.getIndex();
                    int contactColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_CONTACT_ID.getIndex();
                    int linkedContactColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_LINKED_CONTACT.getIndex();
                    int keyColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_LOOKUP_KEY.getIndex();
                    int dateColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_DATE.getIndex();
                    int labelColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_CUSTOM_LABEL.getIndex();
                    int colorColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_COLOR.getIndex();
                    int trashedColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_TRASHED.getIndex();
                    int descriptionColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_DESCRIPTION.getIndex();
                    int remindersColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_HAS_REMINDERS.getIndex();
                    int nameColIndex = TasksContract.Birthdays.Columns.BIRTHDAY_NAME.getIndex();
                    Gson gson = Util.getSimpleGson();

                    while (oldCursor.moveToNext()) {
                        long dataId = oldCursor.getLong(dataColIndex);
                        String id = oldCursor.getString(idColIndex);
                        boolean changedLinkedContactInformation = false;
                        boolean found = false;

                        // Iterating backwards lets birthdays.remove(i) drop an unchanged entry
                        // without shifting the indices still to be visited.
                        for (int i = birthdays.size() - 1; i >= 0; i--) {
                            Birthday birthday = birthdays.get(i);
                            if (dataId == birthday.dataId) {
                                found = true;

                                long newContactId = oldCursor.getLong(contactColIndex);
                                String newKey = oldCursor.getString(keyColIndex);
                                String newDate = oldCursor.getString(dateColIndex);
                                String newLabel = oldCursor.getString(labelColIndex);

                                // The stored linked contact is kept as JSON; a null result means
                                // none was stored, which counts as changed when fresh contact data
                                // exists.
                                LinkedContact oldLinkedContact = gson.fromJson(oldCursor.getString(linkedContactColIndex), LinkedContact.class);

                                if (loadedContacts != null) {
                                    for (LinkedContact contact : loadedContacts) {
                                        if (contact.getContactId() == birthday.contactId) {
                                            changedLinkedContactInformation = oldLinkedContact == null || !contact.equalsIgnoreId(oldLinkedContact);
                                            birthday.addLinkedContactInformation(contact);
                                            break;
                                        }
                                    }
                                }

                                // An update is needed when forced, when linked contact data
                                // changed, or when the type, contact id, lookup key, date or label
                                // differ, with labels compared null-safely; otherwise the entry
                                // leaves the list so it is not written again.
                                if (forceReload || changedLinkedContactInformation || birthday.type != BirthdayType.Type.get(oldCursor.getInt(typeColIndex)) || newContactId != birthday.contactId || !newKey.equals(birthday.lookupKey) || !newDate.equals(birthday.date) || (newLabel != null && birthday.label == null) || (newLabel == null && birthday.label != null) || (newLabel != null && !newLabel.equals(birthday.label))) {
                                    int color = oldCursor.getInt(colorColIndex);
                                    boolean trashed = oldCursor.getInt(trashedColIndex) == 1;
                                    String description = oldCursor.getString(descriptionColIndex);
                                    boolean reminders = oldCursor.getInt(remindersColIndex) >= 1;

                                    // The stored id, color, trashed state, description and
                                    // reminder flag are copied onto the contact-derived birthday
                                    // so these stored values survive the rewrite.
                                    birthday.setId(id);
                                    birthday.setColor(color);

                                    String name = oldCursor.getString(nameColIndex);
                                    // The stored name is kept only when it differs from the stored
                                    // linked contact's name; if they match, the name just read
                                    // from the contact is used instead.
                                    if (name != null && (oldLinkedContact == null || !name.equals(oldLinkedContact.getName()))) {
                                        birthday.name = name;
                                    }
                                    birthday.trashed = trashed;
                                    birthday.setDescription(description);
                                    birthday.setHasReminders(reminders);
                                } else {
                                    birthdays.remove(i);
                                }
                                // Each stored row matches at most one contact birthday, so the
                                // search stops at the first dataId match.
                                break;
                            }
                        }

                        //stored birthday no longer exists in the contacts provider
                        if (!found) {
                            Birthday birthday = new Birthday();
                            birthday.setId(id);
                            // Only the id is needed to identify the row, and the delete is posted
                            // to the main thread.
                            delete(context, birthday);
                        }
                    }
                }
                oldCursor.close();
            }

            // Birthdays with no stored match, or matched without a linked contact, receive the
            // contact data gathered earlier here.
            if (!forceReload && loadedContacts != null) {
                //if linked contact information was present in contacts provider, add it to Birthday instances
                for (Birthday birthday : birthdays) {
                    LinkedContact contact = birthday.getLinkedContact();
                    if (contact != null) {
                        continue;
                    }

                    for (LinkedContact loadedContact : loadedContacts) {
                        if (loadedContact.getContactId() == birthday.contactId) {
                            birthday.addLinkedContactInformation(loadedContact);
                        }
                    }
                }
            }
        }

        if (forceReload) {
            // With forceReload the linked contact data goes straight into the list, which at this
            // point still holds every accepted birthday.
            loadLinkedContactsIntoBirthdays(context, birthdays, contactIdList);
        }

        if (!updateTypesAndAccounts) {
            // saveBirthdays returns birthday operations at index 0 and reminder operations at
            // index 1; save posts them, skipping null arrays.
            CalendarOperation[][] operations = Birthday.saveBirthdays(context, 2, birthdays);
            save(context, operations[0], operations[1]);
        } else {
            ArrayList<ContentValues> values = Birthday.insertBirthdays(context, birthdays);
            insert(context, values);
        }
        // In reconcile mode the returned list holds only the birthdays that were written, because
        // unchanged ones were removed above.
        return birthdays;
    }

    /**
     * Works in two modes: with birthdays null it returns one LinkedContact per requested contact,
     * and otherwise it attaches each one to the birthdays with that contact id and returns an
     * empty list. Name and photo come from a contact's first row; its first email, phone and
     * postal rows fill the matching fields. The ids it handles are removed from contactIds.
     */
    private static ArrayList<LinkedContact> loadLinkedContactsIntoBirthdays(Context context, ArrayList<Birthday> birthdays, ArrayList<Long> contactIds) {
        if (context == null) {
            return null;
        }

        ArrayList<LinkedContact> linkedContacts = new ArrayList<>();

        //load name, email, phone and address of the contacts
        String[] projection = new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI };
        // Event rows are included so that a contact with a birthday but no email, phone or address
        // still yields a name and photo.
        String where = "(" + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ? OR " + ContactsContract.Data.MIMETYPE + "= ?)";
        String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
        String sortOrder = ContactsContract.Data.CONTACT_ID + " ASC";

        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, sortOrder);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                LinkedContact linkedContact = null;
                // currentContactId is the contact being built; lookedAtContactId remembers the
                // last rejected contact so its remaining rows skip the linear contains lookup.
                long currentContactId = -1;
                long lookedAtContactId = -1;
                boolean nameSet = false;
                boolean emailSet = false;
                boolean phoneSet = false;
                boolean addressSet = false;
                while (cursor.moveToNext()) {
                    int colContactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    long newlyContactId = cursor.getLong(colContactId);

                    if (newlyContactId != currentContactId) {
                        if (newlyContactId == lookedAtContactId) {
                            continue;
                        }

                        if (!contactIds.contains(newlyContactId)) {
                            lookedAtContactId = newlyContactId;
                            continue;
                        }

                        // The contact id changed, so the contact just finished is handed over
                        // before a new one starts.
                        if (linkedContact != null) {
                            if (birthdays != null) {
                                //add linked contact information to birthdays
                                for (Birthday birthday : birthdays) {
                                    if (birthday.contactId == currentContactId) {
                                        birthday.addLinkedContactInformation(linkedContact);
                                    }
                                }
                            } else {
                                linkedContacts.add(linkedContact);
                            }
                        }

                        linkedContact = new LinkedContact();
                        // A long cannot narrow to int, so this boxes the value and calls
                        // remove(Object), deleting the id value rather than an index.
                        contactIds.remove(newlyContactId);

                        currentContactId = newlyContactId;
                        nameSet = false;
                        emailSet = false;
                        phoneSet = false;
                        addressSet = false;
                    }

                    // Still null while only contacts outside contactIds have been seen, so their
                    // rows contribute nothing.
                    if (linkedContact != null) {
                        if (!nameSet) {
                            int colDisplayName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                            int colPhotoUri = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
                            String name = cursor.getString(colDisplayName);
                            linkedContact.setName(name);
                            linkedContact.setContactId(newlyContactId);
                            String photoUri = cursor.getString(colPhotoUri);
                            linkedContact.setPhotoThumbUri(photoUri);
                            nameSet = true;
                        }

                        int colMimeType = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                        String mimeType = cursor.getString(colMimeType);

                        // Phone.NUMBER names the generic data1 column, which also holds the
                        // address for email and formatted postal rows, so one index serves all
                        // three kinds.
                        int dataCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // Only the first row of each kind is used; Event rows fall through all
                        // branches and add just the name and photo.
                        if (!emailSet && mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            linkedContact.setEmail(cursor.getString(dataCol));
                            emailSet = true;
                        } else if (!phoneSet && mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            linkedContact.setPhone(cursor.getString(dataCol));
                            phoneSet = true;
                        } else if (!addressSet && mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                            linkedContact.setAddress(cursor.getString(dataCol));
                            addressSet = true;
                        }
                    }
                }

                //handle the last contact of the cursor
                if (linkedContact != null) {
                    if (birthdays != null) {
                        for (Birthday birthday : birthdays) {
                            if (birthday.contactId == currentContactId) {
                                birthday.addLinkedContactInformation(linkedContact);
                            }
                        }
                    } else {
                        linkedContacts.add(linkedContact);
                    }
                }
            }
            cursor.close();
        }
        return linkedContacts;
    }

    /**
     * Hides the birthday calendar of BC1
     */
    protected static void hideBC1BirthdayCalendar(Context context) {
        // A negative id means no older calendar was found, so there is nothing to hide.
        int calId = BirthdayUtil.getBC1CalendarId(context);
        if (calId < 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.VISIBLE, 0);

        Uri updateUri = CalendarContract.Calendars.CONTENT_URI;
        updateUri = ContentUris.withAppendedId(updateUri, calId);

        // Failures are only logged, so the first-run setup goes on even if the calendar update
        // throws.
        try {
            context.getContentResolver().update(updateUri, values, null, null);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Saves exactly elements 0 to 4 on the main thread, so the array must hold at least five
     * types.
     */
    private void save(final Context context, final BirthdayType[] birthdayTypes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                birthdayTypes[0].save(context);
                birthdayTypes[1].save(context);
                birthdayTypes[2].save(context);
                birthdayTypes[3].save(context);
                birthdayTypes[4].save(context);
            }
        });
    }

    private void save(final Context context, final CalendarOperation[] birthdays, final CalendarOperation[] reminders) {
        // Nothing is posted when there are no operations of either kind.
        if (birthdays == null && reminders == null) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (birthdays != null) {
                    // Each operation set gets its own CalendarQueryHandler created on the main
                    // thread.
                    CalendarQueryHandler handler = new CalendarQueryHandler(context);
                    handler.startOperation(birthdays);
                }

                if (reminders != null) {
                    CalendarQueryHandler handler = new CalendarQueryHandler(context);
                    handler.startOperation(reminders);
                }
            }
        });
    }

    private void insert(final Context context, final ArrayList<ContentValues> birthdayValues) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CalendarQueryHandler handler = new CalendarQueryHandler(context);
                // All first-run birthday rows go to the birthdays URI in one bulk operation, with
                // a fresh Birthday passed to BulkOperation.
                handler.startBulkOperation(new BulkOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, birthdayValues));
            }
        });
    }

    private void delete(final Context context, final Birthday birthday) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The argument 2 is passed exactly as in the saveBirthdays call.
                birthday.delete(context, 2);
            }
        });
    }

    private void saveBirthdayType(final Context context, final BirthdayType birthdayType) {
        // Saves directly when the calling thread has a Looper and otherwise posts the save to the
        // main thread.
        if (Looper.myLooper() != null) {
            birthdayType.save(context);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    birthdayType.save(context);
                }
            });
        }
    }

    private void saveBirthdayAccount(final Context context, final BirthdayAccount account) {
        // The operation is built on the calling thread, so it captures the account's state at call
        // time; only its execution is posted.
        final CalendarOperation operation = account.getSaveContentProviderOperation();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CalendarQueryHandler handler = new CalendarQueryHandler(context);
                handler.startOperation(operation);
            }
        });
    }
}

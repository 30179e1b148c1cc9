/*
 * Static loaders for data attached to calendar events and tasks, read from the platform
 * CalendarContract provider and the app's TasksContract provider. Each loader queries one URI,
 * builds a model object per row with fromCursor and closes the cursor before returning.
 * Attachments are looked up in a chain: by local item id first, then by the event's sync id.
 * getItemIdFromEventSyncId maps a sync id back to a local event id for that purpose. Reminders,
 * attendees, subtasks and availability are read independently of each other.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemContentLoaderHelper {

    /**
     * Shared by both attendee loaders, so attendee cursors always have these columns at positions
     * 0 to 6.
     */
    public final static String[] ATTENDEE_PROJECTION = new String[]{
            CalendarContract.Attendees._ID,                           // 0
            CalendarContract.Attendees.EVENT_ID,                      // 1
            CalendarContract.Attendees.ATTENDEE_NAME,                 // 2
            CalendarContract.Attendees.ATTENDEE_EMAIL,                // 3
            CalendarContract.Attendees.ATTENDEE_STATUS,               // 4
            CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,         // 5
            CalendarContract.Attendees.ATTENDEE_TYPE                  // 6
    };

    /**
     * The id must parse as a long. A parse failure or any exception from the query returns an
     * empty list rather than propagating. An empty or null cursor also yields an empty list.
     */
    public static ArrayList<BaseReminder> loadEventReminders(ContentResolver resolver, String mItemId) {
        ArrayList<BaseReminder> reminders = new ArrayList<BaseReminder>();

        Cursor cursor;
        try {
            cursor = CalendarContract.Reminders.query(resolver, Long.parseLong(mItemId), new String[]{CalendarContract.Reminders._ID, CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD});
        } catch (Exception e) {
            return reminders;
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EventReminder reminder = new EventReminder();
                reminder.fromCursor(cursor);
                reminders.add(reminder);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return reminders;
    }

    /**
     * Loads attendees for many events in one query and returns them ordered by event id. Unlike
     * the other loaders, it returns null rather than an empty list when the context or event list
     * is missing or empty. Attendees without an email are dropped.
     */
    public static ArrayList<EventAttendee> loadEventsAttendees(Context context, List<Event> events) {
        if (context == null || events == null || events.size() <= 0) {
            return null;
        }

        ArrayList<EventAttendee> attendees = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        String conditions = CalendarContract.Attendees.EVENT_ID + " IN  (";
        for (int i = 0; i < events.size(); i++) {
            conditions = conditions.concat("'" + events.get(i).getItemId() + "', ");
        }
        // For event ids 5 and 7 the loop builds "... IN  ('5', '7', ", and this cuts the trailing
        // ", " before closing the bracket. The size check above guarantees at least one entry, so
        // there is always a separator to remove.
        conditions = conditions.substring(0, conditions.length() - 2) + ")";
        Cursor attendeesCursor = resolver.query(
                CalendarContract.Attendees.CONTENT_URI,
                ATTENDEE_PROJECTION,
                conditions,
                null,
                CalendarContract.Attendees.EVENT_ID + " ASC");
        if (attendeesCursor != null) {
            if (attendeesCursor.moveToFirst()) {
                do {
                    EventAttendee attendee = new EventAttendee();
                    attendee.fromCursor(attendeesCursor);
                    if (attendee.getEmail() != null) {
                        attendees.add(attendee);
                    }
                } while (attendeesCursor.moveToNext());
            }
            attendeesCursor.close();
        }
        return attendees;
    }

    /**
     * The id must be numeric; here a non-numeric id throws NumberFormatException to the caller
     * instead of returning an empty list.
     */
    public static ArrayList<EventAttendee> loadEventAttendees(ContentResolver resolver, String mItemId) {
        ArrayList<EventAttendee> attendees = new ArrayList<>();

        Cursor cursor = CalendarContract.Attendees.query(resolver, Long.parseLong(mItemId), ATTENDEE_PROJECTION);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EventAttendee attendee = new EventAttendee();
                    attendee.fromCursor(cursor);

                    // If organizer, put it at the top of the list
                    int index = attendee.getRelationship() == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER ? 0 : attendees.size();
                    attendees.add(index, attendee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return attendees;
    }

    /**
     * Reads all reminder columns from the per-task reminder URI that TasksContract builds from the
     * task id; no rows give an empty list.
     */
    public static ArrayList<BaseReminder> loadTaskReminders(ContentResolver resolver, String mItemId) {
        ArrayList<BaseReminder> reminders = new ArrayList<>();

        Cursor cursor = resolver.query(TasksContract.Reminders.getTaskContentUri(mItemId), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TaskReminder reminder = new TaskReminder();
                    reminder.fromCursor(cursor);
                    reminders.add(reminder);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return reminders;
    }

    /**
     * Same pattern as the task reminders, using the birthday reminder URI for the given id.
     */
    public static ArrayList<BaseReminder> loadBirthdayReminders(ContentResolver resolver, String mItemId) {
        ArrayList<BaseReminder> reminders = new ArrayList<>();

        Cursor cursor = resolver.query(TasksContract.BirthdayReminders.getBirthdayContentUri(mItemId), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    BirthdayReminder reminder = new BirthdayReminder();
                    reminder.fromCursor(cursor);
                    reminders.add(reminder);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return reminders;
    }

    /**
     * Returns the non-trashed direct children of parentId sorted by title. Each is flagged as a
     * subtask so callers can tell it apart from top-level tasks. fromCursor returns the Task that
     * is kept, so its return value must be assigned.
     */
    public static ArrayList<Task> loadSubTasks(String parentId, Context context) {
        ArrayList<Task> subTaskList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(TasksContract.Tasks.CONTENT_URI,
                null, "task_parent_id = ? AND task_trashed = 0", new String[]{parentId}, "task_title ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Task subTask = new Task();
                    subTask = subTask.fromCursor(cursor, context);
                    subTask.setExtraSubtask(true);
                    subTaskList.add(subTask);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return subTaskList;
    }

    /**
     * Reads the non-standard availabilityStatus column of a single event row addressed by its
     * numeric id. It falls back to AVAILABILITY_BUSY when the cursor is null or has no row.
     */
    public static int loadAvailabilitySamsungExchange(ContentResolver resolver, String mItemId) {
        int result = CalendarContract.Events.AVAILABILITY_BUSY;

        Uri.Builder eventBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventBuilder, Long.parseLong(mItemId));
        Cursor cursor = resolver.query(eventBuilder.build(), new String[]{"availabilityStatus"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Finds one attachment by source URL for an event. If the sync id resolves to a local event
     * id, it matches on eventId; otherwise it matches on eventSyncId. Returns null when either
     * argument is null or nothing matches.
     */
    public static Attachment loadAttachmentFromUrl(Context context, String sourceUrl, String eventSyncId) {
        if (sourceUrl == null || eventSyncId == null) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();

        String itemId = getItemIdFromEventSyncId(context, eventSyncId);
        Cursor attachmentCursor = null;

        if (itemId == null) {
            String conditions = "sourceUrl =? AND eventSyncId =?";
            String[] conditionsArgs = new String[]{sourceUrl, eventSyncId};
            attachmentCursor = resolver.query(
                    TasksContract.EventAttachments.CONTENT_URI,
                    null,
                    conditions,
                    conditionsArgs,
                    null);
        } else {
            String conditions = "sourceUrl =? AND eventId =?";
            String[] conditionsArgs = new String[]{sourceUrl, itemId};
            attachmentCursor = resolver.query(
                    TasksContract.EventAttachments.CONTENT_URI,
                    null,
                    conditions,
                    conditionsArgs,
                    null);
        }

        // Only the first matching row is used, even if several attachments share the URL.
        if (attachmentCursor != null && attachmentCursor.getCount() > 0) {
            attachmentCursor.moveToPosition(0);

            Attachment attachment = new Attachment();
            attachment.fromCursor(attachmentCursor, true);
            attachmentCursor.close();
            return attachment;
        }

        if (attachmentCursor != null) {
            attachmentCursor.close();
        }

        return null;
    }

    public static ArrayList<Attachment> loadAttachmentsFromItemId(Context context, String mItemId, String eventSyncId, boolean isEvent) {
        ArrayList<Attachment> attachments = new ArrayList<>();

        // Any other kind of context returns an empty list without querying.
        if (!(context instanceof MainActivity || context instanceof EditActivity || context instanceof BizCalApplication)) {
            return attachments;
        }

        if (mItemId == null) {
            if (eventSyncId != null) {
                // Without a local item id, look the attachments up by the event sync id.
                attachments = loadAttachmentsFromEventSyncId(context, eventSyncId, null);
            }
        } else {
            Cursor c;
            if (isEvent) {
                // Event and task attachments live in different tables keyed by eventId or taskId.
                // Rows flagged as sync-deleted are skipped.
                c = context.getContentResolver().query(TasksContract.EventAttachments.CONTENT_URI, null, "eventId =? AND sync_deleted_flag = 0", new String[]{mItemId}, null);
            } else {
                c = context.getContentResolver().query(TasksContract.TaskAttachments.CONTENT_URI, null, "taskId =? AND sync_deleted_flag = 0", new String[]{mItemId}, null);
            }

            if (c != null) {
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    Attachment attachment = new Attachment();
                    attachment.fromCursor(c, isEvent);
                    attachments.add(attachment);
                }
                c.close();
            }

            // The item id is passed along so that attachments found only by sync id are assigned
            // to this item.
            if (attachments.size() == 0) {
                // Nothing found by the item id, so fall back to the event sync id.
                attachments = loadAttachmentsFromEventSyncId(context, eventSyncId, mItemId);
            }
        }

        return attachments;
    }

    /**
     * Reads event attachments by sync id, skipping sync-deleted rows. A null sync id returns an
     * empty list. Rows without an item id get mItemId when one is given; rows that already have
     * one keep it.
     */
    private static ArrayList<Attachment> loadAttachmentsFromEventSyncId(Context context, String eventSyncId, String mItemId) {
        ArrayList<Attachment> attachments = new ArrayList<>();

        if (eventSyncId == null) {
            return attachments;
        }

        Cursor c = context.getContentResolver().query(TasksContract.EventAttachments.CONTENT_URI, null, "eventSyncId =? AND sync_deleted_flag = 0", new String[]{eventSyncId}, null);

        if (c != null) {
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                Attachment attachment = new Attachment();
                attachment.fromCursor(c, true);
                // Attachments without an item id get the given one.
                if (attachment.getItemId() == null && mItemId != null) {
                    attachment.setItemId(mItemId);
                }
                attachments.add(attachment);
            }
            c.close();
        }

        return attachments;
    }

    /**
     * Returns the local _ID of the first event whose _SYNC_ID matches, as a string. It returns
     * null for a null sync id, no match, a null cursor, or a SecurityException, which is logged.
     * The count check guards the read, because moveToPosition(0) on an empty cursor leaves no row
     * to read.
     */
    public static String getItemIdFromEventSyncId(Context context, String eventSyncId) {
        if (eventSyncId == null) {
            return null;
        }

        try {
            Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, CalendarContract.Events._SYNC_ID + " =?", new String[]{eventSyncId}, null);

            if (cursor != null) {
                cursor.moveToPosition(0);
                String itemid = cursor.getCount() > 0 ? cursor.getString(cursor.getColumnIndex(CalendarContract.Events._ID)) : null;
                cursor.close();
                return itemid;
            }
        } catch (SecurityException e) {
            LogUtil.logException(e);
        }

        return null;
    }
}

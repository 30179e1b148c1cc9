/*
 * Represents one task, built from a tasks-provider cursor row or a row from a second table read by
 * column name, and written back through insert, update, status, trash and delete operations on the
 * tasks content URI. Both cursor readers fill the inherited BaseItem timing fields (dtstart,
 * begin, startDay, startMinute and the multi-day copies) so a task can be laid out like an event.
 * The loaders strip an emoticon, linked contact and attachments out of the description, and
 * toValues puts them back when it builds the row to store. A view can move overdue tasks onto
 * today and later restore them, using the before-move fields kept for that. The whole state also
 * round-trips through a Parcel.
 */
package com.welmerel.bizcal.data.model.tasks;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.appcompat.app.AppCompatActivity;

import com.android.calendarcommon2.EventRecurrence;
import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.data.provider.TasksProvider;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.DrawerFragment;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class Task extends BaseItem {

    /**
     * Null for a top-level task; an empty string read from a cursor is normalised to null, and
     * toValues writes null back as an empty string.
     */
    private String parentTaskId;
    private String foreignId;
    /**
     * Read from the provider row and parcelled, but toValues does not write it.
     */
    private String beforeTaskId;
    /**
     * True when the task is completed; stored as 1 or 0 and, in the second table, matched against
     * the text "completed".
     */
    private boolean status;
    private int priority;
    private boolean useCompletionDate;
    private boolean trashed;
    private boolean hasSubTasks;
    private ArrayList<Task> subTasks;
    /**
     * Set by fromBizTaskCursor when the row has a parent id.
     */
    private boolean extraSubtask;
    private boolean movedToToday;
    /**
     * This field and beginBeforeMoveToToday hold the allDay flag and begin time from before
     * moveOverdueToToday changed them, so restoreValuesBeforeMoveToToday can put them back.
     */
    private boolean allDayBeforeMoveToToday;
    private long beginBeforeMoveToToday;
    /**
     * Zero means no emoticon was found in the description; toValues checks this value to decide
     * whether to rebuild the description.
     */
    private int emoticon;
    /**
     * Null until fromCursor parses attachments from the description or getAttachments creates an
     * empty list.
     */
    private ArrayList<Attachment> attachments;

    /**
     * Fills this instance from a tasks-provider row, with column positions taken from the
     * contract's Columns enum, and returns this so calls can be chained. The order matters: the
     * collection color is settled before the task color can inherit it, dtstart and allDay are
     * read before the all-day end and the time-zone shift use them, and the description is read
     * before its embedded extras are stripped.
     */
    public Task fromCursor(Cursor c, Context context) {
        accountName = c.getString(TasksContract.Tasks.Columns.ACCOUNT_NAME.getIndex());
        accountType = c.getString(TasksContract.Tasks.Columns.ACCOUNT_TYPE.getIndex());

        collectionId = c.getString(TasksContract.Tasks.Columns.TASKLIST_ID.getIndex());
        collectionName = c.getString(TasksContract.Tasks.Columns.TASKLIST_NAME.getIndex());
        collectionColor = c.getInt(TasksContract.Tasks.Columns.TASKLIST_COLOR.getIndex());
        // A negative value is kept and may be darkened by the calendar-colour setting. Any other
        // value is negated, so 5 becomes -5 and 0 stays 0. After this step the collection colour
        // is never positive.
        if (collectionColor < 0) {
            if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(context)) {
                collectionColor = ColorUtil.getDarkerCalendarColor(collectionColor);
            }
        } else {
            collectionColor = collectionColor * -1;
        }
        collectionTimeZone = c.getString(TasksContract.Tasks.Columns.TASKLIST_TIMEZONE.getIndex());
        collectionRingtoneUri = c.getString(TasksContract.Tasks.Columns.TASKLIST_CUSTOM_RINGTONE.getIndex());
        collectionVisible = c.getInt(TasksContract.Tasks.Columns.TASKLIST_VISIBILITY.getIndex()) == 1;
        collectionFavorite = c.getInt(TasksContract.Tasks.Columns.TASKLIST_FAVORITE.getIndex());
        collectionIsPrimary = c.getInt(TasksContract.Tasks.Columns.TASKLIST_IS_PRIMARY.getIndex()) == 1;
        collectionAccessLevel = c.getInt(TasksContract.Tasks.Columns.TASKLIST_ACCESS_LEVEL.getIndex());

        id = c.getString(TasksContract.Tasks.Columns.TASK_ID.getIndex());
        // id and itemId hold the same task id; the save path checks both before choosing between
        // update and insert.
        itemId = c.getString(TasksContract.Tasks.Columns.TASK_ID.getIndex());
        parentTaskId = c.getString(TasksContract.Tasks.Columns.TASK_PARENT_ID.getIndex());
        if (TextUtils.isEmpty(parentTaskId)) {
            parentTaskId = null;
        }
        beforeTaskId = c.getString(TasksContract.Tasks.Columns.TASK_BEFORE_ID.getIndex());
        title = c.getString(TasksContract.Tasks.Columns.TASK_TITLE.getIndex());
        color = c.getInt(TasksContract.Tasks.Columns.TASK_COLOR.getIndex());
        // A task colour of 0 means the task inherits the list colour. toValues reverses this by
        // storing 0 whenever color still equals collectionColor.
        if (color == 0) {
            color = collectionColor;
        }
        computeTextColorOnColoredBgIsWhite();
        boolean colorTheme = !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context));
        computeTextColorOnBlankBg(colorTheme);

        dtstart = c.getLong(TasksContract.Tasks.Columns.TASK_DUEDATE.getIndex());
        dtend = dtstart;
        duration = null;
        allDay = c.getInt(TasksContract.Tasks.Columns.TASK_ALLDAY.getIndex()) == 1;

        // A timed task is a point in time. An all-day task spans exactly one day, so dtend =
        // dtstart + 86,400,000; one without a due date (Long.MAX_VALUE) keeps dtend = dtstart.
        if (allDay && hasDueDate()) {
            dtend += DateUtils.DAY_IN_MILLIS;
        }
        timeZone = c.getString(TasksContract.Tasks.Columns.TASK_TIMEZONE.getIndex());

        begin = dtstart;
        end = dtend;
        startDay = c.getInt(TasksContract.Tasks.Columns.TASK_DUEDAY.getIndex());
        startMinute = c.getInt(TasksContract.Tasks.Columns.TASK_DUEMINUTE.getIndex());

        // The display times are shifted only when all three hold for a timed task: the
        // home-time-zone setting is on, the device zone differs from the home zone at begin, and
        // the task's own zone has the same offset as the home zone at begin.
        if (!allDay && Settings.Time.getUseHomeTimeZone(context) //check if we have to adjust timezones
                && (TimeZone.getDefault().getOffset(begin) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(begin))
                && TimeZone.getTimeZone(timeZone).getOffset(begin) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(begin)) {

            // diff is the device offset minus the home offset. For a device at UTC+2 and a home
            // zone at UTC+0 it is 7,200,000 ms, so fakeBegin falls two hours before begin.
            long diff = TimeZone.getDefault().getOffset(begin) - TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(begin);
            fakeBegin = begin - diff;
            fakeEnd = end - diff;
            fakeTimes = true;

            // The same shift in minutes: 7,200,000 ms gives 120, so a startMinute of 60 becomes
            // -60 here.
            startMinute -= diff / DateUtils.MINUTE_IN_MILLIS;

            // Wraps the minute back into 0..1439 and moves the day by one. -60 becomes 1380 on the
            // previous Julian day, and 1500 would become 60 on the next day.
            if (startMinute < 0) {
                startMinute += 1440;
                startDay -= 1;
            } else if (startMinute >= 1440) {
                startMinute -= 1440;
                startDay += 1;
            }

        } else {
            // With no shift needed, the fake times equal the real ones and fakeTimes records that.
            fakeBegin = begin;
            fakeEnd = end;
            fakeTimes = false;
        }

        // A task is never split across days, so the multi-day originals copy the start values and
        // the end day and minute equal the start.
        multiDayDuplicate = false;
        multiDayOriginalBegin = begin;
        multiDayOriginalStartDay = startDay;
        multiDayOriginalStartMinute = startMinute;

        endDay = startDay;
        endMinute = startMinute;

        location = c.getString(TasksContract.Tasks.Columns.TASK_LOCATION.getIndex());
        description = c.getString(TasksContract.Tasks.Columns.TASK_DESCRIPTION.getIndex());

        linkedContact = Util.getSimpleGson().fromJson(c.getString(TasksContract.Tasks.Columns.TASK_LINKEDCONTACT.getIndex()), LinkedContact.class);

        rrule = c.getString(TasksContract.Tasks.Columns.TASK_RRULE.getIndex());
        // The task is editable only when the list's access level is 400 or higher.
        canModify = collectionAccessLevel >= 400;
        status = c.getInt(TasksContract.Tasks.Columns.TASK_STATUS.getIndex()) == 1;
        priority = c.getInt(TasksContract.Tasks.Columns.TASK_PRIORITY.getIndex());
        useCompletionDate = c.getInt(TasksContract.Tasks.Columns.TASK_REPEAT_USE_COMPLETION_TIME.getIndex()) == 1;
        trashed = c.getInt(TasksContract.Tasks.Columns.TASK_TRASHED.getIndex()) == 1;
        hasReminders = c.getInt(TasksContract.Tasks.Columns.TASK_HAS_REMINDERS.getIndex()) >= 1;
        hasSubTasks = c.getInt(TasksContract.Tasks.Columns.TASK_HAS_SUBTASKS.getIndex()) >= 1;

        // Embedded extras come out of the description in this order: the emoticon, then the linked
        // contact, then attachments. Each one is stripped only after it has been found.
        if (!TextUtils.isEmpty(description)) {
            emoticon = EventUtil.getEmoticonFromDescription(context, description);
            if (emoticon != 0) {
                description = EventUtil.getDescriptionWithoutEmoticon(description);
            }

            // When the contact column already held JSON, any contact text in the description is
            // dropped; otherwise the contact is parsed from the description itself.
            if (linkedContact != null) {
                description = LinkedContact.getDescriptionWithoutContact(description);
            } else {
                linkedContact = LinkedContact.fromDescription(description, Util.getSimpleGson());
                if (linkedContact != null) {
                    description = LinkedContact.getDescriptionWithoutContact(description);
                }
            }

            attachments = Attachment.fromDescription(description);
            if (attachments != null) {
                description = Attachment.getDescriptionWithoutAttachment(description);
            }
        }

        return this;
    }

    /**
     * Fills this instance from a row of a different schema, looking columns up by name. Every task
     * read here is all-day in UTC and spans one day from its due time, and canModify is always
     * true. No collection name or colour is read.
     */
    public Task fromBizTaskCursor(Cursor c, Context context) {
        accountName = c.getString(c.getColumnIndex("account"));
        // An account name containing "@" is treated as a Google account; anything else becomes
        // LOCAL. A null account name throws NullPointerException here.
        accountType = accountName.contains("@") ? "com.google" : "LOCAL";
        if (accountType.equals("com.google")) {
            // foreignId is read only for Google accounts and is null for every other account.
            foreignId = c.getString(c.getColumnIndex("google_id"));
        } else {
            foreignId = null;
        }
        id = c.getString(c.getColumnIndex("t_id"));
        itemId = c.getString(c.getColumnIndex("t_id"));

        collectionId = c.getString(c.getColumnIndex("ownerList"));
        collectionTimeZone = "UTC";
        collectionRingtoneUri = null;

        parentTaskId = c.getString(c.getColumnIndex("parent"));
        if (TextUtils.isEmpty(parentTaskId)) {
            parentTaskId = null;
        } else {
            extraSubtask = true;
        }

        title = c.getString(c.getColumnIndex("title"));

        computeTextColorOnColoredBgIsWhite();
        boolean colorTheme = !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context));
        computeTextColorOnBlankBg(colorTheme);

        dtstart = c.getLong(c.getColumnIndex("due"));
        dtend = dtstart;
        duration = null;
        allDay = true;

        // The end is the due time plus 86,400,000 ms. This is added even when the due value is
        // Long.MAX_VALUE, which wraps round to a negative long.
        dtend += DateUtils.DAY_IN_MILLIS;
        timeZone = "UTC";

        begin = dtstart;
        multiDayDuplicate = false;
        multiDayOriginalBegin = begin;

        // startDay and startMinute are not read from this cursor, so these copies and
        // endDay/endMinute take whatever values the object already holds (0 on a new Task).
        multiDayOriginalStartDay = startDay;
        multiDayOriginalStartMinute = startMinute;

        end = dtend;

        endDay = multiDayOriginalStartDay;
        endMinute = multiDayOriginalStartMinute;

        location = "";
        description = c.getString(c.getColumnIndex("notes"));
        // A null notes column is turned into an empty string, so description is never null after
        // this method.
        if (description == null) {
            description = "";
        }

        String phone = c.getString(c.getColumnIndex("contact_numbers"));
        if (phone != null && phone.length() > 0) {
            linkedContact = LinkedContact.getLinkedContactFromPhoneNumber(context, phone);
        }

        // A repeatfield of 0 means no recurrence and gives an empty rrule. Any other value is
        // turned into a rule string by generateRrule.
        if (c.getInt(c.getColumnIndex("repeatfield")) != 0) {
            rrule = generateRrule(c.getInt(c.getColumnIndex("repeatfield")),
                                  c.getInt(c.getColumnIndex("repeatinterval")),
                                  c.getString(c.getColumnIndex("repeatweeklydays")));
        } else {
            rrule = "";
        }

        canModify = true;
        // The literal is compared first, so a null status column gives false instead of throwing.
        status = "completed".equals(c.getString(c.getColumnIndex("status")));

        // The stored priority is shifted down by one, so 1 becomes 0 and 0 becomes -1.
        priority = c.getInt(c.getColumnIndex("priority")) - 1;
        useCompletionDate = c.getInt(c.getColumnIndex("repeatusecompletiondate")) == 1;
        trashed = c.getInt(c.getColumnIndex("deleted")) == 1;

        hasReminders = c.getInt(c.getColumnIndex("reminder")) != 0;

        return this;
    }

    /**
     * Builds a recurrence string from the numeric repeat codes. Codes 1, 2, 3 and 6 set yearly,
     * monthly, weekly and daily; any other code leaves freq at EventRecurrence's default. The
     * interval is copied unchanged.
     */
    protected String generateRrule(int repeatField, int repeatInterval, String byDay) {
        EventRecurrence recurrence = new EventRecurrence();

        switch (repeatField) {
            case 1: recurrence.freq = EventRecurrence.YEARLY; break;
            case 2: recurrence.freq = EventRecurrence.MONTHLY; break;
            case 3: recurrence.freq = EventRecurrence.WEEKLY; break;
            case 6: recurrence.freq = EventRecurrence.DAILY; break;
        }
        recurrence.interval = repeatInterval;

        // Weekdays are used only for weekly rules. The list is comma-separated numbers from 1
        // (Sunday) to 7 (Saturday), so "2,4" becomes MO and WE. A number outside 1..7 is passed
        // through unchanged, and a non-numeric entry throws NumberFormatException.
        if (byDay != null && !byDay.isEmpty() && recurrence.freq == EventRecurrence.WEEKLY) {
            String[] bydayString = byDay.split(Pattern.quote(","));
            int[] bydayInt = new int[bydayString.length];
            int[] bydayNum = new int[bydayString.length];
            for (int i = 0; i < bydayString.length; i++) {
                int day = Integer.parseInt(bydayString[i]);

                switch (day) {
                    case 1: day = EventRecurrence.SU; break;
                    case 2: day = EventRecurrence.MO; break;
                    case 3: day = EventRecurrence.TU; break;
                    case 4: day = EventRecurrence.WE; break;
                    case 5: day = EventRecurrence.TH; break;
                    case 6: day = EventRecurrence.FR; break;
                    case 7: day = EventRecurrence.SA; break;
                }

                bydayInt[i] = day;
                // An ordinal of 0 means each listed weekday carries no position prefix such as
                // first or last.
                bydayNum[i] = 0;
            }
            recurrence.byday = bydayInt;
            recurrence.bydayNum = bydayNum;
            recurrence.bydayCount = bydayInt.length;
        }

        return recurrence.toString();
    }

    /**
     * Builds the row for insert, update and trash using the provider's literal column names. The
     * description is rebuilt with the emoticon, contact and attachments when an emoticon is set or
     * attachments is non-null; otherwise the stripped description is stored as it is.
     */
    public ContentValues toValues(Context context) {
        ContentValues values = new ContentValues();

        values.put("tasklist_id", collectionId);
        values.put("task_id", id);
        values.put("task_parent_id", parentTaskId == null ? "" : parentTaskId);
        values.put("task_title", title);
        values.put("task_color", color == collectionColor ? 0 : color);
        values.put("task_duedate", dtstart);
        values.put("task_allday", (allDay ? 1 : 0));
        values.put("task_timezone", timeZone);
        values.put("task_location", location);

        if (emoticon == 0 && attachments == null) {
            values.put("task_description", description);
        } else {
            values.put("task_description", EventUtil.emoticonLinkedContactAttachmentToDescription(context, description, emoticon, linkedContact, attachments, this));
        }

        // The linked contact is also stored as JSON in its own column, which is what fromCursor
        // reads first.
        values.put("task_linkedcontact", Util.getSimpleGson().toJson(linkedContact));
        values.put("task_rrule", rrule);
        values.put("task_status", (status ? 1 : 0));
        values.put("task_priority", priority);
        values.put("task_repeat_use_completion_time", (useCompletionDate ? 1 : 0));
        values.put("task_trashed", (trashed ? 1 : 0));

        return values;
    }

    @Override
    public void save(Context context, int response, String newItemId) {
        CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(context);
        calendarQueryHandler.startOperation(getSaveContentProviderOperations(response, context, newItemId));
    }

    @Override
    public CalendarOperation getSaveContentProviderOperations(int response, Context context, String newItemId) {
        CalendarOperation op;

        if (id == null || itemId == null || response == -1) {
            if (newItemId != null) {
                id = newItemId;
            } else {
                id = UUID.randomUUID().toString();
            }
            itemId = id;

            Uri uri = TasksContract.Tasks.CONTENT_URI;
            op = new CalendarOperation(this, 2, ContentProviderOperation.newInsert(uri).withValues(toValues(context)).build());

        } else {
            Uri uri = TasksContract.Tasks.CONTENT_URI.buildUpon().appendPath(id).build();
            op = new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues(context)).build());
        }
        return op;
    }


    @Override
    public void save(Context context, int response, String newItemId, boolean notifyChange) {
        CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(context);
        calendarQueryHandler.startOperation(getSaveContentProviderOperations(context, response, newItemId, notifyChange));
    }

    /**
     * Same operation as the three-argument overload, with the notify flag set on it before it is
     * returned.
     */
    public CalendarOperation getSaveContentProviderOperations(Context context, int response, String newItemId, boolean notifyChange) {
        CalendarOperation op = getSaveContentProviderOperations(response, context, newItemId);
        op.setNotifyChange(notifyChange);
        return op;
    }

    /**
     * Runs the insert or update at once on the calling thread through the ContentResolver instead
     * of the query handler. It does nothing when context is null. Unlike the operation builder, it
     * checks only id, not itemId, when choosing an insert.
     */
    public void saveBlocking(Context context, int response, String newItemId, boolean notifyProvider) {
        if (context != null) {

            if (id == null || response == -1) {
                if (newItemId != null) {
                    id = newItemId;
                } else {
                    id = UUID.randomUUID().toString();
                }
                itemId = id;

                Uri uri = TasksContract.Tasks.CONTENT_URI;
                context.getContentResolver().insert(uri, toValues(context));
            } else {
                Uri uri = TasksContract.Tasks.CONTENT_URI.buildUpon().appendPath(id).build();
                context.getContentResolver().update(uri, toValues(context), null, null);
            }

            if (notifyProvider) {
                // Notifies observers of the whole tasks URI, with syncToNetwork false.
                context.getContentResolver().notifyChange(TasksContract.Tasks.CONTENT_URI, null, false);
            }
        }
    }

    public void saveStatus(Context context, boolean isChecked) {
        saveStatus(context, isChecked, false);
    }

    /**
     * Returns early when the new state equals the current one, unless updateStatusManual forces
     * the write. The update sends empty values, because the provider URI built from itemId,
     * parentTaskId and status carries the whole change.
     */
    public void saveStatus(Context context, boolean isChecked, boolean updateStatusManual) {
        if (isChecked == status && !updateStatusManual) {
            return;
        } else {
            status = isChecked;
        }

        Uri uri = TasksContract.Tasks.getContentUriCheck(itemId, parentTaskId, status, false);
        context.getContentResolver().update(uri, new ContentValues(), null, null);
        TasksProvider.notifyChangePrompt(context, TasksContract.Tasks.CONTENT_URI);

        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException. The drawer list is refreshed only when the drawer fragment is
        // present.
        DrawerFragment drawerFragment = (DrawerFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_drawer);
        if (drawerFragment != null) {
            drawerFragment.updateList();
        }
    }

    /**
     * Writes a status change for a task known only by its ids, without a Task instance and without
     * refreshing the drawer.
     */
    public static void saveStatus(Context context, String taskId, String taskParentId, boolean status) {
        Uri uri = TasksContract.Tasks.getContentUriCheck(taskId, taskParentId, status, false);
        context.getContentResolver().update(uri, new ContentValues(), null, null);
        TasksProvider.notifyChangePrompt(context, TasksContract.Tasks.CONTENT_URI);
    }

    /**
     * The field is set before the operation is built, so toValues writes the new task_trashed
     * value.
     */
    public void trash(Context context, boolean isTrashed) {
        trashed = isTrashed;
        CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(context);
        calendarQueryHandler.startOperation(getTrashContentProviderOperation(context, isTrashed));
    }

    /**
     * Removes the stored thumbnail of every attachment, keyed by its title, before building the
     * update. The URI uses the trashed parameter while the row values come from the field, so a
     * direct caller must set the field first for the two to agree.
     */
    public CalendarOperation getTrashContentProviderOperation(Context context, boolean trashed) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                DrawableThumbnailUtil.deleteThumbnailFromLocalStorage(context, attachment.getTitle());
            }
        }

        Uri uri = TasksContract.Tasks.getContentUriTrash(collectionId, id, parentTaskId, trashed);
        return new CalendarOperation(this, 3, ContentProviderOperation.newUpdate(uri).withValues(toValues(context)).build());
    }

    @Override
    public void delete(Context context, int response) {
        CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(context);
        calendarQueryHandler.startOperation(getDeleteContentProviderOperation(response, context));
    }

    @Override
    public CalendarOperation getDeleteContentProviderOperation(int response, Context context) {
        // Deletes by id alone, without any collection or parent in the URI; response is not used.
        Uri uri = TasksContract.Tasks.CONTENT_URI.buildUpon().appendPath(id).build();
        return new CalendarOperation(this, 4, ContentProviderOperation.newDelete(uri).build());
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        String name;
        // Removes the " (Google)" suffix, so an account name like "work (Google)" becomes "work"
        // before the channel id is built from the list's account type and collection id.
        if (accountName != null && accountName.endsWith(" (Google)")) {
            name = accountName.replace(" (Google)", "");
        } else {
            name = accountName;
        }

        return NotificationChannelUtil.getChannelBaseId("task_list", accountType, name, collectionId, null);
    }

    /**
     * Puts back the begin time and allDay flag saved by moveOverdueToToday and derives the day
     * fields again. begin, end, dtstart and dtend all become the saved begin. movedToToday is left
     * as it is.
     */
    public void restoreValuesBeforeMoveToToday() {
        Calendar beginTime;

        begin = beginBeforeMoveToToday;
        end = beginBeforeMoveToToday;

        dtstart = beginBeforeMoveToToday;
        dtend = beginBeforeMoveToToday;

        allDay = allDayBeforeMoveToToday;

        multiDayOriginalBegin = begin;

        // All-day times are read in UTC and timed ones in the task's own zone, so the Julian day
        // matches the stored date. A timed task at 14:30 gets startMinute 870; an all-day task
        // gets 0.
        beginTime = Calendar.getInstance(TimeZone.getTimeZone((allDay ? Time.TIMEZONE_UTC : timeZone)));
        beginTime.setTimeInMillis(begin);

        startDay = DateTimeUtil.getJulianDay(beginTime);
        startMinute = allDay ? 0 : beginTime.get(Calendar.HOUR_OF_DAY) * 60 + beginTime.get(Calendar.MINUTE);

        multiDayOriginalStartDay = startDay;
        multiDayOriginalStartMinute = startMinute;

        endDay = startDay;
        endMinute = startMinute;
    }

    /**
     * Works out today's Julian day and the current time, then moves the calendar to local
     * midnight. Adding the zone offset turns it into UTC midnight of the same date. At UTC+2,
     * local midnight is 22:00 UTC the day before, and adding 7,200,000 ms gives 00:00 UTC of the
     * local date, the form all-day times are stored in.
     */
    public void moveOverdueToToday() {

        Calendar now = Calendar.getInstance();
        int today = DateTimeUtil.getJulianDay(now);
        long nowWithTime = now.getTimeInMillis();
        DateTimeUtil.setToMidnight(now);
        moveOverdueToToday(now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis()), today, nowWithTime);
    }

    public void moveOverdueToToday(long todayMidnightUTC, int todayJulianDay, long nowWithTimeOfTesting) {
        // Only incomplete tasks due today or earlier are considered; later or completed tasks are
        // left untouched.
        if (startDay <= todayJulianDay && !status) {
            // A task from an earlier day has its original begin and allDay saved, then becomes an
            // all-day task at today's UTC midnight, with begin, end, dtstart and dtend equal and
            // minutes set to 0.
            if (getStartDay() != todayJulianDay) {
                setAllDayBeforeMoveToToday(isAllDay());
                setBeginBeforeMoveToToday(getBegin());
                setDtstart(todayMidnightUTC);
                setDtend(getDtstart());
                setBegin(getDtstart());
                setEnd(getDtstart());
                setStartDay(todayJulianDay);
                setEndDay(todayJulianDay);
                setMultiDayOriginalBegin(getDtstart());
                setMultiDayOriginalStartDay(todayJulianDay);
                setAllDay(true);
                setStartMinute(0);
                setEndMinute(0);
                setMovedToToday(true);

            } else if (getStartDay() == todayJulianDay && !isAllDay() && getDtstart() < nowWithTimeOfTesting) {
                setAllDayBeforeMoveToToday(isAllDay());
                setBeginBeforeMoveToToday(getBegin());
                setMovedToToday(true);
            }
        }
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getForeignId() {
        return foreignId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isUseCompletionDate() {
        return useCompletionDate;
    }

    public void setUseCompletionDate(boolean useCompletionDate) {
        this.useCompletionDate = useCompletionDate;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    public boolean isHasSubTasks() {
        return hasSubTasks;
    }

    public ArrayList<Task> getSubTasks() {
        return subTasks;
    }

    /**
     * Returns the loaded list, or an empty list when hasSubTasks is false, so the result is never
     * null. The loaded list is cached in subTasks for later calls.
     */
    public ArrayList<Task> getSubTasks(Context context) {
        // sub tasks may not be loaded yet, so load them here on demand
        if (subTasks == null && hasSubTasks) {
            subTasks = ItemContentLoaderHelper.loadSubTasks(itemId, context);
        } else if (subTasks == null) {
            subTasks = new ArrayList<>();
        }

        return subTasks;
    }

    public void setSubTasks(ArrayList<Task> subTasks) {
        this.subTasks = subTasks;
    }

    public boolean isExtraSubtask() {
        return extraSubtask;
    }

    public void setExtraSubtask(boolean extraSubtask) {
        this.extraSubtask = extraSubtask;
    }

    public boolean isMovedToToday() {
        return movedToToday;
    }

    public void setMovedToToday(boolean movedToToday) {
        this.movedToToday = movedToToday;
    }

    public boolean getAllDayBeforeMoveToToday() {
        return allDayBeforeMoveToToday;
    }

    public void setAllDayBeforeMoveToToday(boolean allDayBeforeMoveToToday) {
        this.allDayBeforeMoveToToday = allDayBeforeMoveToToday;
    }

    public long getBeginBeforeMoveToToday() {
        return beginBeforeMoveToToday;
    }

    public void setBeginBeforeMoveToToday(long beginBeforeMoveToToday) {
        this.beginBeforeMoveToToday = beginBeforeMoveToToday;
    }

    public boolean hasDueDate() {
        // Long.MAX_VALUE in dtstart marks a task with no due date.
        return dtstart != Long.MAX_VALUE;
    }

    public int getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(int emoticon) {
        this.emoticon = emoticon;
    }

    /**
     * Never returns null. Calling it leaves attachments non-null, so later toValues calls take the
     * rebuilt-description path.
     */
    public ArrayList<Attachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    /**
     * The write order must match the Parcel constructor exactly, field by field. foreignId and
     * emoticon are not written, so after unparcelling they are null and 0. Reminders are written
     * here and read back as TaskReminder objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.parentTaskId);
        dest.writeString(this.beforeTaskId);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeByte(this.useCompletionDate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trashed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSubTasks ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.subTasks);
        dest.writeByte(this.extraSubtask ? (byte) 1 : (byte) 0);
        dest.writeByte(this.movedToToday ? (byte) 1 : (byte) 0);
        dest.writeLong(this.beginBeforeMoveToToday);
        dest.writeByte(this.allDayBeforeMoveToToday ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.reminders);
        dest.writeTypedList(this.attachments);
    }

    public Task() {
    }

    /**
     * Reads the base fields first through baseItem, then the task fields in the same order
     * writeToParcel wrote them. Sub-tasks are rebuilt recursively through CREATOR.
     */
    protected Task(Parcel in) {
        super.baseItem(in);
        this.parentTaskId = in.readString();
        this.beforeTaskId = in.readString();
        this.status = in.readByte() != 0;
        this.priority = in.readInt();
        this.useCompletionDate = in.readByte() != 0;
        this.trashed = in.readByte() != 0;
        this.hasSubTasks = in.readByte() != 0;
        this.subTasks = in.createTypedArrayList(Task.CREATOR);
        this.extraSubtask = in.readByte() != 0;
        this.movedToToday = in.readByte() != 0;
        this.beginBeforeMoveToToday = in.readLong();
        this.allDayBeforeMoveToToday = in.readByte() != 0;
        this.reminders = in.createTypedArrayList(TaskReminder.CREATOR);
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}

/*
 * Maps one calendar event instance between the Android calendar provider and the app. fromCursor
 * reads an instances cursor whose columns come in a fixed order. It first resolves calendar-level
 * values from the row and from per-app SharedPreferences, then fromCursorRaw fills the event
 * fields, derived permissions, day and minute positions, and snapshots of the values before
 * editing. Saving and deleting build a CalendarOperation around a ContentProviderOperation,
 * choosing insert, exception insert, series split, update or delete from the save or delete type,
 * rrule and syncId. The snapshot fields let those operations address the original occurrence after
 * edits, and the Parcel constructor and writeToParcel share one field order.
 */
package com.welmerel.bizcal.data.model.events;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.ops.CalendarFeatures;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class Event extends BaseItem {
    /**
     * Provider color key for the event. toValues writes it only when the event color differs from
     * the calendar color and is non-zero.
     */
    private String colorKey;
    private int selfAttendeeStatus;
    private String organizer;
    /**
     * True when organizer equals ownerAccount (both null also counts). It decides which branch
     * canInvite and canRespond take.
     */
    private boolean isOrganizer;
    private String ownerAccount;
    private int eventStatus = Events.STATUS_CONFIRMED;
    private String syncId;
    /**
     * A non-null value marks this row as an exception of a series, so deleting it cancels the row
     * instead of removing it.
     */
    private String originalId;
    private String originalSyncId;
    private long originalInstanceTime;
    /**
     * Holds the standard provider value or, once setAvailabilitySamsungExchange has run for a
     * matching account, the value returned by isSamsungExchange-specific loading or conversion;
     * toValues writes it according to the same check.
     */
    private int availability;
    private int eventAccessLevel;
    private boolean hasAttendees;
    private ArrayList<EventAttendee> attendees;
    /**
     * Keeps getSaveContentProviderOperations from converting or reloading availability more than
     * once per object, since converting twice would map the value back.
     */
    private boolean availabilitySamsungExchangeAlreadySet = false;
    /**
     * Zero means no emoticon; otherwise it is stripped from the description on read and written
     * back in by toValues.
     */
    private int emoticon;

    /**
     * Fields in this group are taken at the end of fromCursorRaw and are not touched by later
     * edits, so save and delete can still address the occurrence and series as stored.
     */
    private long beginBeforeModifications;
    private boolean allDayBeforeModifications;
    private long dtstartBeforeModifications;
    private String durationBeforeModifications;
    private String locationBeforeModifications;
    private String rruleBeforeModifications;
    /**
     * Milliseconds that correctValue dropped from the instance begin. Adding it back gives the
     * provider's exact begin, for example raw 1000500 becomes begin 1000000 with adjustment 500.
     */
    private long instanceTimeAdjustment;

    /**
     * Parsed from the description when it carries attachment data, otherwise null until
     * getAttachments(Context) fills it; attachmentLoaded records that the provider load has been
     * merged in.
     */
    private ArrayList<Attachment> attachments;
    private boolean attachmentLoaded = false;

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event() {
        super();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field on
     * one side only shifts every later value. attachmentLoaded is in the parcel, so a restored
     * object keeps it.
     */
    protected Event(Parcel in) {
        // The base fields come first, matching super.writeToParcel at the start of writeToParcel.
        super.baseItem(in);
        colorKey = in.readString();
        selfAttendeeStatus = in.readInt();
        organizer = in.readString();
        isOrganizer = in.readByte() != 0;
        eventStatus = in.readInt();
        syncId = in.readString();
        originalId = in.readString();
        originalSyncId = in.readString();
        originalInstanceTime = in.readLong();
        availability = in.readInt();
        eventAccessLevel = in.readInt();
        hasAttendees = in.readByte() != 0;
        // createTypedArrayList gives null back when writeTypedList was given null, so an attendee
        // list that was never loaded stays null after restore.
        attendees = in.createTypedArrayList(EventAttendee.CREATOR);

        beginBeforeModifications = in.readLong();
        dtstartBeforeModifications = in.readLong();
        durationBeforeModifications = in.readString();
        locationBeforeModifications = in.readString();
        rruleBeforeModifications = in.readString();
        instanceTimeAdjustment = in.readLong();
        availabilitySamsungExchangeAlreadySet = in.readByte() != 0;
        emoticon = in.readInt();
        // mNotifyNewId is declared further down but is still part of the parcel at this position.
        mNotifyNewId = in.readByte() != 0;

        reminders = in.createTypedArrayList(EventReminder.CREATOR);
        attachments = in.createTypedArrayList(Attachment.CREATOR);
        allDayBeforeModifications = in.readByte() != 0;
        attachmentLoaded = in.readByte() != 0;

    }

    /**
     * Builds the extra arguments on every call: a fresh Calendar, the light-theme flag from the
     * theme setting, a Gson and the deviceHasEmuiRom check.
     */
    public Event fromCursor(Cursor cursor, Context context) {
        return fromCursor(cursor, context, Calendar.getInstance(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context)),
                Util.getSimpleGson(), EventUtil.deviceHasEmuiRom());
    }
    /**
     * Uses calendar name, color, favorite and ringtone as supplied by the caller, with no
     * SharedPreferences lookup and no color adjustment, then reads the rest of the row like the
     * other overload.
     */
    public Event fromCursor(Cursor cursor, Context context, String collectionName,
                            int collectionColor, int collectionFavorite,
                            String collectionRingtoneUri, Calendar calendar,
                            boolean calendarColorThemeIsLight, Gson gson,
                            boolean deviceHasEmuiRom) {

        // calendar
        accountName = cursor.getString(34);
        accountType = cursor.getString(35);
        collectionId = cursor.getString(0);
        this.collectionName = collectionName;
        this.collectionColor = collectionColor;
        collectionTimeZone = cursor.getString(3);
        collectionAccessLevel = cursor.getInt(4);
        // Always true on this path, whatever the row says.
        collectionIsPrimary = true;
        collectionVisible = (cursor.getInt(5) == 1);
        this.collectionFavorite = collectionFavorite;
        this.collectionRingtoneUri = collectionRingtoneUri;


        return fromCursorRaw(cursor, context, calendar, calendarColorThemeIsLight, gson, deviceHasEmuiRom);
    }

    /**
     * Resolves calendar-level values itself from the row and from the "Name", "color_key_mapping",
     * "Color", "Favorite" and "Ringtone" preferences.
     */
    public Event fromCursor(Cursor cursor, Context context, Calendar calendar,
                            boolean calendarColorThemeIsLight, Gson gson,
                            boolean deviceHasEmuiRom) {
        // calendar

        accountName = cursor.getString(34);
        accountType = cursor.getString(35);
        collectionId = cursor.getString(0);
        collectionName = cursor.getString(1);
        // When the provider cannot take a display name update, a local override stored under
        // calendar id + account name + provider name is used; without one, the provider name
        // stays.
        if (!CalendarFeatures.canUpdateDisplayName(accountName, accountType)) {
            SharedPreferences sharedPreferencesName = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
            collectionName = sharedPreferencesName.getString(collectionId + accountName + collectionName, collectionName);
        }
        collectionColor = cursor.getInt(2);

        // If any one of the four color capabilities is missing, local color mappings may replace
        // the provider color.
        if ((!CalendarFeatures.canInsertColorId(accountName, accountType)
                || !CalendarFeatures.canInsertColorWithoutId(accountName, accountType)
                || !CalendarFeatures.canUpdateColorId(accountName, accountType)
                || !CalendarFeatures.canUpdateColorWithoutId(accountName, accountType)
        )) {

            if (deviceHasEmuiRom) {
                // Column 38 is the calendar's color key. The key mapping uses 0 here, while event
                // colors use 1 in fromCursorRaw.
                String colorKey = cursor.getString(38);

                if (colorKey != null) {
                    SharedPreferences sharedPreferencesColorKeyMapping = context.getSharedPreferences("color_key_mapping", Context.MODE_PRIVATE);
                    collectionColor = sharedPreferencesColorKeyMapping.getInt(ColorUtil.getKeyForColorKeyMapping(colorKey, 0, accountType), collectionColor);
                }

            }
            SharedPreferences sharedPreferencesColor = context.getSharedPreferences("Color", Context.MODE_PRIVATE);
            // The override key includes the color found so far, so a stored override applies only
            // while that color is unchanged.
            collectionColor = sharedPreferencesColor.getInt(collectionId + accountName + collectionColor, collectionColor);
        }

        // A color int is negative when its alpha byte is 0x80 or more. Such values are kept, or
        // darkened when the calendar color theme setting is on; any other value, zero included, is
        // negated.
        if (collectionColor < 0) {
            collectionColor = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context) ? ColorUtil.getDarkerCalendarColor(collectionColor) : collectionColor;
        } else {
            //Correct colors from database.
            collectionColor = collectionColor * -1;
        }
        collectionTimeZone = cursor.getString(3);
        collectionAccessLevel = cursor.getInt(4);
        collectionIsPrimary = true;
        collectionVisible = (cursor.getInt(5) == 1);
        SharedPreferences sharedPreferencesFavorite = context.getSharedPreferences("Favorite", Context.MODE_PRIVATE);
        // -1 when no favorite value is stored for this calendar id and account.
        int fav = sharedPreferencesFavorite.getInt(collectionId + accountName, -1);
        collectionFavorite = fav;

        SharedPreferences sharedPreferencesRingtone = context.getSharedPreferences("Ringtone", Context.MODE_PRIVATE);
        // Null when no ringtone is stored for this calendar.
        String ringtoneUri = sharedPreferencesRingtone.getString(collectionId + accountName, null);
        collectionRingtoneUri = ringtoneUri;

        return fromCursorRaw(cursor, context, calendar, calendarColorThemeIsLight, gson, deviceHasEmuiRom);
    }

    /**
     * Reads the event columns 6 to 33 plus 36 and 37, and relies on collection fields already set
     * by the calling overload.
     */
    private Event fromCursorRaw(Cursor cursor, Context context, Calendar calendar,
                                boolean calendarColorThemeIsLight, Gson gson,
                                boolean deviceHasEmuiRom) {

        // event
        id = cursor.getString(6);
        itemId = cursor.getString(7);
        // A null or zero column 8 means the event inherits the calendar color.
        this.color = !cursor.isNull(8) && cursor.getInt(8) != 0 ? cursor.getInt(8) : collectionColor;
        this.colorKey = cursor.getString(26);

        // Column 26 is the event color key; with the deviceHasEmuiRom flag set, a stored mapping
        // for that key replaces the color.
        if (colorKey != null && deviceHasEmuiRom) {
            SharedPreferences sharedPreferencesColorKeyMapping = context.getSharedPreferences("color_key_mapping", Context.MODE_PRIVATE);
            color = sharedPreferencesColorKeyMapping.getInt(ColorUtil.getKeyForColorKeyMapping(colorKey, 1, accountType), color);
        }

        // Example: 0x80FF0000 becomes 0xFFFF0000, keeping red, green and blue.
        if (Color.alpha(color) < 255) {
            //Make the color fully opaque.
            color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }

        // Must run after the color is final and opaque, since both text colors are derived from
        // it.
        computeTextColorOnColoredBgIsWhite();
        computeTextColorOnBlankBg(calendarColorThemeIsLight);

        title = cursor.getString(9);
        // After this step title is never null, though location and description may be.
        if (title == null) {
            title = "";
        }
        location = cursor.getString(10);

        description = cursor.getString(11);
        // Markers are removed in a fixed order: emoticon, linked contact, then attachments.
        // toValues rebuilds them through EventUtil when any of them is present.
        if (!TextUtils.isEmpty(description)) {
            emoticon = EventUtil.getEmoticonFromDescription(context, description);
            if (emoticon != 0) {
                description = EventUtil.getDescriptionWithoutEmoticon(description);
            }
            linkedContact = LinkedContact.fromDescription(description, gson);
            if (linkedContact != null) {
                description = LinkedContact.getDescriptionWithoutContact(description);
            }
            // Trimming happens only when an emoticon or contact was removed, so an untouched
            // description keeps its whitespace.
            if (emoticon != 0 || linkedContact != null) {
                description = description.trim();
            }
            attachments = Attachment.fromDescription(description);
            if (attachments != null) {
                description = Attachment.getDescriptionWithoutAttachment(description);
            }
        }
        dtstart = cursor.getLong(12);
        // Start and end values have their milliseconds dropped, so comparisons such as dtstart !=
        // dtend below use whole seconds.
        dtstart = correctValue(dtstart);
        dtend = cursor.getLong(13);
        dtend = correctValue(dtend);
        duration = cursor.getString(14);
        timeZone = cursor.getString(15);
        // A row without a time zone takes the device default, so later offset lookups never get
        // null.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault().getID();
        }
        allDay = (cursor.getInt(16) == 1);
        rrule = cursor.getString(17);
        selfAttendeeStatus = cursor.getInt(18);
        organizer = cursor.getString(19);
        ownerAccount = cursor.getString(20);
        isOrganizer = TextUtils.equals(organizer, ownerAccount);
        // Either of the two account types treated as local here; local organizers cannot invite.
        boolean isLocal = (accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)
                || accountType.equals("com.htc.pcsc"));
        boolean guestsCanInviteOthers = cursor.getInt(22) == 1;
        boolean canMsgOrganizer = cursor.getInt(23) == 1;

        // Modification follows the calendar access level only, not organizer status.
        canModify = collectionAccessLevel >= CalendarContract.Calendars.CAL_ACCESS_OVERRIDE;
        canInvite = (isOrganizer && !isLocal) || (!isOrganizer && guestsCanInviteOthers);
        // An organizer can respond only when messaging the organizer is allowed; a guest can
        // respond with at least respond access on the calendar.
        canRespond = (isOrganizer && canMsgOrganizer) || (!isOrganizer && collectionAccessLevel >= CalendarContract.Calendars.CAL_ACCESS_RESPOND);


        // Column 24 is the instance begin and 25 the instance end.
        long orignalBegin = cursor.getLong(24);
        begin = orignalBegin;
        begin = correctValue(begin);
        instanceTimeAdjustment = orignalBegin - begin;
        end = cursor.getLong(25);
        end = correctValue(end);

        // All-day instances are placed on UTC dates, so no display shift applies.
        if (allDay) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            fakeBegin = begin;
            fakeEnd = end;
            fakeTimes = false;
        }
        //Take Home Timezone offset into account when calculating the DST offset if enabled.
        else if (Settings.Time.getUseHomeTimeZone(context)
                && TimeZone.getDefault().getOffset(begin) != TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(begin)
                && TimeZone.getTimeZone(timeZone).getOffset(begin) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context)).getOffset(begin)) {
            // The home-zone branch is taken when the home zone setting is on, the device offset
            // differs from the home offset at begin, and the event zone matches the home offset.
            // Example: device UTC+2, home and event UTC+0 gives fakeBegin = begin minus 7200000.
            TimeZone tz = TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(context));
            calendar.setTimeZone(tz);
            fakeBegin = begin - (TimeZone.getDefault().getOffset(begin) - tz.getOffset(begin));
            fakeEnd = end - (TimeZone.getDefault().getOffset(end) - tz.getOffset(end));
            fakeTimes = true;
        } else {
            fakeBegin = begin;
            fakeEnd = end;
            fakeTimes = false;
            calendar.setTimeZone(TimeZone.getDefault());
        }


        // The day and minute come from the real begin in the chosen zone; for example 09:30 gives
        // startMinute 570.
        calendar.setTimeInMillis(begin);
        startDay = DateTimeUtil.getJulianDay(calendar);
        startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(end);
        // An all-day end is the next midnight, so one millisecond is taken off to land on the last
        // covered day. A one-day all-day event then has endDay equal to startDay and endMinute
        // 1439.
        if (allDay && dtstart != dtend) {
            calendar.add(Calendar.MILLISECOND, -1);
        }
        endDay = DateTimeUtil.getJulianDay(calendar);
        endMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // A freshly read instance is its own multi-day original, so these start equal to the
        // current values.
        multiDayDuplicate = false;
        multiDayOriginalBegin = begin;
        multiDayOriginalStartDay = startDay;
        multiDayOriginalStartMinute = startMinute;

        // Snapshot of the stored values; save and delete use these to address the original
        // occurrence and series.
        beginBeforeModifications = begin;
        allDayBeforeModifications = allDay;
        dtstartBeforeModifications = dtstart;
        durationBeforeModifications = duration;
        locationBeforeModifications = location;
        rruleBeforeModifications = rrule;

        // Column 36. A null syncId makes the single-occurrence save and delete paths return null.
        syncId = cursor.getString(36);
        originalId = cursor.getString(27);
        originalSyncId = cursor.getString(28);
        originalInstanceTime = cursor.getLong(29);
        availability = cursor.getInt(30);
        eventAccessLevel = cursor.getInt(31);
        hasReminders = cursor.getInt(32) == 1;
        hasAttendees = cursor.getInt(33) == 1;
        eventStatus = cursor.getInt(37);

        return this;
    }

    /**
     * Truncates toward zero. 1500 gives 1000, -1500 gives -1000 and -2000 gives -2000.
     */
    private long correctValue(long value) {
        if (value < 0) {
            //Drop the milliseconds part.
            value = value - (value % 1000);
        } else {
            value = value - (value % 1000);
        }
        return value;
    }

    /**
     * isNew adds the insert-only columns. useGoogleCalendar5Workaround is the same flag that
     * getWorkaroundUri uses to write as a sync adapter.
     */
    public ContentValues toValues(boolean isNew, boolean useGoogleCalendar5Workaround, Context context) {
        ContentValues values = new ContentValues();

        if (useGoogleCalendar5Workaround) {
            // Writes made as a sync adapter do not mark the row dirty by themselves, so DIRTY is
            // set explicitly on that path.
            values.put(Events.DIRTY, 1);
        }

        if (isNew) {
            if (useGoogleCalendar5Workaround) {
                values.put("sync_data9", 0);

                if (accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL)
                        || accountType.equals("com.htc.pcsc")) {
                    //Local events get a generated sync id
                    values.put(Events._SYNC_ID, UUID.randomUUID().toString());
                }
            }

            values.put(Events.HAS_ATTENDEE_DATA, 1);
            // On new events for account types containing "eas" or "exchange" that have attendees,
            // the own status is accepted when the event has no syncId, otherwise the loaded status
            // is kept.
            if (accountType.contains("eas") || accountType.contains("exchange")) {
                if (attendees != null && attendees.size() > 0) {
                    if (syncId == null) {
                        values.put(Events.SELF_ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_ACCEPTED);
                    } else {
                        values.put(Events.SELF_ATTENDEE_STATUS, selfAttendeeStatus);
                    }
                }
            }
        }

        values.put(Events.CALENDAR_ID, collectionId);
        // Example: an event color equal to the calendar color, or zero, clears both columns so the
        // row falls back to the calendar color.
        if (color != collectionColor && color != 0) {
            values.put(Events.EVENT_COLOR_KEY, colorKey);
            values.put(Events.EVENT_COLOR, color);
        } else {
            values.putNull(Events.EVENT_COLOR_KEY);
            values.putNull(Events.EVENT_COLOR);
        }
        values.put(Events.TITLE, title);
        values.put(Events.EVENT_LOCATION, location);
        if (linkedContact != null || emoticon != 0 || attachments != null) {
            values.put(Events.DESCRIPTION, EventUtil.emoticonLinkedContactAttachmentToDescription(context, description, emoticon, linkedContact, attachments, this));
        } else {
            values.put(Events.DESCRIPTION, description);
        }

        values.put(Events.DTSTART, dtstart);

        // The provider wants DURATION for recurring events and DTEND otherwise, so the other
        // column is written as null.
        if (rrule != null && !rrule.isEmpty()) {
            values.put(Events.DURATION, duration);
            values.putNull(Events.DTEND);
        } else {
            values.put(Events.DTEND, dtend);
            values.putNull(Events.DURATION);
        }
        values.put(Events.EVENT_TIMEZONE, timeZone);
        values.put(Events.ALL_DAY, allDay ? 1 : 0);
        values.put(Events.RRULE, rrule);

        // On matching accounts, availability holds the vendor value: it goes to
        // "availabilityStatus", and AVAILABILITY gets 0 for a non-zero value and 1 for zero. For
        // example, 2 writes 0.
        if (isSamsungExchange(context)) {
            values.put("availabilityStatus", availability);
            values.put(Events.AVAILABILITY, availability != 0 ? 0 : 1);
        } else {
            values.put(Events.AVAILABILITY, availability);
        }

        values.put(Events.ACCESS_LEVEL, eventAccessLevel);
        values.put(Events.STATUS, eventStatus);

        return values;
    }

    @Override
    public void save(final Context context, int saveType, String editType) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperations(saveType, context, editType));

        if (saveType == CalendarContract.Attendees.RELATIONSHIP_NONE && EventUtil.deviceHasEmuiRom()) {
            EventUtil.executeWorkaroundForEmuiRoms(context, collectionId);
        }
    }

    @Override
    public CalendarOperation getSaveContentProviderOperations(int saveType, Context context, String editType) {
        CalendarOperation calendarOperation;

        // Loads or converts availability before toValues reads it.
        if (isSamsungExchange(context) && !availabilitySamsungExchangeAlreadySet) {
            setAvailabilitySamsungExchange(context);
        }

        /**
         * Insert new event
         */
        if (itemId == null || saveType == -1) {
            boolean sync;
            // && binds tighter than ||, so the sync-adapter URI is used when the setting is on and
            // the location is non-empty, or for either local account type.
            if (SettingsHelper.Workarounds.getGoogleCalendar5Installed(context) && !TextUtils.isEmpty(location) || accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL) || accountType.equals("com.htc.pcsc")) {
                sync = true;
            } else {
                sync = false;
            }

            calendarOperation = new CalendarOperation(this, 2 /*INSERT*/, ContentProviderOperation.newInsert(getWorkaroundUri(Events.CONTENT_URI, sync)).withValues(toValues(true, sync, context)).build());
        }
        /**
         * Save single occurrence as exception event
         */
        else if (saveType == CalendarContract.Attendees.RELATIONSHIP_NONE && rrule != null && !rrule.isEmpty()) {

            // An exception needs the parent's syncId; without one no operation is built and null
            // is returned.
            if (syncId == null) {
                return null;
            } else {
                // Clears the recurrence on this object itself, so toValues writes DTEND and no
                // RRULE, making the inserted row a single exception.
                rrule = null;

                boolean sync;
                if (SettingsHelper.Workarounds.getGoogleCalendar5Installed(context) && !TextUtils.isEmpty(location) || accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL) || accountType.equals("com.htc.pcsc")) {
                    sync = true;
                } else {
                    sync = false;
                }
                ContentValues values = toValues(true, sync, context);
                // These three columns link the new exception row to its parent series.
                values.put(Events.ORIGINAL_ID, itemId);
                values.put(Events.ORIGINAL_SYNC_ID, syncId);
                values.put(Events.ORIGINAL_ALL_DAY, allDay ? 1 : 0);
                //Begin of the original occurrence, so the exception matches it
                values.put(Events.ORIGINAL_INSTANCE_TIME, beginBeforeModifications + instanceTimeAdjustment);
                if (organizer != null)
                    values.put(Events.ORGANIZER, organizer);
                calendarOperation = new CalendarOperation(this, 2 /*INSERT*/, ContentProviderOperation.newInsert(getWorkaroundUri(Events.CONTENT_URI, sync)).withValues(values).build());
            }
        }
        /**
         * Split series
         */
        else if (saveType == CalendarContract.Attendees.RELATIONSHIP_ATTENDEE && rrule != null && !rrule.isEmpty()) {

            boolean sync;
            if (SettingsHelper.Workarounds.getGoogleCalendar5Installed(context) && !TextUtils.isEmpty(location) || accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL) || accountType.equals("com.htc.pcsc")) {
                sync = true;
            } else {
                sync = false;
            }
            calendarOperation = new CalendarOperation(this, 2 /*INSERT*/, ContentProviderOperation.newInsert(getWorkaroundUri(Events.CONTENT_URI, sync)).withValues(toValues(true, sync, context)).build());
            calendarOperation.setSecondaryOperation(getEndEventSeriesContentProviderOperation());
        }
        /**
         * Update
         */
        else {
            boolean sync;
            // For updates the sync-adapter URI is used only when the setting is on and the
            // location was changed to a non-null value.
            if (SettingsHelper.Workarounds.getGoogleCalendar5Installed(context) && location != null && !TextUtils.equals(locationBeforeModifications, location)) {
                sync = true;
            } else {
                sync = false;
            }
            Uri contentUri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(itemId).build();
            calendarOperation = new CalendarOperation(this, 3 /*UPDATE*/, ContentProviderOperation.newUpdate(getWorkaroundUri(contentUri, sync)).withValues(toValues(false, sync, context)).build());
        }

        return calendarOperation;
    }

    @Override
    public void save(final Context context, int saveType, String editType, boolean notifyChange) {
        new CalendarQueryHandler(context).startOperation(getSaveContentProviderOperations(context, saveType, editType, notifyChange));
    }

    /**
     * Passes a null result through unchanged, so callers must still check for null.
     */
    public CalendarOperation getSaveContentProviderOperations(Context context, int saveType, String editType, boolean notifyChange) {
        CalendarOperation calendarOperation = getSaveContentProviderOperations(saveType, context, editType);
        if (calendarOperation != null) {
            calendarOperation.setNotifyChange(notifyChange);
        }
        return calendarOperation;
    }

    /**
     * When condition is true, the URI carries the sync-adapter flag and this event's account,
     * which the provider requires for sync-adapter calls.
     */
    private Uri getWorkaroundUri(Uri uri, boolean condition) {
        if (condition) {
            uri = uri.buildUpon()
                    //Act as sync adapter for the event's account
                    .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
        }
        return uri;
    }

    @Override
    public void delete(final Context context, int deleteType) {
        new CalendarQueryHandler(context).startOperation(getDeleteContentProviderOperation(deleteType, context));
    }

    @Override
    public CalendarOperation getDeleteContentProviderOperation(int deleteType, final Context context) {
        // An unsaved event has nothing to delete, so null is returned.
        if (itemId == null) {
            return null;
        }

        /**
         * Delete attachment thumbnails and Google Drive attachments.
         */
        if (deleteType != CalendarContract.Attendees.RELATIONSHIP_NONE) {
            ArrayList<Attachment> attachments = getAttachments(context, itemId, syncId);
            if (attachments != null && attachments.size() > 0) {
                for (Attachment a : attachments) {
                    DrawableThumbnailUtil.deleteThumbnailFromLocalStorage(context, a.getTitle());
                    if (a.getCloudStorage().equals("Google Drive")) {
                        a.delete(context, true);
                    }
                }
            }
        }

        /**
         * Delete exception event
         */
        if (originalId != null) { //exception event

            ContentValues values = new ContentValues();
            values.put(Events.STATUS, Events.STATUS_CANCELED);

            Uri contentUri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(itemId).build();
            return new CalendarOperation(this, 4 /*DELETE*/, ContentProviderOperation.newUpdate(contentUri).withValues(values).build());
        }

        /**
         * Delete occurrence: mark one as deleted
         */
        else if (deleteType == CalendarContract.Attendees.RELATIONSHIP_NONE && rrule != null && !rrule.isEmpty()) {

            // Deleting one occurrence inserts a cancelled exception for it; like the save path,
            // this needs the parent syncId.
            if (syncId == null) {
                return null;
            } else {
                rrule = null;

                ContentValues values = toValues(true, false, context);

                // The exception uses multiDayOriginalBegin and end, so a multi-day copy still
                // targets its first day.
                values.put(Events.DTSTART, multiDayOriginalBegin);
                values.put(Events.DTEND, end);
                values.put(Events.STATUS, Events.STATUS_CANCELED);
                values.put(Events.ORIGINAL_ID, itemId);
                values.put(Events.ORIGINAL_SYNC_ID, syncId);
                values.put(Events.ORIGINAL_ALL_DAY, allDay ? 1 : 0);
                //Begin of the original occurrence, so the exception matches it
                values.put(Events.ORIGINAL_INSTANCE_TIME, beginBeforeModifications + instanceTimeAdjustment);
                return new CalendarOperation(this, 2 /*INSERT*/, ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values).build());
            }
        }

        /**
         * Delete series: Set "UNTIL" of event to time before this occurrence
         */
        else if (deleteType == CalendarContract.Attendees.RELATIONSHIP_ATTENDEE && rrule != null && !rrule.isEmpty()) {
            return getEndEventSeriesContentProviderOperation();
        }

        /**
         * Delete single event
         */
        Uri contentUri = CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(itemId).build();
        return new CalendarOperation(this, 4 /*DELETE*/, ContentProviderOperation.newDelete(contentUri).build());
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        return NotificationChannelUtil.getChannelBaseId("calendar", accountType, accountName, id, ownerAccount);
    }

    /**
     * End series: Set "UNTIL" of event to time before begin of base occurrence
     */
    private CalendarOperation getEndEventSeriesContentProviderOperation() {
        Time startTime = new Time();
        // Time formats local clock digits, so the local offset is subtracted first to make those
        // digits read as UTC, and one more second puts UNTIL just before the occurrence. Example:
        // 10:00 local in UTC+2 (08:00Z) formats as 07:59:59 with Z appended.
        startTime.set(beginBeforeModifications - Calendar.getInstance().getTimeZone().getOffset(beginBeforeModifications) - 1000);
        // Both UNTIL and COUNT are removed before the new UNTIL is appended, because a rule may
        // carry only one of them.
        String until = EventUtil.deleteKeyFromRepetitionRule(EventUtil.deleteKeyFromRepetitionRule(rruleBeforeModifications, "UNTIL"), "COUNT").concat(";UNTIL=" + startTime.format2445() + "Z");
        ContentValues values = new ContentValues();
        values.put(Events.RRULE, until);
        // DTSTART and DURATION come from the snapshots, so edits on this object do not move the
        // old series.
        values.put(Events.DTSTART, dtstartBeforeModifications);
        values.put(Events.DURATION, durationBeforeModifications);
        // itemId must be numeric here, or Long.parseLong throws NumberFormatException.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(itemId));
        return new CalendarOperation(this, 3 /*UPDATE*/, ContentProviderOperation.newUpdate(eventUri).withValues(values).build());
    }

    public int getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(int emoticon) {
        this.emoticon = emoticon;
    }

    /**
     * Makes sure the field is non-null, then returns a list loaded from the provider for the given
     * ids; that loaded list is not stored in the field.
     */
    public ArrayList<Attachment> getAttachments(Context context, String itemId, String syncId) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return ItemContentLoaderHelper.loadAttachmentsFromItemId(context, itemId, syncId, true);
    }

    /**
     * The provider load happens once per object and is appended to any attachments parsed from the
     * description.
     */
    public ArrayList<Attachment> getAttachments(Context context) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        if (!attachmentLoaded) {
            attachments.addAll(getAttachments(context, itemId, syncId));
            attachmentLoaded = true;
        }
        return attachments;
    }

    public String getColorKey() {
        return colorKey;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }

    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    public String getOrganizer() {
        return organizer;
    }

    public boolean isOrganizer() {
        return isOrganizer;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getSyncId() {
        return syncId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getOriginalSyncId() {
        return originalSyncId;
    }

    public long getOriginalInstanceTime() {
        return originalInstanceTime;
    }

    public boolean getEventCancelled() {
        return eventStatus == Events.STATUS_CANCELED;
    }

    /**
     * A cancelled event keeps its row with the cancelled status; false confirms it again.
     */
    public void setEventCancelled(boolean cancelled) {
        eventStatus = cancelled ? Events.STATUS_CANCELED : Events.STATUS_CONFIRMED;
    }

    public boolean getAllDayBeforeModifications() {
        return allDayBeforeModifications;
    }

    public long getBeginBeforeModifications() {
        return beginBeforeModifications;
    }

    public long getDtstartBeforeModifications() {
        return dtstartBeforeModifications;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public int getEventAccessLevel() {
        return eventAccessLevel;
    }

    public void setEventAccessLevel(int eventAccessLevel) {
        this.eventAccessLevel = eventAccessLevel;
    }

    public void setHasAttendees(boolean hasAttendees) {
        this.hasAttendees = hasAttendees;
    }

    public ArrayList<EventAttendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<EventAttendee> attendees) {
        this.attendees = attendees;
    }

    /**
     * Duplicates are judged by email. The first attendee goes into a new list without any check.
     */
    public void addAttendee(EventAttendee attendee) {
        if (attendees == null) {
            attendees = new ArrayList<>();
        } else {
            for (EventAttendee a : attendees
                    ) {
                if (attendee.getEmail().equals(a.getEmail()))
                    return;
            }
        }
        attendees.add(attendee);
    }

    /**
     * Adds without the duplicate check of addAttendee.
     */
    public void addAttendeeWithoutCheck(EventAttendee attendee) {
        if (attendees == null) {
            attendees = new ArrayList<>();
        }
        attendees.add(attendee);
    }

    public void removeAttendees(ArrayList<EventAttendee> toRemove) {
        if (attendees != null && toRemove != null) {
            attendees.removeAll(toRemove);
        }
    }

    /**
     * Loads attendees from the provider only when none are held and the event is saved, and never
     * returns null.
     */
    public ArrayList<EventAttendee> getAttendees(ContentResolver cr) {
        if (attendees == null && itemId != null) {
            attendees = ItemContentLoaderHelper.loadEventAttendees(cr, itemId);
        }
        if (attendees == null) {
            attendees = new ArrayList<>();
        }
        return attendees;
    }

    /**
     * Replaces the list instead of clearing it, so lists handed out earlier keep their entries.
     */
    public void clearAttendees() {
        attendees = new ArrayList<EventAttendee>();
    }

    @Override
    public boolean isExchangeAllDay() {
        // True for a timed instance that starts and ends at midnight and lasts at least a day, for
        // example 00:00 to 00:00 the next day.
        return !allDay && multiDayOriginalStartMinute == 0 && startMinute == 0 && endMinute == 0 && end - begin >= DateUtils.DAY_IN_MILLIS;
    }

    public boolean isSamsungExchange(Context context) {
        // All three conditions must hold: brand text, one of the two Exchange account types, and
        // the support setting.
        return Build.BRAND != null
                && Build.BRAND.contains("samsung")
                && ("com.android.exchange".equals(accountType) || "com.samsung.android.exchange".equals(accountType))
                && SettingsHelper.SamsungExchangeSupport.getSamsungExchangeSupport(context);
    }

    public void setAvailabilitySamsungExchange(Context context) {
        // New events, and those whose itemId starts with "COPIEDEVENT", convert the in-memory
        // value; saved events load the stored vendor value instead.
        if (itemId == null || itemId.startsWith("COPIEDEVENT")) {
            convertAvailabilityStatus(context);
        } else {
            //Load the Samsung availability value from the provider
            availability = ItemContentLoaderHelper.loadAvailabilitySamsungExchange(context.getContentResolver(), itemId);
        }
        availabilitySamsungExchangeAlreadySet = true;
    }

    public void convertAvailabilityStatus(Context context) {
        // The direction depends on the account: a match maps the standard value to the vendor
        // value, and anything else maps back.
        if (isSamsungExchange(context)) {
            availability = getSamsungAvailabilityFromStandardValue();
        } else {
            availability = getStandardValueFromSamsungAvailability();
        }
    }

    private int getSamsungAvailabilityFromStandardValue() {
        // 1 maps to 0; every other value maps to 2.
        return availability == 1 ? 0 : 2;
    }

    public int getStandardValueFromSamsungAvailability() {
        // 0 maps to 1; every other value maps to 0.
        return availability == 0 ? 1 : 0;
    }

    public void setAvailabilitySamsungExchangeAlreadySet(boolean availabilitySamsungExchangeAlreadySet) {
        this.availabilitySamsungExchangeAlreadySet = availabilitySamsungExchangeAlreadySet;
    }

    public CalendarOperation getRepairExchangeAttendeesContentProviderOperation(Context context) {
        // Works only on events without a syncId; otherwise it returns null.
        if (syncId != null) {
            return null;
        }
        ArrayList<EventAttendee> attendees = ItemContentLoaderHelper.loadEventAttendees(context.getContentResolver(), itemId);

        EventAttendee selfAttendee = null;

        if (attendees != null && attendees.size() > 0) {
            for (EventAttendee a : attendees
                    ) {
                // The own attendee is the first one whose email equals the account name, with no
                // name set and not already the organizer.
                if (a.getEmail() != null && a.getEmail().equals(accountName) && a.getName() == null && a.getRelationship() != Attendees.RELATIONSHIP_ORGANIZER) {
                    //same account
                    selfAttendee = a;
                    break;
                }
            }
        }

        if (selfAttendee != null) {
            // That attendee is turned into an accepted organizer and saved through its own
            // operation.
            selfAttendee.setStatus(Attendees.ATTENDEE_STATUS_ACCEPTED);
            selfAttendee.setRelationship(Attendees.RELATIONSHIP_ORGANIZER);
            return selfAttendee.getSaveContentProviderOperation();
        }
        return null;
    }

    /**
     * Deletes the extended properties of this event that were marked as coming from the Huawei package.
     */
    public  CalendarOperation getRepairHuaweiOutlookEventsContentProviderOperation(Context context) {
        Uri baseUri = ExtendedProperties.CONTENT_URI.buildUpon()
                //Extended properties are changed as sync adapter
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
        // LIKE without wildcards matches the whole value, case-insensitively for ASCII in SQLite,
        // restricted to this event's id.
        return new CalendarOperation(this, 4 /*DELETE*/, ContentProviderOperation.newDelete(baseUri).withSelection(
                ExtendedProperties.EVENT_ID + " =? AND " + ExtendedProperties.VALUE + " like ?",
                new String[]{itemId, "Come from :com.welmerel.bizcal.huawei"}).build());

    }


    /** Notify new id **/
    private boolean mNotifyNewId;

    /**
     * Sets a flag that stays set until notifyNewId(true) reads and clears it, and it survives
     * parceling.
     */
    public void notifyNewIdListener() {
        mNotifyNewId = true;
    }

    //Returns the flag and clears it if requested
    public boolean notifyNewId(boolean delete) {
        boolean temp = mNotifyNewId;
        if (delete) {
            mNotifyNewId = false;
        }
        return temp;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Base fields first; every later write must stay in the same order as the reads in the
        // Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeString(colorKey);
        out.writeInt(selfAttendeeStatus);
        out.writeString(organizer);
        out.writeByte((byte) (isOrganizer ? 1 : 0));
        out.writeInt(eventStatus);
        out.writeString(syncId);
        out.writeString(originalId);
        out.writeString(originalSyncId);
        out.writeLong(originalInstanceTime);
        out.writeInt(availability);
        out.writeInt(eventAccessLevel);
        out.writeByte((byte) (hasAttendees ? 1 : 0));
        out.writeTypedList(attendees);

        out.writeLong(beginBeforeModifications);
        out.writeLong(dtstartBeforeModifications);
        out.writeString(durationBeforeModifications);
        out.writeString(locationBeforeModifications);
        out.writeString(rruleBeforeModifications);
        out.writeLong(instanceTimeAdjustment);
        out.writeByte((byte) (availabilitySamsungExchangeAlreadySet ? 1 : 0));
        out.writeInt(emoticon);
        out.writeByte((byte) (mNotifyNewId ? 1 : 0));

        out.writeTypedList(reminders);
        out.writeTypedList(attachments);
        out.writeByte((byte) (allDayBeforeModifications ? 1 : 0));
        out.writeByte((byte) (attachmentLoaded ? 1 : 0));
    }
}

/*
 * Represents one birthday, anniversary, wedding day or name day as a calendar item. It can be
 * filled from a contacts data row, from the app's own birthdays provider table or from an old
 * calendar event row. Each reader sets the date fields (year, 0-based month, day of month and a
 * date string), and setYear turns them into an all-day span and a title for a chosen view year.
 * Writing goes the other way: toValues and toValuesData rebuild the date string and produce rows
 * for the provider table and for the contacts data table. The save, delete and bulk helpers wrap
 * those rows into operations, which a query handler runs or which are handed back when the calling
 * thread has no Looper. Bit 2 of the synchronizer selects the provider table and bit 1 selects the
 * contacts table, and the static formatter array is shared by every instance.
 */
package com.welmerel.bizcal.data.model.birthday;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.birthday.LoadBirthdayParams;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.BulkOperation;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.Util;
import com.codetroopers.betterpickers.datepicker.DateView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Birthday extends BaseItem {
    /**
     * Base formatters, tried in order when parsing. Index 0 writes dates that have a year and
     * index 1 writes dates without one, and a parse hit at index 1 marks the birthday as having no
     * year. initDateFormats replaces this array with a longer copy that starts with these five, so
     * code that relies on indices 0 and 1 keeps working.
     */
    private static DateTimeUtil.UTCSimpleDateFormat[] dateFormats = {
            new DateTimeUtil.UTCSimpleDateFormat("yyyy-MM-dd"),
            new DateTimeUtil.UTCSimpleDateFormat("--MM-dd"),
            new DateTimeUtil.UTCSimpleDateFormat("dd.MM.yyyy"),
            new DateTimeUtil.UTCSimpleDateFormat("yyyyMMdd"),
            new DateTimeUtil.UTCSimpleDateFormat("dd/MM/yyyy")
    };
    /**
     * Month-name patterns that are combined with every locale in dateLocales. With 9 locales and
     * these 20 patterns, initDateFormats appends 180 formatters after the 5 base ones.
     */
    private static final String[] DATE_FORMATS_LANGUAGE_PATTERNS = {
            "MMM d, yyyy",
            "MMM dd, yyyy",
            "dd/MMM/yyyy",
            "d MMM. yyyy",
            "d MMMM. yyyy",
            "d. MMM. yyyy",
            "d. MMM yyyy",
            "d. MMMM yyyy",
            "dd MMM yyyy",
            "dd MMMM yyyy",
            "dd MMM. yyyy",
            "dd MMMM. yyyy",
            "dd. MMM yyyy",
            "dd. MMMM yyyy",
            "dd. MMM. yyyy",
            "dd. MMMM. yyyy",
            "dd yyyy MMM",
            "d yyyy MMM",
            "dd yyyy MMMM",
            "d yyyy MMMM"
    };
    /**
     * Locales for the month-name patterns. initDateFormats moves the device default locale to the
     * front so its spellings are tried first, and adds it when it is not already in the list.
     */
    private static ArrayList<Locale> dateLocales = new ArrayList<>(Arrays.asList(
            Locale.US, Locale.GERMANY, Locale.FRANCE, Locale.ITALY, new Locale("es", "ES"), new Locale("cs", "CZ"),
            new Locale("pl", "PL"), new Locale("ru", "RU"), Locale.JAPAN));

    /**
     * Id of the row in the birthday accounts table. The constructor sets a fixed local value and
     * loadAccountId replaces it based on account name and type.
     */
    protected String accountId;

    public String sourceId;
    /**
     * -1 here, in rawContactId and in dataId means there is no linked contacts row. save checks
     * contactId together with lookupKey to choose the local-only path.
     */
    public long contactId = -1;
    public long rawContactId = -1;
    public long dataId = -1;
    public String lookupKey;
    public String name = null;
    /**
     * Stored date string, e.g. "1990-03-15" with a year or "--03-15" without one, matching
     * dateFormats[0] and dateFormats[1].
     */
    public String date;
    /**
     * -1 means no known year. month follows Calendar and is 0-based, so March is 2.
     */
    public int year = -1;
    public int month;
    public int dayOfMonth;
    /**
     * newAge is the count reached in the view year. age is one less while the date in that year
     * still lies after the current month and day passed to setYear.
     */
    public int age;
    public int newAge;
    public String label;
    public boolean trashed = false;
    /**
     * Kept in step with year, so it is false whenever year is -1. It decides the title text and
     * which formatter writes the date string.
     */
    private boolean withYear = true;
    public BirthdayType.Type type;

    /**
     * Year last passed to setYear; updateBirthday(Context) reuses it to rebuild the span and the
     * title.
     */
    private int viewYear;

    /**
     * New instances start in the local account; the readers and loadAccountId may overwrite it.
     */
    public Birthday() {
        super();
        setAccountId("__local_birthday_account__");
    }

    public BirthdayType.Type getType() {
        return type;
    }

    /**
     * A wedding day read from the contacts keeps the contact's label for the date (its name) as
     * description; editing shows the description without it.
     */
    public void removeWeddingDateNameFromDescription() {
        // The comparison ignores case and surrounding spaces, so a description of " Wedding "
        // matches a label of "wedding".
        if (type == BirthdayType.Type.WEDDING && label != null && description != null
                && description.trim().equalsIgnoreCase(label.trim())) {
            description = null;
        }
    }

    /*
        Read Birthdays from contacts database
     */
    public Birthday fromContactDatabaseCursor(Cursor cursor, Context context, @Nullable LoadBirthdayParams params) {
        // Must run before parsing, so that the month-name formatters exist when the loop below
        // tries them.
        initDateFormats();
        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
        contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
        rawContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
        dataId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));

        // if _id holds the contact id, take the data id from a separate data_id column when present
        if(contactId == dataId && cursor.getColumnIndex("data_id") != -1) {
            dataId = cursor.getLong(cursor.getColumnIndex("data_id"));
        }

        sourceId = cursor.getString(cursor.getColumnIndex("sourceid"));
        accountType = cursor.getString(cursor.getColumnIndex("account_type"));
        accountName = cursor.getString(cursor.getColumnIndex("account_name"));
        label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
        date = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));

        String photoThumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI));
        linkedContact = new LinkedContact(name, contactId, photoThumbUri);

        // Contacts event type (DATA2), which is mapped together with the label to one of the
        // configured birthday types.
        int dates = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));

        Calendar cal;
        // With params, the type, collection and colors come from the configured birthday types and
        // the caller's calendar is reused. Without params no type is set, so any parsed year is
        // dropped below.
        if (params != null) {
            cal = params.calendar;

            // The matched type supplies the collection id, and the type's color becomes both the
            // collection color and the item color.
            BirthdayType currentType = BirthdayType.getTypeFromContactsDataType(params.birthdayTypes, dates, context, label);
            type = currentType.getType();
            collectionId = currentType.getId();
            collectionColor = type.getColor(context);
            color = collectionColor;

            // Only alpha is raised, e.g. 0x80FF0000 becomes 0xFFFF0000 and the RGB part is kept.
            if (Color.alpha(color) < 255) { // force an opaque color
                color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
            }
        } else {
            // A fresh UTC calendar is used when no params supply one.
            cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        // A missing date or a missing formatter array means the row is skipped and null is
        // returned.
        if (date == null || dateFormats == null) {
            return null;
        }
        boolean success = false;
        // A date ending in "г." loses its last three characters, the suffix and the character
        // before it. So "15.03.1990 г." becomes "15.03.1990", which the dd.MM.yyyy pattern can
        // then parse.
        if (date.length() > 0 && date.endsWith("г.")) {
            date = date.substring(0, (date.length() - 3));
        }
        // These two exact strings are never parsed, so rows that hold them yield null.
        if (!"2001001".equals(date) && !"45010101".equals(date)) {
            // The first formatter that parses wins, so the order of dateFormats decides ambiguous
            // strings. A ParseException only moves on to the next formatter; a null slot is
            // skipped.
            for (int i = 0; i < dateFormats.length; i++) {
                try {
                    if (dateFormats[i] != null) {
                        cal.setTime(dateFormats[i].parse(date));
                        cal.set(Calendar.HOUR, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                        month = cal.get(Calendar.MONTH);

                        // Index 1 has no year, a missing type drops the year, and name days never
                        // carry one. Month and day are still kept in all three cases.
                        if (i == 1 || type == null || type == BirthdayType.Type.NAME_DAY) {
                            withYear = false;
                            year = -1;
                        } else {
                            year = cal.get(Calendar.YEAR);

                            // For every type except birthday, a parsed year of 1900 is read as "no
                            // year". toValuesData writes such dates back with 1900 as the year, so
                            // the two stay consistent.
                            if (year == 1900 && type != null && type != BirthdayType.Type.BIRTHDAY) {
                                withYear = false;
                                year = -1;
                            }
                        }
                        success = true;
                        break;
                    }
                } catch (ParseException ignored) {
                }
            }
        }
        // Null tells the caller that no formatter could read the date and the row should be
        // dropped.
        return (success) ? this : null;
    }

    private void initDateFormats() {
        // The length check limits the extension to one run. Afterwards the array is longer than
        // five entries, so later calls skip this block.
        if (dateFormats != null && dateFormats.length <= 5 && DATE_FORMATS_LANGUAGE_PATTERNS != null) { // only extend the base formats once
            dateLocales.remove(Locale.getDefault());
            dateLocales.add(0, Locale.getDefault());

            // E.g. with the default locale already among the nine, 5 + 9 * 20 = 185 entries; with
            // the default added as a tenth locale, 5 + 10 * 20 = 205.
            int count = dateFormats.length + dateLocales.size() * DATE_FORMATS_LANGUAGE_PATTERNS.length;
            DateTimeUtil.UTCSimpleDateFormat[] dateFormatsNew = new DateTimeUtil.UTCSimpleDateFormat[count];
            System.arraycopy(dateFormats, 0, dateFormatsNew, 0, dateFormats.length);
            int k = dateFormats.length;
            for (Locale locale : dateLocales) {
                for (String pattern : DATE_FORMATS_LANGUAGE_PATTERNS) {
                    dateFormatsNew[k] = new DateTimeUtil.UTCSimpleDateFormat(pattern, locale);
                    k++;
                }
            }
            dateFormats = dateFormatsNew;
        }
    }

    /*
        Transfers Birthdays from the bizCal contract
     */
    public Birthday fromCursor(Cursor cursor, Context context) {
        // Convenience overload that uses default load params and the shared simple Gson instance.
        return fromCursor(cursor, context, new LoadBirthdayParams(context, -1), Util.getSimpleGson());
    }

    public Birthday fromCursor(Cursor cursor, Context context, @Nullable LoadBirthdayParams params, @Nullable Gson gson) {
        // Without a context, a blank Birthday is returned rather than this object.
        if (context == null) {
            return new Birthday();
        }

        if (params == null) {
            params = new LoadBirthdayParams(context, -1);
        }

        if (gson == null) {
            gson = Util.getSimpleGson();
        }

        // PARENT TABLE
        this.collectionId = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_ID.getIndex());
        this.type = BirthdayType.Type.get(cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_TYPE.getIndex()));
        this.collectionName = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_NAME.getIndex());
        this.collectionColor = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_COLOR.getIndex());

        // A negative stored color is used as it is, darkened when the calendar color theme setting
        // asks for it. A non-negative value is negated, e.g. 5 becomes -5.
        if (collectionColor < 0) {
            collectionColor = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context) ? ColorUtil.getDarkerCalendarColor(collectionColor) : collectionColor;
        } else { // convert to a negative color
            collectionColor = collectionColor * -1;
        }

        // The time zone and access level are fixed for birthday collections; ringtone, visibility,
        // favorite and primary come from the row.
        this.collectionTimeZone = params.defaultTimeZone;
        this.collectionAccessLevel = 200;
        this.collectionRingtoneUri = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_CUSTOM_RINGTONE.getIndex());
        this.collectionVisible = (cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_VISIBILITY.getIndex()) == 1);
        this.collectionFavorite = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_FAVORITE.getIndex());
        this.collectionIsPrimary = (cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAYTYPE_IS_PRIMARY.getIndex()) == 1);


        // CHILD TABLE
        this.label = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_CUSTOM_LABEL.getIndex());
        this.id = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_ID.getIndex());
        this.lookupKey = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_LOOKUP_KEY.getIndex());
        this.contactId = cursor.getLong(TasksContract.Birthdays.Columns.BIRTHDAY_CONTACT_ID.getIndex());
        this.rawContactId = cursor.getLong(TasksContract.Birthdays.Columns.BIRTHDAY_RAWCONTACT_ID.getIndex());
        this.dataId = cursor.getLong(TasksContract.Birthdays.Columns.BIRTHDAY_DATA_ID.getIndex());
        this.timeZone = params.defaultTimeZone;
        this.name = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_NAME.getIndex());
        this.date = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_DATE.getIndex());
        this.month = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_MONTH.getIndex());
        this.year = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_YEAR.getIndex());
        this.dayOfMonth = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_DAY_OF_MONTH.getIndex());
        this.trashed = (cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_TRASHED.getIndex()) == 1);
        this.accountId = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_ACCOUNT_ID.getIndex());
        this.accountType = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_ACCOUNT_TYPE.getIndex());
        this.accountName = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_ACCOUNT_NAME.getIndex());
        this.description = cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_DESCRIPTION.getIndex());
        // The linked contact is stored as JSON and rebuilt here with Gson.
        this.linkedContact = gson.fromJson(cursor.getString(TasksContract.Birthdays.Columns.BIRTHDAY_LINKED_CONTACT.getIndex()), LinkedContact.class);
        this.hasReminders = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_HAS_REMINDERS.getIndex()) >= 1;

        this.color = cursor.getInt(TasksContract.Birthdays.Columns.BIRTHDAY_COLOR.getIndex());

        // toValues stores 0 when the item color equals the collection color, so a 0 read here
        // restores the collection color.
        if (color == 0) {
            color = collectionColor;
        }

        if (Color.alpha(color) < 255) { // force an opaque color
            color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }


        // Text colors are derived from the final color, so these calls must come after the opacity
        // step.
        computeTextColorOnColoredBgIsWhite();
        computeTextColorOnBlankBg(params.isLightTheme);


        // A stored year of -1 marks a birthday without a year. withYear must be set before
        // setYear, because setYear builds the title from it.
        withYear = year != -1;
        // The span and the title are computed for the year, leap-year flag and current date
        // carried by params.
        setYear(context, params.calendar, params.year, params.isLeapYear, params.currentMonth, params.currentDayOfMonth);

        // Set BaseItem attributes
        itemId = id;

        // Birthdays are whole-day items and cannot be modified, shared as invitations or answered
        // from the calendar view.
        allDay = true;
        canModify = false;
        canInvite = false;
        canRespond = false;

        startMinute = 0;
        endMinute = 0;
        multiDayOriginalStartMinute = startMinute;

        return this;
    }

    public Birthday fromOldCalendarCursor(Cursor cursor, Context context) {
        // Old calendar events carry the name as their title and the date as DTSTART, which is read
        // in UTC.
        name = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
        long dtStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
        Calendar calGMT = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calGMT.setTimeInMillis(dtStart);

        year = calGMT.get(Calendar.YEAR);
        month = calGMT.get(Calendar.MONTH);
        dayOfMonth = calGMT.get(Calendar.DAY_OF_MONTH);

        // Year 1920 marks an event without a year. The date is then written as "--MM-dd",
        // otherwise as "yyyy-MM-dd".
        if (year == 1920) {
            withYear = false;
            year = -1;
            date = dateFormats[1].format(calGMT.getTime());
        } else {
            date = dateFormats[0].format(calGMT.getTime());
        }

        type = BirthdayType.Type.BIRTHDAY;
        collectionColor = type.getColor(context);
        color = collectionColor;
        return this;
    }

    /**
     * Recomputes the span and the title for viewYear. Today's UTC month and day decide whether the
     * age already counts.
     */
    public void updateBirthday(Context context) {
        Calendar tmpCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The leap-year flag belongs to the view year, so that 29 February can fall back correctly
        // in setYear.
        boolean isLeapYear = DateTimeUtil.isLeapYear(viewYear);

        setYear(context, tmpCal, viewYear, isLeapYear, tmpCal.get(Calendar.MONTH), tmpCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * As above, for the given year.
     */
    public void updateBirthday(Context context, int year) {
        viewYear = year;
        updateBirthday(context);
    }

    /**
     * Worked example: year 1990, month 2, day 15, yearNew 2024, currentMonth 0 gives newAge = 34,
     * and since 2 > 0, age = 33. A year of -1 gives newAge = yearNew + 1, which titles without a
     * year do not show.
     */
    public Birthday setYear(Context context, Calendar tmpCal, int yearNew, boolean isLeapYear, int currentMonth, int dayOfMonth) {
        viewYear = yearNew;

        newAge = Math.max(yearNew - year, 0);
        if (this.month > currentMonth || (this.month == currentMonth && this.dayOfMonth > dayOfMonth)) {
            age = newAge - 1;
        } else {
            age = newAge;
        }

        // The title always includes the name and brackets, e.g. "Anna (34)" for a birthday with a
        // year.
        title = getBirthdayTitle(context, newAge, true, true);

        int dayToSet = this.dayOfMonth;
        // 29 February falls back to 28 February in years that are not leap years.
        if (!isLeapYear && this.month == Calendar.FEBRUARY && dayToSet == 29) {
            dayToSet = 28;
        }

        // tmpCal belongs to the caller and its time zone decides begin; this method leaves it one
        // day later.
        tmpCal.set(yearNew, this.month, dayToSet, 0, 0, 0);
        tmpCal.set(Calendar.MILLISECOND, 0);
        begin = tmpCal.getTimeInMillis();
        startDay = DateTimeUtil.getJulianDay(tmpCal);

        // end is midnight of the following day, while endDay stays on startDay because the item
        // covers a single day.
        tmpCal.add(Calendar.DAY_OF_YEAR, 1);

        end = tmpCal.getTimeInMillis();
        endDay = startDay;
        multiDayOriginalBegin = begin;
        multiDayOriginalStartDay = startDay;

        return this;
    }

    /**
     * Builds the title from type, withYear and the two flags. E.g. for name "Anna", age 34 and
     * both flags true: a birthday gives "Anna (34)", a wedding day gives "Anna (34. " plus the
     * wedding-day string and ")". Any other type returns the name, or "" when useName is false.
     */
    public String getBirthdayTitle(Context context, int age, boolean useName, boolean insertBrackets) {
        if (context == null) {
            return "";
        }

        String calculatedAge;
        // Right-to-left layouts get language-specific digits for the age.
        if (Util.isRightToLeft(context)) {
            calculatedAge = DateView.getLanguageSpecificDigit(age);
        } else {
            calculatedAge = Integer.toString(age);
        }
        String title = "";
        if (type == BirthdayType.Type.BIRTHDAY) {
            if (withYear) {
                title = (useName ? name + (insertBrackets ? " (" : " ") : insertBrackets ? "(" : "") + calculatedAge + (insertBrackets ? ")" : "");
            } else {

                // In German, a name ending in "s" is followed by the birthday string instead of
                // the formatted entry text. Either the system locale or the default locale being
                // German selects this rule.
                if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("de") || Locale.getDefault().getLanguage().equals("de")) {
                    if (name != null && name.endsWith("s")) {
                        title = name + " " + context.getString(R.string.birthday);
                    } else {
                        title = String.format(context.getString(R.string.birthday_cal_entry), name);
                    }

                } else {
                    title = String.format(context.getString(R.string.birthday_cal_entry), name);
                }
            }
        } else if (type == BirthdayType.Type.ANNIVERSARY) {
            title = useName ? name + (insertBrackets ? " (" : " ") : (insertBrackets ? "(" : "");

            if (withYear) {
                title += calculatedAge + ". ";
            }

            title += context.getString(R.string.anniversary)
                    + (insertBrackets ? ")" : "");
        } else if (type == BirthdayType.Type.WEDDING) {
            title = useName ? name + (insertBrackets ? " (" : " ") : (insertBrackets ? "(" : "");

            if (withYear) {
                title += calculatedAge + ". ";
            }

            title += context.getString(R.string.wedding_day)
                    + (insertBrackets ? ")" : "");
        } else if (type == BirthdayType.Type.NAME_DAY) {
            title = useName ? name + (insertBrackets ? " (" : " ") : (insertBrackets ? "(" : "");

            if (withYear) {
                title += calculatedAge + ". ";
            }

            title += context.getString(R.string.nameday)
                    + (insertBrackets ? ")" : "");
        } else if (useName) {
            title = name;
        }
        return title;
    }

    /*
        Local action - new Birthday field
     */
    public ContentValues toValues() {
        // Builds a row for the birthdays provider table. A non-zero dtstart first overrides year,
        // month and day.
        ContentValues values = new ContentValues();

        TimeZone globalTimeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf;
        Calendar cal = Calendar.getInstance(globalTimeZone);
        if (dtstart != 0) {
            cal.setTimeInMillis(dtstart);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
        } else {
            // With no dtstart, the calendar is set from the stored fields at UTC midnight so that
            // the formatters below print those fields.
            cal.set(year, month, dayOfMonth, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        // The date string is rebuilt here so it always matches year, month, day and withYear.
        // Without a year, the year column is stored as -1.
        if (withYear) {
            sdf = dateFormats[0];
            // setTimeZone changes the shared static formatter, so every user of dateFormats sees
            // this time zone afterwards.
            sdf.setTimeZone(globalTimeZone);
            date = sdf.format(cal.getTime());
        } else {
            sdf = dateFormats[1];
            sdf.setTimeZone(globalTimeZone);
            date = sdf.format(cal.getTime());
            year = -1;
        }

        values.put("birthdaytype_type", type.getIndex());
        values.put("birthday_id", id);
        values.put("birthday_account_id", accountId);
        values.put("birthday_lookup_key", lookupKey);
        values.put("birthday_contact_id", contactId);
        values.put("birthday_rawcontact_id", rawContactId);
        values.put("birthday_data_id", dataId);
        values.put("birthday_sync_id", sourceId);
        values.put("birthday_name", name);
        values.put("birthday_date", date);
        values.put("birthday_year", year);
        values.put("birthday_month", month);
        values.put("birthday_day_of_month", dayOfMonth);
        values.put("birthday_trashed", trashed ? 1 : 0);
        // 0 means "use the collection color", which fromCursor resolves on read.
        values.put("birthday_color",
                color == collectionColor ? 0 : color);
        values.put("birthday_description", description);
        values.put("birthday_linked_contact",
                linkedContact != null ? Util.getSimpleGson().toJson(linkedContact) : null);
        values.put("birthday_custom_label", label); // internal label

        return values;
    }

    /*
        Contacts Database action - internal label needed as well
     */
    public ContentValues toValuesData() {
        ContentValues values = new ContentValues();

        // For non-birthday types without a year, "--03-15" becomes "1900" + "-03-15" =
        // "1900-03-15". fromContactDatabaseCursor reads that back as "no year".
        String contactsDate = date;
        if (type != BirthdayType.Type.BIRTHDAY && !withYear) {
            contactsDate = "1900" + date.substring(1);
        }

        // _ID is included for updates; callers that insert a new row remove it first.
        values.put(ContactsContract.Data._ID, dataId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.DATA1, contactsDate);
        values.put(ContactsContract.Data.DATA3, label);
        values.put(ContactsContract.Data.DATA2, BirthdayType.getIdFromBirthdayType(type.getIndex()));
        return values;
    }

    /**
     * Gives every birthday that has no id a new UUID and builds its row; birthdays that already
     * have an id are left out. A null context, a null list or an empty list returns null.
     */
    public static ArrayList<ContentValues> insertBirthdays(Context context, ArrayList<Birthday> birthdays) {
        if (context == null || birthdays == null || birthdays.size() <= 0) {
            return null;
        }

        ArrayList<ContentValues> cvs = new ArrayList<>(birthdays.size());
        for (int i = 0; i < birthdays.size(); i++) {
            if (birthdays.get(i).getId() == null) {
                birthdays.get(i).setId(UUID.randomUUID().toString());
                cvs.add(birthdays.get(i).toValues());
            }
        }

        // With no Looper on the calling thread, the rows are handed back for the caller to apply.
        // Otherwise a bulk insert is started and null is returned.
        if (Looper.myLooper() == null) {
            return cvs;
        }

        CalendarQueryHandler toh = new CalendarQueryHandler(context);
        BulkOperation op = new BulkOperation(new Birthday(), TasksContract.Birthdays.CONTENT_URI, cvs);
        toh.startBulkOperation(op);

        return null;
    }

    /**
     * Element 0 of the result holds the birthday operations and element 1 the reminder operations.
     * They are filled only when the calling thread has no Looper; with a Looper both sets are
     * started here and the result stays empty. Nothing is built unless bit 2 is set in the
     * synchronizer.
     */
    public static CalendarOperation[][] saveBirthdays(Context context, int synchronizer, ArrayList<Birthday> birthdays) {
        CalendarOperation[][] ret = new CalendarOperation[2][];

        if (synchronizer == 0 || context == null || birthdays == null || birthdays.size() <= 0) {
            return ret;
        }

        CalendarOperation[] cpo = null;
        ArrayList<CalendarOperation> cpos = new ArrayList<>();
        int reminderTime = Settings.EventDefaults.getStandardReminderTimeBirthdays(context);

        if (Birthday.isFlagBizcal(synchronizer)) {
            cpo = new CalendarOperation[birthdays.size()];
            for (int i = 0; i < birthdays.size(); i++) {
                // Read before getSaveContentProviderOperations, which assigns an id to new
                // birthdays; the reminder below then uses that new item id.
                boolean newBirthday = birthdays.get(i).getId() == null;
                cpo[i] = birthdays.get(i).getSaveContentProviderOperations(synchronizer, context, null);

                // A default reminder is added only for new birthdays, and only when the configured
                // reminder time is not -1441.
                if (reminderTime != -1441 && newBirthday) {
                    BirthdayReminder reminder = new BirthdayReminder(birthdays.get(i).getItemId(), reminderTime);
                    cpos.add(reminder.getSaveContentProviderOperation());
                }
            }
        }

        if (cpo != null) {
            if (Looper.myLooper() != null) {
                CalendarQueryHandler toh = new CalendarQueryHandler(context);
                toh.startOperation(cpo);
            } else {
                ret[0] = cpo;
            }
        }

        if (cpos.size() > 0) {
            CalendarOperation[] cpos_arr = cpos.toArray(new CalendarOperation[0]);
            if (Looper.myLooper() != null) {
                CalendarQueryHandler toh = new CalendarQueryHandler(context);
                toh.startOperation(cpos_arr);
            } else {
                ret[1] = cpos_arr;
            }
        }

        return ret;
    }

    @Override
    public void save(Context context, int synchronizer, @Nullable String selectedTimeZoneId) {
        // a) create new local birthday -> contactId -1 -> no contacts permissions will be requested, safe save to bizCal
        if (contactId == -1 && TextUtils.isEmpty(lookupKey)) {
            // This path passes 2 as synchronizer, the same value used for the provider-table save
            // in case e.
            CalendarQueryHandler toh = new CalendarQueryHandler(context);
            toh.startOperation(getSaveContentProviderOperations(2, context, selectedTimeZoneId));
        }
        // b) save/update birthday to bizCal only
        else if (Birthday.isFlagBizcal(synchronizer) && !Birthday.isFlagContacts(synchronizer)) {
            CalendarQueryHandler toh = new CalendarQueryHandler(context);
            toh.startOperation(getSaveContentProviderOperations(synchronizer, context, selectedTimeZoneId));
        }

        // c) save/update birthday to contacts database only
        else if (Birthday.isFlagContacts(synchronizer) && !Birthday.isFlagBizcal(synchronizer)) {
            // make sure the user has granted required permissions for updating a birthday in the contacts database
            if (PermissionGroupHelper.hasContactsPermission(context)) {
                CalendarQueryHandler toh = new CalendarQueryHandler(context);
                toh.startOperation(getSaveContentProviderOperationsContactsContract());
            }
        }

        // d) create a new birthday entry in contact database + get it back before saving it to the bizCal database
        else if (dataId == -1) {
            // The contacts insert runs synchronously on this thread, so the new data id is known
            // before the provider row is written. Removing _ID lets the contacts provider assign
            // one.
            ContentValues values = toValuesData();
            values.remove(ContactsContract.Data._ID);
            Uri newDataUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            if (newDataUri != null) {
                String newDataId = newDataUri.getLastPathSegment();
                if (!TextUtils.isEmpty(newDataId)) { // lookup the newly saved contact to retrieve all the fields like lookupKey, sourceId etc

                    // Reloading the new data row supplies fields that the insert does not return,
                    // such as lookup key and source id. If the row cannot be loaded, nothing is
                    // written to the provider table.
                    Birthday birthday = BirthdayLoaderHelper.loadBirthdayFromDataIDContacts(context, Long.parseLong(newDataId));

                    if(birthday != null) {
                        lookupKey = birthday.lookupKey;
                        dataId = birthday.dataId;
                        date = birthday.date;
                        sourceId = birthday.sourceId;
                        accountName = birthday.accountName;
                        accountType = birthday.accountType;

                        CalendarQueryHandler toh = new CalendarQueryHandler(context);
                        toh.startOperation(getSaveContentProviderOperations(0, context, null));
                    }
                }
            }
        }

        // e) save/update birthday to bizCal + Contacts database
        else {
            // Reached when both synchronizer bits are set, or neither, and dataId is known. The
            // provider row is always saved; the contacts row is saved only when contacts
            // permission is granted.
            CalendarQueryHandler toh = new CalendarQueryHandler(context);
            toh.startOperation(getSaveContentProviderOperations(2, context, selectedTimeZoneId));

            // make sure the user has granted required permissions for updating a birthday in the contacts database
            if (PermissionGroupHelper.hasContactsPermission(context)) {
                CalendarQueryHandler toh2 = new CalendarQueryHandler(context);
                toh2.startOperation(getSaveContentProviderOperationsContactsContract());
            }
        }
    }

    @Override
    public CalendarOperation getSaveContentProviderOperations(int synchronizer, Context context, @Nullable String selectedTimeZoneId) {
        // A null id means a new row, so an id is generated, mirrored into itemId and an insert is
        // built. Otherwise the row at CONTENT_URI/id is updated. Both paths use toValues, which
        // also rebuilds the date string.
        Uri uri = TasksContract.Birthdays.CONTENT_URI;
        if (id == null) {
            id = UUID.randomUUID().toString();
            itemId = id;

            return new CalendarOperation(this, 2,
                    ContentProviderOperation.newInsert(uri).withValues(toValues()).build());
        }
        return new CalendarOperation(this, 3,
                ContentProviderOperation.newUpdate(uri.buildUpon().appendPath(id).build()).withValues(toValues()).build());
    }

    /**
     * Without a data id, the contacts row is inserted without _ID. Otherwise the row whose _ID
     * equals dataId is updated.
     */
    private CalendarOperation getSaveContentProviderOperationsContactsContract() {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        ContentValues values = toValuesData();
        if (dataId == -1) {
            values.remove(ContactsContract.Data._ID);
            return new CalendarOperation(this, 2,
                    ContentProviderOperation.newInsert(uri).withValues(values).build());
        }

        return new CalendarOperation(this, 3,
                ContentProviderOperation.newUpdate(uri).withValues(values)
                        .withSelection(ContactsContract.Data._ID + " = ?", new String[]{Long.toString(dataId)}).build());
    }

    /**
     * Also sets trashed on this object, so later toValues calls keep the new state. Only the id
     * and trashed columns are written, so the row's other columns stay unchanged.
     */
    public CalendarOperation getTrashContentProviderOperation(boolean trash) {
        trashed = trash;
        ContentValues values = new ContentValues();
        values.put("birthday_id", id);
        values.put("birthday_trashed", trash ? 1 : 0);
        Uri uri = TasksContract.Birthdays.CONTENT_URI;
        uri = uri.buildUpon().appendPath(id).build();

        return new CalendarOperation(this, 3,
                ContentProviderOperation.newUpdate(uri).withValues(values).build());
    }

    @Override
    public void delete(Context context, int synchronizer) {
        // Only the provider table row is deleted; the contacts row is not touched here.
        if (isFlagBizcal(synchronizer)) {
            CalendarQueryHandler toh = new CalendarQueryHandler(context);
            toh.startOperation(getDeleteContentProviderOperation(synchronizer, context));
        }
    }

    @Override
    public CalendarOperation getDeleteContentProviderOperation(int synchronizer, Context context) {
        // The row is addressed by appending id to the table URI, as in the update paths.
        Uri uri = TasksContract.Birthdays.CONTENT_URI;
        uri = uri.buildUpon().appendPath(id).build();
        return new CalendarOperation(this, 4,
                ContentProviderOperation.newDelete(uri).build());
    }

    @Override
    public String getCustomNotificationChannelBaseId() {
        // Notification channels are grouped by the birthday type's collection id.
        return NotificationChannelUtil.getChannelBaseId("birthday_type", "", "", collectionId, null);
    }

    /*
        Reuses a trashed or deleted birthday in the bizCal contract with the same name, date and type:
        takes over its id and restores it with the current values
     */
    public void updateExistingBirthday(Context context) {
        // Without contacts permission, nothing is looked up or changed.
        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return;
        }

        String[] projection = {"birthday_id", "birthday_name", "birthday_date", "birthdaytype_type",
                "birthday_trashed", "sync_deleted_flag"};

        // name and date are compared as stored text, so they must already be in their stored form;
        // the type is compared by its index.
        String[] selectionArgs = new String[]{this.name, this.date, Integer.toString(type.getIndex()), "1", "1"};
        Cursor cursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, projection,
                "birthday_name=? AND birthday_date=? AND birthdaytype_type=? AND (birthday_trashed=? OR birthdays.sync_deleted_flag=?)",
                selectionArgs, null);

        if (cursor != null) {
            // Only the first match is reused. Its id replaces this object's id and itemId, so the
            // update below writes into that row.
            if (cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("birthday_id"));
                itemId = id;

                ContentValues values = toValues();

                // The row is restored by writing the current values with both trashed and
                // sync_deleted_flag cleared to 0.
                values.remove("birthday_id");
                values.put("birthday_id", id);
                values.remove("birthday_trashed");
                values.put("birthday_trashed", 0);
                values.remove("sync_deleted_flag");
                values.put("sync_deleted_flag", 0);
                context.getContentResolver().update(TasksContract.Birthdays.CONTENT_URI, values, "birthday_id=?", new String[]{id});
            }
            cursor.close();
        }
    }

    /**
     * Bit 2 of the synchronizer selects the provider table and bit 1 (checked below) selects the
     * contacts table; e.g. 3 sets both bits.
     */
    private static boolean isFlagBizcal(int flag) {
        return (flag & 2) == 2;
    }

    private static boolean isFlagContacts(int flag) {
        return (flag & 1) == 1;
    }

    public void setWithYear(boolean withYear) {
        this.withYear = withYear;
    }

    public boolean isWithYear() {
        return withYear;
    }

    /**
     * Name days and wedding days also get their singular type name as label, and toValuesData
     * writes that label to the contacts row.
     */
    public void setType(BirthdayType.Type type, Context context) {
        this.type = type;

        if(type == BirthdayType.Type.NAME_DAY || type == BirthdayType.Type.WEDDING) {
            label = type.getNameSingular(context);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Keeps year, month, day and the date string in step with dtstart, using the same rules as
     * toValues. A zero dtstart rebuilds the string from the fields already set.
     */
    @Override
    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
        // Convert the dtstart long value into the specific String or int fields
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (dtstart != 0) {
            cal.setTimeInMillis(dtstart);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
        } else {
            cal.set(year, month, dayOfMonth, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        if (withYear) {
            date = dateFormats[0].format(cal.getTime());
        } else {
            date = dateFormats[1].format(cal.getTime());
            this.year = -1;
        }
    }

    /**
     * Stores dtstart alone and leaves the date fields as they are until toValues or setDtstart
     * uses it.
     */
    public void setDtstartRaw(long dtstart) {
        this.dtstart = dtstart;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Clearing the contact also resets every contacts identifier and the account. isLocal then
     * becomes true, and save takes the local-only path.
     */
    @Override
    public void setLinkedContact(LinkedContact linkedContact) {
        this.linkedContact = linkedContact;

        if (this.linkedContact == null) {
            contactId = -1;
            rawContactId = -1;
            dataId = -1;
            sourceId = null;
            lookupKey = null;
            accountName = null;
            accountType = null;
        }
    }

    /**
     * Copies name, contact id, lookup key, source id and account from the contact; rawContactId
     * and dataId stay as they were. A null contact only clears linkedContact.
     */
    public void applyLinkedContact(LinkedContact linkedContact) {
        this.linkedContact = linkedContact;

        if (this.linkedContact != null) {
            name = linkedContact.getName();
            contactId = linkedContact.getContactId();
            lookupKey = linkedContact.getLookUp();
            sourceId = linkedContact.getSourceId();
            accountName = linkedContact.getAccountName();
            accountType = linkedContact.getAccountType();
        }
    }

    /**
     * Without both account name and type, the current account id is kept. Otherwise the first
     * matching account row is used, and when there is none a new account is saved and its id is
     * taken.
     */
    public void loadAccountId(Context context) {
        if (getAccountName() != null && getAccountType() != null) {
            String[] projection = {"birthday_account_id"};
            String[] selectionArgs = new String[]{getAccountType(), getAccountName()};
            Cursor cursor = context.getContentResolver().query(TasksContract.BirthdayAccounts.CONTENT_URI, projection,
                    "birthday_account_type=? AND birthday_account_name=?", selectionArgs, null);
            boolean success = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    setAccountId(cursor.getString(cursor.getColumnIndex("birthday_account_id")));
                    success = true;
                }
                cursor.close();
            }

            // this account has never been encountered before: create the new account
            if (!success) {
                BirthdayAccount account = new BirthdayAccount(getAccountName(), getAccountType());
                account.save(context);
                setAccountId(account.getId());
            }
        }
    }

    /**
     * True when each of account name and account type is either null or equal to the literal
     * checked here.
     */
    public boolean isLocal() {
        return ((accountName == null || accountName.equals("LocalBirthdayAccount")) &&
                (accountType == null || accountType.equals("com.welmerel.bizcal")));
    }

    /**
     * Handles three cases. With no current contact, the new one is taken. A different contact id
     * replaces the contact. The same contact id copies each non-null field of the new contact over
     * the old one. A null argument changes nothing.
     */
    public void addLinkedContactInformation(LinkedContact newLinkedContact) {
        if (newLinkedContact != null && linkedContact == null) {
            linkedContact = newLinkedContact;
        }
        // a different contact: replace it completely
        else if (newLinkedContact != null && (newLinkedContact.getContactId() != linkedContact.getContactId())) {
            linkedContact = newLinkedContact;
        } else if (newLinkedContact != null) { // stays the same - update all information from the new contact
            if (newLinkedContact.getName() != null) {
                linkedContact.setName(newLinkedContact.getName());
            }

            if (newLinkedContact.getEmail() != null) {
                linkedContact.setEmail(newLinkedContact.getEmail());
            }

            if (newLinkedContact.getPhone() != null) {
                linkedContact.setPhone(newLinkedContact.getPhone());
            }

            if (newLinkedContact.getAddress() != null) {
                linkedContact.setAddress(newLinkedContact.getAddress());
            }

            if (newLinkedContact.getPhotoThumbUri() != null) {
                linkedContact.setPhotoThumbUri(newLinkedContact.getPhotoThumbUri());
            }

            if (newLinkedContact.getLookUp() != null) {
                linkedContact.setLookUp(newLinkedContact.getLookUp());
            }

            if (newLinkedContact.getAccountName() != null) {
                linkedContact.setAccountName(newLinkedContact.getAccountName());
            }

            if (newLinkedContact.getAccountType() != null) {
                linkedContact.setAccountType(newLinkedContact.getAccountType());
            }

            if (newLinkedContact.getSourceId() != null) {
                linkedContact.setSourceId(newLinkedContact.getSourceId());
            }
        }
    }


    @Override
    public int hashCode() {
        String nameTmp = name != null ? name : "";
        return nameTmp.hashCode() + type.getIndex() + year + month + dayOfMonth;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Birthday)) {
            return false;
        }

        Birthday comp = (Birthday) other;
        boolean accountInformation = comp.getAccountName() != null && comp.getAccountType() != null;
        boolean accountInformationTmp = (getAccountName() != null && getAccountType() != null);

        if (accountInformation != accountInformationTmp) {
            return false;
        } else if (accountInformation) {
            return this.name.equals(comp.name) && this.date.equals(comp.date) && type == comp.type &&
                    getAccountType().equals(comp.getAccountType()) && getAccountName().equals(comp.getAccountName());
        } else {
            boolean ret = true;
            if (this.name != null || comp.name != null) {
                if (this.name == null || comp.name == null || !this.name.equals(comp.name)) {
                    ret = false;
                }
            }
            if (this.date != null || comp.date != null) {
                if (this.date == null || comp.date == null || !this.date.equals(comp.date)) {
                    ret = false;
                }
            }
            if (type != comp.type) {
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A type index outside the
     * enum range is read as null.
     */
    protected Birthday(Parcel in) {
        super.baseItem(in);
        accountId = in.readString();
        sourceId = in.readString();
        contactId = in.readLong();
        rawContactId = in.readLong();
        dataId = in.readLong();
        lookupKey = in.readString();
        name = in.readString();
        age = in.readInt();
        newAge = in.readInt();
        label = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 || tmpType < 0 || tmpType >= BirthdayType.Type.values().length ? null : BirthdayType.Type.values()[tmpType];
        date = in.readString();
        month = in.readInt();
        year = in.readInt();
        dayOfMonth = in.readInt();
        trashed = in.readByte() != 0;
        withYear = in.readByte() != 0;
        viewYear = in.readInt();
        reminders = in.createTypedArrayList(BirthdayReminder.CREATOR);
    }

    /**
     * Parcelable creator that rebuilds instances through the Parcel constructor above.
     */
    public static final Parcelable.Creator<Birthday> CREATOR = new Parcelable.Creator<Birthday>() {
        @Override
        public Birthday createFromParcel(Parcel in) {
            return new Birthday(in);
        }

        @Override
        public Birthday[] newArray(int size) {
            return new Birthday[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(accountId);
        dest.writeString(sourceId);
        dest.writeLong(contactId);
        dest.writeLong(rawContactId);
        dest.writeLong(dataId);
        dest.writeString(lookupKey);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeInt(newAge);
        dest.writeString(label);
        // The type travels as its enum ordinal, with -1 standing for null, which the reading
        // constructor maps back.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(date);
        dest.writeInt(month);
        dest.writeInt(year);
        dest.writeInt(dayOfMonth);
        dest.writeByte((byte) (trashed ? 1 : 0));
        dest.writeByte((byte) (withYear ? 1 : 0));
        dest.writeInt(viewYear);
        // Reminders are written last and read back with the reminder creator.
        dest.writeTypedList(reminders);
    }

    /**
     * The four-argument save does nothing here; the three-argument save above does the saving.
     */
    @Override
    public void save(Context context, int synchronizer, String selectedTimeZoneId, boolean flag) {
    }
}

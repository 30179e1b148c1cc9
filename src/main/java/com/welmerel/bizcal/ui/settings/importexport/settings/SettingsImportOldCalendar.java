/*
 * Restores app settings from a serialized backup map into SharedPreferences, calendar-provider
 * rows, history and templates. Either entry point first stores the map in the shared static field
 * that every import step reads. importSettings then runs the selected categories in a fixed
 * ascending order: preferences, then calendar settings, then history, then templates. Calendars in
 * the backup are described by display name and account, so each step looks them up again in the
 * calendar provider to get the current row id. The settings-screen entry point also snapshots
 * device-specific values before the import and writes them back afterwards.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static-only importer; the private constructor blocks instances, and all state lives in the two
 * static fields below.
 */
@SuppressLint("StaticFieldLeak")
public class SettingsImportOldCalendar {
    public static final String BACKUP_FILE_NAME = "backup";
    public static final String BIZCAL_FOLER_ON_SD_CARD = "BusinessCalendar";
    private static final String CAL_SELECTED = "calSelected";
    private static final String CAL_SETTINGS = "CalSettings";
    private static final String COLOR = "Color";
    private static final String FAVORITE = "Favorite";
    private static final String HISTORY = "history";
    private static final String NAME = "Name";
    private static final String ONGOING_CALS = "ongoing_cals";
    private static final String PREFERENCE = "Preferences";
    private static final String RECENT_TIME_ZONES = "recent_time_zones";
    private static final String RINGTONE = "Ringtone";
    private static final String SHORT_ANSWERS = "shortAnswers";
    private static final String TEMPLATES = "templates";
    /**
     * Backup map being imported, keyed by the category constants above; it is set by
     * importDefaultBackup or importOldSettings and must be non-null before importSettings or any
     * step it calls runs.
     */
    private static Map<String, ?> mLoadedEntries;
    /**
     * Converts raw backup maps and lists into ExportCalendar, history and template objects, and
     * builds calendar descriptors for the calendars now on the device.
     */
    private static SettingsExportData mExportData = new SettingsExportData();

    private SettingsImportOldCalendar() {
    }

    /**
     * Reads the backup file from the BusinessCalendar folder on external storage and imports every
     * category it contains, without clearing existing default preferences. If the file cannot be
     * read, getSettings returns null and nothing happens.
     */
    public static void importDefaultBackup(Context context) {
        mLoadedEntries = getSettings(Environment.getExternalStorageDirectory() + "/"
                + BIZCAL_FOLER_ON_SD_CARD + "/" + BACKUP_FILE_NAME);

        if (mLoadedEntries != null) {
            // The "create_shows" preference is dropped from the loaded map, so this path never
            // restores it.
            if (mLoadedEntries.containsKey(PREFERENCE)) {
                ((Map) mLoadedEntries.get(PREFERENCE)).remove("create_shows");
            }

            // getCategories() lists the present categories in ascending order, which matches how
            // importSettings walks the array.
            importSettings(context, getCategories(), false);
        }
    }

    @SuppressWarnings("unchecked")
    static void importOldSettings(Context context, HashMap<String, ?> settings, int[] categories) {
        mLoadedEntries = settings;

        if (mLoadedEntries != null) {
            // These values are read before importSettings, because its clear() on the default
            // preferences would otherwise lose any of them kept there; each is written back once
            // the import is done.
            int onboardingPos = SettingsHelper.Setup.getOnboardingPosition(context);
            int appVersion = SettingsHelper.Setup.getVersion(context);
            boolean hintAnimated = SettingsHelper.Setup.getEditScreenAnimateDrawer(context);
            boolean editHintShown = SettingsHelper.Setup.getEditScreenHintShown(context);

            // Each widget's properties are read by id so they can be restored one by one after the
            // import; the two arrays stay aligned by index.
            int[] appWidgetIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));

            WidgetProperties[] widgetProperties = new WidgetProperties[appWidgetIds.length];

            for (int i = 0; i < appWidgetIds.length; i++) {
                widgetProperties[i] = SettingsHelper.Widget.getWidgetPreferences(context, appWidgetIds[i]);
            }

            boolean forceProStatus = SettingsHelper.ProStatus.getForceProStatus(context);
            boolean bdayCreated = SettingsHelper.Birthday.isBirthdayCalendarCreated(context);

            importSettings(context, categories, true);

            SettingsHelper.Setup.setOnboardingPosition(context, onboardingPos);
            SettingsHelper.Setup.setVersion(context, appVersion);
            SettingsHelper.Setup.setEditScreenAnimateDrawer(context, hintAnimated);
            SettingsHelper.Setup.setEditScreenHintShown(context, editHintShown);

            for (int i = 0; i < appWidgetIds.length; i++) {
                SettingsHelper.Widget.setWidgetPreferences(context, appWidgetIds[i], widgetProperties[i]);
            }

            // Force-pro is only ever turned back on here; if it was off, the imported value is
            // left as it is.
            if (forceProStatus) {
                SettingsHelper.ProStatus.setForceProStatus(context, true);
            }

            SettingsHelper.Birthday.setBirthdayCalendarCreated(context, bdayCreated);
        }
    }

    @SuppressWarnings("all")
    private static void importSettings(Context context, int[] importCategories, boolean removePrevious) {
        Arrays.sort(importCategories);

        int pos = 0;

        // These conversions edit the loaded preference map in place, whichever categories are
        // selected, so savePreferences later sees the converted types and values.
        if (mLoadedEntries.containsKey(PREFERENCE)) {
            Map entries = (Map) mLoadedEntries.get(PREFERENCE);

            /* JAVA FIXES */
            if (entries.containsKey("standard_event_time")) {
                // The Long value is narrowed to an Integer, so savePreferences stores it with
                // putInt instead of putLong.
                entries.put("standard_event_time", (int) (long) ((Long) entries.get("standard_event_time")));
            }

            if (entries.containsKey("theme")) {
                // The stored theme number is inverted: 0 becomes 1, and any other value becomes 0.
                if ((int) entries.get("theme") == 0) {
                    entries.put("theme", 1);
                } else {
                    entries.put("theme", 0);
                }
            }

            if (entries.containsKey("use_app_calendars")) {
                // A boolean becomes an int: true is stored as 0 and false as 1, and
                // savePreferences then writes it with putInt.
                if ((boolean) entries.get("use_app_calendars")) {
                    entries.put("use_app_calendars", 0);
                } else {
                    entries.put("use_app_calendars", 1);
                }
            }
            /* JAVA FIXES END */
        }

        // Categories: 0 = preferences, 1 = calendar settings, 2 = history, 3 = templates
        if (importCategories.length > 0 && importCategories[0] == 0) {
            if (removePrevious) {
                // apply() is asynchronous, but later edits on the same SharedPreferences are
                // applied in order, so the clear takes effect before the puts made by
                // savePreferences below.
                PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
            }

            // Recent time zones are always replaced rather than merged, even when the backup has
            // none.
            context.getSharedPreferences(RECENT_TIME_ZONES, Context.MODE_PRIVATE).edit().clear().apply();

            // Ongoing calendars and per-calendar ringtones are imported only when this feature
            // check passes; otherwise the existing values stay as they are.
            if (ProUtil.isFeatureEnabled(null, context, 7)) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("ongoing_calendars", importOngoingCals(context)).apply();
                importIndRingtone(context);
            }

            if (mLoadedEntries.containsKey(SHORT_ANSWERS)) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("short_answers", ((Set) mLoadedEntries.get(SHORT_ANSWERS))).apply();
            }

            // Both calls pass a null map, so savePreferences takes the entries from mLoadedEntries
            // under PREFERENCE and RECENT_TIME_ZONES.
            savePreferences(context, PREFERENCE, null, false);
            savePreferences(context, RECENT_TIME_ZONES, null, false);
            pos++;
        }

        if (pos < importCategories.length && importCategories[pos] == 1) {
            pos++;
            importCalendarSettings(context);
        }

        if (pos < importCategories.length && importCategories[pos] == 2) {
            pos++;
            importHistory(context);
        }

        if (pos < importCategories.length && importCategories[pos] == 3) {
            importTemplates(context);
        }
    }

    /**
     * Deserializes a HashMap from the given path. Any failure, including a rejected class, a
     * missing file or a failed cast, is logged and gives null.
     */
    public static HashMap<String, ?> getSettings(String folderPath) {
        ObjectInputStream input = null;
        FileInputStream fileInput = null;

        try {
            fileInput = new FileInputStream(new File(folderPath));
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only class names accepted by isBackupClass can be resolved; any other class
                    // in the stream aborts the read with InvalidClassException.
                    if (!isBackupClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unsupported class in backup");

                    return super.resolveClass(desc);
                }
            };
            return (HashMap<String, ?>) input.readObject();
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        } finally {
            try {
                // Closing the ObjectInputStream also closes the file stream it wraps; the file
                // stream is closed on its own only when the ObjectInputStream was never built.
                if (input != null)
                    input.close();
                else if (fileInput != null)
                    fileInput.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Accepts names under java.lang. and java.util., including arrays of them. Leading '['
     * characters are stripped for each array dimension. A single remaining letter is a primitive
     * array such as "[I", and "L...;" is unwrapped, so "[[Ljava.lang.String;" is checked as
     * "java.lang.String".
     */
    private static boolean isBackupClass(String className) {
        String name = className;
        boolean array = false;

        while (name.startsWith("[")) {
            name = name.substring(1);
            array = true;
        }

        if (array) {
            if (name.length() == 1)
                return true;

            if (name.startsWith("L") && name.endsWith(";"))
                name = name.substring(1, name.length() - 1);
        }

        return name.startsWith("java.lang.") || name.startsWith("java.util.");
    }

    @SuppressWarnings("unchecked")
    private static void importIndRingtone(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(RINGTONE, Context.MODE_PRIVATE).edit();
        editor.clear();

        // Returning here skips apply(), so the clear() above is never committed and the existing
        // ringtone entries remain.
        if (!mLoadedEntries.containsKey(RINGTONE))
            return;

        List<Map<String, String>> list = (List<Map<String, String>>) mLoadedEntries.get(RINGTONE);
        List<SettingsExportData.ExportCalendar> recentData = getExportCalData(context);

        List<SettingsExportData.ExportCalendar> dataList = mExportData.getExportCalendarItems((List) list);

        for (SettingsExportData.ExportCalendar exportCalendar : dataList) {
            for (SettingsExportData.ExportCalendar e : recentData) {
                // Every pair of backup calendar and device calendar is compared, so one backup
                // entry can set ringtones for several device calendars that count as the same
                // calendar.
                if (exportCalendar.sameCalendar(e) && exportCalendar.hasRingtone()) {
                    String ringtone = exportCalendar.getRingtone();

                    if (ringtone.startsWith("1"))
                        ringtone = ringtone.substring(1);

                    if (ringtoneExists(context, ringtone)) {
                        String r = ringtone;

                        if (r.startsWith("1"))
                            r = r.substring(1);

                        editor.putString(e.id, r);
                    }
                }
            }
        }

        editor.apply();
    }

    /**
     * Returns presence flags: index 0 for preferences and index 1 for calendar settings, plus
     * history and templates at 2 and 3 when custom is true. A map with only "history" and custom
     * set gives {false, false, true, false}.
     */
    static boolean[] getCategories(Map map, boolean custom) {
        boolean[] categories;

        if (custom)
            categories = new boolean[4];
        else
            categories = new boolean[2];

        categories[0] = map.containsKey(PREFERENCE) || map.containsKey(RECENT_TIME_ZONES) || map.containsKey(SHORT_ANSWERS);
        categories[1] = map.containsKey(CAL_SETTINGS) || map.containsKey(CAL_SELECTED) || map.containsKey(FAVORITE) || map.containsKey(COLOR) || map.containsKey(NAME);

        if (custom) {
            categories[2] = map.containsKey(HISTORY);
            categories[3] = map.containsKey(TEMPLATES);
        }

        return categories;
    }

    /**
     * Builds the ascending category list for importDefaultBackup, using the same key rules as the
     * boolean version above.
     */
    private static int[] getCategories() {
        List<Integer> intCategories = new LinkedList<>();

        if (mLoadedEntries.containsKey(PREFERENCE) || mLoadedEntries.containsKey(RECENT_TIME_ZONES) || mLoadedEntries.containsKey(SHORT_ANSWERS))
            intCategories.add(0);

        if (mLoadedEntries.containsKey(CAL_SETTINGS) || mLoadedEntries.containsKey(CAL_SELECTED) || mLoadedEntries.containsKey(FAVORITE) || mLoadedEntries.containsKey(COLOR) || mLoadedEntries.containsKey(NAME))
            intCategories.add(1);

        if (mLoadedEntries.containsKey(HISTORY))
            intCategories.add(2);

        if (mLoadedEntries.containsKey(TEMPLATES))
            intCategories.add(3);

        int[] categories = new int[intCategories.size()];
        int i = 0;

        for (Integer category : intCategories) {
            categories[i] = category;
            i++;
        }

        return categories;
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("MissingPermission")
    private static Set<String> importOngoingCals(Context context) {
        List<SettingsExportData.ExportCalendar> cals = new ArrayList<>();
        Set<String> ongoingCalSet = new HashSet<>();

        if (!mLoadedEntries.containsKey(ONGOING_CALS) || mLoadedEntries.get(ONGOING_CALS) == null)
            return ongoingCalSet;

        // Keys are calendar descriptor maps; only entries whose value is "cal" are used.
        Map<Map, String> map = (Map<Map, String>) mLoadedEntries.get(ONGOING_CALS);

        for (Map.Entry<Map, String> entry : map.entrySet()) {
            SettingsExportData.ExportCalendar exportCalendar = mExportData.getExportCalendar(entry.getKey());

            if ("cal".equals(entry.getValue())) {
                cals.add(exportCalendar);
            }
        }

        if (cals.size() > 0) {
            String[] args;
            String where = "";
            List<String> list = new ArrayList<>();

            for (int i = 0; i < cals.size(); i++) {
                if (cals.get(i).hasAccount()) {
                    // One OR-joined clause is added per calendar, with three bound arguments when
                    // it has an account and one when it doesn't. For calendar A with an account
                    // and calendar B without, the clause is "(name=? AND account=? AND type=?) OR
                    // (name=?)" with arguments A name, A account, A type, B name.
                    if (i == 0)
                        where = where + "(" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?)";
                    else
                        where = where + " OR (" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?)";

                    list.add(cals.get(i).getName());
                    list.add(cals.get(i).getAccount());
                    list.add(cals.get(i).getAccountType());
                } else {
                    if (i == 0)
                        where = where + "(" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?)";
                    else
                        where = where + " OR (" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?)";

                    list.add(cals.get(i).getName());
                }
            }

            args = new String[list.size()];

            int i = 0;

            for (String s : list) {
                args[i] = s;
                i++;
            }

            Cursor cursor = null;

            try {
                cursor = CalendarLoaderHelper.getCalendarCursor(context, new String[]{CalendarContract.Calendars._ID}, where, args, null, false);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Every matching row is added, so a display name without an account can
                        // match several calendars.
                        ongoingCalSet.add(cursor.getString(0));
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }

            if (cursor != null)
                cursor.close();
        }

        return ongoingCalSet;
    }

    /**
     * Replaces the saved history: all current items are deleted first, even if the backup has no
     * history.
     */
    private static void importHistory(Context context) {
        HistoryManager historyManager = new HistoryManager(context);
        List<HistoryItem> items = historyManager.getItems();

        for (HistoryItem i : items) {
            historyManager.deleteItem(i);
        }

        if (!mLoadedEntries.containsKey(HISTORY))
            return;

        List<Map<String, String>> backupData = (List<Map<String, String>>) mLoadedEntries.get(HISTORY);
        // The helper returns two lists; the loop below reads index 0 and index 1 only.
        List<SettingsExportData.ExportHistoryItem>[] exportItems = mExportData.getHistoryItems((List) backupData);

        for (int i = 0; i < 2; i++) {
            if (exportItems[i].size() > 0) {
                int type;

                // First list holds location entries, second one duration entries
                if (i == 0)
                    type = 2;
                else
                    type = 3;

                for (SettingsExportData.ExportHistoryItem item : exportItems[i]) {
                    try {
                        HistoryItem historyItem = new HistoryItem();
                        historyItem.setType(type);
                        historyItem.setContent(item.getContent());
                        // An entry whose count or timestamp is not a number is logged and skipped,
                        // and the remaining items are still imported.
                        historyItem.setCount(Integer.parseInt(item.getCount()));
                        historyItem.setTimestamp(Long.parseLong(item.getTimestamp()));

                        historyManager.addOrEditItem(historyItem);
                    } catch (NumberFormatException e) {
                        LogUtil.logException(e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("MissingPermission")
    private static void importTemplates(Context context) {
        TemplatesManager templatesManager = new TemplatesManager(context);

        if (!mLoadedEntries.containsKey(TEMPLATES))
            return;

        List<Map<String, Object>> backupData = (List<Map<String, Object>>) mLoadedEntries.get(TEMPLATES);
        List<SettingsExportData.ExportTemplateItem> exportItems = mExportData.getTemplateItems((List) backupData);


        for (SettingsExportData.ExportTemplateItem exportTemplate : exportItems) {
            SettingsExportData.ExportCalendar exportCalendar = exportTemplate.getCalendar();
            // It stays empty when there is no calendar, no match or a failed query, and the
            // template is then saved with a null calendar.
            String calendarId = "";

            if (exportCalendar != null) {
                ContentResolver contentResolver = context.getContentResolver();
                String where = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?";
                String[] whereArgs = new String[]{exportCalendar.getName()};

                if (exportCalendar.hasAccount()) {
                    where += " AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
                    whereArgs = new String[]{exportCalendar.getName(), exportCalendar.getAccount(),
                            exportCalendar.getAccountType()};
                }

                Cursor cursor = null;

                try {
                    cursor = CalendarLoaderHelper.getCalendarCursor(context, new String[]{CalendarContract.Calendars._ID}, where, whereArgs, null, false);

                    // Only the first matching row is used, so a name matched by several calendars
                    // takes whichever row the cursor returns first.
                    if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                        calendarId = cursor.getString(0);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }

                if (cursor != null)
                    cursor.close();
            }

            Template template = new Template();
            template.setTemplateName(exportTemplate.getName());
            template.setCalendar(calendarId.length() == 0 ? null : calendarId);
            template.setCustomColorKey(null);
            template.setCustomColor(null);
            template.setEventTitle(exportTemplate.getEventTitle());

            // A missing time or "-1" clears both time and duration, so a duration is never kept
            // without a time.
            if (exportTemplate.getTime() == null || "-1".equals(exportTemplate.getTime())) {
                template.setTime(null);
                template.setDuration(null);
            } else {
                template.setTime(exportTemplate.getTime());
                template.setDuration(exportTemplate.getDuration());
            }

            template.setLocation(exportTemplate.getLocation());
            template.setDescription(exportTemplate.getDescription());
            template.setReminder(exportTemplate.getReminder());
            template.setGuests(repairGuestsString(exportTemplate.getGuests()));
            // -1 marks an unset value in the backup and becomes null; privacy values are also
            // mapped from the backup's 0, 1 and 2 codes.
            template.setShowMeAs(exportTemplate.getShowMeAs() == -1 ? null : exportTemplate.getShowMeAs());
            template.setPrivacy(exportTemplate.getPrivacy() == -1 ? null : getEventAccessLevel(exportTemplate.getPrivacy()));
            template.setRrule(exportTemplate.getRrule());
            template.setEventTemplate(true);

            String[] linkedS = exportTemplate.getLinkedContact();

            if (linkedS != null) {
                // The linked-contact array is read at indexes 0 to 3, so it needs at least four
                // elements.
                template.setLinkedContact(new LinkedContact(linkedS[0], linkedS[1], linkedS[2], linkedS[3]));
            }

            // Templates are reloaded on every pass, so a template added earlier in this loop also
            // counts when checking later ones for duplicates.
            List<Template> loadedTemplates = templatesManager.getTemplates();
            boolean duplicate = false;

            for (Template loadedTemplate : loadedTemplates) {
                if (template.isDuplicate(loadedTemplate, true)) {
                    duplicate = true;
                    break;
                }
            }

            if (!duplicate) {
                templatesManager.addOrEditTemplate(template);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private static String repairGuestsString(String guests) {
        if (guests == null)
            return null;

        String[] mails = guests.split(",");
        ArrayList<EventAttendee> eventAttendees = new ArrayList<>();

        EventAttendee attendee;

        for (String mail : mails) {
            attendee = new EventAttendee();

            try {
                int nameBegin = mail.indexOf("<");

                if (nameBegin != -1) {

                    if (nameBegin > 0) {
                        // nameBegin - 1 drops the single character just before '<', which is the
                        // space in "Name <mail>".
                        attendee.setName(mail.substring(0, nameBegin - 1));
                    } else {
                        attendee.setName(mail.substring(nameBegin + 1, mail.indexOf(">")));
                    }

                    attendee.setEmail(mail.substring(nameBegin + 1, mail.indexOf(">")));
                } else {
                    attendee.setName(mail);
                    attendee.setEmail(mail);
                }

                eventAttendees.add(attendee);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        StringBuilder newText = new StringBuilder();

        for (EventAttendee att : eventAttendees) {
            if (att.getEmail().equals(att.getName()) || att.getName().length() == 0) {
                newText.append(att.getEmail());
            } else {
                newText.append(att.getName() + " <" + att.getEmail() + ">");
            }

            newText.append(",");
        }

        // The trailing comma is cut off; if no attendee was parsed, null is returned instead of an
        // empty string.
        if (newText.length() > 0) {
            return newText.substring(0, newText.length() - 1);
        } else {
            return null;
        }
    }

    @SuppressWarnings("all")
    @SuppressLint("MissingPermission")
    private static void importCalendarSettings(Context context) {
        if (!mLoadedEntries.containsKey(CAL_SETTINGS))
            return;

        List<SettingsExportData.ExportCalendar> recentData = getExportCalData(context);

        Map<String, Boolean> vis = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        Map<String, Integer> colors = new HashMap<>();

        List<String> backupFavs = new ArrayList<>();

        List backupData = (List) mLoadedEntries.get(CAL_SETTINGS);
        List<SettingsExportData.ExportCalendar> exportCalendars = mExportData.getExportCalendarItems(backupData);

        for (SettingsExportData.ExportCalendar e : recentData) {
            for (SettingsExportData.ExportCalendar exportCalendar : exportCalendars) {
                // The first backup entry that matches a device calendar wins, and the break
                // ignores any later ones.
                if (e.sameCalendar(exportCalendar)) {
                    vis.put(e.id, exportCalendar.isSelected());

                    if (exportCalendar.hasColor()) {
                        colors.put(e.id, exportCalendar.getColor());
                    }

                    if (exportCalendar.hasNewName()) {
                        names.put(e.id, exportCalendar.getNewName());
                    }

                    if (exportCalendar.isFavourite()) {
                        backupFavs.add(e.id);
                    }

                    break;
                }
            }
        }

        // Names and colours are merged into their preference files without clearing them, so
        // calendars with no match keep their old values.
        savePreferences(context, NAME, names, false);
        savePreferences(context, COLOR, colors, false);

        SharedPreferences.Editor favEditor = context.getSharedPreferences(FAVORITE, Context.MODE_PRIVATE).edit();
        favEditor.clear();

        int favSize = backupFavs.size();
        Cursor cursor = CalendarLoaderHelper.getCalendarCursor(context, false);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CalendarModel cal = new CalendarModel();
                cal.fromCursor(context, cursor);

                if (backupFavs.contains(cal.getId())) {
                    // Favourites get descending ranks in cursor order, keyed by calendar id plus
                    // account name. With three favourites, the first one found gets 3, then 2,
                    // then 1.
                    favEditor.putInt(cal.getId() + cal.getAccountName(), favSize);
                    favSize--;
                }
            }

            cursor.close();
        }

        favEditor.apply();

        ContentValues values = new ContentValues();

        for (Map.Entry<String, Boolean> entry : vis.entrySet()) {
            // The same ContentValues object is reused, and it is cleared after each update so only
            // VISIBLE is written for each calendar id.
            values.put(CalendarContract.Calendars.VISIBLE, entry.getValue() ? 1 : 0);

            context.getContentResolver().update(CalendarContract.Calendars.CONTENT_URI, values,
                    CalendarContract.Calendars._ID + "=?", new String[]{entry.getKey()});
            values.clear();
        }
    }

    @SuppressLint("MissingPermission")
    private static List<SettingsExportData.ExportCalendar> getExportCalData(Context context) {
        List<SettingsExportData.ExportCalendar> recentData = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = CalendarLoaderHelper.getCalendarCursor(context, new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars._ID}, null, null, null, false);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SettingsExportData.ExportCalendar calendar = mExportData.newCalendar(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                    calendar.id = cursor.getString(3);

                    recentData.add(calendar);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        if (cursor != null)
            cursor.close();

        return recentData;
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("all")
    private static void savePreferences(Context context, String name, Map<String, ?> map, boolean skipFalse) {
        try {
            Set<Map.Entry<String, Object>> entries;

            if (map != null)
                entries = (Set) map.entrySet();
            else
                entries = ((Map<String, Object>) mLoadedEntries.get(name)).entrySet();

            SharedPreferences.Editor editor;

            if (name.equals(PREFERENCE))
                editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            else
                editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();

            for (Map.Entry<String, Object> entry : entries) {
                Object v = entry.getValue();
                String key = entry.getKey();

                if (v instanceof Boolean) {
                    // The "is_enabled" boolean is never imported.
                    if ("is_enabled".equals(key))
                        continue;

                    // With skipFalse set, a false value removes the key rather than storing false.
                    if (skipFalse && "false".equals(String.valueOf(v)))
                        editor.remove(key);
                    else
                        editor.putBoolean(key, (Boolean) v);
                } else if (v instanceof Integer) {
                    // Integer values under these two keys are skipped; standard_calendar is only
                    // taken from the calendar-map branch below.
                    if ("standard_calendar".equals(key) || "favorite_bar_height".equals(key))
                        continue;

                    editor.putInt(key, (Integer) v);
                } else if (v instanceof String) {
                    String val = (String) v;

                    if ("ringtone".equals(key)) {
                        // Ringtones follow the same rule as in importIndRingtone: a leading "1" is
                        // removed, and the value is kept only if the URI opens.
                        if (val.startsWith("1"))
                            val = val.substring(1);

                        if (!ringtoneExists(context, val))
                            continue;
                    }

                    editor.putString(key, val);
                } else if (v instanceof Long) {
                    editor.putLong(key, (Long) v);
                } else if (v instanceof Float) {
                    editor.putFloat(key, (Float) v);
                } else if (v instanceof Set<?>) {
                    editor.putStringSet(key, (Set<String>) v);
                } else if ("standard_calendar".equals(key)) {
                    Cursor cursor = null;

                    try {
                        SettingsExportData.ExportCalendar exportCalendar = mExportData.getExportCalendar((Map) v);

                        String where = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?";
                        String[] whereArgs = new String[]{exportCalendar.getName()};

                        if (exportCalendar.hasAccount()) {
                            where += " AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
                            whereArgs = new String[]{exportCalendar.getName(), exportCalendar.getAccount(), exportCalendar.getAccountType()};
                        }

                        cursor = CalendarLoaderHelper.getCalendarCursor(context, new String[]{CalendarContract.Calendars._ID}, where, whereArgs, null, false);


                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                editor.putLong(key, Long.parseLong(cursor.getString(0)));
                            } else {
                                if (cursor != null)
                                    cursor.close();

                                continue;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }

                    if (cursor != null)
                        cursor.close();
                }
            }

            editor.apply();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Returns true when the URI opens for reading, and false when opening throws a
     * SecurityException or IOException; the descriptor is closed straight away.
     */
    private static boolean ringtoneExists(Context context, String uriString) {
        AssetFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(uriString), "r");
        } catch (SecurityException | IOException e) {
            return false;
        } finally {
            try {
                if (fileDescriptor != null)
                    fileDescriptor.close();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        return true;
    }

    /**
     * Maps the backup's privacy codes to provider access levels: 0 is default, 1 is private and 2
     * is public. Any other code also gives default.
     */
    private static int getEventAccessLevel(int oldAccessLevel) {
        switch (oldAccessLevel) {
            case 0:
                return CalendarContract.Events.ACCESS_DEFAULT;

            case 1:
                return CalendarContract.Events.ACCESS_PRIVATE;

            case 2:
                return CalendarContract.Events.ACCESS_PUBLIC;
        }

        return CalendarContract.Events.ACCESS_DEFAULT;
    }
}

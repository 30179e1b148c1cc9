/*
 * Backs up and restores the app's settings in four categories: preferences, per-calendar display
 * settings with collection groups, history, and templates. exportSettings fills a fresh instance
 * from preferences and the loader helpers, turns it into JSON with Gson, Base64-encodes it and
 * writes a timestamped file; getSettings reads such a file back into an instance. importSettings
 * applies the chosen categories, remapping device-local ids to local ones by display name, account
 * name and account type, or by tasklist sync id. Preferences, history and templates are written at
 * once, but calendar display data is only gathered into an ImportCollectionData whose save the
 * caller must invoke afterwards. The same instance can travel in a Parcel, so writeToParcel and
 * the Parcel constructor must keep one field order.
 */
package com.welmerel.bizcal.ui.settings.importexport.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CollectionGroupLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelperModel;
import com.welmerel.bizcal.data.settings.SettingsModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.google.api.client.util.Base64;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Instances come from exportSettings, from Gson in getSettings, or from a Parcel; the list and
 * array fields stay null unless the category that fills them was exported.
 */
public class ImportExportSettings implements Parcelable {

    /**
     * Appended to every file name that exportSettings creates.
     */
    public static final String EXTENSION = ".bc2";
    public static final String EXTENSION_OLD = ".bcs";
    /**
     * Folder under the external storage root that non-shared exports are written to.
     */
    public static final String BIZCAL_FOLDER_ON_SD_CARD = "BusinessCalendar2";
    /**
     * Preferences, loaded from and written back to preferences as a whole; ongoingCalendars,
     * ongoingTasklists, standardCalendar and standardTaskList inside it hold device-local ids that
     * import remaps.
     */
    private SettingsModel mSettingsModel;
    private SettingsHelperModel mSettingsHelperModel;
    /**
     * Full models of the ongoing calendars, captured so their ids can be found again by name and
     * account on import.
     */
    private List<CalendarModel> mOngoingCals;
    private List<Tasklist> mOngoingTasklists;
    /**
     * Every calendar on the device at export time, carrying the display data that import copies
     * onto matching local calendars.
     */
    private List<CalendarModel> mSelectedCals;
    /**
     * Model of the standard calendar; stays null when none is set or the lookup finds no row.
     */
    private CalendarModel mStandardCalendar = null;
    private Tasklist mStandardTasklist = null;
    /**
     * Parallel to mTasklistGoogleIds: entry i of that array is the sync_external_id of
     * mTasklists[i]; both are sized from the same cursor count.
     */
    private Tasklist[] mTasklists;
    private String mTasklistGoogleIds[];
    /**
     * One flag per category index (0 preferences, 1 calendar settings, 2 history, 3 templates), in
     * the order getCategories lists them; export sets a flag for each category written to the
     * file.
     */
    private boolean[] mSelectableCategories = new boolean[] {
            false, false, false, false
    };
    private Template[] mTemplates;
    private HistoryItem[] mHistory;
    private BirthdayType[] mBirthdayTypes;
    /**
     * Stored with their member collections removed; their members survive only as the three
     * parallel lists below.
     */
    private CollectionGroup[] mCollectionGroups;
    /**
     * Entry i lists the calendar display names of group i.
     */
    private ArrayList<ArrayList<String>> mCollectionCalendars;
    /**
     * Entry i lists the tasklist sync ids of group i.
     */
    private ArrayList<ArrayList<String>> mCollectionTasklists;
    /**
     * Entry i lists the birthday type indices of group i.
     */
    private ArrayList<ArrayList<Integer>> mCollectionBirthdayTypes;

    /**
     * Without the full flag, only the first two flags are returned, matching getCategoriesFree; an
     * array of two or fewer entries is returned unchanged. Example: {true, true, true, false} with
     * isFull false yields {true, true}.
     */
    public boolean[] getSelectableCategories(boolean isFull) {
        if (isFull || mSelectableCategories.length <= 2) {
            return mSelectableCategories;
        }
        else {
            boolean[] freeCategories = new boolean[2];
            freeCategories[0] = mSelectableCategories[0];
            freeCategories[1] = mSelectableCategories[1];
            return freeCategories;
        }
    }

    /**
     * Labels follow category index order, so the position a user picks is the id passed to
     * exportSettings or importSettings.
     */
    public static String[] getCategories(Context context) {
        return new String[] {context.getString(R.string.preferences),
                context.getString(R.string.calendar_settings),
                context.getString(R.string.history),
                context.getString(R.string.templates)};

    }

    public static String[] getCategoriesFree(Context context) {
        return new String[] {context.getString(R.string.preferences),
                context.getString(R.string.calendar_settings)};
    }

    /**
     *
     * @param context application context
     * @param exportIds ids of categories that should be exported
     * @return path of the created file
     * @throws IOException
     */
    public static String exportSettings(Context context, int[] exportIds, boolean share) throws IOException {
        // Sorting lets each block test a single cursor position in turn. Example: {3, 0} becomes
        // {0, 3}; the preferences block matches 0 and moves categoryIndex to 1, the next two
        // blocks see 3 and skip, and the templates block matches. Ids must be distinct values from
        // 0 to 3. The caller's array is sorted in place.
        Arrays.sort(exportIds);
        int categoryIndex = 0;
        ImportExportSettings importExportSettings = new ImportExportSettings();
        if (exportIds.length > categoryIndex && exportIds[categoryIndex] == 0) {
            importExportSettings.mSelectableCategories[0] = true;
            categoryIndex++;

            // save preferences
            importExportSettings.mSettingsModel.loadFromPreferences(context);
            importExportSettings.mSettingsHelperModel.loadFromPreferences(context);
            // Both helpers read ids from mSettingsModel, so they must run after it has been loaded
            // from preferences.
            exportStandardCalendarAndTasklist(context, importExportSettings);
            exportOngoingCalsAndTasklists(context, importExportSettings);
        }

        if (categoryIndex < exportIds.length && exportIds[categoryIndex] == 1) {
            importExportSettings.mSelectableCategories[1] = true;
            categoryIndex++;
            // Fills mSelectedCals, the tasklist arrays, the birthday types and the collection
            // groups with their parallel member lists.
            exportSelectedCalendars(context, importExportSettings);
        }

        if (categoryIndex < exportIds.length && exportIds[categoryIndex] == 2) {
            importExportSettings.mSelectableCategories[2] = true;
            categoryIndex++;

            // save history
            HistoryManager historyManager = new HistoryManager(context);
            // Items are the manager's own objects; clearing their ids keeps local database ids out
            // of the file.
            List<HistoryItem> list = historyManager.getItems();
            importExportSettings.mHistory = new HistoryItem[list.size()];
            for (int i = 0; i < importExportSettings.mHistory.length; i++) {
                importExportSettings.mHistory[i] = list.get(i);
                importExportSettings.mHistory[i].setId(null);
            }
        }

        if (categoryIndex < exportIds.length && exportIds[categoryIndex] == 3) {
            importExportSettings.mSelectableCategories[3] = true;

            // save templates
            TemplatesManager templateManager = new TemplatesManager(context);
            List<Template> templates = templateManager.getTemplates();
            importExportSettings.mTemplates = new Template[templates.size()];
            // Loaded once, outside the loop, for mapping template calendar ids to names.
            CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(context, false, false, false);
            for (int i = 0; i < importExportSettings.mTemplates.length; i++) {
                importExportSettings.mTemplates[i] = templates.get(i);
                importExportSettings.mTemplates[i].setTemplateId(null);
                for (BaseCollection collection : calendars) {
                    // The calendar id is device-local, so it is replaced by the calendar's display
                    // name, which importSettings turns back into a local id; a template whose id
                    // matches no calendar keeps the id.
                    if (collection.getId().equals(importExportSettings.mTemplates[i].getCalendar())) {
                        importExportSettings.mTemplates[i].setCalendar(collection.getDatabaseName());
                    }
                }
            }
        }

        // Locale.US keeps the digits ASCII on any device locale. Two exports in the same second
        // get the same name, and the later write replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss", Locale.US);
        String currentDate = dateFormat.format(new Date());
        String fileName = "preferences_" + currentDate + EXTENSION;

        File dir;

        // Shared exports go to a private app folder; others go to a folder on external storage
        // named BIZCAL_FOLDER_ON_SD_CARD.
        if (share) {
            dir = new File(context.getApplicationContext().getFilesDir(), "sharedEvents");
        }
        else {
            dir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                    + BIZCAL_FOLDER_ON_SD_CARD + "/");
        }

        // The result is not checked; if the folder is missing, FileOutputStream throws, which
        // reaches the catch below.
        dir.mkdirs();

        Gson gson = new Gson();
        // The whole instance, including the flags in mSelectableCategories, becomes a single JSON
        // document.
        String backup = gson.toJson(importExportSettings);
        // getBytes uses the platform default charset, the same one getSettings uses when it
        // decodes.
        byte[] byteArray = Base64.encodeBase64(backup.getBytes());

        BufferedOutputStream out = null;
        File newFile = new File(dir, fileName);
        try {
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            out.flush();
            out.write(byteArray);
            out.close();
        } catch (IOException e) {
            // The stream is closed if it was opened, then the exception is rethrown so the caller
            // learns the export failed.
            LogUtil.logException(e);
            if (out != null)
                out.close();
            throw e;
        }

        // Full path of the written file.
        return newFile.getPath();
    }

    /**
     * Imports settings from a settings object
     * @param context application context
     * @param importExportSettings ImportExportSettings object
     * @param importIds ids of categories that should imported
     */
    public static ImportCollectionData importSettings(Context context, ImportExportSettings importExportSettings, int[] importIds) {
        // Collects calendar display changes for the caller to save; it stays empty when the
        // settings object is null or category 1 is not selected.
        ImportCollectionData data = new ImportCollectionData();
        // Same ascending, one-position matching as in exportSettings, so ids must be distinct
        // values from 0 to 3.
        Arrays.sort(importIds);
        if (importExportSettings == null) {
            return data;
        }
        int categoryIndex = 0;
        if (importIds.length > categoryIndex && importIds[categoryIndex] == 0) {
            // Both helpers rewrite ids inside mSettingsModel to local ones, so they must run
            // before writeToPreferences persists it; reversing the order would store the exporting
            // device's ids.
            importOngoingCalsAndTasklists(context, importExportSettings);
            importStandardCalendarAndTasklist(context, importExportSettings);
            importExportSettings.mSettingsModel.writeToPreferences(context);
            importExportSettings.mSettingsHelperModel.writeToPreferences(context);
            categoryIndex++;
        }

        if (categoryIndex < importIds.length && importIds[categoryIndex] == 1) {
            categoryIndex++;
            // Fills data only; nothing from this category is persisted until the caller invokes
            // data.save.
            importSelectedCalendars(context, importExportSettings, data);
        }

        if (categoryIndex < importIds.length && importIds[categoryIndex] == 2) {
            categoryIndex++;
            HistoryManager historyManager = new HistoryManager(context);

            // clear current history
            for (HistoryItem historyItem : historyManager.getItems()) {
                historyManager.deleteItem(historyItem);
            }

            // now insert imported history
            historyManager.bulkInsert(importExportSettings.mHistory);
        }

        if (categoryIndex < importIds.length && importIds[categoryIndex] == 3) {
            TemplatesManager templatesManager = new TemplatesManager(context);

            // remove current templates that are duplicated by imported ones
            for (Template template : templatesManager.getTemplates()) {
                for (Template newTemplate : importExportSettings.mTemplates) {
                    if (template.isDuplicate(newTemplate, false)) {
                        templatesManager.deleteTemplate(template);
                        break;
                    }
                }
            }

            // now insert imported templates
            CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(context, false, false, false);
            // Reverses the export mapping from display name to local id. There is no break, so
            // when several local calendars share the name, the last one wins; a template whose
            // name matches nothing keeps the stored name.
            for (Template template : importExportSettings.mTemplates) {
                for (BaseCollection collection : calendars) {
                    if (template.getCalendar() != null && template.getCalendar().equals(collection.getDatabaseName())) {
                        template.setCalendar(collection.getId());
                    }
                }
            }
            templatesManager.bulkInsert(importExportSettings.mTemplates);
        }

        return data;
    }

    /**
     *
     * @param filename filename
     * @return ImportExportSettings object loaded from file
     * @throws IOException
     */
    public static ImportExportSettings getSettings(String filename) throws IOException {
        // The whole file is read into memory; its length is cast to int to size the buffer.
        File file = new File(filename);
        byte[] byteArray = new byte[(int) file.length()];
        DataInputStream dataInputStream = new DataInputStream(
                new FileInputStream(file));
        // Throws EOFException if the file yields fewer bytes than its reported length.
        dataInputStream.readFully(byteArray);
        dataInputStream.close();
        // Decoded with the platform default charset, matching the getBytes call in exportSettings.
        String backupString = new String(Base64.decodeBase64(byteArray));
        // Rewrites a boolean theme value as 0 or 1 so the JSON holds a number there; only the
        // first branch that matches is applied.
        if (backupString.contains("\"theme\":false")) {
            backupString = backupString.replace("\"theme\":false", "\"theme\":0");
        }
        else if (backupString.contains("\"theme\":true")) {
            backupString = backupString.replace("\"theme\":true", "\"theme\":1");
        }

        Gson gson = new Gson();
        // Gson fills fields by name; a key the file lacks leaves that field as the private
        // constructor set it, or null.
        return gson.fromJson(backupString, ImportExportSettings.class);
    }

    /**
     * Turns the ongoing ids into full models so import can find them again by name and account.
     * Example: ids {"3", "7"} build "_id=? OR _id=?" with args {"3", "7"}, in set iteration order.
     * Both lists are non-null after this call, even when there are no ongoing ids.
     */
    private static void exportOngoingCalsAndTasklists(Context context, ImportExportSettings importExportSettings) {
        importExportSettings.mOngoingCals = new ArrayList<>();
        importExportSettings.mOngoingTasklists = new ArrayList<>();
        if (importExportSettings.mSettingsModel.ongoingCalendars != null && importExportSettings.mSettingsModel.ongoingCalendars.size() > 0) {
            Set<String> calIds = importExportSettings.mSettingsModel.ongoingCalendars;
            StringBuilder selections = new StringBuilder();
            String args[] = new String[calIds.size()];
            int i = 0;
            boolean first = true;

            for (String calId : calIds) {
                if (first) {
                    selections = new StringBuilder(CalendarContract.Calendars._ID + "=?");
                    first = false;
                }
                else {
                    selections.append(" OR ");
                    selections.append(CalendarContract.Calendars._ID);
                    selections.append("=?");
                }
                args[i] = calId;
                i++;
            }

            Cursor cursor = CalendarLoaderHelper.getCalendarCursor(context, null, selections.toString(), args, null, false);
            if (cursor != null) {
                // Puts the cursor before the first row so the loop reads every row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    CalendarModel calendar = new CalendarModel();
                    calendar.fromCursor(context, cursor);
                    importExportSettings.mOngoingCals.add(calendar);
                }
                cursor.close();
            }
        }

        // Same query building for tasklists, keyed on the tasklist_id column.
        if (importExportSettings.mSettingsModel.ongoingTasklists != null && importExportSettings.mSettingsModel.ongoingTasklists.size() > 0) {
            StringBuilder selections = new StringBuilder();
            Set<String> tasklistIds = importExportSettings.mSettingsModel.ongoingTasklists;
            String args[] = new String[tasklistIds.size()];
            int i = 0;
            boolean first = true;

            for (String calId : tasklistIds) {
                if (first) {
                    selections = new StringBuilder("tasklist_id" + "=?");
                    first = false;
                }
                else {
                    selections.append(" OR ");
                    selections.append("tasklist_id");
                    selections.append("=?");
                }
                args[i] = calId;
                i++;
            }

            Cursor cursor = TasklistLoaderHelper.getTasklistsCursor(context, null, selections.toString(), args, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    Tasklist calendar = new Tasklist();
                    // fromCursor returns the filled model, which replaces the empty one.
                    calendar = calendar.fromCursor(cursor, context);
                    importExportSettings.mOngoingTasklists.add(calendar);
                }
                cursor.close();
            }
        }
    }

    /**
     * Replaces the exported ids with local ones. Each exported model adds one parenthesised name,
     * account name and account type clause, OR-joined, with three args in that order; two models
     * give six args. Every local row that matches any clause adds its _id.
     */
    private static void importOngoingCalsAndTasklists(Context context, ImportExportSettings importExportSettings) {
        if (importExportSettings.mSettingsModel.ongoingCalendars != null && importExportSettings.mSettingsModel.ongoingCalendars.size() > 0) {
            StringBuilder selections = new StringBuilder();
            List<String> argList = new ArrayList<>();
            // The set is emptied before the query, so a failed or empty query leaves no ongoing
            // calendars rather than the exporting device's ids.
            importExportSettings.mSettingsModel.ongoingCalendars = new HashSet<>();

            boolean first = true;
            for (BaseCollection calendar : importExportSettings.mOngoingCals) {
                if (first) {
                    selections = new StringBuilder("(" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?" +
                            " AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=?" +
                            " AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?)");
                    first = false;
                }
                else {
                    selections.append(" OR (");
                    selections.append(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
                    selections.append("=?");
                    selections.append(" AND ");
                    selections.append(CalendarContract.Calendars.ACCOUNT_NAME);
                    selections.append("=?");
                    selections.append(" AND ");
                    selections.append(CalendarContract.Calendars.ACCOUNT_TYPE);
                    selections.append("=?");
                    selections.append(")");
                }
                argList.add(calendar.getDatabaseName());
                argList.add(calendar.getAccountName());
                argList.add(calendar.getAccountType());
            }

            String[] args = new String[argList.size()];
            int i = 0;
            for (String arg : argList) {
                args[i] = arg;
                i++;
            }

            Cursor cursor = null;
            try {
                // With no exported models there are no args and no query, and the set stays empty.
                if (args.length > 0)
                    cursor = CalendarLoaderHelper.getCalendarCursor(context, null, selections.toString(), args, null, false);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // Several local calendars can match one clause; the ids of all of them are
                        // added.
                        importExportSettings.mSettingsModel.ongoingCalendars.add(cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID)));
                    }
                }
            }
            catch (Exception e) {
                // Failures are printed and ignored; the cursor is still closed below and the set
                // keeps what was added so far.
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Same remapping for ongoing tasklists, matched on tasklist name, account name and account
        // type.
        if (importExportSettings.mSettingsModel.ongoingTasklists != null && importExportSettings.mSettingsModel.ongoingTasklists.size() > 0) {
            StringBuilder selections = new StringBuilder();
            List<String> argList = new ArrayList<>();
            importExportSettings.mSettingsModel.ongoingTasklists = new HashSet<>();

            boolean first = true;
            for (Tasklist tasklist : importExportSettings.mOngoingTasklists) {
                if (first) {
                    selections = new StringBuilder("(" + "tasklist_name" + "=?" +
                            " AND " + "tasklist_account_name" + "=?" +
                            " AND " + "tasklist_account_type" + "=?)");
                    first = false;
                }
                else {
                    selections.append(" OR (");
                    selections.append("tasklist_name");
                    selections.append("=?");
                    selections.append(" AND ");
                    selections.append("tasklist_account_name");
                    selections.append("=?");
                    selections.append(" AND ");
                    selections.append("tasklist_account_type");
                    selections.append("=?");
                    selections.append(")");
                }
                argList.add(tasklist.getDatabaseName());
                argList.add(tasklist.getAccountName());
                argList.add(tasklist.getAccountType());
            }

            String[] args = new String[argList.size()];
            int i = 0;
            for (String arg : argList) {
                args[i] = arg;
                i++;
            }

            Cursor cursor = null;
            try {
                if (args.length > 0)
                    cursor = TasklistLoaderHelper.getTasklistsCursor(context, null, selections.toString(), args, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        // Each matching local tasklist contributes its tasklist_id.
                        importExportSettings.mSettingsModel.ongoingTasklists.add(cursor.getString(cursor.getColumnIndex("tasklist_id")));
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private static void exportStandardCalendarAndTasklist(Context context, ImportExportSettings importExportSettings) {
        // A value of -1 means no standard calendar is set, and nothing is looked up.
        if (importExportSettings.mSettingsModel.standardCalendar != -1) {
            Cursor calendarCursor = null;
            try {
                // Loads the calendar row for the stored id; on no row, mStandardCalendar stays
                // null and import later leaves standardCalendar unmapped.
                calendarCursor = CalendarLoaderHelper.getCalendarCursor(context, false, importExportSettings.mSettingsModel.standardCalendar);
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    CalendarModel calendarModel = new CalendarModel();
                    calendarModel.fromCursor(context, calendarCursor);
                    importExportSettings.mStandardCalendar = calendarModel;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }

        // Passes the stored id as the last argument to the tasklist loader; if the cursor has no
        // row, mStandardTasklist stays null.
        if (!TextUtils.isEmpty(importExportSettings.mSettingsModel.standardTaskList)) {
            Cursor tasklistsCursor = null;
            try {
                // check if this value is still valid
                // load tasklist with the cursor
                tasklistsCursor = TasklistLoaderHelper.getTasklistsCursor(context, null, null, null, null, importExportSettings.mSettingsModel.standardTaskList);
                if (tasklistsCursor != null && tasklistsCursor.moveToFirst())
                    importExportSettings.mStandardTasklist = new Tasklist().fromCursor(tasklistsCursor, context);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (tasklistsCursor != null) {
                tasklistsCursor.close();
            }
        }
    }

    private static void importStandardCalendarAndTasklist(Context context, ImportExportSettings importExportSettings) {
        // Needs both a stored id and the exported model; otherwise, or if no local calendar
        // matches, standardCalendar keeps the value read from the file.
        if (importExportSettings.mSettingsModel.standardCalendar != -1 && importExportSettings.mStandardCalendar != null) {
            String[] projections = new String[] {
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE
            };
            String[] args = new String[] {
                    importExportSettings.mStandardCalendar.getDatabaseName(),
                    importExportSettings.mStandardCalendar.getAccountName(),
                    importExportSettings.mStandardCalendar.getAccountType()};

            Cursor calendarCursor = null;
            try {
                calendarCursor = CalendarLoaderHelper.getCalendarCursor(context, projections, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?" +
                        " AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=?" +
                        " AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?", args, null, false);
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    // Only the first matching row is used; its _id is parsed to the long the model
                    // stores.
                    String id = calendarCursor.getString(calendarCursor.getColumnIndex(projections[0]));
                    importExportSettings.mSettingsModel.standardCalendar = Long.parseLong(id);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }

        // Same remapping for the standard tasklist, matched on name, account name and account
        // type.
        if (!TextUtils.isEmpty(importExportSettings.mSettingsModel.standardTaskList) && importExportSettings.mStandardTasklist != null) {
            String[] projections = new String[] {
                    "tasklist_id",
                    "tasklist_name",
                    "tasklist_account_name",
                    "tasklist_account_type",
            };
            String[] args = new String[] {
                    importExportSettings.mStandardTasklist.getDatabaseName(),
                    importExportSettings.mStandardTasklist.getAccountName(),
                    importExportSettings.mStandardTasklist.getAccountType()};

            Cursor tasklistsCursor = null;
            try {
                tasklistsCursor = TasklistLoaderHelper.getTasklistsCursor(context, projections, "tasklist_name" + "=?" +
                        " AND " + "tasklist_account_name" + "=?" +
                        " AND " + "tasklist_account_type" + "=?", args, null);
                if (tasklistsCursor != null && tasklistsCursor.moveToFirst()) {
                    // Column 0 is tasklist_id, the first entry of projections.
                    String id = tasklistsCursor.getString(0);
                    importExportSettings.mSettingsModel.standardTaskList = id;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (tasklistsCursor != null) {
                tasklistsCursor.close();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private static void exportSelectedCalendars(Context context, ImportExportSettings importExportSettings) {
        importExportSettings.mSelectedCals = new ArrayList<>();
        ArrayList<BaseCollection> calendarModels = new ArrayList<>();
        ArrayList<BaseCollection> tasklists = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = CalendarLoaderHelper.getCalendarCursor(context, false);
            if (cursor != null) {
                // A freshly returned cursor starts before its first row, so this loop reads every
                // row.
                while (cursor.moveToNext()) {
                    CalendarModel model = new CalendarModel();
                    model.fromCursor(context, cursor);
                    importExportSettings.mSelectedCals.add(model);
                    calendarModels.add(model);
                }
            }
        }
        catch (Exception exception) {
            // On failure, mSelectedCals keeps the calendars read so far, and export continues.
            LogUtil.logException(exception);
        }
        if (cursor != null) {
            cursor.close();
        }

        Cursor tasklistCursor = TasklistLoaderHelper.getTasklistsCursor(context, null, null, null, null);
        if (tasklistCursor != null) {
            tasklistCursor.moveToPosition(-1);
            // Both arrays share one size and are filled at the same index i, which keeps them
            // parallel.
            importExportSettings.mTasklists = new Tasklist[tasklistCursor.getCount()];
            importExportSettings.mTasklistGoogleIds = new String[tasklistCursor.getCount()];
            int i = 0;
            while (tasklistCursor.moveToNext()) {
                Tasklist tasklist = new Tasklist().fromCursor(tasklistCursor, context);
                tasklists.add(tasklist);
                importExportSettings.mTasklists[i] = tasklist;
                // The sync id is kept because, unlike the local id, it can identify the same
                // tasklist on another device.
                importExportSettings.mTasklistGoogleIds[i] = tasklistCursor.getString(tasklistCursor.getColumnIndex("sync_external_id"));
                i++;
            }
            tasklistCursor.close();
        }

        importExportSettings.mBirthdayTypes = BirthdayLoaderHelper.loadBirthdayTypes(context);

        // The same model lists are passed in, so group members can be told apart by their class
        // below.
        CollectionGroup[] collectionGroups = CollectionGroupLoaderHelper.loadCollectionGroups(context, false, calendarModels, tasklists, importExportSettings.mBirthdayTypes);

        importExportSettings.mCollectionCalendars = new ArrayList<>();
        importExportSettings.mCollectionTasklists = new ArrayList<>();
        importExportSettings.mCollectionBirthdayTypes = new ArrayList<>();
        for (CollectionGroup collectionGroup : collectionGroups) {
            // The local id is cleared so the group is not tied to this device's database.
            collectionGroup.setId(null);
            ArrayList<String> calIds = new ArrayList<>();
            ArrayList<String> tasklistIds = new ArrayList<>();
            ArrayList<Integer> birthdayIndices = new ArrayList<>();
            for (BaseCollection collection : collectionGroup.getCollections()) {
                if (collection instanceof CalendarModel) {
                    // Calendars are keyed by display name, which importSelectedCalendars looks up
                    // among local calendars.
                    calIds.add(collection.getDatabaseName());
                }
                else if (collection instanceof Tasklist) {
                    if (importExportSettings.mTasklists != null && importExportSettings.mTasklistGoogleIds != null) {
                        // The member's local id is found in mTasklists and its sync id is taken
                        // from the same index; a member not found adds nothing.
                        for (int i = 0; i < importExportSettings.mTasklists.length; i++) {
                            Tasklist tasklist = importExportSettings.mTasklists[i];
                            if (tasklist.getId().equals(collection.getId())) {
                                String tasklistId = importExportSettings.mTasklistGoogleIds[i];
                                tasklistIds.add(tasklistId);
                                break;
                            }
                        }
                    }
                }
                else if (collection instanceof BirthdayType) {
                    birthdayIndices.add(((BirthdayType)collection).getIndex());
                }
            }
            importExportSettings.mCollectionCalendars.add(calIds);
            importExportSettings.mCollectionTasklists.add(tasklistIds);
            importExportSettings.mCollectionBirthdayTypes.add(birthdayIndices);
            // Members are dropped before serialisation; the three lists at the same index carry
            // them instead.
            collectionGroup.setCollections(null);
        }
        importExportSettings.mCollectionGroups = collectionGroups;
    }

    @SuppressLint("MissingPermission")
    private static void importSelectedCalendars(Context context, ImportExportSettings importExportSettings, ImportCollectionData importCollectionData) {
        List<CalendarModel> calendarModels = new ArrayList<>();
        // With no exported calendars, calendarModels stays empty, so rebuilt groups below also get
        // no calendars.
        if (importExportSettings.mSelectedCals.size() > 0) {

            Cursor cursor = null;
            try {
                cursor = CalendarLoaderHelper.getCalendarCursor(context, false);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CalendarModel model = new CalendarModel();
                        model.fromCursor(context, cursor);
                        calendarModels.add(model);
                    }
                }
            } catch (Exception exception) {
                LogUtil.logException(exception);
            }
            if (cursor != null) {
                cursor.close();
            }

            // A local calendar matches when account name, account type and display name are equal;
            // only the first match receives the data.
            for (BaseCollection calendar : importExportSettings.mSelectedCals) {
                for (CalendarModel calendarModel : calendarModels) {
                    if (sameAccount(calendar, calendarModel) && calendar.getDatabaseName().equals(calendarModel.getDatabaseName())) {
                        transferCollectionData(context, calendar, calendarModel);
                        importCollectionData.calendarModels.add(calendarModel);
                        break;
                    }
                }
            }
        }

        List<Tasklist> tasklists = null;
        List<String> tasklistGoogleIds = null;
        // Built the same way as during export, so tasklistGoogleIds.get(j) is the sync id of
        // tasklists.get(j).
        Cursor tasklistCursor = TasklistLoaderHelper.getTasklistsCursor(context, null, null, null, null);
        if (tasklistCursor != null) {
            tasklistCursor.moveToPosition(-1);
            tasklists = new ArrayList<>();
            tasklistGoogleIds = new ArrayList<>();
            while (tasklistCursor.moveToNext()) {
                Tasklist tasklist = new Tasklist().fromCursor(tasklistCursor, context);
                tasklists.add(tasklist);
                tasklistGoogleIds.add(tasklistCursor.getString(tasklistCursor.getColumnIndex("sync_external_id")));
            }
            tasklistCursor.close();
        }
        if (tasklists != null && importExportSettings.mTasklists != null) {
            for (int i = 0; i < importExportSettings.mTasklists.length; i++) {
                Tasklist importedTasklist = importExportSettings.mTasklists[i];
                for (int j = 0; j < tasklists.size(); j++) {
                    Tasklist tasklist = tasklists.get(j);
                    if (sameAccount(importedTasklist, tasklist)) {
                        // Google tasklists are matched by their sync id when available, others by name
                        if ((tasklist.getAccountType().equals("com.google") || tasklist.getAccountName().endsWith(" (Google)")) &&
                                tasklistGoogleIds.get(j) != null && importExportSettings.mTasklistGoogleIds != null) {
                            if (tasklistGoogleIds.get(j).equals(importExportSettings.mTasklistGoogleIds[i])) {
                                transferCollectionData(context, importedTasklist, tasklist);
                                importCollectionData.tasklists.add(tasklist);
                                break;
                            }
                        }
                        else if (importedTasklist.getDatabaseName().equals(tasklist.getDatabaseName())){
                            transferCollectionData(context, importedTasklist, tasklist);
                            importCollectionData.tasklists.add(tasklist);
                            break;
                        }
                    }
                }
            }
        }

        // Birthday types match on their index; each local type takes the data of the first
        // imported type with the same index.
        BirthdayType[] birthdayTypes = BirthdayLoaderHelper.loadBirthdayTypes(context);

        if (importExportSettings.mBirthdayTypes != null) {
            for (BirthdayType birthdayType : birthdayTypes) {
                for (BirthdayType importedBirthdayType : importExportSettings.mBirthdayTypes) {
                    if (birthdayType.getIndex() == importedBirthdayType.getIndex()) {
                        transferCollectionData(context, importedBirthdayType, birthdayType);
                        importCollectionData.birthdayTypes.add(birthdayType);
                        break;
                    }
                }
            }
        }

        // Each exported group is skipped if a local group has the same name and color; otherwise
        // its members are rebuilt from the parallel lists at position i.
        if (importExportSettings.mCollectionGroups != null) {
            ArrayList<CollectionGroup> collectionGroups = CollectionGroupLoaderHelper.loadCollectionGroupsList(context, false);
            int i = 0;
            for (CollectionGroup newGroup : importExportSettings.mCollectionGroups) {
                boolean exists = false;
                ArrayList<String> calendars = importExportSettings.mCollectionCalendars.get(i);
                ArrayList<BaseCollection> newCollections = new ArrayList<>();
                for (CollectionGroup collectionGroup : collectionGroups) {
                    if (collectionGroup.getDatabaseName().equals(newGroup.getDatabaseName()) && collectionGroup.getColor() == newGroup.getColor()) {
                        exists = true;
                    }
                }
                if (!exists) {
                    for (String calendarId : calendars) {
                        for (CalendarModel calendar : calendarModels) {
                            // No break here, so every local calendar with that display name joins
                            // the group.
                            if (calendar.getDatabaseName().equals(calendarId)) {
                                newCollections.add(calendar);
                            }
                        }
                    }

                    ArrayList<String> tasklistIds = importExportSettings.mCollectionTasklists.get(i);
                    // tasklists is null only when the cursor was null; whenever it is set,
                    // tasklistGoogleIds is set too.
                    if (tasklists != null) {
                        for (String googleId : tasklistIds) {
                            for (int j = 0; j < tasklistGoogleIds.size(); j++) {
                                if (googleId != null && tasklistGoogleIds.get(j) != null && googleId.equals(tasklistGoogleIds.get(j))) {
                                    Tasklist tasklist = tasklists.get(j);
                                    newCollections.add(tasklist);
                                }
                            }
                        }
                    }

                    ArrayList<Integer> birthdayIndices = importExportSettings.mCollectionBirthdayTypes.get(i);
                    for (BirthdayType birthdayType : birthdayTypes) {
                        for (int birthdayIndex : birthdayIndices) {
                            if (birthdayType.getIndex() == birthdayIndex) {
                                newCollections.add(birthdayType);
                            }
                        }
                    }

                    // The group keeps the exported id, which was cleared on export; it is saved
                    // through importCollectionData.
                    newGroup.setCollections(newCollections);
                    importCollectionData.collectionGroups.add(newGroup);
                }
                // Advances for skipped groups too, which keeps i aligned with the parallel member
                // lists.
                i++;
            }
        }
    }

    /**
     * True when the URI can be opened for reading; any exception, for example an unparseable or
     * missing target, gives false. The descriptor is closed right away.
     */
    private static boolean ringtoneExists(Context context, String ringtonePath) {
        AssetFileDescriptor f = null;
        try {
            f = context.getContentResolver().openAssetFileDescriptor(Uri.parse(ringtonePath), "r");
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (f != null) {
                try {
                    f.close();
                }
                catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
        return true;
    }

    /**
     * Two collections share an account when both the account name and the account type are equal.
     */
    private static boolean sameAccount(BaseCollection calendarModel1, BaseCollection calendarModel2) {
        return calendarModel1.getAccountName().equals(calendarModel2.getAccountName()) && calendarModel1.getAccountType().equals(calendarModel2.getAccountType());
    }

    /**
     * Copies the user-visible settings from the imported model onto the local one. The imported
     * color also becomes the original color. A ringtone is kept only if it can still be opened on
     * this device; otherwise it is cleared.
     */
    private static void transferCollectionData(Context context, BaseCollection oldCalendar, BaseCollection newCalendar) {
        newCalendar.setName(oldCalendar.getName());
        newCalendar.setColor(oldCalendar.getColor());
        newCalendar.setOriginalColor(oldCalendar.getColor());
        newCalendar.setFavorite(oldCalendar.getFavorite());
        newCalendar.setVisible(oldCalendar.isVisible());

        String ringtonePath = oldCalendar.getRingtoneUri(context);
        if (ringtonePath == null || !ringtoneExists(context, ringtonePath))
            newCalendar.setRingtoneUri(null);
        else
            newCalendar.setRingtoneUri(ringtonePath);
    }

    /**
     * Creates the two models so exportSettings can load preferences into them; all other fields
     * stay null or at their defaults.
     */
    private ImportExportSettings() {
        mSettingsModel = new SettingsModel();
        mSettingsHelperModel = new SettingsHelperModel();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    private ImportExportSettings(Parcel in) {
        Gson gson = Util.getGson();
        String jsonString = in.readString();

        // The two models travel as JSON strings, not as parcelables.
        mSettingsModel = gson.fromJson(jsonString, SettingsModel.class);
        jsonString = in.readString();
        mSettingsHelperModel = gson.fromJson(jsonString, SettingsHelperModel.class);

        mTemplates = in.createTypedArray(Template.CREATOR);
        mHistory = in.createTypedArray(HistoryItem.CREATOR);

        mOngoingCals = new ArrayList<>();
        in.readList(mOngoingCals, CalendarModel.class.getClassLoader());
        mOngoingTasklists = new ArrayList<>();
        in.readList(mOngoingTasklists, Tasklist.class.getClassLoader());

        mSelectedCals = new ArrayList<>();
        in.readList(mSelectedCals, CalendarModel.class.getClassLoader());
        mTasklists = in.createTypedArray(Tasklist.CREATOR);
        mTasklistGoogleIds = in.createStringArray();
        mStandardCalendar = in.readParcelable(CalendarModel.class.getClassLoader());
        mStandardTasklist = in.readParcelable(Tasklist.class.getClassLoader());
        mSelectableCategories = in.createBooleanArray();
        mBirthdayTypes = in.createTypedArray(BirthdayType.CREATOR);
        mCollectionGroups = in.createTypedArray(CollectionGroup.CREATOR);
        mCollectionCalendars = new ArrayList<>();
        // Each inner list is read back as an ArrayList using that class's loader.
        in.readList(mCollectionCalendars, ArrayList.class.getClassLoader());
        mCollectionTasklists = new ArrayList<>();
        in.readList(mCollectionTasklists, ArrayList.class.getClassLoader());
        mCollectionBirthdayTypes = new ArrayList<>();
        in.readList(mCollectionBirthdayTypes, ArrayList.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImportExportSettings> CREATOR = new Parcelable.Creator<ImportExportSettings>() {
        public ImportExportSettings createFromParcel(Parcel in) {
            return new ImportExportSettings(in);
        }

        public ImportExportSettings[] newArray(int size) {
            return new ImportExportSettings[size];
        }
    };
    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout the Parcel constructor reads.
        Gson gson = Util.getGson();
        String jsonString = gson.toJson(mSettingsModel);
        dest.writeString(jsonString);
        jsonString = gson.toJson(mSettingsHelperModel);
        dest.writeString(jsonString);
        dest.writeTypedArray(mTemplates, flags);
        dest.writeTypedArray(mHistory, flags);
        dest.writeList(mOngoingCals);
        dest.writeList(mOngoingTasklists);
        dest.writeList(mSelectedCals);
        dest.writeTypedArray(mTasklists, flags);
        dest.writeStringArray(mTasklistGoogleIds);
        dest.writeParcelable(mStandardCalendar, flags);
        dest.writeParcelable(mStandardTasklist, flags);
        dest.writeBooleanArray(mSelectableCategories);
        dest.writeTypedArray(mBirthdayTypes, flags);
        dest.writeTypedArray(mCollectionGroups, flags);
        dest.writeList(mCollectionCalendars);
        dest.writeList(mCollectionTasklists);
        dest.writeList(mCollectionBirthdayTypes);
    }

    /**
     * Holds local models already updated by importSelectedCalendars; nothing reaches storage until
     * save is called.
     */
    public static class ImportCollectionData {
        ArrayList<CalendarModel> calendarModels = new ArrayList<>();
        ArrayList<Tasklist> tasklists = new ArrayList<>();
        ArrayList<BirthdayType> birthdayTypes = new ArrayList<>();
        ArrayList<CollectionGroup> collectionGroups = new ArrayList<>();
        /**
         * Saves each gathered model in turn: calendars, then tasklists, birthday types and
         * collection groups.
         */
        public void save(Context context) {
            if (calendarModels != null)
                for (CalendarModel calendarModel : calendarModels)
                    calendarModel.save(context);

            if (tasklists != null)
                for (Tasklist tasklist : tasklists)
                    tasklist.save(context);

            if (birthdayTypes != null)
                for (BirthdayType birthdayType : birthdayTypes)
                    birthdayType.save(context);

            if (collectionGroups != null)
                for (CollectionGroup collectionGroup : collectionGroups)
                    collectionGroup.save(context);
        }
    }
}

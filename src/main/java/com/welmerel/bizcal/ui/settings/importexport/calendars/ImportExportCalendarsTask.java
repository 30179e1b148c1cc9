/*
 * Runs a calendar import or export as a task for the shared import/export progress dialog. The
 * static builders pack the arguments into a bundle, and the constructor reads that bundle back.
 * The stored flag decides the mode, and only one of mExportCalendars or mImportCalendars is
 * created. Each later hook branches on which of the two is set. The finishing methods turn the
 * worker's state into negative result codes for the base class.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.app.Activity;
import android.os.Bundle;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportExportCalendarsTask extends BaseAsyncTask {

    private static final String KEY_CALENDAR_IDS = "calendar_ids";
    private static final String KEY_EXPORT_ATTENDEES = "export_attendees";
    private static final String KEY_IMPORT_ATTENDEES = "import_attendees";
    private static final String KEY_CALENDAR_FILES = "calendar_files";
    private static final String KEY_SELECTED_CALENDAR = "selected_calendar";
    private static final String KEY_CALENDAR_TITLES = "calendar_titles";

    private ExportCalendars mExportCalendars;
    private boolean mExportAttendees;
    private boolean mImportAttendees;
    private ImportCalendars mImportCalendars;
    /**
     * Destination calendar, deserialized from the JSON the import screen sent; used only on
     * import.
     */
    private BaseCollection mSelectedCalendar;

    public static Bundle createImportBundle(boolean attendees, String[] filePaths, String selectedCalendarJson) {
        Bundle b = createBundle(false);

        b.putBoolean(KEY_IMPORT_ATTENDEES, attendees);
        b.putStringArray(KEY_CALENDAR_FILES, filePaths);
        b.putString(KEY_SELECTED_CALENDAR, selectedCalendarJson);
        return b;
    }

    public static Bundle createExportBundle(boolean attendees, String[] ids, String[] titles, boolean sendMail) {
        Bundle b = createBundle(true);

        b.putBoolean(KEY_EXPORT_ATTENDEES, attendees);
        b.putStringArray(KEY_CALENDAR_IDS, ids);
        b.putStringArray(KEY_CALENDAR_TITLES, titles);
        b.putBoolean("email", sendMail);
        return b;
    }

    private static Bundle createBundle(boolean export) {
        Bundle b = new Bundle();

        // "importData" is true for an export
        b.putBoolean("importData", export);
        // The task class name and the title, progress-bar and message resource ids go in this
        // bundle for the progress dialog to read.
        b.putString("async_task", ImportExportCalendarsTask.class.getName());
        b.putInt("title_id", export ? R.string.export_calendars : R.string.import_calendars);
        // An export shows an indeterminate bar; an import reports counted progress instead.
        b.putBoolean("indeterminate_bar", export);

        b.putInt("result_import_success_id", R.plurals.import_calendars_success);
        b.putInt("result_import_invalid_file_plural_id", R.plurals.import_calendars_invalid_ics_file);
        b.putInt("result_import_invalid_items_id", R.plurals.import_calendars_invalid_events);
        b.putInt("result_import_partly_success_id", R.plurals.import_calendars_partly_success);

        b.putInt("result_export_success_id", R.plurals.export_calendars_success);

        return b;
    }


    public ImportExportCalendarsTask(Activity activity, Bundle args) {
        super(activity, args);
        String[] calendarIds = args.getStringArray(KEY_CALENDAR_IDS);
        String[] calendarTitles = args.getStringArray(KEY_CALENDAR_TITLES);
        mExportAttendees = args.getBoolean(KEY_EXPORT_ATTENDEES);
        boolean sendMail = args.getBoolean("email");
        mImportAttendees = args.getBoolean(KEY_IMPORT_ATTENDEES);
        boolean isExport = args.getBoolean("importData");

        if (isExport) {
            mExportCalendars = new ExportCalendars(activity, calendarIds);
            // The first argument is true when the result is not mailed.
            mExportCalendars.initFileStream(!sendMail, calendarTitles, false);
        } else {
            String[] files = args.getStringArray(KEY_CALENDAR_FILES);
            List<File> fileList = new ArrayList<File>();
            // An import bundle must carry the file array, since the loop walks it directly; each
            // path becomes a File for ImportCalendars.
            for (String file : files) {
                fileList.add(new File(file));
            }
            mImportCalendars = new ImportCalendars(activity, fileList);
            // The destination is read back as a CalendarModel whatever concrete type it had when
            // it was serialized.
            mSelectedCalendar = Util.getGson().fromJson(args.getString(KEY_SELECTED_CALENDAR), CalendarModel.class);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Export clears any leftover error flag. Import resets the progress to zero and attaches
        // the listener before the work starts.
        if (mExportCalendars != null)
            mExportCalendars.setExportError(false);
        else {
            progressChanged(0);
            mImportCalendars.setProgressListener(mProgressListener);
        }
    }

    @Override
    protected void exportData() {
        mExportCalendars.export(mExportAttendees, false, null);
        // The event count is read after export finishes; zero makes the base class report that
        // there was nothing to export.
        if (mExportCalendars.getNumberOfEvents() == 0) {
            noItemsToExport();
        }
    }

    @Override
    protected int exportFinished(boolean sendMail) {
        // Reports the final event count before the outcome is decided.
        progressChanged(mExportCalendars.getNumberOfEvents());
        // The error check comes before mailing, so no mail is started after a failed export. The
        // flag is cleared so the exporter starts clean next time.
        if (mExportCalendars.isExportError()) {
            mExportCalendars.setExportError(false);
            return -6;
        } else if (sendMail) {
            startMail(mExportCalendars.getFile());
            return -8;
        } else {
            return -9;
        }
    }

    @Override
    protected void importData() {
        mImportCalendars.importFromIcal(mSelectedCalendar, mImportAttendees);
    }

    @Override
    protected int importFinished() {
        int numberOfItems = mImportCalendars.getNumberOfEvents();
        // Checks run in order: a critical error first, then an error with nothing imported. Next
        // comes the case with no recurring-event data or an account type in the listed set.
        // Otherwise the last branch applies.
        if (mImportCalendars.isCriticalError()) {
            return -2;
        } else if (mImportCalendars.isImportError() && mImportCalendars.getImportedEventCounter() == 0) {
            return -3;
        } else if (mImportCalendars.getmRecEventData().size() == 0 || "com.htc.pcsc".equalsIgnoreCase(mSelectedCalendar.getAccountType())
                || "com.motorola.calendar".equalsIgnoreCase(mSelectedCalendar.getAccountType())
                || "localhost".equalsIgnoreCase(mSelectedCalendar.getAccountType())
                || "local".equalsIgnoreCase(mSelectedCalendar.getAccountType())) {
            // In this branch the event count is reported as progress, and an import error here
            // means only part of the import succeeded.
            progressChanged(numberOfItems);
            if (mImportCalendars.isImportError()) {
                return -4;
            }
        } else {
            return -5;
        }


        return -5;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        super.setProgressListener(progressListener);

        // Only the import worker takes the listener; in export mode the call only reaches the base
        // class.
        if (mImportCalendars != null)
            mImportCalendars.setProgressListener(progressListener);
    }

}

/*
 * Adds two controls to the base import screen: an attendee checkbox and a spinner that picks the
 * destination calendar, filled from the calendar provider. The user can also create a local
 * calendar here, then the import starts in a progress dialog. loadCalendars fills mCalendars, and
 * the spinner adapter is built from that array. The spinner listener keeps mSelectedCalendar and
 * the background colour in step with the selection. importData then turns the chosen file, the
 * attendee flag and mSelectedCalendar as JSON into the bundle that ImportExportCalendarsTask
 * reads, so onCreateView must run before any import.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.BaseCollectionAdapter;
import com.welmerel.bizcal.ui.dialogs.CalendarEditDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportFragment;
import com.welmerel.bizcal.ui.settings.importexport.FileBaseAdapter;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;

public class ImportCalendarsFragment extends BaseImportFragment {

    private Spinner mCalendarSpinner;
    private LinearLayout mCalendarSpinnerLayout;
    /**
     * Rows of the last successful provider query, in ascending display-name order; spinner
     * positions index straight into this array.
     */
    private CalendarModel[] mCalendars;
    /**
     * Set only by the spinner listener; importData serializes whatever it holds at that moment.
     */
    private BaseCollection mSelectedCalendar;
    private CheckBox mCbAttendees;
    private CheckBox mCbCreateLocal;

    private static final String KEY_ATTENDEE_CHECKBOX = "attendee_checkbox";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is cast to LinearLayout so the extra rows can be inserted at fixed child
        // positions further down.
        LinearLayout v = (LinearLayout)super.onCreateView(inflater, container, savedInstanceState);

        // Attendees
        LinearLayout attendeeLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.calendars_im_export_attendee_field, container, false);

        mCbAttendees = (CheckBox)attendeeLayout.findViewById(R.id.calendars_im_export_attendees_cb);
        TextView tvAttendees = (TextView)attendeeLayout.findViewById(R.id.calendars_im_export_attendees_tv);
        View fieldAttendees = attendeeLayout.findViewById(R.id.calendars_im_export_attendee_field);

        tvAttendees.setText(R.string.import_calendars_attendees);

        // Tapping anywhere on the row flips the box, not only the checkbox itself.
        fieldAttendees.setOnClickListener(v1 -> mCbAttendees.setChecked(!mCbAttendees.isChecked()));

        // Only the attendee box is restored here; onSaveInstanceState stores the same key.
        if (savedInstanceState != null) {
            mCbAttendees.setChecked(savedInstanceState.getBoolean(KEY_ATTENDEE_CHECKBOX));
        }

        // Destination calendar
        LinearLayout spinnerLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.import_destination_spinner_layout, container, false);

        TextView tvAddressbookHeadline = (TextView)spinnerLayout.findViewById(R.id.import_destination_headline);
        TextView tvCreateCollection = (TextView)spinnerLayout.findViewById(R.id.calendar_task_import_create_calendar_or_tasklist);
        mCalendarSpinner = (Spinner)spinnerLayout.findViewById(R.id.import_destination_spinner);
        mCalendarSpinnerLayout = (LinearLayout) spinnerLayout.findViewById(R.id.import_destination_spinner_layout);
        mCbCreateLocal = (CheckBox)spinnerLayout.findViewById(R.id.calendars_import_create_local_cb);
        View fieldCreateLocal = spinnerLayout.findViewById(R.id.calendars_import_create_local_field);

        tvAddressbookHeadline.setText(R.string.import_calendars_add_events_into);
        tvCreateCollection.setText(R.string.import_new_calendar_from_import);

        // The calendar editor opens only when this tap turns the box on. onActivityResult turns it
        // off again when the editor returns.
        fieldCreateLocal.setOnClickListener(v12 -> {
            mCbCreateLocal.setChecked(!mCbCreateLocal.isChecked());
            if (mCbCreateLocal.isChecked()) {
                createCalendarClick();
            }
        });

        // The calendars must be loaded before the adapter below is built, because the adapter
        // takes the array as it is at that moment.
        loadCalendars();

        mCalendarSpinner.setAdapter(new BaseCollectionAdapter(mActivity, mCalendars));
        // A non-empty adapter gives the spinner a first item, so the colour is shown before any
        // selection event arrives.
        if (mCalendarSpinner.getSelectedItem() != null) {
            mCalendarSpinnerLayout.setBackgroundColor(((BaseCollection)mCalendarSpinner.getSelectedItem()).getColor());
        }

        mCalendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCalendar = (BaseCollection) mCalendarSpinner.getSelectedItem();
                mCalendarSpinnerLayout.setBackgroundColor(mSelectedCalendar.getColor());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // In landscape both rows go to the right column, if the base class supplied one. In
        // portrait the attendee row goes first and the spinner row goes to index 2, after the base
        // view's first original child.
        if (Util.isLandscape(mActivity)) {
            if (mRightColumnLayout != null) {
                mRightColumnLayout.addView(attendeeLayout, 0);
                mRightColumnLayout.addView(spinnerLayout, 1);
            }
        } else {
            if (v != null) {
                v.addView(attendeeLayout, 0);
                v.addView(spinnerLayout, 2);
            }
        }

        return v;
    }

    @Override
    protected int getHeadline() {
        return R.string.import_calendars_files;
    }

    @Override
    protected void importData(FileBaseAdapter adapter) {
        // Only the single selected file is imported, wrapped in a one-element array because the
        // task bundle takes an array of paths.
        int pos = adapter.getSelectedPosition();

        String[] files = new String[1];
        files[0] = adapter.getFilePath(pos);

        String selectedCalendarJson = Util.getGson().toJson(mSelectedCalendar);
        DialogActivity.open(this, 2342, ImportExportProgressDialogFragment.class,
                ImportExportCalendarsTask.createImportBundle(mCbAttendees.isChecked(), files, selectedCalendarJson));
    }

    @Override
    protected boolean fileSelected(String nameLowerCase) {
        // Accepts every name it is given.
        return true;
    }

    @Override
    protected String[] searchFileExtensions() {
        return new String[] {
                "ics",
                "ical",
                "icalendar",
                "icl",
                "ICS",
                "ICAL",
                "ICALENDAR",
                "ICL"
        };
    }


    private void loadCalendars() {
        // Keeps only calendars whose access level is above 400, sorted by display name; the final
        // argument is passed through unchanged.
        Cursor calendarCursor = CalendarLoaderHelper.getCalendarCursor(mActivity, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">400", null, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC", false);
        // If the query returns no cursor, mCalendars keeps its previous value.
        if (calendarCursor != null) {

            boolean deviceHasEmuiRom = EventUtil.deviceHasEmuiRom();

            // Rewinding to before the first row lets the moveToNext loop visit every row, the
            // first included.
            calendarCursor.moveToPosition(-1);
            ArrayList<CalendarModel> calendarList = new ArrayList<CalendarModel>();
            while (calendarCursor.moveToNext()) {
                CalendarModel calendar = new CalendarModel();
                calendar.fromCursor(mActivity, calendarCursor, deviceHasEmuiRom);
                calendarList.add(calendar);
            }
            calendarCursor.close();
            mCalendars = calendarList.toArray(new CalendarModel[0]);
        }
    }

    /**
     * Builds a blank calendar on the local account and opens the editor. The editor's answer comes
     * back in onActivityResult under the same request code, 326.
     */
    private void createCalendarClick() {
        CalendarModel collection = new CalendarModel();
        collection.setAccountName(getString(R.string.local_calendar));
        collection.setAccountType("LOCAL");
        // Favorite is preset to 100 for the new calendar.
        collection.setFavorite(100);
        Bundle args = CalendarEditDialogFragment.createBundle(collection, false, null, false);
        DialogActivity.open(this, 326, CalendarEditDialogFragment.class, args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 326, the calendar editor, is handled here; every other code goes to
        // the base class.
        switch (requestCode) {
            case 326:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String action = data.getAction();
                        if (action != null && action.equals("action_save_calendar")) {

                            // The provider list is reloaded and the adapter rebuilt so that the
                            // saved calendar appears in the spinner.
                            loadCalendars();

                            mCalendarSpinner.setAdapter(new BaseCollectionAdapter(mActivity, mCalendars));

                            // Picks the reloaded entry whose name equals the saved calendar's
                            // name. For example, a new calendar that sorts to index 3 gives
                            // setSelection(3), which fires onItemSelected and updates
                            // mSelectedCalendar. When a match is found the box is cleared and the
                            // method returns early.
                            for (int n = 0; n < mCalendars.length; n++) {
                                String calJson = data.getStringExtra("extra_collection");
                                CalendarModel cal = Util.getGson().fromJson(calJson, CalendarModel.class);
                                if (mCalendars[n].getName().equals(cal.getName())) {
                                    mCalendarSpinner.setSelection(n);
                                    mCbCreateLocal.setChecked(false);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Cancel, missing data, another action or no name match all end here, so the
                // create-local box never stays checked after the editor closes.
                mCbCreateLocal.setChecked(false);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ATTENDEE_CHECKBOX, mCbAttendees.isChecked());
    }

}

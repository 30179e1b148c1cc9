/*
 * Adds an attendees checkbox row above the list the base export screen builds. It fills that list
 * with every calendar sorted by display name, and turns the checked positions into calendar ids
 * and names for ImportExportCalendarsTask. getListViewData stores the loaded calendars in
 * mCalendars, and exportData maps the selected positions back through that array, so the list must
 * be built before an export starts. The checkbox state survives recreation through the saved
 * instance state.
 */
package com.welmerel.bizcal.ui.settings.importexport.calendars;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseExportFragment;

import java.util.ArrayList;

/**
 * Export screen for calendars: the user checks calendars and whether attendees go along, and
 * ImportExportCalendarsTask writes them to one ICS file, saved or sent by email.
 */
public class ExportCalendarsFragment extends BaseExportFragment {

    /**
     * Bundle key that keeps the attendees checkbox state across recreation.
     */
    private static final String KEY_ATTENDEE_CHECKBOX = "attendee_checkbox";

    private CalendarModel[] mCalendars;
    private CheckBox mCbAttendees;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is cast to a LinearLayout so the attendee row can be inserted into it.
        LinearLayout v = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout attendeeLayout = (LinearLayout) inflater.inflate(R.layout.calendars_im_export_attendee_field, container, false);
        mCbAttendees = attendeeLayout.findViewById(R.id.calendars_im_export_attendees_cb);
        ((TextView) attendeeLayout.findViewById(R.id.calendars_im_export_attendees_tv)).setText(R.string.export_calendars_attendees);
        // A tap anywhere on the row flips the checkbox, not only a tap on the box itself.
        attendeeLayout.findViewById(R.id.calendars_im_export_attendee_field).setOnClickListener(v1 -> mCbAttendees.setChecked(!mCbAttendees.isChecked()));
        if (savedInstanceState != null) {
            mCbAttendees.setChecked(savedInstanceState.getBoolean(KEY_ATTENDEE_CHECKBOX));
        }
        // Index 0 places the row above everything the base layout already holds.
        v.addView(attendeeLayout, 0);
        return v;
    }

    @Override
    public ListViewData getListViewData() {
        ArrayList<CalendarModel> calendars = new ArrayList<>();
        Cursor cursor = CalendarLoaderHelper.getCalendarCursor(mActivity, null, null, null, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC", false);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                calendars.add(new CalendarModel().fromCursor(mActivity, cursor));
            }
            cursor.close();
        }
        // Kept so exportData can map list positions back to calendars: position i is
        // mCalendars[i].
        mCalendars = calendars.toArray(new CalendarModel[0]);

        String[] names = new String[mCalendars.length];
        int[] colors = new int[mCalendars.length];
        int[] selected = new int[mCalendars.length];
        for (int i = 0; i < mCalendars.length; i++) {
            names[i] = mCalendars[i].getName();
            colors[i] = mCalendars[i].getColor();
            // Every position starts selected, so all calendars are exported unless the user
            // unchecks some.
            selected[i] = i;
        }
        return new ListViewData(selected, names, colors, true, false);
    }

    @Override
    public void exportData(ListPickerDialogFragment.ListAdapter listAdapter, ListPickerDialogFragment.ListAdapter exportAdapter) {
        int[] positions = listAdapter.getSelectedPositions();
        // An empty choice shows a toast and starts nothing.
        if (positions.length == 0) {
            Toast.makeText(mActivity, R.string.no_calendar_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] ids = new String[positions.length];
        String[] titles = new String[positions.length];
        for (int i = 0; i < positions.length; i++) {
            // positions index mCalendars as built by the last getListViewData call.
            ids[i] = mCalendars[positions[i]].getId();
            titles[i] = mCalendars[positions[i]].getName();
        }
        // Position 1 of the destination list is "send as email".
        boolean email = exportAdapter.getSelectedPositions()[0] == 1;
        DialogActivity.open(this, 2342, ImportExportProgressDialogFragment.class,
                ImportExportCalendarsTask.createExportBundle(mCbAttendees.isChecked(), ids, titles, email));
    }

    @Override
    public int getHeadline() {
        return R.string.select_calendars;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putBoolean(KEY_ATTENDEE_CHECKBOX, mCbAttendees.isChecked());
    }
}

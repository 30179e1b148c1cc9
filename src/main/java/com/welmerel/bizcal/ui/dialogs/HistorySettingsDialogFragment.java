/*
 * Shows the history options for one kind of history, given by mHistoryType. The user can pick how
 * that history is sorted, delete the history items passed in the arguments, or fill the history
 * from calendars or task lists they pick. createBundle packs the type and the items, as JSON, for
 * onCreate and for the clear action. Every tap on a sort row saves the choice at once, so the OK
 * button only closes the dialog. The fill button opens a list picker with request code 12 and
 * keeps the listed ids in mCalendarsIds. onActivityResult maps the picked positions back to those
 * ids and runs AutoFillTask, which drives the progress button.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.history.AutoFillTask;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.circularprogress.CircularProgressButton;

public class HistorySettingsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private DialogActivity mActivity;
    private LinearLayout mSortAlphabetically;
    private LinearLayout mSortLastUsed;
    private LinearLayout mSortMostUsed;
    private CircularProgressButton mProgressButton;
    private TextView mClearView;
    /**
     * Read from the arguments in onCreate; without arguments it stays 0, and onActivityCreated
     * then throws.
     */
    private int mHistoryType;
    /**
     * Ids in the same order as the names shown in the picker; set when the picker opens and
     * cleared after one fill, so a result that arrives without a new picker run starts nothing.
     */
    private String[] mCalendarsIds;


    public static Bundle createBundle(int type, HistoryItem[] items) {
        Bundle b = new Bundle();
        b.putInt("history_type", type);
        // The items travel as a JSON string and are read back only when the clear view is tapped.
        b.putString("history_items", Util.getGson().toJson(items));
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DialogActivity, or this cast throws.
        mActivity = (DialogActivity) getActivity();

        if (getArguments() != null) {
            mHistoryType = getArguments().getInt("history_type");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_history_settings, container, false);

        // Each sort row is a LinearLayout whose child at index 1 is a RadioButton, which
        // setRadioButton relies on; the row, not the button, takes the click.
        mSortAlphabetically = (LinearLayout) v.findViewById(R.id.history_settings_sort_alpha);
        mSortAlphabetically.setOnClickListener(this);
        mSortLastUsed = (LinearLayout) v.findViewById(R.id.history_settings_sort_last);
        mSortLastUsed.setOnClickListener(this);
        mSortMostUsed = (LinearLayout) v.findViewById(R.id.history_settings_sort_most);
        mSortMostUsed.setOnClickListener(this);
        mProgressButton = (CircularProgressButton) v.findViewById(R.id.history_settings_fill);
        mProgressButton.setOnClickListener(this);
        mClearView = (TextView) v.findViewById(R.id.history_settings_clear);
        mClearView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int sortHistory;

        // history types: 2 = title, 3 = location, 4 = attendee, 5 = tasks
        if (mHistoryType == 2 || mHistoryType == 5) {
            // Titles and tasks share one stored sort setting.
            sortHistory = SettingsHelper.Eventdefaults.getTitleHistorySort(mActivity);

        } else if (mHistoryType == 3) {
            sortHistory = SettingsHelper.Eventdefaults.getLocationHistorySort(mActivity);

        } else if (mHistoryType == 4) {
            sortHistory = SettingsHelper.Eventdefaults.getAttendeeHistorySort(mActivity);

        } else {
            // Any other type, including 0 from missing arguments, ends here.
            throw new IllegalArgumentException("History type can only be title or location");
        }

        // sort modes: 0 = alphabetically, 1 = last used, 2 = most used
        if (sortHistory == 0) {
            setRadioButton(mSortAlphabetically);
        } else if (sortHistory == 1) {
            setRadioButton(mSortLastUsed);
        } else if (sortHistory == 2) {
            setRadioButton(mSortMostUsed);
        } else {
            // A stored value outside 0 to 2 falls back to alphabetical, and setRadioButton then
            // stores 0 in its place.
            setRadioButton(mSortAlphabetically);
        }

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort is already saved by each row tap, so OK only closes with RESULT_OK.
                finish();
            }
        });
    }

    @Override
    public String getTitle(Resources res) {
        return res.getString(R.string.history_options);
    }

    @Override
    public void onClick(View v) {

        if (v == mProgressButton) {
            // Resets the button before a new fill run.
            mProgressButton.setProgress(0);
            Cursor c;
            String title;
            String[] projection;

            String[] calendarIds = null;
            String[] calendarNames = null;
            int[] calendarColors = null;
            // Type 5 lists task lists; every other type lists calendars.
            if (mHistoryType == 5) {
                projection = new String[]{"tasklist_id", "tasklist_name", "tasklist_color"};
                title = getString(R.string.select_tasklists);
                c = TasklistLoaderHelper.getTasklistsCursor(mActivity, projection, null, null, "tasklist_name ASC");
            } else {
                projection = new String[]{"_id", "calendar_displayName", "calendar_color", "account_name"};
                title = getString(R.string.select_calendars);
                c = CalendarLoaderHelper.getCalendarCursor(mActivity, projection, null, null, "calendar_displayName ASC", false);
            }

            if (c != null) {
                // Rewinds so that moveToNext starts at the first row. All arrays are indexed by
                // cursor position, so index i in ids, names and colors describes the same row.
                c.moveToPosition(-1);
                calendarIds = new String[c.getCount()];
                calendarNames = new String[c.getCount()];
                calendarColors = new int[c.getCount()];
                String[] accountNames = new String[c.getCount()];
                while (c.moveToNext()) {
                    calendarIds[c.getPosition()] = c.getString(c.getColumnIndex(projection[0]));
                    calendarNames[c.getPosition()] = c.getString(c.getColumnIndex(projection[1]));
                    calendarColors[c.getPosition()] = c.getInt(c.getColumnIndex(projection[2]));

                    // Task lists have no account column. For calendars, color and name are passed
                    // through EventUtil with the id and the account name.
                    if (mHistoryType != 5) {
                        accountNames[c.getPosition()] = c.getString(c.getColumnIndex(projection[3]));
                        calendarColors[c.getPosition()] = EventUtil.getProperCalendarColor(calendarColors[c.getPosition()], calendarIds[c.getPosition()], accountNames[c.getPosition()], mActivity);
                        calendarNames[c.getPosition()] = EventUtil.getProperCalendarName(calendarNames[c.getPosition()], calendarIds[c.getPosition()], accountNames[c.getPosition()], mActivity);
                    }
                }
                c.close();
            }

            ListPickerDialogFragment frag = new ListPickerDialogFragment();
            // The picker gets names and colors only; the ids stay here so the returned positions
            // can be mapped back.
            frag.setArguments(ListPickerDialogFragment.createBundle(title, calendarNames, null, calendarColors, new int[0]));
            mCalendarsIds = calendarIds;
            // Request code 12 is the one onActivityResult checks.
            mActivity.changeFragment(frag, "selectcalendar", 12);
        } else if (v == mClearView) {
            HistoryManager manager = new HistoryManager(mActivity);
            if (getArguments() != null) {
                // Deletes each item passed to createBundle, then closes with RESULT_CANCELED.
                // Without arguments nothing is deleted, but the dialog still closes.
                HistoryItem[] items = Util.getGson().fromJson(getArguments().getString("history_items"), HistoryItem[].class);
                for (HistoryItem item : items) {
                    manager.deleteItem(item);
                }
            }
            callFinish();
        } else {
            // Any other clicked view is one of the three sort rows.
            setRadioButton(v);
        }
    }


    private void setRadioButton(View v) {
        ((RadioButton) mSortAlphabetically.getChildAt(1)).setChecked(v == mSortAlphabetically);
        RadioButton b = ((RadioButton) mSortLastUsed.getChildAt(1));
        b.setChecked(v == mSortLastUsed);
        RadioButton bb = ((RadioButton) mSortMostUsed.getChildAt(1));
        bb.setChecked(v == mSortMostUsed);
        int sort = 0;
        if (bb.isChecked()) {
            sort = 2;
        } else if (b.isChecked()) {
            sort = 1;
        }

        // Type 5 is saved under the title setting, matching the read in onActivityCreated; an
        // unknown type saves nothing.
        if (mHistoryType == 2 || mHistoryType == 5) {
            SettingsHelper.Eventdefaults.setTitleHistorySort(mActivity, sort);

        } else if (mHistoryType == 3) {
            SettingsHelper.Eventdefaults.setLocationHistorySort(mActivity, sort);

        } else if (mHistoryType == 4) {
            SettingsHelper.Eventdefaults.setAttendeeHistorySort(mActivity, sort);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCalendarsIds != null) {
                    // Positions index into mCalendarsIds. For example, positions {0, 2} with ids
                    // {"4", "7", "9"} give {"4", "9"}.
                    int[] selection = data.getIntArrayExtra("selected_positions");
                    String[] selectedCalendarIds = new String[selection.length];
                    for (int i = 0, selectionLength = selection.length; i < selectionLength; i++) {
                        selectedCalendarIds[i] = mCalendarsIds[selection[i]];
                    }
                    new AutoFillTask(mActivity, mHistoryType, new AutoFillTask.ProgressListener() {
                        @Override
                        public void onProgressUpdate(Integer... values) {
                            // The first progress value from the task goes straight to the button.
                            mProgressButton.setProgress(values[0]);
                        }

                        @Override
                        public void onPostExecute() {
                            // Forces the button to 100 when the task finishes.
                            mProgressButton.setProgress(100);
                        }
                    }).execute(selectedCalendarIds);
                    mCalendarsIds = null;
                }
            }
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callFinish() {
        // Closing without OK reports RESULT_CANCELED, also after a clear.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        mActivity.finish(Activity.RESULT_OK, null);
    }
}

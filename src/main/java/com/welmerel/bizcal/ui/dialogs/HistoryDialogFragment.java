/*
 * Shows the saved history entries of one type (event titles, locations, attendees or task titles)
 * and returns the picked entry to the hosting DialogActivity. load() reads the entries from
 * HistoryManager into two parallel arrays and hands them to the list adapter. It runs once the
 * activity is created and again whenever a child dialog returns: settings (request 11), calendar
 * picking (12) or delete confirmation (124). The autofill button opens a calendar or task list
 * picker, and the chosen ids feed AutoFillTask, which scans events or tasks in the background,
 * raises history counts, drives the progress button and finally reloads. The attendee type is
 * multi-select and is confirmed with an OK button; every other type returns on a single tap.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.circularprogress.CircularProgressButton;

public class HistoryDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Key for the int history type; without it mHistoryType stays 0 and load() throws.
     */
    private static final String ARG_HISTORY_TYPE = "history_type";

    /**
     * Set in onCreate by casting the host activity, so hosting this fragment anywhere other than a
     * DialogActivity fails there.
     */
    private DialogActivity mActivity;
    private int mHistoryType;
    private CircularProgressButton mProgressButton;

    /**
     * Created in getContentView, which is why load() checks it for null before filling it.
     */
    private ListPickerDialogFragment.ListAdapter mListAdapter;

    /**
     * Index i of both arrays comes from cursor row i and matches list position i, so the click
     * handlers map positions straight back to stored content.
     */
    private String[] mHistoryContents;
    private HistoryItem[] mHistoryItems;
    /**
     * Ids of the calendars or task lists offered in the picker, in picker order; set by onClick
     * just before the picker opens and cleared after result 12.
     */
    private String[] mCalendarsIds;


    /**
     * Builds the arguments bundle this fragment reads in onCreate.
     */
    public static Bundle createBundle(int historyType) {
        Bundle args = new Bundle();
        args.putInt(ARG_HISTORY_TYPE, historyType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        if (getArguments() != null) {
            mHistoryType = getArguments().getInt(ARG_HISTORY_TYPE);
        }
    }

    /**
     * Rebuilds the list from the history store using the sort order saved for this type, then
     * resets the progress button and toolbar item; the types are 2 title, 3 location, 4 attendees
     * and 5 task title.
     */
    private void load() {
        int sort;
        // history types: 2 = title, 3 = location, 4 = attendees, 5 = task title
        if (mHistoryType == 2 || mHistoryType == 5) {
            sort = SettingsHelper.Eventdefaults.getTitleHistorySort(mActivity);
        } else if (mHistoryType == 3) {
            sort = SettingsHelper.Eventdefaults.getLocationHistorySort(mActivity);
        } else if(mHistoryType == 4) {
            sort = SettingsHelper.Eventdefaults.getAttendeeHistorySort(mActivity);
        } else {
            // Any other value, including the default 0 from missing arguments, stops here.
            throw new IllegalArgumentException("History type can only be title or location");
        }
        Cursor historyCursor = new HistoryManager(mActivity).getItemsCursor(mHistoryType, Integer.MAX_VALUE, sort);
        // Moves before the first row so that the first moveToNext lands on row 0.
        historyCursor.moveToPosition(-1);

        // Both arrays are sized to the row count and filled by cursor position, so an empty
        // history gives empty arrays and an empty list.
        mHistoryItems = new HistoryItem[historyCursor.getCount()];
        mHistoryContents = new String[historyCursor.getCount()];

        while (historyCursor.moveToNext()) {
            mHistoryItems[historyCursor.getPosition()] = new HistoryItem();
            mHistoryItems[historyCursor.getPosition()].fromCursor(historyCursor);
            mHistoryContents[historyCursor.getPosition()] = mHistoryItems[historyCursor.getPosition()].getContent();
        }
        historyCursor.close();

        if (mListAdapter != null) {
            if (mHistoryType == 4) {
                String[] names = new String[mHistoryContents.length];
                String[] emails = new String[mHistoryContents.length];

                for (int i = 0; i < mHistoryContents.length; i++) {
                    String content = mHistoryContents[i];

                    int openIndex = content.indexOf("<");
                    int closeIndex = content.indexOf(">");

                    emails[i] = content.substring(openIndex+1, closeIndex);

                    // check if the contact has no name
                    if (openIndex == 0) {
                        names[i] = emails[i];
                    } else {
                        names[i] = content.substring(0, openIndex-1);

                    }
                }
                mListAdapter.setItems(names, emails);
            } else {
                mListAdapter.setItems(mHistoryContents, null);
            }
        }

        if (mProgressButton != null) {
            // Puts the button back to idle; after autofill onPostExecute sets 100 first and the
            // posted reload then resets it here.
            mProgressButton.setProgress(0);
        }

        // The history settings item is shown only when there are entries, and its icon is tinted
        // to the theme's toolbar content colour.
        final boolean historyContentAvailable = mListAdapter != null && mListAdapter.getCount() > 0;
        mToolbar.getMenu().findItem(R.id.history_settings).setVisible(historyContentAvailable);
        int toolbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
        Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.history_settings).getIcon(), toolbarContentColor);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_history, container, false);

        // Attendee lists (type 4) get the adapter flag and start with an empty selection;
        // onItemClick then toggles positions for them instead of finishing.
        mListAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, null, mHistoryType == 4);
        mListAdapter.setSelectedPositions(new int[0], mHistoryType == 4);

        View emptyView = view.findViewById(R.id.history_empty);

        ListView listView = (ListView) view.findViewById(R.id.history_list);
        listView.setAdapter(mListAdapter);
        // The history_empty view is shown whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        mProgressButton = (CircularProgressButton) view.findViewById(R.id.history_autofill);
        mProgressButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here, once getContentView has created the adapter and progress button that load()
        // fills and resets.
        load();
        if (mHistoryType == 4) {
            // setup custom button on bottom for attendee selection confirmation
            setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing OK with nothing selected acts like cancel.
                    if (mListAdapter.getSelectedPositions().length == 0) {
                        callFinish();
                    } else {
                        // Joins the selected entries with commas and drops the trailing one;
                        // positions {0,2} give "A <a@x>,C <c@x>".
                        StringBuilder resultBuilder = new StringBuilder();
                        for (int i : mListAdapter.getSelectedPositions()) {
                            resultBuilder.append(mHistoryContents[i]);
                            resultBuilder.append(",");
                        }
                        finish(resultBuilder.substring(0, resultBuilder.length()-1));
                    }
                }
            });
        }

    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.history);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_history);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.history_settings) {
            // Hands the current items to the settings dialog; request code 11 makes
            // onActivityResult reload when it closes.
            Bundle args = HistorySettingsDialogFragment.createBundle(mHistoryType, mHistoryItems);
            HistorySettingsDialogFragment dialogFragment = new HistorySettingsDialogFragment();
            dialogFragment.setArguments(args);
            mActivity.changeFragment(dialogFragment, "historysettings", 11);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Request codes: 11 settings, 12 calendar/task list picker, 124 delete confirmation.
            case 11:
                // reload adapter after returning from settings
                load();
                break;
            case 12:
                // Runs only on OK and only when onClick stored ids; each returned picker position
                // indexes mCalendarsIds, so positions {1} pick mCalendarsIds[1].
                if (resultCode == Activity.RESULT_OK && mCalendarsIds != null) {
                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    };
                    int[] selectedPositions = data.getIntArrayExtra("selected_positions");
                    String[] selectedCalendars = new String[selectedPositions.length];

                    for (int i = 0; i < selectedPositions.length; i++) {
                        selectedCalendars[i] = mCalendarsIds[selectedPositions[i]];
                    }

                    AutoFillTask autoFillTask = new AutoFillTask(mActivity, mHistoryType, mProgressButton, callback);
                    autoFillTask.execute(selectedCalendars);
                }
                // Cleared whether the picker was confirmed or cancelled, so old ids are never
                // reused.
                mCalendarsIds = null;
                break;
            case 124:
                // The confirmation returns "choice" true on OK, and "untouched_value_1" carries
                // the content passed in onItemLongClick; the item is looked up by type and that
                // content, deleted, and the list reloaded.
                if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("choice", false)) {
                    HistoryManager manager = new HistoryManager(mActivity);
                    HistoryItem toDelete = manager.getItem(mHistoryType, data.getStringExtra("untouched_value_1"));
                    manager.deleteItem(toDelete);
                    load();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        final String[] PROJECTION;
        // The account name column is only requested for calendars, where it feeds the colour and
        // name lookups below.
        final String IDENTITY_COLUMN = CalendarContract.Calendars.ACCOUNT_NAME;
        final String TITLE;


        if (mHistoryType == 5) {
            PROJECTION = new String[]{"tasklist_id", "tasklist_name", "tasklist_color"};
            TITLE = getString(R.string.select_tasklists);
        } else {
            PROJECTION = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.CALENDAR_COLOR, IDENTITY_COLUMN};
            TITLE = getString(R.string.select_calendars);
        }

        Cursor calendarCursor = HistoryDialogFragment.this.mHistoryType == 5 ?
                TasklistLoaderHelper.getTasklistsCursor(mActivity, PROJECTION, null, null, "tasklist_name ASC"):
                CalendarLoaderHelper.getCalendarCursor(mActivity, PROJECTION, null, null, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC", false);
        // If the cursor is null these stay null and the picker opens with no entries.
        String[] colorPickerIds = null;
        String[] calendarNames = null;
        int[] calendarColors = null;
        if (calendarCursor != null) {
            calendarCursor.moveToPosition(-1);
            colorPickerIds = new String[calendarCursor.getCount()];
            calendarNames = new String[calendarCursor.getCount()];
            calendarColors = new int[calendarCursor.getCount()];

            String[] identities = new String[calendarCursor.getCount()];

            while (calendarCursor.moveToNext()) {
                int index = calendarCursor.getPosition();
                // Columns are read by the projection names: index 0 id, 1 name, 2 colour, 3
                // account (calendars only).
                colorPickerIds[index] = calendarCursor.getString(calendarCursor.getColumnIndex(PROJECTION[0]));
                calendarNames[index] = calendarCursor.getString(calendarCursor.getColumnIndex(PROJECTION[1]));
                calendarColors[index] = calendarCursor.getInt(calendarCursor.getColumnIndex(PROJECTION[2]));

                if (HistoryDialogFragment.this.mHistoryType != 5) {
                    identities[index] = calendarCursor.getString(calendarCursor.getColumnIndex(PROJECTION[3]));
                    // For calendars, colour and name are replaced by the values EventUtil derives
                    // from the id and account.
                    calendarColors[index] = EventUtil.getProperCalendarColor(calendarColors[index], colorPickerIds[index], identities[index], mActivity);
                    calendarNames[index] = EventUtil.getProperCalendarName(calendarNames[index], colorPickerIds[index], identities[index], mActivity);
                }
            }
            calendarCursor.close();
        }

        Bundle args = ListPickerDialogFragment.createBundle(TITLE, calendarNames, null, calendarColors, new int[0]);
        ListPickerDialogFragment listPickerDialogFragment = new ListPickerDialogFragment();
        listPickerDialogFragment.setArguments(args);
        // Kept so the picker's returned positions can be turned back into ids in onActivityResult
        // case 12.
        mCalendarsIds = colorPickerIds;
        mActivity.changeFragment(listPickerDialogFragment, "selectcalendar", 12);
    }

    /**
     * Scans the given calendars or task lists for non-empty titles, locations or attendees and
     * adds each one found to the history, reporting progress to the button.
     */
    static class AutoFillTask extends AsyncTask<String, Integer, Void> {

        private DialogActivity mActivity;
        private int mHistoryType;
        private Runnable mCallback;
        private CircularProgressButton mProgressButton;

        /**
         * The fragment's reload is passed as callback and runs after the task finishes.
         */
        AutoFillTask(DialogActivity activity, int historyType, CircularProgressButton progressButton, Runnable callback) {
            mActivity = activity;
            mHistoryType = historyType;
            mProgressButton = progressButton;
            mCallback = callback;
        }

        @SuppressLint("MissingPermission")
        @Override
        protected Void doInBackground(String... params) {

            // remember the start time for the progress animation
            long startTimestamp = System.currentTimeMillis();

            // report a minimum progress of 1, so that the progress bar shows a little dot on the beginning
            publishProgress(1);

            // With no ids it returns right after the 1% dot, and onPostExecute still sets 100 and
            // reloads.
            if (params.length == 0) {
                return null;
            }

            // create the where clause
            boolean isTask = mHistoryType == 5;
            String idColumn = isTask ? "tasklist_id" : CalendarContract.Instances.CALENDAR_ID;
            // Example for calendars 3 and 7, type 2: "calendar_id IN (3, 7) AND title IS NOT NULL
            // AND title != ''"; task list ids are quoted, giving "tasklist_id IN ('a', 'b') AND
            // ...".
            StringBuilder whereBuilder = new StringBuilder(idColumn);
            whereBuilder.append(" IN (");
            for (String param : params) {
                if (isTask) {
                    whereBuilder.append("'");
                }
                whereBuilder.append(param);
                if (isTask) {
                    whereBuilder.append("'");
                }
                whereBuilder.append(", ");
            }
            // Swaps the trailing ", " after the last id for ") AND ".
            whereBuilder.replace(whereBuilder.length()-2, whereBuilder.length(), ") AND ");
            if (mHistoryType == 2) {
                whereBuilder.append(CalendarContract.Events.TITLE);
                whereBuilder.append(" IS NOT NULL AND ");
                whereBuilder.append(CalendarContract.Events.TITLE);
                whereBuilder.append(" != ''");
            } else if (mHistoryType == 5) {
                whereBuilder.append("task_title");
                whereBuilder.append(" IS NOT NULL AND ");
                whereBuilder.append("task_title");
                whereBuilder.append(" != ''");
            } else if (mHistoryType == 3) {
                whereBuilder.append(CalendarContract.Events.EVENT_LOCATION);
                whereBuilder.append(" IS NOT NULL AND ");
                whereBuilder.append(CalendarContract.Events.EVENT_LOCATION);
                whereBuilder.append(" != ''");
            } else if (mHistoryType == 4) {
                // For attendees only events flagged with attendee data are kept; their ids are
                // queried for attendees below.
                whereBuilder.append(CalendarContract.Events.HAS_ATTENDEE_DATA);
                whereBuilder.append(" = 1");
            } else {
                throw new IllegalStateException("The history dialog only supports title and location");
            }

            Uri queryUri = isTask ? TasksContract.Tasks.CONTENT_URI : CalendarContract.Events.CONTENT_URI;

            @SuppressWarnings("ConstantConditions")
            Cursor cursor = mActivity.getContentResolver().query(queryUri, null, whereBuilder.toString(), null, null);

            // update the progress to 5%
            float persentage = 5;
            publishProgress((int) persentage);

            if (cursor != null) {
                int titleColumn;
                // query title or location column
                if (mHistoryType == 2) {
                    titleColumn = cursor.getColumnIndex(CalendarContract.Events.TITLE);
                } else if (mHistoryType == 5) {
                    titleColumn = cursor.getColumnIndex("task_title");
                } else if (mHistoryType == 3) {
                    titleColumn = cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION);
                } else if (mHistoryType == 4){
                    // For attendees the "title" read below is the event id, used as the selection
                    // argument of the attendee query.
                    titleColumn = cursor.getColumnIndex(CalendarContract.Events._ID);
                } else {
                    throw new IllegalStateException("The history dialog only supports title and location");
                }

                HistoryManager historyManager = new HistoryManager(mActivity);

                // iterate the cursor and update the progress
                cursor.moveToPosition(-1);
                float cursorCount = cursor.getCount();
                // Progress is 5 plus the scanned share of 95, capped at 99; with 20 rows at
                // position 10 that is 10/20*95+5 = 52.5, rounded to 53.
                while (cursor.moveToNext()) {
                    String title = cursor.getString(titleColumn);

                    if (mHistoryType == 4) {
                        // Each attendee is saved as "name <email>", the format load() splits back
                        // apart.
                        Cursor attendeesCursor = mActivity.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI, null, CalendarContract.Attendees.EVENT_ID + "=?", new String[]{title}, null);
                        int nameCol = attendeesCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME);
                        int emailCol = attendeesCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL);
                        attendeesCursor.moveToPosition(-1);
                        while (attendeesCursor.moveToNext()) {
                            String attendeeName = attendeesCursor.getString(nameCol);
                            String attendeeEmail = attendeesCursor.getString(emailCol);

                            addContent(attendeeName + " <" + attendeeEmail + ">", historyManager);
                        }
                        attendeesCursor.close();
                    } else {
                        addContent(title, historyManager);
                    }

                    persentage = Math.min(99, cursor.getPosition() / cursorCount * 0.95f * 100f + 5);
                    publishProgress(Math.round(persentage));
                }
                cursor.close();
            }

            // if the work was done in less than a second, animate the remaining progress
            long elapsedTime = System.currentTimeMillis() - startTimestamp;
            // If the scan took under a second, the rest of the second is spread over 100 steps;
            // after 400 ms each step waits 6 ms and adds (99-5)/100 = 0.94, ending at 99.
            if (elapsedTime < 1000) {
                final int STEPS = 100;
                long wait = (1000 - elapsedTime) / STEPS;
                float step = (99 - persentage) / STEPS;

                for (int i = 0; i < STEPS; i++) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException exception) {
                        LogUtil.logException(exception);
                    }
                    // The cap keeps float rounding from passing 99 before onPostExecute sets 100.
                    persentage = Math.min(99, persentage + step);
                    publishProgress(Math.round(persentage));
                }
            }

            return null;
        }

        /**
         * Skips null or empty content; otherwise reuses the stored item for this type and content,
         * or creates one, then raises its count by one and stamps the current time before saving.
         */
        private void addContent(String content, HistoryManager manager) {
            if (content != null && !content.isEmpty()) {
                // the title must not be null or empty
                HistoryItem historyItem = manager.getItem(mHistoryType, content);
                if (historyItem == null) {
                    historyItem = new HistoryItem(mHistoryType, content);
                }
                historyItem.setCount(historyItem.getCount() + 1);
                historyItem.setTimestamp(System.currentTimeMillis());
                manager.addOrEditItem(historyItem);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The null check covers progress reports; onPostExecute uses the button without one.
            if (mProgressButton != null) {
                mProgressButton.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgressButton.setProgress(100);
            if (mCallback != null) {
                // The reload is posted rather than called, so it runs on a later pass of the UI
                // thread, after the button was set to 100.
                new Handler().post(mCallback);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Attendee taps toggle selection for the OK button; other types return the tapped entry at
        // once.
        if (mHistoryType == 4) {
            mListAdapter.selectPosition(position);
        } else {
            finish(mHistoryContents[position]);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Long press asks for delete confirmation and passes the entry's content along, read back
        // in request 124.
        Bundle args = MessageDialogFragment.createBundle(getString(R.string.delete), getString(R.string.delete_history_message),
                getString(R.string.ok), getString(R.string.cancel));
        DialogActivity.open(this, 124, MessageDialogFragment.class, args, mHistoryContents[position]);
        return true;
    }

    @Override
    public void callFinish() {
        // Cancels with no result data.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Returns the chosen entry, or the comma-joined attendees, under the "content" extra with
     * RESULT_OK.
     */
    public void finish(String title) {
        Intent intent = new Intent();
        intent.putExtra("content", title);
        mActivity.finish(Activity.RESULT_OK, intent);
    }

}

/*
 * Shows the stored history of event titles, locations, attendees or task titles and hands a chosen
 * entry back to the calling activity. load reads the items from HistoryManager in the configured
 * sort order and fills the list adapter. For attendees it first splits each stored name <mail>
 * string and drops duplicates. The progress button opens a calendar or task-list picker, and its
 * result starts an AutoFillTask over the picked IDs. The task's progress drives the button, and
 * its end reloads the list. Long clicks ask for deletion and the menu opens history settings, each
 * returning through onActivityResult by its request code.
 */
package com.welmerel.bizcal.ui.dialogs.history;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract.Calendars;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.HistorySettingsDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogAdapter;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.circularprogress.CircularProgressButton;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment itself handles list taps, long taps and the autofill button.
 */
public class HistoryDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private DialogActivity mActivity;

    // 2 = event titles, 3 = locations, 4 = attendees, 5 = task titles
    private int mHistoryType;

    /**
     * Raw content strings in store order, index-aligned with mHistoryItems; for non-attendee types
     * list positions index straight into it.
     */
    private String[] mHistoryContents;
    /**
     * IDs in the same order as the names shown in the open picker, so picked positions can be
     * mapped back; set in onClick and cleared once the picker answers.
     */
    private String[] mCalendarsIds;
    /**
     * Parallel arrays built by the attendee split and dedup in load; attendee list positions index
     * both of them.
     */
    private String[] mAttendeeNames;
    private String[] mAttendeeMails;
    /**
     * Handed to the history settings screen.
     */
    private HistoryItem[] mHistoryItems;

    private CircularProgressButton mProgressButton;
    private ListPickerDialogAdapter mListAdapter;

    /**
     * The type stored here is read back in onCreate; without arguments it stays 0 and load throws.
     */
    public static Bundle createBundle(int aHistoryType) {
        Bundle bundle = new Bundle();
        bundle.putInt("history_type", aHistoryType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        if (getArguments() != null) {
            mHistoryType = getArguments().getInt("history_type");
        }
    }

    /**
     * Rebuilds every array from the store and refreshes the adapter, the progress button and the
     * settings menu item; called from onActivityCreated and after each settings, autofill or
     * delete result.
     */
    private void load() {
        int sort;

        // Event and task titles share one sort setting.
        if (mHistoryType == 2
                || mHistoryType == 5) {
            sort = SettingsHelper.Eventdefaults.getTitleHistorySort(mActivity);
        } else if (mHistoryType == 3) {
            sort = SettingsHelper.Eventdefaults.getLocationHistorySort(mActivity);
        } else if (mHistoryType == 4) {
            sort = SettingsHelper.Eventdefaults.getAttendeeHistorySort(mActivity);
        } else {
            throw new IllegalArgumentException("History type can only be title or location");
        }

        Cursor historyDataCursor = new HistoryManager(mActivity).getItemsCursor(mHistoryType, sort);

        historyDataCursor.moveToPosition(-1);
        mHistoryItems = new HistoryItem[historyDataCursor.getCount()];
        mHistoryContents = new String[historyDataCursor.getCount()];

        // Each item lands at its cursor position, so mHistoryItems and mHistoryContents stay
        // index-aligned.
        while (historyDataCursor.moveToNext()) {
            HistoryItem item = new HistoryItem();
            item.fromCursor(historyDataCursor);
            mHistoryItems[historyDataCursor.getPosition()] = item;
            mHistoryContents[historyDataCursor.getPosition()] = mHistoryItems[historyDataCursor.getPosition()].getContent();
        }

        historyDataCursor.close();

        if (mListAdapter != null) {
            if (mHistoryType == 4) {
                mAttendeeNames = new String[mHistoryContents.length];
                mAttendeeMails = new String[mHistoryContents.length];
                ArrayList<String> mailsOnlyNames = new ArrayList<>();
                for (int i = 0; i < mHistoryContents.length; i++) {
                    String rawName = mHistoryContents[i];
                    int bracketOpenPos = rawName.indexOf("<");
                    int bracketClosePos = rawName.indexOf(">");
                    mAttendeeMails[i] = rawName.substring(bracketOpenPos + 1, bracketClosePos);

                    // Content that starts with the bracket has no name, so the mail stands in for
                    // it.
                    if (bracketOpenPos == 0) {
                        mAttendeeNames[i] = mAttendeeMails[i];
                    } else {
                        mAttendeeNames[i] = rawName.substring(0, bracketOpenPos - 1);
                    }

                    // The name text null comes from AutoFillTask concatenating a missing attendee
                    // name; the mail is shown instead.
                    if (mAttendeeNames[i] != null && "null".equals(mAttendeeNames[i])) {
                        mAttendeeNames[i] = mAttendeeMails[i];
                    }

                    // Collects the mails of entries whose name is that same address, i.e.
                    // attendees known only by address.
                    if (mAttendeeNames[i] != null && mAttendeeMails[i] != null && mAttendeeNames[i].contains("@") && mAttendeeNames[i].equalsIgnoreCase(mAttendeeMails[i])) {
                        mailsOnlyNames.add(mAttendeeMails[i]);
                    }
                }
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> mails = new ArrayList<>();
                for (int i = 0; i < mAttendeeMails.length; i++) {
                    if ((mailsOnlyNames.contains(mAttendeeMails[i]) && !mailExistsMultiple(mAttendeeMails[i], mAttendeeMails)) || (!mailsOnlyNames.contains(mAttendeeNames[i]) && !mailForNameExistsMultiple(mAttendeeNames[i], mAttendeeMails[i], names, mails))) {
                        names.add(mAttendeeNames[i]);
                        mails.add(mAttendeeMails[i]);
                    }
                }
                // The arrays now hold only the kept entries, so their indices no longer match
                // mHistoryContents.
                mAttendeeNames = names.toArray(new String[names.size()]);
                mAttendeeMails = mails.toArray(new String[mails.size()]);
                mListAdapter.setItems(mAttendeeNames, mAttendeeMails);
            } else {
                mListAdapter.setItems(mHistoryContents, null);
            }
        }

        if (mProgressButton != null) {
            mProgressButton.setProgress(0);
        }

        // The history settings item is shown only when the list has entries.
        boolean settingsVisible = mListAdapter != null && mListAdapter.getCount() > 0;

        mToolbar.getMenu().findItem(R.id.history_settings).setVisible(settingsVisible);

        int iconColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

        Util.colorizeDrawable(mToolbar.getMenu().findItem(R.id.history_settings).getIcon(), iconColor);
    }

    //checks whether the mail appears more than once in the list
    private boolean mailExistsMultiple(String aMail, String[] aMailList) {
        // Counts case-insensitively over every mail, including the entry being checked, so true
        // means at least one other entry shares the mail.
        int matchCount = 0;
        for (String mailToCompare : aMailList) {
            if (mailToCompare != null && mailToCompare.equalsIgnoreCase(aMail)) {
                matchCount++;
            }
        }
        return matchCount > 1;
    }

    //checks whether this name was already collected together with this mail
    private boolean mailForNameExistsMultiple(String aName, String aMail, ArrayList<String> aNameList, ArrayList<String> aMailList) {
        // Names compare exactly and mails ignore case; the result is true when one collected entry
        // pairs this name with this mail, and false when the name was never collected.
        ArrayList<Integer> allMatsWithNamePos = new ArrayList<>();
        for (int i = 0; i < aNameList.size(); i++) {
            if (aNameList.get(i).equals(aName)) {
                allMatsWithNamePos.add(i);
            }
        }
        if (allMatsWithNamePos.size() > 0) {
            int matchedMailsForName = 0;
            for (int n : allMatsWithNamePos) {
                if (aMail.equalsIgnoreCase(aMailList.get(n))) {
                    matchedMailsForName++;
                }
            }
            return matchedMailsForName > 0;
        }
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_history, container, false);

        mListAdapter = new ListPickerDialogAdapter(mActivity, null, mHistoryType == 4, mHistoryType == 4);
        // The list starts with nothing selected.
        mListAdapter.setSelectedPositions(new int[]{}, mHistoryType == 4);

        View emptyView = view.findViewById(R.id.history_empty);
        ListView listView = view.findViewById(R.id.history_list);
        listView.setAdapter(mListAdapter);
        // The empty view replaces the list while the adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Tapping the progress button runs onClick, which opens the source picker for autofill.
        mProgressButton = view.findViewById(R.id.history_autofill);
        mProgressButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();

        if (mHistoryType == 4) {
            // Only the attendee list allows several selections, so it gets an OK button; selected
            // positions index the filtered name and mail arrays from load, and an empty selection
            // ends the dialog as cancelled.
            setPositiveButton(R.string.ok, view -> {
                if (mListAdapter.getSelectedPositions().length == 0) {
                    callFinish();
                } else {
                    String[] names = new String[mListAdapter.getSelectedPositions().length];
                    String[] mails = new String[mListAdapter.getSelectedPositions().length];

                    for (int i = 0; i < mListAdapter.getSelectedPositions().length; i++) {
                        names[i] = mAttendeeNames[mListAdapter.getSelectedPositions()[i]];
                        mails[i] = mAttendeeMails[mListAdapter.getSelectedPositions()[i]];
                    }
                    finishAttendee(names, mails);
                }
            });
        }
    }

    @Override
    public String getTitle(Resources aResources) {
        return aResources.getString(R.string.history);
    }

    @Override
    public void inflateMenu(Toolbar aToolbar) {
        aToolbar.inflateMenu(R.menu.dialog_history);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.history_settings) {
            // Request code 11 makes onActivityResult reload the list when the settings screen
            // returns.
            Bundle args = HistorySettingsDialogFragment.createBundle(mHistoryType, mHistoryItems);
            HistorySettingsDialogFragment frag = new HistorySettingsDialogFragment();
            frag.setArguments(args);
            mActivity.changeFragment(frag, "historysettings", 11);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            load();
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCalendarsIds != null) {
                    // The reload is posted through a Handler, so it runs after the completion
                    // callback that sets the button to 100; load then resets the button to 0.
                    final Runnable callback = this::load;
                    int[] selection = data.getIntArrayExtra("selected_positions");

                    // Picked positions index into mCalendarsIds, which shares the picker's order;
                    // e.g. selection {0, 2} takes the first and third IDs.
                    String[] ids = new String[selection.length];
                    for (int i = 0; i < selection.length; i++) {
                        ids[i] = mCalendarsIds[selection[i]];
                    }

                    new AutoFillTask(mActivity, mHistoryType, new AutoFillTask.ProgressListener() {
                        @Override
                        public void onProgressUpdate(Integer... values) {
                            if (mProgressButton != null) {
                                mProgressButton.setProgress(values[0]);
                            }
                        }

                        @Override
                        public void onPostExecute() {
                            mProgressButton.setProgress(100);
                            new Handler().post(callback);
                        }
                    }).execute(ids);
                }
            }
            // Cleared for every picker result, cancelled ones too, so a later result cannot reuse
            // stale IDs.
            mCalendarsIds = null;
        } else if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                // The choice extra carries the confirmation answer; only a positive answer
                // deletes.
                if (data.getBooleanExtra("choice", false)) {
                    HistoryManager historyManager = new HistoryManager(mActivity);

                    // The stored content string to delete is read from this extra; if no item
                    // matches it, nothing is deleted but the list still reloads.
                    String mAttendeeToDel = data.getStringExtra("untouched_value_1");

                    HistoryItem item = historyManager.getItem(mHistoryType, mAttendeeToDel);
                    if (item != null) {
                        historyManager.deleteItem(item);
                    }
                    load();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        String[] projection;
        String caption;
        Cursor calendarCursor;

        // Task history picks from task lists and every other type from calendars, which also carry
        // the account name used to resolve their shown color and name.
        if (mHistoryType == 5) {
            projection = new String[]{"tasklist_id", "tasklist_name", "tasklist_color"};
            caption = getString(R.string.select_tasklists);
            calendarCursor = TasklistLoaderHelper.getTasklistsCursor(mActivity, projection, null, null, projection[1] + " ASC");
        } else {
            projection = new String[]{Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR, Calendars.ACCOUNT_NAME};
            caption = getString(R.string.select_calendars);
            calendarCursor = CalendarLoaderHelper.getCalendarCursor(
                    mActivity,
                    projection,
                    null,
                    null,
                    projection[1] + " ASC",
                    false
            );
        }

        String calIdColumn = projection[0];
        String calNameColumn = projection[1];
        String calColorColumn = projection[2];
        // Only the calendar projection has a fourth column.
        String calAccountColumn = mHistoryType != 5 ? projection[3] : null;

        String calendarIds[] = null;
        String calendarNames[] = null;
        int calendarColors[] = null;

        // Without a cursor the picker gets null arrays and mCalendarsIds stays null, so its result
        // starts no autofill.
        if (calendarCursor != null) {
            calendarCursor.moveToPosition(-1);
            calendarIds = new String[calendarCursor.getCount()];
            calendarNames = new String[calendarCursor.getCount()];
            calendarColors = new int[calendarCursor.getCount()];
            String[] currentAccounts = new String[calendarCursor.getCount()];

            while (calendarCursor.moveToNext()) {
                calendarIds[calendarCursor.getPosition()] = calendarCursor.getString(calendarCursor.getColumnIndex(calIdColumn));
                calendarNames[calendarCursor.getPosition()] = calendarCursor.getString(calendarCursor.getColumnIndex(calNameColumn));
                calendarColors[calendarCursor.getPosition()] = calendarCursor.getInt(calendarCursor.getColumnIndex(calColorColumn));

                if (mHistoryType != 5) {
                    currentAccounts[calendarCursor.getPosition()] = calendarCursor.getString(calendarCursor.getColumnIndex(calAccountColumn));
                    // Color and name are resolved from the raw value, the calendar ID and the
                    // account together.
                    calendarColors[calendarCursor.getPosition()] = EventUtil.getProperCalendarColor(calendarColors[calendarCursor.getPosition()], calendarIds[calendarCursor.getPosition()], currentAccounts[calendarCursor.getPosition()], mActivity);
                    calendarNames[calendarCursor.getPosition()] = EventUtil.getProperCalendarName(calendarNames[calendarCursor.getPosition()], calendarIds[calendarCursor.getPosition()], currentAccounts[calendarCursor.getPosition()], mActivity);
                }
            }

            calendarCursor.close();
        }

        ListPickerDialogFragment fragCal = new ListPickerDialogFragment();
        // The picker opens with no calendar preselected.
        fragCal.setArguments(ListPickerDialogFragment.createBundle(caption, calendarNames, null, calendarColors, new int[]{}));
        // Stored before the picker opens so the request-code-12 result can map positions to IDs.
        mCalendarsIds = calendarIds;
        mActivity.changeFragment(fragCal, "selectcalendar", 12);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Attendees are collected by selection and returned with OK; other types return the tapped
        // content at once.
        if (mHistoryType == 4) {
            mListAdapter.selectPosition(position);
        } else {
            finish(mHistoryContents[position]);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = MessageDialogFragment.createBundle(getString(R.string.delete), getString(R.string.delete_history_message), getString(R.string.ok), getString(R.string.cancel));
        if (mHistoryType == 4) {
            String displayedName = mAttendeeNames[position].equals(mAttendeeMails[position]) ? "<".concat(mAttendeeMails[position]).concat(">") : mAttendeeNames[position].concat(" <").concat(mAttendeeMails[position]).concat(">");
            // Entries stored with the "null" name (AutoFillTask) or with the mail as name (shared
            // users) keep that name in their content.
            if (mAttendeeNames[position].equals(mAttendeeMails[position]) && !Arrays.asList(mHistoryContents).contains(displayedName)) {
                displayedName = (Arrays.asList(mHistoryContents).contains("null " + displayedName) ? "null" : mAttendeeMails[position]).concat(" ").concat(displayedName);
            }
            DialogActivity.open(this, 124,
                    MessageDialogFragment.class, args, displayedName);
        } else {
            // Non-attendee content is stored exactly as listed, so it is passed unchanged.
            DialogActivity.open(this, 124,
                    MessageDialogFragment.class, args, mHistoryContents[position]);
        }
        return true;
    }

    @Override
    public void callFinish() {
        // Closing without a choice returns a cancelled result with no data.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish(String aContent) {
        Intent intent = new Intent();
        // A single title, location or task title returns under the content extra.
        intent.putExtra("content", aContent);
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    public void finishAttendee(String[] aNames, String[] aMails) {
        Intent intent = new Intent();
        // Names and mails go back as parallel arrays in selection order.
        intent.putExtra("content_attendee_names", aNames);
        intent.putExtra("content_attendee_mails", aMails);
        mActivity.finish(Activity.RESULT_OK, intent);
    }
}

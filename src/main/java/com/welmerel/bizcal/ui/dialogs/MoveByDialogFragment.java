/*
 * Moves a batch of calendar items, passed in as a JSON array of BaseItem, forward or backward by a
 * duration taken from a day/hour/minute picker, with the direction chosen in a spinner that sits
 * in the toolbar. On confirmation, each item's begin, end, day and duration fields are recomputed,
 * and their save operations are collected and run as one batch through CalendarQueryHandler.
 * Reminders of tasks are then saved again with their snooze cleared. The changed items go back to
 * the activity as JSON with RESULT_OK. The picker value and spinner choice are kept in the saved
 * instance state across recreation.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.DayHourMinutePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MoveByDialogFragment extends BaseDialogFragment {

    private DayHourMinutePicker mTimePicker;
    private DialogActivity mActivity;
    private String[] mSpinnerValues;
    private Spinner mDirectionSpinner;
    /**
     * Set only inside getTitle from the "amount" argument; it stays 0 until that method has run
     * and is used to format the spinner labels.
     */
    private int mCount;

    /**
     * json is a serialized BaseItem array; count is inserted into the direction labels.
     */
    public static Bundle createBundle(String json, int count) {
        Bundle bundle = new Bundle();

        bundle.putString("json", json);
        bundle.putInt("amount", count);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a DialogActivity, or this cast throws.
        mActivity = (DialogActivity) getActivity();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.dialog_moveby, container, false);

        mTimePicker = (DayHourMinutePicker) view.findViewById(R.id.dialog_dayhourminute);

        //Restore instance state
        if (state != null) {
            // Restores the picked duration under the same "minutes" key used in
            // onSaveInstanceState.
            mTimePicker.restoreEntryState(state, "minutes");
        }

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        mCount = getArguments().getInt("amount");
        // No title text is returned; the toolbar title is cleared later and the direction spinner
        // takes its place.
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A Cancel button is offered only when this fragment is the activity's start fragment,
        // which matches the cancel branch of callFinish.
        if (mActivity.getStartFragment().equals(getTag())) {
            setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callFinish();
                }
            });
        }

        // Inflated with no parent because the spinner is added to the toolbar by hand below; the
        // lint suppression covers this.
        mDirectionSpinner = (Spinner) mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner, null);
        mSpinnerValues = mActivity.getResources().getStringArray(R.array.move_direction);
        // The first two labels are format strings filled with mCount; position 0 means forward and
        // any other position means backward, as read in finish.
        mSpinnerValues[0] = String.format(mSpinnerValues[0], mCount);
        mSpinnerValues[1] = String.format(mSpinnerValues[1], mCount);
        DialogSpinnerAdapter adapter = new DialogSpinnerAdapter(mActivity, R.layout.move_to_spinner_item, mSpinnerValues);
        mDirectionSpinner.setAdapter(adapter);

        //Restore instance state
        if (savedInstanceState != null) {
            mDirectionSpinner.setSelection(savedInstanceState.getInt("selected_spinner_item"));
        }

        Toolbar toolbar = getToolbar();
        toolbar.setTitle("");
        // The spinner is removed again in onDestroyView, so a recreated view does not leave a
        // second spinner in the toolbar.
        toolbar.addView(mDirectionSpinner);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mTimePicker.saveEntryState(outState, "minutes");
        outState.putInt("selected_spinner_item", mDirectionSpinner.getSelectedItemPosition());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getToolbar().removeView(mDirectionSpinner);
    }

    @Override
    public void callFinish() {
        // When this is the start fragment, dismissing cancels; otherwise dismissing applies the
        // move through finish.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        String json = getArguments().getString("json");
        BaseItem[] objects = Util.getGson().fromJson(json, BaseItem[].class);
        // Spinner position 0 gives +1 and any other position gives -1.
        int direction = (mDirectionSpinner.getSelectedItemPosition() == 0 ? 1 : -1);
        int move = mTimePicker.getMinutes() * direction;

        // For example, 1 day 2 hours 30 minutes is 1590 minutes, which gives 1590 * 60000 =
        // 95,400,000 ms.
        long moveMillis = move * 60L * 1000L;
        // All-day items move by whole days only. Java's % keeps the sign of the dividend, so the
        // remainder is cut off toward zero: 1590 % 1440 = 150 gives 1440 minutes, and -1590 % 1440
        // = -150 gives -1440 minutes.
        long moveMillisAllDay = (move - (move % (24 * 60))) * 60L * 1000L;
        long begin, end;
        int eventCount = 0;

        String groupId = null;

        Calendar calendar = Calendar.getInstance();
        List<CalendarOperation> operations = new ArrayList<>();

        for (BaseItem item : objects) {
            // Multi-day duplicates are skipped, as are items whose dtstart is Long.MAX_VALUE;
            // these are not moved, not counted and not saved.
            if (item.isMultiDayDuplicate() || item.getDtstart() == Long.MAX_VALUE) {
                continue;
            }

            // Begin is computed from getMultiDayOriginalBegin instead of the displayed begin, and
            // end from getEnd.
            begin = item.getMultiDayOriginalBegin() + (item.isAllDay() ? moveMillisAllDay : moveMillis);
            end = item.getEnd() + (item.isAllDay() ? moveMillisAllDay : moveMillis);

            // Every start field gets the same new value, so dtstart, the multi-day original begin
            // and begin stay equal; dtend and end are handled the same way.
            item.setDtstart(begin);
            item.setMultiDayOriginalBegin(begin);
            item.setBegin(begin);
            item.setDtend(end);
            item.setEnd(end);

            calendar.setTimeInMillis(end);
            // Julian days are taken from the default-zone Calendar, after it is set to each new
            // timestamp in turn.
            item.setEndDay(DateTimeUtil.getJulianDay(calendar));

            calendar.setTimeInMillis(begin);
            item.setStartDay(DateTimeUtil.getJulianDay(calendar));
            // The duration is written as whole seconds, so a one-hour item becomes "P3600S".
            item.setDuration("P" + (end - begin) / 1000 + "S");
            item.setMultiDayOriginalStartDay(item.getStartDay());

            String rrule = item.getRrule();
            // The rrule is read before building the save operations, and the operations are only
            // collected here; they run together after the loop.
            operations.addAll(Arrays.asList(item.getSaveContentProviderOperations(0, mActivity, null)));
            // groupId comes from the first recurring Event only; later recurring events do not
            // replace it.
            if (item instanceof Event && rrule != null && !rrule.isEmpty() && groupId == null) {
                groupId = item.getCollectionId();
            }
            // Counts every moved item, tasks included, for the toast text.
            eventCount++;
        }

        // If every item was skipped, there are no operations, no toast and no reminder saves, but
        // the result is still returned below.
        if (operations.size() > 0) {
            new CalendarQueryHandler(mActivity).startOperation(operations.toArray(new CalendarOperation[operations.size()]));

            Toast.makeText(mActivity, getResources().getQuantityString(R.plurals.events_moved, eventCount, eventCount), Toast.LENGTH_SHORT).show();

            // The workaround runs only when at least one recurring event was moved and the device
            // runs an EMUI ROM.
            if (groupId != null && EventUtil.deviceHasEmuiRom()) {
                EventUtil.executeWorkaroundForEmuiRoms(mActivity, groupId);
            }

            for (BaseItem object : objects) {
                // Loops over every Task in the array: each reminder is bound to its item id, a
                // TaskReminder's snooze is reset to 0, and the reminder is saved.
                if (object instanceof Task) {
                    for (BaseReminder reminder : object.getReminders(mActivity.getContentResolver())) {
                        reminder.setItemId(object.getItemId());

                        if (reminder instanceof TaskReminder) {
                            ((TaskReminder) reminder).setSnoozedMinutes(0);
                        }

                        reminder.save(mActivity);
                    }
                }
            }
        }

        Intent result = new Intent();

        // The array is serialized after its items were changed, so the caller receives the new
        // times; skipped items come back unchanged.
        result.putExtra("json", Util.getGson().toJson(objects));

        mActivity.finish(Activity.RESULT_OK, result);
    }

    /**
     * Both the closed spinner view and the drop-down rows are inflated fresh on each call,
     * ignoring convertView, and take their text from mSpinnerValues. When the theme setting
     * returns 2, the text is forced to black.
     */
    private class DialogSpinnerAdapter extends ArrayAdapter<String> {

        DialogSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomDropDownView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(final int position, View convertView, ViewGroup parent) {
            View spinnerView = mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner_header, parent, false);
            TextView spinnerEntry = (TextView) spinnerView.findViewById(R.id.move_to_spinner_entry);

            if (Settings.Themecolor.getTheme(mActivity) == 2) {
                spinnerEntry.setTextColor(Color.BLACK);
            }

            spinnerEntry.setText(mSpinnerValues[position]);

            return spinnerView;
        }

        private View getCustomDropDownView(final int position, View convertView, ViewGroup parent) {
            View spinnerDropDownView = mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner_item, parent, false);
            TextView spinnerEntry = (TextView) spinnerDropDownView.findViewById(R.id.move_to_spinner_entry);

            spinnerEntry.setText(mSpinnerValues[position]);

            if (Settings.Themecolor.getTheme(mActivity) == 2) {
                spinnerEntry.setTextColor(Color.BLACK);
            }

            return spinnerDropDownView;
        }
    }
}

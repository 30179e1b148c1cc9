/*
 * Copies or moves a set of events or tasks into a calendar or task list that the user taps. The
 * items arrive as a parcelable array in the arguments, and onCreate loads the list of targets. A
 * spinner in the toolbar chooses copy or move; its choice survives recreation and is stored as the
 * default for next time. Tapping a collection calls finish, which rewrites each item for the new
 * collection and queues save operations, followed by trash operations for a move. It runs them all
 * in one CalendarQueryHandler batch and returns the result to the host activity.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransferToCalendarDialogFragment extends BaseDialogFragment implements CalendarChooseDialogListAdapter.CollectionClickedListener {

    /**
     * Maps event color values to color keys for the target calendar. It is filled only when the
     * target is a CalendarModel and is read when each event gets its color key.
     */
    private LinkedHashMap<String, Integer> mEventColorKeyMap;
    /**
     * Items to transfer; finish changes them in place.
     */
    private Parcelable[] mItems;
    private Spinner mMoveOrCopySpinner;
    private String[] mSpinnerValues;
    /**
     * True when the items are tasks and the targets are task lists.
     */
    private boolean mTransferToTasksList;
    private CalendarChooseDialogListAdapter mCollectionAdapter;
    private boolean mStartedFromDetailFragment;

    /**
     * Each array is stored only when it is non-empty.
     */
    public static Bundle createBundle(BaseItem[] events, BaseItem[] tasks, boolean isFromDetailFragment) {
        Bundle args = new Bundle();

        if(events != null && events.length > 0) {
            args.putParcelableArray("calendar.transfer.dialog.intent.extra.EVENT", events);
        }
        if(tasks != null && tasks.length > 0) {
            args.putParcelableArray("calendar.transfer.dialog.intent.extra.TASKS", tasks);
        }
        args.putBoolean("calendar.transfer.dialog.intent.extra.DETAIL_FRAGMENT", isFromDetailFragment);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // When both arrays are present, the events are used and the tasks are ignored.
            if(args.containsKey("calendar.transfer.dialog.intent.extra.EVENT")) {
                mItems = args.getParcelableArray("calendar.transfer.dialog.intent.extra.EVENT");
                mTransferToTasksList = false;
            } else {
                mItems = args.getParcelableArray("calendar.transfer.dialog.intent.extra.TASKS");
                mTransferToTasksList = true;
            }

            mStartedFromDetailFragment = args.getBoolean("calendar.transfer.dialog.intent.extra.DETAIL_FRAGMENT");

            if(mTransferToTasksList) {
                Tasklist[] taskLists = TasklistLoaderHelper.loadTasklists(mActivity, null, false, true, false);
                mCollectionAdapter = new CalendarChooseDialogListAdapter(mActivity, taskLists, this, null, false);
            } else {
                CalendarModel[] calendars = CalendarLoaderHelper.loadCalendars(mActivity, true, true, false);
                mCollectionAdapter = new CalendarChooseDialogListAdapter(mActivity, calendars, this, null, false);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated without a parent because it is added to the toolbar below; the toolbar title is
        // cleared so the spinner takes its place.
        mMoveOrCopySpinner = (Spinner) mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner, null);

        mSpinnerValues = mActivity.getResources().getStringArray(mTransferToTasksList ? R.array.transfer_to_tasks_list_move_or_copy : R.array.transfer_to_calendar_move_or_copy);
        DialogSpinnerAdapter spinnerAdapter = new DialogSpinnerAdapter(mActivity, R.layout.move_to_spinner_item, mSpinnerValues);
        mMoveOrCopySpinner.setAdapter(spinnerAdapter);

        // After recreation the position saved in onSaveInstanceState is restored; otherwise the
        // spinner starts from the mode that finish last stored.
        if (savedInstanceState != null) {
            mMoveOrCopySpinner.setSelection(savedInstanceState.getInt("selected_spinner_item"));
        } else {
            mMoveOrCopySpinner.setSelection(SettingsHelper.Detail.getTransferToCalendarMode(mActivity));
        }

        Toolbar toolbar = getToolbar();
        toolbar.setTitle("");
        toolbar.addView(mMoveOrCopySpinner);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendarPicker = inflater.inflate(R.layout.dialog_transfer_to_calendar, container, false);

        StickyListHeadersListView list = (StickyListHeadersListView) calendarPicker.findViewById(R.id.dialog_transfer_to_calender_list);
        list.setAreHeadersSticky(false);
        list.setAdapter(mCollectionAdapter);

        return calendarPicker;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_spinner_item", mMoveOrCopySpinner.getSelectedItemPosition());
    }

    /**
     * Inflates its own views: a header layout for the closed spinner and an item layout for the
     * dropdown, both filled by position from mSpinnerValues. It ignores convertView and inflates a
     * new view on every call.
     */
    private class DialogSpinnerAdapter extends ArrayAdapter<String> {

        DialogSpinnerAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomDropDownView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        private View getCustomView(final int position, ViewGroup parent) {
            View spinnerView = mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner_header, parent, false);

            TextView entry = (TextView) spinnerView.findViewById(R.id.move_to_spinner_entry);

            // When the theme setting is 2, the entry text is forced to black.
            if (Settings.Themecolor.getTheme(mActivity) == 2) {
                entry.setTextColor(Color.BLACK);
            }

            entry.setText(mSpinnerValues[position]);
            return spinnerView;
        }

        private View getCustomDropDownView(int position, ViewGroup parent) {
            View spinnerView = mActivity.getLayoutInflater().inflate(R.layout.move_to_spinner_item, parent, false);

            TextView entry = (TextView) spinnerView.findViewById(R.id.move_to_spinner_entry);
            entry.setText(mSpinnerValues[position]);

            if (Settings.Themecolor.getTheme(mActivity) == 2) {
                entry.setTextColor(Color.BLACK);
            }

            return spinnerView;
        }
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish(final BaseCollection collection) {
        List<CalendarOperation> operations = new ArrayList<>();
        List<CalendarOperation> trashOperations = new ArrayList<>();
        HashMap<String, Boolean> idHash = new HashMap<>();
        // Spinner position 1 means move; any other position copies and leaves the originals in
        // place.
        boolean move = mMoveOrCopySpinner.getSelectedItemPosition() == 1;
        int count = 0;

        // Only calendars have event colors; for a task list, mEventColorKeyMap is left as it was.
        if(collection instanceof CalendarModel) {
            loadEventColors((CalendarModel) collection);
        }

        for(Parcelable itemP : mItems) {
            BaseItem item = (BaseItem) itemP;

            // Skips multi-day duplicates, repeats of an item ID already handled, and items already
            // in the target collection. Example: of three items, the second repeats the first
            // one's item ID and the third is already in the target. Only the first is transferred,
            // and count ends at 1.
            boolean skip = item.isMultiDayDuplicate();
            skip = skip || idHash.containsKey(item.getItemId());
            skip = skip || (item.getCollectionId() != null && item.getCollectionId().equals(collection.getId()));
            if(skip) {
                continue;
            }

            idHash.put(item.getItemId(), true);
            boolean isEvent = item instanceof Event;
            String parentTaskId = null;

            // Runs while the item still has its original ids, before they are cleared below.
            if(isEvent && getContext() != null) {
                ((Event) item).getAttendees(getContext().getContentResolver());
                EventUtil.removeUnnecessaryExchangeAttendee(item);
            }

            // The trash operation is built here, before the item's ids and collection are
            // overwritten below.
            if(move) {
                if (isEvent) {
                    trashOperations.add(item.getDeleteContentProviderOperation(2, mActivity));
                } else if (item instanceof Task) {
                    trashOperations.add(((Task) item).getTrashContentProviderOperation(mActivity, true));
                }
            }

            // the copied parent task gets a new id, so its sub tasks have to point to it
            if(item instanceof Task && ((Task) item).isHasSubTasks()) {
                // Each matching sub task in mItems is found by comparing against item.getId(), so
                // this must run before setId(null) below. Only the first match for each sub task
                // is changed. The new id reaches a sub task's own save operation when this loop
                // handles that sub task after its parent.
                Task parentTask = (Task) item;
                parentTaskId = UUID.randomUUID().toString();
                for (Task subTask : parentTask.getSubTasks()) {
                    for (Parcelable itemP2 : mItems) {
                        if (!(itemP2 instanceof Task)) {
                            continue;
                        }
                        Task subTaskToChange = (Task) itemP2;
                        if (subTaskToChange.getId() == null || subTaskToChange.getParentTaskId() == null || !subTaskToChange.getId().equals(subTask.getId())
                                || !subTaskToChange.getParentTaskId().equals(item.getId())) {
                            continue;
                        }

                        subTaskToChange.setParentTaskId(parentTaskId);
                        break;
                    }
                }
            }

            // Read before the collection fields change, so the steps below can tell whether the
            // item was simply using its collection's color.
            int previousColor = item.getCollectionColor();
            item.setCollectionId(collection.getId());
            item.setCollectionName(collection.getName());
            item.setCollectionColor(collection.getColor());
            item.setAccountName(collection.getAccountName());
            item.setAccountType(collection.getAccountType());
            // Invites are turned off for accounts of type "LOCAL" and "com.htc.pcsc".
            item.setCanInvite(!collection.getAccountType().equals("LOCAL") && !collection.getAccountType().equals("com.htc.pcsc"));
            item.setId(null);
            item.setItemId(null);

            if(mStartedFromDetailFragment && move && isEvent) {
                ((Event) item).notifyNewIdListener();
            }

            if(isEvent) {
                // An event whose color matched its old collection follows the collection to the
                // new color; a custom color is kept. Example: a blue event in a blue calendar
                // moved to a green calendar becomes green, while a red event in a blue calendar
                // stays red. The boolean passed is true on non-dark themes.
                if (previousColor == item.getColor()) {
                    item.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)));
                }

                // The key is looked up in the target calendar's color map loaded above.
                String colorKey = EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, item.getColor());
                ((Event) item).setColorKey(colorKey);
            }

            if(item instanceof Task) {
                if(previousColor == item.getColor()) {
                    item.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)));
                }
                // A task with reminders needs a generated id even when it has no sub tasks. The
                // same id goes to the save operation and becomes each reminder's item id below.
                if(item.getReminders() != null && parentTaskId == null) {
                    parentTaskId = UUID.randomUUID().toString();
                }
            }

            operations.add(item.getSaveContentProviderOperations(-1, mActivity, parentTaskId));

            if(item instanceof Task && item.getReminders() != null) {
                for(BaseReminder reminder : item.getReminders()) {
                    // Clearing the reminder id and pointing the reminder at the generated id ties
                    // each reminder to the saved task.
                    reminder.setReminderId(null);
                    reminder.setItemId(parentTaskId);
                    operations.add(reminder.getSaveContentProviderOperation());
                }
            }

            count++;
        }

        // When every item was skipped, nothing runs and no toast appears. Trash operations are
        // appended after all saves in the same batch.
        if(operations.size() > 0) {
            operations.addAll(trashOperations);
            new CalendarQueryHandler(mActivity).startOperation(operations.toArray(new CalendarOperation[operations.size()]));

            // Uses event or task wording based on the first item, pluralized by count, the number
            // of items actually transferred.
            Toast.makeText(mActivity, move ? getResources().getQuantityString(mItems[0] instanceof Event ? R.plurals.events_moved : R.plurals.tasks_moved, count, count)
                    : getResources().getQuantityString(mItems[0] instanceof Event ? R.plurals.events_copied : R.plurals.tasks_copied, count, count),
                    Toast.LENGTH_SHORT).show();
        }

        // The stored mode becomes the spinner's default the next time the dialog opens.
        SettingsHelper.Detail.setTransferToCalendarMode(mActivity, mMoveOrCopySpinner.getSelectedItemPosition());

        Intent intent = new Intent();
        // Read after the loop, so if the first item was transferred, it already carries the new
        // collection and cleared ids.
        if(mStartedFromDetailFragment && move) {
            if(mItems[0] instanceof Event) {
                intent.putExtra("extra_event", mItems[0]);
            } else if(mItems[0] instanceof Task) {
                intent.putExtra("extra_task", mItems[0]);
            }
        }
        // Tells the caller whether removal of the originals was queued.
        intent.putExtra("calendar.transfer.dialog.intent.extra.ORIGINAL_DELETED", move);
        // A target collection that is not visible is sent back to the caller.
        if(!collection.isVisible()) {
            intent.putExtra("extra_saved_to_collection", collection);
        }
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    private void loadEventColors(CalendarModel calendar) {
        mEventColorKeyMap = EventUtil.loadEventColors(mActivity, calendar);
    }

    @Override
    public String getTitle(Resources res) {
        return null;
    }

    @Override
    public void onCollectionClicked(BaseCollection collection) {
        finish(collection);
    }
}

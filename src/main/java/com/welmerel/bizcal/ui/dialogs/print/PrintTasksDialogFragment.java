/*
 * Prepares a list of tasks for printing on top of the agenda print dialog, reusing its item list,
 * adapter, list view and preference layout. First it picks the sort order. Then it clears parent
 * links that point outside the list and hands the items to the adapter. Last it builds a title
 * from the earliest start day to the latest end day. The header test keeps subtasks under their
 * parent. The file name is that title with the tasks label in front and a timestamp after it.
 */
package com.welmerel.bizcal.ui.dialogs.print;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.content.PrintAgendaAdapter;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class PrintTasksDialogFragment extends PrintAgendaDialogFragment {

    private int mSortOrder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set tasks from BaseItem List
        mSortOrder = Settings.Tasks.getTasksDefaultSort(mActivity);
        // A stored default of 7 is replaced by the last sort order the user chose.
        if (mSortOrder == 7) {
            mSortOrder = SettingsHelper.Tasks.getSortOrderLastUsed(mActivity);
        }

        // A fixed array snapshot lets each task be checked against the whole printed list.
        BaseItem[] items = mItems.toArray(new BaseItem[0]);

        for (BaseItem item : mItems) {
            Task task = (Task) item;
            // A task whose parent is not in the list loses its parent id, so it prints as a
            // top-level task and can start a header in needsNewHeader.
            if (task.getParentTaskId() != null && !EventUtil.isSubtaskOfParentInList(item, items)) {
                task.setParentTaskId(null);
            }
        }

        // This runs after the orphan pass so the adapter sees the corrected parent ids.
        mAdapter.setEvents(mItems, mSortOrder, false, 0, 0);

        // set date range title
        if (mItems != null && mItems.size() > 0) {
            // The sentinels make the first dated task set both bounds; tasks whose dtstart is
            // Long.MAX_VALUE are left out.
            long minStart = Long.MAX_VALUE;
            long maxEnd = -1;

            for (BaseItem item : mItems) {
                if (item.getDtstart() != Long.MAX_VALUE) {
                    if (minStart > item.getStartDay()) {
                        minStart = item.getStartDay();
                    }

                    if (maxEnd < item.getEndDay()) {
                        maxEnd = item.getEndDay();
                    }
                }
            }

            // If no task is dated, minStart stays Long.MAX_VALUE, which is greater than -1, so the
            // title falls back to the tasks label.
            if (minStart <= maxEnd) {
                int[] startCivilDay = DateTimeUtil.julianToGregorian(minStart);
                Calendar startTime = Calendar.getInstance();
                // Calendar months are zero-based, hence the -1 on the Gregorian month.
                startTime.set(startCivilDay[0], startCivilDay[1] - 1, startCivilDay[2], 0, 0, 0);

                int[] endCivilDay = DateTimeUtil.julianToGregorian(maxEnd);
                Calendar endTime = Calendar.getInstance();
                endTime.set(endCivilDay[0], endCivilDay[1] - 1, endCivilDay[2], 0, 0, 0);

                mDayRange = DateTimeUtil.formatDateRange(getActivity(), startTime.getTimeInMillis(), endTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, TimeZone.getDefault().getID());
            } else {
                mDayRange = mActivity.getString(R.string.tasks);
            }
        }
    }

    @Override
    protected PrintAgendaAdapter createPrintAgendaAdapter() {
        return new PrintAgendaAdapter(mActivity, null, mListView, false, true, false, false, null, null);
    }

    @Override
    protected void addPreferences(View view, LayoutInflater inflater, ViewGroup container) {
        super.addPreferences(view, inflater, container);

        View multiColorOption = mPreferencesLayout.findViewById(R.id.dialog_print_preference_color_box_size);
        multiColorOption.setVisibility(View.GONE);
    }

    @Override
    protected boolean needsNewHeader(String dayRange, String lastDayRange, int position) {
        // Sort orders 3 and 4 never get headers.
        if (mSortOrder == 3 || mSortOrder == 4) {
            return false;
        }

        BaseItem item = mAdapter.getItem(position);
        // A subtask never opens a header, so it stays grouped under its parent.
        boolean subtask = item instanceof Task && ((Task) item).getParentTaskId() != null;

        return super.needsNewHeader(dayRange, lastDayRange, position) && !subtask;
    }

    @Override
    protected String getFileName() {
        String tasks = mActivity.getString(R.string.tasks);

        // The label is added only once, because mDayRange is overwritten and this method may run
        // more than once.
        if (!mDayRange.startsWith(tasks)) {
            mDayRange = tasks + " " + mDayRange;
        }

        return mDayRange + " (" + getTimeStamp() + ")";
    }
}

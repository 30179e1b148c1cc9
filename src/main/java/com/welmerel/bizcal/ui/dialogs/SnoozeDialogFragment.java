/*
 * Shows a snooze picker with a For tab and, unless the event has already started, an Until tab,
 * each a single-choice list of minute values from a resource array. onCreate fills spare slots in
 * each array with up to three values from history, turns the sorted array into parallel label and
 * value lists, and wraps the labels in adapters that the pager adapter later binds to list views.
 * Tapping the last row opens a day/hour/minute picker with request code 11, and its result is
 * stored in the array slot after the history values and then selected. OK returns the chosen
 * minutes and the tab index to the host activity, records a custom value in history, and remembers
 * the tab when both tabs were shown.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.SettingsHelper.Reminder;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment.ListAdapter;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class SnoozeDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Cleared when only the For tab exists, so finish does not overwrite the remembered tab with
     * 0.
     */
    private boolean mSaveTabUse = true;
    /**
     * Raw minute arrays from resources. Entries before the first -2 are fixed choices, the next
     * three slots take history values and the slot after those a custom value, so each array needs
     * at least four slots past the fixed ones.
     */
    private int[] mTimesSnoozeFor, mTimesSnoozeUntil;
    private ArrayList<String> mTimeStringsSnoozeFor, mTimeStringsSnoozeUntil;
    /**
     * Parallel to the string lists index for index, so a list row position maps to its minutes
     * through these.
     */
    private ArrayList<Integer> mTimeValuesSnoozeFor, mTimeValuesSnoozeUntil;
    private int mNumRealTimesSnoozeFor, mNumRealTimesSnoozeUntil;
    private ListAdapter mAdapterSnoozeFor, mAdapterSnoozeUntil;
    private ListView mListViewSnoozeFor, mListViewSnoozeUntil;
    private ViewPager mViewPager;
    /**
     * -1 means nothing picked yet; row clicks and custom values set it, and finish derives it
     * again from the highlighted row.
     */
    private int mSelectedMinutes = -1;

    /**
     * Event start in epoch milliseconds; 0 means no start time, which keeps the Until tab with
     * every value unfiltered.
     */
    public static Bundle createBundle(long mLastStartTime) {
        Bundle b = new Bundle();
        b.putLong("lastStartTime", mLastStartTime);
        return b;
    }

    @Override
    public String getTitle(Resources res) {
        return res.getString(R.string.snooze);
    }

    @Override
    public void callFinish() {
        // Cancel returns RESULT_CANCELED with no data, so the caller gets no snooze value.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // history type 6: snooze-for values
        mTimesSnoozeFor = getResources().getIntArray(R.array.snooze_minutes);
        // Index of the first -2; history values are written from there on.
        mNumRealTimesSnoozeFor = getNumRealTimes(mTimesSnoozeFor);
        addHistoryItems(6, mTimesSnoozeFor, mNumRealTimesSnoozeFor);

        mTimeStringsSnoozeFor = new ArrayList<>(mTimesSnoozeFor.length);
        mTimeValuesSnoozeFor = new ArrayList<>(mTimesSnoozeFor.length);
        loadStrings(0, mTimesSnoozeFor, mTimeStringsSnoozeFor, mTimeValuesSnoozeFor);
        // The adapters are built here, before any view exists, because getContentView and the
        // pager adapter only read them.
        mAdapterSnoozeFor = new ListAdapter(mActivity, mTimeStringsSnoozeFor.toArray(new String[mTimeStringsSnoozeFor.size()]), true);

        // check for start time. If event has already started, only show the For tab.
        long startTimestamp = getArguments().getLong("lastStartTime");
        long startCountdown = startTimestamp - System.currentTimeMillis();
        // Example: a start 10 minutes ahead gives a countdown of 600000 ms, so the Until tab is
        // built; once the start has passed the countdown is zero or below and only the For tab
        // remains.
        if(startTimestamp == 0 || startCountdown > 0) {
            // history type 9: snooze-until values
            mTimesSnoozeUntil = getResources().getIntArray(R.array.snooze_until_minutes);
            mNumRealTimesSnoozeUntil = getNumRealTimes(mTimesSnoozeUntil);
            addHistoryItems(9, mTimesSnoozeUntil, mNumRealTimesSnoozeUntil);

            mTimeStringsSnoozeUntil = new ArrayList<>(mTimesSnoozeUntil.length);
            mTimeValuesSnoozeUntil = new ArrayList<>(mTimesSnoozeUntil.length);
            loadStrings(1, mTimesSnoozeUntil, mTimeStringsSnoozeUntil, mTimeValuesSnoozeUntil);
            mAdapterSnoozeUntil = new ListAdapter(mActivity, mTimeStringsSnoozeUntil.toArray(new String[mTimeStringsSnoozeUntil.size()]), true);
        } else {
            mSaveTabUse = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFinish();
            }
        });

        return view;
    }

    /**
     * Sorts a copy so the slot layout of the raw array stays intact for later writes, then
     * rebuilds both lists in ascending order. The individual entry, 999999999, is the largest
     * value and so always lands on the last row, which onItemClick relies on.
     */
    private void loadStrings(int pos, int[] times, ArrayList<String> timeStrings, ArrayList<Integer> timeValues) {
        int[] timesCopy = Arrays.copyOf(times, times.length);
        Arrays.sort(timesCopy);
        timeValues.clear();
        timeStrings.clear();

        long startTimestamp = getArguments().getLong("lastStartTime");
        long startCountdown = startTimestamp - System.currentTimeMillis();

        for (int time : timesCopy) {
            // -2 marks an unused slot, 999999999 the individual entry
            if(time != -2) {
                if(time == 999999999) {
                    timeStrings.add(getString(R.string.pref_eventdefaults_remindertime_individual));
                    timeValues.add(time);
                } else if(time == 0 && pos == 1) {
                    timeStrings.add(getString(R.string.snooze_until_event_starts));
                    timeValues.add(time);
                } else {
                    if(pos == 0) {
                        timeStrings.add(DateTimeUtil.formatMinutes(mActivity, time, false));
                        timeValues.add(time);
                    } else if(startTimestamp == 0 || startCountdown >= time * DateUtils.MINUTE_IN_MILLIS) {
                        timeStrings.add(getString(R.string.snooze_until_time, DateTimeUtil.formatMinutes(mActivity, time, false)));
                        timeValues.add(time);
                    }
                }
            }
        }
    }

    /**
     * Copies up to three history items of the given type into the slots starting at numRealTimes,
     * parsing each item's content as minutes; slots without an item keep their resource value.
     * Non-numeric content makes Integer.parseInt throw.
     */
    private void addHistoryItems(int type, int[] times, int numRealTimes) {
        HistoryManager historyManager = new HistoryManager(mActivity);
        ArrayList<HistoryItem> mHistory = historyManager.getItems(type, 3, 2);

        for (int i = 0; i < Math.min(3, mHistory.size()); i++) {
            times[numRealTimes + i] = Integer.parseInt(mHistory.get(i).getContent());
        }
    }

    /**
     * Returns the index of the first -2, or 0 when the array has none, in which case history
     * values overwrite the array from slot 0.
     */
    private int getNumRealTimes(int[] times) {
        int numRealTimes = 0;
        for(int i = 0; i < times.length; i++) {
            if(times[i] == -2) {
                numRealTimes = i;
                break;
            }
        }
        return numRealTimes;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_snooze, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.dialog_snooze_pager);
        SnoozePagerAdapter mViewPagerAdapter = new SnoozePagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);

        SlidingTabLayout mTabs = (SlidingTabLayout) view.findViewById(R.id.dialog_snooze_tabs);
        // Tabs are only wired up when the Until adapter exists; otherwise the strip is hidden and
        // the pager has a single page.
        if(mAdapterSnoozeUntil != null) {
            mTabs.setViewPager(mViewPager);
            TypedValue typedValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.active_indicator, typedValue, true);
            mTabs.setSelectedIndicatorColors(getResources().getColor(typedValue.resourceId));

            // Restores the tab that finish saved last time.
            mViewPager.setCurrentItem(Reminder.getLastOpenedSnoozeTab(mActivity));
        } else {
            mTabs.setVisibility(View.GONE);
        }

        return view;
    }

    public class SnoozePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public SnoozePagerAdapter() {
            mInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.dialog_snooze_list, container, false);
            container.addView(view);

            ListView mListView = (ListView) view.findViewById(R.id.dialog_list);
            // Page 0 always gets the For adapter; any other page is the Until page, which exists
            // only when two pages are reported.
            mListView.setAdapter(position == 0 ? mAdapterSnoozeFor : mAdapterSnoozeUntil);
            mListView.setOnItemClickListener(SnoozeDialogFragment.this);

            if(position == 0) {
                // The list view references are kept so addValueToList can scroll to a newly
                // selected row.
                mListViewSnoozeFor = mListView;
                // The first row starts out selected, so OK without a tap returns the smallest
                // value of the tab.
                mAdapterSnoozeFor.selectPosition(Integer.valueOf(0));
            } else {
                mListViewSnoozeUntil = mListView;
                mAdapterSnoozeUntil.selectPosition(Integer.valueOf(0));
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page when the event has already started, because the Until adapter is then never
            // built.
            return mAdapterSnoozeUntil != null ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.snooze_for : R.string.snooze_until);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the custom picker that onItemClick opens with request code 11; a missing
        // number extra reads as -1 and is ignored.
        if(requestCode == 11 && resultCode == Activity.RESULT_OK) {
            int minutes = data.getIntExtra("selected_number", -1);
            int currentPos = mViewPager.getCurrentItem();
            if(minutes != -1 && currentPos == 0) {
                addValueToList(minutes, currentPos, mTimesSnoozeFor, mNumRealTimesSnoozeFor, mTimeStringsSnoozeFor, mTimeValuesSnoozeFor);
            } else if(minutes != -1) {
                long startTimestamp = getArguments().getLong("lastStartTime");
                long startCountdown = startTimestamp - System.currentTimeMillis();
                // A custom Until value longer than the time left is rejected with a toast: with
                // the event 20 minutes away, 30 minutes (1800000 ms) exceeds 1200000 ms, so
                // nothing is added.
                if(startTimestamp != 0 && startCountdown < minutes * DateUtils.MINUTE_IN_MILLIS) {
                    int startCountdownMinutes = Math.round(startCountdown / DateUtils.MINUTE_IN_MILLIS);
                    Toast.makeText(mActivity, getString(R.string.invalid_because_event_starts_in, DateTimeUtil.formatMinutes(mActivity, startCountdownMinutes, false)), Toast.LENGTH_LONG).show();
                } else {
                    addValueToList(minutes, currentPos, mTimesSnoozeUntil, mNumRealTimesSnoozeUntil, mTimeStringsSnoozeUntil, mTimeValuesSnoozeUntil);
                }
            }
        }
    }

    /**
     * Writes the custom minutes into slot numRealTimes + 3, replacing any earlier custom value,
     * then rebuilds the lists and adapter items and selects and scrolls to the row holding the
     * value. A value already present in the array, or 0, is not written again, and only its
     * existing row is selected.
     */
    private void addValueToList(int minutes, int type, int[] times, int numRealTimes, ArrayList<String> timeStrings, ArrayList<Integer> timeValues) {
        mSelectedMinutes = minutes;
        if(getShouldAdd(minutes, times)) {
            times[numRealTimes + 3] = minutes;
            loadStrings(type, times, timeStrings, timeValues);
            if(type == 0) {
                mAdapterSnoozeFor.setItems(timeStrings.toArray(new String[timeStrings.size()]), null);
            } else {
                mAdapterSnoozeUntil.setItems(timeStrings.toArray(new String[timeStrings.size()]), null);
            }

        }
        // If Until filtering dropped the value, no row matches and the current selection stays.
        for(int i = 0; i < timeValues.size(); i++) {
            if(timeValues.get(i) == mSelectedMinutes) {
                if(type == 0) {
                    mAdapterSnoozeFor.selectPosition(i);
                    mListViewSnoozeFor.smoothScrollToPosition(i);
                } else {
                    mAdapterSnoozeUntil.selectPosition(i);
                    mListViewSnoozeUntil.smoothScrollToPosition(i);
                }
                break;
            }
        }
    }

    /**
     * Returns false for a value already anywhere in the raw array, including history slots, and
     * for 0; both of those already have their own row.
     */
    private boolean getShouldAdd(int minutes, int[] times) {
        for(int time : times) {
            if(time == minutes) {
                return false;
            }
        }
        return minutes != 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        int pos = mViewPager.getCurrentItem();
        // The last row of either tab is the individual entry, because loadStrings sorts it to the
        // end.
        if((pos == 0 && position == mTimeStringsSnoozeFor.size() - 1) || (pos == 1 && position == mTimeStringsSnoozeUntil.size() - 1)) {
            DayMinuteHourDialogFragment dayMinuteHourDialogFragment = new DayMinuteHourDialogFragment();
            Bundle b = DayMinuteHourDialogFragment.createBundle(getString(R.string.individual_reminder), 0, true);
            dayMinuteHourDialogFragment.setArguments(b);
            mActivity.changeFragment(dayMinuteHourDialogFragment, "dayhourminute", 11);
        } else {
            ArrayList<Integer> timeValues = pos == 0 ? mTimeValuesSnoozeFor : mTimeValuesSnoozeUntil;
            mSelectedMinutes = timeValues.get(position);
            if(pos == 0) {
                mAdapterSnoozeFor.selectPosition(position);
            } else {
                mAdapterSnoozeUntil.selectPosition(position);
            }
        }

    }

    private void finish() {
        // Reads the highlighted row rather than relying on mSelectedMinutes, so the returned value
        // matches what the list shows.
        int pos = mViewPager.getCurrentItem();
        // The row highlighted in the current tab is what is returned.
        int[] selected = (pos == 0 ? mAdapterSnoozeFor : mAdapterSnoozeUntil).getSelectedPositions();
        mSelectedMinutes = selected.length > 0 ? (pos == 0 ? mTimeValuesSnoozeFor : mTimeValuesSnoozeUntil).get(selected[0]) : -1;
        if(pos == 0) {
            // History is written before the fallback below, so it only sees a value the user
            // actually selected.
            saveToHistory(mTimesSnoozeFor, mNumRealTimesSnoozeFor, 6);
        } else {
            saveToHistory(mTimesSnoozeUntil, mNumRealTimesSnoozeUntil, 9);
        }
        if(mSaveTabUse) {
            Reminder.setLastOpenedSnoozeTab(mActivity, pos);
        }
        // With no row highlighted, the first value of the current tab is returned.
        if(mSelectedMinutes < 0) {
            mSelectedMinutes = pos == 0 ? mTimeValuesSnoozeFor.get(0) : mTimeValuesSnoozeUntil.get(0);
        }
        Intent data = new Intent();
        data.putExtra("snoozeMinutes", mSelectedMinutes);
        // snoozeType is the tab index: 0 for a duration, 1 for a time before the event start.
        data.putExtra("snoozeType", pos);
        mActivity.finish(Activity.RESULT_OK, data);
    }

    /**
     * Records only a returned value that equals the custom slot, which means one entered through
     * the picker. The matching history item, keyed by type and minutes text, is created if
     * missing, then gets the current time and one more use.
     */
    private void saveToHistory(int[] times, int numRealTimes, int historyType) {
        if(mSelectedMinutes == times[numRealTimes + 3]) {
            String content = String.valueOf(times[numRealTimes + 3]);
            HistoryManager historyManager = new HistoryManager(mActivity);
            HistoryItem historyItem = historyManager.getItem(historyType, content);
            if(historyItem == null) {
                historyItem = new HistoryItem(historyType, content);
            }
            historyItem.setTimestamp(System.currentTimeMillis());
            historyItem.setCount(historyItem.getCount() + 1);
            historyManager.addOrEditItem(historyItem);
        }
    }

}

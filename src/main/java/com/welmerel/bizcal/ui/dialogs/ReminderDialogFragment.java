/*
 * Shows a dialog for choosing how long before an item a reminder fires, and, optionally, whether
 * it alerts or sends email. onCreate decodes the reminder from the arguments, fills in defaults
 * for a new one and builds the candidate times from a resource array plus up to three history
 * entries and one custom slot. loadStrings sorts those times into the parallel label and value
 * lists that the list adapter shows. The last row opens a number picker, whose result comes back
 * through onActivityResult and may take the custom slot. On OK, a custom time is recorded in
 * history and the reminder is returned as JSON.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract.Reminders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows are picked through onItemClick, and the alert and email toggles report to onClick.
 */
public class ReminderDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    protected DialogActivity mActivity;
    private ListView mListView;
    private ListPickerDialogFragment.ListAdapter mAdapter;
    private View mNotiActive, mEmailActive;
    protected BaseReminder mReminder;
    private boolean mIsBirthdayReminder = false;
    private boolean mIsAllDayReminder;
    /**
     * mTimeValues and mTimeStrings are parallel lists: index i of one holds the minute value for
     * the label at index i of the other, so both are always cleared and refilled together.
     */
    protected ArrayList<Integer> mTimeValues;
    protected ArrayList<String> mTimeStrings;
    /**
     * Raw candidate minutes, unsorted; from mNumRealTimes on, three slots hold history values and
     * the next one holds the custom value.
     */
    protected int[] mTimes;
    /**
     * Index of the first -2 in mTimes, or 0 if there is none; all slot arithmetic is offset from
     * it.
     */
    protected int mNumRealTimes;

    /**
     * The reminder travels as Gson JSON, so onCreate and getTitle each decode their own copy from
     * the same string.
     */
    public static Bundle createBundle(BaseReminder reminder, boolean showType, boolean isAllDayReminder) {
        Bundle bundle = new Bundle();
        bundle.putString("reminder", Util.getGson().toJson(reminder, BaseReminder.class));
        bundle.putBoolean("showtype", showType);
        bundle.putBoolean("isallday", isAllDayReminder);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
        // Without arguments mReminder stays null and the getReminderId call below throws, so
        // callers are expected to pass createBundle's result.
        if (getArguments() != null) {
            mReminder = Util.getGson().fromJson(getArguments().getString("reminder"), BaseReminder.class);
            mIsAllDayReminder = EventUtil.useAllDayReminders(getArguments().getBoolean("isallday", false));
        }
        mIsBirthdayReminder = mReminder instanceof BirthdayReminder;
        // A null reminder id is treated as a new reminder, which gets the alert method and the
        // default minutes for its kind.
        if (mReminder.getReminderId() == null) {
            mReminder.setMethod(Reminders.METHOD_ALERT);
            if (mReminder instanceof EventReminder) {
                mReminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeEvents(mActivity));
            } else if (mReminder instanceof TaskReminder) {
                mReminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeTasks(mActivity));
            } else {
                mReminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeBirthdays(mActivity));
            }

            // Negative defaults are reset to 0, except that a birthday reminder keeps -480 or
            // -720.
            if (mReminder.getMinutes() < 0) {
                if (!(mReminder instanceof BirthdayReminder)) {
                    mReminder.setMinutes(0);
                } else if (mReminder.getMinutes() != -480 && mReminder.getMinutes() != -720) {
                    mReminder.setMinutes(0);
                }
            }
        }
        mTimes = mIsBirthdayReminder ? getResources().getIntArray(R.array.birthday_reminder_minutes) : getTimes();
        // -2 marks the first of the slots reserved for recently used and custom times
        mNumRealTimes = 0;
        for (int i = 0; i < mTimes.length; i++) {
            if (mTimes[i] == -2) {
                mNumRealTimes = i;
                break;
            }
        }

        HistoryManager manager = new HistoryManager(mActivity);
        // Only up to three history entries fit, matching the three slots that follow
        // mNumRealTimes.
        ArrayList<HistoryItem> items = manager.getItems(getHistoryType(), 3, 2);
        for (int i = 0; i < Math.min(3, items.size()); i++) {
            // History content is parsed as an int; any slot left unfilled keeps its -2 and is
            // skipped later by loadStrings.
            mTimes[mNumRealTimes + i] = Integer.parseInt(items.get(i).getContent());
        }
        // For events and tasks, a current value missing from the list is put in the custom slot so
        // it can be shown and preselected; for example, 90 minutes not present in the array goes
        // to mTimes[mNumRealTimes + 3].
        if (!mIsBirthdayReminder) {
            int minutes = mReminder.getMinutes();
            boolean shouldAdd = getShouldAdd(minutes);
            if (shouldAdd) {
                mTimes[mNumRealTimes + 3] = minutes;
            }
        }

        mTimeStrings = new ArrayList<>(mTimes.length);
        mTimeValues = new ArrayList<>(mTimes.length);
        loadStrings();

        setPositiveButton(R.string.ok, v -> finish());
        setNegativeButton(R.string.cancel, v -> this.callFinish());
    }

    protected int[] getTimes() {
        int[] times;
        if (mIsAllDayReminder) {
            times = getResources().getIntArray(R.array.reminder_minutes_all_day);
        } else {
            times = getResources().getIntArray(R.array.reminder_minutes);
        }
        return times;
    }

    protected void loadStrings() {
        // The sort works on a copy because the slot layout of mTimes must stay intact for later
        // writes and for saveToHistory.
        int[] minutes = Arrays.copyOf(mTimes, mTimes.length);
        if (mIsBirthdayReminder || mIsAllDayReminder) {
            sortBirthdayAndAllDayReminders(minutes);
        } else Arrays.sort(minutes);

        mTimeValues.clear();
        mTimeStrings.clear();
        for (int i : minutes) {
            // Empty -2 slots produce no row.
            if (i == -2) continue;

            if (i == 999999999) {
                mTimeStrings.add(getString(R.string.pref_eventdefaults_remindertime_individual));
                mTimeValues.add(i);
            } else if (i == 0 && !mIsAllDayReminder) {
                mTimeStrings.add(getString(R.string.pref_eventdefaults_remindertime_ontime));
                mTimeValues.add(i);
            } else {
                if (mIsBirthdayReminder || mIsAllDayReminder) {
                    mTimeStrings.add(DateTimeUtil.formatBirthdayAndAllDayReminderTime(mActivity, i));
                } else {
                    mTimeStrings.add(DateTimeUtil.formatMinutes(mActivity, i, false));
                }
                mTimeValues.add(i);
            }
        }
    }

    private void sortBirthdayAndAllDayReminders(int[] minutes) {
        Integer[] correct = new Integer[minutes.length];
        int i = 0;
        for (int minute : minutes) {
            correct[i++] = minute;
        }

        // Orders 0 first, then the other values of zero or less from closest to zero outward, then
        // positives by day bucket. A bucket is the number of days rounded up, so 1000 and 1440
        // both land in bucket 1; within a bucket an exact day multiple comes first, then larger
        // remainders first, giving 1440, 1000, 500. 999999999 falls in the largest bucket, so it
        // stays last.
        Arrays.sort(correct, (one, two) -> {
            if (one.intValue() == two.intValue()) return 0;
            if (one.intValue() == 0) return -1;
            if (two.intValue() == 0) return 1;

            if (one.intValue() <= 0 && two.intValue() <= 0) {
                if (one < two) return 1;
                else return -1;
            } else if (one.intValue() >= 0 && two.intValue() < 0) {
                return 1;
            } else if (two.intValue() >= 0 && one.intValue() < 0) {
                return -1;
            }

            // The remainder is computed before the bucket is rounded up, so a remainder of 0 marks
            // an exact multiple of 1440.
            int days1 = one.intValue() / 1440;
            int negativeMinutes1 = one.intValue() % 1440;
            if (negativeMinutes1 != 0) days1 += 1;

            int days2 = two.intValue() / 1440;
            int negativeMinutes2 = two.intValue() % 1440;
            if (negativeMinutes2 != 0) days2 += 1;

            if (days1 > days2) return 1;
            else if (days1 < days2) return -1;

            if (negativeMinutes1 == 0) return -1;
            if (negativeMinutes2 == 0) return 1;
            if (negativeMinutes1 > negativeMinutes2) return -1;
            else return 1;
        });

        int j = 0;
        for (Integer integer : correct) {
            minutes[j++] = integer;
        }
    }

    protected int getHistoryType() {
        int type;
        if (mIsBirthdayReminder) {
            // Each reminder kind reads and writes its own history type, so recent times from one
            // kind never show up for another.
            type = 7;
        } else if (mIsAllDayReminder) {
            type = 10;
        } else {
            type = 1;
        }

        return type;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dialog_reminder, container, false);

        // The type section is built only when showType is set; otherwise mNotiActive and
        // mEmailActive stay null and onClick is never wired.
        boolean showType = getArguments() != null && getArguments().getBoolean("showtype", false);
        content.findViewById(R.id.reminders_type_header).setVisibility(showType ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.reminders_type_layout).setVisibility(showType ? View.VISIBLE : View.GONE);
        if (showType) {
            content.findViewById(R.id.reminders_type_noti).setOnClickListener(this);
            mNotiActive = content.findViewById(R.id.reminders_type_noti_active);
            mNotiActive.setVisibility(mReminder.getMethod() == Reminders.METHOD_ALERT ? View.VISIBLE : View.INVISIBLE);
            content.findViewById(R.id.reminders_type_email).setOnClickListener(this);
            mEmailActive = content.findViewById(R.id.reminders_type_email_active);
            mEmailActive.setVisibility(mReminder.getMethod() == Reminders.METHOD_EMAIL ? View.VISIBLE : View.INVISIBLE);
        }

        mAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, mTimeStrings.toArray(new String[0]), true);
        mListView = (ListView) content.findViewById(R.id.dialog_list);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        // Preselects the row whose value equals the reminder's minutes; if none matches, nothing
        // is selected.
        int minutes = mReminder.getMinutes();
        for (int i = 0; i < mTimeValues.size(); i++) {
            if (mTimeValues.get(i) == minutes) {
                mAdapter.selectPosition(i);
                break;
            }
        }

        return content;
    }

    @Override
    public String getTitle(Resources resources) {
        // Decodes the argument again rather than reading mReminder, and the title depends only on
        // whether that reminder has an id.
        String rId = getArguments() != null ? getArguments().getString("reminder") : null;
        BaseReminder reminder = Util.getGson().fromJson(rId, BaseReminder.class);
        return resources.getString(reminder.getReminderId() != null ? R.string.change_reminder : R.string.new_reminder);
    }

    @Override
    public void onClick(View v) {
        // Only the notification and email views are registered here, so every other id is treated
        // as email.
        if (v.getId() == R.id.reminders_type_noti) {
            mReminder.setMethod(Reminders.METHOD_ALERT);
            mNotiActive.setVisibility(View.VISIBLE);
            mEmailActive.setVisibility(View.INVISIBLE);
        } else {
            mReminder.setMethod(Reminders.METHOD_EMAIL);
            mNotiActive.setVisibility(View.INVISIBLE);
            mEmailActive.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row but the last just stores its value; the last row opens a picker whose result
        // arrives under request code 11 or 12.
        if (position != mTimeStrings.size() - 1) {
            mReminder.setMinutes(mTimeValues.get(position));
            mAdapter.selectPosition(position);
        } else {
            if (mIsBirthdayReminder || mIsAllDayReminder) {
                NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
                fragment.setArguments(NumberPickerDialogFragment.createBundle(
                        getString(R.string.days_before_event),
                        0, 999, 0, true, true));
                mActivity.changeFragment(fragment, "day", 12);
            } else {
                DayMinuteHourDialogFragment fragment = new DayMinuteHourDialogFragment();
                fragment.setArguments(DayMinuteHourDialogFragment.createBundle(
                        getString(R.string.individual_reminder),
                        0, true));
                mActivity.changeFragment(fragment, "dayhourminute", 11);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // If the extra is missing, the current minutes are kept.
                int num = data.getIntExtra("selected_number", mReminder.getMinutes());
                mReminder.setMinutes(num);

                boolean shouldAdd = getShouldAdd(num);
                // A value not yet listed replaces the single custom slot, dropping any earlier
                // custom value, and the adapter gets the rebuilt labels before the row is
                // selected.
                if (shouldAdd) {
                    mTimes[mNumRealTimes + 3] = num;
                    loadStrings();
                    mAdapter.setItems(mTimeStrings.toArray(new String[0]), null);
                }

                for (int i = 0; i < mTimeValues.size(); i++) {
                    if (mTimeValues.get(i) == num) {
                        mAdapter.selectPosition(i);
                        mListView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The helper turns the picker result into minutes; if it throws
                    // IllegalArgumentException, the exception is only logged and the reminder and
                    // list stay unchanged.
                    int minutes = BirthdayUtil.getReminderMinutesFromNumberPicker(data);
                    updateList(minutes);
                } catch (IllegalArgumentException e) {
                    LogUtil.logException(e);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateList(int minutes) {
        mReminder.setMinutes(minutes);

        // Repeats the getShouldAdd check inline, so a value already present, including one from
        // history, is only selected and never duplicated.
        boolean shouldAdd = true;
        for (int i : mTimes) {
            if (i == minutes) {
                shouldAdd = false;
                break;
            }
        }

        if (shouldAdd) {
            mTimes[mNumRealTimes + 3] = minutes;
            loadStrings();
            mAdapter.setItems(mTimeStrings.toArray(new String[0]), null);
        }

        for (int i = 0; i < mTimeValues.size(); i++) {
            if (mTimeValues.get(i) == minutes) {
                mAdapter.selectPosition(i);
                mListView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    protected boolean getShouldAdd(int minutes) {
        boolean shouldAdd = true;
        // Checks every raw slot, history and custom ones included; a -2 in an empty slot would
        // also count as present.
        for (int time : mTimes) {
            if (time == minutes) {
                shouldAdd = false;
                break;
            }
        }

        return shouldAdd;
    }

    @Override
    public void callFinish() {
        // Cancel returns no data, so the caller keeps its reminder unchanged.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    protected void finish() {
        // History is written before the result is returned, so the custom choice shows up in the
        // recent slots the next time the dialog opens.
        saveToHistory();

        Intent i = new Intent();
        i.putExtra("reminder", Util.getGson().toJson(mReminder, BaseReminder.class));
        // Minutes are sent both inside the JSON and as a separate extra.
        i.putExtra("minutes", mReminder.getMinutes());
        mActivity.finish(Activity.RESULT_OK, i);
    }

    protected void saveToHistory() {
        int minutes = mReminder.getMinutes();
        int num = mTimes[mNumRealTimes + 3];
        // Only a choice equal to the custom slot is recorded; standard times and history values
        // already in the list are not.
        if (minutes == num) {
            String content = String.valueOf(mTimes[mNumRealTimes + 3]);
            HistoryManager manager = new HistoryManager(mActivity);
            HistoryItem item = manager.getItem(getHistoryType(), content);
            if (item == null) {
                // The first use creates the entry; later uses update the same entry, keyed by type
                // and text, with a new timestamp and a count raised by one.
                item = new HistoryItem(getHistoryType(), content);
            }

            item.setTimestamp(System.currentTimeMillis());
            item.setCount(item.getCount() + 1);
            manager.addOrEditItem(item);
        }
    }
}

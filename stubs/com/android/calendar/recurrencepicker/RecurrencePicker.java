// Stand-in for AOSP Calendar's recurrence picker (com.android.calendar.recurrencepicker, not served
// by any registry): a view to choose how an event repeats and builds its RRULE. Written from the
// app's callers: frequency, interval, weekdays (weekly), end (never, on a date, after a count)
// and, for tasks, repeating from the completion date.
package com.android.calendar.recurrencepicker;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.android.calendarcommon2.EventRecurrence;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A vertical form for how an event repeats: frequency and end spinners, an interval field, weekday
 * toggles, an end-date button, a count field and, for tasks only, a repeat-from-completion box.
 * init parses an RRULE through EventRecurrence into these controls and sets the end date to a
 * month after the start, and getRrule builds a fresh rule from the controls alone, so parts of a
 * rule they don't show are not carried over. The date button hands the end date to the listener,
 * which answers through setEndDate. init must run before setEndDate or a dated end is read, since
 * only init sets the end calendar.
 */
public class RecurrencePicker extends LinearLayout {

    public interface OnShowDatePickerListener {
        void onShowDatePicker(int year, int month, int day);
    }

    private static final int[] FREQS = {0, EventRecurrence.DAILY, EventRecurrence.WEEKLY, EventRecurrence.MONTHLY, EventRecurrence.YEARLY};

    private final Spinner mFreq;
    private final EditText mInterval;
    private final LinearLayout mWeekdays;
    private final ToggleButton[] mDays = new ToggleButton[7];
    private final Spinner mEnd;
    private final Button mEndDate;
    private final EditText mCount;
    private final CheckBox mFromCompletion;
    private OnShowDatePickerListener mListener;
    private Calendar mUntil;
    private String mTimeZone;

    public RecurrencePicker(Context context, int theme, boolean isTask, boolean isUseCompletionDate) {
        super(context);
        setOrientation(VERTICAL);
        mFreq = spinner("Does not repeat", "Daily", "Weekly", "Monthly", "Yearly");
        mInterval = new EditText(context);
        mInterval.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInterval.setHint("Every");
        mWeekdays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            mDays[i] = new ToggleButton(context);
            mDays[i].setTextOn(names[Calendar.SUNDAY + i]);
            mDays[i].setTextOff(names[Calendar.SUNDAY + i]);
            mDays[i].setChecked(false);
            mWeekdays.addView(mDays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mEnd = spinner("Forever", "Until a date", "For a number of events");
        mEndDate = new Button(context);
        mEndDate.setOnClickListener(v -> {
            if (mListener != null && mUntil != null) {
                mListener.onShowDatePicker(mUntil.get(Calendar.YEAR), mUntil.get(Calendar.MONTH), mUntil.get(Calendar.DAY_OF_MONTH));
            }
        });
        mCount = new EditText(context);
        mCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCount.setHint("Events");
        mFromCompletion = new CheckBox(context);
        mFromCompletion.setText("Repeat from completion date");
        mFromCompletion.setChecked(isUseCompletionDate);
        mFromCompletion.setVisibility(isTask ? VISIBLE : GONE);
        addView(mFreq);
        addView(mInterval);
        addView(mWeekdays);
        addView(mEnd);
        addView(mEndDate);
        addView(mCount);
        addView(mFromCompletion);
        mFreq.setOnItemSelectedListener(new SimpleSelection(this::updateVisibility));
        mEnd.setOnItemSelectedListener(new SimpleSelection(this::updateVisibility));
    }

    private Spinner spinner(String... items) {
        Spinner spinner = new Spinner(getContext(), Spinner.MODE_DROPDOWN);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Shows the given rule (or none), with an end date a month after the start as the default.
     */
    public void init(long startMillis, String timeZone, String rrule, boolean repeatForever) {
        mTimeZone = timeZone != null ? timeZone : TimeZone.getDefault().getID();
        mUntil = new GregorianCalendar(TimeZone.getTimeZone(mTimeZone));
        mUntil.setTimeInMillis(startMillis > 0 ? startMillis : System.currentTimeMillis());
        int startDay = mUntil.get(Calendar.DAY_OF_WEEK);
        mUntil.add(Calendar.MONTH, 1);
        mDays[startDay - Calendar.SUNDAY].setChecked(true);
        mInterval.setText("1");
        if (!TextUtils.isEmpty(rrule)) {
            EventRecurrence recurrence = new EventRecurrence();
            try {
                recurrence.parse(rrule);
            } catch (RuntimeException e) {
                recurrence = null;
            }
            if (recurrence != null) {
                for (int i = 0; i < FREQS.length; i++) {
                    if (FREQS[i] == recurrence.freq) {
                        mFreq.setSelection(i);
                    }
                }
                mInterval.setText(String.valueOf(Math.max(1, recurrence.interval)));
                if (recurrence.bydayCount > 0) {
                    for (ToggleButton day : mDays) {
                        day.setChecked(false);
                    }
                    for (int i = 0; i < recurrence.bydayCount; i++) {
                        mDays[EventRecurrence.day2CalendarDay(recurrence.byday[i]) - Calendar.SUNDAY].setChecked(true);
                    }
                }
                if (recurrence.until != null && recurrence.until.length() >= 8) {
                    mUntil.set(Integer.parseInt(recurrence.until.substring(0, 4)), Integer.parseInt(recurrence.until.substring(4, 6)) - 1,
                            Integer.parseInt(recurrence.until.substring(6, 8)));
                    mEnd.setSelection(1);
                } else if (recurrence.count > 0) {
                    mCount.setText(String.valueOf(recurrence.count));
                    mEnd.setSelection(2);
                }
            }
        }
        showEndDate();
        updateVisibility();
    }

    public void setOnShowDatePickerListener(OnShowDatePickerListener listener) {
        mListener = listener;
    }

    public void setEndDate(int year, int month, int day) {
        mUntil.set(year, month, day);
        mEnd.setSelection(1);
        showEndDate();
        updateVisibility();
    }

    public boolean getRepeatFromCompletionDate() {
        return mFromCompletion.getVisibility() == VISIBLE && mFromCompletion.isChecked();
    }

    /**
     * The chosen rule; null for "does not repeat". Weekly rules name the checked weekdays; an end
     * date becomes UNTIL at the end of that day in UTC.
     */
    public String getRrule() {
        int freq = FREQS[mFreq.getSelectedItemPosition()];
        if (freq == 0) {
            return null;
        }
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.freq = freq;
        int interval = parse(mInterval, 1);
        recurrence.interval = interval > 1 ? interval : 0;
        if (freq == EventRecurrence.WEEKLY) {
            int checked = 0;
            for (ToggleButton day : mDays) {
                checked += day.isChecked() ? 1 : 0;
            }
            recurrence.byday = new int[checked];
            recurrence.bydayNum = new int[checked];
            for (int i = 0, j = 0; i < 7; i++) {
                if (mDays[i].isChecked()) {
                    recurrence.byday[j++] = EventRecurrence.timeDay2Day(i);
                }
            }
            recurrence.bydayCount = checked;
        }
        if (mEnd.getSelectedItemPosition() == 1) {
            Time until = new Time(Time.TIMEZONE_UTC);
            until.set(59, 59, 23, mUntil.get(Calendar.DAY_OF_MONTH), mUntil.get(Calendar.MONTH), mUntil.get(Calendar.YEAR));
            recurrence.until = until.format2445();
        } else if (mEnd.getSelectedItemPosition() == 2) {
            recurrence.count = Math.max(1, parse(mCount, 1));
        }
        return recurrence.toString();
    }

    private static int parse(EditText text, int fallback) {
        try {
            return Integer.parseInt(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void showEndDate() {
        mEndDate.setText(java.text.DateFormat.getDateInstance().format(mUntil.getTime()));
    }

    private void updateVisibility() {
        boolean repeats = mFreq.getSelectedItemPosition() > 0;
        mInterval.setVisibility(repeats ? VISIBLE : GONE);
        mWeekdays.setVisibility(repeats && FREQS[mFreq.getSelectedItemPosition()] == EventRecurrence.WEEKLY ? VISIBLE : GONE);
        mEnd.setVisibility(repeats ? VISIBLE : GONE);
        mEndDate.setVisibility(repeats && mEnd.getSelectedItemPosition() == 1 ? VISIBLE : GONE);
        mCount.setVisibility(repeats && mEnd.getSelectedItemPosition() == 2 ? VISIBLE : GONE);
    }

    private static class SimpleSelection implements android.widget.AdapterView.OnItemSelectedListener {
        private final Runnable action;

        SimpleSelection(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
        }
    }
}

// Stand-in for the AOSP calendar's recurrence picker (com.android.calendar.recurrencepicker, not
// served by any registry): a view that reads an RFC 5545 RRULE, lets the user change frequency,
// interval, weekdays, monthly mode and end (forever, until a date, a number of times), and writes
// the rule back.
package com.android.calendar.recurrencepicker;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecurrencePicker extends LinearLayout {

    public interface OnShowDatePickerListener {
        void onShowDatePicker(int year, int month, int day);
    }

    static final String[] FREQS = {null, "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private final Spinner mFreq;
    private final EditText mInterval;
    private final LinearLayout mIntervalRow;
    private final LinearLayout mWeekdays;
    private final CheckBox[] mDayBoxes = new CheckBox[7];
    private final RadioGroup mMonthlyMode;
    private final RadioButton mByMonthDay;
    private final RadioButton mByWeekday;
    private final Spinner mEnd;
    private final Button mUntilButton;
    private final EditText mCount;
    private final CheckBox mFromCompletion;

    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mUntil = Calendar.getInstance();
    private OnShowDatePickerListener mListener;

    public RecurrencePicker(Context context, int theme, boolean isTask, boolean isUseCompletionDate) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);

        mFreq = spinner(new String[]{"Does not repeat", "Daily", "Weekly", "Monthly", "Yearly"});
        addView(mFreq);

        mIntervalRow = new LinearLayout(context);
        TextView every = new TextView(context);
        every.setText("Every");
        mInterval = number("1");
        mIntervalRow.addView(every);
        mIntervalRow.addView(mInterval);
        addView(mIntervalRow);

        mWeekdays = new LinearLayout(context);
        String[] shortDays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            mDayBoxes[i] = new CheckBox(context);
            mDayBoxes[i].setText(shortDays[i + 1]);
            mWeekdays.addView(mDayBoxes[i]);
        }
        addView(mWeekdays);

        mMonthlyMode = new RadioGroup(context);
        mByMonthDay = new RadioButton(context);
        mByMonthDay.setId(View.generateViewId());
        mByWeekday = new RadioButton(context);
        mByWeekday.setId(View.generateViewId());
        mMonthlyMode.addView(mByMonthDay);
        mMonthlyMode.addView(mByWeekday);
        mByMonthDay.setChecked(true);
        addView(mMonthlyMode);

        mEnd = spinner(new String[]{"Forever", "Until a date", "For a number of events"});
        addView(mEnd);
        mUntilButton = new Button(context);
        mUntilButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onShowDatePicker(mUntil.get(Calendar.YEAR), mUntil.get(Calendar.MONTH), mUntil.get(Calendar.DAY_OF_MONTH));
            }
        });
        addView(mUntilButton);
        mCount = number("10");
        addView(mCount);

        mFromCompletion = new CheckBox(context);
        mFromCompletion.setText("Repeat from completion date");
        mFromCompletion.setChecked(isUseCompletionDate);
        mFromCompletion.setVisibility(isTask ? VISIBLE : GONE);
        addView(mFromCompletion);

        AdapterView.OnItemSelectedListener update = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        mFreq.setOnItemSelectedListener(update);
        mEnd.setOnItemSelectedListener(update);
    }

    private Spinner spinner(String[] items) {
        Spinner spinner = new Spinner(getContext(), Spinner.MODE_DROPDOWN);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private EditText number(String value) {
        EditText edit = new EditText(getContext());
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setEms(3);
        edit.setText(value);
        return edit;
    }

    public void setOnShowDatePickerListener(OnShowDatePickerListener listener) {
        mListener = listener;
    }

    /**
     * Starts from rrule (null or empty: does not repeat); the start time gives the default weekday,
     * month day and end date.
     */
    public void init(long startMillis, String timeZone, String rrule, boolean repeatForever) {
        TimeZone tz = timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();
        mStart.setTimeZone(tz);
        mStart.setTimeInMillis(startMillis);
        mUntil.setTimeZone(tz);
        mUntil.setTimeInMillis(startMillis);
        mUntil.add(Calendar.MONTH, 1);
        mDayBoxes[mStart.get(Calendar.DAY_OF_WEEK) - 1].setChecked(true);
        int weekOfMonth = (mStart.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
        mByMonthDay.setText("On day " + mStart.get(Calendar.DAY_OF_MONTH));
        mByWeekday.setText("On the " + weekOfMonth + ". " + new DateFormatSymbols().getWeekdays()[mStart.get(Calendar.DAY_OF_WEEK)]);

        if (!TextUtils.isEmpty(rrule)) {
            for (String part : rrule.split(";")) {
                int eq = part.indexOf('=');
                if (eq < 0) continue;
                String key = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
                String value = part.substring(eq + 1).trim().toUpperCase(Locale.ROOT);
                switch (key) {
                    case "FREQ":
                        for (int i = 1; i < FREQS.length; i++) {
                            if (FREQS[i].equals(value)) mFreq.setSelection(i);
                        }
                        break;
                    case "INTERVAL":
                        mInterval.setText(value);
                        break;
                    case "COUNT":
                        mCount.setText(value);
                        mEnd.setSelection(2);
                        break;
                    case "UNTIL":
                        if (value.length() >= 8) {
                            mUntil.set(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)) - 1, Integer.parseInt(value.substring(6, 8)));
                            mEnd.setSelection(1);
                        }
                        break;
                    case "BYDAY":
                        if (value.matches("[-+]?\\d+[A-Z]{2}")) {
                            mByWeekday.setChecked(true);
                        } else {
                            for (CheckBox box : mDayBoxes) box.setChecked(false);
                            for (String day : value.split(",")) {
                                for (int i = 0; i < 7; i++) {
                                    if (DAYS[i].equals(day)) mDayBoxes[i].setChecked(true);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        updateVisibility();
    }

    public void setEndDate(int year, int month, int day) {
        mUntil.set(year, month, day);
        mEnd.setSelection(1);
        updateVisibility();
    }

    public boolean getRepeatFromCompletionDate() {
        return mFromCompletion.getVisibility() == VISIBLE && mFromCompletion.isChecked();
    }

    /**
     * The chosen rule, e.g. FREQ=WEEKLY;UNTIL=20250131T235959Z;INTERVAL=2;BYDAY=MO,WE, or null when
     * the item does not repeat.
     */
    public String getRrule() {
        int freq = mFreq.getSelectedItemPosition();
        if (freq <= 0) {
            return null;
        }
        StringBuilder rule = new StringBuilder("FREQ=").append(FREQS[freq]);
        if (mEnd.getSelectedItemPosition() == 1) {
            rule.append(String.format(Locale.ROOT, ";UNTIL=%04d%02d%02dT235959Z",
                    mUntil.get(Calendar.YEAR), mUntil.get(Calendar.MONTH) + 1, mUntil.get(Calendar.DAY_OF_MONTH)));
        } else if (mEnd.getSelectedItemPosition() == 2) {
            rule.append(";COUNT=").append(Math.max(1, parse(mCount)));
        }
        int interval = parse(mInterval);
        if (interval > 1) {
            rule.append(";INTERVAL=").append(interval);
        }
        if (FREQS[freq].equals("WEEKLY")) {
            List<String> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if (mDayBoxes[i].isChecked()) days.add(DAYS[i]);
            }
            if (!days.isEmpty()) {
                rule.append(";BYDAY=").append(TextUtils.join(",", days));
            }
        } else if (FREQS[freq].equals("MONTHLY")) {
            if (mByWeekday.isChecked()) {
                int week = (mStart.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
                rule.append(";BYDAY=").append(week).append(DAYS[mStart.get(Calendar.DAY_OF_WEEK) - 1]);
            } else {
                rule.append(";BYMONTHDAY=").append(mStart.get(Calendar.DAY_OF_MONTH));
            }
        }
        return rule.toString();
    }

    private static int parse(EditText edit) {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void updateVisibility() {
        int freq = mFreq.getSelectedItemPosition();
        boolean repeats = freq > 0;
        mIntervalRow.setVisibility(repeats ? VISIBLE : GONE);
        mWeekdays.setVisibility(repeats && "WEEKLY".equals(FREQS[freq]) ? VISIBLE : GONE);
        mMonthlyMode.setVisibility(repeats && "MONTHLY".equals(FREQS[freq]) ? VISIBLE : GONE);
        mEnd.setVisibility(repeats ? VISIBLE : GONE);
        mUntilButton.setVisibility(repeats && mEnd.getSelectedItemPosition() == 1 ? VISIBLE : GONE);
        mUntilButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(mUntil.getTime()));
        mCount.setVisibility(repeats && mEnd.getSelectedItemPosition() == 2 ? VISIBLE : GONE);
    }
}

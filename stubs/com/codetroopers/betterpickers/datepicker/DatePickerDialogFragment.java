// Stand-in for betterpickers' DatePickerDialogFragment (the served 3.1.0 build calls
// android.support.*): day, month and (unless dropped) year wheels; OK hands the date to the
// hosting activity or target fragment when it is a DatePickerDialogHandler.
package com.codetroopers.betterpickers.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    public interface DatePickerDialogHandler {
        void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth);
    }

    private NumberPicker mDay;
    private NumberPicker mMonth;
    private NumberPicker mYear;

    static DatePickerDialogFragment newInstance(int styleResId, boolean dropYear) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("style", styleResId);
        args.putBoolean("drop_year", dropYear);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int style = args.getInt("style");
        ContextThemeWrapper context = new ContextThemeWrapper(requireActivity(),
                style != 0 ? style : android.R.style.Theme_DeviceDefault_Light_Dialog);
        // The wheels always open on today's date, whereas the library's dialog opens on the date
        // set through its builder when one is given.
        Calendar today = Calendar.getInstance();

        mDay = wheel(context, 1, 31, today.get(Calendar.DAY_OF_MONTH));
        mMonth = wheel(context, 0, 11, today.get(Calendar.MONTH));
        mMonth.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        mYear = wheel(context, 1900, 2100, today.get(Calendar.YEAR));
        if (args.getBoolean("drop_year")) {
            mYear.setVisibility(android.view.View.GONE);
        }
        NumberPicker.OnValueChangeListener clampDay = (picker, oldVal, newVal) -> clampDay();
        mMonth.setOnValueChangedListener(clampDay);
        mYear.setOnValueChangedListener(clampDay);

        LinearLayout row = new LinearLayout(context);
        row.addView(mDay);
        row.addView(mMonth);
        row.addView(mYear);
        return new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deliver())
                .create();
    }

    private static NumberPicker wheel(ContextThemeWrapper context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** Keeps the day within the chosen month (29 February only in leap years; without a year, 29 is allowed). */
    private void clampDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getVisibility() == android.view.View.GONE ? 2000 : mYear.getValue(), mMonth.getValue(), 1);
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void deliver() {
        DatePickerDialogHandler handler = null;
        if (getTargetFragment() instanceof DatePickerDialogHandler) {
            handler = (DatePickerDialogHandler) getTargetFragment();
        } else if (getActivity() instanceof DatePickerDialogHandler) {
            handler = (DatePickerDialogHandler) getActivity();
        }
        if (handler != null) {
            // The reference passed is always 0 here, whereas the library passes the one given to
            // its builder's setReference.
            handler.onDialogDateSet(0, mYear.getValue(), mMonth.getValue(), mDay.getValue());
        }
    }
}

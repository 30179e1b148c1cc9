/*
 * Hosts a RecurrencePicker view in a dialog so the user can edit a repetition rule, and returns
 * the result through DialogActivity. createBundle packs the start time, time zone, rrule and flags
 * that getContentView hands to the picker. OK returns the rule, the repeat-from-completion-date
 * flag and, for a non-empty rule, whether it repeats forever. When the picker asks for an end
 * date, the dialog swaps in a DatePickerDialogFragment under request code 33, and onActivityResult
 * passes the chosen date back to the picker as its end date.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.recurrencepicker.RecurrencePicker;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;

import java.util.Calendar;

public class RecurrencePickerDialog extends BaseDialogFragment implements RecurrencePicker.OnShowDatePickerListener {
    /**
     * Host activity, cast in onCreate; every result and fragment change in this class goes through
     * it, and a host of another type throws a ClassCastException.
     */
    private DialogActivity mActivity;

    private RecurrencePicker mRecurrencePicker;


    public static Bundle createBundle(long startTime, String timeZone, String rrule, boolean repeatForever, boolean isTask, boolean isUseCompletionDate){
        Bundle bundle = new Bundle();
        bundle.putLong("starttime", startTime);
        bundle.putString("timezone", timeZone);
        bundle.putString("rrule", rrule);
        bundle.putBoolean("repeat_forever", repeatForever);
        bundle.putBoolean("is_task", isTask);
        bundle.putBoolean("is_use_completion_date", isUseCompletionDate);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFinish();
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments from createBundle; without them getArguments() is null and this line
        // throws.
        mRecurrencePicker = new RecurrencePicker(mActivity, Settings.Themecolor.getTheme(mActivity), getArguments().getBoolean("is_task"), getArguments().getBoolean("is_use_completion_date"));
        mRecurrencePicker.init(getArguments().getLong("starttime"), getArguments().getString("timezone"), getArguments().getString("rrule"), getArguments().getBoolean("repeat_forever"));
        mRecurrencePicker.setOnShowDatePickerListener(this);

        return mRecurrencePicker;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.repetition);
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        Intent intent = new Intent();
        // The rule is put as returned; a null rule is stored as a null extra.
        intent.putExtra("rrule", mRecurrencePicker.getRrule());
        intent.putExtra("repeat_from_completion_date", mRecurrencePicker.getRepeatFromCompletionDate());

        // Only a non-empty rule gets repeat_forever: "FREQ=WEEKLY" has no UNTIL and gives true,
        // while a rule containing UNTIL gives false.
        if (mRecurrencePicker.getRrule() != null && mRecurrencePicker.getRrule().length() > 0) {
            intent.putExtra("repeat_forever", !mRecurrencePicker.getRrule().contains("UNTIL"));
        }

        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void onShowDatePicker(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced; the time of day stays at now, and Calendar months
        // count from 0.
        calendar.set(year, month, day);
        Bundle bundle = DatePickerDialogFragment.createBundle(calendar.getTimeInMillis(), getResources().getColor(R.color.month_bg_active), false, null);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(bundle);
        // Request code 33 must match the check in onActivityResult so the picked date returns to
        // this dialog.
        mActivity.changeFragment(fragment, "datepicker", 33);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 33) {
            if (resultCode == FragmentActivity.RESULT_OK) {
                Calendar calendar = Calendar.getInstance();
                // The picked date comes back in "start_time"; a missing extra falls back to 0, the
                // epoch.
                calendar.setTimeInMillis(data.getLongExtra("start_time", 0));

                mRecurrencePicker.setEndDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            // Other request codes are left to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

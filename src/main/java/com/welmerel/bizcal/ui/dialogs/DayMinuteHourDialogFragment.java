/*
 * Shows a DayHourMinutePicker for choosing a length of time and returns its minute count to the
 * DialogActivity as "selected_number". The arguments give the starting minutes and whether the
 * hours field starts active. After recreation, the picker restores its own state instead. The
 * Cancel button and the cancel path exist only when this fragment is the activity's start
 * fragment. Otherwise back commits the current value.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.DayHourMinutePicker;

public class DayMinuteHourDialogFragment extends BaseDialogFragment {

    private DialogActivity mActivity;
    private DayHourMinutePicker mTimePicker;

    public static Bundle createBundle(String title, int selectedNumber, boolean startWithHours) {
        Bundle bundle = new Bundle();

        if (title != null) {
            bundle.putString("title", title);
        }
        bundle.putInt("selected_number", selectedNumber);
        bundle.putBoolean("start_with_hours", startWithHours);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dayhourminute, container, false);

        mTimePicker = view.findViewById(R.id.dialog_dayhourminute);

        if (savedInstanceState != null) {
            // Restores the picker under the same key that onSaveInstanceState uses, so the
            // arguments are not applied again.
            mTimePicker.restoreEntryState(savedInstanceState, "selected_number");
        } else {
            int number = getArguments().getInt("selected_number", 0);
            mTimePicker.setMinutes(number, false);

            // A missing key defaults to true, so hours start active.
            if (getArguments().getBoolean("start_with_hours", true)) {
                mTimePicker.makeHoursActive();
            }
        }

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        // Falls back to the select_color string when no title was passed.
        return getArguments().getString("title", resources.getString(R.string.select_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel is offered only on the start fragment, in line with callFinish.
        if (mActivity.getStartFragment().equals(getTag())) {
            setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callFinish();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mTimePicker.saveEntryState(outState, "selected_number");
    }

    @Override
    public void callFinish() {
        // If this fragment opened the dialog, back cancels with null data; if it was reached from
        // another fragment, back returns the current value as OK.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(FragmentActivity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        Intent result = new Intent();
        // The result is always the picker's total in minutes, whichever field is active.
        result.putExtra("selected_number", mTimePicker.getMinutes());

        mActivity.finish(FragmentActivity.RESULT_OK, result);
    }
}

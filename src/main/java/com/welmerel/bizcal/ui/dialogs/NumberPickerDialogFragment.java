/*
 * Asks for a number within a range given in the arguments and returns it to the hosting
 * DialogActivity as "selected_number". When time_picker_dialog is set, OK first opens a
 * TimePickerDialogFragment with request code 425. The number is then added to the time picker's
 * result intent before the activity finishes. The picker value, zero-input flag and time-picker
 * flag are kept across recreation through saved instance state.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.NumberPicker;

public class NumberPickerDialogFragment extends BaseDialogFragment {
	private NumberPicker mNumberPicker;
	private boolean mShowTimePicker = false;
	private DialogActivity mActivity;

	/**
	 * Same as the full overload, with the follow-up time picker turned off.
	 */
	public static Bundle createBundle(String title, int minNumber, int maxNumber, int selectedNumber, boolean acceptZeroInput) {
		return createBundle(title, minNumber, maxNumber, selectedNumber, false, acceptZeroInput);
	}

	public static Bundle createBundle(String title, int minNumber, int maxNumber, int selectedNumber, boolean addTimePicker, boolean acceptZeroInput){
		Bundle result = new Bundle();
		// Without a title key, getTitle falls back to the resource string.
		if (title != null) {
			result.putString("title", title);
		}
		result.putInt("min_number", minNumber);
		result.putInt("max_number", maxNumber);
		result.putInt("selected_number", selectedNumber);
		result.putBoolean("accept_zero_input", acceptZeroInput);
		result.putBoolean("time_picker_dialog", addTimePicker);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = (DialogActivity) getActivity();
	}

	@Override
	protected View getContentView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_number, container, false);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.dialog_number);
		// Missing bounds default to -1.
		mNumberPicker.setMinMax(getArguments().getInt("min_number", -1), getArguments().getInt("max_number", -1));

		// After recreation the saved state takes precedence over the original arguments.
		if (savedInstanceState != null) {
			mNumberPicker.restoreEntryState(savedInstanceState, "selected_number");
			mNumberPicker.acceptZeroInput(savedInstanceState.getBoolean("accept_zero_input", false));
			mShowTimePicker = savedInstanceState.getBoolean("time_picker_dialog", false);
		} else {
			mNumberPicker.setNumber(getArguments().getInt("selected_number", -1));
			mNumberPicker.acceptZeroInput(getArguments().getBoolean("accept_zero_input", false));
			mShowTimePicker = getArguments().getBoolean("time_picker_dialog", false);
		}
		return view;
	}

	@Override
	public String getTitle(Resources resources) {
		return getArguments().getString("title", resources.getString(R.string.select_color));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(false);
			}
		});

		// The cancel button appears only when this dialog is the activity's start fragment.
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

		outState.putBoolean("time_picker_dialog", mShowTimePicker);
		mNumberPicker.saveEntryState(outState, "selected_number");
		mNumberPicker.saveAcceptZeroState(outState, "accept_zero_input");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 425 is the request code used when finish opens the time picker; the chosen number is
		// added to that picker's result.
		if (requestCode == 425 && resultCode == Activity.RESULT_OK) {
			data.putExtra("selected_number", mNumberPicker.getNumber());
			mActivity.finish(Activity.RESULT_OK, data);
		}
	}

	@Override
	public void callFinish() {
		// As the start fragment, cancel returns RESULT_CANCELED with no data; otherwise it goes
		// through finish(true), which returns RESULT_OK with the current number.
		if(mActivity.getStartFragment().equals(getTag())){
			mActivity.finish(Activity.RESULT_CANCELED, null);
		}else{
			finish(true);
		}
	}

	/**
	 * A confirmed number with time_picker_dialog set opens the time picker, passing 12 and 0;
	 * every other case ends at once with RESULT_OK and the current number.
	 */
	public void finish(boolean cancel) {
		if (!cancel && mShowTimePicker) {
			TimePickerDialogFragment fragment = new TimePickerDialogFragment();
			fragment.setArguments(TimePickerDialogFragment.createBundle(getString(R.string.time_at_chosen_day), 12, 0));
			mActivity.changeFragment(fragment, "time", 425);
		} else {
			Intent result = new Intent();
			result.putExtra("selected_number", mNumberPicker.getNumber());
			mActivity.finish(Activity.RESULT_OK, result);
		}
	}
}

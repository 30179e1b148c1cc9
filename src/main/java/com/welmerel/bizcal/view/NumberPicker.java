/*
 * Numeric keypad view that builds an integer of up to mInputSize (seven) digits one key at a time,
 * shows it in a text field and limits which keys can be pressed. Digit and delete clicks go
 * through doOnClick, which shifts a ones-first digit array. updateTime then redraws the number,
 * flags it when below the minimum, picks its color and calls setKeyRange, which enables only
 * digits that keep the value at or under the maximum. setNumber, reset, setMinMax and
 * acceptZeroInput change the same state and also end in updateTime. The Bundle helpers save and
 * restore the digit array under a key chosen by the caller.
 */
package com.welmerel.bizcal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

public class NumberPicker extends LinearLayout
		implements View.OnClickListener, View.OnLongClickListener {

	protected TextView mEnteredTime;
	protected ImageButton mDelete;
	/**
	 * Field initializers run in order, so this must stay above mInput, which is sized from it.
	 */
	protected int mInputSize = 7;
	/**
	 * Digits are stored ones-first: mInput[0] is the ones digit and mInput[1] the tens. Entering
	 * 3, then 0, then 5 gives {5, 0, 3, 0, 0, 0, 0}, which is 305.
	 */
	protected int[] mInput = new int[mInputSize];
	/**
	 * Index of the highest entered digit, or -1 when nothing is entered. It counts typed
	 * positions, so the inner 0 of 305 counts too.
	 */
	protected int mInputPointer = -1;
	/**
	 * The index in this array equals the digit its key enters; the array is filled in
	 * onFinishInflate.
	 */
	protected final Button[] mNumbers = new Button[10];

	protected final Context mContext;
	/**
	 * A value below this is still kept and shown, only with an error on the text field.
	 */
	private int mMinNumber = 0;
	/**
	 * Enforced only by setKeyRange disabling keys; the default leaves every key usable until the
	 * array is full.
	 */
	private int mMaxNumber = Integer.MAX_VALUE;
	/**
	 * When false, a value of 0 is drawn in the disabled color and the 0 key is off while the value
	 * is 0.
	 */
	private boolean mAcceptZeroInput = false;

	public NumberPicker(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view itself; its children are looked up in
		// onFinishInflate, so the view fields stay null until then.
		layoutInflater.inflate(R.layout.view_numberpicker, this);
	}

	public NumberPicker(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mEnteredTime = findViewById(R.id.entered_number);
		mEnteredTime.setTypeface(
				Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Light.ttf"));

		mDelete = findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
		mDelete.setOnLongClickListener(this);
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			mDelete.getDrawable().setAutoMirrored(true);
		}

		View line1 = findViewById(R.id.first);
		View line2 = findViewById(R.id.second);
		View line3 = findViewById(R.id.third);
		View line4 = findViewById(R.id.fourth);

		mNumbers[1] = line1.findViewById(R.id.key_left);
		mNumbers[2] = line1.findViewById(R.id.key_middle);
		mNumbers[3] = line1.findViewById(R.id.key_right);

		mNumbers[4] = line2.findViewById(R.id.key_left);
		mNumbers[5] = line2.findViewById(R.id.key_middle);
		mNumbers[6] = line2.findViewById(R.id.key_right);

		mNumbers[7] = line3.findViewById(R.id.key_left);
		mNumbers[8] = line3.findViewById(R.id.key_middle);
		mNumbers[9] = line3.findViewById(R.id.key_right);

		// The side keys of the last row are made INVISIBLE rather than GONE, so they keep their
		// space and 0 stays in the middle column.
		line4.findViewById(R.id.key_left).setVisibility(View.INVISIBLE);
		mNumbers[0] = line4.findViewById(R.id.key_middle);
		line4.findViewById(R.id.key_right).setVisibility(View.INVISIBLE);

		Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");

		for (int i = 0; i < 10; i++) {
			mNumbers[i].setOnClickListener(this);
			mNumbers[i].setText(String.format("%d", i));
			// The tag carries the digit; doOnClick treats a view with a non-null Integer tag as a
			// digit key.
			mNumbers[i].setTag(i);
			mNumbers[i].setTypeface(roboto);
		}
		// Sets the initial text, color and enabled keys for the empty entry.
		updateTime();
	}

	public void updateDeleteButton() {
		boolean hasInput = mInputPointer != -1;
		// This may run before onFinishInflate has found the button.
		if (mDelete != null) {
			mDelete.setEnabled(hasInput);
		}
	}

	@Override
	public void onClick(View v) {
		doOnClick(v);
		updateDeleteButton();
	}

	protected void doOnClick(View v) {
		Integer tag = (Integer) v.getTag();
		if (tag != null) {
			// Ignore 0 if it would be the only digit entered
			if (mInputPointer == -1 && tag == 0) {
				return;
			}

			// Once every slot holds a digit, further digit keys do nothing; setKeyRange also
			// disables them then.
			if (mInputPointer < mInputSize - 1) {
				// Moving each digit one place up multiplies the value by ten, and the new digit
				// becomes the ones digit: 30 followed by key 5 gives 305.
				for (int i = mInputPointer; i >= 0; i--) {
					mInput[i + 1] = mInput[i];
				}
				mInputPointer++;
				mInput[0] = tag;
				updateTime();
			}
		} else if (v == mDelete) {
			// Delete drops the ones digit, like integer division by ten. Each digit moves down one
			// place and the old top slot is zeroed, so 305 becomes 30.
			if (mInputPointer >= 0) {
				int i = 0;
				while (i < mInputPointer) {
					mInput[i] = mInput[i + 1];
					i++;
				}
				mInput[mInputPointer] = 0;
				mInputPointer--;
				updateTime();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == mDelete) {
			// A long press on delete clears the whole entry; returning true consumes the event, so
			// no click follows it.
			reset();
			updateDeleteButton();
			return true;
		}
		return false;
	}

	@SuppressLint("SetTextI18n")
	protected void updateTime() {
		TypedValue outValue = new TypedValue();

		int value = getNumber();
		mEnteredTime.setText(Integer.toString(getNumber()));

		// Below the minimum the field shows an error and takes focus. It is made focusable first
		// so requestFocus can succeed, and the request is posted to run later on the UI thread.
		if (value < mMinNumber) {
			mEnteredTime.setError(getContext().getString(R.string.minimum_number, mMinNumber));
			mEnteredTime.post(new Runnable() {
				@Override
				public void run() {
					mEnteredTime.setFocusable(true);
					mEnteredTime.setFocusableInTouchMode(true);
					mEnteredTime.requestFocus();
				}
			});
		} else if (mEnteredTime.getError() != null) {
			mEnteredTime.setError(null);
		}

		if (value == 0 && !mAcceptZeroInput) {
			mContext.getTheme().resolveAttribute(R.attr.numberpicker_number_disabled, outValue, true);
			mEnteredTime.setTextColor(
					getResources().getColor(outValue.resourceId));
		} else {
			mContext.getTheme().resolveAttribute(R.attr.numberpicker_number_entered, outValue, true);
			mEnteredTime.setTextColor(
					getResources().getColor(outValue.resourceId));
		}

		// Which keys are usable depends on the new value, so they are recomputed on every update.
		setKeyRange(value);
	}

	/**
	 * Enables exactly the keys whose index lies in start..end and greys out the rest. end starts
	 * at -1, so when no range is computed every key is disabled.
	 */
	private void setKeyRange(int time) {
		TypedValue outValue = new TypedValue();

		int start = 0;
		int end = -1;
		// No key is enabled when every digit slot is already used.
		if (mInputPointer < mInputSize - 1) {
			// While the value is 0 and zero is not accepted, the 0 key is excluded.
			if (time == 0 && !mAcceptZeroInput) {
				start = 1;
			}

			// This is the largest digit d with time * 10 + d <= mMaxNumber. With max 150: time 14
			// gives 10, capped to 9; time 15 gives 0, so only 0 may follow; time 16 gives -10, so
			// end stays -1 and all keys are off.
			int lowestDigit = mMaxNumber - time * 10;
			if (lowestDigit >= 0) {
				if (lowestDigit <= 9) {
					end = lowestDigit;
				} else {
					end = 9;
				}
			}
		}

		for (int i = 0; i < mNumbers.length; i++) {
			if (start <= i && i <= end) {
				mNumbers[i].setEnabled(true);
				mContext.getTheme().resolveAttribute(R.attr.numberpicker_number_dialpad, outValue, true);
				mNumbers[i].setTextColor(
						getResources().getColor(outValue.resourceId));
			} else {
				mNumbers[i].setEnabled(false);
				mContext.getTheme().resolveAttribute(R.attr.numberpicker_number_disabled, outValue, true);
				mNumbers[i].setTextColor(
						getResources().getColor(outValue.resourceId));
			}
		}
	}

	public void reset() {
		for (int i = 0; i < mInputSize; i++) {
			mInput[i] = 0;
		}
		mInputPointer = -1;
		updateTime();
	}

	/**
	 * Sums each digit times 10^i. Math.pow returns a double, and += casts the sum back to int;
	 * seven digits give at most 9,999,999.
	 */
	public int getNumber() {
		int value = 0;
		for (int i = 0; i < mInputSize; i++) {
			value += mInput[i] * Math.pow(10.0, i);
		}
		return value;
	}

	/**
	 * Keeps only the lowest seven decimal digits, ones first, and drops any higher ones. The
	 * pointer ends on the highest non-zero digit: 305 gives {5, 0, 3, 0, 0, 0, 0} with pointer 2,
	 * and 0 leaves it at -1.
	 */
	public void setNumber(int number) {
		mInputPointer = -1;
		for (int i = 0; i < mInputSize; i++) {
			int input = number % 10;
			mInput[i] = input;

			if (input != 0) {
				mInputPointer = i;
			}
			number /= 10;
		}
		updateTime();
	}

	/**
	 * Only stores the bounds and refreshes; the current value is left as is even if it now lies
	 * outside them.
	 */
	public void setMinMax(int min, int max) {
		mMinNumber = min;
		mMaxNumber = max;
		updateTime();
	}

	public void acceptZeroInput(boolean accept) {
		mAcceptZeroInput = accept;
		updateTime();
	}

	public void saveEntryState(Bundle outState, String key) {
		// Only the digit array is stored; restoreEntryState rebuilds the pointer from it.
		outState.putIntArray(key, mInput);
	}

	public void saveAcceptZeroState(Bundle outState, String key) {
		outState.putBoolean(key, mAcceptZeroInput);
	}

	public void restoreEntryState(Bundle savedState, String key) {
		int[] stateInput = savedState.getIntArray(key);
		// A missing entry or an array of a different length is ignored, and the current state
		// stays.
		if (stateInput == null || mInputSize != stateInput.length) {
			return;
		}
		for (int i = 0; i < mInputSize; i++) {
			mInput[i] = stateInput[i];
			// The pointer moves to the highest non-zero digit, as in setNumber.
			if (mInput[i] != 0) {
				mInputPointer = i;
			}
		}
		updateTime();
	}
}

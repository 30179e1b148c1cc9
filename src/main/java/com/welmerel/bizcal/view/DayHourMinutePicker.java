/*
 * Keypad-driven entry of a duration as days, hours and minutes. Each part is held in its own digit
 * array, least significant digit at index 0, with a pointer to the highest typed digit (-1 when
 * nothing is typed). One array is active at a time: mActiveInput aliases it and
 * mActiveInputPointer is its working pointer, copied back by updateInputPointer whenever the field
 * changes or the display refreshes. Digit keys shift digits in calculator style and move to the
 * next field when one fills, delete walks back through the fields, and updateTime redraws all
 * three with untyped leading digits grayed. getMinutes and setMinutes convert between the arrays
 * and a total minute count, which bundle save and restore use.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;

public class DayHourMinutePicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    protected final Context mContext;
    protected View mEnteredDaysContainer;
    protected TextView mEnteredDays;
    protected View mEnteredDaysActive;
    protected View mEnteredHoursContainer;
    protected TextView mEnteredHours;
    protected View mEnteredHoursActive;
    protected View mEnteredMinutesContainer;
    protected TextView mEnteredMinutes;
    protected View mEnteredMinutesActive;
    protected ImageButton mDelete;
    /**
     * Three digits, so up to 999 days.
     */
    protected int[] mDayInput = new int[3];
    /**
     * Index of the highest typed day digit; -1 means no digit typed, even if the array holds a
     * value from setMinutes.
     */
    protected int mDayInputPointer = -1;
    protected int[] mHourInput = new int[2];
    protected int mHourInputPointer = -1;
    protected int[] mMinuteInput = new int[2];
    protected int mMinuteInputPointer = -1;
    /**
     * Which field is active is decided by identity (==) against these three arrays, so they must
     * never be replaced.
     */
    protected int[] mActiveInput;
    /**
     * Working copy of the active field's pointer; stale in the per-field pointer until
     * updateInputPointer runs.
     */
    protected int mActiveInputPointer;
    /**
     * Indexed by digit; each button's tag holds the same digit.
     */
    protected final Button[] mNumbers = new Button[10];

    public DayHourMinutePicker(Context context) {
        this(context, null);
    }

    public DayHourMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view; the child lookups happen in onFinishInflate.
        inflater.inflate(R.layout.view_dayhourminutepicker, this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Typeface robotoCondensedLight = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Light.ttf");
        mEnteredDaysContainer = findViewById(R.id.entered_days_container);
        mEnteredDaysContainer.setOnClickListener(this);
        mEnteredDays = (TextView) findViewById(R.id.entered_days);
        mEnteredDays.setTypeface(robotoCondensedLight);
        mEnteredDaysActive = findViewById(R.id.entered_days_active);
        mEnteredHoursContainer = findViewById(R.id.entered_hours_container);
        mEnteredHoursContainer.setOnClickListener(this);
        mEnteredHours = (TextView) findViewById(R.id.entered_hours);
        mEnteredHours.setTypeface(robotoCondensedLight);
        mEnteredHoursActive = findViewById(R.id.entered_hours_active);
        mEnteredMinutesContainer = findViewById(R.id.entered_minutes_container);
        mEnteredMinutesContainer.setOnClickListener(this);
        mEnteredMinutes = (TextView) findViewById(R.id.entered_minutes);
        mEnteredMinutes.setTypeface(robotoCondensedLight);
        mEnteredMinutesActive = findViewById(R.id.entered_minutes_active);
        mDelete = (ImageButton) findViewById(R.id.delete);

        // Mirrors the delete icon in right-to-left layouts.
        if (getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            mDelete.getDrawable().setAutoMirrored(true);
        }

        mDelete.setOnClickListener(this);
        mDelete.setOnLongClickListener(this);

        // Must come after the active-indicator views are found and before any updateTime or click,
        // since those read mActiveInput.
        makeActive(mDayInput);

        View first = findViewById(R.id.first);
        View second = findViewById(R.id.second);
        View third = findViewById(R.id.third);
        View fourth = findViewById(R.id.fourth);

        mNumbers[1] = (Button) first.findViewById(R.id.key_left);
        mNumbers[2] = (Button) first.findViewById(R.id.key_middle);
        mNumbers[3] = (Button) first.findViewById(R.id.key_right);

        mNumbers[4] = (Button) second.findViewById(R.id.key_left);
        mNumbers[5] = (Button) second.findViewById(R.id.key_middle);
        mNumbers[6] = (Button) second.findViewById(R.id.key_right);

        mNumbers[7] = (Button) third.findViewById(R.id.key_left);
        mNumbers[8] = (Button) third.findViewById(R.id.key_middle);
        mNumbers[9] = (Button) third.findViewById(R.id.key_right);

        // Keypad is three rows of three keys plus a fourth row where only the middle key, zero, is
        // shown.
        fourth.findViewById(R.id.key_left).setVisibility(View.INVISIBLE);
        mNumbers[0] = (Button) fourth.findViewById(R.id.key_middle);
        fourth.findViewById(R.id.key_right).setVisibility(View.INVISIBLE);

        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");
        for (int i=0; i<10; i++) {
            mNumbers[i].setOnClickListener(this);
            mNumbers[i].setText(String.format("%d", i));
            // doOnClick tells digit keys from the containers and delete by this tag; the other
            // views are expected to have none.
            mNumbers[i].setTag(i);
            mNumbers[i].setTypeface(robotoMedium);
        }
        updateTime();
    }

    public void updateDeleteButton() {
        boolean enable;
        // Disabled only on the days field with nothing typed and a zero value, as there is no
        // earlier field to step back to; on hours or minutes it stays enabled so delete can move
        // back.
        if (mActiveInputPointer == -1 && getNumber(mActiveInput) == 0 && mActiveInput == mDayInput) {
            enable = false;
        } else {
            enable = true;
        }
        if (mDelete != null) {
            mDelete.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        doOnClick(v);
        updateDeleteButton();
    }

    @SuppressWarnings("ForLoopReplaceableByForEach")
    protected void doOnClick(View v) {
        Integer tag = (Integer) v.getTag();
        if (tag != null) {
            // A zero on a field with no typed digits is not stored as a leading digit: it clears
            // any value left by setMinutes and moves on to the next field.
            if (tag == 0 && mActiveInputPointer == -1) {
                if (getNumber(mActiveInput) != 0) {
                    for (int i=0; i<mActiveInput.length; i++) {
                        mActiveInput[i] = 0;
                    }
                    updateTime();
                }
                makeNextActive();
                return;
            }
            // Once the pointer reaches the last index, further digits are ignored; minutes, being
            // last, stay full.
            if (mActiveInputPointer < mActiveInput.length - 1) {
                // Clears digits above the pointer, which may hold values from setMinutes, then
                // shifts typed digits up one place and puts the new digit at index 0. For days,
                // typing 1, 2, 5 gives 001, 012, 125, and the third digit fills the array and
                // moves input to hours.
                for (int i = mActiveInput.length - 1; i > mActiveInputPointer; i--) {
                    mActiveInput[i] = 0;
                }
                for (int i = mActiveInputPointer; i >= 0; i--) {
                    mActiveInput[i + 1] = mActiveInput[i];
                }
                mActiveInputPointer++;
                mActiveInput[0] = tag;
                if (mActiveInputPointer >= mActiveInput.length - 1) {
                    makeNextActive();
                }
                updateTime();
            }
            return;
        }

        if (v == mDelete) {
            // Drops the last typed digit by shifting down: 125 with pointer 2 becomes 012 with
            // pointer 1.
            if (mActiveInputPointer >= 0) {
                for (int i=0; i<mActiveInputPointer; i++) {
                    mActiveInput[i] = mActiveInput[i + 1];
                }
                mActiveInput[mActiveInputPointer] = 0;
                mActiveInputPointer--;
                updateTime();
                return;
            }
            // A value with no typed digits is cleared in one step.
            if (getNumber(mActiveInput) != 0) {
                for (int i=0; i<mActiveInput.length; i++) {
                    mActiveInput[i] = 0;
                }
                updateTime();
                return;
            }
            // An empty field steps back to the previous one and deletes there if it holds a value;
            // on days makeLastActive returns false and nothing happens.
            if (makeLastActive() && getNumber(mActiveInput) != 0) {
                doOnClick(mDelete);
            }
            return;
        }

        if (v == mEnteredDaysContainer) {
            makeDaysActive();
            return;
        }
        if (v == mEnteredHoursContainer) {
            makeHoursActive();
            return;
        }
        if (v == mEnteredMinutesContainer) {
            makeMinutesActive();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mDelete) {
            // Clears only the active field.
            reset();
            updateDeleteButton();
            return true;
        }
        return false;
    }

    protected void updateTime() {
        // Syncs the working pointer first, so all three displays use current pointers.
        updateInputPointer();
        updateTime(mEnteredDays, mDayInput, mDayInputPointer);
        updateTime(mEnteredHours, mHourInput, mHourInputPointer);
        updateTime(mEnteredMinutes, mMinuteInput, mMinuteInputPointer);
    }

    protected void updateTime(TextView textView, int[] input, int pointer) {
        int number = getNumber(input);

        TypedValue value = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.numberpicker_number_disabled, value, true);
        int colorDisabled = getResources().getColor(value.resourceId);

        // Zero-padded to the array length, e.g. 12 days shows as 012.
        SpannableString coloredString = new SpannableString(String.format("%0" + input.length + "d",
                number));
        // Grays the leading positions that were not typed. For days showing 012 with pointer 1,
        // the span covers 3 - 1 - 1 = 1 character; pointer -1 grays all of them and a full pointer
        // grays none.
        coloredString.setSpan(new ForegroundColorSpan(colorDisabled), 0, coloredString.length() - pointer - 1, 0);
        textView.setText(coloredString);
    }

    public void reset() {
        for (int i=0; i<mActiveInput.length; i++) {
            mActiveInput[i] = 0;
        }
        mActiveInputPointer = -1;
        updateTime();
    }

    public void makeDaysActive() {
        makeActive(mDayInput);
    }

    public void makeHoursActive() {
        makeActive(mHourInput);
    }

    public void makeMinutesActive() {
        makeActive(mMinuteInput);
    }

    /**
     * Returns the stored pointer of the field before the active one, or -1 on days.
     */
    private int getLastPointer() {
        if (mActiveInput == mDayInput) {
            return -1;
        }
        if (mActiveInput == mHourInput) {
            return mDayInputPointer;
        }
        if (mActiveInput == mMinuteInput) {
            return mHourInputPointer;
        }
        return -1;
    }

    /**
     * Minutes has no next field, so it stays active.
     */
    private void makeNextActive() {
        if (mActiveInput == mDayInput) {
            makeActive(mHourInput);
        } else if (mActiveInput == mHourInput){
            makeActive(mMinuteInput);
        }
    }

    /**
     * Returns whether the active field actually moved back.
     */
    private boolean makeLastActive() {
        if (mActiveInput == mDayInput) {
            return false;
        } else if (mActiveInput == mHourInput) {
            makeActive(mDayInput);
            return true;
        } else if (mActiveInput == mMinuteInput) {
            makeActive(mHourInput);
            return true;
        }
        return false;
    }

    private void updateInputPointer() {
        if (mActiveInput == mDayInput) {
            mDayInputPointer = mActiveInputPointer;
        } else if (mActiveInput == mHourInput){
            mHourInputPointer = mActiveInputPointer;
        } else if (mActiveInput == mMinuteInput) {
            mMinuteInputPointer = mActiveInputPointer;
        }
    }

    private void makeActive(int[] input) {
        // Stores the working pointer into the field being left before loading the new field's
        // pointer; without this, the typed-digit count of the old field would be lost.
        updateInputPointer();

        if (input == mDayInput) {
            mActiveInput = mDayInput;
            mActiveInputPointer = mDayInputPointer;
        } else if (input == mHourInput) {
            mActiveInput = mHourInput;
            mActiveInputPointer = mHourInputPointer;
        } else if (input == mMinuteInput) {
            mActiveInput = mMinuteInput;
            mActiveInputPointer = mMinuteInputPointer;
        }

        setActiveState(input);
    }

    private void setActiveState(int[] input) {
        mEnteredDaysActive.setVisibility((mDayInput == input) ? View.VISIBLE : View.INVISIBLE);
        mEnteredHoursActive.setVisibility((mHourInput == input) ? View.VISIBLE : View.INVISIBLE);
        mEnteredMinutesActive.setVisibility((mMinuteInput == input) ? View.VISIBLE : View.INVISIBLE);
    }

    public int getMinutes() {
        // Example: 1 day, 2 hours, 30 minutes gives (24 + 2) * 60 + 30 = 1590. Hours and minutes
        // are taken as entered, so 90 minutes counts as 90.
        return (getNumber(mDayInput)*24 + getNumber(mHourInput)) * 60 + getNumber(mMinuteInput);
    }

    private int getNumber(int[] input) {
        int number = 0;
        for (int i = 0; i < input.length; i++) {
            // The compound assignment narrows the double product back to int.
            number += (input[i] * Math.pow(10, i));
        }
        return number;
    }

    public void setMinutes(int minutes, boolean setPointer) {
        // Splits the total: 1590 gives 1 day, remainder 150, then 2 hours and 30 minutes.
        int days = minutes / (60 * 24);
        minutes = minutes % (60 * 24);
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (setPointer) {
            mDayInputPointer = setNumber(mDayInput, days);
            mHourInputPointer = setNumber(mHourInput, hours);
            mMinuteInputPointer = setNumber(mMinuteInput, minutes);
            // Matching the working pointer to the active field means makeActive below, which first
            // copies it back into that field, does not overwrite the fresh pointer with a stale
            // one.
            mActiveInputPointer = mActiveInput == mDayInput ? mDayInputPointer
                    : mActiveInput == mHourInput ? mHourInputPointer : mMinuteInputPointer;
        } else {
            setNumber(mDayInput, days);
            setNumber(mHourInput, hours);
            setNumber(mMinuteInput, minutes);
        }

        // Activates the last field that still takes digits: minutes, unless they are empty and
        // hours are not full; then hours, unless they are also empty and days are not full. For
        // 1590 the minutes pointer is 1, so minutes become active; for 0 every pointer is -1, so
        // days do.
        if (mMinuteInputPointer == -1 && mHourInputPointer < mHourInput.length - 1) {
            if (mHourInputPointer == -1 && mDayInputPointer < mDayInput.length - 1) {
                makeDaysActive();
                mActiveInputPointer = mDayInputPointer;
            } else {
                makeHoursActive();
                mActiveInputPointer = mHourInputPointer;
            }
        } else {
            makeMinutesActive();
            mActiveInputPointer = mMinuteInputPointer;
        }

        updateDeleteButton();
        updateTime();
    }

    /**
     * Writes digits least significant first and returns the index of the highest non-zero digit,
     * or -1 for zero. Digits beyond the array are dropped, so 1234 days stores 234, and 30 minutes
     * still gives pointer 1.
     */
    private int setNumber(int[] input, int number) {
        int pointer = -1;
        for(int i = 0; i < input.length; i++) {
            input[i] = number % 10;
            if (input[i] != 0) {
                pointer = i;
            }
            number /= 10;
        }
        return pointer;
    }

    public void saveEntryState(Bundle bundle, String id) {
        // Stores the total minutes under the given key.
        bundle.putInt(id, getMinutes());
    }

    public void restoreEntryState(Bundle bundle, String id) {
        // Rebuilds the fields with recomputed pointers, so the restored digits show as typed; a
        // missing key reads as 0 and leaves days active.
        setMinutes(bundle.getInt(id), true);
    }
}

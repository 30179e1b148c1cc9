// Stand-in for AOSP com.android.datetimepicker.time.TimePicker (not served by any registry): a
// header with the chosen time, the clock face (hour first, then minute), AM/PM in 12-hour mode,
// and Cancel/OK buttons that report to the OnTimeSetListener.
package com.android.datetimepicker.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class TimePicker extends LinearLayout implements RadialPickerLayout.OnValueChangedListener {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);

        void onAbort();
    }

    private final TextView mHeader;
    private final Button mAmPm;
    private final RadialPickerLayout mClock;
    private boolean mIs24Hour;

    public TimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setTextSize(32);
        mHeader.setGravity(Gravity.CENTER);
        mClock = new RadialPickerLayout(context);
        mHeader.setOnClickListener(v -> mClock.setShowingMinutes(!mClock.isShowingMinutes()));
        addView(mHeader);
        addView(mClock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAmPm = new Button(context);
        mAmPm.setOnClickListener(v -> {
            mClock.setHourOfDay((mClock.getHours() + 12) % 24);
            update();
        });
        addView(mAmPm);
    }

    public void initialize(final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, int theme) {
        mIs24Hour = is24HourMode;
        mClock.initialize(hourOfDay, minute, is24HourMode, this);
        mAmPm.setVisibility(is24HourMode ? GONE : VISIBLE);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> listener.onAbort());
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> listener.onTimeSet(mClock, mClock.getHours(), mClock.getMinutes()));
        buttons.addView(cancel);
        buttons.addView(ok);
        addView(buttons);
        update();
    }

    @Override
    public void onValueChanged(RadialPickerLayout view, boolean minutesDone) {
        update();
    }

    private void update() {
        int h = mClock.getHours();
        mHeader.setText(String.format(Locale.getDefault(), "%02d:%02d", mIs24Hour ? h : (h % 12 == 0 ? 12 : h % 12), mClock.getMinutes()));
        mAmPm.setText(h < 12 ? "AM" : "PM");
    }
}

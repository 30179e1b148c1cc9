// Stand-in for betterpickers' number-pad time picker (not in the served 3.1.0 build, which also
// calls android.support.*): digits 0-9 and delete build up to four digits read as H, HH, H:MM
// or HH:MM; Set reports a valid time to the handler, Cancel aborts.
package com.codetroopers.betterpickers.timepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NumberPadTimePicker extends LinearLayout {

    public interface NumberPadTimePickerHandler {
        void onNumberPadTimeSet(int hourOfDay, int minute);

        void onNumberPadAbort();
    }

    private final StringBuilder mDigits = new StringBuilder();
    private TextView mDisplay;
    private Button mSet;

    public NumberPadTimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void initialize(final NumberPadTimePickerHandler handler, int styleResId) {
        Context context = styleResId != 0 ? new ContextThemeWrapper(getContext(), styleResId) : getContext();
        mDisplay = new TextView(context);
        mDisplay.setTextSize(32);
        mDisplay.setGravity(Gravity.CENTER);
        addView(mDisplay);

        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> press(key));
            pad.addView(button);
        }
        addView(pad);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> handler.onNumberPadAbort());
        mSet = new Button(context);
        mSet.setText(android.R.string.ok);
        mSet.setOnClickListener(v -> {
            if (getHours() != -1) {
                handler.onNumberPadTimeSet(getHours(), getMinutes());
            }
        });
        buttons.addView(cancel);
        buttons.addView(mSet);
        addView(buttons);
        update();
    }

    void press(String key) {
        if ("\u232B".equals(key)) {
            if (mDigits.length() > 0) mDigits.setLength(mDigits.length() - 1);
        } else if (mDigits.length() < 4) {
            mDigits.append(key);
        }
        update();
    }

    private int[] parse() {
        int n = mDigits.length();
        if (n == 0) return null;
        int h, m;
        if (n <= 2) {
            h = Integer.parseInt(mDigits.toString());
            m = 0;
        } else {
            h = Integer.parseInt(mDigits.substring(0, n - 2));
            m = Integer.parseInt(mDigits.substring(n - 2));
        }
        return h < 24 && m < 60 ? new int[]{h, m} : null;
    }

    /** The entered hour of day, or -1 while nothing valid is entered. */
    public int getHours() {
        int[] t = parse();
        return t == null ? -1 : t[0];
    }

    /** The entered minute, or -1 while nothing valid is entered. */
    public int getMinutes() {
        int[] t = parse();
        return t == null ? -1 : t[1];
    }

    private void update() {
        int[] t = parse();
        mDisplay.setText(t != null ? String.format(Locale.getDefault(), "%02d:%02d", t[0], t[1])
                : (mDigits.length() == 0 ? "--:--" : mDigits.toString()));
        mSet.setEnabled(t != null);
    }
}

/*
 * Shows a time picker in one of two styles, a clock face or a number pad, and returns the chosen
 * time to the host DialogActivity as "hours" and "minutes" extras with RESULT_OK, or
 * RESULT_CANCELED when the picker is aborted. The start time and the title come from the bundle
 * built by createBundle, and the style comes from a stored setting. A toolbar item switches the
 * style at runtime: it rebuilds the content view in place and stores the new choice. A second,
 * optional toolbar item returns an "allday" extra instead of a time.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePicker;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.codetroopers.betterpickers.timepicker.NumberPadTimePicker;

public class TimePickerDialogFragment extends BaseDialogFragment implements TimePicker.OnTimeSetListener,
        NumberPadTimePicker.NumberPadTimePickerHandler {

    /**
     * Host activity, cast in onCreate; every result path ends in its finish(resultCode, intent).
     */
    private DialogActivity mActivity;
    /**
     * Start time handed to the clock picker, read from the arguments and updated from the number
     * pad when the style is switched.
     */
    private int mHours;
    private int mMinutes;
    private int mActionbarContentColor;
    private MenuItem mMenuItemTimePickerStyle;
    private boolean mClockTimePicker;
    private NumberPadTimePicker mNumberPadTimePicker;

    /**
     * Leaves out the "allday" key, so getBoolean in inflateMenu falls back to false and the
     * all-day item stays hidden.
     */
    public static Bundle createBundle(String title, int hours, int minutes) {
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putInt("hours", hours);
        args.putInt("minutes", minutes);

        return args;
    }

    public static Bundle createBundle(String title, int hours, int minutes, boolean isWithAllday) {
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putInt("hours", hours);
        args.putInt("minutes", minutes);
        // When true, inflateMenu shows the all-day menu item.
        args.putBoolean("allday", isWithAllday);

        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();

        if (getArguments() != null) {
            mHours = getArguments().getInt("hours");
            mMinutes = getArguments().getInt("minutes");
        }

        mActionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Animates the swap of picker views that onOptionsItemSelected does.
        mDialogContent.setLayoutTransition(new LayoutTransition());

        // style 0 is the clock picker, 1 the number pad
        mClockTimePicker = Settings.CreateEdit.getTimePickerStyle(mActivity) == 0;

        if(mClockTimePicker) {
            TimePicker timePickerDialog = new TimePicker(mActivity);
            // Only the clock picker gets the start time and the 24-hour flag; the number pad is
            // set up with the theme style alone.
            timePickerDialog.initialize(this, mHours, mMinutes, DateFormat.is24HourFormat(mActivity), Settings.Themecolor.getTheme(mActivity));
            return timePickerDialog;
        } else {
            int betterPickersStyleThemeId = ThemeUtil.getBetterPickersStyleThemeId(Settings.Themecolor.getTheme(mActivity));

            mNumberPadTimePicker = new NumberPadTimePicker(mActivity);
            mNumberPadTimePicker.initialize(this, betterPickersStyleThemeId);
            return mNumberPadTimePicker;
        }
    }

    @Override
    public String getTitle(Resources res) {
        return getArguments().getString("title");
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Both pickers' time-set callbacks end here, so the result extras are the same whichever style
     * was used.
     */
    public void finish(int hours, int minutes) {
        Intent intent = new Intent();
        intent.putExtra("hours", hours);
        intent.putExtra("minutes", minutes);
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_timepicker);
        toolbar.getMenu().findItem(R.id.timepicker_allday).setVisible(getArguments().getBoolean("allday", false));
        mMenuItemTimePickerStyle = toolbar.getMenu().findItem(R.id.timepicker_style);
        updateMenuItemTimePickerStyle();
    }

    private void updateMenuItemTimePickerStyle() {
        String[] stringArray = mActivity.getResources().getStringArray(R.array.pref_time_picker_style_entries);

        // The icon and the title show the other style, the one a tap switches to. With the clock
        // active, the item shows the number pad icon and entry 1 of the style names, which matches
        // setting value 1.
        Drawable drawable = ContextCompat.getDrawable(mActivity, mClockTimePicker ? R.drawable.ic_numpad_24dp : R.drawable.ic_timepicker_24dp);
        Util.colorizeDrawable(drawable, mActionbarContentColor);
        mMenuItemTimePickerStyle.setIcon(drawable);
        mMenuItemTimePickerStyle.setTitle(mClockTimePicker ? stringArray[1] : stringArray[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.timepicker_allday) {
            Intent intent = new Intent();
            // Ends with RESULT_OK but without time extras; the caller gets an "allday" extra whose
            // value is the string "allday".
            intent.putExtra("allday", "allday");
            mActivity.finish(Activity.RESULT_OK, intent);
            return true;
        } else if(item.getItemId() == R.id.timepicker_style) {
            // An hours value of -1 from the number pad keeps the stored start time; any other
            // value carries the typed time over to the clock picker. Leaving the clock picker
            // reads nothing back, so mHours and mMinutes keep their earlier values.
            if(!mClockTimePicker && mNumberPadTimePicker.getHours() != -1) {
                mHours = mNumberPadTimePicker.getHours();
                mMinutes = mNumberPadTimePicker.getMinutes();
            }

            mClockTimePicker = !mClockTimePicker;
            Settings.CreateEdit.setTimePickerStyle(mActivity, mClockTimePicker ? 0 : 1);

            // Builds the picker for the new style and puts it in place of the child at index 1 of
            // mDialogContent, so the picker must sit at that index. The transition set in
            // getContentView animates the swap.
            View newView = getContentView(mActivity.getLayoutInflater(), mDialogContent, null);
            mDialogContent.removeViewAt(1);
            mDialogContent.addView(newView, 1);

            updateMenuItemTimePickerStyle();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Callback when a time is set in the clock-based TimePicker.
    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
        finish(hour, minute);
    }

    // Callback when the clock-based TimePicker is aborted.
    @Override
    public void onAbort() {
        callFinish();
    }

    // Callback when a time is set in the number-based TimePicker.
    @Override
    public void onNumberPadTimeSet(int hour, int minute) {
        finish(hour, minute);
    }

    // Callback when the number-based TimePicker is aborted.
    @Override
    public void onNumberPadAbort() {
        callFinish();
    }
}

/*
 * Lets the user pick between a bright and a classic calendar color style, each shown as a preview
 * panel built from the device's calendar colors. onCreateView loads the colors once, feeds the
 * same array to both panels and checks the radio button that matches the stored theme flag.
 * Tapping a panel checks its button, unchecks the other and stores true when the classic (dark)
 * panel is chosen.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.view.CalendarColorsView;

public class CalendarColorsFragment extends BasePreferenceFragment implements View.OnClickListener {
    /**
     * This private field hides any inherited mActivity, so code in this class sees only the value
     * set in onCreate.
     */
    private Activity mActivity;
    private LinearLayout mBrightColors;
    private LinearLayout mDarkColors;
    private RadioButton mBrightColorsRb;
    private RadioButton mDarkColorsRb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is already cached when the base onCreate runs.
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_calendar_colors, container, false);

        int[] calendarColors = getCalendarColors();

        mBrightColors = (LinearLayout) view.findViewById(R.id.onboarding_calendar_colors_bright);
        mDarkColors = (LinearLayout) view.findViewById(R.id.onboarding_calendar_colors_dark);

        // Both panels contain children with the same ids, so each lookup is scoped to its panel;
        // true selects the bright style and false the classic one.
        CalendarColorsView view1 = (CalendarColorsView) mBrightColors.findViewById(R.id.calendar_color_view);
        view1.setCalendarColorStyle(true);
        view1.initCalendarColors(calendarColors);
        view1.initView();
        CalendarColorsView view2 = (CalendarColorsView) mDarkColors.findViewById(R.id.calendar_color_view);
        view2.setCalendarColorStyle(false);
        view2.initCalendarColors(calendarColors);
        view2.initView();

        TextView title1 = (TextView) mBrightColors.findViewById(R.id.onboarding_calendar_colors_title);
        TextView hint1 = (TextView) mBrightColors.findViewById(R.id.onboarding_calendar_colors_hint);
        TextView title2 = (TextView) mDarkColors.findViewById(R.id.onboarding_calendar_colors_title);
        TextView hint2 = (TextView) mDarkColors.findViewById(R.id.onboarding_calendar_colors_hint);

        mBrightColorsRb = (RadioButton) mBrightColors.findViewById(R.id.onboarding_calendar_colors_rb);
        mDarkColorsRb = (RadioButton) mDarkColors.findViewById(R.id.onboarding_calendar_colors_rb);

        title1.setText(getString(R.string.onboarding_calendar_colors_bright_colors));
        hint1.setText(getString(R.string.onboarding_calendar_colors_bright_colors_hint));
        title2.setText(getString(R.string.onboarding_calendar_colors_classic_colors));
        hint2.setText(getString(R.string.onboarding_calendar_colors_classic_colors_hint));

        // A stored true means the classic (dark) style, so its button is checked.
        if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {
            mDarkColorsRb.setChecked(true);
            mBrightColorsRb.setChecked(false);
        } else {
            mDarkColorsRb.setChecked(false);
            mBrightColorsRb.setChecked(true);
        }

        mBrightColors.setOnClickListener(this);
        mDarkColors.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBrightColors.getId()) {
            mBrightColorsRb.setChecked(true);
            mDarkColorsRb.setChecked(false);
        } else if (v.getId() == mDarkColors.getId()) {
            mBrightColorsRb.setChecked(false);
            mDarkColorsRb.setChecked(true);
        }
        // Stores the state of the dark button after either branch, so true always means the
        // classic panel.
        SettingsHelper.UiCalendarColors.setCalendarColorTheme(mActivity, mDarkColorsRb.isChecked());
    }

    private int[] getCalendarColors() {
        int[] calendarColors;
        Cursor cursor = CalendarLoaderHelper.getCalendarCursor(mActivity, false);
        // With no cursor or no calendars, one fallback color is used so the previews still have
        // something to draw; a non-null empty cursor is still closed.
        if(cursor == null || cursor.getCount() == 0) {
            calendarColors = new int[1];
            calendarColors[0] = mActivity.getResources().getColor(android.R.color.holo_orange_light);
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Rewinds before the first row so the moveToNext loop starts at row 0 even if the
            // cursor was moved earlier.
            cursor.moveToPosition(-1);
            calendarColors = new int[cursor.getCount()];
            int colorcolumn = cursor.getColumnIndex("calendar_color");
            int i = 0;
            int color;
            while (cursor.moveToNext()) {
                // Colors without alpha are made fully opaque
                if(Color.alpha(cursor.getInt(colorcolumn)) == 0) {
                    color = Color.argb(255, Color.red(cursor.getInt(colorcolumn)), Color.green(cursor.getInt(colorcolumn)), Color.blue(cursor.getInt(colorcolumn)));
                    calendarColors[i] = color;
                } else {
                    calendarColors[i] = cursor.getInt(colorcolumn);
                }
                i++;
            }
            cursor.close();
        }
        return calendarColors;
    }
}

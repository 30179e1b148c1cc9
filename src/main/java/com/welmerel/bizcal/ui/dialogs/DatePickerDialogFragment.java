/*
 * Shows a month grid where the user picks one day or a start and end range, then returns the times
 * to the DialogActivity. The createBundle overloads shift incoming times into the device timezone,
 * and onCreate turns them into calendars and julian days. onActivityCreated builds the toolbar and
 * sets up the MonthView. onStart registers with EventLoader2 and starts the first load, so
 * onLoadRequest and onLoadComplete can feed events into the grid. Selection callbacks update
 * mStartCalendar and mEndCalendar, and finish returns them as start_time and end_time. The month
 * button swaps in MonthYearPickerDialogFragment, and its result scrolls the grid.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.MonthView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DatePickerDialogFragment extends BaseDialogFragment implements MonthView.OnMonthViewChangedListener, MonthView.LoadRequestListener, MonthView.OnSingleDaySelectionChangedListener, MonthView.OnMultiDaysSelectedListener, View.OnClickListener, EventLoader2.LoadCompleteListener {

    private Calendar mStartCalendar = Calendar.getInstance();
    private Calendar mEndCalendar = Calendar.getInstance();
    /**
     * Created only when lunar dates are shown on API N or later. Every use checks the same
     * condition, so it is never read while null.
     */
    private android.icu.util.Calendar mLunarStartCalendar;
    private int mStartDay, mEndDay;
    private int mColor;
    private DialogActivity mActivity;
    /**
     * Taken from the arguments. When true, handles are shown even for a single day, and a plain
     * tap does not finish the dialog.
     */
    private boolean mEndDatePressed;
    private boolean mOnlySingleDay;

    private MonthView mDatePicker;
    private MenuItem mMenuItemConfirm;
    private MenuItem mMenuItemMode;
    private Button mButtonMonthYear;

    private EventLoader2 mEventLoader;
    private boolean mBarMode;
    /**
     * True once a range is shown. It controls whether the confirm item is visible and whether a
     * single tap finishes the dialog at once.
     */
    private boolean mShowHandles;
    private int mActionbarContentColor;
    private boolean mShowLunarDate;

    public static Bundle createBundle(long startTime, long endTime, int color, boolean endDatePressed, boolean fromGoogle, String timezone, String hintText) {
        Bundle bundle = new Bundle();

        // The DatePicker works with julian days in the device timezone, so the times are shifted accordingly.
        long offset = 0;
        if (fromGoogle) {
            // the times are given in UTC and are shifted by the device timezone offset
            TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();

            // For example, on a device at UTC+2 both times move back by 7,200,000 ms. The offset
            // is taken at startTime only, so the end time gets the same shift.
            offset = deviceTimeZone.getOffset(startTime);
        } else if (timezone != null) {
            // The current device timezone might differ from the one of the item, so the dates/times have to be recalculated
            TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();

            if (!timezone.equals(deviceTimeZone.getID())) {
                // For example, with an item in UTC+1 and a device in UTC+3, the offset is
                // 10,800,000 - 3,600,000 = 7,200,000 ms, and it is subtracted from both times.
                offset = deviceTimeZone.getOffset(startTime) - TimeZone.getTimeZone(timezone).getOffset(startTime);
            }
        }
        startTime = startTime - offset;
        endTime = endTime - offset;

        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        bundle.putInt("color", color);
        bundle.putBoolean("end_date_pressed", endDatePressed);
        // The range variant leaves single-day mode off, so multi-day selection is handled.
        bundle.putBoolean("only_single_day", false);

        if (hintText != null) {
            bundle.putString("extra_hint", hintText);
        }

        return bundle;
    }

    public static Bundle createBundle(long startTime, int color, boolean fromGoogle, String timezone) {
        Bundle bundle = new Bundle();

        // The DatePicker works with julian days in the device timezone, so the times are shifted accordingly.
        long offset = 0;
        if (fromGoogle) {
            // the times are given in UTC and are shifted by the device timezone offset
            TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();

            offset = deviceTimeZone.getOffset(startTime);
        } else if (timezone != null) {
            // The current device timezone might differ from the one of the item, so the dates/times have to be recalculated
            TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();

            if (!timezone.equals(deviceTimeZone.getID())) {
                offset = deviceTimeZone.getOffset(startTime) - TimeZone.getTimeZone(timezone).getOffset(startTime);
            }
        }
        startTime = startTime - offset;

        bundle.putLong("start_time", startTime);
        // The end equals the start, so the dialog opens on one day in single-day mode.
        bundle.putLong("end_time", startTime);
        bundle.putInt("color", color);
        bundle.putBoolean("end_date_pressed", false);
        bundle.putBoolean("only_single_day", true);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (DialogActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mStartCalendar.setTimeInMillis(bundle.getLong("start_time"));
            mEndCalendar.setTimeInMillis(bundle.getLong("end_time"));
            mColor = bundle.getInt("color");
            mEndDatePressed = bundle.getBoolean("end_date_pressed");
            mOnlySingleDay = bundle.getBoolean("only_single_day");
        }

        // These julian days are compared in onActivityCreated to decide whether handles are shown
        // from the start.
        mStartDay = DateTimeUtil.getJulianDay(mStartCalendar);
        mEndDay = DateTimeUtil.getJulianDay(mEndCalendar);

        mBarMode = SettingsHelper.Month.getDatePickerBarMode(mActivity);
        mEventLoader = EventLoader2.getInstance(mActivity.getApplicationContext());

        // theming
        mActionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

        mShowLunarDate = LunarDateTimeUtil.showLunarCalendar(mActivity);
        if (mShowLunarDate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLunarStartCalendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
            mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_picker, container, false);
        mDatePicker = view.findViewById(R.id.dialog_datepicker);

        // add new week header
        MonthView.addWeekdaysToHeaderLayout(mActivity, inflater, (LinearLayout) view.findViewById(R.id.month_header_weekdays));

        TextView hintTextView = view.findViewById(R.id.dialog_datepicker_hint);
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("extra_hint")) {
            String hintText = getArguments().getString("extra_hint");
            hintTextView.setText(hintText);
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupActionBar();

        if (!mOnlySingleDay) {
            mDatePicker.init(mStartCalendar.getTimeInMillis(), mBarMode, 6, this, this, this, this, null, null);
        } else {
            // Single-day mode passes null instead of this as the third listener argument.
            mDatePicker.init(mStartCalendar.getTimeInMillis(), mBarMode, 6, this, this, null, this, null, null);
        }
        // Handles are shown when the incoming range spans more than one day or the end date was
        // pressed. With equal days and no end press, a tap finishes the dialog immediately.
        mShowHandles = mStartDay != mEndDay || mEndDatePressed;
        mDatePicker.initDatePicker(mStartDay, mEndDay, mColor, mShowHandles, mEndDatePressed);

        // inflateMenu may already have run with the earlier mShowHandles value, so the visibility
        // is refreshed here.
        if (mMenuItemConfirm != null) {
            mMenuItemConfirm.setVisible(mShowHandles);
        }

        if (mButtonMonthYear != null) {
            if (mShowLunarDate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mButtonMonthYear.setText(DateTimeUtil.formatMonthYear(mActivity, mStartCalendar).concat(" | ").concat(LunarDateTimeUtil.formatMonthYear(mActivity, mLunarStartCalendar)));
            } else {
                mButtonMonthYear.setText(DateTimeUtil.formatMonthYear(mActivity, mStartCalendar));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so load results reach the grid only while
        // the dialog is started.
        mEventLoader.addLoadCompleteListener(this);
        mDatePicker.initialLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventLoader.removeLoadCompleteListener(this);
    }

    @Override
    public String getTitle(Resources resources) {
        // Returns no title, because the toolbar shows the month button added in setupActionBar
        // instead.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_date_picker);

        // get menu items
        final Menu menu = toolbar.getMenu();
        mMenuItemConfirm = menu.findItem(R.id.date_picker_confirm);
        mMenuItemConfirm.setVisible(mShowHandles);
        Drawable icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_check_24dp);
        Util.colorizeDrawable(icon, mActionbarContentColor);
        mMenuItemConfirm.setIcon(icon);

        mMenuItemMode = menu.findItem(R.id.date_picker_mode);
        updateMenuItemMode();
    }

    private void updateMenuItemMode() {
        mMenuItemMode.setTitle(mBarMode ? R.string.show_text : R.string.show_bars);
        Drawable icon = ContextCompat.getDrawable(mActivity, mBarMode ? R.drawable.ic_text_24dp : R.drawable.ic_bars_24dp);
        Util.colorizeDrawable(icon, mActionbarContentColor);
        mMenuItemMode.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.date_picker_confirm) {
            // Takes the range from the grid's current selection bundle rather than the fields, so
            // it picks up handle changes.
            applyResultFromDatePicker();
            finish();
        } else if (item.getItemId() == R.id.date_picker_mode) {
            // Toggles the display mode, saves it in settings so the next picker opens the same
            // way, then updates the grid and the menu icon.
            mBarMode = !mBarMode;
            SettingsHelper.Month.setDatePickerBarMode(mActivity, mBarMode);
            mDatePicker.setBarMode(mBarMode);
            updateMenuItemMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void callFinish() {
        // With handles shown, back or finish commits the grid's selection as OK. Otherwise the
        // dialog ends cancelled with null data.
        if (mShowHandles) {
            applyResultFromDatePicker();
            finish();
        } else {
            mActivity.finish(FragmentActivity.RESULT_CANCELED, null);
        }
    }

    public void finish() {
        Intent result = new Intent();
        result.putExtra("start_time", mStartCalendar.getTimeInMillis());
        result.putExtra("end_time", mEndCalendar.getTimeInMillis());

        mActivity.finish(FragmentActivity.RESULT_OK, result);
    }

    private void applyResultFromDatePicker() {
        // The bundle is read by the keys start_time and end_time, which are the same keys finish
        // puts in the result.
        Bundle bundle = mDatePicker.getDatePickerSelectionBundle();

        mStartCalendar.setTimeInMillis(bundle.getLong("start_time"));
        mEndCalendar.setTimeInMillis(bundle.getLong("end_time"));
    }

    @Override
    public void onLoadRequest(int startDay, int endDay, int action, int startJulianDay) {
        if (mEventLoader != null) {
            // Forwards the grid's range to EventLoader2; the items come back through
            // onLoadComplete.
            mEventLoader.loadEvents(startDay, endDay, action, startJulianDay, null, false);
        }
    }

    @Override
    public void onMonthChanged(Calendar monthCalendar) {
        if (mButtonMonthYear != null) {
            if (mShowLunarDate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The single lunar calendar is moved to whichever month is now shown, so that it
                // can format the second half of the label.
                mLunarStartCalendar.setTimeInMillis(monthCalendar.getTimeInMillis());
                mButtonMonthYear.setText(DateTimeUtil.formatMonthYear(mActivity, monthCalendar).concat(" | ").concat(LunarDateTimeUtil.formatMonthYear(mActivity, mLunarStartCalendar)));
            } else {
                mButtonMonthYear.setText(DateTimeUtil.formatMonthYear(mActivity, monthCalendar));
            }
        }
    }

    @Override
    public void onFirstWeekChanged(int firstDayOfWeek, boolean endDatePressed) {

    }

    @Override
    public void onSingleDaySelectionChanged(long startTime, boolean isDaySelected, final int julianDay, final Rect rectCoords) {
        // Acts only on a tap while the start equals the end and the end date was not pressed. Both
        // calendars move to the tapped day, and without handles the dialog returns it at once.
        if (isDaySelected && !mEndDatePressed) {
            if (mStartDay == mEndDay) {
                mStartCalendar.setTimeInMillis(startTime);
                mEndCalendar.setTimeInMillis(startTime);

                if (!mShowHandles) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onMultiDaysSelected(long startTime, long endTime, int startDay, int endDay) {
        mStartCalendar.setTimeInMillis(startTime);
        mEndCalendar.setTimeInMillis(endTime);

        // Once a range has been dragged out, a tap no longer finishes the dialog, and the confirm
        // item becomes the way to accept. This assumes the menu has already been inflated.
        mShowHandles = true;
        mMenuItemConfirm.setVisible(true);
    }

    private void setupActionBar() {
        // theming
        LayoutInflater inflater = LayoutInflater.from(mToolbar.getContext());
        // Needs mToolbar, which the base class provides by the time onActivityCreated calls this.
        View toolbarView = inflater.inflate(R.layout.dialog_date_picker_actionbar, mToolbar, false);
        mButtonMonthYear = toolbarView.findViewById(R.id.actionbar_month_button);
        mButtonMonthYear.setOnClickListener(this);

        mButtonMonthYear.setTextColor(mActionbarContentColor);
        Drawable background = mButtonMonthYear.getBackground();
        Util.colorizeDrawable(background, mActionbarContentColor);
        mButtonMonthYear.setBackground(background);

        mToolbar.addView(toolbarView);
    }

    @Override
    public void onClick(View view) {
        // change to month year picker
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        // Opens the month and year picker on the month now shown. Its result comes back through
        // onActivityResult with request code 0.
        fragment.setArguments(MonthYearPickerDialogFragment.createBundle(mDatePicker.getStartTimeCurrentMonth()));
        mActivity.changeFragment(fragment, "monthyearpicker", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == FragmentActivity.RESULT_OK) {
            // Scrolls to the returned time; a missing extra reads as 0.
            final long startTime = data.getLongExtra("start_time", 0);
            mDatePicker.scrollToDate(startTime);
        }
    }

    @Override
    public void onLoadComplete(List<BaseItem> items, boolean allDataLoaded, String nextPageToken, int requestId, int tag) {
        // Every completed load replaces the grid's events, whatever its requestId or tag.
        mDatePicker.setEvents(items);
    }
}

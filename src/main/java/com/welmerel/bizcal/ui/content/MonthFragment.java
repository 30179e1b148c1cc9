/*
 * Drives the month screen: it hosts a MonthView, feeds it events loaded through the hosting
 * activity, and turns the view's callbacks into navigation, shown-time updates and a per-day
 * Popup. Bar mode, week count and slider visibility are read from settings in onCreate, applied in
 * onActivityCreated, and written back when the user changes them from the menu or the week seek
 * bar. The events list from the last load is shared by the grid and the popup. mDayStartTime and a
 * delayed runnable track which day's popup was last open, so a repeated selection of that day
 * closes it instead of reopening it. Loader callbacks are registered only between onResume and
 * onPause.
 */
package com.welmerel.bizcal.ui.content;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.HistoryInitTask;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentWeatherFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.print.BasePrintDialogFragment;
import com.welmerel.bizcal.ui.dialogs.print.PrintMonthDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.view.Popup;

import java.util.Calendar;
import java.util.List;

public class MonthFragment extends BaseContentWeatherFragment
        implements EventLoader2.LoadCompleteListener, MonthView.OnMonthViewChangedListener,
        MonthView.LoadRequestListener, MonthView.OnSingleDaySelectionChangedListener,
        MonthView.OnMultiDaysSelectedListener, MonthView.OnCreateNewEventListener, PopupWindow.OnDismissListener,
        SeekBar.OnSeekBarChangeListener {

    private MonthView mMonthView;
    /**
     * Start time of the day whose popup is open or was just dismissed; -1 means none. New
     * selections are compared against it to toggle the popup off.
     */
    private long mDayStartTime = -1;
    private boolean mBarMode;
    /**
     * Month of the view captured when the popup is dismissed; onMonthChanged compares it with the
     * view's current month to drop a stale popup.
     */
    private int mCurrentMonth;
    private Popup mPopup;
    /**
     * Set by onFirstWeekChanged; while true, month changes do not move the activity's shown time
     * away from today.
     */
    private boolean mTodayIsVisible = false;
    private long mCurrentMonthStartTime;
    /**
     * Main-looper handler, so the delayed reset posted in onDismiss runs on the same thread as the
     * view callbacks that read mDayStartTime.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending delayed reset of mDayStartTime, or null; it is cancelled before a new one is posted
     * and whenever a new popup opens.
     */
    private Runnable mRunnable;
    /**
     * Events from the latest load, kept so a popup opened later, or one already showing, gets the
     * same list as the grid.
     */
    private List<BaseItem> mEventsList;
    private boolean mContactPermissionGranted;
    private LinearLayout mWeekSlider;
    private SeekBar mWeekSeekBar;
    private TextView mWeekTextView;
    private boolean mShowWeekSlider;
    /**
     * Rows drawn by the month view; seek bar progress is always this value minus one, so the bar's
     * inner range 1 to 7 gives 2 to 8 weeks.
     */
    private int mWeeksToDraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBarMode = SettingsHelper.Month.getBarMode(mActivity);
        mWeeksToDraw = SettingsHelper.Month.getNumberOfWeeksInMonth(mActivity);
        mShowWeekSlider = SettingsHelper.Month.getShowWeekSlider(mActivity);
        // Weather is shown only when the month setting is on, the weather setting is not removed,
        // and a location source exists (the system location feature or a stored local location).
        mSettingShowWeather = Settings.Month.getMonthShowWeather(mActivity)
                && !Util.removeWeatherReportSetting()
                && (Util.hasSystemFeatureLocation(mActivity) || Util.hasLocalWeatherLocation(mActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_month, container, false);

        mMonthView = root.findViewById(R.id.month_monthview);

        LinearLayout headerLayout = root.findViewById(R.id.month_header_weekdays);
        MonthView.addWeekdaysToHeaderLayout(mActivity, inflater, headerLayout);

        mWeekSlider = root.findViewById(R.id.month_week_slider);
        mWeekTextView = root.findViewById(R.id.month_week_count_text);
        mWeekSeekBar = root.findViewById(R.id.month_week_count_seekbar);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without calendar permission the rest of setup is skipped, so the view is not initialised
        // and neither weather nor ads are requested.
        if (!PermissionGroupHelper.hasCalendarPermission(mActivity)) return;

        mWeekSlider.setVisibility(mShowWeekSlider ? View.VISIBLE : View.GONE);
        // Maps the week count to progress, e.g. 5 weeks gives progress 4. This is set before the
        // listener is attached, so the initial value does not reach onProgressChanged.
        mWeekSeekBar.setProgress(mWeeksToDraw - 1);
        mWeekSeekBar.setOnSeekBarChangeListener(this);
        mWeekTextView.setText(getResources().getQuantityString(R.plurals.week_number, mWeeksToDraw, mWeeksToDraw));

        mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(mActivity);

        mActivity.setPopupShowAdvancedActions(false);
        // The fragment passes itself as the month-change, load-request, single-day, multi-day and
        // create-event listener, starting at the activity's currently shown time.
        mMonthView.init(mActivity.getShownTimeSelected().getTimeInMillis(), mBarMode, mWeeksToDraw, this,
                this, this, this, this, null);

        loadWeather();
        mActivity.showAds(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Progress 0 and 8 are the ends that navigate to other views in onStopTrackingTouch; on
        // return the bar is reset to the stored week count so it does not stay on an end.
        if (mWeekSeekBar.getProgress() == 0 || mWeekSeekBar.getProgress() ==  8) {
            mWeekSeekBar.setProgress(SettingsHelper.Month.getNumberOfWeeksInMonth(mActivity) - 1);
        }

        // Registered before initialLoad so the completion of that load reaches onLoadComplete;
        // onPause removes it again.
        mActivity.addLoaderListener(this);
        mMonthView.initialLoad();

        // Re-read on each resume so the slider visibility follows the stored setting.
        mShowWeekSlider = SettingsHelper.Month.getShowWeekSlider(mActivity);
        mWeekSlider.setVisibility(mShowWeekSlider ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.removeLoaderListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.collapseFAB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("barmode", mBarMode);
    }

    @Override
    public int getFragmentPosition() {
        return 1;
    }

    @Override
    public boolean showMainMenu() {
        return true;
    }

    @Override
    public int showFavoriteBar() {
        return 0;
    }

    @Override
    public boolean showUpIndicator() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_month, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        int accessoryColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

        // Only the item for the other mode is shown: in bar mode the text item is visible,
        // otherwise the bars item.
        menu.findItem(R.id.month_text).setVisible(mBarMode);
        Util.colorizeDrawable(menu.findItem(R.id.month_text).getIcon(), accessoryColor);

        menu.findItem(R.id.month_bars).setVisible(!mBarMode);
        Util.colorizeDrawable(menu.findItem(R.id.month_bars).getIcon(), accessoryColor);

        MenuItem printItem = menu.findItem(R.id.month_print);
        // The title switches to the pro variant when the feature check fails, and the item is
        // hidden entirely when the store hides pro features that are not activated.
        printItem.setTitle(ProUtil.isFeatureEnabled(mActivity, mActivity, 7)
                ? R.string.print
                : R.string.print_pro);
        printItem.setVisible(!StoreUtil.hideNotActivatedProFeatures());

        menu.findItem(R.id.month_show_hide_slider).setTitle(
                SettingsHelper.Month.getShowWeekSlider(mActivity)
                        ? R.string.hide_week_slider
                        : R.string.show_week_slider);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.month_text:
                FlurryUtil.sendEvent("Actionbar Buttons", "MonthFragment", "mode text");
                mBarMode = false;
                SettingsHelper.Month.setBarMode(mActivity, false);
                if (getActivity() != null) {
                    // Invalidating the menu reruns onPrepareOptionsMenu, which swaps the visible
                    // mode item.
                    getActivity().invalidateOptionsMenu();
                }
                mMonthView.setBarMode(mBarMode);
                return true;
            case R.id.month_bars:
                FlurryUtil.sendEvent("Actionbar Buttons", "MonthFragment", "mode bars");
                mBarMode = true;
                SettingsHelper.Month.setBarMode(mActivity, true);
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                mMonthView.setBarMode(mBarMode);
                return true;
            case R.id.month_print:
                FlurryUtil.sendEvent("Actionbar Buttons", "MonthFragment", "print");
                // Opens the print dialog with request code 80 and a bundle built from the view's
                // first shown day.
                DialogActivity.open(this,
                        80,
                        PrintMonthDialogFragment.class,
                        BasePrintDialogFragment.createBundle(0, mMonthView.getStartDay()));
                return true;
            case R.id.month_show_hide_slider:
                // The toggled value is persisted, and the menu is invalidated so the item title
                // flips between show and hide.
                mShowWeekSlider = !mShowWeekSlider;
                SettingsHelper.Month.setShowWeekSlider(mActivity, mShowWeekSlider);
                mWeekSlider.setVisibility(mShowWeekSlider ? View.VISIBLE : View.GONE);
                mActivity.invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateShownTime(boolean datesMoved, boolean initialUpdate) {
        // Only an external date move scrolls the grid. Any open popup is dismissed first and
        // mDayStartTime is cleared, so the next selection opens a fresh popup.
        if (datesMoved) {
            long selectionTime = mActivity.getShownTimeSelected().getTimeInMillis();
            if (mPopup != null) {
                mPopup.getPopupWindow().dismiss();
                mPopup = null;
                mDayStartTime = -1;
            }
            mMonthView.scrollToDate(selectionTime);
        }
    }

    @Override
    protected void updateWeather(String currentResults, String longTermResults) {
        // When weather is off or the feature is not enabled, null is passed to clear any weather
        // already drawn in the grid or popup.
        if (mSettingShowWeather && ProUtil.isWeatherFeatureEnabled(mActivity, mActivity)) {
            if (mMonthView != null) mMonthView.updateWeather(mCurrentWeather, mWeather);
            if (mPopup != null) mPopup.updateWeather(mCurrentWeather, mWeather);
        } else {
            if (mMonthView != null) mMonthView.updateWeather(null, null);
            if (mPopup != null) mPopup.updateWeather(null, null);
        }
    }

    @Override
    public void onLoadComplete(List<BaseItem> events, boolean partialLoaded, String query,
                               int newItems, int firstNewItemIndex) {
        // The history fill runs at most once, on a complete load, because checkFillHistory clears
        // its flag.
        if (!partialLoaded) checkFillHistory(events);

        mMonthView.setEvents(events);

        mEventsList = events;
        // A showing popup gets the new list and redraws, so newly loaded events appear without
        // reopening it.
        if (mPopup != null && mPopup.getPopupWindow().isShowing()) {
            mPopup.getPopupAdapter().setEventsList(mEventsList);
            mPopup.updatePopupWindowMonthView();
        }
    }

    private void checkFillHistory(List<BaseItem> events) {
        // The flag is cleared before the task starts, so a second full load does not start another
        // task.
        if (SettingsHelper.Setup.getFillHistory(mActivity)) {
            SettingsHelper.Setup.setFillHistory(mActivity, false);
            new HistoryInitTask(events, mActivity.getApplicationContext()).execute();
        }
    }

    @Override
    public void onMonthChanged(Calendar date) {
        // After a popup dismissal, mCurrentMonth holds the month shown at that time. If the view
        // has since moved to another month, the remembered day and popup no longer apply.
        if (mCurrentMonth != mMonthView.getCurrentMonth()) {
            mDayStartTime = -1;
            mPopup = null;
        }

        mCurrentMonthStartTime = date.getTimeInMillis();
        // While today is visible, the shown time stays on today as set by onFirstWeekChanged
        // instead of jumping to the month start.
        if (!mTodayIsVisible) mActivity.setShownTime(date.getTimeInMillis(), false);
    }

    @Override
    public void onFirstWeekChanged(int firstWeek, boolean todayIsVisible) {
        mTodayIsVisible = todayIsVisible;
        // The shown time follows today while it is on screen, otherwise the month start recorded
        // in onMonthChanged.
        if (mTodayIsVisible) mActivity.setShownTime(System.currentTimeMillis(), false);
        else mActivity.setShownTime(mCurrentMonthStartTime, false);
    }

    @Override
    public void onLoadRequest(int firstDay, int lastDay, int firstJulianDay, int lastJulianDay) {
        // Forwards the view's requested day range with the activity's current search query;
        // results arrive through onLoadComplete.
        mActivity.loadEvents(firstDay, lastDay, firstJulianDay, lastJulianDay, mActivity.getQuery(), true);
    }


    @Override
    public void onSingleDaySelectionChanged(long shownTime, boolean redraw, int numberOfDays, Rect activeDayBounds) {
        // The selection is closed instead of opening a popup when there are no bounds, no redraw
        // is requested, or the last popup's day is selected again, including within 300 ms after
        // its dismissal.
        if (activeDayBounds == null || !redraw || mDayStartTime == shownTime) {
            mMonthView.setJulianActiveDay(-1);
            mMonthView.invalidate();
            mMonthView.callMonthChanged();
            mDayStartTime = -1;
            return;
        }

        mPopup = new Popup(mActivity, numberOfDays, activeDayBounds, shownTime, mCurrentWeather, mWeather, mContactPermissionGranted);
        mPopup.getPopupWindow().setOnDismissListener(this);
        mDayStartTime = shownTime;
        // Cancels a pending reset from an earlier dismissal so it cannot run against the new
        // popup's state.
        if (mRunnable != null) mHandler.removeCallbacks(mRunnable);
        mPopup.showInMonthView(mMonthView, mEventsList);
        mActivity.setShownTime(mDayStartTime, false);
    }

    @Override
    public void onMultiDaysSelected(long firstDay, long lastDay, int firstJulianDay, int lastJulianDay) {
        // The shown time is now if the range contains today, otherwise the range's first day.
        long time = DateTimeUtil.timeRangeIncludesToday(firstDay, lastDay) ? System.currentTimeMillis() : firstDay;
        mActivity.setShownTime(time, firstDay, lastDay, false);

        // A one-day range closes any showing popup and opens navigation 3; longer ranges open
        // navigation 2 with a directional slide.
        if (firstDay == lastDay) {
            if (mPopup != null && mPopup.getPopupWindow().isShowing()) {
                mPopup.getPopupWindow().dismiss();
            }
            mActivity.changeNavigation(3, true);
        } else {
            // The slide follows the selection direction and is mirrored for right-to-left layouts:
            // left-to-right with first 100 and last 106 slides in from the left, while
            // right-to-left needs first greater than last for that same animation.
            if (Util.isRightToLeft(mActivity)) {
                if (firstJulianDay > lastJulianDay) {
                    mActivity.changeNavigation(2, true, R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    mActivity.changeNavigation(2, true, R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else {
                if (firstJulianDay < lastJulianDay) {
                    mActivity.changeNavigation(2, true, R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    mActivity.changeNavigation(2, true, R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }

    }

    @Override
    public void onDismiss() {
        if (mMonthView != null) {
            // Records the month shown at dismissal for the comparison in onMonthChanged.
            mCurrentMonth = mMonthView.getCurrentMonth();
            mMonthView.setJulianActiveDay(-1);
            mMonthView.invalidate();
            // mDayStartTime is kept for 300 ms, so a selection of the same day arriving in that
            // window is treated as closing. The runnable clears it only if no popup for a
            // different day has set it meanwhile.
            final long lastDayStartTime = mDayStartTime;
            if (mRunnable != null) mHandler.removeCallbacks(mRunnable);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mDayStartTime == lastDayStartTime) mDayStartTime = -1;
                    mRunnable = null;
                }
            };
            mHandler.postDelayed(mRunnable, 300);
        }
    }

    @Override
    public void onCreateNewEvent(long startTime) {
        mActivity.createEvent(startTime);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 1 to 7 maps to 2 to 8 weeks, e.g. progress 3 draws 4 weeks; 0 and 8 leave the
        // week count unchanged and only relabel the bar.
        if (progress >= 1 && progress < 8) {
            mWeeksToDraw = progress + 1;
            mMonthView.setWeeksToDraw(mWeeksToDraw);
        }

        if (progress == 0) {
            mWeekTextView.setText(R.string.week);
        } else if (progress ==  8) {
            mWeekTextView.setText(R.string.year);
        } else {
            mWeekTextView.setText(getResources().getQuantityString(R.plurals.week_number, mWeeksToDraw, mWeeksToDraw));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing at progress 0 or 8 changes navigation instead of saving; only progress 1 to 7
        // persists the week count, so the stored value is never an end value.
        if (seekBar.getProgress() == 0) {
            mActivity.changeNavigation(2, true, R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (seekBar.getProgress() == 8) {
            mActivity.changeNavigation(0, true, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            SettingsHelper.Month.setNumberOfWeeksInMonth(mActivity, mWeeksToDraw);
        }
    }

}

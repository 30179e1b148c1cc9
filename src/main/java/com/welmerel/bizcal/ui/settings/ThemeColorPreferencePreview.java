/*
 * Builds a preview of the current theme colors for the settings screen: a month view with its
 * weekday header, a favorite bar, a floating action button and a text label, each colored from the
 * stored theme number. Views are inflated and tinted in onCreateView, the month view is
 * initialized in onActivityCreated and loaded again on every onResume. Event data flows from the
 * month view's load requests to the shared EventLoader2 instance and back through onLoadComplete
 * into setEvents. This fragment is registered as a loader listener only between onStart and
 * onStop. The navigation and selection callbacks are empty because the preview only displays data.
 */
package com.welmerel.bizcal.ui.settings;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.FavoriteBarFragment;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.FavoriteBarLayout;
import com.welmerel.bizcal.view.MonthView;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.List;

public class ThemeColorPreferencePreview extends BaseContentFragment implements MonthView.OnMonthViewChangedListener, MonthView.LoadRequestListener,
        MonthView.OnSingleDaySelectionChangedListener, MonthView.OnMultiDaysSelectedListener, EventLoader2.LoadCompleteListener {

    private MonthView mMonthView;
    private SettingsActivity mActivity;
    private EventLoader2 mEventLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity must be a SettingsActivity, or this cast throws a
        // ClassCastException; every theme and settings lookup below uses this reference.
        mActivity = (SettingsActivity) getActivity();
        // Shared loader instance; this fragment's listener registration on it is tied to onStart
        // and onStop below.
        mEventLoader = EventLoader2.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_themecolor_preview, container, false);

        // Theme number is read once here and reused for the favorite bar color and the FAB icon
        // color.
        int themeNumber = Settings.Themecolor.getTheme(mActivity);

        mMonthView = (MonthView) view.findViewById(R.id.themecolor_preview_month_view);
        MonthView.addWeekdaysToHeaderLayout(mActivity, inflater, (LinearLayout) view.findViewById(R.id.themecolor_preview_month_header_weekdays));
        mMonthView.setOnTouchListener(null);

        // favoritebar
        FavoriteBarLayout favoritebar = (FavoriteBarLayout) view.findViewById(R.id.themecolor_preview_favoritebar);
        FavoriteBarFragment.FavoriteBarAdapter favoritebarAdapter = new FavoriteBarFragment.FavoriteBarAdapter(getActivity(), favoritebar);
        favoritebar.setFavoriteBarLayoutAdapter(favoritebarAdapter);
        // The adapter is attached to the bar before loadFavorites fills it, and the bar background
        // then takes the theme's favorite-bar color.
        FavoriteBarFragment.loadFavorites(mActivity, favoritebarAdapter);
        favoritebar.setBackgroundColor(ThemeUtil.getFavoritebarColor(mActivity, themeNumber));


        // fab
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.themecolor_preview_fab);
        // Index 0 of the returned array is used as the normal color and index 1 as the pressed
        // color.
        int[] fabColors = ThemeUtil.getFabColors(mActivity, Settings.Themecolor.getTheme(mActivity));
        fab.setColorNormal(fabColors[0]);
        fab.setColorPressed(fabColors[1]);

        // The add icon is tinted with the theme's FAB icon color before it is set on the button.
        Drawable fabIcon = ContextCompat.getDrawable(mActivity, R.drawable.ic_add_18dp);
        Util.colorizeDrawable(fabIcon, ThemeUtil.getFabIconColor(mActivity, themeNumber));
        fab.setIconDrawable(fabIcon);

        // The button is hidden when the FAB is turned off in settings, so the preview follows the
        // user's choice.
        if (!Settings.UiFab.getFabEnabled(mActivity)) {
            fab.setVisibility(View.GONE);
        }

        //month view
        mMonthView.setShowWeekNumbers(Settings.Month.getShowWeekNumbers(mActivity));
        // Day numbers are drawn on top only when the stored month-view day-number setting equals
        // 0.
        mMonthView.setShowDayNumberOnTop(Settings.Month.getMonthViewShowDayNumbers(mActivity) == 0);

        LinearLayout monthViewHeader = (LinearLayout) view.findViewById(R.id.themecolor_preview_month_header_weekdays);
        TextView label = (TextView) view.findViewById(R.id.themecolor_preview_label);

        // The label's end padding and text size are derived from its character count through
        // getPreviewLabelParams.
        int[] labelPaddingAndSize = getPreviewLabelParams(label.getText().length());
        label.setPaddingRelative(0, 0, labelPaddingAndSize[0], 0);
        label.setTextSize(labelPaddingAndSize[1]);

        // bringToFront moves the header and the label to the top of their parent's drawing order,
        // so they draw over sibling views.
        monthViewHeader.bringToFront();
        label.bringToFront();

        // In right-to-left layouts the label is hidden instead of padded.
        if (Util.isRightToLeft(mActivity)) {
            label.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns {end padding, text size}. Both start from the two dimension resources in pixels and
     * are adjusted by the label's character count: below 4 adds 32 to the padding, 4 adds 8, 5
     * subtracts 8 from the size, 6 to 11 adds 7 × (length − 7) to the padding and subtracts the
     * same from the size, 12 subtracts 12 from the size, and above 12 subtracts 16. With length 9
     * the padding grows by 14 and the size shrinks by 14. With length 6 the shift is negative, so
     * the padding drops by 7 and the size grows by 7.
     */
    private int[] getPreviewLabelParams(int labelWidth) {
        int[] labelParams = new int[2];
        labelParams[0] = (int) getResources().getDimension(R.dimen.themecolor_preview_label_padding_right);
        labelParams[1] = (int) getResources().getDimension(R.dimen.themecolor_preview_text_preview);

        if (labelWidth < 4) {
            labelParams[0]+=32;
        } else if(labelWidth == 4) {
            labelParams[0]+=8;
        } else if (labelWidth == 5) {
            labelParams[1]-=8;
        } else if (labelWidth > 5 && labelWidth < 12) {
            labelParams[0] = labelParams[0]+(7*(labelWidth-7));
            labelParams[1] = labelParams[1]-(7*(labelWidth-7));
        } else if (labelWidth == 12) {
            labelParams[1]-=12;
        } else if (labelWidth > 12) {
            labelParams[1]-=16;
        }

        // The cast truncates toward zero, so 36 px becomes 18 at density 2.0 and 24 at density
        // 1.5.
        labelParams[0] = (int) (labelParams[0]/getResources().getDisplayMetrics().density);
        labelParams[1] = (int) (labelParams[1]/getResources().getDisplayMetrics().density);

        return labelParams;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialization waits until the activity exists. It starts at the current time with the
        // stored bar mode, and passes this fragment for three listener arguments and null for the
        // rest.
        mMonthView.init(System.currentTimeMillis(), SettingsHelper.Month.getBarMode(mActivity),
                6, this, this, null, this, null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so load results reach the month view only while the
        // fragment is started.
        mEventLoader.addLoadCompleteListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a fresh initial load for the month view.
        mMonthView.initialLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        mEventLoader.removeLoadCompleteListener(this);
    }

    @Override
    public void onLoadComplete(List<BaseItem> values, boolean append, String timeZone, int loaderId, int requestId) {
        // Loaded items are handed straight to the month view; the append flag, time zone and ids
        // are not used here.
        mMonthView.setEvents(values);
    }

    @Override
    public void onLoadRequest(int startFrom, int size, int loaderId, int requestId) {
        // Passes the month view's requested range and ids through to the shared loader unchanged.
        if (mEventLoader != null) {
            mEventLoader.loadEvents(startFrom, size, loaderId, requestId, null, false);
        }
    }

    /**
     * Navigation, selection and week-start callbacks do nothing, because the preview only displays
     * data.
     */
    @Override
    public void updateShownTime(boolean doLoadRequest, boolean doSheduleScrollEvent) {
    }

    @Override
    public void onMonthChanged(Calendar startOfMonth) {
    }

    @Override
    public void onSingleDaySelectionChanged(long selectedStartTime, boolean doFling, int requestId, Rect selectedDayRect) {
    }

    @Override
    public void onFirstWeekChanged(int newFirstDayOfWeek, boolean saveToSettings) {
    }

    @Override
    public void onMultiDaysSelected(long startTimeFromEntry, long datePressedTime, int requestId, int duration) {
    }

    /**
     * Fixed answers for the base fragment's hooks: position 0, a favorite-bar value of 0, and
     * neither an up indicator nor the main menu.
     */
    @Override
    public int getFragmentPosition() {
        return 0;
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
    public boolean showMainMenu() {
        return false;
    }

}

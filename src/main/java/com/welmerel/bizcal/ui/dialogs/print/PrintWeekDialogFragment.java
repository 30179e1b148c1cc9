/*
 * Prints one day or several days as a calendar grid, using a MultiDayView shown inside the
 * dialog's preview. The core hours and the fill-events flag come from saved state or stored print
 * settings, and the arguments give the number of days. The view asks for events through
 * onLoadRequest, and onLoadComplete hands them back. Once the final result arrives, the view is
 * rendered into the preview bitmap. Time pickers, the fill checkbox, text size and orientation
 * each update the view and re-render it. drawOnCanvas puts a centred title above the same bitmap,
 * and savePrintPreferences stores the settings.
 */
package com.welmerel.bizcal.ui.dialogs.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.TimePickerDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.view.MultiDayView;
import com.welmerel.bizcal.view.print.PrintPreviewMultiDay;

import java.util.List;
import java.util.TimeZone;

public class PrintWeekDialogFragment extends BasePrintDialogFragment implements MultiDayView.LoadRequestListener {

    /**
     * Shows the rendered MultiDayView bitmap in the dialog.
     */
    private ImageView mPrintPreviewImage;
    /**
     * Summary views are kept so onActivityResult can show newly picked times.
     */
    private TextView mStartHourSummaryTextView;
    private TextView mEndHourSummaryTextView;

    // arguments
    private int mDaysToShow;

    // settings
    private int mStartMinutes;
    /**
     * mStartMinutes and mEndMinutes hold minutes since midnight. mEndMinutes may be
     * 1440, which is 24:00.
     */
    private int mEndMinutes;
    private boolean mFillEvents;

    /**
     * This view is used for both the on-screen preview and the printed page; it is set up in
     * getPreviewLayout and initialised in onActivityCreated.
     */
    private PrintPreviewMultiDay mMultiDayView;

    /**
     * Draws the title; its font spacing also fixes the vertical offset used in
     * createPrintPreviewImage.
     */
    private Paint mPaintTitle;

    /**
     * Set in getPreviewLayout and later read by drawOnCanvas and getFileName.
     */
    private String mDayRange;

    public static Bundle createBundle(int printType, long startTime, long endTime, int daysToShow) {
        Bundle bundle = BasePrintDialogFragment.createBundle(printType, startTime, endTime);
        // onCreate reads this value back, with 7 as the default when the key is absent.
        bundle.putInt("days_to_show", daysToShow);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With no arguments at all, mDaysToShow stays 0, and getFileName then uses the day
            // label.
            mDaysToShow = getArguments().getInt("days_to_show", 7);
        }

        Typeface face = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        mPaintTitle = new Paint();
        mPaintTitle.setAntiAlias(true);
        mPaintTitle.setTypeface(face);
        mPaintTitle.setTextSize(90);

        if (savedInstanceState == null) {
            // default settings
            mStartMinutes = SettingsHelper.Print.getPrintWeekStartTime(mActivity);
            mEndMinutes = SettingsHelper.Print.getPrintWeekEndTime(mActivity);
            mFillEvents = SettingsHelper.Print.getPrintWeekFillEvents(mActivity);
        } else {
            // restore settings
            mStartMinutes = savedInstanceState.getInt("start_hour");
            mEndMinutes = savedInstanceState.getInt("end_hour");
            mFillEvents = savedInstanceState.getBoolean("fill_events");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // store settings
        outState.putInt("start_hour", mStartMinutes);
        outState.putInt("end_hour", mEndMinutes);
        outState.putBoolean("fill_events", mFillEvents);
    }

    @Override
    protected LinearLayout getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        LinearLayout printPreview = (LinearLayout) inflater.inflate(R.layout.print_preview_week, container, false);
        mPrintPreviewImage = printPreview.findViewById(R.id.print_preview_image);

        // Set title
        mDayRange = DateTimeUtil.formatDateRange(mActivity, mStartTime, mEndTime + 1, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, TimeZone.getDefault().getID());

        TextView dayRangeTextView = printPreview.findViewById(R.id.week_day_range);
        dayRangeTextView.setText(mDayRange);

        // set MultiDayView
        mMultiDayView = printPreview.findViewById(R.id.week_multidayview);
        // The view is sized to the print page, so the preview matches the printed layout.
        mMultiDayView.setPrintLayoutMetrics(mWidthPrintLayout, mHeightPrintLayout);
        mMultiDayView.setEnabled(false); // Disable clicking inside the weekly-views at print dialog
        mMultiDayView.updateCoreHours(mStartMinutes, mEndMinutes);
        mMultiDayView.setFillEvents(mFillEvents);

        return printPreview;
    }

    @Override
    protected void addPreferences(View view, LayoutInflater inflater, ViewGroup container) {
        super.addPreferences(view, inflater, container);

        LinearLayout printPreferencesWeekLayout = (LinearLayout) inflater.inflate(R.layout.preferences_print_week, container, false);

        LinearLayout startTimeLayout = printPreferencesWeekLayout.findViewById(R.id.dialog_print_preference_set_start_time);
        mStartHourSummaryTextView = initButtonPreference(startTimeLayout, getString(R.string.pref_times_corebegin), formatStartEndHour(mStartMinutes), new ButtonPreferenceChangeListener() {
            @Override
            public void onButtonClicked(String key) {
                // Request code 801 sends the result to the start-time branch of onActivityResult;
                // 802 does the same for the end time.
                openTimePicker(mStartMinutes, key, 801);
            }
        });

        LinearLayout endTimeLayout = printPreferencesWeekLayout.findViewById(R.id.dialog_print_preference_set_end_time);
        mEndHourSummaryTextView = initButtonPreference(endTimeLayout, getString(R.string.pref_times_coreend), formatStartEndHour(mEndMinutes), new ButtonPreferenceChangeListener() {
            @Override
            public void onButtonClicked(String key) {
                openTimePicker(mEndMinutes, key, 802);
            }
        });

        // set fill events option
        LinearLayout fillEventsLayout = printPreferencesWeekLayout.findViewById(R.id.dialog_print_preference_fill_events);
        initCheckboxPreference(fillEventsLayout, getString(R.string.print_preference_fill_events), mFillEvents, new CheckBoxPreferenceChangeListener() {
            @Override
            public void onPreferenceChanged(boolean newValue) {
                mFillEvents = newValue;
                mMultiDayView.setFillEvents(newValue);
                // This is a non-forced render, so it shows only once loading has completed.
                createPrintPreviewImage(false, false);
            }
        });

        mPreferencesLayout.addView(printPreferencesWeekLayout);
    }

    @SuppressLint("DefaultLocale")
    private String formatStartEndHour(int totalMinutes) {
        // For example, 510 gives "08:30" and 1440 gives "24:00".
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        return String.format("%02d:%02d", hours, minutes);
    }

    private void openTimePicker(int totalMinutes, String preferenceTitle, int requestCode) {
        // transform to 24 hours
        totalMinutes = totalMinutes % (24 * 60);

        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        DialogActivity.open(this, requestCode, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(preferenceTitle, hours, minutes));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is registered as the view's load listener, so onLoadRequest fires. The day
        // count passed is one more than mDaysToShow.
        mMultiDayView.init(mStartTime, mDaysToShow + 1, null, this, null, null, null, null, null);
    }

    @Override
    public void onPrintOrientationChanged(int printOrientation) {
        super.onPrintOrientationChanged(printOrientation);
        // Cached layouts are dropped because the page width and height change with orientation.
        mMultiDayView.resetStaticLayouts();
        createPrintPreviewImage(false, false);
    }

    @Override
    public void drawOnCanvas(Canvas canvas) {
        // title
        float titleHeight = mPaintTitle.getFontSpacing();
        // The baseline is half the font spacing plus a fixed 180. The bitmap then goes 180 from
        // the left edge and one more font spacing lower.
        float textBaseline = titleHeight / 2 + 180;

        Rect bounds = new Rect();
        mPaintTitle.getTextBounds(mDayRange, 0, mDayRange.length(), bounds);
        canvas.drawText(mDayRange, mWidthPrintLayout / 2f - bounds.width() / 2f, textBaseline, mPaintTitle);
        textBaseline += mPaintTitle.getFontSpacing();

        // This is a forced render that only returns the bitmap, so the on-screen preview is left
        // untouched.
        Bitmap multiDayViewBitmap = createPrintPreviewImage(true, true);

        // paste bitmap to canvas
        canvas.drawBitmap(multiDayViewBitmap, 180, textBaseline, null);
    }

    @Override
    protected String getFileName() {
        String prefix = mActivity.getString(mDaysToShow == 0 ? R.string.day : R.string.week);
        return prefix + " " + mDayRange + " (" + getTimeStamp() + ")";
    }

    @Override
    protected void savePrintPreferences() {
        super.savePrintPreferences();

        SettingsHelper.Print.setPrintWeekStartTime(mActivity, mStartMinutes);
        SettingsHelper.Print.setPrintWeekEndTime(mActivity, mEndMinutes);
        SettingsHelper.Print.setPrintWeekFillEvents(mActivity, mFillEvents);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mMultiDayView != null) {
            // The render is forced even before loading has finished, so the preview shows the grid
            // at once.
            mMultiDayView.initialLoad();
            createPrintPreviewImage(true, false);
        }
    }

    @Override
    public void onLoadComplete(List<BaseItem> events, boolean partialResult, String loadId, int weekToLoadOfView, int numberOfWeeksLeftToLoad) {
        mMultiDayView.setEvents(events);
        // Partial results only update the view's events. The final result sets mLoadCompleted,
        // which allows later non-forced renders.
        if (!partialResult) {
            mLoadCompleted = true;
            createPrintPreviewImage(true, false);
        }
    }

    private Bitmap createPrintPreviewImage(boolean forceCreate, boolean onlyReturnBitmap) {
        // This is the same offset drawOnCanvas reaches after drawing the title, so the bitmap
        // height fits below it.
        int textBaseline = Math.round(mPaintTitle.getFontSpacing() + 180 + mPaintTitle.getFontSpacing() / 2);
        Bitmap multiDayViewImage = null;

        // A non-forced call made before loading completes returns null and leaves the preview as
        // it is.
        if (mLoadCompleted || forceCreate) {
            // render MultiDayView into a bitmap
            multiDayViewImage = createBitmapFromView(mMultiDayView, mWidthPrintLayout - 360, mHeightPrintLayout - textBaseline - 202);

            if (!onlyReturnBitmap) {
                mPrintPreviewImage.setImageBitmap(multiDayViewImage);
            }
        }

        return multiDayViewImage;
    }

    @Override
    public void onLoadRequest(int startJulianDay, int endJulianDay, int startHour, int endHour) {
        // If there is no event loader, the request is dropped.
        if (mEventLoader != null) {
            mEventLoader.loadEvents(startJulianDay, endJulianDay, startHour, endHour, null, false);
        }
    }

    @Override
    public void onValueChanged(int value) {
        super.onValueChanged(value);
        int additionalFontSize = value + 20 + getAdditionalFontSizeValueDependingOnDensity();

        // The size is value + 20 + a density extra d, divided by 100; for example, value 50 with d
        // = 0 gives 0.7.
        mMultiDayView.setTextSize((float) additionalFontSize / 100);
        createPrintPreviewImage(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 801) {
                // If the extras are missing, the time defaults to 10:00.
                mStartMinutes = data.getIntExtra("hours", 10) * 60 + data.getIntExtra("minutes", 0);

                // If the end is now before the start, it moves to start + 800 minutes, capped at
                // 1440. Start 360 (06:00) gives 1160 (19:20); start 1080 (18:00) gives 1440
                // (24:00).
                if (mEndMinutes < mStartMinutes) {
                    mEndMinutes = Math.min(24 * 60, mStartMinutes + 800);
                    mEndHourSummaryTextView.setText(formatStartEndHour(mEndMinutes));
                }

                mStartHourSummaryTextView.setText(formatStartEndHour(mStartMinutes));
                mMultiDayView.updateCoreHours(mStartMinutes, mEndMinutes);
                createPrintPreviewImage(false, false);
            } else if (requestCode == 802) {
                mEndMinutes = data.getIntExtra("hours", 10) * 60 + data.getIntExtra("minutes", 0);

                // A picked 00:00 is read as the end of the day, 1440.
                if (mEndMinutes == 0) {
                    mEndMinutes = 24 * 60;
                }

                // The same rule as for the start applies: an end earlier than the start becomes
                // start + 800, capped at 1440.
                if (mEndMinutes < mStartMinutes) {
                    mEndMinutes = Math.min(24 * 60, mStartMinutes + 800);
                }

                mEndHourSummaryTextView.setText(formatStartEndHour(mEndMinutes));
                mMultiDayView.updateCoreHours(mStartMinutes, mEndMinutes);
                createPrintPreviewImage(false, false);
            }
        }
    }
}

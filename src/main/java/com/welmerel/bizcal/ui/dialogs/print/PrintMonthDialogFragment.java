/*
 * Prints a single month. A PrintPreviewMonth view, initialised from mStartTime, asks for events
 * through onLoadRequest and receives them in onLoadComplete. createPrintPreviewImage snapshots
 * that view into a bitmap, which is shown in an ImageView as the preview and drawn onto the print
 * canvas by drawOnCanvas beneath a centred month title and a row of weekday labels. The checkbox
 * preferences and text-size changes update the month view and then redraw the preview, which is
 * rendered only after the main load has completed unless rendering is forced.
 */
package com.welmerel.bizcal.ui.dialogs.print;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.view.MonthView;
import com.welmerel.bizcal.view.print.PrintPreviewMonth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PrintMonthDialogFragment extends BasePrintDialogFragment implements MonthView.LoadRequestListener {
	private ImageView mPrintPreviewImage;

	private TextView mMonthNameTextView;
	private PrintPreviewMonth mMonthView;
	/**
	 * Set in onActivityCreated; drawOnCanvas uses it as the title and getFileName puts it in the
	 * file name.
	 */
	private String mMonthName;

	private boolean mShowBGPrevNext;
	private boolean mShowEventTimes;

	private CheckBox mCheckBoxBGPrevNext;
	private CheckBox mCheckBoxEventTimes;

	private Paint mPaintTitle;
	private Paint mPaintWeekdays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Typeface typefaceCondensed = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		mPaintTitle = new Paint();
		mPaintTitle.setAntiAlias(true);
		mPaintTitle.setTypeface(typefaceCondensed);
		mPaintTitle.setTextSize(90);

		mPaintWeekdays = new Paint();
		mPaintWeekdays.setAntiAlias(true);
		mPaintWeekdays.setTypeface(typefaceCondensed);
		mPaintWeekdays.setTextSize(48);
		mPaintWeekdays.setColor(mActivity.getResources().getColor(R.color.month_header_weekdays));

		// Saved state takes precedence over stored settings, so unsaved checkbox states survive
		// recreation.
		if (savedInstanceState == null) {
			mShowBGPrevNext = SettingsHelper.Print.getPrintMonthShowBGPrevNext(mActivity);
			mShowEventTimes = SettingsHelper.Print.getPrintMonthShowEventTimes(mActivity);

		} else {
			mShowBGPrevNext = savedInstanceState.getBoolean("show_bg_prev_next");
			mShowEventTimes = savedInstanceState.getBoolean("show_event_times");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("show_bg_prev_next", mShowBGPrevNext);
		outState.putBoolean("show_event_times", mShowEventTimes);
	}

	@Override
	protected LinearLayout getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_preview_month, container, false);

		mPrintPreviewImage = (ImageView) layout.findViewById(R.id.print_preview_image);

		mMonthNameTextView = (TextView) layout.findViewById(R.id.month_month_name);

		LinearLayout weekdaysLayout = (LinearLayout) layout.findViewById(R.id.month_header_weekdays);
		MonthView.addWeekdaysToHeaderLayout(mActivity, inflater, weekdaysLayout);

		mMonthView = (PrintPreviewMonth) layout.findViewById(R.id.month_monthview);
		// Gives the month view the page dimensions so its layout follows the print size rather
		// than the screen.
		mMonthView.setPrintLayoutMetrics(mWidthPrintLayout, mHeightPrintLayout);
		mMonthView.setEnabled(false);

		return layout;
	}

	@Override
	protected void addPreferences(View rootView, LayoutInflater inflater, ViewGroup container) {
		super.addPreferences(rootView, inflater, container);

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.preferences_print_month, container, false);

		LinearLayout showBGPrevNext = (LinearLayout) layout.findViewById(R.id.dialog_print_preference_show_bg_prev_next_month);
		String showBGPrevNext_title = getString(R.string.print_preference_show_bg_prev_next_month);
		// The listener updates the field and the view, then redraws without forcing, so nothing is
		// rendered before loading completes.
		mCheckBoxBGPrevNext = initCheckboxPreference(showBGPrevNext, showBGPrevNext_title, mShowBGPrevNext, new BasePrintDialogFragment.CheckBoxPreferenceChangeListener() {
			@Override
			public void onPreferenceChanged(boolean isChecked) {
				mShowBGPrevNext = isChecked;
				mMonthView.setDrawBGPrevNextMonth(isChecked);
				createPrintPreviewImage(false, false);
			}
		});

		LinearLayout showEventTimes = (LinearLayout) layout.findViewById(R.id.dialog_print_preference_show_start_time);
		String showEventTimes_title = getString(R.string.pref_week_event_time);
		mCheckBoxEventTimes = initCheckboxPreference(showEventTimes, showEventTimes_title, mShowEventTimes, new BasePrintDialogFragment.CheckBoxPreferenceChangeListener() {
			@Override
			public void onPreferenceChanged(boolean isChecked) {
				mShowEventTimes = isChecked;
				mMonthView.setShowTimes(isChecked);
				createPrintPreviewImage(false, false);
			}
		});

		mPreferencesLayout.addView(layout);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Passes this fragment, which is a MonthView.LoadRequestListener, to the view's init.
		mMonthView.init(mStartTime, false, null, null, null, this, null, null);

		// The day is set to 1 first, so a current day such as the 31st cannot roll into the
		// following month when the target month is shorter. Start and end are equal and the flags
		// leave out the day, so only the month and year are shown.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, mMonthView.getCurrentMonth());
		calendar.set(Calendar.YEAR, mMonthView.getCurrentYear());
		mMonthName = DateTimeUtil.formatDateRange(mActivity, calendar.getTimeInMillis(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR, TimeZone.getDefault().getID());
		mMonthNameTextView.setText(mMonthName);
	}

	@Override
	public void onPrintOrientationChanged(int orientation) {
		super.onPrintOrientationChanged(orientation);
		// Drops the month view's cached layouts before the preview is redrawn for the new
		// orientation.
		mMonthView.resetStaticLayouts();
		createPrintPreviewImage(false, false);
	}

	@Override
	public void drawOnCanvas(Canvas canvas) {
		// Same title baseline as the agenda printout: 180 plus half the font spacing.
		float drawY = 180.0f + mPaintTitle.getFontSpacing() / 2.0f;
		Rect bounds = new Rect();
		mPaintTitle.getTextBounds(mMonthName, 0, mMonthName.length(), bounds);
		canvas.drawText(mMonthName, mWidthPrintLayout / 2f - bounds.width() / 2f, drawY, mPaintTitle);

		int firstDay = Settings.Time.getWeekStartDay(mActivity);

		boolean showSaturday = Settings.Month.getMonthShowSaturday(mActivity);
		boolean showSunday = Settings.Month.getMonthShowSunday(mActivity);

		Calendar firstStartCalendar = Calendar.getInstance();
		// Moves today's calendar to the configured first weekday within the current week. The loop
		// then steps one day at a time for seven days and skips Saturday or Sunday when they are
		// hidden.
		firstStartCalendar.set(Calendar.DAY_OF_WEEK, firstDay);
		drawY += mPaintTitle.getFontSpacing() + 25.0f;

		int numberOfDays = 7;
		if (!showSaturday) {
			numberOfDays--;
		}
		if (!showSunday) {
			numberOfDays--;
		}
		// Five to seven columns share the inner width. For example, a width of 2480 leaves 2120,
		// which gives 424 per column with five days.
		float boxWidth = (mWidthPrintLayout - (2 * 180.0f)) / numberOfDays;

		SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
		int currentCalendarDayOfWeek;

		int position = 0;
		for (int i = 0; i < 7; i++) {
			currentCalendarDayOfWeek = firstStartCalendar.get(Calendar.DAY_OF_WEEK);
			if (showSaturday || currentCalendarDayOfWeek != Calendar.SATURDAY) {
				if (showSunday || currentCalendarDayOfWeek != Calendar.SUNDAY) {
					String dayOfWeek = sdf.format(firstStartCalendar.getTime()).toUpperCase();
					mPaintWeekdays.getTextBounds(dayOfWeek, 0, dayOfWeek.length(), bounds);
					// Labels start 200 from the left, 20 past the 180 inset used for the grid.
					canvas.drawText(dayOfWeek, (position * boxWidth) + 200.0f, drawY, mPaintWeekdays);
					position++;
				}
			}
			firstStartCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		// bounds now holds the last weekday label's size, so the grid starts one label height
		// below the weekday baseline.
		drawY += bounds.height();

		// Forces rendering even before the load completes and returns the bitmap without touching
		// the on-screen preview.
		Bitmap previewImage = createPrintPreviewImage(true, true);
		canvas.drawBitmap(previewImage, 180.0f, drawY, null);
	}

	@Override
	protected String getFileName() {
		return mActivity.getString(R.string.month) + " " + mMonthName + " (" + getTimeStamp() + ")";
	}

	@Override
	protected void savePrintPreferences() {
		super.savePrintPreferences();

		// Stores the checkbox states, which the listeners keep equal to the fields.
		SettingsHelper.Print.setPrintMonthShowBGPrevNext(mActivity, mCheckBoxBGPrevNext.isChecked());
		SettingsHelper.Print.setPrintMonthShowEventTimes(mActivity, mCheckBoxEventTimes.isChecked());
	}

	@Override
	public void onResume() {
		super.onResume();

		// mMonthView is only assigned once getPreviewLayout has run.
		if(mMonthView != null) {
			mMonthView.initialLoad();
			createPrintPreviewImage(true, false);
		}
	}

	@Override
	public void onLoadComplete(List<BaseItem> loadedInstances, boolean loadingAlternativeItems, String title, int year, int month) {
		mMonthView.setEvents(loadedInstances);
		// Alternative loads only pass events to the view; only the main load marks completion and
		// refreshes the preview.
		if(!loadingAlternativeItems) {
			mLoadCompleted = true;
			createPrintPreviewImage(true, false);
		}
	}

	private Bitmap createPrintPreviewImage(boolean create, boolean returnImage) {
		Bitmap bitmap = null;
		if(mLoadCompleted || create) {
			// start is the offset that drawOnCanvas reaches before the weekday row: 180 plus 1.5
			// font spacings plus 25. With a spacing of 100 that is 355, so the bitmap height is
			// page height − 355 − 202.
			int start = Math.round(mPaintTitle.getFontSpacing() + 180.0f + mPaintTitle.getFontSpacing() / 2.0f + 25.0f);
			bitmap = createBitmapFromView(mMonthView, mWidthPrintLayout - (int) (2 * 180.0f), mHeightPrintLayout - start - (int) (2 * 101.0f));

			if(!returnImage) {
				mPrintPreviewImage.setImageBitmap(bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void onLoadRequest(int startDay, int endDay, int startYear, int endYear) {
		// Works on a local copy of the loader; when no loader is set, the request is dropped.
		EventLoader2 eventLoader = mEventLoader;
		if(eventLoader != null) {
			eventLoader.loadEvents(startDay, endDay, startYear, endYear, null, false);
		}
	}

	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);

		// Adds 20 plus the full density-dependent extra. A value of 100 with an extra of 10 gives
		// 130, so the text size factor is 1.30.
		value += 20 + getAdditionalFontSizeValueDependingOnDensity();
		mMonthView.setTextSize(value / 100.0f);

		createPrintPreviewImage(false, false);
	}
}

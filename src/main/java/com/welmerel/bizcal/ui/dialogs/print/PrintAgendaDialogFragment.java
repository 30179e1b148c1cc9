/*
 * Prints the agenda for a list of items passed in through the fragment's arguments. The items feed
 * a sticky-header list adapter, and that list is the on-screen preview. createPDF then renders
 * each adapter row, and its date header when needed, to a bitmap and stacks them down PDF pages,
 * starting a new page when the next block would pass the bottom limit. mDrawY is the shared
 * vertical cursor: drawTitle resets it at the top of every page and createPDF advances it. The
 * description and color-box choices come from saved state or stored settings, change through
 * spinners, go to the adapter, and are stored by savePrintPreferences.
 */
package com.welmerel.bizcal.ui.dialogs.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.content.PrintAgendaAdapter;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.view.DateDayText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PrintAgendaDialogFragment extends BasePrintDialogFragment {
	/**
	 * Formatted date range from the first to the last item's start day. It stays null when there
	 * are no items, and then drawTitle draws no title text.
	 */
	protected String mDayRange;
	protected PrintAgendaAdapter mAdapter;
	protected StickyListHeadersListView mListView;
	protected ArrayList<BaseItem> mItems;

	/**
	 * Vertical draw position on the current PDF page, in page pixels.
	 */
	protected float mDrawY;

	private Paint mPaintTitle;

	/**
	 * Holds an entry of pref_agenda_description_values, not a spinner position, while
	 * mColorBoxSize below holds the spinner position itself.
	 */
	private int mShowDescription;
	private int mColorBoxSize;

	/**
	 * Stores the items under "items", the key onCreate reads back.
	 */
	public static Bundle createBundle(int year, long startTime, ArrayList<BaseItem> events) {
		Bundle bundle = BasePrintDialogFragment.createBundle(year, startTime);

		bundle.putParcelableArrayList("items", events);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mItems = getArguments().getParcelableArrayList("items");
		}

		Typeface typefaceCondensed = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		mPaintTitle = new Paint();
		mPaintTitle.setAntiAlias(true);
		mPaintTitle.setTypeface(typefaceCondensed);
		mPaintTitle.setTextSize(90);

		// Saved state takes precedence over stored settings, so spinner choices not yet saved
		// survive fragment recreation.
		if (savedInstanceState == null) {
			mShowDescription = SettingsHelper.Print.getPrintAgendaShowDescription(mActivity);
			mColorBoxSize = SettingsHelper.Print.getPrintAgendaColorBoxSize(mActivity);

		} else {
			mShowDescription = savedInstanceState.getInt("show_description");
			mColorBoxSize = savedInstanceState.getInt("color_box_size");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("show_description", mShowDescription);
		outState.putInt("color_box_size", mColorBoxSize);
	}

	@Override
	public void drawOnCanvas(Canvas canvas) {

	}

	@Override
	protected LinearLayout getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_preview_agenda, container, false);
		mListView = (StickyListHeadersListView) layout.findViewById(R.id.agenda_list);

		mAdapter = createPrintAgendaAdapter();
		mAdapter.setEmptyMessage(getString(R.string.agenda_empty));
		mListView.setAdapter(mAdapter);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAreHeadersSticky(false);
		// Subtracts 180 from each side, the same width createPDF measures rows against, so preview
		// rows wrap the way printed rows do.
		mAdapter.setPrintWidth(mWidthPrintLayout - (int) (2 * 180.0f));

		return layout;
	}

	protected PrintAgendaAdapter createPrintAgendaAdapter() {
		// Receives mListView, so it must run after the list view is looked up in getPreviewLayout.
		return new PrintAgendaAdapter(mActivity, null, mListView, false, false, false, false, null, null);
	}

	@Override
	protected void addPreferences(View rootView, LayoutInflater inflater, ViewGroup container) {
		super.addPreferences(rootView, inflater, container);

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.preferences_print_agenda, container, false);

		LinearLayout description = (LinearLayout) layout.findViewById(R.id.dialog_print_preference_description);
		String description_title = getString(R.string.description);
		// Each entry is prefixed with the title, so the spinner reads as "Description: <entry>".
		String[] description_entries = getResources().getStringArray(R.array.pref_agenda_description_entries);
		for (int i = 0; i < description_entries.length; i++) {
			description_entries[i] = description_title + ": " + description_entries[i];
		}
		int position = getPositionForDescriptionValue();
		initSpinnerPreference(description, description_entries, position, new SpinnerPreferenceChangeListener() {
			@Override
			public void onPreferenceChanged(int position) {
				mShowDescription = getValuesForDescriptionPosition(position);
				mAdapter.setAgendaShowDescription(mShowDescription);
			}
		});

		LinearLayout color_box_size = (LinearLayout) layout.findViewById(R.id.dialog_print_preference_color_box_size);
		String size_title = getString(R.string.widget_colorbox);
		String[] size_entries = getResources().getStringArray(R.array.pref_agenda_colorbox_size_entries);
		for (int i = 0; i < size_entries.length; i++) {
			size_entries[i] = size_title + ": " + size_entries[i];
		}
		// The stored size is used directly as the spinner position, and the listener stores the
		// chosen position back as the size.
		initSpinnerPreference(color_box_size, size_entries, mColorBoxSize, new SpinnerPreferenceChangeListener() {
			@Override
			public void onPreferenceChanged(int size) {
				mColorBoxSize = size;
				mAdapter.setColorBoxSize(mColorBoxSize);
			}
		});

		mPreferencesLayout.addView(layout);
	}

	/**
	 * Linear search for the stored value; a value not in the array falls back to position 0.
	 */
	private int getPositionForDescriptionValue() {
		int[] values = mActivity.getResources().getIntArray(R.array.pref_agenda_description_values);
		for (int i = 0; i < values.length; i++) {
			if (mShowDescription == values[i]) {
				return i;
			}
		}
		return 0;
	}

	private int getValuesForDescriptionPosition(int position) {
		int[] values = mActivity.getResources().getIntArray(R.array.pref_agenda_description_values);

		// The inverse lookup; position must lie within the values array.
		return values[position];
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on mAdapter having been created in getPreviewLayout.
		mAdapter.setEvents(mItems, -1, false, 0, 0);

		// The first and last list entries give the range ends, so the title follows list order.
		// The month from julianToGregorian is lowered by one for Calendar's zero-based months.
		if (mItems != null && mItems.size() > 0) {
			int[] gcStart = DateTimeUtil.julianToGregorian(mItems.get(0).getStartDay());
			Calendar start = Calendar.getInstance();
			start.set(gcStart[0], gcStart[1] - 1, gcStart[2], 0, 0, 0);

			int[] gcEnd = DateTimeUtil.julianToGregorian(mItems.get(mItems.size() - 1).getStartDay());
			Calendar end = Calendar.getInstance();
			end.set(gcEnd[0], gcEnd[1] - 1, gcEnd[2], 0, 0, 0);

			mDayRange = DateTimeUtil.formatDateRange(getActivity(), start.getTimeInMillis(), end.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, TimeZone.getDefault().getID());
		}
	}

	@Override
	public void onPrintOrientationChanged(int orientation) {
		super.onPrintOrientationChanged(orientation);

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// Keeps the list width and the adapter's print width in step with the new orientation's
		// page width.
		params.width = mWidthPrintLayout - (int) (2 * 180.0f);
		mAdapter.setPrintWidth(params.width);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onLoadComplete(List<BaseItem> loadedInstances, boolean loadingAlternativeItems, String monthName, int startYear, int endYear) {

	}

	@Override
	protected File createPDF() {
		PdfDocument document = new PdfDocument();
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mWidthPrintLayout, mHeightPrintLayout, 1).create();
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();

		int pageNumber = 1;
		drawTitle(canvas);

		String lastDateString = null;
		// This is the same mAdapter that was set on the list in getPreviewLayout.
		StickyListHeadersAdapter adapter = mListView.getAdapter();
		for (int position = 0; position < adapter.getCount(); position++) {

			//get current view
			View view = adapter.getView(position, null, null);
			view.measure(View.MeasureSpec.makeMeasureSpec(mWidthPrintLayout - (int) (2 * 180.0f), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setBackgroundColor(Color.WHITE);
			Bitmap bitmap = createBitmapFromView(view, view.getWidth(), view.getHeight());

			boolean isNextPageForEventNecessary = false;

			// The bottom limit is page height minus 2 × 101. For example, with a height of 2000
			// the limit is 1798, so mDrawY 1700 plus a 120-pixel row gives 1820, which forces a
			// new page.
			if (mDrawY + bitmap.getHeight() > mHeightPrintLayout - (int) (2 * 101.0f)) {
				isNextPageForEventNecessary = true;
			}

			// A header view is built for every row but rendered only when its date text differs
			// from the last one drawn or the row moves to a new page. So every page starts with a
			// date header.
			View headerView = adapter.getHeaderView(position, null, null);
			String curDateString = ((DateDayText) headerView.findViewById(R.id.agenda_header_text)).getDateText();
			Bitmap headerBitmap = null;

			if (needsNewHeader(curDateString, lastDateString, position) || isNextPageForEventNecessary) {
				headerView.measure(View.MeasureSpec.makeMeasureSpec(mWidthPrintLayout - (int) (2 * 180.0f), View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
				headerView.setBackgroundColor(Color.WHITE);
				headerBitmap = createBitmapFromView(headerView, headerView.getWidth(), headerView.getHeight());
				lastDateString = curDateString;
			}

			boolean isNewPageNecessary = false;

			// A row that overflows by itself forces a page break. Otherwise a needed header plus
			// its row that together overflow also break, which keeps a header on the same page as
			// its first row.
			if (isNextPageForEventNecessary) {
				isNewPageNecessary = true;
			} else if ( headerBitmap != null && (mDrawY + headerBitmap.getHeight() + bitmap.getHeight() > mHeightPrintLayout - (int) (2 * 101.0f)) ) {
				isNewPageNecessary = true;
			}

			// Finishes the current page and opens the next one at the same size. drawTitle then
			// moves mDrawY back below the title.
			if (isNewPageNecessary) {
				document.finishPage(page);
				pageNumber++;
				pageInfo = new PdfDocument.PageInfo.Builder(mWidthPrintLayout, mHeightPrintLayout, pageNumber).create();
				page = document.startPage(pageInfo);
				canvas = page.getCanvas();

				drawTitle(canvas);
			}

			if (headerBitmap != null) {
				canvas.drawBitmap(headerBitmap, 180.0f, mDrawY, null);
				mDrawY += headerBitmap.getHeight();
			}
			canvas.drawBitmap(bitmap, 180.0f, mDrawY, null);
			mDrawY += bitmap.getHeight();
		}

		// The last page is always finished, even when the adapter has no rows and it holds only
		// the title.
		document.finishPage(page);

		return writePDF(document);
	}

	/**
	 * Overridable hook; here a header is needed whenever the date text changes, and position is
	 * ignored.
	 */
	protected boolean needsNewHeader(String curHeaderString, String lastHeaderString, int position) {
		return !curHeaderString.equals(lastHeaderString);
	}

	private void drawTitle(Canvas canvas) {
		// The title baseline sits at 180 plus half the font spacing, and rows begin one full
		// spacing below it even without a title. With a spacing of 100, the baseline is 230 and
		// rows start at 330.
		mDrawY = 180.0f + mPaintTitle.getFontSpacing() / 2.0f;

		if (mDayRange != null) {
			Rect bounds = new Rect();
			mPaintTitle.getTextBounds(mDayRange, 0, mDayRange.length(), bounds);
			// Centres the text horizontally using its measured bounds.
			canvas.drawText(mDayRange, mWidthPrintLayout / 2f - bounds.width() / 2f, mDrawY, mPaintTitle);
		}
		mDrawY += mPaintTitle.getFontSpacing();
	}

	@Override
	protected String getFileName() {
		return mActivity.getString(R.string.agenda) + " " + mDayRange + " (" + getTimeStamp() + ")";
	}

	@Override
	protected void savePrintPreferences() {
		super.savePrintPreferences();

		SettingsHelper.Print.setPrintAgendaShowDescription(mActivity, mShowDescription);
		SettingsHelper.Print.setPrintAgendaColorBoxSize(mActivity, mColorBoxSize);
	}

	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);

		// Adds 70% of the density-dependent extra, rounded, to the percentage. A value of 100 with
		// an extra of 10 gives 107, so the factor is 1.07.
		value += Math.round(getAdditionalFontSizeValueDependingOnDensity() * 0.7f);
		mAdapter.setPrintTextSizeFactor(value / 100.0f);
	}

}

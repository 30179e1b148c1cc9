/*
 * Builds a print dialog that shows a preview, lets the user pick a PDF action, an orientation and
 * a font size, renders one page into a PDF file on external storage, and then opens it, shares it
 * or reports where it was saved. Subclasses supply the preview layout, the page drawing and the
 * file name. The base class inflates the dialog, loads or restores the three settings, and on OK
 * checks the pro feature and the storage permission before starting ExecuteAction. That task hides
 * the controls and runs createPDF in the background, where drawOnCanvas paints the page and
 * writePDF stores it. It then performs the chosen action and calls finish, which persists the
 * settings. mPDFAction, mPrintOrientation and mFontSize are shared by the widgets, the saved
 * instance state and the task, and the page size fields follow the orientation.
 */
package com.welmerel.bizcal.ui.dialogs.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.appwidgets.configuration.view.PreferenceSeekBar;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.permissions.StoragePermissionGroupHandler;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;

import de.cketti.fileprovider.PublicFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the font-size seek bar listener, as the event loader listener while resumed,
 * and as the callback of the storage permission handler it installs on the host activity.
 */
public abstract class BasePrintDialogFragment extends BaseDialogFragment implements EventLoader2.LoadCompleteListener, PreferenceSeekBar.OnValueChangedListener, PermissionGroupHandlerCallback {

	protected DialogActivity mActivity;
	/**
	 * Holds the orientation spinner position: 0 gives a 2480 by 3508 page, and any other value
	 * swaps the two sizes.
	 */
	protected int mPrintOrientation;    // 0 = portrait, 1 = landscape
	protected int mFontSize;
	/**
	 * Holds the action spinner position as read by ExecuteAction; any value other than 0, 1 or 2
	 * only finishes the dialog.
	 */
	protected int mPDFAction;    // 0 = open, 1 = save, 2 = email
	protected long mStartTime;
	/**
	 * Set to -1 when the arguments carry no end time, as with the two-argument createBundle.
	 */
	protected long mEndTime;
	/**
	 * These are the page width and height given to PdfDocument.PageInfo. addPreviewView sets them
	 * and onPrintOrientationChanged changes them.
	 */
	protected int mWidthPrintLayout;
	protected int mHeightPrintLayout;
	/**
	 * Most recently started task, kept so the Cancel button can stop it.
	 */
	protected ExecuteAction mExecuteActionTask;

	protected Spinner mSpinnerOrientation;
	protected Spinner mSpinnerPDFAction;
	protected PreferenceSeekBar mSeekBarFontsize;

	protected FrameLayout mPreviewLayout;
	protected LinearLayout mPreferencesLayout;
	protected LinearLayout mProgressBarLayout;
	protected View mDivider;
	protected EventLoader2 mEventLoader;

	protected boolean mLoadCompleted = false;

	/**
	 * Keys written here must match those read in onCreate; this overload leaves out "end_time".
	 */
	public static Bundle createBundle(int viewType, long startTime) {
		Bundle bundle = new Bundle();
		bundle.putInt("view_type", viewType);
		bundle.putLong("start_time", startTime);
		return bundle;
	}

	public static Bundle createBundle(int viewType, long startTime, long endTime) {
		Bundle bundle = createBundle(viewType, startTime);
		bundle.putLong("end_time", endTime);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (DialogActivity) getActivity(); // get activity
		int viewType = -1;
		if (getArguments() != null) {
			viewType = getArguments().getInt("view_type", viewType);
			// Without a start time the dialog uses the current moment.
			mStartTime = getArguments().getLong("start_time", System.currentTimeMillis());
			mEndTime = getArguments().getLong("end_time", -1);
		}

        // Listening starts only in onResume.
        mEventLoader = EventLoader2.getInstance(mActivity);

		// The handler is created before any OK click uses it, and it reports back through
		// permissionGranted, showRationaleMessage and showSystemSettingsMessage.
		mActivity.mStoragePermissionGroupHandler = new StoragePermissionGroupHandler(mActivity, this);

		// On first creation the stored print settings are used; after recreation the values from
		// onSaveInstanceState win, so unsaved choices survive.
		if (savedInstanceState == null) {
			mPDFAction = SettingsHelper.Print.getPrintPDFAction(mActivity);
			mPrintOrientation = SettingsHelper.Print.getPrintOrientation(mActivity);
			mFontSize = SettingsHelper.Print.getPrintFontSizes(mActivity);
		} else {
			mPDFAction = savedInstanceState.getInt("action_pdf");
			mPrintOrientation = savedInstanceState.getInt("orientation");
			mFontSize = savedInstanceState.getInt("font_size");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("action_pdf", mPDFAction);
		outState.putInt("orientation", mPrintOrientation);
		outState.putInt("font_size", mFontSize);
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_print_view, container, false);
		// The preview is added first because addPreviewView sets the portrait page size that
		// orientation changes later adjust.
		addPreviewView(view, inflater, container);
		addPreferences(view, inflater, container);
		mProgressBarLayout = (LinearLayout) view.findViewById(R.id.dialog_print_progress_bar_layout);
		mDivider = view.findViewById(R.id.dialog_print_divider);
		return view;
	}

	protected void addPreferences(View view, LayoutInflater inflater, ViewGroup container) {
		mPreferencesLayout = (LinearLayout) view.findViewById(R.id.dialog_print_preferences);
		// Spinner positions map one to one onto mPDFAction values.
		mSpinnerPDFAction = initSpinnerPreference((LinearLayout) mPreferencesLayout.findViewById(R.id.dialog_print_preference_action), getResources().getStringArray(R.array.print_pref_pdf), mPDFAction, new SpinnerPreferenceChangeListener() {

            @Override
            public void onPreferenceChanged(int newValue) {
                mPDFAction = newValue;
            }
        });

		mSpinnerOrientation = initSpinnerPreference((LinearLayout) mPreferencesLayout.findViewById(R.id.dialog_print_preference_orientation), getResources().getStringArray(R.array.print_pref_orientation), mPrintOrientation, new SpinnerPreferenceChangeListener() {
            @Override
            public void onPreferenceChanged(int newValue) {
                mPrintOrientation = newValue;
                // Besides storing the choice, this resizes the page that createPDF will use.
                onPrintOrientationChanged(newValue);
            }
        });

		mSeekBarFontsize = (PreferenceSeekBar) mPreferencesLayout.findViewById(R.id.dialog_print_preference_font_size);
		LinearLayout layout = (LinearLayout) mSeekBarFontsize.findViewById(R.id.appwidget_preference_seekbar_layout);
		// Drops the seek bar row's right padding and keeps its other padding.
		layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), 0, layout.getPaddingBottom());
		// Font size is configured from 0 to 300 in steps of 10.
		mSeekBarFontsize.setMinMaxIncrement(0, 300, 10);
		mSeekBarFontsize.setValue(mFontSize);
		mSeekBarFontsize.setOnValueChangedListener(this);
		// Pushes the seek bar's reported value through the listener so mFontSize matches the
		// widget.
		onValueChanged(mSeekBarFontsize.getValue());
	}

	protected void addPreviewView(View view, LayoutInflater inflater, ViewGroup container) {
		mPreviewLayout = (FrameLayout) view.findViewById(R.id.dialog_print_preview_layout);
		mWidthPrintLayout = 2480; // because 210mm = A4 width for printer at 300 dpi
		mHeightPrintLayout = 3508; // because 297mm = A4 height for printer at 300 dpi
		// The page is portrait here; a stored landscape choice is applied when the orientation
		// spinner reports its selection.
		mPreviewLayout.addView(getPreviewLayout(inflater, container));
	}

	protected File createPDF() {
		PdfDocument document = new PdfDocument();
		// Each PDF has exactly one page, numbered 1, with the current orientation's size.
		PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(mWidthPrintLayout, mHeightPrintLayout, 1).create()); // width, height, page number

		// drawing like with just a normal canvas
		Canvas canvas = page.getCanvas();
		// All drawing must happen between startPage and finishPage.
		drawOnCanvas(canvas);

		document.finishPage(page);
		// writePDF both stores and closes the document.
		return writePDF(document);
	}

	protected File writePDF(PdfDocument pdf) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/BusinessCalendar2/";
		File folder = new File(path);
		// The output folder sits at the root of external storage and is created when absent.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String filename = formatFileName(getFileName());
		// A file with the same name is overwritten because FileOutputStream truncates it.
		File f = new File(path + filename);

		try (FileOutputStream out = new FileOutputStream(f)) {
			pdf.writeTo(out);
		} catch (IOException e) {
			LogUtil.logException(e);
			// A partly written file is removed and null is returned, which ExecuteAction treats as
			// nothing to open or share.
			f.delete();
			f = null;
		}

		// close the document
		pdf.close();
		return f;
	}

	private String formatFileName(String name) {
		// Every dot is removed before the extension is added, so "Week 12.05" becomes "Week
		// 1205.pdf".
		return name.replace(".", "") + ".pdf";
	}

	private void sendAsEmail(File file) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// Without this grant the receiving app could not read the content URI.
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The file is passed as a content URI from PublicFileProvider, not as a file path.
		sendIntent.putExtra(Intent.EXTRA_STREAM,  PublicFileProvider.getUriForFile(mActivity, "com.welmerel.bizcal.huawei.publicfileprovider", file));
		sendIntent.setType("application/pdf");
		// A chooser lets the user pick which app receives the PDF.
		startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email)));
	}

	private void openPDF(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setFlags replaces all flags, leaving only the read grant.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = PublicFileProvider.getUriForFile(mActivity, "com.welmerel.bizcal.huawei.publicfileprovider", file);

		intent.setDataAndType(uri, "application/pdf");
		// try catch because there could be no application
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, R.string.no_pdf_application, Toast.LENGTH_LONG).show();
		}
	}
	
	protected void savePrintPreferences() {
		// The values are read from the widgets' current state, not from the fields.
		SettingsHelper.Print.setPrintPDFAction(mActivity, mSpinnerPDFAction.getSelectedItemPosition());
		SettingsHelper.Print.setPrintOrientation(mActivity, mSpinnerOrientation.getSelectedItemPosition());
		SettingsHelper.Print.setPrintFontSizes(mActivity, mSeekBarFontsize.getValue());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPositiveButtonProOnly(R.string.ok, R.string.ok_pro, new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// Check pro
				if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
					startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), -1);
					return;
				} else if (!PermissionGroupHelper.hasStoragePermission(mActivity)) {
					// The permission result comes back through permissionGranted, which starts the
					// task itself.
					mActivity.mStoragePermissionGroupHandler.requestPermissionAfterEducation();

				} else {
					// Create pdf
					mExecuteActionTask = new ExecuteAction(BasePrintDialogFragment.this, mActivity, mPDFAction);
					mExecuteActionTask.execute();
				}

			}
		});

		// Cancel is offered only when this fragment is the activity's start fragment.
		if (mActivity.getStartFragment().equals(getTag())) {
			setNegativeButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A pending or running task is cancelled before leaving with RESULT_CANCELED.
					if (mExecuteActionTask != null && (mExecuteActionTask.getStatus().equals(AsyncTask.Status.PENDING) || mExecuteActionTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
						mExecuteActionTask.cancel(true);
					}
					callFinish();
				}
			});
		}

		refreshActionBar();
	}

	@Override
	public String getTitle(Resources resources) {
		return resources.getString(R.string.print);
	}

	@Override
	public void callFinish() {
		mActivity.finish(Activity.RESULT_CANCELED, null);
	}

	public void finish() {
		savePrintPreferences();
		Intent data = new Intent();
		// Saves the settings first, then returns RESULT_OK with an empty intent.
		mActivity.finish(Activity.RESULT_OK, data);
	}

	@Override
	public void onResume() {
		super.onResume();
        mEventLoader.addLoadCompleteListener(this);
    }

	@Override
	public void onPause() {
		super.onPause();
        mEventLoader.removeLoadCompleteListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// grantResults is empty when the request was interrupted
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(mActivity, getString(R.string.permission_storage_print_desc), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called from the task's background thread, and it must paint a page of mWidthPrintLayout by
	 * mHeightPrintLayout.
	 */
	protected abstract void drawOnCanvas(Canvas c);

	/**
	 * Also read on the background thread; formatFileName strips its dots.
	 */
	protected abstract String getFileName();

	/**
	 * Called while the dialog view is built, after the portrait page size is set.
	 */
	protected abstract LinearLayout getPreviewLayout(LayoutInflater inflater, ViewGroup container);

	/**
	 * The fragment and the activity are held through weak references, so the task does not keep
	 * them reachable.
	 */
	public static class ExecuteAction extends AsyncTask<Void, Void, Exception> {

		private int mPdfAction;
		private File mFile;
		private WeakReference<BasePrintDialogFragment> mFragmentReference;
		private WeakReference<DialogActivity> mActivityReference;

		private ExecuteAction(BasePrintDialogFragment fragment, DialogActivity activity, int action) {
			mFragmentReference = new WeakReference<>(fragment);
			mActivityReference = new WeakReference<DialogActivity>(activity);
			mPdfAction = action;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread: it hides the preview, preferences, divider and OK button, and
			// shows the progress bar.
			mFragmentReference.get().mPreviewLayout.setVisibility(View.GONE);
			mFragmentReference.get().mPreferencesLayout.setVisibility(View.GONE);
			mFragmentReference.get().mProgressBarLayout.setVisibility(View.VISIBLE);
			mFragmentReference.get().mDivider.setVisibility(View.GONE);
			mFragmentReference.get().getPositiveButton().setVisibility(View.GONE);
		}

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// Exceptions are returned instead of thrown; an IOException inside writePDF gives
				// a null result and a null file.
				mFile = mFragmentReference.get().createPDF();
			} catch (Exception e) {
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			// When the fragment is no longer attached, nothing further happens.
			if (mFragmentReference.get().isAdded()) {
				mFragmentReference.get().getPositiveButton().setEnabled(true);

				// The chosen action runs only when the file exists and no exception occurred;
				// otherwise the dialog just finishes.
				if (result == null && mFile != null) {
					if (mPdfAction == 1) {
						Toast.makeText(mActivityReference.get(), String.format(mActivityReference.get().getString(R.string.pdf_saved_to), mFile.getName()), Toast.LENGTH_LONG).show();
					} else if (mPdfAction == 2) {
						mFragmentReference.get().sendAsEmail(mFile);
					} else if (mPdfAction == 0) {
						mFragmentReference.get().openPDF(mFile);
					}
				}
				// finish runs whether or not the PDF was made, so the settings are saved and
				// RESULT_OK is returned.
				mFragmentReference.get().finish();
			}
		}
	}

	public interface CheckBoxPreferenceChangeListener {

		void onPreferenceChanged(boolean enabled);
	}

	/**
	 * A click anywhere on the row toggles the box and reports the new state.
	 */
	protected CheckBox initCheckboxPreference(LinearLayout layout, String title, final boolean enabled, final CheckBoxPreferenceChangeListener checkBoxPreferenceChangeListener) {
		((TextView) layout.findViewById(R.id.dialog_print_preference_checkbox_title)).setText(title);
		final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.dialog_print_preference_checkbox);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkBox.setChecked(!checkBox.isChecked());
				if (checkBoxPreferenceChangeListener != null) {
					checkBoxPreferenceChangeListener.onPreferenceChanged(checkBox.isChecked());
				}
			}
		});

		checkBox.setChecked(enabled);
		// The listener receives the initial state right away, so callers must pass a non-null
		// listener.
		checkBoxPreferenceChangeListener.onPreferenceChanged(enabled);

		return checkBox;
	}

	public interface SpinnerPreferenceChangeListener {

		void onPreferenceChanged(int selectedPos);
	}

	/**
	 * A row click opens the dropdown. The listener is attached before setSelection, so it also
	 * reports the initial position.
	 */
	protected Spinner initSpinnerPreference(LinearLayout layout, String[] items, int selectedPos, final SpinnerPreferenceChangeListener spinnerPreferenceChangeListener) {
		final Spinner spinner = (Spinner) layout.findViewById(R.id.dialog_print_preference_spinner);

		ArrayAdapter adapter = new ArrayAdapter<>(mActivity, R.layout.print_preference_spinner_text, R.id.editevent_spinner_text, items);
		adapter.setDropDownViewResource(R.layout.activity_editevent_spinner_dropdown);
		spinner.setAdapter(adapter);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spinner.performClick();
			}
		});

		if (spinnerPreferenceChangeListener != null) {
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					spinnerPreferenceChangeListener.onPreferenceChanged(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
		// selectedPos must be a valid index into items.
		spinner.setSelection(selectedPos);

		return spinner;
	}

	public interface ButtonPreferenceChangeListener {

		void onButtonClicked(String value);
	}

	/**
	 * Returns the summary view so the caller can show a new value later.
	 */
	protected TextView initButtonPreference(LinearLayout layout, final String title, final String value, final ButtonPreferenceChangeListener buttonPreferenceChangeListener) {
		((TextView) layout.findViewById(R.id.dialog_print_preference_button_title)).setText(title);
		final TextView summary = (TextView) layout.findViewById(R.id.dialog_print_preference_button_summary);
		summary.setText(value);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click passes the title, not the value, and requires a non-null listener.
				buttonPreferenceChangeListener.onButtonClicked(title);
			}
		});

		return summary;
	}

	protected Bitmap createBitmapFromView(View v, int width, int height) {
		// RGB_565 has no alpha channel, and anything outside width by height is clipped.
		Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(returnedBitmap);
		// Lays the view out at its current bounds before drawing it into the bitmap.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return returnedBitmap;
	}

	protected String getTimeStamp() {
		// The pattern has no dots, so formatFileName leaves such a stamp unchanged.
		return new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.US).format(new Date());
	}

	protected void onPrintOrientationChanged(int position) {
		// Change the layout height/width
		if (position == 0) {
			// portrait
			mWidthPrintLayout = 2480;
			mHeightPrintLayout = 3508;
		} else {
			// landscape
			mWidthPrintLayout = 3508;
			mHeightPrintLayout = 2480;

		}
	}

	@Override
	public void permissionGranted(String[] permissions) {
		if (permissions == null) {
			return;
		}
		// Only an exact match with the storage group starts the task, which uses the current
		// mPDFAction.
		if (Arrays.equals(permissions, PermissionGroup.STORAGE)) {
			mExecuteActionTask = new ExecuteAction(this, mActivity, mPDFAction);
			mExecuteActionTask.execute();
		}
	}

	@Override
	public void showRationaleMessage(String[] permission) {
		if (permission == null) {
			return;
		}
		if (Arrays.equals(permission, PermissionGroup.STORAGE)) {
			// Shows the rationale dialog with false as its last flag; showSystemSettingsMessage
			// passes true instead.
			DialogActivity.open(this, 123, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permission, getString(R.string.permission_storage_print_desc), false));
		}
	}

	@Override
	public void showSystemSettingsMessage(String[] permission, Intent intent) {
		if (permission == null) {
			return;
		}
		if (Arrays.equals(permission, PermissionGroup.STORAGE)) {
			DialogActivity.open(this, 0, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permission, getString(R.string.permission_storage_print_desc), true));
		}
	}

	@Override
	public void onValueChanged(int newValue) {
		// Keeps mFontSize in step with the seek bar.
		mFontSize = newValue;
	}

	public int getAdditionalFontSizeValueDependingOnDensity() {
		// displays with a density of 3 or higher will not be increased
		float densityThreshold = 3;
		float density = getResources().getDisplayMetrics().density;
		// A density of 2 gives round(40 × 1) = 40 and 1.5 gives 60; a density of 3 or more adds
		// nothing.
		if (density >= densityThreshold) {
			return 0;
		} else {
			return Math.round(40 * (densityThreshold - density));
		}
	}

	public ExecuteAction getExecuteActionTask() {
		// Null until the first task has been started.
		return mExecuteActionTask;
	}


}

/*
 * Drives the widget configuration screens: one fragment type serves both the preference-list page
 * and the inflated appearance page, and writes every choice into the WidgetProperties object it
 * takes from the hosting WidgetConfigureActivity. Preference rows register this fragment as their
 * change listener, so onPreferenceChange copies calendar, task list and birthday choices into
 * those properties. Hand-built views such as the color swatches, transparency seek bar and
 * colorize checkbox write to the same properties from their own listeners. After each change,
 * updateWidgetPreview asks the activity's preview fragment to redraw. onCreate must run before any
 * setup method, because it fills mActivity, mWidgetProperties, mKeyViewMap and the theming flag
 * that they all read.
 */
package com.welmerel.bizcal.appwidgets.configuration.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetThemeColors;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.appwidgets.configuration.WidgetThemeDialogFragment;
import com.welmerel.bizcal.appwidgets.configuration.view.PreferenceSeekBar;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.preference.SeekbarPreference;
import com.welmerel.bizcal.preference.TimePreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.DrawerFragment;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.OverlayImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Base configuration fragment whose protected setup helpers are called to build a page. It acts as
 * the OnPreferenceChangeListener for every row that addPreference or
 * setupCalendarTaskListsPreferences wires up.
 */
public class WidgetPreferenceFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
	protected WidgetConfigureActivity mActivity;
	/**
	 * Taken from the activity in onCreate, so edits made here land in the activity's field and are
	 * what the preview draws.
	 */
	protected WidgetProperties mWidgetProperties;
	protected IntListPreference mPrefCalendarsUseApp;
	protected IntListPreference mPrefTaskListsUseApp;
	protected IntListPreference mPrefBirthdaysUseApp;
	protected MultiSelectListPreference mPrefCalendarsIndividual;
	protected MultiSelectListPreference mPrefTaskListsIndividual;
	protected CheckBox mCheckBoxColorizeTitle;
	protected PreferenceSeekBar mPrefSeekBarTransparency;
	/**
	 * Maps a color preference key to its swatch view so that the transparency listener can find
	 * and rebind the swatch after changing that color's alpha.
	 */
	protected HashMap<String, OverlayImageView> mKeyViewMap;
	/**
	 * When false, color swatches and the colorize checkbox are disabled, and tapping their rows
	 * opens the pro dialog instead.
	 */
	protected boolean mIsWidgetThemingEnabled;
	/**
	 * Page index from the view pager arguments; it stays 0 when no arguments were given, which
	 * selects the plain preference list.
	 */
	protected int mCurrentPageNumber;

	protected TextView mTextThemeSummary;
	protected LinearLayout mLayoutRow1;
	protected LinearLayout mLayoutRow2;
	protected LinearLayout mLayoutRow3;
	protected LinearLayout mLayoutRow4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = (WidgetConfigureActivity) getActivity();
		mWidgetProperties = mActivity.mWidgetProperties;
		mKeyViewMap = new HashMap<>();
		// Computed once here; it is not rechecked afterwards, so every view set up later uses the
		// value from creation time.
		mIsWidgetThemingEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 1);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mCurrentPageNumber = bundle.getInt("preference.fragment.viewpager.position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result;

		// Page 1 gets its own appearance layout with hand-built rows, and every other page falls
		// back to the base preference list.
		if (mCurrentPageNumber == 1) {
			result = inflater.inflate(R.layout.appwidget_preferences_appearance, container, false);
		} else {
			result = super.onCreateView(inflater, container, savedInstanceState);
		}

		return result;
	}

	/**
	 * Redraws the preview only while the activity's choose frame exists and is GONE, so nothing is
	 * drawn while that frame is shown. Callers that pass a null preference reach the else branch,
	 * because null is never an instance of IntListPreference, so they always redraw.
	 */
	protected void updateWidgetPreview(Preference preference, Object newValue, boolean update) {
		if (mActivity.mFrameLayoutChoose != null && mActivity.mFrameLayoutChoose.getVisibility() == View.GONE) {
			if (preference instanceof IntListPreference) {

				// For list rows the redraw is skipped when the picked value equals the stored one;
				// for example, re-picking entry 2 while the list holds 2 draws nothing.
				if (((IntListPreference) preference).getValue() != (Integer) newValue) {
					mActivity.mWidgetConfigurePreviewFragment.redrawPreview(false, update);
				}

			} else {
				mActivity.mWidgetConfigurePreviewFragment.redrawPreview(false, update);
			}
		}
	}

	/**
	 * Stores the calendar, task list and birthday choices in the widget properties and redraws the preview.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Stays -1 for any key not in the switch below; no case then matches, so nothing is
		// stored, but the preview still redraws and the change is accepted.
		int preferenceKey = -1;
		String key = preference.getKey();

		switch (key) {
			case "appwidget_widget_calendars_use_app": preferenceKey = 0; break;
			case "appwidget_widget_calendars_individual": preferenceKey = 1; break;
			case "appwidget_widget_tasklists_use_app": preferenceKey = 2; break;
			case "appwidget_widget_tasklists_individual": preferenceKey = 3; break;
			case "appwidget_widget_birthdays_use_app": preferenceKey = 4; break;
		}

		switch (preferenceKey) {
			// appwidget_widget_calendars_use_app
			case 0:
				if (newValue instanceof Integer) {
					if (mPrefCalendarsIndividual != null) {
						int calendarToUse = (Integer) newValue;
						// The individual calendar chooser is usable only when the new source value
						// is 1; any other value greys it out.
						mPrefCalendarsIndividual.setEnabled(calendarToUse == 1);

						mWidgetProperties.setCalendarsUseApp((Integer) newValue);

						// Holds the list's stored value, which is compared with the new value so
						// that the chooser opens automatically only on a real switch to 1 and not
						// when 1 is picked again.
						int currentValue = ((IntListPreference) preference).getValue();

						/*
						 * If the individual selection was chosen and the value changed, automatically open the MultiSelectListPreference
						 */
						if (calendarToUse == 1 && currentValue != calendarToUse && mPrefCalendarsIndividual.isEnabled()) {
							mPrefCalendarsIndividual.executeOnClick();
						}
					}
				}
				break;
			// appwidget_widget_calendars_individual
			case 1:
				if (newValue instanceof Set) {
					if (mPrefCalendarsIndividual != null) {
						Set<String> calendarsIndividual = (Set<String>) newValue;
						// The summary reflects only how many calendars are selected; for example,
						// a set of 3 ids gives a summary built from the count 3.
						Util.setCalendarSummary(mActivity, mPrefCalendarsIndividual, calendarsIndividual.size());
						mWidgetProperties.setCalendarsIndividualSet(calendarsIndividual);
					}
				}
				break;
			// appwidget_widget_tasklists_use_app
			case 2:
				if (newValue instanceof Integer) {
					if (mPrefTaskListsIndividual != null) {
						int tasklistsToUse = (Integer) newValue;
						// The same pattern as the calendar case: value 1 enables the individual
						// task list chooser and, on a change to 1, opens it.
						mPrefTaskListsIndividual.setEnabled(tasklistsToUse == 1);

						mWidgetProperties.setTaskListsUseApp((Integer) newValue);

						int currentValue = ((IntListPreference) preference).getValue();

						/*
						 * If the individual selection was chosen and the value changed, automatically open the MultiSelectListPreference
						 */
						if (tasklistsToUse == 1 && currentValue != tasklistsToUse && mPrefTaskListsIndividual.isEnabled()) {
							mPrefTaskListsIndividual.executeOnClick();
						}
					}
				}
				break;
			// appwidget_widget_tasklists_individual
			case 3:
				if (newValue instanceof Set) {
					if (mPrefTaskListsIndividual != null) {
						Set<String> taskListsIndividual = (Set<String>) newValue;
						Util.setTasklistSummary(mActivity, mPrefTaskListsIndividual, taskListsIndividual.size());
						mWidgetProperties.setTasklistsIndividualSet(taskListsIndividual);
					}
				}
				break;
			// appwidget_widget_birthdays_use_app
			case 4:
				if (newValue instanceof Integer) {
					// Unlike the other cases, this one does not depend on a companion preference,
					// so it stores the value whenever it is an Integer.
					mWidgetProperties.setBirthdaysUseApp((int) newValue);
				}
				break;
		}

		// Redraw the preview after every preference change.
		updateWidgetPreview(preference, newValue, true);

		// Returning true lets the preference accept the new value in every case, including unknown
		// keys.
		return true;
	}

	/**
	 * Looks up the row by key, pushes the stored value into it according to its type and registers
	 * this fragment as its listener. The value must match that type: an Integer for list, seek bar
	 * and time rows, a Boolean for checkbox rows. Any other preference type receives no value but
	 * still gets the listener. Returns null when no row has the key, so callers must check the
	 * result.
	 */
	protected Preference addPreference(String key, Object value) {
		Preference preference = findPreference(key);

		if (preference != null) {
			if (preference instanceof IntListPreference) {
				((IntListPreference)preference).setValue((Integer)value);
			} else if (preference instanceof SeekbarPreference) {
				((SeekbarPreference)preference).setValue((Integer)value);
			} else if (preference instanceof CheckBoxPreference) {
				((CheckBoxPreference)preference).setChecked((Boolean)value);
			} else if (preference instanceof TimePreference) {
				((TimePreference)preference).setValue((Integer)value);
			}
			// Without this listener, later edits to the row would not reach onPreferenceChange and
			// would not be stored in the widget properties.
			preference.setOnPreferenceChangeListener(this);
		}

		return preference;
	}

	/**
	 * Removes only rows that are direct children of the preference screen; empty keys and unknown
	 * keys are ignored.
	 */
	protected void removePreference(String key) {
		if (!TextUtils.isEmpty(key)) {
			Preference removePreference = findPreference(key);

			if (removePreference != null) {
				getPreferenceScreen().removePreference(removePreference);
			}
		}
	}

	/**
	 * Used for rows nested inside a category, since the removal is done on the named category and
	 * not on the screen; if the category, the row or either key is missing or empty, nothing
	 * happens.
	 */
	protected void removePreferenceInCategory(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			PreferenceCategory parentExpand = (PreferenceCategory) findPreference(category);
			if (parentExpand != null) {
				Preference removePreference = findPreference(key);
				if (removePreference != null) {
					parentExpand.removePreference(removePreference);
				}
			}
		}
	}

	/**
	 * Fills list entries 2 to 8 in place; each entry is a format string that takes the localized
	 * "hide after" text and then a time. The entries array must therefore hold at least 9 items.
	 */
	protected void fillHideAllDayListEntries(IntListPreference preference) {
		if (preference != null) {
			String[] entries = preference.getEntries();
			String hideAfter = mActivity.getResources().getString(R.string.widget_prefs_hide_after);
			String formattedTime;

			// A new Time starts at midnight of its initial date, so only the hour needs setting;
			// minutes stay 0.
			Time temp = new Time();
			temp.hour = 8;
			// Seven steps of 2 hours each: entry 2 gets 08:00, entry 3 gets 10:00, and so on up to
			// entry 8 with 20:00.
			for (int i = 2; i < 9; i++) {
				// Follows the device clock setting: 24-hour form such as 14:00, or else 12-hour
				// form with an am/pm marker.
				if (DateFormat.is24HourFormat(mActivity)) {
					formattedTime = temp.format("%H:%M");
				} else {
					formattedTime = temp.format("%I:%M%P");
				}
				entries[i] = String.format(entries[i], hideAfter, formattedTime);
				temp.hour += 2;
			}

			preference.setEntries(entries);
		}
	}

	/**
	 * Wires the reset-background row and the theme row inside the given container; themeLayoutId
	 * names the clickable theme row in that container.
	 */
	protected void setupThemeChoosePreference(View layoutAdvancedContainer, int themeLayoutId, Context context) {
		LinearLayout layoutResetBackground = (LinearLayout) layoutAdvancedContainer.findViewById(R.id.appwidget_preference_reset_background);
		// In right-to-left layouts the undo icon is swapped for its mirrored drawable, so that it
		// points the right way.
		if (Util.isRightToLeft(context)) {
			IconImageView button = layoutResetBackground.findViewById(R.id.appwidget_preference_button_reverse);
			button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_rtl_24dp));
		}
		// Reset restores the subclass's color defaults, then passes a null preference to
		// updateWidgetPreview so that the preview always redraws.
		layoutResetBackground.setOnClickListener(v -> {
			resetColorChooseValues();
			updateWidgetPreview(null,null, false);
		});

		mTextThemeSummary = layoutAdvancedContainer.findViewById(R.id.appwidget_theme_summary);
		// The theme number is used directly as an index into the theme name array, so it must lie
		// within that array's bounds.
		mTextThemeSummary.setText(getResources().getStringArray(R.array.appwidget_theme_names)[mWidgetProperties.getTheme()]);

		LinearLayout layoutTheme = layoutAdvancedContainer.findViewById(themeLayoutId);
		// Opens the theme dialog with request code 1234, passing the current theme, the
		// properties, the widget id and the activity's items so the dialog can show them.
		layoutTheme.setOnClickListener(view -> DialogActivity.open(
				this,
				1234,
				WidgetThemeDialogFragment.class,
				WidgetThemeDialogFragment.createBundle(
						getString(R.string.widget_theme),
						mWidgetProperties.getTheme(),
						mWidgetProperties,
						mActivity.mAppWidgetId,
						mActivity.getItems()
				)));
	}

	/**
	 * Shortcut that passes 0 as the dialog title, which makes the color dialog reuse the row
	 * title.
	 */
	protected void setupColorChoosePreference(LinearLayout layout, ViewGroup rootColorChoose, @StringRes int strPrefTitle, @ColorInt int color, final String key) {
		setupColorChoosePreference(layout, rootColorChoose, strPrefTitle, color, key, 0);
	}

	/**
	 * Adds the row to the layout, then relies on its fixed child order: child 1 is the title
	 * TextView, and child 0 is a FrameLayout whose child 1 is the color swatch. A row built with
	 * another child order fails at these casts.
	 */
	protected void setupColorChoosePreference(LinearLayout layout, ViewGroup rootColorChoose, @StringRes int strPrefTitle, @ColorInt int color, final String key, @StringRes int strDialogTitle) {
		layout.addView(rootColorChoose);
		TextView prefTitle;

		prefTitle = (TextView) rootColorChoose.getChildAt(1);
		prefTitle.setText(strPrefTitle);

		FrameLayout tint = (FrameLayout) rootColorChoose.getChildAt(0);
		OverlayImageView imageView = (OverlayImageView) tint.getChildAt(1);
		String dialogTitle = getString(strPrefTitle);
		// A dialog title id of 0 means none was given, so the row title string set just above is
		// kept.
		if (strDialogTitle != 0) {
			dialogTitle = getString(strDialogTitle);
		}
		setupColorChooseView(imageView, dialogTitle, color, key);

		// Registered under its key so that setupBackgroundTransparencyPref can later rebind this
		// swatch with a new color.
		mKeyViewMap.put(key, imageView);
	}

	/**
	 * Adds a row that never shows; INVISIBLE keeps its space in the layout, unlike GONE, so the
	 * remaining rows stay where they would otherwise be.
	 */
	protected void setupInvisibleColorChoosePreference(LinearLayout layout, ViewGroup rootColorChoose) {
		layout.addView(rootColorChoose);
		rootColorChoose.setVisibility(View.INVISIBLE);
	}

	/**
	 * Can be called again for the same swatch: each call sets the background and replaces the
	 * click listener, so the color captured for the picker is always the latest one. A null view
	 * is ignored, which covers keys that mKeyViewMap does not hold.
	 */
	protected void setupColorChooseView(OverlayImageView imageView, final String dialogTitle, @ColorInt int color, final String key) {
		if (imageView != null) {
			imageView.setBackgroundColor(color);
			// The picker opens with request code 123 and gets the key, so the result can be
			// matched to this swatch. Its palette is chosen by indexing the dialog colors table
			// with the current theme number.
			imageView.setOnClickListener(v -> {
				if (mIsWidgetThemingEnabled) {
					DialogActivity.open(
							this,
							123,
							ColorPickerDialogFragment.class,
							ColorPickerDialogFragment.createBundle(
									dialogTitle,
									WidgetThemeColors.APPWIDGET_THEME_DIALOG_COLORS[mWidgetProperties.getTheme()],
									color,
									true,
									true,
									5),
							key,
							dialogTitle);
				}
			});
			// Disables the swatch when theming is off; the check inside the click listener also
			// blocks the picker in that case.
			imageView.setEnabled(mIsWidgetThemingEnabled);
		}
	}

	// Subclasses that show color choosers override this.
	protected void resetColorChooseValues() {
		throw new NullPointerException();
	}

	/**
	 * Wires calendar, task list and birthday source rows to the widget properties. For each
	 * source, the list row and its individual chooser are set up only when both exist.
	 */
	protected void setupCalendarTaskListsPreferences() {
		mPrefCalendarsUseApp = (IntListPreference)findPreference("appwidget_widget_calendars_use_app");
		mPrefCalendarsIndividual = (MultiSelectListPreference)findPreference("appwidget_widget_calendars_individual");

		if (mPrefCalendarsUseApp != null && mPrefCalendarsIndividual != null) {
			mPrefCalendarsUseApp.setOnPreferenceChangeListener(this);
			mPrefCalendarsIndividual.setOnPreferenceChangeListener(this);

			// The activated calendars returned here are the fallback selection when the widget
			// properties hold no individual set.
			ArrayList<String> activeCalendars = Util.setActivatedCalendars(mActivity, mPrefCalendarsIndividual);

			mPrefCalendarsIndividual.setEnabled(mPrefCalendarsUseApp.getValue() == 1);

			// Loads the widget's stored source into the list row, which replaces the default from
			// the preference XML.
			mPrefCalendarsUseApp.setValue(mWidgetProperties.getCalendarsUseApp());

			if (mWidgetProperties.getCalendarsIndividual() != null) {
				mPrefCalendarsIndividual.setValues(mWidgetProperties.getCalendarsIndividual());
			} else {
				mPrefCalendarsIndividual.setValues(activeCalendars);
			}
		}

		mPrefTaskListsUseApp = (IntListPreference)findPreference("appwidget_widget_tasklists_use_app");
		mPrefTaskListsIndividual = (MultiSelectListPreference)findPreference("appwidget_widget_tasklists_individual");

		if (mPrefTaskListsUseApp != null && mPrefTaskListsIndividual != null) {
			mPrefTaskListsUseApp.setOnPreferenceChangeListener(this);
			mPrefTaskListsIndividual.setOnPreferenceChangeListener(this);

			ArrayList<String> activeTaskLists = Util.setActivatedTaskLists(mActivity, mPrefTaskListsIndividual);

			mPrefTaskListsIndividual.setEnabled(mPrefTaskListsUseApp.getValue() == 1);

			// Task widgets use their own values and entries; these are set before setValue below,
			// so the stored value is matched against the task-specific list.
			if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
				mPrefTaskListsUseApp.setEntryValues(mActivity.getResources().getIntArray(R.array.appwidget_tasklists_values_task));
				mPrefTaskListsUseApp.setEntries(mActivity.getResources().getStringArray(R.array.appwidget_tasklists_entries_task));
			}

			mPrefTaskListsUseApp.setValue(mWidgetProperties.getTaskListsUseApp());

			if (mWidgetProperties.getTaskListsIndividual() != null) {
				mPrefTaskListsIndividual.setValues(mWidgetProperties.getTaskListsIndividual());
			} else {
				mPrefTaskListsIndividual.setValues(activeTaskLists);
			}
		}

		// The birthday source row is kept only when a birthday calendar exists; otherwise it is
		// removed from its category.
		mPrefBirthdaysUseApp = (IntListPreference)findPreference("appwidget_widget_birthdays_use_app");
		if (SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
			if (mPrefBirthdaysUseApp != null) {
				mPrefBirthdaysUseApp.setOnPreferenceChangeListener(this);
				mPrefBirthdaysUseApp.setValue(mWidgetProperties.getBirthdaysUseApp());
			}
		} else {
			// The birthday row sits inside this category rather than at the top level, so it must
			// be removed from the category.
			PreferenceCategory category = (PreferenceCategory) findPreference("appwidget_widget_calendars_tasklists_category");
			category.removePreference(mPrefBirthdaysUseApp);
		}
	}

	/**
	 * Sets up the "date starts" list, stores it on the activity so that other code there can reach
	 * it, and labels one of its entries.
	 */
	protected void setupDateStartsPref() {
		mActivity.mPrefClickOnDateStarts = (IntListPreference)addPreference("appwidget_date_starts", mWidgetProperties.getDateStarts());
		if (mActivity.mPrefClickOnDateStarts != null) {

			// This row only matters while the date is shown, so it follows the isDateShow flag.
			mActivity.mPrefClickOnDateStarts.setEnabled(mWidgetProperties.isDateShow());

			final String[] clickOnDateStartsEntries = mActivity.mPrefClickOnDateStarts.getEntries();
			final int[] clickOnDateStartsValues = mActivity.mPrefClickOnDateStarts.getEntryValues();
			for (int i = 0; i < clickOnDateStartsValues.length; i++) {
				// The entry whose value is 42 gets the app's current start view title appended;
				// for example, a label L becomes "L (title)". The entries array is changed in
				// place and then written back below.
				if (clickOnDateStartsValues[i] == 42) {
					clickOnDateStartsEntries[i] = clickOnDateStartsEntries[i] + " (" + mActivity.getString(DrawerFragment.getTitleText(Settings.Ui.getStartView(mActivity))) + ")";
				}
			}
			mActivity.mPrefClickOnDateStarts.setEntries(clickOnDateStartsEntries);
		}
	}

	/**
	 * Shows the locked individual-colors row only to users without theming; for users with theming
	 * it stays in its layout default state.
	 */
	protected void setupProSettingsPref(View layoutAdvancedContainer, int layoutId) {
		if (!mIsWidgetThemingEnabled) {
			// Only show this preference when widget theming is not enabled.
			LinearLayout layoutPrefIndividualWidgetColors = layoutAdvancedContainer.findViewById(layoutId);
			final TextView individualWidgetColorsTitle = layoutPrefIndividualWidgetColors.findViewById(R.id.appwidget_title);
			individualWidgetColorsTitle.setText(getString(R.string.widget_prefs_individual_widget_colors));
			final TextView individualWidgetColorsSummary = layoutPrefIndividualWidgetColors.findViewById(R.id.appwidget_summary);
			individualWidgetColorsSummary.setText(getString(R.string.pro_feature));
			individualWidgetColorsSummary.setTextColor(mActivity.getResources().getColor(R.color.color_pro));

			CheckBox checkBoxIndividualWidgetColors = layoutPrefIndividualWidgetColors.findViewById(R.id.appwidget_preference_checkbox);
			// mIsWidgetThemingEnabled is always false in this branch, so the checkbox is always
			// disabled, and a click on the row opens the pro dialog.
			checkBoxIndividualWidgetColors.setEnabled(mIsWidgetThemingEnabled);

			layoutPrefIndividualWidgetColors.setVisibility(View.VISIBLE);
			layoutPrefIndividualWidgetColors.setOnClickListener(view -> openProDialog());
		}
	}

	/**
	 * Starts the pro upgrade dialog through the activity with no request data.
	 */
	protected void openProDialog() {
		mActivity.callStartActivityForResult(null, GoProDialogFragment.class, null);
	}

	/**
	 * Binds the seek bar to the background transparency. Each move stores the percentage, applies
	 * the matching alpha to every background color the widget type uses, and rebinds their
	 * swatches.
	 */
	protected void setupBackgroundTransparencyPref(View layoutAdvancedContainer, int seekBarId) {
		mPrefSeekBarTransparency = (PreferenceSeekBar)layoutAdvancedContainer.findViewById(seekBarId);

		mPrefSeekBarTransparency.setValue(mWidgetProperties.getBackgroundTransparency());
		mPrefSeekBarTransparency.setOnValueChangedListener(value -> {
			mWidgetProperties.setBackgroundTransparency(value);
			// Turns the 0–100 percentage into an alpha of 0–255; for example, 50 gives 127.5,
			// which rounds to 128, and 100 gives 255.
			int transparency = Math.round(value / 100f * 255);

			// The setter returns the updated color, and that color is given to the swatch, so the
			// picker opens on the color with the new alpha.
			int color = mWidgetProperties.setColorBackgroundTransparency(transparency);
			setupColorChooseView(mKeyViewMap.get("appwidget_color_background"), getString(R.string.widget_theme_color_background), color, "appwidget_color_background");

			// Day pro, week and month widgets share the grid backgrounds; task and agenda widgets
			// share the list backgrounds; day widgets set only the list background. Other widget
			// types change only the main background set above.
			switch (mWidgetProperties.getWidgetType()) {
				case DAYPRO:
				case WEEK:
				case MONTH:
					color = mWidgetProperties.setColorBackgroundDayProDayTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_bg_daypro_day"), getString(R.string.widget_theme_color_day), color, "appwidget_color_bg_daypro_day");
					color = mWidgetProperties.setColorBackgroundDayProSidebarTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_bg_daypro_sidebar"), getString(R.string.widget_theme_color_background_sidebar), color, "appwidget_color_bg_daypro_sidebar");
					color = mWidgetProperties.setColorWeekBGTimelineTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_week_bg_timeline"), getString(R.string.widget_theme_color_hours), color, "appwidget_color_week_bg_timeline");
					color = mWidgetProperties.setColorWeekBGFooterTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_week_bg_footer"), getString(R.string.widget_theme_color_footer), color, "appwidget_color_week_bg_footer");
					color = mWidgetProperties.setColorWeekAllDayTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_week_allday_area"), getString(R.string.widget_theme_color_allday), color, "appwidget_color_week_allday_area");
					// Day pro widgets stop here; only week and month widgets go on to the today
					// and weekday backgrounds.
					if (mWidgetProperties.getWidgetType() == WidgetType.DAYPRO) {
						break;
					}
					color = mWidgetProperties.setColorBackgroundTodayTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_background_today"), getString(R.string.widget_theme_color_background_today), color, "appwidget_color_background_today");
					// Weekday colors are changed only when individual weekday backgrounds are on;
					// otherwise they keep their alpha.
					if (mWidgetProperties.getUseIndividualWeekdaysBackground()) {
						// Keeps the stored red, green and blue and replaces only the alpha; for
						// example, an opaque color with transparency 128 becomes half transparent.
						// The same step repeats for each day through Sunday.
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorMonday()), Color.green(mWidgetProperties.getColorMonday()), Color.blue(mWidgetProperties.getColorMonday()));
						mWidgetProperties.setColorMonday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_monday"), getString(R.string.monday_short), color, "appwidget_color_monday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorTuesday()), Color.green(mWidgetProperties.getColorTuesday()), Color.blue(mWidgetProperties.getColorTuesday()));
						mWidgetProperties.setColorTuesday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_tuesday"), getString(R.string.tuesday_short), color, "appwidget_color_tuesday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorWednesday()), Color.green(mWidgetProperties.getColorWednesday()), Color.blue(mWidgetProperties.getColorWednesday()));
						mWidgetProperties.setColorWednesday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_wednesday"), getString(R.string.wednesday_short), color, "appwidget_color_wednesday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorThursday()), Color.green(mWidgetProperties.getColorThursday()), Color.blue(mWidgetProperties.getColorThursday()));
						mWidgetProperties.setColorThursday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_thursday"), getString(R.string.thursday_short), color, "appwidget_color_thursday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorFriday()), Color.green(mWidgetProperties.getColorFriday()), Color.blue(mWidgetProperties.getColorFriday()));
						mWidgetProperties.setColorFriday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_friday"), getString(R.string.friday_short), color, "appwidget_color_friday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorSaturday()), Color.green(mWidgetProperties.getColorSaturday()), Color.blue(mWidgetProperties.getColorSaturday()));
						mWidgetProperties.setColorSaturday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_saturday"), getString(R.string.saturday_short), color, "appwidget_color_saturday");
						color = Color.argb(transparency, Color.red(mWidgetProperties.getColorSunday()), Color.green(mWidgetProperties.getColorSunday()), Color.blue(mWidgetProperties.getColorSunday()));
						mWidgetProperties.setColorSunday(color);
						setupColorChooseView(mKeyViewMap.get("appwidget_color_sunday"), getString(R.string.sunday_short), color, "appwidget_color_sunday");
					}
					break;
				// Task and agenda widgets set their today list background and then fall into the
				// day case, so they also update the list background.
				case TASK:
				case AGENDA:
					color = mWidgetProperties.setColorBackgroundTodayListTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_background_today_list"), getString(R.string.widget_theme_color_background_today), color, "appwidget_color_background_today_list");
					// Falls through: task and agenda widgets also update the list background.
				case DAY:
					color = mWidgetProperties.setColorListBackgroundTransparency(transparency);
					setupColorChooseView(mKeyViewMap.get("appwidget_color_list_background"), getString(R.string.widget_theme_color_list), color, "appwidget_color_list_background");
					break;
			}
			// The preference argument is null, so the redraw always happens, even while the seek
			// bar is still being dragged.
			updateWidgetPreview(null,null, false);
		});
	}

	/**
	 * Sets up the colorize-title row; it stays visible for everyone, but only users with theming
	 * can toggle it.
	 */
	protected void setupColorizeTitle(View layoutAdvancedContainer, int layoutId) {
		LinearLayout layoutColorizeTitle = (LinearLayout)layoutAdvancedContainer.findViewById(layoutId);
		final TextView title = layoutColorizeTitle.findViewById(R.id.appwidget_title);
		final TextView summary = layoutColorizeTitle.findViewById(R.id.appwidget_summary);
		// Day pro widgets colorize task titles, so they get different title and summary texts from
		// the other widget types.
		if (mWidgetProperties.getWidgetType() == WidgetType.DAYPRO) {
			title.setText(getString(R.string.widget_prefs_colorize_task_title));
			summary.setText(mIsWidgetThemingEnabled ? getString(R.string.widget_prefs_colorize_task_title_sum) : getString(R.string.pro_feature));
		} else {
			title.setText(getString(R.string.widget_prefs_colorize_title));
			summary.setText(mIsWidgetThemingEnabled ? getString(R.string.widget_prefs_colorize_title_sum) : getString(R.string.pro_feature));
		}
		// Without theming, the summary reads as a pro feature and is tinted with the pro color.
		if (!mIsWidgetThemingEnabled) {
			summary.setTextColor(mActivity.getResources().getColor(R.color.color_pro));
		}

		// The checkbox shows the stored value but is disabled; the whole row handles the clicks
		// instead.
		mCheckBoxColorizeTitle = (CheckBox) layoutColorizeTitle.findViewById(R.id.appwidget_preference_checkbox);
		mCheckBoxColorizeTitle.setEnabled(mIsWidgetThemingEnabled);
		mCheckBoxColorizeTitle.setChecked(mWidgetProperties.getColorizeTitle());
		layoutColorizeTitle.setVisibility(View.VISIBLE);
		// With theming, a tap flips the checkbox, stores the new state and then redraws the
		// preview; without it, the pro dialog opens.
		layoutColorizeTitle.setOnClickListener(v -> {
			if (mIsWidgetThemingEnabled) {
				mCheckBoxColorizeTitle.setChecked(!mCheckBoxColorizeTitle.isChecked());
				mWidgetProperties.setColorizeTitle(mCheckBoxColorizeTitle.isChecked());
				updateWidgetPreview(null,null, false);
			} else {
				openProDialog();
			}
		});
	}
}

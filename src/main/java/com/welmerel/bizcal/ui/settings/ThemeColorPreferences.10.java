package com.welmerel.bizcal.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ThemeColorPreferencePreviewDialogFragment;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageView;

/**
 * This fragment shows the theme color settings.
 */
public class ThemeColorPreferences extends BasePreferenceFragment {
	private static final int SCREEN_THEME = 0;
	private static final int SCREEN_WEEKDAYS = 1;
	private static final int SCREEN_ADDITIONAL_ELEMENTS = 2;
	private static final int SCREEN_RESET = 3;

	private static final int DIALOG_ACTIVITY_THEMECOLOR_PREVIEW = 711;

	private View mThemeListItemWeekdays;
	private View mThemeItemAdditionalElements;

	/**
	 * Every row inflates the same layout, which holds all four sections. The row position only
	 * decides which section is visible.
	 */
	private class ThemeListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private boolean mRightToLeftLayout;

		private ThemeListAdapter(Activity activity) {
			mInflater = LayoutInflater.from(activity);
			mRightToLeftLayout = Util.isRightToLeft(activity);
		}

		@Override
		public int getCount() {
			// This must match the SCREEN_ constants 0 to 3. Any other position matches no case, so
			// every section keeps its inflated visibility.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no backing data objects. Each row is identified only by its position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled view keeps the visibility left by its last position. That is why each
			// case below sets all four sections explicitly.
			if (view == null) {
				view = mInflater.inflate(R.layout.themecolor_list_item, parent, false);
			}

			LinearLayout themeItem = (LinearLayout) view.findViewById(R.id.themecolor_item_theme);
			TextView themeItemTitle = (TextView) view.findViewById(R.id.themecolor_list_item_theme_title);
			themeItemTitle.setText(getSelectedThemeTitle(Settings.Themecolor.getTheme(mActivity)));

			if (mRightToLeftLayout) {
				themeItemTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			LinearLayout resetItem = (LinearLayout) view.findViewById(R.id.themecolor_item_reset);

			if (mRightToLeftLayout) {
				IconImageView resetSyndicator = (IconImageView) resetItem.findViewById(R.id.themecolor_item_undo);
				resetSyndicator.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_undo_rtl_24dp));
			}

			// These fields are reassigned on every getView call, so they refer to whichever row
			// was bound last.
			mThemeListItemWeekdays = view.findViewById(R.id.themecolor_item_weekdays);
			mThemeItemAdditionalElements = view.findViewById(R.id.themecolor_item_additional_elements);

			themeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The preview dialog opens with empty arguments. Its result is tagged with
					// DIALOG_ACTIVITY_THEMECOLOR_PREVIEW.
					Bundle args = new Bundle();
					DialogActivity.open(ThemeColorPreferences.this, DIALOG_ACTIVITY_THEMECOLOR_PREVIEW, ThemeColorPreferencePreviewDialogFragment.class, args);
				}
			});

			resetItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each setting is reset with the current theme and -2. Weekdays are reset by a
					// separate method that takes no such value.
					applyStatusbarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyActionbarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFavoritebarColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFabNormalAndIconColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyFabPressedColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDefaultWeekdaysColor(Settings.Themecolor.getTheme(mActivity));
					applyLastNextMonthColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDrawerTopColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyDrawerBottomColor(Settings.Themecolor.getTheme(mActivity), -2);
					applyMonthPopupColor(Settings.Themecolor.getTheme(mActivity), -2);

					// These run only after every color above has been written.
					applyThemeColorPreferencesChanges(31);
					applyThemeColorPreferencesChanges(41);
					applyThemeColorPreferencesChanges(51);
					applyThemeColorPreferencesChanges(61);
					applyThemeColorPreferencesChanges(71);
					applyThemeColorPreferencesChanges(21);
					applyThemeColorPreferencesChanges(91);
					applyThemeColorPreferencesChanges(121);
				}
			});

			switch (position) {
				case SCREEN_THEME:
					if (StoreUtil.hideNotActivatedProFeatures()) {
						themeItem.setVisibility(View.GONE);
					} else {
						themeItem.setVisibility(View.VISIBLE);
					}

					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
				case SCREEN_WEEKDAYS:
					themeItem.setVisibility(View.GONE);
					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.VISIBLE);
					setupWeekdaysViews(Settings.Themecolor.getTheme(mActivity));
					break;
				case SCREEN_ADDITIONAL_ELEMENTS:
					themeItem.setVisibility(View.GONE);
					// The additional elements are set up below even when this section is hidden.
					if (StoreUtil.hideNotActivatedProFeatures()) {
						mThemeItemAdditionalElements.setVisibility(View.GONE);
					} else {
						mThemeItemAdditionalElements.setVisibility(View.VISIBLE);
					}
					setupAdditionalElementsViews(Settings.Themecolor.getTheme(mActivity));
					resetItem.setVisibility(View.GONE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
				case SCREEN_RESET:
					themeItem.setVisibility(View.GONE);
					mThemeItemAdditionalElements.setVisibility(View.GONE);
					resetItem.setVisibility(View.VISIBLE);
					mThemeListItemWeekdays.setVisibility(View.GONE);
					break;
			}

			return view;
		}
	}
}

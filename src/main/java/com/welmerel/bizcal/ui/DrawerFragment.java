/*
 * Builds the navigation drawer for MainActivity: a fixed list of fifteen rows (views, tasks,
 * tools), a "go pro" row above it, and a banner that shows either a "what's new" tour or a sale
 * offer. Row clicks and banner clicks go back to the host through onNavigationChange with the
 * row's position as the navigation point. Colours come from the current theme colour and are
 * recomputed in onResume, so rows built later pick up the new activated colour. The host also
 * calls getTitle and getSubTitle, which reuse the adapter's date texts for the selected navigation
 * point. Lifecycle order matters: views exist only after onCreateView, and the adapter is attached
 * in onActivityCreated.
 */
package com.welmerel.bizcal.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper.ProStatus;
import com.welmerel.bizcal.data.settings.SettingsHelper.Setup;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.ui.tour.Tour;
import com.welmerel.bizcal.ui.tour.TourActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageView;

import java.util.Calendar;

public class DrawerFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	ListView mListView;
	FrameLayout mGoProItemLayout;
	private TextView mGoProTitle;
	private ImageView mGoProIcon;

	private DrawerAdapter mAdapter;
	/**
	 * Cast from getActivity in onCreate, so the host must be a MainActivity or onCreate throws
	 * ClassCastException.
	 */
	private MainActivity mActivity;
	/**
	 * Julian day captured in onCreate and refreshed in onResume; getTertiaryText measures the
	 * selected day's distance to today from it.
	 */
	private int mTodayJulianDay;

	ViewGroup mTourContainer;
	ImageView mTourIcon;
	ImageView mTourCancel;
	TextView mTourTextView;

	/**
	 * Background for the activated row, read by newView when it builds a row's StateListDrawable
	 * and by bindView for primary rows; onResume may replace it.
	 */
	private int mActivatedColor;
	/**
	 * Drawer top colour, used by newView as the non-activated background of primary rows.
	 */
	private int mBackgroundColor;
	/**
	 * Tour offered in the banner, or null when the banner shows the sale or nothing; onClick uses
	 * null to tell the sale apart from a tour.
	 */
	private Tour mTour;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Every later method reads mActivity, so it is set before anything else here.
		mActivity = (MainActivity) getActivity();
		Calendar today = Calendar.getInstance();
		mTodayJulianDay = DateTimeUtil.getJulianDay(today);

		int themecolor = Settings.Themecolor.getTheme(mActivity);
		TypedValue typedValue = new TypedValue();

		mActivity.getTheme().resolveAttribute(R.attr.drawer_active_bg, typedValue, true);
		mActivatedColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
		// A drawer top colour that differs from the theme's default counts as a custom colour, and
		// then the activated colour comes from ThemeUtil instead of the theme attribute.
		if(ThemeUtil.getDrawerTopDefaultColor(themecolor) != ThemeUtil.getDrawerTopColor(mActivity, themecolor)) {
			mActivatedColor = ThemeUtil.getDrawerActiveBgColor(mActivity, true);
		}
		mBackgroundColor = ThemeUtil.getDrawerTopColor(mActivity, themecolor);

		// Created here, before any view exists; it is attached to the list only in
		// onActivityCreated.
		mAdapter = new DrawerAdapter();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_drawer, container, false);

		mTourContainer = (ViewGroup) v.findViewById(R.id.drawer_tour_container);
		mTourIcon = (ImageView) v.findViewById(R.id.drawer_tour_icon);
		mTourCancel = (ImageView) v.findViewById(R.id.drawer_tour_cancel);
		mTourTextView = (TextView) v.findViewById(R.id.drawer_tour_text);

		mListView = (ListView) v.findViewById(R.id.drawer_list);
		mGoProItemLayout = (FrameLayout) v.findViewById(R.id.drawer_gopro_item_layout);

		// Clicks on the banner text and its cancel icon both go to this fragment's onClick, which
		// tells them apart by view id.
		mTourTextView.setOnClickListener(this);
		mTourCancel.setOnClickListener(this);

		mGoProTitle = (TextView) v.findViewById(R.id.drawer_gopro_item_title);
		mGoProIcon = (ImageView) v.findViewById(R.id.drawer_gopro_item_icon);

		// The go-pro row is set up only when all four checks pass: no complete pro status, not a
		// pro-only flavor, pro features not hidden, and no forced pro status; otherwise it is
		// removed from layout with GONE.
		if (!ProStatus.getCompleteProStatus(mActivity)
				&& !StoreUtil.isProOnlyFlavor() && !StoreUtil.hideNotActivatedProFeatures()
				&& !ProStatus.getForceProStatus(mActivity)) {
			initGoProIcon();
		} else {
			mGoProItemLayout.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Styles the go-pro row and sets its click target. Here bgColor is chosen in two steps: the
	 * pro or not-pro theme attribute, then the custom drawer top colour if one is set. That colour
	 * is applied to both the go-pro row and the tour banner so they match.
	 */
	private void initGoProIcon() {
		Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_logo_18dp);
		Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
		mGoProIcon.setImageDrawable(drawable);

		// The result picks which theme attribute gives the row background below.
		boolean pro = ProUtil.isFeatureEnabled(mActivity, mActivity, 7);

		TypedValue typedValue = new TypedValue();
		int bgColor;
		if (pro) {
			mActivity.getTheme().resolveAttribute(R.attr.drawer_go_pro_background_pro, typedValue, true);
			bgColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
		} else {
			mActivity.getTheme().resolveAttribute(R.attr.drawer_go_pro_background_not_pro, typedValue, true);
			bgColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
		}

		// The icon tinted above is replaced by a white bitmap copy when the drawable loads; if it
		// is null, the tinted icon set above stays.
		Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.ic_logo_18dp);
		if (drawable1 != null) {
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			Drawable newDrawable = new BitmapDrawable(getResources(), Util.colorizeDrawable(drawable1, Color.WHITE, 0, 0));
			newDrawable.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			mGoProIcon.setImageDrawable(newDrawable);
		}
		mGoProTitle.setTextColor(Color.WHITE);

		// Only in a trial is the title replaced; otherwise the layout's own title text stays.
		if (StoreUtil.isInTrialPeriod(mActivity, true)) {
			setTrialText();
		}

		int themecolor = Settings.Themecolor.getTheme(mActivity);
		if ( ThemeUtil.getDrawerTopDefaultColor(themecolor) != ThemeUtil.getDrawerTopColor(mActivity, themecolor)) {
			bgColor = ThemeUtil.getDrawerTopColor(mActivity, themecolor);
		}

		mGoProItemLayout.setBackgroundColor(bgColor);
		mTourContainer.setBackgroundColor(bgColor);

		mGoProItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 16 lies past the adapter's positions 0–14. It is a navigation point reached only
				// from this row and from the sale banner.
				mActivity.onNavigationChange(16);
			}
		});
	}

	/**
	 * Picks the go-pro title: in the sale part of a trial it shows days left, or hours left when
	 * zero whole days remain (for example 0 days and 5 hours gives the hours string with 5); in a
	 * plain trial it shows days left; otherwise the plain "go pro" text. Each branch checks
	 * mGoProTitle because onResume can call this before onCreateView has run.
	 */
	private void setTrialText() {
		if(StoreUtil.isInSalePeriodOfTrial(mActivity) && mGoProTitle != null) {
			int daysLeft = StoreUtil.getDaysLeftInTrialPeriod(mActivity, true);
			if (daysLeft == 0) {
				int hoursLeft = StoreUtil.getHoursLeftInTrialPeriod(mActivity, true);
				mGoProTitle.setText(getString(R.string.end_of_trial_sale_hours_left, hoursLeft));
			} else {
				mGoProTitle.setText(getString(R.string.end_of_trial_sale_days_left, daysLeft));
			}
		} else if (StoreUtil.isInTrialPeriod(mActivity, false) && mGoProTitle != null) {
			int daysLeft = StoreUtil.getDaysLeftInTrialPeriod(mActivity, false);
			mGoProTitle.setText(getString(R.string.trial_period, daysLeft));
		} else if(mGoProTitle != null) {
			mGoProTitle.setText(R.string.go_pro);
		}
	}

	/**
	 * Acts only on a change of visibility, so repeated calls with the same value do nothing.
	 * Showing runs initGoProIcon first, since onCreateView skips it when the row starts hidden.
	 * Before onCreateView the call has no effect.
	 */
	public void showOrHideGoProItem(boolean show) {
		if(mGoProItemLayout != null) {
			boolean isVisible = mGoProItemLayout.getVisibility() == View.VISIBLE;

			if(!isVisible && show) {
				initGoProIcon();
				mGoProItemLayout.setVisibility(View.VISIBLE);
			} else if(isVisible && !show) {
				mGoProItemLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The list is filled here and not in onCreateView; mListView is already set because
	 * onCreateView runs first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		int themecolor = Settings.Themecolor.getTheme(mActivity);
		mListView.setBackgroundColor(ThemeUtil.getDrawerBottomColor(mActivity, themecolor));

	}

	/**
	 * Redoes the date, banner and colour state each time the drawer's host resumes, since the day,
	 * trial state or theme may have changed while it was away.
	 */
	@Override
	public void onResume() {

		super.onResume();

		Calendar today = Calendar.getInstance();
		int todayJulianDay = DateTimeUtil.getJulianDay(today);

		// When the day has changed since the last check, the stored day is updated first so later
		// day-distance texts use the new today, then the action bar title is rebuilt.
		if (todayJulianDay != mTodayJulianDay) {
			mTodayJulianDay = todayJulianDay;
			mActivity.refreshActionBarTitle(false);
		}

		if (StoreUtil.hasTrialPeriod()) {
			setTrialText();
		}

		// The tour is kept (setTour hides the banner when mTour is null) when the feature check
		// passes and try-pro-for-free has not started, or when UserActivation says not to show the
		// sale entry; otherwise the sale takes the banner.
		if((ProUtil.isFeatureEnabled(mActivity, mActivity, 7)
				&& ProStatus.getTryProForFreeStarted(mActivity) <= 0) || !UserActivation.getInstance(mActivity, false).showSaleDrawerEntry(mActivity)) {
			setTour(mTour);
		} else {
			setSale();
		}

		int themecolor = Settings.Themecolor.getTheme(mActivity);
		mListView.setBackgroundColor(ThemeUtil.getDrawerBottomColor(mActivity, themecolor));
		mListView.invalidate();

		TypedValue typedValue = new TypedValue();
		// With a custom drawer top colour, the go-pro row and banner take that colour and the text
		// and icon colour from the theme. Without one they take the pro background attribute
		// (brand red for the go-pro row when no pro feature is enabled) with white text. Either
		// way mActivatedColor is reset, but rows already inflated keep the StateListDrawable built
		// with the old colour.
		if(ThemeUtil.getDrawerTopDefaultColor(themecolor) != ThemeUtil.getDrawerTopColor(mActivity, themecolor)) {
			int bgColor = ThemeUtil.getDrawerTopColor(mActivity, themecolor);

			mGoProItemLayout.setBackgroundColor(bgColor);
			mTourContainer.setBackgroundColor(bgColor);

			int iconColor = ThemeUtil.getDrawerTopTextColor(mActivity, themecolor);
			mTourTextView.setTextColor(iconColor);
			TextView textView = (TextView) mGoProItemLayout.findViewById(R.id.drawer_gopro_item_title);
			IconImageView iconImageView = (IconImageView) mGoProItemLayout.findViewById(R.id.drawer_gopro_item_icon);
			iconImageView.setIconColor(iconColor);
			textView.setTextColor(iconColor);

			iconColor = ThemeUtil.getDrawerActiveBgColor(mActivity, true);
			mActivatedColor = iconColor;
		} else {
			mActivity.getTheme().resolveAttribute(R.attr.drawer_go_pro_background_pro, typedValue, true);
			int bgColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
			mGoProItemLayout.setBackgroundColor(bgColor);
			if(!ProUtil.isAnyProFeatureEnabled()) {
				mGoProItemLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.brand_red));
			}
			mTourContainer.setBackgroundColor(bgColor);

			int iconColor = Color.WHITE;
			mTourTextView.setTextColor(iconColor);
			TextView textView = (TextView) mGoProItemLayout.findViewById(R.id.drawer_gopro_item_title);
			IconImageView iconImageView = (IconImageView) mGoProItemLayout.findViewById(R.id.drawer_gopro_item_icon);
			iconImageView.setIconColor(iconColor);
			textView.setTextColor(iconColor);

			mActivity.getTheme().resolveAttribute(R.attr.drawer_active_bg, typedValue, true);
			mActivatedColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
		}

	}

	/**
	 * Puts the sale offer into the banner. mTour is cleared so onClick treats the banner as the
	 * sale; the text is built with the current discount percentage, the same string onClick
	 * compares against. Without views yet, the call does nothing and mTour is left as it was.
	 */
	public void setSale(){
		if(mTourContainer != null) {
			mTour = null;
			mTourContainer.setVisibility(View.VISIBLE);
			mTourTextView.setText(getString(R.string.sale_dialog_price_short, UserActivation.getInstance(mActivity, false).getPriceInPercent()));
			mTourIcon.setImageResource(R.drawable.ic_pro_badge_18dp);
		}
	}

	/**
	 * The tour is stored even before the views exist; onResume applies it later through
	 * setTour(mTour). A null tour hides the banner.
	 */
	public void setTour(Tour tour) {
		mTour = tour;
		if(mTourContainer != null) {
			if(mTour != null) {
				mTourContainer.setVisibility(View.VISIBLE);
				mTourTextView.setText(getString(R.string.see_what_is_new));
			} else {
				mTourContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A text click starts the tour screen when a tour is set; with no tour it leads to
		// navigation point 16 only when the shown text matches the sale text rebuilt with the
		// current percentage. A cancel click reports a dismissed sale in that same case, then for
		// either banner records the setup version, clears the tour and hides the banner.
		if(v != null) {
			if(v.getId() == R.id.drawer_tour_text) {
				if(mTour != null) {
					mActivity.startActivityForResult(TourActivity.getLaunchIntent(mActivity, mTour, false), 79);
				} else if(mTourTextView.getText().equals(getString(R.string.sale_dialog_price_short, UserActivation.getInstance(mActivity, false).getPriceInPercent()))) {
					mActivity.onNavigationChange(16);
				}
			} else if(v.getId() == R.id.drawer_tour_cancel) {
				if(mTour == null && mTourTextView.getText().equals(getString(R.string.sale_dialog_price_short, UserActivation.getInstance(mActivity, false).getPriceInPercent()))) {
					UserActivation.getInstance(mActivity, false).saleDialogDismissed(mActivity);
				}
				Setup.setVersion(mActivity, 2410);
				mTour = null;
				mTourContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row positions are used directly as navigation points; divider rows 5 and 7 are disabled in
	 * the adapter, so they never reach here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mActivity.onNavigationChange(position);
	}

	/**
	 * Rebinds all rows, which re-reads dates, the task count and the selected position.
	 */
	public void updateList() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * With the lunar calendar on, updateTitle is passed as forDrawer, so true gives only the
	 * Gregorian text and false gives "Gregorian | lunar". Otherwise the plain secondary text is
	 * returned.
	 */
	public String getTitle(int position, boolean updateTitle) {
		return LunarDateTimeUtil.showLunarCalendar(mActivity) ? mAdapter.getSecondaryLunarText(position, updateTitle) : mAdapter.getSecondaryText(position);
	}

	/**
	 * Returns the lunar text when the lunar calendar is shown, or else the day-distance or
	 * week-number text from getTertiaryText.
	 */
	public String getSubTitle(int position) {
		return LunarDateTimeUtil.showLunarCalendar(mActivity) ? mAdapter.getTertiaryLunarText(position) : mAdapter.getTertiaryText(position);
	}

	/**
	 * Maps a navigation point to a string resource id for the title. -1 gives 0 (no resource); 5,
	 * 7, 15 and above, and any other value not listed, throw IllegalArgumentException, so callers
	 * must pass only listed points.
	 */
	public static int getTitleText(int navigationPoint) {

		// Switch ActionBar title depending on which fragment is shown
		if (navigationPoint == 0) {
			return R.string.year;
		} else if (navigationPoint == 1) {
			return R.string.month;
		} else if (navigationPoint == 2) {
			return R.string.week;
		} else if (navigationPoint == 3) {
			return R.string.day;
		} else if (navigationPoint == 4) {
			return R.string.agenda;
		} else if (navigationPoint == 6) {
			return R.string.tasks;
		} else if (navigationPoint == 9) {
			return R.string.birthdays;
		} else if (navigationPoint == 10) {
			return R.string.invites;
		} else if (navigationPoint == 11) {
			return R.string.calendars_tasklists;
		}  else if (navigationPoint == 12) {
			return R.string.googlesync_account_manage;
		} else if (navigationPoint == 8) {
			return R.string.search;
		} else if (navigationPoint == 13) {
			return R.string.settings;
		} else if (navigationPoint == 14) {
			return R.string.help;
		} else if (navigationPoint == -1) {
			return 0;
		}else {
			throw new IllegalArgumentException("Illegal navigation point.");
		}
	}

	/**
	 * Fixed fifteen-row adapter whose position is the navigation point: 0–4 and 6 are primary rows
	 * with a date or count line, 5 and 7 are dividers, and 8–14 are secondary rows with an icon.
	 * Rows 10 and 12 can be hidden.
	 */
	private class DrawerAdapter extends BaseAdapter {

		/**
		 * Year taken once at construction and passed to formatMonthDay, so it does not follow a
		 * change of year while the adapter lives.
		 */
		private int mCurrentYear;

		DrawerAdapter() {
			super();
			mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		}

		/**
		 * Row 10 is hidden when not-activated pro features are hidden; row 12 is hidden whenever
		 * the active store id is not 8. Both are secondary rows, which getView relies on.
		 */
		private boolean hideItem(int position) {
			return (StoreUtil.hideNotActivatedProFeatures() && position == 10)
					|| (StoreUtil.getActiveStore() != 8
					&& position == 12);
		}

		/**
		 * Fixed count; hidden rows still take a position and are only made GONE, so positions stay
		 * equal to navigation points.
		 */
		public int getCount() {
			return 15;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// 0: Primary item, 1: Secondary item, 2: Divider, 3: Divider with margin
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Examples: 5 gives 2 and 7 gives 3; 6 is below 7 and gives 0 (primary); 8 gives 1
			// (secondary).
			if (position == 5) {
				return 2;
			} else if (position == 7) {
				return 3;
			} else if (position < 7) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			// Dividers cannot be clicked or selected, so onItemClick never gets 5 or 7.
			return position != 5 && position != 7;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);

			// A recycled secondary view with no title view is a placeholder left by a hidden row;
			// it is rebuilt so bindView gets a real layout.
			if (convertView == null || (type == 1 && !hideItem(position)
					&& convertView.findViewById(R.id.drawer_item_title) == null)) {
				// Inflate new layouts
				if (hideItem(position)) {
					// A hidden row gets an empty placeholder View, not a layout. Because it can be
					// recycled into a visible position of the same type, it is replaced there by
					// an inflated layout.
					convertView = new View(mActivity);
				} else {
					convertView = newView(type, parent);
				}
			}

			// A hidden row that reuses a real layout is made GONE too, and bindView is skipped for
			// it.
			if (hideItem(position)) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				// Bind the item
				bindView(position, type, convertView);
			}

			return convertView;
		}

		/**
		 * Inflates the layout for a view type. Primary and secondary rows get a StateListDrawable:
		 * activated gives mActivatedColor, and any other state gives mBackgroundColor for primary
		 * rows or 0 (transparent) for secondary rows. The empty state set matches every state, so
		 * it must be added after the activated one, as the first matching state wins.
		 */
		private View newView(int type, ViewGroup parent) {

			int layoutId = 0;
			if (type == 2) {
				layoutId = R.layout.fragment_drawer_divider;
			} else if (type == 3) {
				layoutId = R.layout.fragment_drawer_divider_margin;
			} else if (type == 0) {
				layoutId = R.layout.fragment_drawer_item_primary;
			} else if (type == 1) {
				layoutId = R.layout.fragment_drawer_item_secondary;
			}
			View convertView = mActivity.getLayoutInflater().inflate(layoutId, parent, false);
			if (type != 2 && type != 3) {
				int bg = 0;
				if (type == 0) {
					bg = mBackgroundColor;
				}
				StateListDrawable states = new StateListDrawable();
				states.addState(new int[]{android.R.attr.state_activated},
						new ColorDrawable(mActivatedColor));
				states.addState(new int[]{},
						new ColorDrawable(bg));

				convertView.setBackgroundDrawable(states);
			}
			return convertView;
		}

		private void bindView(int position, int type, View convertView) {

			// Divider layouts have nothing to bind.
			if (type == 2 || type == 3) {
				return;
			}

			// Update activated state
			convertView.setActivated(position == mActivity.getSelectedPosition());

			int themecolor = Settings.Themecolor.getTheme(mActivity);

			// setBackgroundColor replaces the StateListDrawable from newView with a plain colour,
			// so primary rows pick their activated or normal colour here on each bind.
			if (type == 0 && !convertView.isActivated()) {
				convertView.setBackgroundColor(ThemeUtil.getDrawerTopColor(mActivity, themecolor));
			} else if (type == 0 && convertView.isActivated()) {
				convertView.setBackgroundColor(mActivatedColor);
			}

			// Get views
			TextView titleView = (TextView) convertView.findViewById(R.id.drawer_item_title);
			// A placeholder View has no title, so binding stops here.
			if (titleView == null) {
				return;
			}

			titleView.setTextColor(ThemeUtil.getDrawerTopTextColor(mActivity, themecolor));
			IconImageView iconView = (IconImageView) convertView.findViewById(R.id.drawer_item_icon);

			// Title
			titleView.setText(getTitleText(position));

			if (type == 0) {
				int textColorResourceId = ThemeUtil.getDrawerTopDateColor(mActivity, themecolor);

				TextView secondaryTextView = (TextView) convertView.findViewById(R.id.drawer_item_date);
				// In the drawer the lunar path is called with forDrawer false, so the row shows
				// "Gregorian | lunar" when the lunar calendar is on.
				secondaryTextView.setText(LunarDateTimeUtil.showLunarCalendar(mActivity) ? getSecondaryLunarText(position, false) : getSecondaryText(position));
				secondaryTextView.setTextColor(textColorResourceId);
			} else {

				// Secondary rows take the bottom content colour for both icon and title,
				// overriding the top text colour set above.
				int textColorResourceId = ThemeUtil.getDrawerBottomContentColor(mActivity, themecolor);

				// Icon
				iconView.setImageDrawable(getDrawable(position));
				iconView.setIconColor(textColorResourceId);

				titleView.setTextColor(textColorResourceId);
			}
		}

		/**
		 * Returns the date or status line for a navigation point. Before the fragment is attached
		 * it returns "", since getString and getResources need an attached fragment. Points 8, 10
		 * and -1 give null; 5, 7 and others not listed throw.
		 */
		String getSecondaryText(int position) {

			if (!isAdded()) {
				return "";
			}

			if (position == 0) {
				Calendar time = mActivity.getShownTimeSelected();
				return DateTimeUtil.formatYearRange(mActivity, time, time);
			} else if (position == 1) {
				Calendar time = mActivity.getShownTimeSelected();
				return DateTimeUtil.formatDateRange(mActivity, time.getTimeInMillis(),
						time.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR, time.getTimeZone().getID());
			} else if (position == 2) {
				// The week range is formatted from the shown start to the shown end plus one
				// millisecond.
				return DateTimeUtil.formatDateRange(mActivity, mActivity.getShownTimeStart().getTimeInMillis(),
						mActivity.getShownTimeEnd().getTimeInMillis() + 1, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, mActivity.getShownTimeStart().getTimeZone().getID());
			} else if (position == 3
					|| position == 4) {
				Calendar time = mActivity.getShownTimeSelected();
				return DateTimeUtil.formatMonthDay(mActivity, time, mCurrentYear, true, -1);
			} else if (position == 6) {
				// A count of 0 gives "all done", a negative count gives an empty line, and for
				// example 3 gives the plural string with 3.
				int numberTasks = TaskLoaderHelper.getNumberOfTasks(mActivity, null, true, true, false, true);
				if (numberTasks == 0) {
					return getString(R.string.all_done);
				} else if (numberTasks < 0) {
					return "";
				} else {
					return getResources().getQuantityString(R.plurals.tasks_nav_drawer_entry_undone, numberTasks, numberTasks);
				}
			} else if (position == 9) {
				return getString(R.string.birthdays);
			} else if (position == 10) {
				return null;
			} else if (position == 11) {
				return getString(R.string.manage);
			} else if (position == 12) {
				return getString(R.string.googlesync_account_manage);
			} else if (position == 8) {
				return null;
			} else if (position == 13) {
				return getString(R.string.settings);
			} else if (position == 14) {
				return getString(R.string.help);
			} else if (position == -1) {
				return null;
			}
			throw new IllegalArgumentException("Illegal navigation point.");
		}

		/**
		 * Gives a second line only for points 2 and 3; every other point, and a multi-day week
		 * range without week numbers, gives null.
		 */
		String getTertiaryText(int position) {

			if (!isAdded()) {
				return "";
			}

			if (position == 2
					|| position == 3) {

				int startDay = mActivity.getShownTimeStart().get(Calendar.DAY_OF_YEAR);
				int endDay = mActivity.getShownTimeEnd().get(Calendar.DAY_OF_YEAR);

				// Check if show week numbers
				if (position == 2 && Settings.Week.getWeekShowWeekNumbers(mActivity)) {
					int startWeeknNumber = mActivity.getWeekNumberStart().get(Calendar.WEEK_OF_YEAR);
					int endWeekNumber = mActivity.getWeekNumberEnd().get(Calendar.WEEK_OF_YEAR);

					// Example: a shown range from week 52 to week 1 gives the two-week string with
					// 52 and 1; a range inside week 14 gives the single-week string.
					if (startWeeknNumber == endWeekNumber) {
						return getString(R.string.week_date, startWeeknNumber);
					} else {
						return getString(R.string.weeks_date, startWeeknNumber, endWeekNumber);
					}
				// Check if a single day is shown, if so show its distance to today
				} else if (position == 3 || startDay == endDay) {

					int selectedJulianDay = DateTimeUtil.getJulianDay(mActivity.getShownTimeSelected());
					// Example: a selected day three days after today gives 3 and the text "+" plus
					// the plural for 3; 0, 1 and -1 use today, tomorrow and yesterday.
					int deltaDay = selectedJulianDay - mTodayJulianDay;

					if (deltaDay == 0) {
						return getString(R.string.today);
					} else if (deltaDay == 1) {
						return getString(R.string.tomorrow);
					} else if (deltaDay == -1) {
						return getString(R.string.yesterday);
					} else {
						// The "+" is added only for deltaDay of 2 or more, since 0 and 1 are
						// handled above; negative values get no prefix.
						String postfix = deltaDay >= 0 ? "+" : "";

						return postfix + getResources().getQuantityString(R.plurals.day_number, deltaDay, deltaDay);
					}
				} else {
					return null;
				}
			}
			return null;
		}

		/**
		 * Same points and fallbacks as getSecondaryText, but for 0–4, when the lunar calendar is
		 * shown and forDrawer is false, the Gregorian text is followed by " | " and the lunar
		 * date. forDrawer true gives the Gregorian text alone.
		 */
		String getSecondaryLunarText(int position, boolean forDrawer) {
			if (!isAdded()) {
				return "";
			}

			if (position == 0) {
				if (LunarDateTimeUtil.showLunarCalendar(mActivity) && !forDrawer) {
					Calendar time = mActivity.getShownTimeSelected();
					android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();

					// The lunar year is formatted as a range from a date to itself with the
					// pattern "y", so a single year is shown.
					return DateTimeUtil.formatYearRange(mActivity, time, time).concat(" | ").concat(LunarDateTimeUtil.formatDateRange(mActivity, chineseTime, chineseTime, "y"));
				} else {
					Calendar time = mActivity.getShownTimeSelected();
					return DateTimeUtil.formatYearRange(mActivity, time, time);
				}
			} else if (position == 1) {
				if (LunarDateTimeUtil.showLunarCalendar(mActivity) && !forDrawer) {
					Calendar time = mActivity.getShownTimeSelected();
					android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();

					return DateTimeUtil.formatDateRange(mActivity, time.getTimeInMillis(),
							time.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR, time.getTimeZone().getID())
							.concat(" | ").concat(LunarDateTimeUtil.formatMonthYear(mActivity, chineseTime));
				} else {
					Calendar time = mActivity.getShownTimeSelected();
					return DateTimeUtil.formatDateRange(mActivity, time.getTimeInMillis(),
							time.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR, time.getTimeZone().getID());
				}
			} else if (position == 2) {
				if (LunarDateTimeUtil.showLunarCalendar(mActivity) && !forDrawer) {
					android.icu.util.Calendar chineseTimeStart = mActivity.getLunarShownTimeStart();
					android.icu.util.Calendar chineseTimeEnd = mActivity.getLunarShownTimeEnd();

					return DateTimeUtil.formatDateRange(mActivity, mActivity.getShownTimeStart().getTimeInMillis(),
							mActivity.getShownTimeEnd().getTimeInMillis() + 1, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH,
							mActivity.getShownTimeStart().getTimeZone().getID())
							.concat(" | ").concat(LunarDateTimeUtil.formatDateRange(mActivity, chineseTimeStart, chineseTimeEnd, "MMMd"));
				} else {
					return DateTimeUtil.formatDateRange(mActivity, mActivity.getShownTimeStart().getTimeInMillis(),
							mActivity.getShownTimeEnd().getTimeInMillis() + 1, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH, mActivity.getShownTimeStart().getTimeZone().getID());
				}
			} else if (position == 3
					|| position == 4) {
				// If not the current lunar year, adds the year to the date
				if (LunarDateTimeUtil.showLunarCalendar(mActivity) && !forDrawer) {
					Calendar time = mActivity.getShownTimeSelected();
					android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();

					// When the selected lunar year is the current one, the lunar part is formatted
					// with that same year passed in, so it shows month and day only; otherwise the
					// year is added.
					if (chineseTime.get(android.icu.util.Calendar.YEAR) != LunarDateTimeUtil.getCurrentLunarYear(mActivity)) {
						return DateTimeUtil.formatMonthDay(mActivity, time, mCurrentYear, true, -1).concat(" | ").concat(LunarDateTimeUtil.formatMonthDayYear(mActivity, chineseTime));
					} else {
						return DateTimeUtil.formatMonthDay(mActivity, time, mCurrentYear, true, -1).concat(" | ").concat(LunarDateTimeUtil.formatMonthDay(mActivity, chineseTime, chineseTime.get(android.icu.util.Calendar.YEAR), false, -1));
					}
				} else {
					return DateTimeUtil.formatMonthDay(mActivity, mActivity.getShownTimeSelected(), mCurrentYear, true, -1);
				}
			} else if (position == 6) {
				int numberTasks = TaskLoaderHelper.getNumberOfTasks(mActivity, null, true, true, false, true);
				if (numberTasks == 0) {
					return getString(R.string.all_done);
				} else if (numberTasks < 0) {
					return "";
				} else {
					return getResources().getQuantityString(R.plurals.tasks_nav_drawer_entry_undone, numberTasks, numberTasks);
				}
			} else if (position == 9) {
				return getString(R.string.birthdays);
			} else if (position == 10) {
				return null;
			} else if (position == 11) {
				return getString(R.string.manage);
			} else if (position == 12) {
				return getString(R.string.googlesync_account_manage);
			} else if (position == 8) {
				return null;
			} else if (position == 13) {
				return getString(R.string.settings);
			} else if (position == 14) {
				return getString(R.string.help);
			} else if (position == -1) {
				return null;
			}
			throw new IllegalArgumentException("Illegal navigation point.");
		}

		/**
		 * Lunar-only line for getSubTitle. Points 0–4 give lunar year, month-year, week range or
		 * day, and all other points give null.
		 */
		String getTertiaryLunarText(int position) {

			if (position == 0) {
				android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();
				return LunarDateTimeUtil.formatDateRange(mActivity, chineseTime, chineseTime, "y");
			} else if (position == 1) {
				android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();
				return LunarDateTimeUtil.formatMonthYear(mActivity, chineseTime);
			} else if (position == 2) {
				android.icu.util.Calendar chineseTimeStart = mActivity.getLunarShownTimeStart();
				android.icu.util.Calendar chineseTimeEnd = mActivity.getLunarShownTimeEnd();

				return LunarDateTimeUtil.formatDateRange(mActivity, chineseTimeStart, chineseTimeEnd, "MMMd");
			} else if (position == 3
					|| position == 4) {
				// If not the current lunar year, adds the year to the date
				android.icu.util.Calendar chineseTime = mActivity.getLunarShownTimeSelected();
				if (chineseTime.get(android.icu.util.Calendar.YEAR) != LunarDateTimeUtil.getCurrentLunarYear(mActivity)) {
					return LunarDateTimeUtil.formatMonthDayYear(mActivity, chineseTime);
				} else {
					return LunarDateTimeUtil.formatMonthDay(mActivity, chineseTime, LunarDateTimeUtil.getCurrentLunarYear(mActivity), false, -1);
				}
			}
			return null;
		}

		/**
		 * Icons exist only for the secondary points 8–14, the only points bindView asks for; each
		 * is tinted with icon_color, and bindView then sets the icon colour from the theme. Any
		 * other point throws.
		 */
		private Drawable getDrawable(int position) {

			if (position == 11) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_calendarstasks_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 12) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_account_box_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 8) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_search_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 13) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_settings_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 14) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_help_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 9) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_cake_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else if (position == 10) {
				Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_people_18dp);
				Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.icon_color));
				return drawable;
			} else {
				throw new IllegalArgumentException("Illegal navigation point.");
			}
		}

	}

}

/*
 * Shows a floating popup over the month or year calendar that lists the birthdays, events and
 * tasks starting on the touched Julian day, sized to its rows and placed beside the touched cell.
 * The constructor records the day, today's date and the weather, and init inflates the layout and
 * resolves theme colors. Callers then call showInMonthView or showInYearView, which fill the inner
 * PopupAdapter and run the matching update method to measure rows and move the window.
 * PopupAdapter draws each row with per-type controls and re-runs that update when a task is
 * checked or postponed. A ContactLoaderAsyncTask fills a shared map of linked-contact URIs, keyed
 * by contact id, that getView reads to draw contact badges.
 */
package com.welmerel.bizcal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welmerel.Weather;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TemplateSelectionDialogFragment;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.PopupLinkedContactUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.WeatherUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Row clicks and long clicks are set directly on each row in getView and forwarded to onItemClick
 * and onItemLongClick, with the position captured when the row was bound. onClick serves the
 * header buttons and the empty text.
 */
public class Popup implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private PopupAdapter mPopupAdapter;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow;
	private LinearLayout mRootView;
	private TextView mPopupHeadline;
	private IconImageButton mBtnAdvancedActions;
	private TextView emptyView;
	private View mParentView;
	/**
	 * Static, so every Popup shares it; each init overwrites it with the current activity's
	 * resources.
	 */
	private static Resources mRes;
	private MainActivity mActivity;
	
	private ImageView mWeatherIcon;
	private LinearLayout mWeatherLayout;
	private TextView mWeatherMinMax;
	
	/**
	 * Screen rectangle of the touched day cell, copied in the constructor. Its top, left, right,
	 * width and height drive placement in both views, and it stays all zeros when no rectangle was
	 * passed.
	 */
	private Rect mPopupLocation = new Rect();
	private int mPopupBottomOrTop = 0; // 0 = unknown, 1 = bottom, 2 = top
	/**
	 * Extra offsets for the year view. The code treats mYearViewXOffset == 0 as meaning the popup
	 * belongs to the month view, so a year-view caller must set a nonzero X offset for later
	 * refreshes to use the year-view layout.
	 */
	private int mYearViewXOffset, mYearViewYOffset;
	/**
	 * Pixel size passed to PopupWindow.update. In the month view a nonzero width carries over
	 * between updates and can only grow; onClick resets it to 0 when advanced actions are hidden.
	 */
	private int mCalculatedPopupHeight;
	private int mCalculatedPopupWidth;
	/**
	 * Lower bound for the popup width; the additional width is added to the widest row to leave
	 * room for margins and side controls.
	 */
	private float mMinimumWidth;
	private float mAdditionalWidth;
	private int mHeaderHeight;
	private int mActionBarHeight;
	private int mStatusBarHeight;
	/**
	 * Used to test whether the popup fits below the cell. The month view takes the anchor's
	 * measured height; the year view takes the anchor root view's height.
	 */
	private int mParentRootViewHeight;
	private int mPopupHeadlinePadding;
	private int mIconWidth;
	/**
	 * Julian day whose items are listed; getSuitableEvents keeps only items starting on it. Paths
	 * that dismiss the popup set it to -1.
	 */
	private int mTouchedJulianDay;
	/**
	 * Millisecond start of the touched day, passed in as date; used to create an event, open
	 * templates and set the activity's shown time.
	 */
	private long mDayStartTime;
	private long mTodayInMillis;
	private int mJulianToday, mTouchedYear;
	private boolean mRightToLeftLayout;
	private boolean mDrawEmoticon;
	/**
	 * True when the popup color for the current theme differs from that theme's default. Text and
	 * icons then switch to black or white, depending on contrast with that color.
	 */
	private boolean hasCustomColor;
	private int mIconColor;
	//LINKED CONTACTS
	private boolean mPrefShowLinkedContact;
	/**
	 * Pixel size passed when filling a linked-contact badge; the touch addition widens the badge's
	 * hit area on the left, right and bottom.
	 */
	private int mLinkedContactSize;
	private int mLinkedContacTouchAddition;
	private Drawable mDrawableDisableEditMode;
	private Drawable mDrawableEnableEditMode;

	/**
	 * Linked-contact URI holders keyed by contact id. ContactLoaderAsyncTask writes to it on a
	 * background thread while getView reads it on the UI thread, so it needs a concurrent map.
	 * Entries persist across list changes, so a contact already loaded is not looked up again.
	 */
	private ConcurrentHashMap<Long, PopupLinkedContactUtil.LinkedContactUriHolder> mLinkedContactUriHolders = new ConcurrentHashMap<>();
	private ContactLoaderAsyncTask mContactLoaderAsyncTask;
	private boolean mContactPermissionGranted;

	/**
	 * Result of the last drawWeather call. When true, the month view adds the weather icon and
	 * min/max text to the header width.
	 */
	private boolean mWeatherDrawn;
	private Weather mCurrentWeather;
	/**
	 * Forecasts indexed by days from today. drawWeather reads offsets 0 through 7, so a day a week
	 * ahead needs eight entries.
	 */
	private Weather[] mWeather;

	/**
	 * If the activity is null the constructor returns early, leaving the window and the adapter
	 * null. In that case no other method can be used.
	 */
	public Popup(MainActivity activity, int julianDay, Rect popupLocation, long date, Weather currentWeather, Weather[] weather, boolean contactPermissionGranted) {
		mContactPermissionGranted = contactPermissionGranted;
		mActivity = activity;
		if (mActivity == null) {
			return;
		}
		mCurrentWeather = currentWeather;
		mWeather = weather;
		mTouchedJulianDay = julianDay;
		Calendar tempCal = Calendar.getInstance();
		mTodayInMillis = tempCal.getTimeInMillis();
		// Today's Julian day comes from the current clock. The touched year comes from date;
		// getFullEventTime passes it on when formatting times.
		mJulianToday = DateTimeUtil.getJulianDay(tempCal);
		tempCal.setTimeInMillis(date);
		mTouchedYear = tempCal.get(Calendar.YEAR);
		
		// Must run after mTouchedJulianDay and mJulianToday are set, because init compares them to
		// choose the empty-list text.
		init();
		
		// The rectangle is copied field by field, so later changes to the caller's Rect do not
		// move the popup.
		if (popupLocation != null) {
			mPopupLocation.top = popupLocation.top;
			mPopupLocation.bottom = popupLocation.bottom;
			mPopupLocation.right = popupLocation.right;
			mPopupLocation.left = popupLocation.left;
		}
		mDayStartTime = date;
		// Emoticons appear only when they are enabled and the configured emoticon views contain
		// "1"; a null set disables them.
		mDrawEmoticon = Settings.UiEmoticons.getEmoticonsEnabled(mActivity) && Settings.UiEmoticons.getEmoticonViews(mActivity) != null && Settings.UiEmoticons.getEmoticonViews(mActivity).contains(String.valueOf(1));
	}
	
	@SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "ObsoleteSdkInt"})
	private void init() {
		TypedValue typedValue = new TypedValue();
		// Compares the theme's default popup color with the configured one. Any difference counts
		// as a custom color, which later drives text, icon and background tinting.
		this.hasCustomColor = ThemeUtil.getMonthPopupDefaultColor(Settings.Themecolor.getTheme(mActivity)) != ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
		if (this.hasCustomColor) {
			int i = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
			// On a light custom color useDarkText is true and icons become black; on a dark one
			// they become white.
			useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(i);
			mIconColor = useDarkText ? Color.BLACK : Color.WHITE;
		} else if (Settings.Themecolor.getTheme(mActivity) == 1) {
			mIconColor = ContextCompat.getColor(mActivity, R.color.icon_color);
		} else {
			mActivity.getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
			mIconColor = ContextCompat.getColor(mActivity, typedValue.resourceId);
		}

		// The two edit-mode drawables swap on the advanced-actions toggle. The empty variant shows
		// while the actions are visible.
		mDrawableEnableEditMode = ContextCompat.getDrawable(mActivity, R.drawable.ic_editmode_18dp);
		mDrawableDisableEditMode = ContextCompat.getDrawable(mActivity, R.drawable.ic_editmode_empty_18dp);
		mPrefShowLinkedContact = Settings.Month.getMonthShowLinkedContactInPopup(mActivity);
		mRes = mActivity.getResources();
		mRightToLeftLayout = Util.isRightToLeft(mActivity);

		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Without an inflater nothing else is built, so the root view, the window and the adapter
		// stay null.
		if (mLayoutInflater != null) {
			mRootView = (LinearLayout) mLayoutInflater.inflate(R.layout.popup_day, null);
			mPopupWindow = new PopupWindow(mActivity);
			// Outside touches are delivered to the window so it can be dismissed by tapping
			// elsewhere. The default animation is replaced by up or down once placement is known.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(R.style.animation_popup_up);

			mMinimumWidth = mRes.getDimension(R.dimen.day_popup_minimum_width);
			mAdditionalWidth = mRes.getDimension(R.dimen.day_popup_additional_width);
			mHeaderHeight = (int) mRes.getDimension(R.dimen.day_popup_header_height);
			mLinkedContactSize = mRes.getDimensionPixelSize(R.dimen.task_checkbox_small);
			mLinkedContacTouchAddition = (int) mRes.getDimension(R.dimen.task_checkbox_padding_small);
			mIconWidth = (int) mRes.getDimension(R.dimen.day_popup_icon_width);
			mPopupHeadlinePadding = (int) mRes.getDimension(R.dimen.day_popup_headline_padding_left);

			// Transparent, because the visible background is set on the root view per placement in
			// getPopupBackground.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			mWeatherLayout = (LinearLayout) mRootView.findViewById(R.id.popup_weather_layout);
			mWeatherIcon = (ImageView) mRootView.findViewById(R.id.popup_weather_icon);
			mWeatherMinMax = (TextView) mRootView.findViewById(R.id.popup_weather_minmax);
			mWeatherMinMax.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

			mPopupHeadline = (TextView) mRootView.findViewById(R.id.popup_headline);
			mPopupHeadline.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

			// Custom color: the headline and weather text take the same black or white contrast
			// color as the icons.
			if (hasCustomColor) {
				int textColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
				useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(textColor);
				textColor = useDarkText ? Color.BLACK : Color.WHITE;
				mPopupHeadline.setTextColor(textColor);
				mWeatherMinMax.setTextColor(textColor);

			}

			// Tapping the header row opens the day itself (see onClick), not a single item.
			View popupHeadline = mRootView.findViewById(R.id.popup_headline_layout);
			popupHeadline.setOnClickListener(this);

			IconImageButton newEvent = (IconImageButton) mRootView.findViewById(R.id.popup_new_event);
			Util.setTooltipText(newEvent, mActivity.getString(R.string.create));
			newEvent.setOnClickListener(this);

			IconImageButton templateSelection = (IconImageButton) mRootView.findViewById(R.id.popup_template_selection);
			Util.setTooltipText(templateSelection, mActivity.getString(R.string.templates));
			templateSelection.setOnClickListener(this);
			// The template and advanced-action buttons are hidden when StoreUtil reports that
			// inactive pro features must be hidden.
			if (StoreUtil.hideNotActivatedProFeatures()) {
				templateSelection.setVisibility(View.GONE);
			}

			mBtnAdvancedActions = (IconImageButton) mRootView.findViewById(R.id.popup_advanced_actions);
			// The initial icon reflects the activity's current advanced-actions flag, which
			// persists across popups.
			mBtnAdvancedActions.setImageDrawable(mActivity.getPopupShowAdvancedActions() ? mDrawableDisableEditMode : mDrawableEnableEditMode);
			Util.setTooltipText(mBtnAdvancedActions, mActivity.getString(R.string.show_advanced_actions));
			mBtnAdvancedActions.setOnClickListener(this);
			if (StoreUtil.hideNotActivatedProFeatures()) {
				mBtnAdvancedActions.setVisibility(View.GONE);
			}

			ListView eventsList = (ListView) mRootView.findViewById(R.id.popup_event_list);
			// The adapter constructor reads mRes, mIconColor and mRightToLeftLayout, so it must be
			// created after they are set.
			mPopupAdapter = new PopupAdapter();
			eventsList.setDivider(null);
			eventsList.setAdapter(mPopupAdapter);
			
			emptyView = (TextView) mRootView.findViewById(R.id.popup_empty_text);
			emptyView.setOnClickListener(this);
			// Empty-list text differs for today and other days; tapping it creates an event, as
			// the new-event button does.
			emptyView.setText(mTouchedJulianDay == mJulianToday ? R.string.no_events_today : R.string.no_events_this_day);
			eventsList.setEmptyView(emptyView);

			TypedValue tv = new TypedValue();
			mActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
			// Action bar height is resolved from the theme attribute. It is the top margin the
			// popup must keep clear of in both placement methods.
			mActionBarHeight = mRes.getDimensionPixelSize(tv.resourceId);

			Rect rectgle = new Rect();
			Window window = mActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			// The top of the window's visible display frame is taken as the status bar height.
			mStatusBarHeight = rectgle.top;
			
			// Theme 1 gets fixed divider and icon colors; the custom-color block after it
			// overrides the icon colors when a custom color is set.
			if (Settings.Themecolor.getTheme(mActivity) == 1) {
				mRootView.findViewById(R.id.popup_header_divider).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.divider_thin));
				newEvent.setIconColor(ContextCompat.getColor(mActivity, R.color.icon_color));
				templateSelection.setIconColor(ContextCompat.getColor(mActivity, R.color.icon_color));
				mBtnAdvancedActions.setIconColor(ContextCompat.getColor(mActivity, R.color.icon_color));
			}
			if (hasCustomColor) {
				int iconColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
				useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(iconColor);
				iconColor = useDarkText ? Color.BLACK : Color.WHITE;
				newEvent.setIconColor(iconColor);
				templateSelection.setIconColor(iconColor);
				mBtnAdvancedActions.setIconColor(iconColor);
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		// New event and empty text: dismiss first, clear the touched day, then let the activity
		// create an event at the day's start.
		if (v.getId() == R.id.popup_new_event || v.getId() == R.id.popup_empty_text) {
			mPopupWindow.dismiss();
			setTouchedJulianDay(-1);
			mActivity.createEvent(mDayStartTime);
		} else if (v.getId() == R.id.popup_headline_layout) {
			// Header: moves the activity's shown time to this day without dismissing anything
			// else, then switches navigation with the values shown.
			mPopupWindow.dismiss();
			mActivity.setShownTime(mDayStartTime, false);
			setTouchedJulianDay(-1);
			mActivity.changeNavigation(3, true);
		} else if (v.getId() == R.id.popup_template_selection) {
			// Template selection opens a dialog with request code 81 and leaves the popup open.
			Bundle args = TemplateSelectionDialogFragment.createBundle(mDayStartTime);
			DialogActivity.open(mActivity, 81, TemplateSelectionDialogFragment.class, args);
		} else if (v.getId() == R.id.popup_advanced_actions) {
			// Without feature 4 enabled, a pro hint dialog opens with request code 554 and the
			// toggle stays unchanged.
			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 4) == false) {
				Bundle args = MessageDialogFragment.createBundle(mActivity.getString(R.string.pro_feature), mActivity.getString(R.string.popup_advanced_actions_pro_hint), mActivity.getString(R.string.go_pro), mActivity.getString(R.string.not_now), false, true);
				DialogActivity.open(mActivity, 554, MessageDialogFragment.class, args);
			} else {
				mActivity.setPopupShowAdvancedActions(!mActivity.getPopupShowAdvancedActions());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mBtnAdvancedActions.setTooltipText(mActivity.getString(mActivity.getPopupShowAdvancedActions() ? R.string.hide_advanced_actions : R.string.show_advanced_actions));
				}
				if (!mActivity.getPopupShowAdvancedActions()) {
					// Hiding the actions resets the width to 0, so the month-view update
					// recomputes it from scratch and the popup can shrink; otherwise the width
					// could only grow.
					mCalculatedPopupWidth = 0;
				}
				mBtnAdvancedActions.setImageDrawable(mActivity.getPopupShowAdvancedActions() ? mDrawableDisableEditMode : mDrawableEnableEditMode);
				// Rows are rebound to show or hide their action buttons, then the size is
				// recomputed in whichever view the popup belongs to.
				mPopupAdapter.notifyDataSetChanged();
				if (mYearViewXOffset == 0) {
					updatePopupWindowMonthView();
				} else {
					updatePopupWindowYearView();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current filtered list, which may include subtasks
		// inserted after their parent task.
		mPopupWindow.dismiss();
		setTouchedJulianDay(-1);
		BaseItem item = mPopupAdapter.getEventsList().get(position);
		mActivity.showEvent(item, position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BaseItem item = mPopupAdapter.getEventsList().get(position);
		// Birthdays and modifiable items open the editor; any other item is copied, with both
		// flags false.
		if (item instanceof Birthday || item.isCanModify()) {
			mActivity.editEvent(item);
		} else {
			mActivity.copyEvents(new BaseItem[] {item}, false, false);
		}
		mPopupWindow.dismiss();
		// Always returns true, consuming the long press so no click follows it.
		return true;
		
	}
	/**
	 * Scratch flag shared by all color computations. It is overwritten each time a custom color is
	 * evaluated and is only meaningful right after that.
	 */
	private boolean useDarkText;

	/**
	 * Order matters: content is set and the list filled (which also sets the headline and
	 * weather), the root is measured, the window is shown at 0,0, and then the update moves and
	 * sizes it.
	 */
	public void showInYearView(View anchorView, List<BaseItem> visibleEvents) {
		mParentView = anchorView;
		mParentRootViewHeight = mParentView.getRootView().getMeasuredHeight();
		mPopupWindow.setContentView(mRootView);
		mPopupAdapter.setEventsList(visibleEvents);
		mRootView.measure(0, 0);
		mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		updatePopupWindowYearView();
	}

	public void updatePopupWindowYearView() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int eventCount = mPopupAdapter.getEventsList().size();
		// Height is the header plus one row per item plus one extra row, with at least one item
		// row. For example, 3 items, a 48 px header and 40 px rows give 48 + 4 * 40 = 208. An
		// empty list still reserves room for the empty text.
		mCalculatedPopupHeight = (int) (mHeaderHeight + (Math.max(eventCount, 1) + 1) * mRes.getDimension(R.dimen.day_popup_row_height));
		
		// Rows are rendered through getView into a throwaway FrameLayout and measured
		// unconstrained, reusing one view for every position.
		FrameLayout parent = new FrameLayout(mActivity);
		mCalculatedPopupWidth = 0;
		int count = mPopupAdapter.getCount();
		int widerThanScreen = 0;
		float additionalHeight = 0;
		View dummy = null;
		for (int i = 0; i < count; i++) {
			dummy = mPopupAdapter.getView(i, dummy, parent);
			dummy.measure(0, 0);
			
			// Adjust the width
			if (dummy.getMeasuredWidth() > mCalculatedPopupWidth) {
				mCalculatedPopupWidth = dummy.getMeasuredWidth();
			}
			
			// Adjust the height
			if (dummy.getMeasuredWidth() + Math.round(mAdditionalWidth) > metrics.widthPixels) {
				// Add some height, so all of the title goes to the visible part of the list
				widerThanScreen++;
				if (additionalHeight == 0) {
					TextView title = (TextView) dummy.findViewById(R.id.popup_row_event_title);
					float lineHeight = title.getPaint().getFontSpacing();
					// Two title lines plus a thick divider minus a normal row, with a minimum of
					// 1. For example, 20 px line spacing, a 2 px divider and 40 px rows give 2 px
					// per row.
					additionalHeight = Math.max(2 * lineHeight + mRes.getDimension(R.dimen.divider_thick) - mRes.getDimension(R.dimen.day_popup_row_height), 1);
				}
			}
		}
		// With no rows, the empty text's width stands in for the widest row.
		if (mPopupAdapter.getCount() == 0) {
			emptyView.measure(0, 0);
			mCalculatedPopupWidth = emptyView.getMeasuredWidth();
		}
		mCalculatedPopupWidth += Math.round(mAdditionalWidth);
		// Extra height applies only when popup titles are set to mode 1, which limits a title to
		// two lines in getView.
		if (Settings.Month.getMonthTitleInPopup(mActivity) == 1 && widerThanScreen > 0) {
			mCalculatedPopupHeight += widerThanScreen * additionalHeight;
		}

		if (mCalculatedPopupWidth < mMinimumWidth) {
			mCalculatedPopupWidth = (int) mMinimumWidth;
		}
		if (mCalculatedPopupWidth > metrics.widthPixels) {
			// In title mode 2 titles may wrap without limit. The height grows by a multiple of the
			// title text size, based on how far the width exceeds the screen, before the width is
			// clamped to the screen.
			if (Settings.Month.getMonthTitleInPopup(mActivity) == 2) {
				// Increase height, so the title fits in
				int defaultTextSize = mRes.getDimensionPixelSize(R.dimen.day_popup_event_title_text_size);
				mCalculatedPopupHeight = (int) (mCalculatedPopupHeight + (mCalculatedPopupWidth / metrics.widthPixels * metrics.scaledDensity * defaultTextSize - defaultTextSize));
			}
			mCalculatedPopupWidth = metrics.widthPixels;
		}

		int[] popupLocals = getPopupLocationOnYearView(mRootView.getPaddingTop());
		// The year view always uses the centered background and ignores the side variants used in
		// the month view.
		Drawable backgroundDrawable = getPopupBackground(popupLocals, false);
		mRootView.setBackground(backgroundDrawable);
		mPopupWindow.update(popupLocals[0], popupLocals[1], mCalculatedPopupWidth, mCalculatedPopupHeight);
	}

	/**
	 * In the month view the background is chosen from the popup's x: left-aligned when x is 0,
	 * right-aligned when the popup would extend past the parent's width, otherwise centered. With
	 * a custom color the drawable is tinted with it.
	 */
	private Drawable getPopupBackground(int[] locals, boolean monthView) {
		TypedValue typedValue = new TypedValue();
		int backgroundResId;
		if (monthView) {
			if (locals[0] == 0) {
				mActivity.getTheme().resolveAttribute(R.attr.day_popup_background_aligned_left, typedValue, true);
			} else if (locals[0] + mCalculatedPopupWidth > mParentView.getMeasuredWidth()) {
				mActivity.getTheme().resolveAttribute(R.attr.day_popup_background_aligned_right, typedValue, true);
			} else {
				mActivity.getTheme().resolveAttribute(R.attr.day_popup_background, typedValue, true);
			}
			backgroundResId = typedValue.resourceId;
		} else {
			mActivity.getTheme().resolveAttribute(R.attr.day_popup_background, typedValue, true);
			backgroundResId = typedValue.resourceId;
		}
		Drawable d;
		if (hasCustomColor) {
			d = ContextCompat.getDrawable(mActivity, backgroundResId);
			Util.colorizeDrawable(d, ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity)));
		} else {
			d = ContextCompat.getDrawable(mActivity, backgroundResId);
		}
		return d;
	}

	private int[] getPopupLocationOnYearView(int padding) {

		int[] locals = new int[3];
		// Aligns the popup's right edge with the cell's right edge plus the X offset and padding.
		// The header height is added to the top so the header sits over the cell.
		int left = mYearViewXOffset - mCalculatedPopupWidth + mPopupLocation.right + padding;
		int top = mPopupLocation.top - mCalculatedPopupHeight + mHeaderHeight + mYearViewYOffset;

		// Above the cell unless that would cover the action bar and status bar. For example, a
		// cell top of 300, a 200 px popup, a 48 px header and 80 px of bars give 148 - 80 = 68 ≥
		// 0, so the popup goes above.
		if (top - mActionBarHeight - mStatusBarHeight < 0) {
			// below
			top += mCalculatedPopupHeight + mPopupLocation.height() - 2 * padding;
			mPopupWindow.setAnimationStyle(R.style.animation_popup_down);
		} else {
			// above
			mPopupWindow.setAnimationStyle(R.style.animation_popup_up);
		}

		// When the popup would leave the left edge, it shifts right so its left edge sits at the
		// cell's left edge minus the padding.
		if (left < 0) {
			int side = mPopupLocation.width() + 2 * padding;
			left += (mCalculatedPopupWidth - side);
		}

		locals[0] = left;
		locals[1] = top;
		return locals;
	}

	/**
	 * Same sequence as showInYearView, except that the anchor's own measured height is the
	 * available height.
	 */
	public void showInMonthView(View anchorView, List<BaseItem> events) {
		mParentView = anchorView;
		mParentRootViewHeight = mParentView.getMeasuredHeight();
		mPopupWindow.setContentView(mRootView);
		mPopupAdapter.setEventsList(events);
		mRootView.measure(0, 0);
		mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		updatePopupWindowMonthView();
	}

	public void updatePopupWindowMonthView() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int eventCount = mPopupAdapter.getEventsList().size();
		mCalculatedPopupHeight = (int) (mHeaderHeight + (Math.max(eventCount, 1) + 1) * mRes.getDimension(R.dimen.day_popup_row_height));
		
		FrameLayout parent = new FrameLayout(mActivity);
		// Widest measured row; unlike the year view, the stored width is only replaced when it is
		// 0.
		int maxRowWidth = 0;
		int count = mPopupAdapter.getCount();
		int widerThanScreen = 0;
		float additionalHeight = 0;
		View dummy = null;
		for (int i = 0; i < count; i++) {
			dummy = mPopupAdapter.getView(i, dummy, parent);
			dummy.measure(0, 0);
			
			// Adjust the width
			if (dummy.getMeasuredWidth() > maxRowWidth) {
				maxRowWidth = dummy.getMeasuredWidth();
			}
			
			// Adjust the height
			if (dummy.getMeasuredWidth() + Math.round(mAdditionalWidth) > metrics.widthPixels) {
				// Add some height, so all of the title goes to the visible part of the list
				widerThanScreen++;
				if (additionalHeight == 0) {
					TextView title = (TextView) dummy.findViewById(R.id.popup_row_event_title);
					float lineHeight = title.getPaint().getFontSpacing();
					additionalHeight = Math.max(2 * lineHeight + mRes.getDimension(R.dimen.divider_thick) - mRes.getDimension(R.dimen.day_popup_row_height), 1);
				}
			}
		}
		if (mPopupAdapter.getCount() == 0) {
			emptyView.measure(0, 0);
			maxRowWidth = emptyView.getMeasuredWidth();
		}
		// First layout: width is the widest row plus the extra width, or the header width if that
		// is larger. The header is the headline plus three icons and three paddings, for example
		// 120 + 3 * 48 + 3 * 8 = 288. Weather adds one icon, its text and a padding.
		if (mCalculatedPopupWidth == 0) {
			mCalculatedPopupWidth = maxRowWidth + Math.round(mAdditionalWidth);
			
			mPopupHeadline.measure(0, 0);
			int headerWidth = mPopupHeadline.getMeasuredWidth() + 3 * mIconWidth + 3 * mPopupHeadlinePadding;
			if (mWeatherDrawn) {
				mWeatherMinMax.measure(0, 0);
				headerWidth += mIconWidth + mWeatherMinMax.getMeasuredWidth() + mPopupHeadlinePadding;
			}
			mCalculatedPopupWidth = Math.max(mCalculatedPopupWidth, headerWidth);
		} else {
			// Later layouts keep the earlier width unless a row now needs more, so removing rows
			// does not make the popup jump narrower.
			mCalculatedPopupWidth = Math.max(mCalculatedPopupWidth, maxRowWidth + Math.round(mAdditionalWidth));
		}
		if (mCalculatedPopupWidth < mMinimumWidth) {
			mCalculatedPopupWidth = (int) mMinimumWidth;
		}
		if (mCalculatedPopupWidth > metrics.widthPixels) {
			mCalculatedPopupWidth = metrics.widthPixels;
		}
		if (Settings.Month.getMonthTitleInPopup(mActivity) == 1 && widerThanScreen > 0) {
			mCalculatedPopupHeight += widerThanScreen * additionalHeight;
		}
		// When the popup fits neither above nor below the cell, it shrinks to the larger side.
		// Above, the height becomes the cell top minus two thirds of the action bar: a top of 500
		// and a 56 px bar give 462. Below, the height becomes the parent height minus the cell
		// top.
		if (mPopupLocation.top - mCalculatedPopupHeight - mActionBarHeight < 0) {
			// top is not enough space
			if (mParentRootViewHeight - mPopupLocation.top < mCalculatedPopupHeight) {
				// bottom is not enough space
				if (mPopupLocation.top - mActionBarHeight - mStatusBarHeight > mActionBarHeight + mStatusBarHeight + mParentRootViewHeight - mPopupLocation.bottom) {
					// top is more space --> set dialog to the max available height
					mCalculatedPopupHeight = (int) (mCalculatedPopupHeight + (mPopupLocation.top - mCalculatedPopupHeight - mActionBarHeight/1.5));
				} else {
					// bottom is more space --> set dialog height to the max available space
					mCalculatedPopupHeight = mParentRootViewHeight - mPopupLocation.top;
				}
			}
		}

		// Placement must come after the height is final, because it subtracts the height to find
		// the top.
		int[] locals = getPopupLocationOnMonthView(mRootView.getPaddingTop());
		Drawable backgroundDrawable = getPopupBackground(locals, true);

		mRootView.setBackground(backgroundDrawable);

		mPopupWindow.update(locals[0], locals[1], mCalculatedPopupWidth, mCalculatedPopupHeight);
	}

	private int[] getPopupLocationOnMonthView(int padding) {

		int[] locals = new int[3];
		int left = mPopupLocation.right - mCalculatedPopupWidth + padding;
		int top = mPopupLocation.top - mCalculatedPopupHeight + mHeaderHeight;

		// Once the popup has been placed below (state 1), it stays below on every later update of
		// this popup, so a refresh cannot flip it above the cell.
		if (top - mActionBarHeight < 0 || mPopupBottomOrTop == 1) {
			// below
			top += mCalculatedPopupHeight + mPopupLocation.height() - 2 * padding;
			mPopupBottomOrTop = 1;
			mPopupWindow.setAnimationStyle(R.style.animation_popup_down);
		} else {
			// above
			mPopupBottomOrTop = 2;
			mPopupWindow.setAnimationStyle(R.style.animation_popup_up);
		}

		// At the left window edge the popup shifts right, aligning its left edge with the cell's
		// left edge minus the padding.
		if (left < 0) {
			// BaseItem is at the left side of the window
			int side = mPopupLocation.width() + 2 * padding;
			left += (mCalculatedPopupWidth - side);
		}
		// A cell at x 0 pins the popup to x 0, which matches the left-aligned background chosen in
		// getPopupBackground.
		locals[0] = mPopupLocation.left == 0 ? 0 : left;
		locals[1] = top;
		return locals;
	}

	/**
	 * Keeps only items whose start day is the touched day. Birthdays are inserted at the front in
	 * their input order, ahead of all other items, and a task with subtasks is followed by its
	 * subtasks. A null or empty input gives a new empty list.
	 */
	private List<BaseItem> getSuitableEvents(List<BaseItem> events) {
	
		if (events != null && events.size() > 0) {
			List<BaseItem> suitableEvents = new ArrayList<>(events.size());
			int currentTask = 0;
			int i = 0;

			for (BaseItem item : events) {
				if (item.getStartDay() == getTouchedJulianDay()) {
					if (item instanceof Birthday) {
						suitableEvents.add(currentTask, item);
						currentTask++;
						i++;
					} else if (item instanceof Task && ((Task) item).getSubTasks(mActivity).size() > 0) {
						suitableEvents.add(i, item);
						i++;
						Task task = (Task) item;
						suitableEvents.addAll(task.getSubTasks(mActivity));
						i += task.getSubTasks().size();
					} else {
						suitableEvents.add(i, item);
						i++;
					}
				}
			}
			
			return suitableEvents;
		}
		
		return new ArrayList<>();
	}

	/**
	 * Only stores the data; the display changes on the next setEventsList, which calls
	 * drawWeather.
	 */
	public void updateWeather(Weather currentWeather, Weather[] weather) {
		mCurrentWeather = currentWeather;
		mWeather = weather;
	}

	private boolean drawWeather() {
		// Weather shows only for today through seven days ahead, and only when both the current
		// weather and the forecast array are present; otherwise the layout is hidden.
		if (mTouchedJulianDay < mJulianToday || mTouchedJulianDay > mJulianToday + 7 || mCurrentWeather == null || mWeather == null) {
			mWeatherLayout.setVisibility(View.GONE);
			return false;
		}

		boolean isToday = mTouchedJulianDay == mJulianToday;
		Weather weather = mWeather[mTouchedJulianDay - mJulianToday];
		// An entry without a condition, without a temperature for today, or without min/max for
		// other days makes the method return false without changing the layout's visibility.
		if (weather == null || weather.getCondition() == null || (isToday && weather.getTemp() == null) || (!isToday && (weather.getMinTemp() == null || weather.getMaxTemp() == null))) {
			return false;
		}
		mWeatherLayout.setVisibility(View.VISIBLE);
		// For today, the current condition and temperature are copied into today's forecast entry
		// before its icon is chosen.
		if (isToday) {
			weather.setCondition(mCurrentWeather.getCondition());
			weather.setTemp(mCurrentWeather.getTemp());
		}
		Drawable drawable;
		// Screenshot mode always shows the clear-day illustration instead of the forecast icon.
		if (mActivity.mScreenshotMode) {
			drawable = ContextCompat.getDrawable(mActivity, R.drawable.ill_weather_clear_day);
		} else {
			drawable = ContextCompat.getDrawable(mActivity, WeatherUtil.getWeatherResource(weather.getCondition(), !isToday));
		}

		if (drawable == null) {
			return false;
		}


		String text = null;

		Double minTemp = weather.getMinTemp();
		Double maxTemp = weather.getMaxTemp();

		// A value equal to zero, including -0.0, is replaced by a positive 0 so it prints without
		// a minus sign. 3.6 and 11.2 format as "4° | 11°". Without min/max the text stays null and
		// only the icon shows.
		if (minTemp != null && maxTemp != null) {
			minTemp = minTemp == 0 ? 0 : minTemp;
			maxTemp = maxTemp == 0 ? 0 : maxTemp;
			text = String.format(Locale.getDefault(), "%.0f° | %.0f°", minTemp, maxTemp);
		}
		mWeatherIcon.setImageDrawable(drawable);
		mWeatherMinMax.setText(text);

		return true;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}
	public int getTouchedJulianDay() {
		return mTouchedJulianDay;
	}
	/**
	 * Callers and dismiss paths pass -1 to clear the touched day.
	 */
	public void setTouchedJulianDay(int julianDay) {
		mTouchedJulianDay = julianDay;
	}
	public void setFilteredYearViewYOffset(int offset) {
		mYearViewYOffset = offset;
	}
	public void setYearViewXOffset(int offset) {
		mYearViewXOffset = offset;
	}
	public PopupAdapter getPopupAdapter() {
		return mPopupAdapter;
	}
	
	/**
	 * Holds the filtered item list together with the time and title strings precomputed per
	 * position. mTimeViewWidth is the widest time string, so every row's time column gets the same
	 * width and titles line up.
	 */
	public class PopupAdapter extends BaseAdapter {
		
		private List<BaseItem> mEventsList = new ArrayList<>();
		private String[] mTimes;
		private String[] mTitles;
		private int mTimeViewWidth;
		private float mTimeViewPadding;
		private Paint mTimeViewPaint;
		private TextView mTimeView;
		private float mTextSize;
		private float mTextSizeFactor;

		private int mColorPopupHeadline;
		private int mColorPopupEventTime;
		private int mColorDisabledEventTasks;

		private Drawable mDrawableMap;
		private Drawable mDrawableTaskPostpone, mDrawableTaskPostponeRed;
		private Drawable mDrawableEventCancel, mDrawableEventUncancel, mDrawableEventReschedule, mDrawableEventRescheduleDisabled;
		private Drawable mDrawableItemCopy, mDrawableItemDelete;

		public PopupAdapter() {
			mTimeViewPadding = mRes.getDimension(R.dimen.day_popup_time_view_padding);
			// The font-size setting is a percentage: 120 gives a factor of 1.2, applied to the
			// base title text size.
			mTextSizeFactor = Settings.UiFontsize.getFontMonthPopup(mActivity)/100f;
			mTextSize = mTextSizeFactor * mRes.getDimension(R.dimen.day_popup_event_title_text_size);
			// This TextView is never shown. It supplies a Paint with the condensed typeface at the
			// row text size, used to measure time strings in setEventsList.
			mTimeView = new TextView(mActivity);
			Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mTimeView.setTypeface(typeface);
			mTimeViewPaint = mTimeView.getPaint();

			// Red marks overdue or already-postponed tasks on the postpone button.
			int redColor = ContextCompat.getColor(mActivity, R.color.brand_red);
			TypedValue typedValue = new TypedValue();
			mActivity.getTheme().resolveAttribute(R.attr.day_popup_headline_text, typedValue, true);
			mColorPopupHeadline = ContextCompat.getColor(mActivity, typedValue.resourceId);
			mActivity.getTheme().resolveAttribute(R.attr.day_popup_event_time, typedValue, true);
			mColorPopupEventTime = ContextCompat.getColor(mActivity, typedValue.resourceId);
			mActivity.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
			mColorDisabledEventTasks = ContextCompat.getColor(mActivity, typedValue.resourceId);

			Drawable color = ContextCompat.getDrawable(mActivity, R.drawable.ic_map_24dp);
			Util.colorizeDrawable(color, mIconColor);
			mDrawableMap = color;

			// Postpone icons follow layout direction: the plain variant gets the icon color and
			// the red variant gets brand red.
			color = ContextCompat.getDrawable(mActivity, mRightToLeftLayout ? R.drawable.ic_postpone_rtl_24dp : R.drawable.ic_postpone_24dp);
			Util.colorizeDrawable(color, mIconColor);
			mDrawableTaskPostpone = color;

			color = ContextCompat.getDrawable(mActivity, !mRightToLeftLayout ? R.drawable.ic_postpone_24dp : R.drawable.ic_postpone_rtl_24dp);
			Util.colorizeDrawable(color, redColor);
			mDrawableTaskPostponeRed = color;

			Drawable colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_map_24dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableMap = colorMap;

			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_cancel_18dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableEventCancel = colorMap;

			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_play_circle_outline_18dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableEventUncancel = colorMap;

			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_schedule_18dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableEventReschedule = colorMap;

			// The disabled reschedule icon is the same drawable tinted with the disabled color,
			// used for series that cannot be moved yet.
			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_schedule_18dp);
			Util.colorizeDrawable(colorMap, mColorDisabledEventTasks);
			mDrawableEventRescheduleDisabled = colorMap;

			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_content_copy_18dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableItemCopy = colorMap;

			colorMap = ContextCompat.getDrawable(mActivity, R.drawable.ic_delete_18dp);
			Util.colorizeDrawable(colorMap, mIconColor);
			mDrawableItemDelete = colorMap;

		}

		
		@Override
		public Object getItem(int position) {
			return mEventsList != null ? mEventsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows the empty text.
			return mEventsList != null ? mEventsList.size() : 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.popup_row_layout, parent, false);

				holder = new ViewHolder();

				holder.eventEmoticon = (ImageView) convertView.findViewById(R.id.popup_row_event_emoticon);
				holder.rowEventColor = (ImageView) convertView.findViewById(R.id.popup_row_calendar_color);
				holder.rowEventTime = (TextView) convertView.findViewById(R.id.popup_row_event_time);
				holder.rowEventTitle = (TextView) convertView.findViewById(R.id.popup_row_event_title);

				if (mRightToLeftLayout) {
                    holder.rowEventTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
				}

				holder.taskCheckbox = (TaskCheckbox) convertView.findViewById(R.id.popup_row_event_checkbox);
				holder.taskPostpone = (ImageButton) convertView.findViewById(R.id.popup_row_event_postpone_task);
				holder.eventCancel = (ImageButton) convertView.findViewById(R.id.popup_row_event_cancel);
				holder.eventReschedule = (ImageButton) convertView.findViewById(R.id.popup_row_event_reschedule);
				holder.itemCopy = (ImageButton) convertView.findViewById(R.id.popup_row_item_copy);
				holder.itemDelete = (ImageButton) convertView.findViewById(R.id.popup_row_item_delete);
				Util.setTooltipText(holder.taskPostpone, mActivity.getString(R.string.postpone_task));
				Util.setTooltipText(holder.eventCancel, mActivity.getString(R.string.cancel_event));
				Util.setTooltipText(holder.eventReschedule, mActivity.getString(R.string.reschedule_event));
				Util.setTooltipText(holder.itemCopy, mActivity.getString(R.string.copy_event));
				Util.setTooltipText(holder.itemDelete, mActivity.getString(R.string.delete));

				holder.icon = (ImageView) convertView.findViewById(R.id.popup_row_icon);
				holder.badge = (ExtendedQuickContactBadge) convertView.findViewById(R.id.popup_row_badge);
				holder.gap = convertView.findViewById(R.id.popup_row_gap);
				holder.mapIcon = (ImageButton) convertView.findViewById(R.id.popup_row_event_map);
                holder.contactBadge = (ExtendedQuickContactBadge) convertView.findViewById(R.id.popup_row_event_badge);
				holder.contactBadgeLayout = (LinearLayout) convertView.findViewById(R.id.popup_row_event_badge_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row clicks are wired here rather than through the ListView. The position is the one
			// captured when this row was bound.
			convertView.setOnClickListener(v -> Popup.this.onItemClick((AdapterView<?>) v.getParent(), v, position, v.getId()));

			convertView.setOnLongClickListener((v) -> Popup.this.onItemLongClick((AdapterView<?>) v.getParent(), v, position, v.getId()));

			// Title mode 2 allows unlimited lines and mode 1 at most two; the height calculations
			// in the update methods rely on the same modes.
			if (Settings.Month.getMonthTitleInPopup(mActivity) == 2){
			    holder.rowEventTitle.setSingleLine(false);
            } else if (Settings.Month.getMonthTitleInPopup(mActivity) == 1) {
                holder.rowEventTitle.setSingleLine(false);
                holder.rowEventTitle.setMaxLines(2);
            }

			holder.taskCheckbox.setPlainColor(mIconColor);
			// The old listener is cleared before setChecked runs below, so binding a recycled row
			// never saves a task's status.
			holder.taskCheckbox.setOnCheckedChangeListener(null);

			// A position outside the current list returns the row without binding it.
			if (position >= mEventsList.size()) {
                return convertView;
            }

			final BaseItem item = getEventsList().get(position);
			boolean isTask = item instanceof Task;
			// Completed tasks and cancelled events are struck through and grayed. Other items
			// clear the strike flag, which a recycled row may still carry.
			if (isTask && ((Task)item).isStatus()) {			//SET PAINT FLAGS
				holder.rowEventTitle.setPaintFlags(holder.rowEventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				if (hasCustomColor) {
					int textColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
					useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(textColor);
					textColor = useDarkText ? Color.DKGRAY : Color.GRAY;
					holder.rowEventTitle.setTextColor(textColor);
				} else {
					holder.rowEventTitle.setTextColor(mColorDisabledEventTasks);
				}
			} else if (item instanceof Event && ((Event)item).getEventCancelled()){
                holder.rowEventTitle.setPaintFlags(holder.rowEventTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (hasCustomColor) {
                    int textColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
					useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(textColor);
					textColor = useDarkText ? Color.DKGRAY : Color.GRAY;
                    holder.rowEventTitle.setTextColor(textColor);
                } else {
                    holder.rowEventTitle.setTextColor(mColorDisabledEventTasks);
                }
            } else {
				holder.rowEventTitle.setPaintFlags(holder.rowEventTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				if (hasCustomColor) {
					int textColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
					useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(textColor);
					textColor = useDarkText ? Color.BLACK : Color.WHITE;
					holder.rowEventTitle.setTextColor(textColor);
				} else {
					holder.rowEventTitle.setTextColor(mColorPopupHeadline);
				}
			}
			
			// The time column is as wide as the widest time plus padding, so titles start at the
			// same x in every row.
			holder.rowEventTime.setText(mTimes[position]);

			int textWidth = mTimeViewWidth + (int) mTimeViewPadding;
			holder.rowEventTime.setWidth(textWidth);
			if (hasCustomColor) {
				int textColor = ThemeUtil.getMonthPopupColor(mActivity, Settings.Themecolor.getTheme(mActivity));
				useDarkText = !ThemeUtil.computeTextColorOnColoredBgIsWhite(textColor);
				textColor = useDarkText ? Color.BLACK : Color.WHITE;
				holder.rowEventTime.setTextColor(textColor);
			}

			holder.rowEventTitle.setText(mTitles[position]);
			holder.rowEventColor.setBackgroundColor(item.getColor());
			
			if (isTask) {
				holder.icon.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
				holder.gap.setVisibility(View.GONE);
				Task task = (Task) item;
				
				holder.taskCheckbox.setChecked(task.isStatus());
				holder.taskCheckbox.setPriority(task.getPriority());
				
				holder.taskCheckbox.setVisibility(View.VISIBLE);
				holder.taskCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// After saving, the row is removed when completed tasks are hidden and the
						// box was checked, or when overdue tasks are shown on today and the
						// touched day is today or earlier. The popup is then resized in its own
						// view.
						task.saveStatus(mActivity, isChecked);
						// update view, maybe we have to hide it
						if ((Settings.Ui.getTasksHideCompleted(mActivity) && isChecked) 
						        || (Settings.Ui.getTasksShowOverdueToday(mActivity) && mTouchedJulianDay <= mJulianToday)) {
						    List<BaseItem> remainingEvents = new ArrayList<>(mEventsList);
						    remainingEvents.remove(item);
						    // The list passed here is already filtered, so it bypasses
						    // getSuitableEvents, which would otherwise apply the day filter again.
						    mPopupAdapter.setEventsList(remainingEvents, true);
						    if (mYearViewXOffset == 0) {
						        updatePopupWindowMonthView();
						    } else {
						        updatePopupWindowYearView();
						    }
						}
					}
					
				});

				// The postpone button needs the setting on, an open task, and a task that is
				// overdue by end time, ends today or earlier, or was moved to today.
				if (Settings.Month.getMonthShowPostponeIconInPopup(mActivity) && !task.isStatus() && ((task.getDtend() > 0 && task.getDtend() < mTodayInMillis) || task.getEndDay() <= mJulianToday || task.isMovedToToday())) {

					// A task counts as postponed when it was moved to today and its begin differs
					// from the begin it had before the move.
					boolean isPostponed = task.isMovedToToday() && task.getBeginBeforeMoveToToday() != task.getBegin();
					
					// With a postpone time of 0, a task due today that was never postponed gets no
					// button.
					if (Settings.Tasks.getTasksPostponeTime(mActivity) == 0 && task.getEndDay() == mJulianToday && !isPostponed) {
						holder.taskPostpone.setVisibility(View.GONE);
					} else {
						holder.taskPostpone.setVisibility(View.VISIBLE);
						// Red when the task ends before today, was postponed, or is a timed task
						// whose end has passed.
						if (task.getEndDay() < mJulianToday || isPostponed || (task.getDtend() < mTodayInMillis && !task.isAllDay())) {
							holder.taskPostpone.setImageDrawable(mDrawableTaskPostponeRed);
						} else {
							holder.taskPostpone.setImageDrawable(mDrawableTaskPostpone);
						}
						final Task taskToPostpone = (Task) item;
						holder.taskPostpone.setOnClickListener(v -> {
							// With a postpone time of 0 a moved-to-today task stays in the list;
							// otherwise it is removed before the popup is resized.
							boolean keepItem = taskToPostpone.isMovedToToday() && Settings.Tasks.getTasksPostponeTime(mActivity) == 0;
							Util.postponeTask(mActivity, item, Settings.Tasks.getTasksPostponeTime(mActivity), false);
							if (!keepItem) {
								List<BaseItem> remainingEvents = new ArrayList<>(mEventsList);
								remainingEvents.remove(item);
								mPopupAdapter.setEventsList(remainingEvents, true);
							}
							if (mYearViewXOffset == 0) {
								updatePopupWindowMonthView();
							} else {
								updatePopupWindowYearView();
							}
						});
					}
				} else {
					holder.taskPostpone.setVisibility(View.GONE);
				}
				if (task.isExtraSubtask()) {
                    // INVISIBLE rather than GONE, so an extra subtask keeps the color bar's space
                    // and stays aligned with other rows.
                    holder.rowEventColor.setVisibility(View.INVISIBLE);
                } else {
                    holder.rowEventColor.setVisibility(View.VISIBLE);
                }
				holder.rowEventTime.setVisibility(View.VISIBLE);
			} else if (item instanceof Birthday) {
				holder.gap.setVisibility(View.VISIBLE);
				holder.rowEventColor.setVisibility(View.VISIBLE);
				holder.rowEventTime.setVisibility(View.GONE);
				holder.taskPostpone.setVisibility(View.GONE);
				holder.taskCheckbox.setVisibility(View.GONE);
				if (Settings.Ui.getBirthdaysShowBadges(mActivity)) {
					holder.icon.setVisibility(View.GONE);
					holder.badge.setVisibility(View.VISIBLE);
					BirthdayUtil.fillContactBadge(holder.badge, (Birthday) item, -1, mContactPermissionGranted);
					
					// The gap is the time column width minus the badge width, so the badge plus
					// the gap equals the time column.
					holder.gap.setMinimumWidth(textWidth - mRes.getDimensionPixelOffset(R.dimen.day_popup_calendar_color_height));
				} else {
					holder.icon.setVisibility(View.VISIBLE);
					holder.badge.setVisibility(View.GONE);
					
					Drawable color = ContextCompat.getDrawable(mActivity, R.drawable.ic_cake_18dp);
					if (color != null) {
						Util.colorizeDrawable(color, mColorPopupEventTime);
						holder.icon.setImageDrawable(color);
						
						// With the cake icon, the gap is the time column width minus the icon's
						// intrinsic width.
						holder.gap.setMinimumWidth(textWidth - color.getIntrinsicWidth());
					}
				}
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
				holder.gap.setVisibility(View.GONE);
				holder.taskPostpone.setVisibility(View.GONE);
				holder.taskCheckbox.setVisibility(View.GONE);
				holder.rowEventColor.setVisibility(View.VISIBLE);
				holder.rowEventTime.setVisibility(View.VISIBLE);
			}
			
			// The map button shows only when the setting is on and the item has a non-empty
			// location. If no app can handle the maps intent, a hint toast appears instead.
			if (Settings.Month.getMonthShowMapIconInPopup(mActivity) && !TextUtils.isEmpty(item.getLocation())) {
				holder.mapIcon.setVisibility(View.VISIBLE);
				holder.mapIcon.setImageDrawable(mDrawableMap);
				holder.mapIcon.setOnClickListener(v -> {
					Intent mapIntent = IntentUtil.getIntentMaps(item.getLocation());
					
					if (mapIntent.resolveActivity(mActivity.getPackageManager()) != null) {
						mActivity.startActivity(mapIntent);
					} else {
						Toast.makeText(mActivity, mRes.getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				holder.mapIcon.setVisibility(View.GONE);
			}

			//Init the linked Contacts or make sure that it is GONE.
			if (mPrefShowLinkedContact && !(item instanceof Birthday) && item.getLinkedContact() != null) {
				holder.contactBadgeLayout.setVisibility(View.VISIBLE);

				//Increase the touch area of the linked contact.
				Rect r = new Rect();
				holder.contactBadgeLayout.getHitRect(r);
				// Widens the badge's hit rectangle to the left, right and bottom, and stretches it
				// up to the row's top.
				r.set(r.left - mLinkedContacTouchAddition, 0, r.right + mLinkedContacTouchAddition, r.bottom + mLinkedContacTouchAddition);
				convertView.setTouchDelegate(new TouchDelegate(r, holder.contactBadgeLayout));

				// The badge is filled only once the loader has stored this contact. Until then the
				// row waits for the loader's notifyDataSetChanged to rebind it.
				PopupLinkedContactUtil.LinkedContactUriHolder contactUriHolder = mLinkedContactUriHolders.get(item.getLinkedContact().getContactId());
				if (contactUriHolder != null) {
					PopupLinkedContactUtil.fillPopupContactBadge(mActivity, holder.contactBadge, mLinkedContactSize, contactUriHolder);
				}
			} else {
				holder.contactBadgeLayout.setVisibility(View.GONE);
			}
			
			holder.rowEventTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			holder.rowEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			// Only events and tasks carry an emoticon resource id; 0 means none, and any other
			// item type never shows one.
			int emoticon = 0;
			boolean isEvent = item instanceof Event;
			if (isEvent) {
				emoticon = ((Event)item).getEmoticon();
			} else if (isTask) {
				emoticon = ((Task)item).getEmoticon();
			}
			if (mDrawEmoticon && (isEvent || isTask) && emoticon != 0) {
				holder.eventEmoticon.setVisibility(View.VISIBLE);
				holder.eventEmoticon.setImageDrawable(ContextCompat.getDrawable(mActivity, emoticon));
			} else {
				holder.eventEmoticon.setVisibility(View.GONE);
			}

			// Action buttons appear only in advanced mode, for modifiable items other than
			// birthdays.
			if (mActivity.getPopupShowAdvancedActions() && item.isCanModify() && !(item instanceof Birthday)) {
				// Cancel/Uncancel
                if (isEvent) {
                    holder.eventCancel.setImageDrawable(mDrawableEventCancel);
                    holder.eventCancel.setVisibility(View.VISIBLE);
                    if (((Event)item).getEventCancelled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            holder.eventCancel.setTooltipText(mActivity.getString(R.string.uncancel_event));
                        }
                        holder.eventCancel.setImageDrawable(mDrawableEventUncancel);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            holder.eventCancel.setTooltipText(mActivity.getString(R.string.cancel_event));
                        }
                        holder.eventCancel.setImageDrawable(mDrawableEventCancel);
                    }

					holder.eventCancel.setOnClickListener(v -> {
                        FlurryUtil.sendEvent("Actionbar Buttons", "Popup", "cancel event");
                        // The first cancel shows a one-time hint dialog (request code 553)
                        // carrying the item as JSON, and marks the hint as shown. Uncancelling, or
                        // any cancel after the hint, acts directly.
                        if (SettingsHelper.Setup.getCancelEventHintShown(mActivity) || ((Event)item).getEventCancelled()) {
							mActivity.cancelOrUncancelEvent(item);
						} else {
                            SettingsHelper.Setup.setCancelEventHintShown(mActivity, true);

							String json = Util.getGson().toJson(item);
							Bundle args = MessageDialogFragment.createBundle(mActivity.getString(R.string.cancel_event),
									mActivity.getString(R.string.cancel_event_hint),
									mActivity.getString(R.string.ok), mActivity.getString(R.string.cancel), false);
							DialogActivity.open(mActivity, 553, MessageDialogFragment.class, args, json);
						}
					});
				} else {
                    holder.eventCancel.setVisibility(View.GONE);
                }
				// Reschedule
				if (isEvent && item.getRrule() != null && item.getRrule().length() > 0 && !item.getAccountType().equals("LOCAL") && ((Event) item).getSyncId() == null) {
					holder.eventReschedule.setImageDrawable(mDrawableEventRescheduleDisabled);
				} else {
					holder.eventReschedule.setImageDrawable(mDrawableEventReschedule);
				}
				holder.eventReschedule.setVisibility(View.VISIBLE);
				holder.eventReschedule.setOnClickListener(v -> {
					if (item instanceof Event && item.getRrule() != null && item.getRrule().length() > 0 && !item.getAccountType().equals("LOCAL") && ((Event) item).getSyncId() == null) {
						Toast.makeText(mActivity, mRes.getString(R.string.series_must_be_synced), Toast.LENGTH_LONG).show();
					} else {
                        FlurryUtil.sendEvent("Actionbar Buttons", "Popup", "reschedule");
                        // sameDay is true for timed items shorter than a day. For example, 9:00 to
                        // 10:30 is 5,400,000 ms, under 86,400,000.
                        boolean sameDay = !item.isAllDay() && item.getEnd() - item.getBegin() < DateUtils.DAY_IN_MILLIS;

						mActivity.moveEventsTo(new BaseItem[]{item}, sameDay);
					}
				});

                // COPY EVENT
                holder.itemCopy.setImageDrawable(mDrawableItemCopy);
                holder.itemCopy.setVisibility(View.VISIBLE);
                holder.itemCopy.setOnClickListener(v -> {
                    FlurryUtil.sendEvent("Actionbar Buttons", "Popup", "copy");
                    boolean sameDay = !item.isAllDay() && item.getEnd() - item.getBegin() < DateUtils.DAY_IN_MILLIS;

                    mActivity.copyEvents(new BaseItem[]{item}, true, sameDay);
                });

                // Delete event
                holder.itemDelete.setImageDrawable(mDrawableItemDelete);
                holder.itemDelete.setVisibility(View.VISIBLE);
                holder.itemDelete.setOnClickListener(v -> {
                    FlurryUtil.sendEvent("Actionbar Buttons", "Popup", "delete");
                    // The second argument is 1 for events with a non-null recurrence rule,
                    // otherwise 0. The third is true for events that have a sync id.
                    mActivity.deleteEvents(new BaseItem[]{item}, isEvent && item.getRrule() != null ? 1 : 0, (isEvent && ((Event) item).getSyncId() != null));
                });
                // hide linked contact, map and postpone icons
				holder.contactBadgeLayout.setVisibility(View.GONE);
				holder.mapIcon.setVisibility(View.GONE);
                holder.taskPostpone.setVisibility(View.GONE);

			} else {
                holder.eventCancel.setVisibility(View.GONE);
                holder.eventReschedule.setVisibility(View.GONE);
                holder.itemCopy.setVisibility(View.GONE);
                holder.itemDelete.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Public entry point: the given list is always filtered to the touched day first.
		 */
		public void setEventsList(List<BaseItem> eventsList) {
			setEventsList(eventsList, false);
		}

		private void setEventsList(List<BaseItem> eventsList, boolean alreadySuitable) {
			// Reset so the widest time is measured again for the new list.
			mTimeViewWidth = 0;
			
			mEventsList = alreadySuitable ? eventsList : getSuitableEvents(eventsList);
			int eventCount = mEventsList.size();

			mTimes = new String[eventCount];
			mTitles = new String[eventCount];
			for (int i = 0; i < eventCount; i++) {
				mTimes[i] = getFullEventTime(mEventsList.get(i));
				mTitles[i] = mEventsList.get(i).getEventTitleOrNoTitle(mActivity);

				int textWidth = (int) mTimeViewPaint.measureText(mTimes[i]);
				if (textWidth > mTimeViewWidth) {
					mTimeViewWidth = textWidth;
				}
			}
			// Headline, weather and rows are refreshed together. The weather result feeds the
			// month view's header width in the next update.
			mPopupHeadline.setText(mRes.getQuantityString(R.plurals.event_number, mEventsList.size(), mEventsList.size()));
			mWeatherDrawn = drawWeather();
			notifyDataSetChanged();

			// A running loader for an earlier list is cancelled before a new one starts. Already
			// stored contacts stay in the shared map.
			if (mContactLoaderAsyncTask != null && !mContactLoaderAsyncTask.isCancelled()) {
				mContactLoaderAsyncTask.cancel(true);
			}
			mContactLoaderAsyncTask = new ContactLoaderAsyncTask(mActivity, mEventsList, mPrefShowLinkedContact, mContactPermissionGranted, mPopupAdapter, mLinkedContactUriHolders);
			// Runs on the thread-pool executor, so it does not queue behind other AsyncTasks on
			// the serial executor.
			mContactLoaderAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		public List<BaseItem> getEventsList() {
			return mEventsList;
		}
		
		/**
		 * DateTimeUtil fills a four-slot array. Slot 3 is the full time text, and slots 0 and 1
		 * together give the shorter form.
		 */
		private String getFullEventTime(BaseItem item) {

			boolean is24 = DateFormat.is24HourFormat(mActivity);
			boolean showEndTime = Settings.Month.getMonthShowEndTimeInPopup(mActivity);

			String[] eventTimes = new String[4];
			DateTimeUtil.getListItemTimes(eventTimes, item, mActivity, is24, showEndTime, mTouchedYear, mJulianToday, false, 3);
			String fullTime;

            // Extra subtasks show no time. With end times enabled every other item uses the full
            // time.
            if (item instanceof Task && ((Task) item).isExtraSubtask()) {
                fullTime = "";
            } else if (showEndTime) {
                fullTime = eventTimes[3];
            } else {
                // Tasks moved to today, open tasks from earlier days, and timed single-day items
                // use the full time; all-day items and multi-day duplicates use the shorter form.
                if (item instanceof Task && (((Task)item).isMovedToToday() || (item.getStartDay() < mJulianToday && ! ((Task)item).isStatus()))) {
                    fullTime = eventTimes[3];
                } else if (!item.isAllDay() && !item.isMultiDayDuplicate()) {
                    fullTime = eventTimes[3];
                } else {
                    fullTime = eventTimes[0] + eventTimes[1];
                }
            }
			
			return fullTime;
		}

		/**
		 * Caches a row's child views, found once when the row is inflated and stored as the row's
		 * tag.
		 */
		private class ViewHolder {

		    private ImageView eventEmoticon;
		    
			private ImageView icon;
			private ExtendedQuickContactBadge badge;
			private View gap;
			private TextView rowEventTime;
			private TextView rowEventTitle;
			private ImageButton taskPostpone;
			private ImageButton eventCancel;
			private ImageButton eventReschedule;
			private ImageButton itemCopy;
			private ImageButton itemDelete;
			private TaskCheckbox taskCheckbox;
			private ImageView rowEventColor;
			private ImageButton mapIcon;

			private ExtendedQuickContactBadge contactBadge;
			private LinearLayout contactBadgeLayout;
		}
	}


	/**
	 * Loads linked-contact URIs in the background for a snapshot of the list, writing into the
	 * shared map and refreshing the adapter as entries arrive. The context is held through a
	 * WeakReference.
	 */
	private static class ContactLoaderAsyncTask extends AsyncTask<Void, Void, PopupLinkedContactUtil.LinkedContactUriHolder> {

		private WeakReference<Context> context;
		private List<BaseItem> items;
		private boolean prefShowLinkedContact;
		private boolean contactPermissionGranted;
		private PopupAdapter popupAdapter;
		private ConcurrentHashMap<Long, PopupLinkedContactUtil.LinkedContactUriHolder> linkedContactUriHolders;

		ContactLoaderAsyncTask(Context context, List<BaseItem> items, boolean prefShowLinkedContact, boolean contactPermissionGranted, PopupAdapter popupAdapter, ConcurrentHashMap<Long, PopupLinkedContactUtil.LinkedContactUriHolder> linkedContactUriHolders) {
			this.context = new WeakReference<>(context);
			this.items = items;
			this.prefShowLinkedContact = prefShowLinkedContact;
			this.contactPermissionGranted = contactPermissionGranted;
			this.popupAdapter = popupAdapter;
			this.linkedContactUriHolders = linkedContactUriHolders;
		} 

		@Override
		protected PopupLinkedContactUtil.LinkedContactUriHolder doInBackground(Void... params) {
			// Stops at once if the context is gone or there is no list.
			if (context == null || context.get() == null || items == null)
				return null;

			for (int i = 0; i<items.size(); i++) {
				BaseItem item = items.get(i);
				if (prefShowLinkedContact && !(item instanceof Birthday) && item.getLinkedContact() != null) {

					// Contacts already in the map are skipped. Each new holder is stored under the
					// id it reports itself.
					if (!linkedContactUriHolders.containsKey(item.getLinkedContact().getContactId())) {
						PopupLinkedContactUtil.LinkedContactUriHolder linkedContactHolder = PopupLinkedContactUtil.getUrisForLinkedContact(context.get(), item.getLinkedContact(), contactPermissionGranted);
						linkedContactUriHolders.put(linkedContactHolder.getLinkedContactId(), linkedContactHolder);
						// Progress is published only after a contact is loaded at an even index,
						// so rows refresh in batches rather than once per contact.
						if (i%2 ==0) {
							publishProgress();
						}

					}
				}
			}
			// Always returns null; results travel only through the shared map.
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (popupAdapter != null) {
				// Rebinding lets getView find the newly stored holders and fill the badges.
				popupAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(PopupLinkedContactUtil.LinkedContactUriHolder result) {
			super.onPostExecute(result);

			// Final refresh, which covers contacts loaded at odd indexes after the last progress
			// update.
			if (popupAdapter != null) {
				popupAdapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Builds and refreshes one page of the detail screen for a calendar item, which may be an event, a
 * task, a birthday or another BaseItem. createView binds the views, wires the click listeners,
 * scales the fonts and then calls fillViewInternal. fillViewInternal fills the title, subtasks,
 * times, description, location and cards, and gathers the links found in the description into
 * actionsForCard; updateIcons later turns these into action buttons. Clicks on subtasks,
 * description expansion, task status, map and attachments all go through onClick. The page sets
 * itself as listener on the shared DetailManager and uses mAnimatedViews so each card animates
 * once, and only while this is the start page. destroy nulls the activity and item so that later
 * fills and indicator updates return early.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendarcommon2.EventRecurrence;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.util.ConferenceUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.PlacesUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.SlidingTabLayout;
import com.welmerel.bizcal.view.TaskCheckbox;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.LinkedContactCard;
import com.welmerel.bizcal.view.component.PriorityCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class DetailFragmentPageView implements DetailViewChangeListener, AttendeeCard.AttendeeStatusListener, View.OnClickListener {

	/**
	 * Matches phone-like text: an optional plus, one digit or opening parenthesis, 8 to 23 digits,
	 * dots, spaces, parentheses or hyphens, then one character from the closing class. That gives
	 * 10 to 25 characters without the plus.
	 */
	public static final Pattern PATTERN_SIMPLE_NUMBER = Pattern.compile("\\+?[0-9(]{1}[0-9. ()-]{8,23}[0-9){1}]");

	TextView mTitleText;
	LinearLayout mLayout;
	TextView mTimeText;
	TextView mLunarTimeText;
	TextView mTimeOriginalText;
	TextView mTimeAdditionText;
	TextView mDescriptionText;
	TextView mLocationText;
	ReminderCard mReminderCard;
	PriorityCard mPriorityCard;
	AttendeeCard mAttendeeCard;
	LinkedContactCard mLinkedContactCard;
	AttachmentCard mAttachmentCard;
	LinearLayout mSubtaskContainer;
	FrameLayout mSubtaskNewContainer;
	EditText mSubtaskNewEdit;
	ImageButton mSubtaskNewButton;
	TaskCheckbox mStateCheckbox;
	View mLocationCard;
	IconImageButton mLocationMapButton;
	IconImageButton mLocationDialButton;
	IconImageButton mLocationEmailButton;
	IconImageButton mLocationWebButton;
	IconTextView mAttachmentCardAdd;
	IconTextView mAttachmentCardPickImage;
	IconTextView mAttachmentCardCapturePhoto;
	IconTextView mAttachmentCardCaptureAudio;
	IconImageButton mButtonPostponeTask;

	CardView mDescriptionActionsCard;
	IconTextView mDescriptionDialButton;
	IconTextView mDescriptionEmailButton;
	IconTextView mDescriptionWebButton;
	IconTextView mDescriptionConferenceButton;

	View mDescriptionActionsDivider1;
	View mDescriptionActionsDivider2;
	View mDescriptionActionsDivider3;

	ImageButton mExpandButton;

	ScrollView mScrollView;
	private MainActivity mActivity;
	private DetailSettings mDetailSettings;
	private BaseItem mItem;
	private DetailManager mManager;
	/**
	 * mLandscape and mRightToLeftLayout are read once in the constructor. mExpanded is toggled by
	 * description clicks and is saved with the instance state. mIsStartPage stays true until the
	 * first fillView call.
	 */
	private boolean mLandscape, mRightToLeftLayout, mShowLunarDate, mExpanded, mEnableCollapse,
			mShowCurrentAge, mIsStartPage;
	/**
	 * Hash codes of views that onViewVisible has already animated, so each card animates only
	 * once. fillView clears the set when the page leaves start-page mode.
	 */
	private HashSet<Integer> mAnimatedViews = new HashSet<>();
	private Drawable mExpandIcon, mCollapseIcon;
	private Scene mScene;
	private TransitionSet mTransitionChangeBorder;
	private Scene mSceneCards;
	private Fragment mFragment;
	/**
	 * Recreated on every fill. fillDescription appends the link actions it finds here, and
	 * updateIcons reads them afterwards to build the description action buttons.
	 */
	private ArrayList<String> actionsForCard;
	private boolean mInflateAttachmentCard = true;
	private int mEmoticonSize, mEmoticonPadding;
	private View.OnLayoutChangeListener mDescriptionLayoutListener;
	/**
	 * Today's Julian day and current millis, captured once at construction. The expired-task and
	 * postpone-colour checks in fillViewInternal compare against these values, not against a fresh
	 * clock.
	 */
	private int mToday;
	private long mTodayInMillis;

	/**
	 * Passes null settings so the other constructor builds default DetailSettings from the
	 * activity.
	 */
	DetailFragmentPageView(MainActivity activity, Fragment fragment) {
		this(activity, fragment, null);
	}

	DetailFragmentPageView(MainActivity activity, Fragment fragment, DetailSettings detailSettings) {
		mActivity = activity;
		mFragment = fragment;
		mDetailSettings = detailSettings == null ? new DetailSettings(mActivity) : detailSettings;
		mManager = DetailManager.getInstance();
		// The manager is obtained as a shared instance, and this page registers as its listener
		// for detail-view changes.
		mManager.setListener(this);

		mLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		mRightToLeftLayout = Util.isRightToLeft(mActivity);
		mShowLunarDate = LunarDateTimeUtil.showLunarCalendar(mActivity);
		mEnableCollapse = Settings.Detail.getCollapseDescription(mActivity);

		// The expand and collapse icons are themed once here, so fillDescription only swaps
		// drawables when the state flips.
		Drawable icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_more_24dp);
		Util.getThemeDrawable(mActivity, icon);
		mExpandIcon = icon;
		icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_expand_less_24dp);
		Util.getThemeDrawable(mActivity, icon);
		mCollapseIcon = icon;

		// When emoticons are off, the size and padding keep their default of 0.
		if (mDetailSettings.showEmoticon) {
			mEmoticonSize = (int) mActivity.getResources().getDimension(R.dimen.detail_emoticon_size);
			mEmoticonPadding = (int) mActivity.getResources().getDimension(R.dimen.detail_emoticon_padding);
		}

		mIsStartPage = true;

		// One Calendar read supplies both the Julian day and the millis, so the two describe the
		// same instant.
		Calendar t = Calendar.getInstance();
		mToday = DateTimeUtil.getJulianDay(t);
		mTodayInMillis = t.getTimeInMillis();
	}

	/**
	 * Reads back the keys that saveInstanceState writes. The expanded state is restored only when
	 * showCurrentAgeAndTime is true, and the parceled settings replace the ones chosen in the
	 * constructor.
	 */
	void setBundleArguments(Bundle bundle, boolean showCurrentAgeAndTime) {
		mShowCurrentAge = bundle.getBoolean("arg_origin_is_birthday_fragment");
		mExpanded = showCurrentAgeAndTime && bundle.getBoolean("arg_expanded_description");
		mIsStartPage = bundle.getBoolean("arg_is_first_page");
		mDetailSettings = bundle.getParcelable("arg_settings");
	}

	/**
	 * Writes the four keys that setBundleArguments reads. Any key renamed here must be renamed
	 * there too.
	 */
	void saveInstanceState(Bundle outState) {
		outState.putBoolean("arg_expanded_description", mExpanded);
		outState.putBoolean("arg_origin_is_birthday_fragment", mShowCurrentAge);
		outState.putBoolean("arg_is_first_page", mIsStartPage);
		outState.putParcelable("arg_settings", mDetailSettings);
	}

	@SuppressLint("NewApi")
	void createView(View view, BaseItem item) {

		mScrollView = view.findViewById(R.id.detail_scrollview);
		mLayout = view.findViewById(R.id.detail_page_layout_main);

		mSubtaskContainer = view.findViewById(R.id.detail_event_subtask_container);
		mSubtaskNewContainer = view.findViewById(R.id.detail_event_subtask_new_container);
		mSubtaskNewEdit = view.findViewById(R.id.detail_event_subtask_new_edit);
		mSubtaskNewButton = view.findViewById(R.id.detail_event_subtask_new_button);
		mTimeText = view.findViewById(R.id.detail_event_times);
		mLunarTimeText = view.findViewById(R.id.detail_lunar_event_times);
		mTimeOriginalText = view.findViewById(R.id.detail_event_time_original);
		mTimeAdditionText = view.findViewById(R.id.detail_event_time_addition);

		mButtonPostponeTask = view.findViewById(R.id.detail_event_task_postone);

		view.findViewById(R.id.detail_event_description_divider);
		mDescriptionText = view.findViewById(R.id.detail_event_description);
		mExpandButton = view.findViewById(R.id.detail_event_expand);
		mLocationCard = view.findViewById(R.id.detail_location_card);
		mLocationText = view.findViewById(R.id.detail_location_text);
		mReminderCard = view.findViewById(R.id.detail_reminder_card);
		mPriorityCard = view.findViewById(R.id.detail_priority_card);
		mAttendeeCard = view.findViewById(R.id.detail_attendee_card);
		mLinkedContactCard = view.findViewById(R.id.detail_linked_contact_card);
		mLocationMapButton = view.findViewById(R.id.detail_location_map);
		mLocationDialButton = view.findViewById(R.id.detail_location_dial);
		mLocationEmailButton = view.findViewById(R.id.detail_location_email);
		mLocationWebButton = view.findViewById(R.id.detail_location_web);

		mAttachmentCard = view.findViewById(R.id.detail_attachment_card);
		mAttachmentCardAdd = view.findViewById(R.id.attachment_card_add_attachment);
		mAttachmentCardPickImage = view.findViewById(R.id.attachment_card_pick_image);
		mAttachmentCardCapturePhoto = view.findViewById(R.id.attachment_card_capture_photo);
		mAttachmentCardCaptureAudio = view.findViewById(R.id.attachment_card_capture_audio);

		mDescriptionActionsCard = view.findViewById(R.id.detail_description_actions);
		mDescriptionDialButton = view.findViewById(R.id.detail_description_dial);
		mDescriptionEmailButton = view.findViewById(R.id.detail_description_email);
		mDescriptionWebButton = view.findViewById(R.id.detail_description_web);
		mDescriptionConferenceButton = view.findViewById(R.id.detail_description_conference);
		mDescriptionActionsDivider1 = view.findViewById(R.id.detail_description_actions_divider_1);
		mDescriptionActionsDivider2 = view.findViewById(R.id.detail_description_actions_divider_2);
		mDescriptionActionsDivider3 = view.findViewById(R.id.detail_description_actions_divider_3);

		mTitleText = view.findViewById(R.id.detail_event_title);
		mStateCheckbox = view.findViewById(R.id.detail_event_checkbox);

		mSubtaskNewButton.setOnClickListener(this);
		mDescriptionText.setOnClickListener(this);
		mExpandButton.setOnClickListener(this);

		// The status checkbox and the map button are null-checked because a layout may leave them
		// out. Other views are used unchecked and must exist.
		if(mStateCheckbox != null) {
			mStateCheckbox.setOnClickListener(this);
		}

		if(mLocationMapButton !=null) {
			mLocationMapButton.setOnClickListener(this);
		}
		mAttachmentCardAdd.setOnClickListener(this);
		mAttachmentCardPickImage.setOnClickListener(this);
		mAttachmentCardCapturePhoto.setOnClickListener(this);
		mAttachmentCardCaptureAudio.setOnClickListener(this);

		// Font settings are percentages applied to the size currently in the view: 16px text with
		// a setting of 125 becomes 20px. Because the current size is multiplied, running this
		// twice on the same views would scale twice.
		mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeText.getTextSize() * Settings.UiFontsize.getFontEventDate(mActivity) / 100f);
		mTimeOriginalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeOriginalText.getTextSize() * Settings.UiFontsize.getFontEventZoneRepeat(mActivity) / 100f);
		mTimeAdditionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeAdditionText.getTextSize() * Settings.UiFontsize.getFontEventZoneRepeat(mActivity) / 100f);
		mLunarTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLunarTimeText.getTextSize() * Settings.UiFontsize.getFontEventDate(mActivity) / 100f);
		mDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescriptionText.getTextSize() * Settings.UiFontsize.getFontEventDescription(mActivity) / 100f);
		mLocationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLocationText.getTextSize() * Settings.UiFontsize.getFontEventLocation(mActivity) / 100f);
		mDescriptionText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

		// The title is scaled only in landscape, matching fillCheckboxAndTitle, which fills the
		// title only in that orientation.
		if(mLandscape) {
			mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleText.getTextSize() * Settings.UiFontsize.getFontEventTitle(mActivity) / 100f);
			if(mRightToLeftLayout) {
				mTitleText.setTextDirection(View.TEXT_DIRECTION_RTL);
			}
		}

		if(mRightToLeftLayout) {
			mDescriptionText.setTextDirection(View.TEXT_DIRECTION_RTL);
			mLocationText.setTextDirection(View.TEXT_DIRECTION_RTL);
			// In right-to-left layouts, the postpone button gets a mirrored icon alongside the
			// right-to-left text direction.
			mButtonPostponeTask.setImageResource(R.drawable.ic_postpone_rtl_24dp);

		}

		initAnimations();

		fillViewInternal(item);
	}

	/**
	 * Makes the scroll view fill its parent. The LayoutParams class must match the parent's type:
	 * FrameLayout in landscape, LinearLayout otherwise.
	 */
	void setLayoutHeightMatchParent() {
		mScrollView.setFillViewport(true);

		if(mLandscape) {
			mScrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Fills every part of the page for the given item and keeps it as mItem for later clicks. It
	 * does nothing when the page was destroyed (mActivity null) or when the item is null.
	 */
	private void fillViewInternal(BaseItem item) {
		if(mActivity == null) {
			return;
		}

		if(item == null) {
			return;
		}

		mItem = item;
		// This must be reset before fillDescription, which appends to it, and before updateIcons,
		// which reads it. Otherwise actions from a previous item would leak into the buttons.
		actionsForCard = new ArrayList<>();

		fillCheckboxAndTitle(item);
		fillSubtasks(item);
		fillTimes(item);
		fillDescription(item);
		// fillLocationCard calls updateIcons in location mode by itself; the description-mode call
		// follows below.
		fillLocationCard(item);


		if(item instanceof Task) {
			mAttachmentCard.setItem(mActivity, mFragment, item, null, this);
		}

		// When the setting is off, the description action buttons are not updated in this fill.
		if(Settings.Detail.getShowActionButtons(mActivity)) {
			updateIcons(actionsForCard, true);
		}

		// A dtstart of Long.MAX_VALUE marks a task without a start; onSubtaskAddClick creates
		// subtasks this way. The reminder card is hidden for such tasks.
		if (item instanceof Task && item.getDtstart() == Long.MAX_VALUE) {
			mReminderCard.setVisibility(View.GONE);
		} else {
			mReminderCard.setItem(mFragment, item, false);
		}

		/* Button to move expired tasks to today */
		if (item instanceof Task && !((Task) item).isStatus() &&
				(((item.getDtend() > 0 && item.getDtend() < mTodayInMillis) || (item.getEndDay() <= mToday)) || ((Task) item).isMovedToToday())) {

			// The postpone block is reached for open tasks whose end time is already past, whose
			// end day is today or earlier, or that were moved to today. beginHasChanged is true
			// only when a moved task's begin differs from the begin stored before the move.
			boolean beginHasChanged = ((Task) item).isMovedToToday() && ((Task) item).getBeginBeforeMoveToToday() != item.getBegin();

			// The postpone setting is read again on click, so a change made after this fill still
			// applies.
			int tasks_postpone_time = Settings.Tasks.getTasksPostponeTime(mActivity);
			// Hide postpone button for tasks due today if the postpone value is set to 0
			if (tasks_postpone_time == 0 && item.getEndDay() == mToday && !beginHasChanged) {
				mButtonPostponeTask.setVisibility(View.GONE);
			} else {
				TypedValue typedValue = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
				mButtonPostponeTask.setVisibility(View.VISIBLE);
				Drawable drawable = mButtonPostponeTask.getDrawable();
				// The icon turns red when the end day is before today, when a moved task's begin
				// changed, or when a timed task's end time has passed. Example: an all-day task
				// ending today keeps the theme icon colour.
				if(item.getEndDay() < mToday || beginHasChanged || (item.getDtend() < mTodayInMillis && !item.isAllDay())) {
					Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, R.color.brand_red));
				} else {
					Util.colorizeDrawable(drawable, ContextCompat.getColor(mActivity, typedValue.resourceId));
				}
				mButtonPostponeTask.setImageDrawable(drawable);

				// After postponing, the activity refreshes the detail item only when this page is
				// hosted by a DetailFragment.
				mButtonPostponeTask.setOnClickListener(v -> {
					Task task = (Task) item;
					Util.postponeTask(mActivity, task, Settings.Tasks.getTasksPostponeTime(mActivity), true);
					if(mFragment instanceof DetailFragment) {
						mActivity.updateDetailViewItem(mItem, true);
					}
				});
			}

		} else {
			mButtonPostponeTask.setVisibility(View.GONE);
		}

		// For events, the attendee and attachment cards are set up here, and their data is loaded
		// through DetailManager, which receives the cards as targets.
		if (item instanceof Event) {
			mPriorityCard.setVisibility(View.GONE);
			mAttendeeCard.setEventDetail(mActivity, mFragment, (Event) item);
			mAttendeeCard.setListener(this);
			mAttendeeCard.setDetailViewListener(this);

			mAttachmentCard.setEventDetails(mActivity, mFragment, item, null, this);
			mAttachmentCard.setDetailViewListener(this);

			// On the start page, the attendee card is shown at once unless onViewVisible has
			// already animated it. On later pages its visibility is left as it is.
			if (mIsStartPage && !mAnimatedViews.contains(mAttendeeCard.hashCode())) {
				mAttendeeCard.setVisibility(View.VISIBLE);
			}

			mManager.load(mActivity.getApplicationContext(), (Event) item, mAttendeeCard);

			mManager.load(mActivity.getApplicationContext(), item, mAttachmentCard);
		} else if (item instanceof Task) {
			// The priority card reports page changes to priorityCardListener, which turns the page
			// position into a task priority.
			mPriorityCard.setItem((Task) item, false, priorityCardListener);
			mPriorityCard.setVisibility(View.VISIBLE);
			mAttendeeCard.setVisibility(View.GONE);

			mAttachmentCard.setEventDetails(mActivity, mFragment, item, null, this);
		} else {
			mPriorityCard.setVisibility(View.GONE);
			mAttendeeCard.setVisibility(View.GONE);
			mAttachmentCard.setVisibility(View.GONE);
		}

		// This check runs after the type branches, so when the feature is disabled it overrides
		// the priority card visibility set above.
		if(!ProUtil.isFeatureEnabled(mActivity, mActivity, 2)) {
			mSubtaskContainer.setVisibility(View.GONE);
			mSubtaskNewContainer.setVisibility(View.GONE);
			mPriorityCard.setVisibility(View.GONE);
		}

		if(mShowLunarDate) {
			mLunarTimeText.setVisibility(View.VISIBLE);
		} else {
			mLunarTimeText.setVisibility(View.GONE);
		}

		// The linked-contact card receives every item type and decides its own content.
		mLinkedContactCard.setItem(item);
	}

	/**
	 * The first call after construction ends start-page mode and forgets the animated views, so
	 * onViewVisible stops animating from then on.
	 */
	void fillView(BaseItem item) {
		if(mIsStartPage) {
			mIsStartPage = false;
			mAnimatedViews.clear();
		}
		fillViewInternal(item);
	}

	/**
	 * A 300 ms transition that runs a bounds change and a fade-in together. It is shared by the
	 * description expand/collapse and by card reveals.
	 */
	private void initAnimations() {
		TransitionSet transition = new TransitionSet();
		transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
		transition.setDuration(300);
		transition.addTransition(new ChangeBounds());
		transition.addTransition(new Fade(Fade.IN));

		mTransitionChangeBorder = transition;
	}

	/**
	 * Rebuilds every subtask row from the task's in-memory subtask list and does nothing for
	 * non-tasks. Unlike fillSubtasks, it reuses no rows and adds no right-to-left padding.
	 */
	public void setSubtasks(BaseItem mSelectedItem) {
		if (mSelectedItem instanceof Task) {
			mItem = mSelectedItem;
			List<Task> subtasks = ((Task) mSelectedItem).getSubTasks();
			mSubtaskContainer.removeViews(0, mSubtaskContainer.getChildCount());
			if (subtasks != null) {
				for (Task subtask : subtasks) {
					@SuppressLint("InflateParams") final View view = mActivity.getLayoutInflater().inflate(R.layout.fragment_detail_subtask, mSubtaskContainer, false);
					fillSubtask(subtask, view);
					mSubtaskContainer.addView(view);
				}
			}
		}
	}

	/**
	 * Returns the bottom edge of the main layout in window coordinates: a top of 120 and a height
	 * of 800 give 920.
	 */
	public int getHeight() {
		int[] location = new int[2];
		mLayout.getLocationInWindow(location);
		return location[1] + mLayout.getHeight();
	}

	@SuppressWarnings("SpellCheckingInspection")
	@SuppressLint("NewApi")
	private void fillSubtasks(BaseItem item) {
		if (item instanceof Task && ((Task)item).getParentTaskId() == null) {
			ArrayList<Task> subtasks = ((Task) item).getSubTasks(mActivity);

			mSubtaskContainer.setVisibility(View.VISIBLE);

			int childrenCount = mSubtaskContainer.getChildCount() - subtasks.size();

			mSubtaskContainer.removeViews(0, Math.max(childrenCount, 0));

			for (int i = 0; i < Math.min(mSubtaskContainer.getChildCount(), subtasks.size()); i++) {
				fillSubtask(subtasks.get(i), mSubtaskContainer.getChildAt(i));
			}

			for (int i = Math.min(mSubtaskContainer.getChildCount(), subtasks.size()); i < subtasks.size(); i++) {
				@SuppressLint("InflateParams") final View newView = mActivity.getLayoutInflater().inflate(R.layout.fragment_detail_subtask, mSubtaskContainer, false);
				if(mRightToLeftLayout) {
					newView.setPaddingRelative((int) mActivity.getResources().getDimension(R.dimen.detail_card_padding),0,0,0);
				}
				fillSubtask(subtasks.get(i), newView);
				mSubtaskContainer.addView(newView);
			}


			mSubtaskNewContainer.setVisibility(View.VISIBLE);
			// Both the key-down and the key-up event for Enter reach this listener. The first call
			// adds the subtask and clears the field, so the second finds the field empty and adds
			// nothing.
			mSubtaskNewEdit.setOnKeyListener((v, keyCode, event) -> {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					onSubtaskAddClick(mSubtaskNewButton);
					return true;
				}
				return false;
			});
		} else {
			// Rows are removed, not only hidden, so that the next task item starts with an empty
			// container.
			mSubtaskContainer.setVisibility(View.GONE);
			mSubtaskContainer.removeAllViews();
			mSubtaskNewContainer.setVisibility(View.GONE);
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v == null) {
			return;
		}

		if(v.getId() == R.id.detail_event_subtask_new_button) {
			onSubtaskAddClick(v);
		} else if(v.getId() == R.id.detail_event_description ||
				v.getId() == R.id.detail_event_expand) {
			// Toggling works only while the expand button is visible, which the layout listener in
			// fillDescription decides. TransitionManager.go captures the scene before
			// fillDescription changes the line limit, so the height change is animated.
			if(mExpandButton.getVisibility() == View.VISIBLE) {
				mExpanded = !mExpanded;
				mDescriptionText.scrollTo(0, 0);

				if (mScene == null) {
					mScene = new Scene(mLayout);
				}
				TransitionManager.go(mScene, mTransitionChangeBorder);

				fillDescription(mItem);
			}
		} else if(v.getId() == R.id.detail_event_checkbox) {
			// The checkbox is visible only for tasks, so mItem is cast to Task. With a
			// DetailFragment present, the fragment applies the new state. Otherwise the status is
			// saved here, copied onto the in-memory subtasks and mirrored in every subtask row
			// checkbox.
			boolean newStatus = !((Task) mItem).isStatus();

			DetailFragment fragment = mActivity.getDetailFragment();

			if(fragment != null) {
				Task task = (Task) mItem;
				fragment.onTaskStateChange(task, newStatus);
				mItem = task;
			} else {
				((Task) mItem).saveStatus(mActivity, newStatus);
				ArrayList<Task> subtasks = ((Task) mItem).getSubTasks();
				if (subtasks != null) {
					for (Task subtask : subtasks) {
						subtask.setStatus(newStatus);
					}
				}

				int subtaskCount = mSubtaskContainer.getChildCount();
				for (int i = 0; i < subtaskCount; i++) {
					TaskCheckbox checkBox = mSubtaskContainer.getChildAt(i).findViewById(R.id.detail_event_subtask_checkbox);
					checkBox.setChecked(newStatus);
				}
			}

		} else if(v.getId() == R.id.detail_location_map) {
			// When no app can handle the maps intent, a hint toast is shown instead.
			Intent intent = IntentUtil.getIntentMaps(mItem.getLocation());
			if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
				mActivity.startActivity(intent);
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
			}
		} else if(v.getId() == mAttachmentCardAdd.getId()) {
			// Each attachment button first checks storage permission on API 23 and above. When the
			// permission is missing, only the request is made and no picker is started in this
			// click.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
				mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 480);
			} else {
				Intent intent = AttachmentActivity.getIntent(mActivity, mItem, 0, null);
				mFragment.startActivityForResult(intent, 100);
			}
		} else if(v.getId() == mAttachmentCardPickImage.getId()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
				mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 480);
			} else {
				Intent intent = BaseUtil.getGalleryIntent(mActivity);

				mFragment.startActivityForResult(intent, 101);
			}
		} else if(v.getId() == mAttachmentCardCapturePhoto.getId()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
				mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 480);
			} else {
				// A null photo intent means no capture is possible, so an error snackbar is shown
				// instead.
				Intent secondTakePhotoIntent = BaseUtil.getPhotoIntent(mActivity);
				if(secondTakePhotoIntent != null) {
					mFragment.startActivityForResult(secondTakePhotoIntent, 102);
				} else {
					BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), Snackbar.LENGTH_SHORT);
				}
			}
		} else if(v.getId() == mAttachmentCardCaptureAudio.getId()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
				mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 480);
			} else {
				Intent audioRecordIntent = BaseUtil.getAudioIntent(mActivity);
				if(audioRecordIntent != null) {
					// A failed launch is logged and reported with a snackbar. A null intent
					// instead offers an install action, but only when both the store intent and
					// the snackbar can be built.
					try {
						mFragment.startActivityForResult(audioRecordIntent, 103);
					} catch (ActivityNotFoundException e) {
						LogUtil.logException(e);
						BaseUtil.showExtendedSnackbar(mActivity, mActivity.getString(R.string.error), Snackbar.LENGTH_LONG);
					}
				} else {
					Intent installAudioRecorderIntent = BaseUtil.getAudioRecorderAppPlayStoreIntent();
					if (installAudioRecorderIntent != null) {
						final Snackbar snackbar = BaseUtil.getExtendedSnackbar(mActivity, mActivity.getString(R.string.attachment_error_can_not_capture_audio), Snackbar.LENGTH_LONG);
						if (snackbar != null) {
							snackbar.setAction(mActivity.getString(R.string.attachment_snackbar_install), v1 -> {
								BaseUtil.openPlayStoreSite(mActivity);
							});
							snackbar.show();
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a subtask from the typed text. It copies the parent's collection and colour, has no
	 * start (Long.MAX_VALUE) and is all-day in UTC. mItem must be a Task with a non-null subtask
	 * list. Empty text does nothing.
	 */
	void onSubtaskAddClick(View button) {
		if (mSubtaskNewEdit.getText().length() != 0) {
			final Task task = new Task();
			task.setParentTaskId(mItem.getItemId());
			task.setCollectionId(mItem.getCollectionId());
			task.setCollectionName(mItem.getCollectionName());
			task.setColor(mItem.getCollectionColor(), Settings.Themecolor.getTheme(mActivity) == 1);
			task.setTitle(mSubtaskNewEdit.getText().toString());
			task.setDtstart(Long.MAX_VALUE);
			task.setAllDay(true);
			task.setTimeZone("UTC");
			task.setLocation("");
			task.setDescription("");
			task.setExtraSubtask(true);

			// Sort subtasks alphabetically
			boolean itemSaved = false;
			// The new subtask is inserted before the first title that sorts after it, ignoring
			// case. With "apple" and "cherry", "Banana" goes to index 1. An equal title goes after
			// its match, and a title after all others is appended.
			ArrayList<Task> subtasks = ((Task) mItem).getSubTasks();
			for (int i = 0; i < subtasks.size(); i++) {
				if (subtasks.get(i).getTitle().compareToIgnoreCase(task.getTitle()) > 0) {
					((Task) mItem).getSubTasks().add(i, task);
					itemSaved = true;
					break;
				}
			}

			if (!itemSaved) {
				((Task) mItem).getSubTasks().add(task);
			}

			// The UI is refreshed and the rows rebuilt before the task is saved, so the new row
			// appears before the save finishes.
			mActivity.updateDetailViewItem(mItem, false);

			mSubtaskNewEdit.setText("");

			fillSubtasks(mItem);

			task.save(mActivity, 0, null);
		}
	}

	@SuppressLint("NewApi")
	private void fillSubtask(final Task task, View view) {
		TaskCheckbox checkbox = view.findViewById(R.id.detail_event_subtask_checkbox);
		checkbox.setChecked(task.isStatus());
		checkbox.setOnClickListener(v -> {
			// Finished subtasks are counted before this one is toggled. This lets the code tell
			// when the toggle completes or breaks the "all done" state.
			List<Task> subTasks = ((Task) mItem).getSubTasks(mActivity);

			int numOfAll = subTasks.size();
			int numOfFinished = 0;

			for (Task subTask : subTasks) {
				if (subTask.isStatus()) {
					numOfFinished++;
				}
			}

			int flag = 0;
			boolean newStatus = !task.isStatus();
			task.saveStatus(mActivity, newStatus);
			checkbox.setChecked(newStatus);

			// Example with 3 subtasks: when 2 are done and the third is checked, 2 equals 3 - 1,
			// so flag becomes 1 and the parent is checked. When all 3 are done and one is
			// unchecked, flag becomes 2 and the parent is unchecked.
			if (newStatus && numOfFinished == numOfAll - 1) {
				flag = 1;
			} else if (!newStatus && numOfFinished == numOfAll) {
				flag = 2;
			}

			// The parent is synced only when a DetailFragment exists; otherwise only the subtask's
			// own status is saved.
			if (flag > 0) {
				Task parent = (Task) mItem;
				DetailFragment detailFragment = mActivity.getDetailFragment();
				if (detailFragment != null) {
					parent.setStatus(newStatus);
					mItem = parent;
					detailFragment.checkTask(parent, newStatus);

					if (mStateCheckbox != null) {
						mStateCheckbox.setChecked(newStatus);
					}

					// When completed tasks are hidden and the parent has a due date, the fragment
					// switches mode to match the parent's new state.
					if (mDetailSettings.hideCompletedTasks && parent.hasDueDate()) {
						detailFragment.switchMode(newStatus);
					}
				}
			}
		});

		checkbox.setPriority(task.getPriority());

		TextView name = view.findViewById(R.id.detail_event_subtask_name);
		name.setText(task.getTitle());
		if(mRightToLeftLayout) {
			name.setTextDirection(View.TEXT_DIRECTION_RTL);
		}

		view.setOnClickListener(v -> {
			mActivity.showEvent(task, -1, true, false, -1);
		});
	}

	/**
	 * Takes the single-time branch only for timed items with a time zone, when the home-zone
	 * setting is on and the home zone's offset at the item's begin differs from the device's
	 * offset while matching the item zone's offset. Example: device at +1 hour, home and item
	 * zones both at +9 hours. In that branch the second time line is hidden.
	 */
	private void fillTimes(BaseItem item) {
		if (item.getTimeZone() != null && Settings.Time.getUseHomeTimeZone(mActivity) &&
				(TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(mActivity)).getOffset(item.getBegin()) != TimeZone.getDefault().getOffset(item.getBegin()) &&
						TimeZone.getTimeZone(item.getTimeZone()).getOffset(item.getBegin()) == TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(mActivity)).getOffset(item.getBegin())) &&
				!item.isAllDay()) {
			mTimeText.setText(DateTimeUtil.getTimeText(mActivity, item, false, false, true, -1, true, mDetailSettings.showOverdueToday, mDetailSettings.today));
			mTimeOriginalText.setVisibility(View.GONE);
		} else {
			int year = -1;
			// Birthdays with a known year pass that year to the formatter; all other items pass
			// -1.
			if ((item instanceof Birthday) && ((Birthday) item).isWithYear()) {
				year = ((Birthday) item).year;
			}
			// When opened from the birthday list, the time text is built with a different final
			// flag than in other cases.
			if (item instanceof Birthday && mShowCurrentAge) {
				mTimeText.setText(DateTimeUtil.getTimeText(mActivity, item, false, true, true, year, false, mDetailSettings.showOverdueToday, mDetailSettings.today));
			} else {
				mTimeText.setText(DateTimeUtil.getTimeText(mActivity, item, false, true, true, year, true, mDetailSettings.showOverdueToday, mDetailSettings.today));
			}
			if (mShowLunarDate) {
				int lYear = -1;
				if ((item instanceof Birthday) && ((Birthday) item).isWithYear()) {
					lYear = ((Birthday) item).year;
				}
				mLunarTimeText.setText(LunarDateTimeUtil.getTimeText(mActivity, item, true, mDetailSettings.showOverdueToday, mDetailSettings.today, false, lYear, true));
			}
			// The original time line appears for timed items whose zone offset at begin differs
			// from the device offset.
			if (item.getTimeZone() != null && TimeZone.getTimeZone(item.getTimeZone()).getOffset(item.getBegin()) != TimeZone.getDefault().getOffset(item.getBegin()) && !item.isAllDay()) {
				mTimeOriginalText.setVisibility(View.VISIBLE);
				mTimeOriginalText.setText(DateTimeUtil.getTimeText(mActivity, item, false, false, false, -1, true, false, -1));
			} else {
				mTimeOriginalText.setVisibility(View.GONE);
			}
		}

		// A recurrence rule without its own start date gets one from dtstart, in the item's zone
		// or the default zone. The formatted repeat text is shown in the addition line.
		if (!TextUtils.isEmpty(item.getRrule())) {
			EventRecurrence recurrence = new EventRecurrence();
			recurrence.parse(item.getRrule());
			if (recurrence.startDate == null) {
				final Time t;
				if (item.getTimeZone()!= null) {
					t = new Time(item.getTimeZone());
				} else {
					t = new Time();
				}
				t.set(item.getDtstart());
				recurrence.setStartDate(t);
			}

			String repeatString = EventRecurrenceFormatter.getRepeatString(mActivity, mActivity.getResources(), recurrence, true, item.getTimeZone());
			// With lunar dates on and API level N or above, a rule's UNTIL value is parsed in its
			// basic UTC form and its lunar month and day are appended. A parse failure is only
			// logged and leaves the repeat text as it was.
			if (mShowLunarDate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && recurrence.until != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.getDefault());
				try {
					Date date = sdf.parse(recurrence.until);
					android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance(LunarDateTimeUtil.getULocale(mActivity));
					calendar.setTimeInMillis(date.getTime());
					repeatString += ", (" + LunarDateTimeUtil.formatDateRange(mActivity, calendar, calendar, "MMMMd") + ")";
				} catch (ParseException e) {
					LogUtil.logException(e);
				}
			}
			// Tasks that repeat from their completion date get an extra note after the repeat
			// text.
			if (item instanceof Task && ((Task) item).isUseCompletionDate()) {
				repeatString += " " + mActivity.getString(R.string.tasks_is_use_completion_date);
			}
			mTimeAdditionText.setText(repeatString);
			mTimeAdditionText.setVisibility(View.VISIBLE);
		} else {
			mTimeAdditionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the description with a limit of 5 lines when collapsing is enabled and the text is not
	 * expanded, and 999 lines otherwise. Found links are collected for the action buttons. An
	 * empty or null description hides both the text and the expand button.
	 */
	private void fillDescription(BaseItem item) {
		String description = item.getDescription();
		if (description != null && !description.isEmpty()) {
			mExpandButton.setImageDrawable(mExpanded ? mCollapseIcon : mExpandIcon);

			mDescriptionText.setVisibility(View.VISIBLE);
			mDescriptionText.setMaxLines(!mEnableCollapse || mExpanded ? 999 : 5);

			// The previous layout listener is removed before the new one is added, so repeated
			// fills keep only one listener attached.
			mDescriptionText.removeOnLayoutChangeListener(mDescriptionLayoutListener);
			mDescriptionLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
				Layout layout = mDescriptionText.getLayout();

				// While collapsed, the expand button shows when there are more than 5 lines or
				// when the last or second-to-last line is ellipsized. While expanded, it shows
				// whenever collapsing is enabled. A short text with collapsing on hides the
				// button, and description clicks then do nothing.
				if (mEnableCollapse && !mExpanded) {
					if (layout.getLineCount() > 5 || (layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) || (layout.getLineCount() > 1 && layout.getEllipsisCount(layout.getLineCount() - 2) > 0)) {
						mExpandButton.setVisibility(View.VISIBLE);
					} else {
						mExpandButton.setVisibility(View.GONE);
					}
				} else {
					if (mEnableCollapse) {
						mExpandButton.setVisibility(View.VISIBLE);
					} else {
						mExpandButton.setVisibility(View.GONE);
					}
				}

				moveIndicatorDown();
			};
			mDescriptionText.addOnLayoutChangeListener(mDescriptionLayoutListener);
			// The text is set after the listener is attached, so the layout pass it triggers
			// decides the expand button.
			mDescriptionText.setText(Util.fromHtmlDescription(description, true, mDescriptionText.getPaint(), mActivity));

			mDescriptionText.setClickable(true);
			mDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());

			actionsForCard.addAll(ConferenceUtil.updateLinks(mDescriptionText, mActivity));
		} else {
			mExpandButton.setVisibility(View.GONE);
			mDescriptionText.setVisibility(View.GONE);

		}
	}

	@SuppressLint("NewApi")
	private void fillCheckboxAndTitle(BaseItem item) {
		if(!mLandscape) {
			return;
		}

		if (item instanceof Event && ((Event) item).getEventCancelled()) {
			mTitleText.setPaintFlags(mTitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			mTitleText.setPaintFlags(mTitleText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
		}

		mTitleText.setText(item.getEventTitleOrNoTitle(mActivity));
		if(!(item instanceof Birthday)) {
			LinkifyCompat.addLinks(mTitleText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			ConferenceUtil.updateLinks(mTitleText, mActivity);
		}

		// An emoticon of 0 means none, and any compound drawable left from an earlier item is then
		// cleared. Event emoticons depend on the showEmoticon setting.
		int emoticon = 0;
		if(mDetailSettings.showEmoticon && item instanceof Event) {
			emoticon = ((Event) item).getEmoticon();
		} else if(item instanceof Task) {
			emoticon = ((Task) item).getEmoticon();
		}

		if(emoticon != 0) {
			Drawable drawable = ContextCompat.getDrawable(mActivity, emoticon);
			drawable.setBounds(0, 0, mEmoticonSize, mEmoticonSize);

			mTitleText.setCompoundDrawablesRelative(drawable, null, null, null);

			mTitleText.setCompoundDrawablePadding(mEmoticonPadding);
		} else {
			mTitleText.setCompoundDrawables(null, null, null, null);
		}

		if (item instanceof Task) {
			mStateCheckbox.setVisibility(View.VISIBLE);
			mStateCheckbox.setChecked(((Task) item).isStatus());
			mStateCheckbox.setPriority(((Task) item).getPriority());
		} else {
			mStateCheckbox.setVisibility(View.GONE);
		}
	}

	/**
	 * A location with a dot plus a comma or semicolon is tried as a coordinate pair, and both
	 * numbers are then removed from the text. Links are added only when more than 3 characters
	 * remain. Example: "48.1, 11.5" leaves "," after trimming, so no links. updateIcons still runs
	 * with an empty list, so the map button is decided either way.
	 */
	private void fillLocationCard(BaseItem item) {
		if (!TextUtils.isEmpty(item.getLocation())) {
			mLocationCard.setVisibility(View.VISIBLE);
			mLocationText.setText(item.getLocation());

			String remainingLocationString = null;
			if (item.getLocation().contains(".") && (item.getLocation().contains(",") || item.getLocation().contains(";"))) {
				String[] latLong = PlacesUtil.stringToLatLong(item.getLocation());
				if (latLong != null && latLong.length == 2) {
					remainingLocationString = item.getLocation().replace(latLong[0], "").replace(latLong[1], "");
				}
			}

			ArrayList<String> actions = new ArrayList<>();
			if ((remainingLocationString == null) || remainingLocationString.trim().length() > 3) {
				// don't auto-create links if location string only contains coordinates.
				// if it contains more than 3 characters, it should be a real address
				LinkifyCompat.addLinks(mLocationText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				actions = ConferenceUtil.updateLinks(mLocationText, mActivity);
			}

			updateIcons(actions, false);
		} else {
			mLocationCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Detaches the card listeners and nulls the activity and item. Fills and moveIndicatorDown
	 * check mActivity, so later callbacks do nothing.
	 */
	void destroy() {
		if (mAttendeeCard != null) {
			mAttendeeCard.removeDetailViewListener();
		}

		if (mAttachmentCard != null) {
			mAttachmentCard.removeDetailViewListener();
		}
		mActivity = null;
		mItem = null;
	}

	/**
	 * Builds a bit set of action kinds and lets initButton show or hide one button per bit. With
	 * updateDescription true it drives the description action card; with false it drives the
	 * location card buttons and the map button. A nonzero conference id takes the first branch,
	 * which keeps only actions with the prefixes checked for that id.
	 */
	private void updateIcons(ArrayList<String> actions, boolean updateDescription) {
		ArrayList<String> appsList = new ArrayList<>();
		ArrayList<String> callList = new ArrayList<>();
		ArrayList<String> mailList = new ArrayList<>();

		boolean canMakePhoneCalls = Util.canMakePhoneCalls(mActivity);
		int conferenceId = ConferenceUtil.getConferenceIdFromActions(actions);

		if (conferenceId != 0) {
			ArrayList<String> normalList = new ArrayList<>();
			int type;

			// URL matches are taken only in description mode, so in location mode most conference
			// cases find no URL actions and their buttons are hidden.
			switch (conferenceId) {
				case 1:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://hangouts.google.com/hangouts/_/calendar/")) {
							if (!normalList.contains(action)) {
								normalList.add(action);
							}
							type |= 32;
						}
					}
					initButton(normalList, 32, type, true);
					break;
				case 2:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://meet.google.com/")) {
							if (!normalList.contains(action)) {
								normalList.add(action);
							}
							type |= 64;
						}

						// For this id, telephone actions ending in "#" go to the call list as a
						// dial-in option.
						if (updateDescription && action.startsWith("tel:") && action.endsWith("#")) {
							if (!callList.contains(action)) {
								callList.add(action);
							}
							type |= 128;
						}
					}
					initButton(normalList, 64, type, true);
					initButton(callList, 128, type, true);
					mDescriptionActionsDivider1.setVisibility(View.VISIBLE);
					break;
				case 3:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://us04web.zoom.us/j/")) {
							if (!normalList.contains(action)) {
								normalList.add(action);
							}
							type |= 256;
						}
					}
					initButton(normalList, 256, type, true);
					break;
				case 4:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://bluejeans.com/") && !action.startsWith("https://bluejeans.com/111")) {
							if (!normalList.contains(action)) {
								normalList.add(action);
							}
							type |= 512;
						}

						// Unlike the URL check, this telephone check also applies in location
						// mode. It needs a device that can call and more than 9 characters, which
						// is "tel:" plus at least 6.
						if (action.startsWith("tel:") && canMakePhoneCalls && action.length() > 9) {
							if (!callList.contains(action)) {
								callList.add(action);
							}
							type |= 1024;
						}
					}
					initButton(normalList, 512, type, true);
					initButton(callList, 1024, type, true);
					mDescriptionActionsDivider1.setVisibility(View.VISIBLE);
					break;
				case 5:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://meetingsemea8.webex.com/")) {
							// The bit is set for every action with the prefix, but only actions
							// containing "/mc" are offered in the list.
							if (!normalList.contains(action) && action.contains("/mc")) {
								normalList.add(action);
							}
							type |= 2048;
						}
					}
					initButton(normalList, 2048, type, true);
					break;
				case 6:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://meet.lync.com")) {
							// Each matching action is added without its query string. The full
							// action is added as well when it contains "sl=1". Example: "…/x?sl=1"
							// yields "…/x" and "…/x?sl=1".
							int index = action.indexOf("?");
							String cutItem = index != -1 ? action.substring(0, index) : action;
							if (!normalList.contains(cutItem)) {
								normalList.add(cutItem);
							}
							if (action.contains("sl=1")) {
								if (!normalList.contains(action)) {
									normalList.add(action);
								}
							}
							type |= 16;
						}
					}
					initButton(normalList, 16, type, true);
					break;
				case 7:
					type = 0;
					for (String action : actions) {
						if (updateDescription && action.startsWith("https://teams.microsoft.com")
								&& !action.startsWith("https://aka.ms/JoinTeamsMeeting") && !action.startsWith("https://teams.microsoft.com/meetingOptions")) {
							if (!normalList.contains(action) && action.contains("https://teams.microsoft.com")) {
								normalList.add(action);
							}
							type |= 4096;
						}
					}
					initButton(normalList, 4096, type, true);
					break;
				default:
					type = 0;
					break;
			}

			if ((type & 7024) == 0) {
				mDescriptionActionsCard.setVisibility(View.GONE);
			} else {
				mDescriptionActionsCard.setVisibility(View.VISIBLE);
			}
			// In location mode, a location that holds a conference link hides the whole location
			// card.
			if (!updateDescription && ConferenceUtil.getConferenceIdFromActions(actions) != 0) {
				mLocationCard.setVisibility(View.GONE);
			}
		} else {
			mDescriptionConferenceButton.setVisibility(View.GONE);

			int type;
			if (actions.size() > 0) {
				type = 0;
				for (String action : actions) {
					// Outside conferences, actions are sorted into telephone (bit 2, callable
					// device and more than 9 characters), mail (bit 4) and web (bit 8). Each list
					// skips duplicates.
					if (action.startsWith("tel:") && canMakePhoneCalls && action.length() > 9) {
						if (!callList.contains(action)) {
							callList.add(action);
						}
						type |= 2;
					} else if (action.startsWith("mailto:")) {
						if (!mailList.contains(action)) {
							mailList.add(action);
						}
						type |= 4;
					} else if (action.startsWith("http")) {
						if (!appsList.contains(action)) {
							appsList.add(action);
						}
						type |= 8;
					}
				}
			} else {
				type = 0;
			}

			// In location mode with links, the text of each clickable span and every "tel:" are
			// removed from the location. When nothing is left or the rest matches
			// PATTERN_NO_ADDRESS, the map button is hidden; otherwise bit 1 is set. A location
			// without links always gets bit 1.
			if (!updateDescription) {
				if (type != 0) {
					Spannable location = (Spannable) mLocationText.getText();
					ClickableSpan[] spans = location.getSpans(0, mLocationText.length(), ClickableSpan.class);
					String originalString = location.toString();
					String address = originalString;

					for (ClickableSpan span : spans) {
						int start = location.getSpanStart(span);
						int end = location.getSpanEnd(span);

						if (start != -1 && end != -1) {
							String subString = originalString.substring(start, end);
							address = address.replace(subString, "");
						}
					}

					address = address.replaceAll("tel:", "");
					Matcher matcher = ConferenceUtil.PATTERN_NO_ADDRESS.matcher(address);
					if ((address.length() == 0 || matcher.matches())) {
						mLocationMapButton.setVisibility(View.GONE);
					} else {
						type |= 1;
					}
				} else {
					type |= 1;
				}

				if ((type & 1) != 0) {
					mLocationMapButton.setVisibility(View.VISIBLE);

					// When the map button shares the row with other buttons (type above 1), it
					// gets a fixed width.
					if (type > 1) {
						mLocationMapButton.getLayoutParams().width = Math.round(mActivity.getResources().getDimension(R.dimen.detail_map_button_height));
					}
				}
			}

			initButton(callList, 2, type, updateDescription);
			initButton(mailList, 4, type, updateDescription);
			initButton(appsList, 8, type, updateDescription);
			if ((type & 7) != 7 && (type & 6) != 6) {
				initButton(appsList, 8, type, updateDescription);
			}
			// In description mode, divider 1 separates the conference bit from any of call, mail
			// or web. Divider 2 sits after call when mail or web follows, and divider 3 between
			// mail and web. The card is hidden when none of call, mail or web is present.
			if (updateDescription) {
				if ((type & 16) != 0 && (type & 14) != 0) {
					mDescriptionActionsDivider1.setVisibility(View.VISIBLE);
				} else {
					mDescriptionActionsDivider1.setVisibility(View.GONE);
				}
				if ((type & 2) != 0 && (type & 12) != 0) {
					mDescriptionActionsDivider2.setVisibility(View.VISIBLE);
				} else {
					mDescriptionActionsDivider2.setVisibility(View.GONE);
				}
				if ((type & 4) != 0 && (type & 8) != 0) {
					mDescriptionActionsDivider3.setVisibility(View.VISIBLE);
				} else {
					mDescriptionActionsDivider3.setVisibility(View.GONE);
				}
				if ((type & 14) == 0) {
					mDescriptionActionsCard.setVisibility(View.GONE);
				} else {
					mDescriptionActionsCard.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the button for one bit when currentTypes contains it, and hides it otherwise. The long
	 * label is used only in description mode when this bit is the only one set: bit 2 alone gets
	 * the full dial text, while 2 together with 4 gets the short one.
	 */
	private void initButton(ArrayList<String> actions, int type, int currentTypes, boolean updateDescription) {
		View button = null;

		if ((currentTypes & type) == type) {
			switch (type) {
				case 2:
					button = updateDescription ? mDescriptionDialButton : mLocationDialButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionDialButton.setText(R.string.dial_number);
					} else {
						mDescriptionDialButton.setText(R.string.dial_short);
					}
					break;
				case 4:
					button = updateDescription ? mDescriptionEmailButton : mLocationEmailButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionEmailButton.setText(R.string.send_email);
					} else {
						mDescriptionEmailButton.setText(R.string.email);
					}
					break;
				case 8:
					button = updateDescription ? mDescriptionWebButton : mLocationWebButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionWebButton.setText(R.string.open_website);
					} else {
						mDescriptionWebButton.setText(R.string.web_short);
					}
					break;
				case 16:
					button = mDescriptionConferenceButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionConferenceButton.setText(R.string.skype_meeting);
					} else {
						mDescriptionConferenceButton.setText(R.string.skype_short);
					}
					break;
				case 32:
					button = mDescriptionConferenceButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionConferenceButton.setText(R.string.hangouts_meeting);
					} else {
						mDescriptionConferenceButton.setText(R.string.hangouts_meeting_short);
					}
					break;
				case 64:
					button = mDescriptionConferenceButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionConferenceButton.setText(R.string.google_meet_meeting);
					} else {
						mDescriptionConferenceButton.setText(R.string.google_meet_meeting);
					}
					break;
				case 128:
					button = mDescriptionDialButton;
					mDescriptionDialButton.setText(R.string.join_conference_by_phone_short);
					break;
				case 256:
					button = mDescriptionConferenceButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionConferenceButton.setText(R.string.zoom_meeting);
					} else {
						mDescriptionConferenceButton.setText(R.string.zoom_meeting_short);
					}
					break;
				case 512:
					button = mDescriptionConferenceButton;
					mDescriptionConferenceButton.setText(R.string.blue_jeans_meeting);
					break;
				case 1024:
					button = updateDescription ? mDescriptionDialButton : mLocationDialButton;
					mDescriptionDialButton.setText(R.string.join_conference_by_phone_short);
					break;
				case 2048:
					button = mDescriptionConferenceButton;
					if(updateDescription && currentTypes == type) {
						mDescriptionConferenceButton.setText(R.string.cisco_web_ex_meeting);
					} else {
						mDescriptionConferenceButton.setText(R.string.cisco_web_ex_meeting_short);
					}
					break;
				case 4096:
					button = mDescriptionConferenceButton;
					mDescriptionConferenceButton.setText(R.string.microsoft_teams_meeting);
					break;
				default:
					button = null;
					break;
			}

			if (button != null) {
				button.setVisibility(View.VISIBLE);
				// In location mode, a button gets the fixed width when other bits raise
				// currentTypes above its own value. Example: map bit 1 plus call bit 2 gives 3,
				// which is above 2.
				if (!updateDescription && currentTypes > type) {
					button.getLayoutParams().width = Math.round(mActivity.getResources().getDimension(R.dimen.detail_map_button_height));
				}

				// One action runs directly. Several actions open a list picker whose tag is the
				// type as a string. For dialing, "tel:" is stripped and entries of 9 characters or
				// fewer are dropped; if only one entry remains, it is dialed without the picker.
				button.setOnClickListener(v -> {
					if (actions.size() == 1) {
						executeAction(actions.get(0), type, mActivity);
					} else {
						String title = null;
						ArrayList<String> items = new ArrayList<>();
						switch (type) {
							case 2:
								title = mActivity.getString(R.string.dial_number);
								for (int i = 0; i < actions.size(); i++) {
									if (actions.get(i).length() > 9) {
										items.add(actions.get(i).replaceFirst("tel:", ""));
									}
								}
								if (items.size() == 1) {
									executeAction(items.get(0), type, mActivity);
									return;
								}
								break;
							case 4:
								title = mActivity.getString(R.string.send_email);
								for (int i = 0; i < actions.size(); i++) {
									items.add(actions.get(i).replaceFirst("mailto:", ""));
								}
								break;
							case 8:
								title = mActivity.getString(R.string.open_website);
								items.addAll(actions);
								break;
							case 16:
								title = mActivity.getString(R.string.skype_meeting);
								items.addAll(actions);
								break;
							case 32:
								title = mActivity.getString(R.string.hangouts_meeting);
								items.addAll(actions);
								break;
							case 64:
								title = mActivity.getString(R.string.google_meet_meeting);
								items.addAll(actions);
								break;
							case 128:
								title = mActivity.getString(R.string.join_conference_by_phone_short);
								items.addAll(actions);
								break;
							case 256:
								title = mActivity.getString(R.string.zoom_meeting);
								items.addAll(actions);
								break;
							case 512:
								title = mActivity.getString(R.string.blue_jeans_meeting);
								items.addAll(actions);
								break;
							case 1024:
								title = mActivity.getString(R.string.join_conference_by_phone_short);
								items.addAll(actions);
								break;
							case 2048:
								title = mActivity.getString(R.string.cisco_web_ex_meeting);
								items.addAll(actions);
								break;
							case 4096:
								title = mActivity.getString(R.string.microsoft_teams_meeting);
								items.addAll(actions);
								break;
							default:
								break;
						}
						Bundle arguments = ListPickerDialogFragment.createBundle(title, items.toArray(new String[items.size()]));
						DialogActivity.open(mFragment, 33, ListPickerDialogFragment.class, arguments, String.valueOf(type));
					}
				});
			}
		} else {
			switch (type) {
				case 2:
				case 128:
				case 1024:
					button = updateDescription ? mDescriptionDialButton : mLocationDialButton;
					break;
				case 4:
					button = updateDescription ? mDescriptionEmailButton : mLocationEmailButton;
					break;
				case 8:
					button = updateDescription ? mDescriptionWebButton : mLocationWebButton;
					break;
				case 16:
				case 32:
				case 64:
				case 256:
				case 512:
				case 2048:
				case 4096:
					button = mDescriptionConferenceButton;
					break;
				default:
					break;
			}
			if (button != null) {
				button.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs one action for a type bit: telephone types dial, mail opens a send chooser with the
	 * "mailto:" prefix stripped, and URL types open ACTION_VIEW as a new task. It is static and
	 * uses only the activity passed in.
	 */
	static void executeAction(String action, int type, Activity activity) {
		switch (type) {
			case 2:
			case 128:
			case 1024:
				ConferenceUtil.dialNumber(action, activity);
				break;
			case 4:
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{action.replaceFirst("mailto:", "")});
				emailIntent.setType("plain/text");
				activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.email)));
				break;
			case 8:
			case 32:
			case 64:
			case 256:
			case 512:
			case 2048:
			case 4096:
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent2);
				break;
			case 16:
				// Type 16 opens the URL as is, unless Util finds the dedicated client installed.
				// In that case the URL is wrapped, encoded, into the client's join scheme.
				String url = action;
				if (Util.isSkypeForBusinessInstalled(activity)) {
					url = "lync://confjoin?url=" + Uri.encode(action);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDetailViewChanged() {
		moveIndicatorDown();
	}

	@Override
	public void onViewVisible(View view) {
		if(!mIsStartPage) {
			return;
		}

		boolean animate = false;

		if(!mAnimatedViews.contains(view.hashCode())) {
			mAnimatedViews.add(view.hashCode());
			animate = true;
		}

		if(animate) {
			if (mSceneCards == null) {
				mSceneCards = new Scene(mLayout);
			}
			TransitionManager.go(mSceneCards, mTransitionChangeBorder);

		}
	}

	@Override
	public void onSelfAttendeeStatusChanged(Event event) {
		if(mDetailSettings.hideDeclinedEvents) {
			boolean declined = event.getSelfAttendeeStatus() == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;

			DetailFragment fragment = mActivity.getDetailFragment();

			if(fragment != null) {
				fragment.switchMode(declined);
			}
		}
	}

	/**
	 * Turns the priority page position into a task priority by subtracting 2, so position 0 gives
	 * -2, position 2 gives 0 and position 4 gives 2. Selecting the current priority does nothing.
	 * Otherwise the item is updated, the title and checkbox are refilled, any move-to-today values
	 * are restored, and then the item is saved.
	 */
	private SlidingTabLayout.SimplePageChangeListener priorityCardListener = new SlidingTabLayout.SimplePageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (mItem == null) {
				return;
			}
			if ((position - 2) != ((Task) mItem).getPriority()) {
				((Task) mItem).setPriority(position - 2);

				mActivity.updateDetailViewItem(mItem, false);
				fillCheckboxAndTitle(mItem);

				if (((Task) mItem).isMovedToToday()) {
					((Task) mItem).restoreValuesBeforeMoveToToday();
				}

				mItem.save(mActivity, 2, null);
			}
		}

	};

	/**
	 * After destroy, mActivity is null and this returns without touching the fragment.
	 */
	private void moveIndicatorDown() {
		if(mActivity == null){
			return;
		}
		DetailFragment fragment = mActivity.getDetailFragment();
		if(fragment != null) {
			fragment.moveIndicatorDown();
		}
	}

	/**
	 * Holds the attachment-card flag for callers; it starts as true.
	 */
	public boolean getInflateAttachmentCard() {
		return mInflateAttachmentCard;
	}

	public void setInflateAttachmentCard(boolean inflateAttachmentCard) {
		mInflateAttachmentCard = inflateAttachmentCard;
	}
}

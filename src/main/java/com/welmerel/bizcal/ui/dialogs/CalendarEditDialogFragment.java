/*
 * Edits or creates one collection (a calendar, a tasklist or a birthday type) inside a
 * DialogActivity and hands the outcome back to that activity as a result intent. The collection
 * travels as JSON in the arguments or the saved state; onCreate decodes it and fills in defaults,
 * then getContentView and onActivityCreated build and fill the rows. Clicks open pickers through
 * changeFragment or DialogActivity.open, and their answers come back through onActivityResult
 * under fixed request codes, each branch changing mCollection and refreshing its row. finish
 * checks the name, either saves locally or leaves saving to the receiver, and returns the
 * collection, the sharing choices and the mode flags.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.timezonepicker.TimeZoneInfo;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentWorker;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarFeatures;
import com.welmerel.bizcal.data.ops.TasklistContentLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.calendarshare.CalendarShareAccessDialogFragment;
import com.welmerel.bizcal.ui.dialogs.calendarshare.CalendarShareDialogFragment;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageButton;
import com.dorderex.noos.auth.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Acts as click listener for its own rows and for both dialog buttons, and as the time zone
 * listener, so onClick tells click sources apart by comparing the view against the stored field
 * references.
 */
public class CalendarEditDialogFragment extends BaseDialogFragment implements View.OnClickListener, TimeZonePickerDialog.OnTimeZoneSetListener {

	private EditText mNameEdit;

	private LinearLayout mAccountLayouts;
	private LinearLayout mAccountView;
	private TextView mAccountText;

	private LinearLayout mTimeZoneLayouts;
	private LinearLayout mTimeZoneView;
	private TextView mTimeZoneText1;
	private TextView mTimeZoneText2;


	private LinearLayout mNotificationView;
	private TextView mShareText;
	private LinearLayout mShareView;
	private TextView mNotificationText;
	private TextView mNotificationTextPro;
	private IconImageButton mNotificationIcon;
	private FrameLayout mRadioButtonDefaultLayout;
	private FrameLayout mRadioButtonCustomLayout;
	private FrameLayout mRadioButtonSilentLayout;
	private AppCompatRadioButton mRadioButtonDefault;
	private AppCompatRadioButton mRadioButtonCustom;
	private AppCompatRadioButton mRadioButtonSilent;
	private TextView mRadioButtonDefaultTextViewBottom;
	private TextView mRadioButtonCustomTextViewBottom;
	/**
	 * Both notification icons are loaded once in onCreate and swapped by checkNotificationItem, so
	 * the icon always changes together with the label.
	 */
	private Drawable mDrawableNotificationEnabled;
	private Drawable mDrawableNotificationDisabled;

	private LinearLayout mAttachmentSyncLayouts;
	private CheckBox mAttachmentSyncCheckbox;
	/**
	 * Read from the arguments or the saved state; in finish it decides whether the attachment
	 * worker gets the real sync flags or false for both.
	 */
	private boolean mHasGoogleDriveUsers;

	/**
	 * True when the collection already has an id; it drives the title, the share icon, the hiding
	 * of the time zone and account rows, delete visibility and the create flag of the result.
	 */
	private boolean mEditing;
	/**
	 * Set when a calendar on a com.google account changes its name or color. finish then skips the
	 * local save, keeps name and color in preferences where the provider can't update them, and
	 * reports this flag as the edit mode of the result.
	 */
	private boolean mEditingRequiresApiCall = false;
	/**
	 * When true the account row stays hidden; onCreate sets it when the collection arrived with an
	 * account, or for a new tasklist when no task sync is enabled, and it survives recreation
	 * through the saved state.
	 */
	private boolean mAccountIsAlreadyChosen;

	/**
	 * The collection under edit, decoded as CalendarModel, Tasklist or BirthdayType according to
	 * the argument flags; every handler mutates it in place.
	 */
	private BaseCollection mCollection;

	private DialogActivity mActivity;

	/**
	 * Maps color keys to color values for this collection; used to find the key of a color
	 * returned by the picker.
	 */
	private LinkedHashMap<String, Integer> mCalendarColorKeyMap;

	/**
	 * Palette values taken from mCalendarColorKeyMap in map order; the picker shows them either
	 * directly or as their darker variants.
	 */
	private int[] mColors;

	/**
	 * Created only for a new collection whose account still has to be picked. That is the same
	 * condition under which the account row gets its listener, so the account picker paths can use
	 * it.
	 */
	private UserManagerHelper mUserManagerHelper;
	/**
	 * Users offered in the tasklist account picker; user i of this list is picker entry i + 1, and
	 * entry 0 is the local tasklist.
	 */
	private List<User> mTaskUsers;

	/**
	 * Role granted to the people in mUsersToShareNewCalendarWith: OWNER on a fresh start, null
	 * after recreation if none was saved, and put into the result intent only when not null.
	 */
	private AclRole mAclRole;
	/**
	 * People chosen in the access dialog; restored from JSON and replaced by the request code 16
	 * result.
	 */
	private List<AclUser> mUsersToShareNewCalendarWith;

	/**
	 * Turns true only when a click in this dialog ticks the attachment box; finish passes it to
	 * the attachment worker as the per-collection flag.
	 */
	private boolean mSyncAttachmentsActivated = false;

	/**
	 * The two type flags decide which class onCreate deserializes into. If neither flag is set,
	 * the collection is read back as a BirthdayType. fromMenu tells whether an options menu opened
	 * the editor; it looks the same either way.
	 */
	public static Bundle createBundle(BaseCollection collection, boolean fromMenu, List<User> taskUsers, boolean hasGoogleDriveUsers) {
		Bundle args = new Bundle();

		Gson gson = Util.getGson();
		String collectionJson = gson.toJson(collection);

		args.putString("extra_collection", collectionJson);
		args.putBoolean("extra_type_calendar", collection instanceof CalendarModel);
		args.putBoolean("extra_type_task", collection instanceof Tasklist);
		// The task users are stored as JSON and read back in onCreate only when the account still
		// has to be chosen.
		args.putString("extra_task_users", gson.toJson(taskUsers));
		args.putBoolean("extra_app_has_googledrive_users", hasGoogleDriveUsers);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires a DialogActivity host; mActivity then serves every context lookup,
		// fragment switch and result below.
		mActivity = (DialogActivity) getActivity();

		Bundle args = getArguments();

		String collectionJson = null;
		// Saved state takes priority over the arguments for the collection, the account flag and
		// the Drive flag, so changes made before a rotation are kept. The type flags are always
		// read from the arguments, which the fragment keeps across recreation.
		if (savedInstanceState != null) {
			collectionJson = savedInstanceState.getString("extra_collection");
			mAccountIsAlreadyChosen = savedInstanceState.getBoolean("extra_account_already_chosen");
			mHasGoogleDriveUsers = savedInstanceState.getBoolean("extra_app_has_googledrive_users");
		} else if (args != null) {
			collectionJson = args.getString("extra_collection");
			mHasGoogleDriveUsers = args.getBoolean("extra_app_has_googledrive_users", false);
		}

		if (args != null) {
			// The calendar flag defaults to true, so arguments without type flags decode as
			// CalendarModel. A bundle from createBundle always carries both flags, and a
			// collection with both flags false becomes a BirthdayType.
			final boolean asCalendar = args.getBoolean("extra_type_calendar", true);
			final boolean asTask = args.getBoolean("extra_type_task", false);

			Type type;
			if (asCalendar) {
				type = CalendarModel.class;
			} else if (asTask) {
				type = Tasklist.class;
			} else {
				type = BirthdayType.class;
			}
			mCollection = Util.getGson().fromJson(collectionJson, type);

			// On a first start only: the account counts as chosen when both type and name are
			// present. Otherwise both fields are set to the local account, and for a tasklist
			// where neither isGoogleTaskSyncEnabled nor isMicrosoftSyncEnabled is true, the local
			// account is final, so no picker appears.
			if (savedInstanceState == null && mCollection != null) {
				if (mCollection.getAccountType() != null && mCollection.getAccountName() != null) {
					mAccountIsAlreadyChosen = true;
				} else {
					mCollection.setAccountName("local_account");
					mCollection.setAccountType("LOCAL");
					if (asTask && (!((BizCalApplication) mActivity.getApplication()).isGoogleTaskSyncEnabled() && !BizCalApplication.isMicrosoftSyncEnabled())) {
						mAccountIsAlreadyChosen = true;
					}
				}
			}
		}

		// Defaults for a brand-new collection (no id): visible, a start color, the device time
		// zone, and access level 700, which passes the share row's 700 check in onClick. Calendars
		// get the fixed default color, while other collections ask for the next tasklist color of
		// their account; color and original color start out equal.
		if (savedInstanceState == null && mCollection != null && mCollection.getId() == null) {
			mCollection.setVisible(true);

			if (mCollection instanceof CalendarModel) {
				mCollection.setColor(ContextCompat.getColor(mActivity, R.color.default_calendar_color));
				mCollection.setOriginalColor(ContextCompat.getColor(mActivity, R.color.default_calendar_color));
			} else {
				int color = TasklistContentLoaderHelper.getNextDefaultTasklistColor(mActivity, mCollection.getAccountName());
				mCollection.setColor(color);
				mCollection.setOriginalColor(color);
			}

			mCollection.setTimeZone(TimeZone.getDefault().getID());

			mCollection.setAccessLevel(700);
		}

		// Editing mode is derived from the id after decoding, so a recreated dialog recovers it
		// without storing it.
		if (mCollection != null) {
			if (mCollection.getId() != null) {
				mEditing = true;
			}
		}
		// A new session starts with role OWNER and nobody to share with. A restored session takes
		// the role only when a non-empty string was saved, and decodes the user list from JSON.
		if (savedInstanceState == null) {
			mAclRole = AclRole.OWNER;
			mUsersToShareNewCalendarWith = new ArrayList<>();
		}else {
			String aclRoleString = savedInstanceState.getString("extra_aclrole");
			if (!TextUtils.isEmpty(aclRoleString)) {
				mAclRole = AclRole.fromString(aclRoleString);
			}
			mUsersToShareNewCalendarWith = Util.getGson().fromJson(savedInstanceState.getString("extra_aclusers"), new TypeToken<ArrayList<AclUser>>() {
			}.getType());
		}

		// Prepares the account picker only when it will be shown. The last account chosen in
		// quick-add sets the start account: the local marker switches to the local account, or a
		// task user whose id matches supplies the account name and type. If no account exists for
		// that user, the defaults stay but the search still stops.
		if (!mEditing && !mAccountIsAlreadyChosen && mActivity != null) {
			mUserManagerHelper = new UserManagerHelper(mActivity);

			if (args != null) {
				String string = args.getString("extra_task_users");
				if (!TextUtils.isEmpty(string)) {
					mTaskUsers = Util.getGson().fromJson(string, new TypeToken<ArrayList<User>>() {}.getType());
				}
			}

			String lastAccount = SettingsHelper.Tasks.getTasksQuickaddLastChosenAccount(mActivity);

			if (!TextUtils.isEmpty(lastAccount)) {
				// for local accounts
				if (lastAccount.equals("local_account") && !mCollection.getAccountName().equals("local_account")) {

					mCollection.setAccountName("local_account");
					mCollection.setAccountType("LOCAL");

				// for normal google accounts
				} else if (mTaskUsers != null) {
					for (User taskUser : mTaskUsers) {
						if (lastAccount.equals(taskUser.getId())) {
							Account account = mUserManagerHelper.getAccountForUser(taskUser.getId());
							if (account != null) {
								mCollection.setAccountName(account.name);
								mCollection.setAccountType(account.type);
							}

							break;
						}
					}
				}
			}
		}

		// One analytics event is sent per calendar creation, and none on recreation or on edits; a
		// missing account type is logged as the text null.
		if (savedInstanceState == null && !mEditing && mCollection instanceof CalendarModel) {
			FlurryUtil.sendEvent("Action", "Create Calendar", "CalendarEditDialog opened: " + (mCollection.getAccountType() != null ? mCollection.getAccountType() : "null"));
		}

		// Colors are loaded for mCollection only after its account has been settled above.
		mCalendarColorKeyMap = EventUtil.loadCalendarColors(mActivity, mCollection);
		mColors = EventUtil.getArrayFromCalendarColorMap(mCalendarColorKeyMap);

		mDrawableNotificationDisabled = ContextCompat.getDrawable(mActivity, R.drawable.ic_notifications_off_24dp);
		mDrawableNotificationEnabled = ContextCompat.getDrawable(mActivity, R.drawable.ic_notifications_24dp);

		// get new fragment instance if the dialog is already showing
		TimeZonePickerDialog tzpd = (TimeZonePickerDialog) mActivity.getFragmentManager().findFragmentByTag("timezones");
		// After recreation a picker that is still showing would report to the old fragment
		// instance, so its listener is pointed at this one.
		if (tzpd != null) {
			tzpd.setOnTimeZoneSetListener(this);
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_calendaredit, container, false);

		mNameEdit = (EditText) view.findViewById(R.id.calendaredit_name);
		// Hides the error message (if not empty) when the name text changes
		mNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!TextUtils.isEmpty(mNameEdit.getText())) {
					mNameEdit.setError(null);
				}
			}
		});

		mAccountLayouts = (LinearLayout) view.findViewById(R.id.calendaredit_account_layouts);
		mAccountView = (LinearLayout) view.findViewById(R.id.calendaredit_account);
		mAccountText = (TextView) view.findViewById(R.id.calendaredit_account_label);

		mTimeZoneLayouts = (LinearLayout) view.findViewById(R.id.calendaredit_timezone_layouts);
		mTimeZoneView = (LinearLayout) view.findViewById(R.id.calendaredit_timezone);
		mTimeZoneText1 = (TextView) view.findViewById(R.id.calendaredit_timezone_label_top);
		mTimeZoneText2 = (TextView) view.findViewById(R.id.calendaredit_timezone_label_bottom);

		LinearLayout shareLayouts = (LinearLayout) view.findViewById(R.id.calendaredit_share_layouts);
		mShareView = (LinearLayout) view.findViewById(R.id.calendaredit_share);
		IconImageButton shareIcon = (IconImageButton) view.findViewById(R.id.calendaredit_share_icon);
		mShareText = (TextView) view.findViewById(R.id.calendaredit_share_label);

		// The share row appears only for calendars on a com.google account, or on the account type
		// equal to the app package name when the account name ends in " (Google)" or " (Google
		// Web)". The account type must be non-null here.
		if (mCollection instanceof CalendarModel && (mCollection.getAccountType().equals("com.google") || (mCollection.getAccountType().equals("com.welmerel.bizcal.huawei") && (mCollection.getAccountName().endsWith(" (Google)") || mCollection.getAccountName().endsWith(" (Google Web)"))))) {
			shareLayouts.setVisibility(View.VISIBLE);
			if (mEditing) {
				shareIcon.setImageDrawable(ContextCompat.getDrawable( mActivity, R.drawable.ic_share_24dp));
			} else {
				shareIcon.setImageDrawable(ContextCompat.getDrawable( mActivity, R.drawable.ic_share_add_24dp));
			}

			mShareView.setOnClickListener(this);

			// The label counts the people chosen so far: two picked users give the plural string
			// with quantity 2, while an empty or null list shows the plain label. onActivityResult
			// applies the same rule when the access dialog returns.
			if (mUsersToShareNewCalendarWith != null && mUsersToShareNewCalendarWith.size() > 0) {
				mShareText.setText(mActivity.getResources().getQuantityString(R.plurals.share_calendar_with_number_of_people, mUsersToShareNewCalendarWith.size(), mUsersToShareNewCalendarWith.size()));
			} else {
				mShareText.setText(R.string.calendar_shared_people);
			}

		} else {
			shareLayouts.setVisibility(View.GONE);
		}

		mAttachmentSyncLayouts = (LinearLayout) view.findViewById(R.id.calendaredit_attachment_sync_layouts);
		mAttachmentSyncCheckbox = (CheckBox) view.findViewById(R.id.calendaredit_attachment_sync_check);

		mNotificationView = (LinearLayout) view.findViewById(R.id.calendaredit_notification);
		mNotificationIcon = (IconImageButton) view.findViewById(R.id.calendaredit_notification_icon);
		mNotificationText = (TextView) view.findViewById(R.id.calendaredit_notification_label);
		mNotificationTextPro = (TextView) view.findViewById(R.id.calendaredit_notification_individual_pro);
		mRadioButtonDefaultLayout = (FrameLayout) view.findViewById(R.id.calendaredit_notification_individual_default_layout);
		mRadioButtonCustomLayout = (FrameLayout) view.findViewById(R.id.calendaredit_notification_individual_custom_layout);
		mRadioButtonSilentLayout = (FrameLayout) view.findViewById(R.id.calendaredit_notification_individual_silent_layout);
		mRadioButtonDefault = (AppCompatRadioButton) view.findViewById(R.id.calendaredit_notification_individual_default);
		mRadioButtonCustom = (AppCompatRadioButton) view.findViewById(R.id.calendaredit_notification_individual_custom);
		mRadioButtonSilent = (AppCompatRadioButton) view.findViewById(R.id.calendaredit_notification_individual_silent);
		mRadioButtonDefaultTextViewBottom = (TextView) view.findViewById(R.id.calendaredit_notification_individual_default_text_bottom);
		mRadioButtonCustomTextViewBottom = (TextView) view.findViewById(R.id.calendaredit_notification_individual_custom_text_bottom);

		// Notification settings exist only on CalendarModel, so tasklists and birthday types hide
		// the whole notification row.
		if (!(mCollection instanceof CalendarModel)) {
			mNotificationView.setVisibility(View.GONE);
		} else {
			mNotificationView.setVisibility(View.VISIBLE);
		}

		// The pro hint shows while feature 7 is not enabled; the same check runs again in
		// onActivityResult under request code 8.
		if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
			mNotificationTextPro.setVisibility(View.GONE);
		} else {
			mNotificationTextPro.setVisibility(View.VISIBLE);
		}

		// The attachment row shows only when the collection can sync attachments and feature 4 is
		// enabled. The checkbox starts from the stored calendar setting and is written back to the
		// calendar only in finish.
		if (BaseUtil.collectionCanSyncAttachments(mCollection) && ProUtil.isFeatureEnabled(mActivity, mActivity, 4)) {
			mAttachmentSyncLayouts.setVisibility(View.VISIBLE);
			mAttachmentSyncLayouts.setOnClickListener(this);
			mAttachmentSyncLayouts.setEnabled(true);
			mAttachmentSyncCheckbox.setChecked(((CalendarModel) mCollection).getSynchronizeGoogleDriveAttachments());
		} else {
			mAttachmentSyncLayouts.setVisibility(View.GONE);
		}

		// When inactive pro features are to be hidden, this removes the three sound choices, the
		// pro hint and the subtitle, overriding the visibility set above.
		if (StoreUtil.hideNotActivatedProFeatures()) {
			mRadioButtonDefaultLayout.setVisibility(View.GONE);
			mRadioButtonCustomLayout.setVisibility(View.GONE);
			mRadioButtonSilentLayout.setVisibility(View.GONE);

			mNotificationTextPro.setVisibility(View.GONE);
			view.findViewById(R.id.calendaredit_notification_individual_subtitle).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public String getTitle(Resources resources) {
		// Birthday types always get the edit title, with or without an id; the other two types
		// choose create or edit from the id.
		final boolean alreadyExists = mCollection.getId() != null;

		if (mCollection instanceof Tasklist) {
			return alreadyExists ? resources.getString(R.string.edit_tasklist) : resources.getString(R.string.create_tasklist);
		} else if (mCollection instanceof CalendarModel) {
			return alreadyExists ? resources.getString(R.string.edit_calendar) : resources.getString(R.string.create_calendar);
		} else {
			return resources.getString(R.string.birthday_type_edit);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both buttons route to onClick, where any view not matched by an earlier branch counts as
		// a button, and only the positive button id means saving.
		setNegativeButton(R.string.cancel, this);
		setPositiveButton(R.string.save, this);

		mNameEdit.setText(mCollection.getName());
		// Places the cursor after the existing name; the null check yields position 0 when the
		// field has no text.
		mNameEdit.setSelection(mNameEdit.getText() != null ? mNameEdit.getText().length() : 0);
		// When editing, the time zone row is hidden because a zone is only picked for new
		// collections, and focus moves to the field's parent so the name field does not start
		// focused. When creating, the row gets its listener and shows the current zone.
		if (mEditing) {
			mTimeZoneLayouts.setVisibility(View.GONE);
			((View) mNameEdit.getParent()).requestFocus();
		} else {
			mTimeZoneLayouts.setVisibility(View.VISIBLE);
			mTimeZoneView.setOnClickListener(this);
			setTimeZoneText();
		}

		// The account row is shown under the same condition that created mUserManagerHelper in
		// onCreate.
		if (!mEditing && !mAccountIsAlreadyChosen) {
			mAccountLayouts.setVisibility(View.VISIBLE);
			mAccountView.setOnClickListener(this);
			setAccountText();
		} else {
			mAccountLayouts.setVisibility(View.GONE);
		}

		// The default option's subtitle names the reminder ringtone, and falls back to the silent
		// string when no ringtone is set or it can't be resolved.
		String ringtone = NotificationChannelUtil.getReminderRingtone(mActivity, null);

		mRadioButtonDefault.setOnClickListener(this);
		mRadioButtonDefaultTextViewBottom.setText(getRingtoneTitle(ringtone, getString(R.string.silent)));

		mRadioButtonCustom.setOnClickListener(this);
		mRadioButtonSilent.setOnClickListener(this);
		setSoundActivated();

		// Only calendars wire up the notification toggle; it starts from the stored
		// showNotifications value, and finish reads it back from the label.
		if (mCollection instanceof CalendarModel) {
			mNotificationView.setOnClickListener(this);
			checkNotificationItem(((CalendarModel) mCollection).getShowNotifications());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Gson gson = Util.getGson();

		// Every change except the name text lives in mCollection, so serializing it keeps color,
		// ringtone, time zone and account across recreation; the sharing choices are stored
		// alongside as a role string and user JSON.
		outState.putString("extra_collection", gson.toJson(mCollection));
		outState.putBoolean("extra_account_already_chosen", mAccountIsAlreadyChosen);
		outState.putBoolean("extra_app_has_googledrive_users", mHasGoogleDriveUsers);

		outState.putBoolean("extra_app_has_googledrive_users", mHasGoogleDriveUsers);

		outState.putString("extra_aclrole", mAclRole != null ? mAclRole.toString() : null);
		outState.putString("extra_aclusers", gson.toJson(mUsersToShareNewCalendarWith));
	}

	@Override
	public void inflateMenu(Toolbar toolbar) {
		toolbar.inflateMenu(R.menu.dialog_calendaredit);

		Menu menu = toolbar.getMenu();

		// Tinting runs as soon as the menu exists; later color changes run it again from
		// onActivityResult.
		colorizeToolbarAndMenuItems();

		// Delete visibility is only worked out when the collection has both account fields or is a
		// birthday type; otherwise the item is hidden.
		boolean accountsMissing = mCollection.getAccountType() == null || mCollection.getAccountName() == null;
		if (!accountsMissing  || mCollection instanceof BirthdayType) {
			boolean isHtcAccount = mCollection.getAccountType() != null && mCollection.getAccountType().equals("com.htc.pcsc");
			boolean isGoogleAccount;
			// A tasklist counts as Google when it is not primary and its account name has a Google
			// suffix; a calendar counts when it is a non-primary CalendarModel with account type
			// com.google.
			if (mCollection instanceof Tasklist) {
				isGoogleAccount = !mCollection.isPrimary() && (mCollection.getAccountName().endsWith(" (Google)") || mCollection.getAccountName().endsWith(" (Google Web)"));
			} else {
				isGoogleAccount = mCollection instanceof CalendarModel && !mCollection.isPrimary() && mCollection.getAccountType().equals("com.google");
			}

			boolean canDeleteCalendar = CalendarFeatures.canDeleteCalendar(mCollection.getAccountName(), mCollection.getAccountType(), mCollection.isPrimary());

			MenuItem deleteItem = menu.findItem(R.id.calendaredit_delete);
			boolean visible = false;
			// Delete is offered only while editing, and then for calendars on the com.htc.pcsc
			// account type, non-primary tasklists, non-primary Google calendars, or calendars that
			// CalendarFeatures allows to be deleted. A new collection never shows it.
			if (mEditing) {
				if ((mCollection instanceof CalendarModel && isHtcAccount)) {
					visible = true; // for HTC calendars
				} else if (mCollection instanceof Tasklist && !mCollection.isPrimary()) {
					visible = true; // for tasklists
				} else if (mCollection instanceof CalendarModel && isGoogleAccount) {
					visible = true; // for Google calendars
				} else if (mCollection instanceof CalendarModel && canDeleteCalendar) {
					visible = true;
				}
			}
			deleteItem.setVisible(visible);
		} else {
			menu.findItem(R.id.calendaredit_delete).setVisible(false);
		}
	}

	/**
	 * Returns early until both the collection and the toolbar exist. setToolbarColor returns the
	 * color used for the icons; it always tints the color item, but tints the delete item only
	 * while that item is visible.
	 */
	private void colorizeToolbarAndMenuItems() {
		// If collection is still not loaded return
		if (mCollection == null || getToolbar() == null) {
			return;
		}

		// Use collection color
		int color = setToolbarColor(mCollection.getColor());

		Menu menu = getToolbar().getMenu();

		MenuItem selectColorItem = menu.findItem(R.id.calendaredit_select_color);
		MenuItem deleteItem = menu.findItem(R.id.calendaredit_delete);

		// Set color to select color menu item
		Drawable drawable = selectColorItem.getIcon();
		Util.colorizeDrawable(drawable, color);
		selectColorItem.setIcon(drawable);

		// set color to delete menu item
		if (deleteItem.isVisible()) {
			Drawable d2 = deleteItem.getIcon();
			Util.colorizeDrawable(d2, color);
			deleteItem.setIcon(d2);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.calendaredit_delete:
				delete();
				return true;

			case R.id.calendaredit_select_color:
				// Hide the keyboard before showing the colorpicker dialog
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
				}

				ColorPickerDialogFragment colorDialog = new ColorPickerDialogFragment();
				// Offer the darker twin colors if the calendar color theme is active
				if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {
					// With the calendar color theme on, each palette entry is offered as its
					// darker variant at the same index. The current color is preselected and also
					// offered as the revert color, and the answer returns to onActivityResult
					// under request code 0, the code passed to changeFragment.
					int[] twinColors = new int[mColors.length];
					for (int i = 0; i < mColors.length; i++) {
						twinColors[i] = ColorUtil.getDarkerCalendarColor(mColors[i]);
					}
					colorDialog.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_color), twinColors, mCollection.getColor(), true, false, getString(R.string.revert_color), mCollection.getColor(), false, null, 4, new int[]{}));
				} else {
					colorDialog.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_color), mColors, mCollection.getColor(), true, false, getString(R.string.revert_color), mCollection.getColor(), false, null, 4, new int[]{}));
				}
				mActivity.changeFragment(colorDialog, "colorpicker", 0);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	//########## Notifications ##########

	private String getRingtoneTitle(String defaultRingtone, String defaultValue) {
		// Parses the URI and asks RingtoneManager for its title; a null or empty URI, or one that
		// resolves to no ringtone, yields defaultValue.
		String ringtoneTitle = defaultValue;
		if (defaultRingtone != null && !defaultRingtone.isEmpty()) {
			Ringtone ringtone = RingtoneManager.getRingtone(mActivity, Uri.parse(defaultRingtone));
			if (ringtone != null) {
				ringtoneTitle = ringtone.getTitle(mActivity);
			}
		}
		return ringtoneTitle;
	}

	/**
	 * The ringtone URI is a three-way setting: null means the default sound, an empty string means
	 * silent, and any other value is a custom ringtone. Exactly one radio button ends up checked,
	 * and the custom subtitle shows whenever the value is non-null, so for silent it is visible
	 * but empty.
	 */
	private void setSoundActivated() {
		String customRingtone = mCollection.getRingtoneUri(mActivity);
		if (customRingtone != null) {
			mRadioButtonCustomTextViewBottom.setText(getRingtoneTitle(customRingtone, ""));
			mRadioButtonCustomTextViewBottom.setVisibility(View.VISIBLE);
		} else {
			mRadioButtonCustomTextViewBottom.setText(null);
			mRadioButtonCustomTextViewBottom.setVisibility(View.GONE);
		}

		mRadioButtonDefault.setChecked(customRingtone == null);
		mRadioButtonCustom.setChecked(customRingtone != null && !customRingtone.isEmpty());
		mRadioButtonSilent.setChecked(customRingtone != null && customRingtone.isEmpty());
	}

	/**
	 * Enabling restores full opacity and enables the three sound buttons; disabling dims their
	 * layouts to half opacity and disables them, so the sound can only be changed while
	 * notifications are on.
	 */
	private void checkNotificationItem(boolean enabled) {
		if (enabled) {
			mNotificationText.setText(getString(R.string.notifications_enabled));
			mNotificationIcon.setImageDrawable(mDrawableNotificationEnabled);

			mRadioButtonDefaultLayout.setAlpha(1.f);
			mRadioButtonCustomLayout.setAlpha(1.f);
			mRadioButtonSilentLayout.setAlpha(1.f);
			mRadioButtonDefault.setEnabled(true);
			mRadioButtonCustom.setEnabled(true);
			mRadioButtonSilent.setEnabled(true);
		} else {
			mNotificationText.setText(getString(R.string.notifications_disabled));
			mNotificationIcon.setImageDrawable(mDrawableNotificationDisabled);

			mRadioButtonDefaultLayout.setAlpha(.5f);
			mRadioButtonCustomLayout.setAlpha(.5f);
			mRadioButtonSilentLayout.setAlpha(.5f);
			mRadioButtonDefault.setEnabled(false);
			mRadioButtonCustom.setEnabled(false);
			mRadioButtonSilent.setEnabled(false);
		}
	}

	/**
	 * The toggle has no field of its own: its state is read back from the label text, so the two
	 * notification strings must stay different.
	 */
	private boolean notificationIsChecked() {
		return mNotificationText.getText().equals(getString(R.string.notifications_enabled));
	}

	@Override
	public void onClick(View view) {
		// Turning sync on for an account not yet in the granted set does not tick the box. Instead
		// the row is disabled and Calendar API access is requested, and the 1234 branch of
		// onActivityResult later re-enables the row and ticks or clears the box. Turning sync off,
		// or on for a granted account, just flips the box.
		if (view == mAttachmentSyncLayouts) {
			if (!mAttachmentSyncCheckbox.isChecked()) {
				final Set<String> accountNames = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(mActivity);
				if (accountNames == null || !accountNames.contains(mCollection.getAccountName())) {
					mAttachmentSyncLayouts.setEnabled(false);
					GoogleCalendarApi googleCalendarApi = new GoogleCalendarApi(mActivity, null);
					googleCalendarApi.getGoogleCalendarApiAccess(mActivity, null, mCollection.getAccountName(), mCollection.getAccountType(), false);
					return;
				}
			}

			mAttachmentSyncCheckbox.setChecked(!mAttachmentSyncCheckbox.isChecked());
			if (mAttachmentSyncCheckbox.isChecked()) {
				mSyncAttachmentsActivated = true;
			}

		} else if (view == mTimeZoneView) {
			// Show timezonepicker
			TimeZonePickerDialog tzpd = new TimeZonePickerDialog();
			// The picker is tagged "timezones" so that onCreate can find it after recreation; its
			// choice arrives in onTimeZoneSet.
			tzpd.setOnTimeZoneSetListener(this);
			tzpd.show(mActivity.getFragmentManager(), "timezones");

		} else if (view == mShareView) {
			// Show the share dialog
			if (mCollection.getAccessLevel() >= 700) {
				// An existing calendar opens the share dialog for that calendar. A new one opens
				// the access dialog with the current choices, whose answer returns under request
				// code 16 and goes out with the result of finish. Below access level 700 a toast
				// refuses instead.
				if (mEditing) {
					CalendarShareDialogFragment shareCalendarDialogFragment = new CalendarShareDialogFragment();
					shareCalendarDialogFragment.setArguments(CalendarShareDialogFragment.createBundle((CalendarModel) mCollection));
					mActivity.changeFragment(shareCalendarDialogFragment, "shareCalendar", -1);
				} else {
					CalendarShareAccessDialogFragment fragment = new CalendarShareAccessDialogFragment();
					fragment.setArguments(CalendarShareAccessDialogFragment.createBundle((CalendarModel) mCollection, mUsersToShareNewCalendarWith, mAclRole));
					mActivity.changeFragment(fragment, "accessShareCalendar", 16);
				}
			} else {
				Toast.makeText(mActivity, R.string.calendar_share_forbidden, Toast.LENGTH_LONG).show();
			}
		} else if (view == mAccountView) {
			// Only tasklists react to the account row; with no task users a toast appears instead
			// of the picker.
			if (mCollection instanceof Tasklist) {
				if (mTaskUsers != null && mTaskUsers.size() > 0) {

					int selectedPosition = 0;

					// The preselection search runs only when the account name is not the local
					// marker; otherwise entry 0 stays selected. Example: with two users the picker
					// holds three names, and if the tasklist's account equals the second user's
					// account name, selectedPosition becomes 2.
					boolean isLocalTasklist = !mCollection.getAccountName().equals("local_account");

					String[] items = new String[mTaskUsers.size() + 1];
					items[0] = mActivity.getString(R.string.local_tasklist);

					BizCalApplication app = (BizCalApplication) mActivity.getApplication();

					for (int i = 0; i < mTaskUsers.size(); i++) {

						Account account = mUserManagerHelper.getAccountForUser(mTaskUsers.get(i).getId());
						items[i + 1] = account != null ? account.name : "";

						if (isLocalTasklist && mCollection.getAccountName().equals(items[i + 1])) {
							selectedPosition = i + 1;
						}

						// Suffixes are stripped after the comparison, so matching uses the full
						// account names while the picker shows the shortened ones; a user without
						// an account appears as an empty entry.
						if (app.hideGoogleTaskAccountSuffix() && items[i + 1].endsWith(" (Google)")) {
							items[i + 1] = items[i + 1].replace(" (Google)", "");
						} else if (app.hideGoogleWebTaskAccountSuffix() && items[i + 1].endsWith(" (Google Web)")) {
							items[i + 1] = items[i + 1].replace(" (Google Web)", "");
						}
					}

					// The choice returns under request code 4, where position 0 maps back to the
					// local account and position p to mTaskUsers.get(p - 1).
					DialogActivity.open(this, 4, ListPickerDialogFragment.class, ListPickerDialogFragment.createBundle(mActivity.getString(R.string.accounts), items, selectedPosition));
				} else {
					Toast.makeText(mActivity, getString(R.string.googlesync_account_manage_empty), Toast.LENGTH_LONG).show();
				}
			}
		} else if (view == mNotificationView) {
			// NotificationItem onClick
			checkNotificationItem(!notificationIsChecked());

		} else if (view == mRadioButtonDefault || view == mRadioButtonCustom || view == mRadioButtonSilent) {
			// Without feature 7, setSoundActivated re-checks the button that matches the stored
			// ringtone, undoing the click's own check, and the upgrade screen opens. With the
			// feature, default stores null, silent stores an empty string, and custom opens the
			// ringtone picker under request code 2.
			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
				if (view == mRadioButtonDefault) {
					mCollection.setRingtoneUri(null);
					setSoundActivated();
				} else if (view == mRadioButtonCustom) {
					// Hide the keyboard before showing the ringtonepicker dialog
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
					}

					RingtonePickerDialogFragment ringtonePickerDialogFragment = new RingtonePickerDialogFragment();
					ringtonePickerDialogFragment.setArguments(RingtonePickerDialogFragment.createBundle(getString(R.string.select_ringtone), mCollection.getRingtoneUri(mActivity), false));
					mActivity.changeFragment(ringtonePickerDialogFragment, "ringtonepicker", 2);
				} else if (view == mRadioButtonSilent) {
					mCollection.setRingtoneUri("");
					setSoundActivated();
				}
			} else {
				setSoundActivated();
				startActivity(GoProActivity.getIntent(mActivity, 7, "pro_package_full"));
			}

		} else {
			// Positive and negative dialog button onClick
			final boolean saving = view.getId() == R.id.dialog_positive_button;

			finish(saving);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// Request code 0 carries the picked color; a missing extra falls back to the
				// current color, which counts as no change.
				int originalColor = data.getIntExtra("selected_color", mCollection.getColor());
				String selectedCalendarColorHex = EventUtil.getColorKeyFromEventColorValue(mCalendarColorKeyMap, originalColor);
				boolean colorFromPalette = data.getBooleanExtra("color_from_palette", true);

				// Check if a different color was selected
				if (originalColor != mCollection.getColor()) {
					int twinColor;

					// A color change on a com.google calendar marks the edit as needing the API
					// call.
					if (mCollection instanceof CalendarModel && mCollection.getAccountType() != null && mCollection.getAccountType().equals("com.google")) {
						mEditingRequiresApiCall = true;
					}

					// originalColor stores the palette base of the color shown. Example: palette
					// [A, B] under the color theme is shown as [darker(A), darker(B)]; picking
					// darker(B) stores color darker(B) and original color B. A color with no
					// palette match, or a custom color under the theme, is stored negated. Without
					// the theme both values are the picked color.
					if (colorFromPalette) {
						if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {

							// find twin color
							twinColor = -1;
							for (int color : mColors) {
								if (originalColor == ColorUtil.getDarkerCalendarColor(color)) {
									twinColor = color;
									break;
								}
							}

							if (twinColor == -1) {
								twinColor = originalColor * -1;
							}
						} else {
							twinColor = originalColor;
						}
					} else {
						if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {
							// Clears the API flag set just above, so a custom themed color stays
							// local unless finish finds a name change.
							mEditingRequiresApiCall = false;
							twinColor = originalColor * -1;
						} else {
							twinColor = originalColor;
						}
					}
					if (mCollection instanceof CalendarModel) {
						((CalendarModel) mCollection).setColorKey(selectedCalendarColorHex);
					}
					mCollection.setColor(originalColor);
					mCollection.setOriginalColor(twinColor);

					colorizeToolbarAndMenuItems();
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned URI is stored as is, and the radio buttons are redrawn from it.
				String title = data.getStringExtra("primary_titles");
				mCollection.setRingtoneUri(title);
				setSoundActivated();
			}
		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("selected_position", 0);
				// Position 0 is the local account; any other position maps to task user position -
				// 1. If the user manager has no account for that user, the collection keeps its
				// account and the choice isn't remembered. Both successful paths store the choice
				// for the preselection in onCreate.
				if (position == 0) {
					mCollection.setAccountName("local_account");
					mCollection.setAccountType("LOCAL");
					SettingsHelper.Tasks.setTasksQuickaddLastChosenAccount(mActivity, "local_account");
				} else if (mTaskUsers != null) {
					User user = mTaskUsers.get(position - 1);
					Account account = mUserManagerHelper.getAccountForUser(user.getId());

					if (account != null) {
						mCollection.setAccountName(account.name);
						mCollection.setAccountType(account.type);
						SettingsHelper.Tasks.setTasksQuickaddLastChosenAccount(mActivity, user.getId());
					}
				}

				setAccountText();
			}
		} else if (requestCode == 8) {
			// Re-evaluates feature 7 whatever the result code, so the pro hint follows the current
			// state.
			if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
				mNotificationTextPro.setVisibility(View.GONE);
			} else {
				mNotificationTextPro.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 16) {
			if (resultCode == Activity.RESULT_OK) {
				// The role is taken as returned; the users are replaced only when a non-empty JSON
				// string comes back, so an empty answer keeps the earlier list.
				mAclRole = (AclRole) data.getSerializableExtra("key.extra.aclrole.to.share");
				String usersToShareCalendarsWith = data.getStringExtra("key.extra.users.to.share.calendar.with");
				if (!TextUtils.isEmpty(usersToShareCalendarsWith)) {
					mUsersToShareNewCalendarWith = Util.getGson().fromJson(usersToShareCalendarsWith, new TypeToken<ArrayList<AclUser>>() {
					}.getType());
				}
				if (mUsersToShareNewCalendarWith != null && mUsersToShareNewCalendarWith.size() > 0) {
					mShareText.setText(mActivity.getResources().getQuantityString(R.plurals.share_calendar_with_number_of_people, mUsersToShareNewCalendarWith.size(), mUsersToShareNewCalendarWith.size()));
				} else {
					mShareText.setText(R.string.calendar_shared_people);
				}


			}
		} else if (requestCode == 1234) {
			// Re-enables the row that the attachment click disabled. On success the account joins
			// the granted set (created when absent), so later clicks for it toggle directly.
			mAttachmentSyncLayouts.setEnabled(true);
			if (resultCode == Activity.RESULT_OK) {
				Set<String> accountNames = SettingsHelper.Attachments.getAttachmentsAccountsGrantedCalendarApiAccess(mActivity);
				if (accountNames == null) {
					accountNames = new HashSet<>();
				}
				accountNames.add(mCollection.getAccountName());
				SettingsHelper.Attachments.setAttachmentsAccountsGrantedCalendarApiAccess(mActivity, accountNames);
				mAttachmentSyncCheckbox.setChecked(true);
			} else {
				mAttachmentSyncCheckbox.setChecked(false);
			}
		}
	}

	//########## Timezone ##########

	@Override
	public void onTimeZoneSet(TimeZoneInfo tzi) {
		// Stores the picked zone id and redraws both time zone labels.
		mCollection.setTimeZone(tzi.mTzId);

		setTimeZoneText();
	}

	private void setTimeZoneText() {
		// A null zone falls back to the device default and is stored, so after this runs the
		// collection always has a zone.
		if (mCollection.getTimeZone() == null) {
			mCollection.setTimeZone(TimeZone.getDefault().getID());
		}

		// The long name is formatted for the current moment, so it reflects whether daylight
		// saving applies now.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("zzzz", Locale.getDefault());

		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(mCollection.getTimeZone()));

		String text = simpleDateFormat.format(calendar.getTime());

		mTimeZoneText1.setText(text);

		// A long name that already contains a colon, such as an offset form, hides the second
		// line; otherwise the second line shows the zone in the ZZZZ pattern.
		if (!text.contains(":")) { // text doesn't contain a clock pattern
			simpleDateFormat = new SimpleDateFormat("ZZZZ", Locale.getDefault());

			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(mCollection.getTimeZone()));
			text = simpleDateFormat.format(calendar.getTime());

			mTimeZoneText2.setText(text);

			mTimeZoneText2.setVisibility(View.VISIBLE);
		} else {
			mTimeZoneText2.setVisibility(View.GONE);
		}

		if (Util.isRightToLeft(mActivity)) {
			mTimeZoneText1.setTextDirection(View.TEXT_DIRECTION_RTL);
			mTimeZoneText2.setTextDirection(View.TEXT_DIRECTION_RTL);
		}
	}

	//########## Accounts ##########

	private void setAccountText() {
		// Nothing is shown while the account type is null. The local type shows the local tasklist
		// or local calendar string (nothing for birthday types), and any other account shows its
		// name after UserManagerHelper decides whether to hide the sync suffix.
		if (mCollection.getAccountType() != null) {
			if (mCollection.getAccountType().equals("LOCAL")) {
				if (mCollection instanceof Tasklist) {
					mAccountText.setText(mActivity.getString(R.string.local_tasklist));
				} else if (mCollection instanceof CalendarModel) {
					mAccountText.setText(mActivity.getString(R.string.local_calendar));
				}
			} else {
				String accountString = mCollection.getAccountName();
				BizCalApplication app = (BizCalApplication) mActivity.getApplication();
				accountString = UserManagerHelper.hideSyncAccountSuffixIfNecessary(accountString, mCollection, app);

				mAccountText.setText(accountString);
			}
		}
	}

	//########## Delete ##########

	private void delete() {
		// Deletion is carried out by the receiver of the result: the collection JSON and type
		// flags go out with action_delete_calendar and RESULT_OK.
		Intent intent = new Intent("action_delete_calendar");
		intent.putExtra("extra_collection", Util.getGson().toJson(mCollection));
		intent.putExtra("extra_type_calendar", mCollection instanceof CalendarModel);
		intent.putExtra("extra_type_google_calendar", mCollection instanceof CalendarModel && mCollection.getAccountType().equals("com.google"));
		mActivity.finish(Activity.RESULT_OK, intent);
	}

	//########## Finish ##########
	@Override
	public void callFinish() {
		// Every cancel, whatever the collection type, sends the same analytics event and ends with
		// RESULT_CANCELED and no data.
		FlurryUtil.sendEvent("Action", "Create Google Calendar", "CalendarEditDialog cancelled");
		mActivity.finish(Activity.RESULT_CANCELED, null);
	}

	/**
	 * Saving stops early when a calendar has an empty name, showing the error that the name
	 * watcher later clears; tasklists and birthday types may be saved with an empty name.
	 */
	private void finish(boolean saving) {
		if (!saving) {
			callFinish();
			return;
		} else {
			if (mCollection instanceof CalendarModel && TextUtils.isEmpty(mNameEdit.getText())) {
				mNameEdit.setError(getString(R.string.name_emtpy));
				mNameEdit.requestFocus();
				return;
			}

			// The name comparison runs before setName overwrites the stored name, so renaming a
			// com.google calendar is detected.
			if (mCollection instanceof CalendarModel && mCollection.getAccountType() != null && mCollection.getAccountType().equals("com.google")) {
				if (!mNameEdit.getText().toString().equals(mCollection.getName())) {
					mEditingRequiresApiCall = true;
				}
			}

			// Name, notification and attachment settings are copied from the UI into the
			// collection before anything is saved or serialized.
			mCollection.setName(mNameEdit.getText().toString());

			if (mCollection instanceof CalendarModel) {
				((CalendarModel) mCollection).setShowNotifications(notificationIsChecked());
				((CalendarModel) mCollection).setSynchronizeGoogleDriveAttachments(mAttachmentSyncCheckbox.isChecked());
			}

			// If a new Google calendar is set up by the user it is saved via the Google calendar api
			if ((mCollection instanceof CalendarModel && mCollection.getId() == null) && (mCollection.getAccountType().equals("com.google") || mCollection.getAccountType().equals("com.welmerel.bizcal.huawei"))) {
				// Nothing to save here
			} else {
				if (!mEditing && mCollection instanceof CalendarModel) {
					FlurryUtil.sendEvent("Action", "Create Calendar", "Save calendar via collection method: " + (mCollection.getAccountType() != null ? mCollection.getAccountType() : "null"));
				}
				// Without an API call, the last-used color list is updated and the collection
				// saves itself. With one, name and original color go to preferences only where
				// CalendarFeatures reports the provider can't update them, keyed by id, account
				// name and database name or database color, so each calendar has its own entry.
				if (!mEditingRequiresApiCall) {
					// save new color
					if (ColorUtil.saveLastUsedCollectionColor(mActivity, mColors, mCollection.getColor())) {
						ColorUtil.updateLastUsedCustomColors(mActivity, mCollection.getColor(), 4);
					}

					mCollection.save(mActivity);
				} else {
					// Store name and color locally where the calendar provider can't update them
					if (!CalendarFeatures.canUpdateDisplayName(mCollection.getAccountName(), mCollection.getAccountType())) {
						SharedPreferences preferences = mActivity.getSharedPreferences("Name",
								Context.MODE_PRIVATE);
						preferences.edit().putString(mCollection.getId() + mCollection.getAccountName()
								+ mCollection.getDatabaseName(), mCollection.getName()).apply();
					}
					if (!CalendarFeatures.canInsertColorId(mCollection.getAccountName(), mCollection.getAccountType()) || !CalendarFeatures.canInsertColorWithoutId(mCollection.getAccountName(), mCollection.getAccountType())
							|| !CalendarFeatures.canUpdateColorId(mCollection.getAccountName(), mCollection.getAccountType()) || !CalendarFeatures.canUpdateColorWithoutId(mCollection.getAccountName(), mCollection.getAccountType())) {
						SharedPreferences preferences = mActivity.getSharedPreferences("Color",
								Context.MODE_PRIVATE);
						preferences.edit().putInt(mCollection.getId() + mCollection.getAccountName()
								+ ((CalendarModel) mCollection).getDatabaseColor(), mCollection.getOriginalColor()).apply();
					}
				}

				// Attachment work is scheduled whenever the calendar's sync flag is set, not only
				// when it changed. With Drive users the worker learns whether sync was switched on
				// here and whether all calendars sync; without them both flags are false.
				if (mCollection instanceof CalendarModel && ((CalendarModel) mCollection).getSynchronizeGoogleDriveAttachments()) {
					boolean attachmentSyncAll = AttachmentUserUtil.doSyncAllCalendars(mActivity, null);
					boolean attachmentSyncCollections = mSyncAttachmentsActivated;
					if (mHasGoogleDriveUsers) {
						GoogleAttachmentWorker.scheduleWork(mActivity, attachmentSyncCollections, attachmentSyncAll, "CalendarEditDialogFragment.OnSetCalendarSyncAttachments");
					} else {
						GoogleAttachmentWorker.scheduleWork(mActivity, false, false, "CalendarEditDialogFragment.OnSetCalendarSyncAttachments");
					}
				}
			}
		}

		// The result always carries the collection JSON and type flags, even after a local save,
		// so the receiver can finish a creation or an API edit.
		Intent intent = new Intent("action_save_calendar");
		intent.putExtra("extra_type_calendar", mCollection instanceof CalendarModel);
		intent.putExtra("extra_type_task", mCollection instanceof Tasklist);
		intent.putExtra("extra_collection", Util.getGson().toJson(mCollection));
		// Sharing choices are attached only when a role exists.
		if (mAclRole != null) {
			intent.putExtra("extra_aclrole", mAclRole.toString());
			intent.putExtra("extra_aclusers", Util.getGson().toJson(mUsersToShareNewCalendarWith));
		}
		// The create flag is the inverse of mEditing, while the edit flag repeats
		// mEditingRequiresApiCall.
		intent.putExtra("extra_create_mode", !mEditing);
		intent.putExtra("extra_edit_mode", mEditingRequiresApiCall);
		mActivity.finish(Activity.RESULT_OK, intent);
	}
}

package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.LocationFinderTask;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity
        implements TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

    /**
     * -1 means create mode. In edit mode the value comes from the intent and defaults to 2.
     */
    private int mEditMode;
    private boolean mRightToLeftLayout;
    private int mSaveMode = 0;
    private boolean mCreateCopy;

    private boolean mAppClosed = false;
    private BaseItem mEvent;
    private BaseCollection mSelectedCollection; // the currently selected collection
    private int mCurrentYear;
    private int mBirthdayDefaultYear;
    private AutoCompleteTextView mEventTitle;

    // description resizing stuff
    private int mDescriptionLineCount;
    private int mDescriptionLayoutHeight = 0;

    private long mDtstartBeforeEdit;
    private String mRruleBeforeEdit;

    // TemplatesManager
    private TemplatesManager mTemplatesManager;

    private Template mSelectedTemplate;
    private Template mNewTemplate;

    private IconTextView mActionBarDoneButton;
    private AttachmentCard mAttachmentCard;
    private AttendeeCard mAttendeeCard;
    private ReminderCard mReminderCard;
    private CalendarModel[] mCalendars;
    private Tasklist[] mTasklists;
    private ArrayList<Task> mDeletedSubtasks;
    private boolean mDirectEditing;
    public DrawerLayout mDrawerLayout;
    private boolean mEmoticonMode;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private String mOriginalCollectionId;
    private boolean mShowAllTaskLists;
    private boolean mShowLunarDates;
    private boolean mShowMapButton;
    private boolean mUseTomTom;
    private boolean mOpenDrawer = false;

    public interface OnEditActivityActionsListener {
        void onEditActivityEventSaved();
        void onEditActivityEventNotSaved();
        void onEventPropertiesChanged(Calendar startCalendar, Calendar endCalendar, int color, boolean allDay, boolean isTask);
    }

    /**
     * May be null. Every call checks it first.
     */
    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without calendar permission the screen closes at once. The return keeps the rest of
        // setup from running.
        if (!PermissionGroupHelper.hasCalendarPermission(this)) {
            finish();
            return;
        }

        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_editevent);
        addLayouts();
        initListeners();
        setupHtmlToolbar();

        getWindow().setBackgroundDrawable(null);

        ThemeUtil.updateNavigationBarColor(this);
        mContactsPermissionGroupHandler = new ContactsPermissionGroupHandler(this, this);

        mRightToLeftLayout = Util.isRightToLeft(this);

        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        mBirthdayDefaultYear = SettingsHelper.Birthday.getBirthdayDefaultYear(this);

        // initialize templates manager
        mTemplatesManager = new TemplatesManager(this);

        // True when feature 4 is not enabled or the setting read by getUseGoogleAutocomplete is
        // off.
        mUseTomTom = !ProUtil.isFeatureEnabled(this, this, 4)
                || !SettingsHelper.Setup.getUseGoogleAutocomplete(this);

        // check if we should show lunar dates
        mShowLunarDates = LunarDateTimeUtil.showLunarCalendar(this);

        if (ProUtil.isLocationAutocompletionProEnabled(this, this)) {
            LocationFinderTask.startLocationFinderTask(getApplicationContext());
        }

        boolean openVoiceRecognition = false;
        String cid = null;
        // The intent is read only on a fresh start. On recreation all state comes from the bundle,
        // so intent extras are not applied a second time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            mOpenDrawer = intent.getBooleanExtra("extra_open_drawer", false);
            mCreateCopy = intent.getBooleanExtra("extra_create_copy", false);
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_EDIT)) {
                /*
                 * An existing event or birthday was picked for editing or the
                 * app was called from somewhere else for editing an event or
                 * birthday.
                 */

                // get edit mode
                mEditMode = intent.getIntExtra("extra_edit_mode", 2);

                // should the edit form be shown directly?
                mDirectEditing = intent.getBooleanExtra("extra_direct_editing", false);

                // initialize event in edit mode
                mEvent = EventUtil.editEvent(this, intent, mEditMode);
                // The edit mode becomes -1 (create), so later code treats this as a new item and
                // leaves mOriginalCollectionId unset.
                if (mEvent == null) {
                    // seems like the event was deleted in the meantime
                    // fall back into create mode
                    mEditMode = -1;
                    mEvent = EventUtil.createItem(this, intent, null);
                } else {
                    // Set only when an existing item was loaded. On recreation from saved state
                    // these keep their defaults (0 and null).
                    mDtstartBeforeEdit = mEvent.getDtstart();
                    mRruleBeforeEdit = mEvent.getRrule();
                }
            } else if (action != null && (action.equals(Intent.ACTION_INSERT) || (action.equals(Intent.ACTION_SEND) && "text/plain".equals(intent.getType()))) || IntentUtil.isIntentTakeANote(intent) || (action != null && action.equals(Intent.ACTION_VIEW))) {
                /*
                 * A new event or task should be created.
                 */

                // set edit mode to create
                mEditMode = -1;

                // get app close flag
                mAppClosed = intent.getBooleanExtra("extra_close_main_app", false);

                // should all task lists be shown, despite of the settings?
                mShowAllTaskLists = intent.getBooleanExtra("extra_show_all_tasklists", false);

                // should the voice input dialog be shown?
                openVoiceRecognition = intent.getBooleanExtra("extra_show_voice_input_dialog", false);

                // check if we are in "Take a note" mode
                if (IntentUtil.isIntentTakeANote(intent)) {
                    // Must come before the template lookup below, which reads this extra to pick
                    // the default task template over the event template.
                    intent.putExtra("extra_create_task", true);
                }

                //check if a template had been chosen
                String templateId;
                Template template = null;
                // An explicit template id in the intent wins over the default task or event
                // template. An unknown id leaves template null.
                if (intent.hasExtra("extra_template_id")) {
                    templateId = intent.getStringExtra("extra_template_id");
                } else if (intent.getBooleanExtra("extra_create_task", false)) {
                    templateId = SettingsHelper.Templates.getDefaultTaskTemplateID(this);
                } else {
                    templateId = SettingsHelper.Templates.getDefaultEventTemplateID(this);
                }

                if (templateId != null) {
                    template = new TemplatesManager(this).getTemplate(templateId);
                    if (template != null) {
                        mSelectedTemplate = template;
                    }
                }

                // cid is only set on this path. On every other path it stays null and the
                // collection matching after loadData is skipped.
                if (intent.hasExtra("extra_chosen_collection_id")) {
                    cid = intent.getStringExtra("extra_chosen_collection_id");
                }

                // now initialize event in create mode
                mEvent = EventUtil.createItem(this, intent, template);

                // track activity in Flurry
                FlurryUtil.logActivityScreenView(this);
            } else {
                // if nothing from above is true, we will also fall back into
                // creation mode
                // set edit mode to create
                mEditMode = -1;
                mEvent = EventUtil.createItem(this, intent, null);
            }

            // A fresh start begins with empty deletion lists. Restored state brings back the lists
            // saved before recreation.
            mAttendeeCard.setDeletedAttendees(new ArrayList<EventAttendee>());
            mReminderCard.setDeletedReminders(new ArrayList<>());
            mDeletedSubtasks = new ArrayList<>();

            // Only edit mode records the collection the item came from. Create mode (-1) leaves it
            // null.
            if(mEditMode != -1) {
                mOriginalCollectionId = mEvent.getCollectionId();
            }
        } else {
            mDescriptionLayoutHeight = savedInstanceState.getInt("description_layout_height");
            mDescriptionLineCount = savedInstanceState.getInt("description_line_count");

            // Restore order matters. The event key is checked first, then the birthday key.
            // Anything else is read as a task.
            if (savedInstanceState.containsKey("extra_event")) {
                mEvent = Util.getGson().fromJson(savedInstanceState.getString("extra_event"), Event.class);
            } else if (savedInstanceState.containsKey("extra_birthday")) {
                mEvent = Util.getGson().fromJson(savedInstanceState.getString("extra_birthday"), Birthday.class);
                // Restored birthdays are always forced to all-day.
                mEvent.setAllDay(true);
            } else {
                mEvent = Util.getGson().fromJson(savedInstanceState.getString("extra_task"), Task.class);
            }

            mNewTemplate = Util.getGson().fromJson(savedInstanceState.getString("template"), Template.class);
            mSelectedTemplate = Util.getGson().fromJson(savedInstanceState.getString("selected.template"), Template.class);
            mEditMode = savedInstanceState.getInt("extra_edit_mode");
            mDirectEditing = savedInstanceState.getBoolean("extra_direct_editing", false);
            mSaveMode = savedInstanceState.getInt("savemode");
            mAppClosed = savedInstanceState.getBoolean("extra_close_main_app");

            TypeToken<ArrayList<EventAttendee>> listType = new TypeToken<ArrayList<EventAttendee>>(){};
            ArrayList<EventAttendee> deletedAttendees = Util.getGson().fromJson(savedInstanceState.getString("deletedattendees"), listType.getType());
            mAttendeeCard.setDeletedAttendees(deletedAttendees);

            TypeToken<ArrayList<BaseReminder>> reminderType = new TypeToken<ArrayList<BaseReminder>>(){};
            ArrayList<BaseReminder> deletedReminders = Util.getGson().fromJson(savedInstanceState.getString("deletedreminders"), reminderType.getType());
            mReminderCard.setDeletedReminders(deletedReminders);

            TypeToken<ArrayList<Task>> subtaskType = new TypeToken<ArrayList<Task>>(){};
            mDeletedSubtasks = Util.getGson().fromJson(savedInstanceState.getString("deletedsubtasks"), subtaskType.getType());

            mOriginalCollectionId = savedInstanceState.getString("originalcollectionid");

            // reattach listener to the time zone picker to receive the result
            TimeZonePickerDialog tzpd = (TimeZonePickerDialog) getFragmentManager().findFragmentByTag("timezones");
            if (tzpd != null) {
                tzpd.setOnTimeZoneSetListener(this);
            }

            mCreateCopy = savedInstanceState.getBoolean("extra_create_copy", false);
            mShowAllTaskLists = savedInstanceState.getBoolean("extra_show_all_tasklists", false);
        }
        // When loadData returns false, the rest of setup is skipped. Code below assumes mCalendars
        // and mTasklists are set.
        if (!loadData()) {
            return;
        }
        // The first collection whose id equals cid is selected. With no match, the selection stays
        // as loadData left it.
        if (!TextUtils.isEmpty(cid)) {
            if (mEvent instanceof Event) {
                if (mCalendars.length > 0) {
                    for (BaseCollection cal : mCalendars) {
                        if (cal.getId().equals(cid)) {
                            this.mSelectedCollection = cal;
                            break;
                        }
                    }
                }
            } else if (mEvent instanceof Task) {
                if (mTasklists.length > 0) {
                    for (BaseCollection tl : mTasklists) {
                        if (tl.getId().equals(cid)) {
                            this.mSelectedCollection = tl;
                            break;
                        }
                    }
                }
            }
        }
        loadEventColors();
        setTimeData();
        // The item takes the selected collection's id, name and color. Birthdays do not take the
        // account name and type.
        if (mSelectedCollection != null) {
            mEvent.setCollectionId(mSelectedCollection.getId());
            mEvent.setCollectionName(mSelectedCollection.getName());
            mEvent.setCollectionColor(mSelectedCollection.getColor());
            if (!(mEvent instanceof Birthday)) {
                mEvent.setAccountName(mSelectedCollection.getAccountName());
                mEvent.setAccountType(mSelectedCollection.getAccountType());
            }

            // A color of 0 counts as unset, so the collection color is used. The second argument
            // is true for non-dark themes.
            if (mEvent.getColor() == 0) {
                mEvent.setColor(mSelectedCollection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
            }

            // Local calendar accounts cannot invite attendees.
            mEvent.setCanInvite(!mSelectedCollection.isLocalCalendarAccount());
        }

        if (mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this)) {
            ((Event) mEvent).setAvailabilitySamsungExchange(this);
        }

        // lock the drawer for birthdays
        if (mDrawerLayout != null && mEvent instanceof Birthday) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // inform main activity about changes
        if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
            // Birthdays never notify the listener. Tasks do, with the task flag set.
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }

        setupActionBar();

        // flag for showing a map button in normal view
        mShowMapButton = mDirectEditing && mEvent.getLocation() != null && mEvent.getLocation().length() > 0;

        // emoticon mode
        mEmoticonMode = Settings.UiEmoticons.getEmoticonsEnabled(this);

        fillView();

        // setup snackbar to indicate if the shown event has been cancelled
        if (mEvent instanceof Event && ((Event) mEvent).getEventCancelled()) {
            final LinearLayout snackbar = (LinearLayout) findViewById(R.id.snackbar_layout);
            TextView snackbarText = (TextView) findViewById(R.id.snackbar_text);
            Button snackbarAction = (Button) findViewById(R.id.snackbar_action);

            snackbar.setVisibility(View.VISIBLE);
            snackbarText.setText(R.string.event_cancelled);
            snackbarAction.setText(R.string.uncancel_event);
            snackbarAction.setOnClickListener(view -> {
                snackbar.setVisibility(View.GONE);
                ((Event) mEvent).setEventCancelled(false);
                // Attendee status is only updated when the event has attendees.
                if (((Event) mEvent).getAttendees().size() > 0) {
                    EventUtil.updateAttendeeStatus((Event) mEvent, false, Attendees.ATTENDEE_STATUS_ACCEPTED, EditActivity.this);
                }
            });
        }

        // First-view handling runs only on a fresh start, so recreation (e.g. rotation) does not
        // reopen dialogs or the drawer.
        if (savedInstanceState == null) {
            int showView;

            // determine which view should be shown first
            if (mEditMode == -1) {
                showView = Settings.CreateEdit.getCreateShows(this);
            } else {
                showView = Settings.CreateEdit.getEditShows(this);
            }

            // check if screen should be overwritten
            if (openVoiceRecognition) {
                // 100 is the marker for the voice input dialog and overrides both create and edit
                // settings.
                showView = 100;
            }

            // check if the app was installed within the last two weeks
            boolean isRecentInstall = false;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
                // The L suffix keeps the product in long arithmetic. 14 days is 14 * 24 * 60 * 60
                // * 1000 = 1,209,600,000 ms, added to the install time.
                if (pInfo != null && System.currentTimeMillis() < pInfo.firstInstallTime + (14 * 24 * 60 * 60 * 1000L)) {
                    isRecentInstall = true;
                }

            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the error is only logged and isRecentInstall stays
                // false.
                LogUtil.logException(e);
            }

            // && binds tighter than ||, so an all-day item always enters this branch, whatever
            // showView, mOpenDrawer or the hint state are. A showView of 0 reaches it only through
            // the all-day case and then matches no option below, so nothing opens.
            if (showView != 0 && !mOpenDrawer && (SettingsHelper.Setup.getEditScreenHintShown(this) || isRecentInstall) || mEvent.isAllDay()) {
                // the edit screen hint has already been shown or the
                // event is all-day

                if (showView == 1) {
                    // the title should be shown
                    mEventTitle.requestFocus();
                } else if (showView == 3 || showView == 4) {
                    // the collection or template selection should be shown
                    openCollectionTemplateDialog(showView == 3 || mEvent instanceof Birthday ? -1 : 2);
                } else if (showView == 100) {
                    // the voice input dialog should be shown
                    startVoiceRecognitionActivity();
                }
            } else {
                // the edit screen hint has not been shown yet
                if (SettingsHelper.Setup.getEditScreenAnimateDrawer(this)) {
                    // open the drawer animated after a short delay
                    new Handler().postDelayed(mOpenDrawerRunnable(), 500);
                    SettingsHelper.Setup.setEditScreenAnimateDrawer(this, false);
                } else {
                    // the drawer animation was already shown
                    if (mDrawerLayout != null) {
                        mDrawerLayout.openDrawer(GravityCompat.END);
                    }

                    setTimeSelectionHint();
                }
            }

            // The voice hint is only set up when the title is shown first and the drawer was not
            // requested by the intent.
            if (showView == 1 && !mOpenDrawer) {
                // setup voice input hint - the hint layer could only be shown
                // after the done button was actually added
                if (mActionBarDoneButton != null) {
                    mActionBarDoneButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first makes the hint appear once, on the first
                            // layout after the done button is added, not on every later layout
                            // pass.
                            mActionBarDoneButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int marginEnd;
                            ViewGroup.LayoutParams params = mActionBarDoneButton.getLayoutParams();
                            if (params instanceof LinearLayout.LayoutParams) {
                                marginEnd = ((LinearLayout.LayoutParams) params).getMarginEnd();
                            } else {
                                // Any params type other than LinearLayout or RelativeLayout params
                                // makes this cast throw ClassCastException.
                                marginEnd = ((RelativeLayout.LayoutParams) params).getMarginEnd();
                            }

                            // In left-to-right layouts the toolbar's end padding is counted twice,
                            // in right-to-left once. With width 48, margin 8 and padding 16, the
                            // hint offset is 88 in LTR and 72 in RTL.
                            int paddingEnd = mToolbar.getPaddingEnd();
                            if (!mRightToLeftLayout) {
                                paddingEnd += mToolbar.getPaddingEnd();
                            }

                            showVoiceInputHint(mActionBarDoneButton.getMeasuredWidth() + marginEnd + paddingEnd);
                        }
                    });
                }
            }
        }
        setUsersChangedListener();
    }

    @Override
    public void onChanged(List<User> users) {
        super.onChanged(users);
        LogUtil.syncLog("EditActivity.onChanged()");
        // When the user list changes, the attachment card is rebuilt for the current item and
        // collection.
        mAttachmentCard.setItem(this, null, mEvent, mSelectedCollection, null);
    }

    @Override
    public void onUserAddedSuccess(User user) {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.googlesync_account_manage_success_add), -1);
    }

    @Override
    public void onUserAddedFailure() {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.failure_try_again), -1);
    }

}

package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.GetAddressFromLocationProviderAsyncTask;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.DelayedAutoCompleteTextView;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.RichEditText;
import com.welmerel.bizcal.view.SpinnerButton;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.PriorityCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendarcommon2.EventRecurrence;
import com.android.timezonepicker.TimeZoneInfo;
import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.dorderex.noos.auth.UserService;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.LocationFinderTask;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.languageparsing.DELanguageParser;
import com.welmerel.bizcal.languageparsing.ENLanguageParser;
import com.welmerel.bizcal.languageparsing.FRLanguageParser;
import com.welmerel.bizcal.languageparsing.JALanguageParser;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.permissions.ContactsPermissionGroupHandler;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.ui.attachments.SetAttendeeGoogleAttachmentAccessTask;
import com.welmerel.bizcal.ui.content.BirthdayFragment;
import com.welmerel.bizcal.ui.content.LocationAdapter;
import com.welmerel.bizcal.ui.content.LocationAdapterGoogle;
import com.welmerel.bizcal.ui.content.LocationAdapterTomTom;
import com.welmerel.bizcal.ui.dialogs.AttachmentAttendeeAccessDialogFragment;
import com.welmerel.bizcal.ui.dialogs.CalendarChooseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.EmoticonsDialogFragment;
import com.welmerel.bizcal.ui.dialogs.HtmlLinkDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.NoCalendarsFoundDialogFragment;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.ui.dialogs.RecurrencePickerDialog;
import com.welmerel.bizcal.ui.dialogs.TemplateDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TimePickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.VoiceInputHelpDialogFragment;
import com.welmerel.bizcal.ui.dialogs.history.HistoryDialogFragment;
import com.welmerel.bizcal.ui.settings.CreateEditPreferences;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.PlacesUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.view.WordSuggestionsAutoCompleteTextView;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Editor screen for a single BaseItem, which may be an Event, a Task or a Birthday; the activity
 * itself is the click listener for most of its controls.
 *
 * Edit screen for events, tasks and birthdays; every control on the screen is handled by
 * onClick().
 *
 * Create/edit screen for one BaseItem, which is an Event, Birthday or Task. It handles date, time
 * zone, voice input, contact and account callbacks.
 *
 * Hosts the event edit screen: a toolbar with done, voice and delete actions over a header tinted
 * with the event color, plus a calendar spinner that slides into the toolbar while the form
 * scrolls.
 *
 * Screen for creating (mode -1) or editing an event, task or birthday: times, zone, reminders,
 * subtasks and collection.
 *
 * Edit screen for events, tasks and birthdays. It handles voice input, emoticons, contact linking
 * and the address-from-GPS flow.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements
        TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler,
        PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener,
        AdListenerCallback, View.OnClickListener {

    /**
     * What to save while a template is pending: 0 saves both the item and the template, 1 saves
     * only the template. The two radio rows in onClick set it, fillView shows it, and finish skips
     * saveEvent and updateTimes when it is 1.
     */
    private int mSaveMode = 0;
    /**
     * -1 means create mode. Any other value comes from the extra_edit_mode extra, which defaults
     * to 2 when missing, and steers saveEvent, the repeat card in fillView and checkEventInPast.
     * saveEvent can switch 0 to -1 when an event is moved to another calendar.
     */
    private int mEditMode;
    /**
     * Set from extra_create_copy, which getCopyIntent adds. When true, saveEvent does not call
     * notifyNewIdListener on the saved event.
     */
    private boolean mCreateCopy;
    /**
     * From extra_direct_editing. When true the toolbar shows the delete button, mDoneWidth
     * reserves room for it, and the map button appears if the item already has a location.
     */
    private boolean mDirectEditing;

    /**
     * Template in effect: at creation it is the template named in the intent or the default event
     * or task template; later applyTemplate replaces it. fillView shows its name as the spinner
     * subtitle, and saveEvent raises its use count unless its id is -1, -2, -3 or -4.
     */
    private Template mSelectedTemplate;
    /**
     * The item being edited. applyTemplate, changeToBirthday and the contact-birthday chooser can
     * replace it with an instance of another subclass, so code must read this field again after
     * such calls instead of keeping a cast reference.
     */
    private BaseItem mEvent;

    /**
     * Start and end shown in the form, in the item's time zone, kept in step with mEvent's dtstart
     * and dtend by every picker handler. For all-day items only their year, month and day matter;
     * saveEvent turns those into UTC midnights.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Lunar calendars exist only when mShowLunarDates is true and the API level is at least N;
     * every use repeats that same check, because setTimeData creates them only then.
     */
    private android.icu.util.Calendar mLunarStartCalendar;
    private android.icu.util.Calendar mLunarEndCalendar;

    /**
     * Writable calendars from loadData. They resolve mSelectedCollection by id, back the chooser
     * dialog, and are indexed by the standard index that applyTemplate computes.
     */
    private CalendarModel[] mCalendars;
    /**
     * Template being created from the current item through TemplateDialogFragment. Non-null means
     * fillView checks the save-as-template box and shows the save-mode rows, and finish stores it
     * with TemplatesManager.
     */
    private Template mNewTemplate;
    /**
     * Calendar, task list or birthday type the item is saved into. loadData makes sure it is
     * non-null before fillView runs; applyCollection is the path that changes it together with the
     * item's collection fields.
     */
    private BaseCollection mSelectedCollection;
    /**
     * Birthdays of a contact just picked, kept between the contact pick and the chooser result
     * with request code 5421, which indexes into this list; set back to null once handled.
     */
    private ArrayList<Birthday> mDialogBirthdays;

    /**
     * From extra_open_drawer. It suppresses the first-view focus or dialog and the voice-input
     * hint, so that the drawer can open instead.
     */
    private boolean mOpenDrawer = false;

    /**
     * Fade in and fade out for the event color button, loaded only in portrait.
     * redrawCalendarSpinner starts them when the form scrolls across a third of the action bar
     * height.
     */
    private Animation mAnimationIn;
    private Animation mAnimationOut;

    // Content View
    private LinearLayout mContentContainer;
    /**
     * In portrait its scroll listener moves the toolbar, the header and the calendar spinner;
     * saveEvent scrolls it to the top on a validation error.
     */
    private ObservableScrollView mScrollView;
    private LinearLayout mEventTemplateLayout, mEventSaveTemplateOnly, mEventSaveTemplateBoth;
    private RadioButton mEventSaveTemplateOnlyRadioButton, mEventSaveTemplateBothRadioButton;
    private CheckBox mEventTemplateCheckbox;
    private TextView mEventTemplateDescription;
    private View mEventTemplateDivider;
    private AutoCompleteTextView mEventTitle;
    private LinearLayout mSubtaskContainer;
    private LinearLayout mSubtaskNewContainer;
    private EditText mSubtaskNewEdit;
    private ImageButton mSubtaskAddButton;
    /**
     * Subtasks removed in the form. They are deleted from storage only after the parent was saved,
     * and survive configuration changes as JSON under deletedsubtasks.
     */
    private ArrayList<Task> mDeletedSubtasks;
    private TextView mEventFromHeadline;
    private SpinnerButton mEventFromdate;
    private SpinnerButton mEventFromtime;
    private ImageButton mEventFromRemove;
    private View mEventToHeadline;
    private View mEventToLayout;
    private SpinnerButton mEventTodate;
    private SpinnerButton mEventTotime;
    private View mEventTimezoneHeadline;
    private View mEventTimezoneLayout;
    private SpinnerButton mEventTimezone;
    private CheckBox mEventAllday;
    private SpinnerButton mEventRepeat;
    private RichEditText mEventDescription;
    private LinearLayout mHtmlToolbar;
    /**
     * The location TextWatcher sets its suggestion delay per change: 0 ms when at most three
     * characters were inserted, 500 ms otherwise.
     */
    private DelayedAutoCompleteTextView mEventLocation;
    private IconImageButton mEventColor;
    private Spinner mEventShowmeas;
    private Spinner mEventPrivacy;
    private CardView mDescriptionLayout;
    private CardView mLocationLayout;
    private View mEventRepeatCard;
    private TextView mEventRepeatCardPro;
    private View mEventShowmeasCard;
    private TextView mEventLinkedContactName;
    private TextView mEventLinkedContactSum;
    private ExtendedQuickContactBadge mEventLinkedContactBadge;
    private View mEventLinkedContactCard;
    private LinearLayout mEventLinkedContact;
    private ImageButton mEventLocationGps;
    private ProgressBar mEventLocationGpsProgressBar;
    private ImageButton mEventLocationHistory;
    private ImageButton mEventLocationMap;
    private ImageButton mEventTitleHistory;
    private IconImageButton mEventTitleEmoticons;
    /**
     * Emoticon setting read in onCreate. It shows the emoticon button beside the title, allows an
     * empty title with an emoticon, and makes saveEvent record emoticon history.
     */
    private boolean mEmoticonMode;
    /**
     * Drawable entry name of the chosen emoticon, or empty for none. A non-empty name lets
     * saveEvent store an empty title as a single space instead of rejecting it.
     */
    private String mEmoticonResName = "";

    /**
     * mTitleAdapter suggests titles for events and tasks; mContactsAdapter suggests contacts as
     * birthday names in create mode. Each is created once and reused on later fillView calls, with
     * only its flags updated.
     */
    private TitleAutoCompletionAdapter mTitleAdapter;
    private TitleAutoCompletionAdapter mContactsAdapter;

    private ReminderCard mReminderCard;

    private TextInputLayout mDescriptionInputLayout;
    private TextInputLayout mLocationInputLayout;

    /**
     * Running GPS address lookup, kept so onDestroy can cancel it while it is still pending or
     * running.
     */
    private GetAddressFromLocationProviderAsyncTask mGetAddressFromLocationProviderAsyncTask;
    /**
     * Both flags are read again from the text color setting on every fillView: value 1 sets
     * mAdjustEventTextColor and value 2 sets mBaseCollectionTextColorAlwaysBlack. Together they
     * pick black or white toolbar content and the color of the voice match text.
     */
    private boolean mAdjustEventTextColor;
    private boolean mBaseCollectionTextColorAlwaysBlack;
    /**
     * True unless Pro feature 4 is enabled and the Google autocomplete setting is on. It selects
     * LocationAdapterTomTom over LocationAdapterGoogle and decides whether the first suggestion
     * row can be picked.
     */
    private boolean mUseTomTom;
    /**
     * Year used for birthdays stored without a year, both when setTimeData reads dtstart and when
     * changeToBirthday or applyTemplate convert an item.
     */
    private int mBirthdayDefaultYear;
    private BirthdayType[] mBirthdayTypes;
    private Tasklist[] mTasklists;
    private boolean mShowAllTaskLists;
    /**
     * Recurrence rule at load time. In edit mode 2, saveEvent deletes and recreates an event whose
     * rule was non-empty here and is now null.
     */
    private String mRruleBeforeEdit;
    /**
     * Cleared once the reminder card returns an OK result, so later all-day toggles in create mode
     * stop replacing the reminders with defaults.
     */
    private boolean mChangeDefaultReminders = true;
    /**
     * Start at load time. When saving, a different start resets the snoozed minutes of task
     * reminders to zero.
     */
    private long mDtstartBeforeEdit;
    /**
     * Year at screen creation. It is passed to date formatting and to Birthday.updateBirthday.
     */
    private int mCurrentYear;
    /**
     * Custom colors the color picker returned last time, passed back on the next open so that
     * colors picked earlier in this session stay available.
     */
    private int[] mTmpCustomColors;

    /**
     * Map button flag, computed once in onCreate: direct editing and a non-empty location at load
     * time.
     */
    private boolean mShowMapButton;
    /**
     * Contact picked for a birthday, kept with mDialogBirthdays until the chooser result is
     * handled.
     */
    private LinkedContact mDialogLinkedContact;
    private LinearLayout mCalendarSpinner;
    private LinearLayout mCalendarSpinnerStyle;
    private IconTextView mCalendarSpinnerTitle;
    private IconTextView mCalendarSpinnerSubTitle;
    /**
     * Layout params of the calendar spinner, captured only in portrait. redrawCalendarSpinner
     * changes their margins and applies them again on every scroll.
     */
    private RelativeLayout.LayoutParams mParamsSpinner;
    /**
     * Extra end margin the spinner gains at full scroll: keyline_left_inner minus
     * editevent_bodymargin.
     */
    private float mSpinnerMarginLeftPortrait;
    private View mCalendarLayoutBackground;
    private RelativeLayout mCalendarLayout;
    private View mScrollViewPlaceHolder;
    /**
     * Description card height restored from saved state, 0 on a fresh start. fadeHtmlToolbar never
     * makes the expanded card smaller than this.
     */
    private int mDescriptionLayoutHeight = 0;
    /**
     * Color key to color value for the selected collection, from loadEventColors. Looking up a
     * value gives the key stored with event colors, and saveEvent checks it to spot custom colors.
     */
    private LinkedHashMap<String, Integer> mEventColorKeyMap;
    /**
     * Colors offered by the color picker: the key map's values or, when the map is empty,
     * EventUtil.GOOGLE_EVENT_COLORS.
     */
    private int[] mEventColors;
    /**
     * From LunarDateTimeUtil.showLunarCalendar; it adds lunar dates after the Gregorian ones in
     * the date buttons.
     */
    private boolean mShowLunarDates = false;
    /**
     * Last known line count of the description. The description watcher compares it with the new
     * count to tell an added line, which continues a list, from a removed one, which renumbers.
     */
    private int mDescriptionLineCount;

    // Attachments
    private int mAttachmentAuthFeature;
    /**
     * Attachment card; onChanged and the chooser result rebuild it for the current item, and
     * saveEvent reads its attachments through the item.
     */
    private AttachmentCard mAttachmentCard;
    private IconTextView mAttachmentCardAdd;
    private IconTextView mAttachmentCardPickImage;
    private IconTextView mAttachmentCardCaptureAudio;
    private IconTextView mAttachmentCardCapturePhoto;

    // Action Bar Elements
    private IconTextView mActionBarDoneButton;
    private IconImageButton mActionBarDeleteButton;
    private IconImageButton mActionBarVoiceInputButton;
    /**
     * Theme action bar height in pixels. Scroll animation is measured in it: one full action bar
     * height of scrolling is full progress.
     */
    private int mActionbarHeight;
    /**
     * Estimated width of the toolbar actions (icon, save label, margins, voice and delete
     * buttons), which the spinner's end margin reaches at full scroll.
     */
    private float mDoneWidth;
    /**
     * Right-to-left locale flag. The toolbar is forced to left-to-right in that case, and the hint
     * arrow and text directions are adjusted.
     */
    private boolean mRightToLeftLayout;
    private Drawable mDrawableClearBlack;
    private Drawable mDrawableClearWhite;

    /**
     * True while the event color button is shown, including always in landscape; fillView shows
     * the button when it is true, and redrawCalendarSpinner flips it as the scroll crosses the
     * threshold.
     */
    private boolean iconIsGone;
    /**
     * Spinner start padding at rest, and the change in that padding across one action bar height
     * of scrolling.
     */
    private float mPaddingLeftContent;
    private float mPaddingDiff;
    /**
     * Set once saveEvent passes title validation. A second save while it is set only closes the
     * screen; the attachment-access result clears it so saving can run again.
     */
    private boolean mSaveClicked;

    // Attendee stuff
    private AttendeeCard mAttendeeCard;
    private PriorityCard mPriorityCard;

    // Voice recognition
    private CardView mVoiceRecognitionContainer;
    /**
     * Card showing the recognized phrase with highlights; fillView shows it only while the text is
     * non-empty, and color or collection changes clear that text.
     */
    private IconTextView mVoiceRecognitionMatch;
    private IconImageButton mVoiceRecognitionHelp;

    /**
     * From extra_close_main_app. On save it makes a hidden target collection visible directly, and
     * on closing it allows an interstitial ad first.
     */
    private boolean mAppClosed = false;

    // Observer
    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    /**
     * Shared template store: it saves pending templates, reloads the list in applyTemplate and
     * updates use counts.
     */
    private TemplatesManager mTemplatesManager;

    /**
     * All stored templates; loaded only in create mode and reloaded by applyTemplate. They are
     * offered in the chooser when Pro feature 4 is enabled.
     */
    private ArrayList<Template> mTemplates;

    /**
     * Collection id when editing started, null in create mode. saveEvent compares it with the
     * current id to detect a move to another collection.
     */
    private String mOriginalCollectionId;

    /**
     * Present only in layouts that contain the drawer, so every use checks for null.
     */
    public DrawerLayout mDrawerLayout;

    /**
     * Lets a host watch the editor: finish reports saved or not saved, and every change of time,
     * zone, color, all-day or collection reports the new range and flags. Every call site passes
     * the item color as the third argument and whether the item is a Task as the last.
     */
    public interface OnEditActivityActionsListener {
        void onEditActivityEventSaved();
        void onEditActivityEventNotSaved();

        void onEventPropertiesChanged(Calendar fromNewCalendar, Calendar toNewCalendar, int showMeAs, boolean isAllDay, boolean isRepeating);
    }

    /**
     * Base intent aimed at this activity with the given action; the public factories add extras to
     * it.
     */
    private static Intent getIntent(Context context, String action) {
        return new Intent(context, EditActivity.class).setAction(action);
    }

    /**
     * Create intent for a new item at beginTime. With task true, onCreate selects the default task
     * template when no template id is given.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean task) {
        return getIntent(context, Intent.ACTION_INSERT)
                .putExtra("beginTime", beginTime)
                .putExtra("extra_create_task", task);
    }

    /**
     * Adds the template id; onCreate looks it up with TemplatesManager and passes it on to
     * EventUtil.createItem.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean task, Template template) {
        Intent intent = getCreateIntent(context, beginTime, task);
        intent.putExtra("extra_template_id", template.getTemplateId());

        return intent;
    }

    /**
     * Preselects a collection by id, under tasklist_id for task lists and _id for calendars. A
     * null collection or any other collection type adds nothing.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean task, BaseCollection selectedCollection) {
        Intent intent = getCreateIntent(context, beginTime, task);

        if (selectedCollection != null) {
            if (selectedCollection instanceof Tasklist) {
                intent.putExtra("tasklist_id", selectedCollection.getId());
            } else if (selectedCollection instanceof CalendarModel) {
                intent.putExtra("_id", selectedCollection.getId());
            }
        }

        return intent;
    }

    /**
     * Always builds an event intent (task false). extra_open_drawer is read in onCreate and
     * suppresses the initial focus so the drawer opens.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean allDay, boolean openDrawer) {
        return getCreateIntent(context, beginTime, false)
                .putExtra("allDay", allDay)
                .putExtra("extra_open_drawer", openDrawer);
    }

    /**
     * Insert intent carrying the serialized item and extra_create_copy, so the item is opened in
     * create mode and saveEvent skips notifyNewIdListener.
     */
    public static Intent getCopyIntent(Context context, BaseItem item) {
        Intent intent = getCreateIntent(context, item);
        intent.putExtra("extra_create_copy", true);
        return intent;
    }

    /**
     * Serializes the item with Util.getGson under a key chosen by subclass; anything that is
     * neither Event nor Birthday goes under extra_task. onSaveInstanceState and finish use the
     * same three keys.
     */
    public static Intent getCreateIntent(Context context, BaseItem item) {
        Intent intent = null;
        if (item instanceof Event) {
            intent = getIntent(context, Intent.ACTION_INSERT)
                    .putExtra("extra_event", Util.getGson().toJson(item));
        } else if (item instanceof Birthday) {
            intent = getIntent(context, Intent.ACTION_INSERT)
                    .putExtra("extra_birthday", Util.getGson().toJson(item));
        } else {
            intent = getIntent(context, Intent.ACTION_INSERT)
                    .putExtra("extra_task", Util.getGson().toJson(item));
        }

        return intent;
    }

    /**
     * Adds the direct-editing flag, which brings the delete button and possibly the map button
     * into the toolbar.
     */
    public static Intent getEditIntent(Context context, BaseItem item, int editMode, boolean directEditing) {
        return getEditIntent(context, item, editMode)
                .putExtra("extra_direct_editing", directEditing);
    }

    /**
     * Edit intent using the same key scheme as getCreateIntent; the edit mode travels as
     * extra_edit_mode, which onCreate defaults to 2.
     */
    public static Intent getEditIntent(Context context, BaseItem item, int editMode) {
        Intent intent;
        if (item instanceof Event) {
            intent = getIntent(context, Intent.ACTION_EDIT)
                    .putExtra("extra_event", Util.getGson().toJson(item));
        } else if (item instanceof Birthday) {
            intent = getIntent(context, Intent.ACTION_EDIT)
                    .putExtra("extra_birthday", Util.getGson().toJson(item));
        } else {
            intent = getIntent(context, Intent.ACTION_EDIT)
                    .putExtra("extra_task", Util.getGson().toJson(item));
        }


        return intent.putExtra("extra_edit_mode", editMode);
    }

    /**
     * Builds a new runnable each time: it opens the end drawer if there is one and then shows the
     * first-run time selection hint. onCreate posts it with a 500 ms delay.
     */
    private Runnable mOpenDrawerRunnable() {
        return () -> {
            if (mDrawerLayout != null){
                mDrawerLayout.openDrawer(Gravity.END);
            }
            setTimeSelectionHint();
        };
    }

    /**
     * Toolbar delete: passes the item as a one-element array, flags whether it is an event with a
     * sync id, and uses 60 for the codes; onActivityResult handles code 60 by deleting and
     * closing.
     */
    private View.OnClickListener mDeleteListener = view -> EventUtil.deleteEvents(EditActivity.this,
            new BaseItem[] {mEvent}, 0, mEvent instanceof Event && ((Event) mEvent).getSyncId() != null,
            60, 60, 60);

    /**
     * The same listener serves done and discard; only the done button's id saves. The attendee
     * access mode comes from the item's attachment state.
     */
    private View.OnClickListener mDoneDiscardListener = view ->
            finish(view.getId() == R.id.actionbar_done, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));

    /**
     * Voice button: starts recognition, or the help dialog the first time.
     */
    private View.OnClickListener mVoiceInputListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startVoiceRecognitionActivity();
        }
    };

    /**
     * Builds the screen in a fixed order: views and listeners, the item from the intent or saved
     * state, its collection, colors and times, the toolbar, then fillView. A fresh start also
     * picks the first focus or dialog and may schedule first-run hints; restored state skips that
     * part.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without calendar permission the screen closes before any layout exists, so later code
        // may assume the views are bound.
        if (!PermissionGroupHelper.hasCalendarPermission(this)) {
            finish();
            return;
        }

        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_editevent);
        // Views must be bound before initListeners and setupHtmlToolbar, which set listeners on
        // them.
        addLayouts();
        initListeners();
        setupHtmlToolbar();

        getWindow().setBackgroundDrawable(null);

        ThemeUtil.updateNavigationBarColor(this);
        // Must exist before fillView, which asks it for contact permission when drawing the linked
        // contact badge.
        mContactsPermissionGroupHandler = new ContactsPermissionGroupHandler(this, this);

        mRightToLeftLayout = Util.isRightToLeft(this);

        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        mBirthdayDefaultYear = SettingsHelper.Birthday.getBirthdayDefaultYear(this);

        // initialize templates manager
        mTemplatesManager = new TemplatesManager(this);

        // Location suggestions use LocationAdapterTomTom unless Pro feature 4 is on and Google
        // autocomplete is enabled in setup.
        mUseTomTom = !ProUtil.isFeatureEnabled(this, this, 4)
                || !SettingsHelper.Setup.getUseGoogleAutocomplete(this);

        // check if we should show lunar dates
        mShowLunarDates = LunarDateTimeUtil.showLunarCalendar(this);

        // With the Pro location completion, a location finder task starts in the background on the
        // application context.
        if (ProUtil.isLocationAutocompletionProEnabled(this, this)) {
            LocationFinderTask.startLocationFinderTask(getApplicationContext());
        }

        // Only the fresh-intent path sets these; on restore both keep their defaults.
        boolean openVoiceRecognition = false;
        String cid = null;
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // The drawer and copy flags are read first, before the action decides between edit and
            // create.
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
                if (mEvent == null) {
                    // seems like the event was deleted in the meantime
                    // fall back into create mode
                    mEditMode = -1;
                    mEvent = EventUtil.createItem(this, intent, null);
                } else {
                    // Snapshots for saveEvent: a changed start resets task reminder snoozes, and a
                    // rule cleared in edit mode 2 forces delete and recreate.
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
                    // Take-a-note intents are treated as task creation, which also selects the
                    // default task template below.
                    intent.putExtra("extra_create_task", true);
                }

                //check if a template had been chosen
                String templateId;
                Template template = null;
                // Template id precedence: explicit extra, then the default task template for
                // tasks, then the default event template. An id that no longer resolves leaves
                // template null, and createItem receives null.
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

                // Collection chosen by the caller; it is applied after loadData if it matches a
                // calendar for events or a task list for tasks.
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
                // Any other action still creates a blank item rather than closing the screen.
                mEvent = EventUtil.createItem(this, intent, null);
            }

            // A fresh start begins with empty deletion lists, so the loops in saveEvent always
            // have lists to iterate.
            mAttendeeCard.setDeletedAttendees(new ArrayList<EventAttendee>());
            mReminderCard.setDeletedReminders(new ArrayList<>());
            mDeletedSubtasks = new ArrayList<>();

            // Only existing items have an original collection; in create mode it stays null.
            if(mEditMode != -1) {
                mOriginalCollectionId = mEvent.getCollectionId();
            }
        } else {
            // Restore reads the keys written by onSaveInstanceState. The item class is chosen by
            // whichever item key is present, and restored birthdays are forced to all-day.
            mDescriptionLayoutHeight = savedInstanceState.getInt("description_layout_height");
            mDescriptionLineCount = savedInstanceState.getInt("description_line_count");

            if (savedInstanceState.containsKey("extra_event")) {
                mEvent = Util.getGson().fromJson(savedInstanceState.getString("extra_event"), Event.class);
            } else if (savedInstanceState.containsKey("extra_birthday")) {
                mEvent = Util.getGson().fromJson(savedInstanceState.getString("extra_birthday"), Birthday.class);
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

            // Gson needs a TypeToken to rebuild a generic ArrayList with the right element type;
            // the same is done for reminders and subtasks below.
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
            // The picker fragment survives recreation but its listener does not, so the listener
            // is attached again here.
            if (tzpd != null) {
                tzpd.setOnTimeZoneSetListener(this);
            }

            mCreateCopy = savedInstanceState.getBoolean("extra_create_copy", false);
            mShowAllTaskLists = savedInstanceState.getBoolean("extra_show_all_tasklists", false);
        }
        // loadData returns false after it has already started closing the screen (no usable
        // collection), so the rest of setup is skipped.
        if (!loadData()) {
            return;
        }
        // The caller's collection id overrides loadData's choice when it matches; birthdays ignore
        // it.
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
        // Colors depend on mSelectedCollection and setTimeData on the item's final time zone, so
        // both must follow collection resolution.
        loadEventColors();
        setTimeData();
        // Copies the collection onto the item. The account is copied only for non-birthdays, and
        // the color only when the item has none (0), with the theme deciding its light or dark
        // variant.
        if (mSelectedCollection != null) {
            mEvent.setCollectionId(mSelectedCollection.getId());
            mEvent.setCollectionName(mSelectedCollection.getName());
            mEvent.setCollectionColor(mSelectedCollection.getColor());
            if (!(mEvent instanceof Birthday)) {
                mEvent.setAccountName(mSelectedCollection.getAccountName());
                mEvent.setAccountType(mSelectedCollection.getAccountType());
            }

            if (mEvent.getColor() == 0) {
                mEvent.setColor(mSelectedCollection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
            }

            mEvent.setCanInvite(!mSelectedCollection.isLocalCalendarAccount());
        }

        // Items in a calendar for which isSamsungExchange is true get their availability converted
        // to that calendar's value scheme.
        if (mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this)) {
            ((Event) mEvent).setAvailabilitySamsungExchange(this);
        }

        // lock the drawer for birthdays
        if (mDrawerLayout != null && mEvent instanceof Birthday) {
            // Birthdays keep the drawer closed; changeToEventOrTask unlocks it again.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // inform main activity about changes
        if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
            // Tells the host the initial range, color and all-day state; the last flag is whether
            // the item is a Task.
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }

        // Runs before fillView, which reads the spinner and color views bound in setupActionBar.
        setupActionBar();

        // flag for showing a map button in normal view
        mShowMapButton = mDirectEditing && mEvent.getLocation() != null && mEvent.getLocation().length() > 0;

        // emoticon mode
        mEmoticonMode = Settings.UiEmoticons.getEmoticonsEnabled(this);

        // First full draw of the model into the form.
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
                if (((Event) mEvent).getAttendees().size() > 0) {
                    EventUtil.updateAttendeeStatus((Event) mEvent, false, Attendees.ATTENDEE_STATUS_ACCEPTED, EditActivity.this);
                }
            });
        }

        // First launch only: choose what to focus or open from the create or edit preference. The
        // value 100 is local to this method and stands for voice input.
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
                showView = 100;
            }

            // check if the app was installed within the last two weeks
            boolean isRecentInstall = false;
            // Install time comes from the package manager; if the package is not found, the error
            // is logged and the install is treated as not recent.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
                // Fourteen days in milliseconds is 14*24*60*60*1000 = 1,209,600,000; the L suffix
                // keeps the product in long arithmetic.
                if (pInfo != null && System.currentTimeMillis() < pInfo.firstInstallTime + (14 * 24 * 60 * 60 * 1000L)) {
                    isRecentInstall = true;
                }

            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logException(e);
            }

            // By operator precedence this is (showView != 0 and no drawer flag and (hint shown or
            // recent install)) or all-day. So all-day items always take this branch, even with
            // showView 0 or the drawer flag set.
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
                    // The animated drawer opening happens once; afterwards the drawer opens at
                    // once without delay.
                    SettingsHelper.Setup.setEditScreenAnimateDrawer(this, false);
                } else {
                    // the drawer animation was already shown
                    if (mDrawerLayout != null) {
                        // Opens the drawer immediately and then shows the time selection hint.
                        mDrawerLayout.openDrawer(GravityCompat.END);
                    }

                    setTimeSelectionHint();
                }
            }

            // The hint arrow needs the done button's measured width, which is known only after
            // layout, so positioning waits for one layout pass and then removes its listener.
            if (showView == 1 && !mOpenDrawer) {
                // setup voice input hint - the hint layer could only be shown
                // after the done button was actually added
                if (mActionBarDoneButton != null) {
                    mActionBarDoneButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            mActionBarDoneButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int marginEnd;
                            ViewGroup.LayoutParams params = mActionBarDoneButton.getLayoutParams();
                            if (params instanceof LinearLayout.LayoutParams) {
                                marginEnd = ((LinearLayout.LayoutParams) params).getMarginEnd();
                            } else {
                                marginEnd = ((RelativeLayout.LayoutParams) params).getMarginEnd();
                            }

                            // The arrow offset is the done button width plus its end margin plus
                            // the toolbar end padding; in left-to-right layouts the padding is
                            // counted twice.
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
        // Starts observing attachment users; changes arrive in onChanged.
        setUsersChangedListener();
    }

    /**
     * The attachment account list changed, so the attachment card is rebuilt for the current item
     * and collection.
     */
    @Override
    public void onChanged(List<User> users) {
        super.onChanged(users);
        LogUtil.syncLog("EditActivity.onChanged()");
        mAttachmentCard.setItem(this, null, mEvent, mSelectedCollection, null);
    }

    /**
     * Result of adding a storage account: a snackbar confirms success.
     */
    @Override
    public void onUserAddedSuccess(User user) {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.googlesync_account_manage_success_add), -1);
    }

    @Override
    public void onUserAddedFailure() {
        // Adding the storage account failed; the snackbar asks the user to try again.
        BaseUtil.showExtendedSnackbar(this, getString(R.string.failure_try_again), -1);
    }

	/**
	 * Binds every form view by id; it must run before initListeners, setupHtmlToolbar and any
	 * fillView call. The toolbar spinner views and the color button are bound later, in
	 * setupActionBar.
	 */
	private void addLayouts() {
		mScrollView = findViewById(R.id.editevent_scrollview);

		mContentContainer = findViewById(R.id.activity_editevent_content);
		mScrollViewPlaceHolder = findViewById(R.id.editevent_placeholder);

		mCalendarLayout = findViewById(R.id.editevent_calendar_layout);
		mCalendarLayoutBackground = findViewById(R.id.editevent_calendar_layout_bg);

		mEventTitleEmoticons = findViewById(R.id.editevent_event_title_emoticons);
		mEventTitle = findViewById(R.id.editevent_event_title);
		mEventTitleHistory = findViewById(R.id.editevent_event_title_history);

		mSubtaskContainer = findViewById(R.id.editevent_subtask_container);
		mSubtaskNewContainer = findViewById(R.id.editevent_subtask_new_container);
		mSubtaskNewEdit = findViewById(R.id.editevent_subtask_new_edit);
		mSubtaskAddButton = findViewById(R.id.editevent_subtask_add_button);

		mEventFromHeadline = findViewById(R.id.editevent_event_from_headline);
		mEventFromdate = findViewById(R.id.editevent_event_fromdate);
		mEventFromtime = findViewById(R.id.editevent_event_fromtime);
		mEventFromRemove = findViewById(R.id.editevent_event_from_remove);

		mEventToHeadline = findViewById(R.id.editevent_event_to_headline);
		mEventToLayout = findViewById(R.id.editevent_event_to_layout);
		mEventTodate = findViewById(R.id.editevent_event_todate);
		mEventTotime = findViewById(R.id.editevent_event_totime);

		mEventTimezoneHeadline = findViewById(R.id.editevent_event_zone_headline);
		mEventTimezoneLayout = findViewById(R.id.editevent_event_zone_layout);
		mEventTimezone = findViewById(R.id.editevent_event_timezone);

		mEventAllday = findViewById(R.id.editevent_event_allday);

		mLocationLayout = findViewById(R.id.editevent_event_location_layout);
		mLocationInputLayout = findViewById(R.id.editevent_event_location_input_lyout);

		mEventLocation = findViewById(R.id.editevent_event_location);
		mEventLocationHistory = findViewById(R.id.editevent_event_location_history);
		mEventLocationGps = findViewById(R.id.editevent_event_location_get_from_gps);
		mEventLocationGpsProgressBar = findViewById(R.id.editevent_event_location_get_from_gps_progress_bar);
		mEventLocationMap = findViewById(R.id.editevent_event_location_map);

		mDescriptionLayout = findViewById(R.id.editevent_event_description_layout);
		mDescriptionInputLayout = findViewById(R.id.editevent_event_description_input_lyout);

		mEventDescription = findViewById(R.id.editevent_event_description);
		mHtmlToolbar = findViewById(R.id.editevent_event_html_toolbar);

		mReminderCard = findViewById(R.id.editevent_reminder_card);
		mPriorityCard = findViewById(R.id.editevent_priority_card);

		mEventRepeatCard = findViewById(R.id.editevent_event_repeat_card);
		mEventRepeatCardPro = findViewById(R.id.editevent_event_repeat_card_pro);
		mEventRepeat = findViewById(R.id.editevent_event_repeat);

		mAttendeeCard = findViewById(R.id.editevent_event_attendee_card);

		mEventShowmeasCard = findViewById(R.id.editevent_event_showmeas_card);
		mEventShowmeas = findViewById(R.id.editevent_event_showmeas);
		mEventPrivacy = findViewById(R.id.editevent_event_privacy);

		mEventLinkedContactCard = findViewById(R.id.editevent_event_linked_card);
		mEventLinkedContactBadge = findViewById(R.id.editevent_event_linked_badge);
		mEventLinkedContactName = findViewById(R.id.editevent_event_linked_name);
		mEventLinkedContact = findViewById(R.id.editevent_event_linkcontact);
		mEventLinkedContactSum = findViewById(R.id.editevent_event_linkcontact_sum);

		mEventTemplateDivider = findViewById(R.id.editevent_event_template_divider);
		mEventTemplateCheckbox = findViewById(R.id.editevent_event_template_checkbox);
		mEventTemplateDescription = findViewById(R.id.editevent_event_template_description);
		mEventSaveTemplateBoth = findViewById(R.id.editevent_event_savetemplate_both);
		mEventSaveTemplateBothRadioButton = findViewById(R.id.editevent_event_savetemplate_both_checkbox);
		mEventSaveTemplateOnly = findViewById(R.id.editevent_event_savetemplate_only);
		mEventSaveTemplateOnlyRadioButton = findViewById(R.id.editevent_event_savetemplate_only_checkbox);

		mDrawerLayout = findViewById(R.id.editevent_drawerlayout);
		mEventTemplateLayout = findViewById(R.id.editevent_event_template_layout);

		mVoiceRecognitionMatch = findViewById(R.id.editevent_voice_recognition_match);
		mVoiceRecognitionContainer = findViewById(R.id.editevent_voice_recognition_container);
		mVoiceRecognitionHelp = findViewById(R.id.editevent_voice_recognition_help);

		mAttachmentCard = findViewById(R.id.editevent_event_attachment_card);

		mAttachmentCardAdd = findViewById(R.id.attachment_card_add_attachment);
		mAttachmentCardPickImage = findViewById(R.id.attachment_card_pick_image);
		mAttachmentCardCapturePhoto = findViewById(R.id.attachment_card_capture_photo);
		mAttachmentCardCaptureAudio = findViewById(R.id.attachment_card_capture_audio);
	}

	/**
	 * Routes buttons to onClick and adds text, focus and selection listeners that write straight
	 * into mEvent. The model therefore mirrors the form without a read-back step, except the
	 * description, which saveEvent converts to HTML once more.
	 */
	private void initListeners() {
		mSubtaskAddButton.setOnClickListener(this);

		mEventTitleHistory.setOnClickListener(this);
		mEventTitleEmoticons.setOnClickListener(this);
		mVoiceRecognitionHelp.setOnClickListener(this);

		mEventFromdate.setOnClickListener(this);
		mEventFromtime.setOnClickListener(this);
		mEventFromRemove.setOnClickListener(this);

		mEventTodate.setOnClickListener(this);
		mEventTotime.setOnClickListener(this);

		mEventTimezone.setOnClickListener(this);

		mEventLocationHistory.setOnClickListener(this);
		mEventLocationGps.setOnClickListener(this);
		mEventLocationMap.setOnClickListener(this);

		mEventRepeat.setOnClickListener(this);

		mEventLinkedContact.setOnClickListener(this);

		mEventTemplateLayout.setOnClickListener(this);
		mEventSaveTemplateBoth.setOnClickListener(this);
		mEventSaveTemplateOnly.setOnClickListener(this);

		mAttachmentCardAdd.setOnClickListener(this);

		mAttachmentCardPickImage.setOnClickListener(this);
		mAttachmentCardCapturePhoto.setOnClickListener(this);
		mAttachmentCardCaptureAudio.setOnClickListener(this);

		// Add TextChangedListeners for elements with listeners
		mEventTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The title is trimmed on every change. For birthdays the name mirrors it, because
				// setTimeData and other code copy the name back into the title.
				mEvent.setTitle(s.toString().trim());

				if (mEvent instanceof Birthday) {
					((Birthday) mEvent).name = s.toString().trim();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the empty-title error that saveEvent sets, once any text exists.
				if (!TextUtils.isEmpty(mEventTitle.getText())) {
					mEventTitle.setError(null);
				}
			}
		});

		// Show the HTML toolbar only where formatting is possible, fading it with the description's focus
		mEventDescription.setOnFocusChangeListener((v, hasFocus) -> {
			// The toolbar is offered only for calendars that support HTML, or whose existing
			// description already contains HTML; for task lists and birthday types it stays
			// hidden.
			if (mSelectedCollection instanceof CalendarModel && (mSelectedCollection.supportsHTMLFormatting() || (mEvent.getDescription() != null && Util.textContainsHTML(mEvent.getDescription())))) {
				if (mEventDescription.getLineCount() > 0) {
					// Refreshes the line-count baseline whenever focus changes, so the description
					// watcher compares against current text.
					mDescriptionLineCount = mEventDescription.getLineCount();
				}

				if (mEventDescription.hasFocus()) {
					fadeHtmlToolbar(true);
				} else {
					fadeHtmlToolbar(false);
				}
			} else {
				mHtmlToolbar.setVisibility(View.GONE);
			}
		});

		// For non-birthdays the box means all-day, and the isAllDay check ignores the setChecked
		// calls made by fillView. For birthdays fillView relabels it as with year, and it toggles
		// that instead.
		mEventAllday.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!(mEvent instanceof Birthday) && (mEvent.isAllDay() != isChecked)) {
				mEvent.setAllDay(isChecked);

				// Must run before fillView: it switches the time zone and the reminders that
				// fillView then shows.
				allDayItemChanged();

				AutoTransition autoTransition = new AutoTransition();
				autoTransition.setDuration(225);
				TransitionManager.beginDelayedTransition(mContentContainer,
						autoTransition);
				// The auto transition animates the rows that fillView shows or hides over 225 ms.
				fillView();
			} else if (mEvent instanceof Birthday) {
				((Birthday) mEvent).setWithYear(isChecked);

				fillView();
			}
		});

		mEventLocation.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Add extra delay for location suggestion adapter
				mEventLocation.setDelay(count <= 3 ? 0 : 500);
				// Short text turns remote suggestions back on after a picked place or history
				// entry turned them off.
				if (s.length() <= 3 && mEventLocation.getAdapter() != null) {
					((LocationAdapter) mEventLocation.getAdapter()).activateApiCalls();
				}

				// The location is stored trimmed on every change.
				mEvent.setLocation(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Used for the functionality of infinite bullet lists/ordered lists
		mEventDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// More lines than before means a line break was typed: a bullet or numbered list
				// continues at the cursor. Fewer lines means a line was removed, so the numbering
				// is recomputed.
				if (mDescriptionLineCount < mEventDescription.getLineCount()) {
					if (mEventDescription.continueBullet(start)) {
						mEventDescription.bullet(true);
					} else if (mEventDescription.continueOrdered(start)) {
						mEventDescription.ordered(true);
						mEventDescription.cleanOrdered();
					}
				} else if (mDescriptionLineCount > mEventDescription.getLineCount()) {
					mEventDescription.cleanOrdered();
				}

				// The model keeps HTML, and the card height then follows the new line count.
				mEvent.setDescription(mEventDescription.toHtml());
				updateDescriptionLayout();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEventShowmeas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Tasks have no availability; the spinner is hidden for them but can still report
				// a selection.
				if (mEvent instanceof Task) {
					return;
				}

				final Event event = (Event) mEvent;
				// When isSamsungExchange is true the spinner position is stored as the
				// availability value and marked as set. Otherwise position 0 means busy and 1
				// means free, matching the entries fillView installs.
				if (event.isSamsungExchange(EditActivity.this)) {
					event.setAvailability(position);
					event.setAvailabilitySamsungExchangeAlreadySet(true);
				} else {
					if (position == 0) {
						event.setAvailability(CalendarContract.Events.AVAILABILITY_BUSY);
					} else if (position == 1) {
						event.setAvailability(CalendarContract.Events.AVAILABILITY_FREE);
					} else {
						// The standard entry list has two items, so any other position throws.
						throw new IllegalArgumentException("Position doesn't exist");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mEventPrivacy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mEvent instanceof Task) {
					return;
				}
				Event event = (Event) mEvent;
				// Position to access level: 0 default, 1 private, 2 public. fillView applies the
				// reverse and shows every other level as private.
				if (position == 0) {
					event.setEventAccessLevel(CalendarContract.Events.ACCESS_DEFAULT);
				} else if (position == 1) {
					event.setEventAccessLevel(CalendarContract.Events.ACCESS_PRIVATE);
				} else if (position == 2) {
					event.setEventAccessLevel(CalendarContract.Events.ACCESS_PUBLIC);
				} else {
					throw new IllegalArgumentException("Position doesn't exist");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

    /**
     * One dispatcher for the click targets registered in initListeners. Each branch either changes
     * mEvent and calls fillView, or opens a dialog whose result comes back through
     * onActivityResult with the request code given here.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.editevent_subtask_add_button) {
                // Empty input is ignored; addSubTask clears the field and redraws.
                if (mSubtaskNewEdit.getText().length() != 0) {
                    addSubTask(mSubtaskNewEdit.getText().toString());
                }
            } else if (view.getId() == R.id.editevent_event_title_history) {
                FlurryUtil.sendEvent("Buttons", "EditActivity", "title history");
                // Title history uses category 2 for events and 5 for tasks, the same numbers
                // saveEvent writes when saving.
                int titlePart = 2;
                if (mEvent instanceof Task) {
                    titlePart = 5;
                }
                DialogActivity.open(EditActivity.this, 26, HistoryDialogFragment.class, HistoryDialogFragment.createBundle(titlePart));
            } else if (view.getId() == R.id.editevent_event_title_emoticons) {
                String[] blacklist = new String[]{};
                int emoticon;
                // Any non-Event is cast to Task; birthdays never get here because fillView hides
                // this button for them.
                if (mEvent instanceof Event) {
                    emoticon = ((Event) mEvent).getEmoticon();
                } else {
                    emoticon = ((Task) mEvent).getEmoticon();
                }
                DialogActivity.open(EditActivity.this, 44, EmoticonsDialogFragment.class, EmoticonsDialogFragment.createBundle(emoticon), blacklist);
            } else if (view.getId() == R.id.editevent_voice_recognition_help) {
                DialogActivity.open(EditActivity.this, 0, VoiceInputHelpDialogFragment.class, null);
            } else if (view.getId() == R.id.editevent_event_fromdate) {
                Bundle arguments;
                // Events open the range date picker with both start and end; tasks and birthdays
                // pick a single date.
                if (mEvent instanceof Event) {
                    arguments = com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mEvent.getColor(), false, mEvent.isAllDay(), mStartCalendar.getTimeZone().getID(), null);
                } else {
                    Calendar time = mStartCalendar;

                    // items without a date are stored far in the future; start the picker at today instead
                    if (time.get(Calendar.YEAR) > 3000) {
                        time.setTimeInMillis(System.currentTimeMillis());
                    }

                    // start BetterPickers
                    if (mEvent instanceof Birthday) {
                        // Birthdays use the BetterPickers dialog, which reports through
                        // onDialogDateSet; the year is hidden when the birthday has none.
                        DatePickerBuilder builder = new DatePickerBuilder();
                        builder.setFragmentManager(getSupportFragmentManager());
                        builder.setDropYear(!((Birthday) mEvent).isWithYear());
                        builder.setStyleResId(ThemeUtil.getBetterPickersStyleThemeId(Settings.Themecolor.getTheme(this)));
                        builder.show();
                        return;
                    }
                    arguments = com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(time.getTimeInMillis(), mEvent.getColor(), mEvent.isAllDay(), time.getTimeZone().getID());
                }
                // Result code 33 is the start date; onActivityResult handles it together with 34,
                // the end date.
                DialogActivity.open(EditActivity.this, 33, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.class, arguments);
            } else if (view.getId() == R.id.editevent_event_fromtime) {
                // Start time picker, seeded with the current start; result 31 keeps the duration.
                DialogActivity.open(EditActivity.this, 31, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(getString(R.string.editevent_from), mStartCalendar.get(Calendar.HOUR_OF_DAY), mStartCalendar.get(Calendar.MINUTE)));
            } else if (view.getId() == R.id.editevent_event_from_remove) {
                // Removing the due date puts Long.MAX_VALUE in start and end, the marker that
                // fillView shows as no due date. setTimeZone leaves that marker untouched, and the
                // rule is cleared because fillView hides the repeat card for such tasks.
                mEvent.setDtstart(Long.MAX_VALUE);
                mEvent.setDtend(Long.MAX_VALUE);
                mEvent.setAllDay(true);
                setTimeZone("UTC");
                final AutoTransition fade = new AutoTransition();
                fade.setDuration(225);
                TransitionManager.beginDelayedTransition(mContentContainer, fade);
                fillView();
                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }
                mEvent.setRrule(null);
                mEventRepeatCard.setVisibility(View.GONE);
            } else if (view.getId() == R.id.editevent_event_todate) {
                // End date uses the same range picker with the end flag set; result 34.
                DialogActivity.open(EditActivity.this, 34, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.class, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mEvent.getColor(), true, mEvent.isAllDay(), mStartCalendar.getTimeZone().getID(), null));
            } else if (view.getId() == R.id.editevent_event_totime) {
                // End time picker, seeded with the current end; result 32.
                DialogActivity.open(EditActivity.this, 32, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(getString(R.string.editevent_to), mEndCalendar.get(Calendar.HOUR_OF_DAY), mEndCalendar.get(Calendar.MINUTE)));
            } else if (view.getId() == R.id.editevent_event_timezone) {
                // The picker is a framework fragment tagged timezones, so onCreate can find it
                // after recreation and attach this listener again.
                TimeZonePickerDialog pickerDialog = new TimeZonePickerDialog();
                pickerDialog.setOnTimeZoneSetListener(this);
                pickerDialog.show(getFragmentManager(), "timezones");
            } else if (view.getId() == R.id.editevent_event_location_history) {
                FlurryUtil.sendEvent("Buttons", "EditActivity", "location history");
                DialogActivity.open(EditActivity.this, 27, HistoryDialogFragment.class, HistoryDialogFragment.createBundle(3));
            } else if (view.getId() == R.id.editevent_event_location_get_from_gps) {
                // On Q and later the location request includes background location; on M and later
                // the plain location group. The result arrives as code 57 in
                // onRequestPermissionsResult, which starts the same lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionGroupHelper.hasLocationPermission(this)) {
                    requestPermissions(PermissionGroup.LOCATION_WITH_BACKGROUND, 57);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasLocationPermission(this)) {
                    requestPermissions(PermissionGroup.LOCATION, 57);
                } else {
                    FlurryUtil.sendEvent("Buttons", "EditActivity", "location gps");
                    mGetAddressFromLocationProviderAsyncTask = GetAddressFromLocationProviderAsyncTask.runTask(this,
                            new GetAddressFromLocationProviderAsyncTask.OnGpsAsyncTaskMethodsCalledListener() {
                                // The progress spinner appears only if the lookup takes longer
                                // than 250 ms; the post-execute callback removes the pending
                                // switch, so fast results never flash it.
                                Handler mLocationProgressHandler = new Handler();
                                @Override
                                public void onPreExecuteCalled() {
                                    // delay hiding the Location-GPS-Image and showing the progressbar
                                    mLocationProgressHandler.postDelayed(() -> {
                                        mEventLocationGps.setVisibility(View.GONE);
                                        mEventLocationGpsProgressBar.setVisibility(View.VISIBLE);
                                    }, 250);
                                }
                                @Override
                                public void onPostExecuteCalled(ArrayList<String> address) {
                                    mLocationProgressHandler.removeCallbacksAndMessages(null);
                                    mEventLocationGpsProgressBar.setVisibility(View.GONE);
                                    mEventLocationGps.setVisibility(View.VISIBLE);
                                    performGetAddressFromLocationServiceClick(address);
                                }
                            });
                }
            } else if (view.getId() == R.id.editevent_event_location_map) {
                // Without an app that can handle the maps intent a toast is shown instead of
                // starting an activity that could not be resolved.
                Intent mapsIntent = IntentUtil.getIntentMaps(mEvent.getLocation());
                if (mapsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapsIntent);
                } else {
                    Toast.makeText(this, getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.editevent_event_repeat) {
                // Events can always open the recurrence picker; other items need Pro feature 2,
                // else the upgrade screen opens. The result returns as code 28.
                if (!ProUtil.isFeatureEnabled(this, this, 2) && !(mEvent instanceof Event)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    boolean completionDate = mEvent instanceof Task && ((Task) mEvent).isUseCompletionDate();
                    DialogActivity.open(EditActivity.this, 28, RecurrencePickerDialog.class, RecurrencePickerDialog.createBundle(mEvent.getDtstart(), mEvent.getTimeZone(), mEvent.getRrule(), false, mEvent instanceof Task, completionDate));
                }
            } else if (view.getId() == R.id.editevent_event_linkcontact) {
                // contacts only with Pro
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    // With permission the contact picker opens at once. Otherwise the handler
                    // explains and requests, and permissionGranted opens the picker afterwards.
                    if (PermissionGroupHelper.hasContactsPermission(this)) {
                        startContactAppForResult();
                    } else {
                        if (mContactsPermissionGroupHandler != null) {
                            mContactsPermissionGroupHandler.requestPermissionAfterEducation();
                        }
                    }
                }
            } else if (view.getId() == R.id.editevent_event_template_layout) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    // Unchecking drops the pending template. Checking builds a template from the
                    // current item and opens the naming dialog, whose result returns as code 29.
                    if (mEventTemplateCheckbox.isChecked()) {
                        mNewTemplate = null;
                        fillView();
                    } else {
                        Template template = new Template();
                        template.fromItem(mEvent, this);
                        DialogActivity.open(EditActivity.this, 29, TemplateDialogFragment.class, TemplateDialogFragment.createBundle(template, true));
                    }
                }
            } else if (view.getId() == R.id.editevent_event_savetemplate_both) {
                // Template save mode rows: 0 saves item and template, 1 only the template. Both
                // radio buttons are set by hand so exactly one is checked.
                mSaveMode = 0;
                mEventSaveTemplateBothRadioButton.setChecked(true);
                mEventSaveTemplateOnlyRadioButton.setChecked(false);
            } else if (view.getId() == R.id.editevent_event_savetemplate_only) {
                mSaveMode = 1;
                mEventSaveTemplateBothRadioButton.setChecked(false);
                mEventSaveTemplateOnlyRadioButton.setChecked(true);
            } else if (view.getId() == mAttachmentCardAdd.getId()) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 0;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        startActivityForResult(AttachmentActivity.getIntent(this, mEvent, 0, null), 100);
                    }
                }
            } else if (view.getId() == mAttachmentCardPickImage.getId()) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 1;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        startActivityForResult(BaseUtil.getGalleryIntent(this), 101);
                    }
                }
            } else if (view.getId() == mAttachmentCardCapturePhoto.getId()) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 2;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        Intent photoIntent = BaseUtil.getPhotoIntent(this);
                        // A null photo intent shows a generic error snackbar instead.
                        if (photoIntent != null) {
                            startActivityForResult(photoIntent, 102);
                        } else {
                            BaseUtil.showExtendedSnackbar(this, getString(R.string.error), Snackbar.LENGTH_SHORT);
                        }
                    }
                }
            } else if (view.getId() == mAttachmentCardCaptureAudio.getId()) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 3;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        Intent intent = BaseUtil.getAudioIntent(this);
                        if (intent != null) {
                            // Starting the recorder can still fail, so the exception is logged and
                            // an error snackbar shown.
                            try {
                                startActivityForResult(intent, 103);
                            } catch (ActivityNotFoundException e) {
                                LogUtil.logException(e);
                                BaseUtil.showExtendedSnackbar(this, getString(R.string.error), Snackbar.LENGTH_LONG);
                            }
                        } else {
                            // With no recorder app, an install action is offered only when a store
                            // intent exists.
                            if (BaseUtil.getAudioRecorderAppPlayStoreIntent() != null) {
                                Snackbar snackbar = BaseUtil.getExtendedSnackbar(this, getString(R.string.attachment_error_can_not_capture_audio), Snackbar.LENGTH_LONG);
                                if (snackbar != null) {
                                    snackbar.setAction(getString(R.string.attachment_snackbar_install), v -> BaseUtil.openPlayStoreSite(this));
                                    snackbar.show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a one-time overlay pointing at the voice button, its arrow rightMargin pixels from the
     * toolbar end. It needs voice input support, the edit-screen hint already seen, the voice
     * dialog hint not yet seen, and an install older than two weeks.
     */
    private void showVoiceInputHint(final int rightMargin) {
        if (!LanguageParser.isSupportedVoiceInputLanguage() || !LanguageParser.isVoiceInputAvailable(this)) {
            /* return if voice input is not supported or not available */
            return;
        }
        if (!SettingsHelper.Setup.getEditScreenHintShown(this)) {
            return;
        }
        if (SettingsHelper.VoiceInput.getVoiceInputDialogHintShown(this)) {
            return;
        }
        final FrameLayout voiceInputHint = (FrameLayout) findViewById(R.id.voiceinput_hint_layout);
        if (!SettingsHelper.VoiceInput.getEditScreenVoiceInputHintShown(this)) {
            PackageInfo pi = null;
            try {
                pi = getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
            } catch (PackageManager.NameNotFoundException nnfe) {
                LogUtil.logException(nnfe);
            }
            // Only show the hint when the app has been installed for more than two weeks
            if (pi != null && pi.firstInstallTime < System.currentTimeMillis() - 2L * 7 * 24 * 60 * 60 * 1000) {
                final Resources res = getResources();
                if (res != null) {
                    final DisplayMetrics metrics = res.getDisplayMetrics();
                    final TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
                    // Falls back to 0 padding when the theme has no action bar size.
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
                    }
                    // Show hint only once
                    SettingsHelper.VoiceInput.setEditScreenVoiceInputHintShown(this, true);

                    if (mActionBarDoneButton != null) {
                        final ImageView voiceInputHintArrow = (ImageView) findViewById(
                                R.id.voiceinput_hint_arrow);
                        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) voiceInputHintArrow
                                .getLayoutParams();
                        // In right-to-left layouts the arrow's left margin holds the offset,
                        // otherwise its right margin.
                        if (mRightToLeftLayout) {
                            llp.setMargins(rightMargin, llp.topMargin, llp.rightMargin, llp.bottomMargin);
                        } else {
                            llp.setMargins(llp.leftMargin, llp.topMargin, rightMargin, llp.bottomMargin);
                        }
                        voiceInputHintArrow.setLayoutParams(llp);
                    }
                    // Top padding places the overlay below the action bar.
                    voiceInputHint.setPadding(0, actionBarHeight, 0, 0);
                    voiceInputHint.setVisibility(View.VISIBLE);

                    // Any touch hides the overlay and consumes the event.
                    voiceInputHint.setOnTouchListener((view, event) -> {
                        voiceInputHint.setVisibility(View.GONE);
                        return true;
                    });
                }
            }
        } else {
            // Once the voice hint has been shown it stays hidden.
            voiceInputHint.setVisibility(View.GONE);
        }
    }

    /**
     * Start voice recognition
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startVoiceRecognitionActivity() {
        // Show the voice input help dialog first
        if (!SettingsHelper.VoiceInput.getVoiceInputDialogHintShown(this)) {
            // The first time, the help dialog opens instead; its result (51) marks the hint as
            // seen and calls this method again.
            DialogActivity.open(EditActivity.this, 51,
                VoiceInputHelpDialogFragment.class, null);
            return;
        }

        // Create an intent with the RecognizerIntent action
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Configure the intent
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_input));
        // When the app language setting is not 0 and differs from the system language, the
        // recognizer gets that language, with plain en widened to en-US.
        if (Settings.LanguageAndHandling.getLanguage(this) != 0) {
            String language = Locale.getDefault().getLanguage();
            if (!language.equals(BizCalApplication.sDefSystemLanguage)) {
                language = "en".equals(language) ? "en-US" : language;
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            }
        }

        // Start the intent
        startActivityForResult(intent, 50);
    }

    /**
     * Rebuilds both calendars from mEvent in its time zone. Stored all-day items (not in create
     * mode, not dateless) have UTC dates, so the UTC day fields are copied into the zone
     * calendars; everything else takes the instants. Example: UTC midnights 5 May to 7 May give a
     * start of 5 May and an end of 6 May.
     */
    private void setTimeData(){
        // Configure calendar
        TimeZone tz = TimeZone.getTimeZone(mEvent.getTimeZone());
        Calendar newtime = Calendar.getInstance(tz);
        // Midnight first, so that copying only year, month and day later gives the start of that
        // day.
        DateTimeUtil.setToMidnight(newtime);
        mStartCalendar = newtime;
        newtime = Calendar.getInstance(tz);
        DateTimeUtil.setToMidnight(newtime);
        mEndCalendar = newtime;

        // Set UI time values according to event values
        if (mEvent.isAllDay() && mEditMode != -1 && mEvent.getDtstart() != Long.MAX_VALUE) {
            // All day events are in UTC, so we must get the all day time values in UTC timezone.
            // Then, create a calendar with local timezone fill it with those values.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Reading the start in UTC yields the stored calendar day regardless of the device
            // zone.
            calendar.setTimeInMillis(mEvent.getDtstart());
            // Birthdays without a year take the default year, and the birthday name becomes the
            // title.
            if (mEvent instanceof Birthday) {
                int year;
                if (!((Birthday) mEvent).isWithYear()) {
                    year = mBirthdayDefaultYear;
                } else {
                    year = ((Birthday) mEvent).year;
                }
                calendar.set(Calendar.YEAR, year);
                mEvent.setTitle(((Birthday) mEvent).name);
            }
            mStartCalendar.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Equal start and end mean one day; without this check the end minus one millisecond
            // would fall on the previous day.
            if (mEvent.getDtstart() != mEvent.getDtend()) {
                // The end is exclusive, so step back one millisecond to get the last day
                calendar.setTimeInMillis(mEvent.getDtend() - 1);
                mEndCalendar.set(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            }
        } else {
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
        }

        // The lunar calendars take the raw instants of dtstart and dtend, not the copied day
        // fields.
        if (mShowLunarDates) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                android.icu.util.Calendar lunarStartCalendar = android.icu.util.Calendar.getInstance();
                LunarDateTimeUtil.setToMidnight(lunarStartCalendar);
                mLunarStartCalendar = lunarStartCalendar;

                android.icu.util.Calendar lunarEndCalendar = android.icu.util.Calendar.getInstance();
                LunarDateTimeUtil.setToMidnight(lunarEndCalendar);
                mLunarEndCalendar = lunarEndCalendar;

                mLunarStartCalendar.setTimeInMillis(mEvent.getDtstart());
                mLunarEndCalendar.setTimeInMillis(mEvent.getDtend());
            }
        }
    }

    /**
     * Shows the first-run hint overlay while it has not been marked shown, and only if a drawer
     * exists or the screen is in landscape. Touching it, or its settings link, marks it shown.
     * Landscape tablets get a different text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTimeSelectionHint() {
        final LinearLayout eventCreationHint = (LinearLayout) findViewById(R.id.event_creation_hint);

        if ((!SettingsHelper.Setup.getEditScreenHintShown(this)
                && (mDrawerLayout != null || getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE))) {

            eventCreationHint.setVisibility(View.VISIBLE);

            eventCreationHint.setOnTouchListener((view, event) -> {
                eventCreationHint.setVisibility(View.GONE);
                SettingsHelper.Setup.setEditScreenHintShown(this, true);
                return true;
            });

            TextView eventCreationHintText = (TextView) findViewById(R.id.event_creation_hint_text);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && Util.isTablet(this)) {
                eventCreationHintText.setText(getString(R.string.event_creation_hint_drag_tablets));
            } else {
                eventCreationHintText.setText(getString(R.string.event_creation_hint_drag)
                        + "\n\n" + getString(R.string.event_creation_hint_swype));
            }

            TextView eventCreationHintSettings = (TextView) findViewById(R.id.event_creation_hint_settings);

            // The settings link also marks the hint as shown before opening the create and edit
            // preferences.
            eventCreationHintSettings.setOnClickListener(v -> {
                eventCreationHint.setVisibility(View.GONE);
                SettingsHelper.Setup.setEditScreenHintShown(this, true);
                Intent intent = SettingsActivity.getIntent(EditActivity.this, CreateEditPreferences.class.getName(),
                        getString(R.string.pref_createedit));
                startActivity(intent);
            });
        } else {
            eventCreationHint.setVisibility(View.GONE);
        }
    }

    /**
     * Loads calendars, task lists and birthday types and picks mSelectedCollection by the item's
     * collection id in the list for its type. With no match it falls back to the default calendar
     * (else the first), the first birthday type or the first task list. It returns false after
     * starting to close when nothing fits, so the caller must stop.
     */
    private boolean loadData() {
        mCalendars = CalendarLoaderHelper.loadCalendars(this, true, true, false);
        if (mCalendars.length > 0 && mEvent instanceof Event) {
            for (BaseCollection calendar : mCalendars) {
                if (calendar.getId().equals(mEvent.getCollectionId())) {
                    mSelectedCollection = calendar;
                    break;
                }
            }
        }

        // Task lists are loaded for every item type, filtered unless all lists were requested,
        // with the current collection id passed in.
        mTasklists = TasklistLoaderHelper.loadTasklists(this, mEvent.getCollectionId(), !mShowAllTaskLists, true, false);
        if(mTasklists.length > 0 && mEvent instanceof Task) {
            for(BaseCollection tasklist : mTasklists) {
                if(tasklist.getId().equals(mEvent.getCollectionId())) {
                    mSelectedCollection = tasklist;
                    break;
                }
            }
        }

        mBirthdayTypes = BirthdayLoaderHelper.loadBirthdayTypes(this);
        if (mBirthdayTypes.length > 0 && mEvent instanceof Birthday) {
            ((Birthday) mEvent).removeWeddingDateNameFromDescription();
            for (BaseCollection type : mBirthdayTypes) {
                if (type.getId().equals(mEvent.getCollectionId())) {
                    mSelectedCollection = type;
                    break;
                }
            }
        }

        // Fall back to a default collection, or close the edit screen if there is none
        if (mSelectedCollection == null) {
            if (mEvent instanceof Event) {
                if (mCalendars == null || mCalendars.length <= 0) {
                    openNoCalendarsFoundDialog();
                    return false;
                } else {
                    // applyDefaultCalendar sets the item's collection id; if that calendar is not
                    // among the writable ones, the first calendar is used.
                    EventUtil.applyDefaultCalendar(this, (Event) mEvent);
                    for (BaseCollection calendar : mCalendars) {
                        if (calendar.getId().equals(mEvent.getCollectionId())) {
                            mSelectedCollection = calendar;
                            break;
                        }
                    }
                    if (mSelectedCollection == null) {
                        mEvent.setCollectionId(mCalendars[0].getId());
                        mSelectedCollection = mCalendars[0];
                    }
                }
            } else if (mEvent instanceof Birthday) {
                if (mBirthdayTypes.length <= 0) {
                    // No birthday types means a birthday cannot be stored, so the screen closes
                    // with a message.
                    toastAndFinish(R.string.editactvity_error_birthdays);
                    return false;
                }
                mEvent.setCollectionId(mBirthdayTypes[0].getId());
                mSelectedCollection = mBirthdayTypes[0];
            } else if(mEvent instanceof Task) {
                if (mTasklists == null || mTasklists.length <= 0) {
                    toastAndFinish(R.string.editactvity_error_tasklists);
                    return false;
                }
                mEvent.setCollectionId(mTasklists[0].getId());
                mSelectedCollection = mTasklists[0];
            }
        }
        // Covers item types with no branch above, so fillView never runs without a collection.
        if(mSelectedCollection == null) {
            openNoCalendarsFoundDialog();
            return false;
        }

        // Templates are needed only for the chooser in create mode.
        if (mEditMode == -1) {
            mTemplates = mTemplatesManager.getTemplates();
        }

        return true;
    }

    /**
     * Shows the message and closes without saving.
     */
    private void toastAndFinish(int messageResId) {
        Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
        finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
    }

    /**
     * Opens the no-calendars dialog and closes this screen without saving.
     */
    private void openNoCalendarsFoundDialog(){
        DialogActivity.open(EditActivity.this, -1,
                NoCalendarsFoundDialogFragment.class, null);
        finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
    }

    /**
     * Writes everything the restore branch of onCreate reads, as JSON strings or primitives. The
     * description card height is saved so fadeHtmlToolbar keeps at least that height after
     * rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Store event
        final Gson gson = Util.getGson();
        if (mEvent instanceof Event) {
            savedInstanceState.putString("extra_event", gson.toJson(mEvent));
        } else if (mEvent instanceof Birthday) {
            savedInstanceState.putString("extra_birthday", gson.toJson(mEvent));
        } else {
            savedInstanceState.putString("extra_task", gson.toJson(mEvent));
        }
        savedInstanceState.putString("template", gson.toJson(mNewTemplate));
        savedInstanceState.putString("selected.template", gson.toJson(mSelectedTemplate));
        savedInstanceState.putInt("extra_edit_mode", mEditMode);
        savedInstanceState.putBoolean("extra_close_main_app", mAppClosed);
        savedInstanceState.putBoolean("extra_direct_editing", mDirectEditing);
        savedInstanceState.putInt("savemode", mSaveMode);
        savedInstanceState.putString("deletedattendees", gson.toJson(mAttendeeCard.getDeletedAttendees()));
        savedInstanceState.putString("deletedreminders", gson.toJson(mReminderCard.getDeletedReminders()));
        savedInstanceState.putString("deletedsubtasks", gson.toJson(mDeletedSubtasks));
        savedInstanceState.putString("originalcollectionid", mOriginalCollectionId);
        savedInstanceState.putInt("description_layout_height", mDescriptionLayout.getHeight());
        savedInstanceState.putBoolean("extra_create_copy", mCreateCopy);
        savedInstanceState.putInt("description_line_count", mDescriptionLineCount);
        savedInstanceState.putBoolean("mShowAllTaskLists", mShowAllTaskLists);
    }

    /**
     * Inflates the custom toolbar content, colors it for the item, binds the calendar spinner
     * views and precomputes the sizes the scroll animation uses. In portrait it installs the
     * scroll listener; in landscape the spinner gets a fixed padding. It must run after loadData
     * and before fillView.
     */
    @SuppressLint("NewApi")
    private void setupActionBar() {
        LayoutInflater layoutInflater = LayoutInflater.from(mToolbar.getContext());
        View actionBarFrameLayout = layoutInflater.inflate(R.layout.activity_editevent_actionbar, mToolbar, false);

        mActionBarDoneButton = (IconTextView) actionBarFrameLayout.findViewById(R.id.actionbar_done);
        mActionBarDoneButton.setOnClickListener(mDoneDiscardListener);

        // For right-to-left locales the toolbar and its content are forced to left-to-right, so
        // the done, voice and delete order stays fixed.
        if (mRightToLeftLayout) {
            actionBarFrameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mToolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // The voice button is shown only when the device language is supported and recognition is
        // available.
        boolean isVoiceInputAvailable = LanguageParser.isSupportedVoiceInputLanguage() && LanguageParser.isVoiceInputAvailable(this);

        mActionBarVoiceInputButton = (IconImageButton) actionBarFrameLayout.findViewById(R.id.actionbar_voice_input);
        if (isVoiceInputAvailable) {
            Util.setTooltipText(mActionBarVoiceInputButton, mActionBarVoiceInputButton.getContentDescription());

            // set the correct icon color
            if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
                mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            else
                mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_light));

            mActionBarVoiceInputButton.setOnClickListener(mVoiceInputListener);
        } else
            mActionBarVoiceInputButton.setVisibility(View.GONE);

        mActionBarDeleteButton = (IconImageButton) actionBarFrameLayout.findViewById(R.id.actionbar_delete);
        if (mDirectEditing) {
            Util.setTooltipText(mActionBarDeleteButton, mActionBarDeleteButton.getContentDescription());

            // set the correct icon color
            if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
                mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            else
                mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_light));

            mActionBarDeleteButton.setOnClickListener(mDeleteListener);
        } else
            mActionBarDeleteButton.setVisibility(View.GONE);

        // Both clear icons are prepared once so updateToolbarContentColor can swap them without
        // reloading.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_24dp);
        Util.colorizeDrawable(drawable, Color.BLACK);
        mDrawableClearBlack = drawable;

        drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_24dp);
        Util.colorizeDrawable(drawable, Color.WHITE);
        mDrawableClearWhite = drawable;

        if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
            mToolbar.setNavigationIcon(mDrawableClearBlack);
        else
            mToolbar.setNavigationIcon(mDrawableClearWhite);

        mToolbar.setNavigationContentDescription(R.string.cancel);

        mToolbar.setTitle(null);

        mToolbar.addView(actionBarFrameLayout);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        // The header background takes the item color; the status bar gets its darker variant.
        mCalendarLayoutBackground.setBackgroundColor(mEvent.getColor());

        getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(mEvent.getColor(), true));
        ThemeUtil.updateStatusBarIconColor(this, ThemeUtil.getDarkerLighterColor(mEvent.getColor(), true));

        // Calendar spinner views, animated while scrolling
        mCalendarSpinner = (LinearLayout) findViewById(R.id.editevent_calendar_spinner);
        mCalendarSpinnerStyle = (LinearLayout) findViewById(R.id.editevent_calendar_spinner_style);
        mCalendarSpinnerTitle = (IconTextView) findViewById(R.id.editevent_calendar_spinner_title);
        mCalendarSpinnerSubTitle = (IconTextView) findViewById(R.id.editevent_calendar_spinner_subtitle);
        mEventColor = (IconImageButton) findViewById(R.id.editevent_event_color);

        // Fix layouting on RTL devices
        if (mRightToLeftLayout) {
            mCalendarLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mCalendarSpinnerStyle.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Calculate actionbar dimensions
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Action bar height in pixels from the theme attribute; 0 when it is missing.
        mActionbarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();

        Resources r = getResources();
        float density = r.getDisplayMetrics().density;

        // Calculate padding of the spinner
        float paddingSpinner = r.getDimension(R.dimen.keyline_left_inner);
        mPaddingLeftContent = r.getDimension(R.dimen.editevent_bodymargin);

        // At full scroll the spinner's start padding is keyline_left_inner minus the action bar
        // height. Example with 72, 56 and 16 px: the difference is 72 - 56 - 16 = 0, so the
        // padding stays 16.
        mPaddingDiff = paddingSpinner - mActionbarHeight - mPaddingLeftContent;

        // Calculate the offset of the spinner to the left in portrait mode
        mSpinnerMarginLeftPortrait = paddingSpinner - mPaddingLeftContent;

        Paint paint = new Paint();
        // A 15sp condensed paint measures the save label, giving its width without the view.
        paint.setTextSize(15 * r.getDisplayMetrics().scaledDensity);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // Calculate the "Save" button width
        float paddingImageButtonLeft = 8 * density;
        // Width budget: 24dp icon plus 8dp padding, the uppercase label, two keylines, 4.5 x 8 =
        // 36dp for the voice button and 7 x 8 = 56dp for delete, each only when shown.
        float iconWidth = 24 * density + paddingImageButtonLeft;
        float textWidth = paint.measureText(getString(R.string.save_actionbar).toUpperCase(Locale.getDefault()));
        float margin = r.getDimension(R.dimen.keyline) * 2;
        float microWidth = isVoiceInputAvailable ? 4.5f * paddingImageButtonLeft : 0;
        float deleteWidth = mDirectEditing ? 7 * paddingImageButtonLeft : 0;

        mDoneWidth = iconWidth + textWidth + margin + microWidth + deleteWidth;

        if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mParamsSpinner = (RelativeLayout.LayoutParams) mCalendarSpinner.getLayoutParams();

            // Animation to animate in the event color button
            mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.imageview_in);
            mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.imageview_out);

            mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEventColor.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Header background and scroll placeholder are two action bars tall, so the form
            // starts below the header.
            mCalendarLayoutBackground.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2 * mActionbarHeight));
            mScrollViewPlaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, 2 * mActionbarHeight));
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The toolbar is moved by the scroll amount so it stays in place; after one action bar
            // of scrolling the header follows too, so it scrolls up by one bar and then stays.
            mScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {

                mToolbar.setTranslationY(Math.max(y, 0));

                // Move calendarlayout and its overlay only if scrollposition is at least the actionbar height
                if (y >= mActionbarHeight) {
                    mCalendarLayout.setTranslationY(y - mActionbarHeight);
                    mCalendarLayoutBackground.setTranslationY(y - mActionbarHeight);
                } else {
                    mCalendarLayout.setTranslationY(0);
                    mCalendarLayoutBackground.setTranslationY(0);
                }

                // Spinner margins, padding and the color button visibility follow the same scroll
                // value.
                redrawCalendarSpinner(y);

                mScrollView.requestLayout();
            });
        } else {
            // Landscape: no scroll animation. The color button stays visible (iconIsGone true),
            // and the spinner's start padding is shortened by 56dp.
            iconIsGone = true;
            mCalendarSpinnerStyle.setPaddingRelative((int) (paddingSpinner - (56 * density)), 0, (int) mPaddingLeftContent, 0);
        }

        // Picker titles depend on the item type; the result returns as code 21 with the chosen
        // color and the temporary custom colors.
        mEventColor.setOnClickListener(view -> {
            int colorPickerTitleRes;
            int subtitleRes;
            if (mEvent instanceof Birthday) {
                colorPickerTitleRes = R.string.select_birthday_color;
                subtitleRes = R.string.birthday_color;
            } else if (mEvent instanceof Task) {
                colorPickerTitleRes = R.string.select_task_color;
                subtitleRes = R.string.tasklist_color;
            } else {
                colorPickerTitleRes = R.string.select_event_color;
                subtitleRes = R.string.calendar_color;
            }

            DialogActivity.open(EditActivity.this, 21, ColorPickerDialogFragment.class, ColorPickerDialogFragment.createBundle(getString(colorPickerTitleRes), mEventColors, mEvent.getColor(), true, false, getString(subtitleRes), mSelectedCollection.getColor(), true, mEvent.getAccountType(), 1, mTmpCustomColors));
        });

        // After the next layout pass the scroll view is asked to scroll to its current position,
        // so the scroll-dependent positions are applied again.
        final View finalLayout = mScrollView.getChildAt(0);
        finalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // If there are changes to the layout, keep the ScrollView position
                mScrollView.scrollToNewPosition(mScrollView.getScrollX(), mScrollView.getScrollY());
            }
        });
    }

    /**
     * Home (the clear icon) asks for confirmation while a template is pending; result 43 with a
     * positive choice discards. Otherwise it discards at once, and every item then still reaches
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                if (mEventTemplateCheckbox.isChecked()) {
                    String title = getString(R.string.save_or_discard_template);
                    DialogActivity.open(EditActivity.this, 43, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.discard), title
                            , getString(R.string.ok), getString(R.string.cancel)));
                } else
                    finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(EditActivity.this, mEvent));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Interpolates the spinner by rel = min(max(y, 0) / bar height, 1). Example with a 168 px bar
     * and y = 84: rel is 0.5, the spinner moves 84 px toward the end (negative in right-to-left)
     * and its padding is halfway. At rel 1 the end margin is mDoneWidth +
     * mSpinnerMarginLeftPortrait.
     */
    private void redrawCalendarSpinner(float y) {
        float offset;

        offset = Math.max(y, 0);
        // Scale to 1 when scrolled further than the actionbar height
        float rel = Math.min(offset / mActionbarHeight, 1);

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mCalendarSpinner.setTranslationX(-mActionbarHeight * rel);
        } else {
            mCalendarSpinner.setTranslationX(mActionbarHeight * rel);
        }
        mCalendarSpinnerStyle.setPaddingRelative((int) (mPaddingLeftContent + mPaddingDiff * rel),
                0, (int) mPaddingLeftContent, 0);
        // setMargins sets the right margin; setMarginStart(0) and setMarginEnd then give the same
        // value on the end side, which applies in both directions.
        mParamsSpinner.setMargins(0, 0, (int) (mActionbarHeight + (mDoneWidth - mActionbarHeight) * rel + mSpinnerMarginLeftPortrait * rel), 0);
        mParamsSpinner.setMarginStart(0);
        mParamsSpinner.setMarginEnd((int) (mActionbarHeight + (mDoneWidth - mActionbarHeight) * rel + mSpinnerMarginLeftPortrait * rel));
        mCalendarSpinner.setLayoutParams(mParamsSpinner);

        // Threshold at a third of the bar height: above it the color button fades out, below it
        // fades in. iconIsGone holds the state so each animation starts once per crossing, and y
        // exactly at the threshold changes nothing.
        if (y < (mActionbarHeight / 3.0f) && !iconIsGone) {
            iconIsGone = true;
            mEventColor.setVisibility(View.VISIBLE);
            mEventColor.startAnimation(mAnimationIn);
        } else if (y > (mActionbarHeight / 3.0f) && iconIsGone) {
            iconIsGone = false;
            mEventColor.startAnimation(mAnimationOut);
        }
    }

    /**
     * Picks black or white for all toolbar content. Black is used when the setting forces it, or
     * when adaptive color is on and the item color needs dark text; white otherwise. The
     * dark-content case passes white to updateStatusBarIconColor and the other case black.
     */
    private void updateToolbarContentColor() {
        if (mBaseCollectionTextColorAlwaysBlack || (mAdjustEventTextColor && !ColorUtil.isTextColorOnColoredBgWhite(mEvent.getColor()))) {
            mEventColor.setIconColor(Color.BLACK);
            mToolbar.setNavigationIcon(mDrawableClearBlack);
            mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            mActionBarDoneButton.setTextViewColor(Color.BLACK);
            mCalendarSpinnerTitle.setTextViewColor(Color.BLACK);
            mCalendarSpinnerSubTitle.setTextViewColor(2130706432);
            mCalendarSpinnerStyle.getBackground().setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            ThemeUtil.updateStatusBarIconColor(this, Color.WHITE);
        } else {
            mEventColor.setIconColor(Color.WHITE);
            mToolbar.setNavigationIcon(mDrawableClearWhite);
            mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_light));
            mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_light));
            mActionBarDoneButton.setTextViewColor(Color.WHITE);
            mCalendarSpinnerTitle.setTextViewColor(Color.WHITE);
            mCalendarSpinnerSubTitle.setTextViewColor(Color.WHITE & 0x7FFFFFFF);
            mCalendarSpinnerStyle.getBackground().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            ThemeUtil.updateStatusBarIconColor(this, Color.BLACK);
        }

        Util.setTooltipText(mEventColor, mEventColor.getContentDescription());
    }
    
    // Pushes the current event, task or birthday into the form views.
    private void fillView() {
        // fillView runs after almost every change, so it installs its listeners again each time
        // and derives all visibility from the current model. The spinner opens the chooser with no
        // preselection (-1).
        mCalendarSpinner.setOnClickListener(view -> openCollectionTemplateDialog(-1));
        
        mEventColor.setVisibility(iconIsGone ? View.VISIBLE : View.INVISIBLE);
        
        // The spinner depends on scroll position only in portrait, where mParamsSpinner exists.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            redrawCalendarSpinner(mScrollView.getScrollY());
        }
        
        // The text color setting is read again on every call, so a changed setting applies at the
        // next redraw.
        mAdjustEventTextColor = Settings.Ui.getTextColor(this) == 1;
        mBaseCollectionTextColorAlwaysBlack = Settings.Ui.getTextColor(this) == 2;
        
        updateToolbarContentColor();
        
        // Hides the HTML toolbar and resets the card for non-calendars and for calendars without
        // HTML support; otherwise it shows the toolbar again only if the description has focus.
        removeHtmlToolbar(!(mSelectedCollection instanceof CalendarModel) || !mSelectedCollection.supportsHTMLFormatting());

        // Subtasks cannot change collection, so their spinner is disabled.
        if (mEvent instanceof Task && !TextUtils.isEmpty(((Task) mEvent).getParentTaskId())) {
            mCalendarSpinner.setEnabled(false);
        }
        
        mCalendarSpinnerTitle.setText(mSelectedCollection.getName());
        
        if (mEvent instanceof Birthday) {
            mCalendarSpinnerSubTitle.setVisibility(View.GONE);
        } else {
            mCalendarSpinnerSubTitle.setVisibility(View.VISIBLE);
            // Subtitle is the template name, or the new event or new task label by collection
            // type.
            mCalendarSpinnerSubTitle.setText(mSelectedTemplate != null ? mSelectedTemplate.getTemplateName() : (getString(mSelectedCollection instanceof CalendarModel ? R.string.new_event : R.string.new_task)));
        }
        
        
        if (mEvent instanceof Birthday) {
            // Birthdays have no history button, so the end padding of the title is removed.
            mEventTitle.setPaddingRelative(mEventTitle.getPaddingStart(), mEventTitle.getPaddingTop(), 0, mEventTitle.getPaddingBottom());
            mEventTitle.setHint(getString(R.string.editevent_title_name));
            // In create mode birthday names suggest contacts. Picking one loads the contact's
            // birthdays; if one has the item's type the shared BirthdayFragment chooser takes over
            // (result 5421), otherwise the contact is linked and its data loaded.
            if (mEditMode == -1) {
                mEventTitle.setThreshold(1);
                if (mContactsAdapter == null) {
                    mContactsAdapter = new TitleAutoCompletionAdapter(this, false, false, true, true, null, false,  true);
                }
                
                this.mEventTitle.setAdapter(mContactsAdapter);
                this.mEventTitle.setOnItemClickListener((parent, view, position, id) -> {
                    Cursor cursor = (Cursor) mContactsAdapter.getItem(position);
                    mDialogLinkedContact = LinkedContact.getLinkedContactFromContactId(getApplicationContext(), cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)), cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                    mDialogBirthdays = BirthdayLoaderHelper.loadBirthdaysFromContactId(getApplicationContext(), mDialogLinkedContact.getContactId(), mDialogLinkedContact.getLookUp());
                    if (mDialogBirthdays != null && mDialogBirthdays.size() > 0) {
                        for (Birthday birthday : mDialogBirthdays) {
                            if (birthday.getType() == ((Birthday) mEvent).getType()) {
                                BirthdayFragment.handleChosenContact(mDialogLinkedContact, mDialogBirthdays, this, null);
                                return;
                            }
                        }
                    }
                    setLinkedContactToBirthdayAndFillView(mDialogLinkedContact);
                    mDialogBirthdays = null;
                    mDialogLinkedContact = null;
                });
            }
        } else {
            // Non-birthday titles keep 48dp at the end for the history button.
            mEventTitle.setPaddingRelative(mEventTitle.getPaddingStart(), mEventTitle.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), mEventTitle.getPaddingBottom());
            mEventTitle.setHint(getString(R.string.editevent_title));
            mEventTitle.setThreshold(1);

            if (mTitleAdapter == null) {
                // A null setting shows all three sources; otherwise the stored set enables events
                // for 1, templates for 2 and contacts for 3.
                Set<String> multi = Settings.CreateEdit.getTitleAutocompleteMulti(this);
                boolean showEvent = multi == null || multi.contains("1");
                boolean showTemplate = multi == null || multi.contains("2");
                boolean showContacts = multi == null || multi.contains("3");
                mTitleAdapter = new TitleAutoCompletionAdapter(this, showEvent, showTemplate, showContacts, false, this,
                        mEvent instanceof Task, mSelectedCollection.isLocalCalendarAccount());
            } else {
                // An existing adapter is kept and only told whether the item is a task and whether
                // the collection is local.
                mTitleAdapter.setIsTask(mEvent instanceof Task);
                mTitleAdapter.setIsLocalCollection(mSelectedCollection.isLocalCalendarAccount());
            }

            mEventTitle.setAdapter(mTitleAdapter);
            mEventTitle.setOnItemClickListener((parent, view, position, id) -> {
                Cursor cursor = (Cursor) mTitleAdapter.getItem(position);
                // Cursor type 1 is a template entry
                if (mTitleAdapter.isCursorOfType(cursor, 1)) {
                    Template template = new Template();
                    template.fromCursor(cursor);
                    // A picked template goes through the chooser result path (code 42), so it is
                    // applied exactly like a template chosen in the dialog.
                    Intent intent = new Intent();
                    intent.putExtra("calendar.choose.dialog.intent.return.item.TEMPLATE", Util.getGson().toJson(template));
                    onActivityResult(42, Activity.RESULT_OK, intent);
                }
            });
        }

        // setText fires the title watcher, which writes the trimmed text back to mEvent; the
        // cursor then moves to the end.
        mEventTitle.setText(mEvent.getTitle());
        if (mEventTitle.getText() != null && mEventTitle.getText().toString().length() > 0) {
            mEventTitle.setSelection(mEventTitle.getText().toString().length());
        }

        mEventTitle.dismissDropDown();
        // Enter closes the keyboard and the suggestions instead of adding a line.
        mEventTitle.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                ((WordSuggestionsAutoCompleteTextView) mEventTitle).hideKeyboard();
                mEventTitle.dismissDropDown();
                mEventTitle.clearFocus();
                return true;
            }

            return false;
        });
        
        // Only top-level tasks show subtasks. Rows are reused: surplus rows are removed from the
        // front, the rest are bound again and missing rows inflated. Example: 5 rows and 3
        // subtasks removes rows 0 and 1 and binds the remaining three.
        if (mEvent instanceof Task && ((Task) mEvent).getParentTaskId() == null) {
            ArrayList<Task> subTasks = ((Task) mEvent).getSubTasks(this);
            mSubtaskContainer.setVisibility(View.VISIBLE);

            // Remove old views
            mSubtaskContainer.removeViews(0, Math.max(mSubtaskContainer.getChildCount() - subTasks.size(), 0));

            // Fill existing subtasks
            for (int i = 0; i < Math.min(mSubtaskContainer.getChildCount(), subTasks.size()); i++) {
                fillSubtask(subTasks.get(i), mSubtaskContainer.getChildAt(i));
            }

            // Add new subtasks
            for (int i = Math.min(mSubtaskContainer.getChildCount(), subTasks.size()); i < subTasks.size(); i++) {
                final View subtask = this.getLayoutInflater().inflate(R.layout.activity_editevent_subtask, mSubtaskContainer, false);
                fillSubtask(subTasks.get(i), subtask);
                mSubtaskContainer.addView(subtask);
            }

            mSubtaskNewContainer.setVisibility(View.VISIBLE);

            // The listener gets both key down and key up. Enter adds on the first event and clears
            // the field, so the second finds it empty and does nothing.
            mSubtaskNewEdit.setOnKeyListener((view, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (mSubtaskNewEdit.getText().length() != 0) {
                        addSubTask(mSubtaskNewEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            });
            Util.setTooltipText(mSubtaskAddButton, mSubtaskAddButton.getContentDescription());
        } else {
            mSubtaskContainer.setVisibility(View.GONE);
            mSubtaskNewContainer.setVisibility(View.GONE);
        }
        
        // Date & Time: From
        mEventFromHeadline.setText(mEvent instanceof Task ? R.string.editevent_due : (mEvent instanceof Birthday ? R.string.date : R.string.editevent_from));
        // Date text: no due date for dateless tasks; birthdays pass -1 when stored with a year
        // (except name days), else their start year; other items pass the current year to the
        // formatter.
        int year = mCurrentYear;
        String fromDate = null;

        if (mEvent instanceof Task && mEvent.getDtstart() == Long.MAX_VALUE) {
            fromDate = getString(R.string.no_due_date);
        } else if (mEvent instanceof Birthday) {

            year = (((Birthday) mEvent).isWithYear() && ((BirthdayType) mSelectedCollection).getType() != BirthdayType.Type.NAME_DAY) ? -1 : mStartCalendar.get(Calendar.YEAR);
            fromDate = DateTimeUtil.formatMonthDay(this, mStartCalendar, year, false, -1);
            if (mShowLunarDates && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)) {
                if (((Birthday) mEvent).isWithYear()) {
                    mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                    fromDate += " | " + LunarDateTimeUtil.formatMonthDayYear(this, mLunarStartCalendar);
                } else {
                    // For yearless birthdays the lunar date is taken in the current Gregorian
                    // year: the start calendar is moved, read and restored from the saved millis,
                    // so the model keeps its date.
                    int startYear = mStartCalendar.get(Calendar.YEAR);
                    long birthdayTimestamp = mStartCalendar.getTimeInMillis();
                    mStartCalendar.add(Calendar.YEAR, LunarDateTimeUtil.getCurrentGregorianYear() - startYear);
                    mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                    mStartCalendar.setTimeInMillis(birthdayTimestamp);
                    fromDate += " | " + LunarDateTimeUtil.formatMonthDay(this, mLunarStartCalendar, mLunarStartCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
                }
            }

        } else {
            fromDate = DateTimeUtil.formatMonthDay(this, mStartCalendar, mCurrentYear, true, -1);
            if (mShowLunarDates && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)) {
                mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                fromDate += " | " + LunarDateTimeUtil.formatMonthDay(this, mLunarStartCalendar, mLunarStartCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
            }
        }
        mEventFromdate.setText(fromDate);
        mEventFromtime.setText(DateTimeUtil.formatTime(this, mStartCalendar.getTimeInMillis(), mStartCalendar.getTimeZone()));
        
        // The time is hidden for all-day items and birthdays; the remove button shows only for
        // tasks that have a due date.
        mEventFromtime.setVisibility(mEvent.isAllDay() || mEvent instanceof Birthday ? View.GONE : View.VISIBLE);
        mEventFromRemove.setVisibility(mEvent instanceof Task && mEvent.getDtstart() != Long.MAX_VALUE ? View.VISIBLE : View.GONE);
        
        // Date & Time: To
        if (mEvent instanceof Event) {
            mEventToHeadline.setVisibility(View.VISIBLE);
            mEventToLayout.setVisibility(View.VISIBLE);
            if (mShowLunarDates && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)) {
                // The end date text reuses the fromDate variable with the lunar end date appended.
                fromDate = DateTimeUtil.formatMonthDay(this, mEndCalendar, mCurrentYear, true, -1);
                fromDate += " | " + LunarDateTimeUtil.formatMonthDay(this, mLunarEndCalendar, mLunarEndCalendar.get(android.icu.util.Calendar.YEAR), false, -1);
                mEventTodate.setText(fromDate);
            } else {
                mEventTodate.setText(DateTimeUtil.formatMonthDay(this, mEndCalendar, mCurrentYear, true, -1));
            }
            mEventTotime.setText(DateTimeUtil.formatTime(this, mEndCalendar.getTimeInMillis(), mEndCalendar.getTimeZone()));
            mEventTotime.setVisibility(mEvent.isAllDay() ? View.GONE : View.VISIBLE);
        } else {
            Util.setTooltipText(mEventFromRemove, mEventFromRemove.getContentDescription());
            mEventToHeadline.setVisibility(View.GONE);
            mEventToLayout.setVisibility(View.GONE);
        }
        
        // Date & Time: Allday and Timezone
        mEventAllday.setText(R.string.editevent_allday);
        mEventAllday.setVisibility(View.VISIBLE);
        // Zone row: hidden for dateless tasks, INVISIBLE for all-day items so it keeps its space,
        // and shown with a name for timed items.
        if (mEvent instanceof Task && mEvent.getDtstart() == Long.MAX_VALUE) {
            mEventTimezoneHeadline.setVisibility(View.GONE);
            mEventTimezoneLayout.setVisibility(View.GONE);
        } else if (mEvent.isAllDay()) {
            mEventTimezoneHeadline.setVisibility(View.INVISIBLE);
            mEventTimezoneLayout.setVisibility(View.VISIBLE);
            mEventTimezone.setVisibility(View.INVISIBLE);
            
            // For birthdays the all-day box becomes with year; name days hide it together with the
            // zone row.
            if (mEvent instanceof Birthday) {
                if (((BirthdayType) mSelectedCollection).getType() != BirthdayType.Type.NAME_DAY) {
                    mEventAllday.setText(R.string.with_year);
                    mEventAllday.setChecked(((Birthday) mEvent).isWithYear());
                } else {
                    mEventAllday.setVisibility(View.GONE);
                    mEventTimezoneHeadline.setVisibility(View.GONE);
                    mEventTimezoneLayout.setVisibility(View.GONE);
                }
            } else {
                mEventAllday.setChecked(mEvent.isAllDay());
            }
        } else {
            mEventTimezoneHeadline.setVisibility(View.VISIBLE);
            mEventTimezoneLayout.setVisibility(View.VISIBLE);
            mEventTimezone.setVisibility(View.VISIBLE);
            // ZZZZ gives the offset form such as GMT+01:00 and zzzz the long zone name. When the
            // long form contains a colon it is itself an offset, so only the short form is shown;
            // otherwise both are joined.
            SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone(mEvent.getTimeZone()));
            String timezoneShort = sdf.format(mStartCalendar.getTime());
            sdf = new SimpleDateFormat("zzzz", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone(mEvent.getTimeZone()));
            String timezoneLong = sdf.format(mStartCalendar.getTime());
            
            String timezoneComplete = timezoneLong.contains(":") ? timezoneShort : timezoneShort + " " + timezoneLong;
            mEventTimezone.setText(timezoneComplete);
            mEventAllday.setChecked(mEvent.isAllDay());

            // Right-to-left locales get right-to-left text direction on the time, date and zone
            // buttons.
            if (mRightToLeftLayout) {
                mEventTimezone.setTextDirection(View.TEXT_DIRECTION_RTL);
                mEventFromtime.setTextDirection(View.TEXT_DIRECTION_RTL);
                mEventTotime.setTextDirection(View.TEXT_DIRECTION_RTL);
                mEventFromdate.setTextDirection(View.TEXT_DIRECTION_RTL);
                mEventTodate.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
        
        
        // Location
        if (mEvent instanceof Birthday) {
            mLocationLayout.setVisibility(View.GONE);
        } else {
            mLocationLayout.setVisibility(View.VISIBLE);
            mEventLocation.setText(mEvent.getLocation());
            mEventLocation.setThreshold(1);
            // The adapter is created once. For existing items with a location, remote suggestions
            // start turned off so the saved address does not trigger lookups; typing three or
            // fewer characters turns them back on.
            if (mEventLocation.getAdapter() == null) {
                if (mUseTomTom) {
                    mEventLocation.setAdapter(new LocationAdapterTomTom(this, 0));
                } else {
                    mEventLocation.setAdapter(new LocationAdapterGoogle(this, 0));
                }

                // Disable api calls for old addresses
                if ((mEditMode == 2 || mEditMode == 1 || mEditMode == 0) && mEvent.getLocation() != null && mEvent.getLocation().length() > 0) {
                    ((LocationAdapter) mEventLocation.getAdapter()).deactivateApiCalls();
                }
            }
            
            if (mShowMapButton) {
                mEventLocationMap.setVisibility(View.VISIBLE);
                // With the map button the location field keeps 120dp free at its end.
                mEventLocation.setPadding(mEventLocation.getPaddingStart(), mEventLocation.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()), mEventLocation.getPaddingBottom());
            } else {
                mEventLocationMap.setVisibility(View.GONE);
            }

            mEventLocation.setOnItemClickListener((parent, view, position, id) -> {
                // The first entry is skipped unless TomTom is used
                if (position != 0 || mUseTomTom) {
                    LocationAdapter adapter;
                    if (mUseTomTom) {
                        adapter = (LocationAdapterTomTom) mEventLocation.getAdapter();
                    } else {
                        adapter = (LocationAdapterGoogle) mEventLocation.getAdapter();
                    }

                    Cursor cursor = (Cursor) adapter.getItem(position);

                    int cursorType = PlacesUtil.getCursorType(cursor);

                    // Stop api calls once a place of cursor type 0 or 1 is chosen
                    if (cursorType == 0 || cursorType == 1) {
                        adapter.deactivateApiCalls();
                    }
                    String locationString = adapter.convertToString(cursor);

                    // Put each address part on its own line
                    mEvent.setLocation((locationString.replace(", ", " \n")));
                    mEventLocation.setText(mEvent.getLocation());
                    // The cursor lands at the end of the first line: indexOf of comma-space plus
                    // 1. Example: Main St 1, Springfield gives 10, just before the inserted line
                    // break; without a comma it goes to the end.
                    int newLinePosition = Math.max(0, locationString.indexOf(", ") + 1);
                    if (newLinePosition > 0) {
                        mEventLocation.setSelection(newLinePosition);
                    } else {
                        mEventLocation.setSelection(mEventLocation.getText().length());
                    }
                }
            });
        }

        // Description
        mEventDescription.fromHtml((mEvent.getDescription() != null) ? mEvent.getDescription() : "");
        mEventDescription.setSelection(mEventDescription.getEditableText().length());

        // Reminder
        mReminderCard.setItem(this, mEvent, true);

        // Reminders are disabled for dateless tasks.
        mReminderCard.setEnabled(!(mEvent instanceof Task) || mEvent.getDtstart() != Long.MAX_VALUE);
        
        // Priority
        if (mEvent instanceof Task) {
            mPriorityCard.setItem((Task) mEvent, true);
            mPriorityCard.setVisibility(View.VISIBLE);
        } else {
            mPriorityCard.setVisibility(View.GONE);
        }
        
        // Repeat
        if (mEditMode != 0) {
            if (mEvent instanceof Event && ((Event) mEvent).getOriginalInstanceTime() != 0) {
                mEventRepeatCard.setVisibility(View.GONE);
            } else if ((mEvent instanceof Task && ((Task) mEvent).getParentTaskId() != null)) {
                // Don't allow repeat for subtasks
                mEventRepeatCard.setVisibility(View.GONE);
            } else if ((mEvent instanceof Task && mEvent.getDtstart() == Long.MAX_VALUE) || mEvent instanceof Birthday) {
                mEventRepeatCard.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mEvent.getRrule())) {
                mEventRepeat.setText(getString(mEvent instanceof Event ? R.string.one_time_event : R.string.one_time_task));
                mEventRepeatCard.setVisibility(View.VISIBLE);
            } else {
                EventRecurrence eventRecurrence = new EventRecurrence();
                eventRecurrence.parse(mEvent.getRrule());

                // Give these rules an explicit start date in the start calendar's time zone
                if ((eventRecurrence.startDate == null && eventRecurrence.freq == EventRecurrence.MONTHLY && eventRecurrence.bydayCount == 1) ||
                        (eventRecurrence.freq == EventRecurrence.WEEKLY && eventRecurrence.bydayCount == 0)) {
                    Time startTime = new Time(mStartCalendar.getTimeZone().getID());
                    startTime.set(mStartCalendar.getTimeInMillis());
                    eventRecurrence.setStartDate(startTime);
                }
                // The rule is described in the item's zone; tasks that repeat from completion get
                // an extra note.
                String repeatRule = EventRecurrenceFormatter.getRepeatString(this, getResources(), eventRecurrence, true, mEvent.getTimeZone());

                if (mEvent instanceof Task && ((Task) mEvent).isUseCompletionDate()) {
                    repeatRule = repeatRule.concat(" " + getString(R.string.tasks_is_use_completion_date));
                }
                mEventRepeat.setText(repeatRule);
                mEventRepeatCard.setVisibility(View.VISIBLE);
            }
        } else {
            mEventRepeatCard.setVisibility(View.GONE);
        }
        
        // Attendee
        if (mEvent instanceof Event) {
            mAttendeeCard.setVisibility(View.VISIBLE);
            mAttendeeCard.setEventEdit(this, (Event) mEvent);
            mEventShowmeasCard.setVisibility(View.VISIBLE);
            
            // Status
            ArrayAdapter<String> showmeas = new ArrayAdapter<>(this, R.layout.activity_editevent_spinner_text, R.id.editevent_spinner_text, getResources().getStringArray(((Event) mEvent).isSamsungExchange(this) ? R.array.pref_eventdefaults_status_samsung_exchange_entries : R.array.pref_eventdefaults_status_entries));
            showmeas.setDropDownViewResource(R.layout.activity_editevent_spinner_dropdown);
            mEventShowmeas.setAdapter(showmeas);
            if (((Event) mEvent).isSamsungExchange(this)) {
                mEventShowmeas.setSelection(((Event) mEvent).getAvailability());
            } else {
                mEventShowmeas.setSelection(((Event) mEvent).getAvailability() == Events.AVAILABILITY_BUSY ? 0 : 1);
            }
            
            // Privacy
            ArrayAdapter<String> privacy = new ArrayAdapter<>(this, R.layout.activity_editevent_spinner_text, R.id.editevent_spinner_text, getResources().getStringArray(R.array.pref_eventdefaults_privacy_entries));
            privacy.setDropDownViewResource(R.layout.activity_editevent_spinner_dropdown);
            mEventPrivacy.setAdapter(privacy);
            // Reverse of the privacy listener: default is 0, public 2, every other level 1.
            mEventPrivacy.setSelection(((Event) mEvent).getEventAccessLevel() == Events.ACCESS_DEFAULT ? 0 : (((Event) mEvent).getEventAccessLevel() == Events.ACCESS_PUBLIC ? 2 : 1));
        } else {
            mAttendeeCard.setVisibility(View.GONE);
            mEventShowmeasCard.setVisibility(View.GONE);
        }
        
        // Linked contact
        final LinkedContact linkedContact = mEvent.getLinkedContact();
        // With a linked contact the card shows its badge and name and hides the link button.
        // Existing birthdays hide the remove icon.
        if (linkedContact != null) {
            mEventLinkedContactCard.setVisibility(View.VISIBLE);

            if (mEvent instanceof Birthday) {
                BirthdayUtil.fillContactBadge(mEventLinkedContactBadge, (Birthday) mEvent, -1, mContactsPermissionGroupHandler.hasPermission());
            } else {
                Util.fillContactBadge(this, mEventLinkedContactBadge, linkedContact.getPhone(), linkedContact.getEmail(), -1, mContactsPermissionGroupHandler.hasPermission());
            }
            mEventLinkedContactName.setText(linkedContact.getName());

            mEventLinkedContact.setVisibility(View.GONE);
            mEventTemplateDivider.setVisibility(View.GONE);

            ImageButton removeImage = (IconImageButton) mEventLinkedContactCard.findViewById(R.id.editevent_event_linked_remove);
            if (removeImage != null) {
                removeImage.setVisibility(mEvent instanceof Birthday && mEditMode != -1 ? View.GONE : View.VISIBLE);
                removeImage.setOnClickListener((view) -> {
                    // Removing the contact from a birthday also strips its name from the birthday
                    // name, e.g. Party Anna minus Anna gives Party, before the contact is cleared.
                    if (mEvent instanceof Birthday) {
                        if (((Birthday) mEvent).name.contains(mEvent.getLinkedContact().getName())) {
                            ((Birthday) mEvent).name = ((Birthday) mEvent).name
                                    .replace(" " + mEvent.getLinkedContact().getName(), "")
                                    .replace(mEvent.getLinkedContact().getName(), "");
                        }
                        mEvent.setTitle(((Birthday) mEvent).name);
                    }
                    mEvent.setLinkedContact(null);
                    fillView();
                });
            }
        } else if (mEvent instanceof Birthday && mEditMode != -1) {
            mEventLinkedContactCard.setVisibility(View.GONE);
            mEventLinkedContact.setVisibility(View.GONE);
            mEventTemplateDivider.setVisibility(View.GONE);
        } else {
            mEventLinkedContactCard.setVisibility(View.GONE);
            mEventLinkedContact.setVisibility(View.VISIBLE);
            mEventTemplateDivider.setVisibility(View.VISIBLE);
        }
        
        // Templates
        if (mEvent instanceof Birthday) {
            mEventTemplateDivider.setVisibility(View.GONE);
            mEventTemplateLayout.setVisibility(View.GONE);
            mEventSaveTemplateOnly.setVisibility(View.GONE);
            mEventSaveTemplateBoth.setVisibility(View.GONE);
            mEventTitleEmoticons.setVisibility(View.GONE);
            mEventTitle.setMinHeight((int) getResources().getDimension(R.dimen.editevent_title_emoticon_padding));
            mEventTitle.setPaddingRelative((int) getResources().getDimension(R.dimen.spacing_micro), 0, (int) getResources().getDimension(R.dimen.editevent_title_emoticon_padding), (int) getResources().getDimension(R.dimen.spacing_minor));

        } else if (mNewTemplate == null) {
            mEventTemplateDivider.setVisibility(View.VISIBLE);
            mEventTemplateLayout.setVisibility(View.VISIBLE);
            
            mEventTemplateCheckbox.setChecked(false);
            mEventTemplateDescription.setText(R.string.save_as_template_descr);
            
            mEventSaveTemplateBoth.setVisibility(View.GONE);
            mEventSaveTemplateOnly.setVisibility(View.GONE);
            
            if (mEmoticonMode && !(mEvent instanceof Birthday)) {
                mEventTitleEmoticons.setVisibility(View.VISIBLE);
                Util.setTooltipText(mEventTitleEmoticons, mEventTitleEmoticons.getContentDescription());
                mEventTitleEmoticons.bringToFront();
                mEventTitle.setPaddingRelative((int) getResources().getDimension(R.dimen.editevent_title_emoticon_padding), 0, (int) getResources().getDimension(R.dimen.editevent_title_emoticon_padding), (int) getResources().getDimension(R.dimen.spacing_minor));
                mEventTitle.setMinHeight((int) getResources().getDimension(R.dimen.editevent_title_emoticon_padding));

                if (mEvent instanceof Event) {
                    if (((Event) mEvent).getEmoticon() != 0) {
                        // Icon color 0 removes the tint, so the emoticon drawable shows in its own
                        // colors.
                        mEventTitleEmoticons.setIconColor(0);
                        mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, ((Event) mEvent).getEmoticon()));
                        mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else if (mEvent instanceof Task) {
                    if (((Task) mEvent).getEmoticon() != 0) {
                        mEventTitleEmoticons.setIconColor(0);
                        mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, ((Task) mEvent).getEmoticon()));
                        mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        } else {
            mEventTemplateDivider.setVisibility(View.VISIBLE);
            mEventTemplateLayout.setVisibility(View.VISIBLE);

            mEventTemplateCheckbox.setChecked(true);
            mEventTemplateDescription.setText(getString(R.string.string_in_quotes, mNewTemplate.getTemplateName()));
            if (mRightToLeftLayout) {
                mEventTemplateDescription.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            
            mEventSaveTemplateBoth.setVisibility(View.VISIBLE);
            mEventSaveTemplateBothRadioButton.setChecked(mSaveMode == 0);
            mEventSaveTemplateOnly.setVisibility(View.VISIBLE);
            mEventSaveTemplateOnlyRadioButton.setChecked(mSaveMode == 1);
        }
        
        mEventLocationHistory.setVisibility(View.VISIBLE);
        Util.setTooltipText(mEventLocationHistory, mEventLocationHistory.getContentDescription());

        if (mEvent instanceof Birthday) {
            mEventTitleHistory.setVisibility(View.GONE);
        } else {
            mEventTitleHistory.setVisibility(View.VISIBLE);
            Util.setTooltipText(mEventTitleHistory, mEventTitleHistory.getContentDescription());
        }
        
        // Update pro features
        // Linked Contact
        if (!ProUtil.isFeatureEnabled(this, this, 4)) {
            if (mEvent instanceof Birthday) {
                if (linkedContact == null) {
                    mEventLinkedContactCard.setVisibility(View.GONE);
                } else {
                    mEventLinkedContactCard.setVisibility(View.VISIBLE);
                }
                mEventLinkedContact.setVisibility(View.GONE);
            } else {
                mEventLinkedContactCard.setVisibility(View.GONE);
                if (StoreUtil.hideNotActivatedProFeatures()) {
                    mEventLinkedContact.setVisibility(View.GONE);
                    mEventTemplateDivider.setVisibility(View.GONE);
                    mEventTemplateLayout.setVisibility(View.GONE);
                    mEventSaveTemplateOnly.setVisibility(View.GONE);
                    mEventSaveTemplateBoth.setVisibility(View.GONE);
                } else {
                    mEventLinkedContact.setVisibility(View.VISIBLE);
                    mEventLinkedContactSum.setText(R.string.pro_feature);
                    mEventLinkedContactSum.setTextColor(ContextCompat.getColor(this, R.color.color_pro));
                }
            }
            
            // Template
            mEventTemplateDescription.setText(R.string.pro_feature);
            mEventTemplateDescription.setTextColor(ContextCompat.getColor(this, R.color.color_pro));
        } else if (mEvent instanceof Birthday) {
            mEventLinkedContactSum.setVisibility(View.VISIBLE);
        } else {
            mEventLinkedContactSum.setVisibility(View.GONE);
        }
        
        // Voice recognition
        if (mVoiceRecognitionMatch.getText().length() == 0) {
            mVoiceRecognitionContainer.setVisibility(View.GONE);
        } else {
            mVoiceRecognitionContainer.setVisibility(View.VISIBLE);
        }
        
        mEventRepeatCardPro.setVisibility(View.GONE);
        mPriorityCard.hideProText();
        // Without Pro feature 2, subtasks are hidden and task repeat and priority show the Pro
        // label.
        if (!ProUtil.isFeatureEnabled(this, this, 2)) {
            mSubtaskContainer.setVisibility(View.GONE);
            mSubtaskNewContainer.setVisibility(View.GONE);
            
            if (mEvent instanceof Task) {
                if (StoreUtil.hideNotActivatedProFeatures()) {
                    mEventRepeatCard.setVisibility(View.GONE);
                    mPriorityCard.setVisibility(View.GONE);
                } else {
                    mEventRepeatCard.setVisibility(View.VISIBLE);
                    mPriorityCard.setVisibility(View.VISIBLE);
                }
                mEventRepeatCardPro.setVisibility(View.VISIBLE);
                mPriorityCard.showProText();
            }
        }
        
        mLocationInputLayout.setHintAnimationEnabled(true);
        mDescriptionInputLayout.setHintAnimationEnabled(true);
        
        // The GPS address button needs Google Play Services, so it is hidden without them.
        if (!((BizCalApplication) getApplicationContext()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
            mEventLocationGps.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the collection chooser with result 42. In create mode it offers calendars, task lists
     * and birthday types, plus templates with Pro feature 4, so the item type can change; when
     * editing, only collections of the item's own type are passed.
     */
    private void openCollectionTemplateDialog(int selectedCollectionId) {
        if (mEditMode == -1) {
            Template[] templateArray = null;
            if(mTemplates != null && ProUtil.isFeatureEnabled(EditActivity.this, this, 4)) {
                templateArray = mTemplates.toArray(new Template[0]);
            }
            CalendarModel[] calendars = mCalendars;
            Tasklist[] tasklists = mTasklists;
            // An empty birthday type array is passed as null.
            BirthdayType[] birthdayTypes = (mBirthdayTypes == null || mBirthdayTypes.length <= 0) ? null : mBirthdayTypes;
            DialogActivity.open(EditActivity.this, 42, CalendarChooseDialogFragment.class, CalendarChooseDialogFragment.createBundle(calendars, tasklists, birthdayTypes, templateArray, mEvent, selectedCollectionId));
        } else {
            CalendarModel[] calendars = mEvent instanceof Event ? mCalendars : null;
            Tasklist[] tasklists = mEvent instanceof Task ? mTasklists : null;
            BirthdayType[] birthdayTypes = mEvent instanceof Birthday ? mBirthdayTypes : null;

            DialogActivity.open(EditActivity.this, 42, CalendarChooseDialogFragment.class, CalendarChooseDialogFragment.createBundle(calendars, tasklists, birthdayTypes, null, mEvent, selectedCollectionId));
        }
    }

    /**
     * Binds a reused subtask row. The previous watcher, kept in the view tag, is removed first, or
     * a reused row would keep writing into an earlier subtask. Remove redraws the list and records
     * the subtask for deletion at save time.
     */
    private void fillSubtask(Task subTask, View vi) {
        TextView textSubtask = (TextView) vi.findViewById(R.id.editevent_subtask_edit);
        textSubtask.removeTextChangedListener((TextWatcher) textSubtask.getTag());
        textSubtask.setText(subTask.getTitle());
        CommonTextWatcher textWatcher = new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                subTask.setTitle(s.toString());
            }
        };
        textSubtask.setTag(textWatcher);
        textSubtask.addTextChangedListener(textWatcher);

        ImageButton imageRemoveSubTask = (ImageButton) vi.findViewById(R.id.editevent_subtask_remove);
        imageRemoveSubTask.setOnClickListener(v -> {
            ((Task) mEvent).getSubTasks().remove(subTask);
            fillView();
            mDeletedSubtasks.add(subTask);
        });
    }

    /**
     * New subtasks start dateless (Long.MAX_VALUE start, all-day, UTC) with empty location and
     * description; they are stored when the parent is saved.
     */
    private void addSubTask(String title) {
        Task task = new Task();
        task.setTitle(title);
        task.setDtstart(Long.MAX_VALUE);
        task.setAllDay(true);
        task.setTimeZone(Time.TIMEZONE_UTC);
        task.setLocation("");
        task.setDescription("");

        ((Task) mEvent).getSubTasks().add(task);

        mSubtaskNewEdit.setText("");

        fillView();
    }

    /**
     * Applies the picked zone while keeping the wall-clock times, tells the host, and redraws.
     */
    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {
        setTimeZone(tzi.mTzId);

        if(!(mEvent instanceof Birthday)) {
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }

        fillView();
    }

    /**
     * Re-expresses the same wall-clock date and time in the new zone, dropping seconds and
     * milliseconds, then updates dtstart and dtend unless the item is dateless. Example: 09:00 in
     * Berlin switched to New York stays 09:00 there, so the instant moves by the zone difference.
     * The rule is then aligned to the new start.
     */
    private void setTimeZone(String timeZoneId) {
        mEvent.setTimeZone(timeZoneId);
        Calendar tempCalendar = mStartCalendar;
        mStartCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        mStartCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        tempCalendar = mEndCalendar;
        mEndCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        mEndCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), 0);
        mEndCalendar.set(Calendar.MILLISECOND, 0);

        if (mEvent.getDtstart() != Long.MAX_VALUE) {
            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
            mEvent.setDtend(mEndCalendar.getTimeInMillis());
        }

        updateRecurrenceRule();
    }

    /**
     * All-day items use UTC; timed items use the home zone when that setting is on, else the
     * device zone. Reminders and the host are updated afterwards.
     */
    private void allDayItemChanged() {
        if (mEvent.isAllDay()) {
            setTimeZone(Time.TIMEZONE_UTC);
        } else {
            setTimeZone(Settings.Time.getUseHomeTimeZone(this) ? Settings.Time.getHomeTimeZone(this) : TimeZone.getDefault().getID());
        }

        changeReminders();

        if(mOnEditActivityActionsListener != null) {
            if(!(mEvent instanceof Birthday)) {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }
        }
    }

    /**
     * In create mode, until the user edits reminders, default reminders are replaced to fit the
     * new all-day state. In every mode, reminders meant only for all-day items are removed from
     * timed items.
     */
    private void changeReminders() {
        if(mEditMode == -1 && mChangeDefaultReminders) {
            if(mEvent instanceof Event) {
                EventUtil.replaceDefaultEventReminder(EditActivity.this, (Event) mEvent);
            } else if(mEvent instanceof Task) {
                EventUtil.replaceDefaultTaskReminder(EditActivity.this, (Task) mEvent);
            }
        }

        if(!mEvent.isAllDay()) {
            EventUtil.deleteAllDayOnlyReminder(mEvent);
        }
    }

    /**
     * Explains the contacts permission; an OK result (52) lets the handler request it.
     */
    @Override
    public void showRationaleMessage(String[] permissions) {
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            DialogActivity.open(this, 52, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_contacts_desc_linkedcontact), false));
        }
    }

    /**
     * When the permission can only be granted in system settings, the same dialog opens in
     * settings mode with result code 0, which no branch handles.
     */
    @Override
    public void showSystemSettingsMessage(String[] permissions, Intent systemSettings) {
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            DialogActivity.open(this, 0, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_contacts_desc_linkedcontact), true));
        }
    }

    /**
     * Contacts granted after the request: the picker opens right away.
     */
    @Override
    public void permissionGranted(String[] permissions) {
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            startContactAppForResult();
        }
    }

    /**
     * The contact pick returns as code 24.
     */
    private void startContactAppForResult() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 24);
    }

    /**
     * Animates a background between two colors over 200 ms with linear RGB steps on each tick,
     * tinting the status bar to match; Color.rgb makes every step opaque. Example: red 200 to 0
     * with 150 ms left gives 0 + 200*150/200 = 150. onFinish sets the exact target and recolors
     * the toolbar content.
     */
    private void changeBackgroundColor(View view, int colorFrom, int colorTo) {
        if(view == null) {
            return;
        }

        final int fromRed = Color.red(colorFrom), toRed = Color.red(colorTo);
        final int fromBlue = Color.blue(colorFrom), toBlue = Color.blue(colorTo);
        final int fromGreen = Color.green(colorFrom), toGreen = Color.green(colorTo);

        final int time = 200;
        new CountDownTimer(time, 1) {
            public void onTick(long millisUntilFinished) {
                int r = (int) (toRed + (fromRed - toRed) * millisUntilFinished / time);
                int b = (int) (toBlue + (fromBlue - toBlue) * millisUntilFinished / time);
                int g = (int) (toGreen + (fromGreen - toGreen) * millisUntilFinished / time);
                view.setBackgroundColor(Color.rgb(r, g, b));
                getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(Color.rgb(r, g, b), true));
            }
            public void onFinish() {
                view.setBackgroundColor(Color.rgb(toRed, toGreen, toBlue));
                getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(Color.rgb(toRed, toGreen, toBlue), true));
                updateToolbarContentColor();
            }
        }.start();
    }

    /**
     * Central dispatcher for every dialog and picker started here, keyed by request code. Codes
     * not matched are offered to the reminder, attendee and attachment cards in that order before
     * super. Most branches update mEvent and both calendars together, align the rule and call
     * fillView.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Every result except the title history one (26) clears the title's focus.
        clearFocusOnEventTitle(requestCode);
        // Color picker (21): the header animates from the old to the new color, the voice match
        // text is cleared, and for events the color key is looked up from the collection's color
        // map.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                int oldColorValue = mEvent.getColor();
                int newColorValue = data.getIntExtra("selected_color", oldColorValue);

                mTmpCustomColors = data.getIntArrayExtra("tmp_custom_colors");

                changeBackgroundColor(mCalendarLayoutBackground, mEvent.getColor(), newColorValue);

                mVoiceRecognitionMatch.setText("");
                getWindow().setStatusBarColor(
                        ThemeUtil.getDarkerLighterColor(newColorValue, true));

                mEvent.setColor(newColorValue, !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                if (mEvent instanceof Event) {
                    ((Event) mEvent).setColorKey(
                            EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, newColorValue));
                }

                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                fillView();
            }
        } else if (requestCode == 24) {
            if (resultCode == RESULT_OK) {
                // Contact pick (24). For birthdays, a contact that already has a birthday of the
                // same type goes to the chooser (5421), otherwise it is linked directly. Other
                // items link it and may fill title and location.
                if (mEvent instanceof Birthday) {
                    mDialogLinkedContact = LinkedContact.getLinkedContactFromIntent(this, data);
                    mDialogBirthdays = BirthdayLoaderHelper.loadBirthdaysFromIntent(this, data);

                    // Check if we have at least one birthday of the same type
                    if (mDialogBirthdays != null && mDialogBirthdays.size() > 0) {
                        for (Birthday tmpBirthday : mDialogBirthdays) {
                            if (tmpBirthday.getType() == ((Birthday) mEvent).getType()) {
                                BirthdayFragment.handleChosenContact(mDialogLinkedContact, mDialogBirthdays, this, null);
                                return;
                            }
                        }
                    }

                    // Otherwise, we just change the linked contact and display the birthday in the EditActivity

                    setLinkedContactToBirthdayAndFillView(mDialogLinkedContact);

                    mDialogBirthdays = null;
                    mDialogLinkedContact = null;
                } else {
                    setLinkedContactToEventAndFillView(LinkedContact.getLinkedContactFromIntent(this, data), true);
                }
            }
        } else if (requestCode == 5421) {
            // Chooser result (5421): position p maps to chosenId p - 1, and position 0 gives -1,
            // which is ignored. chosenId equal to the list size is the entry after the list, which
            // only links the contact. Example with two birthdays: 1 is the first, 2 the second, 3
            // link only.
            if (resultCode == RESULT_OK) {
                int chosenId = (data.getIntExtra("selected_position", -1) - 1);

                if (chosenId >= 0) {
                    if (chosenId < mDialogBirthdays.size()) {
                        // If the chosen birthday still exists in the database, the item becomes
                        // that birthday with the contact applied, the local zone, all-day and the
                        // collection of its type; otherwise only the contact is linked.
                        Birthday chosenBirthdayFromDatabase = BirthdayLoaderHelper.loadBirthdayFromDataID(this, mDialogBirthdays.get(chosenId).dataId);
                        if (chosenBirthdayFromDatabase != null) {
                            Birthday chosenBirthday = mDialogBirthdays.get(chosenId);
                            BirthdayFragment.compareBirthdays(this, chosenBirthday, chosenBirthdayFromDatabase, mDialogLinkedContact);
                            mEvent = mDialogBirthdays.get(chosenId);
                            EventUtil.applyContactBirthdayToBirthday((Birthday) mEvent);
                            ((Birthday) mEvent).applyLinkedContact(mDialogLinkedContact);
                            mEvent.setTitle(mDialogLinkedContact.getName());
                            mEvent.setCanInvite(false);
                            mEvent.setTimeZone(TimeZone.getDefault().getID());
                            mEvent.setAllDay(true);

                            for (BirthdayType currBirthdayType : mBirthdayTypes) {
                                if (((Birthday) mEvent).getType() == currBirthdayType.getType()) {
                                    applyCollection(currBirthdayType);
                                    break;
                                }
                            }

                            setTimeData();
                            fillView();
                        } else {
                            mDialogBirthdays.get(chosenId).setLinkedContact(mDialogLinkedContact);
                            setLinkedContactToBirthdayAndFillView(mDialogLinkedContact);
                        }
                    } else if (chosenId == mDialogBirthdays.size()) {
                        setLinkedContactToBirthdayAndFillView(mDialogLinkedContact);
                    }
                }

                mDialogBirthdays = null;
                mDialogLinkedContact = null;
            } else if (resultCode == RESULT_CANCELED) {
                mEvent.setTitle("");
                mEventTitle.setText("");
            }
        } else if (requestCode == 25) {
            // Back-button dialog (25): choice true saves and false discards; a missing extra
            // counts as save.
            if (resultCode == RESULT_OK) {
                boolean delete = data.getBooleanExtra("choice", true);

                finish(delete, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            }
        } else if (requestCode == 43) {
            // Template discard confirmation (43): only a positive choice closes without saving.
            if (resultCode == RESULT_OK) {
                boolean keepAttendees = data.getBooleanExtra("choice", false);

                if (keepAttendees) {
                    finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
                }
            }
        } else if (requestCode == 26) {
            // Title history (26) replaces the title; fillView writes it into the field.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEvent.setTitle(data.getStringExtra("content"));
                }
                fillView();
            }
        } else if (requestCode == 27) {
            // Location history (27): remote suggestions are turned off so the chosen text does not
            // start lookups, and the cursor goes to the end.
            if (resultCode == RESULT_OK) {
                if (mEventLocation.getAdapter() != null) {
                    ((LocationAdapter) mEventLocation.getAdapter()).deactivateApiCalls();
                }
                mEvent.setLocation(data.getStringExtra("content"));
                fillView();
                mEventLocation.setSelection(mEventLocation.getText().length());
            }
        } else if (requestCode == 55) {
            // Address picker (55) from the GPS lookup; setText fires the location watcher, which
            // stores the address in mEvent.
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                mEventLocation.setText(title);
                mEventLocation.requestFocus();
                mEventLocation.setSelection(mEventLocation.getText().toString().length());
            }
        } else if (requestCode == 31) {
            // New start time (31) keeps the duration: 10:00 to 11:30 with a new start of 14:15
            // ends at 15:45.
            if (resultCode == RESULT_OK) {
                int hours = data.getIntExtra("hours", -1);
                int minutes = data.getIntExtra("minutes", -1);

                long duration = mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis();

                mStartCalendar.set(Calendar.HOUR_OF_DAY, hours);
                mStartCalendar.set(Calendar.MINUTE, minutes);
                mEvent.setDtstart(mStartCalendar.getTimeInMillis());

                mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + duration);
                mEvent.setDtend(mEndCalendar.getTimeInMillis());

                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                updateRecurrenceRule();
                checkEventInPast();
                fillView();
            }
        } else if (requestCode == 32) {
            // New end time (32) on the end date; if that falls before the start it moves a day
            // ahead, e.g. start 22:00 and end 01:00 becomes 01:00 the next day.
            if (resultCode == RESULT_OK) {
                int hours = data.getIntExtra("hours", -1);
                int minutes = data.getIntExtra("minutes", -1);

                mEndCalendar.set(Calendar.HOUR_OF_DAY, hours);
                mEndCalendar.set(Calendar.MINUTE, minutes);

                // If end date is before startdate, add one day
                if (mStartCalendar.after(mEndCalendar)) {
                    mEndCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                mEvent.setDtend(mEndCalendar.getTimeInMillis());

                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                updateRecurrenceRule();
                checkEventInPast();
                fillView();
            }
        } else if (requestCode == 28) {
            // Recurrence picker (28): the new rule and, for tasks, repeat from completion when the
            // extra is 1.
            if (resultCode == RESULT_OK) {
                mEvent.setRrule(data.getStringExtra("rrule"));

                if (mEvent instanceof Task) {
                    int repeatFromCompletionDate = data.getIntExtra("repeat_from_completion_date", 0);
                    ((Task) mEvent).setUseCompletionDate(repeatFromCompletionDate == 1);
                }

                fillView();
            }
        } else if (requestCode == 29) {
            // Template naming (29): OK keeps the pending template and scrolls down to the save
            // options after 100 ms; cancel drops it.
            if (resultCode == RESULT_OK) {
                String jsonTemplate = data.getStringExtra("template");
                mNewTemplate = Util.getGson().fromJson(jsonTemplate, Template.class);

                fillView();
                mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), 100);
            } else {
                mNewTemplate = null;
                fillView();
            }
        } else if (requestCode == 33 || requestCode == 34) {
            if (resultCode == RESULT_OK) {
                long startMillis = data.getLongExtra("start_time", 0L);
                long endMillis = data.getLongExtra("end_time", 0L);

                // Shift the picked dates into the time zone of the event
                if (mEvent.isAllDay()) {
                    // All-day shift example: with the device at UTC+2, a pick of 5 May arriving as
                    // 4 May 22:00 UTC plus 2 hours becomes 5 May 00:00 and reads as 5 May. Timed
                    // items add the device offset minus the item zone's offset only when the zones
                    // differ.
                    long offset = Calendar.getInstance().getTimeZone().getOffset(startMillis);
                    startMillis += offset;
                    endMillis += offset;
                } else {
                    TimeZone defaultTimeZone = Calendar.getInstance().getTimeZone();
                    if (!mStartCalendar.getTimeZone().getID().equals(defaultTimeZone.getID())) {
                        long offset = defaultTimeZone.getOffset(startMillis) - mStartCalendar.getTimeZone().getOffset(startMillis);
                        startMillis += offset;
                        endMillis += offset;
                    }
                }

                Calendar tmpCalendar = Calendar.getInstance(mStartCalendar.getTimeZone());
                tmpCalendar.setTimeInMillis(startMillis);
                mStartCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH), tmpCalendar.get(Calendar.DAY_OF_MONTH));
                tmpCalendar.setTimeInMillis(endMillis);
                mEndCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH), tmpCalendar.get(Calendar.DAY_OF_MONTH));

                mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                if (mEndCalendar.before(mStartCalendar) || mEndCalendar.get(Calendar.YEAR) > 3000) {
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                }
                mEvent.setDtend(mEndCalendar.getTimeInMillis());

                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                // Lunar calendars take the shifted picker instants directly.
                if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mLunarStartCalendar.setTimeInMillis(startMillis);
                    mLunarEndCalendar.setTimeInMillis(endMillis);
                }

                updateRecurrenceRule();
                checkEventInPast();
                fillView();
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                Template template = null;

                BaseCollection possibleTemplateCollection = null;
                String serializedCollection = data.getStringExtra("calendar.choose.dialog.intent.return.item.COLLECTION");
                if (serializedCollection != null) {
                    possibleTemplateCollection = Util.getGson().fromJson(serializedCollection, BaseCollection.class);
                }

                boolean calendarChosen = possibleTemplateCollection instanceof CalendarModel;

                // Clear formatting unless the chosen calendar supports HTML formatting
                if (!calendarChosen || !possibleTemplateCollection.supportsHTMLFormatting()) {
                    mEventDescription.clearFormats();
                }

                if (possibleTemplateCollection != null) {
                    // The voice match text is drawn in the old color, so it is cleared; the header
                    // animates from the old collection color.
                    mVoiceRecognitionMatch.setText("");
                    getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(possibleTemplateCollection.getColor(), true));
                    changeBackgroundColor(mCalendarLayoutBackground, mSelectedCollection.getColor(), possibleTemplateCollection.getColor());
                }

                String serializedTemplate = data.getStringExtra("calendar.choose.dialog.intent.return.item.TEMPLATE");
                Template possibleChosenTemplate = null;
                if (serializedTemplate != null) {
                    possibleChosenTemplate = Util.getGson().fromJson(serializedTemplate, Template.class);
                }

                if (possibleChosenTemplate != null) {
                    // Preview colors for a chosen template: its custom color (and emoticon) first,
                    // else only its emoticon, else the color of its calendar or task list.
                    if (possibleChosenTemplate.getCustomColor() != null && possibleChosenTemplate.getCustomColor() != 0) {
                        mCalendarLayoutBackground.setBackgroundColor(possibleChosenTemplate.getCustomColor());
                        getWindow().setStatusBarColor(possibleChosenTemplate.getCustomColor());
                        if (possibleChosenTemplate.getEmoticon() != null && !"".equals(possibleChosenTemplate.getEmoticon())) {
                            mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier(possibleChosenTemplate.getEmoticon(), "drawable", getPackageName())));
                            mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mEventTitleEmoticons.setIconColor(0);
                        }
                    } else if (possibleChosenTemplate.isEventTemplate() && possibleChosenTemplate.getEmoticon() != null && !"".equals(possibleChosenTemplate.getEmoticon())) {
                        mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier(possibleChosenTemplate.getEmoticon(), "drawable", getPackageName())));
                        mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mEventTitleEmoticons.setIconColor(0);
                    } else if (possibleChosenTemplate.isEventTemplate()) {
                        for (CalendarModel calendar : mCalendars) {
                            if (calendar.getId().equals(possibleChosenTemplate.getCalendar())) {
                                mCalendarLayoutBackground.setBackgroundColor(calendar.getColor());
                                getWindow().setStatusBarColor(calendar.getColor());
                            }
                        }
                    } else {
                        for (Tasklist tasklist : mTasklists) {
                            if (tasklist.getId().equals(possibleChosenTemplate.getCalendar())) {
                                mCalendarLayoutBackground.setBackgroundColor(tasklist.getColor());
                                getWindow().setStatusBarColor(tasklist.getColor());
                            }
                        }
                    }
                } else {
                    // Animate the layout change
                    AutoTransition layoutTransition = new AutoTransition();
                    layoutTransition.setDuration(225);
                    TransitionManager.beginDelayedTransition(mContentContainer, layoutTransition);
                }

                // Apply template, if applicable
                if (possibleChosenTemplate != null) {
                    applyTemplate(possibleChosenTemplate, true);
                } else if (possibleTemplateCollection != null) {
                    // Create an optional "Edit event", "New task" or birthday template, if the current collection is different to the eventually chosen one
                    if (calendarChosen && !(mSelectedCollection instanceof CalendarModel)) {
                        template = new Template();
                        template.setTemplateId("-2");
                        template.setEventTemplate(true);
                        template.setTemplateName(getString(mEditMode == -1 ? R.string.new_event : R.string.edit_event));
                    } else if (possibleTemplateCollection instanceof Tasklist && !(mSelectedCollection instanceof Tasklist)) {
                        template = new Template();
                        template.setTemplateId("-3");
                        template.setEventTemplate(false);
                        template.setTemplateName(getString(R.string.new_task));
                    } else if (possibleTemplateCollection instanceof BirthdayType && !(mSelectedCollection instanceof BirthdayType)) {
                        template = new Template();
                        template.setTemplateId("-4");
                        template.setEventTemplate(true);
                        switch (((BirthdayType) possibleTemplateCollection).getType()) {
                            case BIRTHDAY:
                                template.setTemplateName(getString(R.string.new_birthday));
                                break;
                            case ANNIVERSARY:
                                template.setTemplateName(getString(R.string.new_anniversary));
                                break;
                            case NAME_DAY:
                                template.setTemplateName(getString(R.string.new_name_day));
                                break;
                            case WEDDING:
                                template.setTemplateName(getString(R.string.new_wedding));
                                break;
                            default:
                                template.setTemplateName(getString(R.string.new_custom_day));
                                break;
                        }
                    }

                    // For a collection of the same type, template stays null and applyTemplate
                    // only reloads the template list; applyCollection then sets the collection and
                    // its color.
                    applyTemplate(template, false);
                    applyCollection(possibleTemplateCollection);
                }

                loadEventColors();
                mAttachmentCard.setItem(this, null, mEvent, mSelectedCollection, null);

                fillView();
            } else {
                // A cancelled chooser only reloads the template list, because applyTemplate does
                // nothing more with null.
                applyTemplate(null, false);
            }
        } else if (requestCode == 44) {
            // Emoticon picker (44): OK gives a drawable entry name; cancel takes the name of the
            // item's current emoticon (empty for none). Both then apply the name.
            if (resultCode == RESULT_OK) {
                mEmoticonResName = data.getStringExtra("emoticon_res_id");
            } else {
                int emoticonResId;
                if (mEvent instanceof Event) {
                    emoticonResId = ((Event) mEvent).getEmoticon();
                } else {
                    emoticonResId = ((Task) mEvent).getEmoticon();
                }

                mEmoticonResName = emoticonResId != 0 ? getResources().getResourceEntryName(emoticonResId) : "";
            }
            applyEmoticonToEventTask(mEmoticonResName);
        } else if (requestCode == 50) {
            // Speech result (50): the recognizer's candidate phrases go to the language parser
            // with an animated layout change.
            if (resultCode == RESULT_OK) {
                AutoTransition layoutTransition = new AutoTransition();
                layoutTransition.setDuration(225);
                TransitionManager.beginDelayedTransition(mContentContainer, layoutTransition);

                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                extractEventDataFromMatches(results);
            }
        } else if (requestCode == 51) {
            // Help dialog closed (51) with any result: it is marked as seen and recognition
            // starts.
            SettingsHelper.VoiceInput.setVoiceInputDialogHintShown(this, true);
            startVoiceRecognitionActivity();
        } else if (requestCode == 52) {
            // Permission explanation (52) accepted: the handler now makes the system request.
            if (resultCode == RESULT_OK) {
                if (mContactsPermissionGroupHandler != null) {
                    mContactsPermissionGroupHandler.requestPermissionFromRationale();
                }
            }
        } else if (requestCode == 53) {
            // Link dialog (53): link text, URL and the saved selection start.
            if (resultCode == RESULT_OK) {
                applyLinkToDescription(data.getStringExtra("text"), data.getStringExtra("link"),
                        data.getIntExtra("selection", 0));
            }
        } else if (requestCode == 54) {
            // Attachment access dialog (54): the mode is stored on each Google Drive attachment
            // and the save guard is cleared. A mode above -2 runs the save again, and it now
            // passes saveEvent's access check, which opens the dialog only below -1.
            int accessMode = data
                    .getIntExtra("intent.extra.googledrive.attachment.access.mode", -1);

            for (Attachment attachment : ((Event) mEvent).getAttachments(this)) {
                if (attachment.getCloudStorage().equals("Google Drive")) {
                    attachment.setAttendeeAccess(accessMode);
                }
            }

            mSaveClicked = false;
            if (accessMode > -2) {
                finish(true, accessMode);
            }
        } else if (requestCode == 60) {
            // Delete confirmation (60): the first item gets its pre-edit all-day, begin and start
            // back, so the stored instance is deleted, and the screen closes without saving.
            if (resultCode == RESULT_OK && data.getBooleanExtra("choice", false)) {
                String jsonTab = data.getStringExtra("untouched_value_1");
                BaseItem[] tmpEventsArray = Util.getGson().fromJson(jsonTab, BaseItem[].class);

                if (tmpEventsArray[0] instanceof Event) {
                    ((Event) tmpEventsArray[0]).setAllDay(((Event) tmpEventsArray[0]).getAllDayBeforeModifications());
                    ((Event) tmpEventsArray[0]).setBegin(((Event) tmpEventsArray[0]).getBeginBeforeModifications());
                    ((Event) tmpEventsArray[0]).setDtstart(((Event) tmpEventsArray[0]).getDtstartBeforeModifications());
                }

                EventUtil.deleteEventsImpl(this, tmpEventsArray, null, mEditMode, null);
                finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            }
        } else if (mReminderCard.onActivityResult_2(requestCode, resultCode, data)) {
            if (resultCode == RESULT_OK) {
                mChangeDefaultReminders = false;
            }
        } else if (!mAttendeeCard.onActivityResult_2(requestCode, resultCode, data)) {
            if (!mAttachmentCard.onActivityResult_2(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Code 56 is storage for attachments, continued with the recorded action; 57 is location,
     * which starts the same lookup as the click. Only the first grant result is checked; other
     * codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 56) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AttachmentUserUtil.continueAfterPermissionGranted(this, mEvent, mAttachmentAuthFeature);
            } else {
                BaseUtil.showExtendedSnackbar(this, getString(R.string.attachment_error_need_storage_permission), Snackbar.LENGTH_SHORT);
            }
        } else if(requestCode == 57) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FlurryUtil.sendEvent("Location permission granted in EditActivity Address From GPS", "Location permission granted in EditActivity Address From GPS", "location granted");
                mGetAddressFromLocationProviderAsyncTask = GetAddressFromLocationProviderAsyncTask.runTask(this, new GetAddressFromLocationProviderAsyncTask.OnGpsAsyncTaskMethodsCalledListener() {
                    Handler mLocationProgressHandler = new Handler();

                    @Override
                    public void onPreExecuteCalled() {
                        mLocationProgressHandler.postDelayed(() -> {
                            mEventLocationGps.setVisibility(View.GONE);
                            mEventLocationGpsProgressBar.setVisibility(View.VISIBLE);
                        }, 250);
                    }

                    @Override
                    public void onPostExecuteCalled(ArrayList<String> addresses) {
                        mLocationProgressHandler.removeCallbacksAndMessages(null);
                        mEventLocationGpsProgressBar.setVisibility(View.GONE);
                        mEventLocationGps.setVisibility(View.VISIBLE);
                        performGetAddressFromLocationServiceClick(addresses);
                    }
                });
            } else {
                BaseUtil.showExtendedSnackbar(this, getString(R.string.edit_activity_location_from_gps_permission_not_granted), Snackbar.LENGTH_SHORT);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Parses recognized phrases with the parser for the device language (de, fr, ja, else
     * English), seeded with whether a title exists, whether the start is today, the week start and
     * the current start. Its intent is applied to the item; a parsed reminder is added unless one
     * with the same minutes exists. Times are then put in the right zone and the best match is
     * shown highlighted.
     */
    private void extractEventDataFromMatches(ArrayList<String> matches) {
        long startTime = System.currentTimeMillis();
        LanguageParser parser;
        boolean onlyToday;

        String deviceLanguage = Locale.getDefault().getLanguage();
        // onlyToday compares Julian days of now and the current start.
        if (DateTimeUtil.getJulianDay(Calendar.getInstance()) == DateTimeUtil.getJulianDay(mStartCalendar)) {
            onlyToday = true;
        } else {
            onlyToday = false;
        }
        // Task-specific parsing needs a task and Pro feature 2.
        boolean taskFeatureEnabled = mEvent instanceof Task && ProUtil.isFeatureEnabled(this, this, 2);

        switch (deviceLanguage) {
            case "de":
                parser = new DELanguageParser(matches, mEvent.getTitle() != null && mEvent.getTitle().trim().length() > 0,
                        onlyToday, taskFeatureEnabled, Settings.Time.getWeekStartDay(this),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.DAY_OF_WEEK), mStartCalendar.getTimeInMillis(), false);
                break;
            case "fr":
                parser = new FRLanguageParser(matches, mEvent.getTitle() != null && mEvent.getTitle().trim().length() > 0,
                        onlyToday, taskFeatureEnabled, Settings.Time.getWeekStartDay(this),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.DAY_OF_WEEK), mStartCalendar.getTimeInMillis(), false);
                break;

            case "ja":
                parser = new JALanguageParser(matches, mEvent.getTitle() != null && mEvent.getTitle().trim().length() > 0,
                        onlyToday, taskFeatureEnabled, Settings.Time.getWeekStartDay(this),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.DAY_OF_WEEK), mStartCalendar.getTimeInMillis(), false);
                break;
            default:
                parser = new ENLanguageParser(matches, mEvent.getTitle() != null && mEvent.getTitle().trim().length() > 0,
                        onlyToday, taskFeatureEnabled, Settings.Time.getWeekStartDay(this),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.DAY_OF_WEEK), mStartCalendar.getTimeInMillis(), false);
        }

        Intent eventIntent = parser.getIntentFromInput();
        // Logs how long parsing took in milliseconds.
        LogUtil.log("BC2_EditActivity", "expression parsed in: " + (System.currentTimeMillis() - startTime));

        if (mEvent instanceof Event) {
            EventUtil.applyIntentToEvent(this, eventIntent, (Event) mEvent, null);
        } else if (mEvent instanceof Task) {
            EventUtil.applyIntentToTask(this, eventIntent, (Task) mEvent, null);

            // tasks use the parsed begin time as both start and end
            if (eventIntent.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME)) {
                long dueTimeInMillis = eventIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEvent.getDtstart());
                mEvent.setDtstart(dueTimeInMillis);
                mEvent.setDtend(dueTimeInMillis);
            }

            // Each non-empty phrase in the subtasks extra becomes a subtask, trimmed.
            if (eventIntent.hasExtra("subtasks")) {
                ArrayList<String> multipleTasks = eventIntent.getStringArrayListExtra("subtasks");
                if (multipleTasks != null) {
                    for (String task : multipleTasks) {
                        if(task.trim().length() > 0) {
                            addSubTask(task.trim());
                        }
                    }
                }
            }
        } else if (mEvent instanceof Birthday) {
            // Birthdays take only the parsed date, title (capitalized word by word) and location.
            if (eventIntent.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME)) {
                long dateInMillis = eventIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEvent.getDtstart());
                mEvent.setDtstart(dateInMillis);
                mEvent.setDtend(dateInMillis);
            }
            if (eventIntent.hasExtra(CalendarContract.Events.TITLE)) {
                String title = LanguageParser.capitalizeEachWord(eventIntent.getStringExtra(CalendarContract.Events.TITLE));
                mEvent.setTitle(title);
            }
            if (eventIntent.hasExtra(CalendarContract.Events.EVENT_LOCATION)) {
                String eventLocation = eventIntent.getStringExtra(CalendarContract.Events.EVENT_LOCATION);
                mEvent.setLocation(eventLocation);
            }
        }

        // The reminder subclass follows the item type; a null reminder id marks it as new.
        if (eventIntent.hasExtra("minutes")) {
            BaseReminder reminder;
            if (mEvent instanceof Event) {
                reminder = new EventReminder();
            } else if(mEvent instanceof Task) {
                reminder = new TaskReminder();
            } else{
                reminder = new BirthdayReminder();
            }
            reminder.setReminderId(null);
            reminder.setItemId(mEvent.getItemId());
            reminder.setMethod(CalendarContract.Reminders.METHOD_ALERT);
            reminder.setMinutes(eventIntent.getIntExtra("minutes", 0));

            boolean foundIdenticalReminder = false;
            ArrayList<BaseReminder> remindersList = mEvent.getReminders();
            for (BaseReminder alreadyAddedReminder : remindersList) {
                if (alreadyAddedReminder.getMinutes() == reminder.getMinutes()) {
                    foundIdenticalReminder = true;
                    break;
                }
            }

            if (!foundIdenticalReminder) {
                remindersList.add(reminder);
            }
        }

        // A time-only phrase keeps the form's date: the parsed time moves onto the current start
        // day and the parsed duration is added again. Example: form on 5 May, parsed 14:00 to
        // 15:30 on 1 May gives 5 May 14:00 to 15:30.
        if (eventIntent.getBooleanExtra("time_only", false) && ! (mEvent instanceof Birthday)) {
            int day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
            int month = mStartCalendar.get(Calendar.MONTH);
            int year = mStartCalendar.get(Calendar.YEAR);

            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mStartCalendar.set(year, month, day);

            float eventDurationMinutes = (mEvent.getDtend() - mEvent.getDtstart()) / (float) DateUtils.MINUTE_IN_MILLIS;
            mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            mEndCalendar.add(Calendar.MINUTE, Math.round(eventDurationMinutes));

            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
            mEvent.setDtend(mEndCalendar.getTimeInMillis());
        } else {
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
        }

        // Same zone rule as allDayItemChanged: UTC for all-day, else the home or device zone. The
        // calendars keep their instants and only change zone.
        String timeZone;
        if (mEvent.isAllDay()) {
            timeZone = TimeZone.getTimeZone("UTC").getID();
        } else {
            if (Settings.Time.getUseHomeTimeZone(this)) {
                timeZone = Settings.Time.getHomeTimeZone(this);
            } else {
                timeZone = TimeZone.getDefault().getID();
            }
        }
        mEvent.setTimeZone(timeZone);
        mStartCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        mEndCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));

        int textColor;
        // Same black or white choice as updateToolbarContentColor, so the highlighted match is
        // readable on the item color.
        boolean textColorWhite = !mBaseCollectionTextColorAlwaysBlack
                && (! mAdjustEventTextColor || ColorUtil.isTextColorOnColoredBgWhite(mEvent.getColor()));

        if (textColorWhite) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.BLACK;
        }

        mVoiceRecognitionMatch.setText(parser.getBestMatchIncludingSpans(this, mVoiceRecognitionMatch, mEvent.getColor(), textColor));

        if (mOnEditActivityActionsListener != null && (! (mEvent instanceof Birthday))) {
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }
        updateRecurrenceRule();
        fillView();
    }

    /**
     * Warns with a snackbar when the item has already ended: all-day items compare the end day
     * with today by Julian day, timed items compare the end instant with now. Example: an all-day
     * item ending yesterday warns, one ending today does not. Recurring items are skipped except
     * in edit mode 0.
     */
    private void checkEventInPast() {
        // no warning for recurring items unless edit mode is 0
        if(mEvent.getRrule() != null && mEditMode != 0) {
            return;
        }

        boolean eventIsInPast;
        // for all day events, check if end day is before today
        if(mEvent.isAllDay()) {
            int todayJd = DateTimeUtil.getJulianDay(Calendar.getInstance());
            int eventEndJd = DateTimeUtil.getJulianDay(mEndCalendar);

            if(eventEndJd < todayJd) {
                eventIsInPast = true;
            } else {
                eventIsInPast = false;
            }
        }
        // if event is a regular event, check if end time is before now
        else {
            if(mEndCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                eventIsInPast = true;
            } else {
                eventIsInPast = false;
            }
        }

        // only show if warning is activated in event defaults
        if(eventIsInPast && SettingsHelper.Eventdefaults.getWarnEventInPast(this) && getWindow() != null) {
            // The warning text differs for events and everything else; its action turns the
            // warning off for good.
            int stringRessourceInteger = mEvent instanceof Event ? R.string.warning_event_in_past : R.string.warning_task_in_past;

            Snackbar snackbar = BaseUtil.getExtendedSnackbar(this, getString(stringRessourceInteger), Snackbar.LENGTH_LONG);
            if(snackbar != null ) {
                snackbar.setAction(R.string.never_show_again, v -> SettingsHelper.Eventdefaults.setWarnEventInPAst(this, false));
                snackbar.show();
            }
        }
    }

    /**
     * Resolves a drawable entry name to a resource id. Id 0 (unknown or empty name) clears the
     * emoticon and shows the default tinted smiley; birthdays keep their model unchanged but still
     * get the button image.
     */
    private void applyEmoticonToEventTask(String item) {
        boolean validEmote = false;
        int resId = getResources().getIdentifier(item, "drawable", getPackageName());

        if (resId == 0) {
            validEmote = false;
            if(mEvent instanceof Event) {
                ((Event) mEvent).setEmoticon(0);
            } else if(mEvent instanceof Task) {
                ((Task) mEvent).setEmoticon(0);
            }
        } else {
            validEmote = true;
            if(mEvent instanceof Event) {
                ((Event) mEvent).setEmoticon(resId);
            } else if(mEvent instanceof Task) {
                ((Task) mEvent).setEmoticon(resId);
            }
        }

        if(validEmote) {
            mEventTitleEmoticons.setIconColor(Color.TRANSPARENT);
            mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, resId));
            mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mEventTitleEmoticons.setIconColor(ContextCompat.getColor(this, R.color.icon_color));
            mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sentiment_satisfied_24dp));
        }
    }

    /**
     * Links the contact to the birthday and appends its name to the title unless already there,
     * e.g. Party plus Anna gives Party Anna. Contact data is loaded unless dialog birthdays exist
     * and the birthday has a raw contact id.
     */
    private void setLinkedContactToBirthdayAndFillView(LinkedContact linkedContact) {
        ((Birthday)mEvent).applyLinkedContact(linkedContact);
        // only change title, if contact name is not already contained
        if(linkedContact.getName() != null && (mEvent.getTitle() == null || !mEvent.getTitle().contains(linkedContact.getName()))) {
            if (TextUtils.isEmpty(mEvent.getTitle())) {
                mEvent.setTitle(linkedContact.getName());
            } else {
                mEvent.setTitle(mEvent.getTitle() + " " + linkedContact.getName());
            }
        }
        // load contact data unless dialog birthdays exist and the birthday has a raw contact
        if(mDialogBirthdays == null || mDialogBirthdays.size() == 0 || ((Birthday) mEvent).rawContactId == -1) {
            BirthdayLoaderHelper.loadFromRawContact(this, (Birthday) mEvent, linkedContact);
        }
        fillView();
    }

    /**
     * The fill-in setting decides what the contact fills: 0 title and location, 1 title only, 2
     * location only. The name is added after one space, e.g. Lunch plus Anna gives Lunch Anna. A
     * null contact is ignored.
     */
    private void setLinkedContactToEventAndFillView(LinkedContact linkedContact, boolean updateTitle) {
        if(linkedContact == null ) {
            return;
        }

        mEvent.setLinkedContact(linkedContact);
        int fillIn = Settings.CreateEdit.getLinkContactFillIn(getApplicationContext());
        if(fillIn == 0 || fillIn == 1) {
            if( mEvent instanceof Birthday) {
                ((Birthday)mEvent).applyLinkedContact(linkedContact);
            } else if (updateTitle) {
                String currentTitle = mEvent.getTitle();
                if (TextUtils.isEmpty(currentTitle)) {
                    mEvent.setTitle(linkedContact.getName());
                } else {
                    if(!currentTitle.endsWith(" ")) {
                        currentTitle = currentTitle +" ";
                    }
                    currentTitle = currentTitle + linkedContact.getName();
                    mEvent.setTitle(currentTitle);
                }
            }
        }
        if( (fillIn == 0 || fillIn == 2) && linkedContact.getAddress() != null) {
            mEvent.setLocation (linkedContact.getAddress ());
        }
        fillView();
    }

    /**
     * Applies a template, first converting the item between Event, Task and Birthday when needed.
     * Synthetic ids -2, -3 and -4 are used as given; others are looked up in the reloaded list,
     * and nothing more happens unless a template was passed and found. Afterwards EventUtil copies
     * the template fields, an all-day flip reruns the zone logic, and template colors override the
     * collection color.
     */
    private void applyTemplate(Template template, boolean applyTemplateColor)
    {
        mTemplates = mTemplatesManager.getTemplates();

        boolean givenTemplate = false;
        String templateId;
        if(template != null)
        {
            templateId = template.getTemplateId();
            givenTemplate = true;
        }else if(mSelectedTemplate != null)
        {
            templateId = mSelectedTemplate.getTemplateId();
        }else
        {
            templateId = null;
        }
        Template tmp = template;
        // Synthetic ids are not stored templates, so they skip the lookup.
        if(!("-2".equals(templateId) || "-3".equals(templateId) || "-4".equals(templateId)))
        {
            tmp = null;
            if(templateId != null)
            {
                for(Template cur : mTemplates)
                {
                    if(cur.getTemplateId().equals(templateId))
                    {
                        tmp = cur;
                        break;
                    }
                }
            }
        }
        template = tmp;
        if(givenTemplate && template != null)
        {
            Gson gson = null;
            // Conversion is needed when the item's kind differs from the template's kind, or
            // whenever the item is a birthday.
            if((mEvent instanceof Event) != template.isEventTemplate() || mEvent instanceof Birthday)
            {
                // Conversion round-trips the item through Gson without base factories into the
                // target class.
                gson = Util.getGsonWithoutBaseFactories();
                String jsonEventString = gson.toJson(mEvent);
                int standardIndex = 0;
                if (template.isEventTemplate()) {
                    if("-4".equals(template.getTemplateId()))
                    {
                        standardIndex = changeToBirthday();
                    }else
                    {
                        if (mEvent instanceof Task) {
                            // Replacing the simple class name in the JSON changes the reminder
                            // type: TaskReminder becomes EventReminder here, and the reverse for
                            // tasks below.
                            jsonEventString = jsonEventString.replaceAll(TaskReminder.class.getSimpleName(), EventReminder.class.getSimpleName());
                            mEvent = gson.fromJson(jsonEventString, Event.class);
                        } else
                        {
                            mEvent = gson.fromJson(jsonEventString, Event.class);
                            changeToEventOrTask();
                        }
                        // A dateless item becoming an event gets the current start, or now when
                        // the start calendar holds a year above 3000, with a zero length.
                        if(mEvent.getDtstart() == Long.MAX_VALUE)
                        {
                            if(mStartCalendar.get(Calendar.YEAR) > 3000)
                            {
                                mStartCalendar.setTimeInMillis(System.currentTimeMillis());
                            }
                            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                            mEvent.setDtend(mStartCalendar.getTimeInMillis());
                        }
                        EventUtil.applyDefaultCalendar(this, (Event)mEvent);
                        for (int i = 0; i < mCalendars.length; i++) {
                            if (mCalendars[i].getId().equals(mEvent.getCollectionId())) {
                                standardIndex = i;
                                break;
                            }
                        }
                    }
                } else
                {
                    if (mEvent instanceof Event) {
                        jsonEventString = jsonEventString.replaceAll(EventReminder.class.getSimpleName(), TaskReminder.class.getSimpleName());
                        mEvent = gson.fromJson(jsonEventString, Task.class);
                        // Email reminders are removed when an event becomes a task.
                        removeEmailReminders();
                    } else
                    {
                        mEvent = gson.fromJson(jsonEventString, Task.class);
                        changeToEventOrTask();
                    }

                    // Tasks use a zero-length range.
                    mEvent.setDtend(mEvent.getDtstart());


                    // Without Pro feature 2 a converted task loses its rule.
                    if(!ProUtil.isFeatureEnabled(this, this, 2))
                    {
                        mEvent.setRrule(null);
                    }

                    EventUtil.applyDefaultTasklist(this, (Task)mEvent);
                    for (int i = 0; i < mTasklists.length; i++) {
                        if (mTasklists[i].getId().equals(mEvent.getCollectionId())) {
                            standardIndex = i;
                            break;
                        }
                    }
                }

                mNewTemplate = null;
                // Cleared so that applyCollection sees a change and copies every collection field.
                mSelectedCollection = null;

                if(applyTemplateColor)
                {
                    // standardIndex indexes the array of the new type; for birthdays it is the
                    // standard type value returned by changeToBirthday.
                    applyCollection(mEvent instanceof Event ? mCalendars[standardIndex] : mEvent instanceof Task ? mTasklists[standardIndex] : mBirthdayTypes[standardIndex]);
                }

                // Without a template calendar or custom color the header and status bar take the
                // collection color.
                if(mSelectedCollection != null && (template.getCalendar() == null && (template.getCustomColor() == null || template.getCustomColor() == 0)))
                {
                    mCalendarLayoutBackground.setBackgroundColor(mSelectedCollection.getColor());
                    //update status bar color and icon color to match the collection color
                    getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(mSelectedCollection.getColor(), true));
                    ThemeUtil.updateStatusBarIconColor(this, ThemeUtil.getDarkerLighterColor(mSelectedCollection.getColor(), true));
                }
            }else if("-4".equals(template.getTemplateId()))
            {
                int standardIndex = changeToBirthday();
                mSelectedCollection = null;
                if(applyTemplateColor)
                {
                    applyCollection(mEvent instanceof Event ? mCalendars[standardIndex] : mEvent instanceof Task ? mTasklists[standardIndex] : mBirthdayTypes[standardIndex]);
                }
            }

            if(mEvent instanceof Event)
            {
                // If the template flips all-day, the calendars are reloaded from the item and
                // allDayItemChanged moves the zone and reminders.
                boolean isAllDayOld = mEvent.isAllDay();
                EventUtil.applyTemplateToEvent(this, (Event) mEvent, template);
                boolean isAllDayNew = mEvent.isAllDay();
                if(isAllDayNew != isAllDayOld)
                {
                    mStartCalendar.setTimeInMillis(mEvent.getDtstart());
                    mEndCalendar.setTimeInMillis(mEvent.getDtend());
                    allDayItemChanged();
                }

                // Event colors are applied only when the template names a calendar, a color key or
                // a non-zero custom color.
                if(template.getCalendar() == null && template.getCustomColorKey() == null && (template.getCustomColor() == null || template.getCustomColor().equals(0)))
                {
                    applyTemplateColor = false;
                }
                if(applyTemplateColor)
                {
                    boolean foundCollection = false;
                    for (BaseCollection collection : mCalendars) {
                        if (mEvent.getCollectionId().equals(collection.getId())) {
                            applyCollection(collection);
                            foundCollection = true;
                            break;
                        }
                    }
                    // If no calendar matches the item's collection id, the template's calendar is
                    // replaced by the currently selected one.
                    if (!foundCollection && template.getCalendar() != null) {
                        mEvent.setCollectionId(mSelectedCollection.getId());
                    }
                    if(template.getCustomColor() != null && !template.getCustomColor().equals(0))
                    {
                        // Colors are reloaded first so the custom color can be mapped to a key of
                        // the collection now in use.
                        loadEventColors();
                        ((Event) mEvent).setColorKey(EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, template.getCustomColor()));
                        mEvent.setColor(template.getCustomColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                    }
                }
            }else if(mEvent instanceof Task)
            {
                boolean isAllDayOld = mEvent.isAllDay();
                EventUtil.applyTemplateToTask(this, (Task) mEvent, template);
                // Timed tasks get the end equal to the start in instant, begin and minute form.
                if(!mEvent.isAllDay()) {
                    mEvent.setDtend(mEvent.getDtstart());
                    mEvent.setEnd(mEvent.getBegin());
                    mEvent.setEndMinute(mEvent.getStartMinute());
                }
                boolean isAllDayNew = mEvent.isAllDay();
                if(isAllDayNew != isAllDayOld)
                {
                    mStartCalendar.setTimeInMillis(mEvent.getDtstart());
                    mEndCalendar.setTimeInMillis(mEvent.getDtend());
                    allDayItemChanged();
                }

                // Task colors are applied only when the template names a task list or a non-zero
                // custom color.
                if(template.getCalendar() == null && (template.getCustomColor() == null || template.getCustomColor().equals(0)))
                {
                    applyTemplateColor = false;
                }
                if(applyTemplateColor)
                {
                    boolean foundCollection = false;
                    for (BaseCollection collection : mTasklists) {
                        if (mEvent.getCollectionId().equals(collection.getId())) {
                            applyCollection(collection);
                            foundCollection = true;
                            break;
                        }
                    }
                    if (!foundCollection && template.getCalendar() != null) {
                        mEvent.setCollectionId(mSelectedCollection.getId());
                    }
                    if(template.getCustomColor() != null && !template.getCustomColor().equals(0))
                    {
                        mEvent.setColor(template.getCustomColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                    }
                }
            }
            // Calendars are synced from the item again; birthdays show the default year.
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
            if(mEvent instanceof Birthday)
            {
                mStartCalendar.set(Calendar.YEAR, mBirthdayDefaultYear);
            }

            if(applyTemplateColor && !(mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }

            // Synthetic templates are never stored as the selected template.
            if(!("-2".equals(templateId) || "-3".equals(templateId) || "-4".equals(templateId)))
            {
                mSelectedTemplate = template;
            }
        }
    }

    /**
     * Changes the mEvent to a Birthday
     * @return The index of the selected type
     */
    private int changeToBirthday()
    {
        // Gson round trip into Birthday; it becomes all-day with no reminders and the local
        // birthday account id.
        Gson gson = Util.getGsonWithoutBaseFactories();
        String jsonEventString = gson.toJson(mEvent);
        mEvent = gson.fromJson(jsonEventString, Birthday.class);
        mEvent.setAllDay(true);
        mEvent.setReminders(null);
        mEvent.setHasReminders(false);
        ((Birthday) mEvent).setAccountId("__local_birthday_account__");
        long contactId = ((Birthday) mEvent).contactId;
        // A linked contact stays only when the item has a positive contact id.
        if(mEvent.getLinkedContact() != null && contactId <= 0)
        {
            mEvent.setLinkedContact(null);
        }

        ((Birthday) mEvent).year = ((Birthday) mEvent).isWithYear() ? mBirthdayDefaultYear : -1;
        ((Birthday) mEvent).month = mStartCalendar.get(Calendar.MONTH);
        ((Birthday) mEvent).dayOfMonth = mStartCalendar.get(Calendar.DAY_OF_MONTH);

        // Contact birthday data is applied, then the calendars are rebuilt from the new item.
        EventUtil.applyContactBirthdayToBirthday((Birthday)mEvent);
        setTimeData();

        int standardBirthdayReminderTime = Settings.EventDefaults.getStandardReminderTimeBirthdays(getApplicationContext());
        // A default reminder is added unless the setting holds -1441.
        if(standardBirthdayReminderTime != -1441)
        {
            BaseReminder reminder = new BirthdayReminder();
            reminder.setMinutes(standardBirthdayReminderTime);
            reminder.setMethod(CalendarContract.Reminders.METHOD_ALERT);
            mEvent.getReminders(getApplicationContext().getContentResolver()).add(reminder);
        }

        // The standard type is set on the birthday and also returned, where callers use it as an
        // index into mBirthdayTypes.
        int type = Settings.EventDefaults.getStandardBirthdayType(getApplicationContext());

        ((Birthday)mEvent).setType(BirthdayType.Type.get(type), this);

        if(mDrawerLayout != null)
        {
            // Birthdays keep the drawer locked closed.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        return type;
    }

    private void changeToEventOrTask()
    {
        // Resets a converted item to a timed slot with no reminders: the start is 12:00 UTC today
        // and the end calendar's hour is set to 13.
        mEvent.setReminders(null);
        mEvent.setHasReminders(false);
        mEvent.setAllDay(false);

        mStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mStartCalendar.set(Calendar.HOUR_OF_DAY, 12);
        mStartCalendar.set(Calendar.MINUTE, 0);

        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        mEndCalendar.set(Calendar.HOUR_OF_DAY, 13);

        mEvent.setDtstart(mStartCalendar.getTimeInMillis());
        mEvent.setDtend(mEndCalendar.getTimeInMillis());

        if(mDrawerLayout != null)
        {
            // Unlocks the drawer that birthdays lock.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Removes email reminders in place with the iterator, so removal during the loop does not
     * break iteration; null reminders are left alone.
     */
    private void removeEmailReminders()
    {
        if(mEvent.getReminders() == null)
        {
            return;
        }
        Iterator<BaseReminder> it = mEvent.getReminders().iterator();
        while (it.hasNext())
        {
            BaseReminder reminder = it.next();
            if(reminder.getMethod() == CalendarContract.Reminders.METHOD_EMAIL)
            {
                it.remove();
            }
        }
    }

    /**
     * Moves the item to a collection. A new collection copies id, name, color and, for
     * non-birthdays, the account, resets the color key and sets whether invites are possible;
     * birthdays take its type, and name days lose the year. The same collection only resets the
     * color. Either way the host is told.
     */
    private void applyCollection(BaseCollection collection)
    {
        //changed selected collection
        if(!collection.equals(mSelectedCollection))
        {
            boolean isSamsungExchange = mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this);
            mEvent.setCollectionId(collection.getId());
            mEvent.setCollectionName(collection.getName());
            mEvent.setCollectionColor(collection.getColor());
            mEvent.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));

            if(mEvent instanceof Event)
            {
                ((Event)mEvent).setColorKey(null);
            }

            if(mEvent instanceof Birthday)
            {
                mEvent.setCanInvite(false);
                ((Birthday)mEvent).setType(((BirthdayType)collection).getType(), this);
                if(((BirthdayType)collection).getType() == BirthdayType.Type.NAME_DAY)
                {
                    ((Birthday)mEvent).setWithYear(false);
                }
            }else
            {
                mEvent.setAccountName(collection.getAccountName());
                mEvent.setAccountType(collection.getAccountType());
                // Invites are turned off for local accounts and for one further account type.
                mEvent.setCanInvite(!collection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && !collection.getAccountType().equals("com.htc.pcsc"));
            }
            mSelectedCollection = collection;

            if(mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }

            // If isSamsungExchange changes with the move, the availability is converted to the new
            // value scheme.
            boolean isSamsungExchangeAfter = mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this);
            if (isSamsungExchange != isSamsungExchangeAfter)
            {
                ((Event)mEvent).convertAvailabilityStatus(this);
            }
        }else //not changed selected collection
        {
            mEvent.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
            if(mEvent instanceof Event)
            {
                ((Event) mEvent).setColorKey(null);
            }
            if(mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }
        }
    }

    /**
     * These return the live objects, so a caller that changes them changes the editor's state.
     */
    public Calendar getStartCalendar() {
        return mStartCalendar;
    }

    public Calendar getEndCalendar() {
        return mEndCalendar;
    }

    public android.icu.util.Calendar getLunarStartCalendar() {
        return mLunarStartCalendar;
    }

    public BaseItem getEvent() {
        return mEvent;
    }

    /**
     * Create mode is edit mode -1.
     */
    public boolean isNewEvent() {
        return mEditMode == -1;
    }

    /**
     * Entry point for time changes made outside this form. An all-day change switches zone and
     * reminders first, then the new range is taken. Dateless tasks keep their Long.MAX_VALUE
     * marker, which is above the 9e18 threshold, and birthdays are ignored.
     */
    public void updateEventTimes(long start, long end, boolean allDay) {
        if (!(mEvent instanceof Birthday)) {
            if (allDay != mEvent.isAllDay()) {
                String allDayTimeZone;
                if (allDay) {
                    allDayTimeZone = "UTC";
                } else if (Settings.Time.getUseHomeTimeZone(this)) {
                    allDayTimeZone = Settings.Time.getHomeTimeZone(this);
                } else {
                    allDayTimeZone = TimeZone.getDefault().getID();
                }
                mEvent.setTimeZone(allDayTimeZone);
                mStartCalendar.setTimeZone(TimeZone.getTimeZone(allDayTimeZone));
                mEndCalendar.setTimeZone(TimeZone.getTimeZone(allDayTimeZone));
                mEvent.setAllDay(allDay);
                changeReminders();
            }
            mStartCalendar.setTimeInMillis(start);
            mEndCalendar.setTimeInMillis(end);

            if (!(mEvent instanceof Task) || mEvent.getDtstart() <= 9000_000_000_000_000_000L) {
                mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                mEvent.setDtend(mEndCalendar.getTimeInMillis());
            }
            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLunarStartCalendar.setTimeInMillis(start);
                mLunarEndCalendar.setTimeInMillis(end);
            }
            updateRecurrenceRule();
            fillView();
        }
    }

    /**
     * Aligns the item's rule with the current start.
     */
    private void updateRecurrenceRule() {
        mEvent.setRrule(updateRecurrenceRule(mEvent.getRrule(), mStartCalendar));
    }

    /**
     * Aligns a rule with a start. Monthly rules with one BYDAY and weekly rules without BYDAY get
     * an explicit start date, and weekly rules with exactly one BYDAY move it to the start's
     * weekday. Example: FREQ=WEEKLY;BYDAY=MO with a Wednesday start becomes BYDAY=WE. Empty or
     * null rules are returned as they are.
     */
    public static String updateRecurrenceRule(String rRule, Calendar calendar) {
        if (!TextUtils.isEmpty(rRule)) {
            EventRecurrence eventRecurrence = new EventRecurrence();
            eventRecurrence.parse(rRule);

            if ((eventRecurrence.freq == EventRecurrence.MONTHLY && eventRecurrence.bydayCount == 1)
                    || (eventRecurrence.freq == EventRecurrence.WEEKLY && eventRecurrence.bydayCount == 0)) {
                Time t = new Time(calendar.getTimeZone().getID());
                t.set(calendar.getTimeInMillis());
                eventRecurrence.setStartDate(t);
            }

            // weekly rule with a single weekday: move it to the weekday of the start date
            if (eventRecurrence.freq == EventRecurrence.WEEKLY && eventRecurrence.bydayCount == 1) {
                Time t = new Time(calendar.getTimeZone().getID());
                t.set(calendar.getTimeInMillis());
                eventRecurrence.byday[0] = EventRecurrence.timeDay2Day(t.weekDay);
                eventRecurrence.bydayNum[0] = 0;
            }
            rRule = eventRecurrence.toString();
        }
        return rRule;
    }

    /**
     * New items without a title are dropped silently. Otherwise the back-button setting decides: 0
     * saves, 1 discards, 2 asks (result 25), and any other value throws.
     */
    @Override
    public void onBackPressed() {
        if (mEditMode == -1 && (mEvent.getTitle() == null || mEvent.getTitle().isEmpty())) {
            finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
        } else {
            int backModeEnum = Settings.CreateEdit.getBackButtonMode(this);
            if (backModeEnum == 0) {
                finish(true, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            } else if (backModeEnum == 1) {
                finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            } else if (backModeEnum == 2) {
                String message;
                if (mEditMode == -1) {
                    message = mEvent instanceof Task ? getString(R.string.save_or_discard_task) : getString(R.string.save_or_discard);
                } else {
                    message = getString(R.string.save_or_discard_edit);
                }
                DialogActivity.open(this, 25, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.save), message, getString(R.string.save), getString(R.string.discard)));
            } else {
                throw new IllegalStateException("Back button mode has invalid value");
            }
        }
    }

    /**
     * Closes the screen, saving first when asked. With a pending template, mode 0 saves both and
     * mode 1 only the template. finish stays false when saveEvent did not complete (empty title or
     * the access dialog), which keeps the screen open. The result carries the item JSON, the edit
     * mode and, for a hidden collection, that collection unless the app is closed.
     */
    private void finish(boolean save, int attendeeAccessType) {
        boolean finish = true;
        Intent intent = new Intent();
        if (save) {
            // save everything connected with templates
            if (mEventTemplateCheckbox.isChecked()) {
                if (mSaveMode == 0) {
                    finish = saveEvent(attendeeAccessType);
                } else {
                    if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                        mOnEditActivityActionsListener.onEditActivityEventNotSaved();
                    }
                }
                mTemplatesManager.addOrEditTemplate(mNewTemplate);
            } else {
                finish = saveEvent(attendeeAccessType);
            }

            // Derived day and end fields are filled for the result, except for a template-only
            // save.
            if (mSaveMode != 1) {
                updateTimes();
            }

            if (mEvent instanceof Event) {
                intent.putExtra("extra_event", Util.getGson().toJson(mEvent));
            } else if (mEvent instanceof Task) {
                intent.putExtra("extra_task", Util.getGson().toJson(mEvent));
            } else {
                intent.putExtra("extra_birthday", Util.getGson().toJson(mEvent));
            }

            // saved to a hidden collection: make it visible or hand it to the caller
            if (mSelectedCollection != null
                    && mSelectedCollection.getId() != null
                    && mSelectedCollection.getId().length() > 0
                    && !mSelectedCollection.isVisible()) {

                // if app is closed completely at this point, make visible collection directly
                if (mAppClosed) {
                    // only for events or collections whose favorite value is set
                    if (mEvent instanceof Event || mSelectedCollection.getFavorite() != -1) {
                        mSelectedCollection.setVisible(true);
                        mSelectedCollection.save(EditActivity.this);
                    }
                } else {
                    intent.putExtra("extra_saved_to_collection", mSelectedCollection);
                }
            }
            intent.putExtra("extra_edit_mode", mEditMode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                mOnEditActivityActionsListener.onEditActivityEventNotSaved();
            }
        }
        if (finish) {
            hideKeyboard();

            // With the app closed and ads accepted, closing goes through the interstitial, and
            // onAdClosedOrNotShown finishes afterwards.
            if (mAppClosed && SettingsHelper.Setup.getUserAgreedToSeeAds(EditActivity.this)) {
                StoreUtil.showInterstitialAdAndCloseActivity(EditActivity.this, EditActivity.this);
            } else {
                EditActivity.this.finish();
                EditActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Fills derived fields from dtstart, dtend and the calendars: the original begin, the end
     * (from the duration for recurring items) and the Julian start and end days. Birthdays compute
     * their own instance for the current year.
     */
    private void updateTimes() {
        if (mEvent instanceof Birthday) {
            ((Birthday) mEvent).updateBirthday(this, mCurrentYear);
        } else {
            mEvent.setMultiDayOriginalBegin(mEvent.getDtstart());
            if (mEvent.getRrule() != null && !mEvent.getRrule().isEmpty() && mEvent.getDuration() != null) {
                mEvent.setEnd(EventUtil.getEndTimeForRecurringEvent(mEvent.getDuration(), mEvent.getDtstart(), this));
            } else {
                mEvent.setEnd(mEvent.getDtend());
            }
            mEvent.setStartDay(DateTimeUtil.getJulianDay(mStartCalendar));
            mEvent.setMultiDayOriginalStartDay(DateTimeUtil.getJulianDay(mStartCalendar));
            mEvent.setEndDay(DateTimeUtil.getJulianDay(mEndCalendar));
            if (mEvent instanceof Task) {
                mEvent.setBegin(mEvent.getDtstart());
                ((Task) mEvent).setBeginBeforeMoveToToday(0L);
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view, if there is one.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Validates and stores the item. It returns false to keep the screen open (empty title, access
     * dialog, or a repeated save, which closes the screen itself) and true otherwise, including a
     * duplicate birthday. The item is saved first so it has an id, then its children are saved
     * with it, then deleted ones removed, then history updated.
     */
    private boolean saveEvent(final int attendeeAccess) {

        // A second save after validation has already passed only closes the screen.
        if (mSaveClicked) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return false;
        }

        // get color key from event color and view
        if (mEvent instanceof Event && mEvent.getColor() != mEvent.getCollectionColor() && ((Event) mEvent).getColorKey() == null) {
            ((Event) mEvent).setColorKey(EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, mEvent.getColor()));
        }

        // A color that is not the collection color, not a key color and not one of the additional
        // base colors is recorded as a recently used custom color.
        if (mSelectedCollection.getColor() != mEvent.getColor() && !mEventColorKeyMap.containsValue(mEvent.getColor()) && !(ArrayUtils.contains(EventUtil.ADDITIONAL_BASE_ITEM_COLORS, mEvent.getColor()))) {
            // update last used custom colors
            ColorUtil.updateLastUsedCustomColors(this, mEvent.getColor(), 1);
        }

        // set description as html
        mEvent.setDescription(mEventDescription.toHtml());


        // if html isn't supported and the description only holds line breaks, turn them into plain newlines
        if (!mSelectedCollection.supportsHTMLFormatting() && mEvent.getDescription() != null
                && !mEvent.getDescription().matches(".*<(?!br).*")) {
            // The regex finds any tag except those starting with br; with none, each <br> becomes
            // a line break. Example: a<br>b becomes two lines, while text with a bold tag is kept
            // as HTML.
            mEvent.setDescription(mEvent.getDescription().replaceAll("<br>","\n"));
        }

        //save emoticon history
        int emoticonId = 0;
        if (mEmoticonMode && mEvent instanceof Event)
            emoticonId = ((Event) mEvent).getEmoticon();
        else if (mEmoticonMode && mEvent instanceof Task)
            emoticonId = ((Task) mEvent).getEmoticon();

        // An emoticon without a name from this session, or while a template is pending, gets its
        // name from the resource id; a known name is applied again.
        if (emoticonId != 0 && ("".equals(mEmoticonResName) || mNewTemplate != null)) {
            mEmoticonResName = getResources().getResourceEntryName(emoticonId);
            applyEmoticonToEventTask(mEmoticonResName);
        } else if (!"".equals(mEmoticonResName)) {
            // re-apply the emoticon to the title
            applyEmoticonToEventTask(mEmoticonResName);
        }

        // Emoticon history (category 8) counts each use and stamps the time.
        if ((mEmoticonMode && mEvent instanceof Event && ((Event) mEvent).getEmoticon() != 0) || (mEmoticonMode && mEvent instanceof Task && ((Task) mEvent).getEmoticon() != 0)) {
            HistoryManager historyManager = new HistoryManager(EditActivity.this);
            HistoryItem chosenEmoticon;
            if (mEvent instanceof Event)
                chosenEmoticon = historyManager.getItem(8, getResources().getResourceEntryName(((Event) mEvent).getEmoticon()));
            else
                chosenEmoticon = historyManager.getItem(8, getResources().getResourceEntryName(((Task) mEvent).getEmoticon()));
            if (chosenEmoticon == null) {
                if (mEvent instanceof Event)
                    chosenEmoticon = new HistoryItem(8, getResources().getResourceEntryName(((Event) mEvent).getEmoticon()));
                else
                    chosenEmoticon = new HistoryItem(8, getResources().getResourceEntryName(((Task) mEvent).getEmoticon()));
            }
            chosenEmoticon.setCount(chosenEmoticon.getCount() + 1);
            chosenEmoticon.setTimestamp(System.currentTimeMillis());
            historyManager.addOrEditItem(chosenEmoticon);
        }

        // An empty title is allowed only with an emoticon, stored as a single space. Otherwise the
        // error shows, the drawer closes and the form scrolls to the top.
        if (mEvent.getTitle() == null || mEvent.getTitle().isEmpty()) {
            if ((mEmoticonMode && mEvent instanceof Event && !"".equals(mEmoticonResName)) || (mEmoticonMode && mEvent instanceof Task && !"".equals(mEmoticonResName))) {
                mEvent.setTitle(" ");
            } else {
                if(mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.END);
                mEventTitle.setError(getString(mEvent instanceof Birthday ? R.string.name_emtpy : R.string.title_emtpy));
                mEventTitle.requestFocus();
                mScrollView.scrollToNewPosition(mScrollView.getScrollX(), 0);

                return false;
            }
        }

        // From here on a second save press only closes the screen.
        mSaveClicked = true;

        // save non-editable attendees to avoid losing them in the event
        mAttendeeCard.performEnter();

        // check for existing external attendees
        if (mEvent instanceof Event && ((Event) mEvent).getAttendees() != null && ((Event) mEvent).getAttendees().size() > 0) {
            // If every attendee with an email is the calendar's account or owner, the list is
            // cleared and they are queued for deletion, so a list holding only the user is not
            // saved.
            boolean noExternals = true;
            for (EventAttendee attendee : ((Event) mEvent).getAttendees()) {
                if (attendee.getEmail() == null) continue;

                if (!attendee.getEmail().equals(mSelectedCollection.getAccountName()) && !attendee.getEmail().equals(((CalendarModel) mSelectedCollection).getOwnerAccount())) {
                    noExternals = false;
                    break;
                }
            }

            if (noExternals) {
                mAttendeeCard.addToDeletedAttendees(((Event) mEvent).getAttendees());
                ((Event) mEvent).clearAttendees();
            }
        }

        // add organizer as attendee if non-existent
        if (mEvent instanceof Event && ((Event) mEvent).getAttendees() != null && ((Event) mEvent).getAttendees().size() > 0 && mSelectedCollection.getAccountName() != null) {
            boolean noAttendeeExists = true;
            if (mEditMode != -1) {
                for (EventAttendee attendee : ((Event) mEvent).getAttendees()) {
                    if (attendee.getRelationship() == 2 || attendee.getAttendeeId() != -1) {
                        noAttendeeExists = false;
                        break;
                    }
                }
            }

            if (noAttendeeExists) {
                EventAttendee newAttendee = new EventAttendee();
                newAttendee.setAttendeeId(-1);
                newAttendee.setEmail(((CalendarModel) mSelectedCollection).getOwnerAccount());
                newAttendee.setName(((CalendarModel) mSelectedCollection).getOwnerAccount());
                newAttendee.setType(0);
                newAttendee.setRelationship(2);
                newAttendee.setStatus(1);

                ((Event) mEvent).addAttendee(newAttendee);
            }
        }

        // Show dialog for attachment attendee sharing setting (Google Drive)
        if (mEvent instanceof Event && ((Event) mEvent).getAttendees().size() > 0
                && (((Event) mEvent).isOrganizer() || mEvent.getId() == null)
                && attendeeAccess < -1 && ((Event) mEvent).getAttachments(this) != null
                && ((Event) mEvent).getAttachments(this).size() > 0) {
            // Counts Google Drive attachments; any found opens the sharing dialog (result 54) and
            // ends this save. This happens only for new items or when the user organizes, and only
            // while the access mode is below -1.
            int count = 0;
            for (Attachment attachment : ((Event) mEvent).getAttachments(this)) {
                if (attachment.getCloudStorage().equals("Google Drive")) {
                    count = count + 1;
                }
            }

            if (count > 0) {
                DialogActivity.open(this, 54, AttachmentAttendeeAccessDialogFragment.class, AttachmentAttendeeAccessDialogFragment.createBundle(((Event) mEvent).getAttendees(), count, ((Event) mEvent).getOwnerAccount(), ((Event) mEvent).getAttachments(this)));
                return false;
            }
        }

        // All-day dates are stored as UTC midnights with an exclusive end: 5 to 6 May saves start
        // 5 May 00:00 and end 7 May 00:00 UTC.
        if (mEvent.isAllDay()) {
            if (mEvent.getDtstart() != Long.MAX_VALUE) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                DateTimeUtil.setToMidnight(cal);
                cal.set(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
                mEvent.setDtstart(cal.getTimeInMillis());

                int endDay, endMonth, endYear;

                endYear = mEndCalendar.get(Calendar.YEAR);
                endMonth = mEndCalendar.get(Calendar.MONTH);
                endDay = mEndCalendar.get(Calendar.DAY_OF_MONTH);
                cal.set(endYear, endMonth, endDay);

                cal.add(Calendar.DATE, 1);
                mEvent.setDtend(cal.getTimeInMillis());
            }
        }

        // save events start, end time and duration
        mEvent.setDuration("P" + (mEvent.getDtend() - mEvent.getDtstart()) / 1000 + "S");

        //save Recurrence rule
        updateRecurrenceRule();

        //Adding subTask if added before persisting main Task
        if (mEvent instanceof Task && mSubtaskNewEdit.getText().length() != 0) {
            // Text still in the new-subtask field is saved as a dateless subtask too.
            Task subTask = new Task();
            subTask.setTitle(mSubtaskNewEdit.getText().toString());
            subTask.setDtstart(Long.MAX_VALUE);
            subTask.setAllDay(true);
            subTask.setTimeZone("UTC");
            subTask.setLocation("");
            subTask.setDescription("");
            ((Task) mEvent).getSubTasks().add(subTask);
        }

        // Set when the item is deleted and recreated, so reminders, attendees, attachments and
        // subtasks drop their ids and are inserted anew.
        boolean forceReminderUpdate = false;
        if (mEvent instanceof Event) {
            ((Event) mEvent).setAccountName(mSelectedCollection.getAccountName());
            ((Event) mEvent).setAccountType(mSelectedCollection.getAccountType());
            /**
             * delete and recreate mEvent if altering collection id or rrule in edit event mode
             */
            if (mEditMode == 2) {
                // Edit mode 2: a new calendar, or clearing a rule that existed before, deletes the
                // event and saves it fresh.
                if (!mEvent.getCollectionId().equals(mOriginalCollectionId) || (mRruleBeforeEdit != null && !mRruleBeforeEdit.isEmpty() && mEvent.getRrule() == null)) {
                    mEvent.delete(this, 2);
                    mEvent.setId(null);
                    mEvent.setItemId(null);
                    forceReminderUpdate = true;
                }
            } else if (mEditMode == 0) {
                if (!mEvent.getCollectionId().equals(mOriginalCollectionId)) {
                    // delete the event from its original collection and save it as a new one in the selected collection
                    String newCollectionId = mEvent.getCollectionId();
                    mEvent.setCollectionId(mOriginalCollectionId);
                    mEvent.delete(this, 0);
                    mEvent.setId(null);
                    mEvent.setItemId(null);
                    mEvent.setCollectionId(newCollectionId);
                    mEditMode = -1;
                    forceReminderUpdate = true;
                }
            }
        } else if (mEvent instanceof Task) {
            // Tasks moved to another list are trashed there and saved anew, with ids cleared and
            // the trashed flag reset.
            if (mEditMode != -1 && !mEvent.getCollectionId().equals(mOriginalCollectionId)) {
                // delete existing Task
                ((Task) mEvent).trash(this, true);
                // new ids (needed for saving)
                mEvent.setId(null);
                mEvent.setItemId(null);
                // trashed to false
                ((Task) mEvent).setTrashed(false);
                forceReminderUpdate = true;
            }
        } else if (mEvent instanceof Birthday) {
            // get item id in order to update existing birthday
            mEvent.setItemId(mEvent.getId());
        }

        if (mEvent instanceof Birthday) {
            // update existing contacts birthday or add a new one
            String lookupKey = ((Birthday) mEvent).lookupKey;
            // New birthdays linked to a contact are checked against that contact's birthdays: same
            // type, year, month and day shows a toast and ends as done without saving.
            if (TextUtils.isEmpty(lookupKey) && mEvent.getLinkedContact() != null) {
                lookupKey = mEvent.getLinkedContact().getLookUp();
            }
            if (TextUtils.isEmpty(mEvent.getId()) && mEvent.getLinkedContact() != null && ((Birthday) mEvent).contactId != -1 && !TextUtils.isEmpty(lookupKey)) {
                ArrayList<Birthday> birthdays = BirthdayLoaderHelper.loadBirthdaysFromContactId(this, ((Birthday) mEvent).contactId, lookupKey);
                if (birthdays != null && birthdays.size() > 0) {
                    for (Birthday b : birthdays) {
                        if (b.getType() == ((Birthday) mEvent).getType() && b.year == ((Birthday) mEvent).year && b.month == ((Birthday) mEvent).month && b.dayOfMonth == ((Birthday) mEvent).dayOfMonth) {
                            Toast.makeText(EditActivity.this, getString(R.string.birthdays_exists), Toast.LENGTH_LONG).show();
                            return true;
                        }
                    }
                }
            }
            ((Birthday) mEvent).updateExistingBirthday(this);
            mEvent.save(this, 0, null);
        } else if (mEvent instanceof Task) {
            // Tasks are saved with the current edit mode and one more flag set to true.
            mEvent.save(this, mEditMode, null, true);
        } else {
            // Save event as copy (reset reminder ids)
            if (mEditMode == 0 || mEditMode == 1) {
                for (BaseReminder reminder : mEvent.getReminders(getContentResolver())) {
                    reminder.setReminderId(null);
                    reminder.setItemId(null);
                }
                // reset attendee ids so they are saved as new attendees
                for (EventAttendee attendee : ((Event) mEvent).getAttendees(getContentResolver())) {
                    attendee.setAttendeeId(-1);
                    attendee.setEventId(null);
                }
            }

            // New-id listeners are notified for new events and for edit modes 0 and 1, never for
            // copies.
            if (!mCreateCopy) {
                if (mEvent.getItemId() != null) {
                    if (mEditMode == 1 || mEditMode == 0) {
                        ((Event) mEvent).notifyNewIdListener();
                    }
                } else {
                    ((Event) mEvent).notifyNewIdListener();
                }
            }

            mEvent.save(this, mEditMode, null);
        }

        // Children of existing items are saved here, except for events in modes 0 and 1.
        if (mEditMode != -1 && (!(mEvent instanceof Event) || (mEditMode != 0 && mEditMode != 1))) {
            //Reminder items need to be altered in both save and copy mode
            for (BaseReminder reminder : mEvent.getReminders(getContentResolver())) {
                if (forceReminderUpdate)
                    reminder.setReminderId(null);
                reminder.setItemId(mEvent.getItemId());
                if (reminder instanceof TaskReminder && mEvent.getDtstart() != mDtstartBeforeEdit) {
                    // reset postponed counter if the start date changes
                    ((TaskReminder) reminder).setSnoozedMinutes(0);
                }
                reminder.save(this);
            }

            // save attendees with the event's item id
            if (mEvent instanceof Event) {
                for (EventAttendee attendee : ((Event) mEvent).getAttendees(getContentResolver())) {
                    if (forceReminderUpdate)
                        attendee.setAttendeeId(-1);
                    attendee.setEventId(mEvent.getItemId());
                    attendee.save(this);
                }

                // Set attachments
                if (((Event) mEvent).getAttachments(this).size() > 0) {
                    for (Attachment attachment : ((Event) mEvent).getAttachments(this)) {
                        if (forceReminderUpdate)
                            attachment.setId(null);
                        if (BaseUtil.addAttachmentToDb(attachment, mEvent)) {
                            attachment.setItemId(mEvent.getItemId());
                            if (((Event) mEvent).getAttendees().size() > 0) {
                                attachment.setAttendeeAccess(attendeeAccess);
                            }
                            attachment.save(this, true);
                        }
                    }

                    // When the user organizes, attendee access on Drive is set with the account of
                    // the first attachment, loading its token first if none is cached. Errors are
                    // only logged.
                    if (((Event) mEvent).isOrganizer()) {
                        final User owner = AttachmentUserUtil.getUserFromAttachment(mUserServiceViewModel.getAttachmentUsers(), ((Event) mEvent).getAttachments(this).get(0));
                        if (owner != null) {
                            if (mUserServiceViewModel.getAttachmentToken(owner) != null) {
                                CloudStorage cloudStorage = CloudStorage.Companion.service(owner.getType(), mUserServiceViewModel.getAttachmentToken(owner));
                                if (cloudStorage instanceof GoogleDriveStorageService) {
                                    SetAttendeeGoogleAttachmentAccessTask.runTask(this, (GoogleDriveStorageService) cloudStorage, attendeeAccess, (Event) mEvent, e -> {
                                        if (e != null) {
                                            LogUtil.logE("EditActivity", "Error on setting attendee access to newly added attachments!");
                                        }
                                    });
                                }
                            } else {
                                // load the owner's token first, then set access
                                mUserServiceViewModel.loadAttachmentToken(owner, this, new AttachmentUserTokenLoadedListener() {
                                    @Override
                                    public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper token) {
                                        CloudStorage cloudStorage = CloudStorage.Companion.service(user.getType(), token.getToken());
                                        if (cloudStorage instanceof GoogleDriveStorageService) {
                                            SetAttendeeGoogleAttachmentAccessTask.runTask(EditActivity.this, (GoogleDriveStorageService) cloudStorage, attendeeAccess, (Event) mEvent, e -> {
                                                if (e != null) {
                                                    LogUtil.logE("EditActivity", "Error on setting attendee access to newly added attachments!");
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onInternetConnectionError() {
                                        // Ignore
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Ignore
                                    }

                                    @Override
                                    public void onReAuthError(User user, UserService userService) {
                                        // Ignore
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (mEvent instanceof Task) {
                //Subtasks also need to be persisted with assigned parent task
                for (Task subTask : ((Task) mEvent).getSubTasks(this)) {
                    if (forceReminderUpdate)
                        subTask.setId(null);
                    if (forceReminderUpdate)
                        subTask.setItemId(null);
                    // Subtasks move with the parent's collection and point to its item id.
                    subTask.setCollectionId(mEvent.getCollectionId());
                    subTask.setParentTaskId(mEvent.getItemId());
                    subTask.save(this, 2, null);
                }
            }

            // Removed reminders are deleted only now, after the item was saved; event reminder ids
            // stored negative become positive first, e.g. -42 becomes 42.
            for (BaseReminder reminder : mReminderCard.getDeletedReminders()) {
                if (reminder instanceof EventReminder && reminder.getReminderId() != null && Integer.parseInt(reminder.getReminderId()) < 0) {
                    // restore the positive reminder id before deleting
                    reminder.setReminderId(String.valueOf(Integer.parseInt(reminder.getReminderId()) * -1));
                }

                reminder.delete(this);
            }

            // Deleted attendees and subtasks are removed last.
            for (EventAttendee attendee : mAttendeeCard.getDeletedAttendees()) attendee.delete(this);
            for (Task task : mDeletedSubtasks) task.delete(this, 2);
        } else {
            // Create mode: tasks and birthdays save their reminders, and tasks their subtasks,
            // with the new item id.
            if (mEvent instanceof Task) {
                for (BaseReminder reminder : mEvent.getReminders(getContentResolver())) {
                    reminder.setReminderId(null);
                    reminder.setItemId(mEvent.getItemId());
                    if (reminder instanceof TaskReminder && mEvent.getDtstart() != mDtstartBeforeEdit) {
                        // reset postponed counter if the start date changes
                        ((TaskReminder) reminder).setSnoozedMinutes(0);
                    }
                    reminder.save(this);
                }

                for (Task task : ((Task) mEvent).getSubTasks(this)) {
                    task.setItemId(null);
                    task.setCollectionId(mEvent.getCollectionId());
                    task.setParentTaskId(mEvent.getItemId());
                    task.save(this, 2, null);
                }
            } else if (mEvent instanceof Birthday) {
                for (BaseReminder reminder : mEvent.getReminders(getContentResolver())) {
                    reminder.setReminderId(null);
                    reminder.setItemId(mEvent.getItemId());
                    reminder.save(this);
                }
            }
        }

        // Remembers the last used calendar (its id parsed as a number) or task list for later
        // defaults.
        if (mEvent instanceof Event) {
            if (mEvent.getCollectionId().length() > 0)
                SettingsHelper.Eventdefaults.setLastUsedCalendarId(this, Long.parseLong(mEvent.getCollectionId()));
        } else if (mEvent instanceof Task) {
            SettingsHelper.Eventdefaults.setLastUsedTasklistId(this, mEvent.getCollectionId());
        }

        //HISTORY for title / location / attendees
        if (!(mEvent instanceof Birthday)) {
            // History: titles in category 2 for events or 5 for tasks, locations in 3, attendees
            // in 4 as Name <email> without the user's own account. Each hit raises its count and
            // refreshes its time.
            HistoryManager historyManager = new HistoryManager(EditActivity.this);
            HistoryItem title = historyManager.getItem(mEvent instanceof Task ? 5 : 2, mEvent.getTitle());
            if (title == null) {
                title = new HistoryItem(mEvent instanceof Task ? 5 : 2, mEvent.getTitle());
            }
            title.setCount(title.getCount() + 1);
            title.setTimestamp(System.currentTimeMillis());
            historyManager.addOrEditItem(title);

            if (mEvent.getLocation() != null && mEvent.getLocation().length() > 0) {
                HistoryItem location = historyManager.getItem(3, mEvent.getLocation());
                if (location == null) {
                    location = new HistoryItem(3, mEvent.getLocation());
                }
                location.setCount(location.getCount() + 1);
                location.setTimestamp(System.currentTimeMillis());
                historyManager.addOrEditItem(location);
            }

            if (mEvent instanceof Event) {
                for (EventAttendee attendee : ((Event) mEvent).getAttendees(getContentResolver())) {
                    if (attendee.getEmail() == null) continue;
                    if (attendee.getEmail().equals(mEvent.getAccountName()) || attendee.getEmail().equals(((Event) mEvent).getOwnerAccount()))
                        continue;

                    String attendeeString = attendee.getName() + " <" + attendee.getEmail() + ">";
                    HistoryItem attendeeHistoryItem = historyManager.getItem(4, attendeeString);
                    if (attendeeHistoryItem == null) {
                        attendeeHistoryItem = new HistoryItem(4, attendeeString);
                    }
                    attendeeHistoryItem.setCount(attendeeHistoryItem.getCount() + 1);
                    attendeeHistoryItem.setTimestamp(System.currentTimeMillis());
                    historyManager.addOrEditItem(attendeeHistoryItem);
                }
            }
            // Stored templates count their uses; the ids -1 to -4 are skipped.
            if (mSelectedTemplate != null && !"-1".equals(mSelectedTemplate.getTemplateId()) &&
                    !"-2".equals(mSelectedTemplate.getTemplateId()) && !"-3".equals(mSelectedTemplate.getTemplateId()) && !"-4".equals(mSelectedTemplate.getTemplateId())) {
                mSelectedTemplate.setCount(mSelectedTemplate.getCount() + 1);
                mSelectedTemplate.setTimeStamp(System.currentTimeMillis());
                mTemplatesManager.addOrEditTemplate(mSelectedTemplate);
            }
        }

        // The host hears about the save only for non-birthdays.
        if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            mOnEditActivityActionsListener.onEditActivityEventSaved();
        return true;
    }

    /**
     * BetterPickers date result for birthdays. A yearless birthday keeps the start calendar's
     * year, and start and end get the same day. Lunar handling mirrors fillView: the lunar date is
     * taken in this year and the start calendar restored.
     */
    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

        if (!((Birthday) mEvent).isWithYear()) {
            year = mStartCalendar.get(Calendar.YEAR);
        }

        mStartCalendar.set(year, monthOfYear, dayOfMonth);
        mEndCalendar.set(year, monthOfYear, dayOfMonth);
        mEvent.setDtstart(mStartCalendar.getTimeInMillis());
        mEvent.setDtend(mEndCalendar.getTimeInMillis());

        if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!((Birthday) mEvent).isWithYear()) {
                int gregYear = mStartCalendar.get(Calendar.YEAR);
                long originTime = mStartCalendar.getTimeInMillis();
                mStartCalendar.add(Calendar.YEAR, LunarDateTimeUtil.getCurrentGregorianYear() - gregYear);
                mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                mStartCalendar.setTimeInMillis(originTime);
            } else {
                mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            }
        }

        updateRecurrenceRule();
        fillView();
    }

    /**
     * Loads the selected collection's color key map; an empty map falls back to a fixed set of
     * Google event colors, and local calendars get a flag when the map is turned into an array.
     */
    @SuppressLint("MissingPermission")
    private void loadEventColors() {
        mEventColorKeyMap = EventUtil.loadEventColors(this, mSelectedCollection);
        if (mEventColorKeyMap.size() > 0) {
            mEventColors = EventUtil.getArrayFromEventColorMap(mEventColorKeyMap,
                    mSelectedCollection.getAccountType() != null &&
                            mSelectedCollection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL));
        } else {
            mEventColors = EventUtil.GOOGLE_EVENT_COLORS;
        }
    }

    /**
     * Contact action from the title suggestions: the title becomes the adapter's text and the
     * contact is linked without changing the title again.
     */
    @Override
    public void onLinkContact(LinkedContact contact, String title) {
        mEventTitle.setText(title);
        setLinkedContactToEventAndFillView(contact, false);
        BaseUtil.showExtendedSnackbar(this, getString(R.string.contact_linked), -1);
    }

    /**
     * Attendee action from the title suggestions: the title is replaced and the attendee added to
     * the card.
     */
    @Override
    public void onInviteAttendee(EventAttendee attendee, String title) {
        mEventTitle.setText(title);
        mAttendeeCard.addAttendeeAndUpdateView(attendee);
        fillView();
        BaseUtil.showExtendedSnackbar(this, getString(R.string.atendee_added), -1);
    }

    /**
     * Host registration; null turns the callbacks off, and most call sites check for null first.
     */
    public void setOnEditActivityActionsListener(OnEditActivityActionsListener listener) {
        mOnEditActivityActionsListener = listener;
    }

    /**
     * Called after the interstitial closes or was not shown, to finish with the fade.
     */
    @Override
    public void onAdClosedOrNotShown() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Wires each formatting button of the description toolbar.
     */
    private void setupHtmlToolbar() {
        setupHtmlBold();
        setupHtmlItalic();
        setupHtmlUnderlined();
        setupHtmlList();
        setupHtmlOrderedList();
        setupHtmlLink();
        setupHtmlClearFormats();
    }

    /**
     * true hides the toolbar and sets the card back to wrap content; false shows the toolbar again
     * only if the description has focus.
     */
    private void removeHtmlToolbar(boolean resetDescriptionHeight) {
        if (resetDescriptionHeight) {
            mHtmlToolbar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDescriptionLayout.setLayoutParams(layoutParams);
        } else {
            if (mEventDescription.hasFocus()) {
                fadeHtmlToolbar(true);
            }
        }
    }

    /**
     * Expands the card to fit the text plus the toolbar, never below the restored height: extended
     * height + lines x line height - (toolbar height - card bottom margin). Example: 200 + 3 x 40
     * - (48 - 8) = 280 px. Collapsing returns to wrap content.
     */
    private void fadeHtmlToolbar(boolean showHtmlToolbar) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();

        if (showHtmlToolbar) {

            AutoTransition slideToolbar = new AutoTransition();
            slideToolbar.setDuration(225);
            TransitionManager.beginDelayedTransition(mContentContainer, slideToolbar);
            int descriptionHeight = (int) (getResources().getDimension(R.dimen.editevent_description_extended_height) + mEventDescription.getLineCount() * mEventDescription.getLineHeight() -
                    (getResources().getDimension(R.dimen.editevent_html_toolbar_height) - getResources().getDimension(R.dimen.detail_card_margin_bottom)));
            layoutParams.height = Math.max(mDescriptionLayoutHeight, descriptionHeight);
            mDescriptionLayout.setLayoutParams(layoutParams);
            mHtmlToolbar.setVisibility(View.VISIBLE);
            // toolbar not laid out yet on phones: scroll to the description instead of requesting its rectangle
            if (mHtmlToolbar.getHeight() == 0 && !Util.isTablet(this)) {
                mScrollView.smoothScrollTo(0, mDescriptionLayout.getTop() - mDescriptionLayout.getHeight());
            } else {
                // Asks the scroll view to bring the toolbar on screen.
                Rect rect = new Rect(mHtmlToolbar.getLeft(), mHtmlToolbar.getTop(), mHtmlToolbar.getRight(), mHtmlToolbar.getHeight());
                mHtmlToolbar.requestRectangleOnScreen(rect, false);
            }
        } else {
            AutoTransition slideToolbar = new AutoTransition();
            slideToolbar.setDuration(225);
            TransitionManager.beginDelayedTransition(mContentContainer, slideToolbar);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDescriptionLayout.setLayoutParams(layoutParams);
            mHtmlToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Each button toggles its span type by checking whether the selection already holds it (bold
     * 1, italic 2, underline 3, bullet 5, ordered 8), then recolors itself through
     * updateHtmlToolbar.
     */
    private void setupHtmlBold() {
        IconImageButton boldButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_bold);
        boldButton.setOnClickListener(v -> {
            mEventDescription.bold(!mEventDescription.contains(1));
            updateHtmlToolbar(0, boldButton);
        });
    }

    private void setupHtmlItalic() {
        IconImageButton italicButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_italic);
        italicButton.setOnClickListener(v -> {
            mEventDescription.italic(!mEventDescription.contains(2));
            updateHtmlToolbar(1, italicButton);
        });
    }

    private void setupHtmlUnderlined() {
        IconImageButton underlineButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_underlined);
        underlineButton.setOnClickListener(v -> {
            mEventDescription.underline(!mEventDescription.contains(3));
            updateHtmlToolbar(2, underlineButton);
        });
    }

    private void setupHtmlList() {
        IconImageButton listButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_list);
        listButton.setOnClickListener(v -> {
            mEventDescription.bullet(!mEventDescription.contains(5));
            updateHtmlToolbar(3, listButton);
        });
    }

    private void setupHtmlOrderedList() {
        IconImageButton orderedListButton = (IconImageButton) findViewById(R.id.editevent_html_toolbar_ordered_list);
        orderedListButton.setOnClickListener(v -> {
            mEventDescription.ordered(!mEventDescription.contains(8));
            updateHtmlToolbar(4, orderedListButton);
        });
    }

    private void setupHtmlLink() {
        ((IconImageButton) findViewById(R.id.editevent_html_toolbar_link)).setOnClickListener(view -> showHtmlLinkDialog());
    }

    private void setupHtmlClearFormats() {
        ((IconImageButton) findViewById(R.id.editevent_html_toolbar_clear_formats)).setOnClickListener(view -> {
            // Clears all spans and then renumbers ordered lists.
            mEventDescription.clearFormats();
            mEventDescription.cleanOrdered();
        });
    }

    /**
     * Passes the selected text and its start to the link dialog (result 53); with no selection the
     * text is empty.
     */
    private void showHtmlLinkDialog() {
        int start = mEventDescription.getSelectionStart();
        int end = mEventDescription.getSelectionEnd();
        String selectedText = mEventDescription.getText().toString().substring(start, end);
        DialogActivity.open(EditActivity.this, 53, HtmlLinkDialogFragment.class, HtmlLinkDialogFragment.createBundle(selectedText, "", start));
    }

    /**
     * Links the first occurrence of the title at or after the selection start, appending the title
     * first when it is not found. An empty title appends and links the URL itself; an empty URL
     * does nothing.
     */
    private void applyLinkToDescription(String linkTitle, String linkUrl, int selectionStart) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(linkTitle)) {
            int replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart);

            if (replacementStartIndex <= -1) {
                mEventDescription.setText(mEventDescription.getText().append(linkTitle));
                replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart);
            }
            mEventDescription.link(linkUrl, replacementStartIndex, replacementStartIndex + linkTitle.length());
            mEventDescription.setSelection(mEventDescription.getEditableText().toString().indexOf(linkTitle, selectionStart) + linkTitle.length());
        } else {
            mEventDescription.setText(mEventDescription.getText().append(linkUrl));
            int replacementStartIndex = mEventDescription.getEditableText().toString().indexOf(linkUrl, selectionStart);
            mEventDescription.link(linkUrl, replacementStartIndex, replacementStartIndex + linkUrl.length());
            mEventDescription.setSelection(selectionStart + linkUrl.length());
        }
    }

    /**
     * Grows or shrinks the card by one line height per changed line: 10 to 12 lines of 40 px adds
     * 80 px. The first call only records the count.
     */
    private void updateDescriptionLayout() {
        if (mDescriptionLineCount != 0) {
            int increasedLineCount = mEventDescription.getLineCount() - mDescriptionLineCount;
            if (mDescriptionLineCount < mEventDescription.getLineCount()) {
                int descriptionHeight = mDescriptionLayout.getHeight() + mEventDescription.getLineHeight() * increasedLineCount;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
                layoutParams.height = descriptionHeight;
                mDescriptionLayout.setLayoutParams(layoutParams);
            } else if (mDescriptionLineCount > mEventDescription.getLineCount()) {
                int descriptionHeight = mDescriptionLayout.getHeight() - mEventDescription.getLineHeight() * (increasedLineCount * -1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
                layoutParams.height = descriptionHeight;
                mDescriptionLayout.setLayoutParams(layoutParams);
            }
        }
        if (mEventDescription.getLineCount() > 0) {
            mDescriptionLineCount = mEventDescription.getLineCount();
        }
    }

    /**
     * Active formats get a black icon on a rounded background; inactive ones the theme icon color
     * with the borderless background.
     */
    public void updateHtmlToolbar(int position, IconImageButton button) {
        Drawable icon = button.getDrawable();
        boolean iconActivated = (position == 0 && mEventDescription.contains(1)) ||
                (position == 1 && mEventDescription.contains(2)) ||
                (position == 2 && mEventDescription.contains(3)) ||
                (position == 3 && mEventDescription.contains(5)) ||
                (position == 4 && mEventDescription.contains(8)) ||
                (position == 5 && mEventDescription.contains(7));
        if (iconActivated) {
            Util.colorizeDrawable(icon, getResources().getColor(R.color.black));
            button.setBackground(ContextCompat.getDrawable(this, R.drawable
                    .bg_image_button_rounded_corner));
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
            Util.colorizeDrawable(icon, ContextCompat.getColor(this, typedValue.resourceId));
            getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
            button.setBackgroundResource(typedValue.resourceId);
        }
        button.setImageDrawable(icon);
    }

    /**
     * Cancels the address lookup if it is still pending or running, so it does not report to a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mGetAddressFromLocationProviderAsyncTask != null) {
            if (mGetAddressFromLocationProviderAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING) ||
                    mGetAddressFromLocationProviderAsyncTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                mGetAddressFromLocationProviderAsyncTask.cancel(true);
            }
        }
    }


    public AttachmentCard getAttachmentCard() {
        return mAttachmentCard;
    }

    /**
     * null means location is off, an empty list means no address, one address is used directly and
     * several open a picker (result 55).
     */
    private void performGetAddressFromLocationServiceClick(ArrayList<String> addresses) {
        if (addresses == null) {
            BaseUtil.showExtendedSnackbar(this, getString(R.string.edit_activity_location_from_gps_error_enable_location_service), 0);
        } else if (addresses.size() == 0) {
            BaseUtil.showExtendedSnackbar(this, getString(R.string.edit_activity_location_from_gps_error), 0);
        } else if (addresses.size() == 1) {
            mEventLocation.setText(addresses.get(0));
            mEventLocation.setSelection(mEventLocation.getText().toString().length());
        } else {
            DialogActivity.open(EditActivity.this, 55,
                    ListPickerDialogFragment.class, ListPickerDialogFragment.createBundle(getString(R.string.location), addresses.toArray(
                            new String[0])));
        }
    }

    /**
     * Keeps the title focus only for the title history result.
     */
    private void clearFocusOnEventTitle(int reference) {
        if (mEventTitle != null && reference != 26) {
            mEventTitle.clearFocus();
        }
    }

    /**
     * Nothing to do on this result.
     */
    @Override
    public void onUserAddedActivityResultOk() {
        //No action needed on activity result ok
    }

}

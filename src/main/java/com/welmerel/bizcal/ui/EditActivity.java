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

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements
        TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler,
        PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener,
        AdListenerCallback, View.OnClickListener {

    /**
     * Starts at 0 until a save mode is chosen.
     */
    private int mSaveMode = 0;
    private int mEditMode;
    private boolean mCreateCopy;
    private boolean mDirectEditing;

    private Template mSelectedTemplate;
    private BaseItem mEvent;

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private android.icu.util.Calendar mLunarStartCalendar;
    private android.icu.util.Calendar mLunarEndCalendar;

    private CalendarModel[] mCalendars;
    private Template mNewTemplate;
    private BaseCollection mSelectedCollection;
    private ArrayList<Birthday> mDialogBirthdays;

    /**
     * Stays false unless a create intent asked to open the drawer.
     */
    private boolean mOpenDrawer = false;

    private Animation mAnimationIn;
    private Animation mAnimationOut;

    // Content View
    private LinearLayout mContentContainer;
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
    private boolean mEmoticonMode;
    private String mEmoticonResName = "";

    private TitleAutoCompletionAdapter mTitleAdapter;
    private TitleAutoCompletionAdapter mContactsAdapter;

    private ReminderCard mReminderCard;

    private TextInputLayout mDescriptionInputLayout;
    private TextInputLayout mLocationInputLayout;

    private GetAddressFromLocationProviderAsyncTask mGetAddressFromLocationProviderAsyncTask;
    private boolean mAdjustEventTextColor;
    private boolean mBaseCollectionTextColorAlwaysBlack;
    private boolean mUseTomTom;
    private int mBirthdayDefaultYear;
    private BirthdayType[] mBirthdayTypes;
    private Tasklist[] mTasklists;
    private boolean mShowAllTaskLists;
    private String mRruleBeforeEdit;
    /**
     * Defaults to true, so default reminders may be changed unless this is switched off.
     */
    private boolean mChangeDefaultReminders = true;
    private long mDtstartBeforeEdit;
    private int mCurrentYear;
    private int[] mTmpCustomColors;

    private boolean mShowMapButton;
    private LinkedContact mDialogLinkedContact;
    private LinearLayout mCalendarSpinner;
    private LinearLayout mCalendarSpinnerStyle;
    private IconTextView mCalendarSpinnerTitle;
    private IconTextView mCalendarSpinnerSubTitle;
    private RelativeLayout.LayoutParams mParamsSpinner;
    private float mSpinnerMarginLeftPortrait;
    private View mCalendarLayoutBackground;
    private RelativeLayout mCalendarLayout;
    private View mScrollViewPlaceHolder;
    private int mDescriptionLayoutHeight = 0;
    private LinkedHashMap<String, Integer> mEventColorKeyMap;
    private int[] mEventColors;
    private boolean mShowLunarDates;
    private int mDescriptionLineCount;

    // Attachments
    private int mAttachmentAuthFeature;
    private AttachmentCard mAttachmentCard;
    private IconTextView mAttachmentCardAdd;
    private IconTextView mAttachmentCardPickImage;
    private IconTextView mAttachmentCardCaptureAudio;
    private IconTextView mAttachmentCardCapturePhoto;

    // Action Bar Elements
    private IconTextView mActionBarDoneButton;
    private IconImageButton mActionBarDeleteButton;
    private IconImageButton mActionBarVoiceInputButton;
    private int mActionbarHeight;
    private float mDoneWidth;
    private boolean mRightToLeftLayout;
    private Drawable mDrawableClearBlack;
    private Drawable mDrawableClearWhite;

    private boolean iconIsGone;
    private float mPaddingLeftContent;
    private float mPaddingDiff;
    private boolean mSaveClicked;

    // Attendee stuff
    private AttendeeCard mAttendeeCard;
    private PriorityCard mPriorityCard;

    // Voice recognition
    private CardView mVoiceRecognitionContainer;
    private IconTextView mVoiceRecognitionMatch;
    private IconImageButton mVoiceRecognitionHelp;

    /**
     * Starts false and marks that the app has been closed.
     */
    private boolean mAppClosed = false;

    // Observer
    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private TemplatesManager mTemplatesManager;

    private ArrayList<Template> mTemplates;

    private String mOriginalCollectionId;

    public DrawerLayout mDrawerLayout;

    /**
     * Callbacks fired on the outcome of saving and whenever the time, show-me-as, all-day or
     * repeat settings change.
     */
    public interface OnEditActivityActionsListener {
        void onEditActivityEventSaved();
        void onEditActivityEventNotSaved();

        /**
         * Passes the new start and end calendars together with the flags, so a listener gets the
         * full state in one call.
         */
        void onEventPropertiesChanged(Calendar fromNewCalendar, Calendar toNewCalendar, int showMeAs, boolean isAllDay, boolean isRepeating);
    }

    /**
     * Explicit intent aimed at this activity. The action string alone tells insert apart from
     * edit.
     */
    private static Intent getIntent(Context context, String action) {
        return new Intent(context, EditActivity.class).setAction(action);
    }

    /**
     * Base of every create intent. All of them use ACTION_INSERT with a start time and the task
     * flag, and the other overloads only add extras.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean task) {
        return getIntent(context, Intent.ACTION_INSERT)
                .putExtra("beginTime", beginTime)
                .putExtra("extra_create_task", task);
    }

    /**
     * template must be non-null, because its id is read here. Only the id is passed, not the
     * template itself.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean task, Template template) {
        Intent intent = getCreateIntent(context, beginTime, task);
        intent.putExtra("extra_template_id", template.getTemplateId());

        return intent;
    }

    /**
     * A null collection adds no extra, and so does a collection that is neither a Tasklist nor a
     * CalendarModel. Tasklists go under "tasklist_id" and calendars under "_id", so the receiver
     * must check both keys.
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
     * This overload always creates an event, never a task, because task is fixed to false. It adds
     * the all-day and open-drawer flags on top of the base create extras.
     */
    public static Intent getCreateIntent(Context context, long beginTime, boolean allDay, boolean openDrawer) {
        return getCreateIntent(context, beginTime, false)
                .putExtra("allDay", allDay)
                .putExtra("extra_open_drawer", openDrawer);
    }

    /**
     * A copy is an insert intent carrying the whole item plus extra_create_copy. Because the
     * action is ACTION_INSERT, saving creates a new item rather than changing the source.
     */
    public static Intent getCopyIntent(Context context, BaseItem item) {
        Intent intent = getCreateIntent(context, item);
        intent.putExtra("extra_create_copy", true);
        return intent;
    }

    /**
     * Extras are keyed by runtime type. Anything that is neither Event nor Birthday is serialized
     * under "extra_task", so a new BaseItem subtype would be read back as a task. The item travels
     * as Gson JSON, so the receiver gets a new object, not the caller's instance.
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
     * Adds the direct-editing flag on top of the regular edit intent, so both overloads carry the
     * same item and edit mode extras.
     */
    public static Intent getEditIntent(Context context, BaseItem item, int editMode, boolean directEditing) {
        return getEditIntent(context, item, editMode)
                .putExtra("extra_direct_editing", directEditing);
    }

    /**
     * Same type dispatch as the create intent, but with ACTION_EDIT. The edit mode is always
     * attached, whatever the item type.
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
     * Each call returns a new Runnable. The drawer may still be null when it runs. The time
     * selection hint is set even when no drawer exists.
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
     * Deletes only the item being edited, wrapped in a one-element array. The sync flag is true
     * only for an Event that has a sync id, and Birthdays and Tasks always pass false.
     */
    private View.OnClickListener mDeleteListener = view -> EventUtil.deleteEvents(EditActivity.this,
            new BaseItem[] {mEvent}, 0, mEvent instanceof Event && ((Event) mEvent).getSyncId() != null,
            60, 60, 60);

    /**
     * Done and discard share this listener. Only a view whose id is actionbar_done saves, and any
     * other view that gets it finishes without saving. The attendee access mode is read from
     * mEvent when clicked, so it reflects the current item.
     */
    private View.OnClickListener mDoneDiscardListener = (View.OnClickListener) view ->
            finish(view.getId() == R.id.actionbar_done, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));

    /**
     * Any click on the voice input button starts voice recognition.
     */
    private View.OnClickListener mVoiceInputListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startVoiceRecognitionActivity();
        }
    };

}

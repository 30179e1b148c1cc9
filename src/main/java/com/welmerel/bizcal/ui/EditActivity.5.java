package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.NoCalendarsFoundDialogFragment;
import com.welmerel.bizcal.ui.dialogs.VoiceInputHelpDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.ui.settings.CreateEditPreferences;
import com.welmerel.bizcal.ui.settings.SettingsActivity;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Create/edit screen for one BaseItem, which is an Event, Birthday or Task. It handles date, time
 * zone, voice input, contact and account callbacks.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener,
        AdListenerCallback, View.OnClickListener {

    public DrawerLayout mDrawerLayout;
    private boolean mRightToLeftLayout;

    private CalendarModel[] mCalendars;
    private BirthdayType[] mBirthdayTypes;
    private Tasklist[] mTasklists;
    private int mBirthdayDefaultYear;
    private TemplatesManager mTemplatesManager;
    private boolean mShowAllTaskLists;
    private ArrayList<Template> mTemplates;
    private Template mSelectedTemplate;

    private int mEditMode;
    private int mSaveMode = 0;
    private BaseItem mEvent;
    private BaseCollection mSelectedCollection;
    private boolean mCreateCopy;
    private Template mNewTemplate;

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private android.icu.util.Calendar mLunarStartCalendar;
    private android.icu.util.Calendar mLunarEndCalendar;

    private ArrayList<Task> mDeletedSubtasks;
    private AttendeeCard mAttendeeCard;
    private ReminderCard mReminderCard;

    private boolean mShowLunarDates;

    private boolean mAppClosed = false;

    private boolean mDirectEditing;

    private String mOriginalCollectionId;

    private CardView mDescriptionLayout;
    private IconTextView mActionBarDoneButton;

    private int mDescriptionLineCount;

    /**
     * Shown once, and only if every condition holds: voice input is supported and available, the
     * edit-screen hint was already dismissed, and the voice dialog hint has not been shown. The
     * app must also have been installed over two weeks. rightMargin places the hint arrow and
     * becomes the left margin in right-to-left layouts.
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
                // If this package lookup fails, pi stays null and the hint is never shown.
                pi = getPackageManager().getPackageInfo("com.welmerel.bizcal.huawei", 0);
            } catch (PackageManager.NameNotFoundException nnfe) {
                LogUtil.logException(nnfe);
            }
            // Only show the hint when the app has been installed for more than two weeks
            if (pi != null && pi.firstInstallTime < System.currentTimeMillis() - 2L * 7 * 24 * 60 * 60 * 1000) {
                // Two weeks is 2 * 7 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms. The 2L keeps the
                // product in long arithmetic.
                final Resources res = getResources();
                if (res != null) {
                    final DisplayMetrics metrics = res.getDisplayMetrics();
                    final TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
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
                        if (mRightToLeftLayout) {
                            llp.setMargins(rightMargin, llp.topMargin, llp.rightMargin, llp.bottomMargin);
                        } else {
                            llp.setMargins(llp.leftMargin, llp.topMargin, rightMargin, llp.bottomMargin);
                        }
                        voiceInputHintArrow.setLayoutParams(llp);
                    }
                    // Pads the hint below the action bar. Padding is 0 if actionBarSize does not
                    // resolve.
                    voiceInputHint.setPadding(0, actionBarHeight, 0, 0);
                    voiceInputHint.setVisibility(View.VISIBLE);

                    // The flag is already stored, so dismissing by touch only hides the view. The
                    // touch is consumed so it does not reach the form underneath.
                    voiceInputHint.setOnTouchListener((view, event) -> {
                        voiceInputHint.setVisibility(View.GONE);
                        return true;
                    });
                }
            }
        } else {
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
            // The first time through, only the help dialog opens, with request code 51;
            // recognition is not started. The recognizer result comes back with request code 50.
            DialogActivity.open(EditActivity.this, 51,
                VoiceInputHelpDialogFragment.class, null);
            return;
        }

        // Create an intent with the RecognizerIntent action
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Configure the intent
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_input));
        // A language is only forced when the app language setting is not 0 and the locale differs
        // from the system default. "en" is sent as "en-US".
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

    private void setTimeData(){
        // Configure calendar
        TimeZone tz = TimeZone.getTimeZone(mEvent.getTimeZone());
        // Start and end get separate Calendar instances so that changing one never moves the
        // other.
        Calendar newtime = Calendar.getInstance(tz);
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
            calendar.setTimeInMillis(mEvent.getDtstart());
            // A birthday without a year takes mBirthdayDefaultYear. Its title is replaced with the
            // person's name before the dates are copied.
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
            // An all-day range with equal start and end is zero-length, so the end date is set
            // equal to the start date. Otherwise the exclusive end applies: dtend Jan 6 00:00 UTC
            // minus 1 ms is Jan 5 23:59:59.999, so a one-day event ends on Jan 5.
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
            // Timed items keep their exact instants. These replace the midnight set above.
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
        }

        // The lunar calendars need android.icu, so they are only built on API 24 and later. They
        // use the default time zone and the raw dtstart/dtend, unlike the all-day handling above.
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

    @SuppressLint("ClickableViewAccessibility")
    private void setTimeSelectionHint() {
        final LinearLayout eventCreationHint = (LinearLayout) findViewById(R.id.event_creation_hint);

        // The hint shows until dismissed, and only with a drawer layout or in landscape. Both the
        // touch and the settings link set the flag so it does not return.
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

            // Landscape tablets get only the drag text. Everything else also gets the swipe text.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && Util.isTablet(this)) {
                eventCreationHintText.setText(getString(R.string.event_creation_hint_drag_tablets));
            } else {
                eventCreationHintText.setText(getString(R.string.event_creation_hint_drag)
                        + "\n\n" + getString(R.string.event_creation_hint_swype));
            }

            TextView eventCreationHintSettings = (TextView) findViewById(R.id.event_creation_hint_settings);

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
     * Picks the collection that owns mEvent, falling back to a default. Returns false when none
     * exists; the activity has already been finished by then and the caller should stop.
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

        // The current collection id is passed so the list can be narrowed when not all task lists
        // are shown.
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
            // For events, the configured default calendar is tried first. If it is not among the
            // loaded calendars, the first calendar is used.
            if (mEvent instanceof Event) {
                if (mCalendars == null || mCalendars.length <= 0) {
                    openNoCalendarsFoundDialog();
                    return false;
                } else {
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
        // Catches an item that is none of the three types, which would otherwise leave no
        // collection selected.
        if(mSelectedCollection == null) {
            openNoCalendarsFoundDialog();
            return false;
        }

        // Templates are only loaded in edit mode -1.
        if (mEditMode == -1) {
            mTemplates = mTemplatesManager.getTemplates();
        }

        return true;
    }

    private void toastAndFinish(int messageResId) {
        Toast.makeText(this, getString(messageResId), Toast.LENGTH_LONG).show();
        finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
    }

    /**
     * The dialog opens in its own activity, and this screen finishes right after.
     */
    private void openNoCalendarsFoundDialog(){
        DialogActivity.open(EditActivity.this, -1,
                NoCalendarsFoundDialogFragment.class, null);
        finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Store event
        final Gson gson = Util.getGson();
        // The key follows the item type. Anything that is neither an Event nor a Birthday is
        // stored as a task.
        if (mEvent instanceof Event) {
            savedInstanceState.putString("extra_event", gson.toJson(mEvent));
        } else if (mEvent instanceof Birthday) {
            savedInstanceState.putString("extra_birthday", gson.toJson(mEvent));
        } else {
            savedInstanceState.putString("extra_task", gson.toJson(mEvent));
        }
        // Gson writes a null template as the string "null".
        savedInstanceState.putString("template", gson.toJson(mNewTemplate));
        savedInstanceState.putString("selected.template", gson.toJson(mSelectedTemplate));
        savedInstanceState.putInt("extra_edit_mode", mEditMode);
        savedInstanceState.putBoolean("extra_close_main_app", mAppClosed);
        savedInstanceState.putBoolean("extra_direct_editing", mDirectEditing);
        savedInstanceState.putInt("savemode", mSaveMode);
        // The attendee card, reminder card and description layout must be set up before state is
        // saved, since they are dereferenced here.
        savedInstanceState.putString("deletedattendees", gson.toJson(mAttendeeCard.getDeletedAttendees()));
        savedInstanceState.putString("deletedreminders", gson.toJson(mReminderCard.getDeletedReminders()));
        savedInstanceState.putString("deletedsubtasks", gson.toJson(mDeletedSubtasks));
        savedInstanceState.putString("originalcollectionid", mOriginalCollectionId);
        // This stores the current height in pixels, so it is 0 if the layout has not been measured
        // yet.
        savedInstanceState.putInt("description_layout_height", mDescriptionLayout.getHeight());
        savedInstanceState.putBoolean("extra_create_copy", mCreateCopy);
        savedInstanceState.putInt("description_line_count", mDescriptionLineCount);
        savedInstanceState.putBoolean("mShowAllTaskLists", mShowAllTaskLists);
    }

}

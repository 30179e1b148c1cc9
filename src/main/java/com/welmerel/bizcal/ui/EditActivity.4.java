package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.ui.content.GetAddressFromLocationProviderAsyncTask;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.EmoticonsDialogFragment;
import com.welmerel.bizcal.ui.dialogs.RecurrencePickerDialog;
import com.welmerel.bizcal.ui.dialogs.TemplateDialogFragment;
import com.welmerel.bizcal.ui.dialogs.TimePickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.VoiceInputHelpDialogFragment;
import com.welmerel.bizcal.ui.dialogs.history.HistoryDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Edit screen for events, tasks and birthdays; every control on the screen is handled by
 * onClick().
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

    private BaseItem mEvent;

    private EditText mSubtaskNewEdit;
    private LinearLayout mContentContainer;

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    private GetAddressFromLocationProviderAsyncTask mGetAddressFromLocationProviderAsyncTask;

    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private ProgressBar mEventLocationGpsProgressBar;
    private ImageButton mEventLocationGps;

    private View mEventRepeatCard;

    private Template mNewTemplate;
    private RadioButton mEventSaveTemplateBothRadioButton;
    private RadioButton mEventSaveTemplateOnlyRadioButton;
    private CheckBox mEventTemplateCheckbox;
    /**
     * 0 saves the item and the template, 1 saves only the template.
     */
    private int mSaveMode = 0;

    private IconTextView mAttachmentCardAdd;
    private IconTextView mAttachmentCardPickImage;
    private IconTextView mAttachmentCardCapturePhoto;
    private IconTextView mAttachmentCardCaptureAudio;

    /**
     * Which attachment action to resume once storage permission is granted, 0 to 3.
     */
    private int mAttachmentAuthFeature;

    /**
     * Notified when the edited item is saved or not saved, and when its time, colour, all-day flag
     * or kind change.
     */
    public interface OnEditActivityActionsListener {
        void onEditActivityEventNotSaved();
        void onEditActivityEventSaved();
        void onEventPropertiesChanged(Calendar startTime, Calendar endTime, int color, boolean allDay, boolean task);
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored.
        if (view != null) {
            if (view.getId() == R.id.editevent_subtask_add_button) {
                // Empty input adds no subtask.
                if (mSubtaskNewEdit.getText().length() != 0) {
                    addSubTask(mSubtaskNewEdit.getText().toString());
                }
            } else if (view.getId() == R.id.editevent_event_title_history) {
                FlurryUtil.sendEvent("Buttons", "EditActivity", "title history");
                int titlePart = 2;
                if (mEvent instanceof Task) {
                    titlePart = 5;
                }
                // The history list shown depends on the item type: Tasks use a different title
                // history than other items.
                DialogActivity.open(EditActivity.this, 26, HistoryDialogFragment.class, HistoryDialogFragment.createBundle(titlePart));
            } else if (view.getId() == R.id.editevent_event_title_emoticons) {
                String[] blacklist = new String[]{};
                int emoticon;
                // Only Events and Tasks carry an emoticon here; every item that is not an Event is
                // read as a Task.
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
                // Events pass both start and end so the picker can keep the range; other items
                // pass only the start.
                if (mEvent instanceof Event) {
                    arguments = com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mEvent.getColor(), false, mEvent.isAllDay(), mStartCalendar.getTimeZone().getID(), null);
                } else {
                    // This is the same Calendar object as mStartCalendar, not a copy, so resetting
                    // it below also moves mStartCalendar to now.
                    Calendar time = mStartCalendar;

                    // items without a date are stored far in the future; start the picker at today instead
                    if (time.get(Calendar.YEAR) > 3000) {
                        time.setTimeInMillis(System.currentTimeMillis());
                    }

                    // start BetterPickers
                    if (mEvent instanceof Birthday) {
                        DatePickerBuilder builder = new DatePickerBuilder();
                        builder.setFragmentManager(getSupportFragmentManager());
                        builder.setDropYear(!((Birthday) mEvent).isWithYear());
                        builder.setStyleResId(ThemeUtil.getBetterPickersStyleThemeId(Settings.Themecolor.getTheme(this)));
                        builder.show();
                        return;
                    }
                    arguments = com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(time.getTimeInMillis(), mEvent.getColor(), mEvent.isAllDay(), time.getTimeZone().getID());
                }
                DialogActivity.open(EditActivity.this, 33, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.class, arguments);
            } else if (view.getId() == R.id.editevent_event_fromtime) {
                DialogActivity.open(EditActivity.this, 31, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(getString(R.string.editevent_from), mStartCalendar.get(Calendar.HOUR_OF_DAY), mStartCalendar.get(Calendar.MINUTE)));
            } else if (view.getId() == R.id.editevent_event_from_remove) {
                // Removing the start date stores Long.MAX_VALUE as both start and end, the
                // far-future "no date" value checked above, and makes the item all-day in UTC.
                mEvent.setDtstart(Long.MAX_VALUE);
                mEvent.setDtend(Long.MAX_VALUE);
                mEvent.setAllDay(true);
                setTimeZone("UTC");
                final AutoTransition fade = new AutoTransition();
                fade.setDuration(225);
                // The transition has to begin before fillView() so the layout changes fillView()
                // makes inside mContentContainer animate over 225 ms.
                TransitionManager.beginDelayedTransition(mContentContainer, fade);
                fillView();
                // Birthdays never report property changes to the listener; the listener may also
                // be unset.
                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }
                // A dateless item cannot repeat, so the rule is dropped and the repeat card hidden
                // after the view has been refilled.
                mEvent.setRrule(null);
                mEventRepeatCard.setVisibility(View.GONE);
            } else if (view.getId() == R.id.editevent_event_todate) {
                DialogActivity.open(EditActivity.this, 34, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.class, com.welmerel.bizcal.ui.dialogs.DatePickerDialogFragment.createBundle(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis(), mEvent.getColor(), true, mEvent.isAllDay(), mStartCalendar.getTimeZone().getID(), null));
            } else if (view.getId() == R.id.editevent_event_totime) {
                DialogActivity.open(EditActivity.this, 32, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle(getString(R.string.editevent_to), mEndCalendar.get(Calendar.HOUR_OF_DAY), mEndCalendar.get(Calendar.MINUTE)));
            } else if (view.getId() == R.id.editevent_event_timezone) {
                TimeZonePickerDialog pickerDialog = new TimeZonePickerDialog();
                pickerDialog.setOnTimeZoneSetListener(this);
                // Shown with the framework fragment manager, unlike the BetterPickers dialog,
                // which uses the support one.
                pickerDialog.show(getFragmentManager(), "timezones");
            } else if (view.getId() == R.id.editevent_event_location_history) {
                FlurryUtil.sendEvent("Buttons", "EditActivity", "location history");
                DialogActivity.open(EditActivity.this, 27, HistoryDialogFragment.class, HistoryDialogFragment.createBundle(3));
            } else if (view.getId() == R.id.editevent_event_location_get_from_gps) {
                // API 29+ asks for the location group including background access, API 23–28 for
                // plain location, and below 23 the task runs directly; both requests use code 57.
                if (Build.VERSION.SDK_INT >= 29 && !PermissionGroupHelper.hasLocationPermission(this)) {
                    requestPermissions(PermissionGroup.LOCATION_WITH_BACKGROUND, 57);
                } else if (Build.VERSION.SDK_INT >= 23 && !PermissionGroupHelper.hasLocationPermission(this)) {
                    requestPermissions(PermissionGroup.LOCATION, 57);
                } else {
                    FlurryUtil.sendEvent("Buttons", "EditActivity", "location gps");
                    mGetAddressFromLocationProviderAsyncTask = GetAddressFromLocationProviderAsyncTask.runTask(this,
                            new GetAddressFromLocationProviderAsyncTask.OnGpsAsyncTaskMethodsCalledListener() {
                                // Created per task while the click is handled, so the delayed
                                // runnable runs on the UI thread.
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
                                    // Drops the delayed swap if it has not run yet; otherwise it
                                    // could hide the icon again after it was restored below.
                                    mLocationProgressHandler.removeCallbacksAndMessages(null);
                                    mEventLocationGpsProgressBar.setVisibility(View.GONE);
                                    mEventLocationGps.setVisibility(View.VISIBLE);
                                    performGetAddressFromLocationServiceClick(address);
                                }
                            });
                }
            } else if (view.getId() == R.id.editevent_event_location_map) {
                Intent mapsIntent = IntentUtil.getIntentMaps(mEvent.getLocation());
                // Checking for a handling app first avoids ActivityNotFoundException when no maps
                // app is installed.
                if (mapsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapsIntent);
                } else {
                    Toast.makeText(this, getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.editevent_event_repeat) {
                // Recurrence is free for Events; any other item type needs Pro feature 2. Request
                // code -1 means no result comes back from the Pro screen.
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
                    if (PermissionGroupHelper.hasContactsPermission(this)) {
                        startContactAppForResult();
                    } else {
                        // Without a contacts handler the click does nothing.
                        if (mContactsPermissionGroupHandler != null) {
                            mContactsPermissionGroupHandler.requestPermissionAfterEducation();
                        }
                    }
                }
            } else if (view.getId() == R.id.editevent_event_template_layout) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    // A checked box means a template is already attached, so tapping clears it;
                    // otherwise a template built from the current item is offered for editing.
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
                // Save mode 0 saves item and template, 1 only the template; the two radio buttons
                // are kept exclusive by hand.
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
                    if (Build.VERSION.SDK_INT >= 23 && !PermissionGroupHelper.hasStoragePermission(this)) {
                        // Records which attachment action asked for storage access: 0 add, 1 pick
                        // image, 2 photo, 3 audio. All four share request code 56.
                        mAttachmentAuthFeature = 0;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        // Each attachment action has its own request code, 100 to 103.
                        startActivityForResult(AttachmentActivity.getIntent(this, mEvent, 0, null), 100);
                    }
                }
            } else if (view.getId() == mAttachmentCardPickImage.getId()) {
                if (!ProUtil.isFeatureEnabled(this, this, 4)) {
                    startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), -1);
                } else {
                    if (Build.VERSION.SDK_INT >= 23 && !PermissionGroupHelper.hasStoragePermission(this)) {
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
                    if (Build.VERSION.SDK_INT >= 23 && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 2;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        Intent photoIntent = BaseUtil.getPhotoIntent(this);
                        // No camera intent is available, so only an error is shown.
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
                    if (Build.VERSION.SDK_INT >= 23 && !PermissionGroupHelper.hasStoragePermission(this)) {
                        mAttachmentAuthFeature = 3;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 56);
                    } else {
                        Intent intent = BaseUtil.getAudioIntent(this);
                        if (intent != null) {
                            // A non-null intent can still fail to start, so the failure is logged
                            // and reported instead of crashing.
                            try {
                                startActivityForResult(intent, 103);
                            } catch (ActivityNotFoundException e) {
                                LogUtil.logException(e);
                                BaseUtil.showExtendedSnackbar(this, getString(R.string.error), Snackbar.LENGTH_LONG);
                            }
                        } else {
                            // The install offer is shown only when a store intent exists and a
                            // snackbar could be built; otherwise nothing is shown.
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
}

package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.BirthdayFragment;
import com.welmerel.bizcal.ui.content.LocationAdapter;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.DelayedAutoCompleteTextView;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.RichEditText;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener,
        Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private View mCalendarLayoutBackground;
    private IconImageButton mEventTitleEmoticons;
    private AutoCompleteTextView mEventTitle;
    private DelayedAutoCompleteTextView mEventLocation;
    private ObservableScrollView mScrollView;
    private IconTextView mVoiceRecognitionMatch;
    private RichEditText mEventDescription;
    private LinearLayout mContentContainer;
    private BaseItem mEvent;

    private ReminderCard mReminderCard;
    private AttendeeCard mAttendeeCard;
    private AttachmentCard mAttachmentCard;

    private String mEmoticonResName = "";

    private boolean mChangeDefaultReminders = true;
    private boolean mShowLunarDates = false;

    // dialog related stuff
    private LinkedContact mDialogLinkedContact;
    private ArrayList<Birthday> mDialogBirthdays;

    private boolean mSaveClicked;

    private int[] mTmpCustomColors;

    private BaseCollection mSelectedCollection;
    private CalendarModel[] mCalendars;
    private Tasklist[] mTasklists;
    private BirthdayType[] mBirthdayTypes;
    private Template mNewTemplate;

    private int mEditMode;

    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    private android.icu.util.Calendar mLunarStartCalendar, mLunarEndCalendar;

    private LinkedHashMap<String, Integer> mEventColorKeyMap;

    public interface OnEditActivityActionsListener {
        void onEditActivityEventSaved();

        void onEditActivityEventNotSaved();

        void onEventPropertiesChanged(Calendar startTime, Calendar endTime, int color, boolean allDay, boolean isTask);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Runs for every result, including cancellations and codes handled further down, so the
        // title field never keeps focus after returning from another screen.
        clearFocusOnEventTitle(requestCode);
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                int oldColorValue = mEvent.getColor();
                int newColorValue = data.getIntExtra("selected_color", oldColorValue);

                // The temporary custom colors are kept so the next launch of the picker can show
                // them again.
                mTmpCustomColors = data.getIntArrayExtra("tmp_custom_colors");

                // The old color is read here, before setColor below, so the background change
                // starts from it.
                changeBackgroundColor(mCalendarLayoutBackground, mEvent.getColor(), newColorValue);

                mVoiceRecognitionMatch.setText("");
                getWindow().setStatusBarColor(
                        ThemeUtil.getDarkerLighterColor(newColorValue, true));

                // The second argument is true only when the current theme is not dark.
                mEvent.setColor(newColorValue, !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                if (mEvent instanceof Event) {
                    ((Event) mEvent).setColorKey(
                            EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, newColorValue));
                }

                // Every property change is reported to the listener except for birthdays. The same
                // check is repeated after each time or date change.
                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                fillView();
            }
        } else if (requestCode == 24) {
            if (resultCode == RESULT_OK) {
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

                    // Both fields are cleared after the contact is applied, since no selection
                    // dialog follows on this path.
                    mDialogBirthdays = null;
                    mDialogLinkedContact = null;
                } else {
                    setLinkedContactToEventAndFillView(LinkedContact.getLinkedContactFromIntent(this, data), true);
                }
            }
        } else if (requestCode == 5421) {
            if (resultCode == RESULT_OK) {
                // The returned position is shifted down by one, so position 0 and a missing extra
                // (-1) both give a negative index and nothing is applied. For example,
                // selected_position 3 picks mDialogBirthdays index 2.
                int chosenId = (data.getIntExtra("selected_position", -1) - 1);

                if (chosenId >= 0) {
                    if (chosenId < mDialogBirthdays.size()) {
                        Birthday chosenBirthdayFromDatabase = BirthdayLoaderHelper.loadBirthdayFromDataID(this, mDialogBirthdays.get(chosenId).dataId);
                        if (chosenBirthdayFromDatabase != null) {
                            Birthday chosenBirthday = mDialogBirthdays.get(chosenId);
                            BirthdayFragment.compareBirthdays(this, chosenBirthday, chosenBirthdayFromDatabase, mDialogLinkedContact);
                            // The edited item is replaced by the chosen list entry, so everything
                            // set below applies to that object rather than the previous mEvent.
                            mEvent = mDialogBirthdays.get(chosenId);
                            EventUtil.applyContactBirthdayToBirthday((Birthday) mEvent);
                            ((Birthday) mEvent).applyLinkedContact(mDialogLinkedContact);
                            mEvent.setTitle(mDialogLinkedContact.getName());
                            mEvent.setCanInvite(false);
                            mEvent.setTimeZone(TimeZone.getDefault().getID());
                            mEvent.setAllDay(true);

                            // Only the first birthday type whose type matches is applied as the
                            // collection.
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

                // Both dialog fields are cleared after any OK result, even when no entry was
                // applied, so a later result cannot reuse a stale contact or list.
                mDialogBirthdays = null;
                mDialogLinkedContact = null;
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled selection clears the title in both the item and the field.
                mEvent.setTitle("");
                mEventTitle.setText("");
            }
        } else if (requestCode == 25) {
            if (resultCode == RESULT_OK) {
                // A missing extra counts as "delete".
                boolean delete = data.getBooleanExtra("choice", true);

                finish(delete, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            }
        } else if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                // A missing extra counts as not keeping attendees, and the activity then stays
                // open.
                boolean keepAttendees = data.getBooleanExtra("choice", false);

                if (keepAttendees) {
                    finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
                }
            }
        } else if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEvent.setTitle(data.getStringExtra("content"));
                }
                fillView();
            }
        } else if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                // Location API calls are switched off before the text is set, so the adapter does
                // not query with the returned content.
                if (mEventLocation.getAdapter() != null) {
                    ((LocationAdapter) mEventLocation.getAdapter()).deactivateApiCalls();
                }
                mEvent.setLocation(data.getStringExtra("content"));
                fillView();
                // The cursor is placed at the end of the new location text.
                mEventLocation.setSelection(mEventLocation.getText().length());
            }
        } else if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                mEventLocation.setText(title);
                mEventLocation.requestFocus();
                mEventLocation.setSelection(mEventLocation.getText().toString().length());
            }
        } else if (requestCode == 31) {
            if (resultCode == RESULT_OK) {
                int hours = data.getIntExtra("hours", -1);
                int minutes = data.getIntExtra("minutes", -1);

                // The duration is taken before the start moves, so the end shifts with the start
                // and the length is kept. For example, 10:00–11:30 with a new start of 14:00
                // becomes 14:00–15:30.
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
            if (resultCode == RESULT_OK) {
                mEvent.setRrule(data.getStringExtra("rrule"));

                if (mEvent instanceof Task) {
                    // Only the value 1 turns on repeating from the completion date; a missing
                    // extra gives 0.
                    int repeatFromCompletionDate = data.getIntExtra("repeat_from_completion_date", 0);
                    ((Task) mEvent).setUseCompletionDate(repeatFromCompletionDate == 1);
                }

                fillView();
            }
        } else if (requestCode == 29) {
            if (resultCode == RESULT_OK) {
                String jsonTemplate = data.getStringExtra("template");
                mNewTemplate = Util.getGson().fromJson(jsonTemplate, Template.class);

                fillView();
                // The scroll is posted 100 ms later so it runs after fillView's layout changes.
                mScrollView.postDelayed(() -> mScrollView.fullScroll(View.FOCUS_DOWN), 100);
            } else {
                // Any other result drops a pending new template.
                mNewTemplate = null;
                fillView();
            }
        } else if (requestCode == 33 || requestCode == 34) {
            if (resultCode == RESULT_OK) {
                long startMillis = data.getLongExtra("start_time", 0L);
                long endMillis = data.getLongExtra("end_time", 0L);

                // Shift the picked dates into the time zone of the event
                if (mEvent.isAllDay()) {
                    // For all-day items the device zone's offset at the start is added to both
                    // values. For example, at +2h, 7,200,000 ms is added to each.
                    long offset = Calendar.getInstance().getTimeZone().getOffset(startMillis);
                    startMillis += offset;
                    endMillis += offset;
                } else {
                    TimeZone defaultTimeZone = Calendar.getInstance().getTimeZone();
                    if (!mStartCalendar.getTimeZone().getID().equals(defaultTimeZone.getID())) {
                        // Adds (device offset − event zone offset), so the wall-clock date seen in
                        // the device zone is the one read in the event's zone below. For example,
                        // device +1h and event zone −5h gives a shift of +6h.
                        long offset = defaultTimeZone.getOffset(startMillis) - mStartCalendar.getTimeZone().getOffset(startMillis);
                        startMillis += offset;
                        endMillis += offset;
                    }
                }

                Calendar tmpCalendar = Calendar.getInstance(mStartCalendar.getTimeZone());
                tmpCalendar.setTimeInMillis(startMillis);
                // Only year, month and day are copied, so the existing hour and minute of each
                // calendar stay unchanged.
                mStartCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH), tmpCalendar.get(Calendar.DAY_OF_MONTH));
                tmpCalendar.setTimeInMillis(endMillis);
                mEndCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH), tmpCalendar.get(Calendar.DAY_OF_MONTH));

                mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                // An end before the start, or past the year 3000, is reset to the start before
                // being stored.
                if (mEndCalendar.before(mStartCalendar) || mEndCalendar.get(Calendar.YEAR) > 3000) {
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                }
                mEvent.setDtend(mEndCalendar.getTimeInMillis());

                if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                    mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
                }

                // The lunar calendars receive the shifted millis, not the recombined start and end
                // times. They are only touched on API 24 and above, where android.icu exists.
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
                    mVoiceRecognitionMatch.setText("");
                    getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(possibleTemplateCollection.getColor(), true));
                    // The background change runs from the current collection's color to the new
                    // one.
                    changeBackgroundColor(mCalendarLayoutBackground, mSelectedCollection.getColor(), possibleTemplateCollection.getColor());
                }

                String serializedTemplate = data.getStringExtra("calendar.choose.dialog.intent.return.item.TEMPLATE");
                Template possibleChosenTemplate = null;
                if (serializedTemplate != null) {
                    possibleChosenTemplate = Util.getGson().fromJson(serializedTemplate, Template.class);
                }

                if (possibleChosenTemplate != null) {
                    // A custom color of 0 counts as no custom color, the same as null.
                    if (possibleChosenTemplate.getCustomColor() != null && possibleChosenTemplate.getCustomColor() != 0) {
                        mCalendarLayoutBackground.setBackgroundColor(possibleChosenTemplate.getCustomColor());
                        getWindow().setStatusBarColor(possibleChosenTemplate.getCustomColor());
                        if (possibleChosenTemplate.getEmoticon() != null && !"".equals(possibleChosenTemplate.getEmoticon())) {
                            // The emoticon is stored as a drawable resource name and resolved to
                            // an id at runtime.
                            mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier(possibleChosenTemplate.getEmoticon(), "drawable", getPackageName())));
                            mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mEventTitleEmoticons.setIconColor(0);
                        }
                    } else if (possibleChosenTemplate.isEventTemplate() && possibleChosenTemplate.getEmoticon() != null && !"".equals(possibleChosenTemplate.getEmoticon())) {
                        mEventTitleEmoticons.setImageDrawable(ContextCompat.getDrawable(this, getResources().getIdentifier(possibleChosenTemplate.getEmoticon(), "drawable", getPackageName())));
                        mEventTitleEmoticons.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mEventTitleEmoticons.setIconColor(0);
                    } else if (possibleChosenTemplate.isEventTemplate()) {
                        // These loops do not break, so if several collections share the template's
                        // id, the last match sets the color.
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
                    // The 225 ms layout animation only runs when no template was returned.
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

                    // The template stays null when the collection kind does not change, so
                    // applyTemplate receives null in that case.
                    applyTemplate(template, false);
                    applyCollection(possibleTemplateCollection);
                }

                // The event colors and the attachment card depend on the selected collection, so
                // they are refreshed after the template or collection has been applied.
                loadEventColors();
                mAttachmentCard.setItem(this, null, mEvent, mSelectedCollection, null);

                fillView();
            } else {
                // Any non-OK result from the chooser still calls applyTemplate, with null.
                applyTemplate(null, false);
            }
        } else if (requestCode == 44) {
            if (resultCode == RESULT_OK) {
                mEmoticonResName = data.getStringExtra("emoticon_res_id");
            } else {
                // On any non-OK result the name is rebuilt from the item's stored emoticon id. An
                // id of 0 means no emoticon and gives "". Any item that is not an Event is cast to
                // Task here.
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
            if (resultCode == RESULT_OK) {
                // The same 225 ms animation covers the fields that change when recognition results
                // are applied.
                AutoTransition layoutTransition = new AutoTransition();
                layoutTransition.setDuration(225);
                TransitionManager.beginDelayedTransition(mContentContainer, layoutTransition);

                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                extractEventDataFromMatches(results);
            }
        } else if (requestCode == 51) {
            // Handled whatever the result code: the hint is marked as shown, then recognition
            // starts.
            SettingsHelper.VoiceInput.setVoiceInputDialogHintShown(this, true);
            startVoiceRecognitionActivity();
        } else if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                if (mContactsPermissionGroupHandler != null) {
                    mContactsPermissionGroupHandler.requestPermissionFromRationale();
                }
            }
        } else if (requestCode == 53) {
            if (resultCode == RESULT_OK) {
                applyLinkToDescription(data.getStringExtra("text"), data.getStringExtra("link"),
                        data.getIntExtra("selection", 0));
            }
        } else if (requestCode == 54) {
            int accessMode = data
                    .getIntExtra("intent.extra.googledrive.attachment.access.mode", -1);

            // The access mode is set only on attachments whose cloud storage is "Google Drive".
            // mEvent is cast to Event here.
            for (Attachment attachment : ((Event) mEvent).getAttachments(this)) {
                if (attachment.getCloudStorage().equals("Google Drive")) {
                    attachment.setAttendeeAccess(accessMode);
                }
            }

            mSaveClicked = false;
            // mSaveClicked is reset before the check. A missing extra yields -1, which still
            // finishes and saves; only values of -2 and below skip finishing.
            if (accessMode > -2) {
                finish(true, accessMode);
            }
        } else if (requestCode == 60) {
            if (resultCode == RESULT_OK && data.getBooleanExtra("choice", false)) {
                String jsonTab = data.getStringExtra("untouched_value_1");
                BaseItem[] tmpEventsArray = Util.getGson().fromJson(jsonTab, BaseItem[].class);

                // Before deletion, the first item's all-day flag, begin and start are set back to
                // their values before modifications.
                if (tmpEventsArray[0] instanceof Event) {
                    ((Event) tmpEventsArray[0]).setAllDay(((Event) tmpEventsArray[0]).getAllDayBeforeModifications());
                    ((Event) tmpEventsArray[0]).setBegin(((Event) tmpEventsArray[0]).getBeginBeforeModifications());
                    ((Event) tmpEventsArray[0]).setDtstart(((Event) tmpEventsArray[0]).getDtstartBeforeModifications());
                }

                EventUtil.deleteEventsImpl(this, tmpEventsArray, null, mEditMode, null);
                // The activity closes after the deletion, with the attendee access mode taken from
                // the current item.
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
}

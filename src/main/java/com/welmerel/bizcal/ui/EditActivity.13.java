package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.attachments.SetAttendeeGoogleAttachmentAccessTask;
import com.welmerel.bizcal.ui.dialogs.AttachmentAttendeeAccessDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.RichEditText;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.google.android.gms.common.util.ArrayUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback,
        View.OnClickListener {

    private BaseItem mEvent;
    private LinkedHashMap<String, Integer> mEventColorKeyMap;
    private RichEditText mEventDescription;
    private AutoCompleteTextView mEventTitle;
    private boolean mEmoticonMode;
    private String mEmoticonResName = "";
    private ReminderCard mReminderCard;
    private AttendeeCard mAttendeeCard;
    private EditText mSubtaskNewEdit;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private OnEditActivityActionsListener mOnEditActivityActionsListener;
    /**
     * -1 marks an item that is saved as new. 0, 1 and 2 select how an existing item is saved,
     * deleted and copied.
     */
    private int mEditMode;
    /**
     * Start time before editing; a TaskReminder's snooze counter is reset only when dtstart
     * differs from it.
     */
    private long mDtstartBeforeEdit;
    private String mRruleBeforeEdit;
    private boolean mCreateCopy;
    private TemplatesManager mTemplatesManager;
    private boolean mSaveClicked;
    private BaseCollection mSelectedCollection;
    /**
     * Collection id before editing; a different current id triggers delete and re-create.
     */
    private String mOriginalCollectionId;

    private Template mSelectedTemplate;
    private Template mNewTemplate;
    public DrawerLayout mDrawerLayout;
    /**
     * Subtasks removed in the editor, deleted only after an existing item was saved.
     */
    private ArrayList<Task> mDeletedSubtasks;
    private ObservableScrollView mScrollView;

    /**
     * Returns false when nothing was stored: on a repeated tap, on an empty title, or when the
     * attachment dialog opened. Returns true after a save or when a matching birthday already
     * exists. An attendeeAccess below -1 means no attachment sharing choice has been made yet.
     */
    private boolean saveEvent(final int attendeeAccess) {

        // mSaveClicked is set only after the title check passes. Once set, any later call closes
        // the activity instead of saving again, so a repeated tap cannot store the item twice.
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

        // Only a color that is neither the calendar color, nor one of the calendar's color keys,
        // nor one of the additional base colors counts as a custom color.
        if (mSelectedCollection.getColor() != mEvent.getColor() && !mEventColorKeyMap.containsValue(mEvent.getColor()) && !(ArrayUtils.contains(EventUtil.ADDITIONAL_BASE_ITEM_COLORS, mEvent.getColor()))) {
            // update last used custom colors
            ColorUtil.updateLastUsedCustomColors(this, mEvent.getColor(), 1);
        }

        // set description as html
        mEvent.setDescription(mEventDescription.toHtml());


        // if html isn't supported and the description only holds line breaks, turn them into plain newlines
        if (!mSelectedCollection.supportsHTMLFormatting() && mEvent.getDescription() != null
                && !mEvent.getDescription().matches(".*<(?!br).*")) {
            // The regex matches when any '<' is not followed by "br". Only descriptions whose tags
            // are all line breaks are converted: "a<br>b" becomes "a\nb", while "<b>x</b>" is left
            // as HTML.
            mEvent.setDescription(mEvent.getDescription().replaceAll("<br>","\n"));
        }

        //save emoticon history
        int emoticonId = 0;
        if (mEmoticonMode && mEvent instanceof Event)
            emoticonId = ((Event) mEvent).getEmoticon();
        else if (mEmoticonMode && mEvent instanceof Task)
            emoticonId = ((Task) mEvent).getEmoticon();

        // The resource name is read from the emoticon id when none is stored yet or when a new
        // template is set. Otherwise the stored name is applied to the title again.
        if (emoticonId != 0 && ("".equals(mEmoticonResName) || mNewTemplate != null)) {
            mEmoticonResName = getResources().getResourceEntryName(emoticonId);
            applyEmoticonToEventTask(mEmoticonResName);
        } else if (!"".equals(mEmoticonResName)) {
            // re-apply the emoticon to the title
            applyEmoticonToEventTask(mEmoticonResName);
        }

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

        if (mEvent.getTitle() == null || mEvent.getTitle().isEmpty()) {
            // An emoticon-only title is stored as a single space so that it passes the empty-title
            // check.
            if ((mEmoticonMode && mEvent instanceof Event && !"".equals(mEmoticonResName)) || (mEmoticonMode && mEvent instanceof Task && !"".equals(mEmoticonResName))) {
                mEvent.setTitle(" ");
            } else {
                // The end drawer is closed and the view scrolls to the top so the title field
                // showing the error is visible.
                if(mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.END);
                mEventTitle.setError(getString(mEvent instanceof Birthday ? R.string.name_emtpy : R.string.title_emtpy));
                mEventTitle.requestFocus();
                mScrollView.scrollToNewPosition(mScrollView.getScrollX(), 0);

                return false;
            }
        }

        mSaveClicked = true;

        // save non-editable attendees to avoid losing them in the event
        mAttendeeCard.performEnter();

        // check for existing external attendees
        if (mEvent instanceof Event && ((Event) mEvent).getAttendees() != null && ((Event) mEvent).getAttendees().size() > 0) {
            // Attendees without an email are ignored. If every remaining attendee is the account
            // or the calendar owner, the whole list is moved to the deleted attendees and removed
            // from the event.
            boolean noExternals = true;
            for (EventAttendee attendee : ((Event) mEvent).getAttendees()) {
                if (attendee.getEmail() == null) continue;

                // This cast requires that the selected collection of an Event is a CalendarModel.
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
            // A new item (-1) always gets the owner account added as organizer (relationship 2).
            // An edited item gets it only if no attendee is an organizer and none already has a
            // stored id. If the attendees were cleared just above, the size check skips this
            // block.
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
            // The access dialog is opened only while attendeeAccess is below -1, and only for
            // organizers or unsaved events that have Google Drive attachments. The method then
            // returns false before anything is persisted.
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

        if (mEvent.isAllDay()) {
            // A dtstart of Long.MAX_VALUE means the item has no date, so no UTC midnight
            // conversion is done.
            if (mEvent.getDtstart() != Long.MAX_VALUE) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                DateTimeUtil.setToMidnight(cal);
                // setToMidnight runs first because set(year, month, day) leaves the hour, minute,
                // second and millisecond fields untouched.
                cal.set(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
                mEvent.setDtstart(cal.getTimeInMillis());

                int endDay, endMonth, endYear;

                endYear = mEndCalendar.get(Calendar.YEAR);
                endMonth = mEndCalendar.get(Calendar.MONTH);
                endDay = mEndCalendar.get(Calendar.DAY_OF_MONTH);
                cal.set(endYear, endMonth, endDay);

                cal.add(Calendar.DATE, 1);
                // The all-day end is exclusive and lies one day after the chosen end date. Start
                // and end on 3 March give dtstart 3 March 00:00 UTC and dtend 4 March 00:00 UTC,
                // so the duration below becomes "P86400S".
                mEvent.setDtend(cal.getTimeInMillis());
            }
        }

        // save events start, end time and duration
        mEvent.setDuration("P" + (mEvent.getDtend() - mEvent.getDtstart()) / 1000 + "S");

        //save Recurrence rule
        updateRecurrenceRule();

        //Adding subTask if added before persisting main Task
        if (mEvent instanceof Task && mSubtaskNewEdit.getText().length() != 0) {
            // Text still typed in the new-subtask field becomes a subtask without a date
            // (Long.MAX_VALUE, all-day, UTC), so the entry is not lost on save.
            Task subTask = new Task();
            subTask.setTitle(mSubtaskNewEdit.getText().toString());
            subTask.setDtstart(Long.MAX_VALUE);
            subTask.setAllDay(true);
            subTask.setTimeZone("UTC");
            subTask.setLocation("");
            subTask.setDescription("");
            ((Task) mEvent).getSubTasks().add(subTask);
        }

        // Set whenever the stored item was deleted and its ids cleared. Reminders, attendees,
        // attachments and subtasks then also drop their ids and are inserted again under the new
        // item id.
        boolean forceReminderUpdate = false;
        if (mEvent instanceof Event) {
            ((Event) mEvent).setAccountName(mSelectedCollection.getAccountName());
            ((Event) mEvent).setAccountType(mSelectedCollection.getAccountType());
            /**
             * delete and recreate mEvent if altering collection id or rrule in edit event mode
             */
            if (mEditMode == 2) {
                // In mode 2, moving to another calendar or removing an existing recurrence deletes
                // the stored item, and it is saved as a new one.
                if (!mEvent.getCollectionId().equals(mOriginalCollectionId) || (mRruleBeforeEdit != null && !mRruleBeforeEdit.isEmpty() && mEvent.getRrule() == null)) {
                    mEvent.delete(this, 2);
                    mEvent.setId(null);
                    mEvent.setItemId(null);
                    forceReminderUpdate = true;
                }
            } else if (mEditMode == 0) {
                // Changing the calendar of an item edited in mode 0 deletes it from its original
                // calendar and saves it as new in the selected one. The original id is restored
                // only for the delete call. Setting mEditMode to -1 makes the rest of this method
                // treat the item as new, so the id reset for modes 0 and 1 and the child saves
                // further down are skipped.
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
            // The original task is trashed and this object is reused as a new one. That is why the
            // ids are cleared and the trashed flag is reset before saving.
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
            if (TextUtils.isEmpty(lookupKey) && mEvent.getLinkedContact() != null) {
                lookupKey = mEvent.getLinkedContact().getLookUp();
            }
            // The duplicate check runs only for a new birthday linked to a contact with a lookup
            // key. A match shows a toast and returns true without saving.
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
            // Birthdays are always saved with mode 0, whatever mEditMode holds.
            mEvent.save(this, 0, null);
        } else if (mEvent instanceof Task) {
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

            // Unless a copy is being created, notifyNewIdListener runs for every item without an
            // item id, and for existing items only in modes 0 and 1.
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

        // The reminders, attendees, attachments and subtasks below are saved for every edited item
        // except Events in modes 0 and 1. Those Events had their child ids reset above instead.
        // New items (-1) take the else branch.
        if (mEditMode != -1 && (!(mEvent instanceof Event) || (mEditMode != 0 && mEditMode != 1))) {
            //Reminder items need to be altered in both save and copy mode
            for (BaseReminder reminder : mEvent.getReminders(getContentResolver())) {
                if (forceReminderUpdate)
                    reminder.setReminderId(null);
                reminder.setItemId(mEvent.getItemId());
                // The snooze counter is compared with the start time recorded before editing, so
                // it is reset only when the start really changed.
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
                        // An attachment is written only when addAttachmentToDb accepts it. The
                        // access value is stored on it only if the event has attendees.
                        if (BaseUtil.addAttachmentToDb(attachment, mEvent)) {
                            attachment.setItemId(mEvent.getItemId());
                            if (((Event) mEvent).getAttendees().size() > 0) {
                                attachment.setAttendeeAccess(attendeeAccess);
                            }
                            attachment.save(this, true);
                        }
                    }

                    if (((Event) mEvent).isOrganizer()) {
                        // The owner is looked up from the first attachment only. If no token is
                        // cached, it is loaded first. Any failure while setting access is logged
                        // or ignored and does not affect the saved event.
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
                    // Subtasks follow their parent into its current collection and are saved with
                    // mode 2.
                    if (forceReminderUpdate)
                        subTask.setId(null);
                    if (forceReminderUpdate)
                        subTask.setItemId(null);
                    subTask.setCollectionId(mEvent.getCollectionId());
                    subTask.setParentTaskId(mEvent.getItemId());
                    subTask.save(this, 2, null);
                }
            }

            for (BaseReminder reminder : mReminderCard.getDeletedReminders()) {
                // A negative EventReminder id is turned positive before the delete, for example
                // "-5" becomes "5". parseInt throws if the id is not numeric.
                if (reminder instanceof EventReminder && reminder.getReminderId() != null && Integer.parseInt(reminder.getReminderId()) < 0) {
                    // restore the positive reminder id before deleting
                    reminder.setReminderId(String.valueOf(Integer.parseInt(reminder.getReminderId()) * -1));
                }

                reminder.delete(this);
            }

            // Deletions run only after all saves, and only for edited items.
            for (EventAttendee attendee : mAttendeeCard.getDeletedAttendees()) attendee.delete(this);
            for (Task task : mDeletedSubtasks) task.delete(this, 2);
        } else {
            // For a new item the reminders and subtasks get fresh ids and the item id just
            // assigned by the save. A new Event has nothing to save here.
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

        if (mEvent instanceof Event) {
            // Event collection ids must be numeric, because parseLong throws on other text. An
            // empty id is skipped.
            if (mEvent.getCollectionId().length() > 0)
                SettingsHelper.Eventdefaults.setLastUsedCalendarId(this, Long.parseLong(mEvent.getCollectionId()));
        } else if (mEvent instanceof Task) {
            SettingsHelper.Eventdefaults.setLastUsedTasklistId(this, mEvent.getCollectionId());
        }

        //HISTORY for title / location / attendees
        if (!(mEvent instanceof Birthday)) {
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
                    // The account and owner addresses are left out of the attendee history. Other
                    // attendees are counted as "name <email>".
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
            // Templates with the ids "-1" to "-4" are never counted in usage statistics.
            if (mSelectedTemplate != null && !"-1".equals(mSelectedTemplate.getTemplateId()) &&
                    !"-2".equals(mSelectedTemplate.getTemplateId()) && !"-3".equals(mSelectedTemplate.getTemplateId()) && !"-4".equals(mSelectedTemplate.getTemplateId())) {
                mSelectedTemplate.setCount(mSelectedTemplate.getCount() + 1);
                mSelectedTemplate.setTimeStamp(System.currentTimeMillis());
                mTemplatesManager.addOrEditTemplate(mSelectedTemplate);
            }
        }

        // Birthdays do not notify the listener.
        if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            mOnEditActivityActionsListener.onEditActivityEventSaved();
        return true;
    }

    /**
     * Receives the editor's property changes and its save outcome.
     */
    public interface OnEditActivityActionsListener {
        void onEventPropertiesChanged(Calendar startCal, Calendar endCal, int color, boolean allDay, boolean guestCanModify);

        void onEditActivityEventSaved();
        void onEditActivityEventNotSaved();
    }
}

package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.DELanguageParser;
import com.welmerel.bizcal.languageparsing.ENLanguageParser;
import com.welmerel.bizcal.languageparsing.FRLanguageParser;
import com.welmerel.bizcal.languageparsing.JALanguageParser;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.GetAddressFromLocationProviderAsyncTask;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Edit screen for events, tasks and birthdays. It handles voice input, emoticons, contact linking
 * and the address-from-GPS flow.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener,
        AdListenerCallback, View.OnClickListener {

    /**
     * Receives date, colour and type changes, plus whether saving succeeded.
     */
    public interface OnEditActivityActionsListener {
        void onEventPropertiesChanged(Calendar start, Calendar end, int color, boolean allDay, boolean task);
        void onEditActivityEventSaved();
        void onEditActivityEventNotSaved();
    }

    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private BaseItem mEvent;
    private int mEditMode;
    private int mAttachmentAuthFeature;

    private Calendar mStartCalendar, mEndCalendar;

    private boolean mAdjustEventTextColor;
    private boolean mBaseCollectionTextColorAlwaysBlack;

    private IconTextView mVoiceRecognitionMatch;
    private IconImageButton mEventTitleEmoticons;

    private ArrayList<Birthday> mDialogBirthdays;

    private ImageButton mEventLocationGps;
    private ProgressBar mEventLocationGpsProgressBar;
    private GetAddressFromLocationProviderAsyncTask mGetAddressFromLocationProviderAsyncTask;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 56 is for attachment storage and 57 is for location. Only the first grant result
        // is read, so each request must ask for exactly one permission.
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
                        // The swap to the progress bar waits 250 ms, so a lookup that finishes
                        // sooner never makes the GPS button flicker.
                        mLocationProgressHandler.postDelayed(() -> {
                            mEventLocationGps.setVisibility(View.GONE);
                            mEventLocationGpsProgressBar.setVisibility(View.VISIBLE);
                        }, 250);
                    }

                    @Override
                    public void onPostExecuteCalled(ArrayList<String> addresses) {
                        // This drops the delayed swap if it has not run yet. Both views are then
                        // reset, so the button ends up visible whatever the timing was.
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
     * Parses voice-recognition matches with the parser for the device language. The result is
     * applied to the current item, the start and end calendars are synced, and the view is
     * redrawn.
     */
    private void extractEventDataFromMatches(ArrayList<String> matches) {
        long startTime = System.currentTimeMillis();
        LanguageParser parser;
        boolean onlyToday;

        String deviceLanguage = Locale.getDefault().getLanguage();
        // The parser is told whether the start date is today, compared by Julian day so the time
        // of day is ignored.
        if (DateTimeUtil.getJulianDay(Calendar.getInstance()) == DateTimeUtil.getJulianDay(mStartCalendar)) {
            onlyToday = true;
        } else {
            onlyToday = false;
        }
        // Task-specific parsing is enabled only for tasks, and only when feature 2 is available.
        boolean taskFeatureEnabled = mEvent instanceof Task && ProUtil.isFeatureEnabled(this, this, 2);

        switch (deviceLanguage) {
            case "de":
                // True only when the item already has a title with non-whitespace text.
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
            // Any language other than de, fr or ja falls back to the English parser.
            default:
                parser = new ENLanguageParser(matches, mEvent.getTitle() != null && mEvent.getTitle().trim().length() > 0,
                        onlyToday, taskFeatureEnabled, Settings.Time.getWeekStartDay(this),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.DAY_OF_WEEK), mStartCalendar.getTimeInMillis(), false);
        }

        Intent eventIntent = parser.getIntentFromInput();
        LogUtil.log("BC2_EditActivity", "expression parsed in: " + (System.currentTimeMillis() - startTime));

        if (mEvent instanceof Event) {
            EventUtil.applyIntentToEvent(this, eventIntent, (Event) mEvent, null);
        } else if (mEvent instanceof Task) {
            EventUtil.applyIntentToTask(this, eventIntent, (Task) mEvent, null);

            // tasks use the parsed begin time as both start and end
            if (eventIntent.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME)) {
                // Falls back to the current start if the extra has no long value.
                long dueTimeInMillis = eventIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEvent.getDtstart());
                mEvent.setDtstart(dueTimeInMillis);
                mEvent.setDtend(dueTimeInMillis);
            }

            if (eventIntent.hasExtra("subtasks")) {
                ArrayList<String> multipleTasks = eventIntent.getStringArrayListExtra("subtasks");
                if (multipleTasks != null) {
                    for (String task : multipleTasks) {
                        // Blank subtask entries are skipped, and the others are added trimmed.
                        if(task.trim().length() > 0) {
                            addSubTask(task.trim());
                        }
                    }
                }
            }
        } else if (mEvent instanceof Birthday) {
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

        // A parsed reminder is added only if no existing reminder has the same number of minutes.
        // The method is not compared.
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

        // For "time_only" input, the parsed time of day is moved onto the day already in
        // mStartCalendar, keeping the old duration. For example, if the calendar is on the 10th
        // and the parsed start is 14:00 on the 9th lasting 90 minutes, the result is 14:00 to
        // 15:30 on the 10th. Birthdays are excluded.
        if (eventIntent.getBooleanExtra("time_only", false) && ! (mEvent instanceof Birthday)) {
            // The day, month and year must be read before setTimeInMillis below overwrites the
            // calendar.
            int day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
            int month = mStartCalendar.get(Calendar.MONTH);
            int year = mStartCalendar.get(Calendar.YEAR);

            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mStartCalendar.set(year, month, day);

            // The duration comes from the item's own start and end before they are replaced below.
            // It is rounded to the nearest whole minute.
            float eventDurationMinutes = (mEvent.getDtend() - mEvent.getDtstart()) / (float) DateUtils.MINUTE_IN_MILLIS;
            mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
            mEndCalendar.add(Calendar.MINUTE, Math.round(eventDurationMinutes));

            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
            mEvent.setDtend(mEndCalendar.getTimeInMillis());
        } else {
            // Without "time_only", the calendars simply follow the item's new start and end.
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
        }

        String timeZone;
        // All-day items are always stored in UTC. Timed items use the home time zone when that
        // setting is on, otherwise the device zone.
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
        // The time zone is applied after setTimeInMillis. The instant stays the same and only the
        // field values shown by the calendars change.
        mStartCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        mEndCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));

        int textColor;
        // The text is black when the collection forces black. Otherwise it is white, unless colour
        // adjustment is on and the item colour calls for dark text.
        boolean textColorWhite = !mBaseCollectionTextColorAlwaysBlack
                && (! mAdjustEventTextColor || ColorUtil.isTextColorOnColoredBgWhite(mEvent.getColor()));

        if (textColorWhite) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.BLACK;
        }

        mVoiceRecognitionMatch.setText(parser.getBestMatchIncludingSpans(this, mVoiceRecognitionMatch, mEvent.getColor(), textColor));

        // Birthdays are never reported to the listener.
        if (mOnEditActivityActionsListener != null && (! (mEvent instanceof Birthday))) {
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }
        // The recurrence rule is rebuilt from the new start before the view is refilled.
        updateRecurrenceRule();
        fillView();
    }

    /**
     * Shows a snackbar if the item already ended, offering to turn the warning off for good.
     */
    private void checkEventInPast() {
        // no warning for recurring items unless edit mode is 0
        if(mEvent.getRrule() != null && mEditMode != 0) {
            return;
        }

        boolean eventIsInPast;
        // for all day events, check if end day is before today
        if(mEvent.isAllDay()) {
            // Because Julian days are compared, an all-day item ending today does not count as
            // past.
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
            // Any item that is not an Event gets the task wording.
            int stringRessourceInteger = mEvent instanceof Event ? R.string.warning_event_in_past : R.string.warning_task_in_past;

            Snackbar snackbar = BaseUtil.getExtendedSnackbar(this, getString(stringRessourceInteger), Snackbar.LENGTH_LONG);
            if(snackbar != null ) {
                snackbar.setAction(R.string.never_show_again, v -> SettingsHelper.Eventdefaults.setWarnEventInPAst(this, false));
                snackbar.show();
            }
        }
    }

    /**
     * Sets the emoticon from a drawable name and updates the title button to match.
     */
    private void applyEmoticonToEventTask(String item) {
        boolean validEmote = false;
        int resId = getResources().getIdentifier(item, "drawable", getPackageName());

        // getIdentifier returns 0 when no drawable has this name. The emoticon is then cleared and
        // the default icon is shown.
        if (resId == 0) {
            validEmote = false;
            if(mEvent instanceof Event) {
                ((Event) mEvent).setEmoticon(0);
            } else if(mEvent instanceof Task) {
                ((Task) mEvent).setEmoticon(0);
            }
        } else {
            validEmote = true;
            // Birthdays keep no emoticon, but the button icon is still updated.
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
     * The item must be a Birthday. Linked contact data is applied and the contact name is added to
     * the title.
     */
    private void setLinkedContactToBirthdayAndFillView(LinkedContact linkedContact) {
        ((Birthday)mEvent).applyLinkedContact(linkedContact);
        // only change title, if contact name is not already contained
        if(linkedContact.getName() != null && (mEvent.getTitle() == null || !mEvent.getTitle().contains(linkedContact.getName()))) {
            // An empty title becomes the name. Otherwise the name is appended after a space, and
            // the contains check above stops it being added twice.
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
     * A null contact is ignored and the view is not refreshed.
     */
    private void setLinkedContactToEventAndFillView(LinkedContact linkedContact, boolean updateTitle) {
        if(linkedContact == null ) {
            return;
        }

        mEvent.setLinkedContact(linkedContact);
        // Fill-in mode 0 fills both title and location, 1 fills only the title, and 2 fills only
        // the location. Any other value only links the contact.
        int fillIn = Settings.CreateEdit.getLinkContactFillIn(getApplicationContext());
        if(fillIn == 0 || fillIn == 1) {
            if( mEvent instanceof Birthday) {
                ((Birthday)mEvent).applyLinkedContact(linkedContact);
            } else if (updateTitle) {
                String currentTitle = mEvent.getTitle();
                if (TextUtils.isEmpty(currentTitle)) {
                    mEvent.setTitle(linkedContact.getName());
                } else {
                    // This keeps exactly one space before the name, so "Lunch" and "Lunch " both
                    // become "Lunch <name>".
                    if(!currentTitle.endsWith(" ")) {
                        currentTitle = currentTitle +" ";
                    }
                    currentTitle = currentTitle + linkedContact.getName();
                    mEvent.setTitle(currentTitle);
                }
            }
        }
        // The location is replaced only when the contact has an address.
        if( (fillIn == 0 || fillIn == 2) && linkedContact.getAddress() != null) {
            mEvent.setLocation (linkedContact.getAddress ());
        }
        fillView();
    }
}

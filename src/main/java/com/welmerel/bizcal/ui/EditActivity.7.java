package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendarcommon2.EventRecurrence;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.BirthdayFragment;
import com.welmerel.bizcal.ui.content.LocationAdapter;
import com.welmerel.bizcal.ui.content.LocationAdapterGoogle;
import com.welmerel.bizcal.ui.content.LocationAdapterTomTom;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.PlacesUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.DelayedAutoCompleteTextView;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.RichEditText;
import com.welmerel.bizcal.view.SpinnerButton;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.welmerel.bizcal.view.WordSuggestionsAutoCompleteTextView;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.welmerel.bizcal.view.component.PriorityCard;
import com.welmerel.bizcal.view.component.ReminderCard;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {
    // Parameter
    private int                                     mCurrentYear;
    private int                                     mEditMode;
    private boolean                                 iconIsGone;
    private BaseItem mEvent;
    private boolean                                 mAdjustEventTextColor;
    private boolean                                 mBaseCollectionTextColorAlwaysBlack;
    private boolean                                 mUseTomTom;
    private boolean                                 mShowMapButton;
    private boolean                                 mRightToLeftLayout;
    private boolean                                 mShowLunarDates;
    private BaseCollection                          mSelectedCollection;
    private Template mSelectedTemplate;
    private Template mNewTemplate;

    // Layout
    private ObservableScrollView                    mScrollView;
    private LinearLayout mCalendarSpinner;
    private IconTextView mCalendarSpinnerTitle;
    private IconTextView mCalendarSpinnerSubTitle;
    
    private IconImageButton                          mEventColor;
    
    // Title
    private AutoCompleteTextView                    mEventTitle;
    private IconImageButton                         mEventTitleEmoticons;
    private ArrayList<Birthday>                     mDialogBirthdays;
    private LinkedContact mDialogLinkedContact;
    private TitleAutoCompletionAdapter              mTitleAdapter;
    private ImageButton                             mEventTitleHistory;
    private LinearLayout                            mEventLinkedContact;
    private View                                    mEventLinkedContactCard;
    private TextView                                mEventLinkedContactName;
    private TextView                                mEventLinkedContactSum;
    private ExtendedQuickContactBadge               mEventLinkedContactBadge;

    // Subtasks
    private LinearLayout                            mSubtaskContainer;
    private LinearLayout                            mSubtaskNewContainer;
    private EditText                                mSubtaskNewEdit;
    private ImageButton                             mSubtaskAddButton;

    // Date & Time
    private SpinnerButton mEventFromdate;
    private SpinnerButton mEventTodate;
    private SpinnerButton mEventFromtime;
    private SpinnerButton mEventTotime;
    private CheckBox                                mEventAllday;
    private SpinnerButton mEventTimezone;
    private TextView                                mEventFromHeadline;
    private View                                    mEventToHeadline;
    private View                                    mEventToLayout;
    private View                                    mEventTimezoneHeadline;
    private View                                    mEventTimezoneLayout;
    private ImageButton                             mEventFromRemove;
    
    private Calendar                                mStartCalendar;
    private Calendar                                mEndCalendar;

    private android.icu.util.Calendar mLunarStartCalendar;
    private android.icu.util.Calendar mLunarEndCalendar;
    
    // Location
    private DelayedAutoCompleteTextView              mEventLocation;
    private CardView                                mLocationLayout;
    private TextInputLayout                         mLocationInputLayout;
    private ImageButton                             mEventLocationHistory;
    private ImageButton                             mEventLocationMap;
    private ImageButton                             mEventLocationGps;

    // Description
    private RichEditText mEventDescription;
    private TextInputLayout                         mDescriptionInputLayout;
    
    // Reminder
    private ReminderCard mReminderCard;

    // Priority
    private PriorityCard mPriorityCard;
    
    // Repeat
    private View                                    mEventRepeatCard;
    private SpinnerButton mEventRepeat;
    private TextView                                mEventRepeatCardPro;
    
    // Attendee
    private AttendeeCard mAttendeeCard;
    
    // Privacy
    private Spinner                                 mEventShowmeas;
    private Spinner                                 mEventPrivacy;
    private View                                    mEventShowmeasCard;
    
    // Templates
    private View                                    mEventTemplateDivider;
    private LinearLayout                            mEventTemplateLayout;
    private TextView                                mEventTemplateDescription;
    private CheckBox                                mEventTemplateCheckbox;
    private LinearLayout                            mEventSaveTemplateOnly;
    private RadioButton                             mEventSaveTemplateOnlyRadioButton;
    private LinearLayout                            mEventSaveTemplateBoth;
    private RadioButton                             mEventSaveTemplateBothRadioButton;
    private int                                     mSaveMode = 0;
    
    // VoiceRecognition
    private CardView                                mVoiceRecognitionContainer;
    private IconTextView                            mVoiceRecognitionMatch;
    private TitleAutoCompletionAdapter              mContactsAdapter;

    private boolean                                 mEmoticonMode;
    
    // Pushes the current event, task or birthday into the form views.
    private void fillView() {
        mCalendarSpinner.setOnClickListener(view -> openCollectionTemplateDialog(-1));
        
        mEventColor.setVisibility(iconIsGone ? View.VISIBLE : View.INVISIBLE);
        
        // Redraws the calendar spinner only in portrait, using the current scroll offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            redrawCalendarSpinner(mScrollView.getScrollY());
        }
        
        // Text colour setting 1 adjusts event text colour, and setting 2 keeps the collection text
        // always black.
        mAdjustEventTextColor = Settings.Ui.getTextColor(this) == 1;
        mBaseCollectionTextColorAlwaysBlack = Settings.Ui.getTextColor(this) == 2;
        
        updateToolbarContentColor();
        
        // The HTML toolbar is kept only for calendars that support HTML formatting.
        removeHtmlToolbar(!(mSelectedCollection instanceof CalendarModel) || !mSelectedCollection.supportsHTMLFormatting());

        // Tasks with a parent task id cannot change collection here. Nothing in this method
        // enables the picker again.
        if (mEvent instanceof Task && !TextUtils.isEmpty(((Task) mEvent).getParentTaskId())) {
            mCalendarSpinner.setEnabled(false);
        }
        
        mCalendarSpinnerTitle.setText(mSelectedCollection.getName());
        
        if (mEvent instanceof Birthday) {
            mCalendarSpinnerSubTitle.setVisibility(View.GONE);
        } else {
            mCalendarSpinnerSubTitle.setVisibility(View.VISIBLE);
            mCalendarSpinnerSubTitle.setText(mSelectedTemplate != null ? mSelectedTemplate.getTemplateName() : (getString(mSelectedCollection instanceof CalendarModel ? R.string.new_event : R.string.new_task)));
        }
        
        
        if (mEvent instanceof Birthday) {
            // Birthdays get no end padding. Other items reserve 48 dp at the end for the title
            // buttons. The template section below overrides the padding again for birthdays and
            // for emoticon mode, so those values win.
            mEventTitle.setPaddingRelative(mEventTitle.getPaddingStart(), mEventTitle.getPaddingTop(), 0, mEventTitle.getPaddingBottom());
            mEventTitle.setHint(getString(R.string.editevent_title_name));
            // Contact suggestions for a birthday title are offered only in edit mode -1, which is
            // also the only mode where a birthday's linked contact can be removed.
            if (mEditMode == -1) {
                mEventTitle.setThreshold(1);
                if (mContactsAdapter == null) {
                    mContactsAdapter = new TitleAutoCompletionAdapter(this, false, false, true, true, null, false,  true);
                }
                
                this.mEventTitle.setAdapter(mContactsAdapter);
                // If the chosen contact already has a birthday of the same type as this one, the
                // choice goes to BirthdayFragment.handleChosenContact. In that path
                // mDialogLinkedContact and mDialogBirthdays are kept. Otherwise the contact is
                // linked directly and both fields are cleared.
                this.mEventTitle.setOnItemClickListener((parent, view, position, id) -> {
                    Cursor cursor = (Cursor) mContactsAdapter.getItem(position);
                    // The adapter's cursor must hold the _ID and LOOKUP_KEY columns.
                    // getColumnIndex returns -1 for a missing column.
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
            mEventTitle.setPaddingRelative(mEventTitle.getPaddingStart(), mEventTitle.getPaddingTop(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), mEventTitle.getPaddingBottom());
            mEventTitle.setHint(getString(R.string.editevent_title));
            mEventTitle.setThreshold(1);

            // The adapter is built once and only updated afterwards, because fillView can run many
            // times.
            if (mTitleAdapter == null) {
                Set<String> multi = Settings.CreateEdit.getTitleAutocompleteMulti(this);
                // A null setting shows all three sources. Each source is enabled only by its own
                // code: "1" for events, "2" for templates, "3" for contacts.
                boolean showEvent = multi == null || multi.contains("1");
                boolean showTemplate = multi == null || multi.contains("2");
                boolean showContacts = multi == null || multi.contains("3");
                mTitleAdapter = new TitleAutoCompletionAdapter(this, showEvent, showTemplate, showContacts, false, this,
                        mEvent instanceof Task, mSelectedCollection.isLocalCalendarAccount());
            } else {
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
                    Intent intent = new Intent();
                    intent.putExtra("calendar.choose.dialog.intent.return.item.TEMPLATE", Util.getGson().toJson(template));
                    // Feeds the picked template through onActivityResult with request code 42 and
                    // the same extra key. A template picked from the title suggestions is
                    // therefore applied exactly like one returned from the chooser.
                    onActivityResult(42, Activity.RESULT_OK, intent);
                }
            });
        }

        mEventTitle.setText(mEvent.getTitle());
        // Places the cursor after the loaded title.
        if (mEventTitle.getText() != null && mEventTitle.getText().toString().length() > 0) {
            mEventTitle.setSelection(mEventTitle.getText().toString().length());
        }

        mEventTitle.dismissDropDown();
        mEventTitle.setOnKeyListener((view, keyCode, event) -> {
            // Enter is handled only on key down and consumed, so no line break reaches the title.
            // The title view must be a WordSuggestionsAutoCompleteTextView for the cast to
            // succeed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                ((WordSuggestionsAutoCompleteTextView) mEventTitle).hideKeyboard();
                mEventTitle.dismissDropDown();
                mEventTitle.clearFocus();
                return true;
            }

            return false;
        });
        
        // Only tasks without a parent id show the subtask list and the new-subtask row.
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

            mSubtaskNewEdit.setOnKeyListener((view, keyCode, keyEvent) -> {
                // Enter is always consumed, even with empty text, so the field never gets a line
                // break. Empty text adds nothing.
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
        int year = mCurrentYear;
        String fromDate = null;

        // A dtstart of Long.MAX_VALUE marks a task without a due date. The same test hides the
        // remove button, the time zone row, the repeat card and the reminders.
        if (mEvent instanceof Task && mEvent.getDtstart() == Long.MAX_VALUE) {
            fromDate = getString(R.string.no_due_date);
        } else if (mEvent instanceof Birthday) {

            // For a birthday, mSelectedCollection must be a BirthdayType or the cast throws. Year
            // -1 is passed when the birthday has a year and is not a name day. Otherwise the start
            // calendar's year is passed.
            year = (((Birthday) mEvent).isWithYear() && ((BirthdayType) mSelectedCollection).getType() != BirthdayType.Type.NAME_DAY) ? -1 : mStartCalendar.get(Calendar.YEAR);
            fromDate = DateTimeUtil.formatMonthDay(this, mStartCalendar, year, false, -1);
            // Lunar dates use android.icu.util.Calendar, which exists only from API 24 (N). Older
            // devices show only the Gregorian date.
            if (mShowLunarDates && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)) {
                if (((Birthday) mEvent).isWithYear()) {
                    mLunarStartCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
                    fromDate += " | " + LunarDateTimeUtil.formatMonthDayYear(this, mLunarStartCalendar);
                } else {
                    // Moves the start calendar into the current Gregorian year only long enough to
                    // read the lunar date for this year, then restores the original timestamp at
                    // once. The restore is required because mStartCalendar is shared with the
                    // time, time zone and end-of-method code below. Example: a stored year 30
                    // years behind the current one gets 30 years added, is converted, and then
                    // returns to the stored instant.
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
        
        mEventFromtime.setVisibility(mEvent.isAllDay() || mEvent instanceof Birthday ? View.GONE : View.VISIBLE);
        // The remove button appears only for tasks that have a due date.
        mEventFromRemove.setVisibility(mEvent instanceof Task && mEvent.getDtstart() != Long.MAX_VALUE ? View.VISIBLE : View.GONE);
        
        // Date & Time: To
        if (mEvent instanceof Event) {
            mEventToHeadline.setVisibility(View.VISIBLE);
            mEventToLayout.setVisibility(View.VISIBLE);
            if (mShowLunarDates && (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)) {
                // The end text reuses fromDate. Unlike the start, mLunarEndCalendar is not set
                // from mEndCalendar here and is read as it stands.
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
        if (mEvent instanceof Task && mEvent.getDtstart() == Long.MAX_VALUE) {
            mEventTimezoneHeadline.setVisibility(View.GONE);
            mEventTimezoneLayout.setVisibility(View.GONE);
        } else if (mEvent.isAllDay()) {
            // INVISIBLE keeps the row's space, so the layout does not shift when all-day is
            // toggled.
            mEventTimezoneHeadline.setVisibility(View.INVISIBLE);
            mEventTimezoneLayout.setVisibility(View.VISIBLE);
            mEventTimezone.setVisibility(View.INVISIBLE);
            
            if (mEvent instanceof Birthday) {
                if (((BirthdayType) mSelectedCollection).getType() != BirthdayType.Type.NAME_DAY) {
                    // For birthdays the all-day checkbox acts as the "with year" toggle. Name days
                    // have no year, so the toggle and its row are hidden.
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
            SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone(mEvent.getTimeZone()));
            String timezoneShort = sdf.format(mStartCalendar.getTime());
            sdf = new SimpleDateFormat("zzzz", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone(mEvent.getTimeZone()));
            String timezoneLong = sdf.format(mStartCalendar.getTime());
            
            // "ZZZZ" gives the GMT offset form and "zzzz" gives the long zone name. When no long
            // name exists, the long form falls back to an offset containing ":", which would
            // repeat the short form, so only the short form is shown. Both are formatted at the
            // start instant, so the offset and name follow daylight saving at that time.
            String timezoneComplete = timezoneLong.contains(":") ? timezoneShort : timezoneShort + " " + timezoneLong;
            mEventTimezone.setText(timezoneComplete);
            mEventAllday.setChecked(mEvent.isAllDay());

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
            // The adapter is created only once, so later fillView runs keep the chosen provider
            // and its deactivated state.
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
        // Places the cursor at the end of the description; a null description is shown as empty.
        mEventDescription.setSelection(mEventDescription.getEditableText().length());

        // Reminder
        mReminderCard.setItem(this, mEvent, true);

        // Reminders stay disabled for tasks without a due date.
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
            // A non-zero original instance time marks a single instance of a recurring event, so
            // no repeat rule can be edited here.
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
                    // The Time object takes the start calendar's zone id, so the day used in the
                    // repeat text is computed in that zone and not the device zone.
                    Time startTime = new Time(mStartCalendar.getTimeZone().getID());
                    startTime.set(mStartCalendar.getTimeInMillis());
                    eventRecurrence.setStartDate(startTime);
                }
                String repeatRule = EventRecurrenceFormatter.getRepeatString(this, getResources(), eventRecurrence, true, mEvent.getTimeZone());

                // Tasks that repeat from the completion date get that note after the rule text.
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
                // On Samsung Exchange the availability value is used directly as the spinner
                // index. Elsewhere busy maps to 0 and every other value maps to 1, so the list
                // order must match.
                mEventShowmeas.setSelection(((Event) mEvent).getAvailability());
            } else {
                mEventShowmeas.setSelection(((Event) mEvent).getAvailability() == Events.AVAILABILITY_BUSY ? 0 : 1);
            }
            
            // Privacy
            ArrayAdapter<String> privacy = new ArrayAdapter<>(this, R.layout.activity_editevent_spinner_text, R.id.editevent_spinner_text, getResources().getStringArray(R.array.pref_eventdefaults_privacy_entries));
            privacy.setDropDownViewResource(R.layout.activity_editevent_spinner_dropdown);
            mEventPrivacy.setAdapter(privacy);
            // Access level maps DEFAULT to 0, PUBLIC to 2, and any other level to 1. The privacy
            // entries array must keep that order.
            mEventPrivacy.setSelection(((Event) mEvent).getEventAccessLevel() == Events.ACCESS_DEFAULT ? 0 : (((Event) mEvent).getEventAccessLevel() == Events.ACCESS_PUBLIC ? 2 : 1));
        } else {
            mAttendeeCard.setVisibility(View.GONE);
            mEventShowmeasCard.setVisibility(View.GONE);
        }
        
        // Linked contact
        final LinkedContact linkedContact = mEvent.getLinkedContact();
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

            // The remove button must be an IconImageButton for the cast to succeed. A missing view
            // is skipped.
            ImageButton removeImage = (IconImageButton) mEventLinkedContactCard.findViewById(R.id.editevent_event_linked_remove);
            if (removeImage != null) {
                // A birthday's contact can be removed only in edit mode -1.
                removeImage.setVisibility(mEvent instanceof Birthday && mEditMode != -1 ? View.GONE : View.VISIBLE);
                removeImage.setOnClickListener((view) -> {
                    if (mEvent instanceof Birthday) {
                        // Strips " name" before the bare name so that no separating space is left
                        // behind. With a title of "Party X" and contact "X", the result is
                        // "Party". Reversing the two replaces would leave "Party ". fillView then
                        // redraws the whole form without the contact.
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
                    // A drawable is set only for a non-zero emoticon. Otherwise the button keeps
                    // its current image.
                    if (((Event) mEvent).getEmoticon() != 0) {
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
            // Save mode 0 saves both the item and the template, and mode 1 saves only the
            // template.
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
        
        // Pro labels are reset on every pass before feature 2 is checked again. Without the reset,
        // a label shown on an earlier run of fillView would stay visible.
        mEventRepeatCardPro.setVisibility(View.GONE);
        mPriorityCard.hideProText();
        // Without feature 2, subtasks are always hidden. For tasks, repeat and priority are either
        // hidden or shown with the pro label.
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
        
        // Without Google Play Services the GPS button is hidden. Nothing in this method shows it
        // again.
        if (!((BizCalApplication) getApplicationContext()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
            mEventLocationGps.setVisibility(View.GONE);
        }
    }
}

package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.AdapterView;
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
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.content.LocationAdapter;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.Util;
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
import java.util.List;

/**
 * Editor screen for a single BaseItem, which may be an Event, a Task or a Birthday; the activity
 * itself is the click listener for most of its controls.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
		DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener,
		Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

	private ObservableScrollView mScrollView;
	private View mScrollViewPlaceHolder;
	private LinearLayout mContentContainer;
	private LinearLayout mHtmlToolbar;

	// View variables
	private AutoCompleteTextView mEventTitle;
	private CheckBox mEventAllday;
	private SpinnerButton mEventFromdate, mEventFromtime;
	private SpinnerButton mEventTodate, mEventTotime;
	private RelativeLayout mCalendarLayout;
	private View mCalendarLayoutBackground;
	private SpinnerButton mEventTimezone;
	private RichEditText mEventDescription;
	private SpinnerButton mEventRepeat;
	private Spinner mEventShowmeas;
	private Spinner mEventPrivacy;
	private IconImageButton mEventTitleEmoticons;
	private DelayedAutoCompleteTextView mEventLocation;
	private View mEventTimezoneHeadline, mEventTimezoneLayout;
	private View mEventRepeatCard;
	private TextView mEventRepeatCardPro;
	private View mEventLinkedContactCard;
	private LinearLayout mEventLinkedContact;
	private ExtendedQuickContactBadge mEventLinkedContactBadge;
	private TextView mEventLinkedContactName;
	private TextView mEventLinkedContactSum;
	private IconTextView mVoiceRecognitionMatch;
	private ImageButton mEventLocationHistory;
	private ImageButton mEventLocationMap, mEventLocationGps;
	private ProgressBar mEventLocationGpsProgressBar;
	private ImageButton mEventFromRemove;
	private ImageButton mEventTitleHistory;
	private LinearLayout mSubtaskContainer;
	private LinearLayout mSubtaskNewContainer;
	private EditText mSubtaskNewEdit;
	private ImageButton mSubtaskAddButton;
	private CardView mDescriptionLayout;
	private CardView mLocationLayout;
	private TextInputLayout mDescriptionInputLayout;
	private TextInputLayout mLocationInputLayout;
	private View mEventShowmeasCard;
	private CardView mVoiceRecognitionContainer;
	private IconImageButton mVoiceRecognitionHelp;
	private View mEventTemplateDivider;
	private CheckBox mEventTemplateCheckbox;
	private TextView mEventTemplateDescription;
	private LinearLayout mEventSaveTemplateBoth, mEventSaveTemplateOnly;
	private RadioButton mEventSaveTemplateBothRadioButton, mEventSaveTemplateOnlyRadioButton;
	private View mEventToHeadline, mEventToLayout;
	public DrawerLayout mDrawerLayout;
	private LinearLayout mEventTemplateLayout;
	private IconTextView mAttachmentCardAdd;
	private IconTextView mAttachmentCardPickImage;
	private IconTextView mAttachmentCardCapturePhoto;
	private IconTextView mAttachmentCardCaptureAudio;

	private AttachmentCard mAttachmentCard;
	private AttendeeCard mAttendeeCard;
	private PriorityCard mPriorityCard;
	private ReminderCard mReminderCard;

	private TextView mEventFromHeadline;

	// Event variables
	private BaseItem mEvent;
	private BaseCollection mSelectedCollection;

	// Temp variables
	private int mDescriptionLineCount;

	/**
	 * Binds every view field; must run before initListeners, which calls methods on these fields
	 * and fails with a NullPointerException on any that are still unset.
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
	 * Requires addLayouts to have run and mEvent to be set, because the text and selection
	 * listeners write into mEvent as soon as they fire.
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
				// The title is stored trimmed; a Birthday also keeps it as its name.
				mEvent.setTitle(s.toString().trim());

				if (mEvent instanceof Birthday) {
					((Birthday) mEvent).name = s.toString().trim();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the validation error as soon as the title holds any text.
				if (!TextUtils.isEmpty(mEventTitle.getText())) {
					mEventTitle.setError(null);
				}
			}
		});

		// Show the HTML toolbar only where formatting is possible, fading it with the description's focus
		mEventDescription.setOnFocusChangeListener((v, hasFocus) -> {
			// The toolbar appears only for calendar collections that support HTML, or when the
			// stored description already contains HTML, so existing formatting can still be
			// edited.
			if (mSelectedCollection instanceof CalendarModel && (mSelectedCollection.supportsHTMLFormatting() || (mEvent.getDescription() != null && Util.textContainsHTML(mEvent.getDescription())))) {
				// getLineCount() is 0 before the view has been laid out; keep the last real count
				// so the bullet logic below has a usable baseline.
				if (mEventDescription.getLineCount() > 0) {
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

		mEventAllday.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Comparing with isAllDay() skips the work when the checkbox is set to the state the
			// item already has, as fillView may do.
			if (!(mEvent instanceof Birthday) && (mEvent.isAllDay() != isChecked)) {
				mEvent.setAllDay(isChecked);

				allDayItemChanged();

				// The delayed transition must begin before fillView changes the layout, so the
				// change is animated over 225 ms instead of jumping.
				AutoTransition autoTransition = new AutoTransition();
				autoTransition.setDuration(225);
				TransitionManager.beginDelayedTransition(mContentContainer,
						autoTransition);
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
				// Once the whole text is back to three characters or fewer, location API lookups
				// are switched back on.
				if (s.length() <= 3 && mEventLocation.getAdapter() != null) {
					((LocationAdapter) mEventLocation.getAdapter()).activateApiCalls();
				}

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
				// A higher line count than the recorded baseline means a line was added, so the
				// list item at the cursor is continued; a lower count means lines were removed,
				// and ordered items are cleaned.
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

				// The description is stored as HTML from toHtml() on every change, not as the
				// plain text.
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
				// Tasks have no availability; every other item reaching the cast below must be an
				// Event.
				if (mEvent instanceof Task) {
					return;
				}

				final Event event = (Event) mEvent;
				// For Samsung Exchange calendars the spinner position is stored as the
				// availability value itself, and the flag records that it has been set.
				if (event.isSamsungExchange(EditActivity.this)) {
					event.setAvailability(position);
					event.setAvailabilitySamsungExchangeAlreadySet(true);
				} else {
					// Other calendars offer exactly two entries, busy then free; any other
					// position throws, so the spinner adapter must match this order and size.
					if (position == 0) {
						event.setAvailability(CalendarContract.Events.AVAILABILITY_BUSY);
					} else if (position == 1) {
						event.setAvailability(CalendarContract.Events.AVAILABILITY_FREE);
					} else {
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
				// Tasks have no access level; every other item must be an Event for the cast
				// below.
				if (mEvent instanceof Task) {
					return;
				}
				Event event = (Event) mEvent;
				// Positions 0, 1 and 2 map to default, private and public; the spinner entries
				// must stay in this order, and any other position throws.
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

}

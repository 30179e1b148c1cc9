/*
 * Shows an event's attendees as a card grouped into accepted organizers, other organizers,
 * accepted, tentative, declined and everyone else, and lets the user answer the invitation or, in
 * edit mode, add and remove attendees. Edit mode starts with setEventEdit, which reads attendees
 * from the content resolver, sets up the add field with contact and group autocomplete and builds
 * the item views at once. Detail mode starts with setEventDetail; load then sorts attendees,
 * pre-inflates item layouts and fetches contact badges, and showData puts them on screen.
 * mAttendees is the list that every add, remove and rebuild works from, and the user's own entry
 * is never listed as an item but drives the three answer buttons. Dialog results come back through
 * onActivityResult_2, a plain public method that runs only when another class passes results to
 * it.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Attendees;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.BaseAndroidDialogFragment;
import com.welmerel.bizcal.ui.content.ContactGroupLoaderAsyncTask;
import com.welmerel.bizcal.ui.content.ContactsEmailAdapter;
import com.welmerel.bizcal.ui.content.SimpleContact;
import com.welmerel.bizcal.ui.content.detailfragment.DetailManager;
import com.welmerel.bizcal.ui.content.detailfragment.DetailViewChangeListener;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.history.HistoryDialogFragment;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.PerformanceRatio;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AttendeeCard extends LinearLayout implements DetailManager.AsyncLoader<Event, AttendeeCard.Result>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request codes for dialogs opened from this card; onActivityResult_2 matches incoming results
     * against these same values.
     */
    private static final int REQUEST_CONTACT_HISTORY = 35;
    private static final int REQUEST_EDIT_RECURRING = 43;
    private static final int REQUEST_EMAIL_ALL = 1125;

    /**
     * Passed to HistoryDialogFragment.createBundle when the history button opens the history
     * dialog.
     */
    private static final int HISTORY_TYPE_ATTENDEES = 4;

    // change only the selected instance of a recurring event
    private static final int SYNC_MODE_CHANGE_SINGLE_INSTANCE = 0;
    // save the status on the attendee of the whole event
    private static final int SYNC_MODE_UPLOAD = 2;

    /**
     * May stay null when setEventEdit gets a fragment whose activity is not a BaseActivity; toasts
     * and dialogs below use it as their context.
     */
    private BaseActivity mActivity;
    private Fragment mFragment;
    private Event mEvent;
    /**
     * Live attendee list shared with AttendeesChangedListener, which receives this same reference.
     * It is null until setEvent or showData with non-null data assigns it.
     */
    private ArrayList<EventAttendee> mAttendees;
    /**
     * Created lazily by removedAttendee in edit mode, or supplied through setDeletedAttendees;
     * removals are only collected here, never deleted from storage, while mEditScreenMode is true.
     */
    private ArrayList<EventAttendee> mDeletedAttendees;
    private ScrollView mScrollView;

    private TextView mAttendingHeadline;
    private View mAttendingLayout;
    private FrameLayout mAttendingYesButton;
    private FrameLayout mAttendingMaybeButton;
    private FrameLayout mAttendingNoButton;

    /**
     * Stays null until initAddContainer runs, which happens only in edit mode; performEnter and
     * updateVisibility use null here to tell that the add field does not exist.
     */
    private View mAddContainer;
    private View mHistoryButton;
    private View mBottomDivider;
    private AutoCompleteTextView mTextViewAdd;
    private ContactsEmailAdapter mContactsEmailAdapter;

    private TextView mOrganizerHeader;
    private LinearLayout mOrganizerContainer;
    private TextView mOrganizerNotHeader;
    private LinearLayout mOrganizerNotContainer;
    private TextView mYesHeader;
    private LinearLayout mYesContainer;
    private TextView mMaybeHeader;
    private LinearLayout mMaybeContainer;
    private TextView mNoHeader;
    private LinearLayout mNoContainer;
    private TextView mInvitedHeader;
    private LinearLayout mInvitedContainer;
    private View mEmailAll;

    /**
     * Only created in setEventDetail, so load must not run before the card has been set up for
     * detail mode.
     */
    private AsyncLayoutInflater mAsyncLayoutInflater;
    /**
     * True after setEvent (edit mode) and false after setEventDetail; it selects the visibility
     * rules and whether a removed attendee is deleted at once or collected.
     */
    public boolean mEditScreenMode;
    private AttendeeStatusListener mListener;
    private ProgressDialogFragment mProgressDialogFragment;

    private DetailViewChangeListener mDetailViewListener;
    private AttendeesChangedListener mAttendeesChangedListener;

    public AttendeeCard(Context context) {
        super(context);
        init();
    }

    public AttendeeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDetailViewListener(DetailViewChangeListener listener) {
        mDetailViewListener = listener;
    }

    public void removeDetailViewListener() {
        mDetailViewListener = null;
    }

    /**
     * Both constructors call this, so every instance inflates the same layout and wires the three
     * answer buttons and the email-all button to onClick.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with attachToRoot true adds the layout's views under this LinearLayout, so the
        // returned view is this card itself and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_attendee_card, this, true);

        mScrollView = (ScrollView) view.findViewById(R.id.attendee_card_scrollview);
        mAttendingHeadline = (TextView) view.findViewById(R.id.attendee_card_question);
        mAttendingLayout = view.findViewById(R.id.attendee_card_question_layout);
        mAttendingYesButton = (FrameLayout) view.findViewById(R.id.attendee_card_question_yes);
        mAttendingMaybeButton = (FrameLayout) view.findViewById(R.id.attendee_card_question_maybe);
        mAttendingNoButton = (FrameLayout) view.findViewById(R.id.attendee_card_question_no);
        mOrganizerHeader = (TextView) view.findViewById(R.id.attendee_card_organizer);
        mOrganizerContainer = (LinearLayout) view.findViewById(R.id.attendee_card_organizer_container);
        mOrganizerNotHeader = (TextView) view.findViewById(R.id.attendee_card_organizer_not);
        mOrganizerNotContainer = (LinearLayout) view.findViewById(R.id.attendee_card_organizer_not_container);
        mYesHeader = (TextView) view.findViewById(R.id.attendee_card_yes);
        mYesContainer = (LinearLayout) view.findViewById(R.id.attendee_card_yes_container);
        mMaybeHeader = (TextView) view.findViewById(R.id.attendee_card_maybe);
        mMaybeContainer = (LinearLayout) view.findViewById(R.id.attendee_card_maybe_container);
        mNoHeader = (TextView) view.findViewById(R.id.attendee_card_no);
        mNoContainer = (LinearLayout) view.findViewById(R.id.attendee_card_no_container);
        mInvitedHeader = (TextView) view.findViewById(R.id.attendee_card_invited);
        mInvitedContainer = (LinearLayout) view.findViewById(R.id.attendee_card_invited_container);
        mBottomDivider = view.findViewById(R.id.attendee_card_bottom_divider);
        mEmailAll = view.findViewById(R.id.attendee_card_email);

        mAttendingYesButton.setOnClickListener(this);
        mAttendingMaybeButton.setOnClickListener(this);
        mAttendingNoButton.setOnClickListener(this);
        mEmailAll.setOnClickListener(this);
    }

    public void performEnter() {
        if (mAddContainer == null) {
            return;
        }
        String s = mTextViewAdd.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            if (s.contains(" ") || s.contains(",") || s.contains(";")) {
                String[] add = s.split("[ ,;]");
                boolean isViewNeedsUpdate = false;
                for (String anAdd : add) {
                    // The toast flag is false here so a list of several addresses does not pop up
                    // one toast per skipped address.
                    if (checkIfAttendeeIsOrganizerOrOwner(anAdd, false)) {
                        continue;
                    }
                    boolean success = addNewAttendee(anAdd, anAdd, null);
                    if (success) {
                        isViewNeedsUpdate = true;
                    }
                }
                if (isViewNeedsUpdate) {
                    updateView();
                } else {
                    mTextViewAdd.setText("");
                    Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Text with no separator goes through checkSingleAttendee, which shows its own
                // toast when the address is refused.
                checkSingleAttendee(s, s, null);
            }

        }
    }

    /**
     * In edit mode the attendee list is read again from the content resolver rather than taken
     * from the event object.
     */
    public void setEventEdit(Fragment fragment, Event event) {
        mFragment = fragment;
        if (fragment.getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) fragment.getActivity();
        }
        ArrayList<EventAttendee> attendees = event.getAttendees(getContext().getContentResolver());
        setEvent(event, attendees);
    }

    public void setEventEdit(BaseActivity activity, Event event) {
        mActivity = activity;
        ArrayList<EventAttendee> attendees = event.getAttendees(getContext().getContentResolver());
        setEvent(event, attendees);
    }

    /**
     * Only stores the event and prepares the async inflater; attendees and item views arrive later
     * through load and showData.
     */
    public void setEventDetail(Context context, Fragment fragment, Event event) {
        mFragment = fragment;
        mEvent = event;
        mEditScreenMode = false;
        mAsyncLayoutInflater = new AsyncLayoutInflater(context);
    }

    /**
     * Order matters: initAddContainer must create the add field and adapter before
     * updateVisibility shows the history button and before any add path touches
     * mContactsEmailAdapter.
     */
    private void setEvent(Event event, ArrayList<EventAttendee> attendees) {
        mEvent = event;
        mAttendees = attendees;
        mEditScreenMode = true;

        initAddContainer();
        updateVisibility();

        updateQuestions(mEvent);
        updateAttendeeItems();
    }

    /**
     * Runs once per card; later calls return early, so the adapter stays seeded with the attendee
     * emails present on the first call and is refreshed afterwards through disableEmail.
     */
    private void initAddContainer() {
        if (mAddContainer != null) {
            return;
        }
        mAddContainer = findViewById(R.id.attendee_card_add_container);
        mAddContainer.setVisibility(View.VISIBLE);
        mTextViewAdd = (AutoCompleteTextView) findViewById(R.id.attendee_card_add);
        mHistoryButton = findViewById(R.id.attendee_card_history);

        mContactsEmailAdapter = new ContactsEmailAdapter(getContext(), attendeeListToEmailList());
        mTextViewAdd.setAdapter(mContactsEmailAdapter);
        // The listener returns false so the Enter key event is still handled by the text view
        // after performEnter has consumed the text.
        mTextViewAdd.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                performEnter();
            }
            return false;
        });
        mTextViewAdd.setOnItemClickListener(AttendeeCard.this);
        // Opens the history dialog from the fragment when there is one so the result goes to that
        // fragment, otherwise from the activity; either way the result is matched by
        // REQUEST_CONTACT_HISTORY.
        mHistoryButton.setOnClickListener(v -> {

            FlurryUtil.sendEvent("Buttons", "EditActivity", "attendee history");
            Bundle extras = HistoryDialogFragment.createBundle(HISTORY_TYPE_ATTENDEES);
            if (mFragment != null) {
                DialogActivity.open(mFragment, REQUEST_CONTACT_HISTORY, HistoryDialogFragment.class, extras);
            } else {
                DialogActivity.open(mActivity, REQUEST_CONTACT_HISTORY, HistoryDialogFragment.class, extras);
            }
        });
    }

    /**
     * A picked suggestion is either a single contact, added through checkSingleAttendee, or a
     * contact group, whose members are loaded by ContactGroupLoaderAsyncTask and added through
     * addSimpleContacts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Cursor cursor = (Cursor) mContactsEmailAdapter.getItem(position);
        if (ContactsEmailAdapter.isCursorOfTypeContact(cursor)) {
            // Cursor column 2 is passed as the address, column 1 as the name and column 3 as the
            // thumbnail URI.
            checkSingleAttendee(cursor.getString(2), cursor.getString(1), cursor.getString(3));
        } else if (ContactsEmailAdapter.isCursorOfTypeGroup(cursor)) {
            mTextViewAdd.setText("");
            // For a group row column 2 holds the member count as text and column 0 the group id;
            // the count drives both the progress dialog and its progress bar.
            final int count = Integer.parseInt(cursor.getString(2));
            int groupId = cursor.getInt(0);

            final ContactGroupLoaderAsyncTask task = new ContactGroupLoaderAsyncTask(mActivity, groupId, new ContactGroupLoaderAsyncTask.ProgressListener() {
                @Override
                public void onProgressUpdate(Integer... values) {
                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.updateProgress(values[0], count);
                    }
                }

                @Override
                public void onPostExecute(List<SimpleContact> result) {
                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismissAllowingStateLoss();
                    }
                    addSimpleContacts(result);
                }
            });

            // The progress dialog appears only for larger groups, with a limit that depends on
            // device speed: more than 50 members on HIGH, 30 on MEDIUM and 10 on LOW. A group of
            // 40 shows progress on a MEDIUM device but not on a HIGH one.
            boolean moreThanXContactsDefine = false;
            switch (PerformanceRatio.getDevicePerformance(mActivity)) {
                case HIGH:
                    moreThanXContactsDefine = (count > 50);
                    break;
                case MEDIUM:
                    moreThanXContactsDefine = (count > 30);
                    break;
                case LOW:
                    moreThanXContactsDefine = (count > 10);
                    break;
            }
            boolean moreThanTenContacts = moreThanXContactsDefine;
            boolean showProgress = moreThanTenContacts;
            if (moreThanTenContacts) {
                // Cancelling the dialog cancels the loading task through the dismiss callback
                // lambda.
                mProgressDialogFragment = ((ProgressDialogFragment) BaseAndroidDialogFragment.showDialog(ProgressDialogFragment.class,
                        mActivity, ProgressDialogFragment.getExtras(count, false),
                        mActivity.getString(R.string.loading_contacts), R.string.cancel, R.string.ok, null, dialog -> task.cancel(true)));
            }
            task.execute(showProgress);
        }
    }

    /**
     * Adds every group member that is a valid new address, skipping organizer, owner and already
     * invited entries silently, then rebuilds the card once; a null result does nothing.
     */
    private void addSimpleContacts(List<SimpleContact> result) {
        if (result != null) {
            boolean isViewNeedsUpdate = false;
            for (SimpleContact simpleContact : result) {
                if (checkIfAttendeeIsOrganizerOrOwner(simpleContact.getEmail(), false)) {
                    continue;
                }

                boolean success = addNewAttendee(simpleContact.getEmail(), simpleContact.getName(), simpleContact.getPhotoThumbnailUri());
                if (success) {
                    isViewNeedsUpdate = true;
                }
            }
            if (isViewNeedsUpdate) {
                updateView();
            } else {
                Toast.makeText(mActivity, R.string.all_contacts_of_group_added, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds one address with user feedback: a match with the account, owner, organizer or an
     * already invited address only clears the field, while a failed add (no valid address or
     * duplicate) clears it and shows a toast.
     */
    private void checkSingleAttendee(String address, String name, String photoThumUri) {
        boolean emailCheck = checkIfAttendeeIsOrganizerOrOwner(address, true);

        if (!emailCheck) {
            boolean success = addNewAttendee(address, name, photoThumUri);
            if (success) {
                updateView();
            } else {
                mTextViewAdd.setText("");
                Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
            }
        } else {
            //tab on a disabled contact in AutoCompleteTextView --> clear ATV and nothing more
            mTextViewAdd.setText("");
        }
    }

    /**
     * Returns true when the address equals the event's account name, owner account or organizer,
     * or is disabled in the suggestion adapter, whose disabled list disableEmail fills with the
     * current attendee emails. The toast appears only when doWeNeedAToast is true, so bulk callers
     * can report once at the end.
     */
    private boolean checkIfAttendeeIsOrganizerOrOwner(String address, boolean doWeNeedAToast) {
        if (mEvent.getAccountName().equals(address)) {
            if (mContactsEmailAdapter.isItemDisabled(address)) {
                if (doWeNeedAToast) {
                    Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (doWeNeedAToast) {
                    Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } else if (mEvent.getOwnerAccount() != null && mEvent.getOwnerAccount().equals(address)) {
            if (doWeNeedAToast) {
                Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (mEvent.getOrganizer() != null && mEvent.getOrganizer().equals(address)) {
            if (doWeNeedAToast) {
                Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (mContactsEmailAdapter.isItemDisabled(address)) {
            if (doWeNeedAToast) {
                Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when an attendee was appended; the view is not refreshed here, so callers
     * call updateView after one or more successful adds.
     */
    private boolean addNewAttendee(String address, String name, String photoThumUri) {
        boolean toastShown = false;

        int indexOf = address.indexOf("@");
        int indexOfDot = address.indexOf(".", indexOf);
        if ((indexOf == -1 || indexOfDot <= indexOf) || attendeeAlreadyAdded(address)) {
            //not a valid contact to add
        } else {
            EventAttendee attendee = initAttendeeFromData(address, name, photoThumUri);
            mAttendees.add(attendee);
            toastShown = true;
        }
        return toastShown;
    }

    /**
     * Public entry for adding an already built attendee: organizer, owner and disabled addresses
     * get a toast, and duplicates by email are skipped without one.
     */
    public void addAttendeeAndUpdateView(EventAttendee attendee) {
        if (checkIfAttendeeIsOrganizerOrOwner(attendee.getEmail(), true)) {
            return; //Attendee is organizer
        } else if (attendeeAlreadyAdded(attendee.getEmail())) {
            return; //Attendee already added
        }

        mAttendees.add(attendee);
        updateView();
    }

    /**
     * Compares by email only, using TextUtils.equals, so two null emails also count as a match.
     */
    private boolean attendeeAlreadyAdded(String address) {
        for (EventAttendee attendee : mAttendees) {
            if (TextUtils.equals(attendee.getEmail(), address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes everything after the attendee list changed: suggestions for existing emails are
     * disabled first, the scroll to the bottom is posted so it runs after the rebuilt views are
     * laid out, the field is cleared and the listener is told last.
     */
    private void updateView() {
        disableEmail();
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
        updateVisibility();
        updateAttendeeItems();
        mTextViewAdd.setText("");
        if (mAttendeesChangedListener != null) {
            mAttendeesChangedListener.onAttendeesChanged(mAttendees);
        }
    }

    /**
     * Can run before initAddContainer, so it looks up the text field itself when it is not yet
     * known.
     */
    public void hideSystemAutoSuggestions() {
        if (mTextViewAdd == null) {
            mTextViewAdd = (AutoCompleteTextView) findViewById(R.id.attendee_card_add);
        }
        // setRawInputType changes the keyboard type to email address without system suggestions
        // while leaving the view's key listener as it is.
        mTextViewAdd.setRawInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private void disableEmail() {
        if (mContactsEmailAdapter != null) {
            mContactsEmailAdapter.setEmailsToDisable(attendeeListToEmailList());
        }
    }

    /**
     * Returns null rather than an empty list when there is no attendee list yet.
     */
    private List<String> attendeeListToEmailList() {
        List<String> emails = null;
        if (mAttendees != null) {
            emails = new ArrayList<>();
            for (EventAttendee attendee : mAttendees) {
                emails.add(attendee.getEmail());
            }
        }
        return emails;
    }

    /**
     * Builds a fresh invited, non-organizer attendee with id -1, the same id questionChanged gives
     * a newly created self entry.
     */
    public static EventAttendee initAttendeeFromData(String email, String name, String photoThumUri) {
        EventAttendee attendee = new EventAttendee();
        attendee.setAttendeeId(-1);
        attendee.setEmail(email);
        attendee.setName(name);
        attendee.setPhotoThumbnailUri(photoThumUri);
        attendee.setType(Attendees.TYPE_NONE);
        attendee.setRelationship(Attendees.RELATIONSHIP_ATTENDEE);
        attendee.setStatus(Attendees.ATTENDEE_STATUS_INVITED);
        return attendee;
    }

    public ArrayList<EventAttendee> getDeletedAttendees() {
        return mDeletedAttendees;
    }

    public void setDeletedAttendees(ArrayList<EventAttendee> deletedAttendees) {
        mDeletedAttendees = deletedAttendees;
    }

    /**
     * Appends to the existing list, so setDeletedAttendees or a removal in edit mode must have
     * created it first.
     */
    public void addToDeletedAttendees(ArrayList<EventAttendee> deletedAttendees) {
        mDeletedAttendees.addAll(deletedAttendees);
    }

    public void setListener(AttendeeStatusListener listener) {
        mListener = listener;
    }

    /**
     * In edit mode the card shows only when the event allows inviting, and the answer buttons and
     * email-all button are hidden. In detail mode it hides when there is no list, no account or no
     * attendees, or when the user organizes the event and the only attendee is the user; for an
     * organizer with attendees [self] the card is gone.
     */
    private void updateVisibility() {
        if (mAddContainer != null) {
            mHistoryButton.setVisibility(View.VISIBLE);
            Util.setTooltipText(mHistoryButton, mHistoryButton.getContentDescription());
        }
        if (mEditScreenMode) {
            setVisibility(!mEvent.isCanInvite() ? View.GONE : View.VISIBLE);
            mAttendingHeadline.setVisibility(View.GONE);
            mAttendingLayout.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mEmailAll.setVisibility(View.GONE);
        } else {
            boolean isEventFromMe = mEvent.isOrganizer();

            boolean canRespond = mEvent.isCanRespond();
            boolean itsMeAndNoOtherAttendees = false;
            // Without an attendee list or an account name the answer buttons are hidden even if
            // the event allows a response.
            if (mAttendees == null || mEvent.getAccountName() == null) {
                canRespond = false;
            } else {
                if (mAttendees.size() == 1 && mAttendees.get(0).getEmail() != null) {
                    if (mAttendees.get(0).getEmail().equals(mEvent.getAccountName()) || mAttendees.get(0).getEmail().equals(mEvent.getOwnerAccount())) {
                        itsMeAndNoOtherAttendees = true;
                    }
                }
            }
            setVisibility((mAttendees == null || mEvent.getAccountName() == null || mAttendees.size() == 0
                    || (isEventFromMe && itsMeAndNoOtherAttendees)) ? View.GONE : View.VISIBLE);
            mAttendingHeadline.setVisibility(canRespond ? View.VISIBLE : View.GONE);
            mAttendingLayout.setVisibility(canRespond ? View.VISIBLE : View.GONE);
            mBottomDivider.setVisibility(View.VISIBLE);
            mEmailAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the three answer radio buttons from the user's status. The attendee whose email matches
     * the account name or owner account wins over the event's stored self status; with no such
     * attendee the event value is used.
     */
    private void updateQuestions(Event event) {
        if (event.getAccountName() == null) {
            return;
        }
        int SLY_status = event.getSelfAttendeeStatus();
        // Attendees are read again from the content resolver, so in edit mode the buttons reflect
        // the saved status and not unsaved changes in mAttendees.
        ArrayList<EventAttendee> attendees = event.getAttendees(getContext().getContentResolver());
        String accountName = event.getAccountName();
        String ownerAccount = event.getOwnerAccount();
        EventAttendee self = null;
        for (EventAttendee attendee : attendees) {
            if (attendee.getEmail() != null && (attendee.getEmail().equals(accountName) || attendee.getEmail().equals(ownerAccount))) {
                self = attendee;
                break;
            }
        }

        if (self != null) {
            SLY_status = self.getStatus();
        }
        ((RadioButton) mAttendingYesButton.getChildAt(0)).setChecked(SLY_status == Attendees.ATTENDEE_STATUS_ACCEPTED);
        ((RadioButton) mAttendingMaybeButton.getChildAt(0)).setChecked(SLY_status == Attendees.ATTENDEE_STATUS_TENTATIVE);
        ((RadioButton) mAttendingNoButton.getChildAt(0)).setChecked(SLY_status == Attendees.ATTENDEE_STATUS_DECLINED);
    }

    /**
     * Rebuilds the edit-mode item views synchronously from mAttendees. The user's own entry is
     * skipped, while attendees with no email are always listed.
     */
    private void updateAttendeeItems() {
        if (mEvent.getAccountName() == null) {
            return;
        }
        ArrayList<EventAttendee> organizers = new ArrayList<>();
        ArrayList<EventAttendee> organizers_not = new ArrayList<>();
        ArrayList<EventAttendee> yes = new ArrayList<>();
        ArrayList<EventAttendee> maybe = new ArrayList<>();
        ArrayList<EventAttendee> no = new ArrayList<>();
        ArrayList<EventAttendee> invited = new ArrayList<>();
        String accountName = mEvent.getAccountName();
        String ownerAccount = mEvent.getOwnerAccount();
        for (EventAttendee attendee : mAttendees) {
            // Skips the attendee whose email equals the account name or owner account; that entry
            // is shown through the answer buttons instead.
            if (attendee.getEmail() == null || (!attendee.getEmail().equals(accountName) && !attendee.getEmail().equals(ownerAccount))) {

                // Organizers are split only by accepted or not, while other attendees go by status
                // into yes, maybe and no, with any other status such as invited or none falling
                // into the invited group.
                if (attendee.getRelationship() == Attendees.RELATIONSHIP_ORGANIZER) {

                    if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                        organizers.add(attendee);
                    } else {
                        organizers_not.add(attendee);
                    }

                } else {

                    if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                        yes.add(attendee);
                    } else if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_TENTATIVE) {
                        maybe.add(attendee);
                    } else if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
                        no.add(attendee);
                    } else {
                        invited.add(attendee);
                    }

                }

            }
        }

        // All six containers are cleared before filling, so each rebuild starts from empty.
        mOrganizerContainer.removeAllViews();
        mOrganizerNotContainer.removeAllViews();
        mYesContainer.removeAllViews();
        mMaybeContainer.removeAllViews();
        mNoContainer.removeAllViews();
        mInvitedContainer.removeAllViews();

        updateAttendeeCategory(organizers, mOrganizerContainer, mOrganizerHeader);
        updateAttendeeCategory(organizers_not, mOrganizerNotContainer, mOrganizerNotHeader);
        updateAttendeeCategory(yes, mYesContainer, mYesHeader);
        updateAttendeeCategory(maybe, mMaybeContainer, mMaybeHeader);
        updateAttendeeCategory(no, mNoContainer, mNoHeader);
        updateAttendeeCategory(invited, mInvitedContainer, mInvitedHeader);
    }

    /**
     * Each AttendeeCardItem is created with the container and this card; empty categories hide
     * both their header and container.
     */
    private void updateAttendeeCategory(ArrayList<EventAttendee> attendees, ViewGroup container, View header) {
        if (attendees.size() > 0) {
            for (EventAttendee attendee : attendees) {
                AttendeeCardItem attendeeCardItem = new AttendeeCardItem(getContext(), container);
                attendeeCardItem.setEventAttendee(this, attendee);
            }
            container.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Called for an item's remove action. The list, disabled suggestions and hasAttendees flag are
     * updated, the item's layout is taken out of whichever container holds it (removeView on the
     * others does nothing), and the card is rebuilt.
     */
    public void removedAttendee(LinearLayout layout, EventAttendee attendeeToRemove) {
        mAttendees.remove(attendeeToRemove);
        disableEmail();
        mEvent.setHasAttendees(mAttendees.size() > 0);
        mOrganizerContainer.removeView(layout);
        mOrganizerNotContainer.removeView(layout);
        mYesContainer.removeView(layout);
        mMaybeContainer.removeView(layout);
        mNoContainer.removeView(layout);
        mInvitedContainer.removeView(layout);
        updateVisibility();
        updateAttendeeItems();

        // In edit mode the removal is only recorded in mDeletedAttendees; in detail mode the
        // attendee is deleted through its own delete method right away.
        if (mEditScreenMode) {
            if (mDeletedAttendees == null) {
                mDeletedAttendees = new ArrayList<>();
            }
            mDeletedAttendees.add(attendeeToRemove);
        } else {
            attendeeToRemove.delete(getContext());
        }
        if (mAttendeesChangedListener != null) {
            mAttendeesChangedListener.onAttendeesChanged(mAttendees);
        }
    }

    /**
     * Answer buttons on a recurring event that has a sync id open a picker for this instance or
     * all instances when a fragment is present; the clicked view id travels with the dialog and
     * comes back in onActivityResult_2. Without a fragment, or for a non-recurring event, the
     * answer applies to the whole event.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.attendee_card_email) {
                Util.emailAll(mEvent, getContext(), mFragment, mActivity, false);
            } else if (v.getId() == R.id.attendee_card_question_yes
                    || v.getId() == R.id.attendee_card_question_maybe
                    || v.getId() == R.id.attendee_card_question_no) {
                if (!TextUtils.isEmpty(mEvent.getRrule()) && mEvent.getSyncId() != null) {
                    if (mFragment != null) {
                        String[] deleteTitles = {mFragment.getString(R.string.delete_recurring_single_selected),
                                mFragment.getString(R.string.delete_recurring_single_all)};
                        Bundle extras = ListPickerDialogFragment.createBundle(mFragment.getString(R.string.edit_recurring, mEvent.getTitle()), deleteTitles);
                        DialogActivity.open(mFragment, REQUEST_EDIT_RECURRING, ListPickerDialogFragment.class, extras, String.valueOf(v.getId()));
                        return;
                    }
                }
                questionChanged(v.getId(), SYNC_MODE_UPLOAD);
            }
        }
    }

    /**
     * Maps the button id to accepted, tentative or declined and rejects any other id with
     * IllegalArgumentException. It then finds or creates the user's own attendee and stores the
     * status either on the whole event or on a copy for one instance.
     */
    private void questionChanged(int id, int synchroActionType) {
        int status;
        if (id == R.id.attendee_card_question_yes) {
            status = Attendees.ATTENDEE_STATUS_ACCEPTED;
        } else if (id == R.id.attendee_card_question_maybe) {
            status = Attendees.ATTENDEE_STATUS_TENTATIVE;
        } else if (id == R.id.attendee_card_question_no) {
            status = Attendees.ATTENDEE_STATUS_DECLINED;
        } else {
            throw new IllegalArgumentException("illegal view");
        }

        ArrayList<EventAttendee> attendees = mEvent.getAttendees(getContext().getContentResolver());
        String accountName = mEvent.getAccountName();
        String ownerAccount = mEvent.getOwnerAccount();
        EventAttendee self = null;
        for (EventAttendee attendee : attendees) {
            if (attendee.getEmail() != null && (attendee.getEmail().equals(accountName) || attendee.getEmail().equals(ownerAccount))) {
                self = attendee;
                break;
            }
        }

        // With no matching attendee a new one is made with id -1, the event id and the owner
        // account as email, and appended to the list read above.
        if (self == null) {
            self = new EventAttendee();
            self.setAttendeeId(-1);
            self.setEventId(mEvent.getItemId());
            self.setName("");
            self.setEmail(ownerAccount);
            self.setType(Attendees.TYPE_NONE);
            attendees.add(self);
        }

        self.setStatus(status);
        self.setRelationship(mEvent.isOrganizer() ? Attendees.RELATIONSHIP_ORGANIZER : Attendees.RELATIONSHIP_ATTENDEE);
        // Upload mode stores the status on the event, refreshes the buttons and saves the self
        // attendee; the listener then gets the original event.
        if (synchroActionType == SYNC_MODE_UPLOAD) {
            mEvent.setSelfAttendeeStatus(status);
            updateQuestions(mEvent);
            self.save(getContext());
            if (mListener != null) {
                mListener.onSelfAttendeeStatusChanged(mEvent);
            }
        } else {
            // Single-instance mode saves a cloned event whose start and end are taken from this
            // instance's begin and end. Duration is written as seconds, for example begin 10:00
            // and end 11:00 give 3,600,000 ms, so "P3600S". The listener gets the clone, not
            // mEvent.
            Event event = ((Event) mEvent.cloneItem(getContext(), true, true));
            event.setSelfAttendeeStatus(status);
            event.setDtstart(event.getBegin());
            event.setDtend(event.getEnd());
            event.setDuration("P" + (event.getEnd() - event.getBegin()) / 1000 + "S");
            event.save(getContext(), 0, null);
            updateQuestions(event);
            if (mListener != null) {
                mListener.onSelfAttendeeStatusChanged(event);
            }

        }
    }

    /**
     * Returns true when the request code belongs to this card, whatever the result code, and false
     * otherwise so the caller can hand the result elsewhere.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EMAIL_ALL) {
            if (resultCode == BaseActivity.RESULT_OK) {
                String contentAttendeeEmails = data.getStringExtra("untouched_value_1");
                String replyStatus = data.getStringExtra("untouched_value_2");
                if (replyStatus == null) {
                    replyStatus = "";
                }

                String subject = data.getStringExtra("title");
                // A subject equal to the own_message string is sent as empty, as is a missing
                // title.
                if (subject == null || subject.equals(getContext().getString(R.string.own_message))) {
                    subject = "";
                }
                Util.emailAllImpl(contentAttendeeEmails, replyStatus, subject, getContext());
            }
            return true;
        } else if (requestCode == REQUEST_CONTACT_HISTORY) {

            if (resultCode == BaseActivity.RESULT_OK) {

                String[] contentAttendeeNames = data.getStringArrayExtra("content_attendee_names");
                String[] contentAttendeeMails = data.getStringArrayExtra("content_attendee_mails");
                if (contentAttendeeNames == null || contentAttendeeMails == null) {
                    return true;
                }

                // Several picked contacts are added silently with one toast if none was new; a
                // single one goes through checkSingleAttendee for its own feedback. The loop runs
                // over the names array and indexes the mails array with the same index.
                if (contentAttendeeMails.length > 1) {
                    boolean isViewNeedsUpdate = false;
                    for (int i = 0; i < contentAttendeeNames.length; i++) {
                        if (checkIfAttendeeIsOrganizerOrOwner(contentAttendeeMails[i], false)) {
                            continue;
                        }
                        boolean success = addNewAttendee(contentAttendeeMails[i], contentAttendeeNames[i], null);
                        if (success) {
                            isViewNeedsUpdate = true;
                        }
                    }

                    if (isViewNeedsUpdate) {
                        updateView();
                    } else {
                        Toast.makeText(mActivity, R.string.contact_already_invited, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //check single attendee
                    checkSingleAttendee(contentAttendeeMails[0], contentAttendeeNames[0], null);
                }

            }
            return true;
        } else if (requestCode == REQUEST_EDIT_RECURRING) {

            if (resultCode == BaseActivity.RESULT_OK) {
                // The extra holds the answer button's view id as text, as passed when the picker
                // was opened in onClick. A missing id becomes 0, which questionChanged rejects
                // with IllegalArgumentException.
                String id = data.getStringExtra("untouched_value_1");
                int position = data.getIntExtra("selected_position", 0);

                int syncMode = (position != 0) ? SYNC_MODE_UPLOAD : SYNC_MODE_CHANGE_SINGLE_INSTANCE;
                int itemId = (id == null) ? 0 : Integer.parseInt(id);
                questionChanged(itemId, syncMode);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Result load(Context context, Event data) {
        if (data.getAccountName() == null) {
            return null;
        }

        Result result = new Result();
        result.attendees = data.getAttendees(context.getContentResolver());
        String accountName = data.getAccountName();
        String ownerAccount = data.getOwnerAccount();

        List<String> addresses = new ArrayList<>();
        // Counts only listed attendees, skipping the user's own entry, so the number of inflated
        // layouts equals the total across all six categories.
        int count = 0;

        for (EventAttendee attendee : result.attendees) {
            // own account is not listed
            if (attendee.getEmail() == null || (!attendee.getEmail().equals(accountName) && !attendee.getEmail().equals(ownerAccount))) {

                if (attendee.getRelationship() == Attendees.RELATIONSHIP_ORGANIZER) {

                    if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                        result.organizers.add(attendee);
                    } else {
                        result.organizersNot.add(attendee);
                    }

                } else {

                    if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                        result.yes.add(attendee);
                    } else if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_TENTATIVE) {
                        result.maybe.add(attendee);
                    } else if (attendee.getStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
                        result.no.add(attendee);
                    } else {
                        result.invited.add(attendee);
                    }

                }
                addresses.add(attendee.getEmail());
                count++;
            }
        }

        // One inflation is queued per listed attendee and the latch waits until each callback has
        // added its layout. If interrupted, the exception is only logged and the method goes on.
        final CountDownLatch latch = new CountDownLatch(count);
        for (int i = 0; i < count; i++) {
            mAsyncLayoutInflater.inflate(R.layout.comp_attendee_card_item, mInvitedContainer, (view, resId, parent) -> {
                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.comp_attendee_card_item);
                result.itemLayouts.add(itemLayout);
                latch.countDown();
            });
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.logException(e);
        }

        // Badge lookup uses the same addresses, so badgeContent keys match the emails that
        // showData looks up per attendee.
        result.badgeContent = Util.getContactBadgeContents(context, addresses.toArray(new String[count]));

        return result;
    }

    @Override
    public void showData(Result data) {
        if (data != null) {
            mEvent.setAttendees(data.attendees);
            mAttendees = data.attendees;
        }

        if (mDetailViewListener != null) {
            mDetailViewListener.onViewVisible(AttendeeCard.this);
            // The layout listener removes itself first, so onDetailViewChanged fires once, after
            // the next layout pass that includes this card's new content.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mDetailViewListener != null) {
                        mDetailViewListener.onDetailViewChanged();
                    }
                }
            });
        }

        updateVisibility();
        updateQuestions(mEvent);

        if (data != null) {
            mOrganizerContainer.removeAllViews();
            mOrganizerNotContainer.removeAllViews();
            mYesContainer.removeAllViews();
            mMaybeContainer.removeAllViews();
            mNoContainer.removeAllViews();
            mInvitedContainer.removeAllViews();

            // All six categories draw from the same pool of pre-inflated layouts, each taking from
            // the front. Since load inflated exactly one per listed attendee, the pool is used up
            // in whatever order the categories run.
            updateAttendeeCategory(data.invited, data.itemLayouts, data.badgeContent, mInvitedContainer, mInvitedHeader);
            updateAttendeeCategory(data.organizers, data.itemLayouts, data.badgeContent, mOrganizerContainer, mOrganizerHeader);
            updateAttendeeCategory(data.organizersNot, data.itemLayouts, data.badgeContent, mOrganizerNotContainer, mOrganizerNotHeader);
            updateAttendeeCategory(data.yes, data.itemLayouts, data.badgeContent, mYesContainer, mYesHeader);
            updateAttendeeCategory(data.maybe, data.itemLayouts, data.badgeContent, mMaybeContainer, mMaybeHeader);
            updateAttendeeCategory(data.no, data.itemLayouts, data.badgeContent, mNoContainer, mNoHeader);
        }
    }

    /**
     * Has an effect only once the text field has been looked up by initAddContainer or
     * hideSystemAutoSuggestions; before that the call does nothing.
     */
    public void setFocusChangeListener(OnFocusChangeListener listener) {
        if (mTextViewAdd != null) {
            mTextViewAdd.setOnFocusChangeListener(listener);
        }
    }

    private void updateAttendeeCategory(ArrayList<EventAttendee> attendees, ArrayList<LinearLayout> itemLayouts,
                                        HashMap<String, Uri[]> badgeContents, ViewGroup container, View header) {
        if (attendees.size() > 0) {
            for (EventAttendee attendee : attendees) {
                String contact = attendee.getEmail();

                Uri[] contentUris = badgeContents.get(contact);
                Uri thumbUri = contentUris == null ? null : contentUris[0];
                Uri photoUri = contentUris == null ? null : contentUris[1];
                Uri mailUri = contentUris != null ? contentUris[2] : ((contact == null) ? null : Uri.fromParts("mailto", contact, null));

                LinearLayout itemLayout = itemLayouts.remove(0);
                new AttendeeCardItem(getContext(), itemLayout).
                        setEventAttendee(this, attendee, mailUri, thumbUri, photoUri);
                container.addView(itemLayout);
            }
            container.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the event whose self status changed: mEvent after a whole-event answer, or the
     * saved clone after a single-instance answer.
     */
    public interface AttendeeStatusListener {

        void onSelfAttendeeStatusChanged(Event event);
    }

    public void setAttendeesChangedListener(AttendeesChangedListener listener) {
        mAttendeesChangedListener = listener;
    }

    public interface AttendeesChangedListener {

        void onAttendeesChanged(ArrayList<EventAttendee> attendees);
    }

    /**
     * Carries load's output to showData: the full attendee list, the six category lists, the pool
     * of item layouts (one per listed attendee) and contact badge URIs keyed by email.
     */
    static class Result {
        ArrayList<EventAttendee> attendees;
        ArrayList<EventAttendee> organizers = new ArrayList<>();
        ArrayList<EventAttendee> organizersNot = new ArrayList<>();
        ArrayList<EventAttendee> yes = new ArrayList<>();
        ArrayList<EventAttendee> maybe = new ArrayList<>();
        ArrayList<EventAttendee> no = new ArrayList<>();
        ArrayList<EventAttendee> invited = new ArrayList<>();

        ArrayList<LinearLayout> itemLayouts = new ArrayList<>();
        HashMap<String, Uri[]> badgeContent;
    }
}

/*
 * A dialog that lets the user choose attendees to add to several events at once and decide whether
 * to remove the others. onCreate restores the events from JSON in the arguments, loads their
 * current attendees and builds a placeholder event. The placeholder's organizer is set only when
 * all events share one. The attendee card edits the placeholder's attendee list, and each change
 * recounts how many existing attendees the removal option would drop. returnValues hands back the
 * placeholder's attendees as JSON together with the removal flag.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAndroidDialogFragment;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAttendeesDialogFragment extends BaseAndroidDialogFragment implements View.OnClickListener, AttendeeCard.AttendeesChangedListener {
    private AutoCompleteTextView mTextViewAdd;
    private List<Event> mEvents;

    private LinearLayout mLayoutCheckBox;
    private CheckBox mCheckBox;
    private TextView mTextViewCheckBoxSubtitle;
    private AttendeeCard mAttendeeCard;

    /**
     * Attendees of all the events together; used only to decide whether to show the removal option
     * and to count what it would remove.
     */
    private ArrayList<EventAttendee> mExistingAttendees;

    /**
     * The placeholder is not saved here; it gives the attendee card something to edit and collects
     * the chosen attendees.
     */
    private Event mDummyEvent;

    /**
     * Events are stored as JSON under the same key that onCreate reads, so the dialog can rebuild
     * them from its arguments.
     */
    public static Bundle getExtras(List<Event> events) {
        Bundle extras = new Bundle();
        extras.putString("bundle.extras.events", Util.getGson().toJson(events));

        return extras;
    }

    public AddAttendeesDialogFragment() {
        this(null, 0, 0, null, null);
    }

    @SuppressWarnings("unused")
    public AddAttendeesDialogFragment(String title, int positiveButtonTextResource, int negativeButtonTextResource, OnPositiveButtonClickedListener onPositiveButtonClickedListener, DialogInterface.OnCancelListener onCancelListener) {
        super(title,
                positiveButtonTextResource,
                negativeButtonTextResource,
                onPositiveButtonClickedListener,
                onCancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments or events JSON, mEvents, mExistingAttendees and mDummyEvent all stay
        // null.
        if (args == null) {
            return;
        }

        String eventsJson = args.getString("bundle.extras.events");

        if (TextUtils.isEmpty(eventsJson)) {
            return;
        }

        mEvents = Util.getGson().fromJson(eventsJson, new TypeToken<ArrayList<Event>>() {
        }.getType());

        mExistingAttendees = ItemContentLoaderHelper.loadEventsAttendees(mActivity, mEvents);

        // The organizer is kept only if every event has the same one. Organizers x, x, y end as
        // null, and the placeholder then gets empty strings for organizer, account and owner.
        String commonOrganizer = null;
        for (Event event : mEvents) {
            if (commonOrganizer == null) {
                commonOrganizer = event.getOrganizer();
            } else {
                if (!event.getOrganizer().equals(commonOrganizer)) {
                    commonOrganizer = null;
                    break;
                }
            }
        }

        mDummyEvent = new Event();
        mDummyEvent.setCanInvite(true);

        if (commonOrganizer != null) {
            mDummyEvent.setOrganizer(commonOrganizer);
            mDummyEvent.setAccountName(commonOrganizer);
            mDummyEvent.setOwnerAccount(commonOrganizer);
        } else {
            mDummyEvent.setOrganizer("");
            mDummyEvent.setAccountName("");
            mDummyEvent.setOwnerAccount("");
        }
    }

    @Override
    protected View getContentView(final Context context, Bundle savedInstanceState) {
        View view = super.inflateThemedView(R.layout.dialog_add_attendees);

        mLayoutCheckBox = view.findViewById(R.id.dialog_attendee_check_layout);

        // The removal option appears only when the events already have attendees; otherwise
        // mCheckBox stays null, and both returnValues and setCheckBoxSubTitle check for that.
        if (mExistingAttendees != null && mExistingAttendees.size() > 0) {
            mCheckBox = view.findViewById(R.id.dialog_attendee_checkbox);
            mTextViewCheckBoxSubtitle = view.findViewById(R.id.dialog_attendee_subtitle);
            setCheckBoxSubTitle();
            mLayoutCheckBox.setVisibility(View.VISIBLE);
            mLayoutCheckBox.setOnClickListener(this);
        } else {
            mLayoutCheckBox.setVisibility(View.GONE);
        }

        mAttendeeCard = view.findViewById(R.id.dialog_attendee_card);
        // When EventUtil's ROM check is true, the card's own system suggestions are hidden.
        if (EventUtil.deviceHasEmuiRom()) {
            mAttendeeCard.hideSystemAutoSuggestions();
        }
        mAttendeeCard.setEventEdit(mActivity, mDummyEvent);
        mAttendeeCard.setAttendeesChangedListener(this);
        mAttendeeCard.findViewById(R.id.attendee_cardview).setBackground(null);

        mTextViewAdd = mAttendeeCard.findViewById(R.id.attendee_card_add);

        // align
        final View addContainer = mAttendeeCard.findViewById(R.id.attendee_card_add_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addContainer.getLayoutParams();
        // 9 dp is converted to pixels for the add row's start margin, for example 18 px at density
        // 2.0; the bottom margin is cleared.
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mActivity.getResources().getDisplayMetrics()));
        layoutParams.bottomMargin = 0;
        addContainer.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog may return null; when a dialog exists, the keyboard is shown and the add field
        // is focused so typing can start at once.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        mTextViewAdd.requestFocus();
    }

    @Override
    public void onAttendeesChanged(ArrayList<EventAttendee> attendees) {
        // The removal count is recomputed on every change to the placeholder's attendees.
        setCheckBoxSubTitle();
    }

    @Override
    protected Bundle returnValues() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle.extras.return.values.new.attendees", Util.getGson().toJson(mDummyEvent.getAttendees()));
        // Removal is reported as true only when the option was shown and checked.
        bundle.putBoolean("bundle.extras.return.values.remove.attendees", mCheckBox != null && mCheckBox.isChecked());
        return bundle;
    }

    @Override
    public void onPositiveButtonClicked() {
        // The card's pending enter action runs first, so anything it adds to the placeholder is
        // there before the base class handles the click.
        mAttendeeCard.performEnter();
        super.onPositiveButtonClicked();
    }

    private void setCheckBoxSubTitle() {
        if (mCheckBox != null) {
            int removeAttendees = getNumberOfExistingAttendeesToBeRemoved();
            // With nothing to remove, the row is dimmed to half opacity and disabled, which also
            // stops its click toggle.
            if (removeAttendees == 0) {
                mLayoutCheckBox.setAlpha(0.5f);
                mLayoutCheckBox.setEnabled(false);
            } else {
                mLayoutCheckBox.setAlpha(1f);
                mLayoutCheckBox.setEnabled(true);
            }
            mTextViewCheckBoxSubtitle.setText(mActivity.getResources().getQuantityString(R.plurals.attendees_will_be_removed, removeAttendees, removeAttendees));
        }
    }

    /**
     * Counts distinct emails of existing non-organizer attendees that are missing from the
     * placeholder's list. Keying by email counts a person once across events: events {a, b} and
     * {a} with new list {b} give 1.
     */
    private int getNumberOfExistingAttendeesToBeRemoved() {
        if (mExistingAttendees != null && mExistingAttendees.size() > 0) {
            HashMap<String, EventAttendee> attendeesToRemove = new HashMap<>();
            for (EventAttendee eventAttendee : mExistingAttendees) {
                boolean remove = true;
                if (eventAttendee.getRelationship() != Attendees.RELATIONSHIP_ORGANIZER) {
                    if (mDummyEvent.getAttendees() != null && mDummyEvent.getAttendees().size() > 0) {
                        for (EventAttendee newAttendee : mDummyEvent.getAttendees()) {
                            if (newAttendee.getEmail().equals(eventAttendee.getEmail())) {
                                remove = false;
                                break;
                            }
                        }
                    }
                } else {
                    remove = false;
                }

                if (remove) {
                    attendeesToRemove.put(eventAttendee.getEmail(), eventAttendee);
                }
            }
            return attendeesToRemove.size();
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 35 is passed to the card's result handler; all other results are
        // ignored.
        if (requestCode == 35) {
            mAttendeeCard.onActivityResult_2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // A click anywhere on the row toggles the box, so the subtitle acts as part of the
        // checkbox.
        if (view == mLayoutCheckBox) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }
}

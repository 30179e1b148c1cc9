/*
 * Edits a comma-separated list of attendee emails for a template by reusing AttendeeCard on an
 * Event built only for this dialog. getContentView parses the string, taken from saved state if
 * present or else from the arguments, into EventAttendee objects, and hands the Event to the card.
 * The card edits the Event's attendees, and attendeesToString joins their emails back together for
 * saved state and for the "attendees" result extra. A Cancel button appears only when this
 * fragment is the activity's start fragment; otherwise callFinish returns the edited list like OK.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.component.AttendeeCard;

import java.util.ArrayList;

public class TemplateEditAttendeesDialogFragment extends BaseDialogFragment {
    private Event mItem;
    private AttendeeCard mAttendeeCard;

    public static Bundle createBundle(String attendees) {
        Bundle args = new Bundle();
        args.putString("attendees", attendees);
        return args;
    }

    @Override
    @Nullable
    public String getTitle(Resources resources) {
        return getString(R.string.attendees);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dialog_template_edit_attendees, container, false);

        // Arguments must be set, for example from createBundle, because getArguments is
        // dereferenced directly. A saved string replaces the argument.
        String attendeesString = getArguments().getString("attendees", null);
        if (savedInstanceState != null) {
            attendeesString = savedInstanceState.getString("attendees", attendeesString);
        }

        mItem = new Event();
        ArrayList<EventAttendee> attendeeList = new ArrayList<>();
        if (attendeesString != null) {
            // Empty pieces are skipped. For example, "a,,b" gives two attendees, "a" and "b";
            // pieces are not trimmed.
            for (String email : attendeesString.split(",")) {
                if (!email.isEmpty()) {
                    EventAttendee attendee = new EventAttendee();
                    // Each attendee gets id -1 and fixed relationship, type and status values,
                    // with the email also used as its name.
                    attendee.setAttendeeId(-1);
                    attendee.setName(email);
                    attendee.setEmail(email);
                    attendee.setRelationship(1);
                    attendee.setType(0);
                    attendee.setStatus(3);
                    attendeeList.add(attendee);
                }
            }
        }
        mItem.setAttendees(attendeeList);
        // The card receives the Event with these account values and with both modify and invite
        // enabled.
        mItem.setAccountType("com.google");
        mItem.setAccountName("template");
        mItem.setCanModify(true);
        mItem.setCanInvite(true);
        mAttendeeCard = (AttendeeCard) content.findViewById(R.id.template_attend_card_card);
        mAttendeeCard.setEventEdit(this, mItem);
        mAttendeeCard.setDeletedAttendees(new ArrayList<>());
        // Clears the background of the card's inner CardView.
        CardView cardView = mAttendeeCard.findViewById(R.id.attendee_cardview);
        cardView.setBackground(null);

        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel is offered only when this fragment's tag matches the activity's start fragment.
        if (mActivity.getStartFragment().equals(this.getTag())) {
            setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callFinish();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("attendees", attendeesToString());
    }

    @Override
    public void callFinish() {
        // As start fragment, cancelling discards the edits; otherwise the current list is returned
        // as on OK.
        if (mActivity.getStartFragment().equals(this.getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("attendees", attendeesToString());
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The card gets the first chance at every result, and a handled result stops here.
        if (mAttendeeCard.onActivityResult_2(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String attendeesToString() {
        StringBuilder builder = new StringBuilder();
        for (EventAttendee attendee : mItem.getAttendees()) {
            builder.append(attendee.getEmail());
            builder.append(",");
        }
        if (builder.length() > 0) {
            // Drops the trailing comma. For example, attendees a and b build "a,b," and return
            // "a,b"; no attendees return "".
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }
}

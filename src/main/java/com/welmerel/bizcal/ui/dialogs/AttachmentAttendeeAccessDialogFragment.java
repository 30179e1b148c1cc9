/*
 * Asks which access level, 0 view, 1 comment or 2 edit, attendees should get to attached files,
 * and returns it with the attachments. onCreate reads the arguments written by createBundle and
 * restores the chosen mode; getContentView checks the matching radio button and decides whether to
 * show a hint about attendees outside the organization. The result Intent carries the chosen mode
 * on grant, -1 on deny and -2 from callCancelFinish, so the caller can tell them apart.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;

import java.util.ArrayList;

public class AttachmentAttendeeAccessDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private AppCompatRadioButton mRadioButtonLayoutView;
    private AppCompatRadioButton mRadioButtonLayoutComment;
    private AppCompatRadioButton mRadioButtonLayoutEdit;
    /**
     * Quantity for the plural title and hint; 0 when the argument is missing.
     */
    private int mAttachmentCount;
    /**
     * Current choice, 0 to 2; this value, not the buttons, is saved and returned.
     */
    private int mAttachmentAccessMode;
    private ArrayList<EventAttendee> mEventAttendees;
    private ArrayList<Attachment> mAttachments;
    private String mEventOwnerAccount;

    /**
     * The keys written here are read back in onCreate.
     */
    public static Bundle createBundle(ArrayList<EventAttendee> attendees, int numberOfGoogleDriveAttachments, String eventOwnerAccount, ArrayList<Attachment> attachments) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_event_attendees", attendees);
        args.putInt("extra_number_of_google_drive_attachments", numberOfGoogleDriveAttachments);
        args.putString("extra_event_owner_account", eventOwnerAccount);
        args.putParcelableArrayList("extra_event_attachments", attachments);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mEventAttendees = args.getParcelableArrayList("extra_event_attendees");
            mAttachmentCount = args.getInt("extra_number_of_google_drive_attachments");
            mEventOwnerAccount = args.getString("extra_event_owner_account");
            mAttachments = args.getParcelableArrayList("extra_event_attachments");
        }

        // A fresh dialog starts at view access; a recreated one keeps the saved choice.
        if (savedInstanceState == null) {
            mAttachmentAccessMode = 0;
        } else {
            mAttachmentAccessMode = savedInstanceState.getInt("mAttachmentAccessMode");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_attachment_attendee_access, container, false);

        TextView hintTextView = contentView.findViewById(R.id.attachment_attendee_access_hint);
        mRadioButtonLayoutView = contentView.findViewById(R.id.attachment_attendee_access_radio_view);
        mRadioButtonLayoutComment = contentView.findViewById(R.id.attachment_attendee_access_radio_comment);
        mRadioButtonLayoutEdit = contentView.findViewById(R.id.attachment_attendee_access_radio_edit);

        // access modes: 0 = view, 1 = comment, 2 = edit
        switch (mAttachmentAccessMode) {
            case 0:
                mRadioButtonLayoutView.setChecked(true);
                mRadioButtonLayoutComment.setChecked(false);
                mRadioButtonLayoutEdit.setChecked(false);
                break;
            case 1:
                mRadioButtonLayoutView.setChecked(false);
                mRadioButtonLayoutComment.setChecked(true);
                mRadioButtonLayoutEdit.setChecked(false);
                break;
            case 2:
                mRadioButtonLayoutView.setChecked(false);
                mRadioButtonLayoutComment.setChecked(false);
                mRadioButtonLayoutEdit.setChecked(true);
                break;
        }

        mRadioButtonLayoutView.setOnClickListener(this);
        mRadioButtonLayoutComment.setOnClickListener(this);
        mRadioButtonLayoutEdit.setOnClickListener(this);

        // The hint shows when there is no attendee list, or when some attendee's email is not the
        // owner's and ends neither in gmail.com nor googlemail.com. Attendees without email are
        // ignored. Example: the owner plus one googlemail.com address hides it; adding an address
        // at another domain shows it.
        boolean showAlertRegardingAttendeesOutsideOfOrganization = true;

        if (mEventAttendees != null) {
            showAlertRegardingAttendeesOutsideOfOrganization = false;
            for (EventAttendee attendee : mEventAttendees) {

                if (attendee.getEmail() != null
                        && !attendee.getEmail().equals(mEventOwnerAccount)
                        && (attendee.getEmail() == null || (!attendee.getEmail().endsWith("gmail.com") && !attendee.getEmail().endsWith("googlemail.com")))) {
                    showAlertRegardingAttendeesOutsideOfOrganization = true;
                    break;
                }
            }
        }

        if (showAlertRegardingAttendeesOutsideOfOrganization) {
            // The hint's plural form follows the attachment count.
            hintTextView.setText(mActivity.getResources().getQuantityString(R.plurals.attachment_attendee_access_hint, mAttachmentCount));
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Grant returns the chosen mode; deny goes through callFinish.
        setPositiveButton(R.string.grant_access, v -> finish());
        setNegativeButton(R.string.deny, v -> callFinish());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mAttachmentAccessMode", mAttachmentAccessMode);
    }

    @Override
    public String getTitle(Resources res) {
        // The title's plural form follows the attachment count.
        return res.getQuantityString(R.plurals.access_to_attached_files, mAttachmentCount);
    }

    @Override
    public void callFinish() {
        // Deny returns mode -1 with the attachments under RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("intent.extra.googledrive.attachment.access.mode", -1);
        data.putExtra("intent.extra.attachments", mAttachments);
        mActivity.finish(Activity.RESULT_CANCELED, data);
    }

    private void finish() {
        // Grant returns the chosen mode and the attachments under RESULT_OK.
        Intent data = new Intent();
        data.putExtra("intent.extra.googledrive.attachment.access.mode", mAttachmentAccessMode);
        data.putExtra("intent.extra.attachments", mAttachments);
        mActivity.finish(Activity.RESULT_OK, data);
    }

    public void callCancelFinish() {
        // Returns mode -2 without attachments, distinct from deny's -1.
        Intent data = new Intent();
        data.putExtra("intent.extra.googledrive.attachment.access.mode", -2);
        mActivity.finish(Activity.RESULT_CANCELED, data);
    }

    @Override
    public void onClick(View v) {
        // Each branch records the mode and checks only its own button.
        if (v == mRadioButtonLayoutView) {
            mAttachmentAccessMode = 0;
            mRadioButtonLayoutView.setChecked(true);
            mRadioButtonLayoutComment.setChecked(false);
            mRadioButtonLayoutEdit.setChecked(false);
        } else if (v == mRadioButtonLayoutComment) {
            mAttachmentAccessMode = 1;
            mRadioButtonLayoutView.setChecked(false);
            mRadioButtonLayoutComment.setChecked(true);
            mRadioButtonLayoutEdit.setChecked(false);
        } else if (v == mRadioButtonLayoutEdit) {
            mAttachmentAccessMode = 2;
            mRadioButtonLayoutView.setChecked(false);
            mRadioButtonLayoutComment.setChecked(false);
            mRadioButtonLayoutEdit.setChecked(true);
        }
    }
}

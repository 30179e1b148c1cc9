/*
 * Controls one attendee row inside an attendee card without being a View itself. It either
 * inflates a new row into a container or adopts an existing layout, and inserts a contact badge at
 * the row's start. It shows the attendee's name, or the e-mail when the name is missing, and
 * routes taps to the badge, the contact screen or the card's removal callback. One
 * setEventAttendee overload must be called before clicks, because onClick relies on the card,
 * attendee and contact URI it stores.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;

public class AttendeeCardItem implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mLayout;
    private TextView mText;
    private ImageButton mRemove;
    private ExtendedQuickContactBadge mBadge;
    private AttendeeCard mAttendeeCard;
    private EventAttendee mEventAttendee;
    private Uri mContactUri;
    private boolean mContactPermissionGranted;


    /**
     * The row is inflated without attaching, so the badge is inserted before the row joins the
     * container. initLayouts then resolves mLayout by id, which also matches the row root itself.
     */
    AttendeeCardItem(Context context, ViewGroup attendeeContainer) {
        mContext = context;
        mLayout = (LinearLayout) LayoutInflater.from(context).
                inflate(R.layout.comp_attendee_card_item, attendeeContainer, false);
        initContactBadge(mLayout);
        attendeeContainer.addView(mLayout);
        initLayouts(mLayout);
    }

    /**
     * initLayouts must run before initContactBadge here, because the badge is added to mLayout,
     * which only initLayouts assigns in this constructor.
     */
    AttendeeCardItem(Context context, LinearLayout layout) {
        mContext = context;
        initLayouts(layout);
        initContactBadge(mLayout);
    }

    private void initLayouts(View layout) {
        mLayout = (LinearLayout) layout.findViewById(R.id.comp_attendee_card_item);
        mText = (TextView) layout.findViewById(R.id.attendee_card_item_text);
        mRemove = (ImageButton) layout.findViewById(R.id.attendee_card_item_remove);

        mLayout.setOnClickListener(this);
        mRemove.setOnClickListener(this);

        mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(mContext);
    }

    /**
     * The caller supplies the contact row URI directly. The badge is filled from the e-mail plus
     * the given account and guest icons, with no permission check here.
     */
    void setEventAttendee(AttendeeCard attendeeCard, EventAttendee eventAttendee, Uri rowId, Uri accountIcon, Uri guestIcon) {
        init(attendeeCard, eventAttendee);
        mContactUri = rowId;
        Util.fillContactBadges(mContext, mBadge, eventAttendee.getEmail(), accountIcon, guestIcon, -1);
    }

    /**
     * The contact URI comes back from the badge lookup by e-mail. It may be null, and then a row
     * tap with a non-zero tap setting does nothing.
     */
    void setEventAttendee(AttendeeCard attendeeCard, EventAttendee eventAttendee) {
        init(attendeeCard, eventAttendee);
        mContactUri = Util.fillContactBadge(mContext, mBadge, null, eventAttendee.getEmail(), -1, mContactPermissionGranted);
    }

    private void init(AttendeeCard attendeeCard, EventAttendee eventAttendee) {
        mAttendeeCard = attendeeCard;
        mEventAttendee = eventAttendee;
        String title = eventAttendee.getName() != null && !eventAttendee.getName().isEmpty() ?
                eventAttendee.getName() : eventAttendee.getEmail();
        mText.setText(title);
        // The remove button follows the card's edit-mode flag, read directly from the card's
        // field.
        mRemove.setVisibility(mAttendeeCard.mEditScreenMode? View.VISIBLE : View.GONE);
    }

    private void initContactBadge(LinearLayout layout) {
        // The badge is a square of attendee_badge_size, centred vertically and inserted at index 0
        // so it sits before the text.
        int dimension = mContext.getResources().getDimensionPixelSize(R.dimen.attendee_badge_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);
        params.gravity = Gravity.CENTER_VERTICAL;
        mBadge = new ExtendedQuickContactBadge(mContext);
        mBadge.setLayoutParams(params);
        layout.addView(mBadge, 0);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == mLayout) {
                // A tap setting of 0 delegates to the badge's own click. Any other value opens the
                // contact screen, but only when a URI is known.
                if (Settings.Detail.getTapOnContactName(mContext) == 0) {
                    mBadge.performClick();
                } else if (mContactUri != null) {
                    mContext.startActivity(IntentUtil.getIntentContact(mContactUri));
                }
            } else if (v == mRemove) {
                mAttendeeCard.removedAttendee(mLayout, mEventAttendee);
            }
        }
    }
}

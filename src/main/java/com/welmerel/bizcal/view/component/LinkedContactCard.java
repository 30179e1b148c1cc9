/*
 * Shows the contact linked to an item as a card with a contact badge, a name, and call, SMS,
 * e-mail and map buttons. setItem binds the item, hides the whole card when there is no usable
 * contact, fills the badge, and shows each action button only when its data exists. onClick turns
 * taps into contact, call, SMS, e-mail or map intents using the stored contact.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;

public class LinkedContactCard extends LinearLayout implements View.OnClickListener {
    ImageButton mPhone;
    ImageButton mSms;
    ImageButton mEmail;
    ImageButton mMap;
    TextView mName;
    ExtendedQuickContactBadge mBadge;
    private LinkedContact mLinkedContact;
    private Uri mContactUri;
    private boolean mContactPermissionGranted;

    public LinkedContactCard(Context context) {
        super(context);
        init(context);
    }

    public LinkedContactCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The card is inflated into itself with vertical orientation, and all five buttons and the
     * name share one click handler. Contact permission is checked once here, so a permission
     * granted later is only seen by a newly created card.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_linked_contact_card, this, true);
        mBadge = (ExtendedQuickContactBadge) view.findViewById(R.id.linked_card_badge);
        mName = (TextView) view.findViewById(R.id.linked_card_name);
        mPhone = (ImageButton) view.findViewById(R.id.linked_card_phone);
        mSms = (ImageButton) view.findViewById(R.id.linked_card_sms);
        mEmail = (ImageButton) view.findViewById(R.id.linked_card_mail);
        mMap = (ImageButton) view.findViewById(R.id.linked_card_map);

        mName.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mSms.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mMap.setOnClickListener(this);

        mContactPermissionGranted = PermissionGroupHelper.hasContactsPermission(context);
    }

    /**
     * The item must be non-null. The card is hidden when there is no linked contact or the contact
     * has no name, and it becomes visible again on a later call with a valid contact.
     */
    public void setItem(BaseItem item) {
        mLinkedContact = item.getLinkedContact();
        if (mLinkedContact == null || mLinkedContact.getName() == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        String number = mLinkedContact.getPhone();
        String mail = mLinkedContact.getEmail();
        int imageSize = getResources().getDimensionPixelSize(R.dimen.detail_linked_badge_size);
        // Birthdays fill the badge through BirthdayUtil and leave mContactUri untouched. If no
        // earlier call set a URI, a name tap then falls back to the badge.
        if (item instanceof Birthday) {
            BirthdayUtil.fillContactBadge(mBadge, ((Birthday) item), imageSize, mContactPermissionGranted);
        } else {
            mContactUri = Util.fillContactBadge(getContext(), mBadge, number, mail, imageSize, mContactPermissionGranted);
        }

        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Call and SMS need both a telephony service and a phone type other than PHONE_TYPE_NONE.
        boolean isPhoneEnabled = manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

        mName.setText(mLinkedContact.getName());
        // In right-to-left layouts, the name is forced to right-to-left text direction.
        if (Util.isRightToLeft(getResources())) {
            mName.setTextDirection(TEXT_DIRECTION_RTL);
        }

        // Call and SMS share the same condition: a phone-capable device and a non-null number.
        mPhone.setVisibility(isPhoneEnabled && number != null ? VISIBLE : GONE);
        mSms.setVisibility(isPhoneEnabled && number != null ? VISIBLE : GONE);
        mEmail.setVisibility(mail != null ? VISIBLE : GONE);
        mMap.setVisibility(mLinkedContact.getAddress() != null ? VISIBLE : GONE);
    }

    public ImageButton getPhoneButton() {
        return mPhone;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.linked_card_name) {
            // The badge handles a name tap when the tap setting is 0 or no contact URI is known.
            // Otherwise the contact screen opens.
            if (Settings.Detail.getTapOnContactName(getContext()) == 0 || mContactUri == null) {
                mBadge.performClick();
            } else {
                getContext().startActivity(IntentUtil.getIntentContact(mContactUri));
            }
        } else if (v.getId() == R.id.linked_card_phone) {
            getContext().startActivity(IntentUtil.getIntentCall(mLinkedContact.getPhone()));
        } else if (v.getId() == R.id.linked_card_sms) {
            getContext().startActivity(IntentUtil.getIntentSms(mLinkedContact.getPhone()));
        } else if (v.getId() == R.id.linked_card_mail) {
            getContext().startActivity(IntentUtil.getIntentEmail(mLinkedContact.getEmail()));
        } else if (v.getId() == R.id.linked_card_map) {
            Intent intent = IntentUtil.getIntentMaps(mLinkedContact.getAddress());
            // The maps intent is checked against installed apps first. With no handler, a hint
            // toast appears instead of starting an activity.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

package com.welmerel.bizcal.data.api.acl;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.api.services.calendar.model.AclRule;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;

public abstract class AclHelper {

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The user an access rule of the calendar stands for, named and pictured from the contacts
     * where they are readable. The calendar's own account is its owner; the calendar's id
     * (its owner account) marks the calendar itself. Null for a rule without a scope value.
     */
    public static AclUser aclRuleToAclUser(Context context, AclRule rule, CalendarModel calendar) {
        if (rule == null || rule.getScope() == null || rule.getScope().getValue() == null) {
            return null;
        }
        AclUser user = new AclUser();
        user.setAclRule(rule);
        String email = user.getEmail();
        user.setName(email);
        if (calendar != null) {
            user.setOwner(email.equalsIgnoreCase(calendar.getAccountName()));
            user.setCalendarAccount(email.equalsIgnoreCase(calendar.getOwnerAccount()) && !user.isOwner());
        }
        if (context != null && PermissionGroupHelper.hasContactsPermission(context)) {
            LinkedContact contact = getLinkedContactInformationForAclEmail(context, email);
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.getName())) {
                    user.setName(contact.getName());
                }
                user.setPhotoThumbnailUri(contact.getPhotoThumbUri());
            }
        }
        return user;
    }

    /**
     * The contact (name, id and photo) that holds the email address; null when none does.
     */
    public static LinkedContact getLinkedContactInformationForAclEmail(Context context, String email) {
        LinkedContact contact = null;
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?", new String[]{email}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = new LinkedContact(cursor.getString(0), cursor.getLong(1), cursor.getString(2));
            }
            cursor.close();
        }
        return contact;
    }
}

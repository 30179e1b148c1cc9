package com.welmerel.bizcal.data.api.acl;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.api.services.calendar.model.AclRule;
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
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                    ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?", new String[]{email}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (!TextUtils.isEmpty(cursor.getString(0))) {
                        user.setName(cursor.getString(0));
                    }
                    user.setPhotoThumbnailUri(cursor.getString(1));
                }
                cursor.close();
            }
        }
        return user;
    }
}

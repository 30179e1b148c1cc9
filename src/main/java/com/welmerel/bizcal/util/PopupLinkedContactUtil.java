/*
 * Resolves a linked contact's email or phone into a contacts-provider lookup URI and photo
 * thumbnail, then shows them on a quick contact badge. getUrisForLinkedContact produces a
 * LinkedContactUriHolder. fillPopupContactBadge reads that holder's fields directly to bind the
 * badge and load the photo with Picasso.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class PopupLinkedContactUtil {

    /**
     * With update false no queries run and both URIs stay null, so the badge falls back to email
     * or phone. Email is tried first, and phone is queried only if email found no contact. Only
     * the first matching row is used. Returns null for a null contact.
     */
    public static LinkedContactUriHolder getUrisForLinkedContact(Context context, LinkedContact linkedContact, boolean update) {
        if (linkedContact == null) {
            return null;
        }

        String email = linkedContact.getEmail();
        String phone = linkedContact.getPhone();
        Uri lookupUri = null;
        Uri thumbnailUri = null;

        if (update) {
            if (email != null) {
                Uri screenUri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(email));

                Cursor c = null;
                try {
                    c = context.getContentResolver().query(screenUri, new String[]{Email.CONTACT_ID, Contacts.LOOKUP_KEY, Contacts.PHOTO_THUMBNAIL_URI}, null, null, null);
                } catch (IllegalArgumentException e) {
                    LogUtil.logException(e);
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        lookupUri = Contacts.getLookupUri(c.getLong(c.getColumnIndex(Email.CONTACT_ID)), c.getString(c.getColumnIndex(Contacts.LOOKUP_KEY)));
                        String thumbnail = c.getString(c.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
                        if (thumbnail != null) {
                            thumbnailUri = Uri.parse(thumbnail);
                        }
                    }
                    c.close();
                }
            }
            if (lookupUri == null && phone != null) {
                Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));

                Cursor c = null;
                try {
                    // A null projection returns every PhoneLookup column; the _id and lookup key
                    // are then read by name.
                    c = context.getContentResolver().query(phoneUri, null, null, null, null);
                } catch (IllegalArgumentException e) {
                    LogUtil.logException(e);
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        lookupUri = Contacts.getLookupUri(c.getLong(c.getColumnIndex(Contacts._ID)), c.getString(c.getColumnIndex(Contacts.LOOKUP_KEY)));
                        String thumbnail = c.getString(c.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
                        if (thumbnail != null) {
                            thumbnailUri = Uri.parse(thumbnail);
                        }
                    }
                    c.close();
                }
            }
        }
        return new LinkedContactUriHolder(linkedContact.getContactId(), email, phone, lookupUri, thumbnailUri);
    }

    /**
     * holder must be non-null. The badge target prefers the lookup URI, then the email, then the
     * phone; with none of them, nothing is assigned.
     */
    public static void fillPopupContactBadge(Context context, ExtendedQuickContactBadge contactBadge, int size, LinkedContactUriHolder holder) {
        if (contactBadge == null) {
            return;
        }

        if (holder.lookupUri != null) {
            contactBadge.assignContactUri(holder.lookupUri);
        } else if (holder.email != null) {
            contactBadge.assignContactFromEmail(holder.email, true);
        } else if (holder.phone != null) {
            contactBadge.assignContactFromPhone(holder.phone, true);
        }

        // Reset first so a reused badge does not keep an earlier photo when there is no thumbnail
        // or while the new one loads.
        contactBadge.setImageToDefault();
        if (holder.thumbnailUri != null) {
            if (context != null) {
                RequestCreator creator = Picasso.get().load(holder.thumbnailUri);
                // A positive size crops the photo to a square of that many pixels; otherwise the
                // image loads at its own size.
                if (size > 0) {
                    creator.resize(size, size).centerCrop();
                }

                // Cancels any earlier load into this badge so it cannot finish later and replace
                // this photo.
                Picasso.get().cancelRequest(contactBadge);
                creator.into(contactBadge);
            }
        }
    }

    /**
     * Result of getUrisForLinkedContact. The constructor is package-private, so instances are
     * created only within this package.
     */
    public static class LinkedContactUriHolder {
        private long linkedContactId;
        private String email;
        private String phone;
        private Uri lookupUri;
        private Uri thumbnailUri;

        LinkedContactUriHolder(long linkedContactId, String email, String phone, Uri lookupUri, Uri thumbnailUri) {
            this.linkedContactId = linkedContactId;
            this.email = email;
            this.phone = phone;
            this.lookupUri = lookupUri;
            this.thumbnailUri = thumbnailUri;
        }

        public long getLinkedContactId() {
            return linkedContactId;
        }
    }
}

/*
 * Holds a contact's name, email, phone, postal address and Contacts-provider identifiers as a
 * Parcelable value that can also be embedded in free text. The static lookups (by id plus lookup
 * key, by phone number, or from a returned Intent) query the contacts provider and pass the first
 * row to loadLinkedContactFromEntityCursor. That method fills the fields, closes the cursor it was
 * given, then runs further queries for the lookup key, email, phone and address. toDescription
 * appends a "Linked Contact" marker followed by Gson JSON to a text. fromDescription and
 * getDescriptionWithoutContact split on that same marker to recover the object and the remaining
 * text.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Html;

import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class LinkedContact implements Parcelable {

    private String name;
    private String email;
    private String phone;
    private String address;
    /**
     * Stays 0 until set; getLinkedContactFromContactId returns null for any id that is not
     * positive.
     */
    private long contactId;
    /**
     * Lookup key that is combined with contactId to build a lookup URI for the contact.
     */
    private String lookUp;
    private String photoThumbUri;
    private String accountType;
    private String accountName;
    private String sourceId;

    public LinkedContact() {

    }

    public LinkedContact(String name, String email, String phone, String address) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
    }

    public LinkedContact(String name, long contactId, String photoThumbUri) {
        this.name = name;
        this.contactId = contactId;
        this.photoThumbUri = photoThumbUri;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with photoThumbUri before
     * lookUp on both sides; changing one order without the other shifts every later string into
     * the wrong field.
     */
    protected LinkedContact(Parcel in) {
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        contactId = in.readLong();
        photoThumbUri = in.readString();
        lookUp = in.readString();
        accountType = in.readString();
        accountName = in.readString();
        sourceId = in.readString();
    }

    /**
     * Requires the cursor to already sit on a row, because callers call moveToFirst first. It
     * closes that cursor itself, which is why callers check isClosed before closing.
     * getColumnIndexOrThrow throws IllegalArgumentException when the display-name column is
     * absent.
     */
    private LinkedContact loadLinkedContactFromEntityCursor(Context context, Cursor cursor, boolean rawContact) {
        name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

        // A raw-contact row's CONTACT_ID holds the aggregate contact id, whereas a Contacts or
        // entity row carries it in _ID; the follow-up data queries below need the aggregate id.
        if (rawContact) {
            contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
        } else {
            contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }

        // Optional columns: getColumnIndex returns -1 when the cursor lacks the column, and the
        // field then keeps its previous value, which is null on a fresh object.
        int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
        if (columnIndex > -1) {
            lookUp = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
        if (columnIndex != -1) {
            photoThumbUri = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
        if (columnIndex != -1) {
            accountType = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
        if (columnIndex != -1) {
            accountName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID);
        if (columnIndex != -1) {
            sourceId = cursor.getString(columnIndex);
        }
        // Closed before the follow-up queries so that only one extra cursor is open at a time.
        cursor.close();

        // Used when the row had no lookup-key column or a null value, for example a raw-contact
        // row. The key is then read from the Contacts table, with the id bound through
        // selectionArgs.
        if (lookUp == null) {
            String[] projection = {ContactsContract.Contacts.LOOKUP_KEY};
            String[] selectionArgs = {Long.toString(contactId)};

            Cursor contact = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    projection, ContactsContract.Contacts._ID + "=?", selectionArgs, null);

            if (contact != null) {
                if (contact.moveToFirst()) {
                    columnIndex = contact.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                    if (columnIndex > -1) {
                        lookUp = contact.getString(columnIndex);
                    }
                }
                contact.close();
            }
        }

        // Only the first returned row is kept, so a contact with several emails (and likewise
        // phones and addresses below) keeps just one, in the provider's default order. The long id
        // is concatenated into the selection, and if no row matches the field is left unchanged.
        Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
        if (emails != null) {
            if (emails.moveToFirst()) {
                email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emails.close();
        }

        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
        if (phones != null) {
            if (phones.moveToFirst()) {
                phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            }
            phones.close();
        }

        Cursor addresses = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
        if (addresses != null) {
            if (addresses.moveToFirst()) {
                address = addresses.getString(addresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
            }
            addresses.close();
        }

        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getLookUp() {
        return lookUp;
    }

    public void setLookUp(String lookUp) {
        this.lookUp = lookUp;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPhotoThumbUri() {
        return photoThumbUri;
    }

    public void setPhotoThumbUri(String photoThumbUri) {
        this.photoThumbUri = photoThumbUri;
    }

    /**
     * Returns null for a null or empty desc, a null gson, a text with no marker, or JSON that Gson
     * rejects. Text containing '<' is first turned into plain text, so JSON stored inside
     * HTML-formatted descriptions still parses.
     */
    public static LinkedContact fromDescription(String desc, Gson gson) {
        if (desc != null && !desc.isEmpty() && gson != null) {
            if (desc.contains("<")) {
                // On API 24 and later, list items and lists are converted with line-break
                // separators.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    desc = Html.fromHtml(desc, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST).toString();
                } else {
                    desc = Html.fromHtml(desc).toString();
                }
            }
            // The marker is quoted so it is matched literally. Only the text between the first and
            // second occurrence is used.
            String[] splitDescription = desc.split(Pattern.quote("Linked Contact"));
            if (splitDescription.length > 1) {
                String encodedContact = splitDescription[1].trim();

                // The first '}' is taken as the end of the JSON, but the tail is cut only when at
                // least two characters follow it. For example, "{}ab" has endIndex 1 and length 4,
                // which is greater than 3, so it becomes "{}". "{}a" has length 3, which is not
                // greater than 3, so it goes to Gson unchanged.
                int endIndex = encodedContact.indexOf("}");
                if (endIndex != -1 && encodedContact.length() > endIndex + 2) {
                    encodedContact = encodedContact.substring(0, endIndex + 1);
                }
                try {
                    return gson.fromJson(encodedContact, LinkedContact.class);
                } catch (JsonSyntaxException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the trimmed text before the marker plus whatever follows the JSON's first '}', using
     * the same two-character rule as fromDescription. Unlike fromDescription, it does not convert
     * HTML. For example, "Meeting\n\nLinked Contact{...}\nNotes" becomes "Meeting" + "\nNotes".
     * Null or empty input is returned as given, and text without the marker comes back trimmed.
     */
    public static String getDescriptionWithoutContact(String desc) {
        if (desc != null && !desc.isEmpty()) {
            String[] splitDescription = desc.split(Pattern.quote("Linked Contact"));
            String descWithoutContact = splitDescription[0].trim();
            if (splitDescription.length > 1
                    && splitDescription[1] != null) {
                String encodedContact = splitDescription[1].trim();
                int endIndex = encodedContact.indexOf("}");
                if (endIndex != -1 && encodedContact.length() > endIndex + 2) {
                    descWithoutContact += encodedContact.substring(endIndex + 1);
                }
            }
            return descWithoutContact;
        }
        return desc;
    }

    /**
     * Puts a blank line, then the marker immediately followed by this object's JSON from the
     * shared Gson in Util, with no separator, which is the layout fromDescription splits on. A
     * null desc becomes the text "null" through string concatenation.
     */
    public String toDescription(String desc) {
        return desc + "\n"
                + "\n"
                + "Linked Contact"
                + Util.getSimpleGson().toJson(this);
    }

    /**
     * other must be non-null because its fields are read directly. contactId, lookUp, the account
     * fields and sourceId are not compared, so the same person loaded through different URIs can
     * still match.
     */
    public boolean equalsIgnoreId(LinkedContact other) {
        if (name == null && other.name != null) {
            return false;
        }
        if (name != null && other.name == null) {
            return false;
        }
        if (name != null && !name.equals(other.name)) {
            return false;
        }
        return equalsIgnoreIdAndName(other);
    }

    /**
     * Each of email, phone, address and photoThumbUri must be either both null or equal by
     * String.equals.
     */
    private boolean equalsIgnoreIdAndName(LinkedContact other) {

        if (email == null && other.email != null) {
            return false;
        }
        if (email != null && other.email == null) {
            return false;
        }
        if (email != null && !email.equals(other.email)) {
            return false;
        }

        if (phone == null && other.phone != null) {
            return false;
        }
        if (phone != null && other.phone == null) {
            return false;
        }
        if (phone != null && !phone.equals(other.phone)) {
            return false;
        }

        if (address == null && other.address != null) {
            return false;
        }
        if (address != null && other.address == null) {
            return false;
        }
        if (address != null && !address.equals(other.address)) {
            return false;
        }

        if (photoThumbUri == null && other.photoThumbUri != null) {
            return false;
        }
        if (photoThumbUri != null && other.photoThumbUri == null) {
            return false;
        }
        if (photoThumbUri != null && !photoThumbUri.equals(other.photoThumbUri)) {
            return false;
        }

        return true;
    }

    /**
     * Returns null unless context and lookupKey are non-null and contactId is positive. The entity
     * directory is appended to the lookup URI so each row carries data columns, and the loader
     * reads the id from Contacts._ID.
     */
    public static LinkedContact getLinkedContactFromContactId(Context context, long contactId, String lookupKey) {
        LinkedContact linkedContact = null;

        if (context != null && lookupKey != null && contactId > 0) {
            Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
            contactUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);

            Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    linkedContact = new LinkedContact();
                    linkedContact.loadLinkedContactFromEntityCursor(context, cursor, false);
                }

                // On success the loader has already closed the cursor. This closes it only when no
                // row was found.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return linkedContact;
    }

    /**
     * Uri.encode escapes characters such as '+' and spaces for the PhoneLookup filter path. The
     * ACTION_PICK intent is never started; it only carries the URI into
     * getLinkedContactFromIntent, so the same permission and null checks apply.
     */
    public static LinkedContact getLinkedContactFromPhoneNumber(Context context, String phoneNumber) {
        LinkedContact linkedContact = null;

        if (phoneNumber != null) {
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Intent intent = new Intent(Intent.ACTION_PICK, contactUri);
            linkedContact = getLinkedContactFromIntent(context, intent);
        }
        return linkedContact;
    }

    /**
     * Returns null without contacts permission, without data in the intent, or when the query
     * finds no row. Lookup URIs get the entity directory appended so their rows expose data
     * columns.
     */
    public static LinkedContact getLinkedContactFromIntent(Context context, Intent returnIntent) {
        LinkedContact linkedContact = null;

        if (context != null
                && returnIntent != null
                && PermissionGroupHelper.hasContactsPermission(context)) {
            Uri contactUri = returnIntent.getData();
            if (contactUri != null && contactUri.toString().contains("/lookup/")) {
                contactUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);
            }
            // A raw-contacts URI makes the loader read RawContacts.CONTACT_ID instead of
            // Contacts._ID.
            boolean rawContact = contactUri != null && contactUri.toString().contains("/raw_contacts/");
            if (contactUri != null) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(contactUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            linkedContact = new LinkedContact();
                            linkedContact.loadLinkedContactFromEntityCursor(context, cursor, rawContact);
                        }

                        if (!cursor.isClosed()) {
                            cursor.close();
                        }

                    }
                } catch (IllegalArgumentException e) {
                    // an invalid contact
                } finally {
                    // Covers the case where query or the loader throws before the cursor is
                    // closed; a swallowed IllegalArgumentException returns whatever linkedContact
                    // held at that point.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        return linkedContact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeLong(contactId);
        dest.writeString(photoThumbUri);
        dest.writeString(lookUp);
        dest.writeString(accountType);
        dest.writeString(accountName);
        dest.writeString(sourceId);
    }

    /**
     * highRes asks the provider for the full display photo rather than the thumbnail. Any
     * exception while opening or decoding is logged, and null is returned. Both the buffered
     * wrapper and the underlying stream are closed afterwards.
     */
    public Bitmap loadContactImage(Context context, boolean highRes) {
        Bitmap bitmap=null;
        BufferedInputStream buf=null;
        InputStream inputStream = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try {
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, highRes);
            buf = new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        finally {
            try {
                if (buf != null) {
                    buf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return bitmap;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so the field order written in
     * writeToParcel governs both directions.
     */
    public static final Creator<LinkedContact> CREATOR = new Creator<LinkedContact>() {
        @Override
        public LinkedContact createFromParcel(Parcel in) {
            return new LinkedContact(in);
        }

        @Override
        public LinkedContact[] newArray(int size) {
            return new LinkedContact[size];
        }
    };
}

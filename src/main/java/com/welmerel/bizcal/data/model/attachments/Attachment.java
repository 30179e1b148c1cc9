/*
 * Attachment holds the metadata of one file linked to a calendar event or a task and converts it
 * between three forms: a plain-text block inside an item's description, an Android Parcel, and a
 * row of the attachment content provider. toDescription writes blocks that each begin with a
 * "BC2-Attachment\n" marker, and fromDescription and getDescriptionWithoutAttachment split on that
 * marker to recover the attachments and the user's own text. fromCursor and toValues map the same
 * columns in both directions, with the isEvent flag choosing between the eventId and taskId
 * columns. save and delete build a ContentProviderOperation, wrap it in a CalendarOperation tagged
 * with an operation token, and hand it to a new CalendarQueryHandler.
 */
package com.welmerel.bizcal.data.model.attachments;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;

import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Implements Parcelable so instances can be passed in Bundles and Intents; the Parcel constructor
 * and writeToParcel below must stay in step.
 */
public class Attachment implements Parcelable {

    private String id;
    private String itemId;
    private String title;
    private String mime;
    private String url;
    private String iconLink;
    /**
     * Set to 0 by both the field constructor and fromCursor, and toValues writes 0 whatever this
     * holds, so only a Parcel round trip carries another value.
     */
    private int isFolder;
    private String cloudStorage;
    private String mail;
    private String path;
    private String eventSyncId;
    /**
     * Stored in descriptions as the integer after "Access: "; fromDescription uses -2 when that
     * value is absent or cannot be parsed.
     */
    private int attendeeAccess;

    public Attachment() {
        // Default constructor
    }

    /**
     * The argument order (url, path, title, mime, ...) differs from the field order, so callers
     * must match this list; isFolder is not a parameter and is always set to 0.
     */
    public Attachment(String id, String itemId, String eventSyncId, String url, String path, String title, String mime,
                      String cloudStorage, String iconLink, String mail, int attendeeAccess) {
        this.id = id;
        this.itemId = itemId;
        this.eventSyncId = eventSyncId;
        this.title = title;
        this.mime = mime;
        this.url = url;
        this.iconLink = iconLink;
        this.isFolder = 0;
        this.cloudStorage = cloudStorage;
        this.mail = mail;
        this.path = path;
        this.attendeeAccess = attendeeAccess;
    }

    // id {
    public void setId(String id) {
        this.id = id;
    }
    // } id

    // itemId {
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    // } itemId

    // eventSyncId {
    public String getEventSyncId() {
        return eventSyncId;
    }

    public void setEventSyncId(String eventSyncId) {
        this.eventSyncId = eventSyncId;
    }
    // } eventSyncId

    // url {
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    // } url

    // path {
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    // } path

    // attendeeAccess {
    public int getAttendeeAccess() {
        return attendeeAccess;
    }

    public void setAttendeeAccess(int attendeeAccess) {
        this.attendeeAccess = attendeeAccess;
    }
    // } attendeeAccess

    // title {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    // } title

    // mime {
    public void setMime(String mime) {
        this.mime = mime;
    }
    // } mime

    // cloudStorage {
    public void setCloudStorage(String cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public String getCloudStorage() {
        return cloudStorage;
    }
    // } cloudStorage

    // iconLink {
    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
    // } iconLink

    // mail {
    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
    // } mail

    // static {
    public static String toDescription(ArrayList<Attachment> attachmentList, BaseItem item) {
        // Builds one text block per attachment and returns "" for an empty list. An attachment is
        // skipped when its title, path, url or mail is null, or when addToDescription rejects it
        // for the item's account type. For title "Plan.pdf", cloudStorage "Dropbox", path
        // "/Docs/Plan.pdf", url "u1", mail "m1" and access 1 the block is "BC2-Attachment\nTitle:
        // Plan.pdf\nDropbox: /Docs/Plan.pdf\nUrl: u1\nEmail: m1\nAccess: 1\n", which is the layout
        // fromDescription parses.
        String description = "";
        for (Attachment attachment : attachmentList) {
            if (attachment.getTitle() != null && attachment.getPath() != null && attachment.getUrl() != null
                    && attachment.getMail() != null && addToDescription(attachment.getCloudStorage(), item.getAccountType())) {
                description = description.concat("BC2-Attachment\n")
                        .concat("Title: ").concat(attachment.getTitle()).concat("\n")
                        .concat(attachment.getCloudStorage()).concat(": ").concat(attachment.getPath()).concat("\n")
                        .concat("Url: ").concat(attachment.getUrl()).concat("\n")
                        .concat("Email: ").concat(attachment.getMail()).concat("\n")
                        .concat("Access: ").concat(String.valueOf(attachment.getAttendeeAccess())).concat("\n");
            }
        }
        return description;
    }

    /**
     * Returns null, never an empty list, when the description is empty or holds no marker. Element
     * 0 of the split is the text before the first marker and is skipped; every later element is
     * parsed as one attachment block.
     */
    public static ArrayList<Attachment> fromDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            String[] splittedDescription = description.split(Pattern.quote("BC2-Attachment\n"));

            if (splittedDescription.length > 1) {
                ArrayList<Attachment> list = new ArrayList<>();
                String splittedDescriptionTmp = "";
                for (int i = 1; i < splittedDescription.length; i++) {
                    splittedDescriptionTmp = splittedDescription[i];

                    String title = null;
                    String url = null;
                    String type = null;
                    String path = null;
                    String mail = null;

                    // The storage name is found first because the title ends where "<name>:"
                    // begins and the path starts after "<name>: ", so a wrong name leaves title
                    // and path null.
                    type = getCloudStorageTitleFromDescription(splittedDescriptionTmp);
                    title = Util.substringBetween(splittedDescriptionTmp, "Title: ", type.concat(":"));
                    if (title != null) {
                        title = title.trim();
                    }

                    path = Util.substringBetween(splittedDescriptionTmp, type.concat(": "), "Url: ");
                    if (path != null) {
                        path = path.trim();
                    }

                    url = Util.substringBetween(splittedDescriptionTmp, "Url: ", "Email: ");
                    if (url != null) {
                        url = url.trim();
                    }

                    // Blocks with an "Access: " line take the mail from between "Email: " and
                    // "Access: "; blocks without one take the mail from everything after "Email:
                    // ".
                    String attendeeAccessString = "-2";
                    if (splittedDescriptionTmp.contains("Access: ")) {
                        mail = Util.substringBetween(splittedDescriptionTmp, "Email: ", "Access: ");
                        if (mail != null) {
                            mail = mail.trim();
                        }

                        attendeeAccessString = Util.substringAfter(splittedDescriptionTmp, "Access: ");
                        if (attendeeAccessString != null) {
                            attendeeAccessString = attendeeAccessString.trim();
                        }

                        // The access value is cut to one digit, or a minus sign plus one digit,
                        // because text after the value, such as user text that follows the last
                        // block, would otherwise spoil the number. For example a remainder "-1
                        // notes" becomes "-1" and "1 notes" becomes "1".
                        if (attendeeAccessString != null && !"".equals(attendeeAccessString)) {
                            boolean isNegativ = attendeeAccessString.startsWith("-");
                            if (isNegativ && attendeeAccessString.length() > 2) {
                                attendeeAccessString = attendeeAccessString.substring(0, 2);
                            } else if (!isNegativ && attendeeAccessString.length() > 1) {
                                attendeeAccessString = attendeeAccessString.substring(0, 1);
                            }
                        }
                    } else {
                        mail = Util.substringAfter(splittedDescriptionTmp, "Email: ");
                        if (mail != null) {
                            mail = mail.trim();
                        }
                    }

                    // Integer.valueOf throws NumberFormatException for null or non-numeric input
                    // such as "x", so those cases keep the default -2.
                    int attendeeAccessInt = -2;
                    try {
                        attendeeAccessInt = Integer.valueOf(attendeeAccessString);
                    } catch (NumberFormatException nfe) {
                        // don't care, use default
                    }

                    // The parsed attachment has no id, itemId or eventSyncId, so a later save
                    // inserts it as a new row; its mime type is derived from the title.
                    list.add(new Attachment(null, null, null, url, path, title, BaseUtil.getMimeType(title), type, null, mail, attendeeAccessInt));
                }

                return list;
            }
        }

        return null;
    }

    /**
     * Keeps the text before the first marker, then appends whatever follows the access value in
     * the last block, because user text written after the attachments ends up there. The check for
     * more than 2 characters and the cut of 1 or 2 characters skip the single-digit or minus-digit
     * value: a remainder "1\nMore" appends "\nMore", and the result is trimmed to "...More". Null
     * or empty input is returned unchanged.
     */
    public static String getDescriptionWithoutAttachment(String description) {
        if (description != null && !description.isEmpty()) {
            String[] splittedDescription = description.split(Pattern.quote("BC2-Attachment\n"));
            String descriptionWithoutAttachment = splittedDescription[0];

            if (splittedDescription.length > 1) {
                // Only the last block is inspected, so user text trailing an earlier block is not
                // recovered.
                String attendeeAccessString = Util.substringAfter(splittedDescription[splittedDescription.length - 1], "Access: ");
                if (attendeeAccessString != null && attendeeAccessString.length() > 2) {
                    boolean isNegativ = attendeeAccessString.startsWith("-");
                    if (isNegativ) {
                        descriptionWithoutAttachment = descriptionWithoutAttachment.concat(attendeeAccessString.substring(2));
                    } else {
                        descriptionWithoutAttachment = descriptionWithoutAttachment.concat(attendeeAccessString.substring(1));
                    }
                }
            }

            description = descriptionWithoutAttachment.trim();
        }

        return description;
    }

    /**
     * The names are tested in a fixed order and the first match wins, so a block mentioning both
     * "Google Drive" and "Dropbox" is typed as Google Drive; a block matching none is typed
     * "Local".
     */
    private static String getCloudStorageTitleFromDescription(String description) {
        if (BaseUtil.containsExactly(description, "Google Drive")) {
            return "Google Drive";
        } else if (BaseUtil.containsExactly(description, "Dropbox")) {
            return "Dropbox";
        } else if (BaseUtil.containsExactly(description, "OneDrive")) {
            return "OneDrive";
        } else {
            return "Local";
        }
    }
    // } static

    // calendarprovider {
    protected Attachment(Parcel in) {
        id = in.readString();
        itemId = in.readString();
        eventSyncId = in.readString();
        title = in.readString();
        mime = in.readString();
        url = in.readString();
        iconLink = in.readString();
        isFolder = in.readInt();
        cloudStorage = in.readString();
        mail = in.readString();
        path = in.readString();
        attendeeAccess = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(itemId);
        dest.writeString(eventSyncId);
        dest.writeString(title);
        dest.writeString(mime);
        dest.writeString(url);
        dest.writeString(iconLink);
        dest.writeInt(isFolder);
        dest.writeString(cloudStorage);
        dest.writeString(mail);
        dest.writeString(path);
        dest.writeInt(attendeeAccess);
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Fills this instance from the cursor's current row and returns it for chaining. The cursor
     * must contain every column named here, because getColumnIndex returns -1 for a missing column
     * and reading index -1 fails. Both branches read the same columns except the item id column,
     * and tasks get a null eventSyncId.
     */
    public Attachment fromCursor(Cursor cursor, boolean isEvent) {
        String itemIdKey;
        if (isEvent) {
            itemIdKey = "eventId";
            id = cursor.getString(cursor.getColumnIndex("_id"));
            itemId = cursor.getString(cursor.getColumnIndex(itemIdKey));
            eventSyncId = cursor.getString(cursor.getColumnIndex("eventSyncId"));
            title = cursor.getString(cursor.getColumnIndex("name"));
            mime = cursor.getString(cursor.getColumnIndex("mimeType"));
            url = cursor.getString(cursor.getColumnIndex("sourceUrl"));
            iconLink = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
            isFolder = 0;
            cloudStorage = cursor.getString(cursor.getColumnIndex("provider"));
            mail = cursor.getString(cursor.getColumnIndex("mail"));
            path = cursor.getString(cursor.getColumnIndex("path"));
            attendeeAccess = cursor.getInt(cursor.getColumnIndex("attendee_access"));
        } else {
            itemIdKey = "taskId";
            id = cursor.getString(cursor.getColumnIndex("_id"));
            itemId = cursor.getString(cursor.getColumnIndex(itemIdKey));
            eventSyncId = null;
            title = cursor.getString(cursor.getColumnIndex("name"));
            mime = cursor.getString(cursor.getColumnIndex("mimeType"));
            url = cursor.getString(cursor.getColumnIndex("sourceUrl"));
            iconLink = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
            isFolder = 0;
            cloudStorage = cursor.getString(cursor.getColumnIndex("provider"));
            mail = cursor.getString(cursor.getColumnIndex("mail"));
            path = cursor.getString(cursor.getColumnIndex("path"));
            attendeeAccess = cursor.getInt(cursor.getColumnIndex("attendee_access"));
        }

        return this;
    }

    /**
     * Mirrors fromCursor: the event branch keys the item id as eventId and includes eventSyncId,
     * while the task branch keys it as taskId and leaves eventSyncId out. isFolder is always
     * written as 0.
     */
    public ContentValues toValues(boolean isEvent) {
        ContentValues values = new ContentValues();

        String itemIdKey;
        if (isEvent) {
            itemIdKey = "eventId";
            values.put("_id", id);
            values.put(itemIdKey, itemId);
            values.put("eventSyncId", eventSyncId);
            values.put("name", title);
            values.put("mimeType", mime);
            values.put("sourceUrl", url);
            values.put("thumbnailUrl", iconLink);
            values.put("isFolder", 0);
            values.put("provider", cloudStorage);
            values.put("mail", mail);
            values.put("path", path);
            values.put("attendee_access", attendeeAccess);
        } else {
            itemIdKey = "taskId";
            values.put("_id", id);
            values.put(itemIdKey, itemId);
            values.put("name", title);
            values.put("mimeType", mime);
            values.put("sourceUrl", url);
            values.put("thumbnailUrl", iconLink);
            values.put("isFolder", 0);
            values.put("provider", cloudStorage);
            values.put("mail", mail);
            values.put("path", path);
            values.put("attendee_access", attendeeAccess);
        }
        return values;
    }

    /**
     * Creates a new CalendarQueryHandler on every call; events may be inserted or updated, while
     * tasks are always inserted.
     */
    public void save(Context context, boolean isEvent) {
        if (isEvent) {
            CalendarQueryHandler handler = new CalendarQueryHandler(context);
            handler.startOperation(getSaveContentProviderOperation());
        } else {
            CalendarQueryHandler handler = new CalendarQueryHandler(context);
            handler.startOperation(getTaskSaveContentProviderOperation());
        }
    }

    // operation tokens: 2 = insert, 3 = update, 4 = delete
    public CalendarOperation getSaveContentProviderOperation() {
        ContentProviderOperation contentProviderOperation;

        // A null id marks a new row: an id is generated before toValues runs so the inserted
        // values contain it, and it stays on this instance for later updates and deletes.
        if (id == null) {
            id = BaseUtil.generateAttachmentId();
            contentProviderOperation = ContentProviderOperation.newInsert(TasksContract.EventAttachments.CONTENT_URI)
                    .withValues(toValues(true))
                    .build();
            return new CalendarOperation(this, 2, contentProviderOperation);
        } else {
            // The update URI needs the id parsed as a long, so Long.parseLong throws
            // NumberFormatException for an event attachment whose id is not numeric.
            Uri uri = ContentUris.withAppendedId(TasksContract.EventAttachments.CONTENT_URI, Long.parseLong(id));
            contentProviderOperation = ContentProviderOperation.newUpdate(uri)
                    .withValues(toValues(true))
                    .build();
            return new CalendarOperation(this, 3, contentProviderOperation);
        }
    }

    private CalendarOperation getTaskSaveContentProviderOperation() {
        ContentProviderOperation contentProviderOperation;

        // A random UUID is assigned only when no id exists; an attachment that already has an id
        // still produces an insert, with token 2, not an update.
        if (id == null) {
            id = UUID.randomUUID().toString();
        }

        contentProviderOperation = ContentProviderOperation.newInsert(TasksContract.TaskAttachments.CONTENT_URI)
                .withValues(toValues(false))
                .build();
        return new CalendarOperation(this, 2, contentProviderOperation);
    }

    /**
     * When id is null the operation builders return null and that null is passed on to
     * startOperation.
     */
    public void delete(Context context, boolean isEvent) {
        if (isEvent) {
            CalendarQueryHandler handler = new CalendarQueryHandler(context);
            handler.startOperation(getDeleteContentProviderOperation());
        } else {
            CalendarQueryHandler handler = new CalendarQueryHandler(context);
            handler.startOperation(getTaskDeleteContentProviderOperation());
        }
    }

    private CalendarOperation getDeleteContentProviderOperation() {
        if (id != null) {
            // The id is appended as a path segment without parsing, so any id string yields a
            // delete URI, unlike the numeric parse used for event updates.
            Uri uri = Uri.withAppendedPath(TasksContract.EventAttachments.CONTENT_URI, id);
            ContentProviderOperation contentProviderOperation = ContentProviderOperation.newDelete(uri)
                    .build();
            return new CalendarOperation(this, 4, contentProviderOperation);
        }

        return null;
    }

    private CalendarOperation getTaskDeleteContentProviderOperation() {
        if (id != null) {
            Uri uri = Uri.withAppendedPath(TasksContract.TaskAttachments.CONTENT_URI, id);
            ContentProviderOperation contentProviderOperation = ContentProviderOperation.newDelete(uri)
                    .build();
            return new CalendarOperation(this, 4, contentProviderOperation);
        }

        return null;
    }

    // } calendarprovider
    private static boolean addToDescription(String cloudStorageTitle, String accountType) {
        if (cloudStorageTitle.equals("Google Drive") && accountType.equals("com.google")) {
            return false;
        }

        return true;
    }
}

/*
 * Abstract model shared by calendar events and tasks. It holds the owning collection's metadata,
 * the item's own fields, per-day layout positions and text colors derived from the item color.
 * Identity and hashing rest on id alone. Reminders are fetched lazily from a ContentResolver and
 * cached in the item. The item travels between components as a Parcel: writeToParcel and baseItem
 * handle the same fields in the same order, so any new field must go at the same position in both.
 * Cloning is shallow, with an optional reminder and attendee preload.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.CalendarOperation;
import com.welmerel.bizcal.data.ops.ItemContentLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ColorUtil;

import java.util.ArrayList;

public abstract class BaseItem implements Cloneable, Parcelable {

    protected String collectionId;
    protected String collectionName;
    protected int collectionColor;
    protected int collectionAccessLevel;
    protected int collectionFavorite;
    protected String id;
    protected String accountName;
    protected String accountType;
    protected String collectionTimeZone;
    protected boolean collectionIsPrimary;
    protected boolean collectionVisible;
    protected String collectionRingtoneUri;
    protected String itemId;
    protected String title;
    protected int color;
    protected String location;
    protected String description;
    protected LinkedContact linkedContact;
    /**
     * Stored start and end values, kept apart from begin and end, which are what
     * createPartialCopy, the layout and the fake-time logic use.
     */
    protected long dtstart;
    protected long dtend;
    protected String duration;
    protected String timeZone;
    protected boolean allDay;
    protected String rrule;
    protected boolean hasReminders;
    protected boolean canModify;
    protected boolean canInvite;
    protected boolean canRespond;
    /**
     * Start of this occurrence. setBegin keeps fakeBegin shifted in step with it.
     */
    protected long begin;
    protected int startDay;
    protected int startMinute;
    protected long end;
    protected int endDay;
    protected int endMinute;
    /**
     * Set on a per-day copy of an item that spans several days; drawAsAllDay and
     * getDayOfMultiDayEvent read it with the three original-start fields below.
     */
    protected boolean multiDayDuplicate;
    protected long multiDayOriginalBegin;
    protected int multiDayOriginalStartDay;
    protected int multiDayOriginalStartMinute;
    protected int mColumn;
    protected int mMaxColumns;
    protected boolean isEventCopy;
    protected boolean markedForDeletion;
    /**
     * A value of 0 means unset, and getFakeBegin and getFakeEnd then fall back to begin and end.
     */
    protected long fakeBegin;
    protected long fakeEnd;
    protected boolean textColorOnColoredBgIsWhite;
    protected int textColorOnBlankBg;

    /**
     * Stays null until getReminders(ContentResolver) loads it or setReminders sets it. Only that
     * loader guarantees a non-null list.
     */
    protected ArrayList<BaseReminder> reminders;

    protected boolean fakeTimes;

    // Others
    protected String[] phoneNumbers;
    protected String[] emailAddresses;
    protected boolean flagBoolean1;
    protected boolean flagBoolean2;
    protected boolean flagBoolean3;
    protected boolean flagBoolean4;
    protected String flagString1;

    public BaseItem() {

    }

    /**
     * Two distinct items are equal only when both share a non-null id. An item with a null id
     * equals only itself, which matches hashCode returning 0 for it.
     */
    @Override
    public boolean equals(Object x) {
        if (this == x) return true;
        if (x == null || getClass() != x.getClass()) return false;

        BaseItem baseItem = (BaseItem)x;

        if (id != null && id.equals(baseItem.id)) return true;

        return false;
    }

    @Override
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

    /**
     * Builds a new Event or Task that carries only itemId, the all-day flag and the time and
     * layout fields. id is not copied, so the copy equals() nothing but itself. Any other subclass
     * throws IllegalStateException.
     */
    public BaseItem createPartialCopy() {
        BaseItem item;
        if(this instanceof Event) {
            item = new Event();
        } else if(this instanceof Task) {
            item = new Task();
        } else {
            throw new IllegalStateException("Unknown subclass of BaseItem");
        }
        item.itemId = itemId;
        item.allDay = allDay;
        item.begin = begin;
        item.end = end;
        item.fakeBegin = fakeBegin;
        item.fakeEnd = fakeEnd;
        item.startDay = startDay;
        item.endDay = endDay;
        item.startMinute = startMinute;
        item.endMinute = endMinute;
        item.multiDayOriginalStartDay = multiDayOriginalStartDay;
        item.multiDayOriginalStartMinute = multiDayOriginalStartMinute;
        item.multiDayOriginalBegin = multiDayOriginalBegin;
        item.multiDayDuplicate = multiDayDuplicate;
        item.markedForDeletion = markedForDeletion;
        return item;
    }

    /**
     * Compares the fields that createPartialCopy carries, apart from fakeBegin, fakeEnd and
     * multiDayDuplicate, which are not checked. item.itemId must be non-null or the first
     * comparison throws.
     */
    public boolean partialCopyEquals(BaseItem item) {
        return item.itemId.equals(itemId)
                && item.allDay == allDay
                && item.begin == begin
                && item.end == end
                && item.startDay == startDay
                && item.endDay == endDay
                && item.startMinute == startMinute
                && item.endMinute == endMinute
                && item.multiDayOriginalBegin == multiDayOriginalBegin
                && item.multiDayOriginalStartDay == multiDayOriginalStartDay
                && item.multiDayOriginalStartMinute == multiDayOriginalStartMinute
                && item.markedForDeletion == markedForDeletion;
    }

    /**
     * True for a real all-day item. It is also true for a multi-day duplicate whose own startDay
     * and endDay differ, and wherever a subclass overrides isExchangeAllDay to return true.
     */
    public boolean drawAsAllDay() {
        return allDay || (isMultiDayDuplicate() && startDay != endDay) || isExchangeAllDay();
    }

    /**
     * Gives a 1-based position within the original span. For example, startDay 20 with
     * multiDayOriginalStartDay 18 gives 3, the third day.
     */
    public int getDayOfMultiDayEvent() {
        return startDay - multiDayOriginalStartDay + 1;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getCollectionColor() {
        return collectionColor;
    }

    public void setCollectionColor(int collectionColor) {
        this.collectionColor = collectionColor;
    }

    public int getCollectionAccessLevel() {
        return collectionAccessLevel;
    }

    public void setCollectionAccessLevel(int collectionAccessLevel) {
        this.collectionAccessLevel = collectionAccessLevel;
    }

    public boolean isCollectionVisible() {
        return collectionVisible;
    }

    public String getCollectionRingtoneUri() {
        return collectionRingtoneUri;
    }

    public int getCollectionFavorite() {
        return collectionFavorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty or null title falls back to the localized placeholder string, so callers always get
     * displayable text.
     */
    public String getEventTitleOrNoTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return context.getString(R.string.empty_event_task_title_placeholder);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    /**
     * The two compute steps must run in this order, because computeTextColorOnBlankBg reads the
     * flag that computeTextColorOnColoredBgIsWhite has just set. Writing color directly would
     * leave both derived values stale.
     */
    public void setColor(int color, boolean highContrast) {
        this.color = color;
        computeTextColorOnColoredBgIsWhite();
        computeTextColorOnBlankBg(highContrast);
    }

    /**
     * The flag is true only when ColorUtil picks pure white text (all three RGB channels at 255).
     * Alpha is ignored.
     */
    public void computeTextColorOnColoredBgIsWhite() {
        int textColorForBackground = ColorUtil.getTextColorForBackground(color);
        textColorOnColoredBgIsWhite = Color.red(textColorForBackground) == 255 && Color.green(textColorForBackground) == 255 && Color.blue(textColorForBackground) == 255;
    }

    /**
     * With highContrast, a color that takes non-white text is passed through
     * getReadableColorOnWhiteBG, and a color that takes white text is used as is. Without
     * highContrast the roles flip: a color that takes white text goes through
     * getReadableColorOnBlackBG. Call it only after the white-text flag is current.
     */
    public void computeTextColorOnBlankBg(boolean highContrast) {
        if (highContrast) {
            if (!textColorOnColoredBgIsWhite) {
                textColorOnBlankBg = ColorUtil.getReadableColorOnWhiteBG(color);
            } else {
                textColorOnBlankBg = color;
            }
        } else {
            if (textColorOnColoredBgIsWhite) {
                textColorOnBlankBg = ColorUtil.getReadableColorOnBlackBG(color);
            } else {
                textColorOnBlankBg = color;
            }
        }
    }

    public boolean getTextColorOnColoredBgIsWhite() {
        return textColorOnColoredBgIsWhite;
    }

    public int getTextColorOnBlankBg() {
        return textColorOnBlankBg;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LinkedContact getLinkedContact() {
        return linkedContact;
    }

    public void setLinkedContact(LinkedContact linkedContact) {
        this.linkedContact = linkedContact;
    }

    public long getDtstart() {
        return dtstart;
    }

    public void setDtstart(long dtstart) {
        this.dtstart = dtstart;
    }

    public long getDtend() {
        return dtend;
    }

    public void setDtend(long dtend) {
        this.dtend = dtend;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }


    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public boolean isCanRespond() {
        return canRespond;
    }

    public long getBegin() {
        return begin;
    }

    // Shifts the fake begin by the same offset as the real begin
    public void setBegin(long begin) {
        if(this.begin != 0 && fakeBegin != 0) {
            if(fakeBegin == this.begin) {
                fakeBegin = begin;
            } else {
                fakeBegin -= this.begin - begin;
            }
        }
        this.begin = begin;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public long getEnd() {
        return end;
    }

    // Shifts the fake end by the same offset as the real end
    public void setEnd(long end) {
        if(this.end != 0 && fakeEnd != 0) {
            if(fakeEnd == this.end) {
                fakeEnd = end;
            } else {
                fakeEnd -= (this.end - end);
            }
        }
        this.end = end;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public boolean isMultiDayDuplicate() {
        return multiDayDuplicate;
    }

    public void setMultiDayDuplicate(boolean multiDayDuplicate) {
        this.multiDayDuplicate = multiDayDuplicate;
    }

    public long getMultiDayOriginalBegin() {
        return multiDayOriginalBegin;
    }

    public void setMultiDayOriginalBegin(long multiDayOriginalBegin) {
        this.multiDayOriginalBegin = multiDayOriginalBegin;
    }

    public int getMultiDayOriginalStartDay() {
        return multiDayOriginalStartDay;
    }

    public void setMultiDayOriginalStartDay(int multiDayOriginalStartDay) {
        this.multiDayOriginalStartDay = multiDayOriginalStartDay;
    }

    public int getMultiDayOriginalStartMinute() {
        return multiDayOriginalStartMinute;
    }

    public void setMultiDayOriginalStartMinute(int multiDayOriginalStartMinute) {
        this.multiDayOriginalStartMinute = multiDayOriginalStartMinute;
    }

    public int getColumn() {
        return mColumn;
    }

    public void setColumn(int column) {
        mColumn = column;
    }

    public int getMaxColumns() {
        return mMaxColumns;
    }

    public void setMaxColumns(int maxColumns) {
        mMaxColumns = maxColumns;
    }

    public boolean isEventCopy() {
        return isEventCopy;
    }

    public void setEventCopy(boolean eventCopy) {
        isEventCopy = eventCopy;
    }

    public boolean isMarkedForDeletion() {
        return markedForDeletion;
    }

    public void setMarkedForDeletion(boolean markedForDeletion) {
        this.markedForDeletion = markedForDeletion;
    }

    /**
     * Always false here, which keeps drawAsAllDay driven by allDay and the multi-day check unless
     * a subclass overrides it.
     */
    public boolean isExchangeAllDay() {
        return false;
    }

    public abstract String getCustomNotificationChannelBaseId();

    public abstract void save(Context context, int calendarColor, String timeZone, boolean writeToProviderOnly);

    public abstract void save(Context context, int calendarColor, String calendarTimeZone);

    public abstract void delete(Context context, int color);

    public abstract CalendarOperation getSaveContentProviderOperations(int calendarColor, Context context, String calendarTimeZone);

    public abstract CalendarOperation getDeleteContentProviderOperation(int calendarColor, Context context);

    public boolean isHasReminders() {
        return hasReminders;
    }

    public void setHasReminders(boolean hasReminders) {
        this.hasReminders = hasReminders;
    }

    /**
     * Loads reminders by itemId on the first call only when hasReminders is set. Task and Event
     * each have their own loader, and any other subclass uses the birthday loader. When
     * hasReminders is false, an empty list is cached instead. After that the cached list is
     * returned without reloading, even if the flag or the provider data later changes.
     */
    public ArrayList<BaseReminder> getReminders(ContentResolver cr) {
        if (reminders == null && hasReminders) {
            if (this instanceof Task) {
                reminders = ItemContentLoaderHelper.loadTaskReminders(cr, itemId);
            } else if (this instanceof Event) {
                reminders = ItemContentLoaderHelper.loadEventReminders(cr, itemId);
            } else {
                reminders = ItemContentLoaderHelper.loadBirthdayReminders(cr, itemId);
            }
        } else if (reminders == null) {
            reminders = new ArrayList<>();
        }
        return reminders;
    }

    /**
     * Does not load anything and returns null if no list was loaded or set yet.
     */
    public ArrayList<BaseReminder> getReminders() {
        return reminders;
    }

    public void setReminders(ArrayList<BaseReminder> reminders) {
        this.reminders = reminders;
    }

    public String[] getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String[] phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String[] getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(String[] emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    /**
     * True only for the app's own account type or the Google account type, and never for a Task. A
     * null accountType gives false.
     */
    public boolean canHaveMultipleReminderTypes() {
        return accountType != null &&
                (accountType.equals("com.welmerel.bizcal.huawei") || accountType.equals("com.google")) &&
                !(this instanceof Task);
    }

    public boolean isFlagBoolean1() {
        return flagBoolean1;
    }

    public void setFlagBoolean1(boolean flagBoolean1) {
        this.flagBoolean1 = flagBoolean1;
    }

    public boolean isFlagBoolean2() {
        return flagBoolean2;
    }

    public void setFlagBoolean2(boolean flagBoolean2) {
        this.flagBoolean2 = flagBoolean2;
    }

    public boolean isFlagBoolean3() {
        return flagBoolean3;
    }

    public void setFlagBoolean3(boolean flagBoolean3) {
        this.flagBoolean3 = flagBoolean3;
    }

    public boolean isFlagBoolean4() {
        return flagBoolean4;
    }

    public void setFlagBoolean4(boolean flagBoolean4) {
        this.flagBoolean4 = flagBoolean4;
    }

    public void setFlagString1(String flagString1) {
        this.flagString1 = flagString1;
    }

    /**
     * Object.clone is shallow, so the clone shares the reminders list, arrays and linkedContact
     * with this item. Loading reminders or attendees first puts them into that shared state before
     * copying. Without addAttendee, an Event clone gets a fresh empty attendee list instead, so
     * the two never share one. Returns null if cloning throws.
     */
    public BaseItem cloneItem(Context context, boolean addAttendee, boolean loadReminders) {
        if (loadReminders) {
            getReminders(context.getContentResolver());
        }

        if (addAttendee && this instanceof Event) {
            ((Event) this).getAttendees(context.getContentResolver());
        }

        BaseItem clone;
        try {
            clone = (BaseItem) super.clone();
            if (!addAttendee && this instanceof Event) {
                ((Event) clone).setAttendees(new ArrayList<>());
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return clone;
    }

    /**
     * Zero acts as the unset marker. For example, fakeBegin 0 with begin 1000 returns 1000.
     */
    public long getFakeBegin() {
        return fakeBegin == 0 ? begin : fakeBegin;
    }

    public long getFakeEnd() {
        return fakeEnd == 0 ? end : fakeEnd;
    }

    public boolean getFakeTimes() {
        return fakeTimes;
    }

    public void setFakeBegin(long fakeBegin) {
        this.fakeBegin = fakeBegin;
    }

    public void setFakeEnd(long fakeEnd) {
        this.fakeEnd = fakeEnd;
    }

    public void setFakeTimes(boolean fakeTimes) {
        this.fakeTimes = fakeTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes. The reminders list is not written, so a restored item
     * reloads it through getReminders(ContentResolver) only when hasReminders is true. Every write
     * here must stay in lockstep with a read in baseItem.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accountName);
        parcel.writeString(accountType);
        parcel.writeString(collectionId);
        parcel.writeString(collectionName);
        parcel.writeInt(collectionColor);
        parcel.writeString(collectionTimeZone);
        parcel.writeInt(collectionAccessLevel);
        parcel.writeByte(collectionIsPrimary ? (byte) 1 : 0);
        parcel.writeByte(collectionVisible ? (byte) 1 : 0);
        parcel.writeString(collectionRingtoneUri);
        parcel.writeInt(collectionFavorite);
        parcel.writeString(id);
        parcel.writeString(itemId);
        parcel.writeString(title);
        parcel.writeInt(color);
        parcel.writeString(location);
        parcel.writeString(description);
        // The Parcel flags are passed through to the nested LinkedContact, which writes its own
        // fields inline at this position.
        parcel.writeParcelable(linkedContact, i);
        parcel.writeLong(dtstart);
        parcel.writeLong(dtend);
        parcel.writeString(duration);
        parcel.writeString(timeZone);
        parcel.writeByte(allDay ? (byte) 1 : 0);
        parcel.writeString(rrule);
        parcel.writeByte(hasReminders ? (byte) 1 : 0);
        parcel.writeByte(canModify ? (byte) 1 : 0);
        parcel.writeByte(canInvite ? (byte) 1 : 0);
        parcel.writeByte(canRespond ? (byte) 1 : 0);
        parcel.writeLong(begin);
        parcel.writeInt(startDay);
        parcel.writeInt(startMinute);
        parcel.writeLong(end);
        parcel.writeInt(endDay);
        parcel.writeInt(endMinute);
        parcel.writeByte(multiDayDuplicate ? (byte) 1 : 0);
        parcel.writeLong(multiDayOriginalBegin);
        parcel.writeInt(multiDayOriginalStartDay);
        parcel.writeInt(multiDayOriginalStartMinute);
        parcel.writeInt(mColumn);
        parcel.writeInt(mMaxColumns);
        parcel.writeByte(isEventCopy ? (byte) 1 : 0);
        parcel.writeByte(markedForDeletion ? (byte) 1 : 0);
        parcel.writeByte(textColorOnColoredBgIsWhite ? (byte) 1 : 0);
        parcel.writeInt(textColorOnBlankBg);
        parcel.writeLong(fakeBegin);
        parcel.writeLong(fakeEnd);
        parcel.writeByte(fakeTimes ? (byte) 1 : 0);
        // writeStringArray records null arrays, so the matching createStringArray reads give back
        // null rather than an empty array.
        parcel.writeStringArray(phoneNumbers);
        parcel.writeStringArray(emailAddresses);
        parcel.writeByte(flagBoolean1 ? (byte) 1 : 0);
        parcel.writeByte(flagBoolean2 ? (byte) 1 : 0);
        parcel.writeByte(flagBoolean3 ? (byte) 1 : 0);
        parcel.writeByte(flagBoolean4 ? (byte) 1 : 0);
        parcel.writeString(flagString1);
    }

    /**
     * Restores the fields in exactly the order writeToParcel wrote them, and each byte is mapped
     * back to a boolean by comparing it with 0. Reading one field out of order shifts every later
     * value. reminders stays null, and the text-color fields are restored as stored rather than
     * recomputed.
     */
    protected void baseItem(Parcel in) {
        accountName = in.readString();
        accountType = in.readString();
        collectionId = in.readString();
        collectionName = in.readString();
        collectionColor = in.readInt();
        collectionTimeZone = in.readString();
        collectionAccessLevel = in.readInt();
        collectionIsPrimary = in.readByte() != 0;
        collectionVisible = in.readByte() != 0;
        collectionRingtoneUri = in.readString();
        collectionFavorite = in.readInt();
        id = in.readString();
        itemId = in.readString();
        title = in.readString();
        color = in.readInt();
        location = in.readString();
        description = in.readString();
        // LinkedContact's own class loader is needed to rebuild the nested parcelable.
        linkedContact = in.readParcelable(LinkedContact.class.getClassLoader());
        dtstart = in.readLong();
        dtend = in.readLong();
        duration = in.readString();
        timeZone = in.readString();
        allDay = in.readByte() != 0;
        rrule = in.readString();
        hasReminders = in.readByte() != 0;
        canModify = in.readByte() != 0;
        canInvite = in.readByte() != 0;
        canRespond = in.readByte() != 0;
        begin = in.readLong();
        startDay = in.readInt();
        startMinute = in.readInt();
        end = in.readLong();
        endDay = in.readInt();
        endMinute = in.readInt();
        multiDayDuplicate = in.readByte() != 0;
        multiDayOriginalBegin = in.readLong();
        multiDayOriginalStartDay = in.readInt();
        multiDayOriginalStartMinute = in.readInt();
        mColumn = in.readInt();
        mMaxColumns = in.readInt();
        isEventCopy = in.readByte() != 0;
        markedForDeletion = in.readByte() != 0;
        textColorOnColoredBgIsWhite = in.readByte() != 0;
        textColorOnBlankBg = in.readInt();
        fakeBegin = in.readLong();
        fakeEnd = in.readLong();
        fakeTimes = in.readByte() != 0;
        // The two arrays come back as new arrays in the order they were written, phone numbers
        // first.
        phoneNumbers = in.createStringArray();
        emailAddresses = in.createStringArray();
        flagBoolean1 = in.readByte() != 0;
        flagBoolean2 = in.readByte() != 0;
        flagBoolean3 = in.readByte() != 0;
        flagBoolean4 = in.readByte() != 0;
        flagString1 = in.readString();
    }
}

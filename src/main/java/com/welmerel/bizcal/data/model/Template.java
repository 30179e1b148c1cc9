/*
 * Holds a reusable template for an event or a task, and moves it between several forms: a database
 * row via fromCursor and toValues, a Parcel via writeToParcel and the Parcel constructor, and a
 * live calendar item via fromItem. fromItem copies an Event or Task into the fields, turning start
 * time, reminders, guests and emoticon into string forms, and ends with clean(). Empty strings are
 * nulled so that the other methods can treat null as "not set". getTemplateInfo,
 * canBeAppliedDirectly and isDuplicate all depend on that rule.
 */
package com.welmerel.bizcal.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Most fields are nullable wrappers or Strings, where null means the template leaves that property
 * unset; count and timeStamp are primitives and always carry a value.
 */
public class Template implements Parcelable {

    private String templateId;
    private String temporaryId;
    private boolean eventTemplate;
    private String templateName;
    private String generatedName;
    private String calendar; // collection id of the calendar or task list
    private String customColorKey; // event only
    private Integer customColor;
    private String eventTitle;
    /**
     * fromItem writes this as local minutes since midnight, for example "690" for 11:30; a task
     * with no start leaves it null.
     */
    private String time; // either minutes since midnight (local) | "allday"
    /**
     * Duration, in minutes, that the event exists for
     * If it's an allday event, then it contains a whole number of days, expressed in minutes
     */
    private Integer duration;
    private String location;
    private String description;
    /**
     * List of reminders minutes separated by ',', postfix
     *  "e" = email alarm (default: notification alarm)
     */
    private String reminder;
    private Integer priority; // task only
    private String rrule;
    private String guests; // event only
    private Integer showMeAs; // event only
    private Integer privacy; // event only
    private LinkedContact linkedContact;
    private String emoticon;
    /**
     * Written to and read from the database and the Parcel, but not compared by isDuplicate.
     */
    private int count;
    private long timeStamp;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public void setTemporaryId(String temporaryId) {
        this.temporaryId = temporaryId;
    }

    public boolean isEventTemplate() {
        return eventTemplate;
    }

    public void setEventTemplate(boolean eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getGeneratedName() {
        return generatedName;
    }

    public void setGeneratedName(String generatedName) {
        this.generatedName = generatedName;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getCustomColorKey() {
        return customColorKey;
    }

    public void setCustomColorKey(String customColorKey) {
        this.customColorKey = customColorKey;
    }

    public Integer getCustomColor() {
        return customColor;
    }

    public void setCustomColor(Integer customColor) {
        this.customColor = customColor;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * Set duration in minutes
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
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

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getGuests() {
        return guests;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public Integer getShowMeAs() {
        return showMeAs;
    }

    public void setShowMeAs(Integer showMeAs) {
        this.showMeAs = showMeAs;
    }

    public Integer getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

    public LinkedContact getLinkedContact() {
        return linkedContact;
    }

    public void setLinkedContact(LinkedContact linkedContact) {
        this.linkedContact = linkedContact;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }



    public String getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(String emoticon) {
        this.emoticon = emoticon;
    }

    /**
     * Turns empty strings into null so that later null checks treat them as unset. The color key
     * and color are cleared together, and only for event templates, because task templates never
     * get a color key from fromItem. rrule and emoticon are not touched, so an empty rrule or
     * emoticon stays "" rather than null.
     */
    public void clean() {
        if (customColorKey != null && customColorKey.isEmpty() && isEventTemplate()) {
            customColorKey = null;
            customColor = null;
        }
        if (eventTitle != null && eventTitle.isEmpty()) {
            eventTitle = null;
        }
        if (time != null && time.isEmpty()) {
            time = null;
        }
        if (location != null && location.isEmpty()) {
            location = null;
        }
        if (description != null && description.isEmpty()) {
            description = null;
        }
        if (reminder != null && reminder.isEmpty()) {
            reminder = null;
        }
        if (guests != null && guests.isEmpty()) {
            guests = null;
        }
    }


    /**
     * Reads columns by their fixed index in the templates contract, so the cursor must come from a
     * query that uses that column layout. For calendar, duration, priority, showMeAs and privacy,
     * a null column does not assign the field. The field keeps its earlier value, which is null on
     * a fresh instance. temporaryId and generatedName are not read. Returns this so that a call
     * can be chained onto new Template().
     */
    public Template fromCursor(Cursor cursor) {
        templateId = cursor.getString(TasksContract.Templates.Columns.ID.getIndex());
        // Any stored type other than 1 yields a task template.
        eventTemplate = cursor.getInt(TasksContract.Templates.Columns.TEMPLATE_TYPE.getIndex()) == 1;
        templateName = cursor.getString(TasksContract.Templates.Columns.NAME.getIndex());
        if (!cursor.isNull(TasksContract.Templates.Columns.CALENDAR.getIndex())) {
            calendar = cursor.getString(TasksContract.Templates.Columns.CALENDAR.getIndex());
        }
        customColorKey = cursor.getString(TasksContract.Templates.Columns.CUSTOM_COLOR_KEY.getIndex());
        customColor = cursor.getInt(TasksContract.Templates.Columns.CUSTOM_COLOR.getIndex());
        eventTitle = cursor.getString(TasksContract.Templates.Columns.EVENT_NAME.getIndex());
        time = cursor.getString(TasksContract.Templates.Columns.EVENT_TIME.getIndex());
        if (!cursor.isNull(TasksContract.Templates.Columns.EVENT_DURATION.getIndex())) {
            duration = cursor.getInt(TasksContract.Templates.Columns.EVENT_DURATION.getIndex());
        }
        location = cursor.getString(TasksContract.Templates.Columns.EVENT_LOCATION.getIndex());
        description = cursor.getString(TasksContract.Templates.Columns.EVENT_DESCR.getIndex());
        reminder = cursor.getString(TasksContract.Templates.Columns.EVENT_REMINDER.getIndex());
        if (!cursor.isNull(TasksContract.Templates.Columns.EVENT_PRIORITY.getIndex())) {
            priority = cursor.getInt(TasksContract.Templates.Columns.EVENT_PRIORITY.getIndex());
        }
        rrule = cursor.getString(TasksContract.Templates.Columns.EVENT_RRULE.getIndex());
        guests = cursor.getString(TasksContract.Templates.Columns.EVENT_GUESTS.getIndex());
        if (!cursor.isNull(TasksContract.Templates.Columns.EVENT_SHOWMEAS.getIndex())) {
            showMeAs = cursor.getInt(TasksContract.Templates.Columns.EVENT_SHOWMEAS.getIndex());
        }
        if (!cursor.isNull(TasksContract.Templates.Columns.EVENT_PRIVACY.getIndex())) {
            privacy = cursor.getInt(TasksContract.Templates.Columns.EVENT_PRIVACY.getIndex());
        }
        // The linked contact is stored as a JSON string and is rebuilt with the shared Gson
        // instance.
        linkedContact = Util.getSimpleGson().fromJson(cursor.getString(TasksContract.Templates.Columns.EVENT_LINKEDCONTACT.getIndex()), LinkedContact.class);

        timeStamp = cursor.getLong(TasksContract.Templates.Columns.TIMESTAMP.getIndex());
        count = cursor.getInt(TasksContract.Templates.Columns.COUNT.getIndex());
        emoticon = cursor.getString(TasksContract.Templates.Columns.EMOTICON.getIndex());

        return this;
    }

    /**
     * Builds the template from an existing Event or Task; any other BaseItem subtype is cast to
     * Task in the else branch. Fields that only apply to events are set only when the item is an
     * Event. The method ends by calling clean(), so any empty title, location, description and
     * similar field becomes null. Returns this.
     */
    public Template fromItem(BaseItem item, Context context) {
        boolean isEvent = item instanceof Event;
        setEventTemplate(isEvent);
        // The item title becomes both the template name and the event title.
        setTemplateName(item.getTitle());
        setCalendar(item.getCollectionId());
        setCustomColor(item.getColor());
        setEventTitle(item.getTitle());
        if (item.isAllDay()) {
            setTime("allday");
        } else {
            TimeZone tz = TimeZone.getTimeZone(item.getTimeZone());
            // Adds the zone offset at the start instant to turn UTC millis into local millis,
            // divides down to minutes, then takes the remainder by 1440. Example: a start of 09:30
            // UTC in a zone two hours ahead gives local 11:30, which is 690 minutes.
            setTime(Integer.toString((int)((item.getDtstart() + tz.getOffset(item.getDtstart())) /60/1000)%(24*60)));
        }
        setLocation(item.getLocation());
        setDescription(item.getDescription());

        // Builds a comma-separated list such as "15,30e" for a 15-minute reminder plus a 30-minute
        // reminder of method 2. Every entry gets a trailing comma, and the last one is cut off
        // below. If there are no reminders, the builder stays empty and reminder is left
        // unchanged.
        StringBuilder reminderBuilder = new StringBuilder();
        if (item.getReminders() != null) {
            for (BaseReminder reminder: item.getReminders()) {
                reminderBuilder.append(reminder.getMinutes());
                // method 2 is an email reminder
                if (reminder.getMethod() == 2) {
                    reminderBuilder.append("e");
                }
                reminderBuilder.append(",");
            }
        }
        if (reminderBuilder.length() > 0) {
            setReminder(reminderBuilder.substring(0, reminderBuilder.length()-1));
        }
        // A missing rule becomes "" here, and clean() does not null rrule, so items without
        // recurrence store an empty rule.
        setRrule(item.getRrule() != null ? item.getRrule() : "");
        setLinkedContact(item.getLinkedContact());

        if (isEvent) {
            Event e = (Event)item;

            setCustomColorKey(e.getColorKey());
            // All-day durations count calendar days in the item's own time zone, using Julian day
            // numbers, and multiply by 1440. For example, start on day 100 and end on day 102
            // gives 2 * 1440 = 2880 minutes.
            if (item.isAllDay()) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(item.getTimeZone()));
                calendar.setTimeInMillis(item.getDtstart());
                int start = DateTimeUtil.getJulianDay(calendar);
                calendar.setTimeInMillis(item.getDtend());
                setDuration((DateTimeUtil.getJulianDay(calendar) - start)*24*60);

            } else {
                // Timed events use the raw millisecond span divided down to minutes; for example,
                // a 90-minute meeting stores 90.
                setDuration((int) ((e.getDtend() - e.getDtstart()) / 60 / 1000));
            }
            // Attendee emails are joined with commas, and the trailing comma is removed. An event
            // with no attendees leaves guests unset.
            StringBuilder guestBuilder = new StringBuilder();
            if (e.getAttendees() != null) {
                for (EventAttendee a: e.getAttendees()) {
                    guestBuilder.append(a.getEmail());
                    guestBuilder.append(",");
                }
            }
            if (guestBuilder.length() > 0) {
                setGuests(guestBuilder.substring(0, guestBuilder.length()-1));
            }
            // The availability value depends on a condition checked by the Event itself: when it
            // holds, the mapped standard value is stored, and otherwise the raw availability.
            setShowMeAs(e.isSamsungExchange(context) ? e.getStandardValueFromSamsungAvailability() : e.getAvailability());
            setPrivacy(e.getEventAccessLevel());
            int emoticon = e.getEmoticon();
            // Stores the resource entry name rather than the numeric id. An id of 0 means no
            // emoticon and is stored as "".
            setEmoticon(emoticon != 0 ? context.getResources().getResourceEntryName(emoticon) : "");
        } else {
            Task t = (Task)item;

            setPriority(t.getPriority());
            // A task start of Long.MAX_VALUE marks a task without a start. The time computed
            // above, including "allday", is then discarded so that the template carries no time.
            if (t.getDtstart() == Long.MAX_VALUE) {
                setTime(null);
            }
            int emoticon = t.getEmoticon();
            setEmoticon(emoticon != 0 ? context.getResources().getResourceEntryName(emoticon) : "");
        }
        // Must run last, because the setters above may store empty strings from the item.
        clean();
        return this;
    }

    /**
     * True only when the title is non-empty, and a set duration comes with a set time. A duration
     * with no time could not place the item. A template with no duration passes whatever its time.
     */
    public boolean canBeAppliedDirectly() {
        return eventTitle != null && eventTitle.length() > 0 && (duration == null || time != null);
    }

    /**
     * Builds a comma-separated list of localized labels for the fields the template sets, and
     * strips the final ", " at the end. A template with none of these fields returns "".
     */
    public String getTemplateInfo(Context context) {
        String ret = "";
        if (eventTitle != null) {
            ret += context.getString(R.string.editevent_title) + ", ";
        }
        if (time != null) {
            ret += context.getString(R.string.time) + ", ";
        }
        // The duration label is left out for all-day templates whose duration is under one day; an
        // all-day template of 1440 minutes still lists it.
        if (duration != null && !(time != null && time.equals("allday") && duration < 24*60)) {
            ret += context.getString(R.string.duration) + ", ";
        }
        if (calendar != null) {
            // The same field is labeled as a calendar for events and as a task list for tasks.
            ret += (isEventTemplate() ? context.getString(R.string.calendar) : context.getString(R.string.tasklist)) + ", ";
        }
        if (customColor != null) {
            ret += context.getString(R.string.color) + ", ";
        }
        if (location != null) {
            ret += context.getString(R.string.location) + ", ";
        }
        if (description != null) {
            ret += context.getString(R.string.description) + ", ";
        }

        if (ret.endsWith(", ")) {
            ret = ret.substring(0, ret.length()-2);
        }
        return ret;
    }

    /**
     * Serialize template into ContentValues object for inserting into db
     * @return ContentValues
     */
    public ContentValues toValues() {
        ContentValues cv = new ContentValues();

        cv.put("_id", templateId);
        cv.put("template_name", templateName);
        cv.put("template_type", eventTemplate ? 1 : 0);
        cv.put("calendar_name_and_account", calendar);
        cv.put("custom_color_key", customColorKey);
        cv.put("custom_color", customColor);
        cv.put("title", eventTitle);
        cv.put("time", time);
        // Holds the minute count from duration.
        cv.put("duration_days", duration);
        cv.put("location", location);
        cv.put("description", description);
        cv.put("reminder", reminder);
        cv.put("priority", priority);
        cv.put("rrule", rrule);
        cv.put("guests", guests);
        cv.put("show_me_as", showMeAs);
        cv.put("privacy", privacy);
        // Stored as JSON so that fromCursor can rebuild it with the same Gson instance.
        cv.put("linkedcontact", Util.getSimpleGson().toJson(linkedContact));

        cv.put("timestamp", timeStamp);
        cv.put("count", count);
        cv.put("emoticon", emoticon);

        return cv;
    }

    /**
     * Compare two templates regarding to really important values
     * @param other
     * @param ignoreCustomColor whether the custom color is left out of the comparison
     * @return true or false
     */
    public boolean isDuplicate(Template other, boolean ignoreCustomColor) {
        if (this.eventTemplate != other.eventTemplate) {
            return false;
        }
        if (!this.templateName.equals(other.templateName)) {
            return false;
        }
        // Pattern used below for each optional field: skip the check when both are null; otherwise
        // this side must be non-null and equal to the other.
        if (this.calendar != null || other.calendar != null) {
            if (this.calendar == null || !this.calendar.equals(other.calendar)) {
                return false;
            }
        }
        if (this.eventTitle != null || other.eventTitle != null) {
            if (this.eventTitle == null || !this.eventTitle.equals(other.eventTitle)) {
                return false;
            }
        }
        if (this.time != null || other.time != null) {
            if (this.time == null || !this.time.equals(other.time)) {
                return false;
            }
        }
        if (this.duration != null || other.duration != null) {
            if (this.duration == null || !this.duration.equals(other.duration)) {
                return false;
            }
        }
        if (this.location != null || other.location != null) {
            if (this.location == null || !this.location.equals(other.location)) {
                return false;
            }
        }
        if (this.description != null || other.description != null) {
            if (this.description == null || !this.description.equals(other.description)) {
                return false;
            }
        }
        if (this.reminder != null || other.reminder != null) {
            if (this.reminder == null || !this.reminder.equals(other.reminder)) {
                return false;
            }
        }
        if (this.priority != null || other.priority != null) {
            if (this.priority == null || !this.priority.equals(other.priority)) {
                return false;
            }
        }
        if (this.rrule != null || other.rrule != null) {
            if (this.rrule == null || !this.rrule.equals(other.rrule)) {
                return false;
            }
        }
        if (this.guests != null || other.guests != null) {
            if (this.guests == null || !this.guests.equals(other.guests)) {
                return false;
            }
        }
        if (this.showMeAs != null || other.showMeAs != null) {
            if (this.showMeAs == null || !this.showMeAs.equals(other.showMeAs)) {
                return false;
            }
        }
        if (this.privacy != null || other.privacy != null) {
            if (this.privacy == null || !this.privacy.equals(other.privacy)) {
                return false;
            }
        }
        if (!ignoreCustomColor && (this.customColor != null || other.customColor != null)) {
            if (this.customColor == null || !this.customColor.equals(other.customColor)) {
                return false;
            }
        }
        if (this.linkedContact != null || other.linkedContact != null) {
            if (this.linkedContact == null || other.linkedContact == null || this.linkedContact.getName() == null || other.linkedContact.getName() == null || !this.linkedContact.getName().equals(other.linkedContact.getName())) {
                return false;
            }
        }
        return true;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format; the Parcel constructor must read the fields in exactly
     * this order and with matching types. Nullable Integers go through writeValue so that a null
     * survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.temporaryId);
        dest.writeByte(this.eventTemplate ? (byte) 1 : (byte) 0);
        dest.writeString(this.templateName);
        dest.writeString(this.generatedName);
        dest.writeString(this.calendar);
        dest.writeString(this.customColorKey);
        dest.writeValue(this.customColor);
        dest.writeString(this.eventTitle);
        dest.writeString(this.time);
        dest.writeValue(this.duration);
        dest.writeString(this.location);
        dest.writeString(this.description);
        dest.writeString(this.reminder);
        dest.writeValue(this.priority);
        dest.writeString(this.rrule);
        dest.writeString(this.guests);
        dest.writeValue(this.showMeAs);
        dest.writeValue(this.privacy);
        dest.writeParcelable(this.linkedContact, flags);
        dest.writeString(this.emoticon);
        dest.writeInt(this.count);
        dest.writeLong(this.timeStamp);
    }

    /**
     * Empty template with every field unset; fill it through fromCursor, fromItem or the setters.
     */
    public Template() {
    }

    /**
     * Reads the fields in the same order and with the same types that writeToParcel wrote them.
     */
    protected Template(Parcel in) {
        this.templateId = in.readString();
        this.temporaryId = in.readString();
        this.eventTemplate = in.readByte() != 0;
        this.templateName = in.readString();
        this.generatedName = in.readString();
        this.calendar = in.readString();
        this.customColorKey = in.readString();
        this.customColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.eventTitle = in.readString();
        this.time = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.location = in.readString();
        this.description = in.readString();
        this.reminder = in.readString();
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rrule = in.readString();
        this.guests = in.readString();
        this.showMeAs = (Integer) in.readValue(Integer.class.getClassLoader());
        this.privacy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.linkedContact = in.readParcelable(LinkedContact.class.getClassLoader());
        this.emoticon = in.readString();
        this.count = in.readInt();
        this.timeStamp = in.readLong();

    }

    /**
     * Required by Parcelable so that the platform can rebuild templates and arrays of templates
     * from a Parcel.
     */
    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}

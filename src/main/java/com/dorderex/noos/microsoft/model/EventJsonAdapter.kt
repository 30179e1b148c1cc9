/*
 * Converts Event objects to and from JSON objects by hand, handing each field to a child adapter
 * that is fetched from the Moshi instance once, at construction. Reading matches each key against
 * a fixed option table, keeps the decoded value in a local variable, then builds an Event from the
 * collected values and patches the fields that have constructor defaults through copy. Writing
 * emits every field in a fixed order, under the same keys the reader accepts. The option table and
 * the numbered branches in fromJson must stay aligned, because selectName returns a position in
 * that table.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EventJsonAdapter(moshi: Moshi) : JsonAdapter<Event>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "changeKey",
        "start",
        "end",
        "isAllDay",
        "type",
        "recurrence",
        "seriesMasterId",
        "originalStart",
        "originalStartTimeZone",
        "originalEndTimeZone",
        "isCancelled",
        "subject",
        "location",
        "body",
        "showAs",
        "sensitivity",
        "isOrganizer",
        "organizer",
        "responseStatus",
        "attendees",
        "isReminderOn",
        "reminderMinutesBeforeStart",
        "hasAttachments",
        "categories",
        "@removed")

    /**
     * The trailing name argument is a label Moshi uses when it reports a failed adapter lookup; it
     * does not change the JSON key that is read or written.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "changeKey")

    private val nullableDateTimeTimeZoneAdapter: JsonAdapter<DateTimeTimeZone?> =
        moshi.adapter(DateTimeTimeZone::class.java, emptySet(), "start")

    /**
     * Uses the boxed Boolean class so that a JSON null can be returned as null for the optional
     * flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isAllDay")

    private val nullableTypeAdapter: JsonAdapter<Event.Type?> = moshi.adapter(Event.Type::class.java,
        emptySet(), "type")

    private val nullablePatternedRecurrenceAdapter: JsonAdapter<PatternedRecurrence?> =
        moshi.adapter(PatternedRecurrence::class.java, emptySet(), "recurrence")

    private val nullableLocationAdapter: JsonAdapter<Event.Location?> =
        moshi.adapter(Event.Location::class.java, emptySet(), "location")

    private val nullableItemBodyAdapter: JsonAdapter<ItemBody?> =
        moshi.adapter(ItemBody::class.java, emptySet(), "body")

    private val nullableShowAsAdapter: JsonAdapter<Event.ShowAs?> =
        moshi.adapter(Event.ShowAs::class.java, emptySet(), "showAs")

    private val nullableSensitivityAdapter: JsonAdapter<Sensitivity?> =
        moshi.adapter(Sensitivity::class.java, emptySet(), "sensitivity")

    private val nullableRecipientAdapter: JsonAdapter<Event.Recipient?> =
        moshi.adapter(Event.Recipient::class.java, emptySet(), "organizer")

    private val nullableResponseStatusAdapter: JsonAdapter<Event.ResponseStatus?> =
        moshi.adapter(Event.ResponseStatus::class.java, emptySet(), "responseStatus")

    private val listOfAttendeeAdapter: JsonAdapter<List<Event.Attendee>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event.Attendee::class.java),
        emptySet(), "attendees")

    /**
     * Built on the primitive boolean class and shared by isReminderOn and hasAttachments; the
     * branches in fromJson still check its result for null and throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "isReminderOn")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "reminderMinutesBeforeStart")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "categories")

    private val nullableRemovedReasonAdapter: JsonAdapter<Event.RemovedReason?> =
        moshi.adapter(Event.RemovedReason::class.java, emptySet(), "removed")

    /**
     * Expects the reader to be positioned at an object and consumes the whole object, including
     * unknown keys. Returns a new Event, or throws JsonDataException when "id" is absent or when a
     * field declared non-null holds JSON null.
     */
    override fun fromJson(reader: JsonReader): Event {
        reader.beginObject()
        var id: String? = null
        var changeKey: String? = null
        var start: DateTimeTimeZone? = null
        var end: DateTimeTimeZone? = null
        var isAllDay: Boolean? = null
        var type: Event.Type? = null
        var recurrence: PatternedRecurrence? = null
        var seriesMasterId: String? = null
        var originalStart: String? = null
        var originalStartTimeZone: String? = null
        var originalEndTimeZone: String? = null
        var isCancelled: Boolean? = null
        var subject: String? = null
        var location: Event.Location? = null
        var body: ItemBody? = null
        var showAs: Event.ShowAs? = null
        var sensitivity: Sensitivity? = null
        var isOrganizer: Boolean? = null
        var organizer: Event.Recipient? = null
        var responseStatus: Event.ResponseStatus? = null
        var attendees: List<Event.Attendee>? = null
        var isReminderOn: Boolean? = null
        var reminderMinutesBeforeStart: Int? = null
        // Records whether the key appeared at all, so that an explicit JSON null can be told apart
        // from an absent key. The other patched fields need no flag, because null is rejected for
        // them while reading.
        var reminderMinutesBeforeStartSet = false
        var hasAttachments: Boolean? = null
        var categories: List<String>? = null
        var removed: Event.RemovedReason? = null
        // Duplicate keys are not rejected: each branch overwrites its variable, so the last
        // occurrence of a key wins.
        while (reader.hasNext()) {
            // selectName returns the index of the matched option, or -1 when the name is not in
            // the table.
            when (reader.selectName(options)) {
                // An explicit null for id fails at once and reports the path where the null was
                // found.
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw JsonDataException("Non-null value 'id' was null at " + reader.path)
                    }
                }
                1 -> changeKey = nullableStringAdapter.fromJson(reader)
                2 -> start = nullableDateTimeTimeZoneAdapter.fromJson(reader)
                3 -> end = nullableDateTimeTimeZoneAdapter.fromJson(reader)
                4 -> isAllDay = nullableBooleanAdapter.fromJson(reader)
                5 -> type = nullableTypeAdapter.fromJson(reader)
                6 -> recurrence = nullablePatternedRecurrenceAdapter.fromJson(reader)
                7 -> seriesMasterId = nullableStringAdapter.fromJson(reader)
                8 -> originalStart = nullableStringAdapter.fromJson(reader)
                9 -> originalStartTimeZone = nullableStringAdapter.fromJson(reader)
                10 -> originalEndTimeZone = nullableStringAdapter.fromJson(reader)
                11 -> isCancelled = nullableBooleanAdapter.fromJson(reader)
                12 -> subject = nullableStringAdapter.fromJson(reader)
                13 -> location = nullableLocationAdapter.fromJson(reader)
                14 -> body = nullableItemBodyAdapter.fromJson(reader)
                15 -> showAs = nullableShowAsAdapter.fromJson(reader)
                16 -> sensitivity = nullableSensitivityAdapter.fromJson(reader)
                17 -> isOrganizer = nullableBooleanAdapter.fromJson(reader)
                18 -> organizer = nullableRecipientAdapter.fromJson(reader)
                19 -> responseStatus = nullableResponseStatusAdapter.fromJson(reader)
                // An absent "attendees" key leaves the variable null, and the Event default is
                // used later; an explicit null is rejected here instead.
                20 -> {
                    attendees = listOfAttendeeAdapter.fromJson(reader)
                    if (attendees == null) {
                        throw JsonDataException("Non-null value 'attendees' was null at " + reader.path)
                    }
                }
                21 -> {
                    isReminderOn = booleanAdapter.fromJson(reader)
                    if (isReminderOn == null) {
                        throw JsonDataException("Non-null value 'isReminderOn' was null at " + reader.path)
                    }
                }
                // Example: {"id":"a","reminderMinutesBeforeStart":null} sets the flag, so the
                // result carries null rather than the Event default.
                22 -> {
                    reminderMinutesBeforeStart = nullableIntAdapter.fromJson(reader)
                    reminderMinutesBeforeStartSet = true
                }
                23 -> {
                    hasAttachments = booleanAdapter.fromJson(reader)
                    if (hasAttachments == null) {
                        throw JsonDataException("Non-null value 'hasAttachments' was null at " + reader.path)
                    }
                }
                24 -> {
                    categories = listOfStringAdapter.fromJson(reader)
                    if (categories == null) {
                        throw JsonDataException("Non-null value 'categories' was null at " + reader.path)
                    }
                }
                // Index 25 is the "@removed" key.
                25 -> removed = nullableRemovedReasonAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // When selectName returns -1 it has not consumed the name, so skipName must
                    // run before skipValue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing id is only detected after the whole object has been read, because keys can
        // arrive in any order.
        if (id == null) {
            throw JsonDataException("Required property 'id' missing at " + reader.path)
        } else {
            // attendees, isReminderOn, reminderMinutesBeforeStart, hasAttachments and categories
            // are left out here, so result holds their constructor defaults.
            val result = Event(
                id = id,
                changeKey = changeKey,
                start = start,
                end = end,
                isAllDay = isAllDay,
                type = type,
                recurrence = recurrence,
                seriesMasterId = seriesMasterId,
                originalStart = originalStart,
                originalStartTimeZone = originalStartTimeZone,
                originalEndTimeZone = originalEndTimeZone,
                isCancelled = isCancelled,
                subject = subject,
                location = location,
                body = body,
                showAs = showAs,
                sensitivity = sensitivity,
                isOrganizer = isOrganizer,
                organizer = organizer,
                responseStatus = responseStatus,
                removed = removed
            )
            // Each patched field keeps the decoded value when one was read and the default
            // otherwise. For example, JSON without "categories" yields result.categories, while
            // ["x"] replaces it with a one-element list.
            return result.copy(
                attendees = attendees ?: result.attendees,
                isReminderOn = isReminderOn ?: result.isReminderOn,
                reminderMinutesBeforeStart =
                    if (reminderMinutesBeforeStartSet) reminderMinutesBeforeStart
                    else result.reminderMinutesBeforeStart,
                hasAttachments = hasAttachments ?: result.hasAttachments,
                categories = categories ?: result.categories
            )
        }
    }

    /**
     * Writes all 26 keys in table order. Whether fields holding null appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Event?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("changeKey")
        nullableStringAdapter.toJson(writer, value.changeKey)
        writer.name("start")
        nullableDateTimeTimeZoneAdapter.toJson(writer, value.start)
        writer.name("end")
        nullableDateTimeTimeZoneAdapter.toJson(writer, value.end)
        writer.name("isAllDay")
        nullableBooleanAdapter.toJson(writer, value.isAllDay)
        writer.name("type")
        nullableTypeAdapter.toJson(writer, value.type)
        writer.name("recurrence")
        nullablePatternedRecurrenceAdapter.toJson(writer, value.recurrence)
        writer.name("seriesMasterId")
        nullableStringAdapter.toJson(writer, value.seriesMasterId)
        writer.name("originalStart")
        nullableStringAdapter.toJson(writer, value.originalStart)
        writer.name("originalStartTimeZone")
        nullableStringAdapter.toJson(writer, value.originalStartTimeZone)
        writer.name("originalEndTimeZone")
        nullableStringAdapter.toJson(writer, value.originalEndTimeZone)
        writer.name("isCancelled")
        nullableBooleanAdapter.toJson(writer, value.isCancelled)
        writer.name("subject")
        nullableStringAdapter.toJson(writer, value.subject)
        writer.name("location")
        nullableLocationAdapter.toJson(writer, value.location)
        writer.name("body")
        nullableItemBodyAdapter.toJson(writer, value.body)
        writer.name("showAs")
        nullableShowAsAdapter.toJson(writer, value.showAs)
        writer.name("sensitivity")
        nullableSensitivityAdapter.toJson(writer, value.sensitivity)
        writer.name("isOrganizer")
        nullableBooleanAdapter.toJson(writer, value.isOrganizer)
        writer.name("organizer")
        nullableRecipientAdapter.toJson(writer, value.organizer)
        writer.name("responseStatus")
        nullableResponseStatusAdapter.toJson(writer, value.responseStatus)
        writer.name("attendees")
        // attendees, isReminderOn, hasAttachments and categories are written through the non-null
        // adapters, matching the null checks in fromJson.
        listOfAttendeeAdapter.toJson(writer, value.attendees)
        writer.name("isReminderOn")
        booleanAdapter.toJson(writer, value.isReminderOn)
        writer.name("reminderMinutesBeforeStart")
        nullableIntAdapter.toJson(writer, value.reminderMinutesBeforeStart)
        writer.name("hasAttachments")
        booleanAdapter.toJson(writer, value.hasAttachments)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        // Written under "@removed", which matches index 25 in the option table, so fromJson can
        // read back an Event written here.
        writer.name("@removed")
        nullableRemovedReasonAdapter.toJson(writer, value.removed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event)"
}

/*
 * Converts EventInsert objects to and from JSON objects with Moshi, using one child adapter per
 * property type that is built once in the constructor and reused in both directions. Reading
 * matches each name of the object against a fixed options table and stores the value in a local
 * nullable slot for that property. Only after the closing brace does it build the EventInsert,
 * failing on any required property that never appeared. Writing emits all nineteen properties
 * under the same names, in the same fixed order. Apart from these adapters, an instance keeps no
 * state between calls.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EventInsertJsonAdapter(moshi: Moshi) : JsonAdapter<EventInsert>() {
    /**
     * The position of each name here is the number selectName returns, so the branches in fromJson
     * depend on this order. Inserting or reordering a name shifts every later branch. For example,
     * "subject" sits at index 10, so a "subject" key lands in branch 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start",
            "end", "isAllDay",
            "type", "recurrence",
            "seriesMasterId", "originalStart",
            "originalStartTimeZone", "originalEndTimeZone",
            "isCancelled", "subject", "location",
            "body", "showAs", "sensitivity",
            "attendees", "isReminderOn",
            "reminderMinutesBeforeStart", "categories")

    /**
     * The trailing name tells Moshi which property requested the adapter, but the same instance
     * also serves end, both when reading and when writing.
     */
    private val dateTimeTimeZoneAdapter: JsonAdapter<DateTimeTimeZone> = moshi.adapter(DateTimeTimeZone::class.java,
            emptySet(), "start")

    /**
     * This one adapter is shared by isAllDay, isCancelled and isReminderOn.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isAllDay")

    private val typeAdapter: JsonAdapter<Event.Type> = moshi.adapter(Event.Type::class.java,
            emptySet(), "type")

    private val nullablePatternedRecurrenceAdapter: JsonAdapter<PatternedRecurrence?> = moshi.adapter(PatternedRecurrence::class.java,
            emptySet(), "recurrence")

    /**
     * This adapter is shared by seriesMasterId, originalStart, originalStartTimeZone and
     * originalEndTimeZone, and it may return null for each of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "seriesMasterId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "subject")

    private val locationAdapter: JsonAdapter<Event.Location> = moshi.adapter(Event.Location::class.java,
            emptySet(), "location")

    private val itemBodyAdapter: JsonAdapter<ItemBody> = moshi.adapter(ItemBody::class.java,
            emptySet(), "body")

    private val showAsAdapter: JsonAdapter<Event.ShowAs> = moshi.adapter(Event.ShowAs::class.java,
            emptySet(), "showAs")

    private val sensitivityAdapter: JsonAdapter<Sensitivity> = moshi.adapter(Sensitivity::class.java,
            emptySet(), "sensitivity")

    /**
     * The parameterized List type makes Moshi build a collection adapter that hands each element
     * to the Event.Attendee adapter.
     */
    private val listOfAttendeeAdapter: JsonAdapter<List<Event.Attendee>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Event.Attendee::class.java),
            emptySet(), "attendees")

    /**
     * javaObjectType requests the boxed Integer type. Moshi's standard adapter for that type reads
     * and writes JSON null, unlike the adapter for primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "reminderMinutesBeforeStart")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java),
            emptySet(), "categories")

    /**
     * A required property fails in one of two ways: an explicit JSON null fails at once with "was
     * null", and an absent key fails after the object closes with "missing". Example: for
     * {"subject":"x","foo":1}, "subject" fills branch 10, "foo" returns -1 and is skipped, and
     * construction then throws because 'start' is missing.
     */
    override fun fromJson(reader: JsonReader): EventInsert {
        reader.beginObject()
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
        var attendees: List<Event.Attendee>? = null
        var isReminderOn: Boolean? = null
        var reminderMinutesBeforeStart: Int? = null
        var categories: List<String>? = null
        // If a name repeats, each occurrence overwrites the slot, so the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The null check runs before assignment, so a JSON null never reaches a non-null
                // constructor parameter.
                0 -> start = dateTimeTimeZoneAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'start' was null at ${reader.path}")
                1 -> end = dateTimeTimeZoneAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'end' was null at ${reader.path}")
                2 -> isAllDay = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isAllDay' was null at ${reader.path}")
                3 -> type = typeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                // The nullable properties accept JSON null, and they also stay null when the key
                // is absent; the constructor receives no distinction between those two cases.
                4 -> recurrence = nullablePatternedRecurrenceAdapter.fromJson(reader)
                5 -> seriesMasterId = nullableStringAdapter.fromJson(reader)
                6 -> originalStart = nullableStringAdapter.fromJson(reader)
                7 -> originalStartTimeZone = nullableStringAdapter.fromJson(reader)
                8 -> originalEndTimeZone = nullableStringAdapter.fromJson(reader)
                9 -> isCancelled = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isCancelled' was null at ${reader.path}")
                10 -> subject = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'subject' was null at ${reader.path}")
                11 -> location = locationAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'location' was null at ${reader.path}")
                12 -> body = itemBodyAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'body' was null at ${reader.path}")
                13 -> showAs = showAsAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'showAs' was null at ${reader.path}")
                14 -> sensitivity = sensitivityAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sensitivity' was null at ${reader.path}")
                15 -> attendees = listOfAttendeeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'attendees' was null at ${reader.path}")
                16 -> isReminderOn = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isReminderOn' was null at ${reader.path}")
                17 -> reminderMinutesBeforeStart = nullableIntAdapter.fromJson(reader)
                18 -> categories = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'categories' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // When selectName returns -1 it does not consume the name, so skipName has to
                    // come before skipValue. Otherwise the reader would still be positioned on the
                    // name.
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before validation, so the required-property checks below
        // see every key the object held.
        reader.endObject()
        // The first constructor parameter keeps its default value.
        return EventInsert(start = start
                ?: throw JsonDataException("Required property 'start' missing at ${reader.path}"), end = end
                ?: throw JsonDataException("Required property 'end' missing at ${reader.path}"), isAllDay = isAllDay
                ?: throw JsonDataException("Required property 'isAllDay' missing at ${reader.path}"), type = type
                ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"), recurrence = recurrence,
                seriesMasterId = seriesMasterId, originalStart = originalStart, originalStartTimeZone = originalStartTimeZone,
                originalEndTimeZone = originalEndTimeZone, isCancelled = isCancelled
                ?: throw JsonDataException("Required property 'isCancelled' missing at ${reader.path}"), subject = subject
                ?: throw JsonDataException("Required property 'subject' missing at ${reader.path}"), location = location
                ?: throw JsonDataException("Required property 'location' missing at ${reader.path}"), body = body
                ?: throw JsonDataException("Required property 'body' missing at ${reader.path}"), showAs = showAs
                ?: throw JsonDataException("Required property 'showAs' missing at ${reader.path}"), sensitivity = sensitivity
                ?: throw JsonDataException("Required property 'sensitivity' missing at ${reader.path}"), attendees = attendees
                ?: throw JsonDataException("Required property 'attendees' missing at ${reader.path}"),
                isReminderOn = isReminderOn
                ?: throw JsonDataException("Required property 'isReminderOn' missing at ${reader.path}"),
                reminderMinutesBeforeStart = reminderMinutesBeforeStart, categories = categories
                ?: throw JsonDataException("Required property 'categories' missing at ${reader.path}"))
    }

    /**
     * Every property is written, including null ones, through the same adapters fromJson uses, so
     * the output can be read back by this adapter.
     */
    override fun toJson(writer: JsonWriter, value: EventInsert?) {
        if (value == null) {
            // A null top-level value is rejected here rather than written as JSON null. Callers
            // that need null must wrap the adapter with nullSafe(), which handles null before this
            // method is called.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        dateTimeTimeZoneAdapter.toJson(writer, value.start)
        writer.name("end")
        dateTimeTimeZoneAdapter.toJson(writer, value.end)
        writer.name("isAllDay")
        booleanAdapter.toJson(writer, value.isAllDay)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("recurrence")
        // If the writer has serializeNulls turned off, a null recurrence makes JsonWriter drop
        // both the name and the value. Reading such output still succeeds, because recurrence is
        // optional.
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
        booleanAdapter.toJson(writer, value.isCancelled)
        writer.name("subject")
        stringAdapter.toJson(writer, value.subject)
        writer.name("location")
        locationAdapter.toJson(writer, value.location)
        writer.name("body")
        itemBodyAdapter.toJson(writer, value.body)
        writer.name("showAs")
        showAsAdapter.toJson(writer, value.showAs)
        writer.name("sensitivity")
        sensitivityAdapter.toJson(writer, value.sensitivity)
        writer.name("attendees")
        listOfAttendeeAdapter.toJson(writer, value.attendees)
        writer.name("isReminderOn")
        booleanAdapter.toJson(writer, value.isReminderOn)
        writer.name("reminderMinutesBeforeStart")
        // A null reminderMinutesBeforeStart goes through the boxed Integer adapter, so it is
        // written as null instead of failing.
        nullableIntAdapter.toJson(writer, value.reminderMinutesBeforeStart)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        // Closing here balances the beginObject above. Without it, the writer would be left inside
        // an unfinished object.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, so this adapter can be told apart when it is
     * printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(EventInsert)"
    }
}

/*
 * Turns a JSON object into an Event and back with Moshi, reading and writing each property through
 * a delegate adapter chosen by its type. fromJson matches names against the options table by index
 * and holds every value in a local nullable variable. It then builds the Event in two steps: the
 * constructor takes id, etag and the properties allowed to stay null, and copy lays the remaining
 * properties over the Event's own defaults when their keys were present. toJson writes all
 * twenty-five keys in the same order as the options table. Beyond the delegates, which are looked
 * up once from the Moshi passed in, the adapter keeps no state between calls.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order. Inserting a name shifts every later index; for example "status" is 8
     * and must stay paired with branch 8.
     */
    private val options = JsonReader.Options.of("id", "etag", "start", "end",
        "endTimeUnspecified", "recurrence", "recurringEventId", "originalStartTime", "status",
        "summary", "description", "location", "colorId", "hangoutLink", "htmlLink", "transparency",
        "visibility", "guestsCanModify", "guestsCanInviteOthers", "guestsCanSeeOtherGuests",
        "creator", "organizer", "attendees", "reminders", "attachments")
    /**
     * The third argument only names the property in Moshi's lookup error messages. This delegate
     * serves id and etag, and fromJson turns a JSON null for either into a JsonDataException.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val nullableDateTimeAdapter = moshi.adapter<Event.DateTime>(Event.DateTime::class.java, emptySet(), "start")
    /**
     * Shared by all four Boolean properties. fromJson rejects a null result for any of them
     * instead of keeping it.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "endTimeUnspecified")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "recurrence")
    /**
     * Same lookup as stringAdapter, used for the string properties that fromJson lets stay null.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "recurringEventId")
    private val statusAdapter = moshi.adapter<Event.Status>(Event.Status::class.java, emptySet(), "status")
    private val transparencyAdapter = moshi.adapter<Event.Transparency>(Event.Transparency::class.java, emptySet(), "transparency")
    private val visibilityAdapter = moshi.adapter<Event.Visibility>(Event.Visibility::class.java, emptySet(), "visibility")
    private val nullableCreatorAdapter = moshi.adapter<Event.Creator>(Event.Creator::class.java, emptySet(), "creator")
    private val nullableOrganizerAdapter = moshi.adapter<Event.Organizer>(Event.Organizer::class.java, emptySet(), "organizer")
    private val listOfAttendeeAdapter = moshi.adapter<List<Event.Attendee>>(Types.newParameterizedType(List::class.java, Event.Attendee::class.java), emptySet(), "attendees")
    private val remindersAdapter = moshi.adapter<Event.Reminders>(Event.Reminders::class.java, emptySet(), "reminders")
    private val listOfAttachmentAdapter = moshi.adapter<List<Event.Attachment>>(Types.newParameterizedType(List::class.java, Event.Attachment::class.java), emptySet(), "attachments")

    override fun fromJson(reader: JsonReader): Event {
        // Every local starts null, so after the loop a null means the key was absent or held JSON
        // null; for properties whose branches throw on null, it can only mean absent.
        var id: String? = null
        var etag: String? = null
        var start: Event.DateTime? = null
        var end: Event.DateTime? = null
        var endTimeUnspecified: Boolean? = null
        var recurrence: List<String>? = null
        var recurringEventId: String? = null
        var originalStartTime: Event.DateTime? = null
        var status: Event.Status? = null
        var summary: String? = null
        var description: String? = null
        var location: String? = null
        var colorId: String? = null
        var hangoutLink: String? = null
        var htmlLink: String? = null
        var transparency: Event.Transparency? = null
        var visibility: Event.Visibility? = null
        var guestsCanModify: Boolean? = null
        var guestsCanInviteOthers: Boolean? = null
        var guestsCanSeeOtherGuests: Boolean? = null
        var creator: Event.Creator? = null
        var organizer: Event.Organizer? = null
        var attendees: List<Event.Attendee>? = null
        var reminders: Event.Reminders? = null
        var attachments: List<Event.Attachment>? = null
        reader.beginObject()
        // If a key repeats, the later value wins, since each branch just reassigns its local.
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 without
            // consuming the name when there is no match.
            when (reader.selectName(options)) {
                // A JSON null here throws at once with the reader's path. An absent id is detected
                // only after the object ends.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> etag = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'etag' was null at ${reader.path}")
                // start, end and originalStartTime accept JSON null and simply leave the local
                // null.
                2 -> start = nullableDateTimeAdapter.fromJson(reader)
                3 -> end = nullableDateTimeAdapter.fromJson(reader)
                4 -> endTimeUnspecified = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'endTimeUnspecified' was null at ${reader.path}")
                5 -> recurrence = nullableListOfStringAdapter.fromJson(reader)
                6 -> recurringEventId = nullableStringAdapter.fromJson(reader)
                7 -> originalStartTime = nullableDateTimeAdapter.fromJson(reader)
                8 -> status = statusAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
                9 -> summary = nullableStringAdapter.fromJson(reader)
                10 -> description = nullableStringAdapter.fromJson(reader)
                11 -> location = nullableStringAdapter.fromJson(reader)
                12 -> colorId = nullableStringAdapter.fromJson(reader)
                13 -> hangoutLink = nullableStringAdapter.fromJson(reader)
                14 -> htmlLink = nullableStringAdapter.fromJson(reader)
                15 -> transparency = transparencyAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'transparency' was null at ${reader.path}")
                16 -> visibility = visibilityAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'visibility' was null at ${reader.path}")
                17 -> guestsCanModify = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'guestsCanModify' was null at ${reader.path}")
                18 -> guestsCanInviteOthers = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'guestsCanInviteOthers' was null at ${reader.path}")
                19 -> guestsCanSeeOtherGuests = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'guestsCanSeeOtherGuests' was null at ${reader.path}")
                20 -> creator = nullableCreatorAdapter.fromJson(reader)
                21 -> organizer = nullableOrganizerAdapter.fromJson(reader)
                22 -> attendees = listOfAttendeeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'attendees' was null at ${reader.path}")
                23 -> reminders = remindersAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'reminders' was null at ${reader.path}")
                24 -> attachments = listOfAttachmentAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'attachments' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the name that selectName left unread, and skipValue
                    // discards the whole value, nested objects included, so unknown keys of any
                    // shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run only after the whole object is consumed. For example,
        // {"etag":"a"} is read to the end and only then fails on id.
        id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}")
        etag ?: throw JsonDataException("Required property 'etag' missing at ${reader.path}")
		// The call passes only id, etag and the nullable properties. Since the other properties
		// are omitted, they take Event's default values here.
		val event = Event(
			id = id,
			etag = etag,
			start = start,
			end = end,
			recurrence = recurrence,
			recurringEventId = recurringEventId,
			originalStartTime = originalStartTime,
			summary = summary,
			description = description,
			location = location,
			colorId = colorId,
			hangoutLink = hangoutLink,
			htmlLink = htmlLink,
			creator = creator,
			organizer = organizer
		)
		// copy swaps each defaulted property for the parsed value when its key was present. For
		// example, an object without "status" keeps event.status, while "status":"x" sets it. A
		// null local here can only mean an absent key, because these branches throw on JSON null.
		return event.copy(
			endTimeUnspecified = endTimeUnspecified ?: event.endTimeUnspecified,
			status = status ?: event.status,
			transparency = transparency ?: event.transparency,
			visibility = visibility ?: event.visibility,
			guestsCanModify = guestsCanModify ?: event.guestsCanModify,
			guestsCanInviteOthers = guestsCanInviteOthers ?: event.guestsCanInviteOthers,
			guestsCanSeeOtherGuests = guestsCanSeeOtherGuests ?: event.guestsCanSeeOtherGuests,
			attendees = attendees ?: event.attendees,
			reminders = reminders ?: event.reminders,
			attachments = attachments ?: event.attachments
		)
    }

    /**
     * Writes each property under the same name fromJson reads, in the options order, whether or
     * not its value is null; how a null is emitted is left to the delegate and the writer.
     */
    override fun toJson(writer: JsonWriter, value: Event?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("etag")
        stringAdapter.toJson(writer, value.etag)
        writer.name("start")
        nullableDateTimeAdapter.toJson(writer, value.start)
        writer.name("end")
        nullableDateTimeAdapter.toJson(writer, value.end)
        writer.name("endTimeUnspecified")
        booleanAdapter.toJson(writer, value.endTimeUnspecified)
        writer.name("recurrence")
        nullableListOfStringAdapter.toJson(writer, value.recurrence)
        writer.name("recurringEventId")
        nullableStringAdapter.toJson(writer, value.recurringEventId)
        writer.name("originalStartTime")
        nullableDateTimeAdapter.toJson(writer, value.originalStartTime)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value.summary)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value.location)
        writer.name("colorId")
        nullableStringAdapter.toJson(writer, value.colorId)
        writer.name("hangoutLink")
        nullableStringAdapter.toJson(writer, value.hangoutLink)
        writer.name("htmlLink")
        nullableStringAdapter.toJson(writer, value.htmlLink)
        writer.name("transparency")
        transparencyAdapter.toJson(writer, value.transparency)
        writer.name("visibility")
        visibilityAdapter.toJson(writer, value.visibility)
        writer.name("guestsCanModify")
        booleanAdapter.toJson(writer, value.guestsCanModify)
        writer.name("guestsCanInviteOthers")
        booleanAdapter.toJson(writer, value.guestsCanInviteOthers)
        writer.name("guestsCanSeeOtherGuests")
        booleanAdapter.toJson(writer, value.guestsCanSeeOtherGuests)
        writer.name("creator")
        nullableCreatorAdapter.toJson(writer, value.creator)
        writer.name("organizer")
        nullableOrganizerAdapter.toJson(writer, value.organizer)
        writer.name("attendees")
        listOfAttendeeAdapter.toJson(writer, value.attendees)
        writer.name("reminders")
        remindersAdapter.toJson(writer, value.reminders)
        writer.name("attachments")
        listOfAttachmentAdapter.toJson(writer, value.attachments)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Event)"
    }
}

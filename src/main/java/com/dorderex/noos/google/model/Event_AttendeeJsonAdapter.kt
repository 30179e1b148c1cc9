/*
 * Reads and writes Event.Attendee, where responseStatus is the only property the JSON must supply.
 * fromJson builds the object from id, email, displayName and responseStatus, then copies in the
 * remaining properties only when the JSON supplied them, so absent keys keep the constructor's
 * defaults. A separate flag tracks comment because it is nullable and may legitimately be set to
 * null. Four adapters from the Moshi instance handle the value types: nullable String,
 * Event.Response, Int and Boolean.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class Event_AttendeeJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Attendee>() {
    /**
     * Each name's index here is the number selectName returns and the branch fromJson takes, so
     * the two must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "displayName",
            "responseStatus", "comment", "additionalGuests", "optional", "organizer", "resource",
            "self")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "id")

    /**
     * How an Event.Response value is read or written depends entirely on the adapter Moshi
     * supplies for that type.
     */
    private val responseAdapter: JsonAdapter<Event.Response> = moshi.adapter<Event.Response>(Event.Response::class.java,
            emptySet(), "responseStatus")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "additionalGuests")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "optional")

    public override fun fromJson(reader: JsonReader): Event.Attendee {
        var id: String? = null
        var email: String? = null
        var displayName: String? = null
        var responseStatus: Event.Response? = null
        var comment: String? = null
        // comment is nullable, so null cannot mean "key absent". This flag records that the key
        // was seen, which lets an explicit JSON null replace the default instead of being ignored.
        var commentSet: Boolean = false
        // For these four, null means only "key not seen", because their branches reject a JSON
        // null.
        var additionalGuests: Int? = null
        var optional: Boolean? = null
        var organizer: Boolean? = null
        var resource: Boolean? = null
        var self: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> email = nullableStringAdapter.fromJson(reader)
                2 -> displayName = nullableStringAdapter.fromJson(reader)
                3 -> responseStatus = responseAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'responseStatus' was null at ${reader.path}")
                4 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    commentSet = true
                }
                // For example, {"additionalGuests":null} throws here instead of falling back to
                // the default.
                5 -> additionalGuests = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'additionalGuests' was null at ${reader.path}")
                6 -> optional = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'optional' was null at ${reader.path}")
                7 -> organizer = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'organizer' was null at ${reader.path}")
                8 -> resource = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'resource' was null at ${reader.path}")
                9 -> self = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'self' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor gets only these four values, so any other properties take their declared
        // defaults at this step.
        val result = Event.Attendee(
                id = id,
                email = email,
                displayName = displayName,
                responseStatus = responseStatus ?: throw JsonDataException(
                        "Required property 'responseStatus' missing at ${reader.path}")
        )
        // Trace: for {"responseStatus":…,"comment":null,"optional":true}, comment becomes null,
        // optional becomes true, and additionalGuests, organizer, resource and self keep the
        // values the constructor gave them.
        return result.copy(
                comment = if (commentSet) comment else result.comment,
                additionalGuests = additionalGuests ?: result.additionalGuests,
                optional = optional ?: result.optional,
                organizer = organizer ?: result.organizer,
                resource = resource ?: result.resource,
                self = self ?: result.self
        )
    }

    /**
     * Writes all ten keys in a fixed order. A null value throws, so callers that need nulls must
     * wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value: Event.Attendee?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("responseStatus")
        responseAdapter.toJson(writer, value.responseStatus)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value.comment)
        writer.name("additionalGuests")
        intAdapter.toJson(writer, value.additionalGuests)
        writer.name("optional")
        booleanAdapter.toJson(writer, value.optional)
        writer.name("organizer")
        booleanAdapter.toJson(writer, value.organizer)
        writer.name("resource")
        booleanAdapter.toJson(writer, value.resource)
        writer.name("self")
        booleanAdapter.toJson(writer, value.self)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(Event.Attendee)"
}

/*
 * Reads and writes an attendee as a JSON object with emailAddress, status and type. Each value
 * goes to a Moshi adapter that is fetched once at construction. fromJson walks the object's keys,
 * fills one local per known key and skips unknown keys; it builds the attendee only after all
 * three keys have been seen. toJson always writes the three keys in the same fixed order. An
 * explicit JSON null or a missing key ends reading with JsonDataException.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_AttendeeJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Attendee>() {
    /**
     * selectName returns the index of the matching name in this list. The order emailAddress,
     * status, type must therefore stay in step with the branches 0, 1 and 2 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emailAddress", "status", "type")

    private val emailAddressAdapter: JsonAdapter<EmailAddress> = moshi.adapter<EmailAddress>(
        EmailAddress::class.java, emptySet(), "emailAddress")

    private val responseStatusAdapter: JsonAdapter<Event.ResponseStatus> = moshi.adapter<Event.ResponseStatus>(
        Event.ResponseStatus::class.java, emptySet(), "status")

    private val attendeeTypeAdapter: JsonAdapter<Event.AttendeeType> = moshi.adapter<Event.AttendeeType>(
        Event.AttendeeType::class.java, emptySet(), "type")

    /**
     * If a key appears twice, its last value is kept, because each branch simply overwrites its
     * local.
     */
    override fun fromJson(reader: JsonReader): Event.Attendee {
        reader.beginObject()
        var emailAddress: EmailAddress? = null
        var status: Event.ResponseStatus? = null
        var type: Event.AttendeeType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> emailAddress = emailAddressAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'emailAddress' was null at ${reader.path}")
                1 -> status = responseStatusAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
                2 -> type = attendeeTypeAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName consumes nothing when it returns -1, so the unknown name is
                    // skipped first. This call then discards its value, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Event.Attendee(
            emailAddress = emailAddress ?: throw JsonDataException("Required property 'emailAddress' missing at ${reader.path}"),
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value_: Event.Attendee?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emailAddress")
        emailAddressAdapter.toJson(writer, value_.emailAddress)
        writer.name("status")
        responseStatusAdapter.toJson(writer, value_.status)
        writer.name("type")
        attendeeTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event.Attendee)"
}

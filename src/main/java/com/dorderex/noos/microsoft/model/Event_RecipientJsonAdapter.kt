/*
 * Converts a recipient to and from a JSON object whose only known key is emailAddress. That value
 * goes to the EmailAddress adapter that Moshi supplies at construction. Reading skips unrecognized
 * keys and requires emailAddress to be present and not null. Writing emits exactly that one key.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Event_RecipientJsonAdapter(moshi: Moshi) : JsonAdapter<Event.Recipient>() {
    /**
     * selectName returns 0 for emailAddress and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emailAddress")

    private val emailAddressAdapter: JsonAdapter<EmailAddress> = moshi.adapter<EmailAddress>(
        EmailAddress::class.java, emptySet(), "emailAddress")

    override fun fromJson(reader: JsonReader): Event.Recipient {
        reader.beginObject()
        var emailAddress: EmailAddress? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here at once, before the rest of the object is read.
                0 -> emailAddress = emailAddressAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'emailAddress' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Event.Recipient(
            emailAddress = emailAddress ?: throw JsonDataException("Required property 'emailAddress' missing at ${reader.path}")
        )
    }

    /**
     * Writes an object with the single key emailAddress; the nested value is shaped entirely by
     * emailAddressAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: Event.Recipient?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emailAddress")
        emailAddressAdapter.toJson(writer, value_.emailAddress)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Event.Recipient)"
}

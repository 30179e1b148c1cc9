/*
 * Converts between JSON objects and CalendarListResponse through Moshi's streaming API. fromJson
 * collects the four known fields into locals, skips unknown names, and enforces nullability per
 * field: etag must be present and non-null, the two tokens may be null or absent, and items may be
 * absent but not null. toJson always writes all four names in a fixed order, passing null tokens
 * to the nullable string adapter.
 */
package com.dorderex.noos.google.api

import com.dorderex.noos.google.model.Calendar
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class CalendarListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalendarListResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("etag", "nextPageToken", "nextSyncToken", "items")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "etag")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nextPageToken")

    private val listOfCalendarAdapter: JsonAdapter<List<Calendar>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Calendar::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(CalendarListResponse)"

    override fun fromJson(reader: JsonReader): CalendarListResponse {
        var etag: String? = null
        var nextPageToken: String? = null
        var nextSyncToken: String? = null
        var items: List<Calendar>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The option indexes follow the order of names in options, so reordering that list
            // changes which branch handles which key.
            when (reader.selectName(options)) {
                0 -> etag = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'etag' was null at ${reader.path}")

                // Unlike etag, a JSON null token is accepted here and simply leaves the token
                // null.
                1 -> nextPageToken = nullableStringAdapter.fromJson(reader)

                2 -> nextSyncToken = nullableStringAdapter.fromJson(reader)

                3 -> items = listOfCalendarAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'items' was null at ${reader.path}")

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "items" keeps the constructor's default.
        val result = CalendarListResponse(
            etag = etag ?: throw JsonDataException("Required property 'etag' missing at ${reader.path}"),
            nextPageToken = nextPageToken,
            nextSyncToken = nextSyncToken,
        )
        // With only {"etag":"e"}, items stays null and result keeps emptyList(). With "items":[…],
        // copy swaps in the parsed list.
        return if (items != null) {
            result.copy(items = items)
        } else {
            result
        }
    }

    override fun toJson(writer: JsonWriter, value_: CalendarListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("etag")
        stringAdapter.toJson(writer, value_.etag)
        writer.name("nextPageToken")
        // Both tokens go through the nullable adapter, so null values are written instead of
        // raising as they would for etag.
        nullableStringAdapter.toJson(writer, value_.nextPageToken)
        writer.name("nextSyncToken")
        nullableStringAdapter.toJson(writer, value_.nextSyncToken)
        writer.name("items")
        listOfCalendarAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}

/*
 * Converts Calendar to and from a JSON object. fromJson reads each recognised key into a nullable
 * local and skips unknown keys. It then builds a Calendar from the required and default-free
 * fields, and applies copy() so that absent keys keep the data class defaults. toJson writes all
 * fifteen properties in a fixed order. The per-type adapters it uses are created once from the
 * Moshi instance passed to the constructor.
 */
package com.dorderex.noos.google.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
    "USELESS_CAST",
    "DEPRECATION",
)
public class CalendarJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Calendar>() {
    /**
     * The position of each name is the index that selectName returns and that fromJson's when
     * branches match; for example, "timeZone" is 7. Any renaming or reordering here must be
     * mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "etag", "deleted", "hidden",
            "summary", "description", "location", "timeZone", "summaryOverride", "colorId",
            "backgroundColor", "foregroundColor", "primary", "selected", "accessRole")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This one adapter serves all four Boolean fields, not only deleted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "deleted")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    private val accessRoleAdapter: JsonAdapter<Calendar.AccessRole> = moshi.adapter(
            Calendar.AccessRole::class.java, emptySet(), "accessRole")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("Calendar").append(')') }

    override fun fromJson(reader: JsonReader): Calendar {
        var id: String? = null
        var etag: String? = null
        // Defaulted properties are held as nullable locals so that null can mean "key absent". The
        // copy step at the end relies on this.
        var deleted: Boolean? = null
        var hidden: Boolean? = null
        var summary: String? = null
        var description: String? = null
        var location: String? = null
        var timeZone: String? = null
        var summaryOverride: String? = null
        var colorId: String? = null
        var backgroundColor: String? = null
        var foregroundColor: String? = null
        var primary: Boolean? = null
        var selected: Boolean? = null
        var accessRole: Calendar.AccessRole? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null for a non-null property throws at once. This differs from a
                // missing key, which fails at construction for id and etag and falls back to the
                // default for the defaulted fields. A repeated key simply overwrites the earlier
                // value.
                0 -> id =
                        this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> etag =
                        this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'etag' was null at ${reader.path}")
                2 -> deleted =
                        this.booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'deleted' was null at ${reader.path}")
                3 -> hidden =
                        this.booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'hidden' was null at ${reader.path}")
                4 -> summary =
                        this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'summary' was null at ${reader.path}")
                // Nullable fields accept JSON null. They also stay null when the key is missing,
                // because Calendar gives them no default.
                5 -> description = this.nullableStringAdapter.fromJson(reader)
                6 -> location = this.nullableStringAdapter.fromJson(reader)
                7 -> timeZone = this.nullableStringAdapter.fromJson(reader)
                8 -> summaryOverride = this.nullableStringAdapter.fromJson(reader)
                9 -> colorId = this.nullableStringAdapter.fromJson(reader)
                10 -> backgroundColor = this.nullableStringAdapter.fromJson(reader)
                11 -> foregroundColor = this.nullableStringAdapter.fromJson(reader)
                12 -> primary =
                        this.booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'primary' was null at ${reader.path}")
                13 -> selected =
                        this.booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'selected' was null at ${reader.path}")
                14 -> accessRole =
                        this.accessRoleAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'accessRole' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // the reader stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is first built from only the required and default-free fields, so Calendar's
        // own defaults fill the rest. copy then replaces each default with any value that was
        // read. For {"id":"a","etag":"e","primary":true} the result has primary true, deleted
        // false, summary "" and accessRole FREE_BUSY_READER.
        return Calendar(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                etag = etag ?: throw JsonDataException("Required property 'etag' missing at ${reader.path}"),
                description = description,
                location = location,
                timeZone = timeZone,
                summaryOverride = summaryOverride,
                colorId = colorId,
                backgroundColor = backgroundColor,
                foregroundColor = foregroundColor,
                ).let { result ->
                // Handle defaults
                result.copy (
                    deleted = deleted ?: result.deleted,
                    hidden = hidden ?: result.hidden,
                    summary = summary ?: result.summary,
                    primary = primary ?: result.primary,
                    selected = selected ?: result.selected,
                    accessRole = accessRole ?: result.accessRole) as Calendar
                }
    }

    /**
     * Every property is written, defaults included, so reading the output back gives an equal
     * Calendar.
     */
    override fun toJson(writer: JsonWriter, value: Calendar?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("etag")
        this.stringAdapter.toJson(writer, value.etag)
        writer.name("deleted")
        this.booleanAdapter.toJson(writer, value.deleted)
        writer.name("hidden")
        this.booleanAdapter.toJson(writer, value.hidden)
        writer.name("summary")
        this.stringAdapter.toJson(writer, value.summary)
        writer.name("description")
        // Null values are passed on as JSON null. The writer's serializeNulls setting decides
        // whether the key is kept.
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("location")
        this.nullableStringAdapter.toJson(writer, value.location)
        writer.name("timeZone")
        this.nullableStringAdapter.toJson(writer, value.timeZone)
        writer.name("summaryOverride")
        this.nullableStringAdapter.toJson(writer, value.summaryOverride)
        writer.name("colorId")
        this.nullableStringAdapter.toJson(writer, value.colorId)
        writer.name("backgroundColor")
        this.nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("foregroundColor")
        this.nullableStringAdapter.toJson(writer, value.foregroundColor)
        writer.name("primary")
        this.booleanAdapter.toJson(writer, value.primary)
        writer.name("selected")
        this.booleanAdapter.toJson(writer, value.selected)
        writer.name("accessRole")
        this.accessRoleAdapter.toJson(writer, value.accessRole)
        writer.endObject()
    }
}

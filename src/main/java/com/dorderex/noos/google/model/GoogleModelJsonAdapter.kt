package com.dorderex.noos.google.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

object GoogleModelJsonAdapter {

    // 100% custom serialization
    @ToJson fun toJson(
        writer: JsonWriter,
        update: CalendarUpdate,
        delegate: JsonAdapter<Map<String, @JvmSuppressWildcards Any?>>
    ) {
        update.toJson(writer, delegate)
    }

    // 100% custom serialization
    @ToJson fun toJson(
        writer: JsonWriter,
        update: EventUpdate,
        delegate: JsonAdapter<Map<String, Any?>>
    ) {
        update.toJson(writer, delegate)
    }

    // The readers Moshi needs beside the update writers: a JSON object becomes an update's map
    @FromJson fun calendarUpdateFromJson(reader: JsonReader): CalendarUpdate =
        reader.readMap().let { CalendarUpdate(it.remove("id") as String?, null, it) }

    @FromJson fun eventUpdateFromJson(reader: JsonReader): EventUpdate =
        reader.readMap().let { EventUpdate(it.remove("id") as String? ?: "", null, it) }

    @Suppress("UNCHECKED_CAST")
    private fun JsonReader.readMap() = readJsonValue() as MutableMap<String, Any?>

    // The counterpart Moshi needs to build the list adapter: the same object keyed by color id
    @ToJson fun colorListToJson(writer: JsonWriter, colors: List<Color>) {
        writer.beginObject()
        for (color in colors) {
            writer.name(color.id).beginObject()
                .name("background").value(color.background)
                .name("foreground").value(color.foreground)
                .endObject()
        }
        writer.endObject()
    }

    // Manual deserialization
    @FromJson fun colorListFromJson(reader: JsonReader): List<Color> {
        // The whole List<Color> is read by Color.fromJson, which consumes the value from the
        // reader.
        return Color.fromJson(reader)
    }
}

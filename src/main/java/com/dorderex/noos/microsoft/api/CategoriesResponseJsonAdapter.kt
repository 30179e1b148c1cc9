/*
 * Reads and writes CategoriesResponse with Moshi, handing the category array to a list adapter
 * built once from the Moshi instance. Names other than value are skipped, and the value array must
 * be present and non-null.
 */
package com.dorderex.noos.microsoft.api

import com.dorderex.noos.microsoft.model.Category
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class CategoriesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CategoriesResponse>() {
    /**
     * With a single option, selectName returns 0 for value and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val listOfCategoryAdapter: JsonAdapter<List<Category>> = moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(CategoriesResponse)"

    override fun fromJson(reader: JsonReader): CategoriesResponse {
        var value_: List<Category>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value_ = listOfCategoryAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'value_' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue drop the whole unknown entry, including nested
                    // objects, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return CategoriesResponse(
                value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoriesResponse?) {
        // Null is refused here; callers that may pass null wrap the adapter with nullSafe, as the
        // message says.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("value")
        listOfCategoryAdapter.toJson(writer, value.value)

        writer.endObject()
    }
}

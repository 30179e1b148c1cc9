/*
 * Converts Calendar to and from a JSON object that holds its eleven properties, reading each value
 * through a per-type adapter obtained from Moshi and shared by all fields of that type. fromJson
 * loops over the object's keys, stores each recognised value in a local nullable slot and skips
 * unknown keys. Once the object ends, it builds the Calendar, throwing JsonDataException if any
 * slot is still empty. A key that is present with a null value fails as soon as it is read, while
 * an absent key fails only after the whole object has been consumed.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CalendarJsonAdapter(moshi: Moshi) : JsonAdapter<Calendar>() {
  /**
   * The index in this list is what selectName returns, so reordering these keys means renumbering
   * the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "changeKey", "name", "color",
      "hexColor", "owner", "isDefaultCalendar", "canViewPrivateItems", "canEdit", "canShare",
      "isSharedWithMe")
  /**
   * One String adapter serves id, changeKey, name and hexColor.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")
  private val calendarColorAdapter: JsonAdapter<CalendarColor> =
      moshi.adapter(CalendarColor::class.java, emptySet(), "color")

  private val emailAddressAdapter: JsonAdapter<EmailAddress> = moshi.adapter(EmailAddress::class.java,
      emptySet(), "owner")

  /**
   * Shared by the five Boolean properties, each of which is read into its own nullable local.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDefaultCalendar")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Calendar").append(')')
  }

  public override fun fromJson(reader: JsonReader): Calendar {
    // Each local stays null until its key is read, which lets the constructor call below detect
    // keys that never appeared.
    var id: String? = null
    var changeKey: String? = null
    var name: String? = null
    var color: CalendarColor? = null
    var hexColor: String? = null
    var owner: EmailAddress? = null
    var isDefaultCalendar: Boolean? = null
    var canViewPrivateItems: Boolean? = null
    var canEdit: Boolean? = null
    var canShare: Boolean? = null
    var isSharedWithMe: Boolean? = null
    // beginObject throws if the next token is not an object, so arrays or primitives are rejected
    // before any field is read.
    reader.beginObject()
    // A repeated key overwrites the earlier value, so its last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> changeKey = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'changeKey' was null at ${reader.path}")
        2 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        3 -> color = calendarColorAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'color' was null at ${reader.path}")
        // hexColor is required here and taken as given, independent of color, unlike
        // CalendarInsert, where it can default from color.
        4 -> hexColor = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'hexColor' was null at ${reader.path}")
        5 -> owner = emailAddressAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'owner' was null at ${reader.path}")
        6 -> isDefaultCalendar = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'isDefaultCalendar' was null at ${reader.path}")
        7 -> canViewPrivateItems = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'canViewPrivateItems' was null at ${reader.path}")
        8 -> canEdit = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'canEdit' was null at ${reader.path}")
        9 -> canShare = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'canShare' was null at ${reader.path}")
        10 -> isSharedWithMe = booleanAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'isSharedWithMe' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, so unknown structured fields do not
          // throw the loop off.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object that carries every key except owner is read to the end, then fails with
    // "Required property 'owner' missing" and the reader's path.
    return Calendar(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        changeKey = changeKey
            ?: throw JsonDataException("Required property 'changeKey' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        color = color ?: throw JsonDataException("Required property 'color' missing at ${reader.path}"),
        hexColor = hexColor
            ?: throw JsonDataException("Required property 'hexColor' missing at ${reader.path}"),
        owner = owner ?: throw JsonDataException("Required property 'owner' missing at ${reader.path}"),
        isDefaultCalendar = isDefaultCalendar
            ?: throw JsonDataException("Required property 'isDefaultCalendar' missing at ${reader.path}"),
        canViewPrivateItems = canViewPrivateItems
            ?: throw JsonDataException("Required property 'canViewPrivateItems' missing at ${reader.path}"),
        canEdit = canEdit
            ?: throw JsonDataException("Required property 'canEdit' missing at ${reader.path}"),
        canShare = canShare
            ?: throw JsonDataException("Required property 'canShare' missing at ${reader.path}"),
        isSharedWithMe = isSharedWithMe
            ?: throw JsonDataException("Required property 'isSharedWithMe' missing at ${reader.path}")
    )
  }

  /**
   * Writes all eleven keys in declaration order, and because every property is non-null, a
   * Calendar value never puts a null in the output.
   */
  @Suppress("UNUSED_VALUE")
  public override fun toJson(writer: JsonWriter, value: Calendar?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("changeKey")
    stringAdapter.toJson(writer, value.changeKey)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("color")
    calendarColorAdapter.toJson(writer, value.color)
    writer.name("hexColor")
    stringAdapter.toJson(writer, value.hexColor)
    writer.name("owner")
    emailAddressAdapter.toJson(writer, value.owner)
    writer.name("isDefaultCalendar")
    booleanAdapter.toJson(writer, value.isDefaultCalendar)
    writer.name("canViewPrivateItems")
    booleanAdapter.toJson(writer, value.canViewPrivateItems)
    writer.name("canEdit")
    booleanAdapter.toJson(writer, value.canEdit)
    writer.name("canShare")
    booleanAdapter.toJson(writer, value.canShare)
    writer.name("isSharedWithMe")
    booleanAdapter.toJson(writer, value.isSharedWithMe)
    writer.endObject()
  }
}

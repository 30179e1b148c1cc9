/*
 * Reads and writes a Task as a JSON object through Moshi, in the same way as the TaskInsert
 * adapter but with seventeen properties. Besides the TaskInsert properties, it handles id,
 * changeKey, isReminderOn and hasAttachments, and all four are required. fromJson collects each
 * value into a nullable local, skips unknown names, then rejects the object if any of the ten
 * required properties is missing. toJson emits all seventeen names in the order of options.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TaskJsonAdapter(moshi: Moshi) : JsonAdapter<Task>() {
  /**
   * The index of each name in this list must match its when branch in fromJson. Here "status" is 4
   * and "categories" is 12, which differs from the TaskInsert adapter, so branches cannot be
   * copied between the two files unchanged.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "changeKey", "subject",
      "dueDateTime", "status", "body", "importance", "recurrence", "isReminderOn", "sensitivity",
      "reminderDateTime", "hasAttachments", "categories", "assignedTo", "owner", "startDateTime",
      "completedDateTime")

  /**
   * This is shared by id, changeKey and subject; each caller enforces non-null with an elvis
   * throw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableDateTimeTimeZoneAdapter: JsonAdapter<DateTimeTimeZone?> =
      moshi.adapter(DateTimeTimeZone::class.java, emptySet(), "dueDateTime")

  private val statusAdapter: JsonAdapter<Task.Status> =
      moshi.adapter(Task.Status::class.java, emptySet(), "status")

  private val itemBodyAdapter: JsonAdapter<ItemBody> = moshi.adapter(ItemBody::class.java,
      emptySet(), "body")

  private val importanceAdapter: JsonAdapter<Task.Importance> =
      moshi.adapter(Task.Importance::class.java, emptySet(), "importance")

  private val nullablePatternedRecurrenceAdapter: JsonAdapter<PatternedRecurrence?> =
      moshi.adapter(PatternedRecurrence::class.java, emptySet(), "recurrence")

  /**
   * This is used for both isReminderOn and hasAttachments. Decoding goes through a nullable local,
   * so an absent value can be told apart from false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isReminderOn")

  private val sensitivityAdapter: JsonAdapter<Sensitivity> =
      moshi.adapter(Sensitivity::class.java, emptySet(), "sensitivity")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "assignedTo")

  /**
   * A null local after the loop means the name never appeared; a JSON null on a required name
   * throws inside the loop instead.
   */
  override fun fromJson(reader: JsonReader): Task {
    var id: String? = null
    var changeKey: String? = null
    var subject: String? = null
    var dueDateTime: DateTimeTimeZone? = null
    var status: Task.Status? = null
    var body: ItemBody? = null
    var importance: Task.Importance? = null
    var recurrence: PatternedRecurrence? = null
    var isReminderOn: Boolean? = null
    var sensitivity: Sensitivity? = null
    var reminderDateTime: DateTimeTimeZone? = null
    var hasAttachments: Boolean? = null
    var categories: List<String>? = null
    var assignedTo: String? = null
    var owner: String? = null
    var startDateTime: DateTimeTimeZone? = null
    var completedDateTime: DateTimeTimeZone? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The message names the property and the reader path, e.g. "$.id", which tells a caller
        // which member held the null.
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> changeKey = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'changeKey' was null at ${reader.path}")
        2 -> subject = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'subject' was null at ${reader.path}")
        3 -> dueDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        4 -> status = statusAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        5 -> body = itemBodyAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'body' was null at ${reader.path}")
        6 -> importance = importanceAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'importance' was null at ${reader.path}")
        7 -> recurrence = nullablePatternedRecurrenceAdapter.fromJson(reader)
        // A JSON null here is an error rather than a default of false. For {"isReminderOn":null},
        // this throws before any later member is read.
        8 -> isReminderOn = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isReminderOn' was null at ${reader.path}")
        9 -> sensitivity = sensitivityAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sensitivity' was null at ${reader.path}")
        10 -> reminderDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        11 -> hasAttachments = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'hasAttachments' was null at ${reader.path}")
        12 -> categories = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'categories' was null at ${reader.path}")
        // assignedTo and owner may be absent or null, and both end up as null in the Task.
        13 -> assignedTo = nullableStringAdapter.fromJson(reader)
        14 -> owner = nullableStringAdapter.fromJson(reader)
        15 -> startDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        16 -> completedDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next member,
          // so extra server fields such as unknown metadata do not break decoding.
          reader.skipValue()
        }
      }
    }
    // endObject requires the object to be fully consumed. This succeeds here because the loop runs
    // until hasNext is false.
    reader.endObject()

    // The checks run in a fixed order, so the first missing property reported is the earliest one
    // in this sequence. For example, an object lacking both changeKey and categories reports
    // changeKey.
    if (id == null) {
      throw JsonDataException("Required property 'id' missing at ${reader.path}")
    }
    if (changeKey == null) {
      throw JsonDataException("Required property 'changeKey' missing at ${reader.path}")
    }
    if (subject == null) {
      throw JsonDataException("Required property 'subject' missing at ${reader.path}")
    }
    if (status == null) {
      throw JsonDataException("Required property 'status' missing at ${reader.path}")
    }
    if (body == null) {
      throw JsonDataException("Required property 'body' missing at ${reader.path}")
    }
    if (importance == null) {
      throw JsonDataException("Required property 'importance' missing at ${reader.path}")
    }
    if (isReminderOn == null) {
      throw JsonDataException("Required property 'isReminderOn' missing at ${reader.path}")
    }
    if (sensitivity == null) {
      throw JsonDataException("Required property 'sensitivity' missing at ${reader.path}")
    }
    if (hasAttachments == null) {
      throw JsonDataException("Required property 'hasAttachments' missing at ${reader.path}")
    }
    if (categories == null) {
      throw JsonDataException("Required property 'categories' missing at ${reader.path}")
    }
    // By this point every required local has been checked, so smart casts let the non-null values
    // be passed straight to the Task constructor.
    return Task(
        id = id,
        changeKey = changeKey,
        subject = subject,
        dueDateTime = dueDateTime,
        status = status,
        body = body,
        importance = importance,
        recurrence = recurrence,
        isReminderOn = isReminderOn,
        sensitivity = sensitivity,
        reminderDateTime = reminderDateTime,
        hasAttachments = hasAttachments,
        categories = categories,
        assignedTo = assignedTo,
        owner = owner,
        startDateTime = startDateTime,
        completedDateTime = completedDateTime
    )
  }

  /**
   * This rejects a null Task in the same way as the TaskInsert adapter; nullSafe() is the way to
   * allow null.
   */
  override fun toJson(writer: JsonWriter, value: Task?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("changeKey")
    stringAdapter.toJson(writer, value.changeKey)
    writer.name("subject")
    stringAdapter.toJson(writer, value.subject)
    writer.name("dueDateTime")
    nullableDateTimeTimeZoneAdapter.toJson(writer, value.dueDateTime)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("body")
    itemBodyAdapter.toJson(writer, value.body)
    writer.name("importance")
    importanceAdapter.toJson(writer, value.importance)
    writer.name("recurrence")
    nullablePatternedRecurrenceAdapter.toJson(writer, value.recurrence)
    // The booleans are always written as true or false, because the Task properties they come from
    // are passed through a non-null adapter.
    writer.name("isReminderOn")
    booleanAdapter.toJson(writer, value.isReminderOn)
    writer.name("sensitivity")
    sensitivityAdapter.toJson(writer, value.sensitivity)
    writer.name("reminderDateTime")
    nullableDateTimeTimeZoneAdapter.toJson(writer, value.reminderDateTime)
    writer.name("hasAttachments")
    booleanAdapter.toJson(writer, value.hasAttachments)
    writer.name("categories")
    listOfStringAdapter.toJson(writer, value.categories)
    writer.name("assignedTo")
    nullableStringAdapter.toJson(writer, value.assignedTo)
    writer.name("owner")
    nullableStringAdapter.toJson(writer, value.owner)
    writer.name("startDateTime")
    nullableDateTimeTimeZoneAdapter.toJson(writer, value.startDateTime)
    writer.name("completedDateTime")
    nullableDateTimeTimeZoneAdapter.toJson(writer, value.completedDateTime)
    writer.endObject()
  }

  /**
   * This is the fixed label returned when the adapter is printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(Task)"
}

/*
 * Converts a TaskInsert to and from a JSON object using Moshi. Each property is decoded and
 * encoded by a nested adapter that the constructor obtains from the shared Moshi instance.
 * fromJson first gathers values into local variables, then checks that every non-nullable property
 * is present, and only then builds the TaskInsert. toJson writes the same thirteen names in a
 * fixed order.
 */
package com.dorderex.noos.microsoft.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TaskInsertJsonAdapter(moshi: Moshi) : JsonAdapter<TaskInsert>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list without renumbering the when branches puts values into the wrong variables; for
   * example "status" is 2 and must stay matched with branch 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subject", "dueDateTime",
      "status", "body", "importance", "recurrence", "sensitivity", "reminderDateTime", "categories",
      "assignedTo", "owner", "startDateTime", "completedDateTime")

  /**
   * The trailing "subject" only labels Moshi's error if no adapter can be found for the type.
   * Non-null handling is done by the callers in fromJson, not by this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "subject")

  /**
   * One instance serves all four date-time properties, since they share a type and all accept
   * null.
   */
  private val nullableDateTimeTimeZoneAdapter: JsonAdapter<DateTimeTimeZone?> =
      moshi.adapter(DateTimeTimeZone::class.java, emptySet(), "dueDateTime")

  private val statusAdapter: JsonAdapter<Task.Status> = moshi.adapter(Task.Status::class.java,
      emptySet(), "status")

  private val itemBodyAdapter: JsonAdapter<ItemBody> = moshi.adapter(ItemBody::class.java,
      emptySet(), "body")

  private val importanceAdapter: JsonAdapter<Task.Importance> =
      moshi.adapter(Task.Importance::class.java, emptySet(), "importance")

  private val nullablePatternedRecurrenceAdapter: JsonAdapter<PatternedRecurrence?> =
      moshi.adapter(PatternedRecurrence::class.java, emptySet(), "recurrence")

  private val sensitivityAdapter: JsonAdapter<Sensitivity> =
      moshi.adapter(Sensitivity::class.java, emptySet(), "sensitivity")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

  /**
   * This has the same String type as stringAdapter, but callers store its result directly, so JSON
   * null is accepted for assignedTo and owner.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "assignedTo")

  override fun fromJson(reader: JsonReader): TaskInsert {
    // Null in these locals means "not seen yet"; the required checks after the loop depend on
    // that.
    var subject: String? = null
    var dueDateTime: DateTimeTimeZone? = null
    var status: Task.Status? = null
    var body: ItemBody? = null
    var importance: Task.Importance? = null
    var recurrence: PatternedRecurrence? = null
    var sensitivity: Sensitivity? = null
    var reminderDateTime: DateTimeTimeZone? = null
    var categories: List<String>? = null
    var assignedTo: String? = null
    var owner: String? = null
    var startDateTime: DateTimeTimeZone? = null
    var completedDateTime: DateTimeTimeZone? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next name against options. For input {"subject":"x","foo":1}, it
      // gives 0 and then -1 for "foo".
      when (reader.selectName(options)) {
        // An explicit JSON null for a required property fails at once. If a name appears twice,
        // the later value overwrites the earlier one.
        0 -> subject = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'subject' was null at ${reader.path}")
        1 -> dueDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        2 -> status = statusAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        3 -> body = itemBodyAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'body' was null at ${reader.path}")
        4 -> importance = importanceAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'importance' was null at ${reader.path}")
        5 -> recurrence = nullablePatternedRecurrenceAdapter.fromJson(reader)
        6 -> sensitivity = sensitivityAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sensitivity' was null at ${reader.path}")
        7 -> reminderDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        8 -> categories = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'categories' was null at ${reader.path}")
        9 -> assignedTo = nullableStringAdapter.fromJson(reader)
        10 -> owner = nullableStringAdapter.fromJson(reader)
        11 -> startDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        12 -> completedDateTime = nullableDateTimeTimeZoneAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well as the name, or the next selectName call would be
          // made on a value rather than on a name.
          reader.skipValue()
        }
      }
    }
    // The check for missing properties runs only after the whole object has been read, so any
    // malformed member fails first.
    reader.endObject()

    // Optional properties that are absent, such as dueDateTime or recurrence, simply stay null and
    // are passed through as null.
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
    if (sensitivity == null) {
      throw JsonDataException("Required property 'sensitivity' missing at ${reader.path}")
    }
    if (categories == null) {
      throw JsonDataException("Required property 'categories' missing at ${reader.path}")
    }
    return TaskInsert(
        subject = subject,
        dueDateTime = dueDateTime,
        status = status,
        body = body,
        importance = importance,
        recurrence = recurrence,
        sensitivity = sensitivity,
        reminderDateTime = reminderDateTime,
        categories = categories,
        assignedTo = assignedTo,
        owner = owner,
        startDateTime = startDateTime,
        completedDateTime = completedDateTime
    )
  }

  /**
   * A null TaskInsert is rejected here; callers who need null output must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: TaskInsert?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property name is written on every call, in the order of options, whatever order the
    // input had. Whether a null value such as dueDateTime actually appears depends on the writer's
    // null-serialization setting.
    writer.beginObject()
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
    writer.name("sensitivity")
    sensitivityAdapter.toJson(writer, value.sensitivity)
    writer.name("reminderDateTime")
    nullableDateTimeTimeZoneAdapter.toJson(writer, value.reminderDateTime)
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

  override fun toString(): String = "GeneratedJsonAdapter(TaskInsert)"
}

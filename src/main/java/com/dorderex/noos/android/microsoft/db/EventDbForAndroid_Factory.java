/*
 * Builds EventDbForAndroid for Dagger from four stores: events, attendees, event categories and
 * reminders. The reminder store comes from the db package rather than db.tasks. get() passes all
 * four held providers to provideInstance, which resolves each one and calls the constructor,
 * producing a new instance per call.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.AndroidAttendeeDb;
import com.dorderex.noos.android.db.AndroidEventCategoryDb;
import com.dorderex.noos.android.db.AndroidEventDb;
import com.dorderex.noos.android.db.AndroidReminderDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDbForAndroid_Factory implements Factory<EventDbForAndroid> {
  private final Provider<AndroidEventDb> eventDbProvider;

  private final Provider<AndroidAttendeeDb> attendeeDbProvider;

  /**
   * Holds the event-specific AndroidEventCategoryDb, despite the generic field name.
   */
  private final Provider<AndroidEventCategoryDb> categoryDbProvider;

  private final Provider<AndroidReminderDb> reminderDbProvider;

  public EventDbForAndroid_Factory(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidEventCategoryDb> categoryDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider) {
    this.eventDbProvider = eventDbProvider;
    this.attendeeDbProvider = attendeeDbProvider;
    this.categoryDbProvider = categoryDbProvider;
    this.reminderDbProvider = reminderDbProvider;
  }

  @Override
  public EventDbForAndroid get() {
    return provideInstance(
        eventDbProvider, attendeeDbProvider, categoryDbProvider, reminderDbProvider);
  }

  /**
   * Java evaluates arguments left to right, so the providers are asked in the order event,
   * attendee, category, reminder. An exception from any of them stops construction before the
   * later providers run.
   */
  public static EventDbForAndroid provideInstance(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidEventCategoryDb> categoryDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider) {
    return new EventDbForAndroid(
        eventDbProvider.get(),
        attendeeDbProvider.get(),
        categoryDbProvider.get(),
        reminderDbProvider.get());
  }

  /**
   * Parameter order must match the constructor's. Each provider is stored as given, with no null
   * check, so a null only fails later at get().
   */
  public static EventDbForAndroid_Factory create(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidEventCategoryDb> categoryDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider) {
    return new EventDbForAndroid_Factory(
        eventDbProvider, attendeeDbProvider, categoryDbProvider, reminderDbProvider);
  }
}

/*
 * Supplies a new EventDbForAndroid on each get, built from four stores: events, attendees,
 * reminders and colors. get delegates to the static provideInstance, which takes one value from
 * each provider and passes them to the constructor in that fixed order. The factory keeps only the
 * providers and holds no built object between calls.
 */
package com.dorderex.noos.android.google.db;

import com.dorderex.noos.android.db.AndroidAttendeeDb;
import com.dorderex.noos.android.db.AndroidColorDb;
import com.dorderex.noos.android.db.AndroidEventDb;
import com.dorderex.noos.android.db.AndroidReminderDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDbForAndroid_Factory implements Factory<EventDbForAndroid> {
  private final Provider<AndroidEventDb> eventDbProvider;

  private final Provider<AndroidAttendeeDb> attendeeDbProvider;

  private final Provider<AndroidReminderDb> reminderDbProvider;

  private final Provider<AndroidColorDb> colorDbProvider;

  public EventDbForAndroid_Factory(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    this.eventDbProvider = eventDbProvider;
    this.attendeeDbProvider = attendeeDbProvider;
    this.reminderDbProvider = reminderDbProvider;
    this.colorDbProvider = colorDbProvider;
  }

  @Override
  public EventDbForAndroid get() {
    return provideInstance(eventDbProvider, attendeeDbProvider, reminderDbProvider, colorDbProvider);
  }

  public static EventDbForAndroid provideInstance(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    // The four provider calls run left to right before the constructor. If any of them throws, the
    // exception reaches the caller and no EventDbForAndroid is built.
    return new EventDbForAndroid(
        eventDbProvider.get(),
        attendeeDbProvider.get(),
        reminderDbProvider.get(),
        colorDbProvider.get());
  }

  /**
   * create only stores the four providers, and none of them is asked for a value until get runs.
   */
  public static EventDbForAndroid_Factory create(
      Provider<AndroidEventDb> eventDbProvider,
      Provider<AndroidAttendeeDb> attendeeDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    return new EventDbForAndroid_Factory(
        eventDbProvider, attendeeDbProvider, reminderDbProvider, colorDbProvider);
  }
}

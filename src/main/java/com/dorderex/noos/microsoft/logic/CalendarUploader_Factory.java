/*
 * Builds CalendarUploader objects from a calendar store and a calendars API, each kept as a
 * Provider and resolved only when an instance is requested. create wraps the providers in a
 * factory, and get forwards them to provideInstance, which calls each once and hands the results
 * to the constructor.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.CalendarsApi;
import com.dorderex.noos.microsoft.db.CalendarDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarUploader_Factory implements Factory<CalendarUploader> {
  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<CalendarsApi> calendarsApiProvider;

  public CalendarUploader_Factory(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    this.calendarDbProvider = calendarDbProvider;
    this.calendarsApiProvider = calendarsApiProvider;
  }

  @Override
  public CalendarUploader get() {
    // Nothing is cached, so every get returns a separate CalendarUploader.
    return provideInstance(calendarDbProvider, calendarsApiProvider);
  }

  public static CalendarUploader provideInstance(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    // The calendar store provider is asked first, then the API provider.
    return new CalendarUploader(calendarDbProvider.get(), calendarsApiProvider.get());
  }

  public static CalendarUploader_Factory create(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    return new CalendarUploader_Factory(calendarDbProvider, calendarsApiProvider);
  }
}

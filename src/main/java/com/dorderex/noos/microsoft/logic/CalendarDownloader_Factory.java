/*
 * Builds CalendarDownloader objects from a calendar store and a calendars API, each kept as a
 * Provider and resolved only when an instance is requested. create wraps the two providers, get
 * forwards them to provideInstance, and provideInstance asks each once and passes the results to
 * the constructor in that order.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.CalendarsApi;
import com.dorderex.noos.microsoft.db.CalendarDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarDownloader_Factory implements Factory<CalendarDownloader> {
  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<CalendarsApi> calendarsApiProvider;

  public CalendarDownloader_Factory(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    this.calendarDbProvider = calendarDbProvider;
    this.calendarsApiProvider = calendarsApiProvider;
  }

  @Override
  public CalendarDownloader get() {
    // Each get builds a new CalendarDownloader; no instance is kept between calls.
    return provideInstance(calendarDbProvider, calendarsApiProvider);
  }

  public static CalendarDownloader provideInstance(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    // The order is calendar store, then API, as the constructor expects.
    return new CalendarDownloader(calendarDbProvider.get(), calendarsApiProvider.get());
  }

  public static CalendarDownloader_Factory create(
      Provider<CalendarDb> calendarDbProvider, Provider<CalendarsApi> calendarsApiProvider) {
    return new CalendarDownloader_Factory(calendarDbProvider, calendarsApiProvider);
  }
}

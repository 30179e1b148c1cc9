/*
 * Builds CalendarUploader objects by keeping providers for the calendar store, the calendars API
 * and the calendar list API, and resolving them only when an instance is requested. create wraps
 * the three providers in a factory, get hands them to provideInstance, and provideInstance asks
 * each provider once per call and passes the results to the CalendarUploader constructor in that
 * order.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.api.CalendarListApi;
import com.dorderex.noos.google.api.CalendarsApi;
import com.dorderex.noos.google.db.CalendarDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarUploader_Factory implements Factory<CalendarUploader> {
  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<CalendarsApi> calendarsApiProvider;

  private final Provider<CalendarListApi> calendarListApiProvider;

  public CalendarUploader_Factory(
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarsApi> calendarsApiProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    this.calendarDbProvider = calendarDbProvider;
    this.calendarsApiProvider = calendarsApiProvider;
    this.calendarListApiProvider = calendarListApiProvider;
  }

  @Override
  public CalendarUploader get() {
    // Each get returns a new CalendarUploader, so two callers never share one through this
    // factory.
    return provideInstance(calendarDbProvider, calendarsApiProvider, calendarListApiProvider);
  }

  public static CalendarUploader provideInstance(
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarsApi> calendarsApiProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    // The argument order must follow the CalendarUploader constructor; the three provider types
    // all differ, so a swap fails to compile rather than misrouting a dependency.
    return new CalendarUploader(
        calendarDbProvider.get(), calendarsApiProvider.get(), calendarListApiProvider.get());
  }

  public static CalendarUploader_Factory create(
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarsApi> calendarsApiProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    return new CalendarUploader_Factory(
        calendarDbProvider, calendarsApiProvider, calendarListApiProvider);
  }
}

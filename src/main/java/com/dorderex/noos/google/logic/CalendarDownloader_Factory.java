/*
 * Builds CalendarDownloader objects for dependency injection by keeping one Provider per
 * constructor argument and asking each for a value only when an instance is needed. Callers obtain
 * the factory through create, then call get, which passes the stored providers to provideInstance.
 * provideInstance resolves the sync state store, the calendar store and the calendar list API, in
 * that order, and hands them to the CalendarDownloader constructor.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.api.CalendarListApi;
import com.dorderex.noos.google.db.CalendarDb;
import com.dorderex.noos.google.db.SyncStateDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarDownloader_Factory implements Factory<CalendarDownloader> {
  private final Provider<SyncStateDb> stateDbProvider;

  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<CalendarListApi> calendarListApiProvider;

  public CalendarDownloader_Factory(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    this.stateDbProvider = stateDbProvider;
    this.calendarDbProvider = calendarDbProvider;
    this.calendarListApiProvider = calendarListApiProvider;
  }

  @Override
  public CalendarDownloader get() {
    // Nothing is cached here: each get call builds a new CalendarDownloader and asks all three
    // providers again.
    return provideInstance(stateDbProvider, calendarDbProvider, calendarListApiProvider);
  }

  public static CalendarDownloader provideInstance(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    // Java evaluates arguments left to right, so if stateDbProvider throws, the other two
    // providers are never asked.
    return new CalendarDownloader(
        stateDbProvider.get(), calendarDbProvider.get(), calendarListApiProvider.get());
  }

  public static CalendarDownloader_Factory create(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<CalendarListApi> calendarListApiProvider) {
    return new CalendarDownloader_Factory(
        stateDbProvider, calendarDbProvider, calendarListApiProvider);
  }
}

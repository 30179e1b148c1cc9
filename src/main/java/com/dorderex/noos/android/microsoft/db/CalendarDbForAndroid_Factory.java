/*
 * Builds CalendarDbForAndroid for Dagger. get() delegates to the static provideInstance, which
 * pulls an AndroidCalendarDb from the stored provider and hands it to the constructor, so every
 * call yields a new object.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.AndroidCalendarDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarDbForAndroid_Factory implements Factory<CalendarDbForAndroid> {
  private final Provider<AndroidCalendarDb> calendarDbProvider;

  public CalendarDbForAndroid_Factory(Provider<AndroidCalendarDb> calendarDbProvider) {
    this.calendarDbProvider = calendarDbProvider;
  }

  @Override
  public CalendarDbForAndroid get() {
    return provideInstance(calendarDbProvider);
  }

  public static CalendarDbForAndroid provideInstance(
      Provider<AndroidCalendarDb> calendarDbProvider) {
    return new CalendarDbForAndroid(calendarDbProvider.get());
  }

  /**
   * Static entry point that only wraps the provider. Nothing is fetched until get() runs.
   */
  public static CalendarDbForAndroid_Factory create(
      Provider<AndroidCalendarDb> calendarDbProvider) {
    return new CalendarDbForAndroid_Factory(calendarDbProvider);
  }
}

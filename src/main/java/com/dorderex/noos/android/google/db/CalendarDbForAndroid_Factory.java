/*
 * Builds a new CalendarDbForAndroid on every get from two providers, one for the calendar store
 * and one for the color store. The instance method get and the static provideInstance follow the
 * same path. Each call asks both providers again and hands their results to the constructor. This
 * class keeps no object between calls, so it does not decide whether two gets share stores.
 */
package com.dorderex.noos.android.google.db;

import com.dorderex.noos.android.db.AndroidCalendarDb;
import com.dorderex.noos.android.db.AndroidColorDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarDbForAndroid_Factory implements Factory<CalendarDbForAndroid> {
  private final Provider<AndroidCalendarDb> calendarDbProvider;

  private final Provider<AndroidColorDb> colorDbProvider;

  public CalendarDbForAndroid_Factory(
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    this.calendarDbProvider = calendarDbProvider;
    this.colorDbProvider = colorDbProvider;
  }

  @Override
  public CalendarDbForAndroid get() {
    return provideInstance(calendarDbProvider, colorDbProvider);
  }

  public static CalendarDbForAndroid provideInstance(
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    // The calendar provider is asked before the color provider, matching the constructor's
    // argument order.
    return new CalendarDbForAndroid(
        calendarDbProvider.get(), colorDbProvider.get());
  }

  public static CalendarDbForAndroid_Factory create(
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidColorDb> colorDbProvider) {
    return new CalendarDbForAndroid_Factory(
        calendarDbProvider, colorDbProvider);
  }
}

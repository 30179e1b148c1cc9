/*
 * Builds EventSync objects that pair a calendar store with a sync operation of type T, where T is
 * any SyncOperation subtype chosen by whoever calls create. get forwards the two stored providers
 * to provideInstance, which resolves both and passes them to the EventSync constructor.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.db.CalendarDb;
import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventSync_Factory<T extends SyncOperation> implements Factory<EventSync<T>> {
  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<T> opProvider;

  public EventSync_Factory(Provider<CalendarDb> calendarDbProvider, Provider<T> opProvider) {
    this.calendarDbProvider = calendarDbProvider;
    this.opProvider = opProvider;
  }

  @Override
  public EventSync<T> get() {
    return provideInstance(calendarDbProvider, opProvider);
  }

  /**
   * The static methods declare their own T because static members cannot use the class's type
   * parameter; the matching bound keeps create's result assignable to the class.
   */
  public static <T extends SyncOperation> EventSync<T> provideInstance(
      Provider<CalendarDb> calendarDbProvider, Provider<T> opProvider) {
    // Each call asks opProvider for a new operation.
    return new EventSync<T>(calendarDbProvider.get(), opProvider.get());
  }

  public static <T extends SyncOperation> EventSync_Factory<T> create(
      Provider<CalendarDb> calendarDbProvider, Provider<T> opProvider) {
    return new EventSync_Factory<T>(calendarDbProvider, opProvider);
  }
}

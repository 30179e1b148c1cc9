/*
 * Builds EventDownloader objects from four dependencies: the sync state store, the calendar store,
 * the event store and the events API. Each is held as a Provider and resolved only when get runs.
 * get forwards the stored providers to provideInstance, which calls each provider once, left to
 * right, and passes the four results to the EventDownloader constructor. create is the static
 * entry point that wraps the providers in a factory.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.api.EventsApi;
import com.dorderex.noos.google.db.CalendarDb;
import com.dorderex.noos.google.db.EventDb;
import com.dorderex.noos.google.db.SyncStateDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDownloader_Factory implements Factory<EventDownloader> {
  private final Provider<SyncStateDb> stateDbProvider;

  private final Provider<CalendarDb> calendarDbProvider;

  private final Provider<EventDb> eventDbProvider;

  private final Provider<EventsApi> eventsApiProvider;

  public EventDownloader_Factory(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    this.stateDbProvider = stateDbProvider;
    this.calendarDbProvider = calendarDbProvider;
    this.eventDbProvider = eventDbProvider;
    this.eventsApiProvider = eventsApiProvider;
  }

  @Override
  public EventDownloader get() {
    // A fresh EventDownloader is built on every call; this factory keeps no instance between
    // calls.
    return provideInstance(stateDbProvider, calendarDbProvider, eventDbProvider, eventsApiProvider);
  }

  public static EventDownloader provideInstance(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    // The argument order must match the EventDownloader constructor exactly. If an earlier
    // provider throws, the later ones are never called.
    return new EventDownloader(
        stateDbProvider.get(),
        calendarDbProvider.get(),
        eventDbProvider.get(),
        eventsApiProvider.get());
  }

  /**
   * create and the public constructor give equivalent results; create lets callers build the
   * factory through a static method.
   */
  public static EventDownloader_Factory create(
      Provider<SyncStateDb> stateDbProvider,
      Provider<CalendarDb> calendarDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    return new EventDownloader_Factory(
        stateDbProvider, calendarDbProvider, eventDbProvider, eventsApiProvider);
  }
}

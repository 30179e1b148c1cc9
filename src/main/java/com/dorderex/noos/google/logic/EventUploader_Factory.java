/*
 * Builds EventUploader objects from an event store and an events API, both held as providers and
 * resolved only when get is called. get forwards the providers to provideInstance, which asks each
 * once and passes the results to the EventUploader constructor.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.api.EventsApi;
import com.dorderex.noos.google.db.EventDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventUploader_Factory implements Factory<EventUploader> {
  private final Provider<EventDb> eventDbProvider;

  private final Provider<EventsApi> eventsApiProvider;

  public EventUploader_Factory(
      Provider<EventDb> eventDbProvider, Provider<EventsApi> eventsApiProvider) {
    this.eventDbProvider = eventDbProvider;
    this.eventsApiProvider = eventsApiProvider;
  }

  @Override
  public EventUploader get() {
    // Nothing is cached, so each get returns a separate EventUploader.
    return provideInstance(eventDbProvider, eventsApiProvider);
  }

  public static EventUploader provideInstance(
      Provider<EventDb> eventDbProvider, Provider<EventsApi> eventsApiProvider) {
    return new EventUploader(eventDbProvider.get(), eventsApiProvider.get());
  }

  public static EventUploader_Factory create(
      Provider<EventDb> eventDbProvider, Provider<EventsApi> eventsApiProvider) {
    return new EventUploader_Factory(eventDbProvider, eventsApiProvider);
  }
}

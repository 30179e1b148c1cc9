/*
 * Builds EventDownloader objects from four dependencies: the sync state store, the event store,
 * the event attachment store and the events API. Each is held as a Provider and resolved only when
 * get runs. get forwards the stored providers to provideInstance, which calls each once, left to
 * right, and passes the results to the EventDownloader constructor. create is the static entry
 * point that wraps the four providers.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.EventsApi;
import com.dorderex.noos.microsoft.db.EventAttachmentDb;
import com.dorderex.noos.microsoft.db.EventDb;
import com.dorderex.noos.microsoft.db.SyncStateDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDownloader_Factory implements Factory<EventDownloader> {
  private final Provider<SyncStateDb> stateDbProvider;

  private final Provider<EventDb> eventDbProvider;

  private final Provider<EventAttachmentDb> attachmentDbProvider;

  private final Provider<EventsApi> eventsApiProvider;

  public EventDownloader_Factory(
      Provider<SyncStateDb> stateDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    this.stateDbProvider = stateDbProvider;
    this.eventDbProvider = eventDbProvider;
    this.attachmentDbProvider = attachmentDbProvider;
    this.eventsApiProvider = eventsApiProvider;
  }

  @Override
  public EventDownloader get() {
    // Nothing is cached: every get builds a new EventDownloader and asks all four providers again.
    return provideInstance(
        stateDbProvider, eventDbProvider, attachmentDbProvider, eventsApiProvider);
  }

  public static EventDownloader provideInstance(
      Provider<SyncStateDb> stateDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    // The order must match the EventDownloader constructor: state store, event store, attachment
    // store, then API. All four types differ, so a swap fails to compile.
    return new EventDownloader(
        stateDbProvider.get(),
        eventDbProvider.get(),
        attachmentDbProvider.get(),
        eventsApiProvider.get());
  }

  public static EventDownloader_Factory create(
      Provider<SyncStateDb> stateDbProvider,
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    return new EventDownloader_Factory(
        stateDbProvider, eventDbProvider, attachmentDbProvider, eventsApiProvider);
  }
}

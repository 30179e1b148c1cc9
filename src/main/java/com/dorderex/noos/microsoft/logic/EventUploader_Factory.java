/*
 * Builds EventUploader objects from an event store, an event attachment store and an events API,
 * each kept as a Provider and resolved only when an instance is requested. create wraps the three
 * providers in a factory, and get forwards them to provideInstance, which asks each once and
 * passes the results to the EventUploader constructor in that order.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.EventsApi;
import com.dorderex.noos.microsoft.db.EventAttachmentDb;
import com.dorderex.noos.microsoft.db.EventDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventUploader_Factory implements Factory<EventUploader> {
  private final Provider<EventDb> eventDbProvider;

  private final Provider<EventAttachmentDb> attachmentDbProvider;

  private final Provider<EventsApi> eventsApiProvider;

  public EventUploader_Factory(
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    this.eventDbProvider = eventDbProvider;
    this.attachmentDbProvider = attachmentDbProvider;
    this.eventsApiProvider = eventsApiProvider;
  }

  @Override
  public EventUploader get() {
    // Each get returns a separate EventUploader; no instance is cached between calls.
    return provideInstance(eventDbProvider, attachmentDbProvider, eventsApiProvider);
  }

  public static EventUploader provideInstance(
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    // The event store is resolved first, then the attachment store, then the API, matching the
    // constructor's parameter order.
    return new EventUploader(eventDbProvider.get(), attachmentDbProvider.get(), eventsApiProvider.get());
  }

  public static EventUploader_Factory create(
      Provider<EventDb> eventDbProvider,
      Provider<EventAttachmentDb> attachmentDbProvider,
      Provider<EventsApi> eventsApiProvider) {
    return new EventUploader_Factory(eventDbProvider, attachmentDbProvider, eventsApiProvider);
  }
}

/*
 * Builds EventAttachmentDbForAndroid for Dagger around an AndroidAttachmentDb from the db package.
 * This is not the same-named class in db.tasks that the task attachment factory uses. Each get()
 * call pulls a value from the provider and constructs a new wrapper.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.AndroidAttachmentDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventAttachmentDbForAndroid_Factory
    implements Factory<EventAttachmentDbForAndroid> {
  private final Provider<AndroidAttachmentDb> attachmentDbProvider;

  public EventAttachmentDbForAndroid_Factory(Provider<AndroidAttachmentDb> attachmentDbProvider) {
    this.attachmentDbProvider = attachmentDbProvider;
  }

  @Override
  public EventAttachmentDbForAndroid get() {
    return provideInstance(attachmentDbProvider);
  }

  /**
   * Static, so callers can build an instance without keeping a factory; the provider is resolved
   * only at this point.
   */
  public static EventAttachmentDbForAndroid provideInstance(
      Provider<AndroidAttachmentDb> attachmentDbProvider) {
    return new EventAttachmentDbForAndroid(attachmentDbProvider.get());
  }

  public static EventAttachmentDbForAndroid_Factory create(
      Provider<AndroidAttachmentDb> attachmentDbProvider) {
    return new EventAttachmentDbForAndroid_Factory(attachmentDbProvider);
  }
}

/*
 * Builds TaskAttachmentDbForAndroid for Dagger around an AndroidAttachmentDb from the db.tasks
 * package, a different class from the same-named one the event attachment factory uses. Each get()
 * call fetches from the provider and constructs a new wrapper.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.tasks.AndroidAttachmentDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskAttachmentDbForAndroid_Factory
    implements Factory<TaskAttachmentDbForAndroid> {
  private final Provider<AndroidAttachmentDb> attachmentDbProvider;

  public TaskAttachmentDbForAndroid_Factory(Provider<AndroidAttachmentDb> attachmentDbProvider) {
    this.attachmentDbProvider = attachmentDbProvider;
  }

  @Override
  public TaskAttachmentDbForAndroid get() {
    return provideInstance(attachmentDbProvider);
  }

  public static TaskAttachmentDbForAndroid provideInstance(
      Provider<AndroidAttachmentDb> attachmentDbProvider) {
    return new TaskAttachmentDbForAndroid(attachmentDbProvider.get());
  }

  /**
   * Only stores the provider; resolution waits until get() or provideInstance.
   */
  public static TaskAttachmentDbForAndroid_Factory create(
      Provider<AndroidAttachmentDb> attachmentDbProvider) {
    return new TaskAttachmentDbForAndroid_Factory(attachmentDbProvider);
  }
}

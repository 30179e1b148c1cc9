/*
 * Creates TaskDownloader instances for Dagger from providers of a TaskDb, a TaskAttachmentDb and a
 * TasksApi. The constructor and create only keep the providers. Each get calls provideInstance,
 * which obtains one value from each provider and passes them to a new TaskDownloader.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.TasksApi;
import com.dorderex.noos.microsoft.db.TaskAttachmentDb;
import com.dorderex.noos.microsoft.db.TaskDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDownloader_Factory implements Factory<TaskDownloader> {
  private final Provider<TaskDb> taskDbProvider;

  private final Provider<TaskAttachmentDb> attachmentDbProvider;

  private final Provider<TasksApi> tasksApiProvider;

  public TaskDownloader_Factory(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    this.taskDbProvider = taskDbProvider;
    this.attachmentDbProvider = attachmentDbProvider;
    this.tasksApiProvider = tasksApiProvider;
  }

  @Override
  public TaskDownloader get() {
    return provideInstance(taskDbProvider, attachmentDbProvider, tasksApiProvider);
  }

  public static TaskDownloader provideInstance(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    // The three providers are called in argument order, database first, then attachment database,
    // then API, once per get. Whether instances are shared therefore depends on how those
    // providers are bound.
    return new TaskDownloader(taskDbProvider.get(), attachmentDbProvider.get(), tasksApiProvider.get());
  }

  public static TaskDownloader_Factory create(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    return new TaskDownloader_Factory(taskDbProvider, attachmentDbProvider, tasksApiProvider);
  }
}

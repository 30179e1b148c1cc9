/*
 * Creates TaskUploader instances for Dagger from a TaskDb, a TaskAttachmentDb and a TasksApi, each
 * drawn from its provider whenever get runs. The constructor and create only store the providers.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.TasksApi;
import com.dorderex.noos.microsoft.db.TaskAttachmentDb;
import com.dorderex.noos.microsoft.db.TaskDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskUploader_Factory implements Factory<TaskUploader> {
  private final Provider<TaskDb> taskDbProvider;

  private final Provider<TaskAttachmentDb> attachmentDbProvider;

  private final Provider<TasksApi> tasksApiProvider;

  public TaskUploader_Factory(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    this.taskDbProvider = taskDbProvider;
    this.attachmentDbProvider = attachmentDbProvider;
    this.tasksApiProvider = tasksApiProvider;
  }

  @Override
  public TaskUploader get() {
    // A new TaskUploader comes back on every call, because provideInstance constructs one each
    // time.
    return provideInstance(taskDbProvider, attachmentDbProvider, tasksApiProvider);
  }

  public static TaskUploader provideInstance(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    // Each provider is called exactly once per get, in argument order, and the results go straight
    // to the constructor without any checks.
    return new TaskUploader(taskDbProvider.get(), attachmentDbProvider.get(), tasksApiProvider.get());
  }

  public static TaskUploader_Factory create(Provider<TaskDb> taskDbProvider,
      Provider<TaskAttachmentDb> attachmentDbProvider, Provider<TasksApi> tasksApiProvider) {
    return new TaskUploader_Factory(taskDbProvider, attachmentDbProvider, tasksApiProvider);
  }
}

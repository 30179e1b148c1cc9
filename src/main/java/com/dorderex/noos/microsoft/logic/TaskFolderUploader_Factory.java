/*
 * Creates TaskFolderUploader instances from the same two kinds of providers the folder downloader
 * uses, a TaskFolderDb and a TaskFoldersApi, calling each one once per get.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.TaskFoldersApi;
import com.dorderex.noos.microsoft.db.TaskFolderDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFolderUploader_Factory implements Factory<TaskFolderUploader> {
  private final Provider<TaskFolderDb> folderDbProvider;

  private final Provider<TaskFoldersApi> foldersApiProvider;

  public TaskFolderUploader_Factory(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    this.folderDbProvider = folderDbProvider;
    this.foldersApiProvider = foldersApiProvider;
  }

  @Override
  public TaskFolderUploader get() {
    // Every get yields a separate uploader; this factory caches no instance.
    return provideInstance(folderDbProvider, foldersApiProvider);
  }

  public static TaskFolderUploader provideInstance(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    // The database value is requested before the API value, because Java evaluates constructor
    // arguments left to right.
    return new TaskFolderUploader(folderDbProvider.get(), foldersApiProvider.get());
  }

  public static TaskFolderUploader_Factory create(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    return new TaskFolderUploader_Factory(folderDbProvider, foldersApiProvider);
  }
}

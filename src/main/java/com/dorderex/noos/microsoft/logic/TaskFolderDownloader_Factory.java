/*
 * Creates TaskFolderDownloader instances from a TaskFolderDb provider and a TaskFoldersApi
 * provider, fetching one value from each whenever get runs.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.TaskFoldersApi;
import com.dorderex.noos.microsoft.db.TaskFolderDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFolderDownloader_Factory implements Factory<TaskFolderDownloader> {
  private final Provider<TaskFolderDb> folderDbProvider;

  private final Provider<TaskFoldersApi> foldersApiProvider;

  public TaskFolderDownloader_Factory(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    this.folderDbProvider = folderDbProvider;
    this.foldersApiProvider = foldersApiProvider;
  }

  @Override
  public TaskFolderDownloader get() {
    return provideInstance(folderDbProvider, foldersApiProvider);
  }

  public static TaskFolderDownloader provideInstance(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    // Both dependencies are resolved at this point, so a new downloader holds its database and API
    // before it is returned and does not go back to the providers later.
    return new TaskFolderDownloader(folderDbProvider.get(), foldersApiProvider.get());
  }

  public static TaskFolderDownloader_Factory create(Provider<TaskFolderDb> folderDbProvider,
      Provider<TaskFoldersApi> foldersApiProvider) {
    // Creating the factory calls neither provider; nothing is resolved until get.
    return new TaskFolderDownloader_Factory(folderDbProvider, foldersApiProvider);
  }
}

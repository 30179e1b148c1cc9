/*
 * Builds TaskSync objects that combine a TaskFolderDb with an operation of type T, both fetched
 * from providers on each get.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.db.TaskFolderDb;
import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskSync_Factory<T extends SyncOperation> implements Factory<TaskSync<T>> {
  private final Provider<TaskFolderDb> folderDbProvider;

  private final Provider<T> opProvider;

  public TaskSync_Factory(Provider<TaskFolderDb> folderDbProvider, Provider<T> opProvider) {
    this.folderDbProvider = folderDbProvider;
    this.opProvider = opProvider;
  }

  @Override
  public TaskSync<T> get() {
    return provideInstance(folderDbProvider, opProvider);
  }

  public static <T extends SyncOperation> TaskSync<T> provideInstance(
      Provider<TaskFolderDb> folderDbProvider, Provider<T> opProvider) {
    // Both providers are called immediately rather than wrapped lazily, so the operation exists as
    // soon as the TaskSync does.
    return new TaskSync<T>(folderDbProvider.get(), opProvider.get());
  }

  public static <T extends SyncOperation> TaskSync_Factory<T> create(
      Provider<TaskFolderDb> folderDbProvider, Provider<T> opProvider) {
    // T is inferred from the operation provider, which lets one factory class wrap any
    // SyncOperation subtype.
    return new TaskSync_Factory<T>(folderDbProvider, opProvider);
  }
}

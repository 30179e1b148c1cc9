/*
 * Builds TaskFolderDbForAndroid for Dagger by taking an AndroidTaskListDb from db.tasks on each
 * get() call and wrapping it in a new instance.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.tasks.AndroidTaskListDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFolderDbForAndroid_Factory implements Factory<TaskFolderDbForAndroid> {
  private final Provider<AndroidTaskListDb> taskListDbProvider;

  public TaskFolderDbForAndroid_Factory(Provider<AndroidTaskListDb> taskListDbProvider) {
    this.taskListDbProvider = taskListDbProvider;
  }

  @Override
  public TaskFolderDbForAndroid get() {
    return provideInstance(taskListDbProvider);
  }

  /**
   * Static path used by get(). It can also build an instance directly, and it throws
   * NullPointerException if given a null provider.
   */
  public static TaskFolderDbForAndroid provideInstance(
      Provider<AndroidTaskListDb> taskListDbProvider) {
    return new TaskFolderDbForAndroid(taskListDbProvider.get());
  }

  public static TaskFolderDbForAndroid_Factory create(
      Provider<AndroidTaskListDb> taskListDbProvider) {
    return new TaskFolderDbForAndroid_Factory(taskListDbProvider);
  }
}

/*
 * Builds TaskDbForAndroid for Dagger from three task-side stores in the db.tasks package: tasks,
 * reminders and task categories. get() passes the three held providers to provideInstance, which
 * resolves them and calls the constructor, giving a new instance per call.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.tasks.AndroidReminderDb;
import com.dorderex.noos.android.db.tasks.AndroidTaskCategoryDb;
import com.dorderex.noos.android.db.tasks.AndroidTaskDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDbForAndroid_Factory implements Factory<TaskDbForAndroid> {
  private final Provider<AndroidTaskDb> taskDbProvider;

  /**
   * Task reminder store from db.tasks, a different class from the event reminder store that shares
   * its simple name.
   */
  private final Provider<AndroidReminderDb> reminderDbProvider;

  private final Provider<AndroidTaskCategoryDb> categoryDbProvider;

  public TaskDbForAndroid_Factory(
      Provider<AndroidTaskDb> taskDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidTaskCategoryDb> categoryDbProvider) {
    this.taskDbProvider = taskDbProvider;
    this.reminderDbProvider = reminderDbProvider;
    this.categoryDbProvider = categoryDbProvider;
  }

  @Override
  public TaskDbForAndroid get() {
    return provideInstance(taskDbProvider, reminderDbProvider, categoryDbProvider);
  }

  /**
   * Providers are resolved left to right: task, then reminder, then category. An exception in one
   * leaves the later ones unasked.
   */
  public static TaskDbForAndroid provideInstance(
      Provider<AndroidTaskDb> taskDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidTaskCategoryDb> categoryDbProvider) {
    return new TaskDbForAndroid(
        taskDbProvider.get(), reminderDbProvider.get(), categoryDbProvider.get());
  }

  public static TaskDbForAndroid_Factory create(
      Provider<AndroidTaskDb> taskDbProvider,
      Provider<AndroidReminderDb> reminderDbProvider,
      Provider<AndroidTaskCategoryDb> categoryDbProvider) {
    return new TaskDbForAndroid_Factory(taskDbProvider, reminderDbProvider, categoryDbProvider);
  }
}

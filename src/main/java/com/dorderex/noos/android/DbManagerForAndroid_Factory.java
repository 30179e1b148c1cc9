/*
 * Supplies DbManagerForAndroid to Dagger from four providers: an Android Context, the calendar
 * database, the sync-state database and the task-list database. create() stores the providers
 * without resolving them. get() and provideInstance() resolve all four on each call and pass them
 * to the constructor in that fixed order.
 */
package com.dorderex.noos.android;

import android.content.Context;

import com.dorderex.noos.android.db.AndroidCalendarDb;
import com.dorderex.noos.android.db.AndroidSyncStateDb;
import com.dorderex.noos.android.db.tasks.AndroidTaskListDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DbManagerForAndroid_Factory implements Factory<DbManagerForAndroid> {
  private final Provider<Context> contextProvider;

  private final Provider<AndroidCalendarDb> calendarDbProvider;

  private final Provider<AndroidSyncStateDb> syncStateDbProvider;

  private final Provider<AndroidTaskListDb> taskListDbProvider;

  /**
   * The providers are held unresolved, so nothing is created until get() runs.
   */
  public DbManagerForAndroid_Factory(Provider<Context> contextProvider,
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidSyncStateDb> syncStateDbProvider,
      Provider<AndroidTaskListDb> taskListDbProvider) {
    this.contextProvider = contextProvider;
    this.calendarDbProvider = calendarDbProvider;
    this.syncStateDbProvider = syncStateDbProvider;
    this.taskListDbProvider = taskListDbProvider;
  }

  @Override
  public DbManagerForAndroid get() {
    return provideInstance(contextProvider, calendarDbProvider, syncStateDbProvider, taskListDbProvider);
  }

  public static DbManagerForAndroid provideInstance(Provider<Context> contextProvider,
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidSyncStateDb> syncStateDbProvider,
      Provider<AndroidTaskListDb> taskListDbProvider) {
    // Each provider's get() runs here once per call, in argument order: context, calendar, sync
    // state, task list. Whether these return shared or fresh objects depends on how the providers
    // were bound.
    return new DbManagerForAndroid(contextProvider.get(), calendarDbProvider.get(), syncStateDbProvider.get(), taskListDbProvider.get());
  }

  public static DbManagerForAndroid_Factory create(Provider<Context> contextProvider,
      Provider<AndroidCalendarDb> calendarDbProvider,
      Provider<AndroidSyncStateDb> syncStateDbProvider,
      Provider<AndroidTaskListDb> taskListDbProvider) {
    return new DbManagerForAndroid_Factory(contextProvider, calendarDbProvider, syncStateDbProvider, taskListDbProvider);
  }
}

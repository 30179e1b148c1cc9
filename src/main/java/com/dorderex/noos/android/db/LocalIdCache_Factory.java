/*
 * Builds LocalIdCache objects for dependency injection from two ContentProviderClient providers,
 * one for calendar data and one for tasks. The providers are only stored at construction. They are
 * asked for clients each time get() or provideInstance() runs, so every call yields a new
 * LocalIdCache made from whatever clients the providers return at that moment.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalIdCache_Factory implements Factory<LocalIdCache> {
  private final Provider<ContentProviderClient> calendarClientProvider;

  private final Provider<ContentProviderClient> tasksClientProvider;

  public LocalIdCache_Factory(
      Provider<ContentProviderClient> calendarClientProvider,
      Provider<ContentProviderClient> tasksClientProvider) {
    this.calendarClientProvider = calendarClientProvider;
    this.tasksClientProvider = tasksClientProvider;
  }

  @Override
  public LocalIdCache get() {
    return provideInstance(calendarClientProvider, tasksClientProvider);
  }

  public static LocalIdCache provideInstance(
      Provider<ContentProviderClient> calendarClientProvider,
      Provider<ContentProviderClient> tasksClientProvider) {
    // Java evaluates arguments left to right, so the calendar client is fetched before the tasks
    // client, matching the order of the LocalIdCache constructor's parameters.
    return new LocalIdCache(
        calendarClientProvider.get(), tasksClientProvider.get());
  }

  public static LocalIdCache_Factory create(
      Provider<ContentProviderClient> calendarClientProvider,
      Provider<ContentProviderClient> tasksClientProvider) {
    return new LocalIdCache_Factory(calendarClientProvider, tasksClientProvider);
  }
}

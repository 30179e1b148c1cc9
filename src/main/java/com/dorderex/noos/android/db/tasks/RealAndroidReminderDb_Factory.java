/*
 * Builds RealAndroidReminderDb objects for Dagger from a ContentProviderClient provider and a
 * LocalIdCache provider. The get method forwards both providers to the static provideInstance,
 * which code outside the factory can also call directly, and create wraps a pair of providers in a
 * new factory.
 */
package com.dorderex.noos.android.db.tasks;

import android.content.ContentProviderClient;

import com.dorderex.noos.android.db.LocalIdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidReminderDb_Factory
    implements Factory<RealAndroidReminderDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidReminderDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override public RealAndroidReminderDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidReminderDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // The client provider is asked first and the cache provider second, since Java evaluates
    // arguments left to right, and every call yields a distinct RealAndroidReminderDb.
    return new RealAndroidReminderDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidReminderDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidReminderDb_Factory(clientProvider, localIdCacheProvider);
  }
}

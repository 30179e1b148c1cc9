/*
 * Supplies RealAndroidReminderDb instances for dependency injection, each made from a
 * ContentProviderClient and a LocalIdCache. The providers stay unresolved inside the factory.
 * Every get() or provideInstance() call fetches both and constructs a fresh RealAndroidReminderDb.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidReminderDb_Factory implements Factory<RealAndroidReminderDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidReminderDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidReminderDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidReminderDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // Nothing is caught here. An exception thrown by either provider's get() passes straight up to
    // the caller, and no RealAndroidReminderDb is built.
    return new RealAndroidReminderDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidReminderDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidReminderDb_Factory(clientProvider, localIdCacheProvider);
  }
}

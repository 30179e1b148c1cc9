/*
 * Supplies RealAndroidEventDb instances for dependency injection from a ContentProviderClient
 * provider and a LocalIdCache provider. Construction stores the providers. Each get() resolves
 * them and returns a new RealAndroidEventDb, so repeated calls produce distinct objects unless a
 * caller caches the result.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidEventDb_Factory implements Factory<RealAndroidEventDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidEventDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidEventDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidEventDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // Both providers are asked on every call. A provider that builds new clients or caches
    // therefore yields unshared ones per RealAndroidEventDb.
    return new RealAndroidEventDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidEventDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidEventDb_Factory(clientProvider, localIdCacheProvider);
  }
}

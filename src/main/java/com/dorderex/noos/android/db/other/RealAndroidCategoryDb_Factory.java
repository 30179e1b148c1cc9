/*
 * Supplies RealAndroidCategoryDb instances for dependency injection in this package, drawing on a
 * ContentProviderClient and the LocalIdCache from the db package. The factory only stores the two
 * providers. Every get() or provideInstance() call resolves both and constructs a new
 * RealAndroidCategoryDb, in the same way the factories for the db package's other tables do.
 */
package com.dorderex.noos.android.db.other;

import android.content.ContentProviderClient;

import com.dorderex.noos.android.db.LocalIdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidCategoryDb_Factory implements Factory<RealAndroidCategoryDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidCategoryDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidCategoryDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidCategoryDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // The client is fetched before the cache. Each call asks both providers again instead of
    // reusing earlier results.
    return new RealAndroidCategoryDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidCategoryDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidCategoryDb_Factory(clientProvider, localIdCacheProvider);
  }
}

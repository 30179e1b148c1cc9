/*
 * Supplies RealAndroidEventCategoryDb instances for dependency injection, combining a
 * ContentProviderClient with a LocalIdCache. create() or the constructor only captures the two
 * providers. The later get() or provideInstance() call resolves both and builds a new database
 * object each time, so no instance is held by the factory.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidEventCategoryDb_Factory implements Factory<RealAndroidEventCategoryDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidEventCategoryDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidEventCategoryDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidEventCategoryDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // The client provider is resolved first and the cache provider second. Their results are
    // passed in the same order the RealAndroidEventCategoryDb constructor takes them.
    return new RealAndroidEventCategoryDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidEventCategoryDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidEventCategoryDb_Factory(clientProvider, localIdCacheProvider);
  }
}

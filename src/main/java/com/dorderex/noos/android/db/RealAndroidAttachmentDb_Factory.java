/*
 * Supplies RealAndroidAttachmentDb instances for dependency injection, pairing a
 * ContentProviderClient with a LocalIdCache. Both providers are held unresolved until get() or
 * provideInstance() runs. Each call then builds a new database object. Whether those objects share
 * one LocalIdCache depends on how the cache provider is bound elsewhere.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidAttachmentDb_Factory implements Factory<RealAndroidAttachmentDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidAttachmentDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidAttachmentDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidAttachmentDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // The client is fetched before the cache. Neither result is checked here, so whatever the
    // providers return, null included, goes straight to the constructor.
    return new RealAndroidAttachmentDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidAttachmentDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidAttachmentDb_Factory(clientProvider, localIdCacheProvider);
  }
}

/*
 * Builds RealAndroidTaskDb objects for Dagger from a ContentProviderClient provider and a
 * LocalIdCache provider. The get method passes both providers to the static provideInstance, which
 * other code can call with its own providers, and create wraps a pair of providers in a new
 * factory.
 */
package com.dorderex.noos.android.db.tasks;

import android.content.ContentProviderClient;

import com.dorderex.noos.android.db.LocalIdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidTaskDb_Factory implements Factory<RealAndroidTaskDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidTaskDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override public RealAndroidTaskDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidTaskDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    // The client is fetched before the cache, and each call yields a new RealAndroidTaskDb rather
    // than a cached one.
    return new RealAndroidTaskDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidTaskDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidTaskDb_Factory(clientProvider, localIdCacheProvider);
  }
}

/*
 * Builds RealAndroidTaskListDb objects for Dagger from a ContentProviderClient provider and a
 * LocalIdCache provider. The get method passes both providers to the static provideInstance, which
 * code can also call without a factory instance, and create wraps a pair of providers in a new
 * factory.
 */
package com.dorderex.noos.android.db.tasks;

import android.content.ContentProviderClient;

import com.dorderex.noos.android.db.LocalIdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidTaskListDb_Factory
    implements Factory<RealAndroidTaskListDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidTaskListDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  /**
   * Nothing is cached here, so every call constructs another RealAndroidTaskListDb; sharing of the
   * client or cache depends solely on the providers.
   */
  @Override public RealAndroidTaskListDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidTaskListDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidTaskListDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidTaskListDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidTaskListDb_Factory(clientProvider, localIdCacheProvider);
  }
}

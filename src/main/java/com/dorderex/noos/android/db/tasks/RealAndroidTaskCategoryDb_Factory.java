/*
 * Builds RealAndroidTaskCategoryDb objects for Dagger from a ContentProviderClient provider and a
 * LocalIdCache provider. The get method passes both providers to the static provideInstance, which
 * can also be called without a factory instance, and create wraps a pair of providers in a new
 * factory.
 */
package com.dorderex.noos.android.db.tasks;

import android.content.ContentProviderClient;

import com.dorderex.noos.android.db.LocalIdCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidTaskCategoryDb_Factory
    implements Factory<RealAndroidTaskCategoryDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidTaskCategoryDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  /**
   * No instance is kept: each call constructs another RealAndroidTaskCategoryDb, and any sharing
   * of the client or cache comes only from what the providers return.
   */
  @Override public RealAndroidTaskCategoryDb get() {
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidTaskCategoryDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidTaskCategoryDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidTaskCategoryDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidTaskCategoryDb_Factory(clientProvider, localIdCacheProvider);
  }
}

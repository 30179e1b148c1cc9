/*
 * Supplies RealAndroidSyncStateDb instances for dependency injection from one
 * ContentProviderClient provider. The provider is kept unresolved until get() or provideInstance()
 * runs. Each call then fetches a client and returns a new RealAndroidSyncStateDb wrapping it.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidSyncStateDb_Factory implements Factory<RealAndroidSyncStateDb> {
  private final Provider<ContentProviderClient> clientProvider;

  public RealAndroidSyncStateDb_Factory(Provider<ContentProviderClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RealAndroidSyncStateDb get() {
    return provideInstance(clientProvider);
  }

  /**
   * Static so that callers holding just the provider can build the object directly, with the same
   * outcome as get().
   */
  public static RealAndroidSyncStateDb provideInstance(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidSyncStateDb(clientProvider.get());
  }

  public static RealAndroidSyncStateDb_Factory create(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidSyncStateDb_Factory(clientProvider);
  }
}

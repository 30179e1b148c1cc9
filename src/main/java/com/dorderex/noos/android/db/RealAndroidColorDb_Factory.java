/*
 * Supplies RealAndroidColorDb instances for dependency injection from a single
 * ContentProviderClient provider. Nothing is resolved until get() runs. Each call then asks the
 * provider for a client and wraps it in a new RealAndroidColorDb.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidColorDb_Factory implements Factory<RealAndroidColorDb> {
  private final Provider<ContentProviderClient> clientProvider;

  public RealAndroidColorDb_Factory(Provider<ContentProviderClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RealAndroidColorDb get() {
    return provideInstance(clientProvider);
  }

  /**
   * Usable without a factory instance, and it gives the same result as get() for the same
   * provider.
   */
  public static RealAndroidColorDb provideInstance(Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidColorDb(clientProvider.get());
  }

  public static RealAndroidColorDb_Factory create(Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidColorDb_Factory(clientProvider);
  }
}

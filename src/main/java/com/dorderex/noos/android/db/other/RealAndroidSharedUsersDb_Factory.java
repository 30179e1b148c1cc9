/*
 * Supplies RealAndroidSharedUsersDb instances for dependency injection from a single
 * ContentProviderClient provider. Unlike the category factory in this package, it needs no
 * LocalIdCache. Each get() resolves the provider and returns a new RealAndroidSharedUsersDb.
 */
package com.dorderex.noos.android.db.other;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidSharedUsersDb_Factory implements Factory<RealAndroidSharedUsersDb> {
  private final Provider<ContentProviderClient> clientProvider;

  /**
   * Only stores the provider. A null provider fails later, at get(), with a NullPointerException.
   */
  public RealAndroidSharedUsersDb_Factory(Provider<ContentProviderClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RealAndroidSharedUsersDb get() {
    return provideInstance(clientProvider);
  }

  public static RealAndroidSharedUsersDb provideInstance(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidSharedUsersDb(clientProvider.get());
  }

  public static RealAndroidSharedUsersDb_Factory create(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidSharedUsersDb_Factory(clientProvider);
  }
}

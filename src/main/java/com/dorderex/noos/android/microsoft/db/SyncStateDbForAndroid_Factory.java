/*
 * Builds SyncStateDbForAndroid for Dagger from an AndroidSyncStateDb and a Moshi JSON instance.
 * get() hands both providers to provideInstance, which resolves them and constructs a new wrapper
 * on every call.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.AndroidSyncStateDb;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncStateDbForAndroid_Factory implements Factory<SyncStateDbForAndroid> {
  private final Provider<AndroidSyncStateDb> syncStateDbProvider;

  private final Provider<Moshi> moshiProvider;

  public SyncStateDbForAndroid_Factory(
      Provider<AndroidSyncStateDb> syncStateDbProvider, Provider<Moshi> moshiProvider) {
    this.syncStateDbProvider = syncStateDbProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SyncStateDbForAndroid get() {
    return provideInstance(syncStateDbProvider, moshiProvider);
  }

  /**
   * The sync-state store is fetched before Moshi because Java evaluates arguments left to right.
   * If that first provider throws, Moshi is never requested and no instance is built.
   */
  public static SyncStateDbForAndroid provideInstance(
      Provider<AndroidSyncStateDb> syncStateDbProvider, Provider<Moshi> moshiProvider) {
    return new SyncStateDbForAndroid(syncStateDbProvider.get(), moshiProvider.get());
  }

  public static SyncStateDbForAndroid_Factory create(
      Provider<AndroidSyncStateDb> syncStateDbProvider, Provider<Moshi> moshiProvider) {
    return new SyncStateDbForAndroid_Factory(syncStateDbProvider, moshiProvider);
  }
}

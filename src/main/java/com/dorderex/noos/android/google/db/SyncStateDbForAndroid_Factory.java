/*
 * Supplies a new SyncStateDbForAndroid on each get, pairing an AndroidSyncStateDb with a Moshi
 * instance. get goes through the static provideInstance, which asks the store provider first and
 * the Moshi provider second, then passes both to the constructor.
 */
package com.dorderex.noos.android.google.db;

import com.dorderex.noos.android.db.AndroidSyncStateDb;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncStateDbForAndroid_Factory implements Factory<SyncStateDbForAndroid> {
  private final Provider<AndroidSyncStateDb> androidDbProvider;

  private final Provider<Moshi> moshiProvider;

  public SyncStateDbForAndroid_Factory(
      Provider<AndroidSyncStateDb> androidDbProvider,
      Provider<Moshi> moshiProvider) {
    this.androidDbProvider = androidDbProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SyncStateDbForAndroid get() {
    return provideInstance(androidDbProvider, moshiProvider);
  }

  public static SyncStateDbForAndroid provideInstance(
      Provider<AndroidSyncStateDb> androidDbProvider,
      Provider<Moshi> moshiProvider) {
    return new SyncStateDbForAndroid(
        androidDbProvider.get(), moshiProvider.get());
  }

  /**
   * create stores both providers without calling them, so building the factory costs nothing until
   * the first get.
   */
  public static SyncStateDbForAndroid_Factory create(
      Provider<AndroidSyncStateDb> androidDbProvider,
      Provider<Moshi> moshiProvider) {
    return new SyncStateDbForAndroid_Factory(
        androidDbProvider, moshiProvider);
  }
}

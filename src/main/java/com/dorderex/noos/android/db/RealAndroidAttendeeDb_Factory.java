/*
 * Supplies RealAndroidAttendeeDb instances for dependency injection from a ContentProviderClient
 * provider and a LocalIdCache provider. The factory only keeps the providers. Each get() resolves
 * both and constructs a fresh RealAndroidAttendeeDb, so no instance is cached at this level.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidAttendeeDb_Factory implements Factory<RealAndroidAttendeeDb> {
  private final Provider<ContentProviderClient> clientProvider;

  private final Provider<LocalIdCache> localIdCacheProvider;

  public RealAndroidAttendeeDb_Factory(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    this.clientProvider = clientProvider;
    this.localIdCacheProvider = localIdCacheProvider;
  }

  @Override
  public RealAndroidAttendeeDb get() {
    // Delegates to the static method so that code holding only the two providers can build the
    // same object without creating a factory.
    return provideInstance(clientProvider, localIdCacheProvider);
  }

  public static RealAndroidAttendeeDb provideInstance(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidAttendeeDb(clientProvider.get(), localIdCacheProvider.get());
  }

  public static RealAndroidAttendeeDb_Factory create(
      Provider<ContentProviderClient> clientProvider,
      Provider<LocalIdCache> localIdCacheProvider) {
    return new RealAndroidAttendeeDb_Factory(clientProvider, localIdCacheProvider);
  }
}

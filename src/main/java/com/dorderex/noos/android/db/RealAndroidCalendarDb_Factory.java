/*
 * Supplies RealAndroidCalendarDb instances for dependency injection, each built from one
 * ContentProviderClient. The client provider is stored at construction. It is asked for a client
 * on every get() or provideInstance() call, and each call returns a new RealAndroidCalendarDb.
 */
package com.dorderex.noos.android.db;

import android.content.ContentProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAndroidCalendarDb_Factory implements Factory<RealAndroidCalendarDb> {
  private final Provider<ContentProviderClient> clientProvider;

  /**
   * A null provider is accepted here and only fails with a NullPointerException once get() is
   * called.
   */
  public RealAndroidCalendarDb_Factory(Provider<ContentProviderClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RealAndroidCalendarDb get() {
    return provideInstance(clientProvider);
  }

  public static RealAndroidCalendarDb provideInstance(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidCalendarDb(clientProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a factory without resolving it.
   */
  public static RealAndroidCalendarDb_Factory create(
      Provider<ContentProviderClient> clientProvider) {
    return new RealAndroidCalendarDb_Factory(clientProvider);
  }
}

/*
 * Builds ColorDownloader objects from a sync state store, a colour store and a colours API, each
 * held as a Provider so it is resolved only when an instance is requested. create wraps the
 * providers in a factory, and get passes them to provideInstance, which calls each provider once
 * and hands the results to the ColorDownloader constructor.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.google.api.ColorsApi;
import com.dorderex.noos.google.db.ColorDb;
import com.dorderex.noos.google.db.SyncStateDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColorDownloader_Factory implements Factory<ColorDownloader> {
  private final Provider<SyncStateDb> stateDbProvider;

  private final Provider<ColorDb> colorDbProvider;

  private final Provider<ColorsApi> colorsApiProvider;

  public ColorDownloader_Factory(
      Provider<SyncStateDb> stateDbProvider,
      Provider<ColorDb> colorDbProvider,
      Provider<ColorsApi> colorsApiProvider) {
    this.stateDbProvider = stateDbProvider;
    this.colorDbProvider = colorDbProvider;
    this.colorsApiProvider = colorsApiProvider;
  }

  @Override
  public ColorDownloader get() {
    // Each call produces a new ColorDownloader; any sharing has to come from the providers
    // themselves.
    return provideInstance(stateDbProvider, colorDbProvider, colorsApiProvider);
  }

  public static ColorDownloader provideInstance(
      Provider<SyncStateDb> stateDbProvider,
      Provider<ColorDb> colorDbProvider,
      Provider<ColorsApi> colorsApiProvider) {
    // The providers are asked in the same order as the constructor's parameters: state store
    // first, then colour store, then API.
    return new ColorDownloader(
        stateDbProvider.get(), colorDbProvider.get(), colorsApiProvider.get());
  }

  public static ColorDownloader_Factory create(
      Provider<SyncStateDb> stateDbProvider,
      Provider<ColorDb> colorDbProvider,
      Provider<ColorsApi> colorsApiProvider) {
    return new ColorDownloader_Factory(stateDbProvider, colorDbProvider, colorsApiProvider);
  }
}

/*
 * Builds ColorDownloader objects from a sync state store, a colour store and a colours API, each
 * kept as a Provider so that it is resolved only when an instance is requested. create wraps the
 * three providers in a factory, and get passes them to provideInstance, which calls each once and
 * hands the results to the ColorDownloader constructor in that order.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.ColorsApi;
import com.dorderex.noos.microsoft.db.ColorDb;
import com.dorderex.noos.microsoft.db.SyncStateDb;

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
    // A new ColorDownloader is built on every call; this factory keeps no instance.
    return provideInstance(stateDbProvider, colorDbProvider, colorsApiProvider);
  }

  public static ColorDownloader provideInstance(
      Provider<SyncStateDb> stateDbProvider,
      Provider<ColorDb> colorDbProvider,
      Provider<ColorsApi> colorsApiProvider) {
    // The arguments are evaluated left to right, so an exception from the state store provider
    // stops the other two from being asked.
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

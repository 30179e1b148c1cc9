/*
 * Builds ColorDbForAndroid for Dagger by taking an AndroidColorDb from the stored provider on each
 * get() call and wrapping it in a new instance.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.AndroidColorDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColorDbForAndroid_Factory implements Factory<ColorDbForAndroid> {
  private final Provider<AndroidColorDb> colorDbProvider;

  public ColorDbForAndroid_Factory(Provider<AndroidColorDb> colorDbProvider) {
    this.colorDbProvider = colorDbProvider;
  }

  @Override
  public ColorDbForAndroid get() {
    return provideInstance(colorDbProvider);
  }

  public static ColorDbForAndroid provideInstance(Provider<AndroidColorDb> colorDbProvider) {
    return new ColorDbForAndroid(colorDbProvider.get());
  }

  /**
   * Keeps the provider unresolved, so the color store is first requested when get() is called.
   */
  public static ColorDbForAndroid_Factory create(Provider<AndroidColorDb> colorDbProvider) {
    return new ColorDbForAndroid_Factory(colorDbProvider);
  }
}

/*
 * Supplies a new ColorDbForAndroid on each get, wrapping whatever the AndroidColorDb provider
 * returns at that moment. Callers that already hold a provider can use the static provideInstance
 * without building a factory, and create is the static way to build one.
 */
package com.dorderex.noos.android.google.db;

import com.dorderex.noos.android.db.AndroidColorDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColorDbForAndroid_Factory implements Factory<ColorDbForAndroid> {
  private final Provider<AndroidColorDb> androidColorDbProvider;

  public ColorDbForAndroid_Factory(Provider<AndroidColorDb> androidColorDbProvider) {
    this.androidColorDbProvider = androidColorDbProvider;
  }

  @Override
  public ColorDbForAndroid get() {
    return provideInstance(androidColorDbProvider);
  }

  public static ColorDbForAndroid provideInstance(
      Provider<AndroidColorDb> androidColorDbProvider) {
    return new ColorDbForAndroid(androidColorDbProvider.get());
  }

  public static ColorDbForAndroid_Factory create(
      Provider<AndroidColorDb> androidColorDbProvider) {
    return new ColorDbForAndroid_Factory(androidColorDbProvider);
  }
}

/*
 * Builds CategoryDbForAndroid for Dagger from an AndroidCategoryDb taken from the db.other
 * package. get() forwards to provideInstance, which asks the provider for its value on each call
 * and wraps it in a new instance.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.other.AndroidCategoryDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryDbForAndroid_Factory implements Factory<CategoryDbForAndroid> {
  private final Provider<AndroidCategoryDb> categoryDbProvider;

  public CategoryDbForAndroid_Factory(Provider<AndroidCategoryDb> categoryDbProvider) {
    this.categoryDbProvider = categoryDbProvider;
  }

  @Override
  public CategoryDbForAndroid get() {
    return provideInstance(categoryDbProvider);
  }

  /**
   * Can be called without a factory object. A null provider ends in a NullPointerException at the
   * get() call.
   */
  public static CategoryDbForAndroid provideInstance(
      Provider<AndroidCategoryDb> categoryDbProvider) {
    return new CategoryDbForAndroid(categoryDbProvider.get());
  }

  public static CategoryDbForAndroid_Factory create(
      Provider<AndroidCategoryDb> categoryDbProvider) {
    return new CategoryDbForAndroid_Factory(categoryDbProvider);
  }
}

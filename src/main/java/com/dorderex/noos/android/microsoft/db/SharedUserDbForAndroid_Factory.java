/*
 * Builds SharedUserDbForAndroid for Dagger by wrapping an AndroidSharedUsersDb, taken from the
 * db.other package, in a new instance on each get() call.
 */
package com.dorderex.noos.android.microsoft.db;

import com.dorderex.noos.android.db.other.AndroidSharedUsersDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedUserDbForAndroid_Factory implements Factory<SharedUserDbForAndroid> {
  private final Provider<AndroidSharedUsersDb> sharedUsersDbProvider;

  public SharedUserDbForAndroid_Factory(Provider<AndroidSharedUsersDb> sharedUsersDbProvider) {
    this.sharedUsersDbProvider = sharedUsersDbProvider;
  }

  @Override
  public SharedUserDbForAndroid get() {
    return provideInstance(sharedUsersDbProvider);
  }

  /**
   * Resolves the provider at call time rather than at factory creation, so the store is only
   * requested when an instance is actually built.
   */
  public static SharedUserDbForAndroid provideInstance(
      Provider<AndroidSharedUsersDb> sharedUsersDbProvider) {
    return new SharedUserDbForAndroid(sharedUsersDbProvider.get());
  }

  public static SharedUserDbForAndroid_Factory create(
      Provider<AndroidSharedUsersDb> sharedUsersDbProvider) {
    return new SharedUserDbForAndroid_Factory(sharedUsersDbProvider);
  }
}

/*
 * Assembles DelegatingUserManager from an AndroidAccountManager and a map keyed by UserType whose
 * values are UserManagerActions. The constructor and create() only keep the providers; resolution
 * happens when get() calls the static provideInstance, and each call produces a new
 * DelegatingUserManager.
 */
package com.dorderex.noos.auth.android.delegate;

import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.UserManagerActions;
import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class DelegatingUserManager_Factory implements Factory<DelegatingUserManager> {
  private final Provider<AndroidAccountManager> accountManagerProvider;

  /**
   * Provider of the per-UserType action map; its get() is called once for each
   * DelegatingUserManager built.
   */
  private final Provider<Map<UserType, UserManagerActions>> userManagersProvider;

  public DelegatingUserManager_Factory(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, UserManagerActions>> userManagersProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.userManagersProvider = userManagersProvider;
  }

  @Override public DelegatingUserManager get() {
    return provideInstance(accountManagerProvider, userManagersProvider);
  }

  public static DelegatingUserManager provideInstance(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, UserManagerActions>> userManagersProvider) {
    // The account manager is resolved before the map, following Java's left-to-right argument
    // evaluation.
    return new DelegatingUserManager(accountManagerProvider.get(), userManagersProvider.get());
  }

  public static DelegatingUserManager_Factory create(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, UserManagerActions>> userManagersProvider) {
    return new DelegatingUserManager_Factory(accountManagerProvider, userManagersProvider);
  }
}

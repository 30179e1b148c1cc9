/*
 * Builds PlayServicesUserManager from an AndroidAccountManager and a PlayServicesAuth, each taken
 * from a provider. The constructor and create() store the providers untouched; get() hands them to
 * the static provideInstance, which resolves the account manager, then the auth object, and passes
 * both to the constructor.
 */
package com.dorderex.noos.auth.android.google;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayServicesUserManager_Factory implements Factory<PlayServicesUserManager> {
  private final Provider<AndroidAccountManager> accountManagerProvider;

  /**
   * The auth object comes through its own provider, so whether it shares an account manager with
   * the one passed alongside it depends on how those providers are bound.
   */
  private final Provider<PlayServicesAuth> authProvider;

  public PlayServicesUserManager_Factory(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<PlayServicesAuth> authProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.authProvider = authProvider;
  }

  @Override public PlayServicesUserManager get() {
    return provideInstance(accountManagerProvider, authProvider);
  }

  public static PlayServicesUserManager provideInstance(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<PlayServicesAuth> authProvider) {
    return new PlayServicesUserManager(accountManagerProvider.get(), authProvider.get());
  }

  public static PlayServicesUserManager_Factory create(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<PlayServicesAuth> authProvider) {
    return new PlayServicesUserManager_Factory(accountManagerProvider, authProvider);
  }
}

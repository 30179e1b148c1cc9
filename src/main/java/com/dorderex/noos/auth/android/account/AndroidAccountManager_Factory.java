/*
 * Builds AndroidAccountManager instances for Dagger by taking a MetadataProvider and a platform
 * AccountManager from the stored providers and passing them to the constructor. The instance
 * method get() delegates to the static provideInstance, and create() is the static way to obtain
 * the factory, so both routes end in the same construction step.
 */
package com.dorderex.noos.auth.android.account;

import android.accounts.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidAccountManager_Factory implements Factory<AndroidAccountManager> {
  private final Provider<MetadataProvider> metadataProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AndroidAccountManager_Factory(
      Provider<MetadataProvider> metadataProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.metadataProvider = metadataProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override public AndroidAccountManager get() {
    return provideInstance(metadataProvider, accountManagerProvider);
  }

  public static AndroidAccountManager provideInstance(
      Provider<MetadataProvider> metadataProvider,
      Provider<AccountManager> accountManagerProvider) {
    // Dependencies are resolved here, not in the constructor, and in argument order: metadata
    // first, then the account manager; each call builds a new AndroidAccountManager.
    return new AndroidAccountManager(metadataProvider.get(), accountManagerProvider.get());
  }

  public static AndroidAccountManager_Factory create(
      Provider<MetadataProvider> metadataProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AndroidAccountManager_Factory(metadataProvider, accountManagerProvider);
  }
}

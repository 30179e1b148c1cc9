/*
 * Produces DropboxUserManager from four providers: MetadataProvider, AndroidAccountManager,
 * DropboxAuth and DropboxClientFactory. get() forwards to the static provideInstance, which
 * resolves them in that order and passes the results to the constructor; create() only wraps the
 * providers.
 */
package com.dorderex.noos.auth.android.dropbox;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;
import com.dorderex.noos.auth.android.account.MetadataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DropboxUserManager_Factory implements Factory<DropboxUserManager> {
  private final Provider<MetadataProvider> metadataProvider;

  private final Provider<AndroidAccountManager> accountManagerProvider;

  private final Provider<DropboxAuth> authProvider;

  /**
   * The DropboxAuth provider is queried separately from this one, so whether the user manager and
   * the DropboxAuth it receives share one DropboxClientFactory depends on how the providers are
   * bound, not on this class.
   */
  private final Provider<DropboxClientFactory> dropboxClientFactoryProvider;

  public DropboxUserManager_Factory(
      Provider<MetadataProvider> metadataProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxAuth> authProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    this.metadataProvider = metadataProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.authProvider = authProvider;
    this.dropboxClientFactoryProvider = dropboxClientFactoryProvider;
  }

  @Override public DropboxUserManager get() {
    return provideInstance(metadataProvider, accountManagerProvider, authProvider, dropboxClientFactoryProvider);
  }

  public static DropboxUserManager provideInstance(
      Provider<MetadataProvider> metadataProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxAuth> authProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    // Each call yields a new DropboxUserManager; if any of the four provider calls throws, the
    // dependencies already resolved are dropped and no object is built.
    return new DropboxUserManager(metadataProvider.get(), accountManagerProvider.get(), authProvider.get(), dropboxClientFactoryProvider.get());
  }

  public static DropboxUserManager_Factory create(
      Provider<MetadataProvider> metadataProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxAuth> authProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    return new DropboxUserManager_Factory(metadataProvider, accountManagerProvider, authProvider, dropboxClientFactoryProvider);
  }
}

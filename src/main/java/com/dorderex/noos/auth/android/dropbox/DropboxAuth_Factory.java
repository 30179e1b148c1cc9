/*
 * Creates DropboxAuth objects from an Android Context, an AndroidAccountManager and a
 * DropboxClientFactory. Each of the three providers is stored unresolved and queried once per
 * get() call, in the order context, account manager, client factory, before the DropboxAuth
 * constructor runs. The static provideInstance and create() let callers build an instance or a
 * factory from bare providers without holding an object of this class.
 */
package com.dorderex.noos.auth.android.dropbox;

import android.content.Context;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DropboxAuth_Factory implements Factory<DropboxAuth> {
  private final Provider<Context> contextProvider;

  private final Provider<AndroidAccountManager> accountManagerProvider;

  private final Provider<DropboxClientFactory> dropboxClientFactoryProvider;

  public DropboxAuth_Factory(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dropboxClientFactoryProvider = dropboxClientFactoryProvider;
  }

  @Override public DropboxAuth get() {
    return provideInstance(contextProvider, accountManagerProvider, dropboxClientFactoryProvider);
  }

  public static DropboxAuth provideInstance(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    // A null provider stored by the constructor only surfaces here, as a NullPointerException on
    // its get() call.
    return new DropboxAuth(contextProvider.get(), accountManagerProvider.get(), dropboxClientFactoryProvider.get());
  }

  public static DropboxAuth_Factory create(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<DropboxClientFactory> dropboxClientFactoryProvider) {
    return new DropboxAuth_Factory(contextProvider, accountManagerProvider, dropboxClientFactoryProvider);
  }
}

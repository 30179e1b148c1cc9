/*
 * Builds an AccountManager by taking a Context from the held provider and passing it to
 * AuthModule.provideAccountManager. Every get() asks the provider again and calls the module
 * method again; nothing is cached here, so reuse of one AccountManager depends on a wrapper such
 * as the DoubleCheck in DaggerAuthComponent.
 */
package com.dorderex.noos.auth.android;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return provideInstance(contextProvider);
  }

  public static AccountManager provideInstance(Provider<Context> contextProvider) {
    return proxyProvideAccountManager(contextProvider.get());
  }

  public static AuthModule_ProvideAccountManagerFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_ProvideAccountManagerFactory(contextProvider);
  }

  /**
   * Rejects a null result with NullPointerException.
   */
  public static AccountManager proxyProvideAccountManager(Context context) {
    return Preconditions.checkNotNull(
        AuthModule.provideAccountManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

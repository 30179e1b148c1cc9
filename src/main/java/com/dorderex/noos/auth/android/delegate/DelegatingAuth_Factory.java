/*
 * Assembles DelegatingAuth from an AndroidAccountManager and a map from UserType to TokenManager,
 * both drawn from Dagger providers. get() routes through the static provideInstance, which
 * resolves both providers and calls the constructor, while create() only wraps the providers
 * without resolving them.
 */
package com.dorderex.noos.auth.android.delegate;

import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class DelegatingAuth_Factory implements Factory<DelegatingAuth> {
  private final Provider<AndroidAccountManager> accountManagerProvider;

  private final Provider<Map<UserType, TokenManager>> tokenManagersProvider;

  public DelegatingAuth_Factory(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, TokenManager>> tokenManagersProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.tokenManagersProvider = tokenManagersProvider;
  }

  @Override public DelegatingAuth get() {
    return provideInstance(accountManagerProvider, tokenManagersProvider);
  }

  public static DelegatingAuth provideInstance(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, TokenManager>> tokenManagersProvider) {
    // The map is fetched again on each call, so a DelegatingAuth sees whatever map the provider
    // returns at that moment; a provider that throws here stops construction before the
    // constructor runs.
    return new DelegatingAuth(accountManagerProvider.get(), tokenManagersProvider.get());
  }

  public static DelegatingAuth_Factory create(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<Map<UserType, TokenManager>> tokenManagersProvider) {
    return new DelegatingAuth_Factory(accountManagerProvider, tokenManagersProvider);
  }
}

/*
 * Builds AuthenticationInterceptor instances for Dagger from a TokenManager provider and a User
 * provider. create() only stores the providers. get() defers to the static provideInstance, which
 * resolves both providers at call time, so each get() makes a new interceptor.
 */
package com.dorderex.noos.android;

import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.User;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<User> userProvider;

  public AuthenticationInterceptor_Factory(Provider<TokenManager> tokenManagerProvider,
      Provider<User> userProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.userProvider = userProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    return provideInstance(tokenManagerProvider, userProvider);
  }

  public static AuthenticationInterceptor provideInstance(Provider<TokenManager> tokenManagerProvider,
      Provider<User> userProvider) {
    // The token manager is resolved before the user, and both are resolved again on every call.
    // Nothing is cached in this class.
    return new AuthenticationInterceptor(tokenManagerProvider.get(), userProvider.get());
  }

  public static AuthenticationInterceptor_Factory create(Provider<TokenManager> tokenManagerProvider,
      Provider<User> userProvider) {
    return new AuthenticationInterceptor_Factory(tokenManagerProvider, userProvider);
  }
}

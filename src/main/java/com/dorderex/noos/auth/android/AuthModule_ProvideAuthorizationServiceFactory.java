/*
 * Creates an AuthorizationService by fetching a Context from the held provider and handing it to
 * AuthModule.provideAuthorizationService. No result is kept, so each get() produces whatever the
 * module method returns for that call; DaggerAuthComponent passes this factory to its consumers
 * without wrapping it in DoubleCheck.
 */
package com.dorderex.noos.auth.android;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class AuthModule_ProvideAuthorizationServiceFactory implements Factory<AuthorizationService> {
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAuthorizationServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthorizationService get() {
    return provideInstance(contextProvider);
  }

  public static AuthorizationService provideInstance(Provider<Context> contextProvider) {
    return proxyProvideAuthorizationService(contextProvider.get());
  }

  public static AuthModule_ProvideAuthorizationServiceFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_ProvideAuthorizationServiceFactory(contextProvider);
  }

  /**
   * A null result from the module method fails here with NullPointerException instead of reaching
   * the consumer.
   */
  public static AuthorizationService proxyProvideAuthorizationService(Context context) {
    return Preconditions.checkNotNull(
        AuthModule.provideAuthorizationService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

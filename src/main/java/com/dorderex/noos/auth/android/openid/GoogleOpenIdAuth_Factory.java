/*
 * Creates GoogleOpenIdAuth from an AndroidAccountManager and an AppAuth AuthorizationService. The
 * providers are held unresolved from construction; each get() goes through the static
 * provideInstance, which asks the account manager provider first and the authorization service
 * provider second, then builds a new GoogleOpenIdAuth. create() is the static way to obtain this
 * factory from the two providers.
 */
package com.dorderex.noos.auth.android.openid;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class GoogleOpenIdAuth_Factory implements Factory<GoogleOpenIdAuth> {
  private final Provider<AndroidAccountManager> accountManagerProvider;

  private final Provider<AuthorizationService> authServiceProvider;

  public GoogleOpenIdAuth_Factory(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.authServiceProvider = authServiceProvider;
  }

  @Override public GoogleOpenIdAuth get() {
    return provideInstance(accountManagerProvider, authServiceProvider);
  }

  public static GoogleOpenIdAuth provideInstance(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    // A failure from either provider propagates out of get(), and no GoogleOpenIdAuth is created.
    return new GoogleOpenIdAuth(accountManagerProvider.get(), authServiceProvider.get());
  }

  public static GoogleOpenIdAuth_Factory create(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    return new GoogleOpenIdAuth_Factory(accountManagerProvider, authServiceProvider);
  }
}

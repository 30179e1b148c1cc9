/*
 * Creates MicrosoftOpenIdAuth from an AndroidAccountManager and an AppAuth AuthorizationService,
 * with the same wiring as the Google OpenID auth factory in this package. The constructor and
 * create() only store the two providers; each get() passes them to the static provideInstance,
 * which resolves the account manager before the authorization service and returns a new
 * MicrosoftOpenIdAuth.
 */
package com.dorderex.noos.auth.android.openid;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class MicrosoftOpenIdAuth_Factory implements Factory<MicrosoftOpenIdAuth> {
  private final Provider<AndroidAccountManager> accountManagerProvider;

  private final Provider<AuthorizationService> authServiceProvider;

  public MicrosoftOpenIdAuth_Factory(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.authServiceProvider = authServiceProvider;
  }

  @Override public MicrosoftOpenIdAuth get() {
    return provideInstance(accountManagerProvider, authServiceProvider);
  }

  public static MicrosoftOpenIdAuth provideInstance(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    // Nothing is cached, so repeated get() calls query both providers again.
    return new MicrosoftOpenIdAuth(accountManagerProvider.get(), authServiceProvider.get());
  }

  public static MicrosoftOpenIdAuth_Factory create(
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<AuthorizationService> authServiceProvider) {
    return new MicrosoftOpenIdAuth_Factory(accountManagerProvider, authServiceProvider);
  }
}

/*
 * Supplies PlayServicesAuth objects built from an Android Context and an AndroidAccountManager.
 * Both providers are kept as given and resolved only when get() calls the static provideInstance,
 * context first and account manager second; create() offers the same factory through a static
 * method.
 */
package com.dorderex.noos.auth.android.google;

import android.content.Context;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayServicesAuth_Factory implements Factory<PlayServicesAuth> {
  private final Provider<Context> contextProvider;

  private final Provider<AndroidAccountManager> accountManagerProvider;

  public PlayServicesAuth_Factory(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override public PlayServicesAuth get() {
    return provideInstance(contextProvider, accountManagerProvider);
  }

  public static PlayServicesAuth provideInstance(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    // Every call constructs a new PlayServicesAuth, since nothing in this class caches the result.
    return new PlayServicesAuth(contextProvider.get(), accountManagerProvider.get());
  }

  public static PlayServicesAuth_Factory create(
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    return new PlayServicesAuth_Factory(contextProvider, accountManagerProvider);
  }
}

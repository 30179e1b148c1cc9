/*
 * Supplies GoogleOpenIdUserManager objects built from a MetadataProvider, an Android Context and
 * an AndroidAccountManager. The factory keeps the three providers without calling them; get()
 * delegates to the static provideInstance, which resolves them in constructor order and builds a
 * new instance per call. create() gives the same factory through a static method, so callers can
 * wire it from providers alone.
 */
package com.dorderex.noos.auth.android.openid;

import android.content.Context;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;
import com.dorderex.noos.auth.android.account.MetadataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleOpenIdUserManager_Factory implements Factory<GoogleOpenIdUserManager> {
  private final Provider<MetadataProvider> metadataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AndroidAccountManager> accountManagerProvider;

  public GoogleOpenIdUserManager_Factory(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    this.metadataProvider = metadataProvider;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override public GoogleOpenIdUserManager get() {
    return provideInstance(metadataProvider, contextProvider, accountManagerProvider);
  }

  public static GoogleOpenIdUserManager provideInstance(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    // Resolution order follows the argument list: metadata, then context, then account manager;
    // reordering the constructor parameters would change which provider is queried first.
    return new GoogleOpenIdUserManager(metadataProvider.get(), contextProvider.get(), accountManagerProvider.get());
  }

  public static GoogleOpenIdUserManager_Factory create(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider) {
    return new GoogleOpenIdUserManager_Factory(metadataProvider, contextProvider, accountManagerProvider);
  }
}

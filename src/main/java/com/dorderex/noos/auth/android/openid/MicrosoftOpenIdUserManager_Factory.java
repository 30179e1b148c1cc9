/*
 * Produces MicrosoftOpenIdUserManager from a MetadataProvider, an Android Context, an
 * AndroidAccountManager and an OkHttp client. The constructor and create() store the four
 * providers without resolving any; get() forwards to the static provideInstance, which queries
 * them in that order and hands the results to the constructor.
 */
package com.dorderex.noos.auth.android.openid;

import android.content.Context;

import com.dorderex.noos.auth.android.account.AndroidAccountManager;
import com.dorderex.noos.auth.android.account.MetadataProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MicrosoftOpenIdUserManager_Factory implements Factory<MicrosoftOpenIdUserManager> {
  private final Provider<MetadataProvider> metadataProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AndroidAccountManager> accountManagerProvider;

  /**
   * Unlike the Google OpenID user manager factory, this one also carries an OkHttpClient provider,
   * the only HTTP client dependency among these user manager factories.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public MicrosoftOpenIdUserManager_Factory(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.metadataProvider = metadataProvider;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override public MicrosoftOpenIdUserManager get() {
    return provideInstance(metadataProvider, contextProvider, accountManagerProvider, okHttpClientProvider);
  }

  public static MicrosoftOpenIdUserManager provideInstance(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Each call builds a new MicrosoftOpenIdUserManager; if a later provider throws, the
    // dependencies already fetched from earlier ones are discarded and no instance results.
    return new MicrosoftOpenIdUserManager(metadataProvider.get(), contextProvider.get(), accountManagerProvider.get(), okHttpClientProvider.get());
  }

  public static MicrosoftOpenIdUserManager_Factory create(
      Provider<MetadataProvider> metadataProvider,
      Provider<Context> contextProvider,
      Provider<AndroidAccountManager> accountManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MicrosoftOpenIdUserManager_Factory(metadataProvider, contextProvider, accountManagerProvider, okHttpClientProvider);
  }
}

/*
 * Turns a kotlin Lazy holding an OkHttpClient into an OkHttpClient: get() fetches the Lazy from
 * the held provider and passes it to AuthModule.provideOkHttpClient. No caching happens here;
 * DaggerAuthComponent wraps this factory in DoubleCheck, so the module method runs once per
 * component.
 */
package com.dorderex.noos.auth.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Lazy;

import okhttp3.OkHttpClient;

public final class AuthModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Lazy<OkHttpClient>> delegateProvider;

  public AuthModule_ProvideOkHttpClientFactory(Provider<Lazy<OkHttpClient>> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(delegateProvider);
  }

  public static OkHttpClient provideInstance(Provider<Lazy<OkHttpClient>> delegateProvider) {
    return proxyProvideOkHttpClient(delegateProvider.get());
  }

  public static AuthModule_ProvideOkHttpClientFactory create(
      Provider<Lazy<OkHttpClient>> delegateProvider) {
    return new AuthModule_ProvideOkHttpClientFactory(delegateProvider);
  }

  /**
   * Fails with NullPointerException when the module method returns null.
   */
  public static OkHttpClient proxyProvideOkHttpClient(Lazy<OkHttpClient> delegate) {
    return Preconditions.checkNotNull(
        AuthModule.provideOkHttpClient(delegate), "Cannot return null from a non-@Nullable @Provides method");
  }
}

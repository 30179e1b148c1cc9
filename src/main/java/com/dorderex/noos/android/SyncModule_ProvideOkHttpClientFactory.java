/*
 * Supplies the configured OkHttpClient from three providers: a lazily built base client, the set
 * of interceptors and the authenticator. These are passed to SyncModule.provideOkHttpClient.
 * create() stores the providers, and get() and provideInstance() resolve them on each call, so
 * every get() builds a new client derived from the base.
 */
package com.dorderex.noos.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import kotlin.Lazy;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class SyncModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Lazy<OkHttpClient>> baseClientProvider;

  private final Provider<Set<Interceptor>> interceptorsProvider;

  private final Provider<Authenticator> authenticatorProvider;

  public SyncModule_ProvideOkHttpClientFactory(Provider<Lazy<OkHttpClient>> baseClientProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<Authenticator> authenticatorProvider) {
    this.baseClientProvider = baseClientProvider;
    this.interceptorsProvider = interceptorsProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(baseClientProvider, interceptorsProvider, authenticatorProvider);
  }

  public static OkHttpClient provideInstance(Provider<Lazy<OkHttpClient>> baseClientProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<Authenticator> authenticatorProvider) {
    // Resolving the first provider yields only the Lazy wrapper. The base client itself is not
    // necessarily built until the module calls getValue().
    return proxyProvideOkHttpClient(baseClientProvider.get(), interceptorsProvider.get(), authenticatorProvider.get());
  }

  public static SyncModule_ProvideOkHttpClientFactory create(Provider<Lazy<OkHttpClient>> baseClientProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<Authenticator> authenticatorProvider) {
    return new SyncModule_ProvideOkHttpClientFactory(baseClientProvider, interceptorsProvider, authenticatorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(Lazy<OkHttpClient> baseClient,
      Set<Interceptor> interceptors, Authenticator authenticator) {
    // If the module returns null, this fails with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(SyncModule.provideOkHttpClient(baseClient, interceptors, authenticator), "Cannot return null from a non-@Nullable @Provides method");
  }
}

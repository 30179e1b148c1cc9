/*
 * Supplies the Retrofit that the four API factories in this package consume, built from an
 * OkHttpClient provider and a Converter.Factory provider. Calls flow from get to provideInstance
 * to proxyProvideRetrofit, which calls GoogleApiModule.provideRetrofit; that method sets the base
 * URL from a system property with a fixed default, attaches the client and converter, and builds
 * the Retrofit.
 */
package com.dorderex.noos.android.google.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@link Factory} implementation for {@link GoogleApiModule#provideRetrofit}.
 */
public final class GoogleApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Converter.Factory> factoryProvider;

  public GoogleApiModule_ProvideRetrofitFactory(
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> factoryProvider) {
    this.clientProvider = clientProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(clientProvider, factoryProvider);
  }

  public static Retrofit provideInstance(
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> factoryProvider) {
    // The client is fetched before the converter factory, and because the module runs a fresh
    // Retrofit.Builder each time, every call yields another Retrofit instance.
    return proxyProvideRetrofit(clientProvider.get(), factoryProvider.get());
  }

  public static GoogleApiModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> factoryProvider) {
    return new GoogleApiModule_ProvideRetrofitFactory(clientProvider, factoryProvider);
  }

  /**
   * Proxies {@link GoogleApiModule#provideRetrofit} for use in other factories.
   */
  public static Retrofit proxyProvideRetrofit(OkHttpClient client, Converter.Factory factory) {
    Retrofit retrofit = GoogleApiModule.provideRetrofit(client, factory);
    // A null result makes Dagger's check throw NullPointerException with this message, so API
    // factories never receive a null Retrofit from here.
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}

/*
 * Supplies Retrofit objects by asking the client provider first and the converter-factory provider
 * second, then passing both to MicrosoftApiModule.provideRetrofit. get runs provideInstance, which
 * runs proxyProvideRetrofit. None of these keep the result, so each get builds a fresh Retrofit
 * unless caching is arranged around this factory.
 */
package com.dorderex.noos.android.microsoft.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Converter.Factory> factoryProvider;

  public MicrosoftApiModule_ProvideRetrofitFactory(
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
    return proxyProvideRetrofit(clientProvider.get(), factoryProvider.get());
  }

  public static MicrosoftApiModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> factoryProvider) {
    return new MicrosoftApiModule_ProvideRetrofitFactory(clientProvider, factoryProvider);
  }

  public static Retrofit proxyProvideRetrofit(OkHttpClient client, Converter.Factory factory) {
    // checkNotNull turns a null from provideRetrofit into a NullPointerException with this
    // message. An exception raised while building, such as a base address that Retrofit rejects,
    // passes through unchanged.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideRetrofit(client, factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Turns the Moshi instance from its provider into a Retrofit Converter.Factory through SyncModule.
 * Moshi is resolved again on each get(), and create() stores only the provider.
 */
package com.dorderex.noos.android;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class SyncModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final Provider<Moshi> moshiProvider;

  public SyncModule_ProvideConverterFactoryFactory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Converter.Factory get() {
    return provideInstance(moshiProvider);
  }

  public static Converter.Factory provideInstance(Provider<Moshi> moshiProvider) {
    return proxyProvideConverterFactory(moshiProvider.get());
  }

  public static SyncModule_ProvideConverterFactoryFactory create(Provider<Moshi> moshiProvider) {
    return new SyncModule_ProvideConverterFactoryFactory(moshiProvider);
  }

  public static Converter.Factory proxyProvideConverterFactory(Moshi moshi) {
    // A null result from the module fails fast here with a NullPointerException carrying this
    // message, instead of being handed to Retrofit.
    return Preconditions.checkNotNull(SyncModule.provideConverterFactory(moshi), "Cannot return null from a non-@Nullable @Provides method");
  }
}

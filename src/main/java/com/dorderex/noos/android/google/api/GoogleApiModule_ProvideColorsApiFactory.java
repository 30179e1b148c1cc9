/*
 * Supplies ColorsApi for Dagger by taking a Retrofit from its provider and handing it to
 * GoogleApiModule.provideColorsApi, which has Retrofit create the interface implementation. Calls
 * flow from get to provideInstance to proxyProvideColorsApi, and the last also serves callers that
 * already hold a Retrofit.
 */
package com.dorderex.noos.android.google.api;

import com.dorderex.noos.google.api.ColorsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} implementation for {@link GoogleApiModule#provideColorsApi}.
 */
public final class GoogleApiModule_ProvideColorsApiFactory implements Factory<ColorsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public GoogleApiModule_ProvideColorsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ColorsApi get() {
    return provideInstance(retrofitProvider);
  }

  public static ColorsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideColorsApi(retrofitProvider.get());
  }

  public static GoogleApiModule_ProvideColorsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new GoogleApiModule_ProvideColorsApiFactory(retrofitProvider);
  }

  /**
   * Proxies {@link GoogleApiModule#provideColorsApi} for use in other factories.
   */
  public static ColorsApi proxyProvideColorsApi(Retrofit retrofit) {
    // The module method is package-private, so this public proxy is how other packages reach it.
    ColorsApi api = GoogleApiModule.provideColorsApi(retrofit);
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}

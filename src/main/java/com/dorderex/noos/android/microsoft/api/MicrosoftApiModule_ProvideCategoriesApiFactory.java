/*
 * Supplies CategoriesApi objects along a three-step path: get calls provideInstance, which draws a
 * Retrofit from the provider, and proxyProvideCategoriesApi then hands that Retrofit to
 * MicrosoftApiModule.provideCategoriesApi. No result is cached here, so every get repeats the
 * whole path.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.CategoriesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideCategoriesApiFactory implements Factory<CategoriesApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MicrosoftApiModule_ProvideCategoriesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoriesApi get() {
    return provideInstance(retrofitProvider);
  }

  public static CategoriesApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideCategoriesApi(retrofitProvider.get());
  }

  public static MicrosoftApiModule_ProvideCategoriesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MicrosoftApiModule_ProvideCategoriesApiFactory(retrofitProvider);
  }

  public static CategoriesApi proxyProvideCategoriesApi(Retrofit retrofit) {
    // If the module method returns null, this throws a NullPointerException carrying the message,
    // so callers never receive null.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideCategoriesApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies CalendarsApi objects by taking a Retrofit from its provider and passing it to
 * MicrosoftApiModule.provideCalendarsApi. get calls provideInstance, which calls
 * proxyProvideCalendarsApi. Each get asks the provider again, so two results share one Retrofit
 * only if that provider returns the same one.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.CalendarsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideCalendarsApiFactory implements Factory<CalendarsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MicrosoftApiModule_ProvideCalendarsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CalendarsApi get() {
    return provideInstance(retrofitProvider);
  }

  public static CalendarsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideCalendarsApi(retrofitProvider.get());
  }

  public static MicrosoftApiModule_ProvideCalendarsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MicrosoftApiModule_ProvideCalendarsApiFactory(retrofitProvider);
  }

  public static CalendarsApi proxyProvideCalendarsApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException with this message instead of
    // reaching callers.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideCalendarsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

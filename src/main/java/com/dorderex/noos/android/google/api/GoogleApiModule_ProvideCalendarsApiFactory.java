/*
 * Supplies CalendarsApi for Dagger by taking a Retrofit from its provider and passing it to
 * GoogleApiModule.provideCalendarsApi, which has Retrofit create the interface implementation.
 * Calls run get, then provideInstance, then proxyProvideCalendarsApi, and the last also serves
 * callers already holding a Retrofit.
 */
package com.dorderex.noos.android.google.api;

import com.dorderex.noos.google.api.CalendarsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} implementation for {@link GoogleApiModule#provideCalendarsApi}.
 */
public final class GoogleApiModule_ProvideCalendarsApiFactory implements Factory<CalendarsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public GoogleApiModule_ProvideCalendarsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CalendarsApi get() {
    return provideInstance(retrofitProvider);
  }

  public static CalendarsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideCalendarsApi(retrofitProvider.get());
  }

  public static GoogleApiModule_ProvideCalendarsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new GoogleApiModule_ProvideCalendarsApiFactory(retrofitProvider);
  }

  /**
   * Proxies {@link GoogleApiModule#provideCalendarsApi} for use in other factories.
   */
  public static CalendarsApi proxyProvideCalendarsApi(Retrofit retrofit) {
    // The module method is package-private, so this public static proxy is the route for callers
    // in other packages.
    CalendarsApi api = GoogleApiModule.provideCalendarsApi(retrofit);
    // A null result makes Dagger's check throw NullPointerException with this message instead of
    // returning null.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}

/*
 * Supplies EventsApi for Dagger by taking a Retrofit from its provider and handing it to
 * GoogleApiModule.provideEventsApi, which has Retrofit create the interface implementation. Calls
 * flow from get to provideInstance to proxyProvideEventsApi, and the last also serves callers that
 * already hold a Retrofit.
 */
package com.dorderex.noos.android.google.api;

import com.dorderex.noos.google.api.EventsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} implementation for {@link GoogleApiModule#provideEventsApi}.
 */
public final class GoogleApiModule_ProvideEventsApiFactory implements Factory<EventsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public GoogleApiModule_ProvideEventsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EventsApi get() {
    return provideInstance(retrofitProvider);
  }

  public static EventsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideEventsApi(retrofitProvider.get());
  }

  public static GoogleApiModule_ProvideEventsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new GoogleApiModule_ProvideEventsApiFactory(retrofitProvider);
  }

  /**
   * Proxies {@link GoogleApiModule#provideEventsApi} for use in other factories.
   */
  public static EventsApi proxyProvideEventsApi(Retrofit retrofit) {
    // The module method is package-private, so this public proxy is how other packages reach it.
    EventsApi api = GoogleApiModule.provideEventsApi(retrofit);
    // Throws NullPointerException with this message if the module returns null.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}

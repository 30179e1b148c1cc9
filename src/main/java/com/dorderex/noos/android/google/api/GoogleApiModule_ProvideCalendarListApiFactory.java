/*
 * Supplies CalendarListApi for Dagger by taking a Retrofit from its provider and passing it to
 * GoogleApiModule.provideCalendarListApi, which has Retrofit create the interface implementation.
 * Calls run get, then provideInstance, then proxyProvideCalendarListApi, and the last also serves
 * callers that already hold a Retrofit.
 */
package com.dorderex.noos.android.google.api;

import com.dorderex.noos.google.api.CalendarListApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * A {@link Factory} implementation for {@link GoogleApiModule#provideCalendarListApi}.
 */
public final class GoogleApiModule_ProvideCalendarListApiFactory implements Factory<CalendarListApi> {
  private final Provider<Retrofit> retrofitProvider;

  public GoogleApiModule_ProvideCalendarListApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CalendarListApi get() {
    return provideInstance(retrofitProvider);
  }

  public static CalendarListApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideCalendarListApi(retrofitProvider.get());
  }

  public static GoogleApiModule_ProvideCalendarListApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new GoogleApiModule_ProvideCalendarListApiFactory(retrofitProvider);
  }

  /**
   * Proxies {@link GoogleApiModule#provideCalendarListApi} for use in other factories.
   */
  public static CalendarListApi proxyProvideCalendarListApi(Retrofit retrofit) {
    // The module method has no access modifier, so this public proxy is how code in other packages
    // reaches it.
    CalendarListApi api = GoogleApiModule.provideCalendarListApi(retrofit);
    // Dagger's check throws NullPointerException with this message if the module returns null, so
    // a null never reaches an injection site.
    Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
    return api;
  }
}

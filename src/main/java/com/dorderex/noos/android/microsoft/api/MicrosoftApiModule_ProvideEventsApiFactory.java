/*
 * Supplies EventsApi objects by drawing a Retrofit from the stored provider and passing it to
 * MicrosoftApiModule.provideEventsApi through proxyProvideEventsApi. Nothing is cached, and each
 * get asks the provider again for a Retrofit.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.EventsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideEventsApiFactory implements Factory<EventsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MicrosoftApiModule_ProvideEventsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EventsApi get() {
    return provideInstance(retrofitProvider);
  }

  public static EventsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideEventsApi(retrofitProvider.get());
  }

  public static MicrosoftApiModule_ProvideEventsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MicrosoftApiModule_ProvideEventsApiFactory(retrofitProvider);
  }

  public static EventsApi proxyProvideEventsApi(Retrofit retrofit) {
    // A null from provideEventsApi is turned into a NullPointerException with this message, so get
    // never returns null.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideEventsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies TasksApi objects by taking a Retrofit from the provider on each get and handing it,
 * through proxyProvideTasksApi, to MicrosoftApiModule.provideTasksApi. The factory caches nothing,
 * so every get repeats both steps.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.TasksApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideTasksApiFactory implements Factory<TasksApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MicrosoftApiModule_ProvideTasksApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TasksApi get() {
    return provideInstance(retrofitProvider);
  }

  public static TasksApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideTasksApi(retrofitProvider.get());
  }

  public static MicrosoftApiModule_ProvideTasksApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MicrosoftApiModule_ProvideTasksApiFactory(retrofitProvider);
  }

  public static TasksApi proxyProvideTasksApi(Retrofit retrofit) {
    // If provideTasksApi returns null, this throws a NullPointerException with the message, so get
    // never yields null.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideTasksApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies TaskFoldersApi objects. get calls provideInstance, which takes a Retrofit from the
 * provider and passes it through proxyProvideTaskFoldersApi to
 * MicrosoftApiModule.provideTaskFoldersApi. The factory stores only the provider, and each get
 * asks it again, so sharing a Retrofit depends on that provider.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.TaskFoldersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MicrosoftApiModule_ProvideTaskFoldersApiFactory implements Factory<TaskFoldersApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MicrosoftApiModule_ProvideTaskFoldersApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TaskFoldersApi get() {
    return provideInstance(retrofitProvider);
  }

  public static TaskFoldersApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideTaskFoldersApi(retrofitProvider.get());
  }

  public static MicrosoftApiModule_ProvideTaskFoldersApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MicrosoftApiModule_ProvideTaskFoldersApiFactory(retrofitProvider);
  }

  public static TaskFoldersApi proxyProvideTaskFoldersApi(Retrofit retrofit) {
    // A null from the module method raises a NullPointerException with this message instead of
    // reaching callers.
    return Preconditions.checkNotNull(
        MicrosoftApiModule.provideTaskFoldersApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

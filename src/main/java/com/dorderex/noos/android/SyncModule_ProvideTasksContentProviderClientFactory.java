/*
 * Supplies the tasks ContentProviderClient for Dagger by taking the second element of the client
 * pair through SyncModule. The calendar client comes from the first element of the same pair. Each
 * get() resolves the pair again, and create() keeps only the provider.
 */
package com.dorderex.noos.android;

import android.content.ContentProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Pair;

public final class SyncModule_ProvideTasksContentProviderClientFactory implements Factory<ContentProviderClient> {
  private final Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider;

  public SyncModule_ProvideTasksContentProviderClientFactory(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    this.clientsProvider = clientsProvider;
  }

  @Override
  public ContentProviderClient get() {
    return provideInstance(clientsProvider);
  }

  public static ContentProviderClient provideInstance(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    return proxyProvideTasksContentProviderClient(clientsProvider.get());
  }

  public static SyncModule_ProvideTasksContentProviderClientFactory create(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    return new SyncModule_ProvideTasksContentProviderClientFactory(clientsProvider);
  }

  public static ContentProviderClient proxyProvideTasksContentProviderClient(
      Pair<ContentProviderClient, ContentProviderClient> clients) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of passing null on.
    return Preconditions.checkNotNull(SyncModule.provideTasksContentProviderClient(clients), "Cannot return null from a non-@Nullable @Provides method");
  }
}

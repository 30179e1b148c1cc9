/*
 * Supplies the calendar ContentProviderClient for Dagger. It resolves the shared client pair and
 * takes the pair's first element through SyncModule. get() and provideInstance() resolve the pair
 * on every call, while create() just stores the provider.
 */
package com.dorderex.noos.android;

import android.content.ContentProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Pair;

public final class SyncModule_ProvideCalendarContentProviderClientFactory implements Factory<ContentProviderClient> {
  private final Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider;

  public SyncModule_ProvideCalendarContentProviderClientFactory(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    this.clientsProvider = clientsProvider;
  }

  @Override
  public ContentProviderClient get() {
    return provideInstance(clientsProvider);
  }

  public static ContentProviderClient provideInstance(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    return proxyProvideCalendarContentProviderClient(clientsProvider.get());
  }

  public static SyncModule_ProvideCalendarContentProviderClientFactory create(Provider<Pair<ContentProviderClient, ContentProviderClient>> clientsProvider) {
    return new SyncModule_ProvideCalendarContentProviderClientFactory(clientsProvider);
  }

  public static ContentProviderClient proxyProvideCalendarContentProviderClient(
      Pair<ContentProviderClient, ContentProviderClient> clients) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message if the
    // module returns null. A missing first element therefore fails here, not later where the
    // client is used.
    return Preconditions.checkNotNull(SyncModule.provideCalendarContentProviderClient(clients), "Cannot return null from a non-@Nullable @Provides method");
  }
}

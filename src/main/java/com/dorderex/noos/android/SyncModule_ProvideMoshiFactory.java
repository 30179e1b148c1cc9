/*
 * Builds a Moshi instance from the set of adapter objects that its provider yields, through
 * SyncModule.provideMoshi. The set is resolved on each get(), so each call constructs a new Moshi.
 * create() stores only the provider.
 */
package com.dorderex.noos.android;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class SyncModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final Provider<Set<Object>> adaptersProvider;

  public SyncModule_ProvideMoshiFactory(Provider<Set<Object>> adaptersProvider) {
    this.adaptersProvider = adaptersProvider;
  }

  @Override
  public Moshi get() {
    return provideInstance(adaptersProvider);
  }

  public static Moshi provideInstance(Provider<Set<Object>> adaptersProvider) {
    return proxyProvideMoshi(adaptersProvider.get());
  }

  public static SyncModule_ProvideMoshiFactory create(Provider<Set<Object>> adaptersProvider) {
    return new SyncModule_ProvideMoshiFactory(adaptersProvider);
  }

  public static Moshi proxyProvideMoshi(Set<Object> adapters) {
    // If the module ever returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(SyncModule.provideMoshi(adapters), "Cannot return null from a non-@Nullable @Provides method");
  }
}

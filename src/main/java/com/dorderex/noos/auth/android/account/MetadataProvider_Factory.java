/*
 * Supplies MetadataProvider objects built from an Android Context; the Context provider is stored
 * at construction and only queried when get() or provideInstance runs, so each call builds a fresh
 * MetadataProvider with whatever Context the provider returns at that moment.
 */
package com.dorderex.noos.auth.android.account;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetadataProvider_Factory implements Factory<MetadataProvider> {
  private final Provider<Context> contextProvider;

  public MetadataProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public MetadataProvider get() {
    return provideInstance(contextProvider);
  }

  public static MetadataProvider provideInstance(Provider<Context> contextProvider) {
    return new MetadataProvider(contextProvider.get());
  }

  public static MetadataProvider_Factory create(Provider<Context> contextProvider) {
    return new MetadataProvider_Factory(contextProvider);
  }
}

/*
 * Supplies a new GoogleTasksSync on each get, built around the Context that the context provider
 * returns for that call. The factory keeps only that provider, and create is a static shortcut to
 * the constructor.
 */
package com.dorderex.noos.android.google.logic;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleTasksSync_Factory implements Factory<GoogleTasksSync> {
  private final Provider<Context> contextProvider;

  public GoogleTasksSync_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleTasksSync get() {
    return provideInstance(contextProvider);
  }

  public static GoogleTasksSync provideInstance(Provider<Context> contextProvider) {
    return new GoogleTasksSync(contextProvider.get());
  }

  public static GoogleTasksSync_Factory create(Provider<Context> contextProvider) {
    return new GoogleTasksSync_Factory(contextProvider);
  }
}

/*
 * Supplies SyncModule's HTTP logging interceptor. Because no inputs are needed, create() returns
 * one shared instance of this factory. Each get() still builds a new interceptor, whose level is
 * chosen from Timber at that moment.
 */
package com.dorderex.noos.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class SyncModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private static final SyncModule_ProvideLoggingInterceptorFactory INSTANCE = new SyncModule_ProvideLoggingInterceptorFactory();

  @Override
  public Interceptor get() {
    return provideInstance();
  }

  public static Interceptor provideInstance() {
    return proxyProvideLoggingInterceptor();
  }

  public static SyncModule_ProvideLoggingInterceptorFactory create() {
    return INSTANCE;
  }

  public static Interceptor proxyProvideLoggingInterceptor() {
    return Preconditions.checkNotNull(SyncModule.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands out the object returned by GoogleModelModule.provideModelJsonAdapter and turns a null
 * result into an error.
 */
package com.dorderex.noos.android.google.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GoogleModelModule_ProvideModelJsonAdapterFactory implements Factory<Object> {
  /**
   * A single shared factory is enough because it holds no providers or other state, and create
   * always returns this instance.
   */
  private static final GoogleModelModule_ProvideModelJsonAdapterFactory INSTANCE = new GoogleModelModule_ProvideModelJsonAdapterFactory();

  @Override
  public Object get() {
    return provideInstance();
  }

  public static Object provideInstance() {
    return proxyProvideModelJsonAdapter();
  }

  public static GoogleModelModule_ProvideModelJsonAdapterFactory create() {
    return INSTANCE;
  }

  public static Object proxyProvideModelJsonAdapter() {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, so get never yields null.
    return Preconditions.checkNotNull(
        GoogleModelModule.provideModelJsonAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

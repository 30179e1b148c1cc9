/*
 * Supplies the model JSON adapter from MicrosoftModelModule.provideModelJsonAdapter through
 * Dagger's Factory interface, using one shared stateless instance returned by create(); get() and
 * provideInstance() both end in the same static call.
 */
package com.dorderex.noos.android.microsoft.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MicrosoftModelModule_ProvideModelJsonAdapterFactory implements Factory<Object> {
  private static final MicrosoftModelModule_ProvideModelJsonAdapterFactory INSTANCE =
      new MicrosoftModelModule_ProvideModelJsonAdapterFactory();

  @Override
  public Object get() {
    return provideInstance();
  }

  public static Object provideInstance() {
    return proxyProvideModelJsonAdapter();
  }

  public static MicrosoftModelModule_ProvideModelJsonAdapterFactory create() {
    return INSTANCE;
  }

  /**
   * Throws NullPointerException with the given message if the module method returns null.
   */
  public static Object proxyProvideModelJsonAdapter() {
    return Preconditions.checkNotNull(
        MicrosoftModelModule.provideModelJsonAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

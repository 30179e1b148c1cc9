/*
 * Supplies TokenManager for Dagger by resolving a Context and passing it to SyncModule. The module
 * reads the token manager from the auth component obtained from that context. The context is
 * resolved on every get(), and create() only stores its provider.
 */
package com.dorderex.noos.android;

import android.content.Context;

import com.dorderex.noos.auth.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final Provider<Context> contextProvider;

  public SyncModule_ProvideTokenManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    return provideInstance(contextProvider);
  }

  public static TokenManager provideInstance(Provider<Context> contextProvider) {
    return proxyProvideTokenManager(contextProvider.get());
  }

  public static SyncModule_ProvideTokenManagerFactory create(Provider<Context> contextProvider) {
    return new SyncModule_ProvideTokenManagerFactory(contextProvider);
  }

  public static TokenManager proxyProvideTokenManager(Context context) {
    // A null TokenManager from the module is rejected here with a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(SyncModule.provideTokenManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

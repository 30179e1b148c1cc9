/*
 * Produces a Dropbox DbxRequestConfig by pulling an OkHttpClient from the held provider and
 * passing it to AuthModule.provideDropboxRequestConfig. The factory keeps no result, so repeated
 * get() calls repeat the module call; in DaggerAuthComponent the client provider is
 * DoubleCheck-wrapped, so all configs built there receive the same client.
 */
package com.dorderex.noos.auth.android;

import com.dropbox.core.DbxRequestConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthModule_ProvideDropboxRequestConfigFactory implements Factory<DbxRequestConfig> {
  private final Provider<OkHttpClient> clientProvider;

  public AuthModule_ProvideDropboxRequestConfigFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DbxRequestConfig get() {
    return provideInstance(clientProvider);
  }

  public static DbxRequestConfig provideInstance(Provider<OkHttpClient> clientProvider) {
    return proxyProvideDropboxRequestConfig(clientProvider.get());
  }

  public static AuthModule_ProvideDropboxRequestConfigFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new AuthModule_ProvideDropboxRequestConfigFactory(clientProvider);
  }

  /**
   * Null from the module method raises NullPointerException with the message below.
   */
  public static DbxRequestConfig proxyProvideDropboxRequestConfig(OkHttpClient client) {
    return Preconditions.checkNotNull(
        AuthModule.provideDropboxRequestConfig(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds DropboxClientFactory from a DbxRequestConfig, the Dropbox SDK's request settings. The
 * config provider is kept unresolved until get() or provideInstance runs, and each such call
 * constructs a new DropboxClientFactory around whatever config the provider returns then.
 */
package com.dorderex.noos.auth.android.dropbox;

import com.dropbox.core.DbxRequestConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DropboxClientFactory_Factory implements Factory<DropboxClientFactory> {
  private final Provider<DbxRequestConfig> requestConfigProvider;

  public DropboxClientFactory_Factory(Provider<DbxRequestConfig> requestConfigProvider) {
    this.requestConfigProvider = requestConfigProvider;
  }

  @Override public DropboxClientFactory get() {
    return provideInstance(requestConfigProvider);
  }

  public static DropboxClientFactory provideInstance(
      Provider<DbxRequestConfig> requestConfigProvider) {
    return new DropboxClientFactory(requestConfigProvider.get());
  }

  public static DropboxClientFactory_Factory create(
      Provider<DbxRequestConfig> requestConfigProvider) {
    return new DropboxClientFactory_Factory(requestConfigProvider);
  }
}

/*
 * Builds SharedUserSync objects that pair a SharedUserDb with a SyncOperation of type T. Both
 * values are taken from providers each time get runs.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.db.SharedUserDb;
import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedUserSync_Factory<T extends SyncOperation> implements Factory<SharedUserSync<T>> {
  private final Provider<SharedUserDb> sharedUserDbProvider;

  private final Provider<T> syncOperationProvider;

  public SharedUserSync_Factory(Provider<SharedUserDb> sharedUserDbProvider,
      Provider<T> syncOperationProvider) {
    this.sharedUserDbProvider = sharedUserDbProvider;
    this.syncOperationProvider = syncOperationProvider;
  }

  @Override
  public SharedUserSync<T> get() {
    return provideInstance(sharedUserDbProvider, syncOperationProvider);
  }

  public static <T extends SyncOperation> SharedUserSync<T> provideInstance(
      Provider<SharedUserDb> sharedUserDbProvider, Provider<T> syncOperationProvider) {
    // Unlike the lazy wrappers in the sync factories, both providers are called right away. Any
    // failure in building the database or the operation therefore comes out of this get call.
    return new SharedUserSync<T>(sharedUserDbProvider.get(), syncOperationProvider.get());
  }

  public static <T extends SyncOperation> SharedUserSync_Factory<T> create(
      Provider<SharedUserDb> sharedUserDbProvider, Provider<T> syncOperationProvider) {
    // The type parameter is fixed by the provider passed in, so one factory class serves every
    // SyncOperation subtype.
    return new SharedUserSync_Factory<T>(sharedUserDbProvider, syncOperationProvider);
  }
}

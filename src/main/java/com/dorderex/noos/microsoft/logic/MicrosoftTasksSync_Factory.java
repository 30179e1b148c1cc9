/*
 * Builds MicrosoftTasksSync objects for Dagger from seven SyncOperation providers. get hands the
 * stored providers to provideInstance, which wraps each in DoubleCheck.lazy. An operation is
 * therefore created only when the tasks sync first needs it, and that wrapper keeps it afterward.
 * Unlike the calendar factory, there is no colors provider.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MicrosoftTasksSync_Factory implements Factory<MicrosoftTasksSync> {
  /**
   * The seven fields share one type, so the order used in the constructor, in create and in
   * provideInstance is the only thing that pairs each provider with its constructor slot in
   * MicrosoftTasksSync.
   */
  private final Provider<SyncOperation> categoriesUpProvider;

  private final Provider<SyncOperation> foldersUpProvider;

  private final Provider<SyncOperation> tasksUpProvider;

  private final Provider<SyncOperation> categoriesDownProvider;

  private final Provider<SyncOperation> foldersDownProvider;

  private final Provider<SyncOperation> tasksDownProvider;

  private final Provider<SyncOperation> sharedSyncProvider;

  public MicrosoftTasksSync_Factory(Provider<SyncOperation> categoriesUpProvider,
      Provider<SyncOperation> foldersUpProvider, Provider<SyncOperation> tasksUpProvider,
      Provider<SyncOperation> categoriesDownProvider,
      Provider<SyncOperation> foldersDownProvider, Provider<SyncOperation> tasksDownProvider,
      Provider<SyncOperation> sharedSyncProvider) {
    this.categoriesUpProvider = categoriesUpProvider;
    this.foldersUpProvider = foldersUpProvider;
    this.tasksUpProvider = tasksUpProvider;
    this.categoriesDownProvider = categoriesDownProvider;
    this.foldersDownProvider = foldersDownProvider;
    this.tasksDownProvider = tasksDownProvider;
    this.sharedSyncProvider = sharedSyncProvider;
  }

  @Override
  public MicrosoftTasksSync get() {
    // Each call returns a new MicrosoftTasksSync; the factory itself keeps no instance.
    return provideInstance(categoriesUpProvider, foldersUpProvider, tasksUpProvider, categoriesDownProvider, foldersDownProvider, tasksDownProvider, sharedSyncProvider);
  }

  public static MicrosoftTasksSync provideInstance(Provider<SyncOperation> categoriesUpProvider,
      Provider<SyncOperation> foldersUpProvider, Provider<SyncOperation> tasksUpProvider,
      Provider<SyncOperation> categoriesDownProvider,
      Provider<SyncOperation> foldersDownProvider, Provider<SyncOperation> tasksDownProvider,
      Provider<SyncOperation> sharedSyncProvider) {
    // Wrapping the providers instead of calling get defers their work until use, so an operation
    // that a run never touches is never built.
    return new MicrosoftTasksSync(DoubleCheck.lazy(categoriesUpProvider), DoubleCheck.lazy(foldersUpProvider), DoubleCheck.lazy(tasksUpProvider), DoubleCheck.lazy(categoriesDownProvider), DoubleCheck.lazy(foldersDownProvider), DoubleCheck.lazy(tasksDownProvider), DoubleCheck.lazy(sharedSyncProvider));
  }

  /**
   * No provider is called here; construction only records the references.
   */
  public static MicrosoftTasksSync_Factory create(Provider<SyncOperation> categoriesUpProvider,
      Provider<SyncOperation> foldersUpProvider, Provider<SyncOperation> tasksUpProvider,
      Provider<SyncOperation> categoriesDownProvider,
      Provider<SyncOperation> foldersDownProvider, Provider<SyncOperation> tasksDownProvider,
      Provider<SyncOperation> sharedSyncProvider) {
    return new MicrosoftTasksSync_Factory(categoriesUpProvider, foldersUpProvider, tasksUpProvider, categoriesDownProvider, foldersDownProvider, tasksDownProvider, sharedSyncProvider);
  }
}

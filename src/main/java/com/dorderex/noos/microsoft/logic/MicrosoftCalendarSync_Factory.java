/*
 * Builds MicrosoftCalendarSync objects for Dagger from eight SyncOperation providers held in
 * fields. The constructor and create only store the providers. get passes them to provideInstance,
 * which wraps each one with DoubleCheck.lazy, so no operation is obtained from its provider until
 * the sync object first asks for it, and then only once per wrapper. Every get call produces a new
 * MicrosoftCalendarSync with its own set of wrappers.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MicrosoftCalendarSync_Factory implements Factory<MicrosoftCalendarSync> {
  /**
   * All eight fields share the type Provider<SyncOperation>, so only their position tells them
   * apart. Swapping two of them during an edit still compiles and wires the wrong operation into
   * the sync.
   */
  private final Provider<SyncOperation> categoriesUpProvider;

  private final Provider<SyncOperation> calendarsUpProvider;

  private final Provider<SyncOperation> eventsUpProvider;

  private final Provider<SyncOperation> colorsDownProvider;

  private final Provider<SyncOperation> categoriesDownProvider;

  private final Provider<SyncOperation> calendarsDownProvider;

  private final Provider<SyncOperation> eventsDownProvider;

  private final Provider<SyncOperation> sharedSyncProvider;

  public MicrosoftCalendarSync_Factory(Provider<SyncOperation> categoriesUpProvider,
      Provider<SyncOperation> calendarsUpProvider, Provider<SyncOperation> eventsUpProvider,
      Provider<SyncOperation> colorsDownProvider, Provider<SyncOperation> categoriesDownProvider,
      Provider<SyncOperation> calendarsDownProvider, Provider<SyncOperation> eventsDownProvider,
      Provider<SyncOperation> sharedSyncProvider) {
    this.categoriesUpProvider = categoriesUpProvider;
    this.calendarsUpProvider = calendarsUpProvider;
    this.eventsUpProvider = eventsUpProvider;
    this.colorsDownProvider = colorsDownProvider;
    this.categoriesDownProvider = categoriesDownProvider;
    this.calendarsDownProvider = calendarsDownProvider;
    this.eventsDownProvider = eventsDownProvider;
    this.sharedSyncProvider = sharedSyncProvider;
  }

  @Override
  public MicrosoftCalendarSync get() {
    // Delegates to the static method, so injection through this factory and a direct call to
    // provideInstance build the object the same way.
    return provideInstance(categoriesUpProvider, calendarsUpProvider, eventsUpProvider, colorsDownProvider, categoriesDownProvider, calendarsDownProvider, eventsDownProvider, sharedSyncProvider);
  }

  public static MicrosoftCalendarSync provideInstance(
      Provider<SyncOperation> categoriesUpProvider, Provider<SyncOperation> calendarsUpProvider,
      Provider<SyncOperation> eventsUpProvider, Provider<SyncOperation> colorsDownProvider,
      Provider<SyncOperation> categoriesDownProvider, Provider<SyncOperation> calendarsDownProvider,
      Provider<SyncOperation> eventsDownProvider, Provider<SyncOperation> sharedSyncProvider) {
    // Each Lazy caches the first value it gets, so one calendar sync reuses the same operation
    // every time it needs it. A second sync from this factory holds its own wrappers and calls
    // each provider again.
    return new MicrosoftCalendarSync(DoubleCheck.lazy(categoriesUpProvider), DoubleCheck.lazy(calendarsUpProvider), DoubleCheck.lazy(eventsUpProvider), DoubleCheck.lazy(colorsDownProvider), DoubleCheck.lazy(categoriesDownProvider), DoubleCheck.lazy(calendarsDownProvider), DoubleCheck.lazy(eventsDownProvider), DoubleCheck.lazy(sharedSyncProvider));
  }

  /**
   * Stores the providers without calling them, so building the factory does not construct any
   * operation.
   */
  public static MicrosoftCalendarSync_Factory create(
      Provider<SyncOperation> categoriesUpProvider, Provider<SyncOperation> calendarsUpProvider,
      Provider<SyncOperation> eventsUpProvider, Provider<SyncOperation> colorsDownProvider,
      Provider<SyncOperation> categoriesDownProvider, Provider<SyncOperation> calendarsDownProvider,
      Provider<SyncOperation> eventsDownProvider, Provider<SyncOperation> sharedSyncProvider) {
    return new MicrosoftCalendarSync_Factory(categoriesUpProvider, calendarsUpProvider, eventsUpProvider, colorsDownProvider, categoriesDownProvider, calendarsDownProvider, eventsDownProvider, sharedSyncProvider);
  }
}

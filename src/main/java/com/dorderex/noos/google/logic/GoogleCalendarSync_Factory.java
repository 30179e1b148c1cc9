/*
 * Builds GoogleCalendarSync from five sync operations: colours, calendars and events downloaded,
 * then calendars and events uploaded. Unlike the other factories, provideInstance does not resolve
 * its providers up front. It wraps each one with DoubleCheck.lazy, so an operation is built only
 * when GoogleCalendarSync first asks for it. create and get follow the usual pattern, holding the
 * five providers and forwarding them unchanged.
 */
package com.dorderex.noos.google.logic;

import com.dorderex.noos.ops.SyncOperation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleCalendarSync_Factory implements Factory<GoogleCalendarSync> {
  /**
   * All five providers share the type Provider<SyncOperation>, so the compiler cannot tell them
   * apart. Their order in the fields, constructor, get, provideInstance and create must stay
   * aligned, or operations silently swap roles.
   */
  private final Provider<SyncOperation> colorsDownProvider;

  private final Provider<SyncOperation> calendarsDownProvider;

  private final Provider<SyncOperation> eventsDownProvider;

  private final Provider<SyncOperation> calendarsUpProvider;

  private final Provider<SyncOperation> eventsUpProvider;

  public GoogleCalendarSync_Factory(
      Provider<SyncOperation> colorsDownProvider,
      Provider<SyncOperation> calendarsDownProvider,
      Provider<SyncOperation> eventsDownProvider,
      Provider<SyncOperation> calendarsUpProvider,
      Provider<SyncOperation> eventsUpProvider) {
    this.colorsDownProvider = colorsDownProvider;
    this.calendarsDownProvider = calendarsDownProvider;
    this.eventsDownProvider = eventsDownProvider;
    this.calendarsUpProvider = calendarsUpProvider;
    this.eventsUpProvider = eventsUpProvider;
  }

  @Override
  public GoogleCalendarSync get() {
    return provideInstance(
        colorsDownProvider,
        calendarsDownProvider,
        eventsDownProvider,
        calendarsUpProvider,
        eventsUpProvider);
  }

  public static GoogleCalendarSync provideInstance(
      Provider<SyncOperation> colorsDownProvider,
      Provider<SyncOperation> calendarsDownProvider,
      Provider<SyncOperation> eventsDownProvider,
      Provider<SyncOperation> calendarsUpProvider,
      Provider<SyncOperation> eventsUpProvider) {
    // DoubleCheck.lazy yields a Lazy that calls the wrapped provider at most once, under a lock,
    // and then returns the cached result; an operation that is never requested is never built.
    // Each provideInstance call creates new wrappers, so the caching lasts for one
    // GoogleCalendarSync only.
    return new GoogleCalendarSync(
        DoubleCheck.lazy(colorsDownProvider),
        DoubleCheck.lazy(calendarsDownProvider),
        DoubleCheck.lazy(eventsDownProvider),
        DoubleCheck.lazy(calendarsUpProvider),
        DoubleCheck.lazy(eventsUpProvider));
  }

  public static GoogleCalendarSync_Factory create(
      Provider<SyncOperation> colorsDownProvider,
      Provider<SyncOperation> calendarsDownProvider,
      Provider<SyncOperation> eventsDownProvider,
      Provider<SyncOperation> calendarsUpProvider,
      Provider<SyncOperation> eventsUpProvider) {
    return new GoogleCalendarSync_Factory(
        colorsDownProvider,
        calendarsDownProvider,
        eventsDownProvider,
        calendarsUpProvider,
        eventsUpProvider);
  }
}

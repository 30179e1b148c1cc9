/*
 * Supplies ColorsApiDefaults through a stateless factory: create always returns the single shared
 * INSTANCE, yet each get still builds a new ColorsApiDefaults.
 */
package com.dorderex.noos.microsoft.api;

import dagger.internal.Factory;

public final class ColorsApiDefaults_Factory implements Factory<ColorsApiDefaults> {
  private static final ColorsApiDefaults_Factory INSTANCE = new ColorsApiDefaults_Factory();

  @Override
  public ColorsApiDefaults get() {
    return provideInstance();
  }

  public static ColorsApiDefaults provideInstance() {
    return new ColorsApiDefaults();
  }

  public static ColorsApiDefaults_Factory create() {
    return INSTANCE;
  }
}

package com.dorderex.noos.android.microsoft.model;

import com.dorderex.noos.microsoft.model.MicrosoftModelJsonAdapter;

/**
 * Hands the Microsoft model's custom Moshi adapter to the sync graph.
 */
public abstract class MicrosoftModelModule {

  static Object provideModelJsonAdapter() {
    return MicrosoftModelJsonAdapter.INSTANCE;
  }
}

package com.dorderex.noos.android.google.model;

import com.dorderex.noos.google.model.GoogleModelJsonAdapter;

/**
 * Hands the Google model's custom Moshi adapter to the sync graph.
 */
public abstract class GoogleModelModule {

  static Object provideModelJsonAdapter() {
    return GoogleModelJsonAdapter.INSTANCE;
  }
}

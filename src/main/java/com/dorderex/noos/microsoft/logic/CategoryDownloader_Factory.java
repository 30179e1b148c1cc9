/*
 * Builds CategoryDownloader objects from a category store and a categories API, both kept as
 * providers and resolved only when an instance is requested. create wraps the two providers, get
 * forwards them to provideInstance, and provideInstance asks each once and passes the results to
 * the CategoryDownloader constructor.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.CategoriesApi;
import com.dorderex.noos.microsoft.db.CategoryDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryDownloader_Factory implements Factory<CategoryDownloader> {
  private final Provider<CategoryDb> categoryDbProvider;

  private final Provider<CategoriesApi> categoriesApiProvider;

  public CategoryDownloader_Factory(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    this.categoryDbProvider = categoryDbProvider;
    this.categoriesApiProvider = categoriesApiProvider;
  }

  @Override
  public CategoryDownloader get() {
    // Each get builds a new CategoryDownloader and asks both providers again.
    return provideInstance(categoryDbProvider, categoriesApiProvider);
  }

  public static CategoryDownloader provideInstance(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    // The arguments follow the constructor's order: store first, then API.
    return new CategoryDownloader(categoryDbProvider.get(), categoriesApiProvider.get());
  }

  public static CategoryDownloader_Factory create(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    return new CategoryDownloader_Factory(categoryDbProvider, categoriesApiProvider);
  }
}

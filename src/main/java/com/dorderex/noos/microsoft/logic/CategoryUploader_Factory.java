/*
 * Builds CategoryUploader objects from a category store and a categories API, both kept as
 * providers and resolved only when an instance is requested. create wraps the providers in a
 * factory, get forwards them to provideInstance, and provideInstance calls each once and passes
 * the results to the CategoryUploader constructor.
 */
package com.dorderex.noos.microsoft.logic;

import com.dorderex.noos.microsoft.api.CategoriesApi;
import com.dorderex.noos.microsoft.db.CategoryDb;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryUploader_Factory implements Factory<CategoryUploader> {
  private final Provider<CategoryDb> categoryDbProvider;

  private final Provider<CategoriesApi> categoriesApiProvider;

  public CategoryUploader_Factory(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    this.categoryDbProvider = categoryDbProvider;
    this.categoriesApiProvider = categoriesApiProvider;
  }

  @Override
  public CategoryUploader get() {
    // Each call returns a new CategoryUploader; nothing is shared between calls.
    return provideInstance(categoryDbProvider, categoriesApiProvider);
  }

  public static CategoryUploader provideInstance(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    // The store provider is asked before the API provider, matching the constructor.
    return new CategoryUploader(categoryDbProvider.get(), categoriesApiProvider.get());
  }

  public static CategoryUploader_Factory create(
      Provider<CategoryDb> categoryDbProvider, Provider<CategoriesApi> categoriesApiProvider) {
    return new CategoryUploader_Factory(categoryDbProvider, categoriesApiProvider);
  }
}

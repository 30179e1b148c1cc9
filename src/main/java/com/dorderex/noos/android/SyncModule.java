/*
 * Static factory methods supply the sync layer's content-provider clients, token manager and HTTP
 * stack. A pair of ContentProviderClients is split into its calendar half (first) and tasks half
 * (second). The TokenManager is read from the auth component for the Context. Moshi is built from
 * a set of adapters and wrapped as a Retrofit converter factory. The OkHttpClient is derived from
 * a lazily created base client, with an authenticator and interceptors added.
 */
package com.dorderex.noos.android;

import android.content.ContentProviderClient;
import android.content.Context;

import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.android.AuthComponent;
import com.squareup.moshi.Moshi;

import java.util.Set;

import kotlin.Lazy;
import kotlin.Pair;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

abstract class SyncModule {

  static ContentProviderClient provideCalendarContentProviderClient(
    Pair<ContentProviderClient, ContentProviderClient> clients) {
    // The pair's first element is taken as the calendar client. If the pair were built in the
    // other order, this method would return the tasks client.
    return clients.component1();
  }

  static ContentProviderClient provideTasksContentProviderClient(
    Pair<ContentProviderClient, ContentProviderClient> clients) {
    return clients.component2();
  }

  static TokenManager provideTokenManager(Context context) {
    return AuthComponent.Companion.from(context).tokenManager();
  }

  static Interceptor provideLoggingInterceptor() {
    OkHttpLogger logger = new OkHttpLogger();
    // Log full bodies only when Timber would log at the logger's priority.
    HttpLoggingInterceptor.Level level;
    if (Timber.isLoggable(logger.getPriority(), null)) {
      level = HttpLoggingInterceptor.Level.BODY;
    } else {
      level = HttpLoggingInterceptor.Level.NONE;
    }
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(logger);
    interceptor.setLevel(level);
    return interceptor;
  }

  static Moshi provideMoshi(Set<Object> adapters) {
    Moshi.Builder builder = new Moshi.Builder();
    for (Object adapter : adapters) {
      builder.add(adapter);
    }
    return builder.build();
  }

  static Converter.Factory provideConverterFactory(Moshi moshi) {
    return MoshiConverterFactory.create(moshi);
  }

  static OkHttpClient provideOkHttpClient(
    Lazy<OkHttpClient> baseClient,
    Set<Interceptor> interceptors,
    Authenticator authenticator
  ) {
    // newBuilder() starts from the base client's settings and leaves that client unchanged.
    // getValue() creates the base client if it has not been built yet.
    OkHttpClient.Builder builder = baseClient.getValue().newBuilder();
    builder.authenticator(authenticator);
    for (Interceptor interceptor : interceptors) {
      builder.addInterceptor(interceptor);
    }
    return builder.build();
  }
}

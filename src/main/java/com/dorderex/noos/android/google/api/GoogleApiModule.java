package com.dorderex.noos.android.google.api;

import com.dorderex.noos.google.api.CalendarListApi;
import com.dorderex.noos.google.api.CalendarsApi;
import com.dorderex.noos.google.api.ColorsApi;
import com.dorderex.noos.google.api.EventsApi;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Being abstract with only static methods, this class is never instantiated; the factories call
 * its methods directly.
 */
public abstract class GoogleApiModule {

  /**
   * Relative endpoint paths resolve against this base URL, and Retrofit rejects a base URL that
   * does not end in "/". The setting noos.google.url (a system property) may name another server.
   */
  static Retrofit provideRetrofit(OkHttpClient client, Converter.Factory factory) {
    return new Retrofit.Builder()
        .baseUrl(System.getProperty("noos.google.url", "https://www.googleapis.com/"))
        .client(client)
        .addConverterFactory(factory)
        .build();
  }

  static CalendarListApi provideCalendarListApi(Retrofit retrofit) {
    return retrofit.create(CalendarListApi.class);
  }

  static CalendarsApi provideCalendarsApi(Retrofit retrofit) {
    return retrofit.create(CalendarsApi.class);
  }

  static ColorsApi provideColorsApi(Retrofit retrofit) {
    return retrofit.create(ColorsApi.class);
  }

  static EventsApi provideEventsApi(Retrofit retrofit) {
    return retrofit.create(EventsApi.class);
  }
}

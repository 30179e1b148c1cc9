/*
 * Builds the HTTP client layer and five API interfaces on top of it. provideRetrofit combines an
 * OkHttpClient and a converter factory with a base address. Each other method turns that Retrofit
 * into one interface through retrofit.create. Interfaces made from the same Retrofit therefore
 * share its client, converter and base address, and a Retrofit must exist before any interface can
 * be made.
 */
package com.dorderex.noos.android.microsoft.api;

import com.dorderex.noos.microsoft.api.CalendarsApi;
import com.dorderex.noos.microsoft.api.CategoriesApi;
import com.dorderex.noos.microsoft.api.EventsApi;
import com.dorderex.noos.microsoft.api.TaskFoldersApi;
import com.dorderex.noos.microsoft.api.TasksApi;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public abstract class MicrosoftApiModule {
    static Retrofit provideRetrofit(OkHttpClient client, Converter.Factory factory) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires a base URL ending in "/". Relative endpoint paths in the API
        // interfaces resolve against it. The setting noos.microsoft.url (a system property) may
        // name another server.
        builder.baseUrl(System.getProperty("noos.microsoft.url", "https://graph.microsoft.com/"));
        builder.client(client);
        builder.addConverterFactory(factory);
        return builder.build();
    }

    static CalendarsApi provideCalendarsApi(Retrofit retrofit) {
        // retrofit.create returns a proxy whose method calls become HTTP requests, and it throws
        // if the class passed is not an interface.
        return retrofit.create(CalendarsApi.class);
    }

    static CategoriesApi provideCategoriesApi(Retrofit retrofit) {
        return retrofit.create(CategoriesApi.class);
    }

    static EventsApi provideEventsApi(Retrofit retrofit) {
        return retrofit.create(EventsApi.class);
    }

    static TaskFoldersApi provideTaskFoldersApi(Retrofit retrofit) {
        return retrofit.create(TaskFoldersApi.class);
    }

    static TasksApi provideTasksApi(Retrofit retrofit) {
        return retrofit.create(TasksApi.class);
    }
}

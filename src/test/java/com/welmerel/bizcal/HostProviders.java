package com.welmerel.bizcal;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.android.providers.calendar.CalendarProvider;
import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does what the host does at the app's start and Robolectric leaves out: installs the content
 * providers the manifest declares (the tasks provider, WorkManager's start-up ...), and registers
 * the stand-ins of the host's calendar and contacts providers with Robolectric's content resolver.
 * The start and the tests call it before the app reads them.
 */
public final class HostProviders {

    private HostProviders() {
    }

    public static void register() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        try {
            ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Class<? extends ContentProvider> provider = Class.forName(info.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(provider).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

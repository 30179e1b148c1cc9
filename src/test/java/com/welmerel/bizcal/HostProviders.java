package com.welmerel.bizcal;

import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.android.providers.calendar.CalendarProvider;
import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;

/**
 * Registers the stand-ins of the host's calendar and contacts providers with Robolectric's
 * content resolver (the start and the tests call it before the app reads them).
 */
public final class HostProviders {

    private HostProviders() {
    }

    public static void register() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }
}

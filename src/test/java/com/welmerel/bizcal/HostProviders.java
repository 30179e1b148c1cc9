package com.welmerel.bizcal;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.android.providers.calendar.CalendarProvider;
import com.android.providers.contacts.ContactsProvider;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.util.ProUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Does what the host does at the app's start and Robolectric leaves out: installs the content
 * providers the manifest declares (the tasks provider, WorkManager's start-up ...), and registers
 * the stand-ins of the host's calendar and contacts providers with Robolectric's content resolver.
 * The start and the tests call it before the app reads them. Each call starts the app's process
 * afresh (Robolectric keeps static fields from test to test): the process is named after the app, as
 * WorkManager needs to run work at once, and the app-wide instances made with an earlier test's
 * application (androidx.startup's, WorkManager's, JobIntentService's schedulers, the event loader, the pro
 * status, FileProvider's path roots, the view model factory that hands the application to view models) are
 * forgotten.
 */
public final class HostProviders {

    private HostProviders() {
    }

    public static void register() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getApplicationInfo().processName);
        try {
            ((Map<?, ?>) field(JobIntentService.class, "sClassWorkEnqueuer").get(null)).clear();
            field(AppInitializer.class, "sInstance").set(null, null);
            field(WorkManagerImpl.class, "sDelegatedInstance").set(null, null);
            field(WorkManagerImpl.class, "sDefaultInstance").set(null, null);
            field(EventLoader2.class, "sEventLoader").set(null, null);
            field(ProUtil.class, "sFeatureSet").set(null, null);
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            field(ViewModelProvider.AndroidViewModelFactory.class, "sInstance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A visible local calendar as the manage screen makes one, not yet inserted. */
    public static CalendarModel localCalendar(String accountName, String name, int color) {
        CalendarModel calendar = new CalendarModel();
        calendar.setAccountName(accountName);
        calendar.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.setName(name);
        calendar.setVisible(true);
        calendar.setColor(color);
        calendar.setOriginalColor(color);
        return calendar;
    }
}

package com.dorderex.noos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;

import com.dorderex.noos.android.SyncAdapterServiceCalendar;
import com.dorderex.noos.android.SyncAdapterServiceTasks;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.dorderex.noos.auth.android.AddNewUserSuccess;
import com.dorderex.noos.auth.android.AndroidUserManager;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.android.gms.tasks.Task;
import com.welmerel.bizcal.HostProviders;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.connectivity.ConnectionBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.function.BooleanSupplier;

import noos.server.GoogleCalendarServer;
import noos.server.LocalApiServer;
import noos.server.MicrosoftGraphServer;

/**
 * The host's side of the sync part's jobs in tests: the providers, a browser for the sign-in, and
 * the sync manager that binds a sync adapter service and starts a sync on it.
 */
public final class SyncHost {

    private SyncHost() {
    }

    /** The providers, calendar permissions and a browser, as on a device. */
    public static Application start() throws Exception {
        // The settings point at the stand-in servers before the app reads them.
        GoogleCalendarServer.get();
        MicrosoftGraphServer.get();
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1";
        browser.signatures = new Signature[]{new Signature("00")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(app.getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        // The stand-in servers speak plain HTTP on 127.0.0.1, which AppAuth's default refuses.
        Field builder = AppAuthConfiguration.class.getDeclaredField("mConnectionBuilder");
        builder.setAccessible(true);
        builder.set(AppAuthConfiguration.DEFAULT,
                (ConnectionBuilder) uri -> (HttpURLConnection) new URL(uri.toString()).openConnection());
        // The sync adapter services keep their adapter (and its context) for the process.
        for (Class<?> service : new Class<?>[]{SyncAdapterServiceCalendar.class, SyncAdapterServiceTasks.class}) {
            Field adapter = service.getDeclaredField("SYNC_ADAPTER");
            adapter.setAccessible(true);
            adapter.set(null, null);
        }
        return app;
    }

    public static AndroidUserManager users() {
        return AuthComponent.Companion.from(RuntimeEnvironment.getApplication()).userManager();
    }

    /**
     * Adds a user as the accounts screen does: the sign-in intent, the browser (the server signs
     * in the given account and redirects back), the result. Returns the stored user.
     */
    public static User signIn(LocalApiServer server, UserType type, Set<UserService> services, String id, String email)
            throws Exception {
        server.signIn(id, email);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent result = browse(users().addNewUser(activity, type, services));
        AddNewUserResult added = await(users().addNewUserResult(type, services, result));
        return users().userById(((AddNewUserSuccess) added).getId());
    }

    /**
     * The browser's part of a sign-in the app started: opens the authorization page (the server
     * signs in its account and redirects back) and gives the result the app receives.
     */
    public static Intent browse(Intent start) throws Exception {
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(start.getStringExtra("authRequest"));
        Intent browse = start.getParcelableExtra("authIntent");
        HttpURLConnection page = (HttpURLConnection) new URL(browse.getData().toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        return new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
    }

    /** A calendar the app creates for a synced account (as its sync adapter, marked for upload). */
    public static void addLocalCalendar(Account account, String name) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        calendar.put(CalendarContract.Calendars.NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
        calendar.put(CalendarContract.Calendars.DIRTY, 1);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type).build();
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, calendar);
    }

    public static <T> T await(Task<T> task) throws InterruptedException {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** Runs the main looper until the condition holds (other threads post to it). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    /** The sync manager's part for a sync the app requested (ContentResolver.requestSync): runs it with its extras. */
    public static SyncResult syncRequested(Class<? extends Service> serviceClass, String authority, Account account)
            throws Exception {
        ShadowContentResolver.Status request = ShadowContentResolver.getStatus(account, authority);
        if (request.syncRequests == 0) {
            throw new AssertionError("no sync requested for " + account + " " + authority);
        }
        request.syncRequests = 0;
        return sync(serviceClass, authority, account, request.syncExtras);
    }

    /** The sync manager's part: binds the sync adapter service and syncs the account. */
    public static SyncResult sync(Class<? extends Service> serviceClass, String authority, Account account, Bundle extras)
            throws Exception {
        Service service = Robolectric.buildService(serviceClass).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        SyncResult[] finished = new SyncResult[1];
        // The sync manager runs as the system.
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = result;
            }
        }, authority, account, extras);
        ShadowBinder.reset();
        idleUntil(() -> finished[0] != null);
        return finished[0];
    }
}

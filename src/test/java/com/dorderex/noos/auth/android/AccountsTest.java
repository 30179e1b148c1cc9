/*
 * Drives the accounts screen of MainActivity under Robolectric. One test adds a Google account
 * through a browser sign-in, signs it in for Drive from the list of all services, and removes it
 * after a confirmation; the other restores the existing-user chooser from saved state. Each
 * sign-in intent started for a result is taken from the ShadowActivity, run through
 * SyncHost.browse and answered with receiveResult. Storing happens asynchronously, so each step
 * waits with idleUntil before it checks the result.
 */
package com.dorderex.noos.auth.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.accountsfragment.AccountsFragment;
import com.welmerel.bizcal.ui.content.accountsfragment.AccountsRecyclerViewAdapter;
import com.welmerel.bizcal.ui.noos.dialog.ChooseExistingUserDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import noos.server.GoogleCalendarServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The accounts screen from the drawer: "add Google" signs in through the browser (the Google
     * stand-in), the account is stored; removing it asks first, then the account is gone.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.welmerel.bizcal.ui.content.ShadowSyncStatusContentResolver.class)
    public void anAccountIsAddedFromTheAccountsScreenAndRemoved() throws Exception {
        GoogleCalendarServer server = GoogleCalendarServer.get();
        server.reset();
        // Registers the identity that the browser sign-in started below will return.
        server.signIn("g-7", "ann@example.com");
        Application app = SyncHost.start();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.changeNavigation(12, false);
        SyncHost.idleUntil(() -> activity.findViewById(R.id.accounts_empty_add_google) != null);
        // The empty-state button for adding Google, shown because no account exists yet.
        activity.findViewById(R.id.accounts_empty_add_google).performClick();
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // SyncHost.browse runs the captured sign-in intent and produces the result intent,
        // delivered as RESULT_OK.
        shadow.receiveResult(signIn, Activity.RESULT_OK, SyncHost.browse(signIn));
        AccountManager accountManager = AccountManager.get(app);
        // The sign-in's state is the last thing stored with the account.
        SyncHost.idleUntil(() -> accountManager.getAccountsByType("com.welmerel.bizcal.huawei").length == 1
                && accountManager.getUserData(accountManager.getAccountsByType("com.welmerel.bizcal.huawei")[0], "noos.extra") != null);

        Account[] accounts = accountManager.getAccountsByType("com.welmerel.bizcal.huawei");
        // The account name is the email followed by a suffix in parentheses.
        assertEquals("ann@example.com (Google Web)", accounts[0].name);
        User user = SyncHost.users().userById("g-7");
        assertEquals("ann@example.com", user.getEmail());
        assertTrue(user.getServices().isEmpty()); // this build's Google sync is off (BuildConfig)

        // Shown with all services, its Drive row is not signed in; a tap signs in for Drive, and the
        // list shows the service as stored.
        Fragment accountsScreen = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Taken before show-all is switched on; drive() polls this adapter until the Drive row
        // appears.
        AccountsRecyclerViewAdapter list = (AccountsRecyclerViewAdapter) ((RecyclerView) activity.findViewById(R.id.accounts_recyclerview)).getAdapter();
        shadow.clickMenuItem(R.id.accounts_show_all);
        SyncHost.idleUntil(() -> drive(list) != null);
        assertFalse(drive(list).isServiceIsSignedIn());
        ((AccountsFragment) accountsScreen).onItemClickSignInService(drive(list));
        // The Drive sign-in starts asynchronously, so its intent is awaited before it is taken.
        SyncHost.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_OK, SyncHost.browse(signIn));
        // First the stored user must gain Drive access, then the list row must show it as signed
        // in.
        SyncHost.idleUntil(() -> SyncHost.users().userById("g-7").hasAccessTo(UserService.GOOGLE_DRIVE));
        SyncHost.idleUntil(() -> drive(list).isServiceIsSignedIn());

        ((AccountsFragment) accountsScreen).onRemoveAccountClicked(user);
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        // The confirmation answers true and names the user to remove by id under
        // "untouched_value_1".
        shadow.receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("choice", true).putExtra("untouched_value_1", user.getId()));

        // Once the confirmation result is delivered, no account of the app's type remains.
        assertEquals(0, accountManager.getAccountsByType("com.welmerel.bizcal.huawei").length);
    }

    /** The "already signed in" chooser, open when the process is killed, comes back with the screen. */
    @Test
    public void theExistingAccountChooserIsRestoredAfterTheProcessDies() throws Exception {
        Application app = SyncHost.start();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the chooser with an empty user list on the live activity.
        ChooseExistingUserDialogFragment.showDialog(controller.get(), new ArrayList<>(), null);
        // Idling the main looper commits the dialog fragment before the state is saved; otherwise
        // the saved bundle would not contain it.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        // A new activity built from the saved bundle stands in for the screen coming back after
        // process death; the chooser must be found again by its tag.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertNotNull(restored.getSupportFragmentManager().findFragmentByTag(ChooseExistingUserDialogFragment.TAG));
    }

    /**
     * The first non-header row for Google Drive, or null while the list holds no such row, which
     * idleUntil polls on.
     */
    private static UserServiceItem drive(AccountsRecyclerViewAdapter list) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (!list.getItem(i).isHeader() && list.getItem(i).getUserService() == UserService.GOOGLE_DRIVE) return list.getItem(i);
        }
        return null;
    }
}

package com.dorderex.noos.auth.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.accountsfragment.AccountsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import noos.server.GoogleCalendarServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The accounts screen from the drawer: "add Google" signs in through the browser (the Google
     * stand-in), the account is stored; removing it asks first, then the account is gone.
     */
    @Test
    public void anAccountIsAddedFromTheAccountsScreenAndRemoved() throws Exception {
        GoogleCalendarServer server = GoogleCalendarServer.get();
        server.reset();
        server.signIn("g-7", "ann@example.com");
        Application app = SyncHost.start();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.changeNavigation(12, false);
        SyncHost.idleUntil(() -> activity.findViewById(R.id.accounts_empty_add_google) != null);
        activity.findViewById(R.id.accounts_empty_add_google).performClick();
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signIn, Activity.RESULT_OK, SyncHost.browse(signIn));
        AccountManager accountManager = AccountManager.get(app);
        // The sign-in's state is the last thing stored with the account.
        SyncHost.idleUntil(() -> accountManager.getAccountsByType("com.welmerel.bizcal.huawei").length == 1
                && accountManager.getUserData(accountManager.getAccountsByType("com.welmerel.bizcal.huawei")[0], "noos.extra") != null);

        Account[] accounts = accountManager.getAccountsByType("com.welmerel.bizcal.huawei");
        assertEquals("ann@example.com (Google Web)", accounts[0].name);
        User user = SyncHost.users().userById("g-7");
        assertEquals("ann@example.com", user.getEmail());
        assertTrue(user.getServices().isEmpty()); // this build's Google sync is off (BuildConfig)

        Fragment accountsScreen = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ((AccountsFragment) accountsScreen).onRemoveAccountClicked(user);
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra("choice", true).putExtra("untouched_value_1", user.getId()));

        assertEquals(0, accountManager.getAccountsByType("com.welmerel.bizcal.huawei").length);
    }
}

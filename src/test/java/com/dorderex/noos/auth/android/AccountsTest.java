package com.dorderex.noos.auth.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

import noos.server.MicrosoftGraphServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void anAccountIsAddedBySignInAndRemoved() throws Exception {
        MicrosoftGraphServer server = MicrosoftGraphServer.get();
        server.reset();
        Application app = SyncHost.start();

        User user = SyncHost.signIn(server, UserType.MICROSOFT_OPEN_ID,
                EnumSet.of(UserService.MICROSOFT_CALENDAR, UserService.MICROSOFT_TASKS), "ms-7", "bob@example.com");

        Account[] accounts = AccountManager.get(app).getAccountsByType("com.welmerel.bizcal.huawei");
        assertEquals(1, accounts.length);
        assertEquals("bob@example.com (Microsoft)", accounts[0].name);
        assertEquals("ms-7", user.getId());
        assertEquals("bob@example.com", user.getEmail());
        assertTrue(user.hasAccessTo(UserService.MICROSOFT_CALENDAR, UserService.MICROSOFT_TASKS));

        SyncHost.users().removeUser(user.getId());

        assertEquals(0, AccountManager.get(app).getAccountsByType("com.welmerel.bizcal.huawei").length);
    }
}

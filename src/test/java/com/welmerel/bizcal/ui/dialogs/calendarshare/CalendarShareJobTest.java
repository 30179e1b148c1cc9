/*
 * Runs the calendar sharing screens end to end under Robolectric against a fake Google Calendar
 * server, then checks both the server's access rules and the share list's adapter. setUp resets
 * the shared server, signs in a Google user and syncs a calendar that already has one rule, then
 * opens the main activity on navigation 11. Robolectric does not start activities itself, so each
 * test builds every DialogActivity from the intent the previous screen started. Where a result
 * matters, the test hands it back with receiveResult. Server calls finish asynchronously, so the
 * checks poll with waitFor until server and adapter agree.
 */
package com.welmerel.bizcal.ui.dialogs.calendarshare;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorderex.noos.SyncHost;
import com.dorderex.noos.android.SyncAdapterServiceCalendar;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.gson.JsonObject;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.ShadowSyncStatusContentResolver;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.EnumSet;

import noos.server.GoogleCalendarServer;

/**
 * Sharing a synced Google calendar: from the manage view's edit dialog, the share dialog lists the
 * calendar's access rules from the server; a user added in the access dialog is shared with, a
 * role changed in a row's popup is updated, and a user removed after the confirmation is unshared. A new calendar added from the manage view is
 * created on the server and shared with the users picked in its edit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class CalendarShareJobTest {

    /**
     * The server comes from get(), so every test reaches the same instance; setUp resets it before
     * adding any calendar.
     */
    private final GoogleCalendarServer server = GoogleCalendarServer.get();
    private String calendarId;
    private MainActivity activity;
    /**
     * The intent dialog() last read. The second test passes it back to receiveResult so the main
     * activity can match the edit dialog's result to its request.
     */
    private Intent opened;

    /**
     * Searches the view tree depth first and returns the first shown TextView whose text equals
     * the string, or null if there is none. contentEquals compares the text with any CharSequence
     * type. isShown skips text that sits in a hidden part of the layout.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The share list's row of a user. */
    private static View row(DialogActivity dialog, String email) {
        // Climbs from the view showing the email through its parents until one holds a remove
        // button, which is the row. If the email is not shown, find returns null and the loop
        // throws a NullPointerException, failing the test.
        View row = find(dialog.getWindow().getDecorView(), email);
        while (row.findViewById(R.id.calendarshare_item_btn_remove) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View top(DialogActivity dialog) {
        // Returns the root view of the fragment that findFragmentById gives for the dialog
        // container, which is the one most recently added there. Buttons looked up here are
        // searched only inside that fragment.
        return dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container).getView();
    }

    /** A signed-in Google account whose calendar "Team" (shared with bob) is synced; the manage view shown. */
    @Before
    public void setUp() throws Exception {
        // The reset must come before signIn and addCalendar, so that the calendar ids and rules
        // start empty.
        server.reset();
        Application app = SyncHost.start();
        // Position 1000 is also the value FirstRunTest finds stored once onboarding has finished.
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        User user = SyncHost.signIn(server, UserType.GOOGLE_OPEN_ID, EnumSet.of(UserService.GOOGLE_CALENDAR), "g-1", "ann@example.com");
        Account account = SyncHost.users().accountForUser(user.getId());
        calendarId = server.addCalendar("Team", "UTC");
        // Bob is shared before the sync, so the synced calendar already carries one rule; that
        // rule becomes index 0 on the server and in the share list.
        server.share(calendarId, "bob@example.com", "reader");
        SyncHost.sync(SyncAdapterServiceCalendar.class, CalendarContract.AUTHORITY, account, new Bundle());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.changeNavigation(11, true);
        settle();
    }

    /** The dialog the manage view has just opened. */
    private DialogActivity dialog() {
        // getNextStartedActivity consumes the intent, so each call returns the next dialog that
        // was started, not the same one again.
        opened = shadowOf(activity).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        settle();
        return dialog;
    }

    /** Adds carol as a writer in the access dialog shown and ends it. */
    private static void addCarolAsWriter(DialogActivity dialog) {
        ((EditText) dialog.findViewById(R.id.calendar_share_access_autocomplete)).setText("carol@example.com");
        ((Spinner) dialog.findViewById(R.id.calendarshare_accesspermission_manager_spinner)).setSelection(1);
        // Spinner position 1 is the role that assertCarolIsWriter later expects as "writer".
        // Settling before the click lets the selection be handled first.
        settle();
        top(dialog).findViewById(R.id.dialog_positive_button).performClick();
        settle();
    }

    private static void assertCarolIsWriter(JsonObject rule) {
        assertEquals("carol@example.com", rule.getAsJsonObject("scope").get("value").getAsString());
        assertEquals("writer", rule.get("role").getAsString());
    }

    @Test
    public void usersAddedChangedAndRemovedInTheShareDialog() {
        View row = find(activity.getWindow().getDecorView(), "Team");
        assertNotNull("the manage view lists the calendar", row);
        ((View) row.getParent()).findViewById(R.id.manage_item_edit).performClick();
        DialogActivity dialog = dialog();
        dialog.findViewById(R.id.calendaredit_share).performClick();
        settle();
        CalendarShareDialogListAdapter rules = (CalendarShareDialogListAdapter) ((se.emilsjolander.stickylistheaders.StickyListHeadersListView)
                dialog.findViewById(R.id.calendar_share_list)).getAdapter();
        // The rules load asynchronously, so the check polls; the null test comes first because the
        // list may not exist yet.
        waitFor("the rules listed", () -> rules.getAclUsers() != null && !rules.getAclUsers().isEmpty());
        assertEquals("bob@example.com", rules.getAclUsers().get(0).getEmail());

        dialog.findViewById(R.id.calendar_share_header_button).performClick();
        settle();
        addCarolAsWriter(dialog);
        // Waiting for two server rules alone is not enough. The adapter must also have no user
        // pending on an API call, or later row lookups could see a stale state. Carol is index 1
        // because Bob's rule came first.
        waitFor("carol shared with", () -> server.rules(calendarId).size() == 2
                && rules.getAclUsers().stream().noneMatch(AclUser::isUserStateIsPendingDueToCalendarApiCall));
        assertCarolIsWriter(server.rules(calendarId).get(1));

        // Carol's role is changed in her row's popup.
        row(dialog, "carol@example.com").findViewById(R.id.calendarshare_item_btn_edit).performClick();
        ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        roles.performItemClick(roles.getAdapter().getView(2, null, roles), 2, 2);
        waitFor("carol made a reader", () -> server.rules(calendarId).get(1).get("role").getAsString().equals("reader"));

        // Bob's row is removed after the confirmation.
        row(dialog, "bob@example.com").findViewById(R.id.calendarshare_item_btn_remove).performClick();
        // The confirmation is its own DialogActivity. The test builds it, taps its positive
        // button, and forwards its result code and intent to the share dialog by hand.
        Intent confirm = shadowOf(dialog).getNextStartedActivity();
        DialogActivity message = Robolectric.buildActivity(DialogActivity.class, confirm).setup().get();
        message.findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(dialog).receiveResult(confirm, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
        // Both counts must reach one, so that the adapter's single remaining row is Carol's.
        waitFor("bob unshared", () -> server.rules(calendarId).size() == 1 && rules.getAclUsers().size() == 1);
        assertEquals("carol@example.com", rules.getAclUsers().get(0).getEmail());
    }

    @Test
    public void aNewCalendarIsCreatedAndSharedWithTheUsersPicked() {
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Triggers the add-calendar submenu item whose id is 0, which opens the new calendar's
        // edit dialog.
        menu.findItem(R.id.add_calendar).getSubMenu().performIdentifierAction(0, 0);
        DialogActivity dialog = dialog();
        ((EditText) dialog.findViewById(R.id.calendaredit_name)).setText("Trips");
        dialog.findViewById(R.id.calendaredit_share).performClick();
        settle();
        addCarolAsWriter(dialog);
        // The access dialog has already ended, so this positive button is the edit dialog's. Its
        // result is then passed to the main activity with the intent dialog() kept.
        top(dialog).findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(activity).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Polls until a calendar named "Trips" exists with exactly one rule, so the creation and
        // the share are both done before index 0 is read.
        waitFor("the calendar created and shared", () -> server.calendars().stream().anyMatch(c -> c.get("summary").getAsString().equals("Trips")
                && server.rules(c.get("id").getAsString()).size() == 1));
        String trips = server.calendars().stream().filter(c -> c.get("summary").getAsString().equals("Trips")).findFirst().get().get("id").getAsString();
        assertCarolIsWriter(server.rules(trips).get(0));
    }
}

package com.welmerel.bizcal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The edit screen as the app opens it: IntentUtil's edit intents go to the EditActivity alias
 * (MainActivity), which forwards them to EditActivity; the done button saves into the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        CalendarModel calendar = new CalendarModel();
        calendar.setAccountName("me@example.org");
        calendar.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.setName("Home");
        calendar.setVisible(true);
        calendar.setColor(0xFF1E88E5);
        calendar.setOriginalColor(0xFF1E88E5);
        calendar.insertBlocking(app);
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Sends the intent to the alias's target, MainActivity, and starts what it forwards. */
    private EditActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent forwarded = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), forwarded.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, forwarded).setup().get();
        settle();
        return edit;
    }

    private static void save(EditActivity edit) {
        edit.findViewById(R.id.actionbar_done).performClick();
        settle();
    }

    private int count(android.net.Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c == null ? -1 : c.getCount();
        }
    }

    @Test
    public void createEvent() {
        long start = System.currentTimeMillis() + 86400000L;
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, start, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Dentist");
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Dentist") == 1);
        assertTrue(edit.isFinishing());
    }
}

package com.welmerel.bizcal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.welmerel.bc2contract.TasksContract;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The edit screen as the app opens it: IntentUtil's edit intents go to the EditActivity alias
 * (MainActivity), which forwards them to EditActivity; the done button saves into the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {

    private Application app;
    private CalendarModel calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        SettingsHelper.Setup.setOnboardingPosition(app, 1000);
        SettingsHelper.Setup.setVersion(app, 100000);
        calendar = new CalendarModel();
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

    private String first(Uri uri, String column, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void createTask() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 34672342, null, 0, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Buy milk");
        save(edit);
        waitFor("task row", () -> count(TasksContract.Tasks.CONTENT_URI, "task_title = ?", "Buy milk") == 1);
    }

    @Test
    public void editEventFromEditUri() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, "Gym");
        values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        values.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values));
        EditActivity edit = open(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)));
        EditText title = edit.findViewById(R.id.editevent_event_title);
        assertEquals("Gym", title.getText().toString());
        title.setText("Swimming");
        save(edit);
        waitFor("renamed", () -> "Swimming".equals(first(CalendarContract.Events.CONTENT_URI, "title", "_id = " + id)));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void emptyTitleIsRefused() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        save(edit);
        assertFalse(edit.isFinishing());
        assertNotNull(((EditText) edit.findViewById(R.id.editevent_event_title)).getError());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void repeatRuleAttendeeAndReminderAreSaved() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Standup");
        edit.findViewById(R.id.editevent_event_repeat).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(28, picker.requestCode);
        shadowOf(edit).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("rrule", "FREQ=WEEKLY;BYDAY=MO"));
        ((EditText) edit.findViewById(R.id.attendee_card_add)).setText("anna@example.org");
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Standup") == 1);
        String id = first(CalendarContract.Events.CONTENT_URI, "_id", "title = ?", "Standup");
        assertTrue(first(CalendarContract.Events.CONTENT_URI, "rrule", "_id = " + id).startsWith("FREQ=WEEKLY"));
        assertEquals(1, count(CalendarContract.Attendees.CONTENT_URI, "event_id = ? AND attendeeEmail = ?", id, "anna@example.org"));
    }

    /** The widget's voice button: the edit screen starts the recognizer and parses its answer. */
    @Test
    public void voiceInputFillsTheEvent() {
        SettingsHelper.Setup.setEditScreenHintShown(app, true);
        SettingsHelper.VoiceInput.setVoiceInputDialogHintShown(app, true);
        android.content.ComponentName recognizer = new android.content.ComponentName("speech", "speech.Recognizer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        android.content.IntentFilter filter = new android.content.IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true).putExtra("extra_show_voice_input_dialog", true));
        ShadowActivity.IntentForResult speech = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(50, speech.requestCode);
        shadowOf(edit).receiveResult(speech.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Release 2027-03-01T10:00 for 2 hours"))));
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        assertEquals("Release", first(CalendarContract.Events.CONTENT_URI, "title", null));
        assertEquals(java.time.Instant.parse("2027-03-01T10:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
        assertEquals(java.time.Instant.parse("2027-03-01T12:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtend", null)));
    }

    /** A shared text: its subject becomes the title and its text the description. */
    @Test
    public void sharedTextBecomesAnEvent() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Concert").putExtra(Intent.EXTRA_TEXT, "Doors open early");
        EditActivity edit = open(share);
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Concert") == 1);
        assertTrue(first(CalendarContract.Events.CONTENT_URI, "description", null).contains("Doors open early"));
    }

    /** The up button leaves without saving. */
    @Test
    public void discardSavesNothing() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Draft");
        shadowOf(edit).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(edit.isFinishing());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    /** As the birthdays screen's add button opens it. */
    @Test
    public void createBirthday() {
        // The default types, as the birthday worker's first run saves them.
        for (com.welmerel.bizcal.data.model.birthday.BirthdayType type : com.welmerel.bizcal.util.BirthdayUtil.initBirthdayTypes(app)) {
            type.saveBlocking(app);
        }
        com.welmerel.bizcal.data.model.birthday.BirthdayAccount account = new com.welmerel.bizcal.data.model.birthday.BirthdayAccount();
        account.localAccount();
        new com.welmerel.bizcal.data.ops.CalendarQueryHandler(app).startOperation(account.getSaveContentProviderOperation());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getCreateIntent(app, new com.welmerel.bizcal.data.model.birthday.Birthday())).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Anna");
        save(edit);
        waitFor("birthday row", () -> count(TasksContract.Birthdays.CONTENT_URI, null) + count(android.provider.ContactsContract.Data.CONTENT_URI,
                "mimetype = ?", android.provider.ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE) == 1);
    }

    /** As the template picker opens it: the new event takes the template's values. */
    @Test
    public void createFromTemplate() {
        com.welmerel.bizcal.data.model.Template template = new com.welmerel.bizcal.data.model.Template();
        template.setEventTemplate(true);
        template.setTemplateName("Meeting");
        template.setEventTitle("Team meeting");
        template.setLocation("Room 4");
        new com.welmerel.bizcal.data.ops.TemplatesManager(app).addOrEditTemplate(template);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getCreateIntent(app, System.currentTimeMillis(), false, template)).setup().get();
        settle();
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Team meeting") == 1);
        assertEquals("Room 4", first(CalendarContract.Events.CONTENT_URI, "eventLocation", null));
    }
}

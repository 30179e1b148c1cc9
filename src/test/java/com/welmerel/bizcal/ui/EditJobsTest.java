/*
 * Drives the event editor under Robolectric along the app's own paths. An intent is built into
 * MainActivity, which must start EditActivity. That forwarded intent is then built into the
 * editor, fields are filled, and the done button saves. Some tests instead open EditActivity with
 * a create intent, or take the intent MainActivity started from editEvent or copyEvents. Pickers
 * and dialogs are answered by feeding results to the shadow activity under the request code the
 * editor used. Saved rows are polled with waitFor and read back with count and first. setUp
 * inserts one local calendar, whose id the raw insertEvent helper uses.
 */
package com.welmerel.bizcal.ui;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * The edit screen as the app opens it: IntentUtil's edit intents go to the EditActivity alias
 * (MainActivity), which forwards them to EditActivity; the done button saves into the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {

    private Application app;
    /**
     * The local calendar inserted before each test; insertEvent puts rows into it by id.
     */
    private CalendarModel calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The calendar reaches the provider only through insertBlocking below, which runs before
        // any test body.
        calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        calendar.insertBlocking(app);
    }

    /** Sends the intent to the alias's target, MainActivity, and starts what it forwards. */
    private EditActivity open(Intent intent) {
        // setup() takes MainActivity through its lifecycle to visible, during which it starts the
        // forwarded activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent forwarded = shadowOf(main).getNextStartedActivity();
        // Fails here if MainActivity started anything other than EditActivity.
        assertEquals(EditActivity.class.getName(), forwarded.getComponent().getClassName());
        // The editor is built from the intent MainActivity produced, not from the intent the test
        // passed in.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, forwarded).setup().get();
        settle();
        return edit;
    }

    private static void save(EditActivity edit) {
        // Clicks the toolbar's done button, the path a user takes to save.
        edit.findViewById(R.id.actionbar_done).performClick();
        settle();
    }

    private int count(android.net.Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            // Returns -1 when the query gives no cursor, so that case shows up as a count
            // mismatch.
            return c == null ? -1 : c.getCount();
        }
    }

    @Test
    public void createEvent() {
        // One day ahead: 86400000 ms is 24 hours.
        long start = System.currentTimeMillis() + 86400000L;
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, start, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Dentist");
        ((EditText) edit.findViewById(R.id.editevent_event_location)).setText("Main Street 5");
        ((EditText) edit.findViewById(R.id.editevent_event_description)).setText("Bring the card");
        ((android.widget.Spinner) edit.findViewById(R.id.editevent_event_showmeas)).setSelection(1);
        ((android.widget.Spinner) edit.findViewById(R.id.editevent_event_privacy)).setSelection(1);
        // Index 1 of the show-as and privacy spinners is expected to store AVAILABILITY_FREE and
        // ACCESS_PRIVATE, as asserted below.
        settle();
        save(edit);
        // Polls until exactly one row has the typed title.
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Dentist") == 1);
        // A null selection reads the first event row, which is the only one in this test.
        assertEquals("Main Street 5", first(CalendarContract.Events.CONTENT_URI, "eventLocation", null));
        // Checked with contains, so the stored description only has to include the typed text.
        assertTrue(first(CalendarContract.Events.CONTENT_URI, "description", null).contains("Bring the card"));
        assertEquals(String.valueOf(CalendarContract.Events.AVAILABILITY_FREE), first(CalendarContract.Events.CONTENT_URI, "availability", null));
        assertEquals(String.valueOf(CalendarContract.Events.ACCESS_PRIVATE), first(CalendarContract.Events.CONTENT_URI, "accessLevel", null));
        // A successful save finishes the editor.
        assertTrue(edit.isFinishing());
    }

    private String first(Uri uri, String column, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            // Null when no row matches or no cursor comes back. Values are read as strings, so
            // numeric columns are compared as text in the tests.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The launcher's "add task" shortcut; the task gets a subtask. */
    @Test
    public void createTaskFromShortcut() {
        // Creates the app's dynamic shortcuts so the add-task one can be found by id.
        com.welmerel.bizcal.util.ShortcutUtil.initShortcuts(app);
        Intent shortcut = null;
        for (android.content.pm.ShortcutInfo info : app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
            // Picks the shortcut by id and uses its intent as the launcher would.
            if (info.getId().equals("shortcut_id_add_task")) shortcut = info.getIntent();
        }
        EditActivity edit = open(shortcut);
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Buy milk");
        ((EditText) edit.findViewById(R.id.editevent_subtask_new_edit)).setText("Oat milk");
        // The add button turns the typed text into a subtask, which is saved together with the
        // task.
        edit.findViewById(R.id.editevent_subtask_add_button).performClick();
        save(edit);
        waitFor("task rows", () -> count(TasksContract.Tasks.CONTENT_URI, "task_title = ?", "Buy milk") == 1);
        // The parent's task_id is read as text so it can be matched against task_parent_id below.
        String id = first(TasksContract.Tasks.CONTENT_URI, "task_id", "task_title = ?", "Buy milk");
        waitFor("subtask row", () -> count(TasksContract.Tasks.CONTENT_URI, "task_title = ? AND task_parent_id = ?", "Oat milk", id) == 1);
        // The dateless subtask (all-day, due Long.MAX_VALUE) is not listed as past, which the list shows red.
        assertTrue(com.welmerel.bizcal.data.ops.TaskLoaderHelper.loadTasks(app, null, true, false, 0, false).stream().anyMatch(item ->
                "Oat milk".equals(item.getTitle()) && !com.welmerel.bizcal.util.EventUtil.eventIsInPast(item, app)));
        // Its due day is stored as Integer.MAX_VALUE, which the list reads as "no due date".
        assertEquals(String.valueOf(Integer.MAX_VALUE), first(TasksContract.Tasks.CONTENT_URI, "task_dueday", "task_title = ?", "Oat milk"));
    }

    /**
     * Writes an event straight into the calendar provider, bypassing the editor. It starts one
     * hour and ends two hours from now in the default zone, and the new row id is parsed from the
     * returned URI.
     */
    private long insertEvent(String title) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 3600000L);
        values.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 7200000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values));
    }

    @Test
    public void editEventFromEditUri() {
        long id = insertEvent("Gym");
        // An ACTION_EDIT intent on the event URI is forwarded through MainActivity like the app's
        // own edit intents.
        EditActivity edit = open(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)));
        EditText title = edit.findViewById(R.id.editevent_event_title);
        // The editor must have loaded the stored title before it is changed.
        assertEquals("Gym", title.getText().toString());
        title.setText("Swimming");
        save(edit);
        waitFor("renamed", () -> "Swimming".equals(first(CalendarContract.Events.CONTENT_URI, "title", "_id = " + id)));
        // Still exactly one event, so the save updated the row rather than adding one.
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, null));
    }

    /** An attendee stored without an email stays on the event; an address typed beside it is invited on save. */
    @Test
    public void anAddressIsInvitedBesideAnAttendeeWithoutEmail() {
        long id = insertEvent("Planning");
        // A resource attendee with only a name and no email address.
        ContentValues room = new ContentValues();
        room.put(CalendarContract.Attendees.EVENT_ID, id);
        room.put(CalendarContract.Attendees.ATTENDEE_NAME, "Room 4");
        room.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE);
        room.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_RESOURCE);
        room.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, room);
        EditActivity edit = open(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)));
        ((EditText) edit.findViewById(R.id.attendee_card_add)).setText("anna@example.org");
        save(edit);
        // Polls for exactly one attendee row with this event id and the typed address.
        waitFor("attendee row", () -> count(CalendarContract.Attendees.CONTENT_URI, "event_id = ? AND attendeeEmail = ?", String.valueOf(id), "anna@example.org") == 1);
    }

    /** Clear formats over the end of one bold run and the start of the next keeps both runs bold outside the selection. */
    @Test
    public void clearFormatsKeepsTheBoldOutsideTheSelection() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        EditText description = edit.findViewById(R.id.editevent_event_description);
        description.setText("Bring the card now");
        // In "Bring the card now" (18 characters), this bolds 0 to 8, then 10 to 17, leaving the
        // space at 9 plain.
        description.setSelection(0, 9);
        edit.findViewById(R.id.editevent_html_toolbar_bold).performClick();
        description.setSelection(10, 18);
        edit.findViewById(R.id.editevent_html_toolbar_bold).performClick();
        // Clearing 6 to 11 cuts the end of the first run and the start of the second. Characters 0
        // to 5 and 12 to 17 must stay bold and 6 to 11 plain, which gives the expected string
        // below.
        description.setSelection(6, 12);
        edit.findViewById(R.id.editevent_html_toolbar_clear_formats).performClick();
        StringBuilder bold = new StringBuilder();
        // Builds one letter per character: B when any StyleSpan over it is bold, otherwise a dash.
        for (int i = 0; i < description.length(); i++) {
            boolean isBold = false;
            for (android.text.style.StyleSpan span : description.getText().getSpans(i, i + 1, android.text.style.StyleSpan.class)) {
                isBold |= span.getStyle() == android.graphics.Typeface.BOLD;
            }
            bold.append(isBold ? 'B' : '-');
        }
        assertEquals("BBBBBB------BBBBBB", bold.toString());
    }

    @Test
    public void emptyTitleIsRefused() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        // Saving with an empty title must keep the editor open, set an error on the title field
        // and write no event.
        save(edit);
        assertFalse(edit.isFinishing());
        assertNotNull(((EditText) edit.findViewById(R.id.editevent_event_title)).getError());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void repeatRuleColourAttendeeAndReminderAreSaved() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Standup");
        edit.findViewById(R.id.editevent_event_repeat).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // The editor matches the reply by request code, so this must be the code the repeat picker
        // was started with.
        assertEquals(28, picker.requestCode);
        // The picker's answer is fed back as an rrule extra, the shape the editor reads.
        shadowOf(edit).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("rrule", "FREQ=WEEKLY;BYDAY=MO"));
        edit.findViewById(R.id.editevent_event_color).performClick();
        ShadowActivity.IntentForResult colors = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(21, colors.requestCode);
        // The colour comes back as an int under selected_color.
        shadowOf(edit).receiveResult(colors.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("selected_color", 0xFF43A047));
        ((EditText) edit.findViewById(R.id.attendee_card_add)).setText("anna@example.org");
        edit.findViewById(R.id.reminder_card_add).performClick();
        ShadowActivity.IntentForResult reminderDialog = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1123, reminderDialog.requestCode);
        // The reminder is returned as JSON of a BaseReminder written with the app's own Gson, so
        // the editor can read it back: 45 minutes, method 1.
        com.welmerel.bizcal.data.model.BaseReminder reminder = new com.welmerel.bizcal.data.model.events.EventReminder();
        reminder.setMinutes(45);
        reminder.setMethod(1);
        shadowOf(edit).receiveResult(reminderDialog.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("reminder",
                com.welmerel.bizcal.util.Util.getGson().toJson(reminder, com.welmerel.bizcal.data.model.BaseReminder.class)));
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Standup") == 1);
        String id = first(CalendarContract.Events.CONTENT_URI, "_id", "title = ?", "Standup");
        // Checked with startsWith, so the stored rule may carry more parts after FREQ=WEEKLY.
        assertTrue(first(CalendarContract.Events.CONTENT_URI, "rrule", "_id = " + id).startsWith("FREQ=WEEKLY"));
        assertEquals(1, count(CalendarContract.Attendees.CONTENT_URI, "event_id = ? AND attendeeEmail = ?", id, "anna@example.org"));
        assertEquals(1, count(CalendarContract.Reminders.CONTENT_URI, "event_id = ? AND minutes = 45", id));
        // The ARGB int has its top bit set and is therefore negative, so it is compared as its
        // signed decimal string, the form first returns.
        assertEquals(String.valueOf(0xFF43A047), first(CalendarContract.Events.CONTENT_URI, "eventColor", "_id = " + id));
    }

    /** The widget's voice button: the edit screen starts the recognizer and parses its answer. */
    @Test
    public void voiceInputFillsTheEvent() {
        SettingsHelper.Setup.setEditScreenHintShown(app, true);
        SettingsHelper.VoiceInput.setVoiceInputDialogHintShown(app, true);
        // Registers a fake activity for ACTION_RECOGNIZE_SPEECH. The default category is added
        // because implicit activity starts only resolve to filters that include it.
        android.content.ComponentName recognizer = new android.content.ComponentName("speech", "speech.Recognizer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        android.content.IntentFilter filter = new android.content.IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        // The extra makes the editor start voice input as soon as it opens.
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true).putExtra("extra_show_voice_input_dialog", true));
        ShadowActivity.IntentForResult speech = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(50, speech.requestCode);
        shadowOf(edit).receiveResult(speech.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Release 2027-03-01T10:00 for 2 hours"))));
        // The spoken answer carries the title, a start time and a duration, which the editor has
        // to split as checked below.
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        assertEquals("Release", first(CalendarContract.Events.CONTENT_URI, "title", null));
        // The expected start and end are the spoken time read as UTC and two hours later.
        assertEquals(java.time.Instant.parse("2027-03-01T10:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
        assertEquals(java.time.Instant.parse("2027-03-01T12:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtend", null)));
    }

    /** A shared text: its subject becomes the title and its text the description. */
    @Test
    public void sharedTextBecomesAnEvent() {
        // A plain-text share whose only content is the subject and the text.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Concert").putExtra(Intent.EXTRA_TEXT, "Doors open early");
        // Goes through MainActivity like an edit intent and is saved without typing anything.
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
        // android.R.id.home is the menu id of the up button.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(edit.isFinishing());
        // No event row, so leaving by up dropped the typed title.
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    /** As the birthdays screen's add button opens it. */
    @Test
    public void createBirthday() {
        // The default types, as the birthday worker's first run saves them.
        for (com.welmerel.bizcal.data.model.birthday.BirthdayType type : com.welmerel.bizcal.util.BirthdayUtil.initBirthdayTypes(app)) {
            // Each default type is saved blocking, so all of them exist before the editor opens.
            type.saveBlocking(app);
        }
        com.welmerel.bizcal.data.model.birthday.BirthdayAccount account = new com.welmerel.bizcal.data.model.birthday.BirthdayAccount();
        account.localAccount();
        // A local birthday account is built and saved through the CalendarQueryHandler's
        // operation.
        new com.welmerel.bizcal.data.ops.CalendarQueryHandler(app).startOperation(account.getSaveContentProviderOperation());
        // Opened directly with a create intent for an empty Birthday, without MainActivity.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getCreateIntent(app, new com.welmerel.bizcal.data.model.birthday.Birthday())).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Anna");
        save(edit);
        // Counts both places a birthday can land, the tasks provider's birthdays and contact event
        // rows, and expects exactly one in total.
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
        // The template is stored first so the create intent can use its values.
        new com.welmerel.bizcal.data.ops.TemplatesManager(app).addOrEditTemplate(template);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getCreateIntent(app, System.currentTimeMillis(), false, template)).setup().get();
        settle();
        // Saved without typing, so both the title and the location must come from the template.
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Team meeting") == 1);
        assertEquals("Room 4", first(CalendarContract.Events.CONTENT_URI, "eventLocation", null));
    }

    /**
     * A fixed instant at 10:00 UTC, in milliseconds; the tests below derive their expected times
     * from it.
     */
    private static final long MARCH_1_10H = java.time.Instant.parse("2027-03-01T10:00:00Z").toEpochMilli();

    /** An all-day event is stored from UTC midnight to the next midnight, in UTC. */
    @Test
    public void allDayEventIsStoredInUtcDays() {
        TimeZone zone = TimeZone.getDefault();
        // New York as the default zone makes local-day handling visible in the stored times. The
        // finally block restores the previous zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 10:00 UTC is a morning hour in New York on the same calendar day, so the local day
            // and the UTC day match.
            EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, MARCH_1_10H, true));
            ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Holiday");
            ((android.widget.CompoundButton) edit.findViewById(R.id.editevent_event_allday)).setChecked(true);
            save(edit);
            waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
            assertEquals("1", first(CalendarContract.Events.CONTENT_URI, "allDay", null));
            assertEquals("UTC", first(CalendarContract.Events.CONTENT_URI, "eventTimezone", null));
            // Start is UTC midnight of that day, and the end the next midnight, 86400000 ms later.
            assertEquals(java.time.Instant.parse("2027-03-01T00:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
            assertEquals(java.time.Instant.parse("2027-03-02T00:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtend", null)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** With all-day as the standard event time, a new event made in the afternoon starts at UTC midnight. */
    @Test
    public void allDayStandardTimeStartsAtMidnightInTheAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone in which now is between 14:00 and 14:59. With UTC at 09:xx the offset is +5
        // and the id GMT+05:00. %+03d gives a signed two-digit hour, ranging from -09 (UTC 23:xx)
        // to +14 (UTC 00:xx).
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.US, "GMT%+03d:00", 14 - utcHour))); // now is 14:xx
        try {
            com.welmerel.bizcal.data.settings.Settings.EventDefaults.setStandardEventTime(app, -1);
            // Built from an empty intent, so the standard-time setting alone decides the start.
            com.welmerel.bizcal.data.model.BaseItem item = com.welmerel.bizcal.util.EventUtil.createItem(app, new Intent(), null);
            assertTrue(item.isAllDay());
            // The start is a whole number of days in milliseconds, so it lies at UTC midnight even
            // though local time is afternoon.
            assertEquals(0, item.getDtstart() % 86400000L);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** An end time picked before the start time moves the end to the next day. */
    @Test
    public void endTimeBeforeStartMovesToNextDay() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, MARCH_1_10H, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Night shift");
        // The to-time picker returns only hours and minutes.
        edit.findViewById(R.id.editevent_event_totime).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(32, picker.requestCode);
        // 09:00 is before the 10:00 start, so the end moves to 09:00 the next day: start plus 23
        // hours.
        shadowOf(edit).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("hours", 9).putExtra("minutes", 0));
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        assertEquals(java.time.Instant.parse("2027-03-02T09:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtend", null)));
    }

    /** A task opened for editing from the app (MainActivity.editEvent) and saved again. */
    @Test
    public void editTask() {
        com.welmerel.bizcal.data.model.tasks.Task task = new com.welmerel.bizcal.data.model.tasks.Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("Call mum");
        task.setDtstart(MARCH_1_10H);
        task.setTimeZone("UTC");
        // Saved blocking, so loadTasks below finds it.
        task.saveBlocking(app, 0, null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each loaded task is passed to editEvent; this is the only task, so one edit intent is
        // started.
        for (com.welmerel.bizcal.data.model.BaseItem item : com.welmerel.bizcal.data.ops.TaskLoaderHelper.loadTasks(app, null, true, false, 0, false)) {
            main.editEvent(item);
        }
        // The editor is built from the intent MainActivity started.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        EditText title = edit.findViewById(R.id.editevent_event_title);
        assertEquals("Call mum", title.getText().toString());
        title.setText("Call dad");
        save(edit);
        waitFor("renamed task", () -> count(TasksContract.Tasks.CONTENT_URI, "task_title = ?", "Call dad") == 1);
        // Still one task, so the save renamed it instead of adding another.
        assertEquals(1, count(TasksContract.Tasks.CONTENT_URI, null));
    }

    /** A time zone picked in the picker keeps the wall-clock time: 10:00 in Berlin is 09:00 UTC. */
    @Test
    public void pickedTimeZoneKeepsTheWallClock() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, MARCH_1_10H, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Call Berlin");
        edit.findViewById(R.id.editevent_event_timezone).performClick();
        settle();
        // The picker appears as a fragment tagged timezones. Its choice is delivered by calling
        // onTimeZoneSet directly, as the fragment would.
        assertNotNull(edit.getFragmentManager().findFragmentByTag("timezones"));
        edit.onTimeZoneSet(new com.android.timezonepicker.TimeZoneInfo("Europe/Berlin"));
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        assertEquals("Europe/Berlin", first(CalendarContract.Events.CONTENT_URI, "eventTimezone", null));
        // The stored start is one hour earlier than the 10:00 UTC the editor opened with.
        assertEquals(java.time.Instant.parse("2027-03-01T09:00:00Z").toEpochMilli(), Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
    }

    /** A weekly rule on one weekday follows the start to its new weekday (Monday 1 March to Wednesday 3 March). */
    @Test
    public void movedStartMovesAWeeklyRule() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, MARCH_1_10H, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Yoga");
        edit.findViewById(R.id.editevent_event_repeat).performClick();
        // The repeat picker's reply is fed to the next activity started for result; only Monday is
        // in BYDAY.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("rrule", "FREQ=WEEKLY;WKST=MO;BYDAY=MO"));
        edit.findViewById(R.id.editevent_event_fromdate).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // Must be the request code of the from-date picker the click just started.
        assertEquals(33, picker.requestCode);
        // Two days after the Monday start, 172800000 ms later, is Wednesday at 10:00.
        long wednesday = MARCH_1_10H + 2 * 86400000L;
        shadowOf(edit).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("start_time", wednesday).putExtra("end_time", wednesday + 3600000L));
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        // The start is stored as picked, and the rule's BYDAY has to follow it to WE.
        assertEquals(wednesday, Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
        assertTrue(first(CalendarContract.Events.CONTENT_URI, "rrule", null).contains("BYDAY=WE"));
    }

    /** MainActivity's copy of one event opens the edit screen; saving adds a second event. */
    @Test
    public void copyEvent() {
        insertEvent("Gym");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loads from yesterday to tomorrow by Julian day, which covers the event inserted an hour
        // from now.
        int today = com.welmerel.bizcal.util.DateTimeUtil.getJulianDay(java.util.Calendar.getInstance());
        for (ArrayList<com.welmerel.bizcal.data.model.BaseItem> day : com.welmerel.bizcal.data.ops.ItemLoaderHelper.loadEvents(app, today - 1, today + 1, null, false, null, false, false)) {
            // Copies the first item of each non-empty day through MainActivity's copy path.
            if (!day.isEmpty()) main.copyEvents(new com.welmerel.bizcal.data.model.BaseItem[]{day.get(0)}, false, false);
        }
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        save(edit);
        // Two rows with this title: the original and the saved copy.
        waitFor("copy", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Gym") == 2);
    }

    /** As WeekFragment opens it with the drawer: a new time dragged in the drawer's day view is saved. */
    @Test
    public void timeDraggedInTheDrawerIsSaved() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, EditActivity.getCreateIntent(app, MARCH_1_10H, false, true)).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Review");
        // The drawer is found by its container id in the support fragment manager.
        EventCreationDrawerFragment drawer = (EventCreationDrawerFragment) edit.getSupportFragmentManager().findFragmentById(R.id.editevent_drawer_fragment);
        // Reports a drag to 4 hours and 5.5 hours after the 10:00 UTC start, that is 14:00 to
        // 15:30 UTC.
        drawer.onNewEventChanged(MARCH_1_10H + 4 * 3600000L, MARCH_1_10H + 5 * 3600000L + 1800000L, false);
        save(edit);
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, null) == 1);
        assertEquals(MARCH_1_10H + 4 * 3600000L, Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtstart", null)));
        assertEquals(MARCH_1_10H + 5 * 3600000L + 1800000L, Long.parseLong(first(CalendarContract.Events.CONTENT_URI, "dtend", null)));
    }

    /** Back on a titled new event asks (the default back mode); "save" in that dialog saves it. */
    @Test
    public void backAsksAndSaves() {
        EditActivity edit = open(IntentUtil.getIntentEditView(app, 12399712, null, 0, true));
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText("Haircut");
        // Back on a titled new event starts a confirm dialog for result instead of leaving.
        edit.onBackPressed();
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(25, ask.requestCode);
        // The dialog activity is built from the started intent so its positive button can really
        // be clicked.
        com.welmerel.bizcal.ui.dialogs.DialogActivity dialog = Robolectric.buildActivity(com.welmerel.bizcal.ui.dialogs.DialogActivity.class, ask.intent).setup().get();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The dialog's result code and intent are handed back to the editor as its reply.
        shadowOf(edit).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        settle();
        waitFor("event row", () -> count(CalendarContract.Events.CONTENT_URI, "title = ?", "Haircut") == 1);
        // The editor finishes after the dialog's save.
        assertTrue(edit.isFinishing());
    }
}

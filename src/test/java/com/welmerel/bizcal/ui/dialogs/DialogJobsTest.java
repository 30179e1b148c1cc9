/*
 * Drives the dialogs that MainActivity and EditActivity start through DialogActivity against the
 * host calendar provider. setUp stores a local Home calendar with one Dentist event from 10:00 to
 * 11:00 UTC today, then starts MainActivity. Most tests read the agenda's items and call a
 * MainActivity action. They then build the started dialog with dialog(), work its views, return
 * its result with answer(), and poll the provider with waitFor until the change is stored. The
 * fields opened, main and activity carry state from dialog() to answer(), so each answer() must
 * follow the dialog() that set opened.
 */
package com.welmerel.bizcal.ui.dialogs;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.content.AgendaAdapter;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.view.DayHourMinutePicker;
import com.welmerel.bizcal.view.MonthView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The dialogs MainActivity opens, each run as the user reaches it: the dialog activity is started
 * from MainActivity's own intent, answered on screen, and its result handed back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {

    private Application app;
    /**
     * Kept so dialog() can pause MainActivity and answer() can resume it.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;
    /**
     * The intent of the dialog built last; answer() delivers the result against it, so it must be
     * the one dialog() read.
     */
    private Intent opened;
    /**
     * Today at 10:00:00.000 UTC, the Dentist start; tests derive expected DTSTART values from it.
     */
    private long start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Prepares the returning-user state before any activity is built.
        ReturningUser.setUp(100000);
        CalendarModel calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        // Inserted blocking so the calendar has an id before the event is linked to it.
        calendar.insertBlocking(app);
        // The hour is set in UTC, so start is 10:00 UTC whatever the device zone is.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Seconds and milliseconds are zeroed, so the DTSTART string comparisons below match exact
        // millisecond values.
        start = c.getTimeInMillis();
        Event event = new Event();
        event.setCollectionId(calendar.getId());
        event.setAccountName(calendar.getAccountName());
        event.setAccountType(calendar.getAccountType());
        event.setTitle("Dentist");
        event.setDtstart(start);
        // 3600000 ms is one hour, so the event runs 10:00 to 11:00 UTC.
        event.setDtend(start + 3600000L);
        event.setTimeZone("UTC");
        event.save(app, -1, null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Lets MainActivity finish the work it posted while starting.
        settle();
    }


    /** The agenda's items, as its action mode hands them to MainActivity. */
    private BaseItem[] agendaItems() {
        // Switches to navigation 4, whose list at agenda_list agendaEvents reads; tests that call
        // this more than once switch again each time.
        activity.changeNavigation(4, true);
        settle();
        // The agenda fills later, so this polls until at least one event is listed and then reads
        // the list again for the result.
        waitFor("the agenda lists the event", () -> !agendaEvents().isEmpty());
        return agendaEvents().toArray(new BaseItem[0]);
    }

    /** The events the agenda lists now, as it loaded them itself (no reload asked). */
    private List<BaseItem> agendaEvents() {
        List<BaseItem> items = ((AgendaAdapter) ((StickyListHeadersListView) activity.findViewById(R.id.agenda_list)).getAdapter()).getEvents();
        // A null list counts as empty so waitFor keeps polling, and items that are not Event are
        // dropped.
        return items == null ? List.of() : items.stream().filter(i -> i instanceof Event).collect(Collectors.toList());
    }

    /** The dialog MainActivity has just started, set up as the host starts it (MainActivity pauses). */
    private DialogActivity dialog() {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // activity started.
        opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a dialog was opened", opened);
        // MainActivity is paused before the dialog is built, as when another activity covers it;
        // answer() resumes it.
        main.pause();
        return Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
    }

    /** Hands the finished dialog's result back to MainActivity, which resumes. */
    private void answer(DialogActivity dialog) {
        // Only a finishing dialog has set its final result, so the result is not read before that.
        assertTrue("the dialog ended", dialog.isFinishing());
        // receiveResult matches the request by the opened intent and calls MainActivity's result
        // handling with the dialog's code and data.
        shadowOf(activity).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        main.resume();
        settle();
    }

    private String column(String name) {
        // Defaults to the setUp event by matching titles that start with Dentist.
        return column(name, "Dentist");
    }

    private String column(String name, String title) {
        // Matches only rows not marked deleted whose title starts with the given text, so an empty
        // title matches any event. It returns the first row's value as a string, or null when no
        // row matches.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{name},
                CalendarContract.Events.DELETED + " = 0 AND " + CalendarContract.Events.TITLE + " LIKE ?", new String[]{title + "%"}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void goToADayTappedInTheDatePicker() {
        activity.changeNavigation(4, true);
        settle();
        shadowOf(activity).clickMenuItem(R.id.main_goto);
        DialogActivity dialog = dialog();
        int day = tapFourthWeek(dialog.findViewById(R.id.dialog_datepicker));
        answer(dialog);
        // The day shown by MainActivity after the answer must be the julian day that was tapped.
        assertEquals(day, DateTimeUtil.getJulianDay(activity.getShownTimeSelected()));
    }

    /** Taps the first day of the fourth week shown in a date picker and returns its julian day. */
    private static int tapFourthWeek(MonthView month) {
        return tapWeek(month, 3);
    }

    /** Taps the first day of the given week (0 the first) in a date picker and returns its julian day. */
    private static int tapWeek(MonthView month, int week) {
        // Touches need a laid-out view, so this waits for a non-zero width.
        waitFor("the picker laid out", () -> month.getWidth() > 0);
        // The month is drawn once into an offscreen bitmap of its own size before any touch is
        // sent.
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.getWidth(), month.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Calendar first = Calendar.getInstance();
        // The first day the grid shows is read before the tap; the returned day is counted from
        // it.
        first.setTimeInMillis(month.getStartDay());
        long now = android.os.SystemClock.uptimeMillis();
        // x is the middle of the first of seven columns and y the middle of the given row of six;
        // at height 600, week 3 gives y = 3.5 * 600 / 6 = 350.
        float x = month.getWidth() / 14f, y = (week + 0.5f) * month.getHeight() / 6;
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, form one tap.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // Each row is seven days, so week 3 returns the first shown day plus 21.
        return DateTimeUtil.getJulianDay(first) + 7 * week;
    }

    @Test
    public void goToAMonthPickedInTheMonthYearList() {
        activity.changeNavigation(1, true);
        settle();
        shadowOf(activity).clickMenuItem(R.id.main_goto);
        DialogActivity dialog = dialog();
        StickyListHeadersListView list = dialog.findViewById(R.id.month_year_list);
        // The list counts months from January 1900: (2030 - 1900) * 12 + JUNE (5) = 1565.
        int june2030 = (2030 - 1900) * 12 + Calendar.JUNE;
        // Reading the label at that position first proves the position formula matches the list
        // before it is clicked.
        assertEquals("June", ((android.widget.TextView) list.getAdapter().getView(june2030, null, list.getWrappedList())
                .findViewById(R.id.dialog_month_year_item_text)).getText().toString());
        // Clicks the wrapped list with no view and the position as the id.
        list.getWrappedList().performItemClick(null, june2030, june2030);
        answer(dialog);
        assertEquals(2030, activity.getShownTimeSelected().get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, activity.getShownTimeSelected().get(Calendar.MONTH));
    }

    @Test
    public void moveByMovesTheEvent() {
        activity.moveEventsBy(agendaItems(), 1);
        DialogActivity dialog = dialog();
        ((DayHourMinutePicker) dialog.findViewById(R.id.dialog_dayhourminute)).setMinutes(90, true);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        // 90 minutes is 5400000 ms after start; the provider's DTSTART is compared as a string.
        waitFor("the event moved", () -> String.valueOf(start + 90 * 60000L).equals(column(CalendarContract.Events.DTSTART)));
    }

    @Test
    public void moveByDaysTypedAfterTheMinutesWereSet() {
        activity.moveEventsBy(agendaItems(), 1);
        DialogActivity dialog = dialog();
        DayHourMinutePicker picker = dialog.findViewById(R.id.dialog_dayhourminute);
        picker.setMinutes(90, true);
        // Opens the days entry after the minutes were set; the two keys below are what the
        // expected shift reads as 21 days.
        picker.findViewById(R.id.entered_days_container).performClick();
        android.view.View keys = picker.findViewById(R.id.first);
        keys.findViewById(R.id.key_middle).performClick();
        keys.findViewById(R.id.key_left).performClick();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        // ((21 * 24 + 1) * 60 + 30) * 60000 = 1819800000 ms: 21 days plus the 1:30 set before,
        // which typing the days kept.
        long moved = ((21 * 24 + 1) * 60 + 30) * 60000L;
        waitFor("the event moved by 21 days 1:30", () -> String.valueOf(start + moved).equals(column(CalendarContract.Events.DTSTART)));
    }

    @Test
    public void moveToADayTappedInThePicker() {
        activity.moveEventsTo(agendaItems(), false);
        DialogActivity dialog = dialog();
        MonthView month = dialog.findViewById(R.id.dialog_datepicker);
        int day = tapFourthWeek(month);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        // The moved start is turned into a julian day in the device zone, the same zone tapWeek
        // used for the expected day.
        waitFor("the event moved", () -> {
            Calendar moved = Calendar.getInstance();
            moved.setTimeInMillis(Long.parseLong(column(CalendarContract.Events.DTSTART)));
            return DateTimeUtil.getJulianDay(moved) == day;
        });
    }

    @Test
    public void copyToSeveralDaysTappedInThePicker() {
        activity.copyEventToMultipleDays(agendaItems());
        DialogActivity dialog = dialog();
        MonthView month = dialog.findViewById(R.id.dialog_datepicker);
        // Taps the first days of weeks 3 and 4, choosing two days for the copies.
        tapWeek(month, 3);
        tapWeek(month, 4);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        waitFor("two copies", () -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    CalendarContract.Events.TITLE + " = 'Dentist'", null, null)) {
                // Three rows: the original and two copies. The query has no deleted filter, so it
                // counts every row titled Dentist.
                return c.getCount() == 3;
            }
        });
        // The agenda must also show all three without being asked to reload.
        waitFor("the agenda shows the copies", () -> agendaEvents().size() == 3);
    }

    /** Opens the template selection from today's popup in the month view, with a template "Meeting". */
    private DialogActivity templateSelection() {
        // Starts the free trial now and recomputes the feature set, so the trial's features apply
        // from here on.
        SettingsHelper.ProStatus.setTryProForFreeStarted(app, System.currentTimeMillis());
        com.welmerel.bizcal.util.ProUtil.getCurrentFeatureSet(null, app, null, true, false);
        com.welmerel.bizcal.data.model.Template template = new com.welmerel.bizcal.data.model.Template();
        template.setEventTemplate(true);
        template.setTemplateName("Meeting");
        template.setEventTitle("Team meeting");
        new com.welmerel.bizcal.data.ops.TemplatesManager(app).addOrEditTemplate(template);
        // Navigation 1 shows the view at month_monthview, where tapping a day opens the popup that
        // leads to the template selection.
        activity.changeNavigation(1, true);
        settle();
        MonthView month = activity.findViewById(R.id.month_monthview);
        // Week 0 is the grid's first row; the tap opens the popup read next.
        tapWeek(month, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_template_selection).performClick();
        DialogActivity dialog = dialog();
        // A further settle lets the template list fill before rows are searched.
        settle();
        return dialog;
    }

    /** The row of the template list showing the given name. */
    private static android.view.View templateRow(DialogActivity dialog, String name) {
        ListView list = ((StickyListHeadersListView) dialog.findViewById(R.id.template_list)).getWrappedList();
        // Only the rows the list has laid out as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.manage_item_name);
            // Each child is a sticky-headers WrapperView, and getItem returns the row inside it
            // that holds the buttons.
            if (text != null && name.contentEquals(text.getText())) return ((se.emilsjolander.stickylistheaders.WrapperView) list.getChildAt(i)).getItem();
        }
        // Fails the test when no laid-out row shows that name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aTemplateAppliedFromTheSelectionSavesTheEvent() {
        DialogActivity dialog = templateSelection();
        // The assign button of the Meeting row applies the template, whose event title is Team
        // meeting.
        templateRow(dialog, "Meeting").findViewById(R.id.manage_item_assign).performClick();
        answer(dialog);
        waitFor("the event saved", () -> column(CalendarContract.Events.TITLE, "Team meeting") != null);
    }

    @Test
    public void aTemplateRenamedInItsEditorFromTheSelection() {
        DialogActivity dialog = templateSelection();
        // A long click opens the template's editor in the same dialog container read next.
        templateRow(dialog, "Meeting").performLongClick();
        settle();
        android.view.View editor = dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container).getView();
        ((EditText) editor.findViewById(R.id.dialog_template_templatetitle)).setText("Standup");
        editor.findViewById(R.id.dialog_positive_button).performClick();
        settle();
        // The only template stored in this test must now carry the new name.
        assertEquals("Standup", new com.welmerel.bizcal.data.ops.TemplatesManager(app).getTemplates().get(0).getTemplateName());
        // The list is rebuilt with the new name, or templateRow throws.
        templateRow(dialog, "Standup");
    }

    @Test
    public void combineTwoEventsIntoTheChosenOne() {
        Event gym = new Event();
        // Gym goes into the same calendar as Dentist, 2 hours after it (7200000 ms) and until 3
        // hours after (10800000 ms).
        gym.setCollectionId(agendaItems()[0].getCollectionId());
        gym.setAccountName("me@example.org");
        gym.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        gym.setTitle("Gym");
        gym.setDtstart(start + 7200000L);
        gym.setDtend(start + 10800000L);
        gym.setTimeZone("UTC");
        gym.save(app, -1, null);
        // agendaItems itself switches navigation and waits, so each poll reloads what the agenda
        // lists.
        waitFor("the agenda lists both", () -> agendaItems().length == 2);
        activity.combineItems(agendaItems());
        settle();
        // Combining uses a plain dialog on MainActivity, not DialogActivity, so it is taken from
        // ShadowDialog.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.dialog_combine_items_title_checkbox)).setChecked(true);
        // android.R.id.button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        // An empty title prefix matches any event: the one left must be titled Dentist Gym and be
        // the only event not marked deleted.
        waitFor("one event with both titles", () -> "Dentist Gym".equals(column(CalendarContract.Events.TITLE, "")) && count() == 1);
    }

    /** Add attendees still open when the system ends the app in the background comes back with it. */
    @Test
    public void addAttendeesOpenWhenTheAppIsRestored() {
        // Attendees are added in a fragment inside MainActivity, found later by its class-name
        // tag, not in a DialogActivity.
        activity.addAttendees(agendaItems());
        settle();
        android.os.Bundle saved = new android.os.Bundle();
        // Saves MainActivity's state into saved and then destroys it, as the system does to an app
        // in the background.
        main.pause().stop().saveInstanceState(saved).destroy();
        // A new MainActivity set up from that bundle must bring the attendees fragment back.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        settle();
        assertNotNull(restored.getSupportFragmentManager().findFragmentByTag(AddAttendeesDialogFragment.class.getName()));
    }

    /** The theme picker, briefly covered by a system dialog (paused, resumed), draws its previews again from the reload. */
    @Test
    public void themePickerPausedAndResumedDrawsItsPreviewsAgain() {
        // The picker is built straight from DialogActivity.getIntent, with no MainActivity behind
        // it.
        ActivityController<DialogActivity> picker = Robolectric.buildActivity(DialogActivity.class,
                DialogActivity.getIntent(app, ThemeColorPreferencePreviewDialogFragment.class, new android.os.Bundle())).setup();
        GridView grid = picker.get().findViewById(R.id.dialog_grid);
        // Each call asks the adapter for a new view, so it sees the drawable the adapter holds
        // now.
        java.util.function.Supplier<Object> preview = () -> ((android.widget.ImageView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.themecolor_preview_dialog_item_one_image)).getDrawable();
        waitFor("the first preview drawn", () -> preview.get() != null);
        settle();
        // The bitmap object is kept so the check after resume can compare by reference.
        Object before = ((android.graphics.drawable.BitmapDrawable) preview.get()).getBitmap();
        picker.pause().resume();
        // Only a different bitmap object passes, so the previews must be drawn again, not kept.
        waitFor("the preview drawn again", () -> ((android.graphics.drawable.BitmapDrawable) preview.get()).getBitmap() != before);
    }

    private int count() {
        // Counts every event not marked deleted, in any calendar.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, CalendarContract.Events.DELETED + " = 0", null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void changeColourPicksASwatch() {
        activity.changeColorOfEvents(agendaItems());
        DialogActivity dialog = dialog();
        android.view.ViewGroup grid = dialog.findViewById(R.id.dialog_colors_grid_one);
        // The third swatch is clicked, and its tag holds the colour int that the event must get.
        grid.getChildAt(2).performClick();
        int color = (int) grid.getChildAt(2).getTag();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        // EVENT_COLOR is compared as the decimal string of that int.
        waitFor("the event has the colour", () -> String.valueOf(color).equals(column(CalendarContract.Events.EVENT_COLOR)));
    }

    @Test
    public void addTextAtTheEndOfTheTitle() {
        activity.addTextToTitle(agendaItems());
        DialogActivity dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dialog_text)).setText("(moved)");
        // The second radio button is the choice under which the title must read Dentist (moved),
        // with a space before the text.
        dialog.findViewById(R.id.dialog_radio_button_2).performClick();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        waitFor("the title has the text", () -> "Dentist (moved)".equals(column(CalendarContract.Events.TITLE)));
    }

    @Test
    public void deleteAskedInAListDeletesTheEvent() {
        // This call opens a list, and its item at position 1 is the answer that deletes the event.
        activity.deleteEvents(agendaItems(), 1, false);
        DialogActivity dialog = dialog();
        shadowOf((ListView) dialog.findViewById(R.id.dialog_list)).performItemClick(1);
        answer(dialog);
        waitFor("the event deleted", () -> column(CalendarContract.Events.TITLE) == null);
    }

    @Test
    public void deleteConfirmedInAMessageDeletesTheEvent() {
        // This call opens a message, and its positive button deletes the event.
        activity.deleteEvents(agendaItems(), 0, false);
        DialogActivity dialog = dialog();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        waitFor("the event deleted", () -> column(CalendarContract.Events.TITLE) == null);
    }

    @Test
    public void deleteSpecifiedPerEventInItsOwnDialog() {
        Event weekly = new Event();
        BaseItem dentist = agendaItems()[0];
        weekly.setCollectionId(dentist.getCollectionId());
        weekly.setAccountName("me@example.org");
        weekly.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        weekly.setTitle("Gym");
        weekly.setDtstart(start + 7200000L);
        // The series has a one-hour duration and repeats weekly with no end.
        weekly.setDuration("P3600S");
        weekly.setRrule("FREQ=WEEKLY");
        weekly.setTimeZone("UTC");
        weekly.save(app, -1, null);
        waitFor("the agenda lists both", () -> agendaItems().length >= 2);
        // The event and the series' first instance.
        BaseItem[] items = java.util.Arrays.copyOf(agendaItems(), 2);
        activity.deleteEvents(items, items.length, true);
        DialogActivity dialog = dialog();
        // Item 3 of the list leads to a second dialog, which is taken with dialog() after the
        // first answer.
        shadowOf((ListView) dialog.findViewById(R.id.dialog_list)).performItemClick(3);
        answer(dialog);
        dialog = dialog();
        android.view.ViewGroup rows = dialog.findViewById(R.id.dialog_delete_recurring_events_list);
        android.widget.Spinner mode = null;
        // Only the recurring event's row shows its mode spinner, so the last visible one found is
        // kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View spinner = rows.getChildAt(i).findViewById(R.id.dialog_delete_recurring_events_item_mode);
            if (spinner.getVisibility() == android.view.View.VISIBLE) mode = (android.widget.Spinner) spinner;
        }
        assertNotNull("the recurring event's mode", mode);
        // The spinner is set to position 2 before the positive button reads it.
        mode.setSelection(2);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        // No event with any title, Gym included, may remain undeleted.
        waitFor("both events deleted", () -> column(CalendarContract.Events.TITLE, "") == null);
    }

    @Test
    public void transferCopiesAndMovesTheEventToTheTappedCalendar() {
        CalendarModel work = HostProviders.localCalendar("me@example.org", "Work", 0xFF43A047);
        work.insertBlocking(app);
        // Counts the Dentist events not marked deleted in the calendar with the given id.
        java.util.function.ToIntFunction<String> dentists = calendarId -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.TITLE + " = 'Dentist' AND "
                            + CalendarContract.Events.DELETED + " = 0", new String[]{calendarId}, null)) {
                return c.getCount();
            }
        };
        // Home's calendar id is read from the Dentist event before anything moves it.
        String home = column(CalendarContract.Events.CALENDAR_ID);
        // The mode offered first (the saved default) is copy, and its label says so.
        activity.transferToAnotherCalendar(agendaItems(), null, false);
        DialogActivity dialog = dialog();
        settle();
        // The spinner's first selection is the copy mode, read by its label.
        assertEquals("Copy to calendar", modeSpinner(dialog).getSelectedItem());
        // The mode's text reads white on the bar, and the local calendar's header shows no sync and no remove button.
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) dialog.findViewById(R.id.move_to_spinner_entry)).getCurrentTextColor());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.manage_header_text_syncing).getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.manage_progressbar_sync).getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.manage_account_header_remove).getVisibility());
        // clickText finds the Work row by its text and clicks it.
        assertTrue("the calendar's row", clickText(dialog.findViewById(R.id.dialog_transfer_to_calender_list), "Work"));
        answer(dialog);
        assertEquals("1 event copied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // waitFor polls until the copy is stored, while the original is checked once.
        waitFor("a copy in Work", () -> dentists.applyAsInt(work.getId()) == 1);
        assertEquals("the original stays in Home", 1, dentists.applyAsInt(home));

        // "Move to calendar", chosen by its label, moves the original out of Home. The items go
        // parceled, as a device hands them to the dialog, so its changes leave the agenda's own.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelableArray(agendaItems(), 0);
        parcel.setDataPosition(0);
        android.os.Parcelable[] items = parcel.readParcelableArray(BaseItem.class.getClassLoader());
        // Arrays.copyOf with BaseItem[].class turns the Parcelable[] read back into the BaseItem[]
        // the action takes.
        activity.transferToAnotherCalendar(java.util.Arrays.copyOf(items, items.length, BaseItem[].class), null, false);
        dialog = dialog();
        settle();
        // The move mode is selected by the position of its label in the resource array.
        modeSpinner(dialog).setSelection(java.util.Arrays.asList(app.getResources().getStringArray(R.array.transfer_to_calendar_move_or_copy)).indexOf("Move to calendar"));
        assertTrue("the calendar's row", clickText(dialog.findViewById(R.id.dialog_transfer_to_calender_list), "Work"));
        answer(dialog);
        assertEquals("1 event moved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Home must have none left, and Work two: the earlier copy and the moved original.
        waitFor("the original moved to Work", () -> dentists.applyAsInt(home) == 0 && dentists.applyAsInt(work.getId()) == 2);
    }

    /**
     * Returns the first Spinner among the toolbar's direct children, or null if there is none.
     */
    private static android.widget.Spinner modeSpinner(DialogActivity dialog) {
        android.view.ViewGroup toolbar = dialog.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.Spinner) return (android.widget.Spinner) toolbar.getChildAt(i);
        }
        return null;
    }

    /**
     * Searches depth-first for a TextView with exactly this text and clicks on its behalf. Returns
     * true at the first click, false when nothing was clicked.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            // Walks from the text view up through its parents and clicks the first one that has a
            // click listener.
            for (android.view.View v = view; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
                // A view directly inside an AdapterView gets an item click at its own position and
                // id instead.
                if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
        }
        // If no click was made here, each child is searched in order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theEditScreensStartTimeTypedOnTheNumberPad() {
        // Setting 1 is the time picker style under which the digits 1, 7, 4, 5 below are typed as
        // keys.
        com.welmerel.bizcal.data.settings.Settings.CreateEdit.setTimePickerStyle(app, 1);
        com.welmerel.bizcal.ui.EditActivity edit = editScreen("Lunch");
        edit.findViewById(R.id.editevent_event_fromtime).performClick();
        opened = shadowOf(edit).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        android.view.View root = dialog.findViewById(R.id.dialog_activity_container);
        // PickerDialogsTest.click presses each key by its text, giving 17:45.
        for (String key : new String[]{"1", "7", "4", "5"}) assertTrue(PickerDialogsTest.click(root, key));
        assertTrue(PickerDialogsTest.click(root, dialog.getString(android.R.string.ok)));
        // EditActivity gets the result directly, without the pause and resume answer() does for
        // MainActivity.
        shadowOf(edit).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        edit.findViewById(R.id.actionbar_done).performClick();
        waitFor("the event saved at 17:45", () -> {
            String dtstart = column(CalendarContract.Events.DTSTART, "Lunch");
            if (dtstart == null) return false;
            Calendar saved = Calendar.getInstance();
            saved.setTimeInMillis(Long.parseLong(dtstart));
            // The saved start is checked in the device zone as hour 17 and minute 45.
            return saved.get(Calendar.HOUR_OF_DAY) == 17 && saved.get(Calendar.MINUTE) == 45;
        });
    }

    @Test
    public void shareAsQrCodeDrawsTheEvent() {
        activity.shareEvents(agendaItems(), 1);
        DialogActivity share = dialog();
        ShareDialogFragment fragment = (ShareDialogFragment) share.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        fragment.onOptionsItemSelected(fragment.getToolbar().getMenu().findItem(R.id.share_qr_code));
        // The QR code is shown in another DialogActivity, started by the share dialog itself.
        DialogActivity qr = Robolectric.buildActivity(DialogActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        android.widget.ImageView code = qr.findViewById(R.id.dialog_qrcode_image);
        waitFor("the code drawn", () -> code.getDrawable() != null);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.welmerel.bizcal.ui.content.ShadowSyncStatusContentResolver.class)
    public void aLocalCalendarAddedInTheManageView() {
        // Navigation 11 is the manage view that offers the add-local-calendar menu item.
        activity.changeNavigation(11, true);
        settle();
        shadowOf(activity).clickMenuItem(R.id.add_local_calendar);
        DialogActivity dialog = dialog();
        ((EditText) dialog.findViewById(R.id.calendaredit_name)).setText("Travel");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        answer(dialog);
        waitFor("the calendar saved", () -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = 'Travel'", null, null)) {
                // Exactly one calendar named Travel must exist.
                return c.getCount() == 1;
            }
        });
    }

    private com.welmerel.bizcal.ui.EditActivity editScreen(String title) {
        // The create intent opens a new event one day (86400000 ms) after start.
        com.welmerel.bizcal.ui.EditActivity edit = Robolectric.buildActivity(com.welmerel.bizcal.ui.EditActivity.class,
                com.welmerel.bizcal.ui.EditActivity.getCreateIntent(app, start + 86400000L, false)).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.editevent_event_title)).setText(title);
        return edit;
    }

    @Test
    public void theEditScreensRepetitionFromTheRecurrencePicker() {
        com.welmerel.bizcal.ui.EditActivity edit = editScreen("Yoga");
        edit.findViewById(R.id.editevent_event_repeat).performClick();
        opened = shadowOf(edit).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        // The recurrence picker is child 1 of dialog_content. Its spinners at positions 0 and 3
        // and its text field at 5 are set so the rule saved is FREQ=DAILY;COUNT=5.
        android.view.ViewGroup picker = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(1);
        ((android.widget.Spinner) picker.getChildAt(0)).setSelection(1);
        ((android.widget.Spinner) picker.getChildAt(3)).setSelection(2);
        // Settles after the selections, before the count is typed.
        settle();
        ((EditText) picker.getChildAt(5)).setText("5");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(edit).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        edit.findViewById(R.id.actionbar_done).performClick();
        waitFor("the event saved daily, five times", () -> "FREQ=DAILY;COUNT=5".equals(column(CalendarContract.Events.RRULE, "Yoga")));
    }

    @Test
    public void theEditScreensColourTypedInTheCustomColourPicker() {
        com.welmerel.bizcal.ui.EditActivity edit = editScreen("Party");
        edit.findViewById(R.id.editevent_event_color).performClick();
        opened = shadowOf(edit).getNextStartedActivity();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, opened).setup().get();
        // The custom picker replaces the colours fragment in the same container.
        dialog.findViewById(R.id.dialog_colors_picker).performClick();
        settle();
        androidx.fragment.app.Fragment custom = dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        ((EditText) custom.getView().findViewById(R.id.dialog_customcolors_edittext)).setText("43A047");
        custom.getView().findViewById(R.id.dialog_positive_button).performClick();
        // After the custom colour is accepted, the container holds the colours fragment again, and
        // its positive button returns the result.
        androidx.fragment.app.Fragment colours = dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        colours.getView().findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(edit).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        edit.findViewById(R.id.actionbar_done).performClick();
        // 0xFF43A047 is a negative int, and its decimal string is compared with EVENT_COLOR.
        waitFor("the event saved in the colour", () -> String.valueOf(0xFF43A047).equals(column(CalendarContract.Events.EVENT_COLOR, "Party")));
    }

    /** With "add file" ticked, the events go to the chosen app as an ICS file of the app's file provider too. */
    @Test
    public void shareHandsTheTextAndTheIcsFileToTheChosenApp() throws java.io.IOException {
        // A mail app is registered with an ACTION_SEND text/plain filter so it appears in the
        // share grid.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        activity.shareEvents(agendaItems(), 1);
        DialogActivity dialog = dialog();
        GridView grid = dialog.findViewById(R.id.share_grid);
        android.widget.CheckBox addFile = dialog.findViewById(R.id.add_file);
        assertEquals(app.getString(R.string.share_add_file), addFile.getText().toString());
        addFile.setChecked(true);
        // Steps through the grid until the item whose content is the flattened mail component; the
        // loop relies on that item being there.
        int position = 0;
        while (!mail.flattenToString().equals(((com.welmerel.bizcal.data.model.HistoryItem) grid.getAdapter().getItem(position)).getContent())) position++;
        grid.performItemClick(null, position, position);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it next.
        waitFor("the app started once the file is written", () -> shadowOf(dialog).peekNextStartedActivity() != null);
        Intent sent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Dentist"));
        android.net.Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI of the app's file provider, named 1 event.ics.
        assertEquals("com.welmerel.bizcal.huawei.fileprovider2", file.getAuthority());
        assertEquals("1 event.ics", file.getLastPathSegment());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(file)) {
            // The file is read through the content resolver and must hold the event's SUMMARY
            // line.
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("SUMMARY:Dentist"));
        }
        // Hands the finished dialog's result back, as the other tests do.
        answer(dialog);
    }
}

/*
 * Robolectric tests of MainActivity as a returning free user. setUp creates one local calendar
 * holding a "Dentist" event today from 10:00 to 11:00 UTC, then starts the activity. The helpers
 * act as a user would: they open the drawer and draw frames until it settles, send MotionEvent
 * taps, presses and swipes, and answer started dialog activities with receiveResult. They read the
 * results from the shown fragment's adapters and views, from the latest popup, or by querying the
 * calendar and contacts providers. HostJobs.settle and waitFor wait for the asynchronous loads,
 * and checks that depend on those loads poll instead of asserting once.
 */
package com.welmerel.bizcal.ui;

import static com.welmerel.bizcal.HostJobs.settle;
import static com.welmerel.bizcal.HostJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.birthday.UpdateBirthdayWorker;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.content.AgendaAdapter;
import com.welmerel.bizcal.ui.content.AgendaFragment;
import com.welmerel.bizcal.ui.content.DayFragment;
import com.welmerel.bizcal.ui.content.MonthFragment;
import com.welmerel.bizcal.ui.content.WeekFragment;
import com.welmerel.bizcal.ui.content.YearFragment;
import com.welmerel.bizcal.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * MainActivity's jobs as a user reaches them: the drawer's five calendar views, go to a date and
 * back to today, the favourite bar hiding a calendar, and the agenda's action mode deleting an event.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * The application under test, used for settings, content resolver queries and resources.
     */
    private Application app;
    /**
     * The activity built in setUp; the Sunday test replaces it with one built after its settings
     * change.
     */
    private MainActivity activity;
    /**
     * The calendar created in setUp. Events are filed under its id, and the favourite bar test
     * looks up its row by that id.
     */
    private CalendarModel calendar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReturningUser.setUp(100000);
        // Contacts permissions are needed by the tests that insert a birthday contact and run the
        // birthday update.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        calendar = HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5);
        calendar.setFavorite(0);
        // The blocking insert gives the calendar its id before the event below refers to it.
        calendar.insertBlocking(app);
        Event event = new Event();
        event.setCollectionId(calendar.getId());
        event.setAccountName(calendar.getAccountName());
        event.setAccountType(calendar.getAccountType());
        event.setTitle("Dentist");
        // Both ends of the event come from todayAt, so the event falls on today's UTC date.
        event.setDtstart(todayAt(10));
        event.setDtend(todayAt(11));
        event.setTimeZone("UTC");
        event.save(app, -1, null);
        // The activity is built only after the calendar and event exist, so its first load already
        // includes them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the start-up loads to finish, so every test begins from a loaded screen.
        settle();
    }

    /**
     * Returns today's UTC date at the given whole hour, with minutes, seconds and milliseconds set
     * to zero; for example, hour 10 gives today at 10:00:00.000 UTC.
     */
    private static long todayAt(int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }


    /**
     * The fragment currently in the main content container, which is the calendar view on screen.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Dispatches the menu item as if the user had picked it, then waits for the work it starts.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    /**
     * The toolbar's home button opens the drawer; a tap on a row switches once it has closed. The
     * drawer slides as frames are drawn, which the host does only when asked.
     */
    private void drawerTap(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.main_layout);
        // The home button is what opens the drawer; the drawer list is tapped only after slide
        // confirms that the drawer is open.
        menu(android.R.id.home);
        slide(drawer, true);
        android.widget.ListView list = activity.findViewById(R.id.drawer_list);
        // The row is looked up by its position among the list's children, so the tap works only on
        // rows that are currently laid out; the position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        // The switch is checked only after the drawer has fully closed and the loads have settled.
        slide(drawer, false);
        settle();
    }

    /**
     * Moves the drawer toward the wanted state by idling the looper 50 ms and drawing the whole
     * window, for at most 40 rounds, which is 2 seconds of looper time. It fails if the drawer is
     * still not in that state after the last round.
     */
    private void slide(DrawerLayout drawer, boolean open) {
        // A 480 by 800 bitmap just gives the draw calls a canvas to draw into.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && drawer.isDrawerOpen(Gravity.START) != open; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertEquals("drawer open", open, drawer.isDrawerOpen(Gravity.START));
    }

    /**
     * Lists the titles of the agenda adapter's items. Null entries are skipped, and a null item
     * list gives an empty result, so a caller polling before the first load sees no titles.
     */
    private List<String> agendaTitles() {
        StickyListHeadersListView list = shown().getView().findViewById(R.id.agenda_list);
        List<String> titles = new ArrayList<>();
        List<BaseItem> items = ((AgendaAdapter) list.getAdapter()).getEvents();
        if (items != null) {
            for (BaseItem item : items) if (item != null) titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Lists the titles shown by the multi-day view, which the week and day fragments both use
     * under the same id. A null list gives an empty result.
     */
    private List<String> weekTitles() {
        com.welmerel.bizcal.view.MultiDayView days = shown().getView().findViewById(R.id.day_multidayview);
        List<String> titles = new ArrayList<>();
        if (days.getEventList() != null) {
            for (BaseItem item : days.getEventList()) if (item != null) titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Counts the provider's rows that have this exact title and are not marked deleted. A null
     * cursor counts as 0, and try-with-resources skips closing a null resource.
     */
    private int eventCount(String title) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{title}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** A contact of a Google account whose birthday is today, taken in by the birthday update. */
    private void contactBirthdayToday(String name) {
        // Three inserts make one contact: a raw contact under a Google account, a display name row
        // and a birthday event row, the last two tied to the raw contact's id.
        android.content.ContentResolver resolver = app.getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "me@example.org");
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.google");
        long rawContact = android.content.ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
        values = new android.content.ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values = new android.content.ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        // In the pattern, 1988 has no pattern letters and is copied as is, so the date is today's
        // month and day in 1988; for example, 14 March gives "1988-03-14".
        values.put(ContactsContract.CommonDataKinds.Event.START_DATE,
                new java.text.SimpleDateFormat("1988-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        values.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        // Runs the birthday update, then polls until the birthdays table holds exactly one row.
        // This is the contact just added, since setUp adds no other birthday.
        UpdateBirthdayWorker.scheduleWork(app, false, false);
        waitFor("the birthday taken in", () -> {
            try (Cursor c = app.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, null, null, null)) {
                return c != null && c.getCount() == 1;
            }
        });
    }

    /**
     * Matches any title that contains the name part "Ada", so the test passes whatever else the
     * shown birthday title includes.
     */
    private static boolean hasBirthday(List<String> titles) {
        for (String title : titles) if (title != null && title.contains("Ada")) return true;
        return false;
    }

    /** A contact's birthday today is shown in the week view and the agenda, and as its contact's badge in the day view. */
    @Test
    public void theDrawerSwitchesYearMonthWeekDayAndAgenda() {
        contactBirthdayToday("Ada Lovelace");
        Class<?>[] views = {YearFragment.class, MonthFragment.class, WeekFragment.class, DayFragment.class,
                AgendaFragment.class};
        // Before any switch, the drawer's pro item shows the go-pro text, which is the free user's
        // label.
        assertEquals(app.getString(R.string.go_pro), ((android.widget.TextView) activity.findViewById(R.id.drawer_gopro_item_title)).getText().toString());
        // Drawer position i must show views[i]: year 0, month 1, week 2, day 3, agenda 4.
        for (int position = 0; position < views.length; position++) {
            drawerTap(position);
            assertEquals(views[position], shown().getClass());
            assertEquals(position, activity.getSelectedPosition());
            // Positions 2 and 3 are the week and day views, which both show their events in the
            // multi-day view that weekTitles reads.
            if (position == 2 || position == 3) {
                waitFor("the week and day views show the event", () -> weekTitles().contains("Dentist"));
            }
            if (position == 2) {
                waitFor("the week view shows the birthday", () -> hasBirthday(weekTitles()));
            }
            if (position == 3) {
                // The badge view is looked up once, and its state is polled until the birthday
                // load has made it visible and enabled.
                android.view.View badge = shown().getView().findViewById(R.id.day_birthday_badge_1);
                waitFor("the day's side column shows the birthday's contact badge",
                        () -> badge.getVisibility() == android.view.View.VISIBLE && badge.isEnabled());
            }
        }
        // These run after the loop, when the agenda, the last position, is the view on screen.
        waitFor("the agenda lists the event", () -> agendaTitles().contains("Dentist"));
        waitFor("the agenda lists the birthday", () -> hasBirthday(agendaTitles()));
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, which counts as a tap, then waits for
     * what the tap started.
     */
    private static void tap(android.view.View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Returns the events listed in the most recent popup, after checking that the popup exists and
     * is still showing.
     */
    private List<BaseItem> popupEvents() {
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the day popup", popup);
        assertTrue(popup.isShowing());
        android.widget.ListView events = popup.getContentView().findViewById(R.id.popup_event_list);
        return ((com.welmerel.bizcal.view.Popup.PopupAdapter) events.getAdapter()).getEventsList();
    }

    @Test
    public void aTapOnTodayInTheMonthAndYearViewsOpensItsPopupWithTheEvent() {
        com.welmerel.bizcal.view.MonthView month = activity.findViewById(R.id.month_monthview);
        // Polls until the month view has a width, because the cell positions below are derived
        // from its size.
        waitFor("month view laid out", () -> month.getWidth() > 0);
        // The view takes its cell sizes from the canvas of its frame, as the device's renderer gives it.
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.getWidth(), month.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        Calendar today = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(month.getStartDay());
        // The cell index is the number of Julian days from the first day shown in the grid to
        // today.
        int cell = DateTimeUtil.getJulianDay(today) - DateTimeUtil.getJulianDay(start);
        // The grid has 7 columns and 6 rows, and the tap goes to the centre of the cell. For
        // example, cell 17 is column 3 and row 2, so x = 3.5 × width / 7 and y = 2.5 × height / 6.
        tap(month, (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / 6);
        assertEquals("Dentist", popupEvents().get(0).getTitle());
        // The month popup is dismissed so that the year check below fails if the year tap opens no
        // popup of its own, rather than finding this one still showing.
        shadowOf(app).getLatestPopupWindow().dismiss();

        // The year view: a grid of months from January 1980, each with its month and weekday rows above six weeks.
        drawerTap(0);
        androidx.recyclerview.widget.RecyclerView grid = shown().getView().findViewById(R.id.year_grid_view);
        // The adapter position counts months from January 1980; for example, March 2025 gives 45 ×
        // 12 + 2 = 542.
        int position = (today.get(Calendar.YEAR) - 1980) * 12 + today.get(Calendar.MONTH);
        // Scrolling there first makes the item laid out, so the view holder lookup below does not
        // return null.
        grid.scrollToPosition(position);
        settle();
        android.view.View monthView = grid.findViewHolderForAdapterPosition(position).itemView;
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The index is the 1st's offset from the configured week start, wrapped into 0 to 6, plus
        // the day of the month minus one. For example, a 1st on a Wednesday (4) with a Monday
        // start (2) gives (4 − 2 + 7) % 7 = 2, so the 10th is index 11: column 4, row 1.
        int index = (first.get(Calendar.DAY_OF_WEEK) - com.welmerel.bizcal.data.settings.Settings.Time.getWeekStartDay(app) + 7) % 7
                + today.get(Calendar.DAY_OF_MONTH) - 1;
        float cellWidth = (monthView.getWidth() - monthView.getPaddingLeft() - monthView.getPaddingRight()) / 7f;
        // The height inside the padding is split into 8 rows: the month name row, the weekday row
        // and six week rows. That is why the tap's row offset adds 2.5 to the week row.
        float cellHeight = (monthView.getHeight() - monthView.getPaddingTop() - monthView.getPaddingBottom()) / 8f;
        tap(monthView, monthView.getPaddingLeft() + (index % 7 + 0.5f) * cellWidth,
                monthView.getPaddingTop() + (index / 7 + 2.5f) * cellHeight);
        assertEquals("Dentist", popupEvents().get(0).getTitle());
    }

    /** A quick horizontal swipe across half the view (a page, not a free fling), frames drawn as it settles. */
    private static void swipe(android.view.View view, float fromX, float toX) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // One draw is made before the touches, so the view has its sizes from a canvas, as the
        // month view does.
        view.draw(canvas);
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves, each 10 ms and a fifth of the distance apart, ending 50 ms after the down.
        for (int i = 1; i <= 5; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, toX, y, 0));
        // Frames are drawn after the up so the page animation can finish.
        frames(view, canvas);
    }

    /**
     * Draws 60 frames with 16 ms of looper time before each, about 960 ms of animation, then waits
     * for any loads the new position started.
     */
    private static void frames(android.view.View view, android.graphics.Canvas canvas) {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            view.draw(canvas);
        }
        settle();
    }

    @Test
    public void aSwipeInTheWeekViewMovesToTheNextAndPreviousWeek() {
        drawerTap(2);
        android.view.View days = shown().getView().findViewById(R.id.day_multidayview);
        int start = DateTimeUtil.getJulianDay(activity.getShownTimeStart());
        // A swipe from 70% to 20% of the width moves left, to the next week, which starts 7 Julian
        // days later.
        swipe(days, days.getWidth() * 0.7f, days.getWidth() * 0.2f);
        assertEquals(start + 7, DateTimeUtil.getJulianDay(activity.getShownTimeStart()));
        swipe(days, days.getWidth() * 0.2f, days.getWidth() * 0.7f);
        assertEquals(start, DateTimeUtil.getJulianDay(activity.getShownTimeStart()));
    }

    @Test
    public void goToAMonthOrADayAndBackToToday() {
        // The month view picks a month; its rows scroll there frame by frame.
        android.view.View month = activity.findViewById(R.id.month_monthview);
        // The month view is drawn once first, so it has a canvas size before the scroll to the
        // picked month starts.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                month.getWidth(), month.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        // Go-to starts a dialog activity. In the month view it is the month picker, identified by
        // the fragment class name in the intent.
        menu(R.id.main_goto);
        Intent monthPicker = shadowOf(activity).getNextStartedActivity();
        assertTrue(monthPicker.getStringExtra("dialog_fragment_class").endsWith("MonthYearPickerDialogFragment"));
        Calendar inMay = Calendar.getInstance();
        // 1 May of next year, delivered through receiveResult as the picked start time.
        inMay.set(inMay.get(Calendar.YEAR) + 1, Calendar.MAY, 1);
        shadowOf(activity).receiveResult(monthPicker, Activity.RESULT_OK,
                new Intent().putExtra("start_time", inMay.getTimeInMillis()));
        frames(month, canvas);
        assertEquals(Calendar.MAY, activity.getShownTimeSelected().get(Calendar.MONTH));

        // In the week view, go-to opens a day picker instead of the month picker.
        drawerTap(2);
        menu(R.id.main_goto);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertTrue(picker.getStringExtra("dialog_fragment_class").endsWith("DatePickerDialogFragment"));
        Calendar day = Calendar.getInstance();
        // A day 40 days ahead, compared by day of year only.
        day.add(Calendar.DAY_OF_YEAR, 40);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("start_time", day.getTimeInMillis()));
        settle();
        assertEquals(day.get(Calendar.DAY_OF_YEAR), activity.getShownTimeSelected().get(Calendar.DAY_OF_YEAR));

        menu(R.id.main_today_first);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                activity.getShownTimeSelected().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void searchInTheWeekViewShowsOnlyMatchingEvents() {
        drawerTap(2);
        waitFor("the week view shows the event", () -> weekTitles().contains("Dentist"));
        menu(R.id.main_search_in_view);
        assertTrue(activity.getSearchActive());
        android.widget.EditText search = null;
        ViewGroup toolbar = activity.getToolbar();
        // Looks for the search field among the toolbar's direct children; if there are several,
        // the last EditText found is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.EditText) search = (android.widget.EditText) toolbar.getChildAt(i);
        }
        assertNotNull("the search field in the toolbar", search);
        // "Zebra" matches nothing, so the event must disappear from the week view.
        search.setText("Zebra");
        waitFor("no event matches", () -> !weekTitles().contains("Dentist"));
        // Lowercase partial text is expected to bring the event back.
        search.setText("dent");
        waitFor("the event matches", () -> weekTitles().contains("Dentist"));
        // Home closes the search, and the search state must be off afterwards.
        menu(android.R.id.home);
        assertTrue(!activity.getSearchActive());
    }

    @Test
    public void createFromTheToolbarAndFromTheFabMenuTheSettingsTurnOn() {
        drawerTap(2);
        menu(R.id.main_create);
        org.robolectric.shadows.ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), create.intent.getComponent().getClassName());
        // The toolbar's create opens the edit screen with request code 30.
        assertEquals(30, create.requestCode);

        com.welmerel.bizcal.data.settings.Settings.UiFab.setFabEnabled(app, true);
        com.welmerel.bizcal.data.settings.Settings.UiFab.setFabActions(app, new java.util.HashSet<>(List.of("1", "10")));
        com.welmerel.bizcal.data.settings.Settings.UiFab.setFabViews(app, new java.util.HashSet<>(List.of("2")));
        // The options menu is rebuilt so that, once the FAB is on, the toolbar's create item is no
        // longer in the view tree, which is why the lookup below returns null.
        activity.invalidateOptionsMenu();
        settle();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.main_fab_group).getVisibility());
        assertTrue("the toolbar leaves create to the FAB", activity.findViewById(R.id.main_create) == null);
        activity.findViewById(R.id.main_fab_events).performClick();
        assertEquals(EditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 3);
        // The shown time is moved three months ahead, so the FAB's today button has a visible
        // effect.
        activity.setShownTime(later.getTimeInMillis(), true);
        activity.findViewById(R.id.main_fab_today).performClick();
        settle();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                activity.getShownTimeSelected().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void aWeekStartingOnSundayStartsTheMonthRowsAndTheirHeaderOnSunday() {
        // commit writes the preference at once, before the new activity below reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("week_start_day", Calendar.SUNDAY).commit();
        // A second activity is built because the setUp one was created with the old week start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ViewGroup header = activity.findViewById(R.id.month_header_weekdays);
        // The first header cell must hold Sunday's short name from the default locale's symbols.
        assertEquals(new java.text.DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY],
                ((android.widget.TextView) header.getChildAt(0)).getText().toString());
        Calendar first = Calendar.getInstance();
        // The month grid's first day must also fall on a Sunday.
        first.setTimeInMillis(((com.welmerel.bizcal.view.MonthView) activity.findViewById(R.id.month_monthview)).getStartDay());
        assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void aTapOnTheFavouriteBarHidesTheCalendar() {
        // The chips sit in the first child of the favourite bar container, and setUp's single
        // calendar makes one chip.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_favoritebar)).getChildAt(0);
        waitFor("the calendar in the favourite bar", () -> bar.getChildCount() == 1);
        bar.getChildAt(0).performClick();
        waitFor("the calendar saved hidden", () -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars.VISIBLE}, CalendarContract.Calendars._ID + " = ?",
                    new String[]{calendar.getId()}, null)) {
                // After the click, the calendar's VISIBLE column must read 0, which is checked in
                // the provider rather than on screen.
                return c.moveToFirst() && c.getInt(0) == 0;
            }
        });
    }

    /** Opens the agenda and selects the event's row by its time box, which starts the action mode. */
    private AgendaAdapter selectInAgenda() {
        drawerTap(4);
        waitFor("the agenda lists the event", () -> agendaTitles().contains("Dentist"));
        StickyListHeadersListView list = shown().getView().findViewById(R.id.agenda_list);
        android.view.View row = null;
        // Each visible child is matched to its item by adding its index to the first visible
        // position, and the last child whose item is an Event is kept.
        for (int i = 0; i < list.getListChildCount(); i++) {
            android.view.View child = list.getListChildAt(i);
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof Event) row = child;
        }
        assertNotNull("the event's row", row);
        // Tapping the time box selects the row and starts the action mode; the adapter is returned
        // so callers can send action items to it directly.
        row.findViewById(R.id.agenda_item_timebox).performClick();
        settle();
        return (AgendaAdapter) list.getAdapter();
    }

    @Test
    public void theAgendaActionModeDeletesTheSelectedEvent() {
        selectInAgenda();
        // The delete item exists only while the action mode is showing.
        android.view.View delete = activity.findViewById(R.id.agenda_delete);
        assertNotNull("the action mode's delete", delete);
        delete.performClick();
        settle();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        // The confirmation is answered with yes, and untouched_value_1 is sent back exactly as the
        // dialog received it.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("choice", true)
                .putExtra("untouched_value_1", confirm.getStringExtra("untouched_value_1")));
        // The provider is polled until no undeleted row titled Dentist is left.
        waitFor("event deleted", () -> eventCount("Dentist") == 0);
    }

    /** The action mode's overflow entries: copy opens the edit screen on a copy, move to the move dialog. */
    @Test
    public void theAgendaActionModeCopiesAndMovesTheSelectedEvent() {
        AgendaAdapter adapter = selectInAgenda();
        // The copy action is sent straight to the adapter's handler, with a null mode and a
        // RoboMenuItem carrying the copy id.
        adapter.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.agenda_copy));
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.getBooleanExtra("extra_create_copy", false));
        assertTrue(copy.getStringExtra("extra_event").contains("Dentist"));

        // The event is selected again before the move action is sent.
        adapter = selectInAgenda();
        adapter.onActionItemClicked(null, new org.robolectric.fakes.RoboMenuItem(R.id.agenda_move_to));
        org.robolectric.shadows.ShadowActivity.IntentForResult move = shadowOf(activity).getNextStartedActivityForResult();
        // Move opens the move dialog with request code 45.
        assertEquals(45, move.requestCode);
        assertTrue(move.intent.getStringExtra("dialog_fragment_class").endsWith("MoveToDialogFragment"));
    }

    /** The week view's geometry, which it keeps to itself, places the event under the finger. */
    private static float field(Object view, String name) {
        // Reads a private field declared on MultiDayView itself, not one inherited from a
        // superclass, and returns its number as a float. Any reflection failure becomes an
        // AssertionError, so the test fails without declaring checked exceptions.
        try {
            java.lang.reflect.Field f = com.welmerel.bizcal.view.MultiDayView.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(view)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Where the week view shows the event: the middle of its box. */
    private float[] dentistInTheWeek(com.welmerel.bizcal.view.MultiDayView days) {
        waitFor("the week view shows the event", () -> weekTitles().contains("Dentist"));
        BaseItem dentist = null;
        for (BaseItem item : days.getEventList()) if (item != null && "Dentist".equals(item.getTitle())) dentist = item;
        // x is the left bar plus (event day − first shown day + 0.5) day widths, which is the
        // middle of the event's column; for example, a bar of 60, an offset of 3 and a width of
        // 100 give 410. y is the top bar plus the all-day area, minus the vertical scroll, plus
        // (start minute + 30) / 60 hour heights. For the 10:00 start that is 630 / 60 = 10.5 hours
        // down.
        return new float[]{field(days, "mWidthBarLeft") + (dentist.getStartDay() - field(days, "mJulianStartDay") + 0.5f) * field(days, "mWidthPerDay"),
                field(days, "mHeightBarTop") + field(days, "mHeightAllDayArea") - field(days, "mTranslateY")
                        + (dentist.getStartMinute() + 30) / 60f * field(days, "mHeightPerHour")};
    }

    /**
     * The week's selection mode (long press on an event, or the menu's multi selection, whose action
     * mode copies and moves) is a pro feature: the free user is offered it instead.
     */
    @Test
    public void aLongPressOnAnEventInTheWeekViewOffersTheProSelectionModeToTheFreeUser() {
        drawerTap(2);
        com.welmerel.bizcal.view.MultiDayView days = shown().getView().findViewById(R.id.day_multidayview);
        float[] at = dentistInTheWeek(days);
        float x = at[0];
        float y = at[1];
        long now = android.os.SystemClock.uptimeMillis();
        days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch is held 800 ms before the up, longer than the platform's default long-press
        // timeout of 500 ms.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        days.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 800, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // For the free user, the long press opens the go-pro dialog instead of selection mode.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("dialog_fragment_class").endsWith("GoProDialogFragment"));

        // The menu's multi-selection item opens the pro screen for the free user.
        menu(R.id.week_multi_selection_pro);
        assertEquals(GoProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Direct editing (a Pro setting; here the user is in the Pro trial): a tap on an event in the week
     * view opens the edit screen in direct-editing mode, whose delete removes the event.
     */
    @Test
    public void withDirectEditingATapOnAnEventInTheWeekViewOpensTheEditScreenWhoseDeleteRemovesIt() {
        // Starting the pro trial now makes the direct-editing setting take effect for this user.
        SettingsHelper.ProStatus.setTryProForFreeStarted(app, System.currentTimeMillis());
        com.welmerel.bizcal.data.settings.Settings.Week.setWeekDirectEditing(app, true);
        drawerTap(2);
        com.welmerel.bizcal.view.MultiDayView days = shown().getView().findViewById(R.id.day_multidayview);
        float[] at = dentistInTheWeek(days);
        tap(days, at[0], at[1]);
        // 500 ms more looper time lets any delayed handling of the tap run before the started
        // intent is read.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // With direct editing, the tap opens the edit screen with request code 40.
        assertEquals(40, edit.requestCode);
        // The edit screen is built from the very intent the week view started, so it opens on the
        // tapped event.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        settle();
        android.view.View delete = editor.findViewById(R.id.actionbar_delete);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Intent confirm = shadowOf(editor).getNextStartedActivity();
        // The confirmation is answered with yes, sending back untouched_value_1 unchanged, as in
        // the agenda delete.
        shadowOf(editor).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("choice", true)
                .putExtra("untouched_value_1", confirm.getStringExtra("untouched_value_1")));
        waitFor("event deleted", () -> eventCount("Dentist") == 0);
    }

    private List<Event> instances(String title) {
        // Loads events from today's Julian day through the next one and flattens the lists of
        // items into one list. For a daily series this gives two occurrences, today's and
        // tomorrow's, in that order.
        int today = DateTimeUtil.getJulianDay(Calendar.getInstance());
        List<Event> found = new ArrayList<>();
        for (List<BaseItem> day : com.welmerel.bizcal.data.ops.ItemLoaderHelper.loadEvents(app, today, today + 1, null, false, null, false, false)) {
            for (BaseItem item : day) if (title.equals(item.getTitle())) found.add((Event) item);
        }
        return found;
    }

    /**
     * The detail page's delete of a not yet synced series (request 53) picks, in the dialog's own list,
     * "this and future" (0) or "all" (1).
     */
    @Test
    public void aRecurringEventDeletedFromItsDetailPageGoesWholeOrFromThatDayOn() {
        // The calendar's account type and name are changed and it is inserted again, and the
        // series below are filed under its id after this insert.
        calendar.setAccountType("com.google");
        calendar.setName("Work");
        calendar.insertBlocking(app);
        // Choice 1 ("all") runs first and choice 0 ("this and future") second, each on its own
        // series, so the two results can be checked separately.
        for (int choice = 1; choice >= 0; choice--) {
            Event series = new Event();
            series.setCollectionId(calendar.getId());
            series.setAccountName(calendar.getAccountName());
            series.setAccountType(calendar.getAccountType());
            // Each series gets its own title so that its rows can be counted apart from the
            // other's.
            series.setTitle("Standup" + choice);
            series.setDtstart(todayAt(9));
            series.setDuration("PT15M");
            series.setTimeZone("UTC");
            // A daily series of 5 occurrences, each 15 minutes long, starting today at 09:00 UTC.
            series.setRrule("FREQ=DAILY;COUNT=5");
            series.save(app, -1, null);
            settle();
            // Choice 1 opens occurrence 0 (today's); choice 0 opens occurrence 1 (tomorrow's), so
            // "this and future" should leave only today's occurrence.
            activity.showEvent(instances("Standup" + choice).get(1 - choice), 0);
            settle();
            menu(R.id.detail_delete);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(53, pick.requestCode);
            com.welmerel.bizcal.ui.dialogs.DialogActivity dialog = Robolectric.buildActivity(
                    com.welmerel.bizcal.ui.dialogs.DialogActivity.class, pick.intent).setup().get();
            android.widget.ListView rows = dialog.findViewById(R.id.dialog_list);
            // The dialog's row at the choice's position is tapped, which sets the dialog
            // activity's result.
            rows.performItemClick(rows.getChildAt(choice), choice, choice);
            // The dialog's result code and intent are passed back to the main activity as the
            // answer to request 53.
            shadowOf(activity).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            settle();
        }
        // "All" must remove every row of the first series.
        assertEquals("all: the series is gone", 0, eventCount("Standup1"));
        List<Event> left = instances("Standup0");
        // "This and future" from tomorrow must leave exactly one occurrence in the two-day window,
        // and it must be today's.
        assertEquals("this and future: only today's stays", 1, left.size());
        assertEquals(DateTimeUtil.getJulianDay(Calendar.getInstance()), left.get(0).getStartDay());
    }
}

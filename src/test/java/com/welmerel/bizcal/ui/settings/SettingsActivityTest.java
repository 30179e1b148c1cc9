/*
 * Robolectric tests that drive the settings screens by tapping their list rows as a user does,
 * then check the stored setting or what MainActivity shows afterwards. open or fromDrawer builds a
 * SettingsActivity. walk splits a slash path into preference keys; for each key it takes the
 * fragment shown at that moment (content), finds the row and taps it (tap). backToHeaders presses
 * back until the header fragment is on top again. Pickers started for a result are never run: the
 * test hands the activity's shadow a result intent it builds itself. Tests that use fromDrawer
 * keep mMain and mSettingsIntent, so the main activity can later receive the settings result and
 * be checked.
 */
package com.welmerel.bizcal.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.provider.TasksProvider;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.SeekbarPreference;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * The settings screens, opened as the app opens them: the drawer of MainActivity, or SettingsActivity's own intent. Runs with
 * BizCalApplication (the maintenance screen reads its Google availability).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application mApp;
    /**
     * The main activity and the intent its drawer started are set only by fromDrawer, so a test
     * that reads either must have called it first.
     */
    private MainActivity mMain;
    private Intent mSettingsIntent;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Calendar read and write permissions are granted for every test before any screen is
        // built.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
    }

    /**
     * Builds SettingsActivity from its own intent, which names the fragment class to show and a
     * fixed title, and runs it through setup (create, start, resume) so its content is in place.
     */
    private SettingsActivity open(Class<?> screen) {
        return Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getIntent(mApp, screen.getName(), "title")).setup().get();
    }

    private static PreferenceFragment content(SettingsActivity activity) {
        // Pending fragment transactions are flushed and the main looper idled first, so a screen
        // that a tap just replaced is the one found in settings_content; without this the previous
        // fragment could still be returned.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    /** Taps the row of a preference in the screen's list, as a user does. */
    private static void tap(PreferenceFragment fragment, Preference preference) {
        // The adapter is searched rather than the visible children, so rows scrolled out of view
        // are found too; the match is by identity, so the argument must be the very Preference
        // object the list holds.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // A preference absent from the adapter, for example one hidden or removed from its screen,
        // fails the test with its key.
        throw new AssertionError("not shown: " + preference.getKey());
    }

    /** MainActivity's drawer row 13 starts the settings, as a user opens them. */
    private SettingsActivity fromDrawer() {
        ReturningUser.setUp(100000);
        mMain = ReturningUser.start();
        mSettingsIntent = ReturningUser.openFromDrawer(mMain, 13);
        // Before building SettingsActivity from it, checks that the drawer intent really targets
        // SettingsActivity, so mSettingsIntent can later be fed back to mMain as the result of
        // that exact request.
        assertEquals(SettingsActivity.class.getName(), mSettingsIntent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, mSettingsIntent).setup().get();
    }

    /** Taps the rows named by the path (header, sub-screen ...) and returns the last screen and row. */
    private static Preference walk(SettingsActivity activity, String path) {
        Preference preference = null;
        // Each segment is looked up in the screen shown at that moment: for
        // "times/week_start_day", "times" is found among the headers and tapped, then
        // "week_start_day" is found in the fragment that tap opened. The last segment's preference
        // is returned after it too has been tapped.
        for (String key : path.split("/")) {
            PreferenceFragment screen = content(activity);
            preference = screen.findPreference(key);
            assertNotNull(path, preference);
            tap(screen, preference);
        }
        return preference;
    }

    /**
     * Presses back one level at a time, because walk may have gone two or three screens deep.
     */
    private static void backToHeaders(SettingsActivity activity) {
        while (!(content(activity) instanceof SettingsFragment)) activity.onBackPressed();
    }

    @Test
    public void everyHeaderOpensItsScreenAndBackReturnsToTheHeaders() {
        SettingsActivity activity = fromDrawer();
        PreferenceGroup root = content(activity).getPreferenceScreen();
        int opened = 0;
        // The header screen has two levels: categories at the root and header rows inside each, so
        // every root child is cast to a group.
        for (int c = 0; c < root.getPreferenceCount(); c++) {
            PreferenceGroup category = (PreferenceGroup) root.getPreference(c);
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                Preference header = category.getPreference(i);
                if ("attachments".equals(header.getKey())) {
                    continue; // refused for a free user, see the pro test
                }
                walk(activity, header.getKey());
                PreferenceFragment screen = content(activity);
                // The header's fragment attribute names the class the tap must have shown.
                assertEquals(header.getFragment(), screen.getClass().getName());
                // The theme colour screen is left out of the row count check; its content is the
                // separate themecolor_list, which the theme tests check.
                if (!(screen instanceof ThemeColorPreferences)) {
                    assertTrue(header.getKey(), screen.getPreferenceScreen().getPreferenceCount() > 0);
                }
                activity.onBackPressed();
                assertTrue(content(activity) instanceof SettingsFragment);
                opened++;
            }
        }
        // 16 headers open besides attachments, so adding or removing a header changes this count.
        assertEquals(16, opened);
    }

    @Test
    public void weekStartDayPickedInTheListIsShownByTheMonthViewOnReturn() {
        SettingsActivity activity = fromDrawer();
        Preference weekStart = walk(activity, "times/week_start_day");
        // Monday is still stored, because the tap has only started the list picker.
        assertEquals(Calendar.MONDAY, Settings.Time.getWeekStartDay(activity));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The list picker answers with the chosen row; the key travels back untouched.
        Intent answer = new Intent().putExtra("selected_position", 0)
                .putExtra("untouched_value_1", weekStart.getKey());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        // Position 0 is stored as Calendar.SUNDAY, so row 0 of the week start list holds Sunday.
        assertEquals(Calendar.SUNDAY, Settings.Time.getWeekStartDay(activity));

        // Leaving the headers finishes the activity; main then gets the cancelled result for its
        // drawer request, and idling runs whatever that result posts before the month header is
        // read.
        backToHeaders(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(mMain).receiveResult(mSettingsIntent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        android.view.View month = mMain.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        ViewGroup weekdays = month.findViewById(R.id.month_header_weekdays);
        // The first weekday column now reads "Sun", the short name of the new start day.
        assertEquals("Sun", ((TextView) weekdays.getChildAt(0)).getText().toString());
    }

    /** One switch on each screen, tapped as a user does, changes what the program reads. */
    @Test
    public void aSwitchOnEachScreenChangesTheSettingTheProgramReads() {
        SettingsActivity activity = open(SettingsFragment.class);
        // A LinkedHashMap keeps the screens visited in a fixed order. Each key is a walk path
        // ending on a switch, and each value reads the setting behind that switch.
        Map<String, Predicate<Context>> switches = new LinkedHashMap<>();
        switches.put("times/use_home_time_zone", Settings.Time::getUseHomeTimeZone);
        switches.put("appearance/hide_declined_events", Settings.Ui::getHideDeclinedEvents);
        switches.put("appearance/fab/fab_enabled", Settings.UiFab::getFabEnabled);
        switches.put("appearance/emoticons/emoticons_enabled", Settings.UiEmoticons::getEmoticonsEnabled);
        switches.put("reminder/reminder_general/use_led", Settings.ReminderGeneral::getUseLed);
        switches.put("reminder/reminder_ongoing/is_enabled", Settings.ReminderOngoing::getIsEnabled);
        switches.put("year/year_view_only_show_upcoming_months", Settings.Year::getYearViewOnlyShowUpcomingMonths);
        switches.put("month/show_week_numbers", Settings.Month::getShowWeekNumbers);
        switches.put("week/week_show_event_time", Settings.Week::getWeekShowEventTime);
        switches.put("day/day_show_tasks", Settings.Day::getDayShowTasks);
        switches.put("agenda/agenda_show_empty_days", Settings.Agenda::getAgendaShowEmptyDays);
        switches.put("tasks/tasks_show_map_icon", Settings.Tasks::getTasksShowMapIcon);
        switches.put("detail/collapse_description", Settings.Detail::getCollapseDescription);
        for (Map.Entry<String, Predicate<Context>> e : switches.entrySet()) {
            // The value is read before the tap, so the test works with whichever default the
            // setting starts at; the tap on the switch row must flip it.
            boolean before = e.getValue().test(activity);
            walk(activity, e.getKey());
            assertEquals(e.getKey(), !before, e.getValue().test(activity));
            // Each path starts from the headers, so the loop returns there after every switch.
            backToHeaders(activity);
        }
        // The calendar colours screen: a tap on the other set of colours picks it.
        walk(activity, "appearance/calendar_colors");
        // The current set is read and the other set's view clicked, so the click always changes
        // the stored value.
        boolean dark = SettingsHelper.UiCalendarColors.getCalendarColorTheme(activity);
        content(activity).getView().findViewById(dark ? R.id.onboarding_calendar_colors_bright
                : R.id.onboarding_calendar_colors_dark).performClick();
        assertEquals(!dark, SettingsHelper.UiCalendarColors.getCalendarColorTheme(activity));
    }

    /** A row picked in a list on the other screens is stored as that row's value. */
    @Test
    public void aListRowPickedOnEachScreenIsStored() {
        SettingsActivity activity = open(SettingsFragment.class);
        Map<String, ToIntFunction<Context>> lists = new LinkedHashMap<>();
        lists.put("standards/standard_event_time", Settings.EventDefaults::getStandardEventTime);
        lists.put("reminder/reminder_snooze/snooze_all", Settings.ReminderSnooze::getSnoozeAll);
        lists.put("appearance/start_view", Settings.Ui::getStartView);
        lists.put("week/week_view_startup_days", Settings.Week::getWeekViewStartupDays);
        lists.put("createandedit/create_shows", Settings.CreateEdit::getCreateShows);
        for (Map.Entry<String, ToIntFunction<Context>> e : lists.entrySet()) {
            // walk ends on the list row, so the cast holds only for keys whose last segment is an
            // IntListPreference.
            IntListPreference list = (IntListPreference) walk(activity, e.getKey());
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            int row = 0; // another plain value: a negative one opens a dialog of its own
            while (list.getEntryValues()[row] == e.getValue().applyAsInt(activity) || list.getEntryValues()[row] < 0) row++;
            // The answer names the picked row and echoes the preference key under
            // untouched_value_1, as the week start answer does.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("selected_position", row).putExtra("untouched_value_1", list.getKey()));
            // The setting must now read the entry value at the picked row.
            assertEquals(e.getKey(), list.getEntryValues()[row], e.getValue().applyAsInt(activity));
            backToHeaders(activity);
        }
    }

    /** A tasks provider whose query gives no cursor (as the system may answer). */
    public static class NoCursorTasksProvider extends TasksProvider {
        /**
         * Every query answers null, whatever the uri, projection or selection, so any reader of
         * this authority gets no cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }

    @Test
    public void defaultsScreenOpensWhenTheTaskListsQueryGivesNoCursor() {
        SettingsActivity activity = open(SettingsFragment.class);
        // The provider is created under TasksContract.AUTHORITY after the activity starts and
        // before the defaults screen opens, so that screen's task-list query reaches it.
        Robolectric.buildContentProvider(NoCursorTasksProvider.class).create(TasksContract.AUTHORITY);
        Preference taskList = walk(activity, "standards/standard_task_list");
        // With no cursor the screen still opens, and the row's summary is the
        // pref_eventdefaults_tasklist_last string.
        assertEquals(mApp.getString(R.string.pref_eventdefaults_tasklist_last), taskList.getSummary().toString());
    }

    @Test
    public void proPreferenceIsLockedForAFreeUser() {
        SettingsActivity activity = open(WeekPreferences.class);
        PreferenceFragment week = content(activity);
        Preference directEditing = week.findPreference("week_direct_editing");
        // Before any tap, the row's summary already shows the pro_feature string.
        assertEquals(mApp.getString(R.string.pro_feature), directEditing.getSummary().toString());

        tap(week, directEditing);

        // The tap leaves the setting off and starts GoProActivity for a result instead.
        assertFalse(Settings.Week.getWeekDirectEditing(activity));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoProActivity.class.getName(), started.intent.getComponent().getClassName());

        // The attachments screen is a pro screen as well: its header opens nothing.
        SettingsActivity headers = open(SettingsFragment.class);
        // A fresh activity on the headers; tapping attachments must leave the header fragment on
        // top.
        walk(headers, "attachments");
        assertTrue(content(headers) instanceof SettingsFragment);
    }

    @Test
    public void weekdayColourPickedForTheThemeIsStoredAndShownInThePreview() {
        SettingsActivity activity = open(ThemeColorPreferences.class);
        content(activity);
        // The theme screen adds its preview as a support fragment, found here by its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ThemeColorPreferencePreview"));

        // Row 1 of the colour list holds the weekday swatches.
        ListView list = activity.findViewById(R.id.themecolor_list);
        ViewGroup monday = list.getChildAt(1).findViewById(R.id.themecolor_monday);
        // Clicking the first swatch of the Monday group starts the colour picker.
        monday.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), picker.intent.getComponent().getClassName());

        int picked = 0xFF3366CC;
        // The answer names the key monday_color_light under untouched_value_1, and getMondayColor
        // must then return the picked colour.
        Intent answer = new Intent().putExtra("selected_color", picked)
                .putExtra("untouched_value_1", "monday_color_light");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        // Idling lets the list rebind before row 1 is read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(picked, SettingsHelper.Themecolor.getMondayColor(activity));
        // Row 1 is looked up again because the list may have replaced its child views; its swatch
        // background must now be the picked colour.
        monday = list.getChildAt(1).findViewById(R.id.themecolor_monday);
        assertEquals(picked, ((ColorDrawable) monday.getChildAt(0).getBackground()).getColor());
    }

    /** A theme picked in the colour settings is the one MainActivity starts again with when the user returns. */
    @Test
    public void themePickedInTheColourSettingsIsMainActivitysThemeOnReturn() {
        ReturningUser.setUp(100000);
        SettingsHelper.ProStatus.setTryProForFreeStarted(mApp, System.currentTimeMillis()); // the dark theme is Pro
        // The controller is kept so main can be paused and stopped while the settings run and
        // restarted afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent settings = ReturningUser.openFromDrawer(main.get(), 13);
        main.pause().stop();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        walk(activity, "colors");
        content(activity);
        ListView list = activity.findViewById(R.id.themecolor_list);
        list.getChildAt(0).findViewById(R.id.themecolor_item_theme).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The answer carries only selected_theme 1; the check at the end shows that 1 is stored as
        // the dark theme.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_theme", 1));
        assertEquals(1, Settings.Themecolor.getTheme(activity));
        backToHeaders(activity);
        activity.onBackPressed();

        // After the theme change, restarting main makes it start a new MainActivity and finish
        // itself; ReturningUser.started returns the intent it started.
        main.restart().resume();
        Intent again = ReturningUser.started(main.get(), MainActivity.class);
        assertTrue(main.get().isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        TypedValue background = new TypedValue();
        restarted.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The new activity's window background resolves to the dark body colour.
        assertEquals(restarted.getColor(R.color.theme_dark_body_bg), background.data);
    }

    /** A font size set with its seekbar is the size of the text it names: the description on a detail page. */
    @Test
    public void fontSizeSetWithItsSeekbarScalesTheDetailPageText() {
        ReturningUser.setUp(100000);
        SettingsHelper.ProStatus.setTryProForFreeStarted(mApp, System.currentTimeMillis()); // font sizes are Pro
        MainActivity main = ReturningUser.start();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, ReturningUser.openFromDrawer(main, 13)).setup().get();
        walk(activity, "appearance/font_sizes");
        PreferenceFragment fonts = content(activity);
        ListView list = fonts.getView().findViewById(android.R.id.list);
        int row = 0;
        while (list.getAdapter().getItem(row) != fonts.findPreference("font_event_description")) row++;
        SeekBar seekBar = list.getAdapter().getView(row, null, list).findViewById(R.id.seekbar);
        seekBar.setProgress(10); // 50 % + 10 steps of 10
        // The stored value is checked only after the listener's onStopTrackingTouch has run, as it
        // does at the end of a real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(150, Settings.UiFontsize.getFontEventDescription(activity));

        Task task = new Task();
        // A local task with a description gives the detail page text whose size is measured.
        task.setCollectionId("local_tasklist");
        task.setTitle("Read");
        task.setDescription("Chapter two");
        task.setTimeZone("UTC");
        task.saveBlocking(mApp, 0, null, false);
        // The saved task is found by its title among the loaded items and shown in main.
        for (BaseItem item : TaskLoaderHelper.loadTasks(mApp, null, true, false, 0, false)) {
            if ("Read".equals(item.getTitle())) main.showEvent(item, 0);
        }
        ShadowLooper.idleMainLooper();
        TextView description = main.findViewById(R.id.detail_event_description);
        // The expected size is a plain TextView's default size times 1.5, so the stored 150 acts
        // as 150 percent of the default size.
        assertEquals(new TextView(main).getTextSize() * 1.5f, description.getTextSize(), 0.01f);
    }

    /** A seekbar declared with a minimum and a summary format shows its value in that format. */
    @Test
    public void seekbarWithMinimumShowsItsSummaryFormat() {
        SeekbarPreference seek = new SeekbarPreference(mApp, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekMin, "5").addAttribute(R.attr.seekSummary, "@string/day_number_short").build());
        seek.setValue(20);
        // Value 20 with the day_number_short format gives the summary "20d".
        assertEquals("20d", seek.getSummary().toString());
    }

    /** A short answer edited in its dialog is stored under the new text; one saved unchanged stays. */
    @Test
    public void shortAnswerEditedInItsDialogIsStored() {
        SettingsActivity activity = open(SettingsFragment.class);
        walk(activity, "detail/short_answers");
        PreferenceFragment answers = content(activity);
        Preference row = answers.getPreferenceScreen().getPreference(0);
        // The first row's key is kept so the test can check that the old entry is gone after the
        // edit.
        String old = row.getKey();
        // The same text is applied twice: the first answer changes the row, the second saves it
        // unchanged, and the text must stay stored both times.
        for (String text : new String[]{"On my way", "On my way"}) {
            tap(answers, row);
            ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
            // untouched_value_1 is copied from the dialog's own intent, which ties the answer to
            // this row.
            shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra("text", text)
                    .putExtra("untouched_value_1", dialog.intent.getStringExtra("untouched_value_1")));
            assertEquals(text, row.getSummary().toString());
            assertTrue(SettingsHelper.Detail.getShortAnswers(activity).contains(text));
        }
        assertFalse(SettingsHelper.Detail.getShortAnswers(activity).contains(old));
    }

    /** A short answer created with the text of one already listed is not listed twice. */
    @Test
    public void shortAnswerCreatedTwiceIsListedOnce() {
        SettingsActivity activity = open(SettingsFragment.class);
        walk(activity, "detail/short_answers");
        PreferenceFragment answers = content(activity);
        int rows = answers.getPreferenceScreen().getPreferenceCount();
        answers.onOptionsItemSelected(new RoboMenuItem(R.id.shortanswers_create));
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
                new Intent().putExtra("text", answers.getPreferenceScreen().getPreference(0).getKey()));
        assertEquals(rows, answers.getPreferenceScreen().getPreferenceCount());
    }

    /** A toolbar colour picked in the colour settings is MainActivity's toolbar colour on return. */
    @Test
    public void toolbarColourPickedInTheColourSettingsIsShownByMainActivityOnReturn() {
        SettingsHelper.ProStatus.setTryProForFreeStarted(mApp, System.currentTimeMillis()); // the colours are Pro
        SettingsActivity activity = fromDrawer();
        walk(activity, "colors");
        content(activity);
        ListView list = activity.findViewById(R.id.themecolor_list);
        ((ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.themecolor_actionbar)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        int picked = 0xFF3366CC;
        // This answer holds only the colour, with no untouched_value_1.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_color", picked));
        backToHeaders(activity);
        activity.onBackPressed();

        // Main gets the cancelled result for its drawer request and idles; its toolbar background
        // must then be the picked colour.
        shadowOf(mMain).receiveResult(mSettingsIntent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(picked, ((ColorDrawable) mMain.getToolbar().getBackground()).getColor());
    }
}

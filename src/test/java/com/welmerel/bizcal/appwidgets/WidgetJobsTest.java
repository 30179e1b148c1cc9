package com.welmerel.bizcal.appwidgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.appwidgets.factory.WidgetService;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderAgenda;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDay;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDayPro;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderIcon;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderTask;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderWeek;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;
import com.welmerel.bizcal.ui.settings.importexport.SearchSdCard;
import com.welmerel.bizcal.util.DateTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widget jobs from the host's entries: an update broadcast draws each widget type, the month
 * and week widgets' next and reset actions move them, the list widgets' factories fill their rows
 * from the calendar and tasks providers, a row tap opens the item, the configure activity saves a
 * chosen type per widget id and imports settings exported from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWallpaperManagerHost.class, ShadowImageViewHost.class})
public class WidgetJobsTest {

    // Set in setUp, which JUnit runs before every test, so each test gets its own application,
    // widget-manager shadow and calendar.
    private Context context;
    private ShadowAppWidgetManager widgets;
    private CalendarModel calendar;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        HostProviders.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        calendar = HostProviders.localCalendar("local_account", "Home", 0xFF1E88E5);
        calendar.insertBlocking(context);
    }

    // The error layout is only the widget's initial view. The properties saved for the id are what
    // let a later update draw the chosen type; a widget without them shows the "not configured"
    // text, as the configure test checks.
    private int addWidget(Class<? extends WidgetProvider> provider, WidgetType type) {
        int id = widgets.createWidget(provider, R.layout.appwidget_layout_error);
        SettingsHelper.Widget.setWidgetPreferences(context, id, new WidgetProperties(type, context));
        return id;
    }

    // Calls onReceive on a new provider instance rather than sending a broadcast. The extra keys
    // are the raw strings the providers read the ids and the timestamp from; updates and resets
    // pass 0. Idling the main looper for up to two seconds lets posted drawing work finish before
    // the caller reads widgets.getViewFor.
    private void send(Class<? extends WidgetProvider> provider, String action, int id, long timestamp) throws Exception {
        Intent intent = new Intent(context, provider).setAction(action);
        intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{id});
        intent.putExtra("appwidget.factory.intent.extra.timestamp", timestamp);
        provider.getDeclaredConstructor().newInstance().onReceive(context, intent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // Reads the month title from the view the shadow last rendered for the id, so it reflects the
    // most recent send.
    private String monthShown(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_layout_month_month)).getText().toString();
    }

    // Adds a fresh widget on each call, so repeated checks never share an id or its stored
    // properties.
    private boolean listShows(Class<? extends WidgetProvider> provider, WidgetType type, String title) {
        return row(addWidget(provider, type), type, title) != null;
    }

    // The extras name the widget id and the type by its ordinal, as the service reads them.
    // onCreate and then onDataSetChanged run in the order a host calls them, and getCount is only
    // meaningful after the latter.
    private RemoteViewsService.RemoteViewsFactory factory(int id, WidgetType type) {
        Intent service = new Intent(context, WidgetService.class);
        service.putExtra("appwidget.intent.update.appwidget.ids", id);
        service.putExtra("appwidget.factory.key.widgettype.index", type.ordinal());
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(service);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    // Each row is applied (inflated) to compare its title; contentEquals is used because getText
    // returns a CharSequence. The match is returned as a fresh getViewAt so the caller can read
    // its actions. The result is null when no row matches or the factory has no rows.
    private RemoteViews row(int id, WidgetType type, String title) {
        RemoteViewsService.RemoteViewsFactory factory = factory(id, type);
        for (int i = 0; i < factory.getCount(); i++) {
            TextView row = factory.getViewAt(i).apply(context, null).findViewById(R.id.appwidget_listitem_text_title);
            if (row != null && title.contentEquals(row.getText())) {
                return factory.getViewAt(i);
            }
        }
        return null;
    }

    // the launcher fills the list's template with the tapped view's fill-in intent and sends it
    private void tap(int id, RemoteViews row, int viewId) throws Exception {
        // The list's PendingIntent template is read from the list view's tag. It is copied before
        // fillIn so the saved intent stays unchanged. With flags 0, fillIn sets only the fields
        // that are empty in the template and merges the row's extras. The base WidgetProvider then
        // receives the result, whichever provider drew the widget.
        PendingIntent template = (PendingIntent) widgets.getViewFor(id).findViewById(R.id.appwidget_layout_list).getTag();
        Intent sent = new Intent(shadowOf(template).getSavedIntent());
        sent.fillIn(fillInIntent(row, viewId), 0);
        new WidgetProvider().onReceive(context, sent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // the fill-in intent a row sets on a view (RemoteViews keeps it in its hidden click action)
    private static Intent fillInIntent(RemoteViews row, int viewId) throws Exception {
        // Scans the row's actions for a SetOnClickResponse on the given view. The view id is
        // declared on that action's superclass, which is why base is passed, and the intent sits
        // in the response's mFillIntent. Finding no such action fails the test with an
        // AssertionError.
        for (Object action : (List<?>) field(row, RemoteViews.class, "mActions")) {
            Class<?> base = action.getClass().getSuperclass();
            if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (int) field(action, base, "mViewId") == viewId) {
                Object response = field(action, action.getClass(), "mResponse");
                return (Intent) field(response, response.getClass(), "mFillIntent");
            }
        }
        throw new AssertionError("no fill-in intent on the view");
    }

    // getDeclaredField does not search superclasses, so type must be the class that declares the
    // field.
    private static Object field(Object object, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    // Returns the first loaded task whose title matches, or null. Callers call methods on the
    // result directly, so a missing task ends the test with an exception.
    private Task loadTask(String title) {
        for (BaseItem item : TaskLoaderHelper.loadTasks(context, null, true, false, 0, false)) {
            if (title.equals(item.getTitle())) return (Task) item;
        }
        return null;
    }

    // a narrow widget shows the short name, a wide one the full name that starts with it
    private static String monthName(Calendar calendar) {
        // "MMM" gives the short month name, e.g. "Mar" in English, which both "Mar" and "March"
        // contain, so the contains checks hold for a narrow or a wide widget.
        return DateFormat.format("MMM", calendar).toString();
    }

    @Test
    public void theMonthWidgetShowsThisMonthAndMovesToTheNextAndBack() throws Exception {
        // The first update passes timestamp 0 and must show the current month. "Next" is sent with
        // now's time and must show one month later, e.g. December moves to January of the next
        // year. The reset must bring back the current month.
        int id = addWidget(WidgetProvider.class, WidgetType.MONTH);
        send(WidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id, 0);
        Calendar now = Calendar.getInstance();
        assertTrue(monthShown(id).contains(monthName(now)));

        send(WidgetProvider.class, "appwidget.factory.intent.action.month.show.next", id, now.getTimeInMillis());
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MONTH, 1);
        assertTrue(monthShown(id).contains(monthName(next)));

        send(WidgetProvider.class, "appwidget.factory.intent.action.month.reset", id, 0);
        assertTrue(monthShown(id).contains(monthName(now)));
    }

    @Test
    public void theWeekWidgetMovesToTheNextWeekAndBack() throws Exception {
        // Week numbers are switched on so the week-number view has text to compare. The test only
        // checks that "next" changes the text and that "reset" restores it exactly.
        int id = widgets.createWidget(WidgetProviderWeek.class, R.layout.appwidget_layout_error);
        WidgetProperties properties = new WidgetProperties(WidgetType.WEEK, context);
        properties.setShowWeekNumbers(true);
        SettingsHelper.Widget.setWidgetPreferences(context, id, properties);
        send(WidgetProviderWeek.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id, 0);
        String thisWeek = weekShown(id);

        send(WidgetProviderWeek.class, "appwidget.factory.intent.action.week.show.next", id, System.currentTimeMillis());
        assertNotEquals(thisWeek, weekShown(id));

        send(WidgetProviderWeek.class, "appwidget.factory.intent.action.week.reset", id, 0);
        assertEquals(thisWeek, weekShown(id));
    }

    private String weekShown(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_layout_grid_weeknumber)).getText().toString();
    }

    @Test
    public void anUpdateBroadcastDrawsEachWidgetTypeInItsOwnLayout() throws Exception {
        // Each row holds a provider, its type and a view id found in that type's layout; agenda
        // and task share one id. Finding the view proves the update drew that layout rather than
        // the error one.
        Object[][] widgetsAndViews = {
                {WidgetProviderAgenda.class, WidgetType.AGENDA, R.id.appwidget_layout_agenda_day},
                {WidgetProviderTask.class, WidgetType.TASK, R.id.appwidget_layout_agenda_day},
                {WidgetProviderDay.class, WidgetType.DAY, R.id.appwidget_layout_day_day},
                {WidgetProviderDayPro.class, WidgetType.DAYPRO, R.id.appwidget_layout_daypro_day},
                {WidgetProviderIcon.class, WidgetType.ICON, R.id.appwidget_layout_icon_text_day}};
        // Added before the loop because the icon widget sizes itself from the home launcher, which
        // must resolve when its update runs.
        addHomeLauncher();
        for (Object[] widget : widgetsAndViews) {
            @SuppressWarnings("unchecked") Class<? extends WidgetProvider> provider = (Class<? extends WidgetProvider>) widget[0];
            int id = addWidget(provider, (WidgetType) widget[1]);
            send(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id, 0);
            // The type's name is the failure message, so a failing assertion says which widget
            // type was not drawn.
            assertNotNull(widget[1].toString(), widgets.getViewFor(id).findViewById((int) widget[2]));
        }
    }

    @Test
    public void theListFactoriesFillTheirRowsAndATapOpensTheItem() throws Exception {
        // The event runs 30 minutes (1,800,000 ms) from now in the inserted calendar, and the task
        // starts now in the local task list, so both fall on today's rows.
        long start = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 1800000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("Tax return");
        task.setDtstart(start);
        task.saveBlocking(context, 0, null, false);

        assertTrue(listShows(WidgetProviderAgenda.class, WidgetType.AGENDA, "Dentist"));
        assertTrue(listShows(WidgetProviderDay.class, WidgetType.DAY, "Dentist"));
        assertTrue(listShows(WidgetProviderTask.class, WidgetType.TASK, "Tax return"));

        // A list-item intent is built by hand with an item id and a type code, and the test only
        // asserts that onReceive started some activity.
        Intent tap = new Intent(context, WidgetProvider.class).setAction("appwidget.factory.intent.action.list.item");
        tap.putExtra("appwidget.factory.intent.extra.item.id", "1");
        tap.putExtra("appwidget.factory.intent.extra.item.type", 12399712);
        new WidgetProvider().onReceive(context, tap);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTaskRowsTickAndPostponeSentFromTheLauncherCompleteAndMoveTheTask() throws Exception {
        // The task is due yesterday, so postponing it by one day from today should land on
        // tomorrow. The expected day is taken as tomorrow's Julian day, and settle polls up to 200
        // rounds for the background save.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("Renew passport");
        task.setDtstart(yesterday.getTimeInMillis());
        task.setDtend(yesterday.getTimeInMillis());
        task.saveBlocking(context, 0, null, false);
        int id = addWidget(WidgetProviderTask.class, WidgetType.TASK);
        send(WidgetProviderTask.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id, 0);

        // postponed by the default time (one day): due tomorrow
        tap(id, row(id, WidgetType.TASK, "Renew passport"), R.id.appwidget_listitem_image_postpone);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        int dueDay = DateTimeUtil.getJulianDay(tomorrow);
        // the task is saved in the background
        ImportExportJobs.settle(() -> loadTask("Renew passport").getEndDay() == dueDay, 200);
        assertEquals(dueDay, loadTask("Renew passport").getEndDay());

        // The row is fetched again after the postpone, since the factory rebuilds its rows from
        // the saved task.
        tap(id, row(id, WidgetType.TASK, "Renew passport"), R.id.appwidget_listitem_image_task);
        assertTrue(loadTask("Renew passport").isStatus());
    }

    @Test
    public void aTaskWidgetSortedByPriorityHeadsALowPriorityTask() throws Exception {
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("Water the plants");
        task.setDtstart(System.currentTimeMillis());
        // A priority of -1 together with sort order 2 is expected to produce exactly two rows. The
        // count includes the header, so only this one task may appear under it.
        task.setPriority(-1);
        task.saveBlocking(context, 0, null, false);
        int id = widgets.createWidget(WidgetProviderTask.class, R.layout.appwidget_layout_error);
        WidgetProperties properties = new WidgetProperties(WidgetType.TASK, context);
        properties.setSortOrder(2);
        SettingsHelper.Widget.setWidgetPreferences(context, id, properties);

        // the header row "Low" and the task's row
        assertEquals(2, factory(id, WidgetType.TASK).getCount());
    }

    // the icon widget sizes itself for the home screen's launcher, which every device has
    private void addHomeLauncher() {
        // Registers a launcher activity with a MAIN/HOME/DEFAULT filter, so a query for the home
        // activity resolves. addActivityIfNotPresent keeps a repeat call from adding a second
        // activity.
        ComponentName launcher = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, home);
    }

    @Test
    public void aWeekWidgetWithAThemeAbove1TurnedIntoAnIconIsFullyOpaque() {
        // Switching the type to ICON after setting theme 3 is asserted to reset the theme to 0 and
        // the background transparency to 100.
        addHomeLauncher();
        WidgetProperties properties = new WidgetProperties(WidgetType.WEEK, context);
        properties.setTheme(3);
        properties.setWidgetType(WidgetType.ICON, context);
        assertEquals(0, properties.getTheme());
        assertEquals(100, properties.getBackgroundTransparency());
    }

    @Test
    public void drawingAMonthWidgetKeepsThePictureOfAWidgetWhoseIdStartsWithItsId() throws Exception {
        // Adds month widgets until one's decimal id begins with the first one's digits, e.g. 1 and
        // 10. The other widget is drawn first and the first widget second. The other widget's
        // picture, whose file name begins "MONTH_<other>_", must still be in widget_images
        // afterwards, so drawing the first must not remove it.
        int first = addWidget(WidgetProvider.class, WidgetType.MONTH);
        int other;
        do {
            other = addWidget(WidgetProvider.class, WidgetType.MONTH);
        } while (!String.valueOf(other).startsWith(String.valueOf(first)));
        send(WidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, other, 0);
        send(WidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, first, 0);

        String[] pictures = new File(context.getFilesDir(), "widget_images").list();
        String prefix = WidgetType.MONTH + "_" + other + "_";
        assertTrue(Arrays.stream(pictures).anyMatch(name -> name.startsWith(prefix)));
    }

    @Test
    public void theDayProFactoryFillsItsRowsWithTheDaysTasks() throws Exception {
        Task task = new Task();
        task.setCollectionId("local_tasklist");
        task.setTitle("Call the bank");
        task.setDtstart(System.currentTimeMillis());
        task.saveBlocking(context, 0, null, false);
        assertTrue(listShows(WidgetProviderDayPro.class, WidgetType.DAYPRO, "Call the bank"));
    }

    @Test
    public void theConfigureActivitySavesTheChosenTypeForItsWidget() throws Exception {
        // No properties are stored for this id, so the update draws the error layout. Clicking its
        // text must start WidgetConfigureActivity with the widget id as the extra.
        int id = widgets.createWidget(WidgetProviderAgenda.class, R.layout.appwidget_layout_error);
        // a widget not yet configured asks, once updated, to be set up; a tap opens its configure activity
        send(WidgetProviderAgenda.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id, 0);
        TextView unconfigured = widgets.getViewFor(id).findViewById(R.id.appwidget_layout_text_error);
        assertEquals(context.getString(R.string.widget_error_not_configured), unconfigured.getText().toString());
        unconfigured.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ActivityController<WidgetConfigureActivity> controller = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup();
        WidgetConfigureActivity activity = controller.get();
        // a new widget starts on the grid of types
        assertEquals(View.VISIBLE, activity.mFrameLayoutChoose.getVisibility());

        // The type grid's cells are tagged with the type's ordinal. The idle lets the chosen
        // type's pages load before the spinner is used.
        activity.mFrameLayoutChoose.findViewWithTag(WidgetType.MONTH.ordinal()).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // another type from the spinner: a date tap on this month becomes one on this week, the task type brings its task defaults
        activity.mWidgetProperties.setDateStarts(41);
        Spinner types = activity.findViewById(R.id.appwidget_config_spinner);
        types.setSelection(WidgetType.WEEK.ordinal());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(43, activity.mWidgetProperties.getDateStarts());
        types.setSelection(WidgetType.TASK.ordinal());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the appearance page's reset row puts the theme's colours back
        activity.mWidgetProperties.setColorTextTitle(0xFF123456);
        activity.findViewById(R.id.appwidget_preference_reset_background).performClick();
        shadowOf(activity).clickMenuItem(R.id.appwidget_menu_save);

        WidgetProperties saved = SettingsHelper.Widget.getWidgetPreferences(context, id);
        assertEquals(WidgetType.TASK, saved.getWidgetType());
        assertEquals(2, saved.getTaskListsUseApp());
        // After the reset row is clicked, the saved title colour must equal column 2 of the saved
        // theme's row in APPWIDGET_THEMES, overriding the colour set just before.
        assertEquals(WidgetThemeColors.APPWIDGET_THEMES[saved.getTheme()][2], saved.getColorTextTitle());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsExportedFromTheConfigureActivityImportBackIntoIt() throws Exception {
        // External storage is marked mounted and moved to the parent of the folder path
        // SearchSdCard holds, so the export writes where the file search later looks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the file search reads the app folder's path once per process (a fresh temp storage per test here): keep the storage there
        Field folder = SearchSdCard.class.getDeclaredField("BIZCAL_FOLDER_PATH");
        folder.setAccessible(true);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get((String) folder.get(null)).getParent());
        int id = widgets.createWidget(WidgetProviderWeek.class, R.layout.appwidget_layout_error);
        Intent intent = new Intent(context, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
        activity.mFrameLayoutChoose.findViewWithTag(WidgetType.WEEK.ordinal()).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.mWidgetProperties.setTheme(3);
        // The export stores theme 3, and the theme is then set to 0 so that only a successful
        // import can make the saved theme 3 again.
        shadowOf(activity).clickMenuItem(R.id.appwidget_menu_export);
        activity.mWidgetProperties.setTheme(0);

        shadowOf(activity).clickMenuItem(R.id.appwidget_menu_import);
        // The import opens a DialogActivity for a result. Robolectric does not route that result
        // on its own, so the test builds the dialog, waits up to 400 rounds for the file list to
        // fill, picks the first file and confirms. It then hands the dialog's result code and
        // intent back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, request.intent).setup().get();
        ListView files = dialog.findViewById(R.id.settings_file_lv);
        ImportExportJobs.settle(() -> files.getAdapter().getCount() > 0, 400);
        shadowOf(files).performItemClick(0);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        shadowOf(activity).clickMenuItem(R.id.appwidget_menu_save);
        assertEquals(3, SettingsHelper.Widget.getWidgetPreferences(context, id).getTheme());
    }
}

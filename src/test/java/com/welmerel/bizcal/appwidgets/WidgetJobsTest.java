package com.welmerel.bizcal.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.appwidgets.configuration.WidgetConfigureActivity;
import com.welmerel.bizcal.appwidgets.factory.WidgetService;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderAgenda;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widget jobs from the host's entries: an update broadcast draws the month widget, its
 * previous/next and reset actions move it, the agenda list's factory fills its rows from the
 * calendar provider, a row tap opens the item, the configure activity saves a chosen type per
 * widget id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetJobsTest {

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
        calendar = new CalendarModel();
        calendar.setAccountName("local_account");
        calendar.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.setName("Home");
        calendar.setVisible(true);
        calendar.setColor(0xFF1E88E5);
        calendar.setOriginalColor(0xFF1E88E5);
        calendar.insertBlocking(context);
    }

    private int addWidget(Class<? extends WidgetProvider> provider, WidgetType type) {
        int id = widgets.createWidget(provider, R.layout.appwidget_layout_error);
        SettingsHelper.Widget.setWidgetPreferences(context, id, new WidgetProperties(type, context));
        return id;
    }

    private void send(Class<? extends WidgetProvider> provider, String action, int id, long timestamp) throws Exception {
        Intent intent = new Intent(context, provider).setAction(action);
        intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{id});
        intent.putExtra("appwidget.factory.intent.extra.timestamp", timestamp);
        provider.getDeclaredConstructor().newInstance().onReceive(context, intent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private String monthShown(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_layout_month_month)).getText().toString();
    }

    private static String monthName(Calendar calendar) {
        return DateFormat.format("MMMM", calendar).toString();
    }

    @Test
    public void theMonthWidgetShowsThisMonthAndMovesToTheNextAndBack() throws Exception {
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
    public void theAgendaListShowsTodaysEventAndATapOpensIt() throws Exception {
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 1800000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        int id = addWidget(WidgetProviderAgenda.class, WidgetType.AGENDA);
        Intent service = new Intent(context, WidgetService.class);
        service.putExtra("appwidget.intent.update.appwidget.ids", id);
        service.putExtra("appwidget.factory.key.widgettype.index", WidgetType.AGENDA.ordinal());
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(service);
        factory.onCreate();
        factory.onDataSetChanged();

        boolean found = false;
        for (int i = 0; i < factory.getCount(); i++) {
            View row = factory.getViewAt(i).apply(context, null);
            TextView title = row.findViewById(R.id.appwidget_listitem_text_title);
            found |= title != null && "Dentist".contentEquals(title.getText());
        }
        assertTrue(found);

        Intent tap = new Intent(context, WidgetProvider.class).setAction("appwidget.factory.intent.action.list.item");
        tap.putExtra("appwidget.factory.intent.extra.item.id", "1");
        tap.putExtra("appwidget.factory.intent.extra.item.type", 12399712);
        new WidgetProvider().onReceive(context, tap);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theConfigureActivitySavesTheChosenTypeForItsWidget() throws Exception {
        int id = widgets.createWidget(WidgetProviderAgenda.class, R.layout.appwidget_layout_error);
        Intent intent = new Intent(context, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WidgetConfigureActivity> controller = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup();
        WidgetConfigureActivity activity = controller.get();
        // a new widget starts on the grid of types
        assertEquals(View.VISIBLE, activity.mFrameLayoutChoose.getVisibility());

        activity.showWidgetPreviewFragment(WidgetType.TASK);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(activity).clickMenuItem(R.id.appwidget_menu_save);

        assertEquals(WidgetType.TASK, SettingsHelper.Widget.getWidgetPreferences(context, id).getWidgetType());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

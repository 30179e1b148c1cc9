package com.welmerel.bizcal.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/**
 * The settings screens, opened as the app opens them: SettingsActivity's own intent. Runs with
 * BizCalApplication (the maintenance screen reads its Google availability).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HostProviders.register();
    }

    private SettingsActivity open(Class<?> screen) {
        return Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getIntent(mApp, screen.getName(), "title")).setup().get();
    }

    private static PreferenceFragment content(SettingsActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    /** Taps the row of a preference in the screen's list, as a user does. */
    private static void tap(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("not shown: " + preference.getKey());
    }

    @Test
    public void everyHeaderOpensItsScreenAndBackReturnsToTheHeaders() {
        SettingsActivity activity = open(SettingsFragment.class);
        PreferenceFragment headers = content(activity);
        PreferenceGroup root = headers.getPreferenceScreen();
        int opened = 0;
        for (int c = 0; c < root.getPreferenceCount(); c++) {
            PreferenceGroup category = (PreferenceGroup) root.getPreference(c);
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                Preference header = category.getPreference(i);
                if ("attachments".equals(header.getKey())) {
                    continue; // refused for a free user, see the pro test
                }
                activity.onPreferenceStartFragment(headers, header);
                PreferenceFragment screen = content(activity);
                assertEquals(header.getFragment(), screen.getClass().getName());
                if (!(screen instanceof ThemeColorPreferences)) {
                    assertTrue(header.getKey(), screen.getPreferenceScreen().getPreferenceCount() > 0);
                }
                activity.onBackPressed();
                headers = content(activity);
                assertTrue(headers instanceof SettingsFragment);
                opened++;
            }
        }
        assertEquals(16, opened);
    }

    @Test
    public void weekStartDayPickedInTheListIsStoredAndReadBack() {
        SettingsActivity activity = open(TimePreferences.class);
        PreferenceFragment times = content(activity);
        Preference weekStart = times.findPreference("week_start_day");
        assertEquals(Calendar.MONDAY, Settings.Time.getWeekStartDay(activity));

        tap(times, weekStart);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The list picker answers with the chosen row; the key travels back untouched.
        Intent answer = new Intent().putExtra("selected_position", 0)
                .putExtra("untouched_value_1", "week_start_day");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);

        assertEquals(Calendar.SUNDAY, Settings.Time.getWeekStartDay(activity));
    }

    @Test
    public void proPreferenceIsLockedForAFreeUser() {
        SettingsActivity activity = open(WeekPreferences.class);
        PreferenceFragment week = content(activity);
        Preference directEditing = week.findPreference("week_direct_editing");
        assertEquals(mApp.getString(R.string.pro_feature), directEditing.getSummary().toString());

        tap(week, directEditing);

        assertFalse(Settings.Week.getWeekDirectEditing(activity));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoProActivity.class.getName(), started.intent.getComponent().getClassName());

        // The attachments screen is a pro screen as well: it is not opened.
        activity.onPreferenceStartFragment(content(activity), new Preference(activity) {{
            setFragment(AttachmentPreferences.class.getName());
            setTitle("a");
        }});
        assertTrue(content(activity) instanceof WeekPreferences);
    }

    @Test
    public void weekdayColourPickedForTheThemeIsStoredAndShownInThePreview() {
        SettingsActivity activity = open(ThemeColorPreferences.class);
        content(activity);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ThemeColorPreferencePreview"));

        // Row 1 of the colour list holds the weekday swatches.
        ListView list = activity.findViewById(R.id.themecolor_list);
        ViewGroup monday = list.getChildAt(1).findViewById(R.id.themecolor_monday);
        monday.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), picker.intent.getComponent().getClassName());

        int picked = 0xFF3366CC;
        Intent answer = new Intent().putExtra("selected_color", picked)
                .putExtra("untouched_value_1", "monday_color_light");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(picked, SettingsHelper.Themecolor.getMondayColor(activity));
        monday = list.getChildAt(1).findViewById(R.id.themecolor_monday);
        assertEquals(picked, ((ColorDrawable) monday.getChildAt(0).getBackground()).getColor());
    }
}

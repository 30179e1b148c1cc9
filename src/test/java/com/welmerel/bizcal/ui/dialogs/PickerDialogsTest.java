/*
 * Robolectric tests that drive the picker dialogs hosted by DialogActivity. Each test starts a
 * dialog from a plain caller activity with a fragment class, that fragment's argument bundle and
 * optional extra strings. It then runs the captured intent as a DialogActivity, presses views and
 * reads the result code and result intent set on it. The open helper links the two activities, and
 * click finds a labelled button anywhere in the view tree.
 */
package com.welmerel.bizcal.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.HostProviders;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.BirthdayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    /**
     * The caller never launches anything itself. Robolectric only records the intent, which
     * getNextStartedActivityForResult returns, and setup then takes the new DialogActivity through
     * create, start and resume so its views exist before the test touches them.
     * DialogActivity.open must have started an activity for result, or started is null and reading
     * its intent throws.
     */
    private static DialogActivity open(int requestCode, Class<? extends Fragment> fragmentClass, Bundle args, String... values) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, requestCode, fragmentClass, args, values);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        return Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
    }

    /**
     * Walks the tree depth first and returns at the first enabled Button whose text equals text,
     * giving the result of performClick. Disabled buttons and other labels are skipped, and false
     * means no match, which callers assert against.
     */
    static boolean click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isEnabled()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void numberThenTimeOfDayComeBackTogether() {
        // The style setting is written before the dialog opens so the time picker that follows is
        // built with that stored value.
        Settings.CreateEdit.setTimePickerStyle(RuntimeEnvironment.getApplication(), 0);
        DialogActivity dialog = open(235, NumberPickerDialogFragment.class,
                NumberPickerDialogFragment.createBundle("Days before", 0, 999, 3, true, true));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // Runs the work posted by the first click so the time picker is on screen; the activity
        // must still be open at this point rather than finishing with the number alone.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isFinishing());

        // The time picker shown above it ends the whole dialog with both values.
        assertTrue(click(dialog.findViewById(R.id.dialog_activity_container), dialog.getString(android.R.string.ok)));
        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(3, data.getIntExtra("selected_number", -1));
        // Nothing is edited, so the test expects the time picker's starting time of 12 hours and 0
        // minutes next to the number.
        assertEquals(12, data.getIntExtra("hours", -1));
        assertEquals(0, data.getIntExtra("minutes", -1));
    }

    @Test
    public void customColourTypedAsHex() {
        DialogActivity dialog = open(0, CustomColorPickerDialogFragment.class,
                CustomColorPickerDialogFragment.createBundle("Colour", 0xFF1E88E5, false));
        android.widget.EditText hex = dialog.findViewById(R.id.dialog_customcolors_edittext);
        // The stored colour 0xFF1E88E5 is shown as six hex digits without its alpha byte.
        assertEquals("1E88E5", hex.getText().toString());
        hex.setText("43A047");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // Typing 43A047 comes back as 0xFF43A047, so the returned colour is opaque again.
        assertEquals(0xFF43A047, shadowOf(dialog).getResultIntent().getIntExtra("selected_color", 0));
    }

    @Test
    public void dayHourMinuteReturnsMinutes() {
        DialogActivity dialog = open(231, DayMinuteHourDialogFragment.class,
                DayMinuteHourDialogFragment.createBundle("Before", 90, true));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The bundle's 90 is returned unchanged when nothing is edited, so the value goes in and
        // comes out in the same unit.
        assertEquals(90, shadowOf(dialog).getResultIntent().getIntExtra("selected_number", -1));
    }

    @Test
    public void importantMessageNeedsItsCheckbox() {
        DialogActivity dialog = open(328, ImportantMessageDialogFragment.class,
                ImportantMessageDialogFragment.createBundle("Delete", "Delete \"Work\"?", "Really", "Delete", "Cancel", false), "{}");
        View positive = dialog.findViewById(R.id.dialog_positive_button);
        // The confirm button starts disabled and only the checkbox enables it.
        assertFalse(positive.isEnabled());
        ((android.widget.CheckBox) dialog.findViewById(R.id.dialog_important_checkbox)).setChecked(true);
        positive.performClick();
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("choice", false));
        // The extra string "{}" passed to open comes back unchanged under untouched_value_1.
        assertEquals("{}", shadowOf(dialog).getResultIntent().getStringExtra("untouched_value_1"));
    }

    @Test
    public void recurringDeleteChoiceReturnsPositionAndItems() {
        String[] choices = {"This event", "This and future events", "All events"};
        DialogActivity dialog = open(42, ListPickerDialogFragment.class, ListPickerDialogFragment.createBundle("Delete", choices), "[items]");
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Choosing the third row is enough: no positive button is pressed, yet the result holds
        // position 2, that row's text under title and the extra string.
        shadowOf(list).performItemClick(2);

        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(2, data.getIntExtra("selected_position", -1));
        assertEquals("All events", data.getStringExtra("title"));
        assertEquals("[items]", data.getStringExtra("untouched_value_1"));
    }

    @Test
    public void ringtoneChoiceComesBackAsUri() {
        DialogActivity dialog = open(10002, RingtonePickerDialogFragment.class,
                RingtonePickerDialogFragment.createBundle("Sound", "", true), "ringtone");
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Row 0 is chosen with an empty current value.
        shadowOf(list).performItemClick(0);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The result carries that row as the platform's default notification sound URI in string
        // form.
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                shadowOf(dialog).getResultIntent().getStringExtra("primary_titles"));
    }

    /** A chooser without templates moves birthdays to the third tab; the next one with templates still lists them there. */
    @Test
    public void collectionChooserKeepsItsTemplateTabAfterOneWithoutTemplates() {
        CalendarModel[] calendars = {HostProviders.localCalendar("me@example.org", "Home", 0xFF1E88E5)};
        Tasklist list = new Tasklist();
        list.setAccountName("local");
        list.setAccountType("LOCAL");
        list.setName("Errands");
        Tasklist[] tasklists = {list};
        BirthdayType[] birthdayTypes = BirthdayUtil.initBirthdayTypes(RuntimeEnvironment.getApplication());
        Template template = new Template();
        template.setEventTemplate(true);
        template.setTemplateName("Meeting");
        TemplatesManager templates = new TemplatesManager(RuntimeEnvironment.getApplication());
        // Saving the template through TemplatesManager lets getTemplates return it for the second
        // chooser.
        templates.addOrEditTemplate(template);

        open(42, CalendarChooseDialogFragment.class,
                CalendarChooseDialogFragment.createBundle(calendars, tasklists, birthdayTypes, null, null, 0));
        DialogActivity dialog = open(42, CalendarChooseDialogFragment.class, CalendarChooseDialogFragment.createBundle(
                calendars, tasklists, birthdayTypes, templates.getTemplates().toArray(new Template[0]), null, 2));
        // Lets the view pager build its pages before they are inspected.
        ShadowLooper.idleMainLooper();

        ViewGroup pages = dialog.findViewById(R.id.dialog_viewpager);
        boolean templateListed = false;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page is expected to hold a sticky-header list with this id.
            ListAdapter adapter = ((StickyListHeadersListView) pages.getChildAt(i).findViewById(R.id.dialog_calendarchoose_list)).getAdapter();
            // The OR keeps any earlier match, and a page whose adapter is null or empty counts as
            // not listing the template.
            templateListed |= adapter != null && adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1) instanceof Template;
        }
        assertTrue("a page lists the template", templateListed);
    }
}

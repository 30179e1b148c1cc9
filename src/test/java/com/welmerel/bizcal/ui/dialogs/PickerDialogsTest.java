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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private static DialogActivity open(int requestCode, Class<? extends Fragment> fragmentClass, Bundle args, String... values) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, requestCode, fragmentClass, args, values);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        return Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
    }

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
    public void numberPadTimeComesBackAsHoursAndMinutes() {
        Settings.CreateEdit.setTimePickerStyle(RuntimeEnvironment.getApplication(), 1);
        DialogActivity dialog = open(31, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle("From", 9, 30));
        View root = dialog.findViewById(R.id.dialog_activity_container);
        for (String key : new String[]{"1", "7", "4", "5"}) assertTrue(click(root, key));
        assertTrue(click(root, dialog.getString(android.R.string.ok)));

        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(17, data.getIntExtra("hours", -1));
        assertEquals(45, data.getIntExtra("minutes", -1));
    }

    @Test
    public void numberPadRefusesAnImpossibleTime() {
        Settings.CreateEdit.setTimePickerStyle(RuntimeEnvironment.getApplication(), 1);
        DialogActivity dialog = open(31, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle("From", 9, 30));
        View root = dialog.findViewById(R.id.dialog_activity_container);
        for (String key : new String[]{"2", "5", "0", "0"}) click(root, key);
        assertFalse(click(root, dialog.getString(android.R.string.ok)));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void clockTimeStartsAtTheGivenTime() {
        Settings.CreateEdit.setTimePickerStyle(RuntimeEnvironment.getApplication(), 0);
        DialogActivity dialog = open(32, TimePickerDialogFragment.class, TimePickerDialogFragment.createBundle("To", 18, 5));
        assertTrue(click(dialog.findViewById(R.id.dialog_activity_container), dialog.getString(android.R.string.ok)));
        assertEquals(18, shadowOf(dialog).getResultIntent().getIntExtra("hours", -1));
        assertEquals(5, shadowOf(dialog).getResultIntent().getIntExtra("minutes", -1));
    }

    @Test
    public void numberThenTimeOfDayComeBackTogether() {
        Settings.CreateEdit.setTimePickerStyle(RuntimeEnvironment.getApplication(), 0);
        DialogActivity dialog = open(235, NumberPickerDialogFragment.class,
                NumberPickerDialogFragment.createBundle("Days before", 0, 999, 3, true, true));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isFinishing());

        // The time picker shown above it ends the whole dialog with both values.
        assertTrue(click(dialog.findViewById(R.id.dialog_activity_container), dialog.getString(android.R.string.ok)));
        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(3, data.getIntExtra("selected_number", -1));
        assertEquals(12, data.getIntExtra("hours", -1));
        assertEquals(0, data.getIntExtra("minutes", -1));
    }

    @Test
    public void customColourTypedAsHex() {
        DialogActivity dialog = open(0, CustomColorPickerDialogFragment.class,
                CustomColorPickerDialogFragment.createBundle("Colour", 0xFF1E88E5, false));
        android.widget.EditText hex = dialog.findViewById(R.id.dialog_customcolors_edittext);
        assertEquals("1E88E5", hex.getText().toString());
        hex.setText("43A047");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(0xFF43A047, shadowOf(dialog).getResultIntent().getIntExtra("selected_color", 0));
    }

    @Test
    public void dayHourMinuteReturnsMinutes() {
        DialogActivity dialog = open(231, DayMinuteHourDialogFragment.class,
                DayMinuteHourDialogFragment.createBundle("Before", 90, true));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(90, shadowOf(dialog).getResultIntent().getIntExtra("selected_number", -1));
    }

    @Test
    public void importantMessageNeedsItsCheckbox() {
        DialogActivity dialog = open(328, ImportantMessageDialogFragment.class,
                ImportantMessageDialogFragment.createBundle("Delete", "Delete \"Work\"?", "Really", "Delete", "Cancel", false), "{}");
        View positive = dialog.findViewById(R.id.dialog_positive_button);
        assertFalse(positive.isEnabled());
        ((android.widget.CheckBox) dialog.findViewById(R.id.dialog_important_checkbox)).setChecked(true);
        positive.performClick();
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("choice", false));
        assertEquals("{}", shadowOf(dialog).getResultIntent().getStringExtra("untouched_value_1"));
    }

    @Test
    public void recurringDeleteChoiceReturnsPositionAndItems() {
        String[] choices = {"This event", "This and future events", "All events"};
        DialogActivity dialog = open(42, ListPickerDialogFragment.class, ListPickerDialogFragment.createBundle("Delete", choices), "[items]");
        ListView list = dialog.findViewById(R.id.dialog_list);
        shadowOf(list).performItemClick(2);

        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(2, data.getIntExtra("selected_position", -1));
        assertEquals("All events", data.getStringExtra("title"));
        assertEquals("[items]", data.getStringExtra("untouched_value_1"));
    }

    @Test
    public void recurrenceRuleRoundTrip() {
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.set(2026, Calendar.JANUARY, 5, 9, 0);
        String rule = "FREQ=WEEKLY;UNTIL=20260331T235959Z;INTERVAL=2;BYDAY=MO,WE";
        DialogActivity dialog = open(28, RecurrencePickerDialog.class,
                RecurrencePickerDialog.createBundle(start.getTimeInMillis(), "UTC", rule, false, false, false));
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals(rule, data.getStringExtra("rrule"));
        assertFalse(data.getBooleanExtra("repeat_forever", true));

        rule = "FREQ=DAILY;COUNT=5;INTERVAL=3";
        dialog = open(28, RecurrencePickerDialog.class,
                RecurrencePickerDialog.createBundle(start.getTimeInMillis(), "UTC", rule, false, false, false));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(rule, shadowOf(dialog).getResultIntent().getStringExtra("rrule"));
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("repeat_forever", false));
    }

    @Test
    public void ringtoneChoiceComesBackAsUri() {
        DialogActivity dialog = open(10002, RingtonePickerDialogFragment.class,
                RingtonePickerDialogFragment.createBundle("Sound", "", true), "ringtone");
        ListView list = dialog.findViewById(R.id.dialog_list);
        shadowOf(list).performItemClick(0);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                shadowOf(dialog).getResultIntent().getStringExtra("primary_titles"));
    }
}

package com.welmerel.bizcal.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /** Opens fragmentClass from a caller the way the screens do and returns the started dialog. */
    private static DialogActivity open(int requestCode, Class<? extends Fragment> fragmentClass, Bundle args, String... values) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, requestCode, fragmentClass, args, values);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
    }

    @Test
    public void messageDialogHandsChoiceArgumentsAndUntouchedValuesBack() {
        DialogActivity dialog = open(63, MessageDialogFragment.class,
                MessageDialogFragment.createBundle("Delete", "Delete 2 events?", "OK", "Cancel"), "[{\"title\":\"a\"}]", "2");

        dialog.findViewById(R.id.dialog_positive_button).performClick();

        assertTrue(dialog.isFinishing());
        ShadowActivity result = shadowOf(dialog);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertTrue(data.getBooleanExtra("choice", false));
        assertEquals("Delete 2 events?", data.getStringExtra("message"));
        assertEquals("[{\"title\":\"a\"}]", data.getStringExtra("untouched_value_1"));
        assertEquals("2", data.getStringExtra("untouched_value_2"));
    }

    @Test
    public void negativeAnswersAndBackDiffer() {
        DialogActivity dialog = open(1, MessageDialogFragment.class, MessageDialogFragment.createBundle("t", "m", "Yes", "No"));
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("choice", true));

        // Back cancels; without untouched values the result carries no data.
        dialog = open(1, MessageDialogFragment.class, MessageDialogFragment.createBundle("t", "m", "Yes", "No"));
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void dialogOpenedInsideReturnsToTheDialogBelow() {
        DialogActivity dialog = open(99, EditTextDialogFragment.class, EditTextDialogFragment.createBundle("Answer", "old", false), "key");
        Fragment start = dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);

        MessageDialogFragment child = new MessageDialogFragment();
        child.setArguments(MessageDialogFragment.createBundle("Sure?", "m", "OK", null));
        dialog.changeFragment(child, "child", 5);
        ShadowLooper.idleMainLooper();
        assertTrue(start.isHidden());

        child.getView().findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(dialog.isFinishing());
        assertEquals(0, dialog.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(start.isHidden());

        ((EditText) start.getView().findViewById(R.id.dialog_edit_text)).setText("new");
        start.getView().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("new", shadowOf(dialog).getResultIntent().getStringExtra("text"));
        assertEquals("key", shadowOf(dialog).getResultIntent().getStringExtra("untouched_value_1"));
    }

    @Test
    public void shortAnswerDeleteKeepsItsKey() {
        DialogActivity dialog = open(10003, ShortAnswerDialogFragment.class, EditTextDialogFragment.createBundle("Edit", "On my way", false), "On my way");
        ShortAnswerDialogFragment fragment = (ShortAnswerDialogFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        fragment.onOptionsItemSelected(fragment.getToolbar().getMenu().findItem(R.id.calendaredit_delete));
        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals("action_delete_shortanswer", data.getAction());
        assertEquals("On my way", data.getStringExtra("untouched_value_1"));
    }
}

/*
 * Checks the result contract of DialogActivity. open() launches it for a result from a bare
 * caller. Each test then ends the dialog with a button, Back or a toolbar action and reads the
 * result code and intent it set.
 */
package com.welmerel.bizcal.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /** Opens fragmentClass from a caller the way the screens do and returns the started dialog. */
    private static DialogActivity open(int requestCode, Class<? extends Fragment> fragmentClass, Bundle args, String... values) {
        // The caller is a plain Activity, so only the intent built by DialogActivity.open decides
        // what starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity.open(caller, requestCode, fragmentClass, args, values);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code passed to open must reach the started-for-result record unchanged.
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
    }

    @Test
    public void negativeAnswersAndBackDiffer() {
        DialogActivity dialog = open(1, MessageDialogFragment.class, MessageDialogFragment.createBundle("t", "m", "Yes", "No"));
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        // A negative answer still ends with RESULT_OK; only the choice extra tells it apart from
        // yes.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The extra is read with a default of true, so a missing extra fails instead of passing as
        // false.
        assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("choice", true));

        // Back cancels; without untouched values the result carries no data.
        dialog = open(1, MessageDialogFragment.class, MessageDialogFragment.createBundle("t", "m", "Yes", "No"));
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // Back alone gives RESULT_CANCELED and a null result intent.
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void shortAnswerDeleteKeepsItsKey() {
        // The trailing "On my way" is the untouched value that the delete result must carry back
        // under its key.
        DialogActivity dialog = open(10003, ShortAnswerDialogFragment.class, EditTextDialogFragment.createBundle("Edit", "On my way", false), "On my way");
        ShortAnswerDialogFragment fragment = (ShortAnswerDialogFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        fragment.onOptionsItemSelected(fragment.getToolbar().getMenu().findItem(R.id.calendaredit_delete));
        Intent data = shadowOf(dialog).getResultIntent();
        assertEquals("action_delete_shortanswer", data.getAction());
        // The first value passed to open comes back as untouched_value_1 beside the delete action.
        assertEquals("On my way", data.getStringExtra("untouched_value_1"));
    }
}

package com.welmerel.bizcal.ui.settings.importexport;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens an import/export screen as the maintenance settings do, and runs the progress
 * dialog a screen's button starts until its task has reported a result.
 */
public final class ImportExportJobs {

    private ImportExportJobs() {
    }

    public static ImportExportActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportExportActivity.class).putExtra("mode", mode);
        ImportExportActivity activity = Robolectric.buildActivity(ImportExportActivity.class, intent).setup().get();
        settle(() -> false, 10);
        return activity;
    }

    /** Waits until the file search has listed at least one file and picks the first. */
    public static void pickFirstFile(Activity activity) {
        ListView files = activity.findViewById(R.id.import_file_list);
        settle(() -> files.getAdapter().getCount() > 0, 200);
        shadowOf(files).performItemClick(0);
    }

    /** Clicks the screen's button and runs the progress dialog it opens; returns its message. */
    public static String run(Activity activity) {
        activity.findViewById(R.id.calendars_im_export_execute_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no progress dialog started", started);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
        TextView message = dialog.findViewById(R.id.calendars_im_export_result_message);
        settle(() -> message.getText().length() > 0, 600);
        assertTrue("the task reported no result", message.getText().length() > 0);
        return message.getText().toString();
    }

    public interface Condition {
        boolean met();
    }

    public static void settle() {
        settle(() -> false, 10);
    }

    /** Background tasks answer on the main looper: idle it until the condition holds. */
    public static void settle(Condition condition, int rounds) {
        for (int i = 0; i < rounds && !condition.met(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}

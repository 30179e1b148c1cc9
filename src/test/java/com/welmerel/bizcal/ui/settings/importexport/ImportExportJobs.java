package com.welmerel.bizcal.ui.settings.importexport;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.MaintenancePreferences;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
        return open(new Intent(RuntimeEnvironment.getApplication(), ImportExportActivity.class).putExtra("mode", mode));
    }

    private static ImportExportActivity open(Intent intent) {
        ImportExportActivity activity = Robolectric.buildActivity(ImportExportActivity.class, intent).setup().get();
        settle(() -> false, 10);
        return activity;
    }

    /**
     * Taps the entry of the maintenance settings as a user does and opens the screen it starts;
     * null when it starts none.
     */
    public static ImportExportActivity fromSettings(String key) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.getIntent(
                RuntimeEnvironment.getApplication(), MaintenancePreferences.class.getName(), "title")).setup().get();
        settings.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        ListView list = settings.getFragmentManager().findFragmentById(R.id.settings_content).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        Intent started = ReturningUser.started(settings, ImportExportActivity.class);
        return started == null ? null : open(started);
    }

    /**
     * Puts a file where the user keeps downloads (SearchSdCard keeps the storage path of its first
     * run, and Robolectric gives each test its own storage) and returns it.
     */
    public static File download(File file) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        Files.copy(file.toPath(), copy.toPath());
        return copy;
    }

    /** Waits until the file search has listed the file and picks it. */
    public static void pickFile(Activity activity, String name) {
        ListView files = activity.findViewById(R.id.import_file_list);
        settle(() -> position(files, name) >= 0, 400);
        shadowOf(files).performItemClick(position(files, name));
    }

    private static int position(ListView files, String name) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((FileItem) files.getAdapter().getItem(i)).getTitle().equals(name)) {
                return i;
            }
        }
        return -1;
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

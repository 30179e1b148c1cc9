/*
 * Opens the import or export screen that the integer mode extra asks for. The mode indexes both
 * the toolbar title table and the fragment switch, so the two must stay in the same order. The
 * fragment is added only on first creation; after recreation the fragment manager brings back the
 * one already shown.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.settings.importexport.birthdays.ExportBirthdaysFragment;
import com.welmerel.bizcal.ui.settings.importexport.birthdays.ImportBirthdaysFragment;
import com.welmerel.bizcal.ui.settings.importexport.calendars.ExportCalendarsFragment;
import com.welmerel.bizcal.ui.settings.importexport.calendars.ImportCalendarsFragment;
import com.welmerel.bizcal.ui.settings.importexport.settings.ExportSettingsFragment;
import com.welmerel.bizcal.ui.settings.importexport.settings.ImportSettingsFragment;
import com.welmerel.bizcal.ui.settings.importexport.tasks.ExportTasksFragment;
import com.welmerel.bizcal.ui.settings.importexport.tasks.ImportTasksFragment;

/**
 * Hosts one import or export screen, chosen by the "mode" extra: 0 import settings, 1 export
 * settings, 2 import calendars, 3 export calendars, 4 export tasks, 5 import tasks, 6 export
 * birthdays, 7 import birthdays.
 */
public class ImportExportActivity extends BaseActivity {

    /**
     * Indexed directly by mode, so only modes 0 to 7 have a title here, and the order must match
     * the cases in createFragment.
     */
    private static final int[] TITLES = {
            R.string.pref_import_settings_title, R.string.pref_export_settings_title,
            R.string.pref_import_calendars_title, R.string.pref_export_calendars_title,
            R.string.pref_export_tasks_title, R.string.pref_import_tasks_title,
            R.string.pref_export_birthdays_title, R.string.pref_import_birthdays_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export);

        // A missing extra gives 0, the settings import.
        int mode = getIntent().getIntExtra("mode", 0);
        mToolbar.setTitle(TITLES[mode]);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // Skipped when restoring, because the restored fragment is already in the container and a
        // second replace would build a fresh one in its place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.import_export_content, createFragment(mode))
                    .commit();
        }
    }

    private static Fragment createFragment(int mode) {
        switch (mode) {
            case 1:
                return new ExportSettingsFragment();
            case 2:
                return new ImportCalendarsFragment();
            case 3:
                return new ExportCalendarsFragment();
            case 4:
                return new ExportTasksFragment();
            case 5:
                return new ImportTasksFragment();
            case 6:
                return new ExportBirthdaysFragment();
            case 7:
                return new ImportBirthdaysFragment();
            // Mode 0, and any value without a case of its own, ends here.
            default:
                return new ImportSettingsFragment();
        }
    }
}

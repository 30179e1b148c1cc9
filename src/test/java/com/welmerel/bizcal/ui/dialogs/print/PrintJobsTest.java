package com.welmerel.bizcal.ui.dialogs.print;

import android.content.Intent;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.ReturningUser;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.settings.importexport.ImportExportJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing to PDF starts from the print entries of the month and week menus; for a free user the
 * print button leads to going pro.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    @Test
    public void printFromTheMonthAndWeekMenusShowsTheLockToAFreeUser() {
        ReturningUser.setUp(100000);
        MainActivity main = ReturningUser.start();
        int[][] views = {{1, R.id.month_print}, {2, R.id.week_print}};
        Class<?>[] dialogs = {PrintMonthDialogFragment.class, PrintWeekDialogFragment.class};
        for (int i = 0; i < views.length; i++) {
            main.changeNavigation(views[i][0], false);
            ImportExportJobs.settle();
            shadowOf(main).clickMenuItem(views[i][1]);
            Intent started = ReturningUser.started(main, DialogActivity.class);
            assertNotNull(started);
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
            ImportExportJobs.settle();
            BaseDialogFragment print = (BaseDialogFragment) dialog.getSupportFragmentManager().getFragments().get(0);
            assertTrue(dialogs[i].isInstance(print));

            print.getPositiveButton().performClick();
            assertEquals(GoProActivity.class.getName(), ReturningUser.started(dialog, null).getComponent().getClassName());
        }
    }
}

/*
 * A job that does no work when started; while the system keeps it alive, each configuration
 * change, such as a rotation, asks WidgetProvider.updateAllWidgets to redraw the widgets.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.res.Configuration;

public class WidgetOrientationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WidgetProvider.updateAllWidgets(this, true, true);
    }

}

/*
 * Builds the RemoteViews for the widget preview off the UI thread and hands them back to a
 * listener on the UI thread. The constructor holds the activity through a weak reference and
 * obtains the AppWidgetManager at once, so the activity must exist when the task is created.
 * doInBackground expects exactly two Booleans, notifyDataChanged and fullscreen. It picks a
 * WidgetProviderUtil subclass by widget type and calls that subclass's update method. It returns
 * the first flag, and onPostExecute passes that flag together with the built views to the
 * listener.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.appwidget.AppWidgetManager;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtil;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilAgendaTask;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDay;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDayPro;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilIcon;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilMonth;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilWeek;

import java.lang.ref.WeakReference;

public class WidgetPreviewAsyncTask extends AsyncTask<Boolean, Integer, Boolean> {

    private RemoteViews mRemoteViews;
    private WeakReference<WidgetConfigureActivity> mActivity;
    private WidgetProperties mWidgetProperties;
    private int mAppWidgetId;
    private WidgetProviderUtil mWidgetProviderUtil;
    private AppWidgetManager mAppWidgetManager;
    private OnPostExecuteListener mOnPostExecuteListener;

    WidgetPreviewAsyncTask(WidgetConfigureActivity activity, WidgetProperties widgetProperties, int appWidgetId, OnPostExecuteListener postExecuteListener) {
        // A weak reference keeps a pending task from holding the activity in memory.
        mActivity = new WeakReference<>(activity);
        mWidgetProperties = widgetProperties;
        mAppWidgetId = appWidgetId;
        mOnPostExecuteListener = postExecuteListener;
        //noinspection ConstantConditions
        mAppWidgetManager = AppWidgetManager.getInstance(mActivity.get().getApplicationContext());
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        // Malformed parameters return false and leave mRemoteViews null, so the listener receives
        // null views and the fragment's callback returns without drawing.
        if (params == null || params.length != 2) {
            return false;
        }
        boolean fullscreen = params[1];
        Boolean result;

        // Each case builds a new util only when the cached one is of a different class, otherwise
        // it reuses it. A widget type with no case leaves mRemoteViews unchanged.
        switch (mWidgetProperties.getWidgetType()) {
            case MONTH:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilMonth)) {
                    mWidgetProviderUtil = new WidgetProviderUtilMonth(mActivity.get(), mAppWidgetId, 0, -666999666L, true);
                }
                mRemoteViews = ((WidgetProviderUtilMonth) mWidgetProviderUtil).updateMonthWidget(mAppWidgetManager, mWidgetProperties, fullscreen, true, 0, 0, false);
                break;
            case WEEK:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilWeek)) {
                    mWidgetProviderUtil = new WidgetProviderUtilWeek(mActivity.get(), mAppWidgetId, 0, -666999666L, true, false, false);
                }
                mRemoteViews = ((WidgetProviderUtilWeek) mWidgetProviderUtil).updateWeekWidget(mAppWidgetManager, mWidgetProperties, fullscreen, true, 0, 0, false);
                break;
            case DAY:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilDay)) {
                    mWidgetProviderUtil = new WidgetProviderUtilDay(mActivity.get(), mAppWidgetId, 0, true);
                }
                mRemoteViews = ((WidgetProviderUtilDay) mWidgetProviderUtil).updateDayWidget(mAppWidgetManager, mWidgetProperties, true);
                break;
            case AGENDA:
            case TASK:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilAgendaTask)) {
                    mWidgetProviderUtil = new WidgetProviderUtilAgendaTask(mActivity.get(), mAppWidgetId, 0, true);
                }
                mRemoteViews = ((WidgetProviderUtilAgendaTask) mWidgetProviderUtil).updateAgendaTaskWidget(mAppWidgetManager, mWidgetProperties, true);
                break;
            case ICON:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilIcon)) {
                    mWidgetProviderUtil = new WidgetProviderUtilIcon(mActivity.get(), mAppWidgetId, 0, true);
                }
                mRemoteViews = ((WidgetProviderUtilIcon) mWidgetProviderUtil).updateIconWidget(mAppWidgetManager, mWidgetProperties);
                break;
            case DAYPRO:
                if (!(mWidgetProviderUtil instanceof WidgetProviderUtilDayPro)) {
                    mWidgetProviderUtil = new WidgetProviderUtilDayPro(mActivity.get(), mAppWidgetId, 0, -666999666L, true, false, false);
                }
                mRemoteViews = ((WidgetProviderUtilDayPro) mWidgetProviderUtil).updateDayProWidget(mAppWidgetManager, mWidgetProperties, fullscreen, true, 0, 0, true, false);
                break;
        }
        // Echoes params[0] so the caller's notifyDataChanged flag survives the trip through the
        // background thread to onPostExecute.
        result = params[0];

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Runs on the UI thread after a normal finish, not after cancellation. A null listener
        // simply discards the result.
        if (mOnPostExecuteListener != null) {
            mOnPostExecuteListener.onPostExecuteCalled(result, mRemoteViews);
        }
    }

    /**
     * The callback contract: the flag is the task's result, and the views may be null.
     */
    interface OnPostExecuteListener {
        void onPostExecuteCalled(boolean notifyDataChanged, RemoteViews remoteViews);
    }
}

/*
 * Month widget updates: one handler per widget id from the shared stash forwards the caller's
 * calendar time and loading flag to the base queue, and handleMessage rebuilds the widget with the
 * possibly restored mCalendarTime.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilMonth;

public class WidgetUpdateHandlerMonth extends WidgetUpdateHandler {

    private WidgetUpdateHandlerMonth(int id) {
        mAppwidgetId = id;
    }

    public static WidgetUpdateHandlerMonth getInstance(int id) {
        if(INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerMonth(id));
        }else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerMonth)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerMonth(id));
        }
        return (WidgetUpdateHandlerMonth) INSTANCE_STASH.get(id);
    }

    @Override
    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, long calendarTime, boolean showLoadingVersion) {
        super.addUpdateWidgetCall(context, appWidgetManager, calendarTime, showLoadingVersion);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Reads fields set by the latest call, so only the newest request is drawn.
        WidgetProviderUtilMonth.createMonthWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, mCalendarTime, false, false, mShowLoadingVersion);
    }
}

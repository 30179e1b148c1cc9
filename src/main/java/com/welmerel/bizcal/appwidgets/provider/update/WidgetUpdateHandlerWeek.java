/*
 * Week widget updates: a per-widget-id handler from the shared stash stores the all-day and
 * timeline expansion flags and queues through the base class with the given calendar time. Its
 * handleMessage rebuilds the widget via WidgetProviderUtilWeek.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilWeek;

public class WidgetUpdateHandlerWeek extends WidgetUpdateHandler {

    private boolean mShowAllDayExpanded;
    private boolean mShowTimeLineExpanded;

    private WidgetUpdateHandlerWeek(int id) {
        mAppwidgetId = id;
    }

    /**
     * A handler of another type under this id is swapped for a new one, starting from default
     * fields.
     */
    public static WidgetUpdateHandlerWeek getInstance(int id) {
        if (INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerWeek(id));
        } else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerWeek)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerWeek(id));
        }
        return (WidgetUpdateHandlerWeek) INSTANCE_STASH.get(id);
    }

    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, long calendarTime, boolean showAllDayExpanded, boolean showTimeLineExpanded, boolean showLoadingVersion) {
        mShowAllDayExpanded = showAllDayExpanded;
        mShowTimeLineExpanded = showTimeLineExpanded;

        // Passing -666999666L reuses a stored time under 30 minutes old, and the update may be
        // delayed up to one second.
        super.addUpdateWidgetCall(context, appWidgetManager, calendarTime, showLoadingVersion);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        WidgetProviderUtilWeek.createWeekWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, mCalendarTime, false, false, mShowAllDayExpanded, mShowTimeLineExpanded, mShowLoadingVersion);
    }

}

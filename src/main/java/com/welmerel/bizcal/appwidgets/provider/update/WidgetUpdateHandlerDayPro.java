/*
 * Day Pro widget updates: one handler per widget id from the shared stash records the expansion
 * and list flags. It queues through the base class with the caller's calendar time and loading
 * flag, then rebuilds the widget via WidgetProviderUtilDayPro and refreshes the list data if
 * shown.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDayPro;
import com.welmerel.bizcal.huawei.R;

public class WidgetUpdateHandlerDayPro extends WidgetUpdateHandler{

    private boolean mShowAllDayExpanded;
    private boolean mShowTimeLineExpanded;
    private boolean mListIsShown;
    private boolean mFullListViewRefresh;

    private WidgetUpdateHandlerDayPro(int id) {
        mAppwidgetId = id;
    }

    public static WidgetUpdateHandlerDayPro getInstance(int id) {
        if (INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerDayPro(id));
        } else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerDayPro)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerDayPro(id));
        }
        return (WidgetUpdateHandlerDayPro) INSTANCE_STASH.get(id);
    }

    /**
     * Unlike the plain day handler, calendarTime passes through, so -666999666L restores a recent
     * stored time and is subject to the one-second throttle.
     */
    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, long calendarTime, boolean showAllDayExpanded, boolean showTimeLineExpanded, boolean fullListViewRefresh, boolean listIsShown, boolean showLoadingVersion) {
        mShowAllDayExpanded = showAllDayExpanded;
        mShowTimeLineExpanded = showTimeLineExpanded;
        mFullListViewRefresh = fullListViewRefresh;
        mListIsShown = listIsShown;

        super.addUpdateWidgetCall(context, appWidgetManager, calendarTime, showLoadingVersion);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // mCalendarTime may differ from the argument passed in, having been replaced by a stored
        // time in the base class; both false literals are fixed for this path.
        WidgetProviderUtilDayPro.createDayProWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, mCalendarTime, false, false, mShowAllDayExpanded, mShowTimeLineExpanded, mFullListViewRefresh, mShowLoadingVersion);

        if (mListIsShown)
            mAppWidgetManager.notifyAppWidgetViewDataChanged(mAppwidgetId, R.id.appwidget_layout_list);
    }
}

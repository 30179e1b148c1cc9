/*
 * Agenda-and-task widget updates: getInstance keeps one handler per widget id in the shared stash,
 * addUpdateWidgetCall records the list flags and queues through the base class, and handleMessage
 * rebuilds the widget, refreshing the list data when it is shown.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilAgendaTask;
import com.welmerel.bizcal.huawei.R;

public class WidgetUpdateHandlerAgendaTask extends WidgetUpdateHandler {

    private boolean mListIsShown;
    private boolean mFullListViewRefresh;

    private WidgetUpdateHandlerAgendaTask(int id) {
        mAppwidgetId = id;
    }

    /**
     * An entry of another handler subclass for this id is replaced, so the cast below gets this
     * type.
     */
    public static WidgetUpdateHandlerAgendaTask getInstance(int id) {
        if (INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerAgendaTask(id));
        } else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerAgendaTask)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerAgendaTask(id));
        }
        return (WidgetUpdateHandlerAgendaTask) INSTANCE_STASH.get(id);
    }

    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, boolean fullListViewRefresh, boolean listIsShown) {
        mFullListViewRefresh = fullListViewRefresh;
        mListIsShown = listIsShown;

        // 0L never matches -666999666L, so no stored time is read and the message posts at once.
        super.addUpdateWidgetCall(context, appWidgetManager, 0L, false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The fourth argument is the id times 1000, e.g. 7000 for widget 7.
        WidgetProviderUtilAgendaTask.createAgendaTaskWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, false, mFullListViewRefresh);

        if (mListIsShown)
            mAppWidgetManager.notifyAppWidgetViewDataChanged(mAppwidgetId, R.id.appwidget_layout_list);
    }
}

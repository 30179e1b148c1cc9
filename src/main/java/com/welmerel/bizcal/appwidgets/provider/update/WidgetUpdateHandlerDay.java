/*
 * Day widget updates: one instance per widget id comes from the shared stash, list flags are
 * stored before queuing, and a rebuild through WidgetProviderUtilDay runs when the message is
 * handled.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilDay;
import com.welmerel.bizcal.huawei.R;

public class WidgetUpdateHandlerDay extends WidgetUpdateHandler {

    private boolean mListIsShown;
    private boolean mFullListViewRefresh;

    private WidgetUpdateHandlerDay(int id) {
        mAppwidgetId = id;
    }

    /**
     * The stash is shared with every handler subclass, so a widget id holds at most one handler of
     * any type.
     */
    public static WidgetUpdateHandlerDay getInstance(int id) {
        if (INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerDay(id));
        } else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerDay)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerDay(id));
        }
        return (WidgetUpdateHandlerDay) INSTANCE_STASH.get(id);
    }

    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, boolean fullListViewRefresh, boolean listIsShown) {
        mFullListViewRefresh = fullListViewRefresh;
        mListIsShown = listIsShown;

        // Passing 0L skips the stored-time lookup and the throttle delay.
        super.addUpdateWidgetCall(context, appWidgetManager, 0L, false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        WidgetProviderUtilDay.createDayWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, false, mFullListViewRefresh);

        // Only a shown list needs its collection data reloaded after the rebuild.
        if (mListIsShown)
            mAppWidgetManager.notifyAppWidgetViewDataChanged(mAppwidgetId, R.id.appwidget_layout_list);
    }
}

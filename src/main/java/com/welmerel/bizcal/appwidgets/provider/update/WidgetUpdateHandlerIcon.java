/*
 * Icon widget updates: getInstance returns this widget id's handler from the shared stash,
 * addUpdateWidgetCall queues with no calendar time or options, and handleMessage rebuilds the
 * widget through WidgetProviderUtilIcon.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Message;

import com.welmerel.bizcal.appwidgets.provider.WidgetProviderUtilIcon;

public class WidgetUpdateHandlerIcon extends WidgetUpdateHandler{

    private WidgetUpdateHandlerIcon(int id) {
        mAppwidgetId = id;
    }

    public static WidgetUpdateHandlerIcon getInstance(int id) {
        if (INSTANCE_STASH.get(id) == null) {
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerIcon(id));
        } else if (!(INSTANCE_STASH.get(id) instanceof WidgetUpdateHandlerIcon)) {
            INSTANCE_STASH.remove(id);
            INSTANCE_STASH.put(id, new WidgetUpdateHandlerIcon(id));
        }
        return (WidgetUpdateHandlerIcon) INSTANCE_STASH.get(id);
    }

    public void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager) {
        // With 0L the base skips the stored-time lookup and posts without delay, replacing any
        // queued update.
        super.addUpdateWidgetCall(context, appWidgetManager, 0L, false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // No list refresh follows, unlike the list-based handlers.
        WidgetProviderUtilIcon.createIconWidget(mAppWidgetManager, mContext, mAppwidgetId, mAppwidgetId * 1000, false);
    }
}

package com.welmerel.bizcal.appwidgets.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.welmerel.bizcal.appwidgets.WidgetType;

/**
 * Hands the list widgets (agenda, tasks, day, day pro) the factory that fills their rows, from the
 * intent of WidgetProviderUtil.initWidgetServiceIntent: the widget id, the ordinal of its type and,
 * for day pro, the day and time shown. The factories load the widget's properties themselves.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        int appWidgetId = intent.getIntExtra("appwidget.intent.update.appwidget.ids", AppWidgetManager.INVALID_APPWIDGET_ID);
        int typeIndex = intent.getIntExtra("appwidget.factory.key.widgettype.index", WidgetType.AGENDA.ordinal());
        switch (WidgetType.values()[typeIndex]) {
            case DAY:
                return new WidgetFactoryDay(context, appWidgetId, null, true);
            case TASK:
                return new WidgetFactoryTask(context, appWidgetId, null, true);
            case DAYPRO:
                return new WidgetFactoryDayPro(context, appWidgetId, null, true,
                        intent.getIntExtra("appwidget.factory.intent.julian.today", 0),
                        intent.getLongExtra("appwidget.factory.intent.now.milliseconds", 0));
            default:
                return new WidgetFactoryAgenda(context, appWidgetId, null, true);
        }
    }
}

/*
 * Agenda widget receiver that sets the inherited mWidgetProviderClass to its own class before each
 * update or broadcast, so the shared WidgetProvider code it delegates to sees this subclass.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public class WidgetProviderAgenda extends WidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        mWidgetProviderClass = WidgetProviderAgenda.class;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mWidgetProviderClass = WidgetProviderAgenda.class;
        super.onReceive(context, intent);
    }
}

/*
 * Task widget provider: tags both callbacks with WidgetProviderTask through the inherited
 * mWidgetProviderClass, then delegates to WidgetProvider.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public class WidgetProviderTask extends WidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The assignment precedes super so the field holds WidgetProviderTask for the whole of the
        // base update.
        mWidgetProviderClass = WidgetProviderTask.class;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mWidgetProviderClass = WidgetProviderTask.class;
        super.onReceive(context, intent);
    }
}

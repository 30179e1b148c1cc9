/*
 * Week widget provider that points the inherited mWidgetProviderClass at its own class before each
 * update and broadcast, then hands off to WidgetProvider.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public class WidgetProviderWeek extends WidgetProvider{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Set before delegating so the base call sees this class.
        mWidgetProviderClass = WidgetProviderWeek.class;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mWidgetProviderClass = WidgetProviderWeek.class;
        super.onReceive(context, intent);
    }
}

/*
 * Per-widget update queue: addUpdateWidgetCall stores the widget's context, manager and options in
 * fields, cancels any update still queued for that widget id and posts one message. Subclass
 * handleMessage overrides turn that message into a widget rebuild. The base handleMessage only
 * stamps the run time that drives the one-second throttle, so overrides call super first.
 */
package com.welmerel.bizcal.appwidgets.provider.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerel.bizcal.data.settings.SettingsHelper;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

abstract class WidgetUpdateHandler extends Handler {

    // One handler instance per app widget id
    final static ConcurrentHashMap<Integer, WidgetUpdateHandler> INSTANCE_STASH = new ConcurrentHashMap<>();

    private long mLastTimeMessageExecuted;

    int mAppwidgetId;
    Context mContext;
    AppWidgetManager mAppWidgetManager;
    long mCalendarTime;
    boolean mShowLoadingVersion;

    /**
     * Fields are overwritten on each call, so a pending message renders with the newest arguments.
     */
    void addUpdateWidgetCall(Context context, AppWidgetManager appWidgetManager, long calendarTime, boolean showLoadingVersion) {
        mContext = context;
        mAppWidgetManager = appWidgetManager;
        mCalendarTime = calendarTime;
        mShowLoadingVersion = showLoadingVersion;

        long millis = System.currentTimeMillis();
        // The message what is the widget id, so this leaves at most one queued update per widget.
        if(hasMessages(mAppwidgetId)){
            removeMessages(mAppwidgetId);
        }

        if(mCalendarTime == -666999666L){
            long[] widgetCalendarTime = SettingsHelper.Widget.getWidgetCalendarTime(context, mAppwidgetId);
            long timeWhenStoredCalendarTime = widgetCalendarTime[0];
            long calendarTimeStored = widgetCalendarTime[1];
            long systemCurrentMillis = Calendar.getInstance().getTimeInMillis();

            // a stored calendar time older than 30 minutes is discarded
            if (calendarTimeStored != -666999666L) {
                // Example: a time stored 31 minutes ago falls before now minus 1,800,000 ms and is
                // deleted, leaving mCalendarTime at -666999666L.
                if (timeWhenStoredCalendarTime < systemCurrentMillis - 30 * 60 * 1000) {
                    SettingsHelper.Widget.removeWidgetCalendarTime(context, mAppwidgetId);
                } else {
                    mCalendarTime = calendarTimeStored;
                }
            }
        }

        Message msg = obtainMessage();
        msg.what = mAppwidgetId;

        // throttle updates to at most one per second
        if (calendarTime == -666999666L && (millis - mLastTimeMessageExecuted <= 1000)) {
            // The check reads the argument, not mCalendarTime. Example: a last run 300 ms ago
            // gives a 700 ms delay.
            sendMessageDelayed(msg, 1000 - (millis - mLastTimeMessageExecuted));
        }else {
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        mLastTimeMessageExecuted = System.currentTimeMillis();
    }
}

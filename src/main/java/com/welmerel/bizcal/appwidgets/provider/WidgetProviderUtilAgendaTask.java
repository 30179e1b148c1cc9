/*
 * Builds the RemoteViews for the agenda-and-task widget. createAgendaTaskWidget makes a one-shot
 * instance and calls updateAgendaTaskWidget. That method lets the inherited initWidget load the
 * properties and views, then colors the header, fills in today's date and adds the header buttons.
 * Outside preview mode it also wires the click and list-service intents and pushes the views to
 * AppWidgetManager. The list data is refreshed in both modes, and the views are returned so a
 * preview caller can render them.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;

public class WidgetProviderUtilAgendaTask extends WidgetProviderUtil {
    public WidgetProviderUtilAgendaTask(Context context, int appWidgetId, int dayChange,
            boolean firstUpdate) {
        super(context, appWidgetId, dayChange, firstUpdate);
    }

    public static void createAgendaTaskWidget(AppWidgetManager appWidgetManager,
            Context context, int appWidgetId, int dayChange, boolean firstUpdate, boolean scrollTask) {
        // The instance is used once and dropped; null is passed as the properties, and scrollTask
        // only reaches initWidgetServiceIntent.
        new WidgetProviderUtilAgendaTask(context, appWidgetId, dayChange, firstUpdate)
                .updateAgendaTaskWidget(appWidgetManager, null, scrollTask);
    }

    @SuppressLint("NewApi")
    public RemoteViews updateAgendaTaskWidget(AppWidgetManager appWidgetManager,
            WidgetProperties properties, boolean scrollTask) {
        initWidget(appWidgetManager, properties, R.layout.appwidget_layout_agenda_task);

        // If initWidget did not produce both properties and views, nothing is drawn or sent, and
        // whatever mViews holds, possibly null, is returned.
        if (mWidgetProperties == null || mViews == null) {
            return mViews;
        }

        boolean useMonthShort;
        // Short names are used only for a real widget whose reported minimum width is at or below
        // the resource threshold; previews and widgets without options get full names.
        if (!mShowPreviewVersion && mWidgetOptions != null && mWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) <= mContext.getResources().getInteger(R.integer.appwidget_month_label_month_short_max_width)) {
            useMonthShort = true;
        } else {
            useMonthShort = false;
        }

        // MAIN
        mViews.setInt(R.id.appwidget_layout_configure_frame, "setBackgroundColor",
                mWidgetProperties.getColorBackground());
        mViews.setInt(R.id.appwidget_layout_agenda_day, "setTextColor",
                mWidgetProperties.getColorTextDate());
        mViews.setInt(R.id.appwidget_layout_agenda_weekday, "setTextColor",
                mWidgetProperties.getColorTextDate());
        mViews.setInt(R.id.appwidget_layout_agenda_month, "setTextColor",
                mWidgetProperties.getColorTextDate());
        mViews.setInt(R.id.appwidget_layout_divider_padding, "setBackgroundColor",
                mWidgetProperties.getColorDivider());

        // The list color is painted on the whole agenda layout only when two things hold: the
        // today-list color matches the list color or is opaque, and the header divider is off or
        // opaque. Otherwise the agenda layout stays transparent and only the fill-rest view gets
        // the list color. For example, a half-transparent today color that differs from the list
        // color takes the second branch.
        if ((mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() || Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255) && ((!mWidgetProperties.getHeaderDivider()) || mWidgetProperties.getHeaderDivider() && (Color.alpha(mWidgetProperties.getColorDivider()) == 255))) {
            mViews.setInt(R.id.appwidget_agenda_layout, "setBackgroundColor",
                    mWidgetProperties.getColorListBackground());
            mViews.setInt(R.id.appwidget_layout_fillrest, "setBackgroundColor",
                    0);
        } else {
            mViews.setInt(R.id.appwidget_agenda_layout, "setBackgroundColor",
                    0);
            mViews.setInt(R.id.appwidget_layout_fillrest, "setBackgroundColor",
                    mWidgetProperties.getColorListBackground());
        }

        // DATE
        String weekDay = "EEEE ";
        String month = "MMMM";
        Calendar calendar = Calendar.getInstance();
        DateTimeUtil.setToMidnight(calendar);
        String dayTxt = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (mRightToLeftLayout)
            dayTxt = Util.getLanguageSpecificDigit(calendar.get(Calendar.DAY_OF_MONTH));
        // Single digits are padded to two places, so day 5 becomes 05, except in a right-to-left
        // layout that uses Eastern Arabic digits.
        if (dayTxt.length() == 1 && (!mRightToLeftLayout || !Util.useEasternArabicDigits())) {
            dayTxt = "0" + dayTxt;
        }
        if (useMonthShort) {
            weekDay = "EEE ";
            month = "MMM ";
        }
        mViews.setTextViewText(R.id.appwidget_layout_agenda_weekday, DateFormat.format(weekDay, calendar));
        mViews.setTextViewText(R.id.appwidget_layout_agenda_day, dayTxt);
        if (useMonthShort) {
            mViews.setTextViewText(R.id.appwidget_layout_agenda_month, DateFormat.format(month, calendar));
        } else {
            mViews.setTextViewText(R.id.appwidget_layout_agenda_month, DateTimeUtil.formatMonth(mContext, calendar) + " ");
        }


        // SHOW BUTTONS
        if (mWidgetProperties.isDateShow()) {
            initDateIntent(mWidgetProperties.getDateStarts(), 0, null);
            mViews.setViewVisibility(R.id.appwidget_layout_date, View.VISIBLE);
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_date, View.GONE);
        }
        addButtonNewEventTask(0,0, false);
        addButtonNewTask(0,0,false);
        addButtonVoiceInput(0, 0, false);
        addButtonConfiguration(0);
        addButtonReload(0);

        // The header frame is hidden when neither the date nor the event-task, task, configuration
        // or reload button is enabled.
        if (mWidgetProperties.isDateShow() || mWidgetProperties.isShowEventTaskButton() || mWidgetProperties.isShowTaskButton() || mWidgetProperties.isShowConfigurationButton() || mWidgetProperties.isShowReloadButton()) {
            mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.VISIBLE);
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_configure_frame, View.GONE);
        }



        if (!mShowPreviewVersion) {
            initFillInIntent();
            initWidgetServiceIntent(0,0,scrollTask);
        }

        initEmptyLayout();

        if (!mShowPreviewVersion) {
            mAppWidgetManager.updateAppWidget(mAppWidgetId, mViews);
        }


        // Runs even for a preview and tells the list's remote views factory to reload its items.
        mAppWidgetManager.notifyAppWidgetViewDataChanged(
                mAppWidgetId, R.id.appwidget_layout_list);
        return mViews;
    }
}

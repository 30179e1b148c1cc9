package com.welmerel.bizcal.appwidgets;

import com.welmerel.bizcal.huawei.R;

/**
 * The kinds of widget. The configuration screen lists them in this order; the last one is the pro
 * widget, left out of the lists while not activated pro features are hidden. Stored by name in
 * the widget preferences and file names, passed by ordinal in intents.
 */
public enum WidgetType {
    MONTH(R.string.widget_month, R.drawable.ic_appwidget_month_24dp, R.drawable.appwidget_preview_month, false),
    WEEK(R.string.widget_week, R.drawable.ic_appwidget_week_24dp, R.drawable.appwidget_preview_week, false),
    AGENDA(R.string.widget_agenda, R.drawable.ic_appwidget_agenda_24dp, R.drawable.appwidget_preview_agenda, false),
    DAY(R.string.widget_day, R.drawable.ic_appwidget_day_24dp, R.drawable.appwidget_preview_day, false),
    TASK(R.string.widget_tasks, R.drawable.ic_appwidget_task_24dp, R.drawable.appwidget_preview_task, false),
    ICON(R.string.widget_icon, R.drawable.ic_appwidget_icon_24dp, R.drawable.appwidget_preview_icon, false),
    DAYPRO(R.string.widget_daypro, R.drawable.ic_appwidget_daypro_24dp, R.drawable.appwidget_preview_daypro, true);

    private final int mStringResourceId;
    private final int mIconDrawableResourceId;
    private final int mPreviewDrawableResourceId;
    private final boolean mProOnly;

    WidgetType(int stringResourceId, int iconDrawableResourceId, int previewDrawableResourceId, boolean proOnly) {
        mStringResourceId = stringResourceId;
        mIconDrawableResourceId = iconDrawableResourceId;
        mPreviewDrawableResourceId = previewDrawableResourceId;
        mProOnly = proOnly;
    }

    public int getStringResourceId() {
        return mStringResourceId;
    }

    public int getIconDrawableResourceId() {
        return mIconDrawableResourceId;
    }

    public int getPreviewDrawableResourceId() {
        return mPreviewDrawableResourceId;
    }

    public boolean isProOnly() {
        return mProOnly;
    }
}

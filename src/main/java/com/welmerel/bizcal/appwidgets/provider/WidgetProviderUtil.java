/*
 * Builds the shared parts of a home-screen calendar widget's RemoteViews: header buttons, click
 * targets, the list adapter and empty view, and the pixel geometry used to lay out day grids. A
 * subclass or caller first constructs it with a widget id and a starting request code, then calls
 * initWidget to bind the AppWidgetManager, the widget's options bundle and its properties. After
 * that it calls the add/init methods, which mostly read mWidgetProperties and write into mViews.
 * Every PendingIntent it creates takes the next value of the shared mRequestCode counter, so each
 * button's intent stays distinct within one update. In preview mode, buttons get icons but no
 * click intents, and widget size is worked out from screen metrics.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.factory.WidgetService;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the state for one update of one widget; it is not tied to the platform's widget lifecycle,
 * so a fresh instance is expected per RemoteViews build.
 */
public class WidgetProviderUtil {

    protected Context mContext;
    protected RemoteViews mViews;
    AppWidgetManager mAppWidgetManager;
    /**
     * Options bundle read from the AppWidgetManager in initWidget; guessWidgetDimensions sizes the
     * widget from it and falls back to fixed defaults while it is null.
     */
    Bundle mWidgetOptions;
    protected WidgetProperties mWidgetProperties;

    protected int mAppWidgetId;
    /**
     * Counter shared by every PendingIntent built here; it is pre-incremented before each use, so
     * two buttons whose intents compare equal still get separate PendingIntents instead of
     * FLAG_UPDATE_CURRENT overwriting one with the other.
     */
    int mRequestCode;
    /**
     * mShowPreviewVersion suppresses all click intents and switches sizing to screen-based preview
     * dimensions; mRightToLeftLayout is fixed at construction from the current layout direction.
     */
    boolean mShowPreviewVersion, mRightToLeftLayout;

    public WidgetProviderUtil(Context context, int appWidgetId, int requestCode, boolean showPreviewVersion) {
        mContext = context;
        mAppWidgetId = appWidgetId;
        mRequestCode = requestCode;
        mShowPreviewVersion = showPreviewVersion;

        mRightToLeftLayout = mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Must run before any add/init method, since those return early while mViews or
     * mWidgetProperties is null. A layout of 0 leaves mViews as it was, which lets a caller keep
     * RemoteViews it already built. Passing null properties loads the stored preferences for this
     * widget id.
     */
    void initWidget(AppWidgetManager appWidgetManager, WidgetProperties widgetProperties, int layout) {
        if (layout != 0) {
            mViews = new RemoteViews(mContext.getPackageName(), layout);
        }
        mAppWidgetManager = appWidgetManager;
        mWidgetOptions = mAppWidgetManager.getAppWidgetOptions(mAppWidgetId);
        mWidgetProperties = widgetProperties;
        if (mWidgetProperties == null) {
            mWidgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, mAppWidgetId);
        }
    }

    /**
     * Shows or hides the combined add button, tinted with the button colour at iconSize by
     * iconSize. Event-style widget types (agenda, day, week, month, daypro) open the editor with
     * the event value; every other type opens it with the task value and showDialog set. With
     * showProUtil the click is routed to callProUtilIntent instead, and in preview mode no click
     * is attached.
     */
    void addButtonNewEventTask(int iconSize, long timestamp, boolean showProUtil) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (mWidgetProperties.isShowEventTaskButton()) {
            boolean showDialog = false;
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_18dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            // The view is made visible only when the tinted bitmap could be produced; if
            // colorizing fails, the button keeps whatever visibility the layout gave it.
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_add_event_task, icon);
                mViews.setViewVisibility(R.id.appwidget_layout_button_add_event_task, View.VISIBLE);
            }
            if (!mShowPreviewVersion) {
                if (showProUtil) {
                    callProUtilIntent(R.id.appwidget_layout_button_add_event_task);
                } else {
                    int viewType;
                    switch (mWidgetProperties.getWidgetType()) {
                        case AGENDA:
                        case DAY:
                        case WEEK:
                        case MONTH:
                        case DAYPRO:
                            // event editor
                            viewType = 12399712;
                            break;
                        default:
                            // task editor
                            viewType = 34672342;
                            break;
                    }
                    // showDialog is derived from the chosen editor value, so for example a TASK
                    // widget ends up with showDialog true, while a WEEK widget keeps false.
                    if (viewType == 34672342) {
                        showDialog = true;
                    }
                    Intent addIntent = IntentUtil.getIntentEditViewAndCloseMain(mContext, viewType, null, timestamp, showDialog);
                    PendingIntent pendingAdd = PendingIntent.getActivity(mContext, ++mRequestCode, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mViews.setOnClickPendingIntent(R.id.appwidget_layout_button_add_event_task, pendingAdd);
                }
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_add_event_task, View.GONE);
        }
    }

    /**
     * Same flow as addButtonNewEventTask, but the button appears only when voice input is
     * supported for the language, available on the device and enabled in the properties; a failure
     * in any of the three hides it.
     */
    void addButtonVoiceInput(int iconSize, long timestamp, boolean showProUtil) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (LanguageParser.isSupportedVoiceInputLanguage() && LanguageParser.isVoiceInputAvailable(mContext)
                && mWidgetProperties.isShowVoiceInputButton()) {
            boolean showDialog = false;
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_keyboard_voice_24dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_add_voice_input, icon);
                mViews.setViewVisibility(R.id.appwidget_layout_button_add_voice_input, View.VISIBLE);
            }
            if (!mShowPreviewVersion) {
                if (showProUtil) {
                    callProUtilIntent(R.id.appwidget_layout_button_add_voice_input);
                } else {
                    int viewType;
                    switch (mWidgetProperties.getWidgetType()) {
                        case AGENDA:
                        case DAY:
                        case WEEK:
                        case MONTH:
                        case DAYPRO:
                            // event editor
                            viewType = 12399712;
                            break;
                        default:
                            // task editor
                            viewType = 34672342;
                            break;
                    }
                    if (viewType == 34672342) {
                        showDialog = true;
                    }
                    Intent addIntent = IntentUtil.getIntentEditViewAndCloseMain(mContext, viewType, null, timestamp, showDialog);
                    // The editor intent carries this extra so the opened screen starts with the
                    // voice dialog; without it the click would behave like the plain add button.
                    addIntent.putExtra("extra_show_voice_input_dialog", true);
                    PendingIntent pendingAdd = PendingIntent.getActivity(mContext, ++mRequestCode, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mViews.setOnClickPendingIntent(R.id.appwidget_layout_button_add_voice_input, pendingAdd);
                }
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_add_voice_input, View.GONE);
        }
    }

    /**
     * A TASK widget never shows this button, because its main add button already opens the task
     * editor. Here showDialog is always false.
     */
    void addButtonNewTask(int iconSize, long timestamp, boolean showProUtil) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (mWidgetProperties.isShowTaskButton() && mWidgetProperties.getWidgetType() != WidgetType.TASK) {
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_checkedbox_18dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_add_task, icon);
                mViews.setViewVisibility(R.id.appwidget_layout_button_add_task, View.VISIBLE);
            }
            if (!mShowPreviewVersion) {
                if (showProUtil) {
                    callProUtilIntent(R.id.appwidget_layout_button_add_task);
                } else {
                    Intent addIntent = IntentUtil.getIntentEditViewAndCloseMain(mContext, 34672342, null, timestamp, false);
                    PendingIntent pendingAdd = PendingIntent.getActivity(mContext, ++mRequestCode, addIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mViews.setOnClickPendingIntent(R.id.appwidget_layout_button_add_task, pendingAdd);
                }
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_add_task, View.GONE);
        }
    }

    /**
     * Opens the configuration screen for this widget id. There is no pro branch, so this button is
     * always wired straight to the config activity outside preview.
     */
    void addButtonConfiguration(int iconSize) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (mWidgetProperties.isShowConfigurationButton()) {
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_settings_18dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_configure, icon);
                mViews.setViewVisibility(R.id.appwidget_layout_button_configure, View.VISIBLE);
            }
            if (!mShowPreviewVersion) {
                Intent configurationIntent = IntentUtil.getIntentWidgetConfig(mContext, mAppWidgetId);
                PendingIntent pendingConfiguration = PendingIntent.getActivity(mContext, ++mRequestCode, configurationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mViews.setOnClickPendingIntent(R.id.appwidget_layout_button_configure, pendingConfiguration);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_configure, View.GONE);
        }
    }

    /**
     * Points the given view at a broadcast to WidgetProvider with the pro action instead of an
     * editor activity; the argument is a view id, not a widget type.
     */
    void callProUtilIntent(int type) {
        final Intent proUtilIntent = new Intent(mContext, WidgetProvider.class);
        proUtilIntent.setAction("appwidget.factory.intent.action.show.pro.util");
        PendingIntent pendingProUtilIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, proUtilIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setOnClickPendingIntent(type, pendingProUtilIntent);
    }

    /**
     * Builds a broadcast to WidgetProvider with the standard update action for this single widget
     * id. The extras depend on the widget type: list types ask for a full list refresh, grid types
     * ask for cached preferences to be deleted and a loading state shown. Grid types also request
     * a list refresh when daypro task display is on. Types not named in the switch get only the
     * id.
     */
    void addButtonReload(int iconSize) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (mWidgetProperties.isShowReloadButton()) {
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_refresh_18dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_reload, icon);
                mViews.setViewVisibility(R.id.appwidget_layout_button_reload, View.VISIBLE);
            }
            if (!mShowPreviewVersion) {
                final Intent reloadIntent = new Intent(mContext, WidgetProvider.class);
                reloadIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // The ids go in under the app's own key rather than the platform's
                // EXTRA_APPWIDGET_IDS, so the receiver must read that key.
                reloadIntent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{ mAppWidgetId });
                switch (mWidgetProperties.getWidgetType()) {
                    case AGENDA:
                    case TASK:
                    case DAY:
                        reloadIntent.putExtra("appwidget.intent.update.appwidget.full.listview.refresh", true);
                        break;
                    case DAYPRO:
                    case WEEK:
                    case MONTH:
                        reloadIntent.putExtra("appwidget.factory.intent.extra.widget.delete.refresh.shared.preferences", true);
                        if (mWidgetProperties.isDayproShowTasks()) {
                            reloadIntent.putExtra("appwidget.intent.update.appwidget.full.listview.refresh", true);
                        }
                        reloadIntent.putExtra("appwidget.intent.update.appwidget.show.loading.version", true);
                        break;
                }
                PendingIntent pendingReload = PendingIntent.getBroadcast(mContext, ++mRequestCode, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mViews.setOnClickPendingIntent(R.id.appwidget_layout_button_reload, pendingReload);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_reload, View.GONE);
        }
    }

    /**
     * Shows both chevrons only when getShowPrevNextList() is exactly 1; any other value hides
     * both. Visibility is set even when colorizing fails, unlike the other buttons.
     */
    void addButtonsMonthPrevNext(int iconSize, long timestamp, float scrollAmount) {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        if (mWidgetProperties.getShowPrevNextList() == 1) {
            Bitmap icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_chevron_left_24dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_prev, icon);
            }
            icon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_chevron_right_24dp), mWidgetProperties.getColorButtons(), iconSize, iconSize);
            if (icon != null) {
                mViews.setImageViewBitmap(R.id.appwidget_layout_button_next, icon);
            }
            mViews.setViewVisibility(R.id.appwidget_layout_button_prev, View.VISIBLE);
            mViews.setViewVisibility(R.id.appwidget_layout_button_next, View.VISIBLE);

            if (!mShowPreviewVersion) {
                callIntentPrevNextMonth(R.id.appwidget_layout_button_prev, "appwidget.factory.intent.action.month.show.previous", timestamp, scrollAmount);
                callIntentPrevNextMonth(R.id.appwidget_layout_button_next, "appwidget.factory.intent.action.month.show.next", timestamp, scrollAmount);
            }
        } else {
            mViews.setViewVisibility(R.id.appwidget_layout_button_prev, View.GONE);
            mViews.setViewVisibility(R.id.appwidget_layout_button_next, View.GONE);
        }
    }

    /**
     * Each chevron gets its own broadcast carrying the widget id, the current timestamp and the
     * scroll amount, so the receiver can compute the new range from the displayed one.
     */
    private void callIntentPrevNextMonth(int id, String action, long timestamp, float scrollAmount) {
        final Intent intent = new Intent(mContext, WidgetProvider.class);
        intent.setAction(action);
        intent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});
        intent.putExtra("appwidget.factory.intent.extra.timestamp", timestamp);
        intent.putExtra("appwidget.factory.intent.extra.scroll.amount", scrollAmount);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Wires the header date view to one of several targets chosen by the view code: app views,
     * editors, reset or refresh broadcasts, the config screen, or an item detail. A code not
     * listed in the switch, or 45 with a null item, builds no intent, and any earlier click
     * handler on the date view stays in place. Only one of intentActivity and intentBroadcast is
     * ever set.
     */
    void initDateIntent(int view, long timestamp, BaseItem item) {
        if (mShowPreviewVersion || mContext == null || mViews == null) {
            return;
        }

        Intent intentActivity = null;
        Intent intentBroadcast = null;
        switch (view) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 42:
                intentActivity = IntentUtil.getIntentAppView(view, timestamp);
                break;
            case 7:
                // Codes 7 and 8 pass showDialog true only for TASK widgets; both read
                // mWidgetProperties, which the early return above does not check.
                intentActivity = IntentUtil.getIntentEditViewAndCloseMain(mContext, 12399712, null, timestamp, mWidgetProperties.getWidgetType() == WidgetType.TASK);
                break;
            case 8:
                intentActivity = IntentUtil.getIntentEditViewAndCloseMain(mContext, 34672342, null, timestamp, mWidgetProperties.getWidgetType() == WidgetType.TASK);
                break;
            case 41:
                intentBroadcast = new Intent(mContext, WidgetProvider.class);
                intentBroadcast.setAction("appwidget.factory.intent.action.month.reset");
                intentBroadcast.putExtra("appwidget.intent.update.appwidget.ids", new int[]{ mAppWidgetId });
                break;
            case 43:
                intentBroadcast = new Intent(mContext, WidgetProvider.class);
                intentBroadcast.setAction("appwidget.factory.intent.action.week.reset");
                intentBroadcast.putExtra("appwidget.intent.update.appwidget.ids", new int[]{ mAppWidgetId });
                break;
            case 44:
                intentBroadcast = new Intent(mContext, WidgetProvider.class);
                intentBroadcast.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intentBroadcast.putExtra("appwidget.intent.update.appwidget.ids", new int[]{ mAppWidgetId });
                intentBroadcast.putExtra("appwidget.factory.intent.extra.widget.delete.refresh.shared.preferences", true);
                break;
            case 40:
                intentActivity = IntentUtil.getIntentWidgetConfig(mContext, mAppWidgetId);
                break;
            case 45:
                // The detail view is opened with a 48-hour window centred on now: for example, at
                // 12:00 it spans from 12:00 yesterday to 12:00 tomorrow. An item that is neither
                // an Event nor a Task is passed with type 0.
                if (item != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR_OF_DAY, -24);
                    long timeFrom = calendar.getTimeInMillis();
                    calendar.add(Calendar.HOUR_OF_DAY, 48);
                    long timeTo = calendar.getTimeInMillis();
                    int itemViewType = 0;
                    if (item instanceof Event) {
                        itemViewType = 12399712;
                    } else if (item instanceof Task) {
                        itemViewType = 34672342;
                    }
                    intentActivity = IntentUtil.getIntentDetailView(itemViewType, item.getItemId(), timeFrom, timeTo);
                }
                break;
        }
        PendingIntent pendingIntent = null;
        if (intentActivity != null) {
            pendingIntent = PendingIntent.getActivity(mContext, ++mRequestCode, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (intentBroadcast != null) {
            pendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, intentBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (pendingIntent != null) {
            mViews.setOnClickPendingIntent(R.id.appwidget_layout_date, pendingIntent);
        }
    }

    /**
     * Styles the empty-list placeholder with the list background and title colours and registers
     * it as the list's empty view, so it shows only when the adapter has no rows. Tapping it opens
     * the app view with code 6 for TASK widgets and -1 otherwise, each with a timestamp of 0.
     */
    protected void initEmptyLayout() {
        if (mContext == null || mViews == null || mWidgetProperties == null) {
            return;
        }

        mViews.setInt(R.id.appwidget_layout_empty, "setBackgroundColor", mWidgetProperties.getColorListBackground());
        mViews.setInt(R.id.appwidget_layout_text_empty, "setTextColor", mWidgetProperties.getColorTextTitle());
        if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
            mViews.setTextViewText(R.id.appwidget_layout_text_empty, mContext.getString(R.string.widget_no_tasks));
        } else {
            mViews.setTextViewText(R.id.appwidget_layout_text_empty, mContext.getString(R.string.widget_no_events));
        }
        mViews.setEmptyView(R.id.appwidget_layout_list, R.id.appwidget_layout_empty);
        Intent intentAppView;
        if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
            intentAppView = IntentUtil.getIntentAppView(6, 0);
        } else {
            intentAppView = IntentUtil.getIntentAppView(-1, 0);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, ++mRequestCode, intentAppView, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setOnClickPendingIntent(R.id.appwidget_layout_text_empty, pendingIntent);
    }

    /**
     * Sets one broadcast template on the list; each row adds its own fill-in extras, which the
     * platform merges into this intent when the row is clicked.
     */
    void initFillInIntent() {
        if (mContext == null || mViews == null) {
            return;
        }

        Intent viewIntent = new Intent(mContext, WidgetProvider.class);
        viewIntent.setAction("appwidget.factory.intent.action.list.item");

        PendingIntent viewPendingIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mViews.setPendingIntentTemplate(R.id.appwidget_layout_list, viewPendingIntent);
    }

    /**
     * Points the list at WidgetService with the widget id and the ordinal of the widget type. The
     * julian day and the current time are added only when positive, so a caller passes 0 to leave
     * them out. The service intent is later turned into its own data URI, so every extra,
     * including the optional nonce, becomes part of the identity that picks the factory.
     */
    void initWidgetServiceIntent(int julianDay, long nowMilliseconds, boolean useNonceForHuaweiIssue) {
        if (mContext == null || mViews == null || mWidgetProperties == null || mAppWidgetManager == null) {
            return;
        }

        Intent serviceIntent = new Intent(mContext, WidgetService.class);
        serviceIntent.putExtra("appwidget.intent.update.appwidget.ids", mAppWidgetId);
        serviceIntent.putExtra("appwidget.factory.key.widgettype.index", mWidgetProperties.getWidgetType().ordinal());
        if (julianDay > 0) {
            serviceIntent.putExtra("appwidget.factory.intent.julian.today", julianDay);
        }
        if (nowMilliseconds > 0) {
            serviceIntent.putExtra("appwidget.factory.intent.now.milliseconds", nowMilliseconds);
        }

        if (useNonceForHuaweiIssue) {
            // When the flag is set and the device check in executeHuaweiWorkaround passes, the
            // nonce makes every update's URI unique, so a fresh factory is bound instead of a
            // cached one.
            executeHuaweiWorkaround(serviceIntent);
        }

        //This is necessary since the Intents differ only in the extras bundle, which in Android is not taken into the Intent.filterEquals() decision, so it can wrongly send a cached RemoteViewsFactory from another widget.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        mViews.setRemoteAdapter(R.id.appwidget_layout_list, serviceIntent);
    }

    /**
     * Applies only when EventUtil reports the vendor ROM and the SDK is at least 24. It clears
     * this widget's stored full-list-refresh setting and adds a random int extra.
     */
    private void executeHuaweiWorkaround(Intent serviceIntent) {
        if (EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= 24) {
            SettingsHelper.Widget.removeWidgetFullListRefresh(mContext, mAppWidgetId);
            serviceIntent.putExtra("nonce", new Random().nextInt());
        }
    }

    /**
     * In preview mode, size comes from screen metrics minus preview padding on each side. A today
     * preview takes the full screen width and the preview size as height in portrait, and the
     * reverse in landscape. Other previews take the full screen width and the height minus the
     * status bar and two action bars. Outside preview, or without a context, the size is estimated
     * from the widget options.
     */
    Point getWidgetDimensions(Resources resources, float density, boolean isToday) {
        if (mShowPreviewVersion && mContext != null) {
            float widgetSize = resources.getDimension(R.dimen.appwidget_preview_size);
            float padding = resources.getDimension(R.dimen.appwidget_preview_padding);
            DisplayMetrics dm = resources.getDisplayMetrics();
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            // actionBarHeight stays 0 if the theme has no actionBarSize, and statusBarHeight stays
            // 0 if the platform dimen is missing, so the height is then only reduced by padding.
            if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, dm);
            }
            int statusBarHeight = 0;
            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
            }

            int width, height;
            if (isToday) {
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = (int) (dm.widthPixels - padding*2);
                    height = (int) (widgetSize - padding*2);
                } else {
                    width = (int) (widgetSize - padding*2);
                    height = (int) (dm.heightPixels - statusBarHeight - actionBarHeight - padding*2);
                }
            } else {
                width = (int) (dm.widthPixels - padding*2);
                height = (int) (dm.heightPixels - statusBarHeight - actionBarHeight*2 - padding*2);
            }
            return new Point(width, height);
        } else {
            return guessWidgetDimensions(resources, density);
        }
    }

    /**
     * Starts from a default dp size scaled by density: 392x572 on xlarge screens, 320x400
     * otherwise. For example, density 2.0 gives 640x800, which landscape turns into 848x592
     * through the 1.325 and 0.74 factors. The widget options then override this default whenever
     * both derived sides come out non-zero.
     */
    private Point guessWidgetDimensions(Resources resources, float density) {
        int width;
        int height;
        boolean isXLargeScreen = resources.getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (isXLargeScreen) {
            width = (int) (392 * density + 0.5f);
            height = (int) (572 * density + 0.5f);
        } else {
            width = (int) (320 * density + 0.5f);
            height = (int) (400 * density + 0.5f);
        }
        int orientation = resources.getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (width * 1.325f + 0.5f);
            height = (int) (height * 0.74f + 0.5f);
        }

        int dimWidth = 0;
        int dimHeight = 0;

        Bundle options = mWidgetOptions;
        if (options != null) {
            int widgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            dimHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int widgetMaxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int widgetMaxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);


            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;

            int dimensionWidth, dimensionHeight;
            // Portrait uses the max height, landscape the max width
            Configuration configuration = resources.getConfiguration();
            // Portrait pairs the minimum width with the maximum height, and landscape pairs the
            // maximum width with the minimum height, both in dp. For example, a minimum width of
            // 250 and a maximum height of 400 at density 2.0 give 500x800 px in portrait.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                dimHeight = widgetMaxHeight;
            } else {
                widgetWidth = widgetMaxWidth;
            }

            dimensionWidth = Math.round(widgetWidth * density);
            dimensionHeight = Math.round(dimHeight * density);

            // Device-specific size corrections
            if (dimensionWidth > 0 && dimensionHeight > 0) {
                // Manufacturer and device-code corrections apply only when both scaled sides are
                // positive. The first branch keeps the unscaled option values when the scaled size
                // would exceed the screen. The device-code branches add a fixed 32, 24 or 48 px to
                // both sides. Without a correction, the scaled height is used.
                if (Build.MANUFACTURER.contains("Sony") && (dimensionWidth > screenWidth || dimensionHeight > screenHeight)) {
                    dimensionWidth = widgetWidth;
                } else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung") && (Build.DEVICE.contains("t03g") || Build.DEVICE.contains("t0lte"))) {
                    dimensionWidth = dimensionWidth + 32;
                    dimHeight = dimensionHeight + 32;
                } else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung") && Build.DEVICE.contains("p4note")) {
                    dimensionWidth = dimensionWidth + 24;
                    dimHeight = dimensionHeight + 24;
                } else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung") && Build.DEVICE.contains("jfve")) {
                    dimensionWidth = dimensionWidth + 48;
                    dimHeight = dimensionHeight + 48;
                } else {
                    dimHeight = dimensionHeight;
                }
            } else {
                dimHeight = dimensionHeight;
            }
            // Both sides are clamped to the screen in pixels; a result of 0 on either side keeps
            // the density-based default from above.
            if (dimensionWidth > screenWidth) {
                dimensionWidth = screenWidth;
            }
            if (dimHeight > screenHeight) {
                dimHeight = screenHeight;
            }
            dimWidth = dimensionWidth;
        }
        if (dimWidth != 0 && dimHeight != 0) {
            width = dimWidth;
            height = dimHeight;
        }

        return new Point(width, height);
    }

    int getCellPadding(Resources resources) {
        return (int) resources.getDimension(R.dimen.appwidget_cell_padding);
    }

    /**
     * Splits width by height into rows by columns cells separated by paddingPx gaps and returns
     * [rowBounds, columnBounds], each entry holding a {start, end} pair in px. Pixels left over
     * from integer division widen some cells by one px each, so the last cell ends exactly at the
     * full size. rows and columns must be positive.
     */
    float[][][] getGridCellDimensions(int paddingPx, int width, int height, int rows, int columns) {
        int widthWithoutPadding = width - (columns - 1) * paddingPx;
        int heightWithoutPadding = height - (rows - 1) * paddingPx;

        int dayHeight = heightWithoutPadding / rows;
        int dayWidth = widthWithoutPadding / columns;

        int remainingPxHeight = heightWithoutPadding - dayHeight * rows;
        int remainingPxWidth = widthWithoutPadding - dayWidth * columns;

        float[][] dimensionsRow = new float[rows][2];
        float[][] dimensionsColumn = new float[columns][2];

        // Extra height pixels go to the first remainingPxHeight rows, and each later row is
        // shifted by the pixels already handed out. For example, a height of 100 with 7 rows and
        // padding 2 gives 88 usable px, cells of 12 and 4 extra: rows 0 to 3 are 13 px tall and
        // row 6 spans 88 to 100.
        int tempRemainingPxHeight = remainingPxHeight;
        for (int row = 0; row < rows; row++) {
            float top = row * dayHeight + row * paddingPx;
            if (remainingPxHeight >= 0) {
                top += remainingPxHeight - tempRemainingPxHeight;
            }
            float bottom = top + dayHeight;
            if (tempRemainingPxHeight > 0) {
                bottom++;
                tempRemainingPxHeight--;
            }
            dimensionsRow[row][0] = top;
            dimensionsRow[row][1] = bottom;
        }

        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        // On these devices the extra width pixels go to the last columns instead of the first.
        // With a width of 100, 7 columns and padding 2, columns 0 to 2 are 12 px wide (0–12,
        // 14–26, 28–40), and columns 3 to 6 are 13 px wide, ending at 87–100.
        if (manufacturer.contains("htc") || manufacturer.contains("samsung") || Build.DEVICE.contains("p4note")) {
            int temRemainingPixels = 0;
            for (int column = 0; column < columns; column++) {
                float left = column * dayWidth + column * paddingPx;
                if (remainingPxWidth >= 0) {
                    left += temRemainingPixels;
                }
                float right = left + dayWidth;
                if (temRemainingPixels < remainingPxWidth && column >= columns - remainingPxWidth) {
                    right++;
                    temRemainingPixels++;
                }
                dimensionsColumn[column][0] = left;
                dimensionsColumn[column][1] = right;
            }
        } else {
            // The default branch widens the first remainingPxWidth columns. With the same numbers
            // it gives 0–13, 15–28, 30–43 and 45–58, then 60–72, 74–86 and 88–100.
            int tempRemainingPxWidth = remainingPxWidth;
            for (int column = 0; column < columns; column++) {
                float left = column * dayWidth + column * paddingPx;
                if (remainingPxWidth >= 0) {
                    left += remainingPxWidth - tempRemainingPxWidth;
                }
                float right = left + dayWidth;
                if (tempRemainingPxWidth > 0) {
                    right++;
                    tempRemainingPxWidth--;
                }
                dimensionsColumn[column][0] = left;
                dimensionsColumn[column][1] = right;
            }
        }
        return new float[][][]{dimensionsRow, dimensionsColumn};
    }

    /**
     * The switch is on the dayOfWeek argument as a Calendar weekday constant. With useTheme,
     * defaultColors needs at least 8 entries: index 7 is the uniform background and 0–6 run Monday
     * to Sunday. The today colour wins over everything when useToday is set.
     */
    int getBackgroundColor(int dayOfWeek, boolean useTheme, int[] defaultColors, int today, int day, boolean useToday) {
        // Returns 0 when no properties are loaded. The default case, for a dayOfWeek that is not a
        // Calendar weekday, uses the configured background even when useTheme is set.
        if (mWidgetProperties != null) {
            if (useToday && day == today) {
                return mWidgetProperties.getColorBackgroundToday();
            }
            if (!mWidgetProperties.getUseIndividualWeekdaysBackground()) {
                return useTheme ? defaultColors[7] : mWidgetProperties.getColorBackground();
            }
            switch (dayOfWeek) {
                case Calendar.MONDAY:
                    return useTheme ? defaultColors[0] : mWidgetProperties.getColorMonday();
                case Calendar.TUESDAY:
                    return useTheme ? defaultColors[1] : mWidgetProperties.getColorTuesday();
                case Calendar.WEDNESDAY:
                    return useTheme ? defaultColors[2] : mWidgetProperties.getColorWednesday();
                case Calendar.THURSDAY:
                    return useTheme ? defaultColors[3] : mWidgetProperties.getColorThursday();
                case Calendar.FRIDAY:
                    return useTheme ? defaultColors[4] : mWidgetProperties.getColorFriday();
                case Calendar.SATURDAY:
                    return useTheme ? defaultColors[5] : mWidgetProperties.getColorSaturday();
                case Calendar.SUNDAY:
                    return useTheme ? defaultColors[6] : mWidgetProperties.getColorSunday();
                default:
                    return mWidgetProperties.getColorBackground();
            }
        }
        return 0;
    }

    /**
     * Used only when prev/next chevrons are shown. It counts the five optional header buttons, and
     * three or more switch the header to the shortened date text. For example, the add,
     * configuration and reload buttons give a count of 3, which returns true. The task button is
     * counted even though a TASK widget never displays it.
     */
    boolean showShortenedDateTextInHeader() {
        boolean showShortenedDateText = false;
        if (mWidgetProperties != null && mWidgetProperties.getShowPrevNextList() == 1) {
            int count = 0;
            if (mWidgetProperties.isShowEventTaskButton()) {
                count++;
            }
            if (mWidgetProperties.isShowTaskButton()) {
                count++;
            }
            if (mWidgetProperties.isShowVoiceInputButton()) {
                count++;
            }
            if (mWidgetProperties.isShowConfigurationButton()) {
                count++;
            }
            if (mWidgetProperties.isShowReloadButton()) {
                count++;
            }
            if (count >= 3) {
                showShortenedDateText = true;
            }
        }
        return showShortenedDateText;
    }
}

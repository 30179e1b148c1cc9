/*
 * Receives broadcasts for every calendar widget type and turns them into redraws, date navigation,
 * or app screens being opened. Update broadcasts first save per-widget flags (full list refresh,
 * loading version) through SettingsHelper.Widget and then call onUpdate. onUpdate reads those
 * flags back and passes each widget to callWidgetUpdate, which routes it to the per-widget update
 * handler for its WidgetType. Custom actions from the widget views move the shown month or week,
 * expand week areas, or open map, detail, edit, call, email, contact and upgrade screens. The
 * static helpers send these update broadcasts for one widget, one provider or all providers, and
 * mWidgetProviderClass decides which provider's widgets the fallback update and the cleanup query.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerAgendaTask;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerDay;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerDayPro;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerIcon;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerMonth;
import com.welmerel.bizcal.appwidgets.provider.update.WidgetUpdateHandlerWeek;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.PhoneEmailCallDialogFragment;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Calendar;
import java.util.TimeZone;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Provider class whose widget ids are looked up when an update broadcast carries no ids, and
     * in deleteWidgetZombies; onDeleted compares it with each provider class to choose the
     * WidgetType to clean, and this default value maps to MONTH.
     */
    protected Class mWidgetProviderClass = WidgetProvider.class;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        BaseActivity.setAppLanguage(context);
        // Checked once for the whole batch; without it every widget gets the permission error
        // view, whose tap opens the widget configuration.
        boolean hasCalendarPermission = PermissionGroupHelper.hasCalendarPermission(context);
        WidgetProperties widgetProperties;
        for (int appWidgetId : appWidgetIds) {
            if (!hasCalendarPermission) {
                // The request code is the widget id times 1000, so each widget's error click
                // intent gets its own code; getDefaultErrorWidget adds one to it, e.g. widget 7
                // ends up with 7001.
                getDefaultErrorWidget(appWidgetManager, context, appWidgetId, appWidgetId * 1000, context.getString(R.string.widget_error_permission));
            } else {
                // Null when nothing was saved for this id, which leads to the generic error view
                // in the else branch.
                widgetProperties = SettingsHelper.Widget.getWidgetPreferences(context, appWidgetId);
                if (widgetProperties != null) {
                    // Only DAY, AGENDA, TASK, and DAYPRO with tasks shown count as list widgets;
                    // every other type keeps false, and the flag reaches the handler as
                    // hasListWidget.
                    boolean hasListView = false;
                    switch (widgetProperties.getWidgetType()) {
                        case DAY:
                        case AGENDA:
                        case TASK:
                            hasListView = true;
                            break;
                        case DAYPRO:
                            if (widgetProperties.isDayproShowTasks()) {
                                hasListView = true;
                            }
                            break;
                    }
                    // Reads the per-widget flag that onReceive stores just before calling
                    // onUpdate; the onUpdate signature has no room for extras, so the flag travels
                    // through settings.
                    boolean showLoadingVersion = SettingsHelper.Widget.getWidgetShowLoadingVersionAndSetBackToDefault(context, appWidgetId);
                    boolean fullListRefresh = false;
                    // The stored full-refresh flag is only read for list widgets when
                    // deviceHasEmuiRom is true on API 24 or later; in every other case the handler
                    // gets false and the stored value is left as it is here.
                    if (hasListView && EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fullListRefresh = SettingsHelper.Widget.getWidgetFullListRefreshAndSetBackToDefault(context, appWidgetId);
                    }
                    // -666999666 goes into the time slot instead of a timestamp, the same value
                    // the reset actions and onAppWidgetOptionsChanged pass; the full-refresh flag
                    // is handed on as invalidateData.
                    callWidgetUpdate(context, appWidgetManager, appWidgetId, -666999666, widgetProperties.getWidgetType(), false, false,
                            fullListRefresh, hasListView, showLoadingVersion);
                } else {
                    // No saved preferences: null text is skipped in getDefaultErrorWidget, so the
                    // error layout keeps its own message.
                    getDefaultErrorWidget(appWidgetManager, context, appWidgetId, appWidgetId * 1000, null);
                }
            }
        }
        // Runs after the loop on every onUpdate call, including when permission is missing or the
        // id array is empty.
        WidgetOrientationService.startService(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Clears all four per-widget entries for each removed id: preferences, stored calendar
        // time, and the full-refresh and loading-version flags.
        for (int appWidgetId : appWidgetIds) {
            SettingsHelper.Widget.removeWidgetPreferences(context, appWidgetId);
            SettingsHelper.Widget.removeWidgetCalendarTime(context, appWidgetId);
            SettingsHelper.Widget.removeWidgetFullListRefresh(context, appWidgetId);
            SettingsHelper.Widget.removeWidgetShowLoadingVersion(context, appWidgetId);
        }
        // Maps the provider class to its WidgetType so deleteWidgetZombies can clear saved entries
        // of that type whose widgets are gone; a class not in this chain gets no cleanup.
        if (mWidgetProviderClass == WidgetProvider.class) {
            deleteWidgetZombies(context, WidgetType.MONTH);
        } else if (mWidgetProviderClass == WidgetProviderWeek.class) {
            deleteWidgetZombies(context, WidgetType.WEEK);
        } else if (mWidgetProviderClass == WidgetProviderAgenda.class) {
            deleteWidgetZombies(context, WidgetType.AGENDA);
        } else if (mWidgetProviderClass == WidgetProviderTask.class) {
            deleteWidgetZombies(context, WidgetType.TASK);
        } else if (mWidgetProviderClass == WidgetProviderDay.class) {
            deleteWidgetZombies(context, WidgetType.DAY);
        } else if (mWidgetProviderClass == WidgetProviderIcon.class) {
            deleteWidgetZombies(context, WidgetType.ICON);
        } else if (mWidgetProviderClass == WidgetProviderDayPro.class) {
            deleteWidgetZombies(context, WidgetType.DAYPRO);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored entirely, the superclass included.
        if (intent.getAction() == null) {
            return;
        }
        // The static helpers put ids under this custom key; system update broadcasts use
        // AppWidgetManager.EXTRA_APPWIDGET_IDS, so for them this is null and the update branch
        // queries every id of mWidgetProviderClass.
        int[] appWidgetIds = intent.getIntArrayExtra("appwidget.intent.update.appwidget.ids");
        switch (intent.getAction()) {
            // Handled here rather than in super.onReceive so the extra flags can be saved per
            // widget before onUpdate runs; the superclass never sees this action.
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                if (context != null) {
                    // On API 26 or later with deviceHasEmuiRom true, a follow-up job is scheduled
                    // first, and then the whole update is dropped while the screen is not
                    // interactive.
                    if(EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        HuaweiUpdateService.scheduleHuaweiUpdateJob(context);
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        if(powerManager != null && !powerManager.isInteractive()) {
                            return;
                        }
                    }
                    // Both extras default to false, so a plain system update clears any stored
                    // loading-version flag for each targeted widget, and on the gated devices any
                    // stored full-refresh flag as well.
                    boolean fullListViewRefresh = intent.getBooleanExtra("appwidget.intent.update.appwidget.full.listview.refresh", false);
                    boolean showLoadingVersion = intent.getBooleanExtra("appwidget.intent.update.appwidget.show.loading.version", false);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
                    boolean hasEmuiRom = EventUtil.deviceHasEmuiRom();
                    // True on API 24 or later; together with hasEmuiRom it forms the same gate
                    // onUpdate uses before it reads the full-refresh flag.
                    boolean isHuaweiVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
                    if (appWidgetIds != null) {
                        for (int appWidgetId : appWidgetIds) {
                            // A true delete-refresh extra drops the stored calendar time for each
                            // listed widget; a false or missing extra keeps it.
                            if (intent.hasExtra("appwidget.factory.intent.extra.widget.delete.refresh.shared.preferences")) {
                                if (intent.getBooleanExtra("appwidget.factory.intent.extra.widget.delete.refresh.shared.preferences", false)) {
                                    SettingsHelper.Widget.removeWidgetCalendarTime(context, appWidgetId);
                                }
                            }
                            // The flag is written or removed only on the gated devices; elsewhere
                            // onUpdate never reads it, so it is not touched.
                            if (hasEmuiRom && isHuaweiVersion) {
                                if (fullListViewRefresh) {
                                    SettingsHelper.Widget.setWidgetFullListRefresh(context, appWidgetId, true);
                                } else {
                                    SettingsHelper.Widget.removeWidgetFullListRefresh(context, appWidgetId);
                                }
                            }
                            // Stored rather than passed on, because onUpdate reads these
                            // per-widget flags back from settings.
                            if (showLoadingVersion) {
                                SettingsHelper.Widget.setWidgetShowLoadingVersion(context, appWidgetId, true);
                            } else {
                                SettingsHelper.Widget.removeWidgetShowLoadingVersion(context, appWidgetId);
                            }
                        }
                        // Only the ids in the extra are updated, which may be fewer than all of
                        // this provider's widgets.
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    } else {
                        // Fallback for broadcasts without the custom extra: every placed widget of
                        // mWidgetProviderClass is updated, and this branch never touches the
                        // stored calendar time.
                        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, mWidgetProviderClass));
                        if (appWidgetIds != null) {
                            for (int appWidgetId : appWidgetIds) {
                                if (hasEmuiRom && isHuaweiVersion) {
                                    if (fullListViewRefresh) {
                                        SettingsHelper.Widget.setWidgetFullListRefresh(context, appWidgetId, true);
                                    } else {
                                        SettingsHelper.Widget.removeWidgetFullListRefresh(context, appWidgetId);
                                    }
                                }
                                if (showLoadingVersion) {
                                    SettingsHelper.Widget.setWidgetShowLoadingVersion(context, appWidgetId, true);
                                } else {
                                    SettingsHelper.Widget.removeWidgetShowLoadingVersion(context, appWidgetId);
                                }
                            }
                        }
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                }
                break;
            case "appwidget.factory.intent.action.month.show.previous":
            case "appwidget.factory.intent.action.month.show.next":
                // Starts from the widget's shown time sent in the extra, or from now when the
                // extra is missing.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(intent.getLongExtra("appwidget.factory.intent.extra.timestamp", cal.getTimeInMillis()));
                // get amount in which to jump
                float amountToScroll = intent.getFloatExtra("appwidget.factory.intent.extra.scroll.amount", 1.0F);
                // Only the amounts 1.0, 0.3 and 0.15 move the date (one month, 14 days, 7 days);
                // any other amount leaves the date unchanged but still stores it and redraws.
                // Calendar.add clamps the day, e.g. January 31 plus one month gives the last day
                // of February.
                if (amountToScroll == 1.0F) {
                    // jump by one month
                    if (intent.getAction().equals("appwidget.factory.intent.action.month.show.previous")) {
                        cal.add(Calendar.MONTH, -1);
                    } else if (intent.getAction().equals("appwidget.factory.intent.action.month.show.next")) {
                        cal.add(Calendar.MONTH, 1);
                    }
                } else if (amountToScroll == 0.3F) {
                    // jump by two weeks
                    if (intent.getAction().equals("appwidget.factory.intent.action.month.show.previous")) {
                        cal.add(Calendar.DAY_OF_MONTH, -14);
                    } else if (intent.getAction().equals("appwidget.factory.intent.action.month.show.next")) {
                        cal.add(Calendar.DAY_OF_MONTH, 14);
                    }
                } else if (amountToScroll == 0.15F) {
                    // jump by one week
                    if (intent.getAction().equals("appwidget.factory.intent.action.month.show.previous")) {
                        cal.add(Calendar.DAY_OF_MONTH, -7);
                    } else if (intent.getAction().equals("appwidget.factory.intent.action.month.show.next")) {
                        cal.add(Calendar.DAY_OF_MONTH, 7);
                    }
                }
                // Without an ids extra the widget id falls back to 0; otherwise only the first id
                // is used.
                int appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // Saved before the redraw; the reset actions, the delete-refresh extra and
                // onAppWidgetOptionsChanged are what remove it again.
                SettingsHelper.Widget.setWidgetCalendarTime(context, appWidgetId, cal.getTimeInMillis());
                // Month redraw with showLoadingVersion true and no list refresh; the null manager
                // is fetched inside callWidgetUpdate.
                callWidgetUpdate(context, null, appWidgetId, cal.getTimeInMillis(), WidgetType.MONTH, false, false,
                        false, false, true);
                break;
            case "appwidget.factory.intent.action.month.reset":
                appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // Reset drops the stored time and redraws with -666999666 in place of a timestamp.
                SettingsHelper.Widget.removeWidgetCalendarTime(context, appWidgetId);
                callWidgetUpdate(context, null, appWidgetId, -666999666, WidgetType.MONTH, false, false, false,
                        false, true);
                break;
            case "appwidget.factory.intent.action.week.show.previous":
            case "appwidget.factory.intent.action.week.show.next":
                cal = Calendar.getInstance();
                cal.setTimeInMillis(intent.getLongExtra("appwidget.factory.intent.extra.timestamp", cal.getTimeInMillis()));
                // get amount in which to jump
                int daysToScroll = intent.getIntExtra("appwidget.factory.intent.extra.scroll.amount", 7);
                // Moves by a day count that defaults to 7; adding to DAY_OF_YEAR rolls across year
                // ends, e.g. December 28 plus 7 days gives January 4 of the next year.
                if (intent.getAction().equals("appwidget.factory.intent.action.week.show.previous")) {
                    cal.add(Calendar.DAY_OF_YEAR, -daysToScroll);
                } else if (intent.getAction().equals("appwidget.factory.intent.action.week.show.next")) {
                    cal.add(Calendar.DAY_OF_YEAR, daysToScroll);
                }
                // The expansion states come along so the redraw after navigation keeps the all-day
                // area and the timeline as the sender had them.
                boolean expandHeaderArea = intent.getBooleanExtra("appwidget.factory.intent.extra.expand.allday.area", false);
                boolean expandTimeline = intent.getBooleanExtra("appwidget.factory.intent.extra.expand.timeline", false);
                appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // The ordinal extra lets the same week actions drive other widget types such as
                // DAYPRO; when it is absent WEEK is used, and the value indexes
                // WidgetType.values() directly.
                WidgetType widgetType = WidgetType.values()[intent.getIntExtra("appwidget.factory.intent.extra.widget.type.ordinal", WidgetType.WEEK.ordinal())];
                SettingsHelper.Widget.setWidgetCalendarTime(context, appWidgetId, cal.getTimeInMillis());
                callWidgetUpdate(context, null, appWidgetId, cal.getTimeInMillis(), widgetType, expandHeaderArea,
                        expandTimeline, false, false, true);
                break;
            case "appwidget.factory.intent.action.week.reset":
                appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // Week reset always redraws as WEEK, whatever type sent it, unlike navigation,
                // which reads the ordinal extra.
                SettingsHelper.Widget.removeWidgetCalendarTime(context, appWidgetId);
                callWidgetUpdate(context, null, appWidgetId, -666999666, WidgetType.WEEK, false, false, false,
                        false, true);
                break;
            case "appwidget.factory.intent.action.week.expand.allday.area":
                appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // Toggling the all-day area saves nothing; the timestamp extra, or now, goes
                // straight to the handler with the timeline passed as collapsed.
                boolean expandAllDayArea = intent.getBooleanExtra("appwidget.factory.intent.extra.expand.allday.area", false);
                widgetType = WidgetType.values()[intent.getIntExtra("appwidget.factory.intent.extra.widget.type.ordinal", WidgetType.WEEK.ordinal())];
                callWidgetUpdate(context, null, appWidgetId, intent.getLongExtra("appwidget.factory.intent.extra.timestamp", Calendar.getInstance().getTimeInMillis()),
                        widgetType, expandAllDayArea, false, false, false, true);
                break;
            case "appwidget.factory.intent.action.week.expand.time":
                appWidgetId = 0;
                if (appWidgetIds != null) {
                    appWidgetId = appWidgetIds[0];
                }
                // Counterpart of the all-day toggle: only the timeline flag is taken, and the
                // header area is passed as collapsed.
                expandTimeline = intent.getBooleanExtra("appwidget.factory.intent.extra.expand.timeline", false);
                callWidgetUpdate(context, null, appWidgetId, intent.getLongExtra("appwidget.factory.intent.extra.timestamp", Calendar.getInstance().getTimeInMillis()),
                        WidgetType.values()[intent.getIntExtra("appwidget.factory.intent.extra.widget.type.ordinal", WidgetType.WEEK.ordinal())],
                        false, expandTimeline, false, false, true);
                break;
            case "appwidget.factory.intent.action.list.item":
                // List taps are told apart by which extra is present; the first matching branch
                // wins, so location is checked before task status, postpone, item id and the rest.
                if (intent.hasExtra("appwidget.factory.intent.extra.location")) {
                    String location = intent.getStringExtra("appwidget.factory.intent.extra.location");
                    if (location != null) {
                        Intent mapIntent = IntentUtil.getIntentMaps(location);
                        // resolveActivity is null when no installed app handles the map intent; in
                        // that case a short toast shows the install hint instead.
                        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(mapIntent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.install_map_application_hint), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // On click, check if the status of a task was changed
                } else if (intent.hasExtra("appwidget.factory.intent.extra.task.status")) {
                    boolean fullListViewRefresh = false;
                    // On API 24 or later with deviceHasEmuiRom true, the first widget's stored
                    // flags are cleared and all widgets are refreshed from here after saving; on
                    // other devices this branch starts no refresh.
                    if (EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fullListViewRefresh = true;
                    }
                    if (appWidgetIds != null) {
                        if (fullListViewRefresh) {
                            SettingsHelper.Widget.removeWidgetFullListRefresh(context, appWidgetIds[0]);
                        }
                        SettingsHelper.Widget.removeWidgetShowLoadingVersion(context, appWidgetIds[0]);
                    }
                    // Missing id extras reach saveStatus as null, and a missing status as false.
                    Task.saveStatus(context,
                            intent.getStringExtra("appwidget.factory.intent.extra.task.item.id"),
                            intent.getStringExtra("appwidget.factory.intent.extra.task.parent.id"),
                            intent.getBooleanExtra("appwidget.factory.intent.extra.task.status", false)
                    );
                    if (fullListViewRefresh) {
                        // false leaves the list providers' invalidate flag off, and true sends the
                        // loading-version flag to every provider's widgets.
                        updateAllWidgets(context, false, true);
                    }
                    // On click, check if a task was postponed
                } else if (intent.hasExtra("appwidget.factory.intent.extra.task.postpone")) {
                    boolean fullListViewRefresh = false;
                    if (EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fullListViewRefresh = true;
                    }
                    if (appWidgetIds != null) {
                        if (fullListViewRefresh) {
                            SettingsHelper.Widget.removeWidgetFullListRefresh(context, appWidgetIds[0]);
                        }
                        SettingsHelper.Widget.removeWidgetShowLoadingVersion(context, appWidgetIds[0]);
                    }
                    String postponeTaskJsonString = intent.getStringExtra("appwidget.factory.intent.extra.task.postpone");
                    // A null or empty JSON string skips the postpone, but the refresh below still
                    // runs on the gated devices.
                    if (!TextUtils.isEmpty(postponeTaskJsonString)) {
                        // Gson builds a BaseItem from the JSON; only a result that is a Task is
                        // postponed, by the postpone time taken from task settings.
                        BaseItem baseTask = Util.getGson().fromJson(postponeTaskJsonString, BaseItem.class);
                        if (baseTask instanceof Task) {
                            Util.postponeTask(context, baseTask, Settings.Tasks.getTasksPostponeTime(context), false);
                        }
                    }
                    if (fullListViewRefresh) {
                        // Same refresh as after a status change, but with the loading-version flag
                        // false.
                        updateAllWidgets(context, false, false);
                    }
                    // On click, open event in detail view
                } else if (intent.hasExtra("appwidget.factory.intent.extra.item.id")) {
                    String id = intent.getStringExtra("appwidget.factory.intent.extra.item.id");
                    if (id != null) {
                        // -1 marks a missing begin or end time, and the item type defaults to 0.
                        long beginTime = intent.getLongExtra("appwidget.factory.intent.extra.item.begin.time", -1);
                        long endTime = intent.getLongExtra("appwidget.factory.intent.extra.item.end.time", -1);
                        context.startActivity(IntentUtil.getIntentDetailView(intent.getIntExtra("appwidget.factory.intent.extra.item.type", 0), id,
                                beginTime,
                                endTime));
                    }
                } else if (intent.hasExtra("appwidget.factory.intent.extra.viewpager.position")) {
                    // -1 means no page was sent, and then nothing is opened.
                    int position = intent.getIntExtra("appwidget.factory.intent.extra.viewpager.position", -1);
                    long timeInMillis = intent.getLongExtra("appwidget.factory.intent.extra.item.begin.time", -1);
                    // For zones behind UTC the offset is negative, so subtracting it moves the
                    // time forward: with an offset of -5 hours, 10:00 UTC becomes 15:00 UTC. Zones
                    // at or ahead of UTC keep the time as sent, and non-positive times skip the
                    // check.
                    if (timeInMillis > 0) {
                        long timezoneOffset = TimeZone.getDefault().getOffset(timeInMillis);
                        if (timezoneOffset < 0) {
                            timeInMillis = timeInMillis - timezoneOffset;
                        }
                    }
                    if (position != -1) {
                        context.startActivity(IntentUtil.getIntentAppView(position, timeInMillis));
                    }
                } else if (intent.hasExtra("appwidget.factory.intent.extra.birthday.contact.info")) {
                    if (context != null) {
                        String uriString = intent.getStringExtra("appwidget.factory.intent.extra.birthday.contact.info");
                        if (uriString != null) {
                            // The bounds of the tapped view, when the host supplies them, position
                            // the small quick contact card.
                            Rect rect = intent.getSourceBounds();
                            ContactsContract.QuickContact.showQuickContact(context, rect, Uri.parse(uriString), ContactsContract.QuickContact.MODE_SMALL, null);
                        }
                    }
                } else if (intent.hasExtra("appwidget.factory.intent.extra.item.edit.type")) {
                    // 12399712 is used only when the extra holds no int; only an editType of
                    // 34672342 reads the show-all-task-lists extra below.
                    int editType = intent.getIntExtra("appwidget.factory.intent.extra.item.edit.type", 12399712);
                    long beginTime = intent.getLongExtra("appwidget.factory.intent.extra.item.begin.time", -1);
                    // Same shift for zones behind UTC as in the page branch, then
                    // MainActivity.addHoursToCalendar adjusts the result; a missing time stays -1
                    // and skips both steps.
                    if (beginTime > 0) {
                        long timezoneOffset = TimeZone.getDefault().getOffset(beginTime);
                        if (timezoneOffset < 0) {
                            beginTime = beginTime - timezoneOffset;
                        }
                        beginTime = MainActivity.addHoursToCalendar(context, beginTime, false);
                    }

                    boolean showAllTaskLists = false;
                    if (editType == 34672342) {
                        showAllTaskLists = intent.getBooleanExtra("extra_show_all_tasklists", false);
                    }

                    // The third argument is null here; the computed beginTime and the list flag
                    // are passed on as they are.
                    context.startActivity(IntentUtil.getIntentEditViewAndCloseMain(context, editType, null, beginTime, showAllTaskLists));
                } else if (intent.hasExtra("appwidget.factory.intent.extra.numbers.to.call")) {
                    String[] numbers = intent.getStringArrayExtra("appwidget.factory.intent.extra.numbers.to.call");
                    if (numbers != null) {
                        // One number dials directly, several open a chooser dialog under the dial
                        // title, and an empty array does nothing.
                        if (numbers.length == 1) {
                            context.startActivity(IntentUtil.getIntentCall(numbers[0]));
                        } else if (numbers.length > 1) {
                            Intent dialogIntent = DialogActivity.getIntent(context, PhoneEmailCallDialogFragment.class, PhoneEmailCallDialogFragment.createBundle(R.string.dial_number, numbers));
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is
                            // not an activity; CLEAR_TOP removes activities above an existing
                            // DialogActivity.
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                } else if (intent.hasExtra("appwidget.factory.intent.extra.emails.to.wrote.to")) {
                    String[] emails = intent.getStringArrayExtra("appwidget.factory.intent.extra.emails.to.wrote.to");
                    if (emails != null) {
                        // Same one-versus-many split as for phone numbers, using the send-email
                        // title for the dialog.
                        if (emails.length == 1) {
                            context.startActivity(IntentUtil.getIntentEmail(emails[0]));
                        } else if (emails.length > 1) {
                            Intent dialogIntent = DialogActivity.getIntent(context, PhoneEmailCallDialogFragment.class, PhoneEmailCallDialogFragment.createBundle(R.string.send_email, emails));
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                }
                break;
            case "appwidget.factory.intent.action.birthday.contact.info":
                if (context != null) {
                    // This action carries the contact URI as intent data, unlike the list-item
                    // branch, which reads it from a string extra.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        ContactsContract.QuickContact.showQuickContact(context, intent.getSourceBounds(), uri, ContactsContract.QuickContact.MODE_SMALL, null);
                    }
                }
                break;
            case "appwidget.factory.intent.action.show.pro.util":
                if (context != null) {
                    Intent proIntent = GoProActivity.getIntent(context, 7, "pro_package_full");
                    // Started in a new task like the other launches from this receiver, since
                    // there is no activity context here.
                    proIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    proIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(proIntent);
                }
                break;
            default:
                // Other actions, such as deletion and options changes, go to the superclass, which
                // dispatches them to onDeleted and onAppWidgetOptionsChanged.
                super.onReceive(context, intent);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Only widgets with saved preferences are redrawn; the stored navigation time is dropped
        // and the redraw runs with invalidateData and showLoadingVersion true and hasListWidget
        // false.
        WidgetProperties prop = SettingsHelper.Widget.getWidgetPreferences(context, appWidgetId);
        if (prop != null) {
            SettingsHelper.Widget.removeWidgetCalendarTime(context, appWidgetId);
            callWidgetUpdate(context, appWidgetManager, appWidgetId, -666999666, prop.getWidgetType(), false,
                    false, true, false, true);
        }
    }

    /**
     * Static accessor to call an update of the widget.
     */
    public static void updateWidget(Context context, int appWidgetId, Class widgetProviderClass) {
        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            // Targets the given provider class explicitly, so its onReceive gets the single id
            // with both flags true.
            Intent widgetIntent = new Intent(context, widgetProviderClass);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra("appwidget.intent.update.appwidget.ids", new int[]{appWidgetId});
            widgetIntent.putExtra("appwidget.intent.update.appwidget.full.listview.refresh", true);
            widgetIntent.putExtra("appwidget.intent.update.appwidget.show.loading.version", true);
            context.sendBroadcast(widgetIntent);
            // Also tells the host right away to reload list data for R.id.appwidget_layout_list,
            // without waiting for the broadcast to be handled.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_layout_list);
        }
    }

    /**
     * Static accessor to call an update of all widgets.
     */
    public static void updateAllWidgets(Context context, boolean invalidateData, boolean updateTasks) {
        if (context != null) {
            // Same screen-off skip as in onReceive, except that nothing is scheduled here and no
            // provider is updated.
            if(EventUtil.deviceHasEmuiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if(powerManager != null && !powerManager.isInteractive()) {
                    return;
                }
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            // invalidateData is passed on only for the list providers (agenda, task, day, day
            // pro); the month, icon and week providers always get false.
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProvider.class, false, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderIcon.class, false, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderAgenda.class, invalidateData, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderTask.class, invalidateData, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderWeek.class, false, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderDay.class, invalidateData, updateTasks);
            updateAllWidgetsOfProvider(context, appWidgetManager, WidgetProviderDayPro.class, invalidateData, updateTasks);
        }
    }


    /**
     * Static accessor to call an update of one widget provider.
     */
    public static void updateAllWidgetsOfProvider(Context context, AppWidgetManager appWidgetManager, Class widgetProviderClass,
                                                  boolean invalidateData, boolean updateTasks) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetProviderClass));
        // Providers with no placed widgets are skipped, so no broadcast is sent for them.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // Asks the host to refetch list data for every id before the update broadcast is
            // handled.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.appwidget_layout_list);

            Intent widgetIntent = new Intent(context, widgetProviderClass);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // invalidateData becomes the full-list-refresh extra and updateTasks becomes the
            // loading-version extra, which onReceive then stores per widget.
            widgetIntent.putExtra("appwidget.intent.update.appwidget.full.listview.refresh", invalidateData);
            widgetIntent.putExtra("appwidget.intent.update.appwidget.show.loading.version", updateTasks);
            widgetIntent.putExtra("appwidget.intent.update.appwidget.ids", appWidgetIds);
            context.sendBroadcast(widgetIntent);
        }
    }

    public static boolean hasListWidgets(Context context) {
        boolean listWidgetActive = false;
        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            // True once any list-type provider has a placed widget, and the || chain stops at the
            // first hit; month, week and icon widgets are not counted.
            if (hasWidgetOfProvider(context, appWidgetManager, WidgetProviderAgenda.class)
                    || hasWidgetOfProvider(context, appWidgetManager, WidgetProviderTask.class)
                    || hasWidgetOfProvider(context, appWidgetManager, WidgetProviderDay.class)
                    || hasWidgetOfProvider(context, appWidgetManager, WidgetProviderDayPro.class)
                    ) {
                listWidgetActive = true;
            }
        }
        return listWidgetActive;
    }

    private static boolean hasWidgetOfProvider(Context context, AppWidgetManager appWidgetManager, Class widgetProviderClass) {
        // A null or empty id array means no widget of that provider is placed.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetProviderClass));
        return (appWidgetIds != null && appWidgetIds.length > 0);
    }

    /**
     * Passes an update of one widget to the update handler of its type.
     */
    private static void callWidgetUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId, long timeInMillis, WidgetType widgetType,
                                         boolean expandHeaderArea, boolean expandTimeline, boolean invalidateData,
                                         boolean hasListWidget, boolean showLoadingVersion) {

        // Checked again here because the navigation and reset actions reach this method without
        // going through onUpdate; without a context or permission the call does nothing.
        if (context != null && PermissionGroupHelper.hasCalendarPermission(context)) {
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            }
            // Each case hands the update to the handler instance kept for this widget id, and
            // arguments a handler does not take, such as the time for AGENDA and TASK, are
            // dropped. Any type without a case throws IllegalArgumentException.
            switch (widgetType) {
                case ICON:
                    WidgetUpdateHandlerIcon.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager);
                    break;
                case AGENDA:
                case TASK:
                    WidgetUpdateHandlerAgendaTask.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager, invalidateData, hasListWidget);
                    break;
                case WEEK:
                    WidgetUpdateHandlerWeek.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager, timeInMillis, expandHeaderArea,
                            expandTimeline, showLoadingVersion);
                    break;
                case MONTH:
                    WidgetUpdateHandlerMonth.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager, timeInMillis, showLoadingVersion);
                    break;
                case DAY:
                    WidgetUpdateHandlerDay.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager, invalidateData, hasListWidget);
                    break;
                case DAYPRO:
                    WidgetUpdateHandlerDayPro.getInstance(appWidgetId).addUpdateWidgetCall(context, appWidgetManager, timeInMillis, expandHeaderArea,
                            expandTimeline, invalidateData, hasListWidget, showLoadingVersion);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal WidgetType");
            }
        }
    }

    /**
     * This method removes widgets from SharedPreferences that do not exist anymore
     */
    protected void deleteWidgetZombies(Context context, WidgetType widgetType) {
        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            // Ids still placed for this provider; they are passed to removeDeadWidgetPreferences
            // with the type so entries of that type for other ids can be removed.
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, mWidgetProviderClass));
            SettingsHelper.Widget.removeDeadWidgetPreferences(context, widgetIds, widgetType);
        }
    }

    protected void getDefaultErrorWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId, int requestCode, String text) {
        // Builds the error layout; a null or empty text keeps the layout's own message.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_error);

        if (!TextUtils.isEmpty(text)) {
            rv.setTextViewText(R.id.appwidget_layout_text_error, text);
        }

        // Uses requestCode + 1, e.g. 7001 for widget 7 called with 7000; FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier pending intent with the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode + 1, IntentUtil.getIntentWidgetConfig(context, appWidgetId),
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.appwidget_layout_text_error, pendingIntent);
        // Replaces the widget's whole view with the error layout.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
}

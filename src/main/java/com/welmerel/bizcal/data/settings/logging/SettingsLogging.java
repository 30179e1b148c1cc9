/*
 * Gathers a snapshot of the app's settings, device, accounts, widgets, installed packages and
 * purchase state and reports each fact as an analytics event through FlurryUtil.sendEvent. A
 * stored fingerprint flag gates reporting: enableFingerprintLogging sets it, and log clears it and
 * starts SettingsLoggingAsyncTask, so each enable leads to at most one run per log call. The
 * package-private log* helpers each read one area and send one or more events, all under the group
 * name "Status Fingerprint" with a topic and a value label. Every helper returns quietly on a null
 * Context, and none depends on another, so they can be called in any order.
 */
package com.welmerel.bizcal.data.settings.logging;

import android.accounts.Account;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderAgenda;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDay;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderDayPro;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderIcon;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderTask;
import com.welmerel.bizcal.appwidgets.provider.WidgetProviderWeek;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LocaleUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AndroidUserManager;
import com.dorderex.noos.auth.android.AuthComponent;

import java.util.Locale;

/**
 * Holds only static members and is declared abstract, so it is never instantiated; the helpers
 * share no fields and keep no state between calls.
 */
public abstract class SettingsLogging {

    /**
     * Arms the one-shot fingerprint by storing 1 in the settings flag; the events themselves are
     * only sent on a later log call.
     */
    public static void enableFingerprintLogging(Context context) {
        if (context == null) {
            return;
        }

        SettingsHelper.Setup.setSettingsFingerprint(context, 1);
    }

    /**
     * Entry point that decides whether a fingerprint run happens, reading the same flag that
     * enableFingerprintLogging writes.
     */
    public static void log(Context context) {
        if (context == null) {
            return;
        }

        // A stored 0 means no run has been requested since the last one, so nothing is sent.
        if (SettingsHelper.Setup.getSettingsFingerprint(context) == 0) {
            return;
        }

        // The flag is cleared before the task is started, so a second log call made while the task
        // is still running sees 0 and does not start a duplicate run.
        SettingsHelper.Setup.setSettingsFingerprint(context, 0);

        // The collection work is handed to SettingsLoggingAsyncTask rather than done here, keeping
        // the content queries and package lookups off the caller's thread.
        new SettingsLoggingAsyncTask(context).execute();
    }

    /**
     * Sends one event whose label is "bars" when the month bar mode setting is true and "text"
     * otherwise.
     */
    static void logMonthViewMode(Context context) {
        if (context == null) {
            return;
        }

        boolean isBarMode = SettingsHelper.Month.getBarMode(context);
        FlurryUtil.sendEvent("Status Fingerprint", "Settings: Month View", "Month View mode: " + (isBarMode ? "bars" : "text"));
    }

    /**
     * Maps the stored theme id to a readable label and sends it as a single event; labels ending
     * in "(dark)" mark the dark variants.
     */
    static void logTheme(Context context) {
        if (context == null) {
            return;
        }

        String theme;
        int themeId = Settings.Themecolor.getTheme(context);

        // Any id not listed, including 0, falls to default and is reported as "Light (DEFAULT)",
        // so a newly added theme id must get its own case here or it will be counted as the
        // default theme.
        switch (themeId) {
            default:
                theme = "Light (DEFAULT)";
                break;
            case 3:
                theme = "Full Dark (dark)";
                break;
            case 19:
                theme = "Pink Lady";
                break;
            case 2:
                theme = "Snow White";
                break;
            case 1:
                theme = "Classic Dark (dark)";
                break;
            case 8:
                theme = "Violet Bloom";
                break;
            case 9:
                theme = "Dark Violet Bloom (dark)";
                break;
            case 12:
                theme = "Mother Nature";
                break;
            case 13:
                theme = "Dark Forest (dark)";
                break;
            case 16:
                theme = "Silver Lining";
                break;
            case 17:
                theme = "Dark Gray (dark)";
                break;
            case 6:
                theme = "Ocean Breeze";
                break;
            case 7:
                theme = "Dark Ocean Breeze (dark)";
                break;
            case 14:
                theme = "Warm Sunrise";
                break;
            case 15:
                theme = "Warm Sunset (dark)";
                break;
            case 10:
                theme = "Light Red";
                break;
            case 11:
                theme = "Dark Red (dark)";
                break;
            case 5:
                theme = "Blue Moonlight (dark)";
                break;
            case 20:
                theme = "Blue Sky";
                break;
            case 18:
                theme = "Strawberry Cake";
                break;
            case 21:
                theme = "Caramel Coffee";
                break;
            case 4:
                theme = "Blue Diamond";
                break;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Settings: Theme", "Theme: " + theme);
    }

    /**
     * Maps the stored start view id to a name; for example id 4 is sent as "Start View: Agenda".
     */
    static void logStartView(Context context) {
        if (context == null) {
            return;
        }

        String view;
        int startView = Settings.Ui.getStartView(context);

        // Ids without a case, such as 5, are reported as "ERROR", so a new start view must be
        // added here to be told apart.
        switch (startView) {
            default:
                view = "ERROR";
                break;
            case 2:
                view = "Week";
                break;
            case 3:
                view = "Day";
                break;
            case 4:
                view = "Agenda";
                break;
            case 0:
                view = "Year";
                break;
            case 6:
                view = "Tasks";
                break;
            case 1:
                view = "Month";
                break;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Settings: Start View", "Start View: " + view);
    }

    /**
     * Reports the number of rows the birthdays content URI returns, with every column and no
     * filter, as one event.
     */
    static void logBirthdays(Context context) {
        if (context == null) {
            return;
        }

        int birthdaysInDatabase = 0;
        // A null cursor leaves the count at 0, so a missing or unavailable provider is reported as
        // zero birthdays rather than skipped.
        Cursor cursor = context.getContentResolver().query(TasksContract.Birthdays.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            birthdaysInDatabase = cursor.getCount();
            cursor.close();
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Birthdays", "Birthdays in database: " + birthdaysInDatabase);
    }

    /**
     * Checks the calendar table for calendars whose account type matches the listed patterns and
     * reports two yes/no flags; it needs calendar permission and returns without any event when
     * that is missing.
     */
    static void logCalendarAccounts(Context context) {
        if (context == null) {
            return;
        }

        if (!PermissionGroupHelper.hasCalendarPermission(context)) {
            return;
        }

        boolean hasExchangeAccounts = false;
        boolean hasExchangeNineAccounts = false;
        String[] projection = new String[] {"account_name", "account_type"};
        // The first two arguments are LIKE patterns matching the substrings anywhere in the type;
        // the last three need an exact match.
        String selection = "(account_type LIKE ?) OR (account_type LIKE ?) OR (account_type=?) OR (account_type=?) OR (account_type=?)";
        String[] selectionArgs = new String[] {"%eas%", "%exchange%", "com.ninefolders.hd3", "com.android.exchange", "com.samsung.android.exchange"};
        String sortOrder = "account_type ASC";

        try {
            Cursor accountsCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (accountsCursor != null) {
                // Each row is one calendar, not one account, so any matching calendar makes this
                // true however many accounts it belongs to.
                hasExchangeAccounts = accountsCursor.getCount() > 0;

                // Rewinds to before the first row so that moveToNext starts at row 0; the loop
                // ends at the last row or as soon as the specific account type at index 1 of the
                // projection is found.
                accountsCursor.moveToPosition(-1);
                while (accountsCursor.moveToNext() && !hasExchangeNineAccounts) {
                    String accountType = accountsCursor.getString(1);
                    if (accountType.equals("com.ninefolders.hd3")) {
                        hasExchangeNineAccounts = true;
                    }
                }

                accountsCursor.close();
            }


            // Both events sit inside the try, so if the query throws SecurityException neither is
            // sent and only the exception is logged.
            FlurryUtil.sendEvent("Status Fingerprint", "Calendar Accounts", "has exchange accounts: " + hasExchangeAccounts);
            FlurryUtil.sendEvent("Status Fingerprint", "Calendar Accounts", "has exchange nine accounts: " + hasExchangeNineAccounts);
        } catch (SecurityException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Counts task lists in total and of the LOCAL account type, derives the syncable count from
     * them, then counts app accounts with access to the tasks service, and reports the totals.
     */
    static void logTaskAccounts(Context context) {
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        int taskAccounts = 0;
        int localTaskLists = 0;
        int syncableTaskLists = 0;

        int allTaskLists = 0;
        String[] projection = new String[] {"tasklist_id"};
        // Only the id column is projected since only the row count is used.
        Cursor tasklistCursor = resolver.query(TasksContract.Tasklists.CONTENT_URI, projection, null, null, null);
        if (tasklistCursor != null) {
            allTaskLists = tasklistCursor.getCount();
            tasklistCursor.close();
        }

        String selection = "tasklist_account_type=?";
        String[] selectionArgs = new String[] {"LOCAL"};
        tasklistCursor = resolver.query(TasksContract.Tasklists.CONTENT_URI, projection, selection, selectionArgs, null);
        if (tasklistCursor != null) {
            localTaskLists = tasklistCursor.getCount();
            tasklistCursor.close();
        }

        // Syncable lists are everything that is not LOCAL; for example 5 lists of which 2 are
        // LOCAL gives 3 syncable. If a query returns null its count stays 0 in this subtraction.
        syncableTaskLists = allTaskLists - localTaskLists;


        AuthComponent userComponent = AuthComponent.Companion.from(context);
        User user;
        AndroidUserManager userManager = userComponent.userManager();

        // An account is counted only when its name is non-null, not "Sync Account", and its user
        // resolves with access to UserService.GOOGLE_TASKS; a null or empty array leaves the count
        // at 0.
        Account[] accounts = AccountLoaderHelper.loadBC2Accounts(context);
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (account.name == null || account.name.equals("Sync Account")) {
                    continue;
                }

                user = userManager.userByAccount(account);
                if (user != null && user.hasAccessTo(UserService.GOOGLE_TASKS)) {
                    taskAccounts++;
                }
            }
        }

        // The yes/no event is sent only when at least one account qualifies, while the summary
        // below is always sent, even with all counts at 0.
        if (taskAccounts > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Task Accounts", "has task account(s)");
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Task Accounts", taskAccounts + " task account(s), " + syncableTaskLists + " syncable task lists, " + localTaskLists + " local task lists");
    }

    /**
     * Reports widget counts twice: first as registered per provider class through
     * AppWidgetManager, then as counted by the widget type stored in each widget's preferences.
     */
    static void logWidgets(Context context) {
        if (context == null) {
            return;
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }

        int monthWidgets = 0;
        int agendaWidgets = 0;
        int taskWidgets = 0;
        int iconWidgets = 0;
        int dayProWidgets = 0;
        int dayWidgets = 0;
        int weekWidgets = 0;
        int widgetCount = 0;

        // Each provider block sends an exact count and a "> 0" marker only when its id array is
        // non-empty, and adds its length to widgetCount.
        int[] monthWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        if (monthWidgetIds != null && monthWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets installed: " + monthWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets installed: > 0");

            widgetCount += monthWidgetIds.length;
        }

        int[] agendaWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderAgenda.class));
        if (agendaWidgetIds != null && agendaWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets installed: " + agendaWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets installed: > 0");

            widgetCount += agendaWidgetIds.length;
        }

        int[] taskWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderTask.class));
        if (taskWidgetIds != null && taskWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets installed: " + taskWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets installed: > 0");

            widgetCount += taskWidgetIds.length;
        }

        int[] iconWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderIcon.class));
        if (iconWidgetIds != null && iconWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets installed: " + iconWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets installed: > 0");

            widgetCount += iconWidgetIds.length;
        }

        int[] dayProWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderDayPro.class));
        if (dayProWidgetIds != null && dayProWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets installed: " + dayProWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets installed: > 0");

            widgetCount += dayProWidgetIds.length;
        }

        int[] dayWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderDay.class));
        if (dayWidgetIds != null && dayWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets installed: " + dayWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets installed: > 0");

            widgetCount += dayWidgetIds.length;
        }

        int[] weekWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetProviderWeek.class));
        if (weekWidgetIds != null && weekWidgetIds.length > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets installed: " + weekWidgetIds.length);
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets installed: > 0");

            widgetCount += weekWidgetIds.length;
        }

        // The total is always sent, even when it is 0; the per-type "on screen" pass below runs
        // only when it is above 0.
        FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Widgets installed: " + widgetCount);
        if (widgetCount > 0) {
            FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Widgets installed: > 0");

            // widgetCount is the sum of the non-empty array lengths, so this array is filled
            // exactly by the copies below.
            int[] widgetIds = new int[widgetCount];

            // Copies the arrays back to back in the same order they were fetched, with pos as the
            // next free slot; for example 2 month ids and 1 week id give widgetCount 3, pos
            // reaches 2 after the month copy, and the week id lands in slot 2.
            int pos = 0;
            if (monthWidgetIds != null && monthWidgetIds.length > 0) {
                System.arraycopy(monthWidgetIds, 0, widgetIds, pos, monthWidgetIds.length);
                pos += monthWidgetIds.length;
            }

            if (agendaWidgetIds != null && agendaWidgetIds.length > 0) {
                System.arraycopy(agendaWidgetIds, 0, widgetIds, pos, agendaWidgetIds.length);
                pos += agendaWidgetIds.length;
            }

            if (taskWidgetIds != null && taskWidgetIds.length > 0) {
                System.arraycopy(taskWidgetIds, 0, widgetIds, pos, taskWidgetIds.length);
                pos += taskWidgetIds.length;
            }

            if (iconWidgetIds != null && iconWidgetIds.length > 0) {
                System.arraycopy(iconWidgetIds, 0, widgetIds, pos, iconWidgetIds.length);
                pos += iconWidgetIds.length;
            }

            if (dayProWidgetIds != null && dayProWidgetIds.length > 0) {
                System.arraycopy(dayProWidgetIds, 0, widgetIds, pos, dayProWidgetIds.length);
                pos += dayProWidgetIds.length;
            }

            if (dayWidgetIds != null && dayWidgetIds.length > 0) {
                System.arraycopy(dayWidgetIds, 0, widgetIds, pos, dayWidgetIds.length);
                pos += dayWidgetIds.length;
            }

            // The last copy does not advance pos since nothing follows it; a new provider added
            // after this block would need that increment.
            if (weekWidgetIds != null && weekWidgetIds.length > 0) {
                System.arraycopy(weekWidgetIds, 0, widgetIds, pos, weekWidgetIds.length);
            }

            WidgetProperties mProps;
            for (final int appWidgetId : widgetIds) {
                // Widgets with no stored preferences are skipped, so the "on screen" counts can be
                // lower than the installed counts above.
                mProps = SettingsHelper.Widget.getWidgetPreferences(context, appWidgetId);
                if (mProps == null) {
                    continue;
                }

                // Counts by the type recorded in the preferences rather than by which provider
                // array the id came from; types without a case are ignored.
                switch (mProps.getWidgetType()) {
                    case MONTH:
                        monthWidgets++;
                        break;
                    case WEEK:
                        weekWidgets++;
                        break;
                    case TASK:
                        taskWidgets++;
                        break;
                    case DAYPRO:
                        dayProWidgets++;
                        break;
                    case DAY:
                        dayWidgets++;
                        break;
                    case ICON:
                        iconWidgets++;
                        break;
                    case AGENDA:
                        agendaWidgets++;
                        break;
                    default:
                        break;
                }
            }

            // As with the installed counts, each type sends an exact count and a "> 0" marker only
            // when it has at least one widget.
            if (monthWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets on Screen: " + monthWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Month Widgets on Screen: > 0");
            }

            if (agendaWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets on Screen: " + agendaWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Agenda Widgets on Screen: > 0");
            }

            if (taskWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets on Screen: " + taskWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Task Widgets on Screen: > 0");
            }

            if (iconWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets on Screen: " + iconWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Icon Widgets on Screen: > 0");
            }

            if (dayProWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets on Screen: " + dayProWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "DayPro Widgets on Screen: > 0");
            }

            if (dayWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets on Screen: " + dayWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Day Widgets on Screen: > 0");
            }

            if (weekWidgets > 0) {
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets on Screen: " + weekWidgets);
                FlurryUtil.sendEvent("Status Fingerprint", "Widgets Installed", "Week Widgets on Screen: > 0");
            }

        }
    }

    /**
     * Checks five package names, then reports installed apps, the stored feature set and the
     * stored pro flags, ending with a single PRO or FREE verdict.
     */
    static void logInstalledApps(Context context) {
        if (context == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        boolean isBizCalInstalled = false;
        boolean isBizCalProInstalled = false;
        boolean isBizCal2Installed = false;
        boolean isBizTasksInstalled = false;
        boolean isOutlookInstalled = false;

        // getPackageInfo throws NameNotFoundException when a package is absent, so each lookup has
        // its own try; an absent package leaves its flag false and logs the exception without
        // stopping the other checks.
        try {
            PackageInfo info = packageManager.getPackageInfo("netgenius.bizcal", PackageManager.GET_META_DATA);
            if (info != null) {
                isBizCalInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logException(e1);
        }

        try {
            PackageInfo infoPro = packageManager.getPackageInfo("mikado.bizcalpro", PackageManager.GET_META_DATA);
            if (infoPro != null) {
                isBizCalProInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logException(e1);
        }

        try {
            PackageInfo bizTasks = packageManager.getPackageInfo("com.welmerel.biztasks", PackageManager.GET_META_DATA);
            if (bizTasks != null) {
                isBizTasksInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logException(e1);
        }

        try {
            PackageInfo bc2Pro = packageManager.getPackageInfo("com.welmerel.bizcal.pro", PackageManager.GET_META_DATA);
            if (bc2Pro != null) {
                isBizCal2Installed = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logException(e1);
        }

        try {
            PackageInfo outlook = packageManager.getPackageInfo("com.microsoft.office.outlook", PackageManager.GET_META_DATA);
            if (outlook != null) {
                isOutlookInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logException(e1);
        }

        // This marker is sent on every run, giving a baseline count to compare the other
        // installed-app markers against.
        FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC2");
        if (isBizCalInstalled) {
            FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC1");
        }
        if (isBizCalProInstalled) {
            FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC1 Pro");
        }
        if (isBizTasksInstalled) {
            FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "Biz Tasks");
        }
        if (isBizCal2Installed) {
            FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "BC2 Pro");
        }
        if (isOutlookInstalled) {
            FlurryUtil.sendEvent("Status Fingerprint", "Apps Installed", "outlook");
        }

        // The feature set value is read from settings and drives both the package label below and
        // the final PRO check.
        int statusHelperState = ProUtil.loadFeatureSetFromSettings(context);

        // Sent on every run as the base count for the purchase status events.
        FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "ALL");
        if (isBizCalProInstalled) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro: BC1 Pro");
        }
        if (isBizCal2Installed) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro: BC2 Pro");
        }

        // Only the values 0, 1, 2, 4 and 7 produce a package label; any other value sends no
        // package event, though a non-zero value still counts toward PRO below.
        switch (statusHelperState) {
            case 0:
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Free");
                break;
            case 1:
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Theme&Widgets");
                break;
            case 2:
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Tasks");
                break;
            case 4:
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Create&Manipulate");
                break;
            case 7:
                FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Package: Full");
                break;
        }

        boolean forcePro = SettingsHelper.ProStatus.getForceProStatus(context);
        boolean isPlayPass = SettingsHelper.ProStatus.getPremiumAllFeaturesActive(context);
        boolean isBugFreePro = SettingsHelper.ProStatus.getCompleteProStatus(context);

        if (forcePro) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Forced Pro Status");
        }

        if (isPlayPass) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Play Pass");
        }

        if (isBugFreePro) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "Pro User");
        }

        // PRO when any one of the six conditions holds: either pro package installed, a non-zero
        // feature set, or any of the three stored flags; FREE only when all are false or zero.
        if (isBizCalProInstalled || isBizCal2Installed || statusHelperState != 0 || forcePro || isPlayPass || isBugFreePro) {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "PRO");
        } else {
            FlurryUtil.sendEvent("Status Fingerprint", "Purchase Status", "FREE");
        }
    }

    /**
     * Sends each permission group check as its own event with a true or false label.
     */
    static void logPermissions(Context context) {
        if (context == null) {
            return;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Permission Granted", "Calendar: " + PermissionGroupHelper.hasCalendarPermission(context));
        FlurryUtil.sendEvent("Status Fingerprint", "Permission Granted", "Contacts: " + PermissionGroupHelper.hasContactsPermission(context));
        FlurryUtil.sendEvent("Status Fingerprint", "Permission Granted", "Location: " + PermissionGroupHelper.hasLocationPermission(context));
        FlurryUtil.sendEvent("Status Fingerprint", "Permission Granted", "Storage: " + PermissionGroupHelper.hasStoragePermission(context));
    }

    /**
     * Sends whether Util.isTablet reports a tablet, as "Tablet: true" or "Tablet: false".
     */
    static void logDeviceSize(Context context) {
        if (context == null) {
            return;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Device", "Tablet: " + Util.isTablet(context));
    }

    /**
     * The display density is a float, so the label reads like "Density: 2.0".
     */
    static void logDensity(Context context) {
        if (context == null) {
            return;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Device", "Density: " + context.getResources().getDisplayMetrics().density);
    }

    /**
     * Combines the user country, the default locale's language code and whether the layout
     * direction is right-to-left into one event label.
     */
    static void logLanguageAndLocale(Context context) {
        if (context == null) {
            return;
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Settings: Language & Country",
                "Country: " + LocaleUtil.getUserCountry(context) +
                        ", Language: " + Locale.getDefault().getLanguage() +
                        ", RTL: " + (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
    }

    /**
     * Reports which app language is chosen and whether it matches the device's default language;
     * the only public helper besides enableFingerprintLogging and log.
     */
    public static void logLanguageSetting(Context context) {
        if (context == null) {
            return;
        }

        String status;
        int language = Settings.LanguageAndHandling.getLanguage(context);

        // 0 means the app follows the system language; any other value is a 1-based index into
        // BaseActivity.LANGUAGES, so it must be between 1 and the array length.
        if (language != 0) {
            String languageName = BaseActivity.LANGUAGES[language - 1];
            Locale languageLocale = BaseActivity.getLocaleFromLanguage(languageName);
            Locale defaultlocale = Locale.getDefault();
            // Only the language codes are compared, so a chosen language that differs from the
            // default locale only by country is still reported as "system same".
            boolean isSameLanguage = languageLocale.getLanguage().equals(defaultlocale.getLanguage());
            status = "app: " + languageName + (isSameLanguage ? ", system same" : ", system different");
        } else {
            status = "app is set to system language";
        }

        FlurryUtil.sendEvent("Status Fingerprint", "Settings: Language Pref", status);
    }
}

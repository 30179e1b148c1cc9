/*
 * Works out which paid feature packages are unlocked, as a bit set kept in a static cache: 1, 2
 * and 4 are single packages and 7 (all three bits) is the full set. getCurrentFeatureSet decides
 * from local flags, the trial window, installed companion apps and the last saved value, then may
 * start an asynchronous billing query whose callback recomputes the set in computeProStatus and
 * persists it. Preference keys map to a package through getPackageForPreference, and
 * isFeatureEnabled checks that package against the cached set. Trial timing and the reset of
 * settings when the trial ends or a purchase is lost are handled here too.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.inappbilling.BaseInAppBilling;
import com.welmerel.bizcal.inappbilling.InAppBilling;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.profragment.trial.TryProForFreeTourActivity;
import com.welmerel.bizcal.ui.dialogs.SubscriptionExpiredDialogFragment;
import com.welmerel.bizcal.ui.sale.UserActivation;

import java.util.ArrayList;
import java.util.List;

public abstract class ProUtil {

    /**
     * Process-wide cache of the feature bits; null until the first getCurrentFeatureSet call, and
     * overwritten later by the billing callback. isAnyProFeatureEnabled and addToFeatureSetAndSave
     * read it directly.
     */
    private static Integer sFeatureSet = null;

    /**
     * Preference keys gated by package 1; getPackageForPreference checks this list first.
     */
    private static final List<String> KEYS_THEME_WIDGET;
    /**
     * Preference keys gated by package 2.
     */
    private static final List<String> KEYS_TASKS;
    /**
     * Preference keys gated by package 4.
     */
    private static final List<String> KEYS_CREATION_MANIPULATION;
    /**
     * Preference keys that need all three bits (7), so owning any single package is not enough.
     */
    private static final List<String> KEYS_FULL;

    static {
        KEYS_THEME_WIDGET = new ArrayList<>();
        KEYS_THEME_WIDGET.add("theme");
        KEYS_THEME_WIDGET.add("today_color_dark");
        KEYS_THEME_WIDGET.add("monday_color_dark");
        KEYS_THEME_WIDGET.add("tuesday_color_dark");
        KEYS_THEME_WIDGET.add("wednesday_color_dark");
        KEYS_THEME_WIDGET.add("thursday_color_dark");
        KEYS_THEME_WIDGET.add("friday_color_dark");
        KEYS_THEME_WIDGET.add("saturday_color_dark");
        KEYS_THEME_WIDGET.add("sunday_color_dark");
        KEYS_THEME_WIDGET.add("font_month_text");
        KEYS_THEME_WIDGET.add("font_month_numbers");
        KEYS_THEME_WIDGET.add("font_month_popup");
        KEYS_THEME_WIDGET.add("font_month_week_numbers");
        KEYS_THEME_WIDGET.add("font_week_time");
        KEYS_THEME_WIDGET.add("font_week_title");
        KEYS_THEME_WIDGET.add("font_week_location");
        KEYS_THEME_WIDGET.add("font_day_tasks");
        KEYS_THEME_WIDGET.add("font_agenda_title");
        KEYS_THEME_WIDGET.add("font_agenda_extra");
        KEYS_THEME_WIDGET.add("font_event_calendar");
        KEYS_THEME_WIDGET.add("font_event_title");
        KEYS_THEME_WIDGET.add("font_event_date");
        KEYS_THEME_WIDGET.add("font_event_zone_repeat");
        KEYS_THEME_WIDGET.add("font_event_location");
        KEYS_THEME_WIDGET.add("font_event_description");
        KEYS_THEME_WIDGET.add("appwidget_widget_calendars_use_app");
        KEYS_THEME_WIDGET.add("appwidget_widget_tasklists_use_app");
        KEYS_THEME_WIDGET.add("appwidget_widget_birthdays_use_app");
        KEYS_THEME_WIDGET.add("appwidget_font_day");
        KEYS_THEME_WIDGET.add("appwidget_font_location");
        KEYS_THEME_WIDGET.add("appwidget_font_event_task");
        KEYS_THEME_WIDGET.add("appwidget_font_time");
        KEYS_THEME_WIDGET.add("appwidget_font_title");
        KEYS_THEME_WIDGET.add("appwidget_list_show_subtasks");
        KEYS_THEME_WIDGET.add("agenda_color_box_layout");
        KEYS_THEME_WIDGET.add("agenda_color_box_size");
        KEYS_THEME_WIDGET.add("agenda_colorize_event_title");
    }

    static {
        KEYS_TASKS = new ArrayList<>();
        KEYS_TASKS.add("tasks_show_overdue_today");
    }

    static {
        KEYS_CREATION_MANIPULATION = new ArrayList<>();
        KEYS_CREATION_MANIPULATION.add("link_contact_fill_in");
        KEYS_CREATION_MANIPULATION.add("export_calendars");
        KEYS_CREATION_MANIPULATION.add("import_calendars");
        KEYS_CREATION_MANIPULATION.add("week_long_press");
        KEYS_CREATION_MANIPULATION.add("week_copy_includes_attendees");
        KEYS_CREATION_MANIPULATION.add("agenda_show_linked_contact");
        KEYS_CREATION_MANIPULATION.add("month_show_linked_contact_in_popup");
        KEYS_CREATION_MANIPULATION.add("tasks_show_linked_contact");
        KEYS_CREATION_MANIPULATION.add("month_show_event_time");
        KEYS_CREATION_MANIPULATION.add("attachments");
        KEYS_CREATION_MANIPULATION.add("attachments_always_show_card_in_detail");
        KEYS_CREATION_MANIPULATION.add("week_direct_editing");
        KEYS_CREATION_MANIPULATION.add("week_drag_and_drop_interval");
        KEYS_CREATION_MANIPULATION.add("day_keyboard_shortcuts");
        KEYS_CREATION_MANIPULATION.add("week_activate_combine_events");
    }

    static {
        KEYS_FULL = new ArrayList<>();
        KEYS_FULL.add("vibration_length");
        KEYS_FULL.add("repeat_sound");
        KEYS_FULL.add("repeat_sound_max");
        KEYS_FULL.add("snooze_individual");
        KEYS_FULL.add("use_app_calendars");
        KEYS_FULL.add("use_app_tasklists");
        KEYS_FULL.add("day_show_weather");
        KEYS_FULL.add("day_weather_location");
        KEYS_FULL.add("month_show_weather");
        KEYS_FULL.add("agenda_show_weather");
    }

    /**
     * Forces a fresh evaluation with a server check, using the activity both for billing setup and
     * for preference access.
     */
    public static void updateProStatus(final Activity context, BaseInAppBilling inAppBilling) {
        getCurrentFeatureSet(context, context, inAppBilling, true);
    }

    /**
     * Same as the five-argument overload, with the server check switched on.
     */
    public static int getCurrentFeatureSet(Activity context, Context baseContext, BaseInAppBilling inAppBilling, boolean checkNow) {
        return getCurrentFeatureSet(context, baseContext, inAppBilling, checkNow, true);
    }

    /**
     * Returns the cached value unless it is null or checkNow is set. The first branch gives 7 with
     * no network call. The complete-pro flag only counts when checkNow is false, so a forced check
     * has to confirm it against the billing inventory. The result returned here is provisional
     * whenever a server check is started, because the callback may replace sFeatureSet afterwards.
     */
    public static int getCurrentFeatureSet(Activity context, Context baseContext, BaseInAppBilling inAppBilling, boolean checkNow, boolean updateServer) {
        if (sFeatureSet == null || checkNow) {
            if (
                    (SettingsHelper.ProStatus.getCompleteProStatus(baseContext) && !checkNow)
                            || SettingsHelper.ProStatus.getForceProStatus(baseContext)
                            || StoreUtil.isProOnlyFlavor()
                            || trialRunning(baseContext)
                            ) {
                sFeatureSet = 7;
            } else if (isProAppInstalled(baseContext, "com.welmerel.bizcal.pro") || isProAppInstalled(baseContext, "mikado.bizcalpro")) {
                sFeatureSet = 7;
                if (updateServer) {
                    checkProStatusOnline(context, inAppBilling, sFeatureSet);
                }
            } else {
                // No local evidence of pro status: fall back to the last persisted bits, and let
                // the server check rebuild from 0 rather than from that stored value.
                sFeatureSet = loadFeatureSetFromSettings(baseContext);
                if (updateServer) {
                    checkProStatusOnline(context, inAppBilling, 0);
                }
            }
        }
        return sFeatureSet;
    }

    /**
     * Does nothing without an Activity, since billing setup needs one. A null billing object is
     * replaced by a new InAppBilling bound to that activity.
     */
    private static void checkProStatusOnline(Activity context, BaseInAppBilling inAppBilling, int featureSetBase) {
        if (context == null) {
            return;
        }

        if (inAppBilling == null) {
            inAppBilling = new InAppBilling(context);
        }

        loadFeatureSetFromServer(context, inAppBilling, featureSetBase);
    }

    /**
     * Reads the persisted bits; returns 0 when nothing has been saved yet.
     */
    public static Integer loadFeatureSetFromSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pro_packages", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("key_packages", 0);
    }

    /**
     * sFeatureSet must be non-null here, because it is unboxed for putInt and the comparisons.
     * apply() writes asynchronously. When the set is below 7 and allowedToRemoveProStatus agrees,
     * the complete-pro flag is cleared. When the set is 7, the trial start becomes -1, so
     * trialRunning returns false and checkTrialTime skips from then on.
     */
    private static void saveFeatureSetToSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pro_packages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("key_packages", sFeatureSet);
        editor.apply();
        if (sFeatureSet != 7 && allowedToRemoveProStatus(context)) {
            SettingsHelper.ProStatus.setCompleteProStatus(context, false);
        } else if (sFeatureSet == 7) {
            SettingsHelper.ProStatus.setTryProForFreeStarted(context, -1);
        }
    }

    /**
     * True if the premium flag is active, the subscription-expired dialog is pending, or the
     * stored purchase time falls within the last 14 days. 1000*60*60*24*14 = 1,209,600,000, which
     * still fits in an int.
     */
    private static boolean allowedToRemoveProStatus(Context context) {
        if (SettingsHelper.ProStatus.getPremiumAllFeaturesActive(context) || SettingsHelper.ProStatus.getShowSubscriptionExpiredDialog(context) ||
                SettingsHelper.ProStatus.getPurchaseTime(context) > (System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 14)) {
            return true;
        }

        return false;
    }

    /**
     * Runs in two asynchronous steps: billing setup, then an inventory refresh. Only a successful
     * query changes anything. On failure the cached and stored values stay as they were.
     */
    private static void loadFeatureSetFromServer(Activity context, BaseInAppBilling inAppBilling, int featureSetBase) {
        final BaseInAppBilling inAppBillingFinal = inAppBilling;
        final Activity activityFinal = context;

        final int featureSetBaseFinal = featureSetBase;

        inAppBilling.setupInAppBilling(new BaseInAppBilling.OnInventoryLoadFinishedListener() {
            @Override
            public void onFinished() {
                inAppBillingFinal.updateInventory(true, new BaseInAppBilling.OnInventoryLoadFinishedListener() {
                    @Override
                    public void onFinished() {
                        if (inAppBillingFinal.getLastQuerySuccessful()) {
                            // compute must run before save, because saveFeatureSetToSettings
                            // persists whatever computeProStatus left in sFeatureSet.
                            computeProStatus(inAppBillingFinal, activityFinal, featureSetBaseFinal);
                            saveFeatureSetToSettings(activityFinal);

                            UserActivation userActivation = UserActivation.getInstance(activityFinal, false);
                            if (userActivation.isSaleActive()) {
                                // The price of item 7 is stored only while a sale is active.
                                savePriceToSettings(inAppBillingFinal.getPriceForItem(7), activityFinal);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A stored start later than now is clamped to now and written back, so the trial can never
     * last longer than 604800000 ms from the current time. Example: with start -1 (no trial) the
     * sum is far below the current millis, so the result is false.
     */
    private static boolean trialRunning(Context context) {
        long time = System.currentTimeMillis();
        long proTrialTime = SettingsHelper.ProStatus.getTryProForFreeStarted(context);

        // If the trial start lies in the future, reset it to the current time
        if (time < proTrialTime) {
            SettingsHelper.ProStatus.setTryProForFreeStarted(context, time);
            proTrialTime = time;
        }

        return (proTrialTime + 604800000 - time) > 0;
    }

    /**
     * Acts only for a recorded trial (start > 0) whose window has passed. The first time, it opens
     * the tour screen with argument 2. Once the expiry dialog has been shown, later calls end the
     * trial and reset settings instead.
     */
    public static void checkTrialTime(Activity context) {
        long time = System.currentTimeMillis();
        long proTrialTime = SettingsHelper.ProStatus.getTryProForFreeStarted(context);

        if (proTrialTime > 0) {
            if ((proTrialTime + 604800000 - time) <= 0) {
                if (!SettingsHelper.ProStatus.getTrialExpiredDialogShown(context)) {
                    context.startActivity(TryProForFreeTourActivity.getIntent(context, 2));
                } else {
                    endTrialAndResetProSettings(context);
                }
            }
        }
    }

    /**
     * Clearing the start to -1 stops trialRunning from granting 7. Settings are kept when the
     * "mikado.bizcalpro" app is installed; the other package name is not checked here.
     */
    public static void endTrialAndResetProSettings(Activity context) {
        SettingsHelper.ProStatus.setTryProForFreeStarted(context, -1);

        if (!isProAppInstalled(context, "mikado.bizcalpro")) {
             ProUtil.resetProSettings(context);
        }
    }

    /**
     * Reads only the cache and never triggers a computation, so it returns false before the first
     * getCurrentFeatureSet call.
     */
    public static boolean isAnyProFeatureEnabled() {
        return sFeatureSet != null && sFeatureSet != 0;
    }

    /**
     * Any of the listed SKUs counts as the full package. The two boolean flags decide whether each
     * installed companion app counts as well; computeProStatus passes false for the
     * "mikado.bizcalpro" app.
     */
    public static boolean fullProPackagePurchased(BaseInAppBilling inAppBilling, boolean checkProApp, boolean checkWelmerelProApp, Context context) {
        return inAppBilling.itemPurchased(7) ||
                inAppBilling.itemPurchased(inAppBilling.getItemSkuForUpgradePackage()) ||
                inAppBilling.itemPurchased(inAppBilling.getItemSkuForUpgradePackageSupport()) ||
                inAppBilling.itemPurchased(inAppBilling.getItemSkuForSpecialOffer()) ||
                (checkProApp && ProUtil.isProAppInstalled(context, "mikado.bizcalpro")) ||
                (checkWelmerelProApp && ProUtil.isProAppInstalled(context, "com.welmerel.bizcal.pro"));

    }

    /**
     * Sets sFeatureSet from the refreshed inventory and syncs the pro flags. A full package or a
     * premium-all-features purchase marks complete pro, records whether premium is the source,
     * clears the expired-dialog flag and hides the drawer entry when the activity is MainActivity.
     */
    private static void computeProStatus(BaseInAppBilling inAppBilling, Activity context, int featureSetBase) {
        String premiumAllFeaturesSku = inAppBilling.getItemSkuForPremiumAllFeatures();
        boolean purchased = (premiumAllFeaturesSku != null) &&
                inAppBilling.itemPurchased(premiumAllFeaturesSku);

        if (fullProPackagePurchased(inAppBilling, false, true, context) || purchased) {
            sFeatureSet = featureSetBase | 7;
            if (!SettingsHelper.ProStatus.getCompleteProStatus(context)) {
                SettingsHelper.ProStatus.setCompleteProStatus(context, true);
            }

            if (SettingsHelper.ProStatus.getPremiumAllFeaturesActive(context) != purchased) {
                SettingsHelper.ProStatus.setPremiumAllFeaturesActive(context, purchased);
            }

            if (SettingsHelper.ProStatus.getShowSubscriptionExpiredDialog(context)) {
                SettingsHelper.ProStatus.setShowSubscriptionExpiredDialog(context, false);
            }

            if (context instanceof MainActivity) {
                ((MainActivity) context).hideGoProItemInDrawer();
            }
        } else {
            if (SettingsHelper.ProStatus.getForceProStatus(context)) {
                sFeatureSet = 7;
            } else if (SettingsHelper.ProStatus.getCompleteProStatus(context) && !allowedToRemoveProStatus(context)) {
                sFeatureSet = 7;
            } else {
                // This app being installed still grants 7, but it also counts as a reason to turn
                // off the premium flag below.
                boolean forceProAppDisabled = isProAppInstalled(context, "mikado.bizcalpro");

                if (forceProAppDisabled) {
                    sFeatureSet = featureSetBase | 7;
                } else {
                    // Individual packages are ORed onto the base. Example: base 0 with items 1 and
                    // 4 purchased gives 0|1|4 = 5.
                    sFeatureSet = featureSetBase;
                    if (inAppBilling.itemPurchased(1)) {
                        sFeatureSet |= 1;
                    }

                    if (inAppBilling.itemPurchased(2)) {
                        sFeatureSet |= 2;
                    }

                    if (inAppBilling.itemPurchased(4)) {
                        sFeatureSet |= 4;
                    }
                }

                // A premium flag that no longer matches a full set (or that is covered by the
                // installed app) is turned off. The expired flag is stored and the dialog is shown
                // at once.
                if (SettingsHelper.ProStatus.getPremiumAllFeaturesActive(context)) {
                    if (sFeatureSet != 7 || forceProAppDisabled) {
                        SettingsHelper.ProStatus.setPremiumAllFeaturesActive(context, false);
                        SettingsHelper.ProStatus.setShowSubscriptionExpiredDialog(context, true);
                        SubscriptionExpiredDialogFragment.showDialog(context);
                    }
                }
            }
        }
    }

    /**
     * sFeatureSet must already be non-null, since it is unboxed for the OR. Saving first means a
     * partial package can clear complete-pro status through saveFeatureSetToSettings. For 7, that
     * save sets the trial start to -1, and the purchase time stamped afterwards makes
     * allowedToRemoveProStatus true for 14 days.
     */
    public static void addToFeatureSetAndSave(final Context context, int featureSet) {
        sFeatureSet |= featureSet;

        saveFeatureSetToSettings(context);

        if (featureSet == 7) {
            SettingsHelper.ProStatus.setCompleteProStatus(context, true);
            SettingsHelper.ProStatus.setPurchaseTime(context, System.currentTimeMillis());
            if (ABTesting.isABTestActive(context, "try_pro_for_free")) {
                ABTesting.logPurchase(context);
            }
        }
    }

    private static void savePriceToSettings(String proPackagePrice, Activity context) {
        SettingsHelper.ProStatus.setProPackagePrice(context, proPackagePrice);
    }

    /**
     * Uses the cached set (checkNow false, no billing object), so a server check starts only when
     * the cache is still empty. The test needs every requested bit: with set 5, package 4 gives
     * 5&4=4 (true) and package 7 gives 5&7=5 (false). Package 0 always passes.
     */
    public static boolean isFeatureEnabled(Activity context, Context baseContext, int packageToCheck) {
        int currentFeatureSet = getCurrentFeatureSet(context, baseContext, null, false);
        return (currentFeatureSet & packageToCheck) == packageToCheck;
    }

    /**
     * Weather needs the full set, matching the weather keys in KEYS_FULL.
     */
    public static boolean isWeatherFeatureEnabled(Activity context, Context baseContext) {
        return isFeatureEnabled(context, baseContext, 7);
    }

    // All Pro features are available during a trial, except location autocompletion: unless the Pro app is installed,
    // it stays disabled while the trial is running or has expired without the expiry dialog having been shown.
    public static boolean isLocationAutocompletionProEnabled(Activity context, Context baseContext) {
        // Example: a trial started one hour ago without the "mikado.bizcalpro" app returns false
        // here, even though trialRunning makes the feature set 7.
        long proTrialTime = SettingsHelper.ProStatus.getTryProForFreeStarted(baseContext);

        if ((proTrialTime > 0) && !ProUtil.isProAppInstalled(baseContext, "mikado.bizcalpro") &&
                (((proTrialTime + 604800000 - System.currentTimeMillis()) > 0) || !SettingsHelper.ProStatus.getTrialExpiredDialogShown(baseContext))) {
            return false;
        }

        return isFeatureEnabled(context, baseContext, 7);
    }

    /**
     * Lists are checked in order, so a key in several lists gets the first match. Unknown keys
     * return 0, which isFeatureEnabled treats as always enabled.
     */
    public static int getPackageForPreference(String key) {
        if (KEYS_THEME_WIDGET.contains(key)) {
            return 1;
        } else if (KEYS_TASKS.contains(key)) {
            return 2;
        } else if (KEYS_CREATION_MANIPULATION.contains(key)) {
            return 4;
        } else if (KEYS_FULL.contains(key)) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * A null context or package manager gives false. A missing package is logged through LogUtil
     * and also gives false, so the exception never reaches callers.
     */
    public static boolean isProAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    packageInfo = packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.logException(e);
                }
            }
        }
        return (packageInfo != null);
    }

    /**
     * Settings needing the full set are reset without any check. The per-package groups below are
     * reset only when isFeatureEnabled (using the cached set) shows that package's bit is missing.
     */
    public static void resetProSettings(Activity context) {
        Settings.ReminderGeneral.setVibrationLength(context, 0);
        Settings.ReminderGeneral.setRepeatSound(context, 0);
        Settings.ReminderGeneral.setRepeatSoundMax(context, 1);
        Settings.ReminderSnooze.setSnoozeIndividual(context, 0);
        Settings.ReminderOngoing.setUseAppCalendars(context, 0);
        Settings.ReminderOngoing.setUseAppTasklists(context, 0);
        Settings.Month.setMonthShowWeather(context, false);
        Settings.Agenda.setAgendaShowWeather(context, false);

        if (!ProUtil.isFeatureEnabled(context, context, 4)) {
            Settings.Month.setMonthShowEventTime(context, false);
            Settings.Week.setWeekDirectEditing(context, false);
            Settings.Detail.setAttachmentsAlwaysShowCardInDetail(context, false);
        }

        if (!ProUtil.isFeatureEnabled(context, context, 2)) {
            Settings.Ui.setTasksShowOverdueToday(context, false);
        }

        if (!ProUtil.isFeatureEnabled(context, context, 1)) {
            // Theme and colours are rewritten only when a non-default theme is set. Font sizes and
            // agenda colour-box settings below are reset whenever package 1 is missing.
            if (Settings.Themecolor.getTheme(context) != 0) {
                Settings.Themecolor.setTheme(context, 0);

                Settings.Themecolor.setTodayColorDark(context, -13421773);
                Settings.Themecolor.setMondayColorDark(context, -14671840);
                Settings.Themecolor.setTuesdayColorDark(context, -14671840);
                Settings.Themecolor.setWednesdayColorDark(context, -14671840);
                Settings.Themecolor.setThursdayColorDark(context, -14671840);
                Settings.Themecolor.setFridayColorDark(context, -14671840);
                Settings.Themecolor.setSaturdayColorDark(context, -14671840);
                Settings.Themecolor.setSundayColorDark(context, -14671840);
            }

            Settings.UiFontsize.setFontMonthText(context, 100);
            Settings.UiFontsize.setFontMonthNumbers(context, 100);
            Settings.UiFontsize.setFontMonthText(context, 100);
            Settings.UiFontsize.setFontMonthPopup(context, 100);
            Settings.UiFontsize.setFontMonthWeekNumbers(context, 100);
            Settings.UiFontsize.setFontWeekTime(context, 100);
            Settings.UiFontsize.setFontWeekTitle(context, 100);
            Settings.UiFontsize.setFontWeekLocation(context, 100);
            Settings.UiFontsize.setFontAgendaTitle(context, 100);
            Settings.UiFontsize.setFontAgendaExtra(context, 100);
            Settings.UiFontsize.setFontEventCalendar(context, 100);
            Settings.UiFontsize.setFontEventTitle(context, 100);
            Settings.UiFontsize.setFontEventDate(context, 100);
            Settings.UiFontsize.setFontEventZoneRepeat(context, 100);
            Settings.UiFontsize.setFontEventLocation(context, 100);
            Settings.UiFontsize.setFontEventDescription(context, 100);

            Settings.Agenda.setAgendaColorBoxLayout(context, 2);
            Settings.Agenda.setAgendaColorBoxSize(context, 2);
            Settings.Agenda.setAgendaColorizeEventTitle(context, false);
        }
    }

    /**
     * Returns string resource ids for the feature list. On Kindle Fire devices a shorter list in a
     * different order is used. Each call builds a new array.
     */
    public static int[] getProFeatureListStrings() {
        if (Util.isKindleFireDevice()) {
            return new int[]{
                    R.string.pro_feature_list_attachments,
                    R.string.pro_feature_list_1,
                    R.string.pro_feature_list_2,
                    R.string.pro_feature_list_3,
                    R.string.pro_feature_list_10,
                    R.string.pro_feature_list_5,
                    R.string.pro_feature_list_9,
                    R.string.pro_feature_list_12,
                    R.string.pro_feature_list_14,
                    R.string.pro_feature_list_15,
                    R.string.pro_feature_list_16,
                    R.string.pro_feature_list_18,
                    R.string.pro_feature_list_17
            };
        }

        return new int[]{
                R.string.pro_feature_list_attachments,
                R.string.pro_feature_list_9,
                R.string.pro_feature_list_10,
                R.string.pro_feature_list_1,
                R.string.pro_feature_list_2,
                R.string.pro_feature_list_3,
                R.string.pro_feature_list_4,
                R.string.pro_feature_list_5,
                R.string.pro_feature_list_6,
                R.string.pro_feature_list_7,
                R.string.pro_feature_list_8,
                R.string.pro_feature_list_12,
                R.string.pro_feature_list_14,
                R.string.pro_feature_list_15,
                R.string.pro_feature_list_16,
                R.string.pro_feature_list_18,
                R.string.pro_feature_list_17
        };
    }
}

package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.util.Util;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import android.app.Activity;
import com.welmerel.bizcal.util.LocaleUtil;
import android.accounts.Account;
import java.util.ArrayList;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.google.gson.Gson;
import java.util.Map;

/**
 * Members of SettingsHelper that need classes not yet in the build (util.Util, util.LocaleUtil,
 * ui.BaseActivity, appwidgets.WidgetProperties/WidgetType); they move into SettingsHelper.java with them.
 */
public class SettingsHelper {

    public static class Attachments {

        /**
         * The tokens are stored as one JSON object keyed by email. Gson returns null for null JSON, so
         * until a map has been saved this returns null rather than an empty map.
         */
        public static HashMap<String, AttachmentUserTokenWrapper> getAttachmentUserTokens(Context context) {
            String tokensJson = PreferenceManager.getDefaultSharedPreferences(context).getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
            return Util.getGson().fromJson(tokensJson, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
        }

        /**
         * Replaces the whole stored map, so any entry missing from userTokens is dropped.
         */
        public static void setAttachmentUserTokens(Context context, HashMap<String, AttachmentUserTokenWrapper> userTokens) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("attachments_user_tokens", Util.getGson().toJson(userTokens)).apply();
        }

        /**
         * Reads the JSON, removes one entry and writes it back. A null context or email, no stored map,
         * or an unknown email leaves the preference unchanged.
         */
        public static void removeAttachmentUserToken(Context context, String email) {
            if (context == null || email == null) {
                return;
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String userTokens = sp.getString("attachments_user_tokens", DEF_ATTACHMENTS_USER_TOKENS);
            HashMap<String, AttachmentUserTokenWrapper> map = Util.getGson().fromJson(userTokens, new TypeToken<HashMap<String, AttachmentUserTokenWrapper>>() {}.getType());
            if (map != null && map.containsKey(email)) {
                map.remove(email);
                sp.edit().putString("attachments_user_tokens", Util.getGson().toJson(map)).apply();
            }
        }
    }

    public static class Setup {



        /**
         * Nothing is written when the locale lookup returns a negative value. Otherwise the stored
         * week start day is set by the call below.
         */
        public static void setWeekStartDayAccordingToLocalHabits(Activity activity, boolean showUS) {
            int weekStartDay = LocaleUtil.getCountriesWeekStartDay(activity, showUS);
            if (weekStartDay >= 0) {
                Settings.Time.setWeekStartDay(activity, 1);
            }
        }
    }

    public static class Sync {

        /**
         * Gson returns null for null input. This returns null rather than an empty list until
         * setSyncAccounts has run.
         */
        public static ArrayList<Account> getSyncAccounts(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String syncAccountListAsString = prefs.getString("sync_accounts", DEF_SYNC_ACCOUNTS);
            return Util.getGson().fromJson(syncAccountListAsString, new TypeToken<ArrayList<Account>>(){}.getType());
        }

        public static void setSyncAccounts(Context context, ArrayList<Account> accounts) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("sync_accounts", Util.getGson().toJson(accounts)).apply();
        }
    }

    public static class Themecolor {

        /**
         * Returns the colour for the current day. Every path ends in a Settings.Themecolor getter, so
         * an unknown or negative index still yields a colour and never leaves the method empty-handed.
         */
        public static int getTodayColor(Context context) {
            // When checkChangeTheme is false, the stored theme is never read and the Light colour is
            // returned. A saved index has no effect here until this check passes.
            if (BaseActivity.checkChangeTheme(context)) {
                // From 4 to 17 the indices come in pairs: the even index is a light variant and the
                // next odd index is its Dark counterpart, e.g. 6 Cyan and 7 DarkCyan. Indices 0 to 3
                // and 18 to 21 do not follow that pairing.
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getTodayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getTodayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getTodayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getTodayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getTodayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getTodayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getTodayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getTodayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getTodayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getTodayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getTodayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getTodayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getTodayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getTodayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getTodayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getTodayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getTodayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getTodayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getTodayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getTodayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getTodayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getTodayColorCaramelCoffee(context);
                    // Any index outside 0 to 21, including negative values, gets the same colour as
                    // theme 0.
                    default:
                        return Settings.Themecolor.getTodayColorLight(context);
                }
            } else {
                // Same result as case 0, so callers see the Light colour both when theme changing is
                // off and when the index is unknown.
                return Settings.Themecolor.getTodayColorLight(context);
            }
        }

        /**
         * Returns Monday's colour for the active theme, following the same index table and fallbacks
         * as getTodayColor.
         */
        public static int getMondayColor(Context context) {
            // The theme index is read only after this check. With the check off, Monday always uses
            // its Light colour.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getMondayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getMondayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getMondayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getMondayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getMondayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getMondayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getMondayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getMondayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getMondayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getMondayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getMondayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getMondayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getMondayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getMondayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getMondayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getMondayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getMondayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getMondayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getMondayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getMondayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getMondayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getMondayColorCaramelCoffee(context);
                    // Unknown index: Monday falls back to its Light colour, matching case 0.
                    default:
                        return Settings.Themecolor.getMondayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getMondayColorLight(context);
            }
        }

        /**
         * Returns Tuesday's colour. The case order must stay aligned with the other seven methods so
         * that one index selects the same theme everywhere.
         */
        public static int getTuesdayColor(Context context) {
            // With theme changing off, the stored index is ignored and Tuesday's Light colour is
            // returned.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getTuesdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getTuesdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getTuesdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getTuesdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getTuesdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getTuesdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getTuesdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getTuesdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getTuesdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getTuesdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getTuesdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getTuesdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getTuesdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getTuesdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getTuesdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getTuesdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getTuesdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getTuesdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getTuesdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getTuesdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getTuesdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getTuesdayColorCaramelCoffee(context);
                    // Out-of-range index: same colour as case 0.
                    default:
                        return Settings.Themecolor.getTuesdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getTuesdayColorLight(context);
            }
        }

        /**
         * Returns Wednesday's colour using the shared 0 to 21 index table. Any index outside it
         * resolves to Light.
         */
        public static int getWednesdayColor(Context context) {
            // The Light colour is returned without reading the theme when this check fails.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getWednesdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getWednesdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getWednesdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getWednesdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getWednesdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getWednesdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getWednesdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getWednesdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getWednesdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getWednesdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getWednesdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getWednesdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getWednesdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getWednesdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getWednesdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getWednesdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getWednesdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getWednesdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getWednesdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getWednesdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getWednesdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getWednesdayColorCaramelCoffee(context);
                    // Unknown index: Wednesday falls back to Light, the same as case 0.
                    default:
                        return Settings.Themecolor.getWednesdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getWednesdayColorLight(context);
            }
        }

        /**
         * Returns Thursday's colour. Index 3 maps to FullDark and 1 to Dark; these are separate
         * getters and must not be merged.
         */
        public static int getThursdayColor(Context context) {
            // Only when this check passes does the stored theme select a variant. Otherwise the result
            // is Light.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getThursdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getThursdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getThursdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getThursdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getThursdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getThursdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getThursdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getThursdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getThursdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getThursdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getThursdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getThursdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getThursdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getThursdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getThursdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getThursdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getThursdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getThursdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getThursdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getThursdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getThursdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getThursdayColorCaramelCoffee(context);
                    // Index beyond 21 or below 0: Thursday's Light colour.
                    default:
                        return Settings.Themecolor.getThursdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getThursdayColorLight(context);
            }
        }

        /**
         * Returns Friday's colour, with the same index mapping and Light fallbacks as the other
         * weekday methods.
         */
        public static int getFridayColor(Context context) {
            // A failed check skips the theme lookup entirely and yields Friday's Light colour.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getFridayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getFridayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getFridayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getFridayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getFridayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getFridayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getFridayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getFridayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getFridayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getFridayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getFridayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getFridayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getFridayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getFridayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getFridayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getFridayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getFridayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getFridayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getFridayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getFridayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getFridayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getFridayColorCaramelCoffee(context);
                    // Unknown index: Light, identical to case 0.
                    default:
                        return Settings.Themecolor.getFridayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getFridayColorLight(context);
            }
        }

        /**
         * Returns Saturday's colour. Index 2 maps to White, which is separate from index 0 Light, even
         * though Light is the fallback.
         */
        public static int getSaturdayColor(Context context) {
            // Without this check passing, the Saturday colour is always the Light one.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getSaturdayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getSaturdayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getSaturdayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getSaturdayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getSaturdayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getSaturdayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getSaturdayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getSaturdayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getSaturdayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getSaturdayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getSaturdayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getSaturdayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getSaturdayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getSaturdayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getSaturdayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getSaturdayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getSaturdayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getSaturdayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getSaturdayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getSaturdayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getSaturdayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getSaturdayColorCaramelCoffee(context);
                    // Out-of-range index: Saturday's Light colour.
                    default:
                        return Settings.Themecolor.getSaturdayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getSaturdayColorLight(context);
            }
        }

        /**
         * Returns Sunday's colour. Indices 18 to 21 each select their own theme, with no dark partner.
         */
        public static int getSundayColor(Context context) {
            // The stored index is consulted only when this check passes. Otherwise Sunday's Light
            // colour is used.
            if (BaseActivity.checkChangeTheme(context)) {
                switch (Settings.Themecolor.getTheme(context)) {
                    case 0:
                        return Settings.Themecolor.getSundayColorLight(context);
                    case 1:
                        return Settings.Themecolor.getSundayColorDark(context);
                    case 2:
                        return Settings.Themecolor.getSundayColorWhite(context);
                    case 3:
                        return Settings.Themecolor.getSundayColorFullDark(context);
                    case 4:
                        return Settings.Themecolor.getSundayColorBlueDiamond(context);
                    case 5:
                        return Settings.Themecolor.getSundayColorDarkBlueDiamond(context);
                    case 6:
                        return Settings.Themecolor.getSundayColorCyan(context);
                    case 7:
                        return Settings.Themecolor.getSundayColorDarkCyan(context);
                    case 8:
                        return Settings.Themecolor.getSundayColorVioletBloom(context);
                    case 9:
                        return Settings.Themecolor.getSundayColorDarkVioletBloom(context);
                    case 10:
                        return Settings.Themecolor.getSundayColorLightRed(context);
                    case 11:
                        return Settings.Themecolor.getSundayColorDarkRed(context);
                    case 12:
                        return Settings.Themecolor.getSundayColorMotherNature(context);
                    case 13:
                        return Settings.Themecolor.getSundayColorDarkMotherNature(context);
                    case 14:
                        return Settings.Themecolor.getSundayColorWarmSunset(context);
                    case 15:
                        return Settings.Themecolor.getSundayColorDarkWarmSunset(context);
                    case 16:
                        return Settings.Themecolor.getSundayColorGrey(context);
                    case 17:
                        return Settings.Themecolor.getSundayColorDarkGrey(context);
                    case 18:
                        return Settings.Themecolor.getSundayColorStrawberryCake(context);
                    case 19:
                        return Settings.Themecolor.getSundayColorPinkLady(context);
                    case 20:
                        return Settings.Themecolor.getSundayColorBlueSky(context);
                    case 21:
                        return Settings.Themecolor.getSundayColorCaramelCoffee(context);
                    // Any index outside 0 to 21 gives the same colour as case 0.
                    default:
                        return Settings.Themecolor.getSundayColorLight(context);
                }
            } else {
                return Settings.Themecolor.getSundayColorLight(context);
            }
        }
    }

    public static class Widget {

        public static WidgetProperties getWidgetPreferences(Context context, int widgetId) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = Util.getGson();
            // With no stored entry the default is null, and Gson returns null for null input, so
            // callers get null for an unknown widget id.
            return gson.fromJson(prefs.getString(KEY_WIDGET + widgetId, DEF_WIDGET), WidgetProperties.class);
        }

        public static void setWidgetPreferences(Context context, int widgetId, WidgetProperties properties) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = Util.getGson();
            editor.putString(KEY_WIDGET + widgetId, gson.toJson(properties));
            editor.apply();
        }

        /**
         * Removes the properties entry of every widget of the given type whose id is not in
         * appWidgetIds, and returns how many were removed. The list-refresh, loading-version and
         * calendar-time entries of those ids are left in place.
         */
        public static int removeDeadWidgetPreferences(Context context, int[] appWidgetIds, WidgetType widgetType) {
            int removedWidgetsCount = 0;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            Map<String, ?> allEntries = prefs.getAll();
            for (String key : allEntries.keySet()) {
                // The other per-widget prefixes do not start with KEY_WIDGET, so only properties
                // entries reach the id parsing.
                if (key.startsWith(KEY_WIDGET)) {
                    // e.g. "appwidget_preferences_by_id_42" gives widget id 42.
                    int widgetId = Integer.parseInt(key.replace(KEY_WIDGET, ""));
                    WidgetProperties widgetProperties = getWidgetPreferences(context, widgetId);
                    if (widgetProperties.getWidgetType() == widgetType) {
                        // a widget is dead if its id is not among the existing widget ids
                        boolean isDeadWidget = true;
                        for (int appWidgetId : appWidgetIds) {
                            if (appWidgetId == widgetId) {
                                isDeadWidget = false;
                                break;
                            }
                        }

                        if (isDeadWidget) {
                            prefs.edit().remove(key).apply();
                            removedWidgetsCount++;
                        }
                    }
                }
            }

            return removedWidgetsCount;
        }
    }
}

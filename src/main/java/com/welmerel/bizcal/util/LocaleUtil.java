/*
 * Works out the user's country and, from it, the first day of the week. getUserCountry tries the
 * SIM country, then the network country, then the configuration locale. getCountriesWeekStartDay
 * uses that result instead of the locale country when asked. The arrays hold fixed lists of
 * country and language codes.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Locale;

public abstract class LocaleUtil {

    /**
     * Three-letter country codes, unlike the two-letter ones getUserCountry returns, so its result
     * cannot be compared with these directly.
     */
    public static final String[] COUNTRY_CODES_WESTERN_ARABIC_NUMERALS =
            new String[]{"LBY", "DZA", "TUN", "MAR", "ESH", "MRT", "MLI", "NER", "TCD", "PAK"};

    public static final String[] COUNTRY_CODES_CALENDAR_STORE =
            new String[]{"ARG", "AUT", "AUS", "CAN", "HRV", "CYP", "CZE", "DNK", "EST", "FIN", "FRA", "DEU", "GRC",
                    "HKG", "HUN", "ISL", "IDN", "IRL", "ISR", "ITA", "JPN", "LVA", "LIE", "LTU", "LUX", "NZL", "NOR",
                    "POL", "PRT", "QAT", "ROU", "RUS", "SAU", "SGP", "SVK", "SVN", "ZAF", "KOR", "ESP", "SWE",
                    "CHE", "TWN", "GBR", "USA"};

    /**
     * Two-letter language codes, the form Locale.getLanguage returns.
     */
    public static final String[] LANGUAGE_CODES_CALENDAR_STORE =
            new String[]{"en", "de", "fr", "es", "it", "nl", "pl", "cs", "sk", "da", "ru", "ja", "ko"};

    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                final String simCountry = tm.getSimCountryIso();
                // Only a two-character code is accepted; an empty or odd-length value falls
                // through to the network check.
                if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                    return simCountry;
                }
                else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA devices
                    final String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                        return networkCountry;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the telephony calls is logged rather than thrown, and the method
            // falls back to the locale country below.
            LogUtil.logException(e);
        }
        return context.getResources().getConfiguration().locale.getCountry();
    }

    // Returns the first day of the week for the country, or -1 if it has no specific one
    public static int getCountriesWeekStartDay(Context context, boolean usePrefs) {
        int day = -1;
        // The country defaults to the configuration locale, and usePrefs swaps in getUserCountry,
        // whose telephony codes can differ in case; hence equalsIgnoreCase throughout.
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (usePrefs) {
            country = getUserCountry(context);
        }
        // The language comes from the JVM default locale, not from the configuration locale used
        // for the country, so the two can disagree.
        Locale locale = Locale.getDefault();
        if (country.equalsIgnoreCase(Locale.US.getCountry()) ||
                country.equalsIgnoreCase(Locale.CANADA.getCountry()) ||
                country.equalsIgnoreCase(Locale.JAPAN.getCountry()) ||
                country.equalsIgnoreCase(Locale.KOREA.getCountry()) ||
                country.equalsIgnoreCase(Locale.CHINA.getCountry()) ||
                country.equalsIgnoreCase(Locale.TAIWAN.getCountry()) ||
                country.equalsIgnoreCase("MX") ||
                country.equalsIgnoreCase("BR") ||
                country.equalsIgnoreCase("VE") ||
                country.equalsIgnoreCase("CO") ||
                country.equalsIgnoreCase("EC") ||
                country.equalsIgnoreCase("PE") ||
                country.equalsIgnoreCase("BO") ||
                country.equalsIgnoreCase("CL") ||
                country.equalsIgnoreCase("AR") ||
                country.equalsIgnoreCase("ZA") ||
                country.equalsIgnoreCase("PH") ||
                country.equalsIgnoreCase("IL")
                ) {
            day = Calendar.SUNDAY;
        }
        else if (country.equalsIgnoreCase("EG") ||
                country.equalsIgnoreCase("SA") ||
                country.equalsIgnoreCase("AE") ||
                country.equalsIgnoreCase("IR") ||
                        (locale.getLanguage().equals("ar") && !country.equalsIgnoreCase("MA"))
                ) {
                        day = Calendar.SATURDAY;
                    }
        else if (Util.isRightToLeft(context) && !country.equalsIgnoreCase("MA")) {
            day = Calendar.SUNDAY;
        }
        return day;
    }
}

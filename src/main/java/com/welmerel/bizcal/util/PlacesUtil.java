/*
 * Builds Android cursors of location suggestions for an address autocomplete, and decides when a
 * remote lookup may run. Suggestions come from three sources: contacts' postal addresses, search
 * history, and reverse-geocoded coordinates. Each result is a MatrixCursor from
 * createMatrixCursor, and its location column name (the KEY_ constants) lets getViewTypeFormCursor
 * and getCursorType tell the sources apart later. Typed text goes through constraintToLatLong and
 * stringToLatLong to get coordinates for getGpsLocationCursor. It also goes through doApiCall,
 * which gates requests by character set, length, user country and a length rule. The language-code
 * method maps the default locale onto the fixed tag list at the end of the class.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.SettingsHelper.Setup;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, and being abstract it cannot be instantiated directly.
 */
public abstract class PlacesUtil {

    /**
     * Returns contacts whose name, alternative name, formatted address or street starts with
     * constraint, as rows of (_id, contact_photo, contact_name, contact_location), capped at
     * additionalResults rows. cursor holds suggestions already listed, and addresses in its column
     * 1 are skipped so the same place is not offered twice. Returns null when constraint is null
     * or contacts permission is missing.
     */
    public static Cursor getContactsAddressCursor(Context context, CharSequence constraint, int additionalResults, Cursor cursor) {

        if (constraint == null) {
            return null;
        }

        if (!PermissionGroupHelper.hasContactsPermission(context)) {
            return null;
        }

        int index = 0;
        ArrayList<String> addedLocations = new ArrayList<>();

        // The passed cursor is read forward from its current position, so only rows after that
        // position are collected.
        if (cursor != null && cursor.getCount() > 0) {


            while (cursor.moveToNext()) {
                if (cursor.getString(1) != null) {
                    // Stored in trimmed, single-line form, and the contains check below compares
                    // trimmed formatted addresses.
                    addedLocations.add(trimLocation(cursor.getString(1)));
                }
            }
        }

        MatrixCursor matrix = createMatrixCursor(TYPE_CONTACTS);

        Uri structPostalUri = CommonDataKinds.StructuredPostal.CONTENT_URI;

        // Index 0 is the thumbnail, 1 the name and 3 the formatted address, as read below;
        // DISPLAY_NAME appears twice, so the name also sits at index 2.
        String[] columns = new String[]{
                CommonDataKinds.Contactables.PHOTO_THUMBNAIL_URI,
                CommonDataKinds.Contactables.DISPLAY_NAME,
                CommonDataKinds.Contactables.DISPLAY_NAME,
                CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                CommonDataKinds.StructuredPostal.STREET,
                CommonDataKinds.Contactables.DISPLAY_NAME_ALTERNATIVE};


        String likeCondition = "%";

        // The trailing % turns each LIKE into a prefix match: "Ber" becomes "Ber%", which matches
        // "Berlin" but not "East Berlin".
        String searchWord = constraint.toString().concat(likeCondition);

        String[] args = new String[]{
                searchWord,
                searchWord,
                searchWord,
                searchWord,
                searchWord};


        // Five placeholders, one per args entry; data1 and data4 are the raw StructuredPostal
        // columns for formatted address and street.
        String where = "display_name LIKE ? OR display_name LIKE ? OR data1 LIKE ? OR data4 LIKE ? OR display_name_alt LIKE ?";
        // LIMIT is appended to the sort order, so the provider returns at most 100 rows, most
        // contacted first.
        String orderBy = "times_contacted DESC, display_name ASC LIMIT 100";

        Cursor resultCursor = context.getContentResolver().query(structPostalUri, columns, where, args, orderBy);


        if (resultCursor != null && matrix != null) {
            // index is both the row _id and the count of accepted rows, which caps additions at
            // additionalResults. Rows are deduplicated only against the passed cursor, not against
            // each other.
            while (resultCursor.moveToNext() && index < additionalResults) {

                String thumbnail = resultCursor.getString(0);
                String name = resultCursor.getString(1);
                String address = resultCursor.getString(3);

                // Both sides go through trimLocation, so a multi-line address equals its
                // comma-joined form.
                if (address != null && name != null && !addedLocations.contains(trimLocation(address))) {
                    matrix.addRow(new Object[]{index, thumbnail, name, address});
                    index++;
                }
            }
            resultCursor.close();
        }


        return matrix;
    }


    /**
     * Turns history items matching constraint into (_id, history_location) rows, at most
     * additionalResults, skipping items whose content column is null.
     */
    public static Cursor getHistoryMatrixCursor(Activity activity, CharSequence constraint, int minLength, int additionalResults) {

        Cursor cursor = new HistoryManager(activity).getItemsCursor(3, Integer.MAX_VALUE, minLength, constraint);
        MatrixCursor matrix = createMatrixCursor(TYPE_HISTORY);

        if (cursor != null && matrix != null) {
            int index = 0;

            // Rewinds so every row is scanned even if the cursor was already moved.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext() && index < additionalResults) {
                int columnIndex = cursor.getColumnIndex("content");
                String query = cursor.getString(columnIndex);


                if (query != null) {
                    matrix.addRow(new Object[]{index, query});
                    index++;
                }
            }
            cursor.close();
        }

        return matrix;
    }

    /**
     * Reverse-geocodes a two-element latitude/longitude pair into up to two (_id, gps_location)
     * rows, each holding an address's first line. Missing coordinates or no geocoder results give
     * an empty cursor.
     */
    public static Cursor getGpsLocationCursor(Activity activity, String[] latLong) {

        MatrixCursor matrix = createMatrixCursor(TYPE_GPS_LOCATIONS);

        int index = 0;


        if (latLong != null && latLong.length == 2) {
            List<Address> addresses = getAddressFromLatLong(activity, latLong);

            if (addresses != null && matrix != null) {
                for (Address address : addresses) {
                    // getMaxAddressLineIndex is -1 when an address has no lines, so this guards
                    // getAddressLine(0).
                    if (index < 2 && address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
                        matrix.addRow(new Object[]{index, address.getAddressLine(0)});
                        index++;
                    }
                }
            }
        }

        return matrix;
    }


    /**
     * Asks Geocoder for at most two addresses near the point. Both strings must parse as doubles,
     * which stringToLatLong's validation ensures for its results. On IOException the empty list is
     * returned, so callers see no rows rather than null.
     */
    private static List<Address> getAddressFromLatLong(Context context, String[] latLong) {
        Geocoder geocoder = new Geocoder(context);

        if (latLong == null || latLong.length != 2) {
            return null;
        }

        if (latLong[0] == null || latLong[1] == null) {
            return null;
        }

        List<Address> addresses = new ArrayList<>();

        try {
            addresses = geocoder.getFromLocation(Double.valueOf(latLong[0]), Double.valueOf(latLong[1]), 2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return addresses;
    }

    /**
     * One column layout per TYPE_ constant. The second column names match the KEY_ constants the
     * type checks below look for. Unknown types give null, which every caller here checks before
     * adding rows.
     */
    public static MatrixCursor createMatrixCursor(int viewType) {
        switch (viewType) {
            case TYPE_COMPLETE_TOM_TOM: {
                return new MatrixCursor(new String[]{"_id", "location"});
            }
            case TYPE_CONTACTS: {
                return new MatrixCursor(new String[]{"_id", "contact_photo", "contact_name", "contact_location"});
            }
            case TYPE_GPS_LOCATIONS: {
                return new MatrixCursor(new String[]{"_id", "gps_location"});
            }
            case TYPE_HISTORY: {
                return new MatrixCursor(new String[]{"_id", "history_location"});
            }
            default:
                return null;
        }

    }

    /**
     * Returns 1 for a cursor with none of the location, history_location or gps_location columns
     * (for example a contacts cursor), 0 if it has any of them, and -1 for null.
     */
    public static int getViewTypeFormCursor(Cursor cursor) {
        if (cursor == null) {
            return -1;
        }

        int completeColumnIndex = cursor.getColumnIndex(KEY_COMPLETE_LOCATION);
        int historyColumnIndex = cursor.getColumnIndex(KEY_HISTORY_LOCATION);
        int gpsColumnIndex = cursor.getColumnIndex(KEY_GPS_LOCATION);

        if (completeColumnIndex == -1 && historyColumnIndex == -1 && gpsColumnIndex == -1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps a cursor to 0 for history, 1 for contacts, and 2 for anything else, such as the
     * location or gps_location layouts; the cursor must not be null.
     */
    public static int getCursorType(Cursor cursor) {

        int column = cursor.getColumnIndex(KEY_HISTORY_LOCATION);
        if (column != -1) {
            return 0;
        }

        column = cursor.getColumnIndex(KEY_CONTACT_LOCATION);
        if (column != -1) {
            return 1;
        }

        return 2;
    }

    /**
     * Joins lines with ", ". " \n" is replaced first so the space before a break is dropped: "Main
     * St \nBerlin" and "Main St\nBerlin" both become "Main St, Berlin". Null passes through
     * unchanged.
     */
    public static String trimLocation(String loc) {

        if (loc != null && loc.contains(" \n")) {
            loc = loc.replaceAll(" \n", ", ");
        }
        if (loc != null && loc.contains("\n")) {
            loc = loc.replaceAll("\n", ", ");
        }
        return loc;
    }

    /**
     * Decides whether typed text may trigger a remote lookup. Checks reject in this order: an
     * all-symbol or all-digit text, then 1 to 3 characters, then the configured maximum length. An
     * empty constraint passes the length checks, and constraint must not be null. viewType 1 skips
     * the length rule.
     */
    public static boolean doApiCall(Context context, int viewType, int rule, CharSequence constraint) {
        if (constraintIsInvalid(constraint)            // Constraint consists only of digits and symbols
                || (constraint.length() > 0 && constraint.length() < 4)     // Minimum of 4 characters needed
                || constraint.length() > Setup.getMaxInputLengthApiCall(context)) {
            return false;
        }

        if (!countryIsValid(context)) {
            return false;
        }

        if (viewType == 1) {
            return true;
        }

        // Rule 0 allows any length. With RULE_THREE, lengths 4, 6 and 9 pass while 5, 7 and 8
        // fail; RULE_TWO passes 4, 6 and 8; with RULE_FIVE a four-letter word fails until it
        // reaches five letters.
        switch (rule) {
            case 0: {
                // no length restriction
                return true;
            }
            case RULE_TWO: {
                return constraint.length() % 2 == 0;
            }
            case RULE_THREE: {
                return constraint.length() == 4 || constraint.length() % 3 == 0;
            }
            case RULE_FOUR: {
                return constraint.length() % 4 == 0;
            }
            case RULE_FIVE: {
                return constraint.length() % 5 == 0;
            }
            default:
                return false;
        }
    }

    /**
     * latitude and longitude may be separated by ", ", "; ", "," or ";"
     *
     * @param s latitude, longitude
     * @return null, if not valid
     */
    public static String[] stringToLatLong(String s) {

        // Only the first separator found, in this order, is used, so "48.1, 11.5" and "48.1;11.5"
        // both give two parts. Text with no separator, or with more than two parts such as
        // "1,2,3", returns null.
        if (!TextUtils.isEmpty(s)) {
            String[] latLong = null;
            if (s.contains(", ")) {
                latLong = s.split(", ");
            } else if (s.contains("; ")) {
                latLong = s.split("; ");
            } else if (s.contains(",")) {
                latLong = s.split(",");
            } else if (s.contains(";")) {
                latLong = s.split(";");
            }

            if (isValidLatLong(latLong)) {
                return latLong;
            }
        }
        return null;
    }

    /**
     * Null-safe wrapper that reads autocomplete text as a coordinate pair.
     */
    public static String[] constraintToLatLong(CharSequence constraint) {
        if (constraint != null) {
            String latLong = constraint.toString();
            return stringToLatLong(latLong);
        }
        return null;
    }

    /**
     * Remote lookups are refused when the user's country code is "cn", compared
     * case-insensitively.
     */
    private static boolean countryIsValid(Context context) {
        String userCountry = LocaleUtil.getUserCountry(context);

        return !"cn".equalsIgnoreCase(userCountry);
    }


    /**
     * On API 21+, a full tag such as "en-GB" is returned when listed. Otherwise Locale.toString is
     * compared, which joins language and country with "_". So only a bare language like "de"
     * matches the list or the table below, while "de_AT" ends with null.
     */
    public static String getIETFLanguageCodeSupportedByTomTom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String languageTag = Locale.getDefault().toLanguageTag();
            if (languageTag != null && IETF_LANGUAGE_CODES_LIST.contains(languageTag)) {
                return languageTag;
            }
        }

        String currentLanguage = Locale.getDefault().toString();

        if (currentLanguage == null) {
            return null;
        }

        if (IETF_LANGUAGE_CODES_LIST.contains(currentLanguage)) {
            return currentLanguage;
        }

        // Fallback table for language-only locales, each mapped to one default region, for example
        // "en" to "en-US", "pt" to "pt-PT" and "zh" to "zh-TW".
        if ("af".equalsIgnoreCase(currentLanguage)) {
            return "af-ZA";
        }
        if ("bg".equalsIgnoreCase(currentLanguage)) {
            return "bg-BG";
        }
        if ("ca".equalsIgnoreCase(currentLanguage)) {
            return "ca-ES";
        }
        if ("zh".equalsIgnoreCase(currentLanguage)) {
            return "zh-TW";
        }
        if ("cs".equalsIgnoreCase(currentLanguage)) {
            return "cs-CZ";
        }
        if ("da".equalsIgnoreCase(currentLanguage)) {
            return "da-DK";
        }
        if ("nl".equalsIgnoreCase(currentLanguage)) {
            return "nl-NL";
        }
        if ("en".equalsIgnoreCase(currentLanguage)) {
            return "en-US";
        }
        if ("et".equalsIgnoreCase(currentLanguage)) {
            return "et-EE";
        }
        if ("fi".equalsIgnoreCase(currentLanguage)) {
            return "fi-FI";
        }
        if ("fr".equalsIgnoreCase(currentLanguage)) {
            return "fr-FR";
        }
        if ("de".equalsIgnoreCase(currentLanguage)) {
            return "de-DE";
        }
        if ("el".equalsIgnoreCase(currentLanguage)) {
            return "el-GR";
        }
        if ("hr".equalsIgnoreCase(currentLanguage)) {
            return "hr-HR";
        }
        if ("hu".equalsIgnoreCase(currentLanguage)) {
            return "hu-HU";
        }
        if ("it".equalsIgnoreCase(currentLanguage)) {
            return "it-IT";
        }
        if ("lv".equalsIgnoreCase(currentLanguage)) {
            return "lv-LV";
        }
        if ("lt".equalsIgnoreCase(currentLanguage)) {
            return "lt-LT";
        }
        if ("ms".equalsIgnoreCase(currentLanguage)) {
            return "ms-MY";
        }
        if ("no".equalsIgnoreCase(currentLanguage)) {
            return "no-NO";
        }
        if ("pl".equalsIgnoreCase(currentLanguage)) {
            return "pl-PL";
        }
        if ("pt".equalsIgnoreCase(currentLanguage)) {
            return "pt-PT";
        }
        if ("ru".equalsIgnoreCase(currentLanguage)) {
            return "ru-RU";
        }
        if ("sk".equalsIgnoreCase(currentLanguage)) {
            return "sk-SK";
        }
        if ("sl".equalsIgnoreCase(currentLanguage)) {
            return "sl-SI";
        }
        if ("es".equalsIgnoreCase(currentLanguage)) {
            return "es-ES";
        }
        if ("sv".equalsIgnoreCase(currentLanguage)) {
            return "sv-SE";
        }
        if ("tr".equalsIgnoreCase(currentLanguage)) {
            return "tr-TR";
        }

        return null;
    }


    /**
     * True when the text is only digits, spaces and the listed punctuation, e.g. "12, 34" or
     * "(030)". Any letter, as in "12 Main", makes it false. An empty string does not match because
     * of the +.
     */
    private static boolean constraintIsInvalid(CharSequence constraint) {
        String dangerousNumbersAndCharactersRegex = "[" + "-/@$%^&_+=()1234567890!\"§?`´–;,.<>|#' " + "]+";

        return constraint.toString().matches(dangerousNumbersAndCharactersRegex);
    }


    /**
     * Both parts must parse as doubles, with latitude in -90..90 and longitude in -180..180
     * inclusive; "91, 10" and "10, 181" are rejected.
     */
    private static boolean isValidLatLong(String[] latLong) {
        return latLong != null
                && latLong.length == 2
                && latLong[0] != null
                && latLong[1] != null
                && isNumeric(latLong[0])
                && isNumeric(latLong[1])
                && !(Double.valueOf(latLong[0]) > 90)
                && !(Double.valueOf(latLong[0]) < -90)
                && Double.valueOf(latLong[1]) <= 180
                && Double.valueOf(latLong[1]) >= -180;
    }

    /**
     * Relies on Double.parseDouble, so forms such as "1e3" also count as numeric.
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }


    /**
     * View types, which are also the keys createMatrixCursor switches on.
     */
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_COMPLETE_TOM_TOM = 2;
    public static final int TYPE_GPS_LOCATIONS = 3;
    private static final String KEY_COMPLETE_LOCATION = "location";
    public static final String KEY_HISTORY_LOCATION = "history_location";
    public static final String KEY_CONTACT_LOCATION = "contact_location";
    private static final String KEY_GPS_LOCATION = "gps_location";
    /**
     * Length rules for doApiCall; rule 0 means no restriction.
     */
    public static final int RULE_TWO = 1;
    public static final int RULE_THREE = 2;
    public static final int RULE_FOUR = 3;
    public static final int RULE_FIVE = 4;

    /**
     * Tags are compared exactly and case-sensitively; "ar" is the only entry without a region. The
     * list is filled by an instance initializer in an anonymous ArrayList subclass.
     */
    private static final List<String> IETF_LANGUAGE_CODES_LIST = new ArrayList<String>() {
        {
            add("af-ZA");
            add("ar");
            add("bg-BG");
            add("ca-ES");
            add("zh-CN");
            add("zh-TW");
            add("cs-CZ");
            add("da-DK");
            add("nl-BE");
            add("nl-NL");
            add("en-AU");
            add("en-NZ");
            add("en-GB");
            add("en-US");
            add("et-EE");
            add("fi-FI");
            add("fr-CA");
            add("fr-FR");
            add("de-DE");
            add("el-GR");
            add("hr-HR");
            add("hu-HU");
            add("it-IT");
            add("lv-LV");
            add("lt-LT");
            add("ms-MY");
            add("no-NO");
            add("pl-PL");
            add("pt-BR");
            add("pt-PT");
            add("ru-RU");
            add("sk-SK");
            add("sl-SI");
            add("es-ES");
            add("sv-SE");
            add("tr-TR");
        }
    };

}

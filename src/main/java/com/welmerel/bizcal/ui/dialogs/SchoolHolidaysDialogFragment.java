/*
 * Lets the user pick a country, and then a region if needed, whose school holidays are downloaded
 * into a new local calendar. The lists start from resource arrays filtered by the countries known
 * to have data, with the device's own country first. Each click starts
 * HolidaysDownloadIntentService with a PendingIntent whose reply comes back to onActivityResult. A
 * reply flagged as regions swaps the list to regions for a second pick. Any other successful reply
 * is parsed into all-day UTC events and bulk-inserted into a freshly created calendar.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.schoolholidays.HolidaysDownloadIntentService;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LocaleUtil;
import com.welmerel.bizcal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class SchoolHolidaysDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for the download service's PendingIntent; onActivityResult ignores results
     * carrying any other code.
     */
    private static final int SCHOOL_HOLIDAYS_ARG_NUMBER = 1442;
    private static final int MODE_COUNTRIES = 0;
    private static final int MODE_REGIONS = 1;
    private static final String ARG_STARTED_FROM_MENU = "STARTED_FROM_MENU";

    /**
     * When true, finish shows a confirmation toast after a calendar is added.
     */
    private boolean mStartedFromMenu;

    private DialogActivity mActivity;
    private ListPickerDialogFragment.ListAdapter mListAdapter;
    private ListView mListView;
    private ProgressBar mProgressBar;

    /**
     * Switches between the first pick (countries) and the second pick (regions); it also decides
     * the title and which arrays onItemClick reads.
     */
    private int mMode = MODE_COUNTRIES;
    /**
     * Built up across picks: the country code first, then "_" plus the cleaned region name. It is
     * sent to the service and also names the calendar account.
     */
    private String mFilePath;
    /**
     * mSelectedRegion stays null until a region is picked; addSchoolHolidaysCalendar uses that to
     * name the calendar after the country instead.
     */
    private String mSelectedCountry, mSelectedCountryCode, mSelectedRegion;
    /**
     * Parallel arrays: the name and the code at the same index describe the same country, and
     * onItemClick reads both by list position.
     */
    private String[] mCountriesSchoolHolidays;
    private String[] mCountryCodesSchoolHolidays;
    private String[] mRegionsSchoolHolidays;

    public static Bundle createBundle(boolean startedFromMenu) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_STARTED_FROM_MENU, startedFromMenu);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mStartedFromMenu = getArguments().getBoolean(ARG_STARTED_FROM_MENU, false);
        }

        mActivity = (DialogActivity) getActivity();

        // The two resource arrays are matched by index, so a code's display name sits at the same
        // position in holidays_countries.
        String[] allCountries = getResources().getStringArray(R.array.holidays_countries);
        String[] allCountryCodes = getResources().getStringArray(R.array.country_codes_iso_3166);
        Set<String> countrySet = SettingsHelper.Setup.getCountriesWithSchoolHolidays(mActivity);
        // Both arrays are sized to the set of supported codes, so each supported code must appear
        // in country_codes_iso_3166 or the tail slots stay null.
        mCountryCodesSchoolHolidays = new String[countrySet.size()];
        mCountriesSchoolHolidays = new String[countrySet.size()];

        // The device country is listed first if school holidays are available for it
        String deviceCountry = LocaleUtil.getUserCountry(mActivity).toLowerCase();
        // Example: if the set is {de, at, ch} and the device country is "at", Austria goes in slot
        // 0, and de and ch follow in resource order from slot 1.
        boolean found = false;
        for (int i = 0; i < allCountryCodes.length; i++) {
            if (allCountryCodes[i].equals(deviceCountry) && countrySet.contains(deviceCountry)) {
                mCountryCodesSchoolHolidays[0] = deviceCountry;
                mCountriesSchoolHolidays[0] = allCountries[i];
                found = true;
                break;
            }
        }

        if (found) {
            int newArrayIndex = 1;
            for (int i = 0; i < allCountryCodes.length; i++) {
                String countryCode = allCountryCodes[i];
                // Skips the device country so it isn't listed twice.
                if (!countryCode.equals(deviceCountry) && countrySet.contains(countryCode)) {
                    mCountryCodesSchoolHolidays[newArrayIndex] = countryCode;
                    mCountriesSchoolHolidays[newArrayIndex++] = allCountries[i];
                }
            }
        } else {
            int newArrayIndex = 0;
            for (int i = 0; i < allCountryCodes.length; i++) {
                String countryCode = allCountryCodes[i];
                if (countrySet.contains(countryCode)) {
                    mCountryCodesSchoolHolidays[newArrayIndex] = countryCode;
                    mCountriesSchoolHolidays[newArrayIndex++] = allCountries[i];
                }
            }
        }

    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_holidays, container, false);

        // The list starts with countries; onActivityResult later swaps this adapter for one
        // holding regions.
        mListAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, mCountriesSchoolHolidays, false);

        mListView = view.findViewById(R.id.holidays_list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup rootLayout = (ViewGroup) mActivity.findViewById(R.id.dialog_root_layout);

        // Created hidden and inserted at index 1 of the dialog's root layout, so it can stand in
        // for the content while a download runs.
        mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyle);
        mProgressBar.setVisibility(View.GONE);
        rootLayout.addView(mProgressBar, 1);
    }

    @Override
    public String getTitle(Resources res) {
        // Reread after refreshActionBar, so the title changes once the mode switches to regions.
        return mMode == MODE_COUNTRIES ? res.getString(R.string.select_country) : res.getString(R.string.select_region);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a connection the dialog shows an error toast and closes instead of starting a
        // download.
        if (NetworkUtil.checkNetworkConnection(mActivity)) {
            if (mMode == MODE_COUNTRIES) {
                mSelectedCountry = mCountriesSchoolHolidays[position];
                mSelectedCountryCode = mCountryCodesSchoolHolidays[position];
                // A country pick replaces any earlier path, so the path always starts from the
                // country code.
                mFilePath = mSelectedCountryCode;
            } else if (mMode == MODE_REGIONS) {
                mSelectedRegion = mRegionsSchoolHolidays[position];
                // Example: after "de" and the region "Baden-Württemberg", the path becomes
                // "de_Baden-Wuerttemberg" once ü becomes ue.
                mFilePath = mFilePath + "_" + replaceSpecialChars(mSelectedRegion);
            }
            startSchoolHolidaysDownloadService();
            // Content is swapped for the spinner only on Lollipop and later; on older versions the
            // list stays visible while downloading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDialogContent.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            finish(false);
        }
    }

    private void startSchoolHolidaysDownloadService() {
        Intent pendingResultIntent = new Intent();
        // Creating the PendingIntent through the activity makes the service's reply come back with
        // SCHOOL_HOLIDAYS_ARG_NUMBER as its request code.
        PendingIntent pendingResult = mActivity.createPendingResult(SCHOOL_HOLIDAYS_ARG_NUMBER, pendingResultIntent, 0);

        Intent downloadIntent = new Intent(mActivity.getApplicationContext(), HolidaysDownloadIntentService.class);
        downloadIntent.putExtra("school_holidays", true);
        downloadIntent.putExtra("file_path", mFilePath);
        downloadIntent.putExtra("country_code", mSelectedCountryCode);
        downloadIntent.putExtra("pending_result", pendingResult);

        mActivity.startService(downloadIntent);
    }

    private boolean addSchoolHolidaysCalendar(ArrayList<Event> list) {
        // The account name doubles as a duplicate key: one calendar per country or country-region
        // path.
        String calendarName = "school_holidays_" + mFilePath;

        ArrayList<CalendarModel> calendarList = CalendarLoaderHelper.loadSchoolHolidaysCalendars(mActivity);
        for (CalendarModel calendarModel : calendarList) {
            if (calendarModel.getAccountName().equals(calendarName)) {
                Toast.makeText(mActivity, R.string.school_holidays_calendar_already_exists, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // The color depends on how many school-holiday calendars already exist: none gives the
        // first color, one gives the second, and two or more give the third.
        int color = mActivity.getResources().getColor(
                calendarList.size() == 0 ? R.color.first_school_holiday_calendar_color :
                        calendarList.size() == 1 ? R.color.second_school_holiday_calendar_color :
                                R.color.third_school_holiday_calendar_color
        );

        CalendarModel calendarModel = new CalendarModel();
        calendarModel.setAccountName(calendarName);
        calendarModel.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        // A region pick names the calendar after the region, otherwise after the country.
        String regionOrCountry = mSelectedRegion == null ? mSelectedCountry : mSelectedRegion;
        calendarModel.setName(mActivity.getString(R.string.school_holidays_country_or_region, regionOrCountry));
        calendarModel.setFavorite(225);
        calendarModel.setVisible(true);
        calendarModel.setColor(color);
        calendarModel.setOriginalColor(calendarModel.getColor());
        // Must finish before fillHolidaysCalendar, because the events take this calendar's id.
        calendarModel.insertBlocking(mActivity);

        fillHolidaysCalendar(mActivity, calendarModel, list);
        // The last-update time is only recorded when it is still 0, so adding a second calendar
        // keeps the first timestamp.
        if (SettingsHelper.Setup.getLastUpdateSchoolHolidays(mActivity) == 0) {
            SettingsHelper.Setup.setLastUpdateSchoolHolidays(mActivity, System.currentTimeMillis());
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static void fillHolidaysCalendar(Context context, CalendarModel calendarModel, ArrayList<Event> list) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        for (Event event : list) {
            event.setCollectionId(calendarModel.getId());
            event.setAccountType(calendarModel.getAccountType());
            contentValues.add(event.toValues(true, false, context));
        }

        context.getContentResolver().bulkInsert(CalendarContract.Events.CONTENT_URI,
                contentValues.toArray(new ContentValues[contentValues.size()]));
    }

    @Override
    public void callFinish() {
        // The cancel path closes the host activity with RESULT_CANCELED and no data.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * countReset is true only when a calendar was actually added; that alone, in menu mode,
     * triggers the success toast. The activity always closes with RESULT_OK.
     */
    public void finish(boolean countReset) {
        Intent intent = new Intent();
        if (mStartedFromMenu && countReset) {
            Toast.makeText(mActivity, R.string.school_holidays_calendar_added, Toast.LENGTH_SHORT).show();
        }
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    /**
     * Turns a region name into the form used in file paths: apostrophes are removed, separators
     * and spaces become hyphens, and listed accented letters become ASCII. Order matters, because
     * ": " and ", " must be replaced before single spaces, or they would leave ":-" and ",-".
     * Letters not listed pass through unchanged.
     */
    public static String replaceSpecialChars(String string) {
        return string.replace("'", "")
                .replace(": ", "-")
                .replace(", ", "-")
                .replace(" ", "-")

                .replace("\u00e4", "ae") //ä
                .replace("\u00f6", "oe") //ö
                .replace("\u00d6", "Oe") //Ö
                .replace("\u00fc", "ue") //ü
                .replace("\u00df", "ss") //ß

                .replace("\u00f3", "o") //ó
                .replace("\u00f1", "n") //ñ
                .replace("\u00ed", "i") //í

                .replace("\u00e7", "c") //ç
                .replace("\u00e9", "e") //é
                .replace("\u0119", "e") //ę
                .replace("\u015b", "s") //ś
                .replace("\u0144", "n") //ń
                .replace("\u0105", "a") //ą
                .replace("\u0142", "l") //ł

                .replace("\u010f", "d") //ď
                .replace("\u00e5", "a") //å
                .replace("\u00c5", "A") //Å
                .replace("\u017e", "z") //ž
                .replace("\u011b", "e") //ě
                .replace("\u0159", "r") //ř
                .replace("\u0161", "s") //š
                .replace("\u00e1", "a") //á
                .replace("\u016f", "u") //ů
                .replace("\u010d", "c") //č
                .replace("\u00fd", "y") //ý
                .replace("\u010c", "C") //Č
                .replace("\u017d", "Z") //Ž
                .replace("\u0148", "n") //ň
                .replace("\u00da", "U") //Ú
                .replace("\u0160", "S") //Š

                .replace("\u00f8", "o") //ø
                .replace("\u00d8", "O") //Ø
                .replace("\u00e6", "ae") //æ
                .replace("\u00c6", "Ae"); //Æ
    }

    /**
     * Each line is expected to be "title,start,end" with d.m.yyyy dates. One Calendar in UTC is
     * shared across all lines and reset to midnight once, so every set only changes the date and
     * the time stays at midnight.
     */
    public static ArrayList<Event> getSchoolHolidayItems(ArrayList<String> list, String countryCode) {
        ArrayList<Event> itemList = new ArrayList<>();
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

        Calendar calendar = Calendar.getInstance(utcTimeZone);
        DateTimeUtil.setToMidnight(calendar);

        for (String current : list) {
            String[] split = current.split(",");
            Event baseItem = new Event();

            // Belgian titles can hold several language versions, so they are picked out by locale.
            if ("be".equals(countryCode)) {
                baseItem.setTitle(getTitleForBelgium(split[0].trim()));
            } else {
                baseItem.setTitle(split[0].trim());
            }

            baseItem.setDtstart(processDate(split[1].trim(), calendar, false));
            // The end passes isEnd, which moves it one day later, so the holiday's last day is
            // covered.
            baseItem.setDtend(processDate(split[2].trim(), calendar, true));
            // All-day events are stored in UTC, which matches the UTC calendar used for the
            // millisecond values.
            baseItem.setAllDay(true);
            baseItem.setTimeZone(utcTimeZone.getID());

            itemList.add(baseItem);
        }
        return itemList;
    }

    private static String getTitleForBelgium(String title) {
        String language = Locale.getDefault().getLanguage();
        // Example: the title "A / B / C" with a French locale gives "B". Other languages, or
        // titles without exactly three parts, keep the full title.
        if ("nl".equals(language) || "fr".equals(language) || "de".equals(language)) {
            if (title.contains("/")) {
                String[] split = title.split("/");
                if (split.length == 3) {
                    if ("nl".equals(language)) {
                        return split[0].trim();
                    } else if ("fr".equals(language)) {
                        return split[1].trim();
                    } else {
                        return split[2].trim();
                    }
                }
            }
        }

        return title;
    }

    private static long processDate(String dateString, Calendar calendar, boolean isEnd) {
        // Splits on the first and last dot, so day and month can have one or two digits. Example:
        // "5.3.yyyy" gives day 5 and month 3, stored as Calendar index 2.
        int firstDotPosition = dateString.indexOf(".");
        int lastDotPosition = dateString.lastIndexOf(".");
        int day = Integer.valueOf(dateString.substring(0, firstDotPosition));
        int month = Integer.valueOf(dateString.substring(firstDotPosition + 1, lastDotPosition)) - 1;
        int year = Integer.valueOf(dateString.substring(lastDotPosition+1));
        calendar.set(year, month, day);
        if (isEnd) {
            // Adds one day, so the end becomes midnight after the last holiday day.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCHOOL_HOLIDAYS_ARG_NUMBER) {
            // A result code of 0 is handled as a delivered payload. Any other code hides the
            // spinner, shows an error and closes.
            if (resultCode == 0) {
                boolean isRegions = data.getBooleanExtra("is_regions", false);
                @SuppressWarnings("ConstantConditions")
                ArrayList<String> lines = data.getStringArrayListExtra("lines");
                // A region reply means the country needs a second pick. The list, mode and title
                // switch to regions, and mFilePath keeps the country code so the region can be
                // appended to it.
                if (isRegions) {
                    mRegionsSchoolHolidays = lines.toArray(new String[0]);
                    mMode = MODE_REGIONS;
                    mListAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, mRegionsSchoolHolidays, false);
                    mListView.setAdapter(mListAdapter);
                    mListView.setOnItemClickListener(this);
                    mDialogContent.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    refreshActionBar();
                } else {
                    // A holiday reply is parsed using the chosen country code, which matters for
                    // Belgium's titles, and finish reports whether a calendar was really added.
                    ArrayList<Event> schoolHolidayItems = getSchoolHolidayItems(lines, mSelectedCountryCode);
                    boolean result = addSchoolHolidaysCalendar(schoolHolidayItems);
                    finish(result);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mActivity, R.string.error_try_again, Toast.LENGTH_LONG).show();
                finish(false);
            }
        }
    }

}

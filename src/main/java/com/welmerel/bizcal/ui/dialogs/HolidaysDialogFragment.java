/*
 * Lets the user add a local holiday calendar. They pick a country and, for eight country codes,
 * also a region; then a calendar is created and filled with events read from a JSON asset. mMode
 * holds the step (0 for country, 1 for region), and the title follows it. The account name and the
 * asset file name are both built from the country code plus the region with accented letters
 * replaced. This lets the static insertMissing methods take the region back out of the account
 * name and add events to German holiday calendars that already exist. Static helpers also create
 * and fill calendars without the dialog, some by passing work to SchoolHolidaysDialogFragment.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.HolidayItem;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.ops.BulkOperation;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarQueryHandler;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HolidaysDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    private DialogActivity mActivity;
    /**
     * 0 shows countries, 1 shows regions; only holidaysSelectRegion moves it to 1.
     */
    private int mMode = 0;
    private ListView mListView;
    private ListPickerDialogFragment.ListAdapter mListAdapter;
    private String mSelectedCountry;
    private String mSelectedCountryCode;
    private String mSelectedRegion;
    /**
     * Set only for "deu", from a parallel array at the same position; addHolidaysCalendar prefers
     * it over mSelectedRegion as the display name.
     */
    private String mSelectedRegionLocal;
    private boolean mStartedFromMenu;

    public static Bundle createBundle(boolean startedFromMenu) {
        Bundle data = new Bundle();
        data.putBoolean("STARTED_FROM_MENU", startedFromMenu);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mStartedFromMenu = getArguments().getBoolean("STARTED_FROM_MENU", false);
        }

        mActivity = (DialogActivity) getActivity();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_holidays, container, false);

        // The list starts with country names. holidays_country_codes must match holidays_countries
        // in length and order, since onItemClick reads both at the same position.
        mListAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, mActivity.getResources().getStringArray(R.array.holidays_countries),
                false);

        mListView = (ListView) v.findViewById(R.id.holidays_list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle(Resources res) {
        return mMode == 0 ? res.getString(R.string.select_country) : res.getString(R.string.select_region);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String[] locations;
        if (mMode == 0) {

            String[] codes = mActivity.getResources().getStringArray(R.array.holidays_country_codes);
            locations = mActivity.getResources().getStringArray(R.array.holidays_countries);

            mSelectedCountryCode = codes[i];
            mSelectedCountry = locations[i];

            // Eight codes go on to the region step. Any other code creates the calendar at once;
            // the region fields are still null in mode 0, so it gets a country-only account and
            // name.
            switch (mSelectedCountryCode) {
                case "deu":
                    // For "deu" the shown list is the local array, while mode 1 reads the plain
                    // array at the same position, so the two arrays must line up.
                    holidaysSelectRegion(R.array.holidays_regions_deu_local);
                    break;
                case "aus":
                    holidaysSelectRegion(R.array.holidays_regions_aus);
                    break;
                case "nzl":
                    holidaysSelectRegion(R.array.holidays_regions_nzl);
                    break;
                case "can":
                    holidaysSelectRegion(R.array.holidays_regions_can);
                    break;
                case "usa":
                    holidaysSelectRegion(R.array.holidays_regions_usa);
                    break;
                case "fra":
                    holidaysSelectRegion(R.array.holidays_regions_fra);
                    break;
				case "sui":
                    holidaysSelectRegion(R.array.holidays_regions_sui);
                    break;
                case "esp":
                    holidaysSelectRegion(R.array.holidays_regions_esp);
                    break;
                default:
                    addHolidaysCalendar(mActivity, mSelectedCountry, mSelectedCountryCode, mSelectedRegion, mSelectedRegionLocal, true, true);
                    finish();
                    break;
            }
        } else if (mMode == 1) {

            // Here i is a position in the region list shown, so the same array is looked up again
            // by code.
            switch (mSelectedCountryCode) {
                case "deu":
                    locations = mActivity.getResources().getStringArray(R.array.holidays_regions_deu);
                    mSelectedRegion = locations[i];
                    mSelectedRegionLocal = mActivity.getResources().getStringArray(R.array.holidays_regions_deu_local)[i];
                    break;
                case "aus":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_aus)[i];
                    break;
                case "nzl":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_nzl)[i];
                    break;
                case "can":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_can)[i];
                    break;
                case "usa":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_usa)[i];
                    break;
                case "sui":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_sui)[i];
                    break;
				case "fra":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_fra)[i];
                    break;
                case "esp":
                    mSelectedRegion = mActivity.getResources().getStringArray(R.array.holidays_regions_esp)[i];
                    break;
                // Other codes never reach mode 1, since only the eight above call
                // holidaysSelectRegion.
                default:
                    break;
            }

            addHolidaysCalendar(mActivity, mSelectedCountry, mSelectedCountryCode, mSelectedRegion, mSelectedRegionLocal,
                    true, true);
            finish();
        }
    }

    public static CalendarModel addHolidaysCalendar(Context context, String country, String countryCode, String region, String localRegion, boolean favorite, boolean fillEvents) {
        CalendarModel holidaysCalendar = new CalendarModel();
        // For example, code "aus" with region "Nord" gives "holidays_account_aus_Nord"; a null or
        // empty region leaves "holidays_account_aus".
        String accountName = "holidays_account_" + countryCode;
        if (region != null && region.length() > 0) {
            accountName += "_" + replaceSpecialChars(region);
        }
        holidaysCalendar.setAccountName(accountName);
        holidaysCalendar.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
        // Any non-null region, even an empty one, replaces the country in the name with
        // localRegion if given, else with region.
        if (region != null) {
            country = localRegion == null ? region : localRegion;
        }
        holidaysCalendar.setName(context.getString(R.string.holidays_country_or_region, country));
        if (favorite) {
            // Sets the favorite value 222 only when asked to.
            holidaysCalendar.setFavorite(222);
        }
        holidaysCalendar.setVisible(true);
        holidaysCalendar.setColor(context.getResources().getColor(R.color.default_holiday_calendar_color));
        // Keeps the original color equal to the color chosen here.
        holidaysCalendar.setOriginalColor(holidaysCalendar.getColor());

        // The insert finishes before getId is read, so the fill below gets the new calendar's id.
        holidaysCalendar.insertBlocking(context);

        if (fillEvents) {
            fillHolidaysCalendar(context, holidaysCalendar.getId(), countryCode, region);
        }
        return holidaysCalendar;
    }

    /**
     * Lines of a school holidays file, as SchoolHolidaysDialogFragment reads them.
     */
    public static ArrayList<Event> getSchoolHolidayItems(ArrayList<String> list, String countryCode) {
        // Passes the work to SchoolHolidaysDialogFragment unchanged.
        return SchoolHolidaysDialogFragment.getSchoolHolidayItems(list, countryCode);
    }

    /**
     * Lines "title,day.month.year" of a public holidays file: one all-day event each, read like a
     * school holiday that starts and ends that day.
     */
    public static ArrayList<Event> getPublicHolidayItems(ArrayList<String> list, String countryCode) {
        // Each line needs at least one comma; any fields after the second are dropped. "T,D"
        // becomes "T,D,D", so the start and the end are the same day.
        ArrayList<String> days = new ArrayList<>(list.size());
        for (String line : list) {
            String[] split = line.split(",");
            days.add(split[0] + "," + split[1] + "," + split[1]);
        }
        return SchoolHolidaysDialogFragment.getSchoolHolidayItems(days, countryCode);
    }

    public static void fillHolidaysCalendar(Context context, CalendarModel calendar, ArrayList<Event> list) {
        // Passes the work to SchoolHolidaysDialogFragment unchanged.
        SchoolHolidaysDialogFragment.fillHolidaysCalendar(context, calendar, list);
    }

    public static HolidayItem[] getHolidayItemsFromAssets(Context context, String countryCode, String region) {
        // Uses the same naming scheme as the account name: "holidays/holidays_" plus the code,
        // then "_" plus the region when there is one.
        String filename = "holidays_" + countryCode;
        StringBuilder output = new StringBuilder();
        if (region != null && region.length() > 0) {
            filename += "_" + replaceSpecialChars(region);
        }
        try {
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open("holidays/" + filename);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String temp;

            // Lines are joined with no separator, so the file must be a JSON array of HolidayItem
            // that still parses without its line breaks.
            while ((temp = bufferedReader.readLine()) != null) {
                output.append(temp);
            }

            bufferedReader.close();
        } catch (IOException e) {
            // If reading fails, the error is logged and whatever text was read before it is
            // parsed.
            LogUtil.logException(e);
        }

        return new Gson().fromJson(output.toString(), HolidayItem[].class);
    }

    public static void fillHolidaysCalendar(Context context, String calendarId, HolidayItem[] items) {

        // Each item becomes one Events row tagged with the calendar id, and all rows go out as one
        // bulk insert on Events.CONTENT_URI.
        ArrayList<ContentValues> inserts = new ArrayList<>(items.length);
        for (HolidayItem item : items) {
            ContentValues values = item.toValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            inserts.add(values);
        }
        CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
        BulkOperation bulkOperation = new BulkOperation(new Event(), CalendarContract.Events.CONTENT_URI, inserts);
        queryHandler.startBulkOperation(bulkOperation);
    }

    private static void fillHolidaysCalendar(Context context, String calendarId, String countryCode, String region) {
        // Used by addHolidaysCalendar right after the calendar is inserted.
        HolidayItem[] holidays = getHolidayItemsFromAssets(context, countryCode, region);
        fillHolidaysCalendar(context, calendarId, holidays);
    }

    // Mode = 1
    private void holidaysSelectRegion(int regionArray) {
        // Swaps in the region list and calls refreshActionBar, so getTitle now returns the region
        // prompt.
        mMode = 1;
        mListAdapter = new ListPickerDialogFragment.ListAdapter(mActivity, mActivity.getResources().getStringArray(regionArray),
                false);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        refreshActionBar();
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        Intent intent = new Intent();
        // The toast appears only when the dialog was opened from the menu; either way an empty
        // intent comes back with RESULT_OK.
        if (mStartedFromMenu) {
            Toast.makeText(mActivity, R.string.holidays_calendar_added, Toast.LENGTH_SHORT).show();
        }

        mActivity.finish(Activity.RESULT_OK, intent);
    }

    // replace accented characters with plain ASCII letters
    public static String replaceSpecialChars(String s) {
        // Only these four characters change, e.g. "Zürich" becomes "Zuerich"; other letters stay
        // as they are.
        return s.replace("ü", "ue").replace("ó", "o").replace("ñ", "n").replace("í", "i");
    }

    public static void insertMissingHolidayForGermany(final Context context) {
        try {
            final ArrayList<CalendarModel> calendars = CalendarLoaderHelper.loadCalendarsList(context, false, true, false, false);

            if (calendars != null) {

                final ArrayList<ContentValues> newEventValues = new ArrayList<>();

                for (CalendarModel calendar : calendars) {
                    String accountName = calendar.getAccountName();
                    // The trailing underscore limits this to calendars with a region part;
                    // "holidays_account_deu" alone does not match.
                    if (accountName != null && accountName.startsWith("holidays_account_deu_")) {
                        // Takes the text after the last underscore, e.g.
                        // "holidays_account_deu_Berlin" gives "Berlin".
                        String region = accountName.substring(accountName.lastIndexOf("_") + 1);
                        // Every German region except these five gets a single item with the fixed
                        // string "311017".
                        if (!"Brandenburg".equals(region)
                                && !"Mecklenburg-Vorpommern".equals(region)
                                && !"Saxony".equals(region)
                                && !"Saxony-Anhalt".equals(region)
                                && !"Thuringia".equals(region)) {
                            HolidayItem holiday = new HolidayItem("Reformationstag", "311017");
                            ContentValues cv = holiday.toValues();
                            cv.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
                            newEventValues.add(cv);
                        }
                    }
                }

                // Nothing is sent when no calendar matched. Each call adds the items again, since
                // the code does not look for ones already in the calendar, and any exception ends
                // the method quietly.
                if (newEventValues.size() > 0) {
                    final CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
                    final BulkOperation bulkOperation = new BulkOperation(new Event(), CalendarContract.Events.CONTENT_URI, newEventValues);
                    queryHandler.startBulkOperation(bulkOperation);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void insertMissingHolidayForPartsOfGermany(final Context context) {
        try {
            final ArrayList<CalendarModel> calendars = CalendarLoaderHelper.loadCalendarsList(context, false, true, false, false);

            if (calendars != null) {

                final ArrayList<ContentValues> newEventValues = new ArrayList<>();

                for (CalendarModel calendar : calendars) {
                    String accountName = calendar.getAccountName();
                    if (accountName != null && accountName.startsWith("holidays_account_deu_")) {
                        String region = accountName.substring(accountName.lastIndexOf("_") + 1);
                        // Only these four regions get the yearly items.
                        if ("Bremen".equals(region)
                                || "Hamburg".equals(region)
                                || "Lower Saxony".equals(region)
                                || "Schleswig-Holstein".equals(region)) {
                            // Runs from 2018 to 2029, which is 12 items per matching calendar. The
                            // year keeps its last two digits, so 2018 gives "18" and the string
                            // "311018".
                            for (int i = 2018; i < 2030; i++) {
                                String year = String.valueOf(i).substring(2);
                                HolidayItem holiday = new HolidayItem("Reformationstag", "3110" + year);
                                ContentValues cv = holiday.toValues();
                                cv.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
                                newEventValues.add(cv);
                            }
                        }
                    }
                }

                // As above, nothing is sent without a match, and repeated calls add the items
                // again.
                if (newEventValues.size() > 0) {
                    final CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
                    final BulkOperation bulkOperation = new BulkOperation(new Event(), CalendarContract.Events.CONTENT_URI, newEventValues);
                    queryHandler.startBulkOperation(bulkOperation);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void insertMissingHolidayFrauentagForBerlin(final Context context) {
        try {
            final ArrayList<CalendarModel> calendars = CalendarLoaderHelper.loadCalendarsList(context, false, true, false, false);

            if (calendars != null) {

                final ArrayList<ContentValues> newEventValues = new ArrayList<>();

                for (CalendarModel calendar : calendars) {
                    String accountName = calendar.getAccountName();
                    if (accountName != null && accountName.startsWith("holidays_account_deu_")) {
                        String region = accountName.substring(accountName.lastIndexOf("_") + 1);
                        // Only the region "Berlin" matches.
                        if ("Berlin".equals(region)) {
                            // Runs from 2019 to 2029, which is 11 items. For example, 2019 gives
                            // "0803" + "19" = "080319".
                            for (int i = 2019; i < 2030; i++) {
                                String year = String.valueOf(i).substring(2);
                                HolidayItem holiday = new HolidayItem("Frauentag", "0803" + year);
                                ContentValues cv = holiday.toValues();
                                cv.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
                                newEventValues.add(cv);
                            }
                        }
                    }
                }

                // As above, nothing is sent without a match, and any exception ends the method
                // quietly.
                if (newEventValues.size() > 0) {
                    final CalendarQueryHandler queryHandler = new CalendarQueryHandler(context);
                    final BulkOperation bulkOperation = new BulkOperation(new Event(), CalendarContract.Events.CONTENT_URI, newEventValues);
                    queryHandler.startBulkOperation(bulkOperation);
                }
            }
        } catch (Exception e) {
        }
    }

}

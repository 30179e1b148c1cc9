/*
 * Downloads the remote configuration and turns each section present in it into stored settings.
 * enqueueWork runs on the caller's side: it skips the download when the last one was under a day
 * ago and puts the user's pro status into the intent. onHandleWork then fetches the JSON in the
 * background through Retrofit with one shared, cached OkHttp client. It calls one store method per
 * non-null section: sale and advertising data only for non-pro users, and the rest for everyone.
 * The download time is written after every attempt, including failed ones, so a failure also waits
 * a full day before the next try.
 */
package com.welmerel.bizcal.config;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.ui.sale.UserActivation;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.LocaleUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.PushNotificationsUtil;
import com.welmerel.bizcal.util.StoreUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class RemoteConfigDataDownloadService extends JobIntentService {

    /**
     * Retrofit interface for the single GET; the relative path is resolved against the base URL
     * built in onHandleWork.
     */
    private interface WebAPIService {
        @GET("bizcal2/remoteconfig.json")
        Call<RemoteConfigData> getRemoteConfigData();
    }

    /**
     * Created lazily on the first run and then reused, so later runs share one HTTP cache.
     */
    private static OkHttpClient sOkHttpClient;

    private static final Object LOCK = new Object();

    /**
     * AlarmManager.INTERVAL_DAY is 24 hours, so a download recorded at 09:00 makes every call
     * return early until 09:00 the next day. Pro status is captured here, from the activity, and
     * travels as an intent extra.
     */
    public static void enqueueWork(Activity activity) {
        if (activity == null) {
            return;
        }
        long lastDownloadTime = SettingsHelper.Setup.getRemoteConfigDataLastTimeDownloadedInMillis(activity);
        if (System.currentTimeMillis() - lastDownloadTime < AlarmManager.INTERVAL_DAY) {
            return;
        }

        Intent intent = new Intent();
        // The extra key must match the one read in onHandleWork, or the worker falls back to
        // treating the user as non-pro.
        intent.putExtra("intent.extra.user.is.pro", ProUtil.isFeatureEnabled(activity, activity, 7));

        // JobIntentService requires the same job id, here 1011, for every enqueue of this service
        // class.
        JobIntentService.enqueueWork(activity, RemoteConfigDataDownloadService.class, 1011, intent);
    }

    /**
     * JobIntentService runs this on a background thread, which is what allows the blocking
     * call.execute() below.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }

        // Defaults to false when the extra is absent, so such work stores sale and advertising
        // data as for a non-pro user.
        boolean userIsPro = intent.getBooleanExtra("intent.extra.user.is.pro", false);

        // One client is shared by all runs, so its cache persists. The cache lives in the app
        // cache directory's own "remoteconfig" folder and is capped at 8192 bytes.
        if (sOkHttpClient == null) {
            synchronized (LOCK) {
                File httpCacheDirectory = new File(context.getCacheDir(), "remoteconfig");
                Cache cache = new Cache(httpCacheDirectory, 8192);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.cache(cache);

                sOkHttpClient = builder.build();
            }
        }

        // HTTPS is used only from API 21 on, and plain HTTP below that; the setting remoteconfig.url
        // (a system property) may name another server. Retrofit requires the base URL to end with "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("remoteconfig.url", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "https://remoteconfig.example/" : "http://remoteconfig.example/"))
                .client(sOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The Retrofit instance and its service proxy are rebuilt on every run; only the OkHttp
        // client is reused.
        WebAPIService service = retrofit.create(WebAPIService.class);
        Call<RemoteConfigData> call = service.getRemoteConfigData();

        if (call != null) {
            Response<RemoteConfigData> response = null;
            try {
                // A synchronous request: a network or parse error is logged and leaves response
                // null, which skips all storing but still updates the download time below.
                response = call.execute();
            } catch (Exception e) {
                LogUtil.logException(e);
            }

            // A non-2xx status counts as failure, and a null body also stores nothing.
            if (response != null && response.isSuccessful()) {
                RemoteConfigData data = response.body();
                if (data != null) {

                    if (!userIsPro) {
                        Sale sale = null;
                        // Only store ids 1 and 4 have a sale section; any other store id leaves
                        // sale null, so no sale is stored.
                        if (StoreUtil.getActiveStore() == 1) {
                            sale = data.getPlaystoreBC2Sale();
                        }
                        else if (StoreUtil.getActiveStore() == 4) {
                            sale = data.getSamsungBC2Sale();
                        }
                        if (sale != null) {
                            storeSaleDataInPreferences(context, sale);
                        }

                        Advertising advertising = data.getAdvertising();
                        if (advertising != null) {
                            storeAdvertisingDataInPreferences(context, advertising);
                        }
                    }

                    // Autocompletion, tools, pro fragment and school holiday data are stored for
                    // pro and non-pro users alike.
                    AutoCompletion autoCompletion = data.getAutoCompletion();
                    if (autoCompletion != null) {
                        storeAutoCompletionDataInPreferences(context, autoCompletion);
                    }

                    Tools tools = data.getTools();
                    if (tools != null) {
                        // A tools section without the flag stores false, since Gson leaves the
                        // boolean at its default.
                        SettingsHelper.Setup.setRemoteToolsEnableFlurryAnalytics(context, tools.isEnableFlurryAnalytics());
                    }

                    ProFragment proFragment = data.getProFragment();
                    if (proFragment != null) {
                        storeProFragmentDataInPreferences(context, proFragment);
                    }

                    SchoolHolidays schoolHolidays = data.getSchoolHolidays();
                    if (schoolHolidays != null) {
                        storeSchoolHolidaysDataInPreferences(context, schoolHolidays);
                    }
                }
            }
        }

        // This is the timestamp enqueueWork compares against for its one-day gate.
        SettingsHelper.Setup.setRemoteConfigDataLastTimeDownloadedInMillis(context, System.currentTimeMillis());
    }

    /**
     * With showForAll set, the button is shown whatever the country. Otherwise it is shown only
     * when the lowercased user country equals a list entry exactly, and a null or empty list
     * stores false. Example: user country "DE" becomes "de" and matches "de" but not "DE".
     */
    private void storeProFragmentDataInPreferences(Context context, ProFragment proFragment) {
        boolean showProAppButton = proFragment.isShowForAll();
        if (!showProAppButton) {
            String[] countries = proFragment.getCountriesToShowProAppButton();
            if (countries != null && countries.length > 0) {
                String userCountry = LocaleUtil.getUserCountry(context).toLowerCase();
                for (String country : countries) {
                    if (TextUtils.equals(userCountry, country)) {
                        showProAppButton = true;
                        break;
                    }
                }
            }
        }
        SettingsHelper.Setup.setShowProAppButton(context, showProAppButton);
    }

    /**
     * The device keeps one random number from 1 to 100 in settings, so the outcome stays the same
     * across downloads while the limit is unchanged. 0 marks "not yet chosen", and nextInt(100) +
     * 1 can never produce it. Example: stored 42 with limit 50 turns Google autocomplete on, and
     * with limit 40 turns it off.
     */
    private void storeAutoCompletionDataInPreferences(Context context, AutoCompletion autoCompletion) {
        int autocompleteApiPercentage = SettingsHelper.Setup.getLocationAutocompleteApiPercentage(context);
        if (autocompleteApiPercentage == 0) {
            // no percentage saved, generate random one and save it
            autocompleteApiPercentage = new Random().nextInt(100) + 1;
            SettingsHelper.Setup.setLocationAutocompleteApiPercentage(context, autocompleteApiPercentage);
        }
        int percentageLimit = autoCompletion.getGoogleAutocompleteApiPercentage();

        String[] countries = autoCompletion.getCountriesWithGoogleAutocompleteApi();
        boolean userCountryInList = false;
        if (countries != null && countries.length > 0) {
            String userCountry = LocaleUtil.getUserCountry(context).toLowerCase();
            for (String country : countries) {
                if (TextUtils.equals(userCountry, country)) {
                    userCountryInList = true;
                    break;
                }
            }
        }

        // A listed country forces Google autocomplete on regardless of the percentage draw.
        if (userCountryInList) {
            SettingsHelper.Setup.setUseGoogleAutocomplete(context, true);
        }
        else {
            if (autocompleteApiPercentage <= percentageLimit) {
                SettingsHelper.Setup.setUseGoogleAutocomplete(context, true);
            }
            else {
                SettingsHelper.Setup.setUseGoogleAutocomplete(context, false);
            }
        }

        // Both values are stored as delivered, with no range check here.
        SettingsHelper.Setup.setLocationAutocompleteCallsMode(context, autoCompletion.getLocationAutocompleteCallsMode());
        SettingsHelper.Setup.setMaxInputLengthApiCall(context, autoCompletion.getMaxInputLengthForApiCall());
    }

    /**
     * Uses the same stable 1 to 100 draw as autocompletion, but under its own setting, so the two
     * splits are independent. Example: stored 73 shows fullscreen ads with limit 80 but not with
     * 70, and limit 0 turns them off for every device.
     */
    private void storeFullscreenAdsInPreferences(Context context, Advertising advertising) {
        int randomNumberInPercent = SettingsHelper.Setup.getFullscreenBannerAdsPercentage(context);
        if (randomNumberInPercent == 0) {
            // no percentage saved, generate random one and save it
            randomNumberInPercent = new Random().nextInt(100) + 1;
            SettingsHelper.Setup.setFullscreenBannerAdsPercentage(context, randomNumberInPercent);
        }
        int percentageLimit = advertising.getFullscreenAdsInPercent();
        boolean showAds = randomNumberInPercent <= percentageLimit;
        SettingsHelper.Setup.setShowFullscreenBannerAds(context, showAds);
    }

    private void storeAdvertisingDataInPreferences(Context context, Advertising advertising) {
        // The global flag is stored first, but every value below is still written when ads are
        // disabled.
        SettingsHelper.Setup.setShowAds(context, advertising.isEnableAds());

        storeFullscreenAdsInPreferences(context, advertising);

        // A null or empty list stores false, turning Yandex ads off for every country.
        String[] countries = advertising.getCountriesToUseYandex();
        boolean userCountryInList = false;
        if (countries != null && countries.length > 0) {
            String userCountry = LocaleUtil.getUserCountry(context).toLowerCase();
            for (String country : countries) {
                if (TextUtils.equals(userCountry, country)) {
                    userCountryInList = true;
                    break;
                }
            }
        }
        SettingsHelper.Setup.setShowYandexAds(context, userCountryInList);

        SettingsHelper.Setup.setFullscreenBannerAdsHours(context, advertising.getShowFullscreenBannerEveryXHours());

        // This and the per-view values that follow are copied unchanged, without interpretation
        // here.
        SettingsHelper.Setup.setAdvertisingDataShowBc2ProAdsInPercent(context, advertising.getBc2ProAdsInPercent());

        SettingsHelper.Setup.setAdvertisingDataShowInYearView(context, advertising.getShowInYearView());

        SettingsHelper.Setup.setAdvertisingDataShowInMonthView(context, advertising.getShowInMonthView());

        SettingsHelper.Setup.setAdvertisingDataShowInWeekView(context, advertising.getShowInWeekAndDayView());

        SettingsHelper.Setup.setAdvertisingDataShowNativeInDayView(context, advertising.getShowNativeInDayView());

        SettingsHelper.Setup.setAdvertisingDataShowInAgendaView(context, advertising.getShowInAgendaView());

        SettingsHelper.Setup.setAdvertisingDataShowInTaskView(context, advertising.getShowInTaskView());

        SettingsHelper.Setup.setAdvertisingDataShowInBirthdayView(context, advertising.getShowInBirthdayView());

        SettingsHelper.Setup.setAdvertisingDataShowInInviteView(context, advertising.getShowInInviteView());

        SettingsHelper.Setup.setAdvertisingDataShowInManageFragment(context, advertising.getShowInManageFragment());

        SettingsHelper.Setup.setAdvertisingDataShowInDetailView(context, advertising.getShowInDetailView());

        SettingsHelper.Setup.setAdvertisingDataShowNativeInDetailView(context, advertising.getShowNativeInDetailView());

        SettingsHelper.Setup.setAdvertisingDataShowInEditActivity(context, advertising.getShowInEditActivity());

        SettingsHelper.Setup.setAdvertisingDataShowAlwaysOnTablets(context, advertising.getShowAlwaysOnTablets());
    }

    /**
     * Any out-of-range date part drops the whole sale and leaves the earlier stored sale
     * untouched. The checks are per field only, so a day such as 31 passes here for any month.
     */
    private void storeSaleDataInPreferences(Context context, Sale sale) {
        int startYear = sale.getStartYear();
        int startMonth = sale.getStartMonth();
        int startDay = sale.getStartDay();
        int endYear = sale.getEndYear();
        int endMonth = sale.getEndMonth();
        int endDay = sale.getEndDay();
        int pricePercent = sale.getPricePercent();
        int daysShown = sale.getDaysShown();

        if (startYear <= 0 || startYear > 3000 || endYear <= 0 || endYear > 3000 || startMonth < 1 || startMonth > 12
                || endMonth < 1 || endMonth > 12 || startDay < 1 || startDay > 31 || endDay < 1 || endDay > 31) {
            return;
        }

        // Calendar months are zero-based, so startMonth 3 is set as 2; the offer span runs from
        // 00:00 on the start day to 23:59 on the end day.
        Calendar calendar = UserActivation.getCalendarUTCInstance();
        calendar.set(Calendar.YEAR, startYear);
        calendar.set(Calendar.MONTH, startMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        // Start values are read before the same calendar instance is overwritten with the end
        // date.
        int juldayStart = DateTimeUtil.getJulianDay(calendar);
        long offerStartInMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.YEAR, endYear);
        calendar.set(Calendar.MONTH, endMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, endDay);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);

        int juldayEnd = DateTimeUtil.getJulianDay(calendar);
        long offerEndMillis = calendar.getTimeInMillis();

        // The push notification calls run only after a valid sale has been stored, and receive the
        // offer span in millis from the same calendar.
        SettingsHelper.Setup.setSaleDataJulianDayStart(context, juldayStart);
        SettingsHelper.Setup.setSaleDataJulianDayEnd(context, juldayEnd);
        SettingsHelper.Setup.setSaleDataPriceInPercent(context, pricePercent);
        SettingsHelper.Setup.setSaleDataDaysShown(context, daysShown);
        PushNotificationsUtil.computeSpecialOfferPushNotificationTime(context);
        PushNotificationsUtil.computeSalePushNotificationTime(context, offerStartInMillis, offerEndMillis);
        PushNotificationsUtil.schedulePushNotification(context);
    }

    /**
     * The forced update time is always overwritten, with 0 when absent. The country set is
     * replaced only by a non-empty list, so an empty or absent list keeps the earlier set, and
     * duplicate codes collapse in the HashSet.
     */
    private void storeSchoolHolidaysDataInPreferences(Context context, SchoolHolidays schoolHolidays) {
        SettingsHelper.Setup.setSchoolHolidaysForcedUpdateTime(context, schoolHolidays.getForcedUpdateTime());

        String[] countries = schoolHolidays.getCountriesWithSchoolHolidays();
        if (countries != null && countries.length > 0) {
            SettingsHelper.Setup.setCountriesWithSchoolHolidays(context, new HashSet<>(Arrays.asList(countries)));
        }
    }

}

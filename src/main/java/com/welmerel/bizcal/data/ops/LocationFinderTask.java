/*
 * Estimates a default location from the user's history entries and saves it as a
 * "latitude,longitude" setting. startLocationFinderTask runs the task only when no GPS-click or
 * weather location is stored and a week has passed since the last run. In the background it
 * geocodes history entries and tallies countries, localities and thoroughfares, weighting each by
 * the entry's count. It then picks an address that matches the most common values, relaxing the
 * match in stages. A non-null result is saved on the main thread.
 */
package com.welmerel.bizcal.data.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocationFinderTask extends AsyncTask<String, Integer, String> {

    /**
     * A weak reference keeps the task from holding the Context alive, so get() can return null
     * once the Context has been collected.
     */
    private final WeakReference<Context> mContext;

    /**
     * The constructor is private, so instances are created only through startLocationFinderTask.
     */
    private LocationFinderTask(Context context) {
        mContext = new WeakReference<>(context);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected String doInBackground(String... params) {
        HistoryManager historyManager = new HistoryManager(mContext.get());
        ArrayList<HistoryItem> events = historyManager.getItems(3, 1);
        return getLocationFromHistoryItems(events);
    }

    @Override
    protected void onPostExecute(String location) {
        // A null result stores nothing and leaves the previous setting unchanged.
        if (location != null) {
            SettingsHelper.Setup.setLocationFromEventsLatlong(mContext.get(), location);
        }
    }

    private String getLocationFromHistoryItems(ArrayList<HistoryItem> historyItems) {
        Geocoder geocoder = new Geocoder(mContext.get());
        List<Address> addresses;
        
        ArrayList<Address> results = new ArrayList<>();
        HashMap<String, Integer> countryMap = new HashMap<>();
        HashMap<String, Integer> localityMap = new HashMap<>();
        HashMap<String, Integer> thoroughfareMap = new HashMap<>();

        int i = 0, successCount = 0;

        // The loop stops after more than 10 successful lookups or more than 20 counted attempts.
        // An IOException skips the i++ increment, so failed lookups do not count toward the 20.
        for (HistoryItem historyItem : historyItems) {
            try {
                addresses = geocoder.getFromLocationName(historyItem.getContent(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    results.add(address);
                    if (address.getCountryName() != null) {
                        // Each match adds the history item's count, so frequently used entries
                        // weigh more.
                        addToMapOrIncreaseCount(countryMap, address.getCountryName(), historyItem.getCount());
                    }
                    
                    if (address.getLocality() != null) {
                        addToMapOrIncreaseCount(localityMap, address.getLocality(), historyItem.getCount());
                    }

                    if (address.getThoroughfare() != null) {
                        addToMapOrIncreaseCount(thoroughfareMap, address.getThoroughfare(), historyItem.getCount());
                    }

                    successCount++;
                }
                i++;
                
                if (successCount > 10 || i > 20) break;
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        
        String topThoroughfare = getKeyForHighestValueFromMap(thoroughfareMap);
        String topLocality = getKeyForHighestValueFromMap(localityMap);
        String topCountry = getKeyForHighestValueFromMap(countryMap);

        Address bestResult = null;
        for (Address address : results) {
            // The first pass wants an address matching the top thoroughfare, locality and country.
            // When no thoroughfare was seen, the first result is accepted.
            if (topThoroughfare == null ||
                    address.getThoroughfare() != null && address.getThoroughfare().equals(topThoroughfare) &&
                    address.getLocality() != null && address.getLocality().equals(topLocality) &&
                    address.getCountryName() != null && address.getCountryName().equals(topCountry)) {
                bestResult = address;
                break;
            }
        }

        // The second pass relaxes the match to top locality plus country.
        if (bestResult == null) {
            for (Address address : results) {
                if (topLocality == null ||
                        address.getLocality() != null && address.getLocality().equals(topLocality) &&
                        address.getCountryName() != null && address.getCountryName().equals(topCountry)) {
                    bestResult = address;
                    break;
                }
            }
        }

        // The last pass has no break, so the final address matching the top country wins.
        if (bestResult == null) {
            for (Address address : results) {
                if (address.getCountryName() != null && address.getCountryName().equals(topCountry)) {
                    bestResult = address;
                }
            }
        }

        if (bestResult != null) {
            LogUtil.log("BC2_Location", "location from events: " + bestResult.getLocality()
                    + ", " + bestResult.getCountryName());
            // Locale.US keeps the decimal separator a dot, and %f gives six decimal places.
            return String.format(Locale.US,"%f,%f", bestResult.getLatitude(), bestResult.getLongitude());
        } else {
            return null;
        }
    }
    
    /**
     * Returns null for an empty map. Values of 0 or less are never chosen, and ties go to
     * whichever key the HashMap iterates first, in an unspecified order.
     */
    private static String getKeyForHighestValueFromMap(HashMap<String, Integer> map) {
        String highestValueKey = null;
        int highestValue = 0;

        for (String key : map.keySet()) {
            Integer typeValue = map.get(key);
            if (typeValue != null && typeValue > highestValue) {
                highestValue = typeValue;
                highestValueKey = key;
            }
        }

        return highestValueKey;
    }

    private static void addToMapOrIncreaseCount(HashMap<String, Integer> map, String key, int count) {
        // Null and empty keys are ignored, so blank address parts never count.
        if (key == null || key.isEmpty()) return;
        if (!map.containsKey(key)) {
            map.put(key, count);
        } else {
            Integer typeValue = map.get(key);
            if (typeValue != null) {
                map.put(key, typeValue + count);
            }
        }
    }

    public static void startLocationFinderTask(Context context) {
        // A location from a GPS click or from weather settings takes precedence, so no estimate is
        // made.
        if (!TextUtils.isEmpty(SettingsHelper.Setup.getLastLocationFromGpsClick(context))) {
            return;
        }

        if (!TextUtils.isEmpty(SettingsHelper.Weather.getLastLocationLatLong(context))) {
            return;
        }

        long lastTime = SettingsHelper.Setup.getLastLocationFromEventsTime(context);
        long now = System.currentTimeMillis();
        
        // The run time is saved before the task starts, so even a run that finds nothing waits a
        // week. A stored time of 0 lets the first call run immediately.
        if (now - DateUtils.WEEK_IN_MILLIS > lastTime) {
            SettingsHelper.Setup.setLastLocationFromEventsTime(context, now);
            new LocationFinderTask(context).execute();
        }
    }
}

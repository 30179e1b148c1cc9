/*
 * Supplies location suggestions for an autocomplete adapter by sending the typed text to a remote
 * place-search endpoint and turning the reply into a cursor. The constructor fixes the request
 * settings once per instance: the last stored coordinates, the upper-cased user country, a
 * language code and a result limit. runQueryOnBackgroundThread, which runs off the UI thread,
 * either returns a locally built cursor when no request is made, or enqueues an asynchronous
 * request and blocks until its callback hands back exactly one cursor. In mode 0 the reply is
 * split into addresses and points of interest, each is ranked, and both follow history and contact
 * matches; other modes list addresses in reply order.
 */
package com.welmerel.bizcal.ui.content;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welmerel.bizcal.data.api.PlacesAutoComplete;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.util.LocaleUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.PlacesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationAdapterTomTom extends LocationAdapter {

    /**
     * Latitude then longitude as strings; both elements are null when no stored location exists.
     */
    private String[] mLatLon;
    private String mCountry;
    /**
     * True only when a latitude was found; decides whether addresses are ranked by the reply's
     * distance or kept in reply order.
     */
    private boolean mUseDistance;
    /**
     * When this is null, the request uses the getSuggestions overload that sends no language
     * argument.
     */
    private String mLocale;
    private String mLimit;

    public LocationAdapterTomTom(Activity activity, int mode) {
        super(activity, mode);

        mService = PlacesAutoComplete.getService(mActivity, "https://api.tomtom.com/");

        // Must run before mUseDistance is set, since that flag reads the first element.
        mLatLon = getUserLocation();
        mCountry = LocaleUtil.getUserCountry(mActivity).toUpperCase();
        mUseDistance = mLatLon[0] != null;
        mLocale = PlacesUtil.getIETFLanguageCodeSupportedByTomTom();
        // Mode 1 asks for 5 results. Otherwise the limit is 10 when search results are shown
        // without points of interest, and 100 in every other case.
        mLimit = (mMode == 1) ? "5" : ((mShowSearchResults && !mShowPoi) ? "10" : "100");
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence query) {
        // Disabled autocomplete, null input and empty input all return null without building any
        // request.
        if (!mPlacesAutocomplete) {
            return null;
        }

        if (query == null) {
            return null;
        }
        if (query.length() == 0) {
            return null;
        }

        mConstraintLowerCase = query.toString().toLowerCase();

        //No api call, do query immediately
        if (!PlacesUtil.doApiCall(mActivity, mMode, mCallMode, query)) {
            return getNoApiCallCursor(query);
        }

        // Type filter for the request. Modes other than 0 use GEO. Mode 0 picks from the display
        // flags: search results plus POI gives "Str,POI", search results alone gives "Str", POI
        // alone keeps "POI", and neither gives an empty filter.
        String types = "POI";
        String typesEndpoint = "GEO";
        String autocorrect = "1";
        String topResults = "2";

        if (mMode != 0) {
            types = typesEndpoint;
        } else if (mShowSearchResults && mShowPoi) {
            types = "Str".concat(",").concat("POI");
        } else if (mShowSearchResults) {
            types = "Str";
        } else if (!mShowPoi) {
            types = "";
        }

        final String constraint = query.toString();

        String url = buildUrl(constraint);

        Call<PlacesAutoComplete.AutocompleteResponse> call;

        // The paired calls differ only in whether a language code is sent. Mode 0 also needs
        // mDoApiCall, or no request is built.
        if (mMode != 0) {
            if (mLocale != null) {
                call = mService.getSuggestions(url, mLatLon[0], mLatLon[1], mLocale, mLimit, autocorrect, topResults, types, mCountry);
            } else {
                call = mService.getSuggestions(url, mLatLon[0], mLatLon[1], mLimit, autocorrect, topResults, types, mCountry);
            }
        } else if (mDoApiCall) {
            if (mLocale != null) {
                call = mService.getSuggestions(url, mLatLon[0], mLatLon[1], mLocale, mLimit, autocorrect, topResults, types, mCountry);
            } else {
                call = mService.getSuggestions(url, mLatLon[0], mLatLon[1], mLimit, autocorrect, topResults, types, mCountry);
            }
        } else {
            call = null;
        }

        // Capacity one: every path through the callback adds exactly one cursor, and take() below
        // blocks this background thread until it arrives.
        final BlockingQueue<Cursor> queue = new ArrayBlockingQueue<>(1);

        if (call != null) {
            // The callback fills this field with rows from the reply before it is merged into the
            // returned cursor.
            mApiCursor = PlacesUtil.createMatrixCursor(2);
            call.enqueue(new Callback<PlacesAutoComplete.AutocompleteResponse>() {
                @Override
                public void onResponse(Call<PlacesAutoComplete.AutocompleteResponse> call, Response<PlacesAutoComplete.AutocompleteResponse> response) {
                    if (response != null && response.isSuccessful()) {

                        PlacesAutoComplete.AutocompleteResponse data = response.body();

                        // Mode 0 separates points of interest from addresses so that each group
                        // can be ranked on its own.
                        if (mMode == 0) {
                            if (data != null && data.results != null) {
                                final TreeMap<Double, List<String>> mapAddress = new TreeMap<>();
                                final TreeMap<Double, List<String>> mapPoi = new TreeMap<>();

                                int addressCount = 0;
                                for (int i = 0; i < data.results.length; i++) {
                                    if (data.results[i].type != null && data.results[i].type.equalsIgnoreCase("POI")
                                            && data.results[i].poi.name != null && data.results[i].address != null && data.results[i].address.freeformAddress != null && data.results[i].score != null) {
                                        // Keyed by score and read back in descending key order.
                                        // Results with an equal score are all kept.
                                        addToMap(mapPoi, Double.parseDouble(data.results[i].score), data.results[i].poi.name.concat(", ").concat(data.results[i].address.freeformAddress));
                                    } else {
                                        if (mUseDistance) {
                                            if (data.results[i].address != null && data.results[i].address.freeformAddress != null && data.results[i].dist != null) {
                                                // Keyed by distance so the nearest addresses come
                                                // first. Equal distances keep every address.
                                                addToMap(mapAddress, Double.parseDouble(data.results[i].dist), data.results[i].address.freeformAddress);
                                            }
                                        } else {
                                            if (data.results[i].address != null && data.results[i].address.freeformAddress != null) {
                                                mApiCursor.addRow(new Object[]{i, data.results[i].address.freeformAddress});
                                            }
                                            // Counts every non-POI result, including those without
                                            // an address, so the POI row ids start after all of
                                            // them.
                                            addressCount++;
                                        }
                                    }

                                }

                                if (mUseDistance) {
                                    // Walks addresses by ascending distance. j doubles as the row
                                    // id and stops new rows once it passes 10.
                                    Set<Double> keys = new TreeSet<>(mapAddress.keySet());
                                    int j = 0;
                                    for (Double key : keys) {
                                        for (String address : mapAddress.get(key)) {
                                            if (j > 10) {
                                                break;
                                            }
                                            mApiCursor.addRow(new Object[]{j, address});
                                            j++;
                                        }
                                    }
                                    addressCount = j;
                                }

                                // POI ids start one past the address count. With 3 addresses
                                // ranked by distance, addressCount is 3 before this step and 4
                                // after it, so the POIs take ids 4, 5 and so on.
                                addressCount++;
                                // Highest score first. The inner check keeps the POI rows to at
                                // most 20 across all keys.
                                Set<Double> keys = new TreeSet<>(mapPoi.keySet()).descendingSet();
                                int j = 0;
                                for (Double key : keys) {
                                    for (String poi : mapPoi.get(key)) {
                                        if (j >= 20) {
                                            break;
                                        }
                                        mApiCursor.addRow(new Object[]{addressCount, poi});
                                        addressCount++;
                                        j++;
                                    }
                                }

                                Cursor cHistory;
                                Cursor cLocation;

                                if (mShowHistory) {
                                    cHistory = PlacesUtil.getHistoryMatrixCursor(mActivity, query, mSortOrderHistory, 2);
                                } else {
                                    cHistory = PlacesUtil.createMatrixCursor(0);
                                }

                                // Contacts get two slots when the history search found nothing,
                                // and one slot otherwise.
                                int historyLimit = 1;
                                if (cHistory != null && cHistory.getCount() == 0) {
                                    historyLimit = 2;
                                }
                                if (mShowContacts) {
                                    cLocation = PlacesUtil.getContactsAddressCursor(mActivity, query, historyLimit, cHistory);
                                } else {
                                    cLocation = PlacesUtil.createMatrixCursor(1);
                                }
                                // History rows come first, then contact addresses, then the
                                // addresses and POIs from the reply.
                                MergeCursor mergeCursor = new MergeCursor(new Cursor[]{cHistory, cLocation, mApiCursor});
                                queue.add(mergeCursor);
                                return;
                            }
                        } else {
                            // Other modes keep the reply order and use each result's index as its
                            // row id.
                            if (data != null && data.results != null) {
                                for (int i = 0; i < data.results.length; i++) {
                                    if (data.results[i] != null && data.results[i].address != null && data.results[i].address.freeformAddress != null) {
                                        mApiCursor.addRow(new Object[]{i, data.results[i].address.freeformAddress});
                                    }
                                }
                                queue.add(new MergeCursor(new Cursor[]{mApiCursor}));
                                return;
                            }
                        }
                    }
                    // Unusable response: still hand a cursor to the waiting thread
                    queue.add(getFailedRequestCursor(query));
                }

                @Override
                public void onFailure(Call<PlacesAutoComplete.AutocompleteResponse> call, Throwable t) {
                    // A network or conversion failure still fills the queue, so take() does not
                    // wait forever.
                    queue.add(getFailedRequestCursor(query));
                }
            });
            try {
                // Blocks until the callback delivers its cursor. An interruption is logged and
                // returns null instead.
                return queue.take();
            } catch (InterruptedException e) {
                LogUtil.logException(e);
                return null;
            }

        } else {
            // Mode 0 with mDoApiCall off: no request is sent and a local cursor is returned.
            return getExplicitNoApiCursor(query);
        }
    }

    private String buildUrl(String query) {
        // Encodes the query as a path segment of the search URL. The typeahead flag marks the text
        // as partial input.
        return "https://api.tomtom.com/search/2/search/" + Uri.encode(query) + ".json?key=" + "TOMTOM_API_KEY" + "&typeahead=true";
    }

    /**
     * Appends to the list under an equal key instead of replacing it, so results with equal scores
     * or distances are all kept in insertion order.
     */
    private static void addToMap(TreeMap<Double, List<String>> map, Double key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Tries three stored coordinate strings in order: last weather location, last GPS pick, then
     * event location. It splits the first non-empty one on commas, so "1.5,2.5" gives
     * {"1.5","2.5"}. When none is set, both elements stay null and distance ranking is off.
     */
    private String[] getUserLocation() {
        String latLon = SettingsHelper.Weather.getLastLocationLatLong(mActivity);
        if (TextUtils.isEmpty(latLon)) {
            latLon = SettingsHelper.Setup.getLastLocationFromGpsClick(mActivity);
            if (TextUtils.isEmpty(latLon)) {
                latLon = SettingsHelper.Setup.getLocationFromEventsLatlong(mActivity);
                if (TextUtils.isEmpty(latLon)) {
                    latLon = null;
                }
            }
        }
        String[] loc = new String[2];
        if (latLon != null) {
            loc = latLon.split(",");
        }
        return loc;
    }
}

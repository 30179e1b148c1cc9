/*
 * Runs the autocomplete query against the Google Places service and puts a fixed attribution row
 * at the top of the dropdown. runQueryOnBackgroundThread runs off the UI thread when the adapter
 * filters. It records the lowercased constraint and decides whether to call the API. If it calls,
 * it enqueues the request and blocks until a callback hands back one merged cursor through a
 * single-slot queue. Position 0 is the attribution row, so getCount, getItem, getItemId and
 * getView shift every cursor row down by one.
 */
package com.welmerel.bizcal.ui.content;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welmerel.bizcal.data.api.PlacesAutoComplete;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.PlacesUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationAdapterGoogle extends LocationAdapter {


    public LocationAdapterGoogle(Activity context, int mode) {
        super(context, mode);
        // Replaces the service the parent constructor created, so requests go to the Places
        // endpoint.
        mService = PlacesAutoComplete.getService(mActivity, "https://maps.googleapis.com/maps/api/place/");
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // The attribution row is added only when there are results; an empty cursor gives an empty
        // list with no header.
        if (count > 0) {
            count++; //add powered by Google
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no cursor row; later positions map to cursor row position - 1, so
        // position 3 reads row 2.
        if (position == 0) {
            return null;
        } else {
            return super.getItem(position-1);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            // The attribution row gets id -1, kept apart from the cursor's row ids.
            return -1;
        } else {
            return super.getItemId(position - 1);

        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
        // Returning null yields no suggestions: autocomplete is disabled, there is no constraint,
        // or the text is empty.
        if (!mPlacesAutocomplete) {
            return null;
        }
        if (constraint == null) {
            mConstraintLowerCase = null;
            return null;
        } else if (constraint.length() == 0) {
            mConstraintLowerCase = constraint.toString().toLowerCase();
            return null;
        }
        mConstraintLowerCase = constraint.toString().toLowerCase();

        // When PlacesUtil decides against a call for this mode, call mode and text, cached API
        // results are reused through getNoApiCallCursor.
        if (!PlacesUtil.doApiCall(mActivity, mMode, mCallMode, constraint)) {
            return getNoApiCallCursor(constraint);
        }

        // Bias point is the last stored location, then the events location, else none; the radius
        // is sent only together with a location.
        String location = SettingsHelper.Weather.getLastLocationLatLong(mActivity);
        if (TextUtils.isEmpty(location)) {
            location = SettingsHelper.Setup.getLocationFromEventsLatlong(mActivity);
            if (TextUtils.isEmpty(location)) {
                location = null;
            }
        }
        String radius = location != null ? "20" : null;

        Call<PlacesAutoComplete.AutocompleteResponseGoogle> call = null;

        // Mode 0 calls only while mDoApiCall is set; other modes always call.
        if (mMode == 0) {
            if (mDoApiCall) {
                call = mService.getPredictions(constraint.toString(), location, radius, PlacesAutoComplete.getLanguage());
            }
        } else {
            call = mService.getPredictions(constraint.toString(), location, radius, PlacesAutoComplete.getLanguage());
        }

        // Capacity 1 is enough because each callback path adds exactly one cursor, which the take
        // below waits for.
        final BlockingQueue<Cursor> blockingQueue = new ArrayBlockingQueue<>(1);
        if (call == null) {
            return getExplicitNoApiCursor(constraint);
        } else {
            // A fresh API cursor for each request; the callbacks fill it and the fallback cursor
            // includes it.
            mApiCursor = PlacesUtil.createMatrixCursor(2);
            call.enqueue(new Callback<PlacesAutoComplete.AutocompleteResponseGoogle>() {
                @Override
                public void onResponse(Call<PlacesAutoComplete.AutocompleteResponseGoogle> call, Response<PlacesAutoComplete.AutocompleteResponseGoogle> response) {
                    if (response.isSuccessful()) {
                        Cursor cursor;
                        if (mMode == 0) {
                            //Google locations
                            PlacesAutoComplete.AutocompleteResponseGoogle responseData = response.body();
                            // Column 0 holds the prediction's index in the response, so ids skip
                            // filtered entries: if prediction 1 of 0..2 is dropped, the rows get
                            // ids 0 and 2.
                            for (int i = 0; i < responseData.predictions.length; i++) {
                                PlacesAutoComplete.Prediction entry = responseData.predictions[i];
                                // Mode 0 keeps only route, establishment and transit station
                                // predictions that have both types and a description.
                                if (entry.types != null && entry.description != null && (entry.types.contains("route") || entry.types.contains("establishment") || entry.types.contains("transit_station"))) {
                                    mApiCursor.addRow(new Object[]{i, entry.description});
                                }
                            }

                            //history and contacts
                            Cursor historyCursor = mShowHistory ? PlacesUtil.getHistoryMatrixCursor(mActivity, constraint, mSortOrderHistory, 2) : PlacesUtil.createMatrixCursor(0);
                            // With API results present, history is capped at 2, and contacts at 2
                            // if history is empty, otherwise 1.
                            int contactCount = (historyCursor != null && historyCursor.getCount() == 0) ? 2 : 1;
                            Cursor contactsCursor = mShowContacts ? PlacesUtil.getContactsAddressCursor(mActivity, constraint, contactCount, historyCursor) : PlacesUtil.createMatrixCursor(1);

                            cursor = new MergeCursor(new Cursor[]{historyCursor, contactsCursor, mApiCursor});
                        } else {
                            PlacesAutoComplete.AutocompleteResponseGoogle responseData = response.body();
                            for (int i = 0; i < responseData.predictions.length; i++) {
                                PlacesAutoComplete.Prediction entry = responseData.predictions[i];
                                // Other modes keep only locality and third-level administrative
                                // area predictions, shown alone without history or contacts.
                                if (entry.types != null && entry.description != null && (entry.types.contains("locality") || entry.types.contains("administrative_area_level_3"))) {
                                    mApiCursor.addRow(new Object[]{i, entry.description});
                                }
                            }
                            cursor = new MergeCursor(new Cursor[]{mApiCursor});
                        }
                        blockingQueue.add(cursor);
                    } else {
                        // unblock the waiting query thread on an unsuccessful HTTP response
                        blockingQueue.add(getFailedRequestCursor(constraint));
                    }
                }

                @Override
                public void onFailure(Call<PlacesAutoComplete.AutocompleteResponseGoogle> call, Throwable t) {
                    // A network failure falls back the same way as an error response.
                    blockingQueue.add(getFailedRequestCursor(constraint));
                }
            });
            try {
                // Blocks this background thread until a callback delivers the cursor; an
                // interruption is logged and no cursor is returned.
                return blockingQueue.take();
            } catch (InterruptedException e) {
                LogUtil.logException(e);
                return null;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The attribution row is inflated fresh each time and never bound to cursor data.
        if (position == 0) {
            return LayoutInflater.from(mActivity).inflate(R.layout.autocomplete_google_dropdown, parent, false);
        } else {
            Cursor cursor = (Cursor) getItem(position);
            // An ImageView convertView is not reused for a cursor row; a new row view is inflated
            // instead.
            View view = (convertView == null || convertView instanceof ImageView) ? newView(mActivity, cursor, parent) : convertView;
            bindView(view, mActivity, cursor);
            return view;
        }
    }
}

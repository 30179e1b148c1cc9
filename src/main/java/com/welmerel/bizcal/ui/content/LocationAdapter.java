/*
 * Adapts a merged cursor of location suggestions for an autocomplete dropdown. Rows come from
 * history, contacts, a location cursor built from coordinates parsed out of the constraint, and
 * results of a remote places API. The constructor reads the enabled sources and API-call settings
 * once. A subclass runs the query, stores the lowercased constraint in mConstraintLowerCase and
 * picks one of the three cursor builders, whose rows bindView renders with the typed text in bold.
 * Each row's view type, read through PlacesUtil, selects the plain location layout or the contact
 * layout in newView, bindView, convertToString and getItemViewType, while mApiCursor carries the
 * last API results into later queries that make no call.
 */
package com.welmerel.bizcal.ui.content;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.api.PlacesAutoComplete;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.PlacesUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.view.CircularImageView;
import com.welmerel.bizcal.view.IconImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Set;

public class LocationAdapter extends CursorAdapter {

    protected Activity mActivity;
    /**
     * Lowercased text of the current query, or null when there is none; the subclass sets it
     * before any cursor builder or bindView reads it, and it must be non-null whenever
     * getSpannable runs, since its length sets the bold span.
     */
    String mConstraintLowerCase;
    PlacesAutoComplete.WebAPIService mService;
    int mMode;
    boolean mPlacesAutocomplete;
    boolean mShowSearchResults;
    boolean mShowPoi;
    boolean mShowHistory;
    boolean mShowContacts;
    int mSortOrderHistory;
    /**
     * Passed to PlacesUtil.doApiCall by the subclass to decide per query whether the API is called
     * at all.
     */
    int mCallMode;
    /**
     * Results of the most recent API request as (id, description) rows; kept after the request so
     * getNoApiCallCursor can filter them for later keystrokes, and cleared there once the query
     * drops below four characters.
     */
    MatrixCursor mApiCursor;
    /**
     * Gates API calls in mode 0 only; toggled through deactivateApiCalls and activateApiCalls.
     */
    boolean mDoApiCall;

    LocationAdapter(Activity context, int mode) {
        // No initial cursor; the cursor arrives later from the query.
        super(context, null, true);
        mActivity = context;
        mService = PlacesAutoComplete.getService(mActivity, "https://api.tomtom.com/");
        mMode = mode;
        Set<String> preferenceSet = Settings.CreateEdit.getPlacesAutocompleteMulti(mActivity);
        // A null preference set means no sources were chosen: search results, history and contacts
        // are then shown and POI is not; otherwise each source is on only if its key is in the
        // set.
        mShowSearchResults = preferenceSet == null || preferenceSet.contains("1");
        mShowPoi = preferenceSet != null && preferenceSet.contains("2");
        mShowHistory = preferenceSet == null || preferenceSet.contains("3");
        mShowContacts = preferenceSet == null || preferenceSet.contains("4");
        // Mode 1 keeps autocomplete on even with every source disabled.
        mPlacesAutocomplete = mShowSearchResults || mShowPoi || mShowHistory || mShowContacts || mMode == 1;
        // API calls need search results or POI enabled and the feature check to pass;
        // activateApiCalls repeats this same test.
        mDoApiCall = (mShowSearchResults || mShowPoi) && ProUtil.isFeatureEnabled(mActivity, mActivity, 4);
        mSortOrderHistory = SettingsHelper.Eventdefaults.getLocationHistorySort(mActivity);
        mCallMode = SettingsHelper.Setup.getLocationAutocompleteCallsMode(mActivity);
    }

    @Override
    public final String convertToString(Cursor cursor) {
        if (cursor == null) {
            return "";
        }
        // View type 0 rows keep the location text in column 1, trimmed here; other rows keep it in
        // column 3.
        if (PlacesUtil.getViewTypeFormCursor(cursor) == 0) {
            return PlacesUtil.trimLocation(cursor.getString(1));
        } else {
            return cursor.getString(3);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The view type picks between the two layouts, matching the count of 2 in getViewTypeCount
        // so recycled views keep their layout.
        if (PlacesUtil.getViewTypeFormCursor(cursor) == 0) {
            return LayoutInflater.from(context).inflate(R.layout.auto_complete_location_row, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.auto_complete_location_contact_row, parent, false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            // In mode 0 rows are highlighted and styled by source; any other mode shows column 1
            // as plain text with the location icon.
            if (mMode == 0) {
                if (PlacesUtil.getViewTypeFormCursor(cursor) == 0) {
                    TextView text = view.findViewById(R.id.autocomplete_location_row_text);
                    IconImageView icon = view.findViewById(R.id.autocomplete_location_row_icon);

                    String part = convertToString(cursor);
                    String partLower = part.toLowerCase();
                    int highlightingPosition;
                    // Bold applies only to a match at the start of the text or at the start of a
                    // word: with constraint "ma", "Main St" is bolded from 0, "Old Market" finds "
                    // ma" at 3 and is bolded from 4 to 6, and "Roma" gets no highlight.
                    if (mConstraintLowerCase != null && partLower.startsWith(mConstraintLowerCase)) {
                        highlightingPosition = 0;
                    } else if (mConstraintLowerCase != null && partLower.indexOf(" " + mConstraintLowerCase) != -1) {
                        highlightingPosition = partLower.indexOf(" " + mConstraintLowerCase) + 1;
                    } else {
                        highlightingPosition = -1;
                    }

                    if (highlightingPosition != -1) {
                        text.setText(getSpannable(part, highlightingPosition));
                    } else {
                        text.setText(part);
                    }

                    // MergeCursor answers getColumnIndex from the sub-cursor the current row
                    // belongs to, so this check tells history rows from the rest row by row.
                    int historyLocationColumn = cursor.getColumnIndex("history_location"); //Column only available at HistoryCursor
                    if (historyLocationColumn != -1) {
                        icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_history_24dp));
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_location_36dp));
                    }
                } else {
                    CircularImageView contactIcon = view.findViewById(R.id.autocomplete_location_contact_row_icon);
                    ImageView pseudoIcon = view.findViewById(R.id.autocomplete_location_contact_row_pseudo_icon);
                    TextView contactName = view.findViewById(R.id.autocomplete_location_contact_row_name);
                    TextView contactLocation = view.findViewById(R.id.autocomplete_location_contact_row_location);

                    String icon = cursor.getString(1);
                    // The contact icon is shown up front and the Picasso callback switches back to
                    // the placeholder if loading fails; a null URI goes straight to the
                    // placeholder.
                    if (icon != null) {
                        pseudoIcon.setVisibility(View.GONE);
                        contactIcon.setVisibility(View.VISIBLE);
                        Picasso.get().load(Uri.parse(icon)).into(contactIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                pseudoIcon.setVisibility(View.GONE);
                                contactIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                pseudoIcon.setVisibility(View.VISIBLE);
                                contactIcon.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        pseudoIcon.setVisibility(View.VISIBLE);
                        contactIcon.setVisibility(View.GONE);
                    }

                    // The display name uses the same start-or-word-start highlighting as location
                    // rows; it must be non-null here because toLowerCase is called on it.
                    String displayName = cursor.getString(2);
                    String displayNameLower = displayName.toLowerCase();
                    int highlightingPosition;
                    if (mConstraintLowerCase != null && displayNameLower.startsWith(mConstraintLowerCase)) {
                        highlightingPosition = 0;
                    } else if (mConstraintLowerCase != null && displayNameLower.indexOf(" " + mConstraintLowerCase) != -1) {
                        highlightingPosition = displayNameLower.indexOf(" " + mConstraintLowerCase) + 1;
                    } else {
                        highlightingPosition = -1;
                    }
                    if (highlightingPosition != -1) {
                        contactName.setText(getSpannable(displayName, highlightingPosition));
                    } else {
                        contactName.setText(displayName);
                    }

                    // The contact's address is bolded only when it starts with the constraint, not
                    // at later word starts.
                    if (mConstraintLowerCase != null && convertToString(cursor).toLowerCase().startsWith(mConstraintLowerCase)) {
                        contactLocation.setText(getSpannable(convertToString(cursor), 0));
                    } else {
                        contactLocation.setText(convertToString(cursor));
                    }
                }
            } else {
                TextView text = view.findViewById(R.id.autocomplete_location_row_text);
                IconImageView icon = view.findViewById(R.id.autocomplete_location_row_icon);

                icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_location_36dp));
                text.setText(cursor.getString(1));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the type checks in newView and bindView, since the list recycles views
        // by this value.
        return PlacesUtil.getViewTypeFormCursor((Cursor) getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    MergeCursor getNoApiCallCursor(CharSequence constraint) {
        // Queries under four characters get a broad list of up to 50 history entries and unlimited
        // contacts; longer ones get up to 2 history entries, and 2 contacts when history is empty,
        // else 1.
        int historyCount = constraint.length() < 4 ? 50 : 2;
        Cursor historyCursor = mShowHistory ? PlacesUtil.getHistoryMatrixCursor(mActivity, constraint, mSortOrderHistory, historyCount) : PlacesUtil.createMatrixCursor(0);
        int contactCount = constraint.length() < 4 ? Integer.MAX_VALUE : (historyCursor != null && historyCursor.getCount() == 0) ? 2 : 1;
        Cursor contactsCursor = mShowContacts ? PlacesUtil.getContactsAddressCursor(mActivity, constraint, contactCount, historyCursor) : PlacesUtil.createMatrixCursor(1);
        String[] location = PlacesUtil.constraintToLatLong(constraint);
        Cursor locationCursor = PlacesUtil.getGpsLocationCursor(mActivity, location);

        // Below four characters earlier API results are dropped, so they only return after a new
        // request.
        if (constraint.length() < 4) {
            mApiCursor = null;
        }

        if (mApiCursor == null) {
            return new MergeCursor(new Cursor[]{historyCursor, contactsCursor, locationCursor});
        } else {
            MatrixCursor cursor = PlacesUtil.createMatrixCursor(2);
            // Rewinds so moveToNext starts at the first row; afterwards the cursor is left on its
            // first row.
            mApiCursor.moveToPosition(-1);
            while (mApiCursor.moveToNext()) {
                // Keeps earlier API rows whose description still contains the current text:
                // results fetched for "berl" stay listed while typing "berlin" only if they
                // contain "berlin".
                if (mApiCursor.getString(1) != null && mApiCursor.getString(1).toLowerCase().contains(mConstraintLowerCase)) {
                    cursor.addRow(new Object[]{mApiCursor.getInt(0), mApiCursor.getString(1)});
                }
            }
            mApiCursor.moveToFirst();
            return new MergeCursor(new Cursor[]{historyCursor, contactsCursor, cursor, locationCursor});
        }
    }

    /**
     * Fallback when a request fails or returns an error: broad history of up to 50 entries and
     * unlimited contacts, plus mApiCursor, which the subclass created empty just before the
     * request.
     */
    MergeCursor getFailedRequestCursor(CharSequence constraint) {
        Cursor historyCursor = mShowHistory ? PlacesUtil.getHistoryMatrixCursor(mActivity, constraint, mSortOrderHistory, 50) : PlacesUtil.createMatrixCursor(0);
        Cursor contactCursor = mShowContacts ? PlacesUtil.getContactsAddressCursor(mActivity, constraint, Integer.MAX_VALUE, historyCursor) : PlacesUtil.createMatrixCursor(1);
        String[] location = PlacesUtil.constraintToLatLong(constraint);
        Cursor locationCursor = PlacesUtil.getGpsLocationCursor(mActivity, location);
        return new MergeCursor(new Cursor[]{historyCursor, contactCursor, mApiCursor, locationCursor});
    }

    /**
     * Used when mode 0 makes no request because API calls are off: the same broad lists as the
     * failure case, without the API section.
     */
    MergeCursor getExplicitNoApiCursor(CharSequence constraint) {
        Cursor historyCursor = mShowHistory ? PlacesUtil.getHistoryMatrixCursor(mActivity, constraint, mSortOrderHistory, 50) : PlacesUtil.createMatrixCursor(0);
        Cursor contactCursor = mShowContacts ? PlacesUtil.getContactsAddressCursor(mActivity, constraint, Integer.MAX_VALUE, historyCursor) : PlacesUtil.createMatrixCursor(1);
        String[] location = PlacesUtil.constraintToLatLong(constraint);
        Cursor locationCursor = PlacesUtil.getGpsLocationCursor(mActivity, location);
        return new MergeCursor(new Cursor[]{historyCursor, contactCursor, locationCursor});
    }

    /**
     * Bolds as many characters as the constraint has, starting at highlightingPosition; callers
     * pass only positions where a match was found.
     */
    private Spannable getSpannable(String part, int highlightingPosition) {
        Spannable spannable = new SpannableString(part);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(styleSpan, highlightingPosition, highlightingPosition + mConstraintLowerCase.length(), 0);
        return spannable;
    }

    public void deactivateApiCalls() {
        // Affects only later queries; a request already enqueued still completes.
        mDoApiCall = false;
    }

    public void activateApiCalls() {
        // Re-evaluates the feature check now rather than reusing the constructor's result.
        mDoApiCall = (mShowSearchResults || mShowPoi) && ProUtil.isFeatureEnabled(mActivity, mActivity, 4);
    }
}

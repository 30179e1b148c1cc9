/*
 * Shows an array of collections in a spinner, using the platform's simple spinner layouts for the
 * closed field and its drop-down rows, and writes each collection's name into the row text.
 */
package com.welmerel.bizcal.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welmerel.bizcal.data.model.BaseCollection;

/**
 * Spinner adapter over calendars or task lists: each row shows the collection's name (the caller
 * colours the spinner with the selected collection's colour).
 */
public class BaseCollectionAdapter extends ArrayAdapter<BaseCollection> {

    public BaseCollectionAdapter(Context context, BaseCollection[] collections) {
        super(context, android.R.layout.simple_spinner_item, collections);
        // Rows of the open drop-down use this layout; the closed field uses the one passed to
        // super.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Overwrites the text the base adapter set with getName; a null item or a row that is not a
     * TextView keeps the base text.
     */
    private View bind(int position, View view) {
        BaseCollection collection = getItem(position);
        if (collection != null && view instanceof TextView) {
            ((TextView) view).setText(collection.getName());
        }
        return view;
    }
}

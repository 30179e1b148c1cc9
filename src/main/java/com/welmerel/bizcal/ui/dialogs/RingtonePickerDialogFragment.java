/*
 * Builds the rows of ListPickerDialogFragment before its view is made: when asked, "default" and
 * "silent" come first, then each notification sound from RingtoneManager, with a URI array kept
 * parallel to the titles in mUris. The current URI picks the selected row, and a non-empty URI
 * missing from the list is appended as one more row. finish maps the first selected position back
 * to its URI.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmerel.bizcal.huawei.R;

import java.util.ArrayList;

/**
 * Lists the notification sounds, optionally after "default" and "silent", with the current one
 * selected. OK returns the chosen sound's URI under "primary_titles" ("" for silent).
 */
public class RingtonePickerDialogFragment extends ListPickerDialogFragment {

    private String[] mUris;

    /**
     * A null ringtoneUri is looked up as "", so it selects "silent" when that row is shown.
     */
    public static Bundle createBundle(String title, String ringtoneUri, boolean showDefaultAndSilent) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("ringtone_uri", ringtoneUri);
        bundle.putBoolean("show_default_and_silent", showDefaultAndSilent);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        // Silent is stored as an empty URI so titles and URIs stay the same length, index for
        // index.
        if (args.getBoolean("show_default_and_silent", false)) {
            titles.add(getString(R.string.default_ringtone));
            uris.add(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
            titles.add(getString(R.string.silent));
            uris.add("");
        }
        RingtoneManager ringtoneManager = new RingtoneManager(mActivity);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // getRingtoneUri takes the cursor's position, so each URI matches the title read
                // from the same row.
                uris.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
            }
            cursor.close();
        }
        mUris = uris.toArray(new String[0]);

        String current = args.getString("ringtone_uri");
        int selected = uris.indexOf(current == null ? "" : current);
        // A listed URI, or an empty one, keeps its index; with silent hidden an empty current
        // leaves selected at -1, so no row is preselected.
        if (selected == -1 && !TextUtils.isEmpty(current)) {
            // A sound that is no longer listed stays choosable under its own title.
            titles.add(current.equals(Settings.System.DEFAULT_NOTIFICATION_URI.toString())
                    ? getString(R.string.default_ringtone) : Uri.parse(current).getLastPathSegment());
            uris.add(current);
            mUris = uris.toArray(new String[0]);
            // The appended URI is last in the rebuilt mUris, so it becomes the selected row.
            selected = mUris.length - 1;
        }
        // The base class takes its rows and selection from these arguments, so they are written
        // before super.getContentView.
        args.putStringArray("primary_titles", titles.toArray(new String[0]));
        args.putInt("selected_position", selected);
        return super.getContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void finish(int result) {
        int[] positions = mAdapter.getSelectedPositions();
        Intent data = new Intent();
        // The URI is returned under the "primary_titles" key, "" for silent; with nothing selected
        // the extra is null.
        data.putExtra("primary_titles", positions.length == 0 ? null : mUris[positions[0]]);
        mActivity.finish(result, data);
    }
}

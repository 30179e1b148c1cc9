// Stand-in for AOSP com.android.timezonepicker.TimeZonePickerDialog (not served by any registry):
// a framework dialog fragment listing the device's time zones by offset; a tap hands the zone to
// the listener.
package com.android.timezonepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the available zone ids that contain a slash and do not start with Etc/ or SystemV/, sorts
 * them by current offset and then by id, and passes the tapped zone's id to any set listener.
 */
public class TimeZonePickerDialog extends DialogFragment {

    public interface OnTimeZoneSetListener {
        void onTimeZoneSet(TimeZoneInfo tzi);
    }

    private OnTimeZoneSetListener mListener;

    public void setOnTimeZoneSetListener(OnTimeZoneSetListener listener) {
        mListener = listener;
    }

    /** Region/City zones, ordered by their current offset, then by id. */
    static List<TimeZone> zones() {
        long now = System.currentTimeMillis();
        List<TimeZone> zones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                zones.add(TimeZone.getTimeZone(id));
            }
        }
        zones.sort(Comparator.<TimeZone>comparingInt(tz -> tz.getOffset(now)).thenComparing(TimeZone::getID));
        return zones;
    }

    static String label(TimeZone tz, long now) {
        int minutes = Math.abs(tz.getOffset(now)) / 60000;
        return String.format(Locale.getDefault(), "(GMT%s%02d:%02d) %s", tz.getOffset(now) < 0 ? "-" : "+",
                minutes / 60, minutes % 60, tz.getID().replace('_', ' '));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<TimeZone> zones = zones();
        long now = System.currentTimeMillis();
        String[] labels = new String[zones.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(zones.get(i), now);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onTimeZoneSet(new TimeZoneInfo(zones.get(which).getID()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

package com.welmerel.bizcal.ui.dialogs;

import android.os.Bundle;

/**
 * Asks for a location typed by hand; the text comes back under "text".
 */
public class LocationDialogFragment extends EditTextDialogFragment {

    public static Bundle createBundle(String title, String location) {
        return EditTextDialogFragment.createBundle(title, location, false);
    }
}

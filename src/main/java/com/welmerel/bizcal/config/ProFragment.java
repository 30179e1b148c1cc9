package com.welmerel.bizcal.config;

import com.google.gson.annotations.SerializedName;

/**
 * "pro_fragment" section: where the pro screen shows its pro app button.
 */
class ProFragment {

    @SerializedName("show_for_all") private boolean showForAll;

    /**
     * Null when the key is absent; entries are matched against the lowercased user country.
     */
    @SerializedName("countries_to_show_pro_app_button") private String[] countriesToShowProAppButton;

    boolean isShowForAll() {
        return showForAll;
    }

    String[] getCountriesToShowProAppButton() {
        return countriesToShowProAppButton;
    }
}

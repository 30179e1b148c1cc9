/*
 * Builds the last tour page, a vertical list of further Pro features created in code from two
 * parallel resource arrays. Each headline at index i is paired with the description at the same
 * index. Every feature is inflated from one item layout and appended to the page's container.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class TrialPageFurtherFeaturesFragment extends Fragment {

    /**
     * Must keep the same length and order as FURTHER_FEATURES_DESCRIPTIONS_RES, because both
     * arrays are read with the same index. A longer headline array would run past the end of the
     * description array.
     */
    private static final int[] FURTHER_FEATURES_HEADLINES_RES = {
            R.string.copy_events_to_multiple_days,
            R.string.pro_package_details_cancel_and_reschedule_headline,
            R.string.pro_package_details_weather_headline,
            R.string.pro_package_details_reminders_headline,
            R.string.pro_package_details_invites_headline,
            R.string.pro_package_details_font_sizes_headline,
            R.string.pro_package_details_print_headline,
            R.string.pro_package_details_import_export_headline,
    };

    private static final int[] FURTHER_FEATURES_DESCRIPTIONS_RES = {
            R.string.pro_package_details_copy_events_multiple_days,
            R.string.pro_package_details_cancel_and_reschedule_description,
            R.string.pro_package_details_weather_description,
            R.string.pro_package_details_reminders_description,
            R.string.pro_package_details_invites_description,
            R.string.pro_package_details_font_sizes_description,
            R.string.pro_package_details_print_description,
            R.string.pro_package_details_import_export_description,
    };

    public static TrialPageFurtherFeaturesFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        TrialPageFurtherFeaturesFragment fragment = new TrialPageFurtherFeaturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TrialPageFurtherFeaturesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt("section_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_further_features, container, false);
        LinearLayout featuresContainer = view.findViewById(R.id.fragment_trial_page_further_features_layout);

        for (int i = 0; i < FURTHER_FEATURES_HEADLINES_RES.length; i++) {
            // The weather row is dropped when removeWeatherReportSetting returns true, which
            // leaves seven entries instead of eight. The row is matched by its resource id, not by
            // its position.
            if (!Util.removeWeatherReportSetting() || FURTHER_FEATURES_HEADLINES_RES[i] != R.string.pro_package_details_weather_headline) {
                // Inflating against the container gives the item its layout params, while
                // attachToRoot false leaves the actual adding to addView below.
                View itemView = inflater.inflate(R.layout.trial_further_features_item, featuresContainer, false);
                ((TextView) itemView.findViewById(R.id.fragment_page_trial_title)).setText(FURTHER_FEATURES_HEADLINES_RES[i]);
                ((TextView) itemView.findViewById(R.id.fragment_page_trial_text)).setText(FURTHER_FEATURES_DESCRIPTIONS_RES[i]);
                featuresContainer.addView(itemView);
            }
        }

        return view;
    }
}

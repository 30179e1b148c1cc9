/*
 * Builds one static page of the Pro tour. The page number passed to newInstance is stored in the
 * arguments, read back in onCreate, and then selects the image, title and text in onCreateView.
 * Several descriptions are reformatted so the first sentence stands apart from the rest, and two
 * pages join a pair of strings with a blank line between them.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;

public class TrialPageFragment extends Fragment {

    /**
     * Page index, expected to be 0 to 7; it stays 0 when no arguments were set. Any value outside
     * that range leaves the layout's default image and texts.
     */
    private int mPosition;

    /**
     * The framework restores arguments when it recreates the fragment, which it does not do for
     * constructor parameters; that is why the page number travels in the bundle and the public
     * constructor is empty.
     */
    public static TrialPageFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        TrialPageFragment fragment = new TrialPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TrialPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt("section_number");
        }
    }

    /**
     * Splits after the first period, but only when the input has no line break yet and the period
     * isn't the last character. The remainder is trimmed so the blank line isn't followed by a
     * space. Example: "Select many. Then act." becomes "Select many.\n\nThen act.", while "Done."
     * and any text already containing "\n" come back unchanged. The first period is used even when
     * it sits inside a number such as "1.5".
     */
    private String getStringWithDoubleLineBreakAfterFirstSentence(String input) {
        String result = input;
        if (input.indexOf("\n") == -1) {
            if (result.indexOf(".") != -1 && result.indexOf(".") < result.length() - 1) {
                result = result.substring(0, result.indexOf(".") + 1) + "\n\n" +
                        result.substring(result.indexOf(".") + 1).trim();
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_trial, container, false);
        ImageView imageView = view.findViewById(R.id.fragment_page_trial_image);
        TextView title = view.findViewById(R.id.fragment_page_trial_title);
        TextView text = view.findViewById(R.id.fragment_page_trial_text);

        switch (mPosition) {
            case 0:
                imageView.setImageResource(R.drawable.tryproforfree_image_attachments);
                title.setText(R.string.attachments);
                text.setText(R.string.trial_explanation_attachments);
                break;
            case 1:
                imageView.setImageResource(R.drawable.tryproforfree_image_multiselection);
                title.setText(R.string.pro_package_details_multiselect_headline);
                text.setText(getStringWithDoubleLineBreakAfterFirstSentence(getString(R.string.pro_package_details_multiselect_description)));
                break;
            case 2:
                imageView.setImageResource(R.drawable.tryproforfree_image_draganddrop);
                title.setText(R.string.pro_package_details_drag_and_drop_headline);
                text.setText(getStringWithDoubleLineBreakAfterFirstSentence(getString(R.string.pro_package_details_drag_and_drop_description)));
                break;
            case 3:
                imageView.setImageResource(R.drawable.tryproforfree_image_templates);
                title.setText(R.string.templates);
                // Joins two strings with a blank line, which matches the look of the descriptions
                // split by the helper above.
                text.setText(String.format("%s\n\n%s", getString(R.string.pro_package_details_templates_description),
                        getString(R.string.trial_explanation_assign_templates)));
                break;
            case 4:
                imageView.setImageResource(R.drawable.tryproforfree_image_linked_contact);
                title.setText(R.string.link_contact);
                text.setText(getStringWithDoubleLineBreakAfterFirstSentence(getString(R.string.pro_package_details_link_contact_description)));
                break;
            case 5:
                imageView.setImageResource(R.drawable.tryproforfree_image_tasks);
                title.setText(R.string.pro_feature_group_text_6);
                text.setText(R.string.trial_explanation_tasks);
                break;
            case 6:
                imageView.setImageResource(R.drawable.tryproforfree_image_themes);
                title.setText(R.string.pref_themecolor_dialog_title);
                text.setText(getStringWithDoubleLineBreakAfterFirstSentence(getString(R.string.pro_package_details_dark_theme_description)));
                break;
            case 7:
                imageView.setImageResource(R.drawable.tryproforfree_image_widgets);
                title.setText(R.string.pro_package_details_widgets_headline);
                text.setText(String.format("%s\n\n%s", getString(R.string.pro_package_details_widgets_description),
                        getString(R.string.pro_package_details_new_widget_description)));
                break;
        }

        return view;
    }
}

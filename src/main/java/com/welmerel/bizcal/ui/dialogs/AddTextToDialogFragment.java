/*
 * Collects a text to add to the titles (mode 0) or descriptions (mode 1) of items, offering three
 * radio-button choices whose labels come from the arguments. The third choice exists only in title
 * mode and reveals a replace row, where a toggle switches between replacing a typed substring and
 * replacing the complete text. getContentView builds the views and restores state, and
 * initComponents re-derives visibility, hints and focus after every change. finish checks the
 * substring against the item titles parsed from the host Intent, stores the chosen button as the
 * mode's default and returns everything in a RESULT_OK Intent.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.content.AddTextToAdapter;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;

public class AddTextToDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mReplaceLayout;
    private AutoCompleteTextView mReplaceTextView;
    private IconImageButton mReplaceCompleteTextToggleButton;
    private TextView mReplaceCompleteTitleTextView;
    private AutoCompleteTextView mAddTextView;
    private AppCompatRadioButton mRadioButton1;
    private AppCompatRadioButton mRadioButton2;
    private AppCompatRadioButton mRadioButton3;
    /**
     * When true the whole text is replaced, so the search field is swapped for a label and the
     * substring check in finish is skipped.
     */
    private boolean mReplaceCompleteText;
    /**
     * 0 for titles, 1 for descriptions; any other value neither labels nor hides the third button
     * and saves no default in finish.
     */
    private int mMode;
    /**
     * Parsed in onActivityCreated from the host Intent's JSON extra; stays null when that extra is
     * absent, which disables the substring check.
     */
    private BaseItem[] mItems;

    /**
     * The keys written here are read back in getContentView and getTitle; radio3Text is shown only
     * in mode 0.
     */
    public static Bundle createBundle(String title, int mode, String radio1Text, String radio2Text, String radio3Text) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("mode", mode);
        args.putString("radio_1", radio1Text);
        args.putString("radio_2", radio2Text);
        args.putString("radio_3", radio3Text);
        return args;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_add_text_to, container, false);

        // All view lookup and setup happens inside this block, so it runs only when arguments were
        // supplied.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mode 0: title, mode 1: description
            mMode = bundle.getInt("mode", 0);
            int selectedButton;

            mReplaceCompleteText = false;

            // The default choice is remembered separately per mode; a value other than 1 or 2
            // checks the third button below.
            if (mMode == 0) {
                selectedButton = SettingsHelper.Week.getAddTextToTitleDefaultPosition(mActivity);
            } else {
                selectedButton = SettingsHelper.Week.getAddTextToDescriptionDefaultPosition(mActivity);
            }

            String radioButton1Text = bundle.getString("radio_1", null);
            String radioButton2Text = bundle.getString("radio_2", null);
            String radioButton3Text = bundle.getString("radio_3", null);

            mReplaceCompleteTitleTextView = contentView.findViewById(R.id.dialog_replace_complete_text_view);

            // Saved state overrides the arguments: it restores the labels, mode, selection
            // (default 1) and toggle, and it gives the complete-text label the height the input
            // had before recreation.
            if (savedInstanceState != null) {
                radioButton1Text = savedInstanceState.getString("radio_1", radioButton1Text);
                radioButton2Text = savedInstanceState.getString("radio_2", radioButton2Text);
                radioButton3Text = savedInstanceState.getString("radio_3", radioButton3Text);
                mMode = savedInstanceState.getInt("mode", 0);
                selectedButton = savedInstanceState.getInt("selected_button", 1);
                mReplaceCompleteText = savedInstanceState.getBoolean("replace_complete_text");
                mReplaceCompleteTitleTextView.setMinHeight(savedInstanceState.getInt("text_view_height"));
            }

            mAddTextView = contentView.findViewById(R.id.dialog_text);
            mReplaceTextView = contentView.findViewById(R.id.dialog_replace_text);
            mReplaceLayout = contentView.findViewById(R.id.dialog_replace_layout);
            mReplaceCompleteTextToggleButton = contentView.findViewById(R.id.dialog_replace_complete_toggle_button);
            mReplaceCompleteTextToggleButton.setOnClickListener(this);

            // One adapter serves both fields, and threshold 1 offers suggestions after the first
            // typed character.
            AddTextToAdapter adapter = new AddTextToAdapter(mActivity, mMode);
            mAddTextView.setAdapter(adapter);
            mAddTextView.setThreshold(1);
            mReplaceTextView.setAdapter(adapter);
            mReplaceTextView.setThreshold(1);

            mRadioButton1 = contentView.findViewById(R.id.dialog_radio_button_1);
            mRadioButton1.setText(radioButton1Text);
            mRadioButton1.setOnClickListener(this);

            mRadioButton2 = contentView.findViewById(R.id.dialog_radio_button_2);
            mRadioButton2.setText(radioButton2Text);
            mRadioButton2.setOnClickListener(this);

            mRadioButton3 = contentView.findViewById(R.id.dialog_radio_button_3);
            // In description mode the third button is hidden, so replacing is only offered for
            // titles.
            if (mMode == 0) {
                mRadioButton3.setText(radioButton3Text);
                mRadioButton3.setOnClickListener(this);
            } else if (mMode == 1) {
                mRadioButton3.setVisibility(View.GONE);
            }

            if (selectedButton == 1) {
                mRadioButton1.setChecked(true);
            } else if (selectedButton == 2) {
                mRadioButton2.setChecked(true);
            } else {
                mRadioButton3.setChecked(true);
            }

            // Runs after the checked state is set so the replace row and hint match the restored
            // selection.
            initComponents();
        }

        return contentView;
    }

    /**
     * Tests button 3 first, then 2; if none is checked the result is 1.
     */
    private int getSelectedButton() {
        return mRadioButton3.isChecked() ? 3 : mRadioButton2.isChecked() ? 2 : 1;
    }

    @Override
    public String getTitle(Resources res) {
        Bundle args = getArguments();
        return args != null  ? args.getString("title", "") : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the items to check as a JSON array of BaseItem from the host activity's Intent.
        if (mActivity.getIntent() != null) {
            String json = mActivity.getIntent().getStringExtra("untouched_value_1");

            if (json != null) {
                mItems = Util.getGson().fromJson(json, BaseItem[].class);
            }
        }

        // OK always goes through finish and its validation; Cancel is offered only when this
        // dialog is the activity's start fragment.
        setPositiveButton(R.string.ok, v -> finish());

        if (mActivity.getStartFragment().equals(getTag())) {
            setNegativeButton(R.string.cancel, v -> callFinish());
        }

        // Focuses the replace field for the third option, otherwise the field for the text to add.
        if (mRadioButton3.isChecked()) {
            mReplaceTextView.requestFocus();
        } else {
            mAddTextView.requestFocus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("radio_1", mRadioButton1.getText().toString());
        outState.putString("radio_2", mRadioButton2.getText().toString());
        outState.putString("radio_3", mRadioButton3.getText().toString());
        outState.putInt("selected_button", getSelectedButton());
        outState.putInt("mode", mMode);
        outState.putBoolean("replace_complete_text", mReplaceCompleteText);
        // Stores the taller of the two inputs; getContentView uses it as the label's minimum
        // height after recreation.
        outState.putInt("text_view_height", Math.max(mAddTextView.getHeight(), mReplaceTextView.getHeight()));
    }

    @Override
    public void callFinish() {
        // As start fragment the whole activity is cancelled; otherwise this acts like OK and goes
        // through finish's validation.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        int selectedButton = getSelectedButton();
        String textToReplace = mReplaceTextView.getText().toString();
        // Validates only a title-mode substring replacement with items present. Example: titles
        // "Meeting" and "Call" with "Meet" typed passes; "Lunch" sets an error and keeps the
        // dialog open. An empty search text passes, because every title contains "".
        if (mMode == 0 && selectedButton == 3 && !mReplaceCompleteText && mItems != null && mItems.length > 0) {
            boolean found = false;
            for (BaseItem item : mItems) {
                if (item.getTitle().contains(textToReplace)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                mReplaceTextView.setError(mActivity.getString(R.string.text_not_found));
                mReplaceTextView.requestFocus();
                return;
            }
        }

        // The result carries both texts, the chosen button 1 to 3 and the toggle, whichever option
        // is chosen.
        Intent data = new Intent();
        data.putExtra("text", mAddTextView.getText().toString());
        data.putExtra("text_to_replace", textToReplace);
        data.putExtra("selected_button", selectedButton);
        data.putExtra("replace_complete_text", mReplaceCompleteText);

        // The chosen button becomes the default preselected the next time for this mode.
        if (mMode == 0) {
            SettingsHelper.Week.setAddTextToTitleDefaultPosition(mActivity, selectedButton);
        } else if (mMode == 1) {
            SettingsHelper.Week.setAddTextToDescriptionDefaultPosition(mActivity, selectedButton);
        }

        mActivity.finish(Activity.RESULT_OK, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Resize mode makes the window shrink for the soft keyboard instead of being covered by
        // it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the clicked button and unchecks the other two, so exactly one stays
        // checked.
        if (v == mRadioButton1) {
            mRadioButton1.setChecked(true);
            mRadioButton2.setChecked(false);
            mRadioButton3.setChecked(false);
        } else if (v == mRadioButton2) {
            mRadioButton2.setChecked(true);
            mRadioButton1.setChecked(false);
            mRadioButton3.setChecked(false);
        } else if (v == mRadioButton3) {
            mRadioButton3.setChecked(true);
            mRadioButton1.setChecked(false);
            mRadioButton2.setChecked(false);
        } else if (v == mReplaceCompleteTextToggleButton) {
            mReplaceCompleteText = !mReplaceCompleteText;
            // The label takes the current input height as its minimum, so the row keeps its height
            // when input and label swap.
            mReplaceCompleteTitleTextView.setMinHeight(Math.max(mAddTextView.getHeight(), mReplaceTextView.getHeight()));
        }
        // Every click, including the toggle, re-syncs the visible parts with the new state.
        initComponents();
    }

    /**
     * Shows the replace row only for button 3, and within it either the search field or the
     * complete-text label. It sets the toggle icon and the add-field hint to match, and moves
     * focus to the search field when a substring must be typed.
     */
    private void initComponents() {
        mReplaceLayout.setVisibility(mRadioButton3.isChecked() ? View.VISIBLE : View.GONE);
        mReplaceTextView.setVisibility(mReplaceCompleteText ? View.GONE : View.VISIBLE);
        mReplaceCompleteTitleTextView.setVisibility(mReplaceCompleteText ? View.VISIBLE : View.GONE);

        mReplaceCompleteTextToggleButton.setImageDrawable(ContextCompat.getDrawable(mActivity, mReplaceCompleteText ? R.drawable.ic_search_off_24dp : R.drawable.ic_search_24dp));
        mAddTextView.setHint(mRadioButton3.isChecked() ? R.string.replace_with : R.string.text_to_add);

        if (mRadioButton3.isChecked() && !mReplaceCompleteText) {
            mReplaceTextView.requestFocus();
        }
    }
}

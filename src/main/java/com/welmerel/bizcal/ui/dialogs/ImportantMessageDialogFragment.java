/*
 * Shows a message that must be acknowledged: the positive button stays disabled and greyed until
 * the checkbox is ticked. Plain-text messages get their first double-quoted part in bold, while
 * html messages are parsed. Either button returns RESULT_OK with the original arguments plus a
 * boolean "choice". A negative button is added only when a label for it is supplied.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.Util;

public class ImportantMessageDialogFragment extends BaseDialogFragment {

    public static Bundle createBundle(String title, String mainText, String checkBoxText, String positive, String negative, boolean isHtml) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("main_text", mainText);
        bundle.putString("checkbox_text", checkBoxText);
        bundle.putString("positive", positive);
        bundle.putString("negative", negative);
        bundle.putBoolean("html", isHtml);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_important_message, parent, false);
        TextView mainText = view.findViewById(R.id.dialog_important_message);

        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.numberpicker_number_disabled, typedValue, true);
        final int colorDisabled = ContextCompat.getColor(mActivity, typedValue.resourceId);
        // Read before the button is greyed, so unticking and ticking restore its original color;
        // mPositiveButton must already exist when this method runs.
        final int colorDefault = mPositiveButton.getCurrentTextColor();

        String message = getArguments().getString("main_text", null);
        // The plain-text path calls indexOf on the message, so "main_text" must be present.
        if(!getArguments().getBoolean("html", false)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(message);

            // bold text between the first pair of double quotes
            int i = message.indexOf('"');
            if (i != -1) {
                int i2 = message.indexOf('"', i + 1);

                if (i2 != -1) {
                    // For He said "stop" now, only stop is bold and the quotes are not. A single
                    // quote with no partner bolds nothing.
                    sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), i + 1, i2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            mainText.setText(sb);
        } else {
            mainText.setText(Util.fromHtml(message));
        }

        final CheckBox checkBox = view.findViewById(R.id.dialog_important_checkbox);

        checkBox.setText(Util.fromHtml(getArguments().getString("checkbox_text", null)));

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPositiveButton.setEnabled(isChecked);
                mPositiveButton.setTextColor(isChecked ? colorDefault : colorDisabled);
            }
        });
        // Starts disabled, and only the checkbox listener above enables it.
        mPositiveButton.setEnabled(false);
        mPositiveButton.setTextColor(colorDisabled);

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return getArguments().getString("title", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(getArguments().getString("positive"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        String negative = getArguments().getString("negative");
        if(negative != null) {
            setNegativeButton(negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(false);
                }
            });
        }
    }

    /**
     * If this dialog is the activity's start fragment, the activity ends with RESULT_CANCELED and
     * no data; otherwise it reports choice false like the negative button.
     */
    @Override
    public void callFinish() {
        if(mActivity.getStartFragment().equals(this.getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish(false);
        }
    }

    public void finish(boolean choice) {
        Intent data = new Intent();
        if (getArguments() != null) {
            // All arguments are copied into the result, so the caller gets back the same title and
            // text keys along with "choice".
            data.putExtras(getArguments());
        }
        data.putExtra("choice", choice);
        mActivity.finish(Activity.RESULT_OK, data);
    }
}

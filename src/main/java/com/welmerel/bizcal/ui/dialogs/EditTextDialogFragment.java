/*
 * Shows one text field, single-line by default or multi-line with sentence capitalisation when
 * asked, prefilled from the "text" argument with the cursor at its end. OK hands the current text
 * under "text" with RESULT_OK to the hosting DialogActivity; Cancel and callFinish end with
 * RESULT_CANCELED and no data. Subclasses reuse the view and the result by passing their own
 * arguments.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;

/**
 * Asks for one text, prefilled with the "text" argument. OK returns it under "text"; closing
 * cancels.
 */
public class EditTextDialogFragment extends BaseDialogFragment {

    /**
     * Protected so subclasses can read or change the field once getContentView has run.
     */
    protected EditText mEditText;

    public static Bundle createBundle(String title, String text, boolean multiLine) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putBoolean("multi_line", multiLine);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_text, container, false);
        mEditText = view.findViewById(R.id.dialog_edit_text);
        if (getArguments().getBoolean("multi_line", false)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // Prefill only on first creation; after recreation the field restores the user's edits
        // itself, which the prefill would overwrite.
        if (savedInstanceState == null) {
            String text = getArguments().getString("text");
            if (text != null) {
                mEditText.setText(text);
                // Putting the selection at text.length() places the cursor after the last
                // character, e.g. at 5 for "Hello".
                mEditText.setSelection(text.length());
            }
        }
        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return getArguments().getString("title", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPositiveButton(R.string.ok, v -> finish());
        setNegativeButton(R.string.cancel, v -> callFinish());
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        Intent data = new Intent();
        // An empty field still returns RESULT_OK with "", not a cancel.
        data.putExtra("text", mEditText.getText().toString());
        mActivity.finish(Activity.RESULT_OK, data);
    }
}

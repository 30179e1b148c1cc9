package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

public class HtmlLinkDialogFragment extends BaseDialogFragment {
    private TextInputLayout mTextLayout;
    private EditText mText;
    private EditText mLink;

    /**
     * Opaque value taken from the arguments and handed back unchanged in the OK result; it stays 0
     * when there are no arguments.
     */
    private int mSelection;

    public static Bundle createBundle(String text, String link, int selection) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("link", link);
        bundle.putInt("selection", selection);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_html_link, parent, false);

        mTextLayout = view.findViewById(R.id.dialog_html_link_text_to_display_layout);
        mText = view.findViewById(R.id.dialog_html_link_text_to_display);
        mLink = view.findViewById(R.id.dialog_html_link_link);

        Bundle args = getArguments();
        if(args != null) {
            String text = args.getString("text");
            String link = args.getString("link");
            if(text != null) {
                mText.setText(text);
            }
            if(link != null) {
                mLink.setText(link);
            }
            // getInt yields 0 when the key is missing.
            mSelection = args.getInt("selection");
        }

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.html_link_dialog_fragment_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any focus change on the link field, gained or lost, turns on the hint animation of the
        // text field's layout.
        mLink.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextLayout.setHintAnimationEnabled(true);
            }
        });

        setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
    }

    /**
     * Left empty, so calls to it send no result from this dialog.
     */
    @Override
    public void callFinish() {
        // NOP
    }

    private void finish(boolean ok) {
        if(ok) {
            Intent data = new Intent();
            String link = mLink.getText().toString().trim();
            if(link.length() > 0 && !link.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:[^0-9].*")) {
                link = "http://" + link;
            }
            data.putExtra("link", link);
            data.putExtra("text", mText.getText().toString().trim());
            data.putExtra("selection", mSelection);

            mActivity.finish(Activity.RESULT_OK, data);
        } else {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        }
    }
}

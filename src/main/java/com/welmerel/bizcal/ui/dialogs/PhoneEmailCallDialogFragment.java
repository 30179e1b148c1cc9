/*
 * Lets the user pick one phone number or email address from a list and starts a dial or email
 * intent for it. createBundle stores a title resource id and the entries under "primary_titles";
 * the title id also chooses the action. finish acts only on RESULT_OK with exactly one selection,
 * then always passes on to the base class finish.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.IntentUtil;

public class PhoneEmailCallDialogFragment extends ListPickerDialogFragment {
    /**
     * Doubles as the action selector: R.string.dial_number dials, R.string.send_email composes an
     * email, and any other value, including 0 when there are no arguments, starts nothing.
     */
    private int mTitleResId;

    public static Bundle createBundle(int titleResId, String[] texts) {
        Bundle bundle = new Bundle();
        bundle.putInt("title.resource.id", titleResId);
        bundle.putStringArray("primary_titles", texts);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mTitleResId = args.getInt("title.resource.id");
        }
    }

    @Override
    public String getTitle(Resources resources) {
        if (getArguments() != null) {
            return mActivity.getString(getArguments().getInt("title.resource.id"));
        } else {
            return "";
        }
    }

    @Override
    public void finish(int resultCode) {
        int[] selected = mAdapter.getSelectedPositions();

        if (resultCode == FragmentActivity.RESULT_OK) {
            // With zero or several selected positions nothing is started, but the base finish
            // still runs below.
            if (selected.length == 1) {
                String entry = mAdapter.getItem(selected[0]);
                if (mTitleResId == R.string.dial_number) {
                    mActivity.startActivity(IntentUtil.getIntentCall(entry));
                } else if (mTitleResId == R.string.send_email) {
                    mActivity.startActivity(IntentUtil.getIntentEmail(entry));
                }
            }
        }

        // Runs for every result code, after any intent has been started.
        super.finish(resultCode);
    }

}

/*
 * Shows a title and a message, plain or read as HTML, with button labels taken from the arguments.
 * Either button calls finish, which returns RESULT_OK with a copy of all arguments plus a boolean
 * "choice". callFinish cancels only when this dialog is the one DialogActivity was opened with;
 * opened above another dialog, it reports choice false to the dialog below. With "go_pro" set, the
 * positive button also starts GoProActivity before finishing.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.Util;

/**
 * Shows a message with up to two buttons. Like ImportantMessageDialogFragment, the result is
 * RESULT_OK with the original arguments plus "choice" (true for the positive button); closing it
 * as start fragment cancels. A "go pro" message opens the pro screen from its positive button.
 */
public class MessageDialogFragment extends BaseDialogFragment {

    public static Bundle createBundle(String title, String message, String positive, String negative) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", positive);
        bundle.putString("negative", negative);
        return bundle;
    }

    /**
     * Each overload adds one key to the bundle of the shorter one, so flags left out read as false
     * in this class.
     */
    public static Bundle createBundle(String title, String message, String positive, String negative, boolean isHtml) {
        Bundle bundle = createBundle(title, message, positive, negative);
        bundle.putBoolean("html", isHtml);
        return bundle;
    }

    public static Bundle createBundle(String title, String message, String positive, String negative, boolean isHtml, boolean goPro) {
        Bundle bundle = createBundle(title, message, positive, negative, isHtml);
        bundle.putBoolean("go_pro", goPro);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        TextView messageView = view.findViewById(R.id.dialog_message);
        String message = getArguments().getString("message", "");
        // Util.fromHtml runs only when "html" is true; otherwise any markup shows as literal text.
        messageView.setText(getArguments().getBoolean("html", false) ? Util.fromHtml(message) : message);
        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        return getArguments().getString("title", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(getArguments().getString("positive"), v -> {
            if (getArguments().getBoolean("go_pro", false)) {
                // The pro screen starts as its own activity and finish(true) still runs right
                // after, so this dialog closes instead of waiting for it.
                startActivity(GoProActivity.getIntent(mActivity, 7, "pro_package_full"));
            }
            finish(true);
        });
        setNegativeButton(getArguments().getString("negative"), v -> finish(false));
    }

    @Override
    public void callFinish() {
        // DialogActivity adds the start fragment with its class name as tag, the value
        // getStartFragment returns; a dialog added with changeFragment carries the tag passed
        // there.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish(false);
        }
    }

    public void finish(boolean choice) {
        Intent data = new Intent();
        // Copying all arguments returns title, message and labels along with "choice", so a caller
        // that showed several messages can tell which one was answered.
        data.putExtras(getArguments());
        data.putExtra("choice", choice);
        mActivity.finish(Activity.RESULT_OK, data);
    }
}

/*
 * Shows a progress bar with a "progress / max" text inside a BaseAndroidDialogFragment.
 * getContentView reads "max" and "indeterminate" from the arguments built by getExtras, hides the
 * count text when indeterminate and starts at 0; a running task then calls updateProgress with new
 * values. Calls made before the view exists are dropped, and returnValues gives an empty bundle.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAndroidDialogFragment;

import java.util.Locale;

/**
 * A progress bar with a "done of total" count, shown with BaseAndroidDialogFragment.showDialog while
 * a task runs; the task reports through updateProgress and dismisses it when done.
 */
public class ProgressDialogFragment extends BaseAndroidDialogFragment {

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    public static Bundle getExtras(int max, boolean indeterminate) {
        Bundle bundle = new Bundle();
        bundle.putInt("max", max);
        bundle.putBoolean("indeterminate", indeterminate);
        return bundle;
    }

    /**
     * Passes no title, 0 for both button texts and no listeners; the framework uses this
     * constructor when it recreates the fragment.
     */
    public ProgressDialogFragment() {
        this(null, 0, 0, null, null);
    }

    public ProgressDialogFragment(String title, int negativeButtonText, int positiveButtonText, OnPositiveButtonClickedListener onPositiveButtonClickedListener, DialogInterface.OnCancelListener onCancelListener) {
        super(title, negativeButtonText, positiveButtonText, onPositiveButtonClickedListener, onCancelListener);
    }

    @Override
    protected View getContentView(Context context, Bundle savedInstanceState) {
        View view = inflateThemedView(R.layout.dialog_progress);
        mProgressBar = view.findViewById(R.id.dialog_progress_bar);
        mProgressText = view.findViewById(R.id.dialog_progress_text);
        Bundle args = getArguments();
        // Without arguments the bar is determinate with max 100.
        boolean indeterminate = args != null && args.getBoolean("indeterminate", false);
        mProgressBar.setIndeterminate(indeterminate);
        mProgressText.setVisibility(indeterminate ? View.GONE : View.VISIBLE);
        // Example: max 250 first shows "0 / 250".
        updateProgress(0, args != null ? args.getInt("max", 100) : 100);
        return view;
    }

    public void updateProgress(int progress, int max) {
        // mProgressBar is null until getContentView runs, so earlier updates are ignored, not
        // queued; mProgressText is set in the same step, so one check covers both.
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            mProgressBar.setProgress(progress);
            // The default locale formats the digits, e.g. "12 / 40".
            mProgressText.setText(String.format(Locale.getDefault(), "%d / %d", progress, max));
        }
    }

    @Override
    protected Bundle returnValues() {
        return new Bundle();
    }
}

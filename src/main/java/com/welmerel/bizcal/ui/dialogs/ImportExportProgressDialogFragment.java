/*
 * Shows the progress and final result of an import or export. The task runs inside an
 * ImportExportHelperFragment that is looked up or created under a fixed tag and given these same
 * arguments. The task reports through setMax and onProgressChanged, where non-negative values are
 * item counts and negative values are result codes. A result code swaps the bar for a message and
 * an OK button that ends the activity with RESULT_OK. Max, last count and the done flag survive
 * recreation, and onResume reattaches this instance as the helper's listener.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;

public class ImportExportProgressDialogFragment extends BaseDialogFragment implements BaseAsyncTask.ProgressListener {

    ProgressBar mProgressBar;
    TextView mResultMessage;
    LinearLayout mProgressIndicatorContainerOne;
    LinearLayout mProgressIndicatorContainerTwo;
    TextView mProgressText;
    TextView mProgressMaxText;
    TextView mProgressPercentText;

    /**
     * Stays 0 until setMax gets a positive value, and is used as a divisor only when above 0.
     */
    private int mMaxProgress;
    /**
     * -1 means no positive count has arrived yet.
     */
    private int mProgress = -1;
    private ImportExportHelperFragment mHelperFragment;
    /**
     * Set once a result code arrives; restoring it as true finishes the activity at once.
     */
    private boolean mDone = false;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_import_export, parent, false);
        mProgressBar = v.findViewById(R.id.import_calendars_progress_bar);
        mResultMessage = v.findViewById(R.id.calendars_im_export_result_message);
        mProgressIndicatorContainerOne = v.findViewById(R.id.import_calendars_progress_indicator_one);
        mProgressIndicatorContainerTwo = v.findViewById(R.id.import_calendars_progress_indicator_two);
        mProgressText = v.findViewById(R.id.import_calendars_progress_events);
        mProgressMaxText = v.findViewById(R.id.import_calendars_progress_max_events);
        mProgressPercentText = v.findViewById(R.id.import_calendars_progress_percent_value);

        return v;
    }

    @Override
    public String getTitle(Resources resources) {
        // The "title_id" argument must be a string resource id.
        return resources.getString(getArguments().getInt("title_id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reusing a helper retained from before recreation keeps a second task from starting.
        mHelperFragment = (ImportExportHelperFragment) mActivity.getSupportFragmentManager().findFragmentByTag("ImportExportHelperFragment");

        if(mHelperFragment == null) {
            mHelperFragment = new ImportExportHelperFragment();
            mHelperFragment.setArguments(getArguments());
            // Set before the commit, so the helper can attach this listener when it builds its
            // task in onCreate.
            mHelperFragment.setProgressListener(this);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(mHelperFragment, "ImportExportHelperFragment");
            transaction.commit();
        }

        boolean indeterminate = getArguments().getBoolean("indeterminate_bar");
        mProgressBar.setIndeterminate(indeterminate);

        // In determinate mode the count and percent rows are shown.
        if(!indeterminate) {
            mProgressIndicatorContainerOne.setVisibility(View.VISIBLE);
            mProgressIndicatorContainerTwo.setVisibility(View.VISIBLE);
        }

        if(savedInstanceState != null) {
            mMaxProgress = savedInstanceState.getInt("max_progress");
            mProgress = savedInstanceState.getInt("progress");
            mDone = savedInstanceState.getBoolean("done");

            if(mDone) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                // If no positive max had arrived before the save, the bar falls back to
                // indeterminate even when determinate mode was asked for.
                if (mMaxProgress != 0) {
                    mProgressBar.setMax(mMaxProgress);
                    mProgressMaxText.setText(String.valueOf(mMaxProgress));
                    // Replays the last count to refresh the bar, the count text and the percent.
                    if (mProgress >= 0) {
                        onProgressChanged(mProgress);
                    }
                } else {
                    mProgressBar.setIndeterminate(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After recreation the retained helper still points at the previous dialog, so this
        // instance takes over as listener.
        if(mHelperFragment != null) {
            mHelperFragment.setProgressListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("max_progress", mMaxProgress);
        outState.putBoolean("done", mDone);
        outState.putInt("progress", mProgress);
    }

    @Override
    public void callFinish() {
        // NOP
    }

    @Override
    public void onProgressChanged(final int progress) {
        // -8 closes the activity right away, without setting a result or posting to the UI thread.
        if (progress == -8) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // Callbacks may come from the task's thread, so view changes are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progress >= 0) {
                    mProgressBar.setProgress(progress);
                }
                // A 0 moves the bar but is neither stored nor shown as the count.
                if(progress > 0) {
                    mProgress = progress;
                    mProgressText.setText(String.valueOf(progress));
                    if(mMaxProgress > 0) {
                        // Integer percent: 37 of 120 gives 3700 / 120 = 30.
                        mProgressPercentText.setText(String.valueOf(progress * 100 / mMaxProgress));
                    }
                }
                // negative values are result codes
                if (progress < 0) {
                    // Ensures the quantity strings below get 0 rather than -1 when no count
                    // arrived.
                    if(mProgress < 0) {
                        mProgress = 0;
                    }
                    mDone = true;
                    mProgressIndicatorContainerOne.setVisibility(View.GONE);
                    mProgressIndicatorContainerTwo.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mResultMessage.setVisibility(View.VISIBLE);
                    setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                        }
                    });

                    // getResources needs the fragment to be attached.
                    if (isAdded()) {
                        String plurals = null;
                        // Import success: the id may be a plain string or a plurals resource;
                        // plurals use mProgress as both quantity and format argument, so 12 items
                        // picks the form for 12 and prints 12.
                        if (progress == -5) {
                            int id = getArguments()
                                    .getInt("result_import_success_id");
                            String type = getResources().getResourceTypeName(id);

                            if ("string".equals(type)) {
                                plurals = getResources().getString(id);
                            } else if ("plurals".equals(type)) {
                                plurals = getResources().getQuantityString(
                                        id, mProgress, mProgress);
                            }
                            mResultMessage.setText(plurals);
                        } else if (progress == -1) {
                            mResultMessage.setText(getArguments()
                                    .getInt("result_import_invalid_file_id"));
                        } else if (progress == -2) {
                            plurals = getResources().getQuantityString(
                                    getArguments().getInt("result_import_invalid_file_plural_id"), mProgress, mProgress);
                            mResultMessage.setText(plurals);
                        } else if (progress == -3) {
                            plurals = getResources().getQuantityString(
                                    getArguments().getInt("result_import_invalid_items_id"), mProgress, mProgress);
                            mResultMessage.setText(plurals);
                        } else if (progress == -4) {
                            plurals = getResources().getQuantityString(
                                    getArguments().getInt("result_import_partly_success_id"), mProgress, mProgress);
                            mResultMessage.setText(plurals);
                        } else if (progress == -6) {
                            mResultMessage.setText(R.string.export_calendar_failure);
                        } else if (progress == -9) {
                            int id = getArguments()
                                    .getInt("result_export_success_id");
                            String type = getResources().getResourceTypeName(id);
                            if ("string".equals(type)) {
                                plurals = getResources().getString(id, Environment.getExternalStorageDirectory().toString() + "/BusinessCalendar2/");
                            } else if ("plurals".equals(type)) {
                                plurals = getResources().getQuantityString(id, mProgress, mProgress, Environment.getExternalStorageDirectory().toString() + "/BusinessCalendar2/");
                            }

                            mResultMessage.setText(plurals);
                        } else if (progress == -7) {
                            mResultMessage.setText(R.string.exported_failed);
                        } else if (progress == -10) {
                            mResultMessage.setText(R.string.export_no_items);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setMax(final int max) {
        // The bar's max is set at once, while the stored max and its text change on the UI thread
        // only for a positive max, so 0 or less leaves the percent hidden.
        mProgressBar.setMax(max);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(max > 0) {
                    mMaxProgress = max;
                    mProgressMaxText.setText(String.valueOf(max));
                }
            }
        });
    }
}

/*
 * A fragment with no view that builds and starts the import or export task named in its arguments
 * and keeps it across activity recreation. A progress listener can be set before or after the task
 * exists and is passed on once it does.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.ui.settings.importexport.BaseAsyncTask;
import com.welmerel.bizcal.util.LogUtil;

import java.lang.reflect.Constructor;

// To survive screen rotation
public class ImportExportHelperFragment extends Fragment {
    private BaseAsyncTask mAsyncTask;
    private BaseAsyncTask.ProgressListener mProgressListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps mAsyncTask through configuration changes, so onCreate runs
        // once and the task is not started twice.
        setRetainInstance(true);

        Bundle args = getArguments();
        String asyncTaskClass = args.getString("async_task");

        try {
            Class classToInvestigate = Class.forName(asyncTaskClass);
            // The named class needs a public (Activity, Bundle) constructor, and it receives this
            // fragment's whole arguments bundle.
            Constructor constructor = classToInvestigate.getConstructor(new Class[]{Activity.class, Bundle.class});

            mAsyncTask = (BaseAsyncTask) constructor.newInstance(getActivity(), getArguments());
            if (mProgressListener != null) {
                mAsyncTask.setProgressListener(mProgressListener);
            }
            mAsyncTask.execute();
        } catch (Exception e) {
            LogUtil.logException(e);
            if(getActivity() != null) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }

    /**
     * Safe to call before onCreate: the listener is kept and attached when the task is built.
     */
    public void setProgressListener(BaseAsyncTask.ProgressListener listener) {
        mProgressListener = listener;
        if(mAsyncTask != null) {
            mAsyncTask.setProgressListener(listener);
        }
    }
}

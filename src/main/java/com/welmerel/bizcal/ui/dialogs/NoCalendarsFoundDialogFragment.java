/*
 * Tells the user that no calendars were found, with an explanation built by formatting
 * no_calendar_explanation with the calendars_tasklists string. The only button, OK, ends the host
 * activity with RESULT_OK and no data, while callFinish ends it with RESULT_CANCELED.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;

public class NoCalendarsFoundDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in onCreate by casting the host, which must be a DialogActivity, or the cast
     * throws.
     */
    private DialogActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.dialog_no_calendars_found, container, false);

        TextView explanation = (TextView) view.findViewById(R.id.no_calendars_found_explanation);
        explanation.setText(getString(R.string.no_calendar_explanation, getString(R.string.calendars_tasklists)));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.no_calendar_found);
    }

    @Override
    public void callFinish() {
        // Any close other than the OK button reports RESULT_CANCELED, so the caller can tell it
        // apart from an acknowledged OK.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish() {
        // Sent only by the OK button; no result Intent is attached.
        mActivity.finish(Activity.RESULT_OK, null);
    }
}

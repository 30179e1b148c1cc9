/*
 * Base for fragments hosted by GoProActivity: onCreate casts the host into mActivity for
 * subclasses, and each subclass supplies init to fill its views.
 */
package com.welmerel.bizcal.ui.content.profragment;

import android.os.Bundle;

import com.welmerel.bizcal.ui.BaseAnalyticsFragment;
import com.welmerel.bizcal.ui.GoProActivity;

public abstract class BaseGoProFragment extends BaseAnalyticsFragment {

    protected GoProActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (GoProActivity) getActivity();
    }

    public abstract void init();

}

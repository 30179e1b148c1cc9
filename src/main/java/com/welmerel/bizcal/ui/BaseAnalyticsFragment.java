/*
 * Logs a "Screen Views" analytics event, keyed by the fragment subclass's simple name, each time a
 * derived fragment is created. It only logs when the host application is BizCalApplication and a
 * Flurry session is already active.
 */
package com.welmerel.bizcal.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragmentPage;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseAnalyticsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getActivity() != null) && (getActivity().getApplication() != null)
                && getActivity().getApplication() instanceof BizCalApplication) {
            if (FlurryAgent.isSessionActive()) {
                // Detail fragment pages are not logged as screen views
                Class clazz = getClass();

                // This compares exact classes, so subclasses of DetailFragmentPage would still be
                // logged.
                if (clazz != DetailFragmentPage.class) {
                    Map<String, String> mapParams = new HashMap<>();
                    mapParams.put("Screen Views", clazz.getSimpleName());
                    FlurryAgent.logEvent("Screen Views", mapParams);
                }
            }
        }
    }

}

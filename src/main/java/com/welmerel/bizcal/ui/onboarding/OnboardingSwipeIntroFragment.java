/*
 * Builds the intro page of the swipe onboarding by reusing the activity_onboarding layout in
 * cut-down form. The tour and go-to-app buttons are hidden, one background image view is hidden,
 * and the main title gets a drop shadow.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ClickablePrevNextIconTextView;

public class OnboardingSwipeIntroFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_onboarding, container, false);
        TextView title = rootView.findViewById(R.id.onboarding_textview_main_title);
        ClickablePrevNextIconTextView btnTour = rootView.findViewById(R.id.onboarding_button_tour);
        ClickablePrevNextIconTextView btnGoToApp = rootView.findViewById(R.id.onboarding_button_go_to_app);
        btnTour.setVisibility(View.GONE);
        btnGoToApp.setVisibility(View.GONE);
        Context context = getContext();
        // Hides the same background variant that OnboardingSwipeActivity shows behind the pager:
        // the bottom-cropped one on landscape tablets and the plain one otherwise. With no context
        // attached, the plain view is hidden.
        if (context != null && Util.isTablet(context) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.findViewById(R.id.onboarding_background_bottomcropimage).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.onboarding_background_image).setVisibility(View.GONE);
        }
        // The shadow radius and vertical offset come from dimension resources, with no horizontal
        // offset. The color is black at alpha 0x66 out of 0xFF.
        title.setShadowLayer(getResources().getDimension(R.dimen.onboarding_main_shadow_radius), 0, getResources().getDimension(R.dimen.onboarding_main_shadow_dy), Color.parseColor("#66000000"));

        return rootView;
    }
}

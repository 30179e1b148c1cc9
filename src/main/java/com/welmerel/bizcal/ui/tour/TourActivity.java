/*
 * Decides which tour a user should see and shows it in a swipeable pager. getTourForVersion
 * returns the starter tour for version 0, the 2370 changelog for any lower version, and null
 * otherwise. getLaunchIntent carries the chosen tour to this activity as Gson JSON, and onCreate
 * rebuilds it. The next button steps through the pages, in reverse for right-to-left layouts. On
 * the last page it closes the activity and may open GoProActivity. The static pro flag set in
 * getTourForVersion is read later by onClick and onPageSelected.
 */
package com.welmerel.bizcal.ui.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.onboarding.BaseOnboardingTourActivity;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.gson.Gson;

public class TourActivity extends BaseOnboardingTourActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Tour mTour;
    /**
     * Static so the value computed in getTourForVersion, before this activity exists, is still
     * there when clicks and page changes are handled.
     */
    private static boolean sProFeaturesActivated;
    private boolean mComingFromOnboarding;
    private boolean mRightToLeftLayout;

    public TourActivity() {
    }

    public static Tour getTourForVersion(int versionToCheck, Activity activity) {
        Activity context = activity;
        // This flag decides whether the pro page is added and whether finishing the tour leads to
        // GoProActivity.
        sProFeaturesActivated = ProUtil.isFeatureEnabled(context, activity, 7)
                || StoreUtil.hideNotActivatedProFeatures() || StoreUtil.isProOnlyFlavor();

        // Version 0 bypasses the changelog and uses Util's starter tour instead.
        if (versionToCheck == 0) {
            return Util.getStarterTour(activity, sProFeaturesActivated);
        } else {

            Tour tour;
            try {
                // The changelog class is loaded by name and built through its no-argument
                // constructor. initTour must therefore run before its version or pages are read.
                // Any failure to load or initialize becomes a RuntimeException.
                Class<?> cls = Class.forName("com.welmerel.bizcal.ui.tour.ChangelogV2370Tour");
                tour = (Tour) cls.newInstance();
                tour.initTour(sProFeaturesActivated, activity);
            } catch (Exception e) {
                throw new RuntimeException("Changelog for 2370 missing");
            }

            // Example: a recorded version of 2300 is below 2370, so it gets the changelog. A
            // version of 2370 or higher falls through to null, meaning there is no tour to show.
            if (versionToCheck < tour.getTourVersion()) {
                return tour;
            }
        }
        return null;
    }

    public static Intent getLaunchIntent(Context context, Tour tour, boolean comingFromOnboarding) {
        Intent launchIntent = new Intent(context, TourActivity.class);
        // Gson turns the tour into a string extra. onCreate parses it back as a plain Tour, so
        // only its fields and pages survive, not the subclass.
        launchIntent.putExtra("tour_to_show", new Gson().toJson(tour));
        launchIntent.putExtra("tour_coming_from_onboarding", comingFromOnboarding);
        return launchIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String tourJson = getIntent().getStringExtra("tour_to_show");
        // Both mTour and the layout direction are set before super.onCreate. This way
        // getPagerAdapter and getStartItem already find them whenever the base class asks.
        mTour = new Gson().fromJson(tourJson, Tour.class);
        mComingFromOnboarding = getIntent().getBooleanExtra("tour_coming_from_onboarding", false);

        mRightToLeftLayout = Util.isRightToLeft(this);

        // remember the current version as already shown
        if (2370 > SettingsHelper.Setup.getVersion(this)) {
            // The stored version only moves upward, so a higher recorded version is never lowered
            // back to 2370.
            SettingsHelper.Setup.setVersion(this, 2370);
        }

        super.onCreate(savedInstanceState);

        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);

        mPositiveButton.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawableResource(R.color.body_bg);

        // A single-page tour, such as the changelog shown to pro users, hides the tab strip.
        if (mTour != null && mTour.getTourPages() != null && mTour.getTourPages().length == 1) {
            mSlidingTabLayout.setVisibility(View.GONE);
        }

        if (mRightToLeftLayout) {
            IconImageButton nextImageButton = (IconImageButton) findViewById(R.id.tour_next_button);
            // Mirroring flips the next arrow so it points the way the reversed pages advance.
            nextImageButton.getDrawable().setAutoMirrored(true);
        }
    }

    @Override
    protected FragmentPagerAdapter getPagerAdapter() {
        return new TourPagerAdapter(getSupportFragmentManager(), mTour, mRightToLeftLayout);
    }

    @Override
    protected int getStartItem() {
        // Right-to-left tours start at the last index and advance toward 0, matching onClick and
        // onPageSelected. For example, a three-page tour starts at index 2.
        return mRightToLeftLayout ? mAdapter.getCount() - 1 : 0;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.tour_finish_button) {
                FlurryUtil.sendEvent("Tour", TourActivity.class.getSimpleName(), "Button x Finish");
                finish();
            } else if (v.getId() == R.id.tour_next_button) {
                // In right-to-left mode index 0 is the final page, so pressing next there ends the
                // tour instead of moving.
                if (mRightToLeftLayout) {
                    if (mViewPager.getCurrentItem() > 0) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                    } else {
                        finish();
                        // After the last page, only non-pro users who did not arrive from
                        // onboarding are sent to GoProActivity. Everyone else just finishes.
                        if (!sProFeaturesActivated && !mComingFromOnboarding) {
                            FlurryUtil.sendEvent("Tour", TourActivity.class.getSimpleName(), "Button > GoProActivity");
                            startActivity(new Intent(this, GoProActivity.class));
                        } else {
                            FlurryUtil.sendEvent("Tour", TourActivity.class.getSimpleName(), "Button > Finish");
                        }
                    }
                } else {
                    if (mViewPager.getCurrentItem() < mAdapter.getCount() - 1) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    } else {
                        finish();
                        if (!sProFeaturesActivated && !mComingFromOnboarding) {
                            FlurryUtil.sendEvent("Tour", TourActivity.class.getSimpleName(), "Button > GoProActivity");
                            startActivity(new Intent(this, GoProActivity.class));
                        } else {
                            FlurryUtil.sendEvent("Tour", TourActivity.class.getSimpleName(), "Button > Finish");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        TourPage tourPage = ((TourPagerAdapter) mAdapter).getTour().getTourPages()[position];

        // A page with no bottom flag and all three overlays equal to -1 keeps the normal close
        // icon color. A bottom flag or any overlay switches it to the dark icon color.
        if (!tourPage.bottom && tourPage.textOverlay == -1
                && tourPage.extendedTextOverlay == -1 && tourPage.imageOverlay == -1) {
            mNegativeButton.setIconColor(getResources().getColor(R.color.icon_color));
        } else {
            mNegativeButton.setIconColor(getResources().getColor(R.color.dark_icon_color));
        }

        // The next page lies toward index 0 in right-to-left mode and toward the end otherwise.
        // For example, with three pages, left-to-right position 2 has no next page.
        boolean hasNextPage = mRightToLeftLayout ? position > 0 : position < mAdapter.getCount() - 1;
        // The next button turns pro-colored only when pressing it would open GoProActivity, using
        // the same condition as onClick.
        if (!hasNextPage && !sProFeaturesActivated && !mComingFromOnboarding) {
            mPositiveButton.setIconColor(getResources().getColor(R.color.color_pro));
        } else {
            mPositiveButton.setIconColor(getResources().getColor(R.color.icon_color));
        }
    }
}

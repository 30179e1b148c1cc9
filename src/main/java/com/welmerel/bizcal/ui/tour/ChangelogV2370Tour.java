/*
 * Builds the version 2370 changelog tour. initTour sets the version and picks the pages: pro users
 * see only the welcome page, and everyone else also gets the pro page from NormalTour. The welcome
 * page lists pro highlights first and normal changes second.
 */
package com.welmerel.bizcal.ui.tour;

import android.content.Context;

import com.welmerel.bizcal.huawei.R;

public class ChangelogV2370Tour extends Tour {

    @Override
    public void initTour(boolean proFeaturesActivated, Context context) {
        // TourActivity shows this tour to any user whose recorded version is below this value.
        setTourVersion(2370);

        if (proFeaturesActivated) {
            setTourPages(new WelcomePage());
        } else {
            setTourPages(new WelcomePage(), new NormalTour.ProPage());
        }
    }

    public static class WelcomePage extends TourPage {
        WelcomePage() {
            super(R.drawable.ill_tour_welcome);
            extendedTextOverlay = R.string.changelog_v2370_version_number;
            showProButton = true;
            primaryBulletColor = R.color.color_pro;
            primaryTitle = R.string.changelog_pro;
            primaryText = new int[] {R.string.changelog_v2370_highlight_one, R.string.changelog_v2370_highlight_two};
            secondaryTitle = R.string.changelog_normal;
            secondaryText = new int[] {R.string.changelog_v2370_normal_one, R.string.changelog_v2370_normal_two, R.string.changelog_v2370_normal_three, R.string.changelog_v2370_normal_four};
        }
    }

}

/*
 * Base for the onboarding tour screens, which page through fragments in a ViewPager under a
 * sliding tab indicator with negative and positive buttons. A subclass supplies the pager adapter
 * and the start page through the two abstract methods, which onCreate calls before binding the
 * pager. A concrete subclass must also implement onPageSelected, since this class declares the
 * page-change listener but leaves that method out. Phones are locked to portrait.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.SlidingTabLayout;

public abstract class BaseOnboardingTourActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    protected ViewPager mViewPager;
    protected SlidingTabLayout mSlidingTabLayout;
    protected IconImageButton mNegativeButton;
    protected IconImageButton mPositiveButton;
    protected FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_tour);

        mViewPager = (ViewPager) findViewById(R.id.tour_view_pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tour_page_indicator);
        mNegativeButton = (IconImageButton) findViewById(R.id.tour_finish_button);
        mPositiveButton = (IconImageButton) findViewById(R.id.tour_next_button);
        findViewById(R.id.tour_create_calendar_button);

        // Both abstract hooks run after all views are bound, so a subclass may read the button
        // fields here.
        mAdapter = getPagerAdapter();
        int startItem = getStartItem();
        mViewPager.setAdapter(mAdapter);
        // A limit of 6 keeps up to six pages on each side of the current one alive, so tours of
        // that size never recreate their fragments while swiping.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setCurrentItem(startItem);
        // The activity is only handed to the tab strip below, so the start page's selection is
        // delivered by hand here; without it, the subclass's button state for the first page would
        // never be set.
        onPageSelected(startItem);

        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(this);

        // Customize tab sliding strip
        int dividerColor = 0;
        mSlidingTabLayout.setDividerColors(dividerColor);
        mSlidingTabLayout.setBottomBorderThickness(0);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.active_indicator));

        // The indicator is forced left-to-right under RTL locales so dots keep the same order as
        // the pager's pages.
        if(Util.isRightToLeft(this)) {
            mSlidingTabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (!Util.isTablet(this)) {
            // set to portrait on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected abstract FragmentPagerAdapter getPagerAdapter();
    protected abstract int getStartItem();
}

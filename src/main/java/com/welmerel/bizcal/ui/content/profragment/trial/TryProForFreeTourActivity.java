/*
 * Hosts the Try Pro for Free tour: a ViewPager of nine pages, a page indicator, and next and
 * go-to-app buttons, with the trial badge dialog shown on top first. The mode from the launching
 * intent is handed to TrialBadgeDialogFragment, whose tour button calls startTour to dismiss the
 * dialog and reveal the pager on a white background. Page changes relabel the buttons while the
 * activity is started, and configuration changes rebuild the adapter and the button layout.
 */
package com.welmerel.bizcal.ui.content.profragment.trial;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.rd.PageIndicatorView;

public class TryProForFreeTourActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TrialBadgeDialogFragment mTrialBadgeDialogFragment;
    private ViewPager mViewPager;
    private PageIndicatorView mViewPagerIndicatorView;
    private FrameLayout mViewPagerIndicatorLayout;
    private Button mButtonNext;
    private Button mButtonGoToApp;
    private int mBgColor;

    /**
     * The mode extra is read in onCreate and defaults to 0 when it is missing.
     */
    public static Intent getIntent(Context context, int mode) {
        Intent i = new Intent(context, TryProForFreeTourActivity.class);
        i.putExtra("mode", mode);
        return i;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_pro_for_free_tour);

        boolean rtl = Util.isRightToLeft(this);

        mViewPagerIndicatorLayout = findViewById(R.id.activity_try_pro_for_free_view_pager_indicator_layout);
        mViewPagerIndicatorView = findViewById(R.id.fragment_page_trial_indicator);
        mViewPager = findViewById(R.id.activity_try_pro_for_free_view_pager);
        mButtonGoToApp = findViewById(R.id.fragment_page_trial_btn_go_to_app);
        mButtonNext = findViewById(R.id.fragment_page_trial_btn_next);
        // This has to run after the buttons are looked up, because it reads the length of their
        // labels.
        updateLayout();

        mBgColor = Color.WHITE;

        TrialPagerAdapter trialPagerAdapter = new TrialPagerAdapter(getSupportFragmentManager(), rtl);
        mViewPager.setAdapter(trialPagerAdapter);

        mButtonGoToApp.setOnClickListener(view -> finish());

        mButtonNext.setOnClickListener(view -> {
            // On the last position the next button closes the tour instead of moving forward.
            if (mViewPager.getCurrentItem() == trialPagerAdapter.getCount() - 1) {
                finish();
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        int mode = getIntent().getIntExtra("mode", 0);

        // Only a fresh start shows the dialog. After recreation, the retained dialog is looked up
        // again by its tag so no second copy is shown.
        if (savedInstanceState == null) {
            mTrialBadgeDialogFragment = TrialBadgeDialogFragment.showDialog(this, mode);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            mTrialBadgeDialogFragment = (TrialBadgeDialogFragment) fm.findFragmentByTag(TrialBadgeDialogFragment.TAG);
        }
    }

    private void updateLayout() {
        int orientation = getResources().getConfiguration().orientation;
        // Despite its name, this flag ends up true only in a non-landscape orientation when the
        // longer button label has more than 11 characters. Example: labels of 9 and 12 characters
        // give 12 > 11, so the spacers are shown and the indicator moves to the top center with 4
        // dp of top padding. Otherwise the spacers are gone, the indicator is centered and the
        // padding is 0.
        boolean isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;

        if (isPortrait) {
            int buttonTextLength = Math.max(mButtonGoToApp.getText().length(), mButtonNext.getText().length());
            isPortrait = buttonTextLength > 11;
        }

        findViewById(R.id.fragment_page_trial_btn_next_space).setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        findViewById(R.id.fragment_page_trial_btn_go_to_app_space).setVisibility(isPortrait ? View.VISIBLE : View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPagerIndicatorView.getLayoutParams();
        params.gravity = (isPortrait ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);

        int padding = (int) (isPortrait ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()) : 0);
        mViewPagerIndicatorLayout.setPadding(mViewPagerIndicatorLayout.getPaddingStart(), padding, mViewPagerIndicatorLayout.getPaddingEnd(), mViewPagerIndicatorLayout.getPaddingBottom());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page listener is attached only between onStart and onStop, so button labels are
        // updated only for page changes made while the activity is started.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.removeOnPageChangeListener(this);
    }

    /**
     * Called by the dialog's tour button. mTrialBadgeDialogFragment has to be set at that point;
     * onCreate sets it on a fresh start, or by lookup after recreation.
     */
    void startTour() {
        mTrialBadgeDialogFragment.dismiss();
        mViewPagerIndicatorLayout.setBackgroundColor(mBgColor);
        mViewPagerIndicatorLayout.setVisibility(View.VISIBLE);
        mViewPager.setBackgroundColor(mBgColor);
        mViewPager.setVisibility(View.VISIBLE);

        ThemeUtil.updateNavigationBarColor(this, mBgColor);
        // setStatusBarColor exists only from API 21 on, so older devices keep their status bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(mBgColor);
            ThemeUtil.updateStatusBarIconColor(this, mBgColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 8 is the last pager position. There the go-to-app button is hidden and the next
        // button, which now finishes the activity, is relabeled. The raw pager position is
        // compared here, not the mirrored page.
        if (position == 8) {
            mButtonGoToApp.setVisibility(Button.INVISIBLE);
            mButtonNext.setText(R.string.permission_goto_app);
        } else {
            mButtonGoToApp.setVisibility(Button.VISIBLE);
            mButtonNext.setText(R.string.permission_next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentItemPosition = mViewPager.getCurrentItem();
        // A new adapter reads the layout direction again, and the saved position is restored
        // afterwards so the user stays at the same index.
        TrialPagerAdapter trialPagerAdapter = new TrialPagerAdapter(getSupportFragmentManager(), Util.isRightToLeft(this));
        mViewPager.setAdapter(trialPagerAdapter);
        mViewPager.setCurrentItem(currentItemPosition);
        updateLayout();
    }
}

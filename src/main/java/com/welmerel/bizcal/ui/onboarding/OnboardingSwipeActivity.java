/*
 * Runs onboarding as a two-page ViewPager, an intro page and an accounts page, and keeps a single
 * Next button in step with the selected page. In right-to-left layouts the page order is reversed
 * and the pager is moved to position 1, so the intro is still the first page in reading order. On
 * the intro page the button moves to the accounts page. On the accounts page the button takes its
 * label from the current users and, once setIsNextButtonEnabled(true) has been called, saves the
 * setup state, opens the main activity with the users' accounts and finishes. As an Observer of
 * the user list, the activity forwards each change to an optional listener and updates the button
 * while the accounts page is showing.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ClickablePrevNextIconTextView;
import com.dorderex.noos.auth.User;

import java.util.List;

public class OnboardingSwipeActivity extends BaseAuthActivity implements Observer<List<User>> {
    private ViewPager mViewPager;
    /**
     * Read once in onCreate. The pager adapter, the page listener and the button handlers all
     * branch on it to map positions to pages.
     */
    private boolean mRightToLeftLayout;
    private ClickablePrevNextIconTextView mBtnNext;
    /**
     * Set through setOnChangedCalledListener. When it is null, user changes only update the
     * button.
     */
    protected OnChangedCalledListener mOnChangedCalledListener;
    /**
     * Starts false, so a tap on the final Next only shows a toast until
     * setIsNextButtonEnabled(true) is called.
     */
    private boolean mIsNextButtonEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUsersChangedListener();

        OnboardingActivity.setToPortraitOnPhones(this);

        setContentView(R.layout.activity_swipe_onboarding);

        //set version 0
        SettingsHelper.Setup.setVersion(this, 0);

        mRightToLeftLayout = Util.isRightToLeft(this);

        //set background
        ImageView background;
        // Landscape tablets use the bottom-cropped background view and all other cases the plain
        // one. The intro fragment hides the same variant in its own layout.
        if (Util.isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            background = findViewById(R.id.onboarding_background_bottomcropimage);
        } else {
            background = findViewById(R.id.onboarding_background_image);
        }

        if (mRightToLeftLayout) {
            // Assumes the background drawable is a BitmapDrawable; its bitmap is mirrored for
            // right-to-left layouts.
            Bitmap flippedBitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
            background.setImageBitmap(OnboardingActivity.flipImage(flippedBitmap));
        }

        OnboardingActivity.setSettingsDefaults(this);

        //set color key mapping for huawei
        ColorUtil.saveColorKeyMappingForHuawei(this);

        mBtnNext = findViewById(R.id.onboarding_button_next);

        mViewPager = findViewById(R.id.view_pager);
        // This first handler matches setButtonNextOne: the accounts page is position 1 in
        // left-to-right and position 0 in right-to-left.
        mBtnNext.setOnClickListener(view -> mViewPager.setCurrentItem(mRightToLeftLayout ? 0 : 1, true));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the intro page in left-to-right and the accounts page in
                // right-to-left, so the two button setups swap. Example: right-to-left with
                // position 0 selected calls setButtonNextTwo.
                switch (position) {
                    case 0:
                        if (mRightToLeftLayout) {
                            setButtonNextTwo();
                        } else {
                            setButtonNextOne();
                        }
                        break;

                    case 1:
                        if (mRightToLeftLayout) {
                            setButtonNextOne();
                        } else {
                            setButtonNextTwo();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager()));
        // In right-to-left the intro page is at position 1. The move is done after setAdapter,
        // when the pager has pages to select.
        if (mRightToLeftLayout) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onChanged(List<User> users) {
        if (mOnChangedCalledListener != null) {
            mOnChangedCalledListener.onChangedCalled(users);
        }

        // The accounts page is position 1 in left-to-right and position 0 in right-to-left. The
        // button switches only when users exist; a null or empty list leaves it unchanged.
        boolean accountFragmentSelected = mRightToLeftLayout ? mViewPager.getCurrentItem() == 0 : mViewPager.getCurrentItem() == 1;

        if (accountFragmentSelected && (users != null && users.size() > 0)) {
            setButtonNextTwo();
        }
    }

    private void setButtonNextOne() {
        if (mBtnNext != null) {
            mBtnNext.setText(getResources().getString(R.string.permission_next));
            mBtnNext.setOnClickListener(view -> mViewPager.setCurrentItem(mRightToLeftLayout ? 0 : 1, true));
        }
    }

    private void setButtonNextTwo() {
        if (mBtnNext != null) {
            // The label reads go-to-app when the view model already holds users, and skip
            // otherwise. onChanged calls this again as users arrive.
            if (mUserServiceViewModel.getUsers() != null && mUserServiceViewModel.getUsers().size() > 0) {
                mBtnNext.setText(getResources().getString(R.string.permission_goto_app));
            } else {
                mBtnNext.setText(getResources().getString(R.string.permission_skip));
            }

            mBtnNext.setOnClickListener(view -> {
                // Until the button is enabled, taps only show a not-ready toast; nothing is saved
                // and the activity stays open.
                if (mIsNextButtonEnabled) {
                    // The setup state is saved before the main activity starts, so it is already
                    // stored when that activity runs.
                    SettingsHelper.Setup.setOnboardingPosition(OnboardingSwipeActivity.this, 1000);
                    SettingsHelper.Setup.setVersion(OnboardingSwipeActivity.this, 2410);

                    // UserManagerHelper turns the current users into accounts, which are passed in
                    // the main activity's intent. finish then closes onboarding.
                    startActivity(OnboardingActivity.getMainActivityIntent(OnboardingSwipeActivity.this,
                            new UserManagerHelper(OnboardingSwipeActivity.this).getAccountsForUsers(mUserServiceViewModel.getUsers())));
                    finish();
                }
                else {
                    Toast.makeText(OnboardingSwipeActivity.this, getString(R.string.accounts_not_ready), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void setOnChangedCalledListener(OnChangedCalledListener listener) {
        mOnChangedCalledListener = listener;
    }

    protected void setIsNextButtonEnabled(boolean enabled) {
        mIsNextButtonEnabled = enabled;
    }

    public class CustomPagerAdapter extends FragmentPagerAdapter {

        CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // getItem switches on the id, so the right-to-left ordering lives only in getItemId.
            // Example: right-to-left, position 0 gives id 200, which is the accounts fragment.
            switch ((int) getItemId(position)) {
                case 100:
                    fragment = new OnboardingSwipeIntroFragment();
                    break;

                case 200:
                    fragment = new OnboardingAccountsFragment();
                    break;

                default:
                    throw new IllegalArgumentException("invalid position" + position);
            }

            return fragment;
        }

        @Override
        public long getItemId(int position) {
            switch (position) {
                case 0:
                    return mRightToLeftLayout ? 200 : 100;
                case 1:
                    return mRightToLeftLayout ? 100 : 200;
                default:
                    throw new IllegalArgumentException("invalid position" + position);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

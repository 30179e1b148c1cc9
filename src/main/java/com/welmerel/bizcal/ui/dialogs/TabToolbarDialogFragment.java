/*
 * Shows a dialog's content as swipeable pages in a ViewPager, with a SlidingTabLayout strip in
 * place of the toolbar. Subclasses supply each page view, plus either icon resource ids or titles
 * for the tabs. onCreateView builds a TabsPagerAdapter for the pager. When icons are given, it
 * also builds a TapAdapterWrapper that makes the icon views for the strip. In right-to-left
 * locales every adapter and setPage map positions with count - position - 1, so logical tab 0 sits
 * at the right end of a strip kept in left-to-right order. setOffscreenPageLimit, setPage and
 * showTabs do nothing until onCreateView has found the views.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.SlidingTabLayout;

public abstract class TabToolbarDialogFragment extends BaseDialogFragment {
    private ViewPager mViewPager;
    public SlidingTabLayout mSlidingTabLayout;
    /**
     * Read once in onCreateView; both adapters and setPage mirror positions whenever it is true.
     */
    private boolean mRightToLeftLayout;
    /**
     * Created only when getTabDrawableResIds returns non-null, so it stays null for title-only
     * tabs.
     */
    private TapAdapterWrapper mTapAdapterWrapper;
    /**
     * True only for an EmoticonsDialogFragment whose theme setting is non-zero; getView then tints
     * each icon with the action bar content color.
     */
    private boolean mThemeTabDrawables = false;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getContentView into this view. A null result skips all setup and
        // leaves the pager and strip fields null.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            mRightToLeftLayout = Util.isRightToLeft(mActivity);
            mToolbar.setVisibility(View.GONE);
            // Adapter
            int[] tabDrawableResIds = getTabDrawableResIds();
            TabsPagerAdapter adapter;
            // Icons take precedence: with drawable ids, the icons set the page count and any
            // titles only become content descriptions; without ids, the titles set both the count
            // and the page titles.
            if (tabDrawableResIds != null) {
                adapter = new TabsPagerAdapter(tabDrawableResIds);
                mTapAdapterWrapper = new TapAdapterWrapper(tabDrawableResIds);
                if (getTabTitles() != null) {
                    mTapAdapterWrapper.setContentDescriptions(getTabTitles());
                }
            } else {
                adapter = new TabsPagerAdapter(getTabTitles());
            }

            // ViewPager
            mViewPager = (ViewPager) v.findViewById(R.id.dialog_viewpager);
            mViewPager.setAdapter(adapter);

            // SlidingTabLayout
            mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.dialog_tablayout);
            // Resolves the active_indicator theme attribute to a color resource for the
            // selected-tab indicator. Divider color 0 is fully transparent ARGB.
            mSlidingTabLayout.drawFullLine(false);
            TypedValue tv = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.active_indicator, tv, true);
            int color = getResources().getColor(tv.resourceId);
            mSlidingTabLayout.setSelectedIndicatorColors(color);
            mSlidingTabLayout.setDividerColors(0);
            if (mRightToLeftLayout) {
                // The adapters already reverse positions. For example, with 3 tabs, strip slot 0
                // shows logical tab 2, so the strip itself must not reverse the order again.
                mSlidingTabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR); // Force LTR order to perfectly work with the iconview adapter
            }
            mSlidingTabLayout.setViewPager(mViewPager);

            if ((this instanceof EmoticonsDialogFragment) && Settings.Themecolor.getTheme(mActivity) != 0) {
                mThemeTabDrawables = true;
            }

            if (mTapAdapterWrapper != null) {
                // Only icon tabs install a custom tab adapter; title-only dialogs keep the strip's
                // default tab views.
                mSlidingTabLayout.setCustomTabAdapter(mTapAdapterWrapper);
            }
        }
        return v;
    }

    @Override
    @Nullable
    public String getTitle(Resources resources) {
        // No title, because onCreateView hides the toolbar that would show it.
        return null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tabtoolbar, container, false);
    }

    public void setOffscreenPageLimit(int i) {
        if (mViewPager != null) {
            mViewPager.setOffscreenPageLimit(i);
        }
    }

    /**
     * i is a logical tab index. In right-to-left mode with 4 icon tabs, setPage(0) selects pager
     * item 3, using the icon adapter's count.
     */
    public void setPage(int i) {
        if (mViewPager != null) {
            if (mRightToLeftLayout) {
                mViewPager.setCurrentItem(mTapAdapterWrapper.getCount() - i - 1);
            } else {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    public void showTabs(boolean b) {
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the logical position, already mirrored in right-to-left mode. destroyItem removes
     * the returned object from container, and isViewFromObject compares identity, so this must
     * return the page view itself, added to container.
     */
    abstract protected View getTabContentView(LayoutInflater inflater, ViewGroup container, int position);

    /**
     * Returning null switches the dialog to title tabs built from getTabTitles.
     */
    @Nullable
    protected abstract int[] getTabDrawableResIds();

    @Nullable
    protected abstract String[] getTabTitles();

    /**************** Adapters *******************/

    private class TabsPagerAdapter extends PagerAdapter {
        /**
         * Each constructor sets exactly one of these two arrays; the other stays null.
         */
        private String[] mTitles;
        private int[] mDrawableResIds;

        TabsPagerAdapter(String[] titles) {
            mTitles = titles;
        }

        TabsPagerAdapter(int[] drawableResIds) {
            mDrawableResIds = drawableResIds;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Mirrors the pager slot to the logical page. For example, with 3 pages, slot 0 asks
            // the subclass for page 2.
            if (mRightToLeftLayout) {
                position = getCount() - position - 1;
            }

            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return getTabContentView(inflater, container, position);
        }

        @Override
        public int getCount() {
            // Icons win over titles. With neither array, the pager has zero pages.
            if (mDrawableResIds != null) {
                return mDrawableResIds.length;
            } else if (mTitles != null) {
                return mTitles.length;
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same mirroring as instantiateItem. In icon mode mTitles is unset, so every title is
            // null.
            if (mRightToLeftLayout) {
                position = getCount() - position - 1;
            }
            if (mTitles != null) {
                return mTitles[position];
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return object == view;
        }
    }

    /**
     * Builds one IconImageView per drawable for the tab strip, each as tall as the theme's action
     * bar.
     */
    private class TapAdapterWrapper implements SlidingTabLayout.TabAdapter {
        private String[] mContentDescriptions;
        private int[] mDrawableResIds;
        private int mActionbarHeight;
        private int mBackgroundTouch;

        TapAdapterWrapper(int[] drawableResIds) {
            mDrawableResIds = drawableResIds;

            final TypedArray styledAttributes = mActivity.getTheme()
                    .obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            // actionBarSize is resolved to pixels, with 0 if the attribute is missing; the
            // TypedArray must be recycled once read.
            mActionbarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            TypedValue outValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            // Keeps the resource id of the theme's selectableItemBackground, used as each tab's
            // touch feedback background.
            mBackgroundTouch = outValue.resourceId;
        }

        public void setContentDescriptions(String[] contentDescriptions) {
            this.mContentDescriptions = contentDescriptions;
        }

        @Override
        public int getCount() {
            return mDrawableResIds != null ? mDrawableResIds.length : 0;
        }

        @Override
        public View getView(int position) {
            if (mRightToLeftLayout) {
                position = getCount() - position - 1;
            }
            IconImageView iconImageView = new IconImageView(mActivity);
            // WRAP_CONTENT width with weight 1.0 gives every tab an equal share of the strip's
            // spare width.
            iconImageView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mActionbarHeight,
                            1.0f));
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);
            iconImageView.setBackgroundResource(mBackgroundTouch);
            iconImageView.setImageResource(mDrawableResIds[position]);

            // Descriptions and tooltips are applied only when there is exactly one per icon; a
            // length mismatch leaves every tab without them.
            if (mContentDescriptions != null && mContentDescriptions.length == mDrawableResIds.length) {
                iconImageView.setContentDescription(mContentDescriptions[position]);
                TooltipCompat.setTooltipText(iconImageView, iconImageView.getContentDescription());
            }

            if (mThemeTabDrawables) {
                iconImageView.setIconColor(ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity)));
            }

            return iconImageView;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Icon tabs carry no text title.
            return null;
        }
    }
}

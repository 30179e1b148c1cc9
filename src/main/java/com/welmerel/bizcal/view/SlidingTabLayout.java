/*
 * Keeps a horizontally scrolling row of tabs in step with one selected index. The constructor adds
 * a single TabStrip child, and populateTabStrip fills it with one view per page: from the
 * TabAdapter if one is set, otherwise a TextView per PagerAdapter title. A tab click goes through
 * setSelectedPosition. With a ViewPager attached, the pager's events come back through
 * PagerListener, which updates the strip's position and offset, centres the tab and forwards each
 * event to the outside listener. The setters write TabStrip fields that its onDraw reads, so each
 * one invalidates the strip afterwards.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs with a line under the selected one. The tabs come from a ViewPager's page titles,
 * or from a TabAdapter's views; without a ViewPager the layout keeps the selection itself and
 * reports it to the page change listener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Builds the tabs when the layout is not driven by page titles.
     */
    public interface TabAdapter {
        /**
         * When an adapter is set, this count wins over the ViewPager adapter's count.
         */
        int getCount();

        /**
         * Called once per position by populateTabStrip; the returned view gets a click listener
         * and, if it has no layout params, an equal-weight share of the row.
         */
        View getView(int position);

        CharSequence getPageTitle(int position);
    }

    /**
     * Page change listener with empty methods, to override only those needed.
     */
    public static class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The only child of this scroll view; it holds the tab views and the selection state that
     * drawing reads.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * Takes precedence over the pager's adapter for building tabs, but selection still goes
     * through the ViewPager when one is set.
     */
    private TabAdapter mTabAdapter;
    /**
     * With a ViewPager this gets every pager event forwarded; without one, only onPageSelected,
     * from setSelectedPosition.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * A single instance is kept so that setViewPager can remove exactly the listener it added to
     * the previous pager.
     */
    private final ViewPager.OnPageChangeListener mPagerListener = new PagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so weighted tabs share the full width
        // when they fit.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * onDraw picks the colour by selected index modulo the array length, so with {A, B} tab 3 uses
     * B.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * The full bottom line uses only the first colour, while dividers cycle through all of them; a
     * first colour of 0 stops the dividers from being drawn.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * In pixels; the strip starts at one dp rounded, and 0 turns the full bottom line off.
     */
    public void setBottomBorderThickness(int thickness) {
        mTabStrip.mBottomBorderThickness = thickness;
        mTabStrip.invalidate();
    }

    /**
     * Whether a thin line runs under the whole row, not only under the selected tab.
     */
    public void drawFullLine(boolean drawFullLine) {
        mTabStrip.mDrawFullLine = drawFullLine;
        mTabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Detaches from the old pager first, so a replaced pager no longer moves the tabs. The current
     * item is read before the tabs are built, so the right tab starts selected. Passing null
     * rebuilds from the TabAdapter alone, or empties the row.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPagerListener);
            mTabStrip.mSelectedPosition = viewPager.getCurrentItem();
        }
        populateTabStrip();
    }

    /**
     * Rebuilds at once; passing null falls back to the pager's titles.
     */
    public void setCustomTabAdapter(TabAdapter adapter) {
        mTabAdapter = adapter;
        populateTabStrip();
    }

    public int getSelectedPosition() {
        return mTabStrip.mSelectedPosition;
    }

    /**
     * Selects a tab. With a ViewPager the pager moves and reports the page; without one the
     * listener hears of the selection at once.
     */
    public void setSelectedPosition(int position, boolean smoothScroll) {
        if (mViewPager != null) {
            // The pager reports the change back through PagerListener.onPageSelected, which
            // updates the strip and the listener, so returning here avoids doing that twice.
            mViewPager.setCurrentItem(position, smoothScroll);
            return;
        }
        // Offset 0 puts the indicator wholly under this tab.
        mTabStrip.onPageChanged(position, 0f);
        scrollToTab(position);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    private void populateTabStrip() {
        // Clears the old tabs so repeated calls don't stack duplicates.
        mTabStrip.removeAllViews();
        PagerAdapter pagerAdapter = mViewPager != null ? mViewPager.getAdapter() : null;
        // With neither adapter the count is 0 and the row stays empty.
        int count = mTabAdapter != null ? mTabAdapter.getCount() : pagerAdapter != null ? pagerAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View tab;
            if (mTabAdapter != null) {
                tab = mTabAdapter.getView(i);
            } else {
                tab = createDefaultTabView(pagerAdapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(v -> setSelectedPosition(position, true));
            if (tab.getLayoutParams() == null) {
                // Width 0 with weight 1 makes every such tab an equal share of the row.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
            // Uses the position set before population, for example the pager's current item from
            // setViewPager.
            tab.setSelected(i == mTabStrip.mSelectedPosition);
            mTabStrip.addView(tab);
        }
    }

    /**
     * Builds a centred, single-line, bold, all-caps 12sp label with the theme's
     * selectableItemBackground for touch feedback.
     */
    private TextView createDefaultTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setSingleLine();
        // 12 dp in pixels, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        textView.setBackgroundResource(background.resourceId);
        textView.setText(title);
        return textView;
    }

    private void scrollToTab(int position) {
        // getChildAt gives null for a position outside the tabs, and then nothing scrolls.
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab, clamped at 0: a 100 px tab at left 500 in a 300 px view gives 500 -
            // (300 - 100) / 2 = 400.
            scrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    /**
     * Updates the strip before forwarding, so the outside listener already sees the new position
     * through getSelectedPosition.
     */
    private class PagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, position is the left-hand page and positionOffset the fraction
            // toward the next one. The strip marks that left page selected and slides the
            // indicator by the fraction.
            mTabStrip.onPageChanged(position, positionOffset);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.onPageChanged(position, 0f);
            scrollToTab(position);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs; draws the selection line, the bottom line and the dividers.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Shared by all drawing in onDraw; its colour and style are reset before each shape.
         */
        private final Paint mPaint = new Paint();
        private final float mDensity;
        int[] mIndicatorColors = {Color.DKGRAY};
        int[] mDividerColors = {0x20000000};
        int mBottomBorderThickness;
        boolean mDrawFullLine = true;
        /**
         * During a drag this is the left-hand page rather than the page finally selected.
         */
        int mSelectedPosition;
        /**
         * Fraction from 0 to 1 of the way toward the next tab.
         */
        float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default when it has no background; without this call no
            // lines would be drawn.
            setWillNotDraw(false);
            mDensity = getResources().getDisplayMetrics().density;
            mBottomBorderThickness = Math.round(mDensity);
        }

        void onPageChanged(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // An empty divider array gives 0 here, which also hides the dividers below.
            int dividerColor = mDividerColors.length > 0 ? mDividerColors[0] : 0;
            if (mDrawFullLine && mBottomBorderThickness > 0) {
                mPaint.setColor(dividerColor);
                canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mPaint);
            }
            // Guards against a position outside the current tabs, such as a pager item set while
            // the row is empty.
            if (count > 0 && mSelectedPosition < count && mSelectedPosition >= 0) {
                View selected = getChildAt(mSelectedPosition);
                float left = selected.getLeft();
                float right = selected.getRight();
                // Interpolates the edges: offset 0.25 between tabs spanning 0-100 and 100-200
                // gives left 25 and right 125.
                if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                    right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
                }
                mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                // The indicator is 3 dp high at the bottom and is drawn after, so on top of, the
                // full line.
                canvas.drawRect(left, height - 3 * mDensity, right, height, mPaint);
            }
            // Dividers span the middle half of the height, from a quarter down to three quarters.
            float dividerTop = height / 4f;
            // One divider after each tab but the last, 1 dp wide, at that tab's right edge.
            for (int i = 0; i < count - 1; i++) {
                if (dividerColor == 0) {
                    break;
                }
                View child = getChildAt(i);
                mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                canvas.drawRect(child.getRight(), dividerTop, child.getRight() + mDensity, height - dividerTop, mPaint);
            }
        }
    }
}

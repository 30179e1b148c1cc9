package com.welmerel.bizcal.ui.content.detailfragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.model.BaseItem;

/**
 * The small label under the detail pages that shows the day of the page on screen, with a marker
 * on each side that has a further page. While the pages are swiped it slides out to one side and
 * comes back from the other with the new day; it moves down out of the way when the page content
 * reaches it.
 */
public class DetailPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private DetailIndicatorAnimator mAnimator;
    private ViewPager mPager;
    private String mText = "";
    private boolean mHasPrevious, mHasNext;

    public DetailPageIndicator(Context context) {
        this(context, null);
    }

    public DetailPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mAnimator = new DetailIndicatorAnimator(this);
    }

    /**
     * Binds the indicator to the pager once and shows the day of the given page. Dark themes get a
     * light label, dimmed calendar colours a greyer one.
     */
    public void init(ViewPager pager, int position, boolean darkTheme, boolean dimmedColors, boolean firstLoaded) {
        if (mPager != pager) {
            mPager = pager;
            pager.addOnPageChangeListener(this);
        }
        mBackgroundPaint.setColor(darkTheme ? (dimmedColors ? 0xFFBDBDBD : Color.WHITE) : (dimmedColors ? 0xFF616161 : 0xFF212121));
        mTextPaint.setColor(darkTheme ? Color.BLACK : Color.WHITE);
        initDay(position, firstLoaded);
        invalidate();
    }

    /**
     * Takes the day of the item at the given page and whether pages lie before and after it.
     * With resetX the label also returns to its laid-out place.
     */
    void initDay(int day, boolean resetX) {
        DetailPagerAdapter adapter = mPager != null && mPager.getAdapter() instanceof DetailPagerAdapter
                ? (DetailPagerAdapter) mPager.getAdapter() : null;
        BaseItem item = adapter != null && adapter.eventsLoaded() ? adapter.getBaseItem(day) : null;
        mText = item != null ? DateUtils.formatDateTime(getContext(), item.getBegin(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL) : "";
        mHasPrevious = adapter != null && day > 0;
        mHasNext = adapter != null && day < adapter.getCount() - 1;
        if (resetX) {
            setTranslationX(0);
        }
        requestLayout();
    }

    public void moveDown() {
        mAnimator.moveDown(false);
    }

    /**
     * indicatorY is the label's top in window coordinates, top its place within the parent.
     */
    public void setPositions(int indicatorY, int top) {
        mAnimator.setIndicatorPositions(indicatorY, top);
        mAnimator.show();
    }

    /**
     * The bottom of the shown page's content in window coordinates, or 0 while it is unknown.
     */
    int getPageHeight() {
        if (mPager == null || !(mPager.getAdapter() instanceof DetailPagerAdapter)) {
            return 0;
        }
        DetailFragmentPage page = ((DetailPagerAdapter) mPager.getAdapter()).getFragment(mPager.getCurrentItem());
        return page != null && page.getView() != null ? page.getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = (int) mTextPaint.measureText(mText) + 4 * height;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A swipe moves the label out past the parent's left edge, then in again from its right.
        int parentWidth = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getWidth() : right;
        mAnimator.setDayChangePositions(-right, parentWidth - left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBackgroundPaint);
        float baseline = h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
        if (mHasPrevious) {
            canvas.drawText("‹", h / 2, baseline, mTextPaint);
        }
        if (mHasNext) {
            canvas.drawText("›", getWidth() - h / 2, baseline, mTextPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A new swipe starts a day change towards the page being uncovered: the pager reports the
        // shown page while moving to the next one, and the previous one while moving back.
        if (mAnimator.isIdle() && positionOffset != 0) {
            int current = mPager.getCurrentItem();
            mAnimator.startChangeDay(current, position == current ? current + 1 : current - 1);
        }
        mAnimator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAnimator.startInvalidate()) {
            initDay(position, false);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

package com.welmerel.bizcal.ui.sale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * This implements a {@link androidx.viewpager.widget.ViewPager} that uses the height of the
 * first child instead of the height of the tallest child in the layout for the layout's height.
 */
public class ScreenshotViewPager extends ViewPager {
	
	public ScreenshotViewPager(Context context) {
        super(context);
    }

    public ScreenshotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Before the adapter has added any page there is no child, and the parent's height spec is
    	// passed on unchanged.
    	View firstChild = getChildAt(0);
        if (firstChild != null) {
            // Make the width equal to 'widthMeasureSpec'
            firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Use the measured height from the firstChild to compute an exact height measurement
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

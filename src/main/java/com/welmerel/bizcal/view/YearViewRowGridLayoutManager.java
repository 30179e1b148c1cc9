/*
 * Grid layout manager for the year view whose smooth scrolls take time in proportion to distance,
 * each 100 pixels costing the duration given at construction. Every smoothScrollToPosition call
 * builds a fresh scroller that asks this manager which way to move.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class YearViewRowGridLayoutManager extends GridLayoutManager {
    private final int mDuration;

    public YearViewRowGridLayoutManager(Context context, int spanCount, int duration) {
        super(context, spanCount);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // 100 px is the reference distance: with mDuration 300, a 250 px scroll takes 300 × 250 /
        // 100 = 750 ms.
        SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext(),
                100, mDuration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class SmoothScroller extends LinearSmoothScroller {
        private final float mDistanceInPixels;
        private final float mDuration;

        SmoothScroller(Context context, int distanceInPixels, int duration) {
            super(context);
            mDistanceInPixels = distanceInPixels;
            mDuration = duration;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the enclosing GridLayoutManager, which compares the target
            // position with the items currently laid out.
            return YearViewRowGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Float division keeps fractions, so dx 50 gives 0.5, and only the final cast
            // truncates the milliseconds.
            float proportion = dx / mDistanceInPixels;
            return (int) (mDuration * proportion);
        }
    }
}

/*
 * Turns touches on a sticky-header list into horizontal swipe-to-dismiss gestures. A down event
 * picks the row under the finger and, if the callbacks allow it, starts a velocity tracker; move
 * events start the swipe past the touch slop and drag and fade the row; up either slides the row
 * out and reports it or animates it back, and cancel animates it back. Per-gesture state lives in
 * fields that reset clears at every up and cancel. Swipes pause during finger scrolling only when
 * the list has the listener from makeScrollListener.
 */
package com.welmerel.bizcal.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lets the rows of a sticky-header list be swiped away sideways. A row swiped further than half
 * its width, or flung, slides out and is handed to the callbacks; a shorter swipe springs back.
 * Touches may come from the list or from a view inside a row: rows are found by screen position.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss is asked at each down; onDismiss receives a one-element array once the row's
     * slide-out animation has ended.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(StickyListHeadersListView listView, int[] reverseSortedPositions);
    }

    private final StickyListHeadersListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final long mAnimationTime;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    /**
     * Cleared when a swipe starts and set again at each down, so callers can tell a click that
     * ends a swipe from a real click.
     */
    private boolean mAcceptItemClicks = true;
    /**
     * Count of rows still sliding out; raised in dismiss and lowered when that row's animation
     * ends.
     */
    private int mPendingDismisses;
    private int mDownPosition = -1;
    private View mDownView;
    private VelocityTracker mVelocityTracker;

    public SwipeDismissListViewTouchListener(StickyListHeadersListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum, so only a clearly fast flick dismisses a row that
        // has not passed half its width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    public boolean getAcceptItemClicks() {
        return mAcceptItemClicks;
    }

    public boolean getPendingDismissesExisting() {
        return mPendingDismisses > 0;
    }

    public boolean getSwipeInProgress() {
        return mSwiping;
    }

    /**
     * No swipe starts while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses; flinging and idle states unpause.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Set before the pause check, so clicks are accepted again even when this down is
                // ignored.
                mAcceptItemClicks = true;
                if (mPaused) {
                    return false;
                }
                // Raw screen coordinates, because the event may come from a view inside a row with
                // its own local coordinates.
                mDownView = findRow(event.getRawX(), event.getRawY());
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        // A row that may not be dismissed leaves no tracker, so the rest of this
                        // gesture is ignored.
                        mDownView = null;
                    }
                }
                // Down is never consumed, so the list still gets it for clicks and scrolling.
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    return false;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe starts once horizontal travel passes the slop and vertical travel is
                // under half of it: with slop 8 and dx 20, dy 9 swipes but dy 11 does not yet.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mAcceptItemClicks = false;
                    // Keeps the list from taking over the gesture as a vertical scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Fades to nothing at half the row width: on a 400 px row, dx 100 gives alpha
                    // 0.5.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mDownView.getWidth())));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = mSwiping;
                if (mSwiping) {
                    float deltaX = event.getRawX() - mDownX;
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    // Dismisses past half the width, or on a fast fling in the same direction as
                    // the drag; a fast fling back towards the start does not count.
                    boolean dismiss = Math.abs(deltaX) > mDownView.getWidth() / 2f
                            || (Math.abs(velocityX) >= mMinFlingVelocity && velocityX * deltaX > 0);
                    if (dismiss) {
                        dismiss(mDownView, mDownPosition, deltaX > 0);
                    } else {
                        mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                    }
                }
                reset();
                // Up is consumed only after a swipe, so a swipe does not also trigger the row's
                // click.
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null && mDownView != null && mSwiping) {
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private void dismiss(final View row, final int position, boolean right) {
        mPendingDismisses++;
        row.animate().translationX(right ? row.getWidth() : -row.getWidth()).alpha(0).setDuration(mAnimationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so a later animation on the same view does not run
                        // this end handler again.
                        row.animate().setListener(null);
                        // Lowered before onDismiss, so getPendingDismissesExisting is false inside
                        // the callback for the last sliding row.
                        mPendingDismisses--;
                        mCallbacks.onDismiss(mListView, new int[]{position});
                        // Translation and alpha are reset after the callback, so the row view
                        // shows normally if the list reuses it.
                        row.setTranslationX(0);
                        row.setAlpha(1);
                    }
                });
    }

    private void reset() {
        if (mVelocityTracker != null) {
            // recycle returns the tracker to the platform pool, which is why the field is nulled
            // straight after.
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownView = null;
        mDownPosition = -1;
        mSwiping = false;
    }

    private View findRow(float rawX, float rawY) {
        Rect rect = new Rect();
        int[] location = new int[2];
        // Walks the visible list rows by their screen rectangles; the first row containing the
        // point wins, and a point outside every row gives null.
        for (int i = 0; i < mListView.getListChildCount(); i++) {
            View child = mListView.getListChildAt(i);
            child.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (rect.contains((int) rawX, (int) rawY)) {
                return child;
            }
        }
        return null;
    }
}

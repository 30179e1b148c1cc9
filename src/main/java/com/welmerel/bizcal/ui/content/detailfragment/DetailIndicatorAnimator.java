package com.welmerel.bizcal.ui.content.detailfragment;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

/**
 * Moves the detail page indicator: it follows day changes while the pager scrolls, slides out
 * below its position and comes back.
 */
class DetailIndicatorAnimator {

    private enum AnimationState { IDLE, DAY_CHANGE_LEFT, DAY_CHANGE_RIGHT, MOVE_DOWN, MOVE_UP }

    private DetailPageIndicator mIndicator;
    private float mLeftEndPosition, mRightEndPosition;
    private float mIndicatorY, mTopPosition;
    private AnimationState mState = AnimationState.IDLE;
    private int mStartPage, mEndPage;
    private boolean mDayChangeFirstAnim;

    private ViewPropertyAnimator mAnimator;

    DetailIndicatorAnimator(DetailPageIndicator indicator) {
        mIndicator = indicator;
        mAnimator = mIndicator.animate();
    }

    /**
     * Must be called before the scroll's onPageScrolled calls, which read the direction and both
     * pages.
     */
    void startChangeDay(int startPage, int endPage) {
        if (startPage < endPage) {
            // scroll right, the first touched page is visible
            mState = AnimationState.DAY_CHANGE_RIGHT;

            // whether true or false depends on where after the middle of the animation this variable is reset
            mDayChangeFirstAnim = false;

        } else {
            // scroll left, the second touched page is visible
            mState = AnimationState.DAY_CHANGE_LEFT;
            // A left scroll's offset falls from 1 toward 0. Starting at true means the day
            // switches only once the offset drops to 0.5 or below.
            mDayChangeFirstAnim = true;
        }

        mStartPage = startPage;
        mEndPage = endPage;
    }

    /**
     * Runs only once the page height is known. If mIndicatorY lies outside (0, pageHeight] the
     * indicator snaps back through show. A new slide starts only from IDLE, and byInterrupt delays
     * it by 1000 ms.
     */
    void moveDown(boolean byInterrupt) {
        int pageHeight = mIndicator.getPageHeight();
        if (pageHeight > 0) {
            if (mIndicatorY > 0 && pageHeight >= mIndicatorY) {
                if (mState == AnimationState.IDLE) {
                    mState = AnimationState.MOVE_DOWN;

                    // One pixel more than its own height puts the indicator fully below its
                    // laid-out position.
                    mAnimator.translationY(mIndicator.getHeight() + 1)
                            .setStartDelay(byInterrupt ? 1000 : 0)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    mState = AnimationState.IDLE;
                                }
                            });
                }
            } else {
                show();
            }
        }
    }

    /**
     * Jumps below, then animates up to 0. Whether it ends or is cancelled, a delayed moveDown
     * follows. The listener removes itself from the shared animator when it runs, unless show
     * clears it first.
     */
    void moveUp() {
        mState = AnimationState.MOVE_UP;

        mIndicator.setTranslationY(mIndicator.getHeight() + 1);
        mAnimator.translationY(0)
                .setStartDelay(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mAnimator.setListener(null);
                        mState = AnimationState.IDLE;
                        moveDown(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mAnimator.setListener(null);
                        mState = AnimationState.IDLE;
                        moveDown(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
    }

    void show() {
        // Skipped while moving up, so the reveal is not cut short. The listener is cleared before
        // cancel, so the moveUp listener's cancel callback does not queue another moveDown.
        if (mIndicator.getY() != mTopPosition && mState != AnimationState.MOVE_UP) {
            mState = AnimationState.IDLE;
            mAnimator.setStartDelay(0)
                    .setListener(null)
                    .cancel();
            mIndicator.setY(mTopPosition);
        }
    }

    void onPageScrolled(int position, float positionOffset) {
        boolean animationIsLeft = mState == AnimationState.DAY_CHANGE_LEFT;

        // An offset of 0 means the pager settled; a position matching neither page means it jumped
        // past them.
        if (positionOffset == 0 || (position != mStartPage && position != mEndPage)) {
            // animation ran too fast
            mState = AnimationState.IDLE;
            catchTooFastScroll(position);

        } else {
            if ((animationIsLeft && position == mEndPage) || (!animationIsLeft && position == mStartPage)) {
                // the movement is complete and the page change can be animated

                boolean secondHalf = positionOffset > 0.5f;
                if (secondHalf) {
                    // Offset 0.25 shifts it by leftEnd*0.5 and offset 0.75 by rightEnd*0.5.
                    // The indicator reaches the left end at the halfway point, jumps to the right
                    // end and slides back to its laid-out place.
                    mIndicator.setTranslationX(mRightEndPosition * (1f - positionOffset) * 2f);
                } else {
                    mIndicator.setTranslationX(mLeftEndPosition * positionOffset * 2f);
                }

                // The day is redrawn only when the offset crosses the halfway point, not on every
                // frame.
                if (secondHalf != mDayChangeFirstAnim) {
                    mDayChangeFirstAnim = secondHalf;

                    int day;
                    if ((secondHalf && mState == AnimationState.DAY_CHANGE_RIGHT)
                            || (!secondHalf && mState == AnimationState.DAY_CHANGE_LEFT)) {
                        day = mEndPage;
                    } else {
                        day = mStartPage;
                    }

                    mIndicator.initDay(day, false);
                    mIndicator.invalidate();
                }
            } else {
                // the movement is not yet complete or we need to undo the animation
                if (mState == AnimationState.IDLE) {
                    // undo any animation that has just run
                    catchTooFastScroll(position);
                }
            }
        }
    }

    private void catchTooFastScroll(int position) {
        // Resets the position and day only when the indicator is still shifted; otherwise this is
        // a no-op.
        if (mIndicator.getTranslationX() != 0) {
            mIndicator.setTranslationX(0);
            mIndicator.initDay(position, false);
            mIndicator.invalidate();
        }
    }

    boolean isIdle() {
        return mState == AnimationState.IDLE;
    }

    /**
     * True unless a day change is running, during which onPageScrolled sets the day itself.
     */
    boolean startInvalidate() {
        return mState != AnimationState.DAY_CHANGE_LEFT && mState != AnimationState.DAY_CHANGE_RIGHT;
    }

    void setDayChangePositions(float leftEndPosition, float rightEndPosition) {
        mLeftEndPosition = leftEndPosition;
        mRightEndPosition = rightEndPosition;
    }

    /**
     * mIndicatorY is checked against the page height in moveDown, and mTopPosition is where show
     * puts the indicator back.
     */
    void setIndicatorPositions(int indicatorY, float topPosition) {
        mIndicatorY = indicatorY;
        mTopPosition = topPosition;
    }
}

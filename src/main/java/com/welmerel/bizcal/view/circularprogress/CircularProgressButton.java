/*
 * setProgress records the request, maps it to a state through stateOf, and then either redraws or
 * runs morph. morph is a 300 ms animation that swaps the text and raises mMorphFraction from 0 to
 * 1, which onDraw uses as the alpha of everything it paints over the button. While a morph runs
 * only mProgress changes. When it ends, the button is handed to the StateManager's checkState.
 * onDraw reads mShownProgress.
 */
package com.welmerel.bizcal.view.circularprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that shows the progress of the work it started: 0 is idle (its own text), 1 to 99 draw
 * a ring that fills up, 100 is done (a check mark on green) and -1 is an error (a cross on red).
 * A change of state fades in over a short animation; a progress set meanwhile is applied when it
 * ends.
 */
public class CircularProgressButton extends AppCompatButton {
    public static final int IDLE_STATE_PROGRESS = 0;
    public static final int ERROR_STATE_PROGRESS = -1;
    public static final int SUCCESS_STATE_PROGRESS = 100;

    private static final int COLOR_COMPLETE = 0xFF43A047;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private StateManager mStateManager;
    private CharSequence mIdleText;
    /**
     * The last requested value; getProgress returns it even while a morph holds back the drawn
     * one.
     */
    private int mProgress;
    /**
     * The value onDraw uses; it changes only outside a morph.
     */
    private int mShownProgress;
    /**
     * Alpha factor for the state graphics, 1 when nothing is animating.
     */
    private float mMorphFraction = 1f;
    private boolean mMorphingInProgress;

    public CircularProgressButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mIdleText = getText();
        mStateManager = new StateManager(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Read before mShownProgress changes, so the comparison below is between the old and new
        // drawn states.
        int previous = mShownProgress;
        mProgress = progress;
        if (mMorphingInProgress) {
            return;
        }
        mStateManager.saveProgress(this);
        mShownProgress = progress;
        // Only a change of state animates: 30 to 60 just redraws the arc, while 60 to 100 morphs
        // to done.
        if (stateOf(previous) != stateOf(progress)) {
            morph(() -> {
                mMorphingInProgress = false;
                mStateManager.checkState(CircularProgressButton.this);
            });
        } else {
            invalidate();
        }
    }

    /**
     * Returns 0 idle, 1 in progress, 2 done, 3 error; anything at or above 100 is done and
     * anything negative is an error, so 150 is done and -5 is an error.
     */
    private static int stateOf(int progress) {
        if (progress == IDLE_STATE_PROGRESS) {
            return 0;
        } else if (progress >= SUCCESS_STATE_PROGRESS) {
            return 2;
        } else if (progress < 0) {
            return 3;
        }
        return 1;
    }

    private void morph(final OnAnimationEndListener listener) {
        mMorphingInProgress = true;
        // Text shows only when idle; other states clear it so the drawing stands alone.
        setText(stateOf(mShownProgress) == 0 ? mIdleText : "");
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            mMorphFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the last frame fully opaque, whatever the final update delivered.
                mMorphFraction = 1f;
                invalidate();
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int state = stateOf(mShownProgress);
        if (state == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring takes 70% of the smaller half-side: a 200 by 80 button gives radius 28 and
        // stroke max(2, 4.67) = 4.67.
        float radius = Math.min(cx, cy) * 0.7f;
        float stroke = Math.max(2f, radius / 6f);
        int alpha = (int) (255 * mMorphFraction);
        mPaint.setStrokeWidth(stroke);
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (state == 1) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getCurrentTextColor());
            // The background track is a quarter as opaque as the progress arc.
            mPaint.setAlpha(alpha / 4);
            canvas.drawOval(mRect, mPaint);
            mPaint.setAlpha(alpha);
            // Starts at the top (-90 degrees) and sweeps clockwise in proportion: 25 gives 90
            // degrees.
            canvas.drawArc(mRect, -90, 360f * mShownProgress / SUCCESS_STATE_PROGRESS, false, mPaint);
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(state == 2 ? COLOR_COMPLETE : COLOR_ERROR);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(alpha);
        // The check mark and cross fit within half the radius around the centre.
        float r = radius / 2f;
        if (state == 2) {
            // Two strokes of a check mark, meeting just left of centre below the middle.
            canvas.drawLine(cx - r, cy, cx - r / 4f, cy + r * 0.7f, mPaint);
            canvas.drawLine(cx - r / 4f, cy + r * 0.7f, cx + r, cy - r * 0.6f, mPaint);
        } else {
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, mPaint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mPaint);
        }
    }
}

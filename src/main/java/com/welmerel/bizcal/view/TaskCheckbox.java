/*
 * A checkbox view that draws its own tinted box icon, sized by the taskCheckboxSize attribute (0
 * small, 1 medium, 2 large), plus an optional priority badge on the box's bottom-left corner.
 * onDraw never calls super, so the standard button and text are not drawn by this class. The
 * constructor picks the size's dimensions and plain drawable, tints it with the theme's iconColor
 * and sets the theme's actionBarItemBackground. onMeasure and onDraw then place the box from those
 * sizes and the vertical gravity. setPlainColor, setPriority and setColorFilter change the icons
 * afterwards, and the drawable-state overrides keep the box in step with checked and pressed
 * states.
 */
package com.welmerel.bizcal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

public class TaskCheckbox extends AppCompatCheckBox {

    /**
     * Size selector read from taskCheckboxSize, defaulting to 1; only 0, 1 and 2 are handled, and
     * any other value throws in both the constructor and setPlainColor.
     */
    private int mType;

    private Drawable mDrawable;
    private Drawable mPriorityDrawable;
    /**
     * View width and preferred height in pixels.
     */
    private int mSize;
    /**
     * Gap between the box and the top or bottom edge; also scales the touch hotspot in onDraw.
     */
    private int mPadding;
    /**
     * Diameter of the priority badge.
     */
    private int mPrioritySize;

    public TaskCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, com.welmerel.bizcal.R.styleable.com_welmerel_bizcal_view_TaskCheckbox, 0, 0);

        // read attrs
        mType = a.getInt(com.welmerel.bizcal.R.styleable.com_welmerel_bizcal_view_TaskCheckbox_taskCheckboxSize, 1);
        a.recycle();

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.iconColor, value, true);
        int plainColor = getResources().getColor(value.resourceId);

        switch (mType) {
            case 0:
                mSize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_small);
                mPadding = getResources().getDimensionPixelSize(R.dimen.task_checkbox_padding_small);
                mPrioritySize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_priority_small);
                mDrawable = getResources().getDrawable(R.drawable.ic_checkbox_small);
                Drawable plain = getResources().getDrawable(R.drawable.ic_checkbox_small_plain);
                Util.colorizeDrawable(plain, plainColor);
                mDrawable = plain;
                break;
            case 1:
                mSize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_medium);
                mPadding = getResources().getDimensionPixelSize(R.dimen.task_checkbox_padding_medium);
                mPrioritySize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_priority_medium);
                mDrawable = getResources().getDrawable(R.drawable.ic_checkbox_medium);
                plain = getResources().getDrawable(R.drawable.ic_checkbox_medium_plain);
                Util.colorizeDrawable(plain, plainColor);
                mDrawable = plain;
                break;
            case 2:
                mSize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_large);
                mPadding = getResources().getDimensionPixelSize(R.dimen.task_checkbox_padding_large);
                mPrioritySize = getResources().getDimensionPixelSize(R.dimen.task_checkbox_priority_large);
                mDrawable = getResources().getDrawable(R.drawable.ic_checkbox_large);
                plain = getResources().getDrawable(R.drawable.ic_checkbox_large_plain);
                Util.colorizeDrawable(plain, plainColor);
                mDrawable = plain;
                break;
            default:
                throw new IllegalArgumentException("invalid type");
        }
        // Gives the box valid bounds before the first draw; onDraw replaces them with positioned
        // bounds.
        if (mDrawable != null)
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        // Reuses the same TypedValue; onDraw relies on this background through getBackground()
        // when setting hotspot bounds.
        context.getTheme().resolveAttribute(R.attr.actionBarItemBackground, value, true);
        setBackgroundResource(value.resourceId);
    }

    /**
     * Recolours the current box drawable in place, loading the plain resource for the size only
     * when mDrawable is null; mType is still checked.
     */
    public void setPlainColor(int color) {
        switch (mType) {
            case 0:
                Drawable plain = mDrawable != null ? mDrawable : getResources().getDrawable(R.drawable.ic_checkbox_small_plain);
                Util.colorizeDrawable(plain, color);
                mDrawable = plain;
                break;
            case 1:
                plain = mDrawable != null ? mDrawable : getResources().getDrawable(R.drawable.ic_checkbox_medium_plain);
                Util.colorizeDrawable(plain, color);
                mDrawable = plain;
                break;
            case 2:
                plain = mDrawable != null ? mDrawable : getResources().getDrawable(R.drawable.ic_checkbox_large_plain);
                Util.colorizeDrawable(plain, color);
                mDrawable = plain;
                break;
            default:
                throw new IllegalArgumentException("invalid type");
        }
        if (mDrawable != null)
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
    }

    /**
     * Priority 0 removes the badge; any other value is turned into a drawable resource id by
     * EventUtil.getPriorityDrawable.
     */
    public void setPriority(int priority) {
        if (priority == 0) {
            mPriorityDrawable = null;
        } else {
            mPriorityDrawable = getResources().getDrawable(EventUtil.getPriorityDrawable(getContext(), priority));
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always mSize whatever the spec. For height, EXACTLY keeps the given size,
        // AT_MOST caps mSize at the space offered (mSize 48 with 40 offered gives 40), and
        // UNSPECIFIED takes the larger of mSize and the spec size.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) { // height not fixed
            if (heightMode == MeasureSpec.AT_MOST) { // wrap_content
                h = Math.min(mSize, h);
            } else {
                h = Math.max(mSize, h);
            }
        }

        setMeasuredDimension(mSize, h);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the vertical gravity bits count; horizontally the box is always centred, so a 48 px
        // wide view with a 24 px box gives left 12.
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

        int drawableHeight = mDrawable.getIntrinsicHeight();
        int drawableWidth = mDrawable.getIntrinsicWidth();
        int left = (getWidth() - drawableWidth) / 2;
        int right = left + drawableWidth;
        int top;
        int bottom;
        if (gravity == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - drawableHeight) / 2;
            bottom = top + drawableHeight;
        } else if (gravity == Gravity.BOTTOM) {
            // Bottom gravity leaves room for the lower half of the badge, which is centred on the
            // box's bottom edge: height 60, padding 4, badge 12 gives bottom 50, and the badge
            // then reaches 56.
            bottom = getHeight() - mPadding - (mPrioritySize / 2);
            top = bottom - drawableHeight;
        } else {
            // Top gravity, or no vertical gravity, places the box mPadding below the top edge.
            top = mPadding;
            bottom = top + drawableHeight;
        }

        mDrawable.setBounds(left, top, right, bottom);
        mDrawable.draw(canvas);
        // setHotspotBounds exists from Lollipop on; the touch feedback extends four paddings past
        // the box on every side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Rect bounds = mDrawable.getBounds();
            int hotspotPadding = mPadding * 4;
            getBackground().setHotspotBounds(bounds.left - hotspotPadding, bounds.top - hotspotPadding, bounds.right + hotspotPadding, bounds.bottom + hotspotPadding);
        }

        if (mPriorityDrawable != null) {
            int priorityRadius = mPrioritySize / 2;
            // Square badge centred on the box's bottom-left corner.
            mPriorityDrawable.setBounds(left - priorityRadius, bottom - priorityRadius, left + priorityRadius, bottom + priorityRadius);
            mPriorityDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mDrawable != null) {
            // Passes the view's state to the box so a state-aware drawable can show checked or
            // pressed variants.
            int[] myDrawableState = getDrawableState();
            mDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the view accept invalidation and scheduling callbacks from the box drawable as its
        // own.
        return super.verifyDrawable(who) || who == mDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Ends any state transition on the box at once, as the view does for its own drawables.
        if (mDrawable != null) mDrawable.jumpToCurrentState();
    }

    /**
     * Affects only the box; the priority badge keeps its colours.
     */
    public void setColorFilter(ColorFilter filter) {
        mDrawable.setColorFilter(filter);
        invalidate();
    }
}

/*
 * A LinearLayout that, while cantTouchThis is true (the default), keeps touches from reaching its
 * children and turns each ACTION_UP into a click on itself. Touches landing inside one of the
 * registered always-touchable views are still dispatched normally.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class UntouchableLinearLayout extends LinearLayout {

	private boolean cantTouchThis = true;
	private ArrayList<View> mViewsAlwaysTouchable;

	public UntouchableLinearLayout(Context context) {
		super(context);
	}

	public UntouchableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UntouchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (cantTouchThis) {
			if (mViewsAlwaysTouchable != null) {
				for (View v : mViewsAlwaysTouchable) {
					// Compares the raw screen coordinates of the event with each view's on-screen
					// position, so the views can sit at any depth below this layout.
					if (isPointInsideView(ev.getRawX(), ev.getRawY(), v)) {
						return super.dispatchTouchEvent(ev);
					}
				}
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Every swallowed gesture still reports one click, on release, through this
				// layout's own click listener.
				callOnClick();
			}
			// Returning true consumes the event, so children never receive it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setCantTouchThis(boolean cantTouchThis) {
		this.cantTouchThis = cantTouchThis;
	}

	public void setViewsAlwaysTouchable(ArrayList<View> viewsAlwaysTouchable) {
		mViewsAlwaysTouchable = viewsAlwaysTouchable;
	}

	/**
	 * Uses strict bounds, so edge pixels count as outside. A view at x 100 with width 50 accepts x
	 * from just above 100 to just below 150.
	 */
	private static boolean isPointInsideView(float x, float y, View view){
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		// whether the point lies within the view's on-screen bounds
		return (x > viewX && x < (viewX + view.getWidth()) &&
				(y > viewY && y < (viewY + view.getHeight())));
	}
}

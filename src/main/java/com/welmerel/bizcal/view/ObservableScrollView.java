/*
 * ScrollView that reports scroll position changes to one optional listener, both from ordinary
 * scrolling and from jumps made through scrollToNewPosition.
 */
package com.welmerel.bizcal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that allows you to specify scroll listener. The listener will
 * be notified of the new x,y coords when onScrollChanged is called.
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * There is at most one listener, null when none is set; every notification checks for it
	 * first.
	 */
	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr,
	                            int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener != null) {
			// Passes on the new (l, t) and previous (oldl, oldt) positions.
			mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * The old position is read before scrolling, so the listener gets the real previous
	 * coordinates. The listener receives the requested x and y, which ScrollView may clamp to its
	 * content.
	 */
	public void scrollToNewPosition(int x, int y) {
		int oldX = getScrollX();
		int oldY = getScrollY();

		super.scrollTo(x, y);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	public interface ScrollViewListener {
		void onScrollChanged(ObservableScrollView scrollView,
		                     int x, int y, int oldx, int oldy);
	}
}

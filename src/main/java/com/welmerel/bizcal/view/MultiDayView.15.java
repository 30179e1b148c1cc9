package com.welmerel.bizcal.view;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.welmerel.bizcal.data.model.BaseItem;
import java.util.Calendar;
import java.util.List;

public class MultiDayView extends View
		implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnDoubleTapListener {

	// callbacks
	private OnShowEventListener mOnShowEventListener;
	private OnDoubleTapOnEventAreaListener mOnDoubleTapOnEventAreaListener;

	private float mTranslateX;

	private float mTranslateY;

	protected int mWidth;

	private float mWidthPerDay;

	private boolean mRightToLeftLayout;

	private Handler mHandler;

	private final Runnable mRefreshDayStringsRunnable;

	private final Runnable mStartDragAndDropModeNewEventRunnable;

	private boolean mFlingActiveHorizontal = false;

	private boolean mFlingActiveVertical = false;

	private boolean mScrollActiveHorizontal = false;

	private boolean mScrollActiveVertical = false;

	private boolean mFastScroll = false;

	private long mLastWeekChange;

	private RunScrollerHorizontal mRunScrollerHorizontal;

	private RunScrollerVertical mRunScrollerVertical;

	private float mHeightPerHour;

	private float mHeightPerMinute;

	// Initial height for scaling
	private float mHeightPerMinuteDefault;

	private float mScaleFactorY;

	private float mScaleFactorYMin;

	private float mScaleFactorYMax;

	private int mNumberOfHorizontalLines;

	private float mHeightForEvents;
	private float mHeightAllDayArea;
	protected boolean mExpandCollapseAreaTouched;
	private BaseItem mEventToOpen;
	private float mHeightBarTop;
	private float mHeightBarTopDefault;
	private float mWidthBarLeft;

	private long mStartDay;
	private int mJulianStartDay;
	private int mDayNumber;

	private int mDragAndDropMode;
	private BaseItem mDraggedEvent;
	private float mDraggedEventX;
	private float mDraggedEventY;

	private boolean mZoomActive;

	private boolean mDoubleTappedToResetZoom;

	private boolean mDoubleTappedToChangeView;
	private int mDoubleTappedJulianDay;

	// Whether the layout values have to be re-calculated.
	protected boolean mRecalculateValues;

	private long mScaleBeginTime;

	public interface OnShowEventListener {

		public void onShowEvent(BaseItem baseItem);
	}

	public interface OnDoubleTapOnEventAreaListener {

		/**
		 * @param selectedTime
		 *            The currently selected time in milliseconds.
		 * @param previousFirstDay
		 *            The previous first visible day in milliseconds.
		 * @param previousNumberOfDays
		 *            The previous number of visible days.
		 */
		public void onDoubleTapOnEventArea(long selectedTime, long previousFirstDay, int previousNumberOfDays);
	}

	private class EventAnimatorVertical implements Runnable {

		private float mDestHour;

		private float mDy;

		/**
		 * @param destHour
		 *            The hour the dragged event moves to.
		 */
		public void init(float destHour) {
			mDestHour = destHour;
			// Duration of the dragged event in hours.
			float durationHours = (mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / 3.6E06F;
			// Keeps the whole event inside the day. A 2-hour event can start no later than hour
			// 22.
			mDestHour = Math.max(mDestHour, 0);
			mDestHour = Math.min(mDestHour, 24 - durationHours);
			// Covers the distance in about 7 steps of 16 ms. The run method snaps to the
			// destination once a step reaches or passes it.
			mDy = (mHeightBarTop + mHeightAllDayArea + mDestHour * mHeightPerHour - mTranslateY - mDraggedEventY) / 7;
		}

		@Override
		public void run() {
			mDraggedEventY += mDy;

			float destY = mHeightBarTop + mHeightAllDayArea + mDestHour * mHeightPerHour - mTranslateY;
			if ((mDy < 0 && mDraggedEventY > destY) || (mDy > 0 && mDraggedEventY < destY)) {
				postDelayed(this, 16);
			} else {
				mDraggedEventY = destY;
			}
			invalidate();
		}
	}

	private class EventAnimatorHorizontal implements Runnable {

		private int mDestJulianDay;

		private float mDx;

		/**
		 * @param destJulianDay
		 *            The julian day the dragged event moves to.
		 */
		public void init(int destJulianDay) {
			mDestJulianDay = destJulianDay;
			// In right-to-left layouts the day columns count from the right and no time bar offset
			// is added. With 7 days and the destination on the start day, the column is 6, so x =
			// 6 * mWidthPerDay.
			mDx = ((mRightToLeftLayout
					? (mDayNumber - (destJulianDay - mJulianStartDay) - 1) * mWidthPerDay - mTranslateX
					: mWidthBarLeft + (destJulianDay - mJulianStartDay) * mWidthPerDay - mTranslateX)
					- mDraggedEventX) / 7;
		}

		@Override
		public void run() {
			mDraggedEventX += mDx;

			float destX;
			if (mRightToLeftLayout) {
				destX = (mDayNumber - (mDestJulianDay - mJulianStartDay) - 1) * mWidthPerDay - mTranslateX;
			} else {
				destX = mWidthBarLeft + (mDestJulianDay - mJulianStartDay) * mWidthPerDay - mTranslateX;
			}
			if ((mDx < 0 && mDraggedEventX > destX) || (mDx > 0 && mDraggedEventX < destX)) {
				postDelayed(this, 16);
			} else {
				mDraggedEventX = destX;
			}
			invalidate();
		}
	}

	// Scrolls the view vertically while an event is dragged near the top or bottom edge.
	private class DragScrollerVertical implements Runnable {

		private float mDy;

		/**
		 * The speed is capped at 20 dp per frame in either direction.
		 */
		private float mMaxSpeed = getResources().getDisplayMetrics().density * 20;

		DragScrollerVertical() {
		}

		public void setDy(float dy) {
			mDy = dy;
			if (Math.abs(mDy) > mMaxSpeed) {
				mDy = mDy < 0 ? -mMaxSpeed : mMaxSpeed;
			}
		}

		@Override
		public void run() {
			if (mDraggedEvent != null) {
				// The actual change in mTranslateY is used rather than mDy, because
				// scrollVertically may stop short at the top or bottom of the day.
				float oldTranslateY = mTranslateY;
				scrollVertically(mDy);
				// Keep the dragged event under the finger.
				mDraggedEventY -= (mTranslateY - oldTranslateY);
				checkDraggedEventHour();
				postDelayed(this, 16);
			}
		}
	}

	// Scrolls the view horizontally while an event is dragged near the left or right edge.
	private class DragScrollerHorizontal implements Runnable {

		private float mDx;

		/**
		 * The speed is capped at 30 dp per frame in either direction.
		 */
		private float mMaxSpeed = getResources().getDisplayMetrics().density * 30;

		DragScrollerHorizontal() {
		}

		public void setDx(float dx) {
			mDx = dx;
			if (Math.abs(mDx) > mMaxSpeed) {
				mDx = mDx < 0 ? -mMaxSpeed : mMaxSpeed;
			}
		}

		@Override
		public void run() {
			if (mDraggedEvent != null) {
				scrollHorizontally(mDx, false);
				// Moves the event back by the scrolled amount, so it stays in place on screen
				// while the days move under it.
				mDraggedEventX -= mDx;
				checkDraggedEventDay();
				postDelayed(this, 16);
			}
		}
	}

	private class AllDayAreaAnimator implements Runnable {

		private float mDestinationHeight;

		private float mDy;

		/**
		 * @param destinationHeight
		 *            The destination height.
		 */
		public void init(float destinationHeight) {
			mDestinationHeight = destinationHeight;
			// Covers the change in about 4 steps of 16 ms. mExpandCollapseAreaTouched is cleared
			// only once the destination is passed and the height is snapped to it.
			mDy = (mDestinationHeight - mHeightAllDayArea) / 4;
		}

		@Override
		public void run() {
			mHeightAllDayArea += mDy;

			if (mDy < 0 && mHeightAllDayArea < mDestinationHeight) {
				mHeightAllDayArea = mDestinationHeight;
				mExpandCollapseAreaTouched = false;
			} else if (mDy > 0 && mHeightAllDayArea > mDestinationHeight) {
				mHeightAllDayArea = mDestinationHeight;
				mExpandCollapseAreaTouched = false;
			} else {
				postDelayed(this, 16);
			}
			mRecalculateValues = true;
			invalidate();
		}
	}

	private class HeaderAnimator implements Runnable {

		private float mDy;

		/**
		 * @param collapse
		 *            If true, the area is collapsed, if false, the area is expanded.
		 */
		public void init(boolean collapse) {
			// Moves by an eighth of the default height per frame, and the height stays within 0
			// and the default.
			mDy = mHeightBarTopDefault / 8;
			if (collapse) {
				mDy = -mDy;
			}
		}

		@Override
		public void run() {
			mHeightBarTop += mDy;

			if (mHeightBarTop < 0) {
				mHeightBarTop = 0;
			} else if (mHeightBarTop > mHeightBarTopDefault) {
				mHeightBarTop = mHeightBarTopDefault;
			} else {
				postDelayed(this, 16);
			}

			mRecalculateValues = true;
			invalidate();
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		// Cancel the pending start of the new event drag and drop mode.
		mHandler.removeCallbacks(mStartDragAndDropModeNewEventRunnable);
		if (mDragAndDropMode == 3) {
			endNewEventDrag();
		}

		// A double tap on the time bar, or during any drag-and-drop mode, resets the zoom.
		// Anywhere else it selects the tapped day. Both only set flags and return false, so the
		// action runs later.
		if ((!mRightToLeftLayout && motionEvent.getX() <= mWidthBarLeft) ||
				(mRightToLeftLayout && motionEvent.getX() > mWidth - mWidthBarLeft) ||
				(mDragAndDropMode != 0)) {

			mDoubleTappedToResetZoom = true;
		} else {
			mDoubleTappedToChangeView = true;
			// The tapped column becomes a julian day. In left-to-right layouts with a bar of 40, a
			// day width of 100 and x = 250, the result is start + 2. In right-to-left layouts with
			// 7 days and x = 250, it is start + 7 - 2 - 1 = start + 4.
			mDoubleTappedJulianDay = mRightToLeftLayout ?
					mJulianStartDay + (mDayNumber - (int) Math.floor(motionEvent.getX() / mWidthPerDay) - 1)
					: mJulianStartDay + (int) Math.floor((motionEvent.getX() - mWidthBarLeft) / mWidthPerDay);
		}
		return false;
	}

	/**
	 * The flag is cleared before the listener runs. The selected time is the start day moved by
	 * the day offset; Calendar.add carries the result across month and year ends.
	 */
	private void doubleTappedToChangeView() {
		mDoubleTappedToChangeView = false;
		if (mOnDoubleTapOnEventAreaListener != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mStartDay);
			cal.add(Calendar.DAY_OF_YEAR, mDoubleTappedJulianDay - mJulianStartDay);
			mOnDoubleTapOnEventAreaListener.onDoubleTapOnEventArea(cal.getTimeInMillis(), mStartDay, mDayNumber);
		}
	}

	private void stopFling(boolean horizontal) {
		// Each call stops only one direction. It does nothing if that scroller was never created.
		if (horizontal) {
			if (mRunScrollerHorizontal != null) {
				mRunScrollerHorizontal.stopScroller();
			}
		} else {
			if (mRunScrollerVertical != null) {
				mRunScrollerVertical.stopScroller();
			}
		}
	}

	private void checkConstrainsVerticalScroll() {
		// The max is applied last, so when a whole day is shorter than the visible area, the
		// offset ends at 0.
		mTranslateY = Math.min(mTranslateY, mHeightPerHour * 24 - mHeightForEvents);
		mTranslateY = Math.max(mTranslateY, 0);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	/**
	 * Scrolls the view horizontally after a fling, either freely or by a fixed distance.
	 */
	private class RunScrollerHorizontal implements Runnable {

		private float mScrollDistanceX;

		private float mDx;

		private long mFreeSpinTime;

		private float mFrictionCoef;

		// The minimum speed of a fling over a fixed distance.
		private float mMinimumSpeedX;

		private float mScrolled;

		private boolean mStopped;
		private boolean mFreeFling;

		public RunScrollerHorizontal() {
			mStopped = false;
			mFrictionCoef = 0.7f;
		}

		public void init(float distanceX, float velocityX, boolean freeFling, boolean fastFling) {
			mScrollDistanceX = distanceX;
			mDx = -velocityX * 0.022f;
			mFreeFling = freeFling;

			float density = getResources().getDisplayMetrics().density;

			if (!fastFling) {
				mMinimumSpeedX = 15 * density;
			} else {
				mMinimumSpeedX = 1 * density;
			}

			mFreeSpinTime = System.currentTimeMillis() + 180;
			if (mFreeFling) {
				mFrictionCoef = 0.9f;
			}

			mScrolled = 0;

			mFlingActiveHorizontal = true;
			mStopped = false;
		}

		@Override
		public void run() {
			if (mStopped) {
				endFling(true);
				return;
			}
			// Friction starts 180 ms after init. During a fast scroll that is not free, the speed
			// is kept.
			if ((System.currentTimeMillis() > mFreeSpinTime) && (!mFastScroll || mFreeFling)) {
				mDx *= mFrictionCoef;
			}

			if (mFreeFling) {
				// Finish the fling once it gets below a certain speed.
				if (Math.abs(mDx) > 15) {
					scrollHorizontally(mDx, false);
					postDelayed(this, 16);
				} else {
					endFling(true);
				}
			} else {
				// A fixed-distance fling never slows below the minimum speed, so it always reaches
				// its distance.
				if (Math.abs(mDx) < mMinimumSpeedX) {
					mDx = mDx < 0 ? -mMinimumSpeedX : mMinimumSpeedX;
				}

				mScrolled += mDx;
				if (Math.abs(mScrolled) < Math.abs(mScrollDistanceX)) {
					scrollHorizontally(mDx, false);
					postDelayed(this, 16);
				} else {
					if (mFastScroll) {
						mFastScroll = false;
						checkEventLoading();
					}

					// The last step scrolls only the remainder, so the total equals
					// mScrollDistanceX exactly. For example, with a distance of 300, 280 already
					// scrolled and mDx of 30, mScrolled becomes 310 and this scrolls 300 - 280 =
					// 20.
					scrollHorizontally(mScrollDistanceX - (mScrolled - mDx), true);
					endFling(false);
				}
			}
		}

		/**
		 * Stops the fling at the next step.
		 */
		public void stopScroller() {
			// The fling stops at its next run, which ends it and snaps to a day.
			mStopped = true;
		}

		private void endFling(boolean snap) {
			mFlingActiveHorizontal = false;
			mScrollActiveHorizontal = false;

			if (mFastScroll) {
				mFastScroll = false;
				checkEventLoading();
			}

			mLastWeekChange = System.currentTimeMillis();

			// Only free or stopped flings snap. A fixed-distance fling already lands exactly on
			// its distance.
			if (snap) {
				snapToDay();
			}
		}
	}

	// Scrolls the view vertically after a fling.
	private class RunScrollerVertical implements Runnable {

		private float mDy;

		private float mMinimumSpeedY;

		private float mFrictionCoef;

		private boolean mStopped;

		private long mFreeSpinTime;

		public RunScrollerVertical() {
			mStopped = false;
			mFrictionCoef = 0.92f;
		}

		// No friction for a few ms after the fling starts.
		public void init(float velocityY) {
			mDy = -velocityY * 0.009f;

			float density = getResources().getDisplayMetrics().density;
			mMinimumSpeedY = 3f * density;
			// 200 ms without friction.
			mFreeSpinTime = System.currentTimeMillis() + 200;
			mFlingActiveVertical = true;
			mStopped = false;
		}

		@Override
		public void run() {
			if (mStopped) {
				endFling();
				return;
			}

			if (System.currentTimeMillis() > mFreeSpinTime) {
				mDy *= mFrictionCoef;
			}

			// The fling ends once the speed falls to 3 dp per frame or less.
			if (Math.abs(mDy) > mMinimumSpeedY) {
				scrollVertically(mDy);
				postDelayed(this, 16);
			} else {
				endFling();
			}
		}

		public void stopScroller() {
			mStopped = true;
		}

		private void endFling() {
			mFlingActiveVertical = false;
			mScrollActiveVertical = false;
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		// An event opens on a single tap only outside drag-and-drop mode. The tap is then
		// consumed.
		if (mEventToOpen != null && mDragAndDropMode == 0 && mOnShowEventListener != null) {
			mOnShowEventListener.onShowEvent(mEventToOpen);
			return true;
		}
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		float focusY = scaleGestureDetector.getFocusY();
		// The minute under the focus point stays in place while zooming.
		float focusMinute = (mTranslateY + focusY) / mHeightPerMinute;

		// The factor accumulates across scale steps and stays within the min and max limits.
		mScaleFactorY *= scaleGestureDetector.getScaleFactor();
		mScaleFactorY = Math.max(mScaleFactorY, mScaleFactorYMin);
		mScaleFactorY = Math.min(mScaleFactorY, mScaleFactorYMax);

		mHeightPerMinute = mHeightPerMinuteDefault * mScaleFactorY;
		mHeightPerHour = mHeightPerMinute * 60;

		if (mDragAndDropMode != 0) {
			recalculateDragAndDropAccuracy();
		}

		// One line per visible hour, rounded up, plus one for a partial hour at the edge. A height
		// of 1000 at 120 per hour gives ceil(8.33) + 1 = 10.
		mNumberOfHorizontalLines = (int) Math.ceil(mHeightForEvents / mHeightPerHour) + 1;
		// Puts the minute that was under the focus before scaling back under it. The clamp that
		// follows can still shift it near the start or end of the day.
		mTranslateY = focusMinute * mHeightPerMinute - focusY;
		checkConstrainsVerticalScroll();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		mScaleBeginTime = System.currentTimeMillis();

		mZoomActive = true;

		// Starting a pinch cancels any drag in progress and resets the dragged event.
		if (mDragAndDropMode != 0) {
			stopCurrentDragAndDropActivities();
			resetDraggedEvent();
		}

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		// Forbid double tap if scaling lasted for too long.
		if (System.currentTimeMillis() - mScaleBeginTime > 120) {
			mDoubleTappedToChangeView = false;
			mDoubleTappedToResetZoom = false;
		}

		mZoomActive = false;

		// Event positions are recomputed only once scaling ends, not on every scale step.
		computeEventPositions();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		mRecalculateValues = true;
		// Only a width change refreshes the day strings. Any pending refresh is removed first, so
		// a burst of changes runs it once, 50 ms after the last one.
		if (newWidth != oldWidth) {
			mHandler.removeCallbacks(mRefreshDayStringsRunnable);
			mHandler.postDelayed(mRefreshDayStringsRunnable, 50);
		}
		invalidate();
	}

	public interface OnSelectProFeatureListener {

		public void onSelectProFeature(int featureType);
	}

	public interface LoadRequestListener {

		/**
		 * Called when new events have to be loaded.
		 *
		 * @param firstJulianDay
		 *            The first loaded julian day.
		 * @param lastJulianDay
		 *            The last loaded julian day.
		 * @param selectedDayJulianDay
		 *            The currently selected julian day.
		 * @param daysToLoad
		 *            The number of days to load.
		 */
		public void onLoadRequest(int firstJulianDay, int lastJulianDay, int selectedDayJulianDay, int daysToLoad);
	}

	/**
	 * Any listener for tracking the selected days should implement from this interface.
	 */
	public interface OnDaysChangedListener {

		/**
		 * Callback for changing the currently displayed days.
		 *
		 * @param firstDayUtcMillis
		 *            The first day in milliseconds.
		 * @param lastDayUtcMillis
		 *            The last day in milliseconds.
		 */
		public void onDaysChanged(long firstDayUtcMillis, long lastDayUtcMillis);
	}

	public interface OnNewEventPutInPlaceListener {

		/**
		 * Should be called, if the new event was put in place.
		 *
		 * @param eventStartUtcMillis
		 *            The start time in milliseconds.
		 * @param allDay
		 *            Whether the event is an all-day event or not.
		 */
		public void onNewEventPutInPlace(long eventStartUtcMillis, boolean allDay);
	}

	public interface OnNewEventChangedListener {

		/**
		 * Should be called, if the new event was changed.
		 *
		 * @param eventStartUtcMillis
		 *            The start time in milliseconds.
		 * @param eventEndUtcMillis
		 *            The end time in milliseconds
		 * @param allDay
		 *            Whether the event is an all-day event or not.
		 */
		public void onNewEventChanged(long eventStartUtcMillis, long eventEndUtcMillis, boolean allDay);
	}

	public interface ActionModeDragAndDropListener {

		/**
		 * Should be called, if the action mode was started.
		 */
		public void onActionModeStarted();

		/**
		 * Should be called, if the title has to change.
		 *
		 * @param titleId
		 *            The title.
		 */
		public void onActionModeTitleChanged(String titleId);

		/**
		 * Should be called, if the subtitle has to change.
		 *
		 * @param changeToAllDay
		 *            Whether the item is to change to an all-day event (=true) or to a normal event (=false).
		 * @param startHour
		 *            The old start hour.
		 * @param endHour
		 *            The old end hour.
		 * @param startDayUtcMillis
		 *            The old start day in milliseconds.
		 */
		public void onActionModeSubtitleChanged(boolean changeToAllDay, int startHour, int endHour,
												long startDayUtcMillis, int repeatingEvents, boolean singleEvents);

		/**
		 * Should be called, if the action bar icons have to change.
		 *
		 * @param editVisible
		 *            Whether the edit icon is visible.
		 * @param saveVisible
		 *            Whether the save icon is visible.
		 */
		public void onActionIconStatusChanged(boolean editVisible, boolean saveVisible);

		/**
		 * Should be called, if the action mode is finished.
		 */
		public void onActionModeFinished(List<BaseItem> detachedEvents, List<BaseItem> updatedEvents,
										 List<BaseItem> deletedEvents, int screenVisible);

	}
}

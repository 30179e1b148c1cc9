package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.core.view.GestureDetectorCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The view handles touch, fling, scroll, scale and double-tap gestures itself, so all gesture
 * callbacks arrive on this instance.
 */
public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Paints, rects and paths are created once here and reused, so drawing does not allocate new
	 * objects on every frame.
	 */
	protected Paint mPaintLine = new Paint();
	private Paint mPaintWeekStartLine = new Paint();
	private Paint mPaintRect = new Paint();
	protected Paint mPaintAllDayAreaBG = new Paint();
	protected Paint mPaintRectBorder = new Paint();
	protected Paint mPaintBodyBG = new Paint();
	protected Paint mPaintTimeAndDays = new Paint();
	protected Paint mPaintTimeAndDaysBold = new Paint();
	private Paint mPaintCurrentTimeLine = new Paint();
	private TextPaint mPaintWhiteText = new TextPaint();
	private TextPaint mPaintBlackText = new TextPaint();
	private TextPaint mPaintTaskText = new TextPaint();
	private TextPaint mPaintColoredText = new TextPaint();
	private Paint mPaintTriangle = new Paint();
	private Paint mPaintTriangleBorder = new Paint();
	private Paint mPaintOverlappingBorder = new Paint();
	private int[] mColorBGWeekDays = new int[7];
	private float mFastFlingMinVelocityX;
	private float mFastFlingMinDistanceX;
	private float mFlingMinVelocityX;
	private float mFlingMinDistanceX;
	private float mFlingMinDistanceY;
	protected int mWidth;
	protected int mHeight;
	/**
	 * There are two separate Calendar instances, so one can be changed while scrolling without
	 * disturbing the state of the other.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private Calendar mCalendarScroller = Calendar.getInstance();
	private SimpleDateFormat mDateFormatHoursMinutes;
	private SimpleDateFormat mDateFormatOnlyHours;
	private long mLastWeekChange;
	private boolean mLastHorizontalScrollToLeft;
	private boolean mFlingActiveHorizontal = false;
	private boolean mFlingActiveVertical = false;
	private boolean mScrollActiveHorizontal = false;
	private boolean mScrollActiveVertical = false;
	private boolean mFastScroll = false;
	private RunScrollerHorizontal mRunScrollerHorizontal = new RunScrollerHorizontal();
	private RunScrollerVertical mRunScrollerVertical = new RunScrollerVertical();
	private HeaderAnimator mHeaderAnimator = new HeaderAnimator();
	private AllDayAreaAnimator mAllDayAreaAnimator = new AllDayAreaAnimator();
	private long mStartDayBeforeScroll;
	private boolean mZoomActive = false;
	private boolean mDoubleTappedToResetZoom = false;
	private boolean mDoubleTappedToChangeView = false;
	private boolean mComputePositions = false;
	protected boolean mRecalculateValues;
	protected boolean mResetValues;
	private Rect mBounds = new Rect();
	private Rect mRect = new Rect();
	private Path mPathTriangle = new Path();
	private long mScaleBeginTime;
	private float mTranslateX;
	private float mTranslateY;
	protected StaticLayout[] mLayouts = null;
	protected boolean mAllDayAreaIsExpanded = false;
	private int mMaxFullAllDayLinesExpanded = 10;
	private int mMaxFullAllDayLinesNotExpanded;
	private int mMaxColumnAllDayEvents;
	private Rect mIconBoundsExpandCollapse = new Rect();
	protected boolean mExpandCollapseAreaTouched = false;
	private Drawable mIconExpand;
	private Drawable mIconCollapse;
	private int mIconExpandCollapseWidth;
	private int mIconExpandCollapseHeight;
	private List<BaseItem> mEventList;
	protected int mEventListSize;
	private int mIndexFirstVisibleEvent;
	private int mMinDay;
	private int mMaxDay;
	private long mStartDay;
	private int mJulianStartDay;
	private int mJulianToday;
	private int mWeekStartDay;
	private int mAbbrevDayStrings;
	/**
	 * These tables are sized for 7 weekdays, up to 31 days of a month and 24 hours.
	 */
	private String[] mDayOfWeekStrings = new String[7];
	private String[] mDayOfMonthStrings = new String[31];
	private String[] mTimeStrings = new String[24];
	private int mDragAndDropMode = 0;
	private int mResizeMode = 0;
	private int mDraggedEventIndex = -1;
	private BaseItem mDraggedEvent;
	private List<BaseItem> mDraggedOriginalEventList;
	private List<BaseItem> mDraggedChangedEventList;
	private float mDraggedEventShadowY1;
	private float mDraggedEventShadowY2;
	private float mDraggedEventLastHour;
	private int mDraggedEventLastJulianDay;
	private float mDraggedEventCurrentHour;
	private int mDraggedEventCurrentJulianDay;
	private int mDragOffsetDays;
	private int mDraggedOriginalStartMinute;
	private int mDraggedOriginalEndMinute;
	private String mDraggedEventOriginalItemId;
	private float mDragOffsetY;
	private boolean mDraggedEventNewStaticLayoutNeeded;
	private boolean mDraggedEventShowHandles = false;
	private Bitmap mBitmapHandleTop;
	private Bitmap mBitmapHandleBottom;
	private float mHandleWidth;
	private float mHandleHeight;
	private float mHandleTopX;
	private float mHandleTopY;
	private float mHandleBottomX;
	private float mHandleBottomY;
	private float mHandleTopBottomLineHeight;
	private EventAnimatorHorizontal mEventAnimatorHorizontal = new EventAnimatorHorizontal();
	private EventAnimatorVertical mEventAnimatorVertical = new EventAnimatorVertical();
	private DragScrollerHorizontal mDragScrollerHorizontal;
	private DragScrollerVertical mDragScrollerVertical;
	private boolean mDragScrollerHorizontalRunning = false;
	private boolean mDragScrollerVerticalRunning = false;
	private boolean mDragActive = false;
	private float mDragVerticalAccuracy = 0.5f;
	private float mNewEventX;
	private float mNewEventY;
	private int mDragNewEventDefaultDurationMinutes;
	private boolean mDragAndDropDisableLongPress = false;
	private int mDragAndDropModeLongPressDefault;
	private float mDragCurrentX;
	private float mDragCurrentY;
	private boolean mDragNewEventCreateByRelease;
	private boolean mLongPressOnReadOnlyEvent = false;
	protected boolean mCalculateTextSizesCalled = false;
	protected boolean mDrawBGWeekdays = true;
	protected boolean mDrawCurrentTimeLine = true;
	protected boolean mAllDayAreaCanBeCollapsed = true;
	protected boolean mOnlyDrawFrame = false;
	protected boolean mUseForPrinting = false;
	private Handler mHandler = new Handler();
	/**
	 * This runnable is posted on mHandler. It rebuilds the day strings and then invalidates, so
	 * the next draw uses the new text.
	 */
	private final Runnable mRefreshDayStringsRunnable = new Runnable() {
		@Override
		public void run() {
			recalculateDayPaddingAndStrings();
			invalidate();
		}
	};
	private float mDraggedEventX;
	private float mDraggedEventY;
	private boolean mDoNotCreateNewEventOnTapUp = false;
	/**
	 * This runnable reads mNewEventX and mNewEventY when it runs, not when it is posted. Whatever
	 * was assigned last before it fires is used.
	 */
	private final Runnable mStartDragAndDropModeNewEventRunnable = new Runnable() {
		@Override
		public void run() {
			startDragAndDropModeNewEvent(mNewEventX, mNewEventY, false, false);
		}
	};
	protected Context mContext;
	private MainActivity mActivity;
	private boolean mRightToLeftLayout;
	private boolean mUseEasternArabicDigits;
	private GestureDetectorCompat mDetector;
	private ScaleGestureDetector mScaleDetector;
	protected int mCoreStartTime;
	protected int mCoreEndTime;
	protected int mDurationCoreTime;
	private float mScaleFactorYMin;
	private float mScaleFactorYMax;
	private float mScaleFactorY;
	private int mDayNumber;
	private int mNumberOfHorizontalLines;
	private int mColorBodyBG;
	private int mColorToday;
	private int mColorActiveBG;
	private int mColorActiveIndicator;
	private int mColorDisabledEvents;
	private int mColorDraggedEventShadow;
	private int mColorTriangleDefault;
	private int mColorTriangleTop;
	private int mColorTriangleBottom;
	private float mHeightBarTop;
	private float mHeightBarTopDefault;
	private float mTimeTextHeight;
	private float mTimeTextWidth;
	private float mTimeAndDaysHeight;
	private float mWidthBarLeft;
	private float mTimeLeftPaddingTop;
	private float mPaddingAllDayEvent;
	private float mPaddingTriangle;
	private float mTriangleHeight;
	private float mTriangleWidth;
	private float mHeightAllDayArea;
	private float mHeightForEvents;
	private boolean mShowArrowsToOutOfSightEvents;
	protected float mFontSizeTitleFactor;
	private float mDaysTopPaddingTop;
	private float mDaysTopPaddingLeft;
	private float mEventTextSize;
	private float mAllDayTextFontSpacing;
	private int mAllDayTextClipBottom1Line;
	private int mAllDayTextClipBottom2Lines;
	private float mTextPadding;
	private float mTextPaddingReduceVertical;
	private float mTextPaddingTopAllDayEvent;
	private float mTextMinWidth;
	private float mWidthDayOnlyNumber;
	private float mWidthDayShort;
	private float mWidthDayLong;
	private float mWidthDayVeryShort;
	private float mTimeLeftPaddingLeft;
	private boolean mTimeFormat24Hours;
	private boolean mShowTimes;
	private boolean mActionModeDeleteAvailable;
	private boolean mActionModeUndoAvailable;
	private boolean mActionModeShowDateRange;
	private OnShowEventListener mOnShowEventListener;
	private String mActiveEventInstanceId;
	private boolean mIndicateStatus;
	private int mDoubleTappedJulianDay;
	private OnDoubleTapOnEventAreaListener mOnDoubleTapOnEventAreaListener;
	private boolean mAdjustEventTextColor;
	private boolean mIsDarkTheme;
	private boolean mEventTextColorAlwaysBlack;
	protected boolean mFadePastEvents;
	private int mFadePastEventsAlpha;
	private float mWidthPerDay;
	private float mHeightPerMinute;
	private Drawable mTaskActiveCheckbox;
	private Drawable mTaskInactiveCheckbox;
	private int mTaskCheckboxWidth;
	private int mTaskCheckboxHeight;
	private int mTaskLine;
	private Drawable mCakeBlack;
	private Drawable mCakeWhite;
	private boolean mDrawEmoticon;
	private int mEmoticonSize;
	private int mEmoticonPaddingTop;
	private CustomTypefaceSpan mTypefaceSpanTime;
	private CustomTypefaceSpan mTypefaceSpanLocation;
	private OnNewEventChangedListener mOnNewEventChangedListener;
	private OnSelectProFeatureListener mOnSelectProFeatureListener;
	private OnDaysChangedListener mOnDaysChangedListener;
	private LoadRequestListener mLoadRequestListener;
	private float mTextLayoutExtraSpace;
	private float mStaticLayoutTolerance;
	private float mAllDayEventHeight;
	private float mEventMinHeight;
	private float mEventMinHeightTwoLines;
	private float mEventMinVerticalTextAreaBeforeScroll;
	private float mHeightPerHour;
	private float mHeightPerMinuteDefault;
	private float mCurrentTimeLineY1;
	private float mCurrentTimeLineY2;
	private boolean mDragAndDropResizeAndMoveCopiedEvent;
	private boolean mDragAndDropCopyIncludesAttendees;
	private BaseItem mEventCreationDrawerNewEvent;
	private String mEventCreationDrawerEventId;
	private long mEventCreationDrawerEventMultiDayOriginalBegin;
	private ActionModeDragAndDropListener mActionModeDragAndDropListener;
	private OnNewEventPutInPlaceListener mOnNewEventPutInPlaceListener;
	private boolean mOverlappingItemsMode;
	private float mIndentOverlapping;
	private int mPaddingLeftIconExpandCollapse;
	private boolean mDragAndDropFastModeEnabled;
	private BaseItem mEventToOpen;
	private int mCurrentLinesAllDayEvents;

	// Animates the height of the top bar in steps of an eighth of its default height
	private class HeaderAnimator implements Runnable {
		private float mDy;

		/**
		 * Call this before posting the animator. A negative step shrinks the bar and a positive
		 * one grows it. For example, a default height of 80 gives a step of 10, or -10 when
		 * hiding.
		 */
		public void init(boolean hide) {
			mDy = mHeightBarTopDefault / 8;
			if (hide) mDy *= -1;
		}

		@Override
		public void run() {
			// Reposting stops only after a step passes a bound and is clamped. A value that lands
			// exactly on 0 or on the default height still reposts once more. With a step of -10
			// from 80, the bar reaches 0 on the eighth step, and the ninth step clamps it and ends
			// the loop.
			mHeightBarTop += mDy;

			if (mHeightBarTop < 0) {
				mHeightBarTop = 0;
			} else if (mHeightBarTop > mHeightBarTopDefault) {
				mHeightBarTop = mHeightBarTopDefault;
			} else {
				// The animator runs again after about one frame at 60 fps.
				postDelayed(this, 16);
			}

			// The top bar height changes the layout below it, so values are recalculated before
			// the next draw.
			mRecalculateValues = true;
			invalidate();
		}
	}

	public interface OnDoubleTapOnEventAreaListener {
		void onDoubleTapOnEventArea(long previousStart, long previousEnd, int newJulianDay);
	}

	public interface OnShowEventListener {
		void onShowEvent(BaseItem event);
	}

	public interface OnSelectProFeatureListener {
		void onSelectProFeature(int key);
	}

	public interface OnDaysChangedListener {
		void onDaysChanged(long startDay, long endDay);
	}

	public interface LoadRequestListener {
		void onLoadRequest(int minDay, int maxDay, int x, int y);
	}

	public interface OnNewEventChangedListener {
		void onNewEventChanged(long newStart, long newEnd, boolean resetSecondsAndMillis);
	}

	public interface OnNewEventPutInPlaceListener {
		void onNewEventPutInPlace(long start, boolean openCreationDrawer);
	}

	public interface ActionModeDragAndDropListener {
		void onActionModeStarted();
		void onActionModeTitleChanged(String title);
		void onActionModeSubtitleChanged(boolean showDateRanges, int dayDifference, int startTimeMinutes, long previousStartDay,
											 int amountOfEvents, boolean allDay);
		void onActionModeFinished(List<BaseItem> changedItems, List<BaseItem> originalItems, List<BaseItem> newItems,
								  int multiDaysOffset);
		void onActionIconStatusChanged(boolean deleteAvailable, boolean undoAvailable);
	}

	private class DragScrollerHorizontal implements Runnable {
		/**
		 * The speed is capped at 30 dp per frame. With a density of 2, that is 60 px.
		 */
		private float mMaxSpeed = 30 * getResources().getDisplayMetrics().density;
		private float mDx;

		DragScrollerHorizontal() {
		}

		/**
		 * The step is clamped to the maximum speed and keeps its sign. With a 60 px cap, -90
		 * becomes -60 and 45 stays 45.
		 */
		public void setDx(float dx) {
			mDx = dx;

			if (Math.abs(mDx) > mMaxSpeed) {
				mDx = mDx < 0 ? -mMaxSpeed : mMaxSpeed;
			}
		}

		@Override
		public void run() {
			// The loop runs only while an event is being dragged. Once mDraggedEvent is null, the
			// runnable stops reposting.
			if (mDraggedEvent != null) {
				scrollHorizontally(mDx, false);
				// The content has scrolled by mDx, so the dragged event's x is moved back by the
				// same amount before its day is checked.
				mDraggedEventX -= mDx;

				checkDraggedEventDay();

				// The runnable repeats about once per frame until the dragged event is cleared.
				postDelayed(this, 16);
			}
		}
	}

	public MultiDayView(Context context) {
		super(context);
	}
}

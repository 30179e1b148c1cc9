package com.welmerel.bizcal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GestureDetectorCompat;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.CustomTypefaceSpan;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The view is its own touch, gesture, scale and double-tap listener. onTouch feeds each
 * MotionEvent to mScaleDetector and mDetector, so the on* callbacks below run inside onTouch
 * before its own move and up handling. Nearly all fields are shared mutable state read by both the
 * drawing code and the gesture code on the UI thread.
 */
public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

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
	/**
	 * Background colour per weekday, indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is at 0
	 * and Saturday at 6. drawBGColors and drawAllDayAreaBGAndLines start at the weekday of
	 * mStartDay and wrap back to 0 after 6.
	 */
	private int[] mColorBGWeekDays = new int[7];
	/**
	 * Fling thresholds filled by setFlingMinDistanceX. The velocity limits are fixed multiples of
	 * the distance limits, and onFling compares both pairs to choose between a free fling, a
	 * paging fling and no fling.
	 */
	private float mFastFlingMinVelocityX;
	private float mFastFlingMinDistanceX;
	private float mFlingMinVelocityX;
	private float mFlingMinDistanceX;
	private float mFlingMinDistanceY;
	/**
	 * Canvas size in pixels, read in setValues at the first draw after a reset or recalculation
	 * request. While mWidth is still zero, dayNumberChanged returns at once because no column
	 * width can be derived yet.
	 */
	protected int mWidth;
	protected int mHeight;
	/**
	 * Scratch calendar shared by many drawing and helper methods. Each caller sets its time before
	 * reading it, and its state afterwards is whatever the last caller left, so any code that
	 * reads it without setting it first depends on the order of calls.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Used only by scrollHorizontally to step the start day forward or back one day per crossed
	 * column, so mCalendar is left untouched.
	 */
	private Calendar mCalendarScroller = Calendar.getInstance();
	private SimpleDateFormat mDateFormatHoursMinutes;
	private SimpleDateFormat mDateFormatOnlyHours;
	/**
	 * Time at which the last horizontal fling ended. onFling does not advance a page if less than
	 * 100 ms have passed since then.
	 */
	private long mLastWeekChange;
	/**
	 * True when the last horizontal scroll step had a positive distance, that is toward later
	 * days. snapToDay then needs only a quarter of a column to move on, instead of three quarters.
	 */
	private boolean mLastHorizontalScrollToLeft;
	private boolean mFlingActiveHorizontal = false;
	private boolean mFlingActiveVertical = false;
	private boolean mScrollActiveHorizontal = false;
	private boolean mScrollActiveVertical = false;
	/**
	 * Set while scrollToDate or a fast fling moves across many days. While it is set,
	 * checkEventLoading sends no load requests and animateAllDayArea jumps straight to its final
	 * height; the scroller clears it and calls checkEventLoading once at the end.
	 */
	private boolean mFastScroll = false;
	private RunScrollerHorizontal mRunScrollerHorizontal = new RunScrollerHorizontal();
	private RunScrollerVertical mRunScrollerVertical = new RunScrollerVertical();
	private HeaderAnimator mHeaderAnimator = new HeaderAnimator();
	private AllDayAreaAnimator mAllDayAreaAnimator = new AllDayAreaAnimator();
	/**
	 * Start day at the moment the current horizontal scroll or fling began. A paging fling counts
	 * its step of mDayNumber days from here rather than from the partly scrolled mStartDay.
	 */
	private long mStartDayBeforeScroll;
	private boolean mZoomActive = false;
	/**
	 * Double-tap results are only recorded in onDoubleTap and carried out at the following
	 * ACTION_UP in onTouch. A scroll, a fling or a scale longer than 120 ms clears them before
	 * then.
	 */
	private boolean mDoubleTappedToResetZoom = false;
	private boolean mDoubleTappedToChangeView = false;
	/**
	 * Set by eventsChanged when positions cannot be computed yet because no height per minute
	 * exists. doDraw then computes them once before drawing the timed items.
	 */
	private boolean mComputePositions = false;
	/**
	 * Two redraw requests handled by setValues. mRecalculateValues keeps the current zoom and the
	 * visible minute range for a new size or bar height; mResetValues returns to the core hours at
	 * scale 1. Both flags are cleared after the next draw.
	 */
	protected boolean mRecalculateValues;
	protected boolean mResetValues;
	private Rect mBounds = new Rect();
	private Rect mRect = new Rect();
	private Path mPathTriangle = new Path();
	private long mScaleBeginTime;
	/**
	 * Horizontal offset of a partly scrolled first column. scrollHorizontally keeps it in [0,
	 * mWidthPerDay) left to right and in (-mWidthPerDay, 0] right to left. Any non-zero value
	 * means one extra column is partly visible, which getDaysToDraw and the background loops add.
	 */
	private float mTranslateX;
	/**
	 * Distance in pixels between midnight and the top of the timed area.
	 * checkConstrainsVerticalScroll keeps it between 0 and the height of 24 hours minus the height
	 * of the timed area.
	 */
	private float mTranslateY;
	/**
	 * StaticLayout cache indexed like mEventList. eventsChanged recreates it with one slot more
	 * than the list, so the new-event placeholder, whose index is mEventListSize, has a slot as
	 * well.
	 */
	protected StaticLayout[] mLayouts = null;
	protected boolean mAllDayAreaIsExpanded = false;
	/**
	 * All-day row limits. The collapsed limit comes from settings and the expanded limit is fixed
	 * at 10; computeMaxColumnAllDayEvents reserves at most one row more than the active limit.
	 */
	private int mMaxFullAllDayLinesExpanded = 10;
	private int mMaxFullAllDayLinesNotExpanded;
	/**
	 * Highest all-day column plus one among the items that start in the shown days, counted by
	 * computeMaxColumnAllDayEvents.
	 */
	private int mMaxColumnAllDayEvents;
	private Rect mIconBoundsExpandCollapse = new Rect();
	protected boolean mExpandCollapseAreaTouched = false;
	private Drawable mIconExpand;
	private Drawable mIconCollapse;
	private int mIconExpandCollapseWidth;
	private int mIconExpandCollapseHeight;
	/**
	 * Items of the loaded day range. Drawing, touch and drag loops assume they are ordered by
	 * start day and iterate up to mEventListSize rather than size(), so that count must be
	 * refreshed after every add or remove.
	 */
	private List<BaseItem> mEventList;
	protected int mEventListSize;
	/**
	 * Index of the first item that starts on or after mJulianStartDay, set by
	 * computeMaxColumnAllDayEvents so per-day walks need not start at the head of the list.
	 */
	private int mIndexFirstVisibleEvent;
	/**
	 * Julian day range last requested from mLoadRequestListener. checkEventLoading widens it when
	 * the shown days come within 14 days of either end.
	 */
	private int mMinDay;
	private int mMaxDay;
	/**
	 * First shown day in milliseconds, paired with mJulianStartDay; scrollHorizontally and
	 * scrollToDate always change both together.
	 */
	private long mStartDay;
	private int mJulianStartDay;
	private int mJulianToday;
	private int mWeekStartDay;
	/**
	 * Length constant passed to DateUtils.getDayOfWeekString for the day bar (10 long, 30 short,
	 * 50 shortest), or -1 to show only the day of the month. recalculateDayPaddingAndStrings picks
	 * it from the column width.
	 */
	private int mAbbrevDayStrings;
	private String[] mDayOfWeekStrings = new String[7];
	private String[] mDayOfMonthStrings = new String[31];
	private String[] mTimeStrings = new String[24];
	/**
	 * Drag mode: 0 none, 1 move (startDragAndDropModeMove), 2 copy (startDragAndDropModeCopy), 3
	 * placing a new-event placeholder (startDragAndDropModeNewEvent).
	 */
	private int mDragAndDropMode = 0;
	/**
	 * Which resize handle is held: 0 none, 1 the top handle that changes the start, 2 the bottom
	 * handle that changes the end. checkResizeMode sets it in onDown.
	 */
	private int mResizeMode = 0;
	/**
	 * Index of the dragged item in mEventList and mLayouts: -1 when none, and mEventListSize for
	 * the placeholder, which is not part of the list.
	 */
	private int mDraggedEventIndex = -1;
	private BaseItem mDraggedEvent;
	/**
	 * mDraggedOriginalEventList is the undo stack: a partial copy of each item is pushed when it
	 * is selected for dragging, and executeUndo pops the newest. mDraggedChangedEventList holds
	 * one entry per changed item, matched by item id and original begin, and is handed to the
	 * listener when the action mode ends.
	 */
	private List<BaseItem> mDraggedOriginalEventList;
	private List<BaseItem> mDraggedChangedEventList;
	/**
	 * Vertical extent of the dragged timed item as last drawn, or -1 when it was not drawn;
	 * drawTimeBarLeft shades this range of the hour bar.
	 */
	private float mDraggedEventShadowY1;
	private float mDraggedEventShadowY2;
	/**
	 * Last and current snapped hour and Julian day of the dragged item. A difference between last
	 * and current starts EventAnimatorVertical or EventAnimatorHorizontal and updates the action
	 * mode subtitle.
	 */
	private float mDraggedEventLastHour;
	private int mDraggedEventLastJulianDay;
	private float mDraggedEventCurrentHour;
	private int mDraggedEventCurrentJulianDay;

    /**
     * Days between the touched segment of a multi-day all-day item and its first day, so that
     * dragging by a later segment still puts the first day in the right column.
     */
    private int mDragOffsetDays = 0;
	/**
	 * Start and end minute of the dragged item when it was selected. getTouchedTime snaps back to
	 * them when the finger is close, so an off-grid start such as 9:10 is not lost to rounding.
	 */
	private int mDraggedOriginalStartMinute;
	private int mDraggedOriginalEndMinute;
	private String mDraggedEventOriginalItemId;
    /**
     * Pixel distance from the top of the dragged item to the finger, so the item does not jump to
     * put its top edge under the finger.
     */
    private float mDragOffsetY = 0;
	/**
	 * Forces getEventLayout to rebuild the dragged item's layout once, because its shown time has
	 * changed.
	 */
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
	/**
	 * Thickness of the coloured lines at the top and bottom of an item with resize handles:
	 * density minus one pixel, which is zero on density 1 screens.
	 */
	private float mHandleTopBottomLineHeight;
	private EventAnimatorHorizontal mEventAnimatorHorizontal = new EventAnimatorHorizontal();
	private EventAnimatorVertical mEventAnimatorVertical = new EventAnimatorVertical();
	private DragScrollerHorizontal mDragScrollerHorizontal;
	private DragScrollerVertical mDragScrollerVertical;
	private boolean mDragScrollerHorizontalRunning = false;
	private boolean mDragScrollerVerticalRunning = false;
	private boolean mDragActive = false;
	/**
	 * Snap step in hours for dragging and resizing, set by recalculateDragAndDropAccuracy from the
	 * current hour height.
	 */
	private float mDragVerticalAccuracy = 0.5f;
	/**
	 * Touch position saved by startDragAndDropModeNewEventLater for the delayed runnable.
	 */
	private float mNewEventX;
	private float mNewEventY;
	private int mDragNewEventDefaultDurationMinutes;
	/**
	 * Set while resizing so a long press during the resize does not select another item; cleared
	 * when the resize ends or a touch misses both handles.
	 */
	private boolean mDragAndDropDisableLongPress = false;
	/**
	 * What a long press starts outside the drag modes: 1 move, 2 copy, taken from the long-press
	 * setting.
	 */
	private int mDragAndDropModeLongPressDefault;
	private float mDragCurrentX;
	private float mDragCurrentY;
	/**
	 * When true, releasing the placeholder calls createDraggedNewEvent; when false, the
	 * placeholder only stays where it was dropped.
	 */
	private boolean mDragNewEventCreateByRelease;
	/**
	 * Set when a long press hit a read-only item or a multi-day item in copy mode, so onLongPress
	 * does not create a placeholder in its place.
	 */
	private boolean mLongPressOnReadOnlyEvent = false;
	protected boolean mCalculateTextSizesCalled = false;
	/**
	 * Drawing switches read by doDraw and drawOneEvent. They are protected so that subclasses or a
	 * printing path can turn off parts of the drawing or draw items as frames only.
	 */
	protected boolean mDrawBGWeekdays = true;
	protected boolean mDrawCurrentTimeLine = true;
	protected boolean mAllDayAreaCanBeCollapsed = true;
	protected boolean mOnlyDrawFrame = false;
	protected boolean mUseForPrinting = false;
	/**
	 * Handler of the thread that creates the view. It carries the delayed day-string refresh and
	 * the delayed placeholder start, so both can be cancelled.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Posted 50 ms after a width change; picks the day label length for the new column width and
	 * redraws.
	 */
	private final Runnable mRefreshDayStringsRunnable = new Runnable() {
		@Override
		public void run() {
			recalculateDayPaddingAndStrings();
			invalidate();
		}
	};
	/**
	 * Screen position of the dragged item's left and top edges during a drag. The animators move
	 * these toward the snapped column and hour.
	 */
	private float mDraggedEventX;
	private float mDraggedEventY;
	/**
	 * Set when a touch ends a placeholder drag in onDown, so the tap-up that follows does not
	 * start a new placeholder.
	 */
	private boolean mDoNotCreateNewEventOnTapUp = false;
	/**
	 * Posted 130 ms after a tap on empty grid. onDoubleTap removes it, so a double tap changes the
	 * view without leaving a placeholder behind.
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
	/**
	 * Core working time in minutes of the day, from settings. A reset view shows exactly this
	 * range in the timed area, and adjustCoreHoursToIncludeNewEvent shifts it while keeping
	 * mDurationCoreTime.
	 */
	protected int mCoreStartTime;
	protected int mCoreEndTime;
	protected int mDurationCoreTime;
	/**
	 * Vertical zoom relative to the core-hours fit, clamped between the factor that shows a whole
	 * day and the factor that shows one hour.
	 */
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
	/**
	 * Current and default height of the day bar. HeaderAnimator moves the current value between 0
	 * and the default when switching to or from a single day.
	 */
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
	/**
	 * Height of the all-day area, animated by AllDayAreaAnimator; the timed area takes the rest of
	 * the view below it.
	 */
	private float mHeightAllDayArea;
	/**
	 * Height of the timed area: view height minus day bar and all-day area, plus one pixel.
	 */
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
    private boolean mEventTextColorAlwaysBlack = false;
	protected boolean mFadePastEvents;
	private int mFadePastEventsAlpha;
	/**
	 * Pixel width of one day column and pixel height of one minute. Most coordinates in drawing
	 * and hit-testing derive from these two values and the two translations.
	 */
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
	/**
	 * A cached StaticLayout is reused as long as its width differs from the needed width by no
	 * more than this many pixels, which is at least 1 or the screen density.
	 */
	private float mStaticLayoutTolerance;
	private float mAllDayEventHeight;
	private float mEventMinHeight;
	private float mEventMinHeightTwoLines;
	/**
	 * A tall item scrolled partly above the timed area keeps at least this much text height
	 * visible: two text lines plus a padding.
	 */
	private float mEventMinVerticalTextAreaBeforeScroll;
	private float mHeightPerHour;
	private float mHeightPerMinuteDefault;
	/**
	 * Vertical span of the current-time line in today's column, from drawCurrentTimeLine;
	 * drawOneEvent redraws the line over any item that covers it.
	 */
	private float mCurrentTimeLineY1;
	private float mCurrentTimeLineY2;
	/**
	 * In copy mode, false until the copy has been dropped once. While false, a drag creates a new
	 * copy; afterwards drags and resizes move the existing copy.
	 */
	private boolean mDragAndDropResizeAndMoveCopiedEvent;
	private boolean mDragAndDropCopyIncludesAttendees;
	/**
	 * Item edited through the creation drawer, with the item id and original begin that identify
	 * it again after the event list is reloaded.
	 */
	private BaseItem mEventCreationDrawerNewEvent;
	private String mEventCreationDrawerEventId;
	private long mEventCreationDrawerEventMultiDayOriginalBegin;
	private ActionModeDragAndDropListener mActionModeDragAndDropListener;
	private ActionModeMultiSelectionListener mActionModeMultiSelectionListener;
	private boolean mMultiSelectionMode;
	/**
	 * Items selected in multi-selection mode; isMultiSelected compares them by getId.
	 */
	private final ArrayList<BaseItem> mMultiSelectionSelectedItems = new ArrayList<>();
	private OnNewEventPutInPlaceListener mOnNewEventPutInPlaceListener;
	private boolean mOverlappingItemsMode;
	/**
	 * Horizontal step between stacked columns in overlapping mode: a quarter of the column width.
	 */
	private float mIndentOverlapping;
	private int mPaddingLeftIconExpandCollapse;
	private boolean mDragAndDropFastModeEnabled;
	/**
	 * Item under the finger at the last down event; onSingleTapConfirmed opens it or toggles its
	 * selection.
	 */
	private BaseItem mEventToOpen;
	/**
	 * All-day rows currently reserved, at least two. computeMaxColumnAllDayEvents sets it and
	 * animateAllDayArea sizes the area from it.
	 */
	private int mCurrentLinesAllDayEvents;
		
	/** Animates the height of the bar at the top in steps of an eighth of its default height. */
	private class HeaderAnimator implements Runnable {
		private float mDy;

		/**
		 * Sets the per-frame step to an eighth of the default bar height, negative when shrinking;
		 * for a 48 px bar the step is 6 px, so the change takes about eight frames of 16 ms.
		 */
		public void init(boolean smaller) {
			mDy = mHeightBarTopDefault/8;
			if(smaller)
				mDy = -mDy;
		};
		
		@Override
		public void run() {
			
			// Adds one step per frame and posts itself again until the height passes 0 or the
			// default, where it is clamped and stops. mRecalculateValues makes the next draw
			// resize the timed area for the new bar height.
			mHeightBarTop+= mDy;
			if(mHeightBarTop<0) {
				mHeightBarTop = 0;
			}
			else if(mHeightBarTop>mHeightBarTopDefault) {
				mHeightBarTop = mHeightBarTopDefault;
			}
			else
				postDelayed(this, 16);
			   
			mRecalculateValues = true;
	        invalidate();
		}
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

	/**
	 * Receives the tapped item from onSingleTapConfirmed when no drag mode and no multi-selection
	 * is active.
	 */
	public interface OnShowEventListener {

		public void onShowEvent(BaseItem baseItem);
	}

    /**
     * Called from onLongPress with a feature number when that feature check fails and an item lies
     * under the finger.
     */
    public interface OnSelectProFeatureListener {
        void onSelectProFeature(int feature);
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

	/**
	 * loadRequest passes mMinDay, mMaxDay, the first shown day minus 14 and the last shown day
	 * plus 15 as the four arguments.
	 */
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
	 * Called after a drop or resize of the creation drawer's item and when restoreActionMode
	 * restores that item.
	 */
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

	/**
	 * Called by createDraggedNewEvent when a placeholder created with createByRelease is released;
	 * all-day begins have been moved to midnight before.
	 */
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

	/**
	 * Informed by startMultiSelectionMode, toggleMultiSelection and
	 * restoreMultiSelectionActionMode.
	 */
	public interface ActionModeMultiSelectionListener {

		/**
		 * Called when the multi-selection action mode is to start.
		 */
		void onActionModeMultiSelectionStarted();

		/**
		 * Called whenever a tap selects or deselects an item in multi-selection mode.
		 */
		void onActionModeMultiSelectionItemSelectionChanged(int numberOfEventsSelected);
	}

	/**
	 * Driven by the drag code: started on a long-press selection and on restore, title and
	 * subtitle updated on selection and time changes, icons via actionIconStatusChanged, and
	 * finished by endDragAndDrop.
	 */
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

    /** Scrolls the view horizontally while an event is dragged near the edge. */
    
    private class DragScrollerHorizontal implements Runnable {
        /**
         * Caps the scroll speed at 30 dp per 16 ms frame.
         */
        private float mMaxSpeed = getResources().getDisplayMetrics().density * 30;
        private float mDx;

        DragScrollerHorizontal() {}

        /**
         * dx is how far the finger is inside an edge zone, from checkDragArea: negative scrolls
         * toward earlier days, positive toward later ones, clamped to the maximum speed.
         */
        public void setDx(float dx) {
            mDx = dx;
            if (Math.abs(mDx) > mMaxSpeed) {
                mDx = mDx < 0 ? -mMaxSpeed : mMaxSpeed;
            }
        }

        /**
         * Each frame scrolls the grid and moves the dragged item's x the opposite way so it stays
         * under the finger, then rechecks which day it lies on. It posts itself again until the
         * dragged item is cleared or stopDragScrollerHorizontal removes it.
         */
        public void run() {
            if (mDraggedEvent != null) {
                scrollHorizontally(mDx, false);
                mDraggedEventX -= mDx;
                checkDraggedEventDay();
                
				postDelayed(this, 16);
            }
        }
    };

	/**
	 * Only the two-argument constructor loads settings, colours and paints; this constructor and
	 * the three-argument one leave them unset.
	 */
	public MultiDayView(Context context) {
		super(context);
	}
	
	/**
	 * Reads all settings and theme colours once, so settings changed later only apply to a new
	 * view. Bar sizes and the time paint must be set before setValuesPartlyDependingOnTextSize,
	 * which reads mHeightBarTop and mPaintTimeAndDays.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public MultiDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		mContext = context;
		
		// Null unless the context is MainActivity; the background drawing checks it before reading
		// the screenshot flag.
		mActivity = (context instanceof MainActivity)?(MainActivity)context:null;
		
		this.setHapticFeedbackEnabled(true);
		
		mRightToLeftLayout = Util.isRightToLeft(mActivity);
		
		if(mRightToLeftLayout) {
			// Eastern Arabic digits are only considered for right-to-left layouts; the hour and
			// day-of-month strings are built from this flag.
			mUseEasternArabicDigits = Util.useEasternArabicDigits();
		}
		
		mDetector = new GestureDetectorCompat(context, this);
		mScaleDetector = new ScaleGestureDetector(context, this);
		mScaleDetector.setQuickScaleEnabled(true);
		
		setOnTouchListener(this);
		
		mCoreStartTime = Settings.Time.getStartTime(this.mContext); 
		mCoreEndTime = Settings.Time.getEndTime(this.mContext);
		// The core duration is the minute span that a reset view fits into the timed area.
		mDurationCoreTime = mCoreEndTime-mCoreStartTime;
		
		// Zoom limits relative to the core fit: with core hours 8:00 to 20:00 (720 minutes) the
		// minimum is 0.5, which shows all 1440 minutes, and the maximum is 12, which shows 60
		// minutes.
		mScaleFactorYMin = mDurationCoreTime/1440f;
		mScaleFactorYMax = mDurationCoreTime/60f;
		
		// Start-up day count from settings; init replaces it with the caller's value.
		mDayNumber = Settings.Week.getWeekViewStartupDays(this.mContext);
		
		TypedValue typedValue = new TypedValue();
		
        // Each theme attribute resolves to a colour resource id, which is then read as a colour;
        // the same TypedValue is reused for every lookup.
        mContext.getTheme().resolveAttribute(R.attr.body_bg, typedValue, true);
        mColorBodyBG = getResources().getColor(typedValue.resourceId);
        
        mColorToday = SettingsHelper.Themecolor.getTodayColor(mContext);
        
        mContext.getTheme().resolveAttribute(R.attr.active_bg, typedValue, true);
        mColorActiveBG = getResources().getColor(typedValue.resourceId);
        
        mContext.getTheme().resolveAttribute(R.attr.active_indicator, typedValue, true);
        mColorActiveIndicator = getResources().getColor(typedValue.resourceId);
        
        mContext.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
        mColorDisabledEvents = getResources().getColor(typedValue.resourceId);
        
        mContext.getTheme().resolveAttribute(R.attr.week_dragged_event_shadow, typedValue, true);
        mColorDraggedEventShadow = getResources().getColor(typedValue.resourceId);
        
        
        mContext.getTheme().resolveAttribute(R.attr.month_additional_events, typedValue, true);
        mColorTriangleDefault = getResources().getColor(typedValue.resourceId);
        
        mHeightBarTop = getResources().getDimension(R.dimen.week_bar_top_height);
        mHeightBarTopDefault = mHeightBarTop;
        mWidthBarLeft = getResources().getDimension(R.dimen.week_bar_left_width)+1;
        
		
        mPaddingAllDayEvent = getResources().getDimension(R.dimen.week_all_day_event_padding);
        
		 /// Initialize the paint objects
        
        
        
		mContext.getTheme().resolveAttribute(R.attr.week_grid_dividers, typedValue, true);
		mPaintLine.setColor(getResources().getColor(typedValue.resourceId));
		mPaintLine.setStyle(Style.STROKE);
		// Stroke width 0 draws one-pixel hairlines regardless of canvas scaling.
		mPaintLine.setStrokeWidth(0f);
		mPaintLine.setAntiAlias(true);
		
		mContext.getTheme().resolveAttribute(R.attr.week_grid_divider_week_start, typedValue,true);
		mPaintWeekStartLine.setColor(getResources().getColor(typedValue.resourceId));
		mPaintWeekStartLine.setStyle(Style.STROKE);
		mPaintWeekStartLine.setStrokeWidth(0f);
		mPaintWeekStartLine.setAntiAlias(true);
		
		mPaintRect.setStyle(Style.FILL_AND_STROKE);
		mPaintRect.setStrokeWidth(1f);
		mPaintRect.setAntiAlias(true);
		
		mPaintCurrentTimeLine.setStyle(Style.FILL_AND_STROKE);
		mPaintCurrentTimeLine.setStrokeWidth(1f);
		mPaintCurrentTimeLine.setAntiAlias(true);
		mContext.getTheme().resolveAttribute(R.attr.week_current_time_line, typedValue, true);
		mPaintCurrentTimeLine.setColor(getResources().getColor(typedValue.resourceId));
		
		mPaintAllDayAreaBG.setStyle(Style.FILL_AND_STROKE);
		mContext.getTheme().resolveAttribute(R.attr.week_allday_area_bg, typedValue, true);
		mPaintAllDayAreaBG.setColor(getResources().getColor(typedValue.resourceId));
		mPaintAllDayAreaBG.setStrokeWidth(1f);
		
		
		
		mPaintRectBorder.setStyle(Style.STROKE);
		mPaintRectBorder.setStrokeWidth(1f);
		mPaintRectBorder.setAntiAlias(true);
		
		//overlapping
		
		mPaintOverlappingBorder.setStyle(Style.STROKE);
		mPaintOverlappingBorder.setStrokeWidth(1f);
		// Outline drawn in overlapping mode around items in a column above 0, so stacked items
		// stay distinguishable.
		mPaintOverlappingBorder.setColor(getResources().getColor(R.color.week_overlapping_events_border));
		mPaintOverlappingBorder.setAntiAlias(true);
		
		mPaintBodyBG.setStyle(Style.FILL_AND_STROKE);
		mPaintBodyBG.setColor(mColorBodyBG);
		mPaintBodyBG.setStrokeWidth(1f);
		
		mPaintTriangle.setStyle(Style.FILL_AND_STROKE);
		mPaintTriangle.setAntiAlias(true);
		mPaintTriangle.setStrokeWidth(1f);
		
		mPaintTriangleBorder.setStyle(Style.STROKE);
		mPaintTriangleBorder.setAntiAlias(true);
		mPaintTriangleBorder.setStrokeWidth(1f);
		mPaintTriangleBorder.setColor(Color.BLACK);
		
		mTriangleHeight = getResources().getDimension(R.dimen.month_bars_triangle_height);
		// Triangles are twice as wide as they are high.
		mTriangleWidth = 2*mTriangleHeight;
		mPaddingTriangle = getResources().getDimension(R.dimen.week_triangle_padding);

		mEventTextSize = getResources().getDimension(R.dimen.week_event_text);
		
        mPaintWhiteText.setAntiAlias(true);
        mPaintWhiteText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mPaintWhiteText.setColor(Color.WHITE);
        
        mPaintBlackText.setAntiAlias(true);
        mPaintBlackText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mPaintBlackText.setColor(Color.BLACK);
        
        mPaintTaskText.setAntiAlias(true);
        mPaintTaskText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mPaintTaskText.setColor(Color.BLACK);
		
		
		
		mPaintTimeAndDays.setAntiAlias(true);
		mPaintTimeAndDays.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mPaintTimeAndDays.setTextSize(getResources().getDimension(R.dimen.week_time_and_days));
        mContext.getTheme().resolveAttribute(R.attr.week_time_and_days, typedValue, true);
        mPaintTimeAndDays.setColor(getResources().getColor(typedValue.resourceId));
        
        mPaintTimeAndDaysBold.setAntiAlias(true);
        mPaintTimeAndDaysBold.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mPaintTimeAndDaysBold.setTextSize(getResources().getDimension(R.dimen.week_time_and_days));
        mPaintTimeAndDaysBold.setColor(getResources().getColor(typedValue.resourceId));

		
		// Font sizes from settings are percentages; a title setting of 120 gives a factor of 1.2.
		mFontSizeTitleFactor = (float) Settings.UiFontsize.getFontWeekTitle(mContext)/100;
		float factorTime = (float) Settings.UiFontsize.getFontWeekTime(mContext)/100, 
				factorLocation = (float) Settings.UiFontsize.getFontWeekLocation(mContext)/100;
		
		// time and location sizes are relative to the title size
		if(mFontSizeTitleFactor!=1f) {
			// The time and location spans scale text whose size already includes the title factor,
			// so their factors are divided by it: title 120 and time 90 give 0.75.
			factorTime =  factorTime/mFontSizeTitleFactor;
			factorLocation = factorLocation/mFontSizeTitleFactor;
		}
		
		// Finishes the sizes that depend on text metrics, loads icons and reads most remaining
		// settings.
		setValuesPartlyDependingOnTextSize(context, factorTime, factorLocation);
	}
	
	public MultiDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Must run before the first scroll or day change. It stores the listeners that
     * scrollHorizontally and setDayNumber call without a null check, sets the start day with its
     * Julian day and today's Julian day, and requests a full geometry reset for the next draw.
     */
    public void init(
            long startMilis, int dayNumber,
            OnDaysChangedListener onDaysChangedListener,
            LoadRequestListener loadRequestListener, OnShowEventListener onShowEventListener,
            ActionModeDragAndDropListener actionModeDragAndDropListener,
            OnNewEventPutInPlaceListener onNewEventPutInPlaceListener,
            OnDoubleTapOnEventAreaListener onDoubleTapOnEventAreaListener,
            OnSelectProFeatureListener onSelectProFeatureListener) {
        mStartDay = startMilis;
        mDayNumber = dayNumber;
        mOnDaysChangedListener = onDaysChangedListener;
        mLoadRequestListener = loadRequestListener;
        mOnShowEventListener = onShowEventListener;
        mActionModeDragAndDropListener = actionModeDragAndDropListener;
        mOnNewEventPutInPlaceListener = onNewEventPutInPlaceListener;
        mOnDoubleTapOnEventAreaListener = onDoubleTapOnEventAreaListener;
        mOnSelectProFeatureListener = onSelectProFeatureListener;

        // No top bar when only one day is shown
        if (mDayNumber == 1) {
            mHeightBarTop = 0;
        }

        // Fling thresholds are halved for single-day views.
        setFlingMinDistanceX(mDayNumber);

        mCalendar.setTimeInMillis(startMilis);

        // mCalendar first yields the Julian start day and is then reused to compute today.
        mStartDayBeforeScroll = mStartDay;
        mJulianStartDay = DateTimeUtil.getJulianDay(mCalendar);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mJulianToday = DateTimeUtil.getJulianDay(mCalendar);

        mResetValues = true;
        // A dx of -1 together with one day selects the single-day entry of the emoticon setting.
        updateEmoticons(mDayNumber, -1);
    }

    /**
     * Same as the other init, storing the multi-selection listener first.
     */
    public void init(
            long startMilis, int dayNumber,
            OnDaysChangedListener onDaysChangedListener,
            LoadRequestListener loadRequestListener, OnShowEventListener onShowEventListener,
            ActionModeDragAndDropListener actionModeDragAndDropListener,
            OnNewEventPutInPlaceListener onNewEventPutInPlaceListener,
            OnDoubleTapOnEventAreaListener onDoubleTapOnEventAreaListener,
            OnSelectProFeatureListener onSelectProFeatureListener,
            ActionModeMultiSelectionListener actionModeMultiSelectionListener) {
        mActionModeMultiSelectionListener = actionModeMultiSelectionListener;
        init(startMilis, dayNumber, onDaysChangedListener, loadRequestListener, onShowEventListener,
                actionModeDragAndDropListener, onNewEventPutInPlaceListener, onDoubleTapOnEventAreaListener,
                onSelectProFeatureListener);
    }

    /**
     * Opens the view for the creation drawer: enters move mode without the finish icon, then
     * builds the drawer item as the dragged item. startDragAndDropModeMove has to come first
     * because updateEventCreationDrawerEvent pushes a snapshot onto the undo list that it creates.
     */
    public void initEventCreationDrawerView(Calendar newEventStart, Calendar newEventEnd,
                                            boolean newAllDay, int newRepeatRule, String eventId,
                                            String eventTitle, long originalMultiDayBegin,
                                            boolean copyIncludesAttendees, boolean isFromSelection,
                                            OnNewEventChangedListener onNewEventChangedListener) {
        mOnNewEventChangedListener = onNewEventChangedListener;
        mEventCreationDrawerEventId = eventId;
        mEventCreationDrawerEventMultiDayOriginalBegin = originalMultiDayBegin;

        startDragAndDropModeMove(true);

        updateEventCreationDrawerView(newEventStart, newEventEnd, newAllDay, newRepeatRule,
                eventTitle, copyIncludesAttendees, isFromSelection);
    }


    /**
     * Sets up sizes that depend on text metrics and reads most view settings; the constructor
     * calls it after the time and day paints are configured.
     */
    protected void setValuesPartlyDependingOnTextSize(Context applicationContext, float timeScale, float locationScale) {
        mPaintColoredText.setAntiAlias(true);
        mPaintColoredText.setTextSize(mEventTextSize * 1.15f * mFontSizeTitleFactor);
        mPaintColoredText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // An all-day row is one line of the coloured text plus padding above and below, and the
        // area starts with two rows and three paddings; for example 20 px spacing and 2 px padding
        // give 24 px rows and a 54 px area.
        mAllDayEventHeight = mPaintColoredText.getFontSpacing() + 2*mPaddingAllDayEvent;
        mHeightAllDayArea = 2 * mAllDayEventHeight + 3 * mPaddingAllDayEvent;
        
        // The bounds of the digit 8 give the label height, used to centre day labels in the top
        // bar and to place the hour labels.
        mPaintTimeAndDays.getTextBounds("8", 0, 1, mBounds);
        if (mRightToLeftLayout) {
            mPaintTimeAndDays.setTextAlign(Paint.Align.RIGHT);
            mPaintTimeAndDaysBold.setTextAlign(Paint.Align.RIGHT);
        }

        mTimeAndDaysHeight = mBounds.height();
        mTimeLeftPaddingLeft = getResources().getDimension(R.dimen.week_bar_left_padding_left);
        mTimeLeftPaddingTop = getResources().getDimension(R.dimen.week_bar_left_padding_top);
        mDaysTopPaddingLeft = getResources().getDimension(R.dimen.week_bar_top_padding_left);
        // Centres the day labels vertically in the top bar.
        mDaysTopPaddingTop = (mHeightBarTop - mTimeAndDaysHeight) / 2;

        // Hour labels: two-digit strings 00 to 23 left to right, language-specific digits right to
        // left. drawTimeBarLeft indexes them by the hour, or by 1 to 12 in 12-hour format.
        for (int i = 0; i < 24; i++) {
            if (mRightToLeftLayout) {
                mTimeStrings[i] = Util.getLanguageSpecificDigit(i, mUseEasternArabicDigits);
            } else {
                if (i < 10) {
                    mTimeStrings[i] = "0" + i;
                } else {
                    mTimeStrings[i] = String.valueOf(i);
                }
            }
        }

        // Day-of-month labels for 1 to 31, indexed by the day minus one.
        for (int i = 0; i < 31; i++) {
            if (mRightToLeftLayout) {
                mDayOfMonthStrings[i] = Util.getLanguageSpecificDigit(i + 1, mUseEasternArabicDigits);
            } else {
                mDayOfMonthStrings[i] = String.valueOf(i+1);
            }
        }
        
        // Width of a bold day label at each length level, measured with the widest weekday name
        // and the digits 88; recalculateDayPaddingAndStrings compares the column width with these.
        int longestWeekDayName = getLongestWeekDay();
        mWidthDayLong = getWidthOfDayString(10, longestWeekDayName);
        mWidthDayShort = getWidthOfDayString(30, longestWeekDayName);

        mWidthDayVeryShort = getWidthOfDayString(50, longestWeekDayName);

        mWidthDayOnlyNumber = getWidthOfDayString(-1, longestWeekDayName);

        mFlingMinDistanceY = getResources().getDimension(R.dimen.week_fling_min_distance_y);
        mColorBGWeekDays[0] = SettingsHelper.Themecolor.getSundayColor(mContext);
        mColorBGWeekDays[1] = SettingsHelper.Themecolor.getMondayColor(mContext);
        mColorBGWeekDays[2] = SettingsHelper.Themecolor.getTuesdayColor(mContext);
        mColorBGWeekDays[3] = SettingsHelper.Themecolor.getWednesdayColor(mContext);
        mColorBGWeekDays[4] = SettingsHelper.Themecolor.getThursdayColor(mContext);
        mColorBGWeekDays[5] = SettingsHelper.Themecolor.getFridayColor(mContext);
        mColorBGWeekDays[6] = SettingsHelper.Themecolor.getSaturdayColor(mContext);

        mWeekStartDay = Settings.Time.getWeekStartDay(mContext);
        mShowTimes = Settings.Week.getWeekShowEventTime(mContext);
        mTimeFormat24Hours = android.text.format.DateFormat.is24HourFormat(applicationContext);

        mTypefaceSpanLocation = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), locationScale);
        if (mShowTimes) {
            mTypefaceSpanTime = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), "RobotoCondensed-Light.ttf"), timeScale);
        }

        mTextLayoutExtraSpace = getResources().getDimension(R.dimen.week_text_layout_extra_space_vertical);

        mTaskLine = getResources().getDimensionPixelSize(R.dimen.week_task_line);

        mTaskActiveCheckbox = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_active);
        mTaskInactiveCheckbox = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_mini_inactive);

        // The all-day area starts with two rows until computeMaxColumnAllDayEvents has counted the
        // items.
        mMaxFullAllDayLinesNotExpanded = Settings.Week.getWeekViewAllDayLines(mContext);
        mCurrentLinesAllDayEvents = 2;
        Drawable mIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_expand_more_24dp);
        Util.getThemeDrawable(applicationContext, mIcon);
        mIconExpand = mIcon;
        mIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_expand_less_24dp);
        Util.getThemeDrawable(applicationContext, mIcon);
        mIconCollapse = mIcon;
        // The expand and collapse icon is drawn at two thirds of its size and centred horizontally
        // in the left bar.
        mIconExpandCollapseWidth = Math.round(mIconExpand.getMinimumWidth() / 1.5f);
        mIconExpandCollapseHeight = Math.round(mIconExpand.getMinimumHeight() / 1.5f);
        mPaddingLeftIconExpandCollapse = Math.round((mWidthBarLeft - mIconExpandCollapseWidth)/2.0f);
        // The drag scrollers read the display density when they are constructed, so they are
        // created here.
        mDragScrollerHorizontal = new DragScrollerHorizontal();
        mDragScrollerVertical = new DragScrollerVertical();
        mHandleTopBottomLineHeight = Math.max(0, getResources().getDisplayMetrics().density - 1);
        mDragAndDropFastModeEnabled = false;
        mStaticLayoutTolerance = Math.max(1, getResources().getDisplayMetrics().density);
        // New placeholders last the default event duration, capped at one day.
        mDragNewEventDefaultDurationMinutes = Math.min(Settings.EventDefaults.getStandardEventTime(mContext), 24 * 60);
        mShowArrowsToOutOfSightEvents = Settings.Week.getWeekOutOfSightEvents(mContext);
        mIndicateStatus = Settings.Week.getWeekIndicateStatus(mContext);
        // Settings map to flags: overlapping mode for value 1; text colour value 1 adapts text to
        // the background and 2 always uses black; a long-press setting of 0 means move, any other
        // value copy.
        mOverlappingItemsMode = Settings.Week.getWeekViewOverlappingEvents(mContext) == 1;
        mAdjustEventTextColor = Settings.Ui.getTextColor(mContext) == 1;
        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;
        mDragAndDropModeLongPressDefault = Settings.Week.getWeekLongPress(mContext) == 0 ? 1 : 2;
        mDragAndDropCopyIncludesAttendees = Settings.Week.getWeekCopyIncludesAttendees(mContext);

        // Cake icons for birthdays: one tinted black, the other left in the drawable's own colour.
        mCakeWhite = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
        mCakeBlack = ContextCompat.getDrawable(mContext, R.drawable.ic_cake_18dp);
        Util.colorizeDrawable(mCakeBlack, Color.BLACK);

        mFadePastEvents = Settings.Ui.getFadePastEvents(mContext);
        mIsDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
        // Past items are faded with alpha 75 in dark themes and 150 in light ones.
        mFadePastEventsAlpha = mIsDarkTheme ? 75 : 150;
        
        Locale locale = Locale.getDefault();
        // Hours-and-minutes format for item times. A separate hours-only format exists only for
        // 12-hour clocks, where buildEventString uses it for whole hours.
        mDateFormatHoursMinutes = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mTimeFormat24Hours, true, true, locale.getLanguage()), locale);
        if (!mTimeFormat24Hours) {
            mDateFormatOnlyHours = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mTimeFormat24Hours, false, true, locale.getLanguage()), locale);
        }

    }

    /**
     * Rebuilds the drawer item from new values, moves the core window so the item is visible and
     * redraws.
     */
    public void updateEventCreationDrawerView(Calendar newEventStart, Calendar newEventEnd,
                                              boolean newAllDay, int newRepeatRule,
                                              String eventTitle, boolean copyIncludesAttendees,
                                              boolean isFromSelection) {
        updateEventCreationDrawerEvent(newEventStart, newEventEnd, newAllDay, newRepeatRule,
                eventTitle, copyIncludesAttendees, isFromSelection);
        adjustCoreHoursToIncludeNewEvent();
        invalidate();
    }

    /**
     * Moves the core window, keeping its length, so the drawer item with an hour of margin is
     * visible. Example: core 8:00 to 20:00 (480 to 1200) and an item from 6:00 to 7:00 give
     * newStartTime 300, so the window becomes 300 to 1020. An item ending after the window on its
     * start day moves the end instead, and an item ending at midnight of the next day shows the
     * end of the day.
     */
    private void adjustCoreHoursToIncludeNewEvent() {
        if (!mEventCreationDrawerNewEvent.isAllDay()) {
            int startMinute = mEventCreationDrawerNewEvent.getStartMinute();
            int endMinute = mEventCreationDrawerNewEvent.getEndMinute();
            int newStartTime = Math.max(startMinute - 60, 0);
            int newEndTime = Math.min(endMinute + 60, 24 * 60);
            if (newStartTime < mCoreStartTime) {
                mCoreStartTime = Math.min(newStartTime, 24 * 60 - mDurationCoreTime);
                mCoreEndTime = mCoreStartTime + mDurationCoreTime;
            } else if ((newEndTime > mCoreEndTime) && (mEventCreationDrawerNewEvent.getMultiDayOriginalStartDay() == mEventCreationDrawerNewEvent.getEndDay())) {
                mCoreStartTime = Math.max(0, newEndTime - mDurationCoreTime);
                mCoreEndTime = mCoreStartTime + mDurationCoreTime;
            } else if ((mEventCreationDrawerNewEvent.getEndMinute() == 0) && mEventCreationDrawerNewEvent.getMultiDayOriginalStartDay() == mEventCreationDrawerNewEvent.getEndDay() - 1) {
                if (mCoreEndTime < 24 * 60) {
                    mCoreStartTime = 24 * 60 - mDurationCoreTime;
                    mCoreEndTime = 24 * 60;
                }
            }
            // The reset makes the next draw apply the new core window.
            mResetValues = true;
        }
    }

    /**
     * Replaces the drawer item and makes it the dragged item at rest (mDragActive false), so
     * drawOneEvent places it by its own times. A partial copy goes onto the undo list, the
     * original minutes are kept for snapping, and timed items get resize handles.
     */
    private void updateEventCreationDrawerEvent(Calendar newEventStart, Calendar newEventEnd,
                                                boolean newAllDay, int newRepeatRule,
                                                String eventTitle, boolean copyIncludesAttendees,
                                                boolean isFromSelection) {
        mDragActive = false;
        mEventCreationDrawerNewEvent = getNewEventToDrag(newEventStart, newEventEnd, newAllDay,
                newRepeatRule, eventTitle, true, copyIncludesAttendees, isFromSelection);
        addEventCreationDrawerEventToList(true);
        
        mDraggedEvent = mEventCreationDrawerNewEvent;
        mDraggedEventIndex = getDraggedEventIndex();
        mDraggedEventCurrentJulianDay = mJulianStartDay;
        mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
        mDraggedEventCurrentHour = mEventCreationDrawerNewEvent.getStartMinute() / 60f;
        mDraggedEventLastHour = mDraggedEventCurrentHour;
        // mDraggedOriginalEventList must already exist here; initEventCreationDrawerView creates
        // it through startDragAndDropModeMove.
        mDraggedOriginalEventList.add(mDraggedEvent.createPartialCopy());
        mDraggedOriginalStartMinute = mDraggedEvent.getStartMinute();
        mDraggedOriginalEndMinute = mDraggedEvent.getEndMinute();
        if (!mDraggedEvent.isAllDay()) {
            initDragAndDropHandles();
        }

        calculateTextSizes();
    }

    /**
     * Decides whether emoticons are drawn and how large. The single-day case (dx of 1 or -1 with
     * one day) looks for a different entry of the emoticon view setting than multi-day views;
     * setDayNumber passes the new day count as dx, so there only a switch to one day matches.
     */
    public void updateEmoticons(int dayNumber, int dx) {

        mDrawEmoticon = (dx==1&&dayNumber==1)||(dx==-1&&dayNumber==1) ?
                Settings.UiEmoticons.getEmoticonsEnabled(mContext)
                        && Settings.UiEmoticons.getEmoticonViews(mContext) != null
                        && Settings.UiEmoticons.getEmoticonViews(mContext).contains(String.valueOf(3))

                : Settings.UiEmoticons.getEmoticonsEnabled(mContext)
                        && Settings.UiEmoticons.getEmoticonViews(mContext) != null
                        && Settings.UiEmoticons.getEmoticonViews(mContext).contains(String.valueOf(2));

        if (mDrawEmoticon) {
            // Emoticons
            mEmoticonSize = (int) (getResources().getDimension(R.dimen.week_emoticon_size) * mFontSizeTitleFactor);
            mEmoticonPaddingTop = (int) getResources().getDimension(R.dimen.elevation_card);
        }

    }

    /**
     * Puts the drawer item into mEventList, replacing the entry with the same item id and original
     * begin or appending it. Sorting and eventsChanged are optional for callers that sort
     * afterwards, such as restoreDraggedEvents.
     */
    private void addEventCreationDrawerEventToList(boolean sort) {
        if (mEventList == null) {
            mEventList = new ArrayList<>();
        }

        boolean added = false;
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).getItemId() != null && mEventList.get(i).getItemId().equals(mEventCreationDrawerEventId) && mEventList.get(i).getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mEventList.set(i, mEventCreationDrawerNewEvent);
                added = true;
                break;
            }
        }
        
        if (!added) {
            mEventList.add(mEventCreationDrawerNewEvent);
        }

        mEventListSize = mEventList.size();

        if (sort) {
            EventUtil.sortEvents(mEventList);
            eventsChanged();
        }
    }

    /**
     * Requests items for six weeks on each side of the shown days; a start day J with 7 days asks
     * for J-42 to J+49.
     */
    public void initialLoad() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mJulianToday = DateTimeUtil.getJulianDay(mCalendar);
        mMinDay = mJulianStartDay - 6*7;
        mMaxDay = mJulianStartDay + mDayNumber + 6*7;
        loadRequest();

        // A pending new-event drag is finished after loading
        if (mDragAndDropMode == 3) {
            endNewEventDrag();
        }
    }

    /**
     * Nothing happens until init has stored a listener.
     */
    public void loadRequest() {
        if (mLoadRequestListener != null) mLoadRequestListener.onLoadRequest(mMinDay, mMaxDay, mJulianStartDay - 14, mJulianStartDay + mDayNumber + 14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDraw(canvas);
    }

    /**
     * Draws in layers, each covering the ones before: weekday backgrounds and hour lines, timed
     * items, the day bar, column lines and a dragged timed item, then the all-day background,
     * which hides timed items scrolled above the timed area, the all-day items and a dragged
     * all-day item, and finally the hour bar and borders, which hide anything under the left bar.
     * Reordering these steps changes what covers what.
     */
    private void doDraw(Canvas canvas) {
        setValues(canvas);
        // Days BG color
        if (mDrawBGWeekdays) {
            drawBGColors(canvas);
        }
        // Horizontal timeline background lines
        drawHorizontalLines(canvas);
        // Compute position of events (if necessary)
        if (mComputePositions) {
            computeEventPositions();
        }
        // Non-all-day events
        drawNonAllDayEvents(canvas);
        // Top week bar with time
        if (mHeightBarTop != 0) {
            drawDayBarTop(canvas);
        }
        // Vertical lines
        drawVerticalLines(canvas);
        // A dragged timed item is drawn after all others so it lies on top; week dividers are
        // drawn under it while handles are shown.
        if (mDragAndDropMode != 0) {
            if (mDraggedEventShowHandles) {
                drawWeekStartDivider(canvas, false, true);
            }
            if (mDraggedEvent != null && !mDraggedEvent.isAllDay()) {
                drawDraggedEvent(canvas);
            }
        }
        // Clear all-day area
        drawAllDayAreaBGAndLines(canvas);
        // Draw divider (if necessary)
        drawWeekStartDivider(canvas, true, !mDraggedEventShowHandles);
        // All-day events
        drawAllDayEvents(canvas);
        if (mDragAndDropMode != 0) {
            if (mDraggedEvent != null && mDraggedEvent.isAllDay()) {
                drawDraggedEvent(canvas);
            }
        }
        // Time bar on the left
        drawTimeBarLeft(canvas);
        // Edges
        drawBorders(canvas);

        // The expand or collapse icon is drawn last, over the left bar next to the all-day area.
        if (mAllDayAreaCanBeCollapsed) {
            drawExpandCollapse(canvas);
        }
    }

    /**
     * Recomputes geometry only when a reset or recalculation was requested, taking the size from
     * the canvas, and then clears both requests.
     */
    private void setValues(Canvas canvas) {
        if (mResetValues || mRecalculateValues) {

            mHeight = canvas.getHeight();
            mWidth = canvas.getWidth();

            recalculateValues(mResetValues);

            mResetValues = false;
            mRecalculateValues = false;
        }
    }

    /**
     * A reset fits the core hours into the timed area; otherwise the visible minute range is kept
     * for the new area height. Example: mTranslateY 300 px at 1 px per minute and a 600 px area
     * give start 300 and duration 600; if the area grows to 900 px, the scale becomes 1.5 px per
     * minute and mTranslateY 450, so 5:00 to 15:00 stays in view.
     */
    private void recalculateValues(boolean resetValues) {
        int coreStartTime;
        int duration;

        if (resetValues) {
            duration = mDurationCoreTime;
            coreStartTime = mCoreStartTime;
        } else {
            coreStartTime = Math.round(mTranslateY / mHeightPerMinute);
            duration = Math.round((mTranslateY + mHeightForEvents) / mHeightPerMinute) - coreStartTime;
        }

        // The areas are recomputed only after the old range was read, because that read needs the
        // old area height.
        mHeightForEvents = mHeight - mHeightBarTop - mHeightAllDayArea + 1;
        // The column width divides the space right of the left bar evenly, with one pixel added
        // for the shared column lines.
        mWidthPerDay = (mWidth - mWidthBarLeft + 1) / mDayNumber;

        if (mOverlappingItemsMode) {
            mIndentOverlapping = mWidthPerDay / 4;
        }

        mHeightPerMinute = mHeightForEvents / duration;
        mHeightPerHour = mHeightPerMinute * 60;

        // The drag snap step depends on the hour height, so it is refreshed whenever the zoom
        // changes.
        if (mDragAndDropMode != 0) {
            recalculateDragAndDropAccuracy();
        }

        mTranslateY = coreStartTime * mHeightPerMinute;

        // One hour line per visible hour, plus one for a partly visible hour.
        mNumberOfHorizontalLines = (int) Math.ceil(mHeightForEvents / mHeightPerHour) + 1;

        // After a reset the scale factor is 1 by definition; otherwise it is derived from the kept
        // range relative to the core fit, so pinch zoom continues from the right value.
        if (resetValues) {
            mHeightPerMinuteDefault = mHeightPerMinute;
            mScaleFactorY = 1.0f;

            // Text sizes and day labels are first computed on a reset that has a size, because
            // dayNumberChanged needs mWidth.
            if (mAbbrevDayStrings == 0 || !mCalculateTextSizesCalled) {
                dayNumberChanged();
            }
        } else {
            mHeightPerMinuteDefault = mHeightForEvents / mDurationCoreTime;
            mScaleFactorY = mHeightPerMinute / mHeightPerMinuteDefault;
        }
    }

    /**
     * Maps the hour height in dp to a snap step: above 200 dp one minute, above 55 five minutes,
     * above 35 a quarter hour, above 20 half an hour, otherwise a full hour. At 60 px per hour on
     * a density of 2 (30 dp), drags snap to 30 minutes.
     */
    private void recalculateDragAndDropAccuracy() {
        float heightPerHourDp = mHeightPerHour / getResources().getDisplayMetrics().density;
        if (heightPerHourDp > 200) {
            mDragVerticalAccuracy = 1.0f / 60;
        } else if (heightPerHourDp > 55) {
            mDragVerticalAccuracy = 1.0f / 12;
        } else if (heightPerHourDp > 35) {
            mDragVerticalAccuracy = 1.0f / 4;
        } else if (heightPerHourDp > 20) {
            mDragVerticalAccuracy = 1.0f / 2;
        } else {
            mDragVerticalAccuracy = 1;
        }
    }

    /**
     * Target height is one row plus padding per reserved line, plus a final padding; three lines
     * of 24 px rows with 2 px padding give 80 px. During fast scrolls, or when the area cannot
     * collapse, the height is set directly without animation.
     */
    private void animateAllDayArea() {
        if (!mFastScroll && mAllDayAreaCanBeCollapsed) {
            mAllDayAreaAnimator.init(mCurrentLinesAllDayEvents * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent);
            post(mAllDayAreaAnimator);
        } else {
            mHeightAllDayArea = mCurrentLinesAllDayEvents * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent;
        }
    }

    /**
     * Grows the day bar back to its default height over several frames.
     */
    private void addHeader() {
        mHeaderAnimator.init(false);
        post(mHeaderAnimator);
    }

    /**
     * Shrinks the day bar to zero over several frames.
     */
    private void removerHeader() {
        mHeaderAnimator.init(true);
        post(mHeaderAnimator);
    }

    // Based on mDayNumber
    private void calculateTextSizes() {
        mCalculateTextSizesCalled = true;
        float ratio = 1 / (((float) mDayNumber - 7) / 30 + 1);
        ratio = Math.max(Math.min(ratio, 1.15f), 0.85f);

        if (mFontSizeTitleFactor != 1.0f) {
            ratio *= mFontSizeTitleFactor;
        }

        mPaintWhiteText.setTextSize(Math.round(mEventTextSize * ratio));
        mPaintBlackText.setTextSize(Math.round(mEventTextSize * ratio));
        mPaintTaskText.setTextSize(Math.round(mEventTextSize * ratio));
        mPaintColoredText.setTextSize(Math.round(mEventTextSize * ratio));

        mTaskCheckboxWidth = Math.round(mTaskActiveCheckbox.getIntrinsicWidth() * ratio);
        mTaskCheckboxHeight = Math.round(mTaskActiveCheckbox.getIntrinsicHeight() * ratio);

        // Time height
        if (mTimeFormat24Hours) {
            // The minimum text width is a share of a sample time string: 80% of a 24-hour time,
            // 55% of a 12-hour time with its suffix. Narrower items show no text.
            mPaintWhiteText.getTextBounds("88:88", 0, 5, mBounds);
            mTextMinWidth = 0.8f * mBounds.width();
        } else {
            mPaintWhiteText.getTextBounds("88:8888", 0, 7, mBounds);
            mTextMinWidth = 0.55f * mBounds.width();
        }

        mTimeTextHeight = mBounds.height();
        // Half the gap between font spacing and digit height, used to pull text up so its visible
        // top lines up with the padding.
        mTextPaddingReduceVertical = (mPaintWhiteText.getFontSpacing() - mTimeTextHeight) / 2;

        // Text padding
        if (mDayNumber <= 3) {
            // Three days or fewer use the full padding, more days two thirds of it.
            mTextPadding = Math.round(mTextPaddingReduceVertical);
        } else {
            mTextPadding = Math.round(0.67 * mTextPaddingReduceVertical);
        }

        mTimeTextWidth = mBounds.width() + 2 * mTextPadding;

        // All day event text metrics
        mPaintColoredText.getTextBounds("AgT", 0, 3, mBounds);
        // The bounds of a sample with ascender and descender give the text height used to centre
        // all-day text in its row.
        mAllDayTextFontSpacing = mPaintColoredText.getFontSpacing();
        mAllDayTextClipBottom1Line = Math.round(mAllDayEventHeight);

        // Two-line all-day items clip at three font spacings when that still fits into two rows,
        // otherwise at two; the one-line clip is one row minus its padding.
        mAllDayTextClipBottom2Lines = (3f * mAllDayTextFontSpacing < 2 * mAllDayTextClipBottom1Line) ?
                Math.round(3 * mAllDayTextFontSpacing) : Math.round(2 * mAllDayTextFontSpacing);
        mAllDayTextClipBottom1Line -= Math.round(mPaddingAllDayEvent);

        // Centres the text's visible height in an all-day row, correcting for the extra space in
        // the font spacing.
        mTextPaddingTopAllDayEvent = (mAllDayEventHeight - mBounds.height()) / 2.0f - (mAllDayTextFontSpacing - mBounds.height()) / 2.0f - 1;

        if (mEventMinHeight == 0) {
        }
        // Minimum item height: one time line plus three paddings. The two-line threshold decides
        // in drawOneEvent whether time and title share one line.
        mEventMinHeight = 3 * mTextPadding + mTimeTextHeight;
        mEventMinHeightTwoLines = 2 * mTextPadding + mTimeTextHeight + mPaintWhiteText.getFontSpacing() - mTextLayoutExtraSpace;
        mEventMinVerticalTextAreaBeforeScroll = 2 * mPaintWhiteText.getFontSpacing() + mTextPadding;
    }

    /**
     * Recomputes all-day columns, text sizes, column width and day labels after the day count or
     * size changed; does nothing before the first draw has given a width.
     */
    private void dayNumberChanged() {
        if (mWidth == 0) {
            return;
        }

        computeMaxColumnAllDayEvents();
        calculateTextSizes();

        mWidthPerDay = (mWidth - mWidthBarLeft + 1) / mDayNumber;

        if (mOverlappingItemsMode) {
            mIndentOverlapping = mWidthPerDay / 4;
        }

        recalculateDayPaddingAndStrings();
    }

    /**
     * Picks the longest day label that fits the column: long, short, shortest or number only, and
     * sets the left padding for that label width. The strings are rebuilt only when the level
     * changed.
     */
    private void recalculateDayPaddingAndStrings() {
        int oldAbbrevDayString = mAbbrevDayStrings;

        if (mWidthPerDay > mWidthDayLong) {
            mAbbrevDayStrings = 10;
            recalculateDaysTopPaddingLeft(mWidthDayLong);
        } else if (mWidthPerDay > mWidthDayShort) {
            mAbbrevDayStrings = 30;
            recalculateDaysTopPaddingLeft(mWidthDayShort);
        } else if (mWidthPerDay > mWidthDayVeryShort) {
            mAbbrevDayStrings = 50;
            recalculateDaysTopPaddingLeft(mWidthDayVeryShort);
        } else {
            mAbbrevDayStrings = -1;
            recalculateDaysTopPaddingLeft(mWidthDayOnlyNumber);
        }

        if (mAbbrevDayStrings != oldAbbrevDayString) {
            recalculateDayStrings();
        }
    }

    /**
     * DateUtils numbers weekdays from 1 for Sunday, like Calendar.DAY_OF_WEEK, so getDayString can
     * index by that value minus one; the trailing space separates name and number. In number-only
     * mode the strings stay as they were.
     */
    private void recalculateDayStrings() {
        if (mAbbrevDayStrings != -1) {
            for (int i = 0; i < 7; i++) {
                mDayOfWeekStrings[i] = DateUtils.getDayOfWeekString(i + 1, mAbbrevDayStrings) + " ";
            }
        }
    }

    /**
     * Uses the standard left padding when at least two paddings remain beside the label; otherwise
     * centres the label, never below zero. A 60 px column with a 50 px label and 8 px padding
     * gives (60 - 50) / 2 = 5 px.
     */
    private void recalculateDaysTopPaddingLeft(float stringWidth) {
        float padding = getResources().getDimension(R.dimen.week_bar_top_padding_left);
        if (mWidthPerDay - stringWidth < 2 * padding) {
            mDaysTopPaddingLeft = (mWidthPerDay - stringWidth) / 2;
            if (mDaysTopPaddingLeft < 0) {
                mDaysTopPaddingLeft = 0;
            }
        } else {
            mDaysTopPaddingLeft = padding;
        }
    }

    /**
     * Fills the all-day area, tints each visible column with its weekday colour or today's colour,
     * and draws the column lines there, stepping one column per day from mJulianStartDay.
     */
    private void drawAllDayAreaBGAndLines(Canvas canvas) {
        if (mRightToLeftLayout) {
            canvas.drawRect(0, mHeightBarTop + 1, mWidth - mWidthBarLeft - 1, mHeightBarTop + mHeightAllDayArea - 1, mPaintAllDayAreaBG);
        } else {
            canvas.drawRect(mWidthBarLeft + 1, mHeightBarTop + 1, mWidth, mHeightBarTop + mHeightAllDayArea - 1, mPaintAllDayAreaBG);
        }

        mCalendar.setTimeInMillis(mStartDay);
        // Weekday index into mColorBGWeekDays, wrapped back to 0 after 6 as the loop advances.
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int end;
        int tempColor;
        float position;

        // A partly scrolled view shows one more column.
        end = mTranslateX == 0.0f ? mJulianStartDay + mDayNumber : mJulianStartDay + mDayNumber + 1;

        if (mRightToLeftLayout) {
            // Right to left the first day is the rightmost column and the loop walks leftward.
            position = -mTranslateX + (mDayNumber - 1) * mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            if (i == mJulianToday) {
                // In screenshot mode a single-day view shows today in its normal weekday colour.
                if (mActivity != null && mActivity.mScreenshotMode && mDayNumber == 1) {
                    tempColor = mColorBGWeekDays[weekday];
                } else {
                    tempColor = mColorToday;
                }
            } else {
                tempColor = mColorBGWeekDays[weekday];
            }

            // Columns whose colour equals the body background need no fill.
            if (tempColor != mColorBodyBG && mDrawBGWeekdays) {
                mPaintRect.setColor(tempColor);

                if (mRightToLeftLayout) {
                    canvas.drawRect(position, mHeightBarTop + 1, position + mWidthPerDay, mHeightBarTop + mHeightAllDayArea - 1, mPaintRect);
                } else {
                    // Left to right, the first column is clipped at the left bar so its tint does
                    // not spill into the bar.
                    canvas.drawRect(position < mWidthBarLeft + 1 ? mWidthBarLeft + 1 : position, mHeightBarTop + 1, position + mWidthPerDay, mHeightBarTop + mHeightAllDayArea - 1, mPaintRect);
                }

            }

            weekday++;
            if (weekday >= 7) {
                weekday -= 7;
            }
            if (mRightToLeftLayout) {
                position -= mWidthPerDay;
            } else {
                position += mWidthPerDay;
            }
        }

        // Vertical lines
        if (mRightToLeftLayout) {
            position = -mTranslateX;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            // Left to right, lines at or left of the left bar are skipped.
            if (position > mWidthBarLeft || mRightToLeftLayout) {
                canvas.drawLine(position, mHeightBarTop + 1, position, mHeightBarTop + mHeightAllDayArea - 1, mPaintLine);
            }
            position += mWidthPerDay;
        }
    }

    /**
     * Same column walk as the all-day area, tinting the timed area from below the all-day area to
     * the bottom of the view.
     */
    private void drawBGColors(Canvas canvas) {
        mCalendar.setTimeInMillis(mStartDay);
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int end;
        int tempColor;
        float position;

        end = mTranslateX == 0.0f ? mJulianStartDay + mDayNumber : mJulianStartDay + mDayNumber + 1;

        if (mRightToLeftLayout) {
            position = -mTranslateX + (mDayNumber - 1) * mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = mJulianStartDay; i < end; i++) {
            if (i == mJulianToday) {
                if (mActivity != null && mActivity.mScreenshotMode && mDayNumber == 1) {
                    tempColor = mColorBGWeekDays[weekday];
                } else {
                    tempColor = mColorToday;
                }
            } else {
                tempColor = mColorBGWeekDays[weekday];
            }

            if (tempColor != mColorBodyBG) {
                mPaintRect.setColor(tempColor);

                if (mRightToLeftLayout) {
                    canvas.drawRect(position, mHeightBarTop + mHeightAllDayArea + 1, position + mWidthPerDay, mHeight, mPaintRect);
                } else {
                    canvas.drawRect(position < mWidthBarLeft ? mWidthBarLeft : position, mHeightBarTop + mHeightAllDayArea + 1, position + mWidthPerDay, mHeight, mPaintRect);
                }

            }

            weekday++;
            if (weekday >= 7) {
                weekday -= 7;
            }
            if (mRightToLeftLayout) {
                position -= mWidthPerDay;
            } else {
                position += mWidthPerDay;
            }
        }
    }

    /**
     * Hour lines across the timed area. The first line is the next whole hour below the top edge:
     * with mTranslateY 130 px and 100 px per hour it lies 70 px below the top, which is the 2:00
     * line. All lines are batched into one drawLines call.
     */
    private void drawHorizontalLines(Canvas canvas) {
        float startLine = mHeightBarTop + mHeightAllDayArea - mTranslateY % mHeightPerHour + mHeightPerHour;
        float[] points = new float[mNumberOfHorizontalLines * 4];

        for (int i = 0; i < mNumberOfHorizontalLines * 4; i += 4) {
            points[i] = mRightToLeftLayout ? 0 : mWidthBarLeft;
            points[i + 1] = startLine;
            points[i + 2] = mRightToLeftLayout ? mWidth - mWidthBarLeft : mWidth;
            points[i + 3] = startLine;
            startLine += mHeightPerHour;
        }
        canvas.drawLines(points, mPaintLine);

        // If no hour line ends exactly at the bottom of the event area -> draw a line there
        if (startLine != mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
            if (mRightToLeftLayout) {
                canvas.drawLine(0, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mWidth - mWidthBarLeft, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mPaintLine);
            } else {
                canvas.drawLine(mWidthBarLeft, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mWidth, mHeightBarTop + mHeightAllDayArea + mHeightForEvents, mPaintLine);
            }
        }
    }

    /**
     * Draws one line at the right edge of each shown column, shifted by mTranslateX, in a single
     * batch.
     */
    private void drawVerticalLines(Canvas canvas) {
        float[] points = new float[mDayNumber * 4];

        float position;
        if (mRightToLeftLayout) {
            position = -mTranslateX - mWidthPerDay;
        } else {
            position = -mTranslateX + mWidthBarLeft;
        }

        for (int i = 0; i < mDayNumber * 4; i += 4) {
            position += mWidthPerDay;
            points[i] = position;
            points[i + 1] = mHeightBarTop + mHeightAllDayArea;
            points[i + 2] = position;
            points[i + 3] = mHeight;
        }
        canvas.drawLines(points, mPaintLine);
    }

    /**
     * Draws a stronger line before each day that starts a week. The weekday comes from mCalendar
     * as the earlier drawing steps left it, and the flags choose whether the line covers the
     * all-day area, the timed area or both.
     */
    private void drawWeekStartDivider(Canvas canvas, boolean whiteOnTop, boolean whiteOnBottom) {
        int calendarDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int julianDay = mJulianStartDay + 1;

        int lastJulianDay;
        if (mTranslateX == 0) {
            lastJulianDay = julianDay + mDayNumber;
        } else {
            lastJulianDay = julianDay + mDayNumber + 1;
        }

        float yStart = (whiteOnTop ? mHeightBarTop : mHeightBarTop + mHeightAllDayArea);
        float yStop = (whiteOnBottom ? mHeight : mHeightBarTop + mHeightAllDayArea);

        // Each step tests the weekday held in calendarDay for column i - mJulianStartDay - 1 and
        // draws at that column's left edge.
        for(int i = julianDay; i < lastJulianDay + 1; i++) {
            if(calendarDay == mWeekStartDay) {
                float xpos;
                if (mRightToLeftLayout) {
                    xpos = -mTranslateX + mWidth - mWidthBarLeft - mWidthPerDay * (i - mJulianStartDay - 1);
                } else {
                    xpos = -mTranslateX + mWidthBarLeft + mWidthPerDay * (i - mJulianStartDay - 1);
                }
                // in left-to-right layout skip lines that would cover the time bar
                if (xpos > mWidthBarLeft || mRightToLeftLayout) {
                    canvas.drawLine(xpos, yStart, xpos, yStop, mPaintWeekStartLine);
                }
            }
            calendarDay++;
            if (calendarDay > 7) {
                calendarDay -= 7;
            }
        }
    }

    /**
     * Covers the left bar beside the all-day area with the background, or with the highlight
     * colour while the expand or collapse area is pressed, then draws the left divider and the
     * lines above and below the all-day area.
     */
    private void drawBorders(Canvas canvas) {
        float xStart;
        float lineStartX;
        if(mRightToLeftLayout) {
            lineStartX = mWidth;
            xStart = mWidth - mWidthBarLeft;
        } else {
            lineStartX = mWidthBarLeft;
            xStart = 0;
        }

        // fill bodyBG
        if (!mExpandCollapseAreaTouched) {
            canvas.drawRect(xStart, 1, lineStartX, mHeightBarTop + mHeightAllDayArea, mPaintBodyBG);
        } else {
            canvas.drawRect(xStart, 1, lineStartX, mHeightBarTop, mPaintBodyBG);

            // draw touch highlight
            mPaintRect.setColor(mColorActiveBG);
            canvas.drawRect(xStart, mHeightBarTop + 1, lineStartX, mHeightBarTop + mHeightAllDayArea, mPaintRect);
        }

        // left bar, vertical line
        canvas.drawLine(mRightToLeftLayout ? xStart : lineStartX, mHeightBarTop, (mRightToLeftLayout ? xStart : lineStartX),
                mHeight, mPaintLine);
        // all day column: horizontal line on bottom
        canvas.drawLine(0, mHeightBarTop + mHeightAllDayArea, mWidth, mHeightBarTop + mHeightAllDayArea, mPaintLine);
        // horizontal line on top
        canvas.drawLine(0, mHeightBarTop, mWidth, mHeightBarTop, mPaintLine);
    }

    /**
     * The expand icon shows when the area is collapsed, more columns exist than reserved lines and
     * the two limits differ; the collapse icon shows when expanded with more lines than the
     * collapsed limit. Both sit at the bottom of the all-day area inside the left bar.
     */
    private void drawExpandCollapse(Canvas canvas) {
        // expand
        if(((!mAllDayAreaIsExpanded && mCurrentLinesAllDayEvents < mMaxColumnAllDayEvents)
                && (mMaxFullAllDayLinesExpanded != mMaxFullAllDayLinesNotExpanded) && mIconExpand != null)) {
            if(mRightToLeftLayout) {
                mIconBoundsExpandCollapse.set(mWidth - mPaddingLeftIconExpandCollapse - mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mWidth - mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea));
            } else {
                mIconBoundsExpandCollapse.set(mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mPaddingLeftIconExpandCollapse + mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea));
            }
            mIconExpand.setBounds(mIconBoundsExpandCollapse);
            mIconExpand.draw(canvas);
        }
        // collapse
        else if(mAllDayAreaIsExpanded && mCurrentLinesAllDayEvents > mMaxFullAllDayLinesNotExpanded && mIconCollapse != null) {
            if(mRightToLeftLayout) {
                mIconBoundsExpandCollapse.set(mWidth - mPaddingLeftIconExpandCollapse - mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mWidth - mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea));
            } else {
                mIconBoundsExpandCollapse.set(mPaddingLeftIconExpandCollapse, Math.round(mHeightBarTop + mHeightAllDayArea - mIconExpandCollapseHeight),
                        mPaddingLeftIconExpandCollapse + mIconExpandCollapseWidth, Math.round(mHeightBarTop + mHeightAllDayArea));
            }
            mIconCollapse.setBounds(mIconBoundsExpandCollapse);
            mIconCollapse.draw(canvas);
        }
    }

    /**
     * Paints the hour bar over items scrolled under it, shades the dragged item's time range, and
     * writes the hour labels.
     */
    private void drawTimeBarLeft(Canvas canvas) {
        // background left bar
        if(mRightToLeftLayout) {
            canvas.drawRect(mWidth - mWidthBarLeft, (mHeightBarTop + mHeightAllDayArea), mWidth, mHeight, mPaintBodyBG);
        } else {
            canvas.drawRect(0, mHeightBarTop + mHeightAllDayArea, mWidthBarLeft, mHeight, mPaintBodyBG);
        }

        // draw shadow for dragged event
        if(mDragAndDropMode != 0 && mDraggedEvent != null
                && mDraggedEventShadowY1 != -1 && mDraggedEventShadowY2 != -1) {

            mPaintRect.setColor(mColorDraggedEventShadow);
            if(mRightToLeftLayout) {
                canvas.drawRect(mWidth - mWidthBarLeft + 1, mDraggedEventShadowY1, mWidth, mDraggedEventShadowY2, mPaintRect);
            } else {
                canvas.drawRect(0, mDraggedEventShadowY1, mWidthBarLeft - 1, mDraggedEventShadowY2, mPaintRect);
            }
        }

        // hours
        boolean compress24Hours = false;
        // When an hour is shorter than a label plus its padding, only even hours are labelled.
        if(mHeightPerHour < (mTimeAndDaysHeight + (mTimeLeftPaddingTop * 2))) {
            compress24Hours = true;
        }
        float x = 0;
        // Labels sit just below their hour line; hour 0's label is at the top of a view scrolled
        // to midnight and each hour is one hour height lower. Only labels between one hour above
        // the area top and one label height below the view bottom are drawn.
        float y = mHeightBarTop + mHeightAllDayArea + mTimeAndDaysHeight + mTimeLeftPaddingTop;
        float yMin = y - mHeightPerHour;
        float yMax = mHeight + mTimeAndDaysHeight;
        y = mHeightPerHour + yMin - mTranslateY;
        for(int h = 0; h < 24; h++) {
            if(y >= yMin && y < yMax) {
                int index;
                if(mTimeFormat24Hours) {
                    index = h;
                } else {
                    // In 12-hour format 0 shows as 12 and 13 to 23 as 1 to 11.
                    if(h == 0) {
                        index = 12;
                    } else if (h > 12) {
                        index = h - 12;
                    } else {
                        index = h;
                    }
                }
                if(!compress24Hours || (compress24Hours && (h % 2 == 0))) {
                    if(mRightToLeftLayout) {
                        x = mWidth - mTimeLeftPaddingLeft;
                        canvas.drawText(mTimeStrings[index], x, y, mPaintTimeAndDays);
                    } else {
                        x = mTimeLeftPaddingLeft;
                        canvas.drawText(mTimeStrings[index], x, y, mPaintTimeAndDays);
                    }
                }
            }
            y += mHeightPerHour;
        }
    }

    /**
     * Shades the dragged item's column in the day bar, then writes each visible day's label, bold
     * for today.
     */
    private void drawDayBarTop(Canvas canvas) {
        // draw shadow for dragged event
        if(mDragAndDropMode != 0 && mDraggedEvent != null) {
            if((mDraggedEventShadowY1 != -1 && mDraggedEventShadowY2 != -1) || mDraggedEvent.isAllDay()) {
                mPaintRect.setColor(mColorDraggedEventShadow);
                float xpos;
                if(mRightToLeftLayout) {
                    xpos = -mTranslateX + (mDayNumber * mWidthPerDay) - ((mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay) - mWidthPerDay;
                } else {
                    xpos = -mTranslateX + mWidthBarLeft + ((mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay);
                }

                canvas.drawRect(xpos, 0, xpos + mWidthPerDay, mHeightBarTop, mPaintRect);
            }
        }

        // draw Day and Numbers
        int dayNumber = getDaysToDraw();
        float x;
        if(mRightToLeftLayout) {
            x = -mTranslateX + (mDayNumber * mWidthPerDay) - mDaysTopPaddingLeft;
        } else {
            x = -mTranslateX + mWidthBarLeft + mDaysTopPaddingLeft;
        }
        // While HeaderAnimator shrinks the bar, the labels move up by the height the bar has lost.
        float y = mTimeAndDaysHeight + mDaysTopPaddingTop - (mHeightBarTopDefault - mHeightBarTop);
        mCalendar.setTimeInMillis(mStartDay);
        int calendarDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int calendarDayInMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Day-of-month numbers wrap after the start month's last day, so a start on the 30th of a
        // 31-day month shows 30, 31, 1, 2.
        int maxDayInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < dayNumber; i++) {
            if((mJulianStartDay + i) == mJulianToday) {
                canvas.drawText(getDayString(calendarDay, calendarDayInMonth), x, y, mPaintTimeAndDaysBold);
            } else {
                canvas.drawText(getDayString(calendarDay, calendarDayInMonth), x, y, mPaintTimeAndDays);
            }
            if(mRightToLeftLayout) {
                x -= mWidthPerDay;
            } else {
                x += mWidthPerDay;
            }
            if(calendarDay < 7) {
                calendarDay += 1;
            } else {
                calendarDay = 1;
            }
            if(calendarDayInMonth < maxDayInMonth) {
                calendarDayInMonth += 1;
            } else {
                calendarDayInMonth = 1;
            }
        }
    }

    /**
     * Walks the day-ordered list once: for each shown column it skips items of earlier days,
     * collects the items starting on that day and draws them, drawing today's time line first so
     * items can redraw it on top.
     */
    private void drawNonAllDayEvents(Canvas canvas) {
        // begin of week
        mCalendar.setTimeInMillis(mStartDay);
        int julianDay = mJulianStartDay;

        // draw events for each of the days
        if (mEventList != null && mEventListSize > 0) {
            int eventIndex = mIndexFirstVisibleEvent;
            int dayNumber = getDaysToDraw();
            for (int i = 0; i < dayNumber; i++, julianDay++) {
                // draw current time line
                if((mJulianStartDay + i) == mJulianToday && mDrawCurrentTimeLine) {
                    drawCurrentTimeLine(canvas, i);
                }
                // go to the first event that is in current day or later
                while (eventIndex < mEventListSize &&
                        mEventList.get(eventIndex).getStartDay() < julianDay) {
                    eventIndex++;
                }
                if (eventIndex < mEventListSize) {
                    int eventIndexFrom = eventIndex;
                    int eventIndexTo = eventIndexFrom;
                    // find the end of the events of the current day
                    while (eventIndexTo < mEventListSize &&
                            mEventList.get(eventIndexTo).getStartDay() == julianDay) {
                        eventIndexTo++;
                    }

                    // draw events for one day
                    if (eventIndexFrom <= eventIndexTo - 1) {
                        drawEventsForDay(canvas, i, eventIndexFrom, eventIndexTo - 1);
                    }
                    eventIndex = eventIndexTo;
                }
            }
        }
    }

    /**
     * Draws the timed items of one column and, if enabled, small triangles at the top or bottom
     * for items scrolled out of view; drawOneEvent reports their colours through mColorTriangleTop
     * and mColorTriangleBottom, which start at -1 for none.
     */
    private void drawEventsForDay(Canvas canvas, int currentDay, int eventsIndexFrom, int eventsIndexTo) {

        mColorTriangleTop = -1;
        mColorTriangleBottom = -1;
        for(int eventInDay = eventsIndexFrom; eventInDay <= eventsIndexTo; eventInDay++) {

            BaseItem event = mEventList.get(eventInDay);
            if(!event.drawAsAllDay()) {
                drawOneEvent(canvas, event, currentDay, eventInDay, false);
            }
        }

        // draw small triangle if event with start_today not visible
        if(mColorTriangleTop != -1 && mShowArrowsToOutOfSightEvents) {
            if(mRightToLeftLayout) {
                float xLeftStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1);
                drawTriangle(xLeftStart + mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mPaddingTriangle,
                        mColorTriangleTop, canvas, false);
            } else {
                float xRightStart = -mTranslateX + mWidthBarLeft + ((currentDay + 1) * mWidthPerDay) - mTriangleWidth;
                drawTriangle(xRightStart - mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mPaddingTriangle,
                        mColorTriangleTop, canvas, false);
            }
        }
        // draw small triangle if event not visible and goes until end_day
        if(mColorTriangleBottom != -1 && mShowArrowsToOutOfSightEvents) {
            if(mRightToLeftLayout) {
                float xLeftStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1);
                drawTriangle(xLeftStart + mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mHeightForEvents - mTriangleHeight - mPaddingTriangle,
                        mColorTriangleBottom, canvas, true);
            } else {
                float xRightStart = -mTranslateX + mWidthBarLeft + ((currentDay + 1) * mWidthPerDay) - mTriangleWidth;
                drawTriangle(xRightStart - mPaddingTriangle,
                        mHeightBarTop + mHeightAllDayArea + mHeightForEvents - mTriangleHeight - mPaddingTriangle,
                        mColorTriangleBottom, canvas, true);
            }
        }
    }

    /**
     * Draws today's time line, density plus one pixel thick, and stores its span for drawOneEvent.
     */
    private void drawCurrentTimeLine(Canvas canvas, int currentDay) {
        float xStart, xStop;
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        if(mRightToLeftLayout) {
            xStart = -mTranslateX + mWidthPerDay * (mDayNumber - currentDay - 1) + 1;
        } else {
            xStart = -mTranslateX + mWidthBarLeft + ((currentDay) * mWidthPerDay) + 1;
        }
        xStop = xStart + mWidthPerDay - 2;

        float start = (mCalendar.get(Calendar.HOUR_OF_DAY) * 60) +  mCalendar.get(Calendar.MINUTE);
        mCurrentTimeLineY1 = mHeightBarTop + mHeightAllDayArea + (start * mHeightPerMinute) - mTranslateY;
        mCurrentTimeLineY2 = mCurrentTimeLineY1 + getResources().getDisplayMetrics().density + 1;

        // only draw if the current time line is in the visible view
        boolean draw = false;
        if(mCurrentTimeLineY2 >= mHeightBarTop + mHeightAllDayArea
                && mCurrentTimeLineY1 <= mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
            draw = true;
        }
        if(draw) {
            canvas.drawRect(xStart, mCurrentTimeLineY1, xStop, mCurrentTimeLineY2, mPaintCurrentTimeLine);
        }
    }

    /**
     * @param startDay The day relative to mJulianStartDay, so if this value is 1 this event
     *                 is drawn in the column the second most left.
     * @param isDragged Is dragged event drawn at its dragged position or not.
     */
    private void drawOneEvent(Canvas canvas, BaseItem item, int startDay, int itemIndex, boolean isDragged) {
        // While moving, or while moving a placed copy, the item at the dragged index is left out
        // of this pass; drawDraggedEvent draws it at the finger.
        if (itemIndex == mDraggedEventIndex && !isDragged && (mDragAndDropMode == 1 || mDragAndDropMode == 2 && mDragAndDropResizeAndMoveCopiedEvent)) {
            return;
        }
        if (item.isMarkedForDeletion()) {
            return;
        }

        int startMinutes = item.getStartMinute();
        int endMinutes = item.getEndMinute();

        // A continuation segment of a multi-day item starts at midnight, and a segment that
        // continues into the next day ends at midnight.
        if (item.isMultiDayDuplicate()) {
            startMinutes = 0;
        }
        if (item.getEndDay() > item.getStartDay()) {
            endMinutes = 24 * 60;
        }

        float left;
        float right;
        int maxColumns = item.getMaxColumns();

        // Horizontal placement: a lone item fills the column minus one pixel each side;
        // overlapping mode indents column c by c quarter widths and lets it reach the column's
        // right edge; otherwise the columns split the width with 2 px gaps.
        if (maxColumns == 1) {
            // No other event at the same times...
            if (mRightToLeftLayout) {
                left = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) + 1.0f;
            } else {
                left = -mTranslateX + mWidthBarLeft + mWidthPerDay * startDay + 1.0f;
            }
            right = left + mWidthPerDay - 2.0f;
        } else {
            int col = item.getColumn();
            if (mOverlappingItemsMode) {
                if (mRightToLeftLayout) {
                    left = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) + 1.0f;
                } else {
                    left = -mTranslateX + mWidthBarLeft + mWidthPerDay * startDay + 1.0f + (col * mIndentOverlapping);
                }
                if (mRightToLeftLayout) {
                    right = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) - 1.0f + (mWidthPerDay - col * mIndentOverlapping);
                } else {
                    right = -mTranslateX + mWidthBarLeft + mWidthPerDay * (startDay + 1) - 1.0f;
                }
            } else {
                // A 100 px column with 3 columns gives (98 - 4) / 3 = 31.3 px per item, with
                // column 1 starting 33.3 px in.
                float eventWidth = (mWidthPerDay - 2.0f - 2 * (maxColumns - 1)) / maxColumns;
                if (mRightToLeftLayout) {
                    left = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) + 1.0f + (mWidthPerDay - (col * (eventWidth + 2.0f)) - eventWidth);
                } else {
                    left = -mTranslateX + mWidthBarLeft + mWidthPerDay * startDay + 1.0f + (col * (eventWidth + 2.0f));
                }
                right = left + eventWidth;
            }
        }

        // Leave 1 pixel for the gridlines.
        float top = mHeightBarTop + mHeightAllDayArea + startMinutes * mHeightPerMinute - mTranslateY + 1.0f;
        float bottom = mHeightBarTop + mHeightAllDayArea + endMinutes * mHeightPerMinute - mTranslateY - 1.0f;
        if (bottom - top < mEventMinHeight) {   // Keep the event height above mEventMinHeight.
            bottom = top + mEventMinHeight;
            // Check if we extend the bottom below the end of the day.
            float endOfDayY = mHeightBarTop + mHeightAllDayArea + mHeightPerHour * 24 - mTranslateY;
            if (bottom > endOfDayY) {
                top = endOfDayY - mEventMinHeight;
                bottom = top + mEventMinHeight;
            }
        }

        // During an active drag the item follows mDraggedEventX and mDraggedEventY, keeps its
        // height and takes a full column width.
        if (isDragged && mDragActive) {
            left = mDraggedEventX;
            right = left + mWidthPerDay - 2.0f;
            bottom = mDraggedEventY + (bottom - top);
            top = mDraggedEventY;
        }

        // An item entirely above or below the timed area is not drawn; it only sets the triangle
        // colour for its side.
        boolean drawTriangleBar = bottom < mHeightBarTop + mHeightAllDayArea || top > mHeightBarTop + mHeightAllDayArea + mHeightForEvents;
        boolean drawEvent = bottom >= mHeightBarTop + mHeightAllDayArea && top <= mHeightBarTop + mHeightAllDayArea + mHeightForEvents;
        // Left edge used for drawing; outside of the visible area this is just the event's left edge.
        float drawingLeft = left;
        if (drawEvent) {
            TextPaint textPaint;
            boolean drawFrame;
            // Tasks get no filled background; their text uses the item colour, faded when past, or
            // black or white while dragged.
            if (item instanceof Task) {
                drawFrame = false;
                textPaint = mPaintTaskText;
                boolean whiteColor = mEventTextColorAlwaysBlack || mAdjustEventTextColor && !item.getTextColorOnColoredBgIsWhite();
                if (!isDragged && mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mPaintTaskText.setColor(ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha));
                } else {
                    mPaintTaskText.setColor(isDragged ? (whiteColor ? Color.BLACK : Color.WHITE) : item.getTextColorOnBlankBg());
                }
            } else {
                Event thisEvent = (Event) item;
                // Items with availability 1 while status is indicated, or all items in frame-only
                // mode, are drawn as an outline with text in the item's blank-background colour; a
                // highlighted one switches back to a filled rectangle with white text.
                drawFrame = (thisEvent.getAvailability() == 1 && mIndicateStatus) || mOnlyDrawFrame;
                if (drawFrame) {
                    // Draw the text of the event in a color which depends on the background.
                    textPaint = mPaintColoredText;
                    if (isHighlighted(item) && !isDragged) {
                        mPaintColoredText.setColor(Color.WHITE);
                        drawFrame = false;
                    } else {
                        mPaintColoredText.setColor(item.getTextColorOnBlankBg());
                    }
                } else {
                    textPaint = getTextPaint(item);
                }
            }

            float currentTextMinWidth = mTextMinWidth;
            float textLayoutSpaceInVertical = mTextLayoutExtraSpace;
            // Adjust the vertical size of text layout so we keep a min space between text and bottom edge.

            float textLayoutHeight = bottom + textLayoutSpaceInVertical - (top - mTextPaddingReduceVertical + mTextPadding);
            // The text area starts one padding below the top edge, pulled up by the reduce amount,
            // and extends a little past the bottom; textLayoutHeight limits how many lines are
            // shown.
            mRect.set(Math.round(left + mTextPadding), Math.round(top - mTextPaddingReduceVertical + mTextPadding), Math.round(right - mTextPadding), Math.round(bottom + mTextLayoutExtraSpace));

            StaticLayout layout;
            boolean isSolo = false;
            // Items too short for two lines put time and title on one line.
            if (mShowTimes && !(bottom - top >= mEventMinHeightTwoLines)) {
                isSolo = true;
                if (mRightToLeftLayout) {
                    // Right to left, the minimum width is raised to the width of the title's first
                    // word, plus the emoticon if any, so the time is only shown while that word
                    // still fits.
                    String actualText = item.getEventTitleOrNoTitle(mContext);
                    if (actualText != null) {
                        int index = actualText.indexOf(" ");
                        if (index != -1) {
                            actualText = actualText.substring(0, index);
                        }
                        textPaint.getTextBounds(actualText, 0, actualText.length(), mBounds);
                        float currentTextWidth = mBounds.width();
                        if (mDrawEmoticon && item instanceof Event) {
                            if (((Event) item).getEmoticon() != 0) {
                                currentTextWidth += mEmoticonSize + (2 * mTextPadding);
                            }
                        }
                        currentTextMinWidth = Math.max(currentTextWidth, currentTextMinWidth);
                    }
                    layout = getEventLayout(mLayouts, itemIndex, item, textPaint, mRect, mRect.width(), true, isDragged, currentTextMinWidth);
                } else {
                    // Left to right, the layout is made five view widths wide so the line does not
                    // wrap, while the real width is passed on to decide whether the time fits; the
                    // rectangle is restored afterwards and clipping hides the overflow.
                    int rightOffset = mWidth * 5;
                    mRect.right += rightOffset;
                    layout = getEventLayout(mLayouts, itemIndex, item, textPaint, mRect, mRect.width() - rightOffset, true, isDragged, mTextMinWidth);
                    mRect.right -= rightOffset;
                }
            } else {
                // Items starting above the timed area move their text down to the area top when
                // enough of them remains below it; otherwise the text keeps a fixed block at the
                // item's bottom, so some of it stays visible while the item scrolls away.
                int allDayFreeTop = Math.round(mHeightBarTop + mHeightAllDayArea + 1.0f - mTextPaddingReduceVertical + mTextPadding);
                if (mRect.top < allDayFreeTop && mRect.bottom - allDayFreeTop > mEventMinVerticalTextAreaBeforeScroll) {
                    // Event starts above the free space.
                    textLayoutHeight -= allDayFreeTop - mRect.top;
                    mRect.top = allDayFreeTop;
                } else if (mRect.top < allDayFreeTop) {
                    // We need to crop the top of the event so we show some height of the event
                    // even when it is completely above the visible area.
                    textLayoutHeight -= mRect.bottom - mEventMinVerticalTextAreaBeforeScroll - mRect.top;
                    mRect.top = Math.round(mRect.bottom - mEventMinVerticalTextAreaBeforeScroll);
                }
                layout = getEventLayout(mLayouts, itemIndex, item, textPaint, mRect, mRect.width(), false, isDragged, mTextMinWidth);
            }
            drawingLeft = mRightToLeftLayout ? left : Math.max(mWidthBarLeft + 1.0f, left); // Draw after the left bar
            // Drawing is clipped to the timed area, one pixel inside it.
            float drawingTop = Math.max(mHeightBarTop + mHeightAllDayArea + 1.0f, top); // Draw after the top bar
            float drawingBottom = Math.min(mHeightBarTop + mHeightAllDayArea + mHeightForEvents - 1.0f, bottom);

            // If we don't check if right is greater than drawingLeft we get no rect but a line if right equals drawingLeft.
            if (mDragAndDropMode == 1 && !item.isCanModify()) {
                // Read-only items are greyed in move mode; the following branches give the copy
                // source and highlighted items the active colour, and other filled items their own
                // colour, faded or lightened when past.
                mPaintRect.setColor(mColorDisabledEvents);
            } else if (mDragAndDropMode == 2 && itemIndex == mDraggedEventIndex && !isDragged) {
                mPaintRect.setColor(mColorActiveIndicator);
            } else if (isHighlighted(item) && !isDragged) {
                mPaintRect.setColor(mColorActiveIndicator);
            } else if (!drawFrame || (isDragged && mDraggedEventShowHandles)) {
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    if (mOverlappingItemsMode) {
                        if (mIsDarkTheme) {
                            mPaintRect.setColor(ColorUtil.getDarkerCalendarColor(item.getColor()));
                        } else {
                            mPaintRect.setColor(ColorUtil.getLighterCalendarColor(item.getColor(), 0.45f));
                        }
                    } else {
                        mPaintRect.setColor(ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha));
                    }
                } else {
                    mPaintRect.setColor(item.getColor());
                }
            }

            // Nothing is drawn when clipping leaves no width, which happens for items scrolled
            // under the left bar.
            if (right > drawingLeft) {
                int emoticon = 0;
                if (mDrawEmoticon && item instanceof Event) {
                    emoticon = ((Event) item).getEmoticon();
                } else if (mDrawEmoticon) {
                    emoticon = ((Task) item).getEmoticon();
                }

                // Event emoticons need room for the time plus the emoticon on multi-line layouts,
                // or for the minimum text plus the emoticon on one line; task emoticons only need
                // the minimum text width.
                boolean showEmoticon = false;
                if (item instanceof Event) {
                    if (emoticon != 0 && (layout.getLineCount() != 1 && mRect.width() >= mTimeTextWidth + mEmoticonSize
                            || (layout.getLineCount() == 1 || isSolo) && (mRect.width() >= mEmoticonSize + currentTextMinWidth))) {
                        showEmoticon = true;
                    }
                } else {
                    if (emoticon != 0 && mRect.width() >= currentTextMinWidth) {
                        showEmoticon = true;
                    }
                }
                boolean fitsText = true;

                Drawable taskCheckbox = null;
                boolean drawTaskCheckbox = false;

                // The task checkbox is drawn only if the width after padding exceeds one checkbox,
                // or two checkboxes when an emoticon shares the line.
                if (item instanceof Task) {
                    taskCheckbox = (((Task) item).isStatus()) ? mTaskActiveCheckbox : mTaskInactiveCheckbox;
                    if (showEmoticon) {
                        drawTaskCheckbox = right - (2 * mTextPadding) - drawingLeft > mTaskCheckboxWidth * 2;
                    } else {
                        drawTaskCheckbox = right - (2 * mTextPadding) - drawingLeft > mTaskCheckboxWidth;
                    }
                }

                // A dragged item is drawn at alpha 190, over a background patch while it rests,
                // and the drawn span is stored for the hour bar shade.
                if (isDragged) {
                    // Draw the dragged event in a transparent color.
                    if (!mDragActive) {
                        // Cover what lies below the dragged event.
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintBodyBG);
                    }
                    // Transparent background of the dragged event.
                    if (drawFrame) {
                        mPaintBodyBG.setAlpha(190);
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintBodyBG);
                        mPaintBodyBG.setAlpha(255);
                        mPaintRectBorder.setColor(item.getTextColorOnBlankBg());
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintRectBorder);
                    } else {
                        mPaintRect.setAlpha(190);
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintRect);
                        mPaintRect.setAlpha(255);
                    }
                    // drawTimeBarLeft, which runs later in doDraw, reads this span.
                    mDraggedEventShadowY1 = drawingTop;
                    mDraggedEventShadowY2 = drawingBottom;
                } else if (drawTaskCheckbox) {
                    // The task line is drawn in the text color of the task.
                    if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                        mPaintRect.setColor(ColorUtils.setAlphaComponent(item.getTextColorOnBlankBg(), mFadePastEventsAlpha));
                    } else {
                        mPaintRect.setColor(item.getTextColorOnBlankBg());
                    }
                    // In overlapping mode, a task above column 0 gets a background and outline so
                    // it covers the item beneath.
                    if (mOverlappingItemsMode && maxColumns > 1 && item.getColumn() > 0) {
                        float borderRight = right;
                        if (mUseForPrinting) {
                            if (startDay == mDayNumber - 1) {
                                borderRight -= mPaddingAllDayEvent;
                            }
                        }
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom + mTaskLine, mPaintBodyBG);
                        mPaintRectBorder.setColor(item.getTextColorOnBlankBg());
                        canvas.drawRect(drawingLeft, drawingTop, borderRight, drawingBottom + mTaskLine, mPaintRectBorder);
                    }
                    // The task line on top of the task.
                    canvas.drawRect(drawingLeft, drawingTop, right, drawingTop + mTaskLine, mPaintRect);
                } else if (drawFrame) {
                    // When printing, the border of the last day column is moved inwards.
                    float borderRight = right;
                    // When printing, the outline of the last column is moved in by the all-day
                    // padding.
                    if (mUseForPrinting) {
                        if (startDay == mDayNumber - 1) {
                            borderRight -= mPaddingAllDayEvent;
                        }
                    }
                    canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintBodyBG);
                    mPaintRectBorder.setColor(item.getTextColorOnBlankBg());
                    canvas.drawRect(drawingLeft, drawingTop, borderRight, drawingBottom, mPaintRectBorder);
                } else {
                    // Draw a filled rectangle in the color of the event.
                    canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintRect);
                    if (mOverlappingItemsMode && maxColumns > 1 && item.getColumn() > 0) {
                        canvas.drawRect(drawingLeft, drawingTop, right, drawingBottom, mPaintOverlappingBorder);
                    }
                }

                // Redraws today's time line over this item where the line falls inside it.
                if (mJulianStartDay + startDay == mJulianToday && mCurrentTimeLineY1 >= drawingTop && mCurrentTimeLineY2 <= drawingBottom && !isDragged) {
                    // Draw a line at the current time for the current day column.
                    canvas.drawRect(drawingLeft, mCurrentTimeLineY1, right, mCurrentTimeLineY2, mPaintCurrentTimeLine);
                }

                // Emoticons are sized like the text, and made smaller when the title font is
                // enlarged.
                int emoticonSize = (int) textPaint.getTextSize();
                if (mFontSizeTitleFactor > 1.0f) {
                    emoticonSize = (int) (emoticonSize - mFontSizeTitleFactor*mEmoticonPaddingTop);
                }
                //Draw checkbox and emoticon if there is enough space
                if (drawTaskCheckbox && showEmoticon) {
                    int taskCheckBoxBottomHight = mTaskCheckboxHeight;
                    int taskCheckboxWidth = mTaskCheckboxWidth;

                    // If the text does not fit beside the icons, the icons are centred instead and
                    // no text is drawn.
                    fitsText = (right - left - 2 * taskCheckboxWidth - mTextPadding >= mTextMinWidth);
                    int time = 5;
                    if (mDayNumber < 4) {
                        time = 5;
                    } else {
                        time = 4;
                    }

                    // The checkbox sits three fifths (up to three days) or three quarters (more
                    // days) of the way down the free height of the text area.
                    int taskTop = mRect.top + (mRect.bottom - mRect.top - taskCheckBoxBottomHight) * 3 / time;

                    int taskLeft = (mRightToLeftLayout) ? mRect.right - taskCheckboxWidth: mRect.left;

                    if (!fitsText) {
                        if (mRightToLeftLayout) {
                            taskLeft -= (mRect.right - mRect.left - (2 * taskCheckboxWidth)) / 2;
                        } else {
                            taskLeft += (mRect.right - mRect.left - (2 * taskCheckboxWidth)) / 2;
                        }
                    }

                    // A tinted bitmap copy of the checkbox is made for each draw so it matches the
                    // text colour.
                    Drawable taskCheckboxCopy = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox, textPaint.getColor(), 0,0));

                    taskCheckboxCopy.setBounds(taskLeft, taskTop, taskLeft + taskCheckboxWidth, taskTop + taskCheckBoxBottomHight);

                    taskCheckboxCopy.draw(canvas);

                    int emoPadding = (int) ((mRightToLeftLayout) ? taskLeft - (taskCheckboxWidth + mTextPadding) : taskLeft + (taskCheckboxWidth + mTextPadding));

                    if (!fitsText)
                        emoPadding = (int) ((mRightToLeftLayout) ? emoPadding - mTextPadding : emoPadding + mTextPadding);

                    Drawable emoticonBitmap = ContextCompat.getDrawable(mContext, emoticon);
                    emoticonBitmap.setBounds(emoPadding, taskTop, emoPadding + taskCheckboxWidth, taskTop + taskCheckBoxBottomHight);

                    emoticonBitmap.draw(canvas);
                } else if (drawTaskCheckbox) {
                    int taskCheckBoxBottomHight = mTaskCheckboxHeight;
                    int taskCheckboxWidth = mTaskCheckboxWidth;

                    fitsText = (right - left - taskCheckboxWidth - mTextPadding >= mTextMinWidth);
                    int time = 5;
                    if (mDayNumber < 4) {
                        time = 5;
                    } else {
                        time = 4;
                    }

                    int taskTop = mRect.top + (mRect.bottom - mRect.top - taskCheckBoxBottomHight) * 3 / time;
                    int taskLeft = (mRightToLeftLayout) ? mRect.right - taskCheckboxWidth: mRect.left;

                    if (!fitsText) {
                        if (mRightToLeftLayout) {
                            taskLeft -= (mRect.right - mRect.left - (taskCheckboxWidth)) / 2;
                        } else {
                            taskLeft += (mRect.right - mRect.left - (taskCheckboxWidth)) / 2;
                        }
                    }

                    Drawable taskCheckboxCopy = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox, textPaint.getColor(), 0, 0));

                    taskCheckboxCopy.setBounds(taskLeft, taskTop, taskLeft + taskCheckboxWidth, taskTop + taskCheckBoxBottomHight);

                    taskCheckboxCopy.draw(canvas);
                } else if (showEmoticon) {
                    fitsText = (right - left - emoticonSize - mTextPadding >= mTextMinWidth);

                    // The emoticon is inset from the top only when the text area is tall enough
                    // for it plus the inset on both sides.
                    int emoTop = (mRect.bottom - mRect.top - mEmoticonPaddingTop * 2 >= emoticonSize)
                            ? mRect.top + mEmoticonPaddingTop : mRect.top;
                    int emoLeft = (mRightToLeftLayout) ? mRect.right - emoticonSize : mRect.left;
                    if (!fitsText) {
                        if (mRightToLeftLayout) {
                            emoLeft -= (mRect.right - mRect.left - emoticonSize) / 2;
                        } else {
                            emoLeft += (mRect.right - mRect.left - emoticonSize) / 2;
                        }
                    }

                    Drawable emoticonBitmap = ContextCompat.getDrawable(mContext, emoticon);
                    emoticonBitmap.setBounds(emoLeft, emoTop, emoLeft + emoticonSize, emoTop + emoticonSize);

                    emoticonBitmap.draw(canvas);
                } else if (!(item instanceof Task) && right - left >= mTextMinWidth) {
                    fitsText = true;
                } else {
                    fitsText = false;
                }

                // Text starts after the icons, and task text also moves down below the task's top
                // line.
                if (layout != null && fitsText) {
                    if (item instanceof Task) {
                        mRect.top += mTaskLine;
                        mRect.bottom += mTaskLine;

                        if (drawTaskCheckbox && showEmoticon) {
                            if (mRightToLeftLayout) {
                                mRect.left -= mTaskCheckboxWidth * 2 + 2 * mTextPadding;
                            } else {
                                mRect.left += mTaskCheckboxWidth * 2 + 2 * mTextPadding;
                            }
                        } else if (drawTaskCheckbox) {
                            if (mRightToLeftLayout) {
                                mRect.left -= (mTaskCheckboxWidth + mTextPadding);
                            } else  {
                                mRect.left += (mTaskCheckboxWidth + mTextPadding);
                            }
                        }
                    }

                    if (item instanceof Event && showEmoticon) {
                        if (mRightToLeftLayout) {
                            mRect.left -= (emoticonSize + mEmoticonPaddingTop);
                        } else {
                            mRect.left += (emoticonSize + mEmoticonPaddingTop);
                        }
                    }

                    // Only whole lines whose bottoms fit in textLayoutHeight are shown; line
                    // bottoms of 14, 28 and 42 with a height of 35 show two lines.
                    int textLayoutWidth = mRect.right - mRect.left;
                    int visibleLineBottom = 0;
                    int lineCount = layout.getLineCount();
                    for (int i = 0; i < lineCount; i++) {
                        int lineBottom = layout.getLineBottom(i);
                        if (lineBottom <= textLayoutHeight) {
                            visibleLineBottom = lineBottom;
                        } else {
                            break;
                        }
                    }

                    // The canvas is moved to the text origin and clipped to the visible lines;
                    // right to left the clip starts after the icon space.
                    canvas.save();
                    canvas.translate(mRect.left, mRect.top);
                    mRect.left = mRightToLeftLayout && drawTaskCheckbox ? (showEmoticon ? Math.round(mTaskCheckboxWidth * 2 + 2 * mTextPadding) : Math.round(mTaskCheckboxWidth + mTextPadding))
                            : mRightToLeftLayout && showEmoticon ? Math.round(emoticonSize + mTextPadding) : 0;
                    mRect.right = textLayoutWidth;
                    mRect.top = 0;
                    // The line bottom of the text layout is not exact enough, so two pixels are
                    // added to avoid partially clipped letters at the bottom.
                    int correction = 2;
                    mRect.bottom = visibleLineBottom + correction;
                    canvas.clipRect(mRect);   // Clip the text by the given rectangle.
                    layout.draw(canvas);
                    canvas.restore();
                }
            }
        } else if (drawTriangleBar) {
            // The triangle keeps the item colour while every hidden item on that side shares it,
            // and switches to the default colour once colours differ; past items are faded.
            if (bottom < mHeightBarTop + mHeightAllDayArea) {
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mColorTriangleTop = (mColorTriangleTop == -1 || mColorTriangleTop == item.getColor()) ? ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha) : ColorUtils.setAlphaComponent(mColorTriangleDefault, mFadePastEventsAlpha);
                } else {
                    mColorTriangleTop = (mColorTriangleTop == -1 || mColorTriangleTop == item.getColor()) ? item.getColor() : mColorTriangleDefault;
                }
            } else if (top > mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mColorTriangleBottom = (mColorTriangleBottom == -1 || mColorTriangleBottom == item.getColor()) ? ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha) : ColorUtils.setAlphaComponent(mColorTriangleDefault, mFadePastEventsAlpha);
                } else {
                    mColorTriangleBottom = (mColorTriangleBottom == -1 || mColorTriangleBottom == item.getColor()) ? item.getColor() : mColorTriangleDefault;
                }
            }
        }

        // Draw the top and bottom handles of the resize rectangle of the dragged event.
        if (isDragged && mDraggedEventShowHandles) {
            // Handles belong only to the selected item in a drag mode, with thin lines along its
            // top and bottom edges.
            if (top + mHandleTopBottomLineHeight > mHeightBarTop + mHeightAllDayArea && top < mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
                // Top line of the dragged event.
                canvas.drawRect(drawingLeft, top, right, top + mHandleTopBottomLineHeight, mPaintRect);
            }

            if (bottom - mHandleTopBottomLineHeight < mHeightBarTop + mHeightAllDayArea + mHeightForEvents && bottom > mHeightBarTop + mHeightAllDayArea) {
                // Bottom line of the dragged event.
                canvas.drawRect(drawingLeft, bottom - mHandleTopBottomLineHeight, right, bottom, mPaintRect);
            }

            // Handle size is measured from the bitmap on first use.
            if (mHandleWidth == 0) {
                mHandleWidth = mBitmapHandleTop.getScaledWidth(canvas);
                mHandleHeight = mBitmapHandleTop.getScaledHeight(canvas);
            }

            // Places the handle bitmaps relative to the item's top-left and bottom-right corners.
            mHandleTopX = left - mHandleWidth / 2.36f;
            mHandleTopY = top - mHandleHeight / 1.335f;
            mHandleBottomX = right - mHandleWidth / 1.85f;
            mHandleBottomY = bottom - mHandleHeight / 3.92f;

            // Keep the top handle visible when the event is moved out of the screen.
            if (mRightToLeftLayout) {
                if (drawingLeft < 0f)
                    mHandleTopX = Math.max(mHandleTopX, -(mHandleWidth / 3.1f)) + drawingLeft;
                else
                    mHandleTopX = Math.max(mHandleTopX, -(mHandleWidth  / 3.1f));
            } else {
                if (left < drawingLeft)
                    mHandleTopX = Math.max(mHandleTopX, mWidthBarLeft - (mHandleWidth  / 3.1f)) - (drawingLeft - left);
                else
                    mHandleTopX = Math.max(mHandleTopX, mWidthBarLeft - (mHandleWidth  / 3.1f));
            }

            // Keep the bottom handle visible when the event is moved out of the screen.
            if (mRightToLeftLayout) {
                if (right > mWidth - mWidthBarLeft) {
                    mHandleBottomX = Math.min(mHandleBottomX, mWidth- mWidthBarLeft - (mHandleWidth / 1.55f)) + (right - mWidth + mWidthBarLeft);
                } else {
                    mHandleBottomX = Math.min(mHandleBottomX, mWidth- mWidthBarLeft - (mHandleWidth / 1.55f));
                }
            } else {
                if (right > mWidth) {
                    mHandleBottomX = Math.min(mHandleBottomX, mWidth - (mHandleWidth / 1.55f)) + (right - mWidth);
                } else {
                    mHandleBottomX = Math.min(mHandleBottomX, mWidth - (mHandleWidth / 1.55f));
                }
            }

            // The top handle is drawn only on the item's first day and the bottom handle only when
            // the item starts and ends on the same day, each only while visible in the timed area.
            if (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getStartDay() && ((!mRightToLeftLayout && mHandleTopX < mWidth && mHandleTopX + mHandleWidth > mWidthBarLeft) || (mRightToLeftLayout && mHandleTopX < mWidth - mWidthBarLeft && (mHandleTopX + mHandleWidth) > 0)) && mHandleTopY < mHeight && (mHandleTopY + mHandleHeight) > (mHeightBarTop + mHeightAllDayArea)) {
                // At the top middle
                canvas.drawBitmap(mBitmapHandleTop, mHandleTopX, mHandleTopY, mPaintRect);
            }

            if (mDraggedEvent.getStartDay() == mDraggedEvent.getEndDay() && ((!mRightToLeftLayout && mHandleBottomX < mWidth && mHandleBottomX + mHandleWidth > mWidthBarLeft) || (mRightToLeftLayout && mHandleBottomX < mWidth - mWidthBarLeft && (mHandleBottomX + mHandleWidth) > 0)) && mHandleBottomY < mHeight && (mHandleBottomY + mHandleHeight) > (mHeightBarTop + mHeightAllDayArea)) {
                // At the bottom right
                canvas.drawBitmap(mBitmapHandleBottom, mHandleBottomX, mHandleBottomY, mPaintRect);
            }
        }
    }

    /**
     * Text paint for filled items: black when the setting or the background asks for dark text,
     * white otherwise; past items in both cases follow the theme, black in dark themes and white
     * in light ones.
     */
    private TextPaint getTextPaint(BaseItem event) {
        boolean switchColors = mEventTextColorAlwaysBlack || (mAdjustEventTextColor && !event.getTextColorOnColoredBgIsWhite());
        if(switchColors) {
            if(mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                return mIsDarkTheme ? mPaintBlackText : mPaintWhiteText;
            } else {
                return mPaintBlackText;
            }
        } else {
            if(mFadePastEvents && EventUtil.eventIsInPast(event, mContext)) {
                return mIsDarkTheme ? mPaintBlackText : mPaintWhiteText;
            } else {
                return mPaintWhiteText;
            }
        }
    }

    /**
     * Number of all-day columns drawn as full rows. When the columns exceed the limit by exactly
     * one, that column gets its own row; otherwise all columns at or above the limit share one
     * overflow row. With limit 3, 4 columns give 4 rows and 5 columns give 3 rows plus a shared
     * one.
     */
    private int getMaxSlot() {
        int slotCount;
        if(mAllDayAreaIsExpanded) slotCount = mMaxFullAllDayLinesExpanded;
        else slotCount = mMaxFullAllDayLinesNotExpanded;

        if(mMaxColumnAllDayEvents == slotCount + 1) {
            return slotCount + 1;
        } else {
            return slotCount;
        }
    }

    /**
     * A partly scrolled view shows one more column.
     */
    private int getDaysToDraw() {
        return mTranslateX == 0 ? mDayNumber : mDayNumber + 1;
    }

    /**
     * Draws the dragged item above the rest: all-day items in their row, at the finger or at their
     * column, and timed items through drawOneEvent in the current day's column.
     */
    private void drawDraggedEvent(Canvas canvas) {
        if(mDraggedEventIndex == -1 || mDraggedEvent == null) return;

        mDraggedEventShadowY1 = -1;
        mDraggedEventShadowY2 = -1;

        if(mDraggedEvent.isAllDay()) {
            int daysToDraw = getDaysToDraw();
            int evDayNumber = mDraggedEventCurrentJulianDay - mJulianStartDay;
            // The row is capped to the reserved lines, so an item dragged out of the overflow row
            // stays visible.
            int slot =  Math.min(mDraggedEvent.getColumn(), mCurrentLinesAllDayEvents - 1);
            // Span in columns, limited so it runs at most one column past the shown days.
            int amountOfDays = Math.min(getDaysForEvent(mDraggedEvent), daysToDraw + 1 - evDayNumber);

            int left, right;
            // A continuation segment has no inset at its start, and a bar running past the view
            // none at its end.
            float paddingStart = mDraggedEvent.isMultiDayDuplicate() ? -1 : mPaddingAllDayEvent;
            float paddingEnd = evDayNumber + amountOfDays - 1 <= daysToDraw ? mPaddingAllDayEvent : -1;
            if(mDragActive) {
                left = mRightToLeftLayout
                        ? Math.round(mDraggedEventX - ((amountOfDays-1) * mWidthPerDay) + paddingEnd)
                        : Math.round(mDraggedEventX + paddingStart);
                right = mRightToLeftLayout
                        ? Math.round(mDraggedEventX + mWidthPerDay - paddingStart)
                        : Math.round(mDraggedEventX + (mWidthPerDay * amountOfDays) - paddingEnd);
            } else {
                left = mRightToLeftLayout
                        ? Math.round((mDayNumber - evDayNumber - amountOfDays) * mWidthPerDay - mTranslateX + paddingEnd)
                        : Math.round(mWidthBarLeft + (evDayNumber * mWidthPerDay) - mTranslateX + paddingStart);
                right = mRightToLeftLayout
                        ? Math.round((mDayNumber - evDayNumber) * mWidthPerDay - mTranslateX - paddingStart)
                        : Math.round(mWidthBarLeft + ((evDayNumber + amountOfDays) * mWidthPerDay) - mTranslateX - paddingEnd);
            }

            // The placeholder, and a one-day item alone in its row, are two rows high, as in
            // drawAllDayEventsForDay.
            boolean singleDay = mDraggedEvent.getItemId().equals("-42") ||
                    (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() &&
                    mDraggedEvent.getMaxColumns() == 1);

            // A new Rect is assigned to the shared mRect field because drawOneAllDayEvent changes
            // the rectangle it receives.
            mRect = new Rect(left,
                    Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                    right,
                    singleDay ? Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + 2)) :
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + 1)));

            drawOneAllDayEvent(canvas, mDraggedEvent, mRect, mDraggedEventIndex, false, true, singleDay);
        } else {
            drawOneEvent(canvas, mDraggedEvent, mDraggedEventCurrentJulianDay - mJulianStartDay, mDraggedEventIndex, true);
        }
    }

    /**
     * Walks the day-ordered list column by column and draws the all-day items of each day. Only
     * the leading run of all-day items of a day is taken, so the sort has to put them before that
     * day's timed items.
     */
    private void drawAllDayEvents(Canvas canvas) {
        int julianDay = mJulianStartDay;

        if(mEventList == null || mEventListSize <= 0) return;
        int itemCount = mIndexFirstVisibleEvent;
        int day = 0;
        int daysToDraw = getDaysToDraw();
        int maxSlot = getMaxSlot();

        while(day < daysToDraw) {
            while(itemCount < mEventListSize && mEventList.get(itemCount).getStartDay() < julianDay) {
                itemCount++;
            }

            if(itemCount < mEventListSize) {
                int itemCount2 = itemCount;
                while(itemCount2 < mEventListSize && mEventList.get(itemCount2).getStartDay() == julianDay && mEventList.get(itemCount2).drawAsAllDay()) {
                    itemCount2++;
                }

                if(itemCount <= itemCount2 - 1) drawAllDayEventsForDay(canvas, day, itemCount, itemCount2 - 1, maxSlot, daysToDraw);
                itemCount = itemCount2;
            }
            day++;
            julianDay++;
        }
    }

    /**
     * Draws the all-day items starting in one column as bars spanning their days, then any items
     * in columns at or above maxSlot side by side in the overflow row.
     */
    private void drawAllDayEventsForDay(Canvas canvas, int day, int startIndex, int endIndex, int maxSlot, int daysToDraw) {
        for(int i = 0; i <= endIndex - startIndex; i++) {

            BaseItem event = mEventList.get(startIndex + i);
            // Continuation segments after the first column are skipped because the bar drawn from
            // an earlier column already spans them; only timed segments whose item began exactly
            // one day earlier are drawn again.
            if(day != 0 && event.isMultiDayDuplicate() && (event.isAllDay() || event.isExchangeAllDay() || event.getMultiDayOriginalStartDay() != event.getStartDay() - 1)) {
                continue;
            }

            //Assign a column to untreated events
            if(event.getMaxColumns() == 0) {
                // Segments without a column take it from their first segment.
                computeMultiDayDuplicateColumn(event, endIndex - startIndex + 1, startIndex + i);
            }
            int slot = event.getColumn();

            if(slot >= maxSlot) {
                continue;
            }

            // The bar spans the item's days, at most one column past the view.
            int amountOfDays = Math.min(getDaysForEvent(event), daysToDraw + 1);

            float paddingStart = event.isMultiDayDuplicate() ? -1 : mPaddingAllDayEvent;
            float paddingEnd = day + amountOfDays - 1 <= daysToDraw ? mPaddingAllDayEvent : -1;
            // Only true all-day items get the inset at their ends; timed multi-day bars reach the
            // column edges.
            float offsetStart = event.isAllDay() || event.isExchangeAllDay() ? paddingStart : 0;
            float offsetEnd = event.isAllDay() || event.isExchangeAllDay() ? paddingEnd : 0;
            // A day whose only all-day item is a one-day item draws it two rows high, leaving room
            // for two text lines.
            int numberOfLines = (startIndex == endIndex && event.getMultiDayOriginalStartDay() == event.getEndDay()) ? 2 : 1;

            if(mRightToLeftLayout)
                mRect = new Rect(Math.round(mWidth - mWidthBarLeft - mWidthPerDay * (day + amountOfDays) - mTranslateX + offsetEnd),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                        Math.round(mWidth - mWidthBarLeft - mWidthPerDay * day - mTranslateX - offsetStart),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + numberOfLines)));
            else
                mRect = new Rect(Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + offsetStart),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * slot + mPaddingAllDayEvent),
                        Math.round(mWidthBarLeft + mWidthPerDay * (day + amountOfDays) - mTranslateX - offsetEnd),
                        Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (slot + numberOfLines)));
            drawOneAllDayEvent(canvas, event, mRect, startIndex + i, false, false, numberOfLines == 2);
        }

        // Overflow row: counts the items beyond maxSlot and splits the column width between them,
        // so 3 such items in a 90 px column get 30 px each.
        if(mMaxColumnAllDayEvents >= maxSlot) {
            //Count needed slots
            int maxSlots = 0;
            for(int i = 0; i <= endIndex - startIndex; i++) {
                BaseItem event = mEventList.get(startIndex + i);
                if(event.getMaxColumns() == 0) {
                    computeMultiDayDuplicateColumn(event, endIndex - startIndex + 1, startIndex + i);
                }
                if(event.getColumn() >= maxSlot) {
                    maxSlots++;
                }
            }
            float multiDayWidth = mWidthPerDay/maxSlots;
            int drawnCount = 0;

            //Now draw events
            for(int i = 0; i <= endIndex - startIndex; i++) {
                BaseItem event = mEventList.get(startIndex + i);
                if(event.getColumn() < maxSlot || !event.drawAsAllDay()) {
                    continue;
                }

                float actualWidth = drawnCount * multiDayWidth;
                if(mRightToLeftLayout)
                    mRect = new Rect(Math.round(mWidthPerDay * (mDayNumber - day) - mTranslateX - actualWidth - multiDayWidth + 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * maxSlot + mPaddingAllDayEvent),
                            Math.round(mWidthPerDay * (mDayNumber - day) - mTranslateX - actualWidth - 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (maxSlot + 1)));
                else
                    mRect = new Rect(Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + actualWidth + 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * maxSlot + mPaddingAllDayEvent),
                            Math.round(mWidthBarLeft + mWidthPerDay * day - mTranslateX + actualWidth + multiDayWidth - 1),
                            Math.round(mHeightBarTop + (mAllDayEventHeight + mPaddingAllDayEvent) * (maxSlot + 1)));

                drawOneAllDayEvent(canvas, event, mRect, startIndex + i, true, false, false);
                drawnCount++;
            }
        }
    }

    /**
     * Draws one all-day bar in rect: background by state, then icons (task checkbox, birthday cake
     * or emoticon) and the clipped title layout. rect is changed in place and ends up in
     * layout-local coordinates.
     */
    private void drawOneAllDayEvent(Canvas canvas, BaseItem baseItem, Rect rect, int position, boolean
            ignoreLeftMargin, boolean drawDragPreview, boolean drawTwoLines) {
        // Dragging only (1: move or resize, 2: copy preview)
        if (mDragAndDropMode == 1 || mDragAndDropMode == 2 &&
                mDragAndDropResizeAndMoveCopiedEvent) {
                // Ignore the event that is being dragged unless its drag preview is drawn
                if (position == mDraggedEventIndex || (mDraggedEvent != null && eventsAreSameInstancesAndType
                        (baseItem, mDraggedEvent) && (mDraggedEvent.getStartDay() == baseItem.getStartDay() ||
                        mDraggedEvent.isAllDay()))) {
                    // While moving an item or a placed copy, its regular bars are skipped and only
                    // the drag preview call draws it.
                    if (!drawDragPreview) return;
                }
                }

        if (baseItem.isMarkedForDeletion())
        return;

        boolean eventDeclined = baseItem instanceof Event && ((Event)baseItem).getAvailability() == 1;
        boolean isEvent = baseItem instanceof Event;
        boolean drawBlankEvent = (eventDeclined && mIndicateStatus) || mOnlyDrawFrame;

        // Bars never reach below the all-day area.
        if (rect.bottom > mHeightBarTop + mHeightAllDayArea - 1)
        rect.bottom = Math.round(mHeightBarTop + mHeightAllDayArea - 1);

        TextPaint paintText;

        // Background priority: highlighted items and the copy source get the active colour and
        // white text, frame-only or status items an outline, others their colour, faded when past.
        // The drag preview uses the dragged item's colour at alpha 190.
        if (!drawDragPreview) {
            if (isHighlighted(baseItem)
                        || (mDragAndDropMode == 2 && position == mDraggedEventIndex)) {
                        // Selected event
                        paintText = mPaintColoredText;
                        paintText.setColor(Color.WHITE);

            mPaintRect.setColor(mColorActiveIndicator);
            canvas.drawRect(rect, mPaintRect);
            } else if (drawBlankEvent) {
                paintText = mPaintColoredText;

                canvas.drawRect(rect, mPaintBodyBG);

                mPaintColoredText.setColor(baseItem.getTextColorOnBlankBg());
                mPaintRectBorder.setColor(baseItem.getTextColorOnBlankBg());

                canvas.drawRect(rect, mPaintRectBorder);
            } else {
                // Normal event
                paintText = getTextPaint(baseItem);
                if (mFadePastEvents && EventUtil.eventIsInPast(baseItem, mContext)) {
                    mPaintRect.setColor(ColorUtils.setAlphaComponent(baseItem.getColor(), mFadePastEventsAlpha));
                } else {
                    mPaintRect.setColor(baseItem.getColor());
                }
                canvas.drawRect(rect, mPaintRect);
            }
        } else {
            // Drag preview
            if (!mDragActive)
            canvas.drawRect(rect, mPaintBodyBG);

            if (drawBlankEvent) {
                paintText = mPaintColoredText;
                mPaintColoredText.setColor(Color.WHITE);
            } else {
                paintText = getTextPaint(baseItem);
            }

            mPaintRect.setColor(mDraggedEvent.getColor());
            mPaintRect.setAlpha(190);
            canvas.drawRect(rect, mPaintRect);
        }

        // Text is inset by the padding; items spanning several days also keep their text clear of
        // the left bar when the bar starts under it.
        rect.left = Math.round(rect.left + mTextPadding);

        // Items spanning several days keep their text clear of the side bar
        if (baseItem.getStartDay() != baseItem.getEndDay() && !ignoreLeftMargin) {
            if (mRightToLeftLayout) {
                if (rect.right > mWidth - mWidthBarLeft - mTextPadding)
                rect.right = Math.round(mWidth - mWidthBarLeft);
            } else {
                if (rect.left < mWidthBarLeft + mTextPadding)
                rect.left = Math.round(mWidthBarLeft + mTextPadding);
            }
        }

        rect.right = Math.round(rect.right - mTextPadding);
        // bgWidth keeps the visible text width for the fit checks, before one-line layouts are
        // widened.
        int bgWidth = rect.right - rect.left;
        // One-line text is laid out five view widths wide so it never wraps; the clip cuts it
        // later.
        if (!drawTwoLines && !mRightToLeftLayout) rect.right = rect.left + mWidth * 5;

        rect.top = Math.round(rect.top + mTextPaddingTopAllDayEvent);
        int emoticon = 0;
        if (mDrawEmoticon && isEvent) {
            emoticon = ((Event)baseItem).getEmoticon();
        } else if (mDrawEmoticon && baseItem instanceof Task) {
            emoticon = ((Task)baseItem).getEmoticon();
        }

        Drawable emoticonDrawable = null;
        boolean emoticonFits = false;
        int textStartYEmoticon = 0;
        int emoticonWidth = 0;

        // Emoticons are sized like the text and fit when the bar is at least that wide.
        if (mDrawEmoticon && emoticon != 0) {
            emoticonWidth = (int)(paintText.getTextSize());
            if (mFontSizeTitleFactor > 1)
            emoticonWidth = (int)(emoticonWidth - ((mFontSizeTitleFactor) * (mEmoticonPaddingTop)));

            emoticonDrawable = ContextCompat.getDrawable(mContext, emoticon);
            emoticonFits = bgWidth >= emoticonWidth;
        }

        boolean isTask = baseItem instanceof Task;
        int textStartYCheckbox = 0;
        boolean taskCheckboxFits = false;
        Drawable taskCheckbox = null;
        if (isTask) {
            taskCheckbox = ((Task)baseItem).isStatus() ? mTaskActiveCheckbox :
                    mTaskInactiveCheckbox;

            // The checkbox tint follows the text: the text colour in frame-only mode, black on
            // light backgrounds, the disabled colour for past items.
            if (mOnlyDrawFrame) {
                taskCheckbox = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox,
                        paintText.getColor(), 0, 0));
            } else if (mEventTextColorAlwaysBlack || (mAdjustEventTextColor &&
                    !baseItem.getTextColorOnColoredBgIsWhite())) {
                    // Draw black checkbox for tasks on bright backgrounds
                    if (mFadePastEvents && EventUtil.eventIsInPast(baseItem, mContext)) {
                        taskCheckbox = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox,
                                mColorDisabledEvents, 0, 0));
                    } else {
                        taskCheckbox = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox,
                                Color.BLACK, 0, 0));
                    }
            } else if (mFadePastEvents && EventUtil.eventIsInPast(baseItem, mContext)) {
                taskCheckbox = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox,
                        mColorDisabledEvents, 0, 0));
            }

            // With an emoticon, the checkbox needs room for both plus four paddings.
            if (emoticonFits)
            taskCheckboxFits = bgWidth >= mTaskCheckboxWidth + emoticonWidth + mTextPadding * 4;
            else
            taskCheckboxFits = bgWidth >= mTaskCheckboxWidth;
        }

        int birthdayIconWidth = (int)(paintText.getTextSize());
        boolean birthdayIconFits = false;
        int textStartYBirthday = 0;
        Drawable cakeIcon = null;
        if (baseItem instanceof Birthday) {
            if (mOnlyDrawFrame) {
                cakeIcon = ContextCompat.getDrawable(mContext,
                        R.drawable.ic_cake_18dp);
                Util.colorizeDrawable(cakeIcon, paintText.getColor());
            } else if (mFadePastEvents && EventUtil.eventIsInPast(baseItem, mContext)) {
                cakeIcon = mIsDarkTheme ? mCakeBlack : mCakeWhite;
            } else if (mEventTextColorAlwaysBlack || (mAdjustEventTextColor &&
                    !baseItem.getTextColorOnColoredBgIsWhite())) {
                cakeIcon = mCakeBlack;
            } else {
                cakeIcon = mCakeWhite;
            }
            birthdayIconFits = bgWidth >= birthdayIconWidth;
        }

        int drawableLeft = rect.left;
        int drawableRight = rect.right;

        // Make room for the icons next to the text
        if (mRightToLeftLayout) {
            // The text rectangle shrinks on the icon side by the space of the icons that fit,
            // checked in the order checkbox with emoticon, checkbox, cake, emoticon.
            if (isTask && taskCheckboxFits && emoticonFits) {
                // Shrink the text area by the checkbox, the emoticon and the padding
                rect.right = (int)(drawableRight - (mTaskCheckboxWidth + (mTextPadding * 2) + emoticonWidth));
            } else if (isTask && taskCheckboxFits) {
                rect.right = (int)(rect.right - (mTaskCheckboxWidth + mTextPadding));
            } else if (baseItem instanceof Birthday && birthdayIconFits) {
                rect.right = (int)(rect.right - (birthdayIconWidth + mTextPadding));
            } else if (emoticonFits) {
                rect.right = (int)(rect.right - (emoticonWidth + mTextPadding));
            }
        } else {
            if (isTask && taskCheckboxFits && emoticonFits) {
                rect.left = (int)(drawableLeft + (mTaskCheckboxWidth + (mTextPadding * 2) + emoticonWidth));
            } else if (isTask && taskCheckboxFits) {
                rect.left = (int)(rect.left + (mTaskCheckboxWidth + mTextPadding));
            } else if (baseItem instanceof Birthday && birthdayIconFits) {
                rect.left = (int)(rect.left + (birthdayIconWidth + mTextPadding));
            } else if (emoticonFits) {
                rect.left = (int)(rect.left + (emoticonWidth + mTextPadding));
            }
        }

        // Without a layout, for example after StaticLayout rejected the width, neither icons nor
        // text are drawn.
        StaticLayout layout = getAllDayEventLayout(mLayouts, position, baseItem, paintText, rect);
        if (layout == null) return;

        boolean drawTitle = false;

        // The checkbox is placed on the text block with a factor that shrinks as more days are
        // shown; without room for the title it is centred in the bar, or put at a quarter when an
        // emoticon follows.
        if (taskCheckboxFits) {
            // Number of text lines drawn
            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;

            int checkboxHeight = mTaskCheckboxHeight;
            int checkboxWidth = mTaskCheckboxWidth;
            // The available text width adds back the two paddings removed from bgWidth.
            float availableTextWidth = bgWidth + (mTextPadding * 2) - mTaskCheckboxWidth - mTextPadding;

            if (emoticonFits)
            drawTitle = availableTextWidth - emoticonWidth >= mTextMinWidth;
            else
            drawTitle = availableTextWidth >= mTextMinWidth;

            float ascent = 0.6F;
            switch (textHeight) {
                case 0:
                case 1:
                    if (mDayNumber < 5) {
                        ascent = 0.6F;
                    } else if (mDayNumber < 6) {
                        ascent = 0.53F;
                    } else if (mDayNumber < 7) {
                        ascent = 0.51F;
                    } else if (mDayNumber < 9) {
                        ascent = 0.5F;
                    } else if (mDayNumber < 11) {
                        ascent = 0.46F;
                    } else {
                        ascent = 0.44F;
                    }
                    break;
                case 2:
                    ascent = 0.5F;
                    break;
                default:
                    ascent = 0.5F;
                    break;
            }

            float calculatedTextSize = mTextPaddingTopAllDayEvent +
                    textHeight * mAllDayTextFontSpacing;
            // Checkbox top: the text block height minus the checkbox height, scaled by the factor,
            // below the text top.
            textStartYCheckbox = Math.round(rect.top + (calculatedTextSize - checkboxHeight) * ascent);

            int checkboxLeft = drawableLeft;
            int checkboxRight = drawableRight;
            if (mRightToLeftLayout && !drawTitle) {
                int diff = bgWidth - checkboxWidth;
                if (emoticonFits) {
                    checkboxRight = (checkboxRight - (diff / 4));
                } else {
                    checkboxRight = (checkboxRight - (diff / 2));
                }
            } else if (!drawTitle) {
                int diff = bgWidth - checkboxWidth;
                if (emoticonFits) {
                    checkboxLeft = (checkboxLeft + (diff / 4));
                } else {
                    checkboxLeft = (checkboxLeft + (diff / 2));
                }
            }

            if (mRightToLeftLayout) {
                taskCheckbox.setBounds(checkboxRight - checkboxWidth, textStartYCheckbox,
                        checkboxRight, textStartYCheckbox + checkboxHeight);
            } else {
                taskCheckbox.setBounds(checkboxLeft, textStartYCheckbox, checkboxLeft +
                        checkboxWidth, textStartYCheckbox + checkboxHeight);
            }

            taskCheckbox.draw(canvas);

            // The emoticon follows the checkbox, vertically centred on the text block.
            if (emoticonFits) {
                availableTextWidth = bgWidth + (mTextPadding * 2) - emoticonWidth - mTextPadding -
                        mTaskCheckboxWidth;
                drawTitle = availableTextWidth >= mTextMinWidth;

                textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
                calculatedTextSize = mTextPaddingTopAllDayEvent + textHeight * mAllDayTextFontSpacing;
                textStartYEmoticon = Math.round(rect.top + (calculatedTextSize -
                        emoticonWidth) / 2);

                if (mRightToLeftLayout && !drawTitle) {
                    drawableRight = (int)(drawableRight - ((bgWidth - emoticonWidth) / 4 + mTextPadding));
                } else if (!drawTitle) {
                    drawableLeft = (int)(drawableLeft + ((bgWidth - emoticonWidth) / 4 + mTextPadding));
                }

                if (mRightToLeftLayout)
                drawableRight = (int)(drawableRight - (mTaskCheckboxWidth + mTextPadding));
                else
                drawableLeft = (int)(drawableLeft + (mTaskCheckboxWidth + mTextPadding));

                if (mRightToLeftLayout) {
                    emoticonDrawable.setBounds((drawableRight - emoticonWidth), textStartYEmoticon,
                            drawableRight, textStartYEmoticon + emoticonWidth);
                } else {
                    emoticonDrawable.setBounds(drawableLeft, textStartYEmoticon, drawableLeft + emoticonWidth,
                            textStartYEmoticon + emoticonWidth);
                }
                emoticonDrawable.draw(canvas);
            }
        } else if (birthdayIconFits) {
            // Birthday cake: centred vertically on the text block, and horizontally in the bar
            // when the title does not fit.
            float availableTextWidth = bgWidth + (mTextPadding * 2) - birthdayIconWidth - mTextPadding;
            drawTitle = availableTextWidth  >= mTextMinWidth;

            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
            float heightCake = birthdayIconWidth;
            float calculatedTextSize = mTextPaddingTopAllDayEvent + textHeight *
                    mAllDayTextFontSpacing;

            textStartYBirthday = Math.round(rect.top + (calculatedTextSize - heightCake) / 2);

            if (mRightToLeftLayout && !drawTitle) {
                drawableRight = drawableRight - (bgWidth - birthdayIconWidth) / 2;
            } else if (!drawTitle) {
                drawableLeft = (bgWidth - birthdayIconWidth) / 2 + drawableLeft;
            }

            if (mRightToLeftLayout) {
                cakeIcon.setBounds(drawableRight - birthdayIconWidth, textStartYBirthday, drawableRight,
                        textStartYBirthday + birthdayIconWidth);
            } else {
                cakeIcon.setBounds(drawableLeft, textStartYBirthday, drawableLeft + birthdayIconWidth,
                        textStartYBirthday + birthdayIconWidth);
            }
            cakeIcon.draw(canvas);
        } else if (emoticonFits) {
            // Emoticon-only case: tasks reserve two emoticon widths, events one, before the
            // comparison with the minimum text width.
            float availableTextWidth = bgWidth + (mTextPadding * 2);
            if (!isEvent) {
                availableTextWidth = availableTextWidth - (float)emoticonWidth * 2 - mTextPadding;
            } else {
                availableTextWidth = availableTextWidth - emoticonWidth - mTextPadding;
            }
            drawTitle = availableTextWidth  >= mTextMinWidth;

            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
            float heightEmo = emoticonWidth;
            float calculatedTextSize = mTextPaddingTopAllDayEvent + textHeight *
                    mAllDayTextFontSpacing;

            textStartYEmoticon = Math.round(rect.top + (calculatedTextSize - heightEmo) / 2);

            if (mRightToLeftLayout && !drawTitle) {
                drawableRight = drawableRight - (bgWidth - emoticonWidth) / 2;
            } else if (!drawTitle) {
                drawableLeft = (bgWidth - emoticonWidth) / 2 + drawableLeft;
            }

            if (mRightToLeftLayout) {
                emoticonDrawable.setBounds(drawableRight - emoticonWidth, textStartYEmoticon, drawableRight,
                    textStartYEmoticon + emoticonWidth);
            } else {
                emoticonDrawable.setBounds(drawableLeft, textStartYEmoticon, drawableLeft + emoticonWidth,
                    textStartYEmoticon + emoticonWidth);
            }
            emoticonDrawable.draw(canvas);
        } else if (!isTask) {
            drawTitle = bgWidth + (mTextPadding * 2) >= mTextMinWidth;
        }

        // The clip width loses the icon space, the canvas moves to the text origin, and the clip
        // height is limited to one or two lines and to the all-day area.
        if (drawTitle) {
            if (isTask && taskCheckboxFits && emoticonFits) {
                bgWidth = (int)(bgWidth - ((mTaskCheckboxWidth + mTextPadding) + emoticonWidth));
            } else if (isTask && taskCheckboxFits) {
                bgWidth = (int)(bgWidth - (mTaskCheckboxWidth + mTextPadding));
            } else if (baseItem instanceof Birthday && birthdayIconFits) {
                bgWidth = (int)(bgWidth - (birthdayIconWidth + mTextPadding));
            } else if (isEvent && emoticonFits) {
                bgWidth = (int)(bgWidth - (emoticonWidth + mTextPadding));
            }

            canvas.save();
            canvas.translate(rect.left, rect.top);

            int top = rect.top;

            rect.left = 0;
            rect.right = bgWidth;
            rect.top = 0;
            rect.bottom = drawTwoLines ? mAllDayTextClipBottom2Lines : mAllDayTextClipBottom1Line;

            if (rect.bottom > mHeightBarTop + mHeightAllDayArea - 1 - top)
            rect.bottom = Math.round(mHeightBarTop + mHeightAllDayArea - 1 - top);

            canvas.clipRect(rect);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draw an upwards or downwards facing triangle. If the border line stroke width is not
     * taken into account, the triangle's dimension is:
     * mTriangleWidth * mTriangleHeight
     *
     * @param x            the x-coordinate of the top left corner of the triangle's
     *                     bounding rectangle
     * @param y            the y-coordinate of the top left corner of the triangle's
     *                     bounding rectangle
     * @param color        the fill color
     * @param canvas       the canvas to draw to
     * @param headingUp    specifies if the triangle points upwards or downwards
     */
    private void drawTriangle(float x, float y, int color, Canvas canvas,
                              boolean headingUp) {
        mPathTriangle.reset();

        if (headingUp) {
            mPathTriangle.moveTo(x, y);
            mPathTriangle.lineTo(x + mTriangleWidth, y);
            mPathTriangle.lineTo(x + mTriangleWidth / 2, y + mTriangleHeight);
        } else {
            mPathTriangle.moveTo(x, y + mTriangleHeight);
            mPathTriangle.lineTo(x + mTriangleWidth, y + mTriangleHeight);
            mPathTriangle.lineTo(x + mTriangleWidth / 2, y);
        }
        mPathTriangle.close();
        mPaintTriangle.setColor(color);

        canvas.drawPath(mPathTriangle, mPaintTriangle);
        // The black border is stroked over the fill.
        canvas.drawPath(mPathTriangle, mPaintTriangleBorder);
    }

    /**
     * Searches the event list backwards from the passed index for an earlier item with the same
     * item id, the same {@link BaseItem#getMultiDayOriginalBegin()} value and a non-zero
     * {@link BaseItem#getMaxColumns()} value, copies its column to the item and sets the new
     * max number of columns.
     *
     * @param item an item
     * @param newMaxColumns the new overall max number of columns for the item
     * @param index in the event list; only items before it are checked
     */
    private void computeMultiDayDuplicateColumn(BaseItem item, int newMaxColumns, int index) {
        String itemId = item.getItemId();
        for (int j = index - 1; j >= 0; j--) {
            BaseItem nextEvent = mEventList.get(j);
            if (nextEvent.getItemId() == null) continue;
            if (!nextEvent.getItemId().equals(itemId) ||
                    nextEvent.getMultiDayOriginalBegin() != item.getMultiDayOriginalBegin()) continue;
            if (nextEvent.getMaxColumns() == 0) continue;
            item.setColumn(nextEvent.getColumn());
            item.setMaxColumns(newMaxColumns);
            break;
        }
    }

    /**
     * Columns a bar spans: for all-day items the inclusive day count, for timed items the
     * difference of days. All-day from day 10 to 12 gives 3; a timed item from 22:00 on day 10 to
     * 02:00 on day 11 gives 1.
     */
    private int getDaysForEvent(BaseItem item) {
        int days = 0;
        if (!item.isAllDay()) {
            days = item.getEndDay() - item.getStartDay();
        } else {
            days = item.getEndDay() - item.getStartDay() + 1;
        }

        return days;
    }

    /**
     * Builds the item text: an optional start time in the time span, the trimmed title, then the
     * location in its span, on a new line or after a comma for one-line layouts. Right to left it
     * begins with a right-to-left mark.
     */
    private SpannableStringBuilder buildEventString(BaseItem item, boolean isTimed, boolean isAllDayInstanceFromMultiDay, boolean fromDragAndDrop) {
        SpannableStringBuilder string = new SpannableStringBuilder();

		if (mRightToLeftLayout) {
			// Right-to-left mark
			string.append("\u200f");
		}

        // No time for the placeholder, which getNewEventToDrag gives the id -42.
        if (isTimed && item.getItemId() != null && !item.getItemId().equals("-42")) {
            int startMinute;
			// During a drag the shown time follows the snapped drag hour.
			if (fromDragAndDrop && mDragActive) {
				startMinute = Math.round(mDraggedEventCurrentHour * 60.0f);
            } else {
				startMinute = item.getStartMinute();
			}
			// Continuation segments show midnight as their start.
			if (item.isMultiDayDuplicate()) startMinute = 0;

			SimpleDateFormat dateFormat;
			// In 12-hour mode whole hours use the hours-only format.
			boolean zeroMinutes = startMinute % 60 == 0;
			if (mTimeFormat24Hours || !zeroMinutes)
				dateFormat = mDateFormatHoursMinutes;
			else dateFormat = mDateFormatOnlyHours;

			String time = DateTimeUtil.getTimeAsText(startMinute, mCalendar, dateFormat, !mTimeFormat24Hours);
			string.append(time);

			string.setSpan(mTypefaceSpanTime, 0, string.length(), 0);
			string.append(' ');
        }
        String title = item.getEventTitleOrNoTitle(mContext);
        if (title != null) {
            string.append(title.trim());
        }
        String location = item.getLocation();
        if (location != null && location.length() > 0) {
			if (!isAllDayInstanceFromMultiDay)
				string.append('\n');
			else string.append(", ");

            string.append(location.trim());
			string.setSpan(mTypefaceSpanLocation, string.length()-location.trim().length(), string.length(), 0);
        }
        return string;
    }

	/**
	 * Returns the cached one-line layout of an all-day item, rebuilding it when missing or when
	 * its width changed beyond the tolerance. A width that StaticLayout rejects leaves null in the
	 * cache, so the next call tries again.
	 */
	private StaticLayout getAllDayEventLayout(StaticLayout[] layouts, int event, BaseItem item, TextPaint eventTextPaint, Rect r) {
		if (layouts == null || event < 0 || event >= layouts.length)
			return null;
		StaticLayout layout = layouts[event];

		if (layout == null || Math.abs(r.width() - layout.getWidth()) > mStaticLayoutTolerance) {
			SpannableStringBuilder spannableString = buildEventString(item, false, true, false);

			layout = null;

			try {
				// Spacing multiplier 1 with 3 px less space per line, font padding included, no
				// ellipsizing.
				layout = new StaticLayout(spannableString, 0, spannableString.length(), eventTextPaint, r.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, r.width());
			} catch ( IllegalArgumentException e ) {
				// do nothing
			}
			layouts[event] = layout;
		}
		return layout;
	}

	/**
	 * Returns the cached layout of a timed item. The yTop argument receives the available text
	 * width from drawOneEvent, and continued marks one-line layouts. Layouts are rebuilt when
	 * missing, when the width changed beyond the tolerance, or for the dragged item after its time
	 * changed or in copy mode.
	 */
	private StaticLayout getEventLayout(StaticLayout[] layouts, int event, BaseItem item, TextPaint eventTextPaint, Rect r, float yTop, boolean continued, boolean fromDragAndDrop, float adjustX) {
		if (layouts == null || event < 0 || event >= layouts.length)
			return null;
		StaticLayout layout = layouts[event];

		if (layout == null || Math.abs(r.width() - layout.getWidth()) > mStaticLayoutTolerance || (fromDragAndDrop && ( mDraggedEventNewStaticLayoutNeeded || mDragAndDropMode == 2 ))) {
			SpannableStringBuilder spannableString;
			if (item instanceof Event || item instanceof Birthday) {
				// The time is included only when the width holds it: the time width for multi-line
				// layouts, time plus adjustX for one-line layouts, and for tasks with an emoticon
				// the emoticon size as well.
				boolean isTimed = mShowTimes && (!continued && yTop >= mTimeTextWidth || continued && yTop >= mTimeTextWidth + adjustX);
                spannableString = buildEventString(item, isTimed, continued, fromDragAndDrop);
			} else {
				// Tasks may additionally need room for an emoticon
				boolean isTimed = mShowTimes && (!continued && yTop >= mTimeTextWidth ||
						(mDrawEmoticon && ((Task) item).getEmoticon() != 0 ? continued && yTop >= mTimeTextWidth + adjustX + mEmoticonSize :
								continued && yTop >= mTimeTextWidth + adjustX));
				spannableString = buildEventString(item, isTimed, continued, fromDragAndDrop);
			}

			layout = null;
			try {
				layout = new StaticLayout(spannableString, 0, spannableString.length(), eventTextPaint, r.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, -3.0f, true, null, r.width());
			} catch ( IllegalArgumentException e ) {
				// do nothing
			}

			// In copy mode the dragged layout is not cached, since its index belongs to the
			// original item.
			if (mDragAndDropMode != 2 || !fromDragAndDrop) {
				layouts[event] = layout;
			}
			// The rebuild request for the dragged item is used up.
			if (fromDragAndDrop)
				mDraggedEventNewStaticLayoutNeeded = false;
		}
		return layout;
	}

	/**
	 * weekday is the Calendar.DAY_OF_WEEK value and day the day of the month, both starting at 1.
	 */
	private String getDayString(int weekday, int day) {
		if (mAbbrevDayStrings != -1)
			return mDayOfWeekStrings[weekday - 1] + mDayOfMonthStrings[day -1];

		else return mDayOfMonthStrings[day -1];
	}

	/**
	 * Width of a bold label at the given length level with the digits 88, or only 88 in number
	 * mode, plus the left padding on both sides.
	 */
	private float getWidthOfDayString(int abbrevDayStrings, int weekday) {
		String dayString;
		if (abbrevDayStrings == -1) {
			dayString = "88";
		} else {
			dayString = DateUtils.getDayOfWeekString(weekday, abbrevDayStrings) + " 88";
		}

		mPaintTimeAndDaysBold.getTextBounds(dayString, 0, dayString.length(), mBounds);
		return mBounds.width() + mDaysTopPaddingLeft *2;
	}

    /**
     * Returns the Calendar-style weekday number (1 for Sunday) whose long name is widest in the
     * current locale.
     */
    private int getLongestWeekDay() {
        int widestDay = 0;
        int widestDayWidth = 0;

        for (int i = 1; i <= 7; i++) {
            String dayString = DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_LONG);
            mPaintTimeAndDays.getTextBounds(dayString, 0, dayString.length(), mBounds);
            if (mBounds.width() > widestDayWidth) {
                widestDayWidth = mBounds.width();
                widestDay = i;
            }
        }
        return widestDay;
    }

	/**
	 * Fling distances: a fixed dimension for paging flings and three quarters of the display width
	 * for fast flings, halved or divided by 1.2 on one day; the velocity limits are 7 and 10 times
	 * the distances. A 1080 px display gives 810 px and 8100 px/s for a fast fling, and 675 px and
	 * 6750 px/s on one day.
	 */
	private void setFlingMinDistanceX(int newDayNumber) {
		WindowManager windowService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mFlingMinDistanceX = getResources().getDimension(R.dimen.week_fling_min_distance_x);
		mFastFlingMinDistanceX = windowService.getDefaultDisplay().getWidth() * 0.75f;
		if (newDayNumber == 1) {
			mFlingMinDistanceX /= 2;
			mFastFlingMinDistanceX /= 1.2f;
		}

		mFlingMinVelocityX = mFlingMinDistanceX * 7;
		mFastFlingMinVelocityX = mFastFlingMinDistanceX * 10;
	}

	/**
	 * Changes the day count: animates the day bar when switching to or from one day, recomputes
	 * layout, tells the listener the new range and recomputes positions.
	 */
	public void setDayNumber(int dayNumber) {
		if (mDayNumber == 1 && dayNumber > 1) {
			addHeader();
			setFlingMinDistanceX(dayNumber);
		} else if (mDayNumber > 1 && dayNumber == 1) {
			removerHeader();
			setFlingMinDistanceX(dayNumber);
		}

		mDayNumber = dayNumber;
		dayNumberChanged();

		mCalendar.setTimeInMillis(mStartDay);
		// The last shown day is the start plus the count minus one.
		mCalendar.add(Calendar.DAY_OF_YEAR, mDayNumber -1);
        mOnDaysChangedListener.onDaysChanged(mStartDay, mCalendar.getTimeInMillis());
		updateEmoticons(mDayNumber, dayNumber);
		computeEventPositions();
		invalidate();
	}

	/**
	 * Call after any change to mEventList: the layout cache is reallocated to the new size,
	 * positions are computed or deferred, all-day columns are recounted, and the dragged index is
	 * looked up again because indices may have shifted.
	 */
	private void eventsChanged() {
		// One spare slot for the placeholder, whose index equals the list size.
		mLayouts = new StaticLayout[mEventListSize + 1];

		// computeEventPositions divides by the height per minute, so it waits for the first draw
		// that sets one.
		if (mHeightPerMinuteDefault == 0.0f) {
			mComputePositions = true;
		} else {
			computeEventPositions();
		}
		computeMaxColumnAllDayEvents();

		if (mDragAndDropMode != 0 && mDraggedEvent != null)
			mDraggedEventIndex = getDraggedEventIndex();
	}

	/**
	 * After a reload, puts the drawer item back and reapplies each changed item to the freshly
	 * loaded instance with the same id, original begin and type: timed items take the changed
	 * times, all-day items shift by the difference of their first days, and deletion marks carry
	 * over. In copy mode, copies missing from the new list are appended.
	 */
	private void restoreDraggedEvents() {
		if (mEventCreationDrawerNewEvent != null)
			addEventCreationDrawerEventToList(false);

		if (mEventList == null || mDraggedChangedEventList == null) return;
		boolean eventNotInList;

		for (BaseItem drawerEvent : mDraggedChangedEventList) {
			eventNotInList = true;
			for (int i = 0; i < mEventListSize; i++) {
				// eventNotInList becomes false if any list item shares the changed item's id.
				if (drawerEvent.getItemId() != null && mEventList.get(i).getItemId() != null && mEventList.get(i).getItemId().equals(drawerEvent.getItemId())) {
					eventNotInList = false;
				}

				if (!eventsAreSameInstancesAndType(mEventList.get(i), drawerEvent)) continue;

				if (!mEventList.get(i).isAllDay()) {
					boolean markedForDelete = mEventList.get(i).isMarkedForDeletion() != drawerEvent.isMarkedForDeletion();
					changeEventTimes(mEventList.get(i), drawerEvent, false);
					if (markedForDelete && (drawerEvent.getMultiDayOriginalStartDay() != drawerEvent.getEndDay())) {
						setMarkForDeletionFlagAllInstances(drawerEvent, drawerEvent.isMarkedForDeletion());
					}
				} else {
					int change = drawerEvent.getMultiDayOriginalStartDay() - mEventList.get(i).getMultiDayOriginalStartDay();
					updateAllInstances(mEventList.get(i), change, true);

					if (drawerEvent.isMarkedForDeletion()) {
						setMarkForDeletionFlagAllInstances(mEventList.get(i), true);
					}
				}
				break;
			}

			if ((mDragAndDropMode == 2 && eventNotInList)) {
				mEventList.add(drawerEvent);
				mEventListSize = mEventList.size();
			}
		}
	}

	/**
	 * Copies the changed times into event; with includeAllDay set, only the end and the deletion
	 * mark are copied and begin and days stay.
	 */
	private void changeEventTimes(BaseItem event, BaseItem draggedEvent, boolean includeAllDay) {
		if (!includeAllDay) {
			event.setBegin(draggedEvent.getBegin());
			event.setStartDay(draggedEvent.getStartDay());
			event.setEndDay(draggedEvent.getEndDay());
			event.setStartMinute(draggedEvent.getStartMinute());
			event.setMultiDayOriginalStartDay(draggedEvent.getMultiDayOriginalStartDay());
			event.setMultiDayOriginalStartMinute(draggedEvent.getMultiDayOriginalStartMinute());
		}
		event.setEndMinute(draggedEvent.getEndMinute());
		event.setEnd(draggedEvent.getEnd());
		event.setMarkedForDeletion(draggedEvent.isMarkedForDeletion());
	}

	/**
	 * When the drawer item matches an entry of the reloaded list and is also the dragged item, it
	 * takes that entry's column layout, so it is drawn where computePositions placed it.
	 */
	private void updateColumnsForEventCreationDrawerEvent() {
		// If the creation drawer event is already in the list copy its column and set it to the new event
		outerloop: for (BaseItem event : mEventList) {
			if (event.getItemId() == null || !event.getItemId().equals(mEventCreationDrawerEventId)
					|| event.getMultiDayOriginalBegin() != mEventCreationDrawerEventMultiDayOriginalBegin
					|| mDraggedEvent.getItemId() == null || !mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
					|| mDraggedEvent.getMultiDayOriginalBegin() != mEventCreationDrawerEventMultiDayOriginalBegin)
				continue;

            mEventCreationDrawerNewEvent.setColumn(event.getColumn());
            mEventCreationDrawerNewEvent.setMaxColumns(event.getMaxColumns());
            mDraggedEvent.setColumn(event.getColumn());
            mDraggedEvent.setMaxColumns(event.getMaxColumns());
			break outerloop;
		}
	}

	/**
	 * Keeps the passed list itself as the item source. In a drag mode the pending changes are
	 * reapplied and the list sorted first; the drawer item then takes its column from the list.
	 */
	public void setEvents(List<BaseItem> events) {
		mEventList = events;
		mEventListSize = events.size();

		if (mDragAndDropMode != 0) {
			restoreDraggedEvents();
			EventUtil.sortEvents(mEventList);
			if (mEventCreationDrawerNewEvent != null && mEventList != null && mDraggedEvent != null) {
				updateColumnsForEventCreationDrawerEvent();
			}
		}
		eventsChanged();

		invalidate();
	}

	/**
	 * Adds Birthdays to this view.
	 * Should only be called AFTER the Events have been added, since this method will be calling {@link #setEvents(List)}
	 * which resets the mEventList list.
	 */
	public void addBirthdays(List<BaseItem> birthdays) {
		if (birthdays == null) return;
		// If mEventList has not been set yet, just initialize it with the birthdays
		if (mEventList == null) {
			mEventList = birthdays;
		} else {
			// Appends to the list object setEvents kept, which is the caller's list.
			mEventList.addAll(birthdays);
		}

		EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
	}

    /**
     * Adds Task(s) to this view.
     * Should only be called AFTER the Events have been added, since this method will be calling {@link #setEvents(List)}
     * which resets the mEventList list.
     */
    public void addTasks(List<BaseItem> tasks) {
        if (tasks == null) return;
        // If mEventList has not been set yet, just initialize it with the tasks
        if (mEventList == null) {
            mEventList = tasks;
        } else {
            mEventList.addAll(tasks);
        }

        EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
    }

	/**
	 * Removes all-day tasks; i is decremented after each removal so the item that moved into that
	 * index is checked as well.
	 */
	public void removeTasks() {
		if (mEventList == null) return;

		for (int i = 0; i < mEventList.size(); i++) {
			if (mEventList.get(i) instanceof Task && mEventList.get(i).isAllDay()) {
				mEventList.remove(i);
				i--;
			}
		}
        EventUtil.sortEvents(mEventList);
		setEvents(mEventList);
	}

	public void removeBirthdays() {
		if (mEventList == null) return;
		for (int i = 0; i < mEventList.size(); i++) {
			if (mEventList.get(i) instanceof Birthday) {
				mEventList.remove(i);
				i--;
			}
		}
        EventUtil.sortEvents(mEventList);
        setEvents(mEventList);
	}

	/**
	 * Two items count as the same instance when item id, original begin, continuation flag and
	 * all-day drawing all match; both ids must be non-null.
	 */
	private boolean eventsAreSameInstancesAndType(BaseItem item1, BaseItem item2) {
		if (item1 != null && item2 != null && item1.getItemId() != null && item2.getItemId() != null
				&& item1.getItemId().equals(item2.getItemId()) && item1.getMultiDayOriginalBegin() == item2.getMultiDayOriginalBegin()
				&& item2.isMultiDayDuplicate() == item1.isMultiDayDuplicate() && item1.drawAsAllDay() == item2.drawAsAllDay())
			return true;

		return false;
	}
	/**
	 * The placeholder has no list entry, so its index is the list size. For a copy that is not yet
	 * in the list, the index of its source item, found by the original id and begin, is used.
	 */
	private int getDraggedEventIndex() {
		if (mDragAndDropMode == 3)
			return mEventListSize;

		int draggedSaveIndex = -1;

		for (int i = 0; i < mEventListSize; i++) {
			if (eventsAreSameInstancesAndType(mEventList.get(i), mDraggedEvent)) {
				draggedSaveIndex = i;
				break;
			}
		}

		if (draggedSaveIndex == -1 && mDragAndDropMode == 2 && mDraggedEvent != null && mDraggedEvent.getItemId().startsWith("COPIEDEVENT")) {
			for (int i = 0; i < mEventListSize; i++) {
                if (mEventList.get(i).getItemId().equals(mDraggedEventOriginalItemId) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
					draggedSaveIndex = i;
					break;
				}
			}
		}

		return draggedSaveIndex;
	}

	/**
	 * Sets mIndexFirstVisibleEvent and counts the all-day columns of items starting in the shown
	 * days, then reserves at least 2 lines and at most one more than the active limit; a change
	 * animates the area and requests a recalculation. Limit 3 with 6 columns reserves 4 lines.
	 */
	protected void computeMaxColumnAllDayEvents() {
		if (mEventList == null)  {
			mMaxColumnAllDayEvents = 0;
			return;
		}

		int maxColumns = 0;
		int saveCurrentLinesAllDayEvents = mCurrentLinesAllDayEvents;
		int daysToDraw = getDaysToDraw();

		//Set the index of the first visible event to prevent going through the whole list:
		int i = 0;
		while (i < mEventListSize && mEventList.get(i).getStartDay() < mJulianStartDay) i++;

		mIndexFirstVisibleEvent = i;

		if (i < mEventListSize) {
			int maxDay = mJulianStartDay + daysToDraw - 1;
			for (; i < mEventListSize; i++) {
				BaseItem event = mEventList.get(i);
				if (event.getStartDay() > maxDay) break;

				if (event.drawAsAllDay()) {
					if (event.getMaxColumns() == 0) {
						computeMultiDayDuplicateColumn(event, 1, i);
					}
					maxColumns = Math.max(maxColumns, event.getColumn() + 1);
				}
			}
		}

		mMaxColumnAllDayEvents = maxColumns;

		mCurrentLinesAllDayEvents = Math.max(2, mMaxColumnAllDayEvents);
		if (mAllDayAreaIsExpanded) {
			mCurrentLinesAllDayEvents = Math.min(mMaxFullAllDayLinesExpanded + 1, mCurrentLinesAllDayEvents);
		} else {
			mCurrentLinesAllDayEvents = Math.min(mMaxFullAllDayLinesNotExpanded + 1, mCurrentLinesAllDayEvents);
		}

		if (mCurrentLinesAllDayEvents != saveCurrentLinesAllDayEvents) {
			animateAllDayArea();
			mRecalculateValues = true;
		}
	}

	/**
	 * Lays out overlapping timed items with EventUtil.computePositions, using the minimum item
	 * height as the minimum duration: 30 px at 1 px per minute is 30 minutes, or 1,800,000 ms.
	 */
	private void computeEventPositions() {
		if (mEventList != null) {

			EventUtil.computePositions(mEventList, Math.round(mEventMinHeight / mHeightPerMinute * DateUtils.MINUTE_IN_MILLIS), true, true);

			for (BaseItem e : mEventList) {
				if (!e.isMultiDayDuplicate()) continue;

				// All-day continuation segments, and timed ones that began more than a day earlier
				// and end on a later day, lose their column count so the all-day code copies it
				// from their first segment.
				if (e.isAllDay() || e.isExchangeAllDay()	|| (e.getMultiDayOriginalStartDay() < e.getStartDay() - 1 && e.getStartDay() != e.getEndDay())) {
					e.setMaxColumns(0);
				}
			}

			// Event positions have been calculated.
			mComputePositions = false;
		}
	}

	/**
	 * Moves to a start day. Within five days per shown day (35 days for a week view) it animates
	 * at three view widths of velocity with loading paused; further away it jumps directly.
	 */
	public void scrollToDate(long startDay, boolean noFastScroll) {
		if (mDragAndDropMode == 3) endNewEventDrag();

		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(startDay);
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(mStartDay);

		// Animate the scrolling only if the target is less than five days per shown day away
		if (Math.abs(target.getTimeInMillis() - current.getTimeInMillis()) < mDayNumber * 5 * DateUtils.DAY_IN_MILLIS  && !noFastScroll) {
			mFastScroll = true;
			if (current.before(target)) {
				scrollToDay(target, mRightToLeftLayout ? mWidth * 3 : -mWidth * 3);
			} else scrollToDay(target, mRightToLeftLayout ? -mWidth * 3 : mWidth * 3);
		} else {
			mStartDay = target.getTimeInMillis();
			mJulianStartDay = DateTimeUtil.getJulianDay(target);
			mTranslateX = 0.0f;
			onStartDayChanged();
			invalidate();
		}
	}

	/**
	 * After a start day change: recount all-day columns for the new days and load more when near
	 * the edge of the loaded range.
	 */
	private void onStartDayChanged() {
		computeMaxColumnAllDayEvents();
		checkEventLoading();
	}

	/**
	 * Extends the loaded range when the shown days come within 14 days of an edge, to 42 days past
	 * the shown days on that side; start J with 7 days and mMaxDay at J+20 sets mMaxDay to J+49.
	 */
	private void checkEventLoading() {
		// Do not query for events if we are busy scrolling.
		if (mFastScroll) {
			return;
		}
		boolean loadingNeeded = false;
		if (mJulianStartDay + mDayNumber + 14 >= mMaxDay) {
			mMaxDay = mJulianStartDay + mDayNumber + (12 * 3) + 6;
			loadingNeeded = true;
		}
		if (mJulianStartDay - 14 <= mMinDay) {
			mMinDay = mJulianStartDay - (12 * 3) - 6;
			loadingNeeded = true;
		}
		if (loadingNeeded) {
			loadRequest();
		}
	}

	/**
	 * Animates over the day difference times the column width, minus the current partial offset.
	 * Across a year boundary the days are counted through each year's length: from day 364 of a
	 * 365-day year to day 2 of the next is 1 + 2 = 3 days.
	 */
	private void scrollToDay(Calendar end, float velocity) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(mStartDay);
		int dayDifference;
		if (end.get(Calendar.YEAR) == start.get(Calendar.YEAR)) {
			dayDifference = end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
		} else {
			dayDifference = 0;
			if (start.before(end)) {
				dayDifference += start.getActualMaximum(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
				dayDifference += end.get(Calendar.DAY_OF_YEAR);
			} else {
				dayDifference += end.getActualMaximum(Calendar.DAY_OF_YEAR) - end.get(Calendar.DAY_OF_YEAR);
				dayDifference += start.get(Calendar.DAY_OF_YEAR);
				dayDifference *= -1;
			}
		}
		float dayWidth = mRightToLeftLayout ? -mWidthPerDay : mWidthPerDay;
		mRunScrollerHorizontal.init(dayDifference * dayWidth - mTranslateX, velocity, false, false);
		post(mRunScrollerHorizontal);
	}

	/**
	 * A free fling has no target distance and stops when it has slowed down.
	 */
	private void initFreeFling(float velocity) {
		mRunScrollerHorizontal.init(0.0f, velocity, true, false);
		post(mRunScrollerHorizontal);
	}

    /**
     * Scrolls a partly shown column to a whole day. Left to right it moves on once more than a
     * quarter (after scrolling forward) or three quarters (after scrolling back) of a column has
     * passed, which for 200 px columns is 50 px or 150 px; right to left the threshold is half a
     * column. The velocity makes each frame step about a ninth of the distance.
     */
    private void snapToDay() {

        float scrollToX;
        float snapDimension = (mRightToLeftLayout) ? mWidthPerDay / 2 : ((mLastHorizontalScrollToLeft) ? mWidthPerDay : mWidthPerDay * 3) / 4;

        if (mRightToLeftLayout) {
            if (Math.abs(mTranslateX) > snapDimension) {
                //move left to the next
                scrollToX = -((mWidthPerDay + mTranslateX));
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            } else {
                //move back
                scrollToX = -mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            }
        } else {
            if (mTranslateX > snapDimension) {
                //move right to next
                scrollToX = mWidthPerDay - mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            } else {
                //move back
                scrollToX = -mTranslateX;
                mRunScrollerHorizontal.init(scrollToX, -scrollToX * 5, false, true);
            }

        }

        post(mRunScrollerHorizontal);

    }

    /**
     * If a scroll goes over one of days to the start of the time region or to the end of it,
     * mTranslateX is snapped direct to this value. This is used as a kind of time magnetism.
     * The magnetism is set to +-1 px.
     *
     * @param distance  The distance mTranslateX is moved. (can be derived from onScroll)
     * @param magnetism If true, mTranslateX is snapped to valid values
     */
    private void scrollHorizontally(float distance, boolean magnetism) {

        boolean changeDate = false;
        float oldTranslate = mTranslateX;

        // Positive distances move the content toward later days.
        mLastHorizontalScrollToLeft = distance > 0;

        //we scroll to the right, move the events to the left and vice versa
        mTranslateX += distance;


        //the min/max values are snapped if a day change occurs, so there does not remain a gap if the new day is shown

        if (magnetism) {
            //snap to a valid time if it is near
            if (((!mRightToLeftLayout && mTranslateX < 0 && mTranslateX > -1)) || (mRightToLeftLayout && Math.abs(mTranslateX) < 1)) {
                mTranslateX = 0;
            } else if ((!mRightToLeftLayout && Math.abs(mTranslateX - mWidthPerDay) < 1) || (mRightToLeftLayout && Math.abs(mTranslateX + mWidthPerDay) < 1)) {
                mTranslateX = (mRightToLeftLayout) ? -mWidthPerDay : mWidthPerDay;
            }
        }


        // Each whole column crossed moves the start day by one and reduces the offset; left to
        // right with 100 px columns, an offset of 250 becomes 50 and the start moves two days
        // later.
        mCalendarScroller.setTimeInMillis(mStartDay);

        //detect a date change and prepare translation magnetism
        if (mRightToLeftLayout) {
            while (mTranslateX > 0) {
                mTranslateX -= mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, -1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX) < 1) {
                    mTranslateX = 0;
                }
            }
            while (mTranslateX <= -mWidthPerDay) {
                mTranslateX += mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, 1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX + mWidthPerDay) < 1) {  //same as mTranslate + mWidthPerDay == 0
                    mTranslateX = -mWidthPerDay;
                }
            }
        } else {
            while (mTranslateX >= mWidthPerDay) {
                mTranslateX -= mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, 1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && Math.abs(mTranslateX - mWidthPerDay) < 1) {  //same as mTranslate - mWidthPerDay == 0
                    mTranslateX = mWidthPerDay;
                }
            }
            while (mTranslateX < 0) {
                mTranslateX += mWidthPerDay;
                mCalendarScroller.add(Calendar.DAY_OF_YEAR, -1);
                changeDate = true;
                //magnetism prevents gaps caused by the day change
                if (magnetism && mTranslateX < 0 && mTranslateX > -1) {
                    mTranslateX = 0;
                }
            }
        }

        mStartDay = mCalendarScroller.getTimeInMillis();

        // A changed start day triggers all-day recounting, loading and the listener with the new
        // first and last day.
        if (changeDate) {
            //date has changed, so we have to update all events
            mJulianStartDay = DateTimeUtil.getJulianDay(mCalendarScroller);

            onStartDayChanged();

            //inform others
            mCalendarScroller.add(Calendar.DAY_OF_YEAR, mDayNumber - 1);
            mOnDaysChangedListener.onDaysChanged(mStartDay, mCalendarScroller.getTimeInMillis());

        } else if (oldTranslate == 0 && mTranslateX != 0 || oldTranslate != 0 && mTranslateX == 0) {
            //translation changed from or to zero, so the all-day rows have to be recomputed
            computeMaxColumnAllDayEvents();
        }

        invalidate();
    }

    /**
     * Offsets below one pixel snap to zero before the offset is clamped to the day.
     */
    private void scrollVertically(float distanceY) {

        mTranslateY += distanceY;
        if (Math.abs(mTranslateY) < 1) {
            mTranslateY = 0;
        }

        checkConstrainsVerticalScroll();

        invalidate();
    }

    /**
     * A vertical fling first snaps a partly scrolled column.
     */
    private void initVerticalFling(float velocity) {

        if (mTranslateX != 0) {
            snapToDay();
        }

        mRunScrollerVertical.init(velocity);
        post(mRunScrollerVertical);
    }

    /**
     * Finds the index of the first day of a multi-day event in the event list.
     *
     * @param item       The item to check.
     * @param fallBackId Index to use if the item is no a multiDayDuplicate or no first day is found
     * @return The index of the first day of the event, or fallBackId.
     */
    private int getIndexOfFirstDay(BaseItem item, int fallBackId) {

        if (item.isMultiDayDuplicate()) {

            String itemId = item.getItemId();
            for (int i = 0; i < mEventList.size(); i++) {
                // The first match in the day-ordered list is the item's first day.
                if (mEventList.get(i).getItemId().equals(itemId) && mEventList.get(i).getMultiDayOriginalBegin() == item.getMultiDayOriginalBegin()) {
                    return i;
                }

            }
        }


        //still here? Then we simply return the given index
        return fallBackId;
    }

    /**
     * Get the allday event at the given index for drag&drop.
     *
     * @return The event of the first day, or null if the event at the index is not an allday event.
     */
    private BaseItem getAllDayEventForDragAndDrop(int index) {

        if (mEventList.get(index).isAllDay()) {
            mDraggedEventIndex = getIndexOfFirstDay(mEventList.get(index), index);
            // How many days after its first day the touched segment lies.
            mDragOffsetDays = mEventList.get(index).getStartDay() - mEventList.get(index).getMultiDayOriginalStartDay();
            mDragOffsetY = 0;

            return mEventList.get(mDraggedEventIndex);
        } else {
            mDraggedEventIndex = -1;
            return null;
        }
    }

    /**
     * Returns the dragged event if it gets touched, otherwise null.
     *
     * @param event event
     * @return The dragged event item or null.
     */
    private BaseItem getTouchedNewEvent(MotionEvent event) {


        BaseItem touchedEvent = null;

        // Column under the finger; right to left the columns are counted from the right edge.
        int dayIndex =
                (mRightToLeftLayout) ? mDayNumber - (int) Math.floor(event.getX() / mWidthPerDay) - 1 // calculation is different in RTL mode
                        : (int) Math.floor((event.getX() - mWidthBarLeft) / mWidthPerDay);

        int touchedDay = mJulianStartDay + dayIndex;


        //check if dragged event is touched and move it. That's only possible if the touched day is the same as the old day
        if (mDraggedEvent.getMultiDayOriginalStartDay() == touchedDay) {

            if (mDraggedEvent.isAllDay()) {
                // An all-day placeholder is grabbed anywhere in the first two rows.
                if (event.getY() <= mHeightBarTop + 2 * (mAllDayEventHeight + mPaddingAllDayEvent) + mPaddingAllDayEvent) {
                    //move the dragged event. It does not matter where this was touched
                    touchedEvent = mDraggedEvent;
                }
            } else {
                // A timed placeholder is grabbed between its start and its end, the end extended
                // to the minimum height.
                int offMinute = Math.round(getTouchedTime(event.getY(), false, 0, false, false) * 60);
                int minuteDur = Math.round(mEventMinHeight / mHeightPerMinute);

                int endMinute = Math.max(mDraggedEvent.getEndMinute(), mDraggedEvent.getStartMinute() + minuteDur);
                if (offMinute >= mDraggedEvent.getStartMinute() && offMinute <= endMinute) {
                    //move the dragged event. It does matter where this was touched
                    touchedEvent = mDraggedEvent;
                }
            }
        }

        return touchedEvent;
    }

    /**
     * Hit-tests an item at the touch; with forDragAndDrop it also sets mDraggedEventIndex and
     * mDragOffsetY for the hit. A partly scrolled view never hits, since the columns are not
     * aligned then.
     */
    private BaseItem getTouchedEvent(MotionEvent event, boolean forDragAndDrop) {
        // New Event for Drag and Drop
        if (mDragAndDropMode == 3) {
            BaseItem item = getTouchedNewEvent(event);
            if (item != null) {
                return item;
            }
        }

        // filter out events which are inside the left bar, above the start of the events, or if there are no events.
        if (mTranslateX != 0 || mEventList == null || mEventListSize == 0 || (!mRightToLeftLayout && event.getX() < mWidthBarLeft) ||
             (mRightToLeftLayout && event.getX() > mWidth - mWidthBarLeft) || event.getY() < mHeightBarTop) {
            return null;
        }

        // get time and position of click
        int touchedDayNumber;
        if (mRightToLeftLayout) {
            touchedDayNumber = mDayNumber - ((int) Math.floor(event.getX() / mWidthPerDay)) - 1;

        } else {
            touchedDayNumber = (int) Math.floor(((event.getX() - mWidthBarLeft) / mWidthPerDay));
        }
        int touchedDay = mJulianStartDay + touchedDayNumber;


        // is the click inside the all day events area?
        if (event.getY() - mHeightBarTop <= mHeightAllDayArea) {
            // Row under the finger, clamped to the valid rows: 30 px below the bar with 24 px rows
            // and 2 px padding gives floor((30 - 1) / 26) = 1.
            int touchedLine = Math.min(Math.max((int) Math.floor(((event.getY() - mHeightBarTop) - mPaddingAllDayEvent / 2) / (mAllDayEventHeight + mPaddingAllDayEvent)), 0), Math.max(mMaxColumnAllDayEvents - 1, mMaxFullAllDayLinesNotExpanded));

            // Skip to the event list items that matter
                int firstItemIndex = mIndexFirstVisibleEvent;
                while (firstItemIndex < mEventListSize && mEventList.get(firstItemIndex).getStartDay() < touchedDay) {
                    firstItemIndex++;
                }

                // no events exists
                if (firstItemIndex >= mEventListSize) {
                    return null;
                }

                int lastIndexOfSameDay = firstItemIndex;
                while (lastIndexOfSameDay < mEventListSize && mEventList.get(lastIndexOfSameDay).getStartDay() == touchedDay && mEventList.get(lastIndexOfSameDay).drawAsAllDay()) {
                    lastIndexOfSameDay++;
                }
                lastIndexOfSameDay -= 1;

                if (firstItemIndex > lastIndexOfSameDay) {
                    return null;
                }

                int maxLineAllDayEvent;
                if (mAllDayAreaIsExpanded) {
                    maxLineAllDayEvent = mMaxFullAllDayLinesExpanded;
                } else {
                    // The row at the limit is a full row only when exactly one column exceeds the
                    // limit.
                    maxLineAllDayEvent = mMaxColumnAllDayEvents == mMaxFullAllDayLinesNotExpanded + 1 ? mMaxFullAllDayLinesNotExpanded + 1 : mMaxFullAllDayLinesNotExpanded;
                }

                // Is click between the allDayEvent rows at the height of the last all-day line not expanded?
                if (touchedLine >= maxLineAllDayEvent) {

                    // Count how many events go beyond the last all day not expanded row and cut the row in the resulting number of events,
                    // for being able to click on them
                    int countAllDayEvents = 0;
                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {
                            countAllDayEvents++;
                        }
                    }
                    // The overflow row is split evenly between the items beyond the collapsed
                    // limit, in list order, as when drawing.
                    float indentationAllDayMoreEvents = mWidthPerDay / countAllDayEvents;

                    // During a drag, the dragged all-day item wins when it is in the overflow row.
                    if (forDragAndDrop && mDraggedEvent != null && mDraggedEvent.isAllDay()) {
                        for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                            if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {
                                if (mEventList.get(i).getItemId().equals(mDraggedEvent.getItemId()) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
                                    return getAllDayEventForDragAndDrop(i);
                                }
                            }
                        }
                    }

                    int numEvent = 0;
                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        if (mEventList.get(i).getColumn() >= mMaxFullAllDayLinesNotExpanded) {

                            // Check if the click is on the current all day event
                            if ((!mRightToLeftLayout && event.getX() >= mWidthBarLeft + touchedDayNumber * mWidthPerDay + (numEvent * indentationAllDayMoreEvents) && event.getX() <= mWidthBarLeft + touchedDayNumber * mWidthPerDay + ((numEvent + 1) * indentationAllDayMoreEvents))
                                    || (mRightToLeftLayout && event.getX() >= (mDayNumber - touchedDayNumber) * mWidthPerDay - ((numEvent + 1) * indentationAllDayMoreEvents) && event.getX() <= (mDayNumber - touchedDayNumber) * mWidthPerDay - (numEvent * indentationAllDayMoreEvents))) {

                                if (forDragAndDrop) {
                                    return getAllDayEventForDragAndDrop(i);
                                }
                                return mEventList.get(i);
                            }
                            numEvent++;
                        }
                    }

                } else {

                    for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                        // A lone one-day item also owns the row below, because it is drawn two
                        // rows high.
                        if (mEventList.get(i).getColumn() == touchedLine || (firstItemIndex == lastIndexOfSameDay && mEventList.get(i).getColumn() == touchedLine - 1 && mEventList.get(i).getMultiDayOriginalStartDay() == mEventList.get(i).getEndDay())) {
                            if (forDragAndDrop) {
                                return getAllDayEventForDragAndDrop(i);
                            }
                            return mEventList.get(i);
                        }
                    }
                }

            return null;

        // the click is in the normal area (non all day events)
        } else {

            // Timed area: the touched minute is compared with the items of the touched column.
            float touchedTime = getTouchedTime(event.getY(), false, 0, false, false);

            int touchedTimeMinutes = Math.round(touchedTime * 60);

            int minEventTimeDuration = Math.round(mEventMinHeight / mHeightPerMinute);

            // Skip to the first timed event of the touched day (or later) that does not end before the touched time
            int firstItemIndex = mIndexFirstVisibleEvent;
            boolean nextDay = true;
            while (firstItemIndex < mEventListSize && nextDay) {
                BaseItem item = mEventList.get(firstItemIndex);
                if (item.getStartDay() >= touchedDay && !item.drawAsAllDay()) {
                    // Items ending on a later day count as ending at midnight.
                    int endMinute = item.getStartDay() == item.getEndDay() ? item.getEndMinute() : 1440;
                    if (endMinute - item.getStartMinute() < minEventTimeDuration) {
                        endMinute = item.getStartMinute() + minEventTimeDuration;
                    }
                    if (endMinute >= touchedTimeMinutes) {
                        nextDay = false;
                        continue;
                    }
                }
                firstItemIndex++;
            }

            // no events exists
            if (firstItemIndex >= mEventListSize) {
                return null;
            }

            // Candidates are the items of the touched day that start no later than the touched
            // minute.
            int lastIndexOfSameDay = firstItemIndex;
            boolean stillSameDay = true;
            while (lastIndexOfSameDay < mEventListSize && stillSameDay) {
                BaseItem item = mEventList.get(lastIndexOfSameDay);
                if (((item.getStartDay() == touchedDay) && item.getStartMinute() <= touchedTimeMinutes)) {
                    lastIndexOfSameDay++;
                } else {
                    stillSameDay = false;
                }
            }
            lastIndexOfSameDay -= 1;

            // if only one event exists
            if (firstItemIndex == lastIndexOfSameDay) {
                BaseItem item = mEventList.get(firstItemIndex);
                // A lone candidate that shares its column with others must also match
                // horizontally.
                if (item.getMaxColumns() > 1) {
                    float startX;
                    float endX;
                    if (mOverlappingItemsMode) {
                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * (mDayNumber - touchedDayNumber - 1);
                            endX = mWidthPerDay * (mDayNumber - touchedDayNumber) - item.getColumn() * mIndentOverlapping;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;
                            endX = mWidthBarLeft + mWidthPerDay * (touchedDayNumber + 1);
                        }

                    } else {
                        float indentation = mWidthPerDay / item.getMaxColumns();
                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * (mDayNumber - touchedDayNumber) - (item.getColumn() * indentation) - indentation;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() * indentation);
                        }
                        endX = startX + indentation;
                    }
                    if (event.getX() >= startX && event.getX() <= endX) {
                        if (forDragAndDrop) {
                            mDraggedEventIndex = firstItemIndex;
                            mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                        }
                        return item;
                    } else {
                        return null;
                    }
                } else {
                    if (forDragAndDrop) {
                        mDraggedEventIndex = firstItemIndex;
                        mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                    }
                    return item;
                }
            // if more than one event exists
            } else {
                // In overlapping mode the dragged item is preferred when the touch is right of its
                // indent, so it stays grabbable under other items.
                if (mOverlappingItemsMode && forDragAndDrop) {
                    if (mDraggedEvent != null) {
                        for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                            if (mEventList.get(i).getItemId().equals(mDraggedEvent.getItemId()) && mEventList.get(i).getMultiDayOriginalBegin() == mDraggedEvent.getMultiDayOriginalBegin()) {
                                BaseItem item = mEventList.get(i);
                                float startX;
                                if (mRightToLeftLayout) {
                                    startX = mWidthPerDay * (mDayNumber - touchedDayNumber - 1);
                                } else {
                                    startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;
                                }
                                if (event.getX() >= startX) {
                                    mDraggedEventIndex = i;
                                    mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                                    return item;
                                }
                                break;
                            }
                        }
                    }
                }

                // Otherwise each candidate's column span is tested with the same geometry as
                // drawOneEvent, and the first one covering the touched minute wins.
                for (int i = firstItemIndex; i <= lastIndexOfSameDay; i++) {
                    BaseItem item = mEventList.get(i);
                    float startX;
                    float endX;
                    if (mOverlappingItemsMode) {
                        if (mRightToLeftLayout) {
                            if (item.getColumn() == item.getMaxColumns() - 1) {
                                startX = mWidthPerDay * ((mDayNumber - touchedDayNumber) - 1);
                            } else {
                                startX = (mWidthPerDay * (mDayNumber - touchedDayNumber)) - ((item.getColumn() + 1) * mIndentOverlapping);
                            }
                            endX = (mWidthPerDay * (mDayNumber - touchedDayNumber)) - (item.getColumn() * mIndentOverlapping);

                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + item.getColumn() * mIndentOverlapping;

                            if (item.getColumn() == item.getMaxColumns() - 1) {
                                endX = mWidthBarLeft + mWidthPerDay * (touchedDayNumber + 1);
                            } else {
                                endX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() + 1) * mIndentOverlapping;
                            }
                        }

                    } else {
                        float indentation = mWidthPerDay / item.getMaxColumns();

                        if (mRightToLeftLayout) {
                            startX = mWidthPerDay * ((mDayNumber - touchedDayNumber)) - (item.getColumn() * indentation) - indentation;
                        } else {
                            startX = mWidthBarLeft + mWidthPerDay * touchedDayNumber + (item.getColumn() * indentation);
                        }
                        endX = startX + indentation;
                    }

                    if (event.getX() >= startX && event.getX() <= endX) {
                        int endMinute = item.getStartDay() == item.getEndDay() ? item.getEndMinute() : 1440;
                        if (endMinute - item.getStartMinute() < minEventTimeDuration) {
                            endMinute = item.getStartMinute() + minEventTimeDuration;
                        }
                        if (item.getStartMinute() <= touchedTimeMinutes && endMinute >= touchedTimeMinutes) {
                            if (forDragAndDrop) {
                                mDraggedEventIndex = i;
                                mDragOffsetY = (touchedTimeMinutes - item.getStartMinute()) * mHeightPerMinute;
                            }
                            return item;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Remembers and highlights the item under the finger.
     */
    private void markTouchedEvent(MotionEvent event) {
        mEventToOpen = getTouchedEvent(event, false);
        if (mEventToOpen != null) {
            mActiveEventInstanceId = mEventToOpen.getId();
            invalidate();
        }
    }

    private void resetMarkedAreasAndEvents() {
        mActiveEventInstanceId = null;
        mEventToOpen = null;
        mExpandCollapseAreaTouched = false;
    }

    /**
     * A touch on the left bar beside the all-day area collapses an expanded area, or expands it
     * when more columns exist than lines; the bar stays highlighted until the up event and the
     * rows are recounted.
     */
    private void checkExpandCollapse(MotionEvent event) {
        if (mMaxFullAllDayLinesExpanded == mMaxFullAllDayLinesNotExpanded) {
            return;
        }
        // Left bar beside the all day events area touched?
        if (((!mRightToLeftLayout && event.getX() < mWidthBarLeft) || (mRightToLeftLayout && event.getX() > mWidth - mWidthBarLeft)) && event.getY() > mHeightBarTop && event.getY() <= mHeightBarTop + mHeightAllDayArea) {
            if (mAllDayAreaIsExpanded) {
                mExpandCollapseAreaTouched = true;
                mAllDayAreaIsExpanded = false;
            } else if (mCurrentLinesAllDayEvents < mMaxColumnAllDayEvents) {
                mExpandCollapseAreaTouched = true;
                mAllDayAreaIsExpanded = true;
            }

            if (mExpandCollapseAreaTouched) {
                computeMaxColumnAllDayEvents();
                invalidate();
            }
        }
    }

    /**
     * Ends the action mode the view is in: multi selection drops its selection, drag and drop
     * hands its changes to the listener.
     */
    public void endActionMode() {
        if (mMultiSelectionMode) {
            mMultiSelectionMode = false;
            mMultiSelectionSelectedItems.clear();
            invalidate();
        } else {
            endDragAndDrop();
        }
    }

    /**
     * From now on a tap on an item selects or deselects it instead of opening it.
     */
    public void startMultiSelectionMode() {
        if (mDragAndDropMode != 0) {
            endDragAndDrop();
        }
        mMultiSelectionMode = true;
        mMultiSelectionSelectedItems.clear();
        if (mActionModeMultiSelectionListener != null) {
            mActionModeMultiSelectionListener.onActionModeMultiSelectionItemSelectionChanged(0);
        }
        invalidate();
    }

    /**
     * Starts the multi-selection action mode again with the items selected before.
     */
    public void restoreMultiSelectionActionMode(BaseItem[] selectedItems) {
        if (mActionModeMultiSelectionListener != null) {
            mActionModeMultiSelectionListener.onActionModeMultiSelectionStarted();
        }
        if (!mMultiSelectionMode) {
            startMultiSelectionMode();
        }
        if (selectedItems != null) {
            for (BaseItem item : selectedItems) {
                // Items already selected, compared by id, are not added twice.
                if (item != null && !isMultiSelected(item)) {
                    mMultiSelectionSelectedItems.add(item);
                }
            }
        }
        if (mActionModeMultiSelectionListener != null) {
            mActionModeMultiSelectionListener.onActionModeMultiSelectionItemSelectionChanged(mMultiSelectionSelectedItems.size());
        }
        invalidate();
    }

    /**
     * Returns a copy so callers cannot change the selection.
     */
    public ArrayList<BaseItem> getMultiSelectionSelectedItems() {
        return new ArrayList<>(mMultiSelectionSelectedItems);
    }

    private boolean isMultiSelected(BaseItem item) {
        for (BaseItem selected : mMultiSelectionSelectedItems) {
            if (selected.getId() != null && selected.getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the item's id, or adds the item; the listener gets the new count.
     */
    private void toggleMultiSelection(BaseItem item) {
        if (isMultiSelected(item)) {
            for (int i = mMultiSelectionSelectedItems.size() - 1; i >= 0; i--) {
                if (item.getId() != null && item.getId().equals(mMultiSelectionSelectedItems.get(i).getId())) {
                    mMultiSelectionSelectedItems.remove(i);
                }
            }
        } else {
            mMultiSelectionSelectedItems.add(item);
        }
        if (mActionModeMultiSelectionListener != null) {
            mActionModeMultiSelectionListener.onActionModeMultiSelectionItemSelectionChanged(mMultiSelectionSelectedItems.size());
        }
        invalidate();
    }

    /**
     * The touched item and, in multi-selection mode, the selected items are drawn highlighted.
     */
    private boolean isHighlighted(BaseItem item) {
        return (mActiveEventInstanceId != null && mActiveEventInstanceId.equals(item.getId()))
                || (mMultiSelectionMode && isMultiSelected(item));
    }

    /**
     * Starts a new event in the middle of the shown days and hours, as a tap there does.
     */
    public void createEventInCenterOfView() {
        // Centre of the timed area and of the day columns.
        float left = mRightToLeftLayout ? (mWidth - mWidthBarLeft) / 2 : mWidthBarLeft + (mWidth - mWidthBarLeft) / 2;
        float top = mHeightBarTop + mHeightAllDayArea + (mHeight - mHeightBarTop - mHeightAllDayArea) / 2;
        startDragAndDropModeNewEvent(left, top, false, false);
        invalidate();
    }

    /**
     * Scrolls so that the earliest timed item of the shown days is at the top.
     */
    public void moveViewToTopEvent() {
        // Scrolls to the earliest start among the shown timed items, continuation segments
        // counting as midnight; 7:30 at 1 px per minute gives 450 px.
        int minutes = Integer.MAX_VALUE;
        for (BaseItem item : getShownTimedItems()) {
            minutes = Math.min(minutes, item.isMultiDayDuplicate() ? 0 : item.getStartMinute());
        }
        if (minutes != Integer.MAX_VALUE) {
            mTranslateY = minutes * mHeightPerMinute;
            checkConstrainsVerticalScroll();
            invalidate();
        }
    }

    /**
     * Scrolls so that the latest end of a timed item of the shown days is at the bottom.
     */
    public void moveViewToBottomEvent() {
        // Scrolls so the latest end reaches the area bottom; items continuing into the next day
        // count as ending at midnight.
        int minutes = -1;
        for (BaseItem item : getShownTimedItems()) {
            minutes = Math.max(minutes, item.getEndDay() > item.getStartDay() ? 24 * 60 : item.getEndMinute());
        }
        if (minutes != -1) {
            mTranslateY = minutes * mHeightPerMinute - mHeightForEvents;
            checkConstrainsVerticalScroll();
            invalidate();
        }
    }

    /**
     * Timed, non-deleted items starting in the shown days.
     */
    private List<BaseItem> getShownTimedItems() {
        List<BaseItem> items = new ArrayList<>();
        if (mEventList != null) {
            for (BaseItem item : mEventList) {
                if (!item.isAllDay() && !item.isMarkedForDeletion() && item.getStartDay() >= mJulianStartDay
                        && item.getStartDay() < mJulianStartDay + mDayNumber) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Stops the drag scrollers and records the dragged item's changes, hands the list, the
     * snapshots and the changes to the listener, then leaves drag mode and drops both lists.
     */
    public void endDragAndDrop() {
        stopDragScrollerVertical();
        stopDragScrollerHorizontal();
        resetDraggedEvent();
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeFinished(mEventList, mDraggedOriginalEventList, mDraggedChangedEventList, mDragAndDropMode);
        }
        mDragAndDropMode = 0;
        mDraggedOriginalEventList = null;
        mDraggedChangedEventList = null;
    }

    /**
     * Clears the placeholder and leaves drag mode without recording anything.
     */
    private void endNewEventDrag() {
        mDragActive = false;
        mDraggedEvent = null;
        mDraggedEventIndex = -1;
        mDragOffsetDays = 0;
        mDragOffsetY = 0;
        mDragAndDropMode = 0;
    }

    /**
     * Deselects the dragged item: its state goes into the change list, handles and resize mode are
     * cleared, and the action mode returns to its general title.
     */
    private void resetDraggedEvent() {
        if (mDragAndDropMode == 3) {
            endNewEventDrag();
        } else {
            mDragActive = false;
            mDraggedEventShowHandles = false;
            mResizeMode = 0;
            mDragAndDropDisableLongPress = false;
            updateChangedEventList(mDraggedEvent, true);
            mDraggedEvent = null;
            mDraggedEventIndex = -1;
            mDragOffsetDays = 0;
            mDragOffsetY = 0;
            mActionModeDeleteAvailable = false;
            mDragAndDropResizeAndMoveCopiedEvent = false;
            actionIconStatusChanged();
            actionModeTitleChanged(1);
        }
        invalidate();
    }

    /**
     * removeCallbacks is only called while the view has a handler.
     */
    private void stopDragScrollerHorizontal() {
        if (getHandler() != null) {
            removeCallbacks(mDragScrollerHorizontal);
        }
        mDragScrollerHorizontalRunning = false;
    }

    private void stopDragScrollerVertical() {
        if (getHandler() != null) {
            removeCallbacks(mDragScrollerVertical);
        }
        mDragScrollerVerticalRunning = false;
    }

    /**
     * Snaps the dragged item's hour and keeps it inside the day, so a 2-hour item cannot start
     * after 22:00. A change animates the item and updates the subtitle.
     */
    private void checkDraggedEventHour() {
        mDraggedEventCurrentHour = getTouchedTime(mDragCurrentY - mDragOffsetY, true, mDragVerticalAccuracy, true, false);
        mDraggedEventCurrentHour = Math.max(mDraggedEventCurrentHour, 0);
        mDraggedEventCurrentHour = Math.min(mDraggedEventCurrentHour, 24 - (mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / 3600000f);
        if (mDraggedEventCurrentHour != mDraggedEventLastHour) {
            mDraggedEventNewStaticLayoutNeeded = true;
            mEventAnimatorVertical.init(mDraggedEventCurrentHour);
            post(mEventAnimatorVertical);
            mDraggedEventLastHour = mDraggedEventCurrentHour;
            draggedEventTimeOrDateChanged(false);
        }
    }

    /**
     * A day change animates the item to the new column.
     */
    private void checkDraggedEventDay() {
        mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
        if (mDraggedEventCurrentJulianDay != mDraggedEventLastJulianDay) {
            mEventAnimatorHorizontal.init(mDraggedEventCurrentJulianDay);
            post(mEventAnimatorHorizontal);
            mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
            draggedEventTimeOrDateChanged(false);
        }
    }

    /**
     * Sends date, times and spanned days to the action mode subtitle. Single-day items, and items
     * ending at midnight of the next day, span zero days; others count their days from the first.
     * reset uses the item's own start instead of the drag hour. Nothing is sent for the
     * placeholder.
     */
    private void draggedEventTimeOrDateChanged(boolean reset) {
        if (mDragAndDropMode == 3) {
            return;
        }

        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.setTimeInMillis(mStartDay);
        int differenceDays = mDraggedEventCurrentJulianDay - mJulianStartDay;
        if (mDraggedEvent.isAllDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
            calendarStartDate.add(Calendar.DAY_OF_YEAR, differenceDays);
        } else {
            calendarStartDate.add(Calendar.DAY_OF_YEAR, differenceDays - (mDraggedEvent.getStartDay() - mDraggedEvent.getMultiDayOriginalStartDay()));
        }

        int newStartMinutes = reset ? mDraggedEvent.getStartMinute() : Math.round(mDraggedEventCurrentHour * 60);
        int newEndMinutes = newStartMinutes + (mDraggedEvent.getEndMinute() - mDraggedEvent.getStartMinute());
        // A negative end minute wraps into the day, so -30 becomes 1410.
        if (newEndMinutes < 0) {
            newEndMinutes += 1440;
        }

        int daysSpansOver;
        if (!mDraggedEvent.isAllDay() && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
            daysSpansOver = 0;
        } else {
            daysSpansOver = mDraggedEvent.getEndDay() - mDraggedEvent.getMultiDayOriginalStartDay() + 1;
        }

        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeSubtitleChanged(mActionModeShowDateRange, newStartMinutes, newEndMinutes, calendarStartDate.getTimeInMillis(), daysSpansOver, mDraggedEvent instanceof Event);
        }
    }

    /**
     * Edge zones are a fourteenth of the grid width and height, and a finger inside one scrolls by
     * how deep it is, capped by the scrollers. A 1080 px view with a 60 px bar has 72.9 px zones,
     * so a finger at 100 px scrolls back by 32.9 px per frame. Horizontal edge scrolling is off
     * while the drawer item exists, and all-day items never scroll vertically.
     */
    private void checkDragArea() {

        float leftEdge, rightEdge, topEdge, bottomEdge;

        float approxColumnWidth = (mWidth - mWidthBarLeft) / 14;

        // Calculate left and right margins
        if (!mRightToLeftLayout) {
            leftEdge = mWidthBarLeft + approxColumnWidth;
            rightEdge = mWidth - approxColumnWidth;
        } else {
            leftEdge = approxColumnWidth;
            rightEdge = mWidth - mWidthBarLeft - approxColumnWidth;
        }

        // Calculate top and bottom margins
        float approxRowHeight = (mHeight - mHeightBarTop - mHeightAllDayArea) / 14;
        topEdge = mHeightBarTop + mHeightAllDayArea + approxRowHeight;
        bottomEdge = mHeight - approxRowHeight;

        float scrollDx = 0;
        float scrollDy = 0;

        // Scroll left
        if (mDragCurrentX < leftEdge) {
            scrollDx = mDragCurrentX - leftEdge;
            // Scroll right
        } else if (mDragCurrentX > rightEdge) {
            scrollDx = mDragCurrentX - rightEdge;
        }

        if (scrollDx != 0) {
            mDragScrollerHorizontal.setDx(scrollDx);
            if (!mDragScrollerHorizontalRunning
                    && mEventCreationDrawerNewEvent == null) {
                post(mDragScrollerHorizontal);
                mDragScrollerHorizontalRunning = true;
            } 
        } else if (mDragScrollerHorizontalRunning) {
            stopDragScrollerHorizontal();
        }

        if (!mDraggedEvent.isAllDay()) {
            // Scroll up
            if (mDragCurrentY < topEdge) {
                scrollDy = mDragCurrentY - topEdge;
                // Scroll down
            } else if (mDragCurrentY > bottomEdge) {
                scrollDy = mDragCurrentY - bottomEdge;
            }

            if (scrollDy != 0) {
                mDragScrollerVertical.setDy(scrollDy);
                if (!mDragScrollerVerticalRunning) {
                    post(mDragScrollerVertical);
                    mDragScrollerVerticalRunning = true;
                } 
            } else if (mDragScrollerVerticalRunning) {
                stopDragScrollerVertical();
            } 
        }
    }

    /**
     * Called when the event has been dragged to a new position by the user
     */
    private void moveDraggedEvent(MotionEvent event) {

        if (mDraggedEvent == null) {
            return;
        }

        mDragCurrentX = event.getX();
        mDragCurrentY = event.getY();

        // The drawer item keeps its day while dragged.
        if (mEventCreationDrawerNewEvent == null) {
            checkDraggedEventDay();
        }

        checkDraggedEventHour();

        // Edge scrolling is checked on every move so it starts and stops with the finger.
        checkDragArea();
        invalidate();
    }

    /**
     * Converts a y position to an hour of the day, optionally snapped to mRoundTo hours: 940 px
     * below the area top with mTranslateY 0 and 100 px per hour is 9.4, snapped to quarters 9.5.
     * The keep flags return the original minute when it is off the grid and within a third of a
     * step; an original 9:10 with 15-minute steps attracts touches within 5 minutes.
     */
    private float getTouchedTime(float mLastTouchedY, boolean mSnap, float mRoundTo, boolean keepOriginalStart, boolean keepOriginalEnd) {
        int mJumpY;
        float mTouchedTime = (mLastTouchedY - mHeightBarTop - mHeightAllDayArea + mTranslateY) / mHeightPerHour;
        if (keepOriginalStart) {
            if (mDraggedOriginalStartMinute % (mRoundTo * 60) != 0 && Math.abs(mTouchedTime * 60 - mDraggedOriginalStartMinute) < (mRoundTo * 60) / 3) {
                return (float) mDraggedOriginalStartMinute / 60;
            }
        }
        if (keepOriginalEnd) {
            if (mDraggedOriginalEndMinute % (mRoundTo * 60) != 0 && Math.abs(mTouchedTime * 60 - mDraggedOriginalEndMinute) < (mRoundTo * 60) / 3) {
                return (float) mDraggedOriginalEndMinute / 60;
            }
        }
        if (mSnap) {
            mJumpY = Math.round(mTouchedTime / mRoundTo);
            return mJumpY * mRoundTo;
        } else {
            return mTouchedTime;
        }
    }

    /**
     * Returns the Julian day the dragged event currently lies on.
     */
    private int getDraggedEventJulianDay() {
        // Column of the finger, corrected by the partial offset, added to the first day; all-day
        // drags subtract the days from the grabbed segment back to the first day.
        if (mRightToLeftLayout) {
            return (mDraggedEvent.isAllDay() ? mJulianStartDay + mDayNumber - (int) Math.floor((mDragCurrentX + mTranslateX) / mWidthPerDay) - mDragOffsetDays - 1
                    : mJulianStartDay + mDayNumber - (int) Math.floor((mDragCurrentX + mTranslateX) / mWidthPerDay) - 1);
        } else {
            return (mDraggedEvent.isAllDay() ? mJulianStartDay + (int) Math.floor((mDragCurrentX - mWidthBarLeft + mTranslateX) / mWidthPerDay) - mDragOffsetDays
                    : mJulianStartDay + (int) Math.floor((mDragCurrentX - mWidthBarLeft + mTranslateX) / mWidthPerDay));
        }
    }

    /**
     * Shifts every segment of the item (same id and original begin) by a number of days,
     * optionally clearing deletion marks.
     */
    private void updateAllInstances(BaseItem draggedEvent, int incrementDays, boolean resetMarkForDeletionFlag) {
        String itemId = draggedEvent.getItemId();
        for (BaseItem item : mEventList) {
            if (item.getItemId().equals(itemId) && (item.getMultiDayOriginalBegin() == draggedEvent.getMultiDayOriginalBegin())) {
                updateEvent(item, incrementDays, 0);
                if (resetMarkForDeletionFlag) {
                    item.setMarkedForDeletion(false);
                }
            }
        }
    }

    /**
     * Sets the deletion mark on every segment of the item.
     */
    private void setMarkForDeletionFlagAllInstances(BaseItem draggedEvent, boolean flag) {
        String itemId = draggedEvent.getItemId();
        for (BaseItem item : mEventList) {
            if (item.getItemId().equals(itemId) && (item.getMultiDayOriginalBegin() == draggedEvent.getMultiDayOriginalBegin())) {
                item.setMarkedForDeletion(flag);
            }
        }
    }

    /**
     * Shifts the given item by the given number of days and minutes.
     */
    private void updateEvent(BaseItem item, int incrementDays, int incrementMinutes) {
        // Begin and end shift through Calendar, the day and minute fields arithmetically; an end
        // minute pushed below 0 wraps to the previous day, so -30 becomes 1410 one day earlier.
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(item.getBegin());
        t.add(Calendar.DAY_OF_YEAR, incrementDays);
        if (incrementMinutes != 0) {
            t.add(Calendar.MINUTE, incrementMinutes);
        }
        item.setBegin(t.getTimeInMillis());
        t.setTimeInMillis(item.getEnd());
        t.add(Calendar.DAY_OF_YEAR, incrementDays);
        if (incrementMinutes != 0) {
            t.add(Calendar.MINUTE, incrementMinutes);
        }
        item.setEnd(t.getTimeInMillis());
        if (incrementMinutes != 0) {
            item.setStartMinute(item.getStartMinute() + incrementMinutes);
            item.setEndMinute(item.getEndMinute() + incrementMinutes);
            item.setMultiDayOriginalStartMinute(item
                    .getMultiDayOriginalStartMinute() + incrementMinutes);
        }
        item.setStartDay(item.getStartDay() + incrementDays);
        item.setEndDay(item.getEndDay() + incrementDays);
        item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay()
                + incrementDays);
        // Wrap negative end minutes back onto the previous day
        if (item.getEndMinute() < 0) {
            item.setEndMinute(item.getEndMinute() + (24 * 60));
            item.setEndDay(item.getEndDay() - 1);
        }
    }

    /**
     * Ends a drag. All-day items shift with all segments; single-day timed items take the snapped
     * hour, clamped so they end by midnight. Then by mode: move records the change and re-sorts,
     * the placeholder is created or left in place, copy adds the copy to the list once and marks
     * it placed.
     */
    private void dropDraggedEvent() {

        mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
        // Number of days the event has been moved by
        int numberOfDaysDrag = (mJulianStartDay + (mDraggedEventCurrentJulianDay - mJulianStartDay)) - mDraggedEvent.getStartDay();

        // The days moved equal the new day minus the item's start day.
        if (mDraggedEvent.isAllDay() && !mDraggedEvent.getItemId().equals("-42") && mDragAndDropMode != 2) {
            updateAllInstances(mDraggedEvent, numberOfDaysDrag, false);
        } else {
            if (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay()
                    || ((mDraggedEvent.getMultiDayOriginalStartDay() == (mDraggedEvent.getEndDay() - 1)) && mDraggedEvent.getEndMinute() == 0)) {
                float dragHour = getTouchedTime(mDragCurrentY - mDragOffsetY, true, mDragVerticalAccuracy, true, false);
                int dragMinutes = Math.round(60 * dragHour);
                int durationMinutes = Math.round((mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / (60 * 1000f));
                // A 90-minute item dropped at 23:00 starts at 22:30 so it ends at midnight.
                dragMinutes = Math.min(Math.max(dragMinutes, 0), (24 * 60) - durationMinutes);

                updateEvent(mDraggedEvent, numberOfDaysDrag, dragMinutes - mDraggedEvent.getStartMinute());
            }
        }

        if (mDragAndDropMode == 1) {
            mDragActive = false;
            updateChangedEventList(mDraggedEvent, true);
            if (!mDraggedEvent.isAllDay()) {
                initDragAndDropHandles();
            }
            EventUtil.sortEvents(mEventList);
            eventsChanged();

            if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
                // Undo stays available once set, and becomes available when the item differs from
                // its newest snapshot.
                mActionModeUndoAvailable = mActionModeUndoAvailable ? true : !mDraggedEvent.partialCopyEquals(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1));
            } else {
                mActionModeUndoAvailable = false;
            }
            mActionModeDeleteAvailable = true;

            if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
            }
            invalidate();

        } else if (mDragAndDropMode == 3) {
            if (!mDragNewEventCreateByRelease) {
                mDragActive = false;
            } else {
                createDraggedNewEvent();
            }
        } else if (mDragAndDropMode == 2) {
            mDragActive = false;
            updateChangedEventList(mDraggedEvent, true);
            // The copy enters the list only on its first drop.
            if (!mDragAndDropResizeAndMoveCopiedEvent) {
                mEventList.add(mDraggedEvent);
                // Update event list size:
                mEventListSize = mEventList.size();
            }
            if (!mDraggedEvent.isAllDay()) {
                initDragAndDropHandles();
            }
            EventUtil.sortEvents(mEventList);
            eventsChanged();

            if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
                mActionModeUndoAvailable = mActionModeUndoAvailable ? true : !mDraggedEvent.partialCopyEquals(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1));
            } else {
                mActionModeUndoAvailable = false;
            }
            mActionModeDeleteAvailable = true;

            if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
            }
            // Later drags in copy mode move this copy instead of creating another.
            mDragAndDropResizeAndMoveCopiedEvent = true;
            invalidate();
        }
    }

    /**
     * All-day placeholders begin at midnight before the listener gets them.
     */
    private void createDraggedNewEvent() {
        // Adjust begin time if it is an all-day event:
        if (mDraggedEvent.isAllDay()) {
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(mDraggedEvent.getBegin());
            DateTimeUtil.setToMidnight(t);
            mDraggedEvent.setBegin(t.getTimeInMillis());
        }
        // The listener must have been set through init.
        mOnNewEventPutInPlaceListener.onNewEventPutInPlace(mDraggedEvent.getBegin(), mDraggedEvent.isAllDay());
    }

    /**
     * Keeps one change entry per item: an existing entry takes the new times (only the end and
     * deletion mark when the item is not on its first day), otherwise a copy is added.
     */
    private void updateChangedEventList(BaseItem eventToCheck, boolean addEventIfNotFound) {
        if (eventToCheck == null || mDraggedChangedEventList == null) {
            return;
        }

        for (BaseItem item : mDraggedChangedEventList) {
            if (item.getItemId().equals(eventToCheck.getItemId())
                    && item.getMultiDayOriginalBegin() == eventToCheck.getMultiDayOriginalBegin()) {
                // It is an existing instance
                changeEventTimes(item, eventToCheck, !(eventToCheck.getStartDay() == eventToCheck.getMultiDayOriginalStartDay()));
                return;
            }
        }

        // If we reach this point, we know it is a new entry
        if (addEventIfNotFound) {
            // If copying an event, a new item has to be generated:
            if (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent) {
                // A copy not yet placed is stored as a full clone with a new COPIEDEVENT id
                // numbered by the list size and no repeat rule.
                BaseItem copiedItem = eventToCheck.cloneItem(mContext, mDragAndDropCopyIncludesAttendees, true);
                copiedItem.setItemId("COPIEDEVENT" + (mDraggedChangedEventList.size() + 1));
                copiedItem.setId(copiedItem.getItemId());
                copiedItem.setRrule(null);
                mDraggedChangedEventList.add(copiedItem);
            } else {
                mDraggedChangedEventList.add(eventToCheck.createPartialCopy());
            }
        }
    }

    /**
     * Checks if an event being modified actually still needs to be modified
     * or if it has reached its original state again if the user has moved the
     * event around. If it is in its original state, it will be removed from the list.
     * 
     * @param checkEvent the event to check
     * @return true if the event was removed from the changed event list, false
     *         if it was not
     */
    private boolean removeFromChangedEventListIfAppropriate(BaseItem checkEvent) {
        for (BaseItem item : mDraggedOriginalEventList) {
            if (item.getItemId().equals(checkEvent.getItemId())
                    && item.getMultiDayOriginalBegin() == checkEvent.getMultiDayOriginalBegin()
                    && !item.partialCopyEquals(checkEvent)) {
                // Event was modified, so don't delete
                return false;
            }
        }

        for (int i = 0; i < mDraggedChangedEventList.size(); i++) {
            if (mDraggedChangedEventList.get(i).getItemId().equals(checkEvent.getItemId())
                    && mDraggedChangedEventList.get(i).getMultiDayOriginalBegin() == checkEvent.getMultiDayOriginalBegin()) {
                mDraggedChangedEventList.remove(i);
                if (mDragAndDropMode == 2 && checkEvent.getItemId().startsWith("COPIEDEVENT")) {
                    // Remove from main list as well:
                    for (BaseItem itemMain : mEventList) {
                        if (itemMain.getItemId().equals(checkEvent.getItemId())) {
                            mEventList.remove(itemMain);
                            // Update event list size:
                            mEventListSize = mEventList.size();
                            break;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows resize handles tinted with the item colour.
     */
    private void initDragAndDropHandles() {
        mDraggedEventShowHandles = true;
        mBitmapHandleTop = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_top), mDraggedEvent.getColor(), 0, 0);
        mBitmapHandleBottom = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.text_select_handle_bottom), mDraggedEvent.getColor(), 0, 0);
    }

    /**
     * Moves the start (mode 1) or end (mode 2) to the snapped finger time within 0 to 1440,
     * keeping single-day events from inverting; tasks keep begin equal to end. A snapped 10.25 h
     * gives 615 minutes, and the begin moves by the difference to the old start.
     */
    private void resizeEvent(MotionEvent event) {

        int resizeMinutes = Math.round(getTouchedTime(event.getY(), true, mDragVerticalAccuracy, mResizeMode == 1, mResizeMode == 2) * 60);
        resizeMinutes = Math.min(Math.max(resizeMinutes, 0), (24 * 60));
        int oldMinutes = 0;

        if (mResizeMode == 1) {
            oldMinutes = mDraggedEvent.getStartMinute();
        } else if (mResizeMode == 2) {
            oldMinutes = mDraggedEvent.getEndMinute();
        }

        if (resizeMinutes != oldMinutes) {

            mDragAndDropDisableLongPress = true;

            Calendar t = Calendar.getInstance();

            if (mResizeMode == 1) {

                mDraggedEventNewStaticLayoutNeeded = true;
                int endMinute = mDraggedEvent.getEndMinute();

                // If event only spans one day, do not allow moving the start time past the end time
                if (mDraggedEvent instanceof Event && resizeMinutes > endMinute && (mDraggedEvent.getStartDay() == mDraggedEvent.getEndDay())) {
                    resizeMinutes = endMinute;
                }

                t.setTimeInMillis(mDraggedEvent.getBegin());
                t.add(Calendar.MINUTE, resizeMinutes - oldMinutes);
                mDraggedEvent.setBegin(t.getTimeInMillis());
                mDraggedEvent.setStartMinute(resizeMinutes);

                if (mDraggedEvent instanceof Task) {
                    // Tasks keep begin and end equal:
                    mDraggedEvent.setEnd(mDraggedEvent.getBegin());
                    mDraggedEvent.setEndMinute(mDraggedEvent.getStartMinute());
                }

            } else if (mResizeMode == 2) {

                int startMinute = mDraggedEvent.getStartMinute();

                // If event only spans one day, do not allow moving the end time before the start time
                if (mDraggedEvent instanceof Event && (resizeMinutes < startMinute) && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay())) {
                    resizeMinutes = startMinute;
                }

                t.setTimeInMillis(mDraggedEvent.getEnd());
                t.add(Calendar.MINUTE, resizeMinutes - oldMinutes);
                mDraggedEvent.setEnd(t.getTimeInMillis());
                mDraggedEvent.setEndMinute(resizeMinutes);

                if (mDraggedEvent instanceof Task) {
                    // Tasks keep begin and end equal:
                    mDraggedEvent.setBegin(mDraggedEvent.getEnd());
                    mDraggedEvent.setStartMinute(mDraggedEvent.getEndMinute());
                }
            }

            draggedEventTimeOrDateChanged(true);

            invalidate();
        }
    }

    /**
     * Hit-tests the two handle bitmaps at the positions they were last drawn at.
     */
    private boolean checkResizeMode(MotionEvent event) {
        if (mDraggedEventShowHandles && mDraggedEvent != null) {
            if (event.getX() >= mHandleTopX
                    && event.getX() <= mHandleTopX + mHandleWidth
                    && event.getY() >= mHandleTopY
                    && event.getY() <= mHandleTopY + mHandleHeight) {

                mResizeMode = 1;

            } else if (event.getX() >= mHandleBottomX
                    && event.getX() <= mHandleBottomX
                    + mHandleWidth
                    && event.getY() >= mHandleBottomY
                    && event.getY() <= mHandleBottomY
                    + mHandleHeight) {

                mResizeMode = 2;

            } else {
                mResizeMode = 0;
                mDragAndDropDisableLongPress = false;
            }
        }
        return mResizeMode != 0;
    }

    /**
     * Records the resize, re-sorts, enables undo and delete, and informs the drawer listener when
     * its item was resized.
     */
    private void endResizeMode() {
        mResizeMode = 0;
        mDragAndDropDisableLongPress = false;

        updateChangedEventList(mDraggedEvent, true);
        EventUtil.sortEvents(mEventList);
        eventsChanged();

        mActionModeUndoAvailable = true;
        mActionModeDeleteAvailable = true;

        if (mOnNewEventChangedListener != null && mDraggedEvent.getItemId().equals(mEventCreationDrawerEventId) && mDraggedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
            mOnNewEventChangedListener.onNewEventChanged(mDraggedEvent.getBegin(), mDraggedEvent.getEnd(), mDraggedEvent.isAllDay());
        }

        invalidate();
    }

    /**
     * Stops running flings. Outside move and copy modes it marks the touched item; in placeholder
     * mode, touching the placeholder restarts its drag from this touch, touching elsewhere ends it
     * and suppresses the tap-up placeholder. In move or copy mode a touch off the handles may pick
     * the item under the finger. Returning false keeps the detector tracking.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        mDoNotCreateNewEventOnTapUp = false;

        if (mFlingActiveHorizontal) {
            stopFling(true);
        }
        if (mFlingActiveVertical) {
            stopFling(false);
        }
        if (mDragAndDropMode == 0 || mDragAndDropMode == 3) {
            markTouchedEvent(e);
            if (mEventToOpen != null || mDragAndDropMode != 0) {
                if (mDragAndDropMode != 3 || mEventToOpen == null || !mEventToOpen.getItemId().equals("-42")) {
                    if (mDragAndDropMode == 3) {
                        if (mEventToOpen == null || !mEventToOpen.getItemId().equals("-42")) {
                            endNewEventDrag();
                            mDoNotCreateNewEventOnTapUp = true;
                            invalidate();
                        }
                    }
                } else {
                    startDragAndDropModeNewEvent(e.getX(), e.getY(), true, true);
                }
            } else {
                checkExpandCollapse(e);
            }
        } else if (!mZoomActive && !checkResizeMode(e)) {
            if (mDragAndDropMode == 2) {
                mDragAndDropResizeAndMoveCopiedEvent = true;
            }
            selectDragAndDropEvent(e, false, true, true);
        }
        return false;
    }

    /**
     * Move mode without fast mode and copy mode select the tapped item and show its handles; in
     * normal mode a tap on empty grid schedules a placeholder.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mDragAndDropMode == 1 && !mDragAndDropFastModeEnabled) {
            selectDragAndDropEvent(e, false, false, true);
            if (mDraggedEvent != null) {
                initDragAndDropHandles();
            }
        } else if (mDragAndDropMode == 2) {
            mDragAndDropResizeAndMoveCopiedEvent = true;
            selectDragAndDropEvent(e, false, false, true);
            if (mDraggedEvent != null) {
                initDragAndDropHandles();
            }
        } else if (mEventToOpen == null && mDragAndDropMode == 0 && !mMultiSelectionMode && (!mRightToLeftLayout && e.getX() > mWidthBarLeft || mRightToLeftLayout && e.getX() < mWidth - mWidthBarLeft) && e.getY() > mHeightBarTop && !mDoNotCreateNewEventOnTapUp) {
            startDragAndDropModeNewEventLater(e);
        }
        return false;
    }

    /**
     * Scrolls along the dominant axis; once one axis is scrolling, the other stays locked until
     * ACTION_UP resets the flags. Drags, resizes, zooms and flings take precedence, and while the
     * drawer item exists horizontal scrolls are left to the parent.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mFlingActiveHorizontal && !mZoomActive && !mFlingActiveVertical && !mDragActive && mResizeMode == 0) {
            if (mDragAndDropMode == 3) {
                endNewEventDrag();
            }
            mDoubleTappedToResetZoom = false;
            mDoubleTappedToChangeView = false;
            resetMarkedAreasAndEvents();
            if (!mScrollActiveHorizontal) {
                mStartDayBeforeScroll = mStartDay;
            }
            float deltaX = Math.abs(e1.getX() - e2.getX());
            float deltaY = Math.abs(e1.getY() - e2.getY());
            if (deltaX > deltaY && !mScrollActiveVertical) {
                // while the event creation drawer is open, horizontal scrolling is left to the parent
                if (mEventCreationDrawerNewEvent != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                scrollHorizontally(distanceX, false);
                mScrollActiveHorizontal = true;
            } else if (deltaY > 0 && !mScrollActiveHorizontal) {
                scrollVertically(distanceY);
                mScrollActiveVertical = true;
            }
            return true;
        }
        return false;
    }

    private void showReadOnlyToast() {
        Toast.makeText(mContext, R.string.read_only_event_undragable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts move mode with empty snapshot and change lists, which must exist before any
     * selection.
     */
    public void startDragAndDropModeMove(boolean hideFinishIcon) {
        mDragAndDropMode = 1;
        mDraggedOriginalEventList = new ArrayList<>();
        mDraggedChangedEventList = new ArrayList<>();
        mActionModeUndoAvailable = false;
        recalculateDragAndDropAccuracy();
        if (!hideFinishIcon) {
            actionModeTitleChanged(1);
        }
    }

    /**
     * Copy mode: the next drag creates a new copy.
     */
    public void startDragAndDropModeCopy(boolean hideFinishIcon) {
        mDragAndDropMode = 2;
        mDraggedOriginalEventList = new ArrayList<>();
        mDraggedChangedEventList = new ArrayList<>();
        mActionModeUndoAvailable = false;
        recalculateDragAndDropAccuracy();
        mDragAndDropResizeAndMoveCopiedEvent = false;
        if (!hideFinishIcon) {
            actionModeTitleChanged(1);
        }
    }

    /**
     * Chooses an item to drag. With keepSelection and no long press or fast mode, only the already
     * selected item can be picked again, and a miss restores the previous index and offset.
     * Read-only items, and multi-day items in copy mode, are refused.
     */
    private void selectDragAndDropEvent(MotionEvent e, boolean longPress, boolean keepSelection, boolean resetIfNothingTouched) {
        BaseItem eventToDrag;
        if (mDragAndDropFastModeEnabled || longPress || !keepSelection) {
            eventToDrag = getTouchedEvent(e, true);
            if (eventToDrag != null && !eventToDrag.isCanModify()) {
                showReadOnlyToast();
                mDraggedEventIndex = -1;
                mLongPressOnReadOnlyEvent = true;
                eventToDrag = null;
            }
        } else {
            int indexBefore = mDraggedEventIndex;
            float offsetBefore = mDragOffsetY;
            eventToDrag = getTouchedEvent(e, true);
            if (mDraggedEvent == null || eventToDrag == null || !eventsAreSameInstancesAndType(eventToDrag, mDraggedEvent)) {
                mDraggedEventIndex = indexBefore;
                mDragOffsetY = offsetBefore;
                mDragAndDropResizeAndMoveCopiedEvent = false;
                return;
            }
        }
        // While the drawer item exists, touching empty grid with no real item selected drags the
        // drawer item, as all-day above the timed area and timed below it.
        if (mEventCreationDrawerNewEvent != null && ((mDraggedEvent == null || mDraggedEvent.getItemId() == null || mDraggedEvent.getItemId().equals("-21")) && eventToDrag == null && !mLongPressOnReadOnlyEvent && (!mRightToLeftLayout && e.getX() > mWidthBarLeft || mRightToLeftLayout && e.getX() < mWidth - mWidthBarLeft))) {
            eventToDrag = mEventCreationDrawerNewEvent;
            if (e.getY() <= mHeightBarTop + mHeightAllDayArea) {
                eventToDrag.setAllDay(true);
            } else {
                eventToDrag.setAllDay(false);
            }
        }
        // Without the feature, only the drawer item can be dragged while the drawer is open.
        if (!ProUtil.isFeatureEnabled(null, mContext, 4) && mEventCreationDrawerNewEvent != null && eventToDrag != null && !eventToDrag.getItemId().equals("-21")) {
            mDraggedEventIndex = -1;
            eventToDrag = null;
        }
        // Copying is limited to items that end on their first day or at midnight of the next.
        if (mDragAndDropMode == 2 || (longPress && mDragAndDropModeLongPressDefault == 2)) {
            if (eventToDrag != null && !(eventToDrag.getMultiDayOriginalStartDay() == eventToDrag.getEndDay() || (eventToDrag.getMultiDayOriginalStartDay() == eventToDrag.getEndDay() - 1 && eventToDrag.getEndMinute() == 0))) {
                mDraggedEventIndex = -1;
                mLongPressOnReadOnlyEvent = true;
                eventToDrag = null;
            }
        }

        if (eventToDrag == null || eventToDrag.getItemId().equals("-42")) {
            if (mDraggedEvent != null && resetIfNothingTouched) {
                resetDraggedEvent();
            }
        } else {
            if (longPress && mActionModeDragAndDropListener != null) {
                mActionModeDragAndDropListener.onActionModeStarted();
            }
            if (longPress && mDragAndDropModeLongPressDefault == 1) {
                startDragAndDropModeMove(true);
            } else if (longPress && mDragAndDropModeLongPressDefault == 2) {
                startDragAndDropModeCopy(true);
            }
            // Haptic feedback only when a different item or a new copy is picked.
            if (mDraggedEvent == null || !eventsAreSameInstancesAndType(eventToDrag, mDraggedEvent) || (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            mDragActive = true;
            mDraggedEventShowHandles = false;
            BaseItem copiedEvent = eventToDrag.createPartialCopy();
            // A new copy gets a fresh id and no repeat rule; its snapshot takes the same id so
            // undo can find it.
            if (mDragAndDropMode == 2 && !mDragAndDropResizeAndMoveCopiedEvent) {
                mDraggedEvent = eventToDrag.cloneItem(mContext, mDragAndDropCopyIncludesAttendees, true);
                mDraggedEvent.setItemId("COPIEDEVENT" + (mDraggedChangedEventList.size() + 1));
                mDraggedEvent.setId(mDraggedEvent.getItemId());
                mDraggedEvent.setRrule(null);
                copiedEvent.setItemId(mDraggedEvent.getItemId());
                mDraggedEventOriginalItemId = eventToDrag.getItemId();
            } else {
                mDraggedEvent = eventToDrag;
            }
            mDraggedOriginalEventList.add(copiedEvent);
            mDraggedOriginalStartMinute = eventToDrag.getStartMinute();
            mDraggedOriginalEndMinute = eventToDrag.getEndMinute();
            mDragCurrentX = e.getX();
            mDragCurrentY = e.getY();
            // The dragged item starts aligned to its column, at the finger's height minus the grab
            // offset.
            mDraggedEventCurrentJulianDay = getDraggedEventJulianDay();
            if (mRightToLeftLayout) {
                mDraggedEventX = (mDayNumber - (mDraggedEventCurrentJulianDay - mJulianStartDay) - 1) * mWidthPerDay + 1;
            } else {
                mDraggedEventX = (mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay + mWidthBarLeft + 1;
            }
            mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;
            mDraggedEventY = (mDragCurrentY - mDragOffsetY);
            mDraggedEventCurrentHour = getTouchedTime(mDraggedEventY, false, 0, true, false);
            mDraggedEventLastHour = mDraggedEventCurrentHour;

            mActionModeDeleteAvailable = true;
            actionIconStatusChanged();

            actionModeTitleChanged(0);

            // Timed items spanning several days are dropped right away, so they can be selected
            // but not dragged.
            if (!mDraggedEvent.isAllDay() && !(mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
                stopCurrentDragAndDropActivities();
            }

            invalidate();
        }
    }

    /**
     * Reverts snapshots from newest to oldest, except those on the given start day or with the
     * given id.
     */
    public void undoAll(int startDayNewEvent, String itemIdNewEvent) {
        removeUnnecessaryUndoItems();
        if (mDraggedChangedEventList != null && mDraggedOriginalEventList.size() > 0) {
            BaseItem undoEvent;
            for (int i = mDraggedOriginalEventList.size() - 1; i >= 0; i--) {
                undoEvent = mDraggedOriginalEventList.get(i);
                if (undoEvent.getStartDay() != startDayNewEvent && undoEvent.getItemId() != null && !undoEvent.getItemId().equals(itemIdNewEvent)) {
                    undoOneEvent(undoEvent, true);
                }
            }
        }
        EventUtil.sortEvents(mEventList);
    }

    /**
     * True when an older snapshot has the same id.
     */
    private boolean itemRedundant(BaseItem item, int actualIndex) {
        if (actualIndex == 0) {
            return false;
        }
        for (int i = actualIndex - 1; i >= 0; i--) {
            if (mDraggedOriginalEventList.get(i).getItemId().equals(item.getItemId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes snapshots, from the newest, that already equal their item's current state, stopping
     * at the first that differs. Copy snapshots stay unless an older snapshot of the same copy
     * exists.
     */
    private void removeUnnecessaryUndoItems() {
        if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() != 0) {
            for (int i = mDraggedOriginalEventList.size() - 1; i >= 0; i--) {
                for (int j = 0; j < mEventListSize; j++) {
                    if (eventsAreSameInstancesAndType(mEventList.get(j), mDraggedOriginalEventList.get(i))) {
                        if (mEventList.get(j).partialCopyEquals(mDraggedOriginalEventList.get(i)) && !(mDragAndDropMode == 2 && mDraggedOriginalEventList.get(i).getItemId().startsWith("COPIEDEVENT") && !itemRedundant(mDraggedOriginalEventList.get(i), i))) {
                            mDraggedOriginalEventList.remove(i);
                            break;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Restores an item from a snapshot across all its segments; when not complete it also pops the
     * snapshot, cleans the stack, drops or updates the change entry, deselects and re-sorts.
     */
    private void undoOneEvent(BaseItem undoEvent, boolean complete) {
        for (BaseItem event : mEventList) {
            if (eventsAreSameInstancesAndType(event, undoEvent)) {
                if (!event.isAllDay()) {
                    changeEventTimes(event, undoEvent, false);
                    if (event.getMultiDayOriginalStartDay() != event.getEndDay()) {
                        updateAllInstances(event, 0, true);
                    }
                } else {
                    updateAllInstances(event, undoEvent.getMultiDayOriginalStartDay() - event.getMultiDayOriginalStartDay(), true);
                }
                if (!complete) {
                    mDraggedOriginalEventList.remove(mDraggedOriginalEventList.size() - 1);
                    removeUnnecessaryUndoItems();
                    if (!removeFromChangedEventListIfAppropriate(undoEvent)) {
                        updateChangedEventList(undoEvent, false);
                    }

                    resetDraggedEvent();
                    EventUtil.sortEvents(mEventList);
                    eventsChanged();
                }
                break;
            }
        }
    }

    /**
     * Undoes the newest snapshot and turns undo off when none remain.
     */
    public void executeUndo() {
        removeUnnecessaryUndoItems();
        if (mDraggedOriginalEventList != null && mDraggedOriginalEventList.size() > 0) {
            undoOneEvent(mDraggedOriginalEventList.get(mDraggedOriginalEventList.size() - 1), false);
            invalidate();
        }

        if (mActionModeUndoAvailable) {
            if (mDraggedOriginalEventList == null || mDraggedOriginalEventList.size() == 0) {
                mActionModeUndoAvailable = false;
                actionIconStatusChanged();
            }
        }
    }

    private void actionIconStatusChanged() {
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionIconStatusChanged(mActionModeDeleteAvailable, mActionModeUndoAvailable);
        }
    }

    /**
     * Mode 0: an item is selected and the subtitle shows its times. Mode 1: nothing selected,
     * general title and date-range subtitle.
     */
    private void actionModeTitleChanged(int mode) {
        switch (mode) {
            case 0:
                if (mActionModeDragAndDropListener != null) {
                    mActionModeDragAndDropListener.onActionModeTitleChanged(mContext.getString(mDragAndDropMode == 2 && mDraggedEvent != null && mDraggedEvent.getItemId().startsWith("COPIEDEVENT") ? R.string.drag_to_move_copy : R.string.drag_to_move));
                }
                mActionModeShowDateRange = false;
                draggedEventTimeOrDateChanged(true);
                break;
            case 1:
                mActionModeShowDateRange = true;
                if (mActionModeDragAndDropListener != null) {
                    mActionModeDragAndDropListener.onActionModeTitleChanged(mContext.getString(getActionModeTitleRes()));
                    mActionModeDragAndDropListener.onActionModeSubtitleChanged(mActionModeShowDateRange, 0, 0, 0, 0, true);
                }
                break;
        }
    }

    /**
     * In copy mode the title changes once a copy exists.
     */
    private int getActionModeTitleRes() {
        if (mDragAndDropMode == 2) {
            if (mDraggedOriginalEventList.size() > 0 && isCopiedEventInList(mDraggedOriginalEventList)) {
                return R.string.long_press_another_copy;
            } else {
                return R.string.long_press_to_copy;
            }
        } else {
            return R.string.tap_to_select;
        }
    }

    private boolean isCopiedEventInList(List<BaseItem> list) {
        for (BaseItem item : list) {
            if (item.getItemId().startsWith("COPIEDEVENT")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a selected timed item with handles or an all-day item can be deleted; single-day items
     * are marked alone, others with all segments, and undo becomes available.
     */
    public void deleteDraggedEvent() {
        if (mDraggedEvent != null && (mDraggedEventShowHandles || mDraggedEvent.isAllDay())) {
            if (!mDraggedEvent.isAllDay() && (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() || (mDraggedEvent.getMultiDayOriginalStartDay() == mDraggedEvent.getEndDay() - 1 && mDraggedEvent.getEndMinute() == 0))) {
                mDraggedEvent.setMarkedForDeletion(true);
            } else {
                setMarkForDeletionFlagAllInstances(mDraggedEvent, true);
            }

            updateChangedEventList(mDraggedEvent, true);

            mActionModeUndoAvailable = true;
            resetDraggedEvent();

            eventsChanged();
            invalidate();
        }
    }

    /**
     * Ends whatever is in progress: edge scrolling, an active drag, which drops the item, and a
     * resize.
     */
    private void stopCurrentDragAndDropActivities() {
        if (mDragScrollerHorizontalRunning) {
            stopDragScrollerHorizontal();
        }
        if (mDragScrollerVerticalRunning) {
            stopDragScrollerVertical();
        }
        if (mDragActive) {
            dropDraggedEvent();
        }
        if (mResizeMode != 0) {
            endResizeMode();
        }

        if (mDragAndDropMode == 1 || mDragAndDropMode == 2) {
            actionIconStatusChanged();
        }
    }

    public List<BaseItem> getDraggedOriginalEventList() {
        return mDraggedOriginalEventList;
    }

    public List<BaseItem> getEventList() {
        return mEventList;
    }

    public Object[] getDraggedOriginalEventsAsArray() {
        return mDraggedOriginalEventList.toArray();
    }

    /**
     * Items of the list that have a snapshot; drawer and copied items are returned as the list
     * objects themselves, others as partial copies.
     */
    public Object[] getDraggedChangedEventsAsArray() {
        List<BaseItem> changedEvents = new ArrayList<>();
        if (mEventList == null || mDraggedOriginalEventList == null) {
            return null;
        }
        for (BaseItem changedEvent : mEventList) {
            String changedEventId = changedEvent.getItemId();
            if (changedEventId == null) {
                continue;
            }
            for (BaseItem originalEvent : mDraggedOriginalEventList) {
                if (originalEvent.getItemId() == null) {
                    continue;
                }
                if (originalEvent.getItemId().equals(changedEventId) && changedEvent.getMultiDayOriginalBegin() == originalEvent.getMultiDayOriginalBegin()) {
                    if (changedEventId.equals(mEventCreationDrawerEventId) || changedEventId.startsWith("COPIEDEVENT")) {
                        changedEvents.add(changedEvent);
                    } else {
                        changedEvents.add(changedEvent.createPartialCopy());
                    }
                    break;
                }
            }
        }
        return changedEvents.toArray();
    }

    public int getDragAndDropMode() {
        return mDragAndDropMode;
    }

    private BaseItem getEventCreationDrawerNewEventFromChangedList() {
        for (BaseItem changedEvent : mDraggedChangedEventList) {
            if (changedEvent.getItemId().equals(mEventCreationDrawerEventId)
                    && changedEvent.getMultiDayOriginalBegin() == mEventCreationDrawerEventMultiDayOriginalBegin) {
                return changedEvent;
            }
        }
        return null;
    }

    /**
     * Rebuilds a drag action mode from saved lists, reapplies the changes to the current list,
     * informs the drawer listener and restarts the action mode with nothing selected.
     */
    public void restoreActionMode(BaseItem[] restoredEventListOriginals, BaseItem[] restoredEventListChanged,
                                  int dragAndDropMode) {
        mDragAndDropMode = dragAndDropMode;
        mDraggedOriginalEventList = new ArrayList<>();
        if (restoredEventListOriginals != null && restoredEventListOriginals.length > 0) {
            Collections.addAll(mDraggedOriginalEventList, restoredEventListOriginals);
        }
        mDraggedChangedEventList = new ArrayList<>();
        if (restoredEventListChanged != null && restoredEventListChanged.length > 0) {
            Collections.addAll(mDraggedChangedEventList, restoredEventListChanged);
        }
        mEventCreationDrawerNewEvent = getEventCreationDrawerNewEventFromChangedList();

        restoreDraggedEvents();

        if (mEventList != null) {
            EventUtil.sortEvents(mEventList);
        }

        if (mEventCreationDrawerNewEvent != null && mOnNewEventChangedListener != null) {
            mOnNewEventChangedListener.onNewEventChanged(mEventCreationDrawerNewEvent.getBegin(),
                    mEventCreationDrawerNewEvent.getEnd(), mEventCreationDrawerNewEvent.isAllDay());
        }

        mActionModeUndoAvailable = mDraggedOriginalEventList.size() > 0;
        mActionModeDeleteAvailable = false;
        if (mActionModeDragAndDropListener != null) {
            mActionModeDragAndDropListener.onActionModeStarted();

            mActionModeDragAndDropListener.onActionIconStatusChanged(mActionModeDeleteAvailable,
                    mActionModeUndoAvailable);
        }
        actionModeTitleChanged(1);

        mDraggedEventIndex = -1;
        invalidate();
    }

    /* Gestures */
    @Override
    public void onLongPress(MotionEvent e) {
        // Ignored after a double tap, during zoom and in multi-selection. With the feature enabled
        // it picks the item under the finger (outside move and copy modes a long press starts the
        // default mode); without it, a touched item asks for the feature. If no drag started, a
        // placeholder is created where pressed, to be opened on release.
        if (mDoubleTappedToChangeView || mDoubleTappedToResetZoom || mZoomActive || mMultiSelectionMode) return;

        mLongPressOnReadOnlyEvent = false;
        if (!mDragAndDropDisableLongPress) {
            if (ProUtil.isFeatureEnabled(null, mContext, 4)) {
                if (mDragAndDropMode == 2) {
                    mDragAndDropResizeAndMoveCopiedEvent = false; // A long press in copy mode stops resizing and moving the copied event.
                }
                selectDragAndDropEvent(e, mDragAndDropMode != 1 && mDragAndDropMode != 2, false, false);
            } else if (mOnSelectProFeatureListener != null && getTouchedEvent(e, false) != null) {
                if (!StoreUtil.hideNotActivatedProFeatures()) {
                    mOnSelectProFeatureListener.onSelectProFeature(4);
                }
                return;
            }
        }

        if (mDragAndDropMode != 1 && mDragAndDropMode != 2 && !mDragActive && !mLongPressOnReadOnlyEvent) { // In move mode long press do not enable new event mode
            startDragAndDropModeNewEvent(e.getX(), e.getY(), true, false);
        }
    }

    /**
     * True when any item starting on the day is drawn as all-day.
     */
    private boolean dayHasAllDayEvents(int julianDay) {
        int i = mIndexFirstVisibleEvent;
        // Skip the events that start before the given day.
        while (i < mEventListSize && mEventList.get(i).getStartDay() < julianDay) {
            i++;
        }
        if (i < mEventListSize) {
            while (i < mEventListSize && mEventList.get(i).getStartDay() == julianDay) {
                if (mEventList.get(i).drawAsAllDay()) {
                    return true;
                }
                i++;
            }
        }

        return false;
    }

    /**
     * The delay lets a double tap cancel the placeholder.
     */
    private void startDragAndDropModeNewEventLater(MotionEvent ev) {
        mNewEventX = ev.getX();
        mNewEventY = ev.getY();
        mHandler.postDelayed(mStartDragAndDropModeNewEventRunnable, 130);
    }

    /**
     * Starts placeholder mode at a point. Above the timed area it is all-day, unless a placeholder
     * being dragged is timed; a tap on an all-day area that already has all-day items does
     * nothing. The placeholder gets index mEventListSize.
     */
    private void startDragAndDropModeNewEvent(float left, float top, boolean createByRelease,
                                              boolean isDragging) {
        float draggedEventCurrentHour;
        boolean isAllDayEvent = top <= mHeightBarTop + mHeightAllDayArea && (!isDragging || mDraggedEvent.isAllDay());
        // Calculate JulianDay
        int day = mRightToLeftLayout ?
                mDayNumber - (int) Math.floor(left / mWidthPerDay) - 1 :
                (int) Math.floor((left - mWidthBarLeft) / mWidthPerDay);
        mDraggedEventCurrentJulianDay = mJulianStartDay + day;

        // Don't start a new all day event on a day that already has all day events.
        if (isAllDayEvent && !createByRelease && !isDragging && dayHasAllDayEvents(mDraggedEventCurrentJulianDay)) {
            return;
        }

        recalculateDragAndDropAccuracy();
        mDragAndDropMode = 3;
        mDragNewEventCreateByRelease = createByRelease;
        float deltaY;
        if (!isDragging) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            deltaY = 0;
        } else {
            deltaY = top - mDragCurrentY;
        }

        mDragActive = true;
        mDraggedEventShowHandles = false;
        mDragCurrentX = left;
        mDragCurrentY = top;
        mDraggedEventX = ((mRightToLeftLayout ?
                (mDayNumber - (mDraggedEventCurrentJulianDay - mJulianStartDay) - 1) * mWidthPerDay :
                (mDraggedEventCurrentJulianDay - mJulianStartDay) * mWidthPerDay + mWidthBarLeft)) + 1;
        mDraggedEventLastJulianDay = mDraggedEventCurrentJulianDay;

        if (isDragging) {
            mDragOffsetY += deltaY;
        } else {
            // The finger grabs the middle of the default duration: 60 minutes at 1.5 px per minute
            // gives a 45 px offset.
            mDragOffsetY = mDragNewEventDefaultDurationMinutes / 2 * mHeightPerMinute;
        }
        mDraggedEventY = mDragCurrentY - mDragOffsetY;
        draggedEventCurrentHour = getTouchedTime(mDraggedEventY, true, mDragVerticalAccuracy, false, false);
        draggedEventCurrentHour = Math.max(draggedEventCurrentHour, 0);
        draggedEventCurrentHour = Math.min(draggedEventCurrentHour, (float) (24 * 60 - mDragNewEventDefaultDurationMinutes) / 60);

        mDraggedEventCurrentHour = draggedEventCurrentHour;
        mDraggedEventLastHour = mDraggedEventCurrentHour;
        // The top is recomputed from the snapped and clamped hour, so the placeholder starts on
        // the grid.
        mDraggedEventY = mHeightBarTop + mHeightAllDayArea + mDraggedEventCurrentHour * mHeightPerHour - mTranslateY;
        mDraggedEvent = getNewEventToDrag(mDraggedEventCurrentJulianDay, mDraggedEventCurrentHour, mDragNewEventDefaultDurationMinutes, isAllDayEvent, getNewEventCalendarColor(), null, false, false, false);
        mDraggedEventIndex = mEventListSize;

        invalidate();
    }

    /**
     * Builds an item starting at a snapped hour on a Julian day and lasting the given minutes.
     */
    private BaseItem getNewEventToDrag(int day, float hour, int durationMinutes, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        int startMinute = Math.round(hour * 60);
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(mStartDay);
        DateTimeUtil.setToMidnight(startDate);
        startDate.add(Calendar.DAY_OF_YEAR, day - mJulianStartDay);
        startDate.add(Calendar.MINUTE, startMinute);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(startDate.getTimeInMillis());
        endDate.add(Calendar.MINUTE, durationMinutes);

        return getNewEventToDrag(startDate, endDate, day, startMinute, isAllDay, color, title, drawerCreationMode, isTask, showTimeZone);
    }

    /**
     * Builds an item from two calendars, deriving the Julian day and start minute.
     */
    private BaseItem getNewEventToDrag(Calendar startDate, Calendar endDate, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        int startDay = DateTimeUtil.getJulianDay(startDate);
        int startMinute = startDate.get(Calendar.HOUR_OF_DAY) * 60 + startDate.get(Calendar.MINUTE);

        return getNewEventToDrag(startDate, endDate, startDay, startMinute, isAllDay, color, title, drawerCreationMode, isTask, showTimeZone);
    }

    /**
     * Creates the placeholder (id -42, title prefixed with +) or the drawer item (drawer id and
     * original begin, plus fake times for the calendar's time zone). Every new item is modifiable,
     * not deleted, and one column wide.
     */
    private BaseItem getNewEventToDrag(Calendar startDate, Calendar endDate, int startDay, int startMinute, boolean isAllDay, int color, String title, boolean drawerCreationMode, boolean isTask, boolean showTimeZone) {
        BaseItem newEventToDrag;
        if (isTask) {
            newEventToDrag = new Task();
        } else {
            newEventToDrag = new Event();
        }
        if (drawerCreationMode) {
            newEventToDrag.setItemId(mEventCreationDrawerEventId);
            if (title == null || title.length() == 0) {
                Context context = mContext;
                newEventToDrag.setTitle(isTask ? context.getString(R.string.new_task) : context.getString(R.string.new_event));
            } else {
                newEventToDrag.setTitle(title);
            }
            if (showTimeZone) {
                newEventToDrag.setTitle(newEventToDrag.getTitle().concat(" (" + startDate.getTimeZone().getDisplayName(true, TimeZone.SHORT) + ")"));
            }
        } else {
            newEventToDrag.setItemId("-42");
            newEventToDrag.setTitle("+ " + (isTask ? mContext.getString(R.string.new_task) : mContext.getString(R.string.new_event)));
        }

        int endDay = DateTimeUtil.getJulianDay(endDate);
        int endMinute = endDate.get(Calendar.HOUR_OF_DAY) * 60 + endDate.get(Calendar.MINUTE);
        newEventToDrag.setStartDay(startDay);
        newEventToDrag.setEndDay(endDay);
        newEventToDrag.setMultiDayOriginalStartDay(startDay);
        newEventToDrag.setStartMinute(startMinute);
        newEventToDrag.setMultiDayOriginalStartMinute(startMinute);
        newEventToDrag.setEndMinute(endMinute);
        newEventToDrag.setBegin(startDate.getTimeInMillis());
        if (drawerCreationMode) {
            newEventToDrag.setMultiDayOriginalBegin(mEventCreationDrawerEventMultiDayOriginalBegin);
            // Shift the times by the offset difference between the default time zone and the calendar's time zone.
            long beginUtc = startDate.getTimeInMillis();
            // Fake times shift by the difference between the default and the calendar time zone
            // offsets; with +1 h default and -5 h for the calendar, begin moves 6 hours earlier.
            long beginWithFakeTimeZone = beginUtc - (TimeZone.getDefault().getOffset(beginUtc) - startDate.getTimeZone().getOffset(beginUtc));
            long endUtc = endDate.getTimeInMillis();
            long endWithFakeTimeZone = endUtc - (TimeZone.getDefault().getOffset(endUtc) - endDate.getTimeZone().getOffset(endUtc));
            newEventToDrag.setFakeBegin(beginWithFakeTimeZone);
            newEventToDrag.setFakeEnd(endWithFakeTimeZone);
            newEventToDrag.setFakeTimes(true);
        } else {
            newEventToDrag.setMultiDayOriginalBegin(startDate.getTimeInMillis());
        }
        newEventToDrag.setEnd(endDate.getTimeInMillis());
        newEventToDrag.setAllDay(isAllDay);
        newEventToDrag.setMultiDayDuplicate(false);
        newEventToDrag.setMarkedForDeletion(false);
        newEventToDrag.setCanModify(true);
        newEventToDrag.setColor(color, !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)));
        newEventToDrag.setColumn(0);
        newEventToDrag.setMaxColumns(1);

        return newEventToDrag;
    }

    /**
     * Colour of the default calendar, or of the last used one, read from the calendar provider;
     * the active indicator colour is the fallback.
     */
    private int getNewEventCalendarColor() {
        int newEventCalendarColor;
        long calendarId = Settings.EventDefaults.getStandardCalendar(mContext);
        if (calendarId == -1) {
            calendarId = SettingsHelper.Eventdefaults.getLastUsedCalendarId(mContext);
        }
        if (calendarId != -1) {
            String selection = CalendarContract.Calendars._ID + "=" + calendarId;
            Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                    selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                newEventCalendarColor = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
            } else {
                newEventCalendarColor = mColorActiveIndicator;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            newEventCalendarColor = mColorActiveIndicator;
        }
        return newEventCalendarColor;
    }

    /**
     * Horizontal flings above the fast thresholds fling freely; otherwise they page by mDayNumber
     * days from the day before the scroll, with at least three times the minimum velocity.
     * Vertical flings beyond a distance start the vertical scroller. Only horizontal flings are
     * consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mDragActive || mResizeMode != 0 || mZoomActive) return false;

        if (mDragAndDropMode == 3) {
            // End the new event drag before flinging.
            endNewEventDrag();
        }

        mDoubleTappedToResetZoom = false;
        mDoubleTappedToChangeView = false;
        resetMarkedAreasAndEvents();

        if (!mScrollActiveHorizontal) {
            mStartDayBeforeScroll = mStartDay;
        }

        // Do not consume in some cases to pass up and down event to parents.
        boolean consume = false;
        float distanceX = Math.abs(e1.getX() - e2.getX());
        float distanceY = Math.abs(e1.getY() - e2.getY());
        if (distanceX >= distanceY) {
            if (mEventCreationDrawerNewEvent != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // A fast fling pauses loading until it ends.
            if (distanceX > mFastFlingMinDistanceX && Math.abs(velocityX) > mFastFlingMinVelocityX) {
                mFastScroll = true;
                initFreeFling(velocityX);
            } else {
                int flingDirection = 0;
                if (distanceX > mFlingMinDistanceX && Math.abs(velocityX) > mFlingMinVelocityX) {
                    if (mRightToLeftLayout ? velocityX <= 0 : velocityX > 0) {
                        flingDirection = -mDayNumber;
                    } else {
                        flingDirection = mDayNumber;
                    }
                }
                // Slow or short flings leave the snapping to ACTION_UP.
                if (flingDirection == 0) {
                    return false;
                }
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(mStartDayBeforeScroll);
                if (System.currentTimeMillis() - mLastWeekChange > 100) { // Don't move on again if the days changed just before
                    date.add(Calendar.DAY_OF_YEAR, flingDirection);
                }
                if (Math.abs(velocityX) < (mFlingMinVelocityX * 3)) {
                    velocityX = velocityX > 0 ? mFlingMinVelocityX * 3 : -mFlingMinVelocityX * 3;
                }
                scrollToDay(date, velocityX);
            }
            consume = true;
        } else {
            if (distanceY > mFlingMinDistanceY) {
                initVerticalFling(velocityY);
            }
        }

        return consume;
    }

    /**
     * Feeds each event to the scale and gesture detectors first; if they consumed it and no drag
     * or resize is active, nothing else happens. Otherwise moves drive drags and resizes, a
     * further pointer cancels move or copy, and up ends drags, applies double-tap results, snaps a
     * partly scrolled column and clears highlights.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mEventCreationDrawerNewEvent != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event); // Scale Gesture

        // Fling and normal gestures
        if ((mDetector.onTouchEvent(event) || mFlingActiveHorizontal || mFlingActiveVertical) &&
                (!mDragActive && mResizeMode == 0)) { // Do not stop drag and drop when there was a scroll event
            return true;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragAndDropMode != 0 && mDragActive) {
                    moveDraggedEvent(event);
                } else if (mDragAndDropMode != 0 && mResizeMode != 0) {
                    resizeEvent(event);
                }
                break;
            case (MotionEvent.ACTION_POINTER_DOWN):
                if (mDragAndDropMode == 1 || mDragAndDropMode == 2) { // A further pointer cancels moving or copying an event.
                    stopCurrentDragAndDropActivities();
                    resetDraggedEvent();
                }
                if (event.getPointerCount() == 3 && mEventCreationDrawerNewEvent == null && mContext instanceof MainActivity) {
                    Util.performThreeFingerTab((MainActivity) mContext, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragAndDropMode != 0) {
                    stopCurrentDragAndDropActivities();
                }

                if (mDoubleTappedToResetZoom) {
                    mResetValues = true;
                    mDoubleTappedToResetZoom = false;
                    invalidate();
                } else if (mDoubleTappedToChangeView) {
                    doubleTappedToChangeView();
                }

                mScrollActiveHorizontal = false;
                mScrollActiveVertical = false;

                // Snap to a day if the view is scrolled between days
                if (mTranslateX != 0) {
                    snapToDay();
                }

                if (mActiveEventInstanceId != null) {
                    mActiveEventInstanceId = null;
                    invalidate();
                }
                if (mExpandCollapseAreaTouched) {
                    mExpandCollapseAreaTouched = false;
                    invalidate();
                }
                break;
            default:
                break;
        }

        return true;
    }

	/**
	 * Animates the dragged item to a snapped hour in seven equal steps.
	 */
	private class EventAnimatorVertical implements Runnable {

		private float mDestHour;

		private float mDy;

		/**
		 * @param destHour
		 *            The hour the dragged event moves to.
		 */
		public void init(float destHour) {
			// Clamps the destination so the item ends by midnight and sets the step to a seventh
			// of the distance.
			mDestHour = destHour;
			// Duration of the dragged event in hours.
			float durationHours = (mDraggedEvent.getEnd() - mDraggedEvent.getBegin()) / 3.6E06F;
			mDestHour = Math.max(mDestHour, 0);
			mDestHour = Math.min(mDestHour, 24 - durationHours);
			mDy = (mHeightBarTop + mHeightAllDayArea + mDestHour * mHeightPerHour - mTranslateY - mDraggedEventY) / 7;
		}

		@Override
		public void run() {
			mDraggedEventY += mDy;

			float destY = mHeightBarTop + mHeightAllDayArea + mDestHour * mHeightPerHour - mTranslateY;
			// Continues while short of the target in the step's direction, then lands on it; the
			// target is recomputed every frame in case the view scrolled.
			if ((mDy < 0 && mDraggedEventY > destY) || (mDy > 0 && mDraggedEventY < destY)) {
				postDelayed(this, 16);
			} else {
				mDraggedEventY = destY;
			}
			invalidate();
		}
	}

	/**
	 * Animates the dragged item to a column in seven equal steps.
	 */
	private class EventAnimatorHorizontal implements Runnable {

		private int mDestJulianDay;

		private float mDx;

		/**
		 * @param destJulianDay
		 *            The julian day the dragged event moves to.
		 */
		public void init(int destJulianDay) {
			mDestJulianDay = destJulianDay;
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
		 * Vertical edge scrolling is capped at 20 dp per frame.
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
				float oldTranslateY = mTranslateY;
				scrollVertically(mDy);
				// Keep the dragged event under the finger.
				mDraggedEventY -= (mTranslateY - oldTranslateY);
				checkDraggedEventHour();
				postDelayed(this, 16);
			}
		}
	}

	/**
	 * Animates the all-day area height in four steps to a target.
	 */
	private class AllDayAreaAnimator implements Runnable {

		private float mDestinationHeight;

		private float mDy;

		/**
		 * @param destinationHeight
		 *            The destination height.
		 */
		public void init(float destinationHeight) {
			mDestinationHeight = destinationHeight;
			// A quarter of the remaining difference per frame; the run stops once the target is
			// passed and clears the pressed highlight.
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

	/**
	 * Cancels a pending placeholder and any placeholder drag. On the hour bar or in a drag mode
	 * the next up resets zoom; elsewhere the next up switches the view to the tapped day.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		// Cancel the pending start of the new event drag and drop mode.
		mHandler.removeCallbacks(mStartDragAndDropModeNewEventRunnable);
		if (mDragAndDropMode == 3) {
			endNewEventDrag();
		}

		if ((!mRightToLeftLayout && motionEvent.getX() <= mWidthBarLeft) ||
				(mRightToLeftLayout && motionEvent.getX() > mWidth - mWidthBarLeft) ||
				(mDragAndDropMode != 0)) {

			mDoubleTappedToResetZoom = true;
		} else {
			mDoubleTappedToChangeView = true;
			mDoubleTappedJulianDay = mRightToLeftLayout ?
					mJulianStartDay + (mDayNumber - (int) Math.floor(motionEvent.getX() / mWidthPerDay) - 1)
					: mJulianStartDay + (int) Math.floor((motionEvent.getX() - mWidthBarLeft) / mWidthPerDay);
		}
		return false;
	}

	/**
	 * Tells the listener the tapped day, the previous start day and the previous day count.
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

	/**
	 * Flings stop on their next frame.
	 */
	private void stopFling(boolean horizontal) {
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

	/**
	 * Keeps the offset inside the day: at 100 px per hour and a 600 px area it stays within 0 to
	 * 1800 px.
	 */
	private void checkConstrainsVerticalScroll() {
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

		/**
		 * Target distance of a fixed fling and the distance covered so far.
		 */
		private float mScrollDistanceX;

		private float mDx;

		/**
		 * Friction starts after this time.
		 */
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

		/**
		 * Per-frame step from the velocity: -3000 px/s gives 66 px. A fixed fling keeps at least
		 * 15 dp per frame, a snap 1 dp; a free fling uses friction 0.9 per frame.
		 */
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
			// Friction applies after 180 ms, unless a fast scroll runs over a fixed distance.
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
				// A free fling stops below 15 px per frame and snaps; a fixed fling keeps its
				// minimum speed until the distance is covered.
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

					// The last step scrolls only the remainder, with magnetism, so it lands on a
					// day edge.
					scrollHorizontally(mScrollDistanceX - (mScrolled - mDx), true);
					endFling(false);
				}
			}
		}

		/**
		 * Stops the fling at the next step.
		 */
		public void stopScroller() {
			mStopped = true;
		}

		/**
		 * Clears the fling flags, resumes loading after a fast scroll, and stamps the time that
		 * onFling checks.
		 */
		private void endFling(boolean snap) {
			mFlingActiveHorizontal = false;
			mScrollActiveHorizontal = false;

			if (mFastScroll) {
				mFastScroll = false;
				checkEventLoading();
			}

			mLastWeekChange = System.currentTimeMillis();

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
			// Step is 0.009 of the velocity per frame, decaying by 0.92 per frame after 200 ms,
			// and stopping below 3 dp.
			mDy = -velocityY * 0.009f;

			float density = getResources().getDisplayMetrics().density;
			mMinimumSpeedY = 3f * density;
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

	/**
	 * In multi-selection mode a tap toggles the touched item; otherwise, outside drag modes, it
	 * opens it.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		if (mMultiSelectionMode) {
			if (mEventToOpen != null) {
				toggleMultiSelection(mEventToOpen);
			}
			return true;
		}
		if (mEventToOpen != null && mDragAndDropMode == 0 && mOnShowEventListener != null) {
			mOnShowEventListener.onShowEvent(mEventToOpen);
			return true;
		}
		return false;
	}

	/**
	 * Keeps the minute under the focus point fixed: focus 300 px, offset 600 px and 1 px per
	 * minute give minute 900; at 2 px per minute the offset becomes 1500.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		float focusY = scaleGestureDetector.getFocusY();
		// The minute under the focus point stays in place while zooming.
		float focusMinute = (mTranslateY + focusY) / mHeightPerMinute;

		mScaleFactorY *= scaleGestureDetector.getScaleFactor();
		mScaleFactorY = Math.max(mScaleFactorY, mScaleFactorYMin);
		mScaleFactorY = Math.min(mScaleFactorY, mScaleFactorYMax);

		mHeightPerMinute = mHeightPerMinuteDefault * mScaleFactorY;
		mHeightPerHour = mHeightPerMinute * 60;

		if (mDragAndDropMode != 0) {
			recalculateDragAndDropAccuracy();
		}

		mNumberOfHorizontalLines = (int) Math.ceil(mHeightForEvents / mHeightPerHour) + 1;
		mTranslateY = focusMinute * mHeightPerMinute - focusY;
		checkConstrainsVerticalScroll();
		invalidate();
		return true;
	}

	/**
	 * A zoom cancels any drag in progress.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		mScaleBeginTime = System.currentTimeMillis();

		mZoomActive = true;

		if (mDragAndDropMode != 0) {
			stopCurrentDragAndDropActivities();
			resetDraggedEvent();
		}

		return true;
	}

	/**
	 * Scales longer than 120 ms cancel pending double-tap actions; positions are recomputed
	 * because the minimum height now covers a different duration.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		// Forbid double tap if scaling lasted for too long.
		if (System.currentTimeMillis() - mScaleBeginTime > 120) {
			mDoubleTappedToChangeView = false;
			mDoubleTappedToResetZoom = false;
		}

		mZoomActive = false;

		computeEventPositions();
		invalidate();
	}

	/**
	 * Geometry is recomputed at the next draw; day labels refresh 50 ms after a width change, and
	 * each further change replaces the pending refresh.
	 */
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		mRecalculateValues = true;
		if (newWidth != oldWidth) {
			mHandler.removeCallbacks(mRefreshDayStringsRunnable);
			mHandler.postDelayed(mRefreshDayStringsRunnable, 50);
		}
		invalidate();
	}
}

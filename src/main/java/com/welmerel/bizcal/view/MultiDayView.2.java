package com.welmerel.bizcal.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.core.view.GestureDetectorCompat;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.Util;

/**
 * Multi-day calendar grid with a time column, a top day bar and an all-day area. It handles its
 * own scrolling, pinch and double-tap zoom, and drag-and-drop of events.
 */
public class MultiDayView extends View implements
		View.OnTouchListener, 
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {

	/** Position where a new event is to be created by drag and drop. */
	private float mNewEventX;
	private float mNewEventY;
	
	protected Paint mPaintLine = new Paint();
	/** The paint for the line at the start of a week. */
	private Paint mPaintWeekStartLine = new Paint();

	private Paint mPaintRect = new Paint();
	
	protected Paint mPaintAllDayAreaBG = new Paint();

	protected Paint mPaintRectBorder = new Paint();
	
	protected Paint mPaintBodyBG = new Paint();

	protected Paint mPaintTimeAndDays = new Paint();
	protected Paint mPaintTimeAndDaysBold = new Paint();

	/** The paint current time line. */
	private Paint mPaintCurrentTimeLine = new Paint();

	
	private TextPaint mPaintWhiteText = new TextPaint();
	private TextPaint mPaintBlackText = new TextPaint();
	private TextPaint mPaintTaskText = new TextPaint();
	/** The paint triangle. */
	private Paint mPaintTriangle = new Paint();
	/** The paint triangle border. */
	private Paint mPaintTriangleBorder = new Paint();
	/** The mPaint for the border of overlapping events */
	private Paint mPaintOverlappingBorder = new Paint();

	private RunScrollerHorizontal mRunScrollerHorizontal = new RunScrollerHorizontal();
	private RunScrollerVertical mRunScrollerVertical = new RunScrollerVertical();
	private HeaderAnimator mHeaderAnimator = new HeaderAnimator();
	private AllDayAreaAnimator mAllDayAreaAnimator = new AllDayAreaAnimator();
		
	/** Animates the height of the bar at the top in steps of an eighth of its default height. */
	private class HeaderAnimator implements Runnable {
		private float mDy;

		public void init(boolean smaller) {
			// A step is one eighth of the default height, so a full change from either end takes
			// eight frames. Call this before posting the runnable, or mDy keeps its old sign and
			// size.
			mDy = mHeightBarTopDefault/8;
			if(smaller)
				mDy = -mDy;
		};
		
		/**
		 * Each frame moves the top bar's height by mDy. The animation re-posts itself every 16 ms
		 * only while the height stays strictly inside 0 to the default. Clamping to either end is
		 * what stops it. For example, a 48 px default gives 6 px steps, so a full collapse takes
		 * eight frames.
		 */
		@Override
		public void run() {
			
			mHeightBarTop+= mDy;
			if(mHeightBarTop<0) {
				mHeightBarTop = 0;
			}
			else if(mHeightBarTop>mHeightBarTopDefault) {
				mHeightBarTop = mHeightBarTopDefault;
			}
			else
				postDelayed(this, 16);
			   
			// Runs on every frame, including the final clamped one, so the layout that depends on
			// the bar height is recomputed before the redraw.
			mRecalculateValues = true;
	        invalidate();
		}
	}
	
	/** Whether or not we are currently selecting the zoom level */
	private boolean mZoomActive = false;
	
	private boolean mDoubleTappedToResetZoom = false;
	private boolean mDoubleTappedToChangeView = false;
	
	/** If true, then compute pixel/position information. */
	private boolean mComputePositions = false;
	
	private Rect mBounds = new Rect();
	private Rect mRect = new Rect();
	private Path mPathTriangle = new Path();
	
	/** Static layout objects, used to draw text. */
	protected StaticLayout[] mLayouts = null;
	
	/** Whether or not the "all day" event row is expanded in this view. */
	protected boolean mAllDayAreaIsExpanded = false;
	private int mMaxFullAllDayLinesExpanded = 10;
	
	/** The bounds of the little expand/collapse icon for all-day events. */
	private Rect mIconBoundsExpandCollapse = new Rect();
	protected boolean mExpandCollapseAreaTouched = false; 

	/**
	 * One entry per weekday, per day of the month and per hour of the day.
	 */
	private String[] mDayOfWeekStrings = new String[7];
	private String[] mDayOfMonthStrings = new String[31];
	private String[] mTimeStrings = new String[24];
	
	
	//TOUCH
	
	private int mDragAndDropMode = 0;
	private int mResizeMode = 0;
	
	/**
	 * -1 means no event is being dragged.
	 */
	private int mDraggedEventIndex = -1;
	private boolean mDraggedEventShowHandles = false;
	
	private EventAnimatorHorizontal mEventAnimatorHorizontal = new EventAnimatorHorizontal();
	private EventAnimatorVertical mEventAnimatorVertical = new EventAnimatorVertical();
	private boolean mDragScrollerHorizontalRunning = false;
	private boolean mDragScrollerVerticalRunning = false;
	
	private boolean mDragActive = false;
	private float mDragVerticalAccuracy = 0.5f;
	
	private boolean mDragAndDropDisableLongPress = false;
	private boolean mLongPressOnReadOnlyEvent = false;
	
	protected boolean mCalculateTextSizesCalled = false;
	
	protected boolean mDrawBGWeekdays = true;
	protected boolean mDrawCurrentTimeLine = true;
	protected boolean mAllDayAreaCanBeCollapsed = true;
	
	protected boolean mOnlyDrawFrame = false;
	protected boolean mUseForPrinting = false;

	private Handler mHandler = new Handler();
	/**
	 * Rebuilds the day padding and strings, then redraws. It is posted through mHandler.
	 */
	private final Runnable mRefreshDayStringsRunnable = new Runnable() {
	    public void run() {
			recalculateDayPaddingAndStrings();
	        invalidate();
	    }
	};
	
	private boolean mDoNotCreateNewEventOnTapUp = false;
	
	/**
	 * Reads mNewEventX and mNewEventY when it runs, so they must be set before this is posted.
	 */
	private final Runnable mStartDragAndDropModeNewEventRunnable = new Runnable() {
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
	
	private int mDayNumber;

	private int mColorBodyBG;
	
	private int mColorToday;
	private int mColorActiveBG;
	private int mColorActiveIndicator;
	private int mColorDisabledEvents;
	private int mColorDraggedEventShadow;
	private int mColorTriangleDefault;
	
    
	/** Height of the box that shows the backgrounds and
	 * names of the day for the different days of the week at the top. */
	private float mHeightBarTop;
	private float mHeightBarTopDefault;
	private float mWidthBarLeft;	 //left part of grid with the time markers
	
	private float mPaddingAllDayEvent;
	private float mTriangleHeight;
	private float mTriangleWidth;
	private float mPaddingTriangle;
	
	private float mEventTextSize;
	
	protected float mFontSizeTitleFactor;
	
	/**
	 * setQuickScaleEnabled needs KITKAT.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public MultiDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		mContext = context;
		
		// mActivity is null when the view is hosted by a context other than MainActivity.
		mActivity = (context instanceof MainActivity)?(MainActivity)context:null;
		
		this.setHapticFeedbackEnabled(true);
		
		mRightToLeftLayout = Util.isRightToLeft(mActivity);
		
		// Eastern Arabic digits are looked up only for right-to-left layouts. Otherwise the flag
		// stays false.
		if(mRightToLeftLayout) {
			mUseEasternArabicDigits = Util.useEasternArabicDigits();
		}
		
		mDetector = new GestureDetectorCompat(context, this);
		mScaleDetector = new ScaleGestureDetector(context, this);
		// Quick scale lets a double tap followed by a drag change the zoom, alongside the pinch
		// handled by this scale listener.
		mScaleDetector.setQuickScaleEnabled(true);
		
		setOnTouchListener(this);
		
		mCoreStartTime = Settings.Time.getStartTime(this.mContext); 
		mCoreEndTime = Settings.Time.getEndTime(this.mContext);
		mDurationCoreTime = mCoreEndTime-mCoreStartTime;
		
		// The core start and end times are compared against 1440 and 60, the number of minutes in
		// a day and in an hour. This bounds vertical zoom between showing the whole day and
		// showing one hour in the space of the core time. For example, a core time from 480 to
		// 1080 gives a duration of 600, a minimum of 0.4167 and a maximum of 10.
		mScaleFactorYMin = mDurationCoreTime/1440f;
		mScaleFactorYMax = mDurationCoreTime/60f;
		
		mDayNumber = Settings.Week.getWeekViewStartupDays(this.mContext);
		
		TypedValue typedValue = new TypedValue();
		
        // The single TypedValue is overwritten by every resolveAttribute call, so each colour must
        // be read right after its own lookup.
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
        // One pixel is added to the dimension of the time column.
        mWidthBarLeft = getResources().getDimension(R.dimen.week_bar_left_width)+1;
        
		
        mPaddingAllDayEvent = getResources().getDimension(R.dimen.week_all_day_event_padding);
        
		 /// Initialize the paint objects
        
        
        
		mContext.getTheme().resolveAttribute(R.attr.week_grid_dividers, typedValue, true);
		mPaintLine.setColor(getResources().getColor(typedValue.resourceId));
		mPaintLine.setStyle(Style.STROKE);
		// A stroke width of 0 draws a hairline that stays one pixel wide at any scale.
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
		// The triangle is an isosceles shape twice as wide as it is high.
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
        // This reuses the colour resolved just above for the regular time and day paint, so it
        // must stay after that resolveAttribute call.
        mPaintTimeAndDaysBold.setColor(getResources().getColor(typedValue.resourceId));

		
		mFontSizeTitleFactor = (float) Settings.UiFontsize.getFontWeekTitle(mContext)/100;
		float factorTime = (float) Settings.UiFontsize.getFontWeekTime(mContext)/100, 
				factorLocation = (float) Settings.UiFontsize.getFontWeekLocation(mContext)/100;
		
		// time and location sizes are relative to the title size
		if(mFontSizeTitleFactor!=1f) {
			// Time and location are later drawn relative to the already scaled title size, so they
			// are divided by the title factor here to keep their own percentage. For example, a
			// title of 120 and a time of 90 give 0.9 / 1.2 = 0.75, and 0.75 × 1.2 brings it back
			// to 0.9.
			factorTime =  factorTime/mFontSizeTitleFactor;
			factorLocation = factorLocation/mFontSizeTitleFactor;
		}
		
		setValuesPartlyDependingOnTextSize(context, factorTime, factorLocation);
	}
	
	public MultiDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

/*
 * Draws one day as a vertical strip. All-day events are stacked bars at the top and timed events
 * are vertical bars scaled to the configured core hours. Triangles below the bars mark events that
 * fall outside the visible range or overflow the all-day rows, and dashed lines with a right-edge
 * arrow mark one highlighted event. The constructor loads dimensions, theme colors and settings;
 * init sets the day and listener; setEvents keeps that day's items; onDraw derives all geometry
 * from the canvas size and then paints background, bars, highlight lines and arrow in that order.
 * Touches go through a gesture detector, and an active action mode in the fragment blocks touch
 * handling.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.content.InvitesFragment;
import com.welmerel.bizcal.util.EventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own touch listener and gesture listener, so every gesture callback below runs on
 * events that first pass through onTouch.
 */
public class DayBar extends View implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private float mHeightForBars;
    private float mIndentBars;
    private float mWidthForBars;
    private float mWidthForConcurrentBars;

    private float mArrowAreaWidth;
    private float mArrowHeight;
    private float mArrowPaddingLeft;
    private float mHeightPerDay;
    private float mHighlightLineY1;
    private float mHighlightLineY2;
    private float mPaddingBarsLeft;
    private float mPaddingBarsRight;
    private int mBackgroundColor;
    private int mCheckedColor;
    private int mColorAdditionalEventsDefault;
    /**
     * Per-draw cache of the outline color for overlapping bars; -2 means not yet looked up during
     * the current draw.
     */
    private int mColorBorderOverlappingEvents;
    private int mColorBorderOverlappingEventsDefault;
    private int mCoreEndTime;
    private int mCoreStartTime;
    private int mHeight;
    private int mHighlightedItemColor;
    private int mJulianDay;
    private int mTouchedColor;
    private int mWidth;
    private boolean mChecked;
    private boolean mTouched;
    /**
     * Together with mHighlightedItemId this identifies one occurrence of a possibly multi-day
     * item, so only the matching day segment is highlighted.
     */
    private long mHighlightedItemMultiDayOriginalBegin;
    private String mHighlightedItemId;
    private Context mContext;
    private InvitesFragment mInvitesFragment;
    private Paint mPaintBG = new Paint();
    private Paint mPaintBorder = new Paint();
    private Paint mPaintTriangle = new Paint();
    private Paint mPaintBars = new Paint();
    private Path mPathTriangle = new Path();
    /**
     * Set when events arrive before the first draw, because positions cannot be computed until the
     * pixel scale is known.
     */
    private boolean mComputePositions = false;

    private float mPaddingDayNumber;
    private float mPaddingTextLeftRight;
    private float mHeightAllDayLine;
    private float mPaddingAllDayLine;
    private float mPaddingAllDayLinesTop;
    private GestureDetectorCompat mDetector;
    private int mMaxAllDayLines;

    /**
     * End minute and column count of the last timed bar drawn, used to insert a small vertical gap
     * between back-to-back single-column bars.
     */
    private int mBarsLastEndMinute;
    private int mBarsLastMaxCol;
    /**
     * Stays 0 until the first setValues, which is why setEvents checks it to decide whether to
     * compute positions immediately or defer them to onDraw.
     */
    private float mBarsPixelPerMinute;
    private float mPaddingBarsTop;
    private float mBarsStartY;
    private float mBarsStartX;
    private float mBarsTriangleHeight;
    private float mBarsTriangleWidth;
    /**
     * -1 means no hidden event in that direction has been seen during the current draw.
     */
    private int mBarsColorTriangleBeforeCoreHours;
    private int mBarsColorTriangleAfterCoreHours;
    private float mBarsTriangleMaxWidth;
    private float mBarsTrianglePaddingTop;
    private float mBarsTrianglePaddingBetween;
    private float mBarsEventMinHeight;
    /**
     * Next free all-day row index, reset to 0 at the start of each draw.
     */
    private int mBarsAllDayPos;
    private float mWidthPerDay;
    private MonthView.OnSingleDaySelectionChangedListener mOnSingleDaySelectionChangedListener;

    private ArrayList<BaseItem> mEventList = new ArrayList<>();
    private float mWidthForEvents;

    public DayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Left and right bar padding come from the same dimension, so bars are horizontally
        // centered in the day area.
        mPaddingBarsRight = getResources().getDimension(R.dimen.invite_bars_padding);
        mPaddingBarsLeft = getResources().getDimension(R.dimen.invite_bars_padding);
        mArrowAreaWidth = getResources().getDimension(R.dimen.invite_arrow_area_width);
        mArrowHeight = getResources().getDimension(R.dimen.invite_arrow_height);
        mArrowPaddingLeft = getResources().getDimension(R.dimen.invite_arrow_padding_left);
        mChecked = false;
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.body_secondary_bg, typedValue, true);
        mBackgroundColor = typedValue.data;

        // Touch color
        mContext.getTheme().resolveAttribute(R.attr.active_indicator, typedValue, true);
        // These lookups need the attribute to resolve to a color resource id; the background above
        // uses the resolved data value directly instead.
        mTouchedColor = getResources().getColor(typedValue.resourceId);

        // Checked color
        mContext.getTheme().resolveAttribute(R.attr.agenda_item_timebox_checked, typedValue, true);
        mCheckedColor = getResources().getColor(typedValue.resourceId);

        mContext.getTheme().resolveAttribute(R.attr.month_additional_events, typedValue, true);
        mColorAdditionalEventsDefault = getResources().getColor(typedValue.resourceId);

        // Intialize the paints and set their values.
        mPaintBars.setStyle(Paint.Style.FILL);

        mPaintTriangle.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintTriangle.setAntiAlias(true);
        mPaintTriangle.setStrokeWidth(1);

        mPaintBorder.setStyle(Paint.Style.STROKE);
        mContext.getTheme().resolveAttribute(R.attr.month_border_overlapping_events, typedValue, true);
        mColorBorderOverlappingEventsDefault = getResources().getColor(typedValue.resourceId);
        mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        mPaintBorder.setStrokeWidth(0);

        mPaddingDayNumber=getResources().getDimension(R.dimen.month_day_number_padding_left_top);
        mPaddingTextLeftRight=getResources().getDimension(R.dimen.month_text_padding_left_right);
        mHeightAllDayLine=getResources().getDimension(R.dimen.month_height_all_day_line);
        mPaddingAllDayLine=getResources().getDimension(R.dimen.month_all_day_line_padding);
        // Keeps at least 2 px between stacked all-day rows even when the dimension resolves
        // smaller.
        if(mPaddingAllDayLine<2.0f) {
            mPaddingAllDayLine=2.0f;

        }
        mPaddingAllDayLinesTop=mPaddingTextLeftRight/2;

        // Arrow
        mPathTriangle.setFillType(Path.FillType.EVEN_ODD);

        mDetector = new GestureDetectorCompat(context, this);
        this.setOnTouchListener(this);

        // bars
        mMaxAllDayLines=Settings.Month.getMonthViewAllDayLines(mContext);

        mPaddingBarsTop = getResources().getDimension(R.dimen.month_bars_padding_top);
        // The minimum bar height never drops below 3 px, so very short events stay visible.
        mBarsEventMinHeight = Math.max(getResources().getDimension(R.dimen.month_bars_event_min_height), 3);

        // Timed bars start below the space reserved for every possible all-day row. Example: 2
        // rows of 10 px with 2 px padding, 4 px top padding and 6 px bar padding give 2*12+4+6 =
        // 34 px.
        mBarsStartY = mMaxAllDayLines * (mHeightAllDayLine + mPaddingAllDayLine) + mPaddingAllDayLinesTop + mPaddingBarsTop;
        mBarsTriangleHeight = getResources().getDimension(R.dimen.month_bars_triangle_height);
        mBarsTriangleMaxWidth = getResources().getDimension(R.dimen.month_bars_triangle_max_width);
        mBarsTrianglePaddingTop = getResources().getDimension(R.dimen.month_bars_triangle_padding_top);
        mBarsTrianglePaddingBetween = getResources().getDimension(R.dimen.month_bars_triangle_padding_between);

        // Core hours are minutes since midnight; setHighlightedEvent may later widen them for this
        // view.
        mCoreStartTime = Settings.Time.getStartTime(mContext);
        mCoreEndTime = Settings.Time.getEndTime(mContext);
    }

    /**
     * Must be called before setEvents and before any tap, since setEvents filters by mJulianDay
     * and onSingleTapUp calls the listener without a null check.
     */
    public void init(int julianDay, MonthView.OnSingleDaySelectionChangedListener onSingleDaySelectionChangedListener) {
        mTouched = false;
        mJulianDay = julianDay;
        mOnSingleDaySelectionChangedListener = onSingleDaySelectionChangedListener;
    }

    private void computeEventPositions() {
        // The minimum bar height is converted into a minimum duration in milliseconds for the
        // layout. Example: 6 px at 0.5 px per minute is 12 minutes, which is 720000 ms.
        EventUtil.computePositions(mEventList, Math.round(mBarsEventMinHeight / mBarsPixelPerMinute * DateUtils.MINUTE_IN_MILLIS), false, true);
        mComputePositions = false;
    }

    /**
     * Expects the list sorted by start day: it skips entries that start before this day, then
     * copies the run that starts on this day and stops at the first later one. A null or empty
     * list leaves the view with no events.
     */
    public void setEvents(List<BaseItem> eventList) {
        mEventList = new ArrayList<>();
        if (eventList != null && eventList.size() > 0) {
            int eventCount = eventList.size();
            int index = 0;
            //skip events before day
            while(index < eventCount && eventList.get(index).getStartDay() < mJulianDay) {
                index++;
            }
            if (index < eventCount) {
                while (index < eventCount && eventList.get(index).getStartDay() == mJulianDay) {
                    mEventList.add(eventList.get(index));
                    index++;
                }
            }
            // Before the first draw the scale is 0, so computing here would divide by zero; the
            // work is deferred to onDraw instead.
            if (mBarsPixelPerMinute == 0) {
                mComputePositions = true;
            } else {
                computeEventPositions();
            }
        }
    }

    /**
     * Recomputed on every draw from the canvas size. Example: width 100, arrow area 20 and
     * paddings 4 give day width 80, bar width 72, concurrent bar width 43.2 and indent 14.4.
     */
    private void setValues(Canvas canvas) {
        mWidth = canvas.getWidth();
        mHeight = canvas.getHeight();
        mWidthPerDay = mWidth - mArrowAreaWidth; // To leave space for the arrow
        mHeightPerDay = mHeight;

        // Bar height excludes the day number padding, the all-day area and the row of triangles
        // drawn below the bars.
        mHeightForBars = mHeightPerDay - mPaddingDayNumber - mBarsStartY - mBarsTriangleHeight;

        mWidthForBars = mWidthPerDay - mPaddingBarsRight - mPaddingBarsLeft;

        // Overlapping events use 60% of the bar width so that the shifted columns still overlap
        // visibly.
        mWidthForConcurrentBars = mWidthForBars * 0.60f;

        mIndentBars = (mWidthPerDay - mPaddingBarsRight - mPaddingBarsLeft - mWidthForConcurrentBars);
        // Half the width left over beside a concurrent bar; this is the shift per column for three
        // or more columns.
        mIndentBars = (mWidthPerDay - mPaddingBarsRight - mPaddingBarsLeft - mWidthForConcurrentBars) / 2;

        mBarsStartX = mPaddingBarsLeft;

        // Example: core hours 480 to 1080 are 600 minutes, so 300 px of bar height gives 0.5 px
        // per minute.
        mBarsPixelPerMinute = mHeightForBars / (mCoreEndTime - mCoreStartTime);

        // Each triangle gets at most half the bar width minus the gap between them, so the before
        // and after triangles do not touch.
        mBarsTriangleWidth = Math.min((mWidthForBars / 2) - mBarsTrianglePaddingBetween, mBarsTriangleMaxWidth);

        mWidthForEvents=mWidthPerDay-mPaddingTextLeftRight*2;



    }

    /**
     * Stores which item occurrence to highlight and its color. A timed event outside the core
     * hours widens them so its bar is visible; the range only grows and stays widened for later
     * draws.
     */
    public void setHighlightedEvent(Event event) {
        mHighlightedItemId = event.getItemId();
        mHighlightedItemMultiDayOriginalBegin = event.getMultiDayOriginalBegin();
        mHighlightedItemColor = event.getColor();

        // Open up core hours if necessary
        if (!event.isAllDay()) {
            if (event.getStartMinute() < mCoreStartTime) {
                mCoreStartTime = event.getStartMinute();
            }
            if (event.getEndMinute() > mCoreEndTime) {
                mCoreEndTime = event.getEndMinute();
            }
        }

        requestLayout();
    }

    /**
     * A checked day takes priority over touch feedback. Only the day area is filled, so the arrow
     * area keeps whatever is behind the view.
     */
    private void drawBackground(Canvas canvas) {
        int color = mBackgroundColor;

        if (mChecked) {
            color = mCheckedColor;
        } else if (mTouched) {
            color = mTouchedColor;
        }

        mPaintBG.setColor(color);
        canvas.drawRect(0, 0, mWidthPerDay, mHeight, mPaintBG);
    }

    /**
     * setValues must run first because the pixel scale depends on the canvas. Bars are drawn
     * before the highlight lines and arrow because drawing the highlighted bar is what sets their
     * Y positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setValues(canvas);
        this.drawBackground(canvas);

        if (mComputePositions && mBarsPixelPerMinute > 0) {
            this.computeEventPositions();
        }
        this.drawEventsForDayAsBars(canvas);
        this.drawHighlightedItemLines(canvas);
        this.drawArrow(canvas);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning false here while an action mode is active keeps the day from reacting to taps.
        if (mInvitesFragment != null && mInvitesFragment.hasActiveActionMode()) {
            return false;
        }
        // Feedback appears only when the touch starts left of the events width, so touches on the
        // arrow area and right padding do not light up the day.
        if (event.getX() <= mWidthForEvents) {
            mTouched = true;
            if (mInvitesFragment != null) {
                mInvitesFragment.setTouchFeedBackOnDayBar(true);
            }
            invalidate();
        }
        return true;
    }

    /**
     * Invalidates only when feedback was showing, which avoids needless redraws on every up,
     * scroll or fling.
     */
    public void removeTouchFeedback() {
        if (mTouched) {
            mTouched = false;
            invalidate();
        }
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        if (mInvitesFragment != null && mInvitesFragment.hasActiveActionMode())
            return false;
        // redirect all motion events to gesturelistener
        if (!mDetector.onTouchEvent(event)) {
            final int action = event.getAction();
            switch(action & MotionEvent.ACTION_MASK) {
                // Take care of stuff that's propagated by the Activity
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    removeTouchFeedback();
                    break;
            }
        }
        // Consume all events
        return true;
    }

    /**
     * Scrolling means the touch was not a tap, so feedback is removed and the event is left
     * unhandled.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        removeTouchFeedback();
        return false;
    }

    /**
     * The long press always refers to the highlighted item, not to any bar under the finger.
     */
    public void onLongPress(MotionEvent e) {
        if (mInvitesFragment != null) {
            mInvitesFragment.performLongClick(mHighlightedItemId, mHighlightedItemMultiDayOriginalBegin);
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        removeTouchFeedback();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mInvitesFragment != null && mInvitesFragment.hasActiveActionMode()) {
            return false;
        }

        // Reports this day to the selection listener with fixed values for the other arguments,
        // then clears the pressed look.
        mOnSingleDaySelectionChangedListener.onSingleDaySelectionChanged(0, false, mJulianDay, null);
        removeTouchFeedback();

        return true;
    }

    /**
     * Draws two dashed horizontal lines across the day width at the top and bottom of the
     * highlighted bar, with dashes and gaps of the same length.
     */
    private void drawHighlightedItemLines(Canvas canvas) {
        Paint paintLine = new Paint();

        paintLine.setColor(mHighlightedItemColor);
        paintLine.setStrokeWidth(getResources().getDimension(R.dimen.invite_dotted_line_stroke_width));
        paintLine.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(0, mHighlightLineY1);
        path.lineTo(mWidthPerDay, mHighlightLineY1);
        path.moveTo(0, mHighlightLineY2);
        path.lineTo(mWidthPerDay, mHighlightLineY2);
        float dotLineInterval = getResources().getDimension(R.dimen.invite_dotted_line_interval);
        float[] intervals = new float[] {dotLineInterval, dotLineInterval};
        paintLine.setPathEffect(new DashPathEffect(intervals, 0));
        canvas.drawPath(path, paintLine);
    }

    private void drawArrow(Canvas canvas) {
        // Both Y values being 0 is taken to mean no highlighted bar has been drawn yet.
        if (mHighlightLineY1 != 0 || mHighlightLineY2 != 0) {
            Paint paintArrow = new Paint();

            paintArrow.setColor(mHighlightedItemColor);

            // The arrow is centered between the two lines. Example: lines at 40 and 60 put its
            // center at 50.
            float arrowPosition = (mHighlightLineY2 - mHighlightLineY1)/2 + mHighlightLineY1;

            float arrowHeight = mArrowHeight;
            Path path = new Path();
            // The base sits on the right edge and the tip points left into the arrow area, offset
            // by the left padding.
            path.moveTo(mWidth, arrowPosition - arrowHeight/2);
            path.lineTo(mWidth, arrowPosition + arrowHeight/2);
            path.lineTo(mWidth - mArrowAreaWidth + mArrowPaddingLeft, arrowPosition);
            path.close();

            canvas.drawPath(path, paintArrow);
        }
    }

    public void toggleChecked() {
        mChecked = !mChecked;
        this.invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        this.invalidate();
    }

    public void setFragment(InvitesFragment invitesFragment) {
        mInvitesFragment = invitesFragment;
    }
    /**
     * Resets all per-draw state, then draws all-day items, which must come first in the list,
     * followed by timed items in column passes. Hidden-event triangles are drawn last, and the
     * border paint is restored to its default color.
     */
    private void drawEventsForDayAsBars(Canvas canvas){
        int eventCount=0;

        mBarsAllDayPos=0;

        mBarsLastEndMinute=0;
        mBarsLastMaxCol=0;

        mBarsColorTriangleBeforeCoreHours = -1;
        mBarsColorTriangleAfterCoreHours = -1;
        mColorBorderOverlappingEvents=-2;

        // Draw allday events first.
        while (eventCount < mEventList.size() && mEventList.get(eventCount).drawAsAllDay()) {

            this.drawOneEventAsBar(canvas,mEventList.get(eventCount));
            eventCount++;
        }



        // draw non-allday events
        boolean hasNextRun = true;
        // Column passes run for columns 0, 1 and then 2, where the last pass also takes every
        // column above 2, so higher columns are painted over lower ones.
        int highestColument = 2;

        for (int maxColumn = 0; maxColumn < (highestColument+1) && hasNextRun; maxColumn++) {
            // The loop stops early when no event has a higher column. Example: columns {0,1} draw
            // column 0, see column 1 and do a second pass, then stop.
            hasNextRun = false;
            for (int ii = eventCount; ii < mEventList.size(); ii++) {
                BaseItem event = mEventList.get(ii);
                if (event.getColumn()==maxColumn||(maxColumn>=2 && event.getColumn()>=2)) {
                    this.drawOneEventAsBar(canvas, event);
                } else if (event.getColumn() > maxColumn) {
                    hasNextRun = true;
                }
            }
        }

        if (mBarsColorTriangleAfterCoreHours != -1) {
            // The after-core triangle sits at the right edge and the before-core triangle at the
            // left, both just below the bar area.
            drawTriangle(mBarsStartX + mWidthForBars - mBarsTriangleWidth, mBarsStartY + mHeightForBars, mBarsColorTriangleAfterCoreHours, canvas, true);
        }
        if (mBarsColorTriangleBeforeCoreHours != -1) {
            drawTriangle(mBarsStartX, mBarsStartY + mHeightForBars, mBarsColorTriangleBeforeCoreHours, canvas, false);
        }
        if(mColorBorderOverlappingEvents != mColorBorderOverlappingEventsDefault){
            mPaintBorder.setColor(mColorBorderOverlappingEventsDefault);
        }
    }
    /**
     * All-day items fill rows until mMaxAllDayLines is reached, and any overflow only tints the
     * after-core triangle. Timed items are clipped to the core hours and drawn as bars, or counted
     * into a triangle when they fall wholly outside them.
     */
    private void drawOneEventAsBar(Canvas canvas,BaseItem event ){
        if(event.drawAsAllDay()){
            if(mBarsAllDayPos<mMaxAllDayLines){
                int numberOfDays=MonthView.getDaysForEvent(event);
                final float paddingLeft;
                float paddingRight;

                // A duplicate that continues an item from an earlier day has no left gap, so it
                // joins the previous day visually.
                if(event.isMultiDayDuplicate()) {
                    paddingLeft=0;
                } else {
                    paddingLeft=mPaddingTextLeftRight/2;
                }
                // Items running into later days have no right gap, so they join the next day.
                if(numberOfDays<=1) {
                    paddingRight=mPaddingTextLeftRight/2;
                } else {
                    paddingRight=0;
                }

                if(!event.isAllDay() && !event.isExchangeAllDay()) {
                    paddingRight=0;
                }
                setBarColor(event);
                // Row geometry: top = (h+p)*pos + topPad and bottom = h*(pos+1) + p*pos + topPad,
                // widened by half a pixel. Example: h 10, p 2, topPad 4 and pos 1 give 16 to 26.
                canvas.drawRect(paddingLeft-0.5f,(mHeightAllDayLine+mPaddingAllDayLine)*mBarsAllDayPos+mPaddingAllDayLinesTop-0.5f,mWidthPerDay-paddingRight+0.5f,(mHeightAllDayLine)*(mBarsAllDayPos+1)+mPaddingAllDayLine*(mBarsAllDayPos)+mPaddingAllDayLinesTop+0.5f, mPaintBars);

                if (mHighlightedItemId != null && mHighlightedItemId.equals(event.getItemId()) && mHighlightedItemMultiDayOriginalBegin == event.getMultiDayOriginalBegin()) {
                    mHighlightLineY1 = (mHeightAllDayLine + mPaddingAllDayLine)*mBarsAllDayPos + mPaddingAllDayLinesTop - 0.5f;
                    mHighlightLineY2 = mHeightAllDayLine * (mBarsAllDayPos + 1) + mPaddingAllDayLine * (mBarsAllDayPos) + mPaddingAllDayLinesTop + 0.5f;
                }
                mBarsAllDayPos++;
            } else {
                // Overflowing all-day items show one triangle; a single color is kept, while mixed
                // colors switch to the default additional-events color.
                if (mBarsColorTriangleAfterCoreHours == -1) {
                    mBarsColorTriangleAfterCoreHours = event.getColor();
                } else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
                    mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
                }
            }
        }else {
            int firstminute = event.getStartMinute();
            int lastminute = event.getEndMinute();

            // Multiday events: continuation days start at midnight, the first day runs until midnight
            if (event.getMultiDayOriginalStartDay() != event.getStartDay()) {
                firstminute = 0;
            } else if (event.getStartDay() != event.getEndDay()) {
                lastminute = 1440;
            }

            // Shows the bar only if it overlaps the core hours. An event ending exactly at core
            // start or starting exactly at core end is excluded unless it has zero length. Example
            // with core 480 to 1080: 420 to 480 goes to the before triangle, while 480 to 480 is
            // drawn.
            if (lastminute >= mCoreStartTime && firstminute <= mCoreEndTime && (lastminute != mCoreStartTime || lastminute == firstminute) && (firstminute != mCoreEndTime || lastminute == firstminute)) {
                // Shorten events that are partially outside the core hours
                if (firstminute < mCoreStartTime || event.isMultiDayDuplicate()) {
                    firstminute = mCoreStartTime;
                }
                // An event that continues into a later day is cut at the core end.
                if (lastminute > mCoreEndTime || event.getEndDay() > event.getStartDay()) {
                    lastminute = mCoreEndTime;
                }

                int column=event.getColumn();
                // Columns above 2 share the third position, matching the last drawing pass.
                if(column>=3) column=2;
                float top, bottom, left, right;

                float height = (lastminute - firstminute) * mBarsPixelPerMinute;
                if (height < mBarsEventMinHeight) {
                    height = mBarsEventMinHeight;
                }

                // Make concurrent events smaller, but avoid that they get even smaller if they go into a triple column
                int maxCols = event.getMaxColumns();

                if (maxCols > 1) {
                    // With two columns the shift is the full leftover width, so column 0 sits at
                    // the right and column 1 at the left. With three or more, each column shifts
                    // by half the leftover width. Example: 72 and 43.2 give 28.8, 14.4 and 0.
                    float indent = maxCols == 2 ? (mWidthForBars - mWidthForConcurrentBars) : mIndentBars;

                    left = mBarsStartX + (mWidthForBars - mWidthForConcurrentBars) - (column * indent);
                } else {
                    left = mBarsStartX;
                }

                top = mBarsStartY + (firstminute - mCoreStartTime) * mBarsPixelPerMinute;

                right = left + (maxCols == 1 ? mWidthForBars : mWidthForConcurrentBars);

                bottom = top + height;
                // Add a pixel in between vertically
                if (maxCols == 1 && mBarsLastEndMinute == firstminute) {
                    top = top + (mBarsLastMaxCol > 1 ? 1 : 2);
                }

                setBarColor(event);
                canvas.drawRect(left, top, right, bottom, mPaintBars);

                if (maxCols > 1) {
                    // The border color is looked up once per draw and the shared border paint is
                    // changed only if it differs from the default.
                    if(mColorBorderOverlappingEvents==-2) {
                        mColorBorderOverlappingEvents=getColorBorderOverlappingEvents();
                        if(mColorBorderOverlappingEvents!=mColorBorderOverlappingEventsDefault)
                            mPaintBorder.setColor(mColorBorderOverlappingEvents);
                    }
                    canvas.drawRect(left, top, right, bottom, mPaintBorder);
                }


                mBarsLastEndMinute = lastminute;
                mBarsLastMaxCol = maxCols;

                if (mHighlightedItemId != null && mHighlightedItemId.equals(event.getItemId()) && mHighlightedItemMultiDayOriginalBegin == event.getMultiDayOriginalBegin()) {
                    mHighlightLineY1 = top;
                    mHighlightLineY2 = bottom;
                }
            } else {
                // Ending at or before core start counts as before; everything else hidden,
                // including events starting at or after core end, counts as after.
                if (lastminute <= mCoreStartTime) {
                    if (mBarsColorTriangleBeforeCoreHours == -1) {
                        mBarsColorTriangleBeforeCoreHours = event.getColor();
                    } else if (event.getColor() != mBarsColorTriangleBeforeCoreHours) {
                        mBarsColorTriangleBeforeCoreHours = mColorAdditionalEventsDefault;
                    }
                } else {
                    if (mBarsColorTriangleAfterCoreHours == -1) {
                        mBarsColorTriangleAfterCoreHours = event.getColor();
                    } else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
                        mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
                    }
                }
            }
        }
    }
    /**
     * Overlapping bars get an outline in the background color, which separates them.
     */
    private int getColorBorderOverlappingEvents(){
        return mBackgroundColor;
    }
    private void setBarColor(BaseItem event) {
        mPaintBars.setColor(event.getColor());
    }

    /**
     * The after-core triangle points down and the before-core one points up. Both start below the
     * given top by the triangle padding, so their drawn height is the triangle height minus that
     * padding.
     */
    private void drawTriangle(float left, float top, int color, Canvas canvas, boolean afterCore) {
        mPathTriangle.reset();
        top += mBarsTrianglePaddingTop;

        if (afterCore) {
            mPathTriangle.moveTo(left, top);
            mPathTriangle.lineTo(left + mBarsTriangleWidth, top);
            mPathTriangle.lineTo(left + mBarsTriangleWidth / 2, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
        } else {
            mPathTriangle.moveTo(left, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
            mPathTriangle.lineTo(left + mBarsTriangleWidth, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
            mPathTriangle.lineTo(left + mBarsTriangleWidth / 2, top);
        }
        mPathTriangle.close();
        mPaintTriangle.setColor(color);

        canvas.drawPath(mPathTriangle, mPaintTriangle);
    }



}

package com.welmerel.bizcal.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.View;
import androidx.core.graphics.ColorUtils;
import com.welmerel.bizcal.data.model.BaseItem;
import java.util.ArrayList;
import java.util.List;

public class MonthView extends View implements OnTouchListener, GestureDetector.OnGestureListener,
	GestureDetector.OnDoubleTapListener {
	protected float mIndentBars;
	protected float mBarsStartX;
	protected float mBarsStartY;
	protected float mBarsPixelPerMinute;
	private int mBarsLastEndMinute;
	private int mBarsLastMaxCol;
	private float mBarsEventMinHeight;
	private int mBarsColorTriangleBeforeCoreHours;
	private int mBarsColorTriangleAfterCoreHours;
	protected float mBarsTriangleWidth;
	protected float mBarsTriangleHeight;
	private float mBarsTrianglePaddingTop;
	private Paint mPaintBars = new Paint();

	private int mBarsAllDayPos;

	private float mHeightAllDayLine;
	private float mPaddingAllDayLine;
	private float mPaddingAllDayLinesTop;
	protected int mMaxAllDayLines;

	protected float mHeightPerDay;
	private float mTranslateY = 0.0F;
	protected int mCoreStartTime;
	protected int mCoreEndTime;
	protected float mPaddingTextLeftRight;
	private int mWeekStartDay;
	protected int mEventsPerCell;
	private int mFadePastEventsAlpha;

	protected float mWidthPerDay;
	protected float mWidthForBars;
	protected float mWidthForConcurrentBars;
	protected int mColorBGWeekDays[] = new int[7];
	private int mColorAdditionalEventsDefault;
	protected int mColorMonthGridBGPast;
	protected int mColorBGToday;
	private int mColorBGActive;
	protected Paint mPaintBG = new Paint();
	private Paint mPaintBorder = new Paint();
	private Paint mPaintTriangle = new Paint();
	private Path mPathTriangle = new Path();
	protected int mDayOfWeekFirstShownDay;


	protected int mDaysPerRow;


	private int mCurrentMonthFirstCell;
	private int mCurrentMonthLastCell;

	private boolean mShowSunday;
	private boolean mShowSaturday;

    private boolean mMultiDaySelectionActive = false;
	private int mMultiDaySelectionEndCell;
	private int mMultiDaySelectionStartCell;

    private int mJulianActiveDay = -1;
    private int mJulianToday;
    private List<Integer> mJulianSelectedDays = new ArrayList<>();
	private String[][] mAllDaySlots;
	private boolean mCopyMoveEvents = false;
	private BaseItem[] mMoveEvents;
	private boolean mMultiCopyMoveEvents = false;

	private boolean mDatePickerActive = false;
	private boolean mRightToLeftLayout;
	private int mColorBorderOverlappingEventsDefault;
	private int mColorBorderOverlappingEvents;
	private int mColorDisabledEvents;

    /**
     * Draws one event either as a horizontal bar in the all-day lines or as a vertical bar scaled
     * to core hours. Events that don't fit only record a color for the overflow triangles.
     */
    private void drawOneEventAsBar(Canvas canvas, int row, int startCell, int day, BaseItem event) {

		int dayIndex = mRightToLeftLayout ? mDaysPerRow - 1 - day : day;

		// While several copies are being placed with no day active or selected, copied events are
		// skipped.
		if (mMoveEvents != null && mCopyMoveEvents && mMultiCopyMoveEvents && mJulianActiveDay == -1 && mJulianSelectedDays.size() <= 0) {
			// copied events are not drawn while multi-copy is active
			if (event.isEventCopy()) return;
		}

		float rowVerticalOffset = mHeightPerDay * row - mTranslateY;


		// Draw all-day or multiple-day-event
		if (event.drawAsAllDay()) {
            // do not draw multiple-day duplicates if they should not be drawn in this day cell
            if (day != 0 && event.isMultiDayDuplicate()
                && !(!event.isAllDay() && !event.isExchangeAllDay() && event.getMultiDayOriginalStartDay() == event.getStartDay() - 1)
                && eventAlreadyDrawn(startCell, event.getId(), mEventsPerCell, mAllDaySlots)) {
                return;
            }

			// get position in all day slots
			while(mBarsAllDayPos < mMaxAllDayLines && mAllDaySlots[startCell][mBarsAllDayPos] != null) {
				mBarsAllDayPos++;
			}

			// get event size
			if (mBarsAllDayPos < mMaxAllDayLines) {
				int length = getDaysForEvent(event);
                // indent the start of the bar unless it is a multiDayDuplicate
                float indentStart = 0;
                if (!event.isMultiDayDuplicate())
                    indentStart = mPaddingTextLeftRight / 2f;
                // indent the end of the bar for all-day events ending within this row
                float indentEnd = 0;
                if (length <= mDaysPerRow - startCell)
                    indentEnd = mPaddingTextLeftRight / 2f;
                // Timed multi-day events always run flush to the end of the cell.
                if (!event.isAllDay() && !event.isExchangeAllDay())
                    indentEnd = 0;



				// Only events spanning several days reserve slots in the following cells.
				if (length > 1) {
					// fill date array to track slots used
					fillAllDaySlots(mAllDaySlots, startCell, length, mBarsAllDayPos, event);
				}

				// reduce length for each day off between start and end day of the event
				if (!mShowSaturday || !mShowSunday) {
					int daysInBetween = getNumberOfHiddenDaysBetween(startCell, length, mWeekStartDay, mShowSaturday, mShowSunday);
					length -= daysInBetween;
				}

				// reduce draw length if event ends after slot end of week
				if (length > mDaysPerRow - day) {
					// Clamped to the columns left in this row, e.g. 7 per row, day 5, length 4
					// gives 2.
					length = mDaysPerRow - day;
				}


				if (fadeEvent(event)) {
					int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					mPaintBars.setColor(color);
				} else {
					setBarColor(event);
				}

                if (mRightToLeftLayout) {
                    // Right-to-left: the bar grows leftward from dayIndex, and the start indent
                    // applies on the right edge. The 0.5 px on each side widens the rect.
                    canvas.drawRect((float)(dayIndex - length + 1) * mWidthPerDay + indentEnd - 0.5F, (mHeightAllDayLine + mPaddingAllDayLine) * mBarsAllDayPos + rowVerticalOffset + mPaddingAllDayLinesTop - 0.5F,
                        (float)(dayIndex + 1) * mWidthPerDay - indentStart + 0.5F, rowVerticalOffset + mHeightAllDayLine * (mBarsAllDayPos + 1) + mPaddingAllDayLine * mBarsAllDayPos + mPaddingAllDayLinesTop + 0.5F, mPaintBars);
                } else {
                    canvas.drawRect((float)day * mWidthPerDay + indentStart - 0.5F, (mHeightAllDayLine + mPaddingAllDayLine) * mBarsAllDayPos + rowVerticalOffset + mPaddingAllDayLinesTop - 0.5F,
                        (float)(day + length) * mWidthPerDay - indentEnd + 0.5F, rowVerticalOffset + mHeightAllDayLine * (mBarsAllDayPos + 1) + mPaddingAllDayLine * mBarsAllDayPos + mPaddingAllDayLinesTop + 0.5F, mPaintBars);

                }

				mBarsAllDayPos++;
			} else {
				// save for triangle
				if (mBarsColorTriangleAfterCoreHours == -1) {
					if (fadeEvent(event)) {
						mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					} else {
						mBarsColorTriangleAfterCoreHours = event.getColor();
					}
				} else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
					if (fadeEvent(event)) {
						mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
					} else {
						mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
					}
				}
			}
		} else {
			//  Draw (multiple day-)event parts
			// multiple-day event handling

			int start = event.getStartMinute();
			int end = event.getEndMinute();

			// a continued day starts at midnight
			if (event.getMultiDayOriginalStartDay() != event.getStartDay()) {
				// Minutes of the day. A continued day starts at 0 and a first day of several ends
				// at 1440.
				start = 0;
			} else {
				// the first day of a multi-day event ends at midnight
				if (event.getStartDay() != event.getEndDay()) {
					end = 1440;
				}
			}

			// Outside core hours. An event that only touches a boundary counts as outside unless
			// it has zero length, e.g. core 480–1080 with an event 420–480 goes to the
			// before-triangle.
			if (end < mCoreStartTime || start > mCoreEndTime  || (end == mCoreStartTime && end != start) || (start == mCoreEndTime && end != start)) {

				// event ends before core-start-time
				if (end <= mCoreStartTime) {
					if (mBarsColorTriangleBeforeCoreHours == -1) {
						if (fadeEvent(event)) {
							mBarsColorTriangleBeforeCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleBeforeCoreHours = event.getColor();
						}
					}
					else if (event.getColor() != mBarsColorTriangleBeforeCoreHours) {
						if (fadeEvent(event)) {
							mBarsColorTriangleBeforeCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleBeforeCoreHours = mColorAdditionalEventsDefault;
						}
					}
				} else {

					if (mBarsColorTriangleAfterCoreHours == -1) {
						if (fadeEvent(event)) {
							mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleAfterCoreHours = event.getColor();
						}
					} else if (event.getColor() != mBarsColorTriangleAfterCoreHours) {
						if (fadeEvent(event)) {
							mBarsColorTriangleAfterCoreHours = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
						} else {
							mBarsColorTriangleAfterCoreHours = mColorAdditionalEventsDefault;
						}
					}
				}
				return;
			}
			// Duplicates and early starts are clipped to core start, and bars ending on a later
			// day are clipped to core end.
			if (start < mCoreStartTime || event.isMultiDayDuplicate()) {
				start = mCoreStartTime;
			}

			if (end > mCoreEndTime || event.getEndDay() > event.getStartDay()) {
				end = mCoreEndTime;
			}


			int maxColumns = event.getMaxColumns();
			int column = event.getColumn();
			// Columns past the third share the third position.
			if (column >= 3)
				column = 2;

			float top = rowVerticalOffset + mBarsStartY + (start - mCoreStartTime) * mBarsPixelPerMinute;
			float bottom = top + ((end - start) * mBarsPixelPerMinute);
			// Very short events still get a visible height.
			if (bottom - top < mBarsEventMinHeight) {
				bottom = top + mBarsEventMinHeight;
			}
			float startLeft = 0;
			float right = 0;
			if (maxColumns > 1) {
				float distance = 0;

				if (maxColumns == 2) {
					distance = mWidthForBars - mWidthForConcurrentBars;
				} else {
					distance = mIndentBars;
				}

				if (!mRightToLeftLayout) {
					// Left-to-right puts column 0 at the right edge and steps left by distance.
					// With two columns, distance equals the width difference, so column 1 starts
					// at the left edge.
					startLeft = (day * mWidthPerDay) + mBarsStartX + (mWidthForBars - mWidthForConcurrentBars) - column * distance;
				} else {
					// Right-to-left mirrors this: column 0 sits at the left edge and later columns
					// step right.
					startLeft = (dayIndex * mWidthPerDay) + mBarsStartX + column * distance;
				}
			} else {
				startLeft = (dayIndex * mWidthPerDay) + mBarsStartX;
			}
			right = startLeft + ((maxColumns == 1)? mWidthForBars : mWidthForConcurrentBars);

			// A single-column bar starting exactly where the previous bar ended moves down 2 px,
			// or 1 px after a multi-column bar, so the two stay apart.
			if (maxColumns == 1 && mBarsLastEndMinute == start) {
				top += (mBarsLastMaxCol > 1? 1 : 2);
			}

			if (fadeEvent(event)) {
				// Background is painted first so the translucent faded color blends with the cell
				// color and not with what lies beneath.
				canvas.drawRect(startLeft, top, right, bottom, mPaintBG);
				int color = ColorUtils.setAlphaComponent(event.getColor(), mFadePastEventsAlpha);
				mPaintBars.setColor(color);
			} else {
				setBarColor(event);
			}
			canvas.drawRect(startLeft, top, right, bottom, mPaintBars);
			// draw border if two or three events overlap
			if (maxColumns > 1) {

				// -2 means not yet computed. The border color comes from the cell of the first
				// overlapping event drawn, and the paint is only changed when it differs from the
				// default.
				if (mColorBorderOverlappingEvents == -2) {
					// The cell index assumes seven cells per row, whatever mDaysPerRow is.
					mColorBorderOverlappingEvents = getColorBorderOverlappingEvents(event.getStartDay(), row * 7 + startCell);
					if (mColorBorderOverlappingEvents != mColorBorderOverlappingEventsDefault) {
						mPaintBorder.setColor(mColorBorderOverlappingEvents);
					}
				}
				canvas.drawRect(startLeft, top, right, bottom, mPaintBorder);
			}

			mBarsLastEndMinute = end;
			mBarsLastMaxCol = maxColumns;
		}
	}

	/**
	 * Returns the cell's background color by priority: selection range (either direction), active
	 * or selected day outside the date picker, today, current-month weekday, otherwise the
	 * other-month color.
	 */
	private int getColorBorderOverlappingEvents(int day, int cell) {
		boolean cellIsInSelectionRange = (mMultiDaySelectionActive &&
			(((cell >= mMultiDaySelectionStartCell && cell <= mMultiDaySelectionEndCell)) ||
				(cell >= mMultiDaySelectionEndCell && cell <= mMultiDaySelectionStartCell)));

		if (mMultiDaySelectionActive && cellIsInSelectionRange) {
			// return mColorBGActive color if a multi-day selection is active
			return mColorBGActive;
		}
		if ((day == mJulianActiveDay || mJulianSelectedDays.contains(day)) && !mDatePickerActive) {
			return mColorBGActive;
		}
		if (day == mJulianToday) {
			return mColorBGToday;
		}
		// A last cell of -1 treats every cell as the current month.
		if (cell >= mCurrentMonthFirstCell && cell <= mCurrentMonthLastCell || mCurrentMonthLastCell == -1) {
			// current month
			int dayOfWeek = mDayOfWeekFirstShownDay + cell % 7;
			if (dayOfWeek > 7) {
				dayOfWeek -= 7;
			}
			return mColorBGWeekDays[dayOfWeek - 1];
		}
		// date belongs to previous or next month
		return mColorMonthGridBGPast;
	}

	/**
	 * While moving events with a day active or selected, every event that is not being moved is
	 * drawn in the disabled color.
	 */
	private void setBarColor(BaseItem event) {
		if (mMoveEvents != null && !eventIsMoveEvent(event.getId()) && (mJulianActiveDay != -1 || mJulianSelectedDays.size() != 0)) {
			mPaintBars.setColor(mColorDisabledEvents);
		} else {
			mPaintBars.setColor(event.getColor());
		}
	}

	/**
	 * On top the base is at the top and the tip points down. Otherwise the tip points up. The
	 * padding is taken out of the height.
	 */
	private void drawTriangle(float startLeft, float top, int color, Canvas canvas, boolean triangleOnTop) {

		mPathTriangle.reset();

		top = top + mBarsTrianglePaddingTop;
		if (triangleOnTop) {
			mPathTriangle.moveTo(startLeft, top);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth, top);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth / 2, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
		} else {
			mPathTriangle.moveTo(startLeft, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth, top + mBarsTriangleHeight - mBarsTrianglePaddingTop);
			mPathTriangle.lineTo(startLeft + mBarsTriangleWidth / 2, top);
		}
		mPathTriangle.close();

		mPaintTriangle.setColor(color);
		if (mMoveEvents != null && (mJulianActiveDay != -1 || mJulianSelectedDays.size() > 0)) {
			mPaintTriangle.setColor(mColorAdditionalEventsDefault);
		}
		canvas.drawPath(mPathTriangle, mPaintTriangle);
	}

}

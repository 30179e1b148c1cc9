package com.welmerel.bizcal.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

public class MultiDayView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {
    private float mEventMinHeight;
    private float mEventMinHeightTwoLines;
    private boolean mShowTimes;

    /**
     * The width of one day column.
     */
    private float mWidthPerDay;
    /**
     * The height of one hour row.
     */
    private float mHeightPerHour;
    /**
     * The height of one minute.
     */
    private float mHeightPerMinute;
    /**
     * Adjusts how much the view is translated horizontally.
     */
    private float mTranslateX;
    /**
     * Adjusts how much the view is translated vertically.
     */
    private float mTranslateY;
    /**
     * The height of the top bar.
     */
    private float mHeightBarTop;
    // The height of the all-day event area.
    private float mHeightAllDayArea;
    protected int mHeight;
    private float mHeightForEvents;
    /**
     * The width of the left bar.
     */
    private float mWidthBarLeft;
    protected int mWidth;
    /**
     * The padding around the text.
     */
    private float mTextPadding;
    private int mEmoticonSize;
    private int mEmoticonPaddingTop;
    /**
     * Extra space added to the bottom of the text area.
     */
    private float mTextLayoutExtraSpace;
    /**
     * Vertical offset applied to the top of the text area.
     */
    private float mTextPaddingReduceVertical;
    /**
     * If this is true, events with availability 1 are drawn as a frame only.
     */
    private boolean mIndicateStatus;
    private String mActiveEventInstanceId;
    private float mEventMinVerticalTextAreaBeforeScroll;
    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack = false;
    private int mColorTriangleDefault;
    private int mColorTriangleTop;  // The color of the top triangle.
    private int mColorTriangleBottom; // The color of the bottom triangle.
    /**
     * Set when the view is drawn for printing.
     */
    protected boolean mUseForPrinting;
    /**
     * Just the frame of the event is drawn without any color.
     */
    protected boolean mOnlyDrawFrame;
    private float mTimeTextWidth;
    private boolean mOverlappingItemsMode;
    private float mPaddingAllDayEvent;
    private boolean mIsDarkTheme;
    protected boolean mFadePastEvents;
    private int mFadePastEventsAlpha;
    private int mColorDisabledEvents;
    private Bitmap mBitmapHandleTop;
    private Bitmap mBitmapHandleBottom;
    private float mHandleWidth;
    private float mHandleHeight;
    private float mHandleTopX;
    private float mHandleTopY;
    private float mHandleBottomX;
    private float mHandleBottomY;
    private float mHandleTopBottomLineHeight;
    private float mIndentOverlapping;
    private boolean mRightToLeftLayout;

    private Paint mPaintRect = new Paint();
    protected Paint mPaintRectBorder = new Paint();
    protected Paint mPaintBodyBG = new Paint();
    private Paint mPaintCurrentTimeLine = new Paint();
    private TextPaint mPaintTaskText = new TextPaint();
    private TextPaint mPaintColoredText = new TextPaint();
    private Paint mPaintOverlappingBorder = new Paint();
    private Rect mBounds;
    private Rect mRect;

    private Drawable mTaskActiveCheckbox;
    private Drawable mTaskInactiveCheckbox;
    private int mTaskCheckboxWidth;
    private int mTaskCheckboxHeight;

    protected Context mContext;
    /**
     * Number of days to view.
     */
    private int mDayNumber;
    /**
     * The julian day of the left-most day of the view.
     */
    private int mJulianStartDay;

    /**
     * The julian day of today.
     */
    private int mJulianToday;
    protected StaticLayout[] mLayouts;
    private float mCurrentTimeLineY1, mCurrentTimeLineY2;
    private int mColorActiveIndicator;
    private int mDraggedEventIndex;
    /**
     * Height of the line drawn on top of a task.
     */
    private int mTaskLine;
    private BaseItem mDraggedEvent;
    private int mDragAndDropMode;
    private boolean mDrawEmoticon;
    private boolean mDraggedEventShowHandles;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;
    /**
     * This is the x position of the dragged event.
     */
    private float mDraggedEventX;
    /**
     * This is the y position of the dragged event.
     */
    private float mDraggedEventY;
    private float mDraggedEventShadowY1;
    private float mDraggedEventShadowY2;
    private boolean mDragActive;
    private float mTextMinWidth;

    protected float mFontSizeTitleFactor;

    /**
     * @param startDay The day relative to mJulianStartDay, so if this value is 1 this event
     *                 is drawn in the column the second most left.
     * @param isDragged Is dragged event drawn at its dragged position or not.
     */
    private void drawOneEvent(Canvas canvas, BaseItem item, int startDay, int itemIndex, boolean isDragged) {
        // && binds tighter than ||, so the item at its own slot is skipped in drag mode 1 always,
        // and in mode 2 only when the dragged item is a copy; it is drawn again with isDragged
        // true at the drag position.
        if (itemIndex == mDraggedEventIndex && !isDragged && (mDragAndDropMode == 1 || mDragAndDropMode == 2 && mDragAndDropResizeAndMoveCopiedEvent)) {
            return;
        }
        if (item.isMarkedForDeletion()) {
            return;
        }

        int startMinutes = item.getStartMinute();
        int endMinutes = item.getEndMinute();

        // A multi-day duplicate starts at midnight in this column, and an item that ends on a
        // later day runs to 24 * 60 = 1440 minutes. So each column shows only its own day's part.
        if (item.isMultiDayDuplicate()) {
            startMinutes = 0;
        }
        if (item.getEndDay() > item.getStartDay()) {
            endMinutes = 24 * 60;
        }

        float left;
        float right;
        int maxColumns = item.getMaxColumns();

        if (maxColumns == 1) {
            // No other event at the same times...
            if (mRightToLeftLayout) {
                // In right-to-left layout the day index is mirrored, so startDay 0 lands in column
                // mDayNumber - 1, and mWidthBarLeft is not added.
                left = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) + 1.0f;
            } else {
                left = -mTranslateX + mWidthBarLeft + mWidthPerDay * startDay + 1.0f;
            }
            right = left + mWidthPerDay - 2.0f;
        } else {
            int col = item.getColumn();
            // In overlapping mode every column keeps the day's outer edge and is only indented by
            // col * mIndentOverlapping, so items stack on each other instead of sharing the width.
            // With col 2 and an indent of 10 the shift is 20 pixels.
            if (mOverlappingItemsMode) {
                if (mRightToLeftLayout) {
                    left = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) + 1.0f;
                } else {
                    left = -mTranslateX + mWidthBarLeft + mWidthPerDay * startDay + 1.0f + (col * mIndentOverlapping);
                }
                if (mRightToLeftLayout) {
                    // In right-to-left layout the indent is taken from the right edge instead, and
                    // the left edge stays at the day column.
                    right = -mTranslateX + mWidthPerDay * (mDayNumber - startDay - 1) - 1.0f + (mWidthPerDay - col * mIndentOverlapping);
                } else {
                    right = -mTranslateX + mWidthBarLeft + mWidthPerDay * (startDay + 1) - 1.0f;
                }
            } else {
                // Two pixels of gap go between neighbouring columns and one pixel at each side.
                // With mWidthPerDay 100 and maxColumns 3: (100 - 2 - 4) / 3 = 31.33, so column 1
                // starts 1 + 33.33 pixels into the day.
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
        // If the minimum height would push the bottom past the end of the day, the box is moved up
        // so it ends at the day's end and keeps mEventMinHeight.
        if (bottom - top < mEventMinHeight) {   // Keep the event height above mEventMinHeight.
            bottom = top + mEventMinHeight;
            // Check if we extend the bottom below the end of the day.
            float h2300 = mHeightBarTop + mHeightAllDayArea + mHeightPerHour * 24 - mTranslateY;
            if (bottom > h2300) {
                top = h2300 - mEventMinHeight;
                bottom = top + mEventMinHeight;
            }
        }

        // A dragged item is placed at the drag position with its height unchanged. Its width is
        // always the full day column minus 2, whatever column it had.
        if (isDragged && mDragActive) {
            left = mDraggedEventX;
            right = left + mWidthPerDay - 2.0f;
            bottom = mDraggedEventY + (bottom - top);
            top = mDraggedEventY;
        }

        // The two flags are complementary: an item wholly above or below the event area only
        // colors a triangle indicator, and every other item is drawn.
        boolean drawTriangleBar = bottom < mHeightBarTop + mHeightAllDayArea || top > mHeightBarTop + mHeightAllDayArea + mHeightForEvents;
        boolean drawEvent = bottom >= mHeightBarTop + mHeightAllDayArea && top <= mHeightBarTop + mHeightAllDayArea + mHeightForEvents;
        // Left edge used for drawing; outside of the visible area this is just the event's left edge.
        float drawingLeft = left;
        if (drawEvent) {
            TextPaint textPaint;
            boolean drawFrame;
            if (item instanceof Task) {
                drawFrame = false;
                textPaint = mPaintTaskText;
                // For a dragged task, whiteColor true selects black text and false selects white.
                boolean whiteColor = mEventTextColorAlwaysBlack || mAdjustEventTextColor && !item.getTextColorOnColoredBgIsWhite();
                if (!isDragged && mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mPaintTaskText.setColor(ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha));
                } else {
                    mPaintTaskText.setColor(isDragged ? (whiteColor ? Color.BLACK : Color.WHITE) : item.getTextColorOnBlankBg());
                }
            } else {
                Event thisEvent = (Event) item;
                // Busy-status items (availability 1 with mIndicateStatus) and print frames are
                // drawn as a border only. The active, not dragged, item is drawn filled with white
                // text instead.
                drawFrame = (thisEvent.getAvailability() == 1 && mIndicateStatus) || mOnlyDrawFrame;
                if (drawFrame) {
                    // Draw the text of the event in a color which depends on the background.
                    textPaint = mPaintColoredText;
                    if (mActiveEventInstanceId != null && mActiveEventInstanceId.equals(item.getId()) && !isDragged) {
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
            mRect.set((int) Math.round(left + mTextPadding), (int) Math.round(top - mTextPaddingReduceVertical + mTextPadding), (int) Math.round(right - mTextPadding), (int) Math.round(bottom + mTextLayoutExtraSpace));

            StaticLayout layout;
            boolean isSolo = false;
            // Items too short for two lines while times are shown get a single-line layout
            // (isSolo).
            if (mShowTimes && !(bottom - top >= mEventMinHeightTwoLines)) {
                isSolo = true;
                // In right-to-left layout the minimum text width is raised to at least the first
                // word, plus the emoticon and its padding if one is shown.
                if (mRightToLeftLayout) {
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
                    // mRect is widened by five view widths only while getEventLayout runs and is
                    // restored right after; the width argument subtracts the offset again, so it
                    // still equals the real text width.
                    int rightOffset = mWidth * 5;
                    mRect.right += rightOffset;
                    layout = getEventLayout(mLayouts, itemIndex, item, textPaint, mRect, mRect.width() - rightOffset, true, isDragged, mTextMinWidth);
                    mRect.right -= rightOffset;
                }
            } else {
                // Text top of the first row below the top bar and the all-day area.
                int allDayFreeTop = (int) Math.round(mHeightBarTop + mHeightAllDayArea + 1.0f - mTextPaddingReduceVertical + mTextPadding);
                // An event that starts above the visible area but still has more than
                // mEventMinVerticalTextAreaBeforeScroll of text area below it gets its text top
                // moved down to the first visible row, so the title stays readable while
                // scrolling.
                if (mRect.top < allDayFreeTop && mRect.bottom - allDayFreeTop > mEventMinVerticalTextAreaBeforeScroll) {
                    // Event starts above the free space.
                    textLayoutHeight -= allDayFreeTop - mRect.top;
                    mRect.top = allDayFreeTop;
                } else if (mRect.top < allDayFreeTop) {
                    // We need to crop the top of the event so we show some height of the event
                    // even when it is completely above the visible area.
                    textLayoutHeight -= mRect.bottom - mEventMinVerticalTextAreaBeforeScroll - mRect.top;
                    mRect.top = (int) Math.round(mRect.bottom - mEventMinVerticalTextAreaBeforeScroll);
                }
                layout = getEventLayout(mLayouts, itemIndex, item, textPaint, mRect, mRect.width(), false, isDragged, mTextMinWidth);
            }
            // Clamp the drawn box to the event area; only left-to-right layout has the left bar to
            // keep clear of.
            drawingLeft = mRightToLeftLayout ? left : Math.max(mWidthBarLeft + 1.0f, left); // Draw after the left bar
            float drawingTop = Math.max(mHeightBarTop + mHeightAllDayArea + 1.0f, top); // Draw after the top bar
            float drawingBottom = Math.min(mHeightBarTop + mHeightAllDayArea + mHeightForEvents - 1.0f, bottom);

            // If we don't check if right is greater than drawingLeft we get no rect but a line if right equals drawingLeft.
            if (mDragAndDropMode == 1 && !item.isCanModify()) {
                mPaintRect.setColor(mColorDisabledEvents);
            } else if (mDragAndDropMode == 2 && itemIndex == mDraggedEventIndex && !isDragged) {
                mPaintRect.setColor(mColorActiveIndicator);
            } else if (mActiveEventInstanceId != null && mActiveEventInstanceId.equals(item.getId()) && !isDragged) {
                mPaintRect.setColor(mColorActiveIndicator);
            } else if (!drawFrame || (isDragged && mDraggedEventShowHandles)) {
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    // In overlapping mode past items get a solid darker or lighter color instead
                    // of alpha, so stacked items stay opaque.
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

            if (right > drawingLeft) {
                int emoticon = 0;
                if (mDrawEmoticon && item instanceof Event) {
                    emoticon = ((Event) item).getEmoticon();
                } else if (mDrawEmoticon) {
                    emoticon = ((Task) item).getEmoticon();
                }

                boolean showEmoticon = false;
                if (item instanceof Event) {
                    // An event needs room for mTimeTextWidth plus the emoticon when its layout has
                    // several lines, or for the emoticon plus the minimum text width when it is
                    // single-line or solo.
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

                if (item instanceof Task) {
                    taskCheckbox = (((Task) item).isStatus()) ? mTaskActiveCheckbox : mTaskInactiveCheckbox;
                    if (showEmoticon) {
                        // With an emoticon as well, the space must hold two checkbox widths.
                        drawTaskCheckbox = right - (2 * mTextPadding) - drawingLeft > mTaskCheckboxWidth * 2;
                    } else {
                        drawTaskCheckbox = right - (2 * mTextPadding) - drawingLeft > mTaskCheckboxWidth;
                    }
                }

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
                    // The drawn vertical extent of the dragged item is kept in these fields.
                    mDraggedEventShadowY1 = drawingTop;
                    mDraggedEventShadowY2 = drawingBottom;
                } else if (drawTaskCheckbox) {
                    // The task line is drawn in the text color of the task.
                    if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                        mPaintRect.setColor(ColorUtils.setAlphaComponent(item.getTextColorOnBlankBg(), mFadePastEventsAlpha));
                    } else {
                        mPaintRect.setColor(item.getTextColorOnBlankBg());
                    }
                    // Indented tasks in overlapping mode get an opaque background and a border,
                    // reaching mTaskLine lower, so the item below does not show through.
                    if (mOverlappingItemsMode && maxColumns > 1 && item.getColumn() > 0) {
                        float borderRight = right;
                        // When printing, the border of the last day column is moved inwards by
                        // mPaddingAllDayEvent.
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

                // The current-time line is redrawn over the item only in today's column, only when
                // it lies fully inside the drawn box, and never for the dragged item.
                if (mJulianStartDay + startDay == mJulianToday && mCurrentTimeLineY1 >= drawingTop && mCurrentTimeLineY2 <= drawingBottom && !isDragged) {
                    // Draw a line at the current time for the current day column.
                    canvas.drawRect(drawingLeft, mCurrentTimeLineY1, right, mCurrentTimeLineY2, mPaintCurrentTimeLine);
                }

                // The emoticon is as large as the text; with a title factor above 1 it shrinks by
                // factor * mEmoticonPaddingTop.
                int emoticonSize = (int) textPaint.getTextSize();
                if (mFontSizeTitleFactor > 1.0f) {
                    emoticonSize = (int) (emoticonSize - mFontSizeTitleFactor*mEmoticonPaddingTop);
                }
                //Draw checkbox and emoticon if there is enough space
                if (drawTaskCheckbox && showEmoticon) {
                    int taskCheckBoxBottomHight = mTaskCheckboxHeight;
                    int taskCheckboxWidth = mTaskCheckboxWidth;

                    fitsText = (right - left - 2 * taskCheckboxWidth - mTextPadding >= mTextMinWidth);
                    // The icon sits 3/5 of the free height down for fewer than four days,
                    // otherwise 3/4. With a 40 pixel rect and a 20 pixel checkbox that is 12 or 15
                    // pixels, with integer division.
                    int time = 5;
                    if (mDayNumber < 4) {
                        time = 5;
                    } else {
                        time = 4;
                    }

                    int taskTop = mRect.top + (mRect.bottom - mRect.top - taskCheckBoxBottomHight) * 3 / time;

                    int taskLeft = (mRightToLeftLayout) ? mRect.right - taskCheckboxWidth: mRect.left;

                    // Without room for text, the icons are centred in the text area instead.
                    if (!fitsText) {
                        if (mRightToLeftLayout) {
                            taskLeft -= (mRect.right - mRect.left - (2 * taskCheckboxWidth)) / 2;
                        } else {
                            taskLeft += (mRect.right - mRect.left - (2 * taskCheckboxWidth)) / 2;
                        }
                    }

                    // The checkbox is tinted with the text color, and a new drawable is built on
                    // every draw.
                    Drawable taskCheckboxCopy = new BitmapDrawable(getResources(), Util.colorizeDrawable(taskCheckbox, textPaint.getColor(), 0,0));

                    taskCheckboxCopy.setBounds(taskLeft, taskTop, taskLeft + taskCheckboxWidth, taskTop + taskCheckBoxBottomHight);

                    taskCheckboxCopy.draw(canvas);

                    // The emoticon follows the checkbox after one checkbox width plus padding,
                    // with extra padding when no text is drawn.
                    int emoPadding = (int) ((mRightToLeftLayout) ? taskLeft - (taskCheckboxWidth + mTextPadding) : taskLeft + (taskCheckboxWidth + mTextPadding));

                    if (!fitsText)
                        emoPadding = (int) ((mRightToLeftLayout) ? emoPadding - mTextPadding : emoPadding + mTextPadding);

                    // The emoticon value is used as a drawable resource id.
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

                    // The top padding is used only if the emoticon still fits with that padding
                    // above and below.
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

                if (layout != null && fitsText) {
                    // Task text starts below the task line and after the checkbox and emoticon.
                    if (item instanceof Task) {
                        mRect.top += mTaskLine;
                        mRect.bottom += mTaskLine;

                        if (drawTaskCheckbox && showEmoticon) {
                            if (mRightToLeftLayout) {
                                mRect.left -= (float) (mTaskCheckboxWidth * 2 + 2 * mTextPadding);
                            } else {
                                mRect.left += (float) (mTaskCheckboxWidth * 2 + 2 * mTextPadding);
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

                    // Taken before mRect is reused as the clip rectangle in translated
                    // coordinates.
                    int textLayoutWidth = mRect.right - mRect.left;
                    int visibleLineBottom = 0;
                    int lineCount = layout.getLineCount();
                    // Finds the bottom of the last line that fits completely in textLayoutHeight;
                    // the clip below hides any later lines. If not even the first line fits,
                    // visibleLineBottom stays 0 and only the two correction pixels remain visible.
                    for (int i = 0; i < lineCount; i++) {
                        int lineBottom = layout.getLineBottom(i);
                        if (lineBottom <= textLayoutHeight) {
                            visibleLineBottom = lineBottom;
                        } else {
                            break;
                        }
                    }

                    // save and restore scope the translate and the clip to this layout only.
                    canvas.save();
                    canvas.translate(mRect.left, mRect.top);
                    // After the translate, mRect is in layout coordinates. In right-to-left layout
                    // the left edge was moved outward above, so here the icon width is cut off
                    // through the clip's left edge instead.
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
            // mColorTriangleTop is -1 until an item sets it. The first hidden item sets its own
            // color, and an item of the same color keeps it; any other color switches the triangle
            // to mColorTriangleDefault. Past items use the faded alpha.
            if (bottom < mHeightBarTop + mHeightAllDayArea) {
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mColorTriangleTop = (mColorTriangleTop == -1 || mColorTriangleTop == item.getColor()) ? ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha) : ColorUtils.setAlphaComponent(mColorTriangleDefault, mFadePastEventsAlpha);
                } else {
                    mColorTriangleTop = (mColorTriangleTop == -1 || mColorTriangleTop == item.getColor()) ? item.getColor() : mColorTriangleDefault;
                }
            } else if (top > mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
                // Same rule as the top triangle, for items below the visible area.
                if (mFadePastEvents && EventUtil.eventIsInPast(item, mContext)) {
                    mColorTriangleBottom = (mColorTriangleBottom == -1 || mColorTriangleBottom == item.getColor()) ? ColorUtils.setAlphaComponent(item.getColor(), mFadePastEventsAlpha) : ColorUtils.setAlphaComponent(mColorTriangleDefault, mFadePastEventsAlpha);
                } else {
                    mColorTriangleBottom = (mColorTriangleBottom == -1 || mColorTriangleBottom == item.getColor()) ? item.getColor() : mColorTriangleDefault;
                }
            }
        }

        // Draw the top and bottom handles of the resize rectangle of the dragged event.
        if (isDragged && mDraggedEventShowHandles) {
            // Handle lines are drawn only when they overlap the event area vertically.
            if (top + mHandleTopBottomLineHeight > mHeightBarTop + mHeightAllDayArea && top < mHeightBarTop + mHeightAllDayArea + mHeightForEvents) {
                // Top line of the dragged event.
                canvas.drawRect(drawingLeft, top, right, top + mHandleTopBottomLineHeight, mPaintRect);
            }

            if (bottom - mHandleTopBottomLineHeight < mHeightBarTop + mHeightAllDayArea + mHeightForEvents && bottom > mHeightBarTop + mHeightAllDayArea) {
                // Bottom line of the dragged event.
                canvas.drawRect(drawingLeft, bottom - mHandleTopBottomLineHeight, right, bottom, mPaintRect);
            }

            // The handle size is measured once per canvas density; 0 means not measured yet.
            if (mHandleWidth == 0) {
                mHandleWidth = mBitmapHandleTop.getScaledWidth(canvas);
                mHandleHeight = mBitmapHandleTop.getScaledHeight(canvas);
            }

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

            // The top handle appears only on the item's original start day, and the bottom handle
            // only when it starts and ends on the same day, each only while on screen.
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
}

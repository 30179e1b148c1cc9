package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import java.util.List;

public class MultiDayView extends View implements View.OnTouchListener,
        GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnDoubleTapListener {

    private List<BaseItem> mEventList;
    protected Context mContext;
    private TextPaint mPaintColoredText = new TextPaint();
    protected StaticLayout[] mLayouts;

    protected float mFontSizeTitleFactor;
    private boolean mDrawEmoticon;
    private int mEmoticonPaddingTop;
    private float mTextMinWidth;
    private float mTextPadding;
    private float mTextPaddingTopAllDayEvent;
    private Drawable mTaskActiveCheckbox;
    private Drawable mTaskInactiveCheckbox;
    private float mAllDayTextFontSpacing;
    private int mAllDayTextClipBottom1Line;
    private int mAllDayTextClipBottom2Lines;
    private boolean mIndicateStatus;
    private int mColorActiveIndicator;
    private int mColorDisabledEvents;
    private Drawable mCakeBlack;
    private Drawable mCakeWhite;
    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack;
    private boolean mIsDarkTheme;
    private int mTaskCheckboxWidth;
    private int mTaskCheckboxHeight;
    protected int mWidth;

    private String mActiveEventInstanceId;

    private int mDragAndDropMode;
    private boolean mDragActive;
    private int mDraggedEventIndex;
    private BaseItem mDraggedEvent;
    private boolean mDragAndDropResizeAndMoveCopiedEvent;

    private Paint mPaintRect = new Paint();
    protected Paint mPaintRectBorder = new Paint();
    protected Paint mPaintBodyBG = new Paint();
    private float mHeightAllDayArea;
    private float mWidthBarLeft;
    private float mHeightBarTop;

    private Path mPathTriangle;
    private float mTriangleHeight;
    private float mTriangleWidth;
    private Paint mPaintTriangle = new Paint();
    private Paint mPaintTriangleBorder = new Paint();

    private boolean mRightToLeftLayout;
    protected boolean mFadePastEvents;
    private int mFadePastEventsAlpha;
    private int mDayNumber;
    protected boolean mOnlyDrawFrame;

    /**
     * Draws one all-day item: background, then at most one icon arrangement, then the clipped
     * title. The passed Rect is changed in place, so callers must not reuse it afterwards. Tasks
     * whose icons get no room never show a title.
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
                    // Since && binds before ||, mode 2 only gets here when
                    // mDragAndDropResizeAndMoveCopiedEvent is set. The original is hidden in the
                    // normal pass, matched by index or by same instance and type on the same start
                    // day (any day for all-day items), so it only shows as its preview.
                    if (!drawDragPreview) return;
                }
                }

        // Items marked for deletion draw nothing at all, not even a frame.
        if (baseItem.isMarkedForDeletion())
        return;

        boolean eventDeclined = baseItem instanceof Event && ((Event)baseItem).getAvailability() == 1;
        boolean isEvent = baseItem instanceof Event;
        // mOnlyDrawFrame forces the blank (framed) style for every item; declined events only get
        // it when mIndicateStatus is set.
        boolean drawBlankEvent = (eventDeclined && mIndicateStatus) || mOnlyDrawFrame;

        // Keeps the block one pixel above the bottom edge of the all-day area.
        if (rect.bottom > mHeightBarTop + mHeightAllDayArea - 1)
        rect.bottom = Math.round(mHeightBarTop + mHeightAllDayArea - 1);

        TextPaint paintText;

        if (!drawDragPreview) {
            // An item counts as selected by its instance id, or in copy mode by being the dragged
            // index.
            if ((mActiveEventInstanceId != null && mActiveEventInstanceId.equals(baseItem.getId()))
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
                // Past items keep their hue; only the alpha is replaced by mFadePastEventsAlpha (0
                // to 255).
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

            // The preview takes its colour from mDraggedEvent, so that field must be non-null
            // whenever drawDragPreview is true.
            mPaintRect.setColor(mDraggedEvent.getColor());
            // setColor also resets alpha, so this must follow it; 190 of 255 leaves what lies
            // behind visible.
            mPaintRect.setAlpha(190);
            canvas.drawRect(rect, mPaintRect);
        }

        // From here on rect describes the text area; the background has already been drawn.
        rect.left = Math.round(rect.left + mTextPadding);

        // Items spanning several days keep their text clear of the side bar
        if (baseItem.getStartDay() != baseItem.getEndDay() && !ignoreLeftMargin) {
            // The bound is checked with the padding but clamped without it, because the padding is
            // subtracted just below; both directions end one padding away from the side bar.
            if (mRightToLeftLayout) {
                if (rect.right > mWidth - mWidthBarLeft - mTextPadding)
                rect.right = Math.round(mWidth - mWidthBarLeft);
            } else {
                if (rect.left < mWidthBarLeft + mTextPadding)
                rect.left = Math.round(mWidthBarLeft + mTextPadding);
            }
        }

        rect.right = Math.round(rect.right - mTextPadding);
        // All fit checks use this width, taken before the widening below. Example: block 10..110
        // with padding 4 gives 14..106 and bgWidth 92.
        int bgWidth = rect.right - rect.left;
        // Widens only the rect handed to getAllDayEventLayout; the visible text is still limited
        // by the bgWidth clip further down.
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

        if (mDrawEmoticon && emoticon != 0) {
            // The emoticon is a square as wide as the text size. Example: size 30, title factor
            // 1.5, mEmoticonPaddingTop 4 gives 30 - 6 = 24.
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

            // Branch order matters: frame mode wins, then dark text (faded if past), then fading
            // alone; otherwise the shared checkbox drawable is used as it is.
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

            // With an emoticon beside it, the checkbox needs room for both plus four paddings.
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
            // Only one arrangement applies, in this priority: checkbox with emoticon, checkbox,
            // cake, emoticon. Example: checkbox 20, padding 4, emoticon 24 moves the text edge by
            // 20 + 8 + 24 = 52.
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

        StaticLayout layout = getAllDayEventLayout(mLayouts, position, baseItem, paintText, rect);
        // With no layout only the background is drawn; icons are skipped too.
        if (layout == null) return;

        boolean drawTitle = false;

        if (taskCheckboxFits) {
            // Number of text lines drawn
            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;

            int checkboxHeight = mTaskCheckboxHeight;
            int checkboxWidth = mTaskCheckboxWidth;
            // Reduces to bgWidth + padding - checkbox width; 92 + 4 - 20 = 76.
            float availableTextWidth = bgWidth + (mTextPadding * 2) - mTaskCheckboxWidth - mTextPadding;

            if (emoticonFits)
            drawTitle = availableTextWidth - emoticonWidth >= mTextMinWidth;
            else
            drawTitle = availableTextWidth >= mTextMinWidth;

            // Share of the spare vertical space placed above the checkbox. For one line it steps
            // down from 0.6 as mDayNumber grows; two lines use 0.5.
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

            // Example: top padding 4, font spacing 20, one line gives 24; a checkbox of height 18
            // then starts (24 - 18) * 0.6 = 3.6, rounded to 4 below rect.top.
            float calculatedTextSize = mTextPaddingTopAllDayEvent +
                    textHeight * mAllDayTextFontSpacing;
            textStartYCheckbox = Math.round(rect.top + (calculatedTextSize - checkboxHeight) * ascent);

            int checkboxLeft = drawableLeft;
            int checkboxRight = drawableRight;
            // Without a title the checkbox is centred in the block, or shifted only a quarter of
            // the spare width when an emoticon shares the space. Example: bgWidth 60, checkbox 20
            // gives a shift of 20.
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

            if (emoticonFits) {
                availableTextWidth = bgWidth + (mTextPadding * 2) - (float)emoticonWidth - mTextPadding -
                        mTaskCheckboxWidth;
                drawTitle = availableTextWidth >= mTextMinWidth;

                textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
                calculatedTextSize = mTextPaddingTopAllDayEvent + textHeight * mAllDayTextFontSpacing;
                // The emoticon is centred vertically within the text lines.
                textStartYEmoticon = Math.round(rect.top + (calculatedTextSize -
                        emoticonWidth) / 2);

                if (mRightToLeftLayout && !drawTitle) {
                    // Integer division: bgWidth 92, emoticon 24, padding 4 gives 68 / 4 + 4 = 21.
                    drawableRight = (int)(drawableRight - ((bgWidth - emoticonWidth) / 4 + mTextPadding));
                } else if (!drawTitle) {
                    drawableLeft = (int)(drawableLeft + ((bgWidth - emoticonWidth) / 4 + mTextPadding));
                }

                // The emoticon always sits beyond the checkbox and one padding.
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
            float availableTextWidth = bgWidth + (mTextPadding * 2) - (float)birthdayIconWidth - mTextPadding;
            drawTitle = availableTextWidth  >= mTextMinWidth;

            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
            float heightCake = birthdayIconWidth;
            float calculatedTextSize = mTextPaddingTopAllDayEvent + textHeight *
                    mAllDayTextFontSpacing;

            textStartYBirthday = Math.round(rect.top + (calculatedTextSize - heightCake) / 2);

            if (mRightToLeftLayout && !drawTitle) {
                // Without a title the cake is centred. Example: bgWidth 30, icon 20 moves it 5 in.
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
            float availableTextWidth = bgWidth + (mTextPadding * 2);
            // Non-event items that reach this branch reserve the emoticon width twice.
            if (!isEvent) {
                availableTextWidth = availableTextWidth - (float)emoticonWidth * 2 - mTextPadding;
            } else {
                availableTextWidth = availableTextWidth - (float)emoticonWidth - mTextPadding;
            }
            drawTitle = availableTextWidth  >= mTextMinWidth;

            int textHeight = drawTwoLines ? Math.min(layout.getLineCount(), 2) : 1;
            float heightEmo = (int)emoticonWidth;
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
            // Only non-task items can show a title without any icon; a task with no room for
            // checkbox or emoticon stays blank.
            drawTitle = bgWidth + (mTextPadding * 2) >= mTextMinWidth;
        }

        // Narrows the clip to the width left after the icons; a task with only an emoticon keeps
        // the full bgWidth.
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

            // Translating lets the layout draw at the origin and the clip be set in local
            // coordinates.
            canvas.save();
            canvas.translate(rect.left, rect.top);

            // The view-space top is kept so the clip can still stop at the all-day area's edge.
            // Example: area ends at 159 and top is 140, so the clip bottom is at most 19.
            int top = rect.top;

            rect.left = 0;
            rect.right = bgWidth;
            rect.top = 0;
            // Clip height is fixed by the line count, not by the layout's own height.
            rect.bottom = drawTwoLines ? mAllDayTextClipBottom2Lines : mAllDayTextClipBottom1Line;

            if (rect.bottom > mHeightBarTop + mHeightAllDayArea - 1 - top)
            rect.bottom = Math.round(mHeightBarTop + mHeightAllDayArea - 1 - top);

            canvas.clipRect(rect);
            layout.draw(canvas);
            // Pairs with save() so the translation and clip do not affect later items.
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
        // The single Path is shared by every triangle and must be cleared first.
        mPathTriangle.reset();

        // Canvas y grows downward, so with headingUp the flat edge lies on y and the tip sits
        // mTriangleHeight below it.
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

        // Fill first, then the border, so the outline stays on top.
        canvas.drawPath(mPathTriangle, mPaintTriangle);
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
            // equals is called on the earlier item's id, so null ids are skipped before it.
            if (nextEvent.getItemId() == null) continue;
            if (!nextEvent.getItemId().equals(itemId) ||
                    nextEvent.getMultiDayOriginalBegin() != item.getMultiDayOriginalBegin()) continue;
            // Only an earlier copy that already has a non-zero max column count supplies the
            // column.
            if (nextEvent.getMaxColumns() == 0) continue;
            item.setColumn(nextEvent.getColumn());
            item.setMaxColumns(newMaxColumns);
            // Searching backwards, the nearest matching item wins.
            break;
        }
    }

    /**
     * Timed items count end minus start; all-day items count both ends. Example: days 10 to 12
     * give 2 for a timed item and 3 for an all-day item.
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
}

/*
 * Draws the colored square or strip at the side of an agenda or task row: a background in the
 * item's color holding a rendered time, a day count, an overdue or birthday icon, an emoticon or a
 * today arrow. The caller sizes it with setColorBoxLayoutAndSize, then fills it with setTime for
 * events or setDays for tasks. Each of these puts one bitmap into mTimeBitmap, which onDraw
 * centers on the background. Checking and errors play a flip from 0 to 2 held by the inner
 * CabAnimator: below 1 the content shrinks away, and above 1 a check or cross grows on the
 * checked-color background. setBirthday must be called before setTime for the cake icon to be
 * chosen.
 */
package com.welmerel.bizcal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

public class ColoredBox extends View {
    private Context mContext;
    private String mItemId;
    private String mBigText;
    private String mSmallText;
    private String mAmPmText;
    /**
     * Each icon bitmap below is built on first use in its color and then reused, so it keeps the
     * scale passed at that first build even if the box size changes later.
     */
    private Bitmap mOverdueBitmapBlack;
    private Bitmap mOverdueBitmapWhite;
    private Bitmap mBitmapCakeBlack;
    private Bitmap mBitmapCakeWhite;
    private Bitmap mTodayBitmapBlack;
    private Bitmap mTodayBitmapWhite;
    /**
     * The bitmap currently shown in the box: one of the cached icons, the emoticon, or a freshly
     * rendered time or day bitmap.
     */
    private Bitmap mTimeBitmap;
    private Bitmap mErrorBitmap;
    private Bitmap mCheckedBitmap;
    private Bitmap mEmoticonBitmap;

    /**
     * Shared by drawCheck and drawTime, each of which resets it before applying its own scale.
     */
    private Matrix mMatrix;
    private Paint mPaint;
    private Rect mRect;

    private Paint mAmPmTextPaint;
    private Paint mBigTextPaint;
    private Paint mSmallTextPaint;
    private Paint mLetterTextPaint;

    /**
     * Measured text bounds, filled by setTime or setDays and read by the bitmap builders to size
     * their output.
     */
    private float mBigTextHeight;
    private float mBigTextWidth;
    private float mSmallTextHeight;
    private float mSmallTextWidth;

    private Paint mCheckedBackgroundPaint;
    private Paint mTimeBackgroundPaint;;
    private Paint mEmoticonBackgroundPaint;

    /**
     * Layout code: 2 is a square box, 1 a thin strip and 0 a zero-width box. Layout and sizes stay
     * -1 until setColorBoxLayoutAndSize runs, and drawBackground then falls back to the canvas
     * size.
     */
    private int mColorBoxLayout = -1;
    private int mColorBoxSize;
    private int mColorBoxMaxWidth = -1;
    private int mColorBoxWidth = -1;
    private int mColorBoxHeight = -1;
    /**
     * The very large box height, used as the reference that text and icon scale factors divide by.
     */
    private int mColorBoxDefaultSize;
    private int mColorBoxMargin;

    private Resources mResources;

    private int mTextMargin;

    private CabAnimator mAnimator;
    private boolean mChecked;
    private boolean mError;
    private boolean mIsBirthday;
    private boolean mAdjustEventTextColor;
    private boolean mEventTextColorAlwaysBlack;
    private boolean mDrawEmoticon;
    private boolean mDrawEmoticonInTask;
    private boolean mFadePastEvents;
    private boolean mDrawCalendarColorBehindEmoticon;
    private boolean mDrawCalendarColorBehindTaskEmoticon;

    /**
     * Alpha out of 255 given to past items when fading is on: 75 on dark themes and 150 on light
     * ones.
     */
    private int mFadePastEventsAlpha;

    /**
     * Set by setDays and never cleared. drawTime reads it to pick the task emoticon options, and
     * drawEmoticonBitmap reads it to enlarge small emoticons.
     */
    private boolean mUsedForTasks = false;

    public ColoredBox(Context context) {
        super(context);
        init(context);
    }

    public ColoredBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColoredBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Settings are read only here, so a change to these options affects only boxes created
     * afterwards.
     */
    private void init(Context context) {
        mContext = context;
        mResources = getResources();
        mColorBoxDefaultSize = (int) mContext.getResources().getDimension(R.dimen.agenda_item_colored_box_verylarge);
        TypedValue outValue = new TypedValue();

        // Text color option 1 means black unless highlighted and 2 means always black. Any other
        // value keeps white text for items that are not faded.
        mAdjustEventTextColor = Settings.Ui.getTextColor(mContext) == 1;
        mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;

        mTextMargin = mResources.getDimensionPixelSize(R.dimen.agenda_item_colored_box_margin);

        mRect = new Rect();
        mBigTextPaint = new Paint();
        mBigTextPaint.setAntiAlias(true);
        mBigTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        mSmallTextPaint = new Paint();
        mSmallTextPaint.setAntiAlias(true);
        mSmallTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        mAmPmTextPaint = new Paint();
        mAmPmTextPaint.setAntiAlias(true);
        mAmPmTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        mLetterTextPaint = new Paint();
        mLetterTextPaint.setAntiAlias(true);

        mColorBoxMargin = (int) mContext.getResources().getDimension(R.dimen.spacing_major);

        // Width and layout are still -1 at this point, so sizes come out unscaled;
        // setColorBoxLayoutAndSize calls this again once the box has a size.
        setTextSizes();

        mTimeBackgroundPaint = new Paint();

        mCheckedBackgroundPaint = new Paint();
        // The background behind the check and error icons comes from a theme attribute that
        // resolves to a color resource.
        mContext.getTheme().resolveAttribute(R.attr.agenda_item_timebox_checked, outValue, true);
        mCheckedBackgroundPaint.setColor(ContextCompat.getColor(mContext, outValue.resourceId));

        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Animates the flipFraction property from 0 to 2. ObjectAnimator finds setFlipFraction by
        // that name, which stores the value and redraws through invalidateArea.
        mAnimator = new CabAnimator("flipFraction", 0, 2, 350) {
            @Override
            public void invalidateArea() {
                invalidate();
            }
        };

        mDrawEmoticon = Settings.UiEmoticons.getEmoticonsAgenda(mContext);
        mDrawEmoticonInTask = Settings.UiEmoticons.getEmoticonsTasks(mContext);

        mFadePastEvents = Settings.Ui.getFadePastEvents(mContext);
        mFadePastEventsAlpha = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) ? 75 : 150;

        mDrawCalendarColorBehindEmoticon = Settings.UiEmoticons.getEmoticonsAgendaWithCalendarColor(mContext) && mDrawEmoticon;
        mDrawCalendarColorBehindTaskEmoticon = Settings.UiEmoticons.getEmoticonsTasksWithCalendarColor(mContext) && mDrawEmoticonInTask;
        // The emoticon background paint exists only when one of these options is on. Every later
        // use is guarded by the same flags, so it stays null otherwise.
        if (mDrawCalendarColorBehindEmoticon || mDrawCalendarColorBehindTaskEmoticon) {
            mEmoticonBackgroundPaint = new Paint();
            mEmoticonBackgroundPaint.setAntiAlias(true);
            mEmoticonBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    /**
     * Ignored while a flip runs or an error is showing, so a size change can't land mid-flip or
     * under the cross. Size codes map through getBoxSizeInPixels. An unknown code leaves the
     * height and max width at -1 and keeps the width unchanged.
     */
    public void setColorBoxLayoutAndSize(int layout, int size){
        if(mAnimator.isStarted() || mError) {
            return;
        }

        mColorBoxLayout = layout;

        if(mContext == null){
            return;
        }

        mColorBoxSize = size;

        mColorBoxHeight = getBoxSizeInPixels(mContext, size);
        if(mColorBoxHeight > -1) {
            switch (mColorBoxLayout) {
                default:
                case 2:
                    mColorBoxWidth = mColorBoxHeight;
                    break;
                case 1:
                    // For example, a very large box 100 px tall gives a 20 px strip, while any
                    // other size 100 px tall gives 25 px.
                    boolean isVeryLarge = (mColorBoxSize == 3);
                    mColorBoxWidth = mColorBoxHeight / (isVeryLarge ? 5 : 4);
                    break;
                case 0:
                    mColorBoxWidth = 0;
                    break;
            }
        }
        // Max width equals the height, so a checked strip opens out to a square.
        mColorBoxMaxWidth = mColorBoxHeight;


        // The cast requires a LinearLayout parent. Before layout params exist they are null, and
        // only the fields change.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
        if(params != null) {
            // A checked box takes its full square width at once, and layout 0 also gets its right
            // margin, which it otherwise keeps at 0.
            if(mChecked){
                params.width = mColorBoxMaxWidth;
                if(mColorBoxLayout == 0) {
                    params.rightMargin = mColorBoxMargin;
                }
            } else {
                params.width = mColorBoxWidth;
                if(mColorBoxLayout == 0){
                    params.rightMargin = 0;
                }
            }
            params.height = mColorBoxHeight;
            requestLayout();
        }

        // Rescales the text to the new height.
        setTextSizes();
    }

    /**
     * Returns the horizontal space a box of this layout and size takes: one spacing margin for
     * layout 0 and two for the others, plus the box width as setColorBoxLayoutAndSize computes it.
     * An unknown size falls back to the large dimension. Example: layout 1, size 3, a 16 px margin
     * and a 100 px box give 32 + 20 = 52.
     */
    public static int getHeaderPadding(Context context, int layout, int size) {
        if(context == null){
            return 0;
        }
        int padding = (int) context.getResources().getDimension(R.dimen.spacing_major);
        padding *= (layout != 0) ? 2 : 1;

        int boxSize = getBoxSizeInPixels(context, size);
        boxSize = (boxSize > -1) ? boxSize : (int) context.getResources().getDimension(R.dimen.agenda_item_colored_box_large);
        switch (layout) {
            default:
            case 2:
                padding += boxSize;
                break;
            case 1:
                boolean isVeryLarge = (size == 3);
                padding += (boxSize / (isVeryLarge ? 5 : 4));
                break;
            case 0:
                //NOP
                break;
        }

        return padding;
    }

    /**
     * Maps size codes 0 to 3 onto the small to very large dimensions, truncated to whole pixels.
     * Any other code gives -1, which callers treat as unknown.
     */
    public static int getBoxSizeInPixels(Context context, int boxSize) {
        switch (boxSize) {
            default:
                return -1;
            case 0:
                return (int) context.getResources().getDimension(R.dimen.agenda_item_colored_box_small);
            case 1:
                return (int) context.getResources().getDimension(R.dimen.agenda_item_colored_box_medium);
            case 2:
                return (int) context.getResources().getDimension(R.dimen.agenda_item_colored_box_large);
            case 3:
                return (int) context.getResources().getDimension(R.dimen.agenda_item_colored_box_verylarge);
        }
    }

    /**
     * Text scales with the box height relative to the very large default, and only in the square
     * layout: a box half the default height turns a 14 px size into 7. The compound assignments
     * truncate back to int, and the task letter size never scales.
     */
    private void setTextSizes(){
        int textSizeSmall = mResources.getDimensionPixelSize(R.dimen.agenda_item_colored_box_text_small);
        int textSizeBig = mResources.getDimensionPixelSize(R.dimen.agenda_item_colored_box_text_big);
        int textSizeAmPm = mResources.getDimensionPixelSize(R.dimen.agenda_item_colored_box_ampm);
        int letterTextSize = mResources.getDimensionPixelSize(R.dimen.task_item_colored_box_day_indicator_size);

        if(mColorBoxWidth > 0 && mColorBoxLayout == 2) {
            float factor = (float) mColorBoxHeight / mColorBoxDefaultSize;
            textSizeSmall *= factor;
            textSizeBig *= factor;
            textSizeAmPm *= factor;
        }

        mBigTextPaint.setTextSize(textSizeBig);
        mSmallTextPaint.setTextSize(textSizeSmall);
        mAmPmTextPaint.setTextSize(textSizeAmPm);
        mLetterTextPaint.setTextSize(letterTextSize);
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    /**
     * A cancelled event shows its time struck through.
     */
    public void setTime(String bigText, String smallText, String amPmText, int color,
                        boolean highlighted, int emoticonIdRes, boolean isPastEvent, boolean isCancelled) {
        mBigTextPaint.setStrikeThruText(isCancelled);
        mSmallTextPaint.setStrikeThruText(isCancelled);
        mAmPmTextPaint.setStrikeThruText(isCancelled);
        mBigText = bigText;
        mSmallText = smallText;
        mAmPmText = amPmText;

        // A past event is faded by giving the calendar color a fixed alpha, for example 150 on a
        // light theme, which replaces whatever alpha the color had.
        if (mFadePastEvents && isPastEvent) {
            mTimeBackgroundPaint.setColor(ColorUtils.setAlphaComponent(color, mFadePastEventsAlpha));
            if (mDrawCalendarColorBehindEmoticon) {
                mEmoticonBackgroundPaint.setColor(ColorUtils.setAlphaComponent(color, mFadePastEventsAlpha));
            }
        } else {
            mTimeBackgroundPaint.setColor(color);
            if (mDrawCalendarColorBehindEmoticon) {
                mEmoticonBackgroundPaint.setColor(color);
            }
        }

        // Black when adjustment is on and the item isn't highlighted, or when always-black is set.
        // Faded past items instead use black on dark themes and white on light ones.
        boolean colorDarkTheme = (!highlighted && mAdjustEventTextColor) || mEventTextColorAlwaysBlack;
        if(mFadePastEvents && isPastEvent) {
            colorDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext));
        }

        int color2 = colorDarkTheme ?  Color.BLACK : Color.WHITE;
        mBigTextPaint.setColor(color2);
        mSmallTextPaint.setColor(color2);
        mAmPmTextPaint.setColor(color2);
        // Icon scale hint passed to the colorizer: the height-to-default ratio in the square
        // layout, otherwise 0.
        float colorFactor = 0;
        if(mColorBoxLayout == 2){
             colorFactor = (float) mColorBoxHeight / mColorBoxDefaultSize;
        }

        // Same value as colorDarkTheme, computed again to pick the black or white icon variant.
        boolean colorBlack = (mFadePastEvents && isPastEvent) ?
                ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mContext)) :
                (mEventTextColorAlwaysBlack || (mAdjustEventTextColor && !highlighted));

        // Both texts empty selects the overdue icon, and a birthday selects the cake. Otherwise
        // all three strings must be non-null, because their lengths are read.
        if (TextUtils.isEmpty(mBigText) && TextUtils.isEmpty(mSmallText)) {
            if (colorBlack) {
                if (mOverdueBitmapBlack == null) {
                    mOverdueBitmapBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_overdue_24dp),
                            Color.BLACK, colorFactor);
                }
                mTimeBitmap = mOverdueBitmapBlack;
            } else {
                if (mOverdueBitmapWhite == null) {
                    mOverdueBitmapWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_overdue_24dp),
                            Color.WHITE, colorFactor);
                }
                mTimeBitmap = mOverdueBitmapWhite;
            }
        } else if(mIsBirthday){
            if (colorBlack) {
                if (mBitmapCakeBlack == null) {
                    mBitmapCakeBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_24dp),
                            Color.BLACK, colorFactor);
                }
                mTimeBitmap = mBitmapCakeBlack;
            } else {
                if (mBitmapCakeWhite == null) {
                    mBitmapCakeWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_24dp),
                            Color.WHITE, colorFactor);
                }
                mTimeBitmap = mBitmapCakeWhite;
            }
        } else {
            // Bounds are measured at the current text sizes, so setColorBoxLayoutAndSize has to
            // run first for the time bitmap to match the box.
            mBigTextPaint.getTextBounds(mBigText, 0, mBigText.length(), mRect);
            mBigTextHeight = mRect.height();
            mBigTextWidth = mRect.width();
            mSmallTextPaint.getTextBounds(mSmallText, 0, mSmallText.length(), mRect);
            mSmallTextHeight = mRect.height();
            mSmallTextWidth = mRect.width();
            mAmPmTextPaint.getTextBounds(mAmPmText, 0, mAmPmText.length(), mRect);

            // An emoticon replaces the time only when agenda emoticons are on and an id is given;
            // 0 means none.
            boolean showEmoticon = mDrawEmoticon && (emoticonIdRes != 0);

            if (showEmoticon) {
                drawEmoticonBitmap(emoticonIdRes, isPastEvent);
            } else {
                drawTimeBitmap();
            }
        }
        invalidate();
    }

    public void setBirthday(boolean isBirthday){
        mIsBirthday = isBirthday;
    }

    /**
     * Fills a task box with its day offset, or with an emoticon when task emoticons are on and an
     * id is given. mUsedForTasks is set first because drawEmoticonBitmap and drawTime read it.
     */
    public void setDays(int color, boolean highlighted, int days, int emoticonIdRes, boolean isPastEvent){
        mBigText = null;
        mSmallText = null;
        mAmPmText = null;
        mUsedForTasks = true;

        boolean rightToLeft = Util.isRightToLeft(mContext);

        if (mDrawEmoticonInTask && (emoticonIdRes != 0)) {
            drawEmoticonBitmap(emoticonIdRes, isPastEvent);
        } else {

            // Examples: -120 shows -99, -3 shows -3, 0 shows the arrow icon, 150 shows >99, 20000
            // shows no text and 5 shows +5. Right-to-left locales get language-specific digits.
            if (days < -99) {
                mBigText = rightToLeft ? Util.getLanguageSpecificDigit(-99) : "-99";
            } else if (days < 0) {
                mBigText = rightToLeft ? Util.getLanguageSpecificDigit(days) : Integer.toString(days);
            } else if (days == 0) {
                mBigText = null;

                // The arrow's color follows the same rule as the text color below.
                if (!mEventTextColorAlwaysBlack && (!mAdjustEventTextColor || highlighted)) {
                    if (mTodayBitmapWhite == null) {
                        mTodayBitmapWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_forward_24dp),
                                Color.WHITE, 0, 0, rightToLeft);
                    }
                    mTimeBitmap = mTodayBitmapWhite;
                } else {
                    if (mTodayBitmapBlack == null) {
                        mTodayBitmapBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_forward_24dp),
                                Color.BLACK, 0, 0, rightToLeft);
                    }
                    mTimeBitmap = mTodayBitmapBlack;
                }
            } else if (days > 10000) {
                mBigText = null;
            } else if (days > 99) {
                mBigText = ">99";
            } else if (days > 0) {
                mBigText = "+" + (rightToLeft ? Util.getLanguageSpecificDigit(days) : Integer.toString(days));
            } else {
                mBigText = null;
            }

            // Same highlighted rule as setTime, without the past-event fade.
            int color2 = (!highlighted && mAdjustEventTextColor) || mEventTextColorAlwaysBlack ? Color.BLACK : Color.WHITE;
            mLetterTextPaint.setColor(color2);
            if(mBigText != null) {
                mLetterTextPaint.getTextBounds(mBigText, 0, mBigText.length(), mRect);
            }
            mBigTextHeight = mRect.height();
            mBigTextWidth = mRect.width();

            // Today keeps the arrow already placed in mTimeBitmap, so no text bitmap is built.
            if (days != 0) {
                drawDaysBitmap();
            }
            mTimeBackgroundPaint.setColor(color);
        }

        // The emoticon background always gets the unfaded color here.
        if (mDrawCalendarColorBehindTaskEmoticon) {
            mEmoticonBackgroundPaint.setColor(color);
        }

        invalidate();
    }

    /**
     * Renders the time into a bitmap sized to fit. The big text sits on the bottom margin at the
     * left, the small text sits near the top to its right, and the am/pm text goes under the small
     * text on the big text's baseline. Example: widths of 40 and 20 with a 4 px margin give 40 +
     * 20 + 12 = 72 px.
     */
    private void drawTimeBitmap(){
        int bmpWidth = (int) (mBigTextWidth + mSmallTextWidth + mTextMargin + 2 * mTextMargin);
        int bmpHight = (int) (1 + mBigTextHeight + 2 * mTextMargin);
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(bmpWidth, bmpHight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float xBigText = mTextMargin;
        float yText = bmpHight - mTextMargin;
        float xSmallText = mTextMargin + mBigTextWidth + mTextMargin;
        float ySmallText = mTextMargin + mSmallTextHeight;


        canvas.drawText(mBigText, xBigText, yText, mBigTextPaint);
        canvas.drawText(mSmallText, xSmallText, ySmallText, mSmallTextPaint);
        canvas.drawText(mAmPmText, xSmallText, yText, mAmPmTextPaint);

        canvas.setMatrix(mMatrix);
        mTimeBitmap = bitmap;
    }

    /**
     * The bitmap is the text width plus three margins, and the text starts 2 px past the left
     * margin.
     */
    private void drawDaysBitmap(){
        int bmpWidth = (int) (mBigTextWidth + mTextMargin + 2 * mTextMargin);
        int bmpHight = (int) (1 + mBigTextHeight + 2 * mTextMargin);
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(bmpWidth, bmpHight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float xText = mTextMargin + 2;
        float yText = bmpHight - mTextMargin;

        if(mBigText != null) {
            canvas.drawText(mBigText, xText, yText, mLetterTextPaint);
        }
        canvas.setMatrix(mMatrix);
        mTimeBitmap = bitmap;
    }

    /**
     * Scale follows the box size: 0.5 for small (0.75 for tasks, since setDays sets mUsedForTasks
     * first), 0.75 for medium, 1.25 for very large, and 1 for large or unknown. Faded past items
     * get the fade alpha, and all others get the full 255.
     */
    private void drawEmoticonBitmap(int emoticonIdRes, boolean isPastEvent) {
        int size = mColorBoxSize;
        float sizeFactor;

        switch (size) {
            case 0:
                sizeFactor = (mUsedForTasks && (emoticonIdRes != 0)) ? 0.75f : 0.5f;
                break;
            case 1:
                sizeFactor = 0.75f;
                break;
            case 3:
                sizeFactor = 1.25f;
                break;
            case 2:
            default:
                sizeFactor = 1f;
                break;
        }

        if (mFadePastEvents && isPastEvent) {
            Drawable emoticon1 = ContextCompat.getDrawable(mContext, emoticonIdRes);
            emoticon1.setAlpha(mFadePastEventsAlpha);
            mEmoticonBitmap = Util.drawableToBitmap(emoticon1, sizeFactor);
        } else {
            Drawable emoticon = ContextCompat.getDrawable(mContext, emoticonIdRes);
            emoticon.setAlpha(255);
            mEmoticonBitmap = Util.drawableToBitmap(emoticon, sizeFactor);
        }

        mTimeBitmap = mEmoticonBitmap;
    }

    /**
     * Checking plays the flip forward from 0 to 2, and unchecking plays it in reverse from 2 to 0.
     * The direction comes from the state before the toggle.
     */
    public void toggleChecked() {
        boolean checked = mChecked;

        mChecked = !checked;

        mAnimator.startAnimation(checked);
    }

    /**
     * Jumps straight to the state without animation. The flip is reset to 0, so onDraw picks the
     * content by mChecked alone.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;

        mAnimator.stopAnimation();
        invalidate();
    }

    /**
     * Flips forward to the cross. CabAnimator's end listener then schedules the reverse flip 1300
     * ms later and clears mError when that reverse ends.
     */
    public void setError(){
        mError = true;
        mAnimator.startAnimation(false);
    }

    public boolean isChecked(){
        return mChecked;
    }

    public boolean hasError() {
        return mError;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flip runs from 0 to 2. Once past 1, or whenever no animation runs, an error or
        // checked box shows its icon, and otherwise the time content. An unchecked box shows the
        // check only while a reverse flip is above 1, so on unchecking the check shrinks before
        // the time returns.
        float flip = mAnimator.getValue();

        if (mError) {
            if (flip > 1.0f || (!mAnimator.isStarted())) {
                if (mErrorBitmap == null) {
                    mErrorBitmap = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_clear_24dp), Color.WHITE, 0, 0);
                }
                drawCheck(canvas, mErrorBitmap);
            } else {
                drawTime(canvas);
            }
        } else if (mChecked == true) {
            if (flip > 1.0f || (!mAnimator.isStarted())) {
                if (mCheckedBitmap == null) {
                    mCheckedBitmap = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check_24dp), Color.WHITE, 0, 0);
                }
                drawCheck(canvas, mCheckedBitmap);
            } else {
                drawTime(canvas);
            }
        } else {
            if (flip > 1.0f) {
                drawCheck(canvas, mCheckedBitmap);
            } else {
                drawTime(canvas);

            }
        }
    }

    /**
     * Draws the checked background, then scales the icon about the center; a null icon leaves only
     * the background. When idle the scale is 1. During a flip below 1.95 it is (flip - 1) / 0.9,
     * so 1.45 gives 0.5, and at 2 it reaches 1. The offset adds half the lost size: a 48 px icon
     * in a 96 px canvas at 0.5 lands at 24 + 12 = 36, covering 36 to 60.
     */
    private void drawCheck(Canvas canvas, Bitmap bmp){
        drawBackground(canvas, mCheckedBackgroundPaint);

        if (bmp != null) {
            float flip = mAnimator.getValue();
            float factor = 1.0f;

            if((!mAnimator.isStarted()) == false){
                factor = ((flip < 1.9) || (flip < 1.95)) ? (flip - 1f) / 0.9f : (0.95f - (flip - 1.95f)) / 0.9f;
            }

            float centerWidthCheck = (canvas.getWidth() - bmp.getWidth()) / 2f;
            float widthCheck = bmp.getWidth() * (1f - factor) / 2f;
            float centerHeightCheck = (canvas.getHeight() - bmp.getHeight()) / 2f;
            float heightCheck = bmp.getHeight() * (1f - factor) / 2f;

            float x = centerWidthCheck + widthCheck;
            float y = centerHeightCheck + heightCheck;

            mMatrix.reset();
            mMatrix.postScale(factor, factor);
            canvas.save();
            canvas.translate(x, y);
            canvas.drawBitmap(bmp, mMatrix, mPaint);
            canvas.restore();
        }
    }

    /**
     * Uses the time background unless the shown bitmap matches the emoticon pixel for pixel. An
     * emoticon gets the calendar-color background only if the agenda or task option is on, chosen
     * by mUsedForTasks. The content itself is drawn only in the square layout, squeezed sideways
     * by 1 - flip: at 0.5 it is half width and shifted a quarter of its width to stay centered.
     */
    private void drawTime(Canvas canvas){
        if (mTimeBitmap != null) {
            if(mTimeBitmap.sameAs(mEmoticonBitmap) == false) {
                drawBackground(canvas, mTimeBackgroundPaint);
            } else if (((mDrawCalendarColorBehindEmoticon && !mUsedForTasks) ||
                    (mDrawCalendarColorBehindTaskEmoticon && mUsedForTasks)) &&
                    mTimeBitmap.sameAs(mEmoticonBitmap)) {
                drawBackground(canvas, mEmoticonBackgroundPaint);
            }
            if((mColorBoxLayout != 0) && (mColorBoxLayout != 1)) {
                float flip = mAnimator.getValue();

                float factor = 1.0f - flip;
                float centerWidthTime = (this.getWidth() - mTimeBitmap.getWidth()) / 2f;
                float widthTime = mTimeBitmap.getWidth() * (1f - factor) / 2f;
                float centerHeightTime = (this.getHeight() - mTimeBitmap.getHeight()) / 2f;
                float heightTime = 0; // Not animated

                float x = centerWidthTime + widthTime;
                float y = centerHeightTime + heightTime;

                mMatrix.reset();
                mMatrix.postScale(factor, 1);
                canvas.save();
                canvas.translate(x, y);
                canvas.drawBitmap(mTimeBitmap, mMatrix, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Strip layouts draw from the left edge with a width of height * flip / 2, never less than the
     * strip width and always full width when checked; a height of 48 at flip 1 gives 24. The
     * square layout insets both sides by width * flip / 2, folding flips above 1 back, so it
     * narrows to nothing at 1 and widens again by 2. When idle it fills the box.
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        float flip = mAnimator.getValue();

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        width = (mColorBoxWidth >= 0) ? mColorBoxWidth : width;
        height = (mColorBoxHeight >= 0) ? mColorBoxHeight : height;

        if ((mColorBoxLayout == 0) || (mColorBoxLayout == 1)) {
            int currentWidth = (int) (mColorBoxHeight * flip / 2f);

            if(mChecked){
                currentWidth = mColorBoxMaxWidth;
            } else {
                currentWidth = Math.max(mColorBoxWidth, currentWidth);
            }

            canvas.drawRect(0, 0, currentWidth, height, paint);
        } else {
            if (mAnimator.isStarted()) {
                flip = (flip <= 1f) ? flip : 2f - flip;
            } else {
                flip = 0;
            }

            canvas.drawRect(width * flip / 2f, 0, width - width * flip / 2f, height, paint);
        }
    }

    /**
     * ObjectAnimator calls this setter on every frame for the flipFraction property.
     */
    public void setFlipFraction(float flip){
        mAnimator.setValue(flip);
    }

    /**
     * Wraps a one-shot ObjectAnimator over the box's flipFraction and keeps the current value in
     * mValue for the draw methods. invalidateArea is the redraw hook the box supplies.
     */
    private abstract class CabAnimator {
        private float mValue;
        private final float mStartValue;
        private final float mEndValue;
        private final long mDuration;
        private final String mPropertyName;

        private ObjectAnimator mAnimator;
        private boolean mReversing;

        private CabAnimator(String propertyName, float startValue, float endValue, long duration) {
            mAnimator = null;
            mReversing = false;
            mPropertyName = propertyName;
            mStartValue = startValue;
            mEndValue = endValue;
            // This is read once at construction. Construction runs in init while mColorBoxLayout
            // is still -1, so this holds the full 350 ms; createAnimator applies the current layout.
            if ((mColorBoxLayout == 0) || (mColorBoxLayout == 1)) {
                mDuration = duration / 4;
            } else {
                mDuration = duration;
            }
        }

        private ObjectAnimator createAnimator() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ColoredBox.this, mPropertyName,
                    new float[]{mStartValue, mEndValue});
            // Strip layouts get a quarter of the stored duration: 350 / 4 = 87 ms.
            animator.setDuration(((mColorBoxLayout == 0) || (mColorBoxLayout == 1)) ? mDuration / 4 : mDuration);
            animator.setInterpolator(new LinearInterpolator());
            // Redraws after the last frame so the final state is painted.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    invalidateArea();
                }
            });

            // In strip layouts each frame also widens the view, up to mColorBoxMaxWidth, and for
            // layout 0 widens its right margin up to mColorBoxMargin; a max width of 96 at flip 1
            // gives 48. The params are cast and used directly, so the view must already sit in a
            // LinearLayout.
            if ((mColorBoxLayout == 0) || (mColorBoxLayout == 1)) {
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float flip = (float) animation.getAnimatedValue();

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ColoredBox.this.getLayoutParams();
                        params.width = Math.max(mColorBoxWidth, (int) (mColorBoxMaxWidth * flip / 2f));
                        params.height = mColorBoxHeight;
                        if (mColorBoxLayout == 0) {
                            params.rightMargin = (int) (mColorBoxMargin * flip / 2f);
                        }
                        requestLayout();
                    }
                });
            }

            animator.addListener(mAnimatorListener);
            return animator;
        }

        /**
         * An unchanged value skips the redraw.
         */
        public void setValue(float value) {
            if (mValue == value) {
                return;
            }
            mValue = value;
            invalidateArea();
        }

        public float getValue() {
            return mValue;
        }

        /**
         * Any running animator is cancelled and replaced, since each start builds a fresh one with
         * the current layout's duration. reverse() plays from 2 down to 0. mReversing is set after
         * the cancel, so the end callback that cancel delivers still sees the previous direction.
         */
        private void startAnimation(boolean reverse) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = createAnimator();
            mReversing = reverse;
            if (reverse) {
                mAnimator.reverse();
            } else {
                mAnimator.start();
            }
        }

        /**
         * Drops the animator so isStarted reports false, clears the direction and returns the flip
         * to 0, which redraws.
         */
        private void stopAnimation() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mReversing = false;
            setValue(0);
        }

        /**
         * False when no animator exists, as after stopAnimation.
         */
        private boolean isStarted() {
            return mAnimator != null && mAnimator.isStarted();
        }

        public abstract void invalidateArea();

        private final Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Any reverse that ends clears mError, which closes an error cycle. A forward end
                // while in error posts the reverse flip 1300 ms later, and the cross stays visible
                // during that wait.
                if (mReversing) {
                    mReversing = false;
                    mError = false;
                } else {
                    if(mError) {
                        postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        CabAnimator.this.startAnimation(true);
                                    }
                                }, 1300);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
    }
}

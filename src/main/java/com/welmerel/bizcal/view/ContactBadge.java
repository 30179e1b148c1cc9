/*
 * Draws a contact photo as a square badge with a dark strip along its bottom edge that holds the
 * contact's name, an optional age and an optional status circle. init prepares the paints and
 * margins once. setContactInfo stores the text and status and requests a redraw, while
 * setFadeOutBadge sets flags that the next draw uses for the photo's alpha and the text colour.
 * onDraw paints the image itself, then places the age, name and circle from the strip height,
 * mirroring their positions in right-to-left contexts.
 */
package com.welmerel.bizcal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class ContactBadge extends ExtendedQuickContactBadge {
    private boolean mFadeOutBadge = false;
    private boolean mFadeOutStrong = false;
    private String mContactName;
    private String mAge;
    private Paint mNamePaint;
    private Paint mAgePaint;
    private Paint mHighlightPaint;
    private Rect mRect;
    private float mTextMarginTopBottom;
    private float mTextMarginLeftRight;
    private boolean mRightToLeftLayout;

    /**
     * -1 hides the status circle; codes 1, 2 and 4 select green, red and yellow, and any other
     * value selects white.
     */
    private int mStatus;
    private Paint mPaintCircle;
    private int mFadeOutTextColor;

    public ContactBadge(Context context) {
        super(context);
        init(context);
    }

    public ContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void init(Context context) {
        mRect = new Rect();
        mRightToLeftLayout = Util.isRightToLeft(context);
        mNamePaint = new Paint();
        mNamePaint.setAntiAlias(true);
        mNamePaint.setColor(Color.WHITE);
        mNamePaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mNamePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_size));

        // In right-to-left layouts the name is right-aligned, so its x coordinate marks its right
        // edge; the age paint stays left-aligned.
        if (mRightToLeftLayout) {
            mNamePaint.setTextAlign(Paint.Align.RIGHT);
        }

        mAgePaint = new Paint();
        mAgePaint.setAntiAlias(true);
        mAgePaint.setColor(Color.WHITE);
        mAgePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        mAgePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_age_size));

        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(Color.BLACK);
        // An alpha of 125 out of 255, just under half opaque, darkens the photo behind the text.
        mHighlightPaint.setAlpha(125);

        mPaintCircle = new Paint();
        mPaintCircle.setStyle(Paint.Style.FILL);

        mTextMarginTopBottom = getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_margin_top_bottom_small);
        mTextMarginLeftRight = getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_margin_left_right);
        mFadeOutTextColor = ContextCompat.getColor(context, R.color.disabled_events_tasks);
    }

    /**
     * Assign the contact's name to display along with their age if it can be determined
     *
     * @param contactName
     *         Contact's name
     * @param age
     *         Contact's age or null if age can't be determined
     */
    public void setContactInfo(String contactName, String age) {
        // Passes -1 so that no status circle is drawn.
        setContactInfo(contactName, age, -1);
    }

    public void setContactInfo(String contactName, String age, int status) {
        mContactName = contactName;
        mStatus = status;

        if (age != null) {
            // The leading space separates the age from the name; a null age becomes an empty
            // string, so mAge is non-null after this call.
            mAge = " " + age;
        } else {
            mAge = "";
        }

        invalidate();
    }

    /**
     * Does not invalidate; the change appears at the next draw.
     */
    public void setFadeOutBadge(boolean enable, boolean strong) {
        mFadeOutBadge = enable;
        mFadeOutStrong = strong;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the badge square
        int width = getMeasuredWidth();
        // The height is forced to the measured width, overriding whatever height the base
        // measurement chose.
        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix drawableMatrix = getImageMatrix();

        // Drawables without a positive intrinsic size are skipped, but the name strip is still
        // drawn.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Saving, clipping, translating and applying the matrix are needed only when a matrix
            // or padding is present; otherwise the drawable is drawn as it is.
            if (drawableMatrix != null || getPaddingTop() != 0 || getPaddingLeft() != 0) {
                int saveCount = canvas.getSaveCount();
                canvas.save();

                // Clips to the padded area, offset by the scroll position, so the image cannot
                // spill into the padding.
                if (getCropToPadding()) {
                    final int scrollX = getScrollX();
                    final int scrollY = getScrollY();
                    canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                            scrollX + getRight() - getLeft() - getPaddingRight(),
                            scrollY + getBottom() - getTop() - getPaddingBottom());
                }

                canvas.translate(getPaddingLeft(), getPaddingTop());

                if (drawableMatrix != null) {
                    canvas.concat(drawableMatrix);
                }

                if (mFadeOutBadge) {
                    // An alpha of 20 or 90 out of 255 fades the photo strongly or lightly, and the
                    // name and age paints switch to the disabled colour as well.
                    drawable.setAlpha(mFadeOutStrong ? 20 : 90);
                    mNamePaint.setColor(mFadeOutTextColor);
                    mAgePaint.setColor(mFadeOutTextColor);
                } else {
                    drawable.setAlpha(255);
                    mNamePaint.setColor(Color.WHITE);
                    mAgePaint.setColor(Color.WHITE);
                }

                drawable.draw(canvas);

                // Restoring to the saved count undoes the clip, translation and matrix, so the
                // text below is drawn in view coordinates.
                canvas.restoreToCount(saveCount);
            } else {
                drawable.draw(canvas);
            }
        }

        // Draw contact's name and age on top of the photo
        if (mContactName != null) {
            float lineHeight = mAgePaint.getFontSpacing(); // Height of a text line
            // The strip height is one age-paint line plus the top and bottom margins; the strip is
            // anchored to the bottom edge and spans the full width.
            canvas.drawRect(0, getHeight() - (lineHeight + 2 * mTextMarginTopBottom), getWidth(), getHeight(), mHighlightPaint);

            // Measure the contact's name
            mNamePaint.getTextBounds(mContactName, 0, mContactName.length(), mRect);
            float nameWidth = mRect.width();
            String name = mContactName;

            // Centres the name's bounds vertically in the strip: e.g. a 40 px strip and 14 px
            // bounds give an offset of 13, so both texts use a baseline 13 px above the bottom
            // edge.
            float offset = (lineHeight + 2 * mTextMarginTopBottom - mRect.height()) / 2;
            float positionY = getHeight() - offset;

            // Draw the contact's age
            if (mAge != null) {
                float ageWidth = mAgePaint.measureText(mAge);
                // The age sits at the right edge, minus padding and margin, in left-to-right
                // layouts, and at the left padding in right-to-left ones.
                float positionX = mRightToLeftLayout ? getPaddingLeft() : getWidth() - ageWidth - getPaddingRight() - mTextMarginLeftRight;
                canvas.drawText(mAge, positionX, positionY, mAgePaint);

                // When name, age and both margins exceed the width, the name is cut to the
                // characters that fit beside the age, minus one more. Only the drawn copy is
                // shortened; mContactName keeps the full name.
                if (nameWidth + ageWidth + 2 * mTextMarginLeftRight > getWidth()) {
                    int subPos = mNamePaint.breakText(mContactName, false, getWidth() - ageWidth - getPaddingRight() - mTextMarginLeftRight, null);
                    // Math.max keeps the end index at 0 when breakText returns 0, so substring
                    // never receives a negative index.
                    name = mContactName.substring(0, Math.max(subPos - 1, 0));
                }
            }

            // Draw the contact's name, with a status circle if a status is set
            int statusColor;
            switch (mStatus) {
                case 1: // accepted
                    statusColor = Color.GREEN;
                    break;
                case 2: // declined
                    statusColor = Color.RED;
                    break;
                case 4: // tentative
                    statusColor = Color.YELLOW;
                    break;
                default:
                    statusColor = Color.WHITE;
            }

            // Any status other than -1 draws a circle, in white for codes without a colour of
            // their own.
            if (mStatus != -1) {
                mPaintCircle.setColor(statusColor);
                int radius = Math.round(getResources().getDimension(R.dimen.invite_status_circle_size));
                int padding = Math.round(getResources().getDimension(R.dimen.invite_status_circle_padding));

                // The radius dimension serves as the circle's diameter; half of it is the drawn
                // radius, and the centre sits that half plus padding in from the start edge.
                float circleCenterX = mRightToLeftLayout ? getWidth() - padding - radius / 2 : padding + radius / 2.0f;
                float circleCenterY = getHeight() - (lineHeight + 2 * mTextMarginTopBottom) / 2.0f;
                canvas.drawCircle(circleCenterX, circleCenterY, radius / 2.0f, mPaintCircle);

                // The name starts after the circle, with padding on both of its sides; e.g.
                // padding 4 and size 10 shift the name 18 px from the start padding.
                float firstNameX = mRightToLeftLayout ? getWidth() - getPaddingRight() - 2 * padding - radius : getPaddingLeft() + 2 * padding + radius;
                canvas.drawText(name, firstNameX, positionY, mNamePaint);
            } else {
                // Without a circle, the name starts one text margin in from the start edge.
                float firstNameX = mRightToLeftLayout ? getWidth() - getPaddingRight() - mTextMarginLeftRight : getPaddingLeft() + mTextMarginLeftRight;
                canvas.drawText(name, firstNameX, positionY, mNamePaint);
            }
        }
    }
}

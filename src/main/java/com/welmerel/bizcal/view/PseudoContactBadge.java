/*
 * Image view that draws its image itself, optionally faded, and overlays a dark band along the
 * bottom that holds a contact name. When a status is given, a small circle colored by the calendar
 * attendee status is drawn before the name. The name, status and fade flags are set through
 * setters and read in onDraw. Right-to-left layouts mirror the circle and text positions.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;

import androidx.appcompat.widget.AppCompatImageView;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class PseudoContactBadge extends AppCompatImageView {

    /**
     * A CalendarContract.Attendees status constant, or -1 for none.
     */
    private int mStatus;
    private String mContactName;
    private Paint mNamePaint;
    private Paint mPaintCircle;
    private Rect mRect;
    private float mTextMarginLeftRight;
    private float mTextMarginTopBottom;
    private Paint mHighlightPaint;
    private boolean mRightToLeftLayout;

    private boolean mFadeOutBadge = false;
    private boolean mFadeOutStrong = false;

    public PseudoContactBadge(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mRect = new Rect();
        // The direction is read once here and used for every later draw.
        mRightToLeftLayout = Util.isRightToLeft(context);
        mNamePaint = new Paint();
        mNamePaint.setAntiAlias(true);
        mNamePaint.setColor(Color.WHITE);
        mNamePaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mNamePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_size));
        if (mRightToLeftLayout) {
            // Right alignment makes the x passed to drawText the right end of the text, which the
            // right-to-left positions in onDraw rely on.
            mNamePaint.setTextAlign(Paint.Align.RIGHT);
        }
        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(Color.BLACK);
        // Half-transparent black for the band behind the name.
        mHighlightPaint.setAlpha(125);

        mPaintCircle = new Paint();
        mPaintCircle.setStyle(Paint.Style.FILL);
        mTextMarginTopBottom = getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_margin_top_bottom_small);
        mTextMarginLeftRight = getResources().getDimensionPixelSize(R.dimen.week_birthday_contact_text_margin_left_right);
    }

    public void setContactInfo(String name, int status) {
        mContactName = name;
        mStatus = status;
        invalidate();
    }

    /**
     * Does not invalidate; the fade applies on the next draw.
     */
    public void setFadeOutBadge(boolean fadeOutBadge, boolean fadeOutStrong) {
        mFadeOutBadge = fadeOutBadge;
        mFadeOutStrong = fadeOutStrong;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix drawableMatrix = getImageMatrix();

        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // With no matrix and no top or left padding, the drawable is drawn as it is, without
            // setting the fade alpha.
            if (drawableMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
                drawable.draw(canvas);
            } else {
                int saveCount = canvas.getSaveCount();
                canvas.save();

                if (getCropToPadding()) {
                    final int scrollX = getScrollX();
                    final int scrollY = getScrollY();
                    // The clip is offset by the scroll position because the canvas is in scrolled
                    // coordinates.
                    canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                            scrollX + getRight() - getLeft() - getPaddingRight(),
                            scrollY + getBottom() - getTop() - getPaddingBottom());
                }

                canvas.translate(getPaddingLeft(), getPaddingTop());
                if (drawableMatrix != null) {
                    canvas.concat(drawableMatrix);
                }

                // 0x14 (20 of 255) is the strong fade and 0x5A (90 of 255) the light one. The
                // alpha is set on the drawable itself, so an unfaded badge sets it back to 0xFF.
                if (mFadeOutBadge) {
                    drawable.setAlpha(mFadeOutStrong ? 0x14 : 0x5A);
                } else {
                    drawable.setAlpha(0xFF);
                }
                drawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }

        if (mContactName != null) {
            // The band is one line of text plus the top and bottom margins.
            float height = mNamePaint.getFontSpacing();
            canvas.drawRect(0f, getHeight() - (mTextMarginTopBottom * 2f + height), getWidth(), getHeight(), mHighlightPaint);
            mNamePaint.getTextBounds(mContactName, 0, mContactName.length(), mRect);
            // Centers the text bounds in the band: with a band 40 px high and text bounds 14 px
            // high, the baseline sits 13 px above the bottom and leaves 13 px above the text.
            float y = getHeight() - (mTextMarginTopBottom * 2f + height - mRect.height()) / 2f;
            // -1: no status circle, the name is drawn alone
            if (mStatus == -1) {
                float x = mRightToLeftLayout ? getWidth() - getPaddingRight() - mTextMarginLeftRight : getPaddingLeft() + mTextMarginLeftRight;
                canvas.drawText(mContactName, x, y, mNamePaint);
            } else {
                int color;
                switch(mStatus) {
                    // Accepted is green, tentative yellow, declined red; any other status gets a
                    // white circle.
                    case CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED:
                        color = Color.GREEN;
                        break;
                    case CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE:
                        color = Color.YELLOW;
                        break;
                    case CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED:
                        color = Color.RED;
                        break;
                    default:
                        color = Color.WHITE;
                        break;
                }
                // setColor also sets the alpha from the opaque color, so the circle needs setAlpha
                // only when faded. The name paint is not recolored on each draw, so its alpha is
                // reset explicitly.
                mPaintCircle.setColor(color);
                if (mFadeOutBadge) {
                    mPaintCircle.setAlpha(mFadeOutStrong ? 0x14 : 0x5A);
                    mNamePaint.setAlpha(mFadeOutStrong ? 0x14 : 0x5A);
                } else {
                    mNamePaint.setAlpha(0xFF);
                }
                int size = Math.round(getResources().getDimension(R.dimen.invite_status_circle_size));
                int padding = Math.round(getResources().getDimension(R.dimen.invite_status_circle_padding));
                // size/2 is integer division. The circle is drawn with radius size/2, so it is the
                // dimension across.
                float x = mRightToLeftLayout ? (getWidth() - padding - size / 2) : (size / 2 + padding);
                // The circle is centered vertically in the band.
                canvas.drawCircle(x, getHeight() - (mTextMarginTopBottom * 2f + height) / 2f, size / 2f, mPaintCircle);
                // The text starts after the circle plus two paddings. With size 10 and padding 4,
                // the circle spans 4 to 14 and the text starts at 18, one padding later. The
                // circle ignores the view's padding, while the text adds it.
                x = mRightToLeftLayout ? getWidth() - getPaddingRight() - padding * 2 - size : getPaddingLeft() + padding * 2 + size;
                canvas.drawText(mContactName, x, y, mNamePaint);
            }
        }
    }
}

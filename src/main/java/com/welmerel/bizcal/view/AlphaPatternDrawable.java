/*
 * Fills its bounds with square tiles in alternating white and light grey, so transparent colours
 * drawn over it show the pattern. Tile size and intrinsic size follow screen density. Alpha and
 * colour filter apply to both tile paints at once.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A grey and white chequerboard that shows through transparent colours.
 */
public class AlphaPatternDrawable extends Drawable {
    private final Paint mPaintWhite = new Paint();
    private final Paint mPaintGray = new Paint();
    private final int mTileSize;
    private final int mIntrinsicSize;

    public AlphaPatternDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Tiles are 4 dp, but at least one pixel, so the drawing loops always move forward. For
        // example, a density of 0.1 gives round(0.4) = 0, which the floor raises to 1.
        mTileSize = Math.max(1, Math.round(4 * density));
        mIntrinsicSize = Math.round(24 * density);
        mPaintWhite.setColor(Color.WHITE);
        mPaintGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // The last row and column of tiles can run past the bounds when the size is not a multiple
        // of the tile. The clip, undone by restore, keeps them inside.
        canvas.clipRect(bounds);
        for (int y = bounds.top, row = 0; y < bounds.bottom; y += mTileSize, row++) {
            for (int x = bounds.left, column = 0; x < bounds.right; x += mTileSize, column++) {
                // The parity of row plus column alternates the colours, so neighbouring tiles
                // always differ. The tile at row 0, column 0 is white.
                canvas.drawRect(x, y, x + mTileSize, y + mTileSize, (row + column) % 2 == 0 ? mPaintWhite : mPaintGray);
            }
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicSize;
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the same alpha, so the two colours fade together and keep their
        // contrast.
        mPaintWhite.setAlpha(alpha);
        mPaintGray.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaintWhite.setColorFilter(colorFilter);
        mPaintGray.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}

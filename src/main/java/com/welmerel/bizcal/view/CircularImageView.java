/*
 * Draws the image scaled to fill the padded content box and masked to a circle. onDraw unwraps the
 * drawable to a bitmap and fills the reused source and destination rects.
 * drawBitmapWithCircleOnCanvas then maps one rect onto the other through a BitmapShader, so only
 * pixels inside the circle are painted. super.onDraw is never called, so ImageView's own drawing
 * is replaced.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircularImageView extends AppCompatImageView{
    /**
     * Paint, matrix and rects are built once and reused on every draw; only the shader is created
     * per call.
     */
    private final Paint bitmapPaint;
    private final Matrix matrix;
    private final RectF source;
    private final RectF destination;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        source = new RectF();
        destination = new RectF();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        BitmapDrawable bitmapDrawable;
        // A state list contributes its drawable for the current state. Any drawable that is not a
        // BitmapDrawable makes the cast throw ClassCastException.
        if(drawable != null && (drawable instanceof StateListDrawable)){
            bitmapDrawable = (BitmapDrawable)((StateListDrawable)drawable).getCurrent();
        }else{
            bitmapDrawable = (BitmapDrawable)drawable;
        }

        if(bitmapDrawable == null){
            return;
        }

        Bitmap bitmap = bitmapDrawable.getBitmap();
        if(bitmap == null){
            return;
        }
        source.set(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        destination.set((float)this.getPaddingLeft(), (float)this.getPaddingTop(), (float)(this.getWidth() - this.getPaddingRight()), (float)(this.getHeight() - this.getPaddingBottom()));
        this.drawBitmapWithCircleOnCanvas(bitmap, canvas, this.source, this.destination);
    }

    public void drawBitmapWithCircleOnCanvas(Bitmap bitmap, Canvas canvas, RectF source, RectF destination) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.matrix.reset();
        // FILL maps the whole bitmap onto the box, stretching it when their aspect ratios differ.
        this.matrix.setRectToRect(source, destination, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(this.matrix);
        this.bitmapPaint.setShader(shader);
        // The radius is half the box width, so a non-square box gets a circle sized to its width.
        // Example: a 100x60 box gets radius 50, and the circle's top and bottom fall outside the
        // box.
        canvas.drawCircle(destination.centerX(), destination.centerY(), destination.width() / 2.0f, this.bitmapPaint);
    }
}

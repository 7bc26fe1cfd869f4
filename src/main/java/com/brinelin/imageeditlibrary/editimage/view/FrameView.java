package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.common.imagezoom.ImageViewTouchBase;

/**
 * Frame panel: a transparent layer over the main image that draws a frame (outer band and thin inner line of the
 * chosen colour, at opacity alpha 0..255) along the edges of the area the picture covers in imageView.
 */
public class FrameView extends View {

    public int alpha = 255;
    public int frameColor = 0xFFFFFFFF;
    public float frameWidth = 0.05f;
    public ImageViewTouchBase imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The frame layer at view size, as shown now. */
    public Bitmap getFrameCanvasBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        RectF frameRect = imageView == null ? null : imageView.getBitmapRect();
        if (frameRect == null || frameRect.isEmpty() || alpha <= 0) {
            return;
        }
        float band = frameWidth * Math.min(frameRect.width(), frameRect.height());
        paint.setColor(frameColor);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(band);
        RectF rect = new RectF(frameRect);
        rect.inset(band / 2f, band / 2f);
        canvas.drawRect(rect, paint);
        paint.setStrokeWidth(band / 5f);
        rect.inset(band, band);
        canvas.drawRect(rect, paint);
    }
}

package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the background tool: inside the picture's shown rect (bitmapRect) the background (a colour or a
 * picture, cropped to fill) and over it the picture (scaledBitmap) shrunk by a margin, so the background frames it.
 * getCompoundBitmap gives that rect as a picture.
 */
public class BackgroundView extends View {
    public static final float MARGIN = 0.1f;

    public RectF bitmapRect;
    public float rectLeft, rectTop, rectRight, rectBottom;
    public Bitmap scaledBitmap;
    /** the fill picture cropped and scaled to the rect */
    public Bitmap secondaryBitmap;
    public int scaledWidth, scaledHeight;
    public String fillBitmapType;
    public boolean isFillColor = true;
    public int fillColor = Color.WHITE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillBitmapType(String type) {
        fillBitmapType = type;
    }

    public void setIsFillColor(boolean fillColor) {
        isFillColor = fillColor;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    /** Crops fill to the rect's shape and scales it to the rect. */
    public void setFillBitmap(Bitmap fill) {
        if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
            secondaryBitmap.recycle();
        }
        secondaryBitmap = null;
        if (fill == null || scaledWidth <= 0 || scaledHeight <= 0) {
            return;
        }
        float scale = Math.max(scaledWidth / (float) fill.getWidth(), scaledHeight / (float) fill.getHeight());
        int w = Math.min(fill.getWidth(), Math.round(scaledWidth / scale));
        int h = Math.min(fill.getHeight(), Math.round(scaledHeight / scale));
        Bitmap cropped = Bitmap.createBitmap(fill, (fill.getWidth() - w) / 2, (fill.getHeight() - h) / 2, w, h);
        secondaryBitmap = Bitmap.createScaledBitmap(cropped, scaledWidth, scaledHeight, true);
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(rectLeft, rectTop);
        drawCompound(canvas);
        canvas.restore();
    }

    /** Draws background and picture into a canvas of scaledWidth x scaledHeight. */
    public void drawCompound(Canvas canvas) {
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            return;
        }
        if (isFillColor || secondaryBitmap == null) {
            canvas.save();
            canvas.clipRect(0, 0, scaledWidth, scaledHeight);
            canvas.drawColor(fillColor);
            canvas.restore();
        } else {
            canvas.drawBitmap(secondaryBitmap, 0, 0, paint);
        }
        int dx = Math.round(scaledWidth * MARGIN), dy = Math.round(scaledHeight * MARGIN);
        canvas.drawBitmap(scaledBitmap, null, new Rect(dx, dy, scaledWidth - dx, scaledHeight - dy), paint);
    }

    public Bitmap getCompoundBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(1, scaledWidth), Math.max(1, scaledHeight), Bitmap.Config.ARGB_8888);
        drawCompound(new Canvas(result));
        return result;
    }
}

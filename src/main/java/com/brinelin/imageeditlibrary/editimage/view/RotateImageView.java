package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rotate panel: the picture fitted in the view, turned by quarterTurns (shown only, the commit turns the taken
 * picture) and straightened by angle (degrees, -45..45: the picture is enlarged to fill its area so no corner
 * shows). imageRect is the area the picture covers. Guide lines show unless the view is drawn to be saved, which
 * also leaves the quarter turns out.
 */
public class RotateImageView extends View {

    public Bitmap bitmap;
    public int quarterTurns;
    public float angle;
    public final RectF imageRect = new RectF();
    private boolean isToSaveBitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint guidePaint = new Paint();

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setColor(0x80FFFFFF);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        quarterTurns = 0;
        angle = 0;
        invalidate();
    }

    public void setIsToSaveBitmap(boolean isToSaveBitmap) {
        this.isToSaveBitmap = isToSaveBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int turns = isToSaveBitmap ? 0 : quarterTurns;
        float width = turns % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        float height = turns % 2 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        float scale = Math.min(getWidth() / width, getHeight() / height);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        imageRect.set(cx - width * scale / 2, cy - height * scale / 2, cx + width * scale / 2, cy + height * scale / 2);
        double radians = Math.toRadians(Math.abs(angle));
        float fill = (float) (Math.cos(radians) + Math.sin(radians) * Math.max(width / height, height / width));
        canvas.save();
        canvas.clipRect(imageRect);
        canvas.rotate(turns * 90 + angle, cx, cy);
        canvas.scale(scale * fill, scale * fill, cx, cy);
        canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, bitmapPaint);
        canvas.restore();
        if (!isToSaveBitmap) {
            for (int i = 1; i < 3; i++) {
                float x = imageRect.left + imageRect.width() * i / 3;
                float y = imageRect.top + imageRect.height() * i / 3;
                canvas.drawLine(x, imageRect.top, x, imageRect.bottom, guidePaint);
                canvas.drawLine(imageRect.left, y, imageRect.right, y, guidePaint);
            }
        }
    }
}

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
    /** The last real size: the editor lays the view out at its layout params (-1 for match_parent) to take it. */
    private int viewWidth, viewHeight;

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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int turns = isToSaveBitmap ? 0 : quarterTurns;
        float width = turns % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        float height = turns % 2 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        float scale = Math.min(viewWidth / width, viewHeight / height);
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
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

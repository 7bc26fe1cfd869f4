package com.example.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush preview over the canvas: a filled circle of the brush's size (brushRadius at the zoom scale) and
 * alpha, drawn while indicatorRadius is above 0.
 */
public class CircleView extends View {
    public float scale = 1;
    public int brushRadius;
    public int indicatorRadius;
    public int paintAlpha = 255;
    public Paint paint;
    public Bitmap originalBitmap;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
        }
        paint.setAlpha(paintAlpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorRadius > 0 && paint != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, brushRadius * scale, paint);
        }
    }
}

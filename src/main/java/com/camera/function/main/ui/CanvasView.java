package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.camera.click.FocusIndicator;

/**
 * Transparent layer over the preview that draws the focus indicator. It is sized like the
 * preview (width x height, ratio = width / height).
 */
public class CanvasView extends View {
    public int width;
    public int height;
    public double ratio;
    public FocusIndicator indicator;

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, (int) Math.round(w / ratio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.drawFocusIndicator(canvas);
            indicator.drawFocusSuccess(canvas);
            // The success circle animates for 550 ms after startAnimation.
            if (indicator.showing) {
                postInvalidateDelayed(30);
            }
        }
    }
}

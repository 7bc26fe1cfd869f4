package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
    /** The more grid's key: grid_3x3 lines over the whole preview, grid_square over its centred square, grid_none none. */
    public String grid = "grid_none";
    private final Paint gridPaint = new Paint();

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
        if (!grid.equals("grid_none")) {
            float side = Math.min(getWidth(), getHeight());
            float w = grid.equals("grid_3x3") ? getWidth() : side;
            float h = grid.equals("grid_3x3") ? getHeight() : side;
            float left = (getWidth() - w) / 2;
            float top = (getHeight() - h) / 2;
            gridPaint.setColor(0x99FFFFFF);
            gridPaint.setStrokeWidth(2);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + w * i / 3, top, left + w * i / 3, top + h, gridPaint);
                canvas.drawLine(left, top + h * i / 3, left + w, top + h * i / 3, gridPaint);
            }
        }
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

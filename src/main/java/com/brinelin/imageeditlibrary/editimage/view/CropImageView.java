/*
 * Lets the user pick a crop frame over the picture. setCropRect fixes the allowed area (bounds)
 * and starts the frame on it, and setRatio reshapes the frame. Touches move the whole frame or one
 * corner, clamped to bounds. onSizeChanged maps both rects onto the newly fitted area, so the
 * frame keeps its place on the picture. getCropRect returns a copy in view coordinates.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop overlay: a frame inside the picture's area (set by setCropRect) with the outside dimmed. A touch near a
 * corner drags that corner, inside the frame moves it; ratio (width / height, 0 = free) keeps its shape.
 */
public class CropImageView extends View {

    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of 0 or less means the shape is free.
     */
    private float ratio;
    /**
     * -1 means the whole frame moves; 0..3 are top-left, top-right, bottom-left and bottom-right,
     * in the same order as cx and cy in onTouchEvent.
     */
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
    }

    public void setCropRect(RectF rect) {
        bounds.set(rect);
        cropRect.set(rect);
        // Reapplies the current ratio, so a fixed shape survives a new area.
        setRatio(ratio);
    }

    public RectF getCropRect() {
        // Returns a copy, so callers cannot move the frame by changing the result.
        return new RectF(cropRect);
    }

    /** Fits the largest centred frame of that width / height into the picture; 0 frees the shape. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (ratio > 0 && !bounds.isEmpty()) {
            // Takes the widest frame that fits both ways. For example, bounds of 800x600 with
            // ratio 16/9 give width min(800, 1066.7) = 800 and height 450, centred with 75 above
            // and below.
            float width = Math.min(bounds.width(), bounds.height() * ratio);
            float height = width / ratio;
            cropRect.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2);
        }
        invalidate();
    }

    /** The picture stays fitted in the middle when the view is resized: bounds and frame follow it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until setCropRect has given an area there is nothing to move.
        if (bounds.isEmpty() || w <= 0 || h <= 0) {
            return;
        }
        // Keeps the area's aspect and fits it into the new size; for example, a 400x300 area in a
        // 1000x1000 view becomes 1000x750, from y 125 to y 875.
        float aspect = bounds.width() / bounds.height();
        float width = Math.min(w, h * aspect);
        float height = width / aspect;
        RectF moved = new RectF((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
        Matrix matrix = new Matrix();
        // FILL maps the old area exactly onto the new one, and the same mapping carries the frame,
        // so it keeps its relative position.
        matrix.setRectToRect(bounds, moved, Matrix.ScaleToFit.FILL);
        matrix.mapRect(cropRect);
        bounds.set(moved);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four bands around the frame dim everything outside it without drawing over the inside.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                // Each corner has a 48dp hit box; where boxes overlap, as on a small frame, the
                // later corner in the loop wins.
                float slop = 48 * getResources().getDisplayMetrics().density;
                float[] cx = {cropRect.left, cropRect.right, cropRect.left, cropRect.right};
                float[] cy = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - cx[i]) < slop && Math.abs(y - cy[i]) < slop) {
                        dragCorner = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) {
                    // The shift is clamped so the frame stays in bounds: it can go left at most
                    // bounds.left - cropRect.left (0 or less) and right at most bounds.right -
                    // cropRect.right (0 or more).
                    float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, x - lastX));
                    float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else {
                    // The finger position is clamped to bounds before it sets the corner.
                    moveCorner(Math.max(bounds.left, Math.min(bounds.right, x)), Math.max(bounds.top, Math.min(bounds.bottom, y)));
                }
                invalidate();
                break;
        }
        // These are stored on every event, so the first ACTION_MOVE measures from the ACTION_DOWN
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    private void moveCorner(float x, float y) {
        // The minimum side is 32dp, so the frame cannot collapse or turn inside out when a corner
        // is dragged past the opposite one.
        float min = 32 * getResources().getDisplayMetrics().density;
        // Corners 0 and 2 are on the left, and corners 0 and 1 are on top.
        boolean left = dragCorner % 2 == 0;
        boolean top = dragCorner < 2;
        float width = Math.max(min, left ? cropRect.right - x : x - cropRect.left);
        float height = Math.max(min, top ? cropRect.bottom - y : y - cropRect.top);
        if (ratio > 0) {
            // With a ratio, the width leads and the height follows it. If that height would cross
            // the top or bottom of bounds, the whole move is dropped and the frame stays as it
            // was.
            height = width / ratio;
            if ((top ? cropRect.bottom - height < bounds.top : cropRect.top + height > bounds.bottom)) {
                return;
            }
        }
        // The opposite edges stay fixed, and only the edges of the dragged corner move.
        if (left) cropRect.left = cropRect.right - width; else cropRect.right = cropRect.left + width;
        if (top) cropRect.top = cropRect.bottom - height; else cropRect.bottom = cropRect.top + height;
    }
}

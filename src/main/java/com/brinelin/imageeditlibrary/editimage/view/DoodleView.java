/*
 * Keeps the picture and the strokes drawn on it. setImageBitmap resets both, and fit works out
 * imageRect. onDraw paints the picture into that rect with the strokes on top. Strokes are stored
 * in view coordinates, each with its own paint, so getDoodleBitmap maps them from imageRect back
 * to picture pixels and needs imageRect laid out first.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Doodle panel: the picture fitted in the view; finger strokes are painted over it in the chosen colour (or a
 * two-colour gradient) and width. While the original is asked for, the strokes are hidden.
 */
public class DoodleView extends View {

    public Bitmap bitmap;
    public final RectF imageRect = new RectF();
    public int color = 0xFFFF0000;
    /**
     * 0 means a single-colour stroke; any other value gives new strokes a gradient from color to
     * this one.
     */
    public int secondColor;
    public float strokeWidth = 12f;
    /**
     * Paired by index with paints: stroke i is drawn with paints.get(i), so both lists are added
     * to and cleared together.
     */
    public final ArrayList<Path> paths = new ArrayList<>();
    public final ArrayList<Paint> paints = new ArrayList<>();
    private boolean isNeedToShowOriginal;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Old strokes are cleared because their view coordinates belong to where the previous
        // picture sat.
        paths.clear();
        paints.clear();
        fit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    /** Places the picture fitted in the middle of the view. */
    private void fit() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Example: a 1000x800 view and a 2000x1000 picture give scale min(0.5, 0.8) = 0.5, a
        // 1000x500 area and imageRect (0, 150, 1000, 650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    }

    public void setIsNeedToShowOriginal(boolean isNeedToShowOriginal) {
        this.isNeedToShowOriginal = isNeedToShowOriginal;
        invalidate();
    }

    /** The picture at full size with the strokes painted in. */
    public Bitmap getDoodleBitmap() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A view point is first moved by the rect's top-left, then enlarged: a 2000 px picture in
        // a 500 px rect at left 100 gives scale 4, so view x 350 lands at (350 - 100) * 4 = 1000,
        // and stroke widths grow fourfold too.
        float scale = bitmap.getWidth() / imageRect.width();
        canvas.scale(scale, scale);
        canvas.translate(-imageRect.left, -imageRect.top);
        drawStrokes(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!isNeedToShowOriginal) {
            canvas.save();
            // Clipping hides stroke parts drawn past the picture's edge, as the saved picture cuts
            // them off too.
            canvas.clipRect(imageRect);
            drawStrokes(canvas);
            canvas.restore();
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets a new paint holding the current colour and width, so later
                // changes leave earlier strokes as they are.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(color);
                // The gradient spans the picture's width in view coordinates and is clamped beyond
                // it.
                if (secondColor != 0) {
                    paint.setShader(new LinearGradient(imageRect.left, 0, imageRect.right, 0, color, secondColor, Shader.TileMode.CLAMP));
                }
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Move and up events extend the newest stroke with a straight segment to the touch
                // point.
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                }
                break;
        }
        invalidate();
        return true;
    }
}

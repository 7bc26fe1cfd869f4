package app.camera.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.util.geometry.FloatPoint;

/**
 * The radial tilt-shift overlay: a circle (origin, zoomRadius in view pixels) drawn by frameView
 * and moved or resized by PreviewTouchListener. Its corners are the corners of the circle's box.
 */
public class LayoutAdjustable {
    /** How near (px) a touch must be to a corner to grab it. */
    public static final float CORNER_SLOP = 60f;

    public final FloatPoint lastPoint = new FloatPoint();
    public final FloatPoint movePoint = new FloatPoint();
    public final FloatPoint origin = new FloatPoint();
    public boolean moved;
    public boolean resizing;
    public long downTime;
    public int resizeCorner;
    public int animationState;
    public float resizeLastX;
    public float resizeLastY;
    public float zoomRadius;
    public final View frameView;
    public final Animation dragAnimation = new AlphaAnimation(1f, 0.5f);
    public final Animation tapAnimation = new AlphaAnimation(0.5f, 1f);

    public LayoutAdjustable(Context context) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        frameView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawCircle(origin.x, origin.y, zoomRadius, paint);
            }
        };
        dragAnimation.setDuration(200);
        dragAnimation.setFillAfter(true);
        tapAnimation.setDuration(200);
        tapAnimation.setFillAfter(true);
    }

    /**
     * 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right corner of the circle's box within
     * CORNER_SLOP of the touch, else 0.
     */
    public int hitCorner(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float left = origin.x - zoomRadius;
        float right = origin.x + zoomRadius;
        float top = origin.y - zoomRadius;
        float bottom = origin.y + zoomRadius;
        if (near(x, y, left, top)) return 1;
        if (near(x, y, right, top)) return 2;
        if (near(x, y, left, bottom)) return 3;
        if (near(x, y, right, bottom)) return 4;
        return 0;
    }

    private static boolean near(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) < CORNER_SLOP && Math.abs(y - cy) < CORNER_SLOP;
    }

    public void refresh() {
        frameView.invalidate();
    }

    /**
     * Sizes the overlay to the preview. The first call centres a circle a quarter of the width wide.
     */
    public void adjustLayout(int width, int height) {
        ViewGroup.LayoutParams lp = frameView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            frameView.setLayoutParams(lp);
        }
        if (zoomRadius <= 0) {
            origin.x = width / 2f;
            origin.y = height / 2f;
            zoomRadius = width / 4f;
        }
        refresh();
    }
}

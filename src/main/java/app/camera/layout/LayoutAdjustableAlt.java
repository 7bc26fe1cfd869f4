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
 * The linear tilt-shift overlay: a horizontal band centred on centerPoint, tiltHeight pixels
 * high, drawn by lineView as two lines and moved or resized by PreviewTouchListener.
 */
public class LayoutAdjustableAlt {
    /** How near (px) a touch must be to an edge line to grab it. */
    public static final float EDGE_SLOP = 50f;

    public final FloatPoint lastPoint = new FloatPoint();
    public final FloatPoint movePoint = new FloatPoint();
    public final FloatPoint centerPoint = new FloatPoint();
    public float pressX;
    public float pressY;
    public boolean moved;
    public boolean resizing;
    public int resizeEdge;
    public int animationState;
    public float resizeLastY;
    public float tiltHeight;
    public float viewHeight;
    public final View lineView;
    public final Animation moveAnimation = new AlphaAnimation(1f, 0.5f);
    public final Animation resizeAnimation = new AlphaAnimation(1f, 0.5f);

    public LayoutAdjustableAlt(Context context) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        lineView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                float top = centerPoint.y - tiltHeight / 2f;
                float bottom = centerPoint.y + tiltHeight / 2f;
                canvas.drawLine(0, top, getWidth(), top, paint);
                canvas.drawLine(0, bottom, getWidth(), bottom, paint);
            }
        };
        moveAnimation.setDuration(200);
        moveAnimation.setFillAfter(true);
        resizeAnimation.setDuration(200);
        resizeAnimation.setFillAfter(true);
    }

    /**
     * 1 for the top edge (centre minus half the height), 2 for the bottom edge, else 0.
     */
    public int hitEdge(MotionEvent event) {
        float y = event.getY();
        if (Math.abs(y - (centerPoint.y - tiltHeight / 2f)) < EDGE_SLOP) return 1;
        if (Math.abs(y - (centerPoint.y + tiltHeight / 2f)) < EDGE_SLOP) return 2;
        return 0;
    }

    public void refresh() {
        lineView.invalidate();
    }

    /**
     * Sizes the overlay to the preview. The first call centres a band 30% of the height high.
     */
    public void adjustLayout(int width, int height) {
        ViewGroup.LayoutParams lp = lineView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            lineView.setLayoutParams(lp);
        }
        viewHeight = height;
        if (tiltHeight <= 0) {
            centerPoint.x = width / 2f;
            centerPoint.y = height / 2f;
            tiltHeight = height * 0.3f;
        }
        refresh();
    }
}

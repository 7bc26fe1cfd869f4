/*
 * Pinch zoom between 1x and 4x and drag of a zoomed picture, while scaling is enabled. This stub
 * has no double-tap zoom, and its flings only reach the listener, unlike the library's
 * ImageViewTouch, which zooms on double tap and scrolls a zoomed picture on fling.
 */
package com.base.common.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Stand-in for the ImageViewTouch library's ImageViewTouch (it.sephiroth.android.library.imagezoom, used here under
 * relocated names): ImageViewTouchBase with pinch zoom (1x to 4x) and drag of the zoomed picture, while scaling is
 * enabled.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /** Told of flings on the picture. */
    public interface FlingListener {
        default void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        }
    }

    private static final float MAX_SCALE = 4f;

    private boolean scaleEnabled = true;
    private FlingListener flingListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (getScale() <= 1f) {
                    suppMatrix.reset();
                }
                setImageMatrix(getImageViewMatrix());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-dx, -dy);
                    setImageMatrix(getImageViewMatrix());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (flingListener != null) {
                    flingListener.onFling(e1, e2, vx, vy);
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}

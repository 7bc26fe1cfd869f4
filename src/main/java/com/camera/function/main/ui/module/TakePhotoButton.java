package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The shutter button. A tap is a normal click; a vertical drag zooms (each move reports the drag
 * step as a fraction of the screen height, upwards positive); a hold is offered to the button
 * listener (a short video starts), and lifting the finger after a taken hold is reported to the
 * record-touch listener (end of the held short-video record) instead of a click.
 */
public class TakePhotoButton extends ImageView {

    public interface ButtonListener {
        /** The finger has stayed down for the long-press time; true when the hold is taken. */
        boolean onHold();
    }

    public interface OnRecordTouchListener {
        void onRecordTouch(MotionEvent event);
    }

    public interface OnZoomChangeListener {
        void onZoomChanged(float value);
    }

    public ButtonListener buttonListener;
    public OnRecordTouchListener recordTouchListener;
    public OnZoomChangeListener zoomChangeListener;
    public float lastY;
    public boolean dragging;
    public boolean held;
    public final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            held = buttonListener != null && buttonListener.onHold();
        }
    };

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setOnRecordTouchListener(OnRecordTouchListener listener) {
        this.recordTouchListener = listener;
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        this.zoomChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                held = false;
                postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    removeCallbacks(holdRunnable);
                    setPressed(false);
                }
                if (dragging) {
                    if (zoomChangeListener != null) {
                        zoomChangeListener.onZoomChanged(dy / getResources().getDisplayMetrics().heightPixels);
                    }
                    lastY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(holdRunnable);
                if (held) {
                    held = false;
                    setPressed(false);
                    if (recordTouchListener != null) {
                        recordTouchListener.onRecordTouch(event);
                    }
                    return true;
                }
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}

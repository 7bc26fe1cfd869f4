/*
 * A draggable image button: each touch is judged as either a drag, which moves the view inside its
 * parent, or a tap, which becomes performClick and from there the shutter. ACTION_DOWN resets the
 * drag state, so the choice is made anew for every gesture.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.camera.click.FloatingButtonListener;

/**
 * Extra shutter button floating over the preview (pref preference_floating_camera_button). It can
 * be dragged anywhere inside its parent; a tap takes a photo through the activity of its
 * FloatingButtonListener.
 */
public class FloatingCameraButton extends ImageView {

    public interface ClickCallback {
    }

    public ClickCallback clickCallback;
    /**
     * The raw finger position and the view position at ACTION_DOWN; every move is measured from
     * these.
     */
    public float downRawX, downRawY, startX, startY;
    public boolean dragging;

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A drag starts once the finger has moved farther than the touch slop, and from
                // then on every move follows the finger. Example: with a slop of 24 px, a move of
                // 10 px right and 10 px down measures about 14.1 px, so it is still a tap.
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    View parent = (View) getParent();
                    // Each coordinate is clamped to 0 .. parent size minus button size, so the
                    // button stays inside its parent.
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap.
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Only a FloatingButtonListener callback leads to the shutter, through its activity; any
        // other callback, or null, does nothing beyond the default click handling.
        if (clickCallback instanceof FloatingButtonListener) {
            ((FloatingButtonListener) clickCallback).activity.onShutterClick();
        }
        return true;
    }
}

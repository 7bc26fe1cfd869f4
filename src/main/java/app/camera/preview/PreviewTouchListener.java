/*
 * Routes each touch on the camera preview through pinch detection, then the tilt-shift overlay
 * editors, then swipe and tap handling. onTouch feeds the host's scale detector first. When a
 * circular or linear tilt-shift mode is on and controls are showing, it lets the matching handler
 * move or resize that shape, and a true result skips swipes and taps for that event. Horizontal
 * swipes step the shooting mode, long vertical swipes switch camera facing, and short taps hide
 * overlays, show controls, capture or focus. After every event the overlay geometry is normalized
 * into the GL renderer's blur parameters.
 */
package app.camera.preview;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.click.ActivityBindingListener;
import app.camera.click.AppUtils;
import app.camera.click.CameraMainListener;
import app.camera.click.ShowCaptureViewListener;
import app.common.AppUtil;
import app.camera.layout.LayoutAdjustable;
import app.camera.layout.LayoutAdjustableAlt;
import app.util.geometry.FloatPoint;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 预览触摸事件处理器，处理各种触摸手势
 */
public class PreviewTouchListener implements View.OnTouchListener {
    /**
     * Shared state for all preview listeners. This class reads the scale detector, callbacks,
     * activity, both tilt-shift layouts and the renderer from it, and writes the gesture's press
     * point and time into downX, downY and touchTime.
     */
    public final CameraCallbacks host;

    public PreviewTouchListener(CameraCallbacks owner) {
        this.host = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The pinch detector sees every event, including ones an overlay later consumes, so zoom
        // keeps working while a tilt-shift shape is on screen.
        if (host.scaleDetector != null) {
            host.scaleDetector.onTouchEvent(event);
        }

        boolean shouldProceed = true;

        // At most one overlay handler runs per event, and the circular mode is checked first.
        // Neither runs while controls are hidden, so in that state taps reach the standard path
        // that shows the controls again.
        if (host.activity != null) {
            if (host.activity.isTiltShiftOn()) {
                if (!host.activity.isControlsHidden && handleTiltShiftTouch(host.layoutAdjustable, event)) {
                    shouldProceed = false;
                }
            } else if (host.activity.isTiltLineShift()) {
                if (!host.activity.isControlsHidden && handleTiltLineTouch(host.layoutAdjustableAlt, event)) {
                    shouldProceed = false;
                }
            }
        }

        // When an overlay consumed the event, swipes and taps are skipped. The overlay geometry is
        // pushed to the renderer after every event, so a tap that recenters it is applied too.
        if (shouldProceed) {
            processStandardTouch(view, event);
        }
        if (host.activity != null) {
            updateBlurCenter();
        }

        // Always returning true keeps this listener receiving the rest of the gesture. Under
        // Android's touch contract, the view's own onTouchEvent is then skipped, so click and
        // long-click listeners on this same view are not fired by these events.
        return true;
    }

    // 圆形移轴区域的拖动与缩放，返回 true 表示事件已被消费
    private boolean handleTiltShiftTouch(LayoutAdjustable la, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            la.lastPoint.x = event.getX();
            la.lastPoint.y = event.getY();
            if (event.getPointerCount() == 1) {
                // moved and downTime mark a fresh gesture. Until moved becomes true, the release
                // is treated as a tap, and downTime limits dragging to presses held longer than
                // 100 ms.
                la.moved = false;
                la.downTime = System.currentTimeMillis();
                // A non-zero hitCorner result means the press landed on a corner handle. That
                // corner number stays in resizeCorner for the whole drag, and resizeLastX and
                // resizeLastY hold the previous finger position for incremental deltas.
                if (la.hitCorner(event) != 0) {
                    la.resizing = true;
                    la.resizeCorner = la.hitCorner(event);
                    la.resizeLastX = event.getX();
                    la.resizeLastY = event.getY();
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            FloatPoint last = la.lastPoint;
            // (-1, -1) 表示多指抬起后需要重新记录起点
            if (last.x == -1.0f && last.y == -1.0f) {
                // Only re-anchoring on this move keeps the jump from the lifted finger's position
                // to the remaining finger from being applied as a drag.
                last.x = event.getX();
                la.lastPoint.y = event.getY();
            } else if (event.getPointerCount() == 1) {
                la.movePoint.x = event.getX();
                la.movePoint.y = event.getY();
                if (la.resizing) {
                    if (!la.moved) {
                        la.moved = true;
                        la.animationState = 2;
                        la.frameView.startAnimation(la.dragAnimation);
                    }
                    float cx = la.origin.x;
                    float cy = la.origin.y;
                    int corner = la.resizeCorner;
                    float cornerX;
                    float cornerY;
                    // Corners 1 to 4 are the top-left, top-right, bottom-left and bottom-right
                    // corners of the square that bounds the circle of radius zoomRadius around
                    // origin.
                    if (corner == 1) {
                        cornerX = cx - la.zoomRadius;
                        cornerY = cy - la.zoomRadius;
                    } else if (corner == 2) {
                        cornerX = cx + la.zoomRadius;
                        cornerY = cy - la.zoomRadius;
                    } else if (corner == 3) {
                        cornerX = cx - la.zoomRadius;
                        cornerY = la.zoomRadius + cy;
                    } else if (corner == 4) {
                        cornerX = cx + la.zoomRadius;
                        cornerY = la.zoomRadius + cy;
                    } else {
                        cornerX = cx;
                        cornerY = cy;
                    }
                    float deltaX = la.movePoint.x - la.resizeLastX;
                    float deltaY = la.movePoint.y - la.resizeLastY;
                    float oldDx = cornerX - cx;
                    float oldDy = cornerY - cy;
                    float newDx = deltaX + cornerX - cx;
                    float newDy = deltaY + cornerY - cy;
                    // The radius scales by the ratio of the dragged corner's new and old distances
                    // from the center. With zoomRadius 100 and corner 4, a drag of (10, 10) moves
                    // the corner from (100, 100) to (110, 110) relative to origin, a ratio of 1.1,
                    // so the radius becomes 110.
                    float oldDistance = (float) Math.sqrt(oldDy * oldDy + oldDx * oldDx);
                    float scale = (float) Math.sqrt(newDy * newDy + newDx * newDx) / oldDistance;
                    // The radius is floored at 40 pixels so the circle cannot collapse; a scale of
                    // 0.3 on radius 100 gives 40, not 30.
                    la.zoomRadius = Math.max(la.zoomRadius * scale, 40.0f);
                    la.refresh();
                    // Storing the current finger position makes the next move's delta incremental
                    // rather than measured from the press.
                    la.resizeLastX = la.movePoint.x;
                    la.resizeLastY = la.movePoint.y;
                    return true;
                }
                // A drag starts only when the finger has moved on both axes since lastPoint and
                // more than 100 ms have passed since the press, so a quick tap is not mistaken for
                // a drag.
                if (Math.abs(la.movePoint.x - la.lastPoint.x) > 1e-08 && Math.abs(la.movePoint.y - la.lastPoint.y) > 1e-08
                        && System.currentTimeMillis() - la.downTime > 100L) {
                    if (!la.moved) {
                        la.moved = true;
                        // 0 is View.VISIBLE. When the frame is not visible, the move is not
                        // consumed and falls through to swipe handling.
                        if (la.frameView.getVisibility() == 0) {
                            la.animationState = 2;
                            la.frameView.startAnimation(la.dragAnimation);
                        }
                    }
                    if (la.frameView.getVisibility() == 0) {
                        // The origin moves by the finger's delta since the last move, so the
                        // circle follows the finger without snapping its center under it. For
                        // example, origin (500, 800) with a move from (300, 300) to (320, 290)
                        // gives (520, 790).
                        la.origin.x = la.movePoint.x - la.lastPoint.x + la.origin.x;
                        la.origin.y = la.movePoint.y - la.lastPoint.y + la.origin.y;
                        la.lastPoint.x = la.movePoint.x;
                        la.lastPoint.y = la.movePoint.y;
                        la.refresh();
                        return true;
                    }
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            if (la.resizing) {
                la.resizing = false;
            }
            if (event.getPointerCount() == 1) {
                // A release without movement is a tap: the circle recenters on the touch point and
                // false is returned, so the same release also runs the standard tap handling. A
                // release after a drag on a visible frame is consumed.
                if (!la.moved) {
                    la.origin.x = event.getX();
                    la.origin.y = event.getY();
                    la.animationState = 4;
                    la.frameView.startAnimation(la.tapAnimation);
                } else if (la.frameView.getVisibility() == 0) {
                    la.animationState = 1;
                    la.frameView.startAnimation(la.dragAnimation);
                    la.refresh();
                    return true;
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            // This runs on any non-last finger lift, so a drag cannot continue from a finger that
            // is no longer down.
            la.lastPoint.x = -1.0f;
            la.lastPoint.y = -1.0f;
        }
        return false;
    }

    // 线性移轴区域的拖动与高度调整，返回 true 表示事件已被消费
    private boolean handleTiltLineTouch(LayoutAdjustableAlt lla, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            lla.lastPoint.x = event.getX();
            lla.lastPoint.y = event.getY();
            if (event.getPointerCount() == 1) {
                // pressX and pressY keep the original press point so the release can measure total
                // travel from it, whereas lastPoint advances during a drag.
                lla.pressX = event.getX();
                lla.pressY = event.getY();
                lla.moved = false;
                System.currentTimeMillis();
                // A non-zero hitEdge result starts a resize. The edge number stays in resizeEdge
                // for the whole drag, and the move branch treats edge 1 as half a band height
                // above the center line and edge 2 as half below it.
                if (lla.hitEdge(event) != 0) {
                    lla.resizing = true;
                    lla.resizeEdge = lla.hitEdge(event);
                    event.getX();
                    lla.resizeLastY = event.getY();
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            FloatPoint last = lla.lastPoint;
            // (-1, -1) 表示多指抬起后需要重新记录起点
            if (last.x == -1.0f && last.y == -1.0f) {
                last.x = event.getX();
                lla.lastPoint.y = event.getY();
            } else if (event.getPointerCount() == 1) {
                lla.movePoint.x = event.getX();
                lla.movePoint.y = event.getY();
                if (lla.resizing) {
                    if (!lla.moved) {
                        lla.moved = true;
                        lla.animationState = 2;
                        lla.lineView.startAnimation(lla.resizeAnimation);
                    }
                    float cy = lla.centerPoint.y;
                    int edge = lla.resizeEdge;
                    float edgeY;
                    if (edge == 1) {
                        edgeY = cy - lla.tiltHeight / 2.0f;
                    } else if (edge == 2) {
                        edgeY = lla.tiltHeight / 2.0f + cy;
                    } else {
                        edgeY = cy;
                    }
                    // The height changes by the vertical drag distance: it grows when the edge
                    // moves away from the center and shrinks when the edge moves toward it. With
                    // tiltHeight 400 and edge 2 at offset 200, dragging down 30 gives offset 230
                    // and step 15, so the height becomes 430.
                    float newEdgeY = lla.movePoint.y - lla.resizeLastY + edgeY;
                    float oldOffset = edgeY - cy;
                    float newOffset = newEdgeY - cy;
                    float half = (newOffset - oldOffset) / 2.0f;
                    float step = (float) Math.sqrt(half * half);
                    double newSquare = newOffset * newOffset;
                    double oldSquare = oldOffset * oldOffset;
                    if (Math.sqrt(newSquare) > Math.sqrt(oldSquare)) {
                        lla.tiltHeight = step * 2.0f + lla.tiltHeight;
                    } else if (Math.sqrt(newSquare) < Math.sqrt(oldSquare)) {
                        lla.tiltHeight -= step * 2.0f;
                    }
                    // The band is clamped to between 20% and 60% of viewHeight; with a 2000 px
                    // view, that is 400 to 1200 px.
                    lla.tiltHeight = Math.min(Math.max(lla.tiltHeight, lla.viewHeight * 0.2f), lla.viewHeight * 0.6f);
                    lla.refresh();
                    lla.resizeLastY = lla.movePoint.y;
                    return true;
                }
                // A drag starts only once the finger is more than 5 px above or below the band's
                // center line. The comparison is against centerPoint, not against the previous
                // finger position.
                if (Math.abs(lla.movePoint.y - lla.centerPoint.y) > 5.0f) {
                    if (!lla.moved) {
                        lla.moved = true;
                        lla.animationState = 2;
                        lla.lineView.startAnimation(lla.moveAnimation);
                    }
                    lla.movePoint.x = event.getX();
                    lla.movePoint.y = event.getY();
                    // The band center moves by the finger's delta since lastPoint, so its offset
                    // from the finger is kept during the drag.
                    lla.centerPoint.x = lla.movePoint.x - lla.lastPoint.x + lla.centerPoint.x;
                    lla.centerPoint.y = lla.movePoint.y - lla.lastPoint.y + lla.centerPoint.y;
                    lla.lastPoint.x = lla.movePoint.x;
                    lla.lastPoint.y = lla.movePoint.y;
                    lla.refresh();
                    return true;
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            if (lla.resizing) {
                lla.resizing = false;
            }
            if (event.getPointerCount() == 1) {
                float x = event.getX();
                float y = event.getY();
                float absX = Math.abs(x - lla.pressX);
                float absY = Math.abs(y - lla.pressY);
                // A release without movement places the band so its top edge sits at the finger:
                // centerPoint.y is the tap y plus half the height. For example, a tap at y 600
                // with height 400 gives a center of 800.
                if (!lla.moved) {
                    lla.centerPoint.x = x;
                    lla.centerPoint.y = lla.tiltHeight / 2.0f + y;
                    lla.animationState = 1;
                    lla.lineView.startAnimation(lla.moveAnimation);
                } else {
                    // After a drag, a release 20 px or more from the press on either axis is
                    // consumed. A release within 20 px on both axes is placed like a tap, as
                    // above.
                    if (!(absX < 20.0f) || !(absY < 20.0f)) {
                        return true;
                    }
                    lla.centerPoint.x = x;
                    lla.centerPoint.y = lla.tiltHeight / 2.0f + y;
                    lla.animationState = 1;
                    lla.lineView.startAnimation(lla.moveAnimation);
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            lla.lastPoint.x = -1.0f;
            lla.lastPoint.y = -1.0f;
        }
        return false;
    }

    /**
     * Handles only single-pointer events and compares the unmasked action. The press point and
     * time stored on down are compared on move for mode-switch swipes, and on up for vertical
     * swipes and taps.
     */
    private void processStandardTouch(View view, MotionEvent e) {
        int pointers = e.getPointerCount();
        if (pointers == 1) {
            int action = e.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                host.downX = e.getX();
                host.downY = e.getY();
                host.touchTime = System.currentTimeMillis();

            } else if (action == MotionEvent.ACTION_MOVE) {
                // Horizontal swipes are skipped while gestures are locked or either tilt-shift
                // mode is on.
                if (!host.gestureLocked && !host.activity.isTiltShiftOn() && !host.activity.isTiltLineShift()) {
                    float dx = e.getX() - host.downX;
                    float dy = e.getY() - host.downY;

                    // Swipe angle from horizontal, in degrees. A dx of 60 and dy of 30 gives
                    // atan(0.5), about 26.6°, which is within the 40° limit, so the swipe counts
                    // as horizontal. With dx 0 the ratio is infinite and the angle is 90°.
                    double angle = (Math.atan(Math.abs(dy) / Math.abs(dx)) * 180.0) / Math.PI;

                    // A rightward swipe of at least 40 px steps the mode backward and is ignored
                    // at level 0. The leftward branch below steps forward and is ignored at level
                    // 6.
                    if (dx >= 40 && angle <= 40.0) {
                        if (host.callback != null) {
                            // Timing runs from the last switch to this gesture's press. From 200
                            // to 1000 ms is a fast switch: isExitPending is set, the indicator
                            // steps with false and an analytics event is logged. Over 1000 ms is a
                            // normal switch that steps with true and broadcasts
                            // click_indicator_btn. Under 200 ms, nothing happens and lastTime is
                            // left unchanged.
                            long elapsed = host.touchTime - app.settings.AppSettings.lastTime;
                            if (elapsed >= 200L && elapsed <= 1000L) {
                                ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                                if (app.settings.AppSettings.level > 0 && !cb.activity.isControlsHidden &&
                                        !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                    cb.activity.isExitPending = true;
                                    cb.activity.refreshTiltMode();
                                    cb.activity.indicatorView.stepBackward(false);
                                    MobclickAgent.onEvent(cb.activity, "page_fast_switch ");
                                }
                                // lastTime is set to now, which is later than touchTime, so
                                // elapsed turns negative for the rest of this gesture's moves and
                                // one swipe switches at most once. It is updated even when the
                                // guard above skipped the switch.
                                app.settings.AppSettings.lastTime = System.currentTimeMillis();
                            } else if (host.touchTime - app.settings.AppSettings.lastTime > 1000L) {
                                ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                                if (app.settings.AppSettings.level > 0 && !cb.activity.isControlsHidden &&
                                        !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                    cb.activity.isExitPending = false;
                                    cb.activity.refreshTiltMode();
                                    cb.activity.indicatorView.stepBackward(true);
                                    // A single swipe switches the mode as a tab tap does (MainActivityHandler what=2).
                                    AppUtil.sendLocalBroadcast("click_indicator_btn", LocalBroadcastManager.getInstance(cb.activity));
                                }
                                app.settings.AppSettings.lastTime = System.currentTimeMillis();
                            }
                        }
                    } else if (dx <= -40 && angle <= 40.0) {
                        // Mirror of the rightward branch, using stepForward and an upper guard of
                        // level 6.
                        if (host.callback != null) {
                            long elapsed = host.touchTime - app.settings.AppSettings.lastTime;
                            if (elapsed >= 200L && elapsed <= 1000L) {
                                ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                                if (app.settings.AppSettings.level < 6 && !cb.activity.isControlsHidden &&
                                        !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                    cb.activity.isExitPending = true;
                                    cb.activity.refreshTiltMode();
                                    cb.activity.indicatorView.stepForward(false);
                                    MobclickAgent.onEvent(cb.activity, "page_fast_switch ");
                                }
                                app.settings.AppSettings.lastTime = System.currentTimeMillis();
                            } else if (host.touchTime - app.settings.AppSettings.lastTime > 1000L) {
                                ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                                if (app.settings.AppSettings.level < 6 && !cb.activity.isControlsHidden &&
                                        !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                    cb.activity.isExitPending = false;
                                    cb.activity.refreshTiltMode();
                                    cb.activity.indicatorView.stepForward(true);
                                    // A single swipe switches the mode as a tab tap does (MainActivityHandler what=2).
                                    AppUtil.sendLocalBroadcast("click_indicator_btn", LocalBroadcastManager.getInstance(cb.activity));
                                }
                                app.settings.AppSettings.lastTime = System.currentTimeMillis();
                            }
                        }
                    }
                }

            } else if (action == MotionEvent.ACTION_UP) {
                if (!host.gestureLocked) {
                    float dx = e.getX() - host.downX;
                    float dy = e.getY() - host.downY;
                    // The vertical swipe threshold is 124 dp converted to pixels plus 0.5. At
                    // density 3.0 it is 372.5 px, and a swipe must travel farther than that.
                    float threshold = CameraApplication.instance.getResources().getDisplayMetrics().density * 124.0f + 0.5f;

                    // A downward swipe past the threshold calls switchCameraFacing with 2, and an
                    // upward one with 1. Either swipe first dismisses panels and the tip text. The
                    // switch itself is skipped while recording, during a countdown, or when
                    // captureEnabled is false.
                    if (dy > 0.0f) {
                        if (dy > threshold && host.callback != null) {
                            ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                            CameraMainActivity.dismissPanels(cb.activity);
                            cb.activity.hideTipText();
                            if (!host.gestureLocked && !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                try {
                                    if (CameraMainActivity.captureEnabled) {
                                        CameraMainActivity.switchCameraFacing(cb.activity, 2);
                                    }
                                } catch (Exception | Error e1) {
                                }
                            }
                        }
                    } else {
                        float negThreshold = threshold;
                        if (-dy > negThreshold && host.callback != null) {
                            ActivityBindingListener cb = (ActivityBindingListener) host.callback;
                            CameraMainActivity.dismissPanels(cb.activity);
                            cb.activity.hideTipText();
                            if (!host.gestureLocked && !cb.activity.isRecording && !cb.activity.countdownRunning) {
                                try {
                                    if (CameraMainActivity.captureEnabled) {
                                        CameraMainActivity.switchCameraFacing(cb.activity, 1);
                                    }
                                } catch (Exception | Error e2) {
                                }
                            }
                        }
                    }

                    // A release within 20 px of the press on both axes is a tap. It is ignored
                    // while blockedItems has entries and at level 6. Otherwise the first matching
                    // case wins: hide a visible collage, show hidden controls, start a timed
                    // capture when the third moreItems entry is touch_on, or else focus.
                    if (Math.abs(dx) < 20.0f && Math.abs(dy) < 20.0f && host.tapCallback != null) {
                        CameraMainListener pc = (CameraMainListener) host.tapCallback;
                        if (!AppUtils.hasItems(pc.activity.blockedItems)) {
                            pc.activity.cancelToast();
                            pc.activity.hideTipText();

                            if (app.settings.AppSettings.level != 6) {
                                if (pc.activity.collageLayout != null && pc.activity.collageLayout.getVisibility() == 0) {
                                    // 8 is View.GONE; tapFlag is cleared both here and when
                                    // controls are shown.
                                    pc.activity.collageLayout.setVisibility(8);
                                    if (pc.activity.tapFlag) {
                                        pc.activity.tapFlag = false;
                                    }
                                } else if (pc.activity.isControlsHidden) {
                                    pc.activity.showControls();
                                    if (pc.activity.tapFlag) {
                                        pc.activity.tapFlag = false;
                                    }
                                } else if (pc.activity.moreItems.get(2).equals("touch_on")) {
                                    pc.activity.startCaptureWithTimer();
                                } else {
                                    float touchX = e.getX();
                                    float touchY = e.getY();
                                    // focusRect is rebuilt from the static touch rectangle on
                                    // CameraMainActivity. A tap inside it calls
                                    // applyCameraParameters unless focusCaptureLocked is set, then
                                    // zeroes those static coordinates.
                                    pc.activity.focusRect.set(CameraMainActivity.touchDownX, CameraMainActivity.touchDownY,
                                            CameraMainActivity.touchLastX, CameraMainActivity.touchLastY);

                                    if (pc.activity.focusRect.contains(touchX, touchY)) {
                                        if (!pc.activity.focusCaptureLocked) {
                                            pc.activity.applyCameraParameters();
                                            CameraMainActivity.touchDownX = 0.0f;
                                            CameraMainActivity.touchDownY = 0.0f;
                                            CameraMainActivity.touchLastX = 0.0f;
                                            CameraMainActivity.touchLastY = 0.0f;
                                            MobclickAgent.onEvent(pc.activity, "focus_click_photo");
                                        }

                                    } else {
                                        if (pc.activity.cameraController.controller != null) {
                                            // Locking the controller keeps the previewReady check
                                            // and the focus calls together relative to other code
                                            // synchronizing on the same object. Focus is requested
                                            // only once the preview is ready.
                                            synchronized (pc.activity.cameraController.controller) {
                                                if (pc.activity.cameraController.controller.previewReady) {
                                                    MobclickAgent.onEvent(pc.activity, "main_click_screen");
                                                    try {
                                                        // releaseFocus runs before focusAt for the tapped
                                                        // event. A failure in either is reported to
                                                        // analytics with its message and is not rethrown.
                                                        pc.activity.cameraController.releaseFocus();
                                                        pc.activity.cameraController.focusAt(e);
                                                    } catch (Exception | Error ex) {
                                                        MobclickAgent.onEvent(pc.activity, "camera_release_focus", ex.getMessage());
                                                    }

                                                    // triggerAutoFocus runs only when no capture is
                                                    // active, controls are shown, the pro panel is not
                                                    // visible, the controller is not busy and
                                                    // isRearCamera is false.
                                                    if (!pc.activity.glRender.captureActive) {
                                                        try {
                                                            if (!pc.activity.isControlsHidden && !pc.activity.isProModeVisible() &&
                                                                    !pc.activity.cameraController.busy && !pc.activity.isRearCamera()) {
                                                                CameraMainActivity.triggerAutoFocus(pc.activity);
                                                            }
                                                        } catch (Exception | Error e4) {
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Same panel collapse as PanelClickListener, here on a
                                        // focus tap, but with ShowCaptureViewListener attached to
                                        // the slide-down.
                                        if (pc.activity.proBottomBar != null && pc.activity.bottomLinearLayout != null &&
                                                pc.activity.proShowPanelButton != null && !pc.activity.isProMode) {
                                            float h = pc.activity.proBottomBar.getHeight();
                                            ObjectAnimator anim = ObjectAnimator.ofFloat(pc.activity.proBottomBar, "translationY", 0.0f, h);
                                            anim.setDuration(300L);
                                            anim.start();
                                            anim.addListener(new ShowCaptureViewListener(pc));
                                            pc.activity.resetIsoPanel();
                                            pc.activity.resetSceneButton();
                                            pc.activity.resetColorPanel();
                                            pc.activity.resetWhiteBalanceUi();
                                            pc.activity.resetExposurePanel();
                                            pc.activity.resetFocusPanel();
                                            pc.activity.zoomValueText.setVisibility(4);
                                            pc.activity.bottomPanelView.setVisibility(4);
                                            pc.activity.isProMode = true;
                                            pc.activity.bottomLinearLayout.animate().translationYBy(h).alpha(1.0f).setDuration(100L).start();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the overlay from view pixels to the renderer's normalized coordinates: x divided by
     * surfaceWidth, and y divided by surfaceHeight then flipped so 0 is the bottom. With a 1080 x
     * 1920 surface, origin (540, 480) and radius 216 give center (0.5, 0.75) and radius 0.2. The
     * circle's radius is divided by the width; the band height is divided by the height.
     */
    private void updateBlurCenter() {
        if (host.activity.isTiltShiftOn()) {
            LayoutAdjustable la = host.layoutAdjustable;
            float cx = la.origin.x;
            float cy = la.origin.y;
            float radius = la.zoomRadius;
            float normalizedRadius = radius / host.glRender.surfaceWidth;
            float normalizedX = cx / host.glRender.surfaceWidth;
            float normalizedY = cy / host.glRender.surfaceHeight;
            // Each value is written both to the renderer's own field and to the active blur
            // filter, which keeps the two in step.
            host.glRender.blurCenterX = normalizedX;
            host.glRender.blurCenterY = 1.0f - normalizedY;
            host.glRender.zoomRadius = normalizedRadius;
            host.glRender.zoomBlur.center[0] = normalizedX;
            host.glRender.zoomBlur.center[1] = host.glRender.blurCenterY;
            host.glRender.zoomBlur.radius = normalizedRadius;
        } else if (host.activity.isTiltLineShift()) {
            LayoutAdjustableAlt lla = host.layoutAdjustableAlt;
            float cx = lla.centerPoint.x;
            float cy = lla.centerPoint.y;
            float height = lla.tiltHeight;
            float normalizedHeight = height / host.glRender.surfaceHeight;
            float normalizedX = cx / host.glRender.surfaceWidth;
            float normalizedY = cy / host.glRender.surfaceHeight;
            host.glRender.blurCenterX = normalizedX;
            host.glRender.blurCenterY = 1.0f - normalizedY;
            host.glRender.tiltHeight = normalizedHeight;
            host.glRender.lineBlur.center[0] = normalizedX;
            host.glRender.lineBlur.center[1] = host.glRender.blurCenterY;
            host.glRender.lineBlur.tiltHeight = normalizedHeight;
        }
    }
}

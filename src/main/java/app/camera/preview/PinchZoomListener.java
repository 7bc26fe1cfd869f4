/*
 * Turns pinch gestures into camera zoom: each scale step marks the host as pinching, sets the
 * shared static scaling flag, sends the step's change to the controller and shows the new zoom as
 * an "x" label.
 */
package app.camera.preview;

import android.view.ScaleGestureDetector;

import app.camera.click.AppUtils;

import app.common.AppUtil;

public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CameraCallbacks host;

    public PinchZoomListener(CameraCallbacks host) {
        this.host = host;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        CameraCallbacks.scaling = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float delta = detector.getScaleFactor();
        this.host.pinching = true;
        // The scale factor is relative to the previous event, so subtracting 1 gives a signed
        // step: 1.05 becomes 0.05.
        this.host.controller.setZoom(delta - 1.0f);
        StringBuilder sb = AppUtil.newBuilder("x ");
        sb.append(AppUtils.formatZoom(this.host.getZoom()));
        this.host.activity.showMessage(sb.toString(), 18);
        CameraCallbacks.scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}

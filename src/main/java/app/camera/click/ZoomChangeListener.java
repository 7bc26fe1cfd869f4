/*
 * Applies a zoom value from the shutter button gesture. It sets the zoom on the inner controller,
 * shows the zoom read back from the camera as an "x " message, and hides the thumbnail and
 * switch-camera buttons.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

import app.camera.capture.CameraController;
import app.common.AppUtil;

public class ZoomChangeListener implements TakePhotoButton.OnZoomChangeListener {
    private final CameraMainActivity activity;

    public ZoomChangeListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(float value) {
        CameraMainActivity.refreshPreviewState(activity);
        // activity.cameraController must be non-null here; only its inner controller may be null,
        // which skips the zoom and the message.
        CameraController controller = activity.cameraController.controller;
        if (controller != null) {
            controller.setZoom(value);
            // The text shows the zoom read back through getZoom, not the raw value passed in.
            activity.showMessage(AppUtil.newBuilder("x ").append(AppUtils.formatZoom(activity.cameraController.getZoom())).toString(), 18);
        }
        // These views are hidden even when no controller was available.
        activity.thumbnailView.setVisibility(View.INVISIBLE);
        activity.switchCameraButton.setVisibility(View.INVISIBLE);
    }
}

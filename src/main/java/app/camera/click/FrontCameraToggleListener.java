/*
 * Each tap toggles the front camera zoom between two states, swapping the button icon and setting
 * the controller's zoom index to 15 for the 2x state or 0 for 1x. Nothing happens while
 * captureEnabled is false, or when neither zoomAt1x nor zoomAt2x is set.
 */
package app.camera.click;

import android.view.View;

import app.camera.capture.CameraController;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class FrontCameraToggleListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public FrontCameraToggleListener(CameraMainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (!CameraMainActivity.captureEnabled) {
            return;
        }

        // Each branch sets the two flags to opposite values, so exactly one is true after a tap.
        // The icon changes even when the controller is null.
        if (this.activity.zoomAt1x) {
            this.activity.zoomAt1x = false;
            this.activity.zoomAt2x = true;
            this.activity.frontZoomButton.setImageResource(R.drawable.ic_front_camera_faous_2x);
            CameraController cameraController = this.activity.cameraController.controller;
            if (cameraController != null) {
                cameraController.setZoomIndex(15);
            }
        } else if (this.activity.zoomAt2x) {
            this.activity.zoomAt1x = true;
            this.activity.zoomAt2x = false;
            this.activity.frontZoomButton.setImageResource(R.drawable.ic_front_camera_faous_1x);
            CameraController cameraController = this.activity.cameraController.controller;
            if (cameraController != null) {
                cameraController.setZoomIndex(0);
            }
        }
    }
}

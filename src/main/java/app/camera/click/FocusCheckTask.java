/*
 * Passes the activity's current rotation to the inner camera controller when the camera callbacks
 * report a rotation change. The update is skipped if either controller is missing.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

import app.camera.capture.CameraController;

public class FocusCheckTask implements Runnable {

    public final CameraMainActivity activity;

    public FocusCheckTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The null check on cameraController has to come first, because the rotation check is
        // called on it.
        if (activity.cameraController != null && activity.cameraController.isRotationChanged(activity.rotation)) {
            CameraController camera = activity.cameraController.controller;
            if (camera != null) {
                camera.updateRotation(activity.rotation);
            }
        }
    }
}

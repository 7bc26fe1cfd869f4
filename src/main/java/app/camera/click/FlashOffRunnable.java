/*
 * Turns the camera flash off when run, but only if the camera controller exists, reports support
 * for the "flash_off" mode and has its inner controller set; in any other case it does nothing.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

/**
 * Runnable that applies the "flash_off" setting when it is supported.
 */
public class FlashOffRunnable implements Runnable {
    public final CameraMainActivity activity;

    public FlashOffRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraController != null) {
            if (activity.cameraController.supportsFlashMode("flash_off")) {
                if (activity.cameraController.controller != null) {
                    activity.cameraController.controller.setFlashMode("flash_off");
                }
            }
        }
    }
}

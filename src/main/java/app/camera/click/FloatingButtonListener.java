/*
 * Keeps a reference to the main camera activity for the floating camera button's click callback
 * type.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.FloatingCameraButton;

public class FloatingButtonListener implements FloatingCameraButton.ClickCallback {

    public final CameraMainActivity activity;

    public FloatingButtonListener(CameraMainActivity activity) {
        this.activity = activity;
    }
}

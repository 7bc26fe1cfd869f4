package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

/**
 * Keeps the activity reference; this class defines no callback bodies.
 */
public class TakePhotoButtonListener implements TakePhotoButton.ButtonListener {
    private final CameraMainActivity activity;

    public TakePhotoButtonListener(CameraMainActivity activity) {
        this.activity = activity;
    }

}

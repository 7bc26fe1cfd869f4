package app.camera.click;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

import app.settings.AppSettings;

/**
 * Holding the shutter in short-video mode records while the finger stays down;
 * RecordButtonTouchListener ends it on release.
 */
public class TakePhotoButtonListener implements TakePhotoButton.ButtonListener {
    private final CameraMainActivity activity;

    public TakePhotoButtonListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onHold() {
        if (AppSettings.level != 5 || activity.isRecording || !CameraMainActivity.isCameraOpened) {
            return false;
        }
        CameraApplication.isRecordPressed = true;
        activity.startRecording();
        return true;
    }
}

/*
 * Handles a switch-camera click by resetting the preview layout and hiding the tip text, then
 * choosing between doing nothing, switching camera facing or re-applying camera parameters.
 */
package app.camera.click;

import android.view.View;

import app.camera.util.AppCheckUtils;
import app.settings.AppSettings;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

/**
 * Click listener for the switch-camera (front/back toggle) button.
 */
public class SwitchCameraClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public SwitchCameraClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CameraMainActivity.resetPreviewLayout(activity);
        activity.hideTipText();

        // If AppCheckUtils reports the switch button id as usable, nothing more happens.
        // Otherwise, unless recording at AppSettings.level 4, the facing is switched with argument
        // 0 only while captureEnabled is set, and any exception is ignored. Recording at level 4
        // re-applies camera parameters instead.
        if (AppCheckUtils.isUsable(R.id.switch_camera)) {
            // Nothing to do
        } else if (!activity.isRecording || AppSettings.level != 4) {
            try {
                if (CameraMainActivity.captureEnabled) {
                    CameraMainActivity.switchCameraFacing(activity, 0);
                }
            } catch (Exception e) {
                // ignore
            }
        } else {
            activity.applyCameraParameters();
        }
    }
}

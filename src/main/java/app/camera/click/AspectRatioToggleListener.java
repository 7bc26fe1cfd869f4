package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.settings.AppSettings;

public class AspectRatioToggleListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public AspectRatioToggleListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only when AppSettings.level is 3 and capture is enabled; otherwise the click is
        // ignored.
        if (AppSettings.level == 3 && CameraMainActivity.captureEnabled) {
            CameraMainActivity cameraMainActivity = this.activity;
            // Hidden controls are shown first, and a pending flash is dropped.
            if (cameraMainActivity.isControlsHidden) {
                cameraMainActivity.showControls();
                CameraMainActivity cameraMainActivity2 = this.activity;
                if (cameraMainActivity2.flashPending) {
                    cameraMainActivity2.flashPending = false;
                }
            }
            CameraMainActivity cameraMainActivity3 = this.activity;
            // When deleteRequested is set, the effect panel is clicked before the ratio changes.
            if (cameraMainActivity3.deleteRequested && cameraMainActivity3.effectDeleteButton != null) {
                this.activity.effectDeleteButton.performClick();
            }
            // Toggles between full screen and 4:3. Both branches clear isExitPending before
            // resetting the preview.
            if (!CameraMainActivity.isRatioFullScreen) {
                this.activity.fullScreenButton.setImageResource(R.drawable.ic_ratio_fs);
                CameraMainActivity.isRatioFullScreen = true;
                CameraMainActivity cameraMainActivity4 = this.activity;
                cameraMainActivity4.isExitPending = false;
                cameraMainActivity4.resetPreviewState();
                return;
            }
            this.activity.fullScreenButton.setImageResource(R.drawable.ic_ratio_4x3);
            CameraMainActivity.isRatioFullScreen = false;
            CameraMainActivity cameraMainActivity5 = this.activity;
            cameraMainActivity5.isExitPending = false;
            cameraMainActivity5.resetPreviewState();
        }
    }
}

/*
 * Switches the preview between full-screen and 4:3 ratio. This only happens when AppSettings.level
 * is 3 and capture is enabled; any other click does nothing. The static isRatioFullScreen flag
 * holds the current mode, and the button icon is set to match the new mode. Both branches clear
 * isExitPending and call resetPreviewState, so the preview is rebuilt for the new ratio.
 */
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
        if (AppSettings.level == 3 && CameraMainActivity.captureEnabled) {
            // If the controls are hidden, they are brought back and any pending flash flag is
            // cleared before the ratio changes.
            if (this.activity.isControlsHidden) {
                this.activity.showControls();
                if (this.activity.flashPending) {
                    this.activity.flashPending = false;
                }
            }
            if (this.activity.deleteRequested && this.activity.effectDeleteButton != null) {
                this.activity.effectDeleteButton.performClick();
            }
            if (!CameraMainActivity.isRatioFullScreen) {
                this.activity.fullScreenButton.setImageResource(R.drawable.ic_ratio_fs);
                CameraMainActivity.isRatioFullScreen = true;
                this.activity.isExitPending = false;
                this.activity.resetPreviewState();
                return;
            }
            this.activity.fullScreenButton.setImageResource(R.drawable.ic_ratio_4x3);
            CameraMainActivity.isRatioFullScreen = false;
            this.activity.isExitPending = false;
            this.activity.resetPreviewState();
        }
    }
}

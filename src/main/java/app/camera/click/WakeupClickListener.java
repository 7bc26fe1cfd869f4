/*
 * Wakes the camera screen from sleep mode on a tap. It resumes the preview, hides the sleep
 * overlay, cancels pending sleep messages, records the tap time and logs an event.
 */
package app.camera.click;

import android.view.View;

import app.camera.capture.CameraController;
import app.camera.util.AppCheckUtils;

import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;

public class WakeupClickListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public WakeupClickListener(CameraMainActivity cameraMainActivity) {
        this.activity = cameraMainActivity;
    }

    @Override
    public void onClick(View view) {
        // The preview is resumed before the in-use check, so it restarts even when that check ends
        // the handler early.
        if (this.activity.cameraController != null) {
            CameraController cameraController = this.activity.cameraController.controller;
            if (cameraController != null) {
                cameraController.resumePreview();
            }
        }

        if (AppCheckUtils.isCameraInUse(this.activity.appContext)) {
            return;
        }

        // Hiding the overlay, resetting the sleep timer and logging happen only when isCameraInUse
        // returns false.
        this.activity.sleepModeOverlay.setVisibility(View.GONE);
        // Drops queued MSG_SLEEP messages and stamps this tap as the latest user activity.
        this.activity.sleepHandler.removeMessages(CameraMainActivity.MSG_SLEEP);
        this.activity.lastTapTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this.activity, "main_click_wakeup");
    }
}

/*
 * Applies an exposure compensation step to the camera and then shows the exposure controls. The
 * step is an offset from the camera's minimum compensation, and the seek bar progress is set to
 * the same offset, so the bar and the camera value match. Because it changes views, it has to run
 * on the main thread.
 */
package app.camera.click;

import android.view.View;
import android.widget.Toast;

import app.camera.capture.CameraController;
import app.common.AppUtil;
import app.toast.ToastUtil;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class ExposureRunnable implements Runnable {

    public final CameraMainActivity activity;
    /**
     * This is the offset above the minimum compensation; a value of 0 is treated specially and
     * becomes 6.
     */
    public final int compensation;


    public ExposureRunnable(CameraMainActivity cameraMainActivity, int exposureCompensation) {
        this.activity = cameraMainActivity;
        this.compensation = exposureCompensation;
    }

    @Override
    public void run() {
        CameraController cameraController;
        String exposureCompensationFailedMessage;
        // Either missing controller ends the run before any UI change. A null capability result,
        // by contrast, still falls through to the UI updates below.
        if (this.activity.cameraController == null) {
            return;
        }

        cameraController = this.activity.cameraController.controller;
        if (cameraController == null) {
            return;
        }

        CameraController.ExposureRange exposureRange = cameraController.getCameraCapabilities();
        if (exposureRange != null) {
            int minCompensation = exposureRange.minExposureCompensation;
            // Example: a minimum of -12 with compensation 4 sets -8 and progress 4, while
            // compensation 0 sets -6 and progress 6.
            if (this.compensation == 0) {
                // The value is written only while holding the controller's monitor and only when
                // previewReady is true.
                synchronized (cameraController) {
                    if (cameraController.previewReady) {
                        try {
                            cameraController.setExposureCompensation(minCompensation + 6);
                        } catch (RuntimeException e) {
                            // A failure to set the value becomes a short toast. Any error while
                            // showing that toast is ignored, so the seek bar and buttons still
                            // update.
                            try {
                                exposureCompensationFailedMessage = this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation);
                                ToastUtil.makeText(this.activity, exposureCompensationFailedMessage, Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                            }
                        }
                    }
                }

                this.activity.exposureSeekBar.setProgress(6);
            } else {
                synchronized (cameraController) {
                    if (cameraController.previewReady) {
                        try {
                            cameraController.setExposureCompensation(minCompensation + this.compensation);
                        } catch (RuntimeException e) {
                            try {
                                exposureCompensationFailedMessage = this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation);
                                ToastUtil.makeText(this.activity, exposureCompensationFailedMessage, Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                            }
                        }
                    }
                }

                this.activity.exposureSeekBar.setProgress(this.compensation);
            }
        }

        // The LED button is marked selected and tinted with the accent color, and the seek bar
        // with its two icons takes the place of the lock button.
        this.activity.ledButton.setSelected(true);
        this.activity.ledButton.setImageResource(R.drawable.ic_led_on);
        AppUtil.tintImageView(this.activity, R.color.hw_accent_color, this.activity.ledButton);
        this.activity.exposureSeekBar.setVisibility(View.VISIBLE);
        this.activity.exposureLockButton.setVisibility(View.INVISIBLE);
        this.activity.exposureIconLow.setVisibility(View.VISIBLE);
        this.activity.exposureIconHigh.setVisibility(View.VISIBLE);
    }
}

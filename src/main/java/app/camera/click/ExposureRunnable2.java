/*
 * Applies an exposure compensation step counted up from the camera's minimum and moves the
 * exposure seek bar to the same step. It acts only when the controllers and capabilities exist and
 * the activity's exposureChanged flag is set.
 */
package app.camera.click;

import android.widget.Toast;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.camera.capture.CameraController;
import app.toast.ToastUtil;

/** Sets the exposure compensation to the lowest value plus an offset (4 when the offset is 0).
 */
public class ExposureRunnable2 implements Runnable {
    public final CameraMainActivity activity;
    public final int exposureOffset;

    public ExposureRunnable2(CameraMainActivity activity, int exposureOffset) {
        this.activity = activity;
        this.exposureOffset = exposureOffset;
    }

    @Override
    public void run() {
        if (activity.cameraController != null) {
            CameraController cameraController = activity.cameraController.controller;
            if (cameraController != null) {
                CameraController.ExposureRange range = cameraController.getCameraCapabilities();
                if (range != null && activity.exposureChanged) {

                    // With a minimum of -12, offset 0 sets compensation -8 and moves the seek bar
                    // to 4.
                    if (exposureOffset == 0){
                        // The readiness check and the call run while holding the controller's
                        // monitor, so they do not interleave with other code that locks the same
                        // controller. When the preview is not ready the camera is left unchanged,
                        // but the seek bar below still moves.
                        synchronized (cameraController) {
                            if (cameraController.previewReady) {
                                try {
                                    cameraController.setExposureCompensation(range.minExposureCompensation + 4);
                                } catch (RuntimeException e){
                                    try {
                                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e1){

                                    }
                                }
                            }
                        }
                        activity.exposureSeekBar.setProgress(4);
                    } else {
                        synchronized (cameraController) {
                            if (cameraController.previewReady) {
                                try {
                                    // For example, a minimum of -12 and an offset of 6 give -6,
                                    // and the seek bar goes to 6.
                                    cameraController.setExposureCompensation(range.minExposureCompensation + exposureOffset);
                                } catch (RuntimeException e){
                                    try {
                                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e1){

                                    }
                                }
                            }
                        }
                        activity.exposureSeekBar.setProgress(exposureOffset);
                    }
                }
            }
        }


    }

}

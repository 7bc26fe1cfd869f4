/*
 * Ends recording when the shutter is released. When a hold was started by TakePhotoButtonListener,
 * it restores the record icon and stops either right away or at the 1.9 s mark, depending on how
 * long recording ran. When no hold is flagged, it stops at once. When touch is disabled, it resets
 * the capture counters and the photo count text instead.
 */
package app.camera.click;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.one.hw.camera.R;

public class RecordButtonTouchListener implements TakePhotoButton.OnRecordTouchListener {
    private final CameraMainActivity activity;

    public RecordButtonTouchListener(CameraMainActivity activity) {
        this.activity = activity;
    }


    public void onRecordTouch(MotionEvent paramMotionEvent) {

        // Collage mode and disabled touch both skip stopping and go to the reset below.
        if (CameraApplication.isTouchEnabled && !activity.isCollageMode) {

            if (CameraApplication.isRecordPressed) {
                // Clear the flag first so that a later touch takes the plain stop path.
                CameraApplication.isRecordPressed = false;


                if (activity.takePhotoButton != null) {

                    // A ratio of 2.0 picks ic_record_s8; 16:9 is about 1.78 and picks ic_record.
                    if (CameraMainActivity.screenAspectRatio > 1.8) {
                        activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                    } else {
                        activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                    }
                }

                // Stop right away after 1.2 to 10 s of recording, else stop once 1.9 s have passed
                if ((System.currentTimeMillis() - activity.recordStartTime) >= 1200 && (System.currentTimeMillis() - activity.recordStartTime <= 10000)) {


                    activity.cancelTimers();
                    activity.stopRecording();


                    if (activity.cameraController != null) {
                        activity.cameraController.onRecordingStopped();
                    }
                    return;
                }

                // For example, after 500 ms of recording the delay is 1900 - 500 = 1400 ms, so the
                // stop lands 1.9 s after the start.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraMainActivity.isFeatureEnabled(activity);


                        activity.cancelTimers();
                        activity.stopRecording();


                        if (activity.cameraController != null) {
                            activity.cameraController.onRecordingStopped();
                        }
                    }
                }, 1900 - (System.currentTimeMillis() - activity.recordStartTime));
                return;
            }

            // Drop any queued progress message with this id before stopping, so it does not run
            // after recording has ended.
            activity.progressHandler.removeMessages(275);


            activity.cancelTimers();
            activity.stopRecording();
            CameraMainActivity.isFeatureEnabled(activity);
            return;
        }


        // moreItems must have at least one entry. Because of the inner collage check, the reset
        // only runs when touch is disabled outside collage mode.
        if (!activity.isCapturing && !activity.moreItems.get(0).equals("hdr_on")) {
            if (!activity.isCollageMode) {
                activity.isThirdPartyCapture = false;
                activity.delayCounter = 0;
                CameraApplication.isFocusLocked = false;
                activity.photoCountText.setText("");
                activity.photoCountText.setVisibility(View.GONE);
            }
        }
    }
}

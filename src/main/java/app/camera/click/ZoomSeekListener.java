/*
 * Applies a zoom picked on the bubble seek bar. It finds the camera zoom step whose ratio matches
 * the selected value, sets that step and updates both zoom labels, then schedules the seek bar to
 * hide.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;

public class ZoomSeekListener implements BubbleSeekBar.OnProgressSelectedListener {
    public final CameraMainActivity activity;
    public final int count;
    public final int baseIndex;

    public ZoomSeekListener(CameraMainActivity activity, int count, int baseIndex) {
        this.activity = activity;
        this.count = count;
        this.baseIndex = baseIndex;
    }

    @Override
    public void onZoomProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        int offset = 0;
        // Checks count + 1 indices, baseIndex through baseIndex + count; for example, baseIndex 10
        // and count 3 test 10 to 13. A ratio within 0.01 of progressFloat counts as a match, and
        // every match is applied in turn, so the last one wins.
        while (offset <= count) {
            // An exception on one index skips only that index, and the loop goes on.
            try {
                if (activity.cameraController != null && Math.abs(progressFloat - activity.cameraController.getZoomRatio(baseIndex + offset)) < 0.01f) {
                    activity.cameraController.controller.setZoomIndex(baseIndex + offset);
                    String zoomRatio = String.valueOf(CameraMainActivity.roundToOneDecimal(activity, activity.cameraController.getZoomRatio(baseIndex + offset)));
                    // A rounded ratio of 0.0 is shown as 0.
                    if (zoomRatio.equals("0.0")) {
                        zoomRatio = "0";
                    }
                    if (activity.proZoomValue != null) {
                        activity.proZoomValue.setText(zoomRatio);
                    }
                    if (activity.zoomValueText != null) {
                        activity.zoomValueText.setText(zoomRatio);
                    }
                }
            } catch (Exception e) {
            }
            offset++;
        }
        // The hide task is scheduled after every change, even when no index matched.
        activity.scheduleHideTask(activity.new HideSeekBarTask(null));
    }
}

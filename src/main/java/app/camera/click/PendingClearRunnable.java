/*
 * Runnable that clears the activity's cameraState when run, and does nothing if that state is null
 * at that moment.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

public class PendingClearRunnable implements Runnable {
    public final CameraMainActivity activity;

    public PendingClearRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraState != null) activity.cameraState.clear();
    }
}

/*
 * Sets the activity's pending flag back to false when run; it holds only the activity reference
 * and changes no other state.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

/**
 * Runnable that clears the activity's pending flag.
 */
public class ClearPendingRunnable implements Runnable {
    public final CameraMainActivity activity;

    public ClearPendingRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pending = false;
    }
}

package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

import java.util.TimerTask;

/**
 * Fires the shutter on the UI thread, but only while countdownTask is still set.
 */
public class AutoHideTimerTask extends TimerTask {
    public final CameraMainActivity activity;

    public AutoHideTimerTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.countdownTask != null) {
                activity.onShutterClick();
            }
        });
    }
}

package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

import java.util.TimerTask;

/**
 * Each second on the UI thread, while countdownTask is still set: counts the self-timer label
 * down, and fires the shutter once it reaches zero.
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
                if (--activity.delayCounter > 0) {
                    activity.photoCountText.setText(String.valueOf(activity.delayCounter));
                    return;
                }
                cancel();
                activity.onShutterClick();
            }
        });
    }
}

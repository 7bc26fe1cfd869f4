/*
 * When run, shows a short toast with the stored message for the activity, swallowing any exception
 * from building or showing it.
 */
package app.camera.click;

import android.widget.Toast;

import com.camera.function.main.ui.CameraMainActivity;

import app.toast.ToastUtil;

public class ToastTask implements Runnable {

    public final CameraMainActivity activity;
    /**
     * Text passed unchanged to the toast.
     */
    public final String message;

    public ToastTask(CameraMainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            ToastUtil.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Intentionally empty - exceptions are silently ignored
        }
    }
}

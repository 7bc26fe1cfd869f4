/*
 * Holds a CameraMainActivity reference as a CameraCallbacks.Callback and declares no callback
 * methods of its own.
 */
package app.camera.click;

import app.camera.preview.CameraCallbacks;

import com.camera.function.main.ui.CameraMainActivity;

public class ActivityBindingListener implements CameraCallbacks.Callback {
    public final CameraMainActivity activity;

    public ActivityBindingListener(CameraMainActivity activity) {
        this.activity = activity;
    }
}

/*
 * Connects the main camera activity to the preview's tap callback type; the class body only stores
 * that activity.
 */
package app.camera.click;

import app.camera.preview.CameraCallbacks;
import com.camera.function.main.ui.CameraMainActivity;

public class CameraMainListener implements CameraCallbacks.TapCallback {
    public final CameraMainActivity activity;

    public CameraMainListener(CameraMainActivity activity) {
        this.activity = activity;
    }
}

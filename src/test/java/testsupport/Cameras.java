package testsupport;

import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera as the device: camera 0 at the back (turned 90 degrees), camera 1 at the front (270). */
public final class Cameras {
    public static void addRearAndFront() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }
}

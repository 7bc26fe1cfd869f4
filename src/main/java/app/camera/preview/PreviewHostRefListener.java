/*
 * Implements PreviewHostRef by keeping a fixed reference to the given CameraCallbacks host.
 */
package app.camera.preview;

public class PreviewHostRefListener implements CameraCallbacks.PreviewHostRef {
    public final CameraCallbacks host;

    public PreviewHostRefListener(CameraCallbacks host) {
        this.host = host;
    }
}

/*
 * Keeps a fixed CameraCallbacks host that ViewSizeTask reads views and listeners from.
 */
package app.camera.preview;

public class PreviewEventListener implements CameraCallbacks.PreviewEventSink {
    public final CameraCallbacks host;

    public PreviewEventListener(CameraCallbacks host) {
        this.host = host;
    }
}

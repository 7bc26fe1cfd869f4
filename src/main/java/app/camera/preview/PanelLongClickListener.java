/*
 * Reports every long press on the preview as consumed by returning true, whether or not a pinch is
 * in progress or a tap callback is set.
 */
package app.camera.preview;

import android.view.View;

import app.camera.click.CameraMainListener;

/**
 * 长按事件监听器
 */
public class PanelLongClickListener implements View.OnLongClickListener {
    public final CameraCallbacks host;

    public PanelLongClickListener(CameraCallbacks owner) {
        this.host = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        if (host.scaleDetector.isInProgress()) {
            return true;
        }

        if (host.tapCallback != null) {
            CameraMainListener pc = (CameraMainListener) host.tapCallback;
        }

        return true;
    }
}

package com.camera.function.main.ui;

/**
 * Told the preview's offset when a 16:9 preview is taller than the screen (ViewSizeTask): the
 * preview moves up by it so its middle stays in the middle of the screen.
 */
public class CameraMainActivityListener {
    public final CameraMainActivity activity;

    public CameraMainActivityListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    public void onSizeChanged(int offset) {
        activity.glRootView.setTranslationY(-offset);
    }
}

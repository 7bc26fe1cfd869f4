/*
 * Makes the take-photo button, thumbnail, switch-camera button, bottom bar and indicator layout
 * visible again when run. Each of the first four is skipped when null. The indicator layout is
 * looked up by id on every run and must exist, since a null result from findViewById would throw.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

/**
 * Runnable that re-shows the hidden UI elements.
 */
public class ShowViewsRunnable implements Runnable {
    public final CameraMainActivity activity;

    public ShowViewsRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.takePhotoButton != null) {
            activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
        if (activity.thumbnailView != null) {
            activity.thumbnailView.setVisibility(View.VISIBLE);
        }
        if (activity.switchCameraButton != null) {
            activity.switchCameraButton.setVisibility(View.VISIBLE);
        }
        if (activity.bottomBar != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
    }
}

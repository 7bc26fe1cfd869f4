/*
 * Passes every click to the static CameraMainActivity.toggleVideoSpeed with the stored activity;
 * the clicked view is not used.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;

public class CameraMainActionListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public CameraMainActionListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CameraMainActivity.toggleVideoSpeed(this.activity);
    }
}

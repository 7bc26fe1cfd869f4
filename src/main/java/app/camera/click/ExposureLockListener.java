/*
 * Toggles exposure lock from its button. A tap on a selected button hands off to the activity's
 * reset. Otherwise the tap marks the button locked, hides the exposure slider and its two icons,
 * locks exposure on the camera controller and shows a message.
 */
package app.camera.click;

import android.content.res.Resources;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class ExposureLockListener implements View.OnClickListener {

    public final CameraMainActivity activity;

    public ExposureLockListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Selected means locked, so a second tap undoes the lock and skips everything below.
        if (activity.exposureLockButton.isSelected()) {
            activity.resetExposureUi();
            return;
        }

        activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
        activity.exposureLockButton.setSelected(true);

        // Both branches hide the same three views. The branch for a render that is not locked also
        // clears any existing exposure lock first.
        if (activity.glRender.isLocked) {
            activity.exposureSeekBar.setVisibility(View.INVISIBLE);
            activity.exposureIconLow.setVisibility(View.INVISIBLE);
            activity.exposureIconHigh.setVisibility(View.INVISIBLE);
        } else {
            if (activity.isExposureLocked()) {
                activity.unlockExposure();
            }
            activity.exposureSeekBar.setVisibility(View.INVISIBLE);
            activity.exposureIconLow.setVisibility(View.INVISIBLE);
            activity.exposureIconHigh.setVisibility(View.INVISIBLE);
        }

        // Runs on both branches after the views are hidden.
        activity.cameraController.lockExposure();

        Resources res = activity.getResources();
        activity.showMessage(res.getString(R.string.exposure_lock), 18);
    }
}

/*
 * Back button of the settings screen. With one fragment left on the back stack it finishes the
 * activity with the out animation; otherwise it pops the top fragment and resets the title to the
 * settings title.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraSettingsActivity;
import com.camera.one.hw.camera.R;

public class SettingsBackClickListener implements View.OnClickListener {
    public final CameraSettingsActivity activity;

    public SettingsBackClickListener(CameraSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        } else {
            activity.getFragmentManager().popBackStack();
            activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
        }
    }
}

/*
 * Toggles collageLayout. If it is null or not visible, hidden controls are shown, the layout is
 * made visible and the record options are updated. If it is visible, it is hidden and flashPending
 * is cleared.
 */
package app.camera.click;

import android.view.View;
import android.widget.LinearLayout;

import com.camera.function.main.ui.CameraMainActivity;

public class PanelToggleListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public PanelToggleListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LinearLayout linearLayout = this.activity.collageLayout;
        // A null collageLayout takes the show path. The second null check there avoids a crash, so
        // only showControls and updateRecordOptionVisibility take effect.
        if (linearLayout == null || linearLayout.getVisibility() != View.VISIBLE) {
            if (this.activity.isControlsHidden) {
                this.activity.showControls();
            }
            LinearLayout linearLayout2 = this.activity.collageLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.VISIBLE);
            }
            CameraMainActivity.updateRecordOptionVisibility(this.activity);
            return;
        }
        this.activity.collageLayout.setVisibility(View.GONE);
        if (this.activity.flashPending) {
            this.activity.flashPending = false;
        }
    }
}

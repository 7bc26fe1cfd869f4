/*
 * Cycles the activity's capture delay mode on each tap in the order 0, 1, 2, 3 and back to 0. Each
 * step logs an analytics event for the new mode and sets the matching icon on the collage button.
 * The tap then resets the delayed capture controller and passes its collage mode to its indicator
 * view.
 */
package app.camera.click;

import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

public class CollageClickListener implements View.OnClickListener {

    public final CameraMainActivity activity;

    public CollageClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A mode outside 0..3 matches no branch, so the mode and icon stay as they are, but the
        // controller is still reset below.
        if (activity.captureDelayMode == 2) {
            MobclickAgent.onEvent(activity, "collage_click_2s");
            activity.captureDelayMode = 3;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        } else if (activity.captureDelayMode == 3) {
            MobclickAgent.onEvent(activity, "collage_click_manual");
            activity.captureDelayMode = 0;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        } else if (activity.captureDelayMode == 0) {
            MobclickAgent.onEvent(activity, "collage_click_125ms");
            activity.captureDelayMode = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        } else if (activity.captureDelayMode == 1) {
            MobclickAgent.onEvent(activity, "collage_click_500ms");
            activity.captureDelayMode = 2;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        // The reset and the indicator update run on every tap, whichever branch ran.
        CollageController controller = activity.delayedCaptureController;
        controller.reset();
        controller.indicatorView.setCollageFlag(controller.collageMode);
    }
}

/*
 * Opens the settings screen from the main camera screen. When capture is enabled it cancels a
 * running countdown, stops recording and logs the click. Unless the popup view is showing, it then
 * starts CameraSettingsActivity with the camera facing and collage flags.
 */
package app.camera.click;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CameraSettingsActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.camera.util.ScreenUtil;

public class SettingsClickListener implements View.OnClickListener
{
    public final CameraMainActivity activity;

    public SettingsClickListener(CameraMainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        if (!CameraMainActivity.captureEnabled)
            return;

        if (this.activity.isTimerCountingDown())
            this.activity.cancelCountdown();

        // Recording is stopped even when the popup then blocks the launch.
        this.activity.stopRecording();
        MobclickAgent.onEvent(this.activity, "main_click_setting");

        if (!ScreenUtil.isShowing(this.activity.popupView))
        {
            Intent intent = new Intent(this.activity, CameraSettingsActivity.class);
            intent.putExtra("isCameraFacingFront", this.activity.glRender.frontFacing);
            intent.putExtra("isCollageMode", this.activity.isCollageMode);
            // With CLEAR_TOP, if settings is already in the task, the activities above it are
            // closed instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            // Plays the custom enter animation with no exit animation for this screen.
            this.activity.overridePendingTransition(R.anim.activity_in, 0);
        }
    }
}

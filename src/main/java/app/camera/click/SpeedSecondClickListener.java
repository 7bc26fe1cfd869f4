/*
 * Selects the second of three video speed options. The normal label gets the item background and
 * black text, and the other two labels are cleared to white text. Of the three static speed flags,
 * only isSpeedSecond is set, matching the other two speed listeners.
 */
package app.camera.click;

import android.graphics.Color;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class SpeedSecondClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public SpeedSecondClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Background resource 0 removes the highlight left by another speed option.
        activity.speedFasterText.setBackgroundResource(0);
        activity.speedNormalText.setBackgroundResource(R.drawable.video_speed_item_bg);
        activity.speedSlowerText.setBackgroundResource(0);

        activity.speedFasterText.setTextColor(Color.WHITE);
        activity.speedNormalText.setTextColor(Color.BLACK);
        activity.speedSlowerText.setTextColor(Color.WHITE);

        CameraMainActivity.isSpeedFirst = false;
        CameraMainActivity.isSpeedSecond = true;
        CameraMainActivity.isSpeedThird = false;
    }
}

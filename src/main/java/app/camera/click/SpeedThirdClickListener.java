/*
 * Selects the third of three video speed options. The slower label gets the item background and
 * black text, and the other two labels are cleared to white text. Of the three static speed flags,
 * only isSpeedThird is set, keeping them mutually exclusive with the other listeners.
 */
package app.camera.click;

import android.graphics.Color;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class SpeedThirdClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public SpeedThirdClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Background resource 0 removes any earlier highlight.
        activity.speedFasterText.setBackgroundResource(0);
        activity.speedNormalText.setBackgroundResource(0);
        activity.speedSlowerText.setBackgroundResource(R.drawable.video_speed_item_bg);

        activity.speedFasterText.setTextColor(Color.WHITE);
        activity.speedNormalText.setTextColor(Color.WHITE);
        activity.speedSlowerText.setTextColor(Color.BLACK);

        CameraMainActivity.isSpeedFirst = false;
        CameraMainActivity.isSpeedSecond = false;
        CameraMainActivity.isSpeedThird = true;
    }
}

/*
 * Selects the first of three video speed options. It marks the faster label with the item
 * background and black text, and gives the other two no background and white text. Each of the
 * three speed listeners sets exactly one static speed flag, so the flags stay mutually exclusive.
 */
package app.camera.click;

import android.graphics.Color;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class SpeedFirstClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public SpeedFirstClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.speedFasterText.setBackgroundResource(R.drawable.video_speed_item_bg);
        // Background resource 0 removes any background from the view.
        activity.speedNormalText.setBackgroundResource(0);
        activity.speedSlowerText.setBackgroundResource(0);

        activity.speedFasterText.setTextColor(Color.BLACK);
        activity.speedNormalText.setTextColor(Color.WHITE);
        activity.speedSlowerText.setTextColor(Color.WHITE);

        CameraMainActivity.isSpeedFirst = true;
        CameraMainActivity.isSpeedSecond = false;
        CameraMainActivity.isSpeedThird = false;
    }
}

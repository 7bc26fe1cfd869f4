/*
 * Opens the preview screen for a clip just recorded, passing its file path and the elapsed
 * recording time, and logs an analytics event.
 */
package app.camera.click;

import android.content.Intent;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.CameraShowVideoActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

/** Opens a recorded short video in CameraShowVideoActivity.
 */
public class ShortVideoStarter implements Runnable {
    public final CameraMainActivity activity;
    public final String videoPath;

    public ShortVideoStarter(CameraMainActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        // Milliseconds are divided as integers before rounding, so the extra holds truncated whole
        // seconds: 4,700 ms gives 4.
        long duration = System.currentTimeMillis() - activity.recordStartTime;
        Intent intent = new Intent(activity, CameraShowVideoActivity.class);
        intent.putExtra("video_time", Math.round(duration/1000));
        intent.putExtra("saved_media_file", videoPath);
        // CLEAR_TOP clears the activities above an existing instance of the preview screen instead
        // of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        MobclickAgent.onEvent(activity, "main_click_shortvideo");
    }

}

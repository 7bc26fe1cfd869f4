package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

/**
 * Click handler of the FHD, HD and 1:1 rows of the video size panel: as the VGA row, it stores the
 * size for the camera in use with its change flag, and the preview, icons and labels follow it
 * (resetPreviewState -> updateVideoSizeUi).
 */
public class VideoSizeItemListener implements View.OnClickListener {
    private final CameraMainActivity activity;
    private final String size;

    public VideoSizeItemListener(CameraMainActivity activity, String size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onClick(View view) {
        activity.collageLayout.setVisibility(View.GONE);
        activity.uhdItemIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.vgaItemIcon.setImageResource(R.drawable.ic_video_item_vga);
        String camera = activity.glRender.frontFacing ? "front" : "rear";
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .edit().putBoolean("change_" + camera + "_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putString(camera + "_camera_video_size", size).apply();
        activity.isExitPending = false;
        activity.resetPreviewState();
    }
}

/*
 * Switches the video size to VGA from the size menu. It hides the collage layout and sets the size
 * button to the VGA icon. The four other size items get plain icons and white labels, while VGA
 * gets its selected icon and the accent tint. The choice and a changed flag are then saved for
 * whichever camera, front or rear, is active, after which the preview state is reset.
 */
package app.camera.click;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.common.AppUtil;

public class VideoSizeResetListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public VideoSizeResetListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collageLayout.setVisibility(View.GONE);
        activity.videoSizeButton.setImageResource(R.drawable.ic_video_vga);

        // Each non-VGA item is reset to white, so a highlight from an earlier choice does not stay
        // on.
        activity.uhdItemIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.uhdItemIcon.setColorFilter(Color.WHITE);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.fhdItemIcon.setColorFilter(Color.WHITE);
        activity.square1x1ItemIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.square1x1ItemIcon.setColorFilter(Color.WHITE);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdItemIcon.setColorFilter(Color.WHITE);
        // Only VGA uses the _sel drawable and the accent colour, marking it as the current choice.
        activity.vgaItemIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
        AppUtil.tintImageView(activity, R.color.hw_accent_color, activity.vgaItemIcon);

        activity.uhdLabel.setTextColor(Color.WHITE);
        activity.fhdLabel.setTextColor(Color.WHITE);
        activity.hdLabel.setTextColor(Color.WHITE);
        activity.square1x1Label.setTextColor(Color.WHITE);
        AppUtil.applyAccentTextTint(activity, R.color.hw_accent_color, activity.vgaLabel);

        // Store the VGA size for the front or the rear camera
        if (activity.glRender.frontFacing) {
            // Both contexts belong to the same app, so these two writes go to the same default
            // preferences file. The flag and the size string each use keys specific to the front
            // or rear camera.
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("rear_camera_video_size", "video_size_vga").apply();
        }

        // The pending-exit flag is cleared before the preview is reset.
        activity.isExitPending = false;
        activity.resetPreviewState();
    }
}

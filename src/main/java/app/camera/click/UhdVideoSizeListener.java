/*
 * Selects UHD as the rear-camera video size. It hides collageLayout, sets the size button to the
 * UHD icon and highlights the UHD item in the accent colour while resetting the other four items.
 * It then saves the choice and rebuilds the preview.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.common.AppUtil;

public class UhdVideoSizeListener implements View.OnClickListener {
    public final CameraMainActivity activity;

    public UhdVideoSizeListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.collageLayout.setVisibility(View.GONE);
        this.activity.videoSizeButton.setImageResource(R.drawable.ic_video_uhd);
        // UHD gets its selected icon tinted with hw_accent_color. FHD, 1:1, HD and VGA get their
        // normal icons with a -1 colour filter, and their labels get -1 text colour, so only UHD
        // looks selected.
        this.activity.uhdItemIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
        AppUtil.tintImageView(this.activity, R.color.hw_accent_color, this.activity.uhdItemIcon);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.fhdItemIcon.setColorFilter(-1);
        this.activity.square1x1ItemIcon.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.square1x1ItemIcon.setColorFilter(-1);
        this.activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.hdItemIcon.setColorFilter(-1);
        this.activity.vgaItemIcon.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.vgaItemIcon.setColorFilter(-1);
        AppUtil.applyAccentTextTint(this.activity, R.color.hw_accent_color, this.activity.uhdLabel);
        this.activity.fhdLabel.setTextColor(-1);
        this.activity.hdLabel.setTextColor(-1);
        this.activity.square1x1Label.setTextColor(-1);
        this.activity.vgaLabel.setTextColor(-1);
        // change_rear_video_size goes through the application context and rear_camera_video_size
        // through the activity. Both calls use getDefaultSharedPreferences, which returns the
        // package's default preferences file in either case.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_uhd").apply();
        // isExitPending is cleared before resetPreviewState, in the same order the aspect-ratio
        // toggle uses.
        this.activity.isExitPending = false;
        this.activity.resetPreviewState();
    }
}

/*
 * Cycles the camera flash when the flash button is tapped, after a fast-click guard and an
 * open-camera check. Video layout and food mode each toggle only between off and torch, and food
 * mode also saves its torch choice; other photo modes step through off, auto, on and torch,
 * skipping modes the controller reports unsupported, and save the result under preference_flash.
 * Each branch sets the controller's flash mode, the button icon and tint, and activity.flashMode
 * together so they stay in step.
 */
package app.camera.click;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import app.camera.capture.CameraController;
import app.camera.util.AppCheckUtils;
import app.common.AppUtil;

public class FlashToggleClickListener implements View.OnClickListener {
    private final CameraMainActivity activity;

    public FlashToggleClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The preview layout is reset and the tip text hidden on every tap, even one the
        // fast-click guard then rejects.
        CameraMainActivity.resetPreviewLayout(activity);
        activity.hideTipText();
        if (AppCheckUtils.isFastClick(this.activity.lastClickTime)) {
            return;
        }
        // The time is recorded before the camera check, so a tap while the camera is closed still
        // starts a new fast-click window.
        this.activity.lastClickTime = SystemClock.uptimeMillis();
        if (!CameraMainActivity.isCameraOpened) {
            return;
        }
        // The inner controller is used for every setFlashMode call below, while flash support is
        // asked of activity.cameraController itself.
        CameraController cameraInterface = this.activity.cameraController.controller;
        if (activity.isVideoLayout) {
            // Any mode other than flash_off, including auto or on, turns the torch off, so video
            // only ever lands on off or torch.
            if (activity.flashMode.equals("flash_off")) {
                activity.flashMode = "flash_torch";
                cameraInterface.setFlashMode("flash_torch");
                activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                AppUtil.tintImageView(activity, R.color.hw_accent_color, activity.flashButton);
            } else {
                activity.flashMode = "flash_off";
                cameraInterface.setFlashMode("flash_off");
                activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                activity.flashButton.setColorFilter(Color.WHITE);
            }
        } else {
            if (activity.isFoodModeActive) {
                // Food mode records whether the torch is on under preference_open_torch_in_food;
                // the single apply() after both branches writes it asynchronously.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                if (activity.flashMode.equals("flash_off")) {
                    activity.flashMode = "flash_torch";
                    cameraInterface.setFlashMode("flash_torch");
                    activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                    AppUtil.tintImageView(activity, R.color.hw_accent_color, activity.flashButton);
                    editor.putBoolean("preference_open_torch_in_food", true);
                } else {
                    activity.flashMode = "flash_off";
                    cameraInterface.setFlashMode("flash_off");
                    activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                    activity.flashButton.setColorFilter(Color.WHITE);
                    editor.putBoolean("preference_open_torch_in_food", false);
                }
                editor.apply();
            } else {
                ArrayList<String> cycleModes = new ArrayList<>();
                cycleModes.add("flash_off");
                cycleModes.add("flash_auto");
                cycleModes.add("flash_on");
                cycleModes.add("flash_torch");
                // Example: from flash_auto (index 1) the next is flash_on (index 2), and from
                // flash_torch (index 3) it wraps to 0; a flashMode missing from the list gives
                // indexOf -1, so the next index is 0, flash_off.
                int cycleModeIndex = cycleModes.indexOf(activity.flashMode);
                int nextIndex = cycleModeIndex == cycleModes.size() - 1 ? 0 : cycleModeIndex + 1;
                String nextMode = cycleModes.get(nextIndex);
                // Up to three further candidates are tried, so each of the four modes is tested at
                // most once; for example from off with auto unsupported, on is chosen.
                for (int i = 1; i < cycleModes.size() && !activity.cameraController.supportsFlashMode(nextMode); i++) {
                    nextIndex = (nextIndex + 1) % cycleModes.size();
                    nextMode = cycleModes.get(nextIndex);
                }
                // Unsupported modes are skipped; if no mode in the cycle is supported, nothing
                // changes.
                if (activity.cameraController.supportsFlashMode(nextMode)) {
                    MobclickAgent.onEvent(activity, "main_click_" + nextMode);
                    cameraInterface.setFlashMode(nextMode);
                    Map<String, Integer> flashModeToImageMap = activity.getFlashIconMap();
                    // The icon map must hold an entry for every mode in the cycle, because the
                    // Integer is unboxed straight into an int.
                    int icon = flashModeToImageMap.get(nextMode);
                    activity.flashButton.setImageResource(icon);
                    // On and torch get the accent tint, auto and off a plain white filter.
                    if (nextMode.equals("flash_on") || nextMode.equals("flash_torch")) {
                        AppUtil.tintImageView(activity, R.color.hw_accent_color, activity.flashButton);
                    } else if (nextMode.equals("flash_auto") || nextMode.equals("flash_off")) {
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    activity.flashMode = nextMode;
                }
                // Written even when no mode was supported, in which case the unchanged flashMode
                // is stored again.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit().putString("preference_flash", activity.flashMode).apply();
            }
        }
    }
}

/*
 * When capture is enabled, pauses the camera, updates several saved preferences, ends any active
 * capture or record mode and finishes the activity. It removes the rear exposure, may set the
 * full-screen ratio flag, stores the indicator level and resets night-scene settings.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;

import app.settings.AppSettings;

public class ResetPreferencesClickListener
  implements View.OnClickListener
{

    public final CameraMainActivity activity;

    public ResetPreferencesClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!CameraMainActivity.captureEnabled) {
            return;
        }
        this.activity.isActivityPaused = true;
        this.activity.pauseCamera();

        // Removing the key, rather than writing a number, makes the next read fall back to its
        // default.
        PreferenceManager.getDefaultSharedPreferences(this.activity).
                edit().remove("rear_camera_exposure").apply();

        // Only level 3 with a full-screen ratio writes this flag, and false is never written here,
        // so in other cases any earlier value stays.
        if ((AppSettings.level == 3) && (CameraMainActivity.isRatioFullScreen)) {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
                    putBoolean("is_ratio_fs_when_exit_app", true).apply();
        }

        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
                putInt("indicator_select_index_when_finish", AppSettings.level).apply();

        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
                putString("preference_photo_night_scene_iso_value", "auto").apply();
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().
                putBoolean("preference_photo_night_scene", false).apply();

        // Only when a capture or record mode is active are both flags cleared, timers cancelled,
        // focus progress reset and the camera reopened, the last only if a controller exists.
        if ((CameraApplication.isCaptureModeActive) || (CameraApplication.isRecordModeActive)) {
            CameraApplication.isCaptureModeActive = false;
            CameraApplication.isRecordModeActive = false;
            this.activity.cancelTimers();
            this.activity.resetFocusProgress();
            if (this.activity.cameraController != null) {
                this.activity.cameraController.reopenCamera();
            }
        }
        // The app is left; its next start reads the keys written above.
        this.activity.finish();
    }
}

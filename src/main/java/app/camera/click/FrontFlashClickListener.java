/*
 * Cycles the front-camera flash button through off, flash on and LED on, then back to off. Each
 * step updates the application's frontFlashOn flag, the button icon and tint, and the saved
 * "preference_front_flash" value, and the LED step also shows the exposure controls. Taps are
 * ignored while the camera is in use, capture is disabled or pro mode is visible.
 */
package app.camera.click;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.camera.capture.CameraController;
import app.camera.util.AppCheckUtils;
import app.common.AppUtil;
import app.toast.ToastUtil;

public class FrontFlashClickListener
  implements View.OnClickListener
{

public final CameraMainActivity activity;

public FrontFlashClickListener(CameraMainActivity activity)
{
	super();
	this.activity = activity;
}

public void onClick(View v)
{
  // The layout reset and tip hiding run before the guards, so even an ignored tap does them.
  CameraMainActivity.resetPreviewLayout(this.activity);

  this.activity.hideTipText();

  if (AppCheckUtils.isCameraInUse(CameraApplication.instance)) {
    return;
  }

  if (!CameraMainActivity.captureEnabled)
    return;
  if (this.activity.isProModeVisible())
    return;
  if (this.activity.isControlsHidden)
    this.activity.showControls();

  // A mode string matching none of the three branches leaves everything unchanged.
  if (this.activity.frontFlashMode.equals("front_flash_off")) {
    CameraApplication.frontFlashOn = true;
    this.activity.frontFlashMode = "front_flash_on";
    this.activity.ledButton.setImageResource(R.drawable.ic_flash_on);
    AppUtil.tintImageView(this.activity, R.color.hw_accent_color, this.activity.ledButton);
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_on").apply();
    MobclickAgent.onEvent(this.activity, "main_click_frontflash");
  } else if (this.activity.frontFlashMode.equals("front_flash_on")) {
    CameraApplication.frontFlashOn = false;
    MobclickAgent.onEvent(this.activity, "main_click_led");
    // A null range shows an error toast, but the switch to LED mode still goes ahead.
    CameraController.ExposureRange exposureRange = this.activity.cameraController.controller.getCameraCapabilities();

    if (exposureRange != null) {
      // With a range of -12 to 12 the progress becomes 12 + ceil(12/2) = 18, while the saved front
      // exposure is reset to 0.
      this.activity.exposureSeekBar.setProgress(-exposureRange.minExposureCompensation + (int)Math.ceil(exposureRange.maxExposureCompensation / 2.0D));
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt("front_camera_exposure", 0).apply();
    }
    else {
      // A failure to show the toast is swallowed so the mode change continues.
      try {
        ToastUtil.makeText(this.activity,
                this.activity.getResources().getString(R.string.error), 0).show();
      }
      catch (Exception ignored)
      {
      }
    }

    this.activity.ledButton.setSelected(true);
    this.activity.ledButton.setImageResource(R.drawable.ic_led_on);
    AppUtil.tintImageView(this.activity, R.color.hw_accent_color, this.activity.ledButton);

    // The seek bar and icons become visible (0) and the lock button invisible (4), so it keeps its
    // space.
    this.activity.exposureSeekBar.setVisibility(0);

    this.activity.exposureLockButton.setVisibility(4);

    this.activity.exposureIconLow.setVisibility(0);
    this.activity.exposureIconHigh.setVisibility(0);

    this.activity.frontFlashMode = "front_led_on";
    this.activity.ledButton.setImageResource(R.drawable.ic_led_on);
    AppUtil.tintImageView(this.activity, R.color.hw_accent_color, this.activity.ledButton);
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_led_on").apply();
  } else if (this.activity.frontFlashMode.equals("front_led_on")) {
    CameraApplication.frontFlashOn = false;
    // Leaving LED mode resets the flash seek bar; the color filter of -1 is opaque white and
    // replaces the accent tint.
    this.activity.resetFlashSeekBar();
    this.activity.frontFlashMode = "front_flash_off";
    this.activity.ledButton.setImageResource(R.drawable.ic_flash_off);
    this.activity.ledButton.setColorFilter(-1);
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_off").apply();
  }
}
}

/*
 * Reacts to the mode indicator: selectMode runs a selection step for a mode and applyModeLayout
 * rearranges the main activity's controls for it. Both act only while AppSettings.paused is true
 * and switch on modes 0 to 6; in applyModeLayout each case sets its matching flag,
 * foodModeSelected for 0 through proModeSelected, squareModeSelected, photoModeSelected,
 * videoModeSelected and shortVideoModeSelected to nightModeSelected for 6. selectMode mostly calls
 * resetCollageMode, while applyModeLayout shows and hides buttons, enters or leaves video layout,
 * applies an aspect ratio, then writes the mode flags and CameraApplication's video flags.
 */
package app.camera.click;

import android.graphics.Color;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.indicator.IndicatorView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.settings.AppSettings;

/** 拍照模式切换 */
public class ModeChangeListener implements IndicatorView.IndicatorStatusListener {
    private final CameraMainActivity activity;

    public ModeChangeListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Modes 0, 1, 2, 3 and 6 end in resetCollageMode, modes 4 and 5 post a message instead, and
     * any other value, or a call while paused is false, does nothing.
     */
    @Override
    public void selectMode(int mode) {
        if (AppSettings.paused) {
            switch (mode) {
                case 0:
                    activity.resetCollageMode();
                    break;
                case 1:
                    activity.resetCollageMode();
                    break;
                // Before resetting, CameraApplication.squareRatioSupported records whether the
                // controller accepts a 1x1 ratio, for later readers of that static flag.
                case 2:
                    if (activity.cameraController.isRatioSupported("1x1")) {
                        CameraApplication.squareRatioSupported = true;
                        activity.resetCollageMode();
                    } else {
                        CameraApplication.squareRatioSupported = false;
                        activity.resetCollageMode();
                    }
                    break;
                // Both branches of the full-screen test call resetCollageMode, so the outcome is
                // the same whatever isRatioFullScreen holds.
                case 3:
                    if (CameraMainActivity.isRatioFullScreen) {
                        activity.resetCollageMode();
                    } else {
                        activity.resetCollageMode();
                    }
                    break;
                // Modes 4 and 5 skip the collage reset and post a pooled message with what = 1 to
                // mainHandler, so its handling runs later on the handler's thread rather than
                // inside this call.
                case 4:
                    Message playAnimationMessage = Message.obtain();
                    playAnimationMessage.what = 1;
                    activity.mainHandler.sendMessage(playAnimationMessage);
                    break;
                case 5:
                    Message playAnimationMessage2 = Message.obtain();
                    playAnimationMessage2.what = 1;
                    activity.mainHandler.sendMessage(playAnimationMessage2);
                    break;
                case 6:
                    activity.resetCollageMode();
                    break;
            }
        }
    }

    /**
     * Lays out the controls for the chosen mode. Each case sets exactly one of the seven
     * *ModeSelected flags to true and the rest to false. CameraApplication.isVideoMode is true
     * only for mode 4, shortVideoModeOn only for mode 5. When AppSettings.paused is false the call
     * changes nothing.
     */
    @Override
    public void applyModeLayout(int mode) {
        if (AppSettings.paused) {
            // Cases share one order: flash visibility, then filter, collage, full-screen and
            // overlay buttons, then the floating button, video layout, cancel layout and aspect
            // ratio, with the flags written last.
            switch (mode) {
                case 0:
                    // Food mode shows the filter button, hides collage and full-screen, and shows
                    // the overlay only when the controls are not hidden.
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.GONE);
                    }
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.GONE);
                    }
                    if (activity.overlayLayout != null && !activity.isControlsHidden) {
                        activity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    // Food mode is the only case that makes the colour-temperature button visible;
                    // beauty and sticker become INVISIBLE, keeping their space. These three
                    // buttons must already exist, as they are used without a null check.
                    activity.colorTemperatureButton.setVisibility(View.VISIBLE);
                    activity.beautyButton.setVisibility(View.INVISIBLE);
                    activity.stickerButton.setVisibility(View.INVISIBLE);
                    // Only the icon is reset, to the food-specific off icon with a white filter;
                    // activity.flashMode and the controller's flash mode are left untouched.
                    activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                    activity.flashButton.setColorFilter(Color.WHITE);
                    // The floating camera button is shown only when
                    // preference_floating_camera_button is true; when it is false the button keeps
                    // its current visibility.
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // switchVideoLayout runs here only when isVideoLayout is true, while cases 4
                    // and 5 call it only when it is false.
                    if (activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    // Food mode hides the cancel layout whenever it exists, whatever the
                    // night-scene or square settings hold.
                    if (activity.cancelProModeLayout != null) {
                        activity.cancelProModeLayout.setVisibility(View.GONE);
                    }
                    // Food mode uses 4x3 regardless of isRatioFullScreen.
                    CameraMainActivity.applyAspectRatio(activity, "4x3");
                    // Flags are written after the layout calls, so anything those calls read from
                    // these flags still sees the previous mode's values.
                    activity.foodModeSelected = true;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = false;
                    CameraApplication.isVideoMode = false;
                    CameraApplication.isShortVideoMode = false;
                    break;
                // Pro mode hides the colour-temperature control and button, collage, full-screen
                // and filter buttons, and makes the overlay INVISIBLE even when controls are not
                // hidden.
                case 1:
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    activity.hideColorTemperatureControl();
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.GONE);
                    }
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.GONE);
                    }
                    if (activity.overlayLayout != null) {
                        activity.overlayLayout.setVisibility(View.INVISIBLE);
                    }
                    if (activity.colorTemperatureButton != null) {
                        activity.colorTemperatureButton.setVisibility(View.INVISIBLE);
                    }
                    // Beauty and sticker stay visible unless AppSettings.level is 1; cases 2 and 3
                    // apply the same rule.
                    if (AppSettings.level != 1) {
                        activity.beautyButton.setVisibility(View.VISIBLE);
                        activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.beautyButton.setVisibility(View.INVISIBLE);
                        activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    // The standard off icon with a white filter is shown, again without changing
                    // flashMode or the controller.
                    if (activity.flashButton != null) {
                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.GONE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    if (activity.cancelProModeLayout != null) {
                        activity.cancelProModeLayout.setVisibility(View.GONE);
                    }
                    // pro_mode is looked up on each call and must exist, since it is animated
                    // without a null check; zero-duration alpha animations make it, the pro bottom
                    // bar and the bottom bar fully opaque at once.
                    RelativeLayout zhuanye = activity.findViewById(R.id.pro_mode);
                    zhuanye.animate().alpha(1f).setDuration(0L).start();
                    activity.proBottomBar.animate().alpha(1f).setDuration(0L).start();
                    activity.bottomLinearLayout.animate().alpha(1f).setDuration(0L).start();
                    // Pro mode uses 4x3 regardless of the full-screen setting.
                    CameraMainActivity.applyAspectRatio(activity, "4x3");
                    activity.foodModeSelected = false;
                    activity.proModeSelected = true;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = false;
                    CameraApplication.isVideoMode = false;
                    CameraApplication.isShortVideoMode = false;
                    break;
                // Square mode hides the colour-temperature control, shows collage and filter but
                // not full-screen, and shows the overlay only when controls are not hidden.
                case 2:
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    activity.hideColorTemperatureControl();
                    // Adjustment bars are hidden only when a seek bar is visible; cases 3 to 6 do
                    // the same, but cases 0 and 1 leave them alone.
                    if (activity.isSeekBarVisible()) {
                        activity.hideAdjustBars();
                    }
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.GONE);
                    }
                    if (activity.overlayLayout != null && !activity.isControlsHidden) {
                        activity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.colorTemperatureButton != null) {
                        activity.colorTemperatureButton.setVisibility(View.INVISIBLE);
                    }
                    if (AppSettings.level != 1) {
                        activity.beautyButton.setVisibility(View.VISIBLE);
                        activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.beautyButton.setVisibility(View.INVISIBLE);
                        activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    if (activity.flashButton != null) {
                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    // The cancel layout is shown only while cancelInSquareMode is true; otherwise
                    // its visibility is left as it was.
                    if (activity.cancelInSquareMode) {
                        if (activity.cancelProModeLayout != null) {
                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both branches apply 1x1, so square mode uses 1x1 whether or not the
                    // controller reports support for it.
                    if (!activity.cameraController.isRatioSupported("1x1")) {
                        CameraMainActivity.applyAspectRatio(activity, "1x1");
                    } else {
                        CameraMainActivity.applyAspectRatio(activity, "1x1");
                    }
                    activity.foodModeSelected = false;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = true;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = false;
                    CameraApplication.isVideoMode = false;
                    CameraApplication.isShortVideoMode = false;
                    break;
                // Photo mode shows filter, collage and full-screen, and shows the overlay only
                // when controls are not hidden.
                case 3:
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    // Unlike cases 0 to 2, photo mode closes the more menu; it does not call
                    // hideColorTemperatureControl, but still makes the colour-temperature button
                    // INVISIBLE.
                    CameraMainActivity.hideMoreMenu(
                            activity);
                    if (activity.isSeekBarVisible()) {
                        activity.hideAdjustBars();
                    }
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.VISIBLE);
                    }
                    // This is the only case that makes the full-screen button visible.
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.overlayLayout != null && !activity.isControlsHidden) {
                        activity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.colorTemperatureButton != null) {
                        activity.colorTemperatureButton.setVisibility(View.INVISIBLE);
                    }
                    if (AppSettings.level != 1) {
                        activity.beautyButton.setVisibility(View.VISIBLE);
                        activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.beautyButton.setVisibility(View.INVISIBLE);
                        activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    if (activity.flashButton != null) {
                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    // The cancel layout is shown while isNightSceneOn is true and otherwise left
                    // unchanged; cases 4 and 5 use the same test.
                    if (activity.isNightSceneOn) {
                        if (activity.cancelProModeLayout != null) {
                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The ratio follows the static isRatioFullScreen: "fs" when true, otherwise
                    // 4x3.
                    if (CameraMainActivity.isRatioFullScreen) {
                        CameraMainActivity.applyAspectRatio(activity, "fs");
                    } else {
                        CameraMainActivity.applyAspectRatio(activity, "4x3");
                    }
                    activity.foodModeSelected = false;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = true;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = false;
                    CameraApplication.isVideoMode = false;
                    CameraApplication.isShortVideoMode = false;
                    break;
                // Video mode hides the colour-temperature control and the more menu, shows filter,
                // and hides collage and full-screen.
                case 4:
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    activity.hideColorTemperatureControl();
                    CameraMainActivity.hideMoreMenu(
                            activity);
                    if (activity.isSeekBarVisible()) {
                        activity.hideAdjustBars();
                    }
                    // Video mode leaves the colour-temperature, beauty and sticker buttons with
                    // whatever visibility the previous mode gave them.
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.GONE);
                    }
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.GONE);
                    }
                    if (activity.overlayLayout != null && !activity.isControlsHidden) {
                        activity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.flashButton != null) {
                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // switchVideoLayout runs only when isVideoLayout is false, the reverse of the
                    // test in cases 0, 1, 2, 3 and 6.
                    if (!activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    // An open setting panel is hidden, marked closed and the controller given
                    // applySetting(0); case 5 repeats this step.
                    if (activity.settingPanelShown) {
                        activity.settingPanel.setVisibility(View.GONE);
                        activity.settingPanelShown = false;
                        activity.cameraController.applySetting(0);
                    }
                    if (activity.isNightSceneOn) {
                        if (activity.cancelProModeLayout != null) {
                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The ratio comes from the video size setting rather than a fixed value; case
                    // 5 does the same.
                    CameraMainActivity.applyAspectRatio(activity, CameraMainActivity.getVideoSizeSetting(activity));
                    activity.foodModeSelected = false;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = true;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = false;
                    CameraApplication.isVideoMode = true;
                    CameraApplication.isShortVideoMode = false;
                    break;
                // Short video mode repeats case 4's button, more-menu, video-layout and
                // setting-panel steps, then adds a recording stop.
                case 5:
                    CameraMainActivity.updateFlashVisibility(
                            activity);
                    activity.hideColorTemperatureControl();
                    CameraMainActivity.hideMoreMenu(
                            activity);
                    if (activity.isSeekBarVisible()) {
                        activity.hideAdjustBars();
                    }
                    if (activity.filterButton != null) {
                        activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.collageButton != null) {
                        activity.collageButton.setVisibility(View.GONE);
                    }
                    if (activity.fullScreenButton != null) {
                        activity.fullScreenButton.setVisibility(View.GONE);
                    }
                    if (activity.overlayLayout != null && !activity.isControlsHidden) {
                        activity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.flashButton != null) {
                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                        activity.flashButton.setColorFilter(Color.WHITE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    if (activity.settingPanelShown) {
                        activity.settingPanel.setVisibility(View.GONE);
                        activity.settingPanelShown = false;
                        activity.cameraController.applySetting(0);
                    }
                    // Only this case stops a recording: glRender.stopRecording runs, then
                    // isRecording and isVideoLayout are set false before switchVideoLayout is
                    // called again.
                    if (activity.isRecording) {
                        if (activity.isRecording) {
                            activity.glRender.stopRecording();
                        }
                        activity.isRecording = false;
                        activity.isVideoLayout = false;
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    if (activity.isNightSceneOn) {
                        if (activity.cancelProModeLayout != null) {
                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Uses the same video-size ratio as case 4.
                    CameraMainActivity.applyAspectRatio(activity, CameraMainActivity.getVideoSizeSetting(activity));
                    activity.foodModeSelected = false;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = true;
                    activity.nightModeSelected = false;
                    // isShortVideoMode is set before isVideoMode here, the reverse of the other
                    // cases; both are plain assignments, so the end state is the same.
                    CameraApplication.isShortVideoMode = true;
                    CameraApplication.isVideoMode = false;
                    break;
                // Night mode calls refreshDisplayState instead of updateFlashVisibility and leaves
                // the filter, collage, full-screen, overlay, flash icon, beauty, sticker and
                // cancel layout untouched.
                case 6:
                    CameraMainActivity.refreshDisplayState(
                            activity);
                    if (activity.isSeekBarVisible()) {
                        activity.hideAdjustBars();
                    }
                    // With the floating-button preference on, night mode hides that button (GONE),
                    // the opposite of cases 0 to 5.
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_floating_camera_button", false)) {
                        if (activity.floatingCameraButton != null) {
                            activity.floatingCameraButton.setVisibility(View.GONE);
                        }
                    }
                    // Leaves video layout under the same test as cases 0 to 3.
                    if (activity.isVideoLayout) {
                        CameraMainActivity.switchVideoLayout(
                                activity);
                    }
                    // Night mode uses 4x3 regardless of isRatioFullScreen.
                    CameraMainActivity.applyAspectRatio(activity, "4x3");
                    activity.foodModeSelected = false;
                    activity.proModeSelected = false;
                    activity.squareModeSelected = false;
                    activity.photoModeSelected = false;
                    activity.videoModeSelected = false;
                    activity.shortVideoModeSelected = false;
                    activity.nightModeSelected = true;
                    CameraApplication.isVideoMode = false;
                    CameraApplication.isShortVideoMode = false;
                    break;
            }
        }
    }
}

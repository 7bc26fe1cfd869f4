/*
 * Carries out the two stages of a camera mode switch on the looper the handler is built with,
 * working through the static AppSettings flags and the activity's public fields. Message 2 blurs
 * the activity's blurredBitmap and shows the mask. It then sets control visibility for
 * AppSettings.level and, through indicatorScroller's queue, applies that level's ratio, video
 * flags and analytics event. Message 1 restarts the camera and refreshes the indicators. Then, 400
 * ms later, if the app is not paused and locked is still set, it finishes the switch and fades the
 * mask out. The level 4 and 5 paths send a what-1 message to activity.mainHandler.
 */
package app.camera.click;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.settings.AppSettings;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

/**
 * All state it reads or writes lives on the activity, AppSettings or CameraApplication, so apart
 * from the activity reference the handler holds nothing of its own.
 */
public class MainActivityHandler extends Handler {
    /**
     * Activity whose views and flags both message paths change; it is set once in the constructor
     * and is not null-checked before use.
     */
    public final CameraMainActivity activity;

    /**
     * The looper decides which thread runs handleMessage: the camera restart and the bitmap blur
     * run there, while view work is handed to the UI thread, timerHandler or a view's queue.
     */
    public MainActivityHandler(CameraMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // Only what codes 1 and 2 are handled; the switch has no default, so any other code is
        // ignored.
        switch (msg.what) {
            // Code 1: restart the camera, refresh indicators, then schedule the delayed block that
            // completes the mode switch.
            case 1:
                // locked is false during the restart and true afterwards; the delayed block runs
                // only if locked is still true and clears it. Example: two code 1 messages within
                // 400 ms both leave locked true, the first block to fire runs and clears it, and
                // the second finds it false and does nothing.
                AppSettings.locked = false;
                // restartCamera is a direct call on this handler's looper, so the UI refresh below
                // is queued only after it returns.
                activity.cameraController.controller.restartCamera();
                // The camera state and indicator refresh touch views, so they are handed to the UI
                // thread instead of running on the handler's looper.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.cameraState.refresh();
                        activity.refreshIndicatorUi();
                    }
                });
                AppSettings.locked = true;
                // While paused, no completion block is scheduled and locked is left true.
                if (!AppSettings.paused) {
                    // A post on the decor view runs on the UI thread after 400 ms; everything up
                    // to the mask fade happens inside this one block.
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (AppSettings.locked) {
                                                                                AppSettings.locked = false;
                                                                                // Levels 2 and 3 keep the collage button. Every
                                                                                // other level first sets the collage fragment back
                                                                                // to 1x1 by simulating a click on its ratio button,
                                                                                // then hides the collage button.
                                                                                if (AppSettings.level == 3 || AppSettings.level == 2) {
                                                                                    if (activity.collageButton != null) {
                                                                                        activity.collageButton.setVisibility(View.VISIBLE);
                                                                                    }
                                                                                } else {
                                                                                    // The fragment or its view may be absent, and each
                                                                                    // is null-checked, so the 1x1 reset is skipped when
                                                                                    // either is missing.
                                                                                    Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                                                                                    if (fragment != null) {
                                                                                        View view = fragment.getView();
                                                                                        if (view != null) {
                                                                                            view.findViewById(R.id.ib_ratio_1x1).performClick();
                                                                                        }
                                                                                    }
                                                                                    if (activity.collageButton != null) {
                                                                                        activity.collageButton.setVisibility(View.GONE);
                                                                                    }
                                                                                }
                                                                                // Slot 10 of moreItems holds the night toggle state
                                                                                // as a string. Levels 0 and 1 call toggleNightMode
                                                                                // when it reads night_on, store night_off and set
                                                                                // nightSuspended. A later switch to any other level
                                                                                // calls it again only if nightSuspended is set, so a
                                                                                // night mode the user had already turned off stays
                                                                                // off.
                                                                                if (AppSettings.level == 1 || AppSettings.level == 0) {
                                                                                    if ((activity.moreItems.get(10)).equals("night_on")) {
                                                                                        CameraMainActivity.toggleNightMode(activity);
                                                                                        activity.moreItems.set(10, "night_off");
                                                                                        // The adapter must be told after each moreItems
                                                                                        // write, or the list keeps showing the old slot
                                                                                        // text.
                                                                                        activity.moreAdapter.notifyDataSetChanged();
                                                                                        activity.nightSuspended = true;
                                                                                    }
                                                                                } else {
                                                                                    // nightSuspended is cleared before toggling back, so
                                                                                    // the restore happens once per suspension.
                                                                                    if (activity.nightSuspended) {
                                                                                        activity.nightSuspended = false;
                                                                                        CameraMainActivity.toggleNightMode(activity);
                                                                                        activity.moreItems.set(10, "night_on");
                                                                                        activity.moreAdapter.notifyDataSetChanged();
                                                                                    }
                                                                                }
                                                                                // Level 0 sets foodFlashActive and shows the food
                                                                                // flash icon on ledButton. Leaving level 0 calls
                                                                                // resetFlash once, keyed on that flag, so switches
                                                                                // between other levels do not reset the flash each
                                                                                // time.
                                                                                if (AppSettings.level == 0) {
                                                                                    activity.foodFlashActive = true;
                                                                                    if (activity.ledButton != null) {
                                                                                        activity.ledButton.setImageResource(R.drawable.ic_food_flash_off);
                                                                                        activity.ledButton.setColorFilter(Color.WHITE);
                                                                                    }
                                                                                } else {
                                                                                    if (activity.foodFlashActive) {
                                                                                        activity.resetFlash();
                                                                                        activity.foodFlashActive = false;
                                                                                    }
                                                                                    // Every non-food level puts the standard flash-off
                                                                                    // icon back, tinted white like the food icon.
                                                                                    if (activity.ledButton != null) {
                                                                                        activity.ledButton.setImageResource(R.drawable.ic_flash_off);
                                                                                        activity.ledButton.setColorFilter(Color.WHITE);
                                                                                    }
                                                                                }

                                                                                // This nested block waits a further 100 ms. It
                                                                                // therefore runs after refreshPreview,
                                                                                // onModeSwitched, the tilt-shift calls and the start
                                                                                // of the mask fade below, which all run in the
                                                                                // current pass.
                                                                                activity.indicatorScroller.postDelayed(new Runnable() {
                                                                                                                           @Override
                                                                                                                           public void run() {
                                                                                                                               // pendingRestore is consumed once: it is cleared
                                                                                                                               // before applyPendingRestore, so only one completion
                                                                                                                               // performs the restore.
                                                                                                                               if (activity.pendingRestore) {
                                                                                                                                   activity.pendingRestore = false;
                                                                                                                                   activity.applyPendingRestore();
                                                                                                                               }
                                                                                                                               // For level 6, slot 7 of moreItems is rewritten from
                                                                                                                               // isReductionPending and the adapter refreshed, so
                                                                                                                               // the list matches the pending reduction state.
                                                                                                                               if (AppSettings.level == 6) {
                                                                                                                                   if (activity.isReductionPending) {
                                                                                                                                       activity.moreItems.set(7, "reduction_on");
                                                                                                                                   } else {
                                                                                                                                       activity.moreItems.set(7, "reduction_off");
                                                                                                                                   }
                                                                                                                                   activity.moreAdapter.notifyDataSetChanged();
                                                                                                                               }
                                                                                                                               // Level 1 shows the pro_mode layout. If isProMode is
                                                                                                                               // false, the effect delete button is snapped back to
                                                                                                                               // translation 0 with the panel button hidden. If it
                                                                                                                               // is true, the bottom bar is made opaque with the
                                                                                                                               // panel button shown. The filter button is hidden in
                                                                                                                               // both cases.
                                                                                                                               if (AppSettings.level == 1) {
                                                                                                                                   RelativeLayout proMode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
                                                                                                                                   proMode.setVisibility(View.VISIBLE);
                                                                                                                                   if (!activity.isProMode) {
                                                                                                                                       // Duration 0 makes the animation apply at once, with
                                                                                                                                       // no visible movement.
                                                                                                                                       activity.effectDeleteButton.animate().translationY(0).setDuration(0).start();
                                                                                                                                       activity.proShowPanelButton.setVisibility(View.GONE);
                                                                                                                                   } else {
                                                                                                                                       activity.bottomLinearLayout.animate().alpha(1).setDuration(0).start();
                                                                                                                                       activity.proShowPanelButton.setVisibility(View.VISIBLE);
                                                                                                                                   }
                                                                                                                                   if (activity.filterButton != null) {
                                                                                                                                       activity.filterButton.setVisibility(View.GONE);
                                                                                                                                   }
                                                                                                                               } else {
                                                                                                                                   // Other levels show the filter button, except level
                                                                                                                                   // 6, which leaves its visibility as it is.
                                                                                                                                   if (AppSettings.level != 6) {
                                                                                                                                       if (activity.filterButton != null) {
                                                                                                                                           activity.filterButton.setVisibility(View.VISIBLE);
                                                                                                                                       }
                                                                                                                                   }
                                                                                                                                   // A pending deleteRequested is replayed by clicking
                                                                                                                                   // deleteFrame, so its click listener does the
                                                                                                                                   // deletion work; nothing happens if deleteFrame is
                                                                                                                                   // null.
                                                                                                                                   if (activity.deleteRequested) {
                                                                                                                                       if (activity.deleteFrame != null) {
                                                                                                                                           activity.deleteFrame.performClick();
                                                                                                                                       }
                                                                                                                                   }
                                                                                                                               }
                                                                                                                               // The mode overlay is shown for levels 1, 2, 3 and 6
                                                                                                                               // only when modeOverlayEnabled is set, and hidden
                                                                                                                               // for every other level whatever that flag holds.
                                                                                                                               if (AppSettings.level == 3 || AppSettings.level == 2 || AppSettings.level == 1 || AppSettings.level == 6) {
                                                                                                                                   if (activity.modeOverlayEnabled) {
                                                                                                                                       activity.showModeOverlay();
                                                                                                                                   }
                                                                                                                               } else {
                                                                                                                                   activity.hideModeOverlay();
                                                                                                                               }
                                                                                                                           }
                                                                                                                       }
                                                        , 100);

                                                                                activity.refreshPreview();
                                                                                // Clearing paused here lets later code 1 messages
                                                                                // schedule their completion and code 2 messages do
                                                                                // their layout work again.
                                                                                AppSettings.paused = false;
                                                                                CameraMainActivity.onModeSwitched(activity);
                                                                                // Every callback and message still queued on
                                                                                // mainHandler is dropped, including any what-1
                                                                                // message the level 4 or 5 path sent to it that has
                                                                                // not been handled yet.
                                                                                activity.mainHandler.removeCallbacksAndMessages(null);
                                                                                // Level 0 always applies the linear tilt shift.
                                                                                // Other levels apply it only when isTiltShiftOn is
                                                                                // set and otherwise fall back to the radial one when
                                                                                // isRadialTiltShiftOn is set, so at most one of the
                                                                                // two runs.
                                                                                if (AppSettings.level == 0) {
                                                                                    activity.applyTiltShift();
                                                                                } else {
                                                                                    if (activity.isTiltShiftOn) {
                                                                                        activity.applyTiltShift();
                                                                                    } else {
                                                                                        if (activity.isRadialTiltShiftOn) {
                                                                                            activity.applyRadialTiltShift();
                                                                                        }
                                                                                    }
                                                                                }

                                                                                // maskView, which code 2 made visible, fades to
                                                                                // transparent over 400 ms to reveal the preview; its
                                                                                // visibility stays VISIBLE.
                                                                                activity.maskView.animate().alpha(0).setDuration(400).start();
                                                                            }
                                                                        }
                                                                    }
                    ,
                                                        400);
                }
                break;
            // Code 2: cover the preview with a blurred still and rearrange the controls for the
            // current AppSettings.level.
            case 2:
                // The view lookup and the blur both run on this handler's looper; only their
                // results reach the runnable.
                final ImageView blurImage = (ImageView) activity.findViewById(R.id.iv_blur_mask);
                // The blur reads blurredBitmap as it is when the message is handled, not when the
                // runnable later runs; the numeric arguments pass straight to blurBitmap.
                final Bitmap blurred = AppUtils.blurBitmap(CameraApplication.instance, activity.blurredBitmap, 20, 0.25f);
                // Both captured values are final, so the runnable, run later by timerHandler, uses
                // exactly the image view and bitmap prepared here.
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        blurImage.setImageBitmap(blurred);
                        // The blurred image and mask are shown even while paused; only the layout
                        // changes below are skipped.
                        activity.maskView.setVisibility(View.VISIBLE);

                        // level is read once and captured. The deferred block below switches on
                        // this copy, so a change to AppSettings.level in between does not change
                        // which branch runs. The code 1 path, by contrast, reads AppSettings.level
                        // each time.
                        int level = AppSettings.level;
                        if (!AppSettings.paused) {

                            boolean floatingButtonEnabled;
                            // Each level sets the filter, collage, full-screen and overlay
                            // controls, then reconciles the video layout. Levels 4 and 5 call
                            // switchVideoLayout when isVideoLayout is false, and the others call
                            // it when it is true, so the call happens only when the flag disagrees
                            // with the level. A level outside 0 to 6 changes nothing here.
                            switch (level) {
                                case 0: // food mode
                                    // Levels 0 to 5 start by resetting colour temperature; level 6
                                    // does not.
                                    CameraMainActivity.resetColorTemperature(activity);

                                    if (activity.filterButton != null) {
                                        activity.filterButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.collageButton != null) {
                                        activity.collageButton.setVisibility(View.GONE);
                                    }
                                    if (activity.fullScreenButton != null) {
                                        activity.fullScreenButton.setVisibility(View.GONE);
                                    }
                                    // overlayLayout is made visible only when the user has not
                                    // hidden the controls; a null layout is skipped.
                                    if (activity.overlayLayout != null) {
                                        if (!activity.isControlsHidden) {
                                            activity.overlayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // The preference defaults to false when unset. The branch only
                                    // ever shows the floating button when the preference is on;
                                    // with it off, the button's visibility is left as it was.
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }
                                    // Food mode uses its own flash icon on flashButton, while the
                                    // code 1 path sets ledButton.
                                    if (activity.flashButton != null) {
                                        activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                                        activity.flashButton.setColorFilter(Color.WHITE);
                                    }
                                    if (activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    // cancelProModeLayout is hidden in levels 0 and 1. Levels 2 to
                                    // 5 only ever show it, depending on night flags, and level 6
                                    // leaves it alone.
                                    if (activity.cancelProModeLayout != null) {
                                        activity.cancelProModeLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1: // manual mode
                                    // Manual mode resets colour temperature and also hides its
                                    // control, so no temperature UI stays on screen.
                                    CameraMainActivity.resetColorTemperature(activity);
                                    activity.hideColorTemperatureControl();
                                    if (activity.filterButton != null) {
                                        activity.filterButton.setVisibility(View.GONE);
                                    }
                                    if (activity.collageButton != null) {
                                        activity.collageButton.setVisibility(View.GONE);
                                    }
                                    if (activity.fullScreenButton != null) {
                                        activity.fullScreenButton.setVisibility(View.GONE);
                                    }
                                    if (activity.overlayLayout != null) {
                                        // INVISIBLE hides the overlay but keeps its layout space,
                                        // unlike GONE; manual mode does this whatever
                                        // isControlsHidden holds.
                                        activity.overlayLayout.setVisibility(View.INVISIBLE);
                                    }
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.flashButton != null) {
                                        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                                        activity.flashButton.setColorFilter(Color.WHITE);
                                    }
                                    if (activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    if (activity.cancelProModeLayout != null) {
                                        activity.cancelProModeLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2: // square mode
                                    CameraMainActivity.resetColorTemperature(activity);
                                    // Adjustment bars are hidden only when a seek bar is showing;
                                    // levels 2 to 6 check this, levels 0 and 1 do not.
                                    if (activity.isSeekBarVisible()) {
                                        activity.hideAdjustBars();
                                    }

                                    activity.hideColorTemperatureControl();
                                    // Levels 2 and 3 are the only ones that show the collage
                                    // button here, matching the code 1 completion, which keeps it
                                    // for those same two levels.
                                    if (activity.collageButton != null) {
                                        activity.collageButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.filterButton != null) {
                                        activity.filterButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.fullScreenButton != null) {
                                        activity.fullScreenButton.setVisibility(View.GONE);
                                    }
                                    if (activity.overlayLayout != null) {
                                        if (!activity.isControlsHidden) {
                                            activity.overlayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    // Level 2 shows the cancel layout based on nightSuspended,
                                    // while levels 3, 4 and 5 base it on isNightSceneOn.
                                    if (activity.nightSuspended) {
                                        if (activity.cancelProModeLayout != null) {
                                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case 3:
                                    CameraMainActivity.resetColorTemperature(activity);

                                    // Levels 3, 4 and 5 share prepareStandardMode after the
                                    // colour-temperature reset; level 6 uses prepareMoreMode
                                    // instead.
                                    CameraMainActivity.prepareStandardMode(activity);
                                    if (activity.isSeekBarVisible()) {
                                        activity.hideAdjustBars();
                                    }
                                    if (activity.filterButton != null) {
                                        activity.filterButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.collageButton != null) {
                                        activity.collageButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.fullScreenButton != null) {
                                        // Only level 3 shows the full-screen button; levels 0, 1,
                                        // 2, 4 and 5 hide it and level 6 leaves it as is.
                                        activity.fullScreenButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.overlayLayout != null) {
                                        if (!activity.isControlsHidden) {
                                            activity.overlayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    if (activity.isNightSceneOn) {
                                        if (activity.cancelProModeLayout != null) {
                                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case 4:
                                    CameraMainActivity.resetColorTemperature(activity);

                                    CameraMainActivity.prepareStandardMode(activity);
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
                                    if (activity.overlayLayout != null) {
                                        if (!activity.isControlsHidden) {
                                            activity.overlayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }
                                    // These levels want the video layout, so the switch is made
                                    // only while the flag says it is not active.
                                    if (!activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    // Collage mode is ended in levels 4 and 5: the indicator is
                                    // hidden, the flag cleared and the controller set to layout 0,
                                    // so the later collage reset is not needed for them.
                                    if (activity.isCollageMode) {
                                        activity.collageIndicator.setVisibility(View.GONE);
                                        activity.isCollageMode = false;
                                        activity.cameraController.setCollageLayout(0);
                                    }
                                    if (activity.isNightSceneOn) {
                                        if (activity.cancelProModeLayout != null) {
                                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case 5:
                                    CameraMainActivity.resetColorTemperature(activity);

                                    CameraMainActivity.prepareStandardMode(activity);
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
                                    if (activity.overlayLayout != null) {
                                        if (!activity.isControlsHidden) {
                                            activity.overlayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.VISIBLE);
                                    }

                                    if (!activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }

                                    if (activity.isCollageMode) {
                                        activity.collageIndicator.setVisibility(View.GONE);
                                        activity.isCollageMode = false;
                                        activity.cameraController.setCollageLayout(0);
                                    }

                                    // If level 5 is entered while recording, glRender's recording
                                    // is stopped and isRecording cleared. isVideoLayout is then
                                    // forced to false before switchVideoLayout is called again, so
                                    // that call starts from a fixed flag value whatever the
                                    // earlier call left.
                                    if (activity.isRecording) {
                                        if (activity.isRecording) {
                                            activity.glRender.stopRecording();
                                        }
                                        activity.isRecording = false;

                                        activity.isVideoLayout = false;
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }


                                    if (activity.isNightSceneOn) {
                                        if (activity.cancelProModeLayout != null) {
                                            activity.cancelProModeLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case 6:
                                    // Level 6 skips the colour-temperature reset and the button
                                    // visibility work of the other levels and relies on
                                    // prepareMoreMode.
                                    CameraMainActivity.prepareMoreMode(activity);
                                    if (activity.isSeekBarVisible()) {
                                        activity.hideAdjustBars();
                                    }
                                    // Level 6 hides the floating button, but only when the
                                    // preference is on; otherwise it is left as it was.
                                    floatingButtonEnabled = PreferenceManager.getDefaultSharedPreferences(activity)
                                            .getBoolean("preference_floating_camera_button", false);
                                    if (floatingButtonEnabled && activity.floatingCameraButton != null) {
                                        activity.floatingCameraButton.setVisibility(View.GONE);
                                    }
                                    if (activity.isVideoLayout) {
                                        CameraMainActivity.switchVideoLayout(activity);
                                    }
                                    break;
                            }

                            // The second half is posted to indicatorScroller with zero delay, so
                            // it runs later on the UI thread instead of inside this runnable. It
                            // applies the aspect ratio, video flags and analytics event for the
                            // captured level.
                            activity.indicatorScroller.postDelayed(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           // Each branch leaves CameraApplication's two video
                                                                           // flags consistent. Both are false except at level
                                                                           // 4, where only isVideoMode is true, and level 5,
                                                                           // where only isShortVideoMode is true.
                                                                           switch (level) {
                                                                               case 0:
                                                                                   // Levels 0, 2, 3 and 6 turn pro mode off when it is
                                                                                   // visible, so its panel does not linger outside
                                                                                   // manual mode.
                                                                                   if (activity.isProModeVisible()) {
                                                                                       activity.disableProMode();
                                                                                   }
                                                                                   activity.enableFoodMode();
                                                                                   // Each skip flag suppresses the ratio change for one
                                                                                   // switch only: it is checked, then always cleared.
                                                                                   // Example: with skipFoodRatio true, the 4x3 call is
                                                                                   // skipped and the flag becomes false, so the next
                                                                                   // level 0 switch applies 4x3 again.
                                                                                   if (!activity.skipFoodRatio) {
                                                                                       CameraMainActivity.applyAspectRatio(activity, "4x3");
                                                                                   }
                                                                                   activity.skipFoodRatio = false;
                                                                                   // resetCollageMode runs for levels 0, 1, 2, 3 and 6;
                                                                                   // levels 4 and 5 already ended collage mode in the
                                                                                   // first half.
                                                                                   activity.resetCollageMode();
                                                                                   CameraApplication.isVideoMode = false;
                                                                                   CameraApplication.isShortVideoMode = false;
                                                                                   //UMSDK - main - click food
                                                                                   MobclickAgent.onEvent(activity, "main_click_food");
                                                                                   break;
                                                                               case 1:
                                                                                   // resetFlash is called in levels 1 to 5 but not in 0
                                                                                   // or 6.
                                                                                   activity.resetFlash();
                                                                                   // Manual mode makes the pro panel, the effect delete
                                                                                   // button and the bottom bar fully opaque at once
                                                                                   // before enableManualMode runs.
                                                                                   RelativeLayout proMode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
                                                                                   proMode.animate().alpha(1).setDuration(0).start();
                                                                                   activity.effectDeleteButton.animate().alpha(1).setDuration(0).start();
                                                                                   activity.bottomLinearLayout.animate().alpha(1).setDuration(0).start();
                                                                                   CameraMainActivity.enableManualMode(activity);
                                                                                   if (!activity.skipManualRatio) {
                                                                                       CameraMainActivity.applyAspectRatio(activity, "4x3");
                                                                                   }
                                                                                   activity.skipManualRatio = false;
                                                                                   activity.resetCollageMode();
                                                                                   CameraApplication.isVideoMode = false;
                                                                                   CameraApplication.isShortVideoMode = false;
                                                                                   //UMSDK - main - click manual
                                                                                   MobclickAgent.onEvent(activity, "main_click_manual");
                                                                                   break;
                                                                               case 2:
                                                                                   activity.resetFlash();
                                                                                   if (activity.isProModeVisible()) {
                                                                                       activity.disableProMode();
                                                                                   }
                                                                                   // The support check is only stored in
                                                                                   // CameraApplication.squareRatioSupported. Both
                                                                                   // branches then apply 1x1 unless it is skipped and
                                                                                   // reset collage mode, so the result changes that
                                                                                   // flag alone.
                                                                                   if (!activity.cameraController.isRatioSupported("1x1")) {
                                                                                       CameraApplication.squareRatioSupported = false;
                                                                                       if (!activity.skipSquareRatio) {
                                                                                           CameraMainActivity.applyAspectRatio(activity, "1x1");
                                                                                       }
                                                                                       activity.skipSquareRatio = false;
                                                                                       activity.resetCollageMode();
                                                                                   } else {
                                                                                       CameraApplication.squareRatioSupported = true;
                                                                                       if (!activity.skipSquareRatio) {
                                                                                           CameraMainActivity.applyAspectRatio(activity, "1x1");
                                                                                       }
                                                                                       activity.skipSquareRatio = false;
                                                                                       activity.resetCollageMode();
                                                                                   }
                                                                                   CameraApplication.isVideoMode = false;
                                                                                   CameraApplication.isShortVideoMode = false;
                                                                                   //UMSDK - main - click square
                                                                                   MobclickAgent.onEvent(activity, "main_click_square");
                                                                                   break;
                                                                               case 3:
                                                                                   if (activity.isProModeVisible()) {
                                                                                       activity.disableProMode();
                                                                                   }
                                                                                   activity.resetFlash();

                                                                                   // The static isRatioFullScreen chooses between the
                                                                                   // full-screen ratio and 4x3, and which of two
                                                                                   // analytics events is logged.
                                                                                   if (CameraMainActivity.isRatioFullScreen) {
                                                                                       if (!activity.skipPhotoRatio) {
                                                                                           CameraMainActivity.applyAspectRatio(activity, "fs");
                                                                                       }
                                                                                       activity.skipPhotoRatio = false;
                                                                                       activity.resetCollageMode();
                                                                                       CameraApplication.isVideoMode = false;
                                                                                       CameraApplication.isShortVideoMode = false;
                                                                                       MobclickAgent.onEvent(activity, "main_click_fullscreen");
                                                                                   } else {
                                                                                       if (!activity.skipPhotoRatio) {
                                                                                           CameraMainActivity.applyAspectRatio(activity, "4x3");
                                                                                       }
                                                                                       activity.skipPhotoRatio = false;
                                                                                       activity.resetCollageMode();
                                                                                       CameraApplication.isVideoMode = false;
                                                                                       CameraApplication.isShortVideoMode = false;
                                                                                       MobclickAgent.onEvent(activity, "main_click_photo");
                                                                                   }

                                                                                   break;
                                                                               case 4:
                                                                                   activity.resetFlash();
                                                                                   // Levels 4 and 5 send a fresh what-1 message from
                                                                                   // the message pool to activity.mainHandler before
                                                                                   // applying the video ratio.
                                                                                   Message message2 = Message.obtain();
                                                                                   message2.what = 1;
                                                                                   activity.mainHandler.sendMessage(message2);
                                                                                   if (!activity.skipVideoRatio) {
                                                                                       // Video levels use applyVideoRatio instead of a
                                                                                       // fixed ratio string, each with its own one-shot
                                                                                       // skip flag.
                                                                                       CameraMainActivity.applyVideoRatio(activity);
                                                                                   }
                                                                                   activity.skipVideoRatio = false;
                                                                                   CameraApplication.isVideoMode = true;
                                                                                   CameraApplication.isShortVideoMode = false;
                                                                                   //UMSDK - main - click video
                                                                                   MobclickAgent.onEvent(activity, "main_click_video");
                                                                                   break;
                                                                               case 5:
                                                                                   activity.resetFlash();
                                                                                   Message msg2 = Message.obtain();
                                                                                   msg2.what = 1;
                                                                                   activity.mainHandler.sendMessage(msg2);

                                                                                   if (!activity.skipShortVideoRatio) {
                                                                                       CameraMainActivity.applyVideoRatio(activity);
                                                                                   }
                                                                                   activity.skipShortVideoRatio = false;
                                                                                   CameraApplication.isShortVideoMode = true;
                                                                                   CameraApplication.isVideoMode = false;
                                                                                   //UMSDK - main - click shortvideo
                                                                                   MobclickAgent.onEvent(activity, "main_click_shortvideo");
                                                                                   break;
                                                                               case 6:
                                                                                   if (activity.isProModeVisible()) {
                                                                                       activity.disableProMode();
                                                                                   }
                                                                                   // Level 6 applies 4x3 unless skipMoreRatio is set
                                                                                   // and, like levels 0 to 3, resets collage mode.
                                                                                   if (!activity.skipMoreRatio) {
                                                                                       CameraMainActivity.applyAspectRatio(activity, "4x3");
                                                                                   }
                                                                                   activity.skipMoreRatio = false;
                                                                                   activity.resetCollageMode();
                                                                                   CameraApplication.isVideoMode = false;
                                                                                   CameraApplication.isShortVideoMode = false;
                                                                                   MobclickAgent.onEvent(activity, "main_click_more");
                                                                                   break;
                                                                           }

                                                                       }
                                                                   }
                                    , 0);
                        }
                    }
                };
                // The UI half is handed to timerHandler and runs on that handler's thread, after
                // the blur above has finished.
                activity.timerHandler.post(action);
                break;
        }
    }

}

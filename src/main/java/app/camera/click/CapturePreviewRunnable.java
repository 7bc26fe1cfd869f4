/*
 * Covers a camera switch with a blurred still of the preview, then rebuilds the camera UI once the
 * other camera is running. run() grabs and blurs the current GL frame on the calling thread. It
 * then moves to the UI thread to show the blur, waits 400 ms, queues a snapshot task on the GL
 * thread and switches camera. A second GL-thread event hops back to the UI thread to redo the
 * flash, exposure, aspect and filter controls and to start the preview, whose callback calls
 * restoreControls. Restore timing is measured from the activity's cameraSwitchStartTime.
 */
package app.camera.click;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.capture.CameraController;
import app.camera.preview.CameraCallbacks;
import app.camera.preview.GLSnapshotTask;
import app.settings.AppSettings;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

public class CapturePreviewRunnable implements Runnable {
    public final CameraMainActivity activity;
    public final int mode;

    public CapturePreviewRunnable(CameraMainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The frame is captured and blurred here, before switchCamera is called further down, so
        // the cover shows the last frame of the outgoing camera.
        activity.glRender.captureFrame();
        final Bitmap originalBitmap = activity.glRender.getCapturedBitmap();
        final Bitmap bitmap = activity.glRender.blurBitmap(originalBitmap);
        activity.runOnUiThread(() -> {
            activity.blurContainer.setVisibility(View.VISIBLE);
            // Modes 0, 1 and 2 animate the blur with the value 180; any other mode only makes the
            // blur container visible, with no animation.
            if (mode == 1 || mode == 0) {
                CameraMainActivity.animateBlurTransition(this.activity, bitmap, 180.0F);
            } else if (mode == 2) {
                CameraMainActivity.animateBlurTransition(this.activity, bitmap, 180.0F);
            }
            // The switch starts 400 ms after the blur container is made visible, and the snapshot
            // task is queued on the GL thread before switchCamera is called.
            this.activity.getWindow()
                    .getDecorView()
                    .postDelayed(
                            () -> {
                                GLRender glRender = this.activity.glRender;
                                glRender.glThread.queueEvent(new GLSnapshotTask(glRender));
                                this.activity.cameraController.switchCamera();
                                // This event is queued on the same GL thread after the snapshot
                                // task, and the rebuild it triggers has to touch views, hence the
                                // further hop to the UI thread.
                                this.activity.glRender.glThread.queueEvent(
                                        () -> {
                                            activity.runOnUiThread(
                                                    () -> {
                                                        CameraMainActivity.updateFlashButtons(this.activity);
                                                        this.activity.setupExposureSeekBar();
                                                        // In pro mode the exposure panel and the default
                                                        // aspect and grid are reapplied, and the rear-only
                                                        // view is hidden for the front camera and shown for
                                                        // the rear one.
                                                        if (this.activity.isProMode()) {
                                                            CameraMainActivity.configureProExposureUi(this.activity);
                                                            this.activity.applyDefaultAspectAndGridSafe();
                                                            if (this.activity.glRender.frontFacing) {
                                                                this.activity.rearCameraOnlyView.setVisibility(View.GONE);
                                                            } else {
                                                                this.activity.rearCameraOnlyView.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        // Outside pro mode the mode hint is shown and faded
                                                        // by FadeOutHintRunnable 500 ms later.
                                                        if (!this.activity.isProMode()) {
                                                            TextView modeHint = (TextView) this.activity.findViewById(R.id.tv_camera_mode);
                                                            modeHint.postDelayed(new FadeOutHintRunnable(this.activity, modeHint), 500L);
                                                        }
                                                        // The callback given here is the only path in this
                                                        // file to restoreControls. Example: a switch started
                                                        // 300 ms ago gives elapsed 300, so restoreControls
                                                        // is posted 700 ms later; at elapsed 1200 it is run
                                                        // at once.
                                                        this.activity.glRender.startPreview(5, () -> {
                                                            long elapsed = System.currentTimeMillis() - this.activity.cameraSwitchStartTime;
                                                            // Keeps the blurred cover for at least one second after the switch started.
                                                            if (elapsed < 1000L) {
                                                                this.activity.runOnUiThread(() -> this.activity.getWindow()
                                                                        .getDecorView()
                                                                        .postDelayed(this::restoreControls, 1000L - elapsed));
                                                            } else {
                                                                this.activity.runOnUiThread(this::restoreControls);
                                                            }
                                                        }, null);

                                                        // Only for AppSettings.level 4 or 5 does the stored
                                                        // video size choose the preview aspect. The default
                                                        // used when nothing is stored depends on camera and
                                                        // totalMemoryMb: the front camera gets vga up to
                                                        // 1024 MB and hd above; the rear camera gets vga up
                                                        // to 1024, hd up to 2048 and fhd above. Example:
                                                        // rear camera, 1536 MB, no stored value reads
                                                        // video_size_hd, which applyVideoSizeRatio maps to
                                                        // fs.
                                                        int cameraMode = AppSettings.level;
                                                        if (cameraMode == 4 || cameraMode == 5) {
                                                            try {
                                                                String videoSize;
                                                                if (this.activity.glRender.frontFacing) {
                                                                    if (CameraApplication.totalMemoryMb <= 1024L) {
                                                                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                                                                .getString("front_camera_video_size", "video_size_vga");
                                                                    } else {
                                                                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                                                                .getString("front_camera_video_size", "video_size_hd");
                                                                    }
                                                                } else {
                                                                    if (CameraApplication.totalMemoryMb <= 1024L) {
                                                                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                                                                .getString("rear_camera_video_size", "video_size_vga");
                                                                    } else if (CameraApplication.totalMemoryMb > 1024L
                                                                            && CameraApplication.totalMemoryMb <= 2048L) {
                                                                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                                                                .getString("rear_camera_video_size", "video_size_hd");
                                                                    } else {
                                                                        videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                                                                .getString("rear_camera_video_size", "video_size_fhd");
                                                                    }
                                                                }
                                                                applyVideoSizeRatio(videoSize);
                                                            } catch (Exception e) {
                                                                // Any failure while reading or applying the setting
                                                                // falls back to the fs ratio.
                                                                CameraMainActivity.applyAspectRatio(this.activity, "fs");
                                                            }
                                                        }

                                                        this.activity.adjustFilterLayout();
                                                        CameraMainActivity.updateRecordOptionVisibility(this.activity);
                                                        this.activity.updateVideoSizeUi();
                                                        CameraMainActivity.updateFlashVisibility(this.activity);
                                                        CameraMainActivity.captureEnabled = true;
                                                    }
                                            );
                                        }
                                );
                            },
                            400L
                    );
        });
    }

    /**
     * Maps a video size key to an aspect: uhd, fhd and hd give fs, 1_1 gives 1x1, vga gives 4x3,
     * and any other key leaves the current aspect unchanged. A null key throws, and the caller's
     * catch turns that into fs.
     */
    private void applyVideoSizeRatio(String videoSize) {
        if (!videoSize.equals("video_size_uhd")
                && !videoSize.equals("video_size_fhd")
                && !videoSize.equals("video_size_hd")) {
            if (videoSize.equals("video_size_1_1")) {
                CameraMainActivity.applyAspectRatio(activity, "1x1");
            } else if (videoSize.equals("video_size_vga")) {
                CameraMainActivity.applyAspectRatio(activity, "4x3");
            }
        } else {
            CameraMainActivity.applyAspectRatio(activity, "fs");
        }
    }

    /**
     * Ends the switch on the UI thread. It notifies the capture controller if one exists, ends the
     * transition animator and hides the blur, then restores the normal-mode UI, torch and
     * stabilization. Last, 200 ms later, it finishes the switch.
     */
    private void restoreControls() {
        CameraController controller = activity.cameraController.controller;
        if (controller != null) {
            controller.onPreviewReady();
        }
        activity.transitionAnimator.end();
        activity.blurContainer.setVisibility(View.GONE);
        if (!activity.isProMode()) {
            activity.restoreNormalModeUi();
        }
        // Torch and stabilization that are on are turned off and re-enabled 200 ms later. The
        // delayed step re-reads activity.cameraController, so it acts on whichever helper is
        // current then and does nothing if that is null.
        if (activity.isTorchOn()) {
            CameraCallbacks cameraHelper = activity.cameraController;
            if (cameraHelper != null) {
                cameraHelper.setTorch(false);
                activity.getWindow().getDecorView().postDelayed(() -> {
                    CameraCallbacks current = activity.cameraController;
                    if (current != null) {
                        current.setTorch(true);
                    }
                }, 200L);
            }
        }
        if (activity.isStabilizationOn()) {
            CameraCallbacks cameraHelper = activity.cameraController;
            if (cameraHelper != null) {
                cameraHelper.setStabilization(false);
                activity.getWindow().getDecorView().postDelayed(() -> {
                    CameraCallbacks current = activity.cameraController;
                    if (current != null) {
                        current.setStabilization(true);
                    }
                }, 200L);
            }
        }
        CameraMainActivity.refreshControls(activity);
        // At level 1 the pro entry is shown either as the full-opacity pro_mode view or, when
        // showProIcon is set, as the pro panel button; finishCameraSwitch runs last in every case.
        activity.getWindow().getDecorView().postDelayed(() -> {
            if (AppSettings.level == 1) {
                if (!activity.showProIcon) {
                    activity.findViewById(R.id.pro_mode).setAlpha(1.0F);
                } else {
                    ImageView icon = activity.proShowPanelButton;
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                }
            }
            CameraMainActivity.finishCameraSwitch(activity);
        }, 200L);
    }
}

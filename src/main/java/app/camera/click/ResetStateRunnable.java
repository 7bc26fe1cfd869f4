/*
 * Ends a mode switch on the main screen. It clears the activity's seven switching flags, refreshes
 * the indicator, unpauses AppSettings, re-enables the capture button and drops the main handler's
 * pending work. It then applies tilt-shift or the reduction view and fades the mask out over 200
 * ms.
 */
package app.camera.click;

import com.camera.function.main.ui.CameraMainActivity;

import app.settings.AppSettings;

public class ResetStateRunnable implements Runnable
{
    public final IndicatorScrollListener owner;

    public ResetStateRunnable(IndicatorScrollListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.isSwitchingMode = false;
        owner.activity.isSwitchingCamera = false;
        owner.activity.isSwitchingRatio = false;
        owner.activity.isSwitchingFilter = false;
        owner.activity.isSwitchingFlash = false;
        owner.activity.isSwitchingTimer = false;
        owner.activity.isSwitchingGrid = false;

        owner.activity.refreshIndicatorUi();
        AppSettings.paused = false;
        CameraMainActivity.enableCaptureButton(this.owner.activity);
        // Passing null removes every pending callback and message on the handler, not only those
        // this runnable posted.
        this.owner.activity.mainHandler.removeCallbacksAndMessages(null);

        // At level 0 tilt-shift always applies; otherwise tilt-shift if it is on, else the
        // reduction view if pending; at most one of these runs.
        if (AppSettings.level == 0)
            this.owner.activity.applyTiltShift();
        else if (this.owner.activity.isTiltShiftOn)
            this.owner.activity.applyTiltShift();
        else if (this.owner.activity.isReductionPending)
            this.owner.activity.showReductionView();

        this.owner.activity.maskView.animate().alpha(0.0F).setDuration(200L).start();
    }
}

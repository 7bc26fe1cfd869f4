/*
 * Handles a click on the camera preview by sliding the pro-mode bottom bar down by its own height,
 * resetting the pro adjustment panels and hiding the zoom text and bottom panel view. It does
 * nothing while a pinch is in progress or when the host has no tap callback.
 */
package app.camera.preview;

import android.animation.ObjectAnimator;
import android.view.View;

import app.camera.click.CameraMainListener;
import app.camera.click.ShowCaptureViewOnEndListener;

/**
 * 点击事件监听器，点击预览时收起底部面板
 */
public class PanelClickListener implements View.OnClickListener {
    /**
     * Shared host state: the scale detector and tap callback are read from it on every click.
     */
    public final CameraCallbacks host;

    public PanelClickListener(CameraCallbacks owner) {
        this.host = owner;
    }

    @Override
    public void onClick(View view) {
        // A click that arrives at the end of a pinch gesture is ignored, so zooming does not also
        // collapse the panel.
        if (host.scaleDetector.isInProgress()) {
            return;
        }

        if (host.tapCallback != null) {
            // The cast requires tapCallback to be a CameraMainListener; any other type throws
            // ClassCastException.
            CameraMainListener pc = (CameraMainListener) host.tapCallback;
            if (pc.activity.proBottomBar != null && pc.activity.bottomLinearLayout != null &&
                    pc.activity.proShowPanelButton != null && !pc.activity.isProMode) {
                float h = pc.activity.proBottomBar.getHeight();
                ObjectAnimator anim = ObjectAnimator.ofFloat(pc.activity.proBottomBar, "translationY", 0.0f, h);
                anim.setDuration(300L);
                anim.start();
                anim.addListener(new ShowCaptureViewOnEndListener(pc));
                pc.activity.resetIsoPanel();
                pc.activity.resetSceneButton();
                pc.activity.resetColorPanel();
                pc.activity.resetWhiteBalanceUi();
                pc.activity.resetExposurePanel();
                pc.activity.resetFocusPanel();
                pc.activity.zoomValueText.setVisibility(4);
                pc.activity.bottomPanelView.setVisibility(4);
                // Setting isProMode to true makes the guard above fail, so later clicks skip this
                // block until other code clears the flag.
                pc.activity.isProMode = true;
                pc.activity.bottomLinearLayout.animate().translationYBy(h).alpha(1.0f).setDuration(100L).start();
            }
        }
    }
}

/*
 * Refreshes the main activity's controls in one pass, reaching the activity through the
 * IndicatorScrollListener it holds, with most branches chosen by AppSettings.level. It applies any
 * pending layout first, then updates the more-menu items, pro and filter controls, mode reset or
 * HDR icon, and finally the front-camera flash button.
 */
package app.camera.click;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.one.hw.camera.R;

import app.settings.AppSettings;

public class CameraStateRunnable implements Runnable {
    public final IndicatorScrollListener listener;

    public CameraStateRunnable(IndicatorScrollListener indicatorScrollListener) {
        this.listener = indicatorScrollListener;
    }

    public void run() {
        // The flag is cleared before applyPendingLayout runs, so one request is applied only once.
        if (this.listener.activity.pendingLayoutUpdate) {
            this.listener.activity.pendingLayoutUpdate = false;
            this.listener.activity.applyPendingLayout();
        }
        // At level 6 the entry at index 7 of moreItems mirrors isRecording and the adapter is told
        // to redraw; moreItems must hold at least eight entries for set(7) to succeed.
        if (AppSettings.level == 6) {
            if (this.listener.activity.isRecording) {
                this.listener.activity.moreItems.set(7, "reduction_on");
            } else {
                this.listener.activity.moreItems.set(7, "reduction_off");
            }
            this.listener.activity.moreAdapter.notifyDataSetChanged();
        }
        // Level 1 makes pro_mode visible (0 is View.VISIBLE, 8 is View.GONE) and hides the filter
        // button; zero-duration animations apply the opacity or translation at once.
        if (AppSettings.level == 1) {
            ((RelativeLayout) this.listener.activity.findViewById(R.id.pro_mode)).setVisibility(0);
            if (this.listener.activity.isProMode) {
                this.listener.activity.bottomLinearLayout.animate().alpha(1f).setDuration(0L).start();
                this.listener.activity.proShowPanelButton.setVisibility(0);
            } else {
                this.listener.activity.proBottomBar.animate().translationY(0f).setDuration(0L).start();
                this.listener.activity.proShowPanelButton.setVisibility(8);
            }
            if (this.listener.activity.filterButton != null) {
                this.listener.activity.filterButton.setVisibility(8);
            }
        } else {
            // Other levels show the filter button except at level 6, and replay a requested delete
            // by clicking the effect delete button.
            if (!(AppSettings.level == 6 || this.listener.activity.filterButton == null)) {
                this.listener.activity.filterButton.setVisibility(0);
            }

            if (this.listener.activity.deleteRequested && this.listener.activity.effectDeleteButton != null) {
                this.listener.activity.effectDeleteButton.performClick();
            }
        }

        // Levels 1, 2, 3 and 6 reset mode state only when a reset is pending; every other level
        // refreshes the HDR icon instead.
        if (AppSettings.level == 3 || AppSettings.level == 2 || AppSettings.level == 1 || AppSettings.level == 6) {
            if (this.listener.activity.pendingModeReset) {
                this.listener.activity.resetModeState();
            }
        } else {
            this.listener.activity.updateHdrIcon();
        }
        // With the front camera at any level other than 0, 1 or 6, the LED button is forced to a
        // clickable, white, flash-off state and frontFlashMode is set to match.
        if (AppSettings.level != 0 && AppSettings.level != 1 && AppSettings.level != 6 &&
                this.listener.activity.glRender.frontFacing) {
            this.listener.activity.ledButton.setClickable(true);
            this.listener.activity.ledButton.setImageResource(R.drawable.ic_flash_off);
            this.listener.activity.ledButton.setColorFilter(Color.WHITE);
            this.listener.activity.frontFlashMode = "front_flash_off";
        }
    }
}

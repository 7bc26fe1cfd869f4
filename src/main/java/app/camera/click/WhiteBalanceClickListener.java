/*
 * Toggles the colour temperature control from its button. A tap on the selected button hides the
 * control and brings back the overlay layout unless controls are hidden. Otherwise the tap logs an
 * event, clears any exposure lock, marks the button selected, shows the colour temperature seek
 * bar and hides the overlay.
 */
package app.camera.click;

import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import app.camera.util.AppCheckUtils;
import app.core.AppState;

public class WhiteBalanceClickListener implements View.OnClickListener {

    public final CameraMainActivity activity;

    public WhiteBalanceClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A blocked app state ignores the tap whether the control is open or closed.
        if (AppCheckUtils.isBlocked(AppState.current())) return;
        if (activity.colorTemperatureButton.isSelected()) {
            activity.hideColorTemperatureControl();
            RelativeLayout layout = activity.overlayLayout;
            // The overlay is only shown again when it exists and controls are not hidden.
            if (layout != null && !activity.isControlsHidden) {
                layout.setVisibility(View.VISIBLE);
            }
            return;
        }

        MobclickAgent.onEvent(activity, "food_click_wb");

        // Any exposure lock is released before the colour temperature bar opens.
        if (activity.isExposureLocked()) {
            activity.unlockExposure();
        }

        activity.colorTemperatureButton.setSelected(true);
        activity.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);

        // Looked up by id on each tap; the cast assumes the view with that id is a
        // ColorTemperatureSeekBar.
        ColorTemperatureSeekBar seekBar = (ColorTemperatureSeekBar) activity.findViewById(R.id.sb_color_temperature);
        seekBar.setVisibility(View.VISIBLE);

        if (activity.overlayLayout != null) {
            activity.overlayLayout.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Maps the color temperature seek bar's progress onto the GL render's temperature filter, and
 * outside pro mode saves the raw progress to default shared preferences.
 */
package app.camera.click;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraMainActivity;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;

public class ColorTemperatureChangeListener implements ColorTemperatureSeekBar.OnTemperatureChangeListener
{
    public final CameraMainActivity activity;

    public ColorTemperatureChangeListener(CameraMainActivity activity)
    {
        this.activity = activity;
    }

    public void onProgressChanged(ColorTemperatureSeekBar seekBar, int progress, boolean fromUser) {
        // Progress 50 is neutral (0), and the lower half uses half the slope of the upper half: 0
        // gives (0-50)*3/500 = -0.3 and 100 gives (100-50)*3/250 = 0.6.
        if (progress < 50)
            this.activity.glRender.temperatureFilter.temperature = (progress - 50) * 3.0F / 500.0F;
        else
            this.activity.glRender.temperatureFilter.temperature = (progress - 50) * 3.0F / 250.0F;

        // In pro mode the value still reaches the filter but is not persisted.
        if (!this.activity.isProModeVisible())
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            editor.putInt("preference_color_temperature_value", progress);
            editor.apply();
        }
    }
}

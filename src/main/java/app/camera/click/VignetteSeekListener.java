/*
 * Maps the vignette seek bar to the renderer's vignette strength and swaps an updated vignette
 * filter into the live filter group.
 */
package app.camera.click;

import android.widget.SeekBar;

import app.camera.filter.gpu.effect.VignetteFilter;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraMainActivity;

public class VignetteSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraMainActivity activity;

    public VignetteSeekListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        GLRender glRender = activity.glRender;
        // Strength is (progress + 1) / 10, so progress 0 gives 0.1 and progress 9 gives 1.0; the
        // value never reaches 0.
        float strength = ((float) (progress + 1)) / 10.0f;
        VignetteFilter vignette = (VignetteFilter) a.a.b.b.g.j.j(FilterType.VIGNETTE_FILTER);
        vignette.strength = strength;
        glRender.vignetteStrength = strength;
        // The group is updated only when the renderer's current vignette filter is in its filter
        // list; otherwise only the stored strength changes.
        int indexOf = glRender.filters.indexOf(glRender.vignetteFilter);
        if (indexOf != -1) {
            glRender.filterGroup.replaceFilter(vignette, indexOf);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

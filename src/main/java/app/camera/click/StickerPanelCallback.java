package app.camera.click;

import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.ui.CameraMainActivity;

/** The built-in effect list's listener: EffectClickListener applies the effect on its activity. */
public class StickerPanelCallback implements EffectAdapter.OnEffectChangeListener {
    public final CameraMainActivity activity;

    public StickerPanelCallback(CameraMainActivity activity) {
        this.activity = activity;
    }
}

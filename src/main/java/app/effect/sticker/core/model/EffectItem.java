package app.effect.sticker.core.model;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraMainActivity;

/**
 * One AR effect for the camera preview: its id and folder, the screen it belongs to and the
 * renderer that draws it (CameraCallbacks.attachEffect takes it; id -1 with the "none" folder is
 * the effect-free preview of the compare button).
 */
public class EffectItem {
    public final int id;
    public final String path;
    public CameraMainActivity activity;
    public GLRender render;

    public EffectItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public void setState(GLRender render) {
        this.render = render;
    }
}

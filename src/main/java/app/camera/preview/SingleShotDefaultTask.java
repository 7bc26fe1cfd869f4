package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Front camera: saves the shown (mirrored, as the preview shows it) frame with the current effect.
 */
public class SingleShotDefaultTask extends SingleShotRetryTask {
    public SingleShotDefaultTask(GLRender.CaptureListenerImpl listener) {
        super(listener);
    }
}

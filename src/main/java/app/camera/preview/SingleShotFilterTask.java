package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Continuous shots in video mode: saves the shown frame with the current filter and effect.
 */
public class SingleShotFilterTask extends SingleShotRetryTask {
    public SingleShotFilterTask(GLRender.CaptureListenerImpl listener) {
        super(listener);
    }
}

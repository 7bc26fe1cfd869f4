package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Continuous shots in video mode: saves the shown frame with the current filter and effect.
 */
public class SingleShotFilterTask implements Runnable {
    public final GLRender.CaptureListenerImpl listener;

    public SingleShotFilterTask(GLRender.CaptureListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GLRender render = listener.render;
        render.activity.setProcessing(true);
        render.savePicture(null, render.processFrame(render.captureFrame()));
    }
}

package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Front camera: saves the shown (mirrored, as the preview shows it) frame with the current effect.
 */
public class SingleShotDefaultTask implements Runnable {
    public final GLRender.CaptureListenerImpl listener;

    public SingleShotDefaultTask(GLRender.CaptureListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GLRender render = listener.render;
        render.activity.setProcessing(true);
        render.savePicture(null, render.processFrame(render.captureFrame()));
    }
}

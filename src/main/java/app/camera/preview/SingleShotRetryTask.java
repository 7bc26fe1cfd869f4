package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Effects and tilt-shift: the JPEG cannot carry them, so the shown frame is saved with the current effect.
 */
public class SingleShotRetryTask implements Runnable {
    public final GLRender.CaptureListenerImpl listener;

    public SingleShotRetryTask(GLRender.CaptureListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GLRender render = listener.render;
        render.activity.setProcessing(true);
        render.savePicture(null, render.processFrame(render.captureFrame()));
    }
}

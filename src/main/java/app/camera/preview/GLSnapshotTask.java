package app.camera.preview;

import com.camera.function.main.glessential.GLRender;

/**
 * Keeps the last frame of the outgoing camera (the cover shown while the camera switches).
 */
public class GLSnapshotTask implements Runnable {
    public final GLRender render;

    public GLSnapshotTask(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.captureFrame();
    }
}

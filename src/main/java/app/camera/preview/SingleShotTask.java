/*
 * Captures the shown preview frame, crops its centred square, whose side is the shorter dimension,
 * and saves it after processFrame applies the current effect; setProcessing(true) marks the
 * activity busy first.
 */
package app.camera.preview;

import android.graphics.Bitmap;

import com.camera.function.main.glessential.GLRender;

/**
 * Square mode: saves the centre square of the shown frame, with the current effect.
 */
public class SingleShotTask implements Runnable {
    public final GLRender.CaptureListenerImpl listener;

    public SingleShotTask(GLRender.CaptureListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GLRender render = listener.render;
        render.activity.setProcessing(true);
        Bitmap frame = render.captureFrame();
        int side = Math.min(frame.getWidth(), frame.getHeight());
        // For example, a 1280x720 frame gives side 720 and offsets x 280, y 0.
        Bitmap square = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2, side, side);
        render.savePicture(null, render.processFrame(square));
    }
}

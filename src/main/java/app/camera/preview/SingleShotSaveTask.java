package app.camera.preview;

import android.graphics.Bitmap;

import com.camera.function.main.glessential.GLRender;

import java.io.File;

/**
 * A filtered capture: the picture taken (upright, with the earlier steps in bitmap) gets the
 * current effect and is saved.
 */
public class SingleShotSaveTask implements Runnable {
    public final GLRender.CaptureListenerImpl listener;
    public final byte[] jpeg;
    public final Bitmap bitmap;
    public final File exifFile;

    public SingleShotSaveTask(GLRender.CaptureListenerImpl listener, byte[] jpeg, Bitmap bitmap, File exifFile) {
        this.listener = listener;
        this.jpeg = jpeg;
        this.bitmap = bitmap;
        this.exifFile = exifFile;
    }

    @Override
    public void run() {
        GLRender render = listener.render;
        Bitmap picture = bitmap != null ? bitmap : render.restoreOrientation(null, jpeg, exifFile);
        // The worker already ran applyEffect when an effect, the vignette or a temperature is on.
        render.savePicture(jpeg, render.activity.isEffectEnabled() ? picture : render.processFrame(picture));
        if (exifFile != null) {
            exifFile.delete();
        }
    }
}

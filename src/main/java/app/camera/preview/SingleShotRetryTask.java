package app.camera.preview;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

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
        Bitmap frame = render.captureFrame();
        // The front camera's frame is shown mirrored; without the mirror pref it is saved as the camera sees it.
        if (render.frontFacing && !PreferenceManager.getDefaultSharedPreferences(render.activity).getBoolean("preference_f_camera_mirror", true)) {
            frame = render.mirror(null, frame, null);
        }
        render.savePicture(null, render.processFrame(frame));
    }
}

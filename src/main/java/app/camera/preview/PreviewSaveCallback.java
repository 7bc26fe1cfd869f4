/*
 * On a failed save, onSaved shows a short error toast through the listener's render activity; a
 * null error, or a render without an activity, does nothing.
 */
package app.camera.preview;

import android.widget.Toast;

import app.camera.controller.SaveCallback;
import app.toast.ToastUtil;

import com.camera.function.main.glessential.GLRender;
import com.camera.one.hw.camera.R;

/**
 * Told when a merged (HDR) picture has been written; a failed write is reported with a toast.
 */
public class PreviewSaveCallback implements SaveCallback {
    public final GLRender.PhotoListenerImpl listener;

    public PreviewSaveCallback(GLRender.PhotoListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void onSaved(Exception error) {
        if (error != null && listener.render.activity != null) {
            // runOnUiThread puts the toast on the activity's UI thread, whatever thread onSaved
            // was called on.
            listener.render.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(listener.render.activity, R.string.error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

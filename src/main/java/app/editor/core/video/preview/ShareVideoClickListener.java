package app.editor.core.video.preview;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.CameraShowVideoActivity;

/**
 * "Share video" in the video-or-GIF dialog: sends the video to the chosen app and closes the dialog.
 */
public class ShareVideoClickListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;
    public final String packageName;
    public final Dialog dialog;

    public ShareVideoClickListener(CameraShowVideoActivity activity, String packageName, Dialog dialog) {
        this.activity = activity;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ShareGifClickListener.send(activity, activity.mediaPath, "video/*", packageName);
        dialog.dismiss();
    }
}

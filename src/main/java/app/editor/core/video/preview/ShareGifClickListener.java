package app.editor.core.video.preview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.camera.one.hw.camera.R;

import java.io.File;

import app.media.MediaSaver;
import app.toast.ToastUtil;

/**
 * "Share GIF" in the video-or-GIF dialog: sends the GIF made from the video to the chosen app and
 * closes the dialog.
 */
public class ShareGifClickListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;
    public final String packageName;
    public final Dialog dialog;

    public ShareGifClickListener(CameraShowVideoActivity activity, String packageName, Dialog dialog) {
        this.activity = activity;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        send(activity, activity.gifPath, "image/*", packageName);
        dialog.dismiss();
    }

    /** A SEND of the file at path to packageName through the chooser; a missing file gives the error toast. */
    static void send(CameraShowVideoActivity activity, String path, String type, String packageName) {
        File file = new File(path);
        if (!file.isFile()) {
            ToastUtil.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, MediaSaver.getFileUri(activity, file.getAbsolutePath()));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
    }
}
